/*
 * Detects self-dealing in the current account's day trades, meaning one exchange trade number
 * recorded under two different order numbers. processMsg filters trade data pushes and hands a
 * check to PbFrequencyControlUtils. The check, checkSelfDealExist, scans the original day-trade
 * data pairwise. It builds SelfDealBean pairs whose first order number is in mLocalWTBH and
 * updates the static SelfDealBean.TOTALNUM. Found pairs are shown in PbOptionSelfDealDialog on the
 * UI thread, and their order numbers are removed from mLocalWTBH. readConfigCenterInPbRes
 * separately loads the "data" array of My.json from the config directory.
 */
package com.galrero.fenrira.trade;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.FenriRaApplication;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbOptionSelfDealDialog;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.pbkit.PbKitDefine;

public class PbOptionSelfDealManager {


    private PbOptionSelfDealManager() {
    }

    /**
     * Reads the whole file into a buffer sized by available() and decodes it with the platform
     * default charset. The top level must be an object holding a "data" array, otherwise the cast
     * throws to the caller.
     */
    private static JSONArray readJsonArray(String desFile) throws IOException {


        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(desFile));
        byte[] buffer = new byte[bis.available()];
        bis.read(buffer);
        bis.close(); //关闭输入流

        String json_data = new String(buffer);
        Object object = JSONValue.parse(json_data);

        return (JSONArray) ((JSONObject) object).get("data");
    }



    public static JSONArray readConfigCenterInPbRes() {
        // Any exception, including a missing file or a wrong JSON shape, is printed and turned
        // into an empty array, so callers never get null.
        String str = FenriRaApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + PbGlobalData.CONF_PATH + File.separator + "My.json";
        try {
            return readJsonArray(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new JSONArray();
    }


    public static void testME(PbHandler handler) {

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            // Adds two fixed order numbers to mLocalWTBH, which lets processMsg's non-empty guard
            // pass and the check treat those orders as local.
            tradeData.mLocalWTBH.add("70033");
            tradeData.mLocalWTBH.add("70032");
        }

    }


    public static class SelfDealBean {
        /**
         * Shared by all beans and written by checkSelfDealExist only when at least one self deal
         * is found, so a scan with no matches leaves the previous total.
         */
        public static int TOTALNUM;
        public JSONObject jItem0;
        public JSONObject jItem1;
        public String hqCode;
        public String cjPrice;
        public String num;
        public int TotalNum;


        public String JYS_CJBH;//用于Equals/HashCode比较

        /**
         * The first record is the local order's trade and the second its counterpart. hqCode comes
         * from the trade market and code converted into quote form, and cjPrice is fixed to four
         * decimals, so "12.5" becomes "12.5000".
         */
        public SelfDealBean(JSONObject jObj_CJ, JSONObject jObj_CJ1) {
            jItem0 = jObj_CJ;
            jItem1 = jObj_CJ1;

            StringBuffer stringBuffer = new StringBuffer();
            String Code = jItem0.getAsString("63");
            PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(jItem0.getAsString("54"), Code, null, stringBuffer);
            hqCode = stringBuffer.toString();
            cjPrice = String.format("%.4f", PbSTD.StringToDouble(jItem0.getAsString("114")));

            num = jItem0.getAsString("113");

            JYS_CJBH = jItem0.getAsString("650");
        }

        /**
         * Equality uses only JYS_CJBH. A HashSet therefore keeps one bean per trade number even
         * when several counterparts match, and the first one added stays.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SelfDealBean that = (SelfDealBean) o;
            return Objects.equals(JYS_CJBH, that.JYS_CJBH);
        }

        @Override
        public int hashCode() {

            return Objects.hash(JYS_CJBH);
        }
    }


    public static HashSet<SelfDealBean> checkSelfDealExist() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return null;
        }

        HashMap hashMap = tradeData.GetDRCJ_ORIGNAL();
        if (hashMap == null) {
            return null;
        }

        JSONArray array = (JSONArray) hashMap.get("data");

        HashSet<SelfDealBean> result = new HashSet<>();

        {
            // 统计所有自成交的数量。
            //委托号不同   &&成交编号相同
            HashMap<String, Integer> AllSelfDeal = new HashMap<>();
            int totalNum = 0;
            // Every record with both WTH and JYS_CJBH set is compared against every other record.
            // With A(WTH 1, JYS_CJBH 9) and B(WTH 2, JYS_CJBH 9), i=A matches B and i=B matches A.
            for (int i = 0; i < array.size(); i++) {
                JSONObject jItem = (JSONObject) array.get(i);
                String WTH = jItem.getAsString("65");
                String JYS_CJBH = jItem.getAsString("650");

                // Being local only decides whether a bean is returned; the quantity total counts
                // every self deal regardless.
                boolean isLocalDeal = tradeData.mLocalWTBH.contains(WTH);

                if(TextUtils.isEmpty(JYS_CJBH) || TextUtils.isEmpty(WTH))
                {
                    continue;
                }
                for (int j=0;j<array.size();j++)
                {
                    JSONObject jItemTemp = (JSONObject) array.get(j);
                    String WTHTemp = jItemTemp.getAsString("65");
                    String JYS_CJBHTemp = jItemTemp.getAsString("650");
                    if(TextUtils.isEmpty(JYS_CJBHTemp) || TextUtils.isEmpty(WTHTemp))
                    {
                        continue;
                    }

                    if(WTHTemp.equals(WTH))
                    {
                        continue;
                    }

                    if(JYS_CJBHTemp.equals(JYS_CJBH) && !WTHTemp.equals(WTH))
                    {
                        // Keyed by trade number, so each number is counted once and later matches
                        // overwrite its quantity.
                        AllSelfDeal.put(JYS_CJBHTemp, PbSTD.StringToInt(jItemTemp.getAsString("113")));
                        if (isLocalDeal)
                        {
                            result.add(new SelfDealBean(jItem, jItemTemp));
                        }
                    }
                }



            }

            if (AllSelfDeal.size() > 0) {
                for (String key : AllSelfDeal.keySet()) {
                    // Sums one quantity per distinct trade number, for example {9:100, 10:50}
                    // gives 150.
                    totalNum += AllSelfDeal.get(key);
                }
                SelfDealBean.TOTALNUM = totalNum;
            }

        }

        return result;


    }


    public static void processMsg(Message msg, PbHandler handler) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // Nothing is checked unless there are local order numbers to watch.
        if (tradeData == null || tradeData.mLocalWTBH.size() == 0) {
            return;
        }

        Bundle bundle = msg.getData();
        int moduleId = bundle.getInt("moduleId");
        if (msg.what != PbUIMsgDef.MSG_UI_DATA_PUSH) {
            return;
        }

        int functionNO = bundle.getInt("functionNO");
        JSONObject jData = (JSONObject) bundle.getSerializable("jData");
        //成交相关推送时延迟检测自成交
        if (moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE
                && (functionNO == 56004 ? PbSTD.StringToInt(jData.getAsString("223")) == 3 : functionNO == 6016)) {
            // The scan is not run inline but handed to PbFrequencyControlUtils as task 123321 with
            // 1000 and false.
            PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(
                    new PbFrequencyControlUtils.MyTask(123321, () -> {
                        HashSet<SelfDealBean> selfDeals = checkSelfDealExist();
                        // Only one to nine matches are shown; zero or ten and more show nothing
                        // and leave mLocalWTBH untouched.
                        if (selfDeals != null && selfDeals.size() < 10 && selfDeals.size() > 0) {
                            Activity activity = PbActivityStack.getInstance().currentActivity();
                            if (activity != null) {
                                activity.runOnUiThread(() -> {
                                    PbLog.d("==>检测到自成交.." + selfDeals);
                                    // One dialog opens per bean, and both order numbers of its
                                    // pair are removed so later scans no longer treat them as
                                    // local.
                                    for (SelfDealBean bean : selfDeals) {
                                        new PbOptionSelfDealDialog(activity).showWithData(bean);
                                        if (tradeData != null) {
                                            tradeData.mLocalWTBH.remove(bean.jItem1.getAsString("65"));
                                            tradeData.mLocalWTBH.remove(bean.jItem0.getAsString("65"));
                                        }
                                    }
                                });
                            }
                        }
                    }, 1000, false));
        }
    }


}
