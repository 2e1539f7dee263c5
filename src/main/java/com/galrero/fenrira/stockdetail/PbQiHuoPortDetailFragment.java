/*
 * Shows a portrait quote-detail screen for one contract record on top of PbHQDetailComFragment.
 * initFragmentView wires the head PanKou, the trend/kline area, the line-trade window and a bottom
 * menu panel, and onBottomMenuClick routes each bottom button id to a handler. A bottom-sheet
 * dialog, built on the first showMorePage call and then reused, holds a flipper that swaps among
 * tab types 0, 1 and 2 (MingXi, PanKou and ZiLiaoF10, the F10 web page). mViewBottomType records
 * which of these the flipper holds. Data and theme refreshes reach only the tab views created so
 * far, and the bottom menu list is rebuilt from the current record on every stock update.
 */
package com.galrero.fenrira.stockdetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.funcationguide.PbGuideConstants;
import com.galrero.fenrira.customui.funcationguide.PbGuidePop;
import com.galrero.fenrira.customui.hqdetail.PbHqBottomBtnData;
import com.galrero.fenrira.customui.hqdetail.PbHqBottomMenuPanel;
import com.galrero.fenrira.customui.hqdetail.PbHqIndicatorData;
import com.galrero.fenrira.customui.hqdetail.PbHqIndicatorLayout;
import com.galrero.fenrira.customui.hqdetail.PbQhPanKouView;
import com.galrero.fenrira.customui.hqmenu.PbMenuViewHolderQH;
import com.galrero.fenrira.customui.render.line.PbHQMenuManger;
import com.galrero.fenrira.notchutils.SizeUtils;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.fenrira.utils.PbBaiduMonitor;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONObject;

import org.jetbrains.annotations.NotNull;

public class PbQiHuoPortDetailFragment extends PbHQDetailComFragment {

    private static final String logTag3 = "PbQiHuoDetailPFragment";
    /**
     * Indicator strip inside the more dialog; it stays null until createMoreDialog runs, so every
     * use checks it first.
     */
    public PbHqIndicatorLayout mMingXiRGLayout;
    /**
     * Each tab view is created the first time its tab is chosen and then kept, so refreshes skip
     * the ones that are still null.
     */
    private PbQhPanKouView panKouView;
    private PbQhMxView mingXiView;
    public WebView webView_f10;
    public PbHQDetailComFragment.WebViewCliented mClient;
    /**
     * Built once by createMoreDialog and reused by every showMorePage call.
     */
    private Dialog moreDialog;
    private ViewGroup moreContainer;
    /**
     * Assigned only in createMoreDialog; switchBottomView keeps at most one child in it.
     */
    public ViewFlipper mFlipperNews;
    public PbHqBottomMenuPanel mBottomMenuPanel;

    /**
     * Does nothing when the requested type is already recorded in mViewBottomType, so choosing the
     * same tab twice keeps the current child. Otherwise it replaces the flipper's only child and
     * records the new type, which onMoreDialogShow later reads to size the window.
     */
    private void switchBottomView(int type, View view) {
        if (type == mViewBottomType) {
            return;
        }
        mFlipperNews.removeAllViews();
        mFlipperNews.addView(view);
        mViewBottomType = type;
    }

    /**
     * Uses cancel() rather than dismiss() so the dialog's OnCancelListener runs and collapses the
     * head PanKou, just as a touch outside the dialog or the back key would.
     */
    private void dismissMoreDialog() {
        if (moreDialog != null) {
            moreDialog.cancel();
        }
    }

    @Override
    public View getDrawerMenuView(Activity activity) {
        // Replaces the holder when it is missing or is some other holder type, so the drawer
        // always shows the QH menu for the current record.
        if (mMenuHolder == null || !(mMenuHolder instanceof PbMenuViewHolderQH)) {
            mMenuHolder = new PbMenuViewHolderQH(activity, mDataManager.getPbOptionRecord());
        }
        if (mMenuHolder instanceof PbMenuViewHolderQH) {
            ((PbMenuViewHolderQH) mMenuHolder).seShowTradeMenu(isNeedShowTrade());
            ((PbMenuViewHolderQH) mMenuHolder).setMenHolderInterface(() -> handleTradeMenuClick());
            ((PbMenuViewHolderQH) mMenuHolder).refreshSystemMenuUiTheme();
        }
        return mMenuHolder.getRootView();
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
     * The drawer's trade entry and the FUNC_JIAOYI bottom button both end in onTradeClick.
     */
    private void handleTradeMenuClick() {
        onTradeClick();
    }

    private void initHeadPankou() {
        // Reads from mView, so it relies on the layout having been inflated before
        // initFragmentView runs it.
        mHeadPanKou = mView.findViewById(R.id.pb_hq_detail_qhxh_middle_tvs);
        mHeadPanKou.setMoreClickListener((show) -> onHeadMoreClick(show));
        showHeadPankou();
    }

    private void createMoreDialog() {
        // Without an activity no dialog is built and moreDialog stays null.
        if (mActivity == null) {
            return;
        }

        moreDialog = new Dialog(mActivity, R.style.ActionSheetDialogStyle);
        moreDialog.setCanceledOnTouchOutside(true);
        moreDialog.setCancelable(true);
        //设置dialog出现的位置
        Window w = moreDialog.getWindow();
        // Pins the window to the bottom edge so the content shows as a sheet.
        w.setGravity(Gravity.BOTTOM);
        View v = View.inflate(mActivity, R.layout.pb_hq_detail_fragment_qihuo_portrait_more, null);
        w.setContentView(v);
        final float bottomViewHeight = mActivity.getResources().getDimension(R.dimen.pb_public_qq_detail_bottom_height);
        // Tallest height for the non-PanKou tabs: screen height minus the bottom toolbar dimension
        // minus the status bar, e.g. 2340 − 150 − 80 = 2110 px. It is computed once here and
        // captured by the show listener, so every later show uses this value.
        final int MAX_HEIGHT = (int) (PbViewTools.getScreenSize(mActivity).heightPixels - bottomViewHeight - SizeUtils.getStatusBarHeight(mActivity));

        // Full screen width with wrapped height is only the starting size; onMoreDialogShow sets
        // the real height on each show.
        w.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        moreContainer = v.findViewById(R.id.pb_hq_detail_qhxh_more);
        mFlipperNews = v.findViewById(R.id.pb_qq_xd_flipper);

        v.findViewById(R.id.pb_hq_detail_more_close).setOnClickListener(onClick -> onMoreCloseClick(onClick));

        // Sizes the window on each show according to the tab then held by the flipper.
        moreDialog.setOnShowListener(show -> onMoreDialogShow(w, MAX_HEIGHT, show));
        moreDialog.setOnCancelListener(cancel -> onMoreDialogCancel(cancel));
        // Wired last, after mFlipperNews is set, because tab checks swap children inside that
        // flipper.
        initMingXiRGLayout(v, R.id.hq_detail_qhxh_news_indicator);
    }

    private void initTrendKlineViews() {
        mDrawFrameLayout = mView.findViewById(R.id.pb_detail_trend_kline_framelayout);
        mDrawFrameLayout.setClickable(true);
        mDrawFrameLayout.setFocusable(true);
        mFlipper = mView.findViewById(R.id.pb_detail_trend_kline_flipper);
    }

    @Override
    public int getHistoryTrendViewResId() {
        return R.id.ind_detail_qhxh_trend_history;
    }

    @Override
    public int getFragmentLayoutResId() {
        return R.layout.pb_hq_detail_fragment_qihuo_portrait;
    }

    @Override
    public boolean isPortrait() {
        return true;
    }

    /**
     * The generic "more" entry opens the MingXi tab (type 0).
     */
    @Override
    public void goMorePage() {
        showMorePage(0);
    }

    @Override
    public int getFragmentPagerId() {
        return PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIHUO;
    }

    @Override
    public void initFragmentData() {
        super.initFragmentData();
        PbLog.d(logTag3, "initFragmentData to start parseBundle");
        // Reads the arguments only after the parent's data setup has finished.
        parseBundle(getArguments());
    }

    @Override
    public void initFragmentView() {
        // The parent runs first, and then each init step looks up its views by id in mView.
        // initBottomPanel comes last because the panel's button list depends on the record and
        // trade flags.
        super.initFragmentView();
        initHeadPankou();
        initTrendKlineViews();
        initTrendKlineRGLayout("QH");
        initLineTradeWindow();
        initBottomPanel();
    }

    private void onHeadMoreClick(boolean show) {
        // The show flag is ignored: every press on the head PanKou's "more" opens the PanKou tab
        // (type 1).
        showMorePage(1);
    }

    private void onMoreCloseClick(View onClick) {
        dismissMoreDialog();
    }

    private void onMoreDialogShow(Window w, int MAX_HEIGHT, DialogInterface show) {
        // The PanKou tab marks the head PanKou as expanded and lets the window wrap its content.
        // The other tabs get the fixed MAX_HEIGHT, so the list or web page has a bounded area to
        // scroll in. Width is read again from the screen on each show.
        if (mViewBottomType == 1) {
            if (mHeadPanKou != null) {
                mHeadPanKou.notifyShowMore(true);
            }
            w.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            w.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, MAX_HEIGHT);
        }
    }

    /**
     * Only the PanKou view expands the head PanKou on show. Cancel collapses it whichever view is
     * shown now, since the tab may have changed while the dialog was open.
     */
    private void onMoreDialogCancel(DialogInterface cancel) {
        if (mHeadPanKou != null && mHeadPanKou.isShowMore()) {
            mHeadPanKou.notifyShowMore(false);
        }
    }

    @Override
    public void showMorePage(int type) {
        // The parent handles the request first. The dialog is then created if needed, the tab is
        // picked on the indicator when it exists, and only after that is the dialog shown.
        super.showMorePage(type);
        if (moreDialog == null) {
            createMoreDialog();
        }

        if (mMingXiRGLayout != null) {
            mMingXiRGLayout.setCheckedByViewType(type);
        }

        moreDialog.show();
    }

    @NotNull
    private String buildF10Url() {
        if (mDataManager.getPbOptionRecord() == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        if (mDataManager.getPbOptionRecord().ContractID.length() >= 4) {
            sb.append("https://f10.example/MobileF10/Futures/");
            sb.append(mDataManager.getPbOptionRecord().MarketCode);
            sb.append("/");
            sb.append(mDataManager.getPbOptionRecord().ContractID.substring(0, 4));
            sb.append(".html");
        } else {
            sb.append("https://f10.example/MobileF10/Futures/");
            sb.append(mDataManager.getPbOptionRecord().MarketCode);
            sb.append("/");
            sb.append(mDataManager.getPbOptionRecord().ContractID);
            sb.append(".html");
        }

        // The query follows the current theme, which is why onThemeChanged reloads the page.
        sb.append(PbThemeManager.getInstance().isBlackTheme() ? "?theme=black" : "?theme=white");

        return sb.toString();
    }

    @Override
    public boolean isNormalStock() {
        PbStockRecord stockRecord = mDataManager.getPbOptionRecord();
        if (stockRecord == null) {
            return true;
        }
        PbHQDefine.STOCK_ATTR stockAttr = PbDataTools.getStockAttr(String.valueOf(mDataManager.getPbOptionRecord().MarketID), mDataManager.getPbOptionRecord().ContractID);
        if (stockAttr != PbHQDefine.STOCK_ATTR.STOCK_NORMAL) {
            return false;
        }
        return true;
    }

    private void onMingXiTypeChecked(int checkId) {
        // Shows only the checked child on the indicator, then swaps the flipper's content to
        // match.
        mMingXiRGLayout.setOnlyChildVisible(checkId);
        switchMingXiView(checkId);
    }

    private void initBottomPanel() {
        mBottomMenuPanel = mView.findViewById(R.id.bottom_menu_panel);
        mBottomMenuPanel.setVisibility(View.VISIBLE);
        // Caps the panel at five buttons, however many ids getBottomMenuPanelData returns.
        mBottomMenuPanel.setMaxBtn(5);
        mBottomMenuPanel.setBottomCallback(data -> handleBottomBtnClick(data));
        // Fills the panel once at setup; later record changes rebuild it through updateStockData
        // and refreshBottomPanel.
        refreshBottomPanel();
        registerBottomPanelChange();
    }

    @Override
    public void refreshBottomPanel() {
        if (mBottomMenuPanel != null) {
            mBottomMenuPanel.setData(mActivity, getBottomMenuPanelData());
        }
    }

    private void handleBottomBtnClick(PbHqBottomBtnData data) {//一些事件需要在父类中响应
        onBottomMenuClick(mBottomMenuPanel, data);
    }

    @Override
    public void onBottomMenuClick(PbHqBottomMenuPanel panel, PbHqBottomBtnData item) {
        // The parent handles the click first, then the press is logged with the button text. Then
        // exactly one branch runs, chosen by matching the id string. An id not listed here gets no
        // extra handling in this method.
        super.onBottomMenuClick(panel, item);

        PbBaiduMonitor.onButtonClick(getActivity(), R.string.statis_id_detail_toolbar, R.string.statis_label_detail_toolbar, item.textStr);

        if (item.id.equals("FUNC_TIAOJD")) {
            onConditionClick();
        } else if (item.id.equals("FUNC_HUAXXD")) {
            onLineTradeClick();
            // A line-trade press also calls onIntervalStaClick(false) right after
            // onLineTradeClick.
            onIntervalStaClick(false);
        } else if (item.id.equals("FUNC_SHANDXD")) {
            onQuickTradeClick(true);
        } else if (item.id.equals("FUNC_JIAOYI")) {
            onTradeClick();
        } else if (item.id.equals("FUNC_YUJ")) {
            onAlertClick();
        } else if (item.id.equals("FUNC_F10")) {
            // F10 opens the more dialog on tab type 2.
            showMorePage(2);//显示F10
        } else if (item.id.equals("FUNC_LONGHB")) {
            onLongHuClick();
        } else if (item.id.equals("FUNC_XINW")) {
            onNewsClick();
        } else if (item.id.equals("FUNC_KUCCD")) {
            onInventoryReceiptClick();
        } else if (item.id.equals("FUNC_ZIJLX")) {
            onFundFlowClick();
        } else if (item.id.equals("FUNC_GUANLPZ")) {
            // Related-variety navigation is skipped when there is no detail activity.
            if (mDetailActivity != null) {
                mDetailActivity.toRelatedVariety();
            }
        }
    }

    @Override
    public void resetMingXiViewsData() {
        // After the parent reset, each tab view that has been created is filled again and an
        // existing F10 page is reloaded. Tabs never opened stay untouched.
        super.resetMingXiViewsData();

        refreshMingXi();
        refreshPanKou();
        reloadF10Page();
    }

    public void initMingXiRGLayout(View container, int resId) {
        // Names and types are listed in the same order, so MingXi is type 0, PanKou is 1 and
        // ZiLiaoF10 is 2. switchMingXiView and every showMorePage caller rely on that numbering.
        // getActivity() must be non-null when the indicator asks for the names.
        mMingXiRGLayout = container.findViewById(resId);
        mMingXiRGLayout.setData(new PbHqIndicatorData() {
            @Override
            public ArrayList<String> initCommonTypeNames() {
                String[] names = new String[]{getActivity().getString(R.string.IDS_MingXi), getActivity().getString(R.string.IDS_PanKou), getActivity().getString(R.string.IDS_ZiLiaoF10)};
                return new ArrayList<>(Arrays.asList(names));
            }

            @Override
            public ArrayList<Integer> initCommonTypes() {

                Integer[] types = new Integer[]{0, 1, 2};
                return new ArrayList<>(Arrays.asList(types));
            }
        });
        mMingXiRGLayout.setOnCheckedChangeListener(type -> onMingXiTypeChecked(type));
    }

    private void switchMingXiView(int type) {
        PbLog.d(logTag3, "onChangeMingXiPanKouView " + type);
        // Types 0 and 1 act only when the flipper holds a different tab. Type 2 reloads the page
        // on every selection, even when F10 is already showing. Any other type changes nothing.
        switch (type) {
            case 0:
                if (mViewBottomType != type) {
                    if (mingXiView == null) {
                        mingXiView = new PbQhMxView(mActivity, false);
                    }
                    switchBottomView(type, mingXiView);
                    // MingXi is shown empty and asks the data manager for detail data, and
                    // refreshMingXi fills it later. PanKou, by contrast, is filled at once from
                    // the current record.
                    mDataManager.requestDetail(mViewType);
                }
                break;
            case 1:
                if (mViewBottomType != type) {
                    if (panKouView == null) {
                        panKouView = new PbQhPanKouView(mActivity, false);
                    }
                    switchBottomView(type, panKouView);
                    panKouView.updateData(mDataManager.getPbOptionRecord(), null);
                }
                break;
            case 2: {
                if (webView_f10 == null) {
                    // The WebView and its client are built once with JavaScript and DOM storage
                    // on. LOAD_NO_CACHE makes every loadUrl fetch the page from the network.
                    webView_f10 = new WebView(mActivity);

                    if (mClient == null) {
                        mClient = new WebViewCliented();
                    }
                    webView_f10.setWebViewClient(mClient);
                    webView_f10.getSettings().setJavaScriptEnabled(true);
                    webView_f10.getSettings().setDomStorageEnabled(true);
                    webView_f10.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//加载最新网页
                    webView_f10.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_4"));
                    webView_f10.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                switchBottomView(type, webView_f10);

                webView_f10.loadUrl(buildF10Url());
            }
            break;
        }
    }

    @Override
    public void setLineTradeMode(boolean is) {
        super.setLineTradeMode(is);
        if (is) {
            showAddLineView(true);
            showBottomLayout(false);
        } else {
            if (mPbQuickTradePopWindow == null || mPbQuickTradePopWindow.getVisibility() != View.VISIBLE) {
                if (mHeadPanKou == null || !mHeadPanKou.isShowMore()) {
                    showBottomLayout(true);
                } else {
                    showBottomLayout(false);
                }
            } else {
                showBottomLayout(false);
            }
            showAddLineView(false);
        }

    }

    private void reloadF10Page() {
        // Does nothing until the F10 tab has been opened once.
        if (webView_f10 != null) {
            webView_f10.loadUrl(buildF10Url());
        }
    }

    private void refreshHeadPankouData() {
        if (mHeadPanKou != null) {
            mHeadPanKou.setData(mDataManager.getPbOptionRecord(), null, null);
        }
    }

    private boolean isRelatedVariety() {
        // Needs a non-null record; the only caller checks for one first. Empty ids, SP contracts
        // and ids that become empty after getStrWithNoSpecial all give false. Otherwise the result
        // is upper-cased and looked up as a key in the global related-variety map, and a missing
        // map also gives false.
        final String contractId = mDataManager.getPbOptionRecord().ExchContractID;
        if (TextUtils.isEmpty(contractId)) {
            return false;
        }

        if (PbDataTools.isSPContract(contractId)) {
            return false;
        }

        String strWithNoSpecial = PbDataTools.getStrWithNoSpecial(contractId);
        PbLog.d(logTag3, "strWithNoSpecial=" + strWithNoSpecial + ",contractId=" + contractId);
        if (TextUtils.isEmpty(strWithNoSpecial)) {
            return false;
        }


        HashMap relatedVariety = PbGlobalData.getInstance().getRelatedVariety();
        if (relatedVariety != null) {
            return relatedVariety.containsKey(strWithNoSpecial.toUpperCase());
        }

        return false;
    }

    private void showGuidePops() {
        // Walks the guide map in its own entry order and stops at the first entry that reports it
        // was shown, so at most one guide pop appears per call.
        for (Map.Entry<Integer, String> entry : PbGuideConstants.getHQMenuMap().entrySet()) {
            if (showPopGuidePopByFunNo(entry.getKey().intValue(), entry.getValue())) {
                break;
            }
        }
    }

    @Override
    public boolean showPopGuidePopByFunNo(int funNo, String imageRes) {
        // Returns false straight away when the context is not valid for guides or this funNo has
        // already been shown.
        if (!PbGuideConstants.isValidContext(this) || PbGuideConstants.hasShowed(funNo)) {
            return false;
        }

        PbGuidePop pop = null;
        if (9 == funNo) {
            pop = new PbGuidePop(mDetailActivity, imageRes);
            if (mMenuHolder instanceof PbMenuViewHolderQH) {
                Rect rect = ((PbMenuViewHolderQH) mMenuHolder).getMenuPortraitSubviewSettingRect();
                pop.showAtViewDownAlignLeft(mView, rect, -PbViewTools.dip2px(mActivity, 30), -PbViewTools.dip2px(mActivity, 8));
            }
        } else if (11 == funNo) {
            pop = new PbGuidePop(mDetailActivity, imageRes);
            if (mMenuHolder instanceof PbMenuViewHolderQH) {
                Rect rect = ((PbMenuViewHolderQH) mMenuHolder).getMenuPortraitCJMXSettingRect();
                pop.showAtViewDownAlignLeft(mView, rect, -PbViewTools.dip2px(mActivity, 30), -PbViewTools.dip2px(mActivity, 8));
            }
        } else if (20 == funNo) {
            // For 20, a pop appears only when no panel button uses the condition guide image and
            // the panel's more button exists. It is anchored above that more button.
            View hasConditionImg = mBottomMenuPanel.getBottomViewByImgRes("pb_detail_guide_condition_img");
            if (hasConditionImg == null) {
                View moreMenuView = mBottomMenuPanel.getMoreBtn();
                if (moreMenuView != null) {
                    pop = new PbGuidePop(mDetailActivity, imageRes);
                    pop.showAtViewUpAlignLeft(moreMenuView, PbViewTools.dip2px(8), PbViewTools.dip2px(5));
                }
            }
        } else if (21 == funNo) {
            String resId = "pb_hq_qh_quick_trade_button";
            // For 21, a pop appears only when a panel button uses the quick-trade image, and it is
            // right-aligned above that button.
            View quickTradeMenuView = mBottomMenuPanel.getBottomViewByImgRes(resId);
            if (quickTradeMenuView != null) {
                pop = new PbGuidePop(mDetailActivity, imageRes);
                pop.showAtViewUpAlignRight(quickTradeMenuView, -PbViewTools.dip2px(5), PbViewTools.dip2px(5));
            }
        }

        // Each pop created is kept in mGuidePops, which is created on first use.
        if (pop != null) {
            if (mGuidePops == null) {
                mGuidePops = new ArrayList<>();
            }
            mGuidePops.add(pop);
        }

        // setShowed also receives a null pop when no branch built one. A true result ends the call
        // here; otherwise the parent's handling of the same funNo runs.
        if (PbGuideConstants.setShowed(pop, funNo)) {
            return true;
        }

        return super.showPopGuidePopByFunNo(funNo, imageRes);
    }

    private ArrayList<PbHqBottomBtnData> getBottomMenuPanelData() {
        // Starts from the common ids and then adds gated ids in a fixed order. PbHQMenuManger
        // filters the final list before it reaches the panel. For example, a normal contract with
        // trade and quick trade allowed adds FUNC_JIAOYI, FUNC_SHANDXD, FUNC_XINW, FUNC_LONGHB and
        // FUNC_ZIJLX, plus any ids whose own checks pass.
        List<String> ids = new ArrayList<>();

        ids.addAll(getCommonMenusIds());

        if (isNeedShowTrade()) {
            ids.add("FUNC_JIAOYI");
        }

        if (isNeedShowQuickTrade()) {
            ids.add("FUNC_SHANDXD");
        }

        if (isNeedShowMelvaDor()) {
            ids.add("FUNC_HUAXXD");
            ids.add("FUNC_TIAOJD");
        }

        if (isNeedShowAlert()) {
            ids.add("FUNC_YUJ");
        }

        // F10 needs a record that isStockWP rejects for its MarketID and GroupFlag and that is a
        // normal stock.
        if (mDataManager.getPbOptionRecord() != null && !PbDataTools.isStockWP(mDataManager.getPbOptionRecord().MarketID, mDataManager.getPbOptionRecord().GroupFlag)
                && isNormalStock()) {
            ids.add("FUNC_F10");
        }

        if (isNormalStock()) {
            ids.add("FUNC_XINW");
        }

        if (isNeedShowQuickTrade() && isNormalStock()) {
            ids.add("FUNC_LONGHB");
        }

        // The trade market takes priority. MarketCode is used only when no trade market maps from
        // the quote market. Without a record no market is resolved.
        PbStockRecord record = mDataManager.getPbOptionRecord();
        String plubMarket = record == null ? null : PbTradeData.GetTradeMarketFromHQMarket(record.MarketID, record.GroupOffset);
        if (TextUtils.isEmpty(plubMarket) && record != null) {
            plubMarket = record.MarketCode;
        }
        // A resolved market of "CFFEX" drops FUNC_KUCCD. A null market does not match, so a
        // record-less case is still gated only by the other two checks.
        if (isNeedShowQuickTrade() && !"CFFEX".equals(plubMarket) && isNormalStock()) {
            ids.add("FUNC_KUCCD");
        }

        if (isNormalStock()) {
            ids.add("FUNC_ZIJLX");
        }

        // The record check comes first because isRelatedVariety reads the record without checking
        // it.
        if (record != null && isRelatedVariety()) {
            ids.add("FUNC_GUANLPZ");
        }

        return PbHQMenuManger.getInstance(mDetailActivity).getFilteredMenus(ids, true);
    }

    @Override
    public void onDrawerOpened() {
        super.onDrawerOpened();

        // The parent's drawer handling always runs; the rest needs an activity.
        if (mActivity == null) {
            return;
        }

        if (mMenuHolder instanceof PbMenuViewHolderQH) {
            if (mHandler != null) {
                // Guide pops wait mGuidePopDelayMillis and are skipped when there is no handler.
                // The condition-menu reset below runs at once either way.
                mHandler.postDelayed(() -> showGuidePops(), mGuidePopDelayMillis);
            }
            ((PbMenuViewHolderQH) mMenuHolder).resetConditionMenuInNewVersion();
        }
    }

    @Override
    public void onDrawerClosed() {
        super.onDrawerClosed();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // The dialog's views are re-themed only once the dialog exists. The F10 page gets the new
        // background and is reloaded, so buildF10Url picks up the new theme query.
        if (moreContainer != null) {
            PbViewTools.traversalViewTheme(moreContainer);
        }

        if (webView_f10 != null) {
            webView_f10.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_4"));
            webView_f10.loadUrl(buildF10Url());
        }
        if (mingXiView != null) {
            mingXiView.onThemeChanged();
        }

        if (panKouView != null) {
            panKouView.onThemeChanged();
        }
    }

    @Override
    public void refreshMingXi() {
        if (mingXiView != null) {
            mingXiView.updateData(mDataManager.getCJDataArray());
        }
    }

    @Override
    public void refreshPanKou() {
        if (panKouView != null) {
            panKouView.updateData(mDataManager.getPbOptionRecord(), null);
        }
    }

    @Override
    public void updateStockData(PbStockRecord stockRecord) {
        // After the parent update, the drawer menu gets the current record and the bottom panel is
        // rebuilt, because several of its ids depend on the record.
        super.updateStockData(stockRecord);

        if (mMenuHolder != null) {
            mMenuHolder.setStockRecord(mDataManager.getPbOptionRecord());
        }

        notifyStockChange();
        refreshBottomPanel();
    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {
        super.onOtherMessage(what, bundle);
        // Message -1 calls refreshUi, which is empty in this class.
        if (what == -1) {
            refreshUi();
        }
    }

    public void refreshUi() {
    }

    @Override
    public void setFragmentData() {
        super.setFragmentData();

        // The head PanKou is filled only when the data manager, its record and the activity are
        // all present.
        if (mDataManager != null && mDataManager.getPbOptionRecord() != null && mActivity != null) {
            refreshHeadPankouData();
        }
    }

    @Override
    public boolean isContractChangeable() {
        // Contract switching is blocked while the head PanKou is expanded; otherwise the parent
        // decides.
        if (mHeadPanKou != null && mHeadPanKou.isShowMore()) {
            return false;
        } else {
            return super.isContractChangeable();
        }
    }

    @Override
    public void updateUiForQuickTradeClick(boolean is) {
        // After the parent update, quick-trade mode is reported to the activity. Entering it hides
        // the bottom layout and the head PanKou and shows the mini PanKou; leaving it reverses all
        // three.
        super.updateUiForQuickTradeClick(is);

        if (mDetailActivity != null) {
            mDetailActivity.setQuickTradeBtn(is);
        }

        if (is) {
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
    public void onDataCurStatus(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nStatus, JSONObject jData) {
        super.onDataCurStatus(nModuleId, nReqNo, nFunctionNo, nErrorcode, nStatus, jData);
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeInfos, int requestType) {
    }

    @Override
    public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        super.onDataPush(nModuleId, nReqNo, nFunctionNo, nErrorcode, nReservid, jData);
    }

    @Override
    public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        super.onDataAllReturn(nModuleId, nReqNo, nFunctionNo, nErrorcode, nReservid, jData);
    }

    @Override
    public int getAddLineLayoutResId() {
        return R.id.pb_hq_detail_draw_line_trade_add_line;
    }
}
