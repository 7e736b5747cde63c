/*
 * Looks up this app's resource ids by resource name and type through Resources.getIdentifier,
 * searching the calling context's own package. Each lookup returns 0 when no resource of that name
 * and type exists. resolveTheme either returns a given resource id or resolves a theme attribute
 * to the resource id it points to.
 */
package cn.oa.android.support.app.util;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.util.TypedValue;

/**
 * 资源id获取类。 如{@link #getStringId(Context, String) getStringId(Context, "app_name")}
 */
public class ResourceUtil extends CornerUtils {

	/**
	 * 获取色值id
	 */
	public static int getColorId(Context context, String name) {
		// name is the bare resource name, for example "app_name" rather than "R.string.app_name";
		// a miss returns 0.
		return context.getResources().getIdentifier(name, "color",
				context.getPackageName());
	}

	/**
	 * 获取图片id
	 */
	public static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable",
				context.getPackageName());
	}

	/**
	 * 获取id属性id
	 */
	public static int getId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id",
				context.getPackageName());
	}

	/**
	 * 获取布局id
	 */
	public static int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout",
				context.getPackageName());
	}

	/**
	 * 获取字符串id <br />
	 * 如 getStringId(context, "app_name")
	 */
	public static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string",
				context.getPackageName());
	}

	/**
	 * 获取样式id
	 */
	public static int getStyleId(Context context, String name) {
		return context.getResources().getIdentifier(name, "style",
				context.getPackageName());
	}

	/**
	 * 根据主题id，获取对应的值id<br/>
	 * 如果resId>=0x01000000，则直接返回resId<br/>
	 * @param styleableResId 要解析的主题属性id
	 * @param resId 资源id
	 */
	public static int resolveTheme(Context context, int styleableResId, int resId) {
		// Any resId at or above 0x01000000 is returned unchanged; below it, for example 0, the
		// theme attribute decides the result.
		if (resId >= 0x01000000) {
			return resId;
		}
		TypedValue typedValue = new TypedValue();
		Theme theme = context.getTheme();
		theme.resolveAttribute(styleableResId, typedValue, true);
		// A fresh TypedValue has resourceId 0, so an attribute the theme cannot resolve yields 0.
		return typedValue.resourceId;
	}
}
