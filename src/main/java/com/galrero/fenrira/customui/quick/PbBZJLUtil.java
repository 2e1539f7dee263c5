/*
 * Computes and fetches margin for the contract described by an injected IPPBZJData. requestBZJ
 * sends a margin query through PbJYDataManager unless the contract is an option or the cache
 * already holds an entry, and it stores the returned request number. updateBZJData accepts only
 * the reply carrying that number, builds a PbBZJLBean and saves it to the trade-data cache. getBZJ
 * asks PbTradeData for the margin at a price and returns 0 for options, missing codes or absent
 * trade data. Only the latest request number is kept, so replies to earlier requests are dropped.
 */
package com.galrero.fenrira.customui.quick;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.fenrira.stockdetail.util.PbTradeUtils;
import com.galrero.uimanager.data.PbBZJLBean;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import net.minidev.json.JSONObject;

public class PbBZJLUtil {
    public IPPBZJData dataInjector;
    /**
     * Number returned by the last Request_BZJL call; it stays 0 until a request is sent.
     */
    public int requestCode;

    public PbBZJLUtil(IPPBZJData dataInjector) {
        this.dataInjector = dataInjector;
    }

    /**
     * 保证金

     * @return 保证金
     */
    public float getBZJ(float price, String tbbz) {
        if (dataInjector.getStockRecord() != null) {
            PbCodeInfo codeInfo = dataInjector.getStockRecord();
            // 股指期权、期权不需要保证金
            if (PbDataTools.isStockGZQiQuan(codeInfo.MarketID, codeInfo.GroupFlag) ||
                    PbDataTools.isStockQHQiQuan(codeInfo.MarketID, codeInfo.GroupFlag)) {
                return 0;
            }
        }
        String marketCode = dataInjector.getMarketCode();
        String contractID = dataInjector.getTradeCode();
        if (TextUtils.isEmpty(marketCode) || TextUtils.isEmpty(contractID))
            return 0;
        PbTradeData tradeData = PbTradeUtils.getTradeData();
        if (tradeData == null)
            return 0;
        if (TextUtils.isEmpty(tbbz))
            tbbz = String.valueOf('1');
        return tradeData.getBZJ(price, marketCode, contractID, tbbz);
    }

    /**
     * A parsed price below zero gives 0. Otherwise the float margin is truncated, so 1234.9
     * becomes 1234.
     */
    public int getBZJ(String price, String tbbz) {
        float pxprice = PbSTD.StringToValue(price);
        if (pxprice < 0) {
            return 0;
        }
        return (int)getBZJ(pxprice, tbbz);
    }

    /**
     *  获取保证金
     */
    public void requestBZJ() {
        String tbbz = String.valueOf('1');
        requestBZJ(tbbz);
    }

    public void updateBZJData(JSONObject jsonObj, int repNoInt) {
        PbLog.d("PbBZJLBean"," update zj data. local requestCode"+requestCode+" reqNO:"+repNoInt);
        // Replies whose request number differs from the last one sent are ignored.
        if(requestCode == repNoInt){
            PbTradeData tradeData = PbTradeUtils.getTradeData();
            if (tradeData == null)
                return;
            String marketCode = jsonObj.getAsString(PbSTEPDefine.STEP_SCDM);
            String contractID = jsonObj.getAsString(PbSTEPDefine.STEP_HYDM);
            // The margin amount, ratio and type fields are read by key; the first two are parsed
            // into numbers when the bean is built.
            String bzjltz = jsonObj.getAsString("747");
            String bzjlbl = jsonObj.getAsString("750");
            // 保证金类型
            String bzjllx = jsonObj.getAsString("119");

            // If the reply has no market code but its contract matches the current trade code, the
            // injected market code is filled in so the entry can still be cached.
            if(TextUtils.isEmpty(marketCode) && contractID != null
                    && dataInjector.getTradeCode() != null && contractID.equals(dataInjector.getTradeCode())){
                marketCode = dataInjector.getMarketCode();
            }

            // Nothing is cached unless both market code and contract ID are known.
            if(!TextUtils.isEmpty(marketCode) && !TextUtils.isEmpty(contractID)){
                PbBZJLBean bean = new PbBZJLBean(marketCode, contractID, bzjllx, PbSTD.StringToValue(bzjltz), PbSTD.StringToValue(bzjlbl));
                //保证金数据缓存
                tradeData.saveBZJLDataToCache(marketCode, contractID, bzjllx, bean);
                PbLog.d("PbBZJLBean"," save bzj data to cache. " + bean.toString());
            }
        }
    }

    /**
     *  获取保证金

     * @param tbbz 套保标志
     */
    public void requestBZJ(String tbbz) {
        PbTradeData tradeData = PbTradeUtils.getTradeData();
        if (tradeData == null)
            return;

        if (dataInjector.getStockRecord() != null) {
            PbCodeInfo codeInfo = dataInjector.getStockRecord();
            // 股指期权、期权不需要保证金
            if (PbDataTools.isStockGZQiQuan(codeInfo.MarketID, codeInfo.GroupFlag) ||
                    PbDataTools.isStockQHQiQuan(codeInfo.MarketID, codeInfo.GroupFlag)) {
                return;
            }
        }

        // The session cid comes from the trade data; the injected owner and receiver go out as the
        // market and order numbers.
        int cid = tradeData.cid;
        int nMarketSN = dataInjector.getOwner();
        int nOrderSN = dataInjector.getReceiver();
        String marketCode = dataInjector.getMarketCode();
        String contractID = dataInjector.getTradeCode();
        if (TextUtils.isEmpty(marketCode) || TextUtils.isEmpty(contractID))
            return;
        //查询缓存
        if (tradeData.getPBBZJL(marketCode, contractID, tbbz) != null) {
            return;
        }

        // Overwrites any earlier number, so updateBZJData accepts only the reply to this request.
        requestCode = PbJYDataManager.getInstance().Request_BZJL(cid, nMarketSN, nOrderSN, marketCode, contractID, tbbz);
        PbLog.d("PbBZJLBean"," request bzjl:"+marketCode +"  "+contractID + " tbbz:"+tbbz);
    }

    public interface IPPBZJData {

        /** stock code info */
        PbCodeInfo getStockRecord();

        int getOwner();

        int getReceiver();

        String getMarketCode();

        String getTradeCode();
    }
}
