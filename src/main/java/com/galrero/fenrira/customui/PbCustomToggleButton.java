/*
 * A two-state switch drawn on a canvas. A click goes through onClick, which flips mChecked,
 * redraws and then notifies the listener; setChecked changes the state and redraws without
 * notifying. The default size is 50 by 28 dp, and the look is chosen at draw time from isEnabled
 * and mChecked.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮: a tap flips it and reports the new state to OnToggleChangeListener; setChecked only
 * sets the state. Drawn as a round track (green on, grey off) with a white knob.
 */
public class PbCustomToggleButton extends View implements View.OnClickListener {

    public interface OnToggleChangeListener {
        void onToggle(View view, boolean isChecked);
    }

    private boolean mChecked;
    private OnToggleChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public PbCustomToggleButton(Context context) {
        this(context, null);
    }

    public PbCustomToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbCustomToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view registers itself as its own click listener, so a later setOnClickListener call
        // would replace the toggle behaviour.
        setOnClickListener(this);
    }

    public void setOnToggleChanged(OnToggleChangeListener listener) {
        mListener = listener;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        // The state changes before the callback runs, so onToggle receives the new value.
        setChecked(!mChecked);
        if (mListener != null) {
            mListener.onToggle(this, mChecked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred size of 50 x 28 dp becomes pixels, for example 100 x 56 at density 2;
        // resolveSize lets an exact or smaller parent spec win.
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The track ends are semicircles with a radius of half the height. The knob sits at the
        // right end when checked and at the left end when not, and is 2 px smaller than the track:
        // a height of 56 gives r 28 and a knob radius of 26.
        float r = h / 2;
        // A disabled switch draws a light grey track whatever its state.
        mPaint.setColor(!isEnabled() ? Color.LTGRAY : mChecked ? Color.rgb(76, 217, 100) : Color.rgb(200, 200, 200));
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        float cx = mChecked ? w - r : r;
        canvas.drawCircle(cx, r, r - 2, mPaint);
    }
}
