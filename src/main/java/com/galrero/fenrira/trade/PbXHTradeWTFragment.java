/*
 * Shows the spot-en.html web page in a PbWebView as the cash-trade screen with page id
 * PBPAGE_ID_TRADE_CASH_WT, and runs a modal waiting dialog for the page. initData builds a
 * PbEngine around this fragment's handler, exposes it to the page as "pbE" and schedules the load.
 * When the page sends MSG_SHOW_HIDE_CIRCLE_H5, handleMessage either starts the dialog for a
 * request id or closes it. showCircleProgress pairs the dialog with a 10-second Timer whose task
 * hops back onto mHandler, and the circleClosed flag and the circleTimer identity decide what
 * happens when it fires.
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
import com.galrero.uimanager.data.PbJYDataManager;

import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.data.tools.PbH5Define;

/**
 * 委托
 */
public class PbXHTradeWTFragment extends PbBaseWebViewFragment {

    /**
     * Holds the waiting dialog only while it is open: closeCircleProgress sets it to null after
     * dismissing it, so the next show builds a new one.
     */
    private Dialog circleDialog;
    /**
     * Always the timer of the latest showCircleProgress call; a pending task checks against it so
     * that a task from an older call does nothing.
     */
    private Timer circleTimer;
    /**
     * Set false when a wait starts and true when the page asks to close it; the timer task reads
     * it to choose between sending the timeout message and closing quietly.
     */
    private boolean circleClosed = false;
    /**
     * Shared by onHiddenChanged and onResume; the first visible transition only clears it, because
     * initData already schedules the page load.
     */
    private boolean firstShow = true;
    private PbModuleObject moduleObject;

    @Override
    public void handleMessage(Message message) {
        Bundle bundle = message.getData();
        bundle.getInt("moduleId");
        bundle.getInt("reservId");
        bundle.getInt("functionNO");
        bundle.getInt("size");

        JSONObject jsonObject = (JSONObject) bundle.getSerializable("jData");
        switch (message.what) {
            case PbH5Define.MSG_SHOW_HIDE_CIRCLE_H5:
                String jsonStr = bundle.getString("Pbkey_Trade_WT_Circle");
                // A missing or empty string means the page wants the dialog closed, which the else
                // branch does.
                if (!TextUtils.isEmpty(jsonStr)) {
                    try {
                        JSONObject jsonObject01 = (JSONObject) JSONValue.parse(jsonStr);
                        // The request id arrives as a string under Pbkey_Circle_CID and becomes
                        // the nReservid passed to the timeout message.
                        int CID = PbSTD.StringToInt(jsonObject01.getAsString("Pbkey_Circle_CID"));
                        circleClosed = false;
                        showCircleProgress(mOwner, mReceiver, CID);
                    } catch (Exception ex) {
                        circleClosed = true;
                        if (circleTimer != null)
                            circleTimer.cancel();
                        closeCircleProgress();
                    }
                } else {
                    circleClosed = true;
                    closeCircleProgress();
                    if (circleTimer != null)
                        circleTimer.cancel();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public View initView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pb_public_webview_activity, null);
        mPbWebView = (PbWebView) view.findViewById(R.id.pbwv);
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_CASH_WT;
        mBaseHandler = mHandler;
        return view;
    }

    @Override
    public void initData() {
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_CASH_WT;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_CASH_WT;
        moduleObject = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, getActivity());
        // Unlike its siblings, this fragment sets owner and receiver on the engine once here, not
        // in onResume.
        mPbEngine.setOwnerAndReceiver(mOwner, mReceiver);
        //将java类中的方法插入js
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        //设置HQ数据
        mPbWebView.setHQListener(mHQlistenerH5);
        //用于实现WebView弹出框消息
        mPbWebView.setWebChromeClient(new PbWebChromeClient(mActivity));
        final String url = mPbEngine.parseUrl("web0/modules/spot/view/spot-en.html");
        // The load is posted to the web view with a 75 ms delay, so it runs after initData has
        // returned.
        mPbWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPbWebView.loadUrl(url);
            }
        }, 75);
    }

    public void selfUpdate() {
        // The null check allows a refresh from outside before initView or after the view is gone.
        if (mPbWebView != null) {
            mPbWebView.doRefresh();
        }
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
     * 隐藏一个已存在的fragment时调用,显示一个已创建的fragment时调用
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            mPbWebView.onPageHide();
        } else {
            mPbWebView.onPageShow();
            // The first show uses the load from initData; each later show reloads the page.
            if (firstShow) {
                firstShow = false;
            } else {
                mPbWebView.doReload();
            }
            // This fragment's handler is registered again on every show, because the sibling trade
            // fragments register theirs the same way.
            PbJYDataManager.getInstance().setHandler(mHandler);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPbWebView.onPageHide();
    }

    @Override
    public void onResume() {
        super.onResume();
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

    /**
     * 显示等待框，10秒后仍未关闭则发出超时消息
     *
     * @param owner     消息所有者
     * @param receiver  消息接收者
     * @param nReservid 等待的请求ID
     */
    public void showCircleProgress(final int owner, final int receiver, final int nReservid) {
        // 关闭之前的提示框,否则后面会有内存泄漏,不能回收资源
        closeCircleProgress();
        // Cancelling the previous timer before starting a new one means at most one timeout is
        // pending per fragment.
        if (circleTimer != null)
            circleTimer.cancel();
        if (circleDialog == null) {
            // The dialog is built on the activity currently on top of PbActivityStack, not on
            // mActivity, and back presses cannot close it.
            circleDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            circleDialog.setContentView(R.layout.pb_send_loading);
            circleDialog.setCancelable(false);// 设置后退键 无效
        }
        if (circleDialog != null)
            circleDialog.show();

        // The final local copy lets the posted task compare itself with circleTimer; if
        // showCircleProgress ran again before this task fires, circleTimer no longer matches and
        // the task returns.
        final Timer timer = new Timer();
        circleTimer = timer;
        circleTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // The Timer runs its task on its own thread, so the dialog work is posted to
                // mHandler rather than done there.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (circleTimer != timer) {
                            return;
                        }
                        // If the page never asked to close the wait within the 10 s, the dialog is
                        // closed and a message with -1 and the saved owner, receiver and request
                        // id is sent through mHandler.
                        if (!circleClosed) {
                            closeCircleProgress();
                            mHandler.dispatchNetMsg(-1, owner, receiver, nReservid);
                            circleTimer.cancel();
                        } else {
                            closeCircleProgress();
                            circleTimer.cancel();
                        }
                    }
                });
            }
        }, 10 * 1000);
    }

    // 关闭读取数据等待信息
    public void closeCircleProgress() {

        // Only a dialog that is still showing is cancelled and dropped; one that exists but is not
        // showing is kept and shown again by the next showCircleProgress.
        if (circleDialog != null && circleDialog.isShowing()) {
            circleDialog.cancel();
            circleDialog.dismiss();
            circleDialog = null;
        }
    }
}
