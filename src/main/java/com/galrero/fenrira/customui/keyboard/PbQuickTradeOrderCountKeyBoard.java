/*
 * Shows a popup numeric keypad for entering an order quantity, with ten digit keys, a double-zero
 * key, function keys and four preset-quantity keys. The constructor inflates the layout and
 * configures the popup. initKeyDigits then wires every key to the single caller-supplied click
 * listener and fills in the preset labels, so the caller tells keys apart by view id. The preset
 * quantities come from app preferences under keys chosen by keyboardType, both for the labels
 * (updateCountLabels) and for the value a preset key stands for (getKeyboardOrderCount via
 * readCount). ResetKeyboard lets one instance be reused for another EditText.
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
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.R;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.uimanager.data.PbGlobalData;

/**
 * 下单数量小键盘
 */

public class PbQuickTradeOrderCountKeyBoard extends PbBasePopWindow {

    public static final int KEYBOARD_LAYER_DIGIT = 1;    // KEYBOARD_LAYER_DIGIT - 数字键盘

    public View rootView;             // 总的界面
    public Context context;           // 上下文
    /**
     * Must be non-null, because every preset lookup calls equalsIgnoreCase on it. Only "6", "7",
     * "8", "9" and "10" map to stored preset counts.
     */
    public String keyboardType;       // 键盘布局类型
    public StringBuffer inputBuffer;  // 输入的内容,每次更新键盘时需要先reset一下
    public EditText editText;         // 对应的EditText输入条
    public View.OnClickListener clickListener;

    public TextView[] digitButtons;
    public TextView doubleZeroButton;
    public ImageView nextSettingView;
    public LinearLayout deleteButton;
    public TextView wcButton;
    public TextView plusButton;
    public TextView minusButton;
    public LinearLayout deleteLayout;
    public ImageView keySettingView;   // 设置按钮

    public TextView firstCountButton;
    public TextView secondCountButton;
    public TextView thirdCountButton;
    public TextView fourthCountButton;

    /**
     * 数字面板
     *
     * @param type            键盘布局类型
     * @param context         上下文
     * @param onClickListener 按键点击监听
     * @param edittxt         对应的输入框
     */
    public PbQuickTradeOrderCountKeyBoard(String type, Context context, View.OnClickListener onClickListener, EditText edittxt) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout root's own layout params are dropped, and the
        // popup's width and height are set explicitly below instead.
        rootView = inflater.inflate(R.layout.pb_sl_count_keyboard, null);
        // The listener and type must be stored before initKeyDigits runs at the end, because it
        // registers clickListener on every key and reads keyboardType to label the preset keys.
        this.clickListener = onClickListener;
        this.keyboardType = type;

        this.setContentView(rootView);
        // Full screen width and only as tall as the keys need.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.ActionSheetDialogAnimation);
        // Translucent black backdrop drawn behind the keys.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        // Starts out holding whatever the target field already contains.
        inputBuffer = new StringBuffer();
        editText = edittxt;
        inputBuffer.append(editText.getText().toString());

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        initKeyDigits();
    }

    /**
     * Reuses this popup for another input field. It replaces the buffer contents with that field's
     * current text and rereads the preset labels so changed settings show. It also re-enables the
     * four preset keys in case setCountKeysEnabled(false) greyed them.
     */
    public void ResetKeyboard(EditText edittxt) {
        inputBuffer.setLength(0);
        inputBuffer.append(edittxt.getText().toString());
        editText = edittxt;
        refreshFixCountKeys();
        enableCountKeys();
    }

    /**
     * Picks the preference key suffix from keyboardType: "8" reads set_count1..4 with no suffix,
     * "6" adds _qq, "7" _gjs, "10" _xh and "9" _wp. Any other type keeps the PbAppConstants
     * defaults without reading preferences, and a stored value that is missing falls back to the
     * same default. Example: type "6" with set_count2_qq stored as 3 labels the second key "3手".
     */
    public final void updateCountLabels() {
        int count1 = PbAppConstants.DEFAULT_NUM_FIRST;
        int count2 = PbAppConstants.DEFAULT_NUM_SECOND;
        int count3 = PbAppConstants.DEFAULT_NUM_THIRD;
        int count4 = PbAppConstants.DEFAULT_NUM_FOURTH;
        if (keyboardType.equalsIgnoreCase("8")) {
            count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1", PbAppConstants.DEFAULT_NUM_FIRST);
            count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2", PbAppConstants.DEFAULT_NUM_SECOND);
            count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3", PbAppConstants.DEFAULT_NUM_THIRD);
            count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4", PbAppConstants.DEFAULT_NUM_FOURTH);
        } else if (keyboardType.equalsIgnoreCase("6")) {
            count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_qq", PbAppConstants.DEFAULT_NUM_FIRST);
            count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_qq", PbAppConstants.DEFAULT_NUM_SECOND);
            count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_qq", PbAppConstants.DEFAULT_NUM_THIRD);
            count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_qq", PbAppConstants.DEFAULT_NUM_FOURTH);
        } else if (keyboardType.equalsIgnoreCase("7")) {
            count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_gjs", PbAppConstants.DEFAULT_NUM_FIRST);
            count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_gjs", PbAppConstants.DEFAULT_NUM_SECOND);
            count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_gjs", PbAppConstants.DEFAULT_NUM_THIRD);
            count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_gjs", PbAppConstants.DEFAULT_NUM_FOURTH);
        } else if (keyboardType.equalsIgnoreCase("10")) {
            count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_xh", PbAppConstants.DEFAULT_NUM_FIRST);
            count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_xh", PbAppConstants.DEFAULT_NUM_SECOND);
            count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_xh", PbAppConstants.DEFAULT_NUM_THIRD);
            count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_xh", PbAppConstants.DEFAULT_NUM_FOURTH);
        } else if (keyboardType.equalsIgnoreCase("9")) {
            count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_wp", PbAppConstants.DEFAULT_NUM_FIRST);
            count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_wp", PbAppConstants.DEFAULT_NUM_SECOND);
            count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_wp", PbAppConstants.DEFAULT_NUM_THIRD);
            count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_wp", PbAppConstants.DEFAULT_NUM_FOURTH);
        }

        firstCountButton.setText(String.format("%d手", count1));
        secondCountButton.setText(String.format("%d手", count2));
        thirdCountButton.setText(String.format("%d手", count3));
        fourthCountButton.setText(String.format("%d手", count4));
    }

    /**
     * With false, the four preset keys stop taking clicks and turn pb_color17; true restores
     * clicks and pb_color18. Digit and function keys are not touched.
     */
    public final void setCountKeysEnabled(boolean enabled) {
        firstCountButton.setEnabled(enabled);
        secondCountButton.setEnabled(enabled);
        thirdCountButton.setEnabled(enabled);
        fourthCountButton.setEnabled(enabled);

        if (enabled) {
            firstCountButton.setTextColor(context.getResources().getColor(R.color.pb_color18));
            secondCountButton.setTextColor(context.getResources().getColor(R.color.pb_color18));
            thirdCountButton.setTextColor(context.getResources().getColor(R.color.pb_color18));
            fourthCountButton.setTextColor(context.getResources().getColor(R.color.pb_color18));
        } else {
            firstCountButton.setTextColor(context.getResources().getColor(R.color.pb_color17));
            secondCountButton.setTextColor(context.getResources().getColor(R.color.pb_color17));
            thirdCountButton.setTextColor(context.getResources().getColor(R.color.pb_color17));
            fourthCountButton.setTextColor(context.getResources().getColor(R.color.pb_color17));
        }
    }

    public final void enableCountKeys() {
        setCountKeysEnabled(true);
    }

    /**
     * 根据按钮id获取设置中保存的下单数量,非固定数量按钮返回0
     */
    public int getKeyboardOrderCount(int id, int[] data) {
        // Maps the first to fourth preset keys to slots 1 to 4. The second argument of readCount
        // is the quantity returned when no saved value applies, e.g. the third key gives 15 when
        // the type has no stored slot 3.
        if(id == R.id.btn_count_first){
            return readCount(1, 5);
        } else if(id == R.id.btn_count_second){
            return readCount(2, 10);
        } else if(id == R.id.btn_count_third){
            return readCount(3, 15);
        } else if(id == R.id.btn_count_fourth){
            return readCount(4, 20);
        } else{
            return 0;
        }
    }

    /**
     * Builds the preference key from the slot and the type's suffix, e.g. n = 3 with type "7"
     * reads "set_count3_gjs". A type outside the five known ones returns def without touching
     * preferences. The suffix table matches the one in updateCountLabels, so a new type must be
     * added in both places for its labels and its quantities to agree.
     */
    private int readCount(int n, int def) {
        String suffix;
        if (keyboardType.equalsIgnoreCase("8")) {
            suffix = "";
        } else if (keyboardType.equalsIgnoreCase("6")) {
            suffix = "_qq";
        } else if (keyboardType.equalsIgnoreCase("7")) {
            suffix = "_gjs";
        } else if (keyboardType.equalsIgnoreCase("10")) {
            suffix = "_xh";
        } else if (keyboardType.equalsIgnoreCase("9")) {
            suffix = "_wp";
        } else {
            return def;
        }
        return PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count" + n + suffix, def);
    }

    /**
     * Only delegates to refreshFixCountKeys, which rereads the preset labels from preferences.
     */
    public void initFixCountKeys() {
        refreshFixCountKeys();
    }

    /**
     * 初始化数字和功能按钮
     */
    public void  initKeyDigits() {
        // Digit keys are found by resource name, btn_count_0 to btn_count_9, so the layout must
        // define all ten ids, since each found view gets the listener straight away.
        digitButtons = new TextView[10];
        for (int i = 0; i < 10; i++) {
            String id = "btn_count_" + i;
            digitButtons[i] = (TextView) rootView.findViewById(context.getResources().getIdentifier(id, "id", context.getPackageName()));
            digitButtons[i].setOnClickListener(clickListener);
        }
        doubleZeroButton = (TextView) rootView.findViewById(R.id.btn_count_00);
        firstCountButton = (TextView) rootView.findViewById(R.id.btn_count_first);
        secondCountButton = (TextView) rootView.findViewById(R.id.btn_count_second);
        thirdCountButton = (TextView) rootView.findViewById(R.id.btn_count_third);
        fourthCountButton = (TextView) rootView.findViewById(R.id.btn_count_fourth);
        deleteButton = (LinearLayout) rootView.findViewById(R.id.btn_count_del);
        wcButton = (TextView) rootView.findViewById(R.id.btn_count_wc);
        plusButton = (TextView) rootView.findViewById(R.id.btn_count_jia);
        minusButton = (TextView) rootView.findViewById(R.id.btn_count_jian);
        deleteLayout = (LinearLayout) rootView.findViewById(R.id.btn_count_del);

        nextSettingView = (ImageView) rootView.findViewById(R.id.pb_next_setting);
        nextSettingView.setOnClickListener(clickListener);

        //双零
        doubleZeroButton.setOnClickListener(clickListener);
        firstCountButton.setOnClickListener(clickListener);
        secondCountButton.setOnClickListener(clickListener);
        thirdCountButton.setOnClickListener(clickListener);
        fourthCountButton.setOnClickListener(clickListener);
        wcButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        plusButton.setOnClickListener(clickListener);
        minusButton.setOnClickListener(clickListener);
        deleteLayout.setOnClickListener(clickListener);
        // The settings icon is looked up but given no listener here, and setSettingVisibility
        // below starts it hidden.
        keySettingView = (ImageView) rootView.findViewById(R.id.pb_key_setting);
        initFixCountKeys();

        setSettingVisibility(false);
    }

    /**
     * 刷新固定数量按钮的文字
     */
    public final void refreshFixCountKeys() {
        updateCountLabels();
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the icon keeps its space and the surrounding keys
     * do not shift.
     */
    public void setSettingVisibility(boolean isOpenSetting){
        if(isOpenSetting) {
            keySettingView.setVisibility(View.VISIBLE);
        } else {
            keySettingView.setVisibility(View.INVISIBLE);
        }
    }

}
