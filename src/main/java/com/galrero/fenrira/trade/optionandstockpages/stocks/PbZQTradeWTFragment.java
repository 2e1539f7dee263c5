/*
 * Shows the day's stock orders and lets the user cancel one. Showing or resuming the page
 * registers its handler and requests the order list. Replies are sorted by function number: 6019
 * fills the adapter from the cache, and 6022 reports a cancel result and re-requests the list. A
 * cancel button in the adapter arrives as MSG_ADAPTER_KC_CD_BUTTON_CLICK with the row in arg1;
 * this builds a PbTradeLocalRecord from that cached row, shows a confirmation dialog and sends the
 * cancel on confirm. showCircleProgress and closeCircleProgress provide a loading dialog with a
 * ten-second timeout.
 */
package com.galrero.fenrira.trade.optionandstockpages.stocks;

import android.app.Dialog;
import android.os.Message;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.trade.optionandstockpages.stocks.adapters.StockEntrustAdapter;
import com.galrero.fenrira.trade.optionandstockpages.stocks.views.StockEntrustViewHolder;
import com.galrero.fenrira.trade.tradedetailpages.PbTradeBaseFragment;
import com.galrero.fenrira.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 股票交易委托
 */
public class PbZQTradeWTFragment extends PbTradeBaseFragment<StockEntrustViewHolder> {

    private StockEntrustAdapter mAdapter;

    private int requestDrwt;

    //msgID/requestID
    private int[] mRequestCode = new int[256];

    //撤单确认对话框
    private PbAlertDialog mWTConfirmDialog;
    private Dialog mProgress;
    /**
     * Set false when the loading dialog is shown and true when it is closed. The timeout task
     * reads it to decide whether to dispatch a net message.
     */
    boolean isClosedCircle;
    Timer mTimer;

    @Override
    public void initData() {
        super.initData();
        // The adapter gets mBaseHandler so it can send messages back to this page;
        // onOtherMsgReceived reads the clicked row from arg1.
        mAdapter = new StockEntrustAdapter(getContext(), mBaseHandler);
        viewHolder.setAdapter(mAdapter);
    }

    @Override
    public void onDataAllReturn(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int repNo, int errorCode) {
        //日内委托
        if (nFunctionNo == 6019){
            // Matched by function number, not by requestDrwt. This way the delayed refresh after a
            // cancel, whose request number is never stored, also fills the list.
            HashMap currentPageData = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();//日内委托
            if (null != currentPageData) {
                JSONArray currentArrayList = (JSONArray) currentPageData.get("data");
                mAdapter.setResultData(currentArrayList);
            }
        }
        //委托撤单全
        if (nFunctionNo == 6022) {
            // A negative errorCode shows the text in jData field "2"; any other value shows a
            // fixed success message.
            if (errorCode < 0) {
                String msg = jData.getAsString("2");
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mActivity, "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
            }
            // One second after either outcome, the order list is requested again so the list is
            // refreshed.
            post(() -> PbJYDataManager.getInstance().Request_DRWT(-1, mOwner, mReceiver), 1000);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden == false) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            //日内委托
            requestDrwt = requestDRWT();
        }
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {
        switch (msg.what) {
            case PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK: //撤单
                proc_MSG_ADAPTER_KC_CD_CLICK(msg.arg1);
                break;
        }
    }

    private void proc_MSG_ADAPTER_KC_CD_CLICK(int position) {

        PbTradeLocalRecord localRecord = new PbTradeLocalRecord();
        HashMap currentPageData = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();//日内委托
        JSONArray currentArrayList = (JSONArray) currentPageData.get("data");

        // Positions at or beyond the cached list size return without a dialog.
        if (position >= currentArrayList.size())
            return;

        JSONObject data = (JSONObject) currentArrayList.get(position);

        if (data == null)
            return;
        String stockName = data.getAsString("64");
        localRecord.mStockCode = data.getAsString("63");
        localRecord.mWTBH = data.getAsString("65");;
        localRecord.mWTSHJ = data.getAsString("160");
        localRecord.mGDZH = data.getAsString("52");
        localRecord.mMarketCode = data.getAsString("54");
        localRecord.mXWH = data.getAsString("161");
        localRecord.mXDXW = data.getAsString("162");
        localRecord.mWTZT = data.getAsString("156");
        localRecord.mWTZTMC = data.getAsString("157");
        localRecord.mBiaodiCode = data.getAsString("121");
        localRecord.mBiaodiMC = data.getAsString("122");
        localRecord.mWTPrice = data.getAsString("129");
        String weituoshuliang = data.getAsString("130");

        String cdsl = data.getAsString("113");
        //撤单请求的最后一个参数
        String wtcdParam = data.getAsString("44");
        // c and d stay 0 when their strings are null; empty strings are read as "0".
        int c = 0,d = 0;

        if (weituoshuliang != null)
        {
            if (weituoshuliang.length() == 0)
                weituoshuliang = "0";
            c = (int) PbSTD.StringToValue(weituoshuliang);
        }

        if (cdsl != null)
        {
            if (cdsl.length() == 0)
                cdsl = "0";
            d = (int) PbSTD.StringToValue(cdsl);
        }

        // Parsed as (c - d) + "". For example, with weituoshuliang "500" and cdsl "200", the
        // quantity shown is "300".
        localRecord.mWTSL = c - d + "";

        // One dialog is reused: an open one is dismissed, otherwise it is built once, and clear()
        // then empties the previous content.
        if (mWTConfirmDialog != null) {
            mWTConfirmDialog.dismiss();
        } else {
            mWTConfirmDialog = new PbAlertDialog(
                    getActivity()).builder();
        }
        mWTConfirmDialog.clear();


        // Label and value strings alternate, giving six pairs for setSelfDefinedTenTxt.
        ArrayList<String> listData = new ArrayList<>();
        listData.add("委托编号:");
        listData.add(localRecord.mWTBH);
        listData.add("委托时间:");
        listData.add(localRecord.mWTSHJ);
        listData.add("委托状态:");
        listData.add(localRecord.mWTZTMC);
        listData.add("股票名称:");
        listData.add(stockName);
        listData.add("委托价格:");
        listData.add(localRecord.mWTPrice);
        listData.add("撤单数量:");
        listData.add(localRecord.mWTSL);
        // Back and outside touches are disabled on the dialog. Confirming sends the cancel request
        // built from the record fields and the row's wtcdParam; the negative button's handler does
        // nothing more.
        mWTConfirmDialog.setTitle("撤单确认").setSelfDefinedTenTxt(listData).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", v -> {
            //发送委托撤单请求
            mRequestCode[12] = PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver, localRecord.mWTBH, localRecord.mWTSHJ, localRecord.mGDZH, localRecord.mMarketCode, localRecord.mStockCode, localRecord.mXWH, localRecord.mXDXW, wtcdParam);
            mWTConfirmDialog.reSetSelfDefinedTenTxt();

        }).setNegativeButton("取消", v -> {

        }).show();
    }

    public void showCircleProgress(final int owner, final int receiver, final int nReservid) {
        // Any earlier dialog and timer are closed first, so only the newest timeout stays pending.
        closeCircleProgress();
        isClosedCircle = false;
        if (mProgress == null) {
            // Built lazily on the activity on top of PbActivityStack. closeCircleProgress nulls it
            // when it was showing, so the next show builds a new one.
            mProgress = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            mProgress.setContentView(R.layout.pb_send_loading);
            mProgress.setCancelable(false);
        }
        mProgress.show();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so the dialog work is posted onto
                // mBaseHandler.
                mBaseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the dialog was not closed within 10000 ms, it is closed and a net
                        // message with -1 and the given owner, receiver and reserve id is
                        // dispatched. mBaseHandler must be a PbHandler for the cast.
                        if (!isClosedCircle) {
                            closeCircleProgress();
                            PbHandler pbHandler = (PbHandler) mBaseHandler;
                            pbHandler.dispatchNetMsg(-1, owner, receiver, nReservid);
                            mTimer.cancel();
                        } else {
                            closeCircleProgress();
                            mTimer.cancel();
                        }
                    }
                });
            }
        }, 10000L);
    }

    /**
     * Sets the flag, cancels any timer and closes the dialog; with nothing open it only sets the
     * flag.
     */
    public void closeCircleProgress() {
        isClosedCircle = true;
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.cancel();
            mProgress.dismiss();
            mProgress = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            //日内委托
            requestDrwt = requestDRWT();
        }
    }

    /**
     * Returns the manager's request number, which both visibility paths store in requestDrwt.
     */
    private int requestDRWT() {
        return PbJYDataManager.getInstance().Request_DRWT(-1, mOwner, mReceiver);
    }

    public void selfUpdate() {

    }

    @Override
    public StockEntrustViewHolder getViewHolder() {
        return new StockEntrustViewHolder(getContext());
    }

    @Override
    public int getOwner() {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_WT;
    }

    @Override
    public int getPagerId() {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_WT;
    }

    @Override
    public int getReceiver() {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_WT;
    }
}
