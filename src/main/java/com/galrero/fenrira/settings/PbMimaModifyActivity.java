/*
 * Hosts a password-change web page inside a PbWebView, loading the URL from the intent's "url"
 * extra after PbEngine rewrites it. onPreCreated inflates the layout, finds the web view, then
 * builds the PbEngine with this page's id and handler, injects its JavaScript interface and loads
 * the page, in that order. JavaScript alert and confirm calls are shown as native dialogs. When
 * the page sends back auth data through the handler, it is stored as the cloud token and a success
 * dialog closes the screen.
 */
package com.galrero.fenrira.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.fenrira.PbHybridBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbH5Define;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 手机端修改密码功能
 */
public class PbMimaModifyActivity extends PbHybridBaseActivity {

    private String pageUrl;

    /**
     * Every dialog here ends by calling confirm or cancel on the JsResult, because returning true
     * tells WebView this client will answer and the page's script waits until then.
     */
    public class MyWebChromeClient extends WebChromeClient {

        private Context alertContext;

        public MyWebChromeClient(Context alertContext){
            this.alertContext = alertContext;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

            // Non-cancelable, so the button that confirms the result is the only way out.
            new PbAlertDialog(alertContext).builder().setTitle("提示").setMsg(message)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    result.confirm();
                }
            }).show();

            return true;
        }



        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

            // Confirm makes the page's confirm() call return true and cancel makes it return
            // false.
            new PbAlertDialog(alertContext).builder().setTitle("提示").setMsg(message)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            result.confirm();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            result.cancel();
                        }
                    }).show();

            return true;
        }
    }

    @Override
    public void onPreCreated() {

        super.onPreCreated();
        setContentView(R.layout.pb_public_webview_activity);
        getWindow().setSoftInputMode(18);
        mPagerId = PbUIPageDef.PBPAGE_ID_CHANGE_PWD;
        // The base class's handler is set to this page's mHandler, which initData also passes to
        // PbEngine.
        mBaseHandler = mHandler;

        // initView must come first because initData uses mPbWebView.
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared and destroyed only if initView found the view.
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    public void handleMessage(Message msg) {

        Bundle bundle = msg.getData();
        int rID = bundle.getInt("reservId");
        int nFuncID = bundle.getInt("functionNO");
        JSONObject jo = (JSONObject) bundle.getSerializable("jData");

        switch (msg.what) {
            case PbH5Define.MSG_DATA_FROM_H5: {

                // Only a non-empty string that parses to a non-null value is stored and followed
                // by the success dialog; otherwise this message does nothing.
                String userDataStr = bundle.getString("PbKey_H5_Home_Auth_Data");
                if (userDataStr != null && !userDataStr.isEmpty()) {
                    JSONObject infoObj = (JSONObject) JSONValue.parse(userDataStr);
                    if (infoObj != null) {
                        PbGlobalData.getInstance().setCloudCertifyTokenInfo(infoObj, true);
                        new PbAlertDialog(this).builder().setMsg("修改密码成功")
                                .setCancelable(false).setCanceledOnTouchOutside(false)
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The page closes only when the button is tapped, after
                                        // the token has been saved.
                                        finish();
                                    }
                                }).show();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    private void initView() {
        mPbWebView = (PbWebView) findViewById(R.id.pbwv);
    }

    private void initData() {

        // Owner and receiver are both this page's id, which onPreCreated sets before this runs.
        mOwner = mPagerId;
        mReceiver = mPagerId;

        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, this);

        mPbWebView.setWebChromeClient(new MyWebChromeClient(this));

        mPbWebView.setHQListener(mHQlistenerH5);

        // The interface is injected before the URL loads, so the page's scripts can reach it while
        // loading.
        mPbEngine.injectJsInterface(mPbWebView);

        loadPageUrl();
    }

    private void loadPageUrl() {

        pageUrl = getIntent().getStringExtra("url");
        mPbWebView.loadUrl(mPbEngine.parseUrl(pageUrl));
    }

}
