/*
 * Shows a themed list of rows loaded from GetDRWT_CD on the current trade data held by
 * PbJYDataManager. The constructor creates dataArray before initView, so the PbZqKCListViewAdapter
 * shares that one array. updateData refills the array in place through loadData and then notifies
 * the adapter. Theme colours for headers, dividers and the list come from PbThemeManager.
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

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.adapter.PbZqKCListViewAdapter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;

public class PbZqKCView extends LinearLayout implements AdapterView.OnItemClickListener
{

    public Context mContext;
    private View contentView;
    private DisplayMetrics screenMetrics;

    private PbZqKCListViewAdapter adapter;
    private ListView listView;
    private JSONArray dataArray;
    private Handler handler;

    private int count = 0;

    public PbZqKCView(Context context, Handler h)
    {
        super(context);
        this.mContext = context;
        this.handler = h;
        initScreenSize();
        initView(context);
    }

    private void initScreenSize()
    {
        screenMetrics = PbViewTools.getScreenSize(mContext);
        // The array is created here, before initView runs, so the adapter gets a non-null array it
        // keeps for its lifetime.
        dataArray = new JSONArray();
    }

    private void loadData()
    {
        // The rows are fetched afresh from the current trade data on each refresh.
        JSONArray cd =  PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();

        // Clearing happens before the null check, so a null result empties the list.
        dataArray.clear();

        if(cd == null) {
            return;
        }

        dataArray.addAll(cd);
        // count changes only when data is present; a null result keeps its previous value.
        count = dataArray.size();
    }


    private void initView(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pb_jy_zq_kc_view, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);

        setFocusable(true);
        setFocusableInTouchMode(true);

        if(null == listView)
        {
            listView = (ListView)contentView.findViewById(R.id.pb_zq_trade_kc_listview);
            listView.setOnItemClickListener(this);

            // The adapter reads dataArray directly, so loadData's in-place refill is what it sees
            // on the next redraw.
            adapter = new PbZqKCListViewAdapter(mContext, dataArray, handler);

            listView.setAdapter(adapter);
        }

        applyThemeColors();

        this.addView(contentView);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void applyThemeColors()
    {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.rl_zq_kc_section_bg, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.divider1, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.lLayout_order_list_header, "c_4_4");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_stock_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_wt_type, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_wt_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_kc_num, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.divider2, "c_4_12");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.pb_zq_trade_kc_listview, "c_4_2");
    }


    /**
     * Rows are loaded before the adapter is notified, so the redraw sees the new data.
     */
    private void refreshData()
    {
        loadData();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    }

    /**
     * The public entry that reloads the rows and redraws the list.
     */
    public void updateData(){
        refreshData();
    }
}
