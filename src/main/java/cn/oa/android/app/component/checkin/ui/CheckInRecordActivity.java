/*
 * Hosts the check-in record list fragment and, in selection mode, passes a record picked on the
 * detail screen back to its own caller. onPreLoad reads the intent extras that onSetListensers
 * then uses for the title and fragment. gotoRecordDetail opens the detail screen with the same
 * REQUEST_CODE that onActivityResult checks, so the two methods work as a pair.
 */
package cn.oa.android.app.component.checkin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.LocationInfo;

public class CheckInRecordActivity extends ActivityBase {
	public final static int REQUEST_CODE = 991;	
	private String uploadText = "";
	private CheckLocInfo checkLocInfo;
	/**
	 * Only when this is true does a detail-screen result finish this activity with the chosen
	 * record.
	 */
	private boolean isSelectRecord = false;
	private boolean canUseRecord = true;
	private String formItem = "";
	/**
	 * The canUseRecord argument is passed on rather than the field, so the caller decides for each
	 * record. checkLocInfo is non-null here because onPreLoad falls back to an empty one.
	 */
	public void gotoRecordDetail(LocationInfo info,boolean canUseRecord) {
		UIHelper.startCheckInRecordDetailActivity(this, info, checkLocInfo, canUseRecord, REQUEST_CODE);
	}	

	public boolean isCanUseRecord() {
		return canUseRecord;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result carries back the LocationInfo from the detail screen plus the formitem tag
		// received at launch, so the caller can tell which form field the record belongs to.
		if(requestCode == REQUEST_CODE 
				&& resultCode == Activity.RESULT_OK 
				&& null!=data
				&& isSelectRecord){
			Intent ret = new Intent();
			ret.putExtra("LocationInfo", data.getSerializableExtra("LocationInfo"));
			ret.putExtra("formitem", formItem);
			LogUtil.i("chx", "ViewTag = " + formItem);
			setResult(Activity.RESULT_OK, ret);
			finish();
		}
	}

	@Override
	public void onFindViews() {
	}

	@Override
	public void onPostLoad() {
	}

	@Override
	public void onPreLoad() {
		isSelectRecord = this.getIntent().getBooleanExtra("isselectrecord", false);
		checkLocInfo = (CheckLocInfo) this.getIntent().getSerializableExtra("CheckLocInfo");
		canUseRecord = this.getIntent().getBooleanExtra("canUseRecord", true);
		formItem = this.getIntent().getStringExtra("formitem");
		LogUtil.i("chx", "CheckInRecordActivity  -- ViewTag = " + formItem);
		// Falls back to an empty CheckLocInfo so later calls can pass it on without null checks.
		if(null==checkLocInfo){
			checkLocInfo = new CheckLocInfo();
		}
		uploadText = getString(R.string.upload);
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.checkin_record);
	}

	@Override
	public void onSetListensers() {
		getTitleBar().setTitleText(String.format(getString(R.string.check_record), uploadText) );
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		CheckInRecordFragment ds = new CheckInRecordFragment();
		// ListFragmentBaseEx.onPreLoad reads the fragment's arguments
		ds.setArguments(new Bundle());
		ft.replace(R.id.frameContent, ds, "CheckInRecordFragment");
		ft.commitAllowingStateLoss();
	}

}
