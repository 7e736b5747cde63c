/*
 * Holds a file attachment message on top of MessageBase: a local path, a remote url, name, size in
 * bytes, extension, attachment id and a load status. buildForSend creates outgoing messages and
 * stamps sender, receiver, times and session data. getContent turns the fields into JSON for
 * storage, and parseFromDB reads that JSON back. getSendContent wraps a smaller JSON in start and
 * end markers and encrypts it, while parseFromNet checks for those same markers on received text.
 * A class-wide map keyed by localid, guarded by the class lock, gathers messages into a list
 * sorted newest first.
 */
package cn.oa.android.support.app.im.entity;

import android.annotation.SuppressLint;

import cn.oa.android.lib.util.AES;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.FileInfo;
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

public class FileMessage extends MessageBase {

	/**
	 * Both buildForSend overloads and parseFromNet set this to 1; parseFromDB turns a stored 2
	 * into 1 and keeps any other value as written.
	 */
	private int loadStatus;

	private String path = "";

	private String url = "";

	private String name = "";

	private String size = "";

	private String ext = "";

	/**
	 * Kept in memory only: neither getContent nor getSendContent writes it, so it is back to 0
	 * after parseFromDB.
	 */
	private int loadProgress;

	private String attId = "";

	/**
	 * Keyed by localid, so adding a second message with the same localid replaces the first; only
	 * the synchronized static methods read or change it.
	 */
	private static HashMap<Long, FileMessage> fileMessageMap = new HashMap<Long, FileMessage>();

	/**
	 * Replaced by a new list on every getFileMessageList call.
	 */
	private static ArrayList<FileMessage> fileList = null;

	/**
	 * Each message built this way gets a fresh local msgid; the parse methods use the private
	 * constructor, which does not call setMsgid.
	 */
	public FileMessage() {
		setMsgid(SequenceNumberMaker.getInstance().makelocalUniqueMsgId());
	}

	/**
	 * Messages whose localid is null are skipped, so the tie-break in getFileMessageList never
	 * compares a null localid.
	 */
	public static synchronized void addToImageMessageList(FileMessage imag) {
		try {
			if (imag == null || imag.getLocalid() == null)
				return;
			fileMessageMap.put(imag.getLocalid(), imag);
		} catch (Exception ex) {
		}
	}

	/**
	 * Name, size and extension are filled only when the file exists; otherwise path becomes null
	 * and those three keep their "" defaults. Size is the length in bytes as a decimal string, so
	 * a 2048-byte file gives "2048".
	 */
	public static FileMessage buildForSend(FileInfo fileInfo, MemberInfo me,
			Long toUserId, int sessionType) {
		FileMessage info = new FileMessage();

		File f = new File(fileInfo.getFilepath());
		if (f.exists()) {
			info.setPath(fileInfo.getFilepath());
			info.setName(f.getName());
			info.setSize(String.valueOf(f.length()));
			info.setExt(FileUtil.getExtensionName(fileInfo.getFilepath()));

		} else {
			info.setPath(null);
		}

		long timeMillis = DateUtil.currentTimeMillis();
		info.setFromid(me.getUserid());
		info.setToid(toUserId);
		info.setCrtime(timeMillis);
		info.setUptime(timeMillis);
		info.setDisplaytype(SysConstant.MsgDisplayType.SHOW_FILE_TYPE.value());
		// A group session gets the group message type, and every other session value gets the
		// single type.
		info.setMsgtype(sessionType == SysConstant.SessionType.GROUP.value() ? SysConstant.MsgType.GROUP_TEXT
				.value() : SysConstant.MsgType.SINGLE_TEXT.value());
		info.setState(1);
		info.setLoadStatus(1);
		// Comes after the sender, receiver and message type are set; moving it above those setters
		// changes the state it runs against.
		info.buildSessionKey(true);
		info.setCid(StringUtil.getLongUUID());
		info.setUserid(AppContextBase.getInstance().getUserNo());
		info.setEntid(AppContextBase.getInstance().getEnterpriseNo());
		return info;
	}

	public static synchronized void clearFileMessageList() {
		fileMessageMap.clear();
		fileMessageMap.clear();
	}

	/**
	 * Copies every map value into a new list and sorts it by uptime, largest first, with the
	 * larger localid first on equal uptime. For example, entries with uptime/localid 100/1, 200/5
	 * and 200/7 come out in the order 7, 5, 1.
	 */
	public static synchronized ArrayList<FileMessage> getFileMessageList() {
		fileList = new ArrayList<FileMessage>();
		Iterator<Long> ita = fileMessageMap.keySet().iterator();
		while (ita.hasNext()) {
			fileList.add(fileMessageMap.get(ita.next()));
		}

		Collections.sort(fileList, new Comparator<FileMessage>() {
			@Override
			public int compare(FileMessage lhs, FileMessage rhs) {
				Long lv = lhs.getUptime();
				Long rv = rhs.getUptime();
				if (lv.equals(rv)) {
					return rhs.getLocalid().compareTo(lhs.getLocalid());
				} else {
					return rv.compareTo(lv);
				}
			}
		});

		return fileList;
	}

	/**
	 * Reads the JSON written by getContent. Every key except url is required: getString and getInt throw on a
	 * missing key, the exception is only logged, and fields not yet set keep their "" defaults
	 * while loadStatus stays 0.
	 */
	public static FileMessage parseFromDB(IMMessageInfo message) {
		FileMessage info = new FileMessage(message);

		String content = message.getContent();

		try {
			JSONObject msgObj = new JSONObject(content);
			info.setPath(msgObj.getString("path"));
			info.setUrl(msgObj.optString("url"));
			info.setName(msgObj.getString("name"));
			info.setSize(msgObj.getString("size"));
			info.setExt(msgObj.getString("ext"));
			info.setAttId(msgObj.getString("id"));
			// A stored status of 2 comes back as 1.
			int value = msgObj.getInt("loadStatus");
			if (value == 2) {
				value = 1;
			}
			info.setLoadStatus(value);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return info;
	}

	@SuppressLint("NewApi")
	public static FileMessage parseFromNet(IMMessageInfo immessage)
			throws JSONException {
		String text = immessage.getContent();
		// The content must begin and end with the markers that getSendContent adds; anything else
		// raises a RuntimeException, not a JSONException.
		if (!text.startsWith("&$#@~^@[{:") || !text.endsWith(":}]&$~@#@"))
			throw new RuntimeException("no file type,cause by [start,end] is wrong!");

		FileMessage message = new FileMessage(immessage);
		message.setDisplaytype(SysConstant.MsgDisplayType.SHOW_FILE_TYPE
				.value());

		// strip the 10-character header and the footer
		String body = text.substring(10);
		// The body is cut at the first footer found after the header.
		body = body.substring(0, body.indexOf(":}]&$~@#@"));

		// All five keys must be present: HashMap.get returns null for a missing key, and the
		// toString call then throws.
		HashMap<String, Object> param = StringUtil.parserArg(body);
		String url = param.get("url").toString();
		String name = param.get("name").toString();
		String size = param.get("size").toString();
		String ext = param.get("ext").toString();
		String attId = param.get("id").toString();

		JSONObject contentObj = new JSONObject();
		contentObj.put("path", "");
		contentObj.put("url", url);
		contentObj.put("name", name);
		contentObj.put("size", size);
		contentObj.put("ext", ext);
		contentObj.put("id", attId);
		contentObj.put("loadStatus", 1);

		message.setContent(contentObj.toString());
		// An empty url is stored as null rather than "".
		message.setUrl(url.isEmpty() ? null : url);
		message.setAttId(attId);
		message.setName(name);
		message.setSize(size);
		message.setExt(ext);
		message.setContent(text);
		message.setLoadStatus(1);
		message.setState(3);
		return message;
	}

	@Override
	public String getContent() {
		JSONObject contentObj = new JSONObject();
		try {
			contentObj.put("type", SysConstant.InnerMsgType.FILE.value());
			contentObj.put("path", path);
			contentObj.put("url", url);
			contentObj.put("name", name);
			contentObj.put("size", size);
			contentObj.put("ext", ext);
			contentObj.put("id", attId);
			contentObj.put("loadStatus", loadStatus);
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
			contentObj.put("type", SysConstant.InnerMsgType.FILE.value());
			contentObj.put("url", url);
			contentObj.put("name", name);
			contentObj.put("size", size);
			contentObj.put("ext", ext);
			contentObj.put("id", attId);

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

	public String getAttId() {
		return attId;
	}

	public void setAttId(String attId) {
		this.attId = attId;
	}

	public String getSize() {
		return size;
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

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Used by parseFromDB and parseFromNet to start from an existing IMMessageInfo; no new msgid
	 * is assigned here.
	 */
	private FileMessage(IMMessageInfo info) {
		super(info);
	}

	/**
	 * Build file Message for send
	 */
	public static FileMessage buildForSend(String filePathName,
			MemberInfo fromid, long relatetoid, int msgType) {
		FileMessage info = new FileMessage();

		File f = new File(filePathName);
		long timeMillis = DateUtil.currentTimeMillis();
		info.setFromid(fromid.getUserid());
		info.setToid(relatetoid);
		info.setUptime(timeMillis);
		info.setCrtime(timeMillis);
		info.setDisplaytype(SysConstant.MsgDisplayType.SHOW_FILE_TYPE.value());
		info.setPath(filePathName);
		info.setExt(FileUtil.getExtensionName(filePathName));
		if (f.exists()) {
			info.setName(f.getName());
			info.setSize(String.valueOf(f.length()));
		}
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
