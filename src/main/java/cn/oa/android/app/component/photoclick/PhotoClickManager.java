/*
 * Tracks the attachments picked for one form field, keeping images and other files in two lists of
 * AttachmentInfo. The present methods and openActionSheet first store the activity, field name,
 * tag and module/enterprise ids, then launch a picker with request code 2000, 2001, 2002 or 2003.
 * addAttachment(Intent, int) turns the picker's result into entries, each given a local id. upload
 * queues a PhotoClickUploadJob for one entry, and the two onEventMainThread handlers turn the
 * job's bus events into PhotoClickEvents for this field, recording the server attachment id
 * through updateAttId. An entry counts as uploaded once its attachmentid is above 0.
 */
package cn.oa.android.app.component.photoclick;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Base64;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.util.ImageUtils;
import cn.oa.android.app.component.util.Tools;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.component.updown.InnerUploadedEvent;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.job.event.PostedDataEvent;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.AttachmentUtil;
import cn.oa.android.support.app.util.FileUtil;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.util.UIHelper;
import cn.oa.android.support.app.view.listener.OnPhotoClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhotoClickManager {

    /**
     * Shared state that each entry method overwrites, so the most recent call decides which field
     * and tag the event handlers filter on and report.
     */
    private Activity activity;
    private String fieldname;
    private String tag;

    /**
     * Holds camera and gallery picks, plus any path from addAttachment(ArrayList) that
     * FileUtil.isImage accepts.
     */
    private List<AttachmentInfo> imageList = new ArrayList<AttachmentInfo>();//图片附件

    /**
     * Holds non-image files and recorded videos.
     */
    private List<AttachmentInfo> fileList = new ArrayList<AttachmentInfo>();//文件附件


    /**
     * Registering is what lets the onEventMainThread handlers receive upload events; it must be
     * paired with destroy.
     */
    public PhotoClickManager() {
        AppContextBase.getInstance().getEventBus().register(this);
    }

    /**
     * Returns true only when at least one entry was added. The camera code is handled before the
     * null-intent check because its result is read through AttachmentUtil.takePhotoResult rather
     * than from the intent.
     */
    public boolean addAttachment(Intent data, int requestCode) {
        if (requestCode == 2001) {
            List<AttachmentInfo> attachmentlist = AttachmentUtil.takePhotoResult(activity);
            if (attachmentlist.size() == 0) {
                return false;
            } else {
                Log.d("addAttachment->" + JSONUtils.toJson(attachmentlist));
            }

            // A separate copy is edited so that entries can be removed while attachmentlist is
            // still being iterated without a ConcurrentModificationException.
            List<AttachmentInfo> camearImgList = new ArrayList<>();
            camearImgList.addAll(attachmentlist);

            int imgcount = 0;
            for (AttachmentInfo info : attachmentlist) {
                if (info.getFilesize() == 0) {//去除拍照取消按钮的空文件
                    FileUtil.deleteDir(info.getFilepath());
                    camearImgList.remove(info);
                } else {
                    info.setLocalid(StringUtil.getLongUUID());
                    // Only kept photos are counted; for example, three results with one empty file
                    // add two entries and return true.
                    imgcount++;
                }
            }
            // Camera photos are added without going through repeatAttFilter.
            imageList.addAll(camearImgList);
            return imgcount > 0;
        }
        if (data == null) {
            return false;
        }
        if (requestCode == 2000) {
            ArrayList<String> paths = data.getStringArrayListExtra("default_list");
            List<AttachmentInfo> attachments = AttachmentUtil.selectPhoto(activity, paths);
            for (AttachmentInfo info : attachments) {
                // A local id that reads as 0 is treated as missing and replaced with a new one.
                if (StringUtil.getLong(info.getLocalid(), 0) == 0) {
                    info.setLocalid(StringUtil.getLongUUID());
                }
            }
            // Picks whose path matches an image already listed and not yet uploaded are dropped,
            // so picking the same photo twice before uploading adds it once.
            imageList.addAll(repeatAttFilter(attachments, getImageList()));
            Log.d("PhotoClickManager->addAttachment:imageList:" + JSONUtils.toJson(imageList));
        } else if (requestCode == 2002) {
            // A single "path" extra is handled here; otherwise the "filelist" extra goes to
            // addAttachment(ArrayList), which also sorts images from other files.
            if (data.getStringExtra("path") != null) {
                String path = data.getStringExtra("path");
                List<AttachmentInfo> attachments = AttachmentUtil.selectFile(activity, path);
                for (AttachmentInfo info : attachments) {
                    if (StringUtil.getLong(info.getLocalid(), 0) == 0) {
                        info.setLocalid(StringUtil.getLongUUID());
                    }
                }
                fileList.addAll(repeatAttFilter(attachments, getFileList()));
            } else {
                ArrayList<String> paths = (ArrayList<String>) data.getSerializableExtra("filelist");
                addAttachment(paths);
            }
            Log.d("PhotoClickManager->addAttachment:fileList:" + JSONUtils.toJson(fileList));
        } else if (requestCode == 2003) {
            String videoPath = data.getStringExtra("video_path");
            // A video is rejected when its file is missing or has size 0 or less.
            File file = new File(videoPath);
            if (!file.exists()) {
                return false;
            }
            if (FileUtil.getFileSizes(file) <= 0) {
                return false;
            }
            AttachmentInfo attachmentinfo = new AttachmentInfo();
            attachmentinfo.setFilepath(videoPath);
            attachmentinfo.setFilename(file.getName());
            attachmentinfo.setFilesize(FileUtil.getFileSizes(file));
            attachmentinfo.setIsimage(false);
            // The thumbnail is stored as small_pic_path, which getLocalImgData returns instead of
            // the video itself.
            String smallpath = Tools.getVideoThumbPath(videoPath, file.getName(), 300, 400);
            attachmentinfo.setSmall_pic_path(smallpath);
            attachmentinfo.setLocalid(StringUtil.getLongUUID());
            fileList.add(attachmentinfo);
            Log.d("PhotoClickManager->addAttachment:fileList:" + JSONUtils.toJson(fileList));
        } else {
            return false;
        }
        return true;
    }

    /**
     * Unlike clearAllUnUpload, this also drops entries that are already uploaded.
     */
    public void clearAll() {
        getFileList().clear();
        getImageList().clear();
    }

    /**
     * Keeps only entries with attachmentid above 0, then deletes the temp directory; any exception
     * from the deletion is ignored.
     */
    public void clearAllUnUpload() {
        for (Iterator<AttachmentInfo> itor = getImageList().iterator(); itor.hasNext(); ) {
            AttachmentInfo f = itor.next();
            if (f.getAttachmentid() <= 0) {
                itor.remove();
            }
        }
        for (Iterator<AttachmentInfo> itor = getFileList().iterator(); itor.hasNext(); ) {
            AttachmentInfo f = itor.next();
            if (f.getAttachmentid() <= 0) {
                itor.remove();
            }
        }
        try {
            FileUtil.deleteDir(AppData.PATH_ROOT + File.separator + AppData.PATH_TEMP);
        } catch (Exception e) {
        }
    }

    /**
     * 删除文件
     */
    public boolean deleteFile(Activity activity, String fieldname, String savename, String tag) {
        // Matches the file list only, and by file name rather than local id; only the first match
        // is removed.
        this.activity = activity;
        this.fieldname = fieldname;
        this.tag = tag;

        Boolean isok = false;
        Iterator<AttachmentInfo> itor2 = getFileList().iterator();
        while (itor2.hasNext()) {
            AttachmentInfo p2 = itor2.next();
            if (savename.equals(p2.getFilename())) {
                itor2.remove();
                isok = true;
                break;
            }
        }
        return isok;
    }

    /**
     * 删除图片
     */
    public boolean deletePhoto(Activity activity, String fieldname, String localid, String tag) {
        // Matches the image list only, by local id parsed as a long; only the first match is
        // removed.
        this.activity = activity;
        this.fieldname = fieldname;
        this.tag = tag;

        boolean isok = false;
        Iterator<AttachmentInfo> itor1 = getImageList().iterator();
        while (itor1.hasNext()) {
            AttachmentInfo p1 = itor1.next();
            if (p1.getLocalid() == StringUtil.getLong(localid, 0)) {
                itor1.remove();
                isok = true;
                break;
            }
        }
        return isok;
    }

    /**
     * The event bus holds this manager until this is called, so the page that made it calls it
     * when it is destroyed.
     */
    public void destroy() {
        AppContextBase.getInstance().getEventBus().unregister(this);
    }

    /**
     * Builds a new list with images first, then files, so adding to or removing from it leaves the
     * manager's lists unchanged.
     */
    public List<AttachmentInfo> getAttList() {
        List<AttachmentInfo> attList = new ArrayList<>();
        attList.addAll(getImageList());
        attList.addAll(getFileList());
        return attList;
    }

    /**
     * Rebuilds the list if the field was ever set to null, so callers never get null.
     */
    public List<AttachmentInfo> getFileList() {
        if (fileList == null) {
            fileList = new ArrayList<>();
        }
        return fileList;
    }

    public List<AttachmentInfo> getImageList() {
        if (imageList == null) {
            imageList = new ArrayList<>();
        }
        return imageList;
    }

    /**
     * 获取本地文件路径（带 file:// 前缀）
     */
    public String getLocalFilePathData(String localId) {
        AttachmentInfo fileinfo = null;
        String filepath = "";
        for (AttachmentInfo p1 : getImageList()) {//遍历拍照列表，找本地id相等的文件，找到跳出循环
            if (p1.getLocalid() == StringUtil.getLong(localId, 0)) {
                fileinfo = p1;
                filepath = p1.getFilepath();
                break;
            }
        }
        if (fileinfo == null) {//如果未曾找到，遍历附件列表，找本地id相等的文件，找到跳出循环
            for (AttachmentInfo p1 : getFileList()) {
                if (p1.getLocalid() == StringUtil.getLong(localId, 0)) {
                    fileinfo = p1;
                    filepath = p1.getFilepath();
                    break;
                }
            }
        }

        if (fileinfo == null) {
            return "";
        }

        if (cn.oa.android.lib.util.StringUtil.isEmpty(filepath)) {
            return "";
        }

        if (!filepath.startsWith("file://")) { //补全 file:// 前缀
            filepath = "file://" + filepath;
        }

        Log.d("PhotoClickManager->addAttachment:localId:" + localId + ",filePath:" + filepath);
        return filepath;
    }

    /**
     * 获取本地图片的 Base64 数据
     */
    public String getLocalImgData(String localId, int scale) {


        // Uses the same lookup as getLocalFilePathData, but a file-list entry with a
        // small_pic_path (such as a video thumbnail) uses that path instead. Returns "" unless the
        // chosen path is an image; otherwise it shrinks the image by scale and returns it as
        // Base64 with no line breaks.
        AttachmentInfo fileinfo = null;
        String filepath = "";
        for (AttachmentInfo p1 : getImageList()) {//遍历拍照列表，找本地id相等的文件，找到跳出循环
            if (p1.getLocalid() == StringUtil.getLong(localId, 0)) {
                fileinfo = p1;
                filepath = p1.getFilepath();
                break;
            }
        }
        if (fileinfo == null) {//如果未曾找到，遍历附件列表，找本地id相等的文件，找到跳出循环
            for (AttachmentInfo p1 : getFileList()) {
                if (p1.getLocalid() == StringUtil.getLong(localId, 0)) {
                    fileinfo = p1;
                    filepath = p1.getFilepath();
                    if (!cn.oa.android.lib.util.StringUtil.isEmpty(p1.getSmall_pic_path())) {
                        filepath = p1.getSmall_pic_path();
                    }
                    break;
                }
            }
        }

        if (fileinfo == null) {
            return "";
        }

        if (cn.oa.android.lib.util.StringUtil.isEmpty(filepath)) {
            return "";
        }

        if (!FileUtil.isImage(filepath)) {
            return "";
        }
        return Base64.encodeToString(cn.oa.android.lib.util.FileUtil.getByteArrayFromSD(ImageUtils.getSmallBitmap(filepath, scale)), Base64.NO_WRAP);
    }

    /**
     * 获取所有路径，防止重复添加
     */
    public ArrayList<String> getPathList() {
        // Collects the paths of both lists, skipping empty ones; addAttachment(ArrayList) uses it
        // to skip paths already present.
        ArrayList<String> pathList = new ArrayList<>();
        for (AttachmentInfo p : getAttList()) {
            if (!cn.oa.android.lib.util.StringUtil.isEmpty(p.getFilepath())) {
                pathList.add(p.getFilepath());
            }
        }
        return pathList;
    }

    /**
     * Sets state without launching any picker; an empty enterpriseNo falls back to the app's
     * enterprise number.
     */
    public void init(Activity activity, String fieldname, String moduleid, String enterpriseNo, String tag) {
        this.activity = activity;
        this.fieldname = fieldname;
        this.tag = tag;

        this.moduleid = moduleid;
        this.entid = enterpriseNo;
        if (cn.oa.android.lib.util.StringUtil.isEmpty(enterpriseNo)) {
            this.entid = "" + AppContextBase.getInstance().getEnterpriseNo();
        }
    }


    /**
     * 是否全部已上传完成
     */
    public boolean isUploadedAll() {
        // Counts entries with attachmentid above 0 and compares that count with the total, so an
        // empty manager also returns true.
        int uploading = 0;
        for (AttachmentInfo att : getAttList()) {
            if (att.getAttachmentid() > 0) {
                uploading += 1;
            }
        }
        return (uploading == getAttList().size());
    }

    /**
     * Reacts only to events whose text is TAG_UPLOAD and whose "fieldname" parameter equals this
     * manager's field, and re-posts them as PhotoClickEvents carrying the same what code and the
     * job's "localid".
     */
    public void onEventMainThread(PostedDataEvent event) {
        Log.d("PhotoClickManager->PostedDataEvent:what:" + event.what
                + ",title:" + event.text
                + ",ajaxParams:" + event.params.toJsonString());
        Log.d("PhotoClickManager->PostedDataEvent:cid:" + event.firstId
                + ",objid:" + event.secondId
                + ",moduleid:" + event.thirdId);

        String f;
        Map atts;
        String path = "";
        switch (event.what) {
            case 1:// 上传开始
                f = event.params.getValue("fieldname");//获取字段名
                if (PhotoClickEvent.TAG_UPLOAD.equals(event.text) && f.equals(fieldname)) {
                    AppContextBase.getInstance().getEventBus().post(new PhotoClickEvent(1, fieldname, "", tag, event.params.getValue("localid")));
                }
                break;
            case 2:// 上传完成

                f = event.params.getValue("fieldname");//获取字段名
                if (PhotoClickEvent.TAG_UPLOAD.equals(event.text) && fieldname != null && fieldname.equals(f)) {
                    atts = new HashMap<>();
                    try {
                        // attid_path is the JSON map from attachment id to path that
                        // PhotoClickUploadJob.onPostingData writes; if parsing fails, atts stays
                        // empty and path stays "".
                        Map map = (Map) JSONUtils.fromJson(event.params.getValue("attid_path"), HashMap.class);
                        atts.putAll(map);
                        Log.d("PhotoClickManager->PostedDataEvent:finish1:" + event.params.getValue("attid_path"));
                    } catch (Exception e) {
                    }
                    Log.d("PhotoClickManager->PostedDataEvent:finish2:" + JSONUtils.toJson(atts));
                    // path is left "" when the returned attid has no entry in that map.
                    if (atts.containsKey(event.params.getValue("attid"))) {
                        path = (String) atts.get(event.params.getValue("attid"));
                    }
                    // 修改本地文件状态
                    updateAttId(event.params.getValue("filepath"), event.params.getValue("localid"), event.params.getValue("attid"));
                    // The entry is marked uploaded by updateAttId before this event is posted. The
                    // six-argument constructor puts the attid into atts and the path into
                    // filePath.
                    AppContextBase.getInstance().getEventBus().post(new PhotoClickEvent(2, f, event.params.getValue("attid"), path, tag, event.params.getValue("localid")));
                }
                break;
            case 3:// 上传失败
                f = event.params.getValue("fieldname");//获取字段名
                if (PhotoClickEvent.TAG_UPLOAD.equals(event.text) && f.equals(fieldname)) {
                    AppContextBase.getInstance().getEventBus().post(new PhotoClickEvent(3, fieldname, "", tag, event.params.getValue("localid")));
                }
                break;
        }
    }

    /**
     * 选择上传
     *
     * @param activity   上下文
     * @param resources  资源
     * @param fieldname  名称
     * @param moduleid   模块id
     * @param entid      企业号
     * @param MAX_IMAGES 最大总数
     * @param tag        标记
     */
    public void openActionSheet(Activity activity, String resources, String fieldname,
                                String moduleid, String entid, String MAX_IMAGES, String tag) {
        // Maps the resources code to a chooser: "1" camera, "2" gallery, "3" file, "4" short
        // video, and listed combinations in the listed orders only, so "2,1" gives camera plus
        // gallery but "4,2,1" falls to the default of camera, gallery and file.
        this.activity = activity;
        this.fieldname = fieldname;
        this.tag = tag;
        this.moduleid = moduleid;
        this.entid = entid;
        OnPhotoClickListener.ChooseItems itemlist = OnPhotoClickListener.ChooseItems.None;
        if ("1".equals(resources)) {
            itemlist = OnPhotoClickListener.ChooseItems.CameraOnly;
        } else if ("2".equals(resources)) {
            itemlist = OnPhotoClickListener.ChooseItems.GalleryOnly;
        } else if ("3".equals(resources)) {
            itemlist = OnPhotoClickListener.ChooseItems.FileOnly;
        } else if ("4".equals(resources)) {
            itemlist = OnPhotoClickListener.ChooseItems.SmallVedio;
        } else if ("1,2".equals(resources) || "2,1".equals(resources)) {
            itemlist = OnPhotoClickListener.ChooseItems.CameraGallery;
        } else if ("1,4".equals(resources) || "4,1".equals(resources)) {
            itemlist = OnPhotoClickListener.ChooseItems.CameraSmallVedio;
        } else if ("1,2,4".equals(resources) || "2,1,4".equals(resources)) {
            itemlist = OnPhotoClickListener.ChooseItems.CameraGallerySmallVedio;
        } else {
            itemlist = OnPhotoClickListener.ChooseItems.CameraGalleryFile;
        }

        // Before a new pick, only uploaded entries are kept and the temp files are removed.
        clearAllUnUpload();//清除未上传的缓存

        //已选择文件列表
        ArrayList<AttachmentInfo> selectedItems = new ArrayList<>();

        // MAX_IMAGES falls back to 9, and a value outside 0 to 9 is replaced with 9, so "20" gives
        // 9.
        int attCount = StringUtil.getInt(MAX_IMAGES, 9);
        if (attCount >= 0 && attCount <= 9) {
        } else {
            attCount = 9;
        }

        // Applies only on API level 30 (Android 11).
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.R){
            LoginConfig.setTakePhotoForcedPath(activity,true);
        }

        OnPhotoClickListener mPicPopListener = new OnPhotoClickListener(activity, itemlist, selectedItems, attCount, tag);
        // The listener is called directly, with a null view, instead of being attached to a view.
        mPicPopListener.onClick(null);
    }

    /**
     * 调取系统相机
     */
    public void presentCamera(Activity activity, String fieldname, String moduleid, String tag) {
        // Request code 2001 matches the camera branch of addAttachment.
        this.activity = activity;
        this.fieldname = fieldname;
        this.tag = tag;
        this.moduleid = moduleid;

        UIHelper.popCameraActivity(activity, tag, 2001);
    }

    /**
     * 调取系统文件界面
     */
    public void presentFile(Activity activity, String fieldname, String moduleid, String MAX_IMAGES, String tag) {
        // Request code 2002 matches the file branch of addAttachment; the picker starts with an
        // empty selection and the same 0 to 9 limit rule as openActionSheet.
        this.activity = activity;
        this.fieldname = fieldname;
        this.tag = tag;
        this.moduleid = moduleid;

        //已选择文件列表
        ArrayList<String> selectedItems = new ArrayList<>();

        int attCount = StringUtil.getInt(MAX_IMAGES, 9);
        if (attCount >= 0 && attCount <= 9) {
        } else {
            attCount = 9;
        }

        UIHelper.goFileExplorerActivity(activity, false, selectedItems, attCount, tag, 2002);
    }

    /**
     * 调取系统相册
     */
    public void presentPhoto(Activity activity, String fieldname, String moduleid, String MAX_IMAGES, String tag) {
        // Request code 2000 matches the gallery branch of addAttachment, with the same empty
        // selection and limit rule.
        this.activity = activity;
        this.fieldname = fieldname;
        this.tag = tag;
        this.moduleid = moduleid;

        //已选择文件列表
        ArrayList<String> selectedItems = new ArrayList<>();

        int attCount = StringUtil.getInt(MAX_IMAGES, 9);
        if (attCount >= 0 && attCount <= 9) {
        } else {
            attCount = 9;
        }

        UIHelper.popGalleryActivity(activity, "", selectedItems, attCount, tag, 2000);
    }

    /**
     * 调用摄像功能
     */
    public void presentVideo(Activity activity, String fieldname, String moduleid, String entid, String tag) {
        // Request code 2003 matches the video branch of addAttachment; the tag is stored but not
        // passed to the video screen.
        this.activity = activity;
        this.fieldname = fieldname;

        this.moduleid = moduleid;
        this.entid = entid;

        this.tag = tag;

        UIHelper.pushVideoActivity(activity, 2003);
    }

    /**
     * 过滤重复已添加的本地附件
     */
    public List<AttachmentInfo> repeatAttFilter(List<AttachmentInfo> attList, List<AttachmentInfo> uploadedAtts) {
        // Returns a copy of attList without any entry whose path equals that of an entry in
        // uploadedAtts that is not yet uploaded. A pick that matches an uploaded entry is kept, so
        // the same path can appear again once uploaded.
        List<AttachmentInfo> result = new ArrayList<>();
        result.addAll(attList);
        for (AttachmentInfo uploaded : uploadedAtts) {
            for (AttachmentInfo temp : attList) {
                if (temp.getFilepath().equals(uploaded.getFilepath()) && uploaded.getAttachmentid() <= 0) {
                    result.remove(temp);
                }
            }
        }
        return result;
    }

    /**
     * Set by init, openActionSheet and some present methods, and read by upload; presentCamera,
     * presentFile and presentPhoto do not set entid.
     */
    private String moduleid;
    private String entid;

    /**
     * Images are matched by local id only, files by path or local id, and only entries not yet
     * uploaded qualify; at most one entry is updated. An attid that parses to the default 0 leaves
     * the entry counted as not uploaded.
     */
    public void updateAttId(String filePath, String localid, String attid) {
        boolean isFinded = false;
        for (AttachmentInfo p1 : getImageList()) {//遍历拍照列表，找本地id相等的文件，找到跳出循环
            if (StringUtil.getLong(localid, 0) == p1.getLocalid() && p1.getAttachmentid() <= 0) {
                p1.setAttachmentid(StringUtil.getLong(attid, 0));
                isFinded = true;
                break;
            }
        }
        if (isFinded) {
            return;
        }
        for (AttachmentInfo p2 : getFileList()) {
            if ((filePath.equals(p2.getFilepath()) || StringUtil.getLong(localid, 0) == p2.getLocalid()) && p2.getAttachmentid() <= 0) {
                p2.setAttachmentid(StringUtil.getLong(attid, 0));
                break;
            }
        }
    }

    /**
     * Queues one job for each entry whose local id matches and that is not yet uploaded. moduleid
     * and entid are parsed as longs with 0 as the default, so init or a present method must have
     * set them.
     */
    public void upload(Activity activity, String localId, String tag, boolean isVideoThumbUpload) {
        this.activity = activity;
        this.tag = tag;

        int uploadCount = 0;

        HashMap<String, List<String>> atts = new HashMap<>();

        List<AttachmentInfo> attList = getAttList();

        List<String> attPaths = new ArrayList<>();
        // 添加上传附件列表
        for (int i = 0; i < attList.size(); i++) {

            // 已上传的不要再上传
            if (attList.get(i).getLocalid() == StringUtil.getLong(localId, 0) && attList.get(i).getAttachmentid() <= 0) {

                attList.get(i).setModules(moduleid);
                attPaths.clear();
                // atts maps the key "attid" to a one-element list holding this entry's file path.
                attPaths.add(attList.get(i).getFilepath());
                atts.clear();
                atts.put("attid", attPaths);
                // 发送上传请求
                AppContextBase.getInstance().getJobManager().addJobInBackground(new PhotoClickUploadJob(attList.get(i).getLocalid(), fieldname,
                        StringUtil.getLong(entid, 0), StringUtil.getLong(moduleid, 0), attList.get(i), atts));
                uploadCount++;
            }
        }
        // When nothing matched, for example an unknown local id or an entry already uploaded, a
        // failure event (what 3) is posted at once, so callers always hear back.
        if (uploadCount == 0) {
            PhotoClickEvent photoClickEvent = new PhotoClickEvent(3, fieldname, "", this.tag, localId);
            AppContextBase.getInstance().getEventBus().post(photoClickEvent);
        }
    }

    /**
     * 上传单个附件
     */
    public void uploadPhoto(Activity activity, String localId, String tag) {
        // Always passes false for isVideoThumbUpload.
        upload(activity, localId, tag, false);
    }

    //上传进度监听
    public void onEventMainThread(InnerUploadedEvent event) {
        // Ignores progress for files this manager did not add, which matters because every
        // registered manager receives every upload event. The event's id is posted in the localId
        // slot, with progress as a string under what 4.
        Log.d("PhotoClickManager->InnerUploadedEvent:filename:" + event.filename
                + ",filepath:" + event.filepath
                + ",progress:" + event.progress);
        boolean isOwn = false;
        for (AttachmentInfo att : getAttList()) {
            // The upload reports its own attachment row id, so the picked file's path is matched.
            if (att.getFilepath() != null && new File(att.getFilepath()).getAbsolutePath().equals(event.filepath)) {
                isOwn = true;
                break;
            }
        }
        if (!isOwn) {
            return;
        }
        PhotoClickEvent photoClickEvent = new PhotoClickEvent(4, fieldname, "", tag, event.id + "");
        photoClickEvent.setProgress(event.progress + "");
        AppContextBase.getInstance().getEventBus().post(photoClickEvent);
    }

    public void addAttachment(ArrayList<String> paths) {
        // A null or empty list adds nothing and shows no toast.
        if (paths == null || paths.size() == 0) {
            return;
        }

        boolean hasNotExistFile = false;

        for (String path : paths) {
            // getPathList is rebuilt for each path, so a path added earlier in this loop is also
            // skipped if it repeats.
            if (getPathList().contains(path)) {
                continue;
            }

            // A missing file is still passed to selectFile; the flag only triggers a single toast
            // after the loop, however many files are missing.
            if (!new File(path).exists() && hasNotExistFile == false) { //文件不存在
                hasNotExistFile = true;
            }

            List<AttachmentInfo> attachments = AttachmentUtil.selectFile(activity, path);
            for (AttachmentInfo info : attachments) {
                if (info.getLocalid() == 0) {
                    info.setLocalid(StringUtil.getLongUUID());
                }
            }
            // The path decides the list: image paths go to imageList and all others to fileList.
            if (FileUtil.isImage(path)) {
                imageList.addAll(attachments);
            } else {
                fileList.addAll(attachments);
            }
        }

        if (hasNotExistFile) {
            UIHelper.showToast(activity, R.string.attachment_not_exist);
        }
    }
}
