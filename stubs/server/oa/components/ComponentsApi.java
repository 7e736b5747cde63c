/*
 * Stand-in for the enterprise services the shared pickers and attachment screens call: the
 * data-source picker's form, report and data lists and a record's location (listdata), added categories and venues
 * (engine), usual member groups (datasource), and the block-wise file upload (getuploadurl,
 * checkhashcode, addhashcode, upload) with the download of what was uploaded; on the user centre,
 * the device authorisation of /user/sys_ajax (auth_phone, add_auth_phone_apply).
 * Seeded from components.json beside this file (or -Doa.stub.components); what the client sends
 * is kept here.
 */
package oa.components;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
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

public final class ComponentsApi {
    /** rows of a data list per page */
    public static final int PAGE_SIZE = 10;
    private static final String DOWNLOAD_PATH = "/mobile/upload/api/download";

    private final OaStubServer server;
    private final JsonArray modules;
    private final JsonArray reports;
    /** data records shown by apigetdatashow: {formid, id, title, address{lat, lng, addr}} */
    private final JsonArray records;
    /** added categories: {itemname, formid, paramname, parentid}, in the store, where the forms' option list reads them */
    public final List<JsonObject> categories;
    /** added venues (the store's) */
    public final List<JsonObject> venues;
    /** usual groups by groupid: {groupid, name, member} */
    public final Map<Long, JsonObject> groups = new LinkedHashMap<Long, JsonObject>();
    /** files by attachment id */
    public final Map<Long, StoredFile> files;
    /** uploads in progress by hashcode */
    private final Map<String, StoredFile> uploads = new LinkedHashMap<String, StoredFile>();
    /** authorised device by puserid */
    public final Map<Long, String> authorisedDevices = new LinkedHashMap<Long, String>();
    /** device change applications: {puserid, deviceid, phone_type, remark} */
    public final List<JsonObject> deviceApplications = new ArrayList<JsonObject>();
    private long nextId = 20001;

    /** One uploaded (or seeded) file. */
    public static final class StoredFile {
        public long attachmentid;
        public String filename = "";
        public String filetype = "";
        public int blocks;
        /** blocks received in order */
        public int ready;
        public final ByteArrayOutputStream data = new ByteArrayOutputStream();
    }

    public ComponentsApi(OaStubServer server) throws IOException {
        this.server = server;
        categories = server.store().categories;
        venues = server.store().venues;
        files = server.store().files;
        String path = System.getProperty("oa.stub.components", "stubs/server/oa/components/components.json");
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(new File(path).toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        modules = seed.getAsJsonArray("modules");
        reports = seed.getAsJsonArray("reports");
        records = seed.getAsJsonArray("records");
        for (JsonElement e : seed.getAsJsonArray("attachments")) {
            JsonObject a = e.getAsJsonObject();
            StoredFile f = new StoredFile();
            f.attachmentid = a.get("attachmentid").getAsLong();
            f.filename = a.get("filename").getAsString();
            byte[] bytes = a.get("text").getAsString().getBytes(StandardCharsets.UTF_8);
            f.data.write(bytes, 0, bytes.length);
            f.blocks = 1;
            f.ready = 1;
            files.put(f.attachmentid, f);
        }
    }

    public void register() {
        server.routeEnterprise("/mobile/listdata/api/apigetformlist", r -> call(r, this::formList));
        server.routeEnterprise("/mobile/listdata/api/apigetreportlist", r -> call(r, this::reportList));
        server.routeEnterprise("/mobile/listdata/api/apigetdatalist", r -> call(r, this::dataList));
        server.routeEnterprise("/mobile/listdata/api/apigetdatashow", r -> call(r, this::dataShow));
        server.routeEnterprise("/mobile/engine/api/apiadddatasource", r -> call(r, this::addCategory));
        server.routeEnterprise("/mobile/engine/api/addvenue", r -> call(r, this::addVenue));
        server.routeEnterprise("/mobile/datasource/api/apigetgrouplist", r -> call(r, this::groupList));
        server.routeEnterprise("/mobile/datasource/api/apisavegroup", r -> call(r, this::saveGroup));
        server.routeEnterprise("/mobile/datasource/api/apideletegroup", r -> call(r, this::deleteGroup));
        server.routeEnterprise("/mobile/upload/api/getuploadurl", r -> call(r, this::uploadUrl));
        server.routeEnterprise("/mobile/upload/api/checkhashcode", r -> call(r, this::checkHashcode));
        server.routeEnterprise("/mobile/upload/api/addhashcode", r -> call(r, this::addHashcode));
        server.routeEnterprise("/mobile/upload/api/upload", r -> call(r, this::upload));
        server.routeEnterprise(DOWNLOAD_PATH, this::download);
        for (String host : server.store().userCentreHosts()) {
            server.route(host, "/user/sys_ajax", this::sysAjax);
        }
    }

    private OaReply call(OaRequest r, EnterpriseApi.Route route) throws Exception {
        return EnterpriseApi.call(server.store(), this, r, route);
    }

    private static JsonObject list(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", list.size());
        return data;
    }

    /** apigetformlist: modules, each with its form types (and their forms) as JSON text. */
    private OaReply formList(OaRequest r, EnterpriseApi.Caller c) {
        JsonArray out = new JsonArray();
        for (JsonElement e : modules) {
            JsonObject m = e.getAsJsonObject();
            JsonArray types = new JsonArray();
            for (JsonElement t : m.getAsJsonArray("formtypes")) {
                JsonObject type = new JsonObject();
                type.addProperty("formtypeid", t.getAsJsonObject().get("formtypeid").getAsLong());
                type.addProperty("name", t.getAsJsonObject().get("name").getAsString());
                type.addProperty("formlist", t.getAsJsonObject().getAsJsonArray("forms").toString());
                types.add(type);
            }
            JsonObject o = new JsonObject();
            o.addProperty("moduleid", m.get("moduleid").getAsLong());
            o.addProperty("name", m.get("name").getAsString());
            o.addProperty("formtypelist", types.toString());
            out.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("modulelist", out);
        return OaReply.success(data);
    }

    /** apigetreportlist: the reports over one form. */
    private OaReply reportList(OaRequest r, EnterpriseApi.Caller c) {
        long formid = r.longParam("formid", 0);
        JsonArray out = new JsonArray();
        for (JsonElement e : reports) {
            JsonObject rep = e.getAsJsonObject();
            if (rep.get("formid").getAsLong() == formid) {
                JsonObject o = new JsonObject();
                o.addProperty("reportid", rep.get("reportid").getAsLong());
                o.addProperty("reportname", rep.get("reportname").getAsString());
                out.add(o);
            }
        }
        return OaReply.success(list(out));
    }

    /** apigetdatalist: one page (1-based) of a report's rows whose title holds the keyword. */
    private OaReply dataList(OaRequest r, EnterpriseApi.Caller c) {
        long reportid = r.longParam("reportid", 0);
        int page = Math.max(1, r.intParam("page", 1));
        String keyword = r.param("keyword");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : reports) {
            JsonObject rep = e.getAsJsonObject();
            if (rep.get("reportid").getAsLong() != reportid) {
                continue;
            }
            JsonArray titles = rep.getAsJsonArray("rows");
            for (int i = 0; i < titles.size(); i++) {
                String title = titles.get(i).getAsString();
                if (keyword.isEmpty() || title.contains(keyword)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", reportid * 1000 + i + 1);
                    row.addProperty("formtitle", title);
                    rows.add(row);
                }
            }
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
            out.add(rows.get(i));
        }
        JsonObject data = list(out);
        data.addProperty("total", rows.size());
        return OaReply.success(data);
    }

    /** apigetdatashow: one record of a form (formid, id), with its address and location. */
    private OaReply dataShow(OaRequest r, EnterpriseApi.Caller c) {
        long formid = r.longParam("formid", 0);
        long id = r.longParam("id", 0);
        for (JsonElement e : records) {
            JsonObject rec = e.getAsJsonObject();
            if (rec.get("formid").getAsLong() == formid && rec.get("id").getAsLong() == id) {
                JsonObject o = rec.deepCopy();
                o.addProperty("itemname", r.param("itemname"));
                return OaReply.success(o);
            }
        }
        return OaReply.failure("数据不存在");
    }

    /** apiadddatasource: a new option (paramname) under parentid of a form item; names are unique there. */
    private OaReply addCategory(OaRequest r, EnterpriseApi.Caller c) {
        String name = r.param("paramname").trim();
        if (name.isEmpty()) {
            return OaReply.failure("分类名称不能为空");
        }
        for (JsonObject o : categories) {
            if (o.get("itemname").getAsString().equals(r.param("itemname"))
                    && o.get("formid").getAsString().equals(r.param("formid"))
                    && o.get("parentid").getAsString().equals(r.param("parentid"))
                    && o.get("paramname").getAsString().equals(name)) {
                return OaReply.failure("分类已存在");
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("paramid", nextId++);
        o.addProperty("itemname", r.param("itemname"));
        o.addProperty("formid", r.param("formid"));
        o.addProperty("parentid", r.param("parentid"));
        o.addProperty("paramname", name);
        categories.add(o);
        return OaReply.success(o, "添加成功");
    }

    /** addvenue: a new meeting place (title, phone). */
    private OaReply addVenue(OaRequest r, EnterpriseApi.Caller c) {
        String title = r.param("title").trim();
        if (title.isEmpty()) {
            return OaReply.failure("会议室名称不能为空");
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", nextId++);
        o.addProperty("title", title);
        o.addProperty("phone", r.param("phone"));
        o.addProperty("remark", "");
        o.addProperty("sort", venues.size() + 1);
        o.addProperty("entid", c.enterprise.entid);
        o.addProperty("userid", c.member.userid);
        venues.add(o);
        return OaReply.success(o, "添加成功");
    }

    private OaReply groupList(OaRequest r, EnterpriseApi.Caller c) {
        JsonArray out = new JsonArray();
        for (JsonObject g : groups.values()) {
            out.add(g);
        }
        return OaReply.success(list(out));
    }

    /** apisavegroup: a new group, or the named one (groupid) replaced. */
    private OaReply saveGroup(OaRequest r, EnterpriseApi.Caller c) {
        String name = r.param("name").trim();
        if (name.isEmpty()) {
            return OaReply.failure("组名不能为空");
        }
        long groupid = r.longParam("groupid", 0);
        if (!groups.containsKey(groupid)) {
            groupid = nextId++;
        }
        JsonObject g = new JsonObject();
        g.addProperty("groupid", groupid);
        g.addProperty("name", name);
        g.addProperty("member", r.param("members"));
        groups.put(groupid, g);
        return OaReply.success(g, "保存成功");
    }

    private OaReply deleteGroup(OaRequest r, EnterpriseApi.Caller c) {
        if (groups.remove(r.longParam("groupid", 0)) == null) {
            return OaReply.failure("常用组不存在");
        }
        return OaReply.success(new JsonObject(), "删除成功");
    }

    /** getuploadurl: the enterprise's upload address. */
    private OaReply uploadUrl(OaRequest r, EnterpriseApi.Caller c) {
        return OaReply.success(c.enterprise.uploadurl);
    }

    private JsonObject state(StoredFile f, String action) {
        JsonObject o = new JsonObject();
        o.addProperty("action", action);
        o.addProperty("blocks", f.blocks);
        o.addProperty("ready", f.ready);
        o.addProperty("handle", f.data.size());
        return o;
    }

    private JsonObject finished(OaRequest r, StoredFile f) {
        JsonObject o = new JsonObject();
        o.addProperty("action", "finish");
        o.addProperty("ready", 0);
        o.addProperty("blocks", f.blocks);
        o.addProperty("attachmentid", f.attachmentid);
        o.addProperty("fid", f.attachmentid);
        o.addProperty("filename", f.filename);
        o.addProperty("filetype", f.filetype);
        o.addProperty("filesize", f.data.size());
        o.addProperty("filepath", "http://" + r.host() + DOWNLOAD_PATH + "?attid=" + f.attachmentid);
        return o;
    }

    /** checkhashcode: unknown -> add; partly sent -> continue from the blocks held; done -> finish. */
    private OaReply checkHashcode(OaRequest r, EnterpriseApi.Caller c) {
        StoredFile f = uploads.get(r.param("hashcode"));
        if (f == null) {
            JsonObject o = new JsonObject();
            o.addProperty("action", "add");
            return OaReply.success(o);
        }
        return OaReply.success(f.ready >= f.blocks ? finished(r, f) : state(f, "continue"));
    }

    /** addhashcode: registers a file of the given number of blocks. */
    private OaReply addHashcode(OaRequest r, EnterpriseApi.Caller c) {
        int blocks = r.intParam("blocks", 0);
        if (blocks <= 0 || r.param("hashcode").isEmpty()) {
            return OaReply.failure("参数错误");
        }
        StoredFile f = new StoredFile();
        f.attachmentid = nextId++;
        f.filename = r.param("filename");
        f.filetype = r.param("filetype");
        f.blocks = blocks;
        uploads.put(r.param("hashcode"), f);
        JsonObject o = state(f, "continue");
        o.addProperty("fid", f.attachmentid);
        return OaReply.success(o);
    }

    /** upload (multipart): block blockno of the file; only the next block in order is kept. */
    private OaReply upload(OaRequest r, EnterpriseApi.Caller c) {
        StoredFile f = uploads.get(r.param("hashcode"));
        if (f == null) {
            return OaReply.failure("文件未登记");
        }
        OaRequest.Part part = null;
        for (OaRequest.Part p : r.multipart().values()) {
            if (p.filename != null) {
                part = p;
            }
        }
        if (part != null && r.intParam("blockno", 0) == f.ready + 1) {
            f.data.write(part.data, 0, part.data.length);
            f.ready++;
        }
        if (f.ready >= f.blocks) {
            files.put(f.attachmentid, f);
            return OaReply.success(finished(r, f));
        }
        return OaReply.success(state(f, "continue"));
    }

    /**
     * /user/sys_ajax: auth_phone makes the calling device the user's authorised phone unless
     * another one is; add_auth_phone_apply files a request to change it; other actions are the user centre's.
     */
    private synchronized OaReply sysAjax(OaRequest r) throws OaRequest.BadRequest {
        if (!"auth_phone".equals(r.param("action")) && !"add_auth_phone_apply".equals(r.param("action"))) {
            return new oa.usercentre.UserCentreApi(server).sysAjax(r);
        }
        oa.OaStore.Session session = server.store().session(r.param("authcode"));
        if (session == null) {
            return EnterpriseApi.notLoggedIn();
        }
        String device = r.param("deviceid");
        if (device.isEmpty()) {
            return OaReply.failure("缺少设备号");
        }
        String current = authorisedDevices.get(session.puserid);
        if ("auth_phone".equals(r.param("action"))) {
            if (current != null && !current.equals(device)) {
                return OaReply.failure("您的账号已认证其他手机，请申请变更");
            }
            authorisedDevices.put(session.puserid, device);
            return OaReply.success(new JsonObject(), "手机认证成功");
        }
        if ("add_auth_phone_apply".equals(r.param("action"))) {
            JsonObject o = new JsonObject();
            o.addProperty("puserid", session.puserid);
            o.addProperty("deviceid", device);
            o.addProperty("phone_type", r.param("phone_type"));
            o.addProperty("remark", r.param("remark"));
            deviceApplications.add(o);
            return OaReply.success(new JsonObject(), "申请已提交，请等待审核");
        }
        return OaReply.failure("不支持的操作");
    }

    /** GET download?attid=: the file's bytes. */
    private OaReply download(OaRequest r) {
        StoredFile f;
        synchronized (this) {
            f = files.get(r.longParam("attid", -1));
        }
        if (f == null) {
            return OaReply.raw(404, "text/plain; charset=utf-8", new byte[0]);
        }
        return OaReply.raw(200, "application/octet-stream", f.data.toByteArray());
    }
}
