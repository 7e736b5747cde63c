/*
 * Builds one detail row whose title comes from the field label and whose one or two value lines
 * come from the field value, which parserArg turns into a map. The "value1" entry decides whether
 * the row shows at all, "value2" adds a second line, and "isHideLine" hides the divider. When no
 * exception is thrown, the returned list holds exactly one view, which is hidden rather than left
 * out when there is nothing to show.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommDetailTextFactory extends FormDetailWidgetFactoryBase {

	public CommDetailTextFactory() {
		super();
	}

	@Override
	public List<View> getViewsFromJson(String jsonElement, Context context,
			cn.oa.android.support.app.formwizard.infos.FieldInfo ListViewFieldInfo,
			CommonListener commonListener) throws Exception {
		List<View> lstViews = new ArrayList<View>(1);
		View view = LayoutInflater.from(context).inflate(R.layout.view_comm_detail_text, null);
		TextView textView1 = (TextView) view.findViewById(R.id.tv_detail_title);
		TextView textView2 = (TextView) view.findViewById(R.id.tv_detail_value1);
		TextView textView3 = (TextView) view.findViewById(R.id.tv_detail_value2);

		View line = view.findViewById(R.id.view_line);

		// Only the title is hidden for an empty label; the value lines below still render.
		if (StringUtil.isEmpty(ListViewFieldInfo.getLabel())) {
			textView1.setVisibility(View.GONE);
		}
		textView1.setText(ListViewFieldInfo.getLabel());
		// An empty field value hides the whole row.
		if (!StringUtil.isEmpty(ListViewFieldInfo.getValue())) {
			HashMap<String, Object> data = null;
			try {
				data = cn.oa.android.support.app.util.StringUtil.parserArg(ListViewFieldInfo.getValue());
			} catch (Exception e) {
				// A parse failure goes back to the caller, so the form builder receives the
				// exception instead of a hidden row.
				throw e;
			}
			// 获取参数值
			String value1 = "";
			String value2 = "";

			if (data.containsKey("value1")) {
				value1 = data.get("value1").toString();
			}
			// Without a non-empty value1 the whole row is hidden even when value2 is set, e.g. a
			// map holding only value2 = "x" gives a hidden view.
			if (StringUtil.isEmpty(value1)) {
				view.setVisibility(View.GONE);
			} else {
				if (data.containsKey("value2")) {
					value2 = data.get("value2").toString();
				}

				// The divider is hidden only when the key exists and its value is Boolean true.
				if (data.containsKey("isHideLine") && (Boolean) data.get("isHideLine")) {
					line.setVisibility(View.GONE);
				}

				// Values are HTML-decoded before they are shown.
				textView2.setText(cn.oa.android.support.app.util.StringUtil
						.HtmlDecodeToText(value1));
				if (StringUtil.isEmpty(value2)) {
					textView3.setVisibility(View.GONE);
				} else {
					// The second line is made visible explicitly so that it shows whenever value2
					// is non-empty.
					textView3.setVisibility(View.VISIBLE);
					textView3.setText(cn.oa.android.support.app.util.StringUtil
							.HtmlDecodeToText(value2));
				}
			}
		} else {
			view.setVisibility(View.GONE);
		}
		
		lstViews.add(view);
		return lstViews;
	}
	
	
}
