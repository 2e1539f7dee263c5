/*
 * A bottom popup keyboard for stock code entry. It has ten digit keys; five extra keys whose ids
 * end in 600, 601, 000, 002 and 300; a delete area; confirm, settings and letter-switch keys; and
 * three tab labels. All of them report to one caller-supplied click listener. The digit and extra
 * keys are collected in one list so theme colours can be applied to them in a single pass.
 * initKeyDigits must run before applyThemeColors, which reads the views it finds. On a theme
 * change the whole view tree is re-themed first and then this class's own selectors are applied
 * again.
 */
package com.galrero.fenrira.customui.keyboard;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

// 新股打新键盘
public class PbNewStockDigitKeyBoard extends PopupWindow implements PbOnThemeChangedListener {

    public static final int KEYBOARD_LAYER_DIGIT = 1;

    private TextView[] digitViews;

    private TextView abcView;

    private TextView code600View;
    private TextView code601View;
    private TextView code000View;
    private TextView code002View;
    private TextView code300View;
    private TextView confirmView;
    private LinearLayout deleteLayout;
    private ImageView settingImageView;

    private View.OnClickListener itemClickListener;

    /**
     * A snapshot of the field's text taken at construction or reset; key presses do not change it
     * here.
     */
    private StringBuffer inputBuffer;

    private Context context;

    private View rootView;

    private PbTextView digitTabText;
    private PbTextView letterTabText;
    private PbTextView chineseTabText;

    private EditText editText;

    /**
     * Fifteen entries, the ten digits plus the five extra keys; the delete area and the abc key
     * are styled separately.
     */
    private ArrayList<TextView> digitViewList;

    public PbNewStockDigitKeyBoard(Context context, View.OnClickListener itemsOnClick, EditText editText) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.pb_new_stock_digit_keyboard, null);
        itemClickListener = itemsOnClick;
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.ActionSheetDialogAnimation);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        setBackgroundDrawable(dw);

        inputBuffer = new StringBuffer();
        this.editText = editText;
        inputBuffer.append(editText.getText().toString());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initKeyDigits();
        // Must follow initKeyDigits, because digitViewList, abcView and deleteLayout are filled
        // there.
        applyThemeColors();
    }

    private void applyThemeColors(){
        for (TextView textView:digitViewList) {
            // Only an extra key missing from the layout can be null here, because a missing digit
            // key already fails in initKeyDigits.
            if (textView==null){
                continue;
            }
            // A new drawable is built for each key, since one drawable shared by several views
            // would share its pressed state.
            textView.setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance().getColorById("c_26_9"), PbThemeManager.getInstance().getColorById("c_26_7")));
        }
        // The abc key and the delete area use other colour pairs than the digit keys, so they
        // stand apart from them.
        PbThemeManager.getInstance().setBgColorClickSelector(abcView,"c_26_10","c_26_9");
        deleteLayout.setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance().getColorById("c_26_9"), PbThemeManager.getInstance().getColorById("c_26_10")));
        // The digit tab gets the brand colour while the letter and Chinese tabs get c_21_1, which
        // marks the digit tab as current.
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_digit_bt,"c_brand_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_zm_bt,"c_21_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_Chinese_bt,"c_21_1");
    }

    /**
     * Rebinds the field and its text only; unlike PbDigitKeyboard it does not rewire the keys.
     */
    public void ResetKeyboard(EditText editText){
        inputBuffer.setLength(0);
        inputBuffer.append(editText.getText().toString());
        this.editText=editText;
    }

    public void initKeyDigits(){
        digitViews = new TextView[10];
        // Rebuilt on each call, so repeated calls do not add duplicate entries to the theme pass.
        digitViewList=new ArrayList<>();
        for(int i = 0; i < 10; ++i){
            String viewName  = "btn_digit_" + i;
            digitViews[i] = rootView.findViewById(context.getResources().getIdentifier(viewName, "id", context.getPackageName()));
            digitViews[i].setOnClickListener(itemClickListener);
            digitViewList.add(digitViews[i]);
        }
        confirmView = (TextView) rootView.findViewById(R.id.btn_digit_confirm);
        code600View=(TextView) rootView.findViewById(R.id.btn_digit_600);
        code600View.setOnClickListener(itemClickListener);
        digitViewList.add(code600View);
        code601View=(TextView) rootView.findViewById(R.id.btn_digit_601);
        code601View.setOnClickListener(itemClickListener);
        digitViewList.add(code601View);
        code000View=(TextView) rootView.findViewById(R.id.btn_digit_000);
        code000View.setOnClickListener(itemClickListener);
        digitViewList.add(code000View);
        deleteLayout=(LinearLayout) rootView.findViewById(R.id.btn_digit_del);
        deleteLayout.setOnClickListener(itemClickListener);
        code002View=(TextView) rootView.findViewById(R.id.btn_digit_002);
        code002View.setOnClickListener(itemClickListener);
        digitViewList.add(code002View);
        code300View=(TextView)rootView.findViewById(R.id.btn_digit_300);
        code300View.setOnClickListener(itemClickListener);
        digitViewList.add(code300View);
        settingImageView=(ImageView) rootView.findViewById(R.id.pb_next_setting);
        settingImageView.setOnClickListener(itemClickListener);
        confirmView.setOnClickListener(itemClickListener);
        abcView=(TextView) rootView.findViewById(R.id.btn_digit_ABC);
        abcView.setOnClickListener(itemClickListener);
        digitTabText=(PbTextView) rootView.findViewById(R.id.tv_digit_bt);
        digitTabText.setOnClickListener(itemClickListener);
        letterTabText=(PbTextView) rootView.findViewById(R.id.tv_zm_bt);
        letterTabText.setOnClickListener(itemClickListener);
        chineseTabText=(PbTextView) rootView.findViewById(R.id.tv_Chinese_bt);
        chineseTabText.setOnClickListener(itemClickListener);

    }

    @Override
    public void onThemeChanged() {
        if (rootView instanceof PbOnThemeChangedListener) {
            ((PbOnThemeChangedListener)rootView).onThemeChanged();
        }
        // The cast requires the inflated layout root to be a ViewGroup.
        PbViewTools.traversalViewTheme((ViewGroup) rootView);
        applyThemeColors();
    }
}
