/*
 * Shows a trading statement as a web page, opened by posting login fields fetched through the
 * trade module. On creation the web view is wired to a PbEngine bridge and a custom JS dialog
 * client, a spinner is shown, a 30-second timer starts and a request with function number 6026 is
 * sent. handleMessage accepts only the reply whose requestNO matches and turns its first data
 * record into a URL-encoded form body. loadPage then posts that body to the configured URL, or to
 * LOGIN_URL when none is set. A finished page enables the close button, while any reply, load or
 * timeout failure shows a dialog whose OK finishes the activity.
 */
package com.galrero.fenrira.trade;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.PbHybridBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.uidefine.PbUIMsgDef;

/**
 * 交易结算单(网页)
 */
public class PbTradeJSDWebActivity extends PbHybridBaseActivity implements View.OnClickListener {

    private static final int TIMEOUT_WHAT = -1;
    /**
     * Target of the form post when the trade config supplies no URL.
     */
    private static final String LOGIN_URL = "https://investorservice.cfmmc.com/loginByKey.do";

    private TextView titleView;
    private Button confirmButton;

    public PbAlertDialog errorDialog;
    private Dialog progressDialog7;

    private int requestNo;
    private Timer timeoutTimer;

    /**
     * Form body built in handleMessage; loadPage sends it, so it must be set before loadPage runs.
     */
    private byte[] postData;

    /**
     * Filled by PbKitMain.queryModule; its mModuleObj is cast and used as the trade request
     * service.
     */
    private PbModuleObject mModuleObject;

    private void initData() {
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_JSDWEB;
        mBaseHandler = mHandler;
        // The cast expects mHandler to be a PbHandler, and mPbWebView must already have been found
        // by initView.
        mPbEngine = new PbEngine(mOwner, mReceiver, (PbHandler) mBaseHandler, this);
        // Exposes the engine to page scripts under the name pbE.
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setHQListener(mHQlistenerH5);
        mPbWebView.setWebChromeClient(new MyWebChromeClient(this));
        //启动超时定时器，超时后提示加载失败
        startTimeout();
        //请求结算单
        requestTradeData();
    }

    /**
     * 初始化页面控件
     */
    private void initView() {
        titleView = findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(getApplicationContext().getString(R.string.IDS_JiaoYiJieSuanDan));
        titleView.setVisibility(View.VISIBLE);

        mPbWebView = findViewById(R.id.pbwv_trade_jsd);

        confirmButton = findViewById(R.id.btn_trade_jyjsd);
        confirmButton.setOnClickListener(this);
        confirmButton.setEnabled(false);
    }

    /**
     * 初始化控件颜色
     */
    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_qa_sys_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_jsdweb, "c_4_1");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.btn_trade_jyjsd, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_trade_jyjsd, "c_6_3");
    }

    /**
     * The spinner is shown again because the reply handler has already closed it; from here only
     * onPageFinished or onReceivedError closes it.
     */
    private void loadPage() {
        showProgress();
        mPbWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                closeProgress();
                // The button only finishes the activity, but it stays disabled until a page has
                // loaded or the reply has arrived.
                confirmButton.setEnabled(true);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                closeProgress();
                // The dialog's OK finishes the activity, so a failed load ends the page.
                showErrorDialog("加载失败，请稍后查询！");
            }
        });
        String url = PbTradeConfigJson.getInstance().getFutureJsdUrl();
        // A null or empty configured URL, such as "", falls back to LOGIN_URL.
        url = null == url || url.isEmpty()?LOGIN_URL:url;
        // postUrl sends postData as the form-encoded body of a POST request.
        mPbWebView.postUrl(url, postData);
        WebSettings s = mPbWebView.getSettings();
        s.setSupportZoom(true);
        s.setBuiltInZoomControls(true);
    }

    private void requestTradeData(){
        // With no current user nothing is sent, so the spinner stays until the 30-second timer
        // reports failure.
        if(null == PbJYDataManager.getInstance().getCurrentUser()){
            return;
        }
        int cid = PbJYDataManager.getInstance().getCurrentUser().getCid();
        mModuleObject = new PbModuleObject();
        // The cast below assumes queryModule has put a PbTradeRequestService into mModuleObj.
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, mModuleObject);
        PbTradeRequestService tradeService = (PbTradeRequestService) (mModuleObject.mModuleObj);
        // The returned number is kept so handleMessage can match the reply to this request.
        requestNo = tradeService.WTRequest(mPagerId, mPagerId, cid, 6026, "");
    }

    //Start Timeout
    private void startTimeout() {
        cancelTimeout();
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                timeoutTimer.cancel();
                Message msg = new Message();
                msg.what = TIMEOUT_WHAT;
                mHandler.sendMessage(msg);
            }
        }, 30000);
    }

    /**
     * Applies form encoding with UTF-8, so for example "a b&c" becomes "a+b%26c". UTF-8 is always
     * supported in Java, so the catch branch is not reached in practice.
     */
    private static String encodeParam(String value) {
        if (null == value) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    //Cancel Timeout
    private void cancelTimeout() {
        // Can be called with no timer pending. The field is set to null so startTimeout creates a
        // fresh Timer, because a cancelled Timer cannot be scheduled again.
        if (null != timeoutTimer) {
            timeoutTimer.cancel();
        }
        timeoutTimer = null;
    }

    //PbHybridBaseActivity方法

    @Override
    public void onPreCreated() {
        super.onPreCreated();

        setContentView(R.layout.pb_trade_jsdweb_activity);
        //软键盘默认隐藏，布局随键盘调整大小
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // initView must come first because initData uses mPbWebView; showProgress comes before
        // initData so the spinner covers the trade request.
        initView();
        showProgress();
        initData();

        initViewColors();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void handleMessage(Message msg) {
        // The timer's message has no data, so getData returns an empty Bundle, the reads below
        // give 0 or null, and only what decides the branch.
        Bundle bundle = msg.getData();

        int subMsg = msg.what;

        int size = bundle.getInt("size");
        long ErrorCode = bundle.getLong("errorCode");
        int isLastPack = bundle.getInt("isLastPack");
        int moduleId = bundle.getInt("moduleId");
        int functionNo = bundle.getInt("functionNO");
        int reservedWords = bundle.getInt("reservId");
        int requestNo = bundle.getInt("requestNO");
        JSONObject jData = (JSONObject) bundle.getSerializable("jData");
        switch (subMsg) {
            case TIMEOUT_WHAT:
                closeProgress();
                showErrorDialog("加载失败，请稍后查询！");
                break;
            case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                switch (functionNo) {
                    case 6026:{
                        // Replies for other request numbers reach the break with no effect.
                        if(PbTradeJSDWebActivity.this.requestNo == requestNo){
                            cancelTimeout();
                            closeProgress();
                            // Any matching reply stops the timer, so the page load that may follow
                            // is covered by the web view callbacks rather than by the timer.
                            confirmButton.setEnabled(true);

                            // Key "1" is a status read through PbSTD.StringToInt; a negative
                            // result, for example for "-1", shows the text from key "2", or the
                            // default message when that is missing or empty.
                            String errId = (String) jData.get("1");
                            if(null != errId && PbSTD.StringToInt(errId) < 0){
                                String error = (String) jData.get("2");
                                error = null != error && !error.isEmpty()?error:"加载失败，请稍后查询！";
                                PbTradeJSDWebActivity.this.showErrorDialog(error);
                            }else {
                                // Only the first record of the "data" array is used; a missing or
                                // empty array, or a null first element, ends in the failure
                                // dialog.
                                JSONArray list = (JSONArray) jData.get("data");
                                if(null == list || list.size() == 0){
                                    closeProgress();
                                    showErrorDialog("加载失败，请稍后查询！");
                                }else{
                                    JSONObject item = (JSONObject) list.get(0);
                                    if(null == item){
                                        closeProgress();
                                        showErrorDialog("加载失败，请稍后查询！");
                                    }else{
                                        // These four fields become companyID, userid, keyid and
                                        // passwd in the form body; the other three parameters are
                                        // fixed.
                                        String pcompanyid = (String) item.get("444");
                                        String userid = (String) item.get("490");
                                        String keyid = (String) item.get("491");
                                        String keypwd = (String) item.get("492");
                                        // The values are URL-encoded into the body, and a
                                        // null field is sent as an empty value.
                                        String params = "companyID=" + encodeParam(pcompanyid) + "&userid=" + encodeParam(userid) + "&keyid=" + encodeParam(keyid)
                                                + "&passwd=" + encodeParam(keypwd) + "&pcompinfo=PB&productinfo=SDS&productversion=V1.1.1";
                                        try{
                                            postData = null;
                                            try {
                                                // After percent-encoding the text is plain ASCII, so
                                                // the default charset used by getBytes does not
                                                // change it.
                                                postData = params.getBytes();
                                                //把参数作为post参数发送请求---------------------------------
                                                loadPage();
                                            } catch (Exception e1) {
                                                // Any exception while building the body or starting
                                                // the load ends in the failure dialog instead of
                                                // leaving the spinner up.
                                                closeProgress();
                                                showErrorDialog("加载失败，请稍后查询！");
                                            }
                                        } catch (Exception e) {
                                            closeProgress();
                                            showErrorDialog("加载失败，请稍后查询！");
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    //点击返回键-----------------------
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back steps through the page's history; on the first page it is consumed, so the user
            // leaves only by the button or an error dialog.
            if (canGoBack()) {
                goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean canGoBack() {
        return mPbWebView != null && mPbWebView.canGoBack();
    }

    public void goBack() {
        if (mPbWebView != null) {
            mPbWebView.goBack();
        }
    }

    //点击事件---------------------

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_trade_jyjsd:
                //返回
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeAllViews is called before destroy, so the WebView releases its children first. The
        // timeout timer is cancelled here.
        cancelTimeout();
        if (null != mPbWebView) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    /**
     * 错误提示
     *
     */
    public void showErrorDialog(String msg) {
        // One dialog instance is reused, dismissed and cleared before it is rebuilt, so a timeout
        // followed by a reply error does not stack two dialogs.
        if (null != errorDialog) {
            errorDialog.dismiss();
        } else {
            errorDialog = new PbAlertDialog(PbTradeJSDWebActivity.this).builder();
        }

        errorDialog.clear();
        // It cannot be cancelled, so OK, which always finishes the activity, is the only way out.
        errorDialog.setTitle("提示").setMsg(msg)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).show();
    }

    /**
     * 关闭加载dialog
     */
    @Override
    public void closeProgress() {
        // Only a showing dialog is released; a hidden one stays and showProgress reuses it.
        if (progressDialog7 != null && progressDialog7.isShowing()) {
            progressDialog7.cancel();
            progressDialog7.dismiss();
            progressDialog7 = null;
        }
    }

    /**
     * 显示加载dialog
     */
    @Override
    public void showProgress() {
        closeProgress();
        if (progressDialog7 == null) {
            progressDialog7 = new Dialog(this, R.style.ProgressDialogStyle);
            progressDialog7.setContentView(R.layout.pb_list_loading);
            // Unlike the error dialog, this spinner can be cancelled with back, which only closes
            // it while the request and timer keep running.
            progressDialog7.setCancelable(true);
        }
        progressDialog7.show();
    }

    /**
     * 自定义JS Alert
     */
    public class MyWebChromeClient extends WebChromeClient {

        /**
         * Used to build the dialogs; initData passes the activity itself.
         */
        private Context context;

        public MyWebChromeClient(Context context){
            this.context = context;
        }
        /**
         * Returning true tells the WebView this dialog replaces its own; the dialog cannot be
         * cancelled, so its single button is what confirms the JsResult and lets the page's script
         * continue.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            new PbAlertDialog(context).builder()
                    .setTitle("提示").setMsg(message)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            result.confirm();
                        }
                    }).show();
            return true;
        }

        /**
         * The two buttons map to result.confirm and result.cancel, so the page's confirm() returns
         * true or false to match.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            new PbAlertDialog(context).builder()
                    .setTitle("提示").setMsg(message)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            result.confirm();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    result.cancel();
                }
            }).show();
            return true;
        }

    }
}
