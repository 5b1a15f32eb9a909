/*
 * Compares two objects for equality, treating nulls as equal.
 */
package com.belronor.mapsdk.utils;

public class ObjUtils {
    /** Null-safe equals: two nulls are equal. */
    public static boolean equals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
