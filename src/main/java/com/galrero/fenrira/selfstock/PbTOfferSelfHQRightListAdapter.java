/*
 * Backs a list of the user's chosen contracts, where each row shows a name/code column and a
 * horizontally scrollable row of quote fields. updateNewTitle turns the page's title settings into
 * fieldIds and titleCount. getView then fetches fresh quote data for each row from
 * PbHQDataManager, reshapes option and TL names, and fills one cell per field id. findAlarm fills
 * alarmCodes, which getView reads to add an alarm icon to names. On the two self-stock pages, each
 * new row's scroll view is registered with the fragment so that rows scroll together, and a click
 * on a row opens the stock detail page with the whole list.
 */
package com.galrero.fenrira.selfstock;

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

public class PbTOfferSelfHQRightListAdapter extends PbBaseHQAdapter {

    /**
     * Default that the constructor always overwrites with its itemNum argument.
     */
    private int itemNum = 5;

    /**
     * Keys are MarketID and ContractID joined as text with no separator, e.g. market 1000 and
     * contract "600000" give "1000600000"; the value is the contract id alone. hasAlarm looks up
     * the same key.
     */
    public HashMap<String, String> alarmCodes = new HashMap<>();

    private Context context;

    private ArrayList<PbNameTableItem> datas;

    /**
     * Page id that decides, through isSpecialPage, whether title settings are loaded and rows join
     * the fragment's scroll sync.
     */
    private int hqPage;

    /**
     * Drawn inside the name text by an ImageSpan when the row's contract has an alarm.
     */
    private Drawable alarmIcon;

    /**
     * Shown after the code when getStockZhlyFlag returns 1; zlhyIcon is shown when it returns 2.
     */
    private Drawable zhlyIcon;

    private Drawable zlhyIcon;

    private LayoutInflater inflater;

    /**
     * Number of field columns. It stays 0 until non-empty title settings are loaded, and while it
     * is 0 getView binds no text at all.
     */
    private int titleCount;
    private int sortMode;

    private ArrayList<Integer> fieldIds;

    private PbStockRecord stockRecord;

    private Activity activity;
    /**
     * Assigned only in updateNewTitle on special pages, so it is null on other pages unless set
     * elsewhere.
     */
    private ArrayList<PbMyTitleSetting> titleSettings;

    private PbSelfStockFragment fragment;

    /**
     * Builds the inflater from the activity and calls updateNewTitle before any row is bound, so
     * fieldIds and titleCount are ready for the first getView. The three icons are loaded once
     * here and shared by all rows.
     */
    public PbTOfferSelfHQRightListAdapter(Context context, PbSelfStockFragment fragment, ArrayList<PbNameTableItem> datas, boolean taoxi,
                                          int itemNum, int hqPage, Activity activity) {
        super(context);
        this.context = context;
        this.activity = activity;
        this.datas = datas;
        this.hqPage = hqPage;
        this.itemNum = itemNum;
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(activity);
        updateNewTitle();

        alarmIcon = this.context.getResources().getDrawable(R.drawable.alarm_iocn);
        // An ImageSpan sizes and draws its drawable from its bounds, and a fresh drawable has
        // zero-size bounds. Setting them to the intrinsic size makes the icon visible.
        alarmIcon.setBounds(0, 0, alarmIcon.getIntrinsicWidth(),
                alarmIcon.getIntrinsicHeight());

        zhlyIcon = this.context.getResources().getDrawable(R.drawable.pb_icon_zhly);
        zhlyIcon.setBounds(0, 0, zhlyIcon.getIntrinsicWidth(),
                zhlyIcon.getIntrinsicHeight());

        zlhyIcon = this.context.getResources().getDrawable(R.drawable.pb_icon_zlhy_ci);
        zlhyIcon.setBounds(0, 0, zlhyIcon.getIntrinsicWidth(),
                zlhyIcon.getIntrinsicHeight());
    }

    /**
     * Runs on every bind, recycled rows included, so font sizes and row sizes always follow the
     * current head-item settings. The name column takes the head item's width and height, and the
     * field row takes the same height so that both halves line up.
     */
    private void initHolderLayout(View convertView, ViewHolder viewHolder) {

        setNameSize(viewHolder.nameText);
        setCodeSize(viewHolder.codeText);

        ViewGroup.LayoutParams rowLayoutParams = viewHolder.nameLayout.getLayoutParams();
        rowLayoutParams.width = getHeadItemWidthPx();
        rowLayoutParams.height = getHeadItemHeightPx();
        viewHolder.nameLayout.setLayoutParams(rowLayoutParams);
        ViewGroup.LayoutParams layoutParams = viewHolder.itemLayout.getLayoutParams();
        layoutParams.height = getHeadItemHeightPx();
        viewHolder.itemLayout.setLayoutParams(layoutParams);

        refreshTextViewToViewHolder(viewHolder.itemLayout);
    }

    // pages 803000 and 803002 use the synchronized horizontal scrolling and their own title settings
    private boolean isSpecialPage(){
        if(hqPage == PbUIPageDef.PBPAGE_ID_SELFSTOCK
                || hqPage == PbUIPageDef.PBPAGE_ID_SELFSTOCK_BACK){
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the alarm set from scratch, so an empty result clears every alarm icon. Null
     * entries and entries that are not PbCodeInfo are skipped, and duplicate keys just overwrite
     * each other. The result list itself must be non-null because it is iterated directly.
     * notifyDataSetChanged redraws the visible rows with the new icons.
     */
    public void findAlarm(List<Object> result) {
        alarmCodes.clear();
        for (Object o : result) {
            if (o != null && o instanceof PbCodeInfo) {
                alarmCodes.put(((PbCodeInfo) o).MarketID + ((PbCodeInfo) o).ContractID, ((PbCodeInfo) o).ContractID);
            }
        }
        notifyDataSetChanged();
    }


    private boolean hasAlarm(PbNameTableItem data) {
        return alarmCodes.containsKey(data.MarketID + data.ContractID);
    }

    @Override
    public int getCount() {
        // With no list set, the adapter reports no rows.
        if (datas == null) return 0;
        return datas.size();
    }

    public ArrayList<PbNameTableItem> getDatas() {
        return datas;
    }

    @Override
    public Object getItem(int position) {
        if (datas == null) return null;
        // position must lie within datas, since get throws otherwise.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            synchronized (this) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.pb_hq_stock_right_listview_item, null);
                viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.hv_item);
                viewHolder.nameLayout = (LinearLayout) convertView.findViewById(R.id.nameLayout);
                viewHolder.rightLayout = (LinearLayout) convertView.findViewById(R.id.ll_right);
                viewHolder.lineView = convertView.findViewById(R.id.line_item);
                viewHolder.nameText = (PbAutoScaleTextView) convertView.findViewById(R.id.item1);
                viewHolder.codeText = (PbAutoScaleTextView) convertView.findViewById(R.id.item1_code);
                PbObserverCHScrollView observerCHScrollView = (PbObserverCHScrollView) convertView.findViewById(R.id.item_scroll);
                // Registration happens only when a row is inflated, so each scroll view joins the
                // fragment's set once and stays there while it is recycled.
                if(fragment != null){
                    if (isSpecialPage()){
                        fragment.addHViews(observerCHScrollView);
                        observerCHScrollView.setHScrollListener(fragment);
                    }
                }
                viewHolder.hScrollView = observerCHScrollView;
                // Every field cell gets the right-item width and centred gravity; the cells are
                // added with titleCount as it stands when the row is inflated.
                LinearLayout.LayoutParams textItemParam = new LinearLayout.LayoutParams(getRightItemWidthPx(), ViewGroup.LayoutParams.WRAP_CONTENT);
                textItemParam.gravity = Gravity.CENTER;
                addTextViewToViewHolder(0, titleCount, viewHolder.itemLayout, textItemParam);

                convertView.setTag(viewHolder);
            }
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final PbNameTableItem data = (PbNameTableItem) getItem(position);
        if (data == null) return null;
        PbStockRecord stockRecord = new PbStockRecord();
        PbStockRecord optionRecord = new PbStockRecord();
        PbStockBaseInfoRecord stockBaseInfoRecord = new PbStockBaseInfoRecord();
        // For the three option kinds, the contract's OptionRecord names the underlying market and
        // code, and a second lookup (group flag 0) fills optionRecord with the underlying's quote.
        // Without an OptionRecord, optionRecord is null.
        if (PbDataTools.isStockQiQuan(data.MarketID) || PbDataTools.isStockQHQiQuan(data.MarketID, data.GroupFlag) || PbDataTools.isStockGZQiQuan(data.MarketID, data.GroupFlag)) {
            PbHQDataManager.getInstance().getHQData(stockRecord, data.MarketID, data.ContractID, data.GroupFlag);
            if (stockRecord.OptionRecord != null) {
                PbHQDataManager.getInstance().getHQData(optionRecord, stockRecord.OptionRecord.StockMarket, stockRecord.OptionRecord.StockCode, 0);
            } else {
                optionRecord = null;
            }

        } else {
            PbHQDataManager.getInstance().getHQData(stockRecord, data.MarketID, data.ContractID, data.GroupFlag);
            // Only non-option contracts get base info. For options, stockBaseInfoRecord stays as
            // newly constructed.
            PbHQDataManager.getInstance().getStockBaseInfo(stockBaseInfoRecord, data.MarketID, data.ContractID);
            optionRecord = null;
        }
        String stockName = data.ContractName;
        String stockCode = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_CODE);
        if (TextUtils.isEmpty(data.ExchContractID)) {

        } else {

        }
        // Copies the exchange contract id from the name-table item when the quote lacks one, so
        // the record passed to setFieldValue carries it.
        if (TextUtils.isEmpty(stockRecord.ExchContractID) && !TextUtils.isEmpty(data.ExchContractID)) {
            stockRecord.ExchContractID = data.ExchContractID;
        }
        String content = "";

        // Set by the same three option tests as above; it selects the name split below and the
        // code colour at the end.
        boolean isSupportTempCode = false;
        if (PbDataTools.isStockGZQiQuan(data.MarketID, data.GroupFlag)) {
            isSupportTempCode = true;
        }
        if (PbDataTools.isStockQHQiQuan(data.MarketID, data.GroupFlag)) {
            isSupportTempCode = true;
        }
        if (PbDataTools.isStockQiQuan(data.MarketID)) {
            isSupportTempCode = true;
        }

        if (isSupportTempCode) {
            String stockName1 = data.ContractName;
            stockCode = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_CODE);
            ArrayList<String> strValues = new ArrayList<String>();
            // When the contract name can be split, its first part becomes the shown name and its
            // second part replaces the code; otherwise the name and the quote's code are kept.
            if (PbDataTools.separateStringByGouGuorCP(stockName1, strValues)) {
                stockName = strValues.get(0);
                stockCode = strValues.get(1);
            }
        } else {
            if (PbHQDefine.STOCK_ATTR.STOCK_TL == PbDataTools.getStockAttr(PbSTD.IntToString(data.MarketID), data.ContractID)) {
                String stockName1 = data.ContractName;
                ArrayList<String> strArray = new ArrayList<String>();
                // For TL contracts the name is split, and only an exact two-part result is used.
                // The second part goes into content, which then takes the code slot.
                if (PbDataTools.tlStockSeparateString(stockName1, strArray)) {
                    if (strArray.size() == 2) {
                        stockName = strArray.get(0);
                        content = strArray.get(1);
                    }
                }
            }
        }
        initHolderLayout(convertView, viewHolder);
        // A new listener is made on every bind so that it holds this row's current position and
        // holder, not those of the row's previous use.
        clickListener clickListener = new clickListener(position, viewHolder);
        viewHolder.nameLayout.setOnClickListener(clickListener);
        viewHolder.itemLayout.setOnClickListener(clickListener);

        if (titleCount > 0) {

            if (hasAlarm(data)) {
                // The text is the name, a space and a four-character placeholder, and the span
                // covers just the placeholder. Name "ABC" (length 3) gives "ABC [yj]", and the
                // span covers indexes 4 to 8, so the alarm icon replaces "[yj]".
                SpannableString spannableString = new SpannableString(stockName + " [yj]");
                spannableString.setSpan(new ImageSpan(alarmIcon, ImageSpan.ALIGN_BASELINE),
                        stockName.length() + 1,
                        stockName.length() + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                viewHolder.nameText.setText(spannableString);
            } else
                viewHolder.nameText.setText(stockName);

            if (!TextUtils.isEmpty(content)) {
                viewHolder.codeText.setText(content);
            } else {
                int optionSign = PbDataTools.getStockZhlyFlag(data.MarketID, data.ContractID, data.GroupFlag);
                if (optionSign == 1) {
                    // Same placeholder scheme with the six characters of "[main]". Code "IF"
                    // (length 2) gives "IF [main]", and the span covers indexes 3 to 9.
                    SpannableString spannableString = new SpannableString(stockCode + " [main]");
                    spannableString.setSpan(new ImageSpan(zhlyIcon, ImageSpan.ALIGN_BASELINE),
                            stockCode.length() + 1,
                            stockCode.length() + 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    viewHolder.codeText.setText(spannableString);
                } else if (optionSign == 2) {
                    SpannableString spannableString = new SpannableString(stockCode + " [main]");
                    spannableString.setSpan(new ImageSpan(zlhyIcon, ImageSpan.ALIGN_BASELINE),
                            stockCode.length() + 1,
                            stockCode.length() + 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    viewHolder.codeText.setText(spannableString);
                } else {
                    viewHolder.codeText.setText(stockCode);
                }
            }
            // Each child's index in itemLayout is used as the index into fieldIds, so the row must
            // hold one child per title field, in title order; children past fieldIds.size() are
            // left unfilled.
            for (int i = 0; i < viewHolder.itemLayout.getChildCount() && i < fieldIds.size(); i++) {
                if (viewHolder.itemLayout.getChildAt(i) instanceof TextView) {
                    setFieldValue((TextView) viewHolder.itemLayout.getChildAt(i), fieldIds.get(i), stockRecord, optionRecord, stockBaseInfoRecord, convertView);
                }
            }
            // While the fragment's isZXUPDOWN flag is false, every bound row asks the fragment for
            // optional sorting.
            if (!fragment.isZXUPDOWN) {
                fragment.requestOptionalSorting();
            }
            // The background selector depends on position, so it is reapplied on each bind for
            // recycled rows.
            convertView.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelectorWithPos(position));
            viewHolder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_18"));
            // Option codes and TL content share the name colour; plain codes use a separate colour
            // id.
            if (isSupportTempCode) {
                viewHolder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_18"));
            } else {
                if (!TextUtils.isEmpty(content)) {
                    viewHolder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_18"));
                } else {
                    viewHolder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_19"));
                }
            }
        }

        return convertView;
    }


    /**
     * Handles clicks on the name column and the field row; it also implements OnTouchListener.
     */
    public class clickListener implements View.OnClickListener, View.OnTouchListener {

        private int position;

        private ViewHolder holder;

        public clickListener(int pos, ViewHolder holder) {

            this.position = pos;

            this.holder = holder;

        }

        @Override

        public void onClick(View v) {
            // Any click for which PbBaseFragment.isFastClick returns false is ignored.
            if (!PbBaseFragment.isFastClick()) {
                return;
            }

            if (v == holder.rightLayout || v == holder.itemLayout || v == holder.nameLayout) {
                // The pressed look is applied before the guards below, so a click that is then
                // stopped still shows it.
                holder.rightLayout.setPressed(true);
                holder.rightLayout.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelectorWithPos(position));

                // Each guard stops navigation: the register page is due, stock options are
                // unsupported by the quote config, or the market id is 0.
                if (PbRegisterManager.getInstance().needShowRegisterPage(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL)) {
                    return;
                }
                // Reads the list at click time, so if setDatas has replaced it since the bind, the
                // position indexes the new list.
                PbNameTableItem netItem = datas.get(position);
                if (PbDataTools.isStockQiQuan(netItem.MarketID)) {
                    if (!PbStockOptionConfigBean.getInstance().isHQSupportGPQQ()) {
                        return;
                    }
                }
                if(  netItem.MarketID == 0 )
                {
                    return;
                }
                // The global current-stock list is replaced with the whole adapter list, and
                // stockindex records where the clicked item sits in it.
                PbGlobalData.getInstance().mCurrentStockArray.clear();
                PbGlobalData.getInstance().mCurrentStockArray.addAll(datas);
                Intent intent = new Intent();
                intent.putExtra("market", netItem.MarketID);
                intent.putExtra("code", netItem.ContractID);
                intent.putExtra("groupflag", netItem.GroupFlag);
                intent.putExtra("stockindex", position);
                PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, activity, intent, false);
                PbUIManager.getInstance().execUICommand(cmd);
            }

        }


        @Override

        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                PbLog.d("pbQiHuoFragment", "unRegHandler");

            }

            if (event.getAction() == MotionEvent.ACTION_UP) {

            }

            return false;

        }

    }

    /**
     * Held as the row view's tag so a recycled row skips inflation and the findViewById lookups.
     */
    public class ViewHolder {
        public LinearLayout itemLayout;
        public LinearLayout nameLayout;
        public LinearLayout rightLayout;
        public View lineView;
        public PbAutoScaleTextView nameText;
        public PbAutoScaleTextView codeText;

        public PbObserverCHScrollView hScrollView;
    }

    /**
     * Only swaps the list reference. The caller must call notifyDataSetChanged for the rows to
     * redraw.
     */
    public void setDatas(ArrayList<PbNameTableItem> datas) {
        this.datas = datas;
    }

    /**
     * Rebuilds fieldIds from the title settings. Each setting id must be a decimal integer, since
     * Integer.parseInt throws NumberFormatException otherwise. titleCount is assigned only when
     * there is at least one setting.
     */
    public void updateNewTitle(){
        if (isSpecialPage()) {
            titleSettings = PbNewSelfDataManager.getInstance().getTitleSettingArray_DZ();
        }
        fieldIds = new ArrayList<Integer>();
        if (titleSettings!= null && titleSettings.size() > 0){
            for (PbMyTitleSetting pbMyTitleSetting: titleSettings){
                fieldIds.add(Integer.parseInt(pbMyTitleSetting.id));
            }
            titleCount = fieldIds.size();
        }
    }
}
