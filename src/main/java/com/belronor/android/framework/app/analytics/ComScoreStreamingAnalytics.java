/*
 * Keeps one shared instance that records the current video and two metadata sets, one for content
 * and one for ads. Each playback event is logged with whichever set is current. readyToPlay
 * installs content metadata, and populateAdMetaData only stores ad metadata. setAdMetaData and
 * setContentMetaData then switch the reported set, so a caller must populate ad metadata before
 * switching to it.
 */
package com.belronor.android.framework.app.analytics;

import android.content.Context;

import com.belronor.android.framework.log.AppLog;
import com.belronor.android.weather.ui.videoplayer.VideoDiscoveryDataItem;

/**
 * Streaming analytics of the videos. comScore's SDK ships only Android native libraries, so this
 * keeps the session's state (current video, content and ad metadata) and reports each event with
 * its metadata to the log.
 */
public class ComScoreStreamingAnalytics {
    private static final String TAG = "ComScore";
    private static ComScoreStreamingAnalytics sInstance;

    private VideoDiscoveryDataItem mCurrentVideo;
    private StreamingMetadata mContentMetadata;
    private StreamingMetadata mAdMetadata;
    /**
     * The set that report() attaches: either mContentMetadata or mAdMetadata, and null until
     * readyToPlay or a switch has run.
     */
    private StreamingMetadata mMetadata;

    /**
     * Synchronized so that two threads asking first still share one instance; the context is not
     * stored.
     */
    public static synchronized ComScoreStreamingAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ComScoreStreamingAnalytics();
        }
        return sInstance;
    }

    public VideoDiscoveryDataItem getCurrentVideo() {
        return mCurrentVideo;
    }

    public void currentVideo(VideoDiscoveryDataItem item) {
        mCurrentVideo = item;
    }

    /** A new content stream: its metadata becomes the current one. */
    public void readyToPlay(StreamingMetadata metadata) {
        mContentMetadata = metadata;
        mMetadata = metadata;
        report("readyToPlay");
    }

    public void populateAdMetaData(StreamingMetadata metadata) {
        mAdMetadata = metadata;
    }

    public void setAdMetaData() {
        // With no populateAdMetaData call before this, the reported metadata becomes null.
        mMetadata = mAdMetadata;
        report("adMetadata");
    }

    public void setContentMetaData() {
        mMetadata = mContentMetadata;
        report("contentMetadata");
    }

    public void playStarted() {
        report("playStarted");
    }

    public void playPaused() {
        report("playPaused");
    }

    public void playEnded() {
        report("playEnded");
    }

    public void seekStarted() {
        report("seekStarted");
    }

    private void report(String event) {
        // The metadata's toString lists its labels, so each log line shows the event name and then
        // the current labels.
        AppLog.LOG_VID.i().tagMsg(TAG, event, " ", mMetadata);
    }
}
