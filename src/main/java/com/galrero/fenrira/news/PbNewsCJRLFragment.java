/*
 * Shows the financial calendar in a PbWebView. initView inflates the shared web view layout and
 * sets the page id, and initData loads the url given through setJumpUrl or else a fixed calendar
 * address. Because initData reads jumpUrl, setJumpUrl only takes effect when it is called before
 * initData runs.
 */
package com.galrero.fenrira.news;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.galrero.h5browser.view.PbWebView;
import com.galrero.fenrira.PbBaseWebViewFragment;
import com.galrero.fenrira.R;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbNewsCJRLFragment extends PbBaseWebViewFragment {
    private View rootView;
    private String jumpUrl;

    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_public_webview_activity, null);
        mPbWebView = (PbWebView) rootView.findViewById(R.id.pbwv);
        mPagerId = PbUIPageDef.PBPAGE_ID_NEWS_CJRL;
        return rootView;
    }

    @Override
    public void initData() {
        if (jumpUrl != null && !jumpUrl.isEmpty()) {
            // If loading the given url throws, the fixed calendar page is loaded instead.
            try {
                mPbWebView.loadUrl(jumpUrl);
            } catch (Exception e) {
                mPbWebView.loadUrl("https://calendar.example/Data/CAIJING/FinancialCalendarNosge.html");
            }
        } else {
            mPbWebView.loadUrl("https://calendar.example/Data/CAIJING/FinancialCalendarNosge.html");
        }

    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy so the web view holds nothing once the fragment
        // is gone.
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            default:
                break;
        }
    }

}
