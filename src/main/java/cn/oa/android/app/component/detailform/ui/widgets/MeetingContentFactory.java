/*
 * Builds the read-only row for meeting content. It takes the content out of the field value, adds
 * a watermark URL when protection is on and renders both into a web view.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.editor.utils.Tools;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.view.OaWebView;

import java.util.ArrayList;
import java.util.List;

public class MeetingContentFactory extends FormDetailWidgetFactoryBase {
	@Override
	public List<View> getViewsFromJson(String formInfoJson, Context context, FieldInfo item, CommonListener listener)
			throws Exception {
		List<View> views = new ArrayList<View>(1);
		View v = LayoutInflater.from(context).inflate(R.layout.detailform_item_meeting_content, null);
		OaWebView tvContent = (OaWebView) v.findViewById(R.id.tvContent);
		// The raw value itself is passed as the fallback when there is no "content" entry; an
		// empty result hides the row.
		String content = JSONUtils.getString(item.getValue(), "content", item.getValue());
		if(StringUtil.isEmpty(content)){
			v.setVisibility(View.GONE);
		}
		boolean isprotection = JSONUtils.getInt(item.getValue(), "isprotection", 0) ==1;
		String watermarkUrl = "";
		if(isprotection){
			watermarkUrl = Tools.getWaterMarkUrl();
		}
		// Escaped markup is decoded to text once, only when "&gt;" or "&lt;" is found after the
		// first character, before the content goes to the renderer.
		if (content.indexOf("&gt;") > 0 || content.indexOf("&lt;") > 0) {
			content = Html.fromHtml(content).toString();
		}
		cn.oa.android.support.app.util.StringUtil.getContentToHtml(content, tvContent, watermarkUrl);
		views.add(v);
		return views;
	}
}
