/*
 * Lets Volley send through OkHttp. performRequest turns a Volley request into an OkHttp call on a
 * client built for that request, blocks for the answer, and wraps the status, body stream and
 * headers in Apache classes that Volley's network layer reads.
 */
package com.sydelix.lcm.net.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Volley's HTTP stack over OkHttp: each request goes out with its method, headers, body and
 * timeout, and the answer comes back as Apache's HttpResponse, which Volley reads.
 */
public class OkHttp3Stack implements HttpStack {
    /** By Volley's method numbers, GET 0 to PATCH 7. */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};
    private final OkHttpClient client;

    public OkHttp3Stack(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        int timeout = request.getTimeoutMs();
        // newBuilder shares the base client's pool and settings while applying this request's
        // timeout, such as 2500 ms, to connect, read and write alike.
        OkHttpClient timed = client.newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS).writeTimeout(timeout, TimeUnit.MILLISECONDS).build();
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        Map<String, String> headers = new HashMap<>(request.getHeaders());
        // On a shared name, additionalHeaders win over the request's own headers.
        headers.putAll(additionalHeaders);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        byte[] body = request.getBody();
        // The legacy method -1 becomes POST when there is a body and GET otherwise; any other
        // number indexes METHODS, so Method.PUT, which is 2, gives "PUT".
        String method = request.getMethod() == Request.Method.DEPRECATED_GET_OR_POST
                ? (body == null ? "GET" : "POST") : METHODS[request.getMethod()];
        // OkHttp demands a body for POST, PUT and PATCH and refuses one for GET and HEAD, so those
        // three get an empty body when none is given, and every other method gets none.
        boolean hasBody = method.equals("POST") || method.equals("PUT") || method.equals("PATCH");
        builder.method(method, hasBody ? RequestBody.create(MediaType.parse(request.getBodyContentType()),
                body == null ? new byte[0] : body) : null);

        Response response = timed.newCall(builder.build()).execute();
        BasicHttpResponse answer = new BasicHttpResponse(new BasicStatusLine(
                new ProtocolVersion("HTTP", 1, 1), response.code(), response.message()));
        BasicHttpEntity entity = new BasicHttpEntity();
        // The body stream is handed over unread for Volley to consume; contentLength is -1 when
        // the server states none.
        entity.setContent(response.body().byteStream());
        entity.setContentLength(response.body().contentLength());
        entity.setContentType(response.header("Content-Type"));
        answer.setEntity(entity);
        for (String name : response.headers().names()) {
            // response.header returns a name's last value, so each header name appears once.
            answer.addHeader(name, response.header(name));
        }
        return answer;
    }
}
