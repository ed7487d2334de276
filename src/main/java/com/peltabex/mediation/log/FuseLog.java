package com.peltabex.mediation.log;

import android.util.Log;

/**
 * The mediation module's log.
 */
public class FuseLog {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
