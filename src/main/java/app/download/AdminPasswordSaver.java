/*
 * Saves a Volley response as "adminPassword" through SettingsUtil.editor, which initPreferences
 * must set first.
 */
package app.download;

import com.android.volley.Response;

final class AdminPasswordSaver implements Response.Listener<String> {
    @Override
    public void onResponse(String response) {
        SettingsUtil.editor.putString("adminPassword", response).apply();
    }
}
