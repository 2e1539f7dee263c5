/*
 * Base for the option trade sub-pages hosted inside a PbQQNewTradeOrderFragment parent, which
 * initView finds and stores. Most bridge calls forward to that parent: current and neighbouring
 * option data, handler, progress bar, no-result hint and overscroll helper. When the parent is
 * absent or returns null, the data getters fall back to new empty records. The class also runs a
 * modal request dialog whose Timer posts a timeout error message to the base handler. It also
 * subscribes quotes for the contracts of cancellable orders. initView must run before calls that
 * reach mParentFragment, and getBaseHandler dereferences it directly.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.fragment;

import app.hq.callback.ReferenceMessageSender;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.utils.PbLocalHandleMsg;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbDefaultUIHandler;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.trade.PbQQNewTradeOrderFragment;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOverScrollListView;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOverScrollViewHelper;
import com.galrero.fenrira.trade.optionandstockpages.options.datamanagers.OptionDataManager;
import com.galrero.fenrira.trade.optionandstockpages.options.interfaces.PbOnOverScrollStateChangedListener;
import com.galrero.fenrira.trade.optionandstockpages.options.interfaces.PbOptionFragmentBridgeInter;
import com.galrero.fenrira.trade.optionandstockpages.options.interfaces.PbOptionRequestUtils;
import com.galrero.fenrira.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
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

/**
 * T is the view holder type a subclass supplies through getViewHolder; its rootView becomes the
 * fragment's content view.
 */
public abstract class PbQQTradeBaseFragment<T extends BaseViewHolder> extends PbBaseFragment implements ReferenceHandlerInterface, PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge, PbOnOverScrollStateChangedListener {
    /**
     * Captured once at construction from the top page id. It is reused as both owner and receiver
     * for OptionDataManager, as the owner in HQSubscribe, and in the timeout message.
     */
    public int mOwner;
    /**
     * A single-thread executor created per instance, so tasks submitted to it run one at a time in
     * submission order.
     */
    public ExecutorService workerThread;

    /**
     * Set in initView by casting getParentFragment, so hosting this fragment under any other
     * parent type fails there with a ClassCastException.
     */
    public PbQQNewTradeOrderFragment mParentFragment;

    public T mViewHolder;

    /**
     * Theme id recorded in initView; onResume compares the current id against it to detect a theme
     * switch made while the page was away.
     */
    private String mInitialThemeId;//主题
    public PbOptionRequestUtils mRequestUtils;
    public PbOverScrollViewHelper mPbOverScrollViewHelper;

    public PbQQTradeBaseFragment() {
        super();
        mOwner = PbUIManager.getInstance().getTopPageId();
        workerThread = Executors.newSingleThreadExecutor();
    }

    @Override
    public void setUserVisibleHint(boolean pIsVisibleToUser) {
        super.setUserVisibleHint(pIsVisibleToUser);
    }

    //监听主题改变
    private void checkThemeChanged() {
        String themeId = PbThemeManager.getInstance().getCurrentThemeId();
        // Calls equals on the current id, so the theme manager must return non-null.
        // onThemeChanged fires once per change, because the new id is stored first.
        if (!themeId.equals(mInitialThemeId)) {
            mInitialThemeId = themeId;
            onThemeChanged();
        }
    }

    /**
     * Called twice in initView, once to test for null and once to store, so implementations should
     * return the same holder each time.
     */
    public abstract T getViewHolder();

    public abstract PbOverScrollListView getOverScrollListView();

    /**
     * 当前期权合约改变
     */
    @Override
    public void onCurrentOptionChanged() {
    }

    /**
     * 主题切换，子类根据情况实现，比如，改变颜色之类的
     */
    public abstract void onThemeChanged();

    /**
     * True only for a non-null code that differs from the ContractID of the global current option.
     * For example, "A" against a global "B" gives true, while null gives false.
     */
    public boolean checkCurrentOptionChaneged(String currentSelectOptionTradeCode) {
        if (currentSelectOptionTradeCode != null && !currentSelectOptionTradeCode.equals(PbGlobalData.getInstance().getCurrentOption().ContractID)) {
            return true;
        } else {
            return false;
        }
    }

    public void setSupportScroll(boolean isSupportScroll) {
        this.isSupportScroll = isSupportScroll;
    }

    /**
     * Read by setOverScrollMode when the page is shown, so it must be set before
     * onHiddenChanged(false) to take effect.
     */
    public boolean isSupportScroll = false;

    @Override
    public void initData() {
        super.initData();
        // Registers the parent's handler, or a default one, with OptionDataManager, using mOwner
        // as both owner and receiver.
        OptionDataManager.getInstance().setHandler(getBaseHandler()).setOwnerAndReceiver(mOwner, mOwner);
    }

    @Override
    public View initView() {
        // Order matters: the parent must be stored before its overscroll helper is read. The view
        // holder is only consulted after those fields are ready.
        mInitialThemeId = PbThemeManager.getInstance().getCurrentThemeId();
        mRequestUtils = PbOptionRequestUtils.createWith(getActivity());
        mParentFragment = (PbQQNewTradeOrderFragment) getParentFragment();
        mPbOverScrollViewHelper = mParentFragment.getOverScrollHelper();

        if (getViewHolder() != null) {
            mViewHolder = getViewHolder();
            return mViewHolder.rootView;
        } else {
            // Fallback when no view holder is provided: a placeholder TextView.
            return getLayoutView();
        }
    }

    public View getLayoutView() {
        TextView tv = new TextView(getActivity());
        tv.setText("view holder not fount");
        return tv;
    }

    public void setNoResultHintView(int res) {
        setNoResultHintView(res, this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Every show or hide clears the no-result hint. Only on show is the shared overscroll
        // helper rebound to this page's list view, since sibling pages share the parent's helper.
        PbLog.d("期权下单页面切换", getClass().getName() + "..." + hidden);
        setNoResultHintView(View.GONE);
        if (!hidden) {
            setOverScrollMode(this, getOverScrollListView());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkThemeChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private Timer mWTtimer = null;

    /**
     * Has an effect only when the host activity is a PbTradeDetailActivity; on any other host it
     * does nothing, as does startWTProgressCircle.
     */
    public void stopWTProgressCircle() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof PbTradeDetailActivity) {
            PbTradeDetailActivity tradeActivity = (PbTradeDetailActivity) activity;
            tradeActivity.stopUpdateAnimation();
        }
    }

    public void startWTProgressCircle() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof PbTradeDetailActivity) {
            PbTradeDetailActivity tradeActivity = (PbTradeDetailActivity) activity;
            tradeActivity.startUpdateAnimation(-1);
        }
    }

    private Dialog mProgress;

    /**
     * Cancelling the timer stops a scheduled timeout from firing. The dialog is cancelled,
     * dismissed and nulled only while it is showing, so the next showProgress builds a fresh one.
     */
    public void dissmissProgress() {
        if (mWTtimer != null) {
            mWTtimer.cancel();
        }
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.cancel();
            mProgress.dismiss();
            mProgress = null;
        }
    }


    /**
     * Set to false when a request dialog opens; the timeout only sends its error while this is
     * still false.
     */
    private boolean mIsWTBack = true;

    /**
     * Clears any earlier dialog and timer, then shows a non-cancelable dialog on the activity at
     * the top of PbActivityStack. It then schedules the timeout: a configured timeout of 30 gives
     * a 30000 ms delay, after which the work is posted with a further 500 ms delay, about 30.5 s
     * in total.
     */
    public void showProgress() {
        dissmissProgress();
        mIsWTBack = false;
        if (mProgress == null) {
            mProgress = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            mProgress.setContentView(R.layout.pb_sending_request);
            mProgress.setCancelable(false);
        }
        mProgress.show();
        if (mWTtimer != null) {
            mWTtimer.cancel();
        }
        mWTtimer = null;

        // 委托超时后关闭进度框，未收到应答时发送错误消息
        mWTtimer = new Timer();
        // The TimerTask runs on the Timer's own background thread, so dialog and handler work is
        // posted through runOnUiThread instead of being done here.
        mWTtimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Runnable runnable = () -> {
                    // The page may be gone by the time the timeout runs; touching the dialog or
                    // handler then is skipped.
                    if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                        return;
                    }
                    dissmissProgress();
                    PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                    // The cast assumes the base handler is a PbHandler; the message carries the
                    // current trade data's cid.
                    if (!mIsWTBack && tradeData != null) {
                        ((PbHandler) getBaseHandler()).dispatchNetMsg(PbLocalHandleMsg.MSG_REQ_TIMEOUT_ERRORCODE, mOwner, mReceiver, tradeData.cid);
                    }
                };
                runOnUiThread(runnable, 500);
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
    }

    @Override
    public void cancelListState() {

    }

    @Override
    public void onRefreshBtnClicked() {
    }

    @Override
    public Handler getBaseHandler() {
        // Returns the parent's handler, or else a new PbDefaultUIHandler built on every call, so
        // the fallback is never shared between calls.
        Handler handler = mParentFragment.getBaseHandler();
        return handler == null ? new PbDefaultUIHandler() : handler;
    }

    @Override
    public void onOriginalMsg(Message pMSG) {
        ReferenceMessageSender.sendMessage(this, pMSG);
    }

    @Override
    @NonNull
    public PbCodeInfo getCurrentOptionCodeInfo() {
        // Never returns null: an empty PbCodeInfo stands in when there is no parent or the parent
        // has none; the record getters below follow the same pattern.
        if (mParentFragment != null) {
            PbCodeInfo codeInfo = mParentFragment.getCurrentOptionCodeInfo();
            return codeInfo == null ? new PbCodeInfo() : codeInfo;
        }
        return new PbCodeInfo();
    }

    @Override
    @NonNull
    public PbStockRecord getCurrentOptiondata() {
        if (mParentFragment != null) {
            PbStockRecord recData = mParentFragment.getCurrentOptiondata();
            return recData == null ? new PbStockRecord() : recData;
        }
        return new PbStockRecord();
    }

    @Override
    @NonNull
    public PbStockRecord getCurrentStockdata() {
        if (mParentFragment != null) {
            PbStockRecord recData = mParentFragment.getCurrentStockdata();
            // A parent record counts only with MarketID > 0. Otherwise the underlying is looked up
            // from the current option's StockMarket and StockCode into a fresh record. For
            // example, a parent MarketID of 0 with an option MarketID of 5 triggers the lookup,
            // and a failed lookup yields an empty record.
            if (recData != null && recData.MarketID > 0) {
                return recData;
            } else {
                PbStockRecord data = getCurrentOptiondata();
                if (data.MarketID > 0 && data.OptionRecord != null) {
                    PbStockRecord sData = new PbStockRecord();
                    boolean ok = PbHQDataManager.getInstance().getHQData(sData, data.OptionRecord.StockMarket, data.OptionRecord.StockCode, 0);
                    return ok ? sData : new PbStockRecord();
                }
            }
            return new PbStockRecord();
        }
        return new PbStockRecord();
    }

    @Override
    public PbStockRecord getNextOptionData() {
        if (mParentFragment != null) {
            PbStockRecord pbStockRecord = mParentFragment.getNextOptionData();
            return pbStockRecord != null ? pbStockRecord : new PbStockRecord();
        }
        return new PbStockRecord();
    }

    @Override
    public PbStockRecord getPreOptionData() {
        if (mParentFragment != null) {
            PbStockRecord pbStockRecord = mParentFragment.getPreOptionData();
            return pbStockRecord != null ? pbStockRecord : new PbStockRecord();
        }
        return new PbStockRecord();
    }

    @Override
    public boolean getIsFromHQDetail() {
        if (mParentFragment != null) {
            return mParentFragment.getIsFromHQDetail();
        }
        return false;
    }

    @Override
    public boolean isExpanded() {
        if (mParentFragment != null) {
            return mParentFragment.isExpanded();
        }
        return false;
    }

    @Override
    public void onCollapsed() {

    }

    @Override
    public void onCollapsing() {

    }

    @Override
    public void onExpanded() {

    }

    @Override
    public void onExpanding() {

    }

    /**
     * The parent's views are used in order as top-below, scroll, switch and bottom-below views. If
     * the parent has no helper, a new one is made here and used for this call.
     */
    public void setOverScrollMode(PbOnOverScrollStateChangedListener listener, PbOverScrollListView listView) {
        if (mParentFragment != null) {
            View[] views = mParentFragment.getOverScrollListViewAssociateViews();
            mPbOverScrollViewHelper = mParentFragment.getOverScrollHelper();
            if (views != null && views.length > 2) {
                if (mPbOverScrollViewHelper == null) {
                    mPbOverScrollViewHelper = new PbOverScrollViewHelper();
                }
                if (listView != null) {
                    listView.setPbOverScrollViewHelper(mPbOverScrollViewHelper);
                }
                mPbOverScrollViewHelper.setOnOverScrollStateChangedListener(listener);
                mPbOverScrollViewHelper.setOverScrollListView(getOverScrollListView());
                mPbOverScrollViewHelper.setTopBelowView(views[0]);
                mPbOverScrollViewHelper.setScrollView(views[1]);
                mPbOverScrollViewHelper.setSwitchView(views[2]);
                mPbOverScrollViewHelper.setBottomBelowView(views[3]);
                //此处决定是否滚动
                mPbOverScrollViewHelper.setSupportScroll(isSupportScroll);
            }
        }
    }

    @Override
    public void setNoResultHintView(int res, PbQQTradeBaseFragment fragment) {
        if (mParentFragment != null) {
            if (res == View.VISIBLE) {
                mParentFragment.setNoResultHintView(res, this);
            } else {
                mParentFragment.setNoResultHintView(res, fragment);
            }
        }
    }

    @Override
    public void onDataCurStatus(int curMsgReqId, int jyUnitId, int cid, long curCount, int curStatus, JSONObject request) {
        ReferenceMessageSender.sendResult(this, curMsgReqId, jyUnitId, cid, curCount, curStatus, request);
    }


    @Override
    public void setProgressBar(int v) {
        if (mParentFragment != null) {
            mParentFragment.setProgressBar(v);
        }
    }

    /**
     * 初始化委托查询
     */
    public int wtSynFlash() {
        PbLog.d("CDLOG", " request drwt");
        // Returns whatever PbJYDataManager.wtSynFlash returns, without interpreting it.
        return PbJYDataManager.getInstance().wtSynFlash();
    }

    /**
     * 请求行情通道
     */
    public void requestHqWithCDList() {
        // Order fields 54 and 63, read as trade market and code, are converted to a quote market
        // and code. Duplicates are dropped by market plus case-insensitive code, so two orders on
        // the same contract add one entry. Each entry becomes an object with keys "2" and "3",
        // collected under key "1" and subscribed with mOwner. With no cancellable orders, an empty
        // list is still subscribed.
        ArrayList<PbCodeInfo> stocks = new ArrayList<>();
        // Needs a non-null current trade data, since it is dereferenced without a check.
        ArrayList cdList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (cdList != null && cdList.size() > 0) {
            PbLog.d("根据行情判断可能成交==>委托页/成交页订阅" + cdList.size() + "条可撤委托的合约的行情..");
            for (int i = 0; i < cdList.size(); i++) {
                JSONObject order = (JSONObject) cdList.get(i);
                String tradeMarket = order.getAsString("54");
                String code = order.getAsString("63");
                StringBuffer hqCode = new StringBuffer();
                int hqMaerket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, code, hqCode, null);
                boolean exist = false;
                // A linear scan per order, so the cost grows with the square of the number of
                // distinct contracts.
                for (int j = 0; j < stocks.size(); j++) {
                    if (hqMaerket == stocks.get(j).MarketID && hqCode.toString().equalsIgnoreCase(stocks.get(j).ContractID)) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    PbCodeInfo codeInfo = new PbCodeInfo((short) hqMaerket, hqCode.toString());
                    stocks.add(codeInfo);
                }
            }

        }
        PbJSONArray params = new PbJSONArray();
        for (int i = 0; i < stocks.size(); i++) {
            PbCodeInfo codeInfo = stocks.get(i);
            PbJSONObject code2 = new PbJSONObject();
            code2.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
            code2.put("3", codeInfo.ContractID, false);
            params.add(code2.getString());
        }

        PbJSONObject p = new PbJSONObject();
        p.put("1", params.getString(), true);
        String pStr = p.toJSONString();
        PbHQController.getInstance().HQSubscribe(mOwner, mReceiver, 0, pStr);//将代码订阅到HqController中去
    }

    public void runOnUiThread(Runnable runnable) {
        // Posts through getBaseHandler, which can hand out a fresh default handler on each call; a
        // null runnable is ignored. The delayed overload below works the same way.
        if (getBaseHandler() != null && runnable != null) {
            getBaseHandler().post(runnable);
        }
    }

    public void runOnUiThread(Runnable runnable, long delayMillis) {
        if (getBaseHandler() != null && runnable != null) {
            getBaseHandler().postDelayed(runnable, delayMillis);
        }
    }
}
