package com.galrero.fenrira.trade.tradedetailpages;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbFutureBaseInfoRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeViewLog;
import com.galrero.fenrira.utils.PbBaiduMonitor;
import com.galrero.fenrira.utils.PbSettingDataManager;
import com.galrero.fenrira.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbDataTools;
import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 交易详情页-下单界面
 */
public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder>
    implements PbOnThemeChangedListener, View.OnClickListener, IExpandingListLayout {

    private int mViewType = -1;
    private boolean mIsViewReady = false;
    TradeOrderManager mTradeOrderMgr;

    private PbTradeOrderCodePriceKeyBoard mPriceKeyboad;
    private PbAlertDialog mWTConfirmDialog;

    /**
     * Flattens the position at message.arg1 in one order; the optional bundle string
     * "cc_click_bundle_name" overrides the display name. Any failed lookup, or an index past the
     * end of the "data" array, returns without placing an order.
     */
    private void proc_MSG_ADAPTER_QBPC_BUTTON_CLICK(Message message) {
        PbBaiduMonitor.onButtonClick(getContext(), R.string.statis_id_trade_positions, R.string.statis_label_trade_positions, "全平");
        PbJYDataManager.getInstance().resetOnlineTime();

        int selectedPos = message.arg1;
        String contractName = "";
        Bundle args = message.getData();
        if (null != args)
		{
			contractName = message.getData().getString("cc_click_bundle_name", "");
		}
        HashMap orderListMap = this.mTradeOrderMgr.mListData_CC;
        if (orderListMap == null) {
            return;
        }
        JSONArray itemsArray = (JSONArray) orderListMap.get("data");
        if (itemsArray == null) {
            return;
        }

        if (selectedPos > itemsArray.size() - 1) {
            return;
        }
        JSONObject item = (JSONObject) itemsArray.get(selectedPos);
        if (selectedPos < itemsArray.size()) {
            float numValue = PbSTD.StringToValue(item.getAsString("112"));
            char ccfx = '0';
            if (numValue > 0) {
                ccfx = '1';
            } else if (numValue == 0) {
                ccfx = '0';
            } else {
                ccfx = '2';
            }
            boolean isPingJin = false;
            char pjbz = '1';
            String marketCode = item.getAsString("54");
            if (PbTradeData.IsTradeMarketSupportPingJin(marketCode)) {
                String pjbzStr = item.getAsString("742");
                if (pjbzStr != null) {
                    pjbz = pjbzStr.charAt(0);
                }
            }

            // pjbz stays '1' unless the market supports ping-jin and field "742" is present. Only
            // '2' marks the order as close-today (mKPBZ '2'); every other value closes as ordinary
            // (mKPBZ '1').
            if (pjbz == '2') {
                isPingJin = true;
            }

            // The name falls back from the bundle value to field "64", then to the contract code
            // in field "63".
            if (TextUtils.isEmpty(contractName)) {
                contractName = item.getAsString("64");
            }
            if (TextUtils.isEmpty(contractName)) {
                contractName = item.getAsString("63");
            }

            String avgPrice = item.getAsString("136");
            String optionCodeStr = item.getAsString("63");
            String market = item.getAsString("54");

            String hqStr = item.getAsString("137");
            int availmount =  PbSTD.StringToInt(hqStr);
            // A zero available quantity (field "137", parsed as int) blocks the order with a
            // dialog. Non-numeric text reaches the same branch only if StringToInt yields 0 for
            // it.
            if (availmount == 0)
            {
                new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                        .setMsg("可用数量为零").setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                return;
            }

            // Example: name "IF2406", average 3500.2 and quantity 5 give "IF2406        均价：3500.2
            // 5张".
            String message1 = String.format("%s        均价：%s    %s张", contractName, avgPrice, hqStr);

            PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();
            JSONObject item1 = (JSONObject) ((JSONArray) mTradeOrderMgr.mListData_CC.get("data")).get(selectedPos);
            String code = item1.getAsString("63");
            String market1 = item1.getAsString("54");
            tradeRecord.mMarketCode = market1;
            tradeRecord.mStockCode = code;
            tradeRecord.mTBBZ = item1.getAsString("119");

            String billSellOrBuyStr = "";
            // Only the first character of field "112" is tested: '0' closes with a sell (mMMLB
            // '1'), anything else closes with a buy (mMMLB '0'). This differs from the sign test
            // on the same field above, so a value like "-3" counts as a buy here.
            if (item1.getAsString("112").charAt(0) == '0') {//卖出
                tradeRecord.mMMLB = '1';
                billSellOrBuyStr = "卖出";
            } else {//买入
                tradeRecord.mMMLB = '0';
                billSellOrBuyStr = "买入";
            }
            StringBuffer outObjCodeStr = new StringBuffer();
            int marketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market1, code, outObjCodeStr, null);
            PbStockRecord stockRecord = new PbStockRecord();
            this.mTradeOrderMgr.getQHStockHQData(stockRecord, (short) marketID, outObjCodeStr.toString(), false);

            int quanPinMode = PbPreferenceEngine.getInstance().getInt(
                    "MySettingConfig",
                    "DefaultQuanPingMode_QH",
                    0);

            String tradePrice = this.mTradeOrderMgr.getPriceBySettings(quanPinMode, stockRecord, tradeRecord.mMMLB, true);
            // Modes 0, 1, 2 and 30 need a resolved price, so an empty value, one containing "--",
            // or the text of -999999999 stops the order and shows "无法获取正确的价格". Other modes pass
            // the price string through as it is.
            if (quanPinMode == 0 || quanPinMode == 2 || quanPinMode== 1||quanPinMode==30)
            {
                if (TextUtils.isEmpty(tradePrice) || tradePrice.contains("--")||tradePrice.equalsIgnoreCase(PbSTD.IntToString(-999999999))) {
                    new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("无法获取正确的价格").setCancelable(false)
                            .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                    return;
                }
            }
            tradeRecord.mWTPrice = tradePrice;

            tradeRecord.mWTSL = hqStr;
            String jyWtMessage;
            if (isPingJin) {
                tradeRecord.mKPBZ = '2';
                jyWtMessage = billSellOrBuyStr + "平今" + appendTaobaoString(tradeRecord.mTBBZ);
            } else {
                tradeRecord.mKPBZ = '1';
                jyWtMessage = billSellOrBuyStr + "平仓" + appendTaobaoString(tradeRecord.mTBBZ);
            }

            // A fresh PbTradeLocalRecord is used here, so this suffix appears only if that class
            // sets mBDFlag to 1 by default. It changes only the displayed text, never mWTPrice.
            if (tradeRecord.mBDFlag == 1)
            {
                tradePrice += " 备兑";
            }
            boolean bChaoYiMode = PbPreferenceEngine.getInstance().getBoolean(
                    "MySettingConfig",
                    "DefaultQuanPingMode_CHAOYI_QH",
                    false);
            String tradePriceDes = PbTradeDetailUtils.getTradePriceString(tradePrice, quanPinMode, bChaoYiMode);
            PbLogWriter.getInstance().addLog(createPositionListQuanPingLog(tradePriceDes));

            String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(market1, tradeRecord.mTBBZ);
            String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(market1);
            tradeRecord.mGDZH = gdzh;
            tradeRecord.mXWH = xwh;

            tradeRecord.mSJType = '0';

            // This setting defaults to true, which shows the confirm dialog. Only an explicit
            // false sends the order at once with no confirmation.
            boolean noDialog = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
            if (noDialog == false)
            {
                this.mTradeOrderMgr.requestWTWithFlag(tradeRecord, true, true, this, quanPinMode, bChaoYiMode);
                return;
            }

            // One dialog instance is reused: an open one is dismissed and cleared before it is
            // refilled, so two quick taps never stack dialogs.
            if (mWTConfirmDialog != null)
            {
                mWTConfirmDialog.dismiss();
            } else {
                mWTConfirmDialog = new PbAlertDialog(getActivity()).builder();
            }
            String price = tradePrice;
            // In mode 30 the shown price gets a limit tag: "(跌停价)" for a sell (mMMLB '1'), "(涨停价)"
            // for a buy. tradeRecord.mWTPrice keeps the untagged value.
            if (quanPinMode == 30)
            {
                String tabText ="";
                if (tradeRecord.mMMLB == '1')
                {
                    tabText ="(跌停价)";
                }else
                {
                    tabText ="(涨停价)";
                }
                price = price+tabText;
            }
            mWTConfirmDialog.clear();
            mWTConfirmDialog.setTitle("委托确认")
                    .setOptionInfo(contractName, tradeRecord.mStockCode, price, tradeRecord.mWTSL, null)
                    .setOptionJYLX(jyWtMessage)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认" + jyWtMessage, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true));
                            // The confirm callback captures tradeRecord and the mode values from
                            // this call, so later taps on other rows cannot change the order being
                            // confirmed.
                            mTradeOrderMgr.requestWTWithFlag(tradeRecord, true, true , PbNewTradeOrderFragment.this, quanPinMode, bChaoYiMode);
                        }
                    }).setNegativeButton("取消", v -> PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false))).show();
            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLog(getContractName(), tradeRecord));

        }
    }


    /**
     * Stores the tapped row in mPos before the condition check, because the deferred
     * showStopLossTakeProfitDialog reads it. Nothing happens when no user is logged in.
     */
    private void proc_MSG_ADAPTER_ZSZY_BUTTON_CLICK(Message msg) {
        PbBaiduMonitor.onButtonClick(getContext(), R.string.statis_id_trade_positions, R.string.statis_label_trade_positions, "止损止盈");

        PbUser user= PbJYDataManager.getInstance().getCurrentUser();
        if (null!= user) {
            String loginType =user.getLoginType();
            mTradeOrderMgr.mPos = msg.arg1;
            PbYTZUtils.checkCondition(loginType, () -> showStopLossTakeProfitDialog());
        }

    }

    /**
     * Tapping the selected row again clears mCCSelectedIndex to -1 (toggle off), but the contract
     * switch below still runs.
     */
    private void proc_MSG_OPTION_CC_CHOOSE(int arg1)
    {
        clearDetailView();
        clearTrendView();

        PbBaiduMonitor.onButtonClick(getContext(), R.string.statis_id_trade_positions, R.string.statis_label_trade_positions, "点击合约");
        String optionCodeStr = "";
        String market = "";
        String availcount = "";
        float avgPrice = 0;
        char hedgeFlag = 0x31;

        PbStockRecord record = new PbStockRecord();
        JSONArray items = (JSONArray) this.mTradeOrderMgr.mListData_CC.get("data");
        if (items == null) {
            return;
        }

        if (arg1 > items.size() - 1) {
            return;
        }
        if (this.mTradeOrderMgr.mCCSelectedIndex == arg1) {
            this.mTradeOrderMgr.mCCSelectedIndex = -1;
        } else {
            this.mTradeOrderMgr.mCCSelectedIndex = arg1;
        }

        JSONObject item = (JSONObject) items.get(arg1);

        optionCodeStr = item.getAsString("63");
        market = item.getAsString("54");

        availcount =  item.getAsString("137");

        avgPrice =  PbSTD.StringToValue(item.getAsString("112"));
        char ccfx = '0';
        if (avgPrice > 0) {
            ccfx = '1';
        } else if (avgPrice == 0) {
            ccfx = '0';
        } else {
            ccfx = '2';
        }

        if (PbTradeData.IsTradeMarketSupportPingJin(market)) {
            String pjbzStr = item.getAsString("742");
            if (pjbzStr != null) {
                hedgeFlag = pjbzStr.charAt(0);
            }
        }

        StringBuffer outObjCodeStr = new StringBuffer();
        int hqMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, optionCodeStr, outObjCodeStr, null);

        PbCodeInfo codeInfo = new PbCodeInfo();
        // When quote data is found, the record's IDs and group flag are used. Otherwise the
        // converted quote code and market ID are used with no group flag.
        boolean isStockMarket = this.mTradeOrderMgr.getQHStockHQData(record, (short) hqMarketID, outObjCodeStr.toString(), false);
        boolean isContractChanged = false;
        if (isStockMarket) {
            codeInfo.ContractID = record.ContractID;
            codeInfo.MarketID = record.MarketID;
            codeInfo.GroupFlag = record.GroupFlag;
            // isContractChanged must be read before setCurrentOption replaces the current
            // contract, or it would always compare the contract with itself.
            isContractChanged = isContractChanged(codeInfo);
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
            resetFOKFAKStatus();
        } else {
            codeInfo.ContractID = outObjCodeStr.toString();
            codeInfo.MarketID = (short) hqMarketID;
            isContractChanged = isContractChanged(codeInfo);
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
            resetFOKFAKStatus();
        }
        // The trade type is reset to 201 only when the contract really changes, so re-selecting
        // the same one keeps the user's choice.
        if (isContractChanged)
        {
            this.viewHolder.setTransTypeChecked(201);
        }

        PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);

        if (nameTableItem != null)
        {
            // The second argument is true for every contract that isStockQH does not class as a
            // futures stock.
            String detailString = this.getAmoutIn3KeyMode(optionCodeStr, !PbDataTools.isStockQH(nameTableItem.MarketID, nameTableItem.GroupFlag), availcount);
            String tbbz = item.getAsString("119");
            onPositionDataChange(detailString, tbbz);
        }
        else
        {
            viewHolder.clearTradeOption();
        }
    }

    /**
     * arg1 indexes the self-select list after filtering, keeping only entries known to the name
     * table whose type is futures, futures option or GZ option. Removal runs backwards so indices
     * stay valid while deleting.
     */
    private void proc_MSG_OPTION_SELF_CHOOSE(int arg1)
    {
        mTradeOrderMgr.mSelfSearch = true;
        clearDetailView();
        clearTrendView();
        ArrayList<PbCodeInfo> selfList = PbNewSelfDataManager.getInstance().getAllSelfStockList();
        ArrayList<PbCodeInfo> selfOptionList = new ArrayList<PbCodeInfo>();
        selfOptionList.addAll(selfList);

        for (int i = selfOptionList.size() - 1; i >= 0; i--) {
            PbCodeInfo codeInfo = selfOptionList.get(i);
            PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
            if (nameTableItem == null) {
                selfOptionList.remove(i);
            } else {
                if (!(PbDataTools.isStockQH(nameTableItem.MarketID, nameTableItem.GroupFlag) ||
                        PbDataTools.isStockQHQiQuan(nameTableItem.MarketID, nameTableItem.GroupFlag) ||
                        PbDataTools.isStockGZQiQuan(nameTableItem.MarketID, nameTableItem.GroupFlag))) {
                    selfOptionList.remove(i);
                }
            }
        }

        boolean isContractChanged = false;
        // An index past the filtered list does nothing, but the detail and trend views were
        // already cleared above.
        if (arg1 < selfOptionList.size()) {
            PbCodeInfo codeInfo = selfOptionList.get(arg1);

            isContractChanged = isContractChanged(codeInfo);

            int ruleType = PbFuturesConfigBean.getInstance().getRuleType(codeInfo.MarketID, codeInfo.ContractID);
            PbFutureBaseInfoRecord futureBaseInfoRecord = new PbFutureBaseInfoRecord();
            // Only rule type 1 loads base info. For other types the record stays empty and the
            // StockCode check below skips the substitution.
            if (ruleType == 1) {
                PbHQDataManager.getInstance().getFutureBaseInfo(futureBaseInfoRecord, codeInfo.MarketID, codeInfo.ContractID);
            }

            PbCodeInfo baseCodeinfo = null;
            if (!TextUtils.isEmpty(futureBaseInfoRecord.StockCode) &&
                    (futureBaseInfoRecord.StockMarket > 0)) {
                PbNameTableItem nameTableItem =
                        PbHQDataManager.getInstance().getNameTableItem(futureBaseInfoRecord.StockMarket, futureBaseInfoRecord.StockCode);
                if (nameTableItem != null) {
                    baseCodeinfo = new PbCodeInfo();
                    baseCodeinfo.MarketID = nameTableItem.MarketID;
                    baseCodeinfo.ContractID = nameTableItem.ContractID;
                    baseCodeinfo.GroupOffset = nameTableItem.GroupOffset;
                    baseCodeinfo.GroupFlag = nameTableItem.GroupFlag;
                    baseCodeinfo.ContractName = nameTableItem.ContractName;
                }
            }

            // When base info names a known underlying, that underlying becomes the current option
            // instead of the chosen code. isContractChanged was taken against the chosen code.
            if (baseCodeinfo != null)
            {
                codeInfo = baseCodeinfo;
            }
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
            mTradeOrderMgr.mCCSelectedIndex = -1;
            resetFOKFAKStatus();

            String availCount = mTradeOrderMgr.getKeYong(codeInfo);
            // A "0" available count is shown as blank. getKeYong must not return null here.
            if (availCount.equalsIgnoreCase("0"))
            {
                availCount = "";
            }
            if (isContractChanged)
            {
                viewHolder.setTransTypeChecked(201);
            }
            onSelfDataChange(availCount);
            this.mTradeOrderMgr.requestHQPushData(codeInfo, null, mViewType);
        }
    }

    /**
     * obj is a trade-fill row whose "pbMarket" must be an Integer. A cast failure is swallowed,
     * leaving the default ID, and the name-table lookup then decides whether to go on.
     */
    private void proc_MSG_TRADE_CJ_CHOOSE(Object obj)
    {
        if (obj == null)
        {
            return;
        }
        JSONObject item = (JSONObject)obj;
        PbCodeInfo codeInfo = new PbCodeInfo();
        try
        {
            Integer integer = (Integer)item.get("pbMarket");
            if (integer != null)
            {
                codeInfo.MarketID = integer.shortValue();
            }
            codeInfo.ContractID = item.getAsString("pbCode");
        }
        catch(Exception e)
        {
        }
        PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
        // Unknown contracts return before any view is cleared, so the page keeps its state.
        if (nameTableItem == null)
        {
            return;
        }
        mTradeOrderMgr.mSelfSearch = true;
        clearDetailView();
        clearTrendView();
        boolean isContractChanged = isContractChanged(codeInfo);
        int ruleType = PbFuturesConfigBean.getInstance().getRuleType(codeInfo.MarketID, codeInfo.ContractID);
        PbFutureBaseInfoRecord futureBaseInfoRecord = new PbFutureBaseInfoRecord();
        if (ruleType == 1) {
            PbHQDataManager.getInstance().getFutureBaseInfo(futureBaseInfoRecord, codeInfo.MarketID, codeInfo.ContractID);
        }

        PbCodeInfo baseCodeinfo = null;
        if (!TextUtils.isEmpty(futureBaseInfoRecord.StockCode) &&
                (futureBaseInfoRecord.StockMarket > 0)) {
            nameTableItem =
                    PbHQDataManager.getInstance().getNameTableItem(futureBaseInfoRecord.StockMarket, futureBaseInfoRecord.StockCode);
            if (nameTableItem != null) {
                baseCodeinfo = new PbCodeInfo();
                baseCodeinfo.MarketID = nameTableItem.MarketID;
                baseCodeinfo.ContractID = nameTableItem.ContractID;
                baseCodeinfo.GroupOffset = nameTableItem.GroupOffset;
                baseCodeinfo.GroupFlag = nameTableItem.GroupFlag;
                baseCodeinfo.ContractName = nameTableItem.ContractName;
            }
        }

        if (baseCodeinfo != null)
        {
            codeInfo = baseCodeinfo;
        }
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        mTradeOrderMgr.mCCSelectedIndex = -1;
        resetFOKFAKStatus();

        String availCount = mTradeOrderMgr.getKeYong(codeInfo);
        if (availCount.equalsIgnoreCase("0"))
        {
            availCount = "";
        }
        if (isContractChanged)
        {
            viewHolder.setTransTypeChecked(201);
        }
        onSelfDataChange(availCount);
        this.mTradeOrderMgr.requestHQPushData(codeInfo, null, mViewType);
    }

    /**
     * 处理搜索返回结果
     */
    private void processSearchResult(final PbStockSearchDataItem searchDataItem) {
        // A null search item passes null through isContractChanged and setCurrentOption.
        PbCodeInfo model = null;
        if (searchDataItem != null) {
            PbCodeInfo inCodeInfo = new PbCodeInfo();
            inCodeInfo.ContractID = searchDataItem.code;
            inCodeInfo.MarketID = searchDataItem.market;
            inCodeInfo.GroupOffset = searchDataItem.groupOffset;
            inCodeInfo.ContractName = searchDataItem.name;
            model = inCodeInfo;
        }

        // A searched contract is not tied to a position row, so the position selection is cleared.
        this.mTradeOrderMgr.mCCSelectedIndex = -1;
        boolean isContractChanged = isContractChanged(model);
        if (isContractChanged)
        {
            viewHolder.setTransTypeChecked(201);
        }
        PbGlobalData.getInstance().setCurrentOption(model);
        resetFOKFAKStatus();
        onContractSearchDataChange();

        // The price modes are reloaded before setPriceEditContent, because mSellWTPriceMode
        // indexes sKjbjTypesSH and must fit the new contract.
        this.mTradeOrderMgr.loadEntrustPriceMode();
        this.mTradeOrderMgr.loadSurplusMode();

        this.mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[this.mTradeOrderMgr.mSellWTPriceMode], viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);

        viewHolder.updateHQView(this.mIsViewReady, "", false, mPriceKeyboad);
        // This uses mOptionCodeInfo rather than model, so it relies on the manager refreshing it
        // after setCurrentOption.
        mTradeOrderMgr.requestHQPushData(mTradeOrderMgr.mOptionCodeInfo, null, mViewType);
        this.mTradeOrderMgr.requestDetail();
        this.mTradeOrderMgr.requestTrendLine();

        // 根据设置自动切换到相应页面
        if (PbSettingDataManager.isQhTradeTabAuto()) {
            // Switches to bottom tab 6 only when the auto-switch setting is on.
            setBottomViewChecked(6);
        }
    }

}
