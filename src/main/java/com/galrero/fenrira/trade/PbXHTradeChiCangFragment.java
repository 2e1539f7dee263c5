/*
 * Shows the spot-po.html web page in a PbWebView as the cash-trade screen with page id
 * PBPAGE_ID_TRADE_CASH_CC, and reacts to messages on this fragment's handler. initData builds a
 * PbEngine around that handler, exposes it to the page as "pbE" and schedules the page load.
 * handleMessage shows a re-login dialog for message 504, passes trade-module pushes to the page's
 * script, and turns a position selected in the page into the current contract before switching the
 * host activity to its order page. The show, hide and resume callbacks keep the web view's state,
 * the reload-after-first-show rule and the PbJYDataManager handler in step, as in the sibling
 * trade fragments.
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
import com.galrero.fenrira.utils.PbJSUtils;
import com.galrero.fenrira.utils.PbTradeLogoutUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.data.tools.PbH5Define;
import com.galrero.pbkit.PbKitDefine;

/**
 * 持仓
 */
public class PbXHTradeChiCangFragment extends PbBaseWebViewFragment {

    /**
     * Cleared by whichever of onHiddenChanged or onResume first sees the page visible; only later
     * shows reload, because initData already schedules the first load.
     */
    private boolean firstShow = true;
    private PbModuleObject moduleObject;


    @Override
    public void handleMessage(Message message) {
        int moduleID;
        Bundle bundle = message.getData();
        // Only the module id is used below, to filter data pushes; the other fields are read but
        // not kept.
        moduleID = bundle.getInt("moduleId");
        bundle.getInt("reservId");
        bundle.getInt("functionNO");
        bundle.getInt("size");

        JSONObject jsonObject = (JSONObject) bundle.getSerializable("jData");
        switch (message.what) {
            // Message 504 opens a dialog that can be closed neither by back nor by an outside
            // touch, so the only way out is the confirm button and the logout it runs.
            case 504:
                // 在线时间超时
                PbAlertDialog portsDialog = new PbAlertDialog(mActivity).builder();
                portsDialog.setTitle("提示")
                        .setMsg("在线时间超时，请重新登录")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirming hands off to the shared logout helper with the flags
                                // false and true.
                                PbTradeLogoutUtils.procLogout(false, true);
                            }
                        }).show();
                break;
            case PbUIMsgDef.MSG_UI_DATA_PUSH:
                // Pushes from any module other than the trade module are ignored, so the page's
                // script only sees trade data.
                if (moduleID == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
                    PbJSUtils.setCallbackDataToJs(bundle, mPbWebView);
                }
                break;
            case PbH5Define.MSG_DATA_FROM_H5:
                // H5持仓页点击后切换到下单页
                String jsonString = bundle.getString("Pbkey_H5_Position_XD_Data");
                // The page sends its selection as a JSON string under this key, holding at least
                // "market" and "code" fields.
                JSONObject jsonObject01 = (JSONObject) JSONValue.parse(jsonString);
                // The (short) cast keeps only the low 16 bits, so a value of 65536 becomes 0 and
                // fails the market check below just like a market of 0.
                short Market = (short) PbSTD.StringToValue(jsonObject01.getAsString("market"));
                String Code = jsonObject01.getAsString("code");
                // The switch happens only when the market is nonzero, the code is non-empty and
                // the fragment sits in PbTradeDetailActivity; otherwise the click is dropped
                // without any message.
                if (Market != 0 && Code != null && !Code.isEmpty() && mActivity instanceof PbTradeDetailActivity) {
                    PbCodeInfo codeInfo = new PbCodeInfo();
                    codeInfo.MarketID = Market;
                    codeInfo.ContractID = Code;
                    // The chosen contract is stored in PbGlobalData before the page switch, so
                    // that it is already set when the order page is selected.
                    PbGlobalData.getInstance().setCurrentOption(codeInfo);
                    ((PbTradeDetailActivity) mActivity).setOrderPageChecked(0);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public View initView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pb_public_webview_activity, null);
        mPbWebView = (PbWebView) view.findViewById(R.id.pbwv);
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_CASH_CC;
        // mBaseHandler is pointed at the same handler that receives the messages in handleMessage.
        mBaseHandler = mHandler;
        return view;
    }

    @Override
    public void initData() {
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_CASH_CC;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_CASH_CC;
        moduleObject = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
        // The engine is built with the owner and receiver ids set just above and with mHandler,
        // and is kept in mPbEngine for onResume.
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, getActivity());
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        //设置HQ数据
        mPbWebView.setHQListener(mHQlistenerH5);
        //用于实现WebView弹出框消息
        mPbWebView.setWebChromeClient(new PbWebChromeClient(mActivity));
        final String url = mPbEngine.parseUrl("web0/modules/spot/view/spot-po.html");
        // The page load is posted to the web view with a 75 ms delay, so it runs only after
        // initData has returned.
        mPbWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPbWebView.loadUrl(url);
            }
        }, 75);
    }

    public void selfUpdate() {
        // The null check lets an outside caller refresh safely before initView or after the view
        // is gone.
        if (mPbWebView != null) {
            mPbWebView.doRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
            mPbWebView.onPageShow();
            // The first show relies on the load scheduled in initData; a reload here would fetch
            // the page twice.
            if (firstShow) {
                firstShow = false;
            } else {
                mPbWebView.doReload();
            }
            // Re-registering on each show keeps this fragment's handler current in PbJYDataManager
            // after a sibling fragment has set its own.
            PbJYDataManager.getInstance().setHandler(mHandler);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPbWebView.onPageHide();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Owner and receiver are pushed to the engine again on every resume, hidden or not.
        mPbEngine.setOwnerAndReceiver(mOwner, mReceiver);
        if (!isHidden()) {
            mPbWebView.onPageShow();
            if (firstShow) {
                firstShow = false;
            } else {
                mPbWebView.doReload();
            }
            PbJYDataManager.getInstance().setHandler(mHandler);
        }
    }
}
