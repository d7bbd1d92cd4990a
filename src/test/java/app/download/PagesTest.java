/*
 * Exercises DownloadWebViewClient and the JSOUT calls against a local HttpServer that answers
 * every path with headers only. Paths ending in .mp4 come back as video/mp4 and others as
 * text/html, all with Content-Length 12345678. probes counts answered requests, so tests can wait
 * for background probes and also show that none were made. setUp launches a fresh MainActivity and
 * takes the client installed on its WebView.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.sukhsadh.facebookdownloader.MainActivity;
import com.sukhsadh.facebookdownloader.MainActivityTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    HttpServer server;
    String base;
    final AtomicInteger probes = new AtomicInteger();
    MainActivity activity;
    DownloadWebViewClient client;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean video = exchange.getRequestURI().getPath().endsWith(".mp4");
            exchange.getResponseHeaders().set("Content-Type", video ? "video/mp4" : "text/html");
            exchange.getResponseHeaders().set("Content-Length", "12345678");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            // Counted only after the response is closed, so a count means the probe got its
            // answer.
            probes.incrementAndGet();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = MainActivityTest.launch();
        client = (DownloadWebViewClient) shadowOf(MainActivity.webView).getWebViewClient();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    void waitFor(int count) throws InterruptedException {
        // Waits up to 100 times 50 ms for the expected probes. The extra 100 ms lets the probing
        // thread finish its callback, and idling then runs what it posted to the main thread.
        for (int i = 0; i < 100 && probes.get() < count; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videoResourceIsFoundWithItsSizeAndPagesAreNot() throws Exception {
        client.onLoadResource(MainActivity.webView, base + "/home.html");
        client.onLoadResource(MainActivity.webView, base + "/clip.mp4");
        waitFor(2);

        // The text/html resource was answered but not listed.
        assertEquals(1, activity.foundVideos.size());
        ConfigValues video = activity.foundVideos.get(0);
        assertEquals(base + "/clip.mp4", video.link);
        // The title is the file name taken from the URL.
        assertEquals("clip.mp4", video.title);
        // 12345678 bytes shown as decimal megabytes with two decimals: 12.35 MB.
        assertEquals("12.35 MB", video.action);
        assertTrue(activity.actionButton.isEnabled());
    }

    @Test
    public void youTubeCurrentUrlIsRefusedWithoutAProbe() throws Exception {
        // Storing a YouTube address as the currentURL preference is enough for checkPermission to
        // refuse.
        activity.preferencesEditor.putString("currentURL", "https://www.youtube.com/watch?v=1").apply();
        assertFalse(SettingsUtil.checkPermission(activity));

        client.onLoadResource(MainActivity.webView, base + "/clip.mp4");
        // With no probe expected, this waits the full five seconds before checking that none
        // arrived.
        waitFor(1);
        assertEquals(0, probes.get());
        assertTrue(activity.foundVideos.isEmpty());
    }

    @Test
    public void pageScriptCallsGiveSizeListAndDownload() throws Exception {
        // The call blocks on a HEAD request and returns the formatted size directly.
        assertEquals("12.35 MB", activity.getVideoSize(base + "/inline.mp4"));
        activity.showDownloadVideoPrompt(base + "/inline.mp4", "v42", "12.35 MB");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("v42", activity.foundVideos.get(0).title);
        assertTrue(activity.actionButton.isEnabled());

        long before = System.currentTimeMillis();
        // v:4.2 shortens to v42_, and the current milliseconds follow before .mp4.
        activity.processVideo(base + "/inline.mp4", "v:4.2");
        DownloadManager.Request request = DownloadsTest.lastDownload(activity);
        assertEquals(Uri.parse(base + "/inline.mp4"), shadowOf(request).getUri());
        String destination = shadowOf(request).getDestination().toString();
        String prefix = "file://" + MainActivity.downloadPath + "v42_";
        assertTrue(destination, destination.startsWith(prefix) && destination.endsWith(".mp4"));
        // The text between the prefix and .mp4 must parse as a time taken during the call.
        long millis = Long.parseLong(destination.substring(prefix.length(), destination.length() - 4));
        assertTrue(millis >= before && millis <= System.currentTimeMillis());
    }

    @Test
    public void pageStartClearsFinishStopsRefreshAndTelGoesOut() {
        activity.showDownloadVideoPrompt(base + "/clip.mp4", "clip.mp4", "1.00 MB");
        shadowOf(Looper.getMainLooper()).idle();
        client.onPageStarted(MainActivity.webView, base + "/next.html", null);
        assertTrue(activity.foundVideos.isEmpty());
        assertFalse(activity.actionButton.isEnabled());

        activity.swipeRefreshLayout.setRefreshing(true);
        client.onPageFinished(MainActivity.webView, base + "/next.html");
        assertFalse(activity.swipeRefreshLayout.isRefreshing());

        // true means the WebView does not load the tel: link; it goes out as a view intent
        // instead.
        assertTrue(client.shouldOverrideUrlLoading(MainActivity.webView, request("tel:123")));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals(Uri.parse("tel:123"), call.getData());
        // With no app for the link, the page stays and the app goes on.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(MainActivity.webView, request("whatsapp://send?text=hi")));
        // An http link returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(MainActivity.webView, request(base + "/next.html")));
    }

    static WebResourceRequest request(String url) {
        // A main-frame GET with a user gesture and no request headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
