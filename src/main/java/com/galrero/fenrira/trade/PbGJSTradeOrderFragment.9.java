package com.galrero.fenrira.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener {



    // 203 自动开仓, 204 开仓, 205 平仓
    private int detailRequestCode = 203;
    private double amount;


    //数据相关的
    private PbCodeInfo codeInfo;
    private PbStockRecord stockRecord = null;
    private String codeText;


    //键盘相关
    private PbQHOrderCountKeyBoard countKeyboard;


    //个人资金相关的相关
    private PbModuleObject tradeModule;
    private int accountIndex;
    private int backupPagerId;

    private TextView floatProfitView;
    private TextView[] labelViews;
    private TextView availableLabel;
    private TextView availableView;
    private TextView kyView;
    private ArrayList<PbCJListData> cjListData;

    private int chooseCount = 0;


    private boolean enabled = true;
    private int priceTypeIndex = -1;
    private int priceDecimals = 4;
    private char priceTypeChar;
    private char openCloseFlag;
    private String orderPrice;
    private boolean autoNetFlag = false;


    //委托相关
    private EditText priceEdit;
    private EditText countEdit;
    private TextView buyPriceView;
    private TextView sellPriceView;
    public PbTradeLocalRecord mTradeRecordZDWT;
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;


    private PbAlertDialog alertDialog;

    /**
     * Builds the confirm dialog for an automatic net-position order from the three pending legs.
     * The record argument is not read; the dialog uses the mTradeRecordZDWT* fields. Expects
     * alertDialog to exist and be cleared by the caller.
     */
    private void processZDWTDialog(final PbTradeLocalRecord record){

        // 位标记：4 平今, 2 平仓, 1 开仓
        int wtCount = 0;
        // Bit mask of legs that have a quantity: 4 close-today, 2 close, 1 open. With close-today
        // and open present it is 4|1 = 5; the two-leg branch below tests for 6, 5 and 3 only.
        byte hasJudge = 0;
        // Each leg counts only when its quantity parses to a positive integer; Integer.valueOf
        // throws NumberFormatException on an empty or non-numeric mWTSL, so all three records need
        // numeric quantities before this method runs.
        if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) > 0) {
            wtCount++;
            hasJudge |= 4;
        }
        if (Integer.valueOf(mTradeRecordZDWTPC.mWTSL) > 0) {
            wtCount++;
            hasJudge |= 2;
        }
        if (Integer.valueOf(mTradeRecordZDWT.mWTSL) > 0) {
            wtCount++;
            hasJudge |= 1;
        }

        // All three legs: the dialog lists close-today, close, then open, and confirming submits
        // them in that same order.
        if (wtCount==3){
       //依次平今、平仓、开仓

            String orderTypeStringPJ="";
            String orderTypeStringPC="";
            String orderTypeStringZD="";


            if (mTradeRecordZDWTPJ.mMMLB == '0') {
                orderTypeStringPJ = "\u4e70\u5165\u5e73\u4eca";
            } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                orderTypeStringPJ = "\u5356\u51fa\u5e73\u4eca";
            }

            if (mTradeRecordZDWTPC.mMMLB == '0') {
                orderTypeStringPC = "\u4e70\u5165\u5e73\u4ed3";
            } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                orderTypeStringPC = "\u5356\u51fa\u5e73\u4ed3";
            }

            if (mTradeRecordZDWT.mMMLB == '0') {
                orderTypeStringZD = "\u4e70\u5165\u5f00\u4ed3";
            } else if (mTradeRecordZDWT.mMMLB == '1') {
                orderTypeStringZD = "\u5356\u51fa\u5f00\u4ed3";
            }


            alertDialog.setTitle("\u59d4\u6258\u786e\u8ba4")
                    .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID,
                            mTradeRecordZDWTPJ.mWTPrice,
                            mTradeRecordZDWTPJ.mWTSL, null)
                    .setOptionJYLX(orderTypeStringPJ)
                    .setKJFS()
                    .setOptionInfo_fs(stockRecord.ContractName, stockRecord.ExchContractID,
                            mTradeRecordZDWTPC.mWTPrice,
                            mTradeRecordZDWTPC.mWTSL)
                    .setOptionJYLX_fs(orderTypeStringPC)
                    .setKJZD()
                    .setOptionInfo_zd(stockRecord.ContractName, stockRecord.ExchContractID,
                            mTradeRecordZDWT.mWTPrice,
                            mTradeRecordZDWT.mWTSL)
                    .setOptionJYLX_zd(orderTypeStringZD)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("\u786e\u8ba4\u81ea\u52a8\u51c0\u4ed3", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Legs go out close-today first, then close, then open, matching the
                            // dialog order.
                            PbGJSTradeOrderFragment.applyTradeRecord(PbGJSTradeOrderFragment.this, mTradeRecordZDWTPJ);
                            PbGJSTradeOrderFragment.applyTradeRecord(PbGJSTradeOrderFragment.this, mTradeRecordZDWTPC);
                            PbGJSTradeOrderFragment.applyTradeRecord(PbGJSTradeOrderFragment.this, mTradeRecordZDWT);

                        }
                    }).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }

        // Shared holders for the two-leg and one-leg cases. They are final so the confirm
        // listeners can capture them, and they receive copies so the listeners submit the values
        // shown in the dialog.
        final PbTradeLocalRecord record0=new PbTradeLocalRecord();
        final PbTradeLocalRecord record2=new PbTradeLocalRecord();


        // Two legs: record0 takes the higher-bit leg and record2 the lower one, keeping the
        // close-today, close, open order.
        if (wtCount==2){
        //判断哪两个
            record0.clear();
            record2.clear();
            String orderTypeString2="";
            String orderTypeString0="";

            // 6 = close-today + close, 5 = close-today + open, 3 = close + open.
            if (hasJudge==6){
                record0.copy(mTradeRecordZDWTPJ);
                record2.copy(mTradeRecordZDWTPC);

                // In this branch orderTypeString2 labels record0 and orderTypeString0 labels
                // record2, so the names run opposite to the record names.
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    orderTypeString2 = "\u4e70\u5165\u5e73\u4eca";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    orderTypeString2 = "\u5356\u51fa\u5e73\u4eca";
                }
                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    orderTypeString0 = "\u4e70\u5165\u5e73\u4ed3";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    orderTypeString0 = "\u5356\u51fa\u5e73\u4ed3";
                }
            }else if (hasJudge==5){
                record0.copy(mTradeRecordZDWTPJ);
                record2.copy(mTradeRecordZDWT);

                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    orderTypeString2 = "\u4e70\u5165\u5e73\u4eca";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    orderTypeString2 = "\u5356\u51fa\u5e73\u4eca";
                }
                if (mTradeRecordZDWT.mMMLB == '0') {
                    orderTypeString0 = "\u4e70\u5165\u5f00\u4ed3";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    orderTypeString0 = "\u5356\u51fa\u5f00\u4ed3";
                }
            }else if (hasJudge==3){
                record0.copy(mTradeRecordZDWTPC);
                record2.copy(mTradeRecordZDWT);

                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    orderTypeString2 = "\u4e70\u5165\u5e73\u4ed3";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    orderTypeString2 = "\u5356\u51fa\u5e73\u4ed3";
                }
                if (mTradeRecordZDWT.mMMLB == '0') {
                    orderTypeString0 = "\u4e70\u5165\u5f00\u4ed3";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    orderTypeString0 = "\u5356\u51fa\u5f00\u4ed3";
                }
            }



            alertDialog.setTitle("\u59d4\u6258\u786e\u8ba4")
                    .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID,
                            record0.mWTPrice,
                            record0.mWTSL, null)
                    .setOptionJYLX(orderTypeString2)
                    .setKJFS()
                    .setOptionInfo_fs(stockRecord.ContractName, stockRecord.ExchContractID,
                            record2.mWTPrice,
                            record2.mWTSL)
                    .setOptionJYLX_fs(orderTypeString0)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("\u786e\u8ba4\u81ea\u52a8\u51c0\u4ed3", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbGJSTradeOrderFragment.applyTradeRecord(PbGJSTradeOrderFragment.this, record0);
                            PbGJSTradeOrderFragment.applyTradeRecord(PbGJSTradeOrderFragment.this, record2);

                        }
                    }).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();

        }


        // One leg: hasJudge equals that leg's own bit (4, 2 or 1).
        if (wtCount==1){
        //判断哪一个
            record0.clear();
           // If mMMLB is neither '0' nor '1', the label stays empty and the dialog shows a blank
           // trade type.
           String  orderTypeString0="";

            if (hasJudge==4){
                record0.copy(mTradeRecordZDWTPJ);
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    orderTypeString0 = "\u4e70\u5165\u5e73\u4eca";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    orderTypeString0 = "\u5356\u51fa\u5e73\u4eca";
                }
            }else if (hasJudge==2){
                record0.copy(mTradeRecordZDWTPC);

                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    orderTypeString0 = "\u4e70\u5165\u5e73\u4ed3";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    orderTypeString0 = "\u5356\u51fa\u5e73\u4ed3";
                }
            }else if (hasJudge==1){
                record0.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWT.mMMLB == '0') {
                    orderTypeString0 = "\u4e70\u5165\u5f00\u4ed3";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    orderTypeString0 = "\u5356\u51fa\u5f00\u4ed3";
                }
            }

            alertDialog.setTitle("\u59d4\u6258\u786e\u8ba4")
                    .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID,
                            record0.mWTPrice,
                            record0.mWTSL, null)
                    .setOptionJYLX(orderTypeString0)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("\u786e\u8ba4\u81ea\u52a8\u51c0\u4ed3", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbGJSTradeOrderFragment.applyTradeRecord(PbGJSTradeOrderFragment.this, record0);
                        }
                    }).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();

        }

    }


    /**
     * Handles a buy (100) or sell (101) request. It checks the inputs, sets the direction and
     * open/close flags, then either confirms a single order or builds an automatic net-position
     * order. Does nothing when no quote record is loaded.
     */
    private void requestWTClick(final int id) {
        if (null == stockRecord) return;
        String strWeiTuoCount;

        String strDialogBtnPositive = "";
        String strDialogBtnMsg2 = "";
        boolean isAutoDeal = false;

        // Resets the trading session idle timer on every order attempt.
        PbJYDataManager.getInstance().resetOnlineTime();

        // Empty price or count stops here with a prompt. Other non-numeric text is not checked
        // here.
        if (this.priceEdit.getText().toString().isEmpty()) {
            PbAlertDialog dialog = new PbAlertDialog(mActivity);
            dialog.builder().setTitle("\u63d0\u793a").setMsg("\u8bf7\u8f93\u5165\u59d4\u6258\u4ef7\u683c").setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return;
        } else if (this.countEdit.getText().toString().isEmpty()) {
            PbAlertDialog dialog = new PbAlertDialog(mActivity);
            dialog.builder().setTitle("\u63d0\u793a").setMsg("\u8bf7\u8f93\u5165\u59d4\u6258\u6570\u91cf").setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return;
        } else {
            strWeiTuoCount = this.countEdit.getText().toString();

            // The spot-gold branch checked by isStockSHGoldXH always uses open flag '0' and never
            // takes the automatic path. For other contracts, detailRequestCode chooses auto-open
            // (203), open (204) or close (205). priceTypeChar holds the buy/sell side: '0' buy,
            // '1' sell.
            switch (id) {
                case 100: // 买入
                    if (PbDataTools.isStockSHGoldXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
                        priceTypeChar = '0';
                        openCloseFlag = '0';
                        strDialogBtnMsg2 = "\u4e70\u5165";
                        strDialogBtnPositive = "\u786e\u8ba4\u4e70\u5165";
                    } else {
                        // When detailRequestCode is none of 203, 204 or 205, priceTypeChar and
                        // openCloseFlag keep their values from the previous call.
                        if (detailRequestCode == 203) {
                            strDialogBtnMsg2 = "\u4e70\u5165\u5f00\u4ed3";
                            strDialogBtnPositive = "\u786e\u8ba4\u81ea\u52a8\u4e70\u5165\u5f00\u4ed3";
                            isAutoDeal = true;
                            priceTypeChar = '0';
                            openCloseFlag = '0';
                        } else if (detailRequestCode == 204) {
                            strDialogBtnMsg2 = "\u4e70\u5165\u5f00\u4ed3";
                            strDialogBtnPositive = "\u786e\u8ba4\u4e70\u5165\u5f00\u4ed3";
                            priceTypeChar = '0';
                            openCloseFlag = '0';
                        } else if (detailRequestCode == 205) {
                            strDialogBtnMsg2 = "\u4e70\u5165\u5e73\u4ed3";
                            strDialogBtnPositive = "\u786e\u8ba4\u4e70\u5165\u5e73\u4ed3";
                            priceTypeChar = '0';
                            openCloseFlag = '1';
                        }
                    }
                    break;

                case 101: // 卖出
                    if (PbDataTools.isStockSHGoldXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
                        priceTypeChar = '1';
                        openCloseFlag = '0';
                        strDialogBtnMsg2 = "\u5356\u51fa";
                        strDialogBtnPositive = "\u786e\u8ba4\u5356\u51fa";
                    } else {
                        if (detailRequestCode == 203) {
                            strDialogBtnMsg2 = "\u5356\u51fa\u5f00\u4ed3";
                            strDialogBtnPositive = "\u786e\u8ba4\u81ea\u52a8\u5356\u51fa\u5f00\u4ed3";
                            isAutoDeal = true;
                            priceTypeChar = '1';
                            openCloseFlag = '0';
                        } else if (detailRequestCode == 204) {
                            strDialogBtnMsg2 = "\u5356\u51fa\u5f00\u4ed3";
                            strDialogBtnPositive = "\u786e\u8ba4\u5356\u51fa\u5f00\u4ed3";
                            priceTypeChar = '1';
                            openCloseFlag = '0';
                        } else if (detailRequestCode == 205) {
                            strDialogBtnMsg2 = "\u5356\u51fa\u5e73\u4ed3";
                            strDialogBtnPositive = "\u786e\u8ba4\u5356\u51fa\u5e73\u4ed3";
                            priceTypeChar = '1';
                            openCloseFlag = '1';
                        }
                    }
                    break;
                default:
                    break;
            }

            // A normal order takes one confirmation path. An auto order skips this block and goes
            // to the isAutoDeal block further down.
            if (!isAutoDeal) {
                String orderPriceTemp = computeOrderPrice(priceTypeChar);
                // For price types 0, 1 and 2 a computed price of 0 means no usable quote, so the
                // order is refused instead of being sent at zero. Other price type indices skip
                // this check.
                if (priceTypeIndex == 0 || priceTypeIndex == 2 || priceTypeIndex == 1) {
                    float priceF = PbSTD.StringToValue(orderPriceTemp);
                    if (priceF == 0) {
                        PbAlertDialog dialog = new PbAlertDialog(mActivity);
                        dialog.builder().setTitle("\u63d0\u793a").setMsg("\u65e0\u6cd5\u83b7\u53d6\u6b63\u786e\u7684\u4ef7\u683c").setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                        return;
                    }
                }

                // The computed price equals the market-price label text; when codeText is set it
                // replaces that label, so the text shown and sent comes from codeText.
                orderPrice = orderPriceTemp;
                if (null != codeText && !codeText.isEmpty()
                        && orderPrice.equalsIgnoreCase("\u5e02\u4ef7")) {
                    orderPrice = codeText;
                }

                // When this setting is off (it defaults to on), the order is sent without a
                // confirmation dialog.
                boolean Is_XDCDFS_Set_GJS =
                        PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true);
                if (Is_XDCDFS_Set_GJS == false) {
                    submitDirectly();
                    return;
                }

                // The single dialog instance is reused: any one still showing is dismissed and its
                // old rows cleared before it is filled again.
                if (null != alertDialog) {
                    alertDialog.dismiss();
                } else {
                    alertDialog = new PbAlertDialog(getActivity()).builder();
                }
                alertDialog.clear();
                alertDialog.setTitle("\u59d4\u6258\u786e\u8ba4")
                        .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, orderPrice,
                                strWeiTuoCount, null)
                        .setOptionJYLX(strDialogBtnMsg2)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton(strDialogBtnPositive, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbGJSTradeOrderFragment.confirmOrder(PbGJSTradeOrderFragment.this);
                            }
                        }).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        }

        // The auto net-position path validates the price the same way, then builds one order
        // record.
        if (isAutoDeal) {
            String orderPriceTemp = computeOrderPrice(priceTypeChar);
            if (priceTypeIndex == 0 || priceTypeIndex == 2 || priceTypeIndex == 1) {
                float priceF = PbSTD.StringToValue(orderPriceTemp);
                if (priceF == 0) {
                    PbAlertDialog dialog = new PbAlertDialog(mActivity);
                    dialog.builder().setTitle("\u63d0\u793a").setMsg("\u65e0\u6cd5\u83b7\u53d6\u6b63\u786e\u7684\u4ef7\u683c").setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                    return;
                }
            }

            orderPrice = orderPriceTemp;
            if (null != codeText && !codeText.isEmpty()
                    && orderPrice.equalsIgnoreCase("\u5e02\u4ef7")) {
                orderPrice = codeText;
            }

            // Market, account and seat numbers come from the current trade session, and the quote
            // code is mapped to the trade code for that market.
            PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();
            String marketCode = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
            String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode, "");
            String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode);
            String tradeCode = PbJYDataManager.getInstance().getCurrentTradeData().
                    GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord.MarketID);

            tradeRecord.mMarketCode = marketCode;
            tradeRecord.mStockCode = tradeCode;
            tradeRecord.mMMLB = priceTypeChar;
            tradeRecord.mKPBZ = openCloseFlag;
            tradeRecord.mWTSL = countEdit.getText().toString();
            tradeRecord.mWTPrice = orderPrice;
            tradeRecord.mGDZH = gdzh;
            tradeRecord.mXWH = xwh;
            // addTradeRecord is expected to fill the mTradeRecordZDWT, ZDWTPC and ZDWTPJ legs read
            // below.
            addTradeRecord(tradeRecord);

            boolean Is_XDCDFS_Set_GJS = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true);
            if (Is_XDCDFS_Set_GJS == false) {
                // Without confirmation, positive legs go out close-today, close, then open. Only
                // when every leg is zero or below is the raw record sent as it is.
                if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) > 0) {
                    sendTradeRecord(mTradeRecordZDWTPJ);
                }
                if (Integer.valueOf(mTradeRecordZDWTPC.mWTSL) > 0) {
                    sendTradeRecord(mTradeRecordZDWTPC);
                }
                if (Integer.valueOf(mTradeRecordZDWT.mWTSL) > 0) {
                    sendTradeRecord(mTradeRecordZDWT);
                }
                if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) <= 0 &&
                        Integer.valueOf(mTradeRecordZDWTPC.mWTSL) <= 0 &&
                        Integer.valueOf(mTradeRecordZDWT.mWTSL) <= 0) {
                    sendTradeRecord(tradeRecord);
                }
            } else {
                if (null != alertDialog) {
                    alertDialog.dismiss();
                } else {
                    alertDialog = new PbAlertDialog(getActivity()).builder();
                }
                alertDialog.clear();
                // With confirmation on, the leg dialog is built from the freshly cleared shared
                // dialog.
                processZDWTDialog(tradeRecord);
            }
        }
    }

    private void requestZJ() {
        // Asks for funds for the current account index and backup page id. The first argument is
        // passed as -1.
        PbJYDataManager.getInstance().Request_Money(-1,
                accountIndex, backupPagerId, "", "");
    }

    private void resetKeyBoard() {
        if (countKeyboard != null) {
            countKeyboard.ResetKeyboard(countEdit);
        }
    }

    /**
     * Static accessors give outside code access to private state. Each setter returns the value it
     * stored.
     */
    public static PbCodeInfo setCodeInfo2(PbGJSTradeOrderFragment object, PbCodeInfo codeInfo){
        object.codeInfo = codeInfo;
        return codeInfo;
    }

    public static void requestDealRefresh(PbGJSTradeOrderFragment object){
        object.refreshDealList();
    }

    public static boolean getEnabled(PbGJSTradeOrderFragment object){
        return object.enabled;
    }

    public static char fetchTradeDirection(PbGJSTradeOrderFragment object){
        return object.getMmlbFlag();
    }

    public static boolean setEnabled2(PbGJSTradeOrderFragment object, boolean status){
        object.enabled = status;
        return status;
    }

    public static String fetchOrderPrice(PbGJSTradeOrderFragment object, char char3){
        return object.computeOrderPrice(char3);
    }
}
