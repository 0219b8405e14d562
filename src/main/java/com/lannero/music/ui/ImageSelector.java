/*
 * Builds a state-list drawable that layers one picture under a colour, one colour for the normal
 * state and another when pressed or selected.
 */
package com.lannero.music.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * A picture that darkens when pressed: the picture under a colour, one for its normal state and
 * one for pressed or selected.
 */
public class ImageSelector {

    public static Drawable drawSelector(Context context, int resId, int normalColor, int selectedColor) {
        return drawSelector(context, context.getResources().getDrawable(resId), normalColor, selectedColor);
    }

    public static Drawable drawSelector(Context context, Drawable drawable, int normalColor, int selectedColor) {
        StateListDrawable selector = new StateListDrawable();
        // The colour is drawn over the picture, so it needs alpha or it covers the picture. The
        // same picture instance sits in both layer stacks.
        Drawable selected = new LayerDrawable(new Drawable[]{drawable, new ColorDrawable(selectedColor)});
        selector.addState(new int[]{android.R.attr.state_pressed}, selected);
        selector.addState(new int[]{android.R.attr.state_selected}, selected);
        // An empty state set matches every state, and a StateListDrawable uses its first match.
        // This entry must therefore be added last, or it would hide the pressed and selected
        // entries.
        selector.addState(new int[]{}, new LayerDrawable(new Drawable[]{drawable, new ColorDrawable(normalColor)}));
        return selector;
    }
}
