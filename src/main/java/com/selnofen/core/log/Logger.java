/*
 * Provides a logger whose level methods check a shared enabled flag and minimum level, then work
 * out a tag and a caller prefix from the current thread and stack. error() and user() format the
 * message and pass it, with the tag, to static methods looked up by reflection when the class
 * loads. The global tag, level, enabled flag and reflective methods are static and shared by every
 * instance; only the instance tag differs, and it falls back to the global tag. Fixed strings are
 * rebuilt by decode() from a shared byte table, so encodedBytes and decodeBase must be initialised
 * before globalTag and the static block.
 */
package com.selnofen.core.log;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import com.selnofen.core.util.Utility;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Logging tool for logging different levels of logs.
 */
public class Logger implements ILogger {

    /**
     * Levels are ordered ints, and a call goes ahead when the shared level is at or below the
     * call's level: with level INFO (4), d (3) is skipped while w (5) proceeds.
     */
    public static final int VERBOSE = 2, DEBUG = 3, INFO = 4, WARN = 5, ERROR = 6, ASSERT = 7;

    // Encoded string data, read by decode()
    private static final byte[] encodedBytes = new byte[]{76, -18, -66, 107, -78, 57, 21, -78, -35, 8, 0, 2, -13, -51, 21, -2, -11, -4, 11, -6, 1, 78,
            -73, -5, 78, -44, -35, 8, 0, 2, -13, -44, -3, 13, 69, -53, -31, 11, -3, -7, -35, 8, 0, 2, -13, 68, -57,
            2, -15, 49, -30, -11, 0, 3, -5, 7, 36, -41, 11, -18, 0, 75, -1, 9, -13, 13, -71, -8, -5, 84, -83, 11,
            -7, -3, -2, 84, -83, -1, 19, -2, -8, -9, 2, 17, -2, -2, -13, 10, -14, 3, 6, 5, 54, -71, 1, 11, -3, -78,
            57, -27, -25, 3, -3, -1, -8, 9, 43, -41, 11, -18, 0, -30, -13, 0, -1, -5, 84, -76, -3, 14, -3, 68, -44,
            -35, 8, -12, 83, -26, -30, -35, 8, -13, 13};

    /**
     * Several decode keys are derived from this value, so changing it changes every string built
     * from those keys.
     */
    private static int decodeBase = 48;

    /**
     * Static initialisers run in textual order, so this line has to stay below encodedBytes,
     * otherwise decode() would read a null table.
     */
    private static String globalTag = decode((byte) (encodedBytes[56] + 1), (short) -encodedBytes[99], (byte) -encodedBytes[8]);

    /**
     * A null tag means getTag() uses the global tag, read again at every call.
     */
    private String tag = null;
    /**
     * Static, so setLevel() on any one instance's class affects all Logger instances at once.
     */
    private static int level = VERBOSE;
    private static boolean enabled = true;
    /**
     * Both stay null if the class lookup fails or no method name matches; error() and user() then
     * fail inside their try and report the failure instead of logging.
     */
    private static Method errorMethod, userMethod;

    // Looks up the reflective methods used by error() and user()
    static {
        try {
            // The class name is the concatenation of two decoded parts; getMethods() returns
            // public methods, inherited ones included.
            Method[] methods = Class.forName(decode((byte) -encodedBytes[8], (short) (encodedBytes[126] - 1), (short) 65)
                    + decode((byte) encodedBytes[106], (short) (decodeBase | 0x4c), (byte) encodedBytes[119])).getMethods();
            // Both names are compared against every method, so if several methods share a name,
            // the last one in the array wins.
            for (int i = 0; i < methods.length; i++) {
                Method method = methods[i];
                byte lengthKey = (byte) (decodeBase - 2);
                if (decode(lengthKey, (short) (lengthKey | 0x51), (byte) encodedBytes[34]).equals(method.getName())) {
                    errorMethod = method;
                } else if (decode(lengthKey, (short) (lengthKey | 0x51), (byte) -encodedBytes[22]).equals(method.getName())) {
                    userMethod = method;
                }
            }
        } catch (Throwable t) {
            // A failure is reported and swallowed, so class loading still succeeds with the method
            // fields left null.
            CaughtExceptionManager.handleException(t);
            decode((byte) -encodedBytes[57], (short) -encodedBytes[17], (byte) -encodedBytes[25]);
            decode((byte) 29, (short) encodedBytes[3], (byte) -encodedBytes[8]);
            t.getMessage();
        }
    }

    public Logger() {
    }

    /**
     * Constructor used for constructing for class specific Loggers.
     *
     * @param tag Custom tag
     */
    public Logger(String tag) {
        this.tag = tag;
    }

    /**
     * Set the default global tag to be used when none is present for the specific loggers.
     *
     * @param tag Tag to set as default
     */
    public static void setGlobalDefaultTag(String tag) {
        // Affects every instance whose own tag is null, because getTag() reads the global tag on
        // each call.
        Logger.globalTag = tag;
    }

    /**
     * Set the tag for the specific Logger instance.
     *
     * @param tag Tag to set
     */
    @Override
    public void setTag(String tag) {
        // Passing null restores the fallback to the global tag.
        this.tag = tag;
    }

    private String getTag() {
        return this.tag != null ? this.tag : Logger.globalTag;
    }

    /**
     * Set the minimum level of logs to print. Values outside VERBOSE..ASSERT are ignored.
     *
     * @param level level of logs to print
     */
    public static void setLevel(int level) {
        // Out-of-range values such as 1 or 8 are dropped without notice, which keeps level within
        // VERBOSE..ASSERT.
        if (level >= VERBOSE && level <= ASSERT) {
            Logger.level = level;
        }
    }

    /**
     * Returns the level of logs currently in use.
     *
     * @return Current level of logs
     */
    @Override
    public int currentLevel() {
        return Logger.level;
    }

    // The level methods below only compute the tag and caller prefix; nothing is printed.

    @Override
    public void v(String message, String... args) {
        // VERBOSE is the lowest accepted level, so only the enabled flag and level == VERBOSE let
        // this branch run.
        if (!Logger.enabled || Logger.level > VERBOSE) {
        } else {
            getTag();
            getCallerPrefix();
            byte lengthKey = (byte) -encodedBytes[25];
            decode(lengthKey, (short) (lengthKey | 0x53), (byte) encodedBytes[10]);
        }
    }

    /**
     * The nested checks amount to enabled && level <= DEBUG.
     */
    @Override
    public void d(String message, String... args) {
        if (!(Logger.enabled)) {
        } else
        {
            if (!(Logger.level <= DEBUG)) {
            } else {
                getTag();
                getCallerPrefix();
                byte lengthKey = (byte) -encodedBytes[25];
                decode(lengthKey, (short) (lengthKey | 0x53), (byte) encodedBytes[10]);
            }
        }

    }

    @Override
    public void i(String message, String... args) {
        if (!(Logger.enabled)) {
        } else {
            if (!(Logger.level <= INFO)) {
            } else {
                getTag();
                getCallerPrefix();
                byte lengthKey = (byte) -encodedBytes[25];
                decode(lengthKey, (short) (lengthKey | 0x53), (byte) encodedBytes[10]);
            }
        }
    }

    @Override
    public void w(String message, String... args) {
        if (!Logger.enabled || Logger.level > WARN) {
        } else {
            getTag();
            getCallerPrefix();
            byte lengthKey = (byte) -encodedBytes[25];
            decode(lengthKey, (short) (lengthKey | 0x53), (byte) encodedBytes[10]);
        }
    }

    @Override
    public void e(String message, String... args) {
        if (Logger.enabled && Logger.level <= ERROR) {
            getTag();
            getCallerPrefix();
            byte lengthKey = (byte) -encodedBytes[25];
            decode(lengthKey, (short) (lengthKey | 0x53), (byte) encodedBytes[10]);
        }
    }

    @Override
    public void e(Throwable throwable, String message, String... args) {
        if (Logger.enabled && Logger.level <= ERROR) {
            getTag();
            getCallerPrefix();
            byte lengthKey = (byte) -encodedBytes[25];
            decode(lengthKey, (short) (lengthKey | 0x53), (byte) encodedBytes[10]);
        }
    }

    @Override
    public void s(String message, String... args) {
        // setLevel() never stores a value above ASSERT, so this condition depends only on the
        // enabled flag; the same holds for x(), error() and user().
        if (Logger.enabled && Logger.level <= ASSERT) {
            getTag();
            getCallerPrefix();
            byte lengthKey = (byte) -encodedBytes[25];
            decode(lengthKey, (short) (lengthKey | 0x53), (byte) encodedBytes[10]);
        }

    }

    @Override
    public void x(String message, String... args) {
        if (!(Logger.enabled)) {return;}else if (!(Logger.level <= ASSERT)) {return;}
        getTag();
        getCallerPrefix();
        byte lengthKey = (byte) -encodedBytes[25];
        decode(lengthKey, (short) (lengthKey | 0x53), (byte) encodedBytes[10]);
    }

    @Override
    public void error(String message, String... args) {
        if (!Logger.enabled || Logger.level > ASSERT) {
        } else {
            byte lengthKey = (byte) -encodedBytes[25];
            // Formatting happens before the try, so a malformed format string or a null message
            // throws out to the caller instead of being reported.
            String msg = getCallerPrefix() + decode(lengthKey, (short) (lengthKey | 0x53), (byte) encodedBytes[10]) + String.format(Locale.US, message, args);
            try {
                // A null receiver means the target must be a static method taking the tag, the
                // message and a third argument, which is passed as null; any reflective or target
                // failure is reported and swallowed.
                errorMethod.invoke(null, getTag(), msg, null);
            } catch (Throwable t) {
                CaughtExceptionManager.handleException(t);
                getTag();
                t.getMessage();
            }
        }
    }

    @Override
    public void user(String message, String... args) {
        if (!Logger.enabled || Logger.level > ASSERT) {
        }
        else {
            byte lengthKey = (byte) -encodedBytes[25];
            String msg = getCallerPrefix() + decode(lengthKey, (short) (lengthKey | 0x53), (byte) encodedBytes[10]) + String.format(Locale.US, message, args);
            try {
                userMethod.invoke(null, getTag(), msg, null);
            }
            catch (Throwable t) {
                CaughtExceptionManager.handleException(t);
                getTag();
                t.getMessage();
            }
        }
    }

    @Override
    public String getLogLine() {
        String result;
        try {
            // Element 0 is getStackTrace, 1 is getLogLine and 2 its direct caller, so index 4
            // names the frame two levels above that caller; a shorter stack throws and yields "".
            StackTraceElement element = Thread.currentThread().getStackTrace()[4];
            String fileName = element.getFileName();
            // A missing file name prints as "null", and an unknown line number appears as a
            // negative value.
            int lineNumber = element.getLineNumber();
            byte lengthKey = (byte) (decodeBase - 2);
            String start = decode(lengthKey, (short) (lengthKey | 0x51), (byte) encodedBytes[9]);
            String separator = decode((byte) (decodeBase - 2), 129, (byte) -encodedBytes[127]);
            byte endLengthKey = (byte) (decodeBase - 2);
            result = start + fileName + separator + lineNumber + decode(endLengthKey, (short) (endLengthKey | 0x51), (byte) encodedBytes[63]);
        } catch (Exception e) {
            CaughtExceptionManager.handleException(e);
            getTag();
            e.getMessage();
            result = "";
        }
        return result;
    }

    private String getCallerPrefix() {
        // Read outside the try so that every fallback prefix can still include the thread name.
        String threadName = Thread.currentThread().getName();
        String prefix;
        try {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            // From a level method, element 2 is that method and 3 its caller, so index 4 is one
            // frame further out; at least five frames are needed to read it.
            if (stackTraceElements.length >= 5) {
                String canonicalName = stackTraceElements[4].getClassName();
                prefix = String.format(Locale.ENGLISH,
                        decode((byte) (encodedBytes[106] - 1), (short) encodedBytes[10], (byte) encodedBytes[91]),
                        threadName, canonicalName);
            }
            else {
                // Stack too short to find the caller: report it and fall back to the thread name only
                String stackTrace = Utility.getCurrentStacktrace(Thread.currentThread());
                CaughtExceptionManager.handleException(new Exception(stackTrace));
                getTag();
                decode((byte) encodedBytes[10], (short) encodedBytes[56], (byte) -encodedBytes[25]);
                // Produces the same prefix shape without a class name.
                prefix = String.format(Locale.ENGLISH, decode((byte) (decodeBase & 0xe8), 93, (byte) encodedBytes[91]), threadName);
            }
        }
        catch (Exception e) {
            // Any exception, such as a format mismatch, falls back to the thread-only prefix used
            // for short stacks.
            CaughtExceptionManager.handleException(e);
            getTag();
            decode((byte) 28, (short) encodedBytes[63], (byte) (encodedBytes[56] + 1));
            prefix = String.format(Locale.ENGLISH, decode((byte) (decodeBase & 0xe8), 93, (byte) encodedBytes[91]), threadName);
        }
        return prefix;
    }

    /**
     * Decodes a string of (47 - lengthKey) bytes: the first byte is start + 32, each next one
     * subtracts the following value of encodedBytes, read from offset + 4 on.
     */
    private static String decode(byte lengthKey, int offset, short start) {
        // lengthKey must be below 47: at 47 result[0] is out of bounds, and above it the array
        // size is negative.
        int length = 47 - lengthKey;
        byte[] result = new byte[length];
        // The table is read from offset + 4 through offset + length + 2, a range that must lie
        // inside encodedBytes.
        int index = offset + 4;
        int value = start + 32;
        result[0] = (byte) value;
        for (int k = 1; k < length; k++) {
            // With start 10 the first byte is 42; a following table value of 5 makes the second
            // byte 37, and the byte cast wraps values outside -128..127.
            value -= encodedBytes[index];
            index++;
            result[k] = (byte) value;
        }
        // With a high byte of 0, each byte becomes the char with its unsigned value (0..255), with
        // no charset involved; intern() makes equal results share one instance.
        return new String(result, 0).intern();
    }
}
