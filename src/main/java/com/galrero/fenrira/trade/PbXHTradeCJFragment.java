/*
 * Shows the spot-dl.html web page inside a PbWebView as the cash-trade screen with page id
 * PBPAGE_ID_TRADE_CASH_CJ. initView inflates the layout and finds the web view. initData then
 * builds a PbEngine bound to this fragment's handler, exposes it to the page's script as "pbE" and
 * schedules the page load. The visibility callbacks tell the web view when the page is shown or
 * hidden, reload it on every show after the first, and re-register the handler with
 * PbJYDataManager.
 */
package com.galrero.fenrira.trade;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbkit.PbKitMain;
import com.galrero.fenrira.PbBaseWebViewFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbWebChromeClient;
import com.galrero.uimanager.data.PbJYDataManager;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 成交
 */
public class PbXHTradeCJFragment extends PbBaseWebViewFragment {

    /**
     * Shared by onHiddenChanged and onResume: whichever reports the page visible first only clears
     * it, because initData already scheduled the load; every later show calls doReload.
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
    }


    @Override
    public View initView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pb_public_webview_activity, null);
        mPbWebView = (PbWebView) view.findViewById(R.id.pbwv);
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_CASH_CJ;
        // The base class's handler reference is pointed at the same mHandler that initData passes
        // to the engine.
        mBaseHandler = mHandler;
        return view;
    }

    @Override
    public void initData() {
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_CASH_CJ;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_CASH_CJ;
        moduleObject = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
        // The engine gets the owner and receiver ids set just above together with this fragment's
        // handler, and is kept in mPbEngine for onResume.
        PbEngine engine = mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, getActivity());
        mPbWebView.addJsBridge(engine, "pbE");

        //设置HQ数据
        mPbWebView.setHQListener(mHQlistenerH5);
        //用于实现WebView弹出框消息
        mPbWebView.setWebChromeClient(new PbWebChromeClient(mActivity));
        final String url = mPbEngine.parseUrl("web0/modules/spot/view/spot-dl.html");
        // The load is posted to the view's queue with a 75 ms delay, so it runs after initData has
        // returned rather than inside it.
        mPbWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPbWebView.loadUrl(url);
            }
        }, 75);
    }

    public void selfUpdate() {
        // The null check lets selfUpdate be called before initView has run or after the view is
        // gone without failing.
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

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            mPbWebView.onPageHide();
        } else {
            mPbWebView.onPageShow();
            // On the first show, the delayed loadUrl from initData supplies the content, so a
            // reload here would load the page twice.
            if (firstShow) {
                firstShow = false;
            } else {
                mPbWebView.doReload();
            }
            // Each of these trade fragments registers its own handler this way when shown, so the
            // fragment most recently made visible is the one whose handler is set.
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
        // Owner and receiver are pushed to the engine again on every resume, before the visibility
        // check, so this happens even while the fragment is hidden.
        mPbEngine.setOwnerAndReceiver(mOwner, mReceiver);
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
}
