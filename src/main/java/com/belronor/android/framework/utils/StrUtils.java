/*
 * Static string helpers covering null-tolerant comparison and defaults, a sign-and-digits check,
 * rendering arbitrary objects as readable debug text, and formatting of styled text through HTML.
 * getString picks a rendering by runtime type and recurses through joinArray and both joinStrings
 * overloads, so nested arrays and lists are printed depth-first. The Context is passed down so
 * Integer values can be looked up as string resources. The separator overload passes null instead,
 * so integers inside lists print as plain numbers. formatCS depends on toHtml and fromHtml to
 * carry the format's spans through String.format.
 */
package com.belronor.android.framework.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;

import com.belronor.localization.LocaleUtils;
import com.belronor.mapsdk.utils.ObjUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public abstract class StrUtils {

    /**
     * When exactly one argument is null, it orders first: -1 if p1 is null, 1 if p2 is null.
     * Otherwise String.compareToIgnoreCase decides.
     */
    private static int compareToIgnoreCase(final String p1, final String p2) {
        int result;

        if (ObjUtils.equals(p1, p2)) {
            result = 0;
        } else if (p1 == null || p2 == null) {
            result = (p1 == null) ? -1 : 1;
        } else {
            result = p1.compareToIgnoreCase(p2);
        }

        return result;
    }

    public static boolean equalToIgnoreCase(final String p1, final String p2) {
        return compareToIgnoreCase(p1, p2) == 0;
    }

    // null proof equals
    public static boolean equals(final String p1, final String p2) {
        // The last clause makes null and "" equal, so equals(null, "") is true even though the
        // strings differ.
        return ((p1 == p2) || (p1 != null) && p1.equals(p2) || (TextUtils.isEmpty(p1) && TextUtils.isEmpty(p2)));
    }
    public static String defaultString(String str) {
        return (str == null) ? "" : str;
    }

    public static String valueOf(Object object) {
        return (object == null) ? "" : object.toString();
    }

    public static String toCapitalize(final String str) {
        // The rest is lowered with Locale.US so the result doesn't depend on the device locale,
        // e.g. "wEATHER" gives "Weather" and "a" gives "A".
        return TextUtils.isEmpty(str) ? str : Character.toUpperCase(str.charAt(0)) + str.substring(1).toLowerCase(Locale.US);
    }

    public static String getLocalizedString(Context context, String key) {
        return LocaleUtils.getName(context, key, key);
    }

    static public String join(String separator, Object... args) {
        return TextUtils.join(separator, args);
    }

    // Optional leading sign followed by digits only.
    public static boolean isInteger(String str) {
        // Examples: "-12" and "+7" give true, while "", "-" and "1.0" give false. Digits are
        // tested with Character.isDigit and there is no length limit, so the result says nothing
        // about whether the value fits in an int.
        boolean result =  str != null && str.length() > 0;
        if (result) {
            int length = str.length();
            int index = 0;
            int ch = Character.codePointAt(str, 0);

            if (ch == '-' || ch == '+') {
                index += Character.charCount(ch);
                // A sign alone is not a number.
                result = index < length;
            }

            while ((result && (index < length))) {
                ch = Character.codePointAt(str, index);
                result = Character.isDigit(ch);
                index += Character.charCount(ch);
            }
        }

        return result;
    }

    public static String getString(Context context, final Object obj) {
        // The "(null)" marker for a null object is filtered back out by joinStrings(String,
        // Object...).
        String result = "(null)";

        if (obj != null) {
            // Converting these character types with toString keeps only their characters and drops
            // any spans.
            if ((obj instanceof String) || (obj instanceof StringBuilder) || (obj instanceof SpannedString) || (obj instanceof SpannableString)) {
                result = obj.toString();
            } else if (obj instanceof Integer && context != null) {
                try {
                    // Id 0 is treated as no resource and yields empty text. Any other id that
                    // fails to resolve falls back to its number.
                    result = ((Integer)obj == 0)? "" : context.getString((Integer) obj);
                } catch (Resources.NotFoundException e) {
                    // Just skip it if String resource is not found.
                    result = String.valueOf(obj);
                }
            } else if (obj instanceof Number) {
                result = obj.toString();
            } else if (obj instanceof Object[]) {
                result = joinArray(context, (Object[]) obj);
            } else if (obj.getClass().isArray()) {
                // Primitive arrays are matched by simple name. Any type not listed here is printed
                // as its simple name followed by its toString().
                switch (obj.getClass().getSimpleName()) {
                    case "int[]":
                        result = Arrays.toString((int[])obj);
                        break;
                    case "long[]":
                        result = Arrays.toString((long[])obj);
                        break;
                    case "float[]":
                        result = Arrays.toString((float[])obj);
                        break;
                    case "double[]":
                        result = Arrays.toString((double[])obj);
                        break;
                    default:
                        result = joinStrings(context, obj.getClass().getSimpleName(), obj.toString());
                        break;
                }
            } else if (obj instanceof List) {
                // Empty and "(null)" elements are dropped, and no separator follows the header.
                // For example, ["a", null, "b"] gives "List[3]a\nb".
                result = String.format("List[%d]", ((List)obj).size()) + joinStrings("\n", ((List)obj).toArray());
            } else {
                // For example, an object of class Foo renders as "Foo " followed by its
                // toString().
                result = joinStrings(context, obj.getClass().getSimpleName(), obj.toString());
            }
        }

        return result;
    }

    /**
     * Arguments are joined with single spaces. Unlike the separator overload, empty pieces and
     * "(null)" are kept.
     */
    public static String joinStrings(Context context, Object... args) {
        StringBuilder sb = new StringBuilder();

        for (Object arg : args) {
            if (sb.length() > 0) {
                sb.append(" ");
            }

            sb.append(getString(context, arg));
        }

        return sb.toString();
    }

    public static String joinArray(Context context, Object[] objs) {
        StringBuilder sb = new StringBuilder();

        // The header means the builder is never empty, so a space precedes every element. For
        // example, {"a", "b"} gives "String[2] a b", and nested arrays recurse through getString.
        sb.append(String.format("%s[%d]",objs.getClass().getSimpleName(), objs.length));

        for (Object obj : objs) {
            if (sb.length() > 0) {
                sb.append(" ");
            }

            sb.append(getString(context, obj));
        }

        return sb.toString();
    }

    public static String joinStrings(String separator, Object... args) {
        StringBuilder sb = new StringBuilder();

        for (Object arg : args) {
            String s = getString(null, arg);

            // Only non-empty pieces are kept, so separators appear only between kept pieces and
            // never at the ends.
            if (hasText(s) && !"(null)".equals(s)) {
                if (sb.length() > 0) {
                    sb.append(separator);
                }

                sb.append(s);
            }
        }

        return sb.toString();
    }

    public static boolean hasText(CharSequence text) {
        return ((text != null) && (text.length() > 0));
    }

    /**
     * String arguments are HTML-escaped in place, which also changes an array the caller passed
     * directly. This keeps their text from being read as markup when the result is parsed back.
     */
    public static CharSequence formatCS(CharSequence format, Object... args) {
        for (int i = 0; i < args.length; i++) {
            if(args[i] instanceof String) {
                args[i]=TextUtils.htmlEncode((String)args[i]);
            }
        }
        // The format is converted to HTML first, so its styling survives substitution and returns
        // as spans from fromHtml.
        return fromHtml(String.format(toHtml(format), args));
    }

    public static String toHtml(CharSequence charSequence){
        SpannedString spannedString = new SpannedString(charSequence);
        // This flag makes each line of the text its own paragraph, so line breaks in the format
        // are preserved as HTML.
        return Html.toHtml(spannedString, Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL);
    }

    public static CharSequence fromHtml(String htmlString){
        return Html.fromHtml(htmlString, Html.FROM_HTML_MODE_COMPACT);
    }
}
