/*
 * Launches MainActivity under Robolectric and checks the start screen, how a copied link becomes
 * the page, the search box, and when ads are shown. start runs the full activity setup and then
 * idles the main looper, so work posted during onCreate, such as the clipboard check, has run
 * before any assertion. Other test classes open the activity through launch.
 */
package com.sukhsadh.facebookdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.google.android.gms.ads.AppOpenAd;
import com.google.android.gms.ads.InterstitialAd;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import javax.net.ssl.HttpsURLConnection;

import app.download.AppOpenAdTask;
import app.download.DownloadWebViewClient;
import app.download.InterstitialRunnable;
import app.download.SettingsUtil;
import app.download.SystemHostnameVerifier;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static ActivityController<MainActivity> start(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Opens MainActivity as the launcher does. */
    public static MainActivity launch() {
        // The launcher category marks an ordinary app start; adsShowAtStartAndAfterADownload uses
        // a bare ACTION_MAIN intent instead.
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
    }

    /** The README's start: opens the app as the launcher does and prints what its screen holds. */
    @Test
    public void start() throws Exception {
        // Stopped in finally so port 8765 is free for the next run.
        HttpServer standIns = StandInServer.start(8765);
        try {
            MainActivity activity = launch();
            ShadowWebView web = shadowOf(MainActivity.webView);
            System.out.println("WebView loads: " + web.getLastLoadedUrl()
                    + "\nSearch box: \"" + activity.searchBox.getText() + "\" (hint: " + activity.searchBox.getHint() + ")"
                    + "\nAction button: " + activity.actionButton.getText() + ", enabled: " + activity.actionButton.isEnabled());

            assertEquals(MainActivity.HOME_URL, web.getLastLoadedUrl());
            assertTrue(MainActivity.webView.getSettings().getJavaScriptEnabled());
            assertSame(activity, web.getJavascriptInterface("JSOUT"));
            assertTrue(web.getWebViewClient() instanceof DownloadWebViewClient);
            // The WebView sits directly inside the swipe layout, which lets a pull reload it.
            assertSame(activity.swipeRefreshLayout, MainActivity.webView.getParent());
            // The button stays disabled until a video is found.
            assertFalse(activity.actionButton.isEnabled());
            // onCreate's HTTPS defaults are process-wide, so the static getter shows them.
            assertTrue(HttpsURLConnection.getDefaultHostnameVerifier() instanceof SystemHostnameVerifier);
        } finally {
            standIns.stop(0);
        }
    }

    @Test
    public void copiedLinkBecomesThePageAndLaterCopiesShowAToast() {
        Context context = RuntimeEnvironment.getApplication();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Set before launch so the start-up clipboard check sees it.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "see https://m.example.com/video/1"));
        MainActivity activity = launch();

        // The whole clip text, words included, is loaded as the URL, not only the link inside it.
        assertEquals("see https://m.example.com/video/1", shadowOf(MainActivity.webView).getLastLoadedUrl());
        // The loaded address is also saved as the currentURL preference.
        assertEquals(activity.currentUrl, SettingsUtil.prefs.getString("currentURL", ""));

        clipboard.setPrimaryClip(ClipData.newPlainText("", "no link"));
        shadowOf(Looper.getMainLooper()).idle();
        // After start, a copy without a link shows Copy: and the text on the next line, and the
        // page stays.
        assertEquals("Copy:\nno link", ShadowToast.getTextOfLatestToast());
        assertEquals("see https://m.example.com/video/1", activity.currentUrl);

        // A clip without text, such as a URI, shows nothing.
        clipboard.setPrimaryClip(ClipData.newRawUri("", Uri.parse("content://media/1")));
        shadowOf(Looper.getMainLooper()).idle();
        // The latest toast is still the earlier one, so the URI clip showed nothing.
        assertEquals("Copy:\nno link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyWithoutALinkChangesNothing() {
        Context context = RuntimeEnvironment.getApplication();
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "just words"));
        MainActivity activity = launch();

        assertEquals(MainActivity.HOME_URL, activity.currentUrl);
        // No link means no saved currentURL; the empty string here is only the default passed to
        // getString.
        assertEquals("", SettingsUtil.prefs.getString("currentURL", ""));
    }

    @Test
    public void searchBoxShowsClearIconForTextAndGoesToIt() {
        MainActivity activity = launch();
        // Whitespace-only text counts as empty for the clear icon.
        activity.searchBox.setText("   ");
        assertEquals(View.GONE, activity.clearIcon.getVisibility());
        activity.searchBox.setText("https://m.example.com/");
        assertEquals(View.VISIBLE, activity.clearIcon.getVisibility());

        // Simulates the Go key, the only editor action that navigates.
        activity.searchBox.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://m.example.com/", shadowOf(MainActivity.webView).getLastLoadedUrl());

        activity.clearIcon.performClick();
        assertEquals("", activity.searchBox.getText().toString());
        assertEquals(View.GONE, activity.clearIcon.getVisibility());
    }

    @Test
    public void adsShowAtStartAndAfterADownload() {
        ActivityController<MainActivity> controller = start(new Intent(Intent.ACTION_MAIN));
        MainActivity activity = controller.get();
        // Each start shows the app-open ad loaded before it, with an AppOpenAdTask as its callback
        AppOpenAd next = activity.appOpenManager.appOpenAd;
        controller.pause().stop().restart();
        // restart calls onStart, which shows the captured ad in this activity.
        assertSame(activity, next.shownIn);
        assertSame(activity.appOpenManager, ((AppOpenAdTask) next.fullScreenContentCallback).appOpenManager);
        // Afterwards the manager holds a newly loaded ad.
        assertNotSame(next, activity.appOpenManager.appOpenAd);

        InterstitialAd shown = MainActivity.interstitialAd;
        assertTrue(shown.isLoaded());
        // Passing the folder path makes the file name come from the URL, a.mp4.
        MainActivity.startDownload("http://127.0.0.1/a.mp4", MainActivity.downloadPath, activity);
        // Two seconds of main-looper time lets the posted work and any delayed step after it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The ad loaded before the download has been used, and a new loaded one replaces it.
        assertFalse(shown.isLoaded());
        assertNotSame(shown, MainActivity.interstitialAd);
        assertTrue(MainActivity.interstitialAd.isLoaded());

        // Showing it first leaves no loaded ad, the case InterstitialRunnable must handle.
        MainActivity.interstitialAd.show();
        ShadowLog.clear();
        new InterstitialRunnable(activity).run();
        // Without a loaded ad it logs not loaded under the tag TAG, and a loaded ad is in place
        // afterwards.
        assertTrue(ShadowLog.getLogsForTag("TAG").get(0).msg.contains("not loaded"));
        assertTrue(MainActivity.interstitialAd.isLoaded());
    }
}
