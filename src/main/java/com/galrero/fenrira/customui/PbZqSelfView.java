/*
 * Builds a themed list of the user's self-selected instruments, keeping only those that
 * PbDataTools.isStockZQ accepts for their name-table entry. initView inflates the layout and binds
 * PbZqSelfListViewAdapter to the nameTableItems list. updateData then goes through refreshData,
 * which rebuilds that list from PbNewSelfDataManager and PbHQDataManager and tells the adapter to
 * redraw. The list shows no rows until updateData is first called, and the constructor's Handler
 * is only forwarded to the adapter.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.adapter.PbZqSelfListViewAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbZqSelfView extends LinearLayout implements AdapterView.OnItemClickListener {

    /**
     * Set in loadSelfStocks to the number of self-selected entries read, including those later
     * filtered out of nameTableItems.
     */
    private int stockCount = 0;//自选股数量
    public Context mContext = null;
    private Handler handler;

    private View contentView;
    private DisplayMetrics mDisplayMetrics;

    private ListView listView;

    private PbZqSelfListViewAdapter adapter;

    //自选
    private ArrayList<PbCodeInfo> selfCodeList;// 自选股列表
    /**
     * Created once in initView and given to the adapter. loadSelfStocks clears and refills this
     * same object, so the adapter's rows change without a new list being assigned.
     */
    private ArrayList<PbNameTableItem> nameTableItems;

    public PbZqSelfView(Context context, Handler TradeOrderHandler) {
        super(context);
        mContext = context;
        handler = TradeOrderHandler;
        loadScreenSize();
        initView(context);
    }

    private void loadScreenSize() {
        mDisplayMetrics = PbViewTools.getScreenSize(mContext);
    }

    /**
     * 加载自选股
     */
    private void loadSelfStocks() {

        // nameTableItems is created in initView. This method therefore only works after
        // construction, which is the only way refreshData reaches it.
        nameTableItems.clear();

        if (selfCodeList == null) {
            selfCodeList = new ArrayList<>();
        }
        // selfCodeList is rebuilt from scratch each time, so stale entries from an earlier load
        // never survive.
        selfCodeList.clear();

        // A null or empty result from the manager leaves selfCodeList empty, so stockCount becomes
        // 0 and the list shows no rows.
        ArrayList<PbCodeInfo> mSelfStockList = PbNewSelfDataManager.getInstance().getAllSelfStockList();
        if (mSelfStockList != null && mSelfStockList.size() > 0) {
            selfCodeList.addAll(mSelfStockList);
        }

        stockCount = selfCodeList.size();
        PbCodeInfo pbCodeInfo;
        PbNameTableItem nameItem;
        for (int i = 0; i < stockCount; i++) {
            pbCodeInfo = selfCodeList.get(i);
            nameItem = PbHQDataManager.getInstance().getNameTableItem(
                    pbCodeInfo.MarketID, pbCodeInfo.ContractID);
            // An entry is dropped when the name table has no item for its market and contract, or
            // when that item is not ZQ. For example, 10 self stocks of which 3 pass give
            // stockCount 10 but only three rows.
            if (nameItem != null && PbDataTools.isStockZQ(nameItem.MarketID, nameItem.GroupFlag)) {
                nameTableItems.add(nameItem);
            }
        }
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = layoutInflater.inflate(R.layout.pb_jy_zq_self_view, null);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // initView is private and only called from the constructor, where listView is still null.
        // So the list, listener, row list and adapter are created once here.
        if (null == listView) {

            listView = contentView.findViewById(R.id.pb_zq_trade_self_listview);
            listView.setOnItemClickListener(this);

            nameTableItems = new ArrayList<>();

            adapter = new PbZqSelfListViewAdapter(mContext, nameTableItems, handler);
            listView.setAdapter(adapter);
        }
        // Theme colors are set on contentView's children before it is added as this layout's
        // child.
        applyTheme();
        addView(contentView);
        setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
    }

    private void applyTheme() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.rl_zq_self_section_bg, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.divider1, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.lLayout_order_list_header, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_stock_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_nowprice, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_zdf, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.divider2, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.pb_zq_trade_self_listview, "c_4_2");
    }

    private void refreshData() {
        // The list is rebuilt first, so the adapter's redraw reflects the new contents.
        loadSelfStocks();
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the list bound in initView, which is non-null once the constructor has finished.
     */
    public ListView getListView() {
       return listView;
    }

    public void updateData() {
        refreshData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
