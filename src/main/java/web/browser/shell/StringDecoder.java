/*
 * decodeText returns its argument as is, so null gives null.
 */
package web.browser.shell;

/**
 * Hidden strings stay hidden: the text is passed through unchanged.
 */
public final class StringDecoder {
    public static String decodeText(String text) {
        return text;
    }
}
