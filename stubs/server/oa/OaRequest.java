/*
 * One request to the OA stub server: its host, path, query and the fields of its "reqdata"
 * parameter, which the client sends as AES(url-encoded "k=v&k2=v2", or a JSON object) in the
 * query (GET) or in a form body (POST). Other query and form fields are kept as they are.
 */
package oa;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import cn.oa.android.lib.util.AES;

public final class OaRequest {

    /** A request the server answers with a failure envelope (missing or bad fields). */
    public static final class BadRequest extends Exception {
        public BadRequest(String message) {
            super(message);
        }
    }

    private final String method;
    private final String host;
    private final String path;
    private final Map<String, String> query;
    private final Map<String, String> params;
    private final byte[] body;
    private final String contentType;
    /** request headers by lower-case name (the ABK API's Authorization token) */
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    private OaRequest(String method, String host, String path, Map<String, String> query,
                      Map<String, String> params, byte[] body, String contentType) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.query = query;
        this.params = params;
        this.body = body;
        this.contentType = contentType;
    }

    public static OaRequest read(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = uri.getHost() == null ? "" : uri.getHost();
        }
        int colon = host.lastIndexOf(':');
        if (colon > 0 && host.indexOf(']') < colon) {
            host = host.substring(0, colon);
        }
        host = host.toLowerCase(Locale.ROOT);

        Map<String, String> query = parseForm(uri.getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> params = new LinkedHashMap<String, String>(query);
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        }
        if (contentType != null && contentType.startsWith("multipart/")) {
            OaRequest plain = new OaRequest(ex.getRequestMethod(), host, uri.getPath(), query, params, body, contentType);
            for (Part part : plain.multipart().values()) {
                if (part.filename == null) {
                    params.put(part.name, part.text());
                }
            }
        }
        String reqdata = params.remove("reqdata");
        if (reqdata != null) {
            params.putAll(decryptFields(reqdata));
        }
        OaRequest request = new OaRequest(ex.getRequestMethod(), host, uri.getPath(), query, params, body,
                contentType == null ? "" : contentType);
        for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet()) {
            request.headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().isEmpty() ? "" : h.getValue().get(0));
        }
        return request;
    }

    /** A request header ("" when absent). */
    public String header(String name) {
        String v = headers.get(name.toLowerCase(Locale.ROOT));
        return v == null ? "" : v;
    }

    /** All request headers by lower-case name (the first value of each). */
    public Map<String, String> headers() {
        return headers;
    }

    /** The fields that AES text carries: url-encoded pairs or a JSON object. */
    static Map<String, String> decryptFields(String reqdata) {
        String plain = AES.decrypt(reqdata);
        if (plain == null) {
            return new LinkedHashMap<String, String>();
        }
        plain = plain.trim();
        if (plain.startsWith("{")) {
            Map<String, String> fields = new LinkedHashMap<String, String>();
            JsonObject json = JsonParser.parseString(plain).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                JsonElement v = e.getValue();
                fields.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
            return fields;
        }
        return parseForm(plain);
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(k), decode(v));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public String method() {
        return method;
    }

    public String host() {
        return host;
    }

    public String path() {
        return path;
    }

    /** A field of the plain query string (e.g. op and a of the app-guide service). */
    public String query(String key) {
        String v = query.get(key);
        return v == null ? "" : v;
    }

    /** A request field ("" when absent). */
    public String param(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    public boolean has(String key) {
        return params.containsKey(key);
    }

    /** A field that must be there and not be empty. */
    public String required(String key) throws BadRequest {
        String v = param(key);
        if (v.trim().isEmpty()) {
            throw new BadRequest("缺少参数 " + key);
        }
        return v;
    }

    public long longParam(String key, long def) {
        try {
            return Long.parseLong(param(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public int intParam(String key, int def) {
        try {
            return Integer.parseInt(param(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** One part of a multipart/form-data body. */
    public static final class Part {
        public final String name;
        public final String filename;
        public final byte[] data;

        Part(String name, String filename, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** The parts of a multipart/form-data body by name (empty for other bodies). */
    public Map<String, Part> multipart() {
        Map<String, Part> parts = new LinkedHashMap<String, Part>();
        int b = contentType.indexOf("boundary=");
        if (!contentType.startsWith("multipart/") || b < 0) {
            return parts;
        }
        String boundary = contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            String name = headerValue(headers, "name");
            String filename = headerValue(headers, "filename");
            int dataEnd = next - 2; // CRLF before the delimiter
            byte[] data = new byte[Math.max(0, dataEnd - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, data, 0, data.length);
            if (name != null) {
                parts.put(name, new Part(name, filename, data));
            }
            pos = next;
        }
        return parts;
    }

    private static String headerValue(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    public Map<String, String> params() {
        return params;
    }

    public byte[] body() {
        return body;
    }

    public String contentType() {
        return contentType;
    }
}
