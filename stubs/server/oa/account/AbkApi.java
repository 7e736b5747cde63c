/*
 * Stand-in for the ABK account service the H5/ABK builds log in to (the hosts of the seed's
 * userCentre.hosts, which the client's APP_LOGIN_URL / COM_LOGIN_URL name). Plain JSON
 * {code, msg, data}, code 100 = success, no AES:
 *  - POST /sys/user/login (loginName, password, lgType): checks the password and answers the
 *    user's enterprises [{entId, entName, logo, puserId}] to choose from;
 *  - GET /sys/user/selEnt/login (puserid, entid): for a user who has just passed the password
 *    check and belongs to the enterprise, opens a session: {token, expired, entapi};
 *  - GET /ent/employee/info (header Authorization = token): the session's member as {user}.
 */
package oa.account;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oa.OaReply;
import oa.OaRequest;
import oa.OaStore;
import oa.OaStubServer;

public final class AbkApi {

    private static final int SUCCESS = 100;
    private static final int ERROR = 101;
    /** how long a password check allows the enterprise choice, and a token lives */
    private static final long CHOICE_MILLIS = 10 * 60 * 1000L;
    private static final long TOKEN_MILLIS = 24 * 3600 * 1000L;

    private final OaStubServer server;
    private final OaStore store;
    /** puserid -> time until which the enterprise choice is open */
    private final Map<Long, Long> passed = new ConcurrentHashMap<Long, Long>();

    public AbkApi(OaStubServer server) {
        this.server = server;
        this.store = server.store();
    }

    public void register() {
        for (String host : store.userCentreHosts()) {
            server.route(host, "/sys/user/login", this::login);
            server.route(host, "/sys/user/selEnt/login", this::selectEnterprise);
            server.route(host, "/ent/employee/info", this::employeeInfo);
        }
    }

    private static OaReply reply(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return OaReply.json(o);
    }

    private OaReply login(OaRequest req) {
        OaStore.User user = store.userByLogin(req.param("loginName"));
        if (user == null || !user.password.equals(req.param("password"))) {
            return reply(ERROR, "用户名或密码错误", null);
        }
        JsonArray list = new JsonArray();
        for (Long id : user.enterprises) {
            OaStore.Enterprise e = store.enterprise(id);
            if (e == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("entId", e.entid);
            o.addProperty("entName", e.entname);
            o.addProperty("logo", e.comlogo);
            o.addProperty("puserId", user.puserid);
            list.add(o);
        }
        passed.put(user.puserid, System.currentTimeMillis() + CHOICE_MILLIS);
        return reply(SUCCESS, "登录成功", list);
    }

    private OaReply selectEnterprise(OaRequest req) {
        long puserid = req.longParam("puserid", 0);
        Long until = passed.get(puserid);
        OaStore.User user = store.user(puserid);
        if (user == null || until == null || until < System.currentTimeMillis()) {
            return reply(ERROR, "请先登录", null);
        }
        OaStore.Enterprise ent = store.enterprise(req.longParam("entid", 0));
        if (ent == null || !user.enterprises.contains(ent.entid)) {
            return reply(ERROR, "单位不存在或您不是该单位的成员", null);
        }
        passed.remove(puserid);
        OaStore.Session session = store.openSession(user, ent.entid);
        OaStore.Member member = store.memberByPuserid(ent, puserid);
        if (member != null) {
            session.userid = member.userid;
        }
        JsonObject data = new JsonObject();
        data.addProperty("token", session.authcode);
        data.addProperty("expired", System.currentTimeMillis() + TOKEN_MILLIS);
        data.addProperty("entapi", ent.entapi);
        return reply(SUCCESS, "登录成功", data);
    }

    private OaReply employeeInfo(OaRequest req) {
        OaStore.Session session = store.session(req.header("Authorization"));
        OaStore.User user = session == null ? null : store.user(session.puserid);
        OaStore.Enterprise ent = session == null ? null : store.enterprise(session.entid);
        OaStore.Member member = ent == null ? null : store.memberByPuserid(ent, session.puserid);
        if (user == null || member == null) {
            return reply(OaReply.NOT_LOGGED_IN, "登录已失效，请重新登录", null);
        }
        OaStore.Department dept = store.department(ent, member.deptid);
        OaStore.Position posn = store.position(ent, member.posnid);
        JsonObject u = new JsonObject();
        u.addProperty("avatar", member.logo);
        u.addProperty("deptName", dept == null ? "" : dept.deptname);
        u.addProperty("email", member.email);
        u.addProperty("empNo", member.userid);
        u.addProperty("entId", String.valueOf(ent.entid));
        u.addProperty("entName", ent.entname);
        u.addProperty("name", member.profname);
        u.addProperty("phone", member.phone);
        u.addProperty("postName", posn == null ? "" : posn.posnname);
        u.addProperty("puserId", String.valueOf(user.puserid));
        u.addProperty("puserNo", member.userid);
        u.addProperty("sex", user.gender);
        u.addProperty("userId", String.valueOf(member.userid));
        JsonObject data = new JsonObject();
        data.add("user", u);
        return reply(SUCCESS, "", data);
    }
}
