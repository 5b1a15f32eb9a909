/*
 * Turns an error into a short log text.
 */
package com.belronor.android.framework.log;

public class ALog {
    /** The error's class and message, e.g. "IOException: not found". */
    public static String getErrorMsg(Throwable error) {
        // A null error gives an empty string; a null message prints as "null", for example
        // "IOException: null".
        return error == null ? "" : error.getClass().getSimpleName() + ": " + error.getMessage();
    }
}
