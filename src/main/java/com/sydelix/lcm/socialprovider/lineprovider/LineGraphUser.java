/*
 * Holds a LINE user's access token, id and display name and turns them into an org.json JSONObject
 * by serializing the object with Gson and parsing the resulting string again.
 */
package com.sydelix.lcm.socialprovider.lineprovider;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.linecorp.linesdk.LineAccessToken;

import org.json.JSONException;
import org.json.JSONObject;

public class LineGraphUser {
    private static final String TAG = LineGraphUser.class.getSimpleName();
    private static final String GSON_DATE_FORMAT = "yyyy-MM-dd'T'hh:mm:ss";
    private LineAccessToken accessToken = null;
    private String display_name;
    private String picture_url;
    private String status_message;
    private String userId;

    /**
     * Gson writes instance fields under their Java names, so keys come out as display_name and
     * userId; picture_url and status_message, left null by both constructors, are left out under
     * Gson's default null handling. Returns null if the Gson string cannot be parsed.
     */
    public JSONObject toJson() {
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.setDateFormat(GSON_DATE_FORMAT);
        Gson gson = gsonb.create();
        String str = gson.toJson(this);
        JSONObject json = null;

        try {
            json = new JSONObject(str);
        }catch (JSONException e) {
            SPLog.e(TAG, "JSONObject generate error", e);
        }

        return json;
    }

    public LineGraphUser(LineAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public LineGraphUser(LineAccessToken accessToken, String userId, String display_name) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.display_name = display_name;
    }

}
