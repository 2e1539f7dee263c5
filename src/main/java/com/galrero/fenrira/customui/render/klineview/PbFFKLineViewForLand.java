/*
 * Landscape k-line view that lays out a main chart area and at most one sub area inside a given
 * rectangle. drawInit sets the horizontal bounds and rebuilds the sub-area list. It then splits
 * the height: the sub area takes a ratio of the height above the bottom margin, and the main area
 * ends one font height plus 4dp above it. The top, bottom, middle and quarter spacing lines come
 * from these bounds, and index implementations are bound last, after the areas exist.
 */
package com.galrero.fenrira.customui.render.klineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;

import com.galrero.fenrira.customui.render.IPTouchEvent;
import com.galrero.fenrira.customui.render.PbFFConstants;
import com.galrero.fenrira.customui.render.PbRenderView;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbFFKLineViewForLand extends PbFFKLineView {
    public PbFFKLineViewForLand(@NonNull Context context, IPKlineData klineData, IPTouchEvent touchEvent) {
        super(context, klineData, touchEvent);
    }

    @Override
    public void drawBorder(Canvas canvas) {
        super.drawBorder(canvas);
    }

    @Override
    public void drawInit(Rect mainArea) {
        mLineLeft = mainArea.left + HORIZONTAL_MARGIN_BORDER_LEFT;
        mLineRight = mainArea.right - HORIZONTAL_MARGIN_BORDER_RIGHT;
        // The same list object is reused and cleared on later calls, so no stale sub areas remain
        // after a relayout.
        if (subViews == null) {
            subViews = new ArrayList<>();
        } else {
            subViews.clear();
        }

        if (drawAR0 == null) {
            drawAR0 = new PbRenderView.PbDrawLimit(0);
        }
        // With no sub views, the main area runs down to one font height above the rectangle's
        // bottom.
        if (showSubViewNum == 0) {
            mLineBottomY = mainArea.bottom - mFontH;
        } else {
            int subViewBottom = mainArea.bottom - VERTICAL_MARGIN_BORDER - mFontH;
            // For example, bottom 1000, margin 10, font height 30, height 1000 and ratio 0.25 give
            // a sub bottom of 960 and a sub top of (int)(960 - 242.5) = 717.
            int subViewTop = (int) (subViewBottom - (mainArea.height() - mFontH) * PbFFConstants.getLandMainSubHeightRation());
            PbRenderView.PbDrawLimit drawSubAR1 = new PbRenderView.PbDrawLimit(1);
            drawSubAR1.bottom = subViewBottom;
            drawSubAR1.top = subViewTop;
            // Continuing the example, the main bottom becomes 717 - 30 minus 4dp in pixels, which
            // leaves a label gap above the sub area.
            mLineBottomY = subViewTop - mFontH - PbViewTools.dip2px(getContext(), 4.0f);
            subViews.add(drawSubAR1);
        }
        drawAR0.top = mainArea.top + mFontH;
        drawAR0.bottom = mLineBottomY;
        drawAR0.right = mLineRight;
        drawAR0.left = mLineLeft;

        mLineTopY = drawAR0.top;
        // A quarter of the main height; for example, top 30 and bottom 670 give a spacing of 160
        // and a mid line of 30 + 320 + 1 = 351.
        mLineSpace = (mLineBottomY - mLineTopY) / 4.0;
        // The midline adds half the height to the top.
        mLineMidY = mLineTopY + ((mLineBottomY - mLineTopY) / 2) + 1;

        bindIndexImplToArea();
    }

    @Override
    public void drawYPrice(Canvas canvas) {
        // Price labels are drawn only for the main area, with a count of 5.
        super.drawYPrice(canvas,drawAR0,5);
    }

    @Override
    public void initSubViewState() {
        // Landscape always uses exactly one sub view.
        setSubViewNum(1);
    }

    @Override
    public void setFontSize() {
        // Font sizes and heights are cached here because drawInit uses mFontH to reserve label
        // space.
        mFontSize = PbFFConstants.getLandFont(getContext());
        mFontH = PbViewTools.getFontHeight(mFontSize);

        mCountDownFontSize = PbFFConstants.getCountFont(getContext());
        mCountFontH = PbViewTools.getFontHeight(mCountDownFontSize);
    }

    @Override
    public boolean isPortrait() {
        return false;
    }

}
