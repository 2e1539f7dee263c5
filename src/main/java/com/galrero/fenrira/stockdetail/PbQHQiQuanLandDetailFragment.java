/*
 * Runs the landscape quote-detail screen for a contract whose main record is the option record,
 * shown together with its underlying (biao di) record. initFragmentView builds the title panel,
 * the trend/K-line frame and the bottom bar, in that order. setFragmentData and the quote
 * callbacks (updateStockData, onAllDataReturned) refresh the data manager and redraw. The
 * bottom-right menu panel sends draw-line, quick-trade, line-trade and delete clicks to the
 * inherited handlers. The state hooks then update the panel buttons and resize the drawing frame.
 * A stored sub-view flag in PbContractDetailUtil is shared by the trend and K-line views.
 */
package com.galrero.fenrira.stockdetail;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.PbStartupDataQuery;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbThemeImageView;
import com.galrero.fenrira.customui.hqdetail.PbHqDetailHeadPanKou;
import com.galrero.fenrira.customui.hqdetail.PbHqDetailQqLanHeadPanKou;
import com.galrero.fenrira.customui.hqdetail.PbHqDetailViewTools;
import com.galrero.fenrira.customui.hqdetail.PbHqIndicatorLayout;
import com.galrero.fenrira.customui.hqdetail.PbHqLandBottomRightMenuPanel;
import com.galrero.fenrira.customui.render.trendview.PbFFTrendFrameForQQLand;
import com.galrero.fenrira.settings.PbQhCycleSettingActivity;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbQHQiQuanLandDetailFragment extends PbHQDetailComFragment implements View.OnClickListener , PbStartupDataQuery.AllHQQueryReturnInterface {

    private static final String TAG = "PbQHQiQuanDetailPFragment";
    private PbHqDetailQqLanHeadPanKou mLandscapeTitleView;
    private PbThemeImageView mIvLandscapeSubShow;

    public PbThemeImageView mIvDrawLine;

    public PbHqLandBottomRightMenuPanel mMenuPanel;

    /**
     * Set on the first visible resume and never cleared in this class, so the block in onResume
     * runs at most once per fragment instance.
     */
    public boolean mHasQueriedOnResume = false;
    public static final int NORMAL_MODE = 0;            // 正常模式
    public static final int QUICK_TRADE_MODE = 1;       // 快速交易模式（买、卖、撤）
    public static final int LINE_TRADE = 2;             // 画十字线及画线功能下显示交易面板
    public static final int DRAW_LINE = 3;             // 画线检测
    /**
     * 当前模式是快速交易模式还是就是普通模式，还是画十字线及画线功能下显示交易面板
     * 0 : 普通模式
     * 1 ：快速交易模式（买、卖、撤）
     * 2 : 画线交易模式，此模式下，无法进行快速交易，但可以发起条件单
     */
    public int curMode = NORMAL_MODE;

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while the fragment is hidden, so a hidden instance does not use up its one-time
        // query.
        if (!isHidden() && !mHasQueriedOnResume) {
            mHasQueriedOnResume = true;
            PbStartupDataQuery dataQuery = PbStartupDataQuery.getInstance();
            if (dataQuery.checkHQQuerying()) {
            }
        }
    }

    @Override
    public int getFragmentLayoutResId() {
        return R.layout.pb_hq_detail_fragment_qihuoqiquan_landscape;
    }

    @Override
    public void initData() {
        // When the detail activity hides trading, the indicator strip is forced to view type 0.
        if (mDetailActivity != null && mDetailActivity.isHiddenTrade()) {
            mTrendKLineRGLayout.setCheckedByViewType(0);
        }
    }

    @Override
    public void initFragmentData() {
        super.initFragmentData();
        parseBundle(getArguments());
    }

    @Override
    public void initFragmentView() {
        super.initFragmentView();
        // Order matters: initBottomLayout reads the layout params of mDrawFrameLayout, which
        // initTrendKline assigns, so swapping them would dereference a null frame.
        initTitleView();
        initTrendKline();
        initBottomLayout();
    }

    @Override
    public void setFragmentData() {
        super.setFragmentData();
        // Without the option record, the title panel has nothing to show, so the refresh stops
        // before touching any view.
        if (mDataManager == null || mDataManager.getPbOptionRecord() == null || mActivity == null) {
            return;
        }
        updateHeadPanKouData();
        if (mMenuPanel != null) {
            // The menu panel is reset after each data refresh, so its button states start from a
            // known baseline for the current contract.
            mMenuPanel.resetStateWithoutOperating();
        }
    }

    @Override
    public int getFragmentPagerId() {
        return PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIQUAN;
    }

    @Override
    public int getQuickTradePopResId() {
        return R.id.ind_detail_qhxh_bottom_quick_trade_window;
    }

    @Override
    public int getLineTradeWindowResId() {
        return R.id.ind_detail_qhxh_bottom_linetrade_relayout;
    }

    //横屏界面
    @Override
    public boolean isPortrait() {
        return false;
    }

    @Override
    public boolean isContractChangeable() {
        return super.isContractChangeable();
    }

    @Override
    public void switchOrientation() {
        // Closes the contract-list switcher before rotating, so the list is not left open across
        // the orientation change.
        if (mLandscapeTitleView != null) {
            mLandscapeTitleView.setListSwitcherOpen(false);
        }
        super.switchOrientation();
    }

    @Override
    public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        super.onDataAllReturn(nModuleId, nReqNo, nFunctionNo, nErrorcode, nReservid, jData);
        // After the base class handles the response, the startup query singleton is told about it,
        // with this fragment passed as its return interface.
        PbStartupDataQuery.getInstance().checkHQDataReturn(this);
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {
    }

    @Override
    public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        super.onDataPush(nModuleId, nReqNo, nFunctionNo, nErrorcode, nReservid, jData);
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeInfos, int reqID, int nFunctionNo, int nSize, JSONObject jData) {
        super.onHQQuotationPushResult(codeInfos, reqID, nFunctionNo, nSize, jData);
    }

    @Override
    public void updateStockData(PbStockRecord aStockRecord) {
        super.updateStockData(aStockRecord);
        // The underlying record is looked up again on every stock update, before listeners are
        // notified, because the title panel shows both records.
        mDataManager.searchBiaoDi();
        notifyStockChange();
    }

    @Override
    public void onAllDataReturned() {
        // The data manager is brought up to date first, then listeners are notified. The
        // trend/K-line data is cleared before updateView redraws, so the redraw does not mix old
        // and new series.
        mDataManager.updateStockDataWhenAllDataReturn();
        notifyStockChange();
        clearTrendOrKLine(false);
        updateView();
    }

    @Override
    public void onQueryLineTradeOverForBottomBtn(boolean mode, boolean hasLineTrade) {
        super.onQueryLineTradeOverForBottomBtn(mode, hasLineTrade);
        if (mMenuPanel != null) {
            mMenuPanel.resetStateWithoutOperating();
            mMenuPanel.updateBtnForLineTrade(mode, mLineTradeWindow);
        }
    }

    @Override
    public void onChangeView(int viewType) {
        // Line trade is switched off before the base class changes views, whenever the target view
        // type cannot host it.
        if (!isViewSupportLineTrade(viewType)) {
            setLineTradeMode(false);
        }
        super.onChangeView(viewType);
    }

    @Override
    public void createTrendViewIfNull() {
        if (mActivity == null) {
            return;
        }
        // The trend view is created lazily and only once. Callbacks, arguments, five-level quote
        // interface, magnifier touch and any existing drawn lines from pbLineDraw are attached at
        // creation.
        if (mTrendLineView == null) {
            mTrendLineView = new PbFFTrendFrameForQQLand(mActivity, getTrendDataSource(), getBiaodiTrendData());
            mTrendLineView.setOnCallBackListener(ipTrendData);
            mTrendLineView.onSwitchOver(getArguments());
            mTrendLineView.updateData();
            setWuDangInterfaceIfNull();
            mTrendLineView.setMagnifierTouchEvent(getMagnifierTouchListener());
            if (pbLineDraw != null) {
                mTrendLineView.setDrawLines(pbLineDraw.getDrawLines());
            }
        }
        // Runs on every call, not only at creation, so a line-trade window created after the trend
        // view still gets attached.
        if (mLineTradeWindow != null) {
            mTrendLineView.setLineTradeSource(mLineTradeWindow);
        }
        if (mTrendLineView != null) {
            // The stored landscape sub-view flag is applied again each time, so a toggle made
            // while the view was absent takes effect now.
            mTrendLineView.resetSubViewShowOfLand(PbContractDetailUtil.isLandscapeSubViewShow());
        }
    }

    @Override
    public void createKlineViewIfNull(int viewType) {
        super.createKlineViewIfNull(viewType);
        if (mKLineView != null) {
            // Same as the trend view: the K-line view picks up the stored sub-view flag after the
            // base class creates it.
            mKLineView.resetLandSubViewShow(PbContractDetailUtil.isLandscapeSubViewShow());
        }
    }

    private void initTrendKline() {
        mDrawFrameLayout = (FrameLayout) mView.findViewById(R.id.pb_detail_trend_kline_framelayout);
        // The frame is made long-clickable, focusable and clickable so it receives the press and
        // long-press gestures used on the charts.
        mDrawFrameLayout.setLongClickable(true);
        mDrawFrameLayout.setFocusable(true);
        mDrawFrameLayout.setClickable(true);
        mFlipper = (ViewFlipper) mView.findViewById(R.id.pb_detail_trend_kline_flipper);
    }

    private void initTitleView() {
        mLandscapeTitleView = (PbHqDetailQqLanHeadPanKou) mView.findViewById(R.id.pb_hq_detail_landscape_title);
        mLandscapeTitleView.setOnCallBackListener(new PbHqDetailHeadPanKou.OnCallBackListener() {
            @Override
            public void openListCallBack(boolean open) {
                if (mDetailActivity != null) {
                    mDetailActivity.showOrDismissContractListView(open);
                }
            }

            @Override
            public void switchPortraitCallBack() {
                switchOrientation();
            }
        });

        if (null != mDetailActivity) {
            // The switcher is visible only if the activity supports a contract list. Its open
            // state is copied only when it is visible.
            mLandscapeTitleView.setListSwitcherVisible(mDetailActivity.bSupportContractList());
            if (mLandscapeTitleView.getListSwitcherVisible()) {
                mLandscapeTitleView.setListSwitcherOpen(mDetailActivity.bShowContractListView());
            }
        }
    }

    private void initBottomLayout() {
        initTrendKlineRGLayout("QQ");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDrawFrameLayout.getLayoutParams();
        // measure(0, 0) uses UNSPECIFIED specs, giving the bar's natural height. For example, a
        // 120px bar makes the drawing frame's bottom margin 120px, so charts end above the bar.
        mBottomLayout.measure(0, 0);
        int height = mBottomLayout.getMeasuredHeight();
        params.bottomMargin = height;
        mDrawFrameLayout.setLayoutParams(params);
        mIvLandscapeSubShow = (PbThemeImageView) mView.findViewById(R.id.iv_landscape_switch_sub_show);
        boolean landscapeSubViewShow = PbContractDetailUtil.isLandscapeSubViewShow();
        mIvLandscapeSubShow.setChecked(landscapeSubViewShow);
        // The chart views may not exist yet here, so this can do nothing. The create*IfNull
        // methods apply the same stored flag when they build the views.
        resetSubViewShow(landscapeSubViewShow);
        // The listener ignores toShow and sync. toggleLandscapeSubView flips the stored flag
        // instead.
        mIvLandscapeSubShow.setOnCheckedChangeListener((toShow, sync) -> {
            toggleLandscapeSubView(toShow, sync);
        });
        mMenuPanel = (PbHqLandBottomRightMenuPanel) mView.findViewById(R.id.pb_hq_detail_bottom_right_menu);
        setBottomBtnVisibility();
    }

    /**
     * Uses the stored flag, not the arguments. For example, if the stored flag is false, both
     * chart views are told to show the sub-view, and openLandscapeSubView is then called to update
     * the stored state.
     */
    private void toggleLandscapeSubView(boolean toShow, boolean sync) {
        boolean landscapeSubViewShow = PbContractDetailUtil.isLandscapeSubViewShow();
        resetSubViewShow(!landscapeSubViewShow);
        if (landscapeSubViewShow == false) {
            PbContractDetailUtil.openLandscapeSubView();
        } else {
            PbContractDetailUtil.closeLandscapeSubView();
        }
    }

    private void resetSubViewShow(boolean isShowSubView) {
        if (mTrendLineView != null) {
            mTrendLineView.resetSubViewShowOfLand(isShowSubView);
        }
        if (mKLineView != null) {
            mKLineView.resetLandSubViewShow(isShowSubView);
        }
    }

    private void updateLineTradeLayout(boolean toShow) {
        if (mMenuPanel != null) {
            mMenuPanel.updateBtnForLineTrade(toShow, mLineTradeWindow);
        }
        // Resizes the drawing frame around the line-trade window and the bottom bar after the
        // buttons are updated.
        PbHqDetailViewTools.getInstance().adjustLayoutParamsForLineTrade(mDrawFrameLayout, mLineTradeWindow, mBottomLayout);
    }


    public void setBottomBtnVisibility(){
        // Each flag comes from an inherited check and decides whether the matching menu button is
        // offered.
        boolean supportClaudTrade = isNeedShowMelvaDor();
        boolean supportQuickTrade = isNeedShowQuickTrade();
        boolean supportDrawLine = isNeedShowDrawLine();
        setBottomMenuPanel(supportClaudTrade, supportQuickTrade, supportDrawLine);
    }

    public void setBottomMenuPanel(boolean supportClaudTrade, boolean supportQuickTrade, boolean supportDrawLine) {
        if (mMenuPanel == null) {
            return;
        }
        // Each panel button is forwarded to the fragment's own handlers. The panel is then sorted
        // and registered for bottom-panel changes, in that order.
        mMenuPanel.setShowBtn(new PbHqLandBottomRightMenuPanel.OnItemClickListener() {
            @Override
            public void onDrawLineBtnClick(boolean isClick) {
                onDrawLineClick(isClick);
            }

            @Override
            public void onQuickTradeBtnClick(boolean isClick) {
                onQuickTradeClick(isClick);
            }

            @Override
            public void onLinTradeBtnClick(boolean isClick) {
                setLineTradeFromMenu(PbQHQiQuanLandDetailFragment.this, isClick);
            }

            @Override
            public void onDeleteLineTradeBtnClick() {
                deleteLineTrade();
            }
        }, supportClaudTrade, supportQuickTrade, supportDrawLine);
        mMenuPanel.initSort(getActivity());
        registerBottomPanelChange();
    }


    /**
     * Static entry used by the menu listener. It only passes the requested state to the given
     * fragment.
     */
    public static void setLineTradeFromMenu(PbQHQiQuanLandDetailFragment fragment, boolean isOpen) {
        fragment.applyLineTradeMode(isOpen);
    }

    /**
     * true opens line trade through the same path as the bottom line button; false closes it.
     */
    private void applyLineTradeMode(boolean enabled) {
        if (enabled) {
            onLineTradeClick();
        } else {
            closeLineTrade();
        }
    }

    @Override
    public void refreshBottomPanel() {
        super.refreshBottomPanel();
        // The panel is sorted again after the base refresh so its order follows the refreshed
        // bottom panel.
        if (mMenuPanel != null) {
            mMenuPanel.initSort(getActivity());
        }
    }

    @Override
    public void updateUiForQuickTradeClick(boolean isShowQuickTrade) {
        super.updateUiForQuickTradeClick(isShowQuickTrade);
        if (mMenuPanel != null) {
            mMenuPanel.updateBtnForQuickTrade(isShowQuickTrade);
        }
        // Runs after the base update and the button state, so the frame is sized against the
        // quick-trade window's current visibility.
        PbHqDetailViewTools.getInstance().adjustLayoutParamsForQuickTrade(mDrawFrameLayout,mPbQuickTradePopWindow,mBottomLayout);
    }

    @Override
    public void updateUiForDrawLineClick(boolean isShow) {
        if (mMenuPanel != null) {
            mMenuPanel.updateBtnForDrawLine(isShow);
        }
        // While draw-line mode is on, the contract-list switcher is closed and hidden so it cannot
        // open over the drawing. It is made visible again when the mode ends.
        if (isShow) {
            mLandscapeTitleView.setListSwitcherOpen(false);
            mLandscapeTitleView.setListSwitcherVisible(false);
        } else {
            mLandscapeTitleView.setListSwitcherVisible(true);
        }
        // The base class runs last, after the landscape-only title and menu changes.
        super.updateUiForDrawLineClick(isShow);

    }

    @Override
    public void initTrendKlineRGLayout(String hqCycle) {
        mTrendKLineRGLayout = (PbHqIndicatorLayout) mView.findViewById(R.id.pb_hq_detail_kline_trend_indicator);
        // The settings entry opens the cycle-setting screen for this cycle type, using
        // GO_CYCLE_SETTING as the request code.
        mTrendKLineRGLayout.setShowPopSetting(true, () -> startCycleSetting(hqCycle));
        mTrendKLineRGLayout.setDataByType(hqCycle, 1001);
        mTrendKLineRGLayout.setOnCheckedChangeListener(viewType -> changeViewType(viewType));
        // The default selection is applied only after the change listener is attached.
        setHqIndicatorDefaultChecked();
    }

    @Override
    public void exitLineTradeState() {
        super.exitLineTradeState();
        // The base class leaves line-trade state first, then the menu button and frame layout are
        // updated to match.
        updateLineTradeLayout(false);
    }

    @Override
    public void gotoLineTradeState() {
        super.gotoLineTradeState();
        // Mirrors exitLineTradeState: base state first, then the button and layout for the shown
        // line-trade window.
        updateLineTradeLayout(true);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Ids not listed are ignored, and the bottom quick-trade button
        // always asks to open.
        int id = v.getId();
        if (id == R.id.btn_detail_bottom_alert) {
            onAlertClick();
        } else if (id == R.id.btn_detail_bottom_line) {
            onLineTradeClick();
        } else if (id == R.id.btn_detail_bottom_condition) {
            onConditionClick();
        } else if (id == R.id.btn_detail_bottom_quick_trade) {
            onQuickTradeClick(true);
        }
    }

    private void startCycleSetting(String hqCycle) {
        PbQhCycleSettingActivity.startActForResult(mActivity, hqCycle, PbMarketDetailActivity.GO_CYCLE_SETTING);
    }

    private void changeViewType(int viewType) {
        onChangeView(viewType);
    }

    private void updateHeadPanKouData() {
        if (mLandscapeTitleView != null && mDataManager != null) {
            // The title panel receives the option record and its underlying record. The third
            // argument is passed as null.
            mLandscapeTitleView.setData(mDataManager.getPbOptionRecord(), mDataManager.getBiaoDiStockRecord(), null);
        }
    }

}
