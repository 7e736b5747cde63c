/*
 * Encodes bytes as MIME-style Base64 text wrapped at 76 characters per line, with a bare newline
 * between lines and none at the end.
 */
package cn.oa.android.app.component.util.base64.sun.misc;

import java.nio.charset.Charset;

/**
 * Base64编码:每行76个字符,行间以换行分隔
 */
public class BASE64Encoder {

    private static final byte[] LINE_SEPARATOR = "\n".getBytes(Charset.forName("US-ASCII"));

    public String encode(byte[] data) {
        // The encoded bytes are all ASCII, so turning them into a String as US-ASCII loses
        // nothing.
        return new String(java.util.Base64.getMimeEncoder(76, LINE_SEPARATOR).encode(data), Charset.forName("US-ASCII"));
    }
}
