/*
 * Null-tolerant helpers for views: id lookups, conditional setters for text, visibility and
 * margins, a debug path name for a view, and checks on how much of a view is on screen. Most
 * setters with an "If" suffix do nothing when their target is null. setMarginsIf goes through the
 * private setMargins, which accepts only three layout-param classes and throws for any other.
 * getResourceName recurses up the parent chain, and inFullView builds on isViewable.
 */
package com.belronor.android.framework.utils;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

abstract public class Ui {

    static public View viewById(final View parent, int id) {
        return parent.findViewById(id);
    }

    static public View viewById(final FragmentActivity parent, int id) {
        return parent.findViewById(id);
    }

    static public void setTextIf(final TextView view, final String text) {
        if (view != null && text != null) {
            view.setText(text);
        }
    }

    /**
     * The default is used only when the view is null; empty text from a present view is returned
     * as is.
     */
    static public CharSequence getTextIf(final TextView view, final String defValue) {
        return (view != null) ? view.getText() : defValue;
    }

    /**
     * A null array is a no-op, and null entries are skipped one by one, so the remaining views are
     * still updated.
     */
    static public void setVisiblityIf(final int visibility, final View...views) {
        if (views != null) {
            for (View view : views) {
                if (view != null) {
                    view.setVisibility(visibility);
                }
            }
        }
    }

    static public View setId(View view, int id){
        view.setId(id);
        return view;
    }

    static private ViewGroup.LayoutParams setMargins(final ViewGroup.LayoutParams params, final int left, final int top, final int right, final int bottom) {
        // Null params pass through unchanged. Any class other than these three throws instead of
        // being silently ignored.
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams)params).setMargins(left, top, right, bottom);
        } else if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams)params).setMargins(left, top, right, bottom);
        } else if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams)params).setMargins(left, top, right, bottom);
        } else if (params != null) {
            // Unsupported layout class
            throw new UnsupportedOperationException("Unsupported container " + params.getClass().getSimpleName());
        }

        return params;
    }

    static public void setMarginsIf(final View view, final int left, final int top, final int right, final int bottom) {
        if (view != null) {
            // View & layout will be re-layout inside setLayoutParams().
            view.setLayoutParams(setMargins(view.getLayoutParams(), left, top, right, bottom));
        }
    }

    static public void performHapticFeedback(final View view, final int hapticConstant) {
        if (view != null) {
            // Feedback is requested only when the view has a context.
            if (view.getContext() != null) {
                view.performHapticFeedback(hapticConstant);
            }
        }
    }

    static public String getResourceName(final View view) {
        if (view != null) {
            // The name is built from the root downward, each level adding ".Class_id". The
            // recursion stops at the first parent that is not a View.
            String result = ((view.getParent() instanceof View) ? getResourceName((View)view.getParent()) : "") + ".";

            result += view.getClass().getSimpleName() + "_";

            // Ids of 0 or less, including View.NO_ID, are treated as having no id.
            if (view.getId() <= 0) {
                result += "NoId";
            } else {
                try {
                    // Removing the package name leaves, for example, ":id/title" from
                    // "pkg:id/title".
                    result += view.getResources().getResourceName(view.getId()).replace(view.getContext().getPackageName(), "");
                } catch (Resources.NotFoundException e) {
                    // An id generated at runtime names no resource, so its number stands in.
                    result += view.getId();
                }
            }

            return result;
        } else {
            return "NullView";
        }
    }

    static public boolean isViewable(View v)
    {
        // A view that is laid out but has zero height counts as not viewable.
        return v != null && v.getVisibility() == View.VISIBLE && ViewCompat.isAttachedToWindow(v) && v.getHeight() > 0;
    }

    static public boolean inFullView(View v)
    {
        int h = isViewable(v) ? v.getHeight() : 0;

        if (h == 0) return false;

        Rect r = new Rect();
        // The visible share is an integer percentage that must exceed 90. With h=200, 181 visible
        // rows give 90 (false) and 182 give 91 (true).
        v.getLocalVisibleRect(r);
        return (r.bottom - r.top) * 100 / h > 90;
    }
}
