/*
 * Editable text field that inserts images named by content URI as inline image spans and shares
 * vertical drags with its parent. insert wraps the URI in an img tag between line breaks and
 * parses it with an ImageGetter. That ImageGetter reads through the ContentResolver, subsamples
 * against the Global limits and clamps the bounds. On a drag, the scroll position reported by
 * arrivedEnd decides whether the parent may take the gesture.
 */
package cn.oa.android.app.component.editor.view;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.io.IOException;
import java.io.InputStream;

import cn.oa.android.app.component.editor.settings.Global;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.formwizard.customviews.MaterialEditText;

public class EditImageText extends MaterialEditText {

	private static final int SCROLL_SLOP = 5;
	private static final int NOT_SCROLLABLE = -1;
	private static final int ARRIVED_TOP = 0;
	private static final int IN_MIDDLE = -2;
	private static final int ARRIVED_BOTTOM = -3;
	
	private float lastTouchY = 0;

	private ContentResolver contentResolver;
	private Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			try {
				Uri uri = Uri.parse(source);
				return getMyDrawable(getimage(contentResolver, uri));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			// Any failure, including an unreadable URI, gives a null drawable.
			return null;
		}
	};

	public EditImageText(Context context, AttributeSet attrs) {
		super(context, attrs);
		contentResolver = context.getContentResolver();
	}

	private int arrivedEnd() {
		int curp = getScrollY();
		// The scroll range is the text height minus the inner view height. A layout of 1200 in a
		// 500 view with paddings of 20 and 20 gives 740, so a scrollY of 740 counts as the bottom.
		int scrollRange = getLayout().getHeight()
		                  - (getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom());
		if (scrollRange <= 0) {
			return NOT_SCROLLABLE;
		}
		// The top is checked first, and since the range is positive here, top and bottom cannot
		// both hold.
		if (curp == 0) {
			return ARRIVED_TOP;
		}
		if (curp == scrollRange) {
			return ARRIVED_BOTTOM;
		}
		return IN_MIDDLE;
	}

	private static Drawable getMyDrawable(Bitmap bmp) {
		Drawable d = new BitmapDrawable(bmp);
		int height = bmp.getHeight();
		int width = bmp.getWidth();
		int exceptHeight = height > Global.maxHeight ? Global.maxHeight / 3 * 2 : height;
		int exceptWidth = width > Global.maxWidth - 30 ? Global.maxWidth - 30 : width;
		d.setBounds(0, 0, exceptWidth, exceptHeight);
		return d;
	}

	private Bitmap getimage(ContentResolver cr, Uri uri) {
		Bitmap bmp = null;
		InputStream in = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			in = cr.openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			// The bounds-only stream is closed, and a fresh one is opened below for the real
			// decode.
			in.close();
			opts.inJustDecodeBounds = false;
			int h = opts.outHeight;
			int w = opts.outWidth;
			int size = 1;
			// A 3000×2000 photo with maxWidth 1000 gets an inSampleSize of 3, while images with
			// equal sides are never subsampled.
			if (w > h && w > Global.maxWidth) {
				size = w / Global.maxWidth;
			} else if (h > w && h > Global.maxHeight) {
				size = h / Global.maxHeight;
			}
			System.out.println("scale" + size);
			opts.inSampleSize = size;
			in = cr.openInputStream(uri);
			bmp = BitmapFactory.decodeStream(in, null, opts);
		} catch (Exception e) {
			System.out.println("文件不存在");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
		return bmp;
	}

	public void insert(final String filename) {
		int curp = getSelectionStart();
		// Inserts at the selection start, and the line breaks put the image on its own line.
		getEditableText().insert(curp,
				Html.fromHtml("<br/><img src='"
						+ filename + "'/><br/>", imageGetter, null));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float currentY = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchY = currentY;
				break;
			case MotionEvent.ACTION_MOVE:
				float dis = currentY - lastTouchY;
				boolean block = true;
				// Drags within the slop always block the parent.
				if (Math.abs(dis) > SCROLL_SLOP) {
					int flag = arrivedEnd();
					Logger.getLogger().e("dy: " + dis + " offset: " + flag);
					if (flag == NOT_SCROLLABLE) { // 自身不可滚动
						block = false;
					} else if (dis > 0) { // 向下滑动
						// Dragging down releases the parent only at the top and dragging up only
						// at the bottom, while a field that cannot scroll always releases.
						if (flag != ARRIVED_BOTTOM && flag != IN_MIDDLE) {
							block = false;
						}
					} else if (dis < 0) { // 向上滑动
						if (flag != ARRIVED_TOP && flag != IN_MIDDLE) {
							block = false;
						}
					}
				}
				getParent().requestDisallowInterceptTouchEvent(block);
				break;
			default:
				break;
		}
		return super.onTouchEvent(event);
	}

}
