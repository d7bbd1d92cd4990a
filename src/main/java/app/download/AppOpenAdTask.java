/*
 * A full-screen ad content callback that only keeps a reference to an AppOpenManager and overrides
 * no callback methods.
 */
package app.download;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.sukhsadh.facebookdownloader.AppOpenManager;

public class AppOpenAdTask extends FullScreenContentCallback {
    public final AppOpenManager appOpenManager;
    public AppOpenAdTask(AppOpenManager appOpenManager) {
        super();
        this.appOpenManager = appOpenManager;
    }
}
