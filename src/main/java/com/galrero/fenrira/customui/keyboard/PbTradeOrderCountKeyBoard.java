/*
 * Shows a bottom popup keypad for typing an order quantity in lots into an EditText, for a trade
 * type given as hqType. Key clicks are mostly not handled here: the digits, double zero, delete,
 * plus, minus, confirm, the four preset count keys and the next-setting icon all go to the
 * listener passed in, while the setting icon opens a keyboard settings screen. The preset keys
 * show either fixed lot counts or position fractions, and for the futures type a preference
 * chooses which. getKeyboardOrderCount turns a preset key id into the lot count that key stands
 * for. ResetKeyboard lets one popup be reused for another EditText, rereading labels and enabled
 * state from preferences.
 */
package com.galrero.fenrira.customui.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.PbQHTradeKeyBoradSettingActivity;
import com.galrero.fenrira.trade.PbTradeKeyBoradSettingActivity;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbTradeConstants;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbTradeOrderCountKeyBoard extends PopupWindow {

    public final static int KEYBOARD_LAYER_DIGIT = 1;
    private Context context;
    private View contentView;
    private View.OnClickListener itemListener;
    /**
     * Ten digit keys indexed by the digit they enter, filled in initKeyDigits by looking up the
     * ids btn_count_0 to btn_count_9 by name.
     */
    private TextView[] digitViews;
    private TextView zeroDoubleButton;
    private TextView firstCountView;
    private TextView secondCountView;
    private TextView thirdCountView;
    private TextView fourthCountView;
    private LinearLayout deleteLayout;
    private ImageView settingIcon;
    private ImageView nextSettingIcon;
    private EditText editText;
    /**
     * Copy of the target EditText's text as it was when the keyboard was built or last reset;
     * cleared and refilled by ResetKeyboard.
     */
    private StringBuffer inputBuffer;
    private TextView confirmButton;
    private View plusButton;
    private View minusButton;
    /**
     * Trade type string that picks the settings screen, the preference keys for the preset counts
     * and whether fraction labels can be shown.
     */
    private String hqType;

    /**
     * hqType selects the variant; the "8" branches run for any string equal to "8".
     */
    @SuppressLint({"NewApi", "WrongConstant"})
    public PbTradeOrderCountKeyBoard(String HyType, Context context, View.OnClickListener listener, EditText editText) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent, so the popup's own width and height set below decide its size.
        contentView = inflater.inflate(
                R.layout.pb_sl_count_keyboard_theme, null);

        itemListener = listener;
        hqType = HyType;

        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.ActionSheetDialogAnimation);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);

        inputBuffer = new StringBuffer();
        this.editText = editText;
        // The buffer starts from whatever is already typed, so an EditText with no text gives an
        // empty buffer.
        inputBuffer.append(editText.getText().toString());

        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Must run before applyButtonThemes, which iterates digitViews and would fail on the
        // still-null array; it also binds the count views that its label refresh writes into.
        initKeyDigits();

        this.applyButtonThemes();
    }
    /**
     * Gives each digit key and each of the double-zero, delete, plus and minus keys a state-list
     * background from colors c_26_9 and c_26_7, and the four preset count keys one from c_26_9 and
     * c_26_10. The null checks skip any of these views the layout does not have.
     */
    private void applyButtonThemes() {
        for (TextView textView : digitViews) {
            if (textView != null) {
                textView.setBackground(PbThemeManager.getInstance().createStateListDrawable(
                        PbThemeManager.getInstance().getColorById("c_26_9"),
                        PbThemeManager.getInstance().getColorById("c_26_7")));
            }
        }

        //0.双零 1.删除键 2.加一手 3.减一手
        View[] buttons = {
                contentView.findViewById(R.id.btn_count_00),
                contentView.findViewById(R.id.btn_count_del),
                contentView.findViewById(R.id.btn_count_jia),
                contentView.findViewById(R.id.btn_count_jian),
        };
        for (int i = 0; i < 4; i++) {
            if (buttons[i] != null) {
                buttons[i].setBackground(PbThemeManager.getInstance().createStateListDrawable(
                        PbThemeManager.getInstance().getColorById("c_26_9"),
                        PbThemeManager.getInstance().getColorById("c_26_7")));
            }
        }

        //数量
        TextView[] countViews = {
                (TextView) contentView.findViewById(R.id.btn_count_first),
                (TextView) contentView.findViewById(R.id.btn_count_second),
                (TextView) contentView.findViewById(R.id.btn_count_third),
                (TextView) contentView.findViewById(R.id.btn_count_fourth)
        };
        for (int i = 0; i < 4; i++) {
            if (countViews[i] != null) {
                countViews[i].setBackground(PbThemeManager.getInstance().createStateListDrawable(
                        PbThemeManager.getInstance().getColorById("c_26_9"),
                        PbThemeManager.getInstance().getColorById("c_26_10")));
            }
        }
    }

    /**
     * Starts the settings screen for the futures variant when hqType is "8",
     * otherwise the general one. Both receive hqType as the "HyType" extra.
     */
    private void openSettings(View v) {
        // Uses equals, so the futures screen opens only for an exact match; any other value, null
        // included, opens the general screen.
        if (PbTradeConstants.PTK_TRADE_FUTURE.equals(hqType)) {
            Intent intent = new Intent(context, PbQHTradeKeyBoradSettingActivity.class);
            intent.putExtra("HyType", hqType);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, PbTradeKeyBoradSettingActivity.class);
            intent.putExtra("HyType", hqType);
            context.startActivity(intent);
        }
    }

    /**
     * For futures, preference order_count_assets_qh (default true) keeps fixed lot labels and
     * false switches to position-fraction labels; every other type always shows fixed lot labels.
     */
    private void refreshCountLabels() {
        if (PbTradeConstants.PTK_TRADE_FUTURE.equals(hqType)) {
            boolean nTag = PbPreferenceEngine.getInstance().getBoolean(PbGlobalData.getInstance().getAppPreferenceName(), "order_count_assets_qh", true);
            if (nTag) {
                updateFixCountLabels();
            } else {
                updateAssetsLabels();
            }
        } else {
            updateFixCountLabels();
        }
    }

    private void updateAssetsLabels() {
        // Each preset key shows 1/N of the position, with N read through the futures settings
        // screen's helper under keys assets_fraction1 to assets_fraction4; for example N = 4 gives
        // the label 1/4仓.
        int assets1 = PbQHTradeKeyBoradSettingActivity.getAssetsFraction("assets_fraction1",PbAppConstants.DEFAULT_NUM_ASSETS_FIRST);
        int assets2 = PbQHTradeKeyBoradSettingActivity.getAssetsFraction("assets_fraction2",PbAppConstants.DEFAULT_NUM_ASSETS_SECOND);
        int assets3 = PbQHTradeKeyBoradSettingActivity.getAssetsFraction("assets_fraction3",PbAppConstants.DEFAULT_NUM_ASSETS_THIRD);
        int assets4 = PbQHTradeKeyBoradSettingActivity.getAssetsFraction("assets_fraction4",PbAppConstants.DEFAULT_NUM_ASSETS_FOURTH);

        firstCountView.setText(String.format("1/%d仓", assets1));
        secondCountView.setText(String.format("1/%d仓", assets2));
        thirdCountView.setText(String.format("1/%d仓", assets3));
        fourthCountView.setText(String.format("1/%d仓", assets4));
    }

    /**
     * The defaults 5/10/15/20 are used for any type without its own preference keys. Type "8"
     * reads the unsuffixed keys, and types 6, 7, 10 and 9 read their own suffixed keys. Here
     * equalsIgnoreCase is used.
     */
    private void updateFixCountLabels() {
        int first = PbAppConstants.DEFAULT_NUM_FIRST;
        int second = PbAppConstants.DEFAULT_NUM_SECOND;
        int third = PbAppConstants.DEFAULT_NUM_THIRD;
        int fourth = PbAppConstants.DEFAULT_NUM_FOURTH;
        // hqType must be non-null here, since equalsIgnoreCase is called on it; an unmatched type
        // keeps the DEFAULT_NUM values.
        if (hqType.equalsIgnoreCase(PbTradeConstants.PTK_TRADE_FUTURE)) {
            first = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),"set_count1", first);
            second = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),"set_count2", second);
            third = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),"set_count3", third);
            fourth = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),"set_count4", fourth);
        } else if (hqType.equalsIgnoreCase(PbTradeConstants.PTK_TRADE_OPTION)) {
            first = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),"set_count1_qq", first);
            second = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),"set_count2_qq", second);
            third = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),"set_count3_qq", third);
            fourth = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),"set_count4_qq", fourth);
        } else if (hqType.equalsIgnoreCase(PbTradeConstants.PTK_TRADE_GOLD)) {
            first = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),"set_count1_gjs", first);
            second = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),"set_count2_gjs", second);
            third = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),"set_count3_gjs", third);
            fourth = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),"set_count4_gjs", fourth);
        } else if (hqType.equalsIgnoreCase(PbTradeConstants.PTK_TRADE_SPOT)) {
            first = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),"set_count1_xh", first);
            second = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),"set_count2_xh", second);
            third = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),"set_count3_xh", third);
            fourth = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),"set_count4_xh", fourth);
        } else if (hqType.equalsIgnoreCase(PbTradeConstants.PTK_TRADE_OUTSIDE)) {
            first = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),"set_count1_wp", first);
            second = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),"set_count2_wp", second);
            third = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),"set_count3_wp", third);
            fourth = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),"set_count4_wp", fourth);
        }

        // Labels use the resolved counts, e.g. a stored set_count1_qq of 3 for the option type
        // shows 3手 on the first key.
        firstCountView.setText(String.format("%d手", first));
        secondCountView.setText(String.format("%d手", second));
        thirdCountView.setText(String.format("%d手", third));
        fourthCountView.setText(String.format("%d手", fourth));
    }

    /**
     * Enables or disables all four preset keys together and sets their text color, c_21_1 when
     * enabled and c_21_3 when disabled, so the look follows the clickable state.
     */
    private void setCountsEnabled(boolean bEnabled) {
        firstCountView.setEnabled(bEnabled);
        secondCountView.setEnabled(bEnabled);
        thirdCountView.setEnabled(bEnabled);
        fourthCountView.setEnabled(bEnabled);
        if (bEnabled) {
            PbThemeManager.getInstance().setTextColor(firstCountView,"c_21_1");
            PbThemeManager.getInstance().setTextColor(secondCountView,"c_21_1");
            PbThemeManager.getInstance().setTextColor(thirdCountView,"c_21_1");
            PbThemeManager.getInstance().setTextColor(fourthCountView,"c_21_1");
        }else {
            PbThemeManager.getInstance().setTextColor(firstCountView,"c_21_3");
            PbThemeManager.getInstance().setTextColor(secondCountView,"c_21_3");
            PbThemeManager.getInstance().setTextColor(thirdCountView,"c_21_3");
            PbThemeManager.getInstance().setTextColor(fourthCountView,"c_21_3");
        }
    }

    /**
     * The caller's bAssets only matters for futures with fraction labels (order_count_assets_qh
     * false); in every other case the preset keys are enabled.
     */
    private void updateAssetsEnabled(boolean bAssets) {
        if (PbTradeConstants.PTK_TRADE_FUTURE.equals(hqType)) {
            boolean nTag = PbPreferenceEngine.getInstance().getBoolean(PbGlobalData.getInstance().getAppPreferenceName(), "order_count_assets_qh", true);
            if (nTag) {
                setCountsEnabled(true);
            } else {
                setCountsEnabled(bAssets);
            }
        } else {
            setCountsEnabled(true);
        }
    }

    /**
     * Reset Keyboard
     * @param et
     * @param bAssets
     */
    public void ResetKeyboard(EditText et, boolean bAssets) {
        // Reuse path for a new target field: the buffer is emptied first so none of the previous
        // field's text remains.
        inputBuffer.setLength(0);
        inputBuffer.append(et.getText().toString());
        editText = et;

        // Labels are reread from preferences on each reset, so values stored while the popup was
        // closed show up without rebuilding it.
        refreshCountLabels();
        updateAssetsEnabled(bAssets);
    }

    public void ResetKeyboard(EditText et) {
        // The one-argument form passes true, which leaves the preset keys enabled whatever the
        // futures mode.
        ResetKeyboard(et, true);
    }

    /**
     * 获取指定输入项的可委托数量
     *
     * @param id
     *            输入项ID
     * @param deriveContractWeightPrice
     *            position=0为可委托数量
     * @return 委托数量，单位：手
     */
    public int getKeyboardOrderCount(int id, int[] deriveContractWeightPrice) {
        // Stays 0 for an id that is none of the four preset keys, and in fraction mode when
        // deriveContractWeightPrice is null.
        int count = 0;
        // True for every non-futures type and for futures with order_count_assets_qh true (its
        // default); true selects the stored fixed count, false a fraction of
        // deriveContractWeightPrice[0].
        boolean bAssets = !PbTradeConstants.PTK_TRADE_FUTURE.equals(hqType) || PbPreferenceEngine.getInstance().getBoolean(PbGlobalData.getInstance().getAppPreferenceName(), "order_count_assets_qh", true);

        // In fixed mode the count comes from the same per-type keys as the labels.
        if (id == R.id.btn_count_first) {
            if (bAssets) {
                // Key is set_count1 plus the type suffix, e.g. set_count1_gjs for the gold type,
                // falling back to DEFAULT_NUM_FIRST when nothing is stored.
                count = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),"set_count1" + countKeySuffix(), PbAppConstants.DEFAULT_NUM_FIRST);
            } else if (deriveContractWeightPrice != null) {
                // The amount works out to deriveContractWeightPrice[0] whichever branch is taken,
                // so the array needs at least one element.
                int amout1 = deriveContractWeightPrice[0]
                        > deriveContractWeightPrice[0] ? deriveContractWeightPrice[0]
                        : deriveContractWeightPrice[0];
                int assets1 = PbQHTradeKeyBoradSettingActivity.getAssetsFraction("assets_fraction1",PbAppConstants.DEFAULT_NUM_ASSETS_FIRST);
                // Integer division rounds down: an amount of 103 with fraction 4 gives 25 lots.
                // The stored fraction has to be nonzero, or the division throws
                // ArithmeticException.
                count = amout1 / assets1;
            }
        } else if (id == R.id.btn_count_second) {
            if (bAssets) {
                count = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),"set_count2" + countKeySuffix(), PbAppConstants.DEFAULT_NUM_SECOND);
            } else if (deriveContractWeightPrice != null) {
                int amout2 = deriveContractWeightPrice[0]
                        > deriveContractWeightPrice[0] ? deriveContractWeightPrice[0]
                        : deriveContractWeightPrice[0];
                int assets2 = PbQHTradeKeyBoradSettingActivity.getAssetsFraction("assets_fraction2",PbAppConstants.DEFAULT_NUM_ASSETS_SECOND);
                // Same rule with assets_fraction2, e.g. 103 with fraction 3 gives 34 lots.
                count = amout2 / assets2;
            }
        } else if (id == R.id.btn_count_third) {
            if (bAssets) {
                count = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),"set_count3" + countKeySuffix(), PbAppConstants.DEFAULT_NUM_THIRD);
            } else if (deriveContractWeightPrice != null) {
                int amout3 = deriveContractWeightPrice[0]
                        > deriveContractWeightPrice[0] ? deriveContractWeightPrice[0]
                        : deriveContractWeightPrice[0];
                int assets3 = PbQHTradeKeyBoradSettingActivity.getAssetsFraction("assets_fraction3",PbAppConstants.DEFAULT_NUM_ASSETS_THIRD);
                // Same rule with assets_fraction3; an amount smaller than the fraction gives 0
                // lots.
                count = amout3 / assets3;
            }
        } else if (id == R.id.btn_count_fourth) {
            if (bAssets) {
                count = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),"set_count4" + countKeySuffix(), PbAppConstants.DEFAULT_NUM_FOURTH);
            } else if (deriveContractWeightPrice != null) {
                int amout4 = deriveContractWeightPrice[0]
                        > deriveContractWeightPrice[0] ? deriveContractWeightPrice[0]
                        : deriveContractWeightPrice[0];
                int assets4 = PbQHTradeKeyBoradSettingActivity.getAssetsFraction("assets_fraction4",PbAppConstants.DEFAULT_NUM_ASSETS_FOURTH);
                count = amout4 / assets4;
            }
        }

        return count;
    }

    /**
     * Maps the type to the preference key suffix used by getKeyboardOrderCount; it is null-safe
     * because each constant is the receiver, and futures or any unmatched type get no suffix.
     */
    private String countKeySuffix() {
        if (PbTradeConstants.PTK_TRADE_OPTION.equalsIgnoreCase(hqType)) return "_qq";
        if (PbTradeConstants.PTK_TRADE_GOLD.equalsIgnoreCase(hqType)) return "_gjs";
        if (PbTradeConstants.PTK_TRADE_SPOT.equalsIgnoreCase(hqType)) return "_xh";
        if (PbTradeConstants.PTK_TRADE_OUTSIDE.equalsIgnoreCase(hqType)) return "_wp";
        return "";
    }

    /**
     * 手数键盘，设置手数
     */
    public void initFixCountKeys() {
        // Only sets the four preset labels; their click listeners are set in initKeyDigits.
        refreshCountLabels();
    }

    /**
     * 初始化数字
     */
    public void initKeyDigits() {
        digitViews = new TextView[10];

        // All ten ids must exist in the layout, since each lookup result gets a listener with no
        // null check.
        for (int i = 0; i < 10; i++) {
            String name = "btn_count_" + i;
            digitViews[i] = (TextView) contentView.findViewById(context
                    .getResources().getIdentifier(name, "id",
                            context.getPackageName()));
            digitViews[i].setOnClickListener(itemListener);
        }

        zeroDoubleButton = (TextView) contentView
                .findViewById(R.id.btn_count_00);
        firstCountView = (TextView) contentView.findViewById(R.id.btn_count_first);
        secondCountView = (TextView) contentView.findViewById(R.id.btn_count_second);
        thirdCountView = (TextView) contentView.findViewById(R.id.btn_count_third);
        fourthCountView = (TextView) contentView.findViewById(R.id.btn_count_fourth);

        deleteLayout = (LinearLayout) contentView.findViewById(R.id.btn_count_del);
        confirmButton = (TextView) contentView.findViewById(R.id.btn_count_wc);
        plusButton = contentView.findViewById(R.id.btn_count_jia);
        minusButton = contentView.findViewById(R.id.btn_count_jian);

        nextSettingIcon = (ImageView) contentView.findViewById(R.id.pb_next_setting);
        // The next-setting icon goes to the shared listener, while the setting icon below is
        // handled inside this class.
        nextSettingIcon.setOnClickListener(itemListener);

        zeroDoubleButton.setOnClickListener(itemListener);
        firstCountView.setOnClickListener(itemListener);
        secondCountView.setOnClickListener(itemListener);
        thirdCountView.setOnClickListener(itemListener);
        fourthCountView.setOnClickListener(itemListener);
        confirmButton.setOnClickListener(itemListener);
        deleteLayout.setOnClickListener(itemListener);
        plusButton.setOnClickListener(itemListener);
        minusButton.setOnClickListener(itemListener);

        settingIcon = (ImageView) contentView.findViewById(R.id.pb_key_setting);
        settingIcon.setOnClickListener(v -> openSettings(v));

        // Runs last, once the four count views are bound, since the labels are written into them.
        initFixCountKeys();

    }

    /**
     * Lets the root react if it listens for theme changes, then rethemes the whole view tree, then
     * reapplies the state-list backgrounds so those are the last ones set on the keys.
     */
    public void onThemeChanged() {
        if(contentView instanceof PbOnThemeChangedListener) {
            ((PbOnThemeChangedListener) contentView).onThemeChanged();
        }
        // The cast needs the inflated root of pb_sl_count_keyboard_theme to be a ViewGroup.
        PbViewTools.traversalViewTheme((ViewGroup) contentView);
        this.applyButtonThemes();

    }

    public void setSettingVisibility(boolean visable) {
        if(visable){
            settingIcon.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the icon's space, so the surrounding layout does not shift.
            settingIcon.setVisibility(View.INVISIBLE);
        }
    }
}
