package app.download;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.sukhsadh.facebookdownloader.MainActivity;
import com.sukhsadh.facebookdownloader.R;

import es.dmoral.toasty.Toasty;

/**
 * Downloads one result, using link first and scriptUrl otherwise. The literal string "null" is
 * treated the same as a missing value.
 */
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
            // With asyncDownload, link and title go to FetchVideoTask, which resolves the final
            // URL and dismisses the dialog shown here.
            if (this.adapter.asyncDownload) {
                this.adapter.loadingDialogHelper = new LoadingDialogHelper(this.adapter.activity);
                this.adapter.loadingDialogHelper.showLoadingDialog();
                AsyncTask fetchTask = this.adapter.new FetchVideoTask();
                String[] strArr = new String[2];

                strArr[0] = this.item.link;
                strArr[1] = this.item.title;
                fetchTask.execute(new String[]{strArr[0], this.item.title});
                return;
            }

            try {
                String str = this.item.link;
                String finalName = SettingsUtil.shortenName(this.title);
                long j = System.currentTimeMillis();

                // Target name is the shortened title, then current millis, then ".mp4", e.g.
                // "clip" at 1234 gives "clip1234.mp4".
                MainActivity.startDownload(str, "file://" + MainActivity.downloadPath + (finalName + j + ".mp4"), this.adapter.context);
                return;
            } catch (Exception e) {
                toast = Toasty.error(this.adapter.context, this.adapter.context.getResources().getString(R.string.ErrorwhileDownloading) + ":" + e.getMessage(), Toast.LENGTH_SHORT, true);

            }
        } else if ("".equals(this.item.scriptUrl)) {
            return;
        } else {
            String str2 = this.item.scriptUrl;
            if (str2 == null || str2.equals("null")) {
                return;
            }
            // As in the link branch, the task receives the URL to download and item.title.
            if (this.adapter.asyncDownload) {
                this.adapter.loadingDialogHelper = new LoadingDialogHelper(this.adapter.activity);
                this.adapter.loadingDialogHelper.showLoadingDialog();
                AsyncTask fetchTask2 = this.adapter.new FetchVideoTask();
                String[] strArr2 = new String[2];
                strArr2[0] = item.scriptUrl;
                strArr2[1] = item.title;
                fetchTask2.execute(new String[]{strArr2[0], item.title});
                return;
            }

            try {
                String finalLink = item.scriptUrl;
                new StringBuilder().append(SettingsUtil.shortenName(title)).append(System.currentTimeMillis()).append(".mp3");
                // scriptUrl is downloaded to downloadPath with no file name appended.
                MainActivity.startDownload(finalLink, MainActivity.downloadPath, adapter.context);
                return;
            }

            catch (Exception ee) {
                toast = Toasty.error(adapter.context, adapter.context.getResources().getString(R.string.ErrorwhileDownloading), Toast.LENGTH_SHORT, true);
            }

        }
        // Only the catch blocks reach this line; every other path returns earlier.
        toast.show();
    }
}
