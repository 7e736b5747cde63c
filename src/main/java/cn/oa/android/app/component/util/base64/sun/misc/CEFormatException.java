package cn.oa.android.app.component.util.base64.sun.misc;

import java.io.IOException;

/**
 * <p>A format exception is thrown when trying to decode some
 * improperly encoded character data.  It is thrown to indicate
 * that some assumption about the incoming data is violated.
 *
 * <p>The base CharacterEncoder class does not throw any
 * exceptions itself.  It defers to this class the job of
 * indicating when some assumption about the encoded input
 * has been violated.
 *
 */
public
class CEFormatException extends IOException {
    /**
     * Constructs an IOException with a detail message.
     */
    public CEFormatException(String s) {
        // The message becomes the IOException detail message, so code that catches a plain
        // IOException still sees why decoding failed.
        super(s);
    }
}
