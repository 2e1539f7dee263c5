/*
 * Builds StateListDrawable selectors from two drawable resource ids, where -1 means no drawable
 * for that state. A StateListDrawable uses the first entry whose states match, so the pressed or
 * selected entry is added before the enabled-only entry and the empty catch-all.
 */
package com.galrero.fenrira.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class PbSelectorUtils {

    /**
     * 选择选择器
     */
    public static StateListDrawable createCheckSelector(Context context, int defaultDrawable, int pressDrawable) {
        try {

            StateListDrawable drawable = new StateListDrawable();
            Drawable mDrawableDefault = defaultDrawable == -1 ? null :context.getResources().getDrawable(defaultDrawable);
            Drawable mDrawablePressed = pressDrawable == -1 ? null :context.getResources().getDrawable(pressDrawable);
            // A selected and enabled view gets the second drawable. Any other enabled view gets
            // the first, and a disabled view also gets the first through the empty state set.
            drawable.addState(new int[]{android.R.attr.state_selected,android.R.attr.state_enabled}, mDrawablePressed);
            drawable.addState(new int[]{android.R.attr.state_enabled}, mDrawableDefault);
            drawable.addState(new int[]{}, mDrawableDefault);
            return drawable;
        } catch (Exception e) {
            // A resource id that cannot be loaded throws and is turned into a null return, so
            // callers must handle a null selector.
            return null;
        }
    }

    /**
     * 点击选择器
     */
    public static StateListDrawable createClickSelector(Context context, int defaultDrawable, int pressDrawable) {
        try {

            StateListDrawable drawable = new StateListDrawable();
            Drawable mDrawableDefault = defaultDrawable == -1 ? null :context.getResources().getDrawable(defaultDrawable);
            Drawable mDrawablePressed = pressDrawable == -1 ? null :context.getResources().getDrawable(pressDrawable);
            // Same layout as createCheckSelector, but keyed on the pressed state for touch
            // feedback instead of the selected state.
            drawable.addState(new int[]{android.R.attr.state_pressed,android.R.attr.state_enabled}, mDrawablePressed);
            drawable.addState(new int[]{android.R.attr.state_enabled}, mDrawableDefault);
            drawable.addState(new int[]{}, mDrawableDefault);
            return drawable;
        } catch (Exception e) {
            return null;
        }
    }

}
