/*
 * Records per video what playback did, shared by every player in the process through a static map.
 * Entries are created on first access with false flags and position 0, and they last for the
 * process's lifetime.
 */
package com.belronor.android.weather.ui.videoplayer;

import com.belronor.wxlib.utils.StringURL;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;

import java.util.HashMap;
import java.util.Map;

/**
 * What happened to each video in this run, by content URL: whether its ad was played, the user's
 * audio choice, whether it is live, and the position reached.
 */
public class VideoPlayedHistory {
    /**
     * Keys are URL strings; a null StringURL maps to "null" through String.valueOf, and a
     * StringURL with a null string maps to "".
     */
    private static final Map<String, Entry> sEntries = new HashMap<>();

    private static class Entry {
        boolean adPlayed;
        boolean audioEnabled;
        boolean live;
        long position;
    }

    /**
     * Synchronized so that two threads asking for a new URL get the same Entry.
     */
    private static synchronized Entry entry(String url) {
        Entry entry = sEntries.get(url);
        if (entry == null) {
            entry = new Entry();
            sEntries.put(url, entry);
        }
        return entry;
    }

    public static boolean isAdPlayed(StringURL url) {
        // Reading creates an entry too, so an unknown URL answers false and leaves an entry
        // behind.
        return entry(String.valueOf(url)).adPlayed;
    }

    public static void setAdPlayed(StringURL url, boolean played) {
        entry(String.valueOf(url)).adPlayed = played;
    }

    public static boolean isAudioEnabled(StringURL url) {
        return entry(String.valueOf(url)).audioEnabled;
    }

    public static void setAudioEnabled(StringURL url, boolean enabled) {
        entry(String.valueOf(url)).audioEnabled = enabled;
    }

    public static void setVideoLive(StringURL url, boolean live) {
        entry(String.valueOf(url)).live = live;
    }

    /** The content position reached in the video, in ms. */
    public static long getPosition(StringURL url) {
        // An unknown URL gives 0, so a first play starts from the beginning.
        return entry(String.valueOf(url)).position;
    }

    /** Records the player's content position for its current item. */
    public static void update(Player player) {
        // A null player, no current item, or an item without a local configuration records
        // nothing.
        MediaItem item = player == null ? null : player.getCurrentMediaItem();
        if (item != null && item.localConfiguration != null) {
            // The key is the media item's URI string, so getPosition finds it only if that string
            // equals the StringURL's text; getContentPosition gives the content position, not the
            // position within an ad.
            entry(item.localConfiguration.uri.toString()).position = player.getContentPosition();
        }
    }
}
