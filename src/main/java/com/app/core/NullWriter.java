/*
 * A Writer whose write, flush and close methods all do nothing, so any text written to it is
 * discarded. The private constructor means the single INSTANCE built in the static block is the
 * only object of this type.
 */
package com.app.core;

import java.io.Writer;

/**
 * 空输出流
 * <p>
 * 丢弃所有写入的字符数据，等同于/dev/null。
 * 使用单例，无状态，线程安全。
 */
public final class NullWriter extends Writer
{
  public static final NullWriter INSTANCE;

  private NullWriter() {}

  /**
   * Each append overload returns this, so chained appends keep going to the same writer.
   */
  public Writer append(char cbuf)
  {
    return this;
  }

  public void close()
  {
  }

  public void flush()
  {
  }

  public void write(int i)
  {
  }

  public Writer append(CharSequence csq)
  {
    return this;
  }

  public void write(String str)
  {
  }

  public Writer append(CharSequence csq, int start, int end)
  {
    return this;
  }

  public void write(String str, int off, int len)
  {
  }

  public void write(char[] cbuf)
  {
  }

  public void write(char[] cbuf, int off, int len)
  {
  }

  static
  {
    NullWriter writer = new NullWriter();
    INSTANCE = writer;
  }
}
