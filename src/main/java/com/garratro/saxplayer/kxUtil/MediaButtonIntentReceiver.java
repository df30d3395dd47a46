/*
 * Holds only a log tag constant and has no receiving logic of its own.
 */
package com.garratro.saxplayer.kxUtil;

public class MediaButtonIntentReceiver {
    public static final String TAG = "MediaButtonIntentReceiver";
}
