/*
 * Stand-in for an enterprise's avatar service: getsaveavatarurl hands out the upload addresses
 * of the big and small avatar, the upload (multipart: reqdata + the image part) keeps the image
 * for the calling member and makes it the member's logo, and the avatar address serves it back.
 */
package oa.ent;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oa.OaReply;
import oa.OaRequest;
import oa.OaStore;
import oa.OaStubServer;

public final class AvatarApi {

    private static final String SAVE_PATH = "/mobile/upload/api/saveavatar";
    private static final String AVATAR_PATH = "/mobile/upload/api/avatar";

    private final OaStubServer server;
    private final OaStore store;
    /** uploaded images by entid:userid:size */
    private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();

    public AvatarApi(OaStubServer server) {
        this.server = server;
        this.store = server.store();
    }

    public void register() {
        server.routeEnterprise("/mobile/upload/api/getsaveavatarurl", this::saveAvatarUrl);
        server.routeEnterprise(SAVE_PATH, this::saveAvatar);
        server.routeEnterprise(AVATAR_PATH, this::avatar);
    }

    /** /mobile/upload/api/getsaveavatarurl -> {bigurl, smallurl}. */
    private OaReply saveAvatarUrl(OaRequest req) {
        EnterpriseApi.Caller caller = EnterpriseApi.caller(store, req);
        if (caller == null) {
            return EnterpriseApi.notLoggedIn();
        }
        String base = "http://" + req.host() + SAVE_PATH + "?size=";
        JsonObject data = new JsonObject();
        data.addProperty("bigurl", base + "big");
        data.addProperty("smallurl", base + "small");
        return OaReply.success(data);
    }

    /** POST multipart to the address above: the image becomes the member's avatar of that size. */
    private OaReply saveAvatar(OaRequest req) {
        EnterpriseApi.Caller caller = EnterpriseApi.caller(store, req);
        if (caller == null) {
            return EnterpriseApi.notLoggedIn();
        }
        OaRequest.Part image = null;
        for (OaRequest.Part part : req.multipart().values()) {
            if (part.filename != null) {
                image = part;
            }
        }
        if (image == null || image.data.length == 0) {
            return OaReply.failure("没有收到图片");
        }
        String size = "small".equals(req.query("size")) ? "small" : "big";
        long userid = caller.member.userid;
        images.put(caller.enterprise.entid + ":" + userid + ":" + size, image.data);
        String url = "http://" + req.host() + AVATAR_PATH + "?userid=" + userid + "&size=" + size
                + "&t=" + System.currentTimeMillis();
        if ("big".equals(size)) {
            store.setLogo(caller.enterprise, caller.member, url);
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", url);
        return OaReply.success(data);
    }

    /** GET the avatar image (userid, size). */
    private OaReply avatar(OaRequest req) {
        OaStore.Enterprise ent = store.enterpriseByHost(req.host());
        String size = "small".equals(req.query("size")) ? "small" : "big";
        byte[] data = ent == null ? null : images.get(ent.entid + ":" + req.query("userid") + ":" + size);
        if (data == null) {
            return OaReply.raw(404, "text/plain; charset=utf-8", new byte[0]);
        }
        return OaReply.raw(200, "image/jpeg", data);
    }
}
