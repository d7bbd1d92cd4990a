/*
 * Keeps at most one loaded app-open ad in appOpenAd. The constructor starts the first load.
 * showAdIfAvailable shows the held ad once, clears the field and always starts the next load, so
 * each start can show an ad loaded earlier.
 */
package com.sukhsadh.facebookdownloader;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AppOpenAd;

import app.download.AppOpenAdTask;

/**
 * Keeps one app-open ad loaded and shows it each time the activity starts.
 */
public class AppOpenManager {
    public final Context context;
    public AppOpenAd appOpenAd;

    public AppOpenManager(Context context) {
        this.context = context;
        loadAd();
    }

    public void loadAd() {
        AppOpenAd.load(this.context, new AdRequest.Builder().build(), ad -> this.appOpenAd = ad);
    }

    public void showAdIfAvailable(Activity activity) {
        if (this.appOpenAd != null) {
            this.appOpenAd.setFullScreenContentCallback(new AppOpenAdTask(this));
            this.appOpenAd.show(activity);
            // Cleared so a shown ad is never shown again; the load below fills the field when its
            // callback arrives.
            this.appOpenAd = null;
        }
        loadAd();
    }
}
