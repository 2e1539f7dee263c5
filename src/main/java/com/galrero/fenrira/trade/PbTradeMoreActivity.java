/*
 * Hosts a trading web page in a PbWebView: onPreCreated sets the layout, then initView and
 * initData wire a PbEngine as the "pbE" JavaScript bridge and load the intent's "url" extra. While
 * the activity is resumed, its handler is registered with PbJYDataManager. Trade pushes for four
 * function numbers go to the page's JavaScript "callback", and message 504 shows a timeout dialog
 * that logs out. The back key steps back through web history first.
 */
package com.galrero.fenrira.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.fenrira.PbHybridBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbWebChromeClient;
import com.galrero.fenrira.utils.PbJSUtils;
import com.galrero.fenrira.utils.PbTradeLogoutUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.pbkit.PbKitDefine;

public class PbTradeMoreActivity extends PbHybridBaseActivity {
    /**
     * True until the first onResume finishes, so that resume skips the reload.
     */
    private boolean firstResume = true;
    private String url;

    /**
     * Needs mPbWebView from initView; the same page id is both owner and receiver for the engine.
     */
    private void initData() {
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_MORE;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_MORE;
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, this);
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setHQListener(mHQlistenerH5);
        mPbWebView.setWebChromeClient(new PbWebChromeClient(this));

        loadInitialUrl();
    }

    private void initView() {
        mPbWebView = findViewById(R.id.pbwv);
        mPbWebView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_MORE;
        mBaseHandler = mHandler;
    }

    private void loadInitialUrl() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        // The extra goes through mPbEngine.parseUrl, so the engine must exist first; the load is
        // posted 50 ms later on the view's queue rather than run inside onPreCreated.
        final String finalUrl = mPbEngine.parseUrl(url);

        mPbWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPbWebView.loadUrl(finalUrl);
            }
        }, 50);
    }

    @Override
    public void handleMessage(Message message) {
        // Bundle fields are read before the message type is checked; messages without them give
        // zeros and a null jData.
        Bundle b = message.getData();
        int moduleID = b.getInt("moduleId");
        int reservid = b.getInt("reservId");
        int functionNo = b.getInt("functionNO");
        int size = b.getInt("size");
        JSONObject jData = (JSONObject) b.getSerializable("jData");
        switch (message.what) {
            case PbUIMsgDef.MSG_UI_DATA_PUSH: {
                if (moduleID == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
                    switch (functionNo) {
                        // These trade push functions are rewrapped with the bundle's own keys and
                        // sent to the page as a JSON string; other push function numbers are
                        // dropped.
                        case 56004:
                        case 56005:
                        case 56006:
                        case 56014:
                            //调用JS方法传递数据
                            JSONObject object = new JSONObject();
                            object.put("moduleId", moduleID);
                            object.put("reservId", reservid);
                            object.put("functionNO", functionNo);
                            object.put("size", size);
                            object.put("jData", jData);
                            String jsonStr = object.toJSONString();
                            PbJSUtils.callJsOnUiThread(mPbWebView, "callback", jsonStr);
                            break;

                    }
                }
            }
            break;
            // The dialog cannot be dismissed without confirming, and confirming runs the trade
            // logout.
            case 504: {
                new PbAlertDialog(this).builder().setTitle("提示")
                        .setMsg("在线时间超时，请重新登录")
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PbTradeLogoutUtils.procLogout(false, true);
                    }
                }).show();
                break;
            }
        }
    }

    /**
     * Recolours the status bar only for a logged-in user whose node asks for it.
     */
    private void applyStatusBarColor() {
        PbUser pbUser = PbJYDataManager.getInstance().getCurrentUser();
        if (pbUser == null) {
            return;
        }
        if (pbUser.needChangeNavColor()) {
            setStatusBarColor(pbUser.getNodeNavColor());
        }
    }

    public boolean canGoBack() {
        if (mPbWebView != null) {
            return mPbWebView.canGoBack();
        } else {
            return false;
        }
    }

    public void goBack() {
        if (mPbWebView != null) {
            mPbWebView.goBack();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Child views are removed before the web view is destroyed.
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous web page while there is one; only at the start of the history
        // does the activity handle it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && canGoBack()) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPbWebView.onPageHide();
        // Clears the handler so trade data stops reaching this page while it is paused; onResume
        // sets it again.
        PbJYDataManager.getInstance().setHandler(null);
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_public_webview_activity);
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Owner and receiver are reapplied to the engine on every resume. Later resumes reload the
        // page, but the first does not, since loadInitialUrl already scheduled a load.
        mPbEngine.setOwnerAndReceiver(mOwner, mReceiver);
        mPbWebView.onPageShow();
        if (!firstResume) {
            mPbWebView.doReload();
        }
        firstResume = false;
        PbJYDataManager.getInstance().setHandler(mHandler);
        applyStatusBarColor();
    }

    public static PbWebView getWebView(final PbTradeMoreActivity pbWeb) {
        return pbWeb.mPbWebView;
    }
}
