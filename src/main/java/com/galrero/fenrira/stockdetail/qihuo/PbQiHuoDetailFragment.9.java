package com.galrero.fenrira.stockdetail.qihuo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.PbBaseThemeFragment;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbLineTradeEditWindow;
import com.galrero.fenrira.customui.PbOnCallBackListener;
import com.galrero.fenrira.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.fenrira.customui.hqmenu.PbOnDrawerListener;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.hq.HqMessageDispatcher;
import com.galrero.fenrira.stockdetail.PbCycleBean;
import com.galrero.fenrira.stockdetail.PbCycleManager;
import com.galrero.fenrira.stockdetail.PbLandscapeDetailActivity;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivity;
import com.galrero.fenrira.stockdetail.common.kline.PbKLineFrame;
import com.galrero.fenrira.stockdetail.common.news.PbNews;
import com.galrero.fenrira.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.fenrira.stockdetail.PbDetailBackPressHandler;
import com.galrero.fenrira.stockdetail.util.PbScrollAnimation;
import com.galrero.fenrira.trade.quick.TradeDataFrom;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbKDateTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;
import net.minidev.json.JSONObject;

public class PbQiHuoDetailFragment extends PbBaseThemeFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        View.OnTouchListener, DialogInterface.OnDismissListener, ReferenceHandlerInterface, PbAutoRefreshHqWithNetworkInter,
        TradeDataFrom, PbOnCallBackListener,
        PbOnDrawerListener, PbMarketDetailActivity.OnCycleSettingListener, PbMarketDetailActivity.TitleBarIconClick
{

    public PbCycleManager cycleManager = new PbCycleManager();
    public PbStockRecord stockRecord;
    public RelativeLayout bottomBarLayout;
    public int touch_mode;// 手势模式

    public boolean hideFlag;

    public ViewFlipper adjustViewFlipperHeight;

    public View top_layout;

    public View bottomBarView;
    public View bottomBarView2;
    public RadioGroup mRgTrendKline;
    public RadioButton bottomTabRadio2;
    public RelativeLayout bottomRelativeLayout;
    public RelativeLayout containerLayout;
    public RelativeLayout alertButton;
    public RelativeLayout clearTrendData;
    public RelativeLayout topBarLayout;
    public RadioButton dayKlineRadioButton;

    public int viewType = 21;

    public TextView infoTextView;
    public ArrayList<PbKLineRecord> extraKLines;
    public ArrayList<PbTrendRecord> trendRecords2;
    public int addedRecordCount = 0;
    public boolean alertEnabled;
    public boolean drawByDays = true;

    public PbScrollAnimation scrollAnimation;

    public PbBaseMenuViewHolder menuViewHolder;
    public View dropdownView;
    public RadioGroup newsRadioGroup;
    public PbAutoScaleTextView clearPriceText;
    public int newsType = 0;
    public ArrayList<PbNews> newsList;
    public GestureDetector gestureDetector;
    public WebViewCliented webViewClient;
    public PbLineTradeEditWindow lineTradeWindow;
    public WebView webView;
    public PbTrendLineFrame trendLineFrame;
    public PbKLineFrame kLineFrame;

    public void setbDaysDraw(boolean value)
    {
        this.drawByDays = value;
    }

    /**
     * Switching to the view type already shown is a no-op. Otherwise the flipper is emptied so
     * that it holds only the given view.
     */
    public final void switchView(int viewType, View view)
    {
        if (viewType == this.viewType)
        {
            return;
        }
        this.viewType = viewType;
        adjustViewFlipperHeight.removeAllViews();
        adjustViewFlipperHeight.addView(view);
    }

    /**
     * Long-press crosslines apply only to K-line view types. enterOrExit true starts the
     * crossline, and false dismisses it and its popup.
     */
    public final void handleLongPressLine(MotionEvent e, boolean enterOrExit)
    {
        if (!PbViewTools.isTrendViewType(viewType))
        {
            if (kLineFrame != null)
            {
                if (enterOrExit)
                {
                    kLineFrame.onLongPressLine(e);
                }
                else
                {
                    kLineFrame.dismissCrosslineAndPop(true);
                }
            }
        }
    }

    public static void consumeView(View view)
    {
    }

    /**
     * Rebuilds extraKLines from scratch by folding trendRecords2 into bars of cycleId points each.
     * addedRecordCount ends as the number of bars kept. Requires trendRecords2 and extraKLines to
     * be non-null. An empty trend list leaves extraKLines cleared and addedRecordCount unchanged.
     */
    public final void buildKLinesFromTrend(int cycleId)
    {
        int point, startPoint, endPoint, trendCount, remainder;
        trendCount = trendRecords2.size();
        extraKLines.clear();

        if (trendCount > 0)
        {
            // Index 0 is never folded into a bar: full bars start at index 1, so only trendCount -
            // 1 points are grouped. With 13 trend points and cycleId 5, point is 2 and remainder
            // is 2: bars cover indices 1..5 and 6..10, and indices 11..12 form the trailing bar.
            // cycleId must be positive or this divides by zero.
            point = (trendCount - 1) / cycleId;
            remainder = (trendCount - 1) % cycleId;
            addedRecordCount = 0;
            for (int idx = 0; idx < point; ++idx)
            {
                PbKLineRecord klineRecord = new PbKLineRecord();
                startPoint = idx * cycleId;
                klineRecord.open = trendRecords2.get(startPoint + 1).open;
                // endPoint is the last point of this bar, for example idx 1 with cycleId 5 gives
                // 10. The bar takes that point's date and time, and the time is scaled by 100.
                endPoint = idx * cycleId + cycleId;
                klineRecord.date = trendRecords2.get(endPoint).date;
                klineRecord.time = trendRecords2.get(endPoint).time * 100;
                klineRecord.high = trendRecords2.get(startPoint + 1).high;
                klineRecord.close = trendRecords2.get(startPoint + 1).now;
                klineRecord.ccl = trendRecords2.get(startPoint + 1).ccl;
                klineRecord.volume = (long) (trendRecords2.get(startPoint + 1).volume);
                klineRecord.amount = (long) (trendRecords2.get(startPoint + 1).amount);
                klineRecord.low = trendRecords2.get(startPoint + 1).low;
                // Later points update close and ccl only when positive, so zero-valued points keep
                // the previous value. Volume and amount are summed, and high is the running
                // maximum.
                for (int i = 1; i < cycleId; ++i)
                {
                    if (trendRecords2.get(startPoint + 1 + i).now > 0)
                    {
                        klineRecord.close = trendRecords2.get(startPoint + 1 + i).now;
                    }

                    if (trendRecords2.get(startPoint + 1 + i).ccl > 0)
                    {
                        klineRecord.ccl = trendRecords2.get(startPoint + 1 + i).ccl;
                    }
                    klineRecord.volume += (long) (trendRecords2.get(startPoint + 1 + i).volume);
                    klineRecord.amount += (long) (trendRecords2.get(startPoint + 1 + i).amount);
                    klineRecord.high = Math.max(klineRecord.high, trendRecords2.get(startPoint + 1 + i).high);
                    // Only positive lows count. While low is still 0, the first positive low is
                    // taken as is, so zero never wins the minimum.
                    if (trendRecords2.get(startPoint + 1 + i).low > 0)
                    {
                        klineRecord.low = klineRecord.low == 0 ? trendRecords2.get(startPoint + 1 + i).low :
                                Math.min(klineRecord.low, trendRecords2.get(startPoint + 1 + i).low);
                    }
                }

                // Bars that never got a positive low are dropped. They are not counted in
                // addedRecordCount.
                if (klineRecord.low > 0)
                {
                    // Caps the list at 1200 bars by evicting the oldest before appending.
                    if (extraKLines.size() >= 1200)
                    {
                        extraKLines.remove(0);
                    }
                    extraKLines.add(klineRecord);
                    addedRecordCount++;
                }
            }

            if (remainder > 0)
            {
                // trailing trend points that do not fill a whole cycle
                PbKLineRecord klineRecord = new PbKLineRecord();
                // First index after the last full bar, for example 2 * 5 + 1 = 11.
                point = point * cycleId + 1;
                klineRecord.open = trendRecords2.get(point).open;
                klineRecord.date = trendRecords2.get(trendCount - 1).date;
                if (stockRecord != null)
                {
                    // The time is taken from the point where a full cycle would end (point - 1 +
                    // cycleId), not from the last point received. Without a stock record, it falls
                    // back to the last trend point's time.
                    klineRecord.time = PbKDateTools.PointToTime(point - 1 + cycleId, stockRecord) * 100;
                }
                else
                {
                    klineRecord.time = trendRecords2.get(trendCount - 1).time * 100;
                }

                klineRecord.close = trendRecords2.get(point).now;
                klineRecord.ccl = trendRecords2.get(point).ccl;
                klineRecord.high = trendRecords2.get(point).high;
                if (trendRecords2.get(point).low > 0)
                {
                    klineRecord.low = (trendRecords2.get(point).low);
                }

                klineRecord.volume = (long) (trendRecords2.get(point).volume);
                klineRecord.amount = (long) (trendRecords2.get(point).amount);
                // Covers the remaining remainder - 1 points after the first one. Unlike the
                // full-bar loop, low is not filtered for positive values here.
                for (int i = 1; i < remainder; ++i)
                {
                    if (trendRecords2.get(point + i).now > 0)
                    {
                        klineRecord.close = trendRecords2.get(point + i).now;
                    }

                    if (trendRecords2.get(point + i).ccl > 0)
                    {
                        klineRecord.ccl = trendRecords2.get(point + i).ccl;
                    }
                    klineRecord.high = Math.max(klineRecord.high, trendRecords2.get(point + i).high);
                    klineRecord.low = klineRecord.low == 0 ? trendRecords2.get(point + i).low :
                            Math.min(klineRecord.low, trendRecords2.get(point + i).low);

                    klineRecord.volume += (trendRecords2.get(point + i).volume);
                    klineRecord.amount += (trendRecords2.get(point + i).amount);
                }

                // Same keep rule and 1200 cap as the full bars.
                if (klineRecord.low > 0)
                {
                    if (extraKLines.size() >= 1200)
                    {
                        extraKLines.remove(0);
                    }
                    extraKLines.add(klineRecord);
                    addedRecordCount++;
                }
            }
        }
    }

    /**
     * Does nothing while the line-trade window is not in normal mode, or once the fragment is
     * detached. Request code 1 identifies the landscape result. Requires stockRecord to be
     * non-null.
     */
    public final void openLandscapeDetail()
    {
        // 画线交易处于编辑状态时不切换
        if (!lineTradeWindow.isNormalMode())
        {
            return;
        }

        if (getActivity() == null)
        {
            return;
        }

        Intent landscapeIntent = new Intent();
        landscapeIntent.putExtra("market", stockRecord.MarketID);
        landscapeIntent.putExtra("code", stockRecord.ContractID);
        landscapeIntent.putExtra("groupflag", stockRecord.GroupFlag);
        landscapeIntent.putExtra("viewtype", viewType);
        landscapeIntent.putExtra("hideflag", hideFlag);
        landscapeIntent.setClass(getActivity(), PbLandscapeDetailActivity.class);
        startActivityForResult(landscapeIntent, 1);
    }

    /**
     * stockRecord is created once and then overwritten in place with copyData. A null argument
     * keeps the old data but still refreshes the menu holder and trade data.
     */
    public void updateStockData(PbStockRecord gStockRecord)
    {
        if (stockRecord == null)
        {
            stockRecord = new PbStockRecord();
        }

        if (gStockRecord != null)
        {
            stockRecord.copyData(gStockRecord);
        }
        if(menuViewHolder != null)
        {
            menuViewHolder.setStockRecord(stockRecord);
        }
        reloadTradeData();
    }

    @Override
    public void updateView()
    {
        updateBottomButtonVisibility();
        switch (viewType)
        {
            case 2:
            case 20:
            case 21:
                queryTrend();
                queryTick();
                updateWuDangState();
                break;
            case 3:
                queryInitialHistory(0);
                break;
            case 4:
                queryInitialHistory(5);
                break;
            case 5:
            case 16:
            case 17:
                queryTrend();
                openDetailPage(6, null);
                break;
            case 6:
            case 7:
                queryInitialHistory(1);
                break;
            case 8:
            case 9:
            case 10:
            case 15:
                queryInitialHistory(2);
                break;
            case 11:
            case 12:
            case 13:
                queryInitialHistory(3);
                break;
            default:
                break;
        }

        setFragmentData();
        isNeedShowFastTrade();
        requestStockData();
    }

    @Override
    public DialogInterface.OnDismissListener getDismissListener()
    {
        return this;
    }

    @Override
    public boolean onBackPressed()
    {
        return PbDetailBackPressHandler.onBackPressed(this);
    }

    @Override
    public void onOriginalMsg(Message msg)
    {
        HqMessageDispatcher.handleOriginalMsg(this, msg);
    }

    @Override
    public void callbackDoubleClick()
    {
    }

    @Override
    public void callbackShowPop(boolean hasShown)
    {

    }

    /**
     * Flips bottomBarView between VISIBLE and GONE. It is ignored before the view exists.
     */
    public final void toggleBottomBar()
    {
        if(bottomBarView != null)
        {
            if (bottomBarView.getVisibility() == View.VISIBLE) {
                bottomBarView.setVisibility(View.GONE);
            } else {
                bottomBarView.setVisibility(View.VISIBLE);
            }
        }
    }

    // 用常用周期刷新周期按钮的文字
    public final void updateCycleButtonTexts()
    {
        ArrayList<PbCycleBean> beanList = cycleManager.getCommonCycles();
        int i = 0, size = 0;
        if (beanList != null && beanList.size() == 4)
        {
            size = 4;
            for(i = 0; i < size; i++)
            {
                ((RadioButton)mRgTrendKline.getChildAt(i)).setText(beanList.get(i).viewTypeString);
            }
            ((RadioButton)mRgTrendKline.getChildAt(size)).setText("更多");

        }
    }

    public class PbGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            refreshAll(PbQiHuoDetailFragment.this);
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e)
        {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            PbLog.d("PbLineTrade", " in qihuo detail fragment on fling");
            boolean isVerticalDirection = false;
            // A horizontal travel over 80 px is what this flag marks. Shorter flings are not
            // consumed and start no animation.
            if (Math.abs(e1.getRawX() - e2.getRawX()) > 80)
            {
                isVerticalDirection = true;
            }
            float velocity = 0.0f;
            // Only the X velocity drives the scroll distance.
            velocity = PbScrollAnimation.velocityToDistance(velocityX);
            if (isVerticalDirection == false)
                return false;
            // While in long-press mode, flings do not scroll the K-line. The animator is built
            // lazily on first use and reused after that.
            if (!isInLongPressMode())
            {
                if(PbViewTools.isKLineViewType(getViewType(PbQiHuoDetailFragment.this)))
                {
                    if(scrollAnimation == null)
                    {
                        scrollAnimation = new PbScrollAnimation((startY, distanceY, offsetY) -> scrollLineBy(startY, distanceY, offsetY));
                        scrollAnimation.setMinDistance(10);
                    }
                    scrollAnimation.startScrollAnimation((int)e2.getY(), (int)velocity, 0);
                }
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
            // Long press is ignored while the line-trade window is editing or dragging, so those
            // gestures are not taken over.
            if (!getLineTradeWindow(PbQiHuoDetailFragment.this).isEditMode()
                    && !getLineTradeWindow(PbQiHuoDetailFragment.this).isDragMode())
            {
                enterLongPressMode(e);
                super.onLongPress(e);
            }
        }

        /**
         * flag is not used, and the vertical offset is always passed as 0.
         */
        private void scrollLineBy(int selectIndex, int space, int flag)
        {
            getKLineFrame(PbQiHuoDetailFragment.this).onScrollLine(selectIndex, space, 0.0f);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            // Horizontal dragging scrolls the K-line only in touch mode 3. Parents are told not to
            // intercept so the drag stays on the chart. When more history can be loaded and a
            // request is allowed, the flag is cleared first so only one request is made.
            if (touch_mode == 3)
            {
                if (PbViewTools.isKLineViewType(getViewType(PbQiHuoDetailFragment.this)))
                {
                    if (Math.abs(distanceX) > Math.abs(distanceY))
                    {
                        getKLineFrame(PbQiHuoDetailFragment.this).requestDisallowInterceptTouchEvent(true);
                        if (getKLineFrame(PbQiHuoDetailFragment.this).canRequestMoreKLineData()
                                && isRequestData(PbQiHuoDetailFragment.this))
                        {
                            setRequestData(PbQiHuoDetailFragment.this, false);
                            refreshSubTitle(PbQiHuoDetailFragment.this);
                        }
                        getKLineFrame(PbQiHuoDetailFragment.this).onScrollLine(e2.getY(), distanceX, distanceY);
                    }
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            // A tap in long-press mode on a K-line exits that mode. Otherwise, a tap on a K-line
            // is passed to the chart.
            if (isInLongPressMode() && PbViewTools.isKLineViewType(getViewType(PbQiHuoDetailFragment.this)))
            {
                return exitLongPressMode(e);
            }
            else
            {
                if (PbViewTools.isKLineViewType(getViewType(PbQiHuoDetailFragment.this)))
                {
                    getKLineFrame(PbQiHuoDetailFragment.this).onTouchLine(e);
                }
                return false;
            }
        }

        @Override
        public void onShowPress(MotionEvent e)
        {

        }
    }

    /**
     * Acts only when entrust lines are enabled in settings (default true) and the push matches
     * this contract. A chart showing its info popup is not redrawn.
     */
    public final void handleRecordPush(int diff, JSONObject jsonRsp)
    {
        boolean isEntrustShow = PbPreferenceEngine.getInstance().
                getBoolean("MySettingConfig", "PREF_KEY_IS_ENTRUST_LINE_SHOW", true);
        if (isEntrustShow && isSameContract(diff, jsonRsp) == true)
        {
            if (PbViewTools.isTrendViewType(viewType))
            {
                if (trendLineFrame != null && !trendLineFrame.mPopinfoFlag)
                {
                    // Returning here skips the K-line check. A trend view type is handled only by
                    // the trend frame.
                    trendLineFrame.invalidateEntrustLine();
                    return;
                }
            }
            if (PbViewTools.isKLineViewType(viewType))
            {
                if (kLineFrame != null && !kLineFrame.mPopinfoFlag)
                {
                    kLineFrame.invalidateEntrustLine();
                }
            }
        }
    }

    /**
     * Non-trend view types go to the K-line frame. The matching frame must be non-null.
     */
    public final void refreshChart()
    {
        if (PbViewTools.isTrendViewType(viewType))
        {
            trendLineFrame.updateAllView();
        }
        else
        {
            kLineFrame.updateAllData();
        }
    }

    /**
     * The bottom layout and the container are shown exclusively, based on whether the contract is
     * in the self-stock list. A null stockRecord counts as not in the list.
     */
    public final void updateSelfStockState()
    {
        // 根据当前code更新状态；
        if (stockRecord != null && PbSelfStockManager.getInstance().isStockExist(stockRecord.ContractID, stockRecord.MarketID) == true)
        {
            alertEnabled = true;
            bottomRelativeLayout.setVisibility(View.VISIBLE);
            containerLayout.setVisibility(View.GONE);
        }
        else
        {
            alertEnabled = false;
            bottomRelativeLayout.setVisibility(View.GONE);
            containerLayout.setVisibility(View.VISIBLE);
        }
    }

    public class WebViewCliented extends WebViewClient
    {
        private WebViewCliented()
        {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // The link is loaded into this same WebView instead of being handed off elsewhere.
            view.loadUrl(url);
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            // The height is reset to WRAP_CONTENT after each page loads, so the view fits the page
            // content.
            ViewGroup.LayoutParams para = view.getLayoutParams();
            para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(para);
        }

    }
}
