/*
 * Holds static helpers. getCurrentStacktrace returns newline-terminated frame lines, or an empty
 * string for an empty stack.
 */
package com.selnofen.core.util;

public final class Utility {

    private Utility() {
    }

    /**
     * The thread's current stack, one frame per line.
     */
    public static String getCurrentStacktrace(Thread thread) {
        StringBuilder builder = new StringBuilder();
        for (StackTraceElement element : thread.getStackTrace()) {
            builder.append(element).append('\n');
        }
        return builder.toString();
    }
}
