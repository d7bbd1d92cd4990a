package app.download;

import com.sukhsadh.facebookdownloader.MainActivity;

/**
 * Ignores the status it receives and does not keep the activity argument.
 */
public class NoOpListener implements h.c.b.a.a.a0.c {
    public NoOpListener(MainActivity activity) {
    }

    @Override
    public void a(h.c.b.a.a.a0.b status) {
    }
}
