/*
 * Shows a list of contracts. Each row has a name column on the left and a horizontally scrolling
 * set of value columns on the right, one per title setting. The constructor, and later
 * updateNewTitle, turn the page type's title settings into numeric field IDs in titleIds and set
 * columnCount. getView builds columnCount text views only when it inflates a new row, then on
 * every bind fetches the contract's quote and base info and writes one formatted value per column.
 * Tapping a row copies the whole list into the global current-stock array and opens the stock
 * detail page at that row's index, unless a visitor without a token is sent to register first.
 */
package com.galrero.fenrira.hq.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbObserverCHScrollView;
import com.galrero.fenrira.customui.PbShrinkTextView;
import com.galrero.fenrira.fenxi.PbPianduIndexFragment;
import com.galrero.fenrira.hq.PbHQBaseFragment;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

public class PbHQPianDuListAdapter extends PbBaseHQAdapter {
    public Context context;
    public Activity activity;
    public ArrayList<PbNameTableItem> datas;// 相当于DataSource
    public LayoutInflater inflater;
    public DisplayMetrics displayMetrics;
    /**
     * Number of value columns built into each newly inflated row; it stays 0 until a non-empty
     * title list is loaded, and getView then returns rows without name or values.
     */
    public int columnCount;

    public PbStockRecord currentRecord;

    public int selectedIndex;

    public ArrayList<PbMyTitleSetting> titleSettings = null;

    /**
     * Numeric field IDs parsed from titleSettings in the same order; entry i decides what the i-th
     * value column of a row shows, and Integer.parseInt throws NumberFormatException for an id
     * that is not a decimal integer.
     */
    public ArrayList<Integer> titleIds = null;

    /**
     * Page ID that picks which title settings are loaded and how contract names are laid out in
     * getView.
     */
    public int listType;

    /**
     * Stays null unless the fragment passed in is a PbPianduIndexFragment; getView uses it only on
     * the VIX page.
     */
    public PbHQBaseFragment fragment;

    public int defaultCount = 5;

    /**
     * 是否对涨跌的颜色进行着色
     */
    public boolean enableUpDownColor = true;

    /**
     * 是否支持滑动
     */
    public boolean slideEnabled = true;

    public PbHQPianDuListAdapter(Application app, Context context, PbHQBaseFragment fragment,
                                 ArrayList<PbNameTableItem> datas, boolean slideEnabled, int defaultTitleCount,
                                 int listType, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.datas = datas;
        this.listType = listType;

        this.defaultCount = defaultTitleCount;

        // Other fragment types leave this field null, so getView then registers no scroll views
        // with a fragment.
        if (fragment instanceof PbPianduIndexFragment) {
            this.fragment = (PbPianduIndexFragment) fragment;
        }

        inflater = LayoutInflater.from(activity);

        // Only the VIX page loads titles here; other list types get titles only through
        // updateNewTitle, so until then their titleIds is empty and columnCount is 0.
        if (this.listType == PbUIPageDef.PBPAGE_ID_ANALYSE_VIX) {
            titleSettings = PbGlobalData.getInstance().getVixTitleArray();
        }

        titleIds = new ArrayList<Integer>();
        if (titleSettings != null && titleSettings.size() > 0) {
            for (PbMyTitleSetting setting : titleSettings) {
                titleIds.add(Integer.parseInt(setting.id));
            }
            columnCount = titleIds.size();
        }

        // Screen size that getView uses to split each row's width between the name and the value
        // columns.
        displayMetrics = PbViewTools.getScreenSize(this.context);
    }

    /**
     * Static accessors through which the inner clickListener reaches this adapter's list and
     * activity.
     */
    public static ArrayList getAdapterDatas(PbHQPianDuListAdapter adapter) {
        return adapter.datas;
    }

    public static Activity getAdapterActivity(PbHQPianDuListAdapter adapter) {
        return adapter.activity;
    }

    /**
     * Caches the views of one inflated row and is stored as the row's tag, so a recycled row skips
     * the view lookups and keeps the column views created for it.
     */
    public class ViewHolder {
        public LinearLayout itemLayout;
        public LinearLayout nameLayout;
        public LinearLayout rightLayout;

        public TextView nameText;
        public TextView codeText;

        public View lineView;

        public PbObserverCHScrollView scrollView;
    }

    /**
     * Click handler bound to one row position; getView creates new ones on every bind so position
     * matches the item the row currently shows.
     */
    public class clickListener implements View.OnClickListener, View.OnTouchListener {
        public int position;

        public ViewHolder holder;

        /**
         * Passed unchanged to the detail page as the "intent_key_switch_contract" extra; getView
         * fills it from slideEnabled.
         */
        public boolean switchContract;

        public clickListener(int position, ViewHolder holder, boolean switchContract) {
            this.position = position;
            this.holder = holder;
            this.switchContract = switchContract;
        }

        @Override
        public void onClick(View v) {
            // Returns early whenever PbBaseFragment.isFastClick reports false, so such taps do
            // nothing.
            if (!PbBaseFragment.isFastClick())
                return;
            // Only the three row layouts open the detail page; clicks arriving from any other view
            // are ignored.
            if (v == holder.rightLayout || v == holder.itemLayout || v == holder.nameLayout) {
                // The pressed look is applied before the visitor check, so the row shows it even
                // when the register page opens instead.
                holder.rightLayout.setPressed(true);
                holder.rightLayout.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());
                /*
                 * 游客模式,禁止操作功能
                 */
                if (PbRegisterManager.getInstance().isVisitorWithoutToken() &&
                        PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL), false)) {
                    PbRegisterManager.getInstance().showRegisterPage(false);
                    return;
                }
                // The list is copied into mCurrentStockArray in the same order, so "stockindex" is
                // also the item's index there; tapping the third row sends 2, and
                // mCurrentStockArray.get(2) is that row's item.
                PbNameTableItem itemData = (PbNameTableItem) getAdapterDatas(PbHQPianDuListAdapter.this).get(position);
                PbGlobalData.getInstance().mCurrentStockArray.clear();
                PbGlobalData.getInstance().mCurrentStockArray.addAll(getAdapterDatas(PbHQPianDuListAdapter.this));
                Intent intent = new Intent();
                intent.putExtra("market", itemData.MarketID);
                intent.putExtra("code", itemData.ContractID);
                intent.putExtra("groupflag", itemData.GroupFlag);
                intent.putExtra("stockindex", position);
                intent.putExtra("intent_key_switch_contract", this.switchContract);
                PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, getAdapterActivity(PbHQPianDuListAdapter.this), intent, false);
                PbUIManager.getInstance().execUICommand(cmd);
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            return false;
        }
    }

    public void setSlide(boolean isSlide) {
        this.slideEnabled = isSlide;
    }

    /**
     * Appends goal - start column views to itemLayout, all sharing one layoutParams instance;
     * nothing is added when goal is not above start. Example: start 0 and goal 5 add five views.
     */
    public final void addColumnViews(int start, int goal, LinearLayout itemLayout,
                                     LinearLayout.LayoutParams layoutParams) {
        if (goal < start)
            return;

        int count = goal - start;
        for (int i = 0; i < count; i++) {
            PbShrinkTextView textView = createColumnView(layoutParams);
            itemLayout.addView(textView);
        }
    }

    /**
     * Builds one empty value column: single-line, right-aligned and vertically centred, with the
     * text size taken as raw pixels from the pb_xxh_font25 dimension and a 20 px right padding.
     */
    public final PbShrinkTextView createColumnView(ViewGroup.LayoutParams layoutParams) {
        PbShrinkTextView textView = new PbShrinkTextView(context);
        textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        textView.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) context.getResources().getDimension(R.dimen.pb_xxh_font25));
        textView.setText("");
        textView.setPadding(0, 0, 20, 0);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    @Override
    public int getCount() {
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }

    public ArrayList<PbNameTableItem> getDatas() {
        return datas;
    }

    /**
     * Returns null only when the list itself is null; an out-of-range position still throws from
     * ArrayList.get.
     */
    @Override
    public Object getItem(int position) {
        ArrayList<PbNameTableItem> list = getDatas();
        if (list == null) {
            return null;
        }
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        ViewHolder holder;
        // Column views are created only here, so a recycled row keeps the column count it was
        // inflated with even after updateNewTitle changes columnCount.
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.pb_hq_qq_right_listview_item, null);
                holder.itemLayout = (LinearLayout) view.findViewById(R.id.hv_item);// 右侧布局
                holder.nameLayout = (LinearLayout) view.findViewById(R.id.nameLayout);// 左侧布局
                holder.rightLayout = (LinearLayout) view.findViewById(R.id.ll_right);// 右侧
                holder.lineView = view.findViewById(R.id.line_item);
                final PbObserverCHScrollView scroll_item = (PbObserverCHScrollView) view
                        .findViewById(R.id.item_scroll);
                // On the VIX page, each new row's horizontal scroll view is handed to the fragment
                // through addHViews.
                if (this.fragment != null && listType == PbUIPageDef.PBPAGE_ID_ANALYSE_VIX) {
                    this.fragment.addHViews(scroll_item);
                }
                holder.scrollView = scroll_item;

                // The name column gets 3/9 of the screen width and each value column 2/9; on a
                // 1080 px wide screen that is 360 px for the name and 240 px per column, so five
                // columns need 1200 px.
                int sumLeft = 3;
                int leftWidth = displayMetrics.widthPixels * sumLeft / 9;
                int rightWidth = displayMetrics.widthPixels * 2 / 9;
                ViewGroup.LayoutParams layoutParams = holder.nameLayout.getLayoutParams();
                layoutParams.width = leftWidth;
                holder.nameLayout.setLayoutParams(layoutParams);// 重新设置名称布局宽度

                holder.nameText = (TextView) view.findViewById(R.id.item1);
                holder.codeText = (TextView) view.findViewById(R.id.item1_code);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(rightWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;

                addColumnViews(0, columnCount, holder.itemLayout, params);

                view.setTag(holder);
            }
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Listeners are replaced on every bind because a recycled row shows a different position;
        // slideEnabled becomes the switchContract flag.
        holder.nameLayout.setOnClickListener(new clickListener(position, holder, slideEnabled));
        holder.itemLayout.setOnClickListener(new clickListener(position, holder, slideEnabled));

        PbNameTableItem itemData = (PbNameTableItem) getItem(position);
        if (itemData == null) {
            return null;
        }

        // Fresh records on each bind, filled by market and contract ID; the 0 argument is the
        // request type the comment above refers to.
        PbStockRecord record = new PbStockRecord();
        PbStockBaseInfoRecord baseInfoRecord = new PbStockBaseInfoRecord();
        //请求类型使用本地更新的数据
        PbHQDataManager.getInstance().getHQData(record, itemData.MarketID, itemData.ContractID, 0);
        PbHQDataManager.getInstance().getStockBaseInfo(baseInfoRecord, itemData.MarketID, itemData.ContractID);
        // Without columns the row is returned before the name, code and colours are set.
        if (columnCount <= 0) {
            return view;
        }

        holder.nameText.setText(itemData.ContractName);
        String contractID = itemData.ContractID;
        String exchContractID = itemData.ExchContractID;
        String showContract = contractID;
        // The exchange code is shown in place of the contract ID whenever it is not empty.
        if (!TextUtils.isEmpty(exchContractID)) {
            showContract = exchContractID;
        }
        holder.codeText.setText(showContract);
        holder.nameText.setSingleLine(true);
        // For type 13 the code line is hidden and longer names are wrapped at 12 width units; a
        // name of exactly 12 characters matches neither branch and stays on one line, while names
        // over 12 also drop to text size 12 in sp. Example: eight two-unit characters become six,
        // a newline, then two.
        if (listType == 13) {
            holder.codeText.setVisibility(View.GONE);
            if ((itemData.ContractName.length() > 6) && itemData.ContractName.length() < 12) {
                holder.nameText.setSingleLine(false);
                String replacedItemNameA = wrapTextByWidth(itemData.ContractName, 12);
                holder.nameText.setText(replacedItemNameA);
            }
            if (itemData.ContractName.length() > 12) {
                holder.nameText.setSingleLine(false);
                String replacedItemNameA = wrapTextByWidth(itemData.ContractName, 12);
                holder.nameText.setText(replacedItemNameA);
                holder.nameText.setTextSize(12);
            }
        } else if (listType == PbUIPageDef.PBPAGE_ID_ANALYSE_VIX) {
            // VIX names always lose the code line and are split by splitNameLine instead of by
            // width.
            holder.nameText.setSingleLine(false);
            holder.codeText.setVisibility(View.GONE);
            holder.nameText.setText(splitNameLine(itemData.ContractName));
        }

        // Child i is paired with titleIds.get(i), so the row's children must all be column views.
        // Children beyond the size of titleIds are not bound.
        for (int i = 0; i < holder.itemLayout.getChildCount() && i < titleIds.size(); i++) {
            if (holder.itemLayout.getChildAt(i) instanceof TextView) {
                TextView itemTextView = (TextView) holder.itemLayout.getChildAt(i);
                bindColumnValue(itemTextView, titleIds.get(i), record, null, baseInfoRecord, view);
            }

        }
        // Theme colours are reapplied on each bind, so recycled rows also pick up the current
        // colours.
        holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_18"));
        holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_19"));

        holder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));

        return view;
    }

    /**
     * Inserts a CRLF before the first of three markers, checked in a fixed order, so at most one
     * break is added; a null or empty name, or one without any marker, comes back unchanged.
     * Example: "ABC加权" becomes "ABC\r\n加权", and a marker at index 0 leaves an empty first line.
     */
    public final String splitNameLine(String name) {
        String result = name;
        if (!TextUtils.isEmpty(result)) {
            int position;
            if ((position = result.indexOf("波指")) != -1) {
                return result.substring(0, position).concat("\r" + "\n").concat(result.substring(position));
            }
            if ((position = result.indexOf("加权")) != -1) {
                return result.substring(0, position).concat("\r" + "\n").concat(result.substring(position));
            }
            if ((position = result.indexOf("偏指")) != -1) {
                result = result.substring(0, position).concat("\r" + "\n").concat(result.substring(position));
            }
        }
        return result;
    }

    /**
     * Text and colour come from PbViewTools for the field ID; getView passes record1 as null. When
     * enableUpDownColor is set, getHQDownUpPrice then runs on the same view after the colour has
     * been set.
     */
    public final void bindColumnValue(TextView itemTextView, int fieldID, PbStockRecord record, PbStockRecord record1,
                                      PbStockBaseInfoRecord baseInfoRecord, View view) {
        String strValue = PbViewTools.getStringByFieldIDAllMarket(record, fieldID, record1, baseInfoRecord);
        int color = PbViewTools.getColorByFieldID(record, fieldID);

        itemTextView.setText(strValue);
        itemTextView.setTextColor(color);

        if (enableUpDownColor) {
            getHQDownUpPrice(fieldID, itemTextView, baseInfoRecord, record);
        }
    }

    /**
     * Counts characters below 255 as one width unit and others as two, and adds a newline after
     * the character that brings the running width to contentWidth or more, then restarts from
     * zero. With 12, seven two-unit characters give six, a newline, then one; text that fills a
     * line exactly ends with a trailing newline, and a two-unit character taking the width from 11
     * to 13 still breaks after itself.
     */
    public final String wrapTextByWidth(String text, int contentWidth) {
        char[] stringChar = text.toCharArray();
        StringBuffer wrappedBuffer = new StringBuffer();
        int length = 0;
        for (int i = 0; i < stringChar.length; i++) {
            length += (stringChar[i] < 255) ? 1 : 2;
            wrappedBuffer.append(stringChar[i]);
            if (length >= contentWidth) {
                wrappedBuffer.append("\n");
                length = 0;
            }
        }
        return wrappedBuffer.toString();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void setDatas(ArrayList<PbNameTableItem> mDatas) {
        this.datas = mDatas;
    }

    /**
     * Types 10 and the HS stock list share the GP array; any other type, including VIX, keeps its
     * current titleSettings. titleIds is always rebuilt, but columnCount changes only for a
     * non-empty list. Rows already inflated keep their old column count, and getView binds only up
     * to the smaller of that count and the size of titleIds.
     */
    public void updateNewTitle() {
        switch (listType) {
            case 10:
                titleSettings = PbGlobalData.getInstance().getGPTitleSettingArray_DZ();
                break;
            case 11:
                titleSettings = PbGlobalData.getInstance().getQHTitleSettingArray_DZ();
                break;
            case 13:
                titleSettings = PbGlobalData.getInstance().getXHTitleSettingArray_DZ();
                break;
            case 14:
                titleSettings = PbGlobalData.getInstance().getGJSTitleSettingArray_DZ();
                break;
            case 18:
                titleSettings = PbGlobalData.getInstance().getWPTitleSettingArray_DZ();
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST:
                titleSettings = PbGlobalData.getInstance().getGPTitleSettingArray_DZ();
                break;
        }
        titleIds = new ArrayList<Integer>();
        if (titleSettings != null && titleSettings.size() > 0) {
            for (PbMyTitleSetting setting : titleSettings) {
                titleIds.add(Integer.parseInt(setting.id));
            }
            columnCount = titleIds.size();
        }
    }
}
