/*
 * Drives a five-list scrolling option quote table: a centre column showing each row's FIELD_HQ_XQJ
 * value and name, left and right columns of quote fields chosen by title settings, and two narrow
 * CC lists with coloured bands and a status indicator. The constructor hands one nested adapter
 * per RecyclerView to setAdapterImpl. On each bind, an adapter reads the reference row from
 * getPZPosition, passes that index and its XQJ value to the holder through setPzState, and then
 * calls bindRecord. Side and CC holders colour each row by comparing its XQJ value numerically
 * with the reference value, falling back to row index when either cannot be parsed; the left and
 * right sides use swapped colours. Cell widths live in static fields that setItemParam computes
 * and that holder constructors and adaptionElder read, so holders created before setItemParam only
 * pick up new widths when a bind rewrites them.
 */
package com.galrero.fenrira.hq.qiquan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.MySimpleTextView;
import com.galrero.fenrira.customui.PbLinearlayout;
import com.galrero.fenrira.customui.PbThemeView;
import com.galrero.fenrira.customui.scrolltable.PbTScrollTableAdadperImpl;
import com.galrero.fenrira.customui.scrolltable.PbTScrollTableView;
import com.galrero.fenrira.stockdetail.option.QQHqUtils;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * Declares no row data of its own: rows, title settings and the reference row index are reached by
 * the nested adapters through the base class's getItem, getTitleSettings and getPZPosition.
 */
public class PbTScrollTableAdapter extends PbTScrollTableAdadperImpl<PbStockRecord, PbMyTitleSetting> {

    private PbTScrollTableView mTTableView;

    /**
     * Builds the five column adapters and registers them with one setAdapterImpl call. The middle
     * adapter and both CC adapters receive middleclickListener, while the left and right lists get
     * their own listeners. The table view's list getters are called here, so its lists have to
     * exist before this adapter is built.
     */
    public PbTScrollTableAdapter(Context context, final PbTScrollTableView tableView,
                                 PbCommonViewHolder.onItemCommonClickListener leftclickListener,
                                 PbCommonViewHolder.onItemCommonClickListener middleclickListener,
                                 PbCommonViewHolder.onItemCommonClickListener rightclickListener) {
        super(context);
        mTTableView = tableView;
        PbMiddlePageAdapter mMiddleAdapter = new PbMiddlePageAdapter(this, mContext, tableView.getMiddleListView(), middleclickListener);
        setAdapterImpl(new PbLeftPageAdapter(this, mContext, tableView.getLeftListView(), leftclickListener),
                new PbRightPageadapter(this, mContext, tableView.getRightListView(), rightclickListener),
                mMiddleAdapter,
                new PbLeftCCPageAdapter(this, mContext, tableView.getPbTListChicangListLeft(), middleclickListener),
                new PbRightCCPageAdapter(this, mContext, tableView.getPbTListChicangListRight(), middleclickListener));
    }

    /**
     * Feeds the left quote list. Each bind sets the left click listener on the holder, pushes the
     * reference row state, then binds the row's record.
     */
    public static class PbLeftPageAdapter extends PbTScrollTableAdadperImpl.PbTBaseScrollTableAdater {
        public PbCommonViewHolder.onItemCommonClickListener itemClickListener;

        public PbLeftPageAdapter(PbTScrollTableAdadperImpl tScrollTableAdadperImpl, Context context, RecyclerView recyclerView,
                                 PbCommonViewHolder.onItemCommonClickListener clickListener) {
            super(tScrollTableAdadperImpl, context, recyclerView);
            mAdapterType = "left";
            itemClickListener = clickListener;
        }

        /**
         * Delegates unchanged to the base class.
         */
        @Override
        public void onBindViewHolder(PbCommonViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
        }

        @Override
        public void onBindViewHolderImpl(PbCommonViewHolder holder, int position) {
            // Holders of any other type are skipped without binding. The reference value is read
            // from the record at getPZPosition(); when that index is negative or not below
            // getItemCount(), "0" is sent instead. Example: index -1 sends "0", so a row with XQJ
            // 3.5 parses as higher than the reference and gets c_4_10 on the left side.
            if (holder instanceof PbLeftViewHold) {
                holder.setCommonClickListener(itemClickListener);
                String pzXQJ = (getPZPosition() >= 0 && getPZPosition() < getItemCount())
                        ? PbViewTools.getStringByFieldID((PbStockRecord) getItem(getPZPosition()), PbHQDefine.FIELD_HQ_XQJ) : "0";
                ((PbLeftViewHold) holder).setPzState(getPZPosition(), pzXQJ);
                ((PbLeftViewHold) holder).bindRecord((PbStockRecord) getItem(position), position);
            }
        }

        @Override
        public PbCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        public PbCommonViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            // Inflates the same row layout as the right adapter; the holder then adds one text
            // cell per title setting into that layout's id_move_layout.
            View view = mInflate.inflate(R.layout.pb_scroll_table_item_right_layout, parent, false);
            // The cast requires getTitleSettings to return an ArrayList; any other List type
            // throws ClassCastException here.
            return new PbLeftViewHold(view, (ArrayList<PbMyTitleSetting>) getTitleSettings());
        }
    }

    /**
     * Feeds the right quote list with the same bind order as the left adapter: listener, reference
     * state, then record.
     */
    public static class PbRightPageadapter extends PbTScrollTableAdadperImpl.PbTBaseScrollTableAdater {
        public PbCommonViewHolder.onItemCommonClickListener itemClickListener;

        public PbRightPageadapter(PbTScrollTableAdadperImpl tScrollTableAdadperImpl, Context context, RecyclerView recyclerView,
                                  PbCommonViewHolder.onItemCommonClickListener clickListener) {
            super(tScrollTableAdadperImpl, context, recyclerView);
            mAdapterType = "right";
            itemClickListener = clickListener;
        }

        @Override
        public void onBindViewHolder(PbCommonViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
        }

        @Override
        public void onBindViewHolderImpl(PbCommonViewHolder holder, int position) {
            // The same range check as on the left: an out-of-range reference index sends "0" as
            // the reference value.
            if (holder instanceof PbRightViewHold) {
                holder.setCommonClickListener(itemClickListener);
                String pzXQJ = (getPZPosition() >= 0 && getPZPosition() < getItemCount())
                        ? PbViewTools.getStringByFieldID((PbStockRecord) getItem(getPZPosition()), PbHQDefine.FIELD_HQ_XQJ) : "0";
                ((PbRightViewHold) holder).setPzState(getPZPosition(), pzXQJ);
                ((PbRightViewHold) holder).bindRecord((PbStockRecord) getItem(position), position);
            }
        }

        @Override
        public PbCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        public PbCommonViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            // Shares the row layout with the left adapter; only the holder type and its column
            // order and colours differ.
            View view = mInflate.inflate(R.layout.pb_scroll_table_item_right_layout, parent, false);
            return new PbRightViewHold(view, (ArrayList<PbMyTitleSetting>) getTitleSettings());
        }
    }

    /**
     * Feeds the centre name column. Its bind passes reference state and record but sets no click
     * listener on the holder.
     */
    public static class PbMiddlePageAdapter extends PbTScrollTableAdadperImpl.PbTBaseScrollTableAdater {
        public PbCommonViewHolder.onItemCommonClickListener itemClickListener;

        public PbMiddlePageAdapter(PbTScrollTableAdadperImpl tScrollTableAdadperImpl, Context context, RecyclerView recyclerView,
                                   PbCommonViewHolder.onItemCommonClickListener clickListener) {
            super(tScrollTableAdadperImpl, context, recyclerView);
            mAdapterType = "middle";
            itemClickListener = clickListener;
        }

        @Override
        public void onBindViewHolderImpl(PbCommonViewHolder holder, int position) {
            if (holder instanceof PbMiddleViewHolder) {
                // The reference value is computed here as in the side adapters, though
                // PbMiddleViewHolder highlights by position alone.
                String pzXQJ = (getPZPosition() >= 0 && getPZPosition() < getItemCount())
                        ? PbViewTools.getStringByFieldID((PbStockRecord) getItem(getPZPosition()), PbHQDefine.FIELD_HQ_XQJ) : "0";
                ((PbMiddleViewHolder) holder).setPzState(getPZPosition(), pzXQJ);
                ((PbMiddleViewHolder) holder).bindRecord((PbStockRecord) getItem(position), position);
            }
        }

        @Override
        public PbCommonViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            // Uses the left item layout, which supplies the id_name, id_line and ll_left_title
            // views that PbMiddleViewHolder looks up.
            View view = mInflate.inflate(R.layout.pb_scroll_table_item_left_layout, parent, false);
            return new PbMiddleViewHolder(view);
        }
    }

    /**
     * Feeds the narrow left CC list from the same rows and reference state, so its band colours
     * follow the same rule as the left quote backgrounds.
     */
    public static class PbLeftCCPageAdapter extends PbTScrollTableAdadperImpl.PbTBaseScrollTableAdater {
        public PbCommonViewHolder.onItemCommonClickListener itemClickListener;

        public PbLeftCCPageAdapter(PbTScrollTableAdadperImpl tScrollTableAdadperImpl, Context context, RecyclerView recyclerView,
                                   PbCommonViewHolder.onItemCommonClickListener clickListener) {
            super(tScrollTableAdadperImpl, context, recyclerView);
            mAdapterType = "left";
            itemClickListener = clickListener;
        }

        @Override
        public void onBindViewHolderImpl(PbCommonViewHolder holder, int position) {
            if (holder instanceof PbLeftCcViewHolder) {
                String pzXQJ = (getPZPosition() >= 0 && getPZPosition() < getItemCount())
                        ? PbViewTools.getStringByFieldID((PbStockRecord) getItem(getPZPosition()), PbHQDefine.FIELD_HQ_XQJ) : "0";
                ((PbLeftCcViewHolder) holder).setPzState(getPZPosition(), pzXQJ);
                ((PbLeftCcViewHolder) holder).bindRecord((PbStockRecord) getItem(position), position);
            }
        }

        @Override
        public PbCommonViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            // Both CC adapters inflate pb_tlist_cc_indicate_view, which supplies the id_cc_layout,
            // id_line and pb_qq_tlist_indicator views read by the CC holders.
            View view = mInflate.inflate(R.layout.pb_tlist_cc_indicate_view, parent, false);
            return new PbLeftCcViewHolder(view);
        }
    }

    /**
     * Feeds the narrow right CC list, whose band colours follow the same rule as the right quote
     * backgrounds.
     */
    public static class PbRightCCPageAdapter extends PbTScrollTableAdadperImpl.PbTBaseScrollTableAdater {
        public PbCommonViewHolder.onItemCommonClickListener itemClickListener;

        public PbRightCCPageAdapter(PbTScrollTableAdadperImpl tScrollTableAdadperImpl, Context context, RecyclerView recyclerView,
                                    PbCommonViewHolder.onItemCommonClickListener clickListener) {
            super(tScrollTableAdadperImpl, context, recyclerView);
            mAdapterType = "right";
            itemClickListener = clickListener;
        }

        @Override
        public void onBindViewHolderImpl(PbCommonViewHolder holder, int position) {
            if (holder instanceof PbRightCcViewHolder) {
                String pzXQJ = (getPZPosition() >= 0 && getPZPosition() < getItemCount())
                        ? PbViewTools.getStringByFieldID((PbStockRecord) getItem(getPZPosition()), PbHQDefine.FIELD_HQ_XQJ) : "0";
                ((PbRightCcViewHolder) holder).setPzState(getPZPosition(), pzXQJ);
                ((PbRightCcViewHolder) holder).bindRecord((PbStockRecord) getItem(position), position);
            }
        }

        @Override
        public PbCommonViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            View view = mInflate.inflate(R.layout.pb_tlist_cc_indicate_view, parent, false);
            return new PbRightCcViewHolder(view);
        }
    }

    /**
     * Pixel widths shared by every adapter instance and every holder, because they are static; the
     * default of 60 applies until setItemParam runs. Holders read these in their constructors, so
     * holders created earlier keep 60-pixel cells until a bind rewrites the widths.
     */
    public static int mMiddleViewWidth = 60;
    public static int mLeftItemWidth = 60;
    public static int mRightItemWidth = 60;
    public static int mLeftIndicateItemWidth = 60;
    public static int mRightIndicateItemWidth = 60;

    /**
     * Splits the width not taken by the middle column evenly among itemRightNumPerScreen side
     * cells, with integer division dropping the remainder. Example: widthPixels 1080, middleWidth
     * 240 and 4 per screen give (1080 - 240) / 4 = 210 for both left and right cells.
     * itemRightNumPerScreen must be positive; zero throws ArithmeticException.
     */
    public void setItemParam(DisplayMetrics screenSize, int middleWidth, int itemRightNumPerScreen, int height) {
        mMiddleViewWidth = middleWidth;
        // Left and right get the same value, so adaptionElder can apply mLeftItemWidth to cells on
        // both sides.
        mLeftItemWidth = mRightItemWidth = (screenSize.widthPixels - middleWidth) / itemRightNumPerScreen;
        PbLog.i("适老化", "setItemParam: mLeftViewWidth=" + mLeftItemWidth + ",mRightItemWidth=" + mRightItemWidth + ",mMiddleViewWidth=" + mMiddleViewWidth);
    }

    /**
     * One centre cell showing the row's XQJ value followed by its name. It is themed once in the
     * constructor and highlighted on bind when its position is the reference index.
     */
    public static class PbMiddleViewHolder extends PbCommonViewHolder {
        public MySimpleTextView nameView;
        public PbThemeView lineView;
        public PbLinearlayout titleLayout;

        public PbMiddleViewHolder(View view) {
            super(view);
            nameView = (MySimpleTextView) view.findViewById(R.id.id_name);
            // Takes the middle width at creation time; bindRecord writes the current
            // mMiddleViewWidth into the layout params again on every bind.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(mMiddleViewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            nameView.setLayoutParams(param);

            nameView.updateTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
            nameView.updateTextSize(R.dimen.pb_xxh_font33);
            nameView.updateTextGravity(Gravity.CENTER);
            nameView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_23"));

            lineView = (PbThemeView) view.findViewById(R.id.id_line);
            lineView.setBgColor("c_22_24");

            titleLayout = (PbLinearlayout) view.findViewById(R.id.ll_left_title);
        }

        /**
         * Defaults to 0 until setPzState runs, so a holder bound without reference state treats
         * row 0 as the reference.
         */
        public int pzPosition = 0;
        public String pzValue;

        public void setPzState(int pzPosition, String pzValue) {
            this.pzPosition = pzPosition;
            this.pzValue = pzValue;
        }

        public void bindRecord(PbStockRecord cRecord, int position) {
            // Rows without a record or without OptionRecord return early and leave whatever text
            // and background the recycled holder last showed.
            if (cRecord == null || cRecord.OptionRecord == null) {
                return;
            }
            // An empty ContractID marks a row with no contract: the cell shows "--" and keeps its
            // previous background.
            if (cRecord.ContractID.isEmpty()) {
                if (nameView != null) {
                    nameView.updateText("--");
                }
                return;
            }
            PbStockRecord contractHQRecord = new PbStockRecord();
            // Fills a fresh record with quote data for the market and code held in OptionRecord,
            // with group 0. It is passed to getStringByFieldID as a second source when reading the
            // XQJ field.
            PbHQDataManager.getInstance().getHQData(contractHQRecord, cRecord.OptionRecord.StockMarket, cRecord.OptionRecord.StockCode, 0);
            String xqj = PbViewTools.getStringByFieldID(cRecord, PbHQDefine.FIELD_HQ_XQJ, contractHQRecord);
            String showName = "--";
            // An empty XQJ leaves the name at "--". Otherwise, when isStockGZQiQuan is true for
            // the row's market and group, the value first goes through PbSTD.subZeroAndDot, and
            // then the distinguished name is appended.
            if (!TextUtils.isEmpty(xqj)) {
                if (PbDataTools.isStockGZQiQuan(cRecord.MarketID, cRecord.GroupFlag)) {
                    xqj = PbSTD.subZeroAndDot(xqj);
                }
                showName = xqj + PbDataTools.distinguishStockName(PbViewTools.getStringByFieldID(cRecord, PbHQDefine.FIELD_HQ_NAME_ANSI));
            }

            if (nameView != null) {
                nameView.updateText(showName);
                // Text colour and width are reset on every bind, so a recycled holder that was
                // once the reference row loses its c_1_1 text colour.
                nameView.updateTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
                nameView.getLayoutParams().width = mMiddleViewWidth;
            }
            // Only the exact reference position gets the rounded c_4_11/c_4_16 shape. Rows before
            // and after it both fall back to c_22_23, so this column, unlike the side columns, is
            // decided by position alone.
            if (pzPosition == position) {
                ShapeDrawable shape = PbThemeManager.getInstance().createBackgroundRectShape(2.0f, "c_4_11", "c_4_16");
                nameView.setBackground(shape);
                nameView.updateTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            } else if (position < pzPosition) {
                nameView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_23"));
            } else {
                nameView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_23"));
            }
        }

    }

    /**
     * Left CC cell: a coloured band showing where the row stands against the reference row, plus
     * an indicator whose visibility and colour come from QQHqUtils.checkTradeChicang.
     */
    public static class PbLeftCcViewHolder extends PbCommonViewHolder {
        public PbLinearlayout ccLayout;
        public PbThemeView lineView;
        public View indicatorView;

        public PbLeftCcViewHolder(View view) {
            super(view);
            ccLayout = (PbLinearlayout) view.findViewById(R.id.id_cc_layout);
            lineView = (PbThemeView) view.findViewById(R.id.id_line);
            indicatorView = view.findViewById(R.id.pb_qq_tlist_indicator);
            lineView.setBgColor("c_22_24");
        }

        /**
         * Defaults to 0 and null until setPzState runs; a null pzValue makes every row use the
         * position fallback.
         */
        public int pzPosition = 0;
        public String pzValue;

        public void setPzState(int pzPosition, String pzValue) {
            this.pzPosition = pzPosition;
            this.pzValue = pzValue;
        }

        public void bindRecord(PbStockRecord cRecord, int position) {
            // Rows without a record or OptionRecord keep the recycled band, indicator and line
            // from their last bind.
            if (cRecord == null || cRecord.OptionRecord == null) {
                return;
            }
            PbStockRecord contractHQRecord = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData(contractHQRecord, cRecord.OptionRecord.StockMarket, cRecord.OptionRecord.StockCode, 0);
            String xqj = PbViewTools.getStringByFieldID(cRecord, PbHQDefine.FIELD_HQ_XQJ, contractHQRecord);
            // "--" for a missing XQJ cannot be parsed as a number, which sends the row to the
            // position fallback below.
            if (TextUtils.isEmpty(xqj)) {
                xqj = "--";
            } else {
                if (PbDataTools.isStockGZQiQuan(cRecord.MarketID, cRecord.GroupFlag)) {
                    xqj = PbSTD.subZeroAndDot(xqj);
                }
            }
            // 与基准行比较以设置背景色,无法解析数值时按位置比较
            try {
                // Comparison is numeric, so strings that differ only in format, such as "3.50" and
                // "3.5", count as equal. Example: with reference 3.5, a row at 3.0 gets c_4_9 and
                // a row at 4.0 gets c_4_10. A null string throws NullPointerException and a
                // non-numeric one throws NumberFormatException; the catch takes both.
                float pzValueShot = Float.parseFloat(pzValue);
                float targetShot = Float.parseFloat(xqj);
                if (pzValueShot == targetShot) {
                    ccLayout.setPbBgColor("c_4_11");
                } else {
                    if (targetShot < pzValueShot) {
                        ccLayout.setPbBgColor("c_4_9");
                    } else {
                        ccLayout.setPbBgColor("c_4_10");
                    }
                }
            } catch (Exception e) {
                // Fallback by index: rows before the reference index take c_4_9 and rows after it
                // take c_4_10. This agrees with the value order only when XQJ values rise with
                // position.
                if (pzPosition == position) {
                    ccLayout.setPbBgColor("c_4_11");
                } else {
                    if (position < pzPosition) {
                        ccLayout.setPbBgColor("c_4_9");
                    } else {
                        ccLayout.setPbBgColor("c_4_10");
                    }
                }
            }

            // The status is read by sign: Integer.MAX_VALUE hides the indicator, a negative value
            // shows pb_color3, zero shows pb_color1_grey and a positive value shows pb_color2. The
            // three branches cover every other int, so a visible indicator always gets a colour.
            int tradeStatus = QQHqUtils.checkTradeChicang(cRecord.OptionRecord);
            if (tradeStatus == Integer.MAX_VALUE) {
                indicatorView.setVisibility(View.GONE);
            } else {
                indicatorView.setVisibility(View.VISIBLE);
                if (tradeStatus < 0) {
                    indicatorView.setBackgroundResource(R.color.pb_color3);
                } else if (tradeStatus == 0) {
                    indicatorView.setBackgroundResource(R.color.pb_color1_grey);
                } else if (tradeStatus > 0) {
                    indicatorView.setBackgroundResource(R.color.pb_color2);
                }
            }
            // Reapplied on every bind so recycled holders keep the themed line colour.
            lineView.setBgColor("c_22_24");
        }
    }

    /**
     * Right CC cell: the same structure as PbLeftCcViewHolder, with c_4_9 and c_4_10 swapped in
     * both the value branch and the position fallback.
     */
    public static class PbRightCcViewHolder extends PbCommonViewHolder {
        public PbLinearlayout ccLayout;
        public PbThemeView lineView;
        public View indicatorView;

        public PbRightCcViewHolder(View view) {
            super(view);
            ccLayout = (PbLinearlayout) view.findViewById(R.id.id_cc_layout);
            lineView = (PbThemeView) view.findViewById(R.id.id_line);
            indicatorView = view.findViewById(R.id.pb_qq_tlist_indicator);
            lineView.setBgColor("c_22_24");
        }

        public int pzPosition = 0;
        public String pzValue;

        public void setPzState(int pzPosition, String pzValue) {
            this.pzPosition = pzPosition;
            this.pzValue = pzValue;
        }

        public void bindRecord(PbStockRecord cRecord, int position) {
            // Rows without a record or OptionRecord keep the recycled band, indicator and line
            // from their last bind.
            if (cRecord == null || cRecord.OptionRecord == null) {
                return;
            }
            PbStockRecord contractHQRecord = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData(contractHQRecord, cRecord.OptionRecord.StockMarket, cRecord.OptionRecord.StockCode, 0);
            String xqj = PbViewTools.getStringByFieldID(cRecord, PbHQDefine.FIELD_HQ_XQJ, contractHQRecord);
            if (TextUtils.isEmpty(xqj)) {
                xqj = "--";
            } else {
                if (PbDataTools.isStockGZQiQuan(cRecord.MarketID, cRecord.GroupFlag)) {
                    xqj = PbSTD.subZeroAndDot(xqj);
                }
            }
            // 与基准行比较以设置背景色,无法解析数值时按位置比较
            try {
                // Example: with reference 3.5, a row at 3.0 gets c_4_10 here and a row at 4.0 gets
                // c_4_9, the reverse of the left CC list; an equal value gets c_4_11 on both
                // sides.
                float pzValueShot = Float.parseFloat(pzValue);
                float targetShot = Float.parseFloat(xqj);
                if (pzValueShot == targetShot) {
                    ccLayout.setPbBgColor("c_4_11");
                } else {
                    if (targetShot < pzValueShot) {
                        ccLayout.setPbBgColor("c_4_10");
                    } else {
                        ccLayout.setPbBgColor("c_4_9");
                    }
                }
            } catch (Exception e) {
                // Fallback by index with swapped colours: rows before the reference index take
                // c_4_10 and rows after it take c_4_9.
                if (pzPosition == position) {
                    ccLayout.setPbBgColor("c_4_11");
                } else {
                    if (position < pzPosition) {
                        ccLayout.setPbBgColor("c_4_10");
                    } else {
                        ccLayout.setPbBgColor("c_4_9");
                    }
                }
            }

            // Same status-to-indicator mapping as the left CC cell: MAX_VALUE hides it, and
            // otherwise the sign chooses one of three colours.
            int tradeStatus = QQHqUtils.checkTradeChicang(cRecord.OptionRecord);
            if (tradeStatus == Integer.MAX_VALUE) {
                indicatorView.setVisibility(View.GONE);
            } else {
                indicatorView.setVisibility(View.VISIBLE);
                if (tradeStatus < 0) {
                    indicatorView.setBackgroundResource(R.color.pb_color3);
                } else if (tradeStatus == 0) {
                    indicatorView.setBackgroundResource(R.color.pb_color1_grey);
                } else if (tradeStatus > 0) {
                    indicatorView.setBackgroundResource(R.color.pb_color2);
                }
            }
            lineView.setBgColor("c_22_24");
        }
    }

    /**
     * Left quote cells: one text cell per title setting inside id_move_layout, filled at bind time
     * in reverse order of the settings and given a background band by comparison with the
     * reference row.
     */
    public static class PbLeftViewHold extends PbCommonViewHolder {
        public PbLinearlayout moveLayout;
        public ArrayList<PbMyTitleSetting> titleSettings;
        public PbThemeView lineView;

        public PbLeftViewHold(View view, ArrayList<PbMyTitleSetting> settings) {
            super(view);
            // The list is stored by reference, and bindRecord indexes it using the child count
            // created here.
            titleSettings = settings;

            moveLayout = (PbLinearlayout) getView(R.id.id_move_layout);
            moveLayout.setPbBgColor("c_22_4");
            // A null or empty settings list creates no cells; bindRecord then only runs resetTexts
            // over an empty row.
            for (int i = 0; titleSettings != null && i < titleSettings.size(); i++) {
                addTextCell(view, "--", mLeftItemWidth, "c_21_1", moveLayout);
            }

            lineView = (PbThemeView) view.findViewById(R.id.id_line);
            lineView.setBgColor("c_22_5");
        }

        /**
         * Returns true only when the text is exactly "--"; a null argument returns false.
         */
        private boolean isPlaceholder(String placeholder) {
            String str1 = "--";
            return str1.equals(placeholder) || str1.equals(placeholder);
        }

        /**
         * Builds a themed, centred text cell with the given text and adds it at the given width
         * and full height. The pb_color_t3 call runs after the colorID colour, so new left cells
         * start in pb_color_t3 until updateCell recolours them.
         */
        private MySimpleTextView addTextCell(View view, String headerName, int width, String colorID, LinearLayout llayout) {
            MySimpleTextView textView = new MySimpleTextView(view.getContext());
            if (TextUtils.isEmpty(colorID)) {
                textView.updateTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
            } else {
                textView.updateTextColor(PbThemeManager.getInstance().getColorById(colorID));
            }
            view.getContext().getResources().getDimension(R.dimen.pb_xxh_font33);
            textView.updateTextSize(R.dimen.pb_xxh_font33);
            textView.updateTextGravity(Gravity.CENTER);
            textView.updateText(headerName);
            textView.updateTextColorAndInvalidateNow(view.getResources().getColor(R.color.pb_color_t3));
            llayout.addView(textView, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
            return textView;
        }

        /**
         * Only the texts go back to "--"; colours, widths and the row background from the last
         * bind stay as they were.
         */
        private void resetTexts() {
            LinearLayout linearLayout = (LinearLayout) getView(R.id.id_move_layout);
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                if (linearLayout.getChildAt(i) instanceof MySimpleTextView) {
                    ((MySimpleTextView) linearLayout.getChildAt(i)).updateText("--");
                }
            }
        }

        /**
         * Writes one field's text and colour into a cell, and field 304 gets a trailing "%". The
         * last plain colour set is getColorByFieldID's, after which updateFieldColor may recolour
         * the cell for field 5.
         */
        private void updateCell(MySimpleTextView cell, int fieldid, PbStockRecord cRecord, PbStockRecord targetRecord) {
            String res = PbViewTools.getStringByFieldID(cRecord, fieldid, targetRecord);
            if (fieldid == 304) {// 该字段以百分比显示
                cell.updateText(res + "%");
            } else {
                cell.updateText(res);
            }

            if (fieldid == 17
                    || fieldid == 23
                    || fieldid == 72
                    || fieldid == 73) {
                cell.updateTextColorAndInvalidateNow(PbViewTools.getColorByFieldID2(cRecord, fieldid));
            } else {
                cell.updateTextColorAndInvalidateNow(PbViewTools.getColorByFieldID(cRecord, fieldid));
            }
            cell.updateTextColorAndInvalidateNow(PbViewTools.getColorByFieldID(cRecord, fieldid));
            // Argument order matters here: targetRecord, filled from OptionRecord's market and
            // code, goes in as targetHQRecord, and the row's own record cRecord goes in as
            // contractHQRecord.
            updateFieldColor(fieldid, cell, targetRecord, cRecord);
        }

        /**
         * Picks text and background colours for a price cell by exact string match. "--" gets the
         * equal colour and defaultBackGray. Text equal to destFlag gets the up colour behind the
         * stop text colour, and text equal to srcFlag gets the down colour. Any other value is
         * coloured by the sign of lastPrice minus getCustomZDPrice(contractRecord). lastPrice
         * stays at the value passed in, 0 from updateFieldColor, when contractRecord or its
         * HQRecord is null.
         */
        private void updateCellColor(MySimpleTextView cell, PbStockRecord contractRecord, int lastPrice, String res, String destFlag, String srcFlag, int defaultBackGray, int defaultBackColor) {
            if (isPlaceholder(res)) {
                cell.updateTextColorAndInvalidateNow(PbThemeManager.getInstance().getEqualColor());
                cell.setBackgroundResource(defaultBackGray);
            } else if (res.equals(destFlag)) {
                cell.updateTextColorAndInvalidateNow(PbThemeManager.getInstance().getUpDownStopTextColor());
                cell.setBackgroundColor(PbThemeManager.getInstance().getUpColor());
            } else if (res.equals(srcFlag)) {
                cell.updateTextColorAndInvalidateNow(PbThemeManager.getInstance().getUpDownStopTextColor());
                cell.setBackgroundColor(PbThemeManager.getInstance().getDownColor());
            } else {
                if (null != contractRecord && null != contractRecord.HQRecord) {
                    lastPrice = contractRecord.HQRecord.nLastPrice;
                }
                cell.updateTextColorAndInvalidateNow(PbViewTools.getColor(lastPrice - PbViewTools.getCustomZDPrice(contractRecord)));
                cell.setBackgroundResource(defaultBackColor);
            }
        }

        /**
         * Defaults to 0 and null until setPzState runs; a null pzValue makes the band use the
         * position fallback.
         */
        public int pzPosition = 0;
        public String pzValue;

        public void setPzState(int pzPosition, String pzValue) {
            this.pzPosition = pzPosition;
            this.pzValue = pzValue;
        }

        /**
         * Only field ID 5 gets extra colouring; other IDs keep the colour updateCell gave them.
         * Here contractHQRecord is the row's own record, and the up and down limit strings are
         * read with a null second record, so they come from it alone. Both background defaults are
         * pb_transparent.
         */
        public void updateFieldColor(int fieldID, MySimpleTextView cell, PbStockRecord targetHQRecord, PbStockRecord contractHQRecord) {
            switch (fieldID) {
                case 5:
                    String bdpz = PbViewTools.getStringByFieldID(contractHQRecord, fieldID, targetHQRecord);
                    String zhangStr = PbViewTools.getStringByFieldID(contractHQRecord, PbHQDefine.FIELD_HQ_UPPRICE, null);
                    String dieStr = PbViewTools.getStringByFieldID(contractHQRecord, PbHQDefine.FIELD_HQ_DOWNPRICE, null);
                    updateCellColor(cell, contractHQRecord, 0, bdpz, zhangStr, dieStr, R.color.pb_transparent, R.color.pb_transparent);
                    break;
                default:
                    break;
            }
        }

        /**
         * Refreshes the row's quote data, then fills each cell and picks the row band.
         */
        public void bindRecord(PbStockRecord cRecord, int position) {
            if (cRecord == null || cRecord.OptionRecord == null) {
                return;
            }
            // An empty ContractID only puts "--" back into the cells; the band and colours stay
            // from the last bind.
            if (cRecord.ContractID.isEmpty()) {
                resetTexts();
                return;
            }
            if (titleSettings != null && titleSettings.size() > 0) {

                // The same getHQData call that fills the fresh record below is aimed here at
                // cRecord itself, using its MarketID, ContractID and GroupFlag, so the passed
                // record is updated in place before its fields are read.
                PbHQDataManager.getInstance().getHQData(cRecord, cRecord.MarketID, cRecord.ContractID, cRecord.GroupFlag);

                PbStockRecord contractHQRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(contractHQRecord, cRecord.OptionRecord.StockMarket, cRecord.OptionRecord.StockCode, 0);
                String xqj = PbViewTools.getStringByFieldID(cRecord, PbHQDefine.FIELD_HQ_XQJ, contractHQRecord);

                // "--" keeps the text readable but cannot be parsed, which sends the band choice
                // to the position fallback.
                if (TextUtils.isEmpty(xqj)) {
                    xqj = "--";
                } else {
                    if (PbDataTools.isStockGZQiQuan(cRecord.MarketID, cRecord.GroupFlag)) {
                        xqj = PbSTD.subZeroAndDot(xqj);
                    }
                }

                PbLinearlayout linearLayout = (PbLinearlayout) getView(R.id.id_move_layout);
                int childCount = linearLayout.getChildCount();
                // With three cells, child 0 shows setting 2 and child 2 shows setting 0. The index
                // uses the layout's child count, so it relies on those cells being the row's only
                // children and on the settings list keeping the size it had when the holder was
                // built.
                for (int i = 0; i < childCount; i++) {
                    if (linearLayout.getChildAt(i) instanceof MySimpleTextView) {
                        MySimpleTextView childAt = (MySimpleTextView) linearLayout.getChildAt(i);
                        // 左侧列按倒序对应标题设置
                        int model = PbSTD.StringToInt(titleSettings.get(childCount - 1 - i).id);
                        // Reapplies the list font and the shared width on every bind, replacing
                        // the size and width set when the cell was created.
                        PbTScrollTableAdapter.adaptionElder(itemView, childAt);
                        updateCell(childAt, model, cRecord, contractHQRecord);
                    }
                }
                // 与基准行比较以设置背景色,无法解析数值时按位置比较
                try {
                    // A null pzValue or "--" as the strike price throws, and the catch uses the row
                    // position instead. Example: pzPosition 4 and position 2 give c_4_9 on this
                    // side.
                    float pzValueShot = Float.parseFloat(pzValue);
                    // Example: with reference 3.5, a row at 3.0 gets c_4_9, a row at 4.0 gets
                    // c_4_10, and a row at 3.5 gets the rounded c_4_11/c_4_16 shape.
                    float targetShot = Float.parseFloat(xqj);
                    if (pzValueShot == targetShot) {
                        linearLayout.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(2.0f, "c_4_11", "c_4_16"));
                    } else if (targetShot < pzValueShot) {
                        linearLayout.setPbBgColor("c_4_9");
                    } else {
                        linearLayout.setPbBgColor("c_4_10");
                    }
                } catch (Exception e) {
                    if (pzPosition == position) {
                        linearLayout.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(2.0f, "c_4_11", "c_4_16"));
                    } else {
                        if (position < pzPosition) {
                            linearLayout.setPbBgColor("c_4_9");
                        } else {
                            linearLayout.setPbBgColor("c_4_10");
                        }
                    }
                }
                // Needed because adaptionElder changed cell widths through getLayoutParams
                // directly, which does not by itself trigger a new layout pass.
                linearLayout.requestLayout();
                if (lineView != null) {
                    lineView.setBgColor("c_22_5");
                }

            } else {
                // Without title settings there are no cells to fill, so only the texts are reset.
                resetTexts();
            }
        }

    }

    /**
     * Right quote cells: the same structure as PbLeftViewHold, except that cells follow the title
     * settings in forward order, new cells keep their colorID colour, and the band colours are
     * swapped.
     */
    public static class PbRightViewHold extends PbCommonViewHolder {
        public PbLinearlayout moveLayout;
        public ArrayList<PbMyTitleSetting> titleSettings;
        public PbThemeView lineView;

        public PbRightViewHold(View view, ArrayList<PbMyTitleSetting> settings) {
            super(view);
            // Stored by reference; bindRecord indexes it with child positions, so its size has to
            // match the cells created below.
            titleSettings = settings;

            moveLayout = (PbLinearlayout) getView(R.id.id_move_layout);
            moveLayout.setPbBgColor("c_22_4");
            for (int i = 0; titleSettings != null && i < titleSettings.size(); i++) {
                addTextCell(view, "--", mRightItemWidth, "c_21_1", moveLayout);
            }

            lineView = (PbThemeView) view.findViewById(R.id.id_line);
            lineView.setBgColor("c_22_5");
        }

        private boolean isPlaceholder(String placeholder) {
            String str1 = "--";
            return str1.equals(placeholder) || str1.equals(placeholder);
        }

        private MySimpleTextView addTextCell(View view, String headerName, int width, String colorID, LinearLayout llayout) {
            MySimpleTextView textView = new MySimpleTextView(view.getContext());
            if (TextUtils.isEmpty(colorID)) {
                textView.updateTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
            } else {
                textView.updateTextColor(PbThemeManager.getInstance().getColorById(colorID));
            }
            view.getContext().getResources().getDimension(R.dimen.pb_xxh_font33);
            textView.updateTextSize(R.dimen.pb_xxh_font33);
            textView.updateTextGravity(Gravity.CENTER);
            textView.updateText(headerName);
            // Same result as passing LinearLayout.LayoutParams: the given width and full height,
            // which adaptionElder later changes through getLayoutParams.
            llayout.addView(textView, width, LinearLayout.LayoutParams.MATCH_PARENT);
            return textView;
        }

        /**
         * Only texts return to "--"; colours and the row band from the last bind are kept.
         */
        private void resetTexts() {
            LinearLayout linearLayout = (LinearLayout) getView(R.id.id_move_layout);
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                if (linearLayout.getChildAt(i) instanceof MySimpleTextView) {
                    ((MySimpleTextView) linearLayout.getChildAt(i)).updateText("--");
                }
            }
        }

        /**
         * The text is rewritten only when it differs from res. For field 304 the cell holds res
         * plus "%", which never equals res, so that cell is rewritten on every bind.
         */
        private void updateCell(MySimpleTextView cell, int fieldid, PbStockRecord cRecord, PbStockRecord targetRecord) {
            String res = PbViewTools.getStringByFieldID(cRecord, fieldid, targetRecord);
            if (!cell.getText().toString().equals(res)) {
                if (fieldid == 304) {// 该字段以百分比显示
                    cell.updateText(res + "%");
                } else {
                    cell.updateText(res);
                }
            }

            if (fieldid == 17
                    || fieldid == 23
                    || fieldid == 72
                    || fieldid == 73) {
                cell.updateTextColorAndInvalidateNow(PbViewTools.getColorByFieldID2(cRecord, fieldid));
            } else {
                cell.updateTextColorAndInvalidateNow(PbViewTools.getColorByFieldID(cRecord, fieldid));
            }
            cell.updateTextColorAndInvalidateNow(PbViewTools.getColorByFieldID(cRecord, fieldid));
            // As on the left, the record filled from OptionRecord's market and code goes in as
            // targetHQRecord and the row record as contractHQRecord.
            updateFieldColor(fieldid, cell, targetRecord, cRecord);
        }

        /**
         * Same matching as the left holder: placeholder first, then the up limit, then the down
         * limit, then the sign of lastPrice minus getCustomZDPrice.
         */
        private void updateCellColor(MySimpleTextView cell, PbStockRecord contractRecord, int lastPrice, String res, String destFlag, String srcFlag, int defaultBackGray, int defaultBackColor) {
            if (isPlaceholder(res)) {
                cell.updateTextColorAndInvalidateNow(PbThemeManager.getInstance().getEqualColor());
                cell.setBackgroundResource(defaultBackGray);
            } else if (res.equals(destFlag)) {
                cell.updateTextColorAndInvalidateNow(PbThemeManager.getInstance().getUpDownStopTextColor());
                cell.setBackgroundColor(PbThemeManager.getInstance().getUpColor());
            } else if (res.equals(srcFlag)) {
                cell.updateTextColorAndInvalidateNow(PbThemeManager.getInstance().getUpDownStopTextColor());
                cell.setBackgroundColor(PbThemeManager.getInstance().getDownColor());
            } else {
                if (null != contractRecord && null != contractRecord.HQRecord) {
                    lastPrice = contractRecord.HQRecord.nLastPrice;
                }
                cell.updateTextColorAndInvalidateNow(PbViewTools.getColor(lastPrice - PbViewTools.getCustomZDPrice(contractRecord)));
                cell.setBackgroundResource(defaultBackColor);
            }
        }

        public int pzPosition = 0;
        public String pzValue;

        public void setPzState(int pzPosition, String pzValue) {
            this.pzPosition = pzPosition;
            this.pzValue = pzValue;
        }

        /**
         * Only field ID 5 is recoloured, using limit strings read from the row record alone and
         * transparent backgrounds.
         */
        public void updateFieldColor(int fieldID, MySimpleTextView cell, PbStockRecord targetHQRecord, PbStockRecord contractHQRecord) {
            switch (fieldID) {
                case 5:
                    String bdpz = PbViewTools.getStringByFieldID(contractHQRecord, fieldID, targetHQRecord);
                    String zhangStr = PbViewTools.getStringByFieldID(contractHQRecord, PbHQDefine.FIELD_HQ_UPPRICE, null);
                    String dieStr = PbViewTools.getStringByFieldID(contractHQRecord, PbHQDefine.FIELD_HQ_DOWNPRICE, null);
                    updateCellColor(cell, contractHQRecord, 0, bdpz, zhangStr, dieStr, R.color.pb_transparent, R.color.pb_transparent);
                    break;
                default:
                    break;
            }
        }

        /**
         * Same flow as the left holder's bindRecord; only the cell-to-setting order and the band
         * colours differ.
         */
        public void bindRecord(PbStockRecord cRecord, int position) {
            if (cRecord == null || cRecord.OptionRecord == null) {
                return;
            }
            if (cRecord.ContractID.isEmpty()) {
                resetTexts();
                return;
            }
            if (titleSettings != null && titleSettings.size() > 0) {

                // Writes fresh quote data into cRecord itself before any field is read from it.
                PbHQDataManager.getInstance().getHQData(cRecord, cRecord.MarketID, cRecord.ContractID, cRecord.GroupFlag);

                PbStockRecord contractHQRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(contractHQRecord, cRecord.OptionRecord.StockMarket, cRecord.OptionRecord.StockCode, 0);
                String xqj = PbViewTools.getStringByFieldID(cRecord, PbHQDefine.FIELD_HQ_XQJ, contractHQRecord);

                if (TextUtils.isEmpty(xqj)) {
                    xqj = "--";
                } else {
                    if (PbDataTools.isStockGZQiQuan(cRecord.MarketID, cRecord.GroupFlag)) {
                        xqj = PbSTD.subZeroAndDot(xqj);
                    }
                }

                PbLinearlayout linearLayout = (PbLinearlayout) getView(R.id.id_move_layout);
                int childCount = linearLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    if (linearLayout.getChildAt(i) instanceof MySimpleTextView) {
                        MySimpleTextView childAt = (MySimpleTextView) linearLayout.getChildAt(i);
                        // Forward mapping: child i shows setting i, so this index also relies on
                        // the child count matching the settings list size.
                        int model = PbSTD.StringToInt(titleSettings.get(i).id);
                        PbTScrollTableAdapter.adaptionElder(itemView, childAt);
                        updateCell(childAt, model, cRecord, contractHQRecord);
                    }
                }
                // 与基准行比较以设置背景色,无法解析数值时按位置比较
                try {
                    // Example: with reference 3.5, a row at 3.0 gets c_4_10, a row at 4.0 gets
                    // c_4_9, and a row at 3.5 gets the rounded c_4_11/c_4_16 shape.
                    float pzValueShot = Float.parseFloat(pzValue);
                    float targetShot = Float.parseFloat(xqj);
                    if (pzValueShot == targetShot) {
                        linearLayout.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(2.0f, "c_4_11", "c_4_16"));
                    } else if (targetShot < pzValueShot) {
                        linearLayout.setPbBgColor("c_4_10");
                    } else {
                        linearLayout.setPbBgColor("c_4_9");
                    }
                } catch (Exception e) {
                    // Fallback by index with swapped colours: rows before the reference index take
                    // c_4_10 and rows after it take c_4_9.
                    if (pzPosition == position) {
                        linearLayout.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(2.0f, "c_4_11", "c_4_16"));
                    } else {
                        if (position < pzPosition) {
                            linearLayout.setPbBgColor("c_4_10");
                        } else {
                            linearLayout.setPbBgColor("c_4_9");
                        }
                    }
                }
                // Needed so the widths written through getLayoutParams by adaptionElder take
                // effect.
                linearLayout.requestLayout();
                if (lineView != null) {
                    lineView.setBgColor("c_22_5");
                }

            } else {
                resetTexts();
            }
        }

    }

    /**
     * Sets one cell to pb_hq_list_qq_normal_font and to the shared mLeftItemWidth, overriding the
     * size and width from cell creation. Cells on both sides get mLeftItemWidth, which equals
     * mRightItemWidth once setItemParam has run. The cell must already have layout params, which
     * it gets when added to its row.
     */
    @SuppressLint("RestrictedApi")
    public static void adaptionElder(View itemView, MySimpleTextView mySimpleTextView) {
        mySimpleTextView.updateTextSize(R.dimen.pb_hq_list_qq_normal_font);
        mySimpleTextView.getLayoutParams().width = mLeftItemWidth;
    }
}
