/*
 * Builds a multipart/form-data body by hand for Volley. getBodyContentType names a boundary, and
 * getBody writes each form field and then the one file between boundary lines.
 * parseNetworkResponse turns the answer's bytes into UTF-8 text, which deliverResponse passes to
 * the listener. Only headers added with setHeader are supplied by the request itself.
 */
package com.sydelix.lcm.customerserviceprovider.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * A multipart/form-data POST of the form fields and one file; the answer comes back as text.
 */
public class MultipartRequest extends Request<String> {
    /**
     * Made from the nanosecond clock so each request gets its own separator; the same value must
     * appear in the content type and in the body.
     */
    private final String boundary = "lcm" + System.nanoTime();
    private final Map<String, Object> params;
    private final FileEntity file;
    private final Response.Listener<String> listener;
    private final Map<String, String> headers = new HashMap<>();

    public MultipartRequest(String url, Map<String, Object> params, FileEntity file,
                            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.params = params;
        this.file = file;
        this.listener = listener;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                        + "\"\r\n\r\n" + param.getValue() + "\r\n");
            }
            write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.mName + "\"; filename=\""
                    + file.mFileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            // The whole file is read into memory and placed raw between its part header and the
            // closing separator.
            body.write(Files.readAllBytes(file.mFile.toPath()));
            // The closing separator ends in two dashes, which tells the server that no part
            // follows.
            write(body, "\r\n--" + boundary + "--\r\n");
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file.mFile, e);
        }
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream body, String text) throws IOException {
        body.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return Response.success(new String(response.data, StandardCharsets.UTF_8), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
