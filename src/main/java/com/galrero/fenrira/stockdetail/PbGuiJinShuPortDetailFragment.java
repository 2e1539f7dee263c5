/*
 * Portrait detail screen for precious-metal quotes. It sorts the current record into one of three
 * page types (mCurrentPage) using its market ID and group flag. That page type decides the
 * buy/sell button labels, which menu items appear, whether the detail and order-book views use
 * their linear layout, and whether the header uses stock mode. Setup runs through the base-class
 * hooks: data setup parses the arguments and then classifies the record, and view setup binds the
 * header, the chart frame and the bottom panel. A "more" dialog is built the first time it is
 * needed; its two-item indicator swaps a detail list or an order-book view into a flipper. Trade
 * actions must pass a registration check and a whitelist check from the gold config before quick
 * trade opens.
 */
package com.galrero.fenrira.stockdetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbGoldConfigBean;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbGoldMxView;
import com.galrero.fenrira.customui.hqdetail.PbGoldPanKouView;
import com.galrero.fenrira.customui.hqdetail.PbHqBottomBtnData;
import com.galrero.fenrira.customui.hqdetail.PbHqBottomMenuPanel;
import com.galrero.fenrira.customui.hqdetail.PbHqDetailHeadPanKou;
import com.galrero.fenrira.customui.hqdetail.PbHqIndicatorData;
import com.galrero.fenrira.customui.hqdetail.PbHqIndicatorLayout;
import com.galrero.fenrira.customui.hqmenu.PbMenuViewHolderGJS;
import com.galrero.fenrira.customui.hqmenu.PbOnDrawerListener;
import com.galrero.fenrira.customui.render.line.PbHQMenuManger;
import com.galrero.fenrira.notchutils.SizeUtils;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.fenrira.utils.PbSingleToast;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PbGuiJinShuPortDetailFragment extends PbHQDetailComFragment implements View.OnClickListener, PbOnDrawerListener {

    /**
     * These values have two roles: as mCurrentPage they classify the record, and 0 and 1 are also
     * the "more" dialog's indicator types, which switchBottomView maps to the detail list and the
     * order book.
     */
    public static final int VIEW_XIANHUO = 0;
    public static final int VIEW_YANQI = 1;
    public static final int VIEW_METAL = 2;
    /**
     * Starts as VIEW_XIANHUO and changes only in determinePage when the record matches one of its
     * checks.
     */
    public int mCurrentPage = VIEW_XIANHUO;

    /**
     * Root of the "more" dialog's content; kept so onThemeChanged can re-theme it after the dialog
     * has been built.
     */
    private ViewGroup moreView;
    /**
     * Stays null until createMoreDialog succeeds; showMorePage builds it on first use and reuses
     * it after that.
     */
    private Dialog moreDialog;
    private Button buyButton;
    private Button sellButton;

    //横向指标
    public PbHqIndicatorLayout mMingXiRGLayout;
    //盘口明细，
    public PbGoldMxView mMxView;
    public PbGoldPanKouView mPanKouView;

    //底部菜单
    public PbHqBottomMenuPanel mBottomMenuPanel;

    /**
     * Assigned only inside createMoreDialog, so any path into showFlipperView depends on the
     * dialog having been built first.
     */
    public ViewFlipper mFlipperNews;

    /**
     * Static entry point used by the indicator's change listener to pass a checked type to the
     * private switchBottomView.
     */
    public static void dispatchViewType(PbGuiJinShuPortDetailFragment fragment, int viewType) {
        fragment.switchBottomView(viewType);
    }

    @Override
    public int getFragmentLayoutResId() {
        return R.layout.pb_hq_detail_fragment_guijinshu_portrait;
    }

    @Override
    public void initFragmentData() {
        super.initFragmentData();
        parseBundle(getArguments());
        // Runs last so it sees whatever record the earlier steps left in mDataManager; it does
        // nothing while that record is null.
        determinePage();
    }

    @Override
    public void initFragmentView() {
        super.initFragmentView();
        initHeadPanKou();
        initTrendKlineViews();
        initTrendKlineRGLayout("GJS");
        initBottomPanel();
    }

    @Override
    public void setFragmentData() {
        super.setFragmentData();

        // The header needs the current page type, because deferred records switch it out of stock
        // mode.
        refreshHeadPanKou();
    }

    /**
     * Reached only when isNeedShowTrade holds. VIEW_METAL hides both buttons, and
     * refreshBottomPanel then reads that hidden state to allow 5 menu buttons instead of 3.
     */
    private void updateTradeButtons() {
        switch (mCurrentPage) {
            case VIEW_XIANHUO:
                buyButton.setVisibility(View.VISIBLE);
                sellButton.setVisibility(View.VISIBLE);
                buyButton.setText(getActivity().getResources().getString(R.string.IDS_GPHQ_BUY));
                sellButton.setText(getActivity().getResources().getString(R.string.IDS_GPHQ_SELL));
                break;
            case VIEW_YANQI:
                buyButton.setText(getActivity().getResources().getString(R.string.IDS_KuaiBuy));
                sellButton.setText(getActivity().getResources().getString(R.string.IDS_KuaiSell));
                buyButton.setVisibility(View.VISIBLE);
                sellButton.setVisibility(View.VISIBLE);
                break;
            case VIEW_METAL:
                buyButton.setText(getActivity().getResources().getString(R.string.IDS_GPHQ_BUY));
                sellButton.setText(getActivity().getResources().getString(R.string.IDS_GPHQ_SELL));
                buyButton.setVisibility(View.GONE);
                sellButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }


    private void showFlipperView(int viewType, View view) {
        // Returns early when the requested type is already shown, so a repeated check does not
        // rebuild the flipper.
        if (viewType == mViewBottomType) {
            return;
        }

        mFlipperNews.removeAllViews();
        mFlipperNews.addView(view);
        // Records the shown type; the dialog's show and cancel handlers read it to choose the
        // window height and to notify the header.
        mViewBottomType = viewType;
    }

    @Override
    public void goMorePage() {
        // Opens the dialog on type 0, the detail list; the header's "more" button opens it on type
        // 1 instead.
        showMorePage(0);
    }

    /**
     * 更多页面
     */
    @Override
    public void showMorePage(int viewType) {
        super.showMorePage(viewType);
        // The dialog is built only once; if mActivity was null at that time, creation is skipped
        // and tried again on the next call.
        if (moreDialog == null) {
            createMoreDialog();
        }

        // Checking the indicator here selects which view the dialog shows when it opens.
        if (mMingXiRGLayout != null) {
            mMingXiRGLayout.setCheckedByViewType(viewType);
        }
        moreDialog.show();
    }

    /**
     * 隐藏更多页面
     */
    private void dismissMoreDialog() {
        if (moreDialog != null) {
            moreDialog.cancel();
        }
    }

    /**
     * 创建更多页面
     */
    private void createMoreDialog() {
        if (mActivity == null) {
            return;
        }

        // 创建更多页面
        moreDialog = new Dialog(mActivity, R.style.ActionSheetDialogStyle);
        // Touching outside or pressing back cancels the dialog, which runs onMoreDialogCancel.
        moreDialog.setCanceledOnTouchOutside(true);
        moreDialog.setCancelable(true);
        Window dialogWindow = moreDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);

        View contentView = View.inflate(mActivity, R.layout.pb_hq_detail_fragment_qihuo_portrait_more, null);
        dialogWindow.setContentView(contentView);

        // The tallest the dialog may be: screen height minus the bottom-bar dimension minus the
        // status bar. For example, a 2340 px screen with a 150 px bar and a 90 px status bar gives
        // 2100.
        int contentMaxHeight = (int) (PbViewTools.getScreenSize(mActivity).heightPixels - mActivity.getResources().getDimension(R.dimen.pb_public_qq_detail_bottom_height) - SizeUtils.getStatusBarHeight(mActivity));
        moreView = (ViewGroup) contentView.findViewById(R.id.pb_hq_detail_qhxh_more);

        // Must be assigned before initMingXiRGLayout below, because indicator checks end up in
        // showFlipperView, which fills this flipper.
        mFlipperNews = (ViewFlipper) contentView.findViewById(R.id.pb_qq_xd_flipper);
        // 关闭按钮
        contentView.findViewById(R.id.pb_hq_detail_more_close).setOnClickListener(this::onMoreCloseClick);

        // 设置宽高
        dialogWindow.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Passing contentMaxHeight in captures it once, at creation; later shows reuse the same
        // value.
        moreDialog.setOnShowListener((dialog) -> onMoreDialogShow(dialogWindow, contentMaxHeight, dialog));
        moreDialog.setOnCancelListener(this::onMoreDialogCancel);

        initMingXiRGLayout(contentView, R.id.hq_detail_qhxh_news_indicator);
    }

    // 明细、盘口指标
    public void initMingXiRGLayout(View view, int parentId) {
        mMingXiRGLayout = view.findViewById(parentId);
        // The name list and the type list are paired by index: the detail name goes with 0 and the
        // order-book name with 1.
        mMingXiRGLayout.setData(new PbHqIndicatorData() {
            @Override
            public ArrayList<String> initCommonTypeNames() {
                String[] typeNames = {
                        getActivity().getString(R.string.IDS_MingXi),
                        getActivity().getString(R.string.IDS_PanKou),
                };
                return new ArrayList<>(Arrays.asList(typeNames));
            }

            @Override
            public ArrayList<Integer> initCommonTypes() {
                Integer[] types = {
                        0,
                        1,
                };
                return new ArrayList<>(Arrays.asList(types));
            }
        });
        mMingXiRGLayout.setOnCheckedChangeListener(new PbHqIndicatorLayout.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int viewType) {
                // Updates the indicator's own child visibility before the fragment swaps the
                // flipper content.
                mMingXiRGLayout.setOnlyChildVisible(viewType);
                PbGuiJinShuPortDetailFragment.dispatchViewType(PbGuiJinShuPortDetailFragment.this, viewType);
            }
        });
        // Both the default and the first check are type 0, so the detail list is the starting
        // selection.
        mMingXiRGLayout.setDefaultViewType(VIEW_XIANHUO);
        mMingXiRGLayout.setCheckedByViewType(VIEW_XIANHUO);
    }

    /**
     * 刷新自定义明细
     */
    @Override
    public void refreshMingXi() {
        // Runs only after switchBottomView has created the view. Deferred records switch the view
        // to its linear layout before the trade data is applied.
        if (mMxView != null) {
            mMxView.linearMx(mCurrentPage == VIEW_YANQI);
            mMxView.updateData(mDataManager.getCJDataArray());
        }
    }

    /**
     * 刷新自定义盘口
     */
    @Override
    public void refreshPanKou() {
        // The view exists only after the order-book indicator has been selected once.
        if (mPanKouView != null) {
            mPanKouView.linearPankou(mCurrentPage == VIEW_YANQI);
            mPanKouView.updateData(mDataManager.getPbOptionRecord(), null);
        }
    }

    @Override
    public void resetMingXiViewsData() {
        // After the base reset, both custom views are refilled so they don't keep showing the
        // previous record's data.
        super.resetMingXiViewsData();
        refreshMingXi();
        refreshPanKou();
    }

    /**
     * 更多页面展示事件
     */
    private void onMoreDialogShow(Window dialogWindow, int contentMaxHeight, DialogInterface dialog) {
        // 盘口
        if (mViewBottomType == 1) {
            if (mHeadPanKou != null) {
                mHeadPanKou.notifyShowMore(true);
            }
            dialogWindow.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            dialogWindow.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, contentMaxHeight);
        }
    }

    /**
     * 更多页面隐藏事件
     */
    private void onMoreDialogCancel(DialogInterface dialog) {
        // 盘口
        if (mViewBottomType == 1) {
            if (mHeadPanKou != null) {
                mHeadPanKou.notifyShowMore(false);
            }
        }
    }

    /**
     * 点击更多关闭事件
     */
    private void onMoreCloseClick(View view) {
        // cancel() on an Android Dialog also calls its cancel listener, so the close button
        // notifies the header the same way an outside touch does.
        dismissMoreDialog();
    }

    /**
     * 开关点击事件
     */
    private void onWPZoneTimeToggleChanged(Activity activity, boolean isChecked) {
        // Keeps the current day count, clears the cached trend data and redraws. Non-trend views
        // such as the K-line re-request their data as well. The toast confirms whether Beijing
        // time or exchange time is now in use.
        mDrawDays = mDataManager.getTrendDays();
        mDataManager.clearTrendDaysData();
        updateView();
        if (!PbViewTools.isTrendViewType(mViewType)) {
            mDataManager.requestDetail(mViewType);
        }
        PbSingleToast.makeText(activity, isChecked ? "已切换到北京时间" : "已切换到交易所时间", Toast.LENGTH_LONG).show();
    }

    /**
     * 顶部更多点击事件
     */
    private void onHeadMoreClick(boolean autoQuiet) {
        // The autoQuiet flag is not used; the header's button always opens the order-book view.
        showMorePage(1);
    }

    /**
     * 初始化顶部盘口
     */
    private void initHeadPanKou() {
        mHeadPanKou = (PbHqDetailHeadPanKou) mView.findViewById(R.id.pb_hq_detail_qhxh_middle_tvs);
        // Passes the header panel's "more" button through to onHeadMoreClick.
        mHeadPanKou.setMoreClickListener(this::onHeadMoreClick);
        showHeadPankou();
    }

    /**
     * 设置顶部盘口数据
     */
    private void refreshHeadPanKou() {
        if (mHeadPanKou != null) {
            mHeadPanKou.setData(mDataManager.getPbOptionRecord(), null, null);
            // Every page type except VIEW_YANQI shows the header in stock mode.
            mHeadPanKou.setStockMode(mCurrentPage != VIEW_YANQI);
        }
    }

    /**
     * 初始化走势和k线
     */
    private void initTrendKlineViews() {
        mDrawFrameLayout = (FrameLayout) mView.findViewById(R.id.pb_detail_trend_kline_framelayout);
        // Making the frame clickable and focusable lets it take touch events itself rather than
        // passing them to views behind it.
        mDrawFrameLayout.setClickable(true);
        mDrawFrameLayout.setFocusable(true);
        mFlipper = (ViewFlipper) mView.findViewById(R.id.pb_detail_trend_kline_flipper);
    }

    /**
     * 底部面板初始化
     */
    private void initBottomPanel() {
        buyButton = (Button) mView.findViewById(R.id.btn_detail_buttom_buy);
        sellButton = (Button) mView.findViewById(R.id.btn_detail_buttom_sell);
        buyButton.setOnClickListener(this);
        sellButton.setOnClickListener(this);

        mBottomMenuPanel = (PbHqBottomMenuPanel) mView.findViewById(R.id.bottom_menu_panel);
        // Menu taps go through onBottomMenuClick, the same path a subclass or the base class would
        // use.
        mBottomMenuPanel.setBottomCallback(data -> onBottomBtnClick(data));
        refreshBottomPanel();
        // Called after the first fill, so later trade-availability changes rebuild the panel.
        registerBottomPanelChange();
    }

    @Override
    public void refreshBottomPanel() {
        // 买卖按钮
        if (buyButton != null && sellButton != null) {
            // If trading is unavailable, both buttons are hidden whatever the page type.
            if (isNeedShowTrade()) {
                // 更新买卖文案
                updateTradeButtons();
            } else {
                buyButton.setVisibility(View.GONE);
                sellButton.setVisibility(View.GONE);
            }
        }
        // 自定义菜单
        if (mBottomMenuPanel != null) {
            // 是否需要显示买卖刷新最大按钮数量
            boolean needShowTrade = buyButton != null && buyButton.getVisibility() != View.GONE;
            mBottomMenuPanel.setMaxBtn(needShowTrade ? 3 : 5);
            mBottomMenuPanel.setData(mActivity, getBottomMenuPanelData());
        }
    }

    private ArrayList<PbHqBottomBtnData> getBottomMenuPanelData() {
        List<String> btnIds = new ArrayList<>();
        // 添加通用菜单按钮
        btnIds.addAll(getCommonMenusIds());

        // The quick-trade menu item is added only for VIEW_YANQI; the other page types trade
        // through the buy/sell buttons or not at all.
        if (isNeedShowTrade()) {
            if (mCurrentPage == VIEW_YANQI) {
                btnIds.add("FUNC_JIAOYI");
            }
        }

        if (isNeedShowAlert()) {
            btnIds.add("FUNC_YUJ");
        }

        // The collected IDs go through the menu manager's filter, so not every requested ID is
        // guaranteed to appear.
        return PbHQMenuManger.getInstance(mDetailActivity).getFilteredMenus(btnIds);
    }

    /**
     * 底部菜单点击事件
     */
    private void onBottomBtnClick(PbHqBottomBtnData data) {
        onBottomMenuClick(mBottomMenuPanel, data);
    }

    @Override
    public void onBottomMenuClick(PbHqBottomMenuPanel panel, PbHqBottomBtnData item) {
        // The base handler runs first; this override adds only the trade and alert items.
        super.onBottomMenuClick(panel, item);
        if (item.id.equals("FUNC_JIAOYI")) {
            // 交易点击先注册
            if (PbRegisterManager.getInstance().needShowRegisterPage(PbUIPageDef.PBPAGE_ID_TRADE)) {
                return;
            }

            if (!isGoldCanTrade(mDataManager.getPbOptionRecord()))
                return;

            // The menu item always opens the trade page on the buy side.
            PbQuickTradeManager.getInstance().quickJumpTrade(true, mDataManager.getPbOptionRecord(), PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD);
        } else if (item.id.equals("FUNC_YUJ")) {
            onAlertClick();
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Ignores clicks from buttons that are not fully visible.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_detail_buttom_buy) {
            doQuickTrade(true);
        } else if (id == R.id.btn_detail_buttom_sell) {
            doQuickTrade(false);
        }
    }

    /**
     * 快捷交易
     */
    private void doQuickTrade(boolean isBuy) {
        // Gates run in order: registration, then a record must exist, then the contract must be on
        // the whitelist. Only then is the route chosen by market.
        if (PbRegisterManager.getInstance().needShowRegisterPage(PbUIPageDef.PBPAGE_ID_TRADE)) {
            return;
        }
        if (mDataManager.getPbOptionRecord() == null) {
            return;
        }

        if (!isGoldCanTrade(mDataManager.getPbOptionRecord()))
            return;

        if (PbDataTools.isStockSHGoldTD(mDataManager.getPbOptionRecord().MarketID, mDataManager.getPbOptionRecord().GroupFlag)) {
            // The dismiss listener is set before the quick-trade dialog opens, so this page takes
            // back UI control when the dialog closes.
            PbQuickTradeManager.getInstance().setDialogOnDismissListener(dialog -> onQuickTradeDismiss(dialog));
            PbQuickTradeManager.getInstance().quickTrade(isBuy, mDataManager.getPbOptionRecord(), mPagerId);
            // Queries push data after starting the quick trade.
            mDataManager.queryPushData();
        } else if (PbDataTools.isStockSHGoldXH(mDataManager.getPbOptionRecord().MarketID, mDataManager.getPbOptionRecord().GroupFlag)) {
            // Markets that match neither check pass all the gates but do nothing here.
            PbQuickTradeManager.getInstance().quickJumpTrade(isBuy, mDataManager.getPbOptionRecord(), PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD);
        }
    }

    private void onQuickTradeDismiss(DialogInterface dialog) {
        // Takes back the detail page ID and handler, registers this page as the top page again,
        // and re-attaches the handler so it receives updates again.
        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_GJS;
        mBaseHandler = mHandler;
        PbUIManager.getInstance().registerTop(mPagerId);
        PbUIListener uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (uiListener != null) {
            uiListener.regHandler(mBaseHandler);
        }
    }

    /**
     * 切换显示，自定义明细、盘口
     */
    private void switchBottomView(int viewType) {
        // Each view is created the first time it is needed and kept after that. Type 0 requests
        // detail data for mViewType. Type 1 fills the order book from the current record right
        // away. Type 2 changes nothing.
        switch (viewType) {
            case VIEW_XIANHUO:
                // 明细
                if (mViewBottomType != viewType) {
                    if (mMxView == null) {
                        mMxView = new PbGoldMxView(mActivity, false, false, true);
                    }
                    mMxView.linearMx(mCurrentPage == VIEW_YANQI);
                    showFlipperView(viewType, mMxView);
                    mDataManager.requestDetail(mViewType);
                }
                break;
            case VIEW_YANQI:
                // 盘口
                if (mViewBottomType != viewType) {
                    if (mPanKouView == null) {
                        mPanKouView = new PbGoldPanKouView(mActivity, false);
                    }
                    mPanKouView.linearPankou(mCurrentPage == VIEW_YANQI);
                    showFlipperView(viewType, mPanKouView);
                    mPanKouView.updateData(mDataManager.getPbOptionRecord(), null);
                }
                break;
            case VIEW_METAL:
                break;
            default:
                break;

        }
    }

    /**
     * 是否可以交易
     */
    private boolean isGoldCanTrade(PbStockRecord goldCodeInfo) {
        boolean isCanTrade = false;
        // A record is tradable when some whitelist entry has the same MarketID and a ContractID
        // that matches ignoring case, so "ab1" matches "AB1". An empty list always fails.
        ArrayList<PbCodeInfo> canTradeList = PbGoldConfigBean.getInstance().getGoldCanTradeList();
        for (int i = 0; i < canTradeList.size(); i++) {
            PbCodeInfo codeInfo = canTradeList.get(i);
            if (codeInfo.MarketID == goldCodeInfo.MarketID && codeInfo.ContractID.equalsIgnoreCase(goldCodeInfo.ContractID)) {
                isCanTrade = true;
                break;
            }
        }

        if (!isCanTrade) {
            // When the contract is not tradable, a notice says it does not support trading for
            // now; its button only closes the notice.
            PbAlertDialog dialog = new PbAlertDialog(mActivity).builder();
            dialog.setTitle("提示")
                    .setMsg("该合约暂时不支持交易!").setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
        return isCanTrade;
    }

    @Override
    public boolean isNeedShowTrade() {

        // Trading shows only when a record exists, the hosting activity does not hide trade, and
        // global trade support holds for the "7" key.
        if (mDataManager.getPbOptionRecord() == null) {
            return false;
        }

        if (mDetailActivity.isHiddenTrade()) {
            return false;
        }

        return PbGlobalData.getInstance().isTradeSupport("7");
    }

    @Override
    public void updateStockData(PbStockRecord aStockRecord) {
        super.updateStockData(aStockRecord);
        // The drawer menu holder receives the new record so it stays in step with the header.
        if (mMenuHolder != null) {
            mMenuHolder.setStockRecord(mDataManager.getPbOptionRecord());
        }
        // The record is re-classified before the bottom panel rebuilds, so the button labels and
        // menu items follow a market change.
        determinePage();
        refreshBottomPanel();
    }

    @Override
    public int getHistoryTrendViewResId() {
        return R.id.ind_detail_qhxh_trend_history;
    }

    /**
     * 主题切换监听
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (moreView != null) {
            PbViewTools.traversalViewTheme(moreView);
        }
        if (mMxView != null) {
            mMxView.onThemeChanged();
        }
        if (mPanKouView != null) {
            mPanKouView.onThemeChanged();
        }
    }

    @Override
    public boolean isPortrait() {
        return true;
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> vector, int requestID) {
    }

    @Override
    public int getFragmentPagerId() {
        return PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_GJS;
    }

    public void determinePage() {
        // Checks run in order, so a record matching isStockSHGoldXH is VIEW_XIANHUO even if it
        // also matches isStockGJSXH. A record matching none keeps the previous page type.
        if (mDataManager != null && mDataManager.getPbOptionRecord() != null) {
            // 现货、延期或其他贵金属
            short marketID = mDataManager.getPbOptionRecord().MarketID;
            short groupFlag = mDataManager.getPbOptionRecord().GroupFlag;
            if (PbDataTools.isStockSHGoldXH(marketID, groupFlag)) {
                mCurrentPage = VIEW_XIANHUO;
            } else if (PbDataTools.isStockSHGoldTD(marketID, groupFlag)) {
                mCurrentPage = VIEW_YANQI;
            } else if (PbDataTools.isStockGJSXH(marketID, groupFlag) && !PbDataTools.isStockSHGoldXH(marketID, groupFlag)) {
                mCurrentPage = VIEW_METAL;
            }
        }
    }

    @Override
    public View getDrawerMenuView(Activity activity) {
        // The holder is created only once. Its time-zone toggle stays bound to the activity from
        // this first call.
        if (mMenuHolder == null) {
            mMenuHolder = new PbMenuViewHolderGJS(activity, mDataManager.getPbOptionRecord());
            ((PbMenuViewHolderGJS) mMenuHolder).setZoneTimeToggleChangedListener((isChecked) -> onWPZoneTimeToggleChanged(activity, isChecked));
        }
        return mMenuHolder.getRootView();
    }

}
