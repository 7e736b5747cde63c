/*
 * Stand-in for the user centre's mobile API (the hosts of the seed's userCentre.hosts, i.e. what
 * the client's APP_LOGIN_URL names) and its upgrade API (the host of userCentre.upgradeUrl):
 * account login, password change and reset by SMS code, the device that a certificate login
 * binds and its unbinding, the gesture lock, the enterprises' web login pages (an enterprise's
 * loginurl), the upgrade checks and the upgrade package (also at the server's own address).
 * Replies are computed from the store; a wrong password gets the failure envelope and its message.
 */
package oa.usercentre;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

import oa.OaReply;
import oa.OaRequest;
import oa.OaStore;
import oa.OaStubServer;

public final class UserCentreApi {

    private static final String UPDATE_LOG_PATH = "/mobile/sys/page/updatelog";
    public static final String PACKAGE_PATH = "/mobile/sys/package";

    private final OaStubServer server;
    private final OaStore store;
    /** devices bound by a certificate login: deviceid -> puserid, until unbound */
    private final java.util.Map<String, Long> boundDevices = new java.util.concurrent.ConcurrentHashMap<String, Long>();

    public UserCentreApi(OaStubServer server) {
        this.server = server;
        this.store = server.store();
    }

    public void register() {
        Set<String> hosts = new LinkedHashSet<String>(store.userCentreHosts());
        for (String host : hosts) {
            server.route(host, "/mobile/login/api/apilogin", this::login);
            server.route(host, "/mobile/user/api/apieditpwd", this::editPassword);
            server.route(host, "/mobile/user/api/apiverify", this::verifyAccount);
            server.route(host, "/mobile/user/api/apipassverify", this::verifySmsCode);
            server.route(host, "/mobile/user/api/apiresetpwd", this::resetPassword);
            server.route(host, "/mobile/login/api/apiunbinddevice", this::unbindDevice);
            server.route(host, "/mobile/login/api/apiupgrade", this::checkUpdateInfo);
            server.route(host, "/mobile/user/api/apiverifysignpwd", this::verifyPattern);
            server.route(host, "/mobile/user/api/apisetsignpwd", this::setPattern);
            server.route(host, "/mobile/login/page/entlogin", this::enterpriseLoginPage);
        }
        Set<String> upgradeHosts = new LinkedHashSet<String>(hosts);
        String upgradeHost = OaStore.hostOf(store.upgradeUrl());
        if (!upgradeHost.isEmpty()) {
            upgradeHosts.add(upgradeHost);
        }
        for (String host : upgradeHosts) {
            server.route(host, "/mobile/sys/api/apiupgrade", this::upgrade);
            server.route(host, UPDATE_LOG_PATH, this::updateLogPage);
        }
        // the upgrade package, also at the server's own address (clients that use no proxy)
        upgradeHosts.add(server.host());
        for (String host : upgradeHosts) {
            server.route(host, PACKAGE_PATH, this::upgradePackage);
        }
        for (String host : hosts) {
            server.route(host, "/user/sys_ajax", this::sysAjax);
        }
    }

    /** The signed-in user of the request's authcode, or null. */
    private OaStore.User sessionUser(OaRequest req) {
        OaStore.Session s = store.session(req.param("authcode"));
        return s == null ? null : store.user(s.puserid);
    }

    /**
     * /mobile/login/api/apilogin: loginname (login name, mobile or e-mail), password, entkey (the
     * organisation of an OAuth login), certdata/extdata (certificate login), clienttype, identify,
     * curver, deviceid.
     */
    private OaReply login(OaRequest req) throws OaRequest.BadRequest {
        String loginName = req.required("loginname");
        OaStore.User user = store.userByLogin(loginName);
        if (user == null) {
            return OaReply.failure("账号不存在");
        }
        String certdata = req.param("certdata");
        String extdata = req.param("extdata");
        boolean certificateLogin = !certdata.trim().isEmpty() || !extdata.trim().isEmpty();
        if (certificateLogin) {
            // a certificate login (PFX: certdata; SM2: certdata and the signed extdata) needs the certificate
            boolean ok = !certdata.trim().isEmpty() && (extdata.trim().isEmpty()
                    ? server.certAuthority().issuedHere(certdata)
                    : server.certAuthority().verifySm2Login(certdata, extdata));
            if (!ok) {
                return OaReply.failure("证书校验失败");
            }
        }
        if (!user.password.equals(req.param("password"))) {
            return OaReply.failure("用户名或密码错误");
        }
        OaStore.Enterprise ent = null;
        String entkey = req.param("entkey");
        if (!entkey.trim().isEmpty()) {
            ent = store.enterpriseByKey(entkey);
            if (ent == null || !user.enterprises.contains(ent.entid)) {
                return OaReply.failure("单位不存在或您不是该单位的成员");
            }
        } else {
            for (Long id : user.enterprises) {
                ent = store.enterprise(id);
                if (ent != null) {
                    break;
                }
            }
        }
        OaStore.Session session = store.openSession(user, ent == null ? 0 : ent.entid);
        if (certificateLogin && !req.param("deviceid").trim().isEmpty()) {
            boundDevices.put(req.param("deviceid"), user.puserid);
        }

        JsonObject data = new JsonObject();
        data.addProperty("username", user.username);
        data.addProperty("puserid", user.puserid);
        data.addProperty("authcode", session.authcode);
        data.addProperty("mobile", user.mobile);
        data.addProperty("isbindmobile", user.mobile.isEmpty() ? 0 : 1);
        data.addProperty("email", user.email);
        data.addProperty("isbindemail", user.email.isEmpty() ? 0 : 1);
        data.addProperty("gender", user.gender);
        data.addProperty("ischangedpwd", user.ischangedpwd);
        data.addProperty("hidechangepwd", 0);
        data.addProperty("avatar", user.avatar);
        data.addProperty("imdomain", store.imDomain());
        data.addProperty("device", "0");
        data.addProperty("loginurl", ent == null ? "" : ent.loginurl);
        data.addProperty("status", "normal");
        data.addProperty("pattern_switch", store.pattern(user.puserid) == null ? 0 : 1);
        data.addProperty("pattern_show", 0);
        data.addProperty("upgradeurl", store.upgradeUrl());
        if (ent != null) {
            data.addProperty("entid", ent.entid);
            data.addProperty("entname", ent.entname);
            data.addProperty("entapi", ent.entapi);
            OaStore.Member member = store.memberByPuserid(ent, user.puserid);
            if (member != null) {
                data.addProperty("signature", member.signature);
                OaStore.Department dept = store.department(ent, member.deptid);
                data.addProperty("department", dept == null ? "" : dept.deptname);
                OaStore.Position posn = store.position(ent, member.posnid);
                data.addProperty("position", posn == null ? "" : posn.posnname);
            }
        }
        JsonArray entinfo = new JsonArray();
        for (Long id : user.enterprises) {
            OaStore.Enterprise e = store.enterprise(id);
            if (e == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("entid", e.entid);
            o.addProperty("entapi", e.entapi);
            o.addProperty("entname", e.entname);
            o.addProperty("isactive", 1);
            o.addProperty("type", 0);
            o.addProperty("canlogin", 3);
            o.addProperty("message", "");
            o.add("modulelist", modules(e));
            entinfo.add(o);
        }
        data.add("entinfo", entinfo);
        return OaReply.success(data, "登录成功");
    }

    /** An enterprise's web login page (entid): a link that logs in to it through the page's oaclient object. */
    private OaReply enterpriseLoginPage(OaRequest req) {
        OaStore.Enterprise e = store.enterprise(Long.parseLong("0" + req.query("entid").replaceAll("\\D", "")));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>单位登录</title></head><body>");
        if (e != null) {
            html.append("<a href=\"javascript:oaclient.comLogin('").append(escape(e.entname)).append("','").append(e.entid)
                    .append("','").append(escape(e.entapi)).append("','')\">").append(escape(e.entname)).append("</a>");
        }
        html.append("</body></html>");
        return OaReply.raw(200, "text/html; charset=utf-8", html.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The enterprise's modules as the client's ModuleInfo list. */
    public static JsonArray modules(OaStore.Enterprise e) {
        return new Gson().toJsonTree(e.modules).getAsJsonArray();
    }

    /** /mobile/user/api/apieditpwd: oldpwd, newpwd, reptnewpwd of the signed-in user. */
    private OaReply editPassword(OaRequest req) throws OaRequest.BadRequest {
        OaStore.User user = sessionUser(req);
        if (user == null) {
            return OaReply.failure(OaReply.NOT_LOGGED_IN, "登录已失效，请重新登录");
        }
        if (!user.password.equals(req.param("oldpwd"))) {
            return OaReply.failure("原密码错误");
        }
        return setNewPassword(user, req);
    }

    private OaReply setNewPassword(OaStore.User user, OaRequest req) throws OaRequest.BadRequest {
        String newpwd = req.required("newpwd");
        if (!newpwd.equals(req.param("reptnewpwd"))) {
            return OaReply.failure("两次输入的密码不一致");
        }
        if (newpwd.length() < 6) {
            return OaReply.failure("密码至少6位");
        }
        store.setPassword(user, newpwd);
        return OaReply.success(new JsonObject(), "密码已修改");
    }

    /** /mobile/user/api/apiverify: loginname -> sends an SMS code to the account's mobile, replies {puserid}. */
    private OaReply verifyAccount(OaRequest req) throws OaRequest.BadRequest {
        OaStore.User user = store.userByLogin(req.required("loginname"));
        if (user == null) {
            return OaReply.failure("账号不存在");
        }
        if (user.mobile.isEmpty()) {
            return OaReply.failure("该账号未绑定手机");
        }
        store.sendSmsCode(user);
        JsonObject data = new JsonObject();
        data.addProperty("puserid", String.valueOf(user.puserid));
        return OaReply.success(data, "验证码已发送");
    }

    /** /mobile/user/api/apipassverify: puserid, verifycode. */
    private OaReply verifySmsCode(OaRequest req) throws OaRequest.BadRequest {
        long puserid = Long.parseLong(req.required("puserid").trim());
        if (!store.checkSmsCode(puserid, req.required("verifycode"))) {
            return OaReply.failure("验证码错误");
        }
        return OaReply.success(new JsonObject());
    }

    /** /mobile/user/api/apiresetpwd: puserid, newpwd, reptnewpwd, after a verified SMS code. */
    private OaReply resetPassword(OaRequest req) throws OaRequest.BadRequest {
        long puserid = req.longParam("puserid", 0);
        OaStore.User user = store.user(puserid);
        if (user == null) {
            return OaReply.failure("账号不存在");
        }
        if (store.codeFor(puserid) == null) {
            return OaReply.failure("请先验证手机");
        }
        return setNewPassword(user, req);
    }

    /** /mobile/login/api/apiunbinddevice: deviceid, bound to the signed-in user by a certificate login. */
    private OaReply unbindDevice(OaRequest req) throws OaRequest.BadRequest {
        String deviceid = req.required("deviceid");
        OaStore.User user = sessionUser(req);
        if (user == null) {
            return OaReply.failure(OaReply.NOT_LOGGED_IN, "登录已失效，请重新登录");
        }
        if (!Long.valueOf(user.puserid).equals(boundDevices.get(deviceid))) {
            return OaReply.failure("该设备未绑定证书");
        }
        boundDevices.remove(deviceid);
        return OaReply.success(new JsonObject(), "已解除绑定");
    }

    /**
     * /mobile/sys/api/apiupgrade: curver, identify (client type), optype. optype 1 asks for an
     * update: {url} of a newer release ("" = up to date); optype 0 asks for the update-log page.
     */
    private OaReply upgrade(OaRequest req) throws Exception {
        if ("0".equals(req.param("optype"))) {
            JsonObject data = new JsonObject();
            data.addProperty("url", "http://" + req.host() + UPDATE_LOG_PATH + "?identify="
                    + java.net.URLEncoder.encode(req.param("identify"), "UTF-8")
                    + "&curver=" + java.net.URLEncoder.encode(req.param("curver"), "UTF-8"));
            return OaReply.success(data);
        }
        OaStore.Release release = store.newerRelease(req.param("identify"), req.param("curver"));
        JsonObject data = new JsonObject();
        data.addProperty("url", release == null ? "" : release.url);
        if (release != null) {
            data.addProperty("version", release.version);
            data.addProperty("log", release.log);
            data.addProperty("must", release.must);
        }
        return OaReply.success(data);
    }

    /** The update-log page: the logs of the client type's releases up to curver, newest first. */
    private OaReply updateLogPage(OaRequest req) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>更新日志</title></head><body>");
        for (OaStore.Release r : store.releasesUpTo(req.query("identify"), req.query("curver"))) {
            html.append("<h3>").append(escape(r.version)).append("</h3><p>").append(escape(r.log)).append("</p>");
        }
        html.append("</body></html>");
        return OaReply.raw(200, "text/html; charset=utf-8", html.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The package of a release (identify, version): a stand-in file naming the release. */
    private OaReply upgradePackage(OaRequest req) {
        for (OaStore.Release r : store.releasesUpTo(req.query("identify"), req.query("version"))) {
            if (OaStore.compareVersions(r.version, req.query("version")) == 0) {
                byte[] body = ("OA client " + r.identify + " " + r.version + "\n" + r.log).getBytes(java.nio.charset.StandardCharsets.UTF_8);
                return OaReply.raw(200, "application/vnd.android.package-archive", body);
            }
        }
        return OaReply.raw(404, "text/plain; charset=utf-8", new byte[0]);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** /user/sys_ajax (POST): action (none that the client's screens send is the user centre's). */
    public OaReply sysAjax(OaRequest req) throws OaRequest.BadRequest {
        String action = req.param("action");
        return OaReply.failure("不支持的操作: " + action);
    }

    /**
     * /mobile/user/api/apiverifysignpwd: without password, whether the gesture lock can be passed
     * without a try ({result:1} when the user has set no pattern); with password, a try of the
     * pattern: {result:1} or {result:0, chances, tips}.
     */
    private OaReply verifyPattern(OaRequest req) {
        OaStore.User user = sessionUser(req);
        if (user == null) {
            return OaReply.failure(OaReply.NOT_LOGGED_IN, "登录已失效，请重新登录");
        }
        JsonObject data = new JsonObject();
        boolean ok;
        if (!req.has("password")) {
            ok = store.pattern(user.puserid) == null;
        } else {
            ok = store.tryPattern(user.puserid, req.param("password"));
        }
        data.addProperty("result", ok ? 1 : 0);
        if (!ok) {
            int chances = store.patternChances(user.puserid);
            data.addProperty("chances", chances);
            data.addProperty("tips", chances > 0 ? "手势密码错误，还可以再输入" + chances + "次" : "手势密码错误次数过多，请用登录密码验证");
        }
        return OaReply.success(data);
    }

    /** /mobile/user/api/apisetsignpwd: password (the new gesture pattern; empty turns the lock off). */
    private OaReply setPattern(OaRequest req) throws OaRequest.BadRequest {
        OaStore.User user = sessionUser(req);
        if (user == null) {
            return OaReply.failure(OaReply.NOT_LOGGED_IN, "登录已失效，请重新登录");
        }
        if (req.param("password").isEmpty()) {
            store.setPattern(user.puserid, null);
            return OaReply.success(new JsonObject(), "手势密码已关闭");
        }
        store.setPattern(user.puserid, req.param("password"));
        return OaReply.success(new JsonObject(), "手势密码已设置");
    }

    /** /mobile/login/api/apiupgrade: currver, clienttype -> {isMust,newver,size,url}. */
    private OaReply checkUpdateInfo(OaRequest req) {
        OaStore.Release release = store.newerRelease(req.param("clienttype"), req.param("currver"));
        JsonObject data = new JsonObject();
        data.addProperty("isMust", release == null ? 0 : release.must);
        data.addProperty("newver", release == null ? req.param("currver") : release.version);
        data.addProperty("size", "");
        data.addProperty("url", release == null ? "" : release.url);
        return OaReply.success(data);
    }
}
