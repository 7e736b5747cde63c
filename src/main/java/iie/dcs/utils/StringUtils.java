package iie.dcs.utils;

/**
 * Hex conversion of the byte values the secure core logs and sends to its server.
 */
public final class StringUtils {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private StringUtils() {
	}

	/**
	 * @return lower-case hex, two characters a byte; null for null or empty input
	 */
	public static String bytesToHexString(byte[] src) {
		if (src == null || src.length == 0) {
			return null;
		}
		char[] out = new char[src.length * 2];
		for (int i = 0; i < src.length; i++) {
			out[2 * i] = HEX[(src[i] >> 4) & 0x0F];
			out[2 * i + 1] = HEX[src[i] & 0x0F];
		}
		return new String(out);
	}

	/**
	 * @return the bytes of a hex string (either case); null for null or empty input
	 */
	public static byte[] hexStringToBytes(String hexString) {
		if (hexString == null || hexString.length() == 0) {
			return null;
		}
		int len = hexString.length() / 2;
		byte[] out = new byte[len];
		for (int i = 0; i < len; i++) {
			out[i] = (byte) ((Character.digit(hexString.charAt(2 * i), 16) << 4)
					| Character.digit(hexString.charAt(2 * i + 1), 16));
		}
		return out;
	}
}
