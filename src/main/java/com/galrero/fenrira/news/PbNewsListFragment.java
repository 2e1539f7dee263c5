/*
 * Shows the news list page in a PbWebView. initView inflates the view, and initData builds a
 * PbEngine for the list page id and bridges it as "pbE". It then loads the url given through
 * setJumpUrl, or a default relative path, both passed through parseUrl. isFirstShow suppresses
 * reloading until the fragment has been shown again once after being hidden. After that, every
 * show from a tab switch and every resume reloads the page, and every hide or pause reports the
 * page as hidden.
 */
package com.galrero.fenrira.news;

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
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONObject;

public class PbNewsListFragment extends PbBaseWebViewFragment {
    private PbModuleObject moduleObject;
    private View rootView;
    private boolean isFirstShow = true;
    private String jumpUrl;

    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_public_webview_activity, null);
        mPbWebView = (PbWebView) rootView.findViewById(R.id.pbwv);
        mPagerId = PbUIPageDef.PBPAGE_ID_NEWS_LIST;
        mBaseHandler = mHandler;
        return rootView;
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
    public void initData() {
        // Owner and receiver are both the list page id, and they must be set before the PbEngine
        // below is built from them.
        mOwner = PbUIPageDef.PBPAGE_ID_NEWS_LIST;
        mReceiver = PbUIPageDef.PBPAGE_ID_NEWS_LIST;
        moduleObject = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleInformation", 0, moduleObject);
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, getActivity());
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setHQListener(mHQlistenerH5);

        // A url set through setJumpUrl after this point is not loaded.
        if (jumpUrl != null && !jumpUrl.isEmpty()) {
            String webUrl = mPbEngine.parseUrl(jumpUrl);
            mPbWebView.loadUrl(webUrl);
        } else {
            // The default is a relative path, which parseUrl turns into the address to load.
            String webUrl = mPbEngine.parseUrl("web1/modules/info/index.html");
            mPbWebView.loadUrl(webUrl);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle msgData = msg.getData();
        int reservId = msgData.getInt("reservId");
        int functionNo = msgData.getInt("functionNO");
        JSONObject jObj = (JSONObject) msgData.getSerializable("jData");
        switch (msg.what) {

        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Called when the activity hides or shows this fragment in a transaction, not when it is
        // first added.
        if (hidden) {
            mPbWebView.onPageHide();
        } else {
            //非首次显示时重新加载页面
            if(!isFirstShow){
                mPbWebView.onPageShow();
                mPbWebView.doReload();
            }
            // Cleared on the first show event, so only the second and later shows reload the page.
            isFirstShow = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page is told it is hidden on every pause, even the first.
        mPbWebView.onPageHide();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes before the first show event skip the reload, which keeps the initial load from
        // happening twice.
        if(!isFirstShow){
            mPbWebView.doReload();
            mPbWebView.onPageShow();
        }

    }

    /**
     * 设置跳转链接
     *
     * @param url 跳转链接
     */
    public void setJumpUrl(String url) {
        this.jumpUrl = url;
    }

}
