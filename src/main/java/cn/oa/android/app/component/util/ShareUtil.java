/*
 * Shares links, text or files in one of two ways: through the Umeng share panel, or through the
 * app's own ShareTo builder and attachment screen. initShare sets the platform keys from manifest
 * meta-data, and the host Activity forwards its results through onActivityResult to the share
 * library. The Umeng path turns a comma-separated channel string into a platform list and opens a
 * panel. When a platform is clicked it shares a UMWeb and passes start, result, error and cancel
 * on to an optional HttpCallBack. The other path picks a text, url or attachment case by type.
 */
package cn.oa.android.app.component.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.oa.android.api.AppData;
import cn.oa.android.app.component.share.ShareTo;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.util.FileUtil;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.UIHelper;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享工具类<br>
 * <p>
 * 必须在application中设置：<br>
 * <meta-data android:name="SHARE_WEIXIN_APPKEY" android:value="YOUR_WEIXIN_APPKEY" /> <br>
 * <meta-data android:name="SHARE_WEIXIN_SECRET" android:value="YOUR_WEIXIN_SECRET" /> <br>
 * <meta-data android:name="SHARE_QQ_APPKEY" android:value="YOUR_QQ_APPKEY" /> <br>
 * <meta-data android:name="SHARE_QQ_SECRET" android:value="YOUR_QQ_SECRET" /> <br>
 * </p>
 */
public class ShareUtil {

	/**
	 * 初始化微信、QQ分享
	 */
	public static void initShare(Context context) {
		// 设置微信的AppID和AppSecret
		PlatformConfig.setWeixin(
				AppData.getMetaDataValue(context, "SHARE_WEIXIN_APPKEY", ""),
				AppData.getMetaDataValue(context, "SHARE_WEIXIN_SECRET", ""));
		// 配置微信分享使用的FileProvider（包名.fileprovider）
		PlatformConfig.setWXFileProvider(UIHelper.getPackageName() + ".fileprovider");
		// 设置QQ的AppID和AppSecret
		PlatformConfig.setQQZone(
				AppData.getMetaDataValue(context, "SHARE_QQ_APPKEY", ""),
				AppData.getMetaDataValue(context, "SHARE_QQ_SECRET", ""));
		// 配置QQ分享使用的FileProvider（包名.fileprovider）
		PlatformConfig.setQQFileProvider(UIHelper.getPackageName() + ".fileprovider");
	}

	/**
	 * 分享结果处理，需在Activity的onActivityResult方法中调用
	 */
	public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
		// Exceptions from the share library are caught and printed, so a forwarded result cannot
		// crash the caller's onActivityResult.
		try {
			UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 以友盟方式分享链接
	 *
	 * @param to      分享渠道，多个渠道以,分割，qq:QQ,weixin:微信,sina:新浪
	 * @param url     地址
	 * @param title   标题
	 * @param desc    描述
	 * @param iconUrl 缩略图地址
	 */
	public static void showWithMedia(final Activity context, String to, String type, final String url, final String title, final String desc,
									 final String iconUrl, final HttpCallBack listener) {

		Log.d("showWithQQWeiXin:" + to);

		List<SHARE_MEDIA> shareMedia = new ArrayList<>();

		// Names are lowercased but not trimmed, so "QQ,weixin" yields QQ then WEIXIN, while "
		// weixin" with a leading space matches nothing. Unknown names are skipped, and a repeated
		// name adds its platform twice.
		for (String s : to.split(",")) {
			if ("qq".equals(s.toLowerCase())) {
				shareMedia.add(SHARE_MEDIA.QQ);
			}

			if ("weixin".equals(s.toLowerCase())) {
				shareMedia.add(SHARE_MEDIA.WEIXIN);
			}

			if ("sina".equals(s.toLowerCase())) {
				shareMedia.add(SHARE_MEDIA.SINA);
			}
		}

		// 显示分享面板
		new ShareAction(context).setDisplayList(shareMedia.toArray(new SHARE_MEDIA[shareMedia.size()])).setShareboardclickCallback(new ShareBoardlistener() {
			@Override
			public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
				// The content is built only when a platform is clicked, from the captured
				// parameters. A thumbnail is attached only when iconUrl is non-empty.
				UMWeb web = new UMWeb(url);
				web.setTitle(title);// 标题
				web.setDescription(desc);// 描述
				if (!StringUtil.isEmpty(iconUrl)) {
					UMImage image = new UMImage(context, iconUrl);// 网络图片 本地文件
					web.setThumb(image); //缩略图
				}

				new ShareAction(context).withMedia(web).setPlatform(share_media).setCallback(new UMShareListener() {

					@Override
					public void onResult(SHARE_MEDIA share_media) {
						Log.d("showWithQQWeiXin:onResult");
						if (listener != null) {
							listener.onSuccess(share_media);
						}
						// The caller's callback runs first in every case. The success toast is
						// then shown for every platform except those in this list.
						if (share_media == SHARE_MEDIA.MORE || share_media == SHARE_MEDIA.SMS || share_media == SHARE_MEDIA.EMAIL
								|| share_media == SHARE_MEDIA.FLICKR || share_media == SHARE_MEDIA.FOURSQUARE || share_media == SHARE_MEDIA.TUMBLR
								|| share_media == SHARE_MEDIA.POCKET || share_media == SHARE_MEDIA.PINTEREST
								|| share_media == SHARE_MEDIA.INSTAGRAM || share_media == SHARE_MEDIA.GOOGLEPLUS
								|| share_media == SHARE_MEDIA.YNOTE || share_media == SHARE_MEDIA.EVERNOTE) {
						} else {
							UIHelper.showToast(context, share_media + " 分享成功啦");
						}
					}

					@Override
					public void onError(SHARE_MEDIA share_media, Throwable t) {
						Log.e("showWithQQWeiXin:onError:" + t.getMessage());
						t.printStackTrace();
						// The listener is optional, so each of the four callbacks checks it for
						// null.
						if (listener != null) {
							listener.onFailure(t);
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA share_media) {
						Log.w("showWithQQWeiXin:onCancel");
						if (listener != null) {
							listener.oncancle();
						}
					}

					@Override
					public void onStart(SHARE_MEDIA share_media) {
						Log.d("showWithQQWeiXin:onStart");
						if (listener != null) {
							listener.onStart();
						}
					}
				}).share();
			}
		}).open();
	}

	/**
	 *
	 * @param byUmeng 使用友盟的分享库
	 */
	public static void showWithMedia(Activity context, String to, String type, String url, String title, String descripton, String thumb, boolean byUmeng, HttpCallBack listener) {
		// With byUmeng the same arguments go to the panel path. Otherwise type is lowercased and
		// trimmed, so " URL " selects the url case.
		if (byUmeng) {
			showWithMedia(context, to, type, url, title, descripton, thumb, listener);
		} else {
			String shareType = type.toLowerCase().trim();
			switch (shareType) {
				// Shares descripton as plain text, with title as both subject and chooser title.
				case "text":
					// 文本
					new ShareTo.Builder(context).setContentType("text/*").setTextContent(descripton).setSubject(title).setTitle(title)
							.setListener(listener).build().open();
					break;
				// Shares the url string itself as plain text.
				case "url":
					// 链接
					new ShareTo.Builder(context).setContentType("text/*").setTextContent(url).setSubject(title).setTitle(title)
							.setListener(listener).build().open();
					break;
				// Any other type treats thumb as a file location. It builds an AttachmentInfo with
				// a fresh id, a file name taken from that URL and size 0, queues its download,
				// then opens the attachment detail screen with the same info.
				default:
					// 其他统一为附件

					// 构造一个附件信息
					long attachmentid = cn.oa.android.support.app.util.StringUtil.getLongUUID();
					AttachmentInfo info = new AttachmentInfo();
					info.setAttachmentid(attachmentid);
					info.setFilename(FileUtil.getFileNameFromUrl(thumb));
					info.setFilesize(0L);
					info.setFilepath(thumb);

					Log.d("download attachmentid:" + info.getAttachmentid() + ",filename:" + info.getFilename() + ",filepath:" + info.getFilepath() + ",fileize:"
							+ info.getFilesize());

					AttachmentModel.getInstance().downloadJob(0L, 0L, info.getAttachmentid(), info.getFilename(),
							cn.oa.android.support.app.util.StringUtil.getLong(Long.valueOf(info.getFilesize()), 0L), info.getFilepath(), null, false, true, false);

					cn.oa.android.app.component.UIHelper.goAttDetailActivity(context, info, 0L, -1L, true, true, -1);
					break;
			}
		}
	}

}
