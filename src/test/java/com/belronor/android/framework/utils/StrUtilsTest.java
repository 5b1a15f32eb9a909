/*
 * Pins the exact output of the string helpers for ordinary, empty, null and unusual inputs.
 * getString and joinStrings take the app context because a positive integer argument is read as a
 * string resource id. Each test covers one helper family and fixes where it treats null and empty
 * differently.
 */
package com.belronor.android.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.wciv.android.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StrUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void equalsTreatsNullAndEmptyAlike() {
        // equals counts null and the empty string as equal, but equalToIgnoreCase does not: there
        // null matches only null.
        assertTrue(StrUtils.equals(null, ""));
        assertTrue(StrUtils.equals("a", "a"));
        assertFalse(StrUtils.equals("a", null));
        assertTrue(StrUtils.equalToIgnoreCase("Rain", "rAIN"));
        assertTrue(StrUtils.equalToIgnoreCase(null, null));
        assertFalse(StrUtils.equalToIgnoreCase(null, ""));
    }

    @Test
    public void capitalize() {
        // The first letter is upper-cased and the rest lowered; the empty string comes back
        // unchanged.
        assertEquals("Weather", StrUtils.toCapitalize("wEATHER"));
        assertEquals("A", StrUtils.toCapitalize("a"));
        assertEquals("", StrUtils.toCapitalize(""));
    }

    @Test
    public void isInteger() {
        // One leading sign is allowed and digits outside ASCII count; a bare sign, a decimal
        // point, the empty string and null are rejected.
        assertTrue(StrUtils.isInteger("-12"));
        assertTrue(StrUtils.isInteger("+7"));
        assertTrue(StrUtils.isInteger("\u0663\u0664"));
        assertFalse(StrUtils.isInteger("-"));
        assertFalse(StrUtils.isInteger("+"));
        assertFalse(StrUtils.isInteger("1.5"));
        assertFalse(StrUtils.isInteger(""));
        assertFalse(StrUtils.isInteger(null));
    }

    @Test
    public void getStringAndJoins() {
        // Integers are read as resource ids, except 0, which yields the empty string, and
        // negatives, which are printed as numbers.
        assertEquals("(null)", StrUtils.getString(context, null));
        assertEquals("Mute", StrUtils.getString(context, R.string.mute));
        assertEquals("", StrUtils.getString(context, 0));
        assertEquals("-1", StrUtils.getString(context, -1));
        assertEquals("2.5", StrUtils.getString(context, 2.5));
        assertEquals("[1, 2]", StrUtils.getString(context, new int[]{1, 2}));
        // Object arrays print their type and length, then the elements separated by spaces with
        // null shown as (null). Lists print type and size, then join the non-empty elements with
        // newlines, so the empty middle element is dropped.
        assertEquals("String[][2] a (null)", StrUtils.getString(context, new String[]{"a", null}));
        assertEquals("List[3]a\nb", StrUtils.getString(context, Arrays.asList("a", "", "b")));
        assertEquals("Elapsed time 0:05", StrUtils.joinStrings(context, R.string.elapsed_time, "0:05"));
        // A null part is skipped rather than printed.
        assertEquals("a, 3", StrUtils.joinStrings(", ", "a", null, 3));
        assertEquals("Integer[][1] 4", StrUtils.joinArray(context, new Integer[]{4}));
    }

    @Test
    public void formatEscapesStringArgumentsOnly() {
        Spanned format = Html.fromHtml("<b>%1$s</b> %2$d", Html.FROM_HTML_MODE_COMPACT);
        // The string argument is escaped before formatting, so its markup stays literal text and
        // only the bold span from the format remains; the number argument is formatted normally.
        CharSequence result = StrUtils.formatCS(format, "<i>x</i>", 5);
        assertEquals("<i>x</i> 5", result.toString().trim());
        assertEquals(1, ((Spanned) result).getSpans(0, result.length(), StyleSpan.class).length);
    }

    @Test
    public void localizedStringByKey() {
        assertEquals("Mute", StrUtils.getLocalizedString(context, "mute"));
        // An unknown key comes back as the key itself.
        assertEquals("no_such_key", StrUtils.getLocalizedString(context, "no_such_key"));
    }
}
