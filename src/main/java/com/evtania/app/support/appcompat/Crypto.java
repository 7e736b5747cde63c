/*
 * Declares two pairs of byte-array encrypt and decrypt methods, plus an availability check.
 */
package com.evtania.app.support.appcompat;

public interface Crypto {

    boolean isAvailable();
    byte[] encrypt(byte[] rawPayload);
    byte[] decrypt(byte[] encodedPayload);
    byte[] encryptData(byte[] bytes);
    byte[] decryptData(byte[] bytes);
}
