/*
 * Provides the shared building steps for the keyboards made in code: pad makes the grey vertical
 * container, row adds one fixed-height horizontal row to it, key styles a view and adds it to a
 * row by weight, and setUp installs the finished pad as a popup's content. Callers use them in
 * that order, then find keys by the same resource id names their layouts use. Every size passes
 * through dp, so the keyboards scale with screen density.
 */
package com.galrero.fenrira.customui.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Builds the keyboards that have no layout of their own in code: rows of keys over a grey pad.
 * A key takes the view id that its keyboard's callers test (looked up by name, as the digit
 * keyboards do), shows its label and reports clicks to the given listener.
 */
final class PbKeyRows {

    /**
     * Height of each key row in dp; PbSecurityKeyboard also uses it for its own character rows.
     */
    static final int KEY_HEIGHT_DP = 46;

    private PbKeyRows() {
    }

    static int id(Context context, String name) {
        // Looks up an id by name in the app's own package; getIdentifier gives 0 when no id has
        // that name.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    static LinearLayout pad(Context context) {
        LinearLayout pad = new LinearLayout(context);
        pad.setOrientation(LinearLayout.VERTICAL);
        pad.setBackgroundColor(Color.rgb(0xD1, 0xD5, 0xDB));
        int p = dp(context, 3);
        pad.setPadding(p, p, p, p);
        return pad;
    }

    static LinearLayout row(LinearLayout pad) {
        LinearLayout row = new LinearLayout(pad.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        pad.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(pad.getContext(), KEY_HEIGHT_DP)));
        return row;
    }

    /**
     * Adds key to row with the id named idName (none when null), label and weight.
     */
    static <T extends TextView> T key(LinearLayout row, T key, String idName, String label, float weight, View.OnClickListener listener) {
        Context context = row.getContext();
        if (idName != null) {
            // A null name leaves the view without an id, which suits keys that a keyboard handles
            // itself.
            key.setId(id(context, idName));
        }
        key.setText(label);
        key.setAllCaps(false);
        key.setGravity(Gravity.CENTER);
        key.setTextColor(Color.BLACK);
        key.setTextSize(17);
        // Padding and minimum sizes are cleared so that only the weight and the row height decide
        // a key's size, even for Button, whose default style sets minimums.
        key.setPadding(0, 0, 0, 0);
        key.setMinWidth(0);
        key.setMinimumWidth(0);
        key.setMinHeight(0);
        key.setMinimumHeight(0);
        key.setBackground(keyBackground(context));
        key.setOnClickListener(listener);
        // Zero width plus weight shares the row by ratio: in PbSecurityKeyboard's bottom row,
        // weights 1.5, 1, 4 and 2 sum to 8.5, so space gets 4/8.5 of the width left after margins.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight);
        int m = dp(context, 2);
        lp.setMargins(m, m, m, m);
        row.addView(key, lp);
        return key;
    }

    /** White key, grey while pressed, faded while disabled, blue while selected. */
    static StateListDrawable keyBackground(Context context) {
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, so disabled wins over pressed
        // and selected, and the empty set must stay last as the fallback.
        states.addState(new int[]{-android.R.attr.state_enabled}, round(context, Color.rgb(0xEE, 0xEE, 0xEE)));
        states.addState(new int[]{android.R.attr.state_pressed}, round(context, Color.rgb(0xB0, 0xB4, 0xBA)));
        states.addState(new int[]{android.R.attr.state_selected}, round(context, Color.rgb(0x9E, 0xC5, 0xFE)));
        states.addState(new int[]{}, round(context, Color.WHITE));
        return states;
    }

    private static GradientDrawable round(Context context, int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(dp(context, 4));
        return d;
    }

    /** Full-width popup at the bottom, as the layout keyboards are set up. */
    static void setUp(PopupWindow window, View content) {
        window.setContentView(content);
        window.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes touches and the back key closes it.
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable(0xB0000000));
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    static int dp(Context context, float dp) {
        // Rounds to the nearest pixel: 46 dp at density 2.75 is 126.5, and adding 0.5 before
        // truncation gives 127.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
