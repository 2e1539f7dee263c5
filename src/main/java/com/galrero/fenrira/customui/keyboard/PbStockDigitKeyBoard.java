/*
 * Shows a pop-up digit keypad for typing stock codes. Digit keys, code-prefix keys, clear, confirm
 * and an "ABC" switch all report to the caller's click listener. The back key is handled inside
 * this class and deletes the last character of the current target field. ResetKeyboard retargets
 * the keyboard, and the back key reads its target through getEditText at click time, so it always
 * edits the field set most recently.
 */
package com.galrero.fenrira.customui.keyboard;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.galrero.fenrira.R;

/**
 * Unlike the other keypads this extends PopupWindow directly and sizes its height to its content.
 */
public class PbStockDigitKeyBoard extends PopupWindow {
    private View[] digitViews;
    private Button confirmButton;
    private View backView;
    private Button clearButton;
    private Button code600Button;
    private Button code601Button;
    private Button code000Button;
    private Button code002Button;
    private Button code300Button;
    private Button abcButton;

    private EditText editText;

    private View contentView;
    private View.OnClickListener itemClickListener;
    private StringBuffer inputBuffer;

    public static final int KEYBOARD_LAYER_DIGIT = 1;
    private Context context;

    public PbStockDigitKeyBoard(Context context, View.OnClickListener itemOnListener, EditText editText) {
        super(context);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pb_stock_digit_keyboard, null);

        itemClickListener = itemOnListener;
        // 设置布局
        setContentView(contentView);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);

        // The height is WRAP_CONTENT rather than a fixed dp value, so it follows the inflated
        // layout.
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.ActionSheetDialogAnimation);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        inputBuffer = new StringBuffer();
        this.editText = editText;
        inputBuffer.append(editText.getText().toString());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initKeyDigits();
    }

    /**
     * Switches the target field and reseeds the buffer from its text. Later back-key presses then
     * edit the new field.
     */
    public void ResetKeyboard(EditText editText) {
        inputBuffer.setLength(0);
        inputBuffer.append(editText.getText().toString());
        this.editText = editText;
    }

    public void initKeyDigits() {
        digitViews = new View[10];
        for (int i = 0; i < 10; i++) {
            // Keys are found by resource name "btn_digit_0" to "btn_digit_9" and stored as View,
            // so each key may be any view type. A name with no id gives null and throws at
            // setOnClickListener.
            String viewName = "btn_digit_" + i;
            int viewId = context.getResources().getIdentifier(viewName, "id", context.getPackageName());
            digitViews[i] = contentView.findViewById(viewId);
            digitViews[i].setOnClickListener(this.itemClickListener);
        }

        backView = contentView.findViewById(R.id.btn_digit_back);
        confirmButton = (Button) contentView.findViewById(R.id.btn_digit_confirm);
        code600Button = (Button) contentView.findViewById(R.id.btn_digit_600);
        code600Button.setOnClickListener(this.itemClickListener);
        code601Button = (Button) contentView.findViewById(R.id.btn_digit_601);
        code601Button.setOnClickListener(this.itemClickListener);
        code000Button = (Button) contentView.findViewById(R.id.btn_digit_000);
        code000Button.setOnClickListener(this.itemClickListener);

        clearButton = (Button) contentView.findViewById(R.id.btn_digit_clear);
        clearButton.setOnClickListener(this.itemClickListener);

        code002Button = (Button) contentView.findViewById(R.id.btn_digit_002);
        code002Button.setOnClickListener(this.itemClickListener);
        code300Button = (Button) contentView.findViewById(R.id.btn_digit_300);
        code300Button.setOnClickListener(this.itemClickListener);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes one character and does nothing on an empty field. For example, "6005"
                // becomes "600". The field is re-read at click time, so it honours any
                // ResetKeyboard call.
                if (getEditText(PbStockDigitKeyBoard.this).getText().length() > 0) {
                    String tempStr = getEditText(PbStockDigitKeyBoard.this).getText().toString();
                    tempStr = tempStr.substring(0, tempStr.length() - 1);
                    getEditText(PbStockDigitKeyBoard.this).setText(tempStr);
                }
            }
        });

        confirmButton.setOnClickListener(this.itemClickListener);
        abcButton = (Button) contentView.findViewById(R.id.btn_digit_ABC);
        abcButton.setOnClickListener(this.itemClickListener);
    }

    /**
     * Static accessor for the current target field. The back-key listener uses it to reach the
     * outer instance's field.
     */
    public static EditText getEditText(PbStockDigitKeyBoard digitKeyBoard) {
        return digitKeyBoard.editText;
    }
}
