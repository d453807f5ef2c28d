/*
 * Shared constants for logging, fragment positions and game timing.
 */
package com.norlerio.labyrinth.utils;

public class Const {

    public static final String LOG_TAG = "NORLERIO_LOG";
    /**
     * It is not final, so it can be switched at runtime to turn Utils.showLogMessage output on or
     * off.
     */
    public static boolean IS_DEBUG_ENABLE = false;
    public static final int FRAGMENT_GAME = 0;
    public static final int FRAGMENT_STATISTICS = 1;
    public static final int FRAGMENT_SETTINGS = 2;

    public static final float GAME_VELOCITY = 10f;
    public static final long TIME_UPDATE = 30;

    public static final float OFFSET_MOVE = 0.5f;


}
