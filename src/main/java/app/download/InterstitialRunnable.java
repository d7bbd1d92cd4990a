/*
 * Shows MainActivity's interstitial ad if one is loaded and logs otherwise; in both cases it then
 * requests the next ad using the stored Context.
 */
package app.download;

import android.content.Context;
import android.util.Log;

import com.sukhsadh.facebookdownloader.MainActivity;

public final class InterstitialRunnable implements Runnable {

    public final Context context;

    public InterstitialRunnable(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        if (MainActivity.interstitialAd.isLoaded()) {
            MainActivity.interstitialAd.show();
        } else {
            Log.d("TAG", "Interstitial is not loaded");
        }
        MainActivity.loadInterstitialAd(this.context);

    }
}
