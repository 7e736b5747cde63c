/*
 * Stand-in for an enterprise's location API: GPS check-ins (apiadd, apigetlist, apidetail,
 * apiedit; a check-in's photo, sent through the upload area, is listed in attlist), the site
 * posting of the site-posting service (apipostsite) and the track points of the track service
 * (apisavegps). Check-ins, posted sites and track points are kept in memory per
 * server, answered for the calling member only.
 */
package oa.locate;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import oa.OaReply;
import oa.OaRequest;
import oa.OaStubServer;
import oa.ent.EnterpriseApi;

public final class LocateApi {

    /** One check-in (or posted site) as the client's LocationInfo reads it. */
    public static final class CheckIn {
        public long locaid;
        public long entid;
        public long userid;
        public double lat;
        public double lng;
        public String addr = "";
        public String remark = "";
        public String attid = "";
        public long crtime;
        public int type;
        public String reladata = "";

        JsonObject json() {
            JsonObject o = new JsonObject();
            o.addProperty("locaid", locaid);
            o.addProperty("userid", userid);
            o.addProperty("lat", lat);
            o.addProperty("lng", lng);
            o.addProperty("addr", addr);
            o.addProperty("remark", remark);
            o.addProperty("attid", attid);
            o.addProperty("crtime", crtime);
            o.addProperty("state", 1);
            o.addProperty("distance", "");
            o.addProperty("tdifference", "");
            o.addProperty("reladata", reladata);
            return o;
        }
    }

    private final OaStubServer server;
    private final List<CheckIn> checkIns = new ArrayList<CheckIn>();
    private final List<String> trackPoints = new ArrayList<String>();
    private final List<String> sites = new ArrayList<String>();
    private long nextId = 1;

    public LocateApi(OaStubServer server) {
        this.server = server;
    }

    public void register() {
        server.routeEnterprise("/mobile/locate/api/apiadd", this::add);
        server.routeEnterprise("/mobile/locate/api/apigetlist", this::list);
        server.routeEnterprise("/mobile/locate/api/apidetail", this::detail);
        server.routeEnterprise("/mobile/locate/api/apiedit", this::edit);
        server.routeEnterprise("/mobile/m96685493600651804/api/apipostsite", this::postSite);
        server.routeEnterprise("/mobile/m96819672808165220/api/apisavegps", this::saveGps);
    }

    public synchronized List<CheckIn> checkIns() {
        return new ArrayList<CheckIn>(checkIns);
    }

    /** The posted sites as "userid:objid:lat:lng:addr:remark", oldest first. */
    public synchronized List<String> sites() {
        return new ArrayList<String>(sites);
    }

    public synchronized List<String> trackPoints() {
        return new ArrayList<String>(trackPoints);
    }

    /** apiadd: lat, lng, addr, remark, attid, type [, moduleid, objid, formid] -> the check-in and its attachments. */
    private synchronized OaReply add(OaRequest req) throws OaRequest.BadRequest {
        EnterpriseApi.Caller caller = EnterpriseApi.caller(server.store(), req);
        if (caller == null) {
            return EnterpriseApi.notLoggedIn();
        }
        double lat = parse(req.required("lat"));
        double lng = parse(req.required("lng"));
        if (lat == 0 || lng == 0 || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
            return OaReply.failure("定位信息无效");
        }
        CheckIn c = new CheckIn();
        c.locaid = nextId++;
        c.entid = caller.enterprise.entid;
        c.userid = caller.member.userid;
        c.lat = lat;
        c.lng = lng;
        c.addr = req.param("addr");
        c.remark = req.param("remark");
        c.attid = req.param("attid");
        c.type = req.intParam("type", 0);
        c.crtime = System.currentTimeMillis() / 1000;
        if (req.has("moduleid")) {
            c.reladata = req.param("moduleid") + ":" + req.param("objid") + ":" + req.param("formid");
        }
        checkIns.add(c);
        JsonObject data = c.json();
        data.add("att", attachments(c, req.host(), new JsonArray()));
        return OaReply.success(data, "签到成功");
    }

    /** apigetlist: pageindex, pagesize -> {list: the caller's check-ins newest first, attlist, total}. */
    private synchronized OaReply list(OaRequest req) {
        EnterpriseApi.Caller caller = EnterpriseApi.caller(server.store(), req);
        if (caller == null) {
            return EnterpriseApi.notLoggedIn();
        }
        int pageIndex = Math.max(1, req.intParam("pageindex", 1));
        int pageSize = Math.max(1, req.intParam("pagesize", 20));
        List<CheckIn> mine = new ArrayList<CheckIn>();
        for (int i = checkIns.size() - 1; i >= 0; i--) {
            CheckIn c = checkIns.get(i);
            if (c.entid == caller.enterprise.entid && c.userid == caller.member.userid) {
                mine.add(c);
            }
        }
        JsonArray list = new JsonArray();
        JsonArray attlist = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < Math.min(mine.size(), pageIndex * pageSize); i++) {
            list.add(mine.get(i).json());
            attachments(mine.get(i), req.host(), attlist);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("attlist", attlist);
        data.addProperty("total", mine.size());
        return OaReply.success(data);
    }

    /** apidetail: objid -> one check-in of the caller's enterprise. */
    private synchronized OaReply detail(OaRequest req) {
        EnterpriseApi.Caller caller = EnterpriseApi.caller(server.store(), req);
        if (caller == null) {
            return EnterpriseApi.notLoggedIn();
        }
        CheckIn c = find(caller, req.longParam("objid", 0));
        return c == null ? OaReply.failure("记录不存在") : OaReply.success(c.json());
    }

    /** apiedit: locaid, remark -> the caller's own check-in gets the new remark. */
    private synchronized OaReply edit(OaRequest req) {
        EnterpriseApi.Caller caller = EnterpriseApi.caller(server.store(), req);
        if (caller == null) {
            return EnterpriseApi.notLoggedIn();
        }
        CheckIn c = find(caller, req.longParam("locaid", 0));
        if (c == null || c.userid != caller.member.userid) {
            return OaReply.failure("记录不存在");
        }
        c.remark = req.param("remark");
        return OaReply.success(c.json(), "修改成功");
    }

    /** apipostsite: objid, lng, lat, addr, remark (the client's error code when it has no fix) -> kept. */
    private synchronized OaReply postSite(OaRequest req) throws OaRequest.BadRequest {
        EnterpriseApi.Caller caller = EnterpriseApi.caller(server.store(), req);
        if (caller == null) {
            return EnterpriseApi.notLoggedIn();
        }
        sites.add(caller.member.userid + ":" + req.required("objid") + ":" + req.param("lat") + ":" + req.param("lng")
                + ":" + req.param("addr") + ":" + req.param("remark"));
        return OaReply.success(new JsonObject(), "上报成功");
    }

    /** apisavegps: point_data (the track points as JSON) is kept. */
    private synchronized OaReply saveGps(OaRequest req) throws OaRequest.BadRequest {
        EnterpriseApi.Caller caller = EnterpriseApi.caller(server.store(), req);
        if (caller == null) {
            return EnterpriseApi.notLoggedIn();
        }
        trackPoints.add(caller.member.userid + ":" + req.required("point_data"));
        return OaReply.success(new JsonObject());
    }

    /** Adds the photos that the check-in's attid names (ids joined by commas) as the upload area serves them. */
    private static JsonArray attachments(CheckIn c, String host, JsonArray out) {
        for (String id : c.attid == null ? new String[0] : c.attid.split(",")) {
            if (id.trim().matches("\\d+")) {
                JsonObject o = new JsonObject();
                o.addProperty("attachmentid", Long.parseLong(id.trim()));
                o.addProperty("filename", id.trim() + ".jpg");
                o.addProperty("filepath", "http://" + host + "/mobile/upload/api/download?attid=" + id.trim());
                o.addProperty("isimage", true);
                o.addProperty("modules", "2055");
                o.addProperty("objids", String.valueOf(c.locaid));
                out.add(o);
            }
        }
        return out;
    }

    private CheckIn find(EnterpriseApi.Caller caller, long locaid) {
        for (CheckIn c : checkIns) {
            if (c.locaid == locaid && c.entid == caller.enterprise.entid) {
                return c;
            }
        }
        return null;
    }

    private static double parse(String s) throws OaRequest.BadRequest {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            throw new OaRequest.BadRequest("坐标无效 " + s);
        }
    }
}
