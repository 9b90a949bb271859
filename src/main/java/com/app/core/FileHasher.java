package com.app.core;

/**
 * Makes a download's suggested name safe to store: characters a FAT file system refuses (control
 * characters and " * / : < > ? \ |) become underscores.
 */
public class FileHasher {

    private FileHasher() {
    }

    public static String toFileName(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < 0x20 || "\"*/:<>?\\|".indexOf(c) >= 0 || c == 0x7f) {
                sb.append('_');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
