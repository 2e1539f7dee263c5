/*
 * Builds a letter keyboard in code from three QWERTY rows plus a bottom row, keeping the 26 letter
 * buttons in alphabet order so their labels and encrypted tags can be rewritten together whenever
 * the case changes. The shift key is the only key handled here; every other key goes straight to
 * the caller's listener. The bound field is kept only to be passed to the state listener on show
 * and dismiss, and ResetKeyboard swaps it and returns the keys to lower case.
 */
package com.galrero.fenrira.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galrero.uimanager.data.encryption.PbEncryption;

/**
 * Popup letter keyboard, the letter layer beside PbDigitKeyboard and PbSymbolKeyboard: keys
 * btn_zm_a to btn_zm_z carry their letter as label and encrypted as tag and, like space, finish,
 * delete and the switches to the symbol (btn_zm_ABC) and digit (btn_zm_123) layers, report to
 * the caller's click listener, which types them. Its own shift key switches letter case.
 */
public class PbABCKeyboard extends PopupWindow {

    public interface StateChangedListener {
        void onStateChanged(boolean show, EditText editText);
    }

    private static final String[] ROWS = {"qwertyuiop", "asdfghjkl", "zxcvbnm"};

    private final Context context;
    private final View.OnClickListener itemClickListener;
    /**
     * Indexed by letter minus 'a'; ROWS together hold each of the 26 letters once, so every slot
     * is filled before initKeyLetters first runs.
     */
    private final Button[] letterButtons = new Button[26];
    private boolean upperCase;
    private EditText editText;
    private StateChangedListener stateListener;

    public PbABCKeyboard(Context context, View.OnClickListener itemsOnClick, EditText editText) {
        super(context);
        this.context = context;
        this.itemClickListener = itemsOnClick;
        this.editText = editText;
        LinearLayout pad = PbKeyRows.pad(context);
        for (int r = 0; r < ROWS.length; r++) {
            LinearLayout row = PbKeyRows.row(pad);
            if (r == 2) {
                // Has no id and never reaches the caller's listener, so callers do not see shift
                // presses.
                PbKeyRows.key(row, new Button(context), null, "⇧", 1.5f, v -> {
                    upperCase = !upperCase;
                    initKeyLetters();
                });
            }
            for (char c : ROWS[r].toCharArray()) {
                letterButtons[c - 'a'] = PbKeyRows.key(row, new Button(context), "btn_zm_" + c, "", 1, itemClickListener);
            }
            if (r == 2) {
                PbKeyRows.key(row, new Button(context), "zm_btn_delete", "⌫", 1.5f, itemClickListener);
            }
        }
        LinearLayout bottom = PbKeyRows.row(pad);
        PbKeyRows.key(bottom, new Button(context), "btn_zm_123", "123", 1.5f, itemClickListener);
        PbKeyRows.key(bottom, new Button(context), "btn_zm_ABC", "符", 1.5f, itemClickListener);
        PbKeyRows.key(bottom, new Button(context), "zm_btn_space", "空格", 4, itemClickListener);
        PbKeyRows.key(bottom, new Button(context), "zm_btn_finish", "完成", 2, itemClickListener);
        // Runs before the first show, so the empty labels given at creation are filled in lower
        // case.
        initKeyLetters();
        PbKeyRows.setUp(this, pad);
        // Reads this.editText when dismissed, so the field passed to the last ResetKeyboard is the
        // one reported.
        setOnDismissListener(() -> {
            if (stateListener != null) {
                stateListener.onStateChanged(false, this.editText);
            }
        });
    }

    private void initKeyLetters() {
        PbEncryption encryption = new PbEncryption(context);
        for (int i = 0; i < 26; i++) {
            // Example: with upperCase set and i 2 this gives 'A' plus 2, which is "C", and the tag
            // is rebuilt from that same letter, so label and tag always agree.
            String letter = String.valueOf((char) ((upperCase ? 'A' : 'a') + i));
            letterButtons[i].setText(letter);
            letterButtons[i].setTag(encryption.encryptAES(letter));
        }
    }

    /** Binds another field; the keyboard starts again in lower case. */
    public void ResetKeyboard(EditText editText) {
        this.editText = editText;
        upperCase = false;
        initKeyLetters();
    }

    public void setOnStateChangedListener(StateChangedListener listener) {
        stateListener = listener;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Skipping a show while already visible keeps the listener from hearing true twice.
        if (isShowing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        if (stateListener != null) {
            stateListener.onStateChanged(true, editText);
        }
    }
}
