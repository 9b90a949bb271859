package com.app.core;

import freemarker.template.TemplateTransformModel;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * 
 * 作用:   替转义符
 */
public class HtmlEscapeTransform implements TemplateTransformModel {
    /**
     * Each write below passes the full length of its array: 4, 5 or 6 chars.
     */
    private static final char[] LT_ENTITY = "&lt;".toCharArray();
    private static final char[] GT_ENTITY = "&gt;".toCharArray();
    private static final char[] AMP_ENTITY = "&amp;".toCharArray();
    private static final char[] QUOT_ENTITY = "&quot;".toCharArray();
    private static final char[] APOS_ENTITY = "&apos;".toCharArray();

    /**
     * Escapes the five HTML-sensitive characters on the way to out. close leaves out open.
     */
    public Writer getWriter(final Writer out, Map args) {
        return new Writer() {
            public void close() {
            }

            public void flush() throws IOException {
                out.flush();
            }

            public void write(int c) throws IOException {
                // 34, 38, 39, 60 and 62 are the codes of '"', '&', '\'', '<' and '>'. These are
                // the same characters the array path handles.
                switch(c) {
                    case 34:
                        out.write(HtmlEscapeTransform.QUOT_ENTITY, 0, 6);
                        break;
                    case 38:
                        out.write(HtmlEscapeTransform.AMP_ENTITY, 0, 5);
                        break;
                    case 39:
                        out.write(HtmlEscapeTransform.APOS_ENTITY, 0, 6);
                        break;
                    case 60:
                        out.write(HtmlEscapeTransform.LT_ENTITY, 0, 4);
                        break;
                    case 62:
                        out.write(HtmlEscapeTransform.GT_ENTITY, 0, 4);
                        break;
                    default:
                        out.write(c);
                }

            }

            public void write(char[] cbuf, int off, int len) throws IOException {
                int start = off;
                int end = off + len;

                // start marks the first char not yet written. Runs between special chars go out in
                // one call, e.g. "a<b" writes "a", "&lt;", then "b" at the end.
                for(int i = off; i < end; ++i) {
                    switch(cbuf[i]) {
                        case '"':
                            out.write(cbuf, start, i - start);
                            out.write(HtmlEscapeTransform.QUOT_ENTITY, 0, 6);
                            start = i + 1;
                            break;
                        case '&':
                            out.write(cbuf, start, i - start);
                            out.write(HtmlEscapeTransform.AMP_ENTITY, 0, 5);
                            start = i + 1;
                            break;
                        case '\'':
                            out.write(cbuf, start, i - start);
                            out.write(HtmlEscapeTransform.APOS_ENTITY, 0, 6);
                            start = i + 1;
                            break;
                        case '<':
                            out.write(cbuf, start, i - start);
                            out.write(HtmlEscapeTransform.LT_ENTITY, 0, 4);
                            start = i + 1;
                            break;
                        case '>':
                            out.write(cbuf, start, i - start);
                            out.write(HtmlEscapeTransform.GT_ENTITY, 0, 4);
                            start = i + 1;
                    }
                }

                // This writes the tail after the last special char, or the whole range if there
                // was none.
                int d = end - start;
                if (d > 0) {
                    out.write(cbuf, start, d);
                }

            }
        };
    }
}
