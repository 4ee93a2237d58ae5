/*
 * Reads string values from the app's default SharedPreferences and returns an empty string when a
 * key is absent.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceReader {

    public SharedPreferences prefs;
    public PreferenceReader(Context context){
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getPreference(String key){
        return this.prefs.getString(key,"");
    }
}
