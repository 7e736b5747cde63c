/*
 * Resolves storage locations: a file path on external storage when it is mounted, or else in the
 * app's private data directory. It also reports the free bytes on external storage, capped to the
 * int range.
 */
package cn.oa.android.support.app.util;

import android.os.Environment;
import android.os.StatFs;

import cn.oa.android.support.app.AppContextBase;

import java.io.File;

public class ExternalStorageUtil {
	/**
	 * 获取并校验文件路径
	 */
	public static String getAndCheckFilePath(String preferFileName)
			throws Exception {
		String filePath;
		File filepath;
		// On external storage, missing parent directories are created and a failed mkdirs throws;
		// the private-data branch creates no directories.
		if (ExternalStorageUtil.isSdcardExists()) {
			filepath = new File(Environment.getExternalStorageDirectory(),
					preferFileName);
			filePath = filepath.getAbsolutePath();
			if (!filepath.exists() && !filepath.getParentFile().exists()) {
				if (!filepath.getParentFile().mkdirs()) {
					throw new Exception("can't mk dirs at:"
							+ filepath.getAbsolutePath());
				}
			}
		} else {
			String packName = PhoneTools.getPackageInfo(
					AppContextBase.getInstance()).packageName;
			filepath = new File("/data/data/" + packName + "/"
					+ preferFileName);
			filePath = "/data/data/" + packName + "/" + preferFileName;
		}
		return filePath;
	}

	public static int getFreeSpace() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		int availableBlocks = stat.getAvailableBlocks();
		int blocksize = stat.getBlockSize();
		// The long cast keeps the product from overflowing; e.g. 1,000,000 blocks of 4096 bytes is
		// 4,096,000,000, above Integer.MAX_VALUE, so 2147483647 is returned.
		return (int) Math.min((long) availableBlocks * blocksize,
				Integer.MAX_VALUE);
	}

	/**
	 * 判断SD卡是否存在
	 */
	public static boolean isSdcardExists() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
}
