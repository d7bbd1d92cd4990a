package app.download;

import android.content.Context;
import android.util.Log;
import android.webkit.URLUtil;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the server for the headers of one resource and hands a video (Content-Type video/...) to
 * onVideoInfo with its Content-Length. Anything else, and a failed request, ends without a call.
 */
public abstract class VideoInfoThread extends Thread {
    public final String url;

    public VideoInfoThread(Context context, String url, String pageURL, String pageTitle) {
        this.url = url;
    }

    public abstract void onVideoInfo(String videoSize, String videoDuration, String videoURL, String fileName, String dash_mpd_video_info, boolean mergingRequired, String audioFormat_stream, boolean dash_video_contains_audio);

    @Override
    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(this.url).openConnection();
            connection.setRequestMethod("HEAD");
            String type = connection.getContentType();
            long length = connection.getContentLengthLong();
            connection.disconnect();
            if (type != null && type.startsWith("video/")) {
                onVideoInfo(String.valueOf(length), "", this.url, URLUtil.guessFileName(this.url, null, type), null, false, null, true);
            }
        } catch (Exception e) {
            Log.d("VideoInfoThread", "No video info for " + this.url, e);
        }
    }
}
