// Stand-in for the platform SDK's wallet: the balance is 0 (unpaid) unless a test's own call
// sets it.
package com.sydelix.lcm.sdk.bank;

import android.app.Activity;

import com.sydelix.lcm.sdk.LCMError;

public class Wallet {
    private static int paidBalance;
    private static int freeBalance;

    public interface WalletCallback {
        void onComplete(Wallet obj, LCMError error);
    }

    /** For tests only. */
    public static void setBalance(int paid, int free) {
        paidBalance = paid;
        freeBalance = free;
    }

    public static void getCurrentBalance(Activity activity, WalletCallback callback) {
        callback.onComplete(new Wallet(), null);
    }

    public int getPaidBalance() {
        return paidBalance;
    }

    public int getFreeBalance() {
        return freeBalance;
    }
}
