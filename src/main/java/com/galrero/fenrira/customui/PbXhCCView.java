/*
 * Shows a list of holdings inside a full-size LinearLayout, backed by a
 * PbXHTradePositionListViewAdapter that receives the caller's Handler. The view keeps one
 * JSONArray, handed to the adapter at construction. updateData refills that same array in place
 * from the "data" field of the given object and then notifies the adapter, so the adapter never
 * needs replacing. resetCurrentIndex passes -1 to the adapter's setCheckedIndex and redraws the
 * list.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.adapter.PbXHTradePositionListViewAdapter;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXhCCView extends LinearLayout implements AdapterView.OnItemClickListener{

    private View contentView;
    private ListView listView;
    private DisplayMetrics screenMetrics;
    private PbXHTradePositionListViewAdapter positionAdapter;
    public Context mContext;
    private ArrayList<PbOption> options;
    private Handler handler;
    private JSONArray holdData;

    /**
     * The Handler is only passed on to the adapter; this class does not post to it.
     */
    public PbXhCCView(Context context,Handler handler) {
        super(context);
        mContext = context;
        this.handler = handler;
        initScreenMetrics();
        initView(context);
    }

    private void initScreenMetrics() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    /**
     * Clears and refills holdData rather than assigning a new array, because the adapter holds a
     * reference to this same instance. With no "data" entry, the list becomes empty.
     */
    private void updateHoldData(JSONObject holddata){
        JSONArray dataArray = (JSONArray) holddata.get("data");
        if (dataArray != null){
            holdData.clear();
            holdData.addAll(dataArray);
        }else {
            holdData.clear();
        }
    }

    private void initView(Context context) {
        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pb_jy_qh_cc_view, null);
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        setFocusable(true);
        setFocusableInTouchMode(true);
        if(listView == null) {
            listView = (ListView) contentView.findViewById(R.id.pb_qq_trade_cc_listview);
            // Created here, before the adapter, so that the adapter and updateHoldData share one
            // array.
            if (holdData == null){
                holdData = new JSONArray();
            }
            positionAdapter = new PbXHTradePositionListViewAdapter(mContext,holdData,handler);
            listView.setAdapter(positionAdapter);
        }
        // The inflated layout fills this view, which in turn asks its parent for full width and
        // height.
        addView(contentView);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void refreshHoldData(JSONObject holddata){
        updateHoldData(holddata);
        notifyDataSet();
    }

    public void notifyDataSet(){
        positionAdapter.notifyDataSetChanged();
    }

    public void resetCurrentIndex(){
        positionAdapter.setCheckedIndex(-1);
        positionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * A null object is ignored and the current rows are kept. Any non-null object replaces them,
     * even with an empty list.
     */
    public void updateData(JSONObject holddata) {
        if (holddata != null){
            refreshHoldData(holddata);
        }
    }
}
