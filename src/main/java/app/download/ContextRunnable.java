/*
 * A Runnable that, when run, passes its stored Context to MainActivity.runDelayedAction and does
 * nothing else.
 */
package app.download;

import android.content.Context;

import com.sukhsadh.facebookdownloader.MainActivity;

public final class ContextRunnable implements Runnable {
    public final Context context;

    public ContextRunnable(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        MainActivity.runDelayedAction(this.context);
    }
}
