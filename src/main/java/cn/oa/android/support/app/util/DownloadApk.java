/*
 * Downloads an APK from a URL into a storage path while showing a progress dialog, then hands the
 * file to UIHelper.openAPKFile or posts a cancel event. startDownload resolves the target path
 * into the tempFilePath field, builds the dialog and runs the inner DownloadTask, which reads that
 * field. The task holds a partial wake lock until it finishes or is cancelled and reports progress
 * as a percentage from 0 to 100. It signals the result through HttpCallBack: a null result means
 * success, and any other string is the error message. Cancelling from the dialog stops the task
 * and posts a CancelUpgradeEvent, and also exits the app when the update is forced.
 */
package cn.oa.android.support.app.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.widget.ProgressBar;

import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.event.CancelUpgradeEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadApk {
	/**
	 * Set by startDownload and read by the callbacks and the task; each new call overwrites them,
	 * so one instance serves one download at a time.
	 */
	private ProgressDialog progressDialog;
	private ProgressBar progressBar;
	private String tempFilePath;

	public void startDownload(final Activity activity, String apkUrl, final int isForceUpdate) {
		Log.i("DownloadApk->startDownload apkUrl:" + apkUrl + ",isForceUpdate:" + isForceUpdate);
		progressDialog = new ProgressDialog(activity);
		// Back and outside touches do not close the dialog, so the cancel button is the only way
		// to stop the download.
		progressDialog.setCancelable(false);
		progressDialog.setTitle("正在下载");
		progressBar = new ProgressBar(activity);
		progressDialog.setView(progressBar);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// If the path cannot be resolved, the exception is printed and tempFilePath keeps its
		// previous value (null on a fresh instance); new File then throws in doInBackground, and
		// the download ends in onFailure.
		try {
			tempFilePath = cn.oa.android.support.app.util.ExternalStorageUtil.getAndCheckFilePath(cn.oa.android.lib.util.FileUtil.getFileNameFromUrl(apkUrl));
		} catch (Exception e) {
			e.printStackTrace();
		}
		final DownloadTask downloadTask = new DownloadTask(activity, new HttpCallBack() {
			@Override
			public void onSuccess(Object obj) {
				Log.i("downloadTask onSuccess : " + tempFilePath);
				progressDialog.dismiss();
				UIHelper.openAPKFile(activity, tempFilePath);
			}

			@Override
			public void onFailure(Throwable t) {
				Log.i("downloadTask onFailure : " + t.getMessage());
				progressDialog.dismiss();
				// Failure posts code 3, the same code that cancelling a non-forced update posts.
				AppContextBase.getInstance().getEventBus().post(new CancelUpgradeEvent(3));
			}

			@Override
			public void onLoading(long count, long current) {
				Log.i("downloadTask onLoading at count:" + count + " \n current: " + current);
				// current is the percentage from onProgressUpdate, e.g. 37, so the bar runs from 0
				// to 100; count is always 100 here.
				progressDialog.setProgress(StringUtil.getInt(current, 0));
			}

			@Override
			public void onStart() {
				// Called from onPreExecute on the UI thread, so the dialog is visible before the
				// background work starts.
				progressDialog.show();
				Log.i("downloadTask start tempfilepath: " + tempFilePath);
			}
		});
		progressDialog.setButton("取消下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				Log.i("downloadTask on cancel click : " + i);
				progressDialog.dismiss();
				// cancel(true) interrupts the worker and makes the read loop return; onCancelled
				// then runs instead of onPostExecute, so neither onSuccess nor onFailure fires.
				downloadTask.cancel(true);
				// A forced update (value 1) posts code 5 and exits the app; any other value posts
				// code 3.
				if (isForceUpdate == 1) {
					AppContextBase.getInstance().getEventBus().post(new CancelUpgradeEvent(5));
					cn.oa.android.support.app.util.UIHelper.exitApp(activity);
				} else {
					AppContextBase.getInstance().getEventBus().post(new CancelUpgradeEvent(3));
				}
			}
		});
		// The URL becomes the single parameter that doInBackground reads as sUrl[0].
		downloadTask.execute(apkUrl);
	}

	/**
	 * A non-static inner class, so it reads the outer instance's tempFilePath.
	 */
	class DownloadTask extends AsyncTask<String, Integer, String> {
		private Context context;
		private PowerManager.WakeLock wakeLock;
		private HttpCallBack callBack;

		public DownloadTask(Context context, HttpCallBack callBack) {
			this.context = context;
			this.callBack = callBack;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			// A partial wake lock keeps the CPU running while the screen may turn off; its tag is
			// the class name.
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
			wakeLock.acquire();
			if (callBack != null)
				callBack.onStart();
		}

		@Override
		protected String doInBackground(String... sUrl) {
			InputStream input = null;
			OutputStream output = null;
			HttpURLConnection connection = null;
			try {
				File tempFile = new File(tempFilePath);
				URL url = new URL(sUrl[0]);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();
				// expect HTTP 200 OK, so we don't mistakenly save error report
				// instead of the file
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					// The returned string becomes the message of the Throwable passed to
					// onFailure.
					return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
				}
				// this will be useful to display download percentage
				// might be -1: server did not report the length
				int fileLength = connection.getContentLength();
				// download the file
				input = connection.getInputStream();
				output = new FileOutputStream(tempFile);

				// Copies the stream in 1 KB chunks.
				byte data[] = new byte[1024];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					// stop when the task has been cancelled
					if (isCancelled()) {
						// This null never reaches onPostExecute, because a cancelled task gets
						// onCancelled instead.
						input.close();
						return null;
					}
					// total is a long, so total * 100 does not overflow; e.g. 512000 of 1024000
					// bytes gives 51200000 / 1024000 = 50. No progress is published when the
					// length is -1.
					total += count;
					// publishing the progress....
					if (fileLength > 0) // only if total length is known
						this.publishProgress((int) ((total * 100) / fileLength));
					output.write(data, 0, count);
				}
			} catch (Exception e) {
				System.out.println(e.toString());
				// Any exception, including a null tempFilePath, becomes the error string handed to
				// onFailure.
				return e.toString();
			} finally {
				// Runs on every return path, including the HTTP-error and cancel returns, so the
				// file handle and the connection are released.
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (IOException ignored) {
				}
				if (connection != null)
					connection.disconnect();
			}
			// null tells onPostExecute the download succeeded.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			wakeLock.release();
			if (result != null) {
				if (callBack != null) {
					callBack.onFailure(new Throwable(result));
				}
			} else {
				if (callBack != null) {
					// The success payload is an empty string; the caller's callback reads the path
					// from tempFilePath.
					callBack.onSuccess("");
				}
			}
		}

		@Override
		protected void onCancelled() {
			// Releases the lock on cancel, since onPostExecute does not run then.
			wakeLock.release();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			if (callBack != null)
				callBack.onLoading(100, progress[0]);
		}
	}
}
