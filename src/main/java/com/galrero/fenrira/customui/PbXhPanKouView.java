/*
 * A LinearLayout that shows one instrument's quote panel in two parts: fixed label/value TextView
 * pairs from an inflated layout, and a ListView of configurable fields laid out two per row. The
 * constructor loads title settings from PbGlobalData and builds the adapter first, then inflates
 * and themes the views, so the adapter exists before it is attached to the list. updateData stores
 * the current and previous PbStockRecord in fields that refreshView, getMarketValue and the
 * adapter all read. It then rewrites the fixed values and asks the list to redraw. With no record,
 * the fixed values read "--".
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbXhPanKouView extends LinearLayout {
    public Context mContext;
    public View rootView;
    public DisplayMetrics screenSize;

    // 需要包含的字段
    public ArrayList<PbMyTitleSetting> pankouTitles; // 指定字段
    public ArrayList<PbMyTitleSetting> dzAllTitles; // 全部字段
    public ArrayList<PbMyTitleSetting> titleArray; // 盘口字段数组
    /**
     * Parsed ids of every entry in titleArray, fixed or not, in list order.
     */
    public ArrayList<Integer> fieldIds;
    /**
     * Set only when titleArray is non-null and non-empty; otherwise it keeps its previous value,
     * which is 0 on a fresh instance.
     */
    public int fieldCount;

    /**
     * Created in loadTitleArray and attached to listview in initView. updateData triggers its
     * redraw.
     */
    public PankouAdapter panKouAdapter;
    /**
     * The current record. Read by refreshView, by the adapter for each visible row, and by
     * getMarketValue for MarketID. It is null until updateData is called.
     */
    public PbStockRecord stockRecord;
    /**
     * The previous record. refreshView passes it as the third argument of getStringByFieldID next
     * to the current one; the adapter does not use it.
     */
    public PbStockRecord lastStockRecord;
    public boolean isSimple = false; // 迷你盘口
    public TextView buyjiaView;// 买价
    public TextView buylliangView;// 买量
    public TextView selljiaView;// 卖价
    public TextView sellliangView;// 卖量
    public TextView kaipanView;// 开盘
    public TextView cjlView;// 成交量
    public TextView zuigaoView;// 最高
    public TextView chicangView;// 持仓量
    public TextView zuidiView;// 最低
    public TextView maichuView;// 日增
    public TextView junjiaView;// 均价
    public TextView jiesuanView;// 结算价
    public TextView zuojieView;// 昨结
    public TextView zuoshouView;// 昨收
    public TextView zhangtingView;// 涨停
    public TextView waipanView;// 外盤
    public TextView dietingView;// 跌停
    public TextView neipanView;// 内盘
    public TextView buyjiaContentView;// 买价
    public TextView buylliangContentView;// 买量
    public TextView selljiaContentView;// 卖价
    public TextView sellliangContentView;// 卖量
    public TextView kaipanContentView;// 开盘
    public TextView cjlContentView;// 成交量
    public TextView zuigaoContentView;// 最高
    public TextView chicangContentView;// 持仓量
    public TextView zuidiContentView;// 最低
    public TextView maichuContentView;// 日增
    public TextView junjiaContentView;// 均价
    public TextView jiesuanContentView;// 结算价
    public TextView zuojieContentView;// 昨结
    public TextView zuoshouContentView;// 昨收
    public TextView zhangtingContentView;// 涨停
    public TextView waipanContentView;// 外盤
    public TextView dietingContentView;// 跌停
    public TextView neipanContentView;// 内盘
    public TextView zuixingView;// 最新
    public TextView zandieView;// 涨跌
    public TextView zuixingcontentView;// 最新
    /**
     * Shows two fields joined by "/" in refreshView.
     */
    public PbAutoScaleTextView zandiecontentView;// 涨跌

    /**
     * Its size is passed to the adapter as titleCount.
     */
    public ArrayList<PbMyTitleSetting> nottitleArray; // 非固定字段数组
    public ListView listview;

    /**
     * mContext must be set before initScreenSize, because PbViewTools.getScreenSize and the
     * adapter both use it. initScreenSize must run before initView, because initView hands
     * panKouAdapter to the ListView; reversing the two would attach a null adapter.
     */
    public PbXhPanKouView(Context context, boolean isSimple) {
        super(context);
        this.isSimple = isSimple;
        this.mContext = context;
        initScreenSize();// 初始化屏幕尺寸及需要显示的字段
        initView(context);
    }

    // 初始化数据
    public final void initScreenSize() {
        screenSize = PbViewTools.getScreenSize(mContext);
        // Builds the title lists and the adapter that initView needs.
        loadTitleArray();
    }

    // 头部指定字段
    public final void loadTitleArray() {
        // A null DZ_ALL list is replaced by an empty one. titleArray may stay null and is checked
        // before each use.
        dzAllTitles = PbGlobalData.getInstance().getXHTitleSettingArray_DZ_ALL();
        titleArray = PbGlobalData.getInstance().getXHPanKouTitleSettingArray();
        if (dzAllTitles == null) {
            dzAllTitles = new ArrayList<>();
        }
        nottitleArray = new ArrayList<>();
        pankouTitles = new ArrayList<>();
        // The null check sits in the loop condition, so a null titleArray simply leaves both lists
        // empty and the adapter has zero rows. Titles with isFixed set are kept out of the list.
        for (int i = 0; titleArray != null && i < titleArray.size(); i++) {
            PbMyTitleSetting obj = titleArray.get(i);
            if (!obj.isFixed) {
                nottitleArray.add(obj);
                pankouTitles.add(obj);
            }
        }
        fieldIds = new ArrayList<>();
        if (titleArray != null) {
            if (titleArray.size() > 0) {
                for (PbMyTitleSetting ids : titleArray) {
                    // Integer.parseInt throws NumberFormatException if any id, fixed or not, is
                    // not a plain decimal integer. A title with a null id fails here too.
                    fieldIds.add(Integer.parseInt(ids.id));
                }
                fieldCount = fieldIds.size();
            }
        }
        // Built on every call, so calling loadTitleArray again after initView leaves listview
        // holding the old adapter while panKouAdapter points at the new one.
        panKouAdapter = new PankouAdapter(mContext, pankouTitles, nottitleArray.size());
    }

    // 初始化控件
    public final void initView(Context context) {
        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout params from the XML root are not applied. They
        // are set explicitly further down before rootView is added to this view.
        rootView = inflator.inflate(R.layout.pb_hq_xh_pankou_view, null);
        buyjiaView = rootView.findViewById(R.id.tv_buyjia);
        buylliangView = rootView.findViewById(R.id.tv_buyliang);
        selljiaView = rootView.findViewById(R.id.tv_selljia);
        sellliangView = rootView.findViewById(R.id.tv_sellliang);
        kaipanView = rootView.findViewById(R.id.tv_kaipan);
        cjlView = rootView.findViewById(R.id.tv_chengjiaoliang);
        zuigaoView = rootView.findViewById(R.id.tv_zuigao);
        chicangView = rootView.findViewById(R.id.tv_chicangliang);
        zuidiView = rootView.findViewById(R.id.tv_zuidi);
        maichuView = rootView.findViewById(R.id.tv_rizeng);
        junjiaView = rootView.findViewById(R.id.tv_junjia);
        jiesuanView = rootView.findViewById(R.id.tv_jiesuan);
        zuojieView = rootView.findViewById(R.id.tv_zuojie);
        zuoshouView = rootView.findViewById(R.id.tv_zuoshou);
        zhangtingView = rootView.findViewById(R.id.tv_zhangting);
        waipanView = rootView.findViewById(R.id.tv_waipan);
        dietingView = rootView.findViewById(R.id.tv_dieting);
        neipanView = rootView.findViewById(R.id.tv_neipan);

        buyjiaContentView = rootView.findViewById(R.id.tv_buyjia_content);
        buylliangContentView = rootView.findViewById(R.id.tv_buyliang_content);
        selljiaContentView = rootView.findViewById(R.id.tv_selljia_content);
        sellliangContentView = rootView.findViewById(R.id.tv_sellliang_content);
        kaipanContentView = rootView.findViewById(R.id.tv_kaipan_content);
        cjlContentView = rootView.findViewById(R.id.tv_chengjiaoliang_content);
        zuigaoContentView = rootView.findViewById(R.id.tv_zuigao_content);
        chicangContentView = rootView.findViewById(R.id.tv_chicangliang_content);
        zuidiContentView = rootView.findViewById(R.id.tv_zuidi_content);
        maichuContentView = rootView.findViewById(R.id.tv_rizeng_content);
        junjiaContentView = rootView.findViewById(R.id.tv_junjia_content);
        jiesuanContentView = rootView.findViewById(R.id.tv_jiesuan_content);
        zuojieContentView = rootView.findViewById(R.id.tv_zuojie_content);
        zuoshouContentView = rootView.findViewById(R.id.tv_zuoshou_content);
        zhangtingContentView = rootView.findViewById(R.id.tv_zhangting_content);
        waipanContentView = rootView.findViewById(R.id.tv_waipan_content);
        dietingContentView = rootView.findViewById(R.id.tv_dieting_content);
        neipanContentView = rootView.findViewById(R.id.tv_neipan_content);

        zuixingView = rootView.findViewById(R.id.tv_zuixing);
        zuixingcontentView = rootView.findViewById(R.id.tv_zxjia_content);
        zandieView = rootView.findViewById(R.id.tv_zandie);
        zandiecontentView = rootView.findViewById(R.id.tv_zhandie_content);
        listview = rootView.findViewById(R.id.listView);
        // The adapter reads stockRecord, which is still null at this point, so the first list
        // layout happens before any data arrives.
        listview.setAdapter(panKouAdapter);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(layoutParams);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Must follow all the findViewById calls above, since it dereferences every one of these
        // views.
        setTextColor();
        this.addView(rootView);
        // The same MATCH_PARENT params are applied both to the inner root and to this view itself.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Applies theme colors: the lLayout_bg background uses c_4_1, every label uses c_1_7 and every
     * value view uses c_1_6. refreshView later overrides the color of value views whose fields
     * have a color. The buy and sell quantity, volume and open-interest values keep c_1_6.
     */
    public final void setTextColor() {
        PbThemeManager themeManager = PbThemeManager.getInstance();
        themeManager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.lLayout_bg, "c_4_1");
        buyjiaView.setTextColor(themeManager.getColorById("c_1_7"));
        buylliangView.setTextColor(themeManager.getColorById("c_1_7"));
        selljiaView.setTextColor(themeManager.getColorById("c_1_7"));
        sellliangView.setTextColor(themeManager.getColorById("c_1_7"));
        kaipanView.setTextColor(themeManager.getColorById("c_1_7"));
        cjlView.setTextColor(themeManager.getColorById("c_1_7"));
        zuigaoView.setTextColor(themeManager.getColorById("c_1_7"));
        chicangView.setTextColor(themeManager.getColorById("c_1_7"));
        zuidiView.setTextColor(themeManager.getColorById("c_1_7"));
        maichuView.setTextColor(themeManager.getColorById("c_1_7"));
        junjiaView.setTextColor(themeManager.getColorById("c_1_7"));
        jiesuanView.setTextColor(themeManager.getColorById("c_1_7"));
        zuojieView.setTextColor(themeManager.getColorById("c_1_7"));
        zuoshouView.setTextColor(themeManager.getColorById("c_1_7"));
        zhangtingView.setTextColor(themeManager.getColorById("c_1_7"));
        waipanView.setTextColor(themeManager.getColorById("c_1_7"));
        dietingView.setTextColor(themeManager.getColorById("c_1_7"));
        neipanView.setTextColor(themeManager.getColorById("c_1_7"));
        zuixingView.setTextColor(themeManager.getColorById("c_1_7"));
        zandieView.setTextColor(themeManager.getColorById("c_1_7"));

        buyjiaContentView.setTextColor(themeManager.getColorById("c_1_6"));
        buylliangContentView.setTextColor(themeManager.getColorById("c_1_6"));
        selljiaContentView.setTextColor(themeManager.getColorById("c_1_6"));
        sellliangContentView.setTextColor(themeManager.getColorById("c_1_6"));
        kaipanContentView.setTextColor(themeManager.getColorById("c_1_6"));
        cjlContentView.setTextColor(themeManager.getColorById("c_1_6"));
        zuigaoContentView.setTextColor(themeManager.getColorById("c_1_6"));
        chicangContentView.setTextColor(themeManager.getColorById("c_1_6"));
        zuidiContentView.setTextColor(themeManager.getColorById("c_1_6"));
        maichuContentView.setTextColor(themeManager.getColorById("c_1_6"));
        junjiaContentView.setTextColor(themeManager.getColorById("c_1_6"));
        jiesuanContentView.setTextColor(themeManager.getColorById("c_1_6"));
        zuojieContentView.setTextColor(themeManager.getColorById("c_1_6"));
        zuoshouContentView.setTextColor(themeManager.getColorById("c_1_6"));
        zhangtingContentView.setTextColor(themeManager.getColorById("c_1_6"));
        waipanContentView.setTextColor(themeManager.getColorById("c_1_6"));
        dietingContentView.setTextColor(themeManager.getColorById("c_1_6"));
        neipanContentView.setTextColor(themeManager.getColorById("c_1_6"));
        zuixingcontentView.setTextColor(themeManager.getColorById("c_1_6"));
        zandiecontentView.setTextColor(themeManager.getColorById("c_1_6"));
    }

    // 按当前合约市场从以'|'分隔的名称中选取对应名称
    public final String getMarketValue(String name, String marketString) {
        String result = "";
        if (name != null && !name.isEmpty()) {
            // Computed before the market checks, so a missing market string, or the literal
            // "null", still returns the first name segment.
            result = PbSTD.GetValue(name, 1, '|');
        }
        ArrayList marketArray = new ArrayList();
        ArrayList nameArray = new ArrayList();
        int count = 0;
        int marketCount = 0;
        if (marketString == null || marketString.isEmpty() || marketString.equalsIgnoreCase("null")) {
            return result;
        }
        if (name == null || name.isEmpty()) {
            return result;
        }

        // Reads at most five market segments and stops at the first empty one; later segments are
        // ignored.
        for (int i = 0; i < 5; i++) {
            marketCount++;
            String market = PbSTD.GetValue(marketString, marketCount, '|');
            if (market.isEmpty()) {
                break;
            }
            marketArray.add(market);
        }

        // Likewise reads at most five name segments, so a market at index 4 can map at most to the
        // fifth name segment.
        for (int i = 0; i < 5; i++) {
            count++;
            String markName = PbSTD.GetValue(name, count, '|');
            if (markName.isEmpty()) {
                break;
            }
            nameArray.add(markName);
        }
        int kNumber = nameArray.size();
        int mNumber = marketArray.size();
        if (mNumber > 0) {
            for (int i = 0; i < mNumber; i++) {
                String strMName = (String) marketArray.get(i);
                // The match uses contains, not equality, so MarketID 2 also matches a segment
                // "20". Without a stockRecord no market matches and the default first segment is
                // kept.
                if (stockRecord != null && strMName.contains(PbSTD.IntToString(stockRecord.MarketID))) {
                    // With a single-segment name, kNumber is 1, so any matching market falls into
                    // the else branch and returns that one segment.
                    if ((i + 1) < kNumber) {
                        result = (String) nameArray.get(i + 1);
                        break;
                    } else {
                        result = (String) nameArray.get(kNumber - 1);
                        break;
                    }
                }
            }
        }
        return result;

    }

    /**
     * Fills each fixed value from one numeric field id of stockRecord, formatted by PbViewTools
     * against lastStockRecord. Only the value views are touched; the labels keep their layout
     * text.
     */
    public final void refreshView() {
        if (stockRecord != null) {
            // Price-like fields also take a color from the same field. The quantity fields (60,
            // 61, 6, 305) only set text.
            buyjiaContentView.setText(PbViewTools.getStringByFieldID(stockRecord, 72, lastStockRecord));
            buyjiaContentView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 72));
            buylliangContentView.setText(PbViewTools.getStringByFieldID(stockRecord, 60, lastStockRecord));
            selljiaContentView.setText(PbViewTools.getStringByFieldID(stockRecord, 73, lastStockRecord));
            selljiaContentView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 73));
            sellliangContentView.setText(PbViewTools.getStringByFieldID(stockRecord, 61, lastStockRecord));
            kaipanContentView.setText(PbViewTools.getStringByFieldID(stockRecord, 2, lastStockRecord));
            kaipanContentView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 2));
            cjlContentView.setText(PbViewTools.getStringByFieldID(stockRecord, 6, lastStockRecord));
            zuigaoContentView.setText(PbViewTools.getStringByFieldID(stockRecord, 3, lastStockRecord));
            zuigaoContentView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 3));
            chicangContentView.setText(PbViewTools.getStringByFieldID(stockRecord, 305, lastStockRecord));
            zuidiContentView.setText(PbViewTools.getStringByFieldID(stockRecord, 4, lastStockRecord));
            zuidiContentView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 4));

            maichuContentView.setText(PbViewTools.getStringByFieldID(stockRecord, 306, lastStockRecord));
            maichuContentView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 306));
            junjiaContentView.setText(PbViewTools.getStringByFieldID(stockRecord, 18, lastStockRecord));
            junjiaContentView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 18));
            jiesuanContentView.setText(PbViewTools.getStringByFieldID(stockRecord, 31, lastStockRecord));
            jiesuanContentView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 31));
            zuojieContentView.setText(PbViewTools.getStringByFieldID(stockRecord, 163, lastStockRecord));
            zuojieContentView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 163));
            zuoshouContentView.setText(PbViewTools.getStringByFieldID(stockRecord, 1, lastStockRecord));
            zuoshouContentView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 1));
            zhangtingContentView.setText(PbViewTools.getStringByFieldID(stockRecord, 70, lastStockRecord));
            zhangtingContentView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 70));
            waipanContentView.setText(PbViewTools.getStringByFieldID(stockRecord, 75, lastStockRecord));
            // The color here comes from field 70, not from field 75 whose text is shown.
            waipanContentView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 70));
            dietingContentView.setText(PbViewTools.getStringByFieldID(stockRecord, 71, lastStockRecord));
            dietingContentView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 71));
            neipanContentView.setText(PbViewTools.getStringByFieldID(stockRecord, 62, lastStockRecord));
            // Colored from field 71 while the text comes from field 62.
            neipanContentView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 71));
            zuixingcontentView.setText(PbViewTools.getStringByFieldID(stockRecord, 5, lastStockRecord));
            zuixingcontentView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
            // Shows field 32 and field 24 side by side, separated by "/", and colors the pair with
            // field 5, the same color as the latest-price value above.
            zandiecontentView.setText(PbViewTools.getStringByFieldID(stockRecord, 32, lastStockRecord) + "/"
                    + PbViewTools.getStringByFieldID(stockRecord, 24, lastStockRecord));
            zandiecontentView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
        } else {
            // Only the text is reset; colors set by an earlier refresh stay on the "--"
            // placeholders.
            buyjiaContentView.setText("--");
            buylliangContentView.setText("--");
            selljiaContentView.setText("--");
            sellliangContentView.setText("--");
            kaipanContentView.setText("--");
            cjlContentView.setText("--");
            zuigaoContentView.setText("--");
            chicangContentView.setText("--");
            zuidiContentView.setText("--");

            maichuContentView.setText("--");
            junjiaContentView.setText("--");
            jiesuanContentView.setText("--");
            zuojieContentView.setText("--");
            zuoshouContentView.setText("--");
            zhangtingContentView.setText("--");
            waipanContentView.setText("--");
            dietingContentView.setText("--");
            neipanContentView.setText("--");

            zuixingcontentView.setText("--");
            zandiecontentView.setText("--");
        }
    }

    /**
     * Packs the flat title list into rows of two. Row p shows dataArr[2p] in the first pair and
     * dataArr[2p+1], if it exists, in the second.
     */
    public class PankouAdapter extends BaseAdapter {
        public Context context;
        public ArrayList<PbMyTitleSetting> dataArr;
        public int titleCount;

        public PankouAdapter(Context context, ArrayList<PbMyTitleSetting> dataArr, int len) {
            this.context = context;
            this.dataArr = dataArr;
            this.titleCount = len;
        }

        @Override
        public int getCount() {
            int m = dataArr.size();
            // Rounds up so an odd count gets a half-filled last row. For example, 5 titles give 3
            // rows, 4 give 2, and 0 give an empty list.
            return (m + 1) / 2;
        }

        @Override
        public Object getItem(int position) {
            // Indexes the flat title list directly, not by row.
            return dataArr.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            // Always in range: position is below (m+1)/2, so 2*position is at most m-1. For
            // example, m=5 gives a largest position of 2 and an index of 4.
            PbMyTitleSetting data = dataArr.get(position * 2);
            PbMyTitleSetting data2 = null;

            if ((position * 2 + 1) < dataArr.size()) {
                data2 = dataArr.get(position * 2 + 1);
            }

            // Row views are recycled; the ViewHolder kept in the tag avoids repeating the
            // findViewById lookups on reuse.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.pb_hq_xh_pankou_view_item, null);
                holder.nameView = view.findViewById(R.id.tv_name);
                holder.valueView = view.findViewById(R.id.tv_content);
                holder.nameView2 = view.findViewById(R.id.tv_namea);
                holder.valueView2 = view.findViewById(R.id.tv_contenta);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The label comes from the outer view's getMarketValue, so it also depends on the
            // current stockRecord's MarketID.
            holder.nameView.setText(getMarketValue(data.name, data.market));
            // Values come from the shared stockRecord field, so they follow whatever updateData
            // last stored. The value id for a slot is parsed from the id of the title shown in
            // it.
            holder.valueView
                    .setText(PbViewTools.getStringByFieldID(stockRecord, null, Integer.parseInt(data.id)));
            holder.valueView
                    .setTextColor(PbViewTools.getColorByFieldID(stockRecord, Integer.parseInt(data.id)));
            if (data2 != null) {
                if ((position * 2 + 1) < dataArr.size()) {
                    holder.nameView2.setText(getMarketValue(data2.name, data2.market));
                    holder.valueView2.setText(
                            PbViewTools.getStringByFieldID(stockRecord, null, Integer.parseInt(data2.id)));
                    holder.valueView2.setTextColor(
                            PbViewTools.getColorByFieldID(stockRecord, Integer.parseInt(data2.id)));
                }
            } else {
                // A recycled view may still carry another row's second pair, so the empty half of
                // an odd last row is cleared explicitly.
                holder.nameView2.setText("");
                holder.valueView2.setText("");
            }
            return view;
        }

    }

    /**
     * Caches the two name/value TextView pairs of one list row; the second pair belongs to the
     * odd-indexed title.
     */
    public class ViewHolder {
        public TextView nameView;
        public TextView valueView;
        public TextView nameView2;
        public TextView valueView2;
    }

    /**
     * Both records are stored before refreshView, because it reads them. notifyDataSetChanged then
     * makes the ListView call getView again for its visible rows, which read the new stockRecord.
     * A null currStockRecord shows "--" in the fixed views, but the list rows are still redrawn
     * with a null record.
     */
    public void updateData(PbStockRecord currStockRecord, PbStockRecord lastStockRecord) {
        this.stockRecord = currStockRecord;
        this.lastStockRecord = lastStockRecord;
        refreshView();
        panKouAdapter.notifyDataSetChanged();
    }

}
