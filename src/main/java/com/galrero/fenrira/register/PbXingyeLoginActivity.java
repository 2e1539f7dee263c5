/*
 * Shows a hybrid web page whose PbEngine is attached as the "pbE" JavaScript bridge before any
 * address loads. The engine, the base class and this page all share one handler. The back key
 * walks the web history before it reaches the activity. The web view is torn down when the
 * activity is destroyed.
 */
package com.galrero.fenrira.register;

import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;

import com.galrero.fenrira.PbHybridBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 授权登录页 (page 800020): loads the login address that PbRegisterManager got from the
 * certification server ("url"). The page hands the authorisation back through the JS bridge, and
 * PbHybridBaseActivity's handler logs in with it (or reopens registration on failure). With
 * "bHaveVistorBtn" a 游客 button logs in as a visitor instead and closes the page.
 */
public class PbXingyeLoginActivity extends PbHybridBaseActivity {

    public static final int PAGE_ID = PbUIPageDef.PBPAGE_ID_HOME_AUTH__XINGYE;

    @Override
    public void onPreCreated() {
        setContentView(R.layout.pb_public_webview_activity);
        mPbWebView = (PbWebView) findViewById(R.id.pbwv);
        mPagerId = PAGE_ID;
        // The base class and the engine below are given the same mHandler, so messages raised by
        // the page reach one handler.
        mBaseHandler = mHandler;

        mPbEngine = new PbEngine(PAGE_ID, PAGE_ID, mHandler, this);
        mPbEngine.setOwnerAndReceiver(PAGE_ID, PAGE_ID);
        // The bridge is attached before the load below, so the page can use pbE from its first
        // script.
        mPbWebView.addJsBridge(mPbEngine, "pbE");

        Intent intent = getIntent();
        if (intent.getBooleanExtra("bHaveVistorBtn", false)) {
            // The 游客 button appears only when the starting intent sets the flag; it is off by
            // default.
            processRightText(v -> onVisitorClick(), "游客");
        }
        String url = intent.getStringExtra("url");
        // Without a url extra nothing is loaded and the page stays empty.
        if (url != null) {
            mPbWebView.loadUrl(mPbEngine.parseUrl(url));
        }
    }

    private void onVisitorClick() {
        PbRegisterManager.getInstance().doVisitorHQLogin();
        finish();
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the web view has history, back steps through it. Only at the start of the history
        // does the base class get the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && mPbWebView != null && mPbWebView.canGoBack()) {
            mPbWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Children are removed before destroy, so the destroyed web view is left holding none.
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }
}
