/*
 * Hands out chainable Trace objects whose end method makes a Systrace call. newTrace returns a
 * trace that drops every tag and calls Systrace.endSection with its id. newNamedTrace returns one
 * that keeps tags as "key: value" strings and on end passes its id and a label to
 * Systrace.beginSection. The static verbose flag, read at end time, decides whether tags go into
 * the label.
 */
package com.app.core;

import com.facebook.systrace.Systrace;

import java.util.ArrayList;
import java.util.List;

public final class Tracing {
  // 是否展示具体的tag详细信息
  public static Boolean verbose = false;

  public static abstract class Trace {
        public abstract Trace addDouble(String key, double value);
        public abstract Trace addInt(String key, int value);
        public abstract Trace addLong(String key, long value);
        public abstract Trace addObject(String key, Object value);
        public abstract void end();
  }

  private static class NoOpTrace extends Trace {

    private long traceId;

    public NoOpTrace(long traceId) {
      this.traceId = traceId;
    }

    @Override
    public Trace addDouble(String key, double value) {
      return this;
    }

    @Override
    public Trace addInt(String key, int value) {
      return this;
    }

    @Override
    public Trace addLong(String key, long value) {
      return this;
    }

    @Override
    public Trace addObject(String key, Object value) {
      return this;
    }

    @Override
    public void end() {
      com.facebook.systrace.Systrace.endSection(traceId);
    }
  }

  private static class SystraceTrace extends Trace {
    private long traceId;
    private String traceName;
    /**
     * Tags are kept in call order and never cleared, so calling end twice sends the same label
     * again.
     */
    private List<String> tags = new ArrayList<>();

    public SystraceTrace(long traceId, String traceName) {
      this.traceId = traceId;
      this.traceName = traceName;
    }

    private void addTag(String key, String value) {
      tags.add(key + ": " + value);
    }

    @Override
    public Trace addDouble(String key, double value) {
      addTag(key, String.valueOf(value));
      return this;
    }

    @Override
    public Trace addInt(String key, int value) {
      addTag(key, String.valueOf(value));
      return this;
    }

    @Override
    public Trace addLong(String key, long value) {
      addTag(key, String.valueOf(value));
      return this;
    }

    @Override
    public Trace addObject(String key, Object value) {
      // String.valueOf turns each value into text, so a null object becomes "null".
      addTag(key, String.valueOf(value));
      return this;
    }

    @Override
    public void end() {
      // Example: name "decode" with tags "w: 10" and "h: 20" gives "decode (w: 10, h: 20)" when
      // verbose is true, and just "decode" when verbose is false or no tags were added.
      com.facebook.systrace.Systrace.beginSection(
          traceId,
          traceName + (verbose && tags.size() > 0 ? " (" + String.join(", ", tags) + ")" : ""));
    }
  }

  public static Trace newTrace(long traceId) {
    return new NoOpTrace(traceId);
  }

  public static Trace newNamedTrace(long traceId, String traceName) {
    return new SystraceTrace(traceId, traceName);
  }
}
