/*
 * Draws a text label and, next to it, a small ladder of short horizontal lines whose lower part is
 * highlighted to show a level. onLayout stores the view's own vertical bounds and the left margin,
 * and onDraw uses them to place both the text and the ladder. setName, setFloor, setRightAlign and
 * showFloor only store values and do not request a redraw. Nothing is drawn while the name is
 * empty, and the ladder appears only when floors are shown and the floor is zero or more.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbIndicatorLine extends View {
    public Paint mPaint, mLinePaint;
    public int mLineLeft;
    public int mBottom, mTop;
    public boolean floorShown;
    /**
     * Static, so changing it changes the number of ladder lines for every instance.
     */
    public static int floorCount = 6;
    public int floor;
    public String name;
    public boolean rightAlign;
    public int mFontH;

    public PbIndicatorLine(Context context) {
        this(context, null);
    }

    public PbIndicatorLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbIndicatorLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * ascent is negative, so subtracting it adds the text height above the baseline before
     * halving. Example: top 0, bottom 60 and ascent -40 give a baseline of (60 + 40) / 2 = 50.
     * When bottom is not above top, as before layout, the baseline is taken from the font metrics
     * alone.
     */
    private int computeTextBase(int top, int bottom) {
        // get the text center height
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int baseLine = ((int)(bottom - top - fm.ascent) / 2) + top;
        if (bottom <= top) {
            baseLine = top + (int) ((int) Math.ceil(fm.descent - fm.top) + 2 - fm.ascent) / 2;
        }
        return baseLine;
    }

    public int getBaseColor() {
        return PbThemeManager.getInstance().getColorById("c_25_35");
    }

    private void applyBaseColor() {
        mLinePaint.setColor(getBaseColor());
    }

    private void applyFloorColor() {
        mLinePaint.setColor(getFloorColor());
    }

    public int getFloorColor() {
        return PbThemeManager.getInstance().getColorById("c_25_34");
    }

    private int getFloorHeight() {
        return getPaddingBottom() + getPaddingTop()
                + floorCount * PbViewTools.dip2px(getContext(), 18.0f);
    }

    private int getFloorWidth() {
        // Width reserved for the ladder when right aligned; it is zero whenever the ladder is not
        // drawn.
        return (floorShown && floor >= 0) ? PbViewTools.dip2px(getContext(), 6.0f) : 0;
    }

    public float getFont() {
        return PbViewTools.dip2pxF(14.0f);
    }

    public float getFontStrokeWidth() {
        return PbViewTools.dip2pxF(0.5f);
    }

    public int getHorizontalMargin() {
        return PbViewTools.dip2px(4f);
    }

    private int getLinePadding() {
        return PbViewTools.dip2px(getContext(), 6.0f);
    }

    public float getLineStrokeWidth() {
        return PbViewTools.dip2pxF(1.0f);
    }

    public int getTextColor() {
        return PbThemeManager.getInstance().getColorById("c_21_2");
    }

    private int getTextBase() {
        return computeTextBase(mTop, mBottom);
    }

    /**
     * Adds the padding, the measured label and the 6dp gap before the ladder; it is only reached
     * after onDraw has checked that name is not empty.
     */
    private int getTextWidth() {
        return getPaddingLeft() + getPaddingRight() + (int) mPaint.measureText(name) + (floorShown ? getLinePadding() : 0);
    }

    public int getVerticalMargin() {
        return PbViewTools.dip2px(4f);
    }

    private void initPaints() {
        mPaint = new Paint();
        initTextPaint();
        mLinePaint = new Paint();
        setupLinePaint();
        mFontH = PbViewTools.getFontHeight(getFont());
        floorShown = true;
    }

    public void setFloor(int curFloor) {
        this.floor = curFloor;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRightAlign(boolean rightAlign) {
        this.rightAlign = rightAlign;
    }

    private void initTextPaint() {
        mPaint.setAntiAlias(true);
        mPaint.setColor(getTextColor());
        mPaint.setTextSize(getFont());
        mPaint.setTextAlign(Paint.Align.LEFT);
    }

    public void showFloor(boolean isShownFloor) {
        this.floorShown = isShownFloor;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(name)) {
            return;
        }

        int left = rightAlign ? mLineLeft : mLineLeft;
        if (rightAlign) {
            // Right alignment moves the label left by the text and ladder widths, so the ladder
            // ends at the view width minus its horizontal padding. Otherwise the label starts at
            // the margin set in onLayout.
            left = getMeasuredWidth() - getTextWidth() - getFloorWidth();
        }
        int textRight = (int) mPaint.measureText(name) + left;
        int base = getTextBase();

        // DRAW THE TEXT
        PbViewTools.DrawText(canvas, name,left, textRight, mTop, mBottom, mPaint);
        // DRAW STEPS
        if (floorShown && floor >= 0) {
            int stemHeight = 1;
            int right = textRight + PbViewTools.dip2px(6.0f);
            applyBaseColor();
            int lineLength = PbViewTools.dip2px(getContext(), 6.0f);

            // vertical spacing between floor lines
            int floorWidth = (int)getLineStrokeWidth() * 2 + 1;
            int midStem = base;
            // Base-color lines go upward from the text baseline, one for each of the floorCount
            // floors.
            for (int i = 0; i < floorCount; i++) { // base lines for every floor
                canvas.drawLine(right, midStem, right + lineLength, midStem, mLinePaint);
                midStem -= floorWidth;
            }
            applyFloorColor();
            // Highlighted lines redraw the lowest floor + 1 lines, so floor 0 highlights one line
            // and floor 2 highlights three. A floor of floorCount or more draws highlighted lines
            // above the ladder.
            for (int i = 0; i < floor + stemHeight; i++) { // highlighted lines up to the current floor
                canvas.drawLine(right, base, right + lineLength, base, mLinePaint);
                base -= floorWidth;
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // mTop and mBottom are the view's vertical bounds in its own coordinates, and are only
        // updated when the layout changes.
        if (changed && bottom > 0) {
            PbLog.d("PbIndicatorLine", "onLayout:top=" + top + ",bottom=" + bottom + " right=" + right);
            mLineLeft = getHorizontalMargin();
            // bottom and top are in parent coordinates, so their difference is the view's own
            // height.
            mBottom = bottom - top;
            mTop = 0;
        }
    }

    private void setupLinePaint() {
        mPaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(getLineStrokeWidth());
    }
}
