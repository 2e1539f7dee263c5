/*
 * Shows one drag-sort list made of three sections in a fixed order: a header row with the four
 * K-line forms, a main-chart header with the selected main indicators, and a sub-chart header with
 * the selected sub indicators. loadIndicatorData rebuilds this list on every resume and passes it
 * to IndicatorDragAdapter along with the row positions of the two section headers. The adapter
 * keeps the list rows, those header positions and PbIndexManager's selected lists in step. Each
 * drag or delete edits the adapter first and then writes the changed selected list back through
 * PbIndexManager, while picking a K-line form saves it through PbSettingDataManager.
 */
package com.galrero.fenrira.settings;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.render.PbFFConstants;
import com.galrero.fenrira.customui.render.index.indexgraph.PbIndexBean;
import com.galrero.fenrira.customui.render.index.indexgraph.PbIndexManager;
import com.galrero.fenrira.dslv.PbDragSortListView;
import com.galrero.fenrira.utils.PbSettingDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 指标设置页面，
 * 包括切换到添加指标界面(PbIndicatorAddActivity)
 * 以及指标拖动排列顺序
 */
public class PbIndicatorSettingActivity extends PbBaseActivity implements View.OnClickListener {

    public static final int INDICATOR_REQUEST_CODE = 100;
    /**
     * Extra key that exitWithResult sets to true in the result intent.
     */
    public final static String INTENT_KEY_INDICATOR = "indicator";
    private PbDragSortListView indicatorListView;
    private IndicatorDragAdapter dragAdapter;
    private ArrayList<PbIndexBean> selectedSubIndicators;
    private ArrayList<PbIndexBean> selectedMainIndicators;
    /**
     * Holds the chosen K-line form until loadKlineFormType reads the stored value; getView
     * compares it with the IndexId of each form row to place the check mark.
     */
    private String klineFormType = "CANDLE";
    private View addRow;
    private ImageView backButton;
    private TextView titleView;
    private ArrayList<PbIndexBean> allIndicators;

    /**
     * Sorts rows within their own section: a row dropped outside its section is clamped to that
     * section's first or last slot instead of crossing a header.
     */
    private PbDragSortListView.DropListener dropListener = new PbDragSortListView.DropListener() {
        // 拖动排序
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                if (dragAdapter != null) {
                    PbIndexBean item = (PbIndexBean) dragAdapter.getItem(from);
                    int type = dragAdapter.getSectionType(from);
                    // Only main rows (type 0) and sub rows (type 1) are moved; a drop that starts
                    // on a form or header row (type -1) does nothing.
                    if (type == 0) {
                        // Example with three main indicators: the main header is at 5, main rows
                        // are at 6 to 8 and the sub header is at 9, so a drop at 6, 7 or 8 stays
                        // inside the main section.
                        if (to > dragAdapter.mainSeparator && to < dragAdapter.subSeparator) {
                            // 主图内拖动
                            dragAdapter.removeItem(from);
                            dragAdapter.insertItem(to, item);
                            PbIndexManager.getInstance().updateMainIndicatorSelected(getApplicationContext(), selectedMainIndicators);
                        } else if (to <= dragAdapter.mainSeparator) {
                            // 拖到主图区上方时放到主图首位
                            dragAdapter.removeItem(from);
                            dragAdapter.insertItem(dragAdapter.mainSeparator + 1, item);
                            PbIndexManager.getInstance().updateMainIndicatorSelected(getApplicationContext(), selectedMainIndicators);
                        } else {
                            // 拖到主图区下方时放到主图末位
                            dragAdapter.removeItem(from);
                            // After the removal the sub header has shifted up to subSeparator - 1,
                            // so inserting there puts the row just above it; for example, dragging
                            // row 6 to 12 removes it, the header moves to 8, the row is inserted
                            // at 8 and the header returns to 9.
                            dragAdapter.insertItem(dragAdapter.subSeparator - 1, item);
                            PbIndexManager.getInstance().updateMainIndicatorSelected(getApplicationContext(), selectedMainIndicators);
                        }
                    } else if (1 == type) {
                        // The sub section is the last one, so every drop target below its header
                        // is valid, and a drop at or above the header goes to the first sub slot.
                        if (to > dragAdapter.subSeparator) {
                            // 副图内拖动
                            dragAdapter.removeItem(from);
                            dragAdapter.insertItem(to, item);

                            PbIndexManager.getInstance().updateSubIndicatorSelected(getApplicationContext(), selectedSubIndicators);
                        } else {// 拖到副图区上方时放到副图首位
                            dragAdapter.removeItem(from);
                            dragAdapter.insertItem(dragAdapter.subSeparator + 1, item);

                            PbIndexManager.getInstance().updateSubIndicatorSelected(getApplicationContext(), selectedSubIndicators);
                        }
                    }

                }
            }
        }

    };

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout has to be set before initView looks up views in it.
        setContentView(R.layout.pb_indicator_setting_activity);
        initView();
        initViewColors();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on each resume so that indicators added in PbIndicatorAddActivity,
        // or changed in the parameter screen, appear when the user returns.
        loadIndicatorData();
    }

    private void initView() {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getText(R.string.IDS_Indicator_Setting));

        addRow = findViewById(R.id.rlayout_indicator_add);
        addRow.setOnClickListener(this);

        // Reads the stored form before onResume builds the adapter, so the first bind already
        // marks the right row.
        loadKlineFormType();
    }

    private void initViewColors() {
        PbThemeManager themeManager = PbThemeManager.getInstance();
        themeManager.setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_indicator_setting, "c_4_2");
        themeManager.setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_indicator_add, "c_4_15");
        themeManager.setBackgroundColorByResIdWithPbColorId(this, R.id.line_add, "c_4_14");
        themeManager.setTextColorByResIdWithPbColorId(this, R.id.main_indicator_add, "c_1_1");
    }

    /**
     * Returns five rows: a header (type -1) and four selectable forms (type 2), whose IndexId is
     * the value that gets saved. The list size, 5, becomes the position of the main-chart header.
     */
    private ArrayList<PbIndexBean> buildKlineFormList() {
        ArrayList<PbIndexBean> list = new ArrayList<>();
        PbIndexBean index = new PbIndexBean();
        index.setType(-1);
        index.setIndexId(this.getResources().getString(R.string.IDS_Indicator_KlineForm));
        list.add(index);

        index = new PbIndexBean();
        index.setType(2);
        index.setIndexId("CANDLE");
        index.IndexName = "K线";
        list.add(index);

        index = new PbIndexBean();
        index.setType(2);
        index.setIndexId("BAR");
        index.IndexName = "美国线";
        list.add(index);

        index = new PbIndexBean();
        index.setType(2);
        index.setIndexId("TOWER");
        index.IndexName = "宝塔线";
        list.add(index);

        index = new PbIndexBean();
        index.setType(2);
        index.setIndexId("CLOSE");
        index.IndexName = "收盘价线";
        list.add(index);

        return list;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_public_head_left_back) {
            exitWithResult();

        } else if (id == R.id.rlayout_indicator_add) {
            Intent intent = new Intent(PbIndicatorSettingActivity.this,
                    PbIndicatorAddActivity.class);
            // Started without waiting for a result; onResume reloads the list when this screen
            // comes back.
            startActivity(intent);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Routes the back key through the same exit as the back button, and returning true
            // stops the default handling.
            return exitWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean exitWithResult() {
        Intent intent = new Intent();
        intent.putExtra(INTENT_KEY_INDICATOR, true);
        // Result code 200, with the indicator extra, is returned on both exit paths.
        setResult(200, intent);
        finish();
        return true;
    }

    private int getMaxSubViewNum() {
        int nRet = PbFFConstants.getSubViewNum();
        // Gives at least 1 even if PbFFConstants reports 0 or less; the delete handler uses this
        // as the minimum number of sub indicators to keep.
        return Math.max(1, nRet);
    }

    private void loadIndicatorData() {
        // The adapter's removeItem and insertItem edit these selected lists in place, and the same
        // lists are then passed back to PbIndexManager.
        selectedMainIndicators = PbIndexManager.getInstance().getSelectedMainIndex();
        selectedSubIndicators = PbIndexManager.getInstance().getSelectedSubIndex();
        allIndicators = new ArrayList<>();
        ArrayList<PbIndexBean> klineFormList = buildKlineFormList();
        allIndicators.addAll(klineFormList);

        PbIndexBean mainIndicator = new PbIndexBean();
        mainIndicator.setType(-1);
        mainIndicator.setIndexId(this.getResources().getString(R.string.IDS_Indicator_Main));
        allIndicators.add(mainIndicator);
        allIndicators.addAll(selectedMainIndicators);

        PbIndexBean subIndicator = new PbIndexBean();
        subIndicator.setType(-1);
        subIndicator.setIndexId(this.getResources().getString(R.string.IDS_Indicator_Sub));
        allIndicators.add(subIndicator);
        allIndicators.addAll(selectedSubIndicators);

        // Header positions for five form rows and three main indicators: mainSeparator = 5 and
        // subSeparator = 5 + 3 + 1 = 9, so main rows take 6 to 8 and sub rows start at 10.
        dragAdapter = new IndicatorDragAdapter(PbIndicatorSettingActivity.this, allIndicators, klineFormList.size(), klineFormList.size()+selectedMainIndicators.size() + 1);
        indicatorListView = (PbDragSortListView) findViewById(R.id.dslv_indicator);
        indicatorListView.setAdapter(dragAdapter);
        indicatorListView.setDragEnabled(true);
        indicatorListView.setClickable(false);
        indicatorListView.setDropListener(dropListener);
    }

    private void loadKlineFormType() {
        klineFormType = PbSettingDataManager.getKlineFormType();
    }

    /**
     * Adapter over the combined row list; the two separator fields give each position its section
     * and convert list positions to indexes in the selected lists.
     */
    public class IndicatorDragAdapter extends BaseAdapter {

        private ArrayList<PbIndexBean> items;
        private Context context;
        private int mainSeparator;// 主图分隔符标示
        private int subSeparator;// 副图分隔符标示

        public IndicatorDragAdapter(Context context, ArrayList<PbIndexBean> items, int mainSeparator, int subSeparator) {
            this.context = context;
            this.items = items;
            this.mainSeparator = mainSeparator;
            this.subSeparator = subSeparator;
        }

        public class ViewHolder {
            public TextView nameView;
            public ImageView deleteButton;
            public ImageView settingButton;
            public ImageView dragHandle;
            public ImageView checkButton;
            public View lineView;
        }

        /**
         * Handles the delete and settings buttons for one bound row; getView creates a new one on
         * each bind, so the position it stores matches the row currently shown.
         */
        public class IndicatorClickListener implements View.OnClickListener {

            private int position;
            private ViewHolder holder;
            /**
             * Set while a minimum-count alert is open; only that dialog's OK button clears it.
             */
            private boolean alertShown = false;

            public IndicatorClickListener(int position, ViewHolder holder) {
                this.position = position;
                this.holder = holder;
            }

            @Override
            public void onClick(View v) {
                if (v == holder.deleteButton) {
                    // 要保留的主图及副图常用指标
                    if (null != items) {
                        if (position < items.size()) {
                            int printType = dragAdapter.getSectionType(position);
                            if (printType == 0) {
                                // alertShown blocks a second dialog until OK is pressed. While the
                                // flag is set, the delete is still refused.
                                if (dragAdapter.getMainSelectedCount() <= 1) {
                                    if (!alertShown) {
                                        alertShown = true;
                                        showAlert("请至少保留1个主图常用指标!");
                                    }
                                } else {
                                    dragAdapter.removeItem(position);
                                    // The main section got one row shorter, so the sub header
                                    // moves up by one; deleting a sub row leaves both separators
                                    // as they are because that section is last.
                                    subSeparator--;
                                    PbIndexManager.getInstance().updateMainIndicatorSelected(getApplicationContext(), selectedMainIndicators);
                                }
                            } else if (1 == printType) {
                                int nLimit = getMaxSubViewNum();
                                // Deletion is refused when the count is at or below the limit; for
                                // example, with a limit of 2 and two sub indicators, delete shows
                                // the alert and keeps both.
                                if (dragAdapter.getSubSelectedCount() <= nLimit) {
                                    if (!alertShown) {
                                        alertShown = true;
                                        showAlert(String.format("请至少保留%s个副图常用指标!", nLimit));
                                    }
                                } else {
                                    dragAdapter.removeItem(position);
                                    PbIndexManager.getInstance().updateSubIndicatorSelected(getApplicationContext(), selectedSubIndicators);
                                }
                            }
                        }
                    }
                } else if (v == holder.settingButton) {
                    if (null != items) {
                        if (position < items.size() && null != context) {
                            PbIndexBean bean = items.get(position);
                            Intent intent = new Intent();
                            // The parameter screen receives the indicator's IndexId under the
                            // "IndicatorId" key.
                            intent.putExtra("IndicatorId", bean.IndexId);
                            intent.setClass(context, PbIndicatorParamSettingActivity.class);
                            context.startActivity(intent);
                        }
                    }
                }
            }

            private void showAlert(String alertText) {
                // The dialog can't be cancelled or dismissed by an outside tap, so its OK button
                // is the only path that resets alertShown.
                new PbAlertDialog(PbIndicatorSettingActivity.this).builder()
                        .setTitle("提示")
                        .setMsg(alertText)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertShown = false;
                            }
                        })
                        .show();
            }
        }

        /**
         * Maps a position to 0 for the main section and 1 for the sub section, with both header
         * rows excluded; example with separators 5 and 9: 7 gives 0, 10 gives 1, and 5, 9 and any
         * form row give -1.
         */
        public int getSectionType(int position) {
            if (position > dragAdapter.mainSeparator && position < dragAdapter.subSeparator) {
                return 0;
            } else if (position > dragAdapter.subSeparator && position < dragAdapter.getCount()) {
                return 1;
            } else {
                return -1;
            }
        }

        @Override
        public int getCount() {
            return null == items ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return null == items ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PbIndexBean bean = (PbIndexBean) getItem(position);

            View view;
            ViewHolder holder;
            if (convertView == null) {
                // Row views are inflated once and then reused through the ViewHolder tag, so every
                // branch below has to reset the visibility and listeners it may have changed
                // earlier.
                view = LayoutInflater.from(context).inflate(R.layout.pb_indicator_setting_item, null);
                holder = new ViewHolder();
                holder.deleteButton = (ImageView) view.findViewById(R.id.btn_indicator_delete);
                holder.nameView = (TextView) view.findViewById(R.id.tv_indicator_name);
                holder.settingButton = (ImageView) view.findViewById(R.id.btn_indicator_setting);
                holder.dragHandle = (ImageView) view.findViewById(R.id.drag_handle);
                holder.lineView = view.findViewById(R.id.line_zbsz);
                holder.checkButton = (ImageView) view.findViewById(R.id.btn_indicator_check);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }


            holder.nameView.setText(PbIndexBean.getIndexNameByIndexId(bean));
            // Header rows (type -1) get the page background colour, and all other rows get the
            // item colour.
            if (-1 == bean.getType()) {
                view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
            } else {
                view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
            }

            // Only form rows react to a tap on the name; the null listener clears a handler left
            // on a recycled view.
            if (2 == bean.getType()) {
                holder.nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onKlineFormSelected(bean, view);
                    }
                });
            } else {
                holder.nameView.setOnClickListener(null);
            }

            if (bean.getType() == -1) {
                holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                holder.deleteButton.setVisibility(View.GONE);
                holder.settingButton.setVisibility(View.GONE);
                holder.dragHandle.setVisibility(View.GONE);
                holder.checkButton.setVisibility(View.GONE);
            } else if (2 == bean.getType()) {
                holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                holder.deleteButton.setVisibility(View.GONE);
                holder.settingButton.setVisibility(View.GONE);
                holder.dragHandle.setVisibility(View.GONE);

                // Shows the check mark only on the form row that matches the saved klineFormType.
                if (bean.getIndexId().equals(klineFormType)) {
                    holder.checkButton.setVisibility(View.VISIBLE);
                } else {
                    holder.checkButton.setVisibility(View.GONE);
                }

            } else {
                holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.checkButton.setVisibility(View.GONE);
                // Indicator rows can always be deleted and dragged; the settings button appears
                // only if PbIndexBean.isSetEnable allows it for this IndexId.
                if (PbIndexBean.isSetEnable(bean.IndexId)) {// 设置
                    holder.settingButton.setVisibility(View.VISIBLE);
                } else {
                    holder.settingButton.setVisibility(View.GONE);
                }
                holder.dragHandle.setVisibility(View.VISIBLE);
            }
            // New listeners are attached on every bind because a recycled holder may now show a
            // different position.
            holder.deleteButton.setOnClickListener(new IndicatorClickListener(position, holder));
            holder.settingButton.setOnClickListener(new IndicatorClickListener(position, holder));
            holder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));

            return view;
        }

        private void onKlineFormSelected(PbIndexBean indexBean, View view) {
            klineFormType = indexBean.IndexId;
            PbSettingDataManager.saveKlineFormType(klineFormType);
            // Rebinding the rows moves the check mark to the new form.
            notifyDataSetChanged();
        }

        public int getMainSelectedCount() {
            return selectedMainIndicators.size();
        }

        public int getSubSelectedCount() {
            return selectedSubIndicators.size();
        }

        public void removeItem(int position) {
            if (null != items) {
                if (position < items.size()) {
                    int type = dragAdapter.getSectionType(position);
                    if (type == 0) {
                        // Converts the list position to an index in the selected list, for example
                        // position 7 with mainSeparator 5 gives main index 1; the selected list is
                        // edited before the row list, while the position is still valid.
                        selectedMainIndicators.remove(position - mainSeparator - 1);
                    } else if (1 == type) {
                        selectedSubIndicators.remove(position - subSeparator - 1);
                    }
                    items.remove(position);
                    this.notifyDataSetChanged();
                }
            }
        }

        /**
         * Chooses the selected list by the item's own type rather than by the section at the
         * target position, and leaves the separators unchanged.
         */
        public void insertItem(int postion, PbIndexBean item) {
            int type = item.getType();
            if (null != items) {
                if (postion < items.size()) {
                    if (type == 0) {
                        selectedMainIndicators.add(postion - mainSeparator - 1, item);
                    } else if (1 == type) {
                        selectedSubIndicators.add(postion - subSeparator - 1, item);
                    }
                    items.add(postion, item);
                    this.notifyDataSetChanged();
                } else if (postion >= items.size() && 1 == type) {
                    selectedSubIndicators.add(item);
                    items.add(item);
                    this.notifyDataSetChanged();
                }
            }
        }
    }

}
