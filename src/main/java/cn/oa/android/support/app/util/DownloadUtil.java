/*
 * Wraps an ActivityBase for file downloads. getInstance creates a new instance bound to the given
 * activity. The handler, on the creating thread's looper, shows a download-finished dialog or
 * opens a file preview, depending on the message it gets. downloadFile builds a notification with
 * a custom progress layout and picks a target file. That file is under the download folder, or
 * under a fixed app data path when there is no SD card and the file need not be opened afterwards.
 */
package cn.oa.android.support.app.util;

import android.app.Notification;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.base.ActivityBase;

import java.io.File;

public class DownloadUtil {
	private static final int MSG_DOWNLOAD_FINISHED = 0;
	private static final int MSG_OPEN_FILE = 1;
	private ActivityBase activity;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages are dropped once the activity is null or finishing, so no dialog is shown
			// on a closing window.
			if (activity == null || activity.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case MSG_DOWNLOAD_FINISHED:
				// msg.obj is formatted into the message text as the saved file path.
				activity.showDialog(activity.getString(R.string.oa_download_finished), String.format(activity.getString(R.string.oa_download_filepath), msg.obj.toString()), activity.getString(R.string.oa_ikown), null, null, null);
				break;
			case MSG_OPEN_FILE:
				// msg.obj must be a String array of at least two elements, passed in order to
				// goFilePreviewActivity.
				String[] path = (String[]) msg.obj;
				UIHelper.goFilePreviewActivity(activity, path[0], path[1]);
				break;
			}
		}
	};

	public static DownloadUtil getInstance(ActivityBase activity) {
		DownloadUtil util = new DownloadUtil();
		util.activity = activity;
		return util;
	}

	public void downloadFile(String fileName, String fullPath, boolean canOpenAfterFinished) {
		try {
			// 生成通知
			int icon = activity.getAppContext().getPackageInfo().applicationInfo.icon;
			Notification notification;
			String downloadMessage = activity.getString(R.string.oa_download_downing);
			// The current time cut to int is the notification id, so downloads started at
			// different milliseconds usually get different ids.
			int msgID = (int) System.currentTimeMillis();
			notification = NotificationHelper.genNotification(activity, msgID, icon,
					downloadMessage,
					0,
					downloadMessage,
					"",
					null,
					0);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.contentView = new RemoteViews(activity.getPackageName(), R.layout.oa_notification);
			notification.contentView.setImageViewResource(R.id.imgview_icon, icon);
			notification.contentView.setTextViewText(R.id.down_tv, downloadMessage + ":" + fileName);
			notification.contentView.setTextViewText(R.id.precent, "0%");
			notification.contentView.setProgressBar(R.id.pb, 100, 0, false);

			File file;
			if (!ExternalStorageUtil.isSdcardExists()) {
				// Without an SD card, a file meant to be opened afterwards stops here with a
				// toast; otherwise it goes to the app data path.
				if (canOpenAfterFinished) {
					activity.showToast(R.string.oa_no_sdcard);
					return;
				} else {
					file = new File("/data/data/cn.oa.android.app/" + fileName);
				}
			} else {
				file = new File(AppData.PATH_DOWNLOAD + File.separator + fileName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
