/*
 * Same setup as the no-title web activity, but with the status-bar layout, no video container and
 * the state-H5 page ID, and it makes the status bar translucent through mSystemBarEngine after the
 * views are bound.
 */
package com.galrero.fenrira.home;

import android.view.WindowManager;

import com.galrero.h5browser.view.PbWebView;
import com.galrero.fenrira.R;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbWebViewNoNativeTitleStatusBarActivity extends PbWebViewBaseActivity {

    @Override
    public void initViewCtrl() {
        setContentView(R.layout.pb_public_webview_statusbar_activity);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mPbWebView = (PbWebView) findViewById(R.id.pbwv);

        mBaseHandler = mHandler;

        mPagerId = PbUIPageDef.PBPAGE_ID_STATE_H5;

        mSystemBarEngine.setStatusBarTranslucentOrNot(true, null, false);
    }
}
