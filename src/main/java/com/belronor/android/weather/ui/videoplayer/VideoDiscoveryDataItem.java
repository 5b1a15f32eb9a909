/*
 * Holds one playable video's immutable details, built by the home screen from its input. The ad
 * URL is never null, so callers can pass it straight to StringURL.isEmpty or toString.
 */
package com.belronor.android.weather.ui.videoplayer;

import com.belronor.android.framework.app.rss.CaptionFile;
import com.belronor.wxlib.utils.StringURL;

import java.util.List;

/** A video to play: its content, ad tag (empty for the default), type and captions. */
public class VideoDiscoveryDataItem {
    private final String mUniqueId;
    private final String mTitle;
    private final double mDurationSeconds;
    private final StringURL mContentUrl;
    private final StringURL mAdUrl;
    private final String mExtension;
    /**
     * It can be null, because the home screen passes null when the input has no mimeType.
     */
    private final String mMimeType;
    private final List<CaptionFile> mCaptions;

    public VideoDiscoveryDataItem(String uniqueId, String title, double durationSeconds, StringURL contentUrl,
                                  StringURL adUrl, String extension, String mimeType, List<CaptionFile> captions) {
        mUniqueId = uniqueId;
        mTitle = title;
        mDurationSeconds = durationSeconds;
        mContentUrl = contentUrl;
        // A null ad URL becomes an empty StringURL, which StringURL.isEmpty reports as empty and
        // toString prints as the empty string.
        mAdUrl = adUrl == null ? new StringURL("") : adUrl;
        mExtension = extension;
        mMimeType = mimeType;
        // The caption list is stored as passed, so later changes to the caller's list show up
        // here.
        mCaptions = captions;
    }

    public String getUniqueId() { return mUniqueId; }

    public String getTitle() { return mTitle; }

    public double getDurationSeconds() { return mDurationSeconds; }

    public StringURL getContentUrl() { return mContentUrl; }

    public StringURL getAdUrl() { return mAdUrl; }

    public String getExtension() { return mExtension; }

    public String getMimeType() { return mMimeType; }

    public List<CaptionFile> getCaptions() { return mCaptions; }
}
