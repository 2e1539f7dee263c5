/*
 * Static helpers for option trade pages that work on holding records stored as JSON objects keyed
 * by numeric field strings. The comparators order records by field 1001, or by field 63 when 1001
 * is missing, and break ties with field 112 descending and field 125 ascending. Other helpers
 * compute an available quantity from the current trade data, build a split-order hint from a saved
 * per-order size, and find the top page's handler to report a timeout and reconnect. mapOptionZSZY
 * rebuilds the shared tradeData.mZSZYMap from tradeData.mZSZYArray. processZSZY then looks up that
 * map with the same four-field key to decide whether to open an add page directly or ask the user
 * first.
 */
package com.galrero.fenrira.trade.optionandstockpages.options;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.utils.PbSingleToast;
import com.galrero.fenrira.ytz.pbytzui.PbNotificationBean;
import com.galrero.fenrira.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.Comparator;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbOptionTradeUtils {

    public static final int PRICE_MODE_DSJ = 0;
    public static final int PRICE_MODE_ZXJ = 1;
    public static final int PRICE_MODE_GDJ = 2;

    public static final int Btn_WT_BuyOpen = 100;
    public static final int Btn_WT_SellClose = 101;
    public static final int Btn_WT_SellOpen = 102;
    public static final int Btn_WT_BuyClose = 103;
    public static final int Btn_WT_Buy2Open = 104;
    public static final int Btn_WT_Sell2Ping = 105;
    public static final int Btn_WT_All = 106;

    /**
     * index of elements in int[]
     */
    public static int indexOfArr(int item, int[] arr) {
        // A null array gives -1, the same as a missing item; with duplicates the first index wins,
        // e.g. 5 in {3,5,5} gives 1.
        if (null == arr) return -1;

        for (int i = 0; i < arr.length; i++)
        {
            if (item == arr[i])
            {
                return i;
            }
        }
        return -1;
    }

    public static int getColor(String colordefId) {
        int color = PbThemeManager.getInstance().getColorById(colordefId);

        return color;
    }


    // ="hydm"
    public static int compareHydmCode(JSONObject ccItem1, JSONObject ccItem2)
    {
        // ="hydm"
        String hydm1 = ccItem1.getAsString("1001");
        String hydm2 = ccItem2.getAsString("1001");
        // Stays 0 when either record lacks field 1001, so such a pair compares as equal.
        int sortTypeScore = 0;
        if (hydm1 != null && hydm2 != null)
        {
            sortTypeScore = hydm1.compareTo(hydm2);
        }
        return sortTypeScore;
    }

    // 委托方向="bdbz"
    public static int compareBdbzCode(JSONObject ccItem1, JSONObject ccItem2)
    {
        // ="bdbz"
        String bdbz1 = ccItem1.getAsString("125");
        String bdbz2 = ccItem2.getAsString("125");
        // Field 125 values compare as strings; a missing value on either side yields 0.
        int sortTypeScore = 0;
        if (bdbz1 != null && bdbz2 != null)
        {
            sortTypeScore = bdbz1.compareTo(bdbz2);
        }

        return sortTypeScore;
    }

    // 合约市场="hysc"
    public static int compareHyscCode(JSONObject ccItem1, JSONObject ccItem2)
    {
        // ="hysc"
        String hysc1 = ccItem1.getAsString("10011");
        String hysc2 = ccItem2.getAsString("10011");
        int sortTypeScore = 0;
        if (hysc1 != null && hysc2 != null)
        {
            sortTypeScore = hysc1.compareTo(hysc2);
        }
        return sortTypeScore;

    }

    // 买卖类型="MMLB"
    public static int compareMmlbCode(JSONObject ccItem1, JSONObject ccItem2)
    {
        // ="MMLB"
        String mmlb1 = ccItem1.getAsString("112");
        String mmlb2 = ccItem2.getAsString("112");
        // Compares field 112 in string order, unlike getSameCodeComparedRet, which parses it as a
        // number.
        int sortTypeScore = 0;
        if (mmlb1 != null && mmlb2 != null)
        {
            sortTypeScore = mmlb1.compareTo(mmlb2);
        }
        return sortTypeScore;
    }

    // 无合约代码="hydm"
    public static int compareTradeCode(JSONObject ccItem1, JSONObject ccItem2)
    {
        // ="TradeCode"
        String tradeCode1 = ccItem1.getAsString("63");
        String tradeCode2 = ccItem2.getAsString("63");
        int sortTypeScore = tradeCode1.compareTo(tradeCode2);
        // Equal field 63 values fall through to the numeric tie-break on fields 112 and 125.
        if (sortTypeScore == 0)
        {
            return getSameCodeComparedRet(ccItem1, ccItem2);
        }
        return sortTypeScore;
    }



    /**
     * Tie-break for records with the same code: it parses fields 112 and 125 with
     * PbSTD.StringToValue and returns their difference cast to int.
     */
    public static int getSameCodeComparedRet(JSONObject ccItem1, JSONObject ccItem2)
    {
        float sortTypeScore = 0;

        float mmlb1 = PbSTD.StringToValue(ccItem1.getAsString("112"));
        float mmlb2 = PbSTD.StringToValue(ccItem2.getAsString("112"));
        // 买卖类型，降序
        sortTypeScore = mmlb2 - mmlb1;
        // E.g. field 112 of 0 on item1 and 1 on item2 gives 1 - 0 = 1, so item1 sorts after item2.
        if (sortTypeScore != 0)
        {
            return (int)sortTypeScore;
        }
        else
        {
            float bdbz1 = PbSTD.StringToValue(ccItem1.getAsString("125"));
            float bdbz2 = PbSTD.StringToValue(ccItem2.getAsString("125"));
            // 委托方向，升序
            sortTypeScore = bdbz1 - bdbz2;
            // E.g. field 125 values of 1 on item1 and 0 on item2 give 1, which places item1 after
            // item2; equal values report 0.
            if (sortTypeScore == 0)
            {
                return 0;
            }
            else {
                return (int)sortTypeScore;
            }
        }
    }

    /**
     * Returns a new comparator on each call: field 1001 ascending with getSameCodeComparedRet for
     * ties, or compareTradeCode when either record lacks field 1001.
     */
    public static Comparator<JSONObject> getDefaultComparator() {
        Comparator<JSONObject> chicangComparator = new Comparator<JSONObject>() {

            @Override
            public int compare(JSONObject ccItem1, JSONObject ccItem2) {
                // A null on either side returns -1, whatever the argument order.
                if (ccItem1 == null || ccItem2 == null) {
                    return -1;
                }

                // 按字段hydm升序
                String hydm1 = ccItem1.getAsString("1001");
                String hydm2 = ccItem2.getAsString("1001");
                int sortTypeScore = 0;
                if (hydm1 != null && hydm2 != null) {
                    sortTypeScore = hydm1.compareTo(hydm2);
                    if (sortTypeScore == 0) {
                        return getSameCodeComparedRet(ccItem1, ccItem2);
                    }
                    return sortTypeScore;
                } else {
                    // compareTradeCode reads field 63 from both records and then applies the same
                    // tie-break.
                    return compareTradeCode(ccItem1, ccItem2);
                }
            }

            @Override
            public boolean equals(Object object) {
                // Reports this comparator unequal to every object, itself included.
                return false;
            }
        };
        return chicangComparator;
    }

    /**
     * Available quantity of a holding; when field 137 is "-99999999" it is
     * computed from field 135 minus the frozen closing and exercise quantities.
     */
    public static String getChicangKeyongNum(JSONObject selectedCCRecord) {
        if (selectedCCRecord == null)
        {
            return "0";
        }
        String keyongNum = selectedCCRecord.getAsString("137");
        // Any other field 137 value is returned as it is.
        if(keyongNum.equalsIgnoreCase("-99999999"))
        {
            String contractCode = selectedCCRecord.getAsString("63");
            String marketCode = selectedCCRecord.getAsString("54");

            float mmlbValue = PbSTD.StringToValue(selectedCCRecord.getAsString("112"));
            boolean isQuanli = false;
            // A zero value in field 112 selects the other frozen-quantity lookup (isQuanli true).
            if (mmlbValue == 0)
                isQuanli = true;
            else
                isQuanli = false;

            // Both frozen quantities come from the current trade data for this contract and
            // market; isQuanli affects only the closing lookup.
            int pingdjsl = PbJYDataManager.getInstance().getCurrentTradeData().GetPingDJSL(contractCode, marketCode, isQuanli);
            int xqdjsl = PbJYDataManager.getInstance().getCurrentTradeData().GetXQ_DJSL(contractCode, marketCode);

            // Field 135 is parsed as a float and truncated to int.
            int ccsl = (int) PbSTD.StringToValue(selectedCCRecord.getAsString("135"));
            // E.g. field 135 of 10, with 3 frozen for closing and 2 for exercise, gives 5; values
            // of 4 and 8 would give -2, which is clamped to 0 below.
            int keyongsl = ccsl - pingdjsl - xqdjsl;
            if (keyongsl < 0) keyongsl = 0;

            keyongNum = PbSTD.IntToString(keyongsl);

        }
        return keyongNum;
    }

    /**
     * Returns null when no split size is saved (0) or when the quantity does not exceed that size;
     * otherwise it returns a hint text giving the number of orders and the size of each.
     */
    public static String getWTChaiDanHintMsg(String wtsl, char wtAdvance) {
        String msg = null;
        int numPerWt = getCdNum(wtAdvance);
        if(numPerWt != 0 && numPerWt < PbSTD.StringToInt(wtsl)) {
            int wtNum = PbSTD.StringToInt(wtsl);
            // E.g. wtsl 25 with 10 per order gives 2 full orders and 5 left over, so the text
            // names 3 orders: the first 2 of 10 and the last of 5. wtsl 30 gives 3 orders of 10
            // each.
            int numWtg = wtNum / numPerWt;
            int numLeft = wtNum % numPerWt;
            if (numLeft != 0 && numWtg != 0) {
                msg = "将分成" + (numWtg + 1) + "笔委托,前" + (numWtg) + "笔每笔" + (numPerWt) + "张,最后一笔" + (numLeft) + "张";
            } else {
                if (numWtg == 0) {
                    numPerWt = wtNum;
                    numWtg = 1;
                }
                msg = String.format("将分成%d笔委托,每笔%d张", numWtg, numPerWt);
            }
        }
        return msg;
    }

    /**
     * Reads the per-order split size from the MySettingConfig preferences: wtAdvance '0' or 'q'
     * uses the _XJ key and any other char uses the _SJ key, each defaulting to 0.
     */
    public static int getCdNum(char wtAdvance) {
        int numPerWt = 0;
        if(wtAdvance == '0' || wtAdvance == 'q'){
            numPerWt = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QQ_XJ", 0);
        }else{
            numPerWt = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QQ_SJ", 0);
        }
        return numPerWt;
    }

    /**
     * Joins fields 54, 63, 112 and 125 with no separator, e.g. "X", "123", "0", "1" give "X12301";
     * mapOptionZSZY builds its keys in the same order, so lookups in mZSZYMap match.
     */
    public static String getOptionMapKey(JSONObject ccObj)
    {
        String mapKey = "";
        String marketCode = ccObj.getAsString("54");
        String contractCode = ccObj.getAsString("63");
        String mmlb = ccObj.getAsString("112");
        String bdbz = ccObj.getAsString("125");
        mapKey = marketCode.concat(contractCode).concat(mmlb).concat(bdbz);
        return  mapKey;
    }

    // Whether the holding list contains this option with field 125 starting with '1'
    public static boolean isOptionHaveBDInHold(JSONObject holdList, PbStockRecord optionData) {
        if (holdList == null || optionData == null) {
            return false;
        }
        // Expects the records under the "data" key. Each is matched by contract code, ignoring
        // case, and by market after converting field 54 through
        // PbTradeData.GetHQMarketFromTradeMarket.
        JSONArray holdArray = (JSONArray) holdList.get("data");
        for (int i = 0; i < holdArray.size(); i++) {
            JSONObject holdItem = (JSONObject) holdArray.get(i);
            String contractCode = holdItem.getAsString("63");
            int market = PbTradeData.GetHQMarketFromTradeMarket(holdItem.getAsString("54"), contractCode);
            if (optionData.ContractID.equalsIgnoreCase(contractCode) && optionData.HQRecord.MarketID == market) {
                String bdbz = holdItem.getAsString("125");
                // An empty or missing field 125 is treated as '0', so such a record never counts
                // as a match.
                char bdbzFlag = TextUtils.isEmpty(bdbz) ? '0' : bdbz.charAt(0);
                if (bdbzFlag == '1') {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Opens the add page straight away when tradeData.mZSZYMap has no entry for this holding's
     * key. Otherwise it shows a dialog saying the contract already has one, with add, modify and
     * cancel buttons. Does nothing when there is no current activity, trade data or map, so
     * mapOptionZSZY must have built the map first.
     */
    public static void processZSZY(JSONObject ccObj)
    {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null) {
            return;
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null)
        {
            return;
        }

        if (tradeData.mZSZYMap == null) return;

        String key = PbOptionTradeUtils.getOptionMapKey(ccObj);
        String bdbz = ccObj.getAsString("125");

        if (tradeData.mZSZYMap.containsKey(key) == false)
        {
            String TradeCode = ccObj.getAsString("63");
            String TradeMarket = ccObj.getAsString("54");
            StringBuffer code = new StringBuffer();
            // Converts the trade market and code to a quote market and writes the converted code
            // into the code buffer.
            int market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(TradeMarket, TradeCode, code, new StringBuffer());
            String mmlb = ccObj.getAsString("112") ;
            String stopFlag = ccObj.getAsString("503");
            // A missing field 503 defaults to "2" before it is passed on.
            if (stopFlag == null) stopFlag = "2";



            PbYTZUtils.startZXZYTransactionActivity(activity, true, String.valueOf(market), code.toString(), "web0/modules/stopProfit/index.html#/slAdd?", mmlb, stopFlag, null, bdbz);
        }
        else {
            String TradeCode = ccObj.getAsString("63");
            String TradeMarket = ccObj.getAsString("54");
            StringBuffer code = new StringBuffer();
            int market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(TradeMarket, TradeCode, code, new StringBuffer());
            String mmlb = ccObj.getAsString("112") ;
            String stopFlagValue = ccObj.getAsString("503");
            String stopFlag = stopFlagValue == null ? "2" : stopFlagValue;

            PbAlertDialog alertDlg = new PbAlertDialog(activity);
            alertDlg.builder()
                    .setMsg("该合约已存在止损止盈")
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .setButton1("新增", v -> {
                        // Opens the same page with the same arguments as the no-entry branch;
                        // market, code and the other locals are captured by the lambda.
                        PbYTZUtils.startZXZYTransactionActivity(activity, true, String.valueOf(market), code.toString(), "web0/modules/stopProfit/index.html#/slAdd?", mmlb, stopFlag, null, bdbz);
                    })
                    .setButton2("修改", v -> {
                        // Modify opens the list page rather than a specific entry.
                        PbYTZUtils.startZSZYListPage(activity, "web0/modules/stopProfit/index.html#/mobileList/1");
                    }).setButton3("取消", v -> {}).show();
        }
    }


    /**
     * Rebuilds tradeData.mZSZYMap from tradeData.mZSZYArray, creating the map or clearing it
     * first, and returns null on every path, so readers use the map on the trade data. The values
     * are empty arrays, so only the presence of a key carries meaning.
     */
    public static HashMap<String, JSONArray> mapOptionZSZY() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null)
        {
            return null;
        }
        HashMap<String, JSONArray> zszyMap = tradeData.mZSZYMap;
        if (zszyMap == null)
        {
            zszyMap = new HashMap<String, JSONArray>();
            tradeData.mZSZYMap = zszyMap;
        }
        else {
            zszyMap.clear();
        }
        JSONArray data = tradeData.mZSZYArray;

        // The map has already been cleared at this point, so a null array leaves it empty.
        if (data == null) return null;
        int itemCount = data.size();
        for (int i = 0; i < itemCount; i++) {
            JSONObject obj = (JSONObject) data.get(i);
            JSONObject conditionData = null;

            if (obj == null) continue;
            String conditionValue = obj.getAsString("conditionValue");
            if (conditionValue != null && conditionValue.isEmpty() == false) {
                conditionData = null;
                try {
                    // A parse error or a non-object result lands in the catch and leaves
                    // conditionData null, so the entry is skipped below.
                    conditionData = (JSONObject) JSONValue.parse(conditionValue);
                } catch (Exception e) {

                }
            }

            String TradeCode = "";
            String TradeMarket = "";
            JSONArray legList = null;
            if (conditionData != null) {
                legList = (JSONArray) conditionData.get("AttachObject");
            }
            if (legList == null || legList.isEmpty()) continue;
            // Only the first element of AttachObject contributes to the key.
            JSONObject legObj = (JSONObject) legList.get(0);
            if (legObj == null) continue;
            JSONObject contractObj = (JSONObject) legObj.get("Contract");

            if (contractObj != null) {
                TradeMarket = contractObj.getAsString("ExchangeCode");
                TradeCode = contractObj.getAsString("ContractCode");
            }

            String legDirection = legObj.getAsString("Direction");
            String coverFlag = legObj.getAsString("CoveredOption");


            // Market, code, direction and covered flag are joined in the same order as in
            // getOptionMapKey; without a Contract object, market and code stay empty.
            String mapKey = TradeMarket.concat(TradeCode).concat(legDirection).concat(coverFlag);

            zszyMap.put(mapKey, new JSONArray() );

        }
        return null;
    }

    public static boolean needUpdateZXZY(JSONObject jdata)
    {
        PbNotificationBean bean = PbYTZUtils.pareseOnlinePush(jdata);
        if (bean == null)
        {
            return false;
        }

        // True only for a parsed push whose msgTypeInt is 6 and whose msgStatus is "24"; a null
        // bean gives false.
        if (bean.msgTypeInt == 6 && "24".equals(bean.msgStatus))
        {
            return true;
        }
        return false;
    }



    /**
     * 交易重连错误提示
     */
    private static void showErrorToast(String errMsg) {
        // An empty message falls back to a fixed reconnect-failure text.
        if (TextUtils.isEmpty(errMsg)) errMsg = "交易重连失败";
        PbSingleToast.makeText(PbActivityStack.getInstance().currentActivity(), errMsg, Toast.LENGTH_SHORT).show();
    }


    @Nullable
    public static Handler getTopHandler() {
        // Looks up the UI listener registered for the top page id; when there is no listener, the
        // handler is null.
        int topPageId = PbUIManager.getInstance().getTopPageId();
        PbUIListener listener = PbUIManager.getInstance().getUIListener(topPageId);
        Handler handler = null;
        if (listener != null) {
            handler = listener.getHandler();
        }
        return handler;
    }

    public static void sendWTTimeoutMsg() {
        Handler msgHander = PbOptionTradeUtils.getTopHandler();
        // Acts only when the top page has a handler: it shows the timeout toast, then asks
        // PbTradeReconnectManager to reconnect for the current cid.
        if (msgHander != null) {
            showErrorToast("交易请求超时");
            PbTradeReconnectManager.getInstance().jyReconnectWithPPFInfo(PbJYDataManager.getInstance().getCurrentCid());
        }
    }

    public static TextView getTestFragmnet(Context context, String msg){
        TextView tv = new TextView(context);
        // The size is a fixed 500 by 500 pixels.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(500,500);
        tv.setLayoutParams(params);
        tv.setText(msg);
        return tv;
    }

}
