/*
 * Builds a customer header from a JSON array of detail items. The items named shortname, stage,
 * tel, address, url and manager are copied into a CustomerHeadInfo, which then drives the name,
 * the stage and the action icons. The charger's profile is fetched through a MyTaskItem, stored in
 * chargerMember and its logo shown. One listener class routes taps on the phone, locate, web,
 * charger and stage views by view id. Views, headInfo and context are instance state set by
 * getViewsFromJson, so the listeners act on the most recently built header.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.types.AddressInfo;
import cn.oa.android.app.component.types.CustomerHeadInfo;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.parsers.json.DetailItemParser;
import cn.oa.android.support.app.dao.DetailItemInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.UIHelper;
import cn.oa.android.support.app.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomerHeadViewFactory extends FormDetailWidgetFactoryBase {

	/**
	 * Request code passed when the stage selection screen is opened from the stage text.
	 */
	public static final int stageRequestCode = 888;
	private static final int headRequestCode = 880;
	public static final String CUSTOMER_INFOS_KEY = "customerInfos";
	TextView nameView;
	TextView stageView;
	private CircularImageView phoneView;
	private CircularImageView locateView;
	private CircularImageView webView;
	private CircularImageView chargerView;
	private LinearLayout stageLayout;
	private Context context;
	private CustomerHeadInfo headInfo;
	Group<DetailItemInfo> detailItems;
	private MemberInfo chargerMember;

	/**
	 * The location string is parsed as JSON into AddressInfo; any failure, such as a null result
	 * or missing or non-numeric lat/lng, is caught and reported with a toast instead of opening
	 * the map.
	 */
	private void goMap(String location) {
		try {
			AddressInfo locationInfo = JSONUtils.fromJson(location, AddressInfo.class);
				UIHelper.goMapLocationActivity((Activity)context, Double.valueOf(locationInfo.getLat()),
						Double.valueOf(locationInfo.getLng()),locationInfo.getAddress() , 0, false,false,0);
		} catch (Exception e) {
			e.printStackTrace();
			showToast("该客户无位置信息");
		}

	}

	/**
	 * Matching is by item name; a later item with the same name overwrites an earlier one, and
	 * names that match none of the six are ignored.
	 */
	private CustomerHeadInfo initHeadInfo(Group<DetailItemInfo> details) {
		CustomerHeadInfo headInfo = new CustomerHeadInfo();
		for (DetailItemInfo item : details) {
			if ("shortname".equals(item.getItemname()))
				headInfo.setCustomerName(item.getCmptval());
			if ("stage".equals(item.getItemname()))
				headInfo.setCustomerStage(item.getCmptval());
			if ("tel".equals(item.getItemname()))
				headInfo.setCustomerNumber(item.getCmptval());
			if ("address".equals(item.getItemname()))
				headInfo.setCustomerLocation(item.getCmptval());
			if ("url".equals(item.getItemname()))
				headInfo.setCustomerUrl(item.getCmptval());
			if ("manager".equals(item.getItemname()))
				headInfo.setCustomerCharger_str(item.getCmptval());
		}

		return headInfo;

	}

	/**
	 * Each view gets its own listener instance, and they share state only through the factory's
	 * fields.
	 */
	private void setListener() {

		stageView.setOnClickListener(new CommentOnClickListener());
		phoneView.setOnClickListener(new CommentOnClickListener());
		locateView.setOnClickListener(new CommentOnClickListener());
		webView.setOnClickListener(new CommentOnClickListener());
		chargerView.setOnClickListener(new CommentOnClickListener());
	}

	private void setUpHeadView(CustomerHeadInfo info) {

		nameView.setText(StringUtils.getNameFormJsonArray(info
				.getCustomerName()));
		String stageName = StringUtils.getNameFormJsonArray(info
				.getCustomerStage());
		stageView.setText(stageName);
		
		// A blank stage name hides the whole stage layout, not just the text.
		if ("".equals(stageName.trim())) {
			stageLayout.setVisibility(View.GONE);
		}

		try {
			// If the charger string fails to parse, the JSONException is caught below, no task
			// runs and chargerMember stays null.
			final List<Long> chargerIds = cn.oa.android.app.component.util.JSONUtils.parserUsers(info.getCustomerCharger_str());

			MyTaskItem item=new MyTaskItem();
			item.setListener(new MyTaskListener() {
				MemberInfo charger = new MemberInfo();

				@Override
				public void get() {
					super.get();
					if (null != chargerIds && chargerIds.size() > 0) {
						charger = ColleagueModel.getInstance()
								.loadInfo(chargerIds.get(0));
						Log.i("chx", "get()" + chargerIds.get(0));
					}

				}

				public void update() {
					super.update();
					// A null lookup result leaves chargerMember unchanged, so the charger tap then
					// finds no member unless one was set earlier.
					if(null==charger){
						Log.i("chx", "客户负责人为null");
						return;
					}
					chargerMember = charger;
					// The logo is loaded only when the member has a non-empty logo address.
					if (TextUtils.isEmpty(charger.getLogo()) == false) {
						AppContextBase.getInstance().getFinalBitmap()
								.display(chargerView, charger.getLogo());
					}
				};
			});
			MyTaskItem[] array={item};
			MyTask task=new MyTask();
			task.execute(array);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * An empty number shows a toast instead of a dialog; otherwise the call starts through
	 * ACTION_CALL with a tel: URI only after the user confirms.
	 */
	private void showCallDialog(final String phoneNumber) {
		if (TextUtils.isEmpty(phoneNumber)) {
			showToast("该客户无联系电话");
			return;
		}
		new OaAlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info)
				.setTitle("重要提示").setMessage("本操作将拨打电话\n" + phoneNumber)
				.setPositiveButton("拨打", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri.parse("tel:" + phoneNumber);
						Intent intent = new Intent(Intent.ACTION_CALL,uri);
						context.startActivity(intent);

					}
				}).setNegativeButton("取消", null).show();
	}
	
	
	private void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Routes every tap by the id of the tapped view.
	 */
	class CommentOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ivPhone) {
				if (headInfo!=null&&!TextUtils.isEmpty(headInfo.getCustomerNumber())) {
					showCallDialog(headInfo.getCustomerNumber());
					
				}else {
					showToast("号码为空，请完善客户信息.");
				}
				

			} else if (v.getId() == R.id.ivLocate) {
				// Any failure while reading the location is handled inside goMap, which shows a
				// toast.
				goMap(headInfo.getCustomerLocation());

			} else if (v.getId() == R.id.ivWeb) {
				// Tapping the web icon always shows this toast, whatever url the customer has.
				showToast("无网址信息");
			} else if (v.getId() == R.id.ivCharger) {// 跳转到负责人个人主页
				// Needs a loaded member with a non-zero user id; otherwise only a toast is shown.
				if ((chargerMember == null) || (0 == chargerMember.getUserid())) {
					showToast("该客户暂无联系人");
					return;
				}
				cn.oa.android.app.component.UIHelper.pushHomePageActivity((Activity)context, chargerMember);
				return;
			} else if (v.getId() == R.id.tvCustomerStage) {
				// The current stage name is passed to the stage screen together with
				// stageRequestCode.
				String oldStage = StringUtils.getNameFormJsonArray(headInfo
						.getCustomerStage());
				cn.oa.android.app.component.UIHelper.goCustomerStageActivity(
						(Activity)context, oldStage, stageRequestCode);

			}

		}
	}

	@Override
	public List<View> getViewsFromJson(String jsonElement, Context context,
			FieldInfo field, CommonListener commonListener) throws Exception {
		this.context = context;
		// The field value must be a JSON array string; a JSONException goes to the caller.
		detailItems = new GroupParser(new DetailItemParser())
				.parse(new JSONArray(field.getValue()));
		List<View> lstViews = new ArrayList<>();
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.customer_detail_head_content, null);
		nameView = (TextView) convertView.findViewById(R.id.tvCustomerName);
		stageView = (TextView) convertView.findViewById(R.id.tvCustomerStage);
		phoneView = (CircularImageView) convertView.findViewById(R.id.ivPhone);
		locateView = (CircularImageView) convertView
				.findViewById(R.id.ivLocate);
		webView = (CircularImageView) convertView.findViewById(R.id.ivWeb);
		chargerView = (CircularImageView) convertView
				.findViewById(R.id.ivCharger);
		stageLayout = (LinearLayout) convertView.findViewById(R.id.layStage);
		// The stage text is kept to a single line about five ems wide and cut with an ellipsis at
		// the end.
		stageView.setSingleLine();
		stageView.setMaxEms(5);
		stageView.setEllipsize(TextUtils.TruncateAt.END);

		// headInfo must be assigned before setUpHeadView and setListener, because the click
		// listeners read this field.
		headInfo = initHeadInfo(detailItems);
		setUpHeadView(headInfo);
		setListener();

		lstViews.add(convertView);
		return lstViews;
	}
}
