/*
 * Runs the portrait detail screen for a futures-option contract. It drives a head quote panel, a
 * trend/K-line chart area, a bottom menu and a bottom-sheet dialog whose flipper shows a
 * trade-detail list, an order-book panel or an F10 web page. Each view reads the option record and
 * the underlying record from mDataManager through the refresh methods. View type 1001 puts the
 * gain/loss view into the chart area, and onChangeView routes it there and recomputes the
 * gain/loss bottom strip. The dialog is built lazily on the first showMorePage call and reused
 * after that; its indicator reaches showDetailView through the static switchToViewType helper.
 */
package com.galrero.fenrira.stockdetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.PbStartupDataQuery;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbGainLossView;
import com.galrero.fenrira.customui.hqdetail.PbHqBottomBtnData;
import com.galrero.fenrira.customui.hqdetail.PbHqBottomMenuPanel;
import com.galrero.fenrira.customui.hqdetail.PbHqDetailHeadPanKou;
import com.galrero.fenrira.customui.hqdetail.PbHqIndicatorData;
import com.galrero.fenrira.customui.hqdetail.PbHqIndicatorLayout;
import com.galrero.fenrira.customui.hqdetail.PbQqPanKouView;
import com.galrero.fenrira.customui.hqmenu.PbMenuViewHolderQH;
import com.galrero.fenrira.customui.hqmenu.PbMenuViewHolderQHQQ;
import com.galrero.fenrira.customui.hqmenu.PbOnDrawerListener;
import com.galrero.fenrira.customui.render.line.PbHQMenuManger;
import com.galrero.fenrira.customui.render.trendview.PbFFTrendFrameForQQ;
import com.galrero.fenrira.notchutils.SizeUtils;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minidev.json.JSONObject;

import org.jetbrains.annotations.NotNull;

public class PbQHQiQuanPortDetailFragment extends PbHQDetailComFragment
        implements PbStartupDataQuery.AllHQQueryReturnInterface, PbOnDrawerListener {

    private static final String LOG_TAG = "PbQiQuanDetailFragment";
    /**
     * Root of the dialog's content. It stays null until createMoreDialog runs and is re-themed in
     * onThemeChanged.
     */
    private ViewGroup mMoreContainer;

    private PbGainLossView mGainLossView;//盈亏
    private View mGainLossBottomView;//盈亏底部

    private PbQhMxView mMingXiView;//明细列表
    public PbHQDetailComFragment.WebViewCliented mClient;
    public WebView webView_f10;
    private PbQqPanKouView mPanKouView;//盘口
    public PbHqBottomMenuPanel mBottomMenuPanel;
    /**
     * After the first switchBottomView it holds exactly one child, the current page, because
     * switchBottomView clears it before adding.
     */
    private ViewFlipper mMoreFlipper;
    private PbHqIndicatorLayout mMingXiIndicatorLayout;

    /**
     * Last page picked in the dialog, -1 before any pick. It lets pages 0 and 1 return early when
     * picked again, but page 2 ignores it and reloads every time.
     */
    private int mLastViewType = -1;

    /**
     * Set by checkHQQuerying and not cleared in this class, so the startup query check runs at
     * most once per fragment instance.
     */
    public boolean mHqQuerying = false;
    private Dialog mMoreDialog;

    /**
     * Static accessor so the anonymous indicator listener can reach the private indicator field.
     */
    public static PbHqIndicatorLayout getIndicatorLayout(PbQHQiQuanPortDetailFragment fragment) {
        return fragment.mMingXiIndicatorLayout;
    }

    public static void switchToViewType(PbQHQiQuanPortDetailFragment fragment, int viewType) {
        fragment.showDetailView(viewType);
    }

    /**
     * Called when leaving view type 1001. It does nothing before the fragment has an activity or
     * if the gain/loss view was never built.
     */
    private void resetGainLossView() {
        if (mActivity == null) return;
        if (mGainLossView != null)
            mGainLossView.resetView();

    }


    /**
     * Guards on mViewBottomType, so picking the current page again keeps the existing child. For
     * example, picking type 2 twice swaps nothing, while showDetailView still reloads the URL.
     */
    private void switchBottomView(int type, View view) {
        if (type == mViewBottomType) return;

        mMoreFlipper.removeAllViews();
        mMoreFlipper.addView(view);
        mViewBottomType = type;
    }

    /**
     * Uses cancel rather than dismiss so the cancel listener runs and clears the head panel's
     * show-more flag.
     */
    private void dismissMoreDialog() {
        if (mMoreDialog != null) {
            mMoreDialog.cancel();
        }
    }

    /**
     * Builds the view once, passing the records current at that moment; later data arrives through
     * refreshGainLossView. Its open callback hides the chart tab row while the view is expanded.
     */
    private void initGainLossView() {
        if (mActivity == null) return;
        if (mGainLossView == null) {
            mGainLossView = new PbGainLossView(mView, mActivity, mDataManager.getPbOptionRecord(), mDataManager.getBiaoDiStockRecord());
            mGainLossView.setOnOpenClickListener(open -> setTrendKlineVisible(open));
        }
    }

    /**
     * Returns an empty string when there is no option record. Otherwise it concatenates the fixed
     * base, MarketCode, a slash, the literal letter O, the contract id with special characters
     * removed, ".html" and a theme query taken from the current theme. onThemeChanged rebuilds it
     * so the page follows the theme.
     */
    @NotNull
    private String buildF10Url() {
        if (mDataManager.getPbOptionRecord() == null) return "";
        StringBuilder strF10Url = new StringBuilder();
        String strCode = PbDataTools.getStrWithNoSpecial(mDataManager.getPbOptionRecord().ExchContractID);
        strF10Url.append("https://f10.example/MobileF10/Futures/");
        strF10Url.append(mDataManager.getPbOptionRecord().MarketCode);
        strF10Url.append("/");
        strF10Url.append("O");
        strF10Url.append(strCode);
        strF10Url.append(".html");
        strF10Url.append(PbThemeManager.getInstance().isBlackTheme() ? "?theme=black" : "?theme=white");
        return strF10Url.toString();
    }

    /**
     * Wires the head panel's more button to open the dialog on page 1 (order book), then makes the
     * panel visible.
     */
    private void initHeadPanKou() {
        mHeadPanKou = (PbHqDetailHeadPanKou) mView.findViewById(R.id.ind_detail_middle_tvs);
        mHeadPanKou.setMoreClickListener(moreEnabled -> onHeadMoreClick(moreEnabled));
        showHeadPankou();
    }

    /**
     * Builds a bottom-anchored, full-width sheet that closes on outside touch. mLevelViewHeight is
     * the screen height minus the bottom bar dimension and the status bar; for example, 2340 - 150
     * - 80 = 2110 px becomes the fixed height for every page except the order book.
     */
    private void createMoreDialog() {
        if (mActivity == null) return;
        mMoreDialog = new Dialog(mActivity, R.style.ActionSheetDialogStyle);
        mMoreDialog.setCanceledOnTouchOutside(true);
        mMoreDialog.setCancelable(true);
        Window window = mMoreDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        View contentView = View.inflate(mActivity, R.layout.pb_hq_detail_fragment_qihuo_portrait_more, null);
        window.setContentView(contentView);
        int mLevelViewHeight = (int) (PbViewTools.getScreenSize(mActivity).heightPixels - mActivity.getResources()
                .getDimension(R.dimen.pb_public_qq_detail_bottom_height) - SizeUtils.getStatusBarHeight(mActivity));
        mMoreContainer = (ViewGroup) contentView.findViewById(R.id.pb_hq_detail_qhxh_more);
        mMoreFlipper = (ViewFlipper) contentView.findViewById(R.id.pb_qq_xd_flipper);
        contentView.findViewById(R.id.pb_hq_detail_more_close).setOnClickListener(view -> onMoreCloseClick(view));

        // Sets the initial width to the full screen; the height is set again each time the dialog
        // shows.
        window.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        mMoreDialog.setOnShowListener(dialogInterface -> onMoreDialogShow(window, mLevelViewHeight, dialogInterface));
        mMoreDialog.setOnCancelListener(dialogInterface -> onMoreDialogCancel(dialogInterface));
        // Runs last because it needs mMingXiFlipper-free state only, but it does use
        // mTrendKLineRGLayout, so initFragmentView must have built the tab row before the dialog
        // is first created.
        initMingXiRGLayout(contentView, R.id.hq_detail_qhxh_news_indicator);
    }

    /**
     * Making the chart frame clickable and focusable lets it consume touches in the chart area
     * instead of passing them to views below.
     */
    private void initTrendKlineFlipper() {
        mDrawFrameLayout = (FrameLayout) mView.findViewById(R.id.pb_detail_trend_kline_framelayout);
        mDrawFrameLayout.setClickable(true);
        mDrawFrameLayout.setFocusable(true);

        mFlipper = (ViewFlipper) mView.findViewById(R.id.pb_detail_trend_kline_flipper);
    }

    /**
     * Inverse mapping: an expanded gain/loss view hides the tab row, and a collapsed one shows it.
     */
    private void setTrendKlineVisible(boolean open) {
        if (mTrendKLineRGLayout != null) {
            mTrendKLineRGLayout.setVisibility(open ? View.GONE : View.VISIBLE);
        }
    }

    private void onTradeMenuClick() {
        onTradeClick();
    }

    private void onBottomBtnClick(PbHqBottomBtnData item) {
        onBottomMenuClick(mBottomMenuPanel, item);
    }

    private void onHeadMoreClick(boolean moreEnabled) {
        showMorePage(1);
    }

    private void onMoreCloseClick(View view) {
        dismissMoreDialog();
    }

    /**
     * The page current when the dialog shows decides its size. The order book (1) wraps content
     * and sets the head panel's show-more flag, which isContractChangeable and setLineTradeMode
     * read. Every other page gets the fixed height computed at creation.
     */
    private void onMoreDialogShow(Window window, int mLevelViewHeight, DialogInterface dialogInterface) {
        if (mViewBottomType == 1) {
            if (mHeadPanKou != null) {
                mHeadPanKou.notifyShowMore(true);
            }
            window.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            window.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, mLevelViewHeight);
        }
    }

    private void onMoreDialogCancel(DialogInterface dialogInterface) {
        // Only the pankou page sets notifyShowMore(true); it is cleared on cancel whichever page
        // is shown by then. This keeps isContractChangeable and the bottom layout state consistent.
        if (mHeadPanKou != null && mHeadPanKou.isShowMore()) {
            if (mHeadPanKou != null) {
                mHeadPanKou.notifyShowMore(false);
            }
        }
    }

    private void onTrendKlineTabChanged(int index) {
        onChangeView(index);
    }

    /**
     * Lazily creates each page. Type 0 creates the detail list and requests detail data, type 1
     * creates the order-book view and feeds it the latest records, and type 2 configures the web
     * view once and reloads it on every call. Types 0 and 1 return before switchBottomView if they
     * are already current.
     */
    private void showDetailView(int type) {
        switch (type) {
            case 0: {
                if (mLastViewType == 0) return;
                mLastViewType = 0;
                if (mMingXiView == null) {
                    mMingXiView = new PbQhMxView(mActivity, false);
                }
                switchBottomView(type, mMingXiView);
                // Requests detail data each time the detail page becomes current; the results
                // reach the list through refreshMingXi.
                mDataManager.requestDetail(0);
            }
            break;
            case 1: {
                if (mLastViewType == 1) return;
                mLastViewType = 1;
                if (mPanKouView == null) {
                    mPanKouView = new PbQqPanKouView(mActivity, false);
                    // isQQPage returns false here, and this value is fixed when the view is
                    // created.
                    mPanKouView.setGPQQPage(isQQPage());
                }
                switchBottomView(type, mPanKouView);
                mPanKouView.updateData(mDataManager.getPbOptionRecord(), mDataManager.getBiaoDiStockRecord());
            }
            break;
            case 2: {
                mLastViewType = 2;
                if (webView_f10 == null) {
                    webView_f10 = new WebView(mActivity);
                    if (mClient == null) {
                        mClient = new PbHQDetailComFragment.WebViewCliented();
                    }
                    webView_f10.setWebViewClient(mClient);
                    webView_f10.getSettings().setJavaScriptEnabled(true);
                    webView_f10.getSettings().setDomStorageEnabled(true);
                    // Without caching, each load fetches the page again, which the theme reload
                    // relies on to pick up the new theme query.
                    webView_f10.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webView_f10.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_4"));
                    webView_f10.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }

                switchBottomView(type, webView_f10);

                webView_f10.loadUrl(buildF10Url());
            }
            break;

        }
    }

    /**
     * Pushes both records into the head panel; setFragmentData calls it only after checking that
     * the record and activity exist.
     */
    private void updateHeadPanKouData() {
        if (mHeadPanKou != null) {
            mHeadPanKou.setData(mDataManager.getPbOptionRecord(), mDataManager.getBiaoDiStockRecord(), null);
        }
    }

    /**
     * The strip is visible only in view 1001 when the quick-trade popup exists and is hidden. For
     * example, view 1001 with the popup showing gives GONE, and so does a missing popup.
     */
    private void updateGainLossBottomVisibility() {
        if (mView == null) return;
        if (mGainLossBottomView == null) {
            mGainLossBottomView = mView.findViewById(R.id.llayout_gain_loss_bottom);
        }

        if (mViewType != 1001 || mPbQuickTradePopWindow == null || mPbQuickTradePopWindow.isShow()) {
            mGainLossBottomView.setVisibility(View.GONE);
        } else {
            mGainLossBottomView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLineTradeWindowResId() {
        return R.id.ind_detail_qhxh_bottom_linetrade_relayout;

    }

    @Override
    public int getMiniPankouResId() {
        return R.id.pb_hq_detail_quick_trade_mini_pankou;
    }

    @Override
    public int getQuickTradePopResId() {
        return R.id.ind_detail_qhxh_bottom_quick_trade_window;
    }

    /**
     * Order matters: build the view, refresh its size and data, swap it into the chart area, then
     * record mViewType so setWudangVisibility sees 1001. Drawing mode is switched off last.
     */
    public void changeToGainLossView(int targetViewType) {
        initGainLossView();
        refreshGainLossView();
        changeViewCategory(targetViewType, mGainLossView);

        mViewType = targetViewType;

        //盈亏去五档
        setWudangVisibility();

        onDrawLineClick(false);
    }

    /**
     * Raises the flag before consulting the startup query object, so later calls such as repeated
     * onResume skip the check.
     */
    public void checkHQQuerying(boolean isGPQiQuan) {
        if (!mHqQuerying) {
            mHqQuerying = true;
            if (PbStartupDataQuery.getInstance().checkHQQuerying()) {
            }
        }
    }

    /**
     * Creates the option trend frame once, with the main and underlying data sources, and wires
     * its callbacks; existing drawn lines are copied only at creation. The line-trade source is
     * re-applied on every call, even when the frame already existed.
     */
    @Override
    public void createTrendViewIfNull() {
        if (mActivity == null) return;
        if (mTrendLineView == null) {
            mTrendLineView = new PbFFTrendFrameForQQ(mActivity, getTrendDataSource(), getBiaodiTrendData());
            mTrendLineView.setOnCallBackListener(ipTrendData);
            mTrendLineView.onSwitchOver(getArguments());
            mTrendLineView.setActivityContext(getActivity());
            mTrendLineView.updateData();
            setWuDangInterfaceIfNull();
            mTrendLineView.setInjectorForTJD(getTJDDataInterface());
            mTrendLineView.setMagnifierTouchEvent(getMagnifierTouchListener());
            if (pbLineDraw != null) {
                mTrendLineView.setDrawLines(pbLineDraw.getDrawLines());
            }
        }

        if (mLineTradeWindow != null) {
            mTrendLineView.setLineTradeSource(mLineTradeWindow);
        }

    }

    /**
     * Menu ids are added in a fixed order: the common ids, trade, quick trade, line trade with
     * condition order, alert, F10, and news always last. The menu manager filters the list, and
     * the panel shows at most five buttons.
     */
    public ArrayList<PbHqBottomBtnData> getBottomMenuPanelData() {
        List<String> menusId = new ArrayList<>();
        menusId.addAll(getCommonMenusIds());
        if (isNeedShowTrade()) {
            menusId.add("FUNC_JIAOYI");
        }
        if (isNeedShowQuickTrade()) {
            menusId.add("FUNC_SHANDXD");
        }
        if (isNeedShowMelvaDor()) {
            menusId.add("FUNC_HUAXXD");
            menusId.add("FUNC_TIAOJD");
        }
        if (isNeedShowAlert()) {
            menusId.add("FUNC_YUJ");
        }
        // F10 is offered only when a record exists and its MarketID/GroupFlag pass either
        // PbDataTools.isStockQHQiQuan or PbDataTools.isStockGZQiQuan.
        if (mDataManager.getPbOptionRecord() != null && (PbDataTools.isStockQHQiQuan(mDataManager.getPbOptionRecord().MarketID, mDataManager.getPbOptionRecord().GroupFlag) || PbDataTools.isStockGZQiQuan(mDataManager.getPbOptionRecord().MarketID, mDataManager.getPbOptionRecord().GroupFlag))) {
            menusId.add("FUNC_F10");
        }
        menusId.add("FUNC_XINW");

        return PbHQMenuManger.getInstance(mDetailActivity).getFilteredMenus(menusId);
    }

    /**
     * Creates the holder once with the record current at the time; updateStockData later pushes
     * the new record. The trade menu wiring applies only when the holder is a PbMenuViewHolderQH.
     */
    @Override
    public View getDrawerMenuView(Activity activity) {
        if (mMenuHolder == null) {
            mMenuHolder = new PbMenuViewHolderQHQQ(activity, mDataManager.getPbOptionRecord());
        }
        if (mMenuHolder instanceof PbMenuViewHolderQH) {
            ((PbMenuViewHolderQH) mMenuHolder).seShowTradeMenu(isNeedShowTrade());
            ((PbMenuViewHolderQH) mMenuHolder).setMenHolderInterface(() -> onTradeMenuClick());
            ((PbMenuViewHolderQH) mMenuHolder).refreshSystemMenuUiTheme();
        }
        return mMenuHolder.getRootView();
    }

    @Override
    public int getFragmentLayoutResId() {
        return R.layout.pb_hq_detail_fragment_qihuoqiquan_portrait;
    }

    @Override
    public void goMorePage() {
        showMorePage(0);
    }

    /**
     * Requires mView to be inflated. It caps the panel at five buttons, fills it from
     * getBottomMenuPanelData and registers for changes so the panel refreshes later.
     */
    public void initBottomPanel() {
        mBottomMenuPanel = mView.findViewById(R.id.bottom_menu_panel);
        mBottomMenuPanel.setMaxBtn(5);
        mBottomMenuPanel.setBottomCallback(item -> onBottomBtnClick(item));

        refreshBottomPanel();
        registerBottomPanelChange();
    }

    @Override
    public void initFragmentData() {
        super.initFragmentData();
        // Reads the arguments after the base class has set up its own data.
        parseBundle(getArguments());
    }

    /**
     * The tab row is built here with "QQ" before createMoreDialog can attach its listener, and the
     * bottom panel is built last after the views it depends on.
     */
    @Override
    public void initFragmentView() {
        super.initFragmentView();
        initHeadPanKou();
        initTrendKlineFlipper();
        initTrendKlineRGLayout("QQ");
        initLineTradeWindow();
        updateGainLossBottomVisibility();
        initBottomPanel();
    }

    /**
     * Names and types are parallel lists: index 0 is the detail list, index 1 the order book and
     * index 2 F10, matching the cases in showDetailView. Checking an entry shows only that child
     * and switches the flipper page.
     */
    public void initMingXiRGLayout(View parentView, int layoutId) {
        mMingXiIndicatorLayout = (PbHqIndicatorLayout) parentView.findViewById(layoutId);
        mMingXiIndicatorLayout.setData(new PbHqIndicatorData() {

            @Override
            public ArrayList<String> initCommonTypeNames() {
                String[] mNamesArrays = {getActivity().getString(R.string.IDS_MingXi),
                        getActivity().getString(R.string.IDS_PanKou),
                        getActivity().getString(R.string.IDS_ZiLiaoF10)};
                return new ArrayList<>(Arrays.asList(mNamesArrays));
            }

            @Override
            public ArrayList<Integer> initCommonTypes() {
                Integer[] types_num = {0, 1, 2};
                return new ArrayList<Integer>(Arrays.asList(types_num));
            }

        });
        mMingXiIndicatorLayout.setOnCheckedChangeListener(new PbHqIndicatorLayout.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int viewType) {
                PbQHQiQuanPortDetailFragment.getIndicatorLayout(PbQHQiQuanPortDetailFragment.this).setOnlyChildVisible(viewType);
                PbQHQiQuanPortDetailFragment.switchToViewType(PbQHQiQuanPortDetailFragment.this, viewType);
            }
        });
        // Routes chart tab changes through this class's onChangeView so view 1001 gets the
        // gain/loss handling.
        mTrendKLineRGLayout.setOnCheckedChangeListener(index -> onTrendKlineTabChanged(index));
        setHqIndicatorDefaultChecked();
    }


    /**
     * Blocks contract switching while the head panel is in its show-more state, which is set while
     * the order-book sheet is open.
     */
    @Override
    public boolean isContractChangeable() {
        if (mHeadPanKou != null) {
            if (mHeadPanKou.isShowMore()) return false;
        }
        return super.isContractChangeable();
    }

    @Override
    public boolean isPortrait() {
        return true;
    }

    /**
     * Refreshes the stored records first, then notifies listeners, clears the chart and redraws,
     * so every later step sees the new data.
     */
    @Override
    public void onAllDataReturned() {
        mDataManager.updateStockDataWhenAllDataReturn();

        notifyStockChange();
        clearTrendOrKLine(false);
        updateView();
    }

    /**
     * The base handler runs first. The ids match those added in getBottomMenuPanelData, and F10
     * opens the dialog on page 2. Line trade also turns off interval statistics.
     */
    @Override
    public void onBottomMenuClick(PbHqBottomMenuPanel panel, PbHqBottomBtnData item) {

        super.onBottomMenuClick(panel, item);
        if (item.id.equals("FUNC_TIAOJD")) {// 条件单
            onConditionClick();
        } else if (item.id.equals("FUNC_HUAXXD")) {// 画线下单
            onLineTradeClick();
            onIntervalStaClick(false);
        } else if (item.id.equals("FUNC_SHANDXD")) {// 闪电下单
            onQuickTradeClick(true);
        } else if (item.id.equals("FUNC_JIAOYI")) {// 交易
            onTradeClick();
        } else if (item.id.equals("FUNC_YUJ")) {// 预警
            onAlertClick();
        } else if (item.id.equals("FUNC_XINW")) {// 新闻
            onNewsClick();
        } else if (item.id.equals("FUNC_F10")) {
            showMorePage(2);
        }
    }

    /**
     * Views that do not support line trade leave line-trade mode, and views 1001 and 1003 leave
     * drawing mode. Leaving 1001 for any other view resets the gain/loss view before the base
     * switch. The strip visibility is recomputed at the end for every target.
     */
    @Override
    public void onChangeView(int targetViewType) {
        if (!isViewSupportLineTrade(targetViewType)) {
            setLineTradeMode(false);
        }

        if (targetViewType == 1001 || targetViewType == 1003) {
            onDrawLineClick(false);
        }

        if (targetViewType == 1001) {
            changeToGainLossView(targetViewType);
        } else {
            if (mViewType == 1001) {
                resetGainLossView();
                super.onChangeView(targetViewType);
            } else {
                super.onChangeView(targetViewType);
            }
        }

        updateGainLossBottomVisibility();
    }

    @Override
    public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode,
                                int nReservid, JSONObject jData) {
        super.onDataAllReturn(nModuleId, nReqNo, nFunctionNo, nErrorcode, nReservid, jData);
        // After the base handling, asks the startup query object to check for completion, passing
        // this fragment as its return callback.
        PbStartupDataQuery.getInstance().checkHQDataReturn(this);
    }

    @Override
    public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode,
                           int nReservid, JSONObject jData) {
        super.onDataPush(nModuleId, nReqNo, nFunctionNo, nErrorcode, nReservid, jData);
    }


    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeInfos, int reqID,
                                        int nFunctionNo, int nSize, JSONObject jData) {
        super.onHQQuotationPushResult(codeInfos, reqID, nFunctionNo, nSize, jData);
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            // Runs the query check only while the fragment is visible.
            checkHQQuerying(false);
        }
    }

    /**
     * Re-themes the dialog content, then recolors the web view and reloads it so the URL carries
     * the new theme query. The gain/loss view is re-themed here only when it is not the current
     * view.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (mMoreContainer != null) {
            PbViewTools.traversalViewTheme(mMoreContainer);
        }

        if (webView_f10 != null) {
            webView_f10.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_4"));
            webView_f10.loadUrl(buildF10Url());
        }

        if (mMingXiView != null) {
            mMingXiView.onThemeChanged();
        }

        if (mPanKouView != null) {
            mPanKouView.onThemeChanged();
        }

        if (mViewType != 1001) {
            if (mGainLossView != null) {
                mGainLossView.onThemeChanged();
            }
        }
    }

    @Override
    public void refreshBottomPanel() {
        //行情底部菜单实现
        if (mBottomMenuPanel != null) {
            mBottomMenuPanel.setData(mActivity, getBottomMenuPanelData());
        }
    }

    @Override
    public void refreshGainLossView() {
        if (mGainLossView != null) {
            // Sizes the view from the fragment's measured height, which is 0 until the root has
            // been measured.
            mGainLossView.updateHeight(mView.getMeasuredHeight());
            mGainLossView.updateData(mDataManager.getPbOptionRecord(), mDataManager.getBiaoDiStockRecord());
        }
    }

    @Override
    public void refreshMingXi() {
        if (mMingXiView != null) {
            mMingXiView.updateData(mDataManager.getCJDataArray());
        }
    }

    @Override
    public void refreshPanKou() {
        if (mPanKouView != null) {
            mPanKouView.updateData(mDataManager.getPbOptionRecord(), mDataManager.getBiaoDiStockRecord());
        }
    }

    /**
     * Updates the head panel only after the base class has run and when the manager, the option
     * record and the activity all exist.
     */
    @Override
    public void setFragmentData() {
        super.setFragmentData();

        if (mDataManager == null) return;
        if (mDataManager.getPbOptionRecord() == null) return;
        if (mActivity == null) return;
        updateHeadPanKouData();
    }

    /**
     * Turning the mode on shows the add-line view and hides the bottom layout. Turning it off
     * restores the bottom layout only when the quick-trade popup is not visible and the head panel
     * is not in show-more.
     */
    @Override
    public void setLineTradeMode(boolean mode) {
        super.setLineTradeMode(mode);
        if (mode) {
            showAddLineView(true);
            showBottomLayout(false);
        } else {
            if ((mPbQuickTradePopWindow == null || mPbQuickTradePopWindow.getVisibility() != View.VISIBLE) &&
                    (mHeadPanKou == null || !mHeadPanKou.isShowMore())) {
                showBottomLayout(true);
            } else {
                showBottomLayout(false);
            }
            showAddLineView(false);
        }

    }

    /**
     * Builds the dialog on the first call. The indicator is set to the requested page before
     * show(), so the show listener sizes the window for that page.
     */
    @Override
    public void showMorePage(int viewType) {
        super.showMorePage(viewType);
        if (mMoreDialog == null) {
            createMoreDialog();
        }
        if (mMingXiIndicatorLayout != null) {
            mMingXiIndicatorLayout.setCheckedByViewType(viewType);
        }

        mMoreDialog.show();
    }

    @Override
    public void showQuickTradePop(boolean bShowTradeWindow) {
        super.showQuickTradePop(bShowTradeWindow);
        // Popup visibility feeds the gain/loss strip rule, so the strip is recomputed after every
        // popup change.
        updateGainLossBottomVisibility();
    }

    /**
     * Passed to the order-book view when it is created to select its page mode.
     */
    public boolean isQQPage() {
        return false;
    }

    @Override
    public int getAddLineLayoutResId() {
        return R.id.pb_hq_detail_draw_line_trade_add_line;
    }

    /**
     * After the base update, looks up the underlying record, updates the menu holder's record,
     * notifies listeners and rebuilds the bottom menu, since whether F10 appears depends on the
     * record's market.
     */
    @Override
    public void updateStockData(PbStockRecord aStockRecord) {
        super.updateStockData(aStockRecord);
        mDataManager.searchBiaoDi();
        if (this.mMenuHolder != null) {
            this.mMenuHolder.setStockRecord(mDataManager.getPbOptionRecord());
        }
        notifyStockChange();
        refreshBottomPanel();
    }

    /**
     * Showing the trade window swaps the bottom layout and head panel for the mini order book;
     * hiding it reverses the swap. The activity's quick-trade button mirrors the state.
     */
    @Override
    public void updateUiForQuickTradeClick(boolean bShowTradeWindow) {
        super.updateUiForQuickTradeClick(bShowTradeWindow);
        if (mDetailActivity != null) {
            mDetailActivity.setQuickTradeBtn(bShowTradeWindow);
        }
        if (bShowTradeWindow) {
            showBottomLayout(false);
            showHeadPankou(false);

            showTradeMiniPankou(true);
        } else {
            showBottomLayout(true);
            showHeadPankou(true);

            showTradeMiniPankou(false);
        }
    }

    @Override
    public int getFragmentPagerId() {
        return PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QHQQ;
    }

    @Override
    public int getHistoryTrendViewResId() {
        return R.id.ind_detail_qhxh_trend_history;
    }

}
