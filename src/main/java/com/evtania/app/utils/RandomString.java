/*
 * Produces 16-character strings drawn from 62 letters and digits with SecureRandom. One char
 * buffer is reused on every call and copied into the returned String.
 */
package com.evtania.app.utils;

import java.security.SecureRandom;

/**
 * Random alphanumeric strings, 16 characters long.
 */
public class RandomString {

    private static final char[] SYMBOLS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

    private final SecureRandom random = new SecureRandom();
    private final char[] buf = new char[16];

    public String nextString() {
        for (int i = 0; i < buf.length; i++) {
            buf[i] = SYMBOLS[random.nextInt(SYMBOLS.length)];
        }
        return new String(buf);
    }
}
