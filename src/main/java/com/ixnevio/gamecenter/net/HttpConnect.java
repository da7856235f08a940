package com.ixnevio.gamecenter.net;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * POSTs off the main thread and hands the answer's body to the callback on that thread; a failed
 * request hands on "". Callers hop to the UI thread themselves.
 */
public class HttpConnect {
    private static final OkHttpClient client = new OkHttpClient();

    public void post(String url, CallBack callBack) {
        send(url, RequestBody.create(null, new byte[0]), callBack);
    }

    /** The address as the caller forms it, with what a URI forbids in it (such as "|") escaped. */
    public static void send(final String url, final RequestBody body, final CallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answer = "";
                try (Response response = client.newCall(new Request.Builder()
                        .url(HttpUrl.get(url).uri().toString()).post(body).build()).execute()) {
                    answer = response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.callBack(answer);
            }
        }).start();
    }
}
