/*
 * Writes Android log lines tagged by area. Each call to d, i or w yields a Level bound to that
 * priority and the area's tag.
 */
package com.belronor.android.framework.log;

import android.util.Log;

/**
 * The app's logs, one per area: LOG_VID for videos. Each message is one Android log line.
 */
public class AppLog {
    public static final AppLog LOG_VID = new AppLog("VID");

    private final String mTag;

    private AppLog(String tag) {
        mTag = tag;
    }

    public Level d() {
        return new Level(Log.DEBUG);
    }

    public Level i() {
        return new Level(Log.INFO);
    }

    public Level w() {
        return new Level(Log.WARN);
    }

    /**
     * Level is an inner class, so it reads the enclosing log's mTag when it prints.
     */
    public class Level {
        private final int mPriority;

        Level(int priority) {
            mPriority = priority;
        }

        /** Writes "tag: " and the parts joined as they are, e.g. ("player", "url=", url). */
        public void tagMsg(String tag, Object... parts) {
            // Parts are appended with no separators, so callers put their own spaces or "="; a
            // null part prints as "null".
            StringBuilder sb = new StringBuilder(tag).append(": ");
            for (Object part : parts) {
                sb.append(part);
            }
            // Log.println sends the whole message at the chosen priority as one entry, under the
            // area tag.
            Log.println(mPriority, mTag, sb.toString());
        }
    }
}
