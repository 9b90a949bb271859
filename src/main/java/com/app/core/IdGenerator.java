/*
 * Hands out ids 1, 11, 21 and so on, synchronized across threads.
 */
package com.app.core;

public class IdGenerator {
    private static final int STEP = 10;
    private static int nextId = 1;

    public static synchronized int generateId() {
        int id = nextId;
        nextId += STEP;
        return id;
    }
}
