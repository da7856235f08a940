/*
 * Wraps a Volley request queue that sends over an OkHttp client, and gives every request the
 * common headers, retry policy and debug logging before queuing it. The constructor builds the
 * OkHttp client around an LCMTrustManager wrapping the platform default trust manager. It then
 * creates the queue and an image loader that shares it, with a small in-memory cache. Both
 * onRunHttp overloads set Accept, a bearer Authorization header when an access token has been set,
 * and a Secret header. They log the request with credentials masked, set the retry policy and add
 * it to the queue. The token is read on every call, so setAccessToken affects only requests made
 * after it.
 */
package com.sydelix.lcm.net.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.sydelix.lcm.util.MD5;
import com.sydelix.lcm.util.VolleyLog;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class VolleyManager {
    protected static final String TAG = VolleyManager.class.getSimpleName();

    /**
     * REQUEST TAG
     */
    public static final String REQUEST_TAG = "request_tag";

    /**
     * SOCKET_TIMEOUT for {@link VolleyManager}
     */
    protected static final int SOCKET_TIMEOUT = 4000;

    /**
     * MAX_RETRY for {@link VolleyManager}
     */
    protected static final int MAX_RETRY = 3;

    /**
     * BACKOFF_MULT for {@link VolleyManager}
     */
    protected static final float BACKOFF_MULT = 1f;

    /**
     * Authorization for {@link VolleyManager}
     */
    protected static final String AUTHORIZATION = "Authorization";

    /**
     * Accept for {@link VolleyManager}
     */
    protected static final String Accept = "Accept";

    /**
     * ContentType for {@link VolleyManager}
     */
    protected static final String CONTENT_TYPE = "Content-Type";

    /**
     * Secret for {@link VolleyManager}
     */
    protected static final String SECRET = "Secret";

    /**
     * SECRET_STRING for {@link VolleyManager}
     */
    protected static final String SECRET_STRING = "YOUR_SECRET_HERE";



    /**
     * RequestQueue for {@link VolleyManager}
     */
    protected RequestQueue mRequestQueue;

    /**
     * ImageLoader for {@link VolleyManager}
     */
    protected ImageLoader mImageLoader;

    /**
     * Context for {@link VolleyManager}
     */
    protected Context mContext;

    /**
     * Authorization String for {@link VolleyManager}
     */
    protected String accessToken;

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public VolleyManager(Context context) {
        this.mContext = context;
        VolleyLog.init(mContext);


        HttpStack httpStack = new OkHttp3Stack(createOkHttpClient());
        // The HTTP stack given here makes every queued request, image loads included, go through
        // the OkHttp client built below.
        mRequestQueue = Volley.newRequestQueue(context, httpStack);
        // Pictures come over the same queue; the last few decoded ones are kept in memory.
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            // sizeOf is not overridden, so the limit counts entries: at most 20 bitmaps, keyed by
            // the loader's cache key, with the least recently used one evicted first.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
        VolleyLog.i(TAG, "VolleyManager initialized with OkHttpClient.");
    }

    /**
     * String requests get an explicit JSON Content-Type header. The JSON-object overload below
     * sets none and logs getBodyContentType instead.
     */
    public void onRunHttp(LCMStringRequest request) {
        request.setHeader(Accept, "application/json");
        request.setHeader(CONTENT_TYPE, "application/json; charset=UTF-8");
        String accessToken = getAccessToken();
        // A null or empty token sends no Authorization header at all, not an empty bearer.
        if (null != accessToken && accessToken.length() > 0) {
            request.setHeader(AUTHORIZATION, "Bearer " + accessToken);
        }
        // The Secret header is the Base64 MD5 digest of the constant, recomputed on every request.
        String md5AsB64 = MD5.encode2Base64(SECRET_STRING);
        request.setHeader(SECRET, md5AsB64);

        VolleyLog.d(TAG, "================================================");
        try {
            VolleyLog.d(TAG, "request--doHttpRequest headers/" + Accept + ":"
                    + request.getHeaders().get(Accept));
            VolleyLog.d(TAG, "request--doHttpRequest headers/" + CONTENT_TYPE + ":"
                    + request.getHeaders().get(CONTENT_TYPE));
            // Credential headers are logged as "***" when present and as null when absent, so
            // their values never reach the log.
            VolleyLog.d(TAG, "request--doHttpRequest headers/" + AUTHORIZATION + ":"
                    + (request.getHeaders().get(AUTHORIZATION) != null ? "***" : null));
            VolleyLog.d(TAG, "request--doHttpRequest headers/" + SECRET + ":"
                    + (request.getHeaders().get(SECRET) != null ? "***" : null));
            VolleyLog.d(TAG, "request--doHttpRequest method: "
                    + getMethod(request));
            VolleyLog.d(TAG, "request--doHttpRequest url: "
                    + request.getUrl());

            // DefaultRetryPolicy adds timeout × multiplier after each failure. A multiplier of 1
            // doubles the timeout: up to four attempts, at 4000, 8000, 16000 and 32000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT,
                    MAX_RETRY, BACKOFF_MULT));
            getRequestQueue().add(request);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("Unable to encode http parameters.");
        }
        VolleyLog.d(TAG, "================================================");
    }

    public void onRunHttp(LCMJsonObjectRequest request) {
        request.setHeader(Accept, "application/json");
        String accessToken = getAccessToken();
        if (null != accessToken && accessToken.length() > 0) {
            request.setHeader(AUTHORIZATION, "Bearer " + accessToken);
        }
        String md5AsB64 = MD5.encode2Base64(SECRET_STRING);
        request.setHeader(SECRET, md5AsB64);

        VolleyLog.d(TAG, "================================================");
        try {
            // The method name is kept so that only POST bodies are logged below.
            String method = getMethod(request);

            VolleyLog.d(TAG, "request--doHttpRequest headers/" + Accept + ":"
                    + request.getHeaders().get(Accept));
            VolleyLog.d(TAG, "request--doHttpRequest headers/" + CONTENT_TYPE + ":"
                    + request.getBodyContentType());
            VolleyLog.d(TAG, "request--doHttpRequest headers/" + AUTHORIZATION + ":"
                    + (request.getHeaders().get(AUTHORIZATION) != null ? "***" : null));
            VolleyLog.d(TAG, "request--doHttpRequest headers/" + SECRET + ":"
                    + (request.getHeaders().get(SECRET) != null ? "***" : null));
            VolleyLog.d(TAG, "request--doHttpRequest method: "
                    + getMethod(request));
            VolleyLog.d(TAG, "request--doHttpRequest url: "
                    + request.getUrl());
            // The body is logged only for POST. getMethod returns null for other methods, so they
            // are never matched. A POST made without a body logs null.
            if ("POST".equals(method)) {
                // getBody turns the JSON payload into bytes. new String decodes them with the
                // platform default charset, for the log only.
                byte[] body = request.getBody();
                VolleyLog.d(TAG, "request--doHttpRequest body: "
                        + (body != null ? new String(body) : null));
            }

            request.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT,
                    MAX_RETRY, BACKOFF_MULT));
            getRequestQueue().add(request);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("Unable to encode http parameters.");
        }
        VolleyLog.d(TAG, "================================================");
    }

    /**
     * Loads a picture through the manager's image loader, from its memory cache when it is there.
     */
    public void loadImage(String requestUrl, ImageLoader.ImageListener imageListener) {
        if (null != mImageLoader) {
            mImageLoader.get(requestUrl, imageListener);
        }
    }

    public void loadImage(String requestUrl, ImageView imageView) {
        if (null != mImageLoader) {
            // Zero resource ids mean the view shows no placeholder while loading and no error
            // image on failure.
            mImageLoader.get(requestUrl, ImageLoader.getImageListener(imageView, 0, 0));
        }
    }

    /**
     * Maps Volley's integer method constant to a name for logging and for the POST body check.
     */
    protected String getMethod(Request<?> request) {
        String method = null;
        switch (request.getMethod()) {
            case Request.Method.GET:
                method = "GET";
                break;
            case Request.Method.POST:
                method = "POST";
                break;
            case Request.Method.OPTIONS:
            case Request.Method.HEAD:
            case Request.Method.PUT:
            case Request.Method.DELETE:
            case Request.Method.TRACE:
            case Request.Method.PATCH:
            default:
                break;
        }
        return method;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    private OkHttpClient createOkHttpClient() {
        // The same trust manager goes into the SSL context and to OkHttp, so certificate checks
        // and OkHttp's chain handling agree.
        X509TrustManager trustManager = new LCMTrustManager(systemDefaultTrustManager());
        return new OkHttpClient.Builder()
                .sslSocketFactory(systemDefaultSslSocketFactory(trustManager), trustManager)
                .build();
    }

    private X509TrustManager systemDefaultTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default set of trusted
            // certificate authorities.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // Exactly one X509 trust manager is required. Any other result stops construction with
            // an IllegalStateException.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers));
            }
            return (X509TrustManager) trustManagers[0];
        } catch (GeneralSecurityException e) {
            // A missing algorithm or failed initialisation becomes an AssertionError, without the
            // original cause.
            throw new AssertionError();
        }
    }

    private SSLSocketFactory systemDefaultSslSocketFactory(X509TrustManager trustManager) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers send no client certificate, and a null SecureRandom uses the
            // default source.
            sslContext.init(null, new TrustManager[] { trustManager }, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new AssertionError();
        }
    }
}
