/*
 * Builds the landscape detail page for an index on top of the shared detail fragment, with a title
 * panel marked as an index, a chart frame with a trend/K-line flipper, a sub-chart toggle and a
 * bottom-right menu offering only drawing. initFragmentView runs the title setup, then the chart
 * frame, then the "ZS" tab row, then the bottom layout, which reads the frame's layout params and
 * sizes its margin from the bottom bar. The sub-chart on/off state is kept in PbContractDetailUtil
 * and applied at setup, on each toggle and when a chart view is created late.
 */
package com.galrero.fenrira.stockdetail;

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

public class PbVixLandDetailFragment extends PbHQDetailComFragment implements ReferenceHandlerInterface {

    //标题区域
    public PbHqDetailGeGuLanHeadPankou mLandscapeTitle;

    private PbHqLandBottomRightMenuPanel bottomRightMenu;//底部右侧栏目
    private PbThemeImageView subShowSwitch;
    private PbThemeImageView spareImageView;

    @Override
    public boolean isPortrait() {
        return false;
    }

    @Override
    public int getFragmentLayoutResId() {
        return R.layout.pb_hq_detail_fragment_zhishu_landscape;
    }

    @Override
    public void initFragmentData() {
        super.initFragmentData();
        parseBundle(getArguments());
    }

    @Override
    public void initFragmentView() {
        super.initFragmentView();

        initTitleView();
        initTrendKline();//初始化分时K线
        initTrendKlineRGLayout("ZS");
        //底部的高度决定画图框体的margin
        initBottomLayout();
    }

    /**
     * The arguments are ignored; the stored flag is read and inverted, so a shown sub-chart is
     * hidden and saved as closed, and a hidden one is shown and saved as open.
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
        if(mLandscapeTitle != null){
            // Unlike the futures title, this one also gets the stock base info.
            mLandscapeTitle.setData(mDataManager.getPbOptionRecord(), null, mDataManager.getStockBaseInfo());
        }
    }

    /**
     * Skips any chart view not yet created; late views take the state in createTrendViewIfNull and
     * createKlineViewIfNull.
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
    public void initBottomLayout() {
        //底部的高度决定画图框体的margin
        RelativeLayout.LayoutParams paramsView = (RelativeLayout.LayoutParams) mDrawFrameLayout.getLayoutParams();
        // measure(0, 0) gives the bar's natural height, which becomes the frame's bottom margin.
        mBottomLayout.measure(0, 0);
        int height = mBottomLayout.getMeasuredHeight();
        paramsView.bottomMargin = height;
        mDrawFrameLayout.setLayoutParams(paramsView);

        subShowSwitch = mView.findViewById(R.id.iv_landscape_switch_sub_show);
        boolean isOpen = PbContractDetailUtil.isLandscapeSubViewShow();
        subShowSwitch.setChecked(isOpen);
        applySubViewShowToCharts(isOpen);
        subShowSwitch.setOnCheckedChangeListener(this::toggleLandscapeSubView);

        bottomRightMenu = mView.findViewById(R.id.pb_hq_detail_bottom_right_menu);
        // The trade callbacks are empty and the trade buttons are turned off with false, so only
        // drawing does anything here.
        bottomRightMenu.setShowBtn(new PbHqLandBottomRightMenuPanel.OnItemClickListener() {
            @Override
            public void onLinTradeBtnClick(boolean isOpen) {//指数屏蔽掉交易
            }

            @Override
            public void onQuickTradeBtnClick(boolean isOpen) {
            }

            @Override
            public void onDrawLineBtnClick(boolean isOpen) {
                onDrawLineClick(isOpen);
            }

            @Override
            public void onDeleteLineTradeBtnClick() {
            }
        }, false, false, isNeedShowDrawLine());
        bottomRightMenu.initSort(getActivity());

        //注册底部栏目变更
        registerBottomPanelChange();
    }

    /**
     * 获取全量数据
     */
    @Override
    public void setFragmentData() {
        super.setFragmentData();
        // Title and menu are refreshed every time full data arrives, with no check for an existing
        // record.
        updateTitleData();
        if (bottomRightMenu != null) {
            bottomRightMenu.resetStateWithoutOperating();
        }
    }

    @Override
    public void refreshBottomPanel() {
        super.refreshBottomPanel();
        if (bottomRightMenu != null) {
            bottomRightMenu.initSort(getActivity());
        }
    }

    @Override
    public void switchOrientation() {
        // Closes the contract-list switcher before the base class changes orientation.
        if (null != mLandscapeTitle) {
            mLandscapeTitle.setListSwitcherOpen(false);
        }
        super.switchOrientation();
    }

    public void initTitleView() {
        mLandscapeTitle = (PbHqDetailGeGuLanHeadPankou) mView.findViewById(R.id.pb_hq_detail_landscape_title);
        mLandscapeTitle.setOnCallBackListener(new PbHqDetailHeadPanKou.OnCallBackListener() {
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

        // The switcher is visible only if the activity supports a contract list, and its open
        // state is synced only when visible.
        if (mDetailActivity != null) {
            mLandscapeTitle.setListSwitcherVisible(mDetailActivity.bSupportContractList());
            if (mLandscapeTitle.getListSwitcherVisible()) {
                mLandscapeTitle.setListSwitcherOpen(mDetailActivity.bShowContractListView());
            }
        }
        // Marks the title as showing an index.
        mLandscapeTitle.setIsZhiShu(true);//标记为指数

     }

    public void initTrendKline() {
        mDrawFrameLayout = (FrameLayout) mView.findViewById(R.id.pb_hq_detail_landscape_qhxh_framelayout);
        mDrawFrameLayout.setLongClickable(true);
        mDrawFrameLayout.setFocusable(true);
        mDrawFrameLayout.setClickable(true);

        mFlipper = (ViewFlipper) mView.findViewById(R.id.pb_detail_trend_kline_flipper);
    }

    @Override
    public int getFragmentPagerId() {
        return PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIHUO;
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
        // A K-line view created for the selected tab takes the stored sub-chart state.
        super.createKlineViewIfNull(selectedTab);
        if (null != mKLineView) {
            mKLineView.resetLandSubViewShow(PbContractDetailUtil.isLandscapeSubViewShow());
        }
    }

    @Override
    public boolean hasWudang() {
        return false;
    }
}
