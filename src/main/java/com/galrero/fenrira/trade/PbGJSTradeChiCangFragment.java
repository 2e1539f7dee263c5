/*
 * Shows the gold position page gold-po.html in a PbWebView and acts on messages sent to this
 * fragment's handler. Setup and visibility handling follow the same order as PbGJSTradeCJFragment:
 * initView assigns the view, and initData wires the PbEngine bridge and queues the load. The
 * shared firstShow flag skips a reload only on the first visible transition. handleMessage turns a
 * position picked in the page into the current contract and switches PbTradeDetailActivity to its
 * page 0; on message 504 it forces a logout through a dialog. selfUpdate syncs trade data for the
 * current account and then refreshes the page.
 */
package com.galrero.fenrira.trade;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.PbKitMain;
import com.galrero.fenrira.PbBaseWebViewFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbWebChromeClient;
import com.galrero.fenrira.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.fenrira.utils.PbTradeLogoutUtils;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.data.tools.PbH5Define;

public class PbGJSTradeChiCangFragment extends PbBaseWebViewFragment
{

    /**
     * Filled by queryModule in initData; selfUpdate uses its mModuleObj as the trade request
     * service only when it is non-null.
     */
    private PbModuleObject moduleObject;

    /**
     * Cleared by whichever of onResume or onHiddenChanged first shows the page; after that, every
     * show calls doReload.
     */
    private boolean firstShow = true;

    @Override
    public void handleMessage(Message msg)
    {
        // Message.getData never returns null, so a missing key yields 0 from getInt or null from
        // getSerializable instead of failing; these fields are read for every message, including
        // those that reach default.
        Bundle data = msg.getData();
        int moduleId = data.getInt("moduleId");
        int reservId = data.getInt("reservId");
        int nFunctionNO = data.getInt("functionNO");
        int size = data.getInt("size");
        JSONObject jData = (JSONObject) data.getSerializable("jData");

        switch (msg.what)
        {
            case 504:
                // Back and outside taps are disabled, so the confirm button, which calls
                // procLogout(false, true), is the only way to close this dialog.
                PbAlertDialog alertDialog = new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("在线时间超时，请重新登录")
                        .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认",
                                new View.OnClickListener()
                                {

                                    @Override
                                    public void onClick(View v)
                                    {
                                        PbTradeLogoutUtils.procLogout(false, true);

                                    }
                                });
                alertDialog.show();
                break;
            case PbH5Define.MSG_DATA_FROM_H5:
                // The page sends its selection as a JSON string under this key; json-smart's
                // getAsString returns null for an absent field, which the code check below covers.
                JSONObject json = (JSONObject) JSONValue.parse(data.getString("Pbkey_H5_Position_XD_Data"));
                // The parsed market value is narrowed to short, keeping only the low 16 bits; for
                // example, 65537 becomes 1.
                short marketId = (short) PbSTD.StringToValue(json.getAsString("market"));
                String contractCode = json.getAsString("code");
                // The selection is acted on only with a non-zero market and a non-empty code; a
                // market parsing to 0 or a code of "" leaves the screen unchanged.
                if(marketId != 0 && contractCode != null && contractCode.isEmpty() == false)
                {
                    // The selection is dropped in any other host activity, because the page switch
                    // below needs PbTradeDetailActivity.
                    if(mActivity instanceof PbTradeDetailActivity)
                    {
                        PbCodeInfo codeInfo = new PbCodeInfo();
                        codeInfo.MarketID = marketId;
                        codeInfo.ContractID = contractCode;
                        // The contract is stored globally before the page switch, so it is already
                        // set when page 0 is selected.
                        PbGlobalData.getInstance().setCurrentOption(codeInfo);
                        PbTradeDetailActivity querySolutionTradeActivity = (PbTradeDetailActivity)mActivity;
                        querySolutionTradeActivity.setOrderPageChecked(0);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void initData()
    {
        //pbweb container
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CC;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CC;

        moduleObject = new PbModuleObject();
        // Nothing here confirms that the lookup succeeded, hence the null checks in selfUpdate.
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, moduleObject);

        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, getActivity());
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setHQListener(mHQlistenerH5);
        mPbWebView.setWebChromeClient(new PbWebChromeClient(mActivity));

        final String url = mPbEngine.parseUrl("web0/modules/gold/view/gold-po.html");
        // The URL is loaded 75 ms later through the view's message queue; the Runnable reaches the
        // view through getWebView.
        mPbWebView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                getWebView(PbGJSTradeChiCangFragment.this).loadUrl(url);
            }
        }, 75L);
    }

    @Override
    public View initView()
    {
        View convertView = LayoutInflater.from(mActivity).inflate(R.layout.pb_public_webview_activity, null);

        //init pbweb container
        mPbWebView = (PbWebView) convertView.findViewById(R.id.pbwv);

        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CC;
        mBaseHandler = mHandler;

        return convertView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Guarded because mPbWebView is only assigned in initView; child views are removed before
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
            // This fragment's handler is handed to PbJYDataManager each time the page becomes
            // visible again.
            PbJYDataManager.getInstance().setHandler(mHandler);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Unlike onHiddenChanged, this runs without a null check, so the view must already exist
        // when the fragment pauses.
        mPbWebView.onPageHide();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // mPbEngine is created in initData and used here unguarded, so initData must have run
        // before the first resume.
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
                // Syncs the account given by the current trade data's cid before the page refresh
                // below.
                service.WTSynFlash(PbJYDataManager.getInstance().getCurrentTradeData().cid, 0, "");
            }
        }

        if(mPbWebView != null)
        {
            mPbWebView.doRefresh();
        }
    }

    /**
     * Static accessor that the delayed Runnable in initData uses to reach this fragment's view.
     */
    public static PbWebView getWebView(PbGJSTradeChiCangFragment cfragment)
    {
        return cfragment.mPbWebView;
    }

}
