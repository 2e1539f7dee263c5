/*
 * Shows a quick-trade panel for an option. It inflates a fixed layout, keeps references to its
 * labels, edit boxes and three order buttons (buy-open, sell-open, close), and fills them from a
 * quote record, the current trading data and a saved price-adjust setting. updateOrderPriceBtn
 * works out the three button prices from the price mode, and restyles the close button from the
 * closable counts. setOpenAmount and setPingNum write the available-quantity labels, and
 * updateMoneyView writes the available funds. Theme backgrounds are set in the constructor and
 * again on theme change by refreshViewColors, which resets the close button to its neutral,
 * enabled look until updateOrderPriceBtn runs with refreshKePingBack true.
 */
package com.galrero.fenrira.stockdetail.option.quicktrade;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.sdk.option.PbTradeAccount;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.tools.PbHQDefine;

import java.math.BigDecimal;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbOptionQuickTradeView extends FrameLayout implements PbOnThemeChangedListener {
    private View rootView;
    private TextView loginOutHint;
    private TextView moneyText;
    private LinearLayout amountLayout;
    private TextView availableBuyOpenText;
    private TextView availableSellOpenText;
    private TextView buyPingText;
    private TextView sellPingText;
    private EditText amountEdit;
    private EditText priceEdit;
    private TextView btnBuyOpen;
    private TextView btnClose;
    private TextView btnSellOpen;
    private View layoutBuyOpen;
    private View layoutMain;
    private View layoutSellOpen;
    private View layoutClose;
    private TextView closeText;
    private View goTrade;
    private View layoutPosition0;
    private View layoutPosition1;
    /**
     * Price modes compared against wtPricePriceMode in updateOrderPriceBtn; any other value falls
     * to the branch that uses the price edit box's own content.
     */
    public static final int PRICE_MODE_DSJ = 0;
    public static final int PRICE_MODE_ZXJ = 1;
    public static final int PRICE_MODE_GDJ = 2;
    /**
     * Side selector passed as the first argument to PbOptionQuickTradeUtils.getPriceEditContent in
     * updateOrderPriceBtn, in the same slot where setOpenAmount passes the literals '0' and '1'.
     */
    private char priceType;

    public PbOptionQuickTradeView(@NonNull Context context) {
        this(context, null);
    }

    public PbOptionQuickTradeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbOptionQuickTradeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated with no parent and then added, so the XML root's layout params
        // are dropped and FrameLayout's default params apply to it.
        rootView = View.inflate(context, R.layout.pb_hq_detail_quick_trade, null);
        addView(rootView);
        loginOutHint = (TextView) rootView.findViewById(R.id.tv_hint);
        moneyText = (TextView) rootView.findViewById(R.id.pb_hq_quick_trade_zj);
        amountLayout = (LinearLayout) rootView.findViewById(R.id.pb_option_quick_trade_amount_ll);
        availableBuyOpenText = (TextView) rootView.findViewById(R.id.pb_hq_quick_trade__buy);
        availableSellOpenText = (TextView) rootView.findViewById(R.id.pb_hq_quick_trade_sell);
        buyPingText = (TextView) rootView.findViewById(R.id.pb_option_quick_trade_amount_buy_ping);
        sellPingText = (TextView) rootView.findViewById(R.id.pb_option_quick_trade_amount_sell_ping);
        amountEdit = (EditText) rootView.findViewById(R.id.pb_hq_quick_trade_num);
        priceEdit = (EditText) rootView.findViewById(R.id.pb_hq_quick_trade_price);
        btnBuyOpen = (TextView) rootView.findViewById(R.id.tv_order_buy_3open);
        btnSellOpen = (TextView) rootView.findViewById(R.id.tv_order_sell_3open);
        btnClose = (TextView) rootView.findViewById(R.id.tv_order_3ping);
        layoutBuyOpen = rootView.findViewById(R.id.order_buy_3open);
        layoutMain = rootView.findViewById(R.id.ll);
        layoutSellOpen = rootView.findViewById(R.id.order_sell_3open);
        layoutClose = rootView.findViewById(R.id.order_3ping);
        closeText = (TextView) rootView.findViewById(R.id.tv_3ping);
        goTrade = rootView.findViewById(R.id.pb_trade_cc);
        layoutPosition0 = rootView.findViewById(R.id.ll0);
        layoutPosition1 = rootView.findViewById(R.id.ll1);
        // Must come after every findViewById above, because it sets backgrounds on priceEdit,
        // layoutMain and the three order layouts, and writes closeText.
        refreshViewColors();
    }

    /**
     * Besides building the drawable, this sets the close label as a side effect: both flags
     * nonzero gives the two-way label, only sellPing gives sell-close, only buyPing gives
     * buy-close, and neither gives the plain close label. The enabled state is added before the
     * disabled one, and the first matching state wins.
     */
    private StateListDrawable createCloseButtonBackground(int buyPing, int sellPing) {
        StateListDrawable backGround = new StateListDrawable();
        ShapeDrawable defaultBg;
        if (buyPing != 0 && sellPing != 0) {
            defaultBg = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_21_6", "c_21_6");
            closeText.setText("双向可平");
        } else if (sellPing != 0) {
            defaultBg = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_29_4", "c_29_4");
            closeText.setText("卖平");
        } else if (buyPing != 0) {
            defaultBg = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_29_5", "c_29_5");
            closeText.setText("买平");
        } else {
            defaultBg = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_21_6", "c_21_6");
            closeText.setText("平仓");
        }
        ShapeDrawable disableBg = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_4_18", "c_4_18");
        backGround.addState(new int[]{android.R.attr.state_enabled}, defaultBg);
        backGround.addState(new int[]{-android.R.attr.state_enabled}, disableBg);
        return backGround;
    }

    /**
     * A count counts as zero whenever PbSTD.StringToInt yields 0 for its text. A null argument
     * throws on toString().
     */
    private boolean isZeroText(CharSequence amout) {
        int num = PbSTD.StringToInt(amout.toString());
        if (num == 0) {
            return true;
        }
        return false;
    }

    private void showAvailableMoney(String[] value) {
        // The value is rounded to two places, half up, and written back into the shared array, so
        // "1234.565" becomes "1234.57". Text that BigDecimal cannot parse throws
        // NumberFormatException.
        value[0] = new BigDecimal(value[0]).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        moneyText.setText("可用:" + value[0]);
    }

    /**
     * Empty content hides the view, but non-empty content does not make it visible again. A view
     * hidden once stays GONE even after later text is set.
     */
    private void setTextOrHide(TextView textView, CharSequence content) {
        if (TextUtils.isEmpty(content)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(content);
        }
    }

    // 3键下单三个按钮的颜色
    private StateListDrawable get3KeyBuyOpenBackgroundSelector() {
        StateListDrawable buyOpen = new StateListDrawable();
        ShapeDrawable defaultBg = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_1", "c_6_1");
        ShapeDrawable disableBg = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_1_9", "c_1_9");
        buyOpen.addState(new int[]{android.R.attr.state_enabled}, defaultBg);
        buyOpen.addState(new int[]{-android.R.attr.state_enabled}, disableBg);
        return buyOpen;
    }

    private StateListDrawable get3KeySellOpenBackgroundSelector() {
        StateListDrawable sellOpen = new StateListDrawable();
        ShapeDrawable defaultBg = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_2", "c_6_2");
        ShapeDrawable disableBg = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_1_9", "c_1_9");
        sellOpen.addState(new int[]{android.R.attr.state_enabled}, defaultBg);
        sellOpen.addState(new int[]{-android.R.attr.state_enabled}, disableBg);
        return sellOpen;
    }

    /**
     * The getters below expose the inflated child views as they are; this class attaches no click
     * or text listeners to them itself.
     */
    public EditText getAmountEditView() {
        return amountEdit;
    }

    public TextView getBtnBuyOpen() {
        return btnBuyOpen;
    }

    public TextView getBtnClose() {
        return btnClose;
    }

    public TextView getBtnSellOpen() {
        return btnSellOpen;
    }

    public View getGoTrade() {
        return goTrade;
    }

    public View getLL() {
        return layoutMain;
    }

    public View getLL_buyOpen() {
        return layoutBuyOpen;
    }

    public View getLL_close() {
        return layoutClose;
    }

    public View getLL_sellOpen() {
        return layoutSellOpen;
    }

    public LinearLayout getLl_amount() {
        return amountLayout;
    }

    public TextView getLoginOutHint() {
        return loginOutHint;
    }

    public EditText getPriceEditView() {
        return priceEdit;
    }

    public TextView getZj() {
        return moneyText;
    }

    @Override
    public void onThemeChanged() {
        // refreshViewColors runs after the traversal, so its backgrounds are the ones left in
        // place. It also resets the close button, so a later updateOrderPriceBtn call with
        // refreshKePingBack true is needed to restore its state.
        PbViewTools.traversalViewTheme(this);
        refreshViewColors();
    }

    public void refreshViewColors() {
        priceEdit.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_31_7", "c_31_8"));
        layoutMain.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_31_7", "c_31_8"));
        layoutBuyOpen.setBackground(get3KeyBuyOpenBackgroundSelector());
        layoutSellOpen.setBackground(get3KeySellOpenBackgroundSelector());
        // Re-enables the close layout and shows its neutral background and label, as
        // createCloseButtonBackground(0, 0) takes its final else branch.
        layoutClose.setEnabled(true);
        layoutClose.setBackground(createCloseButtonBackground(0, 0));
    }

    /**
     * canOpenNums must hold at least three values; only indices 0 (buy-open) and 2 (sell-open) are
     * read, and index 1 is ignored. A null record zeroes both labels without reading canOpenNums.
     */
    public void setOpenAmount(PbStockRecord record, boolean chaoyi, int priceMode, float minStep, CharSequence defPrice,int... canOpenNums) {
        if (record == null) {
            availableBuyOpenText.setText("可买开:0");
            availableSellOpenText.setText("可卖开:0");
            return;
        }
        // Per-side prices from getPriceEditContent, with '0' for the buy side and '1' for the sell
        // side. They are only checked here for "--" or "0".
        String buy = PbOptionQuickTradeUtils.getPriceEditContent('0', record, chaoyi, priceMode, minStep, defPrice);
        String sell = PbOptionQuickTradeUtils.getPriceEditContent('1', record, chaoyi, priceMode, minStep, defPrice);
        // A negative count leaves the label as it was. A price of "--" or "0" forces 0 whatever
        // the count is. For example, {10, x, -1} with a buy price of "3.5" shows 10 buy-open and
        // leaves the sell-open text unchanged.
        if (canOpenNums[0] >= 0) {
            String openNum = String.valueOf(canOpenNums[0]);
            if (buy.equalsIgnoreCase("--") || buy.equalsIgnoreCase("0")) {
                availableBuyOpenText.setText("可买开:0");
            } else {
                availableBuyOpenText.setText("可买开:" + openNum);
            }
        }
        if (canOpenNums[2] >= 0) {
            String openNum = String.valueOf(canOpenNums[2]);
            if (sell.equalsIgnoreCase("--") || sell.equalsIgnoreCase("0")) {
                availableSellOpenText.setText("可卖开:0");
            } else {
                availableSellOpenText.setText("可卖开:" + openNum);
            }
        }
    }

    /**
     * Needs at least three numbers: indices 0 and 1 make up the buy-close label, and index 2 is
     * the sell-close label. For example, ("0", "5", "3") gives "可买平:0/5" and "可卖平:3", and ("4",
     * "0", "0") gives "可买平:4" and "可卖平:0". Both labels are always non-empty, so setTextOrHide
     * never hides them here.
     */
    public void setPingNum(CharSequence... numbers) {
        String buy;
        if (isZeroText(numbers[0]) && isZeroText(numbers[1])) {
            buy = "可买平:0";
        } else if ((isZeroText(numbers[0]) && !isZeroText(numbers[1]))) {
            buy = "可买平:0" + "/" + numbers[1].toString();
        } else if (!(isZeroText(numbers[0])) && (isZeroText(numbers[1]))) {
            buy = "可买平:" + numbers[0].toString();
        } else {
            buy = "可买平:" + numbers[0].toString() + "/" + numbers[1].toString();
        }
        setTextOrHide(buyPingText, buy);
        String sell;
        if (!isZeroText(numbers[2])) {
            sell = "可卖平:" + numbers[2].toString();
        } else {
            sell = "可卖平:0";
        }
        setTextOrHide(sellPingText, sell);
    }

    public void updateMoneyView() {
        // When offline, the text is reset to "--". When online, each missing link in the data
        // chain returns early and leaves the previous text shown.
        if (!PbTradeAccount.isAccountOnline()) {
            moneyText.setText("--");
        } else {
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (tradeData == null) {
                return;
            }

            HashMap money = tradeData.GetMoney();
            if (money == null) {
                return;
            }
            JSONArray jsonArray = (JSONArray) money.get("data");
            if (jsonArray == null || jsonArray.size() == 0) {
                return;
            }
            JSONObject jsonObject = (JSONObject) jsonArray.get(0);
            if (jsonObject == null) {
                return;
            }
            String[] value = new String[1];
            // Available funds are read from key "111" of the first entry in the "data" array of
            // GetMoney().
            value[0] = jsonObject.getAsString("111");
            if (!TextUtils.isEmpty(value[0])) {
                // The text is not set directly. Task id 3333 with 400 is handed to
                // PbFrequencyControlUtils, and the lambda formats and shows value[0] when it runs.
                PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(3333, () -> showAvailableMoney(value), 400));
            }
        }
    }

    /**
     * refreshKePingBack chooses whether the close button's enabled state and background are
     * rebuilt, or whether only the button texts change.
     */
    public void updateOrderPriceBtn(PbStockRecord mCurrentRecord, int wtPricePriceMode, boolean isChaoYiUse, float mMinPriceStep, boolean refreshKePingBack) {
        if (mCurrentRecord == null) {
            btnBuyOpen.setText("--");
            btnSellOpen.setText("--");
            btnClose.setText("--");
            return;
        }
        // priceText is only used by the final else branch, for a price mode other than 0, 1 or 2.
        String priceText = PbOptionQuickTradeUtils.getPriceEditContent(priceType, mCurrentRecord, isChaoYiUse, wtPricePriceMode, mMinPriceStep, priceEdit.getText()
        );
        String buy;
        String sell;
        //0 买平  1 卖平 2 平 双平
        int showPCIndex;
        // 平仓按钮背景：是否可买平、是否可卖平
        int buyPing = 0;
        int sellPing = 0;

        int[] keyPingNum = PbOptionQuickTradeUtils.getKePingNum(mCurrentRecord);
        // A nonzero index 0 marks sell-close as possible, and a nonzero index 1 or 2 marks
        // buy-close. Both give showPCIndex 2 with both flags set, and neither (or a null array)
        // gives 2 with no flags. For example, {2, 0, 0} gives showPCIndex 1 and sellPing 1, and
        // {0, 0, 3} gives 0 and buyPing 1.
        if (keyPingNum != null && (keyPingNum[0] != 0 || keyPingNum[1] != 0 || keyPingNum[2] != 0)) {
            if (keyPingNum[0] != 0 && (keyPingNum[1] != 0 || keyPingNum[2] != 0)) {
                showPCIndex = 2;
                buyPing = 1;
                sellPing = 1;
            } else if (keyPingNum[0] != 0 && keyPingNum[1] == 0 && keyPingNum[2] == 0) {
                showPCIndex = 1;
                sellPing = 1;
            } else if (keyPingNum[0] == 0 && (keyPingNum[1] != 0 || keyPingNum[2] != 0)) {
                showPCIndex = 0;
                buyPing = 1;
            } else {
                showPCIndex = 2;
            }
        } else {
            showPCIndex = 2;
        }
        if (refreshKePingBack) {
            // The close layout is disabled only when neither direction can be closed, which also
            // picks the disabled shape from the state list.
            boolean enableForClose = buyPing != 0 || sellPing != 0;
            layoutClose.setEnabled(enableForClose);
            layoutClose.setBackground(createCloseButtonBackground(buyPing, sellPing));
        }

        // The saved adjustment is a count of minimum price steps, with "0" by default. For
        // example, "2" with a step of 0.01 shifts each price by 0.02 in whichever direction
        // getPriceByStep's flag selects.
        String adjustNumber = PbPreferenceEngine.getInstance().getString("MySettingConfig", "QQ_ADJUST_PRICE", "0");
        if (wtPricePriceMode == PRICE_MODE_DSJ) {
            buy = PbViewTools.getStringByFieldID(mCurrentRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
            sell = PbViewTools.getStringByFieldID(mCurrentRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
            if (isChaoYiUse) {
                //根据价格步长，超一个价格取反，所以卖价超一个价格取反
                String result1 = PbViewTools.getPriceByStep(sell, PbSTD.StringToInt(adjustNumber) * mMinPriceStep, true, mCurrentRecord.PriceDecimal);
                String result2 = PbViewTools.getPriceByStep(buy, PbSTD.StringToInt(adjustNumber) * mMinPriceStep, false, mCurrentRecord.PriceDecimal);
                result2 = PbViewTools.getProPriceResult(result2, mMinPriceStep + "", mCurrentRecord.PriceDecimal);
                result1 = PbViewTools.getProPriceResult(result1, mMinPriceStep + "", mCurrentRecord.PriceDecimal);
                buy = result2;
                sell = result1;
            }
            // In this mode the buy-open button shows the ask-side price and the sell-open button
            // shows the bid-side price. Buy-close shows the ask price and sell-close shows the bid
            // price.
            btnBuyOpen.setText(sell);
            btnSellOpen.setText(buy);
            if (keyPingNum != null) {
                // The close button is only set when keyPingNum is non-null. Otherwise its previous
                // text stays, while the other modes fall through to "--".
                if (showPCIndex == 2) {
                    btnClose.setText("--");
                } else if (showPCIndex == 0) {
                    btnClose.setText(sell);
                } else if (showPCIndex == 1) {
                    btnClose.setText(buy);
                }
            }
        } else if (wtPricePriceMode == 1) {
            buy = PbViewTools.getStringByFieldID(mCurrentRecord, PbHQDefine.FIELD_HQ_NOW);
            sell = PbViewTools.getStringByFieldID(mCurrentRecord, PbHQDefine.FIELD_HQ_NOW);
            if (isChaoYiUse) {
                String result1 = PbViewTools.getPriceByStep(sell, PbSTD.StringToInt(adjustNumber) * mMinPriceStep, false, mCurrentRecord.PriceDecimal);
                String result2 = PbViewTools.getPriceByStep(buy, PbSTD.StringToInt(adjustNumber) * mMinPriceStep, true, mCurrentRecord.PriceDecimal);
                result2 = PbViewTools.getProPriceResult(result2, mMinPriceStep + "", mCurrentRecord.PriceDecimal);
                result1 = PbViewTools.getProPriceResult(result1, mMinPriceStep + "", mCurrentRecord.PriceDecimal);
                buy = result2;
                sell = result1;
            }
            btnBuyOpen.setText(buy);
            btnSellOpen.setText(sell);

            if (showPCIndex == 2) {
                btnClose.setText("--");
            } else if (showPCIndex == 0) {
                btnClose.setText(buy);
            } else if (showPCIndex == 1) {
                btnClose.setText(sell);
            }
        } else if (wtPricePriceMode == PRICE_MODE_GDJ) {
            buy = PbViewTools.getStringByFieldID(mCurrentRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
            sell = PbViewTools.getStringByFieldID(mCurrentRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
            if (isChaoYiUse) {
                String result1 = PbViewTools.getPriceByStep(sell, PbSTD.StringToInt(adjustNumber) * mMinPriceStep, false, mCurrentRecord.PriceDecimal);
                String result2 = PbViewTools.getPriceByStep(buy, PbSTD.StringToInt(adjustNumber) * mMinPriceStep, true, mCurrentRecord.PriceDecimal);
                result2 = PbViewTools.getProPriceResult(result2, mMinPriceStep + "", mCurrentRecord.PriceDecimal);
                result1 = PbViewTools.getProPriceResult(result1, mMinPriceStep + "", mCurrentRecord.PriceDecimal);
                buy = result2;
                sell = result1;
            }

            btnBuyOpen.setText(buy);
            btnSellOpen.setText(sell);
            if (showPCIndex == 2) {
                btnClose.setText("--");
            } else if (showPCIndex == 0) {
                btnClose.setText(buy);
            } else if (showPCIndex == 1) {
                btnClose.setText(sell);
            }
        } else {
            // Every button shows the same price from the edit box content, with "--" when it is
            // empty. The close button shows "--" only when showPCIndex is 2.
            priceText = priceText.isEmpty() ? "--" : priceText;
            btnBuyOpen.setText(priceText);
            btnSellOpen.setText(priceText);
            if (showPCIndex == 2) {
                btnClose.setText("--");
            } else {
                btnClose.setText(priceText);
            }
        }
    }
}
