// Stand-in for LINE's login screen: "Log in" answers a user of this channel with a fresh token,
// "Cancel" answers a cancel. No LINE server is asked.
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.UUID;

public class LineLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        Button login = new Button(this);
        login.setText("Log in");
        login.setOnClickListener(v -> answer(RESULT_OK, new Intent().putExtra("response_code", "SUCCESS")
                .putExtra("user_id", "U" + getIntent().getStringExtra("channel_id"))
                .putExtra("display_name", "LINE user")
                .putExtra("access_token", UUID.randomUUID().toString())));
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> answer(RESULT_CANCELED, new Intent().putExtra("response_code", "CANCEL")));
        screen.addView(login);
        screen.addView(cancel);
        setContentView(screen);
    }

    private void answer(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }
}
