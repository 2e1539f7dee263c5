package com.galrero.fenrira.trade;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbGoldHYPopWindow;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.PbTradeLocalRecord;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener,View.OnTouchListener {
    private char priceTypeChar;
    private char openCloseFlag;

    public int gridRowCount = 25;
    private String orderPrice;
    private final static int DEFAULT_DECIMALS = 4;

    public LinearLayout contentLayout;
    public ViewFlipper contentFlipper;


    private int chooseCount = 0;

    private EditText countEdit;

    public ArrayList<PbStockSearchDataItem> searchItems;
    public ArrayList<PbStockSearchDataItem> mSearchItems;
    private PbStockDigitKeyBoard digitKeyBoard;
    private PbStockZMKeyBoard zmKeyBoard;

    private PbGoldHYPopWindow goldHyPopWindow;
    private PbQHOrderCountKeyBoard countKeyboardY;

    private PbQhCCView ccView;
    private PbQhMxView detailView;

    private PbAlertDialog alertDialog;

    private TextView changeText;
    private TextView availableText;
    private TextView availableLabel;
    private TextView buyTextView;
    private EditText priceEdit;


    private JSONObject holdStock;
    private JSONObject holdCopy;
    public PbTradeLocalRecord mTradeRecordZDWT;
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;

    public ArrayList<Integer> mWTRequestCodeArray;

    private int accountIndex;

    private int backupPagerId;
    private int[] fieldIds;
    private int currentPage = 1;
    private float priceStep = 0.0001f;
    private int priceDecimals = 4;

    private boolean autoNetFlag = false;
    private boolean chaoYiChanged = false;
    private int pageSize = 15;
    private PbQqSJPopWindow mPopWindow;

    private ArrayList<PbCodeInfo> codeList;
    private int codeIndex;
    private PbCodeInfo codeInfo;
    private PbCodeInfo codeInfo2 = null;
    private PbStockRecord stockRecord = null;
    private static final String LABEL_TEXT = "超一";

    /**
     * The price step is reset to the 0.0001 default before any lookup, so a missing record,
     * missing trade data or no matching option leaves the default and the labels unchanged.
     */
    private void setPriceAsStock() {
        priceStep = 0.0001f;
        if (stockRecord == null) {
            return;
        }

        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        if (data == null) {
            return;
        }

        ArrayList<PbTradeDataItem> optionList = data.getCanTradeOptionList();
        if (optionList != null && optionList.size() > 0) {
            for (PbTradeDataItem optionItem : optionList) {
                // An option matches when either its quote code matches ContractID or its trade
                // code matches ExchContractID, ignoring case. It must also be on the same trade
                // market. The first match wins and ends the search.
                if ((!TextUtils.isEmpty(optionItem.hqCode) && optionItem.hqCode.equalsIgnoreCase(stockRecord.ContractID))
                        || (!TextUtils.isEmpty(optionItem.tradeCode) && optionItem.tradeCode.equalsIgnoreCase(stockRecord.ExchContractID))) {
                    if (optionItem.tradeMarket.equalsIgnoreCase(tradeMarket)) {
                        priceStep = PbSTD.StringToValue(optionItem.strMinPrice);
                        String tradeRecordPriceStep = PbSTD.subZeroAndDot(optionItem.strMinPrice);
                        changeText.setText(tradeRecordPriceStep);
                        availableText.setText(tradeRecordPriceStep);
                        return;
                    }
                }
            }
        }
    }


    private void queryTick() {
        //商品行情侦听
        PbJSONObject pbJsonObjTick = new PbJSONObject();
        // The query asks for gridRowCount ticks (25 by default). The returned request id is stored
        // in fieldIds[3], so fieldIds must hold at least 6 slots, since indices 0, 1, 3 and 5 are
        // used.
        pbJsonObjTick.put("4", String.valueOf(-1), false);
        pbJsonObjTick.put("5", String.valueOf(gridRowCount), false);
        pbJsonObjTick.put("6", String.valueOf(1), false);
        String strOptParaTick = pbJsonObjTick.getString();
        if (stockRecord != null) {
            fieldIds[3] = PbHQController.getInstance().HQQueryTick(accountIndex, backupPagerId, stockRecord.MarketID, stockRecord.ContractID, strOptParaTick);
        }
    }

    private void queryTrend() {
        JSONObject jsonParam = new JSONObject();
        // All four trend options are sent as the integer 0, not as strings as in the tick query.
        Integer zero = 0;
        jsonParam.put("4", zero);
        jsonParam.put("5", zero);
        jsonParam.put("6", zero);
        jsonParam.put("7", zero);
        String strOptPara = jsonParam.toJSONString();

        if (stockRecord != null) {
            fieldIds[0] = PbHQController.getInstance().HQQueryTrend(accountIndex, backupPagerId, stockRecord.MarketID, stockRecord.ContractID, strOptPara);
        }
    }

    // 行情订阅
    private void subscribeQuotes(PbCodeInfo codeInfo, ArrayList<PbCodeInfo> codeList) {
        // A null list is replaced by a new one here. The caller's own list is never filled in that
        // case, but a non-null list passed in is added to directly.
        if (codeList == null) {
            codeList = new ArrayList<PbCodeInfo>();
        }
        if (codeInfo != null) {
            // codeInfo2 keeps the last contract passed to this method and is read through
            // getCodeInfo2.
            codeInfo2 = codeInfo;
            codeList.add(codeInfo);
        }

        // getCurrentTradeData is not null-checked here, unlike in setPriceAsStock. The
        // subscription lists the given contract first, then every held contract converted to quote
        // market and code, then all self-selected stocks. Duplicates are not removed.
        holdStock = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
        if (holdStock != null) {
            JSONArray jsonArray = (JSONArray) holdStock.get("data");
            if (jsonArray != null) {
                for (int index = 0; index < jsonArray.size(); index++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(index);
                    String exchCode = jsonObject.getAsString("54");
                    String contractId = jsonObject.getAsString("63");
                    StringBuffer hqCode = new StringBuffer();
                    // hqCode is filled in by the conversion call; the returned market ID is cast
                    // to short for PbCodeInfo.
                    int marketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(exchCode, contractId, hqCode, null);
                    PbCodeInfo holdData = new PbCodeInfo((short) marketID, hqCode.toString());
                    codeList.add(holdData);
                }
            }
        }
        // 自选股对象
        codeList.addAll(PbNewSelfDataManager.getInstance().getAllSelfStockList());
        PbJSONArray codeArray = new PbJSONArray();
        for (int i = 0; i < codeList.size(); i++) {
            PbCodeInfo code = codeList.get(i);
            PbJSONObject codeObject = new PbJSONObject();
            codeObject.put("2", PbSTD.IntToString(code.MarketID), false);
            codeObject.put("3", code.ContractID, false);
            codeArray.add(codeObject.getString());
        }
        PbJSONObject pbJSONObjQuotation = new PbJSONObject();
        pbJSONObjQuotation.put("1", codeArray.getString(), true);
        String strOptQuotation = pbJSONObjQuotation.toJSONString();
        fieldIds[1] = PbHQController.getInstance().HQSubscribe(accountIndex, backupPagerId, 0, strOptQuotation);

    }

    private void submitDirectly() {
        if (stockRecord == null) {
            return;
        }
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
        String tradeGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tradeMarket, "");
        String tradeXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tradeMarket);
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        String stockCode = tradeData.GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord.MarketID);
        // 拆单数量
        int splitNumber = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", 0);
        int count = 0;
        int iDefWTSL = PbSTD.StringToInt(countEdit.getText().toString());

        // An order is split only when a split size is set (> 0) and the quantity is larger than
        // it. Example: split 3 with quantity 10 sends 3, 3, 3 and 1. A quantity at or under the
        // split size, or an unset split size of 0, sends one request with the text exactly as
        // typed.
        if (splitNumber > 0 && splitNumber < iDefWTSL) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<Integer>();
            }
            // The array is cleared so it holds only the request codes of this batch of split
            // orders, one per order in sending order. The single-order path stores its code in
            // fieldIds[5] instead.
            mWTRequestCodeArray.clear();
            while (iDefWTSL > 0) {
                if (iDefWTSL > splitNumber) {
                    count = splitNumber;
                } else {
                    count = iDefWTSL;
                }
                iDefWTSL -= count;
                String splitCount = PbSTD.IntToString(count);
                int requestCode = PbJYDataManager.getInstance().Request_WT(-1, accountIndex, backupPagerId, tradeMarket, stockCode
                        , priceTypeChar, openCloseFlag, splitCount, orderPrice, tradeGDZH, tradeXWH, 0, getMmlbFlag(), "1");
                mWTRequestCodeArray.add(requestCode);
                try {
                    // The pause between split orders uses the interval from the current trade
                    // data. It blocks the calling thread for every chunk, so with many chunks the
                    // wait grows with their number. An interrupt is only logged and the loop goes
                    // on.
                    Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            showProgress();
        } else {
            fieldIds[5] = PbJYDataManager.getInstance().Request_WT(-1, accountIndex, backupPagerId, tradeMarket, stockCode
                    , priceTypeChar, openCloseFlag, countEdit.getText().toString(), orderPrice, tradeGDZH, tradeXWH, 0, getMmlbFlag(), "1");
            showProgress();
        }
    }

    /**
     * Same splitting as submitDirectly, but every order field comes from a saved local record, so
     * the order repeats that record's side, open/close flag, price and extra flags.
     */
    private void sendTradeRecord(PbTradeLocalRecord tradeRecord) {
        int splitNumber = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", 0);
        int count = 0;
        // If mWTSL does not hold a number, StringToInt gives a value that decides whether
        // splitting happens at all. The unsplit path passes the raw string on unchanged.
        int iDefWTSL = PbSTD.StringToInt(tradeRecord.mWTSL);

        if (splitNumber > 0 && splitNumber < iDefWTSL) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<Integer>();
            }
            mWTRequestCodeArray.clear();
            while (iDefWTSL > 0) {
                if (iDefWTSL > splitNumber) {
                    count = splitNumber;
                } else {
                    count = iDefWTSL;
                }
                iDefWTSL -= count;
                String splitCount = PbSTD.IntToString(count);
                int requestCode = PbJYDataManager.getInstance().Request_WT(-1, accountIndex, backupPagerId, tradeRecord.mMarketCode, tradeRecord.mStockCode
                        , tradeRecord.mMMLB, tradeRecord.mKPBZ, splitCount, tradeRecord.mWTPrice, tradeRecord.mGDZH, tradeRecord.mXWH, tradeRecord.mBDFlag, tradeRecord.mSJType, "1");
                mWTRequestCodeArray.add(requestCode);
                try {
                    Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            showProgress();
        } else {
            fieldIds[5] = PbJYDataManager.getInstance().Request_WT(-1, accountIndex, backupPagerId, tradeRecord.mMarketCode, tradeRecord.mStockCode
                    , tradeRecord.mMMLB, tradeRecord.mKPBZ, tradeRecord.mWTSL, tradeRecord.mWTPrice, tradeRecord.mGDZH, tradeRecord.mXWH, tradeRecord.mBDFlag, tradeRecord.mSJType, "1");
            showProgress();
        }
    }

    /**
     * Splits one order into three local records: close-today (ZDWTPJ, KPBZ '2'), close (ZDWTPC,
     * KPBZ '1') and the rest (ZDWT). All three are cleared and set to quantity "0" first, so a
     * record that gets no share keeps a zero quantity instead of a value from an earlier call.
     */
    private void addTradeRecord(PbTradeLocalRecord tradeRecord) {
        mTradeRecordZDWTPC.clear();
        mTradeRecordZDWTPJ.clear();
        mTradeRecordZDWT.clear();
        mTradeRecordZDWTPC.mWTSL = "0";
        mTradeRecordZDWTPJ.mWTSL = "0";
        mTradeRecordZDWT.mWTSL = "0";

        String stockCode;
        String stockMarket;
        String price;
        String amount;
        boolean bjiajia;
        int amountPC = 0;
        int amountPJ = 0;

        // With holdCopy null no holding fields are copied into the records, yet the split below
        // still runs with both close amounts at 0, so the whole quantity goes to ZDWT.
        if (holdCopy != null) {
            JSONArray jsonArray = (JSONArray) holdCopy.get("data");
            //如果当前没有任何持仓，则直接把数据都添加到订单委托记录页
            if (jsonArray == null) {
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
            boolean hasHold = false;

            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                stockCode = jsonObject.getAsString("63");
                stockMarket = jsonObject.getAsString("54");
                price = jsonObject.getAsString("112");
                // A matching holding has to be on the opposite side from the order: a '1' order
                // matches holdings marked '0', any other order matches holdings marked '1'. The
                // side flag is read from the first char of field "112", so an empty "112" throws
                // StringIndexOutOfBoundsException.
                char tempMMLB = tradeRecord.mMMLB =='1' ? '0' : '1';
                char holdMMLB = price.charAt(0);
                // If several holdings match, each later match overwrites the shared fields and its
                // close amount replaces, not adds to, the earlier one.
                if (tradeRecord.mStockCode.equalsIgnoreCase(stockCode) &&
                        tradeRecord.mMarketCode.equalsIgnoreCase(stockMarket) && tempMMLB == holdMMLB) {
                    mTradeRecordZDWTPC.mStockCode = stockCode;
                    mTradeRecordZDWTPC.mMarketCode = stockMarket;
                    mTradeRecordZDWTPJ.mStockCode = stockCode;
                    mTradeRecordZDWTPJ.mMarketCode = stockMarket;
                    mTradeRecordZDWT.mStockCode = stockCode;
                    mTradeRecordZDWT.mMarketCode = stockMarket;
                    if (PbTradeData.IsTradeMarketSupportPingJin(tradeRecord.mMarketCode)) {
                        String zuanbaoqian = jsonObject.getAsString("742");
                        // Only when field "742" starts with '2' does the holding count toward
                        // close-today; any other value, including a missing field, goes to plain
                        // close.
                        if (zuanbaoqian != null && zuanbaoqian.charAt(0) == '2') {
                            bjiajia = true;
                        } else {
                            bjiajia = false;
                        }

                        if (bjiajia) {
                            float jiage = PbSTD.StringToValue(jsonObject.getAsString("112"));
                            // A price of exactly 0 is passed to GetDJSL as a flag for the
                            // market-price case.
                            boolean bmarketType = jiage == 0;
                            mTradeRecordZDWTPJ.mWTPrice = tradeRecord.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = tradeRecord.mWTPrice;
                            amount = jsonObject.getAsString("137");//可用数量
                            // The sentinel "-99999999" means the available quantity was not sent.
                            // It is then worked out as field "135" minus the frozen amount from
                            // GetDJSL, floored at 0. Example: 135 = "8" and djsl = 3 gives 5; djsl
                            // = 10 gives 0.
                            if (amount.equalsIgnoreCase("-99999999")) {
                                int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode, stockMarket, bmarketType, 0);
                                int kysl = Integer.valueOf(jsonObject.getAsString("135")) - djsl;
                                if (kysl < 0) {
                                    kysl = 0;
                                }
                                amount = PbSTD.IntToString(kysl);
                            }
                            amountPJ = Integer.valueOf(amount);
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
                            float jiage = PbSTD.StringToValue(jsonObject.getAsString("112"));
                            boolean bmarketType = jiage == 0;
                            mTradeRecordZDWTPC.mWTPrice = tradeRecord.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = tradeRecord.mWTPrice;
                            amount = jsonObject.getAsString("137");
                            if (amount.equalsIgnoreCase("-99999999")) {
                                int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode, stockMarket, bmarketType, 0);
                                int kysl = Integer.valueOf(jsonObject.getAsString("135")) - djsl;
                                if (kysl < 0) {
                                    kysl = 0;
                                }
                                amount = PbSTD.IntToString(kysl);
                            }
                            amountPC = Integer.valueOf(amount);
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
                        float jiage = PbSTD.StringToValue(jsonObject.getAsString("112"));
                        boolean bmarketType = jiage == 0;
                        mTradeRecordZDWTPC.mWTPrice = tradeRecord.mWTPrice;
                        mTradeRecordZDWT.mWTPrice = tradeRecord.mWTPrice;
                        amount = jsonObject.getAsString("137");
                        if (amount.equalsIgnoreCase("-99999999")) {
                            int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode, stockMarket, bmarketType, 0);
                            int kysl = Integer.valueOf(jsonObject.getAsString("135")) - djsl;
                            if (kysl < 0) {
                                kysl = 0;
                            }
                            amount = PbSTD.IntToString(kysl);
                        }
                        amountPC = Integer.valueOf(amount);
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

                    hasHold = true;
                }
            }

            if (!hasHold) {
                //没有持仓，则把该委托记录添加到订单委托记录页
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
        // tradeRecord.mWTSL must parse as an int here; Integer.valueOf throws
        // NumberFormatException on an empty or non-numeric string. The split gives close-today
        // first, then close, then the rest to the plain order. Example: 10 ordered with 3
        // close-today and 4 close available gives 3, 4 and 3; 5 ordered gives 3, 2 and 0; 2
        // ordered gives 2, 0 and 0.
        int tempWtsl = Integer.valueOf(tradeRecord.mWTSL);
        //如果委托数量已经满足平今和平仓，则优先分配到平今和平仓
        if (tempWtsl >= amountPJ + amountPC) {
            amountPJ = amountPJ;
            amountPC = amountPC;
        } else {
            //如果委托数量只满足平今，则分配到平今，剩余分配到平仓
            if (tempWtsl > amountPJ) {
                amountPJ = amountPJ;
                amountPC = tempWtsl - amountPJ;
            } else {
                //不满足平今，则全部分配到平今
                amountPJ = tempWtsl;
                amountPC = 0;
            }
        }
        //剩余的都分配到订单委托记录页
        int amountWT = tempWtsl - amountPJ - amountPC;
        mTradeRecordZDWTPJ.mWTSL = String.valueOf(amountPJ);
        mTradeRecordZDWTPC.mWTSL = String.valueOf(amountPC);
        mTradeRecordZDWT.mWTSL = String.valueOf(amountWT);
    }

    /**
     * Static accessors give outside helpers access to the private keyboard fields. Each setter
     * returns the board it stored so the call can be chained.
     */
    public static PbQHOrderCountKeyBoard setOrderCountKeyBoard(PbGJSTradeOrderFragment pbTradeFragment, PbQHOrderCountKeyBoard qhOrderCountKeyBoard) {
        pbTradeFragment.countKeyboardY = qhOrderCountKeyBoard;
		return qhOrderCountKeyBoard;
    }

    public static PbStockDigitKeyBoard getDigitKeyBoard(PbGJSTradeOrderFragment fragment) {
        return fragment.digitKeyBoard;
    }

    public static PbStockDigitKeyBoard setDigitKeyBoard(PbGJSTradeOrderFragment fragment, PbStockDigitKeyBoard board) {
        fragment.digitKeyBoard = board;
        return board;
    }

    public static PbStockZMKeyBoard getZmKeyBoard(PbGJSTradeOrderFragment fragment) {
        return fragment.zmKeyBoard;
    }

    public static PbStockZMKeyBoard setZmKeyBoard(PbGJSTradeOrderFragment fragment, PbStockZMKeyBoard board) {
        fragment.zmKeyBoard = board;
        return board;
    }

    public static Activity getFragmentActivity(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static PbCodeInfo getCodeInfo2(PbGJSTradeOrderFragment fragment) {
        return fragment.codeInfo2;
    }

    public static boolean isChaoYiChanged(PbGJSTradeOrderFragment fragment) {
        return fragment.chaoYiChanged;
    }

}
