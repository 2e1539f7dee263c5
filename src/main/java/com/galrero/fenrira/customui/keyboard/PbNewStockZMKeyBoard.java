/*
 * Builds the search letter keyboard either in code through PbKeyRows or by inflating a given
 * layout and wiring every btn_zm_ view to the caller's listener; both paths then meet in setUp.
 * setUp decides who handles the delete key, installs the popup content and applies theme colours,
 * and onThemeChanged can be called again later to recolour the keys. The bound field matters only
 * to the built-in delete, which reads it at click time, so ResetKeyboard moves deletion to the new
 * field.
 */
package com.galrero.fenrira.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.fenrira.customui.PbRoundTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * Letter keyboard of the search pages, keys drawn as PbRoundTextView: letters btn_zm_a to
 * btn_zm_z (upper case), btn_zm_space, btn_zm_confirm and btn_zm_123 report to the caller's click
 * listener, which types them; btn_zm_del reports there when delByListener is set, else the
 * keyboard deletes the last character of its field itself.
 */
public class PbNewStockZMKeyBoard extends PopupWindow {

    protected EditText editText;
    protected View contentView;

    public PbNewStockZMKeyBoard(Context context, View.OnClickListener itemOnListener, EditText editText, boolean delByListener) {
        super(context);
        this.editText = editText;
        LinearLayout pad = PbKeyRows.pad(context);
        String[] rows = {"QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM"};
        for (int r = 0; r < rows.length; r++) {
            LinearLayout row = PbKeyRows.row(pad);
            for (char c : rows[r].toCharArray()) {
                // Ids use lower-case names while labels are upper case, matching the btn_zm_a to
                // btn_zm_z names callers test.
                PbKeyRows.key(row, new PbRoundTextView(context), "btn_zm_" + Character.toLowerCase(c), String.valueOf(c), 1, itemOnListener);
            }
            if (r == 2) {
                // Without delByListener the key gets no listener here; setUp attaches the built-in
                // delete afterwards.
                PbKeyRows.key(row, new PbRoundTextView(context), "btn_zm_del", "⌫", 2, delByListener ? itemOnListener : null);
            }
        }
        LinearLayout bottom = PbKeyRows.row(pad);
        PbKeyRows.key(bottom, new PbRoundTextView(context), "btn_zm_123", "123", 1.5f, itemOnListener);
        PbKeyRows.key(bottom, new PbRoundTextView(context), "btn_zm_space", "空格", 4, itemOnListener);
        PbKeyRows.key(bottom, new PbRoundTextView(context), "btn_zm_confirm", "确定", 2, itemOnListener);
        setUp(pad, delByListener);
    }

    /** Keys from a layout of the caller's (keys are looked up by their btn_zm_ ids). */
    protected PbNewStockZMKeyBoard(Context context, View.OnClickListener itemOnListener, EditText editText, boolean delByListener, int layoutId) {
        super(context);
        this.editText = editText;
        View pad = View.inflate(context, layoutId, null);
        bindKeys(pad, context, itemOnListener);
        setUp(pad, delByListener);
    }

    private static void bindKeys(View view, Context context, View.OnClickListener listener) {
        // Only ids with the app package prefix 0x7f are looked up by name; a view with no id has
        // -1, which masks to 0xff000000 and is skipped. A matched view is wired and its children
        // are not visited.
        if ((view.getId() & 0xff000000) == 0x7f000000
                && context.getResources().getResourceEntryName(view.getId()).startsWith("btn_zm_")) {
            view.setOnClickListener(listener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindKeys(group.getChildAt(i), context, listener);
            }
        }
    }

    private void setUp(View pad, boolean delByListener) {
        contentView = pad;
        // Null in a layout without btn_zm_del, and then nothing is attached; when delByListener is
        // false, this replaces any listener that bindKeys gave the key.
        View del = pad.findViewById(PbKeyRows.id(pad.getContext(), "btn_zm_del"));
        if (del != null && !delByListener) {
            del.setOnClickListener(v -> PbStockZMKeyBoard.deleteLast(this.editText));
        }
        PbKeyRows.setUp(this, pad);
        // Runs last because it needs contentView, so the first colours are applied before the
        // keyboard is ever shown.
        onThemeChanged();
    }

    public void ResetKeyboard(EditText editText) {
        this.editText = editText;
    }

    /** 按主题设置键盘底色和按键文字颜色 */
    public void onThemeChanged() {
        PbThemeManager theme = PbThemeManager.getInstance();
        contentView.setBackgroundColor(theme.getColorById("c_4_12"));
        setKeyTextColor(contentView, theme.getColorById("c_21_1"));
    }

    private static void setKeyTextColor(View view, int color) {
        // Only PbRoundTextView keys are recoloured; other views in an inflated layout keep their
        // own text colours while the walk continues into groups.
        if (view instanceof PbRoundTextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setKeyTextColor(group.getChildAt(i), color);
            }
        }
    }
}
