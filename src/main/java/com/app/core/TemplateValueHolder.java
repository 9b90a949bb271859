/*
 * Stores an output format and a string, and hands the string to the format's fromMarkupString each
 * time getMarkupOutput is called. The result is not cached between calls.
 */
package com.app.core;

import freemarker.core.TemplateMarkupOutputModel;
import freemarker.template.TemplateModelException;

/**
 * 模板值持有者
 * <p>
 * 持有输出格式和字符串值，按需生成标记输出模型。
 */
public class TemplateValueHolder<MO extends TemplateMarkupOutputModel>
{
  private final MarkupOutputFormat<MO> template;
  private final String name;

  public TemplateValueHolder(MarkupOutputFormat<MO> template, String name)
  {
    this.template = template;
    this.name = name;
  }

  public MO getMarkupOutput()
    throws TemplateModelException
  {
    return this.template.fromMarkupString(this.name);
  }
}
