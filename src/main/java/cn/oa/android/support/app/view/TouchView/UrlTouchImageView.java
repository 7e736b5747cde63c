package cn.oa.android.support.app.view.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.oa.android.support.app.view.photoview.PhotoView;

/**
 * 按地址（网络地址或本地路径）加载并显示一张可缩放的图片，加载中显示进度圈。
 */
public class UrlTouchImageView extends FrameLayout {

	private final PhotoView imageView;
	private final ProgressBar progressBar;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Latest address given to setUrl; the main-thread callback compares against it to ignore
	 * results from superseded loads.
	 */
	private String url;

	public UrlTouchImageView(Context context) {
		this(context, null);
	}

	public UrlTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView = new PhotoView(context);
		addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		progressBar = new ProgressBar(context);
		addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		progressBar.setVisibility(GONE);
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setUrl(final String imageUrl) {
		this.url = imageUrl;
		// Null or empty address shows the placeholder at once and starts no thread.
		if (imageUrl == null || imageUrl.length() == 0) {
			progressBar.setVisibility(GONE);
			imageView.setImageResource(android.R.drawable.ic_menu_report_image);
			return;
		}
		progressBar.setVisibility(VISIBLE);
		// Decode budget is the longer screen side, e.g. 1920 on a 1080x1920 screen; load keeps
		// each decoded side within twice that.
		final int maxSize = Math.max(getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(imageUrl, maxSize);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A newer setUrl call replaced the address, so this older result is
						// discarded and the spinner shown by the newer call stays up.
						if (!imageUrl.equals(url)) {
							return;
						}
						progressBar.setVisibility(GONE);
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else {
							imageView.setImageResource(android.R.drawable.ic_menu_report_image);
						}
					}
				});
			}
		}, "UrlTouchImageView").start();
	}

	/**
	 * Returns the image downsampled by a power of two, or null if any exception or out-of-memory
	 * error occurs while reading or decoding.
	 */
	private static Bitmap load(String imageUrl, int maxSize) {
		try {
			if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
				HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(30000);
				InputStream in = connection.getInputStream();
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
					byte[] data = out.toByteArray();
					BitmapFactory.Options options = new BitmapFactory.Options();
					// First pass reads only the image dimensions, so the sample factor is chosen
					// without allocating pixels.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeByteArray(data, 0, data.length, options);
					int sample = 1;
					// Doubles the sample until both sides fit within 2*maxSize: for 8000x6000 with
					// maxSize 1920, 8000 > 3840 gives 2, 4000 > 3840 gives 4, and 2000x1500 then
					// fits.
					while (options.outWidth / sample > maxSize * 2 || options.outHeight / sample > maxSize * 2) {
						sample *= 2;
					}
					options.inJustDecodeBounds = false;
					options.inSampleSize = sample;
					return BitmapFactory.decodeByteArray(data, 0, data.length, options);
				} finally {
					in.close();
					connection.disconnect();
				}
			}
			String path = imageUrl.startsWith("file://") ? imageUrl.substring("file://".length()) : imageUrl;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			while (options.outWidth / sample > maxSize * 2 || options.outHeight / sample > maxSize * 2) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			return BitmapFactory.decodeFile(path, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
