/*
 * Static factories build Android views in code and attach layout parameters, text, images,
 * padding, gravity or colour to them. Most of them use LinearLayout.LayoutParams, so the views
 * expect a LinearLayout parent. Many overloads chain: a simpler overload creates the view, and a
 * fuller one adds a setting or replaces its layout parameters, so the last setLayoutParams call
 * decides the final size, weight and margins. Each int[] of margins or paddings is read as left,
 * top, right, bottom and must hold at least four entries. The line helpers return thin separators,
 * most of them filled with gray_eeeeee.
 */
package cn.oa.android.app.component.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.util.ViewUtil;

public class GeneratorForView {

	/**
	 * With margins the params come from generateLayoutParams; the two-size overload below sets
	 * plain LinearLayout params with no margins.
	 */
	public static CheckBox generateCheckBox(Context context, int width,
			int height, int[] margins) {
		CheckBox cb = new CheckBox(context);
		cb.setLayoutParams(generateLayoutParams(width, height, margins));
		return cb;
	}

	public static CheckBox generateCheckBox(Context context, int width,
			int height) {
		CheckBox cb = new CheckBox(context);
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		cb.setLayoutParams(params);
		return cb;
	}

	public static EditText generateEditText(Context context, int width,
			int height, float weight, int[] margins, int[] paddings,
			int inputType) {
		EditText et = new EditText(context);
		et.setLayoutParams(generateLayoutParams(width, height, weight, margins));
		// paddings is read in setPadding order (left, top, right, bottom), while margins and
		// weight go into the params built by generateLayoutParams.
		et.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
		et.setInputType(inputType);
		return et;

	}

	public static ImageView generateImageView(Context context, int width,
			int height, int[] margins) {
		ImageView iv = new ImageView(context);
		iv.setLayoutParams(generateLayoutParams(width, height, margins));
		return iv;

	}

	public static ImageView generateImageView(Context context, int width,
			int height) {
		ImageView iv = new ImageView(context);
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		iv.setLayoutParams(params);
		return iv;
	}

	public static ImageView generateImageView(Context context, int width,
			int height, int imageResourceId) {
		// Passes zero margins to reach the margin-taking overload, then sets the drawable
		// resource.
		ImageView iv = generateImageView(context, width, height, new int[]{0, 0, 0, 0});
		iv.setImageResource(imageResourceId);
		return iv;
	}

	public static ImageView generateImageView(Context context, int width,
			int height, int imageResourceId, int[] margins) {
		ImageView iv = generateImageView(context, width, height, margins);
		iv.setImageResource(imageResourceId);
		return iv;
	}

	public static ImageView generateImageView(Context context, int width,
			int height, Bitmap b, int[] margins) {
		ImageView iv = generateImageView(context, width, height, margins);
		iv.setImageBitmap(b);
		return iv;
	}

	/**
	 * Width and height are pixels or the platform's -1/-2 size constants; e.g. width 0 with weight
	 * 1 in a horizontal LinearLayout takes a share of the spare width, and margins are applied
	 * unconverted.
	 */
	public static ViewGroup.LayoutParams generateLayoutParams(int width,
			int height, float weight, int[] margins) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width, height, weight);
		params.setMargins(margins[0], margins[1], margins[2], margins[3]);
		return params;
	}

	public static ViewGroup.LayoutParams generateLayoutParams(int width,
			int height, int[] margins) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		params.setMargins(margins[0], margins[1], margins[2], margins[3]);
		return params;
	}

	/**
	 * Defaults to full width, content height and horizontal orientation, with no margins or
	 * padding.
	 */
	public static LinearLayout generateLinearLayout(Context context) {
		LinearLayout layout = new LinearLayout(context);
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		return layout;
	}

	public static LinearLayout generateLinearLayout(Context context, int width,
			int height, float weight, int orientation, int gravity) {
		LinearLayout layout = generateLinearLayout(context, width, height,
				orientation, gravity);
		// Replaces the unweighted params set by the gravity overload, keeping its orientation and
		// gravity and adding only the weight.
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(width,
				height, weight);
		layout.setLayoutParams(params);
		return layout;
	}

	public static LinearLayout generateLinearLayout(Context context, int width,
			int height, int orientation) {
		LinearLayout layout = new LinearLayout(context);
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		layout.setLayoutParams(params);
		layout.setOrientation(orientation);
		return layout;
	}

	public static LinearLayout generateLinearLayout(Context context, int width,
			int height, int orientation, int gravity) {
		LinearLayout layout = generateLinearLayout(context, width, height,
				orientation);
		layout.setGravity(gravity);
		return layout;
	}

	public static LinearLayout generateLinearLayout(Context context, int width,
			int height, int orientation, int[] paddings) {
		LinearLayout layout = generateLinearLayout(context, width, height,
				orientation);
		layout.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
		return layout;
	}

	/**
	 * Sets the background, then replaces the params from the orientation overload with
	 * margin-bearing ones of the same size.
	 */
	public static LinearLayout generateLinearLayout(Context context, int width,
			int height, int orientation, Drawable background, int[] margins) {
		LinearLayout layout = generateLinearLayout(context, width, height,
				orientation);
		layout.setBackgroundDrawable(background);
		layout.setLayoutParams(generateLayoutParams(width, height, margins));
		return layout;
	}

	public static RadioButton generateRadioButton(Context context, int width,
			int height) {
		RadioButton rb = new RadioButton(context);
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		rb.setLayoutParams(params);
		return rb;
	}

	public static TextView generateTextView(Context context, int style,
			int width, int height, CharSequence text) {
		TextView tv = new TextView(context);
		// Only the style's text appearance attributes apply here; the size comes from the params
		// set next.
		tv.setTextAppearance(context, style);
		tv.setText(text);
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		tv.setLayoutParams(params);
		return tv;
	}

	/**
	 * Delegates to the int-gravity overload, then swaps its plain params for weighted ones.
	 */
	public static TextView generateTextView(Context context, int style,
			int width, int height, CharSequence text, float weight, int gravity) {
		TextView textView = generateTextView(context, style, width, height,
				text, gravity);
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(width,
				height, weight);
		textView.setLayoutParams(params);
		return textView;
	}

	/**
	 * Same as the weighted overload, except the replacing params also carry margins.
	 */
	public static TextView generateTextView(Context context, int style,
			int width, int height, CharSequence text, float weight, int gravity,
			int[] margins) {
		TextView textView = generateTextView(context, style, width, height,
				text, gravity);
		ViewGroup.LayoutParams params = generateLayoutParams(width, height,
				weight, margins);
		textView.setLayoutParams(params);
		return textView;
	}

	public static TextView generateTextView(Context context, int style,
			int width, int height, CharSequence text, int gravity) {
		TextView tv = generateTextView(context, style, width, height, text);
		tv.setGravity(gravity);
		return tv;
	}

	/**
	 * backgroundResourceId must name a colour resource, because it is resolved through getColor
	 * and set as a solid colour; gravity comes before paddings here but after them in the delegate
	 * call.
	 */
	public static TextView generateTextView(Context context, int style,
			int width, int height, CharSequence text, int gravity,
			int[] paddings, int backgroundResourceId) {
		TextView textView = generateTextView(context, style, width, height,
				text, paddings, gravity);
		textView.setBackgroundColor(context.getResources().getColor(
				backgroundResourceId));
		return textView;
	}

	/**
	 * Adds padding after the text and params, with no gravity.
	 */
	public static TextView generateTextView(Context context, int style,
			int width, int height, CharSequence text, int[] paddings) {
		TextView textView = generateTextView(context, style, width, height,
				text);
		textView.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
		return textView;
	}

	/**
	 * Takes paddings before gravity, the reverse of the coloured overload above.
	 */
	public static TextView generateTextView(Context context, int style,
			int width, int height, CharSequence text, int[] paddings, int gravity) {
		TextView textView = generateTextView(context, style, width, height,
				text, gravity);
		textView.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
		return textView;
	}

	/**
	 * 得到一条横线
	 * 
	 * @param context
	 * @return
	 */
	public static View getDashedLine(Context context) {
		// Full width with a height of 0.5 passed through ViewUtil.dip2px, using plain ViewGroup
		// params with no margins; the look comes from CustomDashedLine.
		CustomDashedLine dashed = new CustomDashedLine(context);
		ViewGroup.LayoutParams lineLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewUtil.dip2px(context,
						0.5f));
		dashed.setLayoutParams(lineLayoutParams);
		return dashed;
	}

	/**
	 * 得到一条横线
	 * 
	 * @param context
	 * @return
	 */
	public static View getLine(Context context) {
		// The same full-width, 0.5-high strip, but as a plain View filled with gray_eeeeee;
		// DialogCreator places these between menu items.
		View line = new View(context);
		ViewGroup.LayoutParams lineParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewUtil.dip2px(context,
						0.5f));
		line.setLayoutParams(lineParams);
		line.setBackgroundColor(context.getResources().getColor(
				 R.color.gray_eeeeee));
		return line;
	}

	/**
	 * 得到一条竖线
	 * 
	 * @param context
	 * @return
	 */
	public static View getVerticalLine(Context context) {
		// The vertical counterpart: 0.5 wide through ViewUtil.dip2px and full height, with no
		// margins.
		View line = new View(context);
		ViewGroup.LayoutParams lineParams = new ViewGroup.LayoutParams(ViewUtil.dip2px(
				context, 0.5f), ViewGroup.LayoutParams.FILL_PARENT);
		line.setLayoutParams(lineParams);
		line.setBackgroundColor(context.getResources().getColor(
				 R.color.gray_eeeeee));
		return line;
	}

	/**
	 * 得到一条横线
	 * 
	 * @param context
	 * @return
	 */
	public static View getLine(Context context, float size, int[] margins) {
		// The height is size passed through ViewUtil.dip2px, while margins are used as given; e.g.
		// size 1 with margins {15,0,15,0} gives a line inset 15 pixels at each side.
		View line = new View(context);
		ViewGroup.LayoutParams lineParams = generateLayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewUtil.dip2px(context, size), margins);
		line.setLayoutParams(lineParams);
		line.setBackgroundColor(context.getResources().getColor(
				 R.color.gray_eeeeee));
		return line;
	}

	/**
	 * 得到一条横线
	 * 
	 * @param context
	 * @return
	 */
	public static View getLine(Context context, int[] margins) {
		// Same as the size overload, with the size fixed at 0.5.
		View line = new View(context);
		ViewGroup.LayoutParams lineParams = generateLayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewUtil.dip2px(context, 0.5f), margins);
		line.setLayoutParams(lineParams);
		line.setBackgroundColor(context.getResources().getColor(
				 R.color.gray_eeeeee));
		return line;
	}
}
