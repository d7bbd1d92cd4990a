package app.download;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sukhsadh.facebookdownloader.MainActivity;
import com.sukhsadh.facebookdownloader.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import k.b0;
import k.d0;

/**
 * Lists ConfigValues results with thumbnail, title and size. The row's download button hands the
 * result to DownloadClickListener.
 */
public class DownloadResultAdapter extends RecyclerView.d {
    public List<ConfigValues> results;
    public Context context;

    public boolean asyncDownload = false;
    public Activity activity;
    public LoadingDialogHelper loadingDialogHelper;

    @Override
    public int a() {
        return this.results.size();
    }


    @Override
    public RecyclerView.z d(ViewGroup parent, int i) {
        return new ResultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.download_result_list, parent, false));
    }


    public DownloadResultAdapter(Context context2, List<ConfigValues> results2, boolean asyncDownload2, Activity activity2) {
        this.context = context2;
        this.asyncDownload = asyncDownload2;
        this.activity = activity2;
        this.results = results2;

        // An interstitial ad starts loading as soon as the adapter is created.
        MainActivity.loadInterstitialAd(this.context);
    }

    public class ResultViewHolder extends RecyclerView.z {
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
    public void c(RecyclerView.z holder, int position) {
        ResultViewHolder viewHolder = (ResultViewHolder) holder;
        ConfigValues result = (ConfigValues) this.results.get(position);
        h.b.a.i_2 requestManager = h.b.a.b.d(this.context);
        h.b.a.h_2 obtoReturn = (h.b.a.h_2) new h.b.a.h_2(requestManager.b, requestManager, Drawable.class, requestManager.c)
                .x(result.category)
                .h(R.drawable.thumbnil_preview);

        // Load the thumbnail into the image view, choosing the transformation from its scale type
        ImageView thumbnail = viewHolder.thumbnail;
        h.b.a.s.j_2.a();
        // Rejects a missing image view before any request is started.
        if (thumbnail == null) {
            throw new NullPointerException("Argument must not be null");
        }
        h.b.a.q.a options = obtoReturn;
        // The transform chosen from the scale type is applied to a clone, leaving obtoReturn as
        // built above. The case numbers follow the $SwitchMap ordinals.
        if (!h.b.a.q.a.e(obtoReturn.b, 2048) && obtoReturn.o && thumbnail.getScaleType() != null) {
            switch (h.b.a.h_2$a.$SwitchMap$android$widget$ImageView$ScaleType[thumbnail.getScaleType().ordinal()]) {
                case 1:
                    options = obtoReturn.clone().f(h.b.a.m.w.c.l_2.c, new h.b.a.m.w.c.i_2());
                    break;
                case 2:
                case 6:
                    options = obtoReturn.clone().f(h.b.a.m.w.c.l_2.b, new h.b.a.m.w.c.j_2());
                    options.z = true;
                    break;
                case 3:
                case 4:
                case 5:
                    options = obtoReturn.clone().f(h.b.a.m.w.c.l_2.a, new h.b.a.m.w.c.q());
                    options.z = true;
                    break;
                default:
                    break;
            }
        }
        // Only Bitmap or Drawable-compatible transcode classes get a target; any other class
        // throws.
        Class<?> transcodeClass = obtoReturn.D;
        h.b.a.q.j.e target;
        if (Bitmap.class.equals(transcodeClass)) {
            target = new h.b.a.q.j.b(thumbnail);
        } else {
            if (!Drawable.class.isAssignableFrom(transcodeClass)) {
                throw new IllegalArgumentException("Unhandled class: " + transcodeClass
                        + ", try .as*(Class).transcode(ResourceTranscoder)");
            }
            target = new h.b.a.q.j.d(thumbnail);
        }
        obtoReturn.w(target, null, options, h.b.a.s.e.a);

        // Title and description joined by " - ", e.g. "Clip - HD". The same string becomes the
        // download title.
        String videoTitle = result.title + " - " + result.description;
        viewHolder.titleView.setText(videoTitle);
        String size = this.context.getResources().getString(R.string.Sizeunknown);
        // Rows whose action is empty or "null" get no size text and no click listener set here.
        if (result.action.equals("null") || result.action.equals("")) {

        } else {
            size = result.action;
            viewHolder.sizeView.setText(size);
            viewHolder.downloadButton.setOnClickListener(new DownloadClickListener(this, result, videoTitle));

        }
    }

    /**
     * Sends the link and title to the download service, parses the returned HTML and downloads the
     * href of its last anchor. onPostExecute dismisses the loading dialog on both success and
     * error.
     */
    public class FetchVideoTask extends AsyncTask<String, Void, String> {
        public String lastTitle = "";

        @Override
        public String doInBackground(String... strings) {
            String url = strings[0];


            // A new client with these timeouts, in seconds, is built for every task.
            b0.a builder = new b0.a();
            builder.r = k.k0.c.b("timeout", 100L, TimeUnit.SECONDS);
            builder.t_2 = k.k0.c.b("timeout", 100L, TimeUnit.SECONDS);
            builder.s_2 = k.k0.c.b("timeout", 300L, TimeUnit.SECONDS);
            final b0 client = new b0(builder);
            try {
                // URL and title are form-encoded as query values, so "a b&c" becomes "a+b%26c" and
                // cannot split the query.
                String encodedURL = URLEncoder.encode(url, "UTF-8");
                lastTitle = strings[1];
                d0.a requestBuilder = new d0.a();
                requestBuilder.e("http://media-service.example/download.php?type=v&url=" + encodedURL + "&title=" + URLEncoder.encode(String.valueOf(strings[1]), "UTF-8"));
                requestBuilder.c("GET", null);
                d0 request = requestBuilder.a();

                try {
                    return new k.k0.g.e(client, request, false).d().h_3.y();

                } catch (IOException e22) {
                    e22.printStackTrace();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                loadingDialogHelper.loadingDialog.dismiss();

                Context context = DownloadResultAdapter.this.context;

                    i.a.a.a.b(context, context.getResources().getString(R.string.ErrorwhileDownloading),
                            Toast.LENGTH_SHORT, true).show();


            }


            return null;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                m.a.e.f_2 doc = h.c.b.b.a.P(result);
                h.c.b.b.a.L("a");
                m.a.g.d query = m.a.g.g_2.h("a");
                h.c.b.b.a.N(query);
                h.c.b.b.a.N(doc);
                m.a.g.c el = new m.a.g.c();
                h.c.b.b.a.d0(new m.a.g.a(doc, el, query), doc);

                // The link of the last anchor on the page is the download link
                String url = "http://media-service.example"
                        + (el.isEmpty() ? null : (m.a.e.i_2) el.get(el.size() - 1)).b("href");
                String finalName = SettingsUtil.shortenName(lastTitle);
                long j = System.currentTimeMillis();
                MainActivity.startDownload(url, MainActivity.downloadPath, context);
                loadingDialogHelper.loadingDialog.dismiss();

            } catch (Exception e) {
                loadingDialogHelper.loadingDialog.dismiss();

                Context context = DownloadResultAdapter.this.context;
                i.a.a.a.b(context, context.getResources().getString(R.string.ErrorwhileDownloading),
                        Toast.LENGTH_SHORT, true).show();

            }

        }
    }


}
