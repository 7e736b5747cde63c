/*
 * Lists check-in records in a paged list built on the base list fragment. When the base load
 * finishes, onPostLoad calls sendRequestData, which asks ApiClient for the page given by the
 * inherited page and pageSize. On success it saves the returned attachments and locations through
 * their models, then passes the locations to the inherited callBack to fill the list. Each row
 * shows a record's address and formatted creation time, the adapter's refresh hook sends the same
 * request again, and a tap hands the record to the hosting CheckInRecordActivity for its detail
 * view. A loading dialog opens on start and closes on both success and failure.
 */
package cn.oa.android.app.component.checkin.ui;

import android.view.View;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.mode.LocationInfoModel;
import cn.oa.android.api.parsers.json.LocationAttachmentInfo;
import cn.oa.android.app.component.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.ListFragmentBaseEx;
import cn.oa.android.support.app.dao.LocationInfo;
import cn.oa.android.support.app.model.AttachmentModel;

public class CheckInRecordFragment extends ListFragmentBaseEx {
	/**
	 * 保存定位信息
	 */
	Group<LocationInfo> locations = new Group<LocationInfo>();

	/**
	 * 返回缓存前缀
	 * 
	 * @return 返回类名
	 */
	@Override
	protected String getCacheKeyPrefix() {
		// Uses the runtime class name, so a subclass gets its own cache prefix instead of sharing
		// this one.
		return getClass().getName();
	}

	/**
	 * 初始化listview内容
	 * 
	 * 
	 * 以及刷新操作
	 * 
	 * @return 返回自定义listview适配器
	 */
	@Override
	protected MyListAdapter getListAdapter() {
		return new MyListAdapter(getActivity(), R.layout.checkin_record_listitem, new Group<BaseInfo>(), 0) {

			/**
			 * 填充listview内容
			 */
			@Override
			protected void convert(final BaseAdapterHelper helper, BaseInfo item) {
				// The cast relies on the list holding only LocationInfo items, which are the only
				// items sendRequestData delivers through callBack.
				LocationInfo locationModel = (LocationInfo) item;
				helper.setText(R.id.tvAddr, locationModel.getAddr());
				helper.setText(R.id.tvTime, DateUtil.getStringByFormat(locationModel.getCrtime(), DateUtil.f));

			}

			/**
			 * 刷新操作
			 */
			@Override
			protected void refresh() {
				CheckInRecordFragment.this.sendRequestData();

			}
		};

	}

	/**
	 * 将选中的记录展示出来
	 */
	@Override
	public void onItemClick(View v, int position, BaseInfo baseInfo) {
		((CheckInRecordActivity) getActivity()).gotoRecordDetail((LocationInfo) baseInfo, ((CheckInRecordActivity) getActivity()).isCanUseRecord());
	}

	/**
	 * 加载完成后请求记录
	 */
	@Override
	public void onPostLoad() {
		super.onPostLoad();
		sendRequestData();

	}

	/**
	 * 请求记录
	 */
	@Override
	protected void sendRequestData() {
		ApiClient.getInstance().getCheckInRecordData(pageSize, page, new HttpCallBack() {

			/**
			 * 请求错误
			 */
			@Override
			public void onFailure(Throwable arg0) {
				// On failure the dialog is closed and callBack is notified of the error.
				CheckInRecordFragment.this.dismissLoadDialog();
				callBack.onFailure(arg0);
			}

			/**
			 * 开启加载项
			 */
			@Override
			public void onStart() {
				CheckInRecordFragment.this.showLoadDialog(0);
			}

			/**
			 * 
			 * 请求成功后将记录保存到数据库，
			 * 
			 * 最后将数据显示给用户
			 * 
			 * 
			 */
			@Override
			public void onSuccess(Object arg0) {
				CheckInRecordFragment.this.dismissLoadDialog();
				LocationAttachmentInfo locationAttachmentInfo = (LocationAttachmentInfo) arg0;
				logger.d("", locationAttachmentInfo.getAttachmentInfos().toString());
				AttachmentModel.getInstance().insertOrReplaceTx(locationAttachmentInfo.getAttachmentInfos());
				// The field is reused across requests, so it is cleared first and then holds only
				// the latest page; the same Group instance goes to callBack on every success.
				locations.clear();
				locations.addAll(locationAttachmentInfo.getLocationInfos());
				LocationInfoModel.getInstance().insertOrReplaceInTx(locations);
				callBack.onSuccess(locations);
			}

		});
	}

}
