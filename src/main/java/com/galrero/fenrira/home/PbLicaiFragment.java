/*
 * Shows the web page configured for PBPAGE_ID_LICAI in a fragment that reuses the user page layout
 * and hides that layout's header and settings icon. initView inflates the layout and finds the web
 * view, and initData needs it to attach a PbEngine bound to the same page id as both owner and
 * receiver. The page URL comes from global data by page id, and a fixed relative path is used when
 * none is set. Messages from the engine are ignored.
 */
package com.galrero.fenrira.home;

import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.fenrira.PbBaseWebViewFragment;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbLicaiFragment extends PbBaseWebViewFragment {
    private View rootView;
    private TextView titleView;

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_user_fragment, null);
        // The page id is set here in initView, before initData runs.
        mPagerId = PbUIPageDef.PBPAGE_ID_LICAI;
        mBaseHandler = mHandler;
        setupWebView();
        return rootView;
    }

    private void setupWebView() {

        mPbWebView = (PbWebView) rootView.findViewById(R.id.pbwv_setting);

        // 隐藏头部与设置图标
        try {
            rootView.findViewById(R.id.ind_my_fragment_head).setVisibility(View.GONE);
            ImageView im_setting = (ImageView) rootView.findViewById(R.id.im_setting);
            im_setting.setVisibility(View.GONE);
        } catch (Exception e) {
        }


    }

    @Override
    public void initData() {
        // super.initData runs first, then owner, receiver and engine are all fixed to the same
        // page id.
        super.initData();
        mOwner = PbUIPageDef.PBPAGE_ID_LICAI;
        mReceiver = PbUIPageDef.PBPAGE_ID_LICAI;
        mPbEngine = new PbEngine(PbUIPageDef.PBPAGE_ID_LICAI, PbUIPageDef.PBPAGE_ID_LICAI, mHandler, getActivity());
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        String homeUrl = PbGlobalData.getInstance().getUrlByPagerID(PbUIPageDef.PBPAGE_ID_LICAI);
        // An empty or null configured URL falls back to the fixed relative path, which is also
        // resolved through parseUrl.
        if (!TextUtils.isEmpty(homeUrl))
            mPbWebView.loadUrl(mPbEngine.parseUrl(homeUrl));
        else
            mPbWebView.loadUrl(mPbEngine.parseUrl("web1/modules/info/index.html"));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

}
