/*
 * Stand-in for an enterprise's mobile API (each enterprise host of the seed, i.e. the "entapi"
 * that the user-centre login hands out): enterprise login (returns the module list, upload URL
 * and inactivity limit), logout, user detail, device-token and signature saving. A request is
 * answered only for a live session (the authcode the user-centre login gave, or the token of an
 * ABK login, sent as Authorization) of a member of the host's enterprise.
 */
package oa.ent;

import com.google.gson.JsonObject;

import oa.OaReply;
import oa.OaRequest;
import oa.OaStore;
import oa.OaStubServer;
import oa.usercentre.UserCentreApi;

public final class EnterpriseApi {

    private final OaStubServer server;
    private final OaStore store;

    public EnterpriseApi(OaStubServer server) {
        this.server = server;
        this.store = server.store();
    }

    public void register() {
        server.routeEnterprise("/mobile/login/api/apilogin", this::comLogin);
        server.routeEnterprise("/mobile/login/api/apilogout", this::logout);
        server.routeEnterprise("/mobile/enterprise/api/apigetuserdetail", this::userDetail);
        server.routeEnterprise("/mobile/user/api/apisavedevice", this::saveDevice);
        server.routeEnterprise("/mobile/person/api/apiupdate", this::updateSign);
    }

    /** The member a request acts as, from its authcode, on the enterprise of its host. */
    public static final class Caller {
        public final OaStore.Session session;
        public final OaStore.Enterprise enterprise;
        public final OaStore.Member member;

        Caller(OaStore.Session session, OaStore.Enterprise enterprise, OaStore.Member member) {
            this.session = session;
            this.enterprise = enterprise;
            this.member = member;
        }
    }

    /** A request's session: its authcode, or without one the ABK token it carries as Authorization. */
    static OaStore.Session session(OaStore store, OaRequest req) {
        String authcode = req.param("authcode");
        return store.session(authcode.isEmpty() ? req.header("Authorization") : authcode);
    }

    /** The caller of an enterprise request, or null when its session is unknown or not of this enterprise. */
    public static Caller caller(OaStore store, OaRequest req) {
        OaStore.Enterprise ent = store.enterpriseByHost(req.host());
        OaStore.Session session = session(store, req);
        if (ent == null || session == null || session.entid != ent.entid || session.userid == 0) {
            return null;
        }
        OaStore.Member member = store.member(ent, session.userid);
        return member == null ? null : new Caller(session, ent, member);
    }

    /**
     * The caller of a request on an enterprise host, or on a login host (where the client's ABK
     * client asks) the member of the session's enterprise.
     */
    public static Caller callerAnyHost(OaStore store, OaRequest req) {
        Caller caller = caller(store, req);
        OaStore.Session session = session(store, req);
        if (caller == null && session != null && store.enterprise(session.entid) != null) {
            OaStore.Enterprise ent = store.enterprise(session.entid);
            OaStore.Member member = store.member(ent, session.userid);
            caller = member == null ? null : new Caller(session, ent, member);
        }
        return caller;
    }

    /** An area's handler of a logged-in member's request. */
    public interface Route {
        OaReply handle(OaRequest r, Caller c) throws Exception;
    }

    /** Runs the route for the request's caller, one request at a time per area (lock), or refuses an unknown session. */
    public static OaReply call(OaStore store, Object lock, OaRequest r, Route route) throws Exception {
        Caller c = caller(store, r);
        if (c == null) {
            return notLoggedIn();
        }
        synchronized (lock) {
            return route.handle(r, c);
        }
    }

    public static OaReply notLoggedIn() {
        return OaReply.failure(OaReply.NOT_LOGGED_IN, "登录已失效，请重新登录");
    }

    /** /mobile/login/api/apilogin on the enterprise host: puserid, entid, identify, curver, device fields. */
    private OaReply comLogin(OaRequest req) throws OaRequest.BadRequest {
        OaStore.Enterprise ent = store.enterpriseByHost(req.host());
        OaStore.Session session = store.session(req.param("authcode"));
        long puserid = req.longParam("puserid", 0);
        if (session == null || session.puserid != puserid) {
            return notLoggedIn();
        }
        long entid = req.longParam("entid", 0);
        if (ent == null || ent.entid != entid) {
            return OaReply.failure("单位不存在");
        }
        OaStore.User user = store.user(puserid);
        OaStore.Member member = store.memberByPuserid(ent, puserid);
        if (user == null || member == null || !user.enterprises.contains(ent.entid)) {
            return OaReply.failure("您不是该单位的成员");
        }
        session.entid = ent.entid;
        session.userid = member.userid;

        JsonObject data = new JsonObject();
        data.addProperty("userid", member.userid);
        data.addProperty("modulelist", UserCentreApi.modules(ent).toString());
        data.addProperty("oano", member.oano);
        data.addProperty("iminst", true);
        data.addProperty("uploadurl", ent.uploadurl);
        data.addProperty("comlogo", ent.comlogo);
        data.addProperty("ref_expired_time", ent.refExpiredTime);
        return OaReply.success(data);
    }

    /** /mobile/login/api/apilogout: ends the session. */
    private OaReply logout(OaRequest req) {
        Caller caller = caller(store, req);
        if (caller == null) {
            return notLoggedIn();
        }
        store.closeSession(caller.session.authcode);
        return OaReply.success(new JsonObject(), "已退出");
    }

    /** /mobile/enterprise/api/apigetuserdetail: userid -> the member's card. */
    private OaReply userDetail(OaRequest req) throws OaRequest.BadRequest {
        Caller caller = caller(store, req);
        if (caller == null) {
            return notLoggedIn();
        }
        OaStore.Member m = store.member(caller.enterprise, req.longParam("userid", 0));
        if (m == null) {
            return OaReply.failure("用户不存在");
        }
        JsonObject card = userCard(caller.enterprise, m);
        // positions "main☉part-time..."; the store holds one position a member
        OaStore.Position p = store.position(caller.enterprise, m.posnid);
        card.addProperty("role", p == null ? "" : p.posnname);
        return OaReply.success(card);
    }

    /** A member as the client's user-detail entity: avatar is "big☉small" when the member has a logo. */
    public static JsonObject userCard(OaStore.Enterprise ent, OaStore.Member m) {
        JsonObject data = new JsonObject();
        data.addProperty("userid", String.valueOf(m.userid));
        data.addProperty("username", m.profname);
        data.addProperty("email", m.email);
        data.addProperty("phone", m.phone);
        data.addProperty("sign", m.signature);
        data.addProperty("cornet", m.cornet);
        data.addProperty("avatar", m.logo.isEmpty() ? "" : m.logo + "☉" + m.logo);
        JsonObject contact = new JsonObject();
        contact.addProperty("cornet", m.cornet);
        JsonObject ext = new JsonObject();
        ext.add("contact", contact);
        data.addProperty("extdata", ext.toString());
        return data;
    }

    /** /mobile/user/api/apisavedevice: token, terminal. */
    private OaReply saveDevice(OaRequest req) throws OaRequest.BadRequest {
        Caller caller = caller(store, req);
        if (caller == null) {
            return notLoggedIn();
        }
        store.saveDeviceToken(caller.enterprise.entid, caller.member.userid, req.required("token"));
        return OaReply.success(new JsonObject());
    }

    /** /mobile/person/api/apiupdate: sign (the member's signature). */
    private OaReply updateSign(OaRequest req) {
        Caller caller = caller(store, req);
        if (caller == null) {
            return notLoggedIn();
        }
        store.setSignature(caller.enterprise, caller.member, req.param("sign"));
        return OaReply.success(new JsonObject());
    }
}
