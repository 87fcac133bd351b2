// Stand-in of the app's server (not the real one): one UserService method as a route, read from
// its Retrofit annotations (verb and path template with {params}, or a path given for an @Url
// method).
package mideto.stub;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

class Route {
    final Method method;
    final String verb;
    final String template;
    final String[] segments;
    final int literals;
    /** The Call<X> answer type X. */
    final Type answerType;
    /** The @Body parameter's type, null without one. */
    final Type bodyType;

    Route(Method method, String verb, String template) {
        this.method = method;
        this.verb = verb;
        this.template = trim(template);
        this.segments = this.template.isEmpty() ? new String[0] : this.template.split("/");
        int n = 0;
        for (String s : segments)
            if (!isParam(s))
                n++;
        this.literals = n;
        this.answerType = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
        Type body = null;
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++)
            for (Annotation a : annotations[i])
                if (a instanceof Body)
                    body = method.getGenericParameterTypes()[i];
        this.bodyType = body;
    }

    /** The verb of a Retrofit method, null when it has none. */
    static String verbOf(Method m) {
        if (m.isAnnotationPresent(GET.class)) return "GET";
        if (m.isAnnotationPresent(POST.class)) return "POST";
        if (m.isAnnotationPresent(PUT.class)) return "PUT";
        if (m.isAnnotationPresent(DELETE.class)) return "DELETE";
        if (m.isAnnotationPresent(PATCH.class)) return "PATCH";
        if (m.isAnnotationPresent(HTTP.class)) return m.getAnnotation(HTTP.class).method();
        // Retrofit also defines @HEAD and @OPTIONS, which are not checked here, so a method
        // carrying either gets null like a method with no verb.
        return null;
    }

    /** The path template of a Retrofit method, "" for an @Url method. */
    static String templateOf(Method m) {
        if (m.isAnnotationPresent(GET.class)) return m.getAnnotation(GET.class).value();
        if (m.isAnnotationPresent(POST.class)) return m.getAnnotation(POST.class).value();
        if (m.isAnnotationPresent(PUT.class)) return m.getAnnotation(PUT.class).value();
        if (m.isAnnotationPresent(DELETE.class)) return m.getAnnotation(DELETE.class).value();
        if (m.isAnnotationPresent(PATCH.class)) return m.getAnnotation(PATCH.class).value();
        if (m.isAnnotationPresent(HTTP.class)) return m.getAnnotation(HTTP.class).path();
        // A method with Retrofit's @HEAD or @OPTIONS also falls through to "" here, the same
        // answer as an @Url method.
        return "";
    }

    static boolean takesUrl(Method m) {
        for (Annotation[] as : m.getParameterAnnotations())
            for (Annotation a : as)
                if (a instanceof Url)
                    return true;
        return false;
    }

    /** The path params when the raw path matches, else null. */
    Map<String, String> match(String verb, String[] raw) {
        if (!this.verb.equals(verb) || raw.length != segments.length)
            return null;
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < raw.length; i++) {
            String value = URLDecoder.decode(raw[i].replace("+", "%2B"), StandardCharsets.UTF_8);
            if (isParam(segments[i]))
                params.put(segments[i].substring(1, segments[i].length() - 1), value);
            else if (!segments[i].equals(value))
                return null;
        }
        return params;
    }

    static boolean isParam(String segment) {
        return segment.startsWith("{") && segment.endsWith("}");
    }

    static String trim(String path) {
        int q = path.indexOf('?');
        if (q >= 0)
            path = path.substring(0, q);
        while (path.startsWith("/"))
            path = path.substring(1);
        while (path.endsWith("/"))
            path = path.substring(0, path.length() - 1);
        return path;
    }

    @Override
    public String toString() {
        return verb + " " + template + " -> " + method.getName();
    }
}
