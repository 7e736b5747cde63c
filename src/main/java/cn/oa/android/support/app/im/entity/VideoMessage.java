/*
 * Represents a video attachment message. It tracks file name, size, extension, local path, remote
 * url, attachment id and a load status alongside the MessageBase fields. buildForSend fills these
 * from a local file, parseFromDB restores them from stored key-value content, and parseFromNet
 * unwraps a marker-framed network payload, rejecting anything not framed that way. getContent
 * produces the stored JSON, while getSendContent adds a type field, wraps the JSON in the same
 * markers, passes it through AES.encrypt and encodes it as UTF-8.
 */
package cn.oa.android.support.app.im.entity;

import android.annotation.SuppressLint;

import cn.oa.android.lib.util.AES;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.info.IMMessageInfo;
import cn.oa.android.support.app.im.service.SequenceNumberMaker;
import cn.oa.android.support.app.util.FileUtil;
import cn.oa.android.support.app.util.StringUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoMessage extends MessageBase {
	public VideoMessage() {
		setMsgid(SequenceNumberMaker.getInstance().makelocalUniqueMsgId());
	}

	/**
	 * Name, url, path and ext default to empty strings, attId and size start null, and loadStatus
	 * stays 0 until set.
	 */
	private String attId;
	private String name = "";
	private String url = "";
	private String size;
	private String path = "";
	private String ext = "";
	private int loadStatus;

	public static VideoMessage buildForSend(String filePath,
			MemberInfo loginUser, Long toId, int chatType) {
		VideoMessage fileMessage = new VideoMessage();
		File file = new File(filePath);

		// When the file is missing, only path is set (to empty); name and ext stay empty and size
		// stays null.
		if (file.exists()) {
			fileMessage.setPath(filePath);
			fileMessage.setName(file.getName());
			// Size is kept as a decimal byte count, so a 2048-byte file gives "2048".
			fileMessage.setSize(String.valueOf(file.length()));
			fileMessage.setExt(FileUtil.getExtensionName(filePath));
		} else {
			fileMessage.setPath("");
		}

		long nowTime = DateUtil.currentTimeMillis();
		fileMessage.setFromid(loginUser.getUserid());
		fileMessage.setToid(toId.longValue());
		fileMessage.setCrtime(nowTime);
		fileMessage.setUptime(nowTime);
		fileMessage.setDisplaytype(SysConstant.MsgDisplayType.SHOW_VIDEO_TYPE
				.value());

		fileMessage.setMsgtype(chatType == SysConstant.SessionType.GROUP
				.value() ? SysConstant.MsgType.GROUP_TEXT.value()
				: SysConstant.MsgType.SINGLE_TEXT.value());

		fileMessage.setState(1);
		// New outgoing videos start with loadStatus 1 and state 1.
		fileMessage.setLoadStatus(1);
		fileMessage.buildSessionKey(true);
		// 发送唯一标示id
		fileMessage.setCid(StringUtil.getLongUUID());
		fileMessage.setUserid(AppContextBase.getInstance().getUserNo());
		fileMessage.setEntid(AppContextBase.getInstance().getEnterpriseNo());
		return fileMessage;
	}

	private VideoMessage(IMMessageInfo entity) {
		super(entity);
	}

	/**
	 * Only keys that are present are applied. Any exception is printed, and the message is
	 * returned with the fields set so far, including a ClassCastException when loadStatus is not
	 * stored as an Integer. Because url is set last, it stays empty in that case.
	 */
	public static VideoMessage parseFromDB(IMMessageInfo entity) {
		VideoMessage msg = new VideoMessage(entity);

		String content = entity.getContent();
		try {
			HashMap<String, Object> map = StringUtil.parserArg(content);

			String bigurl = "", url = "";
			if (map.containsKey("bigurl")) {
				bigurl = map.get("bigurl").toString();

			}
			if (map.containsKey("url")) {
				url = map.get("url").toString();
			}

			if (map.containsKey("size")) {
				msg.setSize(map.get("size").toString());
			}
			if (map.containsKey("id")) {
				msg.setAttId(map.get("id").toString());
			}

			if (map.containsKey("path")) {
				msg.setPath(map.get("path").toString());
			}
			if (map.containsKey("name")) {
				msg.setName(map.get("name").toString());
			}
			// A non-empty "url" wins over "bigurl". For example, bigurl "a" with url "b" yields
			// "b", while an empty url keeps "a".
			if (!cn.oa.android.lib.util.StringUtil.isEmpty(url)) {
				bigurl = url;
			}
			if (map.containsKey("loadStatus")) {
				int loadStatus = (Integer) map.get("loadStatus");
				// a stored status of 2 is restored as 1
				msg.setLoadStatus(loadStatus == 2 ? 1 : loadStatus);
			}
			msg.setUrl(bigurl);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * Unlike the text parser, this throws RuntimeException for content without both markers. It
	 * also propagates JSONException from building the object.
	 */
	@SuppressLint("NewApi")
	public static VideoMessage parseFromNet(IMMessageInfo entity)
			throws JSONException {
		String content = entity.getContent();

		// the payload is wrapped between fixed start and end markers
		if (content.startsWith("&$#@~^@[{:")
				&& content.endsWith(":}]&$~@#@")) {
			VideoMessage msg = new VideoMessage(entity);
			msg.setDisplaytype(SysConstant.MsgDisplayType.SHOW_VIDEO_TYPE
					.value());
			// The substring skips the ten-character start marker, and indexOf cuts at the first
			// end marker.
			String textContent = content.substring(10);
			int tailPos = textContent.indexOf(":}]&$~@#@");
			textContent = textContent.substring(0, tailPos);
			HashMap<String, Object> map = StringUtil.parserArg(textContent);

			String bigurl = "";
			if (map.containsKey("bigurl")) {
				bigurl = map.get("bigurl").toString();

			}

			String url = "";
			if (map.containsKey("url")) {
				url = map.get("url").toString();
			}

			String size = "";
			if (map.containsKey("size")) {
				size = map.get("size").toString();
				msg.setSize(size);
			}

			String attId = "";
			if (map.containsKey("id")) {
				attId = map.get("id").toString();
				msg.setAttId(attId);
			}
			String path = "";
			if (map.containsKey("path")) {
				path = map.get("path").toString();
				msg.setPath(path);
			}

			String name = "";
			if (map.containsKey("name")) {
				name = map.get("name").toString();
			}
			String savename = "";
			if (map.containsKey("savename")) {
				savename = map.get("savename").toString();
			}
			if (!cn.oa.android.lib.util.StringUtil.isEmpty(url)) {
				bigurl = url;
			}

			// An empty name falls back to "savename", which may itself be empty.
			if (cn.oa.android.lib.util.StringUtil.isEmpty(name)) {
				name = savename;
			}
			JSONObject obj = new JSONObject();
			obj.put("path", path);
			obj.put("size", size);
			obj.put("id", attId);
			obj.put("url", bigurl);
			obj.put("name", name);
			obj.put("loadStatus", 1);
			msg.setContent(obj.toString());

			msg.setName(name);
			msg.setUrl(bigurl);
			msg.setContent(content);

			// Received videos start with loadStatus 1 and state 3.
			msg.setLoadStatus(1);
			msg.setState(3);
			return msg;
		} else {
			throw new RuntimeException(
					"no video type,cause by [start,end] is wrong!");
		}

	}

	/**
	 * The url is written under both "url" and "bigurl", so parseFromDB finds it through either
	 * key. No loadStatus or type key is written.
	 */
	@Override
	public String getContent() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("name", name);
			obj.put("ext", ext);
			obj.put("size", size);
			obj.put("url", url);
			obj.put("bigurl", url);
			obj.put("id", attId);
			obj.put("path", path);
			return obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A JSONException is printed, and the partly filled object is still wrapped and sent. Null is
	 * returned only when UTF-8 is unsupported.
	 */
	@Override
	public byte[] getSendContent() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("name", name);
			obj.put("ext", ext);
			obj.put("url", url);
			obj.put("bigurl", url);
			obj.put("size", size);
			obj.put("id", attId);
			obj.put("path", path);
			obj.put("type", SysConstant.InnerMsgType.VIDEO.value());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String attInfo = "&$#@~^@[{:" + obj.toString() + ":}]&$~@#@";
		// The encrypted bytes are turned into a String using the platform default charset before
		// being re-encoded as UTF-8.
		String sendContent = new String(AES.encrypt(attInfo));
		try {
			return sendContent.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getLoadStatus() {
		return loadStatus;
	}

	public void setLoadStatus(int loadStatus) {
		this.loadStatus = loadStatus;
	}

	public String getAttId() {
		return attId;
	}

	public void setAttId(String attId) {
		this.attId = attId;
	}

}
