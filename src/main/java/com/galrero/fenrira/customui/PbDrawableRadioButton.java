/*
 * A radio button that paints up to four bitmaps around its text, on the left, top, right and
 * bottom, and places them itself. The constructor decodes the bitmaps and margins from the view's
 * XML attributes into drawBeans. layoutDrawables turns those into positioned copies in layoutBeans
 * whenever the size or text changes or a bitmap is replaced. onDraw then paints the copies over
 * the normal radio button drawing. Each margin is clamped so the bitmap stays outside the text
 * plus a fixed spacing band.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galrero.fenrira.R;


public class PbDrawableRadioButton extends AppCompatRadioButton {

    /**
     * Holds the source bitmap and margin per side, indexed 0 left, 1 top, 2 right, 3 bottom. A
     * null entry means nothing is drawn on that side.
     */
    private DrawBean[] drawBeans;
    /**
     * Holds positioned copies of drawBeans at the same indices. Only these are drawn.
     */
    private DrawBean[] layoutBeans;
    private Paint paint;
    private Matrix matrix;
    private TextPaint textPaint;
    private Rect textBounds;
    private float textWidth;
    /**
     * Pixels kept clear on each side of the text before any bitmap can start.
     */
    private final static int DEFAULT_SPACING = 30;
    private int viewWidth;
    private int viewHeight;
    private Context context;

    public PbDrawableRadioButton(Context context) {
        this(context, null);
    }

    public PbDrawableRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbDrawableRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.drawBeans = new DrawBean[4];

        // Each side is set up only when its drawable attribute names a resource. Its margin is
        // read as a plain integer in pixels, defaulting to 0.
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.PbDrawableRadioButton);
        //Drawable left
        int resourceId = typeArray.getResourceId(R.styleable.PbDrawableRadioButton_pbLeftDrawable, 0);
        if (resourceId != 0) {
            int margin = typeArray.getInteger(R.styleable.PbDrawableRadioButton_pbDrawableLeftMargin, 0);
            drawBeans[0] = new DrawBean(BitmapFactory.decodeResource(context.getResources(), resourceId), margin, 0);
        }
        //Drawable top
        resourceId = typeArray.getResourceId(R.styleable.PbDrawableRadioButton_pbTopDrawable, 0);
        if (resourceId != 0) {
            int margin = typeArray.getInteger(R.styleable.PbDrawableRadioButton_pbDrawableTopMargin, 0);
            drawBeans[1] = new DrawBean(BitmapFactory.decodeResource(context.getResources(), resourceId), margin, 1);
        }
        //Drawable right
        resourceId = typeArray.getResourceId(R.styleable.PbDrawableRadioButton_pbRightDrawable, 0);
        if (resourceId != 0) {
            int margin = typeArray.getInteger(R.styleable.PbDrawableRadioButton_pbDrawableRightMargin, 0);
            drawBeans[2] = new DrawBean(BitmapFactory.decodeResource(context.getResources(), resourceId), margin, 2);
        }
        //Drawable bottom
        resourceId = typeArray.getResourceId(R.styleable.PbDrawableRadioButton_pbBottomDrawable, 0);
        if (resourceId != 0) {
            int margin = typeArray.getInteger(R.styleable.PbDrawableRadioButton_pbDrawableBottomMargin, 0);
            drawBeans[3] = new DrawBean(BitmapFactory.decodeResource(context.getResources(), resourceId), margin, 3);
        }
        typeArray.recycle();

        paint = new Paint();
        matrix = new Matrix();
        textBounds = new Rect();
        layoutBeans = new DrawBean[4];
        // The super constructor can call setText before these fields exist. layoutDrawables
        // tolerates that because textPaint is checked for null and viewWidth is still 0.
        textPaint = new TextPaint();
    }

    /**
     * DrawBean uses these getters to read the enclosing button's last known size.
     */
    public static int getViewHeight(PbDrawableRadioButton button) {
        return button.viewHeight;
    }

    public static int getViewWidth(PbDrawableRadioButton button) {
        return button.viewWidth;
    }

    public void changeDrawableLeft(int resourceId) {
        setDrawableResource(0, resourceId);
    }

    public void changeDrawableTop(int resourceId) {
        setDrawableResource(1, resourceId);
    }

    public void changeDrawableRight(int resourceId) {
        setDrawableResource(2, resourceId);
    }

    public void changeDrawableBottom(int resourceId) {
        setDrawableResource(3, resourceId);
    }

    /**
     * Replacing a bitmap updates drawBeans and lays the drawables out again, so later layouts keep
     * the new bitmap.
     */
    private void setDrawableResource(int position, int resourceId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        if (drawBeans[position] == null) {
            // A side that had no bitmap before starts with margin 0.
            drawBeans[position] = new DrawBean(bitmap, 0, position);
        } else {
            // The stored bean is updated so layoutDrawables copies the new bitmap.
            drawBeans[position].bitmap = bitmap;
        }
        // The layout is redone at once so the new bitmap is placed with the current size and text.
        layoutDrawables();
        this.invalidate();
    }

    /**
     * Sets both the bitmap and the margin of the right side, then lays the drawables out again.
     */
    public void setRightDrawableMargin(int resRight, int iMargin) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resRight);

        if (drawBeans[2] == null) {
            drawBeans[2] = new DrawBean(BitmapFactory.decodeResource(context.getResources(), resRight), iMargin, 2);
        } else {
            drawBeans[2].bitmap = bitmap;
            drawBeans[2].margin = iMargin;
        }
        layoutDrawables();
        this.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //draw drawables in the layout reference
        for (DrawBean drawBean : layoutBeans) {
            if (drawBean == null) {
                continue;
            }
            // The offsets are the bitmap's top-left corner in view coordinates.
            matrix.setTranslate(drawBean.offsetX, drawBean.offsetY);
            canvas.drawBitmap(drawBean.bitmap, matrix, paint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //ensure the size of widget
        this.viewWidth = w;
        this.viewHeight = h;
        layoutDrawables();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // New text changes its measured width, which changes the space left for the bitmaps.
        layoutDrawables();
    }

    private void layoutDrawables() {
        //text info
        String text = getText() != null ? getText().toString() : null;
        if (text != null && textPaint != null) {
            textPaint.setTextSize(getTextSize());
            textWidth = textPaint.measureText(text, 0, text.length());
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
        }
        if (viewWidth != 0) {
            //left space between drawable edges and widget edges
            int leftSpaceX = (int) ((viewWidth - textWidth - DEFAULT_SPACING * 2) / 2.0f);
            // This does the same vertically, using the height of the text's bounds.
            int leftSpaceY = (viewHeight - textBounds.height() - DEFAULT_SPACING * 2) / 2;

            //layout drawables
            for (int i = 0; i < drawBeans.length; i++) {
                if (drawBeans[i] == null) {
                    continue;
                }
                // Layout results go into a fresh copy, so the offsets computed by layoutAt never
                // touch the stored source beans.
                layoutBeans[i] = new DrawBean(drawBeans[i].bitmap, drawBeans[i].margin, i);
                layoutBeans[i].layoutAt(layoutBeans[i].margin, leftSpaceX, leftSpaceY);
            }
        }
    }

    public class DrawBean {

        public Bitmap bitmap;
        //distance between  widget edges and drawable
        public int margin;
        //widgets' position of drawables
        public int position;
        //coordinates of drawable layout
        public int offsetX;
        public int offsetY;

        public DrawBean(Bitmap bitmap, int margin, int position) {
            this.bitmap = bitmap;
            this.margin = margin;
            this.position = position;
        }

        /**
         * The margin parameter shadows the field, so clamping it changes only this layout. For the
         * horizontal sides, validDistance is the free width minus the bitmap width, floored at 0.
         * Example: with leftSpaceX 70, bitmap width 40 and margin 50, the margin becomes 30. In a
         * 300-wide view the left bitmap then spans 30–70, and the right one starts at 300 − 40 −
         * 30 = 230, both just outside the text-plus-spacing band from 70 to 230.
         */
        public void layoutAt(int margin, int leftSpaceX, int leftSpaceY) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int validDistance = leftSpaceX - width >= 0 ? leftSpaceX - width : 0;
            //to define the location of current drawable
            switch (position) {
                case 0: // left
                    margin = margin > validDistance ? validDistance : margin;
                    offsetX = margin;
                    // Shifting right by 1 halves the leftover height, which centres the bitmap
                    // vertically.
                    offsetY = (getViewHeight(PbDrawableRadioButton.this) - height) >> 1;
                    break;
                case 2: // right
                    margin = margin > validDistance ? validDistance : margin;
                    offsetX = getViewWidth(PbDrawableRadioButton.this) - width - margin;
                    offsetY = (getViewHeight(PbDrawableRadioButton.this) - height) >> 1;
                    break;
                case 1: // top
                    // Top and bottom bitmaps are clamped against the vertical free space instead
                    // and centred horizontally.
                    validDistance = leftSpaceY - height >= 0 ? leftSpaceY - height : 0;
                    margin = margin > validDistance ? validDistance : margin;
                    offsetX = (getViewWidth(PbDrawableRadioButton.this) - width) >> 1;
                    offsetY = margin;
                    break;
                case 3: // bottom
                    validDistance = leftSpaceY - height >= 0 ? leftSpaceY - height : 0;
                    margin = margin > validDistance ? validDistance : margin;
                    offsetX = (getViewWidth(PbDrawableRadioButton.this) - width) >> 1;
                    offsetY = getViewHeight(PbDrawableRadioButton.this) - height - margin;
                    break;
                default:
                    break;
            }
        }
    }

}
