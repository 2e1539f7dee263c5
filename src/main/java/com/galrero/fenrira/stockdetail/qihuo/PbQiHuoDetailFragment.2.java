package com.galrero.fenrira.stockdetail.qihuo;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.fenrira.PbBaseThemeFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbLineTradeEditWindow;
import com.galrero.fenrira.customui.PbOnCallBackListener;
import com.galrero.fenrira.customui.PbQhDetailNewsView;
import com.galrero.fenrira.customui.PbQhPanKouView;
import com.galrero.fenrira.customui.hqmenu.PbOnDrawerListener;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivity;
import com.galrero.fenrira.stockdetail.common.kline.PbKLineFrame;
import com.galrero.fenrira.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.fenrira.trade.quick.TradeDataFrom;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbKDateTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;

//期货详情Fragment
public class PbQiHuoDetailFragment extends PbBaseThemeFragment implements PbOnDrawerListener,
        PbMarketDetailActivity.OnCycleSettingListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener,
        DialogInterface.OnDismissListener, ReferenceHandlerInterface, PbAutoRefreshHqWithNetworkInter, TradeDataFrom, PbOnCallBackListener, PbMarketDetailActivity.TitleBarIconClick {

    public static String FTENURL = "https://f10.quotes.example/MobileF10/Futures/";

    public int[] mRequestCode; //请求ID
    public View rootView;

    public TextView headerTextView;
    public TextView infoTextView;

    public TextView highTextView;
    public TextView lowTextView;
    public TextView changeText;
    public TextView changePercentText;
    public TextView lowNameText;
    public PbAutoScaleTextView changeAutoScaleText;
    public PbAutoScaleTextView lastPriceText2;
    public TextView buyPriceNameText;
    public RadioButton bottomTabRadio2;

    public RelativeLayout containerLayout;
    public PbTrendLineFrame trendLineFrame;
    public PbKLineFrame kLineFrame;
    public WebView webView;
    public PbQhMxView mxView;
    public PbQhPanKouView panKouView;
    public PbQhDetailNewsView newsView;
    public ViewFlipper contentFlipper;

    public PbStockRecord stockRecord;
    public ArrayList<PbKLineRecord> klineRecords;
    public ArrayList<PbKLineRecord> extraKLines;
    public ArrayList<PbTrendRecord> trendRecords2;
    public int getCycleFlag;
    public int bottomOffset;
    public int addedRecordCount = 0;
    public int dealCountLimit = 10;
    public double contentHeight;

    public int viewType = 21;

    public PbModuleObject hqModule;
    public PbGlobalData globalData;

    public boolean isLangFlagSet;

    public PbLineTradeEditWindow lineTradeWindow;
    public WebViewCliented webViewClient;

    public int mViewSwitcherIndex = 0;

    public int currentFlipperIndex = 0;

    public boolean isQuickTradeOpened = false;

    public boolean alertEnabled;

    /**
     * Adds the current contract to the self-selected list. A result of 0 or more means it was
     * added and also sets alertEnabled. -1 means it is already present, and -2 means the list is
     * full. Any other negative result shows no message.
     */
    public final void addToSelfStock() {
        PbCodeInfo record = new PbCodeInfo(stockRecord.MarketID, stockRecord.ContractID, stockRecord.GroupOffset, stockRecord.ContractName, stockRecord.GroupFlag);
        ArrayList<PbCodeInfo> arrayList = new ArrayList<PbCodeInfo>(1);
        arrayList.add(record);
        String betType = "3";

        int result = PbSelfStockManager.getInstance().addSelfStock(getCycleFlag, bottomOffset, betType, arrayList);
        if (result >= 0) {
            alertEnabled = true;
            Toast.makeText(mActivity, "已添加到自选！", Toast.LENGTH_LONG).show();
        } else if (result == -1) {
            Toast.makeText(mActivity, "自选已存在！", Toast.LENGTH_LONG).show();
        } else if (result == -2) {
            Toast.makeText(mActivity, "自选超过最大限制！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Subscribes to quotes for the current contract. The request uses key "2" for the market ID
     * and key "3" for the contract ID, wrapped in an array under key "1". The returned request ID
     * is kept in mRequestCode[1]. Nothing is sent when stockRecord or the module object is null.
     */
    public final void requestStockData() {
        if (stockRecord == null) return;

        PbJSONArray ctx = new PbJSONArray();
        PbJSONObject ctxField = new PbJSONObject();
        ctxField.put("2", PbSTD.IntToString(stockRecord.MarketID), false);
        ctxField.put("3", stockRecord.ContractID, false);
        ctx.add(ctxField.getString());

        PbJSONObject root = new PbJSONObject();
        root.put("1", ctx.getString(), true);
        String data = root.toJSONString();

        Object moduleObj = hqModule.mModuleObj;
        if (null != moduleObj) {
            mRequestCode[1] = ((PbHQService) moduleObj).HQSubscribe(getCycleFlag, bottomOffset, 0, data);
        }
    }

    /**
     * Navigation stays inside the same WebView. After each page loads, the height is reset to
     * WRAP_CONTENT so the page sizes itself.
     */
    public class WebViewCliented extends WebViewClient {

        private WebViewCliented() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * A visitor without a token is sent to the register page when registration is required, and in
     * that case isQuickTradeOpened stays false. The news view is hidden in every case.
     */
    public final void openQuickTrade() {

        setNewsViewVisibility(View.GONE);
        if (PbRegisterManager.getInstance().isVisitorWithoutToken()) {
            if (PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
                PbRegisterManager.getInstance().showRegisterPage(false);
                return;
            }
        }
        PbQuickTradeManager.getInstance().quickJumpTrade(true, stockRecord, 802301);
        isQuickTradeOpened = true;
    }

    public final void resetDetailView() {
        setAppBarExpanded(false);
    }

    /**
     * The K-line frame is created only once. The screen switch listener and the line trade source
     * are attached only at creation, so a lineTradeWindow set later is not passed to an existing
     * frame.
     */
    public final void showKLineView(int selectedCycle,
                               boolean isFixedK, int transformCycle, int viewType) {
        if (kLineFrame == null) {
            kLineFrame = new PbKLineFrame(mActivity, true, true, true);
            if (null != kLineFrame.mIb_screenSwitch) {
                kLineFrame.mIb_screenSwitch.setOnClickListener(this);
            }
            if (null != lineTradeWindow) {
                kLineFrame.setLineTradeSource(lineTradeWindow);
            }
        }

        clearDetailScreen(true);
        kLineFrame.updateData(stockRecord);
        if (isFixedK) {
            showChartView(selectedCycle, kLineFrame);
        }

        kLineFrame.SetCycle(transformCycle);
        // The parameter shadows the field, so this.viewType is needed to store the value.
        this.viewType = viewType;
    }

    /**
     * The deal count limit follows the number of K-lines that fit on screen.
     */
    public final void updateDefaultCycle() {
        dealCountLimit = calcVisibleKLineCount();
    }

    /**
     * Only one child is kept in the flipper. The new view is added, shown, and then the old child
     * at index 0 is removed. Asking for the index that is already current does nothing, so the
     * same view is never added twice.
     */
    public final void showFlipperView(int newIndex,View view){
        if(newIndex == currentFlipperIndex){
            return;
        }

        contentFlipper.addView(view);
        currentFlipperIndex = newIndex;
        contentFlipper.showNext();
        contentFlipper.removeViewAt(0); //移除旧视图
    }

    /**
     * Cases 0 to 2 do their work only when the index changes. Case 3 reloads the F10 page on every
     * call, even when it is already selected.
     */
    public final void switchViewIndex(int newIndex,boolean shouldNewFlipView){//0表示明细，1表示盘口，2表示新闻，3表示F10
        switch (newIndex){
            case 0:
                if(mViewSwitcherIndex != newIndex){//防止重复刷新
                    mViewSwitcherIndex = newIndex;
                    if (mxView == null) {
                        mxView = new PbQhMxView(mActivity, true);
                    }
                    if(shouldNewFlipView){
                        showFlipperView(newIndex,mxView);
                    }

                    if(null != webView){
                        if(webView.isShown()){
                            webView.setVisibility(View.GONE);
                        }
                    }
                    if(!contentFlipper.isShown()){
                        contentFlipper.setVisibility(View.VISIBLE);
                    }

                    // Detail tick data is queried again each time this tab becomes active.
                    queryTick();
                }
                break;
            case 1:
                if(mViewSwitcherIndex != newIndex) {
                    mViewSwitcherIndex = newIndex;
                    if (panKouView == null) {
                        panKouView = new PbQhPanKouView(mActivity,true);
                    }
                    if(shouldNewFlipView) {
                        showFlipperView(newIndex, panKouView);
                    }

                    if(null != webView){
                        if(webView.isShown()){
                            webView.setVisibility(View.GONE);
                        }
                    }
                    if(!contentFlipper.isShown()){
                        contentFlipper.setVisibility(View.VISIBLE);
                    }

                    // The pan-kou view is refilled from the current stockRecord when this tab is
                    // shown.
                    panKouView.updateData(stockRecord, null);
                }
                break;
            case 2: //新闻
                if(mViewSwitcherIndex != newIndex) {
                    mViewSwitcherIndex = newIndex;
                    if (newsView == null) {
                        newsView = new PbQhDetailNewsView(mActivity);
                    }

                    if (shouldNewFlipView) {
                        showFlipperView(newIndex, newsView);
                    }

                    if (null != webView) {
                        if (webView.isShown()) {
                            webView.setVisibility(View.GONE);
                        }
                    }

                    if (!contentFlipper.isShown()) {
                        contentFlipper.setVisibility(View.VISIBLE);
                    }

                    loadNews();
                    changeNewAndReportView(0);
                }
                break;
            case 3: //f10
                if(mViewSwitcherIndex != newIndex) {
                    mViewSwitcherIndex = newIndex;
                }
                contentFlipper.setVisibility(View.GONE);

                // The WebView is looked up and configured only once. JavaScript and DOM storage
                // are enabled, and the cache is skipped so each load is fetched fresh.
                if(webView == null){
                    webView = (WebView)rootView.findViewById(R.id.webView_f10);
                    if (null == webViewClient) {
                        webViewClient = new WebViewCliented();
                    }
                    webView.setWebViewClient(webViewClient);
                    webView.setVisibility(View.VISIBLE);
                    WebSettings webSetting = webView.getSettings();
                    webSetting.setJavaScriptEnabled(true);
                    webSetting.setDomStorageEnabled(true);
                    webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
                }
                // The height is computed lazily. A value of 0 means it has not been computed yet.
                if (0 == contentHeight) {
                    calculateContentHeight();
                }
                // The page is first given a fixed height. onPageFinished in WebViewCliented later
                // switches it to WRAP_CONTENT.
                ViewGroup.LayoutParams params = webView.getLayoutParams();
                params.height = (int) contentHeight;
                webView.setLayoutParams(params);
                webView.setVisibility(View.VISIBLE);

                if(contentFlipper.isShown()){
                    contentFlipper.setVisibility(View.GONE);
                }

                // Only the first 4 characters of the contract ID are used in the page name.
                // Shorter IDs are used whole. For example, a 6-character ID contributes its first
                // 4 characters.
                if(stockRecord.ContractID.length() >= 4){
                    webView.loadUrl(FTENURL + stockRecord.MarketCode + "/" +
                            stockRecord.ContractID.substring(0,4) + ".html");
                }else{
                    webView.loadUrl(FTENURL + stockRecord.MarketCode + "/" +
                            stockRecord.ContractID + ".html");
                }
                break;
        }
    }

    /**
     * Screen height minus the header, top tab, status bar and bottom bar dimensions, and minus 12
     * more pixels. The result is stored as the F10 WebView height.
     */
    public final void calculateContentHeight() {
        int height = PbViewTools.getScreenSize(getActivity()).heightPixels;
        float headHeight = getActivity().getResources().getDimension(R.dimen.pb_public_head_height);
        float mTopTabHeight = getActivity().getResources().getDimension(R.dimen.pb_hq_pixel141);
        float bottomHeight = getActivity().getResources().getDimension(R.dimen.pb_hq_pixel101);
        float statusBarHeight = getActivity().getResources().getDimension(R.dimen.pb_status_bar_height);
        contentHeight = height - headHeight - mTopTabHeight - statusBarHeight - bottomHeight - 12;
    }

    /**
     * Only the string "1" sets the flag. Nothing here ever resets it to false.
     */
    public final void readLanguageFlag() {
        Intent intent = getActivity().getIntent();
        if (intent == null) {
            return;
        }

        String intLangFlag = intent.getStringExtra("langflag");
        if (!TextUtils.isEmpty(intLangFlag)) {
            if ("1".equals(intLangFlag)) {
                isLangFlagSet = true;
            }
        }
    }

    /**
     * Groups minute trend points into 60-minute K-lines and appends them to klineRecords. Point 0
     * is never used as bar data; bars start at index 1. Example: 125 trend points give distance
     * 124, div 2 and mod 4, so full bars come from points 1..60 and 61..120 and a partial bar from
     * points 121..124. addedRecordCount ends as the number of bars actually appended.
     */
    public final void buildSixtyMinuteKlines() {
        int trendCount = trendRecords2.size();
        if (trendCount > 0) {
            int klineCount = klineRecords.size();
            if (klineCount > 0) {
                PbTrendRecord trendFirst = trendRecords2.get(0);
                PbKLineRecord klineLast = klineRecords.get(klineCount - 1);

                // 任务过日期的保存，跳过
                if (klineLast.date > trendFirst.date) {
                    return;
                }

                // 已有K线时间不早于分时起点，跳过
                if (klineLast.date == trendFirst.date
                        && klineLast.time >= trendFirst.time * 100) {
                    return;
                }
            }
            // distance counts the usable points after index 0. The loops below index from 1 up to
            // distance inclusive, so they never read past the end of the list.
            int distance = trendCount - 1;//不计第0个分时点
            int div = distance / 60;

            int mod = distance % 60;

            addedRecordCount = 0;
            for (int i = 0; i < div; i++) {
                PbKLineRecord kLineRecord = new PbKLineRecord();
                // A full bar's open, high, low, volume and amount start from its first point. The
                // next 59 points are folded in below.
                kLineRecord.open = trendRecords2.get(i * 60 + 1).open; // 跳过第0个分时点
                // K线时间以第60分钟为准
                kLineRecord.date = trendRecords2.get((i * 60 + 1) + 59).date;
                kLineRecord.time = trendRecords2.get((i * 60 + 1) + 59).time * 100;
                kLineRecord.high = trendRecords2.get(i * 60 + 1).high;
                kLineRecord.close = trendRecords2.get(i * 60 + 1).now;
                kLineRecord.ccl = trendRecords2.get(i * 60 + 1).ccl;
                kLineRecord.volume = (long) trendRecords2.get(i * 60 + 1).volume;
                kLineRecord.amount = (long) trendRecords2.get(i * 60 + 1).amount;
                kLineRecord.low = trendRecords2.get(i * 60 + 1).low;

                for (int j = 1; j < 60; j++) {
                    // A zero price or open interest is treated as missing and does not replace the
                    // last non-zero value.
                    if (trendRecords2.get(i * 60 + 1 + j).now > 0) {
                        kLineRecord.close = trendRecords2.get(i * 60 + 1 + j).now;
                    }

                    if (trendRecords2.get(i * 60 + 1 + j).ccl > 0) {
                        kLineRecord.ccl = trendRecords2.get(i * 60 + 1 + j).ccl;
                    }

                    kLineRecord.volume += (long) trendRecords2.get(i * 60 + 1 + j).volume;
                    kLineRecord.amount += (long) trendRecords2.get(i * 60 + 1 + j).amount;
                    // 最高取最高
                    kLineRecord.high = Math.max(kLineRecord.high, trendRecords2.get(i * 60 + 1 + j).high);
                    // A zero low is ignored, and a zero starting low is replaced by the first
                    // positive one. Without this a missing value would pin the bar low to 0.
                    if (trendRecords2.get(i * 60 + 1 + j).low > 0) {
                        if (kLineRecord.low == 0) {
                            kLineRecord.low = trendRecords2.get(i * 60 + 1 + j).low;
                        } else {
                            kLineRecord.low = Math.min(kLineRecord.low, trendRecords2.get(i * 60 + 1 + j).low);
                        }
                    }
                }

                // K线组成没有最低值是无效的
                if (0 < kLineRecord.low) {
                    int rcdCount = klineRecords.size();
                    //最多保留1200条k线
                    if (rcdCount >= 1200) {
                        klineRecords.remove(0);
                    }
                    klineRecords.add(kLineRecord);

                    addedRecordCount++;
                }
            }

            // The trailing partial group has mod points and becomes one more bar.
            if (0 < mod) {
                PbKLineRecord kLineRecord = new PbKLineRecord();
                kLineRecord.open = trendRecords2.get(div * 60 + 1).open;// 跳过第0个分时点
                // Its date comes from the last point. When stockRecord is present, its time is the
                // end of the full 60-minute slot, found through PointToTime at point (div+1)*60.
                // Otherwise the last point's own time is used.
                kLineRecord.date = trendRecords2.get(distance).date;
                if (null != stockRecord) {
                    kLineRecord.time = PbKDateTools.PointToTime((div + 1) * 60, stockRecord) * 100;
                } else {
                    kLineRecord.time = 100 * trendRecords2.get(distance).time;
                }
                kLineRecord.close = trendRecords2.get(div * 60 + 1).now;
                kLineRecord.ccl = trendRecords2.get(div * 60 + 1).ccl;
                kLineRecord.high = trendRecords2.get(div * 60 + 1).high;
                if (trendRecords2.get(div * 60 + 1).low > 0) {
                    kLineRecord.low = trendRecords2.get(div * 60 + 1).low;
                }

                kLineRecord.volume = (long) trendRecords2.get(div * 60 + 1).volume;
                kLineRecord.amount = (long) trendRecords2.get(div * 60 + 1).amount;
                for (int k = 1; k < mod; k++) {
                    if (trendRecords2.get(div * 60 + 1 + k).now > 0) {
                        kLineRecord.close = trendRecords2.get(div * 60 + 1 + k).now;
                    }

                    if (trendRecords2.get(div * 60 + 1 + k).ccl > 0) {
                        kLineRecord.ccl = trendRecords2.get(div * 60 + 1 + k).ccl;
                    }

                    // 最高取最高
                    kLineRecord.high = Math.max(kLineRecord.high, trendRecords2.get(div * 60 + 1 + k).high);
                    if (kLineRecord.low == 0) {
                        kLineRecord.low = trendRecords2.get(div * 60 + 1 + k).low;
                    } else {
                        kLineRecord.low = Math.min(kLineRecord.low, trendRecords2.get(div * 60 + 1 + k).low);
                    }
                    kLineRecord.volume += trendRecords2.get(div * 60 + 1 + k).volume;
                    kLineRecord.amount += trendRecords2.get(div * 60 + 1 + k).amount;
                }

                // K线组成没有最低值是无效的
                if (0 < kLineRecord.low) {
                    int rcdCount = klineRecords.size();
                    //最多保留1200条k线
                    if (rcdCount >= 1200) {
                        klineRecords.remove(0);
                    }
                    klineRecords.add(kLineRecord);

                    addedRecordCount++;
                }
            }

        }

    }

    /**
     * Turns each trend point from index 1 onward into a one-minute K-line, with time scaled by
     * 100. It uses the same date and time guard as the grouped builders. Points with a low of 0 or
     * less are skipped.
     */
    public final void convertTrendToKlines() {
        int trendCount = trendRecords2.size();
        if (trendCount > 0) {
            int klineCount = klineRecords.size();
            if (klineCount > 0) {
                PbTrendRecord trendFirst = trendRecords2.get(0);
                PbKLineRecord klineLast = klineRecords.get(klineCount - 1);

                // 任务过日期的保存，跳过
                if (klineLast.date > trendFirst.date) {
                    return;
                }

                // 已有K线时间不早于分时起点，跳过
                if (klineLast.date == trendFirst.date
                        && klineLast.time >= trendFirst.time * 100) {
                    return;
                }
            }
            addedRecordCount = 0;
            for (int i = 1; i < trendCount; i++) {
                PbTrendRecord trend = trendRecords2.get(i);
                PbKLineRecord kLineRecord = new PbKLineRecord();
                kLineRecord.open = trend.open;
                kLineRecord.date = trend.date;
                kLineRecord.time = trend.time * 100;
                kLineRecord.high = trend.high;
                kLineRecord.low = trend.low;
                kLineRecord.close = trend.now;
                kLineRecord.ccl = trend.ccl;
                kLineRecord.volume = (long) trend.volume;
                kLineRecord.amount = (long) trend.amount;
                // 转换分时时没有最低值是无效的
                if (0 >= kLineRecord.low) {
                    continue;
                }
                // This uses the same 1200-bar cap: the oldest bar is removed before each add.
                int rcdCount = klineRecords.size();
                //最多保留1200条k线
                if (rcdCount >= 1200) {
                    klineRecords.remove(0);
                }
                klineRecords.add(kLineRecord);

                addedRecordCount++;
            }
        }
    }

    /**
     * This follows the same rules as buildSixtyMinuteKlines but with groups of 5 points. Example:
     * 13 trend points give distance 12, div 2 and mod 2, so full bars come from points 1..5 and
     * 6..10 and a partial bar from points 11..12.
     */
    public final void buildFiveMinuteKlines() {
        int trendCount = trendRecords2.size();
        if (trendCount > 0) {
            int klineCount = klineRecords.size();
            if (klineCount > 0) {
                PbTrendRecord trendFirst = trendRecords2.get(0);
                PbKLineRecord klineLast = klineRecords.get(klineCount - 1);

                // 任务过日期的保存，跳过
                if (klineLast.date > trendFirst.date) {
                    return;
                }

                // 已有K线时间不早于分时起点，跳过
                if (klineLast.date == trendFirst.date
                        && klineLast.time >= trendFirst.time * 100) {
                    return;
                }
            }
            int distance = trendCount - 1;//不计第0个分时点
            int div = distance / 5;

            int mod = distance % 5;

            addedRecordCount = 0;
            for (int i = 0; i < div; i++) {
                PbKLineRecord kLineRecord = new PbKLineRecord();
                kLineRecord.open = trendRecords2.get(i * 5 + 1).open; // 跳过第0个分时点
                // K线时间以第5分钟为准
                kLineRecord.date = trendRecords2.get((i * 5 + 1) + 4).date;
                kLineRecord.time = trendRecords2.get((i * 5 + 1) + 4).time * 100;
                kLineRecord.high = trendRecords2.get(i * 5 + 1).high;
                kLineRecord.close = trendRecords2.get(i * 5 + 1).now;
                kLineRecord.ccl = trendRecords2.get(i * 5 + 1).ccl;
                kLineRecord.volume = (long) trendRecords2.get(i * 5 + 1).volume;
                kLineRecord.amount = (long) trendRecords2.get(i * 5 + 1).amount;
                kLineRecord.low = trendRecords2.get(i * 5 + 1).low;

                for (int j = 1; j < 5; j++) {
                    if (trendRecords2.get(i * 5 + 1 + j).now > 0) {
                        kLineRecord.close = trendRecords2.get(i * 5 + 1 + j).now;
                    }

                    if (trendRecords2.get(i * 5 + 1 + j).ccl > 0) {
                        kLineRecord.ccl = trendRecords2.get(i * 5 + 1 + j).ccl;
                    }

                    kLineRecord.volume += (long) trendRecords2.get(i * 5 + 1 + j).volume;
                    kLineRecord.amount += (long) trendRecords2.get(i * 5 + 1 + j).amount;
                    // 最高取最高
                    kLineRecord.high = Math.max(kLineRecord.high, trendRecords2.get(i * 5 + 1 + j).high);
                    if (trendRecords2.get(i * 5 + 1 + j).low > 0) {
                        if (kLineRecord.low == 0) {
                            kLineRecord.low = trendRecords2.get(i * 5 + 1 + j).low;
                        } else {
                            kLineRecord.low = Math.min(kLineRecord.low, trendRecords2.get(i * 5 + 1 + j).low);
                        }
                    }
                }

                // K线组成没有最低值是无效的
                if (0 < kLineRecord.low) {
                    int rcdCount = klineRecords.size();
                    //最多保留1200条k线
                    if (rcdCount >= 1200) {
                        klineRecords.remove(0);
                    }
                    klineRecords.add(kLineRecord);

                    addedRecordCount++;
                }
            }

            if (0 < mod) {
                PbKLineRecord kLineRecord = new PbKLineRecord();
                kLineRecord.open = trendRecords2.get(div * 5 + 1).open;// 跳过第0个分时点
                kLineRecord.date = trendRecords2.get(distance).date;
                if (null != stockRecord) {
                    // The partial bar's time is the end of its 5-minute slot, found through
                    // PointToTime at point (div+1)*5.
                    kLineRecord.time = PbKDateTools.PointToTime((div + 1) * 5, stockRecord) * 100;
                } else {
                    kLineRecord.time = 100 * trendRecords2.get(distance).time;
                }
                kLineRecord.close = trendRecords2.get(div * 5 + 1).now;
                kLineRecord.ccl = trendRecords2.get(div * 5 + 1).ccl;
                kLineRecord.high = trendRecords2.get(div * 5 + 1).high;
                if (trendRecords2.get(div * 5 + 1).low > 0) {
                    kLineRecord.low = trendRecords2.get(div * 5 + 1).low;
                }

                kLineRecord.volume = (long) trendRecords2.get(div * 5 + 1).volume;
                kLineRecord.amount = (long) trendRecords2.get(div * 5 + 1).amount;
                for (int k = 1; k < mod; k++) {
                    if (trendRecords2.get(div * 5 + 1 + k).now > 0) {
                        kLineRecord.close = trendRecords2.get(div * 5 + 1 + k).now;
                    }

                    if (trendRecords2.get(div * 5 + 1 + k).ccl > 0) {
                        kLineRecord.ccl = trendRecords2.get(div * 5 + 1 + k).ccl;
                    }

                    // 最高取最高
                    kLineRecord.high = Math.max(kLineRecord.high, trendRecords2.get(div * 5 + 1 + k).high);
                    if (kLineRecord.low == 0) {
                        kLineRecord.low = trendRecords2.get(div * 5 + 1 + k).low;
                    } else {
                        kLineRecord.low = Math.min(kLineRecord.low, trendRecords2.get(div * 5 + 1 + k).low);
                    }
                    kLineRecord.volume += trendRecords2.get(div * 5 + 1 + k).volume;
                    kLineRecord.amount += trendRecords2.get(div * 5 + 1 + k).amount;
                }

                // K线组成没有最低值是无效的
                if (0 < kLineRecord.low) {
                    int rcdCount = klineRecords.size();
                    //最多保留1200条k线
                    if (rcdCount >= 1200) {
                        klineRecords.remove(0);
                    }
                    klineRecords.add(kLineRecord);

                    addedRecordCount++;
                }
            }

        }
    }

}
