/*
 * Shows a reminder dialog over the activity on top of PbActivityStack when a broadcast carries the
 * int extra "handletype" equal to 1. The entries come from the "data" array of the current trade
 * data's step-stock JSON. Each entry is mapped to a quote market and code and looked up in
 * PbHQDataManager. An entry is kept only when its "135" value is not "0" and its option strike
 * date lies zero to five days ahead. If no entry survives the filter, no dialog appears.
 */
package com.galrero.fenrira.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galrero.hqunit.data.PbOptionRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.customui.PbHYDQDialog;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbHandleBroadCastReceiver extends BroadcastReceiver {

    /**
     * Falls back to an empty object when there is no current trade data, so showOptionDialog finds
     * no "data" array and returns early.
     */
    private JSONObject getStepStockJson() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null != tradeData) {
            return tradeData.getStepStock();
        } else {
            return new JSONObject();
        }
    }

    private void showOptionDialog(Context context){
        JSONObject json = getStepStockJson();
        JSONArray array = (JSONArray) json.get("data");
        if (array == null || array.size() == 0){
            return;
        }
        // Walks from the end so that array.remove(i) does not shift entries that have not been
        // visited yet.
        for (int i = array.size() - 1; i >= 0; i--){
            JSONObject jsonObject = (JSONObject) array.get(i);
            String strCode = jsonObject.getAsString("63");
            String strMarket = jsonObject.getAsString("54");
            StringBuffer mQSCode = new StringBuffer();
            StringBuffer mQSID = new StringBuffer();
            // Converts the trade-side market and code into the quote-side ones; the quote code
            // comes back through mQSCode and is used for the PbHQDataManager lookup below.
            int market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode (strMarket, strCode, mQSCode, mQSID);
            String strQSCode = mQSCode.toString();
            PbStockRecord stockRecord = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData(stockRecord, (short) market, strQSCode, 0);
            String strYYsl = jsonObject.getAsString("135");
            if (TextUtils.equals(strYYsl, "0")){
                array.remove(i);
            } else {
                PbOptionRecord opRecord = stockRecord.OptionRecord;
                // -1 stands for "no option record", which the range check below treats as out of
                // range. Example: a strike date 3 days ahead is kept, while 6 days or -1 is
                // removed.
                int strikeDuration = -1;
                if (opRecord != null) {
                    strikeDuration = PbViewTools.getDaysDruationFromToday (0, opRecord.StrikeDate) ;
                }
                //时间不在行权触发范围内
                if (5 < strikeDuration || strikeDuration < 0){
                    array.remove(i);
                }
            }
        }
        if (array.size() == 0){
            return;
        }
        PbHYDQDialog dialog = new PbHYDQDialog(context);
        dialog.showWithData(array);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }
        int handletype = intent.getIntExtra("handletype", -1);
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (null == activity) {
            return;
        }
        if (handletype == 1) { // 行权触发提醒
            showOptionDialog(activity);
        }
    }
}
