// Stand-in for the platform SDK's account screen (action com.dena.lcm.account): a title only.
package com.sydelix.lcm.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AccountActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("Account");
        setContentView(title);
    }
}
