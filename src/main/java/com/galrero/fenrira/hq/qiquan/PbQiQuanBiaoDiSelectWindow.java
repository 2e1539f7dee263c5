/*
 * A full-width popup with a variety list on the left and a three-column contract grid on the
 * right. Choosing a variety moves the list's selection and refills the grid with that group.
 * Choosing a contract reports it with the grid's current group index and its grid position, then
 * closes the window. build must run before setBiaoDiData or onThemeChanged, since it creates the
 * views and adapters they use.
 */
package com.galrero.fenrira.hq.qiquan;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 标的选择窗 of the option quotes: the underlyings' varieties on the left (PbBiaoDiPZListAdapter),
 * the chosen variety's contracts in a grid on the right (PbBiaoDiGridAdapter); tapping a
 * contract reports it with its group and index, and closes the window.
 */
public class PbQiQuanBiaoDiSelectWindow extends PopupWindow {

    public interface IOnSelectedListener {
        /**
         * biaoDiGroupIndex is the variety the grid shows; biaoDiCodeInfoIndex is the contract's
         * position in the grid.
         */
        void onSelected(PbBiaoDiCodeInfo biaoDiCodeInfo, int biaoDiGroupIndex, int biaoDiCodeInfoIndex);
    }

    private final Context context;
    /**
     * Popup height in pixels, fixed at construction and applied in build.
     */
    private final int height;
    private LinearLayout contentView;
    private ListView pzListView;
    private GridView codeGridView;
    private PbBiaoDiPZListAdapter pzAdapter;
    private PbBiaoDiGridAdapter gridAdapter;
    /**
     * The variety-click lambda reads this field at click time, so it sees the list last given to
     * setBiaoDiData.
     */
    private ArrayList<PbBiaoDiData> biaoDiDatas;
    private IOnSelectedListener listener;

    public PbQiQuanBiaoDiSelectWindow(Context context, int height) {
        super(context);
        this.context = context;
        this.height = height;
    }

    public PbQiQuanBiaoDiSelectWindow build() {
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.HORIZONTAL);

        pzListView = new ListView(context);
        // The adapters start with whatever biaoDiDatas holds when build runs, which may be null.
        pzAdapter = new PbBiaoDiPZListAdapter(context, biaoDiDatas);
        pzListView.setAdapter(pzAdapter);
        pzListView.setOnItemClickListener((parent, view, position, id) -> {
            pzAdapter.setSelectPosition(position);
            gridAdapter.setData(position, biaoDiDatas);
        });
        // Weights 1 and 2 split the width 1:2; on a 1080 px screen that is 360 px for varieties
        // and 720 px for contracts.
        contentView.addView(pzListView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        codeGridView = new GridView(context);
        codeGridView.setNumColumns(3);
        gridAdapter = new PbBiaoDiGridAdapter(context, biaoDiDatas);
        codeGridView.setAdapter(gridAdapter);
        codeGridView.setOnItemClickListener((parent, view, position, id) -> {
            PbBiaoDiCodeInfo info = gridAdapter.getItem(position);
            if (info != null && listener != null) {
                listener.onSelected(info, gridAdapter.getCurrentGroupIndex(), position);
            }
            // Closes on every grid tap, even when nothing is reported.
            dismiss();
        });
        contentView.addView(codeGridView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(height);
        // Focusable and outside-touchable with a transparent background drawable, so a touch
        // outside the popup dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        onThemeChanged();
        return this;
    }

    public void setOnSelectedListener(IOnSelectedListener listener) {
        this.listener = listener;
    }

    /** Shows the varieties with the current one chosen and its contracts in the grid. */
    public void setBiaoDiData(int currentGroupIndex, ArrayList<PbBiaoDiData> datas) {
        biaoDiDatas = datas;
        // Both adapters receive the same group index and list, so the list's selection and the
        // grid agree.
        pzAdapter.setData(currentGroupIndex, datas);
        gridAdapter.setData(currentGroupIndex, datas);
    }

    public void onThemeChanged() {
        // Requires build first, because the views and adapters are null before it.
        PbThemeManager theme = PbThemeManager.getInstance();
        pzListView.setBackgroundColor(theme.getColorById("c_22_1"));
        codeGridView.setBackgroundColor(theme.getColorById("c_22_3"));
        pzAdapter.notifyDataSetChanged();
        gridAdapter.notifyDataSetChanged();
    }
}
