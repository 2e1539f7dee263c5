/*
 * Base for the list fragments on the option order page. Each subclass supplies a view holder, an
 * over-scroll list and a theme hook. This class sends option and quote lookups, handler access,
 * progress bar and no-result hint calls to the parent PbQQTradeOrderFragment. initView must run
 * first, because it sets mParentFragment, the request helper and the scroll helper that the other
 * methods read. showProgress pairs a modal dialog with a timer that posts a -2000 net message if
 * requestIdle is still false when the trade timeout runs out. requestHqWithCDList gathers the
 * contracts of cancellable orders, keeps one entry per contract and subscribes to their quotes
 * through the HQ module.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade.fragment;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.hq.HqMessageDispatcher;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOverScrollListView;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOverScrollViewHelper;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.PbQQTradeOrderFragment;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.datamanagers.OptionDataManager;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.interfaces.PbOnOverScrollStateChangedListener;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.interfaces.PbOptionFragmentBridgeInter;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.interfaces.PbOptionRequestUtils;
import com.galrero.fenrira.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQDataQiQuan;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIManager;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONObject;

//期权下单持仓、委托、成交等基础类fragment
public abstract class PbQQTradeBaseFragment<T extends BaseViewHolder> extends PbBaseFragment implements ReferenceHandlerInterface, PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge, PbOnOverScrollStateChangedListener {
    /**
     * Not the dialog timeout itself: after the timeout timer fires, this is the extra delay in
     * milliseconds before the timeout runnable runs on the handler.
     */
    private static int SHOW_PROGRESS_TIME_OUT = 500;//显示等待对话框的超时时间
    public T mViewHolder;
    public Dialog progressDialog;//进度对话框
    public ExecutorService workerThread = Executors.newSingleThreadExecutor();//工作线程
    public PbOptionRequestUtils mRequestUtils;
    public PbQQTradeOrderFragment mParentFragment;
    public PbModuleObject hqModule;
    public PbOverScrollViewHelper mPbOverScrollViewHelper;
    /**
     * Read once, when the fragment object is built, so it holds the page that was on top at that
     * moment. It is then used as the owner id for OptionDataManager, quote subscriptions and the
     * timeout message.
     */
    public int mOwner = PbUIManager.getInstance().getTopPageId();//页面标识
    public String themeId;//当前主题
    /**
     * showProgress sets this to false; if it is still false when the timeout runnable runs, the
     * timeout message is dispatched.
     */
    public boolean requestIdle = true;
    public Timer progressTimer = null;
    /**
     * setSupportScroll only stores this value; it reaches the scroll helper on the next
     * setOverScrollMode call.
     */
    public boolean isSupportScroll = false;

    /**
     * initView calls this up to twice and keeps the second result, so an implementation that
     * builds a new holder on each call creates one that is thrown away.
     */
    public abstract T getViewHolder();

    public abstract void onThemeChanged();

    public abstract PbOverScrollListView getOverScrollListView();

    @Override
    public void onOriginalMsg(Message msg) {
        HqMessageDispatcher.dispatchOriginalMsg(this, msg);
    }

    /**
     * Delay is in milliseconds; nothing is posted when the runnable is null.
     */
    public void runOnUiThread(Runnable runnable, long startDelayTime) {
        if (getBaseHandler() != null && runnable != null) {
            getBaseHandler().postDelayed(runnable, startDelayTime);
        }
    }

    public void runOnUiThread(Runnable runnable) {
        if (getBaseHandler() != null && runnable != null) {
            getBaseHandler().post(runnable);
        }
    }

    @Override
    public boolean isExpanded() {
        return mParentFragment != null && mParentFragment.isExpanded();
    }

    @Override
    public Handler getBaseHandler() {
        // Needs mParentFragment to be set by initView first. When the parent has no handler, each
        // call returns a new PbHandler, so successive posts go to different handler objects.
        Handler handler = mParentFragment.getBaseHandler();
        if (handler == null) {
            return new PbHandler();
        } else {
            return handler;
        }
    }

    @NonNull
    @Override
    public PbCodeInfo getCurrentOptionCodeInfo() {
        // An empty PbCodeInfo stands in for null to keep the @NonNull contract, so callers must
        // check its fields rather than test for null.
        if (mParentFragment != null) {
            PbCodeInfo codeInfo = mParentFragment.getCurrentOptionCodeInfo();
            return codeInfo != null ? codeInfo : new PbCodeInfo();
        } else
            return new PbCodeInfo();
    }

    @NonNull
    @Override
    public PbStockRecord getCurrentOptiondata() {
        if (mParentFragment != null) {
            PbStockRecord stockRecord = mParentFragment.getCurrentOptiondata();
            return stockRecord != null ? stockRecord : new PbStockRecord();
        } else {
            return new PbStockRecord();
        }
    }

    @NonNull
    @Override
    public PbStockRecord getCurrentStockdata() {
        if (mParentFragment != null) {
            PbStockRecord optionData = mParentFragment.getCurrentStockdata();
            // The parent's stock record is used only when its MarketID is positive. Otherwise the
            // underlying is looked up from the current option's OptionRecord market and code and
            // filled into a new record; if that fails, an empty record is returned.
            if (optionData != null && optionData.MarketID > 0) {
                return optionData;
            } else {
                PbStockRecord optData = getCurrentOptiondata();
                if (optData.MarketID > 0 && optData.OptionRecord != null) {
                    PbStockRecord stockRecord = new PbStockRecord();
                    PbHQDataQiQuan pbQQData = PbHQDataManager.getInstance().getHQData_QQ();
                    if (pbQQData.getBiaoDiData(stockRecord, optData.OptionRecord.StockMarket, optData.OptionRecord.StockCode, false)) {
                        return stockRecord;
                    }
                }
            }
            return new PbStockRecord();
        } else {
            return new PbStockRecord();
        }
    }

    @Override
    public PbStockRecord getPreOptionData() {
        if (mParentFragment != null) {
            PbStockRecord optionData = mParentFragment.getPreOptionData();
            return optionData != null ? optionData : new PbStockRecord();
        } else {
            return new PbStockRecord();
        }
    }

    @Override
    public PbStockRecord getNextOptionData() {
        if (mParentFragment != null) {
            PbStockRecord optionData = mParentFragment.getNextOptionData();
            return optionData != null ? optionData : new PbStockRecord();
        } else {
            return new PbStockRecord();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up a theme change made while this fragment was not resumed.
        checkThemeChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Fallback root view, used only when getViewHolder returns null.
     */
    public View getLayoutView() {
        TextView view = new TextView(getActivity());
        view.setText("view holder not fount");
        return view;
    }

    public int wtSynFlash() {
        PbLog.d("CDLOG" , " request drwt");
        return PbJYDataManager.getInstance().wtSynFlash();
    }

    /**
     * Calling dissmissProgress first cancels any earlier timer and closes a showing dialog, so two
     * calls in a row never stack two dialogs or two timeouts.
     */
    public void showProgress() {
        dissmissProgress();
        requestIdle = false;
        if (progressDialog == null) {
            // Built on the top activity from the activity stack rather than on getActivity(), and
            // not cancelable, so only dissmissProgress or the timeout closes it.
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_sending_request);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = null;
        // A cancelled java.util.Timer cannot schedule again, so a new one is made each time.
        progressTimer = new Timer();
        // Fires after getWtTimeout() seconds; for example, a value of 10 gives 10000 ms, and the
        // posted runnable adds SHOW_PROGRESS_TIME_OUT, so it runs about 10.5 s after show. The
        // Timer thread is not the UI thread, so the work is posted to the handler.
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    // The activity may have closed while the timer was waiting; in that case
                    // nothing is shown or dispatched.
                    if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                        return;
                    }
                    dissmissProgress();
                    if (!requestIdle) {
                        ((PbHandler) getBaseHandler()).dispatchNetMsg(-2000, mOwner, mReceiver, PbJYDataManager.getInstance().getCurrentTradeData().cid);
                    }
                }, SHOW_PROGRESS_TIME_OUT);
            }
        }, PbGlobalData.getInstance().getWtTimeout() * 1000);
    }

    /**
     * Cancels the timer but keeps the reference; showProgress replaces it. The dialog is set to
     * null only when it was showing, so a dialog that is not showing is reused by the next
     * showProgress.
     */
    public void dissmissProgress() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Owner and receiver are both mOwner, so option data replies come to this page through the
        // base handler.
        OptionDataManager.getInstance().setHandler(getBaseHandler()).setOwnerAndReceiver(mOwner, mOwner);
        // Assumes the host activity is PbTradeDetailActivity; any other host fails the cast.
        mConnectStateLayout = ((PbTradeDetailActivity) getActivity()).getJYStatusView();
        mConnectStateText = (TextView) mConnectStateLayout.findViewById(R.id.tv_hq_connect_state);
    }

    @Override
    public View initView() {
        themeId = PbThemeManager.getInstance().getCurrentThemeId();
        mRequestUtils = PbOptionRequestUtils.createWith(getActivity());
        // Must be hosted as a child of PbQQTradeOrderFragment; most delegating methods depend on
        // this reference.
        mParentFragment = (PbQQTradeOrderFragment) getParentFragment();
        mPbOverScrollViewHelper = mParentFragment.getOverScrollHelper();
        return getViewHolder() != null ? (mViewHolder = getViewHolder()).rootView : getLayoutView();
    }

    @Override
    public void onCollapsed() {

    }

    @Override
    public void onExpanded() {

    }

    @Override
    public void onCollapsing() {

    }

    @Override
    public void onExpanding() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        PbLog.d("期权下单页面切换", getClass().getName() + "..." + hidden);
        // The no-result hint is hidden on every show or hide. On show, the scroll helper is bound
        // again to this fragment's list, because sibling fragments share the parent's helper.
        setNoResultHintView(View.GONE);
        if (!hidden) {
            setOverScrollMode(this, getOverScrollListView());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCurrentOptionChanged() {

    }

    /**
     * True only for a non-null id that differs from the global current option's ContractID; null
     * gives false.
     */
    public boolean checkCurrentOptionChaneged(String codeid) {
        return codeid != null && !codeid.equals(PbGlobalData.getInstance().getCurrentOption().ContractID);
    }

    @Override
    public void onRefreshBtnClicked() {

    }

    public void startWTProgressCircle() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof PbTradeDetailActivity) {
            ((PbTradeDetailActivity) activity).startUpdateAnimation(-1);
        }
    }

    public void stopWTProgressCircle() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof PbTradeDetailActivity) {
            ((PbTradeDetailActivity) activity).stopUpdateAnimation();
        }
    }

    public void setNoResultHintView(int visibility) {
        setNoResultHintView(visibility, PbQQTradeBaseFragment.this);
    }

    public void setSupportScroll(boolean isSupport) {
        isSupportScroll = isSupport;
    }

    /**
     * Reads the parent's associate views by position 0 to 3 as top-below, scroll, switch and
     * bottom-below views. The helper is fetched from the parent each time, and a local one is
     * created when the parent has none.
     */
    public void setOverScrollMode(PbOnOverScrollStateChangedListener overScrollStateChangedListener, PbOverScrollListView listView) {
        if (mParentFragment != null) {
            View[] associateViews = mParentFragment.getOverScrollListViewAssociateViews();
            mPbOverScrollViewHelper = mParentFragment.getOverScrollHelper();
            if (associateViews == null || associateViews.length <= 2) {
                return;
            }
            if (mPbOverScrollViewHelper == null) {
                mPbOverScrollViewHelper = new PbOverScrollViewHelper();
            }
            if (listView != null) {
                listView.setPbOverScrollViewHelper(mPbOverScrollViewHelper);
            }
            mPbOverScrollViewHelper.setOnOverScrollStateChangedListener(overScrollStateChangedListener);
            mPbOverScrollViewHelper.setOverScrollListView(getOverScrollListView());
            mPbOverScrollViewHelper.setTopBelowView(associateViews[0]);
            mPbOverScrollViewHelper.setScrollView(associateViews[1]);
            mPbOverScrollViewHelper.setSwitchView(associateViews[2]);
            mPbOverScrollViewHelper.setBottomBelowView(associateViews[3]);
            mPbOverScrollViewHelper.setSupportScroll(isSupportScroll);
        }
    }

    @Override
    public void setProgressBar(int visibily) {
        if (mParentFragment != null) {
            mParentFragment.setProgressBar(visibily);
        }
    }

    /**
     * When the hint becomes visible, this fragment is always passed as the owner of the hint. In
     * other cases the given fragment is passed through.
     */
    @Override
    public void setNoResultHintView(int visibily, PbQQTradeBaseFragment fragment) {
        if (mParentFragment != null) {
            if (visibily == View.VISIBLE) {
                mParentFragment.setNoResultHintView(visibily, PbQQTradeBaseFragment.this);
            } else {
                mParentFragment.setNoResultHintView(visibily, fragment);
            }
        }
    }

    public void requestHqWithCDList() {
        // The HQ module is looked up only once and then kept in hqModule.
        if (null == hqModule) {
            hqModule = new PbModuleObject();
            PbPlatMainController.getInstance().queryModule("PbModuleHQ",
                    0, hqModule);
        }
        // 汇总可撤委托的合约，订阅其行情
        ArrayList<PbCodeInfo> codeInfoList = new ArrayList<>();
        ArrayList<JSONObject> CJArray;
        // GetDRWT_CD holds the orders that can still be cancelled; for each one, fields "54" and
        // "63" go to the converter as trade market and code.
        CJArray = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (CJArray != null && CJArray.size() > 0) {
            // 避免重复订阅
            PbLog.d("根据行情判断可能成交==>委托页/成交页订阅" + CJArray.size() + "条可撤委托的合约的行情..");
            for (int i = 0; i < CJArray.size(); ++i) {
                JSONObject cjRecord = CJArray.get(i);
                String szTradeMarketID = cjRecord.getAsString("54");
                String szTradeCode = cjRecord.getAsString("63");
                // Despite its name, isSameData stays true when no earlier entry matches, which
                // means the contract is new and gets added. For example, three orders on two
                // contracts give two entries.
                boolean isSameData = true;
                StringBuffer hqCode = new StringBuffer();
                int hqMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(szTradeMarketID, szTradeCode, hqCode, null);
                for (int j = 0; j < codeInfoList.size(); ++j) {
                    // A match needs the same quote market id and a case-insensitive equal contract
                    // code.
                    if ((hqMarketID == codeInfoList.get(j).MarketID) && (hqCode.toString().equalsIgnoreCase(codeInfoList.get(j).ContractID))) {
                        isSameData = false;
                        break;
                    }
                }
                if (isSameData == true) {
                    codeInfoList.add(new PbCodeInfo((short) hqMarketID, hqCode.toString()));
                }
            }
        }
        PbJSONArray codeJsonArr = new PbJSONArray();
        PbJSONObject codeObj = null;
        for (int i = 0; i < codeInfoList.size(); ++i) {
            PbCodeInfo codeInfo = codeInfoList.get(i);
            codeObj = new PbJSONObject();
            // Each contract becomes an object with its market under "2" and its code under "3";
            // the array of these goes under "1" in the request.
            codeObj.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
            codeObj.put("3", codeInfo.ContractID, false);

            codeJsonArr.add(codeObj.getString());
        }
        PbJSONObject headerObj = new PbJSONObject();
        headerObj.put("1", codeJsonArr.getString(), true);
        String strParam = headerObj.toJSONString();
        // The subscribe call still goes out when there are no cancellable orders, with an empty
        // array, provided the HQ module was found.
        if (null != hqModule.mModuleObj) {
            ((PbHQService) hqModule.mModuleObj).HQSubscribe(mOwner, mReceiver, 0, strParam);
        }
    }

    /**
     * onThemeChanged runs only when the stored id differs from the current one. Before initView
     * the stored id is null, so the first check always counts as a change.
     */
    public final void checkThemeChanged() {
        String themeId1 = PbThemeManager.getInstance().getCurrentThemeId();
        if (!themeId1.equals(themeId)) {
            themeId = themeId1;
            onThemeChanged();
        }
    }


}
