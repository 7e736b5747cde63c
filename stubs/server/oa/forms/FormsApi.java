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
    private final JsonArray flows;
    /** preset opinions a step can choose from */
    private final JsonArray opinions;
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
        flows = seed.getAsJsonArray("flows");
        opinions = seed.getAsJsonArray("opinions");
        for (JsonElement c : seed.getAsJsonArray("cases")) {
            JsonObject o = c.getAsJsonObject();
            if (!o.has("history")) {
                o.add("history", new JsonArray());
            }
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
        server.routeEnterprise("/web/m97198739222954041/mobile/api/apigetdatalist", r -> call(r, this::opinions));
        server.routeEnterprise("/mobile/comment/api/apigetlist", r -> call(r, this::commentList));
        server.routeEnterprise("/mobile/comment/api/apiadd", r -> call(r, this::commentAdd));
        server.routeEnterprise("/mobile/comment/api/apidel", r -> call(r, this::commentDel));
    }

    private OaReply call(OaRequest r, EnterpriseApi.Route route) throws Exception {
        return EnterpriseApi.call(server.store(), this, r, route);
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

    /**
     * getappformitemdatasource: the options the item's itemdetail lists, the venues for a venue
     * item, then the categories added to the item (each a level below its parent).
     */
    private OaReply dataSource(OaRequest r, EnterpriseApi.Caller c) {
        JsonObject f = form(r.longParam("formid", 0), r.longParam("moduleid", 0));
        JsonArray list = new JsonArray();
        if (f != null) {
            for (JsonElement e : f.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                if (item.get("itemname").getAsString().equals(r.param("itemname")) && item.has("itemdetail")) {
                    JsonObject d = JsonParser.parseString(item.get("itemdetail").getAsString()).getAsJsonObject();
                    if (d.has("options")) {
                        list.addAll(d.getAsJsonArray("options"));
                    }
                }
                if (item.get("itemname").getAsString().equals(r.param("itemname")) && "venue".equals(item.get("cmptname").getAsString())) {
                    for (JsonObject v : server.store().venues) {
                        list.add(option(v.get("id").getAsString(), v.get("title").getAsString(), "0", 0, list.size() + 1));
                    }
                }
            }
            for (JsonObject o : server.store().categories) {
                if (o.get("itemname").getAsString().equals(r.param("itemname"))
                        && o.get("formid").getAsLong() == f.get("formid").getAsLong()) {
                    String parent = o.get("parentid").getAsString().isEmpty() ? "0" : o.get("parentid").getAsString();
                    int level = 0;
                    for (JsonElement e : list) {
                        if (e.getAsJsonObject().get("paramid").getAsString().equals(parent)) {
                            level = e.getAsJsonObject().get("level").getAsInt() + 1;
                        }
                    }
                    list.add(option(o.get("paramid").getAsString(), o.get("paramname").getAsString(), parent, level, list.size() + 1));
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return OaReply.success(data);
    }

    private static JsonObject option(String paramid, String name, String parentid, int level, int sort) {
        JsonObject o = new JsonObject();
        o.addProperty("paramid", paramid);
        o.addProperty("name", name);
        o.addProperty("parentid", parentid);
        o.addProperty("level", level);
        o.addProperty("sort", sort);
        return o;
    }

    /** save: stores the form fields as a record (new when objid <= 0 or unknown); data.id = its id. */
    private OaReply save(OaRequest r, EnterpriseApi.Caller c) throws Exception {
        if (r.has("wfdata")) {
            return startCase(r, c);
        }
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
            o.addProperty("itemdetail", item.has("itemdetail") ? item.get("itemdetail").getAsString() : "");
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("actionlist", new JsonArray());
        data.add("unreadlist", new JsonArray());
        data.addProperty("objid", r.longParam("objid", 0));
        data.addProperty("commentcount", commentCount(rec.get("moduleid").getAsLong(), r.longParam("objid", 0)));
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

    /** the flow a new case of the form (or of the flow version asked for) follows */
    private JsonObject flow(OaRequest r) throws OaRequest.BadRequest {
        for (JsonElement e : flows) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("wfversionid").getAsString().equals(r.param("wfversionid"))
                    || f.get("formid").getAsLong() == r.longParam("formid", 0)) {
                return f;
            }
        }
        throw new OaRequest.BadRequest("流程不存在");
    }

    private static JsonObject node(JsonObject k, int index) {
        return k.getAsJsonArray("nodes").get(index).getAsJsonObject();
    }

    private static int nodeIndex(JsonObject k, String nodeid) {
        JsonArray nodes = k.getAsJsonArray("nodes");
        for (int i = 0; i < nodes.size(); i++) {
            if (node(k, i).get("nodeid").getAsString().equals(nodeid)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean undertakes(JsonObject node, long userid) {
        for (JsonElement u : node.getAsJsonArray("undertakers")) {
            if (u.getAsLong() == userid) {
                return true;
            }
        }
        return false;
    }

    /** apigetwfinfo: the case's current step (or a new case's first step) as the client's FlowContent (JSON texts inside). */
    private OaReply wfInfo(OaRequest r, EnterpriseApi.Caller c) throws Exception {
        boolean isNew = r.longParam("caseid", 0) <= 0;
        JsonObject k = isNew ? flow(r) : caseOf(r);
        int cur = isNew ? 0 : k.get("current").getAsInt();
        if (cur < 0 || cur >= k.getAsJsonArray("nodes").size()) {
            return OaReply.failure("流程已结束");
        }
        JsonObject n = node(k, cur);
        boolean mine = isNew || undertakes(n, c.member.userid);
        JsonArray h = isNew ? new JsonArray() : k.getAsJsonArray("history");
        JsonObject last = h.size() == 0 ? null : h.get(h.size() - 1).getAsJsonObject();
        // the one who handled the last step sees it again as handled (type 1, with its record), and may recall it
        boolean handled = last != null && last.get("userid").getAsLong() == c.member.userid && cur > 0;
        if (handled) {
            cur = nodeIndex(k, last.get("nodeid").getAsString());
            n = node(k, cur);
        }
        JsonObject action = new JsonObject();
        action.addProperty("type", handled ? 1 : 0);
        action.addProperty("isfirst", cur == 0 ? 1 : 0);
        // whether the node's handler may add a free step or invite co-approvers, as its flow seeds them
        action.addProperty("canaddfree", n.has("canaddfree") ? n.get("canaddfree").getAsInt() : 0);
        action.addProperty("caninvite", n.has("caninvite") ? n.get("caninvite").getAsInt() : 0);
        action.addProperty("canback", cur > 0 ? 1 : 0);
        action.addProperty("name", n.get("name").getAsString());
        action.addProperty("nodeid", n.get("nodeid").getAsString());
        action.addProperty("casenodeid", isNew ? "0" : String.valueOf(k.get("caseid").getAsLong() * 100 + cur));
        action.addProperty("caseuserid", String.valueOf(c.member.userid));
        action.addProperty("alarmusers", "");
        JsonObject record = new JsonObject();
        if (handled) {
            record.addProperty("attitude", last.get("attitude").getAsInt());
            record.addProperty("remark", last.get("remark").getAsString());
            record.addProperty("returnstep", "");
            record.addProperty("returntype", 1);
            record.addProperty("alarmway", 1);
        }
        action.addProperty("recordinfo", handled ? record.toString() : "");
        action.addProperty("buttonname", mine ? "办理" : "");
        JsonArray steps = new JsonArray();
        for (int i = 0; i < cur; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("nodeid", node(k, i).get("nodeid").getAsString());
            o.addProperty("name", node(k, i).get("name").getAsString());
            steps.add(o);
        }
        JsonObject ret = new JsonObject();
        ret.addProperty("nodeid", n.get("nodeid").getAsString());
        ret.addProperty("step", steps.toString());
        JsonArray rets = new JsonArray();
        rets.add(ret);
        JsonObject data = new JsonObject();
        data.addProperty("actioninfo", action.toString());
        data.addProperty("opstate", mine ? "1" : "0");
        data.addProperty("option", "");
        // the node's step actions and pass rules [{stepactionid, name}], [{pass, name}], as its flow gives them
        data.addProperty("pass", n.has("pass") ? n.getAsJsonArray("pass").toString() : "[]");
        data.addProperty("return_option", rets.toString());
        data.addProperty("situation", isNew ? "[]" : k.getAsJsonArray("history").toString());
        data.addProperty("situationurl", "");
        data.addProperty("stepaction", n.has("stepaction") ? n.getAsJsonArray("stepaction").toString() : "[]");
        data.addProperty("uploadurl", "");
        return OaReply.success(data);
    }

    /** The node's undertakers as the client's UnderTaker list; a single one comes selected. */
    private JsonArray undertakerList(EnterpriseApi.Caller c, JsonObject n) {
        JsonArray out = new JsonArray();
        JsonArray us = n.getAsJsonArray("undertakers");
        for (JsonElement u : us) {
            oa.OaStore.Member m = server.store().member(c.enterprise, u.getAsLong());
            if (m == null) {
                continue;
            }
            oa.OaStore.Department d = server.store().department(c.enterprise, m.deptid);
            oa.OaStore.Position p = server.store().position(c.enterprise, m.posnid);
            JsonObject o = new JsonObject();
            o.addProperty("u", String.valueOf(m.userid));
            o.addProperty("d", String.valueOf(m.deptid));
            o.addProperty("p", String.valueOf(m.posnid));
            o.addProperty("udp", m.userid + "_" + m.deptid + "_" + m.posnid);
            o.addProperty("uname", m.profname);
            o.addProperty("dname", d == null ? "" : d.deptname);
            o.addProperty("pname", p == null ? "" : p.posnname);
            o.addProperty("logo", m.logo);
            o.addProperty("select", us.size() == 1 ? 1 : 0);
            out.add(o);
        }
        return out;
    }

    /** getcaseparam: the step being handled and the next node with its undertakers (the client chooses among them). */
    private OaReply caseParam(OaRequest r, EnterpriseApi.Caller c) throws Exception {
        boolean isNew = r.longParam("caseid", 0) <= 0;
        JsonObject k = isNew ? flow(r) : caseOf(r);
        int cur = isNew ? 0 : k.get("current").getAsInt();
        if (cur < 0 || cur >= k.getAsJsonArray("nodes").size()) {
            return OaReply.failure("流程已结束");
        }
        JsonObject data = new JsonObject();
        JsonObject first = new JsonObject();
        first.addProperty("nodeid", node(k, cur).get("nodeid").getAsLong());
        first.addProperty("name", node(k, cur).get("name").getAsString());
        // the node's type as its flow seeds it: 1 fixed, 3 free (a new case may add a step after it)
        first.addProperty("nodetype", node(k, cur).has("nodetype") ? node(k, cur).get("nodetype").getAsInt() : 1);
        first.addProperty("alarmusers", "");
        data.addProperty("firstnode", first.toString());
        JsonArray next = new JsonArray();
        // the nodes the current one names in "next" (parallel steps), else the one after it
        List<Integer> following = new ArrayList<Integer>();
        if (node(k, cur).has("next")) {
            for (JsonElement e : node(k, cur).getAsJsonArray("next")) {
                following.add(nodeIndex(k, e.getAsString()));
            }
        } else if (cur + 1 < k.getAsJsonArray("nodes").size()) {
            following.add(cur + 1);
        }
        for (int i : following) {
            JsonObject n = node(k, i);
            JsonObject tag = new JsonObject();
            tag.addProperty("nodeid", n.get("nodeid").getAsString());
            tag.addProperty("name", n.get("name").getAsString());
            tag.addProperty("select_tag", 1);
            tag.addProperty("change_tag", 1);
            tag.addProperty("choicenum", 0);
            tag.addProperty("turn", 0);
            tag.addProperty("undertakers", undertakerList(c, n).toString());
            next.add(tag);
        }
        data.addProperty("nextnodeuserlist", next.toString());
        data.addProperty("caneditlist", "[]");
        data.addProperty("condition_flag", 0);
        data.addProperty("limitdata", next.size() > 0 && node(k, cur + 1).has("limit") ? limitData(k, cur + 1) : "");
        JsonObject opinion = new JsonObject();
        opinion.addProperty("display", opinions.size() > 0 ? 1 : 0);
        opinion.addProperty("default", "");
        data.addProperty("opinion", opinion.toString());
        data.addProperty("switchlist", "");
        return OaReply.success(data);
    }

    /** The time limits of the nodes from the next one on, switched off until the handler turns them on: LimitData {open, all, list}. */
    private static String limitData(JsonObject k, int from) {
        JsonArray list = new JsonArray();
        for (int i = from; i < k.getAsJsonArray("nodes").size(); i++) {
            JsonObject n = node(k, i);
            if (!n.has("limit")) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("name", n.get("name").getAsString());
            item.addProperty("nodeid", n.get("nodeid").getAsString());
            item.addProperty("deadlinelimit", n.getAsJsonObject("limit").get("deadline").getAsString());
            item.addProperty("remindtimelimit", n.getAsJsonObject("limit").get("remind").getAsString());
            item.addProperty("select", 1);
            list.add(item);
        }
        JsonObject limit = new JsonObject();
        limit.addProperty("open", 0);
        limit.addProperty("all", 1);
        limit.add("list", list);
        return limit.toString();
    }

    /**
     * Hands the case on from its current node: attitude 1 to the node next_select_turn names (else the next one),
     * whose undertakers become the candidates chosen (u_d_p), or to the free step (free_node) added after it;
     * attitude 2 back to returnstep, or ends the case
     * rejected. The step goes to the history, with its signature, attachments and the time limit set for the next node.
     */
    private void handOn(JsonObject k, EnterpriseApi.Caller c, JsonObject wf, String host) {
        int cur = k.get("current").getAsInt();
        int attitude = wf.has("attitude") && !wf.get("attitude").getAsString().isEmpty() ? wf.get("attitude").getAsInt() : 1;
        JsonObject h = new JsonObject();
        h.addProperty("caseid", k.get("caseid").getAsLong());
        h.addProperty("casenodeid", k.get("caseid").getAsLong() * 100 + cur);
        h.addProperty("nodeid", node(k, cur).get("nodeid").getAsString());
        h.addProperty("nodename", node(k, cur).get("name").getAsString());
        h.addProperty("approvaltype", 1);
        h.addProperty("undertaker", String.valueOf(c.member.userid));
        h.addProperty("undertakername", c.member.profname);
        h.addProperty("userid", String.valueOf(c.member.userid));
        h.addProperty("attitude", attitude);
        h.addProperty("attitudetxt", cur == 0 ? "提交" : attitude == 2 ? "不同意" : "同意");
        h.addProperty("remark", wf.has("remark") ? wf.get("remark").getAsString() : "");
        // the ids of the step's uploaded hand signature and attachments, and what the history rows show of them: the signature
        // image and the attachments [{attachmentid, filename, filetype, filesize, filepath, downloadurl}] of the upload area's files
        String sign = wf.has("signpath") ? wf.get("signpath").getAsString() : "";
        String att = wf.has("attid") ? wf.get("attid").getAsString() : "";
        h.addProperty("signpath", sign);
        h.addProperty("attid", att);
        h.addProperty("signimg", sign.isEmpty() ? "" : download(host, sign));
        JsonArray atts = new JsonArray();
        for (String id : att.split(",")) {
            if (!id.trim().isEmpty()) {
                long attachmentId = Long.parseLong(id.trim());
                JsonObject a = new JsonObject();
                a.addProperty("attachmentid", attachmentId);
                oa.components.ComponentsApi.StoredFile f = server.store().files.get(attachmentId);
                if (f != null) {
                    a.addProperty("filename", f.filename);
                    a.addProperty("filetype", f.filetype);
                    a.addProperty("filesize", f.data.size());
                }
                a.addProperty("filepath", download(host, id.trim()));
                a.addProperty("downloadurl", download(host, id.trim()));
                atts.add(a);
            }
        }
        h.addProperty("att", atts.size() == 0 ? "" : atts.toString());
        h.addProperty("node_limit_turn", wf.has("node_limit_turn") ? wf.get("node_limit_turn").getAsString() : "");
        h.addProperty("uptime", String.valueOf(System.currentTimeMillis() / 1000));
        k.getAsJsonArray("history").add(h);
        int to;
        if (attitude == 2) {
            String step = wf.has("returnstep") ? wf.get("returnstep").getAsString() : "";
            to = nodeIndex(k, step);
        } else {
            to = cur + 1;
            String free = wf.has("free_node") ? wf.get("free_node").getAsString() : "";
            if (!free.isEmpty()) { // a free step added here (AddFreeFlow): a node after this one, the case goes to it
                JsonObject fn = JsonParser.parseString(free).getAsJsonObject();
                JsonObject n = new JsonObject();
                n.addProperty("nodeid", nextId++);
                n.addProperty("name", fn.get("free_name").getAsString());
                n.addProperty("nodetype", fn.get("free_nodetype").getAsInt());
                n.add("stepaction", chosen(node(k, cur).getAsJsonArray("stepaction"), "stepactionid", fn.get("free_stepactionid").getAsString()));
                n.add("pass", chosen(node(k, cur).getAsJsonArray("pass"), "pass", fn.get("free_pass").getAsString()));
                JsonArray us = new JsonArray();
                for (String u : pickedUsers(fn.get("mobi_free_undertaker").getAsString())) {
                    us.add(Long.parseLong(u));
                }
                n.add("undertakers", us);
                JsonArray nodes = new JsonArray();
                for (int i = 0; i < k.getAsJsonArray("nodes").size(); i++) {
                    nodes.add(node(k, i));
                    if (i == cur) {
                        nodes.add(n);
                    }
                }
                k.add("nodes", nodes);
            }
            String turn = wf.has("next_select_turn") ? wf.get("next_select_turn").getAsString() : "";
            JsonArray sel = turn.isEmpty() ? new JsonArray() : JsonParser.parseString(turn).getAsJsonArray();
            if (sel.size() > 0) {
                JsonObject s = sel.get(0).getAsJsonObject();
                to = nodeIndex(k, s.get("nodeid").getAsString());
                String cand = s.has("candidates") ? s.get("candidates").getAsString() : "";
                if (to >= 0 && !cand.isEmpty()) {
                    JsonArray us = new JsonArray();
                    for (String udp : cand.split(",")) {
                        us.add(Long.parseLong(udp.split("_")[0]));
                    }
                    node(k, to).add("undertakers", us);
                }
            }
        }
        k.addProperty("current", to);
    }

    /** The user ids of the member picker's value: {"user":[{"u":"5002,5003","d":...,"p":...}]}. */
    private static List<String> pickedUsers(String value) {
        List<String> ids = new ArrayList<String>();
        for (JsonElement e : JsonParser.parseString(value).getAsJsonObject().getAsJsonArray("user")) {
            for (String u : e.getAsJsonObject().get("u").getAsString().split(",")) {
                ids.add(u.trim());
            }
        }
        return ids;
    }

    /** The option of the node's list (stepaction or pass) whose field is the value sent, as a list of one. */
    private static JsonArray chosen(JsonArray options, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : options) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                out.add(e);
            }
        }
        return out;
    }

    /** The upload area's download address of an uploaded file, on the host the client called. */
    private static String download(String host, String attid) {
        return "http://" + host + "/mobile/upload/api/download?attid=" + attid;
    }

    /** apisubmitcasedata: only an undertaker of the current node may hand the case on. */
    private OaReply submitCase(OaRequest r, EnterpriseApi.Caller c) throws Exception {
        JsonObject k = caseOf(r);
        int cur = k.get("current").getAsInt();
        if (cur < 0 || cur >= k.getAsJsonArray("nodes").size() || !undertakes(node(k, cur), c.member.userid)) {
            return OaReply.failure("您不是当前步骤的办理人");
        }
        JsonObject wf = new JsonObject();
        for (Map.Entry<String, String> e : r.params().entrySet()) {
            wf.addProperty(e.getKey(), e.getValue());
        }
        handOn(k, c, wf, r.host());
        return OaReply.success(new JsonObject(), "办理成功");
    }

    /** save with wfdata (savetype 1101): a new record and a new case of its flow, handed on from the first node. */
    private OaReply startCase(OaRequest r, EnterpriseApi.Caller c) throws Exception {
        JsonObject wf = JsonParser.parseString(r.param("wfdata")).getAsJsonObject();
        JsonObject form = r.param("formdata").isEmpty() ? new JsonObject() : JsonParser.parseString(r.param("formdata")).getAsJsonObject();
        JsonObject f = null;
        for (JsonElement e : flows) {
            JsonObject x = e.getAsJsonObject();
            if (x.get("wfversionid").getAsString().equals(wf.get("wfversionid").getAsString())
                    || x.get("formid").getAsString().equals(wf.get("formid").getAsString())) {
                f = x;
            }
        }
        if (f == null) {
            return OaReply.failure("流程不存在");
        }
        long objid = nextId++;
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, JsonElement> e : form.entrySet()) {
            fields.addProperty(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        }
        JsonObject rec = new JsonObject();
        rec.addProperty("moduleid", f.get("moduleid").getAsLong());
        rec.addProperty("formid", f.get("formid").getAsLong());
        rec.addProperty("savetype", r.param("savetype"));
        rec.addProperty("userid", c.member.userid);
        rec.add("fields", fields);
        records.put(objid, rec);
        JsonObject k = new JsonObject();
        long caseid = nextId++;
        k.addProperty("caseid", caseid);
        k.addProperty("moduleid", f.get("moduleid").getAsLong());
        k.addProperty("formid", f.get("formid").getAsLong());
        k.addProperty("objid", objid);
        k.addProperty("wfversionid", f.get("wfversionid").getAsLong());
        k.addProperty("applicant", c.member.userid);
        k.add("nodes", f.getAsJsonArray("nodes").deepCopy());
        k.addProperty("current", 0);
        k.add("history", new JsonArray());
        cases.put(caseid, k);
        handOn(k, c, wf, r.host());
        JsonObject data = new JsonObject();
        data.addProperty("id", objid);
        data.addProperty("caseid", caseid);
        return OaReply.success(data, "提交成功");
    }

    /** the case the tests look at */
    public synchronized JsonObject caseById(long caseid) {
        return cases.get(caseid);
    }

    /** how many comments the object has on the server */
    public synchronized int commentCount(long moduleid, long objid) {
        int n = 0;
        for (JsonObject o : comments) {
            if (o.get("moduleid").getAsLong() == moduleid && o.get("objid").getAsLong() == objid) {
                n++;
            }
        }
        return n;
    }

    /** the co-approvers invited to the case */
    public synchronized JsonArray invited(long caseid) {
        JsonObject k = cases.get(caseid);
        return k.has("invited") ? k.getAsJsonArray("invited") : new JsonArray();
    }

    /** the cases started from the client, in order */
    public synchronized List<JsonObject> cases() {
        return new ArrayList<JsonObject>(cases.values());
    }

    /** apigetsituation: the case's history (of one node when nodetagid is given), one page. */
    private OaReply situation(OaRequest r, EnterpriseApi.Caller c) throws Exception {
        JsonArray all = new JsonArray();
        for (JsonElement e : caseOf(r).getAsJsonArray("history")) {
            if (r.param("nodetagid").isEmpty() || e.getAsJsonObject().get("casenodeid").getAsString().equals(r.param("nodetagid"))) {
                all.add(e);
            }
        }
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
        k.addProperty("current", nodeIndex(k, last.get("nodeid").getAsString()));
        return OaReply.success(new JsonObject(), "撤回成功");
    }

    /** invitecase (op invite|cancel; cancel without inviteer revokes all) adds or removes co-approvers of the current node; invitecheck lists them. */
    private OaReply invite(OaRequest r, EnterpriseApi.Caller c) throws Exception {
        JsonObject k = caseOf(r);
        if (!k.has("invited")) {
            k.add("invited", new JsonArray());
        }
        JsonArray invited = k.getAsJsonArray("invited");
        if (r.path().endsWith("invitecase")) {
            List<String> users = new ArrayList<String>();
            String inviteer = r.param("inviteer").trim();
            if (inviteer.startsWith("{")) {
                users.addAll(pickedUsers(inviteer));
            } else {
                users.addAll(java.util.Arrays.asList(inviteer.split(",")));
            }
            if ("cancel".equals(r.param("op")) && inviteer.isEmpty()) { // 全部撤销
                invited = new JsonArray();
                k.add("invited", invited);
            }
            for (String u : users) {
                if (u.trim().isEmpty()) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("userid", u.trim());
                o.addProperty("invitetype", r.param("invitetype"));
                for (int i = invited.size() - 1; i >= 0; i--) {
                    if (invited.get(i).getAsJsonObject().get("userid").getAsString().equals(u.trim())) {
                        invited.remove(i);
                    }
                }
                if (!"cancel".equals(r.param("op"))) {
                    invited.add(o);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", invited);
        data.addProperty("remark", r.param("remark"));
        return OaReply.success(data, "cancel".equals(r.param("op")) ? "已撤销邀请" : "邀请成功");
    }

    /** apigetdatalist (preset opinions): one page of the opinion texts. */
    private OaReply opinions(OaRequest r, EnterpriseApi.Caller c) {
        int size = Math.max(1, r.intParam("pagesize", 20));
        int from = (Math.max(1, r.intParam("pageindex", 1)) - 1) * size;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(opinions.size(), from + size); i++) {
            list.add(opinions.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", opinions.size());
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
        o.addProperty("crtime", System.currentTimeMillis() / 1000);
        o.addProperty("uptime", System.currentTimeMillis() / 1000);
        o.addProperty("state", 2005); // posted (the client's AppData.Status.POST_DONE)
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
            o.addProperty("entid", c.enterprise.entid);
        }
    }
}
