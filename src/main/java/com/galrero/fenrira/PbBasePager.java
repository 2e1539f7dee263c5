/*
 * Base for pages that inflate a shared frame layout and expose its content container to
 * subclasses, which supply data loading, theme handling and updates from a list of codes.
 */
package com.galrero.fenrira;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.galrero.hqunit.data.PbCodeInfo;

import java.util.ArrayList;

/**
 * page 基类
 */
public abstract class PbBasePager {

    public FrameLayout mflContent;
    public Activity mActivity; // 上下文
    public View mRootView; // Pager布局对象

    public PbBasePager(Activity activity) {
        mActivity = activity;
        // initView runs inside the constructor, so a subclass override executes before the
        // subclass's own field initializers and constructor body.
        initView();
    }

    public View getView() {
        return mRootView;
    }

    // 初始化布局
    public void initView() {
        mRootView = View.inflate(mActivity, R.layout.pb_hq_base_pager, null);
        mflContent = (FrameLayout) mRootView.findViewById(R.id.fl_content);
    }

    public abstract void initData();

    public abstract void onThemeChanged();

    public abstract void updateView(ArrayList<PbCodeInfo> codes, boolean isSuccess);
}
