package cn.oa.android.app.component.util.base64.sun.misc;

import java.io.IOException;

/**
 * <p>A <i>stream exhausted</i> exception is thrown when trying to
 * read more data from an input stream is impossible.
 *
 * <p>Most <tt>CharacterDecoder</tt> and <tt>CharacterEncoder</tt> classes
 * will treat receiving this exception as a sign that no more data can
 * be read from their input streams (in the case of decoders) or
 * written to their output streams (in the case of encoders).
 */
public
class CEStreamExhausted extends IOException {
    /**
     * This carries no message because the exception type alone signals that input is used up and
     * reading should stop.
     */
    public CEStreamExhausted() {
        super();
    }
}
