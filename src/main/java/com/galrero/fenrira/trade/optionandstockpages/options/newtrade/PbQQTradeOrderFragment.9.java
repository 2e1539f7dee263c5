/*
 * A fragment for placing option orders. It holds the current option contract, the price and amount
 * inputs, and the enabled state of the order buttons. Switching contracts changes the one held in
 * PbGlobalData. The contract comes either from the stock-option entries of the self-selected list
 * or from the neighbours in codeInfoList, tracked by mPendingCount. After a switch it resets the
 * per-contract fields, refreshes the views and asks for quote push data again. Other methods apply
 * theme colours and button backgrounds. updateDealedPriceDisplay reads the matching row of the
 * dealt-order list from the current trade data.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade;
import android.support.design.widget.TabLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbQQJYDetailAlertDialog;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.trade.ProfitCheckManager;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOptionTradeDataStusBar;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOptionTradeViewPager;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.interfaces.PbOptionFragmentBridgeInter;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Besides being a fragment, it is the click, touch, theme-change, auto-refresh, profit-check and
 * bridge callback target, so its public fields are the state shared by all of those callbacks.
 */
public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener, ReferenceHandlerInterface, PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge
{
    /**
     * switchAdjacentOption sets this to 'V' whenever the contract changes.
     */
    public char closeMode;

    public TextView buyDealedPriceView;
    public TextView amountTextPrimary;
    public TextView buyPriceView;
    public TextView amountTextSecondary;

    public View pricePanelView;

    public PbOptionTradeDataStusBar statusBar;

    private TabLayout tabLayout;
    public PbQQJYDetailAlertDialog detailDialog;

    public PbQQCodePriceKeyBoard priceKeyBoard;

    public LinearLayout moneyLayout;

    /**
     * 价格输入框
     */
    public EditText priceEdit;
    /**
     * 数量输入框
     */
    public EditText amountEdit;

    public View mSwitchButton;
    public String contractKey;

    public ImageView buyArrowView;

    public TextView mTimeText;

    public char tradeFlag;
    /**
     * Reset to 0 on every call to updateDealedPriceDisplay, then set from field "280" of the
     * matching dealt-list row.
     */
    public float dealedTotalValue;
    public int accountIndex;

    public View actionView;
    public PbOptionTradeViewPager tradeViewPager;
    public View bestPriceButton;
    public View counterPriceButton;
    public View firstModeOpenButton;
    public int[] requestCodes;
    public View batchView;
    public View mView;
    public View closeBtn;
    public View bdBtn;
    public View batchBtn;
    public View btnPriceEnable;

    public TextView contractNameView;

    public ArrayList<PbCodeInfo> codeInfoList;

    /**
     * switchAdjacentOption sets this back to true on each contract switch.
     */
    public boolean autoFillPrice = true;
    public boolean needsRefresh = true;
    public PbCodeInfo currentOptionInfo = null;
    public PbStockRecord currentStockRecord = null;
    public boolean bdMode = false;
    /**
     * updateDealedPriceDisplay resets this to 0.0001 first, then overwrites it from field "245" of
     * the matching dealt-list row.
     */
    public float priceStep = 0.0001f;
    public int amountStep = 1;
    public Timer refreshTimer2 = null;
    /**
     * Index of the current contract in codeInfoList. switchAdjacentOption only moves it within 0
     * to size-1, one step at a time.
     */
    public int mPendingCount = 0;
    public PbStockRecord frontStockRecord = null;
    public int defaultPriceCode = 106;
    public String keyboardMode = "3key";
    /**
     * Read by getOrderTxViewName, which reads its length with no null check, so it must be
     * assigned before that call.
     */
    public int[] mTabIdCache = null;
    public int maxCount = 100;
    public int requestIndex = 0;

    @Override
    public boolean isExpanded()
    {
        if(this.pricePanelView == null)
        {
            return false;
        }

        // The == compares String references, so this is true only when the tag is the same
        // instance as the "321" literal, not merely an equal string.
        return this.pricePanelView.getTag() == "321";
    }

    // 返回 mTabIdCache 中与给定 id 对应的 tv_order_tx_N 名称，未找到时取第一个
    public final String getOrderTxViewName(int nAccountIndex)
    {
        // Defaults to slot 0, so when no entry matches, or the cache is empty, the result is
        // "tv_order_tx_1".
        int nId = 0;
        for (int i = 0; i < mTabIdCache.length; i++)
        {
            if (mTabIdCache[i] == nAccountIndex)
            {
                nId = i;
                break;
            }
        }

        // Names are one-based: for mTabIdCache {5, 9, 2} and nAccountIndex 9, the first match is
        // at i = 1, so this returns "tv_order_tx_2".
        return String.format("tv_order_tx_%d", nId + 1);
    }

    public final void initKeyBoardListeners()
    {
        // The watcher keeps the caret at the end of the text. With a null companion view it has
        // nothing to clear. Each call adds another watcher, so this method is meant to run once
        // per view set.
        priceEdit.addTextChangedListener(new TradeTextWatcher(priceEdit, null));
        // The keyboard is built only once. Later calls keep the existing instance and its earlier
        // SJ callback.
        if (priceKeyBoard == null)
        {
            priceKeyBoard = new PbQQCodePriceKeyBoard(mActivity, false, keyClickListener, priceEdit);
            // The callback passes the keyboard's result code and code string straight to
            // restoreDefaults.
            priceKeyBoard.setSJEnable(true, (nRes, strCode) -> restoreDefaults(nRes, strCode));
        }

        View.OnTouchListener priceEditTouchListener = (v, event) ->
        {
            return onPriceTouch(v, event);
        };
        priceEdit.setOnTouchListener(priceEditTouchListener);
        amountEdit.addTextChangedListener(new TradeTextWatcher(amountEdit, null));
        View.OnTouchListener amountEditTouchListener = (v, event) ->
        {
            return onCountTouch(v, event);
        };
        amountEdit.setOnTouchListener(amountEditTouchListener);
    }

    /**
     * index counts only the stock-option entries of the self-selected list, not positions in the
     * full list. For [stock A, option B, option C], index 1 selects C. An index past the option
     * count does nothing.
     */
    public final void selectSelfStockOption(int index)
    {
        // 1. 获取自选股列表数据
        ArrayList<PbCodeInfo> selfStockList = PbSelfStockManager.getInstance().getSelfStockList();
        ArrayList<PbCodeInfo> stockOptionList = new ArrayList<>();

        for (int i = 0; i < selfStockList.size(); i++)
        {
            PbCodeInfo codeInfo = selfStockList.get(i);
            // 获取合约的其他属性，例如名称、前收等
            PbNameTable table = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);

            // Entries whose market has no name table are skipped, so they never count toward
            // index.
            if (table != null)
            {
                PbNameTableItem item = new PbNameTableItem();
                table.getItemData(item, codeInfo.MarketID, codeInfo.ContractID);

                // The filter tests the MarketID filled in from the name table item, not the one on
                // codeInfo.
                if(PbDataTools.isStockQiQuan(item.MarketID))
                {
                    // 2. 过滤股票期权的自选股
                    stockOptionList.add(codeInfo);
                }
            }
        }

        if(index < stockOptionList.size())
        {
            // 3. 将全局数据中的当前合约更新为自选股的合约数据
            PbCodeInfo selfStockOption = stockOptionList.get(index);
            // The contract is written to the global store and read back, so currentOptionInfo is
            // whatever the store holds after the write.
            PbGlobalData.getInstance().setCurrentOption(selfStockOption);

            currentOptionInfo = PbGlobalData.getInstance().getCurrentOption();

            // 4. 根据持仓信息更新合约当前所持仓位状态并显示数量
            JSONArray newData = (JSONArray) getHoldStockJson().get("data");
            // When the holdings JSON has no "data", the method stops here with the global contract
            // already changed. The amount, quote request, button refresh and tab selection are
            // then skipped.
            if (newData == null) {
                return;
            }

            String newAmount = getHoldQuantityForContract(newData, selfStockOption);

            // A held amount of "0" is shown as an empty amount field rather than a zero.
            if(newAmount.equalsIgnoreCase("0"))
            {
                updateTradeOrderOptionData("", false);
            }
            else
            {
                updateTradeOrderOptionData(newAmount, false);
            }

            // 5. 请求当前全局当前合约的行情
            requestHQPushData();

            // 6.改变期权合约时，刷新按钮及按钮置灰状态
            this.onCurrentOptionChanged();

            // Selects the fourth tab. getTabAt returns null when there are fewer tabs, so the
            // layout must provide at least four.
            TabLayout.Tab tab = tabLayout.getTabAt(3);
            tab.select();
        }
    }

    // previous 为 true 时切换到前一个合约，否则切换到后一个合约
    public final void switchAdjacentOption(boolean previous)
    {
        // Moves only when the step stays inside codeInfoList. With three contracts, "next" at
        // index 2 and "previous" at index 0 change nothing, and an empty list never moves.
        boolean isValid = false;
        if (previous)
        {
            if (mPendingCount > 0)
            {
                isValid = true;
                mPendingCount--;
            }

        }
        else
        {
            // With an empty list, size - 1 is -1, so this test fails and no contract is selected.
            if (mPendingCount >= 0 && mPendingCount < (codeInfoList.size() - 1))
            {
                isValid = true;
                mPendingCount++;
            }
        }

        if (isValid)
        {
            PbGlobalData.getInstance().setCurrentOption(codeInfoList.get(mPendingCount));
            // Puts the default price code back to the same value the field starts with, so the new
            // contract does not keep the previous price choice.
            defaultPriceCode = 106;
            // Every order button is enabled again for the new contract, except btnPriceEnable,
            // which is disabled.
            actionView.setEnabled(true);
            firstModeOpenButton.setEnabled(true);
            counterPriceButton.setEnabled(true);
            bestPriceButton.setEnabled(true);
            batchView.setEnabled(true);
            closeBtn.setEnabled(true);
            bdBtn.setEnabled(true);
            batchBtn.setEnabled(true);
            btnPriceEnable.setEnabled(false);
            autoFillPrice = true;

            // These per-contract fields are cleared so that values from the previous contract are
            // not applied to the new one.
            closeMode = 'V';
            contractKey = "";
            needsRefresh = true;
            bdMode = false;

            // Order matters here. Option data is loaded before the order directions are refreshed.
            // The quote view is then cleared with an empty code before the new quote request, so
            // old quotes are not left showing.
            updateOptionData(false);
            refreshOrderDirections();

            updateHQView("", true, false);
            requestHQPushData();

            //改变期权合约时，刷新按钮及按钮置灰状态
            this.onCurrentOptionChanged();
        }
    }

    public final void initViewColors()
    {
        // mView, mTimeText and moneyLayout are used without null checks, so the view must be
        // inflated and bound before this runs.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.qq_jy_frame,"c_6_4");

        mView.findViewById(R.id.qq_jy_option_choose).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4", "c_6_3", 6));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.qq_jy_option_choose,"c_1_15");

        mView.findViewById(R.id.left_back_relativelayout).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4", "c_1_7"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.front_option_name,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.front_option_price,"c_1_7");

        mView.findViewById(R.id.right_next_relativelayout).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4", "c_1_7"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.behind_option_name,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.behind_option_price,"c_1_7");

        // Some ids are coloured twice in this method and the later call wins. The sell and buy
        // price labels set here end up "c_1_6" because of the calls near the end.
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_jy_tv_sellpricetext, "c_1_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_jy_tv_sellprice, "c_1_3");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.front_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.front_option_price, "c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.behind_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.behind_option_price, "c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_jy_tv_buypricetext, "c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_jy_tv_buyprice, "c_1_2");

        mView.findViewById(R.id.pb_jy_qq_price_type).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_30_1", "c_30_1"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_qq_price_type, "c_1_5");

        mTimeText.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_30_2", "c_30_2"));
        mTimeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));

        mView.findViewById(R.id.ll_qq_price_operate_scope).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_6_4", "c_4_13"));
        mView.findViewById(R.id.ll_qq_amount_operate_scope).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_6_4", "c_4_13"));

        mView.findViewById(R.id.qq_reduceprice).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        mView.findViewById(R.id.qq_addprice).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        mView.findViewById(R.id.qq_reduceamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        mView.findViewById(R.id.qq_addamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqdownmin, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqupmin,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqupmin2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqdownmin2,"c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_qq_price,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_qq_amount, "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_buy,"c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_buy_amount, "c_1_2");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_buyping,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_buyping_amount, "c_1_6");
PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_sell,"c_1_3");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_sell_amount,"c_1_3");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_sellping,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_sellping_amount,"c_1_6");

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
        mView.findViewById(R.id.rl_qq_beidui_border).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4", "c_4_13"));

        // The money panel uses a drawable resource instead of a theme colour id, so the black
        // theme is checked explicitly to pick the matching drawable.
        if(PbThemeManager.getInstance().isBlackTheme())
            moneyLayout.setBackground(getResources().getDrawable(R.drawable.pb_qq_money_black_bg));
        else
            moneyLayout.setBackground(getResources().getDrawable(R.drawable.pb_qq_money_bg));

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_qq_kyzj,"c_21_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_qq_kyzj_amount,"c_21_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_qq_fxd,"c_21_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_qq_fxd_amount,"c_21_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_jy_tv_last_new_price_text, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_jy_tv_sellpricetext, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_jy_tv_buypricetext, "c_1_6");
        // Only the tab layout, status bar and view pager are null-checked, so these three may
        // still be missing when this runs.
        if (tabLayout != null) {
            tabLayout.setSelectedTabIndicatorColor(PbOptionTradeUtils.getColor("c_1_1"));
            tabLayout.setTabTextColors(PbOptionTradeUtils.getColor("c_1_6"), PbOptionTradeUtils.getColor("c_1_1"));
            tabLayout.setBackgroundColor(PbOptionTradeUtils.getColor("c_3_1"));
        }
        if (statusBar != null) {
            statusBar.resetTextColor();
        }
        if (tradeViewPager != null) {
            tradeViewPager.setBackgroundColor(PbOptionTradeUtils.getColor("c_4_1"));
        }
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_qq_trade_status, "c_1_19");
    }

    /**
     * One drawable builder is called per view, and several buttons use the same builder: the
     * secondary, plain, action, primary and close styles.
     */
    public final void updateButtonBackgrounds() {
        actionView.setBackground(createSecondaryButtonDrawable());
        bestPriceButton.setBackground(createButtonBackground());
        counterPriceButton.setBackground(createActionButtonDrawable());
        firstModeOpenButton.setBackground(createPrimaryButtonDrawable());
        batchView.setBackground(createSecondaryButtonDrawable());
        closeBtn.setBackground(createButtonBackground());
        bdBtn.setBackground(createSecondaryButtonDrawable());
        batchBtn.setBackground(createActionButtonDrawable());
        btnPriceEnable.setBackground(createCloseButtonDrawable());
    }

    // 以固定任务号提交，新的请求会替换尚未执行的上一个
    public final void scheduleDelayedVerify(int nDelayedTime)
    {
        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(8888,
                () -> requestBatchCd(nDelayedTime),200,false));
    }

    /**
     * Attached to the price and amount inputs. After every edit it moves the caret to the end, and
     * it blanks the optional companion view tv2 when the field becomes empty.
     */
    public class TradeTextWatcher implements TextWatcher
    {
        public EditText editText;
        public TextView tv2;

        public TradeTextWatcher(EditText editText, TextView tv2)
        {
            this.editText = editText;
            this.tv2 = tv2;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            Editable etext = editText.getText();
            int nLength = etext.length();
            // The caret goes after the last character. For "12.3" the length is 4, so the
            // selection is set to 4.
            editText.setSelection(nLength);

            // The companion view is cleared only when the field is completely empty and a
            // companion was given. The price and amount watchers are built with null, so they
            // never clear anything.
            if (nLength == 0 && tv2 != null)
            {
                tv2.setText("");
            }
        }
    }

    public final void updateDealedPriceDisplay()
    {
        // Both values are reset before any lookup, so a missing record, missing list or no
        // matching row leaves 0 and 0.0001. In those cases the two text views are not touched.
        dealedTotalValue = 0.0f;
        priceStep = 0.0001f;
        if (currentStockRecord == null)
        {
            return;
        }

        // The quote market and group flag are converted to a trade market id, so they can be
        // compared with the market field "54" of each dealt row.
        String findExchMarketID = PbTradeData.GetTradeMarketFromHQMarket(currentStockRecord.MarketID, currentStockRecord.GroupFlag);
        JSONArray arrayData = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList().get("data");
        if (arrayData == null || currentStockRecord.HQRecord == null)
        {
            return;
        }

        int size = arrayData.size();
        for (int i = 0; i < size; i++)
        {
            JSONObject dataItem = (JSONObject) arrayData.get(i);
            String findMarketID = dataItem.k("54");
            String findContractID = dataItem.k("63");
            String findContractCode = dataItem.k("1001");
            // A row matches when either its code field "1001" equals the quote contract id or its
            // field "63" equals the exchange contract id. The market must match as well, and the
            // first such row ends the search.
            if (findContractCode.equalsIgnoreCase(currentStockRecord.HQRecord.ContractID)||
                    findContractID.equalsIgnoreCase(currentStockRecord.ExchContractID))
            {
                if (findMarketID.equalsIgnoreCase(findExchMarketID))
                {
                    dealedTotalValue = PbSTD.StringToValue(dataItem.k("280"));
                    priceStep = PbSTD.StringToValue(dataItem.k("245"));
                    // The format pattern is built from the price decimal count. With 4 decimals
                    // the pattern is "%.4f", so a step of 0.05 is shown as "0.0500".
                    String pricePatternValue = String.format("%%.%df", getPriceDecimal());
                    // Both price views receive priceStep, the value from field "245".
                    // dealedTotalValue is stored but not shown by this method.
                    buyDealedPriceView.setText(String.format(pricePatternValue, priceStep));
                    buyPriceView.setText(String.format(pricePatternValue, priceStep));
                    return;
                }
            }
        }
    }
}
