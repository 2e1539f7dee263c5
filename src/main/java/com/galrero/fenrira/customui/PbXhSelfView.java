/*
 * Builds the list of the user's self-selected instruments that can be traded under the spot login
 * type and shows them through a PbQhSelfListViewAdapter. loadData reads the self-stock codes and
 * resolves each one to a name-table item. It keeps an item only when a spot search entry has the
 * same market and, ignoring case, the same contract code. updateData reruns that load and passes
 * the result to the adapter with setDatas; the constructor loads once but hands the adapter null,
 * so rows appear only after updateData. A row tap passes the matching name-table item and its
 * position to the listener set with setOnItemClickListener.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.support.annotation.NonNull;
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
import com.galrero.fenrira.trade.adapter.PbQhSelfListViewAdapter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.tools.PbTradeConstants;

import java.util.ArrayList;

public class PbXhSelfView extends LinearLayout {
    public Context mContext;

    private View contentView;
    private ListView listView;
    private PbQhSelfListViewAdapter adapter;
    /**
     * Holds the filtered items in self-stock order; row positions index into this list.
     */
    private ArrayList<PbNameTableItem> nameItems;

    private ArrayList<PbCodeInfo> selfCodes;
    /**
     * Counts the self-stock codes read before filtering, so it can be larger than
     * nameItems.size().
     */
    private int count = 0;

    private onSelfItemClickListenner itemClickListener;

    public PbXhSelfView(Context context) {
        super(context);

        mContext = context;

        loadData();

        initView(context);
    }

    /************************************************
     * Tag: loadData
     * Desc: 加载非实时数据
     * Input: 无
     * Output: 无
     * Return: 无
     * Caution: 无
     ***********************************************/
    private void loadData() {
        // Both lists are reused rather than replaced, so repeated loads refill the same instances.
        if(nameItems == null){
            nameItems = new ArrayList<PbNameTableItem>();
        }else {
            nameItems.clear();
        }
        if(selfCodes == null){
            selfCodes = new ArrayList<PbCodeInfo>();
        }
        selfCodes.clear();
        ArrayList<PbCodeInfo> tempCodes = PbNewSelfDataManager.getInstance().getAllSelfStockList();
        // A null or empty self-stock list leaves selfCodes empty, and the loop below then does
        // nothing.
        if (tempCodes != null && tempCodes.size() > 0) {
            selfCodes.addAll(tempCodes);
        }

        count = selfCodes.size();
        ArrayList<PbStockSearchDataItem> searchCodeArray = PbGlobalData.getInstance()
                .getSearchCodeArrayByLoginType(PbTradeConstants.PTK_TRADE_SPOT);

        for (int i = 0; i < count; i++) {
            PbCodeInfo stockCode = selfCodes.get(i);
            PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(stockCode.MarketID,
                    stockCode.ContractID);
            // Codes that the quote name table does not know are dropped.
            if (nameItem == null) {
                continue;
            }
            // The inner loop does not stop at the first match, so a code listed twice in the
            // search array is added twice; the search array must be non-null whenever at least one
            // code resolves.
            for(PbStockSearchDataItem stockItem:searchCodeArray){
                if (nameItem.MarketID == stockItem.market
                        && nameItem.ContractID.equalsIgnoreCase(stockItem.code)) {
                    nameItems.add(nameItem);
                }
            }
        }
    }

    private void initView(Context context) {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflate.inflate(R.layout.pb_jy_qh_self_view, null);
        LayoutParams param = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(param);

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        if(listView == null)
        {
            listView = (ListView) contentView.findViewById(R.id.pb_qq_trade_cc_listview);
            // Starts with no data; nameItems reaches the adapter only through updateData.
            adapter = new PbQhSelfListViewAdapter(mContext,null);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Ignores taps before a listener is set and positions beyond the filtered
                    // list, for example position 4 when only three items were loaded.
                    if (listView != null && itemClickListener != null&&nameItems != null&&position<nameItems.size()) {
                        itemClickListener.onItemClickListener(nameItems.get(position), position);
                    }
                }
            });
        }

        addView(contentView);
        this.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void setOnItemClickListener(@NonNull onSelfItemClickListenner itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public void updateData() {
        loadData();
        adapter.setDatas(nameItems);
    }
    public interface onSelfItemClickListenner{
        void onItemClickListener(PbNameTableItem nameTableItem,int position);
    }
}
