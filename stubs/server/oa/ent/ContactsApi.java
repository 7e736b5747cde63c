/*
 * Stand-in for an enterprise's address-book API: the paged contacts sync (members, departments,
 * positions changed since the client's last sync time, each list after the client's cursor id,
 * at most pagesize entries) and the department detail (head, telephones, fax), from the store.
 * The department detail is also answered on the user-centre hosts, where the client's ABK client asks.
 */
package oa.ent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import oa.OaReply;
import oa.OaRequest;
import oa.OaStore;
import oa.OaStubServer;

public final class ContactsApi {

    private final OaStubServer server;
    private final OaStore store;

    public ContactsApi(OaStubServer server) {
        this.server = server;
        this.store = server.store();
    }

    public void register() {
        server.routeEnterprise("/mobile/enterprise/api/apigetudplist", this::udpList);
        server.routeEnterprise("/mobile/enterprise/api/apigetdeptdetail", this::deptDetail);
        // the client's department screen asks its ABK host (COM_LOGIN_URL, else the login host)
        for (String host : store.userCentreHosts()) {
            server.route(host, "/mobile/enterprise/api/apigetdeptdetail", this::deptDetail);
        }
    }

    /**
     * /mobile/enterprise/api/apigetudplist: lastsynctime (seconds), lastuserid, lastdeptid,
     * lastposnid, pagesize -> {userlist, usertotal, uptotal, deptlist, depttotal, posnlist,
     * posntotal, synctime, whitelist, iswhite}.
     */
    private OaReply udpList(OaRequest req) {
        EnterpriseApi.Caller caller = EnterpriseApi.caller(store, req);
        if (caller == null) {
            return EnterpriseApi.notLoggedIn();
        }
        OaStore.Enterprise ent = caller.enterprise;
        long since = req.longParam("lastsynctime", 0);
        long lastUser = req.longParam("lastuserid", 0);
        long lastDept = req.longParam("lastdeptid", 0);
        long lastPosn = req.longParam("lastposnid", 0);
        int pageSize = Math.max(1, req.intParam("pagesize", 250));
        long now = System.currentTimeMillis() / 1000;

        List<OaStore.Member> members = new ArrayList<OaStore.Member>();
        for (OaStore.Member m : ent.members) {
            if (store.memberChangedAt(ent, m) > since || since == 0) {
                members.add(m);
            }
        }
        members.sort(Comparator.comparingLong(m -> m.userid));
        JsonArray userlist = new JsonArray();
        for (OaStore.Member m : members) {
            if (m.userid > lastUser && userlist.size() < pageSize) {
                userlist.add(member(ent, m));
            }
        }

        boolean structureChanged = since == 0 || store.structureChangedAt(ent) > since;
        List<OaStore.Department> depts = new ArrayList<OaStore.Department>(structureChanged ? ent.departments : new ArrayList<OaStore.Department>());
        depts.sort(Comparator.comparingLong(d -> d.deptid));
        JsonArray deptlist = new JsonArray();
        for (OaStore.Department d : depts) {
            if (d.deptid > lastDept && deptlist.size() < pageSize) {
                JsonObject o = new JsonObject();
                o.addProperty("deptid", d.deptid);
                o.addProperty("parentid", d.parentid);
                o.addProperty("level", d.level);
                o.addProperty("deptname", d.deptname);
                o.addProperty("remark", d.remark);
                o.addProperty("deptsort", d.deptsort);
                o.addProperty("depthead", d.depthead);
                deptlist.add(o);
            }
        }
        List<OaStore.Position> posns = new ArrayList<OaStore.Position>(structureChanged ? ent.positions : new ArrayList<OaStore.Position>());
        posns.sort(Comparator.comparingLong(p -> p.posnid));
        JsonArray posnlist = new JsonArray();
        for (OaStore.Position p : posns) {
            if (p.posnid > lastPosn && posnlist.size() < pageSize) {
                JsonObject o = new JsonObject();
                o.addProperty("posnid", p.posnid);
                o.addProperty("parentid", p.parentid);
                o.addProperty("posnname", p.posnname);
                o.addProperty("remark", p.remark);
                o.addProperty("posnsort", p.posnsort);
                posnlist.add(o);
            }
        }

        JsonObject data = new JsonObject();
        data.add("userlist", userlist);
        data.addProperty("usertotal", members.size());
        data.addProperty("uptotal", members.size());
        data.add("deptlist", deptlist);
        data.addProperty("depttotal", depts.size());
        data.add("posnlist", posnlist);
        data.addProperty("posntotal", posns.size());
        data.addProperty("synctime", now);
        data.addProperty("whitelist", "");
        data.addProperty("iswhite", 1);
        return OaReply.success(data);
    }

    private JsonObject member(OaStore.Enterprise ent, OaStore.Member m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.userid);
        o.addProperty("userid", m.userid);
        o.addProperty("deptid", m.deptid);
        o.addProperty("posnid", m.posnid);
        o.addProperty("profname", m.profname);
        o.addProperty("phone", m.phone);
        o.addProperty("email", m.email);
        o.addProperty("logo", m.logo);
        o.addProperty("signature", m.signature);
        OaStore.Department d = store.department(ent, m.deptid);
        o.addProperty("deptname", d == null ? "" : d.deptname);
        OaStore.Position p = store.position(ent, m.posnid);
        o.addProperty("posnname", p == null ? "" : p.posnname);
        o.addProperty("leader", m.leader);
        o.addProperty("ismain", m.ismain);
        o.addProperty("oano", m.oano);
        o.addProperty("state", m.state);
        o.addProperty("pinyinfirst", m.pinyinfirst);
        // shown in the client's address book (no white list in the store)
        o.addProperty("isvisiabled", 1);
        JsonObject contact = new JsonObject();
        contact.addProperty("cornet", m.cornet);
        JsonObject ext = new JsonObject();
        ext.add("contact", contact);
        o.addProperty("extdata", ext.toString());
        return o;
    }

    /** /mobile/enterprise/api/apigetdeptdetail: deptid -> {depthead, tel, fax, otherhead} (heads as userids). */
    private OaReply deptDetail(OaRequest req) throws OaRequest.BadRequest {
        EnterpriseApi.Caller caller = EnterpriseApi.callerAnyHost(store, req);
        if (caller == null) {
            return EnterpriseApi.notLoggedIn();
        }
        OaStore.Department d = store.department(caller.enterprise, req.longParam("deptid", 0));
        if (d == null) {
            return OaReply.failure("部门不存在");
        }
        OaStore.Member head = store.member(caller.enterprise, d.depthead);
        JsonObject data = new JsonObject();
        data.addProperty("depthead", head == null ? "" : String.valueOf(head.userid));
        data.addProperty("otherhead", "");
        data.addProperty("tel", d.tel);
        data.addProperty("fax", d.fax);
        return OaReply.success(data);
    }
}
