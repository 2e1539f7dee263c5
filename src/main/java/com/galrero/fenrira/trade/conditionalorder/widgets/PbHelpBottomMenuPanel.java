/*
 * A bottom help menu with two pick lists: a horizontal RecyclerView that always sits in the panel,
 * and a grid of entries shown in a Dialog anchored to the screen bottom. setData feeds both lists,
 * and the grid and its dialog are built lazily the first time a non-empty grid list arrives. A
 * pick from either list goes to BottomPanelCallback. A grid pick also copies its data into the
 * first horizontal entry, checks it there and closes the dialog. gridSelected remembers whether
 * the last horizontal pick had an id below 999, which decides whether a checked pick opens the
 * grid dialog.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbLinearlayout;
import com.galrero.fenrira.trade.conditionalorder.model.PbConHelpEntity;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbHelpBottomMenuPanel extends PbLinearlayout implements PbOnThemeChangedListener {
    private Context context;
    private RecyclerView linearRecyclerView;
    private RecyclerView gridRecyclerView;
    private RecyclerView panelRecyclerView;
    private static final String logTag = "PbHelpBottomMenuPanel";
    private PbHelpLinearAdapter linearAdapter;
    private PbHelpGridAdapter gridAdapter;
    private ArrayList<PbConHelpEntity> linearEntities;
    private ArrayList<PbConHelpEntity> gridEntities;
    private FrameLayout containerLayout;
    private BottomPanelCallback callback = null;
    /**
     * Makes sure the grid RecyclerView and its dialog are built only once across repeated setData
     * calls.
     */
    private boolean viewsCreated = false;
    private Dialog bottomDialog;
    /**
     * Updated on every horizontal pick: true when that item's id was below 999.
     */
    private boolean gridSelected;
    /**
     * Column count for the grid's GridLayoutManager.
     */
    private int spanCount = 4;

    private void dismissDialog() {
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
    }
    //创建帮助菜单
    private void createDialog() {
        // Wraps the grid as the dialog's content, so createGridRecycler must run before this
        // method or gridRecyclerView would be null here.
        containerLayout = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
        containerLayout.setLayoutParams(params);
        containerLayout.addView(gridRecyclerView);
        bottomDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.setCancelable(true);
        Window window = bottomDialog.getWindow();
        // With BOTTOM gravity, a y offset of 100dp (converted to pixels) lifts the dialog that far
        // above the bottom edge.
        window.getAttributes().y = PbViewTools.dip2px(100);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(containerLayout);
        // Full screen width; the height wraps the grid's rows.
        window.setLayout(PbViewTools.getScreenSize(context).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    //创建中间的表格
    private RecyclerView createGridRecycler() {
        gridRecyclerView = new RecyclerView(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        gridRecyclerView.setLayoutParams(params);
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        gridRecyclerView.setLayoutManager(layoutManager);
        gridAdapter = new PbHelpGridAdapter(context);
        gridAdapter.setOnCheckedListener(this::onGridChecked);
        gridRecyclerView.setAdapter(gridAdapter);
        return gridRecyclerView;
    }

    private RecyclerView createLinearRecycler() {
        linearRecyclerView = new RecyclerView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        linearRecyclerView.setLayoutParams(params);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        linearRecyclerView.setLayoutManager(layoutManager);
        linearAdapter = new PbHelpLinearAdapter(context);
        linearAdapter.setOnCheckedListener(this::onLinearChecked);
        linearRecyclerView.setAdapter(linearAdapter);
        return linearRecyclerView;
    }

    /**
     * Only the horizontal list goes into the panel itself; the grid is placed in the dialog later.
     */
    private void initPanel() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        setLayoutParams(params);
        this.setOrientation(VERTICAL);
        panelRecyclerView = createLinearRecycler();
        addView(panelRecyclerView);
    }

    @Override
    public void onThemeChanged() {
        PbViewTools.traversalViewTheme(this);
    }

    //表格选择回调
    private void onGridChecked(boolean isChecked, PbConHelpEntity item) {
        // With no horizontal entries only the callback and dismiss run. Otherwise the first
        // horizontal slot takes over the grid item's data and is checked, so it mirrors the latest
        // grid pick.
        if (linearEntities == null || linearEntities.isEmpty()) {
        } else {
            linearEntities.get(0).setData(item);
            linearAdapter.setCheckedId(item.getId());
        }
        if (callback != null) {
            callback.onBottomPanelChecked(item);
        }
        dismissDialog();
    }

    //横向列表选择回调
    private void onLinearChecked(boolean isChecked, PbConHelpEntity item) {
        // Example: gridSelected is true from an earlier pick with id 3, and item 5 comes in
        // checked, so the dialog opens. Had the earlier pick been id 1000, gridSelected would be
        // false, so there is no dialog this time, but it becomes true for the next tap.
        if (isChecked) {
            if (item.id < 999) {
                if (gridSelected) {
                    showDialog();
                }
            }
        }
        if (item.getId() < 999) {
            gridSelected = true;
        } else {
            gridSelected = false;
        }
        if (callback != null) {
            callback.onBottomPanelChecked(item);
        }
    }

    /**
     * Does nothing until setData has received a non-empty grid list.
     */
    private void showDialog() {
        if (bottomDialog != null) {
            bottomDialog.show();
        }
    }

    public interface BottomPanelCallback{
        void onBottomPanelChecked(PbConHelpEntity dataEntity);
    }

    public void setBottomCallback(BottomPanelCallback callback){
        this.callback = callback;
    }

    //更新数据
    public void setData(ArrayList<PbConHelpEntity> gridList, ArrayList<PbConHelpEntity> leftList, int entryId) {
        // Both lists are kept by reference; onGridChecked later writes into linearEntities.get(0).
        linearEntities = leftList;
        gridEntities = gridList;
        // A null or empty grid list skips the grid entirely, so the dialog is never built and
        // showDialog stays a no-op.
        if (gridEntities != null && !gridEntities.isEmpty()) {
            if (!viewsCreated) {
                createGridRecycler();
                createDialog();
                viewsCreated = true;
            }
            gridAdapter.setData(gridEntities, entryId);
        }
        // linearAdapter always exists after initPanel. After new data arrives, the list scrolls to
        // the adapter's initially checked index.
        if (linearAdapter != null && linearEntities != null) {
            linearAdapter.setData(linearEntities, entryId);
            linearRecyclerView.smoothScrollToPosition(linearAdapter.getInitCheckedIndex());
        }
    }

    public PbHelpBottomMenuPanel(Context context) {
        this(context,null);
    }

    public PbHelpBottomMenuPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Builds the horizontal list at once; the grid waits for setData.
        initPanel();
    }
}
