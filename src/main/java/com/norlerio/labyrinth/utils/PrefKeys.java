/*
 * Preference key names; each pairs with the same-named default in PrefDefaults and is read through
 * SharedPrefHelper.
 */
package com.norlerio.labyrinth.utils;

public class PrefKeys {

    public static final String RATE_APP = "rate_app";
    public static final String COUNT_FOR_RATE_APP = "count_for_rate_app";
    public static final String LIST_LEVELS = "list_levels";
    public static final String LEVEL = "level";

}
