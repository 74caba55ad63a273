/*
 * Tests that Logger.setLevel is global and ignores values outside VERBOSE..ASSERT. It also tests
 * which stack frame getLogLine reports.
 */
package com.selnofen.core.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoggerTest {

    @Test
    public void levelFilterKeepsOnlyKnownLevelsAndLogLineNamesFileAndLine() {
        Logger logger = new Logger("tag");
        // The level is static, so every Logger sees it; it is reset to VERBOSE below so other
        // tests start from there.
        Logger.setLevel(Logger.WARN);
        assertEquals(Logger.WARN, logger.currentLevel());
        Logger.setLevel(Logger.ASSERT + 1);
        // Both out-of-range values are ignored, leaving WARN.
        Logger.setLevel(Logger.VERBOSE - 1);
        assertEquals(Logger.WARN, logger.currentLevel());
        Logger.setLevel(Logger.VERBOSE);

        // getLogLine reports the frame two calls above its direct caller
        int expectedLine = new Throwable().getStackTrace()[0].getLineNumber() + 1;
        String line = callerOf(logger);
        assertTrue(line, line.contains("LoggerTest.java"));
        assertTrue(line, line.contains(String.valueOf(expectedLine)));
    }

    private String callerOf(Logger logger) {
        return directCaller(logger);
    }

    private String directCaller(Logger logger) {
        return logger.getLogLine();
    }
}
