/*
 * Shows an official document field by placing an OfficialDocumentWebViewFragment into the
 * comment_fragment container of the hosting activity, and returns an inflated layout as the
 * field's view. The field value is passed to the fragment as its url argument only when it is not
 * empty.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.ui.webview.OfficialDocumentWebViewFragment;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.List;

public class OfficialDocWebViewFactory extends FormDetailWidgetFactoryBase{

	@Override public List<View> getViewsFromJson(String tabName, Context context, FieldInfo fieldInfo,
			CommonListener listener) throws Exception
	{
		List<View> viewList = new ArrayList<View>();
		View view = LayoutInflater.from(context).inflate(R.layout.webview_factory, null);
		viewList.add(view);
		String url = fieldInfo.getValue();
		Bundle args = new Bundle();
		if(!TextUtils.isEmpty(url)){
			args.putString("url", url);
		}
		// The context must be a FragmentActivity, or the cast throws. commitAllowingStateLoss lets
		// the replace go ahead even after the activity has saved its state, but the change can
		// then be lost on restore.
		OfficialDocumentWebViewFragment officialDocumentWebViewFragment =
				FragmentBase.newInstance(context, OfficialDocumentWebViewFragment.class, args);
		((FragmentActivity)context).getSupportFragmentManager().beginTransaction().replace(R.id.comment_fragment, officialDocumentWebViewFragment)
				.commitAllowingStateLoss();
		return viewList;
	}

}
