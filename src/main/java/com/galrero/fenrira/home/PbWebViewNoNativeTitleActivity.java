/*
 * Shows a web page without a native title bar. initViewCtrl inflates the layout, binds the web
 * view and video container, and sets the handler and page ID the base class uses. On back, the
 * visitor registration page triggers visitor login, the activity finishes when the flags allow,
 * and the key always reaches super.
 */
package com.galrero.fenrira.home;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galrero.h5browser.view.PbWebView;
import com.galrero.fenrira.R;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbWebViewNoNativeTitleActivity extends PbWebViewBaseActivity {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void initViewCtrl() {
        setContentView(R.layout.pb_public_webview_activity);

        // Resize mode shrinks the page for the keyboard, and the hidden state keeps it closed on
        // open.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mPbWebView = (PbWebView) findViewById(R.id.pbwv);
        mVedioView = (FrameLayout) findViewById(R.id.video_view);

        mBaseHandler = mHandler;

        mPagerId = PbUIPageDef.PBPAGE_ID_H5;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // The back key pressed on the visitor registration page starts visitor login.
        if (mUrl.contains("web1/modules/reg/index.html") && mUrl.contains("visitor=1") ) {
            //游客登录
            gotoVisitorLogin("1");
        }

        // Finishes only when mbBackInfo is false and PbWebView's static flag is set; super still
        // handles the key afterwards.
        if (!mbBackInfo && PbWebView.mShouldFinish) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
