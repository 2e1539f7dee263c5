/*
 * Shows a themed list whose rows live in dataArray, drawn by PbZqTradeFZListViewAdapter. The view
 * inflates its layout, binds the ListView to the adapter over that array, colours headers and
 * dividers through PbThemeManager, and adds the layout as its only child. updateData(JSONArray)
 * copies new rows into the shared array and redraws; updateData() only redraws.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.adapter.PbZqTradeFZListViewAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;

public class PbZqFZView extends LinearLayout implements AdapterView.OnItemClickListener
{
    public Context mContext;
    private View contentView;

    private PbZqTradeFZListViewAdapter adapter;
    private ListView listView;
    /**
     * Shared with the adapter and never reassigned after initView, so new rows must be copied into
     * it.
     */
    private JSONArray dataArray;
    private Handler handler;

    public PbZqFZView(Context context, Handler h)
    {
        super(context);

        mContext = context;
        handler = h;

        initView(context);
    }

    private void initView(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pb_jy_zq_fz_view, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);

        setFocusable(true);
        setFocusableInTouchMode(true);

        if(null == listView)
        {
            listView = (ListView)contentView.findViewById(R.id.pb_zq_trade_fz_listview);
            listView.setOnItemClickListener(this);

            if (dataArray == null)
            {
                // dataArray starts null, so it is created here before the adapter takes it.
                dataArray = new JSONArray();
            }

            adapter = new PbZqTradeFZListViewAdapter(mContext, dataArray, handler);

            listView.setAdapter(adapter);
        }

        applyThemeColors();

        this.addView(contentView);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void applyThemeColors()
    {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.rl_zq_fz_section_bg, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.divider, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.lLayout_order_list_header, "c_4_4");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_stock_name, "c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.zq_jy_kcky, "c_1_10");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.zq_jy_rqsl, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.zq_jy_jjxj, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_wt_price, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.divider2, "c_4_12");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.pb_zq_trade_fz_listview, "c_4_2");
    }

    /**
     * The field is cleared and then filled from the parameter of the same name. For example,
     * passing [x,y] when the field holds [a] leaves it as [x,y].
     */
    public void updateData(JSONArray dataArray)
    {
        this.dataArray.clear();
        this.dataArray.addAll(dataArray);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

    }

    /**
     * Redraws from the current dataArray without copying any rows.
     */
    public void updateData() {
        adapter.notifyDataSetChanged();
    }
}
