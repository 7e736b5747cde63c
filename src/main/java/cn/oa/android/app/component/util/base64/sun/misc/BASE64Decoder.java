/*
 * Decodes Base64 text after removing all whitespace, and reports malformed input as a
 * CEFormatException.
 */
package cn.oa.android.app.component.util.base64.sun.misc;

import java.io.IOException;

/**
 * Base64解码,忽略其中的空白与换行
 */
public class BASE64Decoder {

    public byte[] decodeBuffer(String data) throws IOException {
        try {
            // Stripping spaces and line breaks first lets the strict basic decoder accept
            // line-wrapped text such as the 76-column output of BASE64Encoder.
            return java.util.Base64.getDecoder().decode(data.replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            throw new CEFormatException(e.getMessage());
        }
    }
}
