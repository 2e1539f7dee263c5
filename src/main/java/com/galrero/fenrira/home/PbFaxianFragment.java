/*
 * Hosts the PBPAGE_ID_FAXIAN web page in a PbWebView inside a user-page layout whose header and
 * settings icon are hidden. initView inflates the layout and finds the web view, which initData
 * needs when it adds a PbEngine bridge named pbE. initData then loads the configured URL, or a
 * fallback path when none is configured. The firstResume flag stops the first unhide from
 * reloading; later unhides and resumes reload the page, and each resume sets the engine's owner
 * and receiver back to this page.
 */
package com.galrero.fenrira.home;

import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.fenrira.PbBaseWebViewFragment;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbFaxianFragment extends PbBaseWebViewFragment {

    private View rootView;
    private PbModuleObject moduleObject;
    private TextView titleView;

    private String pageUrl;

    private boolean firstResume=true;


    private void initWebView() {
        mPbWebView = (PbWebView) rootView.findViewById(R.id.pbwv_setting);
        // Hiding is wrapped so that a layout lacking these views still loads the page.
        try {
            rootView.findViewById(R.id.ind_my_fragment_head).setVisibility(View.GONE);
            ImageView imageView = (ImageView) rootView.findViewById(R.id.im_setting);
            imageView.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }


    @Override
    public void initData() {

        mOwner = PbUIPageDef.PBPAGE_ID_FAXIAN;
        mReceiver = PbUIPageDef.PBPAGE_ID_FAXIAN;

        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, getActivity());
        mPbWebView.addJsBridge(mPbEngine, "pbE");

        pageUrl = PbGlobalData.getInstance().getUrlByPagerID(PbUIPageDef.PBPAGE_ID_FAXIAN);
        // Both URLs go through parseUrl; an empty configured URL falls back to the info index
        // path.
        if (!TextUtils.isEmpty(pageUrl)) {
            mPbWebView.loadUrl(mPbEngine.parseUrl(pageUrl));
        } else {
            mPbWebView.loadUrl(mPbEngine.parseUrl("web1/modules/info/index.html"));
        }

    }
    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_user_fragment, null);

        mPagerId = PbUIPageDef.PBPAGE_ID_FAXIAN;
        // mBaseHandler shares mHandler, the same handler handed to the engine in initData.
        mBaseHandler = mHandler;
        initWebView();
        return rootView;
    }
    @Override
    public void handleMessage(Message msg) {

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy; the null check covers a fragment destroyed
        // before initView ran.
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            mPbWebView.onPageHide();
        } else {
            // The first unhide only clears firstResume; later ones resume the page and reload it.
            if(!firstResume){
                mPbWebView.onPageShow();
                mPbWebView.doReload();
            }
            firstResume=false;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if(!firstResume) {
            mPbWebView.doReload();
            mPbWebView.onPageShow();
        }
        // Owner and receiver are applied again on each resume so the engine addresses this page.
        mPbEngine.setOwnerAndReceiver(mOwner, mReceiver);
    }
}
