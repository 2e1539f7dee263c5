/*
 * Runs a chain of pre-order checks for an option order and reports the outcome through an
 * AfterCheck callback; some checks stop on a confirmation dialog. startPriceCheck stores the
 * receiving page and the listener and works out three flags: deviation alert, adjustment warning
 * and close-sell cost check. checkDeviation, showAdjustWarning and checkProfitLoss then run in
 * that order, each handing on to the next enabled step or to notifyCheckFinished. The singleton's
 * flags and listener are shared by all callers, except that multi-option mode keeps listeners per
 * contract in pendingChecks. Per-contract maps record confirmed dialogs so later orders can skip
 * them.
 */
package com.galrero.fenrira.trade;

import android.view.View;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.tools.PbHQDefine;

import java.util.HashMap;
import java.util.Map;

public class ProfitCheckManager {

    /**
     * This threshold is compared against order price times multiplier. The constructor replaces
     * the initial value with the configured one.
     */
    private int transactionFee = 20;
    /**
     * Listeners keyed by MarketCode+ContractID, used only while multiOptionEnabled is true.
     */
    private Map<String, AfterCheck> pendingChecks = new HashMap<>();
    private boolean multiOptionEnabled;
    private AfterCheck checkListener;
    /**
     * tipedContracts holds contracts whose adjustment warning was confirmed, keyed by
     * MarketCode+ContractID. alertedContracts holds confirmed deviation alerts keyed by
     * buildAlertKey. The isTipAlerted and isContractAlerted lookups create the maps lazily.
     */
    public HashMap<String, String> tipedContracts;
    public HashMap<String, String> alertedContracts;
    private PbModuleObject moduleObject;
    /**
     * Every startPriceCheck recomputes these flags, and they decide which steps of the chain run.
     */
    private boolean tipCheck;
    private boolean sellCoverCost;
    /**
     * The config switches are fixed at construction and gate the deviation and cost checks for the
     * life of the singleton.
     */
    private final boolean priceOutCheck;
    private boolean virtualValueCheck;
    private final boolean transactionFeeCheck;
    /**
     * Page id passed to the position request, so the reply goes to the calling page.
     */
    private int receiverPageId;

    private static ProfitCheckManager instance;
    public static synchronized ProfitCheckManager getInstance() {
        if (instance == null) {
            instance = new ProfitCheckManager();
        }
        return instance;
    }
    /**
     * 通知检查结束
     * @param optionStockRecord
     */
    private void notifyCheckFinished(PbStockRecord optionStockRecord) {
        // In multi-option mode the callback is looked up by contract and removed after use. When
        // none remain, the mode is switched off and the single listener is dropped, so the next
        // check runs in single mode unless enabled again.
        if(multiOptionEnabled) {
            if (optionStockRecord != null && pendingChecks.size() > 0) {
                AfterCheck callback = pendingChecks.get(optionStockRecord.MarketCode + optionStockRecord.ContractID);
                if(callback != null) {
                    callback.onCheckFinished(optionStockRecord);
                    //校验结束后, 自己的应该进行释放掉
                    pendingChecks.remove(optionStockRecord.MarketCode + optionStockRecord.ContractID);
                }

                //获取结束的最后一个监听
                if(pendingChecks.size() == 0) {
                    multiOptionEnabled = false;
                    checkListener = null;
                }
            }
        } else {
            if(checkListener != null) {
                // In single mode the listener is called once and then cleared, so a later
                // completion cannot reach it again.
                checkListener.onCheckFinished(optionStockRecord);
                checkListener = null;
            }
        }
    }

    public void startPriceCheck(int pagerId, AfterCheck listener, PbStockRecord optionStockRecord,
                                PbStockRecord underlyingStockRecord, PbTradeInfo tradeInfo) {
        this.receiverPageId = pagerId;
        checkListener = listener;
        // A null tradeInfo returns after storing the listener, so that listener is never called
        // for this request.
        if (tradeInfo == null) {
            return;
        }

        // The deviation alert needs all three: an opening order, PbViewTools.isRealValueOPtion
        // returning false, and priceOutCheck on with the contract still due an alert.
        virtualValueCheck = isOpenFlag(tradeInfo) && isNotRealValue(optionStockRecord,
                underlyingStockRecord) && shouldCheckPriceOut(optionStockRecord);

        // The cost check needs a close-sell order, with both the config switch and the
        // SellCoverCost preference (default true) on.
        sellCoverCost = isCloseSellOrder(tradeInfo) && readSellCoverCost();

        // The adjustment warning needs an open-buy order on a contract not yet in tipedContracts.
        tipCheck = isOpenBuy(tradeInfo) && shouldShowTip(optionStockRecord);

        if (tradeInfo != null) {
            // multiOptionEnabled must be set before this call for the listener to be registered
            // per contract, and optionStockRecord must then be non-null.
            if(multiOptionEnabled) {
                pendingChecks.put(optionStockRecord.MarketCode + optionStockRecord.ContractID, listener);
            }
            checkDeviation(tradeInfo, optionStockRecord, underlyingStockRecord);
        }
    }

    private boolean shouldShowContractAlert(PbStockRecord optionStockRecord) {
        // A non-zero NoticeAtFirstOrder means an alert on every order. With the default 0, a
        // contract is alerted only until it is recorded in alertedContracts.
        boolean canNoticeAtFirstOrder = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "NoticeAtFirstOrder", 0) != 0;
        //如果不是每次提示，则只提示一次相应的
        if (canNoticeAtFirstOrder || !isContractAlerted(optionStockRecord.MarketCode, optionStockRecord.ContractID)) {
            return true;
        }
        return false;
    }

    private boolean isOpenBuy(PbTradeInfo tradeInfo) {
        // Both chars '0' count as an open buy; isCloseSellOrder treats both '1' as a close sell.
        return tradeInfo.MMLB == '0' && tradeInfo.KPBZ == '0';
    }

    private boolean isCloseSellOrder(PbTradeInfo tradeInfo) {
        return tradeInfo.MMLB == '1' && tradeInfo.KPBZ == '1';
    }

    private boolean shouldShowTip(PbStockRecord optionStockRecord) {
        return !isTipAlerted(optionStockRecord.MarketCode, optionStockRecord.ContractID);
    }

    private float getTransactionFeeThreshold() {
        return transactionFee;
    }

    private boolean isOpenFlag(PbTradeInfo tradeInfo) {
        return tradeInfo.KPBZ == '0';
    }

    private boolean isNotRealValue(PbStockRecord optionStockRecord, PbStockRecord stockRecord) {
        return !PbViewTools.isRealValueOPtion(optionStockRecord, stockRecord);
    }

    private boolean shouldCheckPriceOut(PbStockRecord optionStockRecord) {
        return priceOutCheck && shouldShowContractAlert(optionStockRecord);
    }

    private boolean readSellCoverCost() {
        boolean coverCostPref = PbPreferenceEngine.getInstance()
                .getBoolean("MySettingConfig", "SellCoverCost", true);
        return transactionFeeCheck && coverCostPref;
    }

    private void showAdjustWarning(PbTradeInfo tradeInfo,  PbStockRecord optionStockRecord, PbStockRecord underlyingStockRecord) {
        if(optionStockRecord != null && optionStockRecord.OptionRecord != null){
            //合约发生过调整时提示
            if (optionStockRecord.OptionRecord.OptionAdjust == 49) {
                // Captured because another startPriceCheck on the singleton may overwrite the flag
                // while the dialog is open; the positive handler restores it.
                final boolean orderSellCoverCost = sellCoverCost;
                new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                        .setMsg(String.format("%s合约", optionStockRecord.ContractName) + "在最近5个交易日内发生过调整,是否继续下单?")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Recording the contract makes shouldShowTip false for later
                                // orders until clearTipMap runs.
                                setTipMap(optionStockRecord.MarketCode, optionStockRecord.ContractID);
                                sellCoverCost = orderSellCoverCost;
                                if(sellCoverCost) {
                                    checkProfitLoss(tradeInfo, optionStockRecord, underlyingStockRecord);
                                } else {
                                    notifyCheckFinished(optionStockRecord);
                                }
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                return;
            }
            if(sellCoverCost) {
                checkProfitLoss(tradeInfo, optionStockRecord, underlyingStockRecord);
            } else {
                notifyCheckFinished(optionStockRecord);
            }
        } else {
            notifyCheckFinished(optionStockRecord);
        }
    }

    private void checkProfitLoss(final PbTradeInfo tradeInfo, final PbStockRecord optionStockRecord, final PbStockRecord underlyingStockRecord) {
        if(optionStockRecord != null && optionStockRecord.OptionRecord != null) {
            float orderPrice;
            int wtCount;
            String wtVolume = tradeInfo.wtVolume;
            String averagePrice = tradeInfo.averagePrice;
            float averageCost = PbSTD.StringToValue(averagePrice);
            orderPrice = getOrderPrice(tradeInfo, optionStockRecord);
            // wtVolume must be an integer string, or Integer.valueOf throws.
            wtCount = Integer.valueOf(wtVolume);
            // An order whose price times Multiplier reaches the threshold finishes at once. With
            // price 0.0015, Multiplier 10000 and threshold 20, the product 15 is below it, so a
            // position request is sent.
            if (orderPrice * optionStockRecord.Multiplier >= getTransactionFeeThreshold()) {
                notifyCheckFinished(optionStockRecord);
            } else {
                int result = requestPositionCheck(tradeInfo, optionStockRecord);
                // The listener comes from pendingChecks in multi-option mode, and from the single
                // listener otherwise.
                AfterCheck profitListener = multiOptionEnabled
                        ? pendingChecks.get(optionStockRecord.MarketCode + optionStockRecord.ContractID)
                        : checkListener;
                // A positive request result hands over to onProfitChecking without clearing the
                // listener. A non-positive result, or no listener, finishes the check.
                if(result > 0 && profitListener != null) {
                    profitListener.onProfitChecking(optionStockRecord);
                } else {
                    notifyCheckFinished(optionStockRecord);
                }
            }
        } else {
            notifyCheckFinished(optionStockRecord);
        }
    }

    private String buildAlertKey(String marketCode, String contractID) {
        // The key includes the NoticeONVirtualValue setting, so each notice type keeps its own
        // record: type 2, market M and contract C give "2%M%C".
        int noticeONVirtualValue = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "NoticeONVirtualValue", 2);
        return noticeONVirtualValue + "%" + marketCode + "%" + contractID;
    }

    public boolean isContractAlerted(String marketCode, String contractID) {
        if (marketCode == null || contractID == null) {
            return false;
        }
        if (alertedContracts == null) {
            alertedContracts = new HashMap<String, String>();
        }
        String alertKey = buildAlertKey(marketCode, contractID);

        if (alertedContracts.containsKey(alertKey)) {
            return true;
        }
        return false;
    }

    public boolean isTipAlerted(String marketCode, String contractID) {
        if (marketCode == null || contractID == null) {
            return false;
        }
        if (tipedContracts == null) {
            tipedContracts = new HashMap<String, String>();
        }

        // Tip keys are just MarketCode+ContractID, without the notice type.
        if (tipedContracts.containsKey(marketCode + contractID)) {
            return true;
        }
        return false;
    }

    public void clearContractMap() {
        if (alertedContracts != null) {
            alertedContracts.clear();
        }
        clearTipMap();
    }

    public void clearTipMap() {
        if (tipedContracts != null) {
            tipedContracts.clear();
        }
    }

    public void setAlertMap(String marketCode, String contractID) {
        // Relies on alertedContracts having been created by an earlier isContractAlerted call.
        String alertKey = buildAlertKey(marketCode, contractID);
        alertedContracts.put(alertKey, "alerted");
    }

    public void setTipMap(String marketCode, String contractID) {
        // Relies on tipedContracts having been created by an earlier isTipAlerted call.
        tipedContracts.put(marketCode + contractID, "tiped");
    }

    private float getOrderPrice(PbTradeInfo tradeInfo, PbStockRecord optionStockRecord) {
        String price = tradeInfo.wtPrice;
        float orderPrice;
        // When sjType is not '0', the current quote field replaces the entered wtPrice.
        if (tradeInfo.sjType != '0') {
            String orderPriceString = PbViewTools.getStringByFieldID(optionStockRecord, PbHQDefine.FIELD_HQ_NOW);
            orderPrice = PbSTD.StringToValue(orderPriceString);
        } else {
            orderPrice = PbSTD.StringToValue(price);
        }

        // A non-positive price falls back to PbDataTools.getLastBasePrice, converted with the
        // record's PriceDecimal and PriceRate.
        if (orderPrice <= 0 && optionStockRecord != null && optionStockRecord.HQRecord != null) {
            int iZJJSJ = PbDataTools.getLastBasePrice(optionStockRecord);//昨结算
            orderPrice = PbViewTools.getFloatPriceByInt(iZJJSJ, optionStockRecord.PriceDecimal,
                    optionStockRecord.PriceRate);
        }
        return orderPrice;
    }

    private void checkDeviation(final PbTradeInfo tradeInfo, final PbStockRecord optionStockRecord, final PbStockRecord underlyingStockRecord) {
        if (virtualValueCheck) {
            // NoticeONVirtualValue 2, the default, compares PbViewTools.getXZD against
            // OutOfPercent_virtual. Any other value compares getYJL of the order price against
            // OutOfPercent_price. Both thresholds default to 10.
            int noticeType = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "NoticeONVirtualValue", 2);
            boolean isXZDCheck = (noticeType == 2);
            float orderPrice = getOrderPrice(tradeInfo, optionStockRecord);
            float currentMonitorValue;

            if (isXZDCheck) {
                currentMonitorValue = PbViewTools.getXZD(optionStockRecord, underlyingStockRecord);
            } else {
                currentMonitorValue = PbViewTools.getYJL(orderPrice, optionStockRecord, underlyingStockRecord);
            }
            // The value is rounded to two decimals after abs, so -12.346 becomes 12.35.
            currentMonitorValue = Math.abs(currentMonitorValue);
            currentMonitorValue = Math.round(currentMonitorValue * 100);
            currentMonitorValue = currentMonitorValue / 100;

            final int alertThreshold;
            if (isXZDCheck) {
                alertThreshold = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "OutOfPercent_virtual", 10);
            } else {
                alertThreshold = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "OutOfPercent_price", 10);
            }

            // The test is strictly greater: against threshold 10, 10.01 alerts and 10.0 does not.
            if (currentMonitorValue > alertThreshold) {
                // Captured so that the positive handler uses this order's flags even if another
                // startPriceCheck changes the shared fields while the dialog is open.
                final boolean orderTipCheck = tipCheck;
                final boolean orderSellCoverCost = sellCoverCost;
                String alertString = String.format("%s合约", optionStockRecord.ContractName) + String.format("%s(%s%%), 大于%s%%, \n确定下单吗?",
                        isXZDCheck ? "虚值度" : "溢价率",
                        currentMonitorValue, alertThreshold);
                new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                        .setMsg(alertString)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With NoticeAtFirstOrder 0, the contract is recorded so later
                                // orders skip this alert.
                                boolean noticeAtFirstOrderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                                        "NoticeAtFirstOrder", 0) == 0;
                                if (noticeAtFirstOrderMode) {
                                    setAlertMap(optionStockRecord.MarketCode, optionStockRecord.ContractID);
                                }

                                tipCheck = orderTipCheck;
                                sellCoverCost = orderSellCoverCost;
                                // After confirmation the chain goes on to the adjustment warning,
                                // the cost check or completion, as the restored flags dictate.
                                if(tipCheck) {
                                    showAdjustWarning(tradeInfo, optionStockRecord, underlyingStockRecord);
                                } else if (sellCoverCost) {
                                    checkProfitLoss(tradeInfo, optionStockRecord, underlyingStockRecord);
                                } else {
                                    //不触发都继续进行
                                    notifyCheckFinished(optionStockRecord);
                                }
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                return;
            }
        }
        // Without an alert, the same continuation runs directly.
        if(tipCheck) {
            showAdjustWarning(tradeInfo, optionStockRecord, underlyingStockRecord);
        } else {
            if(sellCoverCost) {
                checkProfitLoss(tradeInfo, optionStockRecord, underlyingStockRecord);
            } else {
                notifyCheckFinished(optionStockRecord);
            }
        }
    }

    private int requestPositionCheck(PbTradeInfo tradeInfo, PbStockRecord optionStockRecord) {
        int result;
        // Converts the quote market to the trade market code, then looks up the account and seat
        // for that market.
        String marketCode = PbTradeData.GetTradeMarketFromHQMarket(optionStockRecord.MarketID, optionStockRecord.GroupFlag);
        String contractID = optionStockRecord.ContractID;
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode, "");
        int bdFlag = tradeInfo.BDFlag;
        String wtCount = tradeInfo.wtVolume;
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode);
        String wtGear = "";
        String wtPrice = tradeInfo.wtPrice;
        // A gear is sent only when sjType is not '0', taken from PbViewTools.getPriceByFieldNo(5,
        // ...).
        if (tradeInfo.sjType != '0') {
            wtGear = String.valueOf(PbViewTools.getPriceByFieldNo(5, optionStockRecord));
        }
        // receiverPageId is passed in both page-id positions of the request.
        result = PbJYDataManager.getInstance().Request_JYCC(
                receiverPageId, receiverPageId,
                gdzh, xwh, marketCode, contractID, tradeInfo.MMLB, tradeInfo.KPBZ,
                wtCount, wtPrice, bdFlag, tradeInfo.sjType, wtGear);
        return result;
    }

    public void enableMultiOptionTrade(boolean enable) {
        // Must be enabled before each batch, because notifyCheckFinished turns it off once the
        // last pending contract completes.
        multiOptionEnabled = enable;
    }

    private ProfitCheckManager() {
        // Private, so getInstance is the only way in; the config switches and fee threshold are
        // read once here.
        moduleObject = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
        priceOutCheck = PbTradeConfigJson.getInstance().getWTPriceOutCheck();
        transactionFeeCheck = PbTradeConfigJson.getInstance().getWTTransactionFeeCheck();
        transactionFee = PbTradeConfigJson.getInstance().getWTTransactionFee();
    }

    public PbTradeInfo createTradeInfo() {
        // PbTradeInfo is an inner class, so outside code creates it through this method on the
        // singleton.
        return new PbTradeInfo();
    }

    /**
     * Order details read by the checks. wtVolume must parse as an int whenever the cost check
     * reaches checkProfitLoss.
     */
    public class PbTradeInfo {
        public String wtPrice;
        public String wtVolume;
        public char   sjType;
        public char   MMLB;
        public char   KPBZ;
        public int    BDFlag;
        public String averagePrice;
    }

    /**
     * onCheckFinished ends a chain that was confirmed or had nothing to stop it. onProfitChecking
     * signals instead that the position request returned a positive result.
     */
    public interface AfterCheck {
        void onCheckFinished(PbStockRecord optionStockRecord);
        void onProfitChecking(PbStockRecord optionStockRecord);
    }
}
