/*
 * Keeps the muted flag and the view's selected state in step on every click. The click listener
 * holds the callback until release removes it.
 */
package com.belronor.android.weather.ui.videoplayer;

import android.view.View;

/**
 * A mute button: a click toggles muted, shown as the view's selected state, and calls back.
 */
public class VideoMuteBtn {

    public interface OnMuteChanged {
        void onMuteChanged(boolean muted);
    }

    private final View mView;
    private boolean mMuted;

    public VideoMuteBtn(View view, OnMuteChanged callback) {
        mView = view;
        // The view starts unselected to match mMuted, which starts false.
        view.setSelected(false);
        view.setOnClickListener(v -> {
            // The flag flips first, so the callback and isMuted see the new value, for example
            // true after the first click.
            mMuted = !mMuted;
            v.setSelected(mMuted);
            callback.onMuteChanged(mMuted);
        });
    }

    public boolean isMuted() {
        return mMuted;
    }

    /** Detaches the button from its view; returns null for the caller's field. */
    public static VideoMuteBtn release(VideoMuteBtn button) {
        // It is static and null-tolerant, so callers can write btn = VideoMuteBtn.release(btn)
        // whether or not a button exists.
        if (button != null) {
            button.mView.setOnClickListener(null);
        }
        return null;
    }
}
