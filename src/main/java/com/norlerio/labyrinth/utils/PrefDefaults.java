/*
 * Defaults for the same-named keys in PrefKeys, kept as strings because preferences are stored as
 * text.
 */
package com.norlerio.labyrinth.utils;

public class PrefDefaults {

    public static final String RATE_APP = "0";
    public static final String COUNT_FOR_RATE_APP = "0";
    public static final String LIST_LEVELS = "";
    public static final String LEVEL = "0";


}
