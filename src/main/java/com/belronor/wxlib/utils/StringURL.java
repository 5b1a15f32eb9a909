/*
 * Wraps a URL string and gives null-tolerant checks and printing.
 */
package com.belronor.wxlib.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * A URL kept as its string.
 */
public class StringURL {
    private final String mUrl;

    public StringURL(String url) {
        mUrl = url;
    }

    public static boolean isEmpty(StringURL url) {
        // True for a null wrapper, a null string or "".
        return url == null || TextUtils.isEmpty(url.mUrl);
    }

    public Uri getUri() {
        return Uri.parse(mUrl);
    }

    @Override
    public String toString() {
        // A null string prints as "", so String.valueOf on a wrapper is never "null".
        return mUrl == null ? "" : mUrl;
    }
}
