/*
 * Reads the clipboard into the activity's URL and then watches it for changes. On run it fetches
 * the clipboard service into the activity's shared clipboardManager field. If the first clip item
 * holds text containing "http", it sets that text as the current URL, processes it and stores it
 * in preferences under "currentURL". It then registers a listener, also kept in the activity's
 * clipListener field, that shows each later copied text in a long toast.
 */
package app.download;

import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.sukhsadh.facebookdownloader.MainActivity;

public class ClipboardRunnable implements Runnable {
    public final MainActivity activity;
        public ClipboardRunnable(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {


            this.activity.clipboardManager = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (!(this.activity.clipboardManager == null || this.activity.clipboardManager.getPrimaryClip() == null)) {
                // Clips without text (images, URIs) have no text to read
                CharSequence clipText = this.activity.clipboardManager.getPrimaryClip().getItemAt(0).getText();
                String text = clipText != null ? clipText.toString() : null;

                if (text != null && text.contains("http")) {
                    this.activity.setCurrentUrl(text);
                    this.activity.processCurrentUrl();
                    // Stores activity.currentUrl as it stands after processCurrentUrl ran, which
                    // need not be the raw clip text.
                    this.activity.preferencesEditor.putString("currentURL", this.activity.currentUrl).apply();
                }
            }

            // A new listener is added on every run, so running this twice registers two listeners.
            // The activity removes the last one when it is destroyed.
            this.activity.clipboardManager.addPrimaryClipChangedListener(this.activity.clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    CharSequence copyText = ClipboardRunnable.this.activity.clipboardManager.getPrimaryClip().getItemAt(0).getText();
                    // Copies of non-text content end here and show no toast.
                    if (copyText == null) {
                        return;
                    }
                    String copy = copyText.toString();
                    Log.d("ssss", "ddddddddd " + copy);
                    Toast.makeText(ClipboardRunnable.this.activity.getBaseContext(), "Copy:\n" + copy,
                            Toast.LENGTH_LONG).show();
                }
            });
        }
    }
