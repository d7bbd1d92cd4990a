/*
 * Handles a tap on a result row's download button. It uses the item's link first and falls back to
 * its scriptUrl; a value that is null, empty or the text "null" counts as absent. With the
 * adapter's asyncDownload flag set, it shows a loading dialog and hands the URL and item title to
 * the adapter's FetchVideoTask. Otherwise it starts the download directly through MainActivity,
 * and a failure to start shows an error toast.
 */
package app.download;

import android.view.View;
import android.widget.Toast;

import com.sukhsadh.facebookdownloader.MainActivity;
import com.sukhsadh.facebookdownloader.R;

import es.dmoral.toasty.Toasty;

public class DownloadClickListener implements View.OnClickListener {
    public final ConfigValues item;
    public final String title;
    public final DownloadResultAdapter adapter;

    public DownloadClickListener(DownloadResultAdapter adapter, ConfigValues result, String title) {
        this.adapter = adapter;
        this.item = result;
        this.title = title;
    }

    @Override
    public void onClick(View view) {
        Toast toast;
        String link = this.item.link;
        if (link != null && !link.equals("") && !link.equals("null")) {
            if (this.adapter.asyncDownload) {
                this.adapter.loadingDialogHelper = new LoadingDialogHelper(this.adapter.activity);
                this.adapter.loadingDialogHelper.showLoadingDialog();
                this.adapter.new FetchVideoTask().execute(link, this.item.title);
                return;
            }

            try {
                String finalName = SettingsUtil.shortenName(this.title);
                long millis = System.currentTimeMillis();

                // The file name is the shortened title followed by the current milliseconds, so
                // repeated taps on one title get distinct names; a title shortened to Clip at 1000
                // ms gives Clip1000.mp4.
                MainActivity.startDownload(link, "file://" + MainActivity.downloadPath + (finalName + millis + ".mp4"), this.adapter.context);
                return;
            } catch (Exception e) {
                toast = Toasty.error(this.adapter.context, this.adapter.context.getResources().getString(R.string.ErrorwhileDownloading) + ":" + e.getMessage(), Toast.LENGTH_SHORT, true);

            }
        } else if ("".equals(this.item.scriptUrl)) {
            return;
        } else {
            String scriptUrl = this.item.scriptUrl;
            if (scriptUrl == null || scriptUrl.equals("null")) {
                return;
            }
            // As in the link branch, the task receives the URL to download and item.title.
            if (this.adapter.asyncDownload) {
                this.adapter.loadingDialogHelper = new LoadingDialogHelper(this.adapter.activity);
                this.adapter.loadingDialogHelper.showLoadingDialog();
                this.adapter.new FetchVideoTask().execute(scriptUrl, item.title);
                return;
            }

            try {
                // Unlike the link branch, the script URL is downloaded to downloadPath itself with
                // no file name appended.
                MainActivity.startDownload(scriptUrl, MainActivity.downloadPath, adapter.context);
                return;
            }

            catch (Exception e) {
                toast = Toasty.error(adapter.context, adapter.context.getResources().getString(R.string.ErrorwhileDownloading), Toast.LENGTH_SHORT, true);
            }

        }
        // Reached only when one of the two try blocks threw, since every other path returns first.
        toast.show();
    }
}
