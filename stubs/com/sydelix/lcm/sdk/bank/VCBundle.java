// Stand-in for the platform SDK's billing: the catalogue comes from bundles.json beside this
// file, and every purchase answers unpaid.
package com.sydelix.lcm.sdk.bank;

import android.app.Activity;

import com.sydelix.lcm.sdk.LCMError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class VCBundle {
    private final String sku;
    private final int value;

    public interface VCBundleCallback {
        void onComplete(List<VCBundle> bundles, LCMError error);
    }

    public interface PurchaseCallback {
        void onComplete(Wallet wallet, JSONObject payInfo, String errorMsg, LCMError error);
    }

    private VCBundle(String sku, int value) {
        this.sku = sku;
        this.value = value;
    }

    public static void getAsList(Activity activity, VCBundleCallback callback) {
        List<VCBundle> bundles = new ArrayList<>();
        try (InputStream in = VCBundle.class.getResourceAsStream("bundles.json")) {
            JSONArray list = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < list.length(); i++) {
                bundles.add(new VCBundle(list.getJSONObject(i).getString("sku"), list.getJSONObject(i).getInt("value")));
            }
        } catch (Exception e) {
            callback.onComplete(null, new LCMError(null, -1, e.toString()));
            return;
        }
        callback.onComplete(bundles, null);
    }

    public String getSku() {
        return sku;
    }

    public int getValue() {
        return value;
    }

    public void purchase(Activity activity, String payload, PurchaseCallback callback) {
        System.out.println("VCBundle.purchase(" + sku + ", " + payload + "): unpaid");
        callback.onComplete(null, null, "unpaid", new LCMError(LCMError.ErrorType.BANK_PURCHASE_UNPAID, 1, "unpaid"));
    }

    @Override
    public String toString() {
        return "VCBundle{sku=" + sku + ", value=" + value + "}";
    }
}
