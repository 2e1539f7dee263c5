/*
 * Offers the available dash patterns as a grid of sample lines and reports the key of the pattern
 * the user picks. build places one cell per entry of lineDashArray, five per row, and records them
 * in holders in the array's order, so a holder index is also an array position. Clicks and
 * setSelectedKey move selectedIndex. updateSelection then paints the chosen sample in
 * selectedColor over a rounded background, and all the others in normalColor with no background.
 * Sizes and colors are static, so every instance shares them and the nested holder class can read
 * them.
 */
package com.galrero.fenrira.customui.render.line.view;

import static com.galrero.fenrira.customui.render.line.PbLineConstants.lineDashArray;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 实线类型或者虚线类型的选择器
 */
public class PbLineDashSelectionView extends LinearLayout {

    private static final String TAG = "PbLineDashSelectionView";
    private Context context;
    private static int placeholder;
    /**
     * Sizes are converted from dp once, when the class is loaded, and every cell reuses them.
     */
    private static final int itemWidth = PbViewTools.dip2px(44);
    private static final int itemHeight = PbViewTools.dip2px(36);
    private static final int cornerRadius = PbViewTools.dip2px(4);
    private static final int selectorSize = PbViewTools.dip2px(28);
    /**
     * Entry count of lineDashArray, taken at class load.
     */
    private static final int dashCount = lineDashArray.size();
    private static final int horizontalPadding = PbViewTools.dip2px(8);
    private ArrayList<PbLineParamsHolder> holders;
    private OnItemSelectedListener listener;
    private boolean portrait;
    private int selectedIndex = 0;
    /**
     * Both colors are static: refreshColors on any instance changes them for all instances, but
     * repaints only that instance's own cells.
     */
    private static int selectedColor = PbThemeManager.getInstance().getColorById("c_21_9");
    private static int normalColor = PbThemeManager.getInstance().getColorById("c_21_1");
    /**
     * Rounded highlight reused by whichever cell is selected; created in build.
     */
    private ShapeDrawable selectedBackground;


    public PbLineDashSelectionView(Context context, boolean portrait) {
        super(context);
        this.context = context;
        this.portrait = portrait;
    }

    /**
     * These static getters let the static holder class size and color its line view.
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

    public static int getHorizontalPadding() {
        return horizontalPadding;
    }

    private PbLineParamsHolder createHolder(int indexInArray) {
        PbLineParamsHolder item = new PbLineParamsHolder(context, lineDashArray.valueAt(indexInArray));
        // The click is bound to the line view itself, so only the 44x36dp sample responds and the
        // rest of the cell's share of the row does not.
        item.lineView.setOnClickListener((view) -> onItemClick(indexInArray, view));
        return item;
    }

    private void onItemClick(int indexInArray, View view) {
        // Repeated taps on the current pattern are ignored and not reported.
        if (indexInArray == selectedIndex) {
            return;
        }
        selectedIndex = indexInArray;
        updateSelection();
        // The listener gets the pattern's key in lineDashArray, not its position.
        if (listener != null) {
            listener.itemSelected(lineDashArray.keyAt(selectedIndex));
        }
    }

    private void updateSelection() {
        // Needs holders from build. Only the cell whose index equals selectedIndex gets the
        // highlight and the others have their background cleared, so a selectedIndex matching no
        // cell highlights none.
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

    public LinearLayout build() {
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = PbViewTools.dip2px(10);
        setPadding(padding, padding, padding, padding);
        //每行坑位数
        int columnCount = 5;
        // The highlight is sized to the same 44x36dp box as each line view, with 4dp corners.
        selectedBackground = PbThemeManager.getInstance().getLineSelecItemBgDrawable(itemWidth, itemHeight, cornerRadius);
        holders = new ArrayList<>();
        // Full rows hold five patterns each and the remainder goes to the trailing row. With 7
        // patterns, 7 / 5 gives one full row and a second row of 2.
        int smallRowCount = dashCount / columnCount;
        int rowCount = smallRowCount;
        LayoutParams rowParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int indexInArray = 0;
        for (int iRow = 0; iRow < rowCount; iRow++) {
            //行
            LinearLayout row = new LinearLayout(context);
            // Rows keep LinearLayout's default horizontal orientation.
            row.setLayoutParams(rowParams);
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
            row.setLayoutParams(rowParams);
            // Unlike the color grid, the trailing row gets no spacer, so its cells split the whole
            // row width between them.
            for (int i = 0; i < dashCount - smallRowCount * columnCount; i++) {
                PbLineParamsHolder item = createHolder(indexInArray);
                row.addView(item.container);
                holders.add(item);
                indexInArray++;
            }
            addView(row);
        }
        // Paints the current selection once all cells exist.
        updateSelection();
        return this;
    }

    //皮肤变化回调
    public void refreshColors() {
        // Re-reads both colors from the theme and repaints; the highlight drawable made in build
        // is kept as is.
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

    /**
     * indexOfKey turns the key into a position; if that position matches no cell, nothing is
     * highlighted. Needs build to have run, and no listener call is made.
     */
    public void setSelectedKey(int key) {
        selectedIndex = lineDashArray.indexOfKey(key);
        updateSelection();
    }

    /**
     * One grid cell: a weighted RelativeLayout centering a PbDashLineView drawn with the given
     * dash intervals.
     */
    public static class PbLineParamsHolder {
        public View container;
        public PbDashLineView lineView;

        public PbLineParamsHolder(Context context, float[] intervals) {
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(getItemWidth(), getItemHeight());
            iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            lineView = new PbDashLineView(context, getNormalColor(), intervals);
            lineView.setLayoutParams(iconParams);
            // Insets the sample line by 8dp on each side within its 44dp box.
            lineView.setPadding(getHorizontalPadding(), 0, getHorizontalPadding(), 0);
            RelativeLayout item = new RelativeLayout(context);
            // Zero width with weight 1 gives every cell in a row an equal share.
            item.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            item.addView(lineView);
            container = item;
        }
    }
}
