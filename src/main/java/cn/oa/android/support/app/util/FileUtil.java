/*
 * Collects file helpers for uploads, downloads and cache management: extension checks that map
 * names to icons, recursive size and delete walks, block splitting for chunked upload, object
 * serialization, and size and speed text. Extension matching goes through extOf, which lowercases
 * and accepts either a full name or a bare extension. splitBlocks and split share BLOCK_SIZE, and
 * split returns the offset the next call starts from. The cache helpers apply the same walks to
 * the internal cache, external cache and temp directories.
 */
package cn.oa.android.support.app.util;

import android.content.Context;
import android.os.Environment;

import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.util.Locale;

/**
 * 文件工具
 */
public class FileUtil {

    /** 分块上传时每块的大小 */
    public static final int BLOCK_SIZE = 1024 * 1024;

    /**
     * Lower case only; callers compare after extOf has lowercased.
     */
    private static final String[] IMAGE_EXTS = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

    /**
     * 取扩展名（不含点）；没有扩展名时返回空串
     */
    public static String getExtensionName(String filename) {
        if (filename == null) {
            return "";
        }
        int dot = filename.lastIndexOf('.');
        // A dot as the last character gives no extension: "a." gives "" while "a.tar.gz" gives
        // "gz".
        if (dot > -1 && dot < filename.length() - 1) {
            return filename.substring(dot + 1);
        }
        return "";
    }

    private static String extOf(String name) {
        if (name == null) {
            return "";
        }
        // A name without a dot is taken as the extension itself, so isImage("PNG") and
        // isImage("a.PNG") both return true.
        String ext = name.indexOf('.') > -1 ? getExtensionName(name) : name;
        return ext.toLowerCase(Locale.US);
    }

    /**
     * 按文件名（或扩展名）判断是否图片
     */
    public static boolean isImage(String filename) {
        String ext = extOf(filename);
        for (String e : IMAGE_EXTS) {
            if (e.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPhp(String filename) {
        return "php".equals(extOf(filename));
    }

    /**
     * 文件类型图标
     */
    public static int setTypeImage(String filename) {
        String ext = extOf(filename);
        // ext has no dot, so isImage treats it as a bare extension.
        if (isImage(ext)) {
            return R.drawable.icon_filetype_image_120;
        } else if (ext.equals("doc") || ext.equals("docx") || ext.equals("wps") || ext.equals("rtf")) {
            return R.drawable.icon_filetype_word_120;
        } else if (ext.equals("xls") || ext.equals("xlsx") || ext.equals("et") || ext.equals("csv")) {
            return R.drawable.icon_filetype_excel_120;
        } else if (ext.equals("ppt") || ext.equals("pptx") || ext.equals("dps")) {
            return R.drawable.icon_filetype_ppt_120;
        } else if (ext.equals("pdf")) {
            return R.drawable.icon_filetype_pdf_120;
        } else if (ext.equals("txt") || ext.equals("log")) {
            return R.drawable.icon_filetype_txt_120;
        } else if (ext.equals("zip") || ext.equals("rar") || ext.equals("7z") || ext.equals("tar") || ext.equals("gz")) {
            return R.drawable.icon_filetype_rar_120;
        } else if (ext.equals("mp3") || ext.equals("wav") || ext.equals("amr") || ext.equals("aac") || ext.equals("m4a")) {
            return R.drawable.icon_filetype_music_120;
        } else if (ext.equals("mp4") || ext.equals("3gp") || ext.equals("avi") || ext.equals("mov") || ext.equals("rmvb") || ext.equals("mkv")) {
            return R.drawable.icon_filetype_vedio_120;
        } else if (ext.equals("apk")) {
            return R.drawable.icon_filetype_apk_120;
        }
        return R.drawable.icon_filetype_default_120;
    }

    /**
     * 文件或目录的大小（字节）
     */
    public static long getFileSizes(File f) {
        // A missing file or null, such as an absent external cache dir, counts as 0.
        if (f == null || !f.exists()) {
            return 0;
        }
        if (f.isDirectory()) {
            long size = 0;
            File[] files = f.listFiles();
            // listFiles returns null for an unreadable directory, which then adds nothing.
            if (files != null) {
                for (File child : files) {
                    size += getFileSizes(child);
                }
            }
            return size;
        }
        return f.length();
    }

    /**
     * 删除文件或目录（含子目录）
     */
    public static boolean deleteDir(String path) {
        return path != null && deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        if (!file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    // Children go first because File.delete fails on a non-empty directory. Their
                    // results are ignored, so only the top entry's outcome is returned.
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * 可用内存（KB）
     */
    public static long getFreeMemory() {
        Runtime rt = Runtime.getRuntime();
        // Heap the VM can still grow into: max minus used, where used is total minus free. Max 256
        // MB, total 64 MB and free 16 MB give 208 MB, or 212992 KB.
        return (rt.maxMemory() - (rt.totalMemory() - rt.freeMemory())) / 1024;
    }

    /**
     * 按块大小计算文件的块数
     */
    public static int splitBlocks(Long fileLen) {
        // A missing or empty file still counts as one block.
        if (fileLen == null || fileLen <= 0) {
            return 1;
        }
        // Ceiling division: 2621440 bytes gives (2621440 + 1048575) / 1048576 = 3, and exactly
        // 1048576 gives 1.
        return (int) ((fileLen + BLOCK_SIZE - 1) / BLOCK_SIZE);
    }

    /**
     * 从 offset 处取第 block 块写入上传目录下的临时文件（文件名去扩展名 + "_" + 块号 + ".tmp"）
     *
     * @return 本块结束处的偏移
     */
    public static Long split(String path, int block, Long offset, int total) throws IOException {
        File src = new File(path);
        String name = src.getName();
        // Strips the extension only when the dot is not the first character, so ".profile" keeps
        // its full name.
        if (name.lastIndexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        File dir = new File(AppData.PATH_UPLOAD);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        long start = offset == null ? 0 : offset;
        // The last block (block >= total) takes everything left; the others take at most
        // BLOCK_SIZE. For a 2621440-byte file, offset 0 gives 1048576 bytes, and the last block
        // from offset 2097152 gives 524288.
        long len = block >= total ? src.length() - start : Math.min(BLOCK_SIZE, src.length() - start);
        RandomAccessFile in = new RandomAccessFile(src, "r");
        FileOutputStream out;
        try {
            out = new FileOutputStream(new File(dir, name + "_" + block + ".tmp"));
        } catch (IOException e) {
            // Closes the source before rethrowing when the temp file cannot be opened, since the
            // finally below is never reached in that case.
            in.close();
            throw e;
        }
        try {
            in.seek(start);
            byte[] buf = new byte[8192];
            long left = len;
            while (left > 0) {
                // Never asks for more than the bytes left in this block, so the copy stops exactly
                // at len.
                int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                if (n < 0) {
                    break;
                }
                out.write(buf, 0, n);
                left -= n;
            }
            // Counts the bytes actually copied, so an early end of file returns less than start +
            // len; the caller passes the result as the next offset.
            return start + (len - left);
        } finally {
            out.close();
            in.close();
        }
    }

    public static byte[] serialize(Object obj) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        try {
            oos.writeObject(obj);
            // Flushed before toByteArray because ObjectOutputStream buffers data; an object that
            // is not Serializable throws NotSerializableException.
            oos.flush();
            return bos.toByteArray();
        } finally {
            oos.close();
        }
    }

    public static Object deserialize(byte[] data) throws IOException, ClassNotFoundException {
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
        try {
            return ois.readObject();
        } finally {
            ois.close();
        }
    }

    /**
     * 读取 assets 下的 json 文件，失败时返回 null
     */
    public static String loadJSONFromAsset(Context context, String fileName) {
        try {
            // A missing asset throws from open and ends in the null return below; the content is
            // decoded as UTF-8.
            InputStream is = context.getAssets().open(fileName);
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = is.read(buf)) > 0) {
                    bos.write(buf, 0, n);
                }
                return new String(bos.toByteArray(), "UTF-8");
            } finally {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 缓存大小（内部缓存、外部缓存与临时目录），如 "1.25M"
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFileSizes(context.getCacheDir());
        // External cache and temp directories count only when external storage is mounted.
        // getExternalCacheDir may still return null, which getFileSizes treats as 0.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFileSizes(context.getExternalCacheDir());
            size += getFileSizes(new File(AppData.PATH_TEMP));
        }
        return formatSize(size);
    }

    public static void clearAllCache(Context context) {
        // Removes contents but keeps the directories themselves. This includes the ACache folder,
        // which ACache re-creates on its next access.
        deleteChildren(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteChildren(context.getExternalCacheDir());
            deleteChildren(new File(AppData.PATH_TEMP));
        }
    }

    private static void deleteChildren(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteFile(child);
            }
        }
    }

    /**
     * 按进度百分比算出的已收到字节数
     */
    public static long getFileSize(Long totalSize, Long progress) {
        // progress is a percentage: total 3400000 with progress 35 gives 3400000 * 35 / 100 =
        // 1190000 bytes.
        long total = totalSize == null ? 0 : totalSize;
        long percent = progress == null ? 0 : progress;
        return total * percent / 100;
    }

    /**
     * 已收到/总大小，如 "1.20MB/3.40MB"
     */
    public static String formetFileSize(Long totalSize, Long progress) {
        return StringUtil.formetFileSize(getFileSize(totalSize, progress)) + "/" + StringUtil.formetFileSize(totalSize);
    }

    /**
     * 两次大小之差与时间差（毫秒）算出的网速，如 "120.50KB/s"
     */
    public static String translateToNetSpeed(long lastSize, long currentSize, long timeDiff) {
        if (timeDiff <= 0 || currentSize <= lastSize) {
            return "0B/s";
        }
        // Bytes per second: 61440 bytes over 500 ms gives 61440 * 1000 / 500 = 122880. No growth
        // or no elapsed time gives "0B/s".
        return StringUtil.formetFileSize((currentSize - lastSize) * 1000 / timeDiff) + "/s";
    }

    private static String formatSize(long size) {
        double kb = size / 1024d;
        // Under 1024 bytes shows as "0K".
        if (kb < 1) {
            return "0K";
        }
        // Each larger unit is tried in turn and rounded half-up to two places: 1310720 bytes is
        // 1280 KB, then 1.25 MB, so the result is "1.25M".
        double mb = kb / 1024d;
        if (mb < 1) {
            return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }
        double gb = mb / 1024d;
        if (gb < 1) {
            return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }
        return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
    }
}
