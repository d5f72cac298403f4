/* Stand-in for the host application's value helpers. */
package org.jkiss.utils;

public class CommonUtils {
    public static String toString(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }

    public static boolean toBoolean(Object value) {
        return value != null && Boolean.parseBoolean(value.toString());
    }

    /**
     * A Number like 2.5 gives the default here; the host's takes its intValue.
     */
    public static int toInt(Object value, int defaultValue) {
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
