/*
 * Shows an index contract's detail screen in landscape, on top of the shared
 * PbHQDetailComFragment. initFragmentData parses the arguments first; initFragmentView then builds
 * the title bar, the trend/K-line frame, the indicator row and the bottom panels. Whether the
 * landscape sub-view is shown is stored through PbContractDetailUtil. The stored value is applied
 * when the switch is set up, again whenever a trend or K-line view is created later, and it is
 * flipped by the switch. setFragmentData refreshes the title and resets the right-side menu panel
 * on each data update.
 */
package com.galrero.fenrira.stockdetail;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbThemeImageView;
import com.galrero.fenrira.customui.hqdetail.PbHqDetailGeGuLanHeadPankou;
import com.galrero.fenrira.customui.hqdetail.PbHqDetailHeadPanKou;
import com.galrero.fenrira.customui.hqdetail.PbHqLandBottomRightMenuPanel;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 指数详情页 横屏界面
 */
public class PbZhiShuLandDetailFragment extends PbHQDetailComFragment implements ReferenceHandlerInterface {
    /**
     * Title header; its callbacks open or close the activity's contract list, or go back to
     * portrait through switchOrientation.
     */
    public PbHqDetailGeGuLanHeadPankou mLandscapeTitle;

    private PbHqLandBottomRightMenuPanel bottomRightMenuPanel;
    private PbThemeImageView landThemeIcon;
    private PbThemeImageView subViewSwitch;

    @Override
    public int getFragmentLayoutResId() {
        return R.layout.pb_hq_detail_fragment_zhishu_landscape;
    }

    @Override
    public void initFragmentData() {
        super.initFragmentData();

        Bundle bundle = getArguments();
        parseBundle(bundle);
    }

    @Override
    public void initFragmentView() {
        super.initFragmentView();

        // The order matters: initBottomLayout reads mDrawFrameLayout's layout params, so
        // initTrendKline must assign it first.
        initTitleView();
        initTrendKline();
        initTrendKlineRGLayout("ZS");
        initBottomLayout();
    }

    public void initTitleView() {
        mLandscapeTitle = (PbHqDetailGeGuLanHeadPankou) mView.findViewById(R.id.pb_hq_detail_landscape_title);
        mLandscapeTitle.setOnCallBackListener(new PbHqDetailHeadPanKou.OnCallBackListener() {
            @Override
            public void openListCallBack(boolean flag) {
                // The activity reference can be null, so the list toggle is forwarded only when it
                // exists.
                if (null != mDetailActivity) {
                    mDetailActivity.showOrDismissContractListView(flag);
                }
            }

            @Override
            public void switchPortraitCallBack() {
                switchOrientation();
            }
        });

        if (null != mDetailActivity) {
            // The list button is shown only if the activity supports a contract list, and its open
            // state is synced only when it is visible.
            mLandscapeTitle.setListSwitcherVisible(mDetailActivity.bSupportContractList());
            if (mLandscapeTitle.getListSwitcherVisible()) {
                //根据列表浮层状态，初始化列表按钮状态
                mLandscapeTitle.setListSwitcherOpen(mDetailActivity.bShowContractListView());
            }
        }

        mLandscapeTitle.setIsZhiShu(true);
    }

    public void initTrendKline() {
        /*走势和K线点击的framelayout*/
        mDrawFrameLayout = (FrameLayout) mView.findViewById(R.id.pb_hq_detail_landscape_qhxh_framelayout);
        mDrawFrameLayout.setLongClickable(true);
        mDrawFrameLayout.setFocusable(true);
        mDrawFrameLayout.setClickable(true);

        mFlipper = (ViewFlipper) mView.findViewById(R.id.pb_detail_trend_kline_flipper);
    }

    public void initBottomLayout() {
        // Measuring with 0 (MeasureSpec.UNSPECIFIED) gives the bottom layout's natural height,
        // which becomes the chart's bottom margin so the chart stays above it, e.g. a 120 px bar
        // gives a 120 px margin.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDrawFrameLayout.getLayoutParams();
        mBottomLayout.measure(0, 0);
        layoutParams.bottomMargin = mBottomLayout.getMeasuredHeight();
        mDrawFrameLayout.setLayoutParams(layoutParams);

        subViewSwitch = mView.findViewById(R.id.iv_landscape_switch_sub_show);
        // The stored flag is applied to the switch and to both views before the listener is
        // attached, so this first setChecked never reaches onLandSubViewSwitched.
        boolean subViewShow = PbContractDetailUtil.isLandscapeSubViewShow();
        subViewSwitch.setChecked(subViewShow);
        resetLandSubViewShow(subViewShow);
        subViewSwitch.setOnCheckedChangeListener((isChecked, isUserChanged) -> {
            onLandSubViewSwitched(isChecked, isUserChanged);
        });

        bottomRightMenuPanel = mView.findViewById(R.id.pb_hq_detail_bottom_right_menu);
        // Only the draw-line button is forwarded, to onDrawLineClick; the other callbacks do
        // nothing on this page.
        bottomRightMenuPanel.setShowBtn(new PbHqLandBottomRightMenuPanel.OnItemClickListener() {
            @Override
            public void onDrawLineBtnClick(boolean flag) {
                onDrawLineClick(flag);
            }

            @Override
            public void onLinTradeBtnClick(boolean flag) {

            }

            @Override
            public void onQuickTradeBtnClick(boolean flag) {

            }

            @Override
            public void onDeleteLineTradeBtnClick() {

            }
        }, false, false, isNeedShowDrawLine());

        bottomRightMenuPanel.initSort(getActivity());

        registerBottomPanelChange();
    }

    /**
     * Toggles from the stored flag, not from isChecked: if the stored flag is true, the views are
     * hidden and closeLandscapeSubView is called; if it is false, they are shown and the flag is
     * opened.
     */
    private void onLandSubViewSwitched(boolean isChecked, boolean isUserChanged) {
        boolean subShow = PbContractDetailUtil.isLandscapeSubViewShow();
        resetLandSubViewShow(!subShow);
        if (!subShow) {
            // 打开横屏副图功能
            PbContractDetailUtil.openLandscapeSubView();
        } else {
            // 关闭横屏副图功能
            PbContractDetailUtil.closeLandscapeSubView();
        }
    }

    @Override
    public void refreshBottomPanel() {
        super.refreshBottomPanel();

        // bottomRightMenuPanel is assigned only in initBottomLayout, so it is null if this runs
        // earlier.
        if (null != bottomRightMenuPanel) {
            bottomRightMenuPanel.initSort(getActivity());
        }
    }

    @Override
    public int getFragmentPagerId() {
        return PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIHUO;
    }

    @Override
    public boolean hasWudang() {
        return false;
    }

    /**
     * 该页面判断是否是竖版，默认是竖版
     *
     * @return
     */
    @Override
    public boolean isPortrait() {
        return false;
    }

    @Override
    public void setFragmentData() {
        super.setFragmentData();

        refreshLandTitleData();

        if (null != bottomRightMenuPanel) {
            bottomRightMenuPanel.resetStateWithoutOperating();
        }
    }

    private void refreshLandTitleData() {
        if (mLandscapeTitle != null) {
            // The second argument is passed as null here.
            mLandscapeTitle.setData(mDataManager.getPbOptionRecord(), null, mDataManager.getStockBaseInfo());
        }
    }

    /**
     * 是否打开副图
     *
     * @param isShow 是否打开
     */
    private void resetLandSubViewShow(boolean isShow) {
        // Either view can still be null because both are created lazily; the createXxxIfNull
        // overrides below apply the stored flag when they are made.
        if (mTrendLineView != null) {
            mTrendLineView.resetSubViewShowOfLand(isShow);
        }
        if (mKLineView != null) {
            mKLineView.resetLandSubViewShow(isShow);
        }
    }

    @Override
    public void createKlineViewIfNull(int viewType) {
        // After the superclass creates the K-line view, the stored flag is reapplied so the new
        // view matches the switch.
        super.createKlineViewIfNull(viewType);
        if (mKLineView != null) {
            boolean isShow = PbContractDetailUtil.isLandscapeSubViewShow();
            mKLineView.resetLandSubViewShow(isShow);
        }
    }

    @Override
    public void createTrendViewIfNull() {
        super.createTrendViewIfNull();
        if (mTrendLineView != null) {
            boolean isShow = PbContractDetailUtil.isLandscapeSubViewShow();
            mTrendLineView.resetSubViewShowOfLand(isShow);
        }
    }

    @Override
    public void switchOrientation() {
        // The list button is set to closed before the page leaves landscape.
        if (mLandscapeTitle != null) {
            mLandscapeTitle.setListSwitcherOpen(false);
        }
        super.switchOrientation();
    }
}
