/*
 * A price keypad for the conditional-order screen that edits the text of a TextView supplied by an
 * IPViewControl and keeps no value of its own. The digit keys and the action keys share one
 * listener, onKeyClick. It builds the new string by appending a digit, adding a single point,
 * deleting the last character, stepping the value or toggling a leading minus, and writes that
 * string back. formatPriceEdit then passes the string through the IPStepMove formatter and reports
 * it through onValueChanged. setInput must be called first: until a step mover is set, every key
 * press is ignored. setInput also re-arms the first-input flag and refreshes the minimum-step
 * label and the sign key.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 条件单价格键盘
 */
public class PbConditionPriceKeyBoard extends FrameLayout {

    /**
     * 控件引用
     */
    public IPViewControl viewControl;

    /**
     * 步进
     */
    public IPStepMove stepMove;

    /**
     * 隐藏监听
     */
    public HideListener hideListener;

    /**
     * 自动清除第一次输入内容
     */
    public boolean firstInput = true;

    /**
     * 数字按键
     */
    public TextView[] digitButtons;

    /**
     * For construction from code; passing null attrs makes the two-argument constructor skip the
     * styled-attribute block.
     */
    public PbConditionPriceKeyBoard(@NonNull Context context) {
        this(context, null);
    }

    public PbConditionPriceKeyBoard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (null != attrs) {
            // 获取自定义属性
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbOrientation);
            typedArray.recycle();
        }
        // The layout, listeners and backgrounds are set up here, but the keys do nothing until
        // setInput supplies a step mover and a view control.
        initView();
    }

    /**
     * Digit and point keys get state-list backgrounds from colour ids c_26_9 and c_26_7, and the
     * delete, jia, jian and zhengfu keys get c_26_9 and c_26_10, with a new drawable built for
     * each key. It iterates digitButtons, so initPriceKeyDigits must run before it, as initView
     * ensures.
     */
    private void initKeyBackgrounds(){
        TextView[] keyBoardViews = digitButtons;
        for (TextView view: keyBoardViews){
            if(view != null){
                Drawable keyBoardRollBG = PbThemeManager.getInstance().createStateListDrawable(
                        PbThemeManager.getInstance().getColorById("c_26_9"),
                        PbThemeManager.getInstance().getColorById("c_26_7"));
                view.setBackground(keyBoardRollBG);
            }
        }

        TextView pointView = findViewById(R.id.btn_price_point);
        Drawable keyBoardRollBG = PbThemeManager.getInstance().createStateListDrawable(
                PbThemeManager.getInstance().getColorById("c_26_9"),
                PbThemeManager.getInstance().getColorById("c_26_7"));
        pointView.setBackground(keyBoardRollBG);

        // The null check skips operation keys the layout lacks, so a layout may omit any of them.
        View[] operationKeyViews = new View[]{findViewById(R.id.btn_price_del), findViewById(R.id.btn_price_jia), findViewById(R.id.btn_price_jian), findViewById(R.id.btn_price_zhengfu)};
        for (View view: operationKeyViews){
            if(view != null){
                Drawable operationKeyBG = PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance().getColorById("c_26_9"), PbThemeManager.getInstance().getColorById("c_26_10"));
                view.setBackground(operationKeyBG);
            }
        }
    }

    /**
     * 隐藏
     */
    private void notifyHideKeyboard() {
        // With no listener set, the done and next-setting keys have no effect.
        if (hideListener != null) {
            hideListener.onHideKeyboard();
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_condition_price_keyboard, this);
        initPriceKeyDigits();
        initKeyBackgrounds();
    }

    /**
     * As a field initializer this is assigned right after the super constructor returns and before
     * the constructor body calls initView, which hands it to the keys.
     */
    public OnClickListener itemsOnClick = this::onKeyClick;

    /**
     * 按钮监听
     */
    private void onKeyClick(View v) {
        // Every key, including done and next-setting, is ignored until setInput provides a step
        // mover.
        if (stepMove == null) return;

        int v_id = v.getId();

        if (v_id == R.id.btn_price_0
                || v_id == R.id.btn_price_1
                || v_id == R.id.btn_price_2
                || v_id == R.id.btn_price_3
                || v_id == R.id.btn_price_4
                || v_id == R.id.btn_price_5
                || v_id == R.id.btn_price_6
                || v_id == R.id.btn_price_7
                || v_id == R.id.btn_price_8
                || v_id == R.id.btn_price_9) {   // 0-9
            String text = ((TextView) v).getText().toString();
            // The first digit after setInput replaces the preset price: if the field holds 3500,
            // pressing 7 gives 7, and then pressing 5 gives 75.
            if (firstInput) {
                getPriceEditText().setText("");
                firstInput = false;
            }
            if (getPriceEditText().getText().length() == 0) { // 内容为空时直接设置，无需拼接
                getPriceEditText().setText(text);
            } else {
                if (text != null) {
                    String tempText = getPriceEditText().getText().toString() + text;
                    getPriceEditText().setText(tempText);
                }
            }
            // Each editing branch ends in formatPriceEdit so the step mover can normalise the text
            // and is told of the change.
            formatPriceEdit();
        } else if (v_id == R.id.btn_price_point) { // . 点
            // The point key does not clear firstInput, so 3500 followed by the point gives 3500.,
            // and a digit typed next still wipes the field first. On an empty field the point is
            // written alone.
            String text = ((TextView) v).getText().toString();
            if (getPriceEditText().getText().length() == 0) { // 内容为空时直接设置，无需拼接
                getPriceEditText().setText(text);
            } else {
                if (text != null) {
                    // 如果有“.”了就不在输入.
                    String mString = getPriceEditText().getText().toString();
                    if (!mString.contains(".")) {
                        mString += text;
                    }
                    // If a point is already present, the same text is written back unchanged.
                    getPriceEditText().setText(mString);
                }
            }
            formatPriceEdit();
        } else if (v_id == R.id.btn_price_del) { // 删除
            // Delete on an empty field removes nothing, but formatPriceEdit still runs; otherwise
            // the last character is dropped, so 125 becomes 12.
            if (getPriceEditText().getText().length() > 0) {
                String tempString = getPriceEditText().getText().toString();
                tempString = tempString.substring(0, tempString.length() - 1);
                getPriceEditText().setText(tempString);
            }
            formatPriceEdit();
        } else if (v_id == R.id.btn_price_wc) { // 完成
            // 隐藏软键盘
            notifyHideKeyboard();
        } else if (v_id == R.id.pb_price_next_setting) {
            // This key acts like the done key and only asks the listener to hide the keyboard.
            notifyHideKeyboard();
        } else if (v_id == R.id.pb_next_setting) {
            // 不处理
        } else if (v_id == R.id.btn_price_jia) {
            String text = getPriceEditText().getText().toString();
            // btn_price_jia passes true and btn_price_jian passes false; the step mover computes
            // the new value from the current text.
            String value = stepMove.stepMove(text, true);
            getPriceEditText().setText(value);
            formatPriceEdit();
        } else if (v_id == R.id.btn_price_jian) {
            String text = getPriceEditText().getText().toString();
            String value = stepMove.stepMove(text, false);
            getPriceEditText().setText(value);
            formatPriceEdit();
        } else if (v_id == R.id.btn_price_zhengfu) {
            // Toggles a leading minus: empty gives -, 12.5 gives -12.5, -12.5 gives 12.5, and a
            // lone - clears the field because value stays empty.
            String value = "";
            String text = getPriceEditText().getText().toString();
            if (TextUtils.isEmpty(text)) {
                value = "-";
            } else {
                int index = text.indexOf("-");
                int len = text.length();
                if (text.startsWith("-")) {
                    // The text starts with '-', so index is 0 here and this branch always takes
                    // substring(1).
                    if (len > 1) {
                        if (index >= 0) {
                            if (index + 1 < len) {
                                value = text.substring(index + 1);
                            } else {
                                value = text;
                            }
                        } else {
                            value = text;
                        }
                    }
                } else {
                    value = "-" + text;
                }
            }
            getPriceEditText().setText(value);
            formatPriceEdit();
        }
    }

    /**
     * Looks the id up under parent and attaches the listener only when the view exists, so a
     * layout without that key is tolerated.
     */
    private void setClickListenerById(View parent, int id, OnClickListener OnClickListener) {
        if (parent.findViewById(id) != null) {
            parent.findViewById(id).setOnClickListener(OnClickListener);
        }
    }

    /**
     * 格式化编辑框
     */
    private void formatPriceEdit() {
        // Reads the current text, lets the step mover reformat it, writes the result back and
        // reports it through onValueChanged. With no step mover the text stays as typed.
        if (stepMove != null) {
            String text = getPriceEditContent();
            text = stepMove.formatter(text);
            getPriceEditText().setText(text);
            stepMove.onValueChanged(text);
        }
    }

    /**
     * 获取编辑框
     */
    private TextView getPriceEditText() {
        // Returns null until setInput provides a view control.
        if (viewControl == null) {
            return null;
        } else {
            return viewControl.getPriceEdit();
        }
    }

    /**
     * 获取最小步长
     */
    public float getMinPriceStep() {
        // Returns 0 when there is no step mover, and showPriceStep treats a step of 0 as a reason
        // to hide the label.
        if (stepMove != null) {
            return stepMove.getMoveStep();
        }

        return 0;
    }

    /**
     * 获取编辑框内容
     */
    public String getPriceEditContent() {
        // Returns an empty string when no view control is attached.
        if (viewControl == null) {
            return "";
        } else {
            return getPriceEditText().getText().toString();
        }
    }

    /**
     * Finds the ten digit keys by resource name, so digitButtons[i] holds the view with id
     * btn_price_i. It gives those keys and the other action keys the shared itemsOnClick listener;
     * pb_next_setting gets none here.
     */
    public void initPriceKeyDigits() {
        final OnClickListener keyClick = itemsOnClick;
        final String ns = "btn_price_%d";
        final int digitRefs = 10;
        digitButtons = new TextView[digitRefs];

        for (int i = 0; i < digitButtons.length; i++) {
            // For i = 3 this yields btn_price_3, which getIdentifier resolves to an id in this
            // app's package.
            String varName = String.format(ns, i);
            int index = getContext().getResources().getIdentifier(varName, "id", getContext().getPackageName());
            digitButtons[i] = (TextView) findViewById(index);
            digitButtons[i].setOnClickListener(keyClick);
        }

        setClickListenerById(this, R.id.btn_price_point, keyClick);
        setClickListenerById(this, R.id.btn_price_wc, keyClick);
        setClickListenerById(this, R.id.btn_price_del, keyClick);
        setClickListenerById(this, R.id.btn_price_jia, keyClick);
        setClickListenerById(this, R.id.btn_price_jian, keyClick);
        setClickListenerById(this, R.id.btn_price_zhengfu, keyClick);
        setClickListenerById(this, R.id.pb_price_next_setting, keyClick);
    }

    /**
     * 设置隐藏监听
     */
    public void setHideListener(HideListener hideListener) {
        this.hideListener = hideListener;
    }

    /**
     * 设置操作对象
     */
    public void setInput(IPViewControl vw, IPStepMove sp) {
        // Binds the edit view and the step mover, then re-arms firstInput and refreshes the step
        // label and the sign key, so calling it for another field resets all of these.
        viewControl = vw;
        stepMove = sp;
        firstInput = true;
        showPriceStep();
        showZhengFuSign();
    }

    /**
     * 是否显示价格步长
     */
    public void showPriceStep() {
        // The label shows only when the view control allows it, or no view control is set, and the
        // step is nonzero. A step of 0.2f yields the IDS_MinStep string followed by " : 0.2".
        TextView minStepView = findViewById(R.id.pb_price_min_step);
        if (minStepView != null) {
            boolean canShowStep = true;
            if (viewControl != null) {
                canShowStep = viewControl.showPriceStep();
            }
            if (canShowStep) {
                String str = "";
                float minStep = getMinPriceStep();
                if (minStep != 0) {
                    str = getResources().getString(R.string.IDS_MinStep) + " : " + minStep;
                    minStepView.setVisibility(View.VISIBLE);
                    minStepView.setText(str);
                } else {
                    minStepView.setVisibility(View.GONE);
                    minStepView.setText("");
                }
            } else {
                minStepView.setVisibility(View.GONE);
                minStepView.setText("");
            }
        }
    }

    /**
     * 是否显示正负符号
     */
    public void showZhengFuSign() {
        // With no view control the sign key keeps its current visibility.
        View zfView = findViewById(R.id.btn_price_zhengfu);
        if (viewControl != null && zfView != null) {
            boolean canShowSign = viewControl.showSign();
            zfView.setVisibility(canShowSign ? VISIBLE : GONE);
        }
    }

    /**
     * 是否显示正负符号，手动指定
     */
    public void showZhengFuSign(boolean isSign) {
        // Forces the sign key's visibility regardless of the view control; a later setInput with a
        // view control sets it again.
        View zfView = findViewById(R.id.btn_price_zhengfu);
        if (zfView != null) {
            zfView.setVisibility(isSign ? VISIBLE : GONE);
        }
    }

    /**
     * TextView访问接口
     */
    public interface IPViewControl {

        /**
         * 获取显示价格内容的TextView
         */
        public TextView getPriceEdit();

        /**
         * 查询是否显示最小步长
         */
        boolean showPriceStep();

        /**
         * 查询是否显示正负号
         */
        boolean showSign();
    }

    /**
     * 隐藏监听
     */
    public interface HideListener {
        /**
         * Called by the done key and the pb_price_next_setting key, and only once a step mover is
         * set.
         */
        void onHideKeyboard();
    }
}
