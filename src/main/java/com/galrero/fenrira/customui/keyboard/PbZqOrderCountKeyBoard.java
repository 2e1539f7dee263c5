/*
 * Shows a bottom popup keypad for a securities order quantity, with three modes picked from a
 * radio group: free input, fixed money amounts and fixed share counts. The four preset keys are
 * relabeled for each mode, as position ratios in free input or as amounts with units in the two
 * fixed modes, the amounts coming from comma-separated preference strings. Key clicks go to the
 * listener passed in, which can read the current mode, lists and units through the getters.
 * Construction binds the keys, loads the lists and then applies the mode, and ResetKeyboard
 * rereads preferences when the popup is reused for another EditText.
 */
package com.galrero.fenrira.customui.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.PbZQAmountKeyBoradSettingActivity;
import com.galrero.uimanager.data.PbGlobalData;

/**
 * 证券委托的数量键盘
 */
public class PbZqOrderCountKeyBoard extends PopupWindow implements RadioGroup.OnCheckedChangeListener{

    public final static int KEYBOARD_LAYER_DIGIT = 1;
    /**
     * Mode codes kept in inputType and returned by getCurrentInputType; onCheckedChanged maps the
     * three radio buttons to them.
     */
    public final static int TYPE_INPUT = 0;
    public final static int TYPE_FIX_MONEY = 1;
    public final static int TYPE_FIX_COUNT = 2;

    private Context context;
    private View contentView;
    private View.OnClickListener itemListener;
    private Button[] digitButtons;
    private Button zeroButton;  // 零
    private Button firstButton; // 1
    private Button secondButton;// 2
    private Button thirdButton; //3
    private Button fourthButton;//4
    private Button deleteButton;
    private Button clearButton;
    private ImageView settingIcon;
    private ImageView fixedCountIcon;
    private EditText editText;
    private StringBuffer inputBuffer;
    /**
     * Starts in free input, so the first applyInputType shows the ratio labels and hides the
     * setting icon.
     */
    private int inputType = TYPE_INPUT;
    private Button confirmButton;

    /**
     * Defaults that loadPreferences overwrites before any label is built.
     */
    private String fixMoneyText = "5,10,50,100";
    private String fixCountText = "5,10,50,100";
    private String fixMoneyUnit = "万元";
    private String fixCountUnit = "万股";
    /**
     * Four slots each, parsed from the text strings; the getters hand out these same arrays, and
     * loadPreferences later overwrites them in place.
     */
    private int[] fixMoneyList;
    private int[] fixCountList;

    @SuppressLint("NewApi")
    public PbZqOrderCountKeyBoard(Context context, View.OnClickListener listener,
                                                 EditText editText) {
		 super(context);
		 this.context = context;
		 LayoutInflater inflater = (LayoutInflater) this.context
		                 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 contentView = inflater.inflate(
		                 R.layout.pb_xd_zq_count_keyboard, null);
		 itemListener = listener;
		 this.setContentView(contentView);
		 this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		 this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		 this.setFocusable(true);
		 this.setAnimationStyle(R.style.ActionSheetDialogAnimation);
		 ColorDrawable dw = new ColorDrawable(0xB0000000);
		 this.setBackgroundDrawable(dw);
		
		 inputBuffer = new StringBuffer();
		 this.editText = editText;
		 inputBuffer.append(editText.getText().toString());
		
		 this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		 // Needs contentView and itemListener already set, since it reads every key from the
		 // layout and binds it to the listener.
		 initKeyDigits();
    }
 
    /**
     * 打开设置页面
     */
    public static void launchSettings(PbZqOrderCountKeyBoard kb) {
        // Static entry used by the setting icon's anonymous listener.
        kb.openSettings();
    }

    private void openSettings() {
        Bundle bundle = new Bundle();

        // No settings screen in free input mode; the setting icon is also hidden (GONE) in that
        // mode.
        if (inputType == TYPE_INPUT)
            return;

        // The boolean tells the settings screen which list to edit: true for fixed money with its
        // unit under FixMoneyUint, false for fixed count with its unit under FixCountUnit.
        if (inputType == TYPE_FIX_MONEY) {
            bundle.putBoolean("FixMoneyOrCount", true);
            bundle.putString("FixMoneyUint", fixMoneyUnit);
        } else if (inputType == TYPE_FIX_COUNT) {
            bundle.putBoolean("FixMoneyOrCount", false);
            bundle.putString("FixCountUnit", fixCountUnit);
        }

        Intent intent = new Intent(context,
                PbZQAmountKeyBoradSettingActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 初始化金额选择
     */
    private void initTypeChooser() {
        // Looked up here rather than in initKeyDigits, so its click listener can only be set after
        // this method has run.
        fixedCountIcon = (ImageView) contentView.findViewById(R.id.pb_key_gudingshuliang);

        RadioGroup amountType = (RadioGroup) contentView
                .findViewById(R.id.pb_zq_xd_num_typechoose);
        amountType.setOnCheckedChangeListener(this);

        // Needs the buttons and both lists ready, which is why initKeyDigits calls initAmountLists
        // before this.
        applyInputType(inputType);
    }

    private void initAmountLists() {
        // Four entries to match the four preset keys.
        fixMoneyList = new int[4];
        fixCountList = new int[4];

        loadPreferences();
    }

    /**
     * 设置输入方式
     * @param type 0:输入手数 1：定额 2：定量
     */
    private void applyInputType(int type) {
        // An unknown type is still stored but matches no case, so the labels and icon stay as they
        // were.
        if (inputType != type)
            inputType = type;

        switch (inputType) {
        case TYPE_INPUT:
            // 1/4仓，1/3仓，1/2仓，全仓
            setRatioLabels();
            setSettingVisibility(false);
            break;
        case TYPE_FIX_MONEY:
            setFixMoneyLabels();
            setSettingVisibility(true);
            break;
        case TYPE_FIX_COUNT:
            setFixCountLabels();
            setSettingVisibility(true);
            break;
        default:
            break;
        }
    }

    private void loadPreferences() {
        fixMoneyUnit = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "set_fix_money_unit", "万元");
		fixCountUnit = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "set_fix_money_unit", "万股");
		fixMoneyText = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "set_fix_money", "5,10,50,100");
		fixCountText = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "set_fix_count", "5,10,50,100");

        // Example: 5,10,50,100 becomes {5, 10, 50, 100}. More than four entries would run past the
        // four-slot arrays; fewer leave the later slots at their previous values, zero on the
        // first load.
        String[] strList = fixMoneyText.split(",");
        for (int i = 0; i < strList.length; i++) {
            fixMoneyList[i] = PbSTD.StringToInt(strList[i]);
        }

        strList = fixCountText.split(",");
        for (int i = 0; i < strList.length; i++) {
            fixCountList[i] = PbSTD.StringToInt(strList[i]);
        }
    }

    private void setRatioLabels() {
        // 1/4仓，1/3仓，1/2仓，全仓
        firstButton.setText("1/4 仓");
        secondButton.setText("1/3 仓");
        thirdButton.setText("1/2 仓");
        fourthButton.setText("全 仓");
    }

    private void setFixCountLabels() {
        // 5万股，10万，50万，100万
        firstButton.setText(fixCountList[0] + fixCountUnit);
        secondButton.setText(fixCountList[1] + fixCountUnit);
        thirdButton.setText(fixCountList[2] + fixCountUnit);
        fourthButton.setText(fixCountList[3] + fixCountUnit);
    }

    private void setFixMoneyLabels() {
        // 5万元，10万，50万，100万
        firstButton.setText(fixMoneyList[0] + fixMoneyUnit);
        secondButton.setText(fixMoneyList[1] + fixMoneyUnit);
        thirdButton.setText(fixMoneyList[2] + fixMoneyUnit);
        fourthButton.setText(fixMoneyList[3] + fixMoneyUnit);
    }

    /**
     * GONE takes the icon out of the layout, so neighbouring views close the gap.
     */
    private void setSettingVisibility(boolean bVisible) {
        if (bVisible)
            settingIcon.setVisibility(View.VISIBLE);
        else
            settingIcon.setVisibility(View.GONE);
    }

    /**
     * 重置键盘
     * @param editText
     */
    public void ResetKeyboard(EditText editText) {
		 // Emptied before refilling so the previous field's text is not kept.
		 inputBuffer.setLength(0);
		 inputBuffer.append(editText.getText().toString());
		 this.editText = editText;
		
		
		 // Preferences are reread before relabeling so lists and units stored while the popup was
		 // closed appear; the current mode is kept.
		 loadPreferences();
		 applyInputType(inputType);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Ids other than the three mode radios are ignored, leaving the mode unchanged.
        if (checkedId == R.id.pb_zq_xd_num_input_radio) {
        	applyInputType(TYPE_INPUT);
        } else if (checkedId == R.id.pb_zq_xd_num_fixmoney_radio) {
        	applyInputType(TYPE_FIX_MONEY);
        } else if (checkedId == R.id.pb_zq_xd_num_fixnum_radio) {
        	applyInputType(TYPE_FIX_COUNT);
        }
    }

    /**
     * 当前的输入方式
     * @return 0:输入手数 1：定额 2：定量
     */
    public int getCurrentInputType() {
        return inputType;
    }

    /**
     * 返回定量设置数组
     * @return
     */
    public int[] getFixCountList() {
        // Returns the internal array itself, so callers see later reloads, and a change they make
        // also changes what the labels show next time.
        return fixCountList;
    }

    /**
     * 返回定量单位
     * @return
     */
    public String getFixCountUnit() {
        return fixCountUnit;
    }

    /**
     * 返回定额设置数组
     * @return
     */
    public int[] getFixMoneyList() {
        return fixMoneyList;
    }

    /**
     * 返回定额单位
     * @return
     */
    public String getFixMoneyUnit() {
        return fixMoneyUnit;
    }

    public void goneRadioGroup(){
    	// Hides the pb_qh_count_uplay container; the current mode and labels stay as they were.
    	RelativeLayout pb_qh_count_uplay = (RelativeLayout) contentView.findViewById(R.id.pb_qh_count_uplay);
    	pb_qh_count_uplay.setVisibility(View.GONE);
    }

    /**
     * 初始化数字
     */
    public void initKeyDigits() {
        digitButtons = new Button[10];

        // All ten ids btn_count_0 to btn_count_9 must exist, since each lookup result gets a
        // listener with no null check.
        for (int i = 0; i < 10; i++) {
            String name = "btn_count_" + i;
            digitButtons[i] = (Button) contentView.findViewById(context
                    .getResources().getIdentifier(name, "id",
                            context.getPackageName()));
            digitButtons[i].setOnClickListener(itemListener);
        }

        zeroButton = (Button) contentView.findViewById(R.id.btn_count_00);
        firstButton = (Button) contentView.findViewById(R.id.btn_count_first);
        secondButton = (Button) contentView.findViewById(R.id.btn_count_second);
        thirdButton = (Button) contentView.findViewById(R.id.btn_count_third);
        fourthButton = (Button) contentView.findViewById(R.id.btn_count_fourth);

        deleteButton = (Button) contentView.findViewById(R.id.btn_count_del);
        clearButton = (Button) contentView.findViewById(R.id.btn_count_clear);
        confirmButton = (Button) contentView.findViewById(R.id.btn_count_wc);

        zeroButton.setOnClickListener(itemListener);
        // 1/4仓，1/3仓，1/2仓，全仓
        firstButton.setOnClickListener(itemListener);
        secondButton.setOnClickListener(itemListener);
        thirdButton.setOnClickListener(itemListener);
        fourthButton.setOnClickListener(itemListener);

        confirmButton.setOnClickListener(itemListener);
        clearButton.setOnClickListener(itemListener);
        deleteButton.setOnClickListener(itemListener);

        settingIcon = (ImageView) contentView.findViewById(R.id.pb_key_setting);

        //先读取定额定量设置，再设置输入方式
        initAmountLists();
        initTypeChooser();

        // Must follow initTypeChooser, which is where fixedCountIcon is looked up; before that it
        // is still null.
        fixedCountIcon.setOnClickListener(itemListener);

        // 打开设置页面
        settingIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes through the static launcher, which opens nothing while in free input mode.
                PbZqOrderCountKeyBoard.launchSettings(PbZqOrderCountKeyBoard.this);
            }
        });
    }
}
