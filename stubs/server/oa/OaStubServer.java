/*
 * Stand-in for the OA servers the client talks to over HTTP: the user centre (login, password,
 * upgrade), each enterprise's API (enterprise login, user detail, logout, push list...), the
 * app-guide service and the CA web service. One JDK com.sun.net.httpserver server answers for all
 * of them; requests are routed by their Host header, so the client's hard-coded hosts
 * (app.example, the enterprise hosts of the seed, sms.vendor.example...) reach it when the JVM's
 * proxy settings point at it: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 *
 * OA requests carry one parameter "reqdata" = AES(url-encoded fields) and replies are AES(JSON),
 * both with the client's own cipher class cn.oa.android.lib.util.AES. Replies are computed from an
 * in-memory store (OaStore) seeded from a small data file (stubs/server/oa/seed.json, or the file
 * named by -Doa.stub.seed); what the client sends is kept there.
 *
 * Each area registers its routes in its own class (oa.usercentre, oa.ent, oa.guide...); later
 * parts add theirs with route(host, path, handler) or routeEnterprise(path, handler).
 *
 * Settings (system properties): oa.stub.host (bind address, default 127.0.0.1), oa.stub.port
 * (default 18089, 0 = any free port), oa.stub.seed (seed file), oa.stub.imdomain (IM host:port
 * handed out at login, default localhost:9998).
 * Run standalone with: java oa.OaStubServer
 */
package oa;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import oa.ca.CertAuthority;
import oa.ent.AvatarApi;
import oa.ent.ContactsApi;
import oa.ent.EnterpriseApi;
import oa.guide.AppGuideApi;
import oa.msg.MessageApi;
import oa.usercentre.UserCentreApi;

public class OaStubServer implements Closeable {

    /** Handles one routed request. */
    public interface Handler {
        OaReply handle(OaRequest request) throws Exception;
    }

    private final HttpServer server;
    private final OaStore store;
    private final CertAuthority ca;
    /** host (lower case, no port) -> path -> handler */
    private final Map<String, Map<String, Handler>> routes = new ConcurrentHashMap<String, Map<String, Handler>>();
    /** routes every enterprise host of the store answers */
    private final Map<String, Handler> enterpriseRoutes = new ConcurrentHashMap<String, Handler>();

    public OaStubServer(OaStore store, String host, int port) throws IOException {
        this.store = store;
        this.server = HttpServer.create(new InetSocketAddress(host, port), 0);
        this.server.setExecutor(Executors.newCachedThreadPool());
        this.ca = new CertAuthority();
        this.ca.register(server);
        this.server.createContext("/", this::dispatch);

        new UserCentreApi(this).register();
        new EnterpriseApi(this).register();
        new ContactsApi(this).register();
        new AvatarApi(this).register();
        new MessageApi(this).register();
        new AppGuideApi(this).register();
        new oa.forms.FormsApi(this).register();
        new oa.locate.LocateApi(this).register();
        new oa.account.AbkApi(this).register();
        new oa.docs.DocsApi(this).register();
        new oa.web.WebApi(this).register();
        new oa.components.ComponentsApi(this).register();
        new oa.im.CollectApi(this).register();
    }

    /** A server on the settings' address with the store seeded from the settings' seed file. */
    public static OaStubServer fromSettings() throws IOException {
        OaStore store = OaStore.load(OaStore.seedPath());
        String host = System.getProperty("oa.stub.host", "127.0.0.1");
        int port = Integer.parseInt(System.getProperty("oa.stub.port", "18089"));
        return new OaStubServer(store, host, port);
    }

    public OaStubServer start() {
        server.start();
        return this;
    }

    @Override
    public void close() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String host() {
        return server.getAddress().getHostString();
    }

    public OaStore store() {
        return store;
    }

    public CertAuthority certAuthority() {
        return ca;
    }

    /** Points this JVM's HTTP clients at the server (the client's hosts are then answered here). */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", host());
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public void route(String host, String path, Handler handler) {
        routes.computeIfAbsent(host.toLowerCase(Locale.ROOT), k -> new ConcurrentHashMap<String, Handler>()).put(path, handler);
    }

    /** A handler of its own for every path under the prefix, on every host. */
    public void context(String prefix, com.sun.net.httpserver.HttpHandler handler) {
        server.createContext(prefix, handler);
    }

    /** A route that every enterprise API host of the store answers. */
    public void routeEnterprise(String path, Handler handler) {
        enterpriseRoutes.put(path, handler);
    }

    private Handler find(String host, String path) {
        Map<String, Handler> byPath = routes.get(host);
        if (byPath != null && byPath.containsKey(path)) {
            return byPath.get(path);
        }
        if (store.enterpriseByHost(host) != null) {
            return enterpriseRoutes.get(path);
        }
        return null;
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            OaRequest request = OaRequest.read(ex);
            // enterprise paths are joined to entapi ("http://h/" + "mobile/...") with one slash
            String path = request.path().replaceAll("/{2,}", "/");
            Handler handler = find(request.host(), path);
            OaReply reply;
            if (handler == null) {
                reply = OaReply.raw(404, "text/plain; charset=utf-8",
                        ("no route for " + request.host() + path).getBytes(StandardCharsets.UTF_8));
            } else {
                try {
                    reply = handler.handle(request);
                } catch (OaRequest.BadRequest e) {
                    reply = OaReply.failure(e.getMessage());
                }
            }
            send(ex, reply);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, OaReply.raw(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
        } finally {
            ex.close();
        }
    }

    /** Sends the reply on the exchange (for areas that answer on their own context). */
    public static void send(HttpExchange ex, OaReply reply) throws IOException {
        byte[] body = reply.body();
        ex.getResponseHeaders().set("Content-Type", reply.contentType());
        for (Map.Entry<String, String> header : reply.headers().entrySet()) {
            ex.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        ex.sendResponseHeaders(reply.status(), body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        OaStubServer server = fromSettings().start();
        System.out.println("OA stub server on " + server.host() + ":" + server.port()
                + " (client JVM: -Dhttp.proxyHost=" + server.host() + " -Dhttp.proxyPort=" + server.port() + ")");
        Thread.currentThread().join();
    }
}
