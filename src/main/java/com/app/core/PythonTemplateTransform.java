/*
 * FreeMarker transform whose body text is buffered and run as Python in this Jython interpreter on
 * flush or close. Print output goes to the template's writer, and the current FreeMarker
 * environment is bound as env.
 */
package com.app.core;

import freemarker.core.Environment;
import freemarker.template.TemplateTransformModel;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

import org.python.core.PyObject;
import org.python.util.PythonInterpreter;

public class PythonTemplateTransform extends PythonInterpreter implements TemplateTransformModel {
	@Override
	public Writer getWriter(final Writer out, final Map args) {
		final StringBuilder buffer = new StringBuilder();
		final Environment env = Environment.getCurrentEnvironment();
		return new Writer() {
			@Override
			public void write(char[] cbuf, int off, int len) {
				buffer.append(cbuf, off, len);
			}

			@Override
			public void flush() throws IOException {
				flushToPython();
				out.flush();
			}

			@Override
			public void close() {
				flushToPython();
			}

			private void flushToPython() {
				// Locked on the interpreter because stdout and env are per-instance state shared
				// by every writer it hands out.
				synchronized (PythonTemplateTransform.this) {
					PyObject savedStdout = systemState.stdout;
					try {
						setOut(out);
						set("env", env);
						exec(buffer.toString());
						// Cleared only after exec returns, so a script that fails stays buffered.
						buffer.setLength(0);
					} finally {
						setOut(savedStdout);
					}
				}
			}
		};
	}
}
