/*
 * Wraps the default shared preferences, storing every value as a string and converting it on read.
 * The preferences object is cached in a static field on first use, so later calls reuse it
 * whatever context they pass. Writes use apply, which updates memory at once and saves to disk in
 * the background.
 */
package com.norlerio.labyrinth.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class SharedPrefHelper {

    private static SharedPreferences preferences;

	private SharedPrefHelper() {
			
	}
	
	private static SharedPreferences getSharedPreferences(Context context) {
		if (preferences == null)
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences;
	}

	public static void setSharedPreference(String key, String value, Context context) {
        if (preferences == null)
            preferences = getSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
        editor.apply();
	}

	public static String getStringPreference(Context context, String key, String defValue){
        if (preferences == null)
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String value = preferences.getString(key, defValue);
		// A null from storage becomes "", so callers always get a non-null string.
		return value == null ? "" : value;
	}

	public static int getIntPreference(Context context, String key, String defValue){
        if (preferences == null)
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String value = preferences.getString(key, defValue);
        // Throws NumberFormatException when the stored text is not an integer.
        return value == null ? 0 : Integer.parseInt(value);
	}

	public static boolean getBooleanPreference(Context context, String key, String defValue){
        if (preferences == null)
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String value = preferences.getString(key, defValue);
        // True only for text that parses to 1, so "1" is true and "0" or "2" is false; non-numeric
        // text throws.
        return (value != null && Integer.parseInt(value) ==  1);
	}
	
	public static void deleteAllSharedPreference(Context context) {
        if (preferences == null)
            preferences = getSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
        editor.apply();
	}
}
