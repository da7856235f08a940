/*
 * Base of the game's Unity activity. It holds what the manifest and the device give, the goods
 * lists and the current role, and talks to the game server and to the game. initIxnevio must run
 * before postToGameServer builds addresses from its fields. Every answer to the game goes through
 * sendMessageToUnityPlayer as one JSON message to a single object and method, and subclasses
 * supply the login flows.
 */
package com.ixnevio.gamecenter;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import com.ixnevio.gamecenter.net.CallBack;
import com.ixnevio.gamecenter.net.HttpConnect;
import com.ixnevio.gamecenter.net.Message;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.UUID;

/**
 * The state and the server calls that the game activity shares: what the manifest and the device
 * say, the login answers, the goods lists and the role, and the messages back to the Unity game.
 */
public abstract class Basic extends UnityPlayerActivity {
    /**
     * Tag for every log line here.
     */
    private static final String TAG = "Basic";
    /** The Unity game object and method that hear every message. */
    private static final String UNITY_OBJECT = "GameCenter";
    private static final String UNITY_METHOD = "OnMessage";

    protected String mPlatformUserId, mServerListUrl, mUserinfoUrl, mCurrentServerId, mCurrentServerUrl;
    protected String mCurrPlatfrom, gameId, domail_url, ixnevio_deviceid, deviceId;
    protected JSONArray mProductList, mProductList_pro;
    protected String gameRoleId, gameRoleName, gameGoleLevel, gameZoneId, gameZoneName, gameExtra;
    protected String gameMoney, gameVip, gameExtraPay;

    protected abstract void checkLoginStatus();

    protected abstract void accountLogin(String type);

    protected abstract void quickLogin(String str);

    protected abstract void loginChange();

    protected abstract void showSocial();

    /**
     * For type t and message m the game gets the string {"type":"t","message":"m"}.
     */
    public void sendMessageToUnityPlayer(String type, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, UNITY_METHOD, json.toString());
    }

    protected void stepInfo(String step) {
        Log.i(TAG, "step " + step);
    }

    /** The platform id, game id and domain come from the manifest; the device ids from the device. */
    protected void initIxnevio() {
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf because a numeric meta-data value comes back as an Integer; a missing
            // key gives the text "null".
            mCurrPlatfrom = String.valueOf(appInfo.metaData.get("IXNEVIO_PLATFORM"));
            gameId = String.valueOf(appInfo.metaData.get("IXNEVIO_GAME"));
            domail_url = appInfo.metaData.getString("IXNEVIO_DOMAIN");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferences prefs = getSharedPreferences("ixnevio", MODE_PRIVATE);
        // Generated on the first run and kept in private preferences, so later runs reuse the same
        // id; commit writes it before going on.
        ixnevio_deviceid = prefs.getString("ixnevio_deviceid", null);
        if (ixnevio_deviceid == null) {
            ixnevio_deviceid = UUID.randomUUID().toString();
            prefs.edit().putString("ixnevio_deviceid", ixnevio_deviceid).commit();
        }
        Log.i(TAG, "platform " + mCurrPlatfrom + ", game " + gameId + ", domain " + domail_url
                + ", device " + deviceId + ", ixnevio device " + ixnevio_deviceid);
    }

    /** Logs in to the game server; its goods lists go to the game. */
    protected void LoginServer(String url) {
        new HttpConnect().post(url, new CallBack() {
            @Override
            public void callBack(String str) {
                try {
                    JSONObject json = new JSONObject(str);
                    // getJSONArray throws when either list is missing; then nothing is sent to the
                    // game and the answer is logged.
                    mProductList = json.getJSONArray("goodslist");
                    mProductList_pro = json.getJSONArray("goodslist_pro");
                    sendMessageToUnityPlayer(Message.PAY_GOODS_LIST, mProductList.toString());
                    sendMessageToUnityPlayer(Message.PAY_GOODS_LIST_PRO, mProductList_pro.toString());
                } catch (JSONException e) {
                    Log.e(TAG, "login server answer: " + str, e);
                }
            }
        });
    }

    /**
     * Names and values alternate, as postToGameServer reads them.
     */
    protected void sendIxnevioDeviceId(String ixnevioDeviceId, String deviceId, String channel, String type, String serverId) {
        postToGameServer("deviceid", "ixnevio_deviceid", ixnevioDeviceId, "deviceid", deviceId,
                "channel", channel, "type", type, "sid", serverId);
    }

    protected void sendRoleinfo(String platformUserId, String serverId, String roleName, String roleLevel, String extra) {
        postToGameServer("roleinfo", "platformuserid", platformUserId, "sid", serverId,
                "rolename", roleName, "rolelevel", roleLevel, "extra", extra);
    }

    /** Posts name and value pairs to the game server's action; the answer is only logged. */
    private void postToGameServer(String action, String... pairs) {
        // With domain d, platform 3 and game 9, a roleinfo call starts
        // d/index.php/p3/roleinfo?gid=9.
        StringBuilder url = new StringBuilder(domail_url + "/index.php/p" + mCurrPlatfrom + "/" + action + "?gid=" + gameId);
        for (int i = 0; i < pairs.length; i += 2) {
            // Each value is URL-encoded, and String.valueOf turns a null value into the text null.
            // Pairs must come in twos, or pairs[i + 1] runs past the end.
            url.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(String.valueOf(pairs[i + 1])));
        }
        new HttpConnect().post(url.toString(), new CallBack() {
            @Override
            public void callBack(String str) {
                Log.i(TAG, action + " answer: " + str);
            }
        });
    }

    /** The first element whose key holds value, or null. */
    protected JSONObject getJSONObjectByJSONArray(String key, String value, JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Items that are not objects are skipped; optString answers "" for a missing key, so
            // only a matching key counts; value must not be null.
            if (item != null && value.equals(item.optString(key))) {
                return item;
            }
        }
        return null;
    }

    protected String serverlistToDynamicUrl(String url, String from, String to) {
        // Replaces every occurrence of from, not only the first.
        return url.replace(from, to);
    }
}
