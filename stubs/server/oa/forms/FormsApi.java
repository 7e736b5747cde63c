/*
 * Stand-in for an enterprise's form engine, workflow and comment APIs: form definitions
 * (getappformitem, getappformitemdatasource), records saved by the client (save, getappformdetail),
 * workflow cases that move from node to node (apigetwfinfo, getcaseparam, apisubmitcasedata,
 * apigetsituation, recallstep, invitecase/invitecheck) and comments (apigetlist, apiadd, apidel).
 * Seeded from forms.json beside this file (or -Doa.stub.forms); what the client sends is kept here.
 */
package oa.forms;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oa.OaReply;
import oa.OaRequest;
import oa.OaStubServer;
import oa.ent.EnterpriseApi;

public final class FormsApi {
    /** the client's base fields, not kept as form fields */
    private static final String[] BASE = {"authcode", "userid", "entid", "device", "reqdata"};

    private final OaStubServer server;
    private final JsonArray forms;
    private final Map<Long, JsonObject> cases = new LinkedHashMap<Long, JsonObject>();
    private final List<JsonObject> comments = new ArrayList<JsonObject>();
    /** records saved by the client: objid -> {moduleid, formid, savetype, userid, fields{}} */
    public final Map<Long, JsonObject> records = new LinkedHashMap<Long, JsonObject>();
    private long nextId = 10001;

    public FormsApi(OaStubServer server) throws IOException {
        this.server = server;
        String path = System.getProperty("oa.stub.forms", "stubs/server/oa/forms/forms.json");
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(new File(path).toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        forms = seed.getAsJsonArray("forms");
        for (JsonElement c : seed.getAsJsonArray("cases")) {
            JsonObject o = c.getAsJsonObject();
            o.add("history", new JsonArray());
            cases.put(o.get("caseid").getAsLong(), o);
        }
        for (JsonElement c : seed.getAsJsonArray("comments")) {
            comments.add(c.getAsJsonObject());
        }
    }

    public void register() {
        server.routeEnterprise("/mobile/engine/api/getappformitem", r -> call(r, this::formItems));
        server.routeEnterprise("/mobile/engine/api/getappformitemdatasource", r -> call(r, this::dataSource));
        server.routeEnterprise("/mobile/engine/api/save", r -> call(r, this::save));
        server.routeEnterprise("/mobile/engine/api/getappformdetail", r -> call(r, this::detail));
        server.routeEnterprise("/mobile/workflow/api/apigetwfinfo", r -> call(r, this::wfInfo));
        server.routeEnterprise("/mobile/workflow/api/getcaseparam", r -> call(r, this::caseParam));
        server.routeEnterprise("/mobile/workflow/api/apisubmitcasedata", r -> call(r, this::submitCase));
        server.routeEnterprise("/mobile/workflow/api/apigetsituation", r -> call(r, this::situation));
        server.routeEnterprise("/mobile/workflow/api/recallstep", r -> call(r, this::recall));
        server.routeEnterprise("/mobile/workflow/api/invitecase", r -> call(r, this::invite));
        server.routeEnterprise("/mobile/workflow/api/invitecheck", r -> call(r, this::invite));
        server.routeEnterprise("/mobile/comment/api/apigetlist", r -> call(r, this::commentList));
        server.routeEnterprise("/mobile/comment/api/apiadd", r -> call(r, this::commentAdd));
        server.routeEnterprise("/mobile/comment/api/apidel", r -> call(r, this::commentDel));
    }

    private interface Route {
        OaReply handle(OaRequest r, EnterpriseApi.Caller c) throws Exception;
    }

    private OaReply call(OaRequest r, Route route) throws Exception {
        EnterpriseApi.Caller c = EnterpriseApi.caller(server.store(), r);
        if (c == null) {
            return EnterpriseApi.notLoggedIn();
        }
        synchronized (this) {
            return route.handle(r, c);
        }
    }

    private JsonObject form(long formid, long moduleid) {
        for (JsonElement e : forms) {
            JsonObject f = e.getAsJsonObject();
            if (formid > 0 ? f.get("formid").getAsLong() == formid : f.get("moduleid").getAsLong() == moduleid) {
                return f;
            }
        }
        return null;
    }

    /** getappformitem: the form's items (by formid, else the module's form). */
    private OaReply formItems(OaRequest r, EnterpriseApi.Caller c) {
        JsonObject f = form(r.longParam("formid", 0), r.longParam("moduleid", 0));
        if (f == null) {
            return OaReply.failure("表单不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : f.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("formid", f.get("formid").getAsLong());
            item.addProperty("moduleid", f.get("moduleid").getAsLong());
            if (!item.has("itemdetail")) {
                item.addProperty("itemdetail", "");
            }
            if (!item.has("edittable")) {
                item.addProperty("edittable", -1);
            }
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("titleitem", f.get("titleitem").getAsString());
        data.add("list", list);
        return OaReply.success(data);
    }

    /** getappformitemdatasource: the options the item's itemdetail lists. */
    private OaReply dataSource(OaRequest r, EnterpriseApi.Caller c) {
        JsonObject f = form(r.longParam("formid", 0), r.longParam("moduleid", 0));
        JsonArray list = new JsonArray();
        if (f != null) {
            for (JsonElement e : f.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                if (item.get("itemname").getAsString().equals(r.param("itemname")) && item.has("itemdetail")) {
                    JsonObject d = JsonParser.parseString(item.get("itemdetail").getAsString()).getAsJsonObject();
                    if (d.has("options")) {
                        list = d.getAsJsonArray("options");
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return OaReply.success(data);
    }

    /** save: stores the form fields as a record (new when objid <= 0 or unknown); data.id = its id. */
    private OaReply save(OaRequest r, EnterpriseApi.Caller c) {
        long moduleid = r.longParam("moduleid", 0);
        long formid = r.longParam("formid", 0);
        JsonObject f = form(formid, moduleid);
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, String> e : r.params().entrySet()) {
            if (!java.util.Arrays.asList(BASE).contains(e.getKey())) {
                fields.addProperty(e.getKey(), e.getValue());
            }
        }
        if (f != null && !r.param("savetype").equals("1031")) { // required items, except for drafts (AppData.Status.DRAFT)
            for (JsonElement e : f.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                String key = item.get("itemname").getAsString();
                if (item.get("isrequired").getAsInt() == 1 && r.param(key).trim().isEmpty()) {
                    return OaReply.failure(item.get("name").getAsString() + "不能为空");
                }
            }
        }
        long objid = r.longParam("objid", 0);
        if (!records.containsKey(objid)) {
            objid = nextId++;
        }
        JsonObject rec = new JsonObject();
        rec.addProperty("moduleid", moduleid);
        rec.addProperty("formid", f == null ? formid : f.get("formid").getAsLong());
        rec.addProperty("savetype", r.param("savetype"));
        rec.addProperty("userid", c.member.userid);
        rec.add("fields", fields);
        records.put(objid, rec);
        JsonObject data = new JsonObject();
        data.addProperty("id", objid);
        return OaReply.success(data, "保存成功");
    }

    /** getappformdetail: the record's fields as a list of {itemname, name, cmptname, cmptval}. */
    private OaReply detail(OaRequest r, EnterpriseApi.Caller c) {
        JsonObject rec = records.get(r.longParam("objid", 0));
        if (rec == null) {
            return OaReply.failure("数据不存在");
        }
        JsonObject f = form(rec.get("formid").getAsLong(), rec.get("moduleid").getAsLong());
        JsonObject fields = rec.getAsJsonObject("fields");
        JsonArray list = new JsonArray();
        for (JsonElement e : f == null ? new JsonArray() : f.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            String key = item.get("itemname").getAsString();
            JsonObject o = new JsonObject();
            o.addProperty("itemname", key);
            o.addProperty("name", item.get("name").getAsString());
            o.addProperty("cmptname", item.get("cmptname").getAsString());
            o.addProperty("cmptval", fields.has(key) ? fields.get(key).getAsString() : "");
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("savetype", rec.get("savetype").getAsString());
        return OaReply.success(data);
    }

    private JsonObject caseOf(OaRequest r) throws OaRequest.BadRequest {
        JsonObject k = cases.get(r.longParam("caseid", 0));
        if (k == null) {
            throw new OaRequest.BadRequest("流程不存在");
        }
        return k;
    }

    private static JsonObject node(JsonObject k, int index) {
        return k.getAsJsonArray("nodes").get(index).getAsJsonObject();
    }

    private static boolean undertakes(JsonObject node, long userid) {
        for (JsonElement u : node.getAsJsonArray("undertakers")) {
            if (u.getAsLong() == userid) {
                return true;
            }
        }
        return false;
    }

    /** apigetwfinfo: the case's current step as the client's FlowContent (JSON texts inside). */
    private OaReply wfInfo(OaRequest r, EnterpriseApi.Caller c) throws Exception {
        JsonObject k = caseOf(r);
        int cur = k.get("current").getAsInt();
        JsonObject n = node(k, cur);
        JsonObject action = new JsonObject();
        action.addProperty("caseid", k.get("caseid").getAsLong());
        action.addProperty("casenodeid", k.get("caseid").getAsLong() * 100 + cur);
        action.addProperty("nodeid", n.get("nodeid").getAsLong());
        action.addProperty("nodename", n.get("name").getAsString());
        action.addProperty("wfversionid", k.get("wfversionid").getAsLong());
        action.addProperty("canhandle", undertakes(n, c.member.userid) ? 1 : 0);
        JsonArray ret = new JsonArray();
        for (int i = 0; i < cur; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("nodeid", node(k, i).get("nodeid").getAsLong());
            o.addProperty("name", node(k, i).get("name").getAsString());
            ret.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("actioninfo", action.toString());
        data.addProperty("opstate", undertakes(n, c.member.userid) ? "1" : "0");
        data.addProperty("option", "");
        data.addProperty("pass", "");
        data.addProperty("return_option", ret.toString());
        data.addProperty("situation", k.getAsJsonArray("history").toString());
        data.addProperty("situationurl", "");
        data.addProperty("stepaction", "");
        data.addProperty("uploadurl", "");
        return OaReply.success(data);
    }

    /** getcaseparam: the next node and its undertakers. */
    private OaReply caseParam(OaRequest r, EnterpriseApi.Caller c) throws Exception {
        JsonObject k = caseOf(r);
        int cur = k.get("current").getAsInt();
        JsonObject data = new JsonObject();
        JsonObject first = new JsonObject();
        first.addProperty("nodeID", node(k, cur).get("nodeid").getAsLong());
        first.addProperty("name", node(k, cur).get("name").getAsString());
        data.add("firstNode", first);
        JsonArray next = new JsonArray();
        if (cur + 1 < k.getAsJsonArray("nodes").size()) {
            JsonObject n = node(k, cur + 1);
            JsonObject tag = new JsonObject();
            tag.addProperty("nodeid", n.get("nodeid").getAsLong());
            tag.addProperty("name", n.get("name").getAsString());
            tag.add("undertakers", n.get("undertakers"));
            next.add(tag);
        }
        data.add("nextnodeuserlist", next);
        return OaReply.success(data);
    }

    /** apisubmitcasedata: attitude 1 moves the case to the next node, 2 ends it rejected; both go to the history. */
    private OaReply submitCase(OaRequest r, EnterpriseApi.Caller c) throws Exception {
        JsonObject k = caseOf(r);
        int cur = k.get("current").getAsInt();
        if (cur < 0 || cur >= k.getAsJsonArray("nodes").size() || !undertakes(node(k, cur), c.member.userid)) {
            return OaReply.failure("您不是当前步骤的办理人");
        }
        int attitude = r.intParam("attitude", 1);
        JsonObject h = new JsonObject();
        h.addProperty("nodeid", node(k, cur).get("nodeid").getAsLong());
        h.addProperty("name", c.member.profname);
        h.addProperty("nodename", node(k, cur).get("name").getAsString());
        h.addProperty("attitude", attitude);
        h.addProperty("remark", r.param("remark"));
        h.addProperty("userid", c.member.userid);
        h.addProperty("time", System.currentTimeMillis() / 1000);
        k.getAsJsonArray("history").add(h);
        k.addProperty("current", attitude == 2 ? -1 : cur + 1);
        return OaReply.success(new JsonObject(), "办理成功");
    }

    /** apigetsituation: the case's history, one page. */
    private OaReply situation(OaRequest r, EnterpriseApi.Caller c) throws Exception {
        JsonArray all = caseOf(r).getAsJsonArray("history");
        int size = Math.max(1, r.intParam("pagesize", 20));
        int from = (Math.max(1, r.intParam("pageindex", 1)) - 1) * size;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            list.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", all.size());
        return OaReply.success(data);
    }

    /** recallstep: the last one who handled the case takes it back to their node. */
    private OaReply recall(OaRequest r, EnterpriseApi.Caller c) throws Exception {
        JsonObject k = caseOf(r);
        JsonArray h = k.getAsJsonArray("history");
        if (h.size() == 0 || h.get(h.size() - 1).getAsJsonObject().get("userid").getAsLong() != c.member.userid) {
            return OaReply.failure("无法撤回");
        }
        JsonObject last = h.remove(h.size() - 1).getAsJsonObject();
        JsonArray nodes = k.getAsJsonArray("nodes");
        for (int i = 0; i < nodes.size(); i++) {
            if (node(k, i).get("nodeid").getAsLong() == last.get("nodeid").getAsLong()) {
                k.addProperty("current", i);
            }
        }
        return OaReply.success(new JsonObject(), "撤回成功");
    }

    /** invitecase (op invite|cancel) adds or removes co-approvers of the current node; invitecheck lists them. */
    private OaReply invite(OaRequest r, EnterpriseApi.Caller c) throws Exception {
        JsonObject k = caseOf(r);
        if (!k.has("invited")) {
            k.add("invited", new JsonArray());
        }
        JsonArray invited = k.getAsJsonArray("invited");
        if (r.path().endsWith("invitecase")) {
            for (String u : r.param("inviteer").split(",")) {
                if (u.trim().isEmpty()) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("userid", u.trim());
                invited.remove(o);
                if (!"cancel".equals(r.param("op"))) {
                    invited.add(o);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", invited);
        data.addProperty("remark", r.param("remark"));
        return OaReply.success(data);
    }

    /** apigetlist: comments of the object under parentid (0 = top level), newest first. */
    private OaReply commentList(OaRequest r, EnterpriseApi.Caller c) {
        JsonArray list = new JsonArray();
        for (int i = comments.size() - 1; i >= 0; i--) {
            JsonObject o = comments.get(i);
            if (o.get("moduleid").getAsLong() == r.longParam("moduleid", 0) && o.get("objid").getAsLong() == r.longParam("objid", 0)
                    && o.get("parentid").getAsLong() == r.longParam("parentid", 0)) {
                JsonObject out = o.deepCopy();
                OaStubMember.fill(server, c, out);
                list.add(out);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("attlist", new JsonArray());
        data.addProperty("total", list.size());
        data.addProperty("synctime", System.currentTimeMillis() / 1000);
        return OaReply.success(data);
    }

    /** apiadd: a new comment by the caller; data = the comment. */
    private OaReply commentAdd(OaRequest r, EnterpriseApi.Caller c) throws OaRequest.BadRequest {
        JsonObject o = new JsonObject();
        long id = 1;
        for (JsonObject x : comments) {
            id = Math.max(id, x.get("commentid").getAsLong() + 1);
        }
        o.addProperty("commentid", id);
        o.addProperty("moduleid", r.longParam("moduleid", 0));
        o.addProperty("objid", r.longParam("objid", 0));
        o.addProperty("parentid", r.longParam("parentid", 0));
        o.addProperty("userid", c.member.userid);
        o.addProperty("content", r.required("content"));
        o.addProperty("attid", r.param("attid"));
        o.addProperty("time", System.currentTimeMillis() / 1000);
        comments.add(o);
        JsonObject out = o.deepCopy();
        OaStubMember.fill(server, c, out);
        return OaReply.success(out, "评论成功");
    }

    /** apidel: removes the caller's own comment and its replies. */
    private OaReply commentDel(OaRequest r, EnterpriseApi.Caller c) {
        long id = r.longParam("commentid", 0);
        for (JsonObject o : comments) {
            if (o.get("commentid").getAsLong() == id) {
                if (o.get("userid").getAsLong() != c.member.userid) {
                    return OaReply.failure("只能删除自己的评论");
                }
                comments.removeIf(x -> x.get("commentid").getAsLong() == id || x.get("parentid").getAsLong() == id);
                return OaReply.success(new JsonObject(), "删除成功");
            }
        }
        return OaReply.failure("评论不存在");
    }

    /** The commenter's name and avatar from the enterprise's members. */
    private static final class OaStubMember {
        static void fill(OaStubServer server, EnterpriseApi.Caller c, JsonObject o) {
            oa.OaStore.Member m = server.store().member(c.enterprise, o.get("userid").getAsLong());
            o.addProperty("username", m == null ? "" : m.profname);
            o.addProperty("avatar", m == null ? "" : m.logo);
        }
    }
}
