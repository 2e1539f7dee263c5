/*
 * Builds a symbol keyboard in code through PbKeyRows. Each symbol key gets a resource id by
 * position, its symbol as label and the encrypted symbol as tag, all once in the constructor.
 * Every key, delete and the layer switches included, goes to the caller's listener; the keyboard
 * itself only tracks the bound field for the state listener, and ResetKeyboard swaps that field
 * without touching any key.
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
 * Popup symbol keyboard, the symbol layer beside PbDigitKeyboard and PbABCKeyboard: keys
 * btn_fh_a to btn_fh_z, btn_fh_1 and btn_fh_2 carry a symbol as label and encrypted as tag and,
 * like space, finish, delete and the switches to the letter (btn_fh_ABC) and digit (btn_fh_123)
 * layers, report to the caller's click listener, which types them.
 */
public class PbSymbolKeyboard extends PopupWindow {

    public interface StateChangedListener {
        void onStateChanged(boolean show, EditText editText);
    }

    /** Symbol of each key, in key order btn_fh_a .. btn_fh_z, btn_fh_1, btn_fh_2. */
    private static final String SYMBOLS = "!@#$%^&*()-_=+[]{}|\\;:'\"<>~`";
    /**
     * The row lengths must add up to the 28 characters of SYMBOLS, since k walks the string across
     * all rows.
     */
    private static final int[] ROW_SIZES = {10, 10, 8};

    private EditText editText;
    private StateChangedListener stateListener;

    public PbSymbolKeyboard(Context context, View.OnClickListener itemsOnClick, EditText editText) {
        super(context);
        this.editText = editText;
        PbEncryption encryption = new PbEncryption(context);
        LinearLayout pad = PbKeyRows.pad(context);
        int k = 0;
        for (int r = 0; r < ROW_SIZES.length; r++) {
            LinearLayout row = PbKeyRows.row(pad);
            for (int i = 0; i < ROW_SIZES[r]; i++, k++) {
                // Example: k 0 gives btn_fh_a and k 25 gives btn_fh_z; k 26 gives btn_fh_1 and k
                // 27 gives btn_fh_2.
                String idName = k < 26 ? "btn_fh_" + (char) ('a' + k) : "btn_fh_" + (k - 25);
                String symbol = String.valueOf(SYMBOLS.charAt(k));
                Button key = PbKeyRows.key(row, new Button(context), idName, symbol, 1, itemsOnClick);
                // The tag is set after key returns, from the same character as the label.
                key.setTag(encryption.encryptAES(symbol));
            }
            if (r == ROW_SIZES.length - 1) {
                // Delete closes the last row, after its eight symbols.
                PbKeyRows.key(row, new Button(context), "fh_btn_delete", "⌫", 2, itemsOnClick);
            }
        }
        LinearLayout bottom = PbKeyRows.row(pad);
        PbKeyRows.key(bottom, new Button(context), "btn_fh_123", "123", 1.5f, itemsOnClick);
        PbKeyRows.key(bottom, new Button(context), "btn_fh_ABC", "ABC", 1.5f, itemsOnClick);
        PbKeyRows.key(bottom, new Button(context), "fh_btn_space", "空格", 4, itemsOnClick);
        PbKeyRows.key(bottom, new Button(context), "fh_btn_finish", "完成", 2, itemsOnClick);
        PbKeyRows.setUp(this, pad);
        // Reports the field bound at dismiss time.
        setOnDismissListener(() -> {
            if (stateListener != null) {
                stateListener.onStateChanged(false, this.editText);
            }
        });
    }

    public void ResetKeyboard(EditText editText) {
        this.editText = editText;
    }

    public void setOnStateChangedListener(StateChangedListener listener) {
        stateListener = listener;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // A second show while visible does not report true again.
        if (isShowing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        if (stateListener != null) {
            stateListener.onStateChanged(true, editText);
        }
    }
}
