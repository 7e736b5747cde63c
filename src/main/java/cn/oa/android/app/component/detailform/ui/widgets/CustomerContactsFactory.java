/*
 * Shows a customer's contacts in a ListView. The field value is the customer id, an empty adapter
 * is attached at once, and the contacts are requested through ApiClient. The callback appends the
 * response to that adapter when it arrives. The list is returned before loading ends, so it starts
 * empty and fills later; the adapter and callback are shared instance fields, so the adapter must
 * exist before the request is sent.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.types.CustomerContactInfo;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.List;

public class CustomerContactsFactory extends FormDetailWidgetFactoryBase {

	private Context context;

	long customerId;

	private Group<CustomerContactInfo> contacts;

	private MyListAdapter adapter;

	/**
	 * The response is cast to a group of contacts and appended to the current adapter; onFailure
	 * logs the error and shows a toast with the context of the most recent call.
	 */
	HttpCallBack contactsCallback = new HttpCallBack() {

		public void onStart() {
		}

		public void onSuccess(Object response) {
			contacts = (Group<CustomerContactInfo>) response;
			adapter.addData((Group) contacts);
		}

		public void onFailure(Throwable error) {
			String msg = "加载客户联系人失败 : " + error.getMessage();
			Log.e("CustomerContactsFactory", msg, error);
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Starts from an empty group. convert substitutes a placeholder for a blank position or phone:
	 * a position of "  " shows " (无职位信息)", while "Manager" shows "(Manager)".
	 */
	private void initAdapter() {
		adapter = new MyListAdapter(context, R.layout.customer_contact_item,
				new Group<BaseInfo>(), 0) {

			protected void convert(BaseAdapterHelper helper, BaseInfo item) {
				if (item == null) {
					return;
				}
				CustomerContactInfo info = (CustomerContactInfo) item;

				helper.setText(R.id.tvContactName, info.getName());
				helper.setText(R.id.tvContactPosition, "".equals(info.getPosition().trim()) ? " (无职位信息)" : "(" + info.getPosition() +")");
				helper.setText(R.id.tvContactNumber, "".equals(info.getPhone().trim()) ? " (无联系信息)" : info.getPhone());
			}
		};
	}

	@Override
	public List<View> getViewsFromJson(String jsonElement, Context context,
			FieldInfo ListViewFieldInfo, CommonListener commonListener)
			throws Exception {

		// The value must be decimal long text; anything else raises NumberFormatException to the
		// caller.
		customerId = Long.valueOf(ListViewFieldInfo.getValue());
		String msg = "客户id : " + customerId;

		this.context = context;
		List<View> lstViews = new ArrayList<>();
		ListView lvContact = new ListView(context);

		// The adapter is created before the request because the callback writes into it.
		initAdapter();
		lvContact.setAdapter(adapter);
		ApiClient.getInstance().getCustomerContacts(customerId,
				contactsCallback);

		lstViews.add(lvContact);

		return lstViews;
	}
}
