package com.galrero.fenrira.trade.tradedetailpages;

import android.view.View;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.settings.PbPresetZSZYSpreadManager;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.PbOpenZSHelper;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeViewLog;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder>
        implements PbOnThemeChangedListener, View.OnClickListener, IExpandingListLayout {

    TradeOrderManager mTradeOrderMgr;

    private PbAlertDialog mWTConfirmDialog;

    /**
     * 处理组合委托提示框
     */
    private void processZDWTDialog(final PbTradeLocalRecord orderRecord) {
        PbTradeLocalRecord pjRecord =  new PbTradeLocalRecord();
        PbTradeLocalRecord pcRecord = new PbTradeLocalRecord();
        PbTradeLocalRecord kcRecord = new PbTradeLocalRecord();

        int orderNum = 0;//需委托的笔数 1、2或3
        // Example: close-today and open both pending gives 4|1 = 5 with orderNum 2. Only 4, 2 and
        // 1 occur when orderNum is 1, and only 6, 5 and 3 when it is 2.
        byte zdwtBz = 0; // 位标志: 4 平今, 2 平仓, 1 开仓
        String wtZHDesp = "";
        String wtKaicang = "";
        String wtPingCang = "";

        if((int) PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWTPJ.mWTSL) > 0)
        {
            orderNum++;
            zdwtBz |= 4;
        }
        if((int)PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWTPC.mWTSL) > 0)
        {
            orderNum++;
            zdwtBz |= 2;
        }
        if((int)PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWT.mWTSL) > 0)
        {
            orderNum++;
            zdwtBz |= 1;
        }

        // The price line always uses the open leg's price, even when the open leg is not counted.
        // The same text is shown on every leg of the dialog.
        String wtprice = mTradeOrderMgr.mTradeRecordZDWT.mWTPrice;

        // FOK is checked first, so FAK is ignored if both flags are set.
        if(mTradeOrderMgr.mbFok)
        {
            wtprice = String.format("限价%s FOK",wtprice);

        }else if(mTradeOrderMgr.mbFak)
        {
            wtprice = String.format("限价%s FAK",wtprice);
        }
        // TAS is prefixed after the FOK/FAK wrapping, giving for example "TAS限价3500 FOK".
        if(mTradeOrderMgr.mTASState == 2)
        {
            wtprice = "TAS" + wtprice;
        }

        // These three checks are independent ifs rather than else-ifs. Since orderNum is a single
        // value, exactly one of them runs at most, and none runs when every quantity is zero.
        if(orderNum == 3)
        {
            char mmlb = mTradeOrderMgr.mTradeRecordZDWTPJ.mMMLB;
            // Only '0' (buy) and '1' (sell) produce a description. Any other value leaves the
            // label empty.
            if(mmlb == '0')
            {
                wtZHDesp = "买入平今(净仓)"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPJ.mTBBZ);
            }else if(mmlb == '1')
            {
                wtZHDesp = "卖出平今(净仓)"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPJ.mTBBZ);
            }
            mmlb = mTradeOrderMgr.mTradeRecordZDWTPC.mMMLB;
            if(mmlb == '0')
            {
                wtPingCang = "买入平仓(净仓)"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPC.mTBBZ);
            }else if(mmlb == '1')
            {
                wtPingCang = "卖出平仓(净仓)"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPC.mTBBZ);
            }
            mmlb = mTradeOrderMgr.mTradeRecordZDWT.mMMLB;
            if(mmlb == '0')
            {
                wtKaicang = "买入开仓"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWT.mTBBZ);
            }else if(mmlb == '1')
            {
                wtKaicang = "卖出开仓"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWT.mTBBZ);
            }
            mWTConfirmDialog.clear();

            // Stop-loss/take-profit settings are taken from the open leg, but the speculation flag
            // comes from the manager's mTbbz rather than from the leg's own mTBBZ as in the other
            // branches.
            boolean isOpen = mTradeOrderMgr.mTradeRecordZDWT.mKPBZ == '0';
            boolean isBuy = mTradeOrderMgr.mTradeRecordZDWT.mMMLB == '0';
            boolean isSpeculation = mTradeOrderMgr.mTbbz.equals(String.valueOf('1'));

            PbPresetZSZYSpreadManager.ZSZYSpread zszySpread = getSettingOpenZSZY(isSpeculation, isOpen);
            String [] zszyString = PbOpenZSHelper.getInstance().getZSZYDialogString(zszySpread,isBuy);

            mWTConfirmDialog.setTitle("委托确认")
                .setOptionInfo(mTradeOrderMgr.mOptionData.ContractName, mTradeOrderMgr.mOptionData.ExchContractID, wtprice, mTradeOrderMgr.mTradeRecordZDWTPJ.mWTSL, null)
                .setOptionJYLX(wtZHDesp).setKJFS()
                .setOptionInfo_fs(mTradeOrderMgr.mOptionData.ContractName, mTradeOrderMgr.mOptionData.ExchContractID, wtprice,mTradeOrderMgr.mTradeRecordZDWTPC.mWTSL)
                .setOptionJYLX_fs(wtPingCang).setKJZD()
                .setOptionInfo_zd(mTradeOrderMgr.mOptionData.ContractName, mTradeOrderMgr.mOptionData.ExchContractID, wtprice,mTradeOrderMgr.mTradeRecordZDWT.mWTSL)
                .setOptionJYLX_zd(wtKaicang)
                .setOptionZS_zd(zszyString)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true, true));
                        // The three legs go out in close-today, close, open order. Only the open
                        // leg asks for stop-loss/take-profit, and only when a spread preset was
                        // found.
                        mTradeOrderMgr.requestWTAuto(mTradeOrderMgr.mTradeRecordZDWTPJ,false,false,PbNewTradeOrderFragment.this);
                        mTradeOrderMgr.requestWTAuto(mTradeOrderMgr.mTradeRecordZDWTPC,false,false,PbNewTradeOrderFragment.this);
                        mTradeOrderMgr.requestWTAuto(mTradeOrderMgr.mTradeRecordZDWT,false,zszySpread!= null,PbNewTradeOrderFragment.this);
                        // FOK/FAK is reset only after confirming, so cancelling keeps the chosen
                        // order type.
                        resetFOKFAKStatus();
                    }
                }).setNegativeButton("取消", (v) -> PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false, true))).show();

            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLogAuto(getContractName(),zszyString,mTradeOrderMgr.mTradeRecordZDWTPJ,mTradeOrderMgr.mTradeRecordZDWTPC,mTradeOrderMgr.mTradeRecordZDWT));
        }

        if( orderNum == 2)
        {
            // Both working records are cleared and then filled from the manager's records. From
            // here on, pjRecord means "first leg" and pcRecord means "second leg", whatever their
            // real types.
            pjRecord.clear();
            pcRecord.clear();
            if(zdwtBz == 6)
            {
                pjRecord.copy(mTradeOrderMgr.mTradeRecordZDWTPJ);
                pcRecord.copy(mTradeOrderMgr.mTradeRecordZDWTPC);

                char mmlb = mTradeOrderMgr.mTradeRecordZDWTPJ.mMMLB;
                if(mmlb == '0')
                {
                    wtZHDesp = "买入平今(净仓)"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPJ.mTBBZ);
                }else if(mmlb == '1')
                {
                    wtZHDesp = "卖出平今(净仓)"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPJ.mTBBZ);
                }
                mmlb = mTradeOrderMgr.mTradeRecordZDWTPC.mMMLB;
                if(mmlb == '0')
                {
                    wtPingCang = "买入平仓(净仓)"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPC.mTBBZ);
                }else if(mmlb == '1')
                {
                    wtPingCang = "卖出平仓(净仓)"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPC.mTBBZ);
                }
            }else if(zdwtBz == 5)
            {
                pjRecord.copy(mTradeOrderMgr.mTradeRecordZDWTPJ);
                pcRecord.copy(mTradeOrderMgr.mTradeRecordZDWT);

                char mmlb = mTradeOrderMgr.mTradeRecordZDWTPJ.mMMLB;
                if(mmlb == '0')
                {
                    wtZHDesp = "买入平今(净仓)"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPJ.mTBBZ);
                }else if(mmlb == '1')
                {
                    wtZHDesp = "卖出平今(净仓)"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPJ.mTBBZ);
                }
                mmlb = mTradeOrderMgr.mTradeRecordZDWT.mMMLB;
                if(mmlb == '0')
                {
                    wtPingCang = "买入开仓"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWT.mTBBZ);
                }else if(mmlb == '1')
                {
                    wtPingCang = "卖出开仓"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWT.mTBBZ);
                }
            }else if(zdwtBz == 3)
            {
                pjRecord.copy(mTradeOrderMgr.mTradeRecordZDWTPC);
                pcRecord.copy(mTradeOrderMgr.mTradeRecordZDWT);

                char mmlb = mTradeOrderMgr.mTradeRecordZDWTPC.mMMLB;
                if(mmlb == '0')
                {
                    wtZHDesp = "买入平仓(净仓)"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPC.mTBBZ);
                }else if(mmlb == '1')
                {
                    wtZHDesp = "卖出平仓(净仓)"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPC.mTBBZ);
                }
                mmlb = mTradeOrderMgr.mTradeRecordZDWT.mMMLB;
                if(mmlb == '0')
                {
                    wtPingCang = "买入开仓"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWT.mTBBZ);
                }else if(mmlb == '1')
                {
                    wtPingCang = "卖出开仓"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWT.mTBBZ);
                }
            }
            mWTConfirmDialog.clear();
            // The stop-loss/take-profit decision is based on the second leg, which is the open leg
            // for masks 5 and 3. For mask 6 it is the close leg.
            boolean isOpen = pcRecord.mKPBZ == '0';
            boolean isBuy = pcRecord.mMMLB == '0';
            boolean isSpeculation = pcRecord.mTBBZ.equals(String.valueOf('1'));

            PbPresetZSZYSpreadManager.ZSZYSpread zszySpread = getSettingOpenZSZY(isSpeculation, isOpen);
            String [] zszyString = PbOpenZSHelper.getInstance().getZSZYDialogString(zszySpread,isBuy);

            mWTConfirmDialog.setTitle("委托确认")
                    .setOptionInfo(mTradeOrderMgr.mOptionData.ContractName, mTradeOrderMgr.mOptionData.ExchContractID, wtprice, pjRecord.mWTSL, null)
                    .setOptionJYLX(wtZHDesp).setKJFS()
                    .setOptionInfo_fs(mTradeOrderMgr.mOptionData.ContractName, mTradeOrderMgr.mOptionData.ExchContractID, wtprice, pcRecord.mWTSL)
                    .setOptionJYLX_fs(wtPingCang)
                    .setCancelable(false)
                    .setOptionZS_fs(zszyString)  //止损止盈显示在第二笔委托
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true, true));
                            // The copies are submitted rather than the manager's records, so the
                            // values are frozen at the time the dialog was built. The first leg
                            // never requests stop-loss/take-profit.
                            mTradeOrderMgr.requestWTAuto(pjRecord,false,false,PbNewTradeOrderFragment.this);
                            mTradeOrderMgr.requestWTAuto(pcRecord,false,zszySpread!= null,PbNewTradeOrderFragment.this);
                            // In this path FOK/FAK is reset after confirming.
                            resetFOKFAKStatus();
                        }
                    }).setNegativeButton("取消", (v) -> PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false, true))).show();

            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLogAuto(getContractName(),zszyString,pjRecord,pcRecord));
        }

        if(orderNum == 1)
        {
            pjRecord.clear();
            // isPC marks a close leg, either close-today or close. It tells the click and popup
            // logs whether the single order closes or opens.
            boolean isPC = false;
            if(zdwtBz == 4)
            {
                pjRecord.copy(mTradeOrderMgr.mTradeRecordZDWTPJ);
                char mmlb = mTradeOrderMgr.mTradeRecordZDWTPJ.mMMLB;
                if(mmlb == '0')
                {
                    wtZHDesp = "买入平今(净仓)"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPJ.mTBBZ);
                }else if(mmlb == '1')
                {
                    wtZHDesp = "卖出平今(净仓)"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPJ.mTBBZ);
                }
                isPC = true;
            }else if(zdwtBz == 2)
            {
                pjRecord.copy(mTradeOrderMgr.mTradeRecordZDWTPC);
                char mmlb = mTradeOrderMgr.mTradeRecordZDWTPC.mMMLB;
                if(mmlb == '0')
                {
                    wtZHDesp = "买入平仓(净仓)"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPC.mTBBZ);
                }else if(mmlb == '1')
                {
                    wtZHDesp = "卖出平仓(净仓)"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPC.mTBBZ);
                }
                isPC = true;
            }else if(zdwtBz == 1)
            {
                pjRecord.copy(mTradeOrderMgr.mTradeRecordZDWT);
                char mmlb = mTradeOrderMgr.mTradeRecordZDWT.mMMLB;
                if(mmlb == '0')
                {
                    wtZHDesp = "买入开仓"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWT.mTBBZ);
                }else if(mmlb == '1')
                {
                    wtZHDesp = "卖出开仓"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWT.mTBBZ);
                }
            }
            mWTConfirmDialog.clear();
            boolean isOpen = pjRecord.mKPBZ == '0';
            boolean isBuy = pjRecord.mMMLB == '0';
            boolean isSpeculation = pjRecord.mTBBZ.equals(String.valueOf('1'));

            PbPresetZSZYSpreadManager.ZSZYSpread zszySpread = getSettingOpenZSZY(isSpeculation, isOpen);
            String [] zszyString = PbOpenZSHelper.getInstance().getZSZYDialogString(zszySpread,isBuy);
            // A final copy is made so the click listeners below can capture it.
            final boolean isPingCang = isPC;
            mWTConfirmDialog
                    .setTitle("委托确认")
                    .setOptionInfo(mTradeOrderMgr.mOptionData.ContractName, mTradeOrderMgr.mOptionData.ExchContractID, wtprice, pjRecord.mWTSL, null)
                    .setOptionJYLX(wtZHDesp)
                    .setCancelable(false)
                    .setOptionZS(zszyString)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true, isPingCang));
                            // The single-order path passes true as the second argument, where the
                            // multi-leg paths pass false. Unlike those paths, it does not call
                            // resetFOKFAKStatus().
                            mTradeOrderMgr.requestWTAuto(pjRecord,true,zszySpread!= null,PbNewTradeOrderFragment.this);
                        }
                    }).setNegativeButton("取消", (v) -> PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false, isPingCang))).show();

            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLog(isPC,getContractName(),zszyString,pjRecord));
        }
    }
}
