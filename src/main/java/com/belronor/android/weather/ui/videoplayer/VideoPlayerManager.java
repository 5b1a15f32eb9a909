/*
 * Coordinates playback among players through two static slots: the delegate playing and the one
 * waiting. wantsToPlay either grants, defers, or records a refusal; donePlaying frees the slot and
 * asks the waiting delegate again. Only one delegate waits, so a newer request replaces an older
 * one.
 */
package com.belronor.android.weather.ui.videoplayer;

/**
 * Grants playback to one player at a time. A player that may not play yet (another one plays, or
 * its canResume refuses) waits and is asked again when the playing one is done.
 */
public class VideoPlayerManager {

    public interface Delegate {
        /** Starts playing if it can; false when it can't yet. */
        boolean canResume();

        String name();
    }

    /**
     * Both slots are read and written only under the class lock, since both methods are static
     * synchronized.
     */
    private static Delegate sPlaying;
    private static Delegate sWaiting;

    public static synchronized void wantsToPlay(Delegate delegate) {
        // Example: A plays and B asks, so B waits; if A asks again, it goes on to canResume.
        if (sPlaying != null && sPlaying != delegate) {
            sWaiting = delegate;
        } else if (delegate.canResume()) {
            sPlaying = delegate;
            if (sWaiting == delegate) {
                sWaiting = null;
            }
        } else {
            // A delegate that refuses clears the playing slot and becomes the one waiting, to be
            // asked again later.
            sPlaying = null;
            sWaiting = delegate;
        }
    }

    /**
     * A waiting delegate that is done leaves the queue, so it is not asked again.
     */
    public static synchronized void donePlaying(Delegate delegate) {
        if (sWaiting == delegate) {
            sWaiting = null;
        }
        if (sPlaying == delegate) {
            sPlaying = null;
            if (sWaiting != null) {
                // The waiting delegate is asked again now; if it refuses, it stays waiting.
                wantsToPlay(sWaiting);
            }
        }
    }
}
