package com.app.core;

/**
 * 配置项信息类
 */
public class ConfigItem extends FileEntry {

  /** 展示名称 */
  public String groupTitle;

  /** 是否压缩过 */
  public boolean compressed;

  public ConfigItem() { }

  @Override
  public Object clone() throws CloneNotSupportedException {
    super.clone();
    // The copy carries only groupTitle and compressed, and fields set through the FileEntry constructor
    // are not copied over.
    ConfigItem item = new ConfigItem();
    item.groupTitle = this.groupTitle;
    item.compressed = this.compressed;
    return item;
  }

  public ConfigItem(final String name, final long modifiedTime, final long size) {
    super(name, modifiedTime, size);
  }
}
