/*
 * Static string helpers for URL-style encoding and decoding and for number parsing; each returns a
 * fallback value instead of throwing. For null input, the encoding helpers return the literal text
 * "null", which nullOrString maps back to null.
 */
package com.evtania.app.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class StringUtils {
	/**
	 * URLDecoder turns '+' into a space and decodes %XX runs as UTF-8. A malformed escape such as
	 * "%zz" throws IllegalArgumentException, and the input is then returned unchanged.
	 */
	public static String decodeURI(String s) {
		String encoding = "utf-8";
		if (s != null) {
			try {
				return URLDecoder.decode(s, encoding);
			} catch (UnsupportedEncodingException ex) {
				return s;
			} catch (IllegalArgumentException ex) {
				return s;
			}
		} else {
			return "null";
		}
	}
	
	public static String decode(String s) {
		String encoding = "utf-8";
		if (s != null) {
			try {
				return URLDecoder.decode(s, encoding);
			} catch (UnsupportedEncodingException ex) {
				return s;
			} catch (IllegalArgumentException ex) {
				return s;
			}
		} else {
			return "null";
		}
		
	}
	
	public static String encode(String s) {
		String encoding = "utf-8";
		if (s != null) {
			try {
				// A space becomes '+' and reserved characters are percent-escaped, e.g. "a b&c"
				// becomes "a+b%26c".
				return URLEncoder.encode(s, encoding);
			} catch (UnsupportedEncodingException ex) {
				return s;
			}
		} else {
			return "null";
		}
		
	}
	
	/**
	 * Unparseable or overflowing text, such as "12a" or "3000000000", gives 0, the same as a real
	 * "0".
	 */
	public static int intOrZero(String s) {
		if (s == null) return 0;
		try {
			return Integer.parseInt(s);
		} catch (Throwable ex) {
			return 0;
		}
	}
	
	/**
	 * -1 marks both null and unparseable input.
	 */
	public static long longOrNegative(String s) {
		if (s == null) return -1L;
		try {
			return Long.parseLong(s);
		} catch (Throwable ex) {
			return -1L;
		}
	}
	
	public static boolean validString(String s) {
		return s != null && s.trim().length() > 0;
	}
	
	/**
	 * True only if every argument is non-null and contains a non-whitespace character; an empty
	 * argument list gives false. Once flag is false, && stops validString from being called for
	 * the remaining strings.
	 */
	public static boolean valid(String... ss) {
		if (ss == null || ss.length == 0) {
			return false;
		}
		boolean flag = true;
		for (String s : ss) {
			flag = (flag && validString(s));
		}
		return flag;
	}
	
	public static String nullOrString(String s) {
		// Only the exact lowercase text "null" is mapped to null.
		if (s == null || s.equals("null")) {
			return null;
		}
		return s;
	}
}
