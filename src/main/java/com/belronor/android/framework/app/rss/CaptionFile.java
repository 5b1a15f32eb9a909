/*
 * Immutable value holding where a video's caption track is and how to read it; all three fields
 * are set once by the constructor.
 */
package com.belronor.android.framework.app.rss;

import com.belronor.wxlib.utils.StringURL;

/** A caption file of a video: its URL, language and format (SRT, TTML, VTT). */
public class CaptionFile {
    public final StringURL url;
    public final String language;
    public final String format;

    public CaptionFile(StringURL url, String language, String format) {
        this.url = url;
        this.language = language;
        this.format = format;
    }
}
