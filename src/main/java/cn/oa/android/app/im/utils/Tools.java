/*
 * Static helpers for the IM chat screens. Several methods shape bitmaps on a Canvas: a chat-bubble
 * mask, an avatar clipped to a nine-patch border, and an image framed by a border. Video
 * thumbnails are cached as JPEGs under AppData.PATH_TEMP; getVideoThumbnail reads the cache and
 * falls back to extracting a frame, which saveThumbnailImage then writes. A raw SQL query loads
 * the current user's failed messages, and sendMessage forwards a message to another session by
 * rebuilding it for the new peer and firing a TranspondMsgEvent. The static changeNotify flag is
 * shared state that any caller can read or set through its accessors.
 */
package cn.oa.android.app.im.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.view.View;

import cn.oa.android.app.im.R;
import cn.oa.android.app.im.api.event.TranspondMsgEvent;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.entity.FileMessage;
import cn.oa.android.support.app.im.entity.ImageMessage;
import cn.oa.android.support.app.im.entity.LocationMessage;
import cn.oa.android.support.app.im.entity.MessageBase;
import cn.oa.android.support.app.im.entity.PeerInfo;
import cn.oa.android.support.app.im.entity.TextMessage;
import cn.oa.android.support.app.im.entity.TextMessage2;
import cn.oa.android.support.app.im.entity.VideoMessage;
import cn.oa.android.support.app.im.info.IMMessageInfo;
import cn.oa.android.support.app.im.info.IMMessageInfoDao;
import cn.oa.android.support.app.im.manager.IMMessageManager;
import cn.oa.android.support.app.im.manager.IMSessionManager;
import cn.oa.android.support.app.im.model.IMModel;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.ImageUtil;
import cn.oa.android.support.app.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Extends the component-level Tools, so callers of this class also reach every inherited static
 * helper. The class-wide suppressions cover the deprecated getColor(int) call and the API-level
 * checks.
 */
@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class Tools extends cn.oa.android.app.component.util.Tools {

	/**
	 * Starts false and keeps its value for the whole process. It is public, so it can be changed
	 * directly as well as through setIsChangeNotify.
	 */
	public static boolean changeNotify = false;
	// 视频缩略图后缀
	private static final String thumbnailSuffix = "_thumbnail.jpg";

	/**
	 * Returns an ARGB_4444 copy of the bitmap, the same size, clipped to a bubble shape: a
	 * rectangle plus a triangular tail 15 px wide. With leftOrRight 0 the tail is on the right,
	 * and 1 puts it on the left. Any other value draws no mask, so the SRC_IN pass leaves the
	 * whole output transparent. Example for width 200 and value 0: the body spans x 0..185, and
	 * the tail runs through (185,10), (200,20) and (185,30), pointing at y 20.
	 */
	public static Bitmap canvasTriangle(Bitmap bitmap, int leftOrRight) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(output);

		Paint Tpaint = new Paint();
		final int rectColor = 0xff424242;
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Tpaint.setAntiAlias(true);
		// Clears the canvas to fully transparent, so every pixel outside the mask has zero alpha
		// when SRC_IN is applied.
		canvas.drawARGB(0, 0, 0, 0);
		Tpaint.setColor(rectColor);
		if (leftOrRight == 0) {
			canvas.drawRect(0.0F, 0.0F, bitmap.getWidth() - 15,
					bitmap.getHeight(), Tpaint);
			Path path = new Path();
			path.moveTo(bitmap.getWidth() - 15, 10);
			path.lineTo(bitmap.getWidth(), 20);
			path.lineTo(bitmap.getWidth() - 15, 30);
			path.lineTo(bitmap.getWidth() - 15, 10);
			canvas.drawPath(path, Tpaint);
		}
		if (leftOrRight == 1) {
			canvas.drawRect(15.0F, 0.0F, bitmap.getWidth(), bitmap.getHeight(),
					Tpaint);
			Path path = new Path();
			path.moveTo(15, 10);
			path.lineTo(0, 20);
			path.lineTo(15, 30);
			path.lineTo(15, 10);
			canvas.drawPath(path, Tpaint);
		}

		// SRC_IN keeps the source bitmap's pixels only where the mask drawn earlier is opaque. The
		// mask colour 0xff424242 matters only for its full alpha and never shows in the result.
		Tpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, Tpaint);

		return output;
	}

	/**
	 * Returns the current user's messages with state 2 whose crtime lies within
	 * beginTime..endTime, newest first. SQL BETWEEN includes both ends. The rows are converted by
	 * IMModel.formatMessage. If no rows match, an empty list is passed to formatMessage.
	 */
	public static List<MessageBase> getFailMessageList(long beginTime,
			long endTime) {
		StringBuilder sb = new StringBuilder();
		sb.append("select * from IMMESSAGE_INFO where crtime BETWEEN ");
		sb.append(beginTime);
		sb.append(" AND ");
		sb.append(endTime);
		sb.append(" and fromid = ");
		sb.append(AppContextBase.getInstance().getUserNo());
		sb.append(" and state = 2 order by crtime desc ");

		Logger.getLogger().d("chat_checkMsgState_sql" + sb.toString());

		String sql = sb.toString();
		IMMessageInfoDao msgInfoDao = IMModel.getInstance()
				.getReadableDaoSession().getIMMessageInfoDao();
		Cursor cursor = msgInfoDao.getDatabase().rawQuery(sql, null);

		ArrayList<IMMessageInfo> messageInfoList = new ArrayList<IMMessageInfo>();
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				// The offset 0 matches "select *", so the DAO reads the entity's columns from the
				// start of each row.
				IMMessageInfo messageInfo = msgInfoDao.readEntity(cursor, 0);
				messageInfoList.add(messageInfo);
			}
		}

		cursor.close();

		return IMModel.getInstance().formatMessage(messageInfoList);

	}

	/**
	 * Splits the id string with StringUtil.splitIds and hands the result to the support library's
	 * Tools.getGroupName. The fully qualified name points at a different class, so the call does
	 * not recurse into this method.
	 */
	public static String getGroupName(String grpname) {
		return cn.oa.android.support.app.im.utils.Tools.getGroupName(StringUtil.splitIds(grpname));
	}

	/**
	 * The output is always 500x500, whatever the input sizes. The border is stretched to fill the
	 * canvas according to its nine-patch chunk. The whole avatar is then scaled into the same
	 * 500x500 area, but SRC_IN keeps it only where the border is non-transparent.
	 */
	public static Bitmap getRoundCornerImage(Bitmap borderBimap,
			Bitmap bitmap) {
		// 获取整个 layout 容器的背景图：
		Bitmap output = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		// layout 容器的边框高宽
		Rect rect = new Rect(0, 0, 500, 500);
		// 头像图片的高宽
		Rect rectF = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		NinePatch patch = new NinePatch(borderBimap,
				borderBimap.getNinePatchChunk(), null);
		patch.draw(canvas, rect);
		// 设置图片显示相交区域
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		canvas.drawBitmap(bitmap, rectF, rect, paint);

		return output;
	}

	/**
	 * Produces a 500x500 image with the border stretched across the whole canvas and the picture
	 * drawn on top with no transfer mode. The picture fills a square inset by 2 px, which is 500 -
	 * 2 - 2 = 496 px wide, so the border shows as a 2 px frame.
	 */
	public static Bitmap getShardImage(Bitmap borderBitmap,
			Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		// layout 容器的边框高宽
		Rect rect = new Rect(0, 0, 500, 500);
		// layout 容器里面图片的高宽(留出2像素的边框)
		Rect rectSrc = new Rect(2, 2, 498, 498);
		paint.setAntiAlias(true);
		NinePatch patch = new NinePatch(borderBitmap,
				borderBitmap.getNinePatchChunk(), null);
		patch.draw(canvas, rect);

		// In drawBitmap the first Rect selects pixels from the source bitmap and the second places
		// them on the canvas. Here the source region is (0,0)-(500,500) of the input, and the
		// canvas region is the inset square.
		canvas.drawBitmap(bitmap, rect, rectSrc, paint);
		return output;
	}

	/**
	 * First tries the cached file PATH_TEMP/name_thumbnail.jpg, decoded as RGB_565 with a sample
	 * size from ImageUtil.computeScale. If that file is missing or cannot be decoded, a frame is
	 * taken from the video at path and cached. The extracted frame is returned at full size,
	 * because width and height only affect decoding of the cached file. Returns null when both the
	 * cache and the extraction fail.
	 */
	public final static Bitmap getVideoThumbnail(String path, String name, int width, int height) {
		// 首先判断本地有没有保存，有的话直接返回，没有则保存
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		int scale = ImageUtil.computeScale(options, width, height);
		options.inSampleSize = scale;

		Bitmap bitmap = null;
		bitmap = BitmapFactory.decodeFile(AppData.PATH_TEMP + File.separator + name + thumbnailSuffix, options);

		if (bitmap == null) {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				retriever.setDataSource(path);
				// getFrameAtTime takes microseconds, so 1 ms is converted to 1000 µs.
				bitmap = retriever.getFrameAtTime(TimeUnit.MILLISECONDS
						.toMicros(1));
				if (bitmap != null) {
					saveThumbnailImage(name, bitmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The release runs in finally so native resources are freed even when
				// setDataSource throws. Its own exception is caught so it cannot replace the
				// return value.
				try {
					retriever.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Fills the im_withdraw_title format with "你" ("you") when userId is the logged-in user. For
	 * anyone else it uses the colleague's profname loaded through ColleagueModel.
	 */
	public static final String getWithDrawTitle(long userId) {
		String content = null;
		if (userId == AppContextBase.getInstance().getUserNo()) {
			content = String.format(AppContextBase.getInstance().getString(
					R.string.im_withdraw_title), "你");
		} else {
			MemberInfo memberInfo = ColleagueModel.getInstance().loadInfo(
					userId);
			content = String.format(AppContextBase.getInstance().getString(
					R.string.im_withdraw_title), memberInfo.getProfname());
		}
		return content;
	}

	public static boolean isChangeNotify() {
		return changeNotify;
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100 to PATH_TEMP/name_thumbnail.jpg, overwriting any
	 * existing file. mkdir creates only the last directory level. Failures are printed and
	 * swallowed, so callers get no signal that the write failed.
	 */
	public static void saveThumbnailImage(String name, Bitmap bitmap) {
		File file = new File(AppData.PATH_TEMP);
		if (!file.exists()) {
			file.mkdir();
		}

		File thumbnailFile = new File(file, name + thumbnailSuffix);
		try {
			FileOutputStream fos = new FileOutputStream(thumbnailFile);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			} finally {
				// Closing in finally releases the stream even when compress or flush throws.
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 将当前的MessageBase消息发送给sessionId的会话 */
	public static void sendMessage(final String sessionId,
			MessageBase messageBase, final int type) {
		// This sender record, built from the logged-in user's number and username, is passed to
		// the text, location and @ text builders. Its user id becomes fromid in the image, file
		// and video branches.
		MemberInfo member = new MemberInfo();
		member.setUserid(AppContextBase.getInstance().getUserNo());
		member.setProfname(AppContextBase.getInstance().getUserInfo()
				.getUsername());
		// The peer found for sessionId supplies the recipient id and peer type used in every
		// branch.
		PeerInfo peerInfo = IMSessionManager.getInstance().findPeerEntity(
				sessionId);
		// type picks the branch, and messageBase must be of the matching class for the cast to
		// succeed. A type that matches no branch sends nothing and fires no event.
		if (type == SysConstant.MsgDisplayType.SHOW_ORIGIN_TEXT_TYPE.value()) {
			TextMessage msg = (TextMessage) messageBase;
			// Empty text content ends the method before anything is sent or any event fires.
			if (cn.oa.android.lib.util.StringUtil.isEmpty(msg.getContent())) {
				return;
			}
			TextMessage sendMessage = TextMessage.buildForSend(
					msg.getContent(), member, peerInfo.getPeerid()
							, peerInfo.getPeerType());
			IMMessageManager.getInstance().sendText(sendMessage);
			// After sending, every branch fires a TranspondMsgEvent carrying 1, the target
			// sessionId, the new message and type, so listeners learn of the forwarded copy.
			TranspondMsgEvent transpondMsgEvent = new TranspondMsgEvent(
					1, sessionId, sendMessage, type);
			IMMessageManager.getInstance().triggerEvent(transpondMsgEvent);
		} else if (type == SysConstant.MsgDisplayType.SHOW_IMAGE_TYPE.value()) {
			// Only the url, small picture, name and size are copied from the original. Every other
			// field is rebuilt for the new recipient.
			ImageMessage msg = (ImageMessage) messageBase;
			ImageMessage sendMessage = new ImageMessage();
			sendMessage.setUrl(msg.getUrl());
			sendMessage.setSmallPic(msg.getSmallPic());
			sendMessage.setName(msg.getName());
			sendMessage.setSize(msg.getSize());

			sendMessage.setToid(peerInfo.getPeerid());
			// msgtype is GROUP_TEXT when the peer type equals the GROUP session type and
			// SINGLE_TEXT otherwise, even for image, file and video payloads. The display type
			// carries the payload kind.
			sendMessage
					.setMsgtype((peerInfo.getPeerType() == SysConstant.SessionType.GROUP
							.value() ? SysConstant.MsgType.GROUP_TEXT
							: SysConstant.MsgType.SINGLE_TEXT).value());
			sendMessage.setFromid(member.getUserid());
			// One timestamp serves both crtime and uptime, so they are equal on the new message.
			final long now = DateUtil.currentTimeMillis();
			sendMessage.setCrtime(now);
			sendMessage.setUptime(now);
			sendMessage.setDisplaytype(SysConstant.MsgDisplayType.SHOW_IMAGE_TYPE.value());
			sendMessage.setState(3);
			sendMessage.setLoadStatus(3);
			// The session key is built only after the recipient, message type and sender fields
			// are in place.
			sendMessage.buildSessionKey(true);
			// A fresh cid from getLongUUID gives the forwarded copy an id of its own, distinct
			// from the original's.
			sendMessage.setCid(StringUtil.getLongUUID());
			sendMessage.setUserid(AppContextBase.getInstance()
					.getUserNo());
			sendMessage.setEntid(AppContextBase.getInstance()
					.getEnterpriseNo());

			IMMessageManager.getInstance().sendMessage(sendMessage);
			TranspondMsgEvent transpondMsgEvent = new TranspondMsgEvent(
					1, sessionId, sendMessage, type);
			IMMessageManager.getInstance().triggerEvent(transpondMsgEvent);
		} else if (type == SysConstant.MsgDisplayType.SHOW_FILE_TYPE.value()) {
			// Same steps as the image branch, except that attId is copied instead of the small
			// picture.
			FileMessage fileMessage = (FileMessage) messageBase;
			FileMessage sendFileMsg = new FileMessage();
			sendFileMsg.setUrl(fileMessage.getUrl());
			sendFileMsg.setAttId(fileMessage.getAttId());
			sendFileMsg.setName(fileMessage.getName());
			sendFileMsg.setSize(fileMessage.getSize());

			sendFileMsg.setToid(peerInfo.getPeerid());
			sendFileMsg
					.setMsgtype((peerInfo.getPeerType() == SysConstant.SessionType.GROUP
							.value() ? SysConstant.MsgType.GROUP_TEXT
							: SysConstant.MsgType.SINGLE_TEXT).value());
			sendFileMsg.setFromid(member.getUserid());
			final long now = DateUtil.currentTimeMillis();
			sendFileMsg.setCrtime(now);
			sendFileMsg.setUptime(now);
			sendFileMsg.setDisplaytype(SysConstant.MsgDisplayType.SHOW_FILE_TYPE
					.value());
			sendFileMsg.setState(3);
			sendFileMsg.setLoadStatus(3);
			sendFileMsg.buildSessionKey(true);
			sendFileMsg.setCid(StringUtil.getLongUUID());
			sendFileMsg.setUserid(AppContextBase.getInstance().getUserNo());
			sendFileMsg.setEntid(AppContextBase.getInstance().getEnterpriseNo());

			IMMessageManager.getInstance().sendMessage(sendFileMsg);
			TranspondMsgEvent transpondMsgEvent = new TranspondMsgEvent(
					1, sessionId, sendFileMsg, type);
			IMMessageManager.getInstance().triggerEvent(transpondMsgEvent);
		} else if (type == SysConstant.MsgDisplayType.SHOW_VIDEO_TYPE.value()) {
			// Mirrors the file branch, using VideoMessage and SHOW_VIDEO_TYPE.
			VideoMessage fileMessage = (VideoMessage) messageBase;
			VideoMessage sendFileMsg = new VideoMessage();
			sendFileMsg.setUrl(fileMessage.getUrl());
			sendFileMsg.setAttId(fileMessage.getAttId());
			sendFileMsg.setName(fileMessage.getName());
			sendFileMsg.setSize(fileMessage.getSize());

			sendFileMsg.setToid(peerInfo.getPeerid());
			sendFileMsg
					.setMsgtype((peerInfo.getPeerType() == SysConstant.SessionType.GROUP
							.value() ? SysConstant.MsgType.GROUP_TEXT
							: SysConstant.MsgType.SINGLE_TEXT).value());
			sendFileMsg.setFromid(member.getUserid());
			final long now = DateUtil.currentTimeMillis();
			sendFileMsg.setCrtime(now);
			sendFileMsg.setUptime(now);
			sendFileMsg.setDisplaytype(SysConstant.MsgDisplayType.SHOW_VIDEO_TYPE
					.value());
			sendFileMsg.setState(3);
			sendFileMsg.setLoadStatus(3);
			sendFileMsg.buildSessionKey(true);
			sendFileMsg.setCid(StringUtil.getLongUUID());
			sendFileMsg.setUserid(AppContextBase.getInstance().getUserNo());
			sendFileMsg.setEntid(AppContextBase.getInstance().getEnterpriseNo());

			IMMessageManager.getInstance().sendMessage(sendFileMsg);
			TranspondMsgEvent transpondMsgEvent = new TranspondMsgEvent(
					1, sessionId, sendFileMsg, type);
			IMMessageManager.getInstance().triggerEvent(transpondMsgEvent);
		} else if (type == SysConstant.MsgDisplayType.SHOW_LOCATION_TYPE.value()) {
			// The location is rebuilt from the original's longitude, latitude, address and name,
			// addressed to the new peer.
			LocationMessage geo = (LocationMessage) messageBase;
			String loc = geo.getAddress();
			LocationMessage locationMessage = LocationMessage.buildForSend(
					geo.getLng(), geo.getLat(), loc, geo.getName(), member,
					peerInfo.getPeerid(), peerInfo.getPeerType());
			IMMessageManager.getInstance().sendMessage(locationMessage);
			TranspondMsgEvent transpondMsgEvent = new TranspondMsgEvent(
					1, sessionId, locationMessage, type);
			IMMessageManager.getInstance().triggerEvent(transpondMsgEvent);
		} else if (type == SysConstant.MsgDisplayType.SHOW_AT_TEXT_TYPE.value()) {
			TextMessage2 atTextMessage = (TextMessage2) messageBase;
			// An @ message with empty text returns early, as in the plain text branch. Otherwise
			// both the text and its at list are carried into the new message.
			if (cn.oa.android.lib.util.StringUtil.isEmpty(atTextMessage.getText())) {
				return;
			}
			Logger.getLogger().d(
					"tools_at_text#" + atTextMessage.getText() + "--"
							+ atTextMessage.getAt());
			TextMessage2 sendMessage = TextMessage2.buildForSend(
					atTextMessage.getText(), member, peerInfo.getPeerid(),
					peerInfo.getPeerType(), atTextMessage.getAt());
			IMMessageManager.getInstance().sendText(sendMessage);
			TranspondMsgEvent transpondMsgEvent = new TranspondMsgEvent(
					1, sessionId, sendMessage, type);
			IMMessageManager.getInstance().triggerEvent(transpondMsgEvent);
		}
	}

	public static void setIsChangeNotify(boolean isChangeNotifyNew) {
		changeNotify = isChangeNotifyNew;
	}

	/** 设置文件类型背景 */
	public static void setTypeBackgroud(Context context, int fileType, View view) {
		// fileType is a drawable resource id, not a file extension. Example: icon_filetype_pdf_120
		// selects the pdf colour, and any id not listed keeps this unknown colour.
		int colorResId = R.color.im_file_type_backgroud_unknown;
		if (fileType == R.drawable.icon_filetype_image_120) {
			colorResId = R.color.im_file_type_backgroud_image;
		} else if (fileType == R.drawable.icon_filetype_pdf_120) {
			colorResId = R.color.im_file_type_backgroud_pdf;
		} else if (fileType == R.drawable.icon_filetype_txt_120) {
			colorResId = R.color.im_file_type_backgroud_txt;
		} else if (fileType == R.drawable.icon_filetype_music_120) {
			colorResId = R.color.im_file_type_backgroud_music;
		} else if (fileType == R.drawable.icon_filetype_ppt_120) {
			colorResId = R.color.im_file_type_backgroud_ppt;
		} else if (fileType == R.drawable.icon_filetype_vedio_120) {
			colorResId = R.color.im_file_type_backgroud_video;
		} else if (fileType == R.drawable.icon_filetype_apk_120) {
			colorResId = R.color.im_file_type_backgroud_apk;
		} else if (fileType == R.drawable.icon_filetype_word_120) {
			colorResId = R.color.im_file_type_backgroud_word;
		} else if (fileType == R.drawable.icon_filetype_excel_120) {
			colorResId = R.color.im_file_type_backgroud_excel;
		} else if (fileType == R.drawable.icon_filetype_rar_120) {
			colorResId = R.color.im_file_type_backgroud_rar;
		}
		view.setBackgroundColor(context.getResources().getColor(colorResId));
	}

	/**
	 * setCancelable(false) stops the back key and outside touches from closing the dialog. The
	 * only button is the positive "确定" ("OK"), which runs onClickListener.
	 */
	public static void showDialog(Context context, String title, String content, DialogInterface.OnClickListener onClickListener) {
		OaAlertDialog.Builder imageBuilder = new OaAlertDialog.Builder(context);
		imageBuilder.setMessage(content);
		imageBuilder.setTitle(title);
		imageBuilder.setCancelable(false);
		imageBuilder.setPositiveButton("确定", onClickListener);
		imageBuilder.create().show();
	}
}
