/*
 * Turns a list of contract name-table items into quote-list rows, each with a fixed name/code cell
 * on the left and a horizontally scrolling strip of field columns on the right. The constructor
 * picks a column title set from the page id and turns the title ids into field ids. getView then
 * reads each item's live quote and base info from PbHQDataManager and fills those columns in title
 * order. Each row's scroll view joins the shared horizontal-scroll listener when one is given. A
 * click copies the whole list into global data and opens the stock detail page at that row's
 * index, and updateNewTitle reloads the titles later.
 */
package com.galrero.fenrira.hq.adapter;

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
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.pbkit.config.system.PbBankConfigBean;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.config.system.PbGoldConfigBean;
import com.galrero.pbkit.config.system.PbOutsideConfigBean;
import com.galrero.pbkit.config.system.PbSpotConfigBean;
import com.galrero.pbkit.config.system.PbStockConfigBean;
import com.galrero.pbkit.config.system.PbStockIndexConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbObserverCHScrollView;
import com.galrero.fenrira.home.PbOnHScrollListener;
import com.galrero.fenrira.hq.PbHQBaseFragment;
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

public class PbTOfferHQRightListAdapter extends PbBaseHQAdapter {
    private Context context;
    private PbOnHScrollListener hScrollListener;
    private LayoutInflater inflater;
    private ArrayList<PbNameTableItem> datas;
    private Activity activity;
    /**
     * Assigned only when the title list is non-empty, so it stays 0 for a page id with no matching
     * case and getView then skips filling columns.
     */
    private int fieldCount;// 条目字段数
    private int hqPage;
    /**
     * Read only on the HS stock list page, where it decides between stock titles and stock index
     * titles.
     */
    private int itemNum = 5;
    /**
     * The constructor clears this for the stock page and the HS stock list page, which leaves
     * setFieldValue without the limit-price step there.
     */
    private boolean showUpDownPrice = true;//显示涨跌停价格

    public ArrayList<PbNameTableItem> getDatas() {
        return datas;
    }

    /**
     * Parallel to titleSettings: entry i is the parsed id of title i and picks the field shown in
     * column i of every row.
     */
    private ArrayList<Integer> fieldIds;
    private ArrayList<PbMyTitleSetting> titleSettings;
    /**
     * Marker icons drawn inside the code text by ImageSpan; their bounds are set once in the
     * constructor.
     */
    private Drawable zhlyIcon;
    private Drawable zlhyCiIcon;

    /**
     * Stores the list by reference, picks titles for pageIndex and builds fieldIds. The noNegation
     * argument is not read here.
     */
    public PbTOfferHQRightListAdapter(Context con, PbOnHScrollListener l, ArrayList<PbNameTableItem> data, boolean noNegation, int itemNum, int pageIndex, Activity activity) {
        super(con);
        this.context = con;
        this.activity = activity;
        datas = data;
        hqPage = pageIndex;
        this.itemNum = itemNum;
        hScrollListener = l;
        // The inflater comes from the activity rather than from con, so rows inflate with the
        // activity's theme.
        this.inflater = LayoutInflater.from(activity);
        // A page id with no case here leaves titleSettings null, so fieldIds stays empty and
        // fieldCount stays 0.
        switch (hqPage) {
            case PbAppConstants.HQ_PAGE_XIANHUO: {
                titleSettings = PbSpotConfigBean.getInstance().getTitleSettingArray_DZ();
                break;
            }
            case PbAppConstants.HQ_PAGE_GUIJINSHU: {
                titleSettings = PbGoldConfigBean.getInstance().getTitleSettingArray_DZ();
                break;
            }
            case PbAppConstants.HQ_PAGE_VIX: {
                titleSettings = PbGlobalData.getInstance().getVixTitleArray();
                break;
            }
            case PbAppConstants.HQ_PAGE_GUPIAO: {
                showUpDownPrice = false;
                titleSettings = PbStockConfigBean.getInstance().getTitleSettingArray_DZ();
                break;
            }
            case PbAppConstants.HQ_PAGE_WAIPAN:
            case PbAppConstants.HQ_PAGE_WAIPAN_DELAY: {
                titleSettings = PbOutsideConfigBean.getInstance().getTitleSettingArray_DZ();
                break;
            }
            case PbAppConstants.HQ_PAGE_BANK: {
                titleSettings = PbBankConfigBean.getInstance().getTitleSettingArray_DZ();
                break;
            }
            case PbAppConstants.HQ_PAGE_QIHUO: {
                titleSettings = PbFuturesConfigBean.getInstance().getTitleSettingArray_DZ();
                break;
            }
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST: {
                showUpDownPrice = false;
                // The size of the requested columns decides the title set: with 10 stock titles,
                // itemNum 10 takes the stock titles and any other value takes the stock index
                // titles.
                if (this.itemNum == PbStockConfigBean.getInstance().getTitleSettingArray_DZ()
                        .size()) {
                    titleSettings = PbStockConfigBean.getInstance().getTitleSettingArray_DZ();
                } else {
                    titleSettings = PbStockIndexConfigBean.getInstance().getTitleSettingArray_DZ();
                }

                break;
            }
        }

        // Each title id must be a decimal integer string, or parseInt throws NumberFormatException
        // and construction fails.
        fieldIds = new ArrayList<>();
        if (titleSettings != null && titleSettings.size() > 0) {
            for (PbMyTitleSetting setting : titleSettings) {
                fieldIds.add(Integer.parseInt(setting.id));
            }
            fieldCount = fieldIds.size();
        }
        mScreenSize = PbViewTools.getScreenSize(context);

        // ImageSpan draws a drawable inside its bounds, so both icons get their intrinsic size
        // here; without it they would render with empty bounds.
        zhlyIcon = context.getResources().getDrawable(R.drawable.pb_icon_zhly);
        zhlyIcon.setBounds(0, 0, zhlyIcon.getIntrinsicWidth(), zhlyIcon.getIntrinsicHeight());
        zlhyCiIcon = context.getResources().getDrawable(R.drawable.pb_icon_zlhy_ci);
        zlhyCiIcon.setBounds(0, 0, zlhyCiIcon.getIntrinsicWidth(), zlhyCiIcon.getIntrinsicHeight());

    }

    // 在指数类关键字前换行
    private String addLineBreak(String contractName) {
        // The three markers are tried in a fixed order and only the first one found gets a CRLF
        // before it; the first two return at once, the third falls through to the shared return.
        // Only the first occurrence of the marker is split, and null or empty names come back
        // unchanged.
        if (!TextUtils.isEmpty(contractName)) {
            int index = contractName.indexOf("\u6ce2\u6307");
            if (index != -1) {
                return contractName.substring(0, index).concat("\r\n").concat(contractName.substring(index));
            }
            index = contractName.indexOf("\u52a0\u6743");
            if (index != -1) {
                return contractName.substring(0, index).concat("\r\n").concat(contractName.substring(index));
            }
            index = contractName.indexOf("\u504f\u6307");
            if (index != -1) {
                contractName = contractName.substring(0, index).concat("\r\n").concat(contractName.substring(index));
            }
        }
        return contractName;
    }

    // 按显示宽度换行，非单字节字符计为2
    private String wrapText(String str, int len) {
        // Example with len 12: six single-byte letters reach width 6, then three wide characters
        // add 2 each to reach 12, so a newline follows the ninth char and counting restarts. A
        // wide char that crosses the limit, e.g. from 11 to 13, still ends the line.
        char[] chars = str.toCharArray();
        StringBuffer buffer = new StringBuffer();
        int width = 0;
        for (int i = 0; i < chars.length; i++) {
            width += chars[i] < '\u00ff' ? 1 : 2;
            buffer.append(chars[i]);
            if (width >= len) {
                buffer.append("\n");
                width = 0;
            }
        }
        return buffer.toString();
    }

    /**
     * Runs on every getView, recycled rows included, so a change of font size reaches rows built
     * before it. It resizes the name and code text, sets the name cell's width and height and the
     * row's height from the base-class head item size, then refreshes the column views.
     */
    public void adaptationForElder(View convertView,
                                    ViewHolder holder) {
        setNameSize(holder.nameView);
        setCodeSize(holder.codeView);

        ViewGroup.LayoutParams layoutParams = holder.nameLayout.getLayoutParams();
        layoutParams.width = getHeadItemWidthPx();
        layoutParams.height = getHeadItemHeightPx();
        holder.nameLayout.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams1 = holder.itemLayout.getLayoutParams();
        layoutParams1.height = getHeadItemHeightPx();
        holder.itemLayout.setLayoutParams(layoutParams1);
        refreshTextViewToViewHolder(holder.itemLayout);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Expects a position below getCount; the list is not bounds-checked here.
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are inflated and looked up once per new row and kept in the tag's ViewHolder;
        // recycled rows reuse them.
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.pb_hq_qq_right_listview_item,
                        null);
                holder.itemLayout = convertView.findViewById(R.id.hv_item);
                holder.nameLayout = convertView.findViewById(R.id.nameLayout);
                holder.rightLayout = convertView.findViewById(R.id.ll_right);
                holder.lineView = convertView.findViewById(R.id.line_item);
                holder.nameView = (PbAutoScaleTextView) convertView.findViewById(R.id.item1);
                holder.codeView = (PbAutoScaleTextView) convertView.findViewById(R.id.item1_code);
                PbObserverCHScrollView hScrollViewTemp = (PbObserverCHScrollView) convertView.findViewById(R.id.item_scroll);
                // Registering each row's scroll view with the shared listener lets that listener
                // track every row's horizontal scroll.
                if (hScrollListener != null) {
                    hScrollListener.addHViews(hScrollViewTemp);
                    hScrollViewTemp.setHScrollListener(hScrollListener);
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        getRightItemWidthPx(), ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                // Creates fieldCount column views of the right-item width in the row strip; these
                // are the TextViews the fill loop below walks by index.
                addTextViewToViewHolder(0, fieldCount, holder.itemLayout, params);
                holder.hScrollView = hScrollViewTemp;
                convertView.setTag(holder);
                PbLog.d("listView getItem onCreate isBigFont=" + isBigFont());
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PbNameTableItem item = (PbNameTableItem) getItem(position);
        if (item == null) {
            return null;
        }
        // Fresh records on each call, filled by the data manager with the current quote and base
        // info for this item.
        PbStockRecord aStockData = new PbStockRecord();
        PbStockBaseInfoRecord aStockInfo = new PbStockBaseInfoRecord();
        PbHQDataManager.getInstance().getHQData(aStockData, item.MarketID, item.ContractID, item.GroupFlag);
        int pageIndex = hqPage;
        if (pageIndex != PbAppConstants.HQ_PAGE_QIHUO || pageIndex != PbAppConstants.HQ_PAGE_WAIPAN || pageIndex != PbAppConstants.HQ_PAGE_GUIJINSHU || pageIndex != PbAppConstants.HQ_PAGE_XIANHUO) {
            PbHQDataManager.getInstance().getStockBaseInfo(aStockInfo, item.MarketID, item.ContractID);
        }

        String name = item.ContractName;
        String nameSec = "";
        String codeTwo = item.ExchContractID;
        String codeOne = item.ContractID;
        // The exchange contract code is shown in place of the internal contract id whenever it is
        // non-empty.
        if (!TextUtils.isEmpty(codeTwo)) {
            codeOne = codeTwo;
        }
        // For this stock attribute the name is split into two parts; the split is used only when
        // the splitter reports success and yields exactly two parts, the second of which then
        // takes the code line.
        if (PbHQDefine.STOCK_ATTR.STOCK_TL == PbDataTools.getStockAttr(PbSTD.IntToString(item.MarketID), item.ContractID)) {
            ArrayList<String> nameList = new ArrayList<>();
            if (PbDataTools.tlStockSeparateString(item.ContractName, nameList) && nameList.size() == 2) {
                name = nameList.get(0);
                nameSec = nameList.get(1);
            }
        }

        adaptationForElder(convertView,holder);

        // Both the name cell and the column strip open the detail page, each with a listener bound
        // to this position and holder.
        holder.nameLayout.setOnClickListener(new clickListener(position, holder));
        holder.itemLayout.setOnClickListener(new clickListener(position, holder));

        // With no fields the row keeps its click listeners but shows no name, code or values.
        if (fieldCount <= 0) {
            return convertView;
        }
        // Spot and VIX pages hide the code line and give the name cell the row instead.
        if (hqPage == PbAppConstants.HQ_PAGE_XIANHUO) {
            holder.codeView.setVisibility(View.GONE);
        }else if (hqPage == PbAppConstants.HQ_PAGE_VIX) {
            //显示多行
            holder.codeView.setVisibility(View.GONE);
        }

        if (hqPage == PbAppConstants.HQ_PAGE_XIANHUO) {
            holder.nameView.setText(item.ContractName);
            // A name of 7 to 11 chars is wrapped at width 12 at the current text size, one over 12
            // chars is wrapped and set to size 12, and a name of exactly 12 chars falls into
            // neither branch and keeps a single line.
            if (item.ContractName.length() > 6 && item.ContractName.length() < 12) {
                holder.nameView.setSingleLine(false);
                holder.nameView.setText(wrapText(item.ContractName, 12));
            }
            if (item.ContractName.length() > 12) {
                holder.nameView.setSingleLine(false);
                holder.nameView.setText(wrapText(item.ContractName, 12));
                holder.nameView.setTextSize(12);
            }
        } else if (hqPage == PbAppConstants.HQ_PAGE_VIX) {
            holder.nameView.setText(addLineBreak(item.ContractName));
            holder.nameView.setSingleLine(false);
        } else {
            holder.nameView.setText(name);
            if (!TextUtils.isEmpty(nameSec)) {
                holder.codeView.setText(nameSec);
            } else {

                // 代码后追加标识图标
                int isZhly = PbDataTools.getStockZhlyFlag(item.MarketID, item.ContractID, item.GroupFlag);
                // Flag 1 and flag 2 pick the two icons; the image replaces the placeholder text.
                // Example: code "ab1" gives "ab1 [main]" of length 10, and the span covers 4 to
                // 10, the six characters of the placeholder after the space.
                if (isZhly == 1) {
                    SpannableString spanText = new SpannableString(codeOne + " [main]");
                    ImageSpan span = new ImageSpan(zhlyIcon,ImageSpan.ALIGN_BASELINE);
                    spanText.setSpan(span, codeOne.length()+1, codeOne.length()+7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.codeView.setText(spanText);
                }else if (isZhly == 2) {
                    SpannableString spanText = new SpannableString(codeOne + " [main]");
                    ImageSpan span = new ImageSpan(zlhyCiIcon,ImageSpan.ALIGN_BASELINE);
                    spanText.setSpan(span, codeOne.length()+1, codeOne.length()+7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.codeView.setText(spanText);
                } else {
                    holder.codeView.setText(codeOne);
                }


            }

        }
        // Bounded by both the row's child count and fieldIds, so a row built with a different
        // field count than the current titles fills only the columns both have; column i shows the
        // field of title i.
        for (int i = 0; i < holder.itemLayout.getChildCount() && i < fieldIds.size(); i++) {
            if (holder.itemLayout.getChildAt(i) instanceof TextView) {
                TextView view = (TextView) holder.itemLayout.getChildAt(i);

                int fieldId = fieldIds.get(i);
                setFieldValue(view, fieldId, aStockData, null, aStockInfo, convertView);
            }
        }
        PbNewSelfDataManager.getInstance().isExistInSelf(item.ContractID, item.MarketID);
        // A two-part name shows its second part in the name color; a code line uses the secondary
        // color.
        holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_18"));
        if (!TextUtils.isEmpty(nameSec)) {
            holder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_18"));
        } else {
            holder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_19"));
        }
        holder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        // The pressed-state background depends on the row position.
        convertView.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelectorWithPos(position));
        return convertView;
    }

    /**
     * Only swaps the list reference; nothing here refreshes the rows.
     */
    public void setDatas(ArrayList<PbNameTableItem> datas) {
        this.datas = datas;
    }

    @Override
    public void setFieldValue(TextView textView, int fieldID, PbStockRecord aStockData, PbStockRecord aStockInfo, PbStockBaseInfoRecord aStockBaseInfo, View view) {
        // Text and color both come from the field id and the live quote; getView passes null for
        // aStockInfo.
        String text = PbViewTools.getStringByFieldIDAllMarket(aStockData,
                fieldID, aStockInfo, aStockBaseInfo);
        int color = PbViewTools.getColorByFieldID(aStockData, fieldID);
        textView.setText(text);
        textView.setTextColor(color);
        // Limit-price handling is left to the base-class helper and only runs where
        // showUpDownPrice stayed true.
        if (showUpDownPrice) {
            getHQDownUpPrice(fieldID, textView, aStockBaseInfo, aStockData);
        }

    }

    /**
     * Views of one inflated row, stored in the row's tag so recycled rows skip the lookups.
     */
    public class ViewHolder {
        public LinearLayout nameLayout;
        public LinearLayout itemLayout;
        public LinearLayout rightLayout;
        public PbObserverCHScrollView hScrollView;
        public View lineView;
        public PbAutoScaleTextView nameView;
        public PbAutoScaleTextView codeView;
    }



    /**
     * Bound to one row position and holder at bind time, so a recycled row gets fresh listeners on
     * each getView.
     */
    public class clickListener implements View.OnClickListener, View.OnTouchListener {
        private int position;
        private ViewHolder holder;

        public clickListener(int position, ViewHolder holder) {
            super();
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Proceeds only when isFastClick() returns true; any other click is dropped.
            if (!PbBaseFragment.isFastClick()) {
                return;
            }
            if (v == holder.rightLayout || v == holder.itemLayout || v == holder.nameLayout) {
                // Marks the right strip pressed and gives it the position's press background
                // before navigating.
                holder.rightLayout.setPressed(true);
                holder.rightLayout.setBackground(PbThemeManager.getInstance()
                        .getHQListItemPressBackgroundSelectorWithPos(position));
                // Navigation happens only when the register check says no register page is needed
                // for the detail page.
                if (!PbRegisterManager.getInstance().needShowRegisterPage(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL)) {
                    PbNameTableItem item = (PbNameTableItem) getAdapterDatas(PbTOfferHQRightListAdapter.this).get(position);
                    // The global current-stock list is cleared and refilled with this adapter's
                    // whole list, so the detail page can move between contracts; stockindex is
                    // this row's index in that same list.
                    PbGlobalData.getInstance().mCurrentStockArray.clear();
                    PbGlobalData.getInstance().mCurrentStockArray.addAll(getAdapterDatas(PbTOfferHQRightListAdapter.this));

                    Intent intent = new Intent();
                    intent.putExtra("market",item.MarketID);
                    intent.putExtra("code",item.ContractID);
                    intent.putExtra("groupflag",item.GroupFlag);
                    intent.putExtra("stockindex",position);
                    PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, getAdapterActivity(PbTOfferHQRightListAdapter.this), intent, false);
                    PbUIManager.getInstance().execUICommand(command);
                }
            }

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // While a finger is down the hosting quote fragment's handler is unregistered, and it
            // is registered again on ACTION_UP; this applies only when the scroll listener is a
            // PbHQBaseFragment.
            if (event.getAction() == MotionEvent.ACTION_DOWN){
                if (getAdapterHScrollListener(PbTOfferHQRightListAdapter.this) != null && getAdapterHScrollListener(PbTOfferHQRightListAdapter.this) instanceof PbHQBaseFragment){
                    ((PbHQBaseFragment)getAdapterHScrollListener(PbTOfferHQRightListAdapter.this)).unRegHandler();
                }
                PbLog.d("pbQiHuoFragment","unRegHandler");
            }
            if(event.getAction() == MotionEvent.ACTION_UP){
                if (getAdapterHScrollListener(PbTOfferHQRightListAdapter.this) != null && getAdapterHScrollListener(PbTOfferHQRightListAdapter.this) instanceof PbHQBaseFragment){
                    ((PbHQBaseFragment)getAdapterHScrollListener(PbTOfferHQRightListAdapter.this)).regHandler();
                }
            }
            // Returning false leaves the event unconsumed, so clicks and scrolling still get it.
            return false;
        }
    }

    /**
     * Static accessors let the inner listener reach the adapter's list, activity and scroll
     * listener through an explicit adapter reference.
     */
    public static ArrayList getAdapterDatas(PbTOfferHQRightListAdapter adapter) {
        return adapter.datas;
    }

    public static Activity getAdapterActivity(PbTOfferHQRightListAdapter adapter) {
        return adapter.activity;
    }

    public static PbOnHScrollListener getAdapterHScrollListener(PbTOfferHQRightListAdapter adapter) {
        return adapter.hScrollListener;
    }

    /**
     * Repeats the constructor's title choice for the current page and rebuilds fieldIds; column
     * views of rows built earlier are not recreated.
     */
    public void updateNewTitle() {

        switch (hqPage) {
            case PbAppConstants.HQ_PAGE_XIANHUO: {
                titleSettings = PbSpotConfigBean.getInstance().getTitleSettingArray_DZ();
                break;
            }
            case PbAppConstants.HQ_PAGE_GUIJINSHU: {
                titleSettings = PbGoldConfigBean.getInstance().getTitleSettingArray_DZ();
                break;
            }
            case PbAppConstants.HQ_PAGE_VIX: {
                titleSettings = PbGlobalData.getInstance().getVixTitleArray();
                break;
            }
            case PbAppConstants.HQ_PAGE_GUPIAO: {
                titleSettings = PbStockConfigBean.getInstance().getTitleSettingArray_DZ();
                break;
            }
            case PbAppConstants.HQ_PAGE_WAIPAN:
            case PbAppConstants.HQ_PAGE_WAIPAN_DELAY: {
                titleSettings = PbOutsideConfigBean.getInstance().getTitleSettingArray_DZ();
                break;
            }
            case PbAppConstants.HQ_PAGE_BANK: {
                titleSettings = PbBankConfigBean.getInstance().getTitleSettingArray_DZ();
                break;
            }
            case PbAppConstants.HQ_PAGE_QIHUO: {
                titleSettings = PbFuturesConfigBean.getInstance().getTitleSettingArray_DZ();
                break;
            }
            // As in the constructor, this page takes the stock titles only when itemNum equals
            // the stock title count, and showUpDownPrice is not changed.
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST: {
                if (this.itemNum == PbStockConfigBean.getInstance().getTitleSettingArray_DZ()
                        .size()) {
                    titleSettings = PbStockConfigBean.getInstance().getTitleSettingArray_DZ();
                } else {
                    titleSettings = PbStockIndexConfigBean.getInstance().getTitleSettingArray_DZ();
                }
                break;
            }
        }

        // If the new title list is empty, fieldIds becomes empty while fieldCount keeps its
        // previous value, and the fill loop in getView is bounded by fieldIds.
        fieldIds = new ArrayList<>();
        if (titleSettings != null && titleSettings.size() > 0) {
            for (PbMyTitleSetting setting : titleSettings) {
                fieldIds.add(Integer.parseInt(setting.id));
            }
            fieldCount = fieldIds.size();
        }
    }

}
