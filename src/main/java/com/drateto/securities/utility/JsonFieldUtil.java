package com.drateto.securities.utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Writes one field's value into a JSONObject under the field's name (ACCInfo.exportState walks
 * its fields by reflection). Primitives, their boxes and strings go in as they are, arrays as
 * JSONArrays (nested for String[][]), maps as JSONObjects. A null value or a type of no JSON form
 * (a Context, a listener) is left out.
 */
public class JsonFieldUtil {
    public static void putField(Object value, Class<?> type, JSONObject json, String name) throws JSONException {
        Object v = toJson(value);
        if (v != null) {
            json.put(name, v);
        }
    }

    private static Object toJson(Object value) throws JSONException {
        if (value == null) {
            return null;
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character) {
            return value instanceof Character ? value.toString() : value;
        }
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            int n = java.lang.reflect.Array.getLength(value);
            for (int i = 0; i < n; i++) {
                Object v = toJson(java.lang.reflect.Array.get(value, i));
                array.put(v == null ? JSONObject.NULL : v);
            }
            return array;
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object v = toJson(e.getValue());
                if (v != null) {
                    object.put(String.valueOf(e.getKey()), v);
                }
            }
            return object;
        }
        return null;
    }
}
