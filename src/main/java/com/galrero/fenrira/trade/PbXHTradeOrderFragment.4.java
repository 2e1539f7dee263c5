package com.galrero.fenrira.trade;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAutoCompleteTextView;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;

import java.util.ArrayList;
import net.minidev.json.JSONObject;

public class PbXHTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener {
    private RadioGroup futuresTypeGroup;
    private TextView buyOpenButtonText;
    private PbQQCodePriceKeyBoard keyBoard;
    private PbAutoCompleteTextView codeInput;
    private EditText priceEdit;
    private PbAutoScaleTextView askPriceView, bidVolumeView, amountView;
    private TextView fifthPriceView;

    private int maxRecords = 1000;


    private PbAlertDialog alertDialog2;

    public PbHandler handler;

    private View addAmountBtn;
    private View addPriceBtn;
    private ArrayList<PbTradeZJRecord> zjRecords;
    private TextView hintTextView, codeView, availableLabel, secondAmountLabel;
    private TextView[] titleLabels;
    private TextView[] countLabels;
    private View fourthPanel;
    private View firstPanel;
    private char orderDirection=0;
    private char orderFlag;
    private int accountIndex, accountIndex2;
    public View mView;
    public boolean stateFlag;
    public PbTradeLocalRecord mTradeRecordQBPC;
    public PbTradeLocalRecord mTradeRecordKJFS;

    private long closeWTValue;



    /**
     * Fills zjRecords from the current trade data's m_ZJDataList. When that list is empty, it
     * first builds the list from the spot-money config and then from built-in defaults. Any built
     * records stay in tradeData.m_ZJDataList, so later calls take the early-return path and reuse
     * them.
     */
    private void loadZjRecords() {
        // A new list is made before the null check, so zjRecords is an empty list, not null, when
        // there is no current trade data.
        zjRecords = new ArrayList<>();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        if (tradeData.m_ZJDataList != null && tradeData.m_ZJDataList.size() > 0) {
            zjRecords.addAll(tradeData.m_ZJDataList);
            return;
        }

        JSONObject info = PbTradeConfigJson.getInstance().getSpotMoneyWt();
        if (info != null) {
            // "icount" gives the number of entries, and the keys run from item1 to itemN. So
            // icount 3 reads item1, item2 and item3.
            int icount = PbSTD.StringToInt(info.getAsString("icount"));
            for (int i = 0; i < icount; i++) {
                String key = String.format("item%d", i+1);
                String value = info.getAsString(key);
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                // 每项以逗号分隔：标题、两个步长值
                String headerStr = PbSTD.GetValue(value, 1, ',');
                if (headerStr.isEmpty()) {
                    continue;
                }
                PbTradeZJRecord zjRecord = new PbTradeZJRecord();
                zjRecord.mTitle = headerStr;
                String startValue = PbSTD.GetValue(value, 2, ',');
                if (startValue.isEmpty()) {
                    // A record with a title but no start value is still kept. Its step values stay
                    // at whatever PbTradeZJRecord starts them at.
                    tradeData.m_ZJDataList.add(zjRecord);
                    continue;
                }
                zjRecord.mStepVaules[0] = PbSTD.StringToInt(startValue);
                String stepValue = PbSTD.GetValue(value, 3, ',');
                if (stepValue.isEmpty()) {
                    tradeData.m_ZJDataList.add(zjRecord);
                    continue;
                }
                zjRecord.mStepVaules[1] = PbSTD.StringToInt(stepValue);
                tradeData.m_ZJDataList.add(zjRecord);
            }
        }

        // This runs when the config is missing or produced no entries. Two default records are
        // added so the panel always has something to show.
        if (tradeData.m_ZJDataList.size() <= 0) {
            String[] defTitles = {"可用资金", "风险度"};
            int[] defValues = {93,345};
            int[] defs = {0,107};
            for (int i = 0; i < defTitles.length; i++) {
                PbTradeZJRecord zjRecord = new PbTradeZJRecord();
                zjRecord.mTitle = defTitles[i];
                zjRecord.mStepVaules[0] = defValues[i];
                zjRecord.mStepVaules[1] = defs[i];
                tradeData.m_ZJDataList.add(zjRecord);
            }
        }
        zjRecords.addAll(tradeData.m_ZJDataList);
    }

    public static void hideKeyboards(PbXHTradeOrderFragment fragment) {
        fragment.dismissKeyboards();
    }

    private void bindZjViews() {
        hintTextView = mView.findViewById(R.id.pb_jy_zj_text1);
        codeView = mView.findViewById(R.id.pb_jy_zj_text2);
        availableLabel = mView.findViewById(R.id.pb_jy_zj_amount1);
        secondAmountLabel = mView.findViewById(R.id.pb_jy_zj_amount2);
        titleLabels = new TextView[]{hintTextView, codeView};
        countLabels = new TextView[]{availableLabel, secondAmountLabel};
    }

    public static EditText getPriceEdit(PbXHTradeOrderFragment fragment) {
        return fragment.priceEdit;
    }



    /**
     * Walks the day's cancellable orders and looks for one whose contract is in codeInfoArrayList.
     * The first order for which maybeCloseWT returns a positive value is stored in closeWTValue
     * and handled, and the scan stops there.
     */
    private void matchCloseWT(ArrayList<PbCodeInfo> codeInfoArrayList) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // tradeData is used without a null check, unlike loadZjRecords, so a current trade data
        // must exist when this is called.
        ArrayList DRWTList = tradeData.GetDRWT_CD();
        if (DRWTList == null) {
            return;
        }
        for (int i = 0; i < DRWTList.size(); i++) {
            JSONObject DRWTJsonObject = (JSONObject) DRWTList.get(i);
            String strMarketCode = DRWTJsonObject.getAsString("54");
            String strStockCode = DRWTJsonObject.getAsString("63");
            StringBuffer hqStockSb = new StringBuffer();
            int hqMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strMarketCode,strStockCode,hqStockSb,new StringBuffer());
            String strHQCode = hqStockSb.toString();
            // 找到对应合约
            for (int j=codeInfoArrayList.size()-1;j>=0;j--) {
                PbCodeInfo codeInfo = codeInfoArrayList.get(j);
                if (codeInfo == null) {
                    continue;
                }
                if (codeInfo.MarketID == hqMarketID && codeInfo.ContractID.equalsIgnoreCase(strHQCode)) {
                    PbStockRecord record = new PbStockRecord();
                    if (PbHQDataManager.getInstance().getHQData(record, (short) hqMarketID, strHQCode, 0)) {
                        long wtValue = maybeCloseWT(DRWTJsonObject, record);
                        if (wtValue > 0) {
                            closeWTValue = wtValue;
                            processCloseWT();
                            return;
                        }
                    }
                    // A matched contract is removed even when no quote was found or no value came
                    // back. Later orders on the same contract are then not checked against it
                    // again, because the list argument itself is changed.
                    codeInfoArrayList.remove(j);
                    break;
                }
            }
        }
    }

    public static PbQQCodePriceKeyBoard getKeyBoard(PbXHTradeOrderFragment fragment) {
        return fragment.keyBoard;
    }

    /**
     * 快捷反手
     */
    private void submitQuickReverse(int optionIndex) {
        PbJYDataManager.getInstance().resetOnlineTime();
        JSONObject jsonObject = getHoldStockAt(optionIndex);
        if (jsonObject == null) {
            return;
        }
        String contractCode = jsonObject.getAsString("63");
        boolean bClearAll = (PbSTD.StringToValue(jsonObject.getAsString("112")) == 0);
        String strStockCode = jsonObject.getAsString("64");
        if (strStockCode == null || strStockCode.isEmpty()) {
            strStockCode = jsonObject.getAsString("63");
        }
        String strMarketCode = jsonObject.getAsString("54");
        String strTBFlag = jsonObject.getAsString("742");
        // Here only a null flag falls back to '1'. An empty string would throw at charAt(0),
        // whereas submitFullClose also guards against empty.
        char strTBFlagcahr = strTBFlag != null ? strTBFlag.charAt(0) : '1';
        String strWTSL = jsonObject.getAsString("137");
        boolean bContractFast = false;
        // Any flag other than '2' counts as the fast path. It chooses GetDJSL and close flag '1';
        // otherwise GetJCDJSL and close flag '2' are used.
        if (strTBFlagcahr != '2') {
            bContractFast = true;
        }
        // The value "-99999999" marks an unknown order quantity. It is recomputed as field "135"
        // minus the frozen quantity and clamped at zero. For example, 10 held with 4 frozen gives
        // 6, and 3 held with 5 frozen gives 0.
        if (strWTSL.equalsIgnoreCase("-99999999")) {
            int replaceCount =0;
            if (bContractFast) {
                replaceCount = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(contractCode,strMarketCode, bClearAll, 0);
            }
            else {
                replaceCount = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(contractCode,strMarketCode,bClearAll,0);
            }
            // Integer.valueOf throws if field "135" is missing or not numeric.
            int leaveNum = Integer.valueOf(jsonObject.getAsString("135"))- replaceCount;
            if (leaveNum < 0) {
                leaveNum = 0;
            }
            strWTSL = PbSTD.IntToString(leaveNum);
        }
        mTradeRecordQBPC.clear();
        mTradeRecordKJFS.clear();
        mTradeRecordQBPC.mMarketCode = mTradeRecordKJFS.mMarketCode = strMarketCode;
        mTradeRecordQBPC.mStockCode = mTradeRecordKJFS.mStockCode = contractCode;
        String directionStrQB = null;
        String directionStr = "";
        // Field "112" starting with '0' gives a sell close (mMMLB '1'). Any other value gives a
        // buy close. The reverse open then uses the same mMMLB as the close, so it opens opposite
        // to the held side.
        if (jsonObject.getAsString("112").charAt(0) == '0') {
            directionStrQB = "卖出平仓";
            mTradeRecordQBPC.mMMLB = '1';
        }
        else {
            directionStrQB = "买入平仓";
            mTradeRecordQBPC.mMMLB = '0';
        }
        if (mTradeRecordQBPC.mMMLB == '0') {
            directionStr = "买入开仓";
            mTradeRecordKJFS.mMMLB = '0';
        } else if (mTradeRecordQBPC.mMMLB == '1') {
            directionStr = "卖出开仓";
            mTradeRecordKJFS.mMMLB = '1';
        }
        StringBuffer hqStockSb = new StringBuffer();
        int hqMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strMarketCode,contractCode,hqStockSb,new StringBuffer());
        PbStockRecord record = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(record, (short) hqMarketID, hqStockSb.toString(), 0);
        int mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_XH", 0);
        String quickClosePrice = getOrderPriceText(mode, record, mTradeRecordQBPC.mMMLB, false);
        String quickOpenPrice = getOrderPriceText(mode, record, mTradeRecordKJFS.mMMLB, false);
        // For price modes 0, 1 and 2, a zero or unparsable price on either leg stops the action
        // with a message before anything is sent. Other modes skip this check.
        if ((mode == 0 ||
                mode == 2 ||
                mode == 1)) {
            float sj = PbSTD.StringToValue(quickClosePrice);
            float db = PbSTD.StringToValue(quickOpenPrice);
            if (sj == 0 || db == 0) {
                new PbAlertDialog(mActivity).builder()
                        .setTitle("提示")
                        .setMsg("无法获取正确的价格")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                return;
            }
        }

        mTradeRecordQBPC.mWTPrice = quickClosePrice;
        mTradeRecordKJFS.mWTPrice = quickOpenPrice;
        mTradeRecordQBPC.mWTSL = strWTSL;
        mTradeRecordKJFS.mWTSL = strWTSL;
        // This mirrors the quantity branch above, so the close flag matches how the frozen
        // quantity was counted.
        if (bContractFast) {
            mTradeRecordQBPC.mKPBZ = '1';
        }
        else {
            mTradeRecordQBPC.mKPBZ = '2';
        }
        // The open leg always carries flag '0'.
        mTradeRecordKJFS.mKPBZ = '0';
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(strMarketCode, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(strMarketCode);
        mTradeRecordQBPC.mGDZH = gdzh;
        mTradeRecordQBPC.mXWH = xwh;
        mTradeRecordQBPC.mSJType = '0';
        mTradeRecordKJFS.mGDZH = gdzh;
        mTradeRecordKJFS.mXWH = xwh;
        mTradeRecordKJFS.mSJType = '0';

        // The same dialog is reused across calls. It is dismissed and cleared first so that rows
        // from an earlier full-close or reverse do not remain.
        if (alertDialog2 != null) {
            alertDialog2.dismiss();
        } else {
            alertDialog2 = new PbAlertDialog(getActivity()).builder();
        }
        alertDialog2.clear();

        int cid = PbJYDataManager.getInstance().getCurrentCid();
        // The preference defaults to true, so the confirmation dialog is shown unless the user has
        // turned it off.
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true)) {
            PbXhKJFSManager.getInstance().setQBFS(mTradeRecordQBPC, mTradeRecordKJFS);
            // The direct path passes accountIndex and accountIndex2. The confirmed path passes
            // getRequestNo and getTradeCode instead.
            PbXhKJFSManager.getInstance().processKJFS(accountIndex, accountIndex2, cid, handler);
        }else {
            // The cid is captured when the dialog opens, so confirming later uses the account that
            // was current at that moment.
            final int b = cid;
            alertDialog2.setTitle("委托确认")
                    .setOptionInfo(strStockCode, mTradeRecordQBPC.mStockCode, mTradeRecordQBPC.mWTPrice, mTradeRecordQBPC.mWTSL, null)
                    .setOptionJYLX(directionStrQB)
                    .setKJFS()
                    .setOptionInfo_fs(strStockCode, mTradeRecordKJFS.mStockCode, mTradeRecordKJFS.mWTPrice, mTradeRecordKJFS.mWTSL)
                    .setOptionJYLX_fs(directionStr)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认快捷反手", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The records are handed over only on confirmation. They are fields,
                            // so a later call before confirming would overwrite what is sent.
                            PbXhKJFSManager.getInstance().setQBFS(mTradeRecordQBPC, mTradeRecordKJFS);
                            PbXhKJFSManager.getInstance().processKJFS(getRequestNo(PbXHTradeOrderFragment.this),getTradeCode(PbXHTradeOrderFragment.this),b,PbXHTradeOrderFragment.this.handler);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }


    }

    public static PbQQCodePriceKeyBoard setKeyBoard(PbXHTradeOrderFragment fragment, PbQQCodePriceKeyBoard keyBoard) {
        fragment.keyBoard = keyBoard;
        return keyBoard;
    }

    /**
     * 全平
     */
    private void submitFullClose(int selectPos) {
        PbJYDataManager.getInstance().resetOnlineTime();
        JSONObject jsonObject = getHoldStockAt(selectPos);
        if (jsonObject == null) {
            return;
        }
        String contractCode = jsonObject.getAsString("63");
        boolean bClearAll = (PbSTD.StringToValue(jsonObject.getAsString("112")) == 0);
        String strTBFlag = jsonObject.getAsString("742");
        // Both null and empty flags fall back to '1', which counts as the fast path.
        char strTBFlagcahr = !TextUtils.isEmpty(strTBFlag) ? strTBFlag.charAt(0) : '1';
        boolean bContractFast = false;
        if (strTBFlagcahr != '2') {
            bContractFast = true;
        }
        String strStockCode = jsonObject.getAsString("64");
        if (strStockCode == null || strStockCode.isEmpty()) {
            strStockCode = jsonObject.getAsString("63");
        }
        String strPrice = jsonObject.getAsString("136");
        String strMarketCode = jsonObject.getAsString("54");
        String strWTSL = jsonObject.getAsString("137");
        // This uses the same unknown-quantity rule as the reverse. The remaining quantity is field
        // "135" minus the frozen amount, never below zero.
        if (strWTSL.equalsIgnoreCase("-99999999")) {
            int replaceCount =0;
            if (bContractFast) {
                replaceCount = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(contractCode,strMarketCode, bClearAll, 0);
            }
            else {
                replaceCount = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(contractCode,strMarketCode,bClearAll,0);
            }
            int leaveNum = Integer.valueOf(jsonObject.getAsString("135")) - replaceCount;
            if (leaveNum < 0) {
                leaveNum = 0;
            }
            strWTSL = PbSTD.IntToString(leaveNum);
        }



        String strName = strStockCode;
        // strName is built but not used by the rest of this method.
        strName = String.format("%s        均价：%s    %s张", strName, strPrice, strWTSL);


        mTradeRecordQBPC.clear();
        mTradeRecordQBPC.mMarketCode = strMarketCode;
        mTradeRecordQBPC.mStockCode = contractCode;
        String directionStrQB = null;
        if (jsonObject.getAsString("112").charAt(0) == '0') {
            directionStrQB = "卖出平仓";
            mTradeRecordQBPC.mMMLB = '1';
        }
        else {
            directionStrQB = "买入平仓";
            mTradeRecordQBPC.mMMLB = '0';
        }
        StringBuffer hqStockSb = new StringBuffer();
        int hqMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strMarketCode,contractCode,hqStockSb,new StringBuffer());
        PbStockRecord record = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(record, (short) hqMarketID, hqStockSb.toString(), 0);
        int mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_XH", 0);
        // The final argument is true here, while the reverse passes false for both legs.
        String quickClosePrice = getOrderPriceText(mode, record, mTradeRecordQBPC.mMMLB, true);
        if ((mode == 0 ||
                mode == 2 ||
                mode == 1)) {
            float sj = PbSTD.StringToValue(quickClosePrice);
            // For modes 0, 1 and 2, a zero price stops the close with a message.
            if (sj == 0) {
                new PbAlertDialog(mActivity).builder()
                        .setTitle("提示")
                        .setMsg("无法获取正确的价格")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                return;
            }
        }
        mTradeRecordQBPC.mWTPrice = quickClosePrice;
        mTradeRecordQBPC.mWTSL = strWTSL;
        if (bContractFast) {
            mTradeRecordQBPC.mKPBZ = '1';
        }
        else {
            mTradeRecordQBPC.mKPBZ = '2';
        }
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(strMarketCode, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(strMarketCode);
        mTradeRecordQBPC.mGDZH = gdzh;
        mTradeRecordQBPC.mXWH = xwh;
        mTradeRecordQBPC.mSJType = '0';
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true)) {
            // The true flag is passed both when sending directly and when sending from the dialog,
            // so both paths submit the same way.
            this.requestWTWithFlag(mTradeRecordQBPC,true);
        }
        else {
            if (alertDialog2 != null) {
                alertDialog2.dismiss();
            } else {
                alertDialog2 = new PbAlertDialog(getActivity()).builder();
            }
            alertDialog2.clear();
            alertDialog2.setTitle("委托确认")
                    .setOptionInfo(strStockCode, mTradeRecordQBPC.mStockCode, mTradeRecordQBPC.mWTPrice, mTradeRecordQBPC.mWTSL, null)
                    .setOptionJYLX(directionStrQB)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认全部平仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestWTWithFlag(mTradeRecordQBPC,true);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }


    }

    public static Activity getHostActivity(PbXHTradeOrderFragment fragment) {
        return fragment.mActivity;
    }
}
