/*
 * Shows the index lists from PbStockConfigBean as one flat ListView. Each non-empty group adds a
 * head string followed by its PbCodeInfo entries, so one list index addresses both kinds of row.
 * RowAdapter draws heads and quote rows from that list and reads each row's latest quote from
 * PbHQDataManager at draw time, so updateView and onThemeChanged only need to ask for a redraw.
 * initData must run first; until then listView is null and the theme hook does nothing. Tapping an
 * index row opens the stock detail page unless the registration page must be shown first.
 */
package com.galrero.fenrira.hq.pager;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.fenrira.PbBasePager;
import com.galrero.fenrira.hq.PbGuPiaoFragment;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbStockConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

/**
 * 股票-指数 page: the indices of the resource pack's PbHQZhiShu.ini (the lists that the stock
 * fragment subscribes for this page), under a head a group, each with its latest price and
 * change in the quote colours; a tap opens the index's detail page (801001).
 */
public class PbZhiShuPager extends PbBasePager implements AdapterView.OnItemClickListener {

    /**
     * Head texts, in the same order as the config arrays that initData pairs them with.
     */
    private static final String[] GROUP_NAMES = {"港台指数", "国内指数", "股指期货", "股指期权"};

    /** A String is a group head, a PbCodeInfo an index row. */
    private final ArrayList<Object> rows = new ArrayList<>();
    /**
     * Created in initData; it is null before that, which onThemeChanged checks.
     */
    private ListView listView;
    /**
     * One adapter for the pager's lifetime that reads rows directly, so a notify is enough after
     * any change.
     */
    private final RowAdapter adapter = new RowAdapter();

    /** The fragment subscribes these indices' quotes and calls updateView when they come. */
    public PbZhiShuPager(Activity activity, PbGuPiaoFragment fragment) {
        super(activity);
    }

    @Override
    public void initData() {
        // Groups are appended in a fixed order. A missing or empty config array adds neither a
        // head nor rows; for example, with no 股指期权 codes the list ends with the 股指期货 rows.
        PbStockConfigBean config = PbStockConfigBean.getInstance();
        addGroup(GROUP_NAMES[0], config.getGZZhiSZArray());
        addGroup(GROUP_NAMES[1], config.getGNZhiShengZArray());
        addGroup(GROUP_NAMES[2], config.getGNZhiGZQHArray());
        addGroup(GROUP_NAMES[3], config.getGuZhiQQArray());

        // The list is built in code and fills the pager's content frame.
        listView = new ListView(mActivity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        mflContent.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Applies the background and a redraw now that listView exists.
        onThemeChanged();
    }

    /**
     * Ensures every head is followed by at least one index row, so no head stands alone.
     */
    private void addGroup(String name, ArrayList<PbCodeInfo> codes) {
        if (codes == null || codes.isEmpty()) {
            return;
        }
        rows.add(name);
        rows.addAll(codes);
    }

    @Override
    public void onThemeChanged() {
        // Theme changes that arrive before initData are ignored.
        if (listView != null) {
            listView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
            adapter.notifyDataSetChanged();
        }
    }

    /** Quotes arrived or were pushed: the rows show them. */
    @Override
    public void updateView(ArrayList<PbCodeInfo> codes, boolean isSuccess) {
        // Redraws every row. Each row reads its own latest quote in getView, so the pushed codes
        // need no matching here.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight into rows because the list has no header views.
        Object row = rows.get(position);
        // Heads are rejected here as well as by isEnabled. The registration check can also stop
        // the jump.
        if (!(row instanceof PbCodeInfo) || PbRegisterManager.getInstance().needShowRegisterPage(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL)) {
            return;
        }
        PbCodeInfo info = (PbCodeInfo) row;
        Intent intent = new Intent();
        // The detail page receives the index by market, code and group flag.
        intent.putExtra("market", info.MarketID);
        intent.putExtra("code", info.ContractID);
        intent.putExtra("groupflag", info.GroupFlag);
        PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, mActivity, intent, false));
    }

    /**
     * Uses two view types, so head TextViews and quote LinearLayouts are recycled only into rows
     * of their own kind.
     */
    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is a head and type 1 is an index row; both values must stay below
            // getViewTypeCount.
            return rows.get(position) instanceof String ? 0 : 1;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only index rows are clickable; heads are not.
            return rows.get(position) instanceof PbCodeInfo;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PbThemeManager theme = PbThemeManager.getInstance();
            Object row = rows.get(position);
            if (row instanceof String) {
                // A recycled view is reused only after a class check, which matches the view types
                // above.
                TextView head = convertView instanceof TextView ? (TextView) convertView : new TextView(mActivity);
                // Gives 10 dp side padding and 5 dp vertical padding; at density 3 that is 30 px
                // and 15 px.
                int pad = PbViewTools.dip2px(mActivity, 10);
                head.setPadding(pad, pad / 2, pad, pad / 2);
                head.setText((String) row);
                head.setTextColor(theme.getColorById("c_21_2"));
                head.setBackgroundColor(theme.getColorById("c_4_2"));
                return head;
            }
            LinearLayout line = convertView instanceof LinearLayout ? (LinearLayout) convertView : newLine();
            PbCodeInfo info = (PbCodeInfo) row;
            // A fresh record is made for each draw. getHQData's boolean result chooses between
            // formatted quote values and dashes.
            PbStockRecord record = new PbStockRecord();
            boolean hasQuote = PbHQDataManager.getInstance().getHQData(record, info.MarketID, info.ContractID, info.GroupFlag);
            // Children are read by index in the order newLine adds them: name, price, change.
            TextView name = (TextView) line.getChildAt(0);
            TextView price = (TextView) line.getChildAt(1);
            TextView change = (TextView) line.getChildAt(2);
            name.setText(info.ContractName);
            name.setTextColor(theme.getColorById("c_21_1"));
            if (hasQuote) {
                // The text and colour of the latest price and the change percent both come from
                // the record through PbViewTools.
                price.setText(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_NOW));
                change.setText(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_ZDF));
                price.setTextColor(PbViewTools.getColorByFieldID(record, PbHQDefine.FIELD_HQ_NOW));
                change.setTextColor(PbViewTools.getColorByFieldID(record, PbHQDefine.FIELD_HQ_ZDF));
            } else {
                // Without a quote, both number columns show dashes in the plain text colour.
                price.setText("----");
                change.setText("----");
                price.setTextColor(theme.getColorById("c_21_1"));
                change.setTextColor(theme.getColorById("c_21_1"));
            }
            return line;
        }

        /**
         * Builds a row of three text views weighted 2:1:1. On a 360 dp row minus 20 dp of padding,
         * the name gets 170 dp and each number gets 85 dp.
         */
        private LinearLayout newLine() {
            LinearLayout line = new LinearLayout(mActivity);
            line.setOrientation(LinearLayout.HORIZONTAL);
            line.setGravity(Gravity.CENTER_VERTICAL);
            int pad = PbViewTools.dip2px(mActivity, 10);
            line.setPadding(pad, 0, pad, 0);
            // Each row is at least 50 dp tall.
            line.setMinimumHeight(PbViewTools.dip2px(mActivity, 50));
            float[] weights = {2, 1, 1};
            for (int i = 0; i < weights.length; i++) {
                TextView text = new TextView(mActivity);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                // The name aligns to the start and the numbers to the end.
                text.setGravity(i == 0 ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.END | Gravity.CENTER_VERTICAL);
                line.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weights[i]));
            }
            return line;
        }
    }
}
