/*
 * Logging, toast and number-parsing helpers shared across the app.
 */
package com.norlerio.labyrinth.utils;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

public class Utils {

    public static void showLogMessage(String message) {
        // Debug logs appear only while Const.IS_DEBUG_ENABLE is true; showLogEnableMessage below
        // logs every time.
        if (Const.IS_DEBUG_ENABLE) {
            Log.d(Const.LOG_TAG, message);
        }
    }

    public static void showLogEnableMessage(String message) {
        Log.d(Const.LOG_TAG, message);
    }

    public static void showToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns the toast without showing it, so the caller can show or cancel it later.
     */
    public static Toast getToastMessageReturn(Context context, String message) {
        return Toast.makeText(context, message, Toast.LENGTH_LONG);
    }

    /**
     * Tries plain parsing first, then swaps commas for dots, so "1,5" fails once and then parses
     * as 1.5; input that fails every attempt, including null, yields 0.
     */
    public static float getValueFloat(String str) {
        float value;
        try {
            value = Float.parseFloat(str);
        } catch (Exception e){
            try {
                value = Float.parseFloat(str.replace(",","."));
            } catch (Exception e1) {
                try {
                    value = Float.parseFloat(str.replace(".", ","));
                } catch (Exception e2) {
                    e2.printStackTrace();
                    value = 0f;
                }
            }
        }
        return value;
    }

    public static ViewGroup getViewGroup() {
        return null;
    }

}
