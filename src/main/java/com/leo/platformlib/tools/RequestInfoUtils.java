/*
 * Builds the JSON object used as request info, which holds only a random request id.
 */
package com.leo.platformlib.tools;

import android.content.Context;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestInfoUtils {

    /**
     * The request's parameters, with a fresh request id under "id".
     */
    public static JSONObject getRequestInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            // Each call creates a new random UUID, so every request carries its own id. On a
            // JSONException the object comes back without an id.
            info.put("id", UUID.randomUUID().toString());
        } catch (JSONException e) {
            Debug.e("AD_LOG_PL", "build request info failed:" + e.getMessage());
        }
        return info;
    }
}
