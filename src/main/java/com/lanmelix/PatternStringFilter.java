/*
 * Tests strings against a package-name pattern.
 */
package com.lanmelix;

import java.util.regex.Pattern;

/**
 * Accepts the strings that match its pattern: Android package names.
 */
class PatternStringFilter {

    /**
     * Needs two or more dot-separated parts, each starting with a letter: "com.app" passes, while
     * "app" and "1x.app" fail.
     */
    private final Pattern pattern = Pattern.compile("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+");

    boolean accepts(String value) {
        return value != null && pattern.matcher(value).matches();
    }
}
