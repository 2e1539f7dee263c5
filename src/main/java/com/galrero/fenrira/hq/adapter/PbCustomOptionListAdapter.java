/*
 * Binds a list of option quote records to rows of 19 text columns plus a sub-line under the first
 * column, for use as a ListView adapter. Each row is inflated once, its views are cached in a
 * ViewHolder kept in the row's tag, and its horizontal scroll view is handed to the owning
 * fragment or activity through addHViews. On each bind the record is filled from PbHQDataManager's
 * option data, a second shared record is filled by searchBiaoDi, and columns 10 to 19 are
 * formatted from both. Tapping a row may show the register page or open the stock detail page for
 * that row's market and code.
 */
package com.galrero.fenrira.hq.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbCHScrollView;
import com.galrero.fenrira.customui.PbObserverCHScrollView;
import com.galrero.fenrira.hq.PbHQBaseFragment;
import com.galrero.fenrira.hq.PbQiQuanFragment;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.data.tools.PbHQDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * Built either for a fragment, in which case fragment is set and activity stays null, or for an
 * activity, in which case fragment is null and activity is the context. getView picks the
 * addHViews target from which of the two is set.
 */
public class PbCustomOptionListAdapter extends PbBaseHQAdapter {
    public LayoutInflater inflater;
    public View rootView;
    public List<PbStockRecord> stockRecords;
    public Context context;
    public Application application;
    /**
     * Read once in the constructor; its widthPixels sizes every column in getView, so a width
     * change after construction is not picked up by rows inflated later.
     */
    public DisplayMetrics screenMetrics;
    /**
     * Non-null only when built with the fragment constructor; getView tests it first when deciding
     * where to register a row's scroll view.
     */
    public PbHQBaseFragment fragment;
    public PbBaseActivity activity;


    /**
     * Grows by one for each row inflated in getView and is never cleared here, so it holds every
     * holder this adapter has created, not just those on screen.
     */
    public List<ViewHolder> mHolderList = new ArrayList<>();
    /**
     * Shared between calls: each getView overwrites it with the holder of the row being bound, so
     * after a call it refers to the last row bound.
     */
    public ViewHolder currentHolder = null;
    /**
     * Likewise overwritten on each bind with stockRecords.get(position).
     */
    public PbStockRecord currentRecord;
    /**
     * One record reused for all rows: created lazily on the first bind of a row with option data,
     * then refilled by searchBiaoDi for each row before columns 10 to 19 read it.
     */
    public PbStockRecord biaoDiRecord;

    /**
     * The context must be an Activity and fragment1 must be a PbQiQuanFragment, or the casts below
     * throw ClassCastException; records may be null, which getCount treats as empty.
     */
    public PbCustomOptionListAdapter(Context context, PbHQBaseFragment fragment1, List<PbStockRecord> records, View rootLayout) {
        this.stockRecords = records;
        this.rootView = rootLayout;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.application = ((Activity) this.context).getApplication();
        screenMetrics = PbViewTools.getScreenSize(this.context);
        fragment = (PbQiQuanFragment) fragment1;
    }

    /**
     * The context must be a PbBaseActivity, because getView falls back to activity.addHViews when
     * fragment is null.
     */
    public PbCustomOptionListAdapter(Context context, List<PbStockRecord> records, View rootLayout) {
        fragment = null;
        this.stockRecords = records;
        this.rootView = rootLayout;
        inflater = LayoutInflater.from(context);
        this.context = context;
        screenMetrics = PbViewTools.getScreenSize(this.context);
        activity = (PbBaseActivity) context;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView never calls getView while stockRecords is
        // null.
        if (stockRecords == null) {
            return 0;
        }
        return stockRecords.size();
    }

    public List<PbStockRecord> getDatas() {
        return stockRecords;
    }

    /**
     * Only swaps the reference; nothing here refreshes the list, and an open row's click handler
     * reads whichever list is set at click time.
     */
    public void setDatas(List<PbStockRecord> datas) {
        this.stockRecords = datas;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list; otherwise an out-of-range position throws from List.get.
        if (stockRecords == null) {
            return null;
        }
        return stockRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids are not stable across setDatas.
        return position;
    }

    /**
     * Reuses convertView when the ListView supplies one, otherwise inflates and wires a new row;
     * then fills either placeholders or quote values and colours for stockRecords.get(position).
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        // Only a fresh row goes through view lookup, width setup and scroll registration; a
        // recycled row already carries its holder in its tag and is already registered.
        if (convertView == null) {
            // Holder creation and the mHolderList add happen under the adapter's lock, since
            // currentHolder and mHolderList are shared fields.
            synchronized (this) {
                currentHolder = new ViewHolder();
                // No parent is passed, so the row is not attached here; the ListView adds it after
                // getView returns.
                view = inflater.inflate(R.layout.pb_hq_qq_custom_listview_item, null);
                PbObserverCHScrollView horizontalScrollView = (PbObserverCHScrollView) view.findViewById(R.id.item_scroll);
                // The fragment path calls addHViews without a null check on the scroll view, while
                // the activity path skips a missing scroll view.
                if (fragment != null) {
                    fragment.addHViews(horizontalScrollView);
                } else {
                    if (horizontalScrollView != null) {
                        activity.addHViews(horizontalScrollView);
                    }
                }

                currentHolder.scrollView = horizontalScrollView;
                currentHolder.bottomLine = view.findViewById(R.id.line_bottom);

                currentHolder.layoutRoot = (LinearLayout) view.findViewById(R.id.layout);
                currentHolder.contentLayout = (LinearLayout) view.findViewById(R.id.llayout_content);

                currentHolder.column1 = (TextView) view.findViewById(R.id.item1);
                currentHolder.subColumn1 = (TextView) view.findViewById(R.id.item1_xqj);
                ViewGroup.LayoutParams column1Params = currentHolder.column1.getLayoutParams();
                // Each of the 19 columns gets the same width, screen width times 2 divided by 7 in
                // integer math: on a 1080 px wide screen that is 2160 / 7 = 308 px, the remainder
                // dropped.
                column1Params.width = screenMetrics.widthPixels * 2 / 7;
                currentHolder.column1.setLayoutParams(column1Params);
                currentHolder.column2 = (TextView) view.findViewById(R.id.item2);
                ViewGroup.LayoutParams column2Params = currentHolder.column2.getLayoutParams();
                column2Params.width = screenMetrics.widthPixels * 2 / 7;
                currentHolder.column2.setLayoutParams(column2Params);
                currentHolder.column3 = (TextView) view.findViewById(R.id.item3);
                ViewGroup.LayoutParams column3Params = currentHolder.column3.getLayoutParams();
                column3Params.width = screenMetrics.widthPixels * 2 / 7;
                currentHolder.column3.setLayoutParams(column3Params);
                currentHolder.column4 = (TextView) view.findViewById(R.id.item4);
                ViewGroup.LayoutParams column4Params = currentHolder.column4.getLayoutParams();
                column4Params.width = screenMetrics.widthPixels * 2 / 7;
                currentHolder.column4.setLayoutParams(column4Params);
                currentHolder.column5 = (TextView) view.findViewById(R.id.item5);
                ViewGroup.LayoutParams column5Params = currentHolder.column5.getLayoutParams();
                column5Params.width = screenMetrics.widthPixels * 2 / 7;
                currentHolder.column5.setLayoutParams(column5Params);
                currentHolder.column6 = (TextView) view.findViewById(R.id.item6);
                ViewGroup.LayoutParams column6Params = currentHolder.column6.getLayoutParams();
                column6Params.width = screenMetrics.widthPixels * 2 / 7;
                currentHolder.column6.setLayoutParams(column6Params);
                currentHolder.column7 = (TextView) view.findViewById(R.id.item7);
                ViewGroup.LayoutParams column7Params = currentHolder.column7.getLayoutParams();
                column7Params.width = screenMetrics.widthPixels * 2 / 7;
                currentHolder.column7.setLayoutParams(column7Params);

                currentHolder.column8 = (TextView) view.findViewById(R.id.item8);
                ViewGroup.LayoutParams column8Params = currentHolder.column8.getLayoutParams();
                column8Params.width = screenMetrics.widthPixels * 2 / 7;
                currentHolder.column8.setLayoutParams(column8Params);

                currentHolder.column9 = (TextView) view.findViewById(R.id.item9);
                ViewGroup.LayoutParams column9Params = currentHolder.column9.getLayoutParams();
                column9Params.width = screenMetrics.widthPixels * 2 / 7;
                currentHolder.column9.setLayoutParams(column9Params);

                currentHolder.column10 = (TextView) view.findViewById(R.id.item10);
                ViewGroup.LayoutParams column10Params = currentHolder.column10.getLayoutParams();
                column10Params.width = screenMetrics.widthPixels * 2 / 7;
                currentHolder.column10.setLayoutParams(column10Params);

                currentHolder.column11 = (TextView) view.findViewById(R.id.item11);
                ViewGroup.LayoutParams column11Params = currentHolder.column11.getLayoutParams();
                column11Params.width = screenMetrics.widthPixels * 2 / 7;
                currentHolder.column11.setLayoutParams(column11Params);

                currentHolder.column12 = (TextView) view.findViewById(R.id.item12);
                ViewGroup.LayoutParams column12Params = currentHolder.column12.getLayoutParams();
                column12Params.width = screenMetrics.widthPixels * 2 / 7;
                currentHolder.column12.setLayoutParams(column12Params);

                currentHolder.column13 = (TextView) view.findViewById(R.id.item13);
                ViewGroup.LayoutParams column13Params = currentHolder.column13.getLayoutParams();
                column13Params.width = screenMetrics.widthPixels * 2 / 7;
                currentHolder.column13.setLayoutParams(column13Params);

                currentHolder.column14 = (TextView) view.findViewById(R.id.item14);
                ViewGroup.LayoutParams column14Params = currentHolder.column14.getLayoutParams();
                column14Params.width = screenMetrics.widthPixels * 2 / 7;
                currentHolder.column14.setLayoutParams(column14Params);

                currentHolder.column15 = (TextView) view.findViewById(R.id.item15);
                ViewGroup.LayoutParams column15Params = currentHolder.column15.getLayoutParams();
                column15Params.width = screenMetrics.widthPixels * 2 / 7;
                currentHolder.column15.setLayoutParams(column15Params);

                currentHolder.column16 = (TextView) view.findViewById(R.id.item16);
                ViewGroup.LayoutParams column16Params = currentHolder.column16.getLayoutParams();
                column16Params.width = screenMetrics.widthPixels * 2 / 7;
                currentHolder.column16.setLayoutParams(column16Params);

                currentHolder.column17 = (TextView) view.findViewById(R.id.item17);
                ViewGroup.LayoutParams column17Params = currentHolder.column17.getLayoutParams();
                column17Params.width = screenMetrics.widthPixels * 2 / 7;
                currentHolder.column17.setLayoutParams(column17Params);

                currentHolder.column18 = (TextView) view.findViewById(R.id.item18);
                ViewGroup.LayoutParams column18Params = currentHolder.column18.getLayoutParams();
                column18Params.width = screenMetrics.widthPixels * 2 / 7;
                currentHolder.column18.setLayoutParams(column18Params);

                currentHolder.column19 = (TextView) view.findViewById(R.id.item19);
                ViewGroup.LayoutParams column19Params = currentHolder.column19.getLayoutParams();
                column19Params.width = screenMetrics.widthPixels * 2 / 7;
                currentHolder.column19.setLayoutParams(column19Params);
                // Storing the holder in the tag is what lets the convertView branch recover it
                // with getTag on reuse.
                view.setTag(currentHolder);

                mHolderList.add(currentHolder);

            }
        } else {
            view = convertView;
            // The cast assumes every recycled view came from this adapter's inflate path, since
            // only that path sets the tag.
            currentHolder = (ViewHolder) view.getTag();
        }

        // position is expected to be within getCount; the list is read directly without a null or
        // range check.
        currentRecord = stockRecords.get(position);
        // Rows without option data show placeholders and skip the lookups below, which dereference
        // OptionRecord. resetHolderTexts leaves column 1 and its sub-line untouched, so they are
        // set to placeholders here as well.
        if (currentRecord.OptionRecord == null) {
            // Clears columns 2 to 19 so a recycled row does not show values from the record it
            // last displayed.
            resetHolderTexts(currentHolder);
            currentHolder.column1.setText("--");
            currentHolder.subColumn1.setText("--");
            // Click handlers are set even for placeholder rows, so tapping one still opens the
            // detail page for that record's market and code.
            currentHolder.layoutRoot.setOnClickListener(new clickListener(position, currentHolder));
            currentHolder.contentLayout.setOnClickListener(new clickListener(position, currentHolder));
            return view;
        }

        // Allocated once and then reused, so the same object is refilled for every row instead of
        // a new one per bind.
        if (biaoDiRecord == null) {
            biaoDiRecord = new PbStockRecord();
        }
        // Asks the option data for the current values of this market and contract id, written into
        // currentRecord before any column is read from it.
        PbHQDataManager.getInstance().getHQData_QQ().getData(currentRecord, currentRecord.MarketID, currentRecord.ContractID, false);
        // Fills biaoDiRecord from the option's StockMarket and StockCode; columns 10 to 19 below
        // depend on this having run for the same row.
        PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(biaoDiRecord, currentRecord.OptionRecord.StockMarket, currentRecord.OptionRecord.StockCode);

        // A null name shows placeholders in both column 1 and its sub-line; a name that
        // separateStringByGouGuorCP cannot split does the same.
        String valString = PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_NAME_ANSI);
        if (valString == null) {
            currentHolder.column1.setText("--");
            currentHolder.subColumn1.setText("--");
        } else {
            ArrayList<String> result = new ArrayList<>();
            boolean isSucc = PbDataTools.separateStringByGouGuorCP(valString, result);
            if (!isSucc) {
                currentHolder.column1.setText("--");
                currentHolder.subColumn1.setText("--");
            } else {
                // On success the first two parts of the split name go to column 1 and the
                // sub-line, so a successful split must yield at least two entries.
                currentHolder.column1.setText(result.get(0));
                currentHolder.subColumn1.setText(result.get(1));
            }
        }

        // Columns 2 to 9 are formatted from currentRecord alone, by field id.
        currentHolder.column2.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_NOW));
        currentHolder.column3.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_ZD));
        currentHolder.column4.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_ZDF));
        currentHolder.column5.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_BUYPRICE));
        currentHolder.column6.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_SELLPRICE));
        currentHolder.column7.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_VOLUME));
        currentHolder.column8.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_CCL));
        currentHolder.column9.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_CC));

        // Columns 10 to 19 pass biaoDiRecord as well, while their text colours below are computed
        // from currentRecord alone.
        currentHolder.column10.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_YHBDL, biaoDiRecord));
        currentHolder.column11.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_TheoryPrice, biaoDiRecord));
        currentHolder.column12.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_GGL, biaoDiRecord));
        currentHolder.column13.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_ZSGGL, biaoDiRecord));
        currentHolder.column14.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_YJL, biaoDiRecord));
        currentHolder.column15.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_Delta, biaoDiRecord));
        currentHolder.column16.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_Gamma, biaoDiRecord));
        currentHolder.column17.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_Rho, biaoDiRecord));
        currentHolder.column18.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_Theta, biaoDiRecord));
        currentHolder.column19.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_Vega, biaoDiRecord));

        // New listeners are made on every bind so a recycled row's handler carries its current
        // position, not the one it was inflated for.
        currentHolder.layoutRoot.setOnClickListener(new clickListener(position, currentHolder));
        currentHolder.contentLayout.setOnClickListener(new clickListener(position, currentHolder));

        // Column 2 gets no setTextColor in this method; it is handed to the inherited
        // getHQDownUpPrice along with both records after its text has been set.
        getHQDownUpPrice(5, currentHolder.column2,biaoDiRecord,currentRecord);

        // Column 1 and its sub-line take a fixed theme colour looked up by id, while the other
        // columns take a colour chosen per field from the record.
        currentHolder.column1.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        currentHolder.subColumn1.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        currentHolder.column3.setTextColor(PbViewTools.getColorByFieldID(currentRecord, PbHQDefine.FIELD_HQ_ZD));
        currentHolder.column4.setTextColor(PbViewTools.getColorByFieldID(currentRecord, PbHQDefine.FIELD_HQ_ZDF));
        currentHolder.column5.setTextColor(PbViewTools.getColorByFieldID(currentRecord, PbHQDefine.FIELD_HQ_BUYPRICE));
        currentHolder.column6.setTextColor(PbViewTools.getColorByFieldID(currentRecord, PbHQDefine.FIELD_HQ_SELLPRICE));
        currentHolder.column7.setTextColor(PbViewTools.getColorByFieldID(currentRecord, PbHQDefine.FIELD_HQ_VOLUME));
        currentHolder.column8.setTextColor(PbViewTools.getColorByFieldID(currentRecord, PbHQDefine.FIELD_HQ_CCL));
        currentHolder.column9.setTextColor(PbViewTools.getColorByFieldID(currentRecord, PbHQDefine.FIELD_HQ_CC));
        currentHolder.column10.setTextColor(PbViewTools.getColorByFieldID(currentRecord, PbHQDefine.FIELD_HQ_YHBDL));
        currentHolder.column11.setTextColor(PbViewTools.getColorByFieldID(currentRecord, PbHQDefine.FIELD_HQ_TheoryPrice));
        currentHolder.column12.setTextColor(PbViewTools.getColorByFieldID(currentRecord, PbHQDefine.FIELD_HQ_GGL));
        currentHolder.column13.setTextColor(PbViewTools.getColorByFieldID(currentRecord, PbHQDefine.FIELD_HQ_ZSGGL));
        currentHolder.column14.setTextColor(PbViewTools.getColorByFieldID(currentRecord, PbHQDefine.FIELD_HQ_YJL));
        currentHolder.column15.setTextColor(PbViewTools.getColorByFieldID(currentRecord, PbHQDefine.FIELD_HQ_Delta));
        currentHolder.column16.setTextColor(PbViewTools.getColorByFieldID(currentRecord, PbHQDefine.FIELD_HQ_Gamma));
        currentHolder.column17.setTextColor(PbViewTools.getColorByFieldID(currentRecord, PbHQDefine.FIELD_HQ_Rho));
        currentHolder.column18.setTextColor(PbViewTools.getColorByFieldID(currentRecord, PbHQDefine.FIELD_HQ_Theta));
        currentHolder.column19.setTextColor(PbViewTools.getColorByFieldID(currentRecord, PbHQDefine.FIELD_HQ_Vega));

        currentHolder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        // The placeholder branch returns before these calls, so the divider and row background are
        // set only on rows with option data.
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return view;
    }

    /**
     * Sets columns 2 to 19 to "--"; column 1 and the sub-line are left for the caller to set.
     */
    public final void resetHolderTexts(ViewHolder holder) {
        holder.column2.setText("--");
        holder.column3.setText("--");
        holder.column4.setText("--");
        holder.column5.setText("--");
        holder.column6.setText("--");
        holder.column7.setText("--");
        holder.column8.setText("--");
        holder.column9.setText("--");
        holder.column10.setText("--");
        holder.column11.setText("--");
        holder.column12.setText("--");
        holder.column13.setText("--");
        holder.column14.setText("--");
        holder.column15.setText("--");
        holder.column16.setText("--");
        holder.column17.setText("--");
        holder.column18.setText("--");
        holder.column19.setText("--");
    }

    /**
     * Caches one row's views so a recycled row skips findViewById; scrollView is declared as
     * PbCHScrollView but holds the PbObserverCHScrollView found in getView.
     */
    public class ViewHolder {
        public TextView column1,column2,column3,column4,column5,column6,column7,column8,column9,column10,column11,column12,column13,column14,column15,column16,column17,column18,column19;
        public TextView subColumn1;
        public View bottomLine;
        public PbCHScrollView scrollView;
        public LinearLayout layoutRoot;
        public LinearLayout contentLayout;
    }

    /**
     * Bound to one row's position and holder; onClick acts only when the clicked view is that
     * holder's root or content layout.
     */
    public class clickListener implements View.OnClickListener, View.OnTouchListener {

        public ViewHolder holder;
        public int position;

        public clickListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }

        @Override
        public void onClick(View v) {
            // checkLogin is passed as false to isNeedCheckRegLogin for the detail page id.
            boolean checkLogin = false;
            if (v == holder.layoutRoot || v == holder.contentLayout) {
                // A visitor without a token is sent to the register page, and nothing is opened,
                // only when the detail page needs registration; otherwise the detail page opens as
                // for any user.
                if (PbRegisterManager.getInstance().isVisitorWithoutToken()) {
                    if (PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL), checkLogin)) {
                        PbRegisterManager.getInstance().showRegisterPage(false);
                        return;
                    }
                }
                // The position is looked up in the list held at click time, so after setDatas it
                // indexes the new list and throws if that list is now shorter.
                PbStockRecord stockRecord = (PbStockRecord) getStockRecordList(PbCustomOptionListAdapter.this).get(position);
                // The global stock array is emptied before the detail page opens; only market,
                // code and group flag travel in the intent.
                PbGlobalData.getInstance().mCurrentStockArray.clear();
                Intent intent = new Intent();
                intent.putExtra("market", stockRecord.MarketID);
                intent.putExtra("code", stockRecord.ContractID);
                intent.putExtra("groupflag", stockRecord.GroupFlag);
                // The context is cast to Activity here, which holds for both constructors.
                PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, (Activity) getAdapterContext(PbCustomOptionListAdapter.this), intent, false);
                PbUIManager.getInstance().execUICommand(command);
            }
        }
    }

    /**
     * Static accessors to the adapter's fields, used by the inner click listener through
     * PbCustomOptionListAdapter.this.
     */
    public static List getStockRecordList(PbCustomOptionListAdapter stockAdapter) {
        return stockAdapter.stockRecords;
    }

    /**
     * Returns the context given to the constructor, which onClick casts to Activity.
     */
    public static Context getAdapterContext(PbCustomOptionListAdapter stockAdapter) {
        return stockAdapter.context;
    }
}
