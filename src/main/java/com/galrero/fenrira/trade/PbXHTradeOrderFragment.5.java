package com.galrero.fenrira.trade;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAutoCompleteTextView;
import com.galrero.fenrira.customui.PbXhCCView;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXHTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener {
    private JSONObject holdListJson;
    private TextView infoTextView;
    private RadioGroup directionGroup;
    private RadioButton buyRadioButton;
    private RadioButton sellRadioButton;
    private PbAlertDialog alertDialog;
    private Dialog progressDialog;
    private View countView;
    private View buyOpenView;
    private String accountNo;
    private char orderDirection;
    private RadioGroup futuresTypeGroup;
    private char openCloseFlag;
    private PbAutoCompleteTextView codeInput;
    public PbTradeLocalRecord mTradeRecordZDWT;
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;
    public ArrayList<Integer> mWTRequestCodeArray;
    private int[] requestCodes;
    private TextView codeView;
    private PbAlertDialog alertDialog2;
    private int accountIndex;
    private int accountIndex2;
    private EditText amountInput;
    private int[] tradeRequestCodes;
    private PbXhCCView ccView;
    private JSONArray dataArray;
    private int addStepAmount = 1;
    private PbCodeInfo currentCodeInfo;
    private PbStockRecord stockRecord;
    private int selectedPosition;
    private boolean autoRefresh;
    public int currentSubType;
    public int lastSubType;
    private Timer refreshTimer;
    private boolean timerRunning;
    private View.OnClickListener clickListener2;

    /**
     * 持仓列表中打开股票详情页
     */
    private void openStockDetailPage(int position) {
        JSONObject jData = getHoldStockAt(position);
        if (jData == null) {
            return;
        }
        // Opening the detail page stops here when the registration page for command 801001 has to
        // be shown first.
        if (PbRegisterManager.getInstance().needShowRegisterPage(801001))
            return;
        String optionShichang = jData.getAsString("54");
        String optionDM = jData.getAsString("63");
        StringBuffer stockCode = new StringBuffer();
        int nHQMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(optionShichang,
                optionDM, stockCode, new StringBuffer());

        // A market ID of 0 means the trade market and code could not be mapped, so no page is
        // opened. Holdings that are missing from the name table are also skipped.
        if (nHQMarketID != 0 && stockCode.toString() != null) {
            PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem((short) nHQMarketID, stockCode.toString());
            if (nameTableItem != null) {
                Intent intent = new Intent();
                intent.putExtra("market", nameTableItem.MarketID);
                intent.putExtra("code", nameTableItem.ContractID);
                intent.putExtra("groupflag", nameTableItem.GroupFlag);
                intent.putExtra("hideflag", "1");
                intent.putExtra("langflag", "1");
                PbUICommand uiCommand = new PbUICommand(801001, mActivity, intent, false);
                PbUIManager.getInstance().execUICommand(uiCommand);
            }
        }
    }

    /**
     * 选择名称列表项
     */
    private void selectNameItem(PbNameTableItem rec) {
        clearDetailView();
        clearTrendView();

        // A fresh PbCodeInfo is built rather than sharing rec, so later changes to the current
        // option don't touch the name-table item. The views are cleared first so no data from the
        // previous contract stays on screen.
        currentCodeInfo = new PbCodeInfo();
        currentCodeInfo.MarketID = rec.MarketID;
        currentCodeInfo.ContractID = rec.ContractID;
        currentCodeInfo.GroupFlag = rec.GroupFlag;
        currentCodeInfo.ContractName = rec.ContractName;
        currentCodeInfo.GroupFlag = rec.GroupFlag;

        PbGlobalData.getInstance().setCurrentOption(currentCodeInfo);

        HashMap data = getHoldStockData();
        if (data != null) {
            JSONArray jdata = (JSONArray) data.get("data");
        }
        onCurrentOptionChanged("", false, currentCodeInfo);
    }

    /**
     * 处理交易平仓/平今流程
     */
    private void distributeTradeRecords(PbTradeLocalRecord tradeRecord) {
        // All three records are cleared and zeroed first, so values left over from an earlier
        // order can never leak into this split.
        mTradeRecordZDWTPC.clear();
        mTradeRecordZDWTPJ.clear();
        mTradeRecordZDWT.clear();

        mTradeRecordZDWTPC.mWTSL = "0";
        mTradeRecordZDWTPJ.mWTSL = "0";
        mTradeRecordZDWT.mWTSL = "0";

        HashMap data = getHoldStockData();
        int pjsl = 0, pcsl = 0, zdwtsl = 0;
        if (data != null) {
            boolean found = false;
            JSONArray jdata = (JSONArray) data.get("data");
            // When the hold data has no "data" array, the whole order goes unchanged to the plain
            // record and the quantity split below is skipped. The split is also skipped when
            // getHoldStockData returns null, but then the plain record keeps mWTSL "0" and no
            // code.
            if (jdata == null) {
                mTradeRecordZDWT.mStockCode = tradeRecord.mStockCode;
                mTradeRecordZDWT.mMarketCode = tradeRecord.mMarketCode;
                mTradeRecordZDWT.mWTPrice = tradeRecord.mWTPrice;
                mTradeRecordZDWT.mKPBZ = tradeRecord.mKPBZ;
                mTradeRecordZDWT.mMMLB = tradeRecord.mMMLB;
                mTradeRecordZDWT.mGDZH = tradeRecord.mGDZH;
                mTradeRecordZDWT.mXWH = tradeRecord.mXWH;
                mTradeRecordZDWT.mSJType = tradeRecord.mSJType;
                mTradeRecordZDWT.mWTSL = tradeRecord.mWTSL;
                return;
            }

            for (int j = 0; j < jdata.size(); j++) {
                JSONObject jRecord = (JSONObject) jdata.get(j);
                String scDM = jRecord.getAsString("63");
                String scShichang = jRecord.getAsString("54");
                String direction = jRecord.getAsString("112");
                char chVal = '0';

                //委托买卖类别对应的持仓方向
                if (tradeRecord.mMMLB == '1') {
                    chVal = '0';
                } else {
                    chVal = '1';
                }
                //找到对应合约代码
                if (tradeRecord.mStockCode.equalsIgnoreCase(scDM)
                        && tradeRecord.mMarketCode.equalsIgnoreCase(scShichang)
                        && chVal == direction.charAt(0)) {
                    mTradeRecordZDWTPJ.mStockCode = scDM;
                    mTradeRecordZDWTPJ.mMarketCode = scShichang;
                    mTradeRecordZDWTPC.mStockCode = scDM;
                    mTradeRecordZDWTPC.mMarketCode = scShichang;
                    mTradeRecordZDWT.mStockCode = scDM;
                    mTradeRecordZDWT.mMarketCode = scShichang;

                    String szSLKY1;
                    String wtsl;
                    boolean opposite;
                    // Only markets that support closing today's position separate holdings flagged
                    // '2' into the close-today record. Other markets always use the ordinary close
                    // record.
                    if (PbTradeData.IsTradeMarketSupportPingJin(tradeRecord.mMarketCode)) {//判断市场能否上手平今
                        String kpbz = jRecord.getAsString("742");
                        // A missing open/close flag is read as '1', so that holding is treated as
                        // an ordinary close.
                        char chValue = kpbz != null ? kpbz.charAt(0) : '1';
                        boolean isPingJin = false;

                        if (chValue == '2') isPingJin = true;

                        if (isPingJin) {
                            opposite = PbSTD.StringToValue(jRecord.getAsString("112")) == 0;
                            mTradeRecordZDWTPJ.mWTPrice = tradeRecord.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = tradeRecord.mWTPrice;
                            szSLKY1 = jRecord.getAsString("137");
                            //parseint失败处理，交易所可卖数量为-99999999
                            if (szSLKY1.equalsIgnoreCase("-99999999")) {
                                wtsl = jRecord.getAsString("135");
                                int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(mTradeRecordZDWTPJ.mStockCode, mTradeRecordZDWTPJ.mMarketCode, opposite, 0);
                                int sl = Integer.valueOf(wtsl) - djsl;
                                if (sl < 0)
                                    sl = 0;
                                szSLKY1 = PbSTD.IntToString(sl);
                            }
                            pjsl = Integer.valueOf(szSLKY1);
                            mTradeRecordZDWTPJ.mKPBZ = '2';
                            mTradeRecordZDWTPJ.mMMLB = tradeRecord.mMMLB;
                            mTradeRecordZDWT.mKPBZ = tradeRecord.mKPBZ;
                            mTradeRecordZDWT.mMMLB = tradeRecord.mMMLB;
                            mTradeRecordZDWTPJ.mGDZH = tradeRecord.mGDZH;
                            mTradeRecordZDWTPJ.mXWH = tradeRecord.mXWH;
                            mTradeRecordZDWTPJ.mSJType = tradeRecord.mSJType;
                            mTradeRecordZDWT.mGDZH = tradeRecord.mGDZH;
                            mTradeRecordZDWT.mXWH = tradeRecord.mXWH;
                            mTradeRecordZDWT.mSJType = tradeRecord.mSJType;
                        } else {
                            opposite = PbSTD.StringToValue(jRecord.getAsString("112")) == 0;
                            mTradeRecordZDWTPC.mWTPrice = tradeRecord.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = tradeRecord.mWTPrice;

                            szSLKY1 = jRecord.getAsString("137");
                            //parseint失败处理，交易所可卖数量为-99999999
                            if (szSLKY1.equalsIgnoreCase("-99999999")) {
                                wtsl = jRecord.getAsString("135");
                                int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(mTradeRecordZDWTPC.mStockCode, mTradeRecordZDWTPC.mMarketCode, opposite, 0);
                                int sl = Integer.valueOf(wtsl) - djsl;
                                if (sl < 0)
                                    sl = 0;
                                szSLKY1 = PbSTD.IntToString(sl);
                            }
                            pcsl = Integer.valueOf(szSLKY1);
                            mTradeRecordZDWTPC.mKPBZ = '1';
                            mTradeRecordZDWTPC.mMMLB = tradeRecord.mMMLB;
                            mTradeRecordZDWT.mKPBZ = tradeRecord.mKPBZ;
                            mTradeRecordZDWT.mMMLB = tradeRecord.mMMLB;
                            mTradeRecordZDWTPC.mGDZH = tradeRecord.mGDZH;
                            mTradeRecordZDWTPC.mXWH = tradeRecord.mXWH;
                            mTradeRecordZDWTPC.mSJType = tradeRecord.mSJType;
                            mTradeRecordZDWT.mGDZH = tradeRecord.mGDZH;
                            mTradeRecordZDWT.mXWH = tradeRecord.mXWH;
                            mTradeRecordZDWT.mSJType = tradeRecord.mSJType;
                        }
                    } else {
                        opposite = PbSTD.StringToValue(jRecord.getAsString("112")) == 0;
                        mTradeRecordZDWTPC.mWTPrice = tradeRecord.mWTPrice;
                        mTradeRecordZDWT.mWTPrice = tradeRecord.mWTPrice;
                        szSLKY1 = jRecord.getAsString("137");
                        //parseint失败处理，交易所可卖数量为-99999999
                        if (szSLKY1.equalsIgnoreCase("-99999999")) {
                            wtsl = jRecord.getAsString("135");
                            int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(mTradeRecordZDWTPC.mStockCode, mTradeRecordZDWTPC.mMarketCode, opposite, 0);
                            int sl = Integer.valueOf(wtsl) - djsl;
                            if (sl < 0)
                                sl = 0;
                            szSLKY1 = PbSTD.IntToString(sl);
                        }
                        pcsl = Integer.valueOf(szSLKY1);
                        mTradeRecordZDWTPC.mKPBZ = '1';
                        mTradeRecordZDWTPC.mMMLB = tradeRecord.mMMLB;
                        mTradeRecordZDWT.mKPBZ = tradeRecord.mKPBZ;
                        mTradeRecordZDWT.mMMLB = tradeRecord.mMMLB;
                        mTradeRecordZDWTPC.mGDZH = tradeRecord.mGDZH;
                        mTradeRecordZDWTPC.mXWH = tradeRecord.mXWH;
                        mTradeRecordZDWTPC.mSJType = tradeRecord.mSJType;
                        mTradeRecordZDWT.mGDZH = tradeRecord.mGDZH;
                        mTradeRecordZDWT.mXWH = tradeRecord.mXWH;
                        mTradeRecordZDWT.mSJType = tradeRecord.mSJType;
                    }
                    found = true;
                }
            }

            //没有找到对应合约代码
            if (found == false) {
                mTradeRecordZDWT.mStockCode = tradeRecord.mStockCode;
                mTradeRecordZDWT.mMarketCode = tradeRecord.mMarketCode;
                mTradeRecordZDWT.mWTSL = tradeRecord.mWTSL;
                mTradeRecordZDWT.mWTPrice = tradeRecord.mWTPrice;
                mTradeRecordZDWT.mKPBZ = tradeRecord.mKPBZ;
                mTradeRecordZDWT.mMMLB = tradeRecord.mMMLB;
                mTradeRecordZDWT.mGDZH = tradeRecord.mGDZH;
                mTradeRecordZDWT.mXWH = tradeRecord.mXWH;
                mTradeRecordZDWT.mSJType = tradeRecord.mSJType;
            }
        }

        //委托数量拆分及重置
        int wtsl = Integer.valueOf(tradeRecord.mWTSL);
        // The requested quantity is split into close-today, close and plain parts. Example: wtsl
        // 10, pjsl 4, pcsl 8: 10 < 12 and 10 > 4, so pcsl becomes 6 and the plain part is 0. If
        // wtsl is 3 instead, pjsl becomes 3 and pcsl 0. When wtsl is at least pjsl + pcsl, both
        // keep their full values and the rest goes to the plain order.
        if (wtsl < pjsl + pcsl) {
            if (wtsl > pjsl) {
                //先平今，剩余数量平仓
                pcsl = wtsl - pjsl;
            } else {
                pjsl = wtsl;
                pcsl = 0;
            }
        }

        // This is never negative, because the split above caps pjsl + pcsl at wtsl. With wtsl 15,
        // pjsl 4 and pcsl 8 it comes to 3.
        zdwtsl = wtsl - pjsl - pcsl;
        mTradeRecordZDWTPJ.mWTSL = String.valueOf(pjsl);
        mTradeRecordZDWTPC.mWTSL = String.valueOf(pcsl);
        mTradeRecordZDWT.mWTSL = String.valueOf(zdwtsl);
    }

    /**
     * 查询五档数据
     */
    private void queryTickData() {
        PbJSONObject jParam = new PbJSONObject();
        jParam.put("4", "-1", false);
        // Key "5" carries currentSubType, so the tick query follows the sub-type that is currently
        // selected.
        jParam.put("5", String.valueOf(currentSubType), false);
        jParam.put("6", "1", false);
        String provider = jParam.getString();
        // Tick and trend queries need a selected stock record. Without one, nothing is sent and
        // the request-code slot keeps its old value.
        if (stockRecord != null) {
            requestCodes[3] = PbHQController.getInstance().HQQueryTick(accountIndex,
                    accountIndex2, stockRecord.MarketID, stockRecord.ContractID, provider);
        }
    }

    /**
     * 刷新标的列表信息，订阅持仓和自选中的现货行情
     */
    private void refreshOptionList(PbCodeInfo item, ArrayList<PbCodeInfo> needUpdateOptionList) {
        boolean needAdd = false;
        if (needUpdateOptionList == null) {
            needUpdateOptionList = new ArrayList<>();
        }

        if (item != null) {
            currentCodeInfo = item;
            needUpdateOptionList.add(item);
        }

        holdListJson = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();

        if (holdListJson != null) {
            JSONArray jdata = (JSONArray) holdListJson.get("data");
            if (jdata != null) {
                // count tracks only the entries added from holdings, so the duplicate check skips
                // the first count entries of the list. If item or a caller-supplied list already
                // filled slots at the front, the check covers those slots and not the latest
                // additions. Keep count in step with every add.
                for (int i = 0, count = 0; i < jdata.size(); i++) {
                    JSONObject jRecord = (JSONObject) jdata.get(i);
                    String scshichang = jRecord.getAsString("54");
                    String scDM = jRecord.getAsString("63");
                    StringBuffer tradeCode = new StringBuffer();

                    int nHQMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(scshichang,
                            scDM, tradeCode, new StringBuffer());
                    needAdd = true;
                    for (int j = 0; j < count;
                         j++) {
                        if (nHQMarketID == needUpdateOptionList.get(j).MarketID
                                && tradeCode.toString().equalsIgnoreCase(needUpdateOptionList.get(j).ContractID)) {
                            needAdd = false;
                            break;
                        }
                    }
                    if (needAdd) {
                        PbCodeInfo tmpCode = new PbCodeInfo((short) nHQMarketID, tradeCode.toString());
                        needUpdateOptionList.add(tmpCode);
                        count++;
                    }
                }
            }
        }


        ArrayList<PbCodeInfo> optionList = PbNewSelfDataManager.getInstance().getAllSelfStockList();
        if (optionList != null) {
            for (int i = 0; i < optionList.size(); i++) {
                PbCodeInfo codeInfo = optionList.get(i);
                String contractID = codeInfo.ContractID;
                short marketID = codeInfo.MarketID;
                short groupflag = codeInfo.GroupFlag;

                // Only spot-stock self-selected codes are subscribed. Each one is compared against
                // the whole list built so far, so it is added at most once.
                if (PbDataTools.isStockXH(marketID, groupflag)) {
                    needAdd = true;
                    for (int j = 0;
                         j < needUpdateOptionList.size();
                         j++) {
                        if (marketID == needUpdateOptionList.get(j).MarketID
                                && contractID.equalsIgnoreCase(needUpdateOptionList.get(j).ContractID)) {
                            needAdd = false;
                            break;
                        }
                    }
                    if (needAdd) {
                        needUpdateOptionList.add(codeInfo);
                    }
                }
            }
        }


        PbJSONArray codeListToSubscribe = new PbJSONArray();
        for (int index = 0;
             index < needUpdateOptionList.size();
             index++) {
            PbCodeInfo optionItem = needUpdateOptionList.get(index);
            PbJSONObject jsonObject = new PbJSONObject();
            jsonObject.put("2", PbSTD.IntToString(optionItem.MarketID), false);
            jsonObject.put("3", optionItem.ContractID, false);
            codeListToSubscribe.add(jsonObject.getString());
        }

        PbJSONObject jsonRequest = new PbJSONObject();
        // The code list is put in as a nested JSON string under key "1". One HQSubscribe call then
        // covers all holdings and self-selected codes, and its request code is stored in slot 1.
        jsonRequest.put("1", codeListToSubscribe.getString(), true);
        String providerString = jsonRequest.toJSONString();
        //添加订阅指定代码
        requestCodes[1] = PbHQController.getInstance().HQSubscribe(accountIndex, accountIndex2, 0, providerString);
    }

    /**
     * 查询分时走势
     */
    private void queryTrendData() {
        // All four parameters are set to 0, and the trend request code goes into slot 0.
        JSONObject jParam = new JSONObject();
        Integer zero = 0;
        jParam.put("4", zero);
        jParam.put("5", zero);
        jParam.put("6", zero);
        jParam.put("7", zero);
        String provider = jParam.toJSONString();
        if (stockRecord != null)
            requestCodes[0] = PbHQController.getInstance().HQQueryTrend(accountIndex,
                    accountIndex2, stockRecord.MarketID, stockRecord.ContractID, provider);
    }

    /**
     * 股票委托
     */
    private void submitOrder() {
        if (stockRecord == null) {
            return;
        }
        String sgddm = "", sgdxw = "";
        String market = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
        sgddm = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(market, "");
        sgdxw = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(market);

        //交易代码转换
        String stockCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord.MarketID);

        // A split size of 0, which is the default, turns splitting off. Splitting only happens
        // when the entered amount is larger than this size.
        int intencode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_XH", 0);
        int weituoCount = PbSTD.StringToInt(amountInput.getText().toString());

        //委托数量超过拆单数量时分多笔委托
        if (intencode > 0 && intencode < weituoCount) {

            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<>();
            }
            mWTRequestCodeArray.clear();

            // Example: an amount of 25 with a split size of 10 sends orders of 10, 10 and 5. Each
            // request code goes into mWTRequestCodeArray, which is cleared first so it holds only
            // this batch.
            while (weituoCount > 0) {

                int realWTSL = 0;
                if (weituoCount > intencode) {
                    realWTSL = intencode;
                } else {
                    realWTSL = weituoCount;
                }
                weituoCount = weituoCount - realWTSL;

                String reqCount = PbSTD.IntToString(realWTSL);
                int intWTRequestCode = PbJYDataManager.getInstance().Request_WT(-1,
                        accountIndex,
                        accountIndex2,
                        market,
                        stockCode,
                        orderDirection,
                        openCloseFlag,
                        reqCount,
                        accountNo,
                        sgddm,
                        sgdxw,
                        0,
                        getCurrentMmlbChar(),
                        "1");

                mWTRequestCodeArray.add(intWTRequestCode);

                // The loop sleeps on the calling thread for the configured interval between
                // orders. A large batch therefore blocks for orders × interval. An interrupt is
                // only logged, and the loop goes on.
                try {
                    Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            //仅显示一次
            showProgress();
        } else {

            // A single order stores its request code in slot 5. The amount text is passed exactly
            // as typed, not as the parsed integer.
            requestCodes[5] = PbJYDataManager.getInstance().Request_WT(-1,
                    accountIndex,
                    accountIndex2,
                    market,
                    stockCode,
                    orderDirection,
                    openCloseFlag,
                    amountInput.getText().toString(),
                    accountNo,
                    sgddm,
                    sgdxw,
                    0,
                    getCurrentMmlbChar(),
                    "1");

            showProgress();
        }
    }
}
