/*
 * Paints one Path, a rounded rectangle plus a triangle rising above its top edge, in onDraw before
 * the children draw, so the children appear on top of the bubble. The top padding is grown by the
 * triangle's height so content starts below the triangle. The colour is read from the theme in
 * onThemeChanged, which the constructor calls and which must be called again after a theme switch.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 气泡布局: its children over a round-cornered bubble with a small triangle on its top edge,
 * setTriangleOffset px from the left, pointing at what the bubble belongs to; the bubble takes the
 * theme's pop-up colours.
 */
public class PbBubbleLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float radius;
    private final int triangleHeight;
    private int triangleOffset;

    public PbBubbleLayout(Context context) {
        this(context, null);
    }

    public PbBubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 4 * density;
        triangleHeight = (int) (6 * density);
        triangleOffset = (int) (20 * density);
        // FrameLayout skips onDraw by default; without this line the bubble would not be painted.
        setWillNotDraw(false);
        setPadding(getPaddingLeft(), getPaddingTop() + triangleHeight, getPaddingRight(), getPaddingBottom());
        onThemeChanged();
    }

    /** Distance in px from the left edge to the triangle's tip. */
    public void setTriangleOffset(int offset) {
        triangleOffset = offset;
        invalidate();
    }

    public void onThemeChanged() {
        paint.setColor(PbThemeManager.getInstance().getColorById("c_4_3"));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        // Clamps the tip so the triangle's base stays clear of the rounded corners. For example,
        // with density 2 (radius 8, triangleHeight 12) on a 100px-wide view, the tip stays within
        // 20..80, so an offset of 5 is drawn at 20.
        float tip = Math.max(triangleHeight + radius, Math.min(triangleOffset, w - triangleHeight - radius));
        rect.set(0, triangleHeight, w, getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        path.moveTo(tip - triangleHeight, triangleHeight);
        path.lineTo(tip, 0);
        path.lineTo(tip + triangleHeight, triangleHeight);
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
