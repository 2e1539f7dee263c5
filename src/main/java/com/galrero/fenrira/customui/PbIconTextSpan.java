/*
 * A ReplacementSpan that draws its text as a label: a rounded rectangle 25dp high filled with
 * bgColor, the text centred in 14sp, and an optional bitmap icon after the text. The constructor
 * measures text and icon widths once. getSize reports the width to the layout, and draw paints the
 * box, text and icon at the span's position. With empty text the constructor returns early, so
 * getSize returns 0 and draw paints nothing.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

public class PbIconTextSpan extends ReplacementSpan {

    private Context context;
    private int bgColor;
    private int textColor;
    private float cornerRadius;
    private float textSize;
    private String text;
    private Paint bgPaint;
    private Paint textPaint;
    private float height;
    private float rightMargin;
    private Bitmap icon;

    /**
     * -1 means no icon.
     */
    public PbIconTextSpan(Context context, int bgColor, int textColor, String text) {
        this(context, bgColor, textColor, text, -1);
    }

    private float textWidth;
    private float iconWidth;

    /**
     * 测量文字宽度
     */
    private float measureTextWidth(String text) {
        // Text longer than one character gets its bounds width plus 4dp on each side. For example,
        // a 30px bounds width at density 2 gives 30 + 16 = 46. A single character gets a width
        // equal to the 25dp height, so the label is square.
        float width = 0;
        if (text.length() > 1) {
            Rect bounds = new Rect();
            Paint paint = new Paint();
            paint.setTextSize(textSize);
            paint.getTextBounds(text, 0, text.length(), bounds);
            float leftRightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
            width = bounds.width() + leftRightMargin * 2;
        } else {
            width = height;
        }

        return width;
    }

    /**
     * 获取图标宽度
     */
    private int getIconWidth() {
        int width = 0;
        if (icon != null) {
            width = icon.getWidth();
        }
        return width;
    }

    private void init(Context context, int bgColor, int textColor, String text) {
        // The application context is kept for later dp conversions in setRightMarginDpValue.
        this.context = context.getApplicationContext();
        this.bgColor = bgColor;
        this.text = text;
        height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, this.context.getResources().getDisplayMetrics());
        rightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, this.context.getResources().getDisplayMetrics());
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, this.context.getResources().getDisplayMetrics());
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, this.context.getResources().getDisplayMetrics());
        this.textColor = textColor;
    }

    private void initPaints() {
        bgPaint = new Paint();
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);
        textPaint=new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param bgThemeColor 背景色
     * @param textThemeColor 文字色
     * @param text 文字
     * @param iconResourceId 图标
     */
    public PbIconTextSpan(Context context, int bgThemeColor, int textThemeColor, String text, int iconResourceId) {
        super();
        if (TextUtils.isEmpty(text)) {
            return;
        }

        init(context, bgThemeColor, textThemeColor, text);

        // With an icon the right margin is set to 2dp, the same as init's default.
        if (iconResourceId != -1) {
            setRightMarginDpValue(2);
            icon = BitmapFactory.decodeResource(context.getResources(), iconResourceId);
        }

        // Must follow init, because measurement uses textSize and height.
        textWidth = measureTextWidth(text);
        iconWidth = getIconWidth();
        initPaints();
    }

    public void setRightMarginDpValue(int value) {
        rightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (TextUtils.isEmpty(this.text)) {
            return;
        }
        Paint bgBitmapPaint = new Paint();
        bgBitmapPaint.setColor(bgColor);
        bgBitmapPaint.setStyle(Paint.Style.FILL);
        bgBitmapPaint.setAntiAlias(true);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the 25dp box on the line's glyph box, which runs from y+ascent to y+descent. For
        // example, ascent -30, descent 8 and height 50 give top1 = y - 36, so the box spans y-36
        // to y+14.
        float top1 = y + (fm.descent - fm.ascent - height) / 2 + fm.ascent;
        // The box covers one right margin, while getSize reserves two, so an unpainted gap follows
        // the label.
        RectF rectF = new RectF(x, top1, x + textWidth + iconWidth + rightMargin, top1 + height);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, bgBitmapPaint);
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm1 = textPaint.getFontMetrics();
        float textHeight = fm1.bottom - fm1.top;
        // Draws at the horizontal centre of the text area, with the baseline placed so the font's
        // full top-to-bottom box is centred in the label height.
        canvas.drawText(this.text, x + textWidth / 2, top1 + (height - textHeight) / 2 - fm1.top, textPaint);
        if (icon != null) {
            float iconTop = top1 + (height - icon.getHeight()) / 2;
            // The icon starts right after the text area and is centred vertically in the box.
            canvas.drawBitmap(icon, x + textWidth, iconTop, null);
        }
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is left unchanged, so the span does not alter the line's metrics; the float width is
        // truncated to int.
        return (int) (textWidth + iconWidth + rightMargin * 2);
    }
}
