/*
 * Handles download-complete broadcasts for one DownloadManager download and turns its final state
 * into a Handler message. On each broadcast it queries the manager by the stored id and ignores
 * the broadcast's extras, so broadcasts for other downloads only repeat that query. A successful
 * status sends successMessageType's value. A failed status sends failMessageType's value with a
 * text picked from the failure reason, then cancels the owning task. Any other status, or a
 * missing row, sends nothing.
 */
package iie.dcs.comm;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import iie.dcs.Constants.SCResultCode;

public class DownloadBroadCastReceiver extends BroadcastReceiver {
    /**
     * Cancelled with interruption on failure, so its polling loop can stop.
     */
    private AsyncTask<Void, Integer, Void> task;
    private long reference;
    private DownloadManager downloadManager;
    private Handler handler;
    private SCResultCode successMessageType;
    private SCResultCode failMessageType;

    public DownloadBroadCastReceiver(AsyncTask<Void, Integer, Void> task, long reference, DownloadManager downloadManager
            , Handler handler, SCResultCode successMessageType, SCResultCode failMessageType) {
        this.task = task;
        this.reference = reference;
        this.downloadManager = downloadManager;
        this.handler = handler;
        this.successMessageType = successMessageType;
        this.failMessageType = failMessageType;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(reference);
        Cursor cursor = downloadManager.query(query);
        int status, reason, type;
        if (cursor.moveToFirst()) {
            status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // The reason is read for every status but is consulted only when the download failed.
            reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                type = successMessageType.getValue();
                Message message = Message.obtain();
                message.what = type;
                handler.sendMessage(message);
            } else if (status == DownloadManager.STATUS_FAILED) {

                type = failMessageType.getValue();
                Message message = Message.obtain();
                message.what = type;
                // Three HTTP-related reasons share one text, and any reason value not listed falls
                // to the default text.
                switch (reason) {
                    case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                        message.obj = "外部存储设备不存在";
                        break;
                    case DownloadManager.ERROR_FILE_ERROR:
                        message.obj = "写文件错误";
                        break;
                    case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                        message.obj = "文件已存在";
                        break;
                    case DownloadManager.ERROR_HTTP_DATA_ERROR:
                    case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                    case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                        message.obj = "http错误";
                        break;
                    case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                        message.obj = "存储设备空间不足";
                        break;
                    case DownloadManager.ERROR_UNKNOWN:
                        message.obj = "未知错误";
                        break;
                    default:
                        message.obj = "下载错误";
                        break;
                }
                // The message is sent before the cancel, so the failure reaches the handler even
                // though the cancelled task then skips onPostExecute.
                handler.sendMessage(message);
                task.cancel(true);
            }

        }
        // Closed on every path, including when no row matched.
        cursor.close();
    }
}
