/*
 * Holds the switch's off and on backgrounds, thumb drawable, thumb margin and animation speed;
 * sizes are given in dp and converted with the stored density. getDefault builds green and grey
 * round-rect backgrounds and a 26dp white thumb with a thin border. The setters replace parts
 * afterwards, and SwitchButton reads the package-private getters while measuring and drawing.
 */
package cn.oa.android.support.app.view.switchbutton;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * SwitchButton 的外观配置：开/关背景、滑块、滑块边距（dp）与动画速度。
 */
public class Configuration {

	private static final int DEFAULT_THUMB_SIZE_DP = 26;

	private final float density;
	private Drawable onDrawable;
	private Drawable offDrawable;
	private Drawable thumbDrawable;
	private int thumbMargin;
	/**
	 * Fraction of the full thumb travel moved per animation frame, in hundredths: 6 means 0.06.
	 */
	private int velocity = 6;

	private Configuration(float density) {
		this.density = density;
	}

	public static Configuration getDefault(float density) {
		Configuration configuration = new Configuration(density);
		// Corner radius equals the thumb size in pixels, e.g. 26 * 3 = 78 at density 3.
		float radius = DEFAULT_THUMB_SIZE_DP * density;
		configuration.onDrawable = roundRect(Color.rgb(0x4c, 0xd9, 0x64), radius, 0);
		configuration.offDrawable = roundRect(Color.rgb(0xe5, 0xe5, 0xe5), radius, 0);
		GradientDrawable thumb = roundRect(Color.WHITE, radius, Color.rgb(0xcc, 0xcc, 0xcc));
		thumb.setSize((int) (DEFAULT_THUMB_SIZE_DP * density), (int) (DEFAULT_THUMB_SIZE_DP * density));
		configuration.thumbDrawable = thumb;
		configuration.thumbMargin = (int) (2 * density);
		return configuration;
	}

	private static GradientDrawable roundRect(int color, float radius, int strokeColor) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(radius);
		// A zero color means no border; only the default thumb passes a border color.
		if (strokeColor != 0) {
			drawable.setStroke(1, strokeColor);
		}
		return drawable;
	}

	/**
	 * @param offDrawable 关闭时的背景
	 * @param onDrawable  打开时的背景
	 */
	public void setBackDrawable(Drawable offDrawable, Drawable onDrawable) {
		// 绘制时会改透明度，mutate 避免影响同一资源的其他实例
		this.offDrawable = offDrawable == null ? null : offDrawable.mutate();
		this.onDrawable = onDrawable == null ? null : onDrawable.mutate();
	}

	public void setThumbDrawable(Drawable thumbDrawable) {
		this.thumbDrawable = thumbDrawable == null ? null : thumbDrawable.mutate();
	}

	public void setThumbMargin(int marginDp) {
		// Converted once here, e.g. 4dp at density 2.5 gives 10px; fractions are truncated.
		this.thumbMargin = (int) (marginDp * density);
	}

	public void setVelocity(int velocity) {
		this.velocity = velocity;
	}

	float getDensity() {
		return density;
	}

	Drawable getOnDrawable() {
		return onDrawable;
	}

	Drawable getOffDrawable() {
		return offDrawable;
	}

	Drawable getThumbDrawable() {
		return thumbDrawable;
	}

	int getThumbMargin() {
		return thumbMargin;
	}

	int getVelocity() {
		return velocity;
	}

	int getDefaultThumbSize() {
		return (int) (DEFAULT_THUMB_SIZE_DP * density);
	}
}
