/*
 * Lets the user reorder chart cycles in a drag list, split by a separator row into a default group
 * and a "more" group. onResume loads both groups from a PbCycleManager, joins them around a
 * separator bean of viewType -1 and hands the list to CycleDragAdapter. Each drop moves one item,
 * then shifts one item across the separator to bring the count above it back toward five. It then
 * refreshes the list and writes both groups back as comma-separated viewType strings. Leaving
 * returns RESULT_OK.
 */
package com.galrero.fenrira.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.dslv.PbDragSortListView;
import com.galrero.fenrira.stockdetail.PbCycleBean;
import com.galrero.fenrira.stockdetail.PbCycleManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbMultiCycleSettingActivity extends PbBaseActivity implements View.OnClickListener {
    /**
     * Target number of cycles above the separator; it also appears in the group heading.
     */
    private static final int DEFAULT_SHOW_COUNT = 5;
    private static final String TAG = PbMultiCycleSettingActivity.class.getSimpleName();

    /**
     * Built in onPreCreated with the key multi, before onResume reads from it.
     */
    public PbCycleManager cycleManager;
    private ImageView leftBackView;
    private TextView titleView;
    private TextView commonTitleView;
    private PbDragSortListView dragListView;

    /**
     * Holds the common cycles, the separator bean, then the more cycles, in display order; the
     * adapter edits this same list.
     */
    private ArrayList<PbCycleBean> cycleList;
    private CycleDragAdapter adapter;
    /**
     * Set by every moveItem; saveCycles writes nothing until it is true, and rebuilding the list
     * on resume does not reset it.
     */
    private boolean changed;

    private PbDragSortListView.DropListener dropListener = new PbDragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Same position, or no adapter yet: there is nothing to move.
            if (from == to || adapter == null) {
                return;
            }
            // Relies on the adapter's current separatorIndex, which moveItem and getView keep
            // updated.
            if (from == adapter.separatorIndex) { // separator不允许拖动
                return;
            }
            adapter.moveAndRefresh(from, to);
        }
    };

    private void initView() {
        leftBackView = (ImageView)findViewById(R.id.img_public_head_left_back);
        leftBackView.setVisibility(View.VISIBLE);
        leftBackView.setOnClickListener(this);

        titleView = (TextView)findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        StringBuilder sb = new StringBuilder(getResources().getText(R.string.hqmenu_figure_tab_setting));
        sb.append("（自选）");

        titleView.setText(sb.toString());

        commonTitleView = (TextView)findViewById(R.id.tv_cycle_common_title);
        // With DEFAULT_SHOW_COUNT at 5, the heading reads 默认显示（显示5个）.
        String text = String.format("默认显示（显示%d个）", DEFAULT_SHOW_COUNT);
        commonTitleView.setText(text);
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_qh_cycle_setting,"c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_qh_cycle_setting_head,"c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name,"c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_cycle_common_title,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_commcon_title, "c_4_14");
    }

    /**
     * Adapter over the activity's cycleList itself; it tracks where the separator row sits, moves
     * items and renders rows.
     */
    public class CycleDragAdapter extends BaseAdapter {
        private static final String TAG = "CycleDragAdapter";

        private Context context;
        public ArrayList<PbCycleBean> items;
        public int separatorIndex;
        /**
         * When false, the row just after the separator shows the hide-cycle guide image.
         */
        private boolean showCycleGuide;

        public CycleDragAdapter(Context context, ArrayList<PbCycleBean> items, int separatorIndex) {
            this.context = context;
            this.items = items;
            this.separatorIndex = separatorIndex;
        }

        private void normalizeSeparator() {
            if (separatorIndex < DEFAULT_SHOW_COUNT) { // separator前面的小于5个则将下一个item移动到separator之前
                // Example: separator at 4 and item X at 5; moving X to 4 pushes the separator to
                // 5, leaving five items above it.
                moveItem(separatorIndex + 1, separatorIndex);
            } else if (separatorIndex > DEFAULT_SHOW_COUNT){ // separator前面的大于5个则进行分时的检测
                // Example: separator at 6; one item from above lands at index 6, just below the
                // separator, which drops to 5.
                moveTrendItem();
            }
        }

        private void moveTrendItem() {
            int trendIndex = findTrendViewIndex();
            if (trendIndex == separatorIndex - 1) { // 分时在倒数一位则将它的前一位移到separator之后
                // Example: separator at 6 and trend at 5. The item at 4 is removed, the trend view
                // and separator shift to 4 and 5, and the item is inserted at 6, below the
                // separator.
                moveItem(trendIndex - 1, separatorIndex);
            } else { // 分时不在倒数一位则把separator前的最后一位移到separator之后
                moveItem(separatorIndex - 1, separatorIndex);
            }
        }

        /**
         * Removes the item at from and inserts it at to in the shifted list, then rescans for the
         * separator and marks the activity changed. Indices outside the list make ArrayList throw.
         */
        private void moveItem(int from, int to) {
            PbLog.d(TAG, "moveTo [" + from + "," + to + "] start---->\n");
            logItems();
            PbCycleBean fromItem = items.get(from);
            items.remove(from);
            items.add(to, fromItem);
            logItems();
            PbLog.d(TAG,"end---->\n\n");
            // Needed because the removal and insertion can shift the separator row by one.
            updateSeparatorIndex();
            setChanged(PbMultiCycleSettingActivity.this, true);
        }

        private void logItems() {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < items.size(); i++) {
                sb.append(items.get(i).viewTypeString + ",");
            }
            PbLog.d(TAG, sb.toString());
        }

        /**
         * 同步分隔符的index
         */
        private void updateSeparatorIndex() {
            if (items == null) {
                return;
            }
            // Scans the whole list, so the last viewType -1 row wins. With none, the index stays
            // as it was.
            for (int i = 0; i < items.size(); i++) {
                PbCycleBean item = items.get(i);
                if (item != null && item.viewType == -1) {
                    separatorIndex = i;
                }
            }
        }

        @Override
        public PbCycleBean getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns the index of the first trend-view bean, or 0 when the list is null or has none.
         */
        public int findTrendViewIndex() {
            if (items == null) {
                return 0;
            }
            for (int i = 0; i < items.size(); i++) {
                PbCycleBean bean = items.get(i);
                if (bean != null && PbCycleBean.isQHTrendView(bean.viewType)) {
                    return i;
                }
            }
            return 0;
        }

        public boolean getShowCycleGuide(){ return showCycleGuide; }

        /**
         * Runs on each drop in this order: the move, the separator fix-up, the redraw, then the
         * save, so saving sees the final order.
         */
        public void moveAndRefresh(int from, int to) {
            moveItem(from, to);
            // 交换到需要排序的位置，然后可能需要围绕separator继续调整
            normalizeSeparator();
            // 被交换的位置也要重绘
            notifyDataSetChanged();
            // Writes right away; moveItem has already set changed, so saveCycles does not skip.
            saveCycleSettings(PbMultiCycleSettingActivity.this);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public class ViewHolder {
            public View divider;
            public ImageView dragHandle;
            public TextView nameView;
            public ImageView guideImage;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View v;
            PbCycleBean item = getItem(position);
            // Inflates the row and caches its child views in a ViewHolder tag only when no
            // recycled row is given.
            if (convertView == null) {
                holder = new ViewHolder();
                v = LayoutInflater.from(context).inflate(R.layout.pb_qh_multi_cycle_setting_item, null);
                holder.nameView = (TextView)v.findViewById(R.id.tv_cycle_name);
                holder.dragHandle =  (ImageView)v.findViewById(R.id.drag_handle);
                holder.divider = v.findViewById(R.id.line_down);
                holder.guideImage = (ImageView)v.findViewById(R.id.iv_guide_img);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                v = convertView;
            }
            // The separator row gets no drag handle, its own label and colours, and refreshes
            // separatorIndex as it is drawn.
            if (item.viewType == -1) {
                holder.dragHandle.setVisibility(View.GONE);
                holder.nameView.setText("更多显示");
                holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                v.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
                separatorIndex = position;
            } else {
                holder.dragHandle.setVisibility(View.VISIBLE);
                holder.nameView.setText(item.viewTypeString);
                holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                v.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
            }
            holder.divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));

            // 首次进入周期设置页面时，在separator之后的第一个位置显示引导图
            if (!showCycleGuide && position == separatorIndex + 1) {
                holder.guideImage.setVisibility(View.VISIBLE);
                holder.guideImage.setImageResource(R.drawable.pb_guide_hide_cycle);
            } else {
                // Hidden explicitly, because a recycled row may still have the image visible.
                holder.guideImage.setVisibility(View.GONE);
            }

            return v;
        }

        public void setShowCycleGuide(boolean bShowedShowCycleImg) {
            showCycleGuide = bShowedShowCycleImg;
        }
    }

    /**
     * These static accessors reach the activity's private state from the inner adapter.
     */
    public static CycleDragAdapter getAdapter(PbMultiCycleSettingActivity act) {
        return act.adapter;
    }

    public static boolean setChanged(PbMultiCycleSettingActivity act, boolean b) {
        act.changed = b;
        return b;
    }

    public static void saveCycleSettings(PbMultiCycleSettingActivity act) {
        act.saveCycles();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    private void loadCycles() {
        ArrayList<PbCycleBean> commonCycles = cycleManager.getCommonCycles();
        ArrayList<PbCycleBean> moreCycles = cycleManager.getMoreCycles();
        cycleList = new ArrayList<>();
        cycleList.addAll(commonCycles);
        // viewType -1 marks the separator row in the adapter and in saveCycles.
        PbCycleBean separatorBean = new PbCycleBean(-1);
        cycleList.add(separatorBean);
        cycleList.addAll(moreCycles);
        // The separator sits right after the common cycles, for example at index 5 when there are
        // five of them.
        int seperatorIndex = commonCycles.size();
        adapter = new CycleDragAdapter(this, cycleList, seperatorIndex);
        // The guide flag defaults to true when nothing is stored; finishWithResult stores true on
        // exit.
        boolean showGuide = PbPreferenceEngine.getInstance().getBoolean("hq_detail_guide", "pb_detail_drawer_multi_setting_show_cycle_new",true);
        adapter.setShowCycleGuide(showGuide);
        dragListView = (PbDragSortListView)findViewById(R.id.dslv_cycle);
        dragListView.setAdapter(adapter);
        dragListView.setDragEnabled(true);
        dragListView.setDropListener(dropListener);
        dragListView.setClickable(false);
    }

    private boolean finishWithResult() {
        Intent i = new Intent();
        // The result intent carries no extras; the caller only gets RESULT_OK.
        setResult(Activity.RESULT_OK, i);
        PbPreferenceEngine.getInstance().saveBoolean("hq_detail_guide", "pb_detail_drawer_multi_setting_show_cycle_new", true);
        finish();
        return true;
    }

    private void saveCycles() {
        // Writes nothing unless a move has happened since creation.
        if (adapter == null || !changed) {
            return;
        }
        StringBuilder commonCycleSetting = new StringBuilder();
        // Rows before the separator form the common group. For example, viewTypes 1,2,3, then the
        // separator, then 7 give "1,2,3" here and "7" in the loop below.
        for (int i = 0; i < adapter.separatorIndex; i++) {
            int viewType = adapter.getItem(i).viewType;
            String type = viewType + "";
            commonCycleSetting.append(type);
            commonCycleSetting.append(",");
        }
        if (commonCycleSetting.length() > 0) {
            // Drops the trailing comma; an empty group stays an empty string.
            commonCycleSetting.deleteCharAt(commonCycleSetting.length() - 1);
        }

        StringBuilder moreCycleSetting = new StringBuilder();
        // Starts past the separator row, so its -1 is never saved.
        for (int i = adapter.separatorIndex + 1; i < adapter.getCount(); i++) {
            int viewType = adapter.getItem(i).viewType;
            String type = viewType + "";
            moreCycleSetting.append(type);
            moreCycleSetting.append(",");
        }
        if (moreCycleSetting.length() > 0) {
            moreCycleSetting.deleteCharAt(moreCycleSetting.length() - 1);
        }

        cycleManager.saveMultiCommonCycleSetting(commonCycleSetting.toString());
        cycleManager.saveMultiMoreCycleSetting(moreCycleSetting.toString());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_public_head_left_back) {
            finishWithResult();
        }
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        super.setContentView(R.layout.pb_qh_cycle_setting_activity);
        initView();
        initViewColors();

        // Created here, so it exists before the first onResume calls loadCycles.
        cycleManager = new PbCycleManager("multi");
    }

    @Override
    public void onResume() {
        super.onResume();
        loadCycles();
    }

    public static void startActForResult(Activity act, String type, int requestCode) {
        Intent intent = new Intent(act, PbMultiCycleSettingActivity.class);
        intent.putExtra("type", type);
        act.startActivityForResult(intent, requestCode);
    }
}
