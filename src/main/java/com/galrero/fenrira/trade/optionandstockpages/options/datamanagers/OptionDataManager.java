/*
 * Builds the option position list for display and subscribes to live quotes for those contracts. A
 * single shared OptionDataManager, set up with owner and receiver ids, reads the current account's
 * holdings from PbJYDataManager. It adds display and risk fields to each holding row using quote
 * records from PbHQDataManager, then optionally sorts the rows. The same rows can then be summed
 * into a total floating gain and market value. They can also be passed to
 * requestPositionHQPushData, which subscribes each distinct quote contract using the market id and
 * code that the refresh step stored in "1001" and "10011". Fund and holding requests run on the
 * shared executor and store their return codes in public fields.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.datamanagers;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class OptionDataManager {
    /**
     * Set only after the executor task in requestAccountData runs, so it reads as 0 until the
     * first request has been sent.
     */
    public int requestMoney;//资金请求的返回值
    public int requestPosition;//持仓请求的返回值

    /**
     * volatile together with the second null check inside the lock means getInstance creates
     * exactly one instance even when threads race on the first call.
     */
    private static volatile OptionDataManager instance;
    private ExecutorService executor = PbPublicExecutorServices.getPubService();
    /**
     * ownerId and receiverId stay 0 until setOwnerAndReceiver is called, and they are passed to
     * every quote subscription and account request.
     */
    private int ownerId;
    private int receiverId;
    /**
     * 行情服务
     */
    private final PbHQService hqService = (PbHQService) PbH5Utils.queryModule("PbModuleHQ");
    /**
     * Optional target for sendHandlerMessage; when it is null, messages are silently dropped.
     */
    private Handler handler;

    private OptionDataManager() {
    }

    public static OptionDataManager getInstance() {
        if (instance == null) {
            synchronized (OptionDataManager.class) {
                if (instance == null) {
                    instance = new OptionDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * 耗时操作，请在非UI线程调用
     */
    @WorkerThread
    public synchronized JSONArray refreshPositionData(Comparator comparator, boolean isFilter) {
        // Fills each holding row in place and returns the same array taken from the response, or
        // null when there are no holdings. The loop walks backwards so that removing a row does
        // not shift the rows still to be visited. The method is synchronized, so concurrent
        // refreshes and calFloatingGain calls on this instance run one at a time.
        OptionStockUtils.checkIfMainThread("refreshPositionData invoked in main thread");
        HashMap<String, Object> response = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
        if (response == null) return null;
        // Zero-quantity rows are dropped only when both this stored setting, which defaults to
        // true, and the caller's isFilter are true.
        boolean bEnable = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "QQ_Contract_Filter", true);
        JSONArray localdata = (JSONArray) response.get("data");
        for (int index = localdata.size() - 1; index > -1; index--) {
                JSONObject jItem = (JSONObject) localdata.get(index);
                /**
                 * 是否过滤清仓合约的处理
                 */
                String 持仓数量 = jItem.getAsString("135");

                if (bEnable && isFilter && TextUtils.equals(持仓数量, "0")) {
                    localdata.remove(index);
                    continue;
                }
                String szMarket = jItem.getAsString("54");
                String szContract = jItem.getAsString("63");
                StringBuffer outContractID = new StringBuffer();
                // This first conversion keeps only the quote code in outContractID; the market is
                // reused later for the Greeks lookup.
                short webmarket = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(szMarket, szContract, outContractID, null);

                //当前数量
                jItem.put("currentNum", PbSTD.IntToString((int) PbSTD.StringToValue(持仓数量)));
                //备兑标志
                boolean isBeidui = (PbSTD.StringToValue(jItem.getAsString("125")) == 1);
                jItem.put("bdbz", isBeidui ? PbContractDetailUtil.getBeiIconResId() : PbContractDetailUtil.getBaoIconResId());
                //买卖标志
                boolean isMai = (PbSTD.StringToValue(jItem.getAsString("112")) == 0);
                // Covered positions always get the covered icon, whatever their buy/sell flag;
                // otherwise a flag of 0 means a buyer (rights holder) and anything else means an
                // obligation holder.
                jItem.put("mmbz", isBeidui ? R.drawable.pb_position_beidui : (isMai ? R.drawable.pb_position_quanli : R.drawable.pb_position_yiwu));

                PbStockRecord pbStockRecord = new PbStockRecord();
                jItem.put("reservedDecimal", pbStockRecord.PriceDecimal);
                //市场和代码信息
                StringBuffer hqCode = new StringBuffer();
                StringBuffer hqName = new StringBuffer();
                int marketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(szMarket, szContract, hqCode, hqName);
                String sHQCode = hqCode.toString();
                String sName = hqName.toString();
                // When the conversion gives a market id and code, "1001"/"10011" hold the quote
                // code and numeric market id. Otherwise they fall back to the raw trade contract
                // and market strings.
                if (marketId != 0 && !sHQCode.isEmpty()) {
                    jItem.put("1001", sHQCode);
                    jItem.put("10011", marketId);
                } else {
                    jItem.put("1001", szContract);
                    jItem.put("10011", szMarket);
                }
                //合约代码
                if (TextUtils.isEmpty(sName)) sName = jItem.getAsString("64");
                if (TextUtils.isEmpty(sName)) sName = jItem.getAsString("63");
                boolean sFlag = false;
                ArrayList<String> contract = new ArrayList<>();
                // When the name splits into two parts, they are shown on two lines joined by a
                // newline; otherwise the name is kept whole.
                sFlag = PbDataTools.separateStringByGouGuorCP(sName, contract);
                if (sFlag == true) {
                    StringBuffer contractbuffer = new StringBuffer();
                    contractbuffer.append(contract.get(0));
                    contractbuffer.append("\n");
                    contractbuffer.append(contract.get(1));
                    sName = contractbuffer.toString();
                }
                jItem.put("64", sName.toString().trim());
                // Fills pbStockRecord with the contract's quote; every price, multiplier, expiry
                // and option field used below is read from it.
                PbHQDataManager.getInstance().getHQData(pbStockRecord, (short) marketId, sHQCode, 0);
                //最新价
                float 最新价 = PbViewTools.getPriceByFieldNo(PbHQDefine.FIELD_HQ_NOW, pbStockRecord);
                // The decimal count comes from the quote record, so PriceDecimal 3 and a latest
                // price of 2.5 give "2.500".
                jItem.put("138", String.format("%." + pbStockRecord.PriceDecimal + "f", 最新价));

                String zuixin = String.valueOf(最新价);
                //浮动盈亏
                String 浮动盈亏 = "0";
                if (!PbTradeDetailUtils.isNumeric(zuixin)){
                    zuixin = String.valueOf(PbViewTools.getPriceByFieldNo(PbHQDefine.FIELD_HQ_NOW, pbStockRecord)); //取行情数据 最新价
                }
                // Non-option records keep a floating gain of "0".
                if (pbStockRecord.OptionRecord != null) {
                    浮动盈亏 = PbTradeDetailUtils.calFloatingGain(isMai, zuixin, jItem.getAsString("136"), pbStockRecord.OptionRecord.StrikeUnit, 持仓数量);
                }
                jItem.put("141", 浮动盈亏);
                //市值
                jItem.put("518", PbTradeDetailUtils.calShiZhi(isMai, zuixin, pbStockRecord.Multiplier, 持仓数量));

                String 浮动盈亏百分比 = "--";
                // Shows the gain percentage only for option buy positions whose average cost in
                // "136" is not zero, which also avoids dividing by a zero cost; every other row
                // shows "--".
                if (pbStockRecord.OptionRecord != null && isMai) {  //对于期权的买持仓才计算 //股票的买卖持仓都不计算
                    String avgPrice = jItem.getAsString("136");
                    if (PbSTD.StringToValue(avgPrice) != 0.0) {
                        浮动盈亏百分比 = PbTradeDetailUtils.calFloatingGainPercent(isMai, zuixin, avgPrice);
                    }
                }
                jItem.put("1010", 浮动盈亏百分比); //浮动盈亏百分比

                //合约类型
                jItem.put("optionType", PbContractDetailUtil.getQiIconResId());
                //到期日期
                jItem.put("dueDate", pbStockRecord.OptionRecord != null ? PbViewTools.getStringByFieldID(pbStockRecord, PbHQDefine.FIELD_HQ_EXPIRE_DATE) : "0000-00-00");
                //可平数量
                String 可平数量 = jItem.getAsString("137");
                // "-99999999" marks a closable quantity that the server did not supply. It is
                // rebuilt as held minus frozen minus exercise-frozen, clamped at 0. For example,
                // 10 held, 3 frozen and 2 exercise-frozen give 5, while 10 - 8 - 4 gives 0.
                if (可平数量.equalsIgnoreCase("-99999999")) {
                    int rd2 = Integer.valueOf(jItem.getAsString("125"));
                    int iDJSL = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(szContract, szMarket, isMai, rd2);
                    int xqdjsl = PbJYDataManager.getInstance().getCurrentTradeData().GetXQ_DJSL(szContract, szMarket);
                    int ikpsl = (int) PbSTD.StringToValue(jItem.getAsString("135")) - iDJSL - xqdjsl;
                    if (ikpsl < 0) ikpsl = 0;
                    可平数量 = PbSTD.IntToString(ikpsl);
                }
                jItem.put("137", 可平数量);

                String member = jItem.getAsString("152");//如果行权价字段已经有了，则直接使用原来的。
                // -1 stands for "no option record" and makes the days text empty below.
                int optionDays = -1;
                if (pbStockRecord.OptionRecord != null) {
                    optionDays = PbViewTools.getDaysDruationFromToday(pbStockRecord.OptionRecord.StrikeDate);
                }
                jItem.put("daysLeft", optionDays);
                if (optionDays > 0) {
                    jItem.put("daysExpression", String.format("剩余%d天", optionDays));
                } else {
                    if (optionDays == 0) {
                        // On the expiry day a buyer sees "剩余0天", while an obligation holder sees
                        // that they are waiting for the rights holder to exercise.
                        String daysExpression = isMai ? "剩余0天" : "等待权利方行权";
                        jItem.put("daysExpression", daysExpression);
                    } else {
                        jItem.put("daysExpression", "");
                    }
                }
                //行权价
                if (PbViewTools.isNumeric(member)) {
                    // Rounds half up to two places, so "3.125" becomes "3.13"; text that is not
                    // numeric is left as it is.
                    member = new BigDecimal(member).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                }
                /* 备兑持仓不显示行权价 */
                member = isBeidui ? "" : member;
                jItem.put("152", member);

                //取合约及其标的的行情数据
                String contractID = outContractID.toString();
                PbStockRecord stockRecord = new PbStockRecord();
                PbStockRecord mCurrentBiaodiRecord = null;
                PbStockRecord mCurrentRecord = null;

                // Three lookups chained together: the contract itself, then the contract again
                // using the market and id from its own record, then the underlying from the
                // option's StockMarket/StockCode. A failed step leaves mCurrentRecord or
                // mCurrentBiaodiRecord null.
                if (PbHQDataManager.getInstance().getHQData(stockRecord, webmarket, contractID, 0)) {
                    PbCodeInfo mCurrentOption = new PbCodeInfo();
                    mCurrentOption.ContractID = stockRecord.ContractID;
                    mCurrentOption.MarketID = stockRecord.MarketID;
                    mCurrentOption.GroupFlag = stockRecord.GroupFlag;
                    mCurrentOption.ContractName = stockRecord.ContractName;
                    mCurrentRecord = new PbStockRecord();
                    if (PbHQDataManager.getInstance().getHQData(mCurrentRecord, mCurrentOption.MarketID, mCurrentOption.ContractID, 0)) {
                        mCurrentBiaodiRecord = new PbStockRecord();
                        if (mCurrentRecord.OptionRecord != null) {
                            if (!PbHQDataManager.getInstance().getHQData(mCurrentBiaodiRecord, mCurrentRecord.OptionRecord.StockMarket, mCurrentRecord.OptionRecord.StockCode, 0)) {
                                mCurrentBiaodiRecord = null;
                            }
                        } else {
                            mCurrentBiaodiRecord = null;
                        }
                    } else {
                        mCurrentRecord = null;
                    }
                }

                // The Greek and time-value fields need both the contract and the underlying
                // records; if either is missing they become "--".
                jItem.put("40001", getPositionFieldValue(jItem, "position_delta", mCurrentRecord, mCurrentBiaodiRecord));
                jItem.put("40002", getPositionFieldValue(jItem, "position_gamma", mCurrentRecord, mCurrentBiaodiRecord));
                jItem.put("40003", getPositionFieldValue(jItem, "position_vega", mCurrentRecord, mCurrentBiaodiRecord));
                jItem.put("40004", getPositionFieldValue(jItem, "position_theta", mCurrentRecord, mCurrentBiaodiRecord));
                jItem.put("40005", getPositionFieldValue(jItem, "position_rho", mCurrentRecord, mCurrentBiaodiRecord));
                jItem.put("40006", getPositionFieldValue(jItem, "position_time_value", mCurrentRecord, mCurrentBiaodiRecord));
                jItem.put("40007", getPositionFieldValue(jItem, "position_sz", mCurrentRecord, mCurrentBiaodiRecord));
                //mark字段
                jItem.put("40009", getPositionFieldValue(jItem, "position_mark", mCurrentRecord, mCurrentBiaodiRecord));
                //平仓盈亏
                jItem.put("40012", getPositionFieldValue(jItem, "position_pc_yk", mCurrentRecord, mCurrentBiaodiRecord));


                // Shows the underlying's code, or "--" when the underlying could not be resolved.
                if (mCurrentBiaodiRecord == null) {
                    jItem.put("40008", "--");
                } else {
                    jItem.put("40008", mCurrentBiaodiRecord.ContractID);
                }
                jItem.put("40010", jItem.getAsString("63"));

                jItem.put("40011", jItem.getAsString("54"));
            }
        // A null comparator keeps the order the server returned.
        if (comparator != null) {
            Collections.sort(localdata, comparator);
        }
        return localdata;
    }

    /**
     * Returns this so calls can be chained. Call it before requesting subscriptions or account
     * data, since both send these ids.
     */
    public OptionDataManager setOwnerAndReceiver(int ownerId, int receiverId) {
        this.ownerId = ownerId;
        this.receiverId = receiverId;
        return this;
    }

    public OptionDataManager setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    /**
     * Posts whatId and object to the handler's own thread, and does nothing when no handler is
     * set.
     */
    private void sendHandlerMessage(int whatId, Object object) {
        if (this.handler == null) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = whatId;
        msg.obj = object;
        msg.sendToTarget();
    }

    /**
     * Sums the floating gain in "141" and, when needShizhi is set, the market value in "518"
     * across all rows. Both fields must hold numeric text, or BigDecimal throws. When needShizhi
     * is false the second result is "0". An empty or missing array gives "--" for both.
     */
    public synchronized String[] calFloatingGain(JSONArray processData, boolean needShizhi) {
        OptionStockUtils.checkIfMainThread("calFloatingGain invoked in main thread");
        if (OptionStockUtils.isEmpty(processData)) {
            return new String[]{"--", "--"};
        } else {
            // 累加浮动盈亏和市值
            BigDecimal floatingGain = BigDecimal.ZERO;
            BigDecimal shizhiValue = BigDecimal.ZERO;
            for (Object jo : processData) {
                JSONObject jItem = (JSONObject) jo;
                floatingGain = floatingGain.add(new BigDecimal(jItem.getAsString("141")));
                if (needShizhi) {
                    shizhiValue = shizhiValue.add(new BigDecimal(jItem.getAsString("518")));
                }
            }
            return new String[]{floatingGain.toPlainString(), shizhiValue.toPlainString()};
        }

    }

    /**
     * Returns -9 without subscribing when the quote module is not available; otherwise it returns
     * the result of HQSubscribe.
     */
    @WorkerThread
    public int requestPositionHQPushData(boolean addKCList, JSONArray positionData) {
        OptionStockUtils.checkIfMainThread("requestPositionHQPushData can not be called from main thread");
        if (hqService == null) return -9;
        ArrayList<PbCodeInfo> subscribeList = new ArrayList<>();
        if (positionData != null) {
            for (int index = 0; index < positionData.size(); index++) {
                JSONObject jItem = (JSONObject) positionData.get(index);
                String contractID = jItem.getAsString("1001");
                // A row that fell back to the trade market keeps it as text and is not subscribed.
                if (!(jItem.get("10011") instanceof Number)) {
                    continue;
                }
                short marketID = jItem.getAsNumber("10011").shortValue();

                //判断订阅列表中是否已经存在
                int bFound = 0;

                // Skips a contract whose market matches and whose code matches ignoring case. The
                // match is tried only when contractID is not null, so a row without a code is
                // always added.
                for (int i = 0; i < subscribeList.size(); i++) {
                    if (contractID == null || !(marketID == subscribeList.get(i).MarketID
                            && contractID.equalsIgnoreCase(subscribeList.get(i).ContractID))) {
                        continue;
                    }
                    bFound = 1;
                    break;
                }
                if (bFound == 0) {
                    subscribeList.add(new PbCodeInfo(marketID, contractID));
                }
            }
        }
        // Also subscribes contracts from pending cancelable orders. They go through the same
        // trade-to-quote conversion and duplicate check, so a contract that is both held and
        // ordered is subscribed once.
        if (addKCList) {
            //增加根据根据行情判断的可以撤单委托的合约的处理:得到可能成交DRWT_CD
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (tradeData != null) {
                ArrayList WTDataArrar = tradeData.GetDRWT_CD();//得到可能成交
                if ((WTDataArrar != null) && (WTDataArrar.size() > 0)) {
                    PbLog.d("根据行情判断可能成交==>持仓页订阅" + WTDataArrar.size() + "条可撤委托的合约的行情..");
                    for (int i = 0; i < WTDataArrar.size(); i++) {
                        JSONObject jItem = (JSONObject) WTDataArrar.get(i);
                        String webStrMarket = jItem.getAsString("54");
                        String webStrContractCode = jItem.getAsString("63");
                        //基础数据解析
                        StringBuffer outContractID = new StringBuffer();
                        int webMaket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(webStrMarket, webStrContractCode, outContractID, null);

                        //判断订阅列表中是否已经存在
                        int bFound = 0;
                        for (int j = 0; j < subscribeList.size(); j++) {
                            if (!(webMaket == subscribeList.get(j).MarketID
                                    && (outContractID.toString().equalsIgnoreCase(subscribeList.get(j).ContractID)))) {
                                continue;
                            }
                            bFound = 1;
                            break;
                        }
                        if (bFound == 0) {
                            PbCodeInfo temContract = new PbCodeInfo((short) webMaket, outContractID.toString());
                            subscribeList.add(temContract);
                        }
                    }
                }
            }
        }

        // The request is a JSON object whose key "1" holds an array of entries, each with the
        // market id under "2" and the contract code under "3".
        PbJSONArray requestFields = new PbJSONArray();
        for (int i = 0; i < subscribeList.size(); i++) {
            PbCodeInfo id = subscribeList.get(i);
            PbJSONObject jsonObject = new PbJSONObject();
            jsonObject.put("2", PbSTD.IntToString(id.MarketID), false);
            jsonObject.put("3", id.ContractID, false);
            requestFields.add(jsonObject.getString());
        }

        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("1", requestFields.getString(), true);
        String param = jsonObject.toJSONString();
        return hqService.HQSubscribe(ownerId, receiverId, 0, param);
    }

    /**
     * 非UI线程
     */
    @WorkerThread
    public void requestMoneyAndStock() {
        // Returns at once; requestMoney and requestPosition are updated later on the shared
        // executor thread.
        executor.execute(this::requestAccountData);
    }

    /**
     * 非UI线程,请求账户资金和持仓
     */
    private void requestAccountData() {
        // Sends the funds request first, then the holdings request; the -1 and empty strings are
        // passed through unchanged.
        requestMoney = PbJYDataManager.getInstance().Request_Money(-1, ownerId, receiverId);
        requestPosition = PbJYDataManager.getInstance().Request_HoldStock(-1, ownerId, receiverId, "", "");
    }

    /**
     * 计算 持仓数量 x 某字段的值
     *
     * @param oldValue 旧数据
     * @param currentPositionCount 当前持仓量
     * @param jItem 当前item入参
     */
    private String calcPositionAmount(String oldValue, String currentPositionCount, JSONObject jItem) {
        // Multiplies a per-contract value by the held quantity and negates it for sellers. For
        // example, a delta of "0.5" and a count of "10" give "5.0" for a buyer and "-5.0" for a
        // seller. It returns "--" when the count is empty, the value is "--", or the buy/sell flag
        // "112" is missing.
        if (TextUtils.isEmpty(currentPositionCount) || TextUtils.equals("--", oldValue)) {
            return "--";
        }
        String 买卖标志 = jItem.getAsString("112");
        if (TextUtils.isEmpty(买卖标志)) return "--";
        boolean isMai = (PbSTD.StringToValue(买卖标志) == 0);
        BigDecimal value = new BigDecimal(oldValue);
        BigDecimal count = new BigDecimal(currentPositionCount);
        if (isMai) {
            return value.multiply(count).toString();
        } else {
            return value.multiply(count).negate().toString();
        }
    }

    /**
     * 获取持仓查询数据的新自定义字段
     */
    private String getPositionFieldValue(JSONObject jItem, String key, PbStockRecord stockRecord, PbStockRecord selectRecord) {
        // Maps a field key to display text. Greek keys need both records and are scaled by
        // calcPositionAmount. The mark, gain and market-value keys read only the row. A missing
        // source field leaves "--", and a key not listed returns an empty string.
        String result = "--";
        String 当前持仓数量 = jItem.getAsString("135");
        switch (key) {
            case "position_delta":
                if (stockRecord != null && selectRecord != null) {
                    String 旧持仓delta = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_Delta, selectRecord);
                    result = calcPositionAmount(旧持仓delta, 当前持仓数量, jItem);
                }
                break;
            case "position_gamma":
                if (stockRecord != null && selectRecord != null) {
                    String 旧持仓gamma = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_Gamma, selectRecord);
                    result = calcPositionAmount(旧持仓gamma, 当前持仓数量, jItem);
                }
                break;
            case "position_theta":
                if (stockRecord != null && selectRecord != null) {
                    String 旧持仓theta = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_Theta, selectRecord);
                    result = calcPositionAmount(旧持仓theta, 当前持仓数量, jItem);
                }
                break;
            case "position_rho":
                if (stockRecord != null && selectRecord != null) {
                    String 旧持仓rho = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_Rho, selectRecord);
                    result = calcPositionAmount(旧持仓rho, 当前持仓数量, jItem);
                }
                break;
            case "position_vega":
                if (stockRecord != null && selectRecord != null) {
                    String 旧持仓vega = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_Vega, selectRecord);
                    result = calcPositionAmount(旧持仓vega, 当前持仓数量, jItem);
                }
                break;
            case "position_time_value":
                if (stockRecord != null && selectRecord != null) {
                    String 旧持仓时间价值 = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SJJZ, selectRecord);
                    result = calcPositionAmount(旧持仓时间价值, 当前持仓数量, jItem);
                }
                break;
            case "position_mark":
                String mark = jItem.getAsString("54");
                if (TextUtils.isEmpty(mark)){
                    break;
                }
                // Turns the raw trade market in "54" into a display name.
                result = PbDataTools.getMarkName(mark);
                break;
            case "position_float_yk":
                BigDecimal floatGain = BigDecimal.ZERO;
                if (TextUtils.isEmpty(jItem.getAsString("141"))) break;
                // Rounds the floating gain to two places half up, so "12.345" gives "12.35".
                result = floatGain
                        .add(new BigDecimal(jItem.getAsString("141")).setScale(2, BigDecimal.ROUND_HALF_UP))
                        .toPlainString();
                break;
            case "position_pc_yk":
                BigDecimal pcgGain = BigDecimal.ZERO;
                if (TextUtils.isEmpty(jItem.getAsString("143"))) break;
                // Closed-position gain from "143" is rounded the same way as the floating gain.
                result = pcgGain
                        .add(new BigDecimal(jItem.getAsString("143")).setScale(2, BigDecimal.ROUND_HALF_UP))
                        .toPlainString();
                break;
            case "position_sz":
                //市值
                BigDecimal growthValue = BigDecimal.ZERO;
                if (TextUtils.isEmpty(jItem.getAsString("518"))) break;
                // Copies the market value that refreshPositionData computed into "518", written in
                // plain notation.
                result = growthValue.add(new BigDecimal(jItem.getAsString("518")))
                        .toPlainString();
                break;
            default:
                result = "";
                break;
        }
        return result;
    }


}
