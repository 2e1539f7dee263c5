package com.galrero.fenrira.stockdetail;

import app.quote.detail.DetailCodeHelper;
import app.quote.detail.trend.TrendNightModeHelper;
import app.hq.callback.ReferenceMessageSender;
import app.stockdetail.signal.SignalListProvider;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAutoDismissDialog;
import com.galrero.fenrira.customui.PbOnCallBackListener;
import com.galrero.fenrira.customui.PbToastUtils;
import com.galrero.fenrira.customui.PbWaterMark;
import com.galrero.fenrira.customui.funcationguide.PbAnimGuideDialog;
import com.galrero.fenrira.customui.funcationguide.PbGuideConstants;
import com.galrero.fenrira.customui.funcationguide.PbGuidePop;
import com.galrero.fenrira.customui.hqdetail.PbHqBottomBtnData;
import com.galrero.fenrira.customui.hqdetail.PbHqBottomMenuPanel;
import com.galrero.fenrira.customui.hqdetail.PbHqDetailHeadPanKou;
import com.galrero.fenrira.customui.hqdetail.PbHqIndicatorLayout;
import com.galrero.fenrira.customui.hqdetail.PbStatisticInfoView;
import com.galrero.fenrira.customui.hqdetail.PbThirdMenusData;
import com.galrero.fenrira.customui.hqdetail.PbTradeZiJinBanner;
import com.galrero.fenrira.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.fenrira.customui.hqmenu.PbOnDrawerListener;
import com.galrero.fenrira.customui.quick.IPLineTradeData;
import com.galrero.fenrira.customui.quick.IPQuickTradeData;
import com.galrero.fenrira.customui.quick.PbAddLineTradeLayout;
import com.galrero.fenrira.customui.quick.PbLineTradeEditWindow;
import com.galrero.fenrira.customui.quick.PbQuickTradeMiniPankou;
import com.galrero.fenrira.customui.quick.PbQuickTradePopWindow;
import com.galrero.fenrira.customui.render.IPDetail;
import com.galrero.fenrira.customui.render.IPMagnifierTouchEvent;
import com.galrero.fenrira.customui.render.IPStatisticTouchEvent;
import com.galrero.fenrira.customui.render.IPTrendHistoryEvent;
import com.galrero.fenrira.customui.render.PbDataInjectorForTJD;
import com.galrero.fenrira.customui.render.PbFFConstants;
import com.galrero.fenrira.customui.render.PbFFView;
import com.galrero.fenrira.customui.render.PbSwitchStateInterface;
import com.galrero.fenrira.customui.render.klineview.IPKlineData;
import com.galrero.fenrira.customui.render.klineview.PbFFKLineDrawingFrame;
import com.galrero.fenrira.customui.render.klineview.PbFFKLineFrame;
import com.galrero.fenrira.customui.render.klineview.PbFFMagnifierFrame;
import com.galrero.fenrira.customui.render.klineview.PbKLineGestureOperationListener;
import com.galrero.fenrira.customui.render.line.view.PbDrawLineWindow;
import com.galrero.fenrira.customui.render.line.view.PbLineDrawImpl;
import com.galrero.fenrira.customui.render.line.view.PbStatisticImpl;
import com.galrero.fenrira.customui.render.trendview.IPTrendData;
import com.galrero.fenrira.customui.render.trendview.PbFFTrendDrawingFrame;
import com.galrero.fenrira.customui.render.trendview.PbFFTrendFrame;
import com.galrero.fenrira.customui.render.trendview.PbFFTrendHistory;
import com.galrero.fenrira.customui.render.wudangview.IPChengJiao;
import com.galrero.fenrira.customui.render.wudangview.PbWuDangImpl;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.hq.ReferencePbHandler;
import com.galrero.fenrira.notchutils.SizeUtils;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.selfstock.PbNewSelfUIManager;
import com.galrero.fenrira.selfstock.PbOnSelfChangeListener;
import com.galrero.fenrira.settings.PbQhCycleSettingActivity;
import com.galrero.fenrira.settings.broadcast.PbBroadcast;
import com.galrero.fenrira.stockdetail.data.PbCountdownUtil;
import com.galrero.fenrira.stockdetail.data.PbHqDetailDataManager;
import com.galrero.fenrira.stockdetail.strategy.PbGDStrategy;
import com.galrero.fenrira.stockdetail.util.PbLineTradeUtil;
import com.galrero.fenrira.stockdetail.util.PbStockDetailInterface;
import com.galrero.fenrira.stockdetail.util.PbTJDDataInterface;
import com.galrero.fenrira.stockdetail.util.PbTradeUtils;
import com.galrero.fenrira.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.PbOpenZSHelper;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeViewLog;
import com.galrero.fenrira.ytz.pbytzui.PbNotificationBean;
import com.galrero.fenrira.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;
import com.galrero.uimanager.data.melvador.interfaces.OnBindingAccount;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.pbkit.PbKitDefine;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Abstract base for the detail pages. Concrete pages pick the orientation through isPortrait and
 * opt into panels by overriding the resource-ID hooks and the empty hooks such as refreshPanKou,
 * refreshMingXi and showMorePage. The fragment is also its own PbSwitchStateInterface, saving a
 * FragmentState under the key returned by getBundleKey.
 */
public abstract class PbHQDetailComFragment extends PbHQDetailBaseFragment
        implements ReferenceHandlerInterface, PbSwitchStateInterface,
        PbMarketDetailActivity.TitleBarIconClick, PbHQListener, PbMarketDetailActivity.OnCycleSettingListener, PbOnDrawerListener {
    /**
     * Menu holder refreshed in onResume, onThemeChanged and onDrawerClosed. Every use checks it
     * for null, so pages without a menu can leave it unset.
     */
    public PbBaseMenuViewHolder mMenuHolder;
    /**
     * Static, so one value is shared by every instance of every subclass. pinchGestureCallBack
     * copies the trend chart's mode into it when the gesture is a day scroll, and
     * IPTrendDataImpl.getNightMode hands it back to the chart.
     */
    public static int nightMode = PbFFConstants.getDefaultNightMode();
    /**
     * Container for the visible chart. addToFlipper empties it before adding, so it holds at most
     * one chart. While it is null, addToFlipper and startSwitchAnimal do nothing.
     */
    public ViewFlipper mFlipper;
    /**
     * Funds banner, looked up lazily by showZJBannerView. refreshZJView refreshes it only while it
     * is visible, and its mQQCCList drives the option value sum in onHQDataAllReturnOnMain.
     */
    public PbTradeZiJinBanner ziJinBanner;
    /**
     * Created lazily by showQuickTradePop from getQuickTradePopResId. It stays null when the
     * subclass returns 0, and every quick-trade path checks for that. getQTView returns this same
     * field.
     */
    public PbQuickTradePopWindow mPbQuickTradePopWindow;
    /**
     * Looked up together with the quick trade popup, and only when getMiniPankouResId is non-zero;
     * it is then handed to the popup as its quote view.
     */
    public PbQuickTradeMiniPankou mPbQuickTradeMiniPankou;
    /**
     * Found by initLineTradeWindow through getLineTradeWindowResId. Null means the layout has no
     * line trade, and most callers check for it.
     */
    public PbLineTradeEditWindow mLineTradeWindow;
    /**
     * Looked up again each time setLineTradeMode(true) runs with a non-zero getAddLineLayoutResId;
     * showAddLineView only toggles its visibility.
     */
    public PbAddLineTradeLayout mPbAddLineLayout;
    public FrameLayout mDrawFrameLayout;
    /**
     * Created in initView and also stored as mBaseHandler. Every quote callback posts its UI work
     * through it. onDestroyView sets it to null, and the callbacks check for null, so replies that
     * arrive after that are dropped.
     */
    public ReferencePbHandler mHandler;
    public static final String FTENURL = "https://quotes.example/MobileF10/Futures/";
    /**
     * Looked up in initFragmentView. Its visibility is what isStatisticInfoVisible and
     * showStatisticInfo treat as "statistic panel open".
     */
    public ViewGroup mStatisticInfoWrapper;
    /**
     * Created once by createStaticViewIfNull on the first enterStatisticMode; notifyHQPush and
     * updateStatisticTouch feed it only once it exists.
     */
    private PbStatisticInfoView statisticInfoView;
    /**
     * Created in initView. traversalSomeViewState and restoreStatisticView dereference it without
     * a null check, so they must not run before initView.
     */
    private PbStatisticImpl statisticImpl;
    /**
     * History trend panel, looked up lazily in gotoHistoryMode from getHistoryTrendViewResId. A
     * zero ID leaves it null, and history data is then ignored.
     */
    public PbFFTrendHistory historyTrendView;
    /**
     * Drawn-line model shared by both charts. Its edit mode decides whether the five-level panel
     * is shown, whether volume keys move lines and whether applyLineDrawToView moves it between
     * charts.
     */
    public PbLineDrawImpl pbLineDraw;
    /**
     * Used only in portrait, where it hosts magnifierView. It is dismissed and cleared in
     * onDestroyView.
     */
    private PopupWindow magnifierPopup;
    /**
     * In portrait it is the content of magnifierPopup. In landscape it is a child view of
     * whichever chart is current, and it is recreated when that chart changes.
     */
    public PbFFMagnifierFrame magnifierView;
    /**
     * Number of trend days that should be on screen, kept in 1..5 by saveTrendDays. parseBundle
     * restores it, and restoreTrendDrawDays and restoreBiaodiTrendDays load or drop days until the
     * data matches it.
     */
    public int mDrawDays = 1;
    @Deprecated
    public boolean bDaysDraw = true;
    private static final String logTag = "PbQiHuoDetailBFragment";
    /**
     * Set by registerBottomPanelChange and released by unregistBottomPanelChange in onDestroyView.
     */
    private BroadcastReceiver bottomPanelReceiver;

    /**
     * Root view inflated in initView. Every findViewById in this class goes through it, so it must
     * be set before any panel is looked up.
     */
    public View mView;
    public PbHqDetailHeadPanKou mHeadPanKou;
    private PbDrawLineWindow drawLineWindow;
    public ViewGroup mBottomLayout;
    /**
     * Codes compared with mViewBottomType: VIEW_PANKOU makes quote pushes call refreshPanKou, and
     * VIEW_DETAIL makes updateDetailView call refreshMingXi.
     */
    public static final int REFRESH_UI = -1;
    public static final int VIEW_DETAIL = 0;
    public static final int VIEW_PANKOU = 1;
    public static final int VIEW_F10 = 2;
    public static final int VIEW_LINGZHANG = 3;
    public static final int VIEW_LINGDIE = 4;

    /**
     * Current chart type, -1 until a view is chosen. PbViewTools sorts it into trend, K-line or
     * underlying kinds, and most drawing and panel decisions branch on it.
     */
    public int mViewType = -1;
    /**
     * Created once by createKlineViewIfNull and reused across cycle changes; only its data adapter
     * is swapped.
     */
    public PbFFKLineDrawingFrame mKLineView;
    /**
     * Created once by createTrendViewIfNull. Both charts can exist at once, though addToFlipper
     * keeps only the current one in the flipper.
     */
    public PbFFTrendDrawingFrame mTrendLineView;

    /**
     * Tab strip of chart types. Its more and common type lists decide which type is checked by
     * default and after a cycle-setting change.
     */
    public PbHqIndicatorLayout mTrendKLineRGLayout;
    public int mViewBottomType = -1;
    /**
     * Set in initView only when the host is a PbMarketDetailActivity, and null otherwise, which is
     * why most uses are guarded.
     */
    public PbMarketDetailActivity mDetailActivity;
    /**
     * Holds the current contract, its underlying, and the trend, K-line and deal arrays. It is
     * created by initFragmentData or updateStockData and read by every adapter.
     */
    public PbHqDetailDataManager mDataManager;

    /**
     * Five-level panel, created by setWuDangInterfaceIfNull the first time a chart is built.
     * updateUiForDrawLineClick and setWuDangOpen use it without a null check.
     */
    public PbWuDangImpl wuDangInterface;

    /**
     * Also used by createKlineViewIfNull, which adds 200 ms to it for the K-line guide, giving 500
     * ms by default.
     */
    public int mGuidePopDelayMillis = 300;//300ms延时显示引导

    /**
     * Guides created by showPopGuidePopByFunNo, kept so that dismissGuideViews can close them in
     * onDestroyView.
     */
    public ArrayList<PbGuidePop> mGuidePops;
    public ArrayList<PbAnimGuideDialog> mGuideAnimalDialogs;

    /**
     * Created by getTJDDataInterface when a chart is first built. Until then refreshZSZY does
     * nothing.
     */
    public PbDataInjectorForTJD tjdDataInterface;
    /**
     * Set by a pinch on the trend chart. saveTrendDays writes the preference only while it is true
     * and then clears it, so day counts loaded by restore paths or after updateStockData do not
     * overwrite the saved choice.
     */
    public boolean trendDaysChangePending = false;

    /**
     * Runs the 200 ms restore steps in restoreOtherViews. onDestroyView clears and nulls it, and
     * restoreOtherViews recreates it when it is null.
     */
    public Handler delayHandler = new Handler();

    /**
     * Set to true by onTradeClick and onConditionClick once they hand off to the trade or
     * condition page.
     */
    public boolean tradeRequested = false;

    /**
     * Reads the saved day count and clamps it to 1..5; for example, a stored 7 gives 5, a stored 0
     * gives 1 and a missing key gives the default 1.
     */
    public static int getTrendDaysFromSaved() {
        int trendDays = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "PREF_KEY_DETAIL_TREND_DAYS", 1);
        if (trendDays > 5) {
            trendDays = 5;
        }
        if (trendDays < 1) {
            trendDays = 1;
        }
        return trendDays;
    }

    /**
     * Pushes the option record and the underlying record to the host activity, then refreshes the
     * main-contract title. It needs mDataManager set, which initView ensures by calling
     * initFragmentData first.
     */
    @Override
    public void setFragmentData() {
        if (mDetailActivity != null) {
            mDetailActivity.updateStockData(mDataManager.getPbOptionRecord(), mDataManager.getBiaoDiStockRecord());
            updateMainContractView();
        }
    }

    /**
     * Reads the FragmentState stored under getBundleKey. When the bundle has none, mDrawDays,
     * bDaysDraw and savedViewType keep their values. savedViewType is consumed later by
     * setHqIndicatorDefaultChecked.
     */
    public void parseBundle(Bundle bundle) {
        FragmentState mFragmentState = (FragmentState) onSwitchOver(bundle);
        if (mFragmentState != null) {
            mDrawDays = mFragmentState.drawDays;
            bDaysDraw = mFragmentState.daysDraw;
            savedViewType = mFragmentState.viewType;
            PbLog.d("PbQiHuoDetailBFragment-landswitch-", mFragmentState.toString());
        }
    }

    /**
     * Snapshot for an orientation switch. drawDays comes from the days actually loaded in the data
     * manager, not from mDrawDays, and stays 1 when there is no data manager. The four panel flags
     * record what is open at this moment.
     */
    @Override
    public Serializable getSwitchState() {
        FragmentState fragmentState = new FragmentState();
        fragmentState.daysDraw = bDaysDraw;

        if (mDataManager != null) {
            fragmentState.drawDays = mDataManager.getTrendDays();
        }
        fragmentState.viewType = mViewType;

        if (mPbQuickTradePopWindow != null) {
            fragmentState.quickTradeShown = mPbQuickTradePopWindow.getVisibility() == View.VISIBLE;
        }
        if (mLineTradeWindow != null) {
            fragmentState.lineTradeShown = mLineTradeWindow.getVisibility() == View.VISIBLE;
        }
        if (drawLineWindow != null) {
            fragmentState.drawLineShown = drawLineWindow.isShowed();
        }
        fragmentState.statisticInfoShown = isStatisticInfoVisible();
        PbLog.d("PbQiHuoDetailBFragment-landswitch-", "getSwitchState" + fragmentState.toString());
        return fragmentState;
    }

    /**
     * Returns null for a null bundle or when the key is absent, so callers can treat null as
     * "nothing to restore".
     */
    @Override
    public Serializable onSwitchOver(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        if (bundle.containsKey(getBundleKey())) {
            return (FragmentState) bundle.getSerializable(getBundleKey());
        } else {
            return null;
        }
    }

    /**
     * State for opening another contract: only the view type and the saved day count are set. The
     * panel flags keep their false defaults, so no panel is reopened for the new contract.
     */
    public Bundle createStockChangeIntent() {
        Bundle extra = new Bundle();
        FragmentState fragmentState = new FragmentState();
        fragmentState.viewType = mViewType;
        fragmentState.drawDays = getTrendDaysFromSaved();
        extra.putSerializable(getBundleKey(), fragmentState);
        return extra;
    }

    @Override
    public void initFragmentView() {
        mBottomLayout = mView.findViewById(R.id.bottom_menu_layout);
        mStatisticInfoWrapper = mView.findViewById(R.id.pb_interval_statistic_wrapper);
    }

    public void initLineTradeWindow() {
        // A zero ID means the layout has no line trade window, so nothing is created and
        // mLineTradeWindow stays null.
        if (getLineTradeWindowResId() == 0) {
            return;
        }
        mLineTradeWindow = mView.findViewById(getLineTradeWindowResId());
        // Adapter through which the window reads the trade code, the page ID and the record, and
        // reports back when its data or its line-trade query changes.
        mLineTradeWindow.setIpLineTradeData(new IPLineTradeData() {
            @Override
            public PbCodeInfo getCodeInfoForTrade() {
                return mDataManager.getCodeInfoForTrade();
            }

            @Override
            public int getPageId() {
                // Goes through the static helper, which returns mPagerId, so the window follows
                // later changes made by setPagerId3.
                return getLineTradePagerId(PbHQDetailComFragment.this);
            }

            @Override
            public PbStockRecord getStockRecord() {
                return mDataManager.getPbOptionRecord();
            }

            @Override
            public void onDataChange() {
                // Redraws the charts so that changed lines appear, then rebuilds the window's line
                // menu.
                updateLineTradeDraw();
                mLineTradeWindow.addLineMenu();
            }

            @Override
            public void onQueryLineTradeOver() {
                updateLineTradeDraw();
                // In portrait the host activity's title bar reflects the mode; in landscape the
                // result goes to the onQueryLineTradeOverForBottomBtn hook, which is empty here.
                if (isPortrait()) {
                    if (mDetailActivity != null) {
                        mDetailActivity.setLineTradeMode(mLineTradeWindow.isShowWindow(), mLineTradeWindow.hasLineTrade());
                    }
                } else {
                    onQueryLineTradeOverForBottomBtn(mLineTradeWindow.isShowWindow(),
                            mLineTradeWindow != null && mLineTradeWindow.hasLineTrade());
                }
            }

            @Override
            public void showTradeLineWindow(boolean bShowLineWindow) {
                if (bShowLineWindow) {
                    // Both branches set edit mode 2. Only when
                    // PbLineTradeEditWindow.confirmNoClick is false are the charts taken out of
                    // long-press first; otherwise an empty line trade is reset.
                    if (!PbLineTradeEditWindow.confirmNoClick) {
                        gotoLineTradeState();
                        mLineTradeWindow.setEditMode(2);
                    } else {
                        mLineTradeWindow.setEditMode(2);
                        mLineTradeWindow.retSetIfLineTradeEmpty();
                    }
                    updateLineTradeDraw();
                } else {
                    // A false request takes the full exit path in setLineTradeMode, which hides
                    // the banner and the add-line view as well.
                    setLineTradeMode(bShowLineWindow);
                }
            }
        });

        if (mLineTradeWindow != null) {
            // Loads the window for the current contract before the charts are given it as their
            // line-trade source.
            mLineTradeWindow.onStockChange();
        }

        if (mTrendLineView != null) {
            mTrendLineView.setLineTradeSource(mLineTradeWindow);
        }
        // The K-line chart gets the window for every view type except 1003.
        if (mKLineView != null && mViewType != 1003) {
            mKLineView.setLineTradeSource(mLineTradeWindow);
        }
    }

    /**
     * Hook; zero means the layout has no line trade window. The same convention holds for
     * getMiniPankouResId, getQuickTradePopResId, getAddLineLayoutResId and
     * getHistoryTrendViewResId.
     */
    public int getLineTradeWindowResId() {
        return 0;
    }

    public int getMiniPankouResId() {
        return 0;
    }

    public int getQuickTradePopResId() {
        return 0;
    }

    public void updateTitleIfMainTitle() {
        if (mDetailActivity != null) {
            // Shows the trade code of the main contract in the host's title.
            // updateMainContractView calls this only when that code is non-null.
            mDetailActivity.updateMainContractSubCode(mDataManager.getCodeInfoForTrade());
        }
    }

    @Override
    public void initFragmentData() {
        // The pager ID is used as both owner and receiver for the data manager's requests, so
        // initView must set mPagerId before calling this. An existing data manager, such as one
        // made by updateStockData, is kept.
        mOwner = mPagerId;
        mReceiver = mOwner;
        if (mDataManager == null) {
            mDataManager = new PbHqDetailDataManager();
        }
        mDataManager.initBeforeRequest(mOwner, mReceiver);
    }

    @Override
    public View initView() {
        // The order below matters: the pager ID feeds initFragmentData; the handler must exist
        // before anything posts; pbLineDraw and statisticImpl must exist before restoreOtherViews
        // reopens panels; and restoreOtherViews comes last because it needs the views looked up
        // before it.
        mView = View.inflate(mActivity, getFragmentLayoutResId(), null);
        if (mActivity instanceof PbMarketDetailActivity) {
            mDetailActivity = (PbMarketDetailActivity) mActivity;
        }
        mPagerId = getFragmentPagerId();

        PbLog.d(logTag, "pageId:" + mPagerId);

        // Kept in both fields, so the base class and this class post to the same handler.
        mBaseHandler = mHandler = new ReferencePbHandler(this);

        pbLineDraw = new PbLineDrawImpl();
        statisticImpl = new PbStatisticImpl();
        initFragmentData();
        initFragmentView();
        setFragmentData();

        PbLog.d(logTag, "initView");

        restoreOtherViews(getArguments());
        return mView;
    }

    public void initTrendKlineRGLayout(String category) {
        // The category is passed to the cycle-setting page when the tab strip's settings button is
        // tapped.
        mTrendKLineRGLayout = mView.findViewById(R.id.pb_hq_detail_kline_trend_indicator);
        mTrendKLineRGLayout.setShowPopSetting(true, () -> openCycleSetting(category));
        mTrendKLineRGLayout.setDataByType(category);
        mTrendKLineRGLayout.setOnCheckedChangeListener(new PbHqIndicatorLayout.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int viewType) {
                // PbViewTools.CHECKED_VIEW_TYPE is static, so a later fragment's
                // setHqIndicatorDefaultChecked starts from the type chosen here.
                PbViewTools.CHECKED_VIEW_TYPE = viewType;
                onChangeView(viewType);
            }
        });
        setHqIndicatorDefaultChecked();
    }

    /**
     * View type restored from a bundle, or -1 when none was restored; setHqIndicatorDefaultChecked
     * fills it in.
     */
    private int savedViewType = -1;

    public void setHqIndicatorDefaultChecked() {
        // Picks the type to check only when none was restored. When trading is hidden, it looks
        // for a K-line type, scanning the more list and then the common list; a match in the
        // common list overwrites one from the more list. For example, with a K-line type A in more
        // and B in common, B is chosen. With no match, the first common type is used.
        if (mTrendKLineRGLayout == null) {
            return;
        }
        if (savedViewType == -1) {
            if (mDetailActivity != null && mDetailActivity.isHiddenTrade()) {
                boolean find = false;
                for (int i = 0; i < mTrendKLineRGLayout.getMoreTypes().size(); i++) {
                    if (PbViewTools.isKLineViewType(mTrendKLineRGLayout.getMoreTypes().get(i))) {
                        savedViewType = mTrendKLineRGLayout.getMoreTypes().get(i);
                        find = true;
                        break;
                    }
                }
                for (int i = 0; i < mTrendKLineRGLayout.getCommonTypes().size(); i++) {
                    if (PbViewTools.isKLineViewType(mTrendKLineRGLayout.getCommonTypes().get(i))) {
                        savedViewType = mTrendKLineRGLayout.getCommonTypes().get(i);
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    savedViewType = mTrendKLineRGLayout.getCommonTypes().get(0);
                }
            } else {
                // When trading is shown, the globally checked type is kept if either list contains
                // it, and the first common type is used otherwise. Both fallbacks call get(0), so
                // the common list must not be empty.
                boolean find = false;
                for (int i = 0; i < mTrendKLineRGLayout.getMoreTypes().size(); i++) {
                    if (PbViewTools.CHECKED_VIEW_TYPE == mTrendKLineRGLayout.getMoreTypes().get(i)) {
                        find = true;
                        break;
                    }
                }
                for (int i = 0; i < mTrendKLineRGLayout.getCommonTypes().size(); i++) {
                    if (PbViewTools.CHECKED_VIEW_TYPE == mTrendKLineRGLayout.getCommonTypes().get(i)) {
                        find = true;
                        break;
                    }
                }
                if (find) {
                    savedViewType = PbViewTools.CHECKED_VIEW_TYPE;
                } else {
                    savedViewType = mTrendKLineRGLayout.getCommonTypes().get(0);
                }
            }
        }
        // Checking the tab fires onCheckedChanged, which stores the type globally and calls
        // onChangeView.
        mTrendKLineRGLayout.setCheckedByViewType(savedViewType);
    }

    public void restoreOtherViews(Bundle bundle) {
        // Reopens the panels recorded by getSwitchState, and each panel then reads its own saved
        // state from the same bundle. Quick trade and line trade reopen at once; draw line and
        // interval statistics are posted 200 ms later on delayHandler.
        FragmentState mFragmentState = (FragmentState) onSwitchOver(bundle);
        if (mFragmentState != null) {
            if (mFragmentState.quickTradeShown) {
                onQuickTradeClick(true);
                deliverState(mPbQuickTradePopWindow, bundle);
            }
            if (mFragmentState.lineTradeShown) {
                onLineTradeClick();
                deliverState(mLineTradeWindow, bundle);
            }
            if (mFragmentState.drawLineShown) {
                if (delayHandler == null) {
                    delayHandler = new Handler();
                }
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onDrawLineClick(true);
                        deliverState(getDrawLineWindow(PbHQDetailComFragment.this), bundle);
                    }
                }, 200);
            }
            if (mFragmentState.statisticInfoShown) {
                //恢复区间统计
                if (delayHandler == null) {
                    delayHandler = new Handler();
                }
                delayHandler.postDelayed(() -> restoreStatisticView(bundle), 200);
            }
        }
    }

    private void restoreStatisticView(Bundle bundle) {
        // Adds the statistic layer to the K-line chart, then passes the layer its saved state.
        PbLog.d("区间统计", "restoreOtherViews: ");
        onIntervalStaClick(true);
        deliverState(statisticImpl.getDrawView(), bundle);
    }

    private float[] getPriceRange() {
        // Used for volume-key moves of trade lines. Every type that is not a K-line type reads the
        // trend chart, which must exist at that point.
        float[] range;
        if (PbViewTools.isKLineViewType(mViewType)) {
            range = mKLineView.getPriceRange();
        } else {
            range = mTrendLineView.getPriceRange();
        }
        return range;
    }

    public void showAddLineView(boolean isShow) {
        if (mPbAddLineLayout != null) {
            mPbAddLineLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void showZJBannerView(boolean isShow) {
        // Looks the banner up on first use. Showing it also refreshes it with bFromHQ false;
        // hiding it does not.
        if (mView == null) {
            return;
        }
        if (ziJinBanner == null) {
            ziJinBanner = mView.findViewById(R.id.pb_mini_zijin_banner);
        }
        if (ziJinBanner != null) {
            if (isShow) {
                ziJinBanner.setVisibility(View.VISIBLE);
                refreshZJView(false);
            } else {
                ziJinBanner.setVisibility(View.GONE);
            }
        }
    }

    public void setWudangVisibility() {
        // Tells the panel whether the current view is a trend. It is shown unless hasWudang is
        // false or the type is 1003 or 1001. While lines are being edited, the panel is told the
        // drawing view is up instead of being shown. The charts are then resized for the resulting
        // visibility.
        if (wuDangInterface == null) {
            return;
        }
        wuDangInterface.setIsTrend(PbViewTools.isTrendViewType(mViewType));
        if (hasWudang() && mViewType != 1003 && mViewType != 1001) {
            if (pbLineDraw != null && pbLineDraw.isEditMode()) {
                wuDangInterface.onDrawLineViewShow(true);
            } else {
                wuDangInterface.showWuDang();
            }
        } else {
            wuDangInterface.setNoWudang();
        }
        adjustViewForWuangState(isWuDangVisible());
    }

    public boolean hasWudang() {
        // Hook; a subclass returning false keeps the five-level panel off and blocks guide 6.
        return true;
    }

    public void requestPrevTrend() {
        // Adds one earlier day to the trend. It stops at 5 days with a toast and does nothing
        // while a previous-day request is still pending, so repeated pinches do not stack
        // requests.
        if (mDataManager.getTrendDays() >= 5) {
            Toast.makeText(getContext(), "最多显示5日图", Toast.LENGTH_LONG).show();
            return;
        }
        if (mDataManager.isMoreTrendRequest) {
            return;
        }
        mDataManager.requestTrendLineFive(1, mViewType);
    }

    public void requestPrevBiaoDiTrendIfHave() {
        // Same as requestPrevTrend for the underlying contract, but silent at the 5-day cap and
        // skipped when there is no underlying record.
        if (mDataManager.getBiaoDiStockRecord() == null) {
            return;
        }

        if (mDataManager.getBiaodiTrendDays() >= 5) {
            return;
        }

        if (mDataManager.isMoreBiaodiTrendRequest) {
            return;
        }

        mDataManager.requestBidaodiTrendLineFive(1, mViewType);
    }

    public void zoomTrend() {
        // Drops the last entry of the multi-day array; for example, 3 loaded days become 2. A
        // single day is never dropped. The count is then saved, which only takes effect when a
        // pinch set trendDaysChangePending.
        if (mDataManager.getTrendDays() <= 1) {
            return;
        }
        int size = mDataManager.getTrendDaysDataArray().size();
        mDataManager.getTrendDaysDataArray().remove(size - 1);
        mTrendLineView.updateAllView();
        saveTrendDays(mDataManager.getTrendDays());
    }

    public void zoomBiaodiTrendIfHave() {
        // Mirrors zoomTrend for the underlying contract so that both traces keep the same number
        // of days, but does not touch the saved preference.
        if (mDataManager.getBiaoDiStockRecord() == null) {
            return;
        }
        if (mDataManager.getBiaodiTrendDays() <= 1) {
            return;
        }
        int size = mDataManager.getBiaodiTrendDaysArray().size();
        mDataManager.getBiaodiTrendDaysArray().remove(size - 1);
        mTrendLineView.updateAllView();
    }

    private void saveTrendDays(int days) {
        // Persists only changes the user made by pinching. Values outside 1..5 are not stored, yet
        // the pending flag is cleared either way.
        if (!trendDaysChangePending) {
            return;
        }
        if (days >= 1 && days <= 5) {
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "PREF_KEY_DETAIL_TREND_DAYS", days);
            mDrawDays = days;
        }
        trendDaysChangePending = false;
    }

    //主动更新数据
    public void requestSubscribeData() {
        // Asks for fresh data for the current view type, then subscribes to pushes. In landscape,
        // when the contract list is visible, the activity subscribes the whole list instead; in
        // landscape without a host activity no subscription is made.
        mDataManager.requestDataForRefresh(mViewType);
        if (isPortrait()) {
            mDataManager.hqSingleSubscribe(false);
        } else {
            if (mDetailActivity != null) {
                if (mDetailActivity.bShowContractListView()) {
                    mDetailActivity.hqListSubscribe();
                } else {
                    mDataManager.hqSingleSubscribe(false);
                }
            }
        }
    }

    public void initFirstView() {
        //第一次初始化
        if (PbViewTools.isTrendViewType(mViewType)) {
            createTrendViewIfNull();
            addToFlipper(mTrendLineView);
        } else if (PbViewTools.isKLineViewType(mViewType)) {
            createKlineViewIfNull(mViewType);
            addToFlipper(mKLineView);
        }
        // getInt returns 0 for a missing "animal_type", and 0 means no animation.
        Bundle bundle = getArguments();
        if (bundle != null) {
            startSwitchAnimal(bundle.getInt("animal_type"));
        }
    }

    /**
     * Hook called when the bottom-menu setting broadcast arrives; empty here.
     */
    public void refreshBottomPanel() {
    }

    public void onChangeView(int TargerViewType) {
        // changeVeiw is true when the target is of a different kind from the current type, for
        // example trend to K-line, and false for a switch between two K-line cycles. Any change of
        // type closes the interval statistic first.
        boolean changeVeiw = !PbViewTools.isViewTypeSameKine(TargerViewType, mViewType);
        PbLog.d(logTag, "onChangeView. need change view:" + changeVeiw + ", targetViewType= " + TargerViewType + ", mViewType=" + mViewType);
        if (TargerViewType != mViewType) {
            onIntervalStaClick(false);
        }
        mDataManager.onViewFirstGet(TargerViewType);
        // Only type 1000 takes the trend path; every other type goes to the K-line chart. For
        // K-line, resetKLineParam receives !changeVeiw, so the reset flag is true only for a
        // switch within the K-line kind.
        if (TargerViewType == 1000) {
            switchToTrendView(TargerViewType, changeVeiw);
            resetTrendView();
        } else {
            changeToKLineView(TargerViewType, changeVeiw);
            resetKLineView(!changeVeiw);
        }
        mDataManager.requestDataForRefresh(TargerViewType, false);
    }

    @Override
    public boolean isContractChangeable() {
        if (mLineTradeWindow != null && mLineTradeWindow.isInLineTradeMode()) {
            return false;
        }

        if (mTrendLineView != null) {
            if (mTrendLineView.disableContractChange()) {
                return false;
            }
        }

        if (mKLineView != null) {
            if (mKLineView.disableContractChange()) {
                return false;
            }
        }

        return true;
    }

    /**
     * 更新分时走势数据
     */
    private void onTrendDataReturn(ArrayList<PbCodeInfo> list) {
        // Replies for other contracts fall through to the underlying check, so one handler serves
        // both. A trend reply for the main contract is applied only while a trend type is shown,
        // and a history reply only when mViewType is 0 and the history panel is visible.
        if (mDataManager.isCurrentContract(list)) {
            if (PbViewTools.isTrendViewType(mViewType)) {
                if (mDataManager.onTrendReturn()) {
                    if (mDataManager.isMoreTrendRequest) {
                        // A finished multi-day request may save the new count. The toast fires
                        // only when 5 or more days are loaded and mDrawDays is still not 5, that
                        // is, when saveTrendDays did not run with its pending flag set.
                        if (mDataManager.onTrendDaysReturn()) {
                            saveTrendDays(mDataManager.getTrendDays());
                            if (mDataManager.getTrendDays() >= 5 && mDrawDays != 5) {
                                Toast.makeText(mActivity, "已加载全部", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Aligns the loaded days with mDrawDays before redrawing, which may issue
                    // another request or drop a day.
                    restoreTrendDrawDays();
                    refreshTrendLineView();
                }
            }
            //历史走势数据返回
            else if (mViewType == 0) {
                if (historyTrendView != null && historyTrendView.getVisibility() == View.VISIBLE) {
                    ArrayList<PbTrendRecord> trendItems = mDataManager.onTrendHistoryReturn();
                    ipHistoryTrendRequest.updateHistoryTrends(trendItems);
                }
            }

        } else if (mDataManager.isCurrentBiaodiContract(list)) {
            // Underlying trend replies are applied only for type 1000, and the underlying days are
            // aligned the same way as the main trend.
            if (mViewType == 1000) {
                if (mDataManager.onStockTrendReturn()) {
                    if (mDataManager.isMoreBiaodiTrendRequest) {
                        mDataManager.onBiaoDiTrendDaysReturn();
                    }
                    restoreBiaodiTrendDays();
                    refreshTrendLineView();
                }
            }
        }
    }

    private void resetKLineView(boolean reset) {
        // Leaves long-press mode and resets scroll and zoom parameters; reset true also restores
        // the offset, per the flag passed on from callers.
        if (mKLineView != null) {
            mKLineView.exitLongPressMode();
            mKLineView.resetKLineParam(reset);
            mKLineView.updateAllView();
        }
    }

    private void resetTrendView() {
        if (mTrendLineView != null) {
            mTrendLineView.exitLongPressMode();
            mTrendLineView.updateAllView();
        }
    }

    public void clearAllDetailScreen() {
        // Empties both charts, the five-level panel and the deal list, for example before new
        // contract data arrives.
        resetKLineView(true);
        resetTrendView();
        refreshWuDangView(true);
        resetMingXiViewsData();
    }

    public void clearMarketStatus() {
        // Clears the data manager and the trend cache, then calls updateView, which asks for fresh
        // data and subscribes again.
        if (mDataManager != null) {
            mDataManager.resetData();
        }
        if (mTrendLineView != null) {
            mTrendLineView.clearTrendCache();
        }
        updateView();
        refreshWuDangView(true);
    }

    public void clearTrendOrKLine(boolean bshouldResetOffset) {
        if (PbViewTools.isKLineViewType(mViewType)) {
            resetKLineView(bshouldResetOffset);
        } else if (PbViewTools.isTrendViewType(mViewType)) {
            resetTrendView();
        }
    }

    public void restoreBiaodiTrendDays() {
        // Moves the underlying trace one step toward mDrawDays. For example, with mDrawDays 3 and
        // 1 underlying day, one more day is requested; each reply passes through
        // onTrendDataReturn, which calls this again, until 3 days are loaded.
        if (mTrendLineView == null) {
            return;
        }
        if (mDataManager == null) {
            return;
        }
        int bdDays = mDataManager.getBiaodiTrendDays();
        int days = mDrawDays;
        if (bdDays < days) {//还原呈现的走势天数
            mDataManager.requestBidaodiTrendLineFive(1, mViewType);
        } else if (bdDays > days) {
            zoomBiaodiTrendIfHave();
        }
    }

    public void restoreTrendDrawDays() {
        // Same one-step alignment for the main trend. When too many days are loaded, both traces
        // drop one day so that they stay the same length.
        if (mTrendLineView == null) {
            return;
        }
        if (mDataManager == null) {
            return;
        }
        int days = mDataManager.getTrendDays();
        int preDays = mDrawDays;
        if (days < preDays) {//还原重绘需要的天数
            mDataManager.requestTrendLineFive(1, mViewType);
        } else if (days > preDays) {
            zoomTrend();
            zoomBiaodiTrendIfHave();
        }
    }

    /**
     * 更新K线数据
     */
    private void onKLineDataReturn(ArrayList<PbCodeInfo> list) {
        // Handles main-contract replies only for non-underlying K-line types, and underlying
        // replies only for underlying types.
        if (mDataManager.isCurrentContract(list) && PbViewTools.isNotBiaodiKLineViewType(mViewType)) {
            PbLog.d("HQREFRESH", "onHQKLineDataResult.  isCurrentContract");
            int kLineNum = mDataManager.getCurrentKLineNum(mViewType);
            if (mDataManager.onKLineReturn(mViewType)) {
                // Counts records before and after the reply is merged. Growth on a chart that
                // already had data is treated as older history added in front, for example 200 to
                // 300 records shifts the start index by 100. The first load, or no growth, redraws
                // the whole chart.
                int kLineNumMore = mDataManager.getCurrentKLineNum(mViewType);
                int morePerdid = kLineNumMore - kLineNum;
                if (morePerdid > 0 && (kLineNum != 0)) {
                    updateMoreHistoryKLine(morePerdid);
                } else {
                    refreshKLineView();
                }
                if (kLineNumMore != kLineNum) {
                    // Strategy signals are asked for again only when the record count changed.
                    requestContractStrategy2(mViewType);
                }
            }
        } else if (mDataManager.isCurrentBiaodiContract(list) && PbViewTools.isBiaodiViewType(mViewType)) {
            PbLog.d("HQREFRESH", "onHQKLineDataResult.  isCurrentBiaodiContract");
            int kLineNum = mDataManager.getCurrentKLineNum(mViewType);
            if (mDataManager.onBiaoDiKLineReturn(mViewType)) {
                int kLineNumMore = mDataManager.getCurrentKLineNum(mViewType);
                int morePerdid = kLineNumMore - kLineNum;
                if (morePerdid > 0 && (kLineNum != 0)) {
                    updateMoreHistoryKLine(morePerdid);
                } else {
                    refreshKLineView();
                }
            }
        }
    }

    private void requestContractStrategy2(int viewType) {
        // The visibility check uses mViewType, while the request and its reply use the viewType
        // argument; callers pass mViewType for both.
        PbStockRecord stockRecord = mDataManager.getPbOptionRecord();
        boolean show = shouldRequestStrategy(mViewType, stockRecord);
        if (!show) {
            return;
        }
        PbGDStrategy.getInstance().requestContractStrategy(
                (instrument, period, signList) -> onContractStrategyReturn(viewType, instrument, period, signList),
                mDataManager.getHqMarket(),
                mDataManager.getExtCode(),
                mDataManager.getPeriod(viewType),
                mDataManager.getOrderStart(viewType),
                mDataManager.getOrderEnd(viewType));
    }

    private void onContractStrategyReturn(int viewType, String instrument, String period, ArrayList signList) {
        PbLog.d(PbGDStrategy.TAG, " get signs return. instrument:" + instrument + " period:" + period);
        // Replies whose instrument or period no longer match the current contract and cycle are
        // ignored, for example after the user switched cycle while waiting. The K-line chart must
        // exist here.
        if (mDataManager.getExtCode().equals(instrument) && mDataManager.getPeriod(viewType).equals(period)) {
            mKLineView.setSignals(new SignalListProvider(signList));
            refreshKLineView();
        }
    }

    private boolean shouldRequestStrategy(int viewType, PbStockRecord stockRecord) {
        return PbGDStrategy.getInstance().isShowRequestStrategy(viewType, stockRecord);
    }

    /**
     * @param changed 不同视图间的切换 true 相同视图类型间切换 false，用于区分重置方式
     */
    public void changeToKLineView(int viewType, boolean changed) {
        // Creates the chart or swaps its data adapter, then stops any running animation. A switch
        // from another kind swaps the flipper; a switch between cycles calls changeBetweenCycle,
        // which needs the old mViewType, so the assignment comes after it.
        createKlineViewIfNull(viewType);
        if (mKLineView == null) {
            return;
        }

        mKLineView.stopAnimation();

        if (changed) {
            changeViewCategory(viewType, mKLineView);
        } else {
            mKLineView.changeBetweenCycle(mViewType, viewType);
        }
        mViewType = viewType;

        setWudangVisibility();
        requestContractStrategy2(mViewType);
    }

    private void switchToTrendView(int viewType, boolean changed) {
        // A trend-to-trend switch needs no flipper change, so only a change of kind swaps the
        // chart.
        createTrendViewIfNull();
        if (mTrendLineView == null) {
            return;
        }

        if (changed) {
            changeViewCategory(viewType, mTrendLineView);
        }
        mViewType = viewType;

        setWudangVisibility();
    }

    public void readDrawLine(PbStockRecord stockRecord) {
        // Loads the drawn lines saved for the given stock into the shared model.
        if (pbLineDraw == null) {
            pbLineDraw = new PbLineDrawImpl();
        }
        pbLineDraw.onStockChanged(stockRecord);
    }

    /**
     * 更新历史K线数据
     *
     * @param nAdd
     */
    public void updateMoreHistoryKLine(int nAdd) {
        // Shifts the start index so that the bars on screen stay where they were after older bars
        // are added. The paging flag is cleared even without a chart, so the next request for more
        // history can go out.
        if (mKLineView != null) {
            mKLineView.setStartIndexAdd(nAdd);
            mKLineView.updateAllView();
        }
        mDataManager.isMoreKlineRequest = false;
    }

    /**
     * 更新主图、副图
     */
    public void refreshKLineView() {
        // Also redraws the magnifier while it is visible, so that it tracks new K-line data.
        if (mKLineView != null) {
            mKLineView.updateAllView();
        }
        if (magnifierView != null && magnifierView.getVisibility() == View.VISIBLE) {
            magnifierView.invalidateFrame(mViewType);
        }
    }

    /**
     * 更新分时图
     */
    public void refreshTrendLineView() {
        // Trend counterpart of refreshKLineView; the magnifier is redrawn for the current view
        // type.
        if (mTrendLineView != null) {
            mTrendLineView.updateAllView();
        }
        if (magnifierView != null && magnifierView.getVisibility() == View.VISIBLE) {
            magnifierView.invalidateFrame(mViewType);
        }
    }

    /**
     * 更新持仓
     */
    public void notifyChicangChange() {
        // Sends the current record to the quick trade popup and the line trade window so that both
        // redraw their position data.
        PbStockDetailInterface chiCang = getQTView();
        if (chiCang != null) {
            chiCang.onChiCangUpdate(mDataManager.getPbOptionRecord());
        }
        if (mLineTradeWindow != null) {
            mLineTradeWindow.onChiCangUpdate(mDataManager.getPbOptionRecord());
        }
    }

    public void setLineTradeMode(boolean bShowTradeLineWindow) {
        // Does nothing when the layout has no line trade window.
        if (mLineTradeWindow == null) {
            return;
        }

        if (bShowTradeLineWindow) {
            // Entering shows the window, the add-line view when the layout has one, and the funds
            // banner; it takes the charts out of long-press, sets edit mode 2 and offers guide 2.
            mLineTradeWindow.showWindow(true);
            if (getAddLineLayoutResId() != 0) {
                mPbAddLineLayout = mView.findViewById(getAddLineLayoutResId());
                mPbAddLineLayout.initWindow(getContext());
                mLineTradeWindow.setAddLineView(mPbAddLineLayout);
                showAddLineView(true);
            }
            showZJBannerView(true);
            gotoLineTradeState();
            mLineTradeWindow.setEditMode(2);
            showPopGuidePopByFunNo(2, "pb_hq_detail_guide_line_trade_anim_frame");
        } else {
            // Leaving hides the same views, calls the exitLineTradeState hook, sets edit mode 1
            // and resets an empty line trade.
            mLineTradeWindow.showWindow(false);
            showAddLineView(false);
            showZJBannerView(false);
            exitLineTradeState();
            mLineTradeWindow.setEditMode(1);
            mLineTradeWindow.retSetIfLineTradeEmpty();
        }
        // In portrait the host activity's title icons follow the mode and whether any line trade
        // exists.
        if (mDetailActivity != null && isPortrait()) {
            mDetailActivity.setLineTradeMode(bShowTradeLineWindow, mLineTradeWindow.hasLineTrade());
        }

        updateLineTradeDraw();
    }

    public void updateLineTradeDraw() {
        // Every non-trend type redraws the K-line chart.
        if (PbViewTools.isTrendViewType(mViewType)) {
            if (mTrendLineView != null) {
                mTrendLineView.updateAllView();
            }
        } else {
            if (mKLineView != null) {
                mKLineView.updateAllView();
            }
        }
    }

    public List<String> getCommonMenusIds() {
        // The line-drawing entry comes first, and only when isNeedShowDrawLine allows it; share
        // appears only when sharing is supported. The last three IDs are always present.
        List<String> ids = new ArrayList<>();
        if (isNeedShowDrawLine()) {
            ids.add("FUNC_HUAX");
        }
        if (PbGlobalData.getInstance().supportShare()) {
            ids.add("FUNC_FENX");
        }
        ids.add("FUNC_BIANJFZ");
        ids.add("FUNC_MINGX");
        ids.add("FUNC_QUJTJ");
        return ids;
    }

    public boolean isNeedShowDrawLine() {
        return false;
    }

    public void onBottomMenuClick(PbHqBottomMenuPanel menuPanel, PbHqBottomBtnData item) {
        if (item == null || menuPanel == null) {
            return;
        }
        // Third-party menu items report their event ID together with a JSON string holding market,
        // pbcode and extcode, and are then still checked against the built-in IDs below.
        if (item instanceof PbThirdMenusData) {
            String clickId = ((PbThirdMenusData) item).eventId;
            JSONObject params = new JSONObject();
            params.put("market", PbSTD.IntToString(mDataManager.getHqMarket()));
            params.put("pbcode", mDataManager.getPbCode());
            params.put("extcode", mDataManager.getExtCode());
            String strParams = params.toJSONString();
            PbGlobalData.getInstance().onPbSDKItemClickWithEvent(clickId, strParams);
        }
        // Share is tested apart from the chain below, so it never stops one of the other IDs from
        // being handled.
        if (item.id.equals("FUNC_FENX")) {//分享
            menuPanel.onShareClick(this.getActivity());
        }
        if (item.id.equals("FUNC_MINGX")) {
            showMorePage(0);
        } else if (item.id.equals("FUNC_HUAX")) {//画线
            onDrawLineClick(true);
            onIntervalStaClick(false);//画线和统计间互斥
        } else if (item.id.equals("FUNC_BIANJFZ")) {
            onSelfStockGroupClick();
        } else if (item.id.equals("FUNC_QUJTJ")) {
            onIntervalStaClick(true);
        }
    }

    /**
     * Hook for the deal list page; contentType 0 is passed for the deal menu item.
     */
    public void showMorePage(int contentType) {
    }

    /**
     * 编辑画线时，把画线视图从旧视图移到目标视图上
     */
    private void applyLineDrawToView(int viewType, View chartView) {
        // Acts only while lines are being edited. The drawing layer is removed from the other
        // chart and added to the target only when the target is of the matching chart class.
        if (pbLineDraw == null || !pbLineDraw.isEditMode()) {
            return;
        }
        if (PbViewTools.isTrendViewType(viewType)) {
            if (mKLineView != null) {
                mKLineView.removeDrawingView(pbLineDraw);
            }
            if (chartView instanceof PbFFTrendFrame) {
                PbFFTrendFrame mTempTrendView = (PbFFTrendFrame) chartView;
                mTempTrendView.addDrawingView(pbLineDraw, viewType);
            }
        } else if (PbViewTools.isKLineViewType(viewType)) {
            if (mTrendLineView != null) {
                mTrendLineView.removeDrawingView(pbLineDraw);
            }
            if (chartView instanceof PbFFKLineFrame) {
                PbFFKLineFrame mTempKLineView = (PbFFKLineFrame) chartView;
                mTempKLineView.addDrawingView(pbLineDraw, viewType);
            }
        }
    }

    public void changeViewCategory(int viewType, View chartView) {
        // Nothing happens when the type is unchanged. Otherwise the chart is placed in the flipper
        // first, then the drawing layer follows it, and the new type is stored last.
        if (viewType == mViewType) {
            return;
        }
        PbLog.d(logTag, "changeView to targetViewType=" + viewType);
        addToFlipper(chartView);
        applyLineDrawToView(viewType, chartView);
        mViewType = viewType;
    }

    public void addToFlipper(View view) {
        // A view can have only one parent, so the chart is detached from any former parent before
        // it is added; the flipper is emptied first.
        if (view != null && mFlipper != null) {
            mFlipper.removeAllViews();
            if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
                // 将它的父容器中移除该View
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
            mFlipper.addView(view);
        }
    }

    public void createTrendViewIfNull() {
        // Builds the trend chart once and wires its data, callbacks, saved state, five-level
        // panel, line-trade injector, magnifier and existing drawn lines.
        if (mActivity == null) {
            return;
        }
        if (mTrendLineView == null) {
            mTrendLineView = new PbFFTrendDrawingFrame(mActivity, getTrendDataSource(), isPortrait());
            mTrendLineView.setOnCallBackListener(ipTrendData);
            mTrendLineView.onSwitchOver(getArguments());
            mTrendLineView.setActivityContext(getActivity());
            mTrendLineView.updateData();
            mTrendLineView.onStockChange();
            setWuDangInterfaceIfNull();

            mTrendLineView.setInjectorForTJD(getTJDDataInterface());
            mTrendLineView.setMagnifierTouchEvent(getMagnifierTouchListener());
            if (pbLineDraw != null) {
                mTrendLineView.setDrawLines(pbLineDraw.getDrawLines());
            }
        }
        // Runs on every call, so a line trade window created after the chart still gets attached.
        if (mLineTradeWindow != null) {
            mTrendLineView.setLineTradeSource(mLineTradeWindow);
        }
    }

    public void setWuDangInterfaceIfNull() {
        // Needs the parent layout with ID pb_detail_flipper_parent_rl; without it no panel is
        // made, and later unchecked uses of wuDangInterface would fail.
        if (wuDangInterface == null) {
            RelativeLayout wuDangParent = mView.findViewById(R.id.pb_detail_flipper_parent_rl);
            if (wuDangParent == null) {
                return;
            }
            wuDangInterface = new PbWuDangImpl(getContext(), isPortrait());
            wuDangInterface.initContainer(wuDangParent, mFlipper);
            // Deals and the record come from the data manager and are null when it is missing; the
            // code info is resolved by DetailCodeHelper from this adapter.
            wuDangInterface.setIPChengJiao(new IPChengJiao() {
                @Override
                public ArrayList<PbCJListData> getDeals() {
                    if (mDataManager != null) {
                        return mDataManager.getCJDataArray();
                    } else {
                        return null;
                    }
                }

                @Override
                public PbStockRecord getStockRecord() {
                    if (mDataManager != null) {
                        return mDataManager.getPbOptionRecord();
                    } else {
                        return null;
                    }
                }

                @Override
                public PbCodeInfo getCodeInfo() {
                    return DetailCodeHelper.getCodeInfo(this);
                }

                @Override
                public String getDescription() {
                    return null;
                }
            });
            wuDangInterface.setCallbackListener(new PbWuDangImpl.PbWuDangCallbackListener() {
                @Override
                public void onMoreDetailClick() {
                    goMorePage();
                }

                @Override
                public void onOpen() {
                    setWuDangOpen(true);
                }

                @Override
                public void onClose() {
                    setWuDangOpen(false);
                }

                @Override
                public void onViewAdded() {
                    // Deal detail for the current view type is requested once the panel's view is
                    // added.
                    if (mDataManager != null) {
                        mDataManager.requestDetail(mViewType);
                    }
                }
            });
        }
    }

    /**
     * Hook for the five-level panel's "more" button; empty here.
     */
    public void goMorePage() {

    }

    private void setWuDangOpen(boolean isOpen) {
        // Resizes the charts for the panel's new state, and refreshes the panel's data only when
        // it opens.
        adjustViewForWuangState(isOpen);
        if (isOpen) {
            wuDangInterface.updateWuDangView(true);
        }
    }

    public void adjustViewForWuangState(boolean isOpen) {
        // Assumes the chart for the current kind exists. After resizing, it leaves long-press mode
        // so that a crosshair is not left at stale coordinates.
        if (isOpen) {
            if (PbViewTools.isTrendViewType(mViewType)) {
                mTrendLineView.onRightViewOpen(true);
            } else if (PbViewTools.isKLineViewType(mViewType)) {
                mKLineView.onRightViewOpen(true);
            }
        } else {
            if (PbViewTools.isTrendViewType(mViewType)) {
                mTrendLineView.onRightViewOpen(false);
            } else if (PbViewTools.isKLineViewType(mViewType)) {
                mKLineView.onRightViewOpen(false);
            }
        }

        if (PbViewTools.isTrendViewType(mViewType)) {
            mTrendLineView.exitLongPressMode();
        } else if (PbViewTools.isKLineViewType(mViewType)) {
            mKLineView.exitLongPressMode();
        }
    }

    public IPTrendDataImpl ipTrendData;

    /**
     * Created once and shared; the chart reads the data manager through it on each call.
     */
    public IPTrendData getTrendDataSource() {
        if (ipTrendData == null) {
            ipTrendData = new IPTrendDataImpl();
        }
        return ipTrendData;
    }

    ///分时图页面的回调
    public class IPTrendDataImpl implements IPTrendData, PbOnCallBackListener {

        /**
         * Trend chart adapter. A pinch that is not a day scroll changes the day count and marks it
         * as a user change: zoomIn adds one day to both traces, otherwise one day is dropped from
         * both. zoomIn must be non-null here, since it is unboxed. A day scroll only copies the
         * chart's night mode.
         */
        @Override
        public void pinchGestureCallBack(boolean dayScroll, Boolean zoomIn) {
            if (dayScroll != true) {
                trendDaysChangePending = true;
                if (zoomIn) {
                    requestPrevTrend();
                    requestPrevBiaoDiTrendIfHave();

                } else {
                    zoomTrend();
                    //标的要同步缩放
                    zoomBiaodiTrendIfHave();
                }
            } else {
                nightMode = mTrendLineView.getNightMode();
            }
        }

        @Override
        public ArrayList<PbTrendRecord> getTrendData() {
            return mDataManager.getTrendDataArray();
        }

        @Override
        public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
            return mDataManager.getTrendDaysDataArray();
        }

        @Override
        public boolean isDrawDays() {
            return bDaysDraw;
        }

        @Override
        public PbStockRecord getStockRecord() {
            return mDataManager.getPbOptionRecord();
        }

        @Override
        public PbCodeInfo getCodeInfo() {
            return mDataManager.getCodeInfoForTrade();
        }

        @Override
        public Activity getActivityContext() {
            return mActivity;
        }

        @Override
        public int getNightMode() {
            return nightMode;
        }

        @Override
        public String getDescription() {
            return null;
        }

        @Override
        public void callbackSwitchClick() {
            switchOrientation();
        }

        @Override
        public void callbackDoubleClick() {
            // The orientation does not switch while the draw-line window is showing.
            if (drawLineWindow == null || !drawLineWindow.isShowed()) {
                //横竖屏切换
                switchOrientation();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment skips the refresh. Otherwise it asks for data again, refreshes the
        // banner, position data, unfilled conditional orders and the menu.
        if (!isHidden()) {
            PbLog.d(logTag, "onResume: !isHidden");
            updateView();
            refreshZJView(false);
            if (mLineTradeWindow != null) {
                notifyChicangChange();
                PbLog.d("PbLineTrade", " on resume. jump to condition");
            }
            refreshZSZY();
            if (mMenuHolder != null) {
                mMenuHolder.updateMenuData();
            }
        }
    }

    private void onDetailDataReturn(ArrayList<PbCodeInfo> list) {
        // Applies deal replies only for the current contract, rebuilding the deal array before
        // redrawing without refreshing the deal list.
        if (mDataManager.isCurrentContract(list)) {
            if (mDataManager.onDealDataReturn()) {
                PbLog.d("HQDETAIL", "on hq detail return");
                mDataManager.updateCJDataArray();
                updateDetailView(false);
            }
        }
    }

    @Override
    public void onHQConnected() {
        // Request flags are cleared so that requests left open before the reconnection do not
        // block new ones; market status is then queried and data requested again.
        if (mDataManager != null) {
            mDataManager.clearRequestFlags();
        }
        queryMarketStatus();
        updateView();
    }

    @Override
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo,
            long nErrorcode, int nIsLastPack, int nSize, JSONObject jData) {
        // Only the function and request numbers reach the main handler; the payload is not used.
        // The handler is copied to a local so that the check and the post use the same reference.
        if (mDataManager != null) {
            Handler handler = mHandler;
            if (handler != null) {
                handler.post(() -> onHQDataAllReturnOnMain(nFunctionNo, nReqNo));
            }
        }
    }

    private void onHQDataAllReturnOnMain(int functionNo, int reqNo) {
        // Function 17 clears the market status and stops there, since it matches neither branch
        // below.
        if (functionNo == 17) {
            clearMarketStatus();
        }
        if (functionNo == 103) {
            // Function 103 reloads the record from the push, updates the title, redraws the
            // current chart and calls the host's setTemporaryVisible.
            PbLog.d("QuickTrade", "onHQDataAllReturn. reqNO:" + reqNo + " funcNO:" + functionNo);
            mDataManager.updateStockWhenPush();
            updateMainContractView();
            refreshCurrentView();
            if (mDetailActivity != null) {
                mDetailActivity.setTemporaryVisible();
            }
        } else if (functionNo == 10) {
            PbLog.d("onHQDataAllReturn. reqNO:" + reqNo + " funcNO:" + functionNo);
            // Function 10 recomputes the option value of the banner's positions. It runs only when
            // the banner holds at least one option.
            if (ziJinBanner != null && ziJinBanner.mQQCCList != null && ziJinBanner.mQQCCList.size() > 0) {
                //期权持仓市值，买持仓加，卖持仓减
                double optionValue = 0.0;
                // Options without cached quote data are skipped. Each term is price times getMSSL
                // times the position count; for example, price 12.5, getMSSL 10 and 3 held give
                // 375, added for a buy and subtracted otherwise.
                for (int i = 0; i < ziJinBanner.mQQCCList.size(); i++) {
                    PbFutureOption option = ziJinBanner.mQQCCList.get(i);
                    if (option == null) {
                        continue;
                    }
                    PbStockRecord record = new PbStockRecord();
                    if (PbHQDataManager.getInstance().getHQData(record, option.getHqMarket(), option.getHqCode(),
                            option.getGroupFlag())) {
                        if (option.getMMBZ()) {
                            optionValue += PbSTD.StringToDouble(PbViewTools.getStrNowPriceWithBasePrice(5, record))
                                    * option.getMSSL() * PbSTD.StringToInt(option.getCcNum().toString());
                        } else {
                            optionValue -= PbSTD.StringToDouble(PbViewTools.getStrNowPriceWithBasePrice(5, record))
                                    * option.getMSSL() * PbSTD.StringToInt(option.getCcNum().toString());
                        }
                    }
                }
                BigDecimal optionMarketValue = new BigDecimal(optionValue);
                PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                if (currentTradeData != null) {
                    JSONObject money = currentTradeData.GetMoney();
                    if (money != null) {
                        JSONArray dataArray = (JSONArray) money.get("data");
                        if (dataArray != null && dataArray.size() > 0) {
                            JSONObject moneyItem = (JSONObject) dataArray.get(0);
                            if (moneyItem != null) {
                                // Field 1108 gets the option value and 1109 gets that value plus
                                // field 7129. A missing or empty 7129 counts as 0.
                                moneyItem.put("1108", optionMarketValue.toPlainString());
                                String baseValue = moneyItem.getAsString("7129");
                                // For example, an option value of 375 and a field 7129 of "1000"
                                // store "1375" in 1109.
                                String totalValue = optionMarketValue.add(TextUtils.isEmpty(baseValue) ? BigDecimal.ZERO : new BigDecimal(baseValue)).toPlainString();
                                moneyItem.put("1109", totalValue);
                                PbLog.d("TradeMoney", "onHQDataAllReturn  dQQSZ:" + optionValue + " SZQY:" + totalValue);
                            }
                        }
                    }
                    // The money object is written back even when it had no data item to update,
                    // then the banner refreshes with bFromHQ true.
                    currentTradeData.SetMoney(money);
                }
                refreshZJView(true);
            }
        }
    }

    @Override
    public void onHQDataPush(int ModulID, int Reservid, int nFunctionNo, int nSize, JSONObject jData) {
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }
        // Push 17 is handled on the main handler by clearing status and the contract list.
        if (nFunctionNo == 17) {
            handler.post(() -> onMarketStatusCleared());
        } else if (nFunctionNo == 268435457) {
            //K线倒计时推送
            if (PbViewTools.isMinKLineType(mViewType) && mDataManager != null) {
                // The countdown is parsed on the calling thread, and only the UI update is posted.
                // It is used only for minute K-line types, for the current contract, and when the
                // push type equals the cycle of the shown chart.
                int klineDefine = mDataManager.getHQKLineDefineOfViewType(mViewType);
                JSONArray dataArray = (JSONArray) jData.get("Data");
                if (dataArray != null && dataArray.size() > 0) {
                    JSONObject item = (JSONObject) dataArray.get(0);
                    if (item != null) {
                        int market = PbSTD.StringToInt(item.getAsString("market"));
                        String code = item.getAsString("code");
                        int countdown = PbSTD.StringToInt(item.getAsString("countdown"));
                        int type = PbSTD.StringToInt(item.getAsString("type"));
                        if (mDataManager.isCurrentContract((short) market, code) && type == klineDefine) {
                            mHandler.post(() -> onKLineCountdown(countdown, type));
                        }
                    }
                }
            }
        } else if (nFunctionNo == 268435458 && mDataManager != null) {
            //交易状态推送
            JSONArray dataArray = (JSONArray) jData.get("Data");
            // A trading value of "0" shows the closed-market mark, and any other value removes it;
            // neither is posted without a host activity.
            if (dataArray != null && dataArray.size() > 0) {
                JSONObject item = (JSONObject) dataArray.get(0);
                if (item != null) {
                    int market = PbSTD.StringToInt(item.getAsString("market"));
                    String code = item.getAsString("code");
                    String trading = item.getAsString("trading");
                    if (mDataManager.isCurrentContract((short) market, code)) {
                        if (trading.equals("0")) {
                            if (mDetailActivity != null) {
                                mHandler.post(() -> onMarketClosed());
                            }
                        } else if (mDetailActivity != null) {
                            mHandler.post(() -> onMarketOpened());
                        }
                    }
                }
            }
        }
    }

    private void onMarketStatusCleared() {
        // A null list with clear true tells the contract list to drop its content.
        clearMarketStatus();
        notifyContractListView(null, true);
    }

    private void onMarketClosed() {
        mDetailActivity.showClosedMarket();
    }

    private void onMarketOpened() {
        mDetailActivity.deleteClosedMarket();
    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {
        // Each quote-reply callback below posts its work to the handler and drops the reply when
        // the data manager or the handler is gone.
        if (mDataManager != null) {
            Handler handler = mHandler;
            if (handler != null) {
                handler.post(() -> onDetailDataReturn(codeInfos));
            }
        }
    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {
        if (mDataManager != null) {
            Handler handler = mHandler;
            if (handler != null) {
                handler.post(() -> onKLineDataReturn(codeInfos));
            }
        }
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeInfos, int reqID, int nFunctionNo, int nSize,
            JSONObject jData) {
        if (mDataManager != null) {
            Handler handler = mHandler;
            if (handler != null) {
                handler.post(() -> onQuotationPushReturn(codeInfos, reqID));
                // In landscape the contract list is updated from the same push as well.
                if (!isPortrait()) {
                    notifyContractListView(codeInfos, false);
                }
            }
        }
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {
        if (mDataManager != null) {
            Handler handler = mHandler;
            if (handler != null) {
                handler.post(() -> onTrendDataReturn(codeInfos));
            }
        }
    }

    private void onQuotationPushReturn(ArrayList<PbCodeInfo> list, int reqID) {
        // A push for the main contract refreshes the title data, the trade panels, five-level
        // prices and, when the quote tab is at the bottom, the quote area.
        if (mDataManager.isCurrentContract(list)) {
            PbLog.d("HQREFRESH", "onHQQuotationPushResult.  isCurrentContract");
            if (mDataManager.updateStockWhenPush()) {
                setFragmentData();
                notifyHQPush();
                refreshWuDangPrices();
                if (mViewBottomType == VIEW_PANKOU) {
                    refreshPanKou();
                }
            }
        }
        if (mDataManager.isCurrentBiaodiContract(list)) {
            PbLog.d("HQREFRESH", "onHQQuotationPushResult. isCurrentBiaodiContract");
            // A push for the underlying is fed back through the trend or K-line reply callbacks,
            // which post a redraw of the underlying trace. The gain/loss view refreshes only for
            // type 1001.
            if (mDataManager.updateBiaoDiStockWhenPush()) {
                if (PbViewTools.isTrendViewType(mViewType)) {
                    onHQTrendDataResult(list, reqID);
                } else if (PbViewTools.isBiaodiViewType(mViewType)) {
                    onHQKLineDataResult(list, reqID);
                }
                setFragmentData();
                if (mViewType == 1001) {
                    refreshGainLossView();
                }
                if (mViewBottomType == VIEW_PANKOU) {
                    refreshPanKou();
                }
            }
        }
        // Always called, so subclasses see every push, including those for other contracts.
        refreshOtherHQQuotationPush(list);
    }

    public void refreshOtherHQQuotationPush(ArrayList<PbCodeInfo> codeInfos) {
    }

    public void notifyContractListView(ArrayList<PbCodeInfo> codeInfos, boolean clear) {
        // Posted even though it may already be on the main thread, so the host activity is updated
        // after the current work finishes.
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }
        handler.post(() -> onNotifyContractListView(codeInfos, clear));
    }

    private void onNotifyContractListView(ArrayList<PbCodeInfo> codeInfos, boolean clear) {
        if (mDetailActivity != null) {
            mDetailActivity.notifyContractListView(codeInfos, clear);
        }
    }

    /**
     * Trend adapter for the underlying contract; it reads the underlying arrays and record in
     * place of the main ones.
     */
    public class IPBiaodiTrendDataImpl implements IPTrendData {

        @Override
        public ArrayList<PbTrendRecord> getTrendData() {
            return mDataManager.getBiaodiTrendArray();
        }

        @Override
        public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
            return mDataManager.getBiaodiTrendDaysArray();
        }

        @Override
        public boolean isDrawDays() {
            return bDaysDraw;
        }

        @Override
        public PbStockRecord getStockRecord() {
            return mDataManager.getBiaoDiStockRecord();
        }

        @Override
        public PbCodeInfo getCodeInfo() {
            // Returns null while there is no underlying record.
            if (getStockRecord() != null) {
                return getStockRecord().getCodeInfo();
            }
            return null;
        }

        @Override
        public Activity getActivityContext() {
            return mActivity;
        }

        @Override
        public int getNightMode() {
            return TrendNightModeHelper.getNightMode(this);
        }

        @Override
        public String getDescription() {
            return null;
        }
    }

    public IPBiaodiTrendDataImpl ipBiaodi;

    /**
     * Created once and shared, like the main trend adapter.
     */
    public IPTrendData getBiaodiTrendData() {
        if (ipBiaodi == null) {
            ipBiaodi = new IPBiaodiTrendDataImpl();
        }
        return ipBiaodi;
    }

    /**
     * Adapter for the single-day history trend. trendList holds the day most recently loaded,
     * getMultiTrendData returns null and isDrawDays returns false, so only one day is drawn.
     */
    public class IPHistoryTrendRequestImpl implements IPTrendData, PbFFTrendHistory.HistoryRequest {
        public ArrayList<PbTrendRecord> trendList = new ArrayList<>();

        @Override
        public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
            return null;
        }

        @Override
        public boolean isDrawDays() {
            return false;
        }

        @Override
        public ArrayList<PbTrendRecord> getTrendData() {
            return trendList;
        }

        @Override
        public PbStockRecord getStockRecord() {
            return mDataManager.getPbOptionRecord();
        }

        @Override
        public PbCodeInfo getCodeInfo() {
            return mDataManager.getCodeInfoForTrade();
        }

        @Override
        public Activity getActivityContext() {
            return mActivity;
        }

        @Override
        public int getNightMode() {
            return TrendNightModeHelper.getNightMode(this);
        }

        @Override
        public void requestTrendOfSomeday(int someDay) {
            // The reply comes back through onTrendDataReturn, which calls updateHistoryTrends only
            // while mViewType is 0 and the panel is visible.
            mDataManager.requestTrendLineHistory(someDay, mViewType);
            if (historyTrendView != null) {
                historyTrendView.startLoading();
            }
        }

        @Override
        public String getDescription() {
            return null;
        }

        public void updateHistoryTrends(ArrayList<PbTrendRecord> historyTrendItems) {
            // Replaces the list rather than merging, so the panel shows only the requested day.
            trendList = historyTrendItems;
            if (historyTrendView != null) {
                historyTrendView.updateHistoryView();
            }
        }
    }

    public IPMagnifierTouchEvent magnifierTouchEvent;

    public IPKLineDataImpl ipKlineData;

    public IPKLineDataImpl ipBiaodiKlineData;

    public IPHistoryTrendRequestImpl ipHistoryTrendRequest;

    public IPTrendHistoryEvent trendHistoryEvent;

    public IPMagnifierTouchEvent getMagnifierTouchListener() {
        // One listener shared by both charts and by line drawing. On entry the magnifier is
        // created and given the source chart and the drawn lines; pbLineDraw must be non-null.
        if (magnifierTouchEvent == null) {
            magnifierTouchEvent = new IPMagnifierTouchEvent() {
                @Override
                public void intoMagnifyMode(PointF pf, PbFFView view) {
                    createMagnifierViewIfNull();
                    if (magnifierView != null) {
                        magnifierView.setSourceView(view, mViewType);
                        magnifierView.setDrawLineItems(pbLineDraw.getMagnifierLines(), mViewType);
                    }
                    // The K-line chart is magnified at once at the touch point; the trend chart
                    // waits for the first magnifying call.
                    if (PbViewTools.isKLineViewType(mViewType)) {
                        magnifying(pf);
                    }
                }

                @Override
                public void magnifying(PointF touch) {
                    if (magnifierView != null) {
                        magnifierView.updateTouch(touch, mViewType);
                        showMagnifier(true);
                    }
                }

                @Override
                public void quitMagnifyMode(PointF touch) {
                    if (magnifierView != null) {
                        // Clearing the lines on exit keeps the next entry from showing lines from
                        // another chart.
                        magnifierView.setDrawLineItems(null, mViewType);
                        showMagnifier(false);
                    }
                }
            };
        }
        return magnifierTouchEvent;
    }

    /*
     * 创建放大镜
     * 竖屏时放大镜显示在弹窗里，横屏时添加到当前的分时或K线视图上
     * */
    public void createMagnifierViewIfNull() {
        // In portrait the magnifier is built once as a screen-wide popup whose height is the
        // chart's top edge minus the status bar, so it covers the area above the chart. For
        // example, a chart top of 600 px and a status bar of 80 px give 520 px.
        if (isPortrait()) {
            if (mActivity == null) {
                return;
            }
            if (magnifierView != null) {
                return;
            }
            //竖屏放大镜的宽为整个屏幕
            Rect rect = new Rect();
            int magnifierHeight = 0;
            if (PbViewTools.isTrendViewType(mViewType)) {
                if (mTrendLineView == null) {
                    return;
                }
                mTrendLineView.getGlobalVisibleRect(rect);
                magnifierHeight = rect.top;
            }

            if (PbViewTools.isKLineViewType(mViewType)) {
                if (mKLineView == null) {
                    return;
                }
                mKLineView.getGlobalVisibleRect(rect);
                magnifierHeight = rect.top;
            }
            // A chart not yet laid out has an empty rectangle, and creation then waits for a later
            // call.
            if (rect.height() == 0) {
                return;
            }
            if (magnifierPopup == null) {
                int height = magnifierHeight - SizeUtils.getStatusBarHeight(mActivity);
                magnifierView = new PbFFMagnifierFrame(mActivity, true);
                int width = PbViewTools.getScreenSize(mActivity).widthPixels;
                magnifierView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                magnifierPopup = new PopupWindow(mActivity);
                magnifierPopup.setWidth(width);
                magnifierPopup.setHeight(height);
                magnifierPopup.setContentView(magnifierView);
                magnifierPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                magnifierPopup.setOutsideTouchable(false);
                magnifierPopup.setFocusable(false);
                magnifierPopup.setElevation(PbViewTools.dip2px(mActivity, 8));
                ViewOutlineProvider outline = new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRect(0, 0, width, height);
                    }
                };
                magnifierView.setOutlineProvider(outline);
            }
        } else {
            //横屏
            int height, width;
            ViewGroup.LayoutParams params;
            if (PbViewTools.isTrendViewType(mViewType)) {
                if (mTrendLineView == null) {
                    return;
                }
                //横屏，如果放大镜视图的父容器不是分时图，则修改放大镜的父容器
                if (magnifierView == null || mTrendLineView.indexOfChild(magnifierView) == -1) {
                    if (mKLineView != null && mKLineView.indexOfChild(magnifierView) != -1) {
                        mKLineView.removeView(magnifierView);
                    }
                    width = PbViewTools.dip2px(getContext(), 200);
                    height = PbViewTools.dip2px(getContext(), 200);
                    magnifierView = new PbFFMagnifierFrame(mActivity, false);
                    params = new ViewGroup.LayoutParams(width, height);
                    magnifierView.setLayoutParams(params);
                    mTrendLineView.addView(magnifierView);
                }
            } else if (PbViewTools.isKLineViewType(mViewType)) {
                if (mKLineView == null) {
                    return;
                }
                //横屏，如果放大镜视图的父容器不是K线图，则修改放大镜的父容器
                if (magnifierView == null || mKLineView.indexOfChild(magnifierView) == -1) {
                    if (mTrendLineView != null && mTrendLineView.indexOfChild(magnifierView) != -1) {
                        mTrendLineView.removeView(magnifierView);
                    }
                    width = PbViewTools.dip2px(getContext(), 200);
                    height = PbViewTools.dip2px(getContext(), 200);
                    magnifierView = new PbFFMagnifierFrame(mActivity, false);
                    params = new ViewGroup.LayoutParams(width, height);
                    magnifierView.setLayoutParams(params);
                    mKLineView.addView(magnifierView);
                }
            }
        }
    }

    public void startSwitchAnimal(final int animal) {
        // Slides the flipper in over one screen height in 300 ms: type 1 from below, as its
        // comment says, and any other non-zero value from above.
        if (mFlipper != null) {
            if (mActivity != null) {
                ObjectAnimator animator = null;
                if (animal != 0) {
                    if (animal == 1) {//从下（y=屏幕高度）到上（y=0）
                        animator = ObjectAnimator.ofFloat(mFlipper,
                                "translationY", PbViewTools.getScreenSize(mActivity).heightPixels, 0);
                    } else {
                        animator = ObjectAnimator.ofFloat(mFlipper,
                                "translationY", -PbViewTools.getScreenSize(mActivity).heightPixels, 0);
                    }
                    animator.setDuration(300);
                    animator.start();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // On each pause the controller's calc flag is set to 0 with no target.
        PbHQController.getInstance().setCalcFlag(0, null);
    }

    @Override
    public void onIconClick(int id, boolean isPortraitOrientation) {
        // Title-bar icons: delete clears the line-trade data, the line-trade icon saves and closes
        // it, and both middle arrows close quick trade and line trade together.
        if (id == R.id.img_public_head_line_trade_delete) {
            deleteLineTrade();
        } else if (id == R.id.img_public_head_line_trade) {
            closeLineTrade();
        } else if (id == R.id.img_public_head_left_back) {
            goBack();
        } else if (id == R.id.img_llayout_middle_up_left || id == R.id.img_llayout_middle_up_right) {
            onQuickTradeClick(false);
            closeLineTrade();
        } else if (id == R.id.img_public_head_quick_trade) {
            onQuickTradeClick(false);
        }
    }

    public void deleteLineTrade() {
        // Resets the window's line-trade data without leaving line trade mode.
        if (mLineTradeWindow != null) {
            mLineTradeWindow.resetLineTradeData();
        }
    }

    public void closeLineTrade() {
        // Saves first; mode exit and the refetch of untriggered orders wait for the save callback.
        if (mLineTradeWindow != null) {
            mLineTradeWindow.saveLineTrade(() -> onLineTradeSaved(), false);
        }
    }

    private void onLineTradeSaved() {
        setLineTradeMode(false);
        mLineTradeWindow.getUnTriggered();
    }

    private void goBack() {
        // Back in portrait closes the first open panel in this order: quick trade, line trade,
        // line drawing; only with none open does it finish the activity. In landscape it returns
        // to portrait.
        if (isPortrait()) {
            if (mPbQuickTradePopWindow != null && mPbQuickTradePopWindow.getVisibility() == View.VISIBLE) {
                onQuickTradeClick(false);
            } else if (mLineTradeWindow != null && mLineTradeWindow.getVisibility() == View.VISIBLE) {
                closeLineTrade();
            } else if (drawLineWindow != null && drawLineWindow.isShowed()) {
                onDrawLineClick(false);
            } else {
                exitActivity();
            }
        } else {
            switchOrientation();
        }
    }

    public void closeLineTradeQuit() {
        if (mLineTradeWindow != null) {
            // Same save as closeLineTrade but with the quit flag, and the activity finishes after
            // the save.
            mLineTradeWindow.saveLineTrade(() -> onQuitAfterSave(), true);
        }
    }

    private void onQuitAfterSave() {
        exitActivity();
    }

    public void exitActivity() {
        // The host must be a PbMarketDetailActivity, or the cast throws.
        PbMarketDetailActivity activity = (PbMarketDetailActivity) getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onTradeLoginCallback(int requestCode) {
        //更新交易数据
        notifyStockChange();
        // After a trade login both the contract-dependent trade views and the position data are
        // refreshed.
        notifyChicangChange();
        PbLog.d(logTag, " on trade login callback");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The three login codes and the indicator code return without calling super; other codes
        // reach super at the end.
        if (requestCode == PbMarketDetailActivity.GO_QUICK_TRADE_LOGIN_FROM_DETAIL) {
            if (resultCode == Activity.RESULT_OK) {
                // A successful quick-trade login reopens the popup and drops the pending bind
                // listener.
                onQuickTradeClick(true);
                PbBindAccountManager.getInstance().setOnBindListener(null);
                onTradeLoginCallback(requestCode);
            }
            return;
        }
        if (requestCode == PbMarketDetailActivity.GO_LINE_TRADE_LOGIN_FROM_DETAIL) {
            if (resultCode == Activity.RESULT_OK) {
                onTradeLoginCallback(requestCode);
            }
            return;
        }
        if (requestCode == PbMarketDetailActivity.GO_CONDITION_LOGIN_FROM_DETAIL) {
            if (resultCode == Activity.RESULT_OK) {
                onTradeLoginCallback(requestCode);
            }
            return;
        }
        if (requestCode == PbBaseMenuViewHolder.REQUEST_CODE_INDICATOR) {
            if (data != null) {
                if (data.getBooleanExtra("indicator", false)) {
                    if (mKLineView != null) {
                        mKLineView.updateAllView();
                    }
                }
                PbLog.d("PbQiHuoDetailBFragment-landswitch-",
                        "PbQiHuoDetailBFragmentonActivityResult. indicator changed. requestCode:" + requestCode);
            }
            return;
        }
        // Signal settings only trigger a redraw while a K-line type is shown.
        if (requestCode == PbBaseMenuViewHolder.REQUEST_CODE_SIGNAL && PbViewTools.isKLineViewType(mViewType)) {
            refreshKLineView();
            return;
        }
        // Applies the chosen number of sub-charts in portrait only; the default comes from
        // PbFFConstants when the extra is absent.
        if (requestCode == PbBaseMenuViewHolder.REQUEST_CODE_SUBVIEW_NUM && resultCode == Activity.RESULT_OK && isPortrait()) {
            int subViewNum = data.getIntExtra("subview_num_selection", PbFFConstants.getDefaultSubViewNum());
            if (mKLineView != null) {
                mKLineView.resetSubViewNum(subViewNum);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid,
            JSONObject jData) {
        // Handles only trade-module replies; every one is first offered to PbOpenZSHelper.
        if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
            PbOpenZSHelper.getInstance().checkWTDataBack(nFunctionNo, nReqNo, jData);
            // Order replies are handled only for requests the quick trade manager tracks. Removing
            // the request means a second reply with the same number is ignored.
            if (nFunctionNo == 6021 && PbQuickTradeManager.getInstance().containsReq(nReqNo)) {
                //委托返回
                PbRequestItem item = PbQuickTradeManager.getInstance().removeReq(nReqNo);
                PbLog.d("PbQuickTrade", "onDataAllReturn get a wt request back: " + nReqNo);
                if (item == null) {
                    return;
                }
                if (jData == null) {
                    return;
                }
                String loginType = item.mLoginType;
                // A negative error code shows field 2 in a dialog, logs it and tells the popup the
                // order failed.
                if (nErrorcode < 0L) {
                    String errorMsg = jData.getAsString("2");
                    new PbAlertDialog(mActivity).builder().setTitle("委托").setMsg(errorMsg)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", view -> {
                            }).show();
                    PbLog.d("PbQuickTrade", "onDataAllReturn. wt error. req no:" + nReqNo);
                    PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(false, errorMsg, nReqNo, null));
                    if (mPbQuickTradePopWindow != null) {
                        mPbQuickTradePopWindow.checkFanShouOnDataReturn(false, nReqNo, null, false);
                    }
                } else {
                    boolean isKJFS;
                    // A part of a split order whose split number is still tracked gets no toast
                    // and is passed to the popup as not isKJFS; other orders toast and keep their
                    // own flag.
                    if (item.isChaidan && PbQuickTradeManager.getInstance().containChaiNO(item.chaidanNo)) {
                        isKJFS = false;
                    } else {
                        PbToastUtils.showToast("委托已发送");
                        isKJFS = item.isKJFS;
                    }
                    String wtbh;
                    JSONArray dataArray = (JSONArray) jData.get("data");
                    JSONObject firstItem;
                    // The order number is field 65 of the first data item, or "" when there is
                    // none.
                    if (dataArray != null && dataArray.size() > 0 && (firstItem = (JSONObject) dataArray.get(0)) != null) {
                        wtbh = firstItem.getAsString("65");
                    } else {
                        wtbh = "";
                    }
                    PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(true, null, nReqNo, wtbh));
                    if (mPbQuickTradePopWindow != null) {
                        mPbQuickTradePopWindow.checkFanShouOnDataReturn(true, nReqNo, wtbh, isKJFS);
                    }
                    PbEntrustNum entrustNum = new PbEntrustNum();
                    entrustNum.wtbh = wtbh;
                    entrustNum.time = 0;
                    entrustNum.loginType = loginType;
                    entrustNum.isKJFS = item.isKJFS;
                    PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(mPagerId, mPagerId);
                    // Orders whose isKJFS is false go into the auto-cancel queue, with the page as
                    // owner and receiver.
                    if (!item.isKJFS) {
                        PbAutoCancelTransactionManager.getInstance().emmitToCancelQueue(entrustNum);
                    }
                }
            } else if (nFunctionNo == 6022) {
                //撤单返回
                if (jData == null) {
                    return;
                }
                // Cancel replies reach the user only when the quick trade popup exists; this
                // branch returns before the 6012 check below.
                String msg = jData.getAsString("2");
                if (getQTView() != null) {
                    getQTView().setWTCDSuccessFlag(true);
                    getQTView().updateKC();
                    if (nErrorcode < 0L) {
                        PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(false, msg, nReqNo, null));
                        Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
                    } else {
                        PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(true, null, nReqNo, null));
                        Toast.makeText(mActivity, "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            } else if (nFunctionNo == 6044) {
                if (jData == null) {
                    return;
                }
                JSONArray dataArray = (JSONArray) jData.get("data");
                if (dataArray != null && dataArray.size() > 0) {
                    JSONObject firstItem = (JSONObject) dataArray.get(0);
                    if (getQTView() != null) {
                        getQTView().updatePanKouKMSLView(firstItem, nReqNo);
                    }
                }
            } else if (nFunctionNo == 6079 && jData != null) {
                JSONArray dataArray = (JSONArray) jData.get("data");
                if (dataArray != null && dataArray.size() > 0) {
                    JSONObject firstItem = (JSONObject) dataArray.get(0);
                    if (getQTView() != null) {
                        getQTView().updateBZJData(firstItem, nReqNo);
                    }
                    if (mLineTradeWindow != null) {
                        mLineTradeWindow.updateBZJData(firstItem, nReqNo);
                    }
                }
            }
            // Reached after the 6021, 6044 and 6079 branches as well, so a 6012 reply always
            // refreshes the banner.
            if (nFunctionNo == 6012) {
                refreshZJView(false);
            }
        }
    }

    @Override
    public void onDataCurStatus(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nStatus,
            JSONObject jData) {
        // Status 20 from the quote module is passed on to the data manager for the current view
        // type.
        if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ && nStatus == 20) {
            mDataManager.onDataCurStatus(mViewType);
        }
    }

    @Override
    public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        PbLog.d(logTag, "onDataPush: nModuleId=" + nModuleId + ",nReqNo= " + nReqNo
                + ", nFunctionNo=" + nFunctionNo + ", nErrorcode=" + nErrorcode + ",nReservid=" + nReservid);
        PbLog.d(logTag, "onDataPush:jData=" + jData);
        if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
            // Trade pushes refresh positions only when isSameContract matches. 56005 also redraws
            // the order lines, while 56006 and 56014 refresh the buy/sell amounts and the banner.
            if (nFunctionNo == 56005) {
                PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                notifyChicangChange(nReservid, jData);
                updateEntrustLine(nReservid, jData);
            } else if (nFunctionNo == 56006) {
                PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                notifyChicangChange(nReservid, jData);
                refreshKMSL(nReservid, jData);
                refreshZJView(false);
            } else if (nFunctionNo == 56004) {
                // Type 56004 carries a push type in field 223; only 1, 3 and 5 refresh positions
                // and the banner.
                int pushType = PbSTD.StringToInt(jData.getAsString("223"));
                if (pushType == 1 || pushType == 3 || pushType == 5) {
                    notifyChicangChange(nReservid, null);
                    refreshZJView(false);
                }
            } else if (nFunctionNo == 56014) {
                notifyChicangChange(nReservid, jData);
                refreshKMSL(nReservid, jData);
                refreshZJView(false);
            }
            if (nFunctionNo == 6012) {
                refreshZJView(false);
            }
        }
    }

    public void setLineShow(boolean lineShow) {
        // Stored as a setting; onDrawLineClick writes true each time drawing starts.
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_IS_SHAPE_LINE_SHOW", lineShow);
    }

    public void showPopGuidePop() {
        // Waits mGuidePopDelayMillis before showing, and only when the host activity asks for
        // guides in this orientation.
        if (!needShowGuidePop()) {
            return;
        }
        if (mActivity != null && mHandler != null) {
            mHandler.postDelayed(() -> {
                showGuidePopsOnce();
            }, mGuidePopDelayMillis);
        }
    }

    /**
     * Set once a guide has shown, so showGuidePopsOnce shows at most one per contract;
     * updateStockData resets it.
     */
    private boolean guidePopShown = false;

    public boolean showPopGuidePopByFunNo(int funNo, String imgStr) {
        // Returns true only when a guide actually appeared, and only then records the number as
        // shown under "hq_detail_guide", so a guide that could not be placed is tried again next
        // time.
        if (!PbGuideConstants.isValidContext(this)) {
            return false;
        }
        if (PbGuideConstants.hasShowed(funNo)) {
            return false;
        }
        PbGuidePop guidePop = null;
        PbAnimGuideDialog animGuideDialog = null;
        if (isPortrait()) {
            // Numbers 1 and 2 both open the animated dialog. The other portrait numbers place a
            // pop next to a specific view, returning false when that view is missing or hidden.
            if (1 == funNo) {
                animGuideDialog = new PbAnimGuideDialog(mDetailActivity);
                animGuideDialog.setFunNo(funNo);
                animGuideDialog.show();
            } else if (2 == funNo) {
                animGuideDialog = new PbAnimGuideDialog(mDetailActivity);
                animGuideDialog.setFunNo(funNo);
                animGuideDialog.show();
            } else if (5 == funNo) {
                if (mTrendKLineRGLayout == null) {
                    return false;
                }
                guidePop = new PbGuidePop(mDetailActivity, imgStr);
                guidePop.showAtViewDownAlineRight(mTrendKLineRGLayout.getIvMore(), -PbViewTools.dip2px(mActivity, 2), -PbViewTools.dip2px(mActivity, 10));
            } else if (6 == funNo) {
                if (!hasWudang()) {
                    return false;
                } else if (PbViewTools.isNotBiaodiKLineViewType(mViewType)) {
                    if (mKLineView == null || !isWuDangVisible()) {
                        return false;
                    }
                    guidePop = new PbGuidePop(mDetailActivity, imgStr);
                    guidePop.showAtLocation(mKLineView, Gravity.CENTER, 0, 0);
                } else if (PbViewTools.isTrendViewType(mViewType)) {
                    if (mTrendLineView == null || !isWuDangVisible()) {
                        return false;
                    }
                    guidePop = new PbGuidePop(mDetailActivity, imgStr);
                    guidePop.showAtLocation(mTrendLineView, Gravity.CENTER, 0, 0);
                }
            } else if (7 == funNo) {
                if (mKLineView == null) {
                    return false;
                }
                // The title rectangle is local to the chart, so the chart's screen top is added to
                // its top and bottom. For example, a title top of 40 in a chart at 300 becomes
                // 340; left and right are unchanged.
                Rect rectTitle = mKLineView.getSubTitleRect(0);
                if (rectTitle == null) {
                    return false;
                }
                guidePop = new PbGuidePop(mDetailActivity, imgStr);
                Rect rect2 = new Rect();
                mKLineView.getGlobalVisibleRect(rect2);
                Rect rect1 = new Rect();
                rect1.left = rectTitle.left;
                rect1.top = rectTitle.top + rect2.top;
                rect1.right = rectTitle.right;
                rect1.bottom = rectTitle.bottom + rect2.top;
                guidePop.showAtViewRight(mKLineView, rect1);
            } else if (4 == funNo) {
                if (mHeadPanKou != null && mHeadPanKou.getVisibility() == View.VISIBLE && mHeadPanKou.getMoreView() != null) {
                    guidePop = new PbGuidePop(mDetailActivity, imgStr);
                    guidePop.showAtViewLeft(mHeadPanKou.getMoreView());
                } else {
                    return false;
                }
            } else if (3 == funNo) {
                if (mDetailActivity.getAddSelf() != null) {
                    guidePop = new PbGuidePop(mDetailActivity, imgStr);
                    guidePop.showAtViewDownAlineRight(mDetailActivity.getAddSelf());
                } else {
                    return false;
                }
            } else if (14 == funNo) {
                if (mHeadPanKou != null && mHeadPanKou.getVisibility() == View.VISIBLE) {
                    guidePop = new PbGuidePop(mDetailActivity, imgStr);
                    guidePop.showAtViewDownMiddle(mHeadPanKou, 0, -guidePop.getContentMeasureHeight() / 2);
                } else {
                    return false;
                }
            } else if (15 == funNo) {
                if (mKLineView == null) {
                    return false;
                }
                Rect subviewRect = mKLineView.getSubViewRect(0);
                if (subviewRect == null) {
                    return false;
                }
                guidePop = new PbGuidePop(mDetailActivity, imgStr);
                Rect rect2 = new Rect();
                mKLineView.getGlobalVisibleRect(rect2);
                Rect rect1 = new Rect();
                rect1.left = subviewRect.left;
                rect1.top = subviewRect.top + rect2.top;
                rect1.right = subviewRect.right;
                rect1.bottom = subviewRect.bottom + rect2.top;
                guidePop.showAtViewCenter(mKLineView, rect1, 0, 0);
            } else if (22 == funNo) {
                // Called only after onDrawLineClick has created drawLineWindow.
                if (!drawLineWindow.isShowed()) {
                    return false;
                }
                guidePop = new PbGuidePop(mDetailActivity, imgStr);
                guidePop.showAtViewUpAlignRight(drawLineWindow.getCustomBtn(), -PbViewTools.dip2px(8), PbViewTools.dip2px(5));
            } else if (23 == funNo) {
                if (mKLineView == null) {
                    return false;
                }
                Rect rect = mKLineView.getMainRect();
                if (rect == null) {
                    return false;
                }
                guidePop = new PbGuidePop(mDetailActivity, imgStr);
                //显示在主图区域的中心位置
                Rect rect2 = new Rect();
                mKLineView.getGlobalVisibleRect(rect2);
                Rect rect1 = new Rect();
                rect1.left = rect.left;
                rect1.top = rect2.top;
                rect1.right = rect.right;
                // The result spans from the chart's top by the main area's height. For example, a
                // main area from 20 to 420 in a chart at 300 gives 300 to 700.
                rect1.bottom = rect.bottom - rect.top + rect2.top;
                guidePop.showAtViewCenter(mKLineView, rect1, 0, 0);
            }
        } else {
            // In landscape only number 8 is shown, and only when the host supports the contract
            // list.
            if (8 == funNo) {
                if (!mDetailActivity.bSupportContractList()) {
                    return false;
                }
                guidePop = new PbGuidePop(mDetailActivity, imgStr);
                guidePop.showAtLocation(mView, Gravity.NO_GRAVITY, PbViewTools.dip2px(20), 0);
            }
        }
        // Every pop or dialog created is kept for dismissGuideViews, even one that did not show.
        if (guidePop != null) {
            if (mGuidePops == null) {
                mGuidePops = new ArrayList<>();
            }
            mGuidePops.add(guidePop);
        }
        if (animGuideDialog != null) {
            if (mGuideAnimalDialogs == null) {
                mGuideAnimalDialogs = new ArrayList<>();
            }
            mGuideAnimalDialogs.add(animGuideDialog);
        }
        if ((guidePop != null && guidePop.isShowed()) || (animGuideDialog != null && animGuideDialog.isShowed())) {
            PbPreferenceEngine.getInstance().saveBoolean("hq_detail_guide", String.valueOf(funNo), true);
            return true;
        }
        return false;
    }

    private boolean needShowGuidePop() {
        // False while there is no host activity or it is finishing.
        if (mDetailActivity == null || mDetailActivity.isFinishing()) {
            return false;
        }
        return mDetailActivity.needShowGuidePop(isPortrait());
    }

    public PbKLineGestureOperationListener gestureOperationListener;

    /**
     * Created once and shared by the K-line chart.
     */
    public PbKLineGestureOperationListener getGestureOperationListener() {
        if (gestureOperationListener == null) {
            gestureOperationListener = new PbKLineGestureOperationListener() {
                @Override
                public void switchToLandScape() {
                    switchOrientation();
                }

                @Override
                public void doubleClick() {
                    if (drawLineWindow == null || !drawLineWindow.isShowed()) {
                        //画线时，双击不允许切换横屏
                        switchOrientation();
                    }
                }

                @Override
                public boolean isDataEnd() {
                    // The chart uses these two to page in older bars: it stops asking once the
                    // data manager reports the end for the current type.
                    return mDataManager.isKLineDataEnd(mViewType);
                }

                @Override
                public void requestMore() {
                    mDataManager.requestMoreKLineData(mViewType);
                }
            };
        }
        return gestureOperationListener;
    }

    public IPTrendHistoryEvent getTrendHistoryListener() {
        // Set on the K-line chart only in portrait. Entering history mode looks the panel up on
        // first use and hands it the history adapter, the follower and the day list with the
        // chosen index.
        if (trendHistoryEvent == null) {
            trendHistoryEvent = new IPTrendHistoryEvent() {
                @Override
                public void gotoHistoryMode(ArrayList<Integer> trendDays, int index, IPTrendHistoryEvent follower) {
                    if (historyTrendView == null && getHistoryTrendViewResId() != 0) {
                        historyTrendView = mView.findViewById(getHistoryTrendViewResId());
                    }
                    if (historyTrendView != null) {
                        historyTrendView.showWindow();
                        historyTrendView.setTrendData(getHistoryTrendRequest());
                        historyTrendView.setHistoryRequestImpl(ipHistoryTrendRequest);
                        historyTrendView.setFollower(follower);
                        historyTrendView.setDays(trendDays, index);
                    }
                }

                @Override
                public void moveToIndex(int index) {
                    if (historyTrendView != null) {
                        historyTrendView.requestHistoryTrends(index);
                    }
                }

                @Override
                public void quitHistoryMode() {
                    if (historyTrendView != null) {
                        historyTrendView.closeWindow();
                    }
                }

                @Override
                public int getTrendLastBase(int index) {
                    // Always returns 0.
                    return 0;
                }
            };
        }
        return trendHistoryEvent;
    }

    public IPKlineData getKlineDataByViewType(int viewType) {
        // Underlying types get a separate adapter instance from the main K-line one.
        if (PbViewTools.isBiaodiViewType(viewType)) {
            return getBiaodiKLineData();
        } else {
            return getKLineData();
        }
    }

    private IPKlineData getBiaodiKLineData() {
        if (ipBiaodiKlineData == null) {
            // Reads the same way as the base class; the data manager resolves the array from
            // mViewType.
            ipBiaodiKlineData = new IPKLineDataImpl() {
                @Override
                public ArrayList<PbKLineRecord> getKLineRecords() {
                    return mDataManager.getKLineDataArray(mViewType);
                }

            };
        }
        return ipBiaodiKlineData;
    }

    private IPKlineData getKLineData() {
        if (ipKlineData == null) {
            ipKlineData = new IPKLineDataImpl();
        }
        return ipKlineData;
    }

    /**
     * Reads mViewType on every call, so the adapter follows cycle changes without being replaced.
     */
    public class IPKLineDataImpl implements IPKlineData {

        @Override
        public ArrayList<PbKLineRecord> getKLineRecords() {
            return mDataManager.getKLineDataArray(mViewType);
        }

        @Override
        public PbStockRecord getStockRecord() {
            return mDataManager.getPbOptionRecord();
        }

        @Override
        public PbCodeInfo getCodeInfo() {
            return mDataManager.getCodeInfoForTrade();
        }

        @Override
        public int getCycle() {
            return mDataManager.getHQKLineDefineOfViewType(mViewType);
        }

        @Override
        public int getViewType() {
            return mViewType;
        }

        @Override
        public String getDescription() {
            return null;
        }

        public boolean isVerticalActive() {
            // Reported as active while the line trade window is visible or the draw-line window is
            // showing.
            return (mLineTradeWindow != null && mLineTradeWindow.getVisibility() == View.VISIBLE)
                    || isDrawLineMode();
        }

    }

    public boolean isDrawLineMode() {
        return drawLineWindow != null && drawLineWindow.isShowed();
    }

    public void showMagnifier(boolean visibility) {
        // In portrait the popup is shown at the root's top-left or dismissed as well; it is not
        // shown for a finishing activity, which has no window to attach to.
        if (magnifierView != null) {
            PbLog.d("PbLineTrade", " showMagnifier:" + visibility);
            magnifierView.showWindow(visibility, mViewType);
        }
        if (magnifierPopup != null) {
            if (visibility) {
                if (mActivity != null && !mActivity.isFinishing()) {
                    magnifierPopup.showAtLocation(mView, Gravity.NO_GRAVITY, 0, 0);
                }
            } else {
                magnifierPopup.dismiss();
            }
        }
    }

    public PbTJDDataInterface getTJDDataInterface() {
        // Created once; any change in its conditional-order data redraws the current chart.
        if (tjdDataInterface == null) {
            tjdDataInterface = new PbDataInjectorForTJD(new IPDetail() {
                @Override
                public PbCodeInfo getCodeInfo() {
                    return mDataManager.getCodeInfoForTrade();
                }

                @Override
                public PbStockRecord getStockRecord() {
                    return mDataManager.getPbOptionRecord();
                }

                @Override
                public String getDescription() {
                    return null;
                }
            }, () -> onTjdDataChanged());
        }
        return tjdDataInterface;
    }

    private void onTjdDataChanged() {
        refreshCurrentView();
    }

    private void refreshCurrentView() {
        // Redraws only the chart of the current kind; other types draw nothing.
        if (PbViewTools.isKLineViewType(mViewType)) {
            refreshKLineView();
        } else if (PbViewTools.isTrendViewType(mViewType)) {
            refreshTrendLineView();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Receivers are added per action here and all removed in onDetach, so they live exactly as
        // long as the attachment.
        super.onAttach(activity);
        addReceiver("tjd_triggered", (context, intent) -> onTjdTriggeredBroadcast(context, intent));
        addReceiver("bind_complete", (context, intent) -> onTjdBindBroadcast(context, intent));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        removeAllReceivers();
    }

    private void onTjdTriggeredBroadcast(Context context, Intent intent) {
        onLineTradeTriggered(intent);
    }

    private void onTjdBindBroadcast(Context context, Intent intent) {
        onTJDBindBroadcastReceiver();
    }

    /**
     * After an account bind, untriggered line trades and conditional orders are fetched again.
     */
    public void onTJDBindBroadcastReceiver() {
        if (mLineTradeWindow != null) {
            mLineTradeWindow.getUnTriggered();
        }
        refreshZSZY();
        PbLog.d("PbLineTrade", " on tjd bind broadcast received callback");
    }

    private void onLineTradeTriggered(Intent intent) {
        // The intent must carry a PbNotificationBean under trigger_bean. Triggers for other
        // contracts are ignored.
        PbNotificationBean bean = (PbNotificationBean) intent.getParcelableExtra("trigger_bean");
        String code = bean.contractCode;
        String market = bean.marketCode;
        PbLog.d("PbLineTrade", " when codition trigger >> get tjd broadcast. " + market + "  code:" + code + " id:" + bean.msgNumber
                + " msg type:" + bean.msgTypeInt + " msg status:" + bean.msgStatus);
        if (mDataManager == null) {
            return;
        }
        if (!PbLineTradeUtil.isCurrentContract(code, market, mDataManager.getPbOptionRecord())) {
            return;
        }
        if (mLineTradeWindow != null) {
            // For the line trade being edited, a successful status clears its model and leaves
            // line trade mode; untriggered orders are refetched for any status.
            if (mLineTradeWindow.isLineTradeSameId(bean)) {
                if (bean.isStatusOk()) {
                    mLineTradeWindow.setLineTradeModel(null);
                    setLineTradeMode(false);
                }
                mLineTradeWindow.getUnTriggered();
            }
        }
        int irefrshFlag = bean.msgTypeInt;
        // Message types 6 and 4 also refresh the conditional-order queries.
        if (irefrshFlag == 6
                || irefrshFlag == 4) {
            refreshZSZY();
        }

    }

    /**
     * Hook called when line trade mode ends; empty here.
     */
    public void exitLineTradeState() {

    }

    public void gotoLineTradeState() {
        // Any non-K-line type is treated as trend here.
        if (PbViewTools.isKLineViewType(mViewType)) {
            if (mKLineView != null) {
                mKLineView.exitLongPressMode();
            }
        } else {
            if (mTrendLineView != null) {
                mTrendLineView.exitLongPressMode();
            }
        }
    }

    public void updateUiForDrawLineClick(boolean isDrawMode) {

        // Drawing hides the bottom menu and tells the five-level panel; in portrait the host's
        // drawing button follows. wuDangInterface must already exist.
        if (isDrawMode) {
            showBottomLayout(false);
            wuDangInterface.onDrawLineViewShow(isDrawMode);
        } else {
            showBottomLayout(true);
            wuDangInterface.onDrawLineViewShow(isDrawMode);
        }
        if (mDetailActivity != null && isPortrait()) {
            mDetailActivity.setDrawingBtn(isDrawMode);
        }
    }

    public void showBottomLayout(boolean isShow) {
        if (mBottomLayout != null) {
            mBottomLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    //点击画线窗口的退出按钮，退出画线模式
    private void exitDrawLineMode() {
        // Click handler given to the draw-line window's exit button.
        onDrawLineClick(false);
    }

    public void onDrawLineClick(boolean isDrawMode) {
        if (isDrawMode) {
            //走势和K线可画线
            if (PbViewTools.isTrendViewType(mViewType) || PbViewTools.isKLineViewType(mViewType)) {
                if (PbViewTools.isBiaodiViewType(mViewType)) {
                    PbToastUtils.showToast("请先切换到走势或k线");
                    return;
                }
            } else {
                PbToastUtils.showToast("请先切换到走势或k线");
                return;
            }
            // The window is looked up and wired on first use, and its exit button routes back
            // through exitDrawLineMode.
            if (drawLineWindow == null) {
                drawLineWindow = mView.findViewById(R.id.ind_detail_draw_line);
                drawLineWindow.setPortrait(isPortrait());
                drawLineWindow.setExitDrawLineClickListener(() -> exitDrawLineMode());
            }
            if (pbLineDraw == null) {
                pbLineDraw = new PbLineDrawImpl();
            }
            pbLineDraw.setEditMode(true);
            pbLineDraw.setMagnifierTouchEvent(getMagnifierTouchListener());
            // The chart of the current kind must exist. Its long-press mode ends before the
            // drawing layer is added so that the two gestures do not compete.
            if (PbViewTools.isKLineViewType(mViewType)) {
                mKLineView.exitLongPressMode();
                mKLineView.addDrawingView(pbLineDraw, mViewType);
            } else {
                mTrendLineView.exitLongPressMode();
                mTrendLineView.addDrawingView(pbLineDraw, mViewType);
            }
            // The window and the model are linked both ways: tool picks go to the model, and focus
            // changes in the model go back to the window.
            drawLineWindow.setDrawSelectionListener(pbLineDraw.getDrawSelectionListener());
            pbLineDraw.setDrawFocusListener(drawLineWindow.getLineFocusChangeListener());
            setLineShow(true);
            drawLineWindow.showWindow(true);
            updateUiForDrawLineClick(true);
            // Guide 22 is offered 300 ms later, once the window is showing, since that guide needs
            // isShowed to be true.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPopGuidePopByFunNo(22, "pb_detail_guide_draw_line_more_img");
                }
            }, 300);
        } else {
            // Leaving has effect only while the window is showing. Lines are saved before the
            // layer is removed from the chart.
            if (drawLineWindow != null && drawLineWindow.isShowed()) {
                if (pbLineDraw == null) {
                    pbLineDraw = new PbLineDrawImpl();
                }
                pbLineDraw.setEditMode(false);
                saveDrawLine();
                if (PbViewTools.isKLineViewType(mViewType)) {
                    mKLineView.removeDrawingView(pbLineDraw);
                } else if (PbViewTools.isTrendViewType(mViewType)) {
                    mTrendLineView.removeDrawingView(pbLineDraw);
                }
                drawLineWindow.showWindow(false);
                updateUiForDrawLineClick(false);
            }
        }
    }

    public void saveDrawLine() {
        if (pbLineDraw != null) {
            // Saves the drawn lines for the current record and view type.
            pbLineDraw.onStockExit(mDataManager.getPbOptionRecord(), mViewType);
        }
    }

    public void onLongHuClick() {
        Intent intent = new Intent();
        // The contract name and exchange contract ID go through getStrWithNoLastDigital before
        // use; the page opens through the UI manager. The record must be non-null.
        intent.putExtra("title", PbDataTools.getStrWithNoLastDigital(mDataManager.getPbOptionRecord().ContractName));
        String suburl = "web1/modules/dataCenter/index.html?linkPD=" + PbDataTools.getStrWithNoLastDigital(mDataManager.getPbOptionRecord().ExchContractID);
        String url = PbConfManager.getInstance().getValidUrl(suburl);
        intent.putExtra("url", url);
        PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_H5_NATIVE, getActivity(), intent, false);
        PbUIManager.getInstance().execUICommand(uiCommand);
    }

    @Override
    public void onCycleSetting() {
        if (mTrendKLineRGLayout != null) {
            // After the cycle settings change, the tabs are rebuilt. The current type stays
            // checked when it is still listed, otherwise the first tab and first common type are
            // used, and the view is reloaded either way.
            mTrendKLineRGLayout.notifyDataChange();
            boolean isThere = false;
            for (int i = 0; i < mTrendKLineRGLayout.getMoreTypes().size(); i++) {
                if (mViewType == mTrendKLineRGLayout.getMoreTypes().get(i)) {
                    isThere = true;
                    break;
                }
            }
            for (int i = 0; i < mTrendKLineRGLayout.getCommonTypes().size(); i++) {
                if (mViewType == mTrendKLineRGLayout.getCommonTypes().get(i)) {
                    isThere = true;
                    break;
                }
            }
            if (isThere) {
                mTrendKLineRGLayout.setCheckedByViewType(mViewType);
                onChangeView(mViewType);
            } else {
                mTrendKLineRGLayout.setCheckedByIndex(0);
                onChangeView(mTrendKLineRGLayout.getCommonTypes().get(0));
            }
        }

    }

    /**
     * 打开周期设置页面
     */
    private void openCycleSetting(String category) {
        // The result comes back through the activity with GO_CYCLE_SETTING and later reaches
        // onCycleSetting.
        PbQhCycleSettingActivity.startActForResult(mActivity, category, PbMarketDetailActivity.GO_CYCLE_SETTING);
    }

    public void onLineTradeClick() {
        // Only trend and non-underlying K-line views allow line trade, and a dialog that closes
        // itself explains otherwise.
        if (!isViewSupportLineTrade(mViewType)) {
            PbAutoDismissDialog.autoDismiss(getContext(), "请切换到分时或者K线", mHandler);
            return;
        }
        PbStockRecord stockRecord = mDataManager.getMappedStockForTrade();
        if (stockRecord == null) {
            Toast.makeText(getContext(), "未获取到合约信息", Toast.LENGTH_SHORT).show();
        } else {
            // When not logged in, a bind listener waits for the account bind and then enters line
            // trade; bind errors and cancels do nothing. When logged in, it enters directly
            // through onClickLineTrade.
            if (!PbYTZUtils.checkTradeLogin(mActivity, mDataManager.getPbOptionRecord(), PbMarketDetailActivity.GO_LINE_TRADE_LOGIN_FROM_DETAIL)) {
                PbBindAccountManager.getInstance().setOnBindListener(new OnBindingAccount() {
                    private void enterAfterBind() {
                        PbHQDetailComFragment.enterLineTradeAfterBind(PbHQDetailComFragment.this);
                    }

                    @Override
                    public void onBindingComplete() {
                        PbYTZUtils.onClickLineTrade(() -> enterAfterBind());
                    }

                    @Override
                    public void onBindingError(String error, boolean arg1) {

                    }

                    @Override
                    public void onBindingCancel() {

                    }
                });
            } else {
                PbYTZUtils.onClickLineTrade(() -> onLineTradeBtnAfterLogin());
            }
        }
    }

    private void onLineTradeBtnAfterLogin() {
        enterLineTradeMode();
    }

    //是否支持条线交易( 画线交易) 图标
    public boolean isViewSupportLineTrade(int viewType) {
        // Underlying K-line types and other views are excluded.
        if (PbViewTools.isTrendViewType(viewType) || (PbViewTools.isNotBiaodiKLineViewType(viewType))) {
            return true;
        } else {
            return false;
        }
    }

    private void enterLineTradeMode() {
        // Creates the window on first use; it stays null, and the call below fails, if the layout
        // has none.
        if (mLineTradeWindow == null) {
            initLineTradeWindow();
        }

        if (!mLineTradeWindow.checkInTradeList()) {
            return;
        }

        // The mode opens only when the window's conditional-order query succeeded; otherwise a
        // toast asks to retry later.
        if (mLineTradeWindow.conditionQuery) {
            setLineTradeMode(true);
        } else {
            PbToastUtils.showToast("云条件单查询失败，请稍后再试");
        }
    }

    public void onConditionClick() {
        // Needs the mapped trade record; without it only a toast is shown.
        PbStockRecord stockRecord = mDataManager.getMappedStockForTrade();
        if (stockRecord != null) {
            PbYTZUtils.onLoginConditionDetail(mActivity, stockRecord, PbMarketDetailActivity.GO_CONDITION_LOGIN_FROM_DETAIL);
            tradeRequested = true;
        } else {
            Toast.makeText(getContext(), "未获取到合约信息", Toast.LENGTH_SHORT).show();
        }
    }

    public void onQuickTradeClick(boolean isShowTrade) {

        // Opening closes the interval statistic and must pass the registration, record, login and
        // tradable-contract checks, any of which can stop it. Closing skips all checks.
        if (isShowTrade) {
            onIntervalStaClick(false);
            if (PbRegisterManager.getInstance().needShowRegisterPage(PbUIPageDef.PBPAGE_ID_TRADE)) {
                return;
            }
            PbStockRecord mappedStock = mDataManager.getMappedStockForTrade();
            if (mappedStock == null) {
                Toast.makeText(getContext(), "未获取到合约信息", Toast.LENGTH_SHORT).show();
                return;
            }
            boolean canEnter = PbYTZUtils.checkTradeLogin(mActivity, false, mDataManager.getPbOptionRecord(), PbMarketDetailActivity.GO_QUICK_TRADE_LOGIN_FROM_DETAIL);
            if (!canEnter) {
                return;
            }

            if (!PbTradeUtils.isInTradeListFlag(mappedStock)) {
                new PbAlertDialog(getContext()).builder().setTitle("提示")
                    .setMsg("该合约暂不支持交易")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", view -> {
                    }).show();
                return;
            }
        }
        showQuickTradePop(isShowTrade);
        if (mPbQuickTradePopWindow != null) {
            // The subclass hook runs only once the popup exists.
            updateUiForQuickTradeClick(isShowTrade);
        }
    }

    public void updateUiForQuickTradeClick(boolean isShow) {
    }

    public void onQuickTradeUIStyleChanged() {
        if (mPbQuickTradePopWindow != null) {
            mPbQuickTradePopWindow.onUIStyleChanged();
        }
    }

    public void showQuickTradePop(boolean isShowTrade) {
        // The popup and its adapter are built once, on the first open, when the layout provides a
        // resource ID.
        if (isShowTrade) {
            if (mPbQuickTradePopWindow == null) {
                if (getQuickTradePopResId() != 0) {
                    PbLog.d(logTag, "mPbQuickTradePopWindow create");
                    mPbQuickTradePopWindow = mView.findViewById(getQuickTradePopResId());
                    if (mPbQuickTradeMiniPankou == null && getMiniPankouResId() != 0) {
                        mPbQuickTradeMiniPankou = mView.findViewById(getMiniPankouResId());
                        mPbQuickTradeMiniPankou.initWindow(getContext());
                        mPbQuickTradePopWindow.setPanKouView(mPbQuickTradeMiniPankou);
                    }
                    mPbQuickTradePopWindow.setIPData(new IPQuickTradeData() {
                        @Override
                        public PbCodeInfo getCodeInfoForTrade() {
                            return mDataManager.getCodeInfoForTrade();
                        }

                        @Override
                        public PbStockRecord getStockRecord() {
                            return mDataManager.getPbOptionRecord();
                        }

                        @Override
                        public int getPageId() {
                            return getPagerId(PbHQDetailComFragment.this);
                        }

                        @Override
                        public DialogInterface.OnDismissListener getDismissListener() {
                            // Dismissing a dialog from the popup re-registers this page as the
                            // message receiver.
                            return dialog -> afterDismiss(dialog);
                        }

                    });
                    mPbQuickTradePopWindow.setGoTrade((mGoTradeBn) -> {
                        onGoTradeClick(mGoTradeBn);
                    });
                }
            }
        }

        if (mPbQuickTradePopWindow != null) {
            // The go-trade button is hidden while the host hides trading; mDetailActivity must be
            // non-null once the popup exists.
            mPbQuickTradePopWindow.showGoTrade(!mDetailActivity.isHiddenTrade());
            mPbQuickTradePopWindow.showWindow(isShowTrade);
        }

        // The funds banner follows the popup's state.
        showZJBannerView(isShowTrade);
    }

    //快捷交易弹窗关闭后，重新注册本页面的消息接收
    private void afterDismiss(DialogInterface dialog) {
        // Restores the pager ID, points mBaseHandler back at mHandler, registers the page as top
        // in the UI manager and gives its listener the handler again.
        setPagerId3(PbHQDetailComFragment.this, getFragmentPagerId());
        mBaseHandler = mHandler;
        PbUIManager.getInstance().registerTop(getTopPagerId(PbHQDetailComFragment.this));
        PbUIListener listener = PbUIManager.getInstance().getUIListener(getUiListenerPagerId(PbHQDetailComFragment.this));
        if (listener != null) {
            listener.regHandler(mBaseHandler);
        }
    }

    /**
     * 主题变化回调
     */
    @Override
    public void onThemeChanged() {
        // Host data is refreshed only when this fragment is current. In K-line mode the trend
        // chart is notified, and in trend mode the K-line chart.
        if (mDetailActivity.isCurrentFragment(this)) {
            setFragmentData();
        }
        if (mMenuHolder != null) {
            mMenuHolder.onThemeChanged();
        }
        if (mDataManager != null) {
            mDataManager.updateCJDataArray();
        }
        PbViewTools.traversalViewTheme((ViewGroup) mView);
        if (PbViewTools.isKLineViewType(mViewType)) {
            if (mTrendLineView != null) {
                mTrendLineView.onThemeChanged();
            }
        } else if (PbViewTools.isTrendViewType(mViewType)) {
            if (mKLineView != null) {
                mKLineView.onThemeChanged();
            }
        }
        if (mDetailActivity != null) {
            mDetailActivity.onThemeChanged();
        }

        if (wuDangInterface != null) {
            wuDangInterface.onThemeChanged();
        }
    }

    private void onGoTradeClick(View view) {
        onTradeClick();
    }

    public void onTradeClick() {
        // Stops when the registration page must be shown first, then jumps to the order page for
        // the mapped trade record.
        if (PbRegisterManager.getInstance().needShowRegisterPage(PbUIPageDef.PBPAGE_ID_TRADE)) {
            return;
        }
        PbStockRecord stockRecord = mDataManager.getMappedStockForTrade();
        if (stockRecord == null) {
            Toast.makeText(getContext(), "未获取到合约信息", Toast.LENGTH_SHORT).show();
        } else {
            PbQuickTradeManager.getInstance().quickJumpTrade(true, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD);
            tradeRequested = true;
        }
    }

    public void onFundFlowClick() {
        Intent intent = new Intent();
        // Opens the H5 page for the configured relative path.
        String suburl = "web1/modules/mrkHot/index.html";
        String url = PbConfManager.getInstance().getValidUrl(suburl);
        intent.putExtra("url", url);
        PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_H5, getActivity(), intent, false);
        PbUIManager.getInstance().execUICommand(uiCommand);
    }

    public void onInventoryReceiptClick() {
        Intent intent = new Intent();
        intent.putExtra("title", PbDataTools.getStrWithNoLastDigital(mDataManager.getPbOptionRecord().ContractName));
        // The exchange code comes from the HQ market and group offset; when it is empty, the
        // record's MarketCode is used instead.
        String tradeECode = PbTradeData.GetTradeMarketFromHQMarket(mDataManager.getPbOptionRecord().MarketID, mDataManager.getPbOptionRecord().GroupOffset);
        String suburl = String.format("web1/modules/dataCenter/index.html?linkEC=%s&linkPD=%s#/Inventory",
                TextUtils.isEmpty(tradeECode) ? mDataManager.getPbOptionRecord().MarketCode : tradeECode, PbDataTools.getStrWithNoLastDigital(mDataManager.getPbOptionRecord().ExchContractID));
        String url = PbConfManager.getInstance().getValidUrl(suburl);
        intent.putExtra("url", url);
        PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_H5_NATIVE, getActivity(), intent, false);
        PbUIManager.getInstance().execUICommand(uiCommand);
    }

    public void onAlertClick() {
        // Without alert support the registration page opens in place of the alert settings.
        if (!PbYTZUtils.isAlertEnable()) {
            PbRegisterManager.getInstance().showRegisterPage();
            return;
        }
        if (mDataManager.getPbOptionRecord() != null) {
            PbYTZUtils.startAlertSettingActivity(getContext(), mDataManager.getPbOptionRecord().MarketID, mDataManager.getPbOptionRecord().ContractID);
        }
    }

    public void onNewsClick() {
        Intent intent = new Intent();
        // Opens the news page for the current contract's exchange ID after
        // getStrWithNoLastDigital; the record must be non-null.
        String suburl = "web1/modules/nativeIndNews/index.html#/?productId=" + PbDataTools.getStrWithNoLastDigital(mDataManager.getPbOptionRecord().ExchContractID);
        String url = PbConfManager.getInstance().getValidUrl(suburl);
        intent.putExtra("url", url);
        PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_H5, getActivity(), intent, false);
        PbUIManager.getInstance().execUICommand(uiCommand);
    }

    public void refreshWuDangPrices() {
        // These helpers do nothing until their panel exists; refreshZJView also needs the banner
        // to be visible.
        if (wuDangInterface != null) {
            wuDangInterface.updateWuDangPrices();
        }
    }

    public void refreshWuDangView(boolean refreshMx) {
        if (wuDangInterface != null) {
            wuDangInterface.updateWuDangView(refreshMx);
        }
    }

    public void refreshZJView(boolean bFromHQ) {
        if (ziJinBanner != null && ziJinBanner.getVisibility() == View.VISIBLE) {
            ziJinBanner.refreshZJView(bFromHQ);
        }
    }

    public void refreshZSZY() {
        // Queries both the untriggered stop orders and the untriggered conditional orders.
        if (tjdDataInterface != null) {
            tjdDataInterface.queryUnTriggerZSZY();
            tjdDataInterface.queryUnTriggerTJD();
        }
    }

    public void onSelfStockGroupClick() {
        // Copies the record's identity fields into a new code info for the group editor. The
        // record must be non-null. A self-stock change refreshes the host only while the fragment
        // is attached.
        if (mDataManager != null) {
            PbStockRecord stockRecord = mDataManager.getPbOptionRecord();
            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.ContractID = stockRecord.ContractID;
            codeInfo.MarketID = stockRecord.MarketID;
            codeInfo.ExchContractID = stockRecord.ExchContractID;
            codeInfo.ContractName = stockRecord.ContractName;
            codeInfo.GroupFlag = stockRecord.GroupFlag;
            codeInfo.GroupOffset = stockRecord.GroupOffset;
            PbNewSelfUIManager.getInstance().editSelfGroup(mActivity, new PbOnSelfChangeListener() {

                @Override
                public void onSelfContractChange() {
                    if (getSelfGroupActivity(PbHQDetailComFragment.this) != null) {
                        ((PbMarketDetailActivity) getSelfRefreshActivity(PbHQDetailComFragment.this)).refreshSelf(stockRecord);
                    }
                }

                @Override
                public void onSelfGroupChange() {
                }
            }, codeInfo, 1);
        }
    }

    /**
     * Hooks for subclasses with gain/loss and deal list views; empty here.
     */
    public void refreshGainLossView() {

    }

    public void refreshMingXi() {
    }

    public void resetMingXiViewsData() {
        // Clears the deal list data held in the data manager.
        mDataManager.clearMingxiData();
    }

    public void updateDetailView(boolean refreshMx) {
        // The deal list refreshes only while it is the bottom view.
        refreshWuDangView(refreshMx);
        if (mViewBottomType == VIEW_DETAIL) {
            refreshMingXi();
        }
    }

    @Override
    public boolean onVolumeKeyDown(boolean bVolumeDown) {
        // The first active mode takes the key, in this order: line-trade editing, K-line long
        // press, trend long press, line editing. Returning false leaves the key to the caller.
        if (mLineTradeWindow != null && mLineTradeWindow.isEditMode()) {
            if (bVolumeDown) {
                mLineTradeWindow.onVolumeDown(getPriceRange());
            } else {
                mLineTradeWindow.onVolumeUp(getPriceRange());
            }
            return true;
        } else if (mKLineView != null && mKLineView.isInLongPressMode()) {
            if (bVolumeDown) {
                mKLineView.onVolumeDown();
            } else {
                mKLineView.onVolumeUp();

            }
            return true;
        } else if (mTrendLineView != null && mTrendLineView.isInLongPressMode()) {
            if (bVolumeDown) {
                mTrendLineView.onVolumeDown();
            } else {
                mTrendLineView.onVolumeUp();
            }
            return true;
        } else if (pbLineDraw != null && pbLineDraw.isEditMode()) {
            if (bVolumeDown) {
                pbLineDraw.onVolumeDown();
            } else {
                pbLineDraw.onVolumeUp();
            }
            return true;
        }
        return false;

    }

    public boolean isNormalStock() {
        // False without a record; otherwise true only for the normal stock attribute.
        if (mDataManager.getPbOptionRecord() == null) {
            return false;
        }
        PbHQDefine.STOCK_ATTR stockAttr = PbDataTools.getStockAttr(String.valueOf(mDataManager.getPbOptionRecord().MarketID),
                mDataManager.getPbOptionRecord().ContractID);
        if (stockAttr == PbHQDefine.STOCK_ATTR.STOCK_NORMAL) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isNeedShowAlert() {

        if (mDataManager.getPbOptionRecord() == null) {
            return false;
        }

        // Needs alert and trade support for the market and group flag, and a normal stock.
        if (PbGlobalData.getInstance().checkAlertTradeSupport(mDataManager.getPbOptionRecord().MarketID
                , mDataManager.getPbOptionRecord().GroupFlag) && isNormalStock()) {
            return true;
        }

        return false;
    }

    /**
     * 是否需要显示云交易
     */
    public boolean isNeedShowMelvaDor() {

        // Virtual futures contracts also need rule type 1. For example, support true with rule
        // type 2 gives false; on a non-virtual market support alone decides, together with the
        // normal-stock check.
        if (mDataManager.getPbOptionRecord() == null) {
            return false;
        }

        boolean showTrade = PbGlobalData.getInstance().checkMelvaDorSupport(mDataManager.getPbOptionRecord().MarketID
                , mDataManager.getPbOptionRecord().GroupFlag);
        boolean isFutureVirtual = PbDataTools.isFutureVirtualContract(mDataManager.getPbOptionRecord().MarketID);
        boolean show = showTrade;

        if (isFutureVirtual) {
            int type = PbFuturesConfigBean.getInstance().getRuleType(mDataManager.getPbOptionRecord().MarketID,
                    mDataManager.getPbOptionRecord().ContractID);
            show = showTrade && type == 1;
        }

        return show && isNormalStock();
    }

    /**
     * 是否显示快捷交易
     */
    public boolean isNeedShowQuickTrade() {
        // Same support rule as isNeedShowMelvaDor, but without the normal-stock check.
        if (mDataManager.getPbOptionRecord() == null) {
            return false;
        }

        boolean showTrade = PbGlobalData.getInstance().getSupportTrade(mDataManager.getPbOptionRecord().MarketID, mDataManager.getPbOptionRecord().GroupFlag);
        boolean show = showTrade;

        if (PbDataTools.isFutureVirtualContract(mDataManager.getPbOptionRecord().MarketID)) {
            show = PbFuturesConfigBean.getInstance().getRuleType(mDataManager.getPbOptionRecord().MarketID,
                    mDataManager.getPbOptionRecord().ContractID) == 1 && showTrade;
        }
        return show;
    }

    /**
     * 判断是否显示交易
     */
    public boolean isNeedShowTrade() {
        // False while there is no host or it hides trading.
        if (mDetailActivity == null || mDetailActivity.isHiddenTrade()) {
            return false;
        }
        return isNeedShowQuickTrade();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Pending callbacks are removed before the handlers are nulled, so nothing queued runs on
        // a destroyed view, and later quote callbacks find null and drop their work.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler = null;
        }

        if (mDataManager != null) {
            mDataManager.removeHandlerMessage();
        }

        // Guides and the magnifier popup are windows of their own, so they are closed explicitly
        // here.
        dismissGuideViews();
        if (magnifierPopup != null) {
            magnifierPopup.dismiss();
            magnifierPopup = null;
        }

        if (tjdDataInterface != null) {
            tjdDataInterface.onDestroyView();
        }

        unregistBottomPanelChange();
        super.onDestroyView();
    }

    private void dismissGuideViews() {
        // Dismisses every recorded guide and drops the lists.
        if (mGuidePops != null) {
            for (PbGuidePop guidePop : mGuidePops) {
                if (guidePop != null) {
                    guidePop.dismiss();
                }
            }
            mGuidePops = null;
        }
        if (mGuideAnimalDialogs != null) {
            for (PbAnimGuideDialog animGuideDialog : mGuideAnimalDialogs) {
                if (animGuideDialog != null) {
                    animGuideDialog.dismiss();
                }
            }
            mGuideAnimalDialogs = null;
        }
    }

    //只显示一个引导，显示成功后不再继续
    private void showGuidePopsOnce() {
        // Tries the guide numbers in the map's iteration order and stops at the first that shows.
        if (guidePopShown) {
            return;
        }
        for (Map.Entry<Integer, String> entry : PbGuideConstants.getHqDetailGuideSparseArray().entrySet()) {
            int key = entry.getKey();
            String imgStr = entry.getValue();
            if (showPopGuidePopByFunNo(key, imgStr)) {
                guidePopShown = true;
                break;
            }
        }
    }

    public int getAddLineLayoutResId() {
        return 0;
    }

    public int getHistoryTrendViewResId() {
        return 0;
    }

    /**
     * Serialized into the bundle under "fragment_state". The defaults match the fragment's own
     * defaults, so a missing value restores the initial state.
     */
    public static class FragmentState implements Serializable {
        public int drawDays = 1;
        @Deprecated
        public boolean daysDraw = true;
        public int viewType = -1;
        public boolean quickTradeShown;
        public boolean lineTradeShown;
        public boolean drawLineShown;
        public boolean statisticInfoShown;

        @Override
        public String toString() {
            return "mDrawDays=" + drawDays + ",bDaysDraw=" + daysDraw + ",mViewType=" + viewType
                    + " is quicktrade show:" + quickTradeShown + " is linetrade show:" + lineTradeShown + ",is drawLine window show:" + drawLineShown
                    + ",isStatisticInfoShow:" + statisticInfoShown;
        }
    }

    public void notifyStockChange() {
        // The record must be non-null. When the contract allows quick trade, the popup reloads,
        // and the watermark shows only while the popup is visible and the user's getLoadMNConfig
        // equals "1", ignoring case. Otherwise the popup closes and the watermark hides.
        PbLog.d(logTag, " on stock changed . name:" + mDataManager.getPbOptionRecord().ContractName);
        PbQuickTradePopWindow chiCang = getQTView();
        Activity currentActivity = PbActivityStack.getInstance().currentActivity();
        if (chiCang != null) {
            if (isNeedShowQuickTrade()) {
                chiCang.onStockChange();
                //判断若为模拟账户则显示水印
                if (chiCang.getVisibility() == View.VISIBLE) {
                    PbUser user = PbJYDataManager.getInstance().getCurrentUser();
                    if (user == null) {
                        PbWaterMark.getInstance().hide(currentActivity);
                    } else {
                        if (!TextUtils.isEmpty(user.getLoadMNConfig()) && user.getLoadMNConfig().equalsIgnoreCase("1")) {
                            PbWaterMark.getInstance().show(currentActivity, "模拟交易");
                        } else {
                            PbWaterMark.getInstance().hide(currentActivity);
                        }
                    }
                } else {
                    PbWaterMark.getInstance().hide(currentActivity);
                }
            } else {
                //不显示交易，要隐藏
                onQuickTradeClick(false);
                PbWaterMark.getInstance().hide(currentActivity);
            }
        } else {
            PbWaterMark.getInstance().hide(currentActivity);
        }
        // Every component that caches contract data is told about the change.
        if (mLineTradeWindow != null) {
            mLineTradeWindow.onStockChange();
        }
        if (mTrendLineView != null) {
            mTrendLineView.onStockChange();
        }
        if (mKLineView != null) {
            mKLineView.onStockChange();
        }
        if (tjdDataInterface != null) {
            tjdDataInterface.onStockChange();
        }
        if (wuDangInterface != null) {
            wuDangInterface.onStockChange();
        }
    }

    public void notifyHQPush() {
        // The quote record goes to both trade panels and, together with the underlying and base
        // info, to the statistic panel.
        PbQuickTradePopWindow chiCang = getQTView();
        if (chiCang != null) {
            chiCang.onHQPush(mDataManager.getPbOptionRecord());
        }
        if (mDataManager.getPbOptionRecord() != null) {
            if (mLineTradeWindow != null) {
                mLineTradeWindow.onHQPush(mDataManager.getPbOptionRecord());
            }
        }
        if (mDataManager.getPbOptionRecord() != null) {
            if (statisticInfoView != null) {
                statisticInfoView.setData(mDataManager.getPbOptionRecord(),
                        mDataManager.getBiaoDiStockRecord(),
                        mDataManager.getStockBaseInfo());
            }
        }
    }

    public void hqSingleSubscribe() {
        mDataManager.hqSingleSubscribe(false);
    }

    public void updateMainContractView() {
        // Without a trade code, quick trade is closed; the title shows the code only for the main
        // contract.
        if (mDataManager == null) {
            return;
        }
        if (mDataManager.getCodeInfoForTrade() == null) {
            onQuickTradeClick(false);
        }
        if (mDataManager.isMainContract()) {
            if (mDataManager.getCodeInfoForTrade() != null) {
                updateTitleIfMainTitle();
            }
        }
    }

    public void updateStockData(PbStockRecord aStockRecord) {
        // The comparison runs before the record is replaced. Drawn lines for the new stock load
        // before the data is cleared, an open line trade is closed, and guides may show again.
        // onViewFirstGet runs only for a real contract change.
        if (mDataManager == null) {
            mDataManager = new PbHqDetailDataManager();
        }
        boolean stockChanged = !mDataManager.isCurrentContract(aStockRecord);
        trendDaysChangePending = false;
        readDrawLine(aStockRecord);
        mDataManager.clearData();
        mDataManager.setOptionRecord(aStockRecord);
        if (mLineTradeWindow != null && mLineTradeWindow.getVisibility() == View.VISIBLE) {
            setLineTradeMode(false);
        }
        guidePopShown = false;
        if (stockChanged) {
            mDataManager.onViewFirstGet(mViewType);
        }
    }

    @Override
    public void updateView() {
        // Requests and subscribes data, refreshes the host, closes its popups, offers guides and
        // syncs the quick trade button; in portrait the saved sub-chart count is applied.
        super.updateView();
        PbLog.d(logTag, "updateView:");
        requestSubscribeData();
        setFragmentData();
        if (mDetailActivity != null) {
            mDetailActivity.closePop();
        }
        showPopGuidePop();
        updateQuickTradeBtn();
        if (isPortrait()) {
            int subViewNum = PbFFConstants.getSubViewNum();
            if (mKLineView != null) {
                mKLineView.resetSubViewNum(subViewNum);
            }
        }
    }

    private void updateQuickTradeBtn() {
        if (mDetailActivity != null) {
            // The host's button shows the popup's current state.
            mDetailActivity.setQuickTradeBtn(mPbQuickTradePopWindow != null && mPbQuickTradePopWindow.isShow());
        }
    }

    public void notifyRefreshKMSL() {
        PbQuickTradePopWindow chiCang = getQTView();
        if (chiCang != null) {
            chiCang.refreshKMSLAmount();
        }
    }

    public PbQuickTradePopWindow getQTView() {
        return mPbQuickTradePopWindow;
    }

    public void hqListSubscribe(ArrayList<PbNameTableItem> newItems, int from, int to) {
        // The data manager subscribes the given items between from and to.
        mDataManager.hqListSubscribe(newItems, from, to);
    }

    public void createKlineViewIfNull(int viewType) {
        // The first call builds the chart and wires its listeners, injector and magnifier; the
        // history listener is set only in portrait, and guide 7 is offered after
        // mGuidePopDelayMillis plus 200 ms. Later calls only swap in the adapter for the new type.
        if (mActivity == null) {
            return;
        }
        if (mKLineView == null) {
            IPKlineData dataSource = getKlineDataByViewType(viewType);
            mKLineView = new PbFFKLineDrawingFrame(mActivity, dataSource, isPortrait());
            mKLineView.setSwitchButtClickListener(getSwitchClickListener());
            mKLineView.setGestureOperationListener(getGestureOperationListener());
            mKLineView.setActivityContext(getActivity());
            mKLineView.onStockChange();

            if (isPortrait()) {
                mKLineView.setTrendHistoryTouchEvent(getTrendHistoryListener());
            }

            mKLineView.onSwitchOver(getArguments());

            setWuDangInterfaceIfNull();
            if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPopGuidePopByFunNo(7, "pb_detail_guide_index_img");
                    }
                }, mGuidePopDelayMillis + 200);
            }
            mKLineView.setInjectorForTJD(getTJDDataInterface());

            mKLineView.setMagnifierTouchEvent(getMagnifierTouchListener());
        } else {
            mKLineView.switchIPData(getKlineDataByViewType(viewType));
            PbLog.d(logTag, "switch view type from:" + mViewType + " to:" + viewType + "  change ip kline data.");
        }

        // Runs on every call, so line trade and drawn lines reach the chart whenever it was
        // created before them.
        if (mLineTradeWindow != null) {
            mKLineView.setLineTradeSource(mLineTradeWindow);
        }
        if (pbLineDraw != null) {
            mKLineView.setDrawLines(pbLineDraw.getDrawLines());
        }
    }

    /**
     * 创建区间统计信息视图
     */
    public void createStaticViewIfNull() {
        // Built once into the wrapper; only the landscape version gets a callback, which switches
        // orientation.
        if (statisticInfoView != null) {
            return;
        }
        if (mActivity == null) {
            return;
        }
        //竖屏，创建统计视图
        if (isPortrait()) {
            if (mStatisticInfoWrapper != null) {
                statisticInfoView = new PbStatisticInfoView(mActivity);
                statisticInfoView.setLandscape(false);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                statisticInfoView.setLayoutParams(params);
                statisticInfoView.show(true);
                mStatisticInfoWrapper.addView(statisticInfoView);
            }
        } else {
            if (mStatisticInfoWrapper != null) {
                statisticInfoView = new PbStatisticInfoView(mActivity);
                statisticInfoView.setLandscape(true);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                statisticInfoView.setLayoutParams(params);
                statisticInfoView.show(true);
                statisticInfoView.setOnCallBackListener(() -> switchOrientation());
                mStatisticInfoWrapper.addView(statisticInfoView);
            }
        }
    }

    /**
     * 显示或者关闭区间统计信息视图
     *
     * @param isShow 是否需要显示
     */
    public void showStatisticInfo(boolean isShow) {
        // No-op when the wrapper is already in the requested state. While statistics show, the
        // header quote is hidden when the setting allows it, and it is restored on close.
        if (mStatisticInfoWrapper != null) {
            if ((mStatisticInfoWrapper.getVisibility() == View.VISIBLE && isShow)
                    || (mStatisticInfoWrapper.getVisibility() == View.GONE && !isShow)) {
                return;
            }
            if (isShow) {
                PbLog.d("区间统计", "showStatisticInfo: visiable");
                mStatisticInfoWrapper.setVisibility(View.VISIBLE);
                //显示统计信息时隐藏头部行情视图
                if (isShowPankou()) {
                    showHeadPankou(false);
                }
            } else {
                PbLog.d("区间统计", "showStatisticInfo: gone");
                mStatisticInfoWrapper.setVisibility(View.GONE);
                if (isShowPankou()) {
                    //恢复头部行情视图
                    showHeadPankou(true);
                }
            }
        }
    }

    public void showHeadPankou() {
        // The header quote stays hidden while statistics are shown.
        if (isStatisticInfoVisible()) {
            return;
        }
        showHeadPankou(true);
    }

    /**
     * 显示头部行情
     *
     * @param isShow
     */
    public void showHeadPankou(boolean isShow) {
        // The setting can force the header quote hidden whatever is requested.
        if (mHeadPanKou != null) {
            mHeadPanKou.setVisibility(isShowPankou() && isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void showTradeMiniPankou(boolean isShow) {
        if (mPbQuickTradeMiniPankou != null) {
            mPbQuickTradeMiniPankou.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void refreshKMSL(int nReservid, JSONObject jData) {
        // Refreshes the buy/sell amounts only for pushes about the current contract.
        if (isSameContract(nReservid, jData)) {
            notifyRefreshKMSL();
        }
    }

    public void updateEntrustLine(int nReservid, JSONObject jData) {
        // The setting defaults to true when unset. The line is redrawn only when the chart has no
        // info pop open.
        if(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_ENTRUST_LINE_SHOW", true)){
            if(isSameContract(nReservid,jData)){
                if (PbViewTools.isTrendViewType(mViewType)) {//走势
                    if(mTrendLineView != null && !mTrendLineView.isInfoPoped()){
                        mTrendLineView.invalidateEntrustLine();
                    }
                }
                else if (PbViewTools.isKLineViewType(mViewType)) {//K线图
                    if(mKLineView != null && !mKLineView.isInfoPoped()){
                        mKLineView.invalidateEntrustLine();
                    }
                }
            }
        }
    }

    public boolean isSameContract(int nReservid, JSONObject jData) {
        // A push matches when it names either the quote record or the trade code info.
        return PbTradeUtils.isSameContract(nReservid, jData, mDataManager.getPbOptionRecord()) ||
                PbTradeUtils.isSameContract(nReservid, jData, mDataManager.getCodeInfoForTrade());
    }

    public void notifyChicangChange(int nReservid, JSONObject jData) {
        if (isSameContract(nReservid, jData)) {
            notifyChicangChange();
        }
    }

    ///分时图历史走势请求接口
    public IPTrendData getHistoryTrendRequest() {
        // Created once and shared by the history panel.
        if (ipHistoryTrendRequest == null) {
            ipHistoryTrendRequest = new IPHistoryTrendRequestImpl();
        }
        return ipHistoryTrendRequest;
    }

    public void registerBottomPanelChange() {
        // The receiver is kept so that unregistBottomPanelChange can release it.
        bottomPanelReceiver = PbBroadcast.getInstance().register(getContext(), "pb_hq_menu_setting_action", new PbBroadcast.SettingReceiver() {
            @Override
            public void onReceiver(Context context, Intent intent) {
                PbLog.d("PB_HQ_MENU_SETTING_ACTION", "onReceiver: refreshBottomPanel");
                refreshBottomPanel();
            }
        });
    }

    public void unregistBottomPanelChange() {
        PbBroadcast.getInstance().unRegisterBroadcast(getContext(), bottomPanelReceiver);
    }

    /**
     * Decides portrait or landscape for the whole page, including panel layout, subscriptions and
     * back handling.
     */
    public abstract boolean isPortrait();

    private void onKLineCountdown(int countDown, int dataType) {
        // The K-line chart must exist when the posted countdown runs.
        mKLineView.showCountdown(PbCountdownUtil.getCountDownString(countDown, dataType));
    }

    private boolean isStatisticInfoVisible() {
        if (mStatisticInfoWrapper != null && mStatisticInfoWrapper.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    public boolean isShowPankou() {
        // The setting stores "hide", so the result is its negation, and the header shows when the
        // key is unset.
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_HIDE_PANKOW_HEAD", false) == false;
    }

    @Override
    public void onOriginalMsg(Message mMsg) {
        // Forwards raw handler messages to ReferenceMessageSender.
        ReferenceMessageSender.sendMessage(this, mMsg);
    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {

    }

    public void onQueryLineTradeOverForBottomBtn(boolean mode, boolean hasLineTrade) {
    }

    /**
     * k线界面的区间统计
     *
     * @param isOpen 是否需要打开
     */
    public void onIntervalStaClick(boolean isOpen) {
        // Opening works only on non-underlying K-line views; closing removes the layer whatever
        // the type.
        PbLog.d("区间统计", "onIntervalStaClick: enter=" + isOpen);
        if (isOpen) {
            if (!PbViewTools.isKLineViewType(mViewType) || PbViewTools.isBiaodiViewType(mViewType)) {
                PbToastUtils.showToast("请先切换到k线");
                return;
            }
            if (statisticImpl != null && mKLineView != null) {
                mKLineView.addStatisticView(statisticImpl, getStatisticTouchEvent());
            }
        } else {
            if (mKLineView != null) {
                mKLineView.removeStatisticView();
            }
        }
    }

    private IPStatisticTouchEvent statisticTouchEvent;

    /**
     * Created once. Entering statistics builds the info view and feeds it the touch; moves update
     * it, and leaving hides it.
     */
    private IPStatisticTouchEvent getStatisticTouchEvent() {
        if (statisticTouchEvent == null) {
            statisticTouchEvent = new IPStatisticTouchEvent() {

                @Override
                public void enterStatisticMode(PointF startTouch, PointF touch, PbFFView view) {
                    PbLog.d("区间统计", "enterStatisticMode:");
                    createStaticViewIfNull();
                    // Passes startTouch first and touch second, the same order pointMoving uses
                    // for updateTouch.
                    forwardStatisticTouch(PbHQDetailComFragment.this, startTouch, touch, view);
                    showStatisticInfo(true);
                }

                @Override
                public void exitStatisticMode() {
                    PbLog.d("区间统计", "exitStatisticMode: ");
                    if (getStatisticInfoView(PbHQDetailComFragment.this) != null) {
                        showStatisticInfo(false);
                    }
                }

                @Override
                public void pointMoving(PointF startTouch, PointF touch) {
                    PbLog.d("区间统计", "pointMoving: ");
                    if (getStatisticInfoView(PbHQDetailComFragment.this) != null) {
                        getStatisticInfoView(PbHQDetailComFragment.this).updateTouch(startTouch, touch);
                        showStatisticInfo(true);
                    }
                }
            };
        }
        return statisticTouchEvent;
    }

    /**
     * 横竖屏切换
     * 切换前关闭快捷交易、画线、长按、放大镜和区间统计
     */
    @Override
    public void switchOrientation() {
        // The state bundle is built before anything closes, so its flags record the panels that
        // were open. Panels, long press, magnifier and statistics are then closed and the host
        // switches orientation with the bundle.
        Bundle bundle = createSwitchStateBundle();
        onQuickTradeClick(false);
        if (drawLineWindow != null && drawLineWindow.isShowed()) {
            drawLineWindow.procPolyLineDrawing();
        }

        onDrawLineClick(false);
        if (mKLineView != null && mKLineView.isInLongPressMode()) {
            mKLineView.exitLongPressMode();
        }
        if (mTrendLineView != null && mTrendLineView.isInLongPressMode()) {
            mTrendLineView.exitLongPressMode();
        }
        if (magnifierView != null && magnifierView.getVisibility() == View.VISIBLE) {
            magnifierView.setVisibility(View.GONE);
        }
        if (magnifierPopup != null && magnifierPopup.isShowing()) {
            magnifierPopup.dismiss();
        }
        onIntervalStaClick(false);

        if (mDetailActivity == null) {
            return;
        }
        mDetailActivity.switchOrientation(bundle);
        setLineTradeMode(false);
    }

    private Bundle createSwitchStateBundle() {
        Bundle mBundle = new Bundle();
        // The fragment's own state and each panel's state are stored under their own keys in one
        // bundle.
        Serializable switchState = getSwitchState();
        mBundle.putSerializable(getBundleKey(), switchState);
        traversalSomeViewState(mBundle, true);
        return mBundle;
    }

    public void traversalSomeViewState(Bundle mBundle, boolean isCollect) {
        // Null views fail the instanceof check in collectState and deliverState and are skipped;
        // statisticImpl must already exist.
        if (isCollect) {
            collectState(mKLineView, mBundle);
            collectState(mTrendLineView, mBundle);
            collectState(mLineTradeWindow, mBundle);
            collectState(mPbQuickTradePopWindow, mBundle);
            collectState(drawLineWindow, mBundle);
            collectState(statisticImpl.getDrawView(), mBundle);
        } else {
            deliverState(mKLineView, mBundle);
            deliverState(mTrendLineView, mBundle);
            deliverState(mLineTradeWindow, mBundle);
            deliverState(mPbQuickTradePopWindow, mBundle);
            deliverState(drawLineWindow, mBundle);
            deliverState(statisticImpl.getDrawView(), mBundle);
        }
    }

    public void traversalViewGroupState(ViewGroup viewGroup, Bundle mBundle, boolean isCollect) {
        // Walks the tree depth first, saving or restoring every view that implements
        // PbSwitchStateInterface.
        if (viewGroup == null) {
            return;
        }
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof PbSwitchStateInterface) {
                if (isCollect) {
                    collectState(childAt, mBundle);
                } else {
                    deliverState(childAt, mBundle);
                }
            }
            if (childAt instanceof ViewGroup) {
                traversalViewGroupState((ViewGroup) childAt, mBundle, isCollect);
            }
        }
    }

    public void collectState(View view, Bundle mBundle) {
        // Each view uses its own key, so two views with the same key overwrite each other.
        if (view instanceof PbSwitchStateInterface) {
            PbSwitchStateInterface stateInterface = (PbSwitchStateInterface) view;
            mBundle.putSerializable(stateInterface.getBundleKey(), stateInterface.getSwitchState());
        }
    }

    public void deliverState(View view, Bundle mBundle) {
        if (view instanceof PbSwitchStateInterface) {
            PbSwitchStateInterface stateInterface = (PbSwitchStateInterface) view;
            stateInterface.onSwitchOver(mBundle);
        }
    }

    @Override
    public String getBundleKey() {
        // Key shared by getSwitchState, onSwitchOver and createStockChangeIntent.
        return "fragment_state";
    }

    @Override
    public View getDrawerMenuView(Activity activity) {
        return null;
    }

    @Override
    public void onDrawerOpened() {

    }

    @Override
    public void onDrawerClosed() {
        // Restores the header quote unless statistics are shown, redraws the chart and updates the
        // new-feature mark.
        showHeadPankou();
        refreshCurrentView();
        if (mMenuHolder != null) {
            mMenuHolder.updateNewFunRemind();
        }
    }

    public void updateViewFromPrevious(Bundle bundle, boolean isFirst) {
        // The first call only reads the bundle. Later calls also re-check the tab, pass the saved
        // chart states and reopen panels. A pending cycle-setting change is applied once and its
        // flag cleared.
        if (bundle == null) {
            return;
        }
        PbLog.d(logTag, "updateViewFromPrevious to start parseBundle");
        parseBundle(bundle);
        if (!isFirst) {
            setHqIndicatorDefaultChecked();
            deliverState(mKLineView, bundle);
            deliverState(mTrendLineView, bundle);
            restoreOtherViews(bundle);
        }
        if (mDetailActivity != null && mDetailActivity.bQHCycleSettingChange) {
            onCycleSetting();
            mDetailActivity.bQHCycleSettingChange = false;
        }
    }

    public void updateBundleInSameFragment(Bundle bundle) {
        // Only reads the saved days and view type; views are not restored.
        parseBundle(bundle);
    }

    public boolean isWuDangVisible() {
        // False until the panel exists.
        if (wuDangInterface == null) {
            return false;
        }
        return wuDangInterface.isWuDangVisible();
    }

    public void refreshPanKou() {

    }

    /**
     * Static helpers that read or set the given fragment's fields.
     */
    public static int setPagerId3(PbHQDetailComFragment h, int pagerId) {

        h.mPagerId = pagerId;
        return pagerId;

    }

    public static int getUiListenerPagerId(PbHQDetailComFragment h) {

        return h.mPagerId;

    }

    public static int getLineTradePagerId(PbHQDetailComFragment h) {

        return h.mPagerId;

    }

    public static int getTopPagerId(PbHQDetailComFragment h) {

        return h.mPagerId;

    }

    public static Activity getSelfRefreshActivity(PbHQDetailComFragment h) {

        return h.mActivity;

    }

    public static int getPagerId(PbHQDetailComFragment h) {

        return h.mPagerId;

    }

    public static Activity getSelfGroupActivity(PbHQDetailComFragment h) {

        return h.mActivity;

    }

    public static void dispatchWuDangOpen(PbHQDetailComFragment h, boolean flag) {

        h.setWuDangOpen(flag);

    }

    public static Activity getTrendHostActivity(PbHQDetailComFragment h) {

        return h.mActivity;

    }

    public static Activity getBiaodiHostActivity(PbHQDetailComFragment h) {

        return h.mActivity;

    }

    public static Activity getHistoryHostActivity(PbHQDetailComFragment h) {

        return h.mActivity;

    }

    public static ArrayList passThroughList(ArrayList arrayList) {

        return arrayList;

    }

    public static PbDrawLineWindow getDrawLineWindow(PbHQDetailComFragment h) {

        return h.drawLineWindow;

    }

    public static void enterLineTradeAfterBind(PbHQDetailComFragment h) {

        h.enterLineTradeMode();

    }

    /**
     * The second argument reaches updateStatisticTouch first and becomes the first point given to
     * updateTouch.
     */
    public static void forwardStatisticTouch(PbHQDetailComFragment h, PointF pf, PointF startPf, PbFFView b) {

        h.updateStatisticTouch(pf, startPf, b);

    }

    public static PbStatisticInfoView getStatisticInfoView(PbHQDetailComFragment h) {

        return h.statisticInfoView;

    }

    private void updateStatisticTouch(PointF pf, PointF startPf, PbFFView b) {
        // Reads records through ipKlineData, which must already have been created by getKLineData.
        if (statisticInfoView != null) {
            //设置K线数据给统计视图
            statisticInfoView.setSourceKLine(ipKlineData.getKLineRecords());
            statisticInfoView.setSourceView(b);
            statisticInfoView.setCycle(getKLineViewCycle());
            statisticInfoView.setData(mDataManager.getPbOptionRecord(), mDataManager.getBiaoDiStockRecord(), mDataManager.getStockBaseInfo());
            statisticInfoView.updateTouch(pf, startPf);
        }
    }

    public int getKLineViewCycle() {
        // Returns 0 while there is no K-line chart.
        if (mKLineView != null) {
            return mKLineView.getCycle();
        }
        return 0;
    }

    private View.OnClickListener switchClickListener;

    /**
     * Created once and shared; every click switches orientation.
     */
    private View.OnClickListener getSwitchClickListener() {
        if (switchClickListener == null) {
            switchClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchOrientation();
                }
            };
        }
        return switchClickListener;
    }

    public void setWuDangStockStyle(boolean isStockStyle) {
        // No-op until the panel exists.
        if (wuDangInterface != null) {
            wuDangInterface.setForStock(isStockStyle);
        }
    }

    /**
     * Loads each requested URL in the same WebView and returns false.
     */
    public class WebViewCliented extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return false;
        }
    }
}
