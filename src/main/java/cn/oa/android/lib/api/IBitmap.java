/*
 * Contract for loading images from URLs into ImageViews. Overloads add placeholder and error
 * bitmaps, a target width and height, stretching, a result callback and an error flag. One
 * overload loads a URL with only a callback and no view. displayInLimit takes a starting size and
 * a maximum size, and pause and resume act on a single view.
 */
package cn.oa.android.lib.api;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface IBitmap {

	void clearCache();

	void display(ImageView imageView, String url);

	void display(ImageView imageView, String url, Bitmap loadBitmap);

	void display(ImageView imageView, String url, Bitmap loadBitmap, Bitmap errorBitmap);

	void display(ImageView imageView, String url, int width, int height, boolean isStretch, HttpCallBack callBack);

	void display(ImageView imageView, String url, int width, int height, HttpCallBack callBack);

	void display(ImageView imageView, String url, HttpCallBack callback);

	/**
	 * Loads without a target view; the result is delivered only through the callback.
	 */
	void display(String url, HttpCallBack callback);

	void display(ImageView imageView, String url, int width, int height);

	void display(ImageView imageView, String url, int width, int height, Bitmap loadBitmap, Bitmap errorBitmap);

	void display(ImageView imageView, String url, int width, int height, Bitmap loadBitmap, Bitmap errorBitmap,
			boolean throwError);

	/**
	 * Takes a starting size and a maximum size, together with placeholder and error bitmaps and a
	 * callback.
	 */
	void displayInLimit(ImageView imageView, String url, int startWidth, int startHeight, int maxWidth, int maxHeight,
			Bitmap loadBitmap, Bitmap errorBitmap, HttpCallBack callBack);

	void pause(ImageView imageView);

	void resume(ImageView imageView);
}
