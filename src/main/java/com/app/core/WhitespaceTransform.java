/*
 * Supplies a FreeMarker transform whose writer collapses whitespace. getWriter reads the optional
 * buffer_size and single_line arguments and wraps the output in a CollapsingWriter. That writer
 * copies non-whitespace characters into a buffer and, before each word, writes one separator
 * picked from the preceding whitespace run: a space, or the run's first line break (\n, \r\n or
 * \r). Whitespace before the first word and after the last is never written, and with single_line
 * every separator is a space.
 */
package com.app.core;

import freemarker.template.TemplateBooleanModel;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateNumberModel;
import freemarker.template.TemplateTransformModel;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

public class WhitespaceTransform implements TemplateTransformModel {
  private static final String BUFFER_SIZE_KEY = "buffer_size";
  private static final String SINGLE_LINE_KEY = "single_line";

  /** Instance with default buffer size */
  public static final WhitespaceTransform DEFAULT = new WhitespaceTransform();

  private int bufferSize;

  /** Creates a WhitespaceTransform with a 2k internal buffer */
  public WhitespaceTransform() {
    this(2048);
  }

  /** Creates a WhitespaceTransform with the specified size internal buffer */
  public WhitespaceTransform(int bufferSize) {
    this.bufferSize = bufferSize;
  }

  @Override
  @SuppressWarnings("unchecked")
  public Writer getWriter(Writer out, Map args) throws TemplateModelException {
    // Per-call arguments override this instance's buffer size and the single-line default of
    // false. An argument of the wrong model type becomes a TemplateModelException.
    int buffSize = bufferSize;
    boolean singleLine = false;
    if (args != null) {
      try {
        TemplateNumberModel bufOverride = (TemplateNumberModel) args.get(BUFFER_SIZE_KEY);
        if (bufOverride != null) {
          buffSize = bufOverride.getAsNumber().intValue();
        }
      } catch (ClassCastException ex) {
        throw new TemplateModelException(
            "Expecting numerical argument to " + BUFFER_SIZE_KEY);
      }
      try {
        TemplateBooleanModel singleLineOverride = (TemplateBooleanModel) args.get(SINGLE_LINE_KEY);
        if (singleLineOverride != null) {
          singleLine = singleLineOverride.getAsBoolean();
        }
      } catch (ClassCastException ex) {
        throw new TemplateModelException(
            "Expecting boolean argument to " + SINGLE_LINE_KEY);
      }
    }
    return new CollapsingWriter(out, buffSize, singleLine);
  }

  private static class CollapsingWriter extends Writer {
    private static final int
        STATE_INITIAL = 0,
        STATE_SPACE   = 1,
        STATE_WORD    = 2,
        STATE_CR      = 3,
        STATE_CR_OTHER = 4,
        STATE_CRLF    = 5,
        STATE_LF      = 6;

    private final Writer delegate;
    private final boolean singleLine;
    private final char[] buffer;
    private int pendingCount = 0;
    private boolean atWordStart = true;
    private int lineState = STATE_INITIAL;

    public CollapsingWriter(Writer delegate, int bufferSize, boolean singleLine) {
      this.delegate = delegate;
      this.singleLine = singleLine;
      this.buffer = new char[bufferSize];
    }

    private void flushBuffer() throws IOException {
      delegate.write(buffer, 0, pendingCount);
      pendingCount = 0;
    }

    // In single-line mode the state stays STATE_SPACE, so line breaks collapse to a space
    private void updateLineState(char c) {
      // Only the first break after a word is recorded. From STATE_LF or STATE_CRLF further
      // whitespace changes nothing, and a \r followed by anything other than \n becomes
      // STATE_CR_OTHER.
      switch (lineState) {
        case STATE_WORD: {
          if (c == '\r') {
            lineState = STATE_CR;
          } else if (c == '\n') {
            lineState = STATE_LF;
          }
        } break;
        case STATE_CR: {
          if (c == '\n') {
            lineState = STATE_CRLF;
          } else {
            lineState = STATE_CR_OTHER;
          }
        } break;
        default:
          // no-op;
      }
    }

    private void appendCollapsed(char[] cbuf, int off, int len) {
      for (int i = off, end = off + len; i < end; i++) {
        char c = cbuf[i];
        // Whitespace is never buffered; it only marks that the next word needs a separator.
        if (Character.isWhitespace(c)) {
          atWordStart = true;
          updateLineState(c);
        } else {
          if (atWordStart) {
            atWordStart = false;
            emitPendingSeparator();
            buffer[pendingCount++] = c;
          } else {
            buffer[pendingCount++] = c;
          }
        }
      }
    }

    /**
     * Example: "a  b\n\nc" outside single-line mode becomes "a b\nc", and nothing precedes "a"
     * because the state is still STATE_INITIAL.
     */
    private void emitPendingSeparator() {
      switch (lineState) {
        case STATE_SPACE:
        case STATE_WORD: {
          buffer[pendingCount++] = ' ';
        } break;
        // There is no break here: CRLF writes '\r', then falls into the STATE_LF case for '\n'.
        case STATE_CRLF: {
          buffer[pendingCount++] = '\r';
        }
        case STATE_LF: {
          buffer[pendingCount++] = '\n';
        } break;
        case STATE_CR:
        case STATE_CR_OTHER: {
          buffer[pendingCount++] = '\r';
        } break;
      }
      // Set after each word, so the next run starts from the word state, or from the space state
      // in single-line mode.
      lineState = singleLine ? STATE_SPACE : STATE_WORD;
    }

    @Override
    public void close() throws IOException {
      flushBuffer();
    }

    @Override
    public void flush() throws IOException {
      flushBuffer();
      delegate.flush();
    }

    @Override
    public void write(char[] cbuf, int off, int len) throws IOException {
      int buffRemaining;
      // Two slots stay free beyond the counted input, matching the most separator characters
      // (\r\n) that one emitPendingSeparator call adds.
      int headRoom = 2;
      // Example: with an empty 2048-char buffer and 5000 chars written, two 2046-char slices are
      // collapsed and flushed, and the last 908 chars stay buffered.
      while ((buffRemaining = buffer.length - pendingCount - headRoom) < len) {
        // A buffer with two or fewer free slots is flushed before any more input is taken.
        if (buffRemaining <= 0) {
          flushBuffer();
        } else {
          appendCollapsed(cbuf, off, buffRemaining);
          flushBuffer();
          off += buffRemaining;
          len -= buffRemaining;
        }
      }
      appendCollapsed(cbuf, off, len);
    }
  }
}
