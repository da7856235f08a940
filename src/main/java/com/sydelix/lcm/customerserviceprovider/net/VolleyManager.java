/*
 * Customer-service version of the shared Volley manager that adds authentication headers to each
 * request before queueing it. The access token is not stored here: getAccessToken finds a public
 * no-argument getAccessToken method on the Application by reflection. Both onRunHttp overloads use
 * that token for a Bearer header, alongside Accept and Secret headers. Both also log the headers
 * with credential values masked, apply a 50-second timeout with no retries, and add the request to
 * the inherited queue. uploadImage builds a one-file multipart request and sends it through the
 * private multipart overload.
 */
package com.sydelix.lcm.customerserviceprovider.net;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.sydelix.lcm.customerserviceprovider.CSLog;
import com.sydelix.lcm.net.http.LCMJsonObjectRequest;
import com.sydelix.lcm.util.MD5;
import com.sydelix.lcm.util.VolleyLog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class VolleyManager extends com.sydelix.lcm.net.http.VolleyManager {

    private static final String TAG = VolleyManager.class.getSimpleName();
    /**
     * Lazily created singleton; only the Context from the first getInstance call reaches the
     * constructor, and later contexts are ignored.
     */
    private static VolleyManager instance;
    /**
     * The timeout is in milliseconds (50 s), and the retry count of zero gives each request a
     * single attempt under DefaultRetryPolicy.
     */
    private static int FILE_UPLOAD_TIMEOUT = 50000;
    private static int FILE_UPLOAD_RETRYCOUNT = 0;

    private VolleyManager(Context context) {
        super(context);
    }

    public static VolleyManager getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyManager(context);
        }
        return instance;
    }

    @Override
    public String getAccessToken() {
        String accessToken = null;
        // The stored context must be an Activity; this cast sits outside the try block, so any
        // other Context throws ClassCastException to the caller.
        Activity activity = (Activity) mContext;
        Application application = activity.getApplication();
        try {
            // Reflection reads the token from the host's Application subclass as long as it has a
            // public getAccessToken(); if the lookup or the call fails, the error is logged and
            // null is returned.
            Method method = application.getClass().getMethod("getAccessToken");
            accessToken = (String) method.invoke(application);

        } catch (Exception ex) {
            CSLog.e(TAG, "getAccessToken error.", ex);
        }
        return accessToken;
    }

    @Override
    public void setAccessToken(String accessToken) {
        // Setting has no effect, because every request reads the token back through
        // getAccessToken.
        CSLog.w(TAG, "no need to setAccessToken. AccessToken is from LCMApplication.");
    }

    @Override
    public void onRunHttp(LCMJsonObjectRequest request) {
        request.setHeader("Accept", "application/json");
        String accessToken = getAccessToken();
        // Authorization is added only for a non-empty token; with a null or empty token the
        // request goes out without it.
        if (accessToken != null && accessToken.length() > 0) {
            request.setHeader("Authorization", "Bearer " + accessToken);
        }
        request.setHeader("Secret", MD5.encode2Base64("SECRET_PLACEHOLDER"));

        VolleyLog.d(TAG, "================================================");
        try {
            String method = getMethod(request);
            VolleyLog.d(TAG, "request--doHttpRequest headers/Accept:"+request.getHeaders().get("Accept"));
            VolleyLog.d(TAG, "request--doHttpRequest headers/Content-Type:"+request.getBodyContentType());
            // Credential headers are logged as *** when present and as null when absent, so their
            // values are not written by these log lines.
            VolleyLog.d(TAG, "request--doHttpRequest headers/Authorization:"+(request.getHeaders().get("Authorization") != null ? "***" : null));
            VolleyLog.d(TAG, "request--doHttpRequest headers/Secret:"+(request.getHeaders().get("Secret") != null ? "***" : null));
            VolleyLog.d(TAG, "request--doHttpRequest method: " + getMethod(request));
            VolleyLog.d(TAG, "request--doHttpRequest url: "+request.getUrl());
            // Only POST bodies are logged; other methods log headers and URL only.
            if("POST".equals(method)) {
                VolleyLog.d(TAG, "request--doHttpRequest body: " + new String(request.getBody()));
            }

            request.setRetryPolicy(
                    new DefaultRetryPolicy(FILE_UPLOAD_TIMEOUT,
                            FILE_UPLOAD_RETRYCOUNT,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            );
            getRequestQueue().add(request);
        } catch (Exception ex) {
            // Any exception while logging or queueing, including failure to read the body, is
            // rethrown as IllegalArgumentException with a generic message; the original is only
            // printed.
            ex.printStackTrace();
            throw new IllegalArgumentException("Unable to encode http parameters.");
        }
        VolleyLog.d(TAG, "================================================");
    }

    /**
     * Private, so only uploadImage reaches it. It sets a browser-style Accept header and copies
     * the multipart body content type into an explicit Content-Type header. Otherwise it follows
     * the same token, Secret, logging, retry and queue steps as the JSON overload.
     */
    private void onRunHttp(MultipartRequest request) {
        request.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
        request.setHeader("Content-Type", request.getBodyContentType());
        String accessToken = getAccessToken();
        CSLog.d(TAG, "getAccessToken: ="+(accessToken != null && accessToken.length() > 0 ? "***" : accessToken));
        if (accessToken != null && accessToken.length() > 0) {
            request.setHeader("Authorization", "Bearer " + accessToken);
        }
        request.setHeader("Secret", MD5.encode2Base64("SECRET_PLACEHOLDER"));

        VolleyLog.d(TAG, "================================================");
        try {
            VolleyLog.d(TAG, "request--doHttpRequest headers/Accept:"+request.getHeaders().get("Accept"));
            VolleyLog.d(TAG, "request--doHttpRequest headers/Content-Type:"+request.getHeaders().get("Content-Type"));
            VolleyLog.d(TAG, "request--doHttpRequest headers/Authorization:"+(request.getHeaders().get("Authorization") != null ? "***" : null));
            VolleyLog.d(TAG, "request--doHttpRequest headers/Secret:"+(request.getHeaders().get("Secret") != null ? "***" : null));
            VolleyLog.d(TAG, "request--doHttpRequest method: " + getMethod(request));
            VolleyLog.d(TAG, "request--doHttpRequest url: "+request.getUrl());

            request.setRetryPolicy(
                    new DefaultRetryPolicy(FILE_UPLOAD_TIMEOUT,
                            FILE_UPLOAD_RETRYCOUNT,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            );
            getRequestQueue().add(request);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new IllegalArgumentException("Unable to encode http parameters.");
        }
        VolleyLog.d(TAG, "================================================");
    }

    public void uploadImage(String url, String imagePath, Response.Listener<String> success, Response.ErrorListener error) {
        CSLog.d(TAG, "：：：： uploadImage");
        CSLog.d(TAG, "：：：： iamgePath="+imagePath);
        // The part is named "file", and its file name is the whole path as given. No other form
        // fields are sent, because params stays empty.
        FileEntity fileEntity = new FileEntity();
        fileEntity.mName = "file";
        fileEntity.mFileName = imagePath;
        fileEntity.mFile = new File(imagePath);
        Map<String, Object> params = new HashMap<>();
        MultipartRequest multipartRequest = new MultipartRequest(url, params, fileEntity, success, error);
        onRunHttp(multipartRequest);
    }
}
