/*
 * Holds one condition order as a serializable set of public fields and answers questions about it
 * from those fields alone: its kind (tjdType "1" or "2", subType "a"), its status code, whether it
 * opens or closes, and which position side it affects. Price-type helpers fold the
 * counterparty-price offset into one label and split it back out. Quote helpers choose a market
 * and contract and fill a new PbStockRecord from PbHQDataManager. getMonitorStock tries the
 * targets list first; the others use hqMarket/hqCode, then the current trade data. The isChanged
 * checks compare the editable order fields with a line-trade model, and clone makes a shallow
 * copy.
 */
package com.galrero.uimanager.data.melvador.model;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.io.Serializable;
import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbConditionTradeModel implements Cloneable, Serializable {
    public boolean cancelOrderEnable;//是否开启交易撤单
    public boolean reorderEnable;//是否开启挂撤单
    public boolean splitOrderEnable;//是否开启拆单

    public int splitThreshold;//拆单阈值

    public float limitRange = 0;//限价范围
    /**
     * Starts at 0 here, but the constructor body runs after field initializers and sets it to 1,
     * so a new instance always has a tick of 1.
     */
    public float miniPriceTick = 0;//最小价格变动单位

    /**
     * These defaults are read from the PbGlobalData singleton at construction time, so each
     * instance keeps the values current when it was created; later changes to the global data do
     * not reach existing instances.
     */
    public String version = PbGlobalData.getInstance().getDefaultConditionVersion();

    public String customerId = PbGlobalData.getInstance().getSimpleJGID();//营业部
    public String bindId = ""; //备用绑定id
    public String userId = PbGlobalData.getInstance().getCloudCertifyUserId(); //用户手机号码

    public String tjdType = "";// 条件单 1 跟止盈止损单 2其他（新增三星单）

    public String subType = ""; // 1 普通条件单 a 画线类单（拆单或止盈止损或断线止盈止损）

    public String status = "";//状态: 23:暂停21:过期22:监控24:触发25:委托26:废弃

    public String source = "android";

    public String createUser = "";
    public String contractName; //合约名称

    public String tradeDate; //交易日期

    public String id = ""; //条件单ID
    public int CustomFlag; //用户自选合约是1  其他0
    public ArrayList<PbCodeInfo> contracts = new ArrayList<>(); //画线单可监控品种：拆单，其他也为0

    public ArrayList<PbCodeInfo> targets = new ArrayList<>(); //画线单可监控品种：拆单，其他也为0

    public String name = ""; //条件单名称
    public String exchangeCode = "";//交易所编码
    public String contractCode = "";//合约编码
    public int hqMarket = 0;//取行情的交易所编码
    public String hqCode = "";//取行情的合约编码
    public String groupFlag;//组合标记

    public int timeCondition = 1;//1 当日有效，2 取消前有效

    public long createTime = System.currentTimeMillis();//时间戳
    /**
     * Field initializers run in textual order, so createTime is set before this copies it; a new
     * instance starts with equal create and update times, and likewise equal createDate and
     * updateDate.
     */
    public long updateTime = createTime;//更新时间戳

    public String createDate = currentDateTime(); //创建日期

    public String updateDate = createDate; //更新日期
    public String expireDate = "";// 过期时间

    public int conditionChoiced = PbConditionChoicedType.Price;//0:手动下单 1:价格条件 2:自定义 3:开盘 4:全平仓 5:超时平仓 6:回撤

    /**
     * The label "涨跌幅" marks a percent-change trigger: getOffsetTriggerPrice ignores value in that
     * case, while getTriggerZDFString formats it.
     */
    public String triggerType = "最新价";//价格触发条件:LatestPrice最新价; AskPrice卖单; BidPrice买单; 0最新价 1:卖单 2:买单
    public String operator = "";//： <,<=,>,>=
    public String value = "";//单位 点
    public int counter = 1;//连续触发次数 1Sec 2 Tick 大于等于1
    public String benchmark = "";

    /**
     * Returns the trigger price for a tjdType "1" order that closes a position, and 0 in every
     * other case. A price condition parses value unless the trigger is percent change; a fallback
     * condition reads retrace.
     */
    public float getOffsetTriggerPrice() {
        float offsetTriggerPrice = 0;
        if (isTJD() && isOffset()) {
            if (conditionChoiced == PbConditionChoicedType.Price) {//起始价价格触发价
                if (triggerType != null && !triggerType.equals("涨跌幅")) {
                    if (!TextUtils.isEmpty(value))
                        offsetTriggerPrice = PbSTD.StringToValue(value);
                }
            } else if (conditionChoiced == PbConditionChoicedType.FALLBACK) {
                if (retrace != null) {
                    float offsetLockSpread = 0;
                    if (retrace.lockSpread != 0) {
                        offsetLockSpread = retrace.crossPrice;
                    }
                    float offsetFallBack = 0;
                    if (retrace.fallback != 0) {
                        if (retrace.stopPrice != 0)//移动止损
                            offsetFallBack = retrace.stopPrice;
                    }
                    // A moving stop wins over a locked spread. With fallback and stopPrice 3850
                    // set, and lockSpread set with crossPrice 3800, the result is 3850. With
                    // stopPrice 0 it becomes 3800, and with neither flag set it stays 0.
                    offsetTriggerPrice = (offsetFallBack != 0) ? offsetFallBack : offsetLockSpread;
                }
            }
        }
        return offsetTriggerPrice;
    }

    /**
     * Only a tjdType "2" order with an attachObject has an opening price; everything else yields
     * 0.
     */
    public float getOpenPrice() {
        if (isZSZY()) {
            if (attachObject != null) {
                return attachObject.OpenPrice;
            }
        }
        return 0;
    }

    private String currentDateTime() {
        return PbViewTools.getCurrentDateTime();
    }

    /**
     * Returns value with two decimals only for a price condition on percent change, otherwise an
     * empty string; String.format uses the device's default locale, so the decimal separator can
     * differ by region.
     */
    @SuppressLint("DefaultLocale")
    public String getTriggerZDFString() {
        if (conditionChoiced == PbConditionChoicedType.Price) {
            if (triggerType != null && triggerType.equals("涨跌幅")) {
                if (!TextUtils.isEmpty(value))
                    return String.format("%.2f", PbSTD.StringToValue(value));
            }
        }
        return "";
    }

    public PbAttachObject attachObject;

    public int presetBasePriceType; // 基准价类型

    public String time = "";//时间服务器的时分秒 格式 hh:mm:ss

    public int effect = 0;//周期性条件单 0 不循环 1 循环

    /**
     * The code reads this only when conditionChoiced is FALLBACK, and checks it for null first.
     */
    public Retrace retrace;//回撤信息，conditionChoiced若为6，则不为空

    public boolean presetStopPosition;//是否预约止损止盈

    public PbPresetStop presetStop;

    public String orderId; //委托表更新需要根据委托编号

    public PbPositionStop positionStop; //当预约止盈止损或者三星单或者断线止盈止损单时不为空

    public int sectionType = 0;//时间条件类型 0:无 1:时间段 2:时间点
    public String limitPriceType = "";//:主动价格类型［对手价,最新价,挂单价,NPrice,CustomPrice]
    public String limitPrice = "";//CustomPriceType为CustomPrice时，此字段有值，其余为空 "1933"
    public int limitPriceOffset;//限价偏移 0 无，1 对手价超1
    public String direction = "";//买卖方向: 1卖 0买
    public String OffsetFlag = "";//开平标志:   0:开仓; 1:平仓; 2:平今 3:平自动 6:平优先平今
    public int volume = 0;//手数
    /**
     * Reports whether direction, volume, OffsetFlag, value, price type, price offset or validity
     * differ from lineTrade; a null lineTrade counts as unchanged. The string fields of lineTrade
     * must be non-null, as equals is called on them.
     */
    public boolean isChanged(PbLineTradeModel lineTrade) {
        if (lineTrade != null) {
            if (!lineTrade.direction.equals(this.direction) || lineTrade.volume != this.volume || !lineTrade.OffsetFlag.equals(this.OffsetFlag)
                    || !lineTrade.value.equals(this.value) || !lineTrade.limitPriceType.equals(this.limitPriceType)
                    || lineTrade.limitPriceOffset != this.limitPriceOffset || lineTrade.timeCondition != this.timeCondition) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same comparison as isChanged but without value, so moving only the trigger price does not
     * count as a change here.
     */
    public boolean isButtonChanged(PbLineTradeModel lineTrade) {
        if (lineTrade != null) {
            if (!lineTrade.direction.equals(this.direction) || lineTrade.volume != this.volume || !lineTrade.OffsetFlag.equals(this.OffsetFlag)
                    || !lineTrade.limitPriceType.equals(this.limitPriceType)
                    || lineTrade.limitPriceOffset != this.limitPriceOffset || lineTrade.timeCondition != this.timeCondition) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same test as isZSKC: a tjdType "2" order with a time condition.
     */
    public boolean isYSD() {
        return isZSKC();
    }

    /**
     * True only for a tjdType "2" order whose positionStop has AbsoluteBreakEven set.
     */
    public boolean isBBD() {
        if (isZSZY()) {
            if (positionStop != null) {
                return positionStop.AbsoluteBreakEven;
            }
        }
        return false;
    }

    public PbUpdateInfo updateInfo;

    public PbConReorder reorder;//挂撤单对象

    /**
     * The reorder delegates below do nothing, or return an empty string, when reorder is null; the
     * constructor creates it, so that happens only if it is later set to null.
     */
    public void setReorderLimitTypeWithOffset(String limitTypeWithOffset){
        if(reorder != null){
            reorder.setLimitPriceTypeWithOffset(limitTypeWithOffset);
        }
    }

    public String getReorderLimitPriceTypeWithOffset(){
        if(reorder!=null){
            return reorder.getReorderLimitPriceTypeWithOffset();
        }
        return "";
    }

    //获取挂撤单
    public String getReorderPriceTypeShowName() {
        if (reorder != null) {
            return reorder.getPriceTypeShowName();
        }
        return "";
    }

    //自定义价格提示
    public String getReorderPriceHint() {
        if (reorder != null) {
            return reorder.getPriceHint();
        }
        return "";
    }

    public PbCancelOrder cancelOrder;//交易撤单信息


    /**
     * Turns "CustomPrice", in any letter case, into the label "自定义"; other types, including the
     * combined "对手价超一", pass through.
     */
    public String getPriceTypeShowName() {
        String priceType = getLimitPriceTypeWithOffset();
        if (priceType != null && priceType.equalsIgnoreCase("CustomPrice")) {
            return "自定义";
        }
        return priceType;
    }

    /**
     * Unlike getPriceTypeShowName, this match is case-sensitive.
     */
    public boolean isCustomPrice() {
        if (limitPriceType != null) {
            return limitPriceType.equals("CustomPrice");
        }
        return false;
    }

    /**
     * Runs after the field initializers, so these values override them; creating reorder and
     * cancelOrder here lets the reorder delegates work on a fresh instance.
     */
    public PbConditionTradeModel() {
        miniPriceTick = 1;
        limitPriceOffset = 0;

        reorder = new PbConReorder();
        cancelOrder = new PbCancelOrder();
    }

    /**
     * Folds the offset into the label: type "对手价" with offset 1 gives "对手价超一"; any other offset or
     * type returns the bare type, and a null type gives "".
     */
    public String getLimitPriceTypeWithOffset() {
        if (limitPriceType != null) {
            if (limitPriceType.equalsIgnoreCase("对手价") && limitPriceOffset == 1) {
                return "对手价超一";
            }

            return limitPriceType;
        }
        return "";
    }

    /**
     * Inverse of getLimitPriceTypeWithOffset: "对手价超一" becomes type "对手价" with offset 1, and any
     * other label is stored as is with the offset reset to 0, so setting a label and reading it
     * back returns the same label. The argument must be non-null.
     */
    public void setLimitPriceTypeWithOffset(String limitTypeWithOffset) {
        if (limitTypeWithOffset.equalsIgnoreCase("对手价超一")) {
            this.limitPriceType = "对手价";
            this.limitPriceOffset = 1;
        } else {
            this.limitPriceType = limitTypeWithOffset;
            this.limitPriceOffset = 0;
        }
    }

    /**
     * Always returns a record; when no code info is found it is returned unfilled.
     */
    public PbStockRecord getSelfStock() {
        PbCodeInfo codeInfo = getSelfCodeInfo();
        PbStockRecord selfStock = new PbStockRecord();
        if (codeInfo != null) {
            PbHQDataManager.getInstance().getHQData(selfStock, codeInfo.MarketID, codeInfo.ContractID, codeInfo.GroupFlag);
        }
        return selfStock;
    }

    /**
     * Prefers the quote code stored on the order when hqCode is set and hqMarket is non-zero;
     * otherwise asks the current trade data to map exchangeCode and contractCode, and with no
     * trade data returns a default PbCodeInfo.
     */
    public PbCodeInfo getSelfCodeInfo() {
        PbCodeInfo codeInfo = new PbCodeInfo();
        if (!TextUtils.isEmpty(hqCode) && hqMarket != 0) {
            return new PbCodeInfo((short) hqMarket, hqCode);
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            codeInfo = tradeData.getHQCodeInfoFromTrade(exchangeCode, contractCode);
        }
        return codeInfo;
    }

    /**
     * Quotes the first target that has both a contract ID and a non-zero market, falling back to
     * the order's own contract when none qualifies; the copied target keeps only market and
     * contract.
     */
    public PbStockRecord getMonitorStock() {
        PbStockRecord monitorStock = new PbStockRecord();
        PbCodeInfo monitorCodeInfo = null;
        if (targets != null && targets.size() > 0) {
            for (PbCodeInfo codeInfo : targets) {
                if (!TextUtils.isEmpty(codeInfo.ContractID) && codeInfo.MarketID != 0) {
                    monitorCodeInfo = new PbCodeInfo(codeInfo.MarketID, codeInfo.ContractID);
                    break;
                }
            }
        }
        if (monitorCodeInfo == null || monitorCodeInfo.MarketID == 0) {
            monitorCodeInfo = getSelfCodeInfo();
        }
        if (monitorCodeInfo != null) {
            PbHQDataManager.getInstance().getHQData(monitorStock, monitorCodeInfo.MarketID, monitorCodeInfo.ContractID, monitorCodeInfo.GroupFlag);
        }
        return monitorStock;
    }

    /**
     * Only the first entry is checked, and only for null.
     */
    public boolean hasTargetStock() {
        return targets != null && !targets.isEmpty() && targets.get(0) != null;
    }

    /**
     * Unlike getSelfStock and getMonitorStock, this returns null when there is no target, and it
     * does not check the target's ID or market.
     */
    public PbStockRecord getTargetStock() {
        if (hasTargetStock()) {
            PbCodeInfo codeInfo = targets.get(0);
            PbStockRecord selfStock = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData(selfStock, codeInfo.MarketID, codeInfo.ContractID, codeInfo.GroupFlag);
            return selfStock;
        }
        return null;
    }

    /**
     * Status codes as used here: 22 running, 23 paused, 24 triggered, 25 entrusted; completed
     * means triggered or entrusted. status must not be null for these checks.
     */
    public boolean isCompleted() {
        return status.equals("24") || status.equals("25");
    }

    public boolean isTrigger() {
        return status.equals("24");
    }

    public boolean isEntrusted() {
        return status.equals("25");
    }

    /** 暂停成功后本地标为暂停（23） */
    public void setPaused() {
        status = "23";
    }

    /** 启动成功后本地标为监控中（22） */
    public void setRunning() {
        status = "22";
    }

    public boolean isPaused() {
        return status.equals("23");
    }

    /**
     * Paused orders still count as monitoring, so this is true for 22 or 23, while isRunning is
     * true only for 22.
     */
    public boolean isMonitoring() {
        return status.equals("22") || status.equals("23");
    }

    public boolean isRunning() {
        return status.equals("22");
    }

    /**
     * Codes 27 and 29 are treated as invalid.
     */
    public boolean isInvalid() {
        return status.equals("27") || status.equals("29");
    }

    /**
     * Both kind checks are false when tjdType is null or any value other than "1" or "2".
     */
    public boolean isTJD() {
        return tjdType != null && tjdType.equals("1");
    }

    public boolean isZSZY() {
        return tjdType != null && tjdType.equals("2");
    }

    /**
     * A tjdType "2" order always counts as closing; otherwise any of the four close codes does. An
     * OffsetFlag matching no code makes both isOffset and isOpen false.
     */
    public boolean isOffset() {
        if (isZSZY()) return true;
        return OffsetFlag.equals(PbOffsetFlagType.CLOSE_NOT_TODAY) || OffsetFlag.equals(PbOffsetFlagType.CLOSE_AUTO)
                    || OffsetFlag.equals(PbOffsetFlagType.CLOSE_TODAY) || OffsetFlag.equals(PbOffsetFlagType.CLOSE_PRIOR_TODAY);
    }

    public boolean isOpen() {
        if (isZSZY()) return false;
        return OffsetFlag.equals(PbOffsetFlagType.OPEN);
    }

    public boolean isBuy() {
        return direction.equals(String.valueOf('0'));
    }

    public boolean isSell() {
        return direction.equals(String.valueOf('1'));
    }

    /**
     * Returns the side of the affected position, "0" long or "1" short. For tjdType "2" it takes
     * attachObject's direction; without one it falls through, and since isOpen is false for that
     * type it is handled as a close. An opening order's position has the order's side, a closing
     * order the opposite, so a close with direction "1" yields "0".
     */
    public String getChicangDirection() {
        if (isZSZY()) {
            if (attachObject != null) {
                return attachObject.direction;
            }
        }

        if (isOpen()) {
            return isBuy() ? String.valueOf('0') : String.valueOf('1');
        }

        return isBuy() ? String.valueOf('1') : String.valueOf('0');
    }

    public boolean islongPosition() {
        return getChicangDirection().equals(String.valueOf('0'));
    }

    public boolean isShortPosition() {
        return getChicangDirection().equals(String.valueOf('1'));
    }

    public void setOpen() {
        OffsetFlag = PbOffsetFlagType.OPEN;
    }

    /**
     * Closing is always set with code '6', never with the other close codes.
     */
    public void setOffset() {
        OffsetFlag = PbOffsetFlagType.CLOSE_PRIOR_TODAY;//平优先平今
    }

    public void setBuy() {
        setBuy(true);
    }

    public void setSell() {
        direction = String.valueOf('1');
    }

    public void setBuy(boolean buy) {
        if (buy) {
            direction = String.valueOf('0');
        } else {
            direction = String.valueOf('1');
        }
    }

    /**
     * Both are tjdType "2" orders, split by condition: price for the normal kind, time for isZSKC.
     */
    public boolean isNormalZSZY() {
        return isZSZY() && conditionChoiced == PbConditionChoicedType.Price;
    }

    public boolean isZSKC() {
        return isZSZY() && conditionChoiced == PbConditionChoicedType.Time;//时间条件
    }

    /**
     * The two checks are independent, so an order with both retrace.fallback and
     * retrace.lockSpread non-zero satisfies both.
     */
    public boolean isFallback() {
        return conditionChoiced == PbConditionChoicedType.FALLBACK && (retrace != null && retrace.fallback != 0);
    }

    public boolean isLockSpread() {
        return conditionChoiced == PbConditionChoicedType.FALLBACK && (retrace != null && retrace.lockSpread != 0);
    }

    /**
     * True for a tjdType "1" order whose positionStop has an absolute stop loss or stop profit.
     */
    public boolean isFJYS() {
        if(isTJD()&&this.positionStop != null){
            return positionStop.AbsoluteStopLoss || positionStop.AbsoluteStopProfit;
        }
        return false;
    }

    /**
     * super.clone copies fields one by one, so the lists and nested objects such as retrace,
     * reorder and positionStop are shared with the original; editing them through the copy changes
     * both. The class is Cloneable, so the null branch is not reached for this type or its
     * subclasses.
     */
    @Override
    public Object clone() {

        try {

            return super.clone();

        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Only tjdType "1" orders count, with a time or time-plus-price condition.
     */
    public boolean isTimeConditionType() {
        return isTJD() && (conditionChoiced == PbConditionChoicedType.Time || conditionChoiced == PbConditionChoicedType.Time_Plus_Price);
    }

    /**
     * Any value other than 1 shows as permanent, not only 2.
     */
    public String getValidTimeShowStr() {
        if (timeCondition == 1) {
            return "当日有效";
        } else {
            return "永久有效";
        }
    }

    public boolean isPriceConditionType() {
        return conditionChoiced == PbConditionChoicedType.Price;
    }

    public boolean isLineTrade() {
        return this.isTJD() && subType != null && subType.equals("a");
    }

    public boolean isKaiPan() {
        return conditionChoiced == PbConditionChoicedType.Open_Market;
    }

    public boolean isAbsoluteStopLossFlow() {//判断是否是持仓止损流程

        if (positionStop != null) {
            return positionStop.isAbsoluteStopLossFlow();
        }
        return false;
    }

    public boolean isAbsoluteStopLoss() {
        if (positionStop != null) {
            return positionStop.AbsoluteStopLoss;
        }
        return false;
    }

    public boolean isAbsoluteStopProfit() {//是否止盈
        if (positionStop != null) {
            return positionStop.AbsoluteStopProfit;
        }
        return false;
    }

    /**
     * Only ">=" and "<=" get labels; "<", ">" and anything else come back unchanged. operator must
     * not be null.
     */
    public String getOperatorShowStr() {
        if (operator.equals(">=")) {
            return "大于等于";
        } else if (operator.equals("<=")) {
            return "小于等于";
        } else {
            return operator;
        }
    }

    /**
     * Time and time-plus-price both show as "自定义"; every other condition gives an empty string.
     */
    public String getConditionChoiseStr() {
        if (conditionChoiced == PbConditionChoicedType.Open_Market) {//开盘
            return "开盘";
        } else if (conditionChoiced == PbConditionChoicedType.Time || conditionChoiced == PbConditionChoicedType.Time_Plus_Price) {
            return "自定义";
        }
        return "";
    }

    public String getPresetOrderID() {
        if (presetStop != null) {
            return presetStop.AttachPresetOrderID;
        }
        return "";
    }

    /**
     * Mode, Parallelism, TimeSpan and MiniTradeUnitVol are fixed. FixSplit is filled only for a
     * positive threshold, which is used for both Threshold and Volume: a threshold of 50 gives
     * {"Threshold":50,"Volume":50}, and 0 gives an empty object.
     */
    public JSONObject getSplitOrderJson() {
        JSONObject split = new JSONObject();
        split.put("Mode", 1);
        split.put("Parallelism", 2);
        split.put("TimeSpan", 10);
        split.put("MiniTradeUnitVol", 1);
        JSONObject subJson = new JSONObject();
        if (splitThreshold > 0) {
            subJson.put("Threshold", splitThreshold);
            subJson.put("Volume", splitThreshold);
        }
        split.put("FixSplit", subJson);
        return split;
    }

    /**
     * Covers most scalar fields plus retrace, positionStop and presetStop; reorder, cancelOrder,
     * attachObject and updateInfo are left out.
     */
    @Override
    public String toString() {
        return "PbConditionTradeModel{" +
                "version='" + version + '\'' +
                ", customerId='" + customerId + '\'' +
                ", bindId='" + bindId + '\'' +
                ", userId='" + userId + '\'' +
                ", tjdType='" + tjdType + '\'' +
                ", subType='" + subType + '\'' +
                ", status='" + status + '\'' +
                ", source='" + source + '\'' +
                ", createUser='" + createUser + '\'' +
                ", contractName='" + contractName + '\'' +
                ", tradeDate='" + tradeDate + '\'' +
                ", id='" + id + '\'' +
                ", CustomFlag=" + CustomFlag +
                ", contracts=" + contracts +
                ", targets=" + targets +
                ", name='" + name + '\'' +
                ", exchangeCode='" + exchangeCode + '\'' +
                ", contractCode='" + contractCode + '\'' +
                ", hqMarket='" + hqMarket + '\'' +
                ", hqCode='" + hqCode + '\'' +
                ", groupFlag='" + groupFlag + '\'' +
                ", timeCondition=" + timeCondition +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", expireDate='" + expireDate + '\'' +
                ", conditionChoiced=" + conditionChoiced +
                ", triggerType='" + triggerType + '\'' +
                ", operator='" + operator + '\'' +
                ", value='" + value + '\'' +
                ", counter=" + counter +
                ", limitRange=" + limitRange +
                ", benchmark='" + benchmark + '\'' +
                ", time='" + time + '\'' +
                ", sectionType=" + sectionType +
                ", direction='" + direction + '\'' +
                ", OffsetFlag='" + OffsetFlag + '\'' +
                ", volume=" + volume +
                ", limitPriceType='" + limitPriceType + '\'' +
                ", limitPrice='" + limitPrice + '\'' +
                ", limitPriceOffset=" + limitPriceOffset +
                ", miniPriceTick=" + miniPriceTick +
                ", cancelOrderEnable=" + cancelOrderEnable +
                ", retrace=" + retrace +
                ", positionStop=" + positionStop +
                ", presetStop=" + presetStop +
                '}';
    }
}
