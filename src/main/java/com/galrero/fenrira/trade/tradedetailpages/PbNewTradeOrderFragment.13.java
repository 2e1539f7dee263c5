package com.galrero.fenrira.trade.tradedetailpages;
import android.content.BroadcastReceiver;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbToastUtils;
import com.galrero.fenrira.customui.keyboard.PbTradeOrderCountKeyBoard;
import com.galrero.fenrira.settings.broadcast.PbBroadcast;
import com.galrero.fenrira.trade.PbQHKJFSManager;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.PbOpenZSHelper;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.fenrira.trade.tradedetailpages.qhgaijia.PbGaijiaRequestUtils;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhNewCCView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhSelfView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeViewLog;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Trade order screen fragment: routes trade replies, trade pushes and quote callbacks to
 * TradeOrderManager and the view holder, and refreshes them according to mViewType.
 */
public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements PbOnThemeChangedListener, View.OnClickListener, IExpandingListLayout {

    private BroadcastReceiver tjdReceiver;
    private PbGaijiaRequestUtils mGaiJiaUtils;
    private int mViewType = -1;


    public UpdateDRWTRunnable drwtRunnable;

    TradeOrderManager mTradeOrderMgr;

    private PbQhSelfView mSelfView;
    private PbQhNewCCView mCCView;

    private PbThemeChangeReceiver mThemeChangeReceiver;

    private PbTradeOrderCountKeyBoard mAmountKeyboad;

    @Override
    public void onDataAllReturn(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize,
                                int repNo, int errorCode) {
        // Module 90005 replies only refresh the self view when mViewType is 4; every other view
        // type ignores them, and the method returns before the null check on jData.
        if (nModuleId == 90005) {
            switch (mViewType) {
                // Case 4 has no break, so it falls through into default; this is harmless only
                // while default does nothing but break.
                case 4:
                    if (mSelfView != null) {
                        mSelfView.updateData(null, false);
                    }
                default:
                    break;
            }
            return;
        }

        if (jData == null) {
            return;
        }
        // Field "1" holds the reply status; a negative value marks failure and is tested by the
        // 6021 and 6022 branches below.
        int status = PbSTD.StringToInt(jData.getAsString("1"));

        // A 6014 reply refreshes positions only when its repNo matches mRequestCode[2]; other 6014
        // replies fall through the remaining tests and are ignored.
        if (mTradeOrderMgr.mRequestCode[2] == repNo &&
                nFunctionNo == 6014) {
            updatePositionList();
        } else if (nFunctionNo == 6012) {

            mTradeOrderMgr.updateZJData();

            viewHolder.updateZJView(false);

            if (mCCView != null && mViewType == 0) {
                mCCView.reloadData(mTradeOrderMgr.mListData_CC, mTradeOrderMgr.mMoney);
            }


        } else if (nFunctionNo == 6044) { //返回当日可开数量

            // The first record of "data" carries field "250", which is written into the mKMSL slot
            // that matches repNo.
            JSONArray arrData = (JSONArray) jData.get("data");
            if (arrData != null && arrData.size() > 0) {
                JSONObject operateJson = (JSONObject) arrData
                        .get(0);

                // Request codes 6 to 9 map in order onto mKMSL slots 0 to 3. A repNo that matches
                // none of them leaves mKMSL unchanged, but the view is still refreshed.
                if (mTradeOrderMgr.mRequestCode[6] == repNo) {
                    mTradeOrderMgr.mKMSL[0] = (int) PbSTD.StringToValue(operateJson
                            .getAsString("250"));
                } else if (mTradeOrderMgr.mRequestCode[7] == repNo) {
                    mTradeOrderMgr.mKMSL[1] = (int) PbSTD.StringToValue(operateJson
                            .getAsString("250"));
                } else if (mTradeOrderMgr.mRequestCode[8] == repNo) {
                    mTradeOrderMgr.mKMSL[2] = (int) PbSTD.StringToValue(operateJson
                            .getAsString("250"));
                } else if (mTradeOrderMgr.mRequestCode[9] == repNo) {
                    mTradeOrderMgr.mKMSL[3] = (int) PbSTD.StringToValue(operateJson
                            .getAsString("250"));
                }
                viewHolder.updateKMSLView(mTradeOrderMgr.mKMSL);
            }
        } else if (nFunctionNo == 6021
                && (repNo == mTradeOrderMgr.mRequestCode[5] || repNo == mTradeOrderMgr.mRequestCode[10] || repNo == mTradeOrderMgr.mRequestCode[11])) {

            PbOpenZSHelper.getInstance().checkWTDataBack(nFunctionNo, repNo, jData);

            // mIsWTBack is set and the progress dialog dismissed before the status is checked, so
            // both success and failure end the waiting state.
            mTradeOrderMgr.mIsWTBack = true;

            dissmissProgress();

            if (status < 0) {
                String content = jData.getAsString("2");

                // Request code 11 belongs to the KJFS flow; a failed order stops it by clearing
                // its running flag.
                if (repNo == mTradeOrderMgr.mRequestCode[11]) {
                    PbQHKJFSManager.getInstance().setKJFSRuning(false);
                }

                PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(false, content, repNo, null));
                showConfirmDlg(content);
            } else {

                // After a successful order, holdings, fills and the day's orders are requested
                // again so the lists reflect the new order.
                mTradeOrderMgr.requestHoldStock(null, null);

                mTradeOrderMgr.requestDRCJ();
                mTradeOrderMgr.requestDRWT();

                // wtbh stays empty when the reply has no data row, and an empty id is then logged
                // and, for request code 11, added to the KJFS list.
                String wtbh = "";
                JSONArray arrData = (JSONArray) jData.get("data");
                if (arrData != null && arrData.size() > 0) {
                    JSONObject operateJson = (JSONObject) arrData
                            .get(0);
                    if (operateJson != null) {
                        wtbh = operateJson
                                .getAsString("65");

                    }
                }
                PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(true, null, repNo, wtbh));

                // A successful request-code-11 order records its order id (field "65") and starts
                // KJFS straight away.
                if (repNo == mTradeOrderMgr.mRequestCode[11]) {
                    PbQHKJFSManager.getInstance().setKJFSRuning(true);
                    PbQHKJFSManager.getInstance().mTradeWTBHArrayKJFSForPC.add(wtbh);
                    PbQHKJFSManager.getInstance().startKJFS();
                }
            }

        } else if (nFunctionNo == 6021) {

            PbOpenZSHelper.getInstance().checkWTDataBack(nFunctionNo, repNo, jData);

            // set only for responses to KJFS requests
            boolean isDragCloseFlag = false;
            if (mTradeOrderMgr.mWTRequestCodeArray.size() > 0 && mTradeOrderMgr.mWTRequestCodeArray.contains(repNo)) {
                resetWTTimer();
                mTradeOrderMgr.mWTRequestCodeArray.remove(Integer.valueOf(repNo));
                // The progress dialog and the "sent" toast wait until the last pending batch code
                // has answered; earlier replies only reset the timer.
                if (mTradeOrderMgr.mWTRequestCodeArray.size() == 0) {
                    mTradeOrderMgr.mIsWTBack = true;

                    dissmissProgress();
                    PbToastUtils.showToast("委托已发送");
                }
                Log.d("CDLOG", " all close wt code array size:" + mTradeOrderMgr.mWTRequestCodeArray.size());
            } else if (PbQHKJFSManager.getInstance().mKJFSRequestCodeArray.size() > 0 && PbQHKJFSManager.getInstance().mKJFSRequestCodeArray.contains(repNo)) {
                isDragCloseFlag = true;
                PbQHKJFSManager.getInstance().mKJFSRequestCodeArray.remove(Integer.valueOf(repNo));
                resetWTTimer();
                // KJFS works the same way: completion is reported only once every pending KJFS
                // request code has been removed.
                if (PbQHKJFSManager.getInstance().mKJFSRequestCodeArray.size() == 0) {
                    mTradeOrderMgr.mIsWTBack = true;

                    dissmissProgress();
                    PbToastUtils.showToast("委托已发送");
                }
                Log.d("CDLOG", " kjfs wt code array size:" + PbQHKJFSManager.getInstance().mKJFSRequestCodeArray.size());
            } else {
                // remove() returns true only when repNo was pending, so onWtResponse fires only
                // once the last gaijia order has answered.
                if (mGaiJiaUtils != null && mGaiJiaUtils.getGaiJiaWtRequestcodeArr().remove(Integer.valueOf(repNo))) { // 委托响应，删除requestcode
                    if (mGaiJiaUtils.getGaiJiaWtRequestcodeArr().size() <= 0) {
                        mGaiJiaUtils.onWtResponse();
                    }
                }
            }

            // A failure ends waiting for the whole batch at once, even if other request codes in
            // it are still pending.
            if (status < 0) {

                mTradeOrderMgr.mIsWTBack = true;

                dissmissProgress();
                if (isDragCloseFlag) {
                    PbQHKJFSManager.getInstance().setKJFSRuning(false);
                }

                String content = jData.getAsString("2");
                // Fall back to a generic message when the server sends no text in field "2".
                if (content == null || content.isEmpty()) {
                    content = "委托失败";
                }
                Log.d("CDLOG", " wt error:" + content);

                PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(false, content, repNo, null));

                showConfirmDlg(content);
            } else {
                String wtbh = "";
                JSONArray arrData = (JSONArray) jData.get("data");
                if (arrData != null && arrData.size() > 0) {
                    JSONObject operateJson = (JSONObject) arrData
                            .get(0);
                    if (operateJson != null) {
                        wtbh = operateJson
                                .getAsString("65");

                        // Each successful KJFS reply stores its order id, but KJFS starts only
                        // after the final pending reply; 全部代入完毕 means all have come in.
                        if (isDragCloseFlag) {
                            PbQHKJFSManager.getInstance().setKJFSRuning(true);
                            PbQHKJFSManager.getInstance().mTradeWTBHArrayKJFSForPC.add(wtbh);
                            if (PbQHKJFSManager.getInstance().mKJFSRequestCodeArray.size() == 0) { //全部代入完毕
                                PbQHKJFSManager.getInstance().startKJFS();
                            }
                        }
                    }
                }


                PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(true, null, repNo, wtbh));

            }
        } else if (nFunctionNo == 6019) {

            // The cancellable-order list and the full order list are reloaded from the shared
            // trade data before checkRedSpot runs.
            mTradeOrderMgr.mDRWTCDList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();

            checkRedSpot("funcNO:" + nFunctionNo);

            mTradeOrderMgr.mDRWTList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();

            mTradeOrderMgr.requestHoldStock(null, null);

            mTradeOrderMgr.updateZJData();

            viewHolder.updateZJView(false);

            PbQHKJFSManager.getInstance().processReversHandOpen();

            if (mViewType == 1) {
                updateKC();
            }

        } else if (nFunctionNo == 56006) {

            // This reads the stored fill-report data rather than jData. arrData is not
            // null-checked, so a missing "data" key would throw here.
            JSONArray arrData = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetCJHB().get("data");

            if (arrData.size() > 0) {
                mTradeOrderMgr.requestHoldStock(null, null);
                mTradeOrderMgr.requestDRWT();
                mTradeOrderMgr.requestDRCJ();
            }

        } else if (nFunctionNo == 6022) { // 撤单
            // For 6022, field "2" is shown as the toast and log text when the cancel fails; on
            // success it is read but not used.
            String wtbh = jData.getAsString("2");
            if (status < 0) {
                mTradeOrderMgr.mIsWTCDSucess = false;
                closeCircleProgress();
                Toast.makeText(mActivity, wtbh, Toast.LENGTH_LONG).show();

                PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(false, wtbh, repNo, null));

                // A failed cancel that belongs to the gaijia flow is reported with true, so the
                // flow can try again next time.
                if (mGaiJiaUtils != null && repNo == mGaiJiaUtils.getChedanRequestCode()) {// 撤单失败，下次继续
                    mGaiJiaUtils.onCheDanResponse(true);
                }

            } else {
                mTradeOrderMgr.mIsWTCDSucess = true;
                closeCircleProgress();
                Toast.makeText(mActivity, "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                // A successful cancel only puts the gaijia flow into its waiting state; the final
                // outcome arrives later through the 56005 order push.
                if (mGaiJiaUtils != null && repNo == mGaiJiaUtils.getChedanRequestCode()) {// 撤单成功，设置码状态1
                    mGaiJiaUtils.setWaitForCDState(true);
                }

                PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(true, null, repNo, null));
            }

            // The day's orders are requested again whether the cancel succeeded or failed.
            mTradeOrderMgr.requestDRWT();
        } else if (nFunctionNo == 6079) { // 查询保证金

            // Only a successful reply with at least one data row updates the margin data and its
            // view.
            if (status >= 0) {
                JSONArray arrData = (JSONArray) jData
                        .get("data");
                if (arrData != null && arrData.size() > 0) {
                    JSONObject operateJson = (JSONObject) arrData.get(0);
                    if (mTradeOrderMgr != null) {
                        mTradeOrderMgr.updateBZJData(operateJson, repNo);
                        if (viewHolder != null) {
                            viewHolder.showBaozhengJinView(mTradeOrderMgr.mOptionData);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDataPush(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize,
                           int repNo, int errorCode) {
        // Pushes are dropped while no trade account data is loaded, because every branch reads
        // from it.
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
            return;
        }
        if (nModuleId == 90007) {
            boolean result = needUpdateZXZY(jData);
            if (result) {
                requestZSZY();
            }
        } else if (nFunctionNo == 6012) {

            mTradeOrderMgr.updateZJData();

            viewHolder.updateZJView(false);

            if (mCCView != null && mViewType == 0) {
                mCCView.reloadData(mTradeOrderMgr.mListData_CC, mTradeOrderMgr.mMoney);
            }
        } else if (nFunctionNo == 56004) {

            // Field "223" selects the push subtype; only types 1, 3 and 5 are handled, and
            // checkRedSpot runs for every subtype.
            int stype = PbSTD.StringToInt(jData.getAsString("223"));

            if (stype == 1) {

                mTradeOrderMgr.mDRWTCDList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();

                mTradeOrderMgr.mDRWTList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();

                if (mViewType == 1) {
                    updateKC();
                }

                mTradeOrderMgr.updateZJData();
                viewHolder.updateZJView(false);
            } else if (stype == 3) {

                PbLog.d("PbNewTradeOrderFragment", "Func_Push_WTHB:" + jData.toString());

                updatePositionList();

                mTradeOrderMgr.updateZJData();
                viewHolder.updateZJView(false);
            } else if (stype == 5) {

                updatePositionList();

                viewHolder.updateOrderPriceBtn(false);

                mTradeOrderMgr.updateZJData();
                viewHolder.updateZJView(false);
            }

            checkRedSpot("funcNO:" + nFunctionNo + " type:" + stype);

        } else if (nFunctionNo == 56006) {

            PbLog.d("PbNewTradeOrderFragment", "Func_Push_CJHB:" + jData.toString());

            PbBaseActivity tradeActivity = (PbBaseActivity) mActivity;

            updatePositionList();

            viewHolder.updateOrderPriceBtn(false);

            // A fill or a position change can change the amount that can be opened, so that amount
            // is requested again after a 100 ms delay.
            startRequestKMSLTimer(100);

            mTradeOrderMgr.updateZJData();
            viewHolder.updateZJView(false);
        } else if (nFunctionNo == 56019) {
            updatePositionList();

            viewHolder.updateOrderPriceBtn(false);

            mTradeOrderMgr.updateZJData();
            viewHolder.updateZJView(false);
        } else if (nFunctionNo == 56014) {

            PbLog.d("PbNewTradeOrderFragment", "Func_Push_CCGX:" + jData.toString());

            updatePositionList();

            viewHolder.updateOrderPriceBtn(false);

            startRequestKMSLTimer(100);

            mTradeOrderMgr.updateZJData();
            viewHolder.updateZJView(false);

        } else if (nFunctionNo == 6040) {
            refreshKMSLAmount();
        } else if (nFunctionNo == 56005) {
            PbLog.d("PbNewTradeOrderFragment", "Func_Push_WTHB:" + jData.toString());

            // Order pushes are passed on with their reserve id to the delayed drwtRunnable rather
            // than handled right away.
            updateDRWTUseRunnable(jData, nReservid);

            // While gaijia waits for its cancel to finish, the status (field "156") of the first
            // pushed order decides the next step: cancelled, fully traded, or partly traded and
            // cancelled.
            if (mGaiJiaUtils != null && mGaiJiaUtils.getWaitForCDState()) {// 改价相关状态机判断
                JSONArray arrData = (JSONArray) jData.get("data");
                if (arrData != null && arrData.size() > 0) {
                    JSONObject operateJson = (JSONObject) arrData
                            .get(0);
                    if (operateJson != null) {
                        String wtbh = operateJson
                                .getAsString("65");
                        String wtstaus = operateJson
                                .getAsString("156");

                        if (mGaiJiaUtils != null) {
                            if (mGaiJiaUtils.isCDSuccess(wtbh, wtstaus)) {
                                mGaiJiaUtils.onCheDanResponse(false);
                            } else if (mGaiJiaUtils.isCDAllTraded(wtbh, wtstaus)) {     // 已成交
                                // Field "113" is passed as the traded amount; onGaiDanStop gets 0
                                // for fully traded and 1 for partly traded.
                                String zlcj = operateJson.getAsString("113");
                                mGaiJiaUtils.onGaiDanStop(0, PbSTD.StringToInt(zlcj));
                            } else if (mGaiJiaUtils.isCDPartTradedCanceled(wtbh, wtstaus)) {    // 部分成交部分撤单
                                String zlcj = operateJson.getAsString("113");
                                mGaiJiaUtils.onGaiDanStop(1, PbSTD.StringToInt(zlcj));
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDataTimeOut(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo,
                              int errorCode) {
        String content = null;
        if (jData != null) {
            content = jData.getAsString("2");
        }

        // Without a message from the server, a generic timeout text is shown in a dialog that can
        // only be closed with its button.
        if (content == null) {
            content = "发送数据超时";
        }

        new PbAlertDialog(mActivity).builder()
                .setTitle("提示")
                .setMsg(content)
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
    public void onDestroy() {
        dissmissProgress();

        // Timers are cleared here, after the progress dialog, so no delayed request fires once the
        // fragment is gone.
        cleanTimer();

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        unRegisterBroadcast();
        if (null != mBaseHandler) {
            if (null != drwtRunnable)
                mBaseHandler.removeCallbacks(drwtRunnable);
            // Removing all callbacks with a null token also drops pending KMSL timer posts and
            // DRWT posts queued on the shared handler.
            mBaseHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // These receivers are removed in onDetach, separate from the broadcasts unregistered in
        // onDestroyView; mThemeChangeReceiver is then set to null.
        PbBroadcast.getInstance().unRegisterBroadcast(getActivity(), tjdReceiver);

        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(mThemeChangeReceiver);
        mThemeChangeReceiver = null;
    }

    @Override
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo,
                                  int nFunctionNo, long nErrorcode, int nIsLastPack, int nSize, JSONObject jData) {
        // Quote callbacks arrive off the UI thread, so each one is handed to the UI thread before
        // it touches views.
        runOnUiThread(() -> handleHQDataAllReturn(nFunctionNo, nReqNo));
    }

    @Override
    public void onHQDataPush(int ModulID, int Reservid, int nFunctionNo, int nSize, final JSONObject jData) {
        runOnUiThread(() -> handleHQDataPush(nFunctionNo));
    }

    @Override
    public void onHQTrendDataResult(final ArrayList<PbCodeInfo> codeInfos, final int reqID) {
        runOnUiThread(() -> handleHQTrendDataResult(codeInfos));
    }

    @Override
    public void onHQDetailDataResult(final ArrayList<PbCodeInfo> codeInfos, final int reqID) {
        runOnUiThread(() -> handleHQDetailDataResult(codeInfos));
    }

    @Override
    public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> pushlist, int reqNo, int nFunctionNo, int nSize,
                                        JSONObject jData) {
        // Empty quote pushes are dropped before being posted to the UI thread.
        if (pushlist == null) {
            return;
        }
        runOnUiThread(() -> handleHQQuotationPushResult(pushlist));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible again, settings are reloaded before the views are
        // rebuilt, so the key mode and the FOK/FAK state match the current settings.
        if (!hidden) {
            //--------------update trade settings------------
            mTradeOrderMgr.getTradeSettings();
            viewHolder.invalidateByCurrentKeysMode();
            resetFOKFAKStatus();
            updateAllData();
            updateAllView();
            startRequestKMSLTimer(100);

            PbQHKJFSManager.getInstance().processReversHandOpen();

            if (mViewType == 1) {
                updateKC();
            }

            // The shared trade data manager is pointed back at this fragment's handler, so trade
            // callbacks reach this screen again.
            PbJYDataManager.getInstance().setHandler(mBaseHandler);

            if (null != mAmountKeyboad) {
                mAmountKeyboad.initFixCountKeys();
            }
        }
    }
}
