/*
 * Shows the line color palette as a grid of colored circles and reports which color the user
 * picks. build lays out one cell per entry of LINE_COLOR, four per row in landscape and seven in
 * portrait. It stores the cells in holders in the same order as LINE_COLOR and colorDrawables, so
 * one index addresses all three. A click or setSelectedColor changes selectedIndex, and
 * updateSelection then repaints every cell, drawing the selection marker over the chosen circle;
 * only clicks notify the listener. refreshColors rebuilds the circles from the current theme, and
 * build must run before any method that touches holders.
 */
package com.galrero.fenrira.customui.render.line.view;

import static com.galrero.fenrira.customui.render.line.PbLineConstants.LINE_COLOR;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

public class PbLineColorSelectionView extends LinearLayout {

    private Context context;
    private static final String TAG = "PbLineColorSelectionView";
    private ArrayList<PbLineParamsHolder> holders;
    private OnItemSelectedListener listener;
    private boolean portrait;
    /**
     * Position in LINE_COLOR of the current choice; starting at 0 means the first color is marked
     * before the user picks anything.
     */
    private int selectedIndex = 0;
    /**
     * Oval drawables in LINE_COLOR order, filled by build and replaced by refreshColors;
     * updateSelection reads them by the same index as holders.
     */
    private List<ShapeDrawable> colorDrawables;
    /**
     * Number of palette cells, fixed when the view is created; build and refreshColors both
     * iterate up to it.
     */
    private int colorCount = LINE_COLOR.length;

    public PbLineColorSelectionView(Context context, boolean portrait) {
        super(context);
        this.context = context;
        this.portrait = portrait;
    }

    private PbLineParamsHolder createHolder(int indexInArray) {
        PbLineParamsHolder item = new PbLineParamsHolder(context);
        // The index is captured per cell, so the click handler knows which color the cell stands
        // for without looking the view up.
        item.container.setOnClickListener((view) -> onItemClick(indexInArray, view));
        return item;
    }

    private ShapeDrawable createColorDrawable(String colorId) {
        ShapeDrawable oval = new ShapeDrawable(new OvalShape());
        // The fill is resolved through the theme manager when the drawable is created, so a theme
        // change only shows once the drawables are rebuilt.
        oval.getPaint().setColor(PbThemeManager.getInstance().getColorById(colorId));
        // The 20dp intrinsic size is what the wrap-content ImageView in each cell measures to.
        oval.setIntrinsicHeight(PbViewTools.dip2px(20));
        oval.setIntrinsicWidth(PbViewTools.dip2px(20));
        return oval;
    }

    private List<ShapeDrawable> createColorDrawables() {
        ArrayList<ShapeDrawable> list = new ArrayList<>();
        for (int i = 0; i < LINE_COLOR.length; i++) {
            String colorId = LINE_COLOR[i];
            list.add(createColorDrawable(colorId));
        }
        return list;
    }

    private void onItemClick(int indexInArray, View view) {
        // Tapping the color that is already selected does nothing, so the listener only hears
        // about real changes.
        if (indexInArray == selectedIndex) {
            return;
        }
        selectedIndex = indexInArray;
        updateSelection();
        // The listener receives the color id from LINE_COLOR, not the position.
        if (listener != null) {
            listener.itemSelected(LINE_COLOR[selectedIndex]);
        }
    }


    private void updateSelection() {
        // Needs build to have run, since holders and colorDrawables are created there.
        for (int indexInArray = 0; indexInArray < holders.size(); indexInArray++) {
            PbLineParamsHolder item = holders.get(indexInArray);
            ShapeDrawable drawable = colorDrawables.get(indexInArray);
            // Every cell gets its circle as background; the selection marker is the image on top
            // and is cleared on the other cells, so only the chosen cell shows it.
            item.imageView.setBackground(drawable);
            if (selectedIndex == indexInArray) {
                item.imageView.setImageResource(R.drawable.pb_line_color_selected);
            } else {
                item.imageView.setImageDrawable(null);
            }
        }
    }


    public LinearLayout build() {
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = PbViewTools.dip2px(10);
        setPadding(padding, padding, padding, padding);
        //橫屏坑位計算
        int columnCount = 4;
        // Drawables are created before the cells so that the updateSelection call at the end of
        // build can pair them by index.
        colorDrawables = createColorDrawables();
        holders = new ArrayList<>();
        //竖屏坑位计算
        if (portrait) {
            columnCount = 7;
        }
        // Number of completely filled rows; the remainder goes into the trailing row below. With
        // 10 colors in landscape, 10 / 4 gives 2 full rows of 4 and a last row of 2.
        int smallRowCount = colorCount / columnCount;
        int rowCount = smallRowCount;
        // One params object is shared by all rows; each row stretches to the panel width and wraps
        // its cell height.
        LayoutParams rowParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Keeps counting across both loops, so cell n is always tied to LINE_COLOR[n].
        int indexInArray = 0;
        for (int iRow = 0; iRow < rowCount; iRow++) {
            //行
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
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
            row.setOrientation(HORIZONTAL);
            row.setLayoutParams(rowParams);

            // Adds the colorCount mod columnCount leftover cells; when the count divides evenly,
            // this loop adds none.
            for (int i = 0; i < colorCount - smallRowCount * columnCount; i++) {
                PbLineParamsHolder item = createHolder(indexInArray);
                row.addView(item.container);
                holders.add(item);
                indexInArray++;
            }
            //填坑
            int childCount = row.getChildCount();
            // The spacer takes weight columnCount minus the cells present, so leftover cells keep
            // the width of cells in full rows. In the 10-color landscape case, 2 cells plus a
            // weight-2 spacer split the row into four equal shares. An empty row gets no spacer.
            if (childCount > 0) {
                View placeholder = new View(context);
                placeholder.setLayoutParams(new LayoutParams(0, 1, Math.max(0, columnCount - childCount)));
                row.addView(placeholder);
            }
            // The trailing row is added even when it holds no cells.
            addView(row);
        }
        // Applies the circles and the marker for the current selectedIndex once all cells exist.
        updateSelection();
        return this;
    }

    //皮肤变化回调
    public void refreshColors() {
        // Does nothing before build. Afterwards it swaps only the circle backgrounds and leaves
        // the selection marker as it is; build guarantees holders has colorCount entries.
        if (holders != null) {
            colorDrawables = createColorDrawables();
            for (int indexInArray = 0; indexInArray < colorCount; indexInArray++) {
                holders.get(indexInArray).imageView.setBackground(colorDrawables.get(indexInArray));
            }
        }
    }

    /**
     * Callback for picks made by tapping; itemSelected receives the chosen LINE_COLOR id.
     */
    public interface OnItemSelectedListener {
        void itemSelected(String colorId);
    }


    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedColor(String colorId) {
        // Null or empty ids are ignored. An id not found in LINE_COLOR leaves selectedIndex
        // unchanged but still repaints, and no listener call is made here.
        if (TextUtils.isEmpty(colorId)) {
            return;
        }
        for (int i = 0; i < LINE_COLOR.length; i++) {
            if (colorId.equals(LINE_COLOR[i])) {
                selectedIndex = i;
                break;
            }
        }
        updateSelection();
    }


    /**
     * One palette cell: a RelativeLayout that centers an ImageView showing the circle and the
     * marker.
     */
    public static class PbLineParamsHolder {
        public View container;
        public ImageView imageView;

        public PbLineParamsHolder(Context context) {
            imageView = new ImageView(context);
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageView.setLayoutParams(iconParams);
            RelativeLayout item = new RelativeLayout(context);
            // Zero width with weight 1 makes each cell an equal share of its row; the height is
            // fixed at 36dp.
            item.setLayoutParams(new LayoutParams(0, PbViewTools.dip2px(36), 1));
            item.addView(imageView);
            container = item;
        }
    }
}
