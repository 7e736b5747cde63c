/*
 * Models a voice message in three ways. buildForSend creates an outgoing message with its length
 * rounded to whole seconds. parseFromDB restores a stored message from its JSON content string.
 * parseFromNet unpacks a received payload by writing the bytes after the length prefix to a local
 * file. getContent writes the same three JSON keys that parseFromDB reads, and getSendContent
 * produces the prefix-plus-bytes layout that parseFromNet decodes.
 */
package cn.oa.android.support.app.im.entity;

import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.info.IMMessageInfo;
import cn.oa.android.support.app.im.manager.IMLoginManager;
import cn.oa.android.support.app.im.protocol.helper.FileUtil;
import cn.oa.android.support.app.im.service.SequenceNumberMaker;
import cn.oa.android.support.app.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音消息：消息体为 4 字节大端时长（秒）加语音文件数据，不经过文件上传；
 * 本地保存语音文件路径、时长和已读状态（1 未读，2 已读）。
 */
public class AudioMessage extends MessageBase {
    private String audioPath = "";
    private int audiolength;
    /**
     * Defaults to 2 (read); of the factories, only parseFromNet sets 1 (unread).
     */
    private int readStatus = 2;

    /**
     * Only this public constructor asks the sequence maker for a new local message id; the private
     * entity constructor does not.
     */
    public AudioMessage() {
        setMsgid(SequenceNumberMaker.getInstance().makelocalUniqueMsgId());
    }

    private AudioMessage(IMMessageInfo entity) {
        super(entity);
    }

    public static AudioMessage buildForSend(float audioLen, String audioSavePath, MemberInfo fromUser,
                                            long peerId, int sessionType) {
        // Rounds half up and raises the result to at least 1 second: 2.4 gives 2, 2.5 gives 3, and
        // 0.3 gives 0, which is raised to 1.
        int len = (int) (audioLen + 0.5f);
        if (len < 1) {
            len = 1;
        }
        long nowTime = DateUtil.currentTimeMillis();
        AudioMessage audioMessage = new AudioMessage();
        audioMessage.setFromid(fromUser.getUserid());
        audioMessage.setToid(peerId);
        audioMessage.setCrtime(nowTime);
        audioMessage.setUptime(nowTime);
        // A group session type selects the group audio type; any other session type selects the
        // single audio type.
        int msgType = sessionType == SysConstant.SessionType.GROUP.value()
                ? SysConstant.MsgType.GROUP_AUDIO.value() : SysConstant.MsgType.SINGLE_AUDIO.value();
        audioMessage.setMsgtype(msgType);
        audioMessage.setDisplaytype(SysConstant.MsgDisplayType.SHOW_AUDIO_TYPE.value());
        audioMessage.setAudioPath(audioSavePath);
        audioMessage.setAudiolength(len);
        // Outgoing audio starts as read with state 1, while parseFromNet sets state 3 on received
        // audio.
        audioMessage.setReadStatus(2);
        audioMessage.setState(1);
        audioMessage.buildSessionKey(true);
        audioMessage.setCid(StringUtil.getLongUUID());
        audioMessage.setUserid(AppContextBase.getInstance().getUserNo());
        audioMessage.setEntid(AppContextBase.getInstance().getEnterpriseNo());
        return audioMessage;
    }

    /**
     * Missing keys fall back to an empty path, length 0 and read status 2. Unparsable content is
     * only logged, and the message is returned with those same field defaults.
     */
    public static AudioMessage parseFromDB(IMMessageInfo entity) {
        AudioMessage audioMessage = new AudioMessage(entity);
        try {
            JSONObject obj = new JSONObject(entity.getContent());
            audioMessage.setAudioPath(obj.optString("audioPath", ""));
            audioMessage.setAudiolength(obj.optInt("audiolength", 0));
            audioMessage.setReadStatus(obj.optInt("readStatus", 2));
        } catch (JSONException e) {
            Logger.getLogger().e("AudioMessage#parseFromDB " + e);
        }
        return audioMessage;
    }

    /**
     * 收到的语音：前 4 字节是时长，其后的语音数据保存为本地文件
     */
    public static AudioMessage parseFromNet(IMMessageInfo entity, byte[] data) throws IOException {
        // Fewer than 4 bytes cannot hold the length prefix, so parsing fails before any file is
        // created.
        if (data == null || data.length < 4) {
            throw new IOException("audio data is too short");
        }
        AudioMessage audioMessage = new AudioMessage(entity);
        // Big-endian decode: bytes 00 00 00 0B give 11. Masking each byte with 0xff stops bytes
        // above 127 from sign-extending into the higher bits.
        int len = ((data[0] & 0xff) << 24) | ((data[1] & 0xff) << 16) | ((data[2] & 0xff) << 8) | (data[3] & 0xff);
        String path = FileUtil.getAudioSavePath(IMLoginManager.getInstance().getLoginId());
        // The stream is closed in finally even if the write fails. A write failure propagates as
        // IOException before any audio field is set.
        FileOutputStream out = new FileOutputStream(path);
        try {
            // Copies everything after the 4-byte prefix; a payload of exactly 4 bytes produces an
            // empty file.
            out.write(data, 4, data.length - 4);
        } finally {
            out.close();
        }
        audioMessage.setAudioPath(path);
        audioMessage.setAudiolength(len);
        audioMessage.setReadStatus(1);
        audioMessage.setDisplaytype(SysConstant.MsgDisplayType.SHOW_AUDIO_TYPE.value());
        audioMessage.setState(3);
        return audioMessage;
    }

    @Override
    public String getContent() {
        // Only the path, length and read status are stored; the audio bytes stay in the file.
        JSONObject obj = new JSONObject();
        try {
            obj.put("audioPath", audioPath);
            obj.put("audiolength", audiolength);
            obj.put("readStatus", readStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    @Override
    public byte[] getSendContent() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writes the length as 4 big-endian bytes, the layout parseFromNet decodes; a length of 11
        // becomes 00 00 00 0B.
        out.write((audiolength >>> 24) & 0xff);
        out.write((audiolength >>> 16) & 0xff);
        out.write((audiolength >>> 8) & 0xff);
        out.write(audiolength & 0xff);
        File file = new File(audioPath);
        // A missing file yields only the 4-byte prefix. A read error is logged, and the bytes
        // copied so far are returned.
        if (file.exists()) {
            try {
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                Logger.getLogger().e("AudioMessage#getSendContent " + e);
            }
        }
        return out.toByteArray();
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        // Null becomes the empty string, so getAudioPath never returns null.
        this.audioPath = audioPath == null ? "" : audioPath;
    }

    public int getAudiolength() {
        return audiolength;
    }

    public void setAudiolength(int audiolength) {
        this.audiolength = audiolength;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }
}
