/*
 * Turns the field's JSON value into one comment list view that reads the object, module and viewer
 * ids from the JSON and starts loading its comments before the list is returned.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.view.View;

import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.view.DetailCommentList;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentListFactory extends FormDetailWidgetFactoryBase {

	@Override
	public List<View> getViewsFromJson(String jsonElement,
			Context context,
			FieldInfo field,
			CommonListener listener) throws Exception {

		List<View> lstViews = new ArrayList<>();
		String _arg = field.getValue();
		// Each id is read as a string and converted with a fallback of 0, so a missing key or
		// non-numeric text yields 0; "isPublic" defaults to true.
		DetailCommentList detailCommList = new DetailCommentList(
			context,
			StringUtil.getLong(JSONUtils.getString(_arg, "objid", "0"), 0),
			StringUtil.getLong(JSONUtils.getString(_arg, "moduleid", "0"), 0),
			StringUtil.getLong(JSONUtils.getString(_arg, "canViewUsersID", "0"), 0),
			true,
		JSONUtils.getBoolean(_arg, "isPublic", true),
			true
		);
		// A generated id keeps this view's id distinct from other generated ids in the form.
		detailCommList.setId(ViewUtils.generateViewId());
		detailCommList.setLabel(field.getLabel());
		// Loading starts here, before the caller attaches the view to any parent.
		detailCommList.getCommentData();
		lstViews.add(detailCommList);

		return lstViews;
	}

}
