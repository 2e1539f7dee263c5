package com.galrero.fenrira.trade.tradedetailpages;

import app.quote.detail.DetailCodeHelper;
import app.quote.detail.trend.TrendNightModeHelper;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbCHScrollView;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbObserverCHScrollView;
import com.galrero.fenrira.customui.PbViewPager;
import com.galrero.fenrira.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbTradeOrderCountKeyBoard;
import com.galrero.fenrira.customui.render.trendview.IPTrendData;
import com.galrero.fenrira.home.PbOnHScrollListener;
import com.galrero.fenrira.settings.PbTradeBottomTagUtils;
import com.galrero.fenrira.settings.broadcast.PbBroadcast;
import com.galrero.fenrira.trade.PbGaidanWindow;
import com.galrero.fenrira.trade.tradedetailpages.adapters.PbTradeOrderPagerAdapter;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.FutureExpandingLayoutManager;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.fenrira.trade.tradedetailpages.qhgaijia.PbGaijiaRequestUtils;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhKCView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhNewCCView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhSelfView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhTrendLineView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeViewLog;
import com.galrero.fenrira.trade.yun.PbYunJYManager;
import com.galrero.fenrira.utils.PbSettingDataManager;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import net.minidev.json.JSONObject;

/**
 * @描述 期货交易页面，此页面动态加载了很多列表和表格控件，继承多个接口，处理多重逻辑
 */
public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements PbOnThemeChangedListener, View.OnClickListener, IExpandingListLayout {

    public BroadcastReceiver bottomReceiver;
    private ArrayList<PbTradeBottomTagUtils.BottomTag> bottomTextList;
    private PbGaidanWindow pbGaidanWindow;
    private PbGaijiaRequestUtils mGaiJiaUtils;
    private PbTradeOrderCountKeyBoard mAmountKeyboad;
    private PbTradeOrderCodePriceKeyBoard mPriceKeyboad;
    private PbQHTradeDealingsFragment dealingsFragment;
    private PbQHTradeEntrustFragment entrustFragment;
    private FutureExpandingLayoutManager expandingContentDelagate;

    public PbOnHScrollListener mListener;

    public UpdateDRWTRunnable drwtRunnable;

    TradeOrderManager mTradeOrderMgr;
    private int mViewType = -1;
    public boolean bStartFastSearch = false;

    private PbViewPager viewPager;

    private LinkedList<Object> viewList;
    private PbTradeOrderPagerAdapter pagerAdapter;
    private PbAlertDialog mPbAlertDialog = null;
    private Dialog mProgress;
    private Dialog mWTCDProgress;
    Timer mWTCDTimer;
    private PbQhNewCCView mCCView;
    private PbQhMxView mMxView;
    private PbQhKCView mKCView;
    private PbQhTrendLineView mTrendLineView;
    private PbQhSelfView mSelfView;

    /**
     * 设置标的走势图的数据
     */
    private void setBiaodiTrendDataIfQHQQ() {
        if (mTrendLineView != null) {
            mTrendLineView.setBiaoDi(getBiaodiIPTrendData());
        }
    }

    private void requestZSZY() {
        PbYunJYManager.getInstance((PbHandler) mBaseHandler).queryYunConditions(2);
    }

    /**
     * Drops every bottom tab view and its fragment reference and empties both lists. The adapter
     * is then notified so the pager shows no stale pages. viewList and bottomTextList must be
     * non-null here.
     */
    private void resetBottomView() {
        mMxView = null;
        mTrendLineView = null;
        mSelfView = null;
        mCCView = null;
        mKCView = null;
        entrustFragment = null;
        dealingsFragment = null;
        viewList.clear();
        bottomTextList.clear();
        pagerAdapter.notifyDataSetChanged();
    }

    //重置FAK/FOK状态
    private void resetFOKFAKStatus() {
        mTradeOrderMgr.resetFOKFAKStatus();
        invalidateFAKFOK();
    }

    private void resetKeyBoard() {
        if (mAmountKeyboad != null) {
            mAmountKeyboad.ResetKeyboard(viewHolder.getTradeAmount(), viewHolder.getCountKeyboardAssetsModeEnable());
        }
    }

    /**
     * Switches the bottom pager to the tab whose BottomTag.tag equals tag. An unknown tag falls
     * back to tab 0.
     */
    private void setBottomViewChecked(int tag) {
        if (viewHolder == null) {
            return;
        }
        // The pager is built lazily here, because this can run before the bottom views exist.
        if (pagerAdapter == null) {
            initViewPager();
        }
        if (bottomTextList != null) {
            int tabIndex = 0;
            for (int i = 0; i < bottomTextList.size(); i++) {
                if (bottomTextList.get(i).tag == tag) {
                    tabIndex = i;
                    break;
                }
            }
            // setCurrentItem does not fire a page change when the index is already current, so
            // onPagerChange is called directly to refresh the tab.
            if (viewPager.getCurrentItem() == tabIndex) {
                onPagerChange(tabIndex, tag);
            } else {
                viewPager.setCurrentItem(tabIndex);
            }
        }
    }

    /**
     * Cancels and dismisses the order-cancel progress dialog and stops its timer. The timer is
     * cancelled even when no dialog is showing.
     */
    public void closeCircleProgress() {
        if (null != mWTCDProgress && mWTCDProgress.isShowing()) {
            mWTCDProgress.cancel();
            mWTCDProgress.dismiss();
            mWTCDProgress = null;
        }
        if (mWTCDTimer != null) {
            mWTCDTimer.cancel();
        }
    }


    /**
     * Stores the sell price mode and enables the price keyboard's ChaoYi key only for modes 0, 1
     * and 2. Any other value, including -1, disables it. mbIsChaoYiUse is always cleared
     * afterwards.
     */
    private void setChaoYiBtn(int nWTPriceMode) {
        mTradeOrderMgr.mSellWTPriceMode = nWTPriceMode;
        if (nWTPriceMode > -1
                && nWTPriceMode < 3) {
            if (mPriceKeyboad != null) {
                mPriceKeyboad.setChaoYiEnable(true);
            }
        } else {
            if (mPriceKeyboad != null) {
                mPriceKeyboad.setChaoYiEnable(false);
            }
        }
        mTradeOrderMgr.mbIsChaoYiUse = false;
    }

    /**
     * Dismisses the general progress dialog and drops the reference, so the next show creates a
     * fresh one.
     */
    public void dissmissProgress() {
        if (null != mProgress && mProgress.isShowing()) {
            mProgress.cancel();
            mProgress.dismiss();
            mProgress = null;
        }
    }

    /**
     * Shows the conditional-order reminder at most once per trade data, guarded by
     * hasShownConditionAlarm. It hides itself after 5000 ms.
     */
    private void setConditionAlert() {
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pbTradeData != null && !pbTradeData.hasShownConditionAlarm) {
            if (PbYunJYManager.getInstance(null).isNewVersion()) {
                int yunTradeZszyNum = PbYunJYManager.getInstance(null).getMonitoringNum();
                int yunTradeTjdNum = PbYunJYManager.getInstance(null).getTodayCompleteTJDNum();
                viewHolder.setNewVersionConditionAlertViewParVisible(View.VISIBLE, yunTradeZszyNum, yunTradeTjdNum);
            } else {
                int yunTradeZszyNum = mTradeOrderMgr.getYunTradeZszyNum();
                int yunTradeTjdNum = mTradeOrderMgr.getYunTradeTjdNum();
                // The old-version call takes the counts in the order (Tjd, Zszy), the reverse of
                // the new-version call above.
                viewHolder.setConditionAlertViewParVisible(View.VISIBLE, yunTradeTjdNum, yunTradeZszyNum);
            }
            pbTradeData.hasShownConditionAlarm = true;
            mBaseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed hide may run after the fragment has detached, so both the
                    // activity and viewHolder are checked first.
                    if (getActivity() != null) {
                        if (viewHolder != null) {
                            ((PbTradeOrderViewHolder) viewHolder).hideConditionAlert();
                        }
                    }
                }
            }, 5000);
        }
    }

    private void setExpandingListener() {
        setOnExpandingFinishedListener(new OnExpandingListener() {

            @Override
            public void onExpandingStart() {

            }
            @Override
            public void onExpandingEnd() {

            }
            @Override
            public void onCollapseStart() {

            }
            // The temporary pop-up is shown only after the expanding layout finishes collapsing.
            @Override
            public void onCollapseEnd() {
                showTempPop();
            }
        });
    }

    /**
     * Reuses one alert dialog. If it is already showing, only the message is replaced, so repeated
     * results don't stack dialogs.
     */
    private void showConfirmDlg(String msg) {
        if (mPbAlertDialog == null) {
            mPbAlertDialog = new PbAlertDialog(mActivity).builder();
        }
        if (mPbAlertDialog.isShowing()) {
            mPbAlertDialog.setMsg(msg);
        } else {
            mPbAlertDialog.setTitle("委托")
                    .setMsg(msg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }
    }

    /**
     * Opens the modify-price window for a working order. A new PbGaijiaRequestUtils is made on
     * every call. If the window names a contract to watch, quote pushes are subscribed for it.
     */
    private void showGaijiaDialog(JSONObject jsonItem, boolean isWT) {
        if (pbGaidanWindow == null) {
            pbGaidanWindow = new PbGaidanWindow(mActivity);
        }
        mGaiJiaUtils = new PbGaijiaRequestUtils(mTradeOrderMgr);
        pbGaidanWindow.setWTInfo(jsonItem);
        pbGaidanWindow.setConfirmListener(gaidanConfirmListener);
        pbGaidanWindow.showWindow(getContext(), ((PbTradeOrderViewHolder) viewHolder).rootView);
        PbCodeInfo hqSubscribeContract = pbGaidanWindow.getHqSubsribeContract();
        if (hqSubscribeContract != null) {
            ArrayList<PbCodeInfo> subscribeCodeList = new ArrayList<PbCodeInfo>();
            subscribeCodeList.add(hqSubscribeContract);
            mTradeOrderMgr.requestHQPushData(null, subscribeCodeList, mViewType);
        }
        if (jsonItem != null) {
            //记录改价场景
            String wtSource = jsonItem.getAsString("65");
            String wtInfo = pbGaidanWindow.getContractName();
            PbLogWriter.getInstance().addLog(PbTradeViewLog.createGaidanLog(isWT, wtInfo, wtSource, null));
        }
    }

    /**
     * Shows the red dot only on the tab whose BottomTag.tag is 1 when newMessageCount > 0, and
     * hides it on the others. Tabs beyond getBottomTextList().size() are left untouched.
     */
    private void showRedSpot(int newMessageCount) {
        PbLog.d("RED SPOT"," receive message. show red spot. size"+newMessageCount);
        for (int tabIndex = 0; tabIndex < viewHolder.getTabLayout().getTabCount(); tabIndex++) {
            View customView = viewHolder.getTabLayout().getTabAt(tabIndex).getCustomView();
            if (tabIndex < ((PbTradeOrderViewHolder) viewHolder).getBottomTextList().size()) {
                PbTradeBottomTagUtils.BottomTag bottomTextBean = (PbTradeBottomTagUtils.BottomTag) ((PbTradeOrderViewHolder) viewHolder).getBottomTextList().get(tabIndex);
                if (customView != null && 1 == bottomTextBean.tag && newMessageCount > 0) {
                    customView.findViewById(R.id.tab_red_spot).setVisibility(View.VISIBLE);
                } else if (customView != null)
                    customView.findViewById(R.id.tab_red_spot).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fades the fragment view from 0.5 to 1 alpha over 500 ms. Failures such as a null view are
     * ignored.
     */
    private void startSwitchAnimal() {
        try {
            ObjectAnimator.ofFloat(getView(), "alpha", 0.5f, 1f).setDuration(500).start();
        } catch (Exception e) {
        }
    }

    /**
     * The receiver is set to null even when it was never registered, so a second call does
     * nothing.
     */
    private void unRegisterBroadcast() {
        if (bottomReceiver != null) {
            PbBroadcast.getInstance().unRegisterBroadcast(mActivity, bottomReceiver);
        }
        bottomReceiver = null;
    }

    /**
     * Refreshes the page on resume. View type 5 is the detail list and view type 6 is the trend
     * line.
     */
    private void updateAllData() {
        mTradeOrderMgr.updateOptionDataForResume(viewHolder, mViewType);
        // The switch to tab 6 happens only when a fast search started this visit and auto tab
        // switching is enabled. The flag is cleared either way, so it applies once.
        if (bStartFastSearch && PbSettingDataManager.isQhTradeTabAuto()) {
            setBottomViewChecked(6);
        }
        bStartFastSearch = false;
        updatePositionList();
        if (mViewType == 5) {//明细
            ArrayList<PbCJListData> cjDataArr = PbHQDataManager.getInstance().getFilterDealList(mTradeOrderMgr.mOptionData,
                    mTradeOrderMgr.mDealDataArray, mTradeOrderMgr.mDealShowMax);
            // The filtered deal list replaces mCJDataArray only when non-null. Otherwise the
            // previous rows stay shown.
            if (cjDataArr != null) {
                mTradeOrderMgr.mCJDataArray.clear();
                mTradeOrderMgr.mCJDataArray.addAll(cjDataArr);
            }
            // This assumes mMxView exists whenever mViewType is 5.
            mMxView.updateData(mTradeOrderMgr.mCJDataArray);
            mTradeOrderMgr.requestDetail();
        }
        if (mViewType == 6) {
            if (mTrendLineView != null) {
                mTrendLineView.updateAllView();
                mTradeOrderMgr.requestTrendLine();
                mTradeOrderMgr.requestBiaodiTrendLine();
            }
        }
    }

    /**
     * Debounces updates to the day's orders. Each call cancels the pending runnable, stores the
     * newest data and re-posts it 500 ms later. A burst of pushes therefore causes one refresh
     * with the last data. If mBaseHandler is null, the update is dropped.
     */
    private void updateDRWTUseRunnable(JSONObject jData, int inst) {
        if (mBaseHandler != null) {
            if (drwtRunnable == null) {
                drwtRunnable = new UpdateDRWTRunnable();
            }
            // Removing before re-posting keeps at most one pending drwtRunnable. The single
            // instance is reused, so posting it twice would run the same data twice.
            mBaseHandler.removeCallbacks(drwtRunnable);
            drwtRunnable.setData(jData, inst);
            mBaseHandler.postDelayed(drwtRunnable, 500);
        }
    }

    private void updateHoldListData() {
        mTradeOrderMgr.detailHoldListJustMSSL();
    }

    /**
     * Refreshes the open-position view and re-queries stop-loss/take-profit conditions.
     * updateKC_ZSZY refreshes without querying again.
     */
    private void updateKC() {
        if (mKCView != null) {
            mKCView.updateData();
            requestZSZY();
        }
    }

    private void updateKC_ZSZY() {
        if (mKCView != null) {
            mKCView.updateData();
        }
    }

    public void addHScrollView(PbCHScrollView view) {
        mListener.addHScrollView(view);
    }

    /**
     * Links a horizontal scroll view to the shared listener. Observer views also report scroll
     * stops to mCCView and forward scrolls to mListener.
     */
    public void addHViews(PbCHScrollView view) {
        mListener.addHViews(view);
        if (view instanceof PbObserverCHScrollView) {
            ((PbObserverCHScrollView) view).setOnScrollStopListner(mCCView);
            view.setHScrollListener(mListener);
        }
    }

    public void clearHScrollView() {
        mListener.clearHScrollView();
    }

    @Override
    public void collapseContent() {
        expandingContentDelagate.collapseContent();
    }

    @Override
    public void expandContent() {
        expandingContentDelagate.expandContent();
    }

    /**
     * Trend data source for the underlying contract. The code info comes from DetailCodeHelper,
     * and the stock and trend data come from mStockData and mTrendStockDataArray.
     */
    public IPTrendData getBiaodiIPTrendData() {
        return new IPTrendData() {

            @Override
            public Activity getActivityContext() {
                return mActivity;
            }

            @Override
            public PbCodeInfo getCodeInfo() {
                return DetailCodeHelper.getCodeInfo(this);
            }

            @Override
            public PbStockRecord getStockRecord() {
                return mTradeOrderMgr.mStockData;
            }

            @Override
            public ArrayList<PbTrendRecord> getTrendData() {
                return mTradeOrderMgr.mTrendStockDataArray;
            }

            @Override
            public boolean isDrawDays() {
                return false;
            }

            @Override
            public int getNightMode() {
                return TrendNightModeHelper.getNightMode(this);
            }

            @Override
            public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
                return null;
            }

            @Override
            public String getDescription() {
                return null;
            }
        };
    }

    public PbOnHScrollListener getHScrollListener() {
        return mListener;
    }

    /**
     * Trend data source for the traded contract itself, backed by mOptionCodeInfo, mOptionData and
     * mTrendDataArray.
     */
    public IPTrendData getIPTrendData() {
        return new IPTrendData() {

            @Override
            public Activity getActivityContext() {
                return mActivity;
            }

            @Override
            public PbCodeInfo getCodeInfo() {
                return mTradeOrderMgr.mOptionCodeInfo;
            }

            @Override
            public PbStockRecord getStockRecord() {
                return mTradeOrderMgr.mOptionData;
            }

            @Override
            public ArrayList<PbTrendRecord> getTrendData() {
                return mTradeOrderMgr.mTrendDataArray;
            }

            @Override
            public boolean isDrawDays() {
                return false;
            }

            @Override
            public int getNightMode() {
                return TrendNightModeHelper.getNightMode(this);
            }

            @Override
            public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
                return null;
            }

            @Override
            public String getDescription() {
                return null;
            }
        };
    }


    /**
     * Returns the height in pixels of the system navigation bar: the real screen height minus the
     * usable display height. For example, a real height of 2340 with a usable height of 2208 gives
     * 132. It returns 0 if the reflective call fails or the bar is hidden.
     */
    public int getVirtualBarHeight() {
        int vh = 0;
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            // getRealMetrics is looked up by reflection, so a missing method throws and leaves vh
            // at 0 instead of crashing the caller.
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            // getHeight on the default display excludes the navigation bar, while getRealMetrics
            // includes it. The difference is the bar height.
            vh = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vh;
    }

}
