/*
 * Binds a list of option contracts to quote rows, one row per PbCodeInfo, each row showing a name
 * split into contract and strike texts plus eighteen value columns. getView inflates or recycles a
 * row and fills a ViewHolder whose columns are sized to a fixed share of the screen width. It then
 * loads the contract's quote into the shared stockRecord, uses that record's OptionRecord to load
 * the underlying quote into underlyingRecord, and reads every displayed text and colour from those
 * two records. When either quote is missing, the row is blanked with "--" instead. A tap on a row
 * either shows the register page or opens the stock detail page for that contract, depending on
 * the visitor's login state and the app's configuration.
 */
package com.galrero.fenrira.hq.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbCommonConfigJson;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbCHScrollView;
import com.galrero.fenrira.customui.PbObserverCHScrollView;
import com.galrero.fenrira.home.PbBaseMainActivity;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.PbMyBaseFragment;
import com.galrero.uimanager.data.PbGlobalData;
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
 * Description：条件选股列表Adapter(和期权报价字段一致)
 */

public class PbSaiXuanQQListAdapter extends PbBaseHQAdapter {
    /**
     * Stays null after the third constructor until setData runs; getCount reports 0 while it is
     * null, so getView is not asked for rows in that state.
     */
    private List<PbCodeInfo> dataList;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Read once in each constructor and used to give every column a width of widthPixels * 2 / 7
     * with integer division, for example 1080 * 2 / 7 = 2160 / 7 = 308 px.
     */
    private DisplayMetrics screenSize;
    /**
     * One record is shared by all rows and created lazily on the first bind. Each getView
     * overwrites it with the quote of the row being bound, so its contents only describe the row
     * bound most recently.
     */
    private PbStockRecord stockRecord;
    /**
     * Shared in the same way as stockRecord, but filled from the StockMarket and StockCode of the
     * contract's OptionRecord rather than from the list item.
     */
    private PbStockRecord underlyingRecord;
    /**
     * The context is cast in every constructor, so passing a context that is not a PbBaseActivity
     * throws ClassCastException at construction.
     */
    private PbBaseActivity activity;
    /**
     * An entry is added only when a new row view is inflated, never when a recycled view is
     * rebound, so its size counts the inflated views. Nothing in this class removes entries.
     */
    public List<ViewHolder> mHolderList = new ArrayList<>();// 每一条item的holder
    /**
     * Set at the start of each getView and read by the rest of that call. Because it is a field
     * and not a local variable, it also holds the holder of the last bound row between calls.
     */
    private ViewHolder currentHolder = null;
    /**
     * Only the first constructor sets this; the other two leave it null.
     */
    private PbMyBaseFragment fragment;
    /**
     * Set by the second and third constructors; the first constructor leaves it null.
     */
    private View headView;

    /**
     * The caller's list is kept by reference, not copied. A later setData clears and refills that
     * same list object, so the caller sees the change.
     */
    public PbSaiXuanQQListAdapter(Context con, List<PbCodeInfo> datas, PbMyBaseFragment fragment) {
        this.fragment = fragment;
        this.dataList = datas;
        this.inflater = LayoutInflater.from(con);
        this.context = con;
        this.screenSize = PbViewTools.getScreenSize(con);
        activity = (PbBaseActivity) con;
    }

    public PbSaiXuanQQListAdapter(Context con, List<PbCodeInfo> datas, View mHead) {
        this.fragment = null;
        this.dataList = datas;
        this.inflater = LayoutInflater.from(con);
        this.headView = mHead;
        this.context = con;
        this.screenSize = PbViewTools.getScreenSize(con);
        activity = (PbBaseActivity) con;
    }

    /**
     * No list is given here, so the adapter reports zero rows until setData creates and fills one.
     */
    public PbSaiXuanQQListAdapter(Context con, View mHead) {
        this.fragment = null;
        this.inflater = LayoutInflater.from(con);
        this.headView = mHead;
        this.context = con;
        this.screenSize = PbViewTools.getScreenSize(con);
        activity = (PbBaseActivity) con;
    }

    /**
     * Holds the views of one inflated row. It is stored as the row's tag so a recycled row can
     * skip the findViewById and width setup.
     */
    public class ViewHolder {
        // ------有滚动条的布局
        public View lineBottom;//底部横线
        public PbCHScrollView scrollView;
        public LinearLayout layout;
        public LinearLayout llayoutContent;

        /**
         * Receives the first piece of the split contract name; column1Xqj receives the second
         * piece.
         */
        public PbAutoScaleTextView column1;//合约
        public PbAutoScaleTextView column1Xqj;//行权价
        /**
         * Columns 2 to 9 are filled from the contract quote alone. Columns 10 to 19 are filled by
         * passing the underlying quote as well.
         */
        public TextView column2;
        public TextView column3;
        public TextView column4;
        public TextView column5;
        public TextView column6;
        public TextView column7;
        public TextView column8;
        public TextView column9;
        public TextView column10;
        public TextView column11;
        public TextView column12;
        public TextView column13;
        public TextView column14;
        public TextView column15;
        public TextView column16;
        public TextView column17;
        public TextView column18;
        public TextView column19;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public List<PbCodeInfo> getData() {
        return dataList;
    }

    @Override
    public Object getItem(int arg0) {
        // Returns null when there is no list. An index outside the list throws from List.get.
        return dataList == null ? null : dataList.get(arg0);
    }

    /**
     * Static accessor that clickListener uses to read the list as it is at the moment of the
     * click.
     */
    public static List getCodeInfoList(PbSaiXuanQQListAdapter adapter) {
        return adapter.dataList;
    }


    public static Context getContext(PbSaiXuanQQListAdapter adapter) {
        return adapter.context;
    }

    @Override
    public long getItemId(int arg0) {
        // The id is simply the position, so ids change when setData reorders or replaces the rows.
        return arg0;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public View getView(int position, View convertView, ViewGroup arg2) {
        View toReturn = convertView;
        if (convertView == null) {
            // Locks on the adapter only while a new row and its holder are built; the binding code
            // below runs outside this lock.
            synchronized (this) {
                currentHolder = new ViewHolder();

                // Inflating with a null parent discards the root element's layout_ attributes from
                // the XML. The children's layout params are still present, and the code below
                // edits them.
                toReturn = this.inflater.inflate(R.layout.pb_hq_qq_new_custom_listview_item, null);
                PbObserverCHScrollView scrollView = (PbObserverCHScrollView) toReturn.findViewById(R.id.item_scroll);
                // Only a PbBaseMainActivity host receives the row's scroll view. Registration
                // happens once per inflated row; recycled rows are not registered again.
                if (scrollView != null && activity instanceof PbBaseMainActivity) {
                    ((PbBaseMainActivity) activity).addHScrollView(scrollView);
                }
                currentHolder.scrollView = scrollView;
                currentHolder.lineBottom = toReturn.findViewById(R.id.line_bottom);
                currentHolder.layout = (LinearLayout) toReturn.findViewById(R.id.layout);
                currentHolder.llayoutContent = (LinearLayout) toReturn.findViewById(R.id.llayout_content);

                currentHolder.column1 = (PbAutoScaleTextView) toReturn.findViewById(R.id.item1);
                currentHolder.column1Xqj = (PbAutoScaleTextView) toReturn.findViewById(R.id.item1_xqj);
                // Uniform auto-size lets the text shrink from 15 dip down to 1 dip in 1 dip steps
                // to fit the fixed column width.
                currentHolder.column1.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                currentHolder.column1.setAutoSizeTextTypeUniformWithConfiguration(1,15,1,TypedValue.COMPLEX_UNIT_DIP);
                ViewGroup.LayoutParams cLayoutParams = currentHolder.column1.getLayoutParams();
                // Gives this column the same 2/7 share of screen width as every other column. On a
                // 1080 px screen that is 308 px.
                cLayoutParams.width = screenSize.widthPixels * 2 / 7;
                currentHolder.column1.setLayoutParams(cLayoutParams);
                currentHolder.column1Xqj.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                currentHolder.column1Xqj.setAutoSizeTextTypeUniformWithConfiguration(1,15,1,TypedValue.COMPLEX_UNIT_DIP);
                ViewGroup.LayoutParams cLayoutParamsXqj = currentHolder.column1Xqj.getLayoutParams();
                cLayoutParamsXqj.width = screenSize.widthPixels * 2 / 7;
                currentHolder.column1Xqj.setLayoutParams(cLayoutParamsXqj);

                // Columns 2 to 19 repeat the same pattern: look up the view, then set its width to
                // 2/7 of the screen width.
                currentHolder.column2 = (TextView) toReturn.findViewById(R.id.item2);
                ViewGroup.LayoutParams cLayoutParams2 = currentHolder.column2.getLayoutParams();
                cLayoutParams2.width = screenSize.widthPixels * 2 / 7;
                currentHolder.column2.setLayoutParams(cLayoutParams2);

                currentHolder.column3 = (TextView) toReturn.findViewById(R.id.item3);
                ViewGroup.LayoutParams cLayoutParams3 = currentHolder.column3.getLayoutParams();
                cLayoutParams3.width = screenSize.widthPixels * 2 / 7;
                currentHolder.column3.setLayoutParams(cLayoutParams3);

                currentHolder.column4 = (TextView) toReturn.findViewById(R.id.item4);
                ViewGroup.LayoutParams cLayoutParams4 = currentHolder.column4.getLayoutParams();
                cLayoutParams4.width = screenSize.widthPixels * 2 / 7;
                currentHolder.column4.setLayoutParams(cLayoutParams4);

                currentHolder.column5 = (TextView) toReturn.findViewById(R.id.item5);
                ViewGroup.LayoutParams cLayoutParams5 = currentHolder.column5.getLayoutParams();
                cLayoutParams5.width = screenSize.widthPixels * 2 / 7;
                currentHolder.column5.setLayoutParams(cLayoutParams5);

                currentHolder.column6 = (TextView) toReturn.findViewById(R.id.item6);
                ViewGroup.LayoutParams cLayoutParams6 = currentHolder.column6.getLayoutParams();
                cLayoutParams6.width = screenSize.widthPixels * 2 / 7;
                currentHolder.column6.setLayoutParams(cLayoutParams6);

                currentHolder.column7 = (TextView) toReturn.findViewById(R.id.item7);
                ViewGroup.LayoutParams cLayoutParams7 = currentHolder.column7.getLayoutParams();
                cLayoutParams7.width = screenSize.widthPixels * 2 / 7;
                currentHolder.column7.setLayoutParams(cLayoutParams7);

                currentHolder.column8 = (TextView) toReturn.findViewById(R.id.item8);
                ViewGroup.LayoutParams cLayoutParams8 = currentHolder.column8.getLayoutParams();
                cLayoutParams8.width = screenSize.widthPixels * 2 / 7;
                currentHolder.column8.setLayoutParams(cLayoutParams8);

                currentHolder.column9 = (TextView) toReturn.findViewById(R.id.item9);
                ViewGroup.LayoutParams cLayoutParams9 = currentHolder.column9.getLayoutParams();
                cLayoutParams9.width = screenSize.widthPixels * 2 / 7;
                currentHolder.column9.setLayoutParams(cLayoutParams9);

                currentHolder.column10 = (TextView) toReturn.findViewById(R.id.item10);
                ViewGroup.LayoutParams cLayoutParams10 = currentHolder.column10.getLayoutParams();
                cLayoutParams10.width = screenSize.widthPixels * 2 / 7;
                currentHolder.column10.setLayoutParams(cLayoutParams10);

                currentHolder.column11 = (TextView) toReturn.findViewById(R.id.item11);
                ViewGroup.LayoutParams cLayoutParams11 = currentHolder.column11.getLayoutParams();
                cLayoutParams11.width = screenSize.widthPixels * 2 / 7;
                currentHolder.column11.setLayoutParams(cLayoutParams11);

                currentHolder.column12 = (TextView) toReturn.findViewById(R.id.item12);
                ViewGroup.LayoutParams cLayoutParams12 = currentHolder.column12.getLayoutParams();
                cLayoutParams12.width = screenSize.widthPixels * 2 / 7;
                currentHolder.column12.setLayoutParams(cLayoutParams12);

                currentHolder.column13 = (TextView) toReturn.findViewById(R.id.item13);
                ViewGroup.LayoutParams cLayoutParams13 = currentHolder.column13.getLayoutParams();
                cLayoutParams13.width = screenSize.widthPixels * 2 / 7;
                currentHolder.column13.setLayoutParams(cLayoutParams13);

                currentHolder.column14 = (TextView) toReturn.findViewById(R.id.item14);
                ViewGroup.LayoutParams cLayoutParams14 = currentHolder.column14.getLayoutParams();
                cLayoutParams14.width = screenSize.widthPixels * 2 / 7;
                currentHolder.column14.setLayoutParams(cLayoutParams14);

                currentHolder.column15 = (TextView) toReturn.findViewById(R.id.item15);
                ViewGroup.LayoutParams cLayoutParams15 = currentHolder.column15.getLayoutParams();
                cLayoutParams15.width = screenSize.widthPixels * 2 / 7;
                currentHolder.column15.setLayoutParams(cLayoutParams15);

                currentHolder.column16 = (TextView) toReturn.findViewById(R.id.item16);
                ViewGroup.LayoutParams cLayoutParams16 = currentHolder.column16.getLayoutParams();
                cLayoutParams16.width = screenSize.widthPixels * 2 / 7;
                currentHolder.column16.setLayoutParams(cLayoutParams16);

                currentHolder.column17 = (TextView) toReturn.findViewById(R.id.item17);
                ViewGroup.LayoutParams cLayoutParams17 = currentHolder.column17.getLayoutParams();
                cLayoutParams17.width = screenSize.widthPixels * 2 / 7;
                currentHolder.column17.setLayoutParams(cLayoutParams17);

                currentHolder.column18 = (TextView) toReturn.findViewById(R.id.item18);
                ViewGroup.LayoutParams cLayoutParams18 = currentHolder.column18.getLayoutParams();
                cLayoutParams18.width = screenSize.widthPixels * 2 / 7;
                currentHolder.column18.setLayoutParams(cLayoutParams18);

                currentHolder.column19 = (TextView) toReturn.findViewById(R.id.item19);
                ViewGroup.LayoutParams cLayoutParams19 = currentHolder.column19.getLayoutParams();
                cLayoutParams19.width = screenSize.widthPixels * 2 / 7;
                currentHolder.column19.setLayoutParams(cLayoutParams19);

                // Storing the holder as the tag lets the recycled branch below fetch it without
                // another view lookup.
                toReturn.setTag(currentHolder);
                mHolderList.add(currentHolder);

            }
        } else {
            // A recycled row keeps the widths and auto-size settings it received when it was first
            // inflated; they are not recomputed here.
            currentHolder = (ViewHolder) toReturn.getTag();

        }

        PbCodeInfo stock = dataList.get(position);
        // Both records are created on the first bind only and reused by every later bind, which
        // avoids one allocation per row.
        if (stockRecord == null) {
            stockRecord = new PbStockRecord();
        }
        if (underlyingRecord == null) {
            underlyingRecord = new PbStockRecord();
        }

        // New listeners are attached on each bind so that a recycled row navigates to its current
        // position, not to the position it was first built for.
        currentHolder.layout.setOnClickListener(new clickListener(position, currentHolder));
        currentHolder.llayoutContent.setOnClickListener(new clickListener(position, currentHolder));

        // Fills the shared record with the quote of this row's contract. Everything below depends
        // on its OptionRecord.
        PbHQDataManager.getInstance().getHQData(stockRecord, stock.MarketID, stock.ContractID, 0);
        // With no option data the row shows "--" everywhere and returns early. The colour and
        // background steps below are skipped, so a recycled row keeps the colours it last had.
        if (stockRecord.OptionRecord == null) {
            resetHolderText(currentHolder);
            return toReturn;
        }

        // The underlying's market and code come from the contract's OptionRecord, so this lookup
        // has to run after the contract quote has been loaded.
        PbHQDataManager.getInstance().getHQData(underlyingRecord, stockRecord.OptionRecord.StockMarket, stockRecord.OptionRecord.StockCode, 0);
        // The row is also blanked when the underlying quote has no HQRecord, because columns 10 to
        // 19 need it.
        if (stockRecord.OptionRecord == null || underlyingRecord.HQRecord == null) {
            resetHolderText(currentHolder);
            return toReturn;
        }

        // A null name puts "--" in both name columns.
        String textColum1 = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NAME_ANSI);
        if (textColum1 == null){
            currentHolder.column1.setText("--");
            currentHolder.column1Xqj.setText("--");
        }else{
            ArrayList<String> textColums = new ArrayList<String>();
            // Only when the split reports success are its first two entries used, as the contract
            // text and the strike text. On failure, both columns show "--".
            boolean isRight = PbDataTools.separateStringByGouGuorCP(textColum1, textColums );

            if(isRight == true ){
                currentHolder.column1.setText(textColums.get(0));
                currentHolder.column1Xqj.setText(textColums.get(1));
            }else{
                currentHolder.column1.setText("--");
                currentHolder.column1Xqj.setText("--");
            }
        }
        currentHolder.column2.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW));
        currentHolder.column3.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZD));
        currentHolder.column4.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZDF));
        currentHolder.column5.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE));
        currentHolder.column6.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE));
        currentHolder.column7.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_VOLUME));
        currentHolder.column8.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_CCL));
        currentHolder.column9.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_CC));
        // These fields are computed from both the option quote and the underlying quote, so the
        // underlying record is passed along with the contract record.
        currentHolder.column10.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_YHBDL, underlyingRecord));
        currentHolder.column11.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_TheoryPrice, underlyingRecord));
        currentHolder.column12.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_GGL, underlyingRecord));
        currentHolder.column13.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZSGGL, underlyingRecord));
        currentHolder.column14.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_YJL, underlyingRecord));
        currentHolder.column15.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_Delta, underlyingRecord));
        currentHolder.column16.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_Gamma, underlyingRecord));
        currentHolder.column17.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_Rho, underlyingRecord));
        currentHolder.column18.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_Theta, underlyingRecord));
        currentHolder.column19.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_Vega, underlyingRecord));

        // Called after column2 has its text, using both records; this helper is defined in
        // PbBaseHQAdapter. Column2 is the only value column that gets no setTextColor call below.
        getHQDownUpPrice(5, currentHolder.column2, underlyingRecord, stockRecord);

        // Both name columns take a fixed theme colour rather than a colour derived from a quote
        // field.
        currentHolder.column1.setTextColor(PbThemeManager.getInstance().getColorById("c_1_18"));
        currentHolder.column1Xqj.setTextColor(PbThemeManager.getInstance().getColorById("c_1_18"));
        // Colours are taken from the contract record alone, even for the columns whose text also
        // used the underlying quote.
        currentHolder.column3.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZD));
        currentHolder.column4.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZDF));
        currentHolder.column5.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE));
        currentHolder.column6.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE));
        currentHolder.column7.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_VOLUME));
        currentHolder.column8.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_CCL));
        currentHolder.column9.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_CC));
        currentHolder.column10.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_YHBDL));
        currentHolder.column11.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_TheoryPrice));
        currentHolder.column12.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_GGL));
        currentHolder.column13.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZSGGL));
        currentHolder.column14.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_YJL));
        currentHolder.column15.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_Delta));
        currentHolder.column16.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_Gamma));
        currentHolder.column17.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_Rho));
        currentHolder.column18.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_Theta));
        currentHolder.column19.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_Vega));

        // The divider and row background are read from the theme on every bind, so a row picks up
        // the current theme whenever it is rebound.
        currentHolder.lineBottom.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        toReturn.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return toReturn;
    }

    public void setData(List<PbCodeInfo> data) {
        // Creates a list only when none exists yet. Otherwise the existing list, which may be the
        // caller's list from a constructor, is cleared and refilled in place.
        if (dataList == null) {
            dataList = new ArrayList();
        }
        dataList.clear();

        // A null argument throws from addAll. Passing the adapter's own list yields an empty
        // adapter, because clear has already emptied it.
        dataList.addAll(data);
        notifyDataSetChanged();
    }


    /**
     * Blanks the contract and strike columns and columns 2 to 19.
     */
    private void resetHolderText(ViewHolder holder) {
        // Only the texts are reset; text colours and backgrounds keep whatever values they already
        // had.
        holder.column1.setText("--");
        holder.column1Xqj.setText("--");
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
     * Each instance captures the position and holder that were current at bind time, and getView
     * attaches one instance to each of the row's two containers.
     */
    public class clickListener implements View.OnClickListener, View.OnTouchListener {
        private int position;
        private ViewHolder holder;

        public clickListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // The listener is attached only to these two views, so this check passes for every
            // click it receives.
            if (v == holder.layout || v == holder.llayoutContent) {
                //是否需要检测登录
                if (PbRegisterManager.getInstance().isVisitorWithoutToken()
                        && PbCommonConfigJson.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL), false)) {
                    // A visitor without a token is sent to the register page, instead of the
                    // detail page, when the configuration requires login for the stock detail
                    // page.
                    PbRegisterManager.getInstance().showRegisterPage();
                    return;
                }

                // The list is read at click time using the position captured at bind. If setData
                // has since made the list shorter than that position, get throws.
                PbCodeInfo stock = (PbCodeInfo) PbSaiXuanQQListAdapter.getCodeInfoList(PbSaiXuanQQListAdapter.this).get(position);
                // The global current-stock list is emptied before the detail page is opened.
                PbGlobalData.getInstance().mCurrentStockArray.clear();
                Intent intent = new Intent();
                // The detail page receives the contract's market, code and group flag under these
                // extra keys.
                intent.putExtra("market", stock.MarketID);
                intent.putExtra("code", stock.ContractID);
                intent.putExtra("groupflag", stock.GroupFlag);
                PbUICommand command;
                // The adapter's context is cast to Activity here to build the command for the
                // stock detail page.
                command = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, (Activity) PbSaiXuanQQListAdapter.getContext(PbSaiXuanQQListAdapter.this), intent, false);
                PbUIManager.getInstance().execUICommand(command);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the touch event unconsumed, so normal click handling still
            // runs.
            return false;
        }
    }
}
