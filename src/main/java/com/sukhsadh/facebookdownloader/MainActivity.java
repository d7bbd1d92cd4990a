/*
 * Runs a WebView browser whose page scripts report videos through the JSOUT bridge, keeps the
 * reported items in foundVideos, and lists them in a dialog opened by the action button. onCreate
 * installs process-wide HTTPS defaults, wires the search box, WebView and ads, then loads
 * HOME_URL. currentUrl is the page address that setCurrentUrl sets and processCurrentUrl loads.
 * Downloads are queued with the platform DownloadManager into the folder held in the static
 * downloadPath, and each one then posts follow-up work to the main thread.
 */
package com.sukhsadh.facebookdownloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import app.download.ClipboardRunnable;
import app.download.ConfigValues;
import app.download.ContextRunnable;
import app.download.DownloadResultAdapter;
import app.download.DownloadWebViewClient;
import app.download.InterstitialRunnable;
import app.download.NoOpListener;
import app.download.SearchTextWatcher;
import app.download.SettingsUtil;
import app.download.SystemHostnameVerifier;
import app.download.SystemTrustManager;
import app.download.VideoInfoThread;

/**
 * Browses the video site in a WebView, collects the videos its pages load and downloads them.
 */
public class MainActivity extends Activity {
    public static final String HOME_URL = "https://m.facebook.com/";

    /**
     * Static so helpers and tests reach the WebView without an activity; each onCreate replaces it
     * with the new activity's view.
     */
    public static WebView webView;
    public static InterstitialAd interstitialAd;
    /**
     * App-specific external downloads folder with a trailing slash, so startDownload treats it as
     * a folder and processVideo can append a file name.
     */
    public static String downloadPath;

    public ClipboardManager clipboardManager;
    public ClipboardManager.OnPrimaryClipChangedListener clipListener;
    public SharedPreferences.Editor preferencesEditor;
    public String currentUrl;
    public Context permissionContext;
    public SwipeRefreshLayout swipeRefreshLayout;
    public final List<ConfigValues> foundVideos = new ArrayList<>();
    public Button actionButton;
    public ImageView clearIcon;
    public EditText searchBox;
    public AppOpenManager appOpenManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Every HTTPS probe of a page's resources goes through the platform's own checks
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{new SystemTrustManager()}, null);
            // The default factory applies to every HttpsURLConnection opened afterwards in the
            // process, including the HEAD probes of VideoInfoThread.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (GeneralSecurityException e) {
            // A missing TLS provider ends onCreate here rather than letting it run on without
            // these defaults.
            throw new IllegalStateException(e);
        }
        HttpsURLConnection.setDefaultHostnameVerifier(new SystemHostnameVerifier());

        SettingsUtil.initPreferences(this);
        preferencesEditor = SettingsUtil.editor;
        permissionContext = this;
        downloadPath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/";

        searchBox = findViewById(R.id.search_box);
        clearIcon = findViewById(R.id.clear_icon);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        webView = findViewById(R.id.web_view);
        actionButton = findViewById(R.id.action_button);

        searchBox.addTextChangedListener(new SearchTextWatcher(this));
        clearIcon.setOnClickListener(view -> searchBox.setText(""));
        searchBox.setOnEditorActionListener((view, actionId, event) -> {
            // Only the Go key navigates; returning false leaves other editor actions to their
            // default handling. The text is loaded as typed, with no scheme added.
            if (actionId != EditorInfo.IME_ACTION_GO) {
                return false;
            }
            setCurrentUrl(searchBox.getText().toString());
            processCurrentUrl();
            return true;
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // Page JavaScript reaches the @JavascriptInterface methods below under the name JSOUT.
        webView.addJavascriptInterface(this, "JSOUT");
        webView.setWebViewClient(new DownloadWebViewClient(this));
        swipeRefreshLayout.setOnRefreshListener(webView::reload);
        actionButton.setOnClickListener(view -> showFoundVideos());

        MobileAds.initialize(this, new NoOpListener(this));
        loadInterstitialAd(this);
        appOpenManager = new AppOpenManager(this);

        setCurrentUrl(HOME_URL);
        processCurrentUrl();
        // The clipboard can be read once the window is up
        webView.post(new ClipboardRunnable(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The clipboard listener holds this activity, so it goes with it
        if (clipListener != null) {
            clipboardManager.removePrimaryClipChangedListener(clipListener);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, the first included, so each return to the foreground may show an
        // ad.
        appOpenManager.showAdIfAvailable(this);
    }

    public void setCurrentUrl(String url) {
        currentUrl = url;
    }

    public void processCurrentUrl() {
        webView.loadUrl(currentUrl);
    }

    /** Lists the found videos; on YouTube they go through the media service. */
    public void showFoundVideos() {
        boolean youTube = currentUrl.contains("youtube.") || currentUrl.contains("youtu.be");
        // A new list and adapter are built on each click, over the same foundVideos list.
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new DownloadResultAdapter(this, foundVideos, youTube, this));
        new AlertDialog.Builder(this).setView(list).show();
    }

    @JavascriptInterface
    public void showDownloadVideoPrompt(String url, String fileName, String size) {
        // Bridge calls arrive off the UI thread, so the list, the button and webView.getTitle()
        // are touched only inside runOnUiThread.
        runOnUiThread(() -> {
            ConfigValues video = new ConfigValues();
            video.link = url;
            video.title = fileName;
            // action carries the size text, such as 12.35 MB, which the row shows as it is.
            video.action = size;
            video.description = webView.getTitle();
            foundVideos.add(video);
            actionButton.setEnabled(true);
        });
    }

    @JavascriptInterface
    public String getVideoSize(String src) {
        String[] size = {""};
        // run() rather than start() makes the HEAD request on the calling bridge thread, so
        // size[0] is set before the return; a non-video or failed probe leaves it as the empty
        // string.
        new VideoInfoThread(this, src, currentUrl, null) {
            @Override
            public void onVideoInfo(String videoSize, String videoDuration, String videoURL, String fileName, String dash_mpd_video_info, boolean mergingRequired, String audioFormat_stream, boolean dash_video_contains_audio) {
                // Bytes to decimal megabytes with two decimals: 12345678 gives 12.345678, shown as
                // 12.35 MB.
                size[0] = String.format("%.2f", Float.parseFloat(videoSize) / 1E06F) + " MB";
            }
        }.run();
        return size[0];
    }

    @JavascriptInterface
    public void processVideo(String src, String videoID) {
        // The name is shortenName(videoID), then the current milliseconds, then .mp4. For example,
        // videoID v:4.2 gives downloadPath + v42_ + millis + .mp4, so repeated calls for one video
        // get distinct files.
        startDownload(src, "file://" + downloadPath + SettingsUtil.shortenName(videoID) + System.currentTimeMillis() + ".mp4", this);
    }

    /** Downloads url to destination; a destination that is a folder gets the file's name from url. */
    public static void startDownload(String url, String destination, Context context) {
        if (destination.endsWith("/")) {
            destination += URLUtil.guessFileName(url, null, null);
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setDestinationUri(Uri.parse(destination.startsWith("file://") ? destination : "file://" + destination))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        // Posted through a main-looper Handler because this can run on a JavaScript bridge thread;
        // the follow-up then runs on the UI thread after the request is queued.
        new Handler(Looper.getMainLooper()).post(new ContextRunnable(context));
    }

    public static void loadInterstitialAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void runDelayedAction(Context context) {
        // The one-second delay is counted on the main looper, and InterstitialRunnable runs there.
        new Handler(Looper.getMainLooper()).postDelayed(new InterstitialRunnable(context), 1000);
    }
}
