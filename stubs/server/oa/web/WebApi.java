/*
 * Stand-in for the enterprise server parts the web container reaches: the message page that the
 * container loads (/html/msg/page/index, listing the caller's messages), home's portal page
 * (/html/invest/page/index: the caller's enterprise and its modules), the official-document
 * authorisation codes (findcode: the codes bound to a terminal; verifycode: binds a terminal to the
 * enterprise's OA code and hands back its serials) and the user's feature record (getuserfeature).
 * The enterprises' OA codes come from the seed's "officialDocumentCodes"; bindings are kept in
 * memory per server. It also answers the mini-program host's version check (the app's appVersionUrl:
 * the address of the program's package and a checksum of its stored files as its version, or a failure
 * when the program has no stored files) and serves
 * the packages the host downloads (downloads.example /<program>.zip): a zip of the files stored in the
 * program's folder under the mini folder (-Doa.stub.mini, else stubs/server/oa/web/mini),
 * and the office app's installer that the official-document page downloads (downloads.example /wps.apk).
 */
package oa.web;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oa.OaReply;
import oa.OaRequest;
import oa.OaStore;
import oa.OaStubServer;
import oa.ent.EnterpriseApi;

public final class WebApi {

    /** One enterprise's official-document authorisation. */
    public static final class DocumentCodes {
        public long entid;
        public String oaCode = "";
        public String ntkoCode = "";
        public String wpsCode = "";
        public String expirationTime = "";
    }

    private final OaStubServer server;
    private final Map<Long, DocumentCodes> codes = new HashMap<Long, DocumentCodes>();
    /** entid:terminalCode -> bound */
    private final Map<String, DocumentCodes> terminals = new HashMap<String, DocumentCodes>();
    private int findRequests;
    private int packageRequests;

    public WebApi(OaStubServer server) {
        this.server = server;
        for (DocumentCodes c : readSeed()) {
            codes.put(c.entid, c);
        }
    }

    public void register() {
        server.routeEnterprise("/html/msg/page/index", this::messagePage);
        server.routeEnterprise("/moblie/authadmin/api/findcode", this::findCode);
        server.routeEnterprise("/moblie/authadmin/api/verifycode", this::verifyCode);
        server.routeEnterprise("/mobile/user/api/getuserfeature", this::userFeature);
        File[] programs = miniFolder().listFiles(File::isDirectory);
        for (int i = 0; programs != null && i < programs.length; i++) {
            server.route("downloads.example", "/" + programs[i].getName() + ".zip", this::miniPackage);
        }
        for (String host : server.store().userCentreHosts()) {
            server.route(host, "/html/invest/page/index", this::portalPage);
        }
        server.route("downloads.example", "/wps.apk", this::officeInstaller);
        java.net.URI version = java.net.URI.create(cn.oa.android.app.mini.core.utils.ApiClientUtilEx.appVersionUrl);
        server.route(version.getHost(), version.getPath(), this::miniVersion);
    }

    /** The version check: data's versionCode names the program; its package's address and version while it has stored files. */
    private OaReply miniVersion(OaRequest req) throws IOException {
        JsonObject data = JsonParser.parseString(new String(req.body(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("data");
        String program = data.get("versionCode").getAsString();
        File folder = new File(miniFolder(), program);
        String[] files = folder.list();
        JsonObject reply = new JsonObject();
        boolean stored = files != null && files.length > 0;
        reply.addProperty("repCode", stored ? "0000" : "1001");
        reply.addProperty("repMsg", stored ? "成功" : "小程序不存在");
        if (stored) {
            JsonObject version = new JsonObject();
            version.addProperty("downloadUrl", "http://downloads.example/" + program + ".zip");
            String number = version(folder.toPath());
            version.addProperty("versionName", number);
            version.addProperty("versionNumber", number);
            reply.add("repData", version);
        }
        reply.addProperty("success", stored);
        return OaReply.json(reply);
    }

    /** The portal page (home's portal tab, on the login hosts): the caller's enterprise and its modules; nobody's without a session. */
    private OaReply portalPage(OaRequest req) {
        EnterpriseApi.Caller caller = EnterpriseApi.callerAnyHost(server.store(), req);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>门户</title></head><body>");
        if (caller != null) {
            html.append("<h1>").append(escape(caller.enterprise.entname)).append("</h1><ul>");
            for (OaStore.Module m : caller.enterprise.modules) {
                html.append("<li>").append(escape(m.mname)).append("</li>");
            }
            html.append("</ul>");
        }
        html.append("</body></html>");
        return OaReply.raw(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    public synchronized int packageRequests() {
        return packageRequests;
    }

    /** The stored mini programs: one folder a program, holding its files. */
    public static File miniFolder() {
        return new File(System.getProperty("oa.stub.mini", "stubs/server/oa/web/mini"));
    }

    /** A program's version: a checksum of its stored files' paths and contents, so it changes when any of them does. */
    private static String version(Path folder) throws IOException {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        for (Path file : storedFiles(folder)) {
            crc.update(folder.relativize(file).toString().getBytes(StandardCharsets.UTF_8));
            crc.update(Files.readAllBytes(file));
        }
        return Long.toHexString(crc.getValue());
    }

    /** The files stored in a program's folder and below it, in path order. */
    private static List<Path> storedFiles(Path folder) throws IOException {
        try (java.util.stream.Stream<Path> files = Files.walk(folder)) {
            return files.filter(Files::isRegularFile).sorted().collect(java.util.stream.Collectors.toList());
        }
    }

    /** A mini program's package, in a zip: the files of the program's folder, at their paths in it. */
    private synchronized OaReply miniPackage(OaRequest req) throws IOException {
        packageRequests++;
        String name = req.path().substring(req.path().lastIndexOf('/') + 1).replace(".zip", "");
        final Path folder = new File(miniFolder(), name).toPath();
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            for (Path file : storedFiles(folder)) {
                zip.putNextEntry(new java.util.zip.ZipEntry(folder.relativize(file).toString().replace(File.separatorChar, '/')));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return OaReply.raw(200, "application/zip", bytes.toByteArray());
    }

    /** The office app's installer: an APK (a zip) whose manifest names the office package. */
    private OaReply officeInstaller(OaRequest req) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("AndroidManifest.xml"));
            zip.write("<manifest package=\"com.kingsoft.moffice_pro\"/>".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return OaReply.raw(200, "application/vnd.android.package-archive", bytes.toByteArray());
    }

    public synchronized int findRequests() {
        return findRequests;
    }

    private static DocumentCodes[] readSeed() {
        try (InputStream in = Files.isRegularFile(Paths.get(OaStore.seedPath()))
                ? Files.newInputStream(Paths.get(OaStore.seedPath()))
                : WebApi.class.getResourceAsStream("/oa/seed.json")) {
            if (in == null) {
                return new DocumentCodes[0];
            }
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            JsonElement list = JsonParser.parseReader(reader).getAsJsonObject().get("officialDocumentCodes");
            return list == null ? new DocumentCodes[0] : new Gson().fromJson(list, DocumentCodes[].class);
        } catch (IOException e) {
            return new DocumentCodes[0];
        }
    }

    /** The message page: the caller's messages, newest first; a page for nobody without a session. */
    private OaReply messagePage(OaRequest req) {
        EnterpriseApi.Caller caller = EnterpriseApi.caller(server.store(), req);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>消息</title></head><body><ul>");
        if (caller != null) {
            for (OaStore.Message m : server.store().messagesFor(caller.enterprise.entid, caller.member.userid)) {
                html.append("<li data-objid=\"").append(m.objid).append("\">").append(escape(m.title)).append("</li>");
            }
        }
        html.append("</ul></body></html>");
        return OaReply.raw(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static JsonObject json(DocumentCodes c, boolean withOaCode) {
        JsonObject o = new JsonObject();
        o.addProperty("oaCode", withOaCode && c != null ? c.oaCode : "");
        o.addProperty("ntkoCode", c == null ? "" : c.ntkoCode);
        o.addProperty("wpsCode", c == null ? "" : c.wpsCode);
        o.addProperty("expirationTime", c == null ? "" : c.expirationTime);
        return o;
    }

    /** findcode (terminalCode, terminal): the codes this terminal was bound to, empty when none. */
    private synchronized OaReply findCode(OaRequest req) throws OaRequest.BadRequest {
        findRequests++;
        EnterpriseApi.Caller caller = EnterpriseApi.caller(server.store(), req);
        if (caller == null) {
            return EnterpriseApi.notLoggedIn();
        }
        String terminal = req.required("terminalCode");
        return OaReply.success(json(terminals.get(caller.enterprise.entid + ":" + terminal), true));
    }

    /** verifycode (oaCode, terminalCode, terminal): binds the terminal when the code is the enterprise's. */
    private synchronized OaReply verifyCode(OaRequest req) throws OaRequest.BadRequest {
        EnterpriseApi.Caller caller = EnterpriseApi.caller(server.store(), req);
        if (caller == null) {
            return EnterpriseApi.notLoggedIn();
        }
        String oaCode = req.required("oaCode");
        String terminal = req.required("terminalCode");
        DocumentCodes c = codes.get(caller.enterprise.entid);
        if (c == null || !c.oaCode.equals(oaCode)) {
            return OaReply.failure("公文标识不正确");
        }
        terminals.put(caller.enterprise.entid + ":" + terminal, c);
        return OaReply.success(json(c, true));
    }

    /** getuserfeature: the caller's card, face and finger binding as far as this server knows it. */
    private OaReply userFeature(OaRequest req) {
        EnterpriseApi.Caller caller = EnterpriseApi.caller(server.store(), req);
        if (caller == null) {
            return EnterpriseApi.notLoggedIn();
        }
        JsonObject o = new JsonObject();
        o.addProperty("uid", String.valueOf(caller.member.userid));
        o.addProperty("blemac", "");
        o.addProperty("faceid", "");
        o.addProperty("fingerid", "");
        return OaReply.success(o);
    }
}
