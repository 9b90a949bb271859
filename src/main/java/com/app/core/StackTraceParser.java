/*
 * Builds arrays of StackFrame from a Java Throwable, a React Native ReadableArray, a JavaScript
 * stack string or a JSONArray, and formats frames back into text. Each source becomes
 * StackFrameImpl objects; when only a path is known, the short file name is the path's last
 * segment. Missing line or column numbers are stored as -1, which formatLocation leaves out.
 */
package com.app.core;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.devsupport.interfaces.StackFrame;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StackTraceParser {
    public static final String COLUMN_KEY = "column";
    public static final String LINE_NUMBER_KEY = "lineNumber";
    /**
     * STACK_PATTERN reads method@file:line:column with the method optional. ALT_STACK_PATTERN
     * reads lines that start with "at", followed by the method, then file:line:column after "@" or
     * inside parentheses ending with ")".
     */
    private static final Pattern STACK_PATTERN = Pattern.compile("^(?:(.*?)@)?(.*?)\\:([0-9]+)\\:([0-9]+)$");
    private static final Pattern ALT_STACK_PATTERN = Pattern.compile("\\s*(?:at)\\s*(.+?)\\s*[@(](.*):([0-9]+):([0-9]+)[)]$");

    public static StackFrame[] fromThrowable(Throwable t) {
        StackTraceElement[] trace = t.getStackTrace();
        StackFrame[] stack = new StackFrame[trace.length];
        for (int i=0; i<trace.length; i++) {
            // The class name goes into the file slot and the element's file name into fileName;
            // the column is unknown.
            stack[i] = new StackFrameImpl(trace[i].getClassName(), trace[i].getFileName(), trace[i].getMethodName(), trace[i].getLineNumber(), -1);
        }
        return stack;
    }
    public static StackFrame[] fromReadableArray(@Nullable ReadableArray maps) {
        int length = maps != null ? maps.size() : 0;
        StackFrame[] stack = new StackFrame[length];

        for(int i = 0; i < length; ++i) {
            // Entries that are neither maps nor strings leave null in the array; a plain string
            // becomes a frame whose method is that text, with no file.
            ReadableType type = maps.getType(i);
            if (type == ReadableType.Map) {
                ReadableMap map = maps.getMap(i);
                String methodName = map.getString("methodName");
                String file = map.getString("file");
                // Optional keys that are absent or null fall back to false or -1.
                boolean collapse = map.hasKey("collapse") && !map.isNull("collapse") && map.getBoolean("collapse");
                int lineNumber = map.hasKey("lineNumber") && !map.isNull("lineNumber") ? map.getInt("lineNumber") : -1;
                int column = map.hasKey("column") && !map.isNull("column") ? map.getInt("column") : -1;
                stack[i] = new StackFrameImpl(file, methodName, lineNumber, column, collapse);
            } else if (type == ReadableType.String) {
                stack[i] = new StackFrameImpl((String)null, maps.getString(i), -1, -1);
            }
        }

        return stack;
    }

    public static StackFrame[] fromStackString(String stackStr) {
        String lines[] = stackStr.split("\n");
        StackFrame[] stack = new StackFrame[lines.length];
        for (int i=0; i<lines.length; i++) {
            Matcher m = STACK_PATTERN.matcher(lines[i]);
            Matcher altMatcher = ALT_STACK_PATTERN.matcher(lines[i]);
            if (altMatcher.find()) {
                m = altMatcher;
            } else if (!m.find()) {
                // A line that neither pattern matches becomes a frame whose method is the whole
                // line.
                stack[i] = new StackFrameImpl(null, lines[i], -1, -1);
                continue;
            }
            // Digit runs beyond int range make parseInt throw NumberFormatException.
            stack[i] = new StackFrameImpl(
                    m.group(2),
                    m.group(1) == null ? "(unknown)" : m.group(1),
                    Integer.parseInt(m.group(3)),
                    Integer.parseInt(m.group(4)));
        }
        return stack;
    }

    public static StackFrame[] fromJsonArray(JSONArray maps) {
        int length = maps != null ? maps.length() : 0;
        StackFrame[] stack = new StackFrame[length];

        for(int i = 0; i < length; ++i) {
            try {
                // A missing methodName or file, or an entry that is not an object, raises
                // JSONException, which is rethrown as RuntimeException, so one bad frame aborts
                // the whole array.
                JSONObject map = maps.getJSONObject(i);
                String methodName = map.getString("methodName");
                String file = map.getString("file");
                int lineNumber = map.has("lineNumber") && !map.isNull("lineNumber") ? map.getInt("lineNumber") : -1;
                int column = map.has("column") && !map.isNull("column") ? map.getInt("column") : -1;
                boolean collapse = map.has("collapse") && !map.isNull("collapse") && map.getBoolean("collapse");
                stack[i] = new StackFrameImpl(file, methodName, lineNumber, column, collapse);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        return stack;
    }

    public static String formatStack(String message, StackFrame[] stack) {
        StringBuilder stackTrace = new StringBuilder();
        stackTrace.append(message).append("\n");
        // Each frame adds two lines: the method, then its location indented by four spaces.
        for(StackFrame frame : stack){
            stackTrace.append(frame.getMethod()).append("\n").append("    ").append(formatLocation(frame)).append("\n");
        }
        return stackTrace.toString();
    }

    public static String formatLocation(StackFrame frame){
        StringBuilder loc = new StringBuilder();
        loc.append(frame.getFileName());
        int lineNumber = frame.getLine();
        if (lineNumber > 0) {
            loc.append(":").append(lineNumber);

            int column = frame.getColumn();
            if (column > 0) {
                loc.append(":").append(column);
            }
        }
        return loc.toString();
    }

    /**
     * Simple container object for stacktrace info.
     */
    public static class StackFrameImpl implements StackFrame {
        /**
         * file holds the path or, for frames from fromThrowable, the class name; fileName is the
         * short name shown in formatted output.
         */
        private final String file;
        private final String fileName;
        private final String method;
        private final int line;
        private final int column;
        private final boolean collapsed;

        @Override
        public int getColumn() {
            return this.column;
        }

        @Override
        public String getFile() {
            return this.file;
        }

        @Override
        public String getFileName() {
            return this.fileName;
        }

        @Override
        public int getLine() {
            return this.line;
        }

        @Override
        public String getMethod() {
            return this.method;
        }

        @Override
        public boolean isCollapsed() {
            return this.collapsed;
        }

        @Override
        public JSONObject toJSON() {
            // The keys match those fromJsonArray reads.
            return new JSONObject(Maps.mapOf("file", this.getFile(), "methodName", this.getMethod(), "lineNumber", this.getLine(), "column", this.getColumn(), "collapse", this.isCollapsed()));
        }

        private StackFrameImpl(String file, String methodName, int lineNumber, int column, boolean collapse) {
            this.file = file;
            this.method = methodName;
            this.line = lineNumber;
            this.column = column;
            // A null path gives an empty fileName rather than null.
            this.fileName = file != null ? (new File(file)).getName() : "";
            this.collapsed = collapse;
        }

        private StackFrameImpl(String file, String methodName, int lineNumber, int column) {
            this(file, methodName, lineNumber, column, false);
        }

        /**
         * Used when the short file name is known separately, as for Throwable frames; collapse is
         * always false.
         */
        private StackFrameImpl(String file, String fileName, String methodName, int lineNumber, int column) {
            this.file = file;
            this.method = methodName;
            this.line = lineNumber;
            this.column = column;
            this.fileName = fileName;
            this.collapsed = false;
        }
    }
}
