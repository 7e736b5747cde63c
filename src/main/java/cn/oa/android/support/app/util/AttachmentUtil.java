/*
 * Turns file paths, picker result intents and the camera's saved photo into lists of
 * AttachmentInfo records holding path, name, size and an image flag. The Intent overloads pull
 * paths from extras and pass them to the list overloads. Those overloads drop paths that are empty
 * or point to no file, so the returned list can be shorter than the input or empty. Photo paths go
 * through ImageUtil.correctBitmapDegree before the file size is read. If takePhotoResult gets no
 * path back, it reports the failure, switches the stored setting to the forced-path mode and shows
 * a toast.
 */
package cn.oa.android.support.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ScrollView;

import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.view.listener.OnPhotoClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AttachmentUtil {
	public static final String TAG = "AttachmentUtil";


	public static void bindAttachments(String value, ActivityBase activity,
			ViewGroup container) {
		// Passes a null callback to the four-argument overload.
		bindAttachments(value, activity, container, null);
	}

	public static void bindAttachments(String value, ActivityBase activity,
			ViewGroup container, HttpCallBack callBack) {
	}

	/**
	 * Wraps the single path in a one-element list, so an empty or missing path yields an empty
	 * result.
	 */
	public static List<AttachmentInfo> selectFile(Context mContext,
			String filePath) {
		ArrayList<String> list = new ArrayList<String>();
		list.add(filePath);
		return selectFile(mContext, list);
	}


	/**
	 * 点击确认按钮，选择图片
	 * 
	 * @param mContext
	 * @param list
	 * @return
	 */
	public static List<AttachmentInfo> selectPhoto(Context mContext,
			List<String> list) {
		// Only paths that FileUtil.isImage accepts and that still exist after the rotation step
		// become entries; all others are dropped without notice.
		List<AttachmentInfo> AttachmentInfos = new ArrayList<AttachmentInfo>();
		for (String p : list) {
			AttachmentInfo AttachmentInfo = new AttachmentInfo();
			String path = p.toString();
			if (FileUtil.isImage(path)) {
				// Runs before the File is measured, so the recorded size is the size after this
				// call.
				ImageUtil.correctBitmapDegree(path);
				File imageFile = new File(path);
				if (imageFile.exists()) {
					String fileName = imageFile.getName();
					long l = FileUtil.getFileSizes(imageFile);
					AttachmentInfo.setFilepath(path);
					AttachmentInfo.setFilename(fileName);
					AttachmentInfo.setFilesize(l);
					// Photos picked here are marked not deletable, while takePhotoResult leaves
					// candel at whatever AttachmentInfo starts with.
					AttachmentInfo.setCandel(false);
					AttachmentInfo.setIsimage(FileUtil.isImage(fileName));
					AttachmentInfos.add(AttachmentInfo);
				}
			}
		}
		return AttachmentInfos;
	}

	/**
	 * 拍摄照片回调,返回一个AttachmentInfo对象
	 * 
	 * @param activity
	 * @return
	 */
	public static List<AttachmentInfo> takePhotoResult(final Activity activity) {
		List<AttachmentInfo> infos = new ArrayList<AttachmentInfo>();
		// 获取拍摄的图片路径
		String fileSrc;
		// Records which branch supplied the path so the error report can include it.
		boolean forcedPath;
		String brand = cn.oa.android.support.app.util.PhoneTools
				.getDeviceBrand().toLowerCase();
		// The stored setting, or a brand in this fixed list, selects the forced-path mode, where
		// the path comes straight from the photo Uri instead of a query; the brand is lowercased
		// so the substring checks ignore case.
		if (LoginConfig.isTakePhotoForcedPath(activity)
				|| brand.contains("xiaomi") || brand.contains("redmi")
				|| brand.contains("blackshark") || brand.contains("vivo")
				|| brand.contains("zte") || brand.contains("huawei")
				|| brand.contains("honor")) {
			forcedPath = true;
			// Uri.decode turns percent escapes such as %20 back into characters, so the result can
			// be used as a file path.
			fileSrc = Uri
					.decode(LoginConfig.getPhotoUri(activity).getEncodedPath());
		} else {
			// Otherwise the photo Uri is queried, and column 1 of the first row is taken as the
			// file path.
			forcedPath = false;
			// 获取图片总路径
			Cursor cursor = activity.managedQuery(
					LoginConfig.getPhotoUri(activity), null, null, null, null);
			// 移动到第一条
			cursor.moveToFirst();
			// 获取第一条系统数据库中的照片
			fileSrc = cursor.getString(1);
			// Below API 14 the cursor is closed here; from API 14 on it is left to the activity
			// that manages it.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				cursor.close();
			}
		}
		Log.d("AttachmentUtil takePhotoResult filepath:" + fileSrc);
		// A null or empty path ends the method with an empty list after the report, the setting
		// change and the toast.
		if (TextUtils.isEmpty(fileSrc)) {
			// Any exception while building or sending the report is swallowed, so the toast still
			// follows.
			try {
				// 上报获取路径失败的错误
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("phone data", PhoneTools.getPhoneData());
				jsonObject.put("userid", AppContextBase.getInstance()
						.getUserNo() + "");
				jsonObject.put("username", AppContextBase.getInstance()
						.getCurrUserInfo().getProfname());
				jsonObject.put("endid",
						AppContextBase.getInstance().getEnterpriseNo() + "");
				jsonObject.put("forcedPath", forcedPath);
				jsonObject.put("loginConfigForcedPath",
						LoginConfig.isTakePhotoForcedPath(activity));
				AppContextBase.getInstance().getMobiClick()
						.reportCustomError(jsonObject);
			} catch (Throwable e) {

			}
			// 如果无法获取，重新更新配置为forcedPath true
			if (!forcedPath) {
				LoginConfig.setTakePhotoForcedPath(activity, true);
			}
			if (activity != null) {
				// Posting through runOnUiThread lets the toast appear even when this method runs
				// off the UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						UIHelper.showToast(activity, "拍照失败,请重新拍照");
					}
				});
			}
			return infos;
		}
		// From here the path is non-empty; the single entry is flagged as an image without
		// checking the extension, and its size is read after correctBitmapDegree.
		ImageUtil.correctBitmapDegree(fileSrc);
		File imageFile = new File(fileSrc);
		long l = FileUtil.getFileSizes(imageFile);
		String fileName = imageFile.getName();
		AttachmentInfo info = new AttachmentInfo();
		info.setFilepath(fileSrc);
		info.setFilename(fileName);
		info.setFilesize(l);
		info.setIsimage(true);
		infos.add(info);
		return infos;
	}


	/**
	 * Skips empty paths and paths with no existing file; the size comes from File.length and the
	 * image flag from the file name.
	 */
	public static List<AttachmentInfo> selectFile(final Context mContext,
			ArrayList<String> filelist) {
		// 选择文件回调
		List<AttachmentInfo> AttachmentInfos = new ArrayList<AttachmentInfo>();
		for (String filePath : filelist) {
			if (cn.oa.android.lib.util.StringUtil.isEmpty(filePath)) {
				continue;
			}
			final File file = new File(filePath);
			if (!file.exists()) {
				continue;
			}
			String fileName = file.getName();
			long l = file.length();
			AttachmentInfo AttachmentInfo = new AttachmentInfo();
			AttachmentInfo.setFilepath(filePath);
			AttachmentInfo.setFilename(fileName);
			AttachmentInfo.setFilesize(l);
			AttachmentInfo.setIsimage(FileUtil.isImage(fileName));
			AttachmentInfo.setCandel(false);
			AttachmentInfos.add(AttachmentInfo);
		}

		return AttachmentInfos;
	}

	public static List<AttachmentInfo> selectPhoto(Context context,
			Intent result) {

		// Reads the "default_list" string-list extra from the result intent.
		return selectPhoto(context,
				result.getStringArrayListExtra("default_list"));
	}

	public static List<AttachmentInfo> selectFile(Context context, Intent result) {
		ArrayList filelist = new ArrayList();
		// A "path" extra means one file was picked; without it, the "filelist" serializable extra
		// is taken as a list of paths.
		if (result.getStringExtra("path") == null) {
			// 选择多个文件
			filelist.addAll((ArrayList<String>) result
					.getSerializableExtra("filelist"));
		} else {
			filelist.add(result.getStringExtra("path"));
		}
		return selectFile(context, filelist);
	}

	public static int addAttachment(final ViewGroup container,
			final OnPhotoClickListener.ChooseItems chooseItems, final ActivityBase context,
			final List<Map<String, String>> attachments,
			final int requestCodeSelectFile, final Intent defaultData,
			final ScrollView scrollView, String... filepaths) {
		return requestCodeSelectFile;
	}
}
