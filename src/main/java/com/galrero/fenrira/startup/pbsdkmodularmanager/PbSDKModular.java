/*
 * Process-wide singleton that records whether the SDK runs in modular mode and adjusts the UI to
 * match. saveModularIntent reads the isModular extra, matches it case-insensitively against
 * "true", and stores the result as "true" or "false". Until it is called, the mode is "false".
 * getHint and setupHeader both consult that flag, so the intent should be saved before they are
 * used.
 */
package com.galrero.fenrira.startup.pbsdkmodularmanager;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.galrero.fenrira.R;

/**
 * sdk 模块模式
 * <p>
 * 非模块模式时，标题不显示关闭按钮。
 */
public class PbSDKModular {

    public boolean isStartLoadingFinish = false;
    private String modularValue = "false";

    private PbSDKModular() {
    }

    private static volatile PbSDKModular instance;

    /**
     * Double-checked locking: the volatile field makes the fully constructed instance visible to
     * other threads.
     */
    public static PbSDKModular getInstance() {
        if (instance == null) {
            synchronized (PbSDKModular.class) {
                if (instance == null) {
                    instance = new PbSDKModular();
                }
            }
        }
        return instance;
    }

    public String getHint() {
        String hint = "再按一次退出功能";
        if (isModularBoolean()) {
            return hint;
        }
        return "再按一次退出程序";
    }

    public String isModular() {
        return modularValue;
    }

    public boolean isModularBoolean() {
        return PbSDKConst.VALUE_TRUE.equalsIgnoreCase(modularValue);
    }

    public void saveModularIntent(Intent intent) {
        // A missing extra gives null, which equalsIgnoreCase rejects, so the value becomes
        // "false". For example, "TRUE" is stored as "true".
        String isModular = String.valueOf(PbSDKConst.VALUE_TRUE.equalsIgnoreCase(intent.getStringExtra(PbSDKConst.KEY_MODULAR)));
        this.modularValue = isModular;
    }

    //如果是模块模式，则显示关闭按钮；否则隐藏。
    public void setupHeader(Fragment fragment, View mPbHeaderView) {
        // If the fragment, the header or its close view is missing, the header is left untouched.
        if (fragment == null) {
            return;
        }
        if (mPbHeaderView == null) {
            return;
        }
        View clickView = mPbHeaderView.findViewById(R.id.pb_modular_close);
        if (clickView == null) {
            return;
        }
        if (!isModularBoolean()) {
            clickView.setVisibility(View.GONE);
            return;
        }
        clickView.setVisibility(View.VISIBLE);
        // Closing delegates to the host activity's back handling.
        clickView.setOnClickListener(v -> fragment.getActivity().onBackPressed());
    }
}
