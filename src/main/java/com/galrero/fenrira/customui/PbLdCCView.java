/*
 * A full-size panel that shows a list of PbTopRankData rows through a PbGPListViewAdapter. The
 * adapter is built once, around the rankData list. updateData refills that same list object in
 * place and then notifies the adapter. onThemeChanged only renotifies the adapter so rows redraw;
 * the background colour is set once, at construction.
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
import com.galrero.fenrira.hq.adapter.PbGPListViewAdapter;
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;

public class PbLdCCView extends LinearLayout implements AdapterView.OnItemClickListener{

    public Context mContext;
    private DisplayMetrics screenMetrics;
    private ListView listView;
    private PbGPListViewAdapter rankAdapter;
    private ArrayList<PbTopRankData> rankData;
    private View contentView;
    private Handler handler;
    private JSONArray rankJson;

    public PbLdCCView(Context context) {
        super(context);
        mContext = context;
        initScreenSize();
        initView(context);
    }

    private void initScreenSize() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    /**
     * Mutates the list in place instead of reassigning the field, so rankData stays the same
     * object that was passed to the adapter's constructor.
     */
    private void replaceRankData(ArrayList<PbTopRankData> array){
        rankData.clear();
        rankData.addAll(array);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so explicit MATCH_PARENT params are set before the view is
        // added.
        contentView = inflater.inflate(
                R.layout.pb_hq_detail_zhishu_listview, null);

        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(lp);

        setFocusable(true);
        setFocusableInTouchMode(true);

        // initView runs only from the constructor, so the list and its adapter are created exactly
        // once.
        if (listView == null) {
            listView = (ListView) contentView.findViewById(R.id.pb_zq_trade_cc_listview);
            rankData = new ArrayList<>();
            rankAdapter = new PbGPListViewAdapter(mContext,rankData);
            listView.setAdapter(rankAdapter);
        }

        // The background comes from a theme colour key and is read only here, so a later theme
        // change does not recolour it.
        contentView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        addView(contentView);

        // The view gives itself MATCH_PARENT params; a parent that adds it with its own params
        // replaces them.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    private void refreshRankData(ArrayList<PbTopRankData> array) {
        replaceRankData(array);
        notifyDataSet();

    }

    public void notifyDataSet() {
        rankAdapter.notifyDataSetChanged();
    }

    public void onThemeChanged() {
        if (rankAdapter != null) {
            rankAdapter.notifyDataSetChanged();
        }
    }


    /**
     * A null list is ignored; an empty list clears every row.
     */
    public void updateData(ArrayList<PbTopRankData> array) {
        if (array != null) {
            refreshRankData(array);

        }
    }
}
