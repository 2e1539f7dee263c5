/*
 * Shows up to five sell and five buy price/volume rows above a RecyclerView of recent trade
 * records, and switches between a collapsed state with every price row and an expanded state that
 * keeps only the first sell and buy rows and gives the freed height to the trade list. Callers
 * store data with setIPChengjiao and refresh with updateData, which fills the price rows through
 * updateWuDangPrices and the list through updateMingXi and DetailAdapter. Layout depends on
 * viewHeight, taken from the global-layout listener or setHeight; applyPortraitLayout and
 * applyLandscapeLayout turn it into detailNum, the number of trade rows that fit, and a row
 * height. Taps on the price block, tip, list area or a list row all call toggleExpanded, while the
 * shared touch listener swallows drags of more than 30 px so they do not count as taps.
 */
package com.galrero.fenrira.stockdetail.common.wudang;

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
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.utils.PbSettingDataManager;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Collections;

public class PbFFWuDangView extends RelativeLayout
        implements PbOnThemeChangedListener {

    /**
     * Log tag, used when updateWuDangPrices finds no quote data.
     */
    public static final String TAG = PbFFWuDangView.class.getSimpleName();
    /**
     * Recorded by setHaveFiveDang; clearing it also forces the expanded state.
     */
    public boolean hasFiveDang = true;
    /**
     * Fallback row counts from getDefaultDetailNum, used until a layout pass computes detailNum: 7
     * collapsed, 12 expanded, and 11 or 17 in stock mode.
     */
    public static final int DETAIL_NUM_COLLAPSED = 7;
    public static final int DETAIL_NUM_EXPANDED = 12;
    public static final int DETAIL_NUM_EXPANDED_STOCK = 17;
    public static final int DETAIL_NUM_STOCK = 11;
    /**
     * Stock mode hides the zengcang column, colors rows by their kaiping text, scales xianshou by
     * VolUnit and changes volume formatting.
     */
    public boolean forStock = false;
    /**
     * Only recomputed by applyLandscapeLayout: the rows that fit below two price rows and the tip,
     * plus one.
     */
    public int fullDetailRows = DETAIL_NUM_EXPANDED_STOCK;
    public boolean expanded = false;
    public boolean portrait = true;
    public RecyclerView detailRecyclerView;
    public TextView detailTipView;
    public LinearLayout detailListLayout;
    public TextView checkMoreView;
    public LinearLayout fivePriceLayout;
    public DetailAdapter detailAdapter;
    public PbStockRecord stockRecord;
    /**
     * Full list handed in by setIPChengjiao; the adapter copies at most detailNum entries from its
     * head.
     */
    public ArrayList<PbCJListData> dealList;
    /**
     * Read from PbSettingDataManager; 1 shows the list reversed with new records appended at the
     * bottom, any other value keeps input order with new records inserted at the top.
     */
    public int detailOrder = 0;
    /**
     * Maximum rows the adapter keeps after a reset; zero or less makes the adapter fall back to
     * getDefaultDetailNum.
     */
    public int detailNum;
    public TextView[] sellVolumeViews;
    public TextView[] buyVolumeViews;
    public PbAutoScaleTextView[] buyPriceViews;
    public PbAutoScaleTextView[] sellPriceViews;
    public LinearLayout[] buyRowLayouts;
    public LinearLayout[] sellRowLayouts;
    public LinearLayout spareLayout;
    public FrameLayout spareFrameLayout;
    public TextView spareTextView1;
    public TextView spareTextView2;
    /**
     * Set once onFinishInflate runs.
     */
    public boolean inflated;
    /**
     * Height the layout math works from; while it is zero or less updateLayout does nothing.
     */
    public int viewHeight;
    /**
     * Becomes true after the first toggleExpanded call and is never cleared here.
     */
    public boolean userChangeState;
    /**
     * Remembered so updateMingXi can restore checkMoreView whenever the trade list is non-empty
     * again.
     */
    public int moreDetailVisibility = View.VISIBLE;
    /**
     * Shared by touchListener across the price block and the list, reset on each ACTION_DOWN.
     */
    public boolean hasMoved;
    public PointF touchDownPoint;
    public onViewClicker viewClicker;
    public Drawable priceUpIcon;
    public Drawable priceDownIcon;
    /**
     * Attached to both fivePriceLayout and detailRecyclerView; it lets taps reach normal click
     * handling but consumes gestures that moved more than 30 px.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getActionMasked() & MotionEvent.ACTION_MASK;
            if (action == MotionEvent.ACTION_DOWN) {
                PbLog.d("PbGesture", " wu_dang_detail_list action down");
                // Each gesture measures movement from its own down point; a MOVE with no prior
                // DOWN would pass a null point to getDistanceOf2p.
                touchDownPoint = new PointF(event.getX(), event.getY());
                hasMoved = false;
            } else if (action == MotionEvent.ACTION_MOVE) {
                PointF currentPoint = new PointF(event.getX(), event.getY());
                float distance = PbViewTools.getDistanceOf2p(touchDownPoint, currentPoint);
                PbLog.d("PbGesture", " wu_dang_detail_list action move. distance:" + distance);
                // Event coordinates are in pixels, so the threshold is 30 px regardless of screen
                // density.
                if (distance > 30) {
                    hasMoved = true;
                }
                // Every move is consumed, so the view's own onTouchEvent never sees move events.
                return true;
            } else if (action == MotionEvent.ACTION_UP) {
                if (hasMoved) {
                    PbLog.d("PbGesture", " wu_dang_detail_list action up");
                    // Consuming the UP after a drag keeps the view from firing its click listener.
                    return true;
                }
            }
            // DOWN and an UP without movement fall through, so the view handles them and a plain
            // tap becomes a click.
            return false;
        }
    };

    /**
     * Defaults to portrait layout.
     */
    public PbFFWuDangView(Context context) {
        this(context, true);
    }

    public PbFFWuDangView(Context context, boolean portrait) {
        this(context, null, portrait);
    }

    public PbFFWuDangView(Context context, AttributeSet attrs, boolean portrait) {
        super(context, attrs);
        this.portrait = portrait;
        initViews();
    }

    /**
     * XML constructor; reads the pbPortrait attribute, defaulting to portrait when it is absent.
     */
    public PbFFWuDangView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PbOrientation);
            if (a != null) {
                portrait = a.getBoolean(R.styleable.PbOrientation_pbPortrait, true);
            }
            a.recycle();
        }
        initViews();
    }

    /**
     * Static entry point used by the list-row tap detector in initViews.
     */
    public static void toggleDetail(final PbFFWuDangView view) {
        view.toggleExpanded();
    }

    /**
     * Pixel padding used above and below the price rows in both layout methods.
     */
    private int getPaddingHeight() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.pb_detail_wudang_padding_height);
    }

    /**
     * Pixel height given to each visible price row.
     */
    private int getPriceItemHeight() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.pb_detail_wudang_item_height);
    }

    public void setViewClickListener(onViewClicker viewClicker) {
        this.viewClicker = viewClicker;
    }

    /**
     * Rows rebind because onBindViewHolder reads forStock; detailNum is not recomputed here.
     */
    public void setForStock(boolean stock) {
        forStock = stock;
        requestLayout();
        if (detailAdapter != null) {
            detailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Passing false forces the expanded state and relays out; passing true leaves the current
     * state unchanged.
     */
    public void setHaveFiveDang(boolean haveFiveDang) {
        hasFiveDang = haveFiveDang;
        if (!haveFiveDang) {
            expanded = true;
            updateLayout();
        }
    }

    /**
     * Only forwards to the external listener; it does not toggle the expanded state.
     */
    private void onCheckMoreClick(View view) {
        if (viewClicker != null) {
            viewClicker.onClick();
        }
    }

    /**
     * Runs after each layout pass of the tree, so height changes are picked up and the price and
     * list sizes recomputed.
     */
    private void onGlobalLayout() {
        viewHeight = getHeight();
        updateLayout();
    }

    private void onFivePriceClick(View view) {
        PbLog.d("PbGesture", " wu_dang_five_price_ll on click.");
        toggleExpanded();
    }

    private void onTipClick(View view) {
        toggleExpanded();
    }

    private void onListLayoutClick(View view) {
        toggleExpanded();
    }

    /**
     * Only stores the references; nothing is drawn until updateData or toggleExpanded runs.
     */
    public void setIPChengjiao(PbStockRecord stockRecord, ArrayList<PbCJListData> dealList) {
        this.stockRecord = stockRecord;
        this.dealList = dealList;
    }

    /**
     * Does nothing before the adapter exists; a height of zero leaves rows at their inflated
     * height.
     */
    private void setListItemHeight(int height) {
        if (detailAdapter != null) {
            detailAdapter.setListItemHeight(height);
        }
    }

    public DetailAdapter createDetailAdapter() {
        return new DetailAdapter();
    }

    /**
     * Keeps its own list, dealRecords, capped at detailNum on each reset and reversed when
     * detailOrder is 1, so later changes to the caller's list do not reach the rows until the next
     * update.
     */
    public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.VH> {

        public LayoutInflater mInflater;
        public String defaultString;
        public String defaultShortString;
        public ArrayList<PbCJListData> dealRecords;
        /**
         * Fixed row height in pixels set by the layout methods; zero means rows keep the height
         * from the item layout.
         */
        public int listItemHeight;

        public DetailAdapter() {
            mInflater = LayoutInflater.from(getContext());
            defaultString = getContext().getString(R.string.IDS_Null);
            defaultShortString = getContext().getString(R.string.IDS_short_Null);
            dealRecords = new ArrayList<>();
        }

        /**
         * reset=true rebuilds the shown list from the head of dealRecords; reset=false tries to
         * insert only the records newer than the newest one shown and falls back to a full reset
         * when that is not possible.
         */
        public void setDealRecordsAndNotifychange(ArrayList<PbCJListData> dealRecords,
                                                  boolean reset) {
            if (reset) {
                this.dealRecords.clear();
                if (dealRecords != null) {
                    // Lazy default for when no layout pass has set detailNum yet.
                    if (detailNum <= 0) {
                        detailNum = getDefaultDetailNum();
                    }
                    // For example, 50 incoming records and detailNum 7 copy the first 7.
                    int _max = Math.min(dealRecords.size(), detailNum);
                    this.dealRecords.addAll(dealRecords.subList(0, _max));
                    // The order setting is re-read on every reset, so a changed setting takes
                    // effect on the next refresh.
                    detailOrder = PbSettingDataManager.getRightCjDetailIndex();
                    if (detailOrder == 1) {
                        Collections.reverse(this.dealRecords); //排序一下
                    }
                }
                notifyDataSetChanged();
            } else {//reset=false 在原始基础上追加
                if (dealRecords == null) {
                    return;
                }
                if (detailNum <= 0) {
                    detailNum = getDefaultDetailNum();
                }
                // Only the first detailNum incoming records are candidates for insertion, matching
                // what a full reset would show.
                int _max = Math.min(dealRecords.size(), detailNum);
                ArrayList<PbCJListData> targetRecords = new ArrayList<>(_max);
                targetRecords.addAll(dealRecords.subList(0, _max));
                ArrayList<PbCJListData> cloneRecords = new ArrayList<>();
                cloneRecords.addAll(this.dealRecords);
                // When the incoming list is shorter than the shown one, the incremental path is
                // skipped and a full reset is done.
                if (dealRecords.size() < this.dealRecords.size()) {
                    setDealRecordsAndNotifychange(dealRecords, true);
                    return;
                }

                // In order 1 the shown list is reversed, so reversing the copy puts its newest
                // record back at index 0, which intersectRecords compares against.
                detailOrder = PbSettingDataManager.getRightCjDetailIndex();
                if (detailOrder == 1) {
                    Collections.reverse(cloneRecords); //排序一下
                }
                // intersectRecords returns the leading entries of targetRecords newer than the
                // newest shown trade, or null when there are none or either list is empty.
                ArrayList<PbCJListData> addArrays = intersectRecords(targetRecords, cloneRecords);
                if (addArrays != null) {
                    //大于两条,重新设置数据
                    if (addArrays.size() <= 2 && getItemCount() <= detailNum + 10) {
                        int _add = addArrays.size();
                        // In order 1 the newest records belong at the end, so the batch is
                        // reversed and appended, leaving the newest last.
                        if (detailOrder == 1) {
                            if (_add > 1) {
                                Collections.reverse(addArrays); //排序一下
                                addData(getItemCount(), _add, addArrays);
                            } else {
                                // Runs once for a single record; the backward walk matters only if
                                // this branch ever gets several records.
                                for (int k = addArrays.size() - 1; k >= 0; k--) {
                                    PbCJListData dealRecord = addArrays.get(k);
                                    addData(getItemCount(), dealRecord);
                                }
                            }
                        } else {
                            // In the default order the batch is already newest-first, so inserting
                            // it at index 0 keeps that order above the older rows.
                            if (_add > 1) {
                                addData(0, _add, addArrays);
                            } else {
                                for (int i = _add - 1; i >= 0; i--) {
                                    PbCJListData record = addArrays.get(i);
                                    addData(0, record);
                                }
                            }
                        }
                    } else {
                        // Too many new records or the list has grown too long: rebuild from the
                        // head of the incoming list.
                        setDealRecordsAndNotifychange(dealRecords, true);
                    }
                } else {
                    // Nothing newer than the shown head, or one of the lists was empty: rebuild so
                    // changed or replaced records still show.
                    setDealRecordsAndNotifychange(dealRecords, true);
                }
            }
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.pb_detail_mingxi_item, parent, false);
            return new VH(view);
        }

        /**
         * Binds one trade row: time, seconds, price with a direction icon, kaiping, xianshou and
         * zengcang, then colors them from the record or the theme.
         */
        @Override
        public void onBindViewHolder(@NonNull VH vh, int position) {
            //股票现手入口，有一列不必显示
            if (forStock) {
                vh.zengcangView.setVisibility(View.GONE);
            }

            // The fixed height applies only after a layout method has set listItemHeight.
            if (getItemHeight() > 0) {
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getItemHeight());
                vh.itemView.setLayoutParams(params);
            }
            if (dealRecords == null) {
                vh.reset();
                return;
            }
            // Positions beyond the data return early, leaving the holder's earlier contents as
            // they were.
            if (position >= dealRecords.size()) {
                return;
            }
            PbCJListData reocrd = dealRecords.get(position);
            if (reocrd == null) {
                vh.reset();
                return;
            }
            // For time 93015 the first column formats 930 with getTimeSringhhmm; the second passes
            // the record as its own predecessor, so the interval is 0 and it shows three spaces
            // plus getTimeSringss(93015).
            vh.timeView.setText(getTime(reocrd, null, true));
            vh.timeSecView.setText(getTime(reocrd, reocrd, false));

            // priceDirection 0 shows no icon, 1 the up icon, and any other value the down icon;
            // the padding is set to 2 dp in all three cases.
            if (reocrd.priceDirection == 0) {
                vh.priceView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                vh.priceView.setCompoundDrawablePadding(PbViewTools.dip2px(getContext(), 2f));
            } else if (reocrd.priceDirection == 1) {
                vh.priceView.setCompoundDrawablesWithIntrinsicBounds(null, null, priceUpIcon, null);
                vh.priceView.setCompoundDrawablePadding(PbViewTools.dip2px(getContext(), 2f));
            } else {
                vh.priceView.setCompoundDrawablesWithIntrinsicBounds(null, null, priceDownIcon, null);
                vh.priceView.setCompoundDrawablePadding(PbViewTools.dip2px(getContext(), 2f));
            }

            vh.kaipingView.setText(getKaiping(reocrd));
            vh.priceView.setText(getPrice(reocrd));
            vh.amountView.setText(getXianShou(reocrd));
            vh.zengcangView.setText(getZengcang(reocrd));
            // A color of 0 means the record carries none, so the theme's c_21_2 color is used.
            if (reocrd.color != 0) {
                vh.priceView.setTextColor(reocrd.color);
            } else {
                vh.priceView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
            }

            if (forStock) {
                // For stock trades the kaiping text, "卖" for a sell and "买" for a buy, chooses the
                // down, up or equal color. A missing kaiping gets the equal color.
                if ("卖".equals(reocrd.kaiping)) {
                    vh.kaipingView.setTextColor(PbThemeManager.getInstance().getDownColor());
                    vh.amountView.setTextColor(PbThemeManager.getInstance().getDownColor());
                } else if ("买".equals(reocrd.kaiping)) {
                    vh.kaipingView.setTextColor(PbThemeManager.getInstance().getUpColor());
                    vh.amountView.setTextColor(PbThemeManager.getInstance().getUpColor());
                } else {
                    vh.kaipingView.setTextColor(PbThemeManager.getInstance().getEqualColor());
                    vh.amountView.setTextColor(PbThemeManager.getInstance().getEqualColor());
                }
            } else {
                // A tradeDirectColor of 0 means none was supplied, so amount and kaiping take
                // separate theme colors.
                if (reocrd.tradeDirectColor != 0) {
                    vh.amountView.setTextColor(reocrd.tradeDirectColor);
                    vh.kaipingView.setTextColor(reocrd.tradeDirectColor);
                } else {
                    vh.amountView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
                    vh.kaipingView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
                }
            }
            PbThemeManager.getInstance().setBackgroundColor(vh.zengcangLayout, "c_24_7");

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public int getItemHeight() {
            return listItemHeight;
        }

        @Override
        public int getItemCount() {
            return dealRecords == null ? 0 : dealRecords.size();
        }

        /**
         * Example: array1 sns [105, 104, 103, 100] against array2[0].sn 103 gives [105, 104]; the
         * scan stops at the first sn not above the shown head, so later entries are never
         * examined.
         */
        public final ArrayList<PbCJListData> intersectRecords(ArrayList<PbCJListData> array1, ArrayList<PbCJListData> array2) {
            if (array2 == null || array2.size() == 0 || array1 == null || array1.size() == 0) {
                return null;
            }
            ArrayList<PbCJListData> result = new ArrayList<>();
            for (int i = 0; i < array1.size(); i++) {
                PbCJListData value1 = array1.get(i);
                PbCJListData value2 = array2.get(0);
                // 只取比当前最新一条更新的成交
                if (value1.sn <= value2.sn) {
                    break;
                }
                result.add(value1);
            }
            if (result.size() > 0) {
                return result;
            } else {
                return null;
            }
        }

        /**
         * Inserts the records at position, announces the inserted range, then marks rows from
         * position onward as changed so they rebind; change animations are turned off in
         * initViews.
         */
        public void addData(int position, int _add, ArrayList<PbCJListData> records) {
            dealRecords.addAll(position, records);
            notifyItemRangeInserted(position, _add);
            if (position != getItemCount()) { //数据集的数目变化
                notifyItemRangeChanged(position, getItemCount());
            }
        }

        /**
         * Single-record form of addData with the same insert-then-rebind steps.
         */
        public void addData(int position, PbCJListData record) {
            dealRecords.add(position, record);
            notifyItemInserted(position);
            if (position != getItemCount()) { //数据集的数目变化
                notifyItemRangeChanged(position, getItemCount());
            }
        }
        public void setListItemHeight(int listItemHeight) {
            this.listItemHeight = listItemHeight;
        }

        /**
         * Removes one row and rebinds the rows that moved up after it.
         */
        public void removeData(int position) {
            dealRecords.remove(position);
            notifyItemRemoved(position);
            if (position != getItemCount()) { //数据集的数目变化
                notifyItemRangeChanged(position, getItemCount());
            }
        }

        /**
         * A null record, or one whose time is 0 and whose price parses to 0, shows the placeholder
         * text.
         */
        public String getTime(PbCJListData record, PbCJListData lastRecord, boolean first) {
            if (record == null || (record.time == 0 && PbSTD.StringToValue(record.now) == 0)) {
                return defaultString;
            } else {
                return getOmitTime(record, lastRecord, first);
            }
        }

        /**
         * When lastRecord is given and not first, the seconds form is used only if both records
         * fall in the same minute, judged by time / 100; otherwise hours and minutes are shown.
         */
        public String getOmitTime(PbCJListData record, PbCJListData lastRecord, boolean first) {
            if (lastRecord == null || first) {
                return PbSTD.getTimeSringhhmm(record.time / 100);
            } else {
                int interval = record.time / 100 - lastRecord.time / 100;
                if (interval == 0) {
                    return "   " + PbSTD.getTimeSringss(record.time);
                } else {
                    return PbSTD.getTimeSringhhmm(record.time / 100);
                }
            }
        }

        /**
         * The two leading spaces are kept on the placeholder too, so the column stays aligned.
         */
        public String getPrice(PbCJListData dealRecord) {
            if (dealRecord == null || TextUtils.isEmpty(dealRecord.now)) {
                return "  " + defaultString;
            } else {
                return "  " + dealRecord.now;
            }
        }

        public String getKaiping(PbCJListData dealRecord) {
            if (dealRecord == null || TextUtils.isEmpty(dealRecord.kaiping)) {
                return "  " + defaultString;
            } else {
                return "  " + dealRecord.kaiping;
            }
        }

        public String getZengcang(PbCJListData dealRecord) {
            if (dealRecord == null) {
                return defaultString;
            } else {
                return String.valueOf(dealRecord.zengcang);
            }
        }
        /**
         * A xianshou of -1 means no value and shows the short placeholder. In stock mode with a
         * record, for example xianshou 3 and VolUnit 100, formatVolume receives 300 and rounding
         * is on.
         */
        public String getXianShou(PbCJListData dealRecord) {
            if (dealRecord == null) {
                return defaultShortString;
            } else if(dealRecord.xianshou==-1){
                return defaultShortString;
            }
            else if(forStock && stockRecord != null) {
                return formatVolume(dealRecord.xianshou * stockRecord.VolUnit, stockRecord, forStock, true);
            }else{
                return String.valueOf( dealRecord.xianshou);
            }
        }

        /**
         * Looks up each row's views once so binding does not search the item layout again.
         */
        public class VH extends RecyclerView.ViewHolder {

            public TextView amountView;
            public TextView priceView;
            public TextView timeView;
            public TextView timeSecView;
            public RelativeLayout itemLayout;
            public TextView kaipingView;
            public TextView zengcangView;
            public RelativeLayout zengcangLayout;

            public VH(View itemView) {
                super(itemView);
                amountView = (TextView) itemView.findViewById(R.id.new_mingxi_item_amount);
                priceView = (TextView) itemView.findViewById(R.id.new_mingxi_item_price);
                timeView = (TextView) itemView.findViewById(R.id.new_mingxi_item_time);
                timeSecView = (TextView) itemView.findViewById(R.id.new_mingxi_item_time_sec);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.pb_new_mingxi_item_rl);
                kaipingView = (TextView) itemView.findViewById(R.id.new_mingxi_item_kaiping);
                zengcangView = (TextView) itemView.findViewById(R.id.new_mingxi_item_zengcang);
                zengcangLayout = (RelativeLayout) itemView.findViewById(R.id.new_mingxi_item_zengcanglayout);

            }

            /**
             * Each view is checked because findViewById returns null when the item layout lacks
             * that id.
             */
            public void reset() {
                if (timeView != null) {
                    timeView.setText("----");
                }
                if (timeSecView != null) {
                    timeSecView.setText("----");
                }
                if (priceView != null) {
                    priceView.setText("----");
                }
                if (amountView != null) {
                    amountView.setText("----");
                }
                if (kaipingView != null) {
                    kaipingView.setText("----");
                }
                if (zengcangView != null) {
                    zengcangView.setText("----");
                }
            }

        }
    }

    /**
     * Fills at most five levels per side from HQRecord; a negative price or volume, or a missing
     * volume array, shows "----". Arrays shorter than five leave the remaining rows untouched, and
     * the view arrays from findPriceViews must already exist.
     */
    public void updateWuDangPrices() {
        PbStockRecord stockRecord = this.stockRecord;
        if (stockRecord != null && stockRecord.HQRecord != null
                && stockRecord.HQRecord.sellPrice != null && stockRecord.HQRecord.buyPrice != null) {

            // Reference price that PbViewTools.getColor compares each level price against to
            // choose its color.
            int pre_close_zd = PbViewTools.getCustomZDPrice(stockRecord);

            for (int ii = 0; ii < stockRecord.HQRecord.sellPrice.length; ii++) {
                if (ii >= 5) {
                    break;
                }
                if (stockRecord.HQRecord.sellPrice[ii] < 0) {
                    sellPriceViews[ii].setText("----");
                } else {
                    String sellprice = PbViewTools.getStringByPrice(stockRecord.HQRecord.sellPrice[ii], 0, stockRecord.PriceDecimal, stockRecord.PriceRate);
                    sellPriceViews[ii].setText(sellprice);
                }
                sellPriceViews[ii].setTextColor(PbViewTools.getColor(stockRecord.HQRecord.sellPrice[ii], pre_close_zd));
                if (stockRecord.HQRecord.sellVolume != null && stockRecord.HQRecord.sellVolume[ii] >= 0) {
                    String sellval = formatVolume(stockRecord.HQRecord.sellVolume[ii], stockRecord, forStock, false);
                    sellVolumeViews[ii].setText(sellval);
                } else {
                    sellVolumeViews[ii].setText("----");
                }
                sellVolumeViews[ii].setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
            }

            for (int ii = 0; ii < stockRecord.HQRecord.buyPrice.length; ii++) {
                if (ii >= 5) {
                    break;
                }
                if (stockRecord.HQRecord.buyPrice[ii] < 0) {
                    buyPriceViews[ii].setText("----");
                } else {
                    String buyprice = PbViewTools.getStringByPrice(stockRecord.HQRecord.buyPrice[ii], 0, stockRecord.PriceDecimal, stockRecord.PriceRate);
                    buyPriceViews[ii].setText(buyprice);
                }
                buyPriceViews[ii].setTextColor(PbViewTools.getColor(stockRecord.HQRecord.buyPrice[ii], pre_close_zd));
                if (stockRecord.HQRecord.buyVolume != null && stockRecord.HQRecord.buyVolume[ii] >= 0) {
                    String buyval = formatVolume(stockRecord.HQRecord.buyVolume[ii], stockRecord, forStock, false);
                    buyVolumeViews[ii].setText(buyval);
                } else {
                    buyVolumeViews[ii].setText("----");
                }
                buyVolumeViews[ii].setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
            }
            // Skips the reset below, which is only for missing quote data.
            return;
        }
        // Without a record or either price array, all four columns fall back to placeholders.
        PbLog.e(TAG, "updateCtrls--->mOptionData == null");
        resetTextViews(sellPriceViews);
        resetTextViews(sellVolumeViews);
        resetTextViews(buyVolumeViews);
        resetTextViews(buyPriceViews);

    }

    /**
     * A null array is ignored, but each element is used directly, so every entry must be non-null.
     */
    public final void resetTextViews(TextView[] textViews) {
        if (textViews != null) {
            for (TextView textView : textViews) {
                textView.setText("----");
            }
        }
    }

    /**
     * Order matters: the layout runs first so detailNum matches the new state, then the list
     * reloads to fill that many rows. Without a stock record only the layout changes, and the
     * arrow icon is not updated.
     */
    public final void toggleExpanded() {
        expanded = !expanded;
        updateLayout();
        userChangeState = true;
        if (stockRecord == null) {
            return;
        }
        detailAdapter.setDealRecordsAndNotifychange(dealList, true);
        updateArrowIcon();
    }

    /**
     * Returns one of the four fallback counts, chosen by expanded and then forStock.
     */
    public int getDefaultDetailNum() {
        if (expanded) {
            return forStock ? DETAIL_NUM_EXPANDED_STOCK : DETAIL_NUM_EXPANDED;
        } else {
            return forStock ? DETAIL_NUM_STOCK : DETAIL_NUM_COLLAPSED;
        }
    }

    /**
     * Height of one trade row, 28 dp converted to pixels in both modes; the layout methods divide
     * the free height by it.
     */
    public int getDetailItemHeight() {
        return forStock ? PbViewTools.dip2px(getContext(), 28) : PbViewTools.dip2px(getContext(), 28);
    }

    /**
     * Height of the tip row that the layout methods subtract before sizing the list.
     */
    public int getFenShiTipItemHeight() {
        return PbViewTools.dip2px(getContext(), 20);
    }

    /**
     * Extra row height reserved only by the portrait layout, below the list.
     */
    public int getGoMingXiItemHeight() {
        return PbViewTools.dip2px(getContext(), 24);
    }

    /**
     * Index 0 to 4 of each array is level 1 to 5; updateWuDangPrices and the layout methods rely
     * on that order.
     */
    public final void findPriceViews() {
        PbAutoScaleTextView s01 = (PbAutoScaleTextView) findViewById(R.id.trend_s1_price);
        PbAutoScaleTextView s02 = (PbAutoScaleTextView) findViewById(R.id.trend_s2_price);
        PbAutoScaleTextView s03 = (PbAutoScaleTextView) findViewById(R.id.trend_s3_price);
        PbAutoScaleTextView s04 = (PbAutoScaleTextView) findViewById(R.id.trend_s4_price);
        PbAutoScaleTextView s05 = (PbAutoScaleTextView) findViewById(R.id.trend_s5_price);
        TextView s11 = (TextView) findViewById(R.id.trend_s1_amount);
        TextView s12 = (TextView) findViewById(R.id.trend_s2_amount);
        TextView s13 = (TextView) findViewById(R.id.trend_s3_amount);
        TextView s14 = (TextView) findViewById(R.id.trend_s4_amount);
        TextView s15 = (TextView) findViewById(R.id.trend_s5_amount);

        PbAutoScaleTextView b01 = (PbAutoScaleTextView) findViewById(R.id.trend_b1_price);
        PbAutoScaleTextView b02 = (PbAutoScaleTextView) findViewById(R.id.trend_b2_price);
        PbAutoScaleTextView b03 = (PbAutoScaleTextView) findViewById(R.id.trend_b3_price);
        PbAutoScaleTextView b04 = (PbAutoScaleTextView) findViewById(R.id.trend_b4_price);
        PbAutoScaleTextView b05 = (PbAutoScaleTextView) findViewById(R.id.trend_b5_price);
        TextView b11 = (TextView) findViewById(R.id.trend_b1_amount);
        TextView b12 = (TextView) findViewById(R.id.trend_b2_amount);
        TextView b13 = (TextView) findViewById(R.id.trend_b3_amount);
        TextView b14 = (TextView) findViewById(R.id.trend_b4_amount);
        TextView b15 = (TextView) findViewById(R.id.trend_b5_amount);
        LinearLayout rowS1Layout = (LinearLayout) findViewById(R.id.trend_s1_rl);
        LinearLayout rowS2Layout = (LinearLayout) findViewById(R.id.trend_s2_rl);
        LinearLayout rowS3Layout = (LinearLayout) findViewById(R.id.trend_s3_rl);
        LinearLayout rowS4Layout = (LinearLayout) findViewById(R.id.trend_s4_rl);
        LinearLayout rowS5Layout = (LinearLayout) findViewById(R.id.trend_s5_rl);

        LinearLayout rowB1Layout = (LinearLayout) findViewById(R.id.trend_b1_rl);
        LinearLayout rowB2Layout = (LinearLayout) findViewById(R.id.trend_b2_rl);
        LinearLayout rowB3Layout = (LinearLayout) findViewById(R.id.trend_b3_rl);
        LinearLayout rowB4Layout = (LinearLayout) findViewById(R.id.trend_b4_rl);
        LinearLayout rowB5Layout = (LinearLayout) findViewById(R.id.trend_b5_rl);

        sellPriceViews = new PbAutoScaleTextView[]{s01, s02, s03, s04, s05};
        sellVolumeViews = new TextView[]{s11, s12, s13, s14, s15};
        buyPriceViews = new PbAutoScaleTextView[]{b01, b02, b03, b04, b05};
        buyVolumeViews = new TextView[]{b11, b12, b13, b14, b15};
        buyRowLayouts = new LinearLayout[]{rowB1Layout, rowB2Layout, rowB3Layout, rowB4Layout, rowB5Layout};
        sellRowLayouts = new LinearLayout[]{rowS1Layout, rowS2Layout, rowS3Layout, rowS4Layout, rowS5Layout};
    }

    /**
     * Reloads the up and down icons used by bound rows and the panel background from the current
     * theme.
     */
    public final void refreshThemeDrawables() {
        priceUpIcon = PbThemeManager.getInstance().getDrawableByResourceId("pb_price_up_icon");
        priceDownIcon = PbThemeManager.getInstance().getDrawableByResourceId("pb_price_down_icon");
        setBackground(PbThemeManager.getInstance().createBackgroundRectShape(2, "c_24_6", "c_24_9"));

    }

    /**
     * Inflates the layout into this view and wires it: the touch listener and click listener both
     * sit on the price block, change animations are turned off so row rebinds do not cross-fade,
     * and detailNum gets its fallback before any layout pass runs.
     */
    public final void initViews() {
        View view = inflate(getContext(), R.layout.pb_detail_trend_new_wudang, this);

        fivePriceLayout = (LinearLayout) view.findViewById(R.id.wu_dang_five_price_ll);
        detailRecyclerView = (RecyclerView) view.findViewById(R.id.wu_dang_detail_list);
        checkMoreView = (TextView) view.findViewById(R.id.wu_dang_check_more_detail);
        detailTipView = (TextView) view.findViewById(R.id.wu_dang_detail_tip);
        fivePriceLayout.setOnTouchListener(touchListener);
        detailRecyclerView.setOnTouchListener(touchListener);
        detailListLayout = (LinearLayout) view.findViewById(R.id.wu_dang_detail_list_ll);
        detailAdapter = createDetailAdapter();
        detailRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        detailRecyclerView.setAdapter(detailAdapter);
        // The cast assumes the RecyclerView still uses its default item animator.
        DefaultItemAnimator temp = (DefaultItemAnimator) detailRecyclerView.getItemAnimator();
        temp.setSupportsChangeAnimations(false);
        findPriceViews();
        checkMoreView.setOnClickListener(this::onCheckMoreClick);
        getViewTreeObserver().addOnGlobalLayoutListener(this::onGlobalLayout);
        fivePriceLayout.setOnClickListener(this::onFivePriceClick);
        // The gesture detector sees every list touch; intercepting only on a confirmed single tap
        // over a row turns that tap into a toggle, while scrolls and taps on empty space pass
        // through.
        detailRecyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            public final GestureDetector mGestureDetector = new GestureDetector(detailRecyclerView.getContext(),
                    new GestureDetector.SimpleOnGestureListener() {

                        public final int getTouchedPosition(MotionEvent e) {
                            View v = detailRecyclerView.findChildViewUnder(e.getX(), e.getY());
                            return v == null ? -1 : detailRecyclerView.getChildAdapterPosition(v);
                        }

                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            try {
                                int posititon = getTouchedPosition(e);
                                // A tap that lands on no child gives -1 and is not consumed.
                                if (posititon < 0) {
                                    return false;
                                } else {
                                    toggleDetail(PbFFWuDangView.this);
                                    return true;
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            return false;
                        }


                    });

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                mGestureDetector.onTouchEvent(e);

            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return mGestureDetector.onTouchEvent(e);
            }
        });


        detailTipView.setOnClickListener(this::onTipClick);
        detailListLayout.setOnClickListener(this::onListLayoutClick);
        // Fallback row count until the first layout pass sets the real one.
        detailNum = getDefaultDetailNum();
        refreshThemeDrawables();
        detailOrder = PbSettingDataManager.getRightCjDetailIndex();
        // Sets the tip arrow to match the initial collapsed state.
        updateArrowIcon();


    }

    /**
     * Marks that inflation from XML has finished.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        inflated = true;

    }

    /**
     * Repaints the background, reloads themed drawables, lets PbViewTools restyle children,
     * rebinds list rows and refreshes prices and trades in the new colors.
     */
    @Override
    public void onThemeChanged() {
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_6"));
        refreshThemeDrawables();
        PbViewTools.traversalViewTheme(this);
        if (detailAdapter != null) {
            detailAdapter.notifyDataSetChanged();
        }
        updateData();
        updateArrowIcon();
    }

    /**
     * Landscape always hides checkMoreView and has no extra bottom row. Example in pixels with
     * viewHeight 1000, price row 40, padding 10, tip 20 and trade row 56: collapsed gives a list
     * height of 1000 - 400 - 20 - 10 - 20 = 550, 9 rows and a row height of 61; expanded gives
     * 870, 15 rows and 58.
     */
    public final void applyLandscapeLayout() {
        int priceItemheight = getPriceItemHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, priceItemheight);
        if (checkMoreView != null) {
            checkMoreView.setVisibility(GONE);
        }
        if (expanded) {
            if (sellRowLayouts != null) {
                for (LinearLayout layout : sellRowLayouts) {
                    if (layout.getId() == R.id.trend_s1_rl) {
                        layout.setLayoutParams(params);
                    } else {
                        layout.setVisibility(GONE);
                    }
                }
            }
            if (buyRowLayouts != null) {
                for (LinearLayout layout : buyRowLayouts) {
                    if (layout.getId() == R.id.trend_b1_rl) {
                        layout.setLayoutParams(params);
                    } else {
                        layout.setVisibility(GONE);
                    }
                }
            }
            // Expanded keeps two price rows, so only their height and the two paddings are taken
            // from the view height.
            int fiveHeight = viewHeight - priceItemheight * 2 - getPaddingHeight() * 2;//价格行之外剩余的高度
            int intervalHeight = getDetailItemHeight();
            int numberRows = (fiveHeight - getPaddingHeight() - getFenShiTipItemHeight()) / intervalHeight;
            int moreHeight = fiveHeight - getPaddingHeight() - getFenShiTipItemHeight();
            detailListLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, moreHeight));
            detailNum = numberRows;
        } else {
            if (sellRowLayouts != null) {
                for (LinearLayout layout : sellRowLayouts) {
                    layout.setVisibility(VISIBLE);
                    layout.setLayoutParams(params);
                }
            }
            if (buyRowLayouts != null) {
                for (LinearLayout layout : buyRowLayouts) {
                    layout.setVisibility(VISIBLE);
                    layout.setLayoutParams(params);
                }
            }
            // Collapsed keeps all ten price rows visible.
            int fiveHeight = viewHeight - priceItemheight * 10 - getPaddingHeight() * 2;//价格行之外剩余的高度
            int intervalHeight = getDetailItemHeight();
            int numberRows = (fiveHeight - getPaddingHeight() - getFenShiTipItemHeight()) / intervalHeight;
            int moreHeight = fiveHeight - getPaddingHeight() - getFenShiTipItemHeight();
            detailListLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, moreHeight));
            detailNum = numberRows;

        }
        // Stops before the division below when the view is too short for even one row.
        if (detailNum <= 0) {
            return;
        }
        int _itemHeight = (int) (detailListLayout.getLayoutParams().height / detailNum);
        setListItemHeight(_itemHeight);
        // With the numbers above, (1000 - 80 - 20) / 56 + 1 gives 17.
        fullDetailRows = (viewHeight - getPriceItemHeight() * 2 - getFenShiTipItemHeight()) / getDetailItemHeight() + 1;
    }

    /**
     * Portrait also reserves getGoMingXiItemHeight below the list and then shrinks the list to a
     * whole number of rows. Example in pixels with viewHeight 1000, price row 40, padding 10, tip
     * 40, bottom row 48 and trade row 56: collapsed has 580 - 10 - 88 = 482 free, 8 rows of 60,
     * and the list is set to 480.
     */
    public final void applyPortraitLayout() {
        int priceItemheight = getPriceItemHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, priceItemheight);
        if (expanded) {
            if (sellRowLayouts != null) {
                for (LinearLayout layout : sellRowLayouts) {
                    if (layout.getId() == R.id.trend_s1_rl) {
                        layout.setLayoutParams(params);
                    } else {
                        layout.setVisibility(GONE);
                    }
                }
            }
            if (buyRowLayouts != null) {
                for (LinearLayout layout : buyRowLayouts) {
                    if (layout.getId() == R.id.trend_b1_rl) {
                        layout.setLayoutParams(params);
                    } else {
                        layout.setVisibility(GONE);
                    }
                }
            }
            // Expanded keeps two price rows, so only their height and the two paddings are taken
            // from the view height.
            int fiveHeight = viewHeight - priceItemheight * 2 - getPaddingHeight() * 2;//价格行之外剩余的高度
            int intervalHeight = getDetailItemHeight();
            int numberRows = (fiveHeight - getPaddingHeight() - (getGoMingXiItemHeight() + getFenShiTipItemHeight())) / intervalHeight;
            int moreHeight = fiveHeight - getPaddingHeight() - (getGoMingXiItemHeight() + getFenShiTipItemHeight());
            detailListLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, moreHeight));
            detailNum = numberRows;
        } else {
            if (sellRowLayouts != null) {
                for (LinearLayout layout : sellRowLayouts) {
                    layout.setVisibility(VISIBLE);
                    layout.setLayoutParams(params);
                }
            }
            if (buyRowLayouts != null) {
                for (LinearLayout layout : buyRowLayouts) {
                    layout.setVisibility(VISIBLE);
                    layout.setLayoutParams(params);
                }
            }
            // Collapsed keeps all ten price rows visible.
            int fiveHeight = viewHeight - priceItemheight * 10 - getPaddingHeight() * 2;//价格行之外剩余的高度
            int intervalHeight = getDetailItemHeight();
            int numberRows = (fiveHeight - getPaddingHeight() - (getGoMingXiItemHeight() + getFenShiTipItemHeight())) / intervalHeight;
            int moreHeight = fiveHeight - getPaddingHeight() - (getGoMingXiItemHeight() + getFenShiTipItemHeight());
            detailListLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, moreHeight));
            detailNum = numberRows;
        }
        // Stops before the division below when the view is too short for even one row.
        if (detailNum <= 0) {
            return;
        }
        int _itemHeight = (int) (detailListLayout.getLayoutParams().height / detailNum);
        setListItemHeight(_itemHeight);
        // Removes the leftover pixels from the integer division so the rows fill the list exactly.
        detailListLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, _itemHeight * detailNum));
    }

    /**
     * Needs a known height; the choice between the two layout methods comes from the portrait flag
     * set at construction.
     */
    public final void updateLayout() {
        if (viewHeight <= 0) {
            return;
        }
        if (!portrait) {
            applyLandscapeLayout();
        } else {
            applyPortraitLayout();
        }
    }

    /**
     * Down arrow while expanded, up arrow while collapsed.
     */
    public final void updateArrowIcon() {
        if (detailTipView == null) {
            return;
        }
        if (expanded) {
            detailTipView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_fenshi, 0);
        } else {
            detailTipView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_fenshi, 0);
        }
    }

    public void updateData(PbStockRecord stockRecord, ArrayList<PbCJListData> dealList) {
        updateData();
    }

    /**
     * Rebuilds the list when the incoming list is no longer than the shown one or fewer than
     * detailNum rows are shown; otherwise it inserts new records and scrolls to the end where the
     * newest appear. A null list with too few rows clears the adapter, while with enough rows it
     * leaves the list unchanged.
     */
    public void updateMingXi() {
        if (stockRecord == null) {
            return;
        }
        if (dealList != null && dealList.size() <= detailAdapter.getItemCount()){
            detailAdapter.setDealRecordsAndNotifychange(dealList, true);
        } else {
            //本地没有数据或本地数据量不够
            if (detailAdapter.getItemCount() < detailNum) {
                detailAdapter.setDealRecordsAndNotifychange(dealList, true);
            }
            //本地数据量足够
            else {
                detailAdapter.setDealRecordsAndNotifychange(dealList, false);
                detailOrder = PbSettingDataManager.getRightCjDetailIndex();
                if (detailOrder == 0) {
                    detailRecyclerView.scrollToPosition(0);
                } else {
                    detailRecyclerView.scrollToPosition(detailAdapter.getItemCount() - 1);
                }
            }
        }
        // An empty list hides checkMoreView; a non-empty one restores the visibility last set
        // through setMoreDetailVisibility, and a null list leaves it alone.
        if (dealList != null) {
            if (dealList.size() == 0) {
                checkMoreView.setVisibility(View.GONE);
            } else {
                checkMoreView.setVisibility(moreDetailVisibility == View.VISIBLE ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Needs a stored stock record; prices are refreshed before the trade list.
     */
    public void updateData() {
        if (stockRecord == null) {
            return;
        }
        updateWuDangPrices();
        updateMingXi();

    }

    /**
     * Requires existing RelativeLayout layout params. A height of 0 means MATCH_PARENT, but it
     * also sets viewHeight to 0, so updateLayout waits for the next global layout pass to supply
     * the real height.
     */
    public void setHeight(int height) {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (height != 0) {
            layoutParams.height = height;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        setLayoutParams(layoutParams);
        viewHeight = height;
        updateLayout();
    }

    /**
     * The value is remembered, so later calls to updateMingXi keep it while the list has data.
     */
    public void setMoreDetailVisibility(int visibility) {
        checkMoreView.setVisibility(visibility);
        moreDetailVisibility = visibility;
    }

    /**
     * Callback that checkMoreView taps are forwarded to.
     */
    public interface onViewClicker {
        void onClick();
    }

    /**
     * Delegates to PbViewTools with the record's market and volume unit; useVolumeUnit and
     * needRound are passed through unchanged.
     */
    public String formatVolume(int volume,PbStockRecord stockRecord, boolean useVolumeUnit, boolean needRound) {
        return PbViewTools.getStringByVolume(volume, stockRecord.MarketID, stockRecord.VolUnit, 6, needRound, useVolumeUnit);
    }

}
