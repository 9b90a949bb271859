/*
 * Keeps a pending path and flag in mutable static fields shared by the whole process.
 */
package com.app.core;

public class CleanSettings {

    public static String pendingPath;
    public static boolean pendingFlag;
}
