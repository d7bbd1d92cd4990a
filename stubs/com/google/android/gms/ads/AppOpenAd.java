// Stand-in for the mobile ads SDK, which no registry here serves: loading hands over an ad at once,
// showing shows nothing and keeps the callback it was given.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;

public class AppOpenAd {
    public interface AppOpenAdLoadCallback {
        void onAdLoaded(AppOpenAd ad);
    }

    public FullScreenContentCallback fullScreenContentCallback;
    public Activity shownIn;

    public static void load(Context context, AdRequest request, AppOpenAdLoadCallback callback) {
        callback.onAdLoaded(new AppOpenAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        shownIn = activity;
    }
}
