/*
 * Supplies images for Html.fromHtml in an EditText by downloading them over HTTP. getDrawable
 * returns an empty URLDrawable at once and starts an AsyncTask. Its background step fetches the
 * URL and builds a drawable sized against Global.maxWidth. onPostExecute then runs on the UI
 * thread, hands the drawable to the placeholder, and redraws and heightens the EditText. The
 * Global limits must be set before images load.
 */
package cn.oa.android.app.component.editor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.EditText;

import cn.oa.android.app.component.editor.settings.Global;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 解析drawable 图片
 * */
public class URLImageParser implements Html.ImageGetter {

	EditText editText=null;
	public URLImageParser(EditText editText){
		this.editText=editText;
	}

	/**
	 * 从输入流读取图片并按最大宽高缩放
	 **/
	private Bitmap getImage(InputStream is) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			int size = 1;
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, opts);
			opts.inJustDecodeBounds = false;
			// The first pass decoded bounds only, and the sample size comes from the longer side:
			// 2000×1000 with maxWidth 720 gives 2000/720 = 2. Square images are never subsampled,
			// and a zero limit throws and returns null.
			int w = opts.outWidth;
			int h = opts.outHeight;
			if (w > h && w > Global.maxWidth) {
				size = w / Global.maxWidth;
			} else if (h > w && h > Global.maxHeight) {
				size = h / Global.maxHeight;
			}
			opts.inSampleSize = size;
			return BitmapFactory.decodeStream(is, null, opts);
		} catch (Exception e) {
			System.out.println("文件不存在");
			return null;
		}
	}

	private static Drawable getMyDrawable(Bitmap bmp) {
		Drawable d = new BitmapDrawable(bmp);
		int height = bmp.getHeight();
		int width = bmp.getWidth();
		// Width and height are clamped independently, so the aspect ratio is not kept. With
		// maxHeight 900 and maxWidth 720, a 1000×1000 bitmap gets bounds of 690×600.
		int exceptHeight = height > Global.maxHeight ? Global.maxHeight / 3 * 2 : height;
		int exceptWidth = width > Global.maxWidth - 30 ? Global.maxWidth - 30 : width;
		d.setBounds(0, 0, exceptWidth, exceptHeight);
		return d;
	}

	@Override
	public Drawable getDrawable(String source) {
		URLDrawable urlDrawable = new URLDrawable();
		ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask(urlDrawable);
		asyncTask.execute(source);
		// The placeholder has empty bounds until the task finishes.
		return urlDrawable;
	}

	/**
	 * 异步任务
	 * */
	public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
		URLDrawable urlDrawable;
		/**
		 * Set by fetch so that fetchDrawable's finally block can shut the connection down.
		 */
		DefaultHttpClient httpClient;
		public ImageGetterAsyncTask(URLDrawable d){
			this.urlDrawable=d;
		}

		@Override
		protected Drawable doInBackground(String... params) {
			String source = params[0];
			return fetchDrawable(source);
		}

		@Override
		protected void onPostExecute(Drawable result) {
			if(result!=null){
				// Copying the bounds gives the placeholder the downloaded size, and the EditText
				// then grows by the image height.
				urlDrawable.setBounds(result.getBounds());
				urlDrawable.drawable=result;
				editText.invalidate();
				editText.setHeight(editText.getHeight()+result.getIntrinsicHeight());
				editText.setEllipsize(null);
			}
		}
		public Drawable fetchDrawable(String urlString) {
			InputStream is = null;
			try {
				is = fetch(urlString);
				Drawable drawable = Drawable.createFromStream(is, "src");
				//调整图片在editText中显示的大小
				if (drawable.getIntrinsicWidth() > Global.maxWidth) {
				// Wide images get maxWidth−30 and others maxWidth−60, whatever their real width,
				// and the height is always the intrinsic height plus 10. With maxWidth 720, a
				// 1000×400 image gets 690×410 and a 500×300 one gets 660×310.
				drawable.setBounds(
						0,
						0,
						Global.maxWidth - 30,
						drawable.getIntrinsicHeight() + 10);
				} else {
				drawable.setBounds(
						0,
						0,
						Global.maxWidth - 60,
						drawable.getIntrinsicHeight() + 10);
				}
				return drawable;
			} catch (Exception e) {
				// Any failure, including a body that cannot be decoded, yields null, which
				// onPostExecute ignores.
				return null;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
		}

		private InputStream fetch(String urlString) throws MalformedURLException, IOException {
			httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet(urlString);
			HttpResponse response = httpClient.execute(request);
			return response.getEntity().getContent();
		}

		/**
		 * 取得图片并执行缩放
		 **/
		private Bitmap urlToBitmap(String url) throws MalformedURLException,
				IOException {
            Bitmap mBitmap = null;
            DefaultHttpClient httpClient = new DefaultHttpClient();
    		HttpGet get = new HttpGet(url);
    		HttpResponse res = httpClient.execute(get);
    		HttpEntity entity = res.getEntity();

            // The whole body is buffered so it can be decoded twice, once for bounds and once for
            // pixels.
            byte[] content = EntityUtils.toByteArray(entity);
            if (content != null) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = 1;
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(content, 0, content.length, opts);

                opts.inJustDecodeBounds = false;
                opts.inPurgeable = true;

                int size = 1;
                // Same subsampling rule as getImage, based on the longer side.
                if (opts.outWidth > opts.outHeight && opts.outWidth > Global.maxWidth) {
                    size = opts.outWidth / Global.maxWidth;
                }
                else {
                    if (opts.outHeight > opts.outWidth && opts.outHeight > Global.maxHeight) {
                        size = opts.outHeight / Global.maxHeight;
                    }
                }
                opts.inSampleSize = size;
                mBitmap = BitmapFactory.decodeByteArray(content, 0, content.length, opts);
            }
            return mBitmap;
        }
	}
}
