/*
 * Backs a list of name-table items: each row shows the item's name and code, its change percentage
 * from live quote data, and a lead stock's name, price and change taken from that quote's index
 * record. getView inflates or reuses a row, sizes it, attaches click listeners, then fills it from
 * PbHQDataManager, falling back to the no-value string wherever data is missing. Tapping a row
 * packs the item's code and name into an intent and hands a command for the stock list page to
 * PbUIManager. The datas list is held by reference, shared with the caller, and can be swapped
 * through setDatas.
 */
package com.galrero.fenrira.hq.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbIndexRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.hq.PbHQBaseFragment;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

/*指数模块行情列表中Adapter的处理*/
public class PbBkHQListAdapter extends PbBaseHQAdapter {
    /**
     * Caches a row's views so a recycled row skips findViewById; it is stored as the row's default
     * tag.
     */
    public class ViewHolder {
        public PbAutoScaleTextView nameText;
        public PbAutoScaleTextView codeText;
        public PbAutoScaleTextView zdfText;
        public PbAutoScaleTextView stockNameText;
        public PbAutoScaleTextView stockPriceText;//价格字段
        public PbAutoScaleTextView stockZdfText;//涨跌幅字段
        public LinearLayout rightLayout;
        public LinearLayout nameLayout;
        public LinearLayout itemLayout;
        public View lineView;
    }

    /**
     * A new instance is made per clickable layout on every bind, capturing the row position at
     * that moment; onClick reads the item at that index of datas.
     */
    public class clickListener implements View.OnClickListener, View.OnTouchListener {
        private ViewHolder holder;
        private int position;

        public clickListener(int position, ViewHolder holder){
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Only the three row layouts react, and getView attaches this listener to exactly
            // those three.
            if(v == holder.rightLayout || v == holder.itemLayout || v == holder.nameLayout){
                holder.rightLayout.setPressed(true);
                holder.rightLayout.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());

                // Assumes datas still has an element at the position captured when the row was
                // bound.
                PbNameTableItem item = (PbNameTableItem) getDatasFrom(PbBkHQListAdapter.this).get(position);

                Intent intent = new Intent();
                Bundle bundle = new Bundle();

                bundle.putInt("KEY", 5);
                bundle.putString("BKCODE", item.ContractID);
                bundle.putString("BKNAME", item.ContractName);
                intent.putExtra("STOCKBUNDLE", bundle);

                // The page switch goes through the PbUIManager singleton, using the activity given
                // to the adapter's constructor.
                PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST, getActivityFrom(PbBkHQListAdapter.this), intent, false);
                PbUIManager.getInstance().execUICommand(command);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_DOWN)
            {
                getHqFragmentFrom(PbBkHQListAdapter.this).unRegHandler();
                PbLog.d("pbQiHuoFragment","unRegHandler");
            }else if(event.getAction() == MotionEvent.ACTION_UP)
            {
            }
            // Returning false leaves the event unconsumed, so the view's normal handling,
            // including a click, still runs.
            return false;
        }
    }

    private ArrayList<PbNameTableItem> datas;
    private LayoutInflater inflater;
    private DisplayMetrics screenMetrics;
    private PbNameTableItem currentItem;
    private Context context;
    private Activity activity;
    private PbHQBaseFragment hqFragment;
    private PbHQBaseFragment listFragment;
    private PbHQBaseFragment bkFragment;
    private PbHQBaseFragment detailFragment;
    private int hqPage = -1;

    /**
     * The raw ArrayList return type means callers cast each element, as onClick does with
     * PbNameTableItem.
     */
    public static ArrayList getDatasFrom(PbBkHQListAdapter adapter)
    {
        return adapter.datas;
    }

    public static Activity getActivityFrom(PbBkHQListAdapter adapter)
    {
        return adapter.activity;
    }

    public static PbHQBaseFragment getHqFragmentFrom(PbBkHQListAdapter adapter)
    {
        return adapter.hqFragment;
    }

    /**
     * Only con, datas, hqPage and myActivity are kept. Screen metrics are read once here, so
     * column widths set at inflate time do not follow later size changes.
     */
    public PbBkHQListAdapter(Application myApp, Context con, PbHQBaseFragment pbFragment, ArrayList<PbNameTableItem> datas, boolean bNegation, int itemNum, int hqPage, Activity myActivity) {
        super(con);
        this.context = con;
        this.activity = myActivity;
        this.datas = datas;
        this.hqPage = hqPage;
        this.inflater = LayoutInflater.from(myActivity);
        this.screenMetrics = PbViewTools.getScreenSize(context);
    }


    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position in that case.
        return (datas == null) ? 0 : datas.size();
    }

    // 获取列表数据
    public ArrayList<PbNameTableItem> getDatas() {
        return datas;
    }


    @Override
    public Object getItem(int position) {
        return (datas == null) ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 动态调整每个单元格的宽度、高度和字体大小
    // 调整完后，只需要对照调整项，分别填入getView需要显示的field即可
    private void applyHolderSizes(View convertView, ViewHolder hv) {
        setNameSize(hv.nameText);
        setCodeSize(hv.codeText);
        setRightFontSize(hv.zdfText);

        setLzFontSize(hv.stockNameText);
        setLeftCodeFontSize(hv.stockPriceText);
        setLeftCodeFontSize(hv.stockZdfText);

        // This width replaces the 3/9 screen width set when the row was inflated.
        ViewGroup.LayoutParams llp = hv.nameLayout.getLayoutParams();
        llp.width = getHeadItemWidthPx();
        llp.height = getHeadItemHeightPx();
        hv.nameLayout.setLayoutParams(llp);

        ViewGroup.LayoutParams flp = hv.itemLayout.getLayoutParams();
        flp.height = getHeadItemHeightPx();
        hv.itemLayout.setLayoutParams(flp);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder hv = null;
        if (convertView == null) {
            hv = new ViewHolder();

            convertView = inflater.inflate(R.layout.pb_hq_bk_listview_item, null);

            hv.nameLayout = (LinearLayout) convertView.findViewById(R.id.nameLayout);
            hv.itemLayout = (LinearLayout) convertView.findViewById(R.id.hv_item);
            hv.rightLayout = (LinearLayout) convertView.findViewById(R.id.ll_right);

            hv.nameText = (PbAutoScaleTextView) convertView.findViewById(R.id.item1);//名称
            hv.codeText = (PbAutoScaleTextView) convertView.findViewById(R.id.item1_code);//代码
            hv.zdfText = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_bk_zdf);//涨跌幅

            hv.stockNameText = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_detail_stock_name);
            hv.stockPriceText = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_detail_stock_price);//价格字段
            hv.stockZdfText = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_detail_stock_zdf);//涨跌幅

            hv.lineView = convertView.findViewById(R.id.line_item);

            // 名称列占屏宽3/9，其余列占6/9
            int [] sizes = new int[2];
            // Integer math multiplies before dividing: a 1080 px screen gives 360 and 720, and
            // 1081 px gives 3243/9 = 360 and 6486/9 = 720.
            sizes[0] = screenMetrics.widthPixels * 3/9;
            sizes[1] = screenMetrics.widthPixels * 6/9;
            ViewGroup.LayoutParams lp = hv.nameLayout.getLayoutParams();
            lp.width = sizes[0];
            hv.nameLayout.setLayoutParams(lp);

            ViewGroup.LayoutParams lp2 = hv.itemLayout.getLayoutParams();
            lp2.width = sizes[1];
            hv.itemLayout.setLayoutParams(lp2);

            // The big-font flag is recorded only when the row is created; recycled rows keep the
            // value from that moment.
            convertView.setTag(R.id.ll_right,isBigFont());
            convertView.setTag(hv);
        } else {
            hv = (ViewHolder) convertView.getTag();
        }
        applyHolderSizes(convertView, hv);

        // Fresh listeners each bind keep the captured position in step with the item a recycled
        // row now shows.
        hv.nameLayout.setOnClickListener(new clickListener(position, hv));
        hv.itemLayout.setOnClickListener(new clickListener(position, hv));
        hv.rightLayout.setOnClickListener(new clickListener(position, hv));

        // currentItem is overwritten on every bind, so it only ever holds the last row drawn.
        currentItem = datas.get(position);

        // 名称
        hv.nameText.setText(currentItem.ContractName);

        hv.codeText.setText(currentItem.ContractID);
        // 取实时数据
        PbStockRecord stockRecord = new PbStockRecord();
        // getHQData fills stockRecord in place; false means no quote is available for this market,
        // code and group, and every value field then shows the no-value text.
        boolean isExist = PbHQDataManager.getInstance().getHQData(stockRecord, currentItem.MarketID, currentItem.ContractID, currentItem.GroupFlag);
        if (isExist) {
            hv.zdfText.setText(PbViewTools.getStringByFieldID(stockRecord,PbHQDefine.FIELD_HQ_ZDF));
            hv.zdfText.setTextColor(PbViewTools.getColorByFieldID(stockRecord,PbHQDefine.FIELD_HQ_ZDF));
            String LzCode = "";
            int LzColor = 0;
            PbIndexRecord indexRecord = stockRecord.IndexRecord;
            if (indexRecord != null) {
                LzCode = indexRecord.LeadStock;
            }

            // LeadStock is split as "code.market". With no index record LzCode stays empty, and ""
            // splits to a single element, so the no-value branch is taken.
            String[] codes = LzCode.split("\\.");
            if (codes.length >= 2)
            {
                LzCode = codes[0];
                // Any market suffix containing SHSE maps to the SH market and every other suffix
                // to SZ: "600001.SHSE" looks up code 600001 in SH, while "000001.SZSE" looks up
                // 000001 in SZ.
                int marketId = codes[1].contains("SHSE") ? PbHQDefine.HQ_MARKET_SH_INT : PbHQDefine.HQ_MARKET_SZ_INT;
                PbNameTableItem nTItem = PbHQDataManager.getInstance().getNameTableItem((short) marketId, LzCode);
                if (nTItem != null) {
                    // indexRecord is non-null here, because a two-part code can only have come
                    // from its LeadStock.
                    int LzPriceColume = indexRecord.LeadStockPrice;
                    // The raw integer price is passed twice and formatted with the lead stock's
                    // own decimal count and price rate from its name-table entry.
                    String lzPriceStr = PbViewTools.getStringByPrice(LzPriceColume, LzPriceColume, nTItem.PriceDecimal, nTItem.PriceRate);
                    // One color, derived from LeadStockUpRate, is used for both the price and the
                    // change text.
                    LzColor = PbViewTools.getColor(indexRecord.LeadStockUpRate);
                    hv.stockNameText.setText(nTItem.ContractName);
                    hv.stockPriceText.setText(lzPriceStr);
                    hv.stockPriceText.setTextColor(LzColor);
                    // Two decimals in the default locale, e.g. 1.236 becomes "1.24%".
                    hv.stockZdfText.setText(String.format("%.2f",indexRecord.LeadStockUpRate)+"%");
                    hv.stockZdfText.setTextColor(LzColor);
                } else {
                    // Only the lead stock's fields are cleared; the sector's own change stays.
                    hv.stockNameText.setText(context.getResources().getString(R.string.IDS_novalue));
                    hv.stockPriceText.setText(R.string.IDS_novalue);
                    hv.stockPriceText.setTextColor(context.getResources().getColor(R.color.pb_color18));
                    hv.stockZdfText.setText(R.string.IDS_novalue);
                    hv.stockZdfText.setTextColor(context.getResources().getColor(R.color.pb_color18));
                }
            }else
            {
                // The lead stock's code lacks a market suffix, so only its three fields are
                // blanked while the sector's own change stays.
                hv.stockNameText.setText(context.getResources().getString(R.string.IDS_novalue));
                hv.stockPriceText.setText(R.string.IDS_novalue);
                hv.stockPriceText.setTextColor(context.getResources().getColor(R.color.pb_color18));
                hv.stockZdfText.setText(R.string.IDS_novalue);
                hv.stockZdfText.setTextColor(context.getResources().getColor(R.color.pb_color18));
            }


        }
        else
        {
            // No quote at all: both the row's change and all lead-stock fields show the no-value
            // text in the neutral color.
            hv.zdfText.setText(context.getResources().getString(R.string.IDS_novalue));
            hv.zdfText.setTextColor(context.getResources().getColor(R.color.pb_color18));
            hv.stockNameText.setText(context.getResources().getString(R.string.IDS_novalue));
            hv.stockPriceText.setText(R.string.IDS_novalue);
            hv.stockPriceText.setTextColor(context.getResources().getColor(R.color.pb_color18));
            hv.stockZdfText.setText(R.string.IDS_novalue);
            hv.stockZdfText.setTextColor(context.getResources().getColor(R.color.pb_color18));
        }
        // Background and theme colors are set on every bind, so recycled rows pick up the current
        // theme.
        convertView.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());
        hv.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        hv.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        hv.stockNameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        // The first row hides its divider; both branches are needed because a recycled row may
        // carry either state.
        if (position == 0) {
            hv.lineView.setVisibility(View.GONE);
        } else {
            hv.lineView.setVisibility(View.VISIBLE);
        }
        hv.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        return convertView;
    }

    /**
     * Only the reference is replaced; this does not notify the list, so the caller must trigger a
     * refresh.
     */
    public void setDatas(ArrayList<PbNameTableItem> datas) {
        this.datas = datas;
    }
}
