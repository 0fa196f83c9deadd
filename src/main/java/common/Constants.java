/*
 * Both fields start at zero and keep whatever value was last assigned.
 */
package common;

/**
 * Integer settings that the browser set-up reads.
 */
public final class Constants {
    public static int mode;
    public static int value;
}
