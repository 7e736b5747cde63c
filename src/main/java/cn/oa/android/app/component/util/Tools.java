/*
 * Static helpers for an Android client: bitmap conversion and video thumbnail caching,
 * installed-package and version checks, foreground detection, signing-certificate fingerprints,
 * alarms that start and stop a tracking service, and building AES-encrypted request URLs. Four
 * methods parse the same JSON string stored under the "setting_notift" preference into
 * SettingNotifyInfo to decide group-creation rights and limits. getVideoThumbPath and
 * saveThumbImage share one naming rule (file name without ".mp4" plus THUMBNAIL_SUFFIX inside
 * AppData.PATH_TEMP), so a thumbnail saved by one is found by the other on the next call. Most
 * methods report failures by printing the stack trace and returning a fallback value such as "",
 * 0, false or null.
 */
package cn.oa.android.app.component.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.process.InviteApprovalActivity;
import cn.oa.android.app.component.service.TrackLogginService;
import cn.oa.android.lib.util.AES;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.ParamInfo;
import cn.oa.android.support.app.im.entity.SettingNotifyInfo;
import cn.oa.android.support.app.util.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class Tools{
	/**
	 * Appended to the video name with ".mp4" removed, so "clip.mp4" maps to "clip_thumbnail.jpg";
	 * the cache lookup and the writer must both use it.
	 */
	private static final String THUMBNAIL_SUFFIX = "_thumbnail.jpg";

	@SuppressLint("NewApi")
	public static byte[] Bitmap2Bytes(Bitmap bm)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		// WEBP at quality 100; the result is the whole encoded stream buffered in memory.
		bm.compress(Bitmap.CompressFormat.WEBP, quality, baos);
		return baos.toByteArray();

	}

   /**
    * 验证包是否在手机中存在
    * */
   public static boolean checkPackage(final Context context, final String packageName) {
      if (TextUtils.isEmpty(packageName))
         return false;
     try  
     { 
         // GET_UNINSTALLED_PACKAGES also matches apps removed but with their data kept; any lookup
         // that does not throw NameNotFoundException counts as present.
         context.getPackageManager().getApplicationInfo(packageName,  
                 PackageManager.GET_UNINSTALLED_PACKAGES);  
         return true;  
     } catch (final PackageManager.NameNotFoundException e)  
     {  
         return false;  
     }  

   }
   
   /**
    * 验证包是否在手机中存在且版本不低于9.2.2
    * */
   public static boolean checkPackageVersion(final Context context, final String packageName) {
      if (TextUtils.isEmpty(packageName))
         return false;
      final PackageManager pm = context.getPackageManager();
      // Scans the whole installed list instead of asking for one package, so the cost grows with
      // the number of installed apps.
      final List<PackageInfo> packages = pm.getInstalledPackages(0);
      for (final PackageInfo p : packages){
         if (packageName.equals(p.packageName)) {
            // compareVersion returns only -1, 0 or 1, so accepting 0 or 1 means the installed
            // versionName is 9.2.2 or later; a package that is not installed falls through to
            // false.
            final int result = compareVersion(p.versionName, "9.2.2");
            return result == 0 || result == 1;
         } else {
            continue;
         }
      }
     
     return false;

   }
   
	/**
	 * 比较版本号的大小,前者大则返回一个正数,后者大返回一个负数,相等则返回0
	 * @param version1 待比较的版本号1
	 * @param version2 待比较的版本号2
	 * @return 版本号1较大则返回int正数, 版本号2较大则返回int负数, 相等则返回0
	 */
	public static int compareVersion(String version1, String version2) {
		if (version1.equals(version2)) {
			return 0;
		} 
		// Every dot-separated segment must be an integer, otherwise parseInt throws
		// NumberFormatException to the caller.
		String[] version1Array = version1.split("\\.");
		String[] version2Array = version2.split("\\.");
		int index = 0; 
		int minLen = Math.min(version1Array.length, version2Array.length); 
		int diff = 0; 

		// Stops at the first differing segment. Example "9.10" against "9.2.2": segment 0 gives
		// 9-9=0, segment 1 gives 10-2=8, so the loop ends with diff 8 and the method returns 1.
		while(index < minLen && (diff = Integer.parseInt(version1Array[index])- Integer.parseInt(version2Array[index])) == 0) {
			index++;
		} 

		if(diff == 0) { 
			for (int i = index; i < version1Array.length; i++) {
				if (Integer.parseInt(version1Array[i]) > 0) {
					return 1;
				}
			} 

			for (int i = index; i < version2Array.length; i++) {
				if (Integer.parseInt(version2Array[i]) > 0) {
					return -1;
				}
			} 
			return 0;
		} else { 
			return diff > 0 ? 1 : -1;
		}
	}

	/**
	 * Reads the same settings JSON as isCreateTempGroup; the context must be an Activity because
	 * it is cast before opening the member picker.
	 */
	public static final void createTmepGroup(Context context , int questCode, ArrayList<MemberInfo> selsectList, String userids) {
		// 从配置信息读取创建数据信息
		String versionStr = (String) SharedPreferencesUtils.getParam(context, "setting_notift", "");
		if (StringUtil.isEmpty(versionStr)) {
			Toast.makeText(context, R.string.not_create_temp_group, Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			SettingNotifyInfo settingNotifyInfo = JSONUtils.fromJson(versionStr, SettingNotifyInfo.class);
			// Only a crttmpgroup value of 1 opens the picker, with tmpgroupsize as the size
			// argument and questCode and userids passed through; any other value shows the same
			// toast as missing settings.
			if (settingNotifyInfo != null && settingNotifyInfo.getCrttmpgroup() == 1) {
				UIHelper.startSelectedMemberActivity((Activity) context, "p_member", "", settingNotifyInfo.getTmpgroupsize(), "", true, 0, 0, 0, 0, false, userids, questCode);
			} else {
				Toast.makeText(context, R.string.not_create_temp_group, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * The drawable's intrinsic size must be positive, since Bitmap.createBitmap throws
	 * IllegalArgumentException for a width or height of zero or less.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		final int width = drawable.getIntrinsicWidth();
		final int height = drawable.getIntrinsicHeight();
		// Non-opaque drawables get ARGB_8888 to keep alpha; opaque ones use RGB_565, which takes
		// half the memory per pixel.
		Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// Bounds must match the bitmap before draw, or the drawable paints at its old bounds.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
		}

		/**
		 * Builds a new list on each call, holding the three invite types in a fixed order: provide
		 * advice, sign with me, authority transfer.
		 */
		public static ArrayList<ParamInfo> getInviteOptions(){
		ArrayList<ParamInfo> options = new ArrayList<ParamInfo>();
		ParamInfo proAdvice = new ParamInfo();
		proAdvice.setName(InviteApprovalActivity.InviteType.PROVIDE_ADVICE.getName());
		proAdvice.setParamid(InviteApprovalActivity.InviteType.PROVIDE_ADVICE.getId());
		options.add(proAdvice);

		ParamInfo signWithMe = new ParamInfo();
		signWithMe.setName(InviteApprovalActivity.InviteType.SIGN_WITH_ME.getName());
		signWithMe.setParamid(InviteApprovalActivity.InviteType.SIGN_WITH_ME.getId());
		options.add(signWithMe);

		ParamInfo authTrans = new ParamInfo();
		authTrans.setName(InviteApprovalActivity.InviteType.AUTHORITY_TRANSFER.getName());
		authTrans.setParamid(InviteApprovalActivity.InviteType.AUTHORITY_TRANSFER.getId());
		options.add(authTrans);
		return options;
		}

    /**
     * Returns tmpgroupsize from the settings JSON, or 0 when the preference is empty, unparsable
     * or parses to null.
     */
    public  static final int getMaxSelect(Context context) {
        // 从配置信息读取创建数据信息
        String versionStr = (String) SharedPreferencesUtils.getParam(context, "setting_notift", "");
        if (StringUtil.isEmpty(versionStr)) {
            return 0;
        }
        try {
            SettingNotifyInfo settingNotifyInfo = JSONUtils.fromJson(versionStr, SettingNotifyInfo.class);
            if (settingNotifyInfo != null) {
                return settingNotifyInfo.getTmpgroupsize();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return 0;
    }

    public static String getUrl(String url , HashMap<String , String> params){

	    // With null or empty params the url is returned unchanged; otherwise the pairs are joined
	    // in HashMap iteration order, which is not insertion order.
	    if (params != null && !params.isEmpty()){
            StringBuffer sb = null;
            Iterator it = params.keySet().iterator();
            while(it.hasNext()){
                String key = (String) it.next();
                String value = params.get(key);
                if (sb == null){
                    sb = new StringBuffer();
                    sb.append("?");
                }else {
                    sb.append("&");
                }

                sb.append(key);
                sb.append("=");
                sb.append(value);
        }

        // The joined query is passed to AES.encrypt and sent as the single reqdata parameter, so
        // the server sees none of the keys in plain text.
        url += "?reqdata="+ AES.encrypt(sb.toString());
        }
        Logger.getLogger().logDebug("tools-getUrl#" + url);
        return url;
    }


    public static String getVideoThumbPath(final String filePath , final String fileName , int width , int height) {
        Bitmap bitmap = null;
        final String in = "";
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Sets the sample size from width and height before the cached thumbnail is decoded.
        options.inSampleSize = ImageUtil.computeScale(options,width,height);
        // replace removes every ".mp4" in the name, not only the extension, and must match the
        // name built in saveThumbImage.
        String saveName = fileName.replace(".mp4" , "");
        bitmap = BitmapFactory.decodeFile(AppData.PATH_TEMP + File.separator + saveName + THUMBNAIL_SUFFIX, options);
        // A decodable cached thumbnail means the earlier save worked; it was decoded only to check
        // that, so it is recycled and its path returned.
        if (bitmap != null) {
            bitmap.recycle();
            return new File(AppData.PATH_TEMP, saveName + THUMBNAIL_SUFFIX).getAbsolutePath();
        }
        if (bitmap == null) {
                final MediaMetadataRetriever media = new MediaMetadataRetriever();
                try {
                    media.setDataSource(filePath);
                    // Takes the frame at 1 ms (1000 microseconds), near the start of the video,
                    // and saves it as the new cached thumbnail.
                    bitmap = media.getFrameAtTime(TimeUnit.MILLISECONDS.toMicros(1));
                    if (bitmap != null) {
                        return saveThumbImage(fileName, bitmap);
                    }
                } catch (Exception in1) {
                	in1.printStackTrace();
                } finally {
                    try {
                    	// The retriever is released on every path, including after a successful
                    	// save.
                    	media.release();
                		bitmap.recycle();
                    } catch (Exception e) {
                    	e.printStackTrace();
					}
                }
            }
        // An empty string means neither a cached nor a freshly extracted thumbnail was available.
        return in;
    }

	public static String getWebUrl(String content)  {
		long entNo = AppContextBase.getInstance().getEnterpriseNo();
		long userNo = AppContextBase.getInstance().getUserNo();
		HashMap<String, Object> params = cn.oa.android.support.app.util.StringUtil.parserArg(content);
		// Keys missing from the parsed content become empty strings instead of nulls, so the built
		// URL always carries all five fields.
		String moduleid = params.containsKey("moduleid") ? (String) params.get("moduleid") : "";
		String objid = params.containsKey("objid") ? (String) params.get("objid") : "";
		String objid_data = params.containsKey("objid_data") ? (String) params.get("objid_data") : "";
		// Enterprise and user numbers come from the app-wide AppContextBase instance, so a user
		// must be set there before this is called.
		return getWebUrl(entNo + "", userNo + "", objid, objid_data, moduleid);
	}

    @SuppressLint("NewApi")
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only this app's own process entry matters; any importance other than
            // IMPORTANCE_FOREGROUND, such as visible or service, counts as background.
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Logger.getLogger().logDebug("isBackground#" + context.getPackageName() + "处于后台" + appProcess.processName);
                    return true;
                } else {
                    Logger.getLogger().logDebug("isBackground#" + context.getPackageName() + "处于前台" + appProcess.processName);
                    return false;
                }
            }
        }
        // If the app's process is not in the list, it is reported as not in the background.
        return false;
    }


	public static final boolean isCreateGroup(final Context context) {
        // 从配置信息读取创建数据信息
        final String versionStr = (String) SharedPreferencesUtils.getParam(context, "setting_notift", "");
        if (StringUtil.isEmpty(versionStr)) {
            return false;
        }
        try {
            final SettingNotifyInfo settingNotifyInfo = JSONUtils.fromJson(versionStr, SettingNotifyInfo.class);
            // Group creation is allowed only when crtgroup equals 1; a missing or unparsable
            // setting denies it.
            return settingNotifyInfo != null && settingNotifyInfo.getCrtgroup() == 1;
        } catch (final JSONException e1) {
            e1.printStackTrace();
            return false;
        }
	}
	public static final boolean isCreateTempGroup(final Context context) {
        // 从配置信息读取创建数据信息
        final String versionStr = (String) SharedPreferencesUtils.getParam(context, "setting_notift", "");
        if (StringUtil.isEmpty(versionStr)) {
            return false;
        }
        try {
            final SettingNotifyInfo settingNotifyInfo = JSONUtils.fromJson(versionStr, SettingNotifyInfo.class);
            // Same check as isCreateGroup but on crttmpgroup, the flag createTmepGroup also uses.
            return settingNotifyInfo != null && settingNotifyInfo.getCrttmpgroup() == 1;
        } catch (final JSONException e1) {
            e1.printStackTrace();
            return false;
        }
	}
	public static  boolean isMobileNO(String mobiles){
		if(TextUtils.isEmpty(mobiles))
			return false;
		// matches() needs the whole string, so the number must be exactly 11 digits: 1, then 3, 4,
		// 5, 7, 8 or 9, then nine more digits.
		Pattern p = Pattern.compile("[1][345789]\\d{9}");  
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	public static  boolean isOfficeFile(String filePath) {
		int index = filePath.lastIndexOf(".");
		if(TextUtils.isEmpty(filePath) || index < 0){
			return false;
		}

		 // Tests the text after the last dot with contains, so ".docx" and ".xlsx" already match
		 // through "doc" and "xls", and a suffix like ".mydoc" matches too.
		 String endStr = filePath.substring(filePath.lastIndexOf("."));
		return endStr.contains("doc") || endStr.contains("docx") || endStr.contains("xls") || endStr.contains("xlsx") || endStr.contains("ppt") ;
	}
    public static String sHA1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signing certificate is hashed.
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                // Each byte is masked with 0xFF so negative bytes give two hex digits instead of a
                // sign-extended int; 0x0A becomes "A" and is then padded to "0A".
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            // Drops the trailing colon, giving 20 uppercase pairs such as "AB:0C:...:9F" for the
            // 20-byte SHA-1 digest.
            return result.substring(0, result.length()-1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }


	public static String saveThumbImage(final String fileName , final Bitmap bmp) {
        FileOutputStream fos = null;
        File tmpDir = new File(AppData.PATH_TEMP);
        if (!tmpDir.exists()) {
            // mkdir creates only the last directory level, so the parent of PATH_TEMP must already
            // exist.
            tmpDir.mkdir();
        }
        final String name = fileName.replace(".mp4" , "");
        final File fullFileName = new File(tmpDir, name + THUMBNAIL_SUFFIX);
         try {
            fos = new FileOutputStream(fullFileName);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        	fos.close();
            // Nulling the stream after a normal close keeps the finally block from closing it a
            // second time.
            fos = null;
            return fullFileName.getAbsolutePath();
        } catch (final FileNotFoundException e) {
        	e.printStackTrace();
        } catch (final  IOException e) {
        	e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
         try {
			// After a failed write, a file left at zero length is deleted so getVideoThumbPath
			// will not find a broken cache entry.
			if (fullFileName.length() == 0 && fullFileName.exists()) {
				fullFileName.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        return "";
    }


    /**
     * startTime is in seconds; it is multiplied by 1000 because RTC_WAKEUP expects wall-clock
     * milliseconds.
     */
    public static void startTrackServiceAlarm(Context cxt, long startTime){
        Logger.getLogger().logDebug("track-startService#" + "time" + startTime + "--"+ DateUtil.getStringByFormat(startTime, DateUtil.TIME_FORMAT));
        AlarmManager alarm = (AlarmManager) cxt.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(cxt , TrackLogginService.class);
        // Start and stop intents differ only by action, which is enough for their PendingIntents
        // to be distinct, so both alarms can be pending together; calling this again with the same
        // action replaces the earlier start alarm.
        intent.setAction("cn.oa.android.app.v3.track.START");
        PendingIntent pi = PendingIntent.getService(cxt, 0, intent, 0);
        alarm.set(AlarmManager.RTC_WAKEUP, startTime*1000, pi);
    }

    public static void stopTrackServiceAlarm(Context cxt, long endTime){
        Logger.getLogger().logDebug("track-stopService#" + "time" + endTime+ "--"+ DateUtil.getStringByFormat(endTime, DateUtil.TIME_FORMAT)) ;
        AlarmManager alarm = (AlarmManager) cxt.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(cxt , TrackLogginService.class);
        // Same service and request code as the start alarm; the STOP action keeps this
        // PendingIntent separate from it.
        intent.setAction("cn.oa.android.app.v3.track.STOP");
        PendingIntent pi = PendingIntent.getService(cxt, 0, intent, 0);
        alarm.set(AlarmManager.RTC_WAKEUP, endTime*1000, pi);
    }

    public static String restorePassword(String password) {
        // Returns the argument unchanged.
        return password;
    }

	public static String getWebUrl(String enterpriseNo, String userNo, String objid ,String objid_data, String moduleid ) {
		// Values are joined without URL-encoding, then the whole query is passed to AES.encrypt
		// into one reqdata value.
		String msg = "entid=" + enterpriseNo + "&userid=" + userNo + "&objid=" + objid + "&objid_data=" + objid_data + "&moduleid=" + moduleid;
		String encode = AES.encrypt(msg);
		String url = ApiClient.getInstance().fullComUrl("/html/msg/page/index?reqdata=") + encode + "&h5src=10171001";
		// Strips every space and line break from the finished URL, including any inside the
		// encrypted value.
		url = url.replaceAll(" ", "");
		url = url.replaceAll("(\r\n|\n)", "");
        Logger.getLogger().logDebug("getWebUrl" + "#" + msg);
        Logger.getLogger().logDebug("getWebUrl" + "#" + url);
		return url;
	}
}
