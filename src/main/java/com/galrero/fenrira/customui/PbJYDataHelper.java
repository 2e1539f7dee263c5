/*
 * Connects trade-server callbacks to a JYInfoUpdate listener and supplies trade values for the
 * stock provided by JYInput. Margin (保证金) work goes through a PbBZJLUtil that is created on first
 * use; its data callbacks query input on every call, so they always reflect the current stock.
 * onJYDataPush and onJYDataReturn map function numbers to listener callbacks, and 6079 responses
 * are parsed into margin data before onBZJUpdate fires. getWTPriceByWTNum looks up an order by its
 * number in the current trade data's order list.
 */
package com.galrero.fenrira.customui;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.customui.quick.PbBZJLUtil;
import com.galrero.fenrira.stockdetail.util.PbTradeUtils;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 交易相关数据Helper数据
 *
 */
public class PbJYDataHelper {
    /**
     * Receiver for data-change notifications. It may be null; every call site checks before
     * notifying.
     */
    public interface JYInfoUpdate {
        void onZJUpdate();
        void onPositionUpdate();
        void onKMSLUpdate();
        void onBZJUpdate();
    }

    /**
     * Supplies the stock, owner and receiver on demand. The stock must be non-null whenever the
     * margin util or getBZJ asks for it.
     */
    public interface JYInput {
        PbStockRecord getStock();
        int getOwner();
        int getReceiver();
    }

    public PbBZJLUtil pbBZJLUtil;
    public JYInfoUpdate infoUpdate;
    public JYInput input;

    public PbJYDataHelper(JYInfoUpdate infoUpdate, JYInput input) {
        this.infoUpdate = infoUpdate;
        this.input = input;
    }

    /**
     * Each getter forwards to input at call time rather than keeping a copy, so a later stock
     * change is seen by the util without rebuilding it.
     */
    private void initBZJUtil() {
        pbBZJLUtil = new PbBZJLUtil(new PbBZJLUtil.IPPBZJData() {
            @Override
            public PbCodeInfo getStockRecord() {
                return input.getStock().getCodeInfo();
            }

            @Override
            public int getOwner() {
                return input.getOwner();
            }

            @Override
            public int getReceiver() {
                return input.getReceiver();
            }

            @Override
            public String getMarketCode() {
                return PbTradeUtils.getTradeMarketCode(input.getStock());
            }

            @Override
            public String getTradeCode() {
                return PbTradeUtils.getTradeStockCode(input.getStock());
            }
        });
    }

    public void requestBZJ() {
        // The util is created on first use here, in handleBZJData and in getBZJ, so any of them
        // may be called first.
        if (pbBZJLUtil == null) {
            initBZJUtil();
        }
        pbBZJLUtil.requestBZJ();
    }

    // 保证金数据解析
    private void handleBZJData(JSONObject jsonObj, int nReqNo) {
        if (pbBZJLUtil == null) {
            initBZJUtil();
        }
        pbBZJLUtil.updateBZJData(jsonObj, nReqNo);
        if (infoUpdate != null) {
            infoUpdate.onBZJUpdate();
        }
    }

    /**
     * 获取保证金
     * @return
     */
    public int getBZJ() {
        if (pbBZJLUtil == null) {
            initBZJUtil();
        }
        // When the current price string equals the empty-price placeholder, no margin can be
        // computed and 0 is returned without calling the util.
        String strPrice = PbViewTools.getStrNowPriceWithBasePrice(5, input.getStock());
        if (strPrice.equals(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE)) {
            return 0;
        }
        return pbBZJLUtil.getBZJ(strPrice, null);
    }

    /**
     * 获取合约乘数
     * @param zqmc
     * @param dm
     * @return
     */
    public int getHYCS(String zqmc, String dm) {
        return PbTradeUtils.getHYCS(zqmc, dm);
    }

    /**
     * 获取最小报价单位
     * @param stockRecord
     * @return
     */
    public float getMinPriceStep(PbStockRecord stockRecord) {
        // When PbTradeUtils returns 0, the step is derived as 10^-(PriceDecimal - 1). Example:
        // PriceDecimal 3 gives 10^-2 = 0.01, and PriceDecimal 0 gives 10^1 = 10. A negative
        // PriceDecimal leaves the step at 0.
        float step = PbTradeUtils.getMinPriceStep(stockRecord);
        if (step == 0 && stockRecord != null) {
            int pricedec = stockRecord.PriceDecimal;
            if (pricedec >= 0) {
                pricedec = pricedec-1;
                step = (float)java.lang.Math.pow(10, -pricedec);
            }
            PbLog.d("MIN_PRICE_STEP", " get Min Price Step. after calculated:"+ step);
        }
        return step;
    }

    /**
     * 根据委托号从当日委托中获取委托信息
     * @param wtbh
     * @return
     */
    public WTObject getWTPriceByWTNum(String wtbh) {
        // Scans the order list linearly and returns the first entry whose order number matches
        // case-insensitively, or null if none matches or the list is empty.
        ArrayList<?> dataarray = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (dataarray == null || dataarray.isEmpty()) {
            return null;
        }
        boolean isbuy = false;
        for (int i=0; i<dataarray.size(); i++) {
            JSONObject wtjson = (JSONObject)dataarray.get(i);
            String wtNo = wtjson.getAsString(PbSTEPDefine.STEP_WTBH);
            if (wtNo.equalsIgnoreCase(wtbh)) {
                // An order is a buy when its STEP_MMLB value parses to 0; anything else is a sell.
                if (PbSTD.StringToValue(wtjson.getAsString(PbSTEPDefine.STEP_MMLB)) == 0) {
                    isbuy = true;
                }
                String direstring = PbTradeDetailUtils.getTradeDirection(wtjson);
                float wtjg = PbSTD.StringToValue(wtjson.getAsString(PbSTEPDefine.STEP_WTJG));
                String jglx = wtjson.getAsString(PbSTEPDefine.STEP_JGLB);
                // For a market order, where STEP_JGLB is "1", the order price field is replaced by
                // the quote's FIELD_HQ_UPPRICE for a buy or FIELD_HQ_DOWNPRICE for a sell.
                if (String.valueOf('1').equalsIgnoreCase(jglx)) {// 市价单
                    direstring = "市价 " + direstring;
                    if (isbuy) {
                        wtjg = PbViewTools.getPriceByFieldNo(PbHQDefine.FIELD_HQ_UPPRICE, input.getStock());
                    } else {
                        wtjg = PbViewTools.getPriceByFieldNo(PbHQDefine.FIELD_HQ_DOWNPRICE, input.getStock());
                    }
                }

                String wtsl = String.valueOf(PbSTD.StringToInt(wtjson.getAsString(PbSTEPDefine.STEP_WTSL)));

                return new WTObject(wtjg, PbSTD.StringToInt(wtsl), isbuy);
            }
        }
        return null;
    }

    /**
     * 报价参考项的委托
     */
    public class WTObject {
        public float wtPrice;
        public int wtsl;
        public boolean isbuy;

        public WTObject(float wtPrice, int wtsl, boolean isbuy) {
            this.wtPrice = wtPrice;
            this.wtsl = wtsl;
            this.isbuy = isbuy;
        }
    }

    public void onJYDataPush(int nReqNo, int functionNo, JSONObject jData) {
        // Pushes are ignored until the trade data manager has current trade data.
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
            return;
        }
        if (functionNo == 56005 ||
                functionNo == 56004 ||
                functionNo == 56006 ||
                functionNo == 56014 ||// 当日委托推送
                functionNo == 56019) {// 当日成交推送
            if (infoUpdate != null) {
                // Each listed push triggers a position refresh followed by a funds refresh, in
                // that order.
                infoUpdate.onPositionUpdate();
                infoUpdate.onZJUpdate();
            }
        }
    }

    public void onJYDataReturn(int nReqNo, int functionNo, JSONObject jData) {
        // A null payload is dropped before any function number is checked.
        if (jData == null) {
            return;
        }
        if (functionNo == 6014) {// 持股盘
            if (infoUpdate != null) {
                infoUpdate.onPositionUpdate();
            }
        } else if (functionNo == 6012) {// 行权交易账户资金
            if (infoUpdate != null) {
                infoUpdate.onZJUpdate();
            }
        } else if (functionNo == 6044) {// 可用数量
            if (infoUpdate != null) {
                infoUpdate.onKMSLUpdate();
            }
        } else if (functionNo == 6079) {// 保证金返回
            // A margin response must carry a "data" array; only its first element is used, and an
            // empty or missing array is ignored.
            JSONArray datas = (JSONArray)jData.get("data");
            if (datas == null || datas.size() <= 0) {
                return;
            }
            JSONObject bzjJson = (JSONObject) datas.get(0);
            handleBZJData(bzjJson, nReqNo);
        }
    }
}
