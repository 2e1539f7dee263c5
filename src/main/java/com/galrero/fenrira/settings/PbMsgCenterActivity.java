/*
 * Hosts a web page for the message-center page id in a PbWebView. onPreCreated sets the layout,
 * initView binds the view, and then initData builds a PbEngine, exposes it to page scripts and
 * loads the URL from the intent. The back key steps through web history first. Every resume after
 * the first reloads the page, and pause hides it.
 */
package com.galrero.fenrira.settings;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.fenrira.PbHybridBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbWebChromeClient;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONObject;

//消息中心
public class PbMsgCenterActivity extends PbHybridBaseActivity {
    /**
     * Raw URL extra, kept before PbEngine rewrites it for loading.
     */
    private String currentUrl;
    /**
     * Lets the first onResume skip the reload, since initData has just loaded the page.
     */
    private boolean firstResume = true;

    private void initData() {
        this.mOwner = PbUIPageDef.PBPAGE_ID_MSG_CENTER;
        this.mReceiver = PbUIPageDef.PBPAGE_ID_MSG_CENTER;
        // Created only after mOwner and mReceiver are set, because it takes both.
        this.mPbEngine = new PbEngine(this.mOwner, this.mReceiver, this.mHandler, this);
        // Page scripts reach the engine under the name pbE.
        this.mPbWebView.addJsBridge(this.mPbEngine, "pbE");
        this.mPbWebView.setHQListener(this.mHQlistenerH5);
        this.mPbWebView.setWebChromeClient(new PbWebChromeClient(this));
        // Must follow engine creation, because loadPageUrl calls the engine's parseUrl.
        this.loadPageUrl();
    }

    private void initView() {
        this.mPbWebView = (PbWebView) this.findViewById(R.id.pbwv);
        this.mPagerId = PbUIPageDef.PBPAGE_ID_MSG_CENTER;
        this.mBaseHandler = this.mHandler;
    }

    private void loadPageUrl() {
        // A missing extra yields null, which is handed to parseUrl as is.
        String url = this.getIntent().getStringExtra("url");
        this.currentUrl = url;
        String url2 = this.mPbEngine.parseUrl(url);
        this.mPbWebView.loadUrl(url2);
    }

    public boolean canGoBack() {
        return this.mPbWebView != null && this.mPbWebView.canGoBack();
    }

    public void goBack() {
        if (this.mPbWebView != null) {
            this.mPbWebView.goBack();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        bundle.getInt("moduleId");
        bundle.getInt("reservId");
        bundle.getInt("functionNO");
        bundle.getInt("size");
        JSONObject jData = (JSONObject) bundle.getSerializable("jData");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mPbWebView != null) {
            this.mPbWebView.removeAllViews();
            this.mPbWebView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Consumes the key while the web view has history; otherwise the base activity handles
            // it.
            if (this.canGoBack()) {
                this.goBack();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPbWebView.onPageHide();
        // Clears the shared data manager's handler while this screen is not in front.
        PbJYDataManager.getInstance().setHandler(null);
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        super.setContentView(R.layout.pb_public_webview_activity);
        this.initView();
        this.initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstResume) {
            mPbWebView.onPageShow();
            mPbWebView.doReload();
        }
        firstResume = false;
    }
}
