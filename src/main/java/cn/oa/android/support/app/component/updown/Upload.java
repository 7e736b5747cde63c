/*
 * Uploads one local file to the server in numbered blocks and resumes where the server says the
 * file stopped. startUpload first runs init, which checks the file, shrinks large images and sets
 * fileLen and fileHash. checkHashcode then asks the server about that hash, and createResult acts
 * on the returned action: "add" registers the file through addHashcode and starts at block 1,
 * "continue" resumes after the server's ready count, and "finish" records the outcome.
 * splitAndUpload sends block after block, takes the next block id from each reply, posts
 * InnerUploadedEvent progress and saves progress through AttachmentModel. The counters
 * postBlockId, postSize and doneSize are shared across these calls, so they rely on this order.
 */
package cn.oa.android.support.app.component.updown;

import cn.oa.android.lib.api.ApiError;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppClient;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.api.types.UploadInfo;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.util.FileUtil;
import cn.oa.android.support.app.util.ImageUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传类
 */
public class Upload {
    protected static final String ACTION_CONTINUE = "continue";
    protected static final String ACTION_ADD = "add";
    protected static final String ACTION_FINISH = "finish";
    /**
     * Number of waiting rounds a low-memory check allows. init sleeps 100 ms per round and
     * splitAndUpload sleeps 300 ms; both throw once the counter passes this value, which is after
     * 22 sleeps.
     */
    protected static final int MAX_MEMORY_WAIT = 20;
    private long cid; // 本地文件id
    private long entid;
    private String filePath; // 文件路径
    private String originalFilePath; // 源文件路径
    private String fileName; // 文件名
    private String fileType; // 文件后缀
    private String moduleid; // 上传的moudleid
    /**
     * 1-based id of the next block to send. After each server reply it becomes the reply's ready
     * count plus one.
     */
    private int postBlockId = 1; // 当前的上传的块id
    private int totalBlocks = 0; // 总块数
    /**
     * Running byte count through the current block. On resume it is set from the server's handle,
     * then from FileUtil.split or fileLen, and after each accepted block it is copied into
     * doneSize.
     */
    private Long postSize = 0L;
    private Long fileLen = 0L;
    /**
     * Bytes the server has accepted so far; onLoading adds the in-flight bytes to this for
     * progress.
     */
    private long doneSize = 0L;

    /**
     * Key that identifies this upload to checkHashcode, addHashcode and every sdUpload call.
     */
    private long fileHash; // 文件的hashcode
    private ResultInfo result; // 执行的结果

    private boolean needLocation;// 是否需要定位，在最后一块file_index上传
    private String address;
    private double longitude;
    private double latitude;
    /**
     * Sent as req_watermark_data together with the location fields, and only with the last block.
     */
    private String reqWatermarkData;


    /**
     * 上传类构造函数
     *
     * @param cid      本地文件ID
     * @param filePath 上传的文件路径
     */
    public Upload(long cid, String filePath, String fileName, String moduleid) {
        // Defaults are entid 0, no location, empty address and watermark, and zero coordinates.
        this(cid, 0L, filePath, fileName, moduleid, false, "", 0, 0,
                "");
    }

    public Upload(long cid, String filePath, String fileName, String moduleid,
                  boolean needLocation, String address, double longitude,
                  double latitude, String reqWatermarkData) {
        // Same as the full constructor with entid fixed at 0.
        this(cid, 0L, filePath, fileName, moduleid, needLocation, address, longitude,
                latitude, reqWatermarkData);
    }

    /**
     * 上传类构造函数
     *
     * @param cid      本地文件ID
     * @param filePath 上传的本地文件路径
     */
    public Upload(long cid, long entid, String filePath, String fileName, String moduleid,
                  boolean needLocation, String address, double longitude,
                  double latitude, String reqWatermarkData) {
        this.cid = cid;
        this.filePath = filePath;
        // init may point filePath at a shrunken image copy, so this keeps the caller's path;
        // getoFilePath and the progress events report it.
        this.originalFilePath = filePath;
        this.fileName = fileName;
        this.moduleid = moduleid;

        this.needLocation = needLocation;
        this.address = address;
        this.longitude = longitude;
        this.latitude = latitude;
        this.reqWatermarkData = reqWatermarkData;

        // Starts empty and is marked successful only by a finish reply or by a final block reply
        // with a positive attachment id.
        this.result = new ResultInfo();

        this.entid = entid;
    }


    public Upload(long cid, long entid, String filePath, String fileName, String moduleid) {
        this(cid, entid, filePath, fileName, moduleid, false, "", 0, 0,
                "");
    }

    /**
     * Registers a new file with the server, then starts sending from the first block.
     */
    protected void addHashcode() throws Throwable {
        // The block count comes from fileLen, so init must have run first.
        this.totalBlocks = FileUtil.splitBlocks(fileLen);
        // Takes the extension with its dot, e.g. "report.pdf" gives ".pdf". The name must contain
        // a dot, since lastIndexOf then returns -1 and substring(-1) throws.
        String t = fileName.substring(fileName.lastIndexOf("."));
        if (!t.startsWith(".")) {
            t = "." + t;
        }
        Object result = AppClient
                .getInstance()
                .addHashcode(AppContextBase.getInstance().getApiUrl(),
                        this.fileName, this.fileLen, this.fileHash,
                        this.totalBlocks, t, getEntid());
        Logger.getLogger().d(
                "Upload.addHashcode.result:" + JSONUtils.toJson(result));
        // A null reply becomes dataError 500 and a non-positive fid becomes 501.
        if (result == null) {
            throw ApiError.dataError(
                    "addHashcode",
                    500,
                    this.fileName + " # addHashcode server's result is null");
        }

        UploadInfo tmp = (UploadInfo) result;
        Logger.getLogger().d(
                "Upload->addHashcode#ok#:" + JSONUtils.toJson(tmp));
        if (tmp.getFid() <= 0) {
            throw ApiError
                    .dataError(
                            "addHashcode",
                            501,
                            this.fileName
                                    + " # addHashcode server's result is null");
        }

        // Builds a "continue" reply with ready 0 and handle 0, so createResult sets postBlockId 1
        // and postSize 0 and goes straight into splitAndUpload.
        tmp.setAction(ACTION_CONTINUE);
        tmp.setBlocks(totalBlocks);
        tmp.setReady(0);
        tmp.setHandle(0);
        this.createResult(tmp);
    }

    /**
     * 检查hash表
     */

    protected UploadInfo checkHashcode() throws Throwable {
        Logger.getLogger().d(
                "Upload->checkHashcode.entid:" + getEntid());
        Object result = AppClient.getInstance().checkHashcode(
                AppContextBase.getInstance().getApiUrl(), this.fileHash, getEntid());
        Logger.getLogger().d(
                "Upload.checkHashcode.result:" + JSONUtils.toJson(result));
        if (result == null) {
            throw ApiError
                    .dataError(
                            "checkHashcode",
                            500,
                            fileName + " # checkHashcode server's result is null");
        }

        return (UploadInfo) result;
    }

    /**
     * 创建上传结果对象
     *
     * @param result_info 上传返回数据
     */
    protected void createResult(UploadInfo result_info) throws Throwable {
        String action = result_info.getAction();
        switch (action) {
            case ACTION_CONTINUE:
                // Resume example: ready 2, blocks 5, handle 4194304 give postBlockId 3,
                // totalBlocks 5 and postSize 4194304, so sending restarts at block 3 with two
                // blocks' bytes already counted.
                postBlockId = result_info.getReady() + 1;
                totalBlocks = result_info.getBlocks();
                postSize = (long) result_info.getHandle();
                splitAndUpload();
                break;
            case ACTION_ADD:
                addHashcode();
                break;
            case ACTION_FINISH:
                // Nothing is left to send. Success means attachmentid > 0, and the reply itself is
                // kept as the result object.
                this.result
                        .setSuccess(result_info.getAttachmentid() > 0 ? true
                                : false);
                this.result.setObj(result_info);

                break;
            default:
                break;
        }
    }

    public String getAddress() {
        return address;
    }

    public long getCid() {
        return cid;
    }

    public long getDoneSize() {
        return doneSize;
    }

    public long getEntid() {
        return entid;
    }

    /**
     * 获得文件大小
     *
     * @return
     */
    public Long getFileLen() {
        return fileLen;
    }

    /**
     * 获得文件名
     *
     * @return 文件名
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * 获得文件路径
     *
     * @return 文件路径
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * 获得文件后缀
     *
     * @return
     */
    public String getFileType() {
        return fileType;
    }

    /**
     * 获得文件的token
     *
     * @return 文件的token
     */
    public long getHashCode() {
        return fileHash;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getModuleid() {
        return moduleid;
    }

    /**
     * 获得上传块id
     */
    public int getPostBlockId() {
        return postBlockId;
    }

    public Long getPostSize() {
        return postSize;
    }

    public String getReq_watermark_data() {
        return reqWatermarkData;
    }

    /**
     * 获得上传结果信息
     *
     * @return 上传结果信息
     */
    public ResultInfo getResult() {
        return result;
    }

    public int getTotalBlocks() {
        return totalBlocks;
    }

    /**
     * 获取原文件路径
     *
     * @return
     */
    public String getoFilePath() {
        return originalFilePath;
    }

    /**
     * Must run before any server call. It checks the file, may swap filePath for a smaller image,
     * then sets fileLen, a fallback fileName, fileType and fileHash.
     */
    public void init() throws Throwable {
        File f = new File(this.filePath);
        if (!f.exists()) {
            throw ApiError.uploadError(this.fileName, "file not exists");
        }

        if (FileUtil.isImage(f.getName())) {

            //如果图片旋转90 或 270 需要修正
            ImageUtil.correctBitmapDegree(this.filePath);

            long len = FileUtil.getFileSizes(f);
            // Only images above 100 KB (102400 bytes) are shrunk; smaller ones are sent as they
            // are.
            if (len > 1024 * 100) {
                int count = 0;

                // Compares the size in KB (len / 1024) against FileUtil.getFreeMemory(); for
                // example, a 3 MB image gives 3072.
                while (len / 1024 > FileUtil.getFreeMemory()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (count > MAX_MEMORY_WAIT) {
                        throw ApiError.uploadError(this.fileName,
                                "enought memory !");
                    }
                    count++;
                }

                // From here on filePath names the reduced copy, so fileLen, the blocks and
                // progress all refer to the copy, not the original.
                this.filePath = ImageUtil.getSmallBitmap(this.filePath);
                if (this.filePath == null || StringUtil.isEmpty(this.filePath)) {

                    throw ApiError.uploadError(this.fileName,
                            "file not exists when builder small image");
                }
                f = new File(this.filePath);
            }
        }
        // Measured from f, which is the shrunk file when one was made.
        this.fileLen = f.length();
        if (StringUtil.isEmpty(this.fileName)) {
            this.fileName = f.getName();
        }
        // Keeps the dot, as in ".jpg". As in addHashcode, the name must contain a dot.
        this.fileType = this.fileName.substring(this.fileName.lastIndexOf("."));
        // The hash comes from getLongUUID, not from the file's bytes.
        this.fileHash = cn.oa.android.support.app.util.StringUtil.getLongUUID();
    }

    public boolean isNeedLocation() {
        return needLocation;
    }

    /**
     * 设置地址
     *
     * @param address
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * 设置本地编号
     *
     * @param cid
     */
    public void setCid(long cid) {
        this.cid = cid;
    }

    /**
     * 设置已经完成的上传报文
     *
     * @param doneSize
     */
    public void setDoneSize(long doneSize) {
        this.doneSize = doneSize;
    }

    /**
     * 设置实例id
     *
     * @param entid
     */
    public void setEntid(long entid) {
        this.entid = entid;
    }

    /**
     * 设置文件大小
     *
     * @param fileLen
     */
    public void setFileLen(Long fileLen) {
        this.fileLen = fileLen;
    }

    /**
     * 设置文件名
     *
     * @param fileName
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 设置文件路径
     *
     * @param filePath
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * 设置文件的后缀
     *
     * @param fileType
     */
    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setHashCode(long fileHash) {
        this.fileHash = fileHash;
    }

    /**
     * 设置纬度
     *
     * @param latitude
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * 设置经度
     *
     * @param longitude
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * 设置模块
     *
     * @param moduleid
     */
    public void setModuleid(String moduleid) {
        this.moduleid = moduleid;
    }

    public void setNeedLocation(boolean needLocation) {
        this.needLocation = needLocation;
    }

    /**
     * 设置发送文件的块ID
     *
     * @param postBlockId
     */
    public void setPostBlockId(int postBlockId) {
        this.postBlockId = postBlockId;
    }

    /**
     * 设置发送的文件大小
     *
     * @param postSize
     */
    public void setPostSize(Long postSize) {
        this.postSize = postSize;
    }

    public void setReq_watermark_data(String req_watermark_data) {
        this.reqWatermarkData = req_watermark_data;
    }

    /**
     * 设置上传结果
     *
     * @param result
     */
    public void setResult(ResultInfo result) {
        this.result = result;
    }

    public void setTotalBlocks(int totalBlocks) {
        this.totalBlocks = totalBlocks;
    }

    /**
     * 设置原文件路径
     *
     * @param oFilePath
     */
    public void setoFilePath(String oFilePath) {
        this.originalFilePath = oFilePath;
    }

    /**
     * 分布的上传文件
     *
     * @throws Throwable
     */

    protected void splitAndUpload() throws Throwable {
        Object result;
        Logger.getLogger().d(
                "Upload->splitAndUpload.entid:" + getEntid());
        // If the server still reports ready > 0 after the last block, postBlockId ends up past
        // totalBlocks, the loop ends, and result keeps its earlier state.
        do {
            // Temp block path is PATH_UPLOAD/<name without extension>_<block>.tmp, e.g.
            // "photo.jpg" at block 2 gives "photo_2.tmp".
            String tempPath = AppData.PATH_UPLOAD
                    + File.separator
                    + this.fileName.substring(0,
                    this.fileName.lastIndexOf(".")) + "_" + this.postBlockId
                    + ".tmp";
            // A single-block file is sent straight from filePath with postSize equal to fileLen,
            // with no temp path.
            if (this.totalBlocks == 1) {
                this.postSize = this.fileLen;
                tempPath = this.filePath;
            } else {
                try {
                    // FileUtil.split gets the block id, the previous postSize and totalBlocks. Its
                    // return replaces postSize, which is later treated as bytes done.
                    this.postSize = FileUtil.split(this.filePath,
                            this.postBlockId, this.postSize, this.totalBlocks);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
            }

            // 目前只支持最后一块上定位
            HashMap<String, String> data = new HashMap<String, String>();

            // Location and watermark go only with the last block, and never for names containing
            // "_case_sign".
            if (this.needLocation && this.postBlockId == this.totalBlocks
                    && this.fileName.indexOf("_case_sign") < 0) {
                data.put("address", this.address);
                data.put("gps_lng", this.longitude + "");
                data.put("gps_lat", this.latitude + "");
                data.put("req_watermark_data", this.reqWatermarkData);
            }
            // The test is indexOf > 0, so a name that starts with "_case_sign" gets neither issign
            // nor location data.
            if (this.fileName.indexOf("_case_sign") > 0) {
                data.put("issign", "1");

            }
            Logger.getLogger().d(
                    "Upload->splitAndUpload.data:" + JSONUtils.toJson(data));
            int count = 0;
            // Unlike init, this waits on the whole fileLen rather than the block, uses >= and 300
            // ms sleeps, and runs before every block.
            while (this.fileLen / 1024 >= FileUtil.getFreeMemory()) {
                try {
                    Thread.sleep(300);
                } catch (Exception e) {
                }
                if (count > MAX_MEMORY_WAIT) {
                    throw ApiError.uploadError(this.fileName,
                            "enought memory !");
                }
                count++;
            }

            String url = "";
            try {
                // Any failure to get the upload URL becomes dataError 500 with a fixed message,
                // and the cause is dropped.
                url = AppContextBase.getInstance().getUploadUrl(getEntid());
            } catch (Exception e) {
                throw ApiError.dataError("splitAndUpload",
                        500, "获取上传地址出错");
            }
            Logger.getLogger()
                    .d(
                            "Upload->splitAndUpload.url:"
                                    + url
                                    + ",path:"
                                    + tempPath
                                    + ",moduleid:"
                                    + this.moduleid
                                    + ",hashCode:"
                                    + this.fileHash
                                    + ",postBlockId:"
                                    + this.postBlockId
                                    + ",pastSize:"
                                    + this.postSize);
            result = AppClient.getInstance().sdUpload(url, tempPath,
                    this.moduleid, this.fileHash, this.postBlockId,
                    this.postSize, data, getEntid(), new HttpCallBack() {

                        @Override
                        public void onFailure(Throwable t) {
                        }

                        @Override
                        public void onLoading(long count, long current) {
                            // Whole-percent progress for the bytes in flight, e.g. doneSize 400,
                            // current 150 and fileLen 1000 give 55. fileLen must be non-zero,
                            // since Long division by zero throws.
                            Long progress = ((doneSize + current) * 100)
                                    / fileLen;

                            AppContextBase
                                    .getInstance()
                                    .getEventBus()
                                    .post(new InnerUploadedEvent(cid, fileName,
                                            originalFilePath, fileLen, doneSize
                                            + current, progress));
                            Logger.getLogger().d(
                                    "Upload->splitAndUpload#uploading#ofile path:%s,fileLen:%s,postSize:%s,progress:%s,next block:%s",
                                    originalFilePath,
                                    fileLen + "", count + "", current + "",
                                    postBlockId + "");
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(Object t) {
                        }
                    });

            // A null reply ends the upload with dataError 500.
            if (result == null) {
                throw ApiError.dataError(
                        "splitAndUpload",
                        500,
                        this.fileName
                                + " # splitAndUpload server's result is null");
            }
            UploadInfo tmp = (UploadInfo) result;

            Logger.getLogger().d(
                    "Upload->splitAndUpload#ok#:" + JSONUtils.toJson(tmp));
            // A ready value of zero or below means the server holds the whole file. Success is
            // attachmentid > 0, the reply is stored, and the loop is left.
            if (tmp.getReady() <= 0) {
                this.result.setSuccess(tmp.getAttachmentid() > 0 ? true : false);
                this.result.setObj(tmp);

                Logger.getLogger()
                        .d(
                                "Upload->splitAndUpload#uploaded#filePath:"
                                        + this.filePath
                                        + ",result:"
                                        + JSONUtils.toJson(this.result));
                break;
            }

            // For an accepted block, doneSize takes the running byte count, and progress is both
            // posted as an event and saved through AttachmentModel.updateProgress.
            this.doneSize = this.postSize;
            Long progress = (this.doneSize * 100) / this.fileLen;
            // The next block comes from the server, not from postBlockId + 1; for example, reply
            // ready 2 after block 2 of 3 gives 3.
            this.postBlockId = tmp.getReady() + 1;
            AppContextBase.getInstance().getEventBus()
                    .post(new InnerUploadedEvent(cid, fileName, originalFilePath, fileLen, doneSize, progress));
            AttachmentModel.getInstance().updateProgress(cid, doneSize, progress);
            Logger.getLogger().d(
                    "Upload->splitAndUpload#uploading#2temp path:" + tempPath
                            + ",fileLen:" + this.fileLen + ",postSize:"
                            + doneSize + ",progress:" + progress
                            + ",next block:" + this.postBlockId);
        } while (this.postBlockId <= this.totalBlocks);

    }

    /**
     * 开始上传
     *
     * @return
     * @throws Throwable
     */
    public ResultInfo startUpload() throws Throwable {
        init();
        this.createResult(checkHashcode());
        Logger.getLogger().d(
                "Upload->splitAndUpload#ok#:" + JSONUtils.toJson(result));
        return this.result;

    }

}
