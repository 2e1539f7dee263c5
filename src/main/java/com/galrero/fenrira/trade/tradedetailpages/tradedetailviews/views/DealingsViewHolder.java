/*
 * Shows a list of trade records under a themed header row whose cells come from the dealing titles
 * held by the TradeConfManager singleton. assignViews looks up the scroll parent, header, list and
 * divider, then colours them. The header overrides the base layout with fixed per-column weights.
 * The list is fed by an adapter the caller supplies, and that adapter is refreshed through
 * notifyDataSetChanged.
 */
package com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.views;

import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.TradeConfManager;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class DealingsViewHolder extends EntrustAndDealingBaseViewHolder<FragmentActivity>{
    private ListView lvTradeDealings;
    private LinearLayout llTitleContainer;
    private View pbhsv_parent;
    private View divider;
    private BaseAdapter adapter;

    public DealingsViewHolder(FragmentActivity context) {
        super(context);
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_jy_qh_cj_fragment;
    }

    @Override
    public void assignViews(View rootView) {

        pbhsv_parent = findViewById(R.id.pbhsv_parent);
        divider = findViewById(R.id.divider);

        llTitleContainer = (LinearLayout) findViewById(R.id.ll_order_list_header);
        lvTradeDealings = (ListView) findViewById(R.id.lv_trade_dealings);

        // Runs after the four lookups above because it reads those fields. Called before them, the
        // setBackgroundColor calls would hit null.
        initViewColors();
    }

    public void initViewColors()
    {
        pbhsv_parent.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
        llTitleContainer.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
        divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
    }

    /**
     * Replaces the base 1.1/1 split with wider proportions. For five titles the weights sum to
     * 260+130+204+176+240 = 1010, so the left-aligned first column gets 260/1010, about 26% of the
     * header width.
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
                weight  = 260;
                grativity = Gravity.LEFT;
            } else if (i == 1) {
                weight = 130;
                grativity = Gravity.RIGHT;
            } else if (i == 2) {
                weight = 204;
                grativity = Gravity.RIGHT;
            } else if (i==3) {
                weight = 176;
                grativity = Gravity.RIGHT;
            } else {
                // Every column from the fifth on gets weight 240 and right alignment.
                weight = 240;
                grativity = Gravity.RIGHT;
            }

            addTitleCell(getTitleContainer(), getTitles().get(i), weight, grativity);
        }
    }

    /**
     * Kept in a field so notifyDataSetChanged can reach it. Until this runs, that field is null.
     */
    public void setAdapter(BaseAdapter adapter){
        lvTradeDealings.setAdapter(adapter);
        this.adapter = adapter;
    }

    public ListView getListView(){
        return lvTradeDealings;
    }

    @Override
    public LinearLayout getTitleContainer() {
        return llTitleContainer;
    }

    @Override
    public List<String> getTitles() {
        // Read from the singleton on every call. The base constructor also reaches it through
        // getTitleCellCounts.
        return TradeConfManager.getInstance().getdealingTitles();
    }

    public void notifyDataSetChanged(){
        adapter.notifyDataSetChanged();
    }
}
