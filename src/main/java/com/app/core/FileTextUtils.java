/*
 * Static helpers that read whole files or streams into byte arrays and reshape names and text:
 * capitalizing, upper snake casing, splitting at the last dot and wrapping text as a doc comment.
 */
package com.app.core;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileTextUtils {

    /**
     * The stream is closed in the finally block even when reading throws.
     */
    public static byte[] readFileBytes(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            return readStreamBytes(in);
        } finally {
            in.close();
        }
    }

    /**
     * s must hold at least one character, since an empty string makes charAt(0) throw.
     */
    public static String capitalize(String s) {
        return Character.toUpperCase(s.charAt(0)) + (s.length() > 1 ? s.substring(1) : "");
    }

    public static byte[] readFileBytes(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return readStreamBytes(in);
        } finally {
            in.close();
        }
    }

    public static byte[] readStreamBytes(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        copyStream(in, buffer);
        return buffer.toByteArray();
    }

    public static String toJavadoc(String javadoc, String indent) {
        if (javadoc == null || javadoc.trim().startsWith("/**")) {
            return javadoc;
        } else {
            return indent + "/**"
                    + "\n" + indent + " * " + javadoc.replace("\n", "\n" + indent + " * ")
                    + "\n" + indent + " */";
        }
    }

    /**
     * Copies in 4096-byte chunks until end of stream and returns the byte count; it closes neither
     * stream.
     */
    public static int copyStream(InputStream input, OutputStream output) throws IOException {
        // Read bytes and write to output
        byte[] buffer = new byte[4096];
        int bytes;
        int count = 0;
        while ((bytes = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytes);
            count += bytes;
        }
        return count;
    }

    public static String toUpperSnakeCase(String name) {
        StringBuilder sb = new StringBuilder(name);
        boolean previousUppercase;
        for (int i = 1; i < sb.length(); i++) {
            previousUppercase = Character.isUpperCase(sb.charAt(i - 1));

            if (Character.isUpperCase(sb.charAt(i)) && !previousUppercase) {
                // After the insert the capital sits at i+1, preceded by '_', so i skips past it;
                // "fooBarURL" becomes "FOO_BAR_URL".
                sb.insert(i, '_');
                i += 1;
            }
        }
        return sb.toString().toUpperCase();
    }

    public static String getBaseName(String filename) {
        // Both helpers split at the last dot, so "a.tar.gz" gives base "a.tar" and extension "gz";
        // with no dot, base is null but extension is the whole name.
        int index = filename.lastIndexOf('.');
        if (index != -1) {
            return filename.substring(0, index);
        } else {
            return null;
        }
    }

    public static String getExtension(String filename) {
        int index = filename.lastIndexOf('.');
        if (index != -1) {
            return filename.substring(index + 1);
        } else {
            return filename;
        }
    }
}
