/*
 * A themed panel that inflates a layout holding one list and shows rows from a JSONArray through
 * PbZqTradeKRListViewAdapter, which also receives the caller's Handler. The constructor builds
 * everything through initView. Afterwards, callers either push a new row set with
 * updateData(JSONArray) or ask the adapter to redraw the current rows with updateData().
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
import com.galrero.fenrira.trade.adapter.PbZqTradeKRListViewAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;

public class PbZqKYView extends LinearLayout implements AdapterView.OnItemClickListener {

    public Context mContext = null;
    private Handler handler;

    private View contentView;

    private ListView listView;

    private PbZqTradeKRListViewAdapter adapter;

    /**
     * Created empty in initView and handed to the adapter there. Later updates change its contents
     * in place and never assign a new array, so the object the adapter was given is the one that
     * holds the rows.
     */
    private JSONArray dataArray;

    public PbZqKYView(Context context, Handler TradeOrderHandler) {
        super(context);
        mContext = context;
        handler = TradeOrderHandler;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = layoutInflater.inflate(R.layout.pb_jy_zq_ky_view, null);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // initView is private and only called from the constructor, where listView is still null.
        // So the list, its click listener, the backing array and the adapter are set up once here.
        if (null == listView) {

            listView = contentView.findViewById(R.id.pb_zq_trade_kr_listview);
            listView.setOnItemClickListener(this);

            if (dataArray == null) {
                dataArray = new JSONArray();
            }

            // The Handler is not used by this view itself; it is only forwarded to the adapter.
            adapter = new PbZqTradeKRListViewAdapter(mContext, dataArray, handler);
            listView.setAdapter(adapter);
        }
        // Theme colors are applied to contentView's children before contentView is attached to
        // this layout.
        applyTheme();
        addView(contentView);
        setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
    }

    private void applyTheme() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.rl_zq_kr_section_bg, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.divider, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.lLayout_order_list_header, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_market, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.zq_jy_kcky, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.zq_jy_jjxj, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_zq_kysl, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.divider2, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.pb_zq_trade_kr_listview, "c_4_2");
    }

    public void updateData(JSONArray jsonArray) {
        // The array given to the adapter is cleared and refilled, so an empty jsonArray leaves the
        // list with no rows. jsonArray must not be null, because addAll throws on a null
        // collection.
        dataArray.clear();
        dataArray.addAll(jsonArray);
        adapter.notifyDataSetChanged();
    }

    public void updateData() {
        // Only asks the adapter to redraw; the backing array keeps the rows from the last
        // updateData(JSONArray) call.
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
