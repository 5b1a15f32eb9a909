/*
 * Collects a stream's labels under fixed keys for the analytics log. Each setter stores one
 * labelled value, and toString prints them all.
 */
package com.belronor.android.framework.app.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The labels of a stream (content or ad) that analytics reports.
 */
public class StreamingMetadata {
    /**
     * Insertion order is kept, so "{title=A, duration=30}" follows setTitle("A") then
     * setDuration(30). Setting a label again replaces its value and keeps its first position.
     */
    private final Map<String, Object> mLabels = new LinkedHashMap<>();

    public void setUniqueID(String id) { mLabels.put("uniqueId", id); }

    public void setTitle(String title) { mLabels.put("title", title); }

    public void setDuration(long seconds) { mLabels.put("duration", seconds); }

    public void setUrlString(String url) { mLabels.put("url", url); }

    public void setWidth(int width) { mLabels.put("width", width); }

    public void setHeight(int height) { mLabels.put("height", height); }

    public void setAdID(String id) { mLabels.put("adId", id); }

    public void setAdTitle(String title) { mLabels.put("adTitle", title); }

    public void setAdDuration(double seconds) { mLabels.put("adDuration", seconds); }

    public void setAdWidth(int width) { mLabels.put("adWidth", width); }

    public void setAdHeight(int height) { mLabels.put("adHeight", height); }

    @Override
    public String toString() {
        return mLabels.toString();
    }
}
