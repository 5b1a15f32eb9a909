/*
 * Resolves the card colours from resources once, at construction, and wraps each as a SkinColor
 * whose value is the colour int that views take.
 */
package com.belronor.android.framework.app.ui.widget.cards.weather;

import android.content.Context;

import com.wciv.android.weather.R;

/** The colours of the cards. */
public class ScrollSkin {
    public final SkinColor cardSeparatorColor;
    public final SkinColor cardTextColor;

    public ScrollSkin(Context context) {
        // Context.getColor resolves against the context's theme, so a card's colours follow the
        // activity it is made with.
        cardSeparatorColor = new SkinColor(context.getColor(R.color.card_separator));
        cardTextColor = new SkinColor(context.getColor(R.color.card_text));
    }

    public static class SkinColor {
        public final int value;

        public SkinColor(int value) {
            this.value = value;
        }
    }
}
