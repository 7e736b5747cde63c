/*
 * Builds the read-only row for labelled form fields and fills its text according to the field's
 * key or type. getViewsFromJson inflates the row and stores the context and the row's inner layout
 * in fields. It then calls setItemValue, which reads those fields when it needs resources or the
 * attachment area, so each call overwrites the state left by the previous one. For member and
 * department fields, the text is first set to a placeholder. getPersonNames or getPersonPosition
 * then looks up the names through ColleagueModel in a MyTask and writes them in update().
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.types.AddressInfo;
import cn.oa.android.app.component.types.NameAndId;
import cn.oa.android.app.component.util.JSONUtils;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.app.component.view.AttachmentsLay_ver2;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.Log;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class LabelViewFactory extends FormDetailWidgetFactoryBase {

	/**
	 * Both fields are set on every getViewsFromJson call and read by setItemValue, so they hold
	 * only the most recent row.
	 */
	private Context context;
	private LinearLayout layout;

	/**
	 * Parses user ids from the JSON value, loads their members in get() and, in update(), writes
	 * their names joined by commas. For example, members named A and B build "A,B,", and the last
	 * comma is cut to give "A,B".
	 */
	private void getPersonNames(final TextView tv, final String value) {
		MyTaskItem mt = new MyTaskItem();
		mt.setListener(new MyTaskListener() {

			List<MemberInfo> memberList = new ArrayList<MemberInfo>();

			@Override
			public void get() {
				super.get();
				try {
					List<Long> uidList = JSONUtils.parserUsers(value);
					memberList = ColleagueModel.getInstance().loadMemberListByUsers(uidList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void update() {
				super.update();
				// The list starts empty, so a failed or empty lookup leaves the text as it was,
				// such as the placeholder set in setItemValue.
				if (tv != null && memberList.size() > 0) {
					StringBuilder sb = new StringBuilder();
					for (MemberInfo m : memberList) {
						sb.append(m.getProfname());
						sb.append(",");
					}
					String s = sb.toString();
					s = s.substring(0, s.length() - 1);
					tv.setText(s);
				}
			}

		});
		new MyTask().execute(new MyTaskItem[] { mt });
	}

	/**
	 * Shows the name of the first department id found in the value; an empty value returns before
	 * any task is started.
	 */
	private void getPersonPosition(final TextView tv, final String value) {
		if (TextUtils.isEmpty(value)) {
			return;
		}
		MyTaskItem mt = new MyTaskItem();
		mt.setListener(new MyTaskListener() {

			DepartmentInfo department = null;

			@Override
			public void get() {
				super.get();
				try {
					List<Long> deptid = JSONUtils.parserDepartment(value);
					// If no id is parsed, get(0) throws inside the try, department stays null and
					// update() leaves the text unchanged.
					department = ColleagueModel.getInstance().loadDepartmentInfo(deptid.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void update() {
				super.update();
				if (tv != null && department != null) {
					tv.setText(department.getDeptname());
				}
			}

		});
		new MyTask().execute(new MyTaskItem[] { mt });
	}

	/**
	 * The text starts as the names pulled from the JSON array, and each matching key or type check
	 * below then overrides it. key and commpt_name are tested independently, so both kinds of
	 * branch can apply to one field.
	 */
	private void setItemValue(MaterialTextView etText, String key, String value, String commpt_name)
			throws Exception {
		etText.setText(StringUtils.getNameFormJsonArray(value));
		if ("address".equals(key)) {
			etText.setText("");
			AddressInfo s = StringUtils.parseAddress(value);
			if (s != null) {
				// Prefers the full address line. Otherwise province, city and district are joined
				// only when all three are present; if not, the text is cleared.
				if(!TextUtils.isEmpty(s.getAddress())){
					etText.setText(s.getAddress());
				}else if(!TextUtils.isEmpty(s.getProvince()) && !TextUtils.isEmpty(s.getCity()) && !TextUtils.isEmpty(s.getDistrict())){
					etText.setText(s.getProvince()+s.getCity()+s.getDistrict());
				}else{
					etText.setText("");
				}
				// The locate icon is added only when the address line has non-blank text, not for
				// the province-city-district fallback.
				if (s.getAddress() != null && !"".equals(s.getAddress().trim())) {
					Drawable drawable = context.getResources().getDrawable(R.drawable.customer_locate_left_icon);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					etText.setCompoundDrawables(drawable, null, null, null);
				}
			}
		}
		if ("customer_state".equals(key)) {
			if (!TextUtils.isEmpty(value)) {
				etText.setText(StringUtils.getNameFormJsonArray(value));
			}
		}
		if ("custype".equals(key)) {
			if (!TextUtils.isEmpty(value)) {
				etText.setText(StringUtils.getNameFormJsonArray(value));
			}
		}

		if ("manager".equals(key)) {
			if (!TextUtils.isEmpty(value)) {
				Log.i("chx", "负责人" + value);
				etText.setText("无负责人信息");
				getPersonNames(etText, value);
			}
		}

		if ("dept".equals(key)) {
			if (!TextUtils.isEmpty(value)) {
				Log.i("chx", "部门" + value);
				etText.setText("无部门信息");
				getPersonPosition(etText, value);
			}
		}
		
		if("attachment".equals(key)){
			if(!TextUtils.isEmpty(value)){
				// Attachments replace whatever the row's inner layout held, and the layout is set
				// to wrap the read-only attachment list.
				layout.removeAllViews();
				layout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				AttachmentsLay_ver2 lay2 = new AttachmentsLay_ver2(context, null);
				lay2.setEditMode(false);
				lay2.setAllAttachments(value);
				layout.addView(lay2);
			}
		}

		if ("category".equals(commpt_name)) {
			if (!TextUtils.isEmpty(value)) {
				
				List<NameAndId> category = (List<NameAndId>) cn.oa.android.lib.util.JSONUtils.fromJson(value,
						new TypeToken<ArrayList<NameAndId>>() {
				}.getType());
				StringBuilder sb = new StringBuilder();
				// Names are comma-joined, skipping empty ones. The trailing comma is cut only if
				// something was appended, so [A, empty, B] gives "A,B" and an all-empty list gives
				// "".
				for (NameAndId n : category) {
					if (!TextUtils.isEmpty(n.getName())) {
						sb.append(n.getName());
						sb.append(",");
					}
				}
				String name = new String(sb);
				if (!TextUtils.isEmpty(name)) {
					name = name.substring(0, name.length() - 1);
				}
				etText.setText(name);
			}
		}
		if ("selectmember".equals(commpt_name)) {
			if (!TextUtils.isEmpty(value)) {
				getPersonNames(etText, value);
			}
		}
		

	}

	@Override
	public List<View> getViewsFromJson(String formInfoJson, Context context, FieldInfo item, CommonListener listener)
			throws Exception {
		this.context = context;
		List<View> views = new ArrayList<View>();
		View v = LayoutInflater.from(context).inflate(R.layout.detailform_item_customer_label, null);
		layout = (LinearLayout) v.findViewById(R.id.layItem);
		if (StringUtil.isEmpty(item.getLabel()) && StringUtil.isEmpty(item.getValue())) {
			v.setVisibility(View.GONE);
		}
		if ("hide".equals(item.getValue())) {
			v.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(item.getLabel())) {
			TextView tvLabel = (TextView) v.findViewById(R.id.tvLabel);
			tvLabel.setText(Html.fromHtml(item.getLabel()));
		} 
		MaterialTextView tvText = (MaterialTextView) v.findViewById(R.id.etText);
		tvText.setHint(item.getHint());
		tvText.setId(ViewUtils.generateViewId());
		tvText.setTag(R.id.key, item.getKey());
		tvText.setTag(R.id.type, item.getType());

		if (!TextUtils.isEmpty(item.getValue())) {
			setItemValue(tvText, item.getKey(), item.getValue(), item.getType());
		}
		views.add(v);
		return views;
	}

}
