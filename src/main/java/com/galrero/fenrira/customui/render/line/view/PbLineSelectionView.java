/*
 * Shows a grid of selectable drawing-line types, each an icon with a label, taken from the list of
 * shown shapes in PbLineShapeManger. initWindow builds the grid in code, with 5 items per row in
 * portrait and 10 in landscape. holders keeps one view holder per entry in the same order as
 * shapeEntities, so index i of one matches index i of the other. selectedIndex marks the single
 * highlighted entry: a tap changes it, setSelected matches it to a line's type, and setViewData
 * resets it when there is no current line; updateHolders then repaints every holder. A tap on a
 * new entry also reports that entry's type to mSelectionListener.
 */
package com.galrero.fenrira.customui.render.line.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.customui.PbImageView;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.customui.render.PbLineWidget;
import com.galrero.fenrira.customui.render.line.PbLineShapeManger;
import com.galrero.fenrira.customui.render.line.lines.PbLineItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

// 画线中的类型选择界面
public class PbLineSelectionView extends PbLineWidget {

    private static final String TAG3 = PbLineSelectionView.class.getSimpleName();

    /**
     * Size of each icon cell; the selected background drawable is built for this same size.
     */
    private static final int itemWidth = PbViewTools.dip2px(44f);
    private static final int itemHeight = PbViewTools.dip2px(36f);
    /**
     * Static, so it holds the value set by whichever instance last built its grid.
     */
    private static int itemsPerRow;

    private static final int cornerRadius = PbViewTools.dip2px(4f);

    private PbLineShapeManger shapeManager;
    private List<PbLineShapeEntity> shapeEntities;
    private ArrayList<PbLineSelectionHolder> holders;

    // 画线类型的总个数.
    private int lineShapeCount;
    // 选中项.
    private int selectedIndex = -1;

    /**
     * Colours are read from the theme when the view is created and reloaded in onThemeChanged.
     */
    public int normalIconColor = PbThemeManager.getInstance().getColorById("c_21_1");
    public int selectedIconColor = PbThemeManager.getInstance().getColorById("c_21_9");
    /**
     * Static so the static holder class can read it when it builds a label.
     */
    public static int textColor = PbThemeManager.getInstance().getColorById("c_21_2");
    /**
     * Rounded background drawn only behind the selected icon; built in buildContentView.
     */
    private ShapeDrawable selectedBackground;

    public PbLineSelectionView(Context context) {
        super(context);
    }

    private PbLineSelectionHolder createHolder(int position) {
        PbLineSelectionHolder ret = new PbLineSelectionHolder(mContext);
        // position is captured separately for each holder, so each cell reports its own index.
        ret.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the item that is already selected does nothing and reports nothing.
                if (selectedIndex != position) {
                    selectedIndex = position;
                    updateHolders();
                    if (mSelectionListener != null) {
                        mSelectionListener.onLineSelected(shapeEntities.get(selectedIndex).type);
                    }
                }
            }
        });
        return ret;
    }

    private View buildContentView() {
        selectedBackground = PbThemeManager.getInstance().getLineSelecItemBgDrawable(itemWidth, itemHeight, cornerRadius);
        LinearLayout container = new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(layoutParams);
        container.setOrientation(LinearLayout.VERTICAL);

        shapeManager = new PbLineShapeManger();
        shapeEntities = shapeManager.getShowLineShapeList();

        // With no shapes, an empty container is returned and holders stays null, so updateHolders
        // does nothing.
        if (shapeEntities == null || shapeEntities.isEmpty()) {
            return container;
        }

        lineShapeCount = shapeEntities.size();
        holders = new ArrayList<>();

        // Full rows are laid out first. Example: 12 shapes in portrait give rows = 12 / 5 = 2 full
        // rows of 5, and the remainder row below gets 12 - 10 = 2 items.
        itemsPerRow = isPortrait ? 5 : 10;
        int rows = lineShapeCount / itemsPerRow;
        int index = 0;
        for (int i = 0; i < rows; i++) {
            LinearLayout line = new LinearLayout(mContext);
            line.setOrientation(LinearLayout.HORIZONTAL);
            line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            for (int j = 0; j < itemsPerRow; j++, index++) {
                PbLineSelectionHolder holder = createHolder(index);
                line.addView(holder.root);
                holders.add(holder);
            }
            container.addView(line);
        }

        // The remainder row is added even when it has no items, for example with 10 shapes in
        // portrait.
        LinearLayout line = new LinearLayout(mContext);
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        for (int j = 0; j < lineShapeCount - itemsPerRow * rows; j++, index++) {
            PbLineSelectionHolder holder = createHolder(index);
            line.addView(holder.root);
            holders.add(holder);
        }
        // Each holder root has weight 1, so a spacer with weight itemsPerRow - childCount fills
        // the rest of a short row and keeps its items as wide as those in full rows. Example: 2
        // items in portrait get a spacer of weight 3.
        int childCount = line.getChildCount();
        if (childCount > 0) {
            View view = new View(mContext);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, 1, Math.max(0, itemsPerRow - childCount));
            view.setLayoutParams(layoutParams2);
            line.addView(view);
        }

        container.addView(line);
        container.setPadding(0, PbViewTools.dip2px(7), 0, PbViewTools.dip2px(8));
        // Icons and labels are painted right after building, so the grid shows its initial state
        // at once.
        updateHolders();
        return container;
    }

    private void updateHolders(){
        if (holders == null || holders.isEmpty()) {
            return;
        }

        PbLog.d(TAG3, "mLineSelectionHolders " + holders.size());
        for (int i = 0; i < holders.size(); i++) {
            PbLineSelectionHolder holder = holders.get(i);
            // Relies on holders and shapeEntities having the same length and order.
            PbLineShapeEntity lineShapeEntity = shapeEntities.get(i);
            holder.label.setText(lineShapeEntity.name);
            // mutate gives this drawable its own state, so the colour filter does not spread to
            // other users of the same resource.
            Drawable drawable = PbThemeManager.getInstance().getDrawableByResourceIdNoTheme(lineShapeEntity.resName).mutate();
            if (selectedIndex == i) {
                // SRC_ATOP tints the icon's opaque pixels with the given colour and keeps its
                // shape.
                drawable.setColorFilter(selectedIconColor, PorterDuff.Mode.SRC_ATOP);
                holder.icon.setImageDrawable(drawable);
                holder.icon.setBackground(selectedBackground);
            } else {
                drawable.setColorFilter(normalIconColor, PorterDuff.Mode.SRC_ATOP);
                holder.icon.setImageDrawable(drawable);
                holder.icon.setBackground(null);
            }
        }
    }

    /**
     * Static nested class; it reads only the static size and textColor fields, not instance state.
     */
    public static class PbLineSelectionHolder {
        public View root;
        public TextView label;
        public ImageView icon;

        public PbLineSelectionHolder(Context context) {
            label = new PbTextView(context);
            label.setGravity(Gravity.CENTER_HORIZONTAL);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            label.setTextColor(textColor);

            icon = new PbImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            icon.setLayoutParams(layoutParams);
            icon.setScaleType(ImageView.ScaleType.CENTER);

            LinearLayout container = new LinearLayout(context);
            container.setGravity(Gravity.CENTER_HORIZONTAL);
            container.setOrientation(LinearLayout.VERTICAL);
            // Width 0 with weight 1 gives every cell an equal share of its row.
            container.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            container.addView(icon);
            container.addView(label);
            root = container;
        }
    }

    @Override
    public void initWindow() {
        super.initWindow();
        mView = buildContentView();
        addView(mView);
    }

    @Override
    public void onThemeChanged() {
        // Reloads the three colours, re-tints each icon and sets each label's colour, leaving the
        // backgrounds and label texts as they are.
        super.onThemeChanged();
        normalIconColor = PbThemeManager.getInstance().getColorById("c_21_1");
        selectedIconColor = PbThemeManager.getInstance().getColorById("c_21_9");
        textColor = PbThemeManager.getInstance().getColorById("c_21_2");
        for (int i = 0; i < lineShapeCount; i++) {
            PbLineSelectionHolder holder = holders.get(i);
            PbLineShapeEntity lineShapeEntity = shapeEntities.get(i);
            holder.label.setTextColor(textColor);
            Drawable drawable = PbThemeManager.getInstance().getDrawableByResourceIdNoTheme(lineShapeEntity.resName).mutate();
            if (selectedIndex == i) {
                drawable.setColorFilter(selectedIconColor, PorterDuff.Mode.SRC_ATOP);
                holder.icon.setImageDrawable(drawable);
            } else {
                drawable.setColorFilter(normalIconColor, PorterDuff.Mode.SRC_ATOP);
                holder.icon.setImageDrawable(drawable);
            }
        }
    }

    @Override
    public void setSelected(PbLineItem lineItem) {
        super.setSelected(lineItem);
        // A null line returns without repainting and without clearing the selection.
        if (lineItem == null) {
            return;
        }

        // Selects the first entry whose type equals the line's type; if none matches, the previous
        // selectedIndex remains.
        int lineType = lineItem.lineType;
        if (shapeEntities != null) {
            for (int i = 0; i < shapeEntities.size(); i++) {
                PbLineShapeEntity lineShapeEntity = shapeEntities.get(i);
                if (lineShapeEntity.type == lineType) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        updateHolders();
    }

    @Override
    public void setViewData() {
        super.setViewData();
        PbDrawLineWindow parent = (PbDrawLineWindow) getParentView();
        PbLineItem lineItem = parent.getCurrentLineItem();
        // With no current line the highlight is cleared; otherwise it follows the line's type.
        if (lineItem == null) {
            selectedIndex = -1;
            updateHolders();
        } else {
            setSelected(lineItem);
        }
    }

    public PbLineSelectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
