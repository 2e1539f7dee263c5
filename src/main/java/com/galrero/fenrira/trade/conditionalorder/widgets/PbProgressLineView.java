/*
 * Draws one step marker of a vertical progress line: a ring near the top of the view, with
 * optional dotted segments above and below it. The ring's diameter follows the view width and its
 * box starts lineOffset below the top. The upper dash fills that gap, and the lower dash runs from
 * the bottom of the ring's box to the view's bottom. setStyle picks the ring colour and decides
 * which dashes show for the first and last steps.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbProgressLineView extends View
{
    private static final String TAG = "PbProcLineView";

    private final int ringStrokeWidth = PbViewTools.dip2px(2);
    private RectF ringRect;

    private Paint ringPaint;
    private Paint dashPaint;

    private int upDashVisibility = View.VISIBLE;
    private int downDashVisibility = VISIBLE;

    private int lineOffset = PbViewTools.dip2px(8);

    public PbProgressLineView(Context context)
    {
        this(context, null);
    }

    public PbProgressLineView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initRingPaint();
        initDashPaint();
    }

    private void initDashPaint()
    {
        String color = "c_21_2";
        int iColor = PbThemeManager.getInstance().getColorById(color);

        // Each dash is 1 dp long with a 3 dp gap, and the pattern starts 2 dp in.
        float[] intervals = {PbViewTools.dip2px(1), PbViewTools.dip2px(3)};
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStrokeWidth(PbViewTools.dip2px(1));
        dashPaint.setColor(iColor);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setPathEffect(new DashPathEffect(intervals, PbViewTools.dip2px(2)));
    }

    private void initRingPaint()
    {
        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringStrokeWidth);
        String color = "c_21_2";
        int iColor = PbThemeManager.getInstance().getColorById(color);
        ringPaint.setColor(iColor);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        float cx = this.getWidth() * 0.5f;
        // 画上虚线
        if(0 == upDashVisibility)
        {
            canvas.drawLine(
                    cx, 0, //start point
                    cx, lineOffset,//end point
                    dashPaint);
        }

        // The ring is inset by half the stroke so the stroke stays inside the width. Example: a
        // width of 20 px and a stroke of 4 px give cx 10 and deltaX 8, so the box spans x 2 to 18
        // and y lineOffset+2 to lineOffset+18.
        float deltaX = cx - ringStrokeWidth / 2;
        float cy = lineOffset;

        ringRect = new RectF(cx - deltaX, cy + cx - deltaX, cx + deltaX, cy + cx + deltaX);
        // A 360-degree sweep draws a full circle whatever the start angle.
        canvas.drawArc(ringRect, 360, 360, false, ringPaint);

        //画下虚线
        if(0 == downDashVisibility)
        {
            // The dash starts at lineOffset plus the width, the bottom of the ring's box, so it
            // shows only when the view is taller than that.
            canvas.drawLine(
                    cx, lineOffset + getWidth(), //start point
                    cx, getHeight(),//end point
                    dashPaint);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

    }

    public void setDownDashLineVisibility(int visibility)
    {
        // Only stores the value; it takes effect at the next draw, which setStyle triggers through
        // setRingColor.
        this.downDashVisibility = visibility;
    }

    public void setRingColor(String iColor)
    {
        if(null == ringPaint)
        {
            initRingPaint();
        }

        ringPaint.setColor(PbThemeManager.getInstance().getColorById(iColor));
        invalidate();
    }

    public void setStyle(boolean isFirst, boolean isEnd)
    {
        // A first step gets the c_21_6 ring and no upper dash; an end step loses the lower dash.
        String color = isFirst ? "c_21_6" : "c_21_2";
        setRingColor(color);
        setUpDashLineVisibility(isFirst ? View.INVISIBLE : View.VISIBLE);
        setDownDashLineVisibility(isEnd ? View.INVISIBLE : View.VISIBLE);
    }

    public void setUpDashLineVisibility(int visibility)
    {
        this.upDashVisibility = visibility;
    }






}
