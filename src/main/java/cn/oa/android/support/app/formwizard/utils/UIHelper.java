/*
 * Launches the form wizard screen for a result, passing the form either as a JsonFormInfo object
 * or as a JSON string, with a boolean extra telling the receiver which one it got. The intent
 * comes from the inherited getIntent with the FORM_ACTIVITY name.
 */
package cn.oa.android.support.app.formwizard.utils;

import android.app.Activity;
import android.content.Intent;

import cn.oa.android.support.app.formwizard.infos.JsonFormInfo;

public class UIHelper extends cn.oa.android.support.app.util.UIHelper
{
	public class FormWizard extends cn.oa.android.support.app.util.UIHelper.Base
	{
		public static final String FORM_ACTIVITY = "hiopro.android.support.app.formwizard.Form";
		public static final String EXTRA_FORM_INFO = "form_info";
		public static final String EXTRA_IS_JSON = "is_json";
	}
	
	public static void pushFormWizard(Activity activity, JsonFormInfo formInfo , int requestCode){
		Intent intent = getIntent(FormWizard.FORM_ACTIVITY);
		// These literal extra names equal EXTRA_FORM_INFO and EXTRA_IS_JSON.
		intent.putExtra("form_info", formInfo);
		intent.putExtra("is_json", false);
		startActivityForResult(activity, intent, requestCode);
	}
	
	public static void pushFormWizard(Activity activity, String formInfo , int requestCode){
		Intent intent = getIntent(FormWizard.FORM_ACTIVITY);
		intent.putExtra("form_info", formInfo);
		intent.putExtra("is_json", true);
		startActivityForResult(activity, intent, requestCode);
	}
	
}
