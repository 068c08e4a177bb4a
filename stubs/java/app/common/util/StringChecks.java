// Stand-in for outside code that can't be had here, written from its callers: argument checks.
package app.common.util;

public final class StringChecks {

    private StringChecks() {
    }

    public static String checkNotEmpty(String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return value;
    }
}
