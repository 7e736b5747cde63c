/*
 * Represents a text chat message that may carry an "at" value, and converts it between three
 * forms: a new outgoing message, a record read back from local storage, and a payload received
 * from the network. For sending, a JSON object with at, text and type is wrapped in fixed markers,
 * passed through AES.encrypt and encoded as UTF-8. Network content is unwrapped from the same
 * markers and parsed with StringUtil.parserArg. getContent rebuilds its JSON from the text and at
 * fields on every call, so those two fields decide what it returns.
 */
package cn.oa.android.support.app.im.entity;

import cn.oa.android.lib.util.AES;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.info.IMMessageInfo;
import cn.oa.android.support.app.im.service.SequenceNumberMaker;
import cn.oa.android.support.app.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TextMessage2 extends MessageBase {
	private String text;
	private String at;

	/**
	 * Messages made through this constructor get a locally unique msgid from SequenceNumberMaker;
	 * the entity constructor below does not set one here.
	 */
	public TextMessage2() {
		setMsgid(SequenceNumberMaker.getInstance().makelocalUniqueMsgId());
	}

	public static TextMessage2 buildForSend(String content,
			MemberInfo loginContact, long toId, int chatType) {
		TextMessage2 textMessage = new TextMessage2();
		long nowTime = DateUtil.currentTimeMillis();
		textMessage.setFromid(loginContact.getUserid());
		textMessage.setToid(toId);
		textMessage.setUptime(nowTime);
		textMessage.setCrtime(nowTime);
		textMessage
				.setDisplaytype(SysConstant.MsgDisplayType.SHOW_AT_TEXT_TYPE
						.value());
		// A group session type maps to GROUP_TEXT; any other chatType value maps to SINGLE_TEXT.
		textMessage.setMsgtype(chatType == SysConstant.SessionType.GROUP
				.value() ? SysConstant.MsgType.GROUP_TEXT.value()
				: SysConstant.MsgType.SINGLE_TEXT.value());
		// Outgoing messages start in state 1, while network-parsed ones are set to 3.
		textMessage.setState(1);
		textMessage.setText(content);
		textMessage.buildSessionKey(true);
		textMessage.setCid(StringUtil.getLongUUID());
		textMessage.setUserid(AppContextBase.getInstance().getUserNo());
		textMessage.setEntid(AppContextBase.getInstance().getEnterpriseNo());
		return textMessage;
	}

	/**
	 * Builds the message exactly as the four-argument builder does, then attaches the at value,
	 * which may be null.
	 */
	public static TextMessage2 buildForSend(String content,
			MemberInfo loginContact, long toId, int chatType, String at) {
		TextMessage2 message2 = buildForSend(content, loginContact, toId,
				chatType);

		message2.setAt(at);
		return message2;
	}

	private TextMessage2(IMMessageInfo entity) {
		super(entity);
	}

	/**
	 * A missing "text" or "at" key leaves that field null. Any parse exception is printed, and the
	 * message is returned with whatever was set before it.
	 */
	public static TextMessage2 parseFromDB(IMMessageInfo entity) {
		TextMessage2 msg = new TextMessage2(entity);

		String content = entity.getContent();
		try {
			HashMap<String, Object> map = StringUtil.parserArg(content);
			if (map.containsKey("text")) {
				String text = map.get("text").toString();
				msg.setText(text);
				msg.setContent(text);
			}
			if (map.containsKey("at")) {
				String at = map.get("at").toString();
				msg.setAt(at);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * Content without both markers is left as the entity had it, with text and at null, but state
	 * and display type are still set. Inside the markers, a missing key becomes an empty string
	 * rather than null.
	 */
	public static TextMessage2 parseFromNet(IMMessageInfo entity) {
		String content = entity.getContent();
		TextMessage2 msg = new TextMessage2(entity);
		// the payload is wrapped between fixed start and end markers
		if (content.startsWith("&$#@~^@[{:")
				&& content.endsWith(":}]&$~@#@")) {
			// The start marker is ten characters long, so substring(10) drops it; indexOf then
			// cuts at the first end marker.
			String textContent = content.substring(10);
			int tailPos = textContent.indexOf(":}]&$~@#@");
			textContent = textContent.substring(0, tailPos);
			HashMap<String, Object> map = StringUtil.parserArg(textContent);
			String text = "", at = "";
			if (map.containsKey("text")) {
				text = map.get("text").toString();

			}
			if (map.containsKey("at")) {
				at = map.get("at").toString();
			}
			JSONObject obj = new JSONObject();
			try {
				obj.put("text", text);
				obj.put("at", at);
				obj.put("type", SysConstant.InnerMsgType.TEXT.value());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			msg.setContent(obj.toString());
			msg.setText(text);
			msg.setAt(at);
		}
		msg.setState(3);
		msg.setDisplaytype(SysConstant.MsgDisplayType.SHOW_AT_TEXT_TYPE
				.value());
		return msg;
	}

	@Override
	public byte[] getSendContent() {
		try {
			JSONObject obj = new JSONObject();
			try {

				obj.put("at", getAt());
				obj.put("text", getText());
				obj.put("type", SysConstant.InnerMsgType.TEXT.value());
			} catch (JSONException e) {

				e.printStackTrace();
			}
			String at = "&$#@~^@[{:" + obj.toString() + ":}]&$~@#@";
			// The encrypted bytes become a String in the platform default charset, then are
			// re-encoded as UTF-8. Null is returned only when UTF-8 is unsupported.
			String sendContent = new String(AES.encrypt(at));
			Logger.getLogger().d("chat#sendContent#", sendContent);
			return sendContent.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Stored content set through setContent is ignored here; the result always reflects the
	 * current at and text fields.
	 */
	@Override
	public String getContent() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("at", getAt());
			obj.put("text", getText());
			obj.put("type", SysConstant.InnerMsgType.TEXT.value());
			return obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getAt() {
		return at;
	}

	public void setAt(String at) {
		this.at = at;
	}

}
