/*
 * Landscape detail screen for gold and precious-metal contracts. determinePage sorts the current
 * record by market id and group flag into spot, deferred or metal, and refreshTitleData sets the
 * title's stock mode off only for deferred. initFragmentView builds three parts: the title, the
 * drawing frame and the bottom layout. In the bottom layout, a switch image toggles the sub-chart
 * of both the trend and K-line views and persists the choice through PbContractDetailUtil, which
 * chart views created later also read. The bottom-right menu acts only on its draw-line button.
 */
package com.galrero.fenrira.stockdetail;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbThemeImageView;
import com.galrero.fenrira.customui.hqdetail.PbHqDetailHeadPanKou;
import com.galrero.fenrira.customui.hqdetail.PbHqDetailQhxhLanHeadPanKou;
import com.galrero.fenrira.customui.hqdetail.PbHqLandBottomRightMenuPanel;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * Description: 贵金属详情界面
 * 分三个方向: 现货 延期 贵金属
 */
public class PbGuiJinShuLandDetailFragment extends PbHQDetailComFragment implements ReferenceHandlerInterface {

    //上海黄金现货
    public static final int VIEW_XIANHUO = 0;
    //上海黄金延期
    public static final int VIEW_YANQI = 1;
    //贵金属
    public static final int VIEW_METAL = 2;

    /**
     * Toggle image for the landscape sub-chart; its initial checked state comes from the saved
     * setting.
     */
    private PbThemeImageView subShowSwitch;
    /**
     * Landscape title panel. It shows contract data, opens the contract list and triggers the
     * portrait switch.
     */
    private PbHqDetailQhxhLanHeadPanKou titleHeadPanKou;
    private PbHqLandBottomRightMenuPanel bottomRightMenu;

    /**
     * Starts as spot and is left unchanged when the record matches none of the three
     * classifications.
     */
    public int mCurrentPage = VIEW_XIANHUO;

    private void onSubViewSwitchChanged(boolean checked, boolean selectedTab) {
        // The stored setting is flipped regardless of the arguments: the opposite is applied to
        // the charts first, then persisted.
        boolean isSubViewShow = PbContractDetailUtil.isLandscapeSubViewShow();
        resetSubViewShow(!isSubViewShow);
        // 保存状态
        if (!isSubViewShow) {
            PbContractDetailUtil.openLandscapeSubView();
        } else {
            PbContractDetailUtil.closeLandscapeSubView();
        }
    }
    
    //刷新Title合约数据及行情模式
    private void refreshTitleData()
    {
        if (titleHeadPanKou != null) {
            //设置行情状态
            titleHeadPanKou.setData(mDataManager.getPbOptionRecord(), null, null);
            // Stock mode is turned off only on the deferred page; spot and metal keep it on.
            titleHeadPanKou.setStockMode(mCurrentPage != VIEW_YANQI);
        }
    }

    private void resetSubViewShow(boolean isShowSubView) {
        // Either chart view may not exist yet, because they are created lazily.
        if (mTrendLineView != null) {
            mTrendLineView.resetSubViewShowOfLand(isShowSubView);
        }
        if (mKLineView != null) {
            mKLineView.resetLandSubViewShow(isShowSubView);
        }
    }

    /**
     * 初始化标题View
     */
    private void initTitleView()
    {
        titleHeadPanKou = (PbHqDetailQhxhLanHeadPanKou)mView.findViewById(R.id.pb_hq_detail_landscape_title);
        titleHeadPanKou.setOnCallBackListener(new PbHqDetailHeadPanKou.OnCallBackListener() {
            @Override
            public void openListCallBack(boolean isOpen)
            {
                // Opening or closing the contract list is delegated to the detail activity.
                if(mDetailActivity != null) {
                    mDetailActivity.showOrDismissContractListView(isOpen);
                }
            }

            @Override
            public void switchPortraitCallBack()
            {
                // Uses this fragment's override, which closes the list switcher before the base
                // switch.
                switchOrientation();
            }
        });
        if(mDetailActivity != null)
        {
            titleHeadPanKou.setListSwitcherVisible(mDetailActivity.bSupportContractList());
            // The saved open state is applied only when the list switcher is visible.
            if(titleHeadPanKou.getListSwitcherVisible())
            {
                titleHeadPanKou.setListSwitcherOpen(mDetailActivity.bShowContractListView());
            }
        }
    }

    /**
     * 初始化K线分时画图区域
     */
    private void initTrendKline() {
        mDrawFrameLayout = (FrameLayout) mView.findViewById(R.id.pb_hq_detail_landscape_qhxh_framelayout);
        // Long clicks are enabled on this frame, in addition to clicks and focus.
        mDrawFrameLayout.setLongClickable(true);
        mDrawFrameLayout.setFocusable(true);
        mDrawFrameLayout.setClickable(true);
        mFlipper = (ViewFlipper) mView.findViewById(R.id.pb_detail_trend_kline_flipper);
    }

    @Override
    public void createKlineViewIfNull(int anViewType) {
        super.createKlineViewIfNull(anViewType);

        if (mKLineView != null) {
            // A newly created K-line view adopts the persisted sub-chart setting.
            mKLineView.resetLandSubViewShow(PbContractDetailUtil.isLandscapeSubViewShow());
        }
    }

    @Override
    public void createTrendViewIfNull() {
        super.createTrendViewIfNull();

        if (mTrendLineView != null) {
            // A newly created trend view adopts the persisted sub-chart setting, the same as the
            // K-line view.
            mTrendLineView.resetSubViewShowOfLand(PbContractDetailUtil.isLandscapeSubViewShow());
        }
    }

    @Override
    public void updateStockData(PbStockRecord aStockRecord) {
        super.updateStockData(aStockRecord);
        //刷新当前活跃页面
        determinePage();
    }

    public void determinePage()
    {
        if(mDataManager != null && mDataManager.getPbOptionRecord() != null)
        {
            short nCurrentMarketId = mDataManager.getPbOptionRecord().MarketID;
            short nCurrentGroupId = mDataManager.getPbOptionRecord().GroupFlag;
            // Checked in order: SH gold spot, then SH gold deferred, then other precious-metal
            // spot. For example, a record that passes isStockSHGoldTD but not isStockSHGoldXH
            // becomes VIEW_YANQI.
            if(PbDataTools.isStockSHGoldXH(nCurrentMarketId, nCurrentGroupId))
            {
                mCurrentPage = VIEW_XIANHUO;
            }
            else if(PbDataTools.isStockSHGoldTD(nCurrentMarketId,nCurrentGroupId))
            {
                mCurrentPage = VIEW_YANQI;
            }
            else if(PbDataTools.isStockGJSXH(nCurrentMarketId,nCurrentGroupId)
                    && (!PbDataTools.isStockSHGoldXH(nCurrentMarketId, nCurrentGroupId)))
            {
                mCurrentPage = VIEW_METAL;
            }
        }
    }
    
    @Override
    public int getFragmentLayoutResId() {
        return R.layout.pb_hq_detail_fragment_qihuo_landscape;
    }

    @Override
    public void initFragmentData()
    {
        super.initFragmentData();

        parseBundle(getArguments());
        // Runs after parseBundle, so the classification sees the record set up from the arguments.
        determinePage();
    }

    @Override
    public void initFragmentView() {
        super.initFragmentView();

        initTitleView();
        initTrendKline();
        initBottomLayout();
    }

    @Override
    public void switchOrientation() {
        if(titleHeadPanKou != null)
        {
            // The contract list toggle is closed before the orientation changes.
            titleHeadPanKou.setListSwitcherOpen(false);
        }
        super.switchOrientation();
    }

    public void initBottomLayout() {
        //分时日周K切换框架
        initTrendKlineRGLayout("GJS");
        // The frame's bottom margin is set to the bottom layout's measured height so the chart
        // ends above it. For example, a 120 px bottom layout gives a 120 px margin; measure(0,0)
        // measures with an unspecified size.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDrawFrameLayout.getLayoutParams();
        mBottomLayout.measure(0,0);
        int height = mBottomLayout.getMeasuredHeight();
        params.bottomMargin = height;
        mDrawFrameLayout.setLayoutParams(params);

        //指标切换
        subShowSwitch = (PbThemeImageView) mView.findViewById(R.id.iv_landscape_switch_sub_show);
        // 初始化显示主图的状态
        boolean landscapeSubViewShow = PbContractDetailUtil.isLandscapeSubViewShow();
        // The switch image and the chart views start from the same saved setting.
        subShowSwitch.setChecked(landscapeSubViewShow);
        // 执行初始化显示主图的操作
        resetSubViewShow(landscapeSubViewShow);
        // 监听变化事件
        subShowSwitch.setOnCheckedChangeListener((checked, selected) -> onSubViewSwitchChanged(checked, selected));
        
        //画线操作按钮
        bottomRightMenu = (PbHqLandBottomRightMenuPanel) mView.findViewById(R.id.pb_hq_detail_bottom_right_menu);
        // Only the draw-line callback does anything. The two false flags and isNeedShowDrawLine()
        // configure which buttons the panel shows.
        bottomRightMenu.setShowBtn(new PbHqLandBottomRightMenuPanel.OnItemClickListener() {
            @Override
            public void onDrawLineBtnClick(boolean isOpened) {
                onDrawLineClick(isOpened);
            }

            @Override
            public void onQuickTradeBtnClick(boolean isOpened) {
            }

            @Override
            public void onDeleteLineTradeBtnClick() {

            }

            @Override
            public void onLinTradeBtnClick(boolean isVisible) {

            }
        }, false, false, isNeedShowDrawLine());
        bottomRightMenu.initSort(getActivity());
        // Subscribes to bottom-panel changes, which refreshBottomPanel handles by re-sorting this
        // menu.
        registerBottomPanelChange();
    }

    @Override
    public void resetMingXiViewsData()
    {
        super.resetMingXiViewsData();
        refreshMingXi();
        refreshPanKou();
    }

    @Override
    public void setFragmentData() {
        super.setFragmentData();
        refreshTitleData();
        if (bottomRightMenu != null) {
            // Each time new contract data is set, the menu's state is reset through
            // resetStateWithoutOperating.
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
	public int getFragmentPagerId() {
		return PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_LANDSCAPE_DETAIL_GJS;
	}

    @Override
    public boolean isPortrait()
    {
        return false;
    }
}
