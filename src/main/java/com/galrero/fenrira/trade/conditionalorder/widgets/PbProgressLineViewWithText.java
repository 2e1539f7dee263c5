/*
 * Draws one entry of a vertical progress timeline: a small ring on the left edge, dashed
 * connectors above and below it, a time line, the content text wrapped into lines and, on the last
 * entry, a footer prompt. setTimeContent supplies the two texts, and setStyle picks the ring
 * colour and which connectors appear. onDraw wraps the content to the width actually available and
 * stores that width in textWidth, which onMeasure then divides into the content's measured width
 * to estimate the view's height. bounds is filled in onLayout and read by onDraw, so drawing
 * depends on a layout pass having happened.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 条件单：进度条view
 */
public class PbProgressLineViewWithText extends View {
    private static final String TAG = PbProgressLineViewWithText.class.getSimpleName();

    private String timeText;     // 右侧显示的文本时间，如“08-11 15:23:25”
    private String contentText;     // 右侧显示的txt 如“已触发：创建条件成功”
    public int timeColor;
    public int contentColor;
    private Rect bounds;
    /**
     * Content width in pixels. setTimeContent seeds it from the screen width minus 70dp, each
     * onDraw overwrites it, and onMeasure reads it; while it is 0 onMeasure falls back to a fixed
     * height.
     */
    private int textWidth;
    public float mFontSize;
    public int mFontH = 0;

    /**
     * firstItem hides the upper connector; lastItem hides the lower connector and is required for
     * the footer.
     */
    private boolean firstItem;
    private boolean lastItem;

    private final int ringStrokeWidth = PbViewTools.dip2px(1);
    private Paint ringPaint;
    private RectF arcRect;

    private Paint dashPaint;        // 虚线进度笔刷

    private Paint textPaint;        // 右侧文本笔刷
    public static final int MAX_LINES = 12;


    /**
     * hasMore chooses which footer prompt is drawn; loading suppresses the footer altogether.
     */
    public boolean hasMore = false;
    public boolean loading = false;


    public PbProgressLineViewWithText(Context context) {
        this(context, null);
    }

    public PbProgressLineViewWithText(Context context, AttributeSet attrs) {
        super(context, attrs);

        initRingPaint();
        initDashPaint();
        initTextStyle();
    }

    private void initDashPaint() {
        int color = PbThemeManager.getInstance().getColorById("c_21_2");
        float[] intervals = {PbViewTools.dip2px(1), PbViewTools.dip2px(3)};
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStrokeWidth(PbViewTools.dip2px(1));
        dashPaint.setColor(color);
        dashPaint.setStyle(Paint.Style.STROKE);
        // Gives 1dp dashes with 3dp gaps, starting 2dp into the pattern.
        dashPaint.setPathEffect(new DashPathEffect(intervals, PbViewTools.dip2px(2)));
    }

    private void initTextStyle() {
        mFontSize = getContext().getResources().getDimension(R.dimen.pb_font_9);
        mFontH = PbViewTools.getFontHeight(mFontSize);
        timeColor = PbThemeManager.getInstance().getColorById("c_21_2");
        contentColor = PbThemeManager.getInstance().getColorById("c_21_1");
        bounds = new Rect();
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(mFontSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setStyle(Paint.Style.FILL);
    }

    private void initRingPaint() {
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringStrokeWidth);
        ringPaint.setColor(PbThemeManager.getInstance().getColorById("c_21_2"));
    }

    /**
     * Both onMeasure and onDraw use this test, so the extra height reserved for the footer matches
     * whether it is drawn.
     */
    private boolean isFooterVisible() {
        return lastItem && !loading;
    }

    /**
     * 拆分文本，将文本内容按长度 分割成多行 显示
     */
    private ArrayList<String> wrapText(float maxWidth, int maxlines) {
        // Greedy wrap: each pass takes up to maxlines lines, extending a line while the measured
        // prefix stays narrower than maxWidth.
        ArrayList<String> lines = new ArrayList<String>();

        int startText = 0;
        for (int i = 0; startText < contentText.length() && i < maxlines; ++i) {
            int endText = startText;
            for (int j = startText; j < contentText.length(); ++j) {
                // The prefix measured excludes character j, so a line ends one character past the
                // longest prefix that fit. Every line therefore gets at least one character,
                // unless maxWidth is 0 or less; then every line is empty and the loop runs
                // maxlines times.
                if (textPaint.measureText(contentText.substring(startText, j)) < maxWidth) {
                    endText++;
                } else {
                    break;
                }
            }
            lines.add(contentText.substring(startText, endText));
            startText = endText;
        }

        int omitLen = 2;
        // If text remains after maxlines, one more line is added, so up to maxlines + 1 lines come
        // back. Example: the last line has 10 chars, so omitTextLen is 8. With 20 chars left, the
        // extra line is the next 8 plus "..."; with 5 left, it is those 5 unchanged.
        if (startText < contentText.length() && lines.size() > 0) {
            String lastLine = lines.get(lines.size() - 1);
            int omitTextLen = Math.max(0, lastLine.length() - omitLen);
            int nextLineLen = contentText.length() - omitTextLen;
            if (startText < nextLineLen) {
                lines.add(contentText.substring(startText, startText + omitTextLen) + "...");
            } else {
                lines.add(contentText.substring(startText));
            }
        }

        return lines;
    }

    private int getLinePadding() {
        return PbViewTools.dip2px(6);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int radius = PbViewTools.dip2px(3);    // 圆圈半径
        // bounds holds the view's local bounds from onLayout, so the ring sits on the view's left
        // edge and half of it falls outside the view.
        float centerX = bounds.left;
        // y is the top of the ring, one padding plus half a font height below the view's top.
        float y = (getLinePadding() + mFontH / 2);
        arcRect = new RectF(centerX - radius, y, centerX + radius, (int) (y + radius * 2));
        // Start angle 360 with sweep 360 draws the whole circle as an outline.
        canvas.drawArc(arcRect, 360, 360, false, ringPaint);
        if (!firstItem) {   //画上面的虚线, 与下面的线同理
            // The upper connector stops at the ring's top and the lower one starts at
            // arcRect.bottom, so no dashes cross the ring.
            canvas.drawLine(centerX, 0, centerX, y, dashPaint);
        }
        if (!lastItem) {   //画下面的虚线
            canvas.drawLine(centerX, arcRect.bottom, centerX, getHeight(), dashPaint);
        }

        //画时间文本
        if (!TextUtils.isEmpty(timeText) && !TextUtils.isEmpty(contentText)) {
            // Text starts after the left padding, the ring's diameter and half a font height of
            // gap.
            int left = bounds.left + getPaddingLeft() + radius * 2 + mFontH / 2;
            int right = bounds.right - getPaddingRight();
            int top = getLinePadding();
            int bottom = top + mFontH;
            textPaint.setColor(timeColor);
            PbViewTools.DrawText(canvas, timeText, left, right, top, bottom, textPaint);

            //画条件文本
            top = bottom + getLinePadding();
            bottom = top + mFontH;

            // The wrap width keeps two ideographic character widths clear of the right edge.
            float maxWidth = right - left - (int) textPaint.measureText("一") * 2;
            textWidth = (int) maxWidth;
            // Wrapping is capped at 9 lines here, plus one possible truncated line, while
            // onMeasure caps its estimate at MAX_LINES.
            ArrayList<String> contentStrings = wrapText(maxWidth, 9);
            textPaint.setColor(contentColor);
            for (String content : contentStrings) {
                PbViewTools.DrawText(canvas, content, left, right, top, bottom, textPaint);
                top = bottom + getLinePadding();
                bottom = top + mFontH;
            }

            if (isFooterVisible()) {

                textPaint.setColor(timeColor);
                // After the loop, bottom already belongs to the next unused line slot. Adding
                // mFontH again leaves a blank line plus a padding before the footer.
                top = bottom + mFontH + getLinePadding();
                bottom = top + mFontH;

                String text = hasMore ? "- 上拉加载更多内容 -" : "- 没有更多内容了-";
                // Centres the footer within maxWidth relative to the text's left edge. A prompt
                // wider than maxWidth gives a negative offset.
                float startX = (maxWidth - textPaint.measureText(text)) / 2;
                left = left + (int) startX;
                PbLog.d(TAG, " --- draw has more text ---: " + text);
                PbViewTools.DrawText(canvas, text, left, right, top, bottom, textPaint);
            }
        }


    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // bounds changes only when the layout changes, so it keeps the local size
            // that onDraw uses.
            bounds.set(0, 0, right - left, bottom - top);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float height = 0.0f;
        float width = MeasureSpec.getSize(widthMeasureSpec);
        MeasureSpec.getSize(heightMeasureSpec);

        if (!TextUtils.isEmpty(contentText) && textPaint != null && textWidth > 0) {
            // The content's single-line width is divided by textWidth and truncated, then 2 is
            // added for the time line and the partial last line. Example: content 450px wide with
            // textWidth 200 gives 2 + 2 = 4 lines.
            int lineCount = (int) (textPaint.measureText(contentText) / textWidth) + 2;   // lineCount是条件状态行数 + timeText行数
            lineCount = Math.min(lineCount, MAX_LINES);
            // Each line takes one font height, and paddings number lines + 2. With 4 lines that is
            // 4 font heights and 6 paddings.
            height = lineCount * mFontH + (lineCount + 2) * getLinePadding();
            PbLog.d(TAG, "dynamic height: lines:" + lineCount + " content:" + contentText);
        } else {
            // Used before content is set or before textWidth is known: room for three lines and
            // four paddings.
            height = 3 * mFontH + 4 * getLinePadding();
            PbLog.d(TAG, "fix height:" + height);
        }

        if (isFooterVisible()) {
            // Reserves three font heights and four paddings for the footer, matching the blank
            // line and footer line drawn in onDraw.
            height += 3 * mFontH + 4 * getLinePadding();
        }

        setMeasuredDimension((int) width, (int) height);

    }

    public void setFirstItem(boolean isFirst) {
        this.firstItem = isFirst;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setLastItem(boolean isLast) {
        this.lastItem = isLast;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setRingColor(String ringColor) {
        if (ringPaint == null) {
            initRingPaint();
        }
        ringPaint.setColor(PbThemeManager.getInstance().getColorById(ringColor));
        invalidate();
    }

    /**
     * The first entry's ring gets colour "c_21_6" and all others "c_21_2". The redraw requested
     * inside setRingColor runs later, so it already sees the position flags set on the next lines.
     */
    public void setStyle(boolean isFirst, boolean isLast) {
        String ringColor = isFirst ? "c_21_6" : "c_21_2";
        setRingColor(ringColor);
        setFirstItem(isFirst);
        setLastItem(isLast);
    }

    public void setTimeContent(String time, String content) {
        timeText = time;
        contentText = content;

        // Seeds a width so onMeasure can estimate lines before the first onDraw supplies the real
        // value.
        if (textWidth == 0) {
            textWidth = PbViewTools.getScreenSize(getContext()).widthPixels - PbViewTools.dip2px(70);
        }
        invalidate();
    }


}
