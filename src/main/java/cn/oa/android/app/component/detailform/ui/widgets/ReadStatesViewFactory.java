package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.view.ReadStatesItemView;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReadStatesViewFactory extends FormDetailWidgetFactoryBase {

    private ReadStatesItemView getReaderItem(Context context, String key, String type, String titleText, String allusers,
	    String readusers, String unreadusers, boolean allMode) {
	ReadStatesItemView readItemView = new ReadStatesItemView(context);
	readItemView.setTag(R.id.key, key);
	readItemView.setTag(R.id.type, type);
	readItemView.setTitleText(titleText);
	readItemView.setAllMode(allMode);
	readItemView.setData(allusers, readusers, unreadusers);
	return readItemView;
    }

    /**
     * 添加已读未读view
     */
    private void addChildView(Context context, List<View> views, JSONObject detail, String key, FieldInfo info) {
	if (TextUtils.isEmpty(key)) {
	    return;
	}

	String titleText = "";
	if (key.equals("main_to")) {
	    titleText = "主送";
	} else if (key.equals("copy_to")) {
	    titleText = "抄送";
	} else if (key.equals("secret_to")) {
	    titleText = "密送";
	} else if (key.equals("share_to")) {
	    titleText = "共享";
	} else if (key.equals("join_user")) {
	    titleText = "执行";
	} else if (key.equals("accept_user")) {
	    titleText = "验收";
	} else {
	    titleText = "全部";
	}

	String detailStr = JSONUtils.getString(detail, key, null);
	if (TextUtils.isEmpty(detailStr)) {
	    return;
	}

	String allUsers = JSONUtils.getString(detailStr, "all_users", "");
	if (!TextUtils.isEmpty(allUsers)) {
	    String readUsers = JSONUtils.getString(detailStr, "read_users", "");
	    String unReadUsers = JSONUtils.getString(detailStr, "unread_users", "");
	    boolean allMode = JSONUtils.getBoolean(detailStr, "all_mode", false);
	    ReadStatesItemView readItemView = getReaderItem(context, info.getKey(), info.getType(), titleText,
			    allUsers, readUsers, unReadUsers, allMode);
	    views.add(readItemView);

	}
    }

    @Override
    public List<View> getViewsFromJson(String tabName, Context context, FieldInfo info, CommonListener mListener) throws Exception {
	List<View> views = new ArrayList<View>();
	JSONObject detail = new JSONObject(info.getValue());
	if (detail.has("main_to")) {
	    addChildView(context, views, detail, "main_to", info);
	}
	if (detail.has("copy_to")) {
	    addChildView(context, views, detail, "copy_to", info);
	}
	if (detail.has("secret_to")) {
	    addChildView(context, views, detail, "secret_to", info);
	}

	if (detail.has("share_to")) { // 添加应用共享
	    addChildView(context, views, detail, "share_to", info);
	}
	if (detail.has("join_user")) { // 执行人
	    addChildView(context, views, detail, "join_user", info);
	}
	if (detail.has("accept_user")) { // 验收人
	    addChildView(context, views, detail, "accept_user", info);
	}
	if (detail.has("all_users")) {
	    addChildView(context, views, detail, "all_users", info);
	}

	if (views.size() > 1) {
	    // 多于一项时关闭双行模式
	    for (int i = 0; i < views.size(); i++) {
		View item = views.get(i);
		if (item instanceof ReadStatesItemView) {
		    ReadStatesItemView v = (ReadStatesItemView) item;
		    v.isDoubleMode(false);
		}
	    }
	}
	return views;
    }
}
