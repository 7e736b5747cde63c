/*
 * Represents a chat message carrying a location: longitude, latitude, a place name and an address.
 * buildForSend fills an outgoing message with the sender, receiver, times and session key.
 * parseFromDB and parseFromNet rebuild one from a stored or received message by reading the lat,
 * lng, addr and name keys from its content. getContent renders the four fields as JSON, and
 * getSendContent wraps that JSON in the same start and end markers that parseFromNet requires,
 * then encrypts it.
 */
package cn.oa.android.support.app.im.entity;

import cn.oa.android.lib.util.AES;
import cn.oa.android.lib.util.DateUtil;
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

public class LocationMessage extends MessageBase {
    private float lng;
    private float lat;
    private String name;
    private String address;

    public LocationMessage(){
    	// Each new instance takes a fresh local message id; the private copy constructor below
    	// keeps the copied message's id instead.
    	setMsgid(SequenceNumberMaker.getInstance().makelocalUniqueMsgId());
    }
    
    private LocationMessage(IMMessageInfo message){
    	super(message);
    }

    public static LocationMessage buildForSend(float lng, float lat, String address, String name, MemberInfo loginUser, Long mToId, int mSessionType) {
        LocationMessage locationMessage = new LocationMessage();
        locationMessage.setLat(lat);
        locationMessage.setLng(lng);
        locationMessage.setAddress(address);
        locationMessage.setName(name);
        
        long curTime = DateUtil.currentTimeMillis();
        long loginId = loginUser.getUserid();
        locationMessage.setFromid(loginId);
        locationMessage.setToid(mToId);
        locationMessage.setCrtime(curTime);
        locationMessage.setUptime(curTime);
        locationMessage.setDisplaytype(SysConstant.MsgDisplayType.SHOW_LOCATION_TYPE.value());
        // Location is marked only by the display type; the message type is the text type of the
        // session, so getSessionType maps it back to group or single.
        int msgType = (mSessionType == SysConstant.SessionType.GROUP.value()) ? SysConstant.MsgType.GROUP_TEXT.value()
                : SysConstant.MsgType.SINGLE_TEXT.value();
        locationMessage.setMsgtype(msgType);
        locationMessage.setState(1);
        // Must follow setToid and setMsgtype, since the key comes from the receiver id and from
        // the session type derived from msgtype.
        locationMessage.buildSessionKey(true);
        locationMessage.setCid(StringUtil.getLongUUID());
        locationMessage.setUserid(AppContextBase.getInstance().getUserNo());
        locationMessage.setEntid(AppContextBase.getInstance().getEnterpriseNo());
        return locationMessage;
    }

    public static LocationMessage parseFromDB(IMMessageInfo locMsg) {
        LocationMessage locationMessage = new LocationMessage(locMsg);
        String content = locMsg.getContent();
        // Any failure is only printed. Once a value such as lat fails to parse, the keys after it
        // are skipped and keep their defaults, 0 or null.
        try {
            HashMap map = StringUtil.parserArg(content);
            if (map.containsKey("lat")) {
            	locationMessage.setLat(Float.parseFloat(map.get("lat").toString()));
            }
            if (map.containsKey("lng")) {
            	locationMessage.setLng(Float.parseFloat(map.get("lng").toString()));
            }
            if (map.containsKey("addr")) {
            	locationMessage.setAddress(map.get("addr").toString());
            }
            if (map.containsKey("name")) {
            	locationMessage.setName(map.get("name").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locationMessage;
    }

    public static LocationMessage parseFromNet(IMMessageInfo msg) throws JSONException {
        String msgData = msg.getContent();
        
        // Content lacking either marker is rejected with an unchecked exception.
        if (!msgData.startsWith("&$#@~^@[{:") || !msgData.endsWith(":}]&$~@#@")) {
            throw new RuntimeException("no location type,cause by [start,end] is wrong!");
        }

        LocationMessage locMsg = new LocationMessage(msg);
        locMsg.setDisplaytype(SysConstant.MsgDisplayType.SHOW_LOCATION_TYPE.value());
        // Removes the 10-character start marker, then cuts at the first end marker, keeping only
        // the text between them.
        msgData = msgData.substring(10);
        String content = msgData.substring(0, msgData.indexOf(":}]&$~@#@"));
        locMsg.setContent(content);

        // Unlike parseFromDB, a bad number is not caught here and its NumberFormatException
        // reaches the caller.
        HashMap map = StringUtil.parserArg(content);
        if (map.containsKey("lat")) {
            float lat = Float.parseFloat(map.get("lat").toString());
            locMsg.setLat(lat);
        }
        if (map.containsKey("lng")) {
            float lng = Float.parseFloat(map.get("lng").toString());
            locMsg.setLng(lng);
        }
        if (map.containsKey("addr")) {
            String address = map.get("addr").toString();
            locMsg.setAddress(address);
        }
        if (map.containsKey("name")) {
            String name = map.get("name").toString();
            locMsg.setName(name);
        }
        locMsg.setState(3);
        return locMsg;
    }

    @Override
    public String getContent() {
    	// Built from the fields on every call, never from the stored content, so the content set
    	// by parseFromNet is not what callers read back.
    	JSONObject json = new JSONObject();
        try {
        	json.put("type", SysConstant.InnerMsgType.LOCATION.value());
        	json.put("lng", this.lng);
        	json.put("lat", this.lat);
        	
        	//名称和地址任一为空时，用另一个补齐
        	if(cn.oa.android.lib.util.StringUtil.isEmpty(name)){
        		// The field itself is overwritten, so the filled-in value stays on the object
        		// after this call.
        		name = address;
        	}
        	if(cn.oa.android.lib.util.StringUtil.isEmpty(address)){
            	address = name;
            }
        	json.put("addr", address);
        	json.put("name", name);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only if a put throws JSONException.
        return null;
    }

    @Override
    public byte[] getSendContent() {
        String dataContent = "&$#@~^@[{:" + getContent() + ":}]&$~@#@";
        String encryptContent = new String(AES.encrypt(dataContent));
        byte[] messageBody = null;
        try {
        	// messageBody stays null only if UTF-8 is unsupported.
        	messageBody = encryptContent.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return messageBody;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
