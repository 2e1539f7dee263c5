/*
 * Static helpers for option trading screens. They provide comparators over holding and order JSON
 * records keyed by numeric field ids, and compute the usable quantity of a holding. They also read
 * the order-splitting setting and word a hint for it. Other helpers handle request timeouts
 * through a toast and a trade reconnect. For stop-loss/take-profit, mapOptionZSZY indexes existing
 * entries into the trade data's mZSZYMap, and processZSZY checks a holding against that map to
 * open the add page or offer add/modify choices.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.utils.PbSingleToast;
import com.galrero.fenrira.ytz.pbytzui.PbNotificationBean;
import com.galrero.fenrira.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbOptionTradeUtils {
    public static final int Btn_WT_BuyOpen = 100;          // 买开
    public static final int Btn_WT_SellClose = 101;        // 卖平
    public static final int Btn_WT_SellOpen = 102;         // 卖开
    public static final int Btn_WT_BuyClose = 103;         // 买平
    public static final int Btn_WT_Buy2Open = 104;
    public static final int Btn_WT_Sell2Ping = 105;
    public static final int Btn_WT_All = 106;

    public static final int PRICE_MODE_DSJ = 0;
    public static final int PRICE_MODE_ZXJ = 1;
    public static final int PRICE_MODE_GDJ = 2;

    public static Comparator<JSONObject> getDefaultComparator() {
        return new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject lhs, JSONObject rhs) {//正序
                // A null on either side is treated as less, whichever side it is.
                if (lhs == null || rhs == null)
                    return -1;
                String lhsMarketCodeStr = lhs.getAsString("1001");
                String rhsMarketCodeStr = rhs.getAsString("1001");

                // When both records carry field "1001" they are ordered by it as text. If either
                // lacks it, ordering switches to field "63". Ties in either path go on to
                // getSameCodeComparedRet.
                if (lhsMarketCodeStr != null && rhsMarketCodeStr != null) {
                    int ret = lhsMarketCodeStr.compareTo(rhsMarketCodeStr);
                    if (ret != 0) {
                        return ret;
                    }
                } else {
                    return compareTradeCode(lhs, rhs);
                }
                return getSameCodeComparedRet(lhs, rhs);
            }

            @Override
            public boolean equals(Object o) {
                return false;
            }
        };
    }

    public static int getSameCodeComparedRet(JSONObject lhs, JSONObject rhs) {
        float lhsStrikePrice = PbSTD.StringToValue(lhs.getAsString("112"));
        float rhsStrikePrice = PbSTD.StringToValue(rhs.getAsString("112"));
        // The difference is rhs minus lhs, so field "112" orders descending. For example, lhs 2.5
        // and rhs 3.5 give (int) 1.0 = 1, putting lhs after rhs. The result is truncated to int.
        float skprice = rhsStrikePrice - lhsStrikePrice;
        if (skprice != 0) {
            return (int) skprice;
        }
        // When field "112" ties, field "125" decides in ascending order by its numeric difference.
        float lhsCallPut = PbSTD.StringToValue(lhs.getAsString("125"));
        float rhsCallPut = PbSTD.StringToValue(rhs.getAsString("125"));
        if ((lhsCallPut - rhsCallPut) == 0)
            return 0;
        else
            return (int) (lhsCallPut - rhsCallPut);
    }

    public static int compareTradeCode(JSONObject lhs, JSONObject rhs) {//正序
        String lhsCode = lhs.getAsString("63");
        String rhsCode = rhs.getAsString("63");
        // Both records are assumed to carry field "63"; text order decides, and a tie falls back
        // to getSameCodeComparedRet.
        int ret = lhsCode.compareTo(rhsCode);
        if (ret != 0) {
            return ret;
        }
        return getSameCodeComparedRet(lhs, rhs);
    }

    public static int compareHydmCode(JSONObject lhs, JSONObject rhs) {
        String lhsHydm = lhs.getAsString("1001");
        String rhsHydm = rhs.getAsString("1001");

        // The compare helpers from here down report 0 (equal) when either side lacks the field, so
        // such records tie instead of sorting first or last.
        if (lhsHydm != null && rhsHydm != null) {
            return lhsHydm.compareTo(rhsHydm);
        }
        return 0;
    }

    public static int compareHyscCode(JSONObject lhs, JSONObject rhs) {
        String lhsSc = lhs.getAsString("10011");
        String rhsSc = rhs.getAsString("10011");

        if (lhsSc != null && rhsSc != null) {
            return lhsSc.compareTo(rhsSc);
        }
        return 0;
    }

    public static int compareMmlbCode(JSONObject lhs, JSONObject rhs) {
        String lhsMmlbStr = lhs.getAsString("112");
        String rhsMmlbStr = rhs.getAsString("112");

        // Field "112" is compared as text here, not as a number as in getSameCodeComparedRet, so
        // "10" sorts before "9".
        if (lhsMmlbStr != null && rhsMmlbStr != null) {
            return lhsMmlbStr.compareTo(rhsMmlbStr);
        }
        return 0;
    }

    public static int compareBdbzCode(JSONObject lhs, JSONObject rhs) {
        String lhsBdbzCode = lhs.getAsString("125");
        String rhsBdbzCode = rhs.getAsString("125");

        if (lhsBdbzCode != null && rhsBdbzCode != null) {
            return lhsBdbzCode.compareTo(rhsBdbzCode);
        }
        return 0;
    }

    public static String getChicangKeyongNum(JSONObject chicangData) {
        String keyongnum = "0";

        if (chicangData == null) {
            return keyongnum;
        }

        // Field "137" is used as is unless it holds the "-99999999" marker, in which case the
        // quantity is computed from holding and frozen counts.
        keyongnum = chicangData.getAsString("137");
        if (keyongnum.equalsIgnoreCase("-99999999")) {
            String startCode = chicangData.getAsString("63");
            String mExchangeID = chicangData.getAsString("54");
            float mmlb = PbSTD.StringToValue(chicangData.getAsString("112"));
            // The holding counts as XJ when field "112" parses to exactly zero; this flag selects
            // which frozen close quantity the trade data returns.
            boolean IsXJ = (mmlb == 0.000000f);
            int PingDJSL = PbJYDataManager.getInstance().getCurrentTradeData().GetPingDJSL(startCode, mExchangeID, IsXJ);
            int XQ_DJSL = PbJYDataManager.getInstance().getCurrentTradeData().GetXQ_DJSL(startCode, mExchangeID);
            int chicangSL = (int) PbSTD.StringToValue(chicangData.getAsString("135"));
            // The usable quantity is the holding count minus the frozen close and exercise counts,
            // clamped at 0. For example, 10 - 3 - 2 gives "5", while 4 - 3 - 2 = -1 gives "0".
            keyongnum = String.valueOf(chicangSL - PingDJSL - XQ_DJSL);
            keyongnum = PbSTD.IntToString(PbSTD.StringToInt(keyongnum) >= 0 ? PbSTD.StringToInt(keyongnum) : 0);
        }
        return keyongnum;
    }

    public static int getCdNum(char wtType) {
        int cdNum = 0;
        // Types '0' and 'q' read the limit-price split size and every other type reads the
        // market-price one. A missing setting gives 0, which disables splitting.
        if (wtType == '0' || wtType == 'q') {// 限价
            cdNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QQ_XJ", 0);
        } else {// 市价
            cdNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QQ_SJ", 0);
        }
        return cdNum;
    }

    public static String getWTChaiDanHintMsg(String StrWTSL, char wtType) {
        String strPrompt = null;
        int cdNum = PbOptionTradeUtils.getCdNum(wtType);
        // A hint is produced only when a split size is set and the order quantity exceeds it;
        // otherwise null is returned.
        if (cdNum != 0 && cdNum < PbSTD.StringToInt(StrWTSL)) {
            int totalNum = PbSTD.StringToInt(StrWTSL);
            // For example, 30 lots with a split size of 10 give 3 orders of 10 each. With 25 lots,
            // chaidanNum is 2 and the remainder is 5, so the else branch reports 3 orders: the
            // first 2 of 10 and a last one of 5.
            int chaidanNum = totalNum / cdNum;
            int yushuNum = totalNum % cdNum;

            if (yushuNum == 0 || chaidanNum == 0) {
                if (chaidanNum == 0) {
                    chaidanNum = 1;
                    cdNum = totalNum;
                }
                strPrompt = String.format("将分成%d笔委托,每笔%d张", chaidanNum, cdNum);
            } else {
                strPrompt = "将分成" + (chaidanNum + 1) + "笔委托,前" + chaidanNum + "笔每笔" + cdNum + "张,最后一笔" + yushuNum + "张";
            }
        }

        return strPrompt;
    }

    public static void sendWTTimeoutMsg() {
        Handler topHandler = PbOptionTradeUtils.getTopHandler();
        // Without a handler on the top page, neither the toast nor the reconnect happens.
        if (topHandler == null) {
            return;
        }
        String msg = "交易请求超时";
        PbOptionTradeUtils.showReconnectFailToast(msg);
        // The reconnect is issued for the current connection id after the toast is shown.
        PbTradeReconnectManager.getInstance().jyReconnectWithPPFInfo(PbJYDataManager.getInstance().getCurrentCid());
    }

    public static String getOptionMapKey(JSONObject jsonObject) {
        String exchangeCode = jsonObject.getAsString("54");
        String contractCode = jsonObject.getAsString("63");
        String exercisePrice = jsonObject.getAsString("112");
        String optionTag = jsonObject.getAsString("125");
        // The key joins fields "54", "63", "112" and "125" with no separator; processZSZY uses it
        // to look up mZSZYMap.
        return exchangeCode.concat(contractCode).concat(exercisePrice).concat(optionTag);
    }

    @Nullable
    public static Handler getTopHandler() {
        // The handler belongs to whatever page is on top of the UI manager; a page with no
        // registered listener yields null.
        int pageId = PbUIManager.getInstance().getTopPageId();
        PbUIListener uiListener = PbUIManager.getInstance().getUIListener(pageId);
        if (uiListener != null) {
            return uiListener.getHandler();
        }
        return null;
    }

    public static void showReconnectFailToast(String msg) {
        // Null or empty text is replaced by the default reconnect-failure message; the toast is
        // shown on the current activity with duration 0.
        if (TextUtils.isEmpty(msg)) {
            msg = "交易重连失败";
        }
        Activity activity = PbActivityStack.getInstance().currentActivity();
        PbSingleToast.makeText(activity, msg, 0).show();
    }

    /**
     * Returns the index of j in the array, or -1.
     */
    public static int indexOfArr(int j, int[] BDBZStep) {
        // The scan stops at the first match, so with duplicates the lowest index is returned. A
        // null array gives -1, the same as a miss.
        int ret = -1;
        if (BDBZStep == null) {
            return ret;
        }
        for (int i = 0; i < BDBZStep.length; i++) {
            if (j == BDBZStep[i]) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    public static boolean isOptionHaveBDInHold(JSONObject chicangData, PbStockRecord record) {
        if (chicangData == null || record == null) {
            return false;
        }
        // The holdings object must contain a "data" array; each entry is matched to the record by
        // contract code, ignoring case, and by the quote market derived from its trade market.
        JSONArray array_data = (JSONArray) chicangData.get("data");
        for (int i = 0; i < array_data.size(); i++) {
            JSONObject jsObject = (JSONObject) array_data.get(i);
            String contractCode = jsObject.getAsString("63");
            String tradeMarket = jsObject.getAsString("54");
            int HQMarket = PbTradeData.GetHQMarketFromTradeMarket(tradeMarket, contractCode);
            // 合约一致
            if (record.ContractID.equalsIgnoreCase(contractCode) && record.HQRecord.MarketID == HQMarket) {
                String bdbz = jsObject.getAsString("125");
                // An empty or missing field "125" counts as '0'; only a first character of '1' on
                // a matching entry returns true.
                char cb = TextUtils.isEmpty(bdbz) ? '0' : bdbz.charAt(0);
                if (cb == '1') {
                    return true;
                }
            }
        }
        return false;
    }

    public static int getColor(String colorId) {
        return PbThemeManager.getInstance().getColorById(colorId);
    }

    public static TextView getTestFragmnet(Context context, String text) {
        TextView textView = new TextView(context);
        // The size is 500 by 500 pixels.
        ViewGroup.LayoutParams pms = new ViewGroup.LayoutParams(500, 500);
        textView.setLayoutParams(pms);

        textView.setText(text);
        return textView;
    }

    public static boolean needUpdateZXZY(JSONObject data) {
        PbNotificationBean notificationBean = PbYTZUtils.pareseOnlinePush(data);
        if (notificationBean == null) {
            return false;
        }
        // True only for a parsed push whose type is 6 and whose status is "24"; an unparseable
        // push gives false.
        if (notificationBean.msgTypeInt == 6 && "24".equals(notificationBean.msgStatus)) {
            return true;
        }
        return false;
    }

    public static HashMap<String, JSONArray> mapOptionZSZY() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return null;
        }
        // The map is reset on every call, so it reflects only the current mZSZYArray. If the array
        // is null, the map is left empty.
        if (tradeData.mZSZYMap == null) {
            tradeData.mZSZYMap = new HashMap<String, JSONArray>();
        } else {
            tradeData.mZSZYMap.clear();
        }
        ArrayList mZSZYArray = tradeData.mZSZYArray;
        JSONArray jsonArray = new JSONArray();
        if (mZSZYArray == null) {
            return null;
        }
        int size = mZSZYArray.size();
        for (int i = 0; i < size; i++) {
            JSONObject data = (JSONObject) mZSZYArray.get(i);
            if (data == null) {
                continue;
            }
            // Each entry stores its condition as a JSON string; text that fails to parse, or that
            // is not an object, leaves conditionValueObj null and the entry is skipped.
            String conditionJson = data.getAsString("conditionValue");
            JSONObject conditionValueObj = null;
            if (conditionJson != null && !conditionJson.isEmpty()) {
                try {
                    conditionValueObj = (JSONObject) JSONValue.parse(conditionJson);
                } catch (Exception e) {
                    conditionValueObj = null;
                }

            }
            JSONArray attachObject = null;
            if (conditionValueObj != null) {
                attachObject = (JSONArray) conditionValueObj.get("AttachObject");
            }
            if (attachObject == null || attachObject.isEmpty()) {
                continue;
            }
            // Only the first element of AttachObject is used to build the key.
            JSONObject arrayItem = (JSONObject) attachObject.get(0);
            if (arrayItem == null) {
                continue;
            }
            JSONObject contractObj = (JSONObject) arrayItem.get("Contract");
            String exchangeCode = "";
            String contractCode = "";
            if (contractObj != null) {
                exchangeCode = contractObj.getAsString("ExchangeCode");
                contractCode = contractObj.getAsString("ContractCode");
            }
            String direction = arrayItem.getAsString("Direction");
            String coveredOption = arrayItem.getAsString("CoveredOption");
            // The key is exchange code, contract code, Direction and CoveredOption joined with no
            // separator. The stored value is an empty array, so only the key's presence carries
            // meaning.
            String mapKey = exchangeCode.concat(contractCode).concat(direction).concat(coveredOption);
            tradeData.mZSZYMap.put(mapKey, new JSONArray());
        }
        // The result lives in tradeData.mZSZYMap; the method returns null on every path.
        return null;
    }

    public static void processZSZY(JSONObject showItem) {
        Activity context = PbActivityStack.getInstance().currentActivity();
        if (context == null) {
            return;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        if (tradeData.mZSZYMap == null) {
            return;
        }
        String optionMapKey = PbOptionTradeUtils.getOptionMapKey(showItem);
        String mZSJG = showItem.getAsString("125");
        // With no existing entry under this holding's key, the add page opens directly; otherwise
        // a dialog offers add, modify or cancel.
        if (!tradeData.mZSZYMap.containsKey(optionMapKey)) {
            String contractCode = showItem.getAsString("63");
            String exchange = showItem.getAsString("54");
            StringBuffer marketCodeBuf = new StringBuffer();
            StringBuffer codeBuf = new StringBuffer();
            // The helper converts the trade exchange and contract into a quote market id, returned
            // and turned into text, and fills codeBuf with the quote code passed to the page.
            String margetId = String.valueOf(PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(exchange, contractCode,
                    codeBuf, marketCodeBuf));
            String exercisePrice = showItem.getAsString("112");
            String mOrigZHLX = showItem.getAsString("503");
            // When field "503" is missing, the order type defaults to "2".
            String orderType = mOrigZHLX == null ? "2" : mOrigZHLX;
            PbYTZUtils.startZXZYTransactionActivity(context, true, margetId, codeBuf.toString(), "web0/modules/stopProfit/index.html#/slAdd?", exercisePrice, orderType, null,
                    mZSJG);
        } else {
            String contractCode = showItem.getAsString("63");
            String exchange = showItem.getAsString("54");
            StringBuffer marketCodeBuf = new StringBuffer();
            StringBuffer codeBuf = new StringBuffer();
            String margetId = String.valueOf(PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(exchange, contractCode,
                    codeBuf, marketCodeBuf));
            String exercisePrice = showItem.getAsString("112");
            String mOrigZHLX = showItem.getAsString("503");
            String orderType = mOrigZHLX == null ? "2" : mOrigZHLX;
            // "新增" opens the same add page as the branch above and "修改" opens the
            // stop-loss/take-profit list. "取消" invokes onCancelClick, which does nothing.
            new PbAlertDialog(context).builder()
                    .setMsg("该合约已存在止损止盈")
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .setButton1("新增", (View v) -> {
                        PbOptionTradeUtils.startAddStopProfit(context, margetId, codeBuf, exercisePrice, orderType, mZSJG, v);
                    })
                    .setButton2("修改", (View v) -> {
                        PbOptionTradeUtils.startStopProfitList(context, mZSJG, v);
                    })
                    .setButton3("取消", (View v) -> onCancelClick(v)).show();
        }
    }

    public static void onCancelClick(View v) {
    }

    public static void startStopProfitList(Activity context, String mZSJG, View v) {
        // Only the field "125" value of the holding is passed to the list page besides the page
        // path.
        PbYTZUtils.startZSZYListPage(context, "web0/modules/stopProfit/index.html#/mobileList/1", mZSJG);
    }

    public static void startAddStopProfit(Activity context, String margetId, StringBuffer codeBuf, String exercisePrice, String orderType, String mZSJG, View v) {
        PbYTZUtils.startZXZYTransactionActivity(context, true, margetId, codeBuf.toString(), "web0/modules/stopProfit/index.html#/slAdd?", exercisePrice, orderType, null,
                mZSJG);
    }
}
