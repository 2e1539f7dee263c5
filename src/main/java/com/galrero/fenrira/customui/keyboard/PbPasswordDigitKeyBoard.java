/*
 * A bottom popup keyboard for password digits. It inflates its layout, routes the ten digit keys,
 * the delete key and the letter-switch key to one caller-supplied listener, and closes itself when
 * the title bar is tapped. Unlike PbDigitKeyboard, its keys carry no tags, so the listener must
 * tell them apart by view or id.
 */
package com.galrero.fenrira.customui.keyboard;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.galrero.fenrira.R;

public class PbPasswordDigitKeyBoard extends PopupWindow {

    public static final int KEYBOARD_LAYER_DIGIT = 1;

    private View[] digitButtons;

    private Button deleteButton;
    private Button abcButton;

    private View.OnClickListener itemClickListener;

    private StringBuffer inputBuffer;

    private Context context;

    private View rootView;

    private EditText editText;

    private RelativeLayout titleLayout;

    public PbPasswordDigitKeyBoard(Context context, View.OnClickListener itemsOnClick, EditText editText) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.pb_password_digit_keyboard, null);
        itemClickListener = itemsOnClick;
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.ActionSheetDialogAnimation);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        // With setFocusable(true), this background lets outside touches and the back key dismiss
        // the popup.
        setBackgroundDrawable(dw);

        inputBuffer = new StringBuffer();
        this.editText = editText;
        // editText must not be null; the buffer starts as a copy of its current text.
        inputBuffer.append(editText.getText().toString());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initKeyDigits();

    }

    /**
     * Only rebinds the field and refreshes the buffer; the keys keep their listeners.
     */
    public void ResetKeyboard(EditText editText){
        inputBuffer.setLength(0);
        inputBuffer.append(editText.getText().toString());
        this.editText=editText;
    }

    public void initKeyDigits(){
        digitButtons = new View[10];
        for(int i = 0; i < 10; ++i){
            String viewName  = "btn_digit_" + i;
            // The layout must define btn_digit_0 through btn_digit_9, or the next line has no view
            // to wire.
            digitButtons[i] = rootView.findViewById(context.getResources().getIdentifier(viewName, "id", context.getPackageName()));
            digitButtons[i].setOnClickListener(itemClickListener);
        }
        deleteButton = (Button) rootView.findViewById(R.id.btn_digit_del);
        deleteButton.setOnClickListener(itemClickListener);
        titleLayout=(RelativeLayout) rootView.findViewById(R.id.rlayout_keyboard_title);
        // Tapping the title closes the popup directly and never reaches the caller's listener.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        abcButton=(Button) rootView.findViewById(R.id.btn_digit_ABC);
        abcButton.setOnClickListener(itemClickListener);
    }

    
}
