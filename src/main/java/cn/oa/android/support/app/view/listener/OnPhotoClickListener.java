/*
 * Shows a chooser dialog when a view is clicked, then starts the camera, gallery, file browser or
 * small-video screen the user picks. Each one reports back to the host activity under one of the
 * stored request codes. The constructors fix the option set (ChooseItems), the request codes, the
 * save path and optional attachment limits. onClick builds the dialog from the enum's
 * comma-separated titles, and onSelectItem maps the tapped index back to an action. The
 * attachments list is held by reference and read at click time, so its current size drives the
 * limit checks and its paths go to the pickers.
 */
package cn.oa.android.support.app.view.listener;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.util.ExternalStorageUtil;
import cn.oa.android.support.app.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class OnPhotoClickListener implements View.OnClickListener {

    public static final String TAG = "OnPhotoClickListener";

    /**
     * Default request codes for constructors that take none; the host activity's onActivityResult
     * must tell the started actions apart by these values.
     */
    public static final int REQUEST_GALLERY = 2000;
    public static final int REQUEST_CAMERA = 2001;
    public static final int REQUEST_FILE = 2002;
    public static final int REQUEST_VIDEO = 2003;

    private ChooseItems chooseItems = null;
    //是否强制最多上传
    private boolean enforceMaxUpload = false;
    //是否使用系统相册
    private boolean useSystemPicker = false;
    /**
     * Upper bound passed to the gallery and file pickers and checked before camera or video
     * capture; a value of 0 or less turns the capture check off.
     */
    private int maxFiles = AppData.MAX_UPLOADED_FILES;
    protected String[] permissions = { "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA" };

    private Activity activity;
    private String savePath;
    private List<AttachmentInfo> attachments;
    private int galleryRequestCode;
    private int cameraRequestCode;
    private int fileRequestCode;
    private int videoRequestCode;

    /**
     * Camera-and-gallery chooser with no attachment list, so the capture limit never applies;
     * fileRequestCode stays at 0.
     */
    public OnPhotoClickListener(Activity activity, int galleryRequestCode, int cameraRequestCode, String savePath) {
        this.activity = activity;
        this.galleryRequestCode = galleryRequestCode;
        this.cameraRequestCode = cameraRequestCode;
        this.videoRequestCode = REQUEST_VIDEO;
        this.chooseItems = ChooseItems.CameraGallery;
        this.savePath = savePath;
    }

    /**
     * As above, plus an attachment list whose size is compared with maxFiles before capture when
     * enforceMaxUpload is true.
     */
    public OnPhotoClickListener(Activity activity, int galleryRequestCode,
                                int cameraRequestCode, List<AttachmentInfo> attachments,
                                boolean enforceMaxUpload, String savePath) {
        this.activity = activity;
        this.galleryRequestCode = galleryRequestCode;
        this.cameraRequestCode = cameraRequestCode;
        this.videoRequestCode = REQUEST_VIDEO;
        this.chooseItems = ChooseItems.CameraGallery;
        this.attachments = attachments;
        this.enforceMaxUpload = enforceMaxUpload;
        this.savePath = savePath;
    }

    /**
     * savePath stays null and fileRequestCode stays 0 here; useSystemPicker sends gallery picks to
     * the platform picker instead of the app's gallery screen.
     */
    public OnPhotoClickListener(Activity activity, int galleryRequestCode, int cameraRequestCode, Boolean useSystemPicker) {
        this.activity = activity;
        this.galleryRequestCode = galleryRequestCode;
        this.cameraRequestCode = cameraRequestCode;
        this.videoRequestCode = REQUEST_VIDEO;
        this.useSystemPicker = useSystemPicker;
        this.chooseItems = ChooseItems.CameraGallery;
    }

    public OnPhotoClickListener(Activity activity, int galleryRequestCode, int cameraRequestCode, Boolean useSystemPicker, ChooseItems chooseItems) {
        this.activity = activity;
        this.galleryRequestCode = galleryRequestCode;
        this.cameraRequestCode = cameraRequestCode;
        this.fileRequestCode = REQUEST_FILE;
        this.videoRequestCode = REQUEST_VIDEO;
        this.useSystemPicker = useSystemPicker;
        this.chooseItems = chooseItems;
    }

    /**
     * Caller supplies all three picker codes; the video code is always the default 2003.
     */
    public OnPhotoClickListener(Activity activity, int galleryRequestCode,
                                int cameraRequestCode, int fileRequestCode, ChooseItems chooseItems, String savePath) {
        this.activity = activity;
        this.galleryRequestCode = galleryRequestCode;
        this.cameraRequestCode = cameraRequestCode;
        this.fileRequestCode = fileRequestCode;
        this.videoRequestCode = REQUEST_VIDEO;
        this.chooseItems = chooseItems;
        this.savePath = savePath;
    }

    /**
     * Uses the default codes 2000 to 2003 for gallery, camera, file and video.
     */
    public OnPhotoClickListener(Activity activity, ChooseItems chooseItems, String savePath) {
        this.activity = activity;
        this.galleryRequestCode = REQUEST_GALLERY;
        this.cameraRequestCode = REQUEST_CAMERA;
        this.fileRequestCode = REQUEST_FILE;
        this.videoRequestCode = REQUEST_VIDEO;
        this.chooseItems = chooseItems;
        this.savePath = savePath;

    }

    /**
     * Chains to the default-code constructor and then sets a custom limit; enforceMaxUpload stays
     * false, so the limit reaches the pickers but never blocks capture.
     */
    public OnPhotoClickListener(Activity activity, ChooseItems chooseItems, List<AttachmentInfo> attachments, int maxFiles, String savePath) {
        this(activity, chooseItems, savePath);
        this.attachments = attachments;
        this.maxFiles = maxFiles;
        this.chooseItems = chooseItems;
    }

    /**
     * Default codes plus an attachment list, with the default maxFiles and caller-chosen
     * enforcement.
     */
    public OnPhotoClickListener(Activity activity, ChooseItems chooseItems, List<AttachmentInfo> attachments, Boolean enforceMaxUpload, String savePath) {
        this.activity = activity;
        this.galleryRequestCode = REQUEST_GALLERY;
        this.cameraRequestCode = REQUEST_CAMERA;
        this.fileRequestCode = REQUEST_FILE;
        this.videoRequestCode = REQUEST_VIDEO;
        this.attachments = attachments;
        this.chooseItems = chooseItems;
        this.enforceMaxUpload = enforceMaxUpload;
        this.savePath = savePath;
    }

    @Override
    public void onClick(View v) {
        // Without external storage the dialog is never shown and a toast is shown instead.
        if (!ExternalStorageUtil.isSdcardExists()) {
            UIHelper.showToast(activity, R.string.oa_no_sdcard);
            return;
        }
        // A null option set falls back to the full camera, gallery and file list.
        if(chooseItems == null) chooseItems = ChooseItems.CameraGalleryFile;

        // itemsOf splits the titles on commas, so CameraGalleryFile yields four entries: take
        // photo, album, file, cancel.
        CharSequence[]  items =

                ChooseItems.itemsOf(chooseItems.value());
        new OaAlertDialog.
                Builder(activity).
                setItems(
                        items,
                        new DialogInterface.OnClickListener(){

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // which is the position of the tapped entry in the items array.
                                onSelectItem(which);
                            }
                        })
                .create()
                .show();
    }

    // 处理选项
    private void onSelectItem(int which) {
        // The index means different things per option set because titles are positional; for
        // CameraSmallVedio index 0 is camera, 1 is small video and 2 is cancel, so case 2 matches
        // nothing for it and the dialog just closes.
        switch (which){
            case 0:
                // All sets whose first title is take photo.
                if( chooseItems == ChooseItems.CameraGallery   ||
                        chooseItems == ChooseItems.CameraGalleryFile ||
                        chooseItems == ChooseItems.CameraOnly        ||
                        chooseItems == ChooseItems.CameraSmallVedio  ||
                chooseItems ==  ChooseItems.CameraGallerySmallVedio)
                {
                onTakePhoto();
                }
                else

                if( chooseItems   ==  ChooseItems.FileOnly   )
                {
                    onSelectFile();
                }
                else

                if( chooseItems   ==  ChooseItems.GalleryOnly   )
                {
                    onSelectPhoto();
                }
                else

                if( chooseItems   ==  ChooseItems.SmallVedio   )
                {
                    onTakeSmallVedio();
                }

                break;
            case 1:
                // Sets whose second title is album; for CameraOnly, GalleryOnly, FileOnly and
                // SmallVedio index 1 is cancel and nothing runs.
                if( chooseItems == ChooseItems.CameraGallery   ||
                        chooseItems == ChooseItems.CameraGalleryFile||
                        chooseItems == ChooseItems.CameraGallerySmallVedio
                        )
                {
                    onSelectPhoto();
                }
                // In this set the second title is small video.
                if( chooseItems ==  ChooseItems.CameraSmallVedio
                       )
                {
                    onTakeSmallVedio();
                }
                break;
            case 2:

                // Index 2 is file for CameraGalleryFile and small video for
                // CameraGallerySmallVedio; for the other sets it is cancel or not shown.
                if( ChooseItems.CameraGalleryFile  ==
                        chooseItems
                        )
                {
                    onSelectFile();
                }

                if  ( ChooseItems.

                        CameraGallerySmallVedio  == chooseItems)
                {
                onTakeSmallVedio();

                }

                break;
            // Index 3 only appears in the two four-entry sets, where it is cancel.
            case 3:
                break;
            default:;
        }

    }

    public void intphone(){}


    public void onSelectFile() {
        // Collects the paths of the current attachments for the file explorer; a null list sends
        // an empty one.
        ArrayList<String> filepaths=new ArrayList<>();
        if(attachments != null){
            for (AttachmentInfo attach : attachments) {
                filepaths.add(attach.getFilepath());
            }
        }
        UIHelper.goFileExplorerActivity(activity, false, filepaths, maxFiles, savePath, fileRequestCode);
    };

    public void onSelectPhoto() {
        if (useSystemPicker) {
            // Asks the platform for any openable image; the result arrives under
            // galleryRequestCode, and neither attachments nor maxFiles is used on this path.
            Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
            galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
            galleryIntent.setType("image/*");

            activity.startActivityForResult(galleryIntent, galleryRequestCode);
        } else {
            // The app's own gallery screen gets the existing paths, the limit and the save path.
            ArrayList<String> filepaths=new ArrayList<>();
            if(attachments != null){
                for (AttachmentInfo attach : attachments) {
                    filepaths.add(attach.getFilepath());
                }
            }
            UIHelper.popGalleryActivity(activity, "", filepaths, maxFiles, savePath, galleryRequestCode);
        }

    };

    public void onTakePhoto() {


        // Blocks capture only when a list exists, maxFiles is positive, enforcement is on and the
        // list already holds maxFiles or more; with maxFiles 9, nine attachments show the limit
        // toast while eight open the camera.
        if(!(attachments==null||maxFiles<=0)&& attachments.size()>=maxFiles&& enforceMaxUpload){
            // The limit message is a format resource filled with maxFiles.
            UIHelper.showToast(activity,String.format(activity.getString(R.string.oa_photo_max_upload), maxFiles));
            return;
        }

        //拍照
        UIHelper.popCameraActivity(activity, savePath, cameraRequestCode);
    }

    /**
     * Option sets for the dialog; each code maps to comma-separated titles whose order is the
     * index onSelectItem switches on, so moving a title changes which action a tap starts.
     */
    public enum ChooseItems{

        None          (0, ""),

        CameraOnly    (1, "拍照,取消"),

        CameraGalleryFile (2, "拍照,相册,文件,取消"),

        FileOnly (3, "文件,取消"),

        CameraGallery (4, "拍照,相册,取消"),

        GalleryOnly (5, "相册,取消"),

        SmallVedio   (6, "小视频,取消"),

        CameraGallerySmallVedio (7, "拍照,相册,小视频,取消"),

        CameraSmallVedio (8, "拍照,小视频,取消");

    private int nCode;

    private String titles;

    ChooseItems(int code, String titles)
    {
        this.nCode = code;

        this.titles = titles;

    }

    /**
     * Linear search over the constants by code; an unknown code returns null, which would reach
     * setItems unchanged.
     */
    public static CharSequence[]  itemsOf(int code )
    {
        String[]  items;

        for(ChooseItems ci : ChooseItems.values())
        {

            if(ci.nCode==code)
            {

                items  = ci.titles.split(",");

                return  items;

            }

        }return  null;
    }

    /**
     * Code read back by onClick to look up this set's titles.
     */
    public int value()
    {

        return nCode;

    }

    };

    public void onTakeSmallVedio() {

        // Same limit check as onTakePhoto; the message is then reworded by replacing the images
        // count word with small videos when that text is present.
        if(!(attachments==null||maxFiles<=0)&& attachments.size()>=maxFiles&& enforceMaxUpload){
            UIHelper.showToast(activity,String.
                    format(activity.getString(R.string.oa_photo_max_upload), maxFiles)
            .replace("张图片","个小视频"));
            return;
        }

        //拍摄小视频

        UIHelper.pushVideoActivity(activity,videoRequestCode);

    }

}
