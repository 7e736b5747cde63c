/*
 * getPublicKey decodes a Base64 X.509 RSA key. encrypt splits the text's UTF-8 bytes into blocks
 * sized for PKCS#1 v1.5 under that key and encrypts each block. It joins the ciphertexts and
 * Base64-encodes them without line breaks.
 */
package cn.oa.android.app.mini.core.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密(PKCS#1 填充,超长数据分段加密),结果为 Base64
 */
public class RSAUtilEx {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * @param publicKey Base64 编码的 X.509 公钥
     */
    public static PublicKey getPublicKey(String publicKey) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
    }

    public static String encrypt(String data, PublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] input = data.getBytes("UTF-8");
        // PKCS#1 v1.5 每段最多 密钥字节数-11
        int block = ((RSAPublicKey) publicKey).getModulus().bitLength() / 8 - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // With a 2048-bit key the block is 256 - 11 = 245, so 600 input bytes encrypt as 245, 245
        // and 110, giving three 256-byte outputs, 768 bytes in all; each doFinal resets the
        // cipher, so one instance serves every block.
        for (int offset = 0; offset < input.length; offset += block) {
            out.write(cipher.doFinal(input, offset, Math.min(block, input.length - offset)));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
