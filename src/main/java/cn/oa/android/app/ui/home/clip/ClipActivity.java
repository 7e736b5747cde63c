/*
 * Lets the user crop a picture to a circle and uploads it as an avatar in two sizes. onPreLoad
 * reads the image path and asks the server for the upload addresses, which avatarInfoCallback
 * stores in the two URL fields. onFindViews decodes the image into the ClipImageLayout. The clip
 * button crops on a worker thread and writes the crop plus 165×165 and 48×48 copies under
 * AppData.PATH_TEMP. It then uploads the big and small copies. Only the big upload's callback
 * closes the progress dialog and, on success, finishes with the crop's file path as the result.
 */
package cn.oa.android.app.ui.home.clip;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.types.AvatarInfo;
import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.util.Tools;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppData;

import java.io.File;

public class ClipActivity extends BaseActivity {
    private ClipImageLayout clipImageLayout;
    /**
     * Taken from the "path" extra; checked in onFindViews before decoding.
     */
    private String imagePath;
    private ProgressDialog progressDialog;
    private String bigAvatarUrl;
    private String smallAvatarUrl;
    /**
     * Path of the unscaled crop written on the worker thread; returned to the caller under "path"
     * once the big upload succeeds.
     */
    private String savedImagePath;

    /**
     * Fills both upload URLs; the clip button refuses to start until both are non-null.
     */
    HttpCallBack avatarInfoCallback = new HttpCallBack() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(Object obj) {
            AvatarInfo info = (AvatarInfo) obj;
            smallAvatarUrl = info.getSmallurl();
            bigAvatarUrl = info.getBigurl();

        }

        @Override
        public void onFailure(Throwable obj) {
            showToast("获取上传地址失败");
        }
    };

    HttpCallBack bigUploadCallback = new HttpCallBack() {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(Object obj) {
            ResultInfo info = (ResultInfo) obj;
            // Only the big upload decides the outcome: success returns RESULT_OK with the crop's
            // path, while failure keeps the screen open with the server message.
            if (info.isSuccess()) {
                progressDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("path", savedImagePath);
                setResult(RESULT_OK, intent);
                ClipActivity.this.finish();
            } else {
                progressDialog.dismiss();
                showToast(info.getMessage());
            }
        }

        @Override
        public void onFailure(Throwable arg0) {
            arg0.printStackTrace();
            progressDialog.dismiss();
            showToast("上传失败");
        }
    };

    HttpCallBack smallUploadCallback = new HttpCallBack() {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(Object obj) {
            // The small upload never dismisses the dialog or finishes the screen; its failure only
            // shows a toast or a stack trace.
            ResultInfo info = (ResultInfo) obj;
            if (info.isSuccess()) {
                Logger.getLogger().d("小图上传成功");
            } else {
                showToast(info.getMessage());
            }
        }

        @Override
        public void onFailure(Throwable arg0) {
            arg0.printStackTrace();
        }
    };

    @Override
    public void onFindViews() {
        // An empty path or a file that does not exist leaves clipImageLayout null, so the clip
        // button later reports the load failure.
        if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // 加载图片
        Bitmap bitmap = ImageTools.convertToBitmap(imagePath, 600, 600);
        // A bitmap that cannot be decoded likewise leaves clipImageLayout unset.
        if (bitmap == null) {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        clipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        clipImageLayout.setBitmap(bitmap);
    }

    @Override
    public void onPreLoad() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("请稍候...");
        // Read here so that onFindViews can check and decode it.
        imagePath = this.getIntent().getStringExtra("path");
        // This request is asynchronous; if the URLs are not back yet when the user taps clip, the
        // click asks again and returns.
        AfinalClient.getInstance().getUploadPath(avatarInfoCallback);
        getTitleBar().setTitleText(R.string.move_and_scale);
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.activity_clipimage);
    }

    @Override
    public void onSetListensers() {
        ((Button) findViewById(R.id.id_action_clip)).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (clipImageLayout == null) {
                            showToast("图片加载失败");
                            return;
                        }
                        // Requests the addresses again and waits for another tap rather than
                        // uploading with a missing address.
                        if (bigAvatarUrl == null || smallAvatarUrl == null) {
                            showToast("获取上传地址失败");
                            AfinalClient.getInstance().getUploadPath(avatarInfoCallback);
                            return;
                        }
                        progressDialog.show();
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // clip runs off the main thread; the dialog shown just above stays
                                // up until bigUploadCallback dismisses it.
                                Bitmap bitmap = clipImageLayout.clip();
                                // Fixed file names in PATH_TEMP mean each crop overwrites the
                                // previous temp files.
                                File file = new File(AppData.PATH_TEMP, "temp.jpeg");
                                savedImagePath = file.getAbsolutePath();
                                ImageTools.savePhotoToSDCard(bitmap,
                                        savedImagePath);
                                // 缩略图
                                Bitmap smallBitmap = Tools.zoomImg(bitmap, 48,
                                        48);
                                // 放大大图
                                Bitmap s2 = Tools.zoomImg(bitmap, 165, 165);
                                // The 165×165 copy goes to the big URL and the 48×48 copy to the
                                // small URL.
                                File bigF = new File(AppData.PATH_TEMP, "temp_big.jpeg");
                                ImageTools.savePhotoToSDCard(s2, bigF.getAbsolutePath());
                                File smallF = new File(AppData.PATH_TEMP, "temp_small.jpeg");
                                ImageTools.savePhotoToSDCard(smallBitmap, smallF.getAbsolutePath());
                                // Both uploads start without waiting on each other.
                                AfinalClient.getInstance().uploadAvatar(bigAvatarUrl, bigF.getAbsolutePath(), bigUploadCallback);
                                AfinalClient.getInstance().uploadAvatar(smallAvatarUrl, smallF.getAbsolutePath(), smallUploadCallback);

                            }
                        }).start();
                    }
                });

    }

    @Override
    public void onPostLoad() {

    }

}
