/*
 * Lets a field be typed into without the system keyboard. build creates the pad once, and
 * setEditText binds a field and resets the per-field options. The chained setters then choose
 * masking, the real starting value and a key listener, so they must come after setEditText. Every
 * edit goes to the StringBuilder first and is then written back to the field in full, masked or
 * not, with the cursor moved to the end. The letter and symbol rows live in one container that is
 * emptied and refilled on shift or page switch, while the digit and bottom rows stay.
 */
package com.galrero.fenrira.customui.keyboard;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 安全键盘: types into the EditText it is given by itself (digits, letters with shift, symbols,
 * space, delete). For a password field the real value is kept here, the field shows one "●" a
 * character unless the password is set visible, and every key reports the new value to
 * IOnKeyDownListener. Showing and closing are reported to StateChangedListener.
 */
public class PbSecurityKeyboard extends PopupWindow implements View.OnClickListener {

    public interface IOnKeyDownListener {
        void onKeyDown(String value);
    }

    public interface StateChangedListener {
        void onStateChanged(boolean isShow, EditText editText);
    }

    /**
     * Rows are separated by "|"; split gives three letter rows of 10, 9 and 7 keys.
     */
    private static final String LETTERS = "qwertyuiop|asdfghjkl|zxcvbnm";
    /**
     * Splits into rows of 10, 10 and 8 symbols; the "|" characters only separate rows and never
     * become keys.
     */
    private static final String SYMBOLS = "-/:;()$&@\"|.,?!'[]{}#|%^*+=_\\~";
    private static final String MASK = "●";

    private final Context context;
    private EditText editText;
    /**
     * The real text; the field's text matches it only when no masking applies.
     */
    private final StringBuilder value = new StringBuilder();
    private boolean isPasswordType;
    private boolean passwordVisible;
    private boolean upperCase;
    private boolean symbolPage;
    private IOnKeyDownListener keyDownListener;
    private StateChangedListener stateListener;
    /**
     * Null until build runs; resetKeyboard checks it, so it can be called before build.
     */
    private LinearLayout charRows;

    public PbSecurityKeyboard(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Must run once before showing; returning this allows chaining straight after the constructor.
     */
    public PbSecurityKeyboard build() {
        LinearLayout pad = PbKeyRows.pad(context);
        LinearLayout digits = PbKeyRows.row(pad);
        for (char c : "1234567890".toCharArray()) {
            PbKeyRows.key(digits, new Button(context), null, String.valueOf(c), 1, this);
        }
        charRows = new LinearLayout(context);
        charRows.setOrientation(LinearLayout.VERTICAL);
        // Sits between the digit row and the bottom row and is refilled in place, so the outer
        // layout never changes.
        pad.addView(charRows);
        LinearLayout bottom = PbKeyRows.row(pad);
        // Toggles between letters and symbols; upper case survives a page switch and applies again
        // on return.
        PbKeyRows.key(bottom, new Button(context), null, "符", 1.5f, v -> switchPage(!symbolPage));
        PbKeyRows.key(bottom, new Button(context), null, ".", 1, this);
        PbKeyRows.key(bottom, new Button(context), null, "空格", 4, v -> type(" "));
        PbKeyRows.key(bottom, new Button(context), null, "完成", 2, v -> dismiss());
        fillCharRows();
        PbKeyRows.setUp(this, pad);
        // Reports the field bound at dismiss time.
        setOnDismissListener(() -> {
            if (stateListener != null) {
                stateListener.onStateChanged(false, editText);
            }
        });
        return this;
    }

    private void fillCharRows() {
        charRows.removeAllViews();
        // Example: with symbolPage false this gives "qwertyuiop", "asdfghjkl" and "zxcvbnm"; the
        // last row gets shift before it and delete after it, while the symbol page's last row gets
        // only delete.
        String[] rows = (symbolPage ? SYMBOLS : LETTERS).split("\\|");
        for (int i = 0; i < rows.length; i++) {
            LinearLayout row = new LinearLayout(context);
            charRows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    PbKeyRows.dp(context, PbKeyRows.KEY_HEIGHT_DP)));
            boolean last = i == rows.length - 1;
            if (last && !symbolPage) {
                PbKeyRows.key(row, new Button(context), null, "⇧", 1.5f, v -> {
                    upperCase = !upperCase;
                    fillCharRows();
                });
            }
            for (char c : rows[i].toCharArray()) {
                String label = String.valueOf(c);
                // The label carries the case and onClick types the label, so shift changes what is
                // typed without any other state.
                PbKeyRows.key(row, new Button(context), null, upperCase ? label.toUpperCase() : label, 1, this);
            }
            if (last) {
                PbKeyRows.key(row, new Button(context), null, "⌫", 1.5f, v -> delete());
            }
        }
    }

    private void switchPage(boolean symbols) {
        symbolPage = symbols;
        fillCharRows();
    }

    /** 回到小写字母页 */
    public void resetKeyboard() {
        // Clears the case before switchPage, so the refill draws lower case.
        upperCase = false;
        if (charRows != null) {
            switchPage(false);
        }
    }

    /**
     * Binds the field: a plain field, no key listener, its current text as the value, until the
     * setters below say otherwise.
     */
    public PbSecurityKeyboard setEditText(EditText editText) {
        this.editText = editText;
        isPasswordType = false;
        passwordVisible = false;
        keyDownListener = null;
        // The value starts as the field's current text; for a password field whose text already
        // shows masks, that copy is masks until setVariableInitValue replaces it.
        value.setLength(0);
        if (editText != null) {
            value.append(editText.getText().toString());
        }
        return this;
    }

    public PbSecurityKeyboard setIsPasswordType(boolean isPasswordType) {
        this.isPasswordType = isPasswordType;
        // Rewrites the field at once, so turning masking on hides text that is already present.
        showValue();
        return this;
    }

    public PbSecurityKeyboard setPasswordVisibility(boolean visible) {
        passwordVisible = visible;
        showValue();
        return this;
    }

    /** The real value of a password field whose text shows only masks. */
    public PbSecurityKeyboard setVariableInitValue(String initValue) {
        value.setLength(0);
        if (initValue != null) {
            value.append(initValue);
        }
        showValue();
        return this;
    }

    public PbSecurityKeyboard setOnKeyDownListener(IOnKeyDownListener listener) {
        keyDownListener = listener;
        return this;
    }

    public void setOnStateChangedListener(StateChangedListener listener) {
        stateListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Serves digits, letters, symbols and the "." key, all of them Buttons, so the cast holds.
        type(((Button) v).getText().toString());
    }

    private void type(String text) {
        // Nothing is stored while no field is bound, and empty text neither changes the value nor
        // reaches the listener.
        if (editText == null || TextUtils.isEmpty(text)) {
            return;
        }
        value.append(text);
        showValue();
        report();
    }

    private void delete() {
        // Backspace on an empty value does nothing and is not reported.
        if (editText == null || value.length() == 0) {
            return;
        }
        value.setLength(value.length() - 1);
        showValue();
        report();
    }

    private void showValue() {
        if (editText == null) {
            return;
        }
        String shown = value.toString();
        // Example: the value "ab1" in a hidden password field is shown as three masks, with the
        // cursor after the third.
        if (isPasswordType && !passwordVisible) {
            StringBuilder masks = new StringBuilder();
            for (int i = 0; i < value.length(); i++) {
                masks.append(MASK);
            }
            shown = masks.toString();
        }
        // Writing the whole text each time means edits always happen at the end, wherever the user
        // placed the cursor.
        editText.setText(shown);
        editText.setSelection(shown.length());
    }

    private void report() {
        if (keyDownListener != null) {
            // The listener always gets the real value, never the masks.
            keyDownListener.onKeyDown(value.toString());
        }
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
