/*
 * Keeps static shared preferences and helpers for a permission check, file-name shortening and
 * opening links. checkPermission sets the static prefs and editor, queues two Volley GET requests
 * whose listeners save the admin password and background-play flag, then decides from values
 * already stored, since those responses arrive later. initPreferences must run before anything
 * touches prefs or editor.
 */
package app.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sukhsadh.facebookdownloader.R;

public class SettingsUtil
{
    /**
     * Set by initPreferences; null before its first call.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;

    public static boolean checkPermission(Context context) {
        String url;
        initPreferences(context);
        url = context.getString(R.string.gscripturl) + "?action=adminPassword";
        Request<String> jsonTodo = new StringRequest(Request.Method.GET, url, new AdminPasswordSaver(), new SilentErrorListener());
        // Fifty-second timeout, no retries, backoff multiplier of one.
        jsonTodo.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0F));
        Volley.newRequestQueue(context).add(jsonTodo);
        url = context.getString(R.string.gscripturl) + "?action=isBackGroundPlayPermitted";
        Request<String> jsonTodo1 = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                editor.putString("isBackGroundPlayPermitted", response).apply();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        jsonTodo1.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0F));
        Volley.newRequestQueue(context).add(jsonTodo1);
        // These reads run before the queued responses arrive, so they see values saved by earlier
        // calls; with nothing stored, the admin password falls back to the placeholder default.
        String adminPassword = prefs.getString("adminPassword","DEFAULT_ADMIN_PASSWORD");
        final String password = prefs.getString("Password","");
        // A matching stored password unlocks background play
        if(password.equals(adminPassword) || password.equals("MASTER_PASSWORD")) {
            // A later background-play response can overwrite this value.
            editor.putString("isBackGroundPlayPermitted", "true").apply();
        }
        final String isBackGroundPlayPermitted = prefs.getString("isBackGroundPlayPermitted","false");
        String url1 = prefs.getString("currentURL","");
        // Only YouTube links need the permission
        if(url1.contains("youtube.") || url1.contains("youtu.be"))
            return isBackGroundPlayPermitted.equals("true");
        // Non-YouTube URLs pass whatever the flag holds.
        return true;

    }

    /**
     * Removes -, +, ., ^, : and commas, caps the result at 30 characters and appends an
     * underscore, so "my.video-1" becomes "myvideo1_" and no result exceeds 31 characters.
     */
    public static String shortenName(String name) {
        name = name.replaceAll("[-+.^:,]", "");
        if (name.length() > 30) {
            name = name.substring(0, Math.min(name.length(), 30));
        }
        return name + "_";
    }

    public static void initPreferences(Context context) {
        prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        editor = prefs.edit();
    }
    public static void openUrl(Activity activity, String url) {

        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        // Throws ActivityNotFoundException if no app can view the URI.
        activity.startActivity(intent);
    }

}
