// Stand-in of the app's server (not the real one): one request as a handler sees it, matched to
// its UserService method.
package mideto.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.util.Map;

public class Request {
    /** The UserService method the request was matched to (overloads differ in verb or body). */
    public final Method method;
    public final String verb;
    /** The request path without the leading "/", e.g. "v1/member/status/7". */
    public final String path;
    public final Map<String, String> pathParams;
    public final Map<String, String> query;
    /** Header names in lower case. */
    public final Map<String, String> headers;
    /** The @Body parsed into the parameter's type; null without a body. */
    public final Object body;
    /** The same body as JSON; null without a body. */
    public final JsonElement json;
    public final State state;

    Request(Method method, String verb, String path, Map<String, String> pathParams, Map<String, String> query,
            Map<String, String> headers, Object body, JsonElement json, State state) {
        this.method = method;
        this.verb = verb;
        this.path = path;
        this.pathParams = pathParams;
        this.query = query;
        this.headers = headers;
        this.body = body;
        this.json = json;
        this.state = state;
    }

    public String path(String name) {
        return pathParams.get(name);
    }

    public String query(String name) {
        return query.get(name);
    }

    public String header(String name) {
        return headers.get(name.toLowerCase());
    }

    @SuppressWarnings("unchecked")
    public <T> T body(Class<T> type) {
        if (body == null)
            throw Failure.badRequest("The request has no body.");
        return (T) body;
    }

    /** A string field of the JSON body, null when absent. */
    public String field(String name) {
        if (json == null || !json.isJsonObject())
            return null;
        JsonElement e = ((JsonObject) json).get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A JSON object field of the body, null when absent. */
    public JsonObject object(String name) {
        if (json == null || !json.isJsonObject())
            return null;
        JsonElement e = ((JsonObject) json).get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** The session id the app sends in "x-hps-session". */
    public String session() {
        return header("x-hps-session");
    }

    /** The member of the session sent; Failure 401 when there is none. */
    public State.Member sessionMember() {
        State.Member m = state.memberOfSession(session());
        if (m == null)
            throw Failure.noSession();
        return m;
    }

    /**
     * The member whose seq is asked (path, query or body), which must be the session's member:
     * 404 for an unknown seq, 401 for a missing session, 403 for another member's session.
     */
    public State.Member member(String seq) {
        if (seq == null || seq.isEmpty())
            throw Failure.badRequest("The member seq is missing.");
        State.Member m = state.member(seq);
        if (m == null)
            throw Failure.notFound("No member " + seq + ".");
        State.Member s = state.memberOfSession(session());
        if (s == null)
            throw Failure.noSession();
        if (s != m)
            throw Failure.forbidden("The session belongs to another member.");
        return m;
    }
}
