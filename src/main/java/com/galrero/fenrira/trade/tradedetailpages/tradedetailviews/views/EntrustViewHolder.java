/*
 * Shows a list of order entries under a header row built from the entrust titles held by the
 * TradeConfManager singleton. assignViews finds the header and the list, then themes the scroll
 * parent, header and divider. The header uses its own fixed column weights. Row data reaches the
 * list through setListData, which forwards a JSON array to the adapter set earlier. The adapter is
 * refreshed through notifyDataSetChanged.
 */
package com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.views;

import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.tradedetailpages.adapters.BaseTradeAdapter;
import com.galrero.fenrira.trade.tradedetailpages.adapters.EntrustListAdapter;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.TradeConfManager;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

import net.minidev.json.JSONArray;

public class EntrustViewHolder extends EntrustAndDealingBaseViewHolder<FragmentActivity> {
    private ListView lvEntrustList;
    private LinearLayout llTitleContainer;
    private BaseTradeAdapter adapter;

    public EntrustViewHolder(FragmentActivity context) {
        super(context);
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_jy_qh_wt_fragment;
    }

    @Override
    public void assignViews(View rootView) {
        llTitleContainer = (LinearLayout) findViewById(R.id.ll_order_list_header);
        lvEntrustList = (ListView) findViewById(R.id.lv_trade_detail_entrust);
        initViewColors();
    }

    public void initViewColors()
    {
        // Each view is looked up again by id rather than through the fields, so the scroll parent
        // and the divider need no field here.
        findViewById(R.id.pbhsv_parent).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
        findViewById(R.id.ll_order_list_header).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
        findViewById(R.id.divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
    }

    /**
     * For five titles the weights sum to 250+134+231+240+156 = 1011, so the first column gets
     * about 25% of the header width. The fourth column, at 240, gets about 24%.
     */
    public void initListTitles() {
        if (PbTradeDetailUtils.isListEmpty(getTitles())){
            return;
        }

        float weight;
        int grativity;
        for (int i = 0; i < getTitles().size(); i++) {
            //设置列宽比例和对齐方式
            if (i == 0) {
                weight  = 250;
                grativity = Gravity.LEFT;
            } else if (i == 1) {
                weight = 134;
                grativity = Gravity.RIGHT;
            } else if (i == 2) {
                weight = 231;
                grativity = Gravity.RIGHT;
            } else if (i==3) {
                weight = 240;
                // The fourth column is the only one centered. All the others align left or right.
                grativity = Gravity.CENTER;
            } else{
                // Every column from the fifth on gets weight 156.
                weight = 156;
                grativity = Gravity.RIGHT;
            }

            addTitleCell(getTitleContainer(), getTitles().get(i), weight, grativity);
        }
    }


    public void setEntrustListAdapter(BaseTradeAdapter adapter){
        lvEntrustList.setAdapter(adapter);
        this.adapter = adapter;
    }

    @Override
    public ListView getListView() {
        return lvEntrustList;
    }

    /**
     * Passes the array on only when the adapter is an EntrustListAdapter. With any other adapter,
     * or none, the data is dropped without error. The list is not redrawn here, so
     * notifyDataSetChanged must follow.
     */
    public void setListData(JSONArray jsonArray) {
        if (adapter instanceof EntrustListAdapter) {
            adapter.setResultData(jsonArray);
        }
    }
    @Override
    public LinearLayout getTitleContainer() {
        return llTitleContainer;
    }

    @Override
    public List<String> getTitles() {
        return TradeConfManager.getInstance().getEntrustTitles();
    }

    @Override
    public int getTitleCellCounts() {
        return TradeConfManager.getInstance().getEntrustTitles().size()  ;
    }

    /**
     * Requires setEntrustListAdapter to have run, because adapter stays null until then.
     */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }
}
