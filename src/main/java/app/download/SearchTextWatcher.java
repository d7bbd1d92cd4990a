package app.download;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;

import com.sukhsadh.facebookdownloader.MainActivity;

public class SearchTextWatcher implements TextWatcher {
    public final MainActivity activity;

    public SearchTextWatcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        ImageView clearIcon = this.activity.clearIcon;
        // Whitespace-only text counts as empty. 8 is View.GONE and 0 is View.VISIBLE, so the clear
        // icon shows only for non-blank text.
        if (charSequence.toString().trim().length() == 0) {
            clearIcon.setVisibility(8);
        } else {
            clearIcon.setVisibility(0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
