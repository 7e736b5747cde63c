/*
 * Stacks two full-size children in a FrameLayout. Underneath is an ImageView whose background
 * shows the default user icon; on top is a View with the head_pic_bg background. setImageView and
 * changeBgDrawable swap those backgrounds, and getImageView exposes the ImageView.
 */
package cn.oa.android.support.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.oa.android.support.app.R;

/**
 * 头像图片View
 * 
 */

public class HeadImageView extends FrameLayout {
	private View backgroundView;
	private ImageView headImage;
	private LayoutParams headLayoutParams;

	public HeadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		headImage = new ImageView(context);
		// 保持图片比例，根据View的大小截取部分图片
		headImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// One params object, MATCH_PARENT both ways, is shared by both children so they cover the
		// same area.
		headLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(headImage, headLayoutParams);

		backgroundView = new View(context);
		int defaultBg = R.drawable.ico_int_user_default;
		backgroundView.setBackgroundResource(R.drawable.head_pic_bg);
		addView(backgroundView, headLayoutParams);
		headImage.setBackgroundResource(defaultBg);
	}

	/**
	 * 换背景
	 */
	public void changeBgDrawable(int drawableRid) {
		backgroundView.setBackgroundResource(drawableRid);
	}

	/**
	 * 获取头像
	 * 
	 * @return
	 */
	public ImageView getImageView() {
		return headImage;
	}

	/**
	 * 恢复默认背景和图像
	 */
	public void reset() {
		// The top layer gets head_pic_bg, the same as the constructor sets, so reset restores the
		// first look.
		backgroundView.setBackgroundResource(R.drawable.head_pic_bg);
		// Only backgrounds are reset; image content set through getImageView stays.
		headImage.setBackgroundResource(R.drawable.ico_int_user_default);
	}

	/**
	 * 换图片
	 */
	public void setImageView(int drawableRid) {
		// CENTER_CROP does not apply here, because this sets the background rather than the image
		// content.
		headImage.setBackgroundResource(drawableRid);
	}

}
