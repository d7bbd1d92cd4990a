/*
 * Drives the activity's WebView by marking up video entries on loaded pages, looking up video
 * details for each loaded resource, and handling refresh and external links. On each resource load
 * it injects a script. For every div whose data-sigil contains inlineVideo, the script asks the
 * JSOUT bridge for the size, shows the download prompt and adds a Download button wired to
 * JSOUT.processVideo. A page start clears the activity's foundVideos and disables its action
 * button, and a page finish stops the refresh spinner. Links starting with tel: or whatsapp: open
 * in another app through an ACTION_VIEW intent.
 */
package app.download;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sukhsadh.facebookdownloader.MainActivity;

public class DownloadWebViewClient extends WebViewClient {
  public final MainActivity activity;

    public DownloadWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadResource(WebView view, final String url) {
        // The element id check keeps the script from adding duplicates: a button whose id is the
        // video's videoID is added once, although the script runs again on every resource load.
        String javaScript = "javascript:(function prepareVideo() { var link  = document.createElement('link');link.rel  = 'stylesheet';link.type = 'text/css';link.href = 'https://cdnjs.cloudflare.com/ajax/libs/font-awesome/4.7.0/css/font-awesome.min.css';document.head.appendChild(link);" +
                "var el = document.querySelectorAll('div[data-sigil]');" +
                "for(var i=0;i<el.length; i++){" +
                "var sigil = el[i].dataset.sigil;" +
                "if(sigil.indexOf('inlineVideo') > -1){" +
                "var jsonData = JSON.parse(el[i].dataset.store);" +
                "if(document.getElementById(jsonData['videoID'])==null){" +
                "var videoSizeString = JSOUT.getVideoSize(jsonData['src']);" +
                "var videoDurationString = '';" +
                "JSOUT.showDownloadVideoPrompt(jsonData['src'],jsonData['videoID'],videoSizeString);" +
                "var btn = document.createElement(\"BUTTON\");" +
                "btn.id = jsonData['videoID'];" +
                "btn.innerHTML = '<i class=\"fa fa-download\"></i>&nbsp;Download<font style=\"font-size:14px;\"><br>'+videoSizeString+''+videoDurationString+'</font>';" +
                "btn.style.backgroundColor= 'DodgerBlue';" +
                "btn.style.border= 'none';" +
                "btn.style.width= '100%';" +
                "btn.style.color= 'white';" +
                "btn.style.fontSize= '20px';" +
                "btn.style.fontFamily= 'times new roman';" +
                "btn.style.padding= '12px';" +
                "btn.setAttribute('onClick', 'JSOUT.processVideo(\"'+jsonData['src']+'\",\"'+jsonData['videoID']+'\");');" +
                "el[i].parentElement.appendChild(btn);" +
                "}" +
                "}" +
                "}" +
                "})()";

        // The script runs in the static MainActivity.webView, not necessarily in the view passed
        // in.
        MainActivity.webView.loadUrl(javaScript);
        // Video details are looked up only when the permission check on the activity's
        // permissionContext passes.
        if (SettingsUtil.checkPermission(this.activity.permissionContext)) {

            final String pageURL = view.getUrl();
            final String pageTitle = view.getTitle();
            Log.d("ssss", "URL: " + url + "\nPage: " + pageURL + "\nTitle: " + pageTitle);
            VideoInfoThread videoInfoThread = new VideoInfoThread(activity.getApplicationContext(), url, pageURL, pageTitle) {
                @Override
                public void onVideoInfo(String videoSize, String videoDuration, final String videoURL, final String fileName, String dash_mpd_video_info, boolean mergingRequired, String audioFormat_stream, boolean dash_video_contains_audio) {
                    // videoSize is parsed as a number and divided by one million, so "2500000"
                    // shows as 2.50 MB.
                    float size = Float.parseFloat(videoSize) / 1E06F;
                    String videoSizeString = String.format("%.2f", size) + " MB";
                    activity.showDownloadVideoPrompt(videoURL, fileName, videoSizeString);
                }
            };
            // start() runs the lookup concurrently with page loading.
            videoInfoThread.start();
        }

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        SwipeRefreshLayout swipeRefreshLayout = this.activity.swipeRefreshLayout;
        // The refresh indicator is only turned off while it is showing.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.activity.foundVideos.clear();
        this.activity.actionButton.setEnabled(false);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        String webURL = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webURL = webResourceRequest.getUrl().toString();
        }

        // Every other scheme is left to the default WebViewClient handling.
        if (!(webURL.startsWith("tel:") || webURL.startsWith("whatsapp:"))) {
            return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(webURL));
        try {
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app handles the link; the page stays as it is.
        }
        // Returning true stops the WebView from loading the tel: or whatsapp: link itself, even
        // when no app was found to open it.
        return true;
    }
}
