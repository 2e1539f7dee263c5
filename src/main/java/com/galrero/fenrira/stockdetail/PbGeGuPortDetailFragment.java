/*
 * Portrait stock detail screen built on the shared detail fragment. initFragmentView wires up four
 * areas: the head quote panel, the trend/K-line drawing frame with its indicator strip, and a
 * bottom bar of buy/sell buttons plus a menu panel. goMorePage opens a bottom-anchored dialog on
 * the trade detail list (type 0), and the head panel's "more" tap opens it on the order book (type
 * 1). The dialog is built lazily, and its indicator tabs swap views inside mFlipperNews.
 * mViewBottomType records which bottom view is loaded and decides which data request is sent and
 * how tall the dialog is. Data returns through onHQDataAllReturn and the refresh overrides, which
 * push data-manager values into whichever views exist.
 */
package com.galrero.fenrira.stockdetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbButton;
import com.galrero.fenrira.customui.PbGgMxView;
import com.galrero.fenrira.customui.hqdetail.PbGgPanKouView;
import com.galrero.fenrira.customui.hqdetail.PbHqBottomBtnData;
import com.galrero.fenrira.customui.hqdetail.PbHqBottomMenuPanel;
import com.galrero.fenrira.customui.hqdetail.PbHqDetailHeadPanKou;
import com.galrero.fenrira.customui.hqdetail.PbHqIndicatorData;
import com.galrero.fenrira.customui.hqdetail.PbHqIndicatorLayout;
import com.galrero.fenrira.customui.hqmenu.PbMenuViewHolderGP;
import com.galrero.fenrira.customui.hqmenu.PbOnDrawerListener;
import com.galrero.fenrira.customui.render.line.PbHQMenuManger;
import com.galrero.fenrira.notchutils.SizeUtils;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minidev.json.JSONObject;

/**
 * Description: 个股详情界面
 */
public class PbGeGuPortDetailFragment extends PbHQDetailComFragment implements
        View.OnClickListener, PbOnDrawerListener
{
    private static final String logTag2 = "PbGeGuDetailPFragment";

    /**
     * Root of the more dialog's content. It stays null until createMoreDialog runs and is only
     * used to re-theme that content.
     */
    private ViewGroup moreContainer;
    /**
     * Comes from the dialog layout, so it is null until the more dialog has been created;
     * switchBottomView writes into it.
     */
    public ViewFlipper mFlipperNews;  //更多界面明细盘口轮播

    public PbHqBottomMenuPanel mBottomMenuPanel; //底部界面操作菜单

    /**
     * Trade detail list for view type 0, created on the first switch to that type and reused
     * afterwards; refreshMingXi skips it while null.
     */
    private PbGgMxView mingXiView;
    /**
     * Order book view for view type 1, created lazily like mingXiView; refreshPanKou skips it
     * while null.
     */
    private PbGgPanKouView panKouView;
    public PbHQDetailComFragment.WebViewCliented mClient;
    public WebView webView_f10;

    public PbHqIndicatorLayout mMingXiRGLayout; //更多界面的明细盘口指标
    private PbButton buyButton;
    private PbButton sellButton;
    /**
     * Built once by the first showMorePage call and reused for every later show.
     */
    private Dialog moreDialog;

    private View spareView;

    private View spareViewAlt;

    /**
     * Static entry used by the dialog's indicator listener; it just forwards to switchToViewType
     * on the given fragment.
     */
    public static void dispatchViewType(PbGeGuPortDetailFragment fragment, int aViewType)
    {
        fragment.switchToViewType(aViewType);
    }

    private void switchBottomView(int aViewType, View view)
    {
        // Same type requested again: the flipper already holds that view, so nothing is re-added.
        if(aViewType == mViewBottomType)
        {
            return;
        }
        // The flipper is kept at a single child, so after the swap the new view is the one
        // displayed.
        mFlipperNews.removeAllViews();
        mFlipperNews.addView(view);
        mViewBottomType = aViewType;
    }

    private void dismissMoreDialog()
    {
        if (moreDialog != null) {
            // cancel() rather than dismiss() so the registered cancel listener runs and
            // onMoreDialogCancel clears the head panel's "show more" flag.
            moreDialog.cancel();
        }
    }

    @Override
    public int getFragmentLayoutResId()
    {
        return R.layout.pb_hq_detail_fragment_gegu_portrait;
    }

    @Override
    public void initFragmentView()
    {
        super.initFragmentView();
        initHeadPanKou();  // 初始化头部盘口
        initTrendKlineFrame(); //初始化K线分时画图区域
        initTrendKlineRGLayout("GP"); // 初始化分时同窗口的K线框架
        initBottomPanel(); //初始化底部菜单窗口
    }

    @Override
    public void initData()
    {
        // Only when trading is hidden: select view type 0 on the trend/K-line strip and request
        // detail data for the current mViewType.
        if(null != mDetailActivity && mDetailActivity.isHiddenTrade())
        {
            mTrendKLineRGLayout.setCheckedByViewType(0);
            mDataManager.requestDetail(mViewType);
        }
    }
    @Override
    public void initFragmentData()
    {
        super.initFragmentData();
        parseBundle(getArguments());
    }

    @Override
    public void goMorePage()
    {
        // The generic "more" entry opens on the detail list (0), while the head panel's more tap
        // opens on the order book (1).
        showMorePage(0);
    }


    private void initHeadPanKou()
    {
        // Needs mView to be inflated, which is why initFragmentView calls this after super.
        mHeadPanKou = (PbHqDetailHeadPanKou) mView.findViewById(R.id.ind_detail_middle_tvs);
        // 点击更多的时候，打开明细盘口
        mHeadPanKou.setMoreClickListener(new PbHqDetailHeadPanKou.OnMoreClickListener()
        {
            @Override
            public void moreClick(boolean isMore)
            {
                showMorePage(1);
            }
        });
        showHeadPankou();
    }

    /**
     * 生成更多页面
     */
    private void createMoreDialog() {
        if (mActivity == null) {
            return;
        }

        moreDialog = new Dialog(mActivity, R.style.ActionSheetDialogStyle);
        // A tap outside or the back key cancels the dialog, so the cancel listener also covers
        // those paths.
        moreDialog.setCanceledOnTouchOutside(true);
        moreDialog.setCancelable(true);
        Window window = moreDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        View inflate = View.inflate(mActivity, R.layout.pb_hq_detail_fragment_qihuo_portrait_more, null);
        window.setContentView(inflate);
        // Full screen height minus the bottom bar dimension and the status bar. For example, 2340
        // − 150 − 80 gives 2110 px. The value is computed once here and captured by the show
        // listener.
        int moreDialogHeight = (int) (PbViewTools.getScreenSize(mActivity).heightPixels - mActivity.getResources().getDimension(R.dimen.pb_public_qq_detail_bottom_height) - SizeUtils.getStatusBarHeight(mActivity));
        moreContainer = inflate.findViewById(R.id.pb_hq_detail_qhxh_more);
        mFlipperNews = inflate.findViewById(R.id.pb_qq_xd_flipper);
        //盘口/明细 更多下方的操作
        inflate.findViewById(R.id.pb_hq_detail_more_close).setOnClickListener(view -> onMoreCloseClick(view));
        // Initial size is full width with wrapped height; the show listener resizes the window on
        // every show.
        window.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        // On each show, adjustMoreDialogLayout picks the height from the bottom view type current
        // at that moment.
        moreDialog.setOnShowListener(di -> adjustMoreDialogLayout(window, moreDialogHeight, di));
        moreDialog.setOnCancelListener(di -> onMoreDialogCancel(di));
        // The indicator tabs are wired last, after mFlipperNews is assigned, because selecting a
        // tab ends in switchBottomView, which writes into the flipper.
        initMingXiRGLayout(inflate, R.id.hq_detail_qhxh_news_indicator);
    }

    @Override
    public View getDrawerMenuView(Activity activity)
    {
        if(mMenuHolder == null)
        {
            // The holder is created once with the record current at that time; updateStockData
            // pushes later records into it.
            mMenuHolder = new PbMenuViewHolderGP(activity, mDataManager.getPbOptionRecord());
        }
        return mMenuHolder.getRootView();
    } 
    
    @Override
	public int getHistoryTrendViewResId() 
	{
		return R.id.ind_detail_qhxh_trend_history;
	}

    private void initTrendKlineFrame()
    {
        mDrawFrameLayout = (FrameLayout) mView.findViewById(
                R.id.pb_detail_trend_kline_framelayout);

        mDrawFrameLayout.setClickable(true);
        mDrawFrameLayout.setFocusable(true);
        mFlipper = (ViewFlipper) mView.findViewById(R.id.pb_detail_trend_kline_flipper);
    }

    @Override
    public boolean isContractChangeable()
    {
        // Contract switching is refused while the head panel reports its more view as shown. That
        // flag is set when the dialog opens on the order book and cleared on cancel.
        if(mHeadPanKou != null && mHeadPanKou.isShowMore())
        {
            return false;
        }
        return super.isContractChangeable();
    }

    // ============================ 底部菜单列表 ====================================

    private void onBottomMenuItemClick(PbHqBottomBtnData data)
    {
        onBottomMenuClick(mBottomMenuPanel, data);
    }

    private void onMoreCloseClick(View aView)
    {
        dismissMoreDialog();
    }
    // ============================ 底部菜单列表 ====================================

    @Override
    public int getFragmentPagerId() {
        return PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_GUPIAO;
    }

    @Override
    public boolean isPortrait()
    {
        return true;
    }

    //adjust moreDialogHeight size
    private void adjustMoreDialogLayout(Window window, int dialogHeight, DialogInterface di) {
        // The order book wraps its content and marks the head panel as expanded. The detail list
        // gets the fixed tall height computed in createMoreDialog.
        if (mViewBottomType == 1) {
            if (mHeadPanKou != null) {
                mHeadPanKou.notifyShowMore(true);
            }
            window.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            window.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, dialogHeight);
        }
    }

    //on More Dialog Cancel Listener
    private void onMoreDialogCancel(DialogInterface di) {
        // Clearing the flag lets isContractChangeable defer to the base class again.
        if (mHeadPanKou != null) {
            mHeadPanKou.notifyShowMore(false);
        }
    }


    //refresh pankou if requested
    private void refreshPanKouIfRequested(int aReqNo) {
        // Only the response to the stored stock-info request number triggers a refresh, and only
        // while the order book is the loaded bottom view.
        if (mDataManager.mReqCodeZQStockInfo == aReqNo) {
            if (mViewBottomType == 1) {
                refreshPanKou();
            }
        }
    }


    private void switchToViewType(int aViewType)
    {
        // Case 0 loads the detail list and requests detail data; case 1 loads the order book and
        // requests stock info. Any other type is ignored, and requests are sent only when the type
        // actually changes.
        switch (aViewType)
        {
            case 0:
            {
                if(mViewBottomType != aViewType)
                {
                    if (mingXiView == null) {
                        mingXiView = new PbGgMxView(mActivity);
                    }
                    switchBottomView(aViewType, mingXiView);
                    mDataManager.requestDetail(mViewType);
                }
                break;
            }
            case 1:
            {
                if(mViewBottomType != aViewType)
                {
                    if (panKouView == null) {
                        panKouView = new PbGgPanKouView(mActivity, false);
                    }

                    switchBottomView(aViewType, panKouView);
                    mDataManager.requestZQStockInfo();
                }
                break;
            }
            default:
                break;
        }
    }

    //================================ bottom menu ================================

    private ArrayList<PbHqBottomBtnData> getBottomMenuPanelData()
    {
        // The bottom menu is the common menu ids, filtered through the menu manager for the detail
        // activity.
        PbHQMenuManger menuManger = PbHQMenuManger.getInstance(mDetailActivity);
        List<String> allowedMenuIds = new ArrayList<>();
        allowedMenuIds.addAll(getCommonMenusIds());
        return menuManger.getFilteredMenus(allowedMenuIds);
    }

    //================================ bottom menu ================================

    /**
     * 个股详情
     */
    private void initBottomPanel()
    {
        //买入、卖出按钮 —— 买/卖 两端
        buyButton = (PbButton) mView.findViewById(R.id.btn_detail_buttom_buy);
        sellButton = (PbButton) mView.findViewById(R.id.btn_detail_buttom_sell);
        // 初始化UI状态数据
        buyButton.setText(getActivity().getResources().getString(R.string.IDS_GPHQ_BUY));
        sellButton.setText(getActivity().getResources().getString(R.string.IDS_GPHQ_SELL));
        // 添加点击事件
        buyButton.setOnClickListener(this);
        sellButton.setOnClickListener(this);

        //底部菜单按钮
        mBottomMenuPanel = (PbHqBottomMenuPanel) mView.findViewById(
                R.id.bottom_menu_panel);
        // Bottom menu taps go to the shared onBottomMenuClick handler together with this panel.
        mBottomMenuPanel.setBottomCallback(data -> onBottomMenuItemClick(data));

        // Computes button visibility and menu data before registering for bottom-panel change
        // notifications.
        refreshBottomPanel();
        registerBottomPanelChange();
    }

    //初始化更多页面的明细盘口指标
    public void initMingXiRGLayout(View moreView,int menuLayId) {
        mMingXiRGLayout = (PbHqIndicatorLayout)moreView.findViewById(menuLayId);
        PbHqIndicatorData dataInfo = new PbHqIndicatorData() {
            @Override
            public ArrayList<String> initCommonTypeNames() {
                // Names and the types below are matched by index: 0 is the detail list and 1 the
                // order book, the same values switchToViewType handles.
                final String[] aStaffTypes = new String[]{getActivity().getResources().getString(R.string.IDS_MingXi), getActivity().getResources().getString(R.string.IDS_PanKou)};
                return new ArrayList<String>(Arrays.asList(aStaffTypes));
            }

            @Override
            public ArrayList<Integer> initCommonTypes() {
                final Integer[] aStaffTypes = new Integer[]{0, 1};
                return new ArrayList<Integer>(Arrays.asList(aStaffTypes));
            }
        };
        mMingXiRGLayout.setData(dataInfo);
        mMingXiRGLayout.setOnCheckedChangeListener(new PbHqIndicatorLayout.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int aViewType) {
                // Shows only the child for the chosen type before swapping the flipper content.
                mMingXiRGLayout.setOnlyChildVisible(aViewType);
                //switch to page need type
                dispatchViewType(PbGeGuPortDetailFragment.this, aViewType);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Buttons hidden by refreshBottomPanel are GONE, so any click on a non-visible button is
        // dropped.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_detail_buttom_buy) {
            //登录
            if (PbRegisterManager.getInstance().needShowRegisterPage(PbUIPageDef.PBPAGE_ID_TRADE)) {
                return;
            }
            //行情页跳转快速交易页面
            PbQuickTradeManager.getInstance().quickJumpTrade(true,
                    mDataManager.getPbOptionRecord(),
                    PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY);
        } else if (id == R.id.btn_detail_buttom_sell) {
            //登录
            if (PbRegisterManager.getInstance().needShowRegisterPage(PbUIPageDef.PBPAGE_ID_TRADE)) {
                return;
            }
            PbQuickTradeManager.getInstance().quickJumpTrade(false,
                    mDataManager.getPbOptionRecord(),
                    PbUIPageDef.PBPAGE_ID_TRADE_STOCK_SELL);
        }
    }

    @Override
    public void refreshBottomPanel() {
        if (buyButton != null && sellButton != null) {
            boolean isNeedShowTrade = isNeedShowTrade();
            // Both buttons share one visibility derived from isNeedShowTrade.
            int vis = isNeedShowTrade ? View.VISIBLE : View.GONE;
            buyButton.setVisibility(vis);
            vis = isNeedShowTrade ? View.VISIBLE : View.GONE;
            sellButton.setVisibility(vis);
        }

        if (mBottomMenuPanel != null) {
            // With the buy button shown the menu is limited to 3 buttons; when it is GONE (or
            // missing) the menu gets 5.
            mBottomMenuPanel.setMaxBtn(buyButton != null && buyButton.getVisibility() != View.GONE ? 3 : 5);
            mBottomMenuPanel.setData(mActivity, getBottomMenuPanelData());
        }
    }

    @Override
    public void onHQDataAllReturn(int aModuleId, int aRecvTag, int aRecvParam, int aRecvStatus,
                                  int aRequestNo, int aFlag, long aReturnDataNum, int aReturnCount,
                                  int aDataFormat, JSONObject aJsonObject)
    {
        super.onHQDataAllReturn(aModuleId, aRecvTag, aRecvParam, aRecvStatus,
                aRequestNo, aFlag, aReturnDataNum, aReturnCount,
                aDataFormat, aJsonObject);
        // After the base class handles the response, the order book check and refresh are posted
        // through mHandler.
        mHandler.post(() -> refreshPanKouIfRequested(aRequestNo));
    }

    @Override
    public void refreshMingXi() {
        //刷新明细列表
        if (mingXiView != null) {
            // Feeds the data manager's trade detail array into the list.
            mingXiView.updateData(mDataManager.getCJDataArray());
        }
    }

    @Override
    public void refreshPanKou() {
        if (panKouView != null) {
            //刷新盘口
            panKouView.updateData(mDataManager.getPbOptionRecord(),
                    null,
                    mDataManager.getStockBaseInfo(),
                    mDataManager.getStockBaseInfoEx());
        }
    }

    @Override
    public void updateStockData(PbStockRecord aStockRecord) {
        super.updateStockData(aStockRecord);
        if (mMenuHolder != null) {
            // Keeps the drawer menu holder on the latest record.
            mMenuHolder.setStockRecord(mDataManager.getPbOptionRecord());
        }

        //刷新底部菜单栏
        refreshBottomPanel();
    }

    @Override
    public void setFragmentData()
    {
        super.setFragmentData();
        // The head panel is filled only when the data manager, its record and the activity are all
        // present.
        if(mDataManager != null && mDataManager.getPbOptionRecord() != null && mActivity != null)
        {
            //刷新头部五档区域
            setHeadPanKouData();
        }
    }

    private void setHeadPanKouData()
    {
        if(mHeadPanKou != null)
        {
            mHeadPanKou.setData(mDataManager.getPbOptionRecord(), null, mDataManager.getStockBaseInfo());
        }
    }

    /**
     * 请求个股行情数据
     */
    @Override
    public void requestSubscribeData(){
        super.requestSubscribeData();
        if(mDataManager != null)
        {
            //请求最新行情
            mDataManager.requestZQStockInfo();
            mDataManager.requestZQStockInfoEx();
        }
    }

    @Override
    public void resetMingXiViewsData() {
        super.resetMingXiViewsData();
        //reset底部更多页面数据
        refreshMingXi();
        // Both refreshes skip views that have not been created yet.
        refreshPanKou();
    }

    //显示更多页面
    @Override
    public void showMorePage(int aViewType)
    {
        super.showMorePage(aViewType);

        // The dialog is created lazily, so its tabs and flipper exist only from the first call.
        if (moreDialog == null) {
            createMoreDialog();
        }
        if (mMingXiRGLayout != null) {
            // The tab for aViewType is selected before show, and adjustMoreDialogLayout reads
            // mViewBottomType when the dialog appears.
            mMingXiRGLayout.setCheckedByViewType(aViewType);
        }
        moreDialog.show();
    }

    @Override
    public void createKlineViewIfNull(int anViewType){
        super.createKlineViewIfNull(anViewType);
        // Applies the stock five-level style each time the chart view is ensured.
        setWuDangStockStyle(true);
    }

    @Override
    public void createTrendViewIfNull(){
        super.createTrendViewIfNull();
        setWuDangStockStyle(true);
    }

    @Override
    public void onThemeChanged()
    {
        super.onThemeChanged();
        if(moreContainer != null)
        {
            // The dialog content lives outside the fragment's view tree, so it needs its own theme
            // traversal.
            PbViewTools.traversalViewTheme(moreContainer);
        }
        if(mingXiView != null)
        {
            mingXiView.onThemeChanged();
        }
        if(panKouView != null)
        {
            panKouView.onThemeChanged();
        }
    }
}
