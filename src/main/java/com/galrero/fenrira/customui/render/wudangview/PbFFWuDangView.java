/*
 * Shows a quote panel with five sell rows and five buy rows of prices above a scrolling list of
 * trade records, all fed from the IPChengJiao source given to setIPChengjiao. updateData drives a
 * refresh in a fixed order: setHaveFiveDang picks simple mode (only the first sell and first buy
 * rows) from the saved preference and the quote, the layout methods hand the leftover height to
 * the list, and then the price rows and the list are filled. That height, kept in viewHeight, sets
 * detailNum, the cap on how many records DetailAdapter keeps; until a height is known the cap
 * comes from getDefaultDetailNum. Taps on the price block, the tip text, the list container or a
 * list row all toggle simple mode, while a shared touch listener swallows drags so they do not
 * also count as clicks.
 */
package com.galrero.fenrira.customui.render.wudangview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbHQConfigJson;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.render.PbFFConstants;
import com.galrero.fenrira.utils.PbSettingDataManager;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Registered as a PbOnThemeChangedListener so that onThemeChanged can rebuild the icons,
 * background and row colours and then refill everything.
 */
public class PbFFWuDangView extends RelativeLayout implements PbOnThemeChangedListener {
    public static final String TAG=PbFFWuDangView.class.getSimpleName();
    /**
     * When true, the adapter hides the zengcang column, colours the kaiping and amount text from
     * the kaiping value, and scales volume by VolUnit. It also picks the stock default counts in
     * getDefaultDetailNum.
     */
    public boolean forStock = false;

    /**
     * These are fallback record counts used while detailNum is zero or less. getDefaultDetailNum
     * chooses one of the four from simpleMode and forStock.
     */
    private static final int DEFAULT_NUM = 7;
    private static final int DEFAULT_STOCK_NUM = 11;
    private static final int SIMPLE_NUM = 12;
    private static final int SIMPLE_STOCK_NUM = 17;
    public int defaultDetailNum = SIMPLE_STOCK_NUM;
    /**
     * This is the cap on how many records the adapter holds. Each layout pass recomputes it from
     * the free height, and the adapter resets it to the default if it is zero or less when records
     * arrive.
     */
    public int detailNum;
    /**
     * In simple mode only the first sell row and the first buy row stay visible, which leaves more
     * height, and so more records, for the list.
     */
    public boolean simpleMode = false;
    public boolean portrait = true;
    public boolean inflated;
    /**
     * This is false when there is no ipChengJiao or when the freshly fetched quote has FlagAskBid
     * equal to 1. While it is false, simple mode can be entered but not left.
     */
    public boolean hasFiveDang;
    /**
     * This is the last known height in pixels. Zero or less means the view is not sized yet, and
     * relayoutIfSized then does nothing.
     */
    public int viewHeight;
    public Drawable upIcon;
    public Drawable downIcon;
    /**
     * Set once a drag passes the move threshold. It is read on ACTION_UP so that a dragged gesture
     * is consumed instead of becoming a click.
     */
    public boolean touchMoved;
    public PointF touchDownPoint;
    /**
     * This is 0 or 1, re-read from PbSettingDataManager before each use. With 1 the adapter
     * reverses its records and the list scrolls to its last row instead of the first.
     */
    public int detailOrder = 0;

    public LinearLayout detailContainer;
    public LinearLayout fivePriceLayout;
    public TextView detailTipView;
    public RecyclerView detailList;
    public FrameLayout detailFrame;
    public IPChengJiao ipChengJiao;
    public DetailAdapter detailAdapter;

    public TextView headerView;
    public TextView footerView;
    public TextView checkMoreView;
    public LinearLayout detailHeader;

    public PbAutoScaleTextView[] sellPriceViews;
    public TextView[] sellAmountViews;

    public PbAutoScaleTextView[] buyPriceViews;
    public TextView[] buyAmountViews;

    public LinearLayout[] sellRowLayouts;
    public LinearLayout[] buyRowLayouts;
    /**
     * Only the check-more text reaches this listener. Every other tap on the panel toggles simple
     * mode instead.
     */
    public onViewClicker viewClicker;

    public interface onViewClicker {
        void onViewClick();
    }

    public void setViewClickListener(onViewClicker viewClickListener) {
        viewClicker = viewClickListener;
    }

    /**
     * Defaults to portrait layout.
     */
    public PbFFWuDangView(Context context) {
        this(context, true);
    }

    public PbFFWuDangView(Context context, boolean isPortrait) {
        this(context, null, isPortrait);
    }

    public PbFFWuDangView(Context context, AttributeSet attrs, boolean isPortrait) {
        super(context, attrs);
        portrait = isPortrait;
        initViews();
    }

    /**
     * Used when the view is inflated from XML. The pbPortrait attribute chooses the layout
     * direction and defaults to true when it is absent.
     */
    public PbFFWuDangView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbOrientation);
            if (typedArray != null) {
                portrait = typedArray.getBoolean(R.styleable.PbOrientation_pbPortrait, true);
            }
            typedArray.recycle();
        }
        initViews();
    }

    /**
     * Called from the list's single-tap gesture and does exactly what the private toggle does.
     */
    public static void toggleSimpleModeFromView(PbFFWuDangView wudangView) {
        wudangView.toggleSimpleMode();
    }

    /**
     * Flips simple mode, lays out again so detailNum matches the new free height, saves the
     * choice, and then refills the list up to the new cap.
     */
    private void toggleSimpleMode() {
        // Leaving simple mode needs five-level data, so without it the call does nothing. Entering
        // simple mode is always allowed.
        if (simpleMode && !hasFiveDang) {
            return;
        }
        simpleMode = !simpleMode;

        // This must run before the refill below, because the refill trims the records to the
        // detailNum that this pass computes.
        relayoutIfSized();

        // The saved value is the opposite of simpleMode. setHaveFiveDang reads it back on every
        // updateData.
        PbHQConfigJson.getInstance().setShowWudangPricePrefSetting(!simpleMode);
        if (null == ipChengJiao) {
            return;
        }
        //切换长短明细后刷新历史明细
        detailAdapter.setDealRecordsAndNotifychange(ipChengJiao.getDeals(), true);
        // Order 0 keeps the records in getDeals order and shows the start of the list. Order 1
        // holds them reversed, so the list jumps to its end, where the same leading records now
        // sit.
        detailOrder = PbSettingDataManager.getRightCjDetailIndex();
        if (detailOrder == 0) {
            detailList.scrollToPosition(0);
        } else {
            detailList.scrollToPosition(detailAdapter.getItemCount() - 1);
        }

        updateTipDrawable();
    }

    /**
     * Expects layout params to be present already as RelativeLayout.LayoutParams, because the cast
     * fails otherwise. A height of 0 means MATCH_PARENT and also stores 0 in viewHeight, so
     * nothing is laid out until onGlobalLayout records a real height.
     */
    public void setHeight(int height) {
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) getLayoutParams();

        llp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (height != 0) {
            llp.height = height;
        } else {
            llp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        setLayoutParams(llp);
        viewHeight = height;

        relayoutIfSized();
    }

    /**
     * Index i in each array holds the views for level i+1. updateWuDangPrices writes at most five
     * entries by index, and the layout methods find the first rows by their s1 and b1 ids.
     */
    private void bindPriceViews() {
        PbAutoScaleTextView[] sellPrices = new PbAutoScaleTextView[]{
                (PbAutoScaleTextView) findViewById(R.id.trend_s1_price),
                (PbAutoScaleTextView) findViewById(R.id.trend_s2_price),
                (PbAutoScaleTextView) findViewById(R.id.trend_s3_price),
                (PbAutoScaleTextView) findViewById(R.id.trend_s4_price),
                (PbAutoScaleTextView) findViewById(R.id.trend_s5_price)
        };
        TextView[] sellVolumes = new TextView[]{
                (TextView) findViewById(R.id.trend_s1_amount),
                (TextView) findViewById(R.id.trend_s2_amount),
                (TextView) findViewById(R.id.trend_s3_amount),
                (TextView) findViewById(R.id.trend_s4_amount),
                (TextView) findViewById(R.id.trend_s5_amount)
        };

        PbAutoScaleTextView[] buyPrices = new PbAutoScaleTextView[]{
                (PbAutoScaleTextView) findViewById(R.id.trend_b1_price),
                (PbAutoScaleTextView) findViewById(R.id.trend_b2_price),
                (PbAutoScaleTextView) findViewById(R.id.trend_b3_price),
                (PbAutoScaleTextView) findViewById(R.id.trend_b4_price),
                (PbAutoScaleTextView) findViewById(R.id.trend_b5_price)
        };

        TextView[] buyVolumes = new TextView[]{
                (TextView) findViewById(R.id.trend_b1_amount),
                (TextView) findViewById(R.id.trend_b2_amount),
                (TextView) findViewById(R.id.trend_b3_amount),
                (TextView) findViewById(R.id.trend_b4_amount),
                (TextView) findViewById(R.id.trend_b5_amount)
        };
        LinearLayout[] sellRLs = new LinearLayout[]{
                (LinearLayout) findViewById(R.id.trend_s1_rl),
                (LinearLayout) findViewById(R.id.trend_s2_rl),
                (LinearLayout) findViewById(R.id.trend_s3_rl),
                (LinearLayout) findViewById(R.id.trend_s4_rl),
                (LinearLayout) findViewById(R.id.trend_s5_rl)
        };
        LinearLayout[] buyRLs = new LinearLayout[]{
                (LinearLayout) findViewById(R.id.trend_b1_rl),
                (LinearLayout) findViewById(R.id.trend_b2_rl),
                (LinearLayout) findViewById(R.id.trend_b3_rl),
                (LinearLayout) findViewById(R.id.trend_b4_rl),
                (LinearLayout) findViewById(R.id.trend_b5_rl)
        };

        sellPriceViews = sellPrices;
        sellAmountViews = sellVolumes;

        buyPriceViews = buyPrices;
        buyAmountViews = buyVolumes;

        buyRowLayouts = buyRLs;
        sellRowLayouts = sellRLs;
    }

    /**
     * Set on both the price block and the list. Returning false lets the event carry on to other
     * handlers, such as click listeners, while returning true consumes it.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            final int action = motionEvent.getActionMasked() & MotionEvent.ACTION_MASK;
            if (action == MotionEvent.ACTION_DOWN) {
                PbLog.d("PbGesture", " wu_dang_detail_list action down");
                // This point is the anchor that every later move measures its distance from.
                touchDownPoint = new PointF(motionEvent.getX(), motionEvent.getY());
                touchMoved = false;
                return false;
            } else if (action == MotionEvent.ACTION_MOVE) {

                PointF touchCurPoint = new PointF(motionEvent.getX(), motionEvent.getY());
                float moveDistance = PbViewTools.getDistanceOf2p(touchDownPoint, touchCurPoint);
                PbLog.d("PbGesture", " wu_dang_detail_list action move. distance:" + moveDistance);

                // Only a move longer than the platform minimum marks the gesture as a drag.
                // Shorter jitter still lets the release count as a click.
                if (moveDistance > PbFFConstants.getMinMoveDistanceY(getContext())) {
                    //移动了，不需要往上级传递了
                    touchMoved = true;
                }

                // Every move is consumed, whether or not it passed the threshold.
                return true;
            } else if (action == MotionEvent.ACTION_UP && touchMoved) {
                //如果移动了就不需要触发点击了
                PbLog.d("PbGesture", " wu_dang_detail_list action up");
                return true;
            }
            // A release without a drag, and any other action, returns false, so fivePriceLayout's
            // click listener still fires and toggles simple mode.
            return false;
        }
    };

    /**
     * Inflates the layout and wires the views, the adapter and the listeners. detailNum starts at
     * the default count until a layout pass sizes it.
     */
    private void initViews() {
        inflate(getContext(), R.layout.pb_detail_trend_new_wudang, this);
        fivePriceLayout = (LinearLayout) findViewById(R.id.wu_dang_five_price_ll);
        detailList = (RecyclerView) findViewById(R.id.wu_dang_detail_list);
        checkMoreView = (TextView) findViewById(R.id.wu_dang_check_more_detail);
        detailTipView = (TextView) findViewById(R.id.wu_dang_detail_tip);
        // Both the price block and the list share touchListener, so the two share touchMoved and
        // touchDownPoint.
        fivePriceLayout.setOnTouchListener(touchListener);
        detailList.setOnTouchListener(touchListener);
        detailContainer = (LinearLayout) findViewById(R.id.wu_dang_detail_list_ll);
        detailAdapter = createDetailAdapter();
        detailList.setLayoutManager(new LinearLayoutManager(getContext()));
        detailList.setAdapter(detailAdapter);
        ((DefaultItemAnimator) detailList.getItemAnimator()).setSupportsChangeAnimations(false);

        // Must run before any update, because updateWuDangPrices and the layout methods use the
        // arrays it fills.
        bindPriceViews();
        checkMoreView.setOnClickListener(view -> onCheckMoreClick(view));

        // Runs after every layout pass. Through onGlobalLayout it relayouts only when the height
        // has really changed.
        getViewTreeObserver().addOnGlobalLayoutListener(() -> onGlobalLayout());
        fivePriceLayout.setOnClickListener(view -> onFiveDangClick(view));

        // Turns a confirmed single tap on a list row into a simple-mode toggle.
        detailList.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {

            public final GestureDetector gestureDetector =
                    new GestureDetector(detailList.getContext(), new GestureDetector.SimpleOnGestureListener() {

                        // Returns -1 when the touch lands on no child, for example on the empty
                        // space below the last row.
                        private int getTouchedPosition(MotionEvent e) {
                            View child = detailList.findChildViewUnder(e.getX(), e.getY());
                            if (child != null) {
                                return detailList.getChildAdapterPosition(child);
                            } else {
                                return -1; // -1表示未按中某个item
                            }
                        }

                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            try {
                                int position = getTouchedPosition(e);
                                // A tap on empty list space is ignored and does not toggle.
                                if (position < 0) {
                                    return false;
                                }
                                PbFFWuDangView.toggleSimpleModeFromView(PbFFWuDangView.this);
                                return true;
                            } catch (Exception error) {
                                error.printStackTrace();
                            }
                            return false;
                        }
                    });

            // The detector sees every event here. A tap is only confirmed once a double tap has
            // been ruled out.
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // 把事件让gestureDetector来决定处理与否
                return gestureDetector.onTouchEvent(e);
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                // 把事件让gestureDetector来决定处理与否
                gestureDetector.onTouchEvent(e);
            }
        });
        detailTipView.setOnClickListener(view -> onTipClick(view));

        detailContainer.setOnClickListener(view -> onDetailContainerClick(view));
        // This is the fallback until the first sized layout. For example, a non-stock view in full
        // mode starts at 7.
        detailNum = getDefaultDetailNum();
        applyThemeDrawables();

        // Cached here, but it is read again from settings wherever the order matters.
        detailOrder = PbSettingDataManager.getRightCjDetailIndex();

        updateTipDrawable();
    }

    private void onCheckMoreClick(View view) {
        if (null != viewClicker) {
            viewClicker.onViewClick();
        }
    }

    /**
     * upIcon and downIcon are drawn by onBindViewHolder next to the prices. Calling this again
     * from onThemeChanged picks up the new theme's drawables and background.
     */
    private void applyThemeDrawables() {
        upIcon = PbThemeManager.getInstance().getDrawableByResourceId("pb_price_up_icon");
        downIcon = PbThemeManager.getInstance().getDrawableByResourceId("pb_price_down_icon");

        setBackground(PbThemeManager.getInstance().createBackgroundRectShape(PbViewTools.dip2pxF(getContext(), 0.7f), "c_24_6", "c_24_9"));
    }

    /**
     * Returns true when there is a stock record and the quote fetched for it has FlagAskBid other
     * than 1. It also returns true when the record is null, and false only when ipChengJiao is
     * null.
     */
    private boolean getFiveStockSetting() {
        if (null == ipChengJiao) {
            return false;
        }
        PbStockRecord stockRecord = ipChengJiao.getStockRecord();
        if (null != stockRecord) {
            PbStockRecord stock = new PbStockRecord();
            // Reads the current quote into a fresh PbStockRecord keyed by MarketID, ContractID and
            // GroupFlag, rather than relying on the flag of the record held by ipChengJiao.
            PbHQDataManager.getInstance().getHQData(stock, stockRecord.MarketID, stockRecord.ContractID, stockRecord.GroupFlag);
            if (stock.FlagAskBid == 1)
                return false;
        }
        return true;
    }

    private int getPaddingHeight() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.pb_detail_wudang_padding_height);
    }

    private int getPriceItemHeight() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.pb_detail_wudang_price_item_height);
    }

    private void onGlobalLayout() {
        // Setting the rows' params asks for a new layout pass; only a new height needs them again.
        if (getHeight() == viewHeight) {
            return;
        }
        // The new height is stored first because relayoutIfSized reads viewHeight.
        viewHeight = getHeight();
        relayoutIfSized();
    }

    /**
     * The price block, the tip text and the list container all do the same thing: toggle simple
     * mode.
     */
    private void onFiveDangClick(View view) {
        PbLog.d("PbGesture", " wu_dang_five_price_ll on click.");
        toggleSimpleMode();
    }

    private void onTipClick(View view) {
        toggleSimpleMode();
    }

    private void onDetailContainerClick(View view) {
        toggleSimpleMode();
    }

    /**
     * Same sizing as the portrait pass, except that the check-more text is hidden and its height
     * is not subtracted.
     */
    private void layoutDetailForLandscape() {
        int itemHeight = getPriceItemHeight();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);

        if (checkMoreView != null) {
            checkMoreView.setVisibility(GONE);
        }

        // In simple mode only the s1 and b1 rows keep a height and the other rows are hidden. In
        // full mode all ten rows are shown again, which undoes an earlier simple layout.
        if (simpleMode) {
            if (sellRowLayouts != null) {
                for (LinearLayout view : sellRowLayouts) {
                    if (view.getId() == R.id.trend_s1_rl) {
                        view.setLayoutParams(layoutParams);
                    } else {
                        view.setVisibility(GONE);
                    }
                }
            }
            if (buyRowLayouts != null) {
                for (LinearLayout view : buyRowLayouts) {
                    if (view.getId() == R.id.trend_b1_rl) {
                        view.setLayoutParams(layoutParams);
                    } else {
                        view.setVisibility(GONE);
                    }
                }
            }
        } else {
            if (sellRowLayouts != null) {
                for (LinearLayout view : sellRowLayouts) {
                    view.setVisibility(VISIBLE);
                    view.setLayoutParams(layoutParams);
                }
            }
            if (buyRowLayouts != null) {
                for (LinearLayout view : buyRowLayouts) {
                    view.setVisibility(VISIBLE);
                    view.setLayoutParams(layoutParams);
                }
            }
        }

        int height = 0;
        int wudangHeight = 0;
        if (simpleMode) {
            wudangHeight = 2 * itemHeight;
        } else {
            wudangHeight = 10 * itemHeight;
        }
        // Example: viewHeight 600, price rows 20 each in full mode (200) and padding 10 gives 600
        // - 200 - 20 = 380. Simple mode would use 40 instead of 200.
        height = this.viewHeight - wudangHeight - 2 * getPaddingHeight();

        int detailItemHeight = getDetailItemHeight();

        {
            // One more padding and the tip row are taken out. Whatever remains is the height given
            // to the list container.
            height -= getPaddingHeight();
            height -= getFenShiTipItemHeight();

        }
        LinearLayout.LayoutParams detailMainLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                height);


        detailContainer.setLayoutParams(detailMainLayoutParams);

        // Rounding up fills the last, partly visible row too. Example: 350 / 30 = 11.67, which
        // gives 12 records.
        int tempDetailNum = (int) Math.ceil(height * 1.0 / (detailItemHeight * 1.0f));
        detailNum = tempDetailNum;
        if (detailNum <= 0) {
            return;
        }
    }

    /**
     * Sizes the price rows and the list for portrait. Besides the tip row, it also reserves the
     * check-more row's height.
     */
    private void layoutDetailForPortrait() {
        int itemHeight = getPriceItemHeight();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);

        if (simpleMode) {
            if (sellRowLayouts != null) {
                for (LinearLayout view : sellRowLayouts) {
                    if (view.getId() == R.id.trend_s1_rl) {
                        view.setLayoutParams(layoutParams);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                }
            }
            if (buyRowLayouts != null) {
                for (LinearLayout view : buyRowLayouts) {
                    if (view.getId() == R.id.trend_b1_rl) {
                        view.setLayoutParams(layoutParams);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            if (sellRowLayouts != null) {
                for (LinearLayout view : sellRowLayouts) {
                    view.setVisibility(View.VISIBLE);
                    view.setLayoutParams(layoutParams);
                }
            }
            if (buyRowLayouts != null) {
                for (LinearLayout view : buyRowLayouts) {
                    view.setVisibility(View.VISIBLE);
                    view.setLayoutParams(layoutParams);
                }
            }
        }

        int height = 0;
        int wudangHeight = 0;
        if (simpleMode) {
            wudangHeight = 2 * itemHeight;
        } else {
            wudangHeight = 10 * itemHeight;
        }
        // Example in full mode: 600 - 10 * 20 - 2 * 10 = 380, then 380 - 10 - (30 + 20) = 320
        // pixels for the list.
        height = viewHeight - wudangHeight - 2 * getPaddingHeight();
        int detailItemHeight = getDetailItemHeight();

        {
            height -= getPaddingHeight();
            height -= getGoMingXiItemHeight() + getFenShiTipItemHeight();
        }
        LinearLayout.LayoutParams detailMainLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                height);

        detailContainer.setLayoutParams(detailMainLayoutParams);
        // Continuing the example with 30-pixel records: ceil(320 / 30) = 11. With no height left
        // the result is zero or less, and the adapter then falls back to the default count when it
        // fills.
        int tempDetailNum = (int) Math.ceil(height * 1.0 / (detailItemHeight * 1.0));
        detailNum = tempDetailNum;
        if (detailNum <= 0) {
            return;
        }
    }

    /**
     * Every relayout goes through here, so nothing is sized before a positive height is known.
     */
    private void relayoutIfSized() {
        if (viewHeight <= 0) {
            return;
        }
        if (!portrait) {
            layoutDetailForLandscape();
        } else {
            layoutDetailForPortrait();
        }
    }

    /**
     * Shows "--" in each view, for use when the quote lacks price arrays.
     */
    private void resetPriceTexts(TextView[] views) {
        if (views != null) {
            for (TextView view : views) {
                view.setText("--");
            }
        }
    }

    /**
     * A height of 0 or less leaves each row's layout params as inflated, because onBindViewHolder
     * only applies a positive height.
     */
    private void setListItemHeight(int height) {
        if (null != detailAdapter) {
            detailAdapter.setListItemHeight(height);
        }
    }

    /**
     * The height of one record row, which the layout methods divide the free height by to get
     * detailNum.
     */
    public int getDetailItemHeight() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.pb_detail_wudang_detail_item_height);
    }

    public int getGoMingXiItemHeight() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.pb_detail_wudang_go_mingxi_height);
    }

    public int getFenShiTipItemHeight() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.pb_detail_wudang_fenshi_height);
    }

    /**
     * With five-level data the arrow shows which way a toggle will go; without it the tip shows no
     * arrow, because simple mode cannot be left.
     */
    private void updateTipDrawable() {
        if (null == detailTipView) {
            return;
        }
        if (hasFiveDang) {
            if (simpleMode) {
                detailTipView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_fenshi, 0);
            } else {
                detailTipView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_fenshi, 0);
            }
        } else {
            detailTipView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Called once in initViews, before the list is given its adapter.
     */
    public DetailAdapter createDetailAdapter() {
        return new DetailAdapter();
    }

    /**
     * Only runs when the view is inflated from XML, so inflated stays false for views built in
     * code.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        inflated = true;
    }

    /**
     * Reapplies the drawables and view colours, rebinds the visible rows, then fully refills the
     * prices and the list so that every value is recoloured.
     */
    @Override
    public void onThemeChanged() {
        applyThemeDrawables();
        PbViewTools.traversalViewTheme(this);
        RecyclerView.Adapter adapter = detailAdapter;
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
        updateData(true);
        updateTipDrawable();
    }

    /**
     * Holds at most detailNum records copied from ipChengJiao's deals, reversed when the order is
     * 1, and binds them to rows. It reads the outer view's forStock, icons and counts.
     */
    public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.VH> {
        public LayoutInflater mInflater;
        /**
         * These placeholder texts come from string resources. defaultString fills empty time,
         * price, kaiping and zengcang values, and the short form fills volume.
         */
        public String defaultString;
        public String defaultShortString;
        public ArrayList<PbCJListData> dealRecords;
        /**
         * The row height applied in onBindViewHolder. It is 0 unless set, which leaves the
         * inflated height.
         */
        public int listItemHeight;

        public DetailAdapter() {
            mInflater = LayoutInflater.from(getContext());
            defaultString = getContext().getString(R.string.IDS_Null);
            defaultShortString = getContext().getString(R.string.IDS_short_Null);
            dealRecords = new ArrayList<>();
        }


        @Override
        @NonNull
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View convertView = mInflater.inflate(R.layout.pb_detail_mingxi_item, parent, false);
            return new VH(convertView);
        }

        /**
         * Equals the position, so a row's id changes whenever records are inserted above it.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }


        public class VH extends RecyclerView.ViewHolder {
            public TextView amountView;
            public TextView priceView;
            public TextView timeView;
            public TextView timeSecView;
            public RelativeLayout itemLayout;
            public TextView kaipingView;
            public TextView zengcangView;
            public RelativeLayout zengcangLayout;

            public VH(View convertView) {
                super(convertView);
                amountView = (TextView) convertView.findViewById(R.id.new_mingxi_item_amount);
                priceView = (TextView) convertView.findViewById(R.id.new_mingxi_item_price);
                timeView = (TextView) convertView.findViewById(R.id.new_mingxi_item_time);
                timeSecView = (TextView) convertView.findViewById(R.id.new_mingxi_item_time_sec);
                itemLayout = (RelativeLayout) convertView.findViewById(R.id.pb_new_mingxi_item_rl);
                kaipingView = (TextView) convertView.findViewById(R.id.new_mingxi_item_kaiping);
                zengcangView = (TextView) convertView.findViewById(R.id.new_mingxi_item_zengcang);
                zengcangLayout = (RelativeLayout) convertView.findViewById(R.id.new_mingxi_item_zengcanglayout);
            }

            /**
             * Shows "--" in every text field that the row layout provides, for rows bound to a
             * null record.
             */
            public void reset() {
                if (null != timeView) {
                    timeView.setText("--");
                }
                if (null != timeSecView) {
                    timeSecView.setText("--");
                }
                if (null != priceView) {
                    priceView.setText("--");
                }
                if (null != amountView) {
                    amountView.setText("--");
                }
                if (null != kaipingView) {
                    kaipingView.setText("--");
                }
                if (null != zengcangView) {
                    zengcangView.setText("--");
                }
            }
        }

        /**
         * Fills one row from dealRecords. Positions beyond the list return without touching the
         * row.
         */
        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            if (forStock) {
                holder.zengcangView.setVisibility(View.GONE);
            }
            if (getItemHeight() > 0) {
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, getItemHeight());
                holder.itemView.setLayoutParams(params);
            }
            if (dealRecords == null) {
                holder.reset();
                return;
            }
            if (position >= dealRecords.size()) {
                return;
            }
            PbCJListData data = dealRecords.get(position);
            if (null == data) {
                holder.reset();
                return;
            }

            PbCJListData preData = null;

            // Because preData is null, the first column always goes through the minute branch of
            // getOmitTime.
            holder.timeView.setText(getTime(data, preData, true));
            // Passing the record as its own predecessor makes the minute difference 0, so this
            // column always takes the seconds branch.
            holder.timeSecView.setText(getTime(data, data, false));

            //设置涨跌箭头
            if (data.priceDirection == 0) {
                // A direction of 0 clears the icon, 1 shows upIcon, and any other value shows
                // downIcon.
                holder.priceView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else if (data.priceDirection == 1) {
                holder.priceView.setCompoundDrawablesWithIntrinsicBounds(null, null, upIcon, null);
            } else {
                holder.priceView.setCompoundDrawablesWithIntrinsicBounds(null, null, downIcon, null);
            }
            holder.priceView.setCompoundDrawablePadding(PbViewTools.dip2px(getContext(), 2.0f));

            holder.kaipingView.setText(getKaiping(data));
            holder.priceView.setText(getPrice(data));
            holder.amountView.setText(getXianShou(data));
            holder.zengcangView.setText(getZengcang(data));


            // A record colour of 0 means none was given, so the theme colour is used instead.
            if (data.color != 0) {
                holder.priceView.setTextColor(data.color);
            } else {
                holder.priceView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
            }

            // For stocks, a kaiping of "卖" (sell) uses the down colour, "买" (buy) uses the up
            // colour, and anything else uses the equal colour, for both the kaiping and amount
            // text.
            if (forStock) {
                if ("卖".equals(data.kaiping)) {
                    holder.kaipingView.setTextColor(PbThemeManager.getInstance().getDownColor());
                    holder.amountView.setTextColor(PbThemeManager.getInstance().getDownColor());
                } else if ("买".equals(data.kaiping)) {
                    holder.kaipingView.setTextColor(PbThemeManager.getInstance().getUpColor());
                    holder.amountView.setTextColor(PbThemeManager.getInstance().getUpColor());
                } else {
                    holder.kaipingView.setTextColor(PbThemeManager.getInstance().getEqualColor());
                    holder.amountView.setTextColor(PbThemeManager.getInstance().getEqualColor());
                }
            } else {
                // For non-stocks the record's tradeDirectColor wins when it is non-zero; otherwise
                // the kaiping and amount text fall back to two theme colours.
                if (data.tradeDirectColor != 0) {
                    holder.amountView.setTextColor(data.tradeDirectColor);
                    holder.kaipingView.setTextColor(data.tradeDirectColor);
                } else {
                    holder.amountView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
                    holder.kaipingView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
                }
            }
            PbThemeManager.getInstance().setBackgroundColor(holder.zengcangLayout, "c_24_7");
        }

        /**
         * Falls back to defaultString when the record is null or when both its time and its now
         * value are 0.
         */
        public String getTime(PbCJListData tData, PbCJListData preData, boolean haveClassIndex) {
            if (tData != null && (tData.time != 0 || PbSTD.StringToValue(tData.now) != 0)) {
                return getOmitTime(tData, preData, haveClassIndex);
            }
            return defaultString;
        }

        /**
         * The minute branch formats time / 100. The other branch compares whole minutes with
         * temData and, when they are equal, shows the seconds of the full time after three spaces.
         */
        public String getOmitTime(PbCJListData data, PbCJListData temData, boolean haveClassIndex) {
            String omitTime = "";
            if (temData == null || haveClassIndex) {
                // 精确到分
                omitTime = PbSTD.getTimeSringhhmm(data.time / 100);
            } else {
                // 得出temData和data相差的分钟数
                int earMinute = (data.time / 100) - (temData.time / 100);
                // Example: times 93015 and 93042 both divide to 930, a difference of 0, so the
                // seconds of the first record are shown.
                if (earMinute == 0) {
                    omitTime = "   " + PbSTD.getTimeSringss(data.time);
                } else {
                    // 精确到分
                    omitTime = PbSTD.getTimeSringhhmm(data.time / 100);
                }
            }
            return omitTime;
        }


        /**
         * An xianshou of -1 means there is no value, and the short placeholder is shown. For
         * stocks with a record, the value is multiplied by VolUnit before formatting, so
         * ipChengJiao must be set on this path.
         */
        public String getXianShou(PbCJListData temData) {
            if (temData == null) {
                return defaultShortString;
            }
            if (temData.xianshou == -1) {
                return defaultShortString;
            }
            if (forStock) {
                PbStockRecord stockRecord = ipChengJiao.getStockRecord();
                if (null != stockRecord) {
                    return formatVolume(temData.xianshou * stockRecord.VolUnit, stockRecord, forStock, true);
                }
            }
            return String.valueOf(temData.xianshou);
        }

        /**
         * Shows the raw number, with no placeholder for zero or negative values.
         */
        public String getZengcang(PbCJListData temData) {
            if (temData == null) {
                return defaultString;
            }
            return String.valueOf(temData.zengcang);
        }

        /**
         * Both getPrice and getKaiping prefix two spaces, so the text sits apart from the arrow
         * icon and matches the placeholder's width.
         */
        public String getPrice(PbCJListData temData) {
            if (temData != null && !TextUtils.isEmpty(temData.now)) {
                return "  " + temData.now;
            }
            return "  " + defaultString;
        }

        public String getKaiping(PbCJListData temData) {
            if (temData != null && !TextUtils.isEmpty(temData.kaiping)) {
                return "  " + temData.kaiping;
            }
            return "  " + defaultString;
        }

        @Override
        public int getItemCount() {
            return null != dealRecords ? dealRecords.size() : 0;
        }

        public int getItemHeight() {
            return listItemHeight;
        }

        /**
         * Inserts one record and then rebinds the rows from that position to the end, since their
         * positions, and so their ids, have shifted.
         */
        public void addData(int position, PbCJListData data) {
            dealRecords.add(position, data);
            notifyItemInserted(position);
            if (position != getItemCount()) {
                notifyItemRangeChanged(position, getItemCount());
            }
        }

        /**
         * Removes up to count records starting at position; the loop stays on the same index as
         * later items move down. The removeNum actually removed is what gets notified, so a short
         * list removes fewer without error.
         */
        public void removeData(int position, int count) {
            int removeNum = 0;
            for (int i = position; i < dealRecords.size(); i++) {
                if (removeNum < count) {
                    dealRecords.remove(i);
                    removeNum++;
                    // 移除后后续元素前移，下标保持不变
                    i--;
                } else {
                    break;
                }
            }
            notifyItemRangeRemoved(position, removeNum);
            notifyItemRangeChanged(position, getItemCount());
        }

        /**
         * count is passed straight to the insert notice, so it must equal data.size() for the list
         * to stay consistent.
         */
        public void addData(int pos, int count, ArrayList<PbCJListData> data) {
            dealRecords.addAll(pos, data);
            notifyItemRangeInserted(pos, count);
            if (pos != getItemCount()) {
                notifyItemRangeChanged(pos, getItemCount());
            }
        }

        public void setListItemHeight(int listItemHeight) {
            this.listItemHeight = listItemHeight;
        }

        /**
         * With isRefreshData the list is rebuilt from the first detailNum records. Otherwise only
         * records newer than the current head are added in place, and the list is trimmed once it
         * reaches 100 records.
         */
        public void setDealRecordsAndNotifychange(ArrayList<PbCJListData> records, boolean isRefreshData) {
            if (isRefreshData) {
                dealRecords.clear();
                if (null != records) {
                    if (detailNum <= 0) {
                        detailNum = getDefaultDetailNum();
                    }

                    // Example: 40 deals with detailNum 11 keeps the first 11; with 5 deals all 5
                    // are kept.
                    int numForSet = Math.min(records.size(), detailNum);
                    dealRecords.addAll(records.subList(0, numForSet));

                    detailOrder = PbSettingDataManager.getRightCjDetailIndex();
                    if (detailOrder == 1) {
                        //翻转后的顺序
                        Collections.reverse(dealRecords); //倒置
                    }
                }
                notifyDataSetChanged();
            } else {
                // Incremental path: compares the first detailNum incoming records with a copy of
                // the current list, put back into the incoming order when the order is 1.
                if (null != records) {
                    if (detailNum <= 0) {
                        detailNum = getDefaultDetailNum();
                    }
                    int nums = Math.min(records.size(), detailNum);
                    ArrayList<PbCJListData> updateArray = new ArrayList<>(nums);
                    updateArray.addAll(records.subList(0, nums));

                    ArrayList<PbCJListData> oldArray = new ArrayList<>();
                    oldArray.addAll(dealRecords); //复制原始列表
                    detailOrder = PbSettingDataManager.getRightCjDetailIndex();
                    if (detailOrder == 1) {
                        //翻转后的顺序
                        Collections.reverse(oldArray); //倒置
                    }

                    // A null result means an empty list on either side or no newer sn, and the
                    // list is left as it is.
                    ArrayList<PbCJListData> addDetails = getAddDetails(updateArray, oldArray);
                    if (null == addDetails) {
                        return;
                    }
                    //超过detailNum - 1个，刷新
                    if (addDetails.size() > (detailNum - 1)) {
                        // Example: with detailNum 11, ten new records are added in place, but
                        // eleven or more cause a full rebuild through the true branch.
                        setDealRecordsAndNotifychange(records, true);
                        return;
                    }

                    //刷新交易明细，原列表达到100个时移除指定个数，目前为75个
                    int delNums = 75;
                    // Example: once the old list holds 100 or more records, 75 are dropped after
                    // the new ones are added; below 100 nothing is dropped.
                    int length = oldArray.size() >= 100 ? 1 : 0;
                    int addNum = addDetails.size();//新增数量

                    // With order 1 the new records are appended from the last to the first, so a
                    // run [53, 52, 51] ends the list as 51, 52, 53, keeping the reversed order;
                    // then the first 75 rows are removed.
                    if (detailOrder == 1) {
                        //翻转后的顺序
                        for (int i = addDetails.size() - 1; i >= 0; i--) {
                            PbCJListData data = addDetails.get(i);
                            //刷新尾部添加
                            addData(getItemCount(), data);
                        }

                        if (length != 0)
                            removeData(0, delNums);
                    } else {
                        // With order 0, inserting at index 0 from the last to the first leaves the
                        // run in its own order at the top: [53, 52, 51] becomes 53, 52, 51
                        // followed by the old rows.
                        for (int i = addNum - 1; i >= 0; i--) {
                            PbCJListData data = addDetails.get(i);
                            //刷新头部添加
                            addData(0, data);
                        }

                        // Removes delNums rows counted back from one before the last. With 110
                        // rows that covers indexes 34 through 108.
                        if (length != 0)
                            removeData(getItemCount() - 1 - delNums, delNums);
                    }
                }
            }
        }

        /**
         * Collects the leading run of updateArray whose sn is greater than the sn of oldArray's
         * first record, stopping at the first one that is not. Example: head sn 50 with incoming
         * 53, 52, 51, 50 returns [53, 52, 51].
         */
        private ArrayList<PbCJListData> getAddDetails(ArrayList<PbCJListData> updateArray,
                                                      ArrayList<PbCJListData> oldArray) {
            if (null == oldArray || oldArray.size() == 0) {
                return null;
            }
            if (null == updateArray || updateArray.size() == 0) {
                return null;
            }
            ArrayList<PbCJListData> addDetails = new ArrayList<>();

            int i = 0;
            while (i < updateArray.size()) {
                PbCJListData data = updateArray.get(i);
                PbCJListData oldData = oldArray.get(0);
                if (data.sn > oldData.sn) {
                    addDetails.add(data);
                } else {
                    break;
                }
                i++;
            }
            if (addDetails.size() > 0) {
                return addDetails;
            }
            return null;
        }
    }

    /**
     * Changes how rows are formatted and which default counts apply, so it asks for a layout and
     * rebinds every row.
     */
    public void setForStock(boolean forStock) {
        this.forStock = forStock;
        requestLayout();
        if (null != detailAdapter) {
            detailAdapter.notifyDataSetChanged();
        }
    }

    public void setIPChengjiao(IPChengJiao ipChengjiao) {
        ipChengJiao = ipChengjiao;
    }

    /**
     * Example: simple mode for a stock gives 17, and full mode for a non-stock gives 7.
     */
    public int getDefaultDetailNum() {
        int num;
        if (simpleMode) {
            num = forStock ? SIMPLE_STOCK_NUM : SIMPLE_NUM;
        } else {
            num = forStock ? DEFAULT_STOCK_NUM : DEFAULT_NUM;
        }
        return num;
    }

    /**
     * 根据行情数据判断是否有五档，并更新精简模式
     */
    public void setHaveFiveDang() {
        hasFiveDang = getFiveStockSetting();
        // Simple mode is forced when there is no five-level data, or when the saved preference
        // says not to show the price rows. For example, with the preference on but FlagAskBid at
        // 1, simple mode is on.
        simpleMode = !PbHQConfigJson.getInstance().getShowWudangPricePrefSetting() || !hasFiveDang;
        relayoutIfSized();
    }

    /**
     * Does nothing until setIPChengjiao has been called. The order matters: the relayout in
     * setHaveFiveDang sets detailNum before the list is filled up to it.
     */
    public void updateData(boolean isRefreshData) {

        if (null == ipChengJiao) {
            return;
        }
        setHaveFiveDang();

        updateWuDangPrices();
        updateMingXi(isRefreshData);

        updateTipDrawable();
    }

    /**
     * 刷新交易明细
     */
    public void updateMingXi(boolean isRefreshData) {
        if (null == ipChengJiao) {
            return;
        }
        if (isRefreshData) {  //刷新全部交易明细
            detailAdapter.setDealRecordsAndNotifychange(ipChengJiao.getDeals(), true);
        } else {
            // In-place adds are only tried once the list already holds a full detailNum records; a
            // shorter list is rebuilt completely.
            if (detailAdapter.getItemCount() >= detailNum) {   //刷新交易明细
                detailAdapter.setDealRecordsAndNotifychange(ipChengJiao.getDeals(), false);
                detailOrder = PbSettingDataManager.getRightCjDetailIndex();
                if (detailOrder == 0) {
                    detailList.scrollToPosition(0);
                } else {
                    detailList.scrollToPosition(detailAdapter.getItemCount() - 1);
                }
            } else {     //刷新交易明细
                detailAdapter.setDealRecordsAndNotifychange(ipChengJiao.getDeals(), true);
            }
        }
    }

    /**
     * Formats through PbViewTools using the record's MarketID and VolUnit, passing isNeedDeal and
     * forStock through unchanged.
     */
    public String formatVolume(int volume, PbStockRecord stockRecord, boolean forStock, boolean isNeedDeal) {
        return PbViewTools.getStringByVolume(volume, stockRecord.MarketID, stockRecord.VolUnit, 6, isNeedDeal, forStock);
    }

    /**
     * 刷新五档
     */
    public void updateWuDangPrices() {
        // Reads ipChengJiao without a null check, so callers must set it first, as updateData
        // does.
        PbStockRecord stockRecord = ipChengJiao.getStockRecord();
        String strData = "";
        if (stockRecord != null && stockRecord.HQRecord != null && stockRecord.HQRecord.sellPrice != null
                && stockRecord.HQRecord.buyPrice != null) {
            // This reference price is what each level's price is compared against to pick its
            // colour.
            int ZDPrice = PbViewTools.getCustomZDPrice(stockRecord);
            for (int i = 0; i < stockRecord.HQRecord.sellPrice.length; i++) {
                // Only five views exist per side, so any levels beyond the fifth are skipped. A
                // shorter array leaves the remaining views with their old text.
                if (i >= 5)
                    break;
                strData = PbViewTools.getStringByPrice(stockRecord.HQRecord.sellPrice[i], 0,
                        stockRecord.PriceDecimal,
                        stockRecord.PriceRate);
                sellPriceViews[i].setText(strData);
                sellPriceViews[i].setTextColor(PbViewTools.getColor(stockRecord.HQRecord.sellPrice[i], ZDPrice));

                // A missing volume array or a negative volume shows "--" instead of a number.
                if (stockRecord.HQRecord.sellVolume != null && stockRecord.HQRecord.sellVolume[i] >= 0) {
                    strData = formatVolume(stockRecord.HQRecord.sellVolume[i], stockRecord, forStock, false);
                    sellAmountViews[i].setText(strData);
                } else {
                    strData = "--";
                    sellAmountViews[i].setText(strData);
                }
                sellAmountViews[i].setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
            }

            for (int i = 0; i < stockRecord.HQRecord.buyPrice.length; i++) {
                if (i >= 5)
                    break;
                strData = PbViewTools.getStringByPrice(stockRecord.HQRecord.buyPrice[i], 0,
                        stockRecord.PriceDecimal,
                        stockRecord.PriceRate);
                buyPriceViews[i].setText(strData);
                buyPriceViews[i].setTextColor(PbViewTools.getColor(stockRecord.HQRecord.buyPrice[i], ZDPrice));

                if (stockRecord.HQRecord.buyVolume != null && stockRecord.HQRecord.buyVolume[i] >= 0) {
                    strData = formatVolume(stockRecord.HQRecord.buyVolume[i], stockRecord, forStock, false);
                    buyAmountViews[i].setText(strData);
                } else {
                    strData = "--";
                    buyAmountViews[i].setText(strData);
                }

                buyAmountViews[i].setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
            }
            return;
        }
        // Reached when the record, its HQRecord or either price array is missing. All four columns
        // then show "--".
        PbLog.e(TAG, "updateCtrls--->mOptionData == null");
        resetPriceTexts(sellPriceViews);
        resetPriceTexts(sellAmountViews);
        resetPriceTexts(buyAmountViews);
        resetPriceTexts(buyPriceViews);
    }
}
