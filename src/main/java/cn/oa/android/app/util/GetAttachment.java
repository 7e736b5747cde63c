/*
 * Background task that holds an attachment file id, the calling activity, a target LinearLayout
 * and the app object. The constructor casts getApplication() to MainApp, so it throws
 * ClassCastException in any other Application.
 */
package cn.oa.android.app.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.LinearLayout;

import cn.oa.android.app.MainApp;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.support.app.dao.AttachmentInfo;

public class GetAttachment extends
		AsyncTask<Void, Void, Group<AttachmentInfo>> {
	Activity activity;String filesId=null;
	MainApp app;LinearLayout attachmentLayout;
	public GetAttachment(String filesid,Activity act,LinearLayout fujian) {
		filesId=filesid;activity = act;
		attachmentLayout=fujian;
		app = (MainApp) act.getApplication();
	}
	@Override
	protected Group<AttachmentInfo> doInBackground(Void... params) {
		return null;
	}
	@Override
	protected void onPostExecute(Group<AttachmentInfo> result) {
		super.onPostExecute(result);
	}
}
