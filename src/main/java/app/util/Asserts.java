package app.util;

import android.util.Log;

import java.util.Arrays;

import junit.framework.TestCase;

/**
 * Wrappers around the JUnit TestCase assertions that either rethrow a failure or pass it to
 * report(), depending on throwOnFailure.
 */
public class Asserts {

    /**
     * False by default, so failures are reported and execution continues.
     */
    private static boolean throwOnFailure;


    /**
     * 开关（默认关闭）
     *
     * @param throwOnFailure 打开的时候，断言失败直接抛出；
     *                 关闭的时候，断言失败静默处理
     */
    public static void setThrowOnFailure(boolean throwOnFailure) {
        Asserts.throwOnFailure = throwOnFailure;
    }


    /**
     * Asserts that two longs are equal.
     *
     * @param expected long expected value
     * @param actual   long the value to check against <code>expected</code>
     */
    public static void assertEqualsLong(long expected, long actual, int... tags) {
        // Every assert here follows one pattern: run the JUnit check, and on failure rethrow when
        // throwOnFailure is set, otherwise report.
        try {
            TestCase.assertEquals(expected, actual);
        } catch (Throwable e) {
            if (throwOnFailure) {
                // Rethrowing a Throwable compiles because Java infers only the unchecked errors
                // the try body can raise.
                throw e;
            } else {
                // The stack comes from a fresh Throwable created here, so it points at this
                // wrapper and the caller, not inside JUnit; the failure text is lost and the
                // message is empty.
                report("", Log.getStackTraceString(new Throwable()), tags);
            }
        }
    }

    /**
     * Asserts that two longs are equal, with the given message.
     *
     * @param message  String the identifying message (<code>null</code> okay)
     * @param expected long expected value
     * @param actual   long the value to check against <code>expected</code>
     */
    public static void assertEqualsLongWithMessage(String message,
                                                   long expected, long actual, int... tags) {
        try {
            TestCase.assertEquals(message, expected, actual);
        } catch (Throwable e) {
            if (throwOnFailure) {
                throw e;
            } else {
                // The caller's message is reported, not JUnit's formatted "expected but was" text.
                report(message, Log.getStackTraceString(new Throwable()), tags);
            }
        }
    }

    /**
     * Asserts that two objects are equal.
     *
     * @param expected Object expected value
     * @param actual   Object the value to check against <code>expected</code>
     */
    public static void assertEqualsObject(Object expected,
                                          Object actual, int... tags) {
        try {
            TestCase.assertEquals(expected, actual);
        } catch (Throwable e) {
            if (throwOnFailure) {
                throw e;
            } else {
                report("", Log.getStackTraceString(new Throwable()), tags);
            }
        }
    }

    /**
     * Asserts that two doubles are equal to within a positive delta.
     *
     * @param expected double expected value
     * @param actual   double the value to check against <code>expected</code>
     * @param delta    double the maximum delta between <code>expected</code> and
     *                 <code>actual</code> for which both numbers are still
     *                 considered equal.
     */
    public static void assertEqualsDouble(double expected, double actual,
                                          double delta, int... tags) {
        try {
            // Passes when the values differ by at most delta; JUnit also treats equal infinities
            // as equal.
            TestCase.assertEquals(expected, actual, delta);
        } catch (Throwable e) {
            if (throwOnFailure) {
                throw e;
            } else {
                report("", Log.getStackTraceString(new Throwable()), tags);
            }
        }
    }

    /**
     * Asserts that two doubles are equal to within a positive delta, with the
     * given message.
     *
     * @param message  String the identifying message (<code>null</code> okay)
     * @param expected double expected value
     * @param actual   double the value to check against <code>expected</code>
     * @param delta    double the maximum delta between <code>expected</code> and
     *                 <code>actual</code> for which both numbers are still
     *                 considered equal.
     */
    public static void assertEqualsDoubleWithMessage(String message,
                                                     double expected, double actual, double delta, int... tags) {
        try {
            TestCase.assertEquals(message, expected, actual, delta);
        } catch (Throwable e) {
            if (throwOnFailure) {
                throw e;
            } else {
                report(message, Log.getStackTraceString(new Throwable()), tags);
            }
        }
    }

    /**
     * Asserts that two floats are equal to within a positive delta.
     *
     * @param expected float expected value
     * @param actual   float the value to check against <code>expected</code>
     * @param delta    float the maximum delta between <code>expected</code> and
     *                 <code>actual</code> for which both numbers are still
     *                 considered equal.
     */
    public static void assertEqualsFloat(float expected, float actual,
                                         float delta, int... tags) {
        try {
            TestCase.assertEquals(expected, actual, delta);
        } catch (Throwable e) {
            if (throwOnFailure) {
                throw e;
            } else {
                report("", Log.getStackTraceString(new Throwable()), tags);
            }
        }
    }

    /**
     * Asserts that two floats are equal to within a positive delta, with the
     * given message.
     *
     * @param message  String the identifying message (<code>null</code> okay)
     * @param expected float expected value
     * @param actual   float the value to check against <code>expected</code>
     * @param delta    float the maximum delta between <code>expected</code> and
     *                 <code>actual</code> for which both numbers are still
     *                 considered equal.
     */
    public static void assertEqualsFloatWithMessage(String message,
                                                    float expected, float actual, float delta, int... tags) {
        try {
            TestCase.assertEquals(message, expected, actual, delta);
        } catch (Throwable e) {
            if (throwOnFailure) {
                throw e;
            } else {
                report(message, Log.getStackTraceString(new Throwable()), tags);
            }
        }
    }

    /**
     * Fails with the given message.
     *
     * @param message the failure message
     */
    public static void failWithMessage(String message, int... tags) {
        try {
            // TestCase.fail always throws, so this always reaches the catch and either rethrows or
            // reports.
            TestCase.fail(message);
        } catch (Throwable e) {
            if (throwOnFailure) {
                throw e;
            } else {
                report(message, Log.getStackTraceString(new Throwable()), tags);
            }
        }
    }

    /**
     * Fails without a message.
     */
    public static void fail(int... tags) {
        try {
            TestCase.fail();
        } catch (Throwable e) {
            if (throwOnFailure) {
                throw e;
            } else {
                report("", Log.getStackTraceString(new Throwable()), tags);
            }
        }
    }

    /**
     * Asserts that a condition is false, with the given message.
     *
     * @param message   the identifying message
     * @param condition condition to be checked
     */
    public static void assertFalseWithMessage(String message,
                                              boolean condition, int... tags) {
        try {
            TestCase.assertFalse(message, condition);
        } catch (Throwable e) {
            if (throwOnFailure) {
                throw e;
            } else {
                report(message, Log.getStackTraceString(new Throwable()), tags);
            }
        }
    }

    /**
     * Asserts that a condition is false.
     *
     * @param condition condition to be checked
     */
    public static void assertFalse(boolean condition, int... tags) {
        try {
            TestCase.assertFalse(condition);
        } catch (Throwable e) {
            if (throwOnFailure) {
                throw e;
            } else {
                report("", Log.getStackTraceString(new Throwable()), tags);
            }
        }
    }

    /**
     * Asserts that an object isn't null.
     *
     * @param object Object to check or <code>null</code>
     */
    public static void assertNotNull(Object object, int... tags) {
        try {
            TestCase.assertNotNull(object);
        } catch (Throwable e) {
            if (throwOnFailure) {
                throw e;
            } else {
                report("", Log.getStackTraceString(new Throwable()), tags);
            }
        }
    }

    /**
     * Asserts that an object is null.
     *
     * @param object Object to check or <code>null</code>
     */
    public static void assertNull(Object object, int... tags) {
        try {
            TestCase.assertNull(object);
        } catch (Throwable e) {
            if (throwOnFailure) {
                throw e;
            } else {
                report("", Log.getStackTraceString(new Throwable()), tags);
            }
        }
    }

    /**
     * Asserts that a condition is true, with the given message.
     *
     * @param message   the identifying message (<code>null</code> okay)
     * @param condition condition to be checked
     */
    public static void assertTrueWithMessage(String message, boolean condition, int... tags) {
        try {
            TestCase.assertTrue(message, condition);
        } catch (Throwable e) {
            if (throwOnFailure) {
                throw e;
            } else {
                report(message, Log.getStackTraceString(new Throwable()), tags);
            }
        }
    }

    /**
     * Asserts that a condition is true.
     *
     * @param condition condition to be checked
     */
    public static void assertTrue(boolean condition, int... tags) {
        try {
            TestCase.assertTrue(condition);
        } catch (Throwable e) {
            if (throwOnFailure) {
                throw e;
            } else {
                report("", Log.getStackTraceString(new Throwable()), tags);
            }
        }
    }

    /**
     * Builds an "expected ... but was ..." message for two values.
     * Returns <code>null</code> when throwOnFailure is off.
     *
     * @param message  The message
     * @param expected The expected object
     * @param actual   The actual object
     */
    static String formatExpectedMessage(String message, Object expected, Object actual) {
        // Returns null while throwOnFailure is off, so callers must handle a missing message in quiet
        // mode.
        if (!throwOnFailure) {
            return null;
        }
        String msg = "";
        // A non-empty message gets one trailing space before the comparison text.
        if (message != null && !message.equals("")) {
            msg = message + " ";
        }
        String expectedString = String.valueOf(expected);
        String actualString = String.valueOf(actual);
        // When both print alike, such as the Integer 1 and the String "1", class names are added
        // so the report shows why they differ: expected: java.lang.Integer<1> but was:
        // java.lang.String<1>.
        if (expectedString.equals(actualString)) {
            return msg + "expected: "
                    + describe(expected, expectedString)
                    + " but was: "
                    + describe(actual, actualString);
        } else {
            // Differing text, for example 1 and 2, gives expected:<1> but was:<2>.
            return msg + "expected:<" + expectedString
                    + "> but was:<" + actualString + ">";
        }
    }


    private static String describe(Object object, String string) {
        String type;
        if (object == null) {
            // Labels a null value with the type "null".
            type = "null";
        } else {
            type = object.getClass().getName();
        }
        return type + "<" + string + ">";
    }

    /**
     * In quiet mode a failure is logged with the caller's stack and tags, and execution goes on.
     */
    private static void report(String msg, String stack, int... tags) {
        Log.e("Asserts", msg + " " + Arrays.toString(tags) + "\n" + stack);
    }


}
