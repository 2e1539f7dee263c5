/*
 * Shows the gold trade web page gold-dl.html in a PbWebView inside a fragment. initView inflates
 * the layout and assigns mPbWebView. initData then attaches a PbEngine JS bridge named "pbE", the
 * HQ listener and a chrome client to that view and queues the page load, so initView must run
 * first. onResume and onHiddenChanged share firstShow: the first time the page becomes visible it
 * keeps the load queued by initData, and every later show reloads it. selfUpdate lets callers sync
 * trade data and then refresh the page.
 */
package com.galrero.fenrira.trade;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbkit.PbKitMain;
import com.galrero.fenrira.PbBaseWebViewFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbWebChromeClient;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbGJSTradeCJFragment extends PbBaseWebViewFragment
{
    /**
     * Filled by queryModule in initData; selfUpdate casts its mModuleObj to the trade request
     * service, and that field may stay null.
     */
    private PbModuleObject moduleObject;

    /**
     * Set to false by whichever of onResume or onHiddenChanged first shows the page, so only that
     * first show skips doReload.
     */
    private boolean firstShow = true;

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            default:
                break;
        }
    }

    @Override
    public void initData()
    {
        //pbweb container
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CJ;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CJ;

        moduleObject = new PbModuleObject();
        // Looks up the trade module by name into moduleObject; nothing here checks whether the
        // lookup succeeded, which is why selfUpdate tests mModuleObj for null.
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, moduleObject);

        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, getActivity());
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setHQListener(mHQlistenerH5);
        mPbWebView.setWebChromeClient(new PbWebChromeClient(mActivity));

        final String url = mPbEngine.parseUrl("web0/modules/gold/view/gold-dl.html");
        // The URL is loaded 75 ms later through the view's message queue rather than inline; the
        // Runnable reaches the view through getWebView.
        mPbWebView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                getWebView(PbGJSTradeCJFragment.this).loadUrl(url);
            }
        }, 75L);
    }

    @Override
    public View initView()
    {
        View convertView = LayoutInflater.from(mActivity).inflate(R.layout.pb_public_webview_activity, null);

        //init pbweb container
        mPbWebView = (PbWebView) convertView.findViewById(R.id.pbwv);

        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CJ;
        mBaseHandler = mHandler;

        return convertView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Guarded because the view is only assigned in initView; child views are removed before
        // the WebView is destroyed.
        if (mPbWebView != null)
        {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if (hidden)
        {
            mPbWebView.onPageHide();
        }
        else
        {
            mPbWebView.onPageShow();
            if (firstShow) {
                firstShow = false;
            } else {
                mPbWebView.doReload();
            }
            PbJYDataManager.getInstance().setHandler(mHandler);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mPbWebView.onPageHide();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reapplies this page's owner and receiver ids to the engine on every resume; mPbEngine is
        // used without a null check, so initData must have run before the first resume.
        mPbEngine.setOwnerAndReceiver(mOwner, mReceiver);
        if (!isHidden())
        {
            mPbWebView.onPageShow();
            if (firstShow) {
                firstShow = false;
            } else {
                mPbWebView.doReload();
            }
            PbJYDataManager.getInstance().setHandler(mHandler);
        }
    }

    public void selfUpdate()
    {
        // 同步刷新交易数据，再刷新页面
        if (moduleObject != null)
        {
            if (moduleObject.mModuleObj != null)
            {
                PbTradeRequestService service = (PbTradeRequestService)moduleObject.mModuleObj;
                // Syncs the account identified by the current trade data's cid;
                // getCurrentTradeData() is dereferenced without a null check.
                service.WTSynFlash(PbJYDataManager.getInstance().getCurrentTradeData().cid, 0, "");
            }
        }

        if(mPbWebView != null)
        {
            mPbWebView.doRefresh();
        }
    }

    public static PbWebView getWebView(PbGJSTradeCJFragment cfragment)
    {
        return cfragment.mPbWebView;
    }
}
