/*
 * Picks and loads banner, native and interstitial ads from AdMob, Facebook Audience Network and
 * AppLovin MAX, using unit ids and a preferred network held in static fields. fetchAdConfig posts
 * the package name to a server, copies the returned ids into those statics and persists them
 * through AdConfigStore; on failure loadLocalConfig restores the persisted copy instead. The entry
 * points loadBanner, loadNativeAdByType and showInterstitial read displayType and try the
 * preferred network. On an empty id or a load failure they switch once to the other network,
 * passing the original preference along as loadType so the fallback cannot switch back.
 */
package com.garratro.saxplayer.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdkUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garratro.saxplayer.AppEntry;
import com.garratro.saxplayer.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instance state is the Activity, the interstitial listener and the latest native-ad results;
 * every ad unit id lives in statics shared by all instances.
 */
public class AdManager {

    /**
     * Told whether the config came from the server (true) or from the persisted local copy
     * (false).
     */
    public interface ConfigCallback {
        void onConfigLoaded(boolean fromServer);
    }

    /**
     * Invoked when the snackbar's action button is tapped.
     */
    public interface SnackbarListener {
        void onAction();
    }

    public static ArrayList<AppEntry> cachedApps = new ArrayList<>();
    /**
     * Base address for the config request; fetchAdConfig appends the script name directly, so the
     * value must end with a slash.
     */
    public static String serverUrl = "https://203.0.113.10:5123/";

    /**
     * When false, AdMob interstitial requests carry the npa=1 network extra, which asks AdMob for
     * non-personalized ads; when true a plain request is sent.
     */
    public boolean useDefaultRequest = false;
    /**
     * These ids and settings start empty and are overwritten as a group by fetchAdConfig or
     * loadLocalConfig; every load method reads them at call time, so config must load first. While
     * they are still empty, loadNativeAdByType takes its last branch and reports onAdResult(false,
     * ""), and showInterstitial goes straight to onAdFallback.
     */
    public static String fbBannerId = "";
    public static String fbInterstitialId = "";
    public static String fbNativeId = "";
    public static String fbVideoAdId = "";
    public static String admobBannerId = "";
    public static String admobInterstitialId = "";
    public static String admobNativeId = "";
    public static String admobVideoAdId = "";
    /**
     * Preferred network, matched case-insensitively: "admob" or "applovin" for native and
     * interstitial ads, "admob" or "facebook" for banners.
     */
    public static String displayType = "";
    public static String privacyUrl = "";
    public static String videoLink = "";
    public static String applovinBannerId = "";
    public static String applovinInterstitialId = "";
    public static String applovinNativeId = "";

    /**
     * Kept as a field so the loaded-ad listener in loadAdmobNative can ask whether this loader has
     * finished.
     */
    AdLoader admobNativeLoader;
    /**
     * Must be set before showFacebookNativeAd, which does nothing while it is null.
     */
    NativeAd nativeAd;
    /**
     * AdMob native ads from the latest loadAdmobNative call; that call replaces the list, so a
     * list obtained earlier through getNativeAds receives no new ads.
     */
    private List<UnifiedNativeAd> nativeAds = new ArrayList<>();

    private Activity activity;
    /**
     * Called at the end of each interstitial flow the code handles; only the two-argument
     * constructor sets it.
     */
    private AdFallbackListener interstitialListener;
    /**
     * Grants AppLovin user consent for this activity as soon as a manager is created, before any
     * AppLovin ad loads.
     */
    @SuppressLint("CommitPrefEdits")
    public AdManager(Activity activity) {
        this.activity = activity;
        AppLovinPrivacySettings.setHasUserConsent(true,activity);
    }
    /**
     * Use this form before showInterstitial or the interstitial loaders, since their completion
     * paths call interstitialListener.
     */
    @SuppressLint("CommitPrefEdits")
    public AdManager(Activity activity, AdFallbackListener interstitialListener) {
        this.activity = activity;
        AppLovinPrivacySettings.setHasUserConsent(true,activity);
        this.interstitialListener = interstitialListener;

    }
    /**
     * Places an AppLovin MAX MREC view, built from applovinNativeId, in the container at full
     * width and 200 dp high; it acts as the AppLovin side of the native-ad choice and reports
     * through adCallback.
     */
    private  void loadApplovinBanner(Context context,String loadType, LinearLayout llAdContainer, AdCallback adCallback){
        final MaxAdView adView = new MaxAdView(applovinNativeId, MaxAdFormat.MREC, activity);
        int width =  ViewGroup.LayoutParams.MATCH_PARENT;
        // dpToPx scales by screen density, e.g. 200 dp at density 3.0 gives 600 px.
        int heightPx = AppLovinSdkUtils.dpToPx(activity, 200);
        adView.setLayoutParams(new LinearLayout.LayoutParams(width, heightPx));
        llAdContainer.removeAllViews();
        adView.loadAd();
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.e("getapplovinads"," ad loaded  "+ad.getFormat());
                // Success reports false, tagged "applovin": the view is already placed, unlike the
                // AdMob path, which reports true and leaves ads in nativeAds to be rendered.
                adCallback.onAdResult(false,"applovin");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, int errorCode) {
                Log.e("getapplovinads"," ad loaded failed "+errorCode+"   ::   "+adUnitId);
                // Only when AppLovin was preferred does a failure move on to AdMob native. E.g.
                // displayType "admob": AdMob fails, this runs with loadType "admob", fails too,
                // and reports false.
                if (loadType.equals("applovin")) {
                    if (admobNativeId != null && !admobNativeId.equals("")) {
                        loadAdmobNative(context,loadType.toLowerCase(),llAdContainer,adCallback);
                    }else {
                        adCallback.onAdResult(false,"applovin");
                    }

                }else {
                    // Reached when this MREC was itself the fallback from AdMob native, so the
                    // chain ends.
                    adCallback.onAdResult(false,"applovin");
                }

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, int error) {
                // Display failures are only logged and trigger no fallback.
                Log.e("getapplovinads"," ad display failed "+error);
            }
        });
        // Added after removeAllViews, so the container holds only this view.
        llAdContainer.addView(adView);
    }
    /**
     * Builds an adaptive anchored banner size for the current orientation that spans the full
     * display width.
     */
    private com.google.android.gms.ads.AdSize getAdSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Pixel width over density, truncated to dp: 1080 px at density 2.75 gives 392.7, cast to
        // 392 dp.
        int adWidth = (int) (widthPixels / density);

        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Inflates R.layout.ad_unit into the container, replacing its contents, and fills it from the
     * Facebook native ad; when no ad is set the container is left untouched.
     */
    public void showFacebookNativeAd(Context context, final LinearLayout adContainer) {
        if (getNativeAd() != null) {
            nativeAd = getNativeAd();

            LayoutInflater inflater = LayoutInflater.from(context);
            LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, adContainer, false);
            adContainer.removeAllViews();
            adContainer.addView(adView);

            LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
            // AdChoices goes in at index 0 so it sits before any other child of its container.
            AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
            adChoicesContainer.addView(adChoicesView, 0);

            AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
            MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
            TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
            TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
            TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
            Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdBody.setText(nativeAd.getAdBodyText());
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            // The button is INVISIBLE, not GONE, when there is no call to action, so the layout
            // keeps its space; its text is still set.
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

            // Only the title and call-to-action button are registered as clickable; the media and
            // icon views are passed separately to registerViewForInteraction.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);

            nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
        }
    }

    /**
     * Chooses AdMob or AppLovin for a native slot from displayType (null counts as "Admob"),
     * falling back to the other network when the preferred id is null or empty. Both ids empty, or
     * any other type such as "facebook", report onAdResult(false, type) at once without touching
     * the container.
     */
    public void loadNativeAdByType(Context context, AdCallback adCallback, LinearLayout adContainer) {

        String adType = displayType;
        if (adType == null) {
            adType = "Admob";
        }
        if (adType.toLowerCase().equals("admob") || adType.toLowerCase().equals("Admob")) {
            if (admobNativeId == null || admobNativeId.equals("")) {
                if (applovinNativeId == null || applovinNativeId.equals("")) {
                    adCallback.onAdResult(false, adType.toLowerCase());
                }else {
                    loadApplovinBanner(context,adType.toLowerCase(),adContainer,adCallback);

                }
            } else {
                loadAdmobNative(context,adType.toLowerCase(),adContainer,adCallback);
            }
        }
        else if (adType.toLowerCase().equals("Applovin") || adType.toLowerCase().equals("applovin")) {
            if (applovinNativeId == null || applovinNativeId.equals("")) {
                if (admobNativeId == null || admobNativeId.equals("")) {
                    adCallback.onAdResult(false, adType.toLowerCase());
                } else {
                    loadAdmobNative(context,adType.toLowerCase(),adContainer,adCallback);
                }
            } else {
                loadApplovinBanner(context,adType.toLowerCase(),adContainer,adCallback);

            }
        } else {
            adCallback.onAdResult(false, adType.toLowerCase());
        }
    }
    /**
     * Places a 50 dp high Facebook banner in the container, replacing its contents; load success,
     * clicks and impressions are ignored, and only errors act.
     */
    public void loadFacebookBanner(String loadType, LinearLayout adContainer) {
        AdView adView;
        adView = new AdView(activity,fbBannerId,AdSize.BANNER_HEIGHT_50);
        adContainer.removeAllViews();
        adContainer.addView(adView);
        adView.loadAd();
        adView.setAdListener(new AdListener() {
            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // An error moves on to an AdMob banner only when Facebook was preferred and an
                // AdMob banner id exists; otherwise the failed view stays in place.
                if (loadType.equals("facebook")) {
                    if (admobBannerId != null && !admobBannerId.equals("")) {
                        // loadType stays "facebook", so an AdMob failure after this ends the
                        // chain.
                        loadAdmobBanner(loadType,adContainer);
                    }else {

                    }
                }else {

                }
            }
        });
    }

    /**
     * Posts the package name as pkg_name to the config script with a 60-second timeout;
     * ConfigResponseHandler handles the reply asynchronously, so the callback fires later, from
     * server data or the stored copy.
     */
    public void fetchAdConfig(Context context, ConfigCallback callback) {
        String url = serverUrl + "Api_Manage.php";
        RequestParams params = new RequestParams();

        // Ports 80 and 443 are the standard HTTP and HTTPS ports.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(60000);
        params.put("pkg_name", context.getPackageName());
        client.post(url, params, new ConfigResponseHandler(context, callback));
    }

    /**
     * Keeps the context and callback so both outcomes, success or failure, end with an
     * onConfigLoaded call.
     */
    class ConfigResponseHandler extends AsyncHttpResponseHandler {
        Context context;
        ConfigCallback callback;

        ConfigResponseHandler(Context context, ConfigCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            try {
                JSONArray arr = new JSONArray(new String(response));
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject config = arr.getJSONObject(i);
                    // Server keys differ from the field names, e.g. "popUp" feeds the AdMob
                    // interstitial id and "displayAd" the preferred network.
                    fbBannerId = config.getString("fbBanner");
                    fbInterstitialId = config.getString("fbPopUp");
                    fbNativeId = config.getString("fbnative");
                    fbVideoAdId = config.getString("fbvideoad");
                    admobBannerId = config.getString("banner");
                    admobInterstitialId = config.getString("popUp");
                    admobNativeId = config.getString("native");
                    admobVideoAdId = config.getString("videoad");
                    applovinBannerId = config.getString("applovinBanner");
                    applovinInterstitialId = config.getString("applovinInterstitial");
                    applovinNativeId = config.getString("applovinNative");
                    displayType = config.getString("displayAd");
                    privacyUrl = config.getString("privacypolicy_url");
                    videoLink = config.getString("video");

                    // Store keys must match those loadLocalConfig reads back, or a later start
                    // that falls back to local config loses that value.
                    AdConfigStore store = new AdConfigStore(context);
                    store.put("ADMOB_BANNER", admobBannerId);
                    store.put("ADMOB_INTERSTITIAL", admobInterstitialId);
                    store.put("ADMOB_NATIVE", admobNativeId);
                    store.put("ADMOB_VIDEOAD", admobVideoAdId);

                    store.put("FB_BANNER", fbBannerId);
                    store.put("FB_INTERSTITIAL", fbInterstitialId);
                    store.put("FB_NATIVE", fbNativeId);
                    store.put("FB_VIDEOAD", fbVideoAdId);

                    store.put("APPLOVIN_BANNER", applovinBannerId);
                    store.put("APPLOVIN_INTERSTITIAL", applovinInterstitialId);
                    store.put("APPLOVIN_NATIVE", applovinNativeId);

                    store.put("AD_DISPLAY_TYPE", displayType);
                    store.put("PRIVACY_URL", privacyUrl);
                    store.put("video_link", videoLink);
                }
                // Also reached for an empty array, with every static left unchanged.
                callback.onConfigLoaded(true);
            } catch (Exception e) {
                // Covers malformed JSON and missing keys.
                loadLocalConfig(context, callback);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            loadLocalConfig(context, callback);
        }
    }

    /**
     * Shows an interstitial from the preferred network, then hands position, tag and extra back
     * through onAdFallback once it is closed or when none can be shown. displayType must be
     * non-null here, since it is lowercased without a check.
     */
    public void showInterstitial(int position, String tag, String extra, boolean showLoader) {
        // The loader is created on every call so each terminal path can dismiss it, but it is
        // shown only when showLoader is true; while shown it cannot be cancelled, so the user
        // waits for the ad or the fallback.
        LoadingDialog.Loader loadingDialog = new LoadingDialog.Loader(activity);
        loadingDialog.setStyle(0);
        loadingDialog.setLabel("");
        if (showLoader) {
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        // E.g. "AppLovin" becomes "applovin": with an AppLovin id set it loads that; with only an
        // AdMob id it loads AdMob, passing "applovin" so an AdMob failure ends at onAdFallback.
        String adType = displayType.toLowerCase();
        if (adType.toLowerCase().equals("admob") || adType.toLowerCase().equals("Admob")) {
            if (admobInterstitialId == null || admobInterstitialId.equals("")) {
                if (applovinInterstitialId == null || applovinInterstitialId.equals("")) {
                    loadingDialog.dismiss();
                    // Neither network has an interstitial id, so the loader closes and the caller
                    // proceeds at once.
                    interstitialListener.onAdFallback(position, tag, extra);
                }else {
                    loadApplovinInterstitial(adType.toLowerCase(), position, tag, extra, loadingDialog);

                }
            } else {
                loadAdmobInterstitial(adType.toLowerCase(), position, tag, extra, loadingDialog);
            }
        }
        else if (adType.toLowerCase().equals("Applovin") || adType.toLowerCase().equals("applovin")) {
            if (applovinInterstitialId == null || applovinInterstitialId.equals("")) {
                if (admobInterstitialId == null || admobInterstitialId.equals("")) {
                    loadingDialog.dismiss();
                    interstitialListener.onAdFallback(position, tag, extra);
                }else {
                    loadAdmobInterstitial(adType.toLowerCase(), position, tag, extra, loadingDialog);
                }
            } else {
                Log.e("getresponsedata", ":::     call facebook");
                loadApplovinInterstitial(adType.toLowerCase(), position, tag, extra, loadingDialog);
            }
        }else {
            // Any other type, including "facebook", skips the interstitial entirely.
            loadingDialog.dismiss();
            interstitialListener.onAdFallback(position, tag, extra);
        }
        Log.e("callinterstitial", "start");

    }

    /**
     * True only when there is an active network and it reports itself connected; no active network
     * gives false.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Loads an AdMob interstitial and shows it as soon as it loads; closing it hands control back
     * through onAdFallback. On failure it switches to AppLovin only when AdMob was preferred and
     * an AppLovin id exists; otherwise it dismisses the loader and calls onAdFallback.
     */
    public void loadAdmobInterstitial(String loadType, int position, String tag, String extra, LoadingDialog.Loader loadingDialog) {
        final InterstitialAd interstitial = new InterstitialAd(activity);
        AdRequest adRequest;
        if (useDefaultRequest) {
            adRequest = new AdRequest.Builder().build();

        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            adRequest = builder.build();
        }
        // The ad unit id has to be set before loadAd.
        interstitial.setAdUnitId(admobInterstitialId);
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Null-checked because callers may pass no loader; showInterstitial always passes
                // one.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Shown straight from the load callback, so no ad is cached and each call makes a
                // new request.
                interstitial.show();

            }

            @Override
            public void onAdClosed() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Closing the ad is the normal exit: the caller resumes with its original
                // position, tag and extra.
                interstitialListener.onAdFallback(position, tag, extra);
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // loadType is the preference from the caller, not this network; "applovin" here
                // means AdMob is already the fallback, so a failure ends the flow.
                if (loadType.equals("admob")) {
                    if (applovinInterstitialId != null && !applovinInterstitialId.equals("")) {
                        loadApplovinInterstitial(loadType, position, tag, extra, loadingDialog);
                    }
                    else {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        interstitialListener.onAdFallback(position, tag, extra);
                    }

                }else {

                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    interstitialListener.onAdFallback(position, tag, extra);

                }

            }

        });


    }

    /**
     * Requests a single AdMob unified native ad into a fresh nativeAds list and reports true,
     * tagged "admob", once the loader has finished; the container is used only if it falls back to
     * the AppLovin view.
     */
    public void loadAdmobNative(Context context,String loadType, LinearLayout adContainer,AdCallback adCallback) {
        nativeAds = new ArrayList<>();
        AdLoader.Builder builder = new AdLoader.Builder(context, admobNativeId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                nativeAds.add(nativeAd);
                // With a request count of 1 the loader has stopped loading once this ad arrives,
                // so the callback fires once per successful load.
                if (!admobNativeLoader.isLoading()) {
                    adCallback.onAdResult(true,"admob");
                }
            }

        }).withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Only an AdMob-preferred request falls back, to the AppLovin MREC view in
                // adContainer; otherwise, or with no AppLovin id, it reports false tagged "admob".
                if (loadType.equals("admob")) {
                    if (applovinNativeId == null || applovinNativeId.equals("")) {
                        adCallback.onAdResult(false, "admob");
                    }else {
                        loadApplovinBanner(context,loadType,adContainer,adCallback);

                    }
                }else {
                    adCallback.onAdResult(false, "admob");

                }

            }

        });
        // Assigned before loadAds because the loaded listener reads this field.
        admobNativeLoader = builder.build();
        // Requests exactly one ad; unlike the interstitial request, this one never carries the npa
        // extra.
        admobNativeLoader.loadAds(new AdRequest.Builder().build(), 1);
    }

    /**
     * Restores every unit id and setting from AdConfigStore under the keys the success handler
     * writes, then reports false. Keys absent from the store give whatever AdConfigStore.get
     * returns for them; loadBanner and loadNativeAdByType treat a null displayType as "Admob".
     */
    public void loadLocalConfig(Context context, ConfigCallback callback) {
        AdConfigStore store = new AdConfigStore(context);
        fbBannerId = store.get("FB_BANNER");
        fbInterstitialId = store.get("FB_INTERSTITIAL");
        fbNativeId = store.get("FB_NATIVE");
        fbVideoAdId = store.get("FB_VIDEOAD");

        admobBannerId = store.get("ADMOB_BANNER");
        admobInterstitialId = store.get("ADMOB_INTERSTITIAL");
        admobNativeId = store.get("ADMOB_NATIVE");
        admobVideoAdId = store.get("ADMOB_VIDEOAD");

        applovinBannerId = store.get("APPLOVIN_BANNER");
        applovinInterstitialId = store.get("APPLOVIN_INTERSTITIAL");
        applovinNativeId = store.get("APPLOVIN_NATIVE");

        displayType = store.get("AD_DISPLAY_TYPE");
        privacyUrl = store.get("PRIVACY_URL");
        videoLink = store.get("video_link");
        callback.onConfigLoaded(false);
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * Returns the live list, not a copy; loadAdmobNative replaces it on each call.
     */
    public List<UnifiedNativeAd> getNativeAds() {
        return nativeAds;
    }


    /**
     * Shows an indefinite snackbar that stays until dismissed or its action is tapped; the action
     * runs listener.onAction. Concatenating with "" turns a null message into the text "null".
     */
    public void showSnackbar(Context context, View root, String message, String actionName, SnackbarListener listener) {
        Snackbar snackbar = Snackbar.make(root, "" + message, Snackbar.LENGTH_INDEFINITE).setAction(actionName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAction();
            }
        });
        View sbView = snackbar.getView();
        // The background uses the primary-color resource; the message text is white at 16 sp and
        // the action text red.
        sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.design_default_color_primary));

        // R.id.snackbar_text is the Material library's id for the snackbar message view.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextSize(16);
        textView.setTextColor(Color.WHITE);
        snackbar.setActionTextColor(Color.RED);
        snackbar.show();
    }

    /**
     * Places an adaptive AdMob banner sized by getAdSize in the container, replacing its contents;
     * on failure it switches to a Facebook banner only when AdMob was preferred and a Facebook id
     * is set. Other listener events are ignored.
     */
    public void loadAdmobBanner(String loadType, LinearLayout adContainer) {
        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(activity);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdUnitId(admobBannerId);
        // The size has to be set before loadAd.
        adView.setAdSize(getAdSize());
        adContainer.removeAllViews();
        adContainer.addView(adView);

        adView.loadAd(adRequest);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (loadType.equals("admob")) {
                    if (fbBannerId != null && !fbBannerId.equals("")) {
                        // loadType stays "admob", so a Facebook error after this ends the chain.
                        loadFacebookBanner(loadType,adContainer);
                    }else {

                    }
                }else {

                }
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    /**
     * Chooses AdMob or Facebook for a banner from displayType (null counts as "Admob"), using the
     * other network when the preferred id is empty. When both ids are empty, or the type is
     * anything else such as "applovin", nothing loads and the container is left as is.
     */
    public void loadBanner(LinearLayout adContainer) {
        String adType = displayType;
        if (adType == null) {
            adType = "Admob";
        }
        if (adType.toLowerCase().equals("admob") || adType.toLowerCase().equals("Admob")) {
            if (admobBannerId == null || admobBannerId.equals("")) {
                if (fbBannerId == null || fbBannerId.equals("")) {

                } else {
                    loadFacebookBanner(adType.toLowerCase(),adContainer);
                }
            } else {
                loadAdmobBanner(adType.toLowerCase(),adContainer);
            }
        } else if (adType.toLowerCase().equals("facebook") || adType.toLowerCase().equals("Facebook")) {
            if (fbBannerId == null || fbBannerId.equals("")) {
                if (admobBannerId == null || admobBannerId.equals("")) {

                } else {
                    loadAdmobBanner(adType.toLowerCase(),adContainer);
                }
            } else {
                loadFacebookBanner(adType.toLowerCase(),adContainer);
            }
        }
    }

    /**
     * Registers each asset view of the layout with the UnifiedNativeAdView, fills it from the ad,
     * hides assets the ad lacks, then attaches the ad. Each id must exist in the inflated layout
     * with the view type it is cast to.
     */
    public void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the media view.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Hide the optional assets that this ad does not provide.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            // The icon alone uses GONE, so its space collapses; the other missing assets use
            // INVISIBLE and keep their space.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Bind the native ad to the populated view.
        adView.setNativeAd(nativeAd);

        VideoController vc = nativeAd.getVideoController();

        // Attach lifecycle callbacks only when the ad carries video content.
        if (vc.hasVideoContent()) {
            // The end-of-video callback only defers to the default; nothing else reacts to
            // playback.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * Loads an AppLovin MAX interstitial and shows it as soon as it loads; hiding it is the normal
     * exit to onAdFallback. Load and display failures are handled alike: with AppLovin preferred
     * and an AdMob id set it switches to AdMob, otherwise it dismisses the loader and calls
     * onAdFallback.
     */
    public void loadApplovinInterstitial(String loadType, int position, String tag, String extra, LoadingDialog.Loader loadingDialog) {
        final MaxInterstitialAd interstitial = new MaxInterstitialAd(applovinInterstitialId, activity);
        interstitial.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // showAd is called straight from onAdLoaded, so the loader closes just before the
                // ad covers the screen.
                interstitial.showAd();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, int error) {
                // Display failure also falls back, so an ad that loaded but could not show still
                // ends in AdMob or onAdFallback.
                if (loadType.equals("applovin")) {
                    if (admobInterstitialId != null && !admobInterstitialId.equals("")) {
                        loadAdmobInterstitial(loadType, position, tag, extra, loadingDialog);
                    }
                    else {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        interstitialListener.onAdFallback(position, tag, extra);
                    }

                }else {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    interstitialListener.onAdFallback(position, tag, extra);

                }

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Hidden means the user closed the ad, and the caller resumes here.
                interstitialListener.onAdFallback(position, tag, extra);
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, int errorCode) {
                if (loadType.equals("applovin")) {
                    if (admobInterstitialId != null && !admobInterstitialId.equals("")) {
                        loadAdmobInterstitial(loadType, position, tag, extra, loadingDialog);
                    }
                    else {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        interstitialListener.onAdFallback(position, tag, extra);
                    }

                }else {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    interstitialListener.onAdFallback(position, tag, extra);

                }

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }
        });
        // The listener is attached before loadAd, so it receives the load result.
        interstitial.loadAd();
    }
}
