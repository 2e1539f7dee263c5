/*
 * Draws a scaled price illustration: a slope bitmap stretched over the whole view, a rounded box
 * R1 with the monitor text, a box R2 with a labelled grand total plus an identifier caption, a
 * fixed auto-monitor caption, and small triangle pointers joining each box to the picture. Every
 * position is a fixed design coordinate (in dip, on a 375 by 130 design) multiplied by widthRatio
 * or heightRatio, which onLayout derives from the real size, while onMeasure forces the height to
 * keep the design aspect ratio. The fallback flag selects the bitmap, box positions, colours,
 * label wording and pointer direction, and demoMode and startMonitor replace the texts. onDraw
 * recomputes every box from the current fields on each pass, so the price setters only store a
 * value and invalidate.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbSlopePathView extends View {
    /**
     * Shared mutable statics: defaultTextSize is the dip size adjustTextSize restarts from on
     * every draw, and minTextSize is the floor getFont never goes below.
     */
    public static int minTextSize = 8;
    public static int defaultTextSize = 11;

    private final static String logTag = "PbSlopePathView";

    /**
     * left top点
     */
    public int                  mTop;
    /**
     * Set in onLayout; only mLeft and mTop, both always 0, feed the bitmap destination, so the
     * picture starts at the view's own origin.
     */
    public int                  mLeft;
    public int                  mRight;
    public int                  mBottom;

    /**
     * Mode flags read on every draw: fallback picks the layout variant, demoMode shows both boxes
     * with placeholder text, and startMonitor forces the monitor box to show its fixed text;
     * setParams resets all three from XML.
     */
    public boolean demoMode = false;
    public boolean fallback = true;
    public boolean startMonitor = false;

    /**
     * An empty text means the box is hidden unless demoMode or startMonitor says otherwise (see
     * hasMonitorPrice and hasGrandTotalPrice).
     */
    public String monitorPrice = "";
    public String grandTotalPrice = "";
    public String identifierText;

    public int textSize = defaultTextSize;

    /**
     * Pointer size in pixels: the width is the base edge and the height is the distance from base
     * to apex; trianglePath is shared by every draw*Triangle method, each of which resets it
     * first.
     */
    public float triangleWidth;
    public float triangleHeight;
    public Path trianglePath;

    /**
     * mPaint draws text and gets a new size before every measurement; mRectPaint fills boxes and
     * pointers and gets a new colour before each fill, so neither keeps a stable colour between
     * calls.
     */
    public Paint mPaint;
    public Paint mRectPaint;

    public Bitmap slopeBitmap;

    public RectF monitorRect = null;
    public RectF grandPriceRect = null;

    /**
     * Design canvas that all hard-coded coordinates refer to; onMeasure uses designAspectRatio
     * (about 2.88).
     */
    private float designWidth = PbViewTools.dip2px(375);
    private float designHeight = PbViewTools.dip2px(130);
    private float designAspectRatio = designWidth / designHeight;
    /**
     * Real size divided by design size, set in onLayout; both stay at 1.0 until the first changed
     * layout.
     */
    public float widthRatio = 1.0f;
    public float heightRatio = 1.0f;


    /**
     * Pixel size from the last changed layout; the bitmap is stretched to exactly this size.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * Reused on each onDraw so drawing allocates no rectangles.
     */
    private final Rect sourceRect = new Rect();
    private final RectF destRect = new RectF();

    /**
     * Placeholder total shown in demo mode.
     */
    private static String separator = "_";

    public PbSlopePathView(Context context) {
        this(context, null);
    }

    public PbSlopePathView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.triangleWidth = PbViewTools.dip2px(6);
        this.triangleHeight = PbViewTools.dip2px(4);
        trianglePath = new Path();
        setParams(attrs);
    }

    /**
     * The base edge lies horizontally at topY, centred on topX, with the apex triangleHeight below
     * it, so on screen the shape points downward; in fallback it hangs from R1's bottom edge.
     */
    private void drawUpTriangle(Canvas canvas, Paint paint, float topX, float topY) {
        trianglePath.reset();
        trianglePath.moveTo(topX - triangleWidth / 2, topY);
        trianglePath.lineTo(topX + triangleWidth / 2, topY);
        trianglePath.lineTo(topX, topY + triangleHeight);
        // 闭合
        trianglePath.close();
        canvas.drawPath(trianglePath, paint);
    }

    /**
     * The base edge is vertical at x, centred on y, with the apex triangleHeight to the left, so
     * the pointer sticks out of R2's left edge at its vertical middle.
     */
    private void drawLeftTriangle(Canvas canvas, Paint paint, float x, float y) {
        trianglePath.reset();
        trianglePath.moveTo(x, y - triangleWidth / 2);
        trianglePath.lineTo(x, y + triangleWidth / 2);
        trianglePath.lineTo(x - triangleHeight, y);
        // 闭合
        trianglePath.close();
        canvas.drawPath(trianglePath, paint);
    }

    /**
     * Each pointer is filled with its box's colour so it reads as part of that box; only R1's
     * pointer changes, hanging below R1 in fallback and rising from its top edge otherwise.
     */
    private void drawTriangles(Canvas canvas) {
        if (fallback) {
            // draw up triangle
            mRectPaint.setColor(getR1BGColor());
            drawUpTriangle(canvas, mRectPaint, getR1TriX(), getR1TriY());
            // draw left triangle
            mRectPaint.setColor(getR2BGColor());
            drawLeftTriangle(canvas, mRectPaint, getR2TriX(), getR2TriY());
        }else {
            // draw down triangle
            mRectPaint.setColor(getR1BGColor());
            drawDownTriangle(canvas, mRectPaint, getR1TriX(), getR1TriY());
            // draw left triangle
            mRectPaint.setColor(getR2BGColor());
            drawLeftTriangle(canvas, mRectPaint, getR2TriX(), getR2TriY());
        }
    }

    /**
     * Mirror of drawUpTriangle: the apex is triangleHeight above bottomY, used on R1's top edge.
     */
    private void drawDownTriangle(Canvas canvas, Paint paint, float bottomX, float bottomY) {
        trianglePath.reset();
        trianglePath.moveTo(bottomX - triangleWidth / 2, bottomY);
        trianglePath.lineTo(bottomX + triangleWidth / 2, bottomY);
        trianglePath.lineTo(bottomX, bottomY - triangleHeight);
        // 闭合
        trianglePath.close();
        canvas.drawPath(trianglePath, paint);
    }

    /**
     * Sets the size before measuring because getFont depends on textSize and widthRatio, which can
     * change between draws; widths measured at an old size would misplace the boxes.
     */
    private float measureTextWidth(String text) {
        mPaint.setTextSize(this.getFont());
        return mPaint.measureText(text);
    }

    /**
     * Must run before anything measures or draws, since the width getters and draw methods
     * dereference these objects; setParams calls it before setFallbackType.
     */
    private void initPaints() {
        mPaint = new Paint();
        mRectPaint = new Paint();
        monitorRect = new RectF();
        grandPriceRect = new RectF();
        setupTextPaint();
        setupRectPaint();
    }

    private void setupRectPaint() {
        // 设置画笔抗锯齿,边缘更平滑
        mRectPaint.setAntiAlias(true);
        mRectPaint.setStyle(Paint.Style.FILL);
    }

    private int getAutoStartTextLeft(){
        return (int) (PbViewTools.dip2px(168) * getWidthRatio());
    }

    private int getAutoStartTextTop() {
        return (int) (PbViewTools.dip2px(110) * getWidthRatio());
    }

    private int getFontHeight() {
        return PbViewTools.getFontHeight(this.getFont());
    }

    private String getIdentifierString() {
        return identifierText;
    }

    private float getIdentifierTriX() {
        return PbViewTools.dip2px(230);
    }

    private float getIdentifierTriY() {
        if (fallback) {
            return getIdentifierTriTop() + getFontHeight() + PbViewTools.dip2px(2);
        }else {
            return getIdentifierTriTop() - PbViewTools.dip2px(2);
        }
    }

    /**
     * Horizontal pointer position for R1, fixed and independent of R1's width.
     */
    private float getR1TriX() {
        return PbViewTools.dip2px(117) * getWidthRatio();
    }

    /**
     * The pointer sits on R1's bottom edge in fallback and on its top edge otherwise, matching the
     * two pointer shapes.
     */
    private float getR1TriY() {
        if (fallback) {
            return getR1Bottom();
        }else {
            return getR1Top();
        }
    }

    private float getR2TriX() {
        return getR2Left();
    }

    /**
     * Vertical centre of R2, where the left pointer attaches.
     */
    private float getR2TriY(){
        return getR2Top() + getR2Height() / 2;
    }

    private int getRectRoundX(){
        return PbViewTools.dip2px(1);
    }

    public int getIdentifierTextLeft(){
        return (int) (PbViewTools.dip2px(190) * getWidthRatio());
    }

    public float getR1Height() {
        return PbViewTools.dip2px(18);
    }

    public float getR2Height() {
        return getR1Height();
    }

    /**
     * Grows with the text: measured width plus 4 dip of padding on each side, so it changes
     * whenever textSize changes.
     */
    public float getR1Width(){
        return measureTextWidth(getMonitorPrice()) + getTextLeftRightPadding() * 2;
    }

    public float getR2Width() {
        return measureTextWidth(getTotalPriceString()) + getTextLeftRightPadding() * 2;
    }

    private void setupTextPaint() {
        mPaint.setAntiAlias(true);
        mPaint.setColor(getTextColor());
        mPaint.setTextSize(this.getFont());
        mPaint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Demo mode always shows the total box, using the placeholder set by updatePriceTexts.
     */
    private boolean hasGrandTotalPrice() {
        if (this.demoMode) {
            return true;
        }
        return hasText(grandTotalPrice);
    }

    /**
     * startMonitor is checked first, then demoMode; otherwise the box needs a non-empty
     * monitorPrice.
     */
    private boolean hasMonitorPrice(){
        if (startMonitor) {
            return true;
        }
        if (this.demoMode) {
            return true;
        }
        return hasText(monitorPrice);
    }

    private boolean hasText(String price) {
        return !TextUtils.isEmpty(price);
    }

    /**
     * Recomputed on every draw: starts from defaultTextSize and drops 1 for each check that fires,
     * R1's left edge below 0 and R2's right edge past designWidth times widthRatio (the laid-out
     * width), so it ends at most 2 below default; the second check already uses the reduced size,
     * and getFont still applies the minTextSize floor.
     */
    private void adjustTextSize() {
        this.textSize = defaultTextSize;
        if ((int)getR1Left() < 0) {
            textSize -= 1;
        }
        if ((int)getR2Right() > designWidth * getWidthRatio()) {
            textSize -= 1;
        }
    }

    /**
     * startMonitor has priority and only sets the monitor text; demo mode picks its wording by
     * fallback and puts the separator in grandTotalPrice; with neither flag set nothing changes,
     * so values from setMonitorPrice and setGrandTotalPrice are kept. Because the demo text
     * depends on fallback, this must run again after fallback changes, as setFallbackType does.
     */
    private void updatePriceTexts() {
        if (startMonitor) {
            monitorPrice = "创建后开始监控";
        }else if (this.demoMode) {
            if (fallback) {
                monitorPrice = "大于等于_ 后开始监控";
            }else {
                monitorPrice = "小于等于_ 后开始监控";
            }
            this.grandTotalPrice = separator;
        }
    }

    /**
     * Drawn on every pass at a fixed spot in the auto-start colour, whatever the flags are.
     */
    public void drawAutoMonitor(Canvas canvas) {
        int fontHeight = this.getFontHeight();
        mPaint.setColor(getAutoStartColor());
        int left = this.getAutoStartTextLeft();
        int right = (int)(left + this.measureTextWidth(getAutoStartString()));
        int top = this.getAutoStartTextTop();
        int bottom = top + fontHeight;
        PbViewTools.DrawText(canvas, getAutoStartString(), left, right, top, bottom, mPaint);
    }

    /**
     * The box is filled first and the text drawn over it; grandPriceRect keeps the box as it was
     * last drawn.
     */
    public void drawGrandPrice(Canvas canvas) {
        int fontHeight = this.getFontHeight();

        mRectPaint.setColor(getR2BGColor());
        this.grandPriceRect.set(this.getR2Left(), this.getR2Top(), this.getR2Right(), this.getR2Bottom());
        canvas.drawRoundRect(this.grandPriceRect,this.getRectRoundX(), this.getRectRoundX(),mRectPaint);

        mPaint.setColor(this.getTextColor());
        int left = (int) this.getR2TextLeft();
        int right = (int)(left + this.measureTextWidth(this.getTotalPriceString()));
        int top = (int) this.getR2TextTop();
        int bottom = top + fontHeight;
        PbViewTools.DrawText(canvas, this.getTotalPriceString(), left, right, top, bottom , mPaint);

    }

    /**
     * The caption uses the same theme colour as R1's background (c_21_6).
     */
    public void drawIdentifierText(Canvas canvas) {
        int fontHeight = this.getFontHeight();
        mPaint.setColor(getIdentifierColor());
        int left = this.getIdentifierTextLeft();
        int right = (int)(left + this.measureTextWidth(this.getIdentifierString()));
        int top = this.getIdentifierTextTop();
        int bottom = top + fontHeight;
        PbViewTools.DrawText(canvas, this.getIdentifierString(), left, right, top, bottom , mPaint);
    }

    /**
     * Same pattern as drawGrandPrice: the text starts one padding in from the box's left edge, and
     * its top equals the box top, with PbViewTools.DrawText placing it inside a band one font
     * height tall.
     */
    public void drawMonitorPrice(Canvas canvas) {
        int fontHeight = this.getFontHeight();
        mRectPaint.setColor(this.getR1BGColor());
        this.monitorRect.set(this.getR1Left(), this.getR1Top(), this.getR1Right(), this.getR1Bottom());
        canvas.drawRoundRect(this.monitorRect,this.getRectRoundX(), this.getRectRoundX(),mRectPaint);

        mPaint.setColor(this.getTextColor());
        int left = (int) this.getR1TextLeft();
        int right = (int)(left + this.measureTextWidth(this.getMonitorPrice()));
        int top = (int) this.getR1TextTop();
        int bottom = top + fontHeight;
        PbViewTools.DrawText(canvas, this.getMonitorPrice(), left, right, top, bottom , mPaint);
    }

    public int getAutoStartColor() {
        return PbThemeManager.getInstance().getColorById("c_21_2");
    }

    /**
     * Scaled size with a floor: at widthRatio 0.6 and textSize 11 the scaled size is worth 6.6
     * dip, below the 8 dip floor, so 8 dip is used; at ratio 1.0 the full 11 dip applies.
     */
    public float getFont() {
        return Math.max(PbViewTools.dip2px(textSize) * getWidthRatio(), PbViewTools.dip2px(minTextSize));
    }

    public float getHeightRatio() {
        return heightRatio;
    }

    public int getIdentifierColor() {
        return PbThemeManager.getInstance().getColorById("c_21_6");
    }

    /**
     * At the top of the view in fallback, otherwise 88 dip down, scaled by heightRatio.
     */
    public int getIdentifierTextTop() {
        if (fallback) {
            return (int)(PbViewTools.dip2px(0) * getHeightRatio());
        }else {
            return (int)(PbViewTools.dip2px(88) * getHeightRatio());
        }
    }

    public float getIdentifierTriTop() {
        if (fallback) {
            return getIdentifierTextTop() + PbViewTools.dip2px(15) + PbViewTools.dip2px(4);
        }else {
            return getIdentifierTextTop() - PbViewTools.dip2px(4);
        }
    }

    /**
     * With startMonitor set, the fixed text replaces whatever monitorPrice holds.
     */
    public String getMonitorPrice() {
        if (startMonitor) {
            return "创建后开始监控";
        }
        return monitorPrice;
    }

    public int getR1BGColor() {
        return PbThemeManager.getInstance().getColorById("c_21_6");
    }

    public float getR1Bottom() {
        return getR1Top() + getR1Height();
    }

    /**
     * R1 is anchored so about 8/11 of its width lies left of the scaled 113 dip mark: with the
     * mark at 339 px and a width of 110 px, left = 339 - 80 = 259. It is clamped at 0, so a wide
     * label is pushed right instead of off the view.
     */
    public float getR1Left() {
        float width = getR1Width();
        float left = PbViewTools.dip2px(113) * getWidthRatio() - width * (float)(8.0 / 11);
        return Math.max(0, left);
    }

    public float getR1Right() {
        return getR1Left() + getR1Width();
    }

    public float getR1TextLeft() {
        return getR1Left() + getTextLeftRightPadding();
    }

    public float getR1TextTop() {
        return getR1Top();
    }

    /**
     * Vertical positions scale with heightRatio and horizontal ones with widthRatio, so the boxes
     * follow the stretched bitmap.
     */
    public float getR1Top() {
        if (fallback) {
            return PbViewTools.dip2px(40) * this.getHeightRatio();
        }else {
            return PbViewTools.dip2px(64) * this.getHeightRatio();
        }
    }

    public int getR2BGColor() {
        if (fallback) {
            return PbThemeManager.getInstance().getColorById("c_21_5");
        }else {
            return PbThemeManager.getInstance().getColorById("c_21_4");
        }
    }

    public float getR2Bottom() {
        return getR2Top() + getR2Height();
    }

    /**
     * R2 keeps a fixed left edge and grows to the right with its text, which is why adjustTextSize
     * checks its right edge.
     */
    public float getR2Left() {
        return PbViewTools.dip2px(292) * this.getWidthRatio();
    }

    public float getR2Right() {
        return getR2Left() + getR2Width();
    }

    public float getR2TextLeft() {
        return getR2Left() + getTextLeftRightPadding();
    }

    public float getR2TextTop() {
        return getR2Top();
    }

    public float getR2Top() {
        if (fallback) {
            return PbViewTools.dip2px(30) * getHeightRatio();
        }else {
            return PbViewTools.dip2px(63) * getHeightRatio();
        }
    }

    public int getTextColor() {
        return PbThemeManager.getInstance().getColorById("c_21_9");
    }

    public int getTextLeftRightPadding() {
        return PbViewTools.dip2px(4);
    }

    /**
     * The prefix depends on fallback and the value follows a space, so an empty total still shows
     * the bare prefix.
     */
    public String getTotalPriceString() {
        if (fallback) {
            return "累计回撤 " + grandTotalPrice;
        }else {
            return "累计反弹 " + grandTotalPrice;
        }
    }

    public float getWidthRatio() {
        return widthRatio;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn while no bitmap is set; setFallbackType sets one during construction.
        if (this.slopeBitmap != null) {
            // 创建一个原始图片大小
            sourceRect.set(0, 0, this.slopeBitmap.getWidth(), this.slopeBitmap.getHeight());
            // 在画布上显示的区域
            destRect.set(mLeft, mTop, viewWidth, viewHeight);
            canvas.drawBitmap(this.slopeBitmap, sourceRect, destRect,mRectPaint);

            // Must come before every text measurement below so the boxes are sized with this
            // pass's font.
            adjustTextSize();
            // 把字画到画布上
            if (hasMonitorPrice()) {
                this.drawMonitorPrice(canvas);
            }

            // The identifier caption appears only together with the total box.
            if (hasGrandTotalPrice()) {
                this.drawGrandPrice(canvas);
                this.drawIdentifierText(canvas);
            }

            // Pointers are drawn last so they lie on top of the bitmap and the boxes.
            this.drawAutoMonitor(canvas);
            this.drawTriangles(canvas);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Updates only on a real size change with a positive bottom coordinate. The ratios are
        // plain divisions: a 1080 px width over a 1125 px design width gives 0.96.
        if (changed && bottom > 0) {
            mTop = 0;
            mBottom = bottom;

            mLeft = 0;
            mRight = right;

            this.viewWidth = right - left;
            this.viewHeight = bottom - top;
            this.widthRatio = viewWidth / designWidth;
            this.heightRatio = viewHeight / designHeight;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the offered width and forces the height to width / designAspectRatio with EXACTLY,
        // so 1080 px wide gives about 374 px high and the layout's height request is ignored.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int)(MeasureSpec.getSize(widthMeasureSpec) / designAspectRatio), MeasureSpec.EXACTLY));
    }

    public void setDemoMode(boolean demoMode) {
        this.demoMode = demoMode;
        this.updatePriceTexts();
    }

    /**
     * The bitmap and texts are rebuilt for the new variant before invalidate; the identifier
     * caption is set only here.
     */
    public void setFallbackType(boolean fallback) {
        this.fallback = fallback;
        this.setSlopeBitmap();
        this.updatePriceTexts();
        this.identifierText = fallback ? "最高点识别" : "最低点识别";
        invalidate();
    }

    public void setGrandTotalPrice(String price) {
        this.grandTotalPrice = price;
        invalidate();
    }

    public void setMonitorPrice(String price) {
        this.monitorPrice = price;
        invalidate();
    }

    /**
     * XML attributes override the defaults, then the paints are created before setFallbackType and
     * setDemoMode run with the flags just read; calling it again resets all three flags and
     * recreates the paints.
     */
    public void setParams(@Nullable  AttributeSet attrs) {
        this.fallback = true;
        this.demoMode = false;
        this.startMonitor = false;
        if(attrs != null) {
            TypedArray array = this.getContext().obtainStyledAttributes(attrs, R.styleable.PbConditionItemStyle);
            if (array != null) {
                this.demoMode = array.getBoolean(R.styleable.PbConditionItemStyle_pbDemoMode, false);
                this.fallback =  array.getBoolean(R.styleable.PbConditionItemStyle_pbFallback, true);
                this.startMonitor = array.getBoolean(R.styleable.PbConditionItemStyle_pbStartMonitor, false);
                array.recycle();
            }
        }
        this.initPaints();
        this.setFallbackType(fallback);
        this.setDemoMode(demoMode);
    }

    public void setSlopeBitmap() {
        if (fallback) {
            this.slopeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pb_con_slope_fb);
        }else {
            this.slopeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pb_con_slope_bounce);
        }
    }

    /**
     * Only stores the flag: texts are not refreshed and no redraw is requested; getMonitorPrice
     * and hasMonitorPrice read it at the next draw.
     */
    public void setStartMonitorWhenCreated(boolean start) {
        this.startMonitor = start;
    }

    private String getAutoStartString(){
        return "自动监控";
    }
}
