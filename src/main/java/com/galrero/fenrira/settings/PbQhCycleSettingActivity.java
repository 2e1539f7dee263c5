/*
 * Lets the user arrange cycle entries into three sections (shown by default, more, and hidden) by
 * dragging rows or tapping a visibility icon, and saves the arrangement on leaving. onPreCreated
 * reads the "type" extra, sets the title and theme colours, and creates a PbCycleManager for that
 * type. The first onResume builds one flat list in which two separator beans (viewType -1 and -2)
 * divide the sections, and hands it to CycleDragAdapter. Drops and icon taps both go through
 * moveAndRefresh, which also sets the shared modified flag. The back icon and the back key both
 * end in saveAndFinish, which writes the three sections back through the manager.
 */
package com.galrero.fenrira.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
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

public class PbQhCycleSettingActivity extends PbBaseActivity implements View.OnClickListener {
    private static final String TAG = "PbQhCycleSettingActivit";

    private TextView commonTitleView;
    private ArrayList<PbCycleBean> cycleList;
    private String cycleType;
    private CycleDragAdapter adapter;
    private PbDragSortListView dragListView;
    /**
     * Set by the adapter's moveItem on every move, including the automatic section adjustments;
     * saveAndFinish writes settings and sets RESULT_OK only when this is true.
     */
    private boolean modified = false;
    /**
     * Built in onPreCreated from the "type" extra; it supplies the three starting lists and
     * receives the three saved lists, so it must exist before the first onResume builds the list.
     */
    public PbCycleManager cycleManager;

    private ImageView leftBackView;
    private TextView titleView;

    private void initView() {
        leftBackView = findViewById(R.id.img_public_head_left_back);
        leftBackView.setVisibility(View.VISIBLE);
        leftBackView.setOnClickListener(this);
        titleView = findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        // Known type codes append a bracketed suffix to the resource title; a null or unmatched
        // type leaves the title text unchanged.
        StringBuilder titleSb = new StringBuilder(
                getResources().getText(R.string.hqmenu_figure_tab_setting));
        if ("QH".equals(cycleType)){
            titleSb.append("（期货）");
        }else if ("WP".equals(cycleType)){
            titleSb.append("（外盘）");
        }else if ("QQ".equals(cycleType)) {
            titleSb.append("（期权）");
        }else if ("GP".equals(cycleType)) {
            titleSb.append("（股票）");
        }else if ("GPQQ".equals(cycleType)) {
            titleSb.append("（股票期权）");
        }else if ("ZS".equals(cycleType)) {
            titleSb.append("（指数）");
        }
        titleView.setText(titleSb.toString());
        commonTitleView = findViewById(R.id.tv_cycle_common_title);
        commonTitleView.setText("默认显示（显示四个）");
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,
                R.id.rlayout_qh_cycle_setting, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,
                R.id.ind_qh_cycle_setting_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,
                R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,
                R.id.tv_cycle_common_title, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,
                R.id.line_commcon_title, "c_4_14");
    }

    /**
     * Concatenates common, separator -1, more, separator -2 and hidden into one list, so a
     * section's membership is given only by where an item sits relative to the two separators.
     */
    private void initCycleList() {
        ArrayList<PbCycleBean> commonList = cycleManager.getCommonCycles();
        ArrayList<PbCycleBean> moreList = cycleManager.getMoreCycles();
        ArrayList<PbCycleBean> hiddenList = cycleManager.getHiddenCycles();

        cycleList = new ArrayList<PbCycleBean>();
        cycleList.addAll(commonList); // 默认显示周期

        PbCycleBean cBean1 = new PbCycleBean(-1);
        cycleList.add(cBean1); // 分割线1

        cycleList.addAll(moreList); // 更多周期

        PbCycleBean cBean2 = new PbCycleBean(-2);
        cycleList.add(cBean2); // 分割线2

        cycleList.addAll(hiddenList); // 隐藏周期

        // Example: with 4 common, 3 more and 2 hidden items, rows 0-3 are common, 4 is separator
        // -1, 5-7 are more, 8 is separator -2, and 9-10 are hidden, so moreIndex is 4 and
        // hiddenIndex is 4 + 3 + 1 = 8.
        int moreIndex = commonList.size();
        int hiddenIndex = commonList.size() + moreList.size() + 1;
        adapter = new CycleDragAdapter(this, cycleList, moreIndex, hiddenIndex);


        // Both flags default to true when the key is absent, so a guide image appears only when a
        // stored value of false says it has not yet been seen.
        boolean showedHideCycleImg = PbPreferenceEngine.getInstance().getBoolean(
                "hq_detail_guide", "pb_detail_drawer_setting_hide_cycle_new", true);
        boolean showedShowCycleImg = PbPreferenceEngine.getInstance().getBoolean(
                "hq_detail_guide", "pb_detail_drawer_setting_show_cycle_new", true);
        adapter.setHideGuideShown(showedShowCycleImg);
        adapter.setShowGuideShown(showedHideCycleImg);

        dragListView = findViewById(R.id.dslv_cycle);
        dragListView.setAdapter(adapter);
        dragListView.setDragEnabled(true);
        dragListView.setDropListener(dropListener);
        dragListView.setClickable(false);
    }

    /**
     * Ignores drops that do not move anything, drops that arrive before the adapter exists, and
     * drags that start on either separator row; every other drop goes through the same
     * move-and-adjust path as the visibility icon.
     */
    private PbDragSortListView.DropListener dropListener =
            new PbDragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    if(from == to) {
                        return;
                    }

                    if(null == adapter) {
                        return;
                    }

                    // 分割线本身不可拖动
                    if(from == adapter.moreIndex || from == adapter.hiddenIndex) {
                        return;
                    }

                    adapter.moveAndRefresh(from, to);
                }
            };

    /**
     * Returns true so that onKeyDown treats the back key as consumed. If nothing was moved, no
     * result is set, and the caller receives Activity's default cancelled result.
     */
    private boolean saveAndFinish() {
        if (null != adapter && modified) {
            // - 保存
            StringBuilder commListSb = new StringBuilder();
            // Each loop covers one section between the separator indexes. With the example above
            // and viewTypes 1,2,3,4 in rows 0-3, the common string becomes "1,2,3,4".
            for (int i = 0; i < adapter.moreIndex; i++) {
                commListSb.append(adapter.getItem(i).viewType).append(",");
            }
            // Removes the trailing comma. A section with no items produces an empty string, and
            // that empty string is saved as is.
            if (commListSb.length() > 0) {
                commListSb.deleteCharAt(commListSb.length() - 1);
            }

            StringBuilder moreListSb = new StringBuilder();
            for (int i = adapter.moreIndex + 1; i < adapter.hiddenIndex; i++) {
                moreListSb.append(adapter.getItem(i).viewType).append(",");
            }
            if (moreListSb.length() > 0) {
                moreListSb.deleteCharAt(moreListSb.length() - 1);
            }

            StringBuilder hiddenListSb = new StringBuilder();
            for (int i = adapter.hiddenIndex + 1; i < adapter.getCount(); i++) {
                hiddenListSb.append(adapter.getItem(i).viewType).append(",");
            }
            if (hiddenListSb.length() > 0) {
                hiddenListSb.deleteCharAt(hiddenListSb.length() - 1);
            }
            // All three sections are saved together, because an item that moves between sections
            // must leave one list and enter another in the same save.
            cycleManager.saveCommonCycleSetting(commListSb.toString());
            cycleManager.saveMoreCycleSetting(moreListSb.toString());
            cycleManager.saveHiddenCycleSetting(hiddenListSb.toString());
            Intent it = new Intent();
            setResult(RESULT_OK, it);
        }
        // The guide flags are written as seen on every exit, whether or not anything changed, so
        // each guide image is offered at most until the page is first left.
        PbPreferenceEngine.getInstance().saveBoolean("hq_detail_guide",
                "pb_detail_drawer_setting_hide_cycle_new", true);
        PbPreferenceEngine.getInstance().saveBoolean("hq_detail_guide",
                "pb_detail_drawer_setting_show_cycle_new", true);
        finish();
        return true;
    }

    /**
     * Launches this page with the given type code under the "type" extra. The result comes back to
     * currentAct under requestCode, and it is RESULT_OK only after a change.
     */
    public static void startActForResult(Activity currentAct, String type, int requestCode) {
        Intent it = new Intent();
        it.setClass(currentAct, PbQhCycleSettingActivity.class);
        it.putExtra("type", type);
        currentAct.startActivityForResult(it, requestCode);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_public_head_left_back:
                saveAndFinish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Saving and finishing replaces the default back handling, so the back key and the
            // header back icon give the same result.
            return saveAndFinish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPreCreated(){
        super.onPreCreated();
        setContentView(R.layout.pb_qh_cycle_setting_activity);

        // The type may be null if the page was started without the extra, for example other than
        // through startActForResult.
        cycleType = getIntent().getStringExtra("type");

        initView();
        initViewColors();

        cycleManager = new PbCycleManager(cycleType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is built from the manager on the first resume only, so a reorder not yet
        // saved survives later resumes.
        if (null == adapter) {
            initCycleList();
        }
    }

    /**
     * Renders the sectioned list and performs every reorder. The outer activity reads moreIndex
     * and hiddenIndex directly to split the list when saving, so these two fields must always
     * match the separator positions.
     */
    public class CycleDragAdapter extends BaseAdapter {
        private static final int UNUSED_FLAG = 0x1;

        public ArrayList<PbCycleBean> items;
        private Context context;
        /**
         * Position of separator -1, which equals the number of items in the default-shown section.
         * hiddenIndex is the position of separator -2.
         */
        public int moreIndex;
        public int hiddenIndex;

        private static final String TAG = "CycleDragAdapter";
        private boolean showGuideShown;
        private boolean hideGuideShown;

        /**
         * 更多分割线应处的位置（默认显示四个周期）
         */
        private static final int INITIAL_SEPARATOR_INDEX = 4;

        public CycleDragAdapter(Context context,
                                ArrayList<PbCycleBean> items, int moreIndex, int hiddenIndex) {
            this.context = context;
            this.items = items;
            this.moreIndex = moreIndex;
            this.hiddenIndex = hiddenIndex;
        }

        /**
         * 调整更多初始索引
         */
        private void adjustMoreIndex() {
            // Shifts a single item across separator -1 so that the default section moves back
            // toward four items. Example: if moreIndex is 3, moveItem(4, 3) pulls the first "more"
            // item up into the default section, and separator -1 moves to 4.
            if(moreIndex < INITIAL_SEPARATOR_INDEX) {
                moveItem(moreIndex + 1, moreIndex);
            } else if(moreIndex > INITIAL_SEPARATOR_INDEX) {
                moveItem(moreIndex - 1, moreIndex);
            }
        }

        /**
         * 调整隐藏初始索引
         */
        private void adjustHiddenIndex() {
            // Separators that are adjacent mean the "more" section is empty. In that case the
            // first hidden item is moved into it, which enforces the "keep at least one" rule
            // shown in the separator text.
            if(hiddenIndex - moreIndex <= 1) {
                moveItem(hiddenIndex + 1, hiddenIndex);
            }
        }

        /**
         * 根据期货走势的位置调整更多分割线前后的项目
         */
        private void alignMoreIndex() {
            int qhTrendIndex = findQhTrendIndex();
            if(qhTrendIndex == (moreIndex - 1)) {
                moveItem(qhTrendIndex - 1, moreIndex + 1);
            } else if(qhTrendIndex < (moreIndex - 1)) {
                moveItem(moreIndex - 1, moreIndex);
            }
        }

        /**
         * 移动项目位置
         *
         * @param getIndex 原索引值
         * @param setIndex 目标索引值
         */
        private void moveItem(int getIndex, int setIndex) {
            // setIndex is interpreted against the list after the removal. The separator indexes
            // are rescanned afterwards because the move can shift either separator by one.
            PbCycleBean item = items.get(getIndex);
            items.remove(getIndex);
            items.add(setIndex, item);
            updateSeparatorIndexes();
            modified = true;
        }

        private void logItems() {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < items.size(); i++) {
                builder.append(items.get(i).viewTypeString + ",");
            }
            PbLog.d(TAG, builder.toString());
        }

        /**
         * 更新分割线标记的索引值
         */
        private void updateSeparatorIndexes() {
            // Finds both separators by scanning for viewType -1 and -2. If a separator were
            // absent, its index would simply keep its previous value.
            if(null == items) {
                return;
            }

            for(int i = 0; i < items.size(); i ++) {
                PbCycleBean bean = items.get(i);
                if(null == bean) {
                    continue;
                }

                if(bean.viewType == -1) {
                    moreIndex = i;
                } else if(bean.viewType == -2) {
                    hiddenIndex = i;
                }
            }
        }

        @Override
        public int getCount() {
            return items.size();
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
         * 检索期货走势索引值
         * @return 期货走势的索引，未找到时为0
         */
        public int findQhTrendIndex() {
            // Returns the first matching position in list order.
            if(null != items) {
                for(int i = 0; i < items.size(); i ++) {
                    PbCycleBean bean = items.get(i);
                    if(null != bean && PbCycleBean.isQHTrendView(bean.viewType)) {
                        return i;
                    }
                }
            }

            return 0;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final PbCycleBean item = this.getItem(position);

            ViewHolder holder;
            View itemView;
            // Reuses a recycled row and its cached holder instead of inflating the layout and
            // looking up the views again.
            if(convertView == null) {
                holder = new ViewHolder();
                itemView = LayoutInflater.from(context).inflate(R.layout.pb_qh_cycle_setting_item, null);

                holder.nameView = (TextView) itemView.findViewById(R.id.tv_cycle_name);
                holder.dragHandleView = (ImageView) itemView.findViewById(R.id.drag_handle);
                holder.dividerView = itemView.findViewById(R.id.line_down);
                holder.visibilityView = (ImageView) itemView.findViewById(R.id.iv_cycle_visibility);
                holder.guideView = (ImageView) itemView.findViewById(R.id.iv_guide_img);

                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (ViewHolder)itemView.getTag();
            }

            switch (item.viewType) {
                case -1: {
                    holder.dragHandleView.setVisibility(View.GONE);
                    holder.visibilityView.setVisibility(View.GONE);
                    holder.nameView.setText("更多显示（至少保留一个）");
                    holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                    itemView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));

                    // Drawing a separator also records its current position. This agrees with
                    // updateSeparatorIndexes for as long as the list is unchanged.
                    moreIndex = position;
                    break;
                }
                case -2: {
                    holder.dragHandleView.setVisibility(View.GONE);
                    holder.visibilityView.setVisibility(View.GONE);
                    holder.nameView.setText("隐藏");
                    holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                    itemView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));

                    hiddenIndex = position;
                    break;
                }
                default: {
                    holder.dragHandleView.setVisibility(View.VISIBLE);
                    holder.visibilityView.setVisibility(View.VISIBLE);
                    holder.nameView.setText(item.viewTypeString);
                    holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                    itemView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));

                    break;
                }
            }

            holder.dividerView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));

            // Rows below separator -2 show the "visible" icon, and tapping it moves the row up
            // into "more". Other rows show the "invisible" icon, and tapping it moves the row into
            // the hidden section. Both cases use moveAndRefresh(position, hiddenIndex). Example
            // with hiddenIndex 8: tapping row 9 takes it out and inserts it at 8, so separator -2
            // moves to 9. Tapping row 2 takes it out, which brings the separator to 7, and inserts
            // it at 8, making it the first hidden item. The default section then has 3 items, so
            // adjustMoreIndex pulls one item up.
            if(position > hiddenIndex) {
                holder.visibilityView.setImageResource(R.drawable.pb_cycle_setting_visible);
                holder.visibilityView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Recording the tap here hides the matching guide on the rebind that
                        // moveAndRefresh triggers.
                        showGuideShown = true;
                        moveAndRefresh(position, hiddenIndex);
                    }
                });
            } else {
                holder.visibilityView.setImageResource(R.drawable.pb_cycle_setting_invisible);
                holder.visibilityView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideGuideShown = true;
                        moveAndRefresh(position, hiddenIndex);
                    }
                });
            }

            // The hide guide is placed on the first row below separator -1, and the show guide on
            // the first row below separator -2. The hide guide takes precedence, and at most one
            // of the two appears on any row.
            if (!hideGuideShown && (position == moreIndex + 1)) { //更多显示（至少保留一个）
                holder.guideView.setVisibility(View.VISIBLE);
                holder.guideView.setImageResource(R.drawable.pb_guide_hide_cycle);
            } else if (!showGuideShown && (position == hiddenIndex + 1)){ //隐藏
                holder.guideView.setVisibility(View.VISIBLE);
                holder.guideView.setImageResource(R.drawable.pb_guide_show_cycle);
            }else {
                holder.guideView.setVisibility(View.GONE);
            }

            return itemView;
        }

        /**
         * 移动并刷新
         * @param getIndex 原索引
         * @param setIndex 目标索引
         */
        public void moveAndRefresh(int getIndex, int setIndex) {
            // The order matters. The user's move happens first, then the default section is
            // corrected toward four items, and then an empty "more" section is refilled. A single
            // move changes the size of each section by at most one item, so one corrective step
            // per section is enough.
            moveItem(getIndex, setIndex);
            adjustMoreIndex();
            adjustHiddenIndex();
            notifyDataSetChanged();
        }

        /**
         * 设置是否显示过引导图片
         * @param bShowedHideCycleImg
         */
        public void setShowGuideShown(boolean bShowedHideCycleImg) {
            showGuideShown = bShowedHideCycleImg;
        }

        /**
         * 设置是否显示过引导图片
         * @param bShowedShowCycleImg
         */
        public void setHideGuideShown(boolean bShowedShowCycleImg) {
            hideGuideShown = bShowedShowCycleImg;
        }

        /**
         * Caches the row's child views, and getView stores it as the row's tag.
         */
        public class ViewHolder {
            public TextView nameView;
            public ImageView dragHandleView;
            public ImageView visibilityView;
            public ImageView guideView;
            public View dividerView;
        }

        public boolean isShowGuideShown() {
            return showGuideShown;
        }

        public boolean isHideGuideShown() {
            return hideGuideShown;
        }
    }
}
