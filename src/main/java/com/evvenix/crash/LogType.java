/*
 * The kinds that CrashHandler.saveLog prefixes its log lines with.
 */
package com.evvenix.crash;

/**
 * Kinds of log lines CrashHandler saves.
 */
public enum LogType {
    NET_REQUEST,
    CRASH
}
