/*
 * Logging contract with a tag set through setTag and an integer current level. It has several
 * message methods, each taking a message string followed by string arguments, one of them also
 * taking a Throwable, plus getLogLine returning a String.
 */
package com.selnofen.core.log;

public interface ILogger {

    void setTag(String tag);

    int currentLevel();

    void v(String message, String... args);

    void d(String message, String... args);

    void i(String message, String... args);

    void w(String message, String... args);

    void e(String message, String... args);

    void e(Throwable throwable, String message, String... args);

    void s(String message, String... args);

    void x(String message, String... args);

    void error(String message, String... args);

    void user(String message, String... args);

    String getLogLine();
}
