/*
 * Shows the thank-you layout and has no logic of its own.
 */
package com.garratro.saxplayer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ThankYouActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank_you);
    }
}
