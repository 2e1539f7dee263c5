/*
 * Only draw is changed: sizing still comes from ImageSpan, and the centring uses the paint's font
 * metrics rather than the line's top and bottom.
 */
package com.galrero.fenrira.customui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * ImageSpan that, with verticalAlignment 2 (ALIGN_CENTER), draws its image centred on the text
 * line; other alignments draw as ImageSpan does.
 */
public class CustomImageSpan extends ImageSpan {

    public static final int ALIGN_FONTCENTER = 2;

    public CustomImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (mVerticalAlignment != ALIGN_FONTCENTER) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // y is the baseline. With ascent -40, descent 10 and a 20px image, the text centre is at
        // y-15 and the image top at y-25.
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
