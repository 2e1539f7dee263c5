/*
 * Portrait detail screen for one quoted record, built on the shared detail fragment base.
 * initFragmentView wires up the header panel, the trend/kline frame, the bottom menu and the quick
 * buy/sell buttons. A bottom-sheet dialog is created on first use and reused; it holds a two-tab
 * indicator whose type 0 shows a PbGgMxView and type 1 a PbQhPanKouView inside mFlipperNews.
 * mViewBottomType records the shown tab, so selecting it again does nothing. The refresh methods
 * push data-manager contents only into tab views that already exist, and quick-trade dialogs end
 * in onDismiss, which re-registers this page and its handler with the UI manager.
 */
package com.galrero.fenrira.stockdetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbGgMxView;
import com.galrero.fenrira.customui.hqdetail.PbHqBottomBtnData;
import com.galrero.fenrira.customui.hqdetail.PbHqBottomMenuPanel;
import com.galrero.fenrira.customui.hqdetail.PbHqDetailHeadPanKou;
import com.galrero.fenrira.customui.hqdetail.PbHqIndicatorData;
import com.galrero.fenrira.customui.hqdetail.PbHqIndicatorLayout;
import com.galrero.fenrira.customui.hqdetail.PbQhPanKouView;
import com.galrero.fenrira.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.fenrira.customui.hqmenu.PbMenuViewHolderWP;
import com.galrero.fenrira.customui.render.line.PbHQMenuManger;
import com.galrero.fenrira.notchutils.SizeUtils;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.stockdetail.data.PbSimpleHQDataManager;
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

import net.minidev.json.JSONObject;

public class PbWaiPanPortDetailFragment extends PbHQDetailComFragment implements View.OnClickListener, DialogInterface.OnDismissListener{

    private final static String TAG = "PbWaiPanDetailPFragment";
    /**
     * Lives inside the more sheet and is cleared before each add, so it holds at most one tab
     * view; it stays null until createMoreDialog runs.
     */
    public ViewFlipper mFlipperNews;

    /**
     * Built on the first showMorePage call and kept afterwards; cancelling hides it but does not
     * drop it, so later calls reuse the same sheet and tab views.
     */
    private Dialog moreDialog;

    private ViewGroup moreContainer;

    public PbHqIndicatorLayout mMingXiRGLayout;

    private TextView buyButton;
    private TextView sellButton;

    /**
     * Created the first time tab 0 is selected and kept for later switches and refreshMingXi
     * calls.
     */
    private PbGgMxView mingXiView;

    /**
     * Created the first time tab 1 is selected and kept for later switches and refreshPanKou
     * calls.
     */
    private PbQhPanKouView panKouView;

    public PbHqBottomMenuPanel mBottomMenuPanel;

    @Override
    public int getFragmentLayoutResId() {
        return R.layout.pb_hq_detail_fragment_qihuo_portrait;
    }

    @Override
    public boolean isPortrait() {
        return true;
    }

    @Override
    public boolean hasWudang() {
        // Records of a global index market get no wudang levels; every other market does.
        return !PbDataTools.isGlobalIndex(mDataManager.getPbOptionRecord().MarketID);
    }

    @Override
    public void initData() {
        // Detail data is requested here only when an activity is attached and it reports trading
        // as hidden.
        if (mDetailActivity != null && mDetailActivity.isHiddenTrade()) {
            mDataManager.requestDetail(mViewType);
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
        initHeadPanKou();
        initDrawFrame();
        initTrendKlineRGLayout("WP");
        initLineTradeWindow();
        initBottomPanel();
    }

    @Override
    public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        super.onDataAllReturn(nModuleId, nReqNo, nFunctionNo, nErrorcode, nReservid, jData);
    }

    @Override
    public void onDataCurStatus(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nStatus, JSONObject jData) {
        super.onDataCurStatus(nModuleId, nReqNo, nFunctionNo, nErrorcode, nStatus, jData);
    }

    @Override
    public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        super.onDataPush(nModuleId, nReqNo, nFunctionNo, nErrorcode, nReservid, jData);
    }

    @Override
    public void onClick(View v) {
        // Clicks from views that are not VISIBLE are ignored, which covers buy/sell after
        // refreshBottomPanel has hidden them.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }

        int id = v.getId();
        if (id == R.id.btn_detail_buttom_buy) {
            // Nothing opens if the register manager says the trade page first needs its
            // registration page.
            if(PbRegisterManager.getInstance().needShowRegisterPage(PbUIPageDef.PBPAGE_ID_TRADE)){
                return;
            }
            // This fragment becomes the dismiss listener before the dialog opens, so onDismiss
            // runs when it closes; the first quickTrade argument is true for buy and false for
            // sell.
            PbQuickTradeManager.getInstance().setDialogOnDismissListener(this);
            PbQuickTradeManager.getInstance().quickTrade(true, mDataManager.getPbOptionRecord(), mPagerId);

        } else if (id == R.id.btn_detail_buttom_sell) {
            if(PbRegisterManager.getInstance().needShowRegisterPage(PbUIPageDef.PBPAGE_ID_TRADE)){
                return;
            }
            PbQuickTradeManager.getInstance().setDialogOnDismissListener(this);
            PbQuickTradeManager.getInstance().quickTrade(false, mDataManager.getPbOptionRecord(), mPagerId);

        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Restores this page's id as the top page with the UI manager and binds the fragment
        // handler to that page's listener, skipping the bind when no listener is found.
        mPagerId = getFragmentPagerId();
        mBaseHandler = mHandler;
        PbUIManager.getInstance().registerTop(mPagerId);
        PbUIListener uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
        if(null != uiListener)
        {
            uiListener.regHandler(mBaseHandler);
        }
    }

    @Override
    public int getFragmentPagerId() {
        return PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_WAIPAN;
    }

    @Override
    public void createTrendViewIfNull() {
        super.createTrendViewIfNull();
        // Each time the base creates a trend view, the wudang stock style is applied again with
        // true.
        setWuDangStockStyle(true);
    }

    @Override
    public void createKlineViewIfNull(int type) {
        super.createKlineViewIfNull(type);
        // The same style is reapplied for every newly created kline view.
        setWuDangStockStyle(true);
    }

    private void initHeadPanKou() {

        mHeadPanKou = mView.findViewById(R.id.pb_hq_detail_qhxh_middle_tvs);
        mHeadPanKou.setIsWaiPan(true);
        // The show flag is ignored; a header more-click always opens the sheet on tab 1.
        mHeadPanKou.setMoreClickListener(this::onHeadMoreClick);
        showHeadPankou();
    }

    private void onHeadMoreClick(boolean show) {
        // open the more page on the pan kou tab
        showMorePage(1);
    }


    private void initDrawFrame() {
        mDrawFrameLayout = (FrameLayout) mView.findViewById(R.id.pb_detail_trend_kline_framelayout);
        mDrawFrameLayout.setClickable(true);
        mDrawFrameLayout.setFocusable(true);
        mFlipper = (ViewFlipper) mView.findViewById(R.id.pb_detail_trend_kline_flipper);
    }


    @Override
    public int getHistoryTrendViewResId() {
        return R.id.ind_detail_qhxh_trend_history;
    }

    @Override
    public void goMorePage() {
        // The generic more action opens the sheet on tab 0.
        showMorePage(0);
    }

    private void cancelMoreDialog() {
        if (moreDialog != null) {
            moreDialog.cancel();
        }
    }

    @Override
    public void showMorePage(int defaultCheckType) {
        super.showMorePage(defaultCheckType);

        // The dialog is built once; mMingXiRGLayout is assigned inside createMoreDialog, so the
        // checked tab is set only after the sheet exists.
        if (moreDialog == null) {
            createMoreDialog();
        }
        if (mMingXiRGLayout != null) {
            mMingXiRGLayout.setCheckedByViewType(defaultCheckType);
        }
        moreDialog.show();
    }

    private void createMoreDialog() {

        if (mActivity == null) {
            return;
        }

        moreDialog = new Dialog(mActivity, R.style.ActionSheetDialogStyle);
        // Back or an outside touch cancels the sheet and so runs onMoreDialogCancel, as does the
        // close button through cancelMoreDialog.
        moreDialog.setCanceledOnTouchOutside(true);
        moreDialog.setCancelable(true);

        Window window = moreDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

        View moreView = View.inflate(mActivity, R.layout.pb_hq_detail_fragment_qihuo_portrait_more, null);
        window.setContentView(moreView);

        // Screen height minus the bottom bar dimension and the status bar, truncated to int; e.g.
        // 2340 - 150.5 - 80 = 2109.5 gives 2109 px. Computed once here and captured by the show
        // listener.
        int maxAvailableHeight = (int) (
                PbViewTools.getScreenSize(mActivity).heightPixels
                        - mActivity.getResources().getDimension(R.dimen.pb_public_qq_detail_bottom_height)
                        - SizeUtils.getStatusBarHeight(mActivity));

        // The first layout is full width with wrapped height; onMoreDialogShow resizes the window
        // on every show.
        window.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);

        moreContainer = (ViewGroup) moreView.findViewById(R.id.pb_hq_detail_qhxh_more);

        mFlipperNews = moreView.findViewById(R.id.pb_qq_xd_flipper);

        moreView.findViewById(R.id.pb_hq_detail_more_close).setOnClickListener(this::onMoreCloseClick);

        // The listener reads mViewBottomType at show time, so the height follows the last selected
        // tab rather than the tab used at creation.
        moreDialog.setOnShowListener(dialog -> onMoreDialogShow(window, maxAvailableHeight, dialog));

        moreDialog.setOnCancelListener(this::onMoreDialogCancel);

        initMingXiRGLayout(moreView, R.id.hq_detail_qhxh_news_indicator);
    }

    private void onMoreCloseClick(View view) {
        cancelMoreDialog();
    }


    private void onMoreDialogShow(Window window, int maxAvailableHeight, DialogInterface dialog) {
        // Tab 1 wraps its content and marks the header panel as showing more; any other value
        // fills the full available height computed at creation.
        if (mViewBottomType == 1) {
            if (mHeadPanKou != null) {
                mHeadPanKou.notifyShowMore(true);
            }
            window.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            window.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, maxAvailableHeight);
        }
    }

    private void onMoreDialogCancel(DialogInterface dialog) {
        // This undoes the notifyShowMore(true) made when the sheet opened on the pan kou tab,
        // whichever tab is selected when the sheet closes.
        if (mHeadPanKou != null && mHeadPanKou.isShowMore()) {
            if (mHeadPanKou != null) {
                mHeadPanKou.notifyShowMore(false);
            }
        }
    }

    private void switchBottomView(int type, View view) {
        // Reselecting the current type leaves the flipper untouched, and mViewBottomType changes
        // only after the new view is in place.
        if (type == mViewBottomType) {
            return;
        }
        mFlipperNews.removeAllViews();
        mFlipperNews.addView(view);
        mViewBottomType = type;
    }

    private void switchBottomPanel(int bottomType) {
        switch (bottomType) {
            case 0:
                // Returning early here also skips the detail re-request when tab 0 is already
                // shown.
                if (mViewBottomType == bottomType) {
                    return;
                }
                if (mingXiView == null) {
                    mingXiView = new PbGgMxView(mActivity);
                }
                switchBottomView(bottomType, mingXiView);
                // 刷新明细数据
                mDataManager.requestDetail(mViewType);
                break;
            case 1:
                if (mViewBottomType == bottomType) {
                    return;
                }
                if (panKouView == null) {
                    panKouView = new PbQhPanKouView(mActivity, false);
                }
                switchBottomView(bottomType, panKouView);
                // The order-book view is filled at once from the current record; later updates
                // come through refreshPanKou.
                panKouView.updateData(mDataManager.getPbOptionRecord(), null);
                break;
        }
    }

    public void initMingXiRGLayout(View parent, int id) {
        mMingXiRGLayout = parent.findViewById(id);
        // Names and type ids pair by position, IDS_MingXi with 0 and IDS_PanKou with 1; these ids
        // are the values switchBottomPanel and showMorePage use.
        mMingXiRGLayout.setData(new PbHqIndicatorData() {
            @Override
            public ArrayList<String> initCommonTypeNames() {
                String[] items = {getActivity().getString(R.string.IDS_MingXi),
                        getActivity().getString(R.string.IDS_PanKou)};

                return new ArrayList<String>(Arrays.asList(items));
            }

            @Override
            public ArrayList<Integer> initCommonTypes() {
                Integer[] items = {0, 1};

                return new ArrayList<Integer>(Arrays.asList(items));
            }
        });
        mMingXiRGLayout.setOnCheckedChangeListener(this::onMingXiChecked);
    }

    private void onMingXiChecked(int type) {
        // Only the checked child stays visible, then the flipper content is switched to the
        // matching view.
        mMingXiRGLayout.setOnlyChildVisible(type);
        switchBottomPanel(type);
    }

    public ArrayList<PbHqBottomBtnData> getBottomMenuPanelData() {
        getResources();

        // Menu ids are collected in order: the common ones, then FUNC_JIAOYI when trading is
        // shown, then FUNC_YUJ when isHKWaiPan is false and alerts are shown; the menu manager
        // then filters them into button data.
        List<String> otherMenus = new ArrayList<String>();
        otherMenus.addAll(getCommonMenusIds());

        boolean showTrade = isNeedShowTrade();
        if (showTrade) {
            otherMenus.add("FUNC_JIAOYI");
        }

        if (!PbGlobalData.getInstance().isHKWaiPan() && isNeedShowAlert()) {
            otherMenus.add("FUNC_YUJ");
        }

        PbHQMenuManger menuManger = PbHQMenuManger.getInstance(mDetailActivity);
        ArrayList<PbHqBottomBtnData> ret = menuManger.getFilteredMenus(otherMenus);

        return ret;
    }

    public void initBottomPanel() {
        mBottomMenuPanel = mView.findViewById(R.id.bottom_menu_panel);
        // This 5 is provisional, since refreshBottomPanel at the end of this method sets it again
        // to 3 or 5.
        mBottomMenuPanel.setMaxBtn(5);
        mBottomMenuPanel.setBottomCallback(this::onBottomButtonClick);

        buyButton = (TextView) mView.findViewById(R.id.btn_detail_buttom_buy);
        sellButton = (TextView) mView.findViewById(R.id.btn_detail_buttom_sell);
        buyButton.setText(getActivity().getResources().getString(R.string.IDS_KuaiBuy));
        sellButton.setText(getActivity().getResources().getString(R.string.IDS_KuaiSell));
        buyButton.setOnClickListener(this);
        sellButton.setOnClickListener(this);

        refreshBottomPanel();
        registerBottomPanelChange();
    }


    @Override
    public void refreshBottomPanel() {
        // Visible buy/sell buttons take room, so the menu drops to 3 buttons; if the buttons are
        // not bound yet, needUseTrade stays false and 5 is used.
        boolean needUseTrade = false;

        if (buyButton != null && sellButton != null) {
            if (isNeedShowTrade()) {
                buyButton.setVisibility(View.VISIBLE);
                sellButton.setVisibility(View.VISIBLE);
                needUseTrade = true;
            } else {
                buyButton.setVisibility(View.GONE);
                sellButton.setVisibility(View.GONE);
            }
        }

        if (mBottomMenuPanel != null) {
            int maxCount = 5;
            if (needUseTrade) {
                maxCount = 3;
            }
            mBottomMenuPanel.setMaxBtn(maxCount);
            // The button data is rebuilt on every refresh, so a stock change that alters trade or
            // alert visibility shows up here.
            mBottomMenuPanel.setData(mActivity, getBottomMenuPanelData());
        }
    }

    @Override
    public void onBottomMenuClick(PbHqBottomMenuPanel panel, PbHqBottomBtnData data) {
        super.onBottomMenuClick(panel, data);
        // The base class handles every click first; only FUNC_JIAOYI and FUNC_YUJ get extra
        // handling here.
        if (data.id.equals("FUNC_JIAOYI")) {
            onTradeClick();
        } else if (data.id.equals("FUNC_YUJ")) {
            onAlertClick();
        }

    }

    private void onBottomButtonClick(PbHqBottomBtnData data) {
        onBottomMenuClick(mBottomMenuPanel, data);
    }

    @Override
    public void setFragmentData() {
        super.setFragmentData();
        // The header is updated only when a data manager, its record and an activity are all
        // present.
        if (mDataManager != null && mDataManager.getPbOptionRecord() != null && mActivity != null) {
            updateHeadPanKou();
        }
    }

    @Override
    public void refreshPanKou() {
        // Has no effect until tab 1 has been selected at least once.
        if (panKouView != null) {
            panKouView.updateData(mDataManager.getPbOptionRecord(), null);
        }
    }

    @Override
    public void refreshMingXi() {
        // Has no effect until tab 0 has been selected at least once.
        if (mingXiView != null) {
            mingXiView.updateData(mDataManager.getCJDataArray());
        }
    }


    @Override
    public void resetMingXiViewsData() {
        super.resetMingXiViewsData();
        refreshMingXi();
        refreshPanKou();
    }


    private void updateHeadPanKou() {
        if (mHeadPanKou != null) {
            mHeadPanKou.setData(mDataManager.getPbOptionRecord(), null, null);
        }
    }

    @Override
    public void updateStockData(PbStockRecord aStockRecord) {
        super.updateStockData(aStockRecord);
        // The drawer menu gets the data manager's record, not the aStockRecord argument.
        if(null != mMenuHolder){
            mMenuHolder.setStockRecord(mDataManager.getPbOptionRecord());
        }

        // A stock change can change whether trading is shown, so the bottom panel is rebuilt after
        // the change is announced.
        notifyStockChange();
        refreshBottomPanel();
    }

    @Override
    public void onDrawerClosed() {
        super.onDrawerClosed();
    }

    @Override
    public void onDrawerOpened() {
        super.onDrawerOpened();
    }

    @Override
    public boolean isContractChangeable() {

        // Contract switching is blocked while the header panel is in its show-more state, which
        // onMoreDialogCancel clears.
        if (mHeadPanKou != null && mHeadPanKou.isShowMore()) {
            return false;
        }
        return super.isContractChangeable();
    }


    @Override
    public View getDrawerMenuView(Activity activity) {
        // An existing PbMenuViewHolderWP is reused with its listener; a missing holder or one of
        // another type is replaced.
        if(null == mMenuHolder || !(mMenuHolder instanceof PbMenuViewHolderWP)){
            mMenuHolder = new PbMenuViewHolderWP(activity, mDataManager.getPbOptionRecord());
            ((PbMenuViewHolderWP)mMenuHolder).setZoneTimeToggleChangedListener(isBeijing -> switchZoneTime(isBeijing));
        }

        return mMenuHolder.getRootView();
    }

    private void switchZoneTime(boolean isBeijing) {
        // The trend days count is saved before the cached trend data is cleared, then the view is
        // redrawn; detail is requested again only for non-trend view types, and isBeijing picks
        // the toast text.
        mDrawDays = mDataManager.getTrendDays();
        mDataManager.clearTrendDaysData();
        updateView();
        if(!PbViewTools.isTrendViewType(mViewType)){
            mDataManager.requestDetail(mViewType);
        }
        String msg = isBeijing ? "已切换到北京时间" : "已切换到交易所时间";
        PbSingleToast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onOtherMessage(int what, Bundle data) {
        super.onOtherMessage(what, data);
        // Message -1 calls refreshUi, which does nothing in this class.
        if (what == -1) {
            refreshUi();
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // The sheet's views are themed only if the sheet has been built, and each tab view only if
        // it was created.
        if (moreContainer != null) {
            PbViewTools.traversalViewTheme(moreContainer);
        }
        if (mingXiView != null) {
            mingXiView.onThemeChanged();
        }
        if (panKouView != null) {
            panKouView.onThemeChanged();
        }
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> results, int error) {

    }

    public void refreshUi() {

    }

}
