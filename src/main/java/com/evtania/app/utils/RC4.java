/*
 * Wraps one JDK "RC4" Cipher around a key fixed at construction, taken either from a RandomString
 * value or from a caller-supplied 16-character string. Every encrypt or decrypt call
 * re-initialises that single shared Cipher before doFinal, so calls on one object should not
 * overlap across threads.
 */
package com.evtania.app.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class RC4 {
	private final Key key;
	private final Cipher cipher; 
	
	public RC4() throws NoSuchAlgorithmException, NoSuchPaddingException, UnsupportedEncodingException {
		RandomString keyGen = new RandomString();
		key = new SecretKeySpec(keyGen.nextString().getBytes(), "RC4");
		cipher = Cipher.getInstance("RC4");
	}
	
	public RC4(String keyStr) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, UnsupportedEncodingException {
		// The length check counts characters, but getBytes uses the platform default charset, so
		// 16 non-ASCII characters can yield more than 16 key bytes.
		if (keyStr.length() != 16) {
			throw new InvalidKeyException();
		}
		key = new SecretKeySpec(keyStr.getBytes(), "RC4");
		cipher = Cipher.getInstance("RC4");
	}
	
	public byte[] decrypt(byte[] enc) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		// Re-initialising restarts the keystream, so each call starts from the key's first
		// keystream byte and decrypt(encrypt(x)) returns x.
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(enc);
	}
	
	public byte[] encrypt(byte[] plain) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(plain);
	}
	
	public byte[] encryptString(String str) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// The string is turned into bytes with the platform default charset.
		return cipher.doFinal(str.getBytes());
	}
}
