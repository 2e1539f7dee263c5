/*
 * Shows a privacy-policy page: a web view loads the URL from the launching intent's "url" extra,
 * and three buttons let the user quit, reject or accept. Button captions and the hint text come
 * from privacy fields held by PbGlobalData; when a field is empty, the layout's own text stays.
 * Each choice writes "PrivacyPolicyVersion" in the "MySettingConfig" preferences: the current
 * version on accept, that version prefixed with "-" on reject, and "0" on quit, before the whole
 * activity stack is finished and the process ended. Accept also starts the SDK wrapper with the
 * application instance and empties the stored "nicked" privacy map.
 */
package com.galrero.fenrira.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.FenriRaApplication;
import com.galrero.fenrira.R;
import com.galrero.fenrira.sdk.sdkwrapper.PbPingAnSdkWrapper;
import com.galrero.fenrira.utils.SPUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.HashMap;

/**
 * @Description 隐私政策
 */

public class PbPrivacyPolicyActivity extends PbBaseActivity {

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before setupViews, because every findViewById there looks up
        // views in it.
        setContentView(R.layout.pb_activity_pb_privacy_policy);
        setupViews();
    }

    /**
     * 初始化控件
     */
    private void setupViews() {
        View titleView = findViewById(R.id.title);
        findViewById(R.id.pb_rl_privacy_activity).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        titleView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_2_1"));
        titleView.findViewById(R.id.pb_option_combine_activity_back).setOnClickListener(view -> {
            onBackClicked(view);
        });
        findViewById(R.id.ll).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));

        TextView tvQuit = (TextView) findViewById(R.id.pb_tv_quit);
        // A null or empty field leaves the caption from the layout; the same rule applies to the
        // reject and accept buttons below.
        String quitButtonTitle = PbGlobalData.getInstance().readFieldFromPrivacy("quitButtonTitle");
        if (!TextUtils.isEmpty(quitButtonTitle)) {
            tvQuit.setText(quitButtonTitle);
        }
        tvQuit.setOnClickListener(view -> {
            onQuitClicked(view);
        });
        TextView tvCancel = (TextView) findViewById(R.id.pb_tv_cancel);
        String rejectButtonTitle = PbGlobalData.getInstance().readFieldFromPrivacy("rejectButtonTitle");
        if (!TextUtils.isEmpty(rejectButtonTitle)) {
            tvCancel.setText(rejectButtonTitle);
        }
        tvCancel.setOnClickListener(view -> {
            onRejectClicked(view);
        });
        TextView tvConfirm = (TextView) findViewById(R.id.pb_tv_confirm);
        String acceptButtonTtitle = PbGlobalData.getInstance().readFieldFromPrivacy("acceptButtonTitle");
        if (!TextUtils.isEmpty(acceptButtonTtitle)) {
            tvConfirm.setText(acceptButtonTtitle);
        }
        tvConfirm.setOnClickListener(view -> {
            onAcceptClicked(view);
        });

        PbWebView mWebView = (PbWebView) findViewById(R.id.pb_webview);
        Intent intent = getIntent();
        String mUrl = intent.getStringExtra("url");
        // The URL is passed to the web view as read from the extra, with no check for absence.
        mWebView.loadUrl(mUrl);

        String buttonTips = PbGlobalData.getInstance().readFieldFromPrivacy("buttonTips");
        TextView mTvHint = (TextView) findViewById(R.id.ptv_privacy_hint);
        // Without tips the hint is hidden and the web view gets a 50dp bottom margin; the cast
        // requires the web view's parent to be a RelativeLayout, or a ClassCastException is
        // thrown.
        if (!TextUtils.isEmpty(buttonTips)){
            mTvHint.setVisibility(View.VISIBLE);
            mTvHint.setText(buttonTips);
        }else {
            mTvHint.setVisibility(View.GONE);

            ViewGroup.LayoutParams lp = mWebView.getLayoutParams();
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)lp;
            // dip2px scales by screen density, e.g. 50dp becomes 100px at density 2.0.
            rl.bottomMargin = PbViewTools.dip2px(mWebView.getContext(), 50f);
            mWebView.setLayoutParams(rl);
        }

    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onQuitClicked(View view) {
        // The version is written first, before the activity stack is finished and the process is
        // ended.
        resetPrivacyPolicyVersion();
        PbActivityStack.getInstance().finishAllActivity();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void onRejectClicked(View view) {
        // Rejecting also blanks the SMS-verified phone number kept in the trade login config.
        PbPreferenceEngine.getInstance().saveString("tradeLoginConfig", "SmsVerifyPhoneNum", "");
        String version = PbGlobalData.getInstance().readFieldFromPrivacy("version");
        // A version "3" is stored as "-3", so a rejection of that version is recorded apart from
        // an acceptance of it.
        version = "-".concat(version);
        savePrivacyPolicyVersion(version);
        finish();
    }

    private void onAcceptClicked(View view) {
        // The SDK wrapper is initialised only on acceptance, not on reject or quit.
        PbPingAnSdkWrapper.onApplicationCreate(FenriRaApplication.getInstance());
        String version = PbGlobalData.getInstance().readFieldFromPrivacy("version");
        savePrivacyPolicyVersion(version);
        clearNickedPrivacyMap();
        finish();
    }

    /**
     * 保存隐私政策版本
     *
     */
    private void savePrivacyPolicyVersion(String version) {
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PrivacyPolicyVersion", version);
    }

    private void resetPrivacyPolicyVersion() {
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PrivacyPolicyVersion", "0");
    }

    private void clearNickedPrivacyMap() {
        HashMap<String, String> map = SPUtils.getMap("pref_key_app_local_privacy_nicked");
        // A missing or empty map leads to no write; otherwise the map is cleared and saved back
        // under the same key.
        if (null != map && map.size() > 0) {
            map.clear();

            SPUtils.saveMap("pref_key_app_local_privacy_nicked", map);
        }
    }
}
