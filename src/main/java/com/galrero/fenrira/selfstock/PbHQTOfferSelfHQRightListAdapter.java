/*
 * Backs a watch-list view in which each row shows a contract's name and code on the left and a
 * horizontally scrolling strip of quote fields on the right. getView builds or reuses a row, reads
 * fresh quote records from PbHQDataManager for each bind, reshapes the name and code for option
 * and STOCK_TL contracts, then fills one cell per field id prepared by updateNewTitle. On the
 * self-stock pages, each newly built row's scroll view is handed to the fragment. Row clicks copy
 * the whole list into PbGlobalData and open the detail page at the tapped index. findAlarm fills
 * alarmCodes, which getView checks to append an alarm icon to the name.
 */
package com.galrero.fenrira.selfstock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbStockOptionConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbObserverCHScrollView;
import com.galrero.fenrira.hq.adapter.PbBaseHQAdapter;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PbHQTOfferSelfHQRightListAdapter extends PbBaseHQAdapter {

    /**
     * Rows in display order; a position indexes straight into this list, and a null list gives a
     * count of zero.
     */
    private ArrayList<PbNameTableItem> datas;
    private LayoutInflater inflater;
    private Context context;
    private int selectedIndex;
    /**
     * Rebuilt by updateNewTitle; its order decides which field each cell of the right-hand strip
     * shows.
     */
    private ArrayList<Integer> fieldIds;// 字段ID列表
    private int itemNum = 5;
    private PbStockRecord stockRecord;
    private int hqPage;
    private Activity activity;
    /**
     * Keys are MarketID and ContractID joined as a string, e.g. market 1000 and code "600000" give
     * "1000600000"; hasAlarm reads only the keys.
     */
    public HashMap<String, String> alarmCodes = new HashMap<String, String>();
    /**
     * The three icons get their bounds in the constructor because ImageSpan sizes itself from the
     * drawable's bounds, which start out empty.
     */
    private Drawable alarmIcon;
    private Drawable zhlyIcon;
    private Drawable zlhyIcon;
    /**
     * Equals fieldIds.size() after updateNewTitle; it sets how many cells a new row gets, and zero
     * stops getView before any text is filled.
     */
    private int titleCount;

    private PbHQSelfStockFragment pbFragment;

    // 手动设定的可选标题
    private ArrayList<PbMyTitleSetting> titleSettings;


    public PbHQTOfferSelfHQRightListAdapter(Context con, PbHQSelfStockFragment pbFragment, ArrayList<PbNameTableItem> datas,
                                            boolean bNegation, int itemNum, int hqPage,
                                            Activity activity) {
        super(con);
        this.context = con;
        this.activity = activity;
        this.datas = datas;
        this.hqPage = hqPage;
        this.itemNum = itemNum;
        this.pbFragment = pbFragment;

        // The inflater comes from the activity, not from con.
        this.inflater = LayoutInflater.from(activity);

        // Must run before the first getView, because row building and filling read titleCount and
        // fieldIds.
        updateNewTitle();

        alarmIcon = context.getResources().getDrawable(R.drawable.alarm_iocn);
        alarmIcon.setBounds(0,0,alarmIcon.getIntrinsicWidth(),alarmIcon.getIntrinsicHeight());
        zhlyIcon = context.getResources().getDrawable(R.drawable.pb_icon_zhly);
        zhlyIcon.setBounds(0,0,zhlyIcon.getIntrinsicWidth(),zhlyIcon.getIntrinsicHeight());
        zlhyIcon = context.getResources().getDrawable(R.drawable.pb_icon_zlhy_ci);
        zlhyIcon.setBounds(0,0,zlhyIcon.getIntrinsicWidth(),zlhyIcon.getIntrinsicHeight());
    }

    /**
     * Runs on every bind, for reused rows too: it applies the base adapter's name width and row
     * height to the name column and the field strip so that all rows line up, then refreshes the
     * strip's cells.
     */
    private void layoutHolder(View convertView, ViewHolder viewHolder) {
        setNameSize(viewHolder.nameText);
        setCodeSize(viewHolder.codeText);

        android.view.ViewGroup.LayoutParams nameP = viewHolder.nameLayout
                .getLayoutParams();
        nameP.width = getHeadItemWidthPx();
        nameP.height = getHeadItemHeightPx();
        viewHolder.nameLayout.setLayoutParams(nameP);

        android.view.ViewGroup.LayoutParams itemP = viewHolder.itemLayout
                .getLayoutParams();
        itemP.height = getHeadItemHeightPx();
        viewHolder.itemLayout.setLayoutParams(itemP);

        refreshTextViewToViewHolder(viewHolder.itemLayout);// 刷新所有TextView
    }

    /**
     * True for the two self-stock page ids; it decides whether titles are loaded and whether row
     * scroll views are registered with the fragment.
     */
    private boolean isOptionHQPage()
    {
        boolean isOption = false;
        if(hqPage == PbUIPageDef.PBPAGE_ID_SELFSTOCK ||hqPage == PbUIPageDef.PBPAGE_ID_SELFSTOCK_BACK)
        {
            isOption = true;
        }
        return isOption;
    }

    /**
     * Returns the live list rather than a copy; the inner click listener reads rows through it.
     */
    public static ArrayList getAdapterDatas(PbHQTOfferSelfHQRightListAdapter adapter) {
        return adapter.datas;
    }

    public static Activity getAdapterActivity(PbHQTOfferSelfHQRightListAdapter adapter) {
        return adapter.activity;
    }

    /**
     * A new instance is made on each bind, so position and holder always refer to the row as it
     * was last bound.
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
            // Goes on only when isFastClick returns true; other taps are dropped.
            if(!PbBaseFragment.isFastClick()) return;

            if (v == holder.rightLayout || v == holder.itemLayout || v == holder.nameLayout)
            {
                // The row is shown as pressed before the checks below, so it also shows as pressed
                // when one of them stops navigation.
                holder.rightLayout.setPressed(true);
                holder.rightLayout.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelectorWithPos(position));

                // Stops here when the register manager reports that its page must be shown first
                // for the detail page.
                if(PbRegisterManager.getInstance().needShowRegisterPage(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL))
                {
                    return;
                }

                PbNameTableItem data = (PbNameTableItem) getAdapterDatas(PbHQTOfferSelfHQRightListAdapter.this).get(position);

                // Stock options open only if the configuration says the quote side supports them.
                boolean isstock = PbDataTools.isStockQiQuan(data.MarketID);
                if (isstock && !PbStockOptionConfigBean.getInstance().isHQSupportGPQQ())
                {
                    return;
                }

                // Rows with market id 0 never navigate.
                if(data.MarketID == 0)
                {
                    return;
                }

                // The global array is replaced by the full list so that stockindex, which equals
                // position, points at the same row inside that array.
                PbGlobalData.getInstance().mCurrentStockArray.clear();
                PbGlobalData.getInstance().mCurrentStockArray.addAll(getAdapterDatas(PbHQTOfferSelfHQRightListAdapter.this));
                Intent intent = new Intent();
                intent.putExtra("market", data.MarketID);
                intent.putExtra("code", data.ContractID);
                intent.putExtra("groupflag", data.GroupFlag);
                intent.putExtra("stockindex", position);

                PbUICommand command = new PbUICommand(
                        PbUIPageDef.PBPAGE_ID_STOCK_DETAIL,
                        getAdapterActivity(PbHQTOfferSelfHQRightListAdapter.this), intent, false);
                PbUIManager.getInstance().execUICommand(command);
            }
        }

        /**
         * Only logs on ACTION_DOWN and returns false, so the touch still goes on to normal click
         * handling.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if(event.getAction() == MotionEvent.ACTION_DOWN)
            {
                PbLog.d("pbQiHuoFragment","unRegHandler");
            }

            event.getAction();

            return false;
        }
    }

    @Override
    public int getCount() {
        if (datas == null)
            return 0;
        return datas.size();
    }

    public ArrayList<PbNameTableItem> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<PbNameTableItem> datas) {
        this.datas = datas;
    }

    @Override
    public Object getItem(int arg0) {
        if (datas == null)
            return null;

        return datas.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the row id.
        return arg0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // A new row is inflated with a null parent, hence the lint suppression; the holder is
        // stored as the view's tag for later reuse.
        if (convertView == null) {
            synchronized (this) {
                viewHolder = new ViewHolder();

                convertView = inflater.inflate(
                        R.layout.pb_hq_stock_right_listview_item, null);

                viewHolder.itemLayout = (LinearLayout) convertView
                        .findViewById(R.id.hv_item);

                viewHolder.nameLayout = (LinearLayout) convertView
                        .findViewById(R.id.nameLayout);

                viewHolder.rightLayout = (LinearLayout) convertView.findViewById(R.id.ll_right);

                viewHolder.lineView = convertView.findViewById(R.id.line_item);

                viewHolder.nameText = (PbAutoScaleTextView) convertView.findViewById(R.id.item1);
                viewHolder.codeText = (PbAutoScaleTextView) convertView.findViewById(R.id.item1_code);

                PbObserverCHScrollView scrollView = (PbObserverCHScrollView) convertView
                        .findViewById(R.id.item_scroll);
                // Registration with the fragment, which also becomes the scroll listener, happens
                // only once per new row and only on the self-stock pages.
                if(pbFragment!=null && isOptionHQPage())
                {
                    pbFragment.addHViews(scrollView);
                    scrollView.setHScrollListener(pbFragment);
                }
                viewHolder.hScrollView = scrollView;

                // Every field cell gets the same fixed width from the base adapter and is centred
                // both ways.
                LinearLayout.LayoutParams lvp = new LinearLayout.LayoutParams(
                        getRightItemWidthPx(), LinearLayout.LayoutParams.WRAP_CONTENT);
                lvp.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;

                // Cells are created only when a row is built, so a reused row keeps the cell count
                // it was built with; the fill loop below is therefore bounded by both the child
                // count and fieldIds.
                addTextViewToViewHolder(0, titleCount, viewHolder.itemLayout, lvp);

                convertView.setTag(viewHolder);
            }
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PbNameTableItem data = (PbNameTableItem) getItem(position);

        if(data==null) {
            return null;
        }

        String zhDZMinBiBH = "";

        // New records are made on each bind and filled by getHQData, so every bind shows the
        // latest cached quote.
        PbStockRecord stockData = new PbStockRecord();
        PbStockRecord underlyingData = new PbStockRecord();
        PbStockBaseInfoRecord baseInfoRecord = new PbStockBaseInfoRecord();

        boolean qiquan ;

        qiquan = (PbDataTools.isStockQiQuan(data.MarketID) || PbDataTools.isStockQHQiQuan(data.MarketID, data.GroupFlag) || PbDataTools.isStockGZQiQuan(data.MarketID, data.GroupFlag));
        // For any of the three option kinds, the underlying contract's quote is fetched through
        // the option record with group flag 0; without an option record the underlying quote is
        // null.
        if (qiquan)
        {
            PbHQDataManager.getInstance().getHQData(stockData, data.MarketID, data.ContractID, data.GroupFlag);

            if (stockData.OptionRecord != null)
            {
                // 标的合约行情
                PbHQDataManager.getInstance().getHQData(underlyingData, stockData.OptionRecord.StockMarket,
                        stockData.OptionRecord.StockCode, 0);
            }
            else
            {
                underlyingData = null;
            }
        } else {
            // Other contracts also load a base-info record, and their underlying quote is always
            // null.
            PbHQDataManager.getInstance().getHQData(stockData, data.MarketID, data.ContractID,data.GroupFlag);
            PbHQDataManager.getInstance().getStockBaseInfo(baseInfoRecord, data.MarketID, data.ContractID);

            underlyingData = null;
        }


        String labelText = "";
        String codeText = "";
        boolean isTwoLineItem =false;
        labelText = data.ContractName;
        codeText = PbViewTools.getStringByFieldID(stockData, PbHQDefine.FIELD_HQ_CODE);

        TextUtils.isEmpty(data.ExchContractID);
        // The name-table item's exchange code is copied in only when the quote record lacks one,
        // so later field lookups on stockData can use it.
        if (TextUtils.isEmpty(stockData.ExchContractID)
                && !TextUtils.isEmpty(data.ExchContractID))
            stockData.ExchContractID = data.ExchContractID;

        // The same three option checks as above; such rows show the split name and code and use
        // the c_1_18 colour for the code.
        isTwoLineItem = PbDataTools.isStockGZQiQuan(data.MarketID, data.GroupFlag) || PbDataTools.isStockQHQiQuan(data.MarketID, data.GroupFlag)
                || PbDataTools.isStockQiQuan(data.MarketID);
        if (isTwoLineItem)
        {
            labelText = data.ContractName;
            codeText = PbViewTools.getStringByFieldID(stockData, PbHQDefine.FIELD_HQ_CODE);
            ArrayList<String> arr= new ArrayList<String>();
            // When the name splits, the first part becomes the label and the second part replaces
            // the quote code.
            if (PbDataTools.separateStringByGouGuorCP(labelText, arr))
            {
                labelText = arr.get(0);
                codeText = arr.get(1);
            }
        } else
        {
            // For STOCK_TL contracts, a split into exactly two parts keeps the first as the label
            // and shows the second in the code slot instead of the code.
            if(PbHQDefine.STOCK_ATTR.STOCK_TL == PbDataTools.getStockAttr(PbSTD.IntToString(data.MarketID),data.ContractID))
            {
                ArrayList<String> arr= new ArrayList<String>();
                if (PbDataTools.tlStockSeparateString(labelText, arr))
                {
                    if(arr.size() == 2)
                    {
                        labelText = arr.get(0);
                        zhDZMinBiBH = arr.get(1);
                    }
                }
            }
        }

        layoutHolder(convertView,viewHolder);

        viewHolder.nameLayout.setOnClickListener(new clickListener(position,
                viewHolder));
        viewHolder.itemLayout.setOnClickListener(new clickListener(position,
                viewHolder));


        // With no titles, the row returns after layout and listeners but before any name, code,
        // field value or colour is set.
        if(titleCount<=0) return convertView;

        boolean hasAlarm = hasAlarm(data);
        if (hasAlarm) {
            // With label "ABC" (length 3) the text is "ABC [yj]", and the span covers indexes 4 to
            // 8, so the icon replaces "[yj]".
            SpannableString spanString = new SpannableString(labelText + " [yj]");
            ImageSpan span = new ImageSpan(alarmIcon, ImageSpan.ALIGN_BASELINE);
            spanString.setSpan(span, labelText.length()+1,
                    labelText.length()+5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.nameText.setText(spanString);
        } else {
            viewHolder.nameText.setText(labelText);
        }

        // The STOCK_TL second part takes the code slot, and no main-contract icon is checked for
        // it.
        if (!TextUtils.isEmpty(zhDZMinBiBH)) {
            viewHolder.codeText.setText(zhDZMinBiBH);
        } else {
            // A flag of 1 or 2 picks one of two icons; any other value shows the plain code.
            int zhly = PbDataTools.getStockZhlyFlag(data.MarketID, data.ContractID,data.GroupFlag);
            if (zhly == 1) {
                // " [main]" is 7 characters: with code "AB" the span covers indexes 3 to 9, which
                // is exactly "[main]".
                SpannableString spanString = new SpannableString(codeText + " [main]");
                ImageSpan span = new ImageSpan(zhlyIcon, ImageSpan.ALIGN_BASELINE);
                spanString.setSpan(span, codeText.length()+1,
                        codeText.length()+7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                viewHolder.codeText.setText(spanString);
            } else if (zhly == 2) {
                SpannableString spanString = new SpannableString(codeText + " [main]");
                ImageSpan span = new ImageSpan(zlhyIcon, ImageSpan.ALIGN_BASELINE);
                spanString.setSpan(span, codeText.length()+1,
                        codeText.length()+7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                viewHolder.codeText.setText(spanString);
            }  else {
                viewHolder.codeText.setText(codeText);
            }
        }
        for (int i = 0; i < viewHolder.itemLayout.getChildCount() && i < fieldIds.size(); i++) {
            // A child that is not a TextView is skipped but still uses up index i, so the field at
            // that index is not shown.
            if (viewHolder.itemLayout.getChildAt(i) instanceof TextView) {
                TextView textView = (TextView) viewHolder.itemLayout
                        .getChildAt(i);

                // Child i is matched to fieldIds.get(i); children past fieldIds.size() are left
                // unfilled.
                setFieldValue(textView, fieldIds.get(i), stockData, underlyingData, baseInfoRecord,
                        convertView);
            }

        }
        // Each bind asks the fragment for sorting while its isZXUPDOWN flag is false.
        if(!pbFragment.isZXUPDOWN)
        {
            pbFragment.requestOptionalSorting();
        }

        // The background selector depends on position, and the name and code colours are set again
        // on each bind, so reused rows take on the current theme.
        convertView.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelectorWithPos(position));
        viewHolder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_18"));
        if (isTwoLineItem)
        {
            viewHolder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_18"));
        } else
        {
            if(!TextUtils.isEmpty(zhDZMinBiBH))
            {
                viewHolder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_18"));
            }
            else
            {
                viewHolder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_19"));
            }
        }

        return convertView;
    }

    /**
     * Rebuilds fieldIds from the title settings; titleCount becomes 0 when the settings
     * are empty. Each id must parse as an int or parseInt throws.
     */
    public void updateNewTitle()
    {
        // On other pages titleSettings is not reloaded here and keeps whatever it already holds.
        if(isOptionHQPage())
        {
            titleSettings = PbNewSelfDataManager.getInstance().getTitleSettingArray_DZ();
        }

        // A fresh list on each call; cells already built are not resized, see the loop bounds in
        // getView.
        fieldIds = new ArrayList<Integer>();
        if (titleSettings != null && titleSettings.size() > 0) {
            for (PbMyTitleSetting sets : titleSettings) {
                fieldIds.add(Integer.parseInt(sets.id));
            }
        }
        titleCount = fieldIds.size();
    }

    /**
     * Caches a row's views; it is stored as the row's tag.
     */
    public class ViewHolder {
        public LinearLayout nameLayout;
        public LinearLayout itemLayout;
        public PbObserverCHScrollView hScrollView;
        public LinearLayout rightLayout;
        public PbAutoScaleTextView nameText;
        public PbAutoScaleTextView codeText;

        public View lineView;
    }

    private boolean hasAlarm(PbNameTableItem item)
    {
        return alarmCodes.containsKey(item.MarketID + item.ContractID);
    }

    /**
     * The list must not be null. Only PbCodeInfo entries are kept, and a repeated market and code
     * pair just overwrites the earlier entry. notifyDataSetChanged then rebinds the rows so the
     * icons update.
     */
    public void findAlarm(List<Object> list) {
        alarmCodes.clear();
        for(Object obj : list)
        {
            if(obj != null && obj instanceof PbCodeInfo)
            {
                alarmCodes.put(((PbCodeInfo) obj).MarketID+((PbCodeInfo) obj).ContractID,((PbCodeInfo) obj).ContractID);
            }
        }
        notifyDataSetChanged();
    }
}
