/*
 * A reply of the OA stub server. OA replies are the client's envelope
 * {"ret":1000,"data":...,"attr":{"content":msg,"title":t},"type":n} sent as AES text (the client's
 * own cipher class); ret 1000 is success, any other ret a failure whose attr.content the client
 * shows. Raw replies (files, plain JSON of non-OA services) go out unchanged.
 */
package oa;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.oa.android.lib.util.AES;

public final class OaReply {
    public static final int SUCCESS = 1000;
    public static final int ERROR = 1001;
    /** the session (authcode) is unknown or ended */
    public static final int NOT_LOGGED_IN = 1002;
    /** result type telling the client to open attr.url instead of going on */
    public static final int TYPE_WEBURL = 1;

    private final int status;
    private final String contentType;
    private final byte[] body;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    private OaReply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public int status() {
        return status;
    }

    public String contentType() {
        return contentType;
    }

    public byte[] body() {
        return body;
    }

    /** Response headers sent besides Content-Type. */
    public Map<String, String> headers() {
        return headers;
    }

    /** This reply with one more response header. */
    public OaReply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /** The envelope as AES text. */
    public static OaReply envelope(int ret, JsonElement data, String message, String title, int type, String url) {
        JsonObject json = new JsonObject();
        json.addProperty("ret", ret);
        json.add("data", data == null ? JsonNull.INSTANCE : data);
        JsonObject attr = new JsonObject();
        attr.addProperty("content", message == null ? "" : message);
        attr.addProperty("title", title == null ? "" : title);
        if (url != null) {
            attr.addProperty("url", url);
        }
        json.add("attr", attr);
        json.addProperty("type", type);
        return encrypted(json);
    }

    public static OaReply success(JsonElement data) {
        return envelope(SUCCESS, data, "", "", 0, null);
    }

    public static OaReply success(JsonElement data, String message) {
        return envelope(SUCCESS, data, message, "", 0, null);
    }

    /** Success whose data is a plain string. */
    public static OaReply success(String data) {
        return envelope(SUCCESS, new JsonPrimitive(data), "", "", 0, null);
    }

    public static OaReply failure(String message) {
        return envelope(ERROR, new JsonPrimitive(""), message, "提示", 0, null);
    }

    public static OaReply failure(int ret, String message) {
        return envelope(ret, new JsonPrimitive(""), message, "提示", 0, null);
    }

    /** Success that sends the client to a web page (attr.url) first. */
    public static OaReply webUrl(JsonElement data, String url, String message) {
        return envelope(SUCCESS, data, message, "", TYPE_WEBURL, url);
    }

    /** Any JSON, AES-wrapped (replies without the envelope, e.g. whole entities). */
    public static OaReply encrypted(JsonElement json) {
        String text = AES.encrypt(json.toString());
        return new OaReply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static OaReply raw(int status, String contentType, byte[] body) {
        return new OaReply(status, contentType, body);
    }

    public static OaReply json(JsonElement json) {
        return raw(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }
}
