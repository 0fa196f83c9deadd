/*
 * An immutable pair of code and payload posted through EventBus; the one-argument constructor
 * leaves data null.
 */
package app.util;

/** The EventBus message: code 33221 carries a URL to load, 332341 starts the orientation ticker. */
public final class BusMessage {
    public final int code;
    public final Object data;

    public BusMessage(int code) {
        this(code, null);
    }

    public BusMessage(int code, Object data) {
        this.code = code;
        this.data = data;
    }
}
