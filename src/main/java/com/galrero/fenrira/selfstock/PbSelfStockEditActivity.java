/*
 * Screen for managing the user's self-selected contract groups (自选股): one pane lists the contracts
 * of the current group with checkboxes, drag-to-reorder, pin-to-top, delete and add-to-group, and
 * the other lists every group with drag-to-reorder, delete, rename and create. The current group
 * is held in plateId, and checkedStates is a per-row list that runs in step with
 * contractAdapter.contracts, while checkedCount feeds the delete button label. Each edit goes to
 * PbNewSelfDataManager first, and then refreshContracts or refreshGroups reloads the lists from
 * it, which also clears every checkbox. onPreCreated must load the layout, read the intent and
 * then build the views, and setupTabs finally settles plateId on an existing group.
 */
package com.galrero.fenrira.selfstock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.selfstock.PbSelfGroup;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbTabLayout;
import com.galrero.fenrira.customui.funcationguide.PbGuideConstants;
import com.galrero.fenrira.customui.funcationguide.PbGuidePop;
import com.galrero.fenrira.dslv.PbDragSortListView;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

/**
 * 自选股管理、编辑界面
 */
public class PbSelfStockEditActivity extends PbBaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, PbOnThemeChangedListener {

    private static final String TAG = PbSelfStockEditActivity.class.getSimpleName();

    /**
     * onActivityResult reloads the contracts only when a result arrives with this request code and
     * RESULT_OK.
     */
    private static int REQUEST_CODE = 100;
    /**
     * Intent extra key: when true the current-group pane is shown first, otherwise the all-groups
     * pane.
     */
    public static final String GO_GROUP_CONTRACTS = "go_group_contracts";
    /**
     * Intent extra key for the group to open; if it is absent, plateId keeps
     * PLATE_ID_DEFAULT_SELF.
     */
    public static final String PLATEID = "plateId";

    private PbDragSortListView contractListView;
    private PbDragSortListView groupsListView;
    private DragAdapter contractAdapter;
    private ImageView backButton;
    /**
     * Index i holds the checked state of contractAdapter.contracts.get(i), so the two lists must
     * keep the same length and order; each move of a contract shifts these flags the same way.
     */
    private ArrayList<Boolean> checkedStates;
    private CheckBox selectAllCheckBox;
    private TextView selectAllText;
    private TextView deleteButton;
    private TextView addToGroupButton;
    /**
     * Changed one step at a time by row checkbox clicks and set outright by setAllChecked; the
     * delete button shows it as "Delete(n)".
     */
    private int checkedCount;
    private RadioGroup switchGroup;
    private RadioButton currentGroupRadio;
    private RadioButton allGroupRadio;
    private FrameLayout flipper;
    private ViewGroup currentGroupLayout;
    private ViewGroup allGroupLayout;
    private GroupsAdapter groupsAdapter;
    private TextView createGroupButton;

    private View addToGroupView;

    private TextView titleText;

    private boolean goToGroupContracts;
    /**
     * Group whose contracts are listed; if it matches no existing group, setupTabs replaces it
     * with the first group's id.
     */
    private int plateId = PbSelfGroup.PLATE_ID_DEFAULT_SELF;

    /**
     * Becomes mBaseHandler in readIntentExtras; messages without a data bundle are dropped and the
     * rest go to preHandleMessage. It also carries the delayed guide popup and is cleared in
     * onDestroy.
     */
    public PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.getData() == null) {
                return;
            }

            if (preHandleMessage(msg)) {
                return;
            }
        }
    };

    /**
     * 全选改变
     *
     * @param view View
     */
    private void onSelectAllChanged(View view) {
        // The checkbox state has already flipped when the click arrives, so checked means select
        // every row and unchecked means clear them all. Example: 5 contracts, tap to check, every
        // flag becomes true and the button reads "Delete(5)".
        CheckBox checkBox = (CheckBox) view;
        boolean isChecked = checkBox.isChecked();
        if (isChecked) {
            setAllChecked(contractAdapter.getCount(), true);
        } else {
            setAllChecked(0, false);
        }
        // Rows read their checkbox state from checkedStates in getView, so they need a redraw to
        // show the new flags.
        contractAdapter.notifyDataSetChanged();
    }

    /**
     * 创建分组按钮被点击
     */
    private void onCreateGroupClicked(View view) {
        addSelfGroup2();
    }

    /**
     * 合约列表拖动的监听
     */
    private PbDragSortListView.DropListener contractDropListener = new PbDragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Mirrors the adapter's remove-then-insert on checkedStates. Example from=4, to=1:
            // flags 4←3, 3←2, 2←1, and then the dragged row's flag goes to 1, so each flag stays
            // with its contract.
            if (from != to) {
                PbCodeInfo codeInfo = contractAdapter.getItem(from);
                boolean dragChecked = checkedStates.get(from);
                if (from > to) {
                    // 依次移动
                    for (int i = from; i > to; i--) {
                        checkedStates.set(i, checkedStates.get(i - 1));
                    }
                } else {
                    for (int i = from; i < to; i++) {
                        checkedStates.set(i, checkedStates.get(i + 1));
                    }
                }
                checkedStates.set(to, dragChecked);
                contractAdapter.remove(from);
                contractAdapter.insert(codeInfo, to);

                // The whole reordered list is handed over, so the stored order of the group
                // matches the screen.
                PbNewSelfDataManager.getInstance().updateGroupContractList(plateId,
                        contractAdapter.contracts);
            }
        }
    };

    /**
     * 合约列表删除的监听
     */
    private PbDragSortListView.RemoveListener contractRemoveListener = new PbDragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            // Only the adapter's in-memory list changes here; nothing is written to
            // PbNewSelfDataManager.
            contractAdapter.remove(which);
        }
    };

    /**
     * 分组列表拖动的监听，禁止将分组拖动到第1组之前
     */
    private PbDragSortListView.DropListener groupDropListener = new PbDragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                // Position 0 is the first group, whose row has no drag handle; a drop in front of
                // it returns without reordering or refreshing.
                if (to < 1) {
                    return;
                }
                PbSelfGroup group = groupsAdapter.getItem(from);
                // The data manager reorders the groups, and then refreshGroups reloads the list
                // from it and rebuilds the tabs.
                PbNewSelfDataManager.getInstance().reOrderGroup(group, from, to);
                refreshGroups();
            }
        }
    };

    /**
     * 分组列表删除的监听
     */
    private PbDragSortListView.RemoveListener groupRemoveListener = new PbDragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            // Only the adapter's list changes; the group is not removed from PbNewSelfDataManager.
            groupsAdapter.remove(which);
        }
    };

    /**
     * 点击当前分组之后，切换界面
     */
    private void showCurrentGroupTab() {
        // The theme colour c_3_5 marks the active radio and c_21_9 the inactive one;
        // showAllGroupTab swaps them.
        currentGroupLayout.setVisibility(View.VISIBLE);
        allGroupLayout.setVisibility(View.GONE);
        currentGroupRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_3_5"));
        allGroupRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_21_9"));
    }

    /**
     * 点击全部分组之后，切换界面
     */
    private void showAllGroupTab() {
        currentGroupLayout.setVisibility(View.GONE);
        allGroupLayout.setVisibility(View.VISIBLE);
        allGroupRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_3_5"));
        currentGroupRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_21_9"));
    }

    /**
     * 弹出确认删除的对话框
     */
    private void showDeleteConfirm() {
        String tittle = "删除合约？";
        String msg = "从当前分组中删除合约？";

        // Only the positive button acts; it deletes every checked contract from the current group.
        new PbAlertDialog(this).builder()
                .setTitle(tittle)
                .setMsg(msg)
                .setNegativeButton("", v -> {
                })
                .setPositiveButton("", v -> {
                    deleteSelectedContracts(v);
                }).show();

    }

    /**
     * 获取所有自选股分组信息
     */
    private ArrayList<PbSelfGroup> getAllSelfGroups() {
        return PbNewSelfDataManager.getInstance().getAllSelfGroupData();
    }

    /**
     * 获取当前分组的所有合约
     *
     * @param plateId 当前编辑的分组id
     */
    private ArrayList<PbCodeInfo> getContractsByPlate(int plateId) {
        // Resets checkedStates to one false entry for each kept contract, so this call also clears
        // all selections. The group is dereferenced without a check, so plateId must name a group
        // the data manager knows.
        if (checkedStates == null) {
            checkedStates = new ArrayList<>();
        }
        checkedStates.clear();

        PbSelfGroup group = PbNewSelfDataManager.getInstance().getSelfGroupByPlateId(plateId);
        ArrayList<PbCodeInfo> contracts = new ArrayList<>();

        for (PbCodeInfo codeInfo : group.mContractList) {
            // Null entries are skipped for both lists, so the indices of the contracts and of the
            // flags still line up.
            if (codeInfo != null) {
                contracts.add(codeInfo);
                checkedStates.add(false);
            }
        }
        return contracts;
    }

    /**
     * 获取当前选中的合约
     */
    private ArrayList<PbCodeInfo> getCheckedContracts() {
        ArrayList<PbCodeInfo> checkedContracts = new ArrayList<>();
        // Maps each true flag to the adapter item at the same index, which relies on the two lists
        // running in step.
        for (int i = 0; i < checkedStates.size(); i++) {
            if (checkedStates.get(i)) {
                checkedContracts.add(contractAdapter.getItem(i));
            }
        }
        return checkedContracts;
    }

    /**
     * 从 Intent 中读取参数
     */
    private void readIntentExtras() {
        // Sets the base-class page id and handler before the extras are read; when an extra is
        // absent its field keeps its default.
        mPagerId = PbUIPageDef.PBPAGE_ID_SELFSTOCK_EDIT;
        mBaseHandler = handler;
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(PLATEID)) {
                plateId = intent.getIntExtra(PLATEID, PbSelfGroup.PLATE_ID_DEFAULT_SELF);
            }
            if (intent.hasExtra(GO_GROUP_CONTRACTS)) {
                goToGroupContracts = intent.getBooleanExtra(GO_GROUP_CONTRACTS, false);
            }
        }
    }

    /**
     * 检查当前是否有选中的合约
     *
     * @return 有选中的合约，返回true，否则弹出提示，并返回false
     */
    private boolean checkSelectionNotEmpty() {
        // Guards delete and add-to-group: with nothing checked, an information dialog is shown and
        // the caller stops.
        ArrayList<PbCodeInfo> list = getCheckedContracts();
        if (list.size() == 0) {
            new PbAlertDialog(this).builder()
                    .setTitle("提示")
                    .setCancelable(true)
                    .setMsg("请至少选中一个自选合约")
                    .setCanceledOnTouchOutside(true)
                    .setPositiveButton(getResources().getString(R.string.IDS_QueDing), v -> {
                    }).show();
            return false;
        }
        return true;
    }

    /**
     * 删除当前选中的合约
     *
     * @param view View
     */
    private void deleteSelectedContracts(View view) {
        // The manager removes the checked contracts from this group, and then the list is
        // reloaded, which also clears the checkboxes.
        PbNewSelfDataManager.getInstance().removeContractInGroup(getCheckedContracts(), plateId);
        refreshContracts();
    }

    /**
     * 刷新当前分组合约列表界面
     */
    private void refreshContracts() {
        // getContractsByPlate rebuilds checkedStates before the adapter gets the new list; the
        // flags, the counter, the label and the select-all box are then reset.
        contractAdapter.setList(getContractsByPlate(plateId));
        setAllChecked(0, false);
        selectAllCheckBox.setChecked(false);
    }

    /**
     * 刷新自选股分组界面
     */
    private void refreshGroups() {
        // setupTabs also re-selects a tab for plateId, or for the first group if that plate no
        // longer exists.
        groupsAdapter.setList(getAllSelfGroups());
        setupTabs();
    }

    /**
     * 设置选中状态，并更新 选中数信息
     *
     * @param count 选中的合约数
     */
    private void setAllChecked(int count, boolean flag) {
        // The count is shown as given and is not worked out from the flags; callers pass
        // getCount() with true or 0 with false. Example: count 3 gives the delete label
        // "Delete(3)".
        for (int i = 0; i < contractAdapter.getCount(); i++) {
            checkedStates.set(i, flag);
        }
        selectAllText.setText(R.string.IDS_QuanXuan);
        checkedCount = count;
        String text = String.format("%s(%d)", getResources().getString(R.string.IDS_Delete), checkedCount);
        deleteButton.setText(text);
    }

    /**
     * 创建分组
     */
    private void addSelfGroup2() {
        // Only group changes matter here, so the contract callback is empty and a new group just
        // reloads the group list and tabs.
        PbOnSelfChangeListener listener = new PbOnSelfChangeListener() {
            @Override
            public void onSelfContractChange() {

            }

            @Override
            public void onSelfGroupChange() {
                refreshGroups();
            }
        };
        PbNewSelfUIManager.getInstance().addSelfGroup(this, listener);
    }

    /**
     * 显示提示
     */
    private void showGuidePop() {
        // The popup is posted 300 ms later on handler; onDestroy removes it if it is still
        // pending.
        if (null == handler) {
            return;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showPopGuidePopByFunNo(16, "pb_guide_self_stock_edit_img");

            }
        }, 300);
    }

    @SuppressLint("UseSparseArrays")
    private void initView() {
        switchGroup = (RadioGroup) findViewById(R.id.pb_self_mag_rb);

        currentGroupRadio = (RadioButton) findViewById(R.id.pb_self_mag_current_group);
        allGroupRadio = (RadioButton) findViewById(R.id.pb_self_mag_all_group);

        flipper = (FrameLayout) findViewById(R.id.pb_self_mag_flipper);
        addToGroupView = findViewById(R.id.btn_pb_mystock_edit_add_to_group);
        // Same view as addToGroupButton below; while it is hidden, the add-to-group branch of
        // onClick cannot be reached from the screen.
        addToGroupView.setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.pb_self_edit_tittle_tv);
        titleText.setVisibility(View.VISIBLE);

        // mutate() gives this button its own drawable state, so the colour filter does not tint
        // other views that share the same background resource.
        final Drawable currentDrawable = currentGroupRadio.getBackground().mutate();
        currentDrawable.setColorFilter(PbThemeManager.getInstance().getColorById("c_3_6"), PorterDuff.Mode.SRC_ATOP);
        currentGroupRadio.setBackground(currentDrawable);

        final Drawable allDrawable = allGroupRadio.getBackground().mutate();
        allDrawable.setColorFilter(PbThemeManager.getInstance().getColorById("c_3_6"), PorterDuff.Mode.SRC_ATOP);
        allGroupRadio.setBackground(allDrawable);

        switchGroup.setOnCheckedChangeListener(this);
        // The radio group is hidden, but its buttons are still checked below to pick the starting
        // pane through onCheckedChanged.
        switchGroup.setVisibility(View.GONE);

        currentGroupLayout = (ViewGroup) findViewById(R.id.pb_self_current_group_rl);
        allGroupLayout = (ViewGroup) findViewById(R.id.pb_self_all_group_rl);

        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setOnClickListener(this);

        deleteButton = (TextView) findViewById(R.id.btn_pb_mystock_edit_delete);
        // checkedCount is still 0 here, so the label starts as "Delete(0)".
        String deleteBtnStr = String.format("%s(%d)", getResources().getString(R.string.IDS_Delete), checkedCount);
        deleteButton.setText(deleteBtnStr);
        deleteButton.setOnClickListener(this);
        addToGroupButton = (TextView) findViewById(R.id.btn_pb_mystock_edit_add_to_group);
        addToGroupButton.setOnClickListener(this);
        selectAllText = (TextView) findViewById(R.id.tv_pb_mystock_edit_checkbox_all);
        selectAllCheckBox = (CheckBox) findViewById(R.id.check_pb_mystock_edit_checkbox_all);

        contractListView = (PbDragSortListView) findViewById(R.id.pb_self_edit_dslvlist);
        contractListView.setDropListener(contractDropListener);
        contractListView.setRemoveListener(contractRemoveListener);
        // Must run before the adapter is created, because it fills checkedStates, which getView
        // reads; plateId comes from the intent at this point.
        ArrayList<PbCodeInfo> list = getContractsByPlate(plateId);
        contractAdapter = new DragAdapter(this, list);
        contractListView.setAdapter(contractAdapter);
        contractListView.setDragEnabled(true);
        contractListView.setClickable(false); // 取消了 click 效果

        selectAllCheckBox.setOnClickListener((v) -> onSelectAllChanged(v));

        groupsListView = (PbDragSortListView) findViewById(R.id.pb_self_edit_groups_list);
        groupsListView.setDropListener(groupDropListener);
        groupsListView.setRemoveListener(groupRemoveListener);
        ArrayList<PbSelfGroup> groups = getAllSelfGroups();
        groupsAdapter = new GroupsAdapter(this, groups);
        groupsListView.setAdapter(groupsAdapter);
        groupsListView.setDragEnabled(true);
        groupsListView.setClickable(true);
        createGroupButton = (TextView) findViewById(R.id.btn_pb_mystock_edit_create_group);
        createGroupButton.setOnClickListener(
                (v) -> onCreateGroupClicked(v)
        );
        // Checking a radio fires onCheckedChanged, and the explicit show call then applies the
        // same layout and colours again.
        if (goToGroupContracts) {
            currentGroupRadio.setChecked(true);
            showCurrentGroupTab();
        } else {
            allGroupRadio.setChecked(true);
            showAllGroupTab();
        }

        // Builds the group tabs, which also fixes plateId to an existing group and selects its
        // tab.
        setupTabs();
    }

    /**
     * Backs the contract list; its public contracts field is the same list object that is handed
     * to updateGroupContractList after a move.
     */
    public class DragAdapter extends BaseAdapter {
        private Context context;
        public ArrayList<PbCodeInfo> contracts;

        public DragAdapter(Context ct, ArrayList<PbCodeInfo> list) {
            context = ct;
            contracts = list;
        }

        public int getCount() {
            return contracts.size();
        }

        public PbCodeInfo getItem(int i) {
            return contracts.get(i);
        }

        public long getItemId(int i) {
            // Ids are just positions, so they change whenever rows are moved.
            return (long) i;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            final ViewHolder holder;
            // View-holder reuse: a new row is inflated only when there is no recycled view,
            // otherwise the holder stored in its tag is used.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.pb_mystock_edit_listview_item_drag, null);
                holder.checkBox = (CheckBox) view.findViewById(R.id.check_pb_mystock_edit_checkbox);
                holder.nameText = view.findViewById(R.id.headEditActivity_text);
                holder.codeText = view.findViewById(R.id.pb_mystock_edit_code);
                holder.zhidingImage = (ImageView) view.findViewById(R.id.pb_mystock_edit_zhiding);
                holder.dragHandle = (ImageView) view.findViewById(R.id.drag_handle);
                holder.lineView = view.findViewById(R.id.line_item);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            PbCodeInfo contractID = contracts.get(position);
            PbStockRecord stockRecord = new PbStockRecord();
            // A fresh PbStockRecord is passed with the contract's market, contract id and group
            // flag; the code line is then read from it.
            PbHQDataManager.getInstance().getHQData(stockRecord, contractID.MarketID, contractID.ContractID,
                            contractID.GroupFlag);

            // Falls back to the contract's own exchange contract id when the record has none.
            if (TextUtils.isEmpty(stockRecord.ExchContractID) && !TextUtils.isEmpty(contractID.ExchContractID)) {
                stockRecord.ExchContractID = contractID.ExchContractID;
            }

            String contractName ;
            String showName ;
            // For these option kinds the name may split into two parts: when
            // separateStringByGouGuorCP succeeds, the first part becomes the name line and the
            // second the code line. Otherwise the result is the same as the plain branch.
            if (PbDataTools.isStockGZQiQuan(contractID.MarketID,contractID.GroupFlag) || PbDataTools.isStockQHQiQuan(contractID.MarketID,contractID.GroupFlag) || PbDataTools.isStockQiQuan(contractID.MarketID)) {
                contractName = contractID.ContractName;
                showName = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_CODE);
                ArrayList<String> names = new ArrayList<String>();
                if (PbDataTools.separateStringByGouGuorCP(contractName,names)) {
                    contractName = names.get(0);
                    showName = names.get(1);
                }
            } else {
                contractName = contractID.ContractName;
                showName = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_CODE);
            }

            holder.nameText.setText(contractName);
            holder.codeText.setText(showName);
            // Recycled rows keep their old checkbox state, so it is always set again from
            // checkedStates.
            holder.checkBox.setChecked(checkedStates.get(position));

            // 给需要监听的控件添加监听，如果监听一样，只是处理不同的控件，创建一个监听，获取当前控件的引用去判断事件，根据事件去做相应操作
            ClickListener bListener = new ClickListener(position, holder);
            // A new listener is made on each bind, so it captures the row's position at bind time.
            holder.checkBox.setOnClickListener(bListener);
            holder.zhidingImage.setOnClickListener(bListener);

            return view;
        }
        /*** 插入list */
        public void insert(PbCodeInfo codeInfo, int pos) {
            // Each call notifies on its own, so a move, made of remove plus insert, redraws twice.
            contracts.add(pos, codeInfo);
            notifyDataSetChanged();
        }

        /*** 移除list */
        public void remove(int pos) {
            contracts.remove(pos);
            notifyDataSetChanged();
        }

        /**
         * Only the list is replaced; checkedStates must already match the new list, as
         * refreshContracts ensures through getContractsByPlate.
         */
        public void setList(ArrayList<PbCodeInfo> list) {
            contracts = list;
            notifyDataSetChanged();
        }

        public class ViewHolder {
            public CheckBox checkBox;
            public PbAutoScaleTextView nameText;
            public PbAutoScaleTextView codeText;
            public ImageView zhidingImage;
            public ImageView dragHandle;
            public View lineView;
        }

        public class ClickListener implements View.OnClickListener {
            private ViewHolder holder;
            private int position;

            public ClickListener(int pos, ViewHolder vh) {
                position = pos;
                holder = vh;
            }

            @Override
            public void onClick(View v) {
                // Pinning shifts the flags down one place before the row moves. Example position
                // 3: flags 3←2, 2←1, 1←0, and then the pinned flag goes to 0. Row 0 is already at
                // the top and is ignored.
                if (v == holder.zhidingImage) {
                    // 置顶
                    if (contracts != null && getCount() > position && position != 0) {
                        PbCodeInfo tmp = getItem(position);

                        boolean checked = checkedStates.get(position);
                        for (int i = position; i > 0; i--) {
                            checkedStates.set(i, checkedStates.get(i - 1));

                        }
                        checkedStates.set(0, checked);

                        //确保置顶之后，自选股数据刷新
                        contractAdapter.remove(position);
                        contractAdapter.insert(tmp, 0);

                        // The new order is saved at once so the stored group matches the list.
                        PbNewSelfDataManager.getInstance().updateGroupContractList(plateId, contractAdapter.contracts);
                    }
                } else if (v == holder.checkBox) {
                    if (contracts == null) {
                        return;
                    }
                    // The counter changes only for a valid position; select-all is ticked when
                    // every row is checked. Example: 4 rows, 3 checked, checking the fourth gives
                    // 4 == 4. Both branches set the same label text.
                    if (position < contracts.size()) {
                        if (holder.checkBox.isChecked()) {
                            checkedCount++;
                            checkedStates.set(position, true);
                        } else {
                            checkedCount--;
                            checkedStates.set(position, false);
                        }
                    }

                    if (checkedCount == contracts.size()) {
                        selectAllCheckBox.setChecked(true);
                        selectAllText.setText(R.string.IDS_QuanXuan);
                    } else {
                        selectAllCheckBox.setChecked(false);
                        selectAllText.setText(R.string.IDS_QuanXuan);
                    }
                    String deleteBtnStr = String.format("%s(%d)", getResources().getString(R.string.IDS_Delete), checkedCount);
                    deleteButton.setText(deleteBtnStr);
                }
            }
        }
    }

    /**
     * Backs the group list; the first group is shown without delete, rename or drag controls and
     * cannot be dropped ahead of.
     */
    public class GroupsAdapter extends BaseAdapter {
        private Context context;
        public ArrayList<PbSelfGroup> groups;

        public GroupsAdapter(Context ct, ArrayList<PbSelfGroup> list) {
            context = ct;
            groups = list;
        }

        public int getCount() {
            return groups.size();
        }

        public PbSelfGroup getItem(int i) {
            return groups.get(i);
        }

        public long getItemId(int i) {
            return (long) i;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.pb_mystock_edit_groups_item_drag, null);
                holder.deleteImage = (ImageView) view.findViewById(R.id.pb_mystock_delete_group);
                holder.nameText = view.findViewById(R.id.pb_myself_group_name);
                holder.renameImage = (ImageView) view.findViewById(R.id.pb_mystock_rename_group);
                holder.dragHandle = (ImageView) view.findViewById(R.id.drag_handle);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            PbSelfGroup group = groups.get(position);
            // The name view also gets the listener, but onClick only acts on the delete and rename
            // images.
            holder.nameText.setText(group.mPlateName);

            // 给需要监听的控件添加监听，如果监听一样，只是处理不同的控件，创建一个监听，获取当前控件的引用去判断事件，根据事件去做相应操作
            ClickListener bListener = new ClickListener(position, holder);
            holder.deleteImage.setOnClickListener(bListener);
            holder.renameImage.setOnClickListener(bListener);
            holder.nameText.setOnClickListener(bListener);

            // Both branches set every control because rows are recycled; INVISIBLE keeps the icon
            // space on the first row while GONE removes the handle.
            if (0 == position) {
                holder.deleteImage.setVisibility(View.INVISIBLE);
                holder.renameImage.setVisibility(View.INVISIBLE);
                holder.dragHandle.setVisibility(View.GONE);
            } else {
                holder.deleteImage.setVisibility(View.VISIBLE);
                holder.renameImage.setVisibility(View.VISIBLE);
                holder.dragHandle.setVisibility(View.VISIBLE);
            }

            return view;
        }
        /*** 插入list */
        public void insert(PbSelfGroup group, int pos) {
            groups.add(pos, group);
            notifyDataSetChanged();
        }

        /*** 移除list */
        public void remove(int pos) {
            groups.remove(pos);
            notifyDataSetChanged();
        }

        public void setList(ArrayList<PbSelfGroup> list) {
            groups = list;
            notifyDataSetChanged();
        }

        /*** 追加到list末尾 */
        public void insert(PbSelfGroup group) {
            groups.add(group);
            notifyDataSetChanged();
        }

        public class ViewHolder {
            public ImageView deleteImage;
            public PbAutoScaleTextView nameText;
            public ImageView renameImage;
            public ImageView dragHandle;
        }

        public class ClickListener implements View.OnClickListener {
            private ViewHolder holder;
            private int position;

            public ClickListener(int pos, ViewHolder vh) {
                position = pos;
                holder = vh;
            }

            /**
             * The group is removed by its plate id and the list reloaded; if it was the current
             * group, setupTabs falls back to the first group.
             */
            private void deleteGroup(View view) {
                PbSelfGroup group = groups.get(position);
                PbNewSelfDataManager.getInstance().removeSelfGroup(group.mPlateId);
                refreshGroups();
            }

            @Override
            public void onClick(View v) {
                // The deletion runs only from the dialog's positive button.
                if (v == holder.deleteImage) {
                    // 删除分组
                    //加一个对话框
                    new PbAlertDialog(PbSelfStockEditActivity.this).builder()
                            .setTitle("删除当前分组？")
                            .setMsg("删除之后不能恢复")
                            .setNegativeButton("", view -> {
                            })
                            .setPositiveButton("", view -> {
                                deleteGroup(view);
                            }).show();
                } else if (v == holder.renameImage) {
                    //重命名分组
                    PbSelfGroup group = groups.get(position);
                    // After a rename finishes, only the group list and tabs need reloading.
                    PbOnSelfChangeListener listener = new PbOnSelfChangeListener() {
                        @Override
                        public void onSelfContractChange() {

                        }

                        @Override
                        public void onSelfGroupChange() {
                            refreshGroups();
                        }
                    };
                    PbNewSelfUIManager.getInstance().renameSelfGroup(PbSelfStockEditActivity.this, group, listener);
                }
            }
        }
    }

    /**
     * Rebuilds the group tabs from the data manager each time it is called. The tab bar is hidden,
     * but selecting a tab still sets plateId and reloads the contracts.
     */
    private void setupTabs() {
        final PbTabLayout tabLayout = (PbTabLayout) findViewById(R.id.pb_self_groups_tab_layout);
        // Clearing the old tabs and listeners first keeps repeated calls from piling up
        // duplicates.
        tabLayout.removeAllTabs();
        tabLayout.setVisibility(View.GONE);
        TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //自定义的切换样式
                tabLayout.procTabCustomViewChange(tab.getCustomView(), true);
                // The tag holds the PbSelfGroup set when the tab was built; switching group resets
                // all checkboxes through refreshContracts.
                PbSelfGroup group = (PbSelfGroup) tab.getTag();
                plateId = group.mPlateId;
                refreshContracts();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tabLayout.procTabCustomViewChange(tab.getCustomView(), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(listener);


        ArrayList<PbSelfGroup> groups = getAllSelfGroups();
        // Finds the tab for plateId, or 0 when no group matches. Example: ids [A, B, C] with
        // plateId B gives index 1. groups.get(index) needs at least one group.
        int index = 0;
        for (int i = 0; i < groups.size(); i++) {
            if (plateId == groups.get(i).mPlateId) {
                index = i;
                break;
            }
        }
        plateId = groups.get(index).mPlateId;
        for (int i = 0; i < groups.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setTag(groups.get(i));
            tab.setCustomView(R.layout.pb_self_group_tab_item);
            View view = tab.getCustomView();
            // A tab whose custom view is null is never added.
            if (view != null) {
                TextView textView = view.findViewById(R.id.tab_text);
                textView.setText(groups.get(i).mPlateName);
                if (i == index) {
                    // Adding with selected true runs TabLayout's selection, which reaches the
                    // listener registered above, so plateId and the contract list follow this tab.
                    tabLayout.addTab(tab, true);
                    textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                } else {
                    tabLayout.addTab(tab, false);
                    textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.IDS_STATISTICS_SELF_EDIT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for REQUEST_CODE reloads the contracts.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            refreshContracts();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Radio ids map to the two panes; any other id is ignored.
        if (checkedId == R.id.pb_self_mag_current_group) {
            showCurrentGroupTab();
        } else if (checkedId == R.id.pb_self_mag_all_group) {
            showAllGroupTab();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Delete first checks for a selection and then asks for confirmation; the dialog's
        // positive button performs the removal.
        if (id == R.id.btn_pb_mystock_edit_delete) {
            if (!checkSelectionNotEmpty()) {
                return;
            }
            showDeleteConfirm();

        } else if (id == R.id.img_public_head_left_back) {
            finish();

        } else if (id == R.id.btn_pb_mystock_edit_add_to_group) {
            if (!checkSelectionNotEmpty()) {
                return;
            }
            // The editing UI may change contracts, groups or both, so each callback reloads its
            // own list.
            PbOnSelfChangeListener listener = new PbOnSelfChangeListener() {
                @Override
                public void onSelfContractChange() {
                    refreshContracts();
                }

                @Override
                public void onSelfGroupChange() {
                    refreshGroups();
                }
            };
            // Receives the checked contracts and the current plateId as the source group.
            PbNewSelfUIManager.getInstance().editSelfGroup(PbSelfStockEditActivity.this, listener, getCheckedContracts(), plateId);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending guide popup Runnable and any queued messages, so nothing runs after
        // the screen is gone.
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPreCreated() {
        // The layout must be set before any findViewById, and the extras read before initView uses
        // plateId and goToGroupContracts. The guide is scheduled last because it anchors to
        // backButton.
        super.onPreCreated();
        setContentView(R.layout.pb_mystock_edit_activity);
        readIntentExtras();
        initView();
        showGuidePop();
    }

    /**
     * 主题变化时调用
     */
    @Override
    public void onThemeChanged() {
        // Applies the same c_3_6 background tint as initView again; the radio text colours are not
        // changed here.
        final Drawable currentDrawable = currentGroupRadio.getBackground().mutate();
        currentDrawable.setColorFilter(PbThemeManager.getInstance().getColorById("c_3_6"), PorterDuff.Mode.SRC_ATOP);
        currentGroupRadio.setBackground(currentDrawable);

        final Drawable allDrawable = allGroupRadio.getBackground().mutate();
        allDrawable.setColorFilter(PbThemeManager.getInstance().getColorById("c_3_6"), PorterDuff.Mode.SRC_ATOP);
        allGroupRadio.setBackground(allDrawable);
    }

    /**
     * 按功能号显示引导弹窗，每个功能只显示一次
     *
     * @param funNo          功能号
     * @param strImgFileName 引导图片资源名
     * @return 是否已标记为显示过
     */
    public boolean showPopGuidePopByFunNo(int funNo,
                                          String strImgFileName) {
        // The popup is built only for function 16 with a back button present, anchored under that
        // button with offsets of plus and minus 6 dp; for any other function number, pop stays
        // null and is still passed to setShowed, whose result is returned.
        if (PbGuideConstants.isValidContext(this) && !PbGuideConstants.hasShowed(funNo)) {
            PbGuidePop pop = null;
            if (16 == funNo && null != backButton) {
                pop = new PbGuidePop(this, strImgFileName);
                Rect rect = new Rect();
                backButton.getGlobalVisibleRect(rect);
                pop.showAtViewDownAlignLeft(backButton,
                        rect, PbViewTools.dip2px(this, 6), -PbViewTools.dip2px(this, 6));
            }
            return PbGuideConstants.setShowed(pop, funNo);
        }
        return false;
    }
}
