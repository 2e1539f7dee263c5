/*
 * A bottom popup digit keyboard bound to one EditText. It inflates the digit layout and wires
 * every key to a single caller-supplied click listener. Each digit and symbol key is tagged with
 * its character encrypted by PbEncryption, so the listener can tell what to type from the tag. In
 * random mode the digit order is reshuffled each time the keys are set up. A state listener is
 * told true when the popup is shown and false when it is dismissed, each time with the currently
 * bound EditText.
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

import com.galrero.fenrira.R;
import com.galrero.fenrira.utils.PbPopNoRecordUtil;
import com.galrero.uimanager.data.encryption.PbEncryption;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class PbDigitKeyboard extends PopupWindow {

    public static final int KYEBOARD_LAYER_DIGIT = 1;

    public interface StateChangedListener{
        void onStateChanged(boolean show, EditText editText);
    }

    private View[] digitButtons;

    private Button finishButton;
    private Button addButton;
    private Button deleteButton;
    private Button abcButton;

    private Button extraButton;

    private Button slashButton;
    private Button questionButton;
    private Button exclamationButton;
    private Button colonButton;
    private Button commaButton;
    private Button periodButton;
    private Button atButton;
    private Button spaceButton;

    private boolean useRandomKeyboard=false;
    /**
     * Holds the most recent shuffle in the order the digits were drawn; each generateRandomDigits
     * call replaces it.
     */
    public Set<Integer> randomDigits=new HashSet<>();

    /**
     * Shared by every key, so the listener tells keys apart by view id or tag.
     */
    private View.OnClickListener itemClickListener;

    /**
     * A snapshot of the field's text taken at setup or reset; key presses do not update it within
     * this class.
     */
    private StringBuffer inputBuffer;

    private Context context;

    private View keyboardView;

    private EditText editText;

    /**
     * Static accessors read by the anonymous dismiss listener set up in initKeyDigits.
     */
    public static PbDigitKeyboard.StateChangedListener getStateListener(PbDigitKeyboard pbDigitKeyboard) {
        return pbDigitKeyboard.stateListener;
    }

    public static EditText getEditText(PbDigitKeyboard pbDigitKeyboard) {
        return pbDigitKeyboard.editText;
    }

    private StateChangedListener stateListener;

    public PbDigitKeyboard(Context context, View.OnClickListener itemsOnClick, EditText editText) {
        super(context);
        this.setupKeyboard(context,itemsOnClick,editText,false);
    }

    public PbDigitKeyboard(Context context, View.OnClickListener itemsOnClick, EditText editText,boolean useRandomKeyboard){
        super(context);
        this.setupKeyboard(context,itemsOnClick,editText,useRandomKeyboard);
    }

    private void setupKeyboard(Context context, View.OnClickListener itemsOnClick, EditText editText, boolean useRandomKeyboard){
        this.useRandomKeyboard=useRandomKeyboard;
        // Applies the no-record guard to every instance, whatever the host window's flags.
        PbPopNoRecordUtil.instance().noScreenRecord(this);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        keyboardView = inflater.inflate(R.layout.pb_keyboard_digit_view, null);
        itemClickListener = itemsOnClick;
        setContentView(keyboardView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable, together with the background drawable set below, lets outside touches
        // and the back key close the popup.
        setFocusable(true);
        setAnimationStyle(R.style.ActionSheetDialogAnimation);
        // Semi-transparent black: alpha 0xB0 is 176 of 255, about 69 percent.
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        setBackgroundDrawable(dw);

        inputBuffer = new StringBuffer();
        this.editText=editText;
        // editText must not be null; its current text seeds the buffer.
        inputBuffer.append(editText.getText().toString());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initKeyDigits();
    }

    /**
     * 生成10个随机数字
     */
    private void generateRandomDigits(){
        Set<Integer> numberSet=new LinkedHashSet<>();
        // Draws digits 0 to 9 until all ten distinct values are present; the set drops repeats, so
        // the result is a permutation such as 3,7,0,9,1,... Because of the repeats, a full set
        // takes about 29 draws on average.
        while (numberSet.size()<10){
            numberSet.add((int) (Math.random()*10));
        }
        randomDigits=numberSet;

    }

    public void ResetKeyboard(EditText editText){
        // Rewires and, in random mode, reshuffles the keys; it also installs a new dismiss
        // listener each time.
        initKeyDigits();
        inputBuffer.setLength(0);
        inputBuffer.append(editText.getText().toString());
        this.editText=editText;
    }
    public void initKeyDigits(){
        // digitList.get(i) is the digit that key i will show and type.
        ArrayList<Integer> digitList=new ArrayList<>();
        if (useRandomKeyboard){
            generateRandomDigits();
            digitList.addAll(randomDigits);
        }else {
            for (int i=0;i<10;i++){
                digitList.add(i);
            }
        }
        PbEncryption pbEncryption=new PbEncryption(context);

        digitButtons = new View[10];
        for(int i = 0; i < 10; ++i){
            String viewName  = "digit_btn_" + i;
            // The layout must define digit_btn_0 through digit_btn_9, or the next line has no view
            // to wire.
            digitButtons[i] = keyboardView.findViewById(context.getResources().getIdentifier(viewName, "id", context.getPackageName()));
            digitButtons[i].setOnClickListener(itemClickListener);
            // The drawable is chosen by digit value, not by position. With order 3,7,... key 0
            // shows the _3 drawable, and its tag below encrypts "3".
            String digitDrawableName = "pb_zq_xd_code_new_key_selector_" + digitList.get(i);
            digitButtons[i].setBackgroundResource(context.getResources().getIdentifier(digitDrawableName,"drawable",context.getPackageName()));
            // The tag holds the encrypted digit, so the view itself never carries the plain digit.
            digitButtons[i].setTag(pbEncryption.encryptAES(digitList.get(i)+""));
        }
        // Finish, add, delete and abc keys get no tag, so the listener must identify them by id.
        finishButton = (Button) keyboardView.findViewById(R.id.digit_btn_finish);
        finishButton.setOnClickListener(itemClickListener);
        addButton = (Button) keyboardView.findViewById(R.id.digit_btn_add);
        addButton.setOnClickListener(itemClickListener);
        deleteButton = (Button) keyboardView.findViewById(R.id.digit_btn_delete);
        deleteButton.setOnClickListener(itemClickListener);
        abcButton = (Button) keyboardView.findViewById(R.id.digit_btn_abc);
        abcButton.setOnClickListener(itemClickListener);

        slashButton=(Button) keyboardView.findViewById(R.id.digit_btn_fx);
        slashButton.setOnClickListener(itemClickListener);
        slashButton.setTag(pbEncryption.encryptAES("/"));
        questionButton=(Button) keyboardView.findViewById(R.id.digit_btn_wh);
        questionButton.setOnClickListener(itemClickListener);
        questionButton.setTag(pbEncryption.encryptAES("?"));
        exclamationButton=(Button) keyboardView.findViewById(R.id.digit_btn_th);
        exclamationButton.setOnClickListener(itemClickListener);
        exclamationButton.setTag(pbEncryption.encryptAES("!"));
        colonButton=(Button) keyboardView.findViewById(R.id.digit_btn_mh);
        colonButton.setOnClickListener(itemClickListener);
        colonButton.setTag(pbEncryption.encryptAES(":"));
        commaButton=(Button) keyboardView.findViewById(R.id.digit_btn_comma);
        commaButton.setOnClickListener(itemClickListener);
        commaButton.setTag(pbEncryption.encryptAES(","));
        periodButton=(Button) keyboardView.findViewById(R.id.digit_btn_stop);
        periodButton.setOnClickListener(itemClickListener);
        periodButton.setTag(pbEncryption.encryptAES("."));
        atButton=(Button) keyboardView.findViewById(R.id.digit_btn_aide);
        atButton.setOnClickListener(itemClickListener);
        atButton.setTag(pbEncryption.encryptAES("@"));
        spaceButton=(Button) keyboardView.findViewById(R.id.digit_btn_Space);
        // Space is also left untagged, unlike the other symbol keys.
        spaceButton.setOnClickListener(itemClickListener);

        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                if(PbDigitKeyboard.getStateListener(PbDigitKeyboard.this) != null) {
                    PbDigitKeyboard.getStateListener(PbDigitKeyboard.this).onStateChanged(false, PbDigitKeyboard.getEditText(PbDigitKeyboard.this));
                }
            }
        });

    }

    public void setOnStateChangedListener(StateChangedListener listener) {
        stateListener = listener;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Showing an already visible popup returns early, which avoids a second show and a
        // duplicate true notification.
        if(isShowing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        if(stateListener != null) {
            stateListener.onStateChanged(true, editText);
        }
    }
}
