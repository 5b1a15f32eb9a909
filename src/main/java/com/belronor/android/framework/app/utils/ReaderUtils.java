/*
 * Builds spoken text and actions for screen readers on views and accessibility nodes. Each helper
 * works alone: one formats a description, one adds a labelled click action, one hides the select
 * action.
 */
package com.belronor.android.framework.app.utils;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Screen reader helpers.
 */
public class ReaderUtils {

    /** Speaks the string resource filled with the arguments for the view. */
    public static void setContentDescriptionWithArgs(View view, int stringId, Object... args) {
        if (view != null) {
            // Formats the string resource with the arguments, so a resource "%1$s miles" with args
            // ("3") reads "3 miles"; a null view is ignored.
            view.setContentDescription(view.getResources().getString(stringId, args));
        }
    }

    /** Speaks the description for the view and names its click action with the label. */
    public static void setClickAction(View view, int actionLabel, String description) {
        // The label is read once here, and the delegate's closure reuses it on every node refresh.
        final CharSequence label = view.getResources().getText(actionLabel);
        view.setContentDescription(description);
        // The new delegate replaces any delegate already on the view.
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // The action keeps the standard click id, so a screen reader performs a normal
                // click and only speaks the new label.
                info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, label));
            }
        });
    }

    /** Marks the node as selected already, so a screen reader offers no selection on it. */
    public static void alreadySelected(AccessibilityNodeInfo info) {
        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SELECT);
        info.setSelected(true);
    }
}
