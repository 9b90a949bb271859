package com.app.core;

/**
 * 配置项信息类
 */
public class ConfigItem extends FileEntry {

  /** 展示名称 */
  public String name3;

  /** 是否选中 */
  public boolean enabled;

  public ConfigItem() { }

  @Override
  public Object clone() throws CloneNotSupportedException {
    super.clone();
    // The copy carries only name3 and enabled, and fields set through the FileEntry constructor
    // are not copied over.
    ConfigItem item = new ConfigItem();
    item.name3 = this.name3;
    item.enabled = this.enabled;
    return item;
  }

  public ConfigItem(final String intro3, final long spaceTotal, final long spaceAvailable) {
    super(intro3, spaceTotal, spaceAvailable);
  }
}
