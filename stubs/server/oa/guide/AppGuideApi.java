/*
 * Stand-in for the vendor's app-guide service (http://sms.vendor.example/api.php?op=appguide_api):
 * a=config answers the guide pages configured for the client type (ver_id) in the store, as
 * {images: "url1,url2", btn_data: {...}} ("" images when there is no guide); a=receive records the
 * device (device_id, ver_id). Requests and replies are AES-wrapped like the OA API.
 */
package oa.guide;

import com.google.gson.JsonObject;

import oa.OaReply;
import oa.OaRequest;
import oa.OaStore;
import oa.OaStubServer;

public final class AppGuideApi {

    public static final String HOST = "sms.vendor.example";

    private final OaStubServer server;
    private final OaStore store;

    public AppGuideApi(OaStubServer server) {
        this.server = server;
        this.store = server.store();
    }

    public void register() {
        server.route(HOST, "/api.php", this::handle);
    }

    private OaReply handle(OaRequest req) throws OaRequest.BadRequest {
        if (!"appguide_api".equals(req.query("op"))) {
            return OaReply.failure("未知操作");
        }
        String a = req.query("a");
        if ("config".equals(a)) {
            return config(req);
        }
        if ("receive".equals(a)) {
            store.guideDeviceSeen(req.required("device_id"), req.param("ver_id"));
            return OaReply.success(new JsonObject());
        }
        return OaReply.failure("未知操作");
    }

    private OaReply config(OaRequest req) {
        OaStore.Guide guide = store.guide(req.param("ver_id"));
        JsonObject data = new JsonObject();
        StringBuilder images = new StringBuilder();
        if (guide != null) {
            for (String url : guide.images) {
                if (images.length() > 0) {
                    images.append(',');
                }
                images.append(url);
            }
        }
        data.addProperty("images", images.toString());
        data.add("btn_data", guide == null ? new JsonObject() : guide.btnData);
        return OaReply.success(data);
    }
}
