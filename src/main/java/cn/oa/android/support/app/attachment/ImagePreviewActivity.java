/*
 * Shows one image, given by the "path" extra, in a touch-zoomable URL image view. A back button
 * finishes the screen. An optional corner icon, turned on by "rightbottom_icon", posts
 * ClickEvent(1) on the app-wide event bus. Leaving the screen clears the app's shared bitmap
 * cache.
 */
package cn.oa.android.support.app.attachment;

import android.view.View;
import android.widget.ImageView;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.event.ClickEvent;
import cn.oa.android.support.app.view.TouchView.UrlTouchImageView;

/**
 * <p>
 * description:图片预览的Activity，用UrlTouchImageView来显示
 */
public class ImagePreviewActivity extends ActivityBase {
	private UrlTouchImageView imageView;
	private String imagePath;
	boolean showRightBottomIcon;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the app-wide FinalBitmap cache, not just this screen's image.
		AppContextBase.getInstance().getFinalBitmap().clearCache();
	}

	@Override
	public void onFindViews() {
		imageView = (UrlTouchImageView) findViewById(R.id.imgView);
	}

	@Override
	public void onPostLoad() {
		logger.d("ActivityBase", "onPostLoad#url#" + imagePath);
		imageView.setUrl(imagePath);
	}

	@Override
	public void onPreLoad() {
		imagePath = getIntent().getStringExtra("path");
		// Defaults to false, which keeps the corner icon hidden.
		showRightBottomIcon = getIntent().getBooleanExtra("rightbottom_icon", false);
	}

	@Override
	public void onSetContentView() {
		setContentView(R.layout.oa_activity_image_preview);
	}

	@Override
	public void onSetListensers() {
		findViewById(R.id.previewBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ImageView recentIconView = (ImageView) findViewById(R.id.ivRecentListIcon);
		recentIconView.setVisibility(showRightBottomIcon ? View.VISIBLE : View.GONE);
		recentIconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only posts the event; whatever reacts to ClickEvent(1) is subscribed on the
				// shared bus.
				AppContextBase.getInstance().getEventBus().post(new ClickEvent(1));
			}
		});
	}
}
