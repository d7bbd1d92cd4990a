/*
 * Checks three helpers. ThemeOverlayUtils.wrapContext wraps a context only when the attributes
 * name a materialThemeOverlay, and never wraps twice. SettingsUtil.shortenName drops marks and
 * cuts long names. SettingsUtil.openUrl opens a link through a view intent.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.sukhsadh.facebookdownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.download.SettingsUtil;
import app.theme.ThemeOverlayUtils;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    @Test
    public void wrapContextAddsTheOverlayOnce() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AttributeSet plain = Robolectric.buildAttributeSet().build();
        // With no overlay attribute the activity itself comes back, unwrapped.
        assertSame(activity, ThemeOverlayUtils.wrapContext(activity, plain, 0, 0));

        AttributeSet overlay = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@android:style/Theme.Material").build();
        Context wrapped = ThemeOverlayUtils.wrapContext(activity, overlay, 0, 0);
        assertEquals(android.R.style.Theme_Material, ((ContextThemeWrapper) wrapped).getThemeResId());
        // Passing the wrapped context again returns it unchanged, so overlays never stack.
        assertSame(wrapped, ThemeOverlayUtils.wrapContext(wrapped, overlay, 0, 0));
    }

    @Test
    public void shortenNameStripsMarksAndCutsAtThirty() {
        // The marks - + . ^ : , are removed and an underscore is appended: a-b+c.d^e:f,g becomes
        // abcdefg_.
        assertEquals("abcdefg_", SettingsUtil.shortenName("a-b+c.d^e:f,g"));
        // Forty digits keep their first thirty and then the underscore, 31 characters in all.
        assertEquals("012345678901234567890123456789_", SettingsUtil.shortenName("0123456789012345678901234567890123456789"));
    }

    @Test
    public void openUrlViewsTheLink() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SettingsUtil.openUrl(activity, "https://m.example.com/");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://m.example.com/"), view.getData());
    }
}
