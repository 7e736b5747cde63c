/*
 * Downloads a file from a URL straight into the public Downloads folder on external storage,
 * working on the AsyncTask background thread and reporting to a Handler the caller supplies.
 * doInBackground streams the HTTP body to disk and publishes percent progress. onProgressUpdate
 * forwards each percent as an APK_START_UPDATE message with the value in arg1. When the stream
 * ends it posts RETRIVE_UPDATE_APK_SUCCESS, on any exception it posts code 1004, and without
 * mounted storage it posts code 1007.
 */
package iie.dcs.comm;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadAysTaskWithStream extends AsyncTask<Void, Integer, Void> {
    public static final String TAG = "TeleAppUpdateTask";

    public static final int RETRIVE_UPDATE_APK_SUCCESS = 100;
    public static final int APK_START_UPDATE = 12;

    // 服务器前缀
    public static final String SERVER_PREFIX = "";


    private Context context;
    private Handler handler;

    private String apkName;
    private String url;

    private long mApkSize = 0;


    public DownloadAysTaskWithStream(Context context, Handler handler, String apkName, String url) {
        this.context = context;
        this.handler = handler;
        this.apkName = apkName;
        this.url = url;
    }

    @Override
    protected Void doInBackground(Void... params) {

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {  //判断sdcard已安装
            try {
                URL url = new URL(this.url);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5000);
                conn.connect();
                // HttpURLConnection returns -1 here when the server sends no Content-Length, which
                // turns off progress publishing in the loop below.
                mApkSize = conn.getContentLength();

                InputStream is = conn.getInputStream();
                String apkName = this.apkName;
                // The path is built as external storage root, then the Downloads directory, then
                // apkName, so apkName is used as a plain file name. An existing file of that name
                // is deleted and recreated, so writing always starts from an empty file.
                String apkPath = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + apkName;
                File file = new File(apkPath);
                if (!file.getParentFile().exists()) {    //判断该目录是否存在
                    file.getParentFile().mkdirs();
                }
                // 如果文件存在则删除后，此处新建文件不需要在判断文件是否存在
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
                //创建新文件
                file.createNewFile();

                FileOutputStream fos = new FileOutputStream(file);

                BufferedInputStream bis = new BufferedInputStream(is);
                try {
                    byte[] b = new byte[1024];
                    long downloadSize = 0;
                    int len;
                    // read returns -1 only at end of stream, and len may be smaller than the
                    // buffer, so only len bytes are written each pass.
                    while ((len = bis.read(b)) != -1) {
                        fos.write(b, 0, len);
                        downloadSize += len;
                        if (mApkSize > 0) {
                            // Multiplying before dividing keeps integer precision, and long
                            // arithmetic holds large files: 512000 of 1024000 bytes gives
                            // 100*512000/1024000 = 50.
                            publishProgress((int) (100 * downloadSize / mApkSize));
                        }
                    }
                } finally {
                    // The nested finally still closes the input stream and disconnects if closing
                    // the file output throws.
                    try {
                        fos.close();
                    } finally {
                        bis.close();
                        is.close();
                        conn.disconnect();
                    }
                }
                // Success is posted only after all streams are closed, with the same one-second
                // delay as each progress message.
                handler.sendEmptyMessageDelayed(RETRIVE_UPDATE_APK_SUCCESS, 1000);
            } catch (Exception e) {
                // Any failure lands here and reports code 1004, including a network error
                // mid-transfer after part of the file was written; that partial file stays on
                // disk.
                Log.e("apk下载", e.toString());
                Message message = Message.obtain();
                message.what = 1004;
                handler.sendMessage(message);
            }
        } else {
            // With no mounted external storage, no connection is opened and code 1007 is posted
            // instead.
            Message message = Message.obtain();
            message.what = 1007;
            handler.sendMessage(message);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {


    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Runs on the UI thread once per published value. Each percent becomes its own message
        // posted one second late, so a fast download queues many of them.
        Message message = Message.obtain();
        message.what = APK_START_UPDATE;
        message.arg1 = values[0];
        handler.sendMessageDelayed(message, 1000);
        Log.e("下载apk进度", values[0] + "");
    }
}
