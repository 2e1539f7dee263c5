/*
 * Displays a list of PbCJListData trade detail rows in a themed list inside an inflated layout.
 * initView() creates one list that the adapter keeps. updateData() replaces that list's contents
 * in place and then notifies the adapter, so the same instance is always shown. A PbStockRecord
 * can also be stored through updateDataGold().
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.hq.adapter.PbGgMxListViewAdapter;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbGgMxView extends LinearLayout {
    private PbStockRecord goldRecord;

    private ArrayList<PbCJListData> dealRecords;
    public PbGgMxListViewAdapter mListAdapter;
    private ListView listView;

    private View contentView;
    public Context mContext;

    public PbGgMxView(Context context) {
        super(context);
        mContext = context;

        refreshGoldRecord();
        initView(context);
    }

    private void refreshGoldRecord() {
        updateDataGold(goldRecord);
    }

    /**
     * Precondition: dealRecord is non-null, since addAll throws on null. Passing the very list
     * this view holds leaves it empty, because it is cleared before the copy.
     */
    private void replaceDealRecords(ArrayList<PbCJListData> dealRecord) {
        dealRecords.clear();
        dealRecords.addAll(dealRecord);
    }
    /**
     * 刷新成交数据
     */
    private void refreshDealRecords(ArrayList<PbCJListData> dealRecord) {
        replaceDealRecords(dealRecord);
        // The adapter was built on dealRecords itself, so notifying after the in-place copy is
        // enough to redraw.
        mListAdapter.notifyDataSetChanged();

    }

    public void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contentView = inflater.inflate(R.layout.pb_jy_gg_mx_view, null);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // listView is null during construction, so the list, its backing records and the adapter
        // are set up here once.
        if (listView == null) {
            listView = (ListView) contentView.findViewById(R.id.pb_qh_trade_cj_listview);
            dealRecords = new ArrayList<PbCJListData>();
            mListAdapter = new PbGgMxListViewAdapter(mContext, dealRecords, true);
            listView.setAdapter(mListAdapter);
        }

        // Theme colors look up views inside contentView, so they can be applied before it is added
        // here.
        applyThemeColors();
        addView(contentView);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Re-applies the same color ids to the background, the header and its four column texts.
     */
    public void onThemeChanged() {
        applyThemeColors();
    }

    private void applyThemeColors() {
        contentView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.lLayout_order_list_header, "c_4_1");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_time, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.gold_ss, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.gold_mm, "c_1_7");
    }

    public void updateData(ArrayList<PbCJListData> dealRecord) {
        refreshDealRecords(dealRecord);
    }

    public void updateDataGold(PbStockRecord optionData) {
        goldRecord = optionData;
    }
}
