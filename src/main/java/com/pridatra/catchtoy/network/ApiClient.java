/*
 * Turns server answer text into a JSONObject and raises AppException both for null input and for
 * text JSONObject cannot parse, so callers handle a single exception type.
 */
package com.pridatra.catchtoy.network;

import com.pridatra.catchtoy.AppException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a server answer's data as a JSON object.
 */
public class ApiClient {

    public static JSONObject parseObject(String json) throws AppException {
        if (json == null) {
            throw new AppException("no data");
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new AppException(e);
        }
    }
}
