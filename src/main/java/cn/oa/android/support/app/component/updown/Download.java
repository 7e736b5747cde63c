/*
 * Downloads one attachment URL to a local file, picking a name that does not collide with existing
 * files in the save directory. startDownload first resolves the target through checkIsRepeat,
 * refuses any target whose canonical path falls outside the save directory, then runs a blocking
 * download whose callback posts throttled progress events on the app event bus. The returned
 * ResultInfo is marked successful, holding the File, only when the client returned a non-null
 * file.
 */
package cn.oa.android.support.app.component.updown;

import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppClient;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;

import java.io.File;
import java.io.IOException;

public class Download {
    private String url;
    private File targetFile;
    private String fileName;
    private String extension;
    /**
     * Suffix counter for renamed duplicates; it only grows across the recursive checkIsRepeat
     * calls made by one instance.
     */
    private int repeatIndex;
    private String savePath;
    private long cid;
    private boolean autoOpen;
    private long attachmentId;

    /**
     * The extension is taken from the last dot: "report.v2.pdf" gives ".pdf"; a name without one
     * has none.
     */
    public Download(long attachmentId, long cid, String url, String fileName, String savePath, boolean autoOpen) {
        this.attachmentId = attachmentId;
        this.cid = cid;
        this.url = url;
        this.fileName = fileName;
        repeatIndex = 1;
        extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
        this.savePath = savePath;
        this.autoOpen = autoOpen;
    }

    /**
     * Sets targetFile to the first free name in the save directory, using AppData.PATH_DOWNLOAD
     * when savePath is empty, and recurses until no file of that name exists. Example: if a.pdf
     * exists it tries a(1).pdf; if that also exists, "(1)" is replaced to give a(2).pdf and
     * repeatIndex becomes 2, and so on.
     */
    private void checkIsRepeat(String fileName) {
        String fileDir = savePath;
        if (StringUtil.isEmpty(fileDir)) {
            fileDir = AppData.PATH_DOWNLOAD;
        }
        try {
            File dir = new File(fileDir);// 如果保存目录不存在，那么我们要创建此目录，否则会导致异常
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        targetFile = new File(fileDir,fileName);
        if(targetFile.exists()){
            String extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
            String tempFileName = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
            StringBuilder sb = new StringBuilder();
            if (!fileName.contains(".")) {
                tempFileName = new String(fileName);
            }
            String temp = "(" + repeatIndex + ")";
            String tempNext = "(" + (repeatIndex + 1) + ")";
            if (tempFileName.contains(temp)) {
                sb.append(tempFileName.replace(temp, tempNext));
                repeatIndex = repeatIndex + 1;
            } else {
                sb.append(tempFileName + "(" + repeatIndex + ")");
            }
            sb.append(extension);
            targetFile = new File(fileDir, sb.toString());
            checkIsRepeat(sb.toString());
        } 
    }

    public ResultInfo startDownload() throws Throwable {
        try {
            // Only the last path segment of fileName is used as the first candidate, so sub/a.pdf
            // starts from a.pdf.
            checkIsRepeat(new File(fileName).getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String fileDir = StringUtil.isEmpty(savePath) ? AppData.PATH_DOWNLOAD : savePath;
        // Canonical paths resolve ".." segments, so a name that would land outside the save
        // directory is refused before anything is written.
        if (!isInsideDir(new File(fileDir), targetFile)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        final String filePath = targetFile.getAbsolutePath();
        // Blocks until the transfer ends; the callback keeps a single event object and re-posts it
        // for every progress update.
        File file = AppClient.getInstance().downloadSync(url, filePath, new HttpCallBack() {
            private DownloadedEvent event = new DownloadedEvent(4, attachmentId, cid,
                    fileName, url, filePath, 0L, 0L, 0L, autoOpen);
            private int progress = 0;
            private long lastTime = System.currentTimeMillis();
            
            @Override
            public void onLoading(long count, long current) {
                // Percentage of bytes received, e.g. 512 of 2048 gives 25; a zero or unknown total
                // gives 0 instead of dividing by zero.
                int newprogress = count > 0 ? (int) (current * 100 / count) : 0;
                long time = System.currentTimeMillis();
                // At most one post per second; updates arriving sooner are dropped.
                if(time - lastTime > 1000){
                    progress = newprogress;
                    // The total is recorded once, from the first posted update.
                    if (event.totalSize == 0) {
                        event.totalSize = count;
                    }
                    event.currentSize = current;
                    event.progress = newprogress;
                    Logger.getLogger().d("Download-----","fileName: " + fileName + "progress：" + progress
                            + "  current:" + current + "  count:" + count);
                    lastTime = time;
                    AppContextBase.getInstance().getEventBus().post(event);
                }
                
            }
            @Override
            public void onSuccess(Object obj) {
            }
            
            @Override
            public void onStart() {
            }
            
            @Override
            public void onFailure(Throwable t) {
            }
        });
        
        ResultInfo result = new ResultInfo();
        if (file != null) {
            result.setSuccess(true);
            result.setObj(file);
        }
        return result;
    }

    /**
     * The separator is appended so a sibling directory such as /dl2 is not taken as inside /dl.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }
}
