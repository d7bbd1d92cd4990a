/*
 * An ads initialization listener that ignores both the activity passed to it and the completion
 * status it receives.
 */
package app.download;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.sukhsadh.facebookdownloader.MainActivity;

public class NoOpListener implements OnInitializationCompleteListener {
    public NoOpListener(MainActivity activity) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
    }
}
