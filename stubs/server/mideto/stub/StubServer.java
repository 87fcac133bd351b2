// Stand-in of the app's server (not the real one): a JDK HttpServer on 127.0.0.1 serving the
// paths of com.mideto.remittance.network.UserService. Routes are read by reflection from the
// interface's Retrofit annotations; each request is matched to its UserService method, its
// @Body parsed with Gson into the parameter's type, and handed to the handler registered under
// the method's name, which computes the answer from the request and the State. The answer is
// written with Gson as the method's Call<X> type; errors as JSON {resultCode, resultMessage, code}.
// Tests start it in-process (StubServer.start(0)); main() runs it as its own process.
package mideto.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mideto.remittance.network.UserService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final HttpServer http;
    private final State state;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Handler> handlers = new HashMap<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        state = new State(url());
        readRoutes();
        StartApi.register(this);
        StartPartsApi.register(this);
        KycApi.register(this);
        AccountApi.register(this);
        RemitApi.register(this);
        SettingsApi.register(this);
        HistoryApi.register(this);
        DomesticApi.register(this);
        LoginApi.register(this);
        WalletApi.register(this);
        PayApi.register(this);
        PrepaidApi.register(this);
        http.createContext("/", this::exchange);
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port). */
    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stub server on port " + port, e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public State state() {
        return state;
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers the handler of a UserService method (all its overloads). */
    public void handle(String methodName, Handler handler) {
        boolean known = false;
        for (Method m : UserService.class.getMethods())
            known |= m.getName().equals(methodName);
        if (!known)
            throw new IllegalArgumentException("UserService has no method " + methodName);
        handlers.put(methodName, handler);
    }

    /**
     * Serves an @Url method of UserService on a path of this server (a template with {params}
     * allowed); answers that point the app at such a URL use url() + path.
     */
    public void mapUrl(String path, String methodName) {
        for (Method m : UserService.class.getMethods())
            if (m.getName().equals(methodName) && Route.takesUrl(m))
                addRoute(new Route(m, Route.verbOf(m), path));
    }

    /** Serves paths outside UserService (images, third-party hosts named through the base URL). */
    public void serve(String prefix, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(prefix, handler);
    }

    // ---- routes ------------------------------------------------------------------------------

    private void readRoutes() {
        Map<String, Route> byWire = new LinkedHashMap<>();
        for (Method m : UserService.class.getMethods()) {
            String verb = Route.verbOf(m);
            if (verb == null || Route.takesUrl(m))
                continue;
            Route r = new Route(m, verb, Route.templateOf(m));
            String wire = r.verb + " " + r.template.replaceAll("\\{[^}]*}", "{}");
            Route before = byWire.get(wire);
            if (before != null && !before.method.getName().equals(m.getName()))
                System.err.println("[stub] two UserService methods on " + wire + ": " + before.method.getName() + ", " + m.getName());
            // Overloads sending the same request (one with fewer @Query values): keep the fuller one.
            if (before == null || before.method.getParameterCount() < m.getParameterCount())
                byWire.put(wire, r);
        }
        for (Route r : byWire.values())
            addRoute(r);
    }

    private void addRoute(Route r) {
        routes.add(r);
        // Routes with more literal segments first: "v1/member/status/{seq}" before "v1/member/{memberSeq}/...".
        routes.sort(Comparator.comparingInt((Route x) -> -x.literals));
    }

    private Route find(String verb, String[] raw, Map<String, String> params) {
        for (Route r : routes) {
            Map<String, String> p = r.match(verb, raw);
            if (p != null) {
                params.putAll(p);
                return r;
            }
        }
        return null;
    }

    // ---- one exchange ------------------------------------------------------------------------

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String verb = ex.getRequestMethod().toUpperCase();
            String path = Route.trim(ex.getRequestURI().getRawPath());
            String[] raw = path.isEmpty() ? new String[0] : path.split("/");
            Map<String, String> pathParams = new LinkedHashMap<>();
            Route route = find(verb, raw, pathParams);
            if (route == null) {
                error(ex, new Failure(404, 40400, "No such path: " + verb + " /" + path));
                return;
            }
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet())
                if (!h.getValue().isEmpty())
                    headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement json = null;
            Object body = null;
            if (route.bodyType != null && !text.isBlank()) {
                try {
                    json = JsonParser.parseString(text);
                    body = GSON.fromJson(json, route.bodyType);
                } catch (RuntimeException e) {
                    error(ex, Failure.badRequest("The body is not a " + route.bodyType.getTypeName() + ": " + e.getMessage()));
                    return;
                }
            }
            Handler handler = handlers.get(route.method.getName());
            if (handler == null) {
                error(ex, new Failure(501, 50100, "Not implemented by the stand-in: " + route.method.getName()));
                return;
            }
            Request request = new Request(route.method, verb, path, pathParams, query, headers, body, json, state);
            Object answer;
            synchronized (state) {
                answer = handler.handle(request);
            }
            if (route.answerType == ResponseBody.class) {
                send(ex, 200, "text/plain; charset=utf-8", String.valueOf(answer));
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(toAnswer(route, answer)));
        } catch (Failure f) {
            error(ex, f);
        } catch (Exception e) {
            e.printStackTrace();
            error(ex, new Failure(500, 50012, "Stand-in server error: " + e));
        } finally {
            ex.close();
        }
    }

    /**
     * The handler's answer as the method's Call<X> type. A JsonElement or Map is read into X (the
     * app's model), and a key X has no field for is reported: it would never reach the app.
     */
    private JsonElement toAnswer(Route route, Object answer) {
        Type type = route.answerType;
        if (answer == null)
            return new JsonObject();
        if (type instanceof Class && ((Class<?>) type).isInstance(answer))
            return GSON.toJsonTree(answer, type);
        JsonElement given = answer instanceof JsonElement ? (JsonElement) answer : GSON.toJsonTree(answer);
        JsonElement sent = GSON.toJsonTree(GSON.fromJson(given, type), type);
        reportLost(route, given, sent, "");
        return sent;
    }

    private static void reportLost(Route route, JsonElement given, JsonElement sent, String where) {
        if (given.isJsonObject() && sent != null && sent.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : given.getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonNull())
                    continue;
                JsonElement s = sent.getAsJsonObject().get(e.getKey());
                if (s == null)
                    System.err.println("[stub] " + route.method.getName() + ": the app's model has no field " + where + e.getKey());
                else
                    reportLost(route, e.getValue(), s, where + e.getKey() + ".");
            }
        } else if (given.isJsonArray() && sent != null && sent.isJsonArray() && given.getAsJsonArray().size() > 0
                && sent.getAsJsonArray().size() > 0) {
            reportLost(route, given.getAsJsonArray().get(0), sent.getAsJsonArray().get(0), where);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty())
            return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void error(HttpExchange ex, Failure f) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", f.resultCode);
        o.addProperty("resultMessage", f.resultMessage());
        o.addProperty("code", f.code);
        send(ex, f.status, "application/json; charset=utf-8", GSON.toJson(o));
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        System.out.println(server.url());
    }
}
