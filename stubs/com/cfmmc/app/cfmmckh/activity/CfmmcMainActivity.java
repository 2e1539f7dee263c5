package com.cfmmc.app.cfmmckh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the futures open-account SDK's page (its account-opening service cannot be had
 * here): it shows the channel and phone that the app opened it with.
 */
public class CfmmcMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("期货开户 " + getIntent().getStringExtra("channel") + " " + getIntent().getStringExtra("mobile"));
        setContentView(text);
    }
}
