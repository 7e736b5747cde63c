package cn.oa.android.support.app.formwizard.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.view.WindowManager;

public class ImageUtils
{
	/**
	 * sizeOf is overridden, so the limit of 10,000,000 counts bytes, not entries.
	 */
	private static LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(10 * 1000 * 1000)
	{
		@Override
		protected int sizeOf(String key, Bitmap value)
		{
			return value.getRowBytes() * value.getHeight();
		}
	};

	public static int getDeviceWidth(Context context)
	{
		WindowManager w = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));

		return w.getDefaultDisplay().getWidth();
	}

	/**
	 * Returns a power of two that keeps the decoded image at least as large as requested. For
	 * example, 4000x3000 with a request of 1000x750 gives halves of 2000x1500. The loop gives 2,
	 * since 1000 > 1000 fails, so the image decodes to 2000x1500.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth)
		{

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth)
			{
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	public static Bitmap loadBitmapFromFile(String filePath, int reqWidth, int reqHeight)
	{
		// The key includes the requested size, so one file at two sizes is cached twice.
		String filterKey = filePath + ":" + reqWidth + ":" + reqHeight;

		Bitmap bmp = bitmapCache.get(filterKey);
		if (bmp != null)
			return bmp;

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The bounds-only pass fills outWidth/outHeight without allocating pixels.
		BitmapFactory.decodeFile(filePath, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		bmp = BitmapFactory.decodeFile(filePath, options);

		// If decoding fails, bmp is null and is not cached, since LruCache.put rejects a null
		// value.
		if (bmp != null)
			bitmapCache.put(filterKey, bmp);
		return bmp;
	}
}
