/*
 * Text view that picks the largest text size, between a minimum and an initial size, at which its
 * widest line fits the width left over by the left and right drawables and the padding. The fit
 * reruns on width changes and text edits; onThemeChanged swaps the initial size for the inherited
 * elder or normal size, which takes effect at the next refit.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbAutoScaleTextView extends PbTextView {

    private static final String TAG = "PbAutoScaleTextView";

    /**
     * Lower bound of the search, in pixels, from the minTextSize attribute with 10 px as the
     * default.
     */
    private float minTextSize;
    /**
     * Upper bound of the search; starts at the styled size and is replaced by setInitTextSize or a
     * theme change.
     */
    private float initTextSize;
    private Paint measurePaint;

    public PbAutoScaleTextView(Context context) {
        this(context, null);
    }

    public PbAutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.pbautoScaleTextViewStyle);
    }

    public PbAutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PbAutoScaleTextView, defStyle, 0);
        minTextSize = a.getDimension(R.styleable.PbAutoScaleTextView_minTextSize, 10);
        a.recycle();
        measurePaint = new Paint();
        initTextSize = getTextSize();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw) {
            autoScaleText(getText().toString(), w);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        autoScaleText(s.toString(), this.getWidth());
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();

        // The elder size wins when it is set and the elder style is active; otherwise the normal
        // size is used if set, else the bound is left unchanged.
        if (mPbTextElderSize != 0 && PbThemeManager.getInstance().isElderStyle()) {
            setInitTextSize(mPbTextElderSize);
        } else if (mPbTextSize != 0) {
            setInitTextSize(mPbTextSize);
        }
    }

    public void setInitTextSize(float initTextSize) {
        // Does not refit; the new bound applies on the next text or width change.
        this.initTextSize = initTextSize;
    }

    public void setMinTextSize(float minSize) {
        minTextSize = minSize;
    }

    /**
     * 动态调整字体大小，确保字体内容匹配TextView文本框大小
     *
     * @param text 字体内容
     * @param textWidth 文本框宽度
     */
    private void autoScaleText(String text, int textWidth) {
        // Empty text returns here without touching the size, so the last fitted size stays.
        if (textWidth <= 0 || text == null || text.length() == 0) {
            return;
        }

        // 首先利用Paint计算字体在TextView上显示的宽度
        measurePaint.set(this.getPaint());

        // 判断text内容包含换行符，取最长的一段字符串
        if (text.contains("\n")) {
            float textLen = 0.0f;
            String[] lineStrs = text.split("\n", -1);

            int matchIndex = 0;
            // The midpoint size is used only to choose the widest line; the search below
            // re-measures that line.
            float newTextSize = (minTextSize + initTextSize) / 2;
            measurePaint.setTextSize(newTextSize);
            for (int i = 0; i < lineStrs.length; i++) {
                float lineStrLen = measurePaint.measureText(lineStrs[i]);
                if (lineStrLen > textLen) {
                    matchIndex = i;
                    textLen = lineStrLen;
                }
            }
            text = lineStrs[matchIndex] + "\n";
        }

        // 如果TextView设置有drawable图片，需要把图片和文本的宽度一起计算
        Drawable drawables[] = getCompoundDrawables();
        int drawablesWidth = 0;
        for (int i = 0; i < drawables.length; i++) {
            if (drawables[i] != null) {
                // Indexes 0 and 2 of getCompoundDrawables are the left and right drawables; top
                // and bottom take no width.
                if (i == 0 || i == 2) {
                    drawablesWidth += drawables[i].getIntrinsicWidth();
                }
            }
        }

        // 根据TextView文本框的大小静态计算显示字体的大小
        // 算法比较简单粗暴，就是二分法
        int availableWidth = textWidth - drawablesWidth - getPaddingLeft() - getPaddingRight();
        float trySize = initTextSize;
        float tryMin = minTextSize;
        // Example: initTextSize 36 and minTextSize 12 try 24 first; if it fits the range becomes
        // 24..36, otherwise 12..24, stopping once the gap is 0.5 px or less.
        while (trySize - tryMin > 0.5f) {
            float tempSize = (trySize + tryMin) / 2;
            measurePaint.setTextSize(tempSize);
            if (measurePaint.measureText(text) < availableWidth) {
                tryMin = tempSize;
            } else {
                trySize = tempSize;
            }
        }
        // tryMin is the largest size proven to fit, or minTextSize when nothing fits.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, tryMin);
    }
}
