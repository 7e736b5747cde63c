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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        if (type == null || !type.startsWith("multipart/") || !type.contains("boundary=")) {
            OaStubServer.send(ex, OaReply.raw(400, "text/plain; charset=utf-8", "multipart expected".getBytes(StandardCharsets.UTF_8)));
            return;
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        Map<String, String> fields = new LinkedHashMap<>();
        byte[] file = null;
        for (Map.Entry<String, byte[][]> part : parts(body, boundary).entrySet()) {
            if (part.getValue()[0] != null) {
                if ("fileUpload".equals(part.getKey())) {
                    file = part.getValue()[1];
                }
            } else {
                fields.put(part.getKey(), new String(part.getValue()[1], StandardCharsets.UTF_8));
            }
        }
        if (file == null) {
            OaStubServer.send(ex, OaReply.raw(400, "text/plain; charset=utf-8", "no fileUpload part".getBytes(StandardCharsets.UTF_8)));
            return;
        }
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            headers.put(h.getKey().toLowerCase(java.util.Locale.ROOT), h.getValue().get(0));
        }
        documents.put(name, file);
        UPLOADS.add(new Upload(name, file, Collections.unmodifiableMap(fields), Collections.unmodifiableMap(headers)));
        JsonObject reply = new JsonObject();
        reply.addProperty("name", name);
        reply.addProperty("size", file.length);
        reply.addProperty("md5", md5(file));
        OaStubServer.send(ex, OaReply.json(reply));
    }

    /** The licence server: every serial is refused as not registered. */
    private OaReply verify(OaRequest request) {
        String serial = request.param("serialNumber");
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

    /** Part name -> {file name or null, bytes}. */
    private static Map<String, byte[][]> parts(byte[] body, String boundary) {
        Map<String, byte[][]> parts = new LinkedHashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, delimiter, headerStart);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            String name = attribute(headers, "name");
            if (name != null) {
                parts.put(name, new byte[][]{attribute(headers, "filename") == null ? null : new byte[0],
                        java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2)});
            }
            start = next;
        }
        return parts;
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf("; " + key + "=\"");
        if (at < 0) {
            return null;
        }
        at += key.length() + 4;
        return headers.substring(at, headers.indexOf('"', at));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
