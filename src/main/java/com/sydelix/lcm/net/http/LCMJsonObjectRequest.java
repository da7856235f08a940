/*
 * Carries caller-set headers on a Volley JSON request: setHeader fills a map that getHeaders
 * returns in place of Volley's defaults.
 */
package com.sydelix.lcm.net.http;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A Volley JSON request whose headers are set one by one.
 */
public class LCMJsonObjectRequest extends JsonObjectRequest {
    private final Map<String, String> headers = new HashMap<>();

    public LCMJsonObjectRequest(int method, String url, JSONObject body, Response.Listener<JSONObject> listener,
                                Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }

    /**
     * A second call with the same name replaces the first value.
     */
    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }
}
