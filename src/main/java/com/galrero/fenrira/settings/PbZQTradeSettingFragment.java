/*
 * Lets the user edit three trading defaults for ZQ orders (a default order count, a count step and
 * a price mode) and writes each change straight to the "MySettingConfig" preferences. initView
 * inflates the layout, and bindListeners looks up the views and attaches the watchers. So initView
 * has to run before initData, which fills those views from preferences and builds the adapter the
 * price-mode popup needs. Count edits are saved as they are typed, and a rejected value raises a
 * warning dialog whose buttons both reset the field to 100. Price-mode picks go through
 * priceModeCallback, which updates the label, the field and the stored mode together.
 */
package com.galrero.fenrira.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbMoreKLinePopWindow;
import com.galrero.fenrira.stockdetail.PbKLinePopWindowAdapter;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbZQTradeSettingFragment extends PbBaseFragment implements View.OnClickListener {
    private EditText orderCountInput;
    private EditText orderCountAddNumInput;
    private TextView orderPriceModeView;
    private View rootView;
    private PbMoreKLinePopWindow priceModePopWindow;
    private PbKLinePopWindowAdapter priceModeAdapter;
    /**
     * Holds one of the ORDER_PRICE_MODE_* constants, which is also an index into
     * OrderPriceModeNames; initData replaces this default with the stored mode.
     */
    private int orderPriceMode = ORDER_PRICE_MODE_DSJ_INDEX;
    /**
     * Mirrors the stored DefaultOrderMode_CHAOYI_ZQ flag, and is the only thing that separates
     * ORDER_PRICE_MODE_DSJCY_INDEX from ORDER_PRICE_MODE_DSJ_INDEX, because both are stored under
     * index 0.
     */
    private boolean chaoyiOrderEnabled = false;
    /**
     * Receives the row picked in the popup; the adapter is built from OrderPriceModeNames, so the
     * row position doubles as an ORDER_PRICE_MODE_* value.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack priceModeCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int index) {
            orderPriceModeView.setText(OrderPriceModeNames[index]);
            orderPriceMode = index;
            saveOrderMode(orderPriceMode);
        }
    };
    public static final int ORDER_PRICE_MODE_DSJ_INDEX = 0; // 对手价
    public static final int ORDER_PRICE_MODE_ZXJ_INDEX = 1; // 最新价
    public static final int ORDER_PRICE_MODE_GDJ_INDEX = 2; // 挂单价
    public static final int ORDER_PRICE_MODE_DSJCY_INDEX = 3; // 对手价超一
    /**
     * The display names are in the same order as the ORDER_PRICE_MODE_* constants. The constants
     * serve directly as indexes into this array and as popup row positions, so reordering either
     * side breaks the mapping.
     */
    public static String[] OrderPriceModeNames = {
        "对手价",
        "最新价",
        "挂单价",
        "对手价超一"
    };

    /**
     * Rebuilds one of the four UI modes from two stored values, the int index (0..2) and the
     * boolean flag. For example, index 0 with the flag true gives ORDER_PRICE_MODE_DSJCY_INDEX
     * (3), and index 2 gives ORDER_PRICE_MODE_GDJ_INDEX; the flag is ignored for indexes 1 and 2.
     */
    private int loadDefaultOrderMode() {
        int index = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_ZQ", 0);
        // Also refreshes the chaoyiOrderEnabled field as a side effect, beyond the returned mode.
        chaoyiOrderEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_ZQ", false);

        int orderMode = ORDER_PRICE_MODE_DSJ_INDEX;

        // A stored index outside 0..2 matches no case and falls back to
        // ORDER_PRICE_MODE_DSJ_INDEX.
        switch(index) {
            case 0: {
                orderMode = chaoyiOrderEnabled? ORDER_PRICE_MODE_DSJCY_INDEX : ORDER_PRICE_MODE_DSJ_INDEX;
                break;
            }

            case 1: {
                orderMode = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            }

            case 2: {
                orderMode = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
            }
        }

        return orderMode;
    }

    private int loadDefaultOrderCount() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_ZQ", 100);//默认100
    }

    private int loadDefaultOrderCountAddNum() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_ZQ", 100);//默认100
    }

    /**
     * Must run after rootView is inflated, because it stores the views that initData and the
     * callbacks use later; calling it earlier leaves them null.
     */
    private void bindListeners() {
        orderCountInput = (EditText)rootView.findViewById(R.id.et_my_defalut_order_count_set);
        orderCountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field is left alone, so the user can clear it and type a new number
                // without a save or a warning.
                if (s.toString().isEmpty()) {
                    return;
                }
                int orderCount = PbSTD.StringToInt(s.toString().trim());
                if (orderCount > 0) {
                    saveOrderCount(orderCount);
                }
                // Only a parsed value of exactly 0 opens the warning in this watcher.
                if (orderCount == 0) {
                    // The dialog can't be dismissed by back or by an outside touch, so one of the
                    // two buttons must be pressed; both restore 100, the same default
                    // loadDefaultOrderCount uses.
                    new PbAlertDialog(mActivity)
                            .builder()
                            .setTitle("警告")
                            .setMsg("输入数值不符合规则,请重新输入")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    saveOrderCount(100);
                                    // Setting the text fires afterTextChanged again, which parses
                                    // 100 and saves it a second time through the positive branch.
                                    orderCountInput.setText("100");
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    saveOrderCount(100);
                                    orderCountInput.setText("100");
                                }
                            }).show();
                }
            }
        });
        orderCountAddNumInput = (EditText)rootView.findViewById(R.id.et_my_defalut_order_count_add_num);
        orderCountAddNumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                    return;
                }
                int orderCountAddNum = PbSTD.StringToInt(s.toString().trim());
                if (orderCountAddNum > 0) {
                    saveOrderCountAddNum(orderCountAddNum);
                }
                // Any value of 0 or below opens the reset dialog, and both buttons restore 100,
                // matching the default in loadDefaultOrderCountAddNum.
                if (orderCountAddNum <= 0) {
                    new PbAlertDialog(mActivity)
                            .builder()
                            .setTitle("警告")
                            .setMsg("输入数值不符合规则,请重新输入")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    saveOrderCountAddNum(100);
                                    orderCountAddNumInput.setText("100");
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    saveOrderCountAddNum(100);
                                    orderCountAddNumInput.setText("100");
                                }
                            }).show();
                }
            }
        });

        orderPriceModeView = (TextView)rootView.findViewById(R.id.tv_my_default_order_price_set);
        // Clicks on the label go to onClick, which opens the mode popup.
        orderPriceModeView.setOnClickListener(this);
    }

    /**
     * Splits a UI mode back into the two stored values, the inverse of loadDefaultOrderMode. For
     * example, ORDER_PRICE_MODE_DSJCY_INDEX (3) saves index 0 with the flag true, and
     * ORDER_PRICE_MODE_ZXJ_INDEX (1) saves index 1 with the flag false; an unmatched mode saves
     * index 0 and the flag's current value.
     */
    private void saveOrderMode(int orderMode) {
        int index = 0;

        switch (orderMode) {
            case ORDER_PRICE_MODE_DSJ_INDEX: {
                index = 0;
                chaoyiOrderEnabled = false;
                break;
            }
            case ORDER_PRICE_MODE_DSJCY_INDEX: {
                index = 0;
                chaoyiOrderEnabled = true;
                break;
            }
            case ORDER_PRICE_MODE_ZXJ_INDEX: {
                index = 1;
                chaoyiOrderEnabled = false;
                break;
            }
            case ORDER_PRICE_MODE_GDJ_INDEX: {
                index = 2;
                chaoyiOrderEnabled = false;
                break;
            }
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderMode_ZQ", index);
        // Both keys are written on each call, so the flag is cleared whenever a mode other than 3
        // is chosen.
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_ZQ", chaoyiOrderEnabled);
    }

    private void saveOrderCount(int orderCount) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderCount_ZQ", orderCount);
    }
    private void saveOrderCountAddNum(int orderCountAddNum) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderCount_AddNum_ZQ", orderCountAddNum);
    }

    /**
     * Uses priceModeAdapter, which initData creates, so this depends on initData having run; each
     * call builds a new popup window.
     */
    private void showPriceModePopup(View parentView, PbMoreKLinePopWindow.PopWindowCallBack popWindowCallBack) {
        priceModePopWindow = new PbMoreKLinePopWindow(mActivity, parentView, false);
        priceModePopWindow.setContent(priceModeAdapter);
        priceModePopWindow.setPopWindowCallback(popWindowCallBack);
    }
    @Override
    public void initData() {
        super.initData();

        // Setting the text fires the watchers, so the loaded values are written straight back to
        // the same keys.
        orderCountInput.setText(String.valueOf(loadDefaultOrderCount()));
        // Moves the cursor to the end of the number, so typing appends to it.
        orderCountInput.setSelection(orderCountInput.getText().toString().length());
        orderCountAddNumInput.setText(String.valueOf(loadDefaultOrderCountAddNum()));
        orderCountAddNumInput.setSelection(orderCountAddNumInput.getText().toString().length());

        orderPriceMode = loadDefaultOrderMode();
        // loadDefaultOrderMode returns only 0..3, so this index stays within OrderPriceModeNames.
        orderPriceModeView.setText(OrderPriceModeNames[orderPriceMode]);

        priceModeAdapter = new PbKLinePopWindowAdapter(mActivity, OrderPriceModeNames);
    }

    @Override
    public View initView() {
        // Inflated with no parent, so no layout params from a container are applied to the root.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_trade_zq_setting_fragment, null);
        bindListeners();
        // Passes the whole inflated tree to PbViewTools for theming before it is returned.
        PbViewTools.traversalViewTheme((ViewGroup) rootView);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_my_default_order_price_set) {
            // The label itself serves as the anchor view for the popup.
            showPriceModePopup(orderPriceModeView, priceModeCallback);
        }
    }

}
