/*
 * Stand-in for the servers the documents agent talks to:
 *  - the OA document store: GET /docs/<name> sends the stored document with its MD5 in the
 *    "Content-Checksum" header; POST /docs/<name> (multipart, file part "fileUpload") stores the
 *    uploaded file under that name, keeping the form fields and headers it came with.
 *    Documents are kept in memory; a name not yet stored is read from the folder named by the
 *    system property oa.stub.docs, when set. Served on every host, as the OA page hands the agent
 *    whole URLs.
 *  - the licence server (host license.example, POST /verify): it always refuses, answering
 *    "not found" in the protocol's encoded form (the client's own RC4 class, keyed by the serial).
 *  - the push recipient service (POST /api/recipients on this server's own address and on the
 *    enterprise hosts): it registers the posted device and answers the recipient with its id.
 */
package oa.docs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.evtania.app.support.internal.rc4.RC4;

import oa.OaReply;
import oa.OaRequest;
import oa.OaStubServer;

public final class DocsApi {

    /** One stored upload: the file and what came with it. */
    public static final class Upload {
        public final String name;
        public final byte[] file;
        public final Map<String, String> fields;
        public final Map<String, String> headers;

        Upload(String name, byte[] file, Map<String, String> fields, Map<String, String> headers) {
            this.name = name;
            this.file = file;
            this.fields = fields;
            this.headers = headers;
        }
    }

    /** The uploads of every server in this process, newest last (the servers' own record). */
    public static final List<Upload> UPLOADS = new CopyOnWriteArrayList<>();
    /** The serials sent to the licence servers of this process, oldest first (the servers' own record). */
    public static final List<String> VERIFIED_SERIALS = new CopyOnWriteArrayList<>();
    /** The push recipients registered with the servers of this process, by registration id. */
    public static final Map<String, JsonObject> RECIPIENTS = new ConcurrentHashMap<>();

    private final OaStubServer server;
    private final Map<String, byte[]> documents = new ConcurrentHashMap<>();

    public DocsApi(OaStubServer server) {
        this.server = server;
    }

    public void register() {
        server.context("/docs/", this::documents);
        server.route("license.example", "/verify", this::verify);
        server.route(server.host(), "/api/recipients", this::recipient);
        server.routeEnterprise("/api/recipients", this::recipient);
    }

    private byte[] document(String name) throws IOException {
        byte[] stored = documents.get(name);
        String folder = System.getProperty("oa.stub.docs");
        if (stored == null && folder != null) {
            Path file = Paths.get(folder).resolve(name).normalize();
            if (file.startsWith(Paths.get(folder).normalize()) && Files.isRegularFile(file)) {
                stored = Files.readAllBytes(file);
            }
        }
        return stored;
    }

    private void documents(HttpExchange ex) throws IOException {
        try {
            String name = java.net.URLDecoder.decode(ex.getRequestURI().getRawPath().substring("/docs/".length()), "UTF-8");
            if ("GET".equals(ex.getRequestMethod())) {
                byte[] body = document(name);
                if (body == null) {
                    OaStubServer.send(ex, OaReply.raw(404, "text/plain; charset=utf-8", ("no document " + name).getBytes(StandardCharsets.UTF_8)));
                    return;
                }
                OaStubServer.send(ex, OaReply.raw(200, "application/octet-stream", body).header("Content-Checksum", md5(body)));
            } else if ("POST".equals(ex.getRequestMethod())) {
                upload(ex, name);
            } else {
                OaStubServer.send(ex, OaReply.raw(405, "text/plain", new byte[0]));
            }
        } catch (Exception e) {
            e.printStackTrace();
            OaStubServer.send(ex, OaReply.raw(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
        } finally {
            ex.close();
        }
    }

    private void upload(HttpExchange ex, String name) throws IOException {
        OaRequest request = OaRequest.read(ex);
        if (request.multipart().isEmpty()) {
            OaStubServer.send(ex, OaReply.raw(400, "text/plain; charset=utf-8", "multipart expected".getBytes(StandardCharsets.UTF_8)));
            return;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        byte[] file = null;
        for (OaRequest.Part part : request.multipart().values()) {
            if (part.filename != null) {
                if ("fileUpload".equals(part.name)) {
                    file = part.data;
                }
            } else {
                fields.put(part.name, part.text());
            }
        }
        if (file == null) {
            OaStubServer.send(ex, OaReply.raw(400, "text/plain; charset=utf-8", "no fileUpload part".getBytes(StandardCharsets.UTF_8)));
            return;
        }
        documents.put(name, file);
        UPLOADS.add(new Upload(name, file, Collections.unmodifiableMap(fields), Collections.unmodifiableMap(request.headers())));
        JsonObject reply = new JsonObject();
        reply.addProperty("name", name);
        reply.addProperty("size", file.length);
        reply.addProperty("md5", md5(file));
        OaStubServer.send(ex, OaReply.json(reply));
    }

    /** The licence server: every serial is refused as not registered. */
    private OaReply verify(OaRequest request) {
        String serial = request.param("serialNumber");
        VERIFIED_SERIALS.add(serial == null ? "" : serial);
        String plain = "not found,序列号未登记,-1,0,0,-";
        JsonObject reply = new JsonObject();
        reply.addProperty("encoded", RC4.getInstance().encrypt(plain, serial == null ? "" : serial));
        reply.addProperty("signature", "-");
        return OaReply.json(reply);
    }

    /** Registers (or updates, by registration id) the posted device and answers the recipient. */
    private OaReply recipient(OaRequest request) {
        JsonObject posted = JsonParser.parseString(new String(request.body(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject recipient = posted.getAsJsonObject("recipient");
        if (recipient == null || !recipient.has("registrationId") || !posted.has("token")) {
            return OaReply.raw(400, "text/plain; charset=utf-8", "recipient and token expected".getBytes(StandardCharsets.UTF_8));
        }
        String key = recipient.get("registrationId").getAsString();
        JsonObject stored = recipient.deepCopy();
        JsonObject earlier = RECIPIENTS.get(key);
        stored.addProperty("id", earlier != null ? earlier.get("id").getAsString() : String.valueOf(RECIPIENTS.size() + 1));
        stored.addProperty("active", true);
        RECIPIENTS.put(key, stored);
        return OaReply.json(stored);
    }

    static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
