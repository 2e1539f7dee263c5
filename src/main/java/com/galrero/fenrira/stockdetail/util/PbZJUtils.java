/*
 * Formats values from the current trade data's GetMoney() JSON and sets up which of them are
 * listed. Each PbTradeZJRecord carries a title plus a primary and a backup field id in
 * mStepVaules. The get*String helpers pair a fixed record with that JSON and pass both to
 * getZJString, which reads the first row of its "data" array. initZJConfigData fills the trade
 * data's m_ZJDataList once, from the future money config when it has usable entries, and otherwise
 * with three default records that match the fixed ones.
 */
package com.galrero.fenrira.stockdetail.util;

import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeZJRecord;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbZJUtils {

    /**
     * Primary field 345 with backup 0; getZJString returns this field's value without rounding.
     */
    public static PbTradeZJRecord getFXDRecord(){
        PbTradeZJRecord record = new PbTradeZJRecord();
        record.mTitle = "风险度";
        record.mStepVaules[0] = 345;
        record.mStepVaules[1] = 0;
        return record;
    }

    public static String getFXDString(){
        // With no current trade data the result is an empty string, whereas getZJString itself
        // falls back to "--".
        String fxdValue = "";
        if(PbJYDataManager.getInstance().getCurrentTradeData()!=null) {
            fxdValue = PbZJUtils.getZJString(PbJYDataManager.getInstance().getCurrentTradeData().GetMoney(), PbZJUtils.getFXDRecord());
        }
        return fxdValue;
    }

    public static PbTradeZJRecord getKYRecord(){
        PbTradeZJRecord record = new PbTradeZJRecord();
        record.mTitle = "可用";
        record.mStepVaules[0] = 111;
        record.mStepVaules[1] = 0;
        return record;
    }

    public static String getKYString(){
        String kyValue = "";
        if(PbJYDataManager.getInstance().getCurrentTradeData()!=null) {
            kyValue = PbZJUtils.getZJString(PbJYDataManager.getInstance().getCurrentTradeData().GetMoney(), PbZJUtils.getKYRecord());
        }
        return kyValue;
    }

    public static PbTradeZJRecord getQYRecord(){
        PbTradeZJRecord record = new PbTradeZJRecord();
        record.mTitle = "权益";
        record.mStepVaules[0] = 97;
        record.mStepVaules[1] = 0;
        return record;
    }

    public static String getQYString(){
        String qyValue = "";
        if(PbJYDataManager.getInstance().getCurrentTradeData()!=null) {
            qyValue = PbZJUtils.getZJString(PbJYDataManager.getInstance().getCurrentTradeData().GetMoney(), PbZJUtils.getQYRecord());
        }
        return qyValue;
    }

    /**
     * mMoney must not be null, and its "data" entry, when present, must be a JSONArray whose first
     * element is a JSONObject. The result is "--" when there is no row or the value looked up is
     * empty.
     */
    public static String getZJString(JSONObject mMoney, PbTradeZJRecord mRecord) {
        String stringValue = "--";
        String title = "",value = "";
        JSONArray mMoneyArray = (JSONArray) mMoney.get("data");
        JSONObject mMoneyData = (mMoneyArray != null&&mMoneyArray.size() > 0)?((JSONObject) mMoneyArray.get(0)):null;

        if (mMoneyData != null) {
            title = mRecord.mTitle+":  ";
            // Field mStepVaules[0] is read from the row, with mStepVaules[1] passed as its backup
            // field.
            value = PbTradeData.GetFieldValueStringWithBackup(mRecord.mStepVaules[0]
                    , mRecord.mStepVaules[1], mMoneyData);
            if(!TextUtils.isEmpty(value)) {
                // Fields 345 and 111 are returned as stored; any other field goes through
                // roundDecimal.
                if(mRecord.mStepVaules[0] == 345||mRecord.mStepVaules[0] == 111) {
                    stringValue = value;
                }else{
                    stringValue = PbTradeDetailUtils.roundDecimal(value);
                }
            }
        }
        return stringValue;
    }

    /**
     * Runs only when there is current trade data and its m_ZJDataList is empty, so the list is
     * built once per trade data. Records are appended to the list, so it must already exist by the
     * time a record is added.
     */
    public static void initZJConfigData() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        if(tradeData.m_ZJDataList!=null&& tradeData.m_ZJDataList.size()>0){
            return;
        }
        PbTradeZJRecord mRecord;
        String title, value;
        net.minidev.json.JSONObject json = PbTradeConfigJson.getInstance().getFutureMoneyWt();
        if (null != json) {
            // icount gives the number of entries, which are read from the keys item1 to itemN.
            int nCount = PbSTD.StringToInt(json.getAsString("icount"));
            for (int i = 0; i < nCount; i++) {
                value = json.getAsString(String.format("item%d", i + 1));
                if (TextUtils.isEmpty(value)) {
                    continue;
                }

                // Positions 1, 2 and 3 of the comma-separated entry, as PbSTD.GetValue returns
                // them, give the title, the primary field id and the backup field id.
                title = PbSTD.GetValue(value, 1, ',');
                // An entry without a title is dropped. An entry with a title but missing later
                // positions is still added, with the field ids read so far.
                if (title.isEmpty()) {
                    continue;
                } else {
                    mRecord = new PbTradeZJRecord();
                    mRecord.mTitle = title;
                }

                title = PbSTD.GetValue(value, 2, ',');
                if (title.isEmpty()) {
                    tradeData.m_ZJDataList.add(mRecord);
                    continue;
                } else {
                    mRecord.mStepVaules[0] = PbSTD.StringToInt(title);
                }

                title = PbSTD.GetValue(value, 3, ',');
                if (title.isEmpty()) {
                    tradeData.m_ZJDataList.add(mRecord);
                    continue;
                } else {
                    mRecord.mStepVaules[1] = PbSTD.StringToInt(title);
                    tradeData.m_ZJDataList.add(mRecord);
                }
            }
        }
        // When the config is absent or yields no records, the same three records as getQYRecord,
        // getKYRecord and getFXDRecord are added in that order.
        if(tradeData.m_ZJDataList.size() <= 0) {
            String[] mStrs = {"权益","可用","风险度"};
            int[] mTypes = {97,111,345};
            int[] mBackTypes = {0,0,0};
            for(int i = 0;i < 3;++i) {
                mRecord = new PbTradeZJRecord();
                mRecord.mTitle = mStrs[i];
                mRecord.mStepVaules[0] = mTypes[i];
                mRecord.mStepVaules[1] = mBackTypes[i];
                tradeData.m_ZJDataList.add(mRecord);
            }
        }
    }
}
