package app.download;

import com.sukhsadh.facebookdownloader.AppOpenManager;

/**
 * Keeps the AppOpenManager it was created for and adds no behaviour of its own.
 */
public class AppOpenAdTask extends h.c.b.a.a.m_2 {
    public final AppOpenManager appOpenManager;
    public AppOpenAdTask(AppOpenManager appOpenManager) {
        super();
        this.appOpenManager = appOpenManager;
    }
}
