// Stand-in for the app's server: the HTTP server that routes each path to an endpoint of an Api group.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    /** One endpoint: returns the reply's {@code data} (null for none) or throws ApiError. */
    public interface Endpoint {
        Object handle(Request r) throws Exception;
    }

    /** A group of endpoints; registers each under its path, e.g. "api/login/login". */
    public interface Api {
        void install(BackendServer server);
    }

    /** An endpoint's reply sent as an HTML page instead of the JSON envelope. */
    public static class Html {
        final String page;

        public Html(String page) {
            this.page = page;
        }
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final Store store;
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    private final HttpServer http;
    // One worker: requests are handled one at a time, so the store needs no locking.
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private BackendServer(int port, Store store) throws IOException {
        this.store = store;
        // created first: an Api may add handlers of its own paths (onPrefix)
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (Api api : new Api[]{new AccountApi(), new ContactsApi(), new FriendsApi(), new GroupsApi(), new ExamsApi(), new CalendarApi(), new RegistrationApi(), new SmallTalkApi(), new ImApi(), new DocumentsApi(), new MeetingsApi(), new HomeApi()}) api.install(this);
        http.createContext("/", this::serve);
        http.setExecutor(worker);
        http.start();
    }

    public static BackendServer start(int port) {
        return start(port, null);
    }

    /** Seeds from {@code seedFile}, or from the class path resource /stubserver/seed.json when null. */
    public static BackendServer start(int port, String seedFile) {
        try (InputStream in = seedFile != null ? new FileInputStream(seedFile)
                : BackendServer.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in == null) throw new IOException("seed /stubserver/seed.json not on the class path");
            return new BackendServer(port, Store.load(in));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Serves every path under the prefix with the handler (raw replies such as files), on the same worker. */
    public void onPrefix(String prefix, HttpHandler handler) {
        http.createContext("/" + prefix, handler);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        worker.shutdownNow();
    }

    private void serve(HttpExchange ex) throws IOException {
        JsonObject reply = new JsonObject();
        int status = 200;
        try {
            Request r = Request.parse(ex);
            Endpoint e = endpoints.get(r.path.replaceFirst("^/+", ""));
            if (e == null) {
                status = 404;
                throw new ApiError(404, "no such endpoint " + r.path);
            }
            Object data = e.handle(r);
            if (data instanceof Html) {
                send(ex, 200, "text/html; charset=utf-8", ((Html) data).page);
                return;
            } else if (data instanceof Request.Upload) { // a stored file, sent as it is
                Request.Upload file = (Request.Upload) data;
                ex.getResponseHeaders().set("Content-Type", file.contentType != null ? file.contentType : "application/octet-stream");
                ex.sendResponseHeaders(200, file.bytes.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(file.bytes);
                }
                return;
            }
            reply.addProperty("code", 0);
            if (data != null) reply.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        } catch (ApiError err) {
            reply.addProperty("code", err.code);
            reply.addProperty("msg", err.getMessage());
            if (err.data != null) reply.add("data", err.data);
        } catch (Exception err) {
            err.printStackTrace();
            status = 500;
            reply.addProperty("code", 500);
            reply.addProperty("msg", String.valueOf(err));
        }
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(reply));
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** args: [port (default 8080)] [seed file]. Runs until killed. */
    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : null);
        System.out.println(server.baseUrl());
    }
}
