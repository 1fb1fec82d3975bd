/*
 * Wraps one private SharedPreferences file in a process-wide singleton, with int get and put for
 * the PIN and tone keys and a string pair for a size value. Writes use commit, so each save
 * reaches storage before returning; missing keys read back as 0 or as the empty string.
 */
package com.galtemex.jangansentuh.hpsaya;

import android.content.Context;
import android.content.SharedPreferences;

public class YourPreference {
    private SharedPreferences sharedPreferences;
    private static YourPreference yourPreference;

    /**
     * The first call's context opens the preference file; later calls return the same object and
     * ignore their context.
     */
    public static YourPreference getInstance(Context context) {
        if (yourPreference == null) {
            yourPreference = new YourPreference(context);
        }

        return yourPreference;
    }

    private YourPreference(Context context) {
        sharedPreferences = context.getSharedPreferences("YourCustomNamedPreference", Context.MODE_PRIVATE);
    }

    public void saveData(String key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * A missing key gives 0, which the settings screen reads as no PIN set.
     */
    public int getData(String key) {
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(key, 0);
        }

        return 0;
    }
    public void put_text_size(String key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as a String, the form get_text_size reads back.
        editor.putString(key, String.valueOf(value));
        editor.commit();

    }
    public String get_text_size(String key) {
        if (sharedPreferences != null) {
            return sharedPreferences.getString(key, "");
        }

        return "";
    }

    public void save_tone(String nada, int a1) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(nada, a1);
        editor.commit();
    }

    public int get_tone(String nada) {
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(nada,0);
        }
        return 0;
    }
}
