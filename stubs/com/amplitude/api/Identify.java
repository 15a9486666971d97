// Stand-in for com.amplitude.api.Identify (Amplitude Android SDK, not served): collects the user
// properties to set.
package com.amplitude.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Identify {
    final JSONObject userPropertiesOperations = new JSONObject();

    public Identify set(String property, boolean value) {
        return put(property, value);
    }

    public Identify set(String property, double value) {
        return put(property, value);
    }

    public Identify set(String property, float value) {
        return put(property, (double) value);
    }

    public Identify set(String property, int value) {
        return put(property, value);
    }

    public Identify set(String property, long value) {
        return put(property, value);
    }

    public Identify set(String property, String value) {
        return put(property, value);
    }

    public Identify set(String property, String[] values) {
        JSONArray array = new JSONArray();
        for (String value : values) {
            array.put(value);
        }
        return put(property, array);
    }

    private Identify put(String property, Object value) {
        try {
            userPropertiesOperations.put(property, value);
        } catch (JSONException e) {
            // a NaN or infinite number cannot be held; the property is left out
        }
        return this;
    }
}
