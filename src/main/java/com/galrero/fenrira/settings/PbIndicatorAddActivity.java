/*
 * Shows the indicators that are not yet selected, under a main header row and a sub header row,
 * each with an add button. Tapping add moves the bean from the activity's unselected list into its
 * selected list, drops the row from the display list and sends the updated selected list to
 * PbIndexManager. The activity and its nested adapter share the display list, the four
 * selected/unselected lists and the sub header position. Display positions map onto the lists: 0
 * is the main header, the main items follow up to subSeparatorIndex, which is the sub header, and
 * the sub items come after it.
 */
package com.galrero.fenrira.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.render.index.indexgraph.PbIndexBean;
import com.galrero.fenrira.customui.render.index.indexgraph.PbIndexManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbIndicatorAddActivity extends PbBaseActivity implements View.OnClickListener {

    private ImageView backButton;//头部返回按钮
    private TextView titleView;//头部标题文本

    private ListView indexListView;
    private IndicatorAddAdapter adapter;
    /**
     * Rows the ListView shows, in order: main header, unselected main beans, sub header,
     * unselected sub beans; the adapter removes rows from this same list as they are added.
     */
    private ArrayList<PbIndexBean> displayList;

    /**
     * Filled from PbIndexManager in loadIndexLists; adding a row removes from an unselected list
     * and appends to the matching selected list, and the selected list is then handed back to the
     * manager.
     */
    private ArrayList<PbIndexBean> unSelectedMainList;
    private ArrayList<PbIndexBean> selectedMainList;
    private ArrayList<PbIndexBean> unSelectedSubList;
    private ArrayList<PbIndexBean> selectedSubList;

    public class IndicatorAddAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<PbIndexBean> items;
        // position of the sub indicator header row
        private int subSeparatorIndex;
        /**
         * Position of the main header row; main items start one past it.
         */
        private final int baseIndex = 0;

        /**
         * Created for each row in getView, so it holds the position the row had when it was last
         * drawn.
         */
        public class OnIndicatorAddListener implements View.OnClickListener {
            private ViewHolder holder;
            private int position;

            public OnIndicatorAddListener(int pos, ViewHolder hldr) {
                position = pos;
                holder = hldr;
            }

            @Override
            public void onClick(View v) {
                if (v == holder.addButton) {
                    if (items == null) {
                        return;
                    }

                    int count = items.size();
                    // The list shrinks by one on every add, so a position at or past the current
                    // size is ignored.
                    if (position >= count) {
                        return;
                    }

                    int type = getIndicatorAdapter(PbIndicatorAddActivity.this).getIndicatorType(position);
                    if (type == 0) {
                        getIndicatorAdapter(PbIndicatorAddActivity.this).moveToOtherList(position);
                        // Removing a main row moves the sub header up by one, so the stored header
                        // position is lowered to keep getIndicatorType and the sub index
                        // arithmetic in step; removing a sub row leaves the header where it is.
                        subSeparatorIndex--;
                        // Sends the whole selected main list, which now ends with the bean just
                        // added.
                        PbIndexManager.getInstance().updateMainIndicatorSelected(getApplicationContext(), getSelectedMainList(PbIndicatorAddActivity.this));
                    } else if (1 == type) {
                        getIndicatorAdapter(PbIndicatorAddActivity.this).moveToOtherList(position);
                        PbIndexManager.getInstance().updateSubIndicatorSelected(getApplicationContext(), getSelectedSubList(PbIndicatorAddActivity.this));
                    }

                }
            }
        }

        public IndicatorAddAdapter(Context c, ArrayList<PbIndexBean> list, int index) {
            super();
            context = c;
            items = list;
            subSeparatorIndex = index;
        }

        public class ViewHolder {
            public TextView nameView;
            public ImageView addButton;
            public View divider;
        }

        // 0: main indicator, 1: sub indicator, -1: header row
        public int getIndicatorType(int position) {
            // Main rows lie strictly between the two headers and sub rows after the sub header.
            // Example: with subSeparatorIndex 4 and 7 rows, positions 1 to 3 give 0, positions 5
            // and 6 give 1, and the headers 0 and 4 give -1.
            if (position > baseIndex && position < getIndicatorAdapter(PbIndicatorAddActivity.this).subSeparatorIndex) {
                return 0;
            }
            if (position > getIndicatorAdapter(PbIndicatorAddActivity.this).subSeparatorIndex && position < getIndicatorAdapter(PbIndicatorAddActivity.this).getCount()) {
                return 1;
            }

            return -1;
        }

        @Override
        public PbIndexBean getItem(int position) {
            if (items == null) {
                return null;
            }

            return items.get(position);
        }

        /**
         * Maps the display position to an index in the matching unselected list, moves that bean
         * into the selected list, then removes the row and redraws; header rows, type -1, only get
         * removed from the display list.
         */
        public void moveToOtherList(int postion) {
            if (items == null || postion >= items.size()) {
                return;
            }

            int type = getIndicatorAdapter(PbIndicatorAddActivity.this).getIndicatorType(postion);
            if (0 == type) {
                // Example: main header at 0, position 2 is unselected main index 1.
                getUnSelectedMainList(PbIndicatorAddActivity.this).remove(postion - baseIndex - 1);
                // The bean is read here, before items.remove below, which would shift the next row
                // into this position.
                getSelectedMainList(PbIndicatorAddActivity.this).add(getIndicatorAdapter(PbIndicatorAddActivity.this).getItem(postion));
            } else if (1 == type) {
                // Example: subSeparatorIndex 4, position 6 is unselected sub index 1.
                getUnSelectedSubList(PbIndicatorAddActivity.this).remove(postion - subSeparatorIndex - 1);
                getSelectedSubList(PbIndicatorAddActivity.this).add(getIndicatorAdapter(PbIndicatorAddActivity.this).getItem(postion));
            }

            items.remove(postion);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            PbIndexBean item;
            item = getItem(position);

            // A recycled row keeps its ViewHolder in the tag, so the child views are looked up
            // only when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.pb_indicator_add_item, null);
                holder.nameView = convertView.findViewById(R.id.tv_indicator_name);
                holder.addButton = convertView.findViewById(R.id.btn_indicator_add);
                holder.divider = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Header rows carry their header text as the index id, set in loadIndexLists.
            holder.nameView.setText(PbIndexBean.getIndexNameByIndexId(item));

            // header row
            if (-1 == item.getType()) {
                convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
                holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                holder.addButton.setVisibility(View.GONE);
            } else {
                convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
                holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                holder.addButton.setVisibility(View.VISIBLE);
            }

            // A new listener is set at each bind so that recycled rows carry their current
            // position after rows shift.
            holder.addButton.setOnClickListener(new OnIndicatorAddListener(position, holder));

            holder.divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));

            return convertView;
        }
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before initView and loadIndexLists look up their views.
        setContentView(R.layout.pb_indicator_add_activity);

        initView();
        loadIndexLists();

        initViewColors();
    }

    private void initView() {
        backButton = findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleView = findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getText(R.string.IDS_Indicator_Add));
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_indicator_add, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_indicator_add_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
    }

    private void loadIndexLists() {
        selectedMainList = PbIndexManager.getInstance().getSelectedMainIndex();
        selectedSubList = PbIndexManager.getInstance().getSelectedSubIndex();

        unSelectedMainList = PbIndexManager.getInstance().getUnSelectedMainIndexs();
        unSelectedSubList = PbIndexManager.getInstance().getUnSelectedSubIndexs();

        displayList = new ArrayList<PbIndexBean>();
        // header rows use type -1
        PbIndexBean mainSeparator = new PbIndexBean();
        mainSeparator.setType(-1);
        mainSeparator.setIndexId(getResources().getString(R.string.IDS_Indicator_Main));
        displayList.add(mainSeparator);
        displayList.addAll(unSelectedMainList);
        PbIndexBean subSeparator = new PbIndexBean();
        subSeparator.setType(-1);
        subSeparator.setIndexId(getResources().getString(R.string.IDS_Indicator_Sub));
        displayList.add(subSeparator);
        displayList.addAll(unSelectedSubList);

        // The sub header follows the main header and every unselected main item; for example 3
        // unselected main items put it at position 4.
        adapter = new IndicatorAddAdapter(PbIndicatorAddActivity.this, displayList, unSelectedMainList.size() + 1);
        indexListView = findViewById(R.id.lv_indicator_add);
        indexListView.setAdapter(adapter);
    }

    /**
     * Static accessors the nested adapter and listener use to reach the activity's adapter and
     * lists.
     */
    public static IndicatorAddAdapter getIndicatorAdapter(PbIndicatorAddActivity activity) {
        return activity.adapter;
    }

    public static ArrayList getUnSelectedMainList(PbIndicatorAddActivity activity) {
        return activity.unSelectedMainList;
    }

    public static ArrayList getSelectedMainList(PbIndicatorAddActivity activity) {
        return activity.selectedMainList;
    }

    public static ArrayList getUnSelectedSubList(PbIndicatorAddActivity activity) {
        return activity.unSelectedSubList;
    }

    public static ArrayList getSelectedSubList(PbIndicatorAddActivity activity) {
        return activity.selectedSubList;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_public_head_left_back) {
            finish();
        }
    }
}
