/*
 * Backs an Android option-trading order screen: it builds confirmation dialogs for cancelling
 * entrusted orders and clearing positions, derives quick-order price text from quote record
 * fields, and works out closeable hold quantities and the hold direction of the selected contract
 * from the current trade data's JSON. Both order dialogs reuse one lazily built dialog object that
 * is dismissed and cleared before each showing. The hold helpers filter hold rows to one contract
 * by converting trade market and code to quote market and code. getCloseableQuantity feeds
 * getHoldDirectionState and getHoldQuantityForContract. The progress dialog and refreshTimer2 are
 * torn down together by the two dismiss methods.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade;
import android.app.Dialog;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.customui.PbAlertOrderDialog;
import com.galrero.fenrira.customui.PbQQTradeClearAllDialog;
import com.galrero.fenrira.customui.ToastUtils;
import com.galrero.fenrira.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.trade.ProfitCheckManager;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOptionTradeDataStusBar;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.interfaces.PbOptionFragmentBridgeInter;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.interfaces.PbOptionRequestUtils;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQRecord;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Acts as the click, touch, theme-change and network-refresh listener, and as the bridge target
 * for the option order screen, so the interface callbacks all land on this one instance and its
 * public fields.
 */
public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,View.OnTouchListener,
        ProfitCheckManager.AfterCheck,
        PbAutoRefreshHqWithNetworkInter,
        PbOnThemeChangedListener,
        ReferenceHandlerInterface,
        PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge {

    public TextView contractNameView;

    /**
     * Reset to 'V' each time resetOnOptionChanged runs for a newly selected option.
     */
    public char closeMode;

    public Dialog progressDialog;

    public ArrayList<PbTradeZJRecord> zjRecords;

    public TextView buyPriceView;
    public TextView holdCountView;

    public View dividerView;

    public PbOptionTradeDataStusBar statusBar;

    public JSONObject holdStockJson;

    public PbOptionRequestUtils requestUtils;

    public PbQQCodePriceKeyBoard priceKeyBoard;

    public PbQHOrderCountKeyBoard countKeyBoard;

    public View actionView;

    public CheckBox autoCloseCheckBox;

    public View countPanelView;

    /**
     * Cleared to an empty string by resetOnOptionChanged, together with closeMode, bdMode and
     * countEnabled.
     */
    public String contractKey;

    public ImageView iconImageView;

    public String lastContractId;

    public ImageView buyArrowView;

    public char buySellFlag;

    public TextView askPriceView;

    public char decimalFormatFlag;

    public PbQQTradeClearAllDialog clearAllDialog;

    public View firstModePanel;

    public int accountIndex;

    public View switchButton;

    public int mKjfsIndex;

    /**
     * Slot 12 receives the request id returned by Request_WTCD when cancelEntrustAt sends a cancel
     * directly, so the array must already hold at least 13 entries before that path runs.
     */
    public int[] requestCodes;

    /**
     * Built on first use and then shared by showCancelOrderDialog and cancelEntrustAt; each caller
     * dismisses and clears it before setting new content.
     */
    public PbAlertOrderDialog mOrderDialog;

    public TextView mTimeText;

    public TextView availableFundsView;

    /**
     * resetOnOptionChanged sets this to false only when the newly selected option has the same
     * contract ID as currentOptionInfo.
     */
    public boolean autoFillPrice = true; // 是否重新选出现价填充--如果选中相同的不需要

    public boolean countEnabled = true;

    public PbCodeInfo currentOptionInfo = null;
    /**
     * While null, getPriceDecimal falls back to 4 and getHoldDirectionState returns -1.
     */
    public PbStockRecord currentStockRecord = null;
    public PbStockRecord checkedRecord = null;

    /**
     * Switches getHoldDirectionState to counting only holds whose field 112 is non-zero and whose
     * field 125 equals 1; it is reset to false on each option change.
     */
    public boolean bdMode = false;

    /**
     * Read by case 0 of getQuickPriceTextByMode; getQuickPriceText declares its own local step and
     * ignores this field.
     */
    public float priceStep = 0.0001f;
    public int decimalDigits = 2;

    /**
     * Cancelled, but not nulled, by both dismiss methods; a cancelled java.util.Timer accepts no
     * new tasks, so a fresh Timer must be assigned before scheduling again.
     */
    public Timer refreshTimer2 = null;

    public boolean chaoYiEnabled = false;
    public int cancelableCount = -1;

    public int checkAction = 0;

    public final void showCancelOrderDialog(final int index, int count)
    {
        // A zero count returns at once, so no dialog and no verification are started.
        if (count == 0)
        {
            return;
        }

        // The trade connection is checked first; when it is down, only a toast is shown and
        // nothing else happens.
        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false))
        {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }
        // With the setting off (it defaults to on), confirmation is skipped and
        // scheduleDelayedVerify receives the index instead.
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "Is_QQ_TRADE_QC_Set_QQ", true))
        {
            scheduleDelayedVerify(index);
            return;
        }
        if (mOrderDialog != null) {
            mOrderDialog.dismiss();
        } else {
            mOrderDialog = new PbAlertOrderDialog(getActivity()).builder();
        }
        mOrderDialog.clear();

        // The count is inserted through %s, so a count of 3 yields a message that asks about
        // cancelling 3 entries.
        String fundmentStr = String.format("您确认撤销这%s笔委托吗？\n", count);

        mOrderDialog.setTitle("撤单确认").setMsg(fundmentStr).setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // Only the confirm button forwards the index; the cancel handler has an
                        // empty body, and the dialog cannot be dismissed by touching outside it.
                        setCountState(PbQQTradeOrderFragment.this, index);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    // 逐条处理持仓记录
    public final PbStockRecord handleHoldRecords(JSONArray holds) {
        // A null or empty array skips the loop; each element is cast to JSONObject and passed to
        // submitOrder in array order, and the method returns null in every case.
        if (holds != null && holds.size() > 0) {
            for (int i = 0; i < holds.size(); i++) {
                submitOrder((JSONObject) holds.get(i));
            }
        }
        return null;
    }

    public final void showClearPositionDialog()
    {
        // Uses the same reuse pattern as mOrderDialog: build once, then dismiss and clear before
        // showing again.
        if (clearAllDialog != null) {
            clearAllDialog.dismiss();
        } else {
            clearAllDialog = new PbQQTradeClearAllDialog(getActivity()).builder();
        }

        clearAllDialog.clear();
        // The three clearing choices pass 0, 1 and 2 to setFragmentState; cancel does nothing, and
        // touching outside closes the dialog.
        clearAllDialog.setTitle("请选择清仓的方向").setTip("(将会把所有持仓清空)").setCanceledOnTouchOutside(true)
                .setMiddleButton("全清", new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        setFragmentState(PbQQTradeOrderFragment.this, 0);
                    }
                }).setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
            }
        }).setButton1("清权利仓", new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                setFragmentState(PbQQTradeOrderFragment.this, 1);
            }
        }).setButton2("清义务仓", new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                setFragmentState(PbQQTradeOrderFragment.this, 2);
            }
        }).show();
    }

    /**
     * 获取快捷报价的内容
     * @param optionItem
     * @param record
     * @param buySellFlag
     * @param stockID
     * @return
     */
    public final String getQuickPriceText(int optionItem, PbStockRecord record , char buySellFlag, String stockID) {
        // Maps optionItem to a quote field id: 1 gives 5, 3 gives 70 and 4 gives 71; 2 gives 73
        // when the flag is '1' and 72 otherwise; 0 reads the opposite pair. For flag '1', item 2
        // reads 73 while item 0 reads 72. Any other item returns an empty string.
        String priceStr = "";
        switch (optionItem) {
            case 1:
                priceStr = PbViewTools.getStringByFieldID(record, 5);
                break;
            case 2:
                if(buySellFlag == '1') {
                    priceStr = PbViewTools.getStringByFieldID(record, 73);
                }else{
                    priceStr = PbViewTools.getStringByFieldID(record, 72);
                }
                break;
            case 3:
                priceStr = PbViewTools.getStringByFieldID(record, 70);
                break;
            case 4:
                priceStr = PbViewTools.getStringByFieldID(record, 71);
                break;
            case 0:
                boolean defaultKJFSMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                        "DefaultQingCangMode_CHAOYI_QQ", false);
                // This local shadows the priceStep field; it keeps 0.0001 unless the setting is on
                // and the option map holds a non-empty entry for stockID.
                float priceStep = 0.0001f;
                if (defaultKJFSMode) {
                    String priceStepStr = (String) PbJYDataManager.getInstance().getCurrentTradeData()
                            .getOptionMap().get(stockID);
                    if (!TextUtils.isEmpty(priceStepStr)) {
                        try {
                            priceStep = Float.parseFloat(priceStepStr);
                        } catch (Exception e) {
                            // If Float.parseFloat throws, Double.parseDouble is tried and the
                            // result is truncated to int; an exception thrown here is not caught.
                            priceStep = (int) Double.parseDouble(priceStepStr);
                        }
                    }
                }
                if (buySellFlag == '1') {
                    priceStr = PbViewTools.getStringByFieldID(record, 72);
                    if (defaultKJFSMode) {
                        // A buy-side flag passes false to getPriceByStep and the other side passes
                        // true, both rounded to getPriceDecimal digits.
                        priceStr = PbViewTools.getPriceByStep(priceStr,priceStep,false,getPriceDecimal());
                    }
                } else {
                    priceStr = PbViewTools.getStringByFieldID(record, 73);
                    if (defaultKJFSMode) {
                        priceStr = PbViewTools.getPriceByStep(priceStr,priceStep,true,getPriceDecimal());
                    }
                }
                break;
        }
        return priceStr;
    }

    /**
     * Uses the same field mapping as getQuickPriceText, but case 0 chooses its preference key from
     * quanping and steps by the priceStep field instead of looking a step up by contract.
     */
    public final String getQuickPriceTextByMode(int optionItem, PbStockRecord record , char buySellFlag,boolean quanping) {
        String priceStr = "";
        switch (optionItem) {
            case 1:
                priceStr = PbViewTools.getStringByFieldID(record, 5);
                break;
            case 2:
                if(buySellFlag == '1') {
                    priceStr = PbViewTools.getStringByFieldID(record, 73);
                }else{
                    priceStr = PbViewTools.getStringByFieldID(record, 72);
                }
                break;
            case 3:
                priceStr = PbViewTools.getStringByFieldID(record, 70);
                break;
            case 4:
                priceStr = PbViewTools.getStringByFieldID(record, 71);
                break;
            case 0:
                // Each preference defaults to false when unset, leaving the raw field text
                // unchanged.
                boolean defaultKJFSMode = false;
                if(quanping){
                    defaultKJFSMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                            "DefaultQuanPingMode_CHAOYI_QQ", false);
                }else {
                    defaultKJFSMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                            "DefaultKJFSMode_CHAOYI_QQ", false);
                }

                if (buySellFlag == '1') {
                    priceStr = PbViewTools.getStringByFieldID(record, 72);
                    if (defaultKJFSMode) {
                        priceStr = PbViewTools.getPriceByStep(priceStr,priceStep,false,getPriceDecimal());
                    }
                } else {
                    priceStr = PbViewTools.getStringByFieldID(record, 73);
                    if (defaultKJFSMode) {
                        priceStr = PbViewTools.getPriceByStep(priceStr,priceStep,true,getPriceDecimal());
                    }
                }
                break;
        }
        return priceStr;
    }
    /**
     * Two status codes share one title; the result is the index of the first TITLES row whose
     * first column equals that title, or 0 when no row matches.
     */
    public final int getTitleIndexByStatus(int status) {
        String title = "";
        if (902206 == status || 802201 == status) {
            title = "持仓";
        } else if (902202 == status) {
            title = "成交";
        } else if (902203 == status) {
            title = "委托";
        } else if (802216 == status) {
            title = "可撤";
        }
        for (int i = 0; i < TITLES.length; i++) {
            if (TITLES[i][0].equals(title)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Counts the original cancellable-entrust list and returns 0 when it is null; unlike
     * getHoldStockJson, the current trade data itself is not null-checked here.
     */
    public final int getRevocableOrderCount() {
        ArrayList<JSONObject> drwt = PbJYDataManager.getInstance().getCurrentTradeData()
                .GetDRWT_CD_ORIGNAL_DATA();
        if (null == drwt) {
            return 0;
        } else {
            return drwt.size();
        }
    }

    public final void scheduleFastRefresh() {
        // Registers task id 14 with an interval value of 400, bound to this fragment's lifecycle,
        // and runs refreshAfterOrder.
        PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(new PbFrequencyControlUtils.MyTask(
                14, () -> refreshAfterOrder(), 400), this);
    }

    public final void scheduleHoldRefresh()
    {
        // Same scheme as scheduleFastRefresh, with task id 10 and interval value 1000, running
        // refreshOrderView.
        PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(new PbFrequencyControlUtils.MyTask(
                10, () -> refreshOrderView(), 1000), this);
    }

    public final StateListDrawable createSecondaryButtonDrawable()
    {
        StateListDrawable newButtonStateList = new StateListDrawable(); //控件状态（可用、不可用）drawable集合
        int[] default_state = new int[]{android.R.attr.state_enabled};
        int[] disabled_state = new int[]{-android.R.attr.state_enabled};
        //创建形状
        ShapeDrawable default_background = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_1","c_6_1");
        ShapeDrawable disabled_background = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_1_9","c_1_9");

        // StateListDrawable uses the first matching state set, so a disabled view fails
        // state_enabled and falls through to the second, negated entry.
        newButtonStateList.addState(default_state, default_background);
        newButtonStateList.addState(disabled_state, disabled_background);
        return newButtonStateList;
    }
    public final StateListDrawable createPrimaryButtonDrawable()
    {
        StateListDrawable newButtonStateList = new StateListDrawable(); //控件状态（可用、不可用）drawable集合
        int[] default_state = new int[]{android.R.attr.state_enabled};
        int[] disabled_state = new int[]{-android.R.attr.state_enabled};
        //创建形状
        ShapeDrawable default_background = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_29_5","c_29_5");
        ShapeDrawable disabled_background = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_4_18","c_4_18");

        newButtonStateList.addState(default_state, default_background);
        newButtonStateList.addState(disabled_state, disabled_background);
        return newButtonStateList;
    }

    public final JSONObject getHoldStockJson()
    {
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        if(data != null){
            // When no trade data exists, an empty object is returned, so get("data") yields null
            // for callers instead of throwing.
            return  data.getHoldStock_Original();
        }
        return new JSONObject();
    }


    public final int getHoldDirectionState() {
        if (null == currentStockRecord) {
            return -1;
        }
        JSONArray holdStocks = (JSONArray) getHoldStockJson().get("data");

        if (null == holdStocks) {
            return -1;
        }
        int upCount = 0;
        int downCount = 0;
        // Only rows whose converted market and contract equal the current record's HQRecord are
        // counted; a null HQRecord skips every row, giving 3.
        for (int i = 0; i < holdStocks.size(); i++) {
            JSONObject holdStock = (JSONObject) holdStocks.get(i);
            String market = holdStock.k("54");
            String contract = holdStock.k("63");
            StringBuffer contractID = new StringBuffer();
            short marketID = (short)PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, contract, contractID,null);
            String stockID = contractID.toString();
            PbHQRecord hqRecord = currentStockRecord.HQRecord;
            if (hqRecord == null) {
                continue;
            }
            if (hqRecord.MarketID != marketID || !hqRecord.ContractID.equalsIgnoreCase(stockID)) {
                continue;
            }
            float isHold = PbSTD.StringToValue(holdStock.k("112"));
            float bsFlag = PbSTD.StringToValue(holdStock.k("125"));
            // Field 112 equal to 0 marks bHoldBuy, and field 125 equal to 1 marks bDirectionBuy;
            // both are compared as parsed floats.
            boolean bHoldBuy = isHold == 0.0f;
            boolean bDirectionBuy = bsFlag == 1.0f;

            String cancelCount = getCloseableQuantity(holdStock);

            // Outside bdMode, only rows without bDirectionBuy count. For example, a row with 112=0
            // and closeable 5 adds 5 to downCount, and a row with 112=1 and closeable 3 adds 3 to
            // upCount, so the method returns 2.
            if (bdMode) {
                if (!bHoldBuy && bDirectionBuy) {
                    upCount += PbSTD.StringToInt(cancelCount);
                }
            } else if (!bDirectionBuy) {
                if (bHoldBuy) {
                    downCount += PbSTD.StringToInt(cancelCount);
                } else {
                    upCount += PbSTD.StringToInt(cancelCount);
                }
            }
        }
        // 0 means only upCount, 1 means only downCount, 2 means both and 3 means neither; -1
        // remains reachable when a raw closeable value is negative.
        if (upCount > 0 && downCount == 0) {
            return 0;
        }
        if (downCount > 0 && upCount == 0) {
            return 1;
        }
        if (downCount > 0 && upCount > 0) {
            return 2;
        }
        if (downCount == 0 && upCount == 0) {
            return 3;
        }
        return -1;
    }

    public final String getCloseableQuantity(JSONObject obj) {
        String result;
        if (obj == null) {
            result = "0";
            return result;
        }
        // Field 137 is used as is unless it equals the marker checked below, in which case the
        // quantity is computed instead.
        result = obj.k("137");
        if (result.equalsIgnoreCase("-99999999")) {
            String contract = obj.k("63");
            String market = obj.k("54");
            boolean bQuan = PbSTD.StringToValue(obj.k("112")) == 0.0f;

            int countnouse = PbJYDataManager.getInstance().getCurrentTradeData().GetPingDJSL(contract, market, bQuan);

            int icount2 = PbJYDataManager.getInstance().getCurrentTradeData().GetXQ_DJSL(contract, market);

            String chichang = obj.k("135");
            // Holding field 135 minus both frozen amounts is clamped at 0: 10, 3 and 2 give "5",
            // while 4, 3 and 2 give -1, which becomes "0".
            int iRemained = (int) PbSTD.StringToValue(chichang) - countnouse
                    - icount2;
            result = PbSTD.IntToString(iRemained >= 0 ? iRemained : 0);
        }
        return result;
    }

    public final short getPriceDecimal(){
        return currentStockRecord == null ? 4 : currentStockRecord.PriceDecimal;
    }
    /**
     * 撤单
     *
     * @param row
     */
    public final void cancelEntrustAt(final int row)
    {
        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false))
        {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<JSONObject> records = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (row >= records.size())
        {
            return;
        }

        JSONObject jsonObject = (JSONObject) records.get(row);
        if (jsonObject == null)
        {
            return;
        }
        final PbTradeLocalRecord record = createTradeLocalRecord(jsonObject);

        if (mOrderDialog != null)
        {
            mOrderDialog.dismiss();
        } else {
            mOrderDialog = new PbAlertOrderDialog(getActivity()).builder();
        }
        mOrderDialog.clear();
        // 直接撤单
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ",
                true))
        {
            requestCodes[12] = PbJYDataManager.getInstance().Request_WTCD(-1,
                    accountIndex,
                    mKjfsIndex,
                    record.mWTBH,
                    record.mWTSHJ, record.mGDZH,
                    record.mMarketCode, record.mStockCode, record.mXWH, record.mXDXW, record.mKZZD);
            showProgress(0,false);
        }else{
            // Entries alternate label and value, six pairs in all with an empty date value, so
            // their order must match what setSelfDefinedTenTxt pairs up.
            ArrayList<String> temp = new ArrayList<>();
            temp.add("委托编号:");
            temp.add(record.mWTBH);
            temp.add("委托日期:");
            temp.add("");
            temp.add("委托状态:");
            temp.add(record.mWTZTMC);
            temp.add("合约名称:");
            temp.add(record.mStockMC);
            temp.add("委托价格:");
            temp.add(record.mWTPrice);
            temp.add("撤单数量:");
            temp.add(record.mWTSL);
            mOrderDialog.setTitle("撤单确认").setSelfDefinedTenTxt(temp).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", view -> requestCdOrder(record, view))
                    .setNegativeButton("取消", view -> onConfirmClick(view)).show();
        }
    }

    /**
     * Returns "0" when any input, or currentOptionInfo, is null or the array is empty; the loop
     * does not break, so the last matching row's quantity wins.
     */
    public final String getHoldQuantityForContract(JSONArray holds, PbCodeInfo optionInfo) {
        String count = "0";
        if(holds == null || optionInfo == null || currentOptionInfo == null || holds.size() <= 0){
            return count;
        }
        for(int i = 0 ;i <holds.size() ;i++){
            JSONObject hold = (JSONObject)(holds.get(i));
            String tradeContract = hold.k("63");
            String tradeMarket = hold.k("54");
            StringBuffer stockID = new StringBuffer();
            int hqMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket,tradeContract,stockID,null);
            String holdContract = stockID.toString();
            if(!holdContract.equalsIgnoreCase(optionInfo.ContractID) ||
                    hqMarketID != optionInfo.MarketID){
                continue;
            }
            count = getCloseableQuantity(hold);
        }
        return count;
    }


    public final void resetOnOptionChanged()
    {
        // The comparison must run before onCurrentSelectOptionChanged, because it reads the
        // previous currentOptionInfo to decide autoFillPrice.
        PbCodeInfo selectedOption = PbGlobalData.getInstance().getCurrentOption();
        if (currentOptionInfo != null) {
            if(TextUtils.equals(currentOptionInfo.ContractID, selectedOption.ContractID)){
                autoFillPrice = false;
            }else{
                autoFillPrice = true;
            }
        } else {
            autoFillPrice = true;
        }
        if (autoFillPrice) {
            // 通知K线图重置当前操作期权合约
            PbGlobalData.getInstance().setSelectRecordFormKC(true);
        }
        // 还原操作状态
        closeMode = 'V';
        contractKey = "";
        bdMode = false;
        countEnabled = true;
        // Operating state is reset first, so the option-change handler and the later direction and
        // price refreshes see the default mode.
        onCurrentSelectOptionChanged(selectedOption,true);
        if (autoFillPrice) {
            refreshOrderDirections();
            updateOrderPriceBtn();
        }
    }
    /**
     * Delegates entirely to clearPrices.
     */
    public void clearOptionViews()
    {
        clearPrices();
    }

    public void dissmissProgress()
    {
        if(refreshTimer2 != null) {
            refreshTimer2.cancel();
        }

        // Both cancel and dismiss are called, and the field is then nulled, so a repeat call finds
        // nothing showing and does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    /**
     * 关闭进度框，若进度框仍在显示则提示委托响应超时
     */
    public void dissmissProgressIfShowingHint() {
        if (refreshTimer2 != null) {
            refreshTimer2.cancel();
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
            ToastUtils.showToast("委托响应超时，请稍后查看委托");
        }
    }
}
