/*
 * Hosts the intraday chart view inflated from a layout, turns touch input on it into scroll,
 * pinch-zoom and long-press behaviour, and overlays a popup that shows price, average, change,
 * volume and either open interest or turnover for the point under the finger. Every touch goes
 * through onTouch, which keeps touch_mode up to date and then passes the event to a
 * GestureDetector. That detector's listener handles double tap (opens a detail page), long press
 * (shows the popup) and single tap (hides it). A two-finger pinch moves mDaysDraw between 1 and 5
 * and asks mCallBackListener for data or a redraw. Popup content is read from the chart view's
 * current index and from the PbStockRecord supplied by updateData, which must be called before the
 * popup or a double tap can do anything.
 */
package com.galrero.fenrira.stockdetail.common.trendline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbOnCallBackListener;
import com.galrero.fenrira.stockdetail.PbLandscapeDetailActivity;
import com.galrero.fenrira.stockdetail.common.inter.PbHqDetailFragmentInter;
import com.galrero.fenrira.stockdetail.util.PbLineTradeDataInjector;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbKDateTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 分时画板Frame View，也是分时图的入口
 */
public class PbTrendLineFrame extends FrameLayout implements View.OnTouchListener, PbOnThemeChangedListener, PbHqDetailFragmentInter.PbHqDetailPopShowInter {
    /**
     * Log tag used when PopupInfo dismisses the popup.
     */
    public static final String TAG = PbTrendLineFrame.class.getSimpleName();

    /**
     * Values for touch_mode. The code also uses -1 to mean no mode, set on leaving long press or
     * zoom, and the field starts at 0, which matches none of these.
     */
    public static final int TOUCH_MODE_ZOOM = 1;// 缩放
    public static final int TOUCH_MODE_LONG_PRESS = 2;// 数据弹出
    public static final int TOUCH_MODE_SCROLL = 3;// 纵向滑动

    /**
     * 五档盘口文字弹框状态
     */
    public final static int NO_SHOW = 0;           // 不显示
    public final static int HIDE_WUDANG = 1;       // 不显示
    public final static int SHOW_WUDANG = 2;       // 显示

    /**
     * Chosen by setPopPosition on each long press or drag. Until then mPopPosition holds NO_SHOW,
     * and PopupInfo leaves the popup's X unchanged.
     */
    public final static int POP_POSITION_LEFT = 1;
    public final static int POP_POSITION_RIGHT = 2;

    public final int mDefaultSpan = 16;
    public final long mAnimDuration = 1555L;

    /**
     * 长按宽度
     */
    public final int mPopWidth = getResources().getDimensionPixelSize(R.dimen.pb_hq_pixel260);
    /**
     * 长按弹框控件
     */
    public View mPopInfoView;
    /**
     * 长按弹框是否显示
     */
    public Boolean mPopinfoFlag = false;

    public Context mContext;
    public TextView mPopTimeText;    // 时间
    /**
     * Which side the popup sits on. It is compared only against POP_POSITION_LEFT and
     * POP_POSITION_RIGHT.
     */
    public int mPopPosition = NO_SHOW;
    public TextView mPopDateText;    // 日期
    public TextView mPopPriceText;   // 现价
    public TextView mPopAverageText; // 均价
    public TextView mPopDownText;    // 涨跌
    public TextView mPopTurnoverText;// 成交量
    public View mPopCjeLayout, mPopCcLayout;  //成交金额 持仓
    public TextView mPopHoldText;    //持仓
    public TextView mPopCjeText;     //成交金额

    /**
     * Pinch state. mInitialDistance is the finger spacing recorded at ACTION_POINTER_DOWN.
     * mCurrentDistance is measured on each move, and mPinchRate is their difference in pixels,
     * tested against plus or minus 20.
     */
    public float mInitialDistance;
    public float mPinchRate;
    public float mCurrentDistance;
    public PointF mTouchPointA;
    public PointF mTouchPointB;
    /**
     * One of the TOUCH_MODE_* values or -1. onTouch reads it to decide how a move is handled.
     */
    public int touch_mode;

    /**
     * Screen size, filled once in initData.
     */
    public DisplayMetrics mScreenMetrics;
    public boolean mEnableFlag = true;
    public PbTrendLineView mTrendLineView;

    /**
     * Set from the constructor's bHqFragment argument. Together with mForTrade it decides what a
     * double tap opens.
     */
    public boolean mFromTrendDetail = true;//是否是竖屏分时页面内部的mTrendLineFrame
    public boolean mLandscapeSwitchEnabled = true;

    public View layoutTrendText;
    /**
     * Set by setParams. It is one of the conditions updateBdTrendFlag needs before the stock trend
     * is drawn.
     */
    public boolean mShowBdTrend;
    public View mTrendHintView;
    public View mRightSwitchButton;
    public int mUnusedPadding;

    public PbOnCallBackListener mCallBackListener;
    public final float mZeroFloat = 0.0f;
    /**
     * True for the five-day chart. In that mode PopupInfo checks the index against the chart
     * view's five-day array instead of mTrendRecords.
     */
    public boolean mFiveTrend = false;

    /**
     * Lists taken from PbGlobalData in initData. mTrendRecords bounds the popup index on the
     * single-day chart, and the size of mTrendRecordsFive sets the day count on a pinch-out.
     */
    public ArrayList<PbTrendRecord> mTrendRecords;
    public ArrayList<ArrayList<PbTrendRecord>> mTrendRecordsFive;
    public ArrayList<PbDealRecord> mDealRecords;

    /**
     * When true the popup shows the turnover row and hides the open-interest row. When false it
     * does the reverse.
     */
    public boolean mShowCje = false;

    public boolean mDrawByDays = false;

    /**
     * 是否是交易区分时图
     */
    public boolean mForTrade = false;

    /**
     * 是否自动画分时线
     */
    public boolean mAutoDrawStock = false;

    /**
     * Sent as the "viewtype" extra to the landscape page for ordinary stocks. Futures, futures
     * options and WP markets always send 21 instead.
     */
    public int mViewType = 21;

    /**
     * When true, the popup's Y is pushed down by the measured height of the hint view.
     * updateBdTrendFlag recomputes it, and setParams can clear it.
     */
    public boolean mIncludeHintHeight = true;

    /**
     * 行情A
     */
    public PbStockRecord mStockRecord;
    /**
     * 行情B
     */
    public PbStockRecord mSecondStockRecord;

    /**
     * Horizontal clamp bounds used by moveMarker. While both keep their -1 default, every X is
     * clamped to -1.
     */
    public int mMaxLeft = -1;
    public int mMinLeft = -1;
    public FrameLayout.LayoutParams mMarkerLayoutParams;
    public FrameLayout.LayoutParams mDefaultLayoutParams;
    public FrameLayout mMarkerLayout;
    public ImageView mMarkerImage;
    public ImageView mMarkerArrowImage;
    /**
     * moveMarker subtracts half of these values, so the marker's X moves back by 14 and its Y up
     * by 14.
     */
    public int mMarkerHalfWidth = 28;
    public int mMarkerHalfHeight = 28;
    public final int mPixel14 = (int) getResources().getDimension(R.dimen.pb_hq_pixel14);
    public AnimationSet mMarkerAnimation;
    public boolean mInitedFlag = true;
    public GestureDetector mGestureDetector;

    /**
     * mPinchHandled limits each pinch to one day-count change. It is reset on every
     * ACTION_POINTER_DOWN.
     */
    public boolean mLongPressed = false;
    public boolean mPinchHandled = false;

    public PbGlobalData mMyApp;

    /**
     * 当前多日图的天数，1表示单日分时图，最多5日
     */
    public int mDaysDraw = 1;


    /**
     * The order matters: initData pulls the shared data first, initViews creates mTrendLineView,
     * and only then is the gesture detector created and this frame registered as its own touch
     * listener. mFiveTrend and mDrawByDays are still false when the view is configured, so their
     * setters must be called later to change them.
     */
    public PbTrendLineFrame(Context context, boolean enableFlag, boolean autoDrawStock, boolean forTrade, boolean bHqFragment) {
        super(context);
        mEnableFlag = enableFlag;
        mContext = context;
        mFromTrendDetail = bHqFragment;
        mForTrade = forTrade;
        mAutoDrawStock = autoDrawStock;

        initData(context);
        initViews(mContext);
        mGestureDetector = new GestureDetector(context, new PbGestureListener());
        setTouchEnable(true);
    }

    /**
     * Delegates to PbViewTools. The result depends only on the two arguments.
     */
    public static int getColor(int value, int reference) {
        return PbViewTools.getColor(value, reference);
    }

    /**
     * 获取多日图的天数
     */
    public int getDaysDraw() {
        return mDaysDraw;
    }

    @Deprecated
    public void setInitWudangState(int wudangState) {
    }

    @Deprecated
    public void setLineTradeSource(PbLineTradeDataInjector source) {
    }


    /**
     * Always returns -1. onTouch uses it only in log text.
     */
    @Deprecated
    private int getLineMode() {
        return -1;
    }

    /**
     * True only between startLongPressMode and exitLongPressMode, or until pinch handling or a
     * pointer-up resets touch_mode.
     */
    public final boolean isLongPressMode() {
        return touch_mode == TOUCH_MODE_LONG_PRESS;
    }

    /**
     * Always false, so onTouch never takes the line-trade branches. Every event goes through the
     * long-press, zoom and scroll paths.
     */
    @Deprecated
    public final boolean isInLineTradeMode() {
        return false;
    }

    /**
     * Always false, so moveTradeLine is never reached from onTouch.
     */
    @Deprecated
    public final boolean isDragMode() {
        return false;
    }

    /**
     * 双击分时图时打开横屏详情页
     */
    public final void openLandscapeDetail() {
        // mStockRecord must be non-null and mContext must be an Activity, because of the cast
        // below. onDoubleTap checks both before calling this.
        if (!mLandscapeSwitchEnabled) {
            return;
        }
        // Resets the chart to one day before the intent is built, so the "daysDraw" extra sent
        // below is always 1.
        resetInitData();
        Intent intent = new Intent();
        intent.putExtra("market", mStockRecord.MarketID);
        intent.putExtra("code", mStockRecord.ContractID);
        intent.putExtra("groupflag", mStockRecord.GroupFlag);
        // These market types always open with viewtype 21, whatever setViewType stored.
        if (PbDataTools.isStockQH(mStockRecord.MarketID, mStockRecord.GroupFlag)
                || PbDataTools.isStockQHQiQuan(mStockRecord.MarketID, mStockRecord.GroupFlag)
                || PbDataTools.isWPMarket(mStockRecord.MarketID)) {
            intent.putExtra("viewtype", 21);// 期货使用分钟图
        } else {
            intent.putExtra("viewtype", mViewType);//一般股票使用设置的type
        }
        intent.putExtra("daysDraw", mDaysDraw);
        intent.setClass(mContext, PbLandscapeDetailActivity.class);
        ((Activity) mContext).startActivityForResult(intent, 1);
    }

    /**
     * Euclidean distance between two touch points. For example, (0,0) and (30,40) give 50.
     */
    public final float pointDistance(PointF a, PointF b) {
        return (float) Math.sqrt(Math.pow(a.x - b.x, 2) + Math.pow(a.y - b.y, 2));
    }

    /**
     * 退出长按模式，弹框消失
     */
    public boolean exitLongPressMode() {
        // Removes the popup and redraws the chart, then clears the mode to -1. It always returns
        // true, and onSingleTapConfirmed passes that on as "handled".
        dismissPopInfo(true);
        touch_mode = -1;
        return true;
    }

    /**
     * 初始化本地数据
     */
    public final void initData(Context context) {
        // Keeps references to the global deal and trend lists rather than fetching them again on
        // each touch.
        mMyApp = PbGlobalData.getInstance();
        mScreenMetrics = PbViewTools.getScreenSize(context);

        mDealRecords = mMyApp.getDealDataArray();
        mTrendRecords = mMyApp.getTrendDataArray();
        mTrendRecordsFive = mMyApp.getTrendDataArrayFive();
    }

    @Override
    public void onThemeChanged() {
        // The background is recolored first. Re-running PopupInfo then reaches applyPopTheme
        // through updatePopInfo, so an open popup is recolored too.
        initViewColors();
        if (mPopinfoFlag) {
            PopupInfo();
        }
        if (mTrendLineView != null) {
            mTrendLineView.updateAllView();
        }
    }

    public void initViewColors() {
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_5_9"));
    }

    public final void applyPopTheme() {
        // Requires mPopInfoView to be non-null. It is only called from updatePopInfo, after
        // PopupInfo has inflated the popup.
        View mrootview = mPopInfoView.findViewById(R.id.ll_pop_trendline_info);
        mrootview.setBackground(PbThemeManager.getInstance().createBackgroundRectShape());
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mPopInfoView, R.id.tv_time, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mPopInfoView, R.id.tv_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mPopInfoView, R.id.tv_average, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mPopInfoView, R.id.tv_zdf, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mPopInfoView, R.id.tv_fenliang, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mPopInfoView, R.id.tv_cc, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mPopInfoView, R.id.tv_cje, "c_1_7");
    }

    public void PopupInfo() {
        // The index is checked against the data set in use. Five-day mode and non-trade multi-day
        // mode use the view's five-day array, and all other cases use mTrendRecords. An index
        // outside that range closes the popup without a redraw.
        boolean canShowPop = false;
        if (mFiveTrend) {//如果是五日图
            if (mTrendLineView.m_iIndex >= 0 && mTrendLineView.m_iIndex < mTrendLineView.getTrendDataFiveArray().size()) {
                canShowPop = true;
            }
        } else if (!mForTrade && mDrawByDays) {
            if (mTrendLineView.m_iIndex >= 0 && mTrendLineView.m_iIndex < mTrendLineView.getTrendDataFiveArray().size()) {
                canShowPop = true;
            }
        } else {//单日图
            if (mTrendLineView.m_iIndex >= 0 && mTrendLineView.m_iIndex < mTrendRecords.size()) {
                canShowPop = true;
            }
        }
        if (!canShowPop) {
            PbLog.d(TAG, "PopupInfo--->DismissInfo");
            dismissPopInfo(false);
        } else {
            // Inflated lazily. dismissPopInfo throws the view away, so each new long press after a
            // dismiss inflates a fresh one.
            if (mPopInfoView == null) {
                mPopInfoView = inflate(mContext, R.layout.pb_hq_detail_pop_trendline_info, null);
                FrameLayout.LayoutParams layoutParams = new LayoutParams(mPopWidth,LayoutParams.WRAP_CONTENT);
                addView(mPopInfoView, layoutParams);
            }
            updatePopInfo();
            int topOffset = 0;
            // Without this offset the popup would cover the hint row above the chart when that row
            // is shown.
            if (mIncludeHintHeight) {
                topOffset = mTrendHintView.getMeasuredHeight();
            }
            // LEFT puts the popup's left edge on the chart's left line, and RIGHT puts its right
            // edge on the right line. For example, with mLineRight at 1000 and a width of 260, X
            // becomes 740.
            if (mPopPosition == POP_POSITION_LEFT) {
                mPopInfoView.setX(mTrendLineView.mLineLeft);
            } else if (mPopPosition == POP_POSITION_RIGHT && mPopWidth != 0) {
                mPopInfoView.setX(mTrendLineView.mLineRight - mPopWidth);
            }
            // The popup's top sits at the chart's top line plus the optional hint height.
            mPopInfoView.setY(mTrendLineView.mTlineTopY + topOffset);
            mPopinfoFlag = true;
        }
    }

    /**
     * 长按事件触发，更新弹框数据
     */
    public final void updatePopInfo() {
        // Nothing is filled without a stock record. The theme is applied before mTrendRecords is
        // checked, so the colors are refreshed even when there is no data.
        if (mStockRecord == null) {
            return;
        }
        applyPopTheme();

        if (mTrendRecords == null) {
            return;
        }

        PbTrendRecord trendRecord = mTrendLineView.getCurrentPopInfoItem();
        int index = mTrendLineView.getMIndex();
        boolean isLastIndex = mTrendLineView.isLastIndex(index);
        if (trendRecord == null) return;
        // Keeps the last four characters of the yyyymmdd string and splits them into two
        // characters for the month and two for the day, joined by "-". A string shorter than four
        // characters leaves both parts empty, so the date shows as just "-".
        String date = PbSTD.getDateSringyyyymmdd(trendRecord.date);
        String dateresult = "";
        String month = "";// 月
        String day = "";// 日
        if (date.length() >= 4) {
            dateresult = date.substring(date.length() - 4, date.length());
        }
        if (dateresult.length() >= 2) {
            month = dateresult.substring(0, dateresult.length() - 2);
            day = dateresult.substring(dateresult.length() - 2, dateresult.length());
        }
        date = month + "-" + day;
        String time = "";
        // At the last index the view's previous-minute value is shown when it is set (not -1).
        // Otherwise the record's own time is shown.
        if (isLastIndex && mTrendLineView.getPreMinute() != -1) {
            time = PbSTD.getTimeSringhhmm(mTrendLineView.getPreMinute());
        } else {
            time = PbSTD.getTimeSringhhmm(trendRecord.time);
        }

        mPopDateText = (TextView) mPopInfoView.findViewById(R.id.pop_kline_date);
        mPopTimeText = (TextView) mPopInfoView.findViewById(R.id.pop_kline_time);

        mPopDateText.setText(date);
        mPopTimeText.setText(time);
        mPopDateText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        mPopTimeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        int yclose = 0;
        // On a multi-day chart, the change reference comes from the last record of the five-day
        // array, so every point is compared with that one reference. If the array is empty, yclose
        // stays 0. On one day, each record gives its own reference.
        if (mDrawByDays && mDaysDraw > 1) {
            ArrayList<PbTrendRecord> records = mTrendLineView.getTrendDataFiveArray();
            int length = records.size();
            if (length > 0) {
                PbTrendRecord record = records.get(length - 1);
                yclose = PbViewTools.getCustomZDComparePriceForTrend(mStockRecord, record);
            }
        } else {
            yclose = PbViewTools.getCustomZDComparePriceForTrend(mStockRecord, trendRecord);
        }

        int now = trendRecord.now;
        String price = PbViewTools.getStringByPrice(now, -1, mStockRecord.PriceDecimal, mStockRecord.PriceRate);
        mPopPriceText = (TextView) mPopInfoView.findViewById(R.id.pop_trendLine_price);

        // Price, average and change text all take their color from comparing the current price
        // with yclose.
        mPopPriceText.setTextColor(PbViewTools.getPopColor(trendRecord.now, yclose));
        mPopPriceText.setText(price);
        //均价
        int average = trendRecord.average;
        String halfpriceStr = PbViewTools.getStringByPrice(average, -1, mStockRecord.PriceDecimal, mStockRecord.PriceRate);
        //滑动浮窗
        mPopAverageText = (TextView) mPopInfoView.findViewById(R.id.pop_trendLine_average);
        mPopAverageText.setTextColor(PbViewTools.getPopColor(trendRecord.now, yclose));
        mPopAverageText.setText(halfpriceStr);
        //涨跌
        String str = PbViewTools.getZDF(now - yclose, yclose, 1, true, true);
        str = ((now - yclose) > 0 ? "+" : "") + str;
        mPopDownText = (TextView) mPopInfoView.findViewById(R.id.pop_trendLine_down);
        mPopDownText.setTextColor(PbViewTools.getPopColor(trendRecord.now, yclose));
        mPopDownText.setText(str);

        //成交量
        long volume = (long) trendRecord.volume;
        String fenzhongVol = PbViewTools.getStringByVolume(volume, mStockRecord.MarketID, mStockRecord.VolUnit, 6, false, false);
        mPopTurnoverText = (TextView) mPopInfoView.findViewById(R.id.pop_trendLine_turnover);
        mPopTurnoverText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        mPopTurnoverText.setText(fenzhongVol);
        mPopCcLayout = mPopInfoView.findViewById(R.id.ll_popinof_cc);
        mPopCjeLayout = mPopInfoView.findViewById(R.id.ll_popinof_cje);

        //持仓量
        long ccl = (long) trendRecord.ccl;
        String positionProfitStr = PbViewTools.getStringByAmount(ccl, mStockRecord.MarketID, 1, 6, false, false);
        mPopHoldText = (TextView) mPopInfoView.findViewById(R.id.pop_trendLine_hold);
        mPopHoldText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        mPopHoldText.setText(positionProfitStr);

        //成交额
        long amount = (long) trendRecord.amount;
        String fenzhoncje = PbViewTools.getStringByAmount(amount, mStockRecord.MarketID, 1, 6, false, true);
        mPopCjeText = (TextView) mPopInfoView.findViewById(R.id.pop_trendLine_cje);
        mPopCjeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        mPopCjeText.setText(fenzhoncje);

        // Only one of the two rows is visible at a time, following mShowCje.
        if (mShowCje) {
            mPopCjeLayout.setVisibility(VISIBLE);
            mPopCcLayout.setVisibility(GONE);
        } else {
            mPopCcLayout.setVisibility(VISIBLE);
            mPopCjeLayout.setVisibility(GONE);
        }
    }

    /**
     * The current local time is formatted as HHmm and parsed as an int. For example, 09:35 becomes
     * "0935", which parses to 935. That value is then passed to the trading-hours check for
     * mStockRecord.
     */
    public final boolean isInTradeTime() {
        String strDateLine = "HHmm";
        SimpleDateFormat sdf = new SimpleDateFormat(strDateLine);
        int dateLong = Integer.parseInt(sdf.format(new Date()));
        return PbKDateTools.IsInTradeTime(dateLong, mStockRecord);
    }

    /**
     * 普通长按弹框
     */
    public final void onLongPressPopup(MotionEvent event) {

        // The view first picks the index under the finger. Only then can PopupInfo read that index
        // and place the popup on the side away from the touch.
        mTrendLineView.onLongPressLine(event);
        setPopPosition((int) event.getX());
        PopupInfo();

        mTrendLineView.invalidateWithPopInfoFlag(true);
    }

    /**
     * 长按移动时触发弹框
     *
     * @param event
     */
    public final void onDragPopup(MotionEvent event) {
        // The popup is rebuilt only when onMoveLine reports a change. The redraw flag follows
        // mPopinfoFlag, which PopupInfo clears if the new index is out of range.
        setPopPosition((int) event.getX());
        if (mTrendLineView.onMoveLine(event)) {
            PopupInfo();
        }
        mTrendLineView.invalidateWithPopInfoFlag(mPopinfoFlag);
    }

    public final void moveTradeLine(MotionEvent event, int flag) {
        mTrendLineView.onMoveTradeLine(event, flag);
    }

    @Deprecated
    public final void moveMarker(double x, double y) {

        // Does nothing unless the marker is attached and the market is in trading hours.
        if (mMarkerLayout == null || mMarkerLayout.getParent() == null) {
            return;
        }

        if (!isInTradeTime()) {
            return;
        }

        int tempMaxLeft = mMaxLeft;
        int tempMinLeft = mMinLeft;


        // For example, with x at 100 and a half width of 28, the target is 86. It is clamped to
        // mMinLeft first and then to mMaxLeft, so mMaxLeft wins if the bounds cross.
        int targetX = (int) (x - (mMarkerHalfWidth / 2));
        if (targetX < tempMinLeft) {
            targetX = tempMinLeft;
        }
        if (targetX > tempMaxLeft) {
            targetX = tempMaxLeft;
        }

        // Y is kept between the chart's top and bottom lines.
        int newY = (int) (y - (mMarkerHalfHeight / 2));
        if (newY < mTrendLineView.mTlineTopY) {
            newY = mTrendLineView.mTlineTopY;
        }
        if (newY > mTrendLineView.mTlineBottomY) {
            newY = mTrendLineView.mTlineBottomY;
        }

        mMarkerLayout.setX(targetX);
        mMarkerLayout.setY(newY);

        setMarkerVisible(true);
    }

    /**
     * Hiding always works. Showing only makes the marker visible and starts its animation when an
     * animation exists and the marker is currently hidden, so repeated show calls do not restart
     * the animation.
     */
    public final void setMarkerVisible(boolean show) {
        if (mMarkerLayout == null || mMarkerLayout.getParent() == null) {
            return;
        }

        if (!show) {
            mMarkerLayout.setVisibility(GONE);
        } else if (show && mMarkerAnimation != null) {
            if (mMarkerLayout.getVisibility() == INVISIBLE || mMarkerLayout.getVisibility() == GONE) {
                mMarkerLayout.setVisibility(VISIBLE);
                mMarkerImage.startAnimation(mMarkerAnimation);
            }
        }
    }

    /**
     * When the view reports the touch as not handled, the popup is removed without a redraw.
     */
    public void onTouchLine(MotionEvent event) {
        if (!mTrendLineView.onTouchLine(event)) {
            dismissPopInfo(false);
        }
    }

    /**
     * The layout is added as a child before findViewById, because the views are looked up through
     * this frame. The flags are copied into the view at their current values.
     */
    public final void initViews(Context context) {
        View rootView = inflate(context, R.layout.pb_detail_trend_frame, null);
        addView(rootView);

        mTrendHintView = findViewById(R.id.pb_trend_frame_qq_hint);
        // Both fields refer to the same hint view.
        layoutTrendText = mTrendHintView;
        mRightSwitchButton = findViewById(R.id.pb_trendline_rightView_switch_button);
        mTrendLineView = (PbTrendLineView) findViewById(R.id.pb_trend_frame_qq_trendLine);
        mTrendLineView.setFiveTrend(mFiveTrend);
        mTrendLineView.setForTrade(mForTrade);
        mTrendLineView.setDrawByDays(mDrawByDays);
        mTrendLineView.setPopInfoFlag(mPopinfoFlag);
        mTrendLineView.setFromTrendDetailPage(mFromTrendDetail);
    }

    /**
     * Called after mDaysDraw changes. The stock-trend drawing uses updateBdTrendFlag, which needs
     * a single-day chart. The hint's visibility uses shouldShowBdTrend, which ignores the day
     * count.
     */
    public void refreshBDInTrendLine() {
        if (mTrendLineView != null) {
            boolean showStockTrend = updateBdTrendFlag();
            mTrendLineView.setDrawStockTrend(showStockTrend);
            mTrendLineView.invalidate();
        }
        mTrendHintView.setVisibility(shouldShowBdTrend() ? VISIBLE : GONE);
    }

    /**
     * True only for a single-day, non-five-day chart with mShowBdTrend set and the preference on
     * (default true). The same value is stored as mIncludeHintHeight, so the popup offset follows
     * it.
     */
    public final boolean updateBdTrendFlag() {
        mIncludeHintHeight = !mFiveTrend && mDaysDraw == 1 && mShowBdTrend && PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_BD_TREND_SHOW", true);
        return mIncludeHintHeight;
    }

    /**
     * Depends only on mFiveTrend and the stored preference, which defaults to true when never set.
     */
    public final boolean shouldShowBdTrend() {
        return !mFiveTrend && PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_BD_TREND_SHOW", true);
    }

    public void updateAllView() {
        // Passes 4, but updateAllView(int) does not use its argument.
        updateAllView(4);
    }

    /**
     * The days argument has no effect. An open popup is rebuilt so it matches the new data at the
     * same index.
     */
    public void updateAllView(int days) {
        if(mAutoDrawStock) {
            mTrendLineView.setDrawStockTrend(true);
        }
        if(mTrendLineView != null) {
            mTrendLineView.updateAllView();
        }

        if (mPopinfoFlag) {
            PopupInfo();
        }
    }

    /**
     * Takes effect the next time updatePopInfo runs. An open popup keeps its current rows until
     * then.
     */
    public void setShowCJE(boolean flag) {
        mShowCje = flag;
    }

    public void removeLastestView() {
    }

    /**
     * 设置五日图状态
     */
    public void setParams(boolean fiveTrend, boolean stock) {
        // Stores the mode and pushes it to the view. With stock true, trend drawing follows
        // updateBdTrendFlag. With stock false, trend drawing and the hint offset are both turned
        // off.
        mFiveTrend = fiveTrend;
        mShowBdTrend = stock;
        mTrendLineView.setFiveTrend(fiveTrend);

        if (stock) {
            boolean showStockTrend = updateBdTrendFlag();
            mTrendLineView.setDrawStockTrend(showStockTrend);
        } else {
            mIncludeHintHeight = false;
            mTrendLineView.setDrawStockTrend(false);
            mTrendHintView.setVisibility(GONE);
        }

        // This runs after either branch, so the hint's final visibility depends only on mFiveTrend
        // and the preference.
        mTrendHintView.setVisibility(shouldShowBdTrend() ? VISIBLE : GONE);

        if (mFiveTrend != fiveTrend) {
            dismissPopInfo(false);
        }

        // Only switching into five-day mode forces a full redraw here.
        if (fiveTrend) {
            mTrendLineView.updateAllView();
        }

    }

    /**
     * 重置为单日分时图
     */
    public void resetInitData() {
        // Returns to a single-day chart and refreshes the stock-trend drawing and the hint to
        // match.
        mDaysDraw = 1;
        refreshBDInTrendLine();
    }

    public void fling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    }

    @Deprecated
    public final void clearTradeState() {
    }

    public final void startLongPressMode(MotionEvent event) {
        // The mode is set before the popup is shown, so the following ACTION_MOVE events are sent
        // to onDragPopup.
        touch_mode = TOUCH_MODE_LONG_PRESS;
        onLongPressPopup(event);
    }

    /**
     * 根据触摸点x坐标决定弹框位置：触摸点在左半边时弹框在右侧，否则在左侧
     *
     * @param x 触摸点x坐标
     */
    private void setPopPosition(int x) {
        // For example, with centerX at 500, a touch at x 500 puts the popup on the right and a
        // touch at x 501 puts it on the left.
        if (x <= mTrendLineView.mClientRect.centerX()) {
            mPopPosition = POP_POSITION_RIGHT;
        } else {
            mPopPosition = POP_POSITION_LEFT;
        }
    }

    /**
     * 返回分时图底部和顶部对应的价格
     */
    public float[] getPriceRange(){
        // Returns the bottom-line price first and the top-line price second, both divided by
        // PriceRate. With no stock record both are 0.
        float firstPrice = 0, secondPrice = 0;
        if(mStockRecord != null) {
            firstPrice = mTrendLineView.getTradeLinePrice(mTrendLineView.mTlineBottomY) / mStockRecord.PriceRate;
            secondPrice = mTrendLineView.getTradeLinePrice(mTrendLineView.mTlineTopY) / mStockRecord.PriceRate;
        }
        return new float[]{firstPrice, secondPrice};
    }

    /**
     * 刷新分时图
     */
    public void invalidateEntrustLine() {
        if (mTrendLineView != null) {
            mTrendLineView.invalidate();
        }
    }

    /**
     * 长按弹框是否显示
     */
    @Override
    public boolean isPopShowing() {
        // Reflects mPopinfoFlag, which PopupInfo sets and dismissPopInfo clears.
        return mPopinfoFlag;
    }

    /**
     * 设置是否响应触摸事件
     */
    public void setTouchEnable(boolean isAvailble) {
        // Removing the listener also stops the GestureDetector, because it is only fed from
        // onTouch.
        if (isAvailble) {
            setClickable(true);
            setOnTouchListener(this);
        } else {
            setClickable(false);
            setOnTouchListener(null);
        }
    }

    /**
     * Receives events only from onTouch, so any event onTouch returns early on is never seen here.
     */
    public class PbGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Without a stock record the tap is consumed and nothing opens. A trade chart inside
            // the portrait detail page also just consumes it.
            if (mStockRecord == null) {
                return true;
            }
            if (mForTrade && mFromTrendDetail) {
                return true;
            }
            // A trade chart in an Activity opens the stock detail page through PbUIManager, with
            // the flags below.
            if ((mContext instanceof Activity) && mForTrade)//交易流程中
            {
                Intent intent = new Intent();
                intent.putExtra("fromTrendLineView", true);
                intent.putExtra("market", mStockRecord.MarketID);
                intent.putExtra("code", mStockRecord.ContractID);
                intent.putExtra("groupflag", mStockRecord.GroupFlag);
                intent.putExtra("hideflag", "1");
                intent.putExtra("langflag", "1");
                PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL,
                        (Activity) mContext, intent, false);
                PbUIManager.getInstance().execUICommand(command);
                return true;
            } else if ((mContext instanceof Activity) && mFromTrendDetail) {// 竖屏总分时
                if (mLandscapeSwitchEnabled) {
                    openLandscapeDetail();
                }
            }
            return super.onDoubleTap(e);
        }

        /**
         * @param e1        First down motion event that started the fling.
         * @param e2        The move motion event that triggered the current onFling.
         * @param velocityX The velocity of this fling measured in pixels per second along the x axis.
         * @param velocityY The velocity of this fling measured in pixels per second along the y axis.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {//快速滑动
            // Delegates to fling and returns false, so a fling is never reported as handled.
            fling(e1, e2, velocityX, velocityY);
            PbLog.d("PbLineTrade", " in trend line view on fling");
            return false;
        }

        /**
         * 长按时显示弹框
         */
        @Override
        public void onLongPress(MotionEvent e) {
            // Enters long-press mode and shows the popup at the press point.
            startLongPressMode(e);
            super.onLongPress(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // In long-press mode a confirmed single tap removes the popup and redraws the chart
            // without it. Otherwise the default handling applies.
            if (isLongPressMode()) {
                boolean handled = exitLongPressMode();
                mTrendLineView.invalidateWithPopInfoFlag(false);
                return handled;
            }
            return super.onSingleTapConfirmed(e);
        }
    }

    public void disableLandscapeSwitch() {
        // Stops both double-tap paths from opening the landscape page. Nothing in this class sets
        // the flag back to true.
        mLandscapeSwitchEnabled = false;
    }

    /**
     * 更新分时图的行情数据
     */
    public void updateData(PbStockRecord stockRecord, PbStockRecord stockRecord2) {
        // Both records are kept here for the popup and the double-tap intents, and are also handed
        // to the chart view.
        mStockRecord = stockRecord;
        mSecondStockRecord = stockRecord2;
        mTrendLineView.updateData(stockRecord, stockRecord2);
    }

    public void setDrawByDays(boolean drawByDays) {
        // The view gets the same flag. PopupInfo reads it to choose the array the index is checked
        // against.
        mDrawByDays = drawByDays;
        mTrendLineView.setDrawByDays(mDrawByDays);
    }

    /**
     * 设置多日图的天数
     */
    public void setMultiTrendDays(int days) {
        // Only stores the count. Nothing is refreshed or redrawn here.
        mDaysDraw = days;
    }

    public void setOnCallBackListener(PbOnCallBackListener listener) {
        mCallBackListener = listener;
    }

    /**
     * 设置打开横屏详情页时传入的viewtype
     *
     * @param viewType
     */
    public void setViewType(int viewType) {
        mViewType = viewType;
    }

    /**
     * 关闭长按弹框，invalidate为true时刷新分时图
     */
    public final void dismissPopInfo(boolean invalidate) {
        // Safe to call repeatedly. Dropping the reference makes the next PopupInfo inflate a new
        // popup.
        if (mPopInfoView == null) {
            return;
        }
        if (mPopInfoView.getParent() != null) {
            removeView(mPopInfoView);
        }
        mPopInfoView = null;
        mPopinfoFlag = false;
        if (invalidate && mTrendLineView != null) {
            mTrendLineView.invalidate();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Each case updates touch_mode. Most paths then fall through to the gesture detector at
        // the end, and a few return early.
        final int action = motionEvent.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                PbLog.e("TrendLineView.ACTION_MOVE");
                PbLog.d("PbLineTrade", " trendline view action move.");

                if (isInLineTradeMode()) {//正在拉线，则不进行滑动处理
                    PbLog.d("PbLineTrade", " trendline  in mode:" + getLineMode() + " . return ");
                    return true;
                } else if (isDragMode()) {//如果正在拖动交易线，则进行滑动处理
                    requestDisallowInterceptTouchEvent(true);
                    moveTradeLine(motionEvent, 3);
                    return true;
                } else if (isLongPressMode()) {// 长按状态
                    PbLog.d("PbLineTrade", " trendline in long press mode ");
                    requestDisallowInterceptTouchEvent(true);
                    onDragPopup(motionEvent);
                } else if (touch_mode == TOUCH_MODE_ZOOM) { // 非长按和划线状态
                    requestDisallowInterceptTouchEvent(true);
                    PbLog.d("PbLineTrade", " trendline in touch mode zoom ");
                    // A single finger in zoom mode does nothing here. The event still reaches the
                    // gesture detector.
                    if (motionEvent.getPointerCount() <= 1) {
                        PbLog.e("不是多点控制，返回过滤掉逻辑!");
                    } else {
                        if (mTouchPointA == null) {
                            mTouchPointA = new PointF();
                        }
                        if (mTouchPointB == null) {
                            mTouchPointB = new PointF();
                        }

                        mTouchPointA.set(motionEvent.getX(0), motionEvent.getY(0));
                        mTouchPointB.set(motionEvent.getX(1), motionEvent.getY(1));

                        mCurrentDistance = pointDistance(mTouchPointA, mTouchPointB);
                        // For example, fingers 200 apart at pointer-down and 230 apart now give
                        // 30, which is above 20 and counts as a pinch-in to fewer days.
                        mPinchRate = mCurrentDistance - mInitialDistance;
                        PbLog.e("rate:" + String.valueOf(mPinchRate));

                        // mCallBackListener is non-null here, because zoom mode is only entered
                        // when a listener exists.
                        if (mPinchRate > 20.0f) {//放大手势
                            if (!mPinchHandled) {
                                mPinchHandled = true;
                                // One day is removed per gesture, with a floor of 1. If data is
                                // short, a one-day chart just falls back to the detector. A larger
                                // day count asks the listener to load data. When data is enough,
                                // the listener draws it.
                                if (mDaysDraw > 1) {
                                    mDaysDraw = mDaysDraw - 1;
                                    refreshBDInTrendLine();
                                    PbLog.e("day:" + String.valueOf(mDaysDraw));
                                }
                                if (mCallBackListener.hasEnoughData(mDaysDraw) < 0) {
                                    if (mDaysDraw == 1) {
                                        return mGestureDetector.onTouchEvent(motionEvent);
                                    }
                                    mCallBackListener.pinchGestureCallBack(mDaysDraw, false);
                                } else {
                                    mCallBackListener.setDrawData(mDaysDraw);
                                    return mGestureDetector.onTouchEvent(motionEvent);
                                }
                            }
                        } else if (mPinchRate < -20.0f) {//缩小手势
                            if (!mPinchHandled) {
                                mPinchHandled = true;
                                // At 5 days, a toast explains the limit and the days stay the
                                // same.
                                if (mDaysDraw >= 5) {
                                    Toast.makeText(getContext(), "最多显示5日图", Toast.LENGTH_SHORT).show();
                                    return mGestureDetector.onTouchEvent(motionEvent);
                                }

                                if (mDaysDraw < 5) {
                                    // The new count is the number of stored five-day lists plus
                                    // one, capped at 5. For example, 2 lists give 3 days and 6
                                    // lists give 5, so one pinch can jump by more than a day.
                                    mDaysDraw = mTrendRecordsFive.size() + 1;
                                    if (mDaysDraw > 5) {
                                        mDaysDraw = 5;
                                    }
                                    refreshBDInTrendLine();
                                    PbLog.e("day:" + String.valueOf(mDaysDraw));
                                    // Short data triggers a load request with the pinch-out flag
                                    // set. Otherwise the listener draws right away.
                                    if (mCallBackListener.hasEnoughData(mDaysDraw) < 0) {
                                        mCallBackListener.pinchGestureCallBack(mDaysDraw, true);
                                    } else {
                                        mCallBackListener.setDrawData(mDaysDraw);
                                        return mGestureDetector.onTouchEvent(motionEvent);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                PbLog.e("TrendLineView.ACTION_DOWN");
                PbLog.d("PbLineTrade", " trendline view action down.");

                if (isInLineTradeMode() || isDragMode()) {//如果当前处于正在画线模式，则不进行滑动把弹框处理
                    if (isInLineTradeMode() && isNearTradeLine(motionEvent.getY())) {
                        moveTradeLine(motionEvent, 3);
                    }
                    return true;
                } else if (!isLongPressMode()) {
                    // Outside long press, a first finger starts scroll mode and records its
                    // position. In long press the mode is kept, so the popup keeps following the
                    // finger.
                    touch_mode = TOUCH_MODE_SCROLL; // 纵向滑动
                    if (mTouchPointA == null) {
                        mTouchPointA = new PointF();
                    }
                    mTouchPointA.set(motionEvent.getX(0), motionEvent.getY(0));
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                PbLog.e("TrendLineView.ACTION_UP");
                PbLog.d("PbLineTrade", " trendline view action up.");

                if (isDragMode() || isInLineTradeMode()) {
                    if (isDragMode()) {
                        PbLog.d("PbLineTrade", " trendline view in mode. in drag mode");
                        moveTradeLine(motionEvent, 2);
                    }
                    return true;
                } else if (!isLongPressMode()) {
                    // Lifting the finger ends an ordinary touch by removing any popup. In
                    // long-press mode the popup stays until a single tap.
                    dismissPopInfo(true);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                PbLog.e("TrendLineView.ACTION_POINTER_DOWN");
                PbLog.d("PbLineTrade", " trendline view action pointer down.");

                if (isDragMode() || isInLineTradeMode()) {
                    PbLog.d("PbLineTrade", " trendline view in mode." + getLineMode() + " return action");
                    return true;
                } else {
                    // Every new second finger allows one more day-count change.
                    mPinchHandled = false;
                    // Zoom is skipped while the popup is up, on trade charts, without a listener,
                    // or for WP stocks. In those cases touch_mode stays as it was.
                    if (touch_mode == TOUCH_MODE_LONG_PRESS//如果有弹框，则不处理
                            || mForTrade//交易区，不处理
                            || mCallBackListener == null) {//mCallBackListener回调不为空，则处理
                        break;
                    }
                    if (mStockRecord != null && PbDataTools.isStockWP(mStockRecord.MarketID, mStockRecord.GroupFlag)) {//外盘股票不进行下面的逻辑
                        break;
                    }
                    touch_mode = TOUCH_MODE_ZOOM;//双指缩放

                    if (mTouchPointA == null) {
                        mTouchPointA = new PointF();
                    }
                    if (mTouchPointB == null) {
                        mTouchPointB = new PointF();
                    }
                    mTouchPointA.set(motionEvent.getX(0), motionEvent.getY(0));
                    mTouchPointB.set(motionEvent.getX(1), motionEvent.getY(1));

                    // The starting finger spacing that later moves are compared against.
                    mInitialDistance = pointDistance(mTouchPointA, mTouchPointB);//两指间距离
                    PbLog.e("mDis_origin:" + String.valueOf(mInitialDistance));
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                PbLog.d("PbLineTrade", " trendline view action pointer up.");
                if (isDragMode() || isInLineTradeMode()) {
                    PbLog.d("PbLineTrade", " trendline view in mode." + getLineMode() + "  return ");
                    return true;
                } else {
                    PbLog.e("ACTION_POINTER_UP");
                    // Lifting a finger ends zoom. Any other mode is left as it is.
                    if (touch_mode == TOUCH_MODE_ZOOM) {
                        touch_mode = -1;
                    }
                    break;
                }
            }
        }
        // Events that reach this line are passed to the detector, so double tap, long press and
        // single tap are detected from the full event stream.
        return mGestureDetector.onTouchEvent(motionEvent);
    }

    @Deprecated
    public final boolean isNearTradeLine(float y) {
        return false;
    }
}
