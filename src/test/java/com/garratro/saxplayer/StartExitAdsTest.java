/*
 * Robolectric tests for the start, exit and thank-you screens, and for AdManager's config fetch
 * and its no-fill fallbacks. setUp starts an AdServer on the stubs/data folder and writes its base
 * URL into the static AdManager.serverUrl, so config requests in a test go to that local server;
 * tearDown stops it. AdManager keeps ids and the display type in static fields. Tests set these
 * directly before building an activity and read them back afterwards. await sleeps and drains the
 * main looper until a condition holds, while timed steps such as the exit countdown use idleFor.
 */
package com.garratro.saxplayer;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garratro.saxplayer.ads.AdConfigStore;
import com.garratro.saxplayer.ads.AdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AdServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartExitAdsTest {
    /** The app's own server setting, read before setUp points it at the stand-in. */
    private static final String APP_SERVER = AdManager.serverUrl;
    private AdServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = new AdServer(new File("stubs/data"));
        // start() returns the base URL. The config test expects it as the prefix of privacyUrl.
        base = server.start();
        AdManager.serverUrl = base;
    }

    @After
    public void tearDown() {
        // badConfigAnswerLoadsLocalStoreAndCallsBackFalse swaps in a second server, and this stops
        // whichever one the field holds at that point.
        server.stop();
    }

    /**
     * Polls at most 100 times, each time sleeping 50 ms of real time so background work can
     * finish, then running the pending main-looper tasks; that is about 5 s in all. The final
     * assert fails the test if the condition still does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void assertStarted(Activity from, Class<?> type) {
        // Consumes the next started intent, so a second call checks the one after it.
        assertEquals(type.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startScreenFetchesAdConfigIntoIdsAndStore() throws Exception {
        // Cleared first, so the wait below can only end once the fetch has written a new banner
        // id.
        AdManager.admobBannerId = "";
        Robolectric.buildActivity(StartActivity.class).setup();
        await(() -> !AdManager.admobBannerId.isEmpty());
        assertTrue(APP_SERVER.startsWith("https://"));

        // Single ids land in static AdManager fields, and the full set is also saved in
        // AdConfigStore. A new store on the application reads it back here.
        assertEquals("local-admob-banner", AdManager.admobBannerId);
        assertEquals("local-applovin-interstitial", AdManager.applovinInterstitialId);
        assertEquals("Admob", AdManager.displayType);
        assertEquals(base + "privacy.html", AdManager.privacyUrl);
        AdConfigStore store = new AdConfigStore(RuntimeEnvironment.getApplication());
        assertEquals("local-fb-native", store.get("FB_NATIVE"));
        assertEquals("local-admob-interstitial", store.get("ADMOB_INTERSTITIAL"));
    }

    @Test
    public void startButtonOpensHomeAndBackOpensExitScreen() {
        // The start button opens home but keeps the start screen. Back instead opens the exit
        // screen and finishes.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btn_start).performClick();
        assertStarted(start, FirstActivity.class);
        assertFalse(start.isFinishing());

        start.onBackPressed();
        assertStarted(start, CalssExitActivity.class);
        assertTrue(start.isFinishing());
    }

    @Test
    public void exitScreenListsSponsorAppsCountsDownThenYesOpensThankYou() throws Exception {
        CalssExitActivity exit = Robolectric.buildActivity(CalssExitActivity.class).setup().get();
        RecyclerView list = exit.findViewById(R.id.recycler_view);
        View ok = exit.findViewById(R.id.btnok);
        TextView countDown = exit.findViewById(R.id.countDown);
        // Before the countdown ends, OK cannot be clicked and the text shows 3.
        assertFalse(ok.isClickable());
        assertEquals("3", countDown.getText().toString());

        // The adapter appears only once the app list has arrived, so await polls for it. The short
        // idle then lets rows lay out before their view holders are read.
        await(() -> list.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            names.add(((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        }
        assertEquals(Arrays.asList("Music Box", "Photo Frame", "Quick Notes", "Torch"), names);
        // Each logo loads on its own, so each row gets its own wait.
        for (int i = 0; i < names.size(); i++) {
            ImageView logo = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.img_logo);
            await(() -> logo.getDrawable() != null);
        }

        // OK is still locked at 2 s and open at 4 s, so the countdown from 3 ends between the two
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ok.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("YES", countDown.getText().toString());
        assertTrue(ok.isClickable());

        ok.performClick();
        assertStarted(exit, ThankYouActivity.class);
        assertTrue(exit.isFinishing());
    }

    @Test
    public void exitScreenCancelReturnsToStartExitTextClosesAppBackSlides() {
        CalssExitActivity exit = Robolectric.buildActivity(CalssExitActivity.class).setup().get();
        // The first back press only animates the dialog layout and keeps the screen open.
        exit.onBackPressed();
        assertNotNull(exit.findViewById(R.id.dialogLayout).getAnimation());
        assertFalse(exit.isFinishing());

        exit.findViewById(R.id.btncancel).performClick();
        assertStarted(exit, StartActivity.class);
        assertTrue(exit.isFinishing());

        CalssExitActivity other = Robolectric.buildActivity(CalssExitActivity.class).setup().get();
        // A fresh screen is needed because the first one has already finished. The exit text
        // closes it without starting anything.
        other.findViewById(R.id.txt_exit).performClick();
        assertTrue(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void badConfigAnswerLoadsLocalStoreAndCallsBackFalse() throws Exception {
        // Replaces the server with one whose config answer is HTML, so the fetch cannot read ids
        // from it.
        server.stop();
        File dir = Files.createTempDirectory("adserver").toFile();
        Files.write(new File(dir, "Api_Manage.json").toPath(), "<html>busy</html>".getBytes());
        server = new AdServer(dir);
        AdManager.serverUrl = server.start();
        Activity activity = Robolectric.buildActivity(ThankYouActivity.class).setup().get();
        // On failure, keys with a stored value are loaded from the store, and keys with nothing
        // stored become empty. The two stale "old" values show both cases.
        new AdConfigStore(activity).put("ADMOB_BANNER", "stored-banner");
        AdManager.admobBannerId = "old";
        AdManager.fbBannerId = "old";

        // A one-element array lets the lambda record the result; null means the callback has not
        // run yet.
        Boolean[] fromServer = {null};
        new AdManager(activity).fetchAdConfig(activity, ok -> fromServer[0] = ok);
        await(() -> fromServer[0] != null);

        assertFalse(fromServer[0]);
        assertEquals("stored-banner", AdManager.admobBannerId);
        assertEquals("", AdManager.fbBannerId);
    }

    @Test
    public void interstitialWithNoFillDismissesLoaderAndRunsFallback() {
        AdManager.displayType = "Admob";
        AdManager.admobInterstitialId = "local-admob-interstitial";
        AdManager.applovinInterstitialId = "local-applovin-interstitial";
        Activity activity = Robolectric.buildActivity(ThankYouActivity.class).setup().get();
        List<Object> fallback = new ArrayList<>();
        AdManager ads = new AdManager(activity, (position, type, link) -> fallback.addAll(Arrays.asList(position, type, link)));

        // With no ad fill, the loader dialog shows at once and the fallback waits. After a looper
        // pass, the loader is dismissed and the fallback receives the same position, type and link
        // that were passed in.
        ads.showInterstitial(2, "ads3", "", true);
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.isShowing());
        assertTrue(fallback.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loader.isShowing());
        assertEquals(Arrays.asList(2, "ads3", ""), fallback);
    }

    @Test
    public void bannerAndNativeAdsReportNoFill() {
        AdManager.displayType = "Admob";
        AdManager.admobBannerId = "local-admob-banner";
        AdManager.fbBannerId = "local-fb-banner";
        AdManager.admobNativeId = "local-admob-native";
        AdManager.applovinNativeId = "local-applovin-native";
        Activity activity = Robolectric.buildActivity(ThankYouActivity.class).setup().get();
        AdManager ads = new AdManager(activity);

        LinearLayout banner = new LinearLayout(activity);
        // The banner starts as an AdMob AdView. After a looper pass, a Facebook AdView has
        // replaced it.
        ads.loadBanner(banner);
        assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);

        Object[] result = {null, null};
        // The callback receives whether an ad loaded and from which network. Here it must report
        // false with applovin.
        ads.loadNativeAdByType(activity, (loaded, network) -> {
            result[0] = loaded;
            result[1] = network;
        }, new LinearLayout(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new Object[]{false, "applovin"}, result);
    }
}
