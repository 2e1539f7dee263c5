/*
 * Builds an upper-case letter keyboard in code through PbKeyRows, keeping the letter buttons in
 * alphabet order so the shift key can relabel them in place. Shift, and delete when delByListener
 * is off, are handled here; all other keys go to the caller's listener, which tells them apart by
 * id. deleteLast is shared with PbNewStockZMKeyBoard.
 */
package com.galrero.fenrira.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Popup letter keyboard for codes and accounts, the letter layer beside PbStockDigitKeyBoard:
 * letter keys btn_zm_a to btn_zm_z (upper case; the shift key switches case), btn_zm_space,
 * btn_zm_confirm and btn_zm_123 report to the caller's click listener, which types them. The
 * delete key btn_zm_del also reports there when delByListener is set (the login page edits the
 * account at its cursor); else the keyboard deletes the last character of its field itself.
 */
public class PbStockZMKeyBoard extends PopupWindow {

    private static final String[] ROWS = {"QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM"};

    private final Button[] letterButtons = new Button[26];
    /**
     * False at the start, so labels begin in upper case; the ids keep their lower-case names
     * whatever the case.
     */
    private boolean lowerCase;
    private EditText editText;

    public PbStockZMKeyBoard(Context context, View.OnClickListener itemOnListener, EditText editText, boolean delByListener) {
        super(context);
        this.editText = editText;
        LinearLayout pad = PbKeyRows.pad(context);
        for (int r = 0; r < ROWS.length; r++) {
            LinearLayout row = PbKeyRows.row(pad);
            if (r == 2) {
                PbKeyRows.key(row, new Button(context), null, "⇧", 1.5f, v -> switchCase());
            }
            for (char c : ROWS[r].toCharArray()) {
                String letter = String.valueOf(c);
                // Indexed by letter minus 'A'; the three rows hold each letter once, so switchCase
                // finds all 26 slots filled.
                letterButtons[c - 'A'] = PbKeyRows.key(row, new Button(context), "btn_zm_" + letter.toLowerCase(), letter, 1, itemOnListener);
            }
            if (r == 2) {
                PbKeyRows.key(row, new Button(context), "btn_zm_del", "⌫", 1.5f,
                        delByListener ? itemOnListener : v -> deleteLast(this.editText));
            }
        }
        LinearLayout bottom = PbKeyRows.row(pad);
        PbKeyRows.key(bottom, new Button(context), "btn_zm_123", "123", 1.5f, itemOnListener);
        PbKeyRows.key(bottom, new Button(context), "btn_zm_space", "空格", 4, itemOnListener);
        PbKeyRows.key(bottom, new Button(context), "btn_zm_confirm", "确定", 2, itemOnListener);
        PbKeyRows.setUp(this, pad);
    }

    private void switchCase() {
        lowerCase = !lowerCase;
        for (int i = 0; i < 26; i++) {
            letterButtons[i].setText(String.valueOf((char) ((lowerCase ? 'a' : 'A') + i)));
        }
    }

    static void deleteLast(EditText editText) {
        // Removes the last character wherever the cursor is, then puts the cursor at the end:
        // "AB12" becomes "AB1". A null or empty field is left alone.
        if (editText != null && editText.getText().length() > 0) {
            String text = editText.getText().toString();
            editText.setText(text.substring(0, text.length() - 1));
            editText.setSelection(editText.getText().length());
        }
    }

    public void ResetKeyboard(EditText editText) {
        this.editText = editText;
    }
}
