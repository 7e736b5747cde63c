/*
 * Keeps the names of small emoticons, which go inside text, and big ones, which are sent alone,
 * plus one lookup map from each name to a drawable. It also turns bracketed names inside text into
 * image spans. The public Text2Expression variants only pick pixel sizes and a span type, then
 * call replace, which calls init to fill the map on first use. Every small name maps to the same
 * drawable and every big name to another, because each icon array repeats one resource.
 */
package cn.oa.android.app.component.view.toolkit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.view.ChatLayImageSpan;
import cn.oa.android.app.component.view.ChatLayImageSpanEx;

import java.util.HashMap;
import java.util.Map;

/**
 * 表情数据:小表情(可插入文字中)与大表情(单独发送)的名称、图标,以及把文字中的表情名称转为图片.
 */
public class ExpressionData {

	public static String[] smallExpressionNames = { "[微笑]", "[开心]", "[大笑]", "[偷笑]", "[害羞]", "[调皮]",
			"[得意]", "[酷]", "[惊讶]", "[疑问]", "[思考]", "[发呆]", "[难过]", "[流泪]", "[大哭]", "[生气]",
			"[发怒]", "[委屈]", "[困]", "[睡]", "[晕]", "[再见]", "[赞]", "[握手]" };

	public static String[] bigExpressionNames = { "[//开心]", "[//大笑]", "[//鼓掌]", "[//加油]", "[//点赞]",
			"[//难过]", "[//生气]", "[//疑问]", "[//晚安]", "[//谢谢]" };

	/**
	 * Static fields are initialised in order, so the name arrays must be declared above these;
	 * init reads both arrays of a pair with one index, so their lengths must match.
	 */
	public static Integer[] smallExpressionIcons = icons(smallExpressionNames.length, R.drawable.components_expression_small);

	public static Integer[] bigExpressionIcons = icons(bigExpressionNames.length, R.drawable.components_expression_big);

	private static final Map<String, Integer> ICONS = new HashMap<String, Integer>();

	private static Integer[] icons(int count, int icon) {
		Integer[] icons = new Integer[count];
		for (int i = 0; i < count; i++) {
			icons[i] = icon;
		}
		return icons;
	}

	/**
	 * 建立表情名称与图标的对应
	 */
	public static synchronized void init() {
		// A filled map means setup has already run; synchronized makes concurrent first calls run
		// one after another.
		if (!ICONS.isEmpty()) {
			return;
		}
		for (int i = 0; i < smallExpressionNames.length; i++) {
			ICONS.put(smallExpressionNames[i], smallExpressionIcons[i]);
		}
		for (int i = 0; i < bigExpressionNames.length; i++) {
			ICONS.put(bigExpressionNames[i], bigExpressionIcons[i]);
		}
	}

	/**
	 * 表情名称对应的图标,不是表情名称时返回null
	 */
	public static Integer getIconIDByNames(String name) {
		init();
		// Example: "[微笑]" returns the small icon, while "微笑" without brackets returns null.
		return name == null ? null : ICONS.get(name);
	}

	/**
	 * 整段文字是否为一个大表情
	 */
	public static boolean isBigExpressionName(String name) {
		if (name == null) {
			return false;
		}
		for (String big : bigExpressionNames) {
			if (big.equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 把文字中的表情名称转为图片,isBig为true时按大表情尺寸显示
	 */
	public static SpannableStringBuilder Text2Expression(Context context, String text, boolean isBig) {
		int size = context.getResources().getDimensionPixelSize(
				isBig ? R.dimen.big_expression_width : R.dimen.expression_width);
		return replace(context, text, size, size, false);
	}

	/**
	 * 文字控件(输入框等)中的文字转为表情,图片随控件文字大小
	 */
	public static SpannableStringBuilder Text2Expression(Context context, TextView textView, String text) {
		// Example: a text size of 20 pixels gives square images of 28 pixels.
		int size = (int) (textView.getTextSize() * 1.4f);
		return replace(context, text, size, size, true);
	}

	/**
	 * 聊天消息中的文字转为表情
	 */
	public static SpannableStringBuilder Text2ExpressionIm(Context context, String text, boolean isBig) {
		// Passes straight through, so chat text uses the same sizing as Text2Expression.
		return Text2Expression(context, text, isBig);
	}

	/**
	 * 不区分类型:大表情按大尺寸、小表情按小尺寸显示
	 */
	public static SpannableStringBuilder Text2ExpressionIgnoreType(Context context, String text) {
		int small = context.getResources().getDimensionPixelSize(R.dimen.expression_width);
		int big = context.getResources().getDimensionPixelSize(R.dimen.big_expression_width);
		return replace(context, text, small, big, false);
	}

	private static SpannableStringBuilder replace(Context context, String text, int smallSize, int bigSize,
			boolean forEdit) {
		// Null text gives an empty builder instead of an exception.
		SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
		if (text == null) {
			return builder;
		}
		init();
		int index = 0;
		// Each '[' is paired with the first ']' after it; once no ']' is left, the rest of the
		// text cannot contain a name.
		while ((index = text.indexOf('[', index)) >= 0) {
			int end = text.indexOf(']', index);
			if (end < 0) {
				break;
			}
			String name = text.substring(index, end + 1);
			Integer icon = ICONS.get(name);
			if (icon != null) {
				// A big name such as "[//开心]" gets bigSize; in Text2Expression both sizes are
				// equal, so the choice only matters in Text2ExpressionIgnoreType.
				int size = isBigExpressionName(name) ? bigSize : smallSize;
				Drawable drawable = context.getResources().getDrawable(icon);
				drawable.setBounds(0, 0, size, size);
				ImageSpan span = forEdit ? new ChatLayImageSpanEx(drawable)
						: new ChatLayImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
				builder.setSpan(span, index, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// After a match, scanning resumes past the ']' so that matched names never
				// overlap.
				index = end + 1;
			} else {
				// On a miss the scan moves on by one character only, so "[[微笑]" still finds the
				// inner name starting at the second bracket.
				index++;
			}
		}
		return builder;
	}
}
