/*
 * Stand-in for an enterprise's message-centre API (push list polled by the client's push service,
 * unread counts by module) and the day's to-dos (the member's workflow messages of a date), answered
 * from the store's messages for the calling member. A message is new until a push-list reply has
 * carried it.
 */
package oa.msg;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oa.OaReply;
import oa.OaRequest;
import oa.OaStore;
import oa.OaStubServer;
import oa.ent.EnterpriseApi;

public final class MessageApi {

    private final OaStubServer server;
    private final OaStore store;

    public MessageApi(OaStubServer server) {
        this.server = server;
        this.store = server.store();
    }

    public void register() {
        server.routeEnterprise("/mobile/msg/api/apigetpushlist", this::pushList);
        server.routeEnterprise("/mobile/msg/api/apigetcountlist", this::countList);
        // the day's to-dos, asked by the client's ABK client on the login hosts
        server.routeEnterprise(TODAY_PATH, this::todayList);
        for (String host : store.userCentreHosts()) {
            server.route(host, TODAY_PATH, this::todayList);
        }
    }

    private static final String TODAY_PATH = "/mobile/today/api/list";
    /** TodayInfo.opstate of an entry still to do */
    private static final String TODAY_TODO = "20373000";

    /**
     * /mobile/today/api/list: pageindex (from 0), pagesize, date (a time of the day asked, ms or s),
     * tab -> {list: the caller's workflow messages of that day as to-dos, total}.
     */
    private OaReply todayList(OaRequest req) {
        EnterpriseApi.Caller caller = EnterpriseApi.callerAnyHost(store, req);
        if (caller == null) {
            return EnterpriseApi.notLoggedIn();
        }
        long date = req.longParam("date", 0);
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(
                Math.abs(date) < 100000000000L ? date * 1000 : date));
        int pageIndex = Math.max(0, req.intParam("pageindex", 0));
        int pageSize = Math.max(1, req.intParam("pagesize", 20));
        JsonArray list = new JsonArray();
        int total = 0;
        for (OaStore.Message m : store.messagesFor(caller.enterprise.entid, caller.member.userid)) {
            if (m.type == OaStore.SYS_MESSAGE_TYPE || !m.time.startsWith(day)) {
                continue;
            }
            if (total >= pageIndex * pageSize && list.size() < pageSize) {
                JsonObject o = new JsonObject();
                o.addProperty("todayid", String.valueOf(m.msgid));
                o.addProperty("moduleid", String.valueOf(m.moduleid));
                o.addProperty("objid", String.valueOf(m.objid));
                o.addProperty("title", m.title);
                o.addProperty("crtime", m.time);
                o.addProperty("opstate", TODAY_TODO);
                o.addProperty("userid", String.valueOf(caller.member.userid));
                list.add(o);
            }
            total++;
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", total);
        return OaReply.success(data);
    }

    /**
     * /mobile/msg/api/apigetpushlist: moduleid (0 = every module), type, pageindex, pagesize ->
     * {list: the new messages of that page, msgcount: new system messages, pmscount: new workflow messages}.
     */
    private OaReply pushList(OaRequest req) {
        EnterpriseApi.Caller caller = EnterpriseApi.caller(store, req);
        if (caller == null) {
            return EnterpriseApi.notLoggedIn();
        }
        long entid = caller.enterprise.entid;
        long userid = caller.member.userid;
        long moduleid = req.longParam("moduleid", 0);
        int pageIndex = Math.max(1, req.intParam("pageindex", 1));
        int pageSize = Math.max(1, req.intParam("pagesize", 20));

        List<OaStore.Message> all = store.messagesFor(entid, userid);
        int msgcount = 0;
        int pmscount = 0;
        JsonArray list = new JsonArray();
        int index = 0;
        for (OaStore.Message m : all) {
            if (store.isRead(entid, userid, m.msgid)) {
                continue;
            }
            if (m.type == OaStore.SYS_MESSAGE_TYPE) {
                msgcount++;
            } else {
                pmscount++;
            }
            if (moduleid != 0 && m.moduleid != moduleid) {
                continue;
            }
            index++;
            if (index <= (pageIndex - 1) * pageSize || index > pageIndex * pageSize) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("msgid", m.msgid);
            o.addProperty("moduleid", m.moduleid);
            o.addProperty("objid", m.objid);
            o.addProperty("title", m.title);
            o.addProperty("content", m.content);
            o.addProperty("objid_data", "");
            list.add(o);
            store.markRead(entid, userid, m.msgid);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("msgcount", msgcount);
        data.addProperty("pmscount", pmscount);
        data.addProperty("total", index);
        return OaReply.success(data);
    }

    /** /mobile/msg/api/apigetcountlist: type -> {list: [{moduleid, count}]} of messages not yet delivered. */
    private OaReply countList(OaRequest req) {
        EnterpriseApi.Caller caller = EnterpriseApi.caller(store, req);
        if (caller == null) {
            return EnterpriseApi.notLoggedIn();
        }
        long entid = caller.enterprise.entid;
        long userid = caller.member.userid;
        Map<Long, Integer> counts = new LinkedHashMap<Long, Integer>();
        for (OaStore.Message m : store.messagesFor(entid, userid)) {
            if (!store.isRead(entid, userid, m.msgid)) {
                counts.merge(m.moduleid, 1, Integer::sum);
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Integer> e : counts.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("moduleid", e.getKey());
            o.addProperty("count", e.getValue());
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return OaReply.success(data);
    }
}
