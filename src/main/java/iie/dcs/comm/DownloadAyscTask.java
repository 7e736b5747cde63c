/*
 * Hands a download to the system DownloadManager, then polls its progress on the background thread
 * to update a ProgressBar and an optional TextView. doInBackground enqueues the request into the
 * public Downloads folder and registers a DownloadBroadCastReceiver for completion broadcasts. It
 * then queries the download row every 500 ms until it reaches 100 percent, disappears, or the task
 * is cancelled. The receiver reports the outcome through the Handler and cancels this task on
 * failure. The receiver is unregistered in onPostExecute after a normal end and in onCancelled
 * after cancellation, since AsyncTask calls only one of these.
 */
package iie.dcs.comm;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import iie.dcs.Constants.SCResultCode;

public class DownloadAyscTask extends AsyncTask<Void, Integer, Void> {
    public static final String TAG = "TeleAppUpdateTask";

    // 服务器前缀
    public static final String SERVER_PREFIX = "";


    private DownloadBroadCastReceiver downloadBroadCastReceiver;

    private ProgressBar progressBar;
    private TextView textView;
    private Context context;
    private Handler handler;
    private String apkName;
    private String url;

    private DownloadManager downloadManager;


    public DownloadAyscTask(ProgressBar progressBar, TextView textView, Context context, Handler handler, String apkName, String url) {
        this.progressBar = progressBar;
        this.textView = textView;
        this.context = context;
        this.handler = handler;
        this.apkName = apkName;
        this.url = url;

    }

    @Override
    protected Void doInBackground(Void... params) {

        // 新建下载请求
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        // 设置下载后文件存放的位置
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
        // 开始下载
        long reference = downloadManager.enqueue(request);

        // The receiver gets this task so it can cancel it, and the enqueue id limits its queries
        // to this one download.
        downloadBroadCastReceiver = new DownloadBroadCastReceiver(this, reference, downloadManager, handler, SCResultCode.APP_UPDATE_SUCCEED, SCResultCode.APP_UPDATE_FAIL);
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.registerReceiver(downloadBroadCastReceiver, intentFilter);

        Cursor cursor;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(reference);
        long total_size;
        long bytes_so_far;
        int progress = 0;
        // the receiver cancels this task when the download fails
        while (progress != 100 && !isCancelled()) {
            cursor = downloadManager.query(query);
            if (cursor.moveToFirst()) {
                int columnTotalSize = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                int columnBytesSoFar = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

                total_size = cursor.getLong(columnTotalSize);
                bytes_so_far = cursor.getLong(columnBytesSoFar);
                // The cursor is closed as soon as both values are read, so each pass opens and
                // closes exactly one.
                cursor.close();

                // The total is -1 until the server reports a size, and meanwhile progress keeps
                // its previous value (0 at first). Example: 3000000 of 6000000 bytes gives
                // 3000000*100/6000000 = 50.
                if (total_size != -1) {
                    progress = (int) ((bytes_so_far * 100) / total_size);
                }
                publishProgress(progress);

                try {
                    // cancel(true) from the receiver interrupts this sleep. The exception is only
                    // printed, and the loop condition then sees isCancelled and exits.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                // An empty result means the download row no longer exists, so polling stops.
                cursor.close();
                break;
            }

        }


        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        context.unregisterReceiver(downloadBroadCastReceiver);

    }

    @Override
    protected void onCancelled() {
        if (downloadBroadCastReceiver != null) {
            context.unregisterReceiver(downloadBroadCastReceiver);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // progressBar must be non-null here, while textView may be null.
        progressBar.setProgress(values[0]);
        if (textView != null)
            textView.setText(values[0] + "%");
        Log.e("下载apk进度", values[0] + "");
    }
}
