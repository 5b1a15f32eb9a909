/*
 * Reads the device's media volume as a fraction.
 */
package com.belronor.android.framework.app.utils;

import android.content.Context;
import android.media.AudioManager;

public class WSIAppSys {
    /** The media volume from 0 to 1. */
    public static float getFloatAudionVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Dividing by the max copes with any number of volume steps: 7 of 15 gives about 0.47, and
        // a max of 0 gives 0 instead of dividing by zero.
        return max > 0 ? (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / max : 0f;
    }
}
