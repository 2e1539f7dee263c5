/*
 * Keeps the cursor at the end of an EditText after every change, and clears a companion hint view
 * when the text becomes empty.
 */
package com.galrero.fenrira.stockdetail.option.quicktrade;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 交易输入框监听：文字由自定义键盘写入，每次变化后光标移到末尾，清空时清掉提示
 */
public class PbTradeTextWatcher implements TextWatcher {

    private EditText editText;
    private TextView hintTextView;

    public PbTradeTextWatcher(EditText et, TextView tv) {
        editText = et;
        hintTextView = tv;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        int pos = editText.getText().length();
        // Moving the selection leaves the text unchanged, so this does not call the watcher again.
        editText.setSelection(pos);

        // The hint view may be null, in which case nothing is cleared.
        if (hintTextView != null && pos == 0) {
            hintTextView.setText("");
        }
    }
}
