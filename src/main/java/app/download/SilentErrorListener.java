/*
 * Ignores Volley request failures, leaving any stored preference values unchanged.
 */
package app.download;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class SilentErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) { }
}
