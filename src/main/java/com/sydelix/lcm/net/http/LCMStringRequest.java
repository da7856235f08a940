/*
 * Same pattern for text answers: headers set before queueing are the ones Volley sends, and the
 * listener gets the body as a String.
 */
package com.sydelix.lcm.net.http;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * A Volley string request whose headers are set one by one.
 */
public class LCMStringRequest extends StringRequest {
    private final Map<String, String> headers = new HashMap<>();

    public LCMStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * Setting a name again overwrites its earlier value.
     */
    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }
}
