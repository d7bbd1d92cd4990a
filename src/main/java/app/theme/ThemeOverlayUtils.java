package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.sukhsadh.facebookdownloader.R;

import androidx.appcompat.view.ContextThemeWrapper;

public class ThemeOverlayUtils {

    /**
     * Holds a single attribute, so wrapContext reads the overlay id at index 0.
     */
    public static final int[] overlayAttrs = {R.attr.materialThemeOverlay};
    /**
     * Order matters: index 0 (android:theme) takes precedence over index 1 (the app's theme
     * attribute) in wrapContext.
     */
    public static final int[] themeAttrs = {android.R.attr.theme, R.attr.theme};

    /**
     * Wraps the given Context with the overlay theme named by the {@code materialThemeOverlay}
     * attribute and applies the theme from the attributes on top of it.
     *
     * @param context The Context to base the theme overlay on.
     * @param attrs The set of attributes containing a {@code materialThemeOverlay} attribute.
     * @param defStyleAttr An attribute in the current theme used to determine the default style
     *     resource.
     * @param defStyleRes A resource ID used to determine the default style resource.
     * @return The input Context if there is no overlay or it already carries the same overlay,
     *     otherwise a wrapped Context with the overlay applied.
     */
    public static Context wrapContext(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {
        // defStyleAttr and defStyleRes let the overlay come from a default style as well as from
        // the XML attributes.
        TypedArray a = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        int themeOverlayId = a.getResourceId(0, 0);
        a.recycle();

        // A ContextThemeWrapper whose theme id already equals the overlay id is reused, so repeated
        // calls don't stack wrappers.
        boolean wrapped =
                context instanceof ContextThemeWrapper
                        && ((ContextThemeWrapper) context).getThemeResId() == themeOverlayId;
        if (themeOverlayId == 0 || wrapped) {
            // Return the original Context if there's no overlay, or there's already the context wrapper
            // being applied with the same overlay.
            return context;
        }

        // If the context isn't already themed with the same overlay, theme a wrapped context with the
        // overlay
        Context contextThemeWrapper = new ContextThemeWrapper(context, themeOverlayId);

        // Read without default styles, so only a theme set directly in the attributes is layered
        // over the overlay.
        a = context.obtainStyledAttributes(attrs, themeAttrs);
        int androidTheme = a.getResourceId(0, 0);
        int appTheme = a.getResourceId(1, 0);
        a.recycle();

        int theme = androidTheme != 0 ? androidTheme : appTheme;
        if (theme != 0) {
            // force=true lets the view's own theme override values the overlay already set.
            contextThemeWrapper.getTheme().applyStyle(theme, true);
        }

        return contextThemeWrapper;
    }


}
