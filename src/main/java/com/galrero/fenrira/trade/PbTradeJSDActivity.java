/*
 * Shows a trading statement as plain text and lets the user confirm it. On creation the layout is
 * built and themed. initData then either shows content already held by PbTradeJSDManager, when the
 * intent flags a new statement, or shows a spinner, starts a 10-second timer and requests the
 * statement through the manager. Replies arrive on messageHandler, which keeps only the reply
 * matching the stored requestNo, stops the timer and shows either the text or an error dialog. The
 * back key is swallowed, so the user leaves only by confirming or through an error dialog.
 */
package com.galrero.fenrira.trade;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.uimanager.data.PbTradeJSDManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.uidefine.PbUIMsgDef;

/**
 * 交易结算单
 */
public class PbTradeJSDActivity extends PbBaseActivity implements View.OnClickListener {

    /**
     * Message code the timeout task posts to messageHandler, where it leads to the load-failure
     * dialog.
     */
    private static final int TIMEOUT_WHAT = -1;
    private TextView titleView;
    private Button confirmButton;
    public TextView contentView;

    public PbAlertDialog errorDialog;
    private Dialog progressDialog6;

    /**
     * Number returned by requestTradeStatements; replies carrying any other requestNO are dropped,
     * so a stale reply cannot fill the page.
     */
    private int requestNo;
    private Timer timeoutTimer;
    private boolean loaded;

    private void initData() {
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_JSDTXT;
        mBaseHandler = messageHandler;
        loaded = false;

        boolean fromAlert = false;
        String content = "";
        // The fast path needs both the have_new_jsd extra and non-empty stored content; for
        // example, the extra set to true with content "" still falls through to a network request.
        if (null != getIntent()) {
            fromAlert = getIntent().getBooleanExtra("have_new_jsd", false);
            content = PbTradeJSDManager.getInstance().getCurrentUserJSDContent();
            if (fromAlert && !TextUtils.isEmpty(content)) {
                showContent(content);
                return;
            }
        }
        //查询结算单内容
        showProgress();
        requestData();
    }

    /**
     * 初始化页面控件
     */
    private void initView() {
        titleView = findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("交易结算单");

        confirmButton = findViewById(R.id.btn_jyjsd);
        confirmButton.setOnClickListener(this);
        // Disabled until showContent runs, so the statement cannot be confirmed before some text,
        // or an empty reply, has arrived.
        confirmButton.setEnabled(false);
        contentView = findViewById(R.id.tv_txt);
    }

    /**
     * 初始化控件颜色
     */
    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_qa_sys_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_jsd, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_txt, "c_1_15");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.btn_jyjsd, "c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_jyjsd, "c_28_1");
    }

    /**
     * The timer starts before the request, so even a request that never gets a reply ends in the
     * failure dialog after 10 seconds.
     */
    private void requestData() {
        //启动超时定时器，超时后提示加载失败
        startTimeout();
        //请求结算单
        requestNo = PbTradeJSDManager.getInstance().requestTradeStatements(mPagerId);
    }

    /**
     * The null checks let this run even when a view was not found. Besides filling the text, it
     * enables confirmation and then calls setJSDShowFlag(true) and clearCurrentJSDContent on the
     * manager.
     */
    private void showContent(String content) {
        if (null != contentView) {
            contentView.setText(content);
        }
        if (null != confirmButton) {
            confirmButton.setEnabled(true);
        }
        PbTradeJSDManager.getInstance().setJSDShowFlag(true);
        PbTradeJSDManager.getInstance().clearCurrentJSDContent();
    }

    //PbBaseActivity方法

    @Override
    public void onPreCreated() {
        super.onPreCreated();

        setContentView(R.layout.pb_jyjsd_activity);
        //软键盘默认隐藏，布局随键盘调整大小
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // initView must run before initData, because the fast path in initData calls showContent,
        // which would otherwise find null views and silently skip them.
        initView();
        initViewColors();

        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Both the timer's message and trade replies pass through here, and they go on only when the
     * base class's preHandleMessage returns true.
     */
    public PbHandler messageHandler = new PbHandler(){
        @Override
        public void handleMessage(Message msg) {
            // Message.getData creates an empty Bundle when none was set, so the timer's bare
            // message passes this check and its missing keys read as 0 or null.
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }

            int subMsg = msg.what;
            if(!preHandleMessage(msg)) {
                return;
            }

            int functionNo = bundle.getInt("functionNO");
            int requestNo = bundle.getInt("requestNO");
            JSONObject jData = (JSONObject) bundle.getSerializable("jData");
            switch (subMsg) {
                case TIMEOUT_WHAT:
                    closeProgress();
                    // needConfirm is true here, so tapping OK after a timeout still calls
                    // confirmTradeStatements before closing.
                    showErrorDialog("加载失败，请稍后查询！", true);
                    break;
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                    //交易结算单
                    if (PbTradeJSDActivity.this.requestNo != requestNo) {
                        return;
                    }

                    switch (functionNo) {
                        case 6072:{
                            cancelTimeout();
                            closeProgress();
                            // A reply with no payload still counts as loaded: empty text is shown
                            // and the confirm button is enabled.
                            if(null == jData){
                                showContent("");
                                return;
                            }

                            String errId = (String) jData.get("1");
                            // Key "1" holds a status; when PbSTD.StringToInt gives a negative
                            // number, for example for "-3", the error text comes from key "2", or
                            // the default message when that is missing or empty.
                            if(null != errId && PbSTD.StringToInt(errId) < 0){
                                String error = (String) jData.get("2");
                                error = null != error && !error.isEmpty()?error:"加载失败，请稍后查询！";
                                // needConfirm is false, so OK closes the page without confirming.
                                PbTradeJSDActivity.this.showErrorDialog(error, false);
                            }else {
                                String content = PbTradeJSDManager.getInstance().parseJSDContent(jData);
                                showContent(content);
                            }
                            break;
                        }
                    }
                }
            }
        }
    };

    //点击返回键-----------------------
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //Tool Fun-----------------------

    //Start Timeout
    private void startTimeout() {
        // Cancelling first keeps at most one timer pending even if requestData runs again.
        cancelTimeout();
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task cancels its own Timer so that timer's thread ends after this single
                // run; the message is then handed to messageHandler from that background thread.
                timeoutTimer.cancel();
                Message msg = new Message();
                msg.what = TIMEOUT_WHAT;
                messageHandler.sendMessage(msg);
            }
        }, 10000);
    }

    //Cancel Timeout
    private void cancelTimeout() {
        if (null != timeoutTimer) {
            timeoutTimer.cancel();
        }
        timeoutTimer = null;
    }

    /**
     * 关闭加载dialog
     */
    public void closeProgress() {
        // Only a showing dialog is closed and released; one that exists but is hidden stays
        // referenced and showProgress reuses it.
        if (progressDialog6 != null && progressDialog6.isShowing()) {
            progressDialog6.cancel();
            progressDialog6.dismiss();
            progressDialog6 = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_jyjsd:
                //确认交易结算单
                PbTradeJSDManager.getInstance().confirmTradeStatements(mPagerId);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing all queued messages stops a timeout or late reply that was already posted from
        // opening dialogs on a finished activity.
        cancelTimeout();
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 错误提示
     *
     */
    public void showErrorDialog(String msg, final boolean needConfirm) {
        // One dialog instance is kept: an existing one is dismissed and cleared, then rebuilt with
        // the new text, so repeated errors replace each other rather than stack.
        if (null != errorDialog) {
            errorDialog.dismiss();
        } else {
            errorDialog = new PbAlertDialog(PbTradeJSDActivity.this).builder();
        }

        errorDialog.clear();
        // It cannot be cancelled or closed by an outside touch, so OK is the only way out, and OK
        // always finishes the activity.
        errorDialog.setTitle("提示").setMsg(msg)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(needConfirm){
                            PbTradeJSDManager.getInstance().confirmTradeStatements(mPagerId);
                        }
                        finish();
                    }
                }).show();
    }

    /**
     * 显示加载dialog
     */
    public void showProgress() {
        // Closing first avoids two spinners; this spinner cannot be cancelled by back or by touch,
        // so only closeProgress removes it.
        closeProgress();
        if (progressDialog6 == null) {
            progressDialog6 = new Dialog(this, R.style.ProgressDialogStyle);
            progressDialog6.setContentView(R.layout.pb_list_loading);
            progressDialog6.setCanceledOnTouchOutside(false);
            progressDialog6.setCancelable(false);
        }
        progressDialog6.show();
    }
}
