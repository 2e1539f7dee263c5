/*
 * Turns the account's held option positions into display rows and quote subscriptions.
 * refreshPositionData takes the hold-stock array from the current trade data, drops zero holdings
 * when filtering is on, and fills each row in place with last price, floating gain, market value,
 * expiry and per-position columns from getPositionField and calcSignedValue. calFloatingGain then
 * totals those rows, and requestPositionHQPushData sends one quote subscription for the distinct
 * contracts in them, plus any cancellable entrusts. ownerId and receiverId, set through
 * setOwnerAndReceiver, feed both the account requests and the subscription, so set them first;
 * sendMessage does nothing until a Handler is set.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade.datamanagers;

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
import com.galrero.fenrira.R;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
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
     * Shared executor from PbPublicExecutorServices; requestMoneyAndStock queues the account
     * requests here instead of running them on the calling thread.
     */
    public ExecutorService executor = PbPublicExecutorServices.getPubService();
    /**
     * Target of sendMessage; while it is null every message is dropped without error.
     */
    public Handler handler;
    public final PbHQService hqService;
    public int ownerId;
    public int receiverId;
    /**
     * Hold the values returned by the last money and hold-stock requests; each call to
     * requestAccountData overwrites both.
     */
    public int requestMoney;
    public int requestPosition;

    public OptionDataManager() {
        // Looked up once, at construction; if the module is absent this stays null and
        // requestPositionHQPushData returns -9 without subscribing.
        hqService = (PbHQService) PbH5Utils.queryModule("PbModuleHQ");
    }

    public static volatile OptionDataManager instance;

    /**
     * Lazy double-checked singleton: the volatile field makes sure other threads see a fully built
     * instance, and the lock is taken only while none exists yet.
     */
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
     * obtainMessage takes a pooled Message bound to the handler, and sendToTarget delivers it on
     * that handler's looper thread.
     */
    public final void sendMessage(int what, Object obj) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }

    private void requestAccountData() {
        // Both requests pass -1 as the first argument and the current ownerId and receiverId, so
        // those must be set before this runs.
        requestMoney = PbJYDataManager.getInstance().Request_Money(-1, ownerId, receiverId);
        requestPosition = PbJYDataManager.getInstance().Request_HoldStock(-1, ownerId, receiverId, "", "");
    }

    @WorkerThread
    public void requestMoneyAndStock() {
        // The account requests themselves run asynchronously on the executor.
        executor.execute(this::requestAccountData);
    }

    @WorkerThread
    public synchronized JSONArray refreshPositionData(Comparator comparator, boolean NoZeroPosition) {
        OptionStockUtils.checkIfMainThread("refreshPositionData invoked in main thread");
        HashMap tempdata = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
        if (tempdata == null) {
            return null;
        }

        // The zero-holding filter is on unless the user setting stores false.
        boolean bFilterQQ = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "QQ_Contract_Filter", true);

        JSONArray data = (JSONArray) tempdata.get("data");

        // Walks backwards so that removing index i never shifts a row not yet visited: with three
        // rows, removing index 2 leaves indexes 1 and 0 unchanged.
        for (int i = data.size() - 1; i > -1; i--) {
            final JSONObject jo = (JSONObject) data.get(i);
            String currentNum = jo.getAsString("135");

            // 在持仓页面过滤掉持仓量为0的合约
            if (bFilterQQ && NoZeroPosition){
                // Only the exact text "0" counts as empty; any other spelling of zero is kept.
                if (TextUtils.equals(currentNum, "0")){
                    data.remove(i);
                    continue;
                }
            }

            //交易市场
            String tradeMarket = jo.getAsString("54");
            //交易代码
            String tradeContractCode = jo.getAsString("63");

            StringBuffer TradeContractIDBuf = new StringBuffer();

            //行情市场
            short short_tradeMarket = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeContractCode, TradeContractIDBuf, null);

            // 现存量
            jo.put("currentNum",PbSTD.IntToString( (int) PbSTD.StringToValue(currentNum)));

            // 备兑标志
            String strBD = jo.getAsString("125");
            //备兑
            boolean bBD = PbSTD.StringToValue(strBD) == 1;
            // The covered flag 125 only picks the badge here; it also decides mmbz below and
            // blanks the strike-price column 152.
            jo.put("bdbz", bBD?PbContractDetailUtil.getBeiIconResId():PbContractDetailUtil.getBaoIconResId());

            // 买卖方向
            String strStrategyFlag = jo.getAsString("112");
            // 权利方
            boolean bBuy = PbSTD.StringToValue(strStrategyFlag) == 0;
            // A covered row always gets the covered icon, whatever its direction; otherwise a
            // direction flag of 0 means the holder side and any other value the writer side. For
            // example, 125=1 with 112=1 still yields the covered icon.
            jo.put("mmbz",bBD?R.drawable.pb_position_beidui:(bBuy?R.drawable.pb_position_quanli:R.drawable.pb_position_yiwu));

            PbStockRecord stockRecord = new PbStockRecord();
            // Read from a freshly created record before getData fills it, so this stores the
            // record's default PriceDecimal, not the contract's.
            jo.put("reservedDecimal", stockRecord.PriceDecimal);

            StringBuffer HQContractIDBuf = new StringBuffer();
            StringBuffer HQContractNameBuf = new StringBuffer();

            // The same conversion again, this time also collecting the quote name; a market of 0
            // or an empty code takes the fallback branch.
            int HQMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeContractCode, HQContractIDBuf, HQContractNameBuf);
            String statementContractID = HQContractIDBuf.toString();
            String statementContractName = HQContractNameBuf.toString();
            // Falls back to the trade market and code when no quote mapping exists;
            // requestPositionHQPushData later subscribes only rows whose 10011 holds a quote market.
            if (0 == HQMarketID || statementContractID.isEmpty()) {
                jo.put("1001", tradeContractCode);
                jo.put("10011", tradeMarket);
            } else {
                jo.put("1001", statementContractID);
                jo.put("10011", HQMarketID);
            }


            // The name falls back first to the row's own field 64 and then to the contract code in
            // 63.
            if (TextUtils.isEmpty(statementContractName)) {
                statementContractName = jo.getAsString("64");
            }

            if (TextUtils.isEmpty(statementContractName)) {
                statementContractName = jo.getAsString("63");
            }

            // 添加名称换行
            StringBuffer stockNameBuffer = new StringBuffer();
            //拆分名称
            ArrayList<String> Names = new ArrayList<>();
            // When the splitter succeeds, the name is shown as its first two parts on separate
            // lines.
            boolean bCanDevide = PbDataTools.separateStringByGouGuorCP(statementContractName, Names);
            if (bCanDevide) {
                stockNameBuffer.append(Names.get(0)).append("\n").append(Names.get(1));
                statementContractName = stockNameBuffer.toString();
            }
            jo.put("64", statementContractName.toString().trim());


            // The return value is ignored, so when no quote data is found the record keeps its
            // defaults and the price-derived fields below are computed from them.
            PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, (short) HQMarketID, statementContractID, false);
            //最新价=最新价(5)
            float fJZJ = PbViewTools.getPriceByFieldNo(5, stockRecord);
            // The precision comes from the filled record: with PriceDecimal 4 and a price of
            // 0.1234 the column reads "0.1234".
            String lastprice = String.format("%."+(int)stockRecord.PriceDecimal+"f", fJZJ);
            jo.put("138", lastprice);

            String lastPrice = String.valueOf(fJZJ);
            if (!PbTradeDetailUtils.isNumeric(lastPrice)) {
                lastPrice = String.valueOf(PbViewTools.getPriceByFieldNo(5, stockRecord));
            }

            //有期权信息时计算浮动盈亏
            String rightFDYK = "0";
            // Without option data the floating gain stays "0", which keeps column 141 numeric for
            // calFloatingGain.
            if (stockRecord.OptionRecord != null) {
                String strikePrice = jo.getAsString("136");
                rightFDYK = PbTradeDetailUtils.calFloatingGain(bBuy, lastPrice, strikePrice, stockRecord.OptionRecord.StrikeUnit, currentNum);
            }
            jo.put("141", rightFDYK);

            //市值
            String rightSZ = PbTradeDetailUtils.calShiZhi(bBuy, lastPrice, stockRecord.Multiplier, currentNum);
            jo.put("518", rightSZ);

            //盈亏百分比
            String fdlratio = "-";
            // The percentage is computed only for the holder side with option data and a nonzero
            // field 136; every other row shows "-".
            if (stockRecord.OptionRecord != null && bBuy) {
                String strStrikePrice = jo.getAsString("136");
                if (PbSTD.StringToValue(strStrikePrice) != 0) {
                    fdlratio = PbTradeDetailUtils.calFloatingGainPercent(bBuy, lastPrice, strStrikePrice);
                }
            }
            jo.put("1010", fdlratio);

            //期权标志
            jo.put("optionType", PbContractDetailUtil.getQiIconResId());

            //行权日
            String strDueDate = "0000-00-00";
            if (stockRecord.OptionRecord != null) {
                strDueDate = PbViewTools.getStringByFieldID(stockRecord, 308);
            }
            jo.put("dueDate", strDueDate);


            String totalAmount = jo.getAsString("137");
            //获取冻结数量
            if(totalAmount.equalsIgnoreCase("-99999999")){
                int nkylQuanliOrYiwu = Integer.valueOf(jo.getAsString("125"));
	            int djslQuanliOrYiwu = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(tradeContractCode, tradeMarket, bBuy, nkylQuanliOrYiwu);
	            int xqdjsl = PbJYDataManager.getInstance().getCurrentTradeData().GetXQ_DJSL(tradeContractCode, tradeMarket);
                int kysl = (int) PbSTD.StringToValue(jo.getAsString("135"));
                kysl = kysl - djslQuanliOrYiwu - xqdjsl;
                kysl = kysl < 0?0:kysl;
                totalAmount = PbSTD.IntToString(kysl);
	        }

            jo.put("137", totalAmount);

            String strExecutePrice = jo.getAsString("152");

            // -1 marks "no option data" and yields an empty expression.
            int days = -1;
            if (stockRecord.OptionRecord != null) {
                days = PbViewTools.getDaysDruationFromToday(stockRecord.OptionRecord.StrikeDate);
            }

            jo.put("daysLeft", days);
            if (days > 0) {
                jo.put("daysExpression", String.format("剩余%d天", days));
            } else if (days == 0) {
                // On the last day the holder side still sees a remaining-days text, while the
                // writer side is told it is waiting for the holder to exercise.
                jo.put("daysExpression", bBuy ? "剩余0天" : "等待权利方行权");
            } else {
                jo.put("daysExpression", "");
            }

            // 判断执行价格是否是数字
            if (PbViewTools.isNumeric(strExecutePrice)) {
                // Numeric strike prices are rounded half-up to two places, so "2.345" becomes
                // "2.35"; text that is not numeric is kept as it is.
                strExecutePrice = new BigDecimal(strExecutePrice).setScale(2,
                        BigDecimal.ROUND_HALF_UP).toString();
            }

            if (bBD){
                strExecutePrice = "";
            }
            jo.put("152", strExecutePrice);

            // 查询标的
            String _tradeContractCodeBuffer = TradeContractIDBuf.toString();
            // 合约行情信息
            PbStockRecord _targetContractRecord_1 = new PbStockRecord();
            // Three lookups in a row: the contract's record in the option quote data, a second
            // read by that record's own market and ID, then the underlying from
            // OptionRecord.StockMarket and StockCode in the other quote data. Any failure leaves
            // the source or mark record null, and getPositionField then returns "--" for every
            // column that needs them.
            boolean _isGet = PbHQDataManager.getInstance().getHQData_QQ().getData(_targetContractRecord_1, short_tradeMarket, _tradeContractCodeBuffer, false);
            PbStockRecord _sourceContractRecord = null;
            PbStockRecord _markContractRecord = null;
            if (_isGet) {
                PbCodeInfo _prockCode = new PbCodeInfo();
                _prockCode.ContractID = _targetContractRecord_1.ContractID;
                _prockCode.MarketID = _targetContractRecord_1.MarketID;
                _prockCode.GroupFlag = _targetContractRecord_1.GroupFlag;
                _prockCode.ContractName = _targetContractRecord_1.ContractName;

                _sourceContractRecord = new PbStockRecord();
                boolean _isGet_1 = PbHQDataManager.getInstance().getHQData_QQ().getData(_sourceContractRecord, _prockCode.MarketID, _prockCode.ContractID, false);
                if (_isGet_1) {

                    _markContractRecord = new PbStockRecord();
                    if (_sourceContractRecord.OptionRecord != null) {
                        boolean _getOption = PbHQDataManager.getInstance().getHQData_Other().getData(_markContractRecord, _sourceContractRecord.OptionRecord.StockMarket, _sourceContractRecord.OptionRecord.StockCode,true);
                        if (!_getOption) {
                            _markContractRecord = null;
                        }
                    } else {
                        _markContractRecord = null;
                    }
                } else {
                    _sourceContractRecord = null;
                }
            }
            // These columns must be filled after 518 and 54 are set, because position_sz and
            // position_mark read those fields from the same row.
            jo.put("40001", getPositionField(jo,"position_delta",_sourceContractRecord,_markContractRecord));
            jo.put("40002", getPositionField(jo,"position_gamma",_sourceContractRecord,_markContractRecord));
            jo.put("40003", getPositionField(jo,"position_vega",_sourceContractRecord,_markContractRecord));
            jo.put("40004", getPositionField(jo,"position_theta",_sourceContractRecord,_markContractRecord));
            jo.put("40005", getPositionField(jo,"position_rho",_sourceContractRecord,_markContractRecord));
            jo.put("40006", getPositionField(jo,"position_time_value",_sourceContractRecord,_markContractRecord));
            jo.put("40007", getPositionField(jo,"position_sz",_sourceContractRecord,_markContractRecord));
            jo.put("40009", getPositionField(jo,"position_mark",_sourceContractRecord,_markContractRecord));
            // 40008 carries the underlying's code, or "--" when no underlying record was found.
            if (_markContractRecord == null) {
                jo.put("40008", "--");
            } else {
                jo.put("40008", _markContractRecord.ContractID);
            }
            jo.put("40010",jo.getAsString("63"));
            jo.put("40011",jo.getAsString("54"));
        }

        if (comparator != null) {
            // Sorting comes after every row is filled, so the comparator can order by any derived
            // field.
            Collections.sort(data, comparator);
        }
        return data;
    }

    /**
     * Maps a column key to its display text; an unknown key returns "". Record-based keys need
     * both records and otherwise return "--"; the other keys read fields already written to the
     * row.
     */
    public final String getPositionField(JSONObject instance, String colunmKey,
                                    PbStockRecord sourceContract,
                                    PbStockRecord markContract){
        String field = "--";
        switch (colunmKey){
            case "position_theta":

                if (sourceContract == null) {
                    field = "--";
                } else if (markContract == null) {
                    field = "--";
                } else {
                    // Reads the value for this column from the source record together with the
                    // mark record, then scales it by the row's holding count and sign through
                    // calcSignedValue.
                    String _thetaValue = PbViewTools.getStringByFieldID(sourceContract, 316, markContract);
                    _thetaValue = calcSignedValue(_thetaValue,
                            instance.getAsString("135"),instance);
                    field = _thetaValue;
                }

                break;
            case "position_gamma":
                if (sourceContract == null) {
                    field = "--";
                } else if (markContract == null) {
                    field = "--";
                } else {
                    String _gammaValue = PbViewTools.getStringByFieldID(sourceContract, 315, markContract);
                    _gammaValue = calcSignedValue(_gammaValue,
                            instance.getAsString("135"),instance);
                    field = _gammaValue;
                }
                break;
            case "position_delta":
                if (sourceContract == null) {
                    field = "--";
                } else if (markContract == null) {
                    field = "--";
                } else {
                    String _deltaValue = PbViewTools.getStringByFieldID(sourceContract, 314, markContract);

                    _deltaValue = calcSignedValue(_deltaValue,
                            instance.getAsString("135"),instance);
                    field = _deltaValue;
                }
                break;
            case "position_rho":
                if (sourceContract == null) {
                    field = "--";
                } else if (markContract == null) {
                    field = "--";
                } else {
                    String _rhoValue = PbViewTools.getStringByFieldID(sourceContract, 317, markContract);
                    _rhoValue = calcSignedValue(_rhoValue,
                            instance.getAsString("135"),instance);
                    field = _rhoValue;
                }
                break;
            case "position_vega":
                if (sourceContract == null) {
                    field = "--";
                } else if (markContract == null) {
                    field = "--";
                } else {
                    String _vegaValue = PbViewTools.getStringByFieldID(sourceContract, 318, markContract);
                    _vegaValue = calcSignedValue(_vegaValue,
                            instance.getAsString("135"),instance);
                    field = _vegaValue;
                }
                break;
            case "position_pc_yk":
                // Field 143 is rounded to two places half-up, since 4 is BigDecimal.ROUND_HALF_UP;
                // when 143 is empty the result stays "--".
                BigDecimal _kcDataRecord = BigDecimal.ZERO;
                String _kcStr = instance.getAsString("143");
                if (!TextUtils.isEmpty(_kcStr)) {
                    BigDecimal amount = new BigDecimal(_kcStr).setScale(2,4);
                    _kcDataRecord = _kcDataRecord.add(amount);
                    field = _kcDataRecord.toPlainString();
                }
                break;

            case "position_mark":
                String marketid = instance.getAsString("54");
                if (TextUtils.isEmpty(marketid)) {
                    field = "--";
                } else {
                    // When market 54 is present, its display name comes from PbDataTools.
                    field = PbDataTools.getMarkName(marketid);
                }
                break;

            case "position_float_yk":
                BigDecimal  _priceYk = BigDecimal.ZERO;

                String _priceYkStr = instance.getAsString("141");
                if (!TextUtils.isEmpty(_priceYkStr)) {
                    BigDecimal priceYk = new BigDecimal(_priceYkStr).setScale(2,4);
                    _priceYk = _priceYk.add(priceYk);
                    field = _priceYk.toPlainString();
                }
                break;
            case "position_time_value":
                if (sourceContract == null) {
                    field = "--";
                } else if (markContract == null) {
                    field = "--";
                } else {
                    String _tvDataRecord = PbViewTools.getStringByFieldID(sourceContract, 303, markContract);
                    _tvDataRecord = calcSignedValue(_tvDataRecord,
                            instance.getAsString("135"),instance);
                    field = _tvDataRecord;
                }
                break;
            case "position_sz":
                BigDecimal _currentSzRecord = BigDecimal.ZERO;
                String _str = instance.getAsString("518");
                if (!TextUtils.isEmpty(_str)) {
                    // Unlike the other amount columns, market value is passed through unrounded,
                    // in plain notation.
                    BigDecimal sz = new BigDecimal(_str);
                    _currentSzRecord = _currentSzRecord.add(sz);
                    field = _currentSzRecord.toPlainString();
                }
                break;
            default:
                field = "";
                break;
        }
        return field;
    }

    /**
     * Returns "--" when the quantity is empty, the amount is "----" or the direction flag 112 is
     * empty. Otherwise it returns amount times quantity, negated for the writer side: amount 0.5,
     * quantity 10 and flag 1 give "-5.0". Both strings must be numeric text for the BigDecimal
     * constructors.
     */
    public final String calcSignedValue(String amount, String quantity, JSONObject recorder) {
        if (TextUtils.isEmpty(quantity) || TextUtils.equals("----", amount)) {
            return "--";
        }
        //买入为权利方
        String strategyFlag = recorder.getAsString("112");
        if (TextUtils.isEmpty(strategyFlag)) {
            return "--";
        }
        boolean isBuy = PbSTD.StringToValue(strategyFlag) == 0;
        BigDecimal amountInBigDecimal = new BigDecimal(amount);
        BigDecimal quantityInBigDecimal = new BigDecimal(quantity);
        String calcResult;
        if (isBuy) {
            calcResult = amountInBigDecimal.multiply(quantityInBigDecimal).toString();
        } else {
            calcResult = amountInBigDecimal.multiply(quantityInBigDecimal).negate().toString();
        }
        return calcResult;
    }

    /**
     * Returns the summed floating gain from 141 and, when asked, the summed value from 518, both
     * in plain notation; when the value is not requested the second entry is "0", and when there
     * are no rows both entries are "----". Every summed field must be numeric text.
     */
    public synchronized String[] calFloatingGain(JSONArray positions, boolean needCalCurrentValue) {
        OptionStockUtils.checkIfMainThread("calFloatingGain invoked in main thread");
        if (OptionStockUtils.isEmpty(positions)) {
            return new String[]{"----", "----"};
        }
        BigDecimal fdkcTemp = BigDecimal.ZERO;
        BigDecimal szTemp = BigDecimal.ZERO;
        for (Object o : positions) {
            JSONObject jo = (JSONObject) o;
            //浮动持仓盈亏，持仓市值
            String fdkcTmp = jo.getAsString("141");
            fdkcTemp = fdkcTemp.add(new BigDecimal(fdkcTmp));
            if (needCalCurrentValue) {
                String szTmp = jo.getAsString("518");
                szTemp = szTemp.add(new BigDecimal(szTmp));
            }
        }
        return new String[]{fdkcTemp.toPlainString(), szTemp.toPlainString()};
    }

    @WorkerThread
    public int requestPositionHQPushData(boolean hasCancelableEntrust, JSONArray positions) {
        // Returns -9 when the quote module is missing; otherwise it returns whatever HQSubscribe
        // returns.
        OptionStockUtils.checkIfMainThread("requestPositionHQPushData can not be called from main thread");
        if (hqService == null) {
            return -9;
        }
        short HQMarketID = 0;
        String HQContractID = "";

        ArrayList<PbCodeInfo> arrSubData = new ArrayList<>();
        if (positions != null) {
            for (int i = 0; i < positions.size(); i++) {
                JSONObject jo = (JSONObject) positions.get(i);
                HQContractID = jo.getAsString("1001");
                // Rows whose 10011 is not a Number hold the string trade market from the fallback
                // branch, and they are left out of the subscription.
                if (!(jo.get("10011") instanceof Number)) {
                    continue;
                }
                HQMarketID = jo.getAsNumber("10011").shortValue();

                String contractId = HQContractID;
                short marketId = HQMarketID;
                boolean isNew = true;
                // A linear duplicate check: a pair is skipped when one already queued has the same
                // market and a code equal ignoring case.
                for (int j = 0; j < arrSubData.size(); j++) {
                    if (contractId != null &&
                            (marketId == arrSubData.get(j).MarketID && contractId.equalsIgnoreCase(arrSubData.get(j).ContractID))) {
                        isNew = false;
                        break;
                    }
                }

                if (isNew) {
                    PbCodeInfo mCodeInfo = new PbCodeInfo(HQMarketID, HQContractID);
                    arrSubData.add(mCodeInfo);
                }
            }
        }

        // Cancellable entrust contracts are converted from trade to quote codes and checked
        // against the same list, so a contract that is both held and pending is subscribed only
        // once.
        if (hasCancelableEntrust) {
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (tradeData != null) {
                ArrayList arrSubDrwtContracts = tradeData.GetDRWT_CD();
                if (arrSubDrwtContracts != null && arrSubDrwtContracts.size() > 0) {
                    PbLog.d("根据行情判断可能成交==>持仓页订阅" + arrSubDrwtContracts.size() + "条可撤委托的合约的行情..");
                    for (int i = 0; i < arrSubDrwtContracts.size(); i++) {
                        JSONObject joDrwt = (JSONObject) arrSubDrwtContracts.get(i);
                        String tradeMarketID = joDrwt.getAsString("54");
                        String tradeContractID = joDrwt.getAsString("63");

                        StringBuffer contractIDbuffer = new StringBuffer();
                        int marketIDTmp = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarketID,
                                tradeContractID, contractIDbuffer, null);

                        boolean isNew = true;
                        for (int j = 0; j < arrSubData.size(); j++) {
                            if (marketIDTmp == arrSubData.get(j).MarketID && contractIDbuffer.toString().equalsIgnoreCase(arrSubData.get(j).ContractID)) {
                                isNew = false;
                                break;
                            }
                        }
                        if (isNew) {
                            PbCodeInfo mCodeInfo = new PbCodeInfo((short) marketIDTmp, contractIDbuffer.toString());
                            arrSubData.add(mCodeInfo);
                        }
                    }
                }
            }
        }
        // Each market and code pair becomes an object with keys "2" and "3"; the list is packed as
        // an array under key "1" in the single request parameter.
        PbJSONArray jaSub = new PbJSONArray();
        for (int i = 0; i < arrSubData.size(); i++) {
            PbCodeInfo mCodeInfo = arrSubData.get(i);
            PbJSONObject jo = new PbJSONObject();
            jo.put("2", PbSTD.IntToString(mCodeInfo.MarketID), false);
            jo.put("3", mCodeInfo.ContractID, false);
            jaSub.add(jo.getString());
        }

        PbJSONObject paramTemp = new PbJSONObject();
        paramTemp.put("1", jaSub.getString(), true);
        String param = paramTemp.toJSONString();
        return hqService.HQSubscribe(ownerId, receiverId, 0, param);
    }

    /**
     * Both setters return this for chaining, e.g.
     * getInstance().setHandler(h).setOwnerAndReceiver(o, r).
     */
    public OptionDataManager setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public OptionDataManager setOwnerAndReceiver(int owner, int receiver) {
        this.ownerId = owner;
        this.receiverId = receiver;
        return this;
    }
}
