/*
 * Lists the current trade data's GetDRWT_CD entries in a list view backed by a
 * PbQhKCListViewAdapter, which also receives the caller's Handler. The view keeps one JSONArray
 * that it shares with the adapter. updateData() refills that array in place from PbJYDataManager
 * and notifies the adapter.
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
import com.galrero.fenrira.trade.adapter.PbQhKCListViewAdapter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;

public class PbGjsKCView extends LinearLayout implements AdapterView.OnItemClickListener {

    public Context mContext;

    private View contentView;
    private PbQhKCListViewAdapter adapter;
    private DisplayMetrics screenMetrics;
    private ListView listView;
    private JSONArray dataArray;
    private Handler handler;

    private int itemCount = 0;

    public PbGjsKCView(Context context, Handler handler) {
        super(context);
        mContext = context;
        this.handler = handler;
        // initData() runs first so the adapter created in initView() gets the array that later
        // refreshes fill.
        initData();
        initView(context);
    }

    private void initData() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
        dataArray = new JSONArray();
    }

    /**
     * 加载当前交易数据
     */
    private void loadTradeData() {
        // The array is cleared before the null check, so a null result empties the list; otherwise
        // the entries are copied into the shared array.
        JSONArray array = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        dataArray.clear();
        if (array == null) {
            return;
        }
        dataArray.addAll(array);
        itemCount = dataArray.size();
    }

    private void initView(Context context) {

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contentView = inflater.inflate(R.layout.pb_jy_qq_kc_view, null);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // listView is null on construction, so the list is wired to this click handler and to the
        // adapter exactly once.
        if (listView == null) {
            listView = (ListView) contentView.findViewById(R.id.pb_qq_trade_kc_listview);
            listView.setOnItemClickListener(this);
            adapter = new PbQhKCListViewAdapter(mContext, dataArray, handler);
            listView.setAdapter(adapter);
        }

        addView(contentView);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Data is reloaded before notifying, so the adapter draws the new contents.
        loadTradeData();
        adapter.notifyDataSetChanged();
    }

    /**
     * The list stays empty until this is first called, since construction loads no data.
     */
    public void updateData() {
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
