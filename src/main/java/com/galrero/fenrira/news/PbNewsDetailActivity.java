/*
 * Shows a single news item in a full-screen PbWebView, taking its address from the "url" intent
 * extra. onPreCreated calls initView first so that mPbWebView exists before initData creates the
 * PbEngine. initData then registers the engine with the page as the "pbE" JavaScript bridge and
 * loads the address. The url goes through mPbEngine.parseUrl before loading, and currentUrl keeps
 * that parsed form. The back key steps back through the page history before it falls through to
 * the default back behaviour.
 */
package com.galrero.fenrira.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbkit.PbKitMain;
import com.galrero.fenrira.PbHybridBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONObject;

public class PbNewsDetailActivity extends PbHybridBaseActivity {
    private PbModuleObject moduleObject;

    private int owner;
    private int receiver;
    private String currentUrl;

    @Override
    public void onPreCreated() {
        setContentView(R.layout.pb_public_webview_activity);
        initView();
        initData();
    }

    private void initData() {
        owner = PbUIPageDef.PBPAGE_ID_NEWS_DETAIL;
        receiver = PbUIPageDef.PBPAGE_ID_NEWS_DETAIL;
        moduleObject = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleInformation", 0, moduleObject);

        // The engine must exist before addJsBridge and before loadInitialUrl calls parseUrl, which
        // is why initData keeps this order.
        mPbEngine = new PbEngine(owner, receiver, mHandler, this);
        mPbWebView.setHQListener(mHQlistenerH5);
        mPbEngine.setOwnerAndReceiver(owner, receiver);
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        loadInitialUrl();
    }

    private void initView() {
        mPbWebView = (PbWebView) findViewById(R.id.pbwv);
        mPagerId = PbUIPageDef.PBPAGE_ID_NEWS_DETAIL;
        // The base class gets this activity's handler as mBaseHandler.
        mBaseHandler = mHandler;
    }

    private void loadInitialUrl() {
        Intent intent = getIntent();
        String webUrl = intent.getStringExtra("url");
        webUrl = mPbEngine.parseUrl(webUrl);
        currentUrl = webUrl;
        mPbWebView.loadUrl(webUrl);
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while the page has history; once the history is exhausted, the key goes
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean canGoBack() {
        return mPbWebView != null && mPbWebView.canGoBack();
    }

    public void goBack() {
        if (mPbWebView != null)
            mPbWebView.goBack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Child views are removed before the web view is destroyed with the activity.
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }
}
