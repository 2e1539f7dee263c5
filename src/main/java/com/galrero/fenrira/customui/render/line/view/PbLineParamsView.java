/*
 * Builds the pen-settings panel for a drawn line, made of a colour picker, a width picker and a
 * dash-pattern picker. In portrait they are stacked vertically; in landscape the colour picker
 * takes the left third and width sits over dash in the right two thirds. setViewData takes the Pen
 * of the parent window's current line, keeps a reference to it and marks the matching choice in
 * each picker. A choice in any picker writes into that same Pen, recomputes the dependent pixel
 * width or dash intervals, and hands the Pen to mSelectionListener.onPaintSelected. The pickers
 * are created in initWindow, so onThemeChanged and setSelected depend on it having run.
 */
package com.galrero.fenrira.customui.render.line.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.galrero.fenrira.customui.PbThemeView;
import com.galrero.fenrira.customui.render.PbLineWidget;
import com.galrero.fenrira.customui.render.line.PbLineConstants;
import com.galrero.fenrira.customui.render.line.data.Pen;
import com.galrero.fenrira.customui.render.line.lines.PbLineItem;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbLineParamsView extends PbLineWidget {

    /**
     * 8dp converted to pixels once, when the class is loaded.
     */
    public static final int padding = PbViewTools.dip2px(8f);
    private PbLineDashSelectionView dashSelectionView;
    private PbLineHeightSelectionView heightSelectionView;
    private PbLineColorSelectionView colorSelectionView;

    public PbLineParamsView(Context context) {
        super(context);
    }

    @Override
    public void initWindow() {
        super.initWindow();
        // The layout is built in code, and the inherited isPortrait flag decides which variant is
        // made.
        mView  = buildLayout();
        addView(mView);
    }

    @Override
    public void onThemeChanged() {
        // Recolouring is delegated to the three pickers, which must already exist.
        super.onThemeChanged();
        colorSelectionView.refreshColors();
        heightSelectionView.refreshColors();
        dashSelectionView.refreshColors();
    }

    private View buildLayout(){
        if (isPortrait) {
            return buildPortraitLayout();
        } else {
            return buildLandscapeLayout();
        }
    }

    private View buildPortraitLayout(){
        LinearLayout content = new LinearLayout(mContext);
        LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        content.setLayoutParams(cp);
        content.setOrientation(LinearLayout.VERTICAL);

        colorSelectionView = new PbLineColorSelectionView(mContext, isPortrait);
        colorSelectionView.build();
        content.addView(colorSelectionView);

        content.addView(getHorizontalLine());

        heightSelectionView = new PbLineHeightSelectionView(mContext, isPortrait);
        heightSelectionView.build();
        content.addView(heightSelectionView);

        content.addView(getHorizontalLine());

        dashSelectionView = new PbLineDashSelectionView(mContext, isPortrait);
        dashSelectionView.build();
        content.addView(dashSelectionView);

        // Each picker reports to one apply method: colour as a theme colour id string, and width
        // and dash as integer keys.
        colorSelectionView.setOnItemSelectedListener(this::applyThemeColor);
        heightSelectionView.setOnItemSelectedListener(this::applyLineWidth);
        dashSelectionView.setOnItemSelectedListener(this::applyIntervals);
        return content;
    }

    private View buildLandscapeLayout(){
        LinearLayout content = new LinearLayout(mContext);
        LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        content.setLayoutParams(cp);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);

        colorSelectionView = new PbLineColorSelectionView(mContext, isPortrait);
        colorSelectionView.build();
        // Zero width with weight 1 here and weight 2 for otherPart gives colour one third of the
        // row and the width and dash column two thirds.
        LinearLayout.LayoutParams cp2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        colorSelectionView.setLayoutParams(cp2);
        content.addView(colorSelectionView);

        LinearLayout otherPart = new LinearLayout(mContext);
        LinearLayout.LayoutParams cp3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
        otherPart.setLayoutParams(cp3);
        otherPart.setOrientation(LinearLayout.VERTICAL);

        // The vertical divider is added before otherPart, so it sits between the colour picker and
        // the right column.
        content.addView(getVerticalLine());

        heightSelectionView = new PbLineHeightSelectionView(mContext, isPortrait);
        heightSelectionView.build();
        otherPart.addView(heightSelectionView);

        otherPart.addView(getHorizontalLine());

        dashSelectionView = new PbLineDashSelectionView(mContext, isPortrait);
        dashSelectionView.build();
        otherPart.addView(dashSelectionView);

        content.addView(otherPart);

        colorSelectionView.setOnItemSelectedListener(this::applyThemeColor);
        heightSelectionView.setOnItemSelectedListener(this::applyLineWidth);
        dashSelectionView.setOnItemSelectedListener(this::applyIntervals);
        return content;
    }

    private View getHorizontalLine() {
        PbThemeView view = new PbThemeView(mContext);
        // Thickness is a raw 2 pixels, so it does not scale with screen density.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
        view.setBgColor("c_22_5");
        return view;
    }

    private View getVerticalLine() {
        PbThemeView view = new PbThemeView(mContext);
        view.setLayoutParams(new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT));
        view.setBgColor("c_22_5");
        return view;
    }

    /**
     * The Pen of the current line, set by setViewData; the apply methods change this object in
     * place, so the line's own paintAttrs see each edit.
     */
    private Pen pen;
    @Override
    public void setSelected(PbLineItem lineItem) {
        super.setSelected(lineItem);
        // A null line leaves every picker at its last mark.
        if (lineItem != null) {
            colorSelectionView.setSelectedColor(lineItem.paintAttrs.themeColor);
            heightSelectionView.setSelectedKey(lineItem.paintAttrs.lineWidthKey);
            dashSelectionView.setSelectedKey(lineItem.paintAttrs.intervalsKey);
        }
    }

    @Override
    public void setViewData() {
        super.setViewData();
        PbDrawLineWindow parent = (PbDrawLineWindow) getParentView();
        PbLineItem lineItem = parent.getCurrentLineItem();
        // Holds the same Pen instance as the line, not a copy.
        pen = lineItem.paintAttrs;
        setSelected(lineItem);
    }

    private void applyThemeColor(String themeColor){
        if(pen != null){
            pen.themeColor = themeColor;
        }
        // The listener is notified even when pen is null, and then receives null.
        if(mSelectionListener != null){
            mSelectionListener.onPaintSelected(pen);
        }
    }

    private void applyLineWidth(int lineWidthKey){
        if(pen != null){
            pen.lineWidthKey = lineWidthKey;
            // The width key indexes lineWidthPxArray to get the pixel width; the intervals are
            // rebuilt because getEnlargeIntervals takes that width as input.
            pen.LineWidth = PbLineConstants.lineWidthPxArray.get(lineWidthKey).floatValue();
            pen.intervals = PbLineConstants.getEnlargeIntervals(pen.intervalsKey, pen.LineWidth);
        }
        if(mSelectionListener != null){
            mSelectionListener.onPaintSelected(pen);
        }
    }

    private void applyIntervals(int intervalsKey){
        if(pen != null){
            pen.intervalsKey = intervalsKey;
            // Only the dash key changes, and the current pixel width is reused to derive the new
            // intervals.
            pen.intervals = PbLineConstants.getEnlargeIntervals(pen.intervalsKey, pen.LineWidth);
        }
        if(mSelectionListener != null){
            mSelectionListener.onPaintSelected(pen);
        }
    }

    public PbLineParamsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
