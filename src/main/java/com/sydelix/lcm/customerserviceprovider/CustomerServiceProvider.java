/*
 * Singleton entry point that opens the customer-service screen. Callers get the shared instance,
 * set a domain and optionally a lifecycle listener, then call showCS. showCS starts
 * LcmCustomMainActivity and passes the domain as the "domain" extra. The lifecycle listener is
 * only stored here and handed back through its getter for other code to call.
 */
package com.sydelix.lcm.customerserviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.sydelix.lcm.customerserviceprovider.utils.Res;
import com.sydelix.lcm.customerserviceprovider.views.LcmCustomMainActivity;

public class CustomerServiceProvider {

    private final static String TAG = "CustomerServiceProvider";
    /**
     * Lazily created shared instance; after the first call, getInstance returns the same object.
     */
    private static CustomerServiceProvider customerServiceProvider = null;
    private LifeCycleListener lifeCycleListener;
    private String mDomain;

    private CustomerServiceProvider() {
    }

    public static CustomerServiceProvider getInstance(Activity activity) {
        // CSLog.init runs on every call, before the existing-instance check, not only when the
        // instance is first created.
        CSLog.init(activity);
        if (customerServiceProvider == null) {
            customerServiceProvider = new CustomerServiceProvider();
        }
        return customerServiceProvider;
    }

    public void setDomain(String domian) {
        this.mDomain = domian;
    }

    public void setLifeCycleListener(LifeCycleListener liste) {
        lifeCycleListener = liste;
    }

    public LifeCycleListener getLifeCycleListener() {
        return lifeCycleListener;
    }

    public void showCS(Activity activity) {
        CSLog.d(TAG, "showCS");
        Intent intent = new Intent(activity, LcmCustomMainActivity.class);
        // The domain is read at launch time, so setDomain must come before showCS; if it was never
        // set, the extra is null.
        intent.putExtra("domain", mDomain);
        try {
            activity.startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(activity, Res.getString(activity, "cs_activity_not_found"), Toast.LENGTH_LONG).show();
            CSLog.e(TAG, "launch CsActivity error.", ex);
        }
    }

    public interface LifeCycleListener{

        void onResume(Activity activity);
        void onPause(Activity activity);
    }


}
