/*
 * Builds the landscape detail page for a futures contract on top of the shared detail fragment,
 * wiring a title panel, a chart frame with a trend/K-line flipper, a sub-chart toggle and a
 * bottom-right menu for line trade, quick trade and drawing. initFragmentView creates the title,
 * then the chart frame, then the bottom layout, which reads the frame's layout params and sizes
 * its margin from the bottom bar. The sub-chart on/off state lives in PbContractDetailUtil and is
 * pushed to the trend and K-line views at setup, on each toggle and whenever a chart view is
 * created late. Trade and drawing state changes from the base class are mirrored onto the menu
 * buttons and the frame layout.
 */
package com.galrero.fenrira.stockdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbThemeImageView;
import com.galrero.fenrira.customui.hqdetail.PbHqDetailHeadPanKou;
import com.galrero.fenrira.customui.hqdetail.PbHqDetailQhxhLanHeadPanKou;
import com.galrero.fenrira.customui.hqdetail.PbHqDetailViewTools;
import com.galrero.fenrira.customui.hqdetail.PbHqLandBottomRightMenuPanel;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbQiHuoLandDetailFragment extends PbHQDetailComFragment
        implements ReferenceHandlerInterface {

    private static final String TAG = "PbQiHuoDetailLFragment";
    //标题区域
    private PbHqDetailQhxhLanHeadPanKou landscapeTitle;
    private PbHqLandBottomRightMenuPanel bottomRightMenu;//底部右侧栏目
    private int bottomPanelState = TYPE_INDEX_0;
    private static final int TYPE_INDEX_0 = 0;
    private static final int TYPE_INDEX_1 = 1;
    private static final int TYPE_INDEX_2 = 2;
    private static final int TYPE_INDEX_3 = 3;
    /**
     * Toggle for the lower sub-chart in landscape; its state is read from and written back to
     * PbContractDetailUtil.
     */
    private PbThemeImageView subShowSwitch;

    @Override
    public boolean isPortrait() {
        return false;
    }

    @Override
    public int getFragmentLayoutResId() {
        return R.layout.pb_hq_detail_fragment_qihuo_landscape;
    }

    @Override
    public void initFragmentData() {
        super.initFragmentData();
        // Reads the fragment arguments after the base class has set up its data.
        parseBundle(getArguments());
    }

    @Override
    public void initFragmentView() {
        super.initFragmentView();
        initTitleView();
        initTrendKline();//初始化分时K线
        initBottomLayout();
    }

    @Override
    public boolean isContractChangeable() {
        return super.isContractChangeable();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        PbLog.d(TAG, "onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        PbLog.d(TAG, "onDetach");
    }

    /**
     * onDataAllReturn
     * {@inheritDoc}
     */
    @Override
    public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo, final long nErrorcode, int nReservid, JSONObject jData) {
        super.onDataAllReturn(nModuleId, nReqNo, nFunctionNo, nErrorcode, nReservid, jData);
    }

    @Override
    public void onDataCurStatus(int nModuleId, int nReqNo, int nFunctionNo, final long nErrorcode, int nStatus, JSONObject jData) {

    }

    /**
     * onDataPush
     * {@inheritDoc}
     */
    @Override
    public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, final long nErrorcode, int nReservid, JSONObject jData) {
        super.onDataPush(nModuleId, nReqNo, nFunctionNo, nErrorcode, nReservid, jData);
    }

    /**
     * onHQDataPush
     * {@inheritDoc}
     */
    @Override
    public void onHQDataPush(int ModulID, int Reservid, final int nFunctionNo, int nSize, JSONObject jData) {
        super.onHQDataPush(mPagerId, Reservid, nFunctionNo, nSize, jData);
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeInfos, final int reqID) {

    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {
        super.onHQTrendDataResult(codeInfos, reqID);
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeInfos, int reqID, int nFunctionNo, int nSize, JSONObject jData) {
        super.onHQQuotationPushResult(codeInfos, reqID, nFunctionNo, nSize, jData);
    }

    @Override
    public void updateTitleIfMainTitle() {
        updateTitleData();
    }

    @Override
    public void updateStockData(PbStockRecord aStockRecord) {
        super.updateStockData(aStockRecord);
        // After the base class stores the record, a special underlying lookup is started and
        // listeners bound to the stock are told it changed.
        mDataManager.searchBiaoDi();//触发特殊标的信息查询

        notifyStockChange();//通知数据绑定UI更新
    }

    /**
     * Both arguments are ignored; the stored state is read and inverted, so if the sub-chart was
     * shown, charts hide it and the stored flag is closed, and vice versa.
     */
    private void toggleLandscapeSubView(boolean isChecked,boolean isFromUser){
        //读取当前副图显示状态并取反
        boolean lastSubShow = PbContractDetailUtil.isLandscapeSubViewShow();
        applySubViewShowToCharts(!lastSubShow);
        if (!lastSubShow) {//根据状态开闭副图
            PbContractDetailUtil.openLandscapeSubView();
        } else {
            PbContractDetailUtil.closeLandscapeSubView();
        }

    }
    /**
     * 更新标题控件数据
     */
    private void updateTitleData() {
        // Does nothing before the title view or data manager exist; for a main contract the title
        // also gets the tradable contract code as its default.
        if(landscapeTitle != null && mDataManager != null){
            landscapeTitle.setData(mDataManager.getPbOptionRecord(), null, null);
            if (mDataManager.isMainContract()) {
                landscapeTitle.setDefaultCode(mDataManager.getCodeInfoForTrade());
            }
        }
    }

    @Override
    public int getLineTradeWindowResId() {
        return R.id.ind_detail_qhxh_bottom_linetrade_relayout;
    }

    @Override
    public int getQuickTradePopResId() {
        return R.id.ind_detail_qhxh_bottom_quick_trade_window;
    }

    @Override
    public void exitLineTradeState() {
        // After the base class leaves line-trade mode, the menu button and chart layout are set
        // back to the closed state.
        super.exitLineTradeState();
        updateBottomForLineTrade(false);
    }

    @Override
    public void gotoLineTradeState() {
        // Same as exiting, but marks the line-trade button open and adjusts the layout for the
        // open window.
        super.gotoLineTradeState();
        updateBottomForLineTrade(true);
    }

    /****************************************************更新视图****************************************************/

    @Override
    public void updateUiForQuickTradeClick(boolean bShowTradeWindow) {
        super.updateUiForQuickTradeClick(bShowTradeWindow);
        // The menu button follows the quick-trade window, then the chart frame, quick-trade window
        // and bottom bar are relaid out together.
        if(bottomRightMenu != null){
            bottomRightMenu.updateBtnForQuickTrade(bShowTradeWindow);
        }

        PbHqDetailViewTools.getInstance().adjustLayoutParamsForQuickTrade(mDrawFrameLayout, mPbQuickTradePopWindow, mBottomLayout);
    }

    /**
     * 画线点击
     * @param statusOld
     */
    @Override
    public void updateUiForDrawLineClick(boolean statusOld) {
        if(bottomRightMenu != null){
            bottomRightMenu.updateBtnForDrawLine(statusOld);
        }

        // Entering draw-line mode (statusOld true) closes and hides the contract-list switcher so
        // the list cannot open over the drawing; leaving it shows the switcher again.
        if(statusOld){
            landscapeTitle.setListSwitcherOpen(false);
            landscapeTitle.setListSwitcherVisible(false);
        }else{
            landscapeTitle.setListSwitcherVisible(true);
        }
        // The base class is called only after the menu and title have been updated.
        super.updateUiForDrawLineClick(statusOld);
    }

    @Override
    public void onQueryLineTradeOverForBottomBtn(boolean bEnableLineTrade, boolean bDataExist) {
        super.onQueryLineTradeOverForBottomBtn(bEnableLineTrade, bDataExist);
        if (bottomRightMenu != null) {
            // Menu state is reset before the line-trade button is set from whether line trade is
            // allowed.
            bottomRightMenu.resetStateWithoutOperating();
            bottomRightMenu.updateBtnForLineTrade(bEnableLineTrade, mLineTradeWindow);
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
    }

    /**
     * 获取全量数据
     */
    @Override
    public void setFragmentData() {
        // After the base class loads full data, the title and menu are refreshed only once a
        // record exists and the fragment has an activity.
        super.setFragmentData();
        if (null != mDataManager) {
            if (null != mDataManager.getPbOptionRecord() && mActivity != null) {
                updateTitleData();
                if (bottomRightMenu != null) {
                    bottomRightMenu.resetStateWithoutOperating();
                }
            }
        }
    }

    @Override
    public void refreshBottomPanel() {
        super.refreshBottomPanel();
        if (bottomRightMenu != null) {
            // Rebuilds the bottom-right menu order after the base class refreshes the bottom
            // panel.
            bottomRightMenu.initSort(getActivity());
        }
    }


    /**************************************************切换横、竖屏*******************************************/

    @Override
    public void switchOrientation() {
        // The contract-list switcher is closed before the orientation change so it is not left
        // open.
        if (null != landscapeTitle) {
            landscapeTitle.setListSwitcherOpen(false);
        }
        super.switchOrientation();
    }

    @Override
    public void onOtherMessage(int what, Bundle msgData) {

    }

    private void initTitleView() {
        landscapeTitle = (PbHqDetailQhxhLanHeadPanKou) mView.findViewById(R.id.pb_hq_detail_landscape_title);
        // Title callbacks forward list open/close to the detail activity and the portrait button
        // to switchOrientation.
        landscapeTitle.setOnCallBackListener(new PbHqDetailHeadPanKou.OnCallBackListener() {
            @Override
            public void openListCallBack(boolean boo) {
                if (mDetailActivity != null) {
                    mDetailActivity.showOrDismissContractListView(boo);
                }
            }

            @Override
            public void switchPortraitCallBack() {
                switchOrientation();
            }
        });

        // The list switcher is shown only if the activity supports a contract list, and its open
        // state is copied from the activity only when it is visible.
        if (mDetailActivity != null) {
            landscapeTitle.setListSwitcherVisible(mDetailActivity.bSupportContractList());
            if (landscapeTitle.getListSwitcherVisible()) {
                landscapeTitle.setListSwitcherOpen(mDetailActivity.bShowContractListView());
            }
        }
    }

    private void initTrendKline() {
        // The chart frame is made clickable, long-clickable and focusable so it can take touch
        // gestures.
        mDrawFrameLayout = (FrameLayout) mView.findViewById(R.id.pb_hq_detail_landscape_qhxh_framelayout);
        mDrawFrameLayout.setLongClickable(true);
        mDrawFrameLayout.setFocusable(true);
        mDrawFrameLayout.setClickable(true);

        mFlipper = (ViewFlipper) mView.findViewById(R.id.pb_detail_trend_kline_flipper);
    }

    /**
     * Null checks are needed because the trend and K-line views may not exist yet; views created
     * later take the state in createTrendViewIfNull and createKlineViewIfNull.
     */
    private void applySubViewShowToCharts(boolean isSubShow){
        if (null != mTrendLineView) {
            mTrendLineView.resetSubViewShowOfLand(isSubShow);
        }
        if (null != mKLineView) {
            mKLineView.resetLandSubViewShow(isSubShow);
        }
    }

    /**
     * 初始化底部布局
     */
    private void initBottomLayout() {
        initLineTradeWindow();
        //初始化分时 K线切换按钮
        initTrendKlineRGLayout("QH");
        //底部的高度决定画图框体的margin
        RelativeLayout.LayoutParams paramsView = (RelativeLayout.LayoutParams) mDrawFrameLayout.getLayoutParams();
        // measure(0, 0) passes an unspecified spec, so the bar reports its natural height, which
        // becomes the frame's bottom margin and keeps charts above the bar.
        mBottomLayout.measure(0, 0);
        int height = mBottomLayout.getMeasuredHeight();
        paramsView.bottomMargin = height;
        mDrawFrameLayout.setLayoutParams(paramsView);

        subShowSwitch = mView.findViewById(R.id.iv_landscape_switch_sub_show);
        // The switch and charts are set from the stored preference before the listener is
        // attached.
        boolean isOpen = PbContractDetailUtil.isLandscapeSubViewShow();
        subShowSwitch.setChecked(isOpen);
        applySubViewShowToCharts(isOpen);
        subShowSwitch.setOnCheckedChangeListener(this::toggleLandscapeSubView);

        bottomRightMenu = mView.findViewById(R.id.pb_hq_detail_bottom_right_menu);
        // Menu button clicks are routed to the base class trade and drawing actions; the three
        // flags choose which buttons the menu shows.
        bottomRightMenu.setShowBtn(new PbHqLandBottomRightMenuPanel.OnItemClickListener() {
            @Override
            public void onLinTradeBtnClick(boolean isOpen) {
                toggleLineTradeFromPanel(PbQiHuoLandDetailFragment.this, isOpen);
            }

            @Override
            public void onQuickTradeBtnClick(boolean isOpen) {
                onQuickTradeClick(isOpen);
            }

            @Override
            public void onDrawLineBtnClick(boolean isOpen) {
                onDrawLineClick(isOpen);
            }

            @Override
            public void onDeleteLineTradeBtnClick() {
                deleteLineTrade();
            }
        }, isNeedShowMelvaDor(), isNeedShowQuickTrade(), isNeedShowDrawLine());
        bottomRightMenu.initSort(getActivity());

        //注册底部栏目变更
        registerBottomPanelChange();
    }

    /**
     * Static entry point that opens or closes line trade on the given fragment.
     */
    public static void toggleLineTradeFromPanel(PbQiHuoLandDetailFragment landDetailFragment, boolean isOpen) {
        landDetailFragment.setLineTradeShown(isOpen);
    }


    /**
     * true runs the line-trade click flow, false closes line trade.
     */
    private void setLineTradeShown(boolean isOpen) {
        if (isOpen) {
            onLineTradeClick();
        } else {
            closeLineTrade();
        }
    }

    private void updateBottomForLineTrade(boolean isLineTradeOpen) {
        if (bottomRightMenu != null) {
            bottomRightMenu.updateBtnForLineTrade(isLineTradeOpen, mLineTradeWindow);
        }

        // The chart frame, line-trade window and bottom bar are relaid out after the button
        // changes.
        PbHqDetailViewTools.getInstance().adjustLayoutParamsForLineTrade(mDrawFrameLayout, mLineTradeWindow, mBottomLayout);
    }

    @Override
    public void createTrendViewIfNull() {
        super.createTrendViewIfNull();
        if (null != mTrendLineView) {
            mTrendLineView.resetSubViewShowOfLand(PbContractDetailUtil.isLandscapeSubViewShow());
        }
    }

    @Override
    public void createKlineViewIfNull(int selectedTab) {
        // Same as for the trend view, applied to a K-line view created for the selected tab.
        super.createKlineViewIfNull(selectedTab);
        if (null != mKLineView) {
            mKLineView.resetLandSubViewShow(PbContractDetailUtil.isLandscapeSubViewShow());
        }
    }

    @Override
    public int[] getDisableVerticalChangeRect() {
        if (landscapeTitle != null && landscapeTitle.isOpenList()) {
            int width = PbViewTools.dip2px(PbGlobalData.getInstance().getContext(), 140.0F);
            int height = PbViewTools.getScreenSize(PbGlobalData.getInstance().getContext()).heightPixels;
            return new int[]{0, 0, width, height};
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getFragmentPagerId() {
        return PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIHUO;
    }
}
