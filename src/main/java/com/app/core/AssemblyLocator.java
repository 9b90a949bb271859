package com.app.core;

/**
 * Describes where the caller stands: the frames of the current thread outside the JDK, RxJava and
 * this helper, one per line.
 */
final class AssemblyLocator {

    private AssemblyLocator() {
        throw new IllegalStateException("No instances!");
    }

    static String currentLocation() {
        StringBuilder sb = new StringBuilder("Assembly trace:");
        for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
            String className = e.getClassName();
            if (className.startsWith("java.") || className.startsWith("dalvik.") || className.startsWith("rx.")
                    || className.equals(AssemblyLocator.class.getName())
                    || className.startsWith(AssemblyTrackingSingle.class.getName())) {
                continue;
            }
            sb.append("\n at ").append(e);
        }
        return sb.toString();
    }
}
