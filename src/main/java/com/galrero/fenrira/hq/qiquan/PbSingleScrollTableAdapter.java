/*
 * Builds a three-part option table whose rows are PbStockRecord entries: a fixed left column with
 * each row's strike label, a horizontally scrollable right area with one text cell per
 * PbMyTitleSetting, and a strip holding a position indicator. The outer adapter creates one
 * sub-adapter per part, and each sub-adapter creates its own holder type. Each sub-adapter reads
 * the strike at getPZPosition(), hands it and that index to the holder with setPzInfo, and then
 * calls bindRecord. The holder colours its row by comparing that strike with its own, or by
 * comparing indexes when a string does not parse. The static widths set by setItemParam are shared
 * by every instance and read by the holders when they are built and again when they bind.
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
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbOptionRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.MySimpleTextView;
import com.galrero.fenrira.customui.PbLinearlayout;
import com.galrero.fenrira.customui.scrolltable.PbScrollTableAdadperImpl;
import com.galrero.fenrira.customui.scrolltable.PbSingleColScrollTableView;
import com.galrero.fenrira.stockdetail.option.QQHqUtils;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * Rows are PbStockRecord items and columns are described by PbMyTitleSetting; the three
 * sub-adapters below do the actual row creation and binding.
 */
public class PbSingleScrollTableAdapter extends PbScrollTableAdadperImpl<PbStockRecord, PbMyTitleSetting > {



    /**
     * Static, so one value serves every adapter and holder in the process; it stays 80 until
     * setItemParam runs, and PbLeftViewHolder reads it both in its constructor and in bindRecord.
     */
    static public int mLeftViewWidth = 80;//左侧合约名称宽度
    /**
     * Derived in setItemParam, then read by PbRightViewHold when it builds its cells and again in
     * updateItemStyle on every bind, so recycled rows pick up a changed value.
     */
    static public int mRightItemWidth = 60;//右侧每个item宽度
    private PbSingleColScrollTableView mTableView;


    /**
     * The right cell width is the screen width minus the left column, split evenly with integer
     * division, e.g. (1080 - 240) / 4 = 210, while (1080 - 250) / 4 = 207 leaves 2 pixels unused;
     * rightItemNumberPerPage must be non-zero or the division throws ArithmeticException, and the
     * statics change for all instances.
     */
    public void setItemParam(DisplayMetrics dms,int leftViewWidth,int rightItemNumberPerPage,int itemHeight) {

        mLeftViewWidth = leftViewWidth;
        mRightItemWidth = (dms.widthPixels - leftViewWidth) / rightItemNumberPerPage;

        PbLog.i("适老化", "setItemParam: mLeftViewWidth=" + mLeftViewWidth + ",mRightItemWidth=" + mRightItemWidth);
    }




    /**
     * The left sub-adapter drives the table's left list, while the quote-field and position
     * sub-adapters are both built on the table's right list; the same upView flag goes to all
     * three so their colour and column order agree.
     */
    public PbSingleScrollTableAdapter(Context context, boolean upView, PbSingleColScrollTableView tableView, PbCommonViewHolder.onItemCommonClickListener clickListener) {
        super(context);
        mTableView = tableView;
        setAdapterImpl(
                new PbLeftPageAdapter(this,upView, mContext,tableView.getLeftListView(), clickListener),
        new PbRightPageadapter(this,upView, mContext, tableView.getRightListView(), clickListener),
                new PbCcPageadapter(this,upView, mContext, tableView.getRightListView(), clickListener)
        );
    }



    //------------------------------------------行情字段-------------------------------------
    public static class PbRightPageadapter extends PbScrollTableAdadperImpl.PbBaseScrollTableAdater {

        public PbCommonViewHolder.onItemCommonClickListener clickListener;
        /**
         * Passed to each holder this adapter creates, where it selects the reversed column order
         * and the swapped colour mapping.
         */
        private boolean upView;

        public PbRightPageadapter(PbScrollTableAdadperImpl adapter, boolean upview,Context context, RecyclerView recyclerView, PbCommonViewHolder.onItemCommonClickListener clickListener) {
            super(adapter, context, recyclerView);
            upView = upview;
            this.clickListener = clickListener;
        }

        @Override
        public void onBindViewHolder(PbCommonViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
        }

        @Override
        public void onBindViewHolderImpl(PbCommonViewHolder viewHolder, int pos) {
            // Holders of any other type are left untouched.
            if (viewHolder instanceof PbRightViewHold) {
                PbRightViewHold viewHold = (PbRightViewHold) viewHolder;

                viewHold.setCommonClickListener(this.clickListener);
                // When the reference index lies outside 0 up to getItemCount() - 1, the strike
                // stays "0", so holders compare against zero.
                String pzxji = "0";
                if (getPZPosition() >= 0 && getPZPosition() < getItemCount())
                    pzxji = PbViewTools.getStringByFieldID((PbStockRecord) getItem(getPZPosition()), 307/*行权价*/);
                // setPzInfo must run before bindRecord, because bindRecord reads pzValue and
                // pzPosition to pick the row background.
                viewHold.setPzInfo(getPZPosition(), pzxji);
                viewHold.bindRecord((PbStockRecord) getItem(pos), pos);
            }
        }

        @Override
        public PbCommonViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {

            final View view = mInflate.inflate(R.layout.pb_scroll_table_item_right_layout, parent, false);


            // The holder keeps this settings list and builds one cell per entry now, so the column
            // count is fixed at creation; on bind, each cell index is used to index the list, so
            // the list must not become shorter than the number of cells.
            PbRightViewHold holder = new PbRightViewHold(view, (ArrayList<PbMyTitleSetting>) getTitleSettings(),upView);

            return holder;
        }
        @Override
        public PbCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return super.onCreateViewHolder(parent, viewType);
        }

    }


    /**
     * Holds one row of the scrollable quote columns; each MySimpleTextView child of moveLayout
     * shows one field chosen by a title setting's numeric id.
     */
    static public class PbRightViewHold extends PbCommonViewHolder {
        //期权特殊字段显示
        public String pzValue;
        /**
         * Index of the reference row, set by setPzInfo; it is only used when the strike strings
         * cannot be compared as numbers.
         */
        public int pzPosition;
        public ArrayList<PbMyTitleSetting> titleSettings;
        public boolean upView;
        public PbLinearlayout moveLayout;

        public PbRightViewHold(View itemView, ArrayList<PbMyTitleSetting> titleSettings, boolean upview) {
            super(itemView);
            int i = 0;
            pzPosition = 0;
            this.titleSettings = titleSettings;
            upView = upview;
            moveLayout = (PbLinearlayout) getView(R.id.id_move_layout);
            // This initial background colour is replaced on each non-empty bind, when bindRecord
            // sets a per-row colour or shape.
            moveLayout.setPbBgColor("c_22_4");
            //每个标题对应一列
            for (; titleSettings != null && i < titleSettings.size(); i++) {
                // Each column starts as a "--" placeholder, as wide as mRightItemWidth at this
                // moment and as tall as the row.
                addTextView(itemView, "--", mRightItemWidth, "c_21_1", moveLayout);
            }
        }

        @SuppressLint("RestrictedApi")
        private void updateItemStyle(MySimpleTextView tv) {
            if (PbThemeManager.getInstance().isElderStyle()) {
                tv.updateTextSize(R.dimen.pb_hq_list_qq_elder_font);
            } else {
                tv.updateTextSize(R.dimen.pb_hq_list_qq_normal_font);
            }
            tv.getLayoutParams().width = mRightItemWidth;
        }

        /**
         * An empty colour ID falls back to the theme colour "c_21_1"; the view is added at the
         * given width and matches the parent's height.
         */
        private MySimpleTextView addTextView(View itemView, String headerName, int width, String textColorID, LinearLayout layout) {
            MySimpleTextView view = new MySimpleTextView(itemView.getContext());
            if (TextUtils.isEmpty(textColorID)) {
                view.updateTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
            } else {
                view.updateTextColor(PbThemeManager.getInstance().getColorById(textColorID));
            }
            if (PbThemeManager.getInstance().isElderStyle()) {
                view.updateTextSize(R.dimen.pb_hq_list_qq_elder_font);
            } else {
                view.updateTextSize(R.dimen.pb_hq_list_qq_normal_font);
            }
            view.updateTextGravity(Gravity.CENTER);
            view.updateText(headerName);
            layout.addView(view, width, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        /**
         * True only for the placeholder "--"; any other text, including an empty string, counts as
         * a value.
         */
        private boolean isEmptyValue(String fieldValue) {
            return "--".equals(fieldValue) || "--".equals(fieldValue);
        }

        /**
         * Only the text is reset; colours and the row background stay as the last bind left them.
         */
        private void resetValues() {
            LinearLayout view = (LinearLayout) getView(R.id.id_move_layout);
            for (int i = 0; i < view.getChildCount(); i++) {
                if (view.getChildAt(i) instanceof TextView) {
                    ((TextView) view.getChildAt(i)).setText("--");
                }
            }
        }

        /**
         * The text comes from PbViewTools using the row record plus the underlying record; field
         * 304 gets a "%" suffix, so "12.5" shows as "12.5%".
         */
        private void updateFieldView(MySimpleTextView view, int field, PbStockRecord stockRecord, PbStockRecord stockInfo) {
            String value = PbViewTools.getStringByFieldID(stockRecord, field, stockInfo);
            if (field == 304) {
                view.updateText(value + "%");
            } else {
                view.updateText(value);
            }
            if (field != 17 && field != 23 && field != 72 && field != 73) {
                view.updateTextColorAndInvalidateNow(PbViewTools.getColorByFieldID(stockRecord, field));
            } else {
                view.updateTextColorAndInvalidateNow(PbViewTools.getColorByFieldID2(stockRecord, field));
            }
            view.updateTextColorAndInvalidateNow(PbViewTools.getColorByFieldID(stockRecord, field));
            // Runs last so that, for field 5, the text colour chosen in updatePriceColor is the
            // one that remains; the underlying record goes in as targetHQRecord and the row record
            // as contractHQRecord.
            updateFieldBackground(field, view, stockInfo, stockRecord);
        }

        //涨停、跌停时显示背景色
        private void updatePriceColor(MySimpleTextView text, PbStockRecord contractHQRecord, int nLastPrice, String str,
                                      String strzhang, String strdie, int emptyBgRes, int normalBgRes) {
            // The cases are checked in order: the placeholder, then an exact string match with the
            // limit-up text, then an exact match with the limit-down text; the match is on
            // formatted strings, not numbers, and only the last case looks at prices.
            if (isEmptyValue(str)) {
                text.updateTextColor(PbThemeManager.getInstance().getEqualColor());
                text.setBackgroundResource(emptyBgRes);
            } else if (str.equals(strzhang)) {
                text.updateTextColor(PbThemeManager.getInstance().getUpDownStopTextColor());
                text.setBackgroundColor(PbThemeManager.getInstance().getUpColor());
            } else if (str.equals(strdie)) {
                text.updateTextColor(PbThemeManager.getInstance().getUpDownStopTextColor());
                text.setBackgroundColor(PbThemeManager.getInstance().getDownColor());
            } else {
                // The caller's nLastPrice is used only when the record or its HQRecord is null;
                // otherwise the live last price replaces it.
                if (contractHQRecord != null) {
                    PbHQRecord record = contractHQRecord.HQRecord;
                    if (record != null) {
                        nLastPrice = record.nLastPrice;
                    }
                }
                // The text colour comes from PbViewTools.getColor applied to the last price minus
                // getCustomZDPrice, e.g. 1050 - 1000 = 50.
                text.updateTextColor(PbViewTools.getColor(nLastPrice - PbViewTools.getCustomZDPrice(contractHQRecord)));
                text.setBackgroundResource(normalBgRes);
            }
        }

        /**
         * A null record leaves the recycled row showing whatever it showed before; an empty
         * ContractID shows placeholders, and ContractID must not be null.
         */
        public void bindRecord(PbStockRecord data, int pos) {
            if (data == null) return;
            if (data.ContractID.isEmpty()) {
                resetValues();
                return;
            }
            ArrayList<PbMyTitleSetting> list = titleSettings;
            if (list != null && list.size() > 0) {
                // Refreshes the row record in place from the quote manager, using its own market,
                // code and group flag.
                PbHQDataManager.getInstance().getHQData(data, data.MarketID, data.ContractID, data.GroupFlag);
                PbStockRecord targetHQRecord = new PbStockRecord();
                PbHQDataManager instance = PbHQDataManager.getInstance();
                PbOptionRecord optionRecord = data.OptionRecord;
                int i = 0;
                // Loads the underlying's quote into a fresh record; data.OptionRecord must be
                // non-null here, and this record is passed to every field lookup below.
                instance.getHQData(targetHQRecord, optionRecord.StockMarket, optionRecord.StockCode, 0);
                // The strike text found here is compared with pzValue below; "--" or other
                // non-numeric text sends the comparison to the index-based fallback.
                String optionName = PbViewTools.getStringByFieldID(data, 307/*行权价*/, targetHQRecord);
                if (TextUtils.isEmpty(optionName)) {
                    optionName = "--";
                } else if (PbDataTools.isStockGZQiQuan(data.MarketID, data.GroupFlag)) {//股指期权
                    optionName = PbSTD.subZeroAndDot(optionName);
                }
                PbLinearlayout view = (PbLinearlayout) getView(R.id.id_move_layout);
                int childCount = view.getChildCount();
                // With upView the columns are mirrored: with 5 cells, cell 0 shows setting 4 and
                // cell 4 shows setting 0.
                if (upView) {
                    //倒序显示各列
                    for (; i < childCount; i++) {
                        if (view.getChildAt(i) instanceof MySimpleTextView) {
                            MySimpleTextView child = (MySimpleTextView) view.getChildAt(i);
                            updateItemStyle(child);
                            updateFieldView(child, PbSTD.StringToInt(titleSettings.get(childCount - 1 - i).id), data, targetHQRecord);
                        }
                    }
                    // Requests a layout pass so the cell widths just set in updateItemStyle are
                    // applied.
                    view.requestLayout();
                    // Equal strikes get a bordered rectangle; a strike below the reference gets
                    // "c_25_19" and a higher one "c_25_20", e.g. reference "3.0" and row "2.5"
                    // gives "c_25_19"; a null pzValue or non-numeric text throws and falls to the
                    // catch.
                    try {
                        float f_pzxj = Float.parseFloat(pzValue);
                        float fxj = Float.parseFloat(optionName);
                        if (f_pzxj == fxj) {
                            view.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(2.0F, "c_4_11", "c_4_16"));
                        } else if (fxj < f_pzxj) {
                            view.setPbBgColor("c_25_19");
                        } else {
                            view.setPbBgColor("c_25_20");
                        }
                    } catch (Exception e) {
                        //解析失败时按位置区分
                        if (pzPosition == pos) {
                            view.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(2.0F, "c_4_11", "c_4_16"));
                        } else if (pos < pzPosition) {
                            view.setPbBgColor("c_25_19");
                        } else {
                            view.setPbBgColor("c_25_20");
                        }
                    }
                } else {
                    // Without upView, cell i shows setting i, in the natural order.
                    for (; i < childCount; i++) {
                        if (view.getChildAt(i) instanceof MySimpleTextView) {
                            MySimpleTextView child = (MySimpleTextView) view.getChildAt(i);
                            updateItemStyle(child);
                            updateFieldView(child, PbSTD.StringToInt(titleSettings.get(i).id), data, targetHQRecord);
                        }
                    }
                    // Same comparison as the upView branch, but the two colours are swapped: a
                    // strike below the reference gets "c_25_20" and a higher one "c_25_19".
                    try {
                        float f_pzxj = Float.parseFloat(pzValue);
                        float fxj = Float.parseFloat(optionName);
                        if (f_pzxj == fxj) {
                            view.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(2.0F, "c_4_11", "c_4_16"));
                        } else if (fxj < f_pzxj) {
                            view.setPbBgColor("c_25_20");
                        } else {
                            view.setPbBgColor("c_25_19");
                        }
                    } catch (Exception e) {
                        //解析失败时按位置区分
                        if (pzPosition == pos) {
                            view.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(2.0F, "c_4_11", "c_4_16"));
                        } else if (pos < pzPosition) {
                            view.setPbBgColor("c_25_20");
                        } else {
                            view.setPbBgColor("c_25_19");
                        }
                    }
                }
                // Returns here so placeholders are shown only when there are no column settings.
                return;
            }
            resetValues();
        }

        /**
         * Only field 5 gets special styling: its text is compared with the limit-up and limit-down
         * texts, which are read with no underlying record; both background resources are
         * transparent, so outside a limit the background is cleared.
         */
        public void updateFieldBackground(int field, MySimpleTextView text, PbStockRecord targetHQRecord, PbStockRecord contractHQRecord) {
            if (field == 5) {
                String value = PbViewTools.getStringByFieldID(contractHQRecord, field, targetHQRecord);
                String zhangValue = PbViewTools.getStringByFieldID(contractHQRecord, PbHQDefine.FIELD_HQ_UPPRICE, null);
                String dieValue = PbViewTools.getStringByFieldID(contractHQRecord, PbHQDefine.FIELD_HQ_DOWNPRICE, null);
                int transparent;
                int normalBg = transparent = R.color.pb_transparent;
                updatePriceColor(text, contractHQRecord, 0, value, zhangValue, dieValue, transparent, normalBg);
            }
        }

        /**
         * Stores the reference index and strike read by the next bindRecord call.
         */
        public void setPzInfo(int pos, String pzxji) {
            pzPosition = pos;
            pzValue = pzxji;
        }
    }




    //------------------------------------------合约名称-------------------------------------
    public static class PbLeftPageAdapter extends PbScrollTableAdadperImpl.PbBaseScrollTableAdater {

        public PbCommonViewHolder.onItemCommonClickListener clickListener;
        private boolean upView;

        public PbLeftPageAdapter(PbScrollTableAdadperImpl adapter,boolean upview,Context context, RecyclerView recyclerView, PbCommonViewHolder.onItemCommonClickListener clickListener) {
            super(adapter, context, recyclerView);
            upView = upview;
            this.clickListener = clickListener;
        }

        @Override
        public void onBindViewHolderImpl(PbCommonViewHolder viewHold, int pos) {
            // Sets the click listener before binding, so a reused holder always carries this
            // adapter's listener.
            if (viewHold instanceof PbLeftViewHolder) {
                PbLeftViewHolder holder = (PbLeftViewHolder) viewHold;
                holder.setCommonClickListener(this.clickListener);
                // Defaults to "0" when the reference index is out of range, the same as the
                // right-hand adapter.
                String pzxji = "0";
                if (getPZPosition() >= 0 && getPZPosition() < getItemCount())
                    pzxji = PbViewTools.getStringByFieldID((PbStockRecord) getItem(getPZPosition()), 307/*行权价*/);
                holder.setPzInfo(getPZPosition(), pzxji);
                holder.bindRecord((PbStockRecord) getItem(pos), pos);
            }
        }

        @Override
        public PbCommonViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {


            final View view = mInflate.inflate(R.layout.pb_scroll_table_item_left_layout, parent, false);

            return new PbLeftViewHolder(view,upView);
        }


    }


    /**
     * Holds the fixed left cell of a row, which shows the strike label followed by a name suffix.
     */
    static public class PbLeftViewHolder extends PbCommonViewHolder {
        public MySimpleTextView nameView;
        public boolean upView;

        public PbLeftViewHolder(View itemView,boolean upview) {
            super(itemView);
            upView = upview;
            nameView = (MySimpleTextView) itemView.findViewById(R.id.id_name);
            // The width is taken from the static value at construction and applied again in
            // bindRecord, so rows follow later calls to setItemParam.
            nameView.setLayoutParams(new LinearLayout.LayoutParams(mLeftViewWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            nameView.updateTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
            nameView.updateTextSize(R.dimen.pb_xxh_font33);
            nameView.updateTextGravity(Gravity.CENTER);
            // "c_22_23" is the default cell background, and bindRecord uses it for every row
            // except the reference row.
            nameView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_23"));
        }

        //期权特殊字段显示
        public String pzValue;
        public int pzPosition = 0;
        public void setPzInfo(int pos,String pzxji) {
            pzPosition = pos;
            pzValue = pzxji;
        }

        /**
         * A null record leaves the previous text; an empty ContractID shows "--", with no
         * background update.
         */
        public void bindRecord(PbStockRecord data, int pos) {
            if (data == null) return;
            if (data.ContractID.isEmpty()) {
                if (nameView != null) {
                    nameView.updateText("--");
                }
                return;
            }

            PbStockRecord targetHQRecord = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData(targetHQRecord, data.OptionRecord.StockMarket, data.OptionRecord.StockCode, 0);

            String optionName = PbViewTools.getStringByFieldID(data, 307/*行权价*/, targetHQRecord);

            // xjStr stays "0" unless the row is an index option, where it takes the strike text
            // after PbSTD.subZeroAndDot; for other rows the comparison below is against zero, e.g.
            // pzValue "2.5" against 0 gives "c_22_23".
            String xjStr = "0";
            if (TextUtils.isEmpty(optionName)) {
                optionName = "--";
            } else {

                if (PbDataTools.isStockGZQiQuan(data.MarketID, data.GroupFlag))//股指期权
                {
                    optionName = PbSTD.subZeroAndDot(optionName);
                    xjStr = optionName;
                }
                // The label is the strike followed by the suffix from
                // PbDataTools.distinguishStockName applied to the ANSI name; both upView branches
                // build the same text.
                String suffix = PbViewTools.getStringByFieldID(data, PbHQDefine.FIELD_HQ_NAME_ANSI);
                suffix = PbDataTools.distinguishStockName(suffix);
                if ( upView) {
                    optionName = optionName + suffix;
                } else {
                    optionName = optionName + suffix;
                }
            }

            if (nameView != null) {
                nameView.updateText(optionName);
                nameView.updateTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
                // Reapplies the current static width, so a recycled cell follows a later
                // setItemParam.
                nameView.getLayoutParams().width = mLeftViewWidth;
            }
            ShapeDrawable shapeDrawable;
            try{
                // Only the reference row gets the bordered shape; the other rows return to
                // "c_22_23". When either string fails to parse, the reference row is found by
                // index instead.
                float f_pzxj = Float.parseFloat(pzValue);

                float fxj = Float.parseFloat(xjStr);
                if (f_pzxj == fxj){
                    shapeDrawable = PbThemeManager.getInstance().createBackgroundRectShape(2, "c_4_11", "c_4_16");
                    nameView.setBackground(shapeDrawable);
                }else if (fxj < f_pzxj){
                    nameView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_23"));
                }else{
                    nameView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_23"));
                }
            }catch (Exception e){
                //解析失败时按位置区分
                if (pzPosition == pos) {
                    shapeDrawable = PbThemeManager.getInstance().createBackgroundRectShape(2, "c_4_11", "c_4_16");
                    nameView.setBackground(shapeDrawable);
                } else if (pos < pzPosition) {
                    nameView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_23"));
                } else {
                    nameView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_23"));
                }
            }
        }
    }
    //------------------------------------------------------------------------------------------------------




    //---------------------------------------------------持仓-方向----------------------------------
    public static class PbCcPageadapter extends PbScrollTableAdadperImpl.PbBaseScrollTableAdater {

        public PbCommonViewHolder.onItemCommonClickListener clickListener;
        private boolean upView;

        public PbCcPageadapter(PbScrollTableAdadperImpl adapter,boolean upview,Context context, RecyclerView recyclerView, PbCommonViewHolder.onItemCommonClickListener clickListener) {
            super(adapter, context, recyclerView);
            upView = upview;
            this.clickListener = clickListener;
        }

        @Override
        public void onBindViewHolderImpl(PbCommonViewHolder viewHold, int pos) {
            // Binds the row's strike colouring and its position indicator.
            if (viewHold instanceof PbCcViewHolder) {
                PbCcViewHolder holder = (PbCcViewHolder) viewHold;
                String pzxji = "0";
                if (getPZPosition() >= 0 && getPZPosition() < getItemCount())
                    pzxji = PbViewTools.getStringByFieldID((PbStockRecord) getItem(getPZPosition()), 307/*行权价*/);
                holder.setPzInfo(getPZPosition(), pzxji);
                holder.bindRecord((PbStockRecord) getItem(pos), pos);
            }
        }

        @Override
        public PbCommonViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {


            final View view = mInflate.inflate(R.layout.pb_tlist_cc_indicate_view, parent, false);

            return new PbCcViewHolder(view,upView);
        }


    }


    /**
     * Holds the strip of a row with the position indicator; its background colour follows the same
     * strike comparison as the quote columns.
     */
    static public class PbCcViewHolder extends PbCommonViewHolder {
        public View indicatorView;

        public PbLinearlayout ccLayout;
        public boolean upView;

        public PbCcViewHolder(View itemView,boolean upview) {
            super(itemView);
            upView = upview;
            ccLayout = (PbLinearlayout)itemView.findViewById(R.id.id_cc_layout);
            indicatorView = itemView.findViewById(R.id.pb_qq_tlist_indicator);
        }



        //期权特殊字段显示
        public String pzValue;
        public int pzPosition = 0;
        public void setPzInfo(int pos,String pzxji) {
            pzPosition = pos;
            pzValue = pzxji;
        }

        /**
         * Unlike the other holders, there is no empty-ContractID check, so every non-null record
         * queries the underlying quote and sets the indicator.
         */
        public void bindRecord(PbStockRecord data, int pos) {
            if (data == null) return;

            PbStockRecord targetHQRecord = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData(targetHQRecord, data.OptionRecord.StockMarket, data.OptionRecord.StockCode, 0);

            String optionName = PbViewTools.getStringByFieldID(data, 307/*行权价*/, targetHQRecord);

            if (TextUtils.isEmpty(optionName)) {
                optionName = "--";
            } else {

                if (PbDataTools.isStockGZQiQuan(data.MarketID, data.GroupFlag))//股指期权
                {
                    optionName = PbSTD.subZeroAndDot(optionName);
                }
            }

            // The colour mapping matches PbRightViewHold for each upView value, except that an
            // equal strike gets the plain colour "c_22_4" instead of a bordered shape.
            try{
                float f_pzxj = Float.parseFloat(pzValue);
                float fxj = Float.parseFloat(optionName);
                if ( upView ) {
                    if (f_pzxj == fxj){
                        ccLayout.setPbBgColor("c_22_4");
                    }else if (fxj < f_pzxj){
                        ccLayout.setPbBgColor("c_25_19");
                    }else{
                        ccLayout.setPbBgColor("c_25_20");
                    }

                } else {
                    if (f_pzxj == fxj){
                        ccLayout.setPbBgColor("c_22_4");
                    }else if (fxj < f_pzxj){
                        ccLayout.setPbBgColor("c_25_20");
                    }else{
                        ccLayout.setPbBgColor("c_25_19");
                    }
                }

            }catch (Exception e){
                //解析失败时按位置区分
                if ( upView ) {
                    if (pzPosition == pos) {
                        ccLayout.setPbBgColor("c_22_4");
                    } else if (pos < pzPosition) {
                        ccLayout.setPbBgColor("c_25_19");
                    } else {
                        ccLayout.setPbBgColor("c_25_20");
                    }
                } else {
                    if (pzPosition == pos) {
                        ccLayout.setPbBgColor("c_22_4");
                    } else if (pos < pzPosition) {
                        ccLayout.setPbBgColor("c_25_20");
                    } else {
                        ccLayout.setPbBgColor("c_25_19");
                    }
                }
            }


            /**期权持仓**/
            int chiCang = QQHqUtils.checkTradeChicang(data.OptionRecord);
            // Integer.MAX_VALUE hides the indicator; any other value shows it, coloured by sign:
            // negative uses pb_color3, zero uses pb_color1_grey and positive uses pb_color2.
            if (chiCang == Integer.MAX_VALUE) {
                indicatorView.setVisibility(View.GONE);
            } else {
                indicatorView.setVisibility(View.VISIBLE);
                // Here chiCang cannot be Integer.MAX_VALUE, and the three sign checks cover every
                // remaining value, so each visible indicator gets a colour.
                if (chiCang < 0) {
                    indicatorView.setBackgroundResource(R.color.pb_color3);
                } else if (chiCang == 0) {
                    indicatorView.setBackgroundResource(R.color.pb_color1_grey);
                } else if (chiCang > 0) {
                    indicatorView.setBackgroundResource(R.color.pb_color2);
                }
            }
        }
    }
    //------------------------------------------------------------------------------------------------------

}
