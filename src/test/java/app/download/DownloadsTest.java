/*
 * Drives the found-videos dialog the way a user does. Each test fills MainActivity.foundVideos,
 * opens the dialog through the action button, binds the first row and clicks its download button.
 * It then reads the request queued with the DownloadManager shadow. A local HttpServer set as the
 * HTTP proxy plays the media service, so requests the adapter sends for YouTube pages reach it.
 * openFirstRow must run before awaitDismissed, since it stores the adapter whose loading dialog is
 * polled.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.sukhsadh.facebookdownloader.MainActivity;
import com.sukhsadh.facebookdownloader.MainActivityTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * Fixed title and description; link and action vary per test, with action the size text the
     * row shows.
     */
    static ConfigValues video(String link, String action) {
        ConfigValues video = new ConfigValues();
        video.link = link;
        video.title = "clip";
        video.description = "Page";
        video.action = action;
        return video;
    }

    DownloadResultAdapter adapter;

    /** Opens the found videos through the action button and binds the first row. */
    DownloadResultAdapter.ResultViewHolder openFirstRow(MainActivity activity) {
        // Each click builds a new adapter, so items edited between clicks show their changes in
        // the next row.
        activity.actionButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) shadowOf(dialog).getView();
        adapter = (DownloadResultAdapter) list.getAdapter();
        DownloadResultAdapter.ResultViewHolder row =
                (DownloadResultAdapter.ResultViewHolder) adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(row, 0);
        return row;
    }

    static DownloadManager.Request lastDownload(Context context) {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        // null when nothing was queued, otherwise the latest request; tests compare these by
        // identity to tell whether a click queued a new download.
        return downloads.getRequestCount() == 0 ? null : downloads.getRequest(downloads.getRequestCount() - 1);
    }

    @Test
    public void foundVideoIsListedAndDownloaded() {
        MainActivity activity = MainActivityTest.launch();
        activity.showDownloadVideoPrompt("http://127.0.0.1/clip.mp4", "clip", "12.35 MB");
        // Runs any work posted to the main thread before the dialog is opened.
        shadowOf(Looper.getMainLooper()).idle();

        DownloadResultAdapter.ResultViewHolder row = openFirstRow(activity);
        // The row title joins the item's title and the page title with " - ".
        assertEquals("clip - " + MainActivity.webView.getTitle(), row.titleView.getText().toString());
        assertEquals("12.35 MB", row.sizeView.getText().toString());
        assertNotNull(row.thumbnail.getDrawable());

        row.downloadButton.performClick();
        DownloadManager.Request request = lastDownload(activity);
        assertEquals(Uri.parse("http://127.0.0.1/clip.mp4"), shadowOf(request).getUri());
        String destination = shadowOf(request).getDestination().toString();
        String name = SettingsUtil.shortenName(row.titleView.getText().toString());
        // The saved name starts with shortenName of that row title, followed by more text and
        // .mp4.
        assertTrue(destination, destination.startsWith("file://" + MainActivity.downloadPath + name));
        assertTrue(destination, destination.endsWith(".mp4"));
    }

    @Test
    public void youTubeDownloadGoesThroughTheMediaServiceLastAnchor() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the proxy setting.
        HttpServer media = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String[] lastQuery = new String[1];
        media.createContext("/download.php", exchange -> {
            lastQuery[0] = exchange.getRequestURI().getQuery();
            // A title of broken turns the answer into a 500 with no body (length -1), for the
            // error path.
            boolean fails = exchange.getRequestURI().getQuery().contains("title=broken");
            // Two anchors, so the expected URI below shows that the last one is used.
            byte[] page = (fails ? "" : "<a href=\"/first\">1</a><a href=\"/files/clip.mp4\">2</a>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(fails ? 500 : 200, page.length == 0 ? -1 : page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        media.start();
        // Every plain HTTP request made by the code under test now goes to this server, whatever
        // host it names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(media.getAddress().getPort()));
        try {
            MainActivity activity = MainActivityTest.launch();
            activity.setCurrentUrl("https://www.youtube.com/watch?v=1");
            activity.showDownloadVideoPrompt("https://www.youtube.com/watch?v=1", "clip", "1.00 MB");
            shadowOf(Looper.getMainLooper()).idle();

            DownloadResultAdapter.ResultViewHolder row = openFirstRow(activity);
            row.downloadButton.performClick();
            awaitDismissed();
            // The last anchor's path /files/clip.mp4 comes back resolved against the service host.
            assertEquals(Uri.parse("http://media-service.example/files/clip.mp4"), shadowOf(lastDownload(activity)).getUri());

            // The item is edited in place; the next openFirstRow builds an adapter that sees the
            // change.
            activity.foundVideos.get(0).title = "broken";
            row = openFirstRow(activity);
            row.downloadButton.performClick();
            awaitDismissed();
            // A failing service shows the ErrorwhileDownloading toast.
            assertEquals(activity.getString(com.sukhsadh.facebookdownloader.R.string.ErrorwhileDownloading),
                    ShadowToast.getTextOfLatestToast());

            // An item with only a script URL sends that URL to the service.
            activity.foundVideos.get(0).link = "";
            activity.foundVideos.get(0).scriptUrl = "http://127.0.0.1/media/song.mp3";
            openFirstRow(activity).downloadButton.performClick();
            awaitDismissed();
            // The trailing & shows the url parameter is sent unencoded and followed by another
            // parameter.
            assertTrue(lastQuery[0], lastQuery[0].contains("url=http://127.0.0.1/media/song.mp3&"));
        } finally {
            // Cleared in finally so later tests do not send HTTP through a stopped proxy.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            media.stop(0);
        }
    }

    void awaitDismissed() throws InterruptedException {
        // Polls at most 200 times 50 ms, about ten seconds, idling the main looper each turn so
        // the service result can close the dialog.
        for (int i = 0; i < 200 && adapter.loadingDialogHelper.loadingDialog.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(adapter.loadingDialogHelper.loadingDialog.isShowing());
    }

    @Test
    public void rowRulesAndScriptUrlToTheDownloadFolder() {
        MainActivity activity = MainActivityTest.launch();
        activity.foundVideos.add(video("http://127.0.0.1/clip.mp4", "1.00 MB"));
        DownloadResultAdapter.ResultViewHolder row = openFirstRow(activity);
        // The same row, recycled for a video without a size, keeps neither size nor listener.
        activity.foundVideos.get(0).action = "null";
        adapter.onBindViewHolder(row, 0);
        assertEquals(activity.getString(com.sukhsadh.facebookdownloader.R.string.Sizeunknown), row.sizeView.getText().toString());
        assertFalse(row.downloadButton.hasOnClickListeners());

        ConfigValues audio = video("", "3.00 MB");
        audio.scriptUrl = "http://127.0.0.1/media/song.mp3";
        activity.foundVideos.set(0, audio);
        openFirstRow(activity).downloadButton.performClick();
        // With an empty link the script URL is downloaded directly, named from its last path
        // segment, song.mp3, in downloadPath.
        assertEquals(Uri.parse("file://" + MainActivity.downloadPath + "song.mp3"),
                shadowOf(lastDownload(activity)).getDestination());

        // A missing link is the same as an empty one; a missing script URL too downloads nothing.
        DownloadManager.Request before = lastDownload(activity);
        audio.link = null;
        openFirstRow(activity).downloadButton.performClick();
        DownloadManager.Request request = lastDownload(activity);
        assertTrue(request != before);
        audio.scriptUrl = null;
        openFirstRow(activity).downloadButton.performClick();
        // The latest request is still the same object, so nothing was queued.
        assertTrue(request == lastDownload(activity));
    }
}
