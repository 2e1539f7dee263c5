/*
 * Shows a full-size list of market-order choices for the current option and reports the one
 * tapped. onCurrentOptionChanged picks the SH or SZ tables from the record's MarketID, and
 * rebuildLabels fills the shared label list from table index 5 onward. The adapter reads that same
 * list through getSjTypeLabels. onItemClick maps a list position back to table index position + 5
 * and passes that mode code and name to the listener.
 */
package com.galrero.fenrira.stockdetail.option.quicktrade;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.tools.PbHQDefine;

import java.util.ArrayList;

public class PbOptionQuickTradeSJSelectView extends FrameLayout implements AdapterView.OnItemClickListener {

    /**
     * Parallel to sKjbjModeSH: the name at index i belongs to the mode code at index i, so both
     * arrays must keep the same length and order.
     */
    public static final String[] sKjbjTypesSH = new String[] {
            "对手价",
            "最新价",
            "挂单价",
            "涨停价",
            "跌停价",
            "市价剩余转限价",
            "市价剩余撤销",
            "全额成交或撤销"
    };
    public static final int[] sKjbjModeSH = new int[] {
            0,
            1,
            2,
            3,
            4,
            5,
            6,
            7
    };
    /**
     * A market tag stored in marketType, not a count of entries.
     */
    public static final int KJBJ_TYPES_SH = 2;

    public static final String[] sKjbjTypesSZ = new String[] {
            "对手价",
            "最新价",
            "挂单价",
            "涨停价",
            "跌停价",
            "对手方最优",
            "本方最优",
            "即时成交剩余撤销",
            "最优五档即时成交剩余撤销",
            "全额成交或撤销"
    };
    /**
     * From index 5 the SZ codes jump to 15..19, so a name's code is not its index here, unlike the
     * SH table.
     */
    public static final int[] sKjbjModeSZ = new int[] {
            0,
            1,
            2,
            3,
            4,
            15,
            16,
            17,
            18,
            19
    };
    public static final int KJBJ_TYPES_SZ = 3;

    /**
     * Starts as SH, so a tap before any record arrives reads the SH tables.
     */
    private int marketType = KJBJ_TYPES_SH;
    private ArrayList<String> sjTypeLabels = new ArrayList<>();
    private PbSJAdapter adapter;
    private onSJTypeChanged sjTypeListener;

    public interface onSJTypeChanged {
        void onSJTypeChanged(int sjType, String label);
    }

    public void setOnSjTypeChangedListener(onSJTypeChanged listener) {
        this.sjTypeListener = listener;
    }

    public PbOptionQuickTradeSJSelectView(@NonNull Context context) {
        this(context, null);
    }

    public PbOptionQuickTradeSJSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbOptionQuickTradeSJSelectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Builds the list and adapter here so that adapter is non-null before
        // onCurrentOptionChanged can call it.
        setupListView();
    }

    public void onCurrentOptionChanged(PbStockRecord optionRecord) {
        if(optionRecord == null){
            // A null record empties the list but leaves marketType as it was.
            sjTypeLabels.clear();
            adapter.notifyDataSetChanged();
        }else{
            // markets 1020 and 1090 use the SH order types, all others the SZ ones
            marketType = (optionRecord.MarketID == PbHQDefine.MARKET_SHQQ || optionRecord.MarketID == PbHQDefine.MARKET_SHQQFZ) ? KJBJ_TYPES_SH : KJBJ_TYPES_SZ;
            rebuildLabels();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int sjType = -1;
        String sjTypeLabel = "";
        // the list only shows the entries from index 5 onward
        if(marketType == KJBJ_TYPES_SZ){
            // For example, SZ position 0 reads index 5 and sends code 15 with the name at that
            // index. SH position 2 reads index 7 and sends code 7.
            sjType = sKjbjModeSZ[position + 5];
            sjTypeLabel = sKjbjTypesSZ[position + 5];
        }else if(marketType == KJBJ_TYPES_SH){
            sjType = sKjbjModeSH[position + 5];
            sjTypeLabel = sKjbjTypesSH[position + 5];
        }
        // With no listener set, a tap has no effect.
        if(sjTypeListener != null){
            sjTypeListener.onSJTypeChanged(sjType, sjTypeLabel);
        }
    }

    private void rebuildLabels(){
        sjTypeLabels.clear();
        // The list was just cleared, so this check always passes, and for both market types the
        // ListView and adapter are rebuilt before any labels are added.
        if(sjTypeLabels.size() == 0){
            if (marketType == KJBJ_TYPES_SH || marketType == KJBJ_TYPES_SZ)
            {
                setupListView();
            }
        }

        if (marketType == KJBJ_TYPES_SH) {
            for (int i = 0; i < sKjbjTypesSH.length; i++) {
                // Only indexes 5 and up are shown: 3 entries for SH (5..7) and 5 for SZ (5..9).
                // Each label is the string resource followed by the table name in parentheses.
                if(i > 4) {
                    String label = getContext().getResources().getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesSH[i] + ")";
                    sjTypeLabels.add(label);
                }
            }
        } else if (marketType == KJBJ_TYPES_SZ) {
            for (int i = 0; i < sKjbjTypesSZ.length; i++) {
                if (i > 4) {
                    String label = getContext().getResources().getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesSZ[i] + ")";
                    sjTypeLabels.add(label);
                }
            }
        }
    }

    private void setupListView() {
        // Removing the old children keeps a single ListView in the frame. The adapter field is
        // then replaced, so later notifyDataSetChanged calls reach the new list.
        if(getChildCount() > 0){
            removeAllViews();
        }
        ListView listView = new ListView(getContext());
        listView.setDivider(null);
        listView.setDividerHeight(0);
        // -1 for both sizes fills the frame (MATCH_PARENT).
        addView(listView, new FrameLayout.LayoutParams(-1, -1));
        listView.setOnItemClickListener(this);
        adapter = new PbSJAdapter();
        listView.setAdapter(adapter);
    }

    public class PbSJAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count is read live from the shared label list, so it changes as soon as
            // rebuildLabels or a clear runs.
            return getSjTypeLabels(PbOptionQuickTradeSJSelectView.this).size();
        }

        @Override
        public Object getItem(int position) {
            return getSjTypeLabels(PbOptionQuickTradeSJSelectView.this).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and only their text is reset.
            if(convertView == null){
                convertView = View.inflate(parent.getContext(), R.layout.pb_option_quick_trade_sj_item, null);
            }
            TextView tv = (TextView)convertView.findViewById(R.id.tv);
            tv.setText(getItem(position).toString());
            return convertView;
        }
    }

    public static ArrayList getSjTypeLabels(PbOptionQuickTradeSJSelectView view) {
        // Returns the view's own list rather than a copy, so the adapter always sees the current
        // labels.
        return view.sjTypeLabels;
    }

}
