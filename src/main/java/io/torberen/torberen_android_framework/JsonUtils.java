/*
 * Static helpers around org.json that turn parse and lookup failures into a null return instead of
 * an exception, so callers test for null rather than catch. Failures are reported by stack trace,
 * through SCLogger, or not at all in parseJsonArray.
 */
package io.torberen.torberen_android_framework;

import org.json.JSONArray;
import org.json.JSONObject;

class JsonUtils {
  private static String logTag = "JsonManager";

  /**
   * Null or malformed input yields null; parseJsonObject below differs only in logging through
   * SCLogger.
   */
  static JSONObject parseJsonObjectOrNull(String json) {
    JSONObject obj = null;
    try {
      obj = new JSONObject(json);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
    return obj;
  }

  static JSONObject parseJsonObject(String json) {
    JSONObject obj = null;
    try {
      obj = new JSONObject(json);
    } catch (Exception e) {
      SCLogger.d("MakeJSonObj", "cant create json", e);
      return null;
    }
    return obj;
  }

  /**
   * Null and empty objects both serialize as "{}", so parsing the result back gives an empty
   * object, never null.
   */
  static String jsonToString(JSONObject context) {
    if (context == null || context.length() == 0)
      return "{}";
    return context.toString();
  }

  static JSONArray parseJsonArray(String json) {
    try {
      return new JSONArray(json);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * accumulate stores val alone for a new key and turns an existing value into an array holding
   * both. On failure context is returned unchanged, and a null context comes back as null.
   */
  static JSONObject accumulateValue(JSONObject context, String valName, Object val) {
    try {
      context.accumulate(valName, val);
    } catch (Exception e) {
      SCLogger.e(logTag, "failed to accumulate"+valName);
    }
    return context;
  }

    /**
     * These getters return null when the index or key is absent, when the value cannot be read as
     * the requested type, or when the container itself is null.
     */
    static JSONObject getJsonObjectAt(JSONArray array, int index) {
        JSONObject jsonObject = null;
        try {
            jsonObject = array.getJSONObject(index);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }

    static String getStringAt(JSONArray array, int index) {
        String value = null;
        try {
            value = array.getString(index);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return value;
    }

    static JSONArray getJsonArray(JSONObject object, String str) {
        JSONArray jsonArray = null;
        try {
            jsonArray = object.getJSONArray(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return jsonArray;
    }

    static JSONObject getJsonObject(JSONObject object, String str) {
        JSONObject jsonObject = null;
        try {
            jsonObject = object.getJSONObject(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }

    static String getJsonString(JSONObject object, String key) {
        String jsonValue = null;
        try {
            jsonValue = object.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return jsonValue;
    }
}
