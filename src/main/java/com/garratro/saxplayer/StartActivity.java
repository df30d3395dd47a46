/*
 * Opens the start layout, requests the ad configuration and opens FirstActivity when the start
 * button is pressed. Back opens the exit screen instead of leaving.
 */
package com.garratro.saxplayer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.garratro.saxplayer.ads.AdManager;

public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // The result only goes to the log. The start button does not wait for this request.
        new AdManager(this).fetchAdConfig(this, fromServer -> Log.d("StartActivity", "ad config from server: " + fromServer));

        findViewById(R.id.btn_start).setOnClickListener(v -> startActivity(new Intent(this, FirstActivity.class)));
    }

    @Override
    public void onBackPressed() {
        // Finishing here means that backing out of CalssExitActivity does not return to this
        // screen.
        startActivity(new Intent(this, CalssExitActivity.class));
        finish();
    }
}
