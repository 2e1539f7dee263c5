/*
 * Builds a numeric keypad view that edits an order count shown in a TextView supplied by an
 * IPCountKeyData host. The keys append digits, delete, step the count by mAmountChange or fill in
 * preset counts read from preferences. Every key press goes through onKeyClick, which edits the
 * host's count view and then calls notifyCountChanged so the host receives the parsed integer; the
 * done keys call the HideListener instead. The constructor inflates the layout, wires listeners in
 * initButtons and then applies backgrounds in onThemeChanged, which must come after initButtons
 * because it iterates mKeyList. setInput must be called first, because every press returns early
 * while mInput is null.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbConditionCountKeyBoard extends FrameLayout implements PbOnThemeChangedListener {
    /**
     * True means portrait; it is read from the pbPortrait attribute and decides which pressed
     * colour the function and preset buttons get.
     */
    public boolean mOrientation = true;//默认竖屏
    public View mRootView;
    /**
     * Step used by the add and subtract keys; it starts at 1 and is only refreshed from
     * preferences when setDefaultAmountChange is called.
     */
    public int mAmountChange = 1;//数量加减的值

    public HideListener mHideListener;
    public IPCountKeyData mInput;
    /**
     * When true, the next digit replaces the current text instead of appending to it, so a
     * prefilled count is overwritten by the first typed digit; every other key clears the flag.
     */
    public boolean initInputFlag;
    /**
     * Kept so that onThemeChanged can reapply the preset buttons' visibility after it rebuilds
     * mShouShu.
     */
    public boolean mShowShouShu = true;

    /**
     * Shared by every key, so all presses are handled by one dispatcher.
     */
    public View.OnClickListener itemsOnClick = this::onKeyClick;

    /**
     * Holds the ten digit keys in order 0 to 9, followed by the 00 key; it is used only for
     * theming.
     */
    public ArrayList<TextView> mKeyList;
    public TextView[] mShouShu;
    public View[] mViewButton;

    public interface HideListener {
        void onHideKeyboard();
    }

    /**
     * Host contract: getCountEdit supplies the view whose text is edited, onCountUpdated receives
     * the new integer after each change, and getKeYongStr supplies the text for the extra info
     * line.
     */
    public interface IPCountKeyData {
        void onCountUpdated(int count);
        TextView getCountEdit();
        String getKeYongStr();
    }

    public PbConditionCountKeyBoard(@NonNull Context context) {
        this(context, null);
    }

    public PbConditionCountKeyBoard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Only the orientation attribute is read; without attrs the keypad stays in portrait
            // mode.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbOrientation);
            if (typedArray != null) {
                mOrientation = typedArray.getBoolean(R.styleable.PbOrientation_pbPortrait, true);
            }
            typedArray.recycle();
        }
        init(context);
    }

    private void init(Context context) {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.pb_con_count_keyboard_theme, this);
        initButtons();
        onThemeChanged();
    }

    private void initButtons() {
        mKeyList = new ArrayList<>();
        //0-9;
        for (int i = 0; i < 10; i++) {
            String id_str = "btn_count_" + i;
            // Digit keys are found by building the id names btn_count_0 to btn_count_9 at run
            // time, so the layout must define all ten ids.
            TextView tv = (TextView) findViewById(getContext().getResources()
                    .getIdentifier(id_str, "id", getContext().getPackageName()));
            tv.setOnClickListener(itemsOnClick);
            mKeyList.add(tv);
        }
        // The 00 key joins mKeyList for theming and gets its listener on the next line.
        mKeyList.add((TextView)findViewById(R.id.btn_count_00));
        setCountKeyboardClickListener(R.id.btn_count_00);
        setCountKeyboardClickListener(R.id.btn_count_first);//手数
        setCountKeyboardClickListener(R.id.btn_count_second);
        setCountKeyboardClickListener(R.id.btn_count_third);
        setCountKeyboardClickListener(R.id.btn_count_fourth);

        setCountKeyboardClickListener(R.id.btn_count_del);//回退
        setCountKeyboardClickListener(R.id.btn_count_wc);//完成
        setCountKeyboardClickListener(R.id.btn_count_jia);//加
        setCountKeyboardClickListener(R.id.btn_count_jian);//减
        setCountKeyboardClickListener(R.id.pb_next_setting);//完成

        // The settings entry, when the layout has one, is always hidden in this keypad.
        if (findViewById(R.id.pb_key_setting) != null){
            findViewById(R.id.pb_key_setting).setVisibility(View.GONE);
        }
        //设置手数按钮文字
        setCountOrder();
    }


    public void setInput(IPCountKeyData edit) {
        mInput = edit;
        if (mInput != null) {
            // The extra info line is refreshed each time a new host is attached.
            this.showKeYongNum(mInput.getKeYongStr());
        }
    }

    //显示可平数量
    public void showKeYongNum(String num) {
        TextView tvNum = (TextView) findViewById(R.id.pb_extra_info);
        if (tvNum != null) {
            // Empty or null text hides the line and clears it; for example "12" shows the label
            // followed by 12.
            if (!TextUtils.isEmpty(num)) {
                String content = "可平数量 : " + num;
                tvNum.setVisibility(View.VISIBLE);
                tvNum.setText(content);
            } else {
                tvNum.setVisibility(View.GONE);
                tvNum.setText("");
            }
        }
    }

    private int getPrefAmountChange() {
        // Read from a fixed preference group, with 1 as the default when nothing is stored.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QH", 1);
    }

    //自定义手数按钮对应的数量
    public int getKeyboardOrderCount(int keyId) {
        // Any id other than the four preset keys gives 0; the defaults 5, 10, 15 and 20 apply when
        // no value is stored, matching the labels that setCountOrder writes.
        int count = 0;
        if (keyId == R.id.btn_count_first) {
            count = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1", 5);
        } else if (keyId == R.id.btn_count_second) {
            count = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2", 10);
        } else if (keyId == R.id.btn_count_third) {
            count = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3", 15);
        } else if (keyId == R.id.btn_count_fourth) {
            count = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4", 20);
        }
        return count;
    }

    public void setInitInputFlag(boolean flag) {
        initInputFlag = flag;
    }

    public void setDefaultAmountChange() {
        mAmountChange = getPrefAmountChange();
    }

    private TextView getTradeCount() {
        if (mInput == null) {
            return null;
        }
        return mInput.getCountEdit();
    }

    //告知UI显示
    private void notifyCountChanged() {
        if (mInput == null) {
            return;
        }
        // The displayed text is converted with PbSTD.StringToInt, so the host gets an int even
        // when an edit such as deleting the last digit leaves an empty string.
        int iCount = PbSTD.StringToInt(getTradeCount().getText().toString());
        mInput.onCountUpdated(iCount);
    }

    //回调点击每一项
    private void onKeyClick(View v) {
        if (mInput == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_count_1 || id == R.id.btn_count_2 || id == R.id.btn_count_3 ||
                id == R.id.btn_count_4 || id == R.id.btn_count_5 || id == R.id.btn_count_6 ||
                id == R.id.btn_count_7 || id == R.id.btn_count_8 || id == R.id.btn_count_9 || id == R.id.btn_count_0
                || id == R.id.btn_count_00) {
            TextView text = (TextView) v;
            String sValue = text.getText().toString();//按钮名称
            String sCount = getTradeCount().getText().toString();
            // A count of zero is also replaced, so pressing 5 on "0" gives "5", not "05"; likewise
            // "00" followed by 3 gives "3".
            if (this.initInputFlag || PbSTD.StringToInt(sCount) == 0) {
                this.initInputFlag = false;
                sCount = "";
            }
            sCount += sValue;
            getTradeCount().setText(sCount);
            notifyCountChanged();
        } else if (id == R.id.btn_count_del) {
            initInputFlag = false;
            // Removes one trailing character; on empty text nothing happens and the host is not
            // notified.
            if (getTradeCount().getText().length() > 0) {
                String sCount = getTradeCount().getText().toString();
                sCount = sCount.substring(0, sCount.length() - 1);
                getTradeCount().setText(sCount);
                notifyCountChanged();
            }
        } else if (id == R.id.btn_count_wc || id == R.id.pb_next_setting) {
            initInputFlag = false;
            hideKeyboard();
        } else if (id == R.id.btn_count_first || id == R.id.btn_count_second || id == R.id.btn_count_third
                || id == R.id.btn_count_fourth) {
            initInputFlag = false;
            // Preset keys overwrite the text with the stored count; for example, the first preset
            // with no saved value writes "5".
            String count = String.valueOf(getKeyboardOrderCount(id));
            getTradeCount().setText(count);
            notifyCountChanged();
        } else if (id == R.id.btn_count_jia) {
            initInputFlag = false;
            String countValue = getTradeCount().getText().toString();
            if (countValue.length() > 0) {
                int iValue = 0;
                try{
                    // The integer parse is tried first; text such as "2.5" falls back to a double
                    // parse truncated toward zero, giving 2.
                    iValue = Integer.parseInt(countValue);
                }catch (Exception e){
                    iValue = (int) Double.parseDouble(countValue);
                }
                // Added with no upper bound; for example "7" with a step of 1 becomes "8".
                iValue += mAmountChange;
                countValue = String.valueOf(iValue);
                getTradeCount().setText(countValue);
                notifyCountChanged();
            }
        } else if (id == R.id.btn_count_jian) {
            initInputFlag = false;
            String countValue = getTradeCount().getText().toString();
            if (countValue.length() > 0) {
                int iValue = 0;
                try{
                    iValue = Integer.parseInt(countValue);
                }catch (Exception e){
                    iValue = (int) Double.parseDouble(countValue);
                }
                // A negative count is set straight to 0 instead of being stepped.
                if (iValue < 0) {
                    getTradeCount().setText("0");
                    notifyCountChanged();
                    return;
                }

                // Subtraction stops at zero: 3 with a step of 5 becomes 0, while 8 with a step of
                // 5 becomes 3.
                if (0 <= iValue - mAmountChange) {
                    iValue -= mAmountChange;
                } else {
                    iValue = 0;
                }

                countValue = String.valueOf(iValue);
                getTradeCount().setText(countValue);
                notifyCountChanged();
            }
        }

    }

    //隐藏键盘监听(改变输入与键盘状况)
    private void hideKeyboard() {
        // With no registered listener, the done keys only clear initInputFlag.
        if (mHideListener != null) {
            mHideListener.onHideKeyboard();
        }
    }

    private void setCountKeyboardClickListener(int id) {
        // Ids missing from the current layout are skipped, so a layout may leave out any function
        // key.
        if (findViewById(id) != null) {
            findViewById(id).setOnClickListener(itemsOnClick);
        }
    }

    public void setHideListener(HideListener listener) {
        mHideListener = listener;
    }

    @Override
    public void onThemeChanged() {
        //数字按钮背景
        for (TextView tv : mKeyList) {
            if (tv != null ) {
                tv.setBackground(PbThemeManager.getInstance().createStateListDrawable(
                        PbThemeManager.getInstance().getColorById("c_26_9"),
                        PbThemeManager.getInstance().getColorById("c_26_7")));
            }
        }
        //功能按钮背景
        mViewButton = new View[]{
                findViewById(R.id.btn_count_del), findViewById(R.id.btn_count_jia),
                findViewById(R.id.btn_count_jian)};
        for (View tv : mViewButton) {
            if (tv != null) {
                tv.setBackground(PbThemeManager.getInstance().createStateListDrawable(
                        PbThemeManager.getInstance().getColorById("c_26_9"),
                        PbThemeManager.getInstance().getColorById("c_26_7")));
            }
        }
        //手数
        mShouShu = new TextView[]{
                (TextView) findViewById(R.id.btn_count_first),
                (TextView) findViewById(R.id.btn_count_second),
                (TextView) findViewById(R.id.btn_count_third),
                (TextView) findViewById(R.id.btn_count_fourth)
        };

        //手数按钮显隐
        showShouShu(mShowShouShu);

        // The function keys are restyled a second time here, replacing the first pass: in portrait
        // their second colour is c_26_10, in landscape c_26_7.
        for (View tv : mViewButton) {
            if (tv != null) {
                if (mOrientation) {
                    tv.setBackground(PbThemeManager.getInstance().createStateListDrawable(
                            PbThemeManager.getInstance().getColorById("c_26_9"),
                            PbThemeManager.getInstance().getColorById("c_26_10")));
                } else {
                    tv.setBackground(PbThemeManager.getInstance().createStateListDrawable(
                            PbThemeManager.getInstance().getColorById("c_26_9"),
                            PbThemeManager.getInstance().getColorById("c_26_7")));
                }
            }
        }
    }

    //设置自定义下单手数列表
    public void setCountOrder(){
        // Uses the same preference keys and defaults as getKeyboardOrderCount, so each label shows
        // the count its key will write.
        int order1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1", 5);
        int order2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2", 10);
        int order3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3", 15);
        int order4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4", 20);

        //设置手数按钮文字
        if (findViewById(R.id.btn_count_first) != null){//自定义手数一
            TextView tv = ((TextView)findViewById(R.id.btn_count_first));
            // The label is the count followed by 手; for example, 10 gives "10手".
            tv.setText(String.format("%d手", order1));
        }
        if (findViewById(R.id.btn_count_second) != null){//自定义手数二
            TextView tv = ((TextView)findViewById(R.id.btn_count_second));
            tv.setText(String.format("%d手", order2));
        }
        if (findViewById(R.id.btn_count_third) != null){//自定义手数三
            TextView tv = ((TextView)findViewById(R.id.btn_count_third));
            tv.setText(String.format("%d手", order3));
        }
        if (findViewById(R.id.btn_count_fourth) != null){//自定义手数四
            TextView tv = ((TextView)findViewById(R.id.btn_count_fourth));
            tv.setText(String.format("%d手", order4));
        }
    }

    /**
     * Stores the flag and, once mShouShu exists, shows or hides the four preset buttons; visible
     * buttons get the portrait or landscape background chosen as in onThemeChanged.
     */
    public void showShouShu(boolean show){
        mShowShouShu = show;
        if (mShouShu != null && mShouShu.length>0){
            for (TextView tv : mShouShu) {
                if (tv != null) {
                    tv.setVisibility(mShowShouShu ? View.VISIBLE : View.GONE);
                    if (mShowShouShu) {
                        if (mOrientation) {
                            tv.setBackground(PbThemeManager.getInstance().createStateListDrawable(
                                    PbThemeManager.getInstance().getColorById("c_26_9"),
                                    PbThemeManager.getInstance().getColorById("c_26_10")));
                        } else {
                            tv.setBackground(PbThemeManager.getInstance().createStateListDrawable(
                                    PbThemeManager.getInstance().getColorById("c_26_9"),
                                    PbThemeManager.getInstance().getColorById("c_26_7")));
                        }
                    }
                }
            }
        }
    }
}
