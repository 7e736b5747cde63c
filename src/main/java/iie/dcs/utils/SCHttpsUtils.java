package iie.dcs.utils;

import android.content.Context;

/**
 * HTTPS posts of the secure core app. The server certificate is checked against the platform's
 * trust store, as for any HttpsURLConnection.
 */
public final class SCHttpsUtils {
	private SCHttpsUtils() {
	}

	public static byte[] doPost(Context context, String url, String body) {
		return SCHttpUtils.exchange("POST", url, body == null ? "" : body);
	}
}
