/*
 * Shows the current day's option order list and lets the user cancel an order from it. Each time
 * the page is resumed or unhidden, it points the shared trade data manager at its handler and
 * requests the list. A reply with function number 6019 loads the list into the adapter. A
 * cancel-button message from the adapter builds a local record from the chosen row and then either
 * sends the cancel at once or first asks for confirmation. A reply with function number 6022
 * closes the progress dialog, shows a toast and asks for the list again, while a timer reports a
 * timeout if no such reply arrives.
 */
package com.galrero.fenrira.trade.optionandstockpages.options;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.utils.PbLocalHandleMsg;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.trade.optionandstockpages.options.adapters.OptionEntrustAdapter;
import com.galrero.fenrira.trade.optionandstockpages.options.views.OptionEntrustViewHolder;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.trade.tradedetailpages.PbTradeBaseFragment;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Page for option orders, whose list rows come from the current trade data's GetDRWT map under its
 * "data" key.
 */
public class PbQQTradeWTFragment extends PbTradeBaseFragment<OptionEntrustViewHolder<Activity>> {
    /**
     * Request number returned by the last list request sent from the resume, unhide or selfUpdate
     * paths.
     */
    public int requestDRWT;
    private OptionEntrustAdapter mAdapter;
    private PbAlertDialog mWTConfirmDialog;
    private Dialog mProgress;
    private Timer mWTtimer = null;
    /**
     * Request number of the last cancel request; onDataAllReturn compares reply numbers against it
     * to close the confirm dialog.
     */
    private int requestCancel;

    /**
     * Set to false when the progress dialog opens and to true when a 6022 reply arrives; the
     * timeout task reports a timeout only while it is still false.
     */
    private boolean mIsWTBack;

    @Override
    public OptionEntrustViewHolder getViewHolder() {
        return new OptionEntrustViewHolder<>(getActivity());
    }

    /**
     * Turns the row at position into a PbTradeLocalRecord and sends a cancel for it, either
     * directly or through a confirm dialog.
     */
    private void proc_MSG_ADAPTER_KC_CD_CLICK(int position) {
        int xdcdfs;
        final PbTradeLocalRecord localRecord = new PbTradeLocalRecord();
        JSONArray array = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT().get("data");
        // Rows past the end of the current list are ignored, so a click on a row from an older
        // list does nothing.
        if (position >= array.size()) {
            return;
        }
        JSONObject jsonObject = (JSONObject) array.get(position);
        if (jsonObject == null) {
            return;
        }

        localRecord.mStockCode = jsonObject.getAsString("63");
        localRecord.mMarketCode = jsonObject.getAsString("54");
        StringBuffer outHQCode = new StringBuffer();
        StringBuffer outHQName = new StringBuffer();
        PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(
                localRecord.mMarketCode, localRecord.mStockCode,
                outHQCode, outHQName);
        // The contract name prefers the quote-side name mapped from the trade market and code. The
        // record's own field "64" is the fallback, and an empty string is used when both are
        // missing.
        String stockMcName = outHQName.toString();
        if (!stockMcName.isEmpty()) {
            localRecord.mStockMC = stockMcName;
        } else {
            stockMcName = jsonObject.getAsString("64");
            if (TextUtils.isEmpty(stockMcName)) {
                localRecord.mStockMC = "";
            } else {
                localRecord.mStockMC = stockMcName;
            }
        }
        localRecord.mWTBH = jsonObject.getAsString("65");
        localRecord.mWTSHJ = jsonObject.getAsString("160");
        localRecord.mGDZH = jsonObject.getAsString("52");
        localRecord.mXWH = jsonObject.getAsString("161");
        localRecord.mXDXW = jsonObject.getAsString("162");
        localRecord.mWTZT = jsonObject.getAsString("156");
        localRecord.mWTZTMC = jsonObject.getAsString("157");
        localRecord.mBiaodiCode = jsonObject.getAsString("121");
        localRecord.mBiaodiMC = jsonObject.getAsString("122");
        localRecord.mWTPrice = jsonObject.getAsString("129");
        localRecord.mKZZD = jsonObject.getAsString("44");

        // The quantity offered for cancelling is the order quantity minus the quantity already
        // cancelled.
        String WTSL = jsonObject.getAsString("130");
        String WTCDSL = jsonObject.getAsString("113");

        // A missing field counts as 0, and an empty one is turned into "0" before parsing; for
        // example "10" and "3" give 7, while "10" and null give 10.
        int total = 0;
        if (WTSL != null) {
            if (WTSL.length() == 0) {
                WTSL = "0";
            }
            total = (int) PbSTD.StringToValue(WTSL);
        }
        int cdsl = 0;
        if (WTCDSL != null) {
            if (WTCDSL.length() == 0) {
                WTCDSL = "0";
            }
            cdsl = (int) PbSTD.StringToValue(WTCDSL);
        }
        int num = total - cdsl;
        localRecord.mWTSL = String.valueOf(num);

        // A single dialog is reused: one that is already open is dismissed and then cleared before
        // it is filled again.
        if (mWTConfirmDialog != null) {
            mWTConfirmDialog.dismiss();
        } else {
            mWTConfirmDialog = new PbAlertDialog(getActivity()).builder();
        }
        mWTConfirmDialog.clear();
        // The preference defaults to true, which shows the confirm dialog; only an explicit false
        // sends the cancel without asking.
        xdcdfs = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true) ? 1 : 0;
        if (xdcdfs == 0) {
            requestCancel = PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver,
                    localRecord.mWTBH, localRecord.mWTSHJ, localRecord.mGDZH,
                    localRecord.mMarketCode, localRecord.mStockCode,
                    localRecord.mXWH, localRecord.mXDXW, localRecord.mKZZD);
            showProgress();
        } else {
            ArrayList<String> list = new ArrayList<>();

            list.add("委托编号:");
            list.add(localRecord.mWTBH);
            list.add("委托日期:");
            list.add(localRecord.mWTSHJ);
            list.add("委托状态:");
            list.add(localRecord.mWTZTMC);
            list.add("合约名称:");
            list.add(localRecord.mStockMC);
            list.add("委托价格:");
            list.add(localRecord.mWTPrice);
            list.add("撤单数量:");
            list.add(localRecord.mWTSL);
            mWTConfirmDialog.setTitle("撤单确认")
                    .setSelfDefinedTenTxt(list)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton(
                            "确认",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    //微交易下单预处理
                                    if (!wtPrehandleTradeConnected()) {
                                        return;
                                    }
                                    requestCancel = PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver,
                                            localRecord.mWTBH, localRecord.mWTSHJ, localRecord.mGDZH,
                                            localRecord.mMarketCode, localRecord.mStockCode,
                                            localRecord.mXWH, localRecord.mXDXW, localRecord.mKZZD);
                                    mWTConfirmDialog.reSetSelfDefinedTenTxt();
                                    showProgress();
                                }
                            })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).show();
        }
    }

    @Override
    public void initData() {
        super.initData();

        // The adapter is given mBaseHandler; onOtherMsgReceived handles its cancel-button message,
        // with the row position in arg1.
        mAdapter = new OptionEntrustAdapter(getContext(), mBaseHandler);
        viewHolder.setAdapter(mAdapter);
    }

    @Override
    public void onDataAllReturn(final JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int repNo, int nErrorcode) {

        // A 6019 reply refreshes the list and skips the confirm-dialog branch; any other reply
        // carrying the cancel request number closes the confirm dialog if it is showing.
        if (nFunctionNo == 6019) {
            HashMap<String, Object> map = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
            if (map != null) {
                JSONArray recordJSONArray = (JSONArray) map.get("data");
                mAdapter.setResultData(recordJSONArray);
            }
        } else if (repNo == requestCancel) {
            if (mWTConfirmDialog != null && mWTConfirmDialog.isShowing()) {
                mWTConfirmDialog.dismiss();
            }
        }
        // This check runs on its own, so a 6022 reply always stops the progress dialog and its
        // timer, whatever its request number.
        if (nFunctionNo == 6022) {

             mIsWTBack = true;
            dissmissProgress();
            // Key "2" of the reply holds the text shown when nErrorcode is negative.
            String desc = jData.getAsString("2");

            if (nErrorcode < 0) {
                Toast.makeText(mActivity, desc, Toast.LENGTH_SHORT).show();
            } else {
                // 成功
                String actionStr = "撤单";
                Toast.makeText(mActivity, actionStr + "请求已发送成功", Toast.LENGTH_SHORT).show();
            }

            // The list is requested again after the cancel reply, so the row shows its new state.
            post(()-> requestDRWT());

        }
    }

    private int requestDRWT()
    {
         return PbJYDataManager.getInstance().Request_DRWT(
                 -1, this.mOwner, this.mReceiver);
     }

    @Override
    public void onDataTimeOut(@Nullable JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {
        // Falls back to a fixed message when the timeout has no payload or no text under key "2".
        String message = null;
        if (jData != null) {
            message = jData.getAsString("2");
        }
        if (message == null) {
            message = "发送数据超时";
        }
        new PbAlertDialog(mActivity).builder()
                .setTitle("提示")
                .setMsg(message)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The shared data manager is pointed back at this page's handler before each list
            // request, both here and in onResume.
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            requestDRWT = requestDRWT();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!isHidden()) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            requestDRWT = requestDRWT();
        }
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int nErrorCode) {
        switch (msg.what) {
            case PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK:
                proc_MSG_ADAPTER_KC_CD_CLICK(msg.arg1);
                break;
            default:
                break;
        }
    }

    /**
     * Cancels the timer and closes the dialog, then drops the dialog reference so the next
     * showProgress builds a new one.
     */
    public void dissmissProgress() {
        if (mWTtimer != null) {
            mWTtimer.cancel();
        }

        if (mProgress != null && mProgress.isShowing()) {
            mProgress.cancel();
            mProgress.dismiss();
            mProgress = null;
        }
    }

    public void showProgress() {
        // Any earlier dialog and timer are stopped first, so only one timeout can be pending at a
        // time.
        dissmissProgress();

        mIsWTBack = false;
        if (mProgress == null) {
            // The dialog is attached to the activity on top of the activity stack, not to
            // getActivity().
            mProgress = new Dialog(PbActivityStack.getInstance().currentActivity(),
                    R.style.AlertDialogStyle);
            mProgress.setContentView(R.layout.pb_send_loading);
            mProgress.setCancelable(false);
        }
        mProgress.show();

        if(mWTtimer != null){mWTtimer.cancel();}
        mWTtimer = null;
        mWTtimer = new Timer();
        // The delay comes from getWtTimeout() in seconds; a value of 10 schedules the task after
        // 10000 ms.
        mWTtimer.schedule(new TimerTask() {
            //超时处理
            private void handleWtTimeout() {
                // 页面已退出或销毁时不再处理
                if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                    dissmissProgress();
                    PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                    // A timeout is dispatched only when no 6022 reply has arrived and there is
                    // current trade data to take the cid from.
                    if (mIsWTBack == false && tradeData != null) {
                        ((PbHandler) (mBaseHandler)).dispatchNetMsg(PbLocalHandleMsg.MSG_REQ_TIMEOUT_ERRORCODE, mOwner, mReceiver, tradeData.cid);
                    }
                }
            }

            @Override
            public void run() {
                //防止在timer的线程里面进行UI元素的操作
                runOnUiThread(() -> handleWtTimeout(), 500);
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
    }

    /**
     * 下单预处理-交易是否连接.
     */
    public boolean wtPrehandleTradeConnected() {
        // Asks the reconnect manager about the connection of the current cid; the confirm button
        // uses the result to decide whether the cancel is sent.
        int curCID = PbJYDataManager.getInstance().getCurrentCid();
        return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(curCID);
    }

    /**
     * Refreshes the list on demand and keeps the new request number.
     */
    public void selfUpdate() {
        requestDRWT = requestDRWT();
    }

    @Override
    public int getReceiver() {
        // The receiver, the owner and the pager id all return this same page id, which is used as
        // mOwner and mReceiver on every request.
        return PbUIPageDef.PBPAGE_ID_TRADE_OPTION_WT;
    }

    @Override
    public int getOwner() {
        return PbUIPageDef.PBPAGE_ID_TRADE_OPTION_WT;
    }


    @Override
    public int getPagerId() {
        return PbUIPageDef.PBPAGE_ID_TRADE_OPTION_WT;
    }
}
