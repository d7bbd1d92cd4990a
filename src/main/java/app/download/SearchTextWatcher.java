/*
 * Watches the activity's search text and toggles the activity's clearIcon on every change; the
 * before and after callbacks do nothing.
 */
package app.download;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.sukhsadh.facebookdownloader.MainActivity;

public class SearchTextWatcher implements TextWatcher {
    public final MainActivity activity;

    public SearchTextWatcher(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Works on the full new text, not just the changed span, so "  " hides the icon and " a" shows
     * it.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        ImageView clearIcon = this.activity.clearIcon;
        // Whitespace-only text counts as empty, so the clear icon shows only for non-blank text.
        if (charSequence.toString().trim().length() == 0) {
            clearIcon.setVisibility(View.GONE);
        } else {
            clearIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
