/*
 * Prepares and submits a futures position reversal as two paired order records: one closes the
 * whole available quantity, and the other opens the same quantity on that same trading side.
 * processFanshou fills both records from a position and a PriceGetter and checks the quantity and
 * prices. It then either shows a confirmation dialog or passes both records straight to
 * PbQHKJFSManager.setQBFS and the SubmitPC callback. checkDataReturn then matches order replies
 * against the request numbers supplied through setPCRequestCode, collects order numbers and calls
 * startKJFS on the last reply. resetState supplies the non-null records and list that the other
 * methods rely on.
 */
package com.galrero.fenrira.customui.quick;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQModuleDef;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.settings.PbQHTradeSettingFragment;
import com.galrero.fenrira.trade.PbQHKJFSManager;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeViewLog;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;

import java.util.ArrayList;

/**
 * 快捷反手
 */

public class PbFanShouTrade {
    private static final String TAG = "QuickTrade";

    /**
     * Request items whose mReqNo values mark replies belonging to the closing orders;
     * checkDataReturn ignores any reply whose number is not in this list.
     */
    public ArrayList<PbRequestItem> mPCRequests;
    /**
     * Closing leg: its side is opposite to the holding, its quantity is the available amount, and
     * its KPBZ is '1' or '2' for close-today.
     */
    public PbTradeLocalRecord mTradeRecordQBPC = null; //全部平仓（开仓反手）
    /**
     * Opening leg: KPBZ '0', with the same MMLB side as the closing leg, so reversing a long gives
     * sell-close followed by sell-open.
     */
    public PbTradeLocalRecord mTradeRecordKJFS = null; //快捷反手（正反手）

    public interface SubmitPC {
        public void onConfirmWT(PbTradeLocalRecord pcQBPC);
    }

    public interface SubmitKC {
        public void onConfirmKC(PbTradeLocalRecord kcKCFS);
    }

    /**
     * resetState runs here so both records are non-null, because processFanshou calls clear() on
     * them without a null check.
     */
    public PbFanShouTrade() {
        resetState();
    }


    /**
     * Linear scan over mPCRequests; a null or empty list returns false. For example, with request
     * numbers 5 and 7 stored, reqno 7 returns true and reqno 6 returns false.
     */
    private boolean hasReqNo(int reqno) {
        if (mPCRequests != null && mPCRequests.size() > 0) {
            for (int i = 0; i < mPCRequests.size(); i++) {
                PbRequestItem info = mPCRequests.get(i);
                if (info.mReqNo == reqno) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shared path for the dialog's confirm button: it logs the click, registers both legs and the
     * mode value with the manager under the current cid, and then reports the closing record to
     * the caller.
     */
    private void confirmQuickTrade(int value, SubmitPC confirmFanshou, View view) {
        PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true));
        PbQHKJFSManager.getInstance().setQBFS(mTradeRecordQBPC,
                mTradeRecordKJFS, PbJYDataManager.getInstance().getCurrentCid(), value);
        confirmFanshou.onConfirmWT(mTradeRecordQBPC);
    }

    public void checkDataPush(SubmitKC confirmKC) {
        PbQHKJFSManager.getInstance().processReversHandOpen();
    }

    /**
     * Runs for each order reply; replies whose reqno is absent from mPCRequests are skipped.
     */
    public void checkDataReturn(boolean bWTSuccess, int reqno, String wtbh, boolean bIsLastReturn) {
        PbLog.d(TAG, "checkWTDataReturn. wt success:" + bWTSuccess);
        if (hasReqNo(reqno)) {
            // On failure the manager's running flag is cleared, because processFanshou refuses a
            // new reversal while isKJFSRunning is true.
            if (bWTSuccess == false) {
                //委托失败时，要重置反手状态
                PbQHKJFSManager.getInstance().reset();
                PbQHKJFSManager.getInstance().setKJFSRuning(false);
                PbLog.d(TAG, " --- wt fail. mbKJFSRuning false");

            } else {
                // A successful reply with an empty order number is ignored: it neither sets the
                // running flag nor adds to the order-number array.
                if (!TextUtils.isEmpty(wtbh)) {
                    PbQHKJFSManager.getInstance().setKJFSRuning(true);
                    PbQHKJFSManager.getInstance().mTradeWTBHArrayKJFSForPC.add(wtbh);
                    //当委托全部完成后，再设置反手委托
                    if (bIsLastReturn == true) {
                        PbQHKJFSManager.getInstance().startKJFS();
                    }

                    PbLog.d(TAG, "--- wt success"
                            + "-bAllReturn-" + bIsLastReturn
                            + "-wtbh " + wtbh
                            + " is added to wtbh array(size:"
                            + PbQHKJFSManager.getInstance().mTradeWTBHArrayKJFSForPC.size()
                            + "); mbKJFSRuning true");
                }
            }
        }
    }

    /**
     * A contract switch throws away the prepared records and the request numbers.
     */
    public void onStockChange() {
        resetState();
    }

    /**
     * @param fanshouOption   需要反手的持仓
     * @param getter          获得反手的价格
     * @param confirmFanshou1 PC下的反手操作
     */
    public void processFanshou(Context context, PbFutureOption fanshouOption, PbQuickTradePopWindow.PriceGetter getter, SubmitPC confirmFanshou1) {
        PbJYDataManager.getInstance().resetOnlineTime();
        String name = fanshouOption.getHyName().toString();
        boolean isBuy = fanshouOption.getMMBZ();
        String stockCode = fanshouOption.getTradeCode().toString();
        String market = fanshouOption.getTradeMarket().toString();
        String kyNum = fanshouOption.getKyNum().toString();
        // A zero available quantity aborts with a dialog before the records are cleared, so they
        // keep their earlier contents.
        if (PbSTD.StringToInt(kyNum) == 0) {
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setCancelable(false)
                    .setCanceledOnTouchOutside(false).setMsg("可用数量为零").setNegativeButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();

            return;
        }
        mTradeRecordQBPC.clear();
        mTradeRecordKJFS.clear();

        String TBBZ = fanshouOption.getTBBZ();
        //设置市场，代码等信息
        mTradeRecordKJFS.mMarketCode = market;
        mTradeRecordQBPC.mMarketCode = market;
        mTradeRecordKJFS.mStockCode = stockCode;
        mTradeRecordQBPC.mStockCode = stockCode;

        String bsType;
        String cfbsType;


        mTradeRecordQBPC.mTBBZ = TBBZ;

        // getMMBZ true means a long holding, so the close is a sell ('1'); otherwise it is a buy
        // ('0').
        if (isBuy) {
            bsType = "卖出";
            mTradeRecordQBPC.mMMLB = '1';
        } else {
            bsType = "买入";
            mTradeRecordQBPC.mMMLB = '0';
        }
        if (mTradeRecordQBPC.mMMLB == '0') { //买入开仓
            mTradeRecordKJFS.mMMLB = '0';
            cfbsType = "买入开仓";
        } else {
            if (mTradeRecordQBPC.mMMLB == '1') { //卖出开仓
                mTradeRecordKJFS.mMMLB = '1';
                cfbsType = "卖出开仓";
            } else {
                cfbsType = "";
            }
        }
        String selectedGDZH;
        String selectedXWH;

        //报价
        String qbjg;
        String price;
        String qbkc;

        String code = fanshouOption.getHqCode();
        short market1 = fanshouOption.getHqMarket();

        PbStockRecord quote = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(quote, market1, code, 0);

        // The price mode defaults to 0 and the over-price flag defaults to false when these
        // preferences are unset.
        int kjfsMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_QH", 0);
        boolean isChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QH", false);
        // Both legs share the same MMLB, so the getter receives identical arguments for each leg.
        qbjg = getter.getPrice(kjfsMode, isChaoYiUse, mTradeRecordQBPC.mMMLB);

        price = getter.getPrice(kjfsMode, isChaoYiUse, mTradeRecordKJFS.mMMLB);

        qbkc = kyNum;

        // Prices are checked only in modes 0, 1, 2 and 30. A price is rejected if it is empty,
        // contains "--", or equals HQ_INVALID_PRICE as text, and other modes skip this check.
        if (kjfsMode == 0 || kjfsMode == 2 || kjfsMode == 1 || kjfsMode == 30) {
            if (TextUtils.isEmpty(qbjg)
                    || qbjg.contains("--")
                    || qbjg.equalsIgnoreCase(PbSTD.IntToString(PbHQModuleDef.HQ_INVALID_PRICE))
                    || TextUtils.isEmpty(price)
                    || price.contains("--")
                    || price.equalsIgnoreCase(PbSTD.IntToString(PbHQModuleDef.HQ_INVALID_PRICE))) {
                new PbAlertDialog(context).builder().setTitle("提示").setMsg("无法获取正确的价格").setCancelable(false)
                        .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        return;
                    }
                }).show();
                return;
            }
        }

        //委托1
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // With no current trade data the method returns silently, and the records stay filled.
        if (tradeData == null) {
            return;
        }
        //选择股东帐号、席位号
        selectedGDZH = tradeData.GetGDZHFromMarket(market, mTradeRecordQBPC.mTBBZ);
        selectedXWH = tradeData.GetXWHFromMarket(market);
        mTradeRecordQBPC.mWTPrice = qbjg;
        mTradeRecordQBPC.mWTSL = qbkc;
        // jzbz 2 selects close-today (KPBZ '2'); every other value selects an ordinary close
        // ('1').
        if (fanshouOption.jzbz == 2) //平今
        {
            mTradeRecordQBPC.mKPBZ = '2';
            bsType += "平今";
        } else {
            mTradeRecordQBPC.mKPBZ = '1';
            bsType += "平仓";
        }
        mTradeRecordQBPC.mGDZH = selectedGDZH;
        mTradeRecordQBPC.mXWH = selectedXWH;
        mTradeRecordQBPC.mSJType = '0'; //委托类型（限价/市价）

        //委托2
        mTradeRecordKJFS.mWTPrice = price;
        // The opening quantity equals the closed quantity, so the position flips one-for-one.
        mTradeRecordKJFS.mWTSL = kyNum;
        mTradeRecordKJFS.mKPBZ = '0';
        mTradeRecordKJFS.mGDZH = selectedGDZH;
        mTradeRecordKJFS.mXWH = selectedXWH;
        mTradeRecordKJFS.mSJType = '0'; //委托类型（限价/市价）
        mTradeRecordKJFS.mTBBZ = TBBZ;

        // These suffixes are added after mWTPrice is stored, so only the dialog text changes and
        // the records keep the raw prices. A sell shows the limit-down label and a buy shows the
        // limit-up label.
        if (kjfsMode == 30) {//停板
            price += mTradeRecordKJFS.mMMLB == '1' ? "(跌停价)" : "(涨停价)";
            qbjg += mTradeRecordQBPC.mMMLB == '1' ? "(跌停价)" : "(涨停价)";
        }

        PbLogWriter.getInstance().addLog(PbTradeViewLog.createQuickFanshouLog(name, PbTradeDetailUtils.getTradePriceString("", kjfsMode, isChaoYiUse), false, mTradeRecordQBPC, mTradeRecordKJFS));
        // The countdown falls back to DEFAULT_AUTO_CD_TIME and is passed to the dialog as text.
        int countdown = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH", PbQHTradeSettingFragment.DEFAULT_AUTO_CD_TIME);
        PbAlertDialog pbAlertDialog = new PbAlertDialog(context).builder();
        // The running check comes after the log entry and the dialog builder are created; if a
        // reversal is still running, only a toast is shown.
        if (PbQHKJFSManager.getInstance().isKJFSRunning()) {
            Toast.makeText(context, "之前的快捷反手还未完成，请稍后再操作！", Toast.LENGTH_SHORT).show();
            return;
        } else {
            //设置反手标识
            PbQHKJFSManager.getInstance().reset();
        }
        // 超价时对价、排队、挂单分别换成对应的超价委托方式
        int QBFSValue = isChaoYiUse ? kjfsMode == 0 ? 8 : kjfsMode == 1 ? 35 : kjfsMode == 2 ? 36 : kjfsMode : kjfsMode;
        // The confirmation dialog is on by default. When it is off, the order is submitted at once
        // through the same steps as confirmQuickTrade, without the click log.
        if (PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true)) {
            PbAlertDialog pbAlertDialog1 = pbAlertDialog.setTitle("委托确认")
                    .setOptionInfo(name, mTradeRecordQBPC.mStockCode, qbjg, mTradeRecordQBPC.mWTSL, null)
                    .setOptionJYLX(bsType).setKJFS().
                            setOptionInfo_fs(name, mTradeRecordKJFS.mStockCode, price, mTradeRecordKJFS.mWTSL)
                    .setOptionJYLX_fs(cfbsType)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setTimeReminder(PbSTD.IntToString(countdown))
                    .setPositiveButton("确认快捷反手", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmQuickTrade(QBFSValue, confirmFanshou1, v);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel only writes a log entry; the records stay filled and the
                            // manager stays in the state set by reset().
                            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false));
                        }
                    });

            pbAlertDialog1.show();
            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLog(name, mTradeRecordQBPC, mTradeRecordKJFS));
        } else {
            PbQHKJFSManager.getInstance().setQBFS(mTradeRecordQBPC,
                    mTradeRecordKJFS, PbJYDataManager.getInstance().getCurrentCid(), QBFSValue);
            confirmFanshou1.onConfirmWT(mTradeRecordQBPC);
        }

    }

    /**
     * New objects are created instead of clearing the old ones, so a record already passed out
     * through onConfirmWT keeps its contents.
     */
    public void resetState() {
        PbLog.d(TAG, "resetState. mbKJFSRuning false");
        mTradeRecordQBPC = new PbTradeLocalRecord();
        mTradeRecordKJFS = new PbTradeLocalRecord();
        mPCRequests = new ArrayList<PbRequestItem>();
    }

    /**
     * The caller's list is kept by reference, and a null argument empties the current list
     * instead.
     */
    public void setPCRequestCode(ArrayList<PbRequestItem> requests) {
        if (requests != null) {
            PbLog.d(TAG, "setPCRequestCode. size:" + requests.size());
            mPCRequests = requests;
        } else {
            PbLog.d(TAG, "setPCRequestCode. size 0");
            mPCRequests.clear();
        }
    }
}
