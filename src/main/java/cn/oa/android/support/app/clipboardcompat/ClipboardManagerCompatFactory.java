/*
 * Chooses a clipboard implementation from the platform SDK level: 11 and up gets
 * ClipboardManagerCompatImplHC, and anything lower gets ClipboardManagerCompatImplHCBefore.
 */
package cn.oa.android.support.app.clipboardcompat;

import android.content.Context;
import android.os.Build;

public class ClipboardManagerCompatFactory {

	public static ClipboardManagerCompat create(Context context) {

		String version = Build.VERSION.SDK;
	
		int manufacturerSdkVersion = 0;
		try {
			// An SDK string that cannot be parsed becomes 0, which selects the pre-11
			// implementation.
			manufacturerSdkVersion = Integer.parseInt(version);
		} catch (Exception e) {
			manufacturerSdkVersion = 0;
		}

		if (manufacturerSdkVersion >= 11)
			return new ClipboardManagerCompatImplHC(context);
		else {
			return new ClipboardManagerCompatImplHCBefore(context);
		}

	}
}
