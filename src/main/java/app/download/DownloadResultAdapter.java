/*
 * Binds a list of ConfigValues to RecyclerView rows and carries out their downloads. Each row
 * shows a thumbnail loaded by Glide from the item's category, the title joined to the description,
 * and a size text taken from action. Only rows with a usable action get a DownloadClickListener.
 * When asyncDownload is set, that listener runs FetchVideoTask, which asks a remote media service
 * for a page, takes the last anchor's href as the file link and starts the download through
 * MainActivity. The shared loadingDialogHelper field is set and shown by the listener before the
 * task runs, and the task dismisses it.
 */
package app.download;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sukhsadh.facebookdownloader.MainActivity;
import com.sukhsadh.facebookdownloader.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import es.dmoral.toasty.Toasty;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class DownloadResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<ConfigValues> results;
    public Context context;

    /**
     * When true, taps resolve the link through FetchVideoTask instead of downloading it directly.
     */
    public boolean asyncDownload = false;
    public Activity activity;
    /**
     * FetchVideoTask dismisses the dialog held here, so the helper must be set and shown before
     * the task starts.
     */
    public LoadingDialogHelper loadingDialogHelper;

    @Override
    public int getItemCount() {
        return this.results.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ResultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.download_result_list, parent, false));
    }


    public DownloadResultAdapter(Context context, List<ConfigValues> results, boolean asyncDownload, Activity activity) {
        this.context = context;
        this.asyncDownload = asyncDownload;
        this.activity = activity;
        this.results = results;

        // An interstitial ad is requested as soon as the adapter is built.
        MainActivity.loadInterstitialAd(this.context);
    }

    public class ResultViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView titleView;
        public Button downloadButton;
        public TextView sizeView;

        public ResultViewHolder(View view) {
            super(view);
            this.thumbnail = view.findViewById(R.id.iv_poster);
            this.titleView = view.findViewById(R.id.tv_film_name);
            this.downloadButton = view.findViewById(R.id.btnDownload);
            this.sizeView = view.findViewById(R.id.txtVidSize);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ResultViewHolder viewHolder = (ResultViewHolder) holder;
        ConfigValues result = this.results.get(position);
        // Load the thumbnail into the image view, with the placeholder until it arrives
        ImageView thumbnail = viewHolder.thumbnail;
        if (thumbnail == null) {
            throw new NullPointerException("Argument must not be null");
        }
        // The item's category field holds the thumbnail source passed to Glide.
        Glide.with(this.context).load(result.category).placeholder(R.drawable.thumbnil_preview).into(thumbnail);

        // This combined text is also the title handed to the click listener, where it becomes the
        // base of the file name.
        String videoTitle = result.title + " - " + result.description;
        viewHolder.titleView.setText(videoTitle);
        String size = this.context.getResources().getString(R.string.Sizeunknown);
        // Rows whose action is empty or "null" show the unknown size and get no click listener.
        if (result.action.equals("null") || result.action.equals("")) {
            viewHolder.sizeView.setText(size);
            viewHolder.downloadButton.setOnClickListener(null);
        } else {
            // The action field holds the size text shown for the row.
            size = result.action;
            viewHolder.sizeView.setText(size);
            viewHolder.downloadButton.setOnClickListener(new DownloadClickListener(this, result, videoTitle));

        }
    }

    /**
     * Takes params[0] as the video URL and params[1] as the title. It fetches the service's page
     * in the background and starts the download from that page on the main thread.
     */
    public class FetchVideoTask extends AsyncTask<String, Void, String> {
        public String lastTitle = "";

        @Override
        public String doInBackground(String... strings) {
            String url = strings[0];


            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(100L, TimeUnit.SECONDS);
            builder.writeTimeout(100L, TimeUnit.SECONDS);
            builder.readTimeout(300L, TimeUnit.SECONDS);
            final OkHttpClient client = builder.build();
            try {
                // Both the URL and the title are URL-encoded as UTF-8 query values, so a link such
                // as a?b=1 reaches the service as a%3Fb%3D1.
                String encodedURL = URLEncoder.encode(url, "UTF-8");
                // Kept for onPostExecute, which receives only the response body.
                lastTitle = strings[1];
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url("http://media-service.example/download.php?type=v&url=" + encodedURL + "&title=" + URLEncoder.encode(String.valueOf(strings[1]), "UTF-8"));
                requestBuilder.method("GET", null);
                Request request = requestBuilder.build();

                try {
                    // Returns the whole body as a string; an IOException falls through to the null
                    // return below.
                    return client.newCall(request).execute().body().string();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                loadingDialogHelper.loadingDialog.dismiss();

                Context context = DownloadResultAdapter.this.context;

                    Toasty.error(context, context.getResources().getString(R.string.ErrorwhileDownloading),
                            Toast.LENGTH_SHORT, true).show();


            }


            // Null here means the request or the encoding failed.
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // Any failure while parsing the page or building the link, including a page with
                // no anchors, lands in the catch below, which closes the dialog and shows an
                // error.
                Document doc = Jsoup.parse(result);
                Elements anchors = doc.select("a");

                // The link of the last anchor on the page is the download link
                String url = "http://media-service.example"
                        + anchors.last().attr("href");
                String finalName = SettingsUtil.shortenName(lastTitle);
                MainActivity.startDownload(url, MainActivity.downloadPath, context);
                // The dialog closes only after the download has been handed off.
                loadingDialogHelper.loadingDialog.dismiss();

            } catch (Exception e) {
                loadingDialogHelper.loadingDialog.dismiss();

                Context context = DownloadResultAdapter.this.context;
                Toasty.error(context, context.getResources().getString(R.string.ErrorwhileDownloading),
                        Toast.LENGTH_SHORT, true).show();

            }

        }
    }


}
