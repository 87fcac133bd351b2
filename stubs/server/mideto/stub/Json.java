// Stand-in of the app's server (not the real one): small helpers to build answers as JSON maps,
// which the server reads into the app's model class of the called method.
package mideto.stub;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Json {
    private Json() {
    }

    /** A JSON object from key, value pairs (null values are left out). */
    public static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2)
            if (keyValues[i + 1] != null)
                m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    /** The plain success answer (Res). */
    public static Map<String, Object> ok(String message) {
        return obj("resultCode", "0", "resultMessage", message);
    }
}
