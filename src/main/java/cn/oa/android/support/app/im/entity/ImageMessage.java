/*
 * Holds an image message on top of MessageBase: a local path, a full-size url, a thumbnail address
 * in smallPic, name, extension, size and a load status. buildForSend creates outgoing messages
 * stamped with sender, receiver, times and session data. getContent writes the fields as JSON for
 * storage, and parseFromDB reads them back through StringUtil.parserArg. getSendContent wraps a
 * smaller JSON in markers and encrypts it, and parseFromNet checks for those markers on received
 * text. A class-wide map keyed by localid feeds a list sorted newest first.
 */
package cn.oa.android.support.app.im.entity;

import android.annotation.SuppressLint;

import cn.oa.android.lib.util.AES;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.ImageInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.info.IMMessageInfo;
import cn.oa.android.support.app.im.service.SequenceNumberMaker;
import cn.oa.android.support.app.util.FileUtil;
import cn.oa.android.support.app.util.StringUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片消息类
 */
public class ImageMessage extends MessageBase {

	private String path = "";

	private String url = "";

	/**
	 * Stored under the key "url" in every JSON form, while the url field goes under "bigurl".
	 * Starts as null, unlike path and url, which start as "".
	 */
	private String smallPic;

	/**
	 * Set to 1 by both buildForSend overloads and by parseFromNet; parseFromDB turns a stored 2
	 * into 1.
	 */
	private int loadStatus;

	/**
	 * Starts as null, like name and size; neither buildForSend overload ever sets name or size.
	 */
	private String ext;

	private String name;

	/**
	 * Kept in memory only: neither getContent nor getSendContent writes it.
	 */
	private int loadProgress;

	/**
	 * Keyed by localid, so a later message with the same localid replaces the earlier one; only
	 * the synchronized static methods read or change it.
	 */
	private static HashMap<Long, ImageMessage> imageMessageMap = new HashMap<Long, ImageMessage>();

	private static ArrayList<ImageMessage> imageList = null;

	private String size;

	/**
	 * Gives every new outgoing message a fresh local msgid; the private constructor used by the
	 * parse methods does not.
	 */
	public ImageMessage() {
		setMsgid(SequenceNumberMaker.getInstance().makelocalUniqueMsgId());
	}

	/**
	 * Messages with a null localid are skipped, so the sort tie-break never meets a null key.
	 */
	public static synchronized void addToImageMessageList(ImageMessage imag) {
		try {
			if (imag == null || imag.getLocalid() == null)
				return;
			imageMessageMap.put(imag.getLocalid(), imag);
		} catch (Exception ex) {
		}
	}

	/**
	 * Build Image Message for send
	 */
	public static ImageMessage buildForSend(ImageInfo imageInfo,
			MemberInfo me, Long relatetoid, int msgType) {
		ImageMessage info = new ImageMessage();

		// Path and extension come from imageInfo.path only when that file exists; otherwise path
		// becomes null and ext stays null.
		if (new File(imageInfo.path).exists()) {
			info.setPath(imageInfo.path);
			info.setExt(FileUtil.getExtensionName(imageInfo.path));
		} else if (new File(imageInfo.path).exists()) {
			info.setPath(imageInfo.path);
		} else {
			info.setPath(null);
		}

		long timeMillis = DateUtil.currentTimeMillis();
		info.setFromid(me.getUserid());
		info.setToid(relatetoid);
		info.setCrtime(timeMillis);
		info.setUptime(timeMillis);
		info.setDisplaytype(SysConstant.MsgDisplayType.SHOW_IMAGE_TYPE.value());
		// A group session gets the group message type, and any other session value gets the single
		// type.
		info.setMsgtype(msgType == SysConstant.SessionType.GROUP.value() ? SysConstant.MsgType.GROUP_TEXT
				.value() : SysConstant.MsgType.SINGLE_TEXT.value());
		info.setState(1);
		info.setLoadStatus(1);
		// Runs after the sender, receiver and message type are set; keep it below those setters.
		info.buildSessionKey(true);
		info.setCid(StringUtil.getLongUUID());
		info.setUserid(AppContextBase.getInstance().getUserNo());
		info.setEntid(AppContextBase.getInstance().getEnterpriseNo());
		return info;
	}

	public static synchronized void clearImageMessageList() {
		imageMessageMap.clear();
		imageMessageMap.clear();
	}

	/**
	 * Builds a new list from every map value and sorts it by uptime, largest first, with the
	 * larger localid first on a tie. For example, uptime/localid pairs 50/2, 80/3 and 80/9 come
	 * out in the order 9, 3, 2.
	 */
	public static synchronized ArrayList<ImageMessage> getImageMessageList() {
		imageList = new ArrayList<ImageMessage>();
		Iterator<Long> ita = imageMessageMap.keySet().iterator();
		while (ita.hasNext()) {
			imageList.add(imageMessageMap.get(ita.next()));
		}

		Collections.sort(imageList, new Comparator<ImageMessage>() {
			@Override
			public int compare(ImageMessage lhs, ImageMessage rhs) {
				Long lv = lhs.getUptime();
				Long rv = rhs.getUptime();
				if (lv.equals(rv)) {
					return rhs.getLocalid().compareTo(lhs.getLocalid());
				} else {
					return rv.compareTo(lv);
				}
			}
		});

		return imageList;
	}

	/**
	 * Reads the content through StringUtil.parserArg. bigurl, url, name, ext and size fall back to
	 * "" when absent, but path and loadStatus are required. Every value is read into locals before
	 * any setter runs. So if path is missing, or loadStatus is missing or is not an Integer, the
	 * exception is printed and every field keeps its default: path and url "", smallPic, name, ext
	 * and size null, and loadStatus 0.
	 */
	public static ImageMessage parseFromDB(IMMessageInfo message) {
		ImageMessage info = new ImageMessage(message);

		String content = message.getContent();

		try {
			HashMap<String, Object> msgObj = StringUtil.parserArg(content);
			String url = "";
			if (msgObj.containsKey("bigurl")) {
				url = msgObj.get("bigurl").toString();
			}
			String smallPic = "";
			if (msgObj.containsKey("url")) {
				smallPic = msgObj.get("url").toString();
			}
			String name = "";
			if (msgObj.containsKey("name")) {
				name = msgObj.get("name").toString();
			}
			String ext = "";
			if (msgObj.containsKey("ext")) {
				ext = msgObj.get("ext").toString();
			}

			String size = "";
			if (msgObj.containsKey("size")) {
				size = msgObj.get("size").toString();
			}
			String path = msgObj.get("path").toString();
			int loadStatus = ((Integer) msgObj.get("loadStatus")).intValue();

			info.setPath(path);
			info.setUrl(url);
			info.setSmallPic(smallPic);
			info.setName(name);
			info.setExt(ext);
			info.setSize(size);
			// A stored status of 2 is reloaded as 1; other values are kept.
			if (loadStatus == 2) {
				loadStatus = 1;
			}

			info.setLoadStatus(loadStatus);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return info;
	}

	@SuppressLint("NewApi")
	public static ImageMessage parseFromNet(IMMessageInfo immessage)
			throws JSONException {
		String text = immessage.getContent();
		// The text must start and end with the markers that getSendContent adds; otherwise a
		// RuntimeException is thrown.
		if (!text.startsWith("&$#@~^@[{:") || !text.endsWith(":}]&$~@#@")) {
			throw new RuntimeException(
					"no image type,cause by [start,end] is wrong!");
		}

		ImageMessage message = new ImageMessage(immessage);
		message.setDisplaytype(SysConstant.MsgDisplayType.SHOW_IMAGE_TYPE
				.value());

		// strip the 10-character header and the footer
		String body = text.substring(10);
		// The body is cut at the first footer found after the header.
		body = body.substring(0, body.indexOf(":}]&$~@#@"));

		// Every key is optional here and defaults to "", unlike the file variant, where all of
		// them are required.
		HashMap<String, Object> param = StringUtil.parserArg(body);
		String surl = param.containsKey("url") ? param.get("url").toString()
				: "";
		String url = param.containsKey("bigurl") ? param.get("bigurl")
				.toString() : "";
		String name = param.containsKey("name") ? param.get("name").toString()
				: "";
		String ext = param.containsKey("ext") ? param.get("ext").toString()
				: "";
		String size = param.containsKey("size") ? param.get("size").toString()
				: "";

		JSONObject contentObj = new JSONObject();
		contentObj.put("path", "");
		contentObj.put("url", surl);
		contentObj.put("bigurl", url);
		contentObj.put("name", name);
		contentObj.put("ext", ext);
		contentObj.put("size", size);
		contentObj.put("loadStatus", 1);

		message.setContent(contentObj.toString());
		message.setName(name);
		message.setExt(ext);
		message.setSize(size);
		// An empty thumbnail address becomes null, while an empty bigurl is kept as "".
		message.setSmallPic(surl.isEmpty() ? null : surl);
		message.setUrl(url);
		message.setContent(text);
		message.setLoadStatus(1);
		message.setState(3);
		return message;
	}

	@Override
	public String getContent() {
		JSONObject contentObj = new JSONObject();
		try {
			contentObj.put("path", path);
			contentObj.put("url", smallPic);
			contentObj.put("bigurl", url);
			contentObj.put("loadStatus", loadStatus);
			contentObj.put("name", name);
			contentObj.put("size", size);
			contentObj.put("ext", ext);

			return contentObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getExt() {
		return ext;
	}

	public int getLoadProgress() {
		return loadProgress;
	}

	public int getLoadStatus() {
		return loadStatus;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	@Override
	public byte[] getSendContent() {
		JSONObject contentObj = new JSONObject();
		try {
			contentObj.put("type", SysConstant.InnerMsgType.IMAGE.value());
			contentObj.put("url", smallPic);
			contentObj.put("bigurl", url);
			contentObj.put("name", name);
			contentObj.put("ext", ext);
			contentObj.put("size", size);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String sendStr = "&$#@~^@[{:" + contentObj.toString() + ":}]&$~@#@";
		String sendContent = new String(AES.encrypt(sendStr));

		try {
			return sendContent.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getSize() {
		return size;
	}

	public String getSmallPic() {
		return smallPic;
	}

	public String getUrl() {
		return url;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setLoadProgress(int loadProgress) {
		this.loadProgress = loadProgress;
	}

	public void setLoadStatus(int loadStatus) {
		this.loadStatus = loadStatus;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setSmallPic(String smallPic) {
		this.smallPic = smallPic;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Used by parseFromDB and parseFromNet to start from an existing IMMessageInfo; no new msgid
	 * is assigned here.
	 */
	private ImageMessage(IMMessageInfo info) {
		super(info);
	}

	/**
	 * Build Image Message for send
	 */
	public static ImageMessage buildForSend(String fileIds, MemberInfo fromid,
			long relatetoid, int msgType) {
		// fileIds is stored as the path and its extension as ext, with no check that a file
		// exists; name, size, url and smallPic are left unset.
		ImageMessage info = new ImageMessage();

		long timeMillis = DateUtil.currentTimeMillis();
		info.setFromid(fromid.getUserid());
		info.setToid(relatetoid);
		info.setUptime(timeMillis);
		info.setCrtime(timeMillis);
		info.setDisplaytype(SysConstant.MsgDisplayType.SHOW_IMAGE_TYPE.value());
		info.setPath(fileIds);
		info.setExt(FileUtil.getExtensionName(fileIds));
		info.setMsgtype(msgType == SysConstant.SessionType.GROUP.value() ? SysConstant.MsgType.GROUP_TEXT
				.value() : SysConstant.MsgType.SINGLE_TEXT.value());
		info.setState(1);
		info.setLoadStatus(1);
		info.buildSessionKey(true);
		info.setCid(StringUtil.getLongUUID());
		info.setUserid(AppContextBase.getInstance().getUserNo());
		info.setEntid(AppContextBase.getInstance().getEnterpriseNo());
		return info;
	}
}
