package com.app.core;

/**
 * 配置项信息类
 */
public class ConfigItem extends FileEntry {

  /** 展示名称 */
  public String groupTitle;

  /** 是否选中 */
  public boolean enabled;

  public ConfigItem() { }

  @Override
  public Object clone() throws CloneNotSupportedException {
    super.clone();
    // The copy carries only groupTitle and enabled, and fields set through the FileEntry constructor
    // are not copied over.
    ConfigItem item = new ConfigItem();
    item.groupTitle = this.groupTitle;
    item.enabled = this.enabled;
    return item;
  }

  public ConfigItem(final String name, final long size, final long modifiedTime) {
    super(name, size, modifiedTime);
  }
}
