/*
 * A single process-wide static; reset sets it back to null.
 */
package session;

/** The title of the panel that is open (null when none is). */
public final class SessionHolder {
    public static String title;

    public static void reset() {
        title = null;
    }
}
