/*
 * Draws one string directly on the canvas with a single Paint instead of a TextView. layoutText
 * fits and places the text. It lowers the paint size until the string fits inside the bounds
 * recorded in onSizeChanged, then sets the position used by onDraw. The setters change text,
 * color, gravity or size, and their "AndInvalidateNow" forms also request a redraw. Until the
 * bounds exist, layout is put off to the first draw.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.DimenRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.galrero.fenrira.R;

public class MySimpleTextView extends View  {
    private int gravity = Gravity.CENTER;
    private int defaultTextColor;
    private int textColor;
    private float textSize;
    /**
     * Null until onSizeChanged; layoutText does nothing while it is null.
     */
    private Rect bounds;

    public Paint paint;
    private String text = "";
    private float textX;
    private float textY;


    public MySimpleTextView(Context context) {
        this(context, null);
    }

    public MySimpleTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MySimpleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        textSize = context.getResources().getDimension(R.dimen.pb_font_3);
        defaultTextColor = context.getResources().getColor(R.color.pb_color17);

        initPaint();
    }

    /**
     * For creating the view in code with a chosen gravity and a text size dimension resource.
     */
    public MySimpleTextView(Context context, int gravity, @DimenRes int sizeDimensionId) {
        super(context);
        this.gravity = gravity;
        textSize = context.getResources().getDimension(sizeDimensionId);
        defaultTextColor = context.getResources().getColor(R.color.pb_color17);
        initPaint();
    }

    /**
     * The paint size is changed in place and kept, so a later layout starts from the already
     * shrunk size and the text never grows back.
     */
    private void layoutText() {
        if (text == null || bounds == null) {
            return;
        }
        Rect rect = new Rect();
        int textWidth = 0;
        int textHeight = 0;
        Paint.FontMetrics metrics = null;
        float size = paint.getTextSize();
        // Steps down by 2 while the size is above 10, until both width and height fit strictly.
        // Example: starting at 30, sizes 30, 28 and so on are tried; if even 12 does not fit, the
        // loop ends with the paint left at 12.
        for (; size > 10; size -= 2) {
            paint.setTextSize(size);
            textWidth = (int) paint.measureText(text);
            metrics = paint.getFontMetrics();
            textHeight = (int) (metrics.descent - metrics.ascent);
            if (textWidth < bounds.width() && textHeight < bounds.height()) {
                break;
            }
        }
        // Only the horizontal result is used; the vertical position below always centers in the
        // measured height, whatever the vertical gravity.
        Gravity.apply(gravity, textWidth, textHeight, bounds, rect);

        textX = rect.left;
        // Centers the span from font top to bottom. Example: height 40, top -30 and bottom 8 give
        // deltaY = (40 - 8 - 30) / 2 = 1 and a baseline of 31, so the text spans 1 to 39.
        float deltaY = (getMeasuredHeight() - metrics.bottom + metrics.top) / 2;
        textY = deltaY - metrics.top;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(defaultTextColor);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        if (0 != textSize)
            paint.setTextSize(textSize);
    }

    /**
     * Layout is redone only when the text differs; without the invalidate flag, the new text
     * appears at the next redraw triggered elsewhere.
     */
    private void setTextInternal(String text, boolean isInValidate) {
        if (!this.text.equals(text)) {
            this.text = text;
            layoutText();
        }
        if (isInValidate)
            invalidate();
    }

    private void setColorInternal(@ColorInt int color, boolean isInvalidate) {
        textColor = color;
        paint.setColor(color);
        if (isInvalidate)
            invalidate();
    }

    private void setGravityInternal(int gravity, boolean isInvalidate) {
        this.gravity = gravity;
        layoutText();
        invalidate();
    }

    private void setTextSizeInternal(@DimenRes int sizeDimensionId, boolean isInvalidate) {
        paint.setTextSize(getResources().getDimension(sizeDimensionId));
        textSize = sizeDimensionId;
        layoutText();
        if (isInvalidate)
            invalidate();

    }

    public String getText() {
        return text;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //not Ready;
        if (textX == 0 && textY == 0) {
            // Both coordinates still 0 means no layout has succeeded yet, for example when the
            // text was set before onSizeChanged supplied bounds.
            layoutText();
        }
        if (text != null && paint != null) {
            canvas.drawText(text, textX, textY, paint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds = new Rect(0, 0, w, h);
    }



    public void updateText(String text) {
        setTextInternal(text, false);
    }

    public void updateTextAndInvalidateNow(String text) {
        setTextInternal(text, true);
    }

    public void updateTextColor(@ColorInt int color) {
        setColorInternal(color,false);
    }

    public void updateTextColorAndInvalidateNow(@ColorInt int color) {
        setColorInternal(color,true);
    }

    public void updateTextGravity(int gravity) {
        setGravityInternal(gravity,false);
    }

    public void updateTextGravityAndInvalidate(int gravity) {
        setGravityInternal(gravity,true);
    }

    public void updateTextSize(@DimenRes int sizeDimensionId) {
        setTextSizeInternal(sizeDimensionId,false);
    }

    public void updateTextSizeAndInvalidateNow(@DimenRes int sizeDimensionId) {
        setTextSizeInternal(sizeDimensionId,true);
    }
}
