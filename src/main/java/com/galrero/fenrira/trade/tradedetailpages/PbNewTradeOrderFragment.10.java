package com.galrero.fenrira.trade.tradedetailpages;
import android.text.TextUtils;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.settings.PbPresetZSZYSpreadManager;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.PbOpenZSHelper;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeViewLog;
import com.galrero.fenrira.utils.PbSensorDataMonitor;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements PbOnThemeChangedListener, View.OnClickListener, IExpandingListLayout {

    TradeOrderManager mTradeOrderMgr;

    private PbAlertDialog mWTConfirmDialog;

    private void requestWTClick(int clickButton) {
        // There is no contract selected, so there is nothing to order. The click is dropped
        // without any message.
        if (null == mTradeOrderMgr.mOptionData) {
            return;
        }

        // Any order attempt counts as user activity and restarts the online-time counter.
        PbJYDataManager.getInstance().resetOnlineTime();
        String priceString = viewHolder.getTradePrice().getText().toString();
        if(priceString.isEmpty()){
            new PbAlertDialog(mActivity).builder().setTitle("提示")
                    .setMsg("请输入委托价格")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
            return;
        }
        String wtsl = viewHolder.getTradeAmount().getText().toString();

        // A quantity that does not parse, or parses to zero or below, is refused before any flags
        // are set.
        if ((null == wtsl) || wtsl.isEmpty() || (PbSTD.StringToInt(wtsl) <= 0)) {
            new PbAlertDialog(mActivity).builder().setTitle("提示")
                    .setMsg("请输入有效委托数量")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
            return;
        }

        PbLog.d("PbNewTradeOrderFragment", " price type string:" + priceString);
        PbTradeViewLog.addPriceStatics(getActivity(), priceString);

        boolean needshowPBConfirm = false;
        // 自动模式下走拆单委托
        boolean bTradeModeAuto = false;
        String wtZhanshiString = "确认买入平仓";
        String wtTradeTypeString = "";
        // Button 100 buys and 101 sells. In auto mode these two always open ('0') and take the
        // split-order branch below, whatever m2Key3CheckModule is set to.
        if (clickButton == 100 && mTradeOrderMgr.mbTradeModeAuto) {
            bTradeModeAuto = true;
            mTradeOrderMgr.mMMLB = '0';
            mTradeOrderMgr.mKPBZ = '0';

            wtZhanshiString = "确认自动买入开仓";
            wtTradeTypeString = "买入开仓";
        } else if (clickButton == 101 && mTradeOrderMgr.mbTradeModeAuto) {
            bTradeModeAuto = true;
            mTradeOrderMgr.mMMLB = '1';
            mTradeOrderMgr.mKPBZ = '0';

            wtZhanshiString = "确认自动卖出开仓";
            wtTradeTypeString = "卖出开仓";
        } else if (clickButton == 100 && mTradeOrderMgr.m2Key3CheckModule == 201) {
            mTradeOrderMgr.mMMLB = '0';
            mTradeOrderMgr.mKPBZ = '0';

            wtZhanshiString = "确认买入开仓";
            wtTradeTypeString = "买入开仓";
        } else if (clickButton == 101 && mTradeOrderMgr.m2Key3CheckModule == 201) {
            mTradeOrderMgr.mMMLB = '1';
            mTradeOrderMgr.mKPBZ = '0';

            wtZhanshiString = "确认卖出开仓";
            wtTradeTypeString = "卖出开仓";
        } else if (clickButton == 100 && mTradeOrderMgr.m2Key3CheckModule == 202) {
            mTradeOrderMgr.mMMLB = '0';
            mTradeOrderMgr.mKPBZ = '1';

            wtZhanshiString = "确认买入平仓";
            wtTradeTypeString = "买入平仓";
        } else if (clickButton == 101 && mTradeOrderMgr.m2Key3CheckModule == 202) {
            mTradeOrderMgr.mMMLB = '1';
            mTradeOrderMgr.mKPBZ = '1';

            wtZhanshiString = "确认卖出平仓";
            wtTradeTypeString = "卖出平仓";
        } else if (clickButton == 100 && mTradeOrderMgr.m2Key3CheckModule == 203) {
            mTradeOrderMgr.mMMLB = '0';
            mTradeOrderMgr.mKPBZ = '2';

            wtZhanshiString = "确认买入平今";
            wtTradeTypeString = "买入平今";
        } else if (clickButton == 101 && mTradeOrderMgr.m2Key3CheckModule == 203) {
            mTradeOrderMgr.mMMLB = '1';
            mTradeOrderMgr.mKPBZ = '2';

            wtZhanshiString = "确认卖出平今";
            wtTradeTypeString = "卖出平今";
        } else if (clickButton == 102) {
            mTradeOrderMgr.mMMLB = '0';
            mTradeOrderMgr.mKPBZ = '0';

            wtZhanshiString = "确认买入开仓";
            wtTradeTypeString = "买入开仓";
        } else if (clickButton == 103) {
            mTradeOrderMgr.mMMLB = '1';
            mTradeOrderMgr.mKPBZ = '0';

            wtZhanshiString = "确认卖出开仓";
            wtTradeTypeString = "卖出开仓";
        } else if (clickButton == 104) {
            if (mTradeOrderMgr.mStatusPC == 1) {
                mTradeOrderMgr.mMMLB = '0';
                if (mTradeOrderMgr.mIsJC) {
                    mTradeOrderMgr.mKPBZ = '2';
                    wtZhanshiString = "确认买入平今";
                    wtTradeTypeString = "买入平今";
                } else {
                    mTradeOrderMgr.mKPBZ = '1';
                    wtZhanshiString = "确认买入平仓";
                    wtTradeTypeString = "买入平仓";
                }
            } else if (mTradeOrderMgr.mStatusPC == 2) {
                mTradeOrderMgr.mMMLB = '1';
                if (!mTradeOrderMgr.mIsJC) {
                    mTradeOrderMgr.mKPBZ = '1';
                    wtZhanshiString = "确认卖出平仓";
                    wtTradeTypeString = "卖出平仓";
                } else {
                    mTradeOrderMgr.mKPBZ = '2';
                    wtZhanshiString = "确认卖出平今";
                    wtTradeTypeString = "卖出平今";
                }
            } else if (mTradeOrderMgr.mStatusPC == 3) {
                wtZhanshiString = "";
                wtTradeTypeString = "";
                needshowPBConfirm = true;
            } else {
                wtZhanshiString = "";
                wtTradeTypeString = "";
            }
        } else if (clickButton == 105) {
            mTradeOrderMgr.mMMLB = '1';
            if (!mTradeOrderMgr.mIsJC) {
                mTradeOrderMgr.mKPBZ = '1';
                wtZhanshiString = "确认卖出平仓";
                wtTradeTypeString = "卖出平仓";
            } else {
                mTradeOrderMgr.mKPBZ = '2';
                wtZhanshiString = "确认卖出平今";
                wtTradeTypeString = "卖出平今";
            }
        } else if (clickButton == 106) {
            mTradeOrderMgr.mMMLB = '0';
            if (mTradeOrderMgr.mIsJC) {
                mTradeOrderMgr.mKPBZ = '2';
                wtZhanshiString = "确认买入平今";
                wtTradeTypeString = "买入平今";
            } else {
                mTradeOrderMgr.mKPBZ = '1';
                wtZhanshiString = "确认买入平仓";
                wtTradeTypeString = "买入平仓";
            }
        } else {
            wtZhanshiString = "";
            wtTradeTypeString = "";
        }

        // The lock-position (mStatusInCC 3) and yesterday-plus-today (13, 14) cases only show a
        // notice and place no order. Any other mStatusInCC value falls through with nothing shown
        // and no order sent.
        if (needshowPBConfirm && !bTradeModeAuto) {
            if (null != mWTConfirmDialog) {
                mWTConfirmDialog.dismiss();
            } else {
                mWTConfirmDialog = new PbAlertDialog(getActivity()).builder();
            }
            // The attempt is logged even though the user only gets a prompt here and no order is
            // sent.
            PbLogWriter.getInstance().addLog(createWTOperationLog(clickButton, false) + PbTradeViewLog.createWTLog(getContractName(), getLogPriceWithFOKFAK(priceString), mTradeOrderMgr.mMMLB, mTradeOrderMgr.mKPBZ, wtsl));
            int statusInZD = mTradeOrderMgr.mStatusInCC;
            if (statusInZD == 3) {
                mWTConfirmDialog.clear();
                // 锁仓状态 "该合约锁仓状态 请选择一条持仓"
                mWTConfirmDialog.setTitle("锁仓状态").setMsg("该合约锁仓状态 请选择一条持仓")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            } else if (statusInZD == 13 || statusInZD == 14) {
                mWTConfirmDialog.clear();
                // "该合约有昨仓和今仓 请选择一条持仓"
                mWTConfirmDialog.setTitle("提示").setMsg("该合约有昨仓和今仓 请选择一条持仓")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            }
        } else {
            if (!bTradeModeAuto) {
                PbLogWriter.getInstance().addLog(createWTOperationLog(clickButton, false) + PbTradeViewLog.createWTLog(getContractName(), getLogPriceWithFOKFAK(priceString), mTradeOrderMgr.mMMLB, mTradeOrderMgr.mKPBZ, wtsl));
                String priceZhanShi = viewHolder.getPriceEditContent(mTradeOrderMgr.mMMLB);
                // In TAS state the price edit may be empty, so the price check is skipped. The
                // "TAS" prefix is added only to the confirm text.
                if (mTradeOrderMgr.mTASState != 2){
                    if (mTradeOrderMgr.mSellWTPriceMode == 0
                    || mTradeOrderMgr.mSellWTPriceMode == 2
                    || mTradeOrderMgr.mSellWTPriceMode == 1) {

                        // An empty price, one containing "--", or the IntToString(-999999999)
                        // placeholder means there is no usable quote for the chosen price mode.
                        // The order stops with a mode-specific message.
                        if (TextUtils.isEmpty(priceZhanShi) || priceZhanShi.contains("--") || priceZhanShi.equalsIgnoreCase(PbSTD.IntToString(-999999999))) {
                            String alertMsg = PbTradeDetailUtils.getTradePriceErrorMsg(mTradeOrderMgr.mSellWTPriceMode, mTradeOrderMgr.mMMLB);
                            new PbAlertDialog(mActivity).builder().setTitle("提示")
                                    .setMsg(alertMsg)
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
                }

                mTradeOrderMgr.mWTPrice = priceZhanShi;
                // A "市价" label is replaced with the concrete mSJPrice, but only when one is
                // available. Without it the literal label is kept as the order price.
                if(null!=mTradeOrderMgr.mSJPrice && !mTradeOrderMgr.mSJPrice.isEmpty() && mTradeOrderMgr.mWTPrice.equalsIgnoreCase("市价")){
                    priceZhanShi = mTradeOrderMgr.mWTPrice = mTradeOrderMgr.mSJPrice;
                }

                // FOK takes priority over FAK. This only changes the text shown in the dialog,
                // while mWTPrice stays the bare price.
                if (mTradeOrderMgr.mbFok) {
                    priceZhanShi = String.format("限价%s FOK", priceZhanShi);
                } else if (mTradeOrderMgr.mbFak) {
                    priceZhanShi = String.format("限价%s FAK", priceZhanShi);
                }

                PbStockRecord optionData = mTradeOrderMgr.mOptionData;
                String marketCode = PbTradeData.GetTradeMarketFromHQMarket(optionData.MarketID, optionData.GroupOffset);
                if(null!=marketCode){
                   // SHFE and INE tell closing yesterday apart from closing today. processZdWT is
                   // used here only as a probe: any quantity it puts into the close-today record
                   // means the plain close cannot be filled from yesterday's position, so the
                   // order is blocked as "持仓不足".
                   if(marketCode.equalsIgnoreCase("SHFE") || marketCode.equalsIgnoreCase("INE")){
                    //上期和上海国际能源中心平仓时，判断是否持仓不足，持仓不足时给出提示
                       if (mTradeOrderMgr.m2Key3CheckModule == 202 && mTradeOrderMgr.mKeysMode == 0){
                           //判断持仓
                           PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                           String stockCode = tradeData.GetTradeCodeFromHQCode(optionData.ContractID, optionData.ExchContractID, optionData.MarketID);
                           PbTradeLocalRecord record = new PbTradeLocalRecord();
                           record.mMarketCode = marketCode;
                           record.mStockCode = stockCode;
                           record.mMMLB = mTradeOrderMgr.mMMLB;
                           record.mKPBZ = mTradeOrderMgr.mKPBZ;
                           record.mWTSL = viewHolder.getTradeAmount().getText().toString();
                           record.mWTPrice = mTradeOrderMgr.mWTPrice;
                           record.mTBBZ = mTradeOrderMgr.mTbbz;
                           mTradeOrderMgr.processZdWT(record, false);
                           int zhukou = (int) PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWTPJ.mWTSL);
                           if (zhukou > 0){
                               new PbAlertDialog(mActivity).builder().setTitle("提示")
                                        .setMsg("持仓不足")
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
                   }
                }


                boolean bKP = mTradeOrderMgr.mKPBZ == '0';
                boolean bBuy = mTradeOrderMgr.mMMLB == '0';
                // Take-profit/stop-loss presets are looked up by hedge flag ('1') and open/close.
                // When none apply, null is returned, and the dialog is skipped only if the
                // order-confirm setting (default true) is also off.
                PbPresetZSZYSpreadManager.ZSZYSpread settingOpenZSZY = getSettingOpenZSZY(mTradeOrderMgr.mTbbz.equals(String.valueOf('1')), bKP);

                // 未设置开仓止盈止损且关闭了下单确认时直接委托
                if ((settingOpenZSZY == null)
                        && !PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true)) {

                    // This path sends the order without a dialog. The confirm path sends the same
                    // order with the preset flag as settingOpenZSZY != null.
                    mTradeOrderMgr.requestWTAuto(true, false, wtsl, this);
                    PbSensorDataMonitor.trackAppEvent(mActivity.getString(R.string.statis_label_trade_submit));
                } else {
                    // A single dialog instance is reused. It is dismissed and cleared before each
                    // use so no earlier content or buttons carry over.
                    if (null != mWTConfirmDialog) {
                        mWTConfirmDialog.dismiss();
                    } else {
                        mWTConfirmDialog = new PbAlertDialog(getActivity()).builder();
                    }
                    mWTConfirmDialog.clear();

                    if (mTradeOrderMgr.mTASState == 2) {
                        priceZhanShi = "TAS" + priceZhanShi;
                    }
                    String[] optionTresureStoploss = PbOpenZSHelper.getInstance().getZSZYDialogString(settingOpenZSZY, bBuy);
                    mWTConfirmDialog.setTitle("委托确认")
                            .setOptionInfo(mTradeOrderMgr.mOptionData.ContractName, mTradeOrderMgr.mOptionData.ExchContractID, priceZhanShi, wtsl, null)
                            .setOptionJYLX(wtTradeTypeString + appendAutoTaobString())
                            .setOptionZS(optionTresureStoploss)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton(wtZhanshiString, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true));
                                    mTradeOrderMgr.requestWTAuto(true, settingOpenZSZY != null, wtsl, PbNewTradeOrderFragment.this);
                                    PbSensorDataMonitor.trackAppEvent(mActivity.getString(R.string.statis_label_trade_submit));
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false));
                                }
                            })
                            .show();

                    PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLog(getContractName(), optionTresureStoploss, priceZhanShi, mTradeOrderMgr.mTbbz, mTradeOrderMgr.mMMLB, mTradeOrderMgr.mKPBZ, wtsl));
                }
            }else {
                // Auto mode. The typed price is logged with its FOK/FAK suffix, but the order uses
                // the price edit content for the chosen side.
                String priceZhanShi = getLogPriceWithFOKFAK(priceString);
                String wtjg = viewHolder.getPriceEditContent(mTradeOrderMgr.mMMLB);
                if (mTradeOrderMgr.mTASState != 2) {
                    if (mTradeOrderMgr.mSellWTPriceMode == 0
                            || mTradeOrderMgr.mSellWTPriceMode == 2
                            || mTradeOrderMgr.mSellWTPriceMode == 1) {
                        if (TextUtils.isEmpty(wtjg) || wtjg.contains("--")
                                || wtjg.equalsIgnoreCase(PbSTD.IntToString(-999999999))) {
                            String alertMsg = PbTradeDetailUtils.getTradePriceErrorMsg(mTradeOrderMgr.mSellWTPriceMode, mTradeOrderMgr.mMMLB);
                            new PbAlertDialog(mActivity).builder().setTitle("提示")
                                    .setMsg(alertMsg)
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
                }

                mTradeOrderMgr.mWTPrice = wtjg;
                if(null!=mTradeOrderMgr.mSJPrice && !mTradeOrderMgr.mSJPrice.isEmpty() && mTradeOrderMgr.mWTPrice.equalsIgnoreCase("市价")){
                    mTradeOrderMgr.mWTPrice = mTradeOrderMgr.mSJPrice;
                }

                PbTradeLocalRecord record = new PbTradeLocalRecord();
                PbStockRecord optionData = mTradeOrderMgr.mOptionData;
                String marketCode = PbTradeData.GetTradeMarketFromHQMarket(optionData.MarketID, optionData.GroupOffset);
                String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode, mTradeOrderMgr.mTbbz);
                String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode);
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                String stockCode = tradeData.GetTradeCodeFromHQCode(optionData.ContractID, optionData.ExchContractID,optionData.MarketID);
                record.mMarketCode = marketCode;

                record.mStockCode = stockCode;
                record.mMMLB = mTradeOrderMgr.mMMLB;
                record.mKPBZ = mTradeOrderMgr.mKPBZ;
                record.mWTSL = viewHolder.getTradeAmount().getText().toString();
                record.mWTPrice = mTradeOrderMgr.mWTPrice;
                record.mGDZH = gdzh;
                record.mXWH = xwh;
                record.mSJType = mTradeOrderMgr.getSJType();
                record.mTBBZ = mTradeOrderMgr.mTbbz;
                // processZdWT(..., true) fills mTradeRecordZDWTPJ, ZDWTPC and ZDWT with
                // close-today, close and open quantities. A split has happened when either closing
                // part is above zero.
                mTradeOrderMgr.processZdWT(record, true);
                int wtslpc = PbSTD.StringToInt(mTradeOrderMgr.mTradeRecordZDWTPC.mWTSL);    //平仓委托手数
                int wtslpj = PbSTD.StringToInt(mTradeOrderMgr.mTradeRecordZDWTPJ.mWTSL);    //平今委托手数
                boolean bChaiDan = wtslpc > 0 || wtslpj > 0;
                // The log uses ' ' for open/close because in auto mode that is decided per split
                // record.
                PbLogWriter.getInstance().addLog(createWTOperationLog(clickButton, bChaiDan) + PbTradeViewLog.createWTLog(getContractName(), priceZhanShi, mTradeOrderMgr.mMMLB, ' ', wtsl));
                // Open/close and side for the preset lookup come from the open part of the split,
                // not from the parent record.
                boolean bKP = mTradeOrderMgr.mTradeRecordZDWT.mKPBZ == '0';
                boolean bBuy = mTradeOrderMgr.mTradeRecordZDWT.mMMLB == '0';
                PbPresetZSZYSpreadManager.ZSZYSpread settingOpenZSZY = getSettingOpenZSZY(mTradeOrderMgr.mTbbz.equals(String.valueOf('1')), bKP);

                // 未设置开仓止盈止损且关闭了下单确认时直接按拆单委托
                if ((settingOpenZSZY == null)
                        && !PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true)) {

                    PbLogWriter.getInstance().addLog(PbTradeViewLog.createAutoChaiDan(getContractName(), new PbTradeLocalRecord[]{mTradeOrderMgr.mTradeRecordZDWTPJ, mTradeOrderMgr.mTradeRecordZDWTPC, mTradeOrderMgr.mTradeRecordZDWT}));
                    // Orders are sent close-today first, then close, then open, so positions are
                    // freed before the new opening order. Parts with zero quantity are skipped.
                    if ((int) PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWTPJ.mWTSL) > 0) {
                        mTradeOrderMgr.requestWTAuto(mTradeOrderMgr.mTradeRecordZDWTPJ, false, false, PbNewTradeOrderFragment.this);
                    }
                    if ((int) PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWTPC.mWTSL) > 0) {
                        mTradeOrderMgr.requestWTAuto(mTradeOrderMgr.mTradeRecordZDWTPC, false, false, PbNewTradeOrderFragment.this);
                    }
                    if ((int) PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWT.mWTSL) > 0) {
                        mTradeOrderMgr.requestWTAuto(mTradeOrderMgr.mTradeRecordZDWT, false, false, PbNewTradeOrderFragment.this);
                    }
                    // When every part has zero quantity, the unsplit record is sent as it is, so a
                    // click always results in an order.
                    if ((int) PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWTPJ.mWTSL) <= 0
                            && (int) PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWTPC.mWTSL) <= 0
                            && (int) PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWT.mWTSL) <= 0) {
                        // 各单均无拆单，则挂初始单
                        mTradeOrderMgr.requestWTAuto(record, false, false, PbNewTradeOrderFragment.this);
                    }
                    // FOK/FAK is reset only on the direct-send path. The dialog path leaves it to
                    // processZDWTDialog.
                    resetFOKFAKStatus();
                } else {
                    if (null != mWTConfirmDialog) {
                        mWTConfirmDialog.dismiss();
                    } else {
                        mWTConfirmDialog = new PbAlertDialog(getActivity()).builder();
                    }
                    mWTConfirmDialog.clear();

                    processZDWTDialog(record);
                }
            }
        }
    }

}
