/*
 * Builds a dialog from the loading_dialog layout on the given activity and shows it. It keeps the
 * dialog in loadingDialog so the caller can dismiss it later.
 */
package app.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;

import com.sukhsadh.facebookdownloader.R;

public class LoadingDialogHelper {
    public Activity activity;
    public AlertDialog loadingDialog;

    public LoadingDialogHelper(Activity activity) {
            this.activity = activity;
        }

    public void showLoadingDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            LayoutInflater inflater = this.activity.getLayoutInflater();
            builder.setView(inflater.inflate(R.layout.loading_dialog, null));
            // Not cancelable, so back presses and outside taps leave it open until code dismisses
            // it.
            builder.setCancelable(false);
            this.loadingDialog = builder.create();
            this.loadingDialog.show();
        }
}
