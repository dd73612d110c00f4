/*
 * Shows a splash screen with a logo and an animated progress bar. Meanwhile it loads twelve ad and
 * publisher identifiers from local preferences and, when a network is present, overwrites them
 * from a remote text file and saves them back. Control then runs in a fixed chain: onCreate calls
 * init and loadProgress, loadProgress calls getOnlineIds, and getOnlineIds ends in next on the UI
 * thread. next runs a consent check if one is needed and then calls goToMain. goToMain races an
 * interstitial ad against a 9-second timer, and the shared static isLoaded flag decides which path
 * opens MainActivity.
 */
package com.lannenor.loopingvideo.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.style.Wave;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.lannenor.loopingvideo.AppOpenManager;
import com.lannenor.loopingvideo.Constants;
import com.lannenor.loopingvideo.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SplashActivity extends AppCompatActivity {

    /**
     * These identifiers are static, so their values live beyond this activity instance. Each
     * starts at "11", the same default that getOnlineIds uses when a preference key is missing.
     */
    public static String banner_looping = "11";

    public static String fullscreen_looping = "11";

    public static String nativeid_exit = "11";

    public static String appopen = "11";

    public static String banner_main = "11";

    public static String fullscreen_main = "11";

    public static String nativeid_main = "11";

    public static String banner_myCreation = "11";

    public static String banner_preview = "11";

    public static String fullscreen_preview = "11";

    public static String fullscreen_splash = "11";

    /**
     * Given to the ConsentSDK builder as the publisher id in initConsentSDK, so it must be loaded
     * before next runs.
     */
    public static String pubid = "11";

    private ConsentSDK consentSDK;

    InterstitialAd interstitialAd;
    /**
     * Set by whichever of the timeout, onAdLoaded or onAdFailedToLoad acts first. The other two
     * check it and stand down, so only one of them starts MainActivity.
     */
    public static boolean isLoaded = false;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor myEdit;
    public static int checkAds = 0;

    final int[] imageArray = {R.drawable.p1, R.drawable.p2, R.drawable.p3, R.drawable.p4};
    int progressInt = 0;
    ProgressBar progressBar;
    ImageView logo, proimg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Set to 1 each time the splash is created; it is not read within this class.
        checkAds = 1;
        // init must come before loadProgress, because loadProgress uses the progressBar that init
        // assigns.
        init();
        loadProgress();

    }

    private void loadProgress() {

        // The Wave animation replaces the bar's indeterminate drawable, so the bar animates
        // without real progress values.
        Wave wave = new Wave();
        progressBar.setIndeterminateDrawable(wave);
        progressBar.setProgress(progressInt);
        // Starts the chain that ends with MainActivity opening; nothing else in onCreate leaves
        // the splash.
        getOnlineIds();

    }

    private void init() {
        progressBar = findViewById(R.id.progress_bar);
        logo = findViewById(R.id.logo1);

        // A failed logo load is caught and ignored, so the splash flow still carries on.
        try {
            Glide.with(this).load(R.drawable.splash).into(logo);
        } catch (Exception e) {
            e.getMessage();
        }

        Constants.SetUILinear(SplashActivity.this, findViewById(R.id.txtlogo), 645, 80, 0);
        Constants.SetUILinear(SplashActivity.this, findViewById(R.id.logo1), 640, 640, 0);

    }

    private void getOnlineIds() {

        // Cached values are read first. If the fetch fails or the device is offline, the ids from
        // the last good fetch stay in use.
        sharedPreferences = getSharedPreferences("bdcPref", MODE_PRIVATE);
        myEdit = sharedPreferences.edit();
        banner_looping = sharedPreferences.getString("banner_looping", "11");
        banner_main = sharedPreferences.getString("banner_main", "11");
        banner_myCreation = sharedPreferences.getString("banner_myCreation", "11");
        banner_preview = sharedPreferences.getString("banner_preview", "11");
        fullscreen_looping = sharedPreferences.getString("fullscreen_looping", "11");
        fullscreen_main = sharedPreferences.getString("fullscreen_main", "11");
        fullscreen_preview = sharedPreferences.getString("fullscreen_preview", "11");
        fullscreen_splash = sharedPreferences.getString("fullscreen_splash", "11");
        nativeid_exit = sharedPreferences.getString("nativeid_exit", "11");
        nativeid_main = sharedPreferences.getString("nativeid_main", "11");
        appopen = sharedPreferences.getString("appopen", "11");
        pubid = sharedPreferences.getString("pubid", "11");

        if (isNetworkAvailable()) {
            try {
                OkHttpClient client = new OkHttpClient();
                // The URL is a base taken from the "loopingvideo.config.server" system property
                // (or the built-in default), then the package name, then "new.txt". For example,
                // the base + "com.lannenor.loopingvideo" + "new.txt".
                String url = System.getProperty("loopingvideo.config.server", "https://config-server.example/") + getPackageName() + "new.txt";

                Request request = new Request.Builder()
                        .url(url)
                        .build();

                // enqueue runs the request asynchronously, and OkHttp calls back on a background
                // thread. That is why both callbacks post next() through runOnUiThread.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                next();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A non-2xx reply is closed and sent into onFailure, so next still runs
                        // and the cached ids are kept.
                        if (!response.isSuccessful()) {
                            response.close();
                            onFailure(call, new IOException("Unexpected code " + response));
                            return;
                        }

                        // Each response header is printed to standard output as "name: value".
                        Headers responseHeaders = response.headers();
                        for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                            System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
                        }

                        // Remote config: entries separated by '#', each as key$value
                        String body = response.body().string();
                        body = body.trim();
                        // For example, the body "banner_main$abc#pubid$xyz" splits into two
                        // entries. Splitting the first on '$' gives the key banner_main and the
                        // value abc. Unknown keys fall through the switch. Keys missing from the
                        // body keep their cached values, and a repeated key keeps its last value.
                        String arr[] = body.split("#");
                        for (int j = 0; j < arr.length; j++)
                            switch (arr[j].split("\\$")[0].trim()) {
                                case "banner_looping":
                                    banner_looping = arr[j].split("\\$")[1].trim();
                                    break;
                                case "banner_main":
                                    banner_main = arr[j].split("\\$")[1].trim();
                                    break;
                                case "banner_myCreation":
                                    banner_myCreation = arr[j].split("\\$")[1].trim();
                                    break;
                                case "banner_preview":
                                    banner_preview = arr[j].split("\\$")[1].trim();
                                    break;
                                case "fullscreen_looping":
                                    fullscreen_looping = arr[j].split("\\$")[1].trim();
                                    break;
                                case "fullscreen_main":
                                    fullscreen_main = arr[j].split("\\$")[1].trim();
                                    break;
                                case "fullscreen_preview":
                                    fullscreen_preview = arr[j].split("\\$")[1].trim();
                                    break;
                                case "fullscreen_splash":
                                    fullscreen_splash = arr[j].split("\\$")[1].trim();
                                    break;
                                case "nativeid_exit":
                                    nativeid_exit = arr[j].split("\\$")[1].trim();
                                    break;
                                case "nativeid_main":
                                    nativeid_main = arr[j].split("\\$")[1].trim();
                                    break;
                                case "appopen":
                                    appopen = arr[j].split("\\$")[1].trim();
                                    break;
                                case "pubid":
                                    pubid = arr[j].split("\\$")[1].trim();
                                    break;
                            }

                        // All twelve values are written back, including unchanged ones, so the
                        // next launch reads the merged result.
                        myEdit.putString("banner_looping", banner_looping);
                        myEdit.putString("banner_main", banner_main);
                        myEdit.putString("banner_myCreation", banner_myCreation);
                        myEdit.putString("banner_preview", banner_preview);
                        myEdit.putString("fullscreen_looping", fullscreen_looping);
                        myEdit.putString("fullscreen_main", fullscreen_main);
                        myEdit.putString("fullscreen_preview", fullscreen_preview);
                        myEdit.putString("fullscreen_splash", fullscreen_splash);
                        myEdit.putString("nativeid_exit", nativeid_exit);
                        myEdit.putString("nativeid_main", nativeid_main);
                        myEdit.putString("appopen", appopen);
                        myEdit.putString("pubid", pubid);
                        // commit writes synchronously on this background thread, so the
                        // preferences are saved before next is posted.
                        myEdit.commit();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                next();
                            }
                        });

                    }
                });
            } catch (Exception e) {
                // An exception while building or enqueuing the request still moves on, using the
                // cached ids.
                next();
            }
        } else {
            next();
        }
    }

    /**
     * Builds the consent SDK, then either goes straight on or waits for the consent callback
     * before calling goToMain.
     */
    void next() {
        initConsentSDK(getApplicationContext());
        // The consent step is skipped if consent was recorded on an earlier launch, if there is no
        // network, or if ConsentSDK reports the user is outside the EEA.
        if (isConsentDone() || !isNetworkAvailable() || !ConsentSDK.isUserLocationWithinEea(getApplicationContext())) {
            goToMain();
        } else {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    // Recording completion makes isConsentDone true on later launches. The dialog
                    // is dismissed through the builder's static reference before leaving.
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });
        }
    }

    /**
     * Clears isLoaded, starts the ad load, and arms a 9000 ms fallback. If no ad callback has
     * claimed the flag by then, the timer claims it and opens MainActivity itself.
     */
    public void goToMain() {
        isLoaded = false;
        loadInterstitial();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isLoaded) {
                    isLoaded = true;
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 9000);
    }

    private void loadInterstitial() {

        // Uses fullscreen_splash, which by now holds the remote, cached or default value.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(fullscreen_splash);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // This path does not check isLoaded. It runs only after onAdLoaded has shown the
                // ad, and that means the flag is already set.
                AppOpenManager.needToShow = false;
                isLoaded = true;

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                // If the 9-second timer has already opened MainActivity, a late failure does
                // nothing.
                if (isLoaded) {
                    return;
                }
                isLoaded = true;
                Log.e("TAG", "onAdFailedToLoad: " + adError);
                // After a failure, MainActivity opens 3000 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 3000);
            }

            @Override
            public void onAdLoaded() {
                // If the timer fired first, the ad is not shown, even though it has loaded.
                if (isLoaded) {
                    return;
                }
                isLoaded = true;
                // AppOpenManager.needToShow is set to true just before the interstitial is shown,
                // and onAdClosed sets it back to false.
                AppOpenManager.needToShow = true;
                interstitialAd.show();
            }
        });
        // The request comes from ConsentSDK, so the ad load uses the consent state gathered in
        // next.
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so both checks are needed
        // before reporting true.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void initConsentSDK(Context context) {
        // The builder reads SplashActivity.pubid when build is called, so any later change to
        // pubid does not reach this instance.
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG")
                .addPrivacyPolicy(getString(R.string.privacy_link))
                .addPublisherId(SplashActivity.pubid)
                .build();
    }


    void setPref() {
        // Consent state is kept in its own preference file, "consentpreff", separate from the
        // "bdcPref" id cache, under the boolean key "isDone".
        SharedPreferences pref = getSharedPreferences("consentpreff", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    boolean isConsentDone() {
        // Returns false on a first launch, because the key is absent until setPref runs.
        SharedPreferences pref = getSharedPreferences("consentpreff", MODE_PRIVATE);
        return pref.getBoolean("isDone", false);
    }
}
