/*
 * Offers the available line widths as a grid of sample lines and reports the key of the width the
 * user picks. build creates one cell per entry of lineWidthPxArray, five to a row, and stores them
 * in holders in the array's order, so a holder index doubles as an array position. Tapping a cell
 * or calling setSelectedKey moves selectedIndex. updateSelection then draws the chosen sample in
 * selectedColor over a rounded background, and the rest in normalColor with no background. Sizes
 * and colors are static, shared across instances and read by the nested holder.
 */
package com.galrero.fenrira.customui.render.line.view;

import static com.galrero.fenrira.customui.render.line.PbLineConstants.lineWidthPxArray;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbLineHeightSelectionView extends LinearLayout {

    private Context context;
    private static final String TAG = "PbLineHeightSelectionView";
    private static int placeholder;
    /**
     * Cell sizes are converted from dp once, at class load.
     */
    private static final int itemWidth = PbViewTools.dip2px(44);
    private static final int itemHeight = PbViewTools.dip2px(36);
    private static final int cornerRadius = PbViewTools.dip2px(4);
    private static final int selectorSize = PbViewTools.dip2px(28);
    /**
     * Number of widths, fixed at class load.
     */
    private static final int widthCount = lineWidthPxArray.size();
    private ArrayList<PbLineParamsHolder> holders;
    private OnItemSelectedListener listener;
    private boolean portrait;
    private int selectedIndex = 0;
    /**
     * Static, so refreshColors on one instance changes the colors every instance uses, though it
     * repaints only its own cells.
     */
    private static int selectedColor = PbThemeManager.getInstance().getColorById("c_21_9");
    private static int normalColor = PbThemeManager.getInstance().getColorById("c_21_1");
    /**
     * Rounded highlight set on whichever sample is selected; made in build.
     */
    private ShapeDrawable selectedBackground;


    public PbLineHeightSelectionView(Context context, boolean isPortrait) {
        super(context);
        this.context = context;
        this.portrait = isPortrait;
    }


    /**
     * Static accessors for the nested holder, which has no reference to an instance of the outer
     * view.
     */
    public static int getItemWidth() {
        return itemWidth;
    }


    public static int getItemHeight() {
        return itemHeight;
    }


    public static int getNormalColor() {
        return normalColor;
    }

    private PbLineParamsHolder createHolder(int indexInArray) {
        // Each cell draws a line with the stroke width stored at this array position.
        PbLineParamsHolder item = new PbLineParamsHolder(context, lineWidthPxArray.valueAt(indexInArray));
        // The click is bound to the whole cell, so a tap anywhere in the cell's share of the row
        // selects it.
        item.container.setOnClickListener((view) -> onItemClick(indexInArray, view));
        return item;
    }

    private void onItemClick(int indexInArray, View view) {
        // A tap on the current width is ignored and nothing is reported.
        if (indexInArray == selectedIndex) {
            return;
        }
        selectedIndex = indexInArray;
        updateSelection();
        // The listener receives the width's key in lineWidthPxArray, not its position.
        if (listener != null) {
            listener.itemSelected(lineWidthPxArray.keyAt(selectedIndex));
        }
    }


    private void updateSelection() {
        // Needs holders from build; a selectedIndex that matches no cell leaves every sample
        // unhighlighted.
        for (int indexInArray = 0; indexInArray < holders.size(); indexInArray++) {
            PbLineParamsHolder item = holders.get(indexInArray);
            if (selectedIndex == indexInArray) {
                item.lineView.setLineColor(selectedColor);
                item.lineView.setBackground(selectedBackground);
            } else {
                item.lineView.setLineColor(normalColor);
                item.lineView.setBackground(null);
            }
        }
    }


    /**
     * Unlike the dash selector, build returns nothing; callers use the view itself once it has
     * run.
     */
    public void build() {
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = PbViewTools.dip2px(10);
        setPadding(padding, padding, padding, padding);
        //每行坑位数
        int columnCount = 5;
        // The highlight matches the 44x36dp sample box, with 4dp corners.
        selectedBackground = PbThemeManager.getInstance().getLineSelecItemBgDrawable(itemWidth, itemHeight, cornerRadius);
        holders = new ArrayList<>();
        // Five widths per full row, with the rest in the trailing row. With 8 widths, 8 / 5 gives
        // one full row and a trailing row of 3.
        int smallRowCount = widthCount / columnCount;
        int rowCount = smallRowCount;
        int indexInArray = 0;
        for (int iRow = 0; iRow < rowCount; iRow++) {
            LinearLayout row = new LinearLayout(context); //行
            row.setOrientation(HORIZONTAL);
            // Each row gets its own params object and stretches to the panel width.
            row.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            for (int iColumn = 0; iColumn < columnCount; iColumn++) {
                PbLineParamsHolder item = createHolder(indexInArray);
                row.addView(item.container);
                holders.add(item);
                indexInArray++;
            }
            addView(row);
        }
        {
            LinearLayout row = new LinearLayout(context); //行
            row.setOrientation(HORIZONTAL);
            row.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The trailing row gets no spacer, so its cells divide the full row width and come out
            // wider than cells in full rows.
            for (int i = 0; i < widthCount - smallRowCount * columnCount; i++) {
                PbLineParamsHolder item = createHolder(indexInArray);
                row.addView(item.container);
                holders.add(item);
                indexInArray++;
            }
            addView(row);
        }
        updateSelection();
    }

    //皮肤变化回调
    public void refreshColors() {
        // Re-reads both colors from the theme and repaints this instance; the highlight drawable
        // is kept.
        selectedColor = PbThemeManager.getInstance().getColorById("c_21_9");
        normalColor = PbThemeManager.getInstance().getColorById("c_21_1");
        updateSelection();
    }

    public interface OnItemSelectedListener {
        void itemSelected(int id);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedKey(int id) {
        // indexOfKey turns the key into a position; if that position matches no cell, nothing is
        // highlighted. Needs build to have run, and no listener call is made.
        selectedIndex = lineWidthPxArray.indexOfKey(id);
        updateSelection();
    }

    /**
     * One cell: a weighted RelativeLayout centering a PbDashLineView built with the given stroke
     * width.
     */
    public static class PbLineParamsHolder {
        public View container;
        public PbDashLineView lineView;

        public PbLineParamsHolder(Context context, float strokeWidthPx) {
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(PbLineHeightSelectionView.getItemWidth(), PbLineHeightSelectionView.getItemHeight());
            iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Starts in the normal color; updateSelection recolors it once build finishes.
            lineView = new PbDashLineView(context, PbLineHeightSelectionView.getNormalColor(), strokeWidthPx);
            lineView.setLayoutParams(iconParams);
            lineView.setPadding(PbViewTools.dip2px(8), 0, PbViewTools.dip2px(8), 0);
            RelativeLayout item = new RelativeLayout(context);
            // Zero width with weight 1 gives each cell an equal share of its row; the height wraps
            // the 36dp sample.
            item.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            item.addView(lineView);
            container = item;
        }
    }
}
