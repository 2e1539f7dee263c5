/*
 * Shows a web page in a PbWebView beneath a native title bar, with back, close, home and
 * privacy-revoke controls. Setup starts in initViewCtrl, which sets the layout and keyboard mode,
 * binds the views and their click handlers, applies theme colours, and finally sets the page id
 * and handler. Back steps through web history before leaving. Close may ask for confirmation
 * first. Revoking privacy clears the stored policy version, logs out and exits the app.
 */
package com.galrero.fenrira.home;

import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbRelativeLayout;
import com.galrero.fenrira.customui.PbRoundTextView;
import com.galrero.fenrira.customui.PbThemeView;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * @Desc: 网页Activity，带自定义Title
 */
public class PbWebViewWithNativeTitleActivity extends PbWebViewBaseActivity implements View.OnClickListener {

    /**
     * Runs last in initViewCtrl, after every view is bound, and points mBaseHandler at this
     * activity's mHandler.
     */
    private void initData() {
        mPagerId = PbUIPageDef.PBPAGE_ID_H5_NATIVE;
        mBaseHandler = mHandler;
    }

    /**
     * The order matters: setContentView must come first, because initView and initViewColors both
     * look views up by id in this layout and would get null without it.
     */
    @Override
    public void initViewCtrl() {
        setContentView(R.layout.pb_qa_system_webview_activity);
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so web inputs stay visible.
        // STATE_HIDDEN keeps the keyboard closed on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();
        initViewColors();
        initData();
    }

    private void initView() {
        mInd_qa_sys_title = findViewById(R.id.ind_qa_sys_title);

        mIvBack = (ImageView) findViewById(R.id.img_public_head_left_back);
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks back through the web view's history first, and finishes only when there is
                // no earlier page.
                if (canGoBack()) {
                    goBack();
                } else {
                    finish();
                }
            }
        });
        mIvClose = (ImageView) findViewById(R.id.img_public_right_close);
        mIvClose.setVisibility(View.VISIBLE);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirmation is asked only when mCloseAlertMsgStr has text; a null or empty
                // message finishes at once.
                if (!TextUtils.isEmpty(mCloseAlertMsgStr)) {
                    new PbAlertDialog(PbWebViewWithNativeTitleActivity.this)
                            .builder()
                            .setTitle("\u63d0\u793a")
                            .setMsg(mCloseAlertMsgStr)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setNegativeButton("\u786e\u8ba4", view1 -> {
                                // Only the negative button finishes the activity; the positive
                                // button's handler is empty, so it just dismisses the dialog.
                                finish();
                            })
                            .setPositiveButton("\u53d6\u6d88", view2 -> {
                            }).show();
                } else {
                    finish();
                }
            }
        });
        mTvTitle = (TextView) findViewById(R.id.tv_public_head_middle_name);
        mTvTitle.setVisibility(View.VISIBLE);

        mTvBackToHome = (TextView) findViewById(R.id.tv_public_head_right);
        // Hidden at start, but its text and click handler are still set here.
        mTvBackToHome.setVisibility(View.GONE);
        mTvBackToHome.setText(getResources().getString(R.string.IDS_shouye));
        mTvBackToHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // closeH5Page runs before finish, while the activity is still alive.
                closeH5Page();
                finish();
            }
        });

        ll_confirmPrivacy_bar = (PbRelativeLayout) findViewById(R.id.ll_confirmPrivacy_bar);
        refuse_tv = (PbRoundTextView) findViewById(R.id.refuse_tv);
        line_view = (PbThemeView) findViewById(R.id.line_view);
        // Uses the revokePrivacyTitle field from the privacy data, and falls back to the built-in
        // message below when that field is null or empty.
        revokePrivacyMsg = PbGlobalData.getInstance().readFieldFromPrivacy("revokePrivacyTitle");
        if (revokePrivacyMsg == null || TextUtils.isEmpty(revokePrivacyMsg)) {
            revokePrivacyMsg = "\u5c0a\u656c\u7684\u7528\u6237\uff0c\u64a4\u56de\u9690\u79c1\u534f\u8bae\u7684\u6388\u6743\uff0c\u5c06\u5bfc\u81f4APP\u88ab\u5173\u95ed\u5e76\u4e14\u65e0\u6cd5\u67e5\u770b\u884c\u60c5\u4fe1\u606f\uff0c\u8bf7\u60a8\u77e5\u6653\u3002";
        }

        refuse_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The dialog cannot be cancelled by back or by an outside touch, so the user must
                // pick a button. The negative action writes "0" as PrivacyPolicyVersion under
                // MySettingConfig, then logs out, then exits the app. The flag is saved before
                // exit, and the positive action does nothing.
                new PbAlertDialog(PbWebViewWithNativeTitleActivity.this)
                        .builder()
                        .setTitle("\u6e29\u99a8\u63d0\u793a")
                        .setMsg(revokePrivacyMsg)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setNegativeButton("\u64a4\u56de\u5e76\u9000\u51faApp", "c_1_6", dialogView -> {
                            //删除本地隐私协议标记
                            PbPreferenceEngine.getInstance().saveString("MySettingConfig",
                                    "PrivacyPolicyVersion", "0");
                            //退出登录
                            PbRegisterManager.getInstance().logoutRegister(false);
                            //退出App
                            PbActivityStack.getInstance().AppExit(false);
                        })
                        .setPositiveButton("\u4e0b\u6b21\u518d\u8bf4", dialogView -> {
                        }).show();
            }
        });

        mPbWebView = (PbWebView) findViewById(R.id.pbwv_qasys);
        mVedioView = (FrameLayout) findViewById(R.id.video_view);

        btn_jyjsd = (Button) findViewById(R.id.btn_jyjsd);
        btn_jyjsd.setOnClickListener(this);
        // Starts disabled, and no code in this class enables it.
        btn_jyjsd.setEnabled(false);
    }



    private void initViewColors() {
        // Theme colours are given as string colour ids and applied to views found by resource id.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_background, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_qa_sys_title, "c_2_1");
    }

    @Override
    public void onClick(View v) {
        // btn_jyjsd is the only view that uses the activity itself as its listener, so only its
        // clicks reach this branch.
        if (v.getId() == R.id.btn_jyjsd) {
            finish();
        }
    }


}
