/*
 * Static helpers for a form wizard: attaching validators to Material text fields from a
 * FieldInfo's rule entries, copying a key-to-value map into the fields of a JsonFormInfo, and
 * reading a BaseInfo object's fields into a name-to-text map through their public getters by
 * reflection. The map from getFieldsFormModel has the same String-to-String shape, keyed by name,
 * that addToJsonFormInfo reads. The remaining methods build views: tagged text views, margin
 * layout params, one-pixel dividers, and a dp-to-pixel conversion.
 */
package cn.oa.android.support.app.formwizard.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.formwizard.customviews.MaterialEditText;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.JsonFormInfo;
import cn.oa.android.support.app.formwizard.infos.StepInfo;
import cn.oa.android.support.app.formwizard.infos.ValidInfo;
import cn.oa.android.support.app.formwizard.validators.RequiredValidator;
import cn.oa.android.support.app.formwizard.validators.edittext.MaxLengthValidator;
import cn.oa.android.support.app.formwizard.validators.edittext.MinLengthValidator;
import cn.oa.android.support.app.formwizard.validators.edittext.RegexpValidator;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormUtils
{
	public static final String FONT_ROBOTO_BOLD = "font/Roboto-Bold.ttf";
	public static final String FONT_ROBOTO_REGULAR = "font/Roboto-Regular.ttf";

	public static final int MATCH_PARENT = LinearLayout.LayoutParams.MATCH_PARENT;
	public static final int WRAP_CONTENT = LinearLayout.LayoutParams.WRAP_CONTENT;

	/**
	 * Adds one validator per enabled rule in the order required, regex, email, url, numeric, and
	 * returns the same view for chaining. Flag rules are enabled only when their value is "true"
	 * in any letter case, while the regex rule is enabled by any non-empty pattern; a null rule
	 * object or empty value adds nothing. Email and URL checks reuse the patterns from
	 * android.util.Patterns.
	 */
	public static MaterialTextView addValidators(MaterialTextView editText, FieldInfo fieldInfo)
	{

		if (fieldInfo.getV_required() != null)
		{
			String required = fieldInfo.getV_required().getValue();
			if (!TextUtils.isEmpty(required) && Boolean.TRUE.toString().equalsIgnoreCase(required))
			{
				editText.addValidator(new RequiredValidator(fieldInfo.getV_required().getErr()));
			}
		}

		if (fieldInfo.getV_regex() != null)
		{
			String regexp = fieldInfo.getV_regex().getValue();

			if (!TextUtils.isEmpty(regexp))
			{
				editText.addValidator(new RegexpValidator(fieldInfo.getV_regex().getErr(), regexp));
			}
		}

		if (fieldInfo.getV_email() != null)
		{
			String email = fieldInfo.getV_email().getValue();

			if (!TextUtils.isEmpty(email) && Boolean.TRUE.toString().equalsIgnoreCase(email))
			{
				editText.addValidator(new RegexpValidator(fieldInfo.getV_email().getErr(),
						Patterns.EMAIL_ADDRESS.toString()));
			}
		}

		if (fieldInfo.getV_url() != null)
		{
			String url = fieldInfo.getV_url().getValue();
			if (!TextUtils.isEmpty(url) && Boolean.TRUE.toString().equalsIgnoreCase(url))
			{
				editText.addValidator(new RegexpValidator(fieldInfo.getV_url().getErr(), Patterns.WEB_URL.toString()));
			}
		}

		if (fieldInfo.getV_numeric() != null)
		{
			String numeric = fieldInfo.getV_numeric().getValue();

			if (!TextUtils.isEmpty(numeric) && Boolean.TRUE.toString().equalsIgnoreCase(numeric))
			{
				editText.addValidator(new RegexpValidator(fieldInfo.getV_numeric().getErr(), "[0-9]+"));
			}
		}

		return editText;
	}

	/**
	 * Same rule handling as the MaterialTextView overload, plus min and max length rules.
	 * minLength and maxLength are defaults that a non-empty length rule overrides, and the
	 * resulting pair is pushed to the view's character counter whether or not any length rule
	 * exists. A non-numeric length value makes Integer.parseInt throw NumberFormatException, which
	 * is not caught here.
	 */
	public static MaterialEditText addValidators(MaterialEditText editText, FieldInfo fieldInfo, int minLength,
			int maxLength)
	{

		if (fieldInfo.getV_required() != null)
		{
			String required = fieldInfo.getV_required().getValue();
			if (!TextUtils.isEmpty(required) && Boolean.TRUE.toString().equalsIgnoreCase(required))
			{
				editText.addValidator(new RequiredValidator(fieldInfo.getV_required().getErr()));
			}
		}

		if (fieldInfo.getV_min_length() != null)
		{
			String min = fieldInfo.getV_min_length().getValue();

			if (!TextUtils.isEmpty(min))
			{
				// Overwrites the caller's default, so a default of 0 and a rule value "5" set the
				// counter minimum to 5 as well as adding a MinLengthValidator of 5.
				minLength = Integer.parseInt(min);
				editText.addValidator(new MinLengthValidator(fieldInfo.getV_min_length().getErr(), Integer
						.parseInt(min)));
			}
		}

		if (fieldInfo.getV_max_length() != null)
		{
			String max = fieldInfo.getV_max_length().getValue();
			if (!TextUtils.isEmpty(max))
			{
				maxLength = Integer.parseInt(max);
				editText.addValidator(new MaxLengthValidator(fieldInfo.getV_max_length().getErr(), Integer
						.parseInt(max)));
			}
		}
		editText.setMaxCharacters(maxLength);
		editText.setMinCharacters(minLength);

		if (fieldInfo.getV_regex() != null)
		{
			String regexp = fieldInfo.getV_regex().getValue();
			if (!TextUtils.isEmpty(regexp))
			{
				editText.addValidator(new RegexpValidator(fieldInfo.getV_regex().getErr(), regexp));
			}
		}

		if (fieldInfo.getV_email() != null)
		{
			String email = fieldInfo.getV_email().getValue();
			if (!TextUtils.isEmpty(email) && Boolean.TRUE.toString().equalsIgnoreCase(email))
			{
				editText.addValidator(new RegexpValidator(fieldInfo.getV_email().getErr(), Patterns.EMAIL_ADDRESS
						.toString()));
			}
		}

		if (fieldInfo.getV_url() != null)
		{
			String url = fieldInfo.getV_url().getValue();
			if (!TextUtils.isEmpty(url) && Boolean.TRUE.toString().equalsIgnoreCase(url))
			{
				editText.addValidator(new RegexpValidator(fieldInfo.getV_url().getErr(), Patterns.WEB_URL.toString()));
			}
		}

		if (fieldInfo.getV_numeric() != null)
		{
			String numeric = fieldInfo.getV_numeric().getValue();

			if (!TextUtils.isEmpty(numeric) && Boolean.TRUE.toString().equalsIgnoreCase(numeric))
			{
				editText.addValidator(new RegexpValidator(fieldInfo.getV_numeric().getErr(), "[0-9]+"));
			}
		}

		return editText;
	}

	/**
	 * Sets the value of each FieldInfo whose key has a non-null entry in valueMap; fields without
	 * an entry keep their current value. A null or empty stepKey updates the fields of every step,
	 * otherwise only the named step. formInfo is changed in place and returned, and a null
	 * formInfo returns null.
	 */
	public static JsonFormInfo addToJsonFormInfo(JsonFormInfo formInfo, String stepKey,
			HashMap<String, String> valueMap)
	{
		if (formInfo == null)
		{
			return null;
		}
		// Any exception, such as the NullPointerException from a stepKey with no step, is printed
		// and the form is returned with the updates made before it.
		try
		{
			JsonFormInfo jsonFormInfo = formInfo;
			List<FieldInfo> fields;
			
			
			if(TextUtils.isEmpty(stepKey)){
				for(Map.Entry<String,StepInfo> stepEntry: jsonFormInfo.getSteps().entrySet()){
					fields = stepEntry.getValue().getFields();
					for (FieldInfo fieldInfo : fields)
					{
						String key = fieldInfo.getKey();
						String value = valueMap.get(key);
						if (value != null)
							fieldInfo.setValue(value);
					}
				}
				
			}else{
				fields = jsonFormInfo.getSteps().get(stepKey).getFields();
				for (FieldInfo fieldInfo : fields)
				{
					String key = fieldInfo.getKey();
					String value = valueMap.get(key);
					if (value != null)
						fieldInfo.setValue(value);
				}
			}
			
			return jsonFormInfo;

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return formInfo;
	}

	/**
	 * 获取给定对象的所有成员及其值
	 */
	public static HashMap<String, String> getFieldsFormModel(BaseInfo obj)
	{
		return getFieldsFormModel(obj, true);
	}

	/**
	 * Maps each declared field name to its value as text, starting with obj's runtime class and,
	 * when isParent is true, walking every superclass up to Object. Superclass entries are written
	 * later, so a name declared in both a class and its superclass ends with the superclass
	 * field's value. Static fields are included too, and any field without a matching public
	 * getter maps to an empty string.
	 */
	public static HashMap<String, String> getFieldsFormModel(BaseInfo obj, boolean isParent)
	{
		HashMap<String, String> valueMap = new HashMap<String, String>();

		Class cls = obj.getClass();
		Field[] fields = obj.getClass().getDeclaredFields();
		for (Field field : fields)
		{
			String fieldName = field.getName();
			valueMap.put(fieldName, getFieldValue(field, obj, cls));
		}
		if (isParent)
		{
			Class parentCls = cls.getSuperclass();
			getParentClassFields(valueMap, obj, parentCls);
		}
		return valueMap;
	}

	/**
	 * Adds this class's declared fields to the shared map, then recurses until reaching the class
	 * whose superclass is null, which for an ordinary class is Object.
	 */
	private static HashMap<String, String> getParentClassFields(HashMap<String, String> valueMap, BaseInfo obj,
			Class parentCls)
	{
		Field[] fields = parentCls.getDeclaredFields();
		for (Field field : fields)
		{
			String fieldName = field.getName();
			valueMap.put(fieldName, getFieldValue(field, obj, parentCls));
		}
		if (parentCls.getSuperclass() == null)
		{
			return valueMap;
		}
		return getParentClassFields(valueMap, obj, parentCls.getSuperclass());
	}

	/**
	 * Calls the public getter named "get" plus the field name with its first letter upper-cased,
	 * so field age calls getAge(). String, Integer, Long, Short and Boolean fields become text via
	 * String.valueOf, so a null wrapper gives the text "null" while a null String stays null;
	 * every other type, primitives included, is serialized by JSONUtils.toJson. If the getter is
	 * missing or fails, the exception is printed and an empty string is returned.
	 */
	private static String getFieldValue(Field field, BaseInfo obj, Class cls)
	{
		String value = "";
		try
		{
			String fieldName = field.getName();
			fieldName = fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
			String fieldType = field.getGenericType().toString();

			Method getMethod = cls.getMethod("get" + fieldName);

			if (fieldType.equals("class java.lang.String"))
			{ // 如果type是类类型，则前面包含"class "，后面跟类名
				value = (String) getMethod.invoke(obj);
			}
			else if (fieldType.equals("class java.lang.Integer"))
			{
				value = String.valueOf((Integer) getMethod.invoke(obj));
			}
			else if (fieldType.equals("class java.lang.Long"))
			{
				value = String.valueOf((Long) getMethod.invoke(obj));
			}
			else if (fieldType.equals("class java.lang.Short"))
			{
				value = String.valueOf((Short) getMethod.invoke(obj));
			}
			else if (fieldType.equals("class java.lang.Boolean"))
			{
				value = String.valueOf((Boolean) getMethod.invoke(obj));
			}
			else
			{
				// 其他类型序列化为 JSON
				value = JSONUtils.toJson(getMethod.invoke(obj));
			}

		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Creates a TextView with a newly generated id, storing key and type as view tags under
	 * R.id.key and R.id.type so they can be read back later. sizePx goes to setTextSize(float),
	 * which treats it as scaled pixels. The color is applied only when non-empty and must be a
	 * format Color.parseColor accepts, such as "#FF0000", or it throws IllegalArgumentException.
	 */
	public static TextView getTextViewWith(Context context, int sizePx, String text, String key, String type,
			LinearLayout.LayoutParams layoutParams, String color)
	{
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTag(R.id.key, key);
		textView.setTag(R.id.type, type);
		textView.setId(ViewUtils.generateViewId());
		textView.setTextSize(sizePx);
		if (!TextUtils.isEmpty(color))
		{
			textView.setTextColor(Color.parseColor(color));
		}
		textView.setLayoutParams(layoutParams);
		return textView;
	}

	public static LinearLayout.LayoutParams getLayoutParams(int width, int height, int leftMargin, int topMargin,
			int rightMargin, int bottomMargin)
	{
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
		return layoutParams;
	}

	/**
	 * Makes a one-pixel divider spanning the parent's width when horizontal or its height when
	 * vertical. Any other orientation leaves null layout params, so the parent supplies default
	 * params when the view is added.
	 */
	public static View getLineView(Context context, int orientation, int color)
	{
		View view = new View(context);

		if (orientation == LinearLayout.HORIZONTAL)
		{
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
			view.setLayoutParams(layoutParams);
		}
		else if (orientation == LinearLayout.VERTICAL)
		{
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(layoutParams);
		}
		else
		{
			view.setLayoutParams(null);
		}

		view.setBackgroundColor(color);
		return view;
	}

	/**
	 * Adding 0.5 before the int cast rounds positive results to nearest: 10 dp at density 1.5
	 * gives 15.5, cast to 15, and 3 dp at density 1.5 gives 5.0, cast to 5.
	 */
	public static int dpToPixels(final Context context, final float dp)
	{
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (int) (dp * metrics.density + 0.5f);
	}

}
