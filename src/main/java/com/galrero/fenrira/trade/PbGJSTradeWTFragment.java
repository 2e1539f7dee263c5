/*
 * Loads the gold trade order web page inside a fragment and shows a blocking progress dialog when
 * that page asks for one. initView and initData connect the web view to a PbEngine bridge exposed
 * to scripts as "pbE" and queue the first page load. Each later show reloads the page and points
 * PbJYDataManager at mHandler. handleMessage either opens the dialog with a 10-second timeout or
 * closes it. circleStopped and timeoutTimer are the state shared between those calls and the timer
 * callback.
 */
package com.galrero.fenrira.trade;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbkit.PbKitMain;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseWebViewFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbWebChromeClient;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;

import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.data.tools.PbH5Define;

//fragment方式的黄金委托模块

public class PbGJSTradeWTFragment extends PbBaseWebViewFragment{

    /**
     * Filled by the PbModuleTrade query in initData; selfUpdate uses its mModuleObj as a
     * PbTradeRequestService only when both are non-null.
     */
    private PbModuleObject tradeModuleObject = null;
    /**
     * True until the first show; onResume and onHiddenChanged both clear it, so whichever runs
     * first skips the reload, because initData has already queued the first load.
     */
    private boolean firstShow = true;

    /**
     * Created lazily in showCircleProgress and set back to null by closeCircleProgress once
     * dismissed, so the next show builds a fresh dialog on the current activity.
     */
    private Dialog circleDialog = null;// 进度条
    /**
     * Stays false while the dialog should remain up; the timeout callback reports a timeout only
     * when it is still false.
     */
    private boolean circleStopped = false;
    /**
     * Holds the most recently scheduled timer; an older timer compares itself with this field and
     * cancels itself once replaced.
     */
    private Timer timeoutTimer;

    @Override
    public View initView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pb_public_webview_activity, null);
        mPbWebView = (PbWebView) view.findViewById(R.id.pbwv);
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_GOLD_WT;
        // Lets the base class route messages to this fragment's handler; mPagerId, mOwner and
        // mReceiver all use the same gold trade page id.
        mBaseHandler = mHandler;

        return view;
    }

    @Override
    public void initData() {
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_GOLD_WT;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_GOLD_WT;

        tradeModuleObject = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, tradeModuleObject);

        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, getActivity());
        mPbEngine.setOwnerAndReceiver(mOwner, mReceiver);
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setHQListener(mHQlistenerH5);

        mPbWebView.setWebChromeClient(new PbWebChromeClient(mActivity));
        final String url = mPbEngine.parseUrl("web0/modules/gold/view/gold-en.html");
        // The load is deferred by 75 ms through the web view's queue instead of running inline in
        // initData.
        mPbWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPbWebView.loadUrl(url);
            }
        }, 75);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            mPbWebView.onPageHide();
        } else {
            mPbWebView.onPageShow();
            if (firstShow) {
                firstShow = false;
            } else {
                // Every show after the first reloads the page.
                mPbWebView.doReload();
            }
            // Points PbJYDataManager at this fragment's handler each time the fragment becomes
            // visible.
            PbJYDataManager.getInstance().setHandler(mHandler);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment skips these steps and gets them from onHiddenChanged(false) instead.
        if (!isHidden()) {
            mPbWebView.onPageShow();
            if (firstShow) {
                firstShow = false;
            } else {
                mPbWebView.doReload();
            }
            PbJYDataManager.getInstance().setHandler(mHandler);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPbWebView.onPageHide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    /**
     * Asks the trade module to sync the current account's cid, then refreshes the page; each step
     * is skipped when its object is null.
     */
    public void selfUpdate() {
        //更新交易数据
        if (tradeModuleObject!=null && tradeModuleObject.mModuleObj!=null) {
            ((PbTradeRequestService)tradeModuleObject.mModuleObj).WTSynFlash(PbJYDataManager.getInstance().getCurrentTradeData().cid,0,"");
        }
        if (mPbWebView != null) {
            mPbWebView.doRefresh();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        int moduleId = bundle.getInt("moduleId");
        int reservId = bundle.getInt("reservId");
        int functionNo = bundle.getInt("functionNO");
        int size = bundle.getInt("size");
        JSONObject jObject = (JSONObject)bundle.getSerializable("jData");
        // Only MSG_SHOW_HIDE_CIRCLE_H5 is handled; every other what value falls through.
        switch (msg.what) {
            case PbH5Define.MSG_SHOW_HIDE_CIRCLE_H5:
                String json = bundle.getString("Pbkey_Trade_WT_Circle");
                // A non-empty payload means show, and its Pbkey_Circle_CID becomes the reserve id
                // for the timeout report; an empty payload means hide.
                if (!TextUtils.isEmpty(json)){
                    try {
                        JSONObject jData = (JSONObject) JSONValue.parse(json);
                        String cidStr = jData.getAsString("Pbkey_Circle_CID");
                        int cid = PbSTD.StringToInt(cidStr);
                        circleStopped = false;
                        showCircleProgress(mOwner, mReceiver, cid);
                    } catch (Exception e){
                        // A payload that fails to parse is handled like a hide request.
                        circleStopped = true;
                        if(timeoutTimer!=null)
                            timeoutTimer.cancel();
                        closeCircleProgress();
                    }
                } else {
                    circleStopped = true;
                    closeCircleProgress();
                    if(timeoutTimer!=null)
                        timeoutTimer.cancel();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces any open dialog with a non-cancelable one and starts a 10-second timer. If the
     * circle is not stopped first, the timer closes the dialog and reports -1 with owner, receiver
     * and nReservid through mHandler.dispatchNetMsg.
     */
    public void showCircleProgress(final int owner, final int receiver, final int nReservid) {
        closeCircleProgress();

        if (circleDialog == null) {
            circleDialog = new Dialog(PbActivityStack.getInstance().currentActivity(),
                    R.style.AlertDialogStyle);
            circleDialog.setContentView(R.layout.pb_send_loading);
            circleDialog.setCancelable(false);
        }
        circleDialog.show();

        // The previous timer is not cancelled here: the new one replaces it in timeoutTimer, and
        // the stale callback cancels itself when it sees the mismatch.
        final Timer timer = new Timer();
        timeoutTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer fires on its own thread, so the dialog work is posted to mHandler.
                mHandler.post(new Runnable() {
                    public void run() {
                        if (timer != timeoutTimer) {
                            timer.cancel();
                            return;
                        }
                        // Example: a show at t=0 with no hide leads at t=10 s to the timeout
                        // report for that cid; a hide at t=3 s cancels the timer, so this never
                        // runs.
                        if(!circleStopped) {
                            closeCircleProgress();
                            mHandler.dispatchNetMsg(-1, owner, receiver, nReservid);
                            timeoutTimer.cancel();
                        } else {
                            closeCircleProgress();
                            timeoutTimer.cancel();
                        }
                    }
                });
            }
        }, 10 * 1000);
    }

    /**
     * Clears circleDialog only while it is showing; a dialog that exists but is hidden is kept and
     * reused by the next show.
     */
    public void closeCircleProgress() {
        if (circleDialog != null && circleDialog.isShowing()) {
            circleDialog.cancel();
            circleDialog.dismiss();
            circleDialog = null;
        }
    }
}
