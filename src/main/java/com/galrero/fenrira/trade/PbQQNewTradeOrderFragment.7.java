package com.galrero.fenrira.trade;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.design.widget.TabLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertOrderDialog;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbQQAlertDialog;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOptionTradeDataStusBar;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOptionTradeViewPager;
import com.galrero.fenrira.trade.optionandstockpages.options.interfaces.PbOptionFragmentBridgeInter;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQQNewTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener, ReferenceHandlerInterface, PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge {
    // 当前快捷合约公共信息
    public View mView;
    private String contractCode;

    private TextView mTitleLabel;
    private TextView mChangeLabel;
    private TextView availableFundLabel, frozenLabel;
    private TextView actionLabel, hintLabel, buyCountView;

    private PbAutoScaleTextView bidPriceText, askPriceText2;
    private char bdCodeFlag;

    private TextView[] dataViews;
    private PbAlertOrderDialog alertOrderDialog; //新版下单确定对话框
    private PbQQAlertDialog alertDialog;
    private PbQQCodePriceKeyBoard priceKeyBoard;

    private TabLayout mTabLayout;
    private PbOptionTradeViewPager tradeViewPager;

    private PbStockRecord stockRecord = null;

    private View mDividerView;

    private Timer refreshTimer = null;

    private PbOptionTradeDataStusBar dataStatusBar;

    private boolean autoPrice = true;
    private EditText priceEdit, volumeEdit;

    private int priceModeIndex = -1;
    private boolean adjustPriceEnabled = false;

    private int[] buttonMapping = null;
    private boolean autoRefreshEnabled = true;

    /**
     * A static accessor that reads another fragment's auto-refresh flag. It throws if the fragment
     * is null.
     */
    public static boolean isAutoRefreshEnabled(PbQQNewTradeOrderFragment fragment) {
        return fragment.autoRefreshEnabled;
    }

    /**
     * Returns the fragment's trade pager, which is null until it has been assigned.
     */
    public static PbOptionTradeViewPager getViewPager(PbQQNewTradeOrderFragment fragment) {
        return fragment.tradeViewPager;
    }

    public class TradeTextWatcher implements android.text.TextWatcher {
        private EditText mEditable;
        private TextView mTextView;

        public TradeTextWatcher(EditText editText, TextView view) {
            mEditable = editText;
            mTextView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            int cursor = mEditable.getText().length();
            mEditable.setSelection(cursor);
            // Clears the paired label when the field becomes empty. Both watchers here are created
            // with a null label, so only the cursor move takes effect.
            if (cursor == 0) {
                if (mTextView != null) {
                    mTextView.setText("");
                }
            }
        }
    }

    private void initCodeKeyBoard() {
        EditText editText = this.priceEdit;
        TradeTextWatcher priceWatcher = new TradeTextWatcher(editText, null);
        // Each call adds another watcher to the edit field, because listeners are not replaced.
        editText.addTextChangedListener(priceWatcher);

        // Price adjustment is on for any stored value other than "0", and the setting defaults to
        // off when it has never been saved.
        this.adjustPriceEnabled = !TextUtils.equals("0",
                PbPreferenceEngine.getInstance().getString("MySettingConfig", "QQ_ADJUST_PRICE", "0"));

        // The keyboard is created only once and reused on later calls. setChaoYi below is applied
        // on every call.
        if (this.priceKeyBoard == null) {
            this.priceKeyBoard = new PbQQCodePriceKeyBoard(mActivity, false,
                    this.keyBoardClickListener, this.priceEdit);
            // Market-price selections from the keyboard are passed to setPriceAndMode.
            this.priceKeyBoard.setSJEnable(true, (i, s) -> setPriceAndMode(i, s));
        }
        this.priceKeyBoard.setChaoYi(false);
        priceEdit.setOnTouchListener((v, event) -> onPriceKeyBoardTouch(v, event));

        EditText volumeEdit2 = this.volumeEdit;
        volumeEdit2.addTextChangedListener(new TradeTextWatcher(volumeEdit2, null));
        this.volumeEdit.setOnTouchListener((v, event) -> onCountKeyBoardTouch(v, event));
    }

    private void initViewColors() {
        // QQ交易主体背景
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.qq_jy_frame, "c_6_4");
        // right_next相关
        mView.findViewById(R.id.qq_jy_option_choose).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(
                "c_6_4", "c_6_3", 6));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_jy_option_choose, "c_1_15");
        mView.findViewById(R.id.left_back_relativelayout).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(
                "c_6_4", "c_1_7"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.front_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.front_option_price, "c_1_7");
        mView.findViewById(R.id.right_next_relativelayout).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(
                "c_6_4", "c_1_7"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.behind_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.behind_option_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_jy_tv_sellpricetext, "c_1_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_jy_tv_sellprice, "c_1_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.front_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.front_option_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.behind_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.behind_option_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_jy_tv_buypricetext, "c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_jy_tv_buyprice, "c_1_2");

        // 锁定价格
        mView.findViewById(R.id.pb_jy_qq_price_type).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(
                3.0F, "c_30_1", "c_30_1"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_qq_price_type, "c_1_5");
        mTitleLabel.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3.0F, "c_30_2", "c_30_2"));
        mTitleLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        // 个股界面or期权交易界面 交易下单的边框颜色相关
        mView.findViewById(R.id.ll_qq_price_operate_scope).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(
                3.0F, "c_6_4", "c_4_13"));
        mView.findViewById(R.id.ll_qq_amount_operate_scope).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(
                3.0F, "c_6_4", "c_4_13"));
        // 加减的descr
        mView.findViewById(R.id.qq_reduceprice).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(
                3.0F, "c_4_13", "c_4_13"));
        mView.findViewById(R.id.qq_addprice).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(
                3.0F, "c_4_13", "c_4_13"));
        mView.findViewById(R.id.qq_reduceamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(
                3.0F, "c_4_13", "c_4_13"));
        mView.findViewById(R.id.qq_addamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(
                3.0F, "c_4_13", "c_4_13"));
        // 颜色相关
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqdownmin, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqupmin, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqupmin2, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqdownmin2, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_qq_price, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_qq_amount, "c_1_6");
        // 买入最大可开数 买入最大开数量 卖出最大可平手 卖出最大可平数量
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_buy, "c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_buy_amount, "c_1_2");
        // 买平
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_buyping, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_buyping_amount, "c_1_6");
        // 卖出
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_sell, "c_1_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_sell_amount, "c_1_3");
        // 卖平
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_sellping, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_sellping_amount, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_bd_check, "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_1, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_tx_1, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_2, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_tx_2, "c_1_5");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_3, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_tx_3, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_4, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_tx_4, "c_1_5");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_buy_2open, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_buy_2open, "c_1_5");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_sell_2ping, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_sell_2ping, "c_1_5");


        mView.findViewById(R.id.rl_qq_beidui_border).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(
                "c_6_4", "c_4_13"));
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.ll_qq_money, "c_25_31");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_qq_kyzj, "c_21_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_qq_kyzj_amount, "c_21_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_qq_fxd, "c_21_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_qq_fxd_amount, "c_21_7");
        // 最新价文本 卖一卖二买一买二
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_jy_tv_last_new_price_text, "c_1_6");
        // This and the next line run after the earlier c_1_3 and c_1_2 colors for the same labels,
        // so c_1_6 is the color that stays.
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_jy_tv_sellpricetext, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_jy_tv_buypricetext, "c_1_6");

        // 初始化 设置 tab 区域 字体 背景 标识
        if (null != mTabLayout) {
            int selectColor = PbThemeManager.getInstance().getColorById("c_1_1");
            mTabLayout.setSelectedTabIndicatorColor(selectColor); // 设置 标识
            mTabLayout.setTabTextColors(PbThemeManager.getInstance().getColorById("c_1_6"), PbThemeManager.getInstance().getColorById("c_1_1")); // 设置 字体
            mTabLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1")); // 设置 背景
        }
        if (dataStatusBar != null) {
            dataStatusBar.resetTextColor();
        }
        if (tradeViewPager != null) {
            tradeViewPager.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        }

        // 交易状态
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_qq_trade_status, "c_1_19");
    }


    // 判断当前界面的合约(contractCode)是否与持仓中的某个合约一致
    private boolean isCurrentRecord() {
        if (stockRecord != null && !TextUtils.isEmpty(contractCode)) {
            JSONArray holdData = (JSONArray) getHoldStockOriginal().get("data");
            if (holdData == null) {
                return false;
            }
            for (int i = 0; i < holdData.size(); i++) {
                JSONObject contract = (JSONObject) holdData.get(i);
                if (!TextUtils.equals(contract.getAsString("135"), "0")) {
                    String marketID = contract.getAsString("54");
                    String markCode = contract.getAsString("63");
                    StringBuffer f_markCode = new StringBuffer();
                    short hqMarketID = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketID, markCode, f_markCode, null);
                    String marketCode = f_markCode.toString();
                    // Falls back to the raw trade code when the conversion yields market 0 or an
                    // empty code, so positions that cannot be converted can still match.
                    if (hqMarketID == 0 || marketCode.isEmpty()) {
                        marketCode = markCode;
                    }

                    String pbOption = contract.getAsString("112");
                    String pbOptionExt = contract.getAsString("125");
                    String fm_pbOption = pbOption == null ? "" : pbOption;
                    String fm_pbOptionExt = pbOptionExt == null ? "" : pbOptionExt;
                    if (TextUtils.equals(contractCode, marketCode.concat(fm_pbOption).concat(fm_pbOptionExt))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // 切换按钮的背景
    private StateListDrawable createButtonDrawable() {
        StateListDrawable sld = new StateListDrawable();

        ShapeDrawable shape;
        // 根据持仓方向数决定按钮文字
        if (this.autoPrice && 2 <= countPositionDirections()) {
            if (countPositionDirections() == 2) {
                this.actionLabel.setText("双向可平");
            } else if (countPositionDirections() == 3) {
                this.actionLabel.setText("平仓");
            }
            shape = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_21_6", "c_21_6");
        } else {
            if (this.bdCodeFlag == '1') {
                shape = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_29_4", "c_29_4");
                this.actionLabel.setText("卖平");
            } else if (this.bdCodeFlag == '0') {
                shape = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_29_5", "c_29_5");
                this.actionLabel.setText("买平");
            } else {
                shape = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_21_6", "c_21_6");
                this.actionLabel.setText("平仓");
            }

        }

        ShapeDrawable disable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_4_18", "c_4_18");


        // The enabled state is added first because StateListDrawable uses the first state that
        // matches. The negated attribute then covers the disabled button.
        sld.addState(new int[]{android.R.attr.state_enabled}, shape);
        sld.addState(new int[]{-android.R.attr.state_enabled}, disable);
        return sld;
    }

    /**
     * When true, each view shows the value cached in its tag, or "--" if there is none. When
     * false, every view is masked with "****" and the tags are left alone, so showing again
     * restores the values.
     */
    private void setDataVisible(boolean b) {
        if (b) {
            for (TextView textView : this.dataViews) {
                Object tag = textView.getTag();
                if (tag != null) {
                    textView.setText(String.valueOf(tag));
                } else {
                    textView.setText("--");
                }
            }
        } else {
            for (TextView textView : this.dataViews) {
                textView.setText("****");
            }
        }
    }

    /**
     * Returns the held contract's field "136" formatted with the quote record's PriceDecimal, but
     * only when that position's field "112" parses to zero. Returns "" when there is no stock
     * record, no "data" array, or no matching position with a zero "112".
     */
    private String getFormattedPrice() {
        String formattedPrice = "";

        if (this.stockRecord == null) {
            return formattedPrice;
        }

        JSONArray holdData = (JSONArray) getHoldStockOriginal().get("data");
        if (holdData == null) {
            return formattedPrice;
        }

        for (int i = 0; i < holdData.size(); i++) {
            JSONObject contract = (JSONObject) holdData.get(i);


            String marketID = contract.getAsString("54");
            String markCode = contract.getAsString("63");
            StringBuffer f_markCode = new StringBuffer();
            short hqMarketID = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketID, markCode, f_markCode, null);
            String marketCode = f_markCode.toString();

            PbHQRecord hqRecord = this.stockRecord.HQRecord;
            // Positions are matched on market ID and contract code together, ignoring case. Unlike
            // isCurrentRecord, there is no fallback to the raw trade code when the conversion
            // returns an empty code.
            if (hqRecord == null || hqRecord.MarketID != hqMarketID || !hqRecord.ContractID.equalsIgnoreCase(marketCode)) {
                continue;
            }

            String openPriceStr = contract.getAsString("112");
            String contractMultiple = contract.getAsString("125");
            float openPrice = PbSTD.StringToValue(openPriceStr);
            float multiple = PbSTD.StringToValue(contractMultiple);

            // The first matching position whose "112" is zero ends the loop. Matching positions
            // with a non-zero "112" are skipped and the search continues.
            if (openPrice == 0.f) {
                PbStockRecord record = new PbStockRecord();
                int hqMartket = PbTradeData.GetHQMarketFromTradeMarket(marketID, markCode);
                PbHQDataManager.getInstance().getHQData(record, (short) hqMartket, markCode, 0);
                formattedPrice = contract.getAsString("136");
                // A PriceDecimal of 0 leaves the raw "136" string as it is. A value of 3 builds
                // the format "%.3f", so "1.5" becomes "1.500".
                if (record.PriceDecimal != 0) {
                    // The doubled percent sign escapes to a literal '%', so this first pass builds
                    // the format string itself, such as "%.2f".
                    String strFormat = String.format("%%.%df", record.PriceDecimal);
                    formattedPrice = String.format(strFormat, PbSTD.StringToValue(formattedPrice));
                }
                break;
            }
        }

        return formattedPrice;
    }

    private void refreshOrderPanel() {
        updateOrderPriceBtn();
        // The price button is updated at once, while the other refresh steps wait 100 ms before
        // running.
        delayRefresh(100L);
        updateMoneyInfo();
    }
}
