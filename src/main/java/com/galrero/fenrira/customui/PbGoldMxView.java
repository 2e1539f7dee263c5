/*
 * Displays a trade-detail list for a gold contract under a themed header whose columns switch
 * between two layouts. The constructor stores the flags, and initView then picks one of two list
 * views in the layout and backs the adapter with the dealRecords list. It also applies the theme
 * colours and binds the header text views, and linearMx and linearXhzc depend on that binding.
 * updateData swaps new records into the same list the adapter holds and tells it to redraw;
 * onThemeChanged re-applies the colours.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.hq.adapter.PbGgMxListViewAdapter;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbGoldMxView extends LinearLayout implements PbOnThemeChangedListener {

    private ListView listView;

    private DisplayMetrics screenMetrics;

    public Context mContext;
    private View contentView;
    private LayoutInflater inflater;
    private boolean showMxh = false;
    private boolean listFlag = false;

    public PbGgMxListViewAdapter mListAdapter;
    private ArrayList<PbCJListData> dealRecords;
    private boolean listViewForScrollView = false;
    private Handler handler;
    private PbStockRecord stockRecord;
    private TextView goldXsView;
    private TextView goldZcView;
    private TextView goldKpView;
    private TextView goldSsView;
    private TextView goldMmView;

    /**
     * flag chooses the list view: true uses pb_qh_trade_cj_listview and false the _xh variant. mxh
     * is passed to the adapter, and listTag is only stored.
     */
    public PbGoldMxView(Context context, boolean listTag, boolean mxh, boolean flag) {
        super(context);
        mContext = context;
        listViewForScrollView = listTag;
        showMxh = mxh;
        listFlag = flag;
        initScreenSize();
        initView(context);
    }

    private void initScreenSize() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    /**
     * Replaces the contents rather than the reference, because the adapter was built around this
     * same list object; newRecords must be non-null.
     */
    private void setDealRecords(ArrayList<PbCJListData> newRecords) {
        dealRecords.clear();
        dealRecords.addAll(newRecords);
    }

    /**
     * Colours come from the theme manager by its own colour ids: the root and the header
     * background share one id, and every header label uses another.
     */
    private void applyTheme() {
        contentView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId
                (contentView, R.id.lLayout_order_list_header, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId
                (contentView, R.id.tv_time, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId
                (contentView, R.id.tv_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId
                (contentView, R.id.gold_ss, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId
                (contentView, R.id.gold_mm, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId
                (contentView, R.id.gold_xs, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId
                (contentView, R.id.gold_zc, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId
                (contentView, R.id.gold_kp, "c_1_7");
    }

    ;
    /**
     * true hides the ss and mm header columns, shows xs, zc and kp, and tells the adapter to show
     * its matching column; false does the reverse. It needs bindHeaderViews to have run, which the
     * constructor does.
     */
    public void linearMx(boolean flag) {
        mListAdapter.showZengCang(flag);
        if (flag) {
            goldSsView.setVisibility(View.GONE);
            goldMmView.setVisibility(GONE);
            goldXsView.setVisibility(VISIBLE);
            goldZcView.setVisibility(VISIBLE);
            goldKpView.setVisibility(VISIBLE);
        } else {
            goldSsView.setVisibility(View.VISIBLE);
            goldMmView.setVisibility(VISIBLE);
            goldXsView.setVisibility(GONE);
            goldZcView.setVisibility(GONE);
            goldKpView.setVisibility(GONE);
        }
    }

    /**
     * Only true has an effect: it hides the zc column, relabels the xs column with IDS_QH_MXSH and
     * switches the adapter through linearXhqh. false leaves the header as it is.
     */
    public void linearXhzc(boolean flag) {
        if (flag) {
            goldZcView.setVisibility(GONE);
            goldXsView.setText(getResources().getString(R.string.IDS_QH_MXSH));
            if (mListAdapter != null) {
                mListAdapter.linearXhqh();
            }
        }
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    private void bindHeaderViews() {
        goldXsView = (TextView) contentView.findViewById(R.id.gold_xs);
        goldZcView = (TextView) contentView.findViewById(R.id.gold_zc);
        goldKpView = (TextView) contentView.findViewById(R.id.gold_kp);
        goldSsView = (TextView) contentView.findViewById(R.id.gold_ss);
        goldMmView = (TextView) contentView.findViewById(R.id.gold_mm);
        // Every header column starts out visible, and linearMx or linearXhzc later hides some of
        // them.
        goldXsView.setVisibility(View.VISIBLE);
        goldZcView.setVisibility(View.VISIBLE);
        goldKpView.setVisibility(View.VISIBLE);
        goldSsView.setVisibility(View.VISIBLE);
        goldMmView.setVisibility(View.VISIBLE);
    }

    public void initView(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pb_jy_gold_mx_view, null);
        LinearLayout.LayoutParams linearParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(linearParams);

        setFocusable(true);
        setFocusableInTouchMode(true);
        // Only the chosen list view is made visible here; the other one keeps whatever visibility
        // the layout gives it.
        if (null == listView) {
            if (listFlag) {
                listView = (ListView) contentView.findViewById(R.id.pb_qh_trade_cj_listview);
                listView.setVisibility(View.VISIBLE);
            } else {
                listView = (ListView) contentView.findViewById(R.id.pb_qh_trade_cj_listview_xh);
                listView.setVisibility(View.VISIBLE);
            }
            dealRecords = new ArrayList<>();

            mListAdapter = new PbGgMxListViewAdapter(mContext, dealRecords,showMxh);
            listView.setAdapter(mListAdapter);
        }
        applyTheme();

        addView(contentView);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bindHeaderViews();
    }

    /**
     * The adapter must be notified after the list changes, or the ListView keeps drawing the old
     * rows.
     */
    private void refreshRecords(ArrayList<PbCJListData> records) {
        setDealRecords(records);
        mListAdapter.notifyDataSetChanged();
    }

    public void updateData(ArrayList<PbCJListData> records) {
        refreshRecords(records);
    }
}
