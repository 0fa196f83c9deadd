/*
 * A process-wide raw Hashtable: its methods are synchronized, and it rejects null keys and values.
 */
package app.util;

import java.util.Hashtable;

/**
 * In-memory copy of preference values shared by the browser screen and its handlers.
 */
public final class PreferenceCache {
    public static Hashtable values = new Hashtable();
}
