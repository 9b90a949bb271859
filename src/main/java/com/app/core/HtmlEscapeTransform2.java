/*
 * Provides a FreeMarker transform that wraps a writer and replaces <, >, & and the double quote
 * with their HTML entities, passing all other characters through unchanged. Both write overloads
 * use the same four entity arrays, and flush goes straight to the wrapped writer.
 */
package com.app.core;

import freemarker.template.TemplateTransformModel;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

public class HtmlEscapeTransform2 implements TemplateTransformModel {

	private final static char[] LT_ENTITY = "&lt;".toCharArray();
	
	private final static char[] GT_ENTITY = "&gt;".toCharArray();
	private final static char[] AMP_ENTITY = "&amp;".toCharArray();
	private final static char[] QUOT_ENTITY = "&quot;".toCharArray();
	@Override
	public Writer getWriter(final Writer out, Map args) {
		return new Writer() {

			@Override
			public void close() {
				// Does not close the underlying writer, as we did not open it!
			}

			@Override
			public void flush() throws IOException {
				out.flush();
			}

			@Override
			public void write(char[] cbuf, int off, int len)
					throws IOException {
				// start marks the first character not yet copied, so plain characters are written
				// in one run before each entity rather than one at a time.
				int start = off;
				int end = off + len;
				for (int i = off; i < end; i++) {
					char c = cbuf[i];

					// All four escaped characters are at or below '>', so letters such as 'a' (97,
					// above '>' at 62) skip the switch entirely.
					if (c <= '>') {
						final char[] replacement;
						switch (c) {
						case '<':
							replacement = LT_ENTITY;
							break;
						case '>':
							replacement = GT_ENTITY;
							break;
						case '&':
							replacement = AMP_ENTITY;
							break;
						case '"':
							replacement = QUOT_ENTITY;
							break;
						default:
							continue;
						}
						out.write(cbuf, start, i - start);
						start = i + 1;
						out.write(replacement, 0, replacement.length);
					}
				}
				// Writes the trailing run; for "a<b" the output is "a", then "&lt;", then "b".
				if (end - start > 0) {
					out.write(cbuf, start, end - start);
				}
			}

			@Override
			public void write(int oneC) throws IOException {
				final char[] replacement;
				switch (oneC) {
				case '<':
					replacement = LT_ENTITY;
					break;
				case '>':
					replacement = GT_ENTITY;
					break;
				case '&':
					replacement = AMP_ENTITY;
					break;
				case '"':
					replacement = QUOT_ENTITY;
					break;
				default:
					out.write(oneC);
					return;
				}
				out.write(replacement, 0, replacement.length);
			}
		};
	}

}
