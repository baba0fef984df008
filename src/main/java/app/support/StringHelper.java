/*
 * Null-tolerant string checks: both blank tests treat null or whitespace-only text as blank, and
 * trimOrEmpty also turns the text "null", in any case, into an empty string.
 */
package app.support;

public abstract class StringHelper {
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }
    public static boolean isNullOrBlank(String str) {
        return str==null || str.trim().isEmpty();
    }
    public static String trimOrEmpty(String str) {
        if(str==null || str.equalsIgnoreCase("null"))
            return "";
        return str.trim();
    }
}
