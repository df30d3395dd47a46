/*
 * Shows an exit confirmation screen with a grid of sponsored apps fetched from the ad server, and
 * a four-second countdown that blocks the OK button. onCreate binds the views, starts the fetch
 * through loadSponsorApps and starts the timer. SponsorResponseHandler parses the reply into the
 * static AdManager.cachedApps list and attaches a four-column grid adapter to recyclerView. OK
 * opens ThankYouActivity and cancel returns to StartActivity; both finish this screen. Tapping the
 * exit text calls finishAffinity, which closes this activity and the ones beneath it in the task.
 */
package com.garratro.saxplayer;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garratro.saxplayer.ads.AdManager;
import com.garratro.saxplayer.ads.AppListAdapter;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalssExitActivity extends AppCompatActivity {

     LinearLayout dialogLayout;
  LinearLayout cancelButton,okButton;


  RecyclerView recyclerView;
  public   AdManager adController ;
  TextView countDownText;
  private TextView exitText;
  private CountDownTimer countDownTimer;

  /**
   * The fetch is skipped silently when there is no AdManager or no network, and nothing retries it
   * later, so the grid just stays empty.
   */
  public void loadSponsorApps(){
    if (this.adController != null && this.adController.isNetworkAvailable(this.getApplicationContext())) {
     fetchSponsorApps();
    }

  }
  public void fetchSponsorApps() {
    Log.e("ujhdiughu",":call ads");
    RequestParams params = new RequestParams();
    // The arguments disable the SSL workaround and use the standard ports, 80 for http and 443 for
    // https. The 60000 ms timeout is 60 seconds.
    AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
    client.setTimeout(60000);
    // The server is told which app is asking, by its own package name.
    params.put("pkg_name", this.getPackageName());
    client.post(AdManager.serverUrl + "Api_Sponser.php", params, new SponsorResponseHandler());
  }

  @Override
  public void onBackPressed() {
    // super is never called, so back never closes the screen; it only replays the slide-up
    // animation on the dialog.
    Animation slide = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up);
    dialogLayout.startAnimation(slide);
  }



  @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calss_exit);

        adController = new AdManager(this);


        recyclerView = findViewById(R.id.recycler_view) ;

        cancelButton = findViewById(R.id.btncancel) ;

    okButton = findViewById(R.id.btnok) ;

    countDownText = findViewById(R.id.countDown) ;

    exitText = findViewById(R.id.txt_exit) ;

    dialogLayout = findViewById(R.id.dialogLayout) ;
        Log.e("ujhdiughu",":call class");
        loadSponsorApps();

    // the OK button stays disabled until the countdown ends
    countDownTimer = new CountDownTimer(4000, 1000) {

      @Override
      public void onTick(long millisUntilFinished) {
      countDownText.setText("" +  millisUntilFinished / 1000);
        okButton.setClickable(false);

      }

      @Override
      public void onFinish() {
    // When the countdown ends, the number is replaced by "YES" and OK becomes tappable again.
    okButton.setClickable(true);
        countDownText.setText("YES");

      }
    }.start();

    exitText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finishAffinity();
      }
    });
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
       startActivity(new Intent(CalssExitActivity.this,ThankYouActivity.class));
        finish();
      }
    });
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
       startActivity(new Intent(CalssExitActivity.this,StartActivity.class));
       finish();
      }
    });

  }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onTick or onFinish from touching the views after the activity is
        // gone.
        countDownTimer.cancel();
    }


  class SponsorResponseHandler extends AsyncHttpResponseHandler {


    SponsorResponseHandler(){
      Log.e("ujhdiughu",":call ads async data");
    }
    @Override
    public void onStart() {
      super.onStart();
    }
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
      // If anything throws while parsing, the exception is swallowed. The adapter is then never
      // set, and cachedApps keeps whatever entries were added before the error.
      try {

        // cachedApps is static, so replacing it changes the list that every other reader of
        // AdManager.cachedApps sees.
        AdManager.cachedApps = new ArrayList<>();

        String currentPackage=getPackageName();

        // The body must be a JSON array of objects with apppkg, appname and applogo string fields.
        JSONArray jsonArray = new JSONArray(new String(responseBody));

        AdManager.cachedApps = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
          JSONObject jsonobject = jsonArray.getJSONObject(i);

          AppEntry appEntry = new AppEntry();

          // An entry for this app's own package is skipped, so the app never lists itself.
          if(!currentPackage.equals(jsonobject.getString("apppkg"))) {
            appEntry.setPackageName(jsonobject.getString("apppkg"));
            appEntry.setAppName(jsonobject.getString("appname"));
            appEntry.setLogoUrl(jsonobject.getString("applogo"));
            AdManager.cachedApps.add(appEntry);
            Log.d("guhgiuhg",":"+jsonobject.getString("apppkg"));
          }
        }


        AppListAdapter mAdapter = new AppListAdapter(getApplicationContext(), AdManager.cachedApps);

     // The grid uses four columns and scrolls vertically.
     recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4,GridLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);

      } catch (Exception e) {

      }
    }

    /**
     * On failure nothing is shown or retried.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable error) {

    }

  }
}
