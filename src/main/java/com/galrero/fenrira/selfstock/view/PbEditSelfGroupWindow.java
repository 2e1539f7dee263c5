/*
 * Shows a bottom popup listing the self-selected groups so the user can choose which groups hold
 * one or more contracts. Type 0 only adds the contracts to checked groups, while type 1 adds the
 * first contract to checked groups and removes it from unchecked ones. build() must run first,
 * since it inflates the layout, creates the adapter and wires the buttons; setSelfDataAndParam
 * then sets the mode, the contracts and the excluded group, and reloads the list. Row taps write
 * into the adapter's checked map, which saveChanges reads on confirm. While shown, the host
 * activity window is set to half alpha, and it is restored on dismiss.
 */
package com.galrero.fenrira.selfstock.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.selfstock.PbSelfGroup;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbImageView;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.utils.PbYuncaifuScoreUtils;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;

public class PbEditSelfGroupWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    /**
     * Add-only mode: confirming adds every held contract to each checked group.
     */
    public static final int EDIT_SELF_GROUP_TYPE_ONLY_ADD = 0;

    /**
     * Add-and-remove mode: the boxes mirror whether the first contract is in each group, and
     * confirm syncs membership both ways.
     */
    public static final int EDIT_SELF_GROUP_TYPE_ONLY_ADD_REMOVE = 1;

    public int windowType = EDIT_SELF_GROUP_TYPE_ONLY_ADD;

    private Context context;

    /**
     * A positive value is used as a fixed pixel height; zero or less lets build() choose one from
     * orientation and group count.
     */
    private int height;

    private View contentView;

    /**
     * 关闭按钮
     */
    public PbImageView closeButton;

    /**
     * 标题
     */
    public PbTextView titleText;

    public PbTextView titleHintText;

    /**
     * 确定按钮
     */
    public PbTextView confirmButton;

    public PbTextView addGroupButton;
    /**
     * 分组列表
     */
    public ListView listView;

    /**
     * 列表适配器
     */
    public PbEditSelfGroupListAdapter adapter;

    public PbAddSelfGroupWindow addGroupWindow;

    /**
     * 确认按钮回调接口
     */
    private IOnConfirmListener confirmListener;

    /**
     * Set by showAtLocation and passed to the add-group window as its anchor.
     */
    public View anchorView;

    public DisplayMetrics screenMetrics;

    /**
     * The window's own copy of the contracts being edited; add-and-remove mode uses only the first
     * entry.
     */
    private ArrayList<PbCodeInfo> codeInfos;

    /**
     * After a new group is confirmed, the child window closes and the list reloads so the new
     * group appears. Only then is the outer listener given the group's name.
     */
    public PbAddSelfGroupWindow.AddSelfGroupConfirmInterface addGroupConfirmCallback = new PbAddSelfGroupWindow.AddSelfGroupConfirmInterface() {
        @Override
        public void onConfirm(String plateName) {
            if (addGroupWindow != null) {
                addGroupWindow.dismissWindow();
            }
            reloadGroupData();
            // 添加分组回调
            if (confirmListener != null) {
                confirmListener.onAddGroup(plateName);
            }
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Group id left out of the list in add-only mode; a negative value leaves no group out.
     */
    public int plateId;

    public PbEditSelfGroupWindow(Context context, int height, int iType, int plateId) {
        super(context);
        this.context = context;
        this.height = height;
        windowType = iType;
        screenMetrics = PbViewTools.getScreenSize(context);
        this.plateId = plateId;
    }

    public PbEditSelfGroupWindow build() {
        contentView = LayoutInflater.from(context).inflate(R.layout.pb_hq_edit_self_group, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // For example, in portrait with a 1920-pixel screen and more than 4 groups the height is
        // 960; in landscape with 1080 pixels it is 810. With 4 or fewer groups the popup wraps its
        // content.
        if (height > 0) {
            setHeight(height);
        } else {
            try {
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if(PbNewSelfDataManager.getInstance().getSelfGroupCount()>4) {
                        setHeight(screenMetrics.heightPixels * 3 / 4);
                    } else {
                        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                } else {
                    if(PbNewSelfDataManager.getInstance().getSelfGroupCount()>4) {
                        setHeight(screenMetrics.heightPixels / 2);
                    } else {
                        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                }
            } catch (Exception e) {
                // If reading the orientation throws, the portrait rule of half the screen height
                // is used.
                if(PbNewSelfDataManager.getInstance().getSelfGroupCount()>4) {
                    setHeight(screenMetrics.heightPixels / 2);
                } else {
                    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }

        setFocusable(true);
        setAnimationStyle(R.style.ActionSheetDialogAnimation);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOutsideTouchable(true);

        initViews();
        applyTheme();
        //将监听接口加入，用于控制背景透明度
        setOnDismissListener(this);
        return this;
    }


    private void initViews() {
        // 关闭按钮
        closeButton = (PbImageView) contentView.findViewById(R.id.img_close_btn);
        closeButton.setOnClickListener(this);

        // 标题
        titleText = (PbTextView) contentView.findViewById(R.id.tv_title);
        titleHintText = (PbTextView) contentView.findViewById(R.id.tv_title_hint);
        if(windowType == EDIT_SELF_GROUP_TYPE_ONLY_ADD) {
            titleText.setText(R.string.IDS_ADD_FENZU);
            titleHintText.setText(R.string.IDS_ADD_FENZU_Hint);
        } else if(windowType == EDIT_SELF_GROUP_TYPE_ONLY_ADD_REMOVE) {
            titleText.setText(R.string.IDS_BIANJI_FENZU);
            titleHintText.setText(R.string.IDS_BIANJI_FENZU_Hint);
        }

        // 确定按钮
        confirmButton = (PbTextView) contentView.findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);

        // 添加分组按钮
        addGroupButton = (PbTextView) contentView.findViewById(R.id.tv_add_group);
        addGroupButton.setOnClickListener(this);

        // 列表
        listView = (ListView) contentView.findViewById(R.id.lv_self_group);
        // The adapter starts with every group and no contract, so all rows begin unchecked until
        // setSelfDataAndParam reloads it.
        adapter = new PbEditSelfGroupListAdapter(context, PbNewSelfDataManager.getInstance()
                .getAllSelfGroupData(), null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position,
                                    long arg3) {
                // Toggles the tapped row's box and writes the new state into the adapter's map,
                // the same map object saveChanges reads later. Without the put, getView would
                // redraw the old state.
                PbEditSelfGroupListAdapter.ViewHolder holder = (PbEditSelfGroupListAdapter.ViewHolder) arg1.getTag();
                holder.checkBox.toggle();
                adapter.getIsChecked().put(position, holder.checkBox.isChecked());
            }
        });
    }

    private void showAddGroupWindow() {
        if (addGroupWindow == null) {
            // The cast requires the window's context to be an Activity.
            addGroupWindow = new PbAddSelfGroupWindow((Activity) context);
        }
        addGroupWindow.setConfirmListener(addGroupConfirmCallback);
        addGroupWindow.showWindow(context, anchorView);
    }

    private void reloadGroupData() {
        if (adapter != null) {
            // The contract is passed as null here, so no group starts checked. For example, with
            // groups 1, 2 and 3 and plateId 2, the list shows 1 and 3.
            if(windowType == EDIT_SELF_GROUP_TYPE_ONLY_ADD) {
                ArrayList<PbSelfGroup> groups = new ArrayList<>();
                if (plateId >= 0) {
                    // 排除当前分组
                    ArrayList<PbSelfGroup> allGroups = PbNewSelfDataManager.getInstance().getAllSelfGroupData();
                    if (allGroups != null) {
                        for (int i = 0; i < allGroups.size(); i++) {
                            if (allGroups.get(i).mPlateId != plateId) {
                                groups.add(allGroups.get(i));
                            }
                        }
                    }
                } else {
                    groups = PbNewSelfDataManager.getInstance().getAllSelfGroupData();
                }

                adapter.setData(groups, null);
            } else if(windowType == EDIT_SELF_GROUP_TYPE_ONLY_ADD_REMOVE) {
                // Relies on codeInfos having been filled by setSelfDataAndParam; only its first
                // contract decides which rows start checked.
                if(codeInfos.size()>0) {
                    PbCodeInfo codeInfo = codeInfos.get(0);
                    adapter.setData(PbNewSelfDataManager.getInstance().getAllSelfGroupData(), codeInfo);
                } else {
                    adapter.setData(PbNewSelfDataManager.getInstance().getAllSelfGroupData(), null);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == closeButton.getId()) {
            dismiss();
        } else if (view.getId() == confirmButton.getId()) {
            // Changes are saved before the listener runs, so the listener already sees the updated
            // groups.
            saveChanges();
            if (confirmListener != null) {
                confirmListener.onConfirmed();
            }
            dismiss();
        } else if (view.getId() == addGroupButton.getId()) {
            showAddGroupWindow();
        }
    }

    private void saveChanges() {
        // Nothing is saved when there are no contracts. Each checked position receives the whole
        // contract list and one score award; for example, two checked groups give two add calls
        // and two awards.
        if(windowType == EDIT_SELF_GROUP_TYPE_ONLY_ADD) {
            if(codeInfos != null && codeInfos.size()>0 && adapter != null) {
                //到选中中那个里面
                HashMap<Integer, Boolean> booleanMap = adapter.getIsChecked();
                int count = adapter.getCount();
                for (int i = 0; i < count; i++) {
                    if (booleanMap.get(i)) {
                        PbNewSelfDataManager.getInstance().addContractListToGroup(codeInfos, adapter.getItem(i).mPlateId);
                        PbYuncaifuScoreUtils.getInstance().addScoreByAddingSelf();
                    }
                }
            }
        } else if(windowType == EDIT_SELF_GROUP_TYPE_ONLY_ADD_REMOVE) {
            if(codeInfos != null && codeInfos.size()>0 && adapter != null) {
                //到选中中那个里面
                PbCodeInfo codeInfo = codeInfos.get(0);
                HashMap<Integer, Boolean> booleanMap = adapter.getIsChecked();
                int count = adapter.getCount();
                // Every row is written: checked adds the first contract and unchecked removes it,
                // so membership ends up matching the boxes.
                for (int i = 0; i < count; i++) {
                    if (booleanMap.get(i)) {
                        PbNewSelfDataManager.getInstance().addContractToGroup(codeInfo, adapter.getItem(i).mPlateId);
                    } else {
                        PbNewSelfDataManager.getInstance().removeContractInGroup(codeInfo
                                , adapter.getItem(i).mPlateId);
                    }
                }
            }
        }
    }

    private void applyTheme() {

    }

    /**
     * 设置窗口显示的透明度
     *
     * @param bgAlpha 0.0为完全透明，1.0为完全不透明
     */
    public void setBackgroundAlpha(float bgAlpha) {
        if (context == null) {
            return;
        }

        // Requires an Activity context. Alpha 0.5 is applied when the popup shows and 1.0 when it
        // is dismissed.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * 隐藏窗口的时候恢复透明度
     */
    @Override
    public void onDismiss() {
        // 恢复透明度
        setBackgroundAlpha(1.0f);
    }

    /**
     * 设置确认回调接口
     *
     * @param callback 确认回调
     */
    public PbEditSelfGroupWindow setOnConfirmListener(IOnConfirmListener callback) {
        confirmListener = callback;
        return this;
    }

    public interface IOnConfirmListener {
        public void onConfirmed();

        public void onAddGroup(String plateName);
    }

    /**
     * A negative iType keeps the current mode, while plateId is always replaced. The contracts are
     * copied into the window's own list. The titles are set again here, so build() must have
     * created the title views first.
     */
    public void setSelfDataAndParam(ArrayList<PbCodeInfo> codes, int iType, int plateId) {
        if(iType>=0) {
            windowType = iType;
        }
        this.plateId = plateId;
        if(codeInfos == null){
            codeInfos = new ArrayList<>();
        }
        codeInfos.clear();
        if(codes != null && codes.size()>0) {
            codeInfos.addAll(codes);
        }
        if(windowType == EDIT_SELF_GROUP_TYPE_ONLY_ADD) {
            titleText.setText(R.string.IDS_ADD_FENZU);
            titleHintText.setText(R.string.IDS_ADD_FENZU_Hint);
        } else if(windowType == EDIT_SELF_GROUP_TYPE_ONLY_ADD_REMOVE) {
            titleText.setText(R.string.IDS_BIANJI_FENZU);
            titleHintText.setText(R.string.IDS_BIANJI_FENZU_Hint);
        }
        reloadGroupData();
    }

    public void onThemeChanged() {
        // Reapplies the theme to every view under the popup's root layout.
        PbViewTools.traversalViewTheme((ViewGroup) contentView);
        applyTheme();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        anchorView = parent;
        // When already showing, this returns before the super call, so the popup is not shown
        // twice and the dimming is not reapplied; the anchor is still updated.
        if (isShowing()) {
            return;
        }

        super.showAtLocation(parent, gravity, x, y);
        setBackgroundAlpha(0.5f);
    }
}
