/*
 * Picks the concrete implementations: an OkHttpImpl from its default builder for IHttp, and a
 * PicassoBitmapImpl bound to the given Context for IBitmap. Each call returns a new instance.
 */
package cn.oa.android.lib.api;

import android.content.Context;

import cn.oa.android.lib.api.okhttp.OkHttpImpl;
import cn.oa.android.lib.api.okhttp.PicassoBitmapImpl;

public class ApiFactory {

	public static IHttp createHttpImpl() {
		return new OkHttpImpl.Builder().build();
	}

	public static IBitmap createBitmapImpl(Context context) {
		return new PicassoBitmapImpl(context);
	}

}
