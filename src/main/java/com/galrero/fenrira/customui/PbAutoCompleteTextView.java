/*
 * Auto-complete input that shrinks its text size to fit its width, sizes its suggestion drop-down
 * by result count, and can list every result through a sentinel filter string. setFilterText with
 * FILTER_TEXT_ALL sets allResultShown, after which enoughToFilter always passes and clearing the
 * text re-runs that sentinel filter. setText(CharSequence, double) clears filterEnabled, so
 * enoughToFilter rejects exactly one filtering pass and then turns filtering back on. The
 * drop-down helpers reach the platform popup and its list through reflection in initPopupWindow,
 * so removeDivider and setPopOffsetTo0 have an effect only if those private fields are found.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.fenrira.R;

import java.lang.reflect.Field;

public class PbAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    /**
     * Sentinel passed to the adapter's filter to ask for every result; setFilterText and setText
     * compare against it with equals.
     */
    public static final String FILTER_TEXT_ALL = "Usless Text For All Result{";

    /**
     * Lower bound for fitTextToWidth, read in pixels from the minCompleteTextSize attribute with
     * 10 px as the default.
     */
    private float minTextSize;
    /**
     * Upper bound of the size search, captured once at construction from the styled text size; it
     * is also restored when the text is emptied and a hint exists.
     */
    private float originalTextSize;
    /**
     * Scratch paint copied from the view's paint before each measurement, so trial sizes never
     * change the drawn text.
     */
    private Paint measurePaint;

    private ListView dropDownListView;
    private ListPopupWindow dropDownPopup;

    /**
     * Row limit above which the drop-down gets a fixed height of itemHeight times this value.
     */
    private int maxShowCount = 5;
    private int itemHeight = (int) getResources().getDimension(R.dimen.pb_trade_search_result_item_height);

    /**
     * One-shot request consumed by the next showDropDown with more than one result; completeHeight
     * only chooses WRAP_CONTENT (positive) or MATCH_PARENT (zero or less).
     */
    private boolean completeFlag = false;
    private boolean completeBooleanFlag = false;
    private int completeHeight = 0;

    /**
     * Set true by setFilterText with the sentinel; nothing in this class resets it.
     */
    private boolean allResultShown;
    /**
     * Cleared only by setText(CharSequence, double); enoughToFilter sets it back to true on the
     * call it rejects.
     */
    private boolean filterEnabled;

    public PbAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public PbAutoCompleteTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    public PbAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PbAutoCompleteTextView, defStyle, 0);
        minTextSize = a.getDimension(R.styleable.PbAutoCompleteTextView_minCompleteTextSize, 10);
        a.recycle();
        measurePaint = new Paint();
        filterEnabled = true;
        originalTextSize = this.getTextSize();
    }

    @Override
    public boolean enoughToFilter() {
        // 依据没过滤后的文本过滤
        if (!filterEnabled) {
            // Consumes the one-shot suppression: this call returns false and the next one filters
            // normally.
            filterEnabled = true;
            return false;
        }

        // Once all results have been requested, filtering runs even below the completion
        // threshold, so an empty field can still list everything.
        return allResultShown || super.enoughToFilter();
    }

    public boolean getCompleteBooleanFlag() {
        return completeBooleanFlag;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only width drives the fit, so changes to height alone skip the remeasure.
        if (w != oldw) {
            fitTextToWidth(getText().toString(), w);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // Refits on every edit using the current width; before the first layout the width is 0 and
        // fitTextToWidth returns at once.
        fitTextToWidth(s.toString(), this.getWidth());
    }

    public void removeDivider() {
        // Re-reads the popup by reflection on every call; if the lookup failed the field stays
        // null and the divider is left alone.
        initPopupWindow();
        if (dropDownListView != null) {
            dropDownListView.setDividerHeight(0);
        }
    }

    public void setCompleteBoolean(boolean flag, int height) {
        completeFlag = flag;
        completeHeight = height;
    }

    public void setCompleteBooleanFlag(boolean flagboolean) {
        completeBooleanFlag = flagboolean;
    }

    // 显示全部
    public void setFilterText(String text) {
        Filter filter = getFilter();
        if (filter != null) {
            // When getFilter returns null, neither the filter request nor the show-all flag
            // happens.
            filter.filter(text);

            // 1.过滤出所有结果
            if (FILTER_TEXT_ALL.equals(text)) {
                allResultShown = true;
            }
        }
    }

    public void setItemHeight(int height) {
        // Non-positive heights are ignored, so the drop-down height product stays positive.
        if (height > 0)
            itemHeight = height;
    }

    public void setMaxShowCount(int maxShowCount) {
        if (maxShowCount > 0)
            this.maxShowCount = maxShowCount;
    }

    public void setPopOffsetTo0() {
        initPopupWindow();
        if (dropDownPopup != null) {
            dropDownPopup.setHorizontalOffset(0);
            dropDownPopup.setVerticalOffset(0);
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);

        // 2.删除所有文本
        if (TextUtils.isEmpty(text)) {
            if (allResultShown) {
                Filter filter = getFilter();
                if (filter != null) {
                    filter.filter(FILTER_TEXT_ALL);
                }
            }
        }
    }

    @Override
    public void showDropDown() {
        // Without an adapter there is nothing to size or show, so the popup is not opened.
        if (super.getAdapter() == null) {
            return;
        }

        int count = super.getAdapter().getCount();
        // Example: 8 results with completeFlag set and completeHeight 0 give MATCH_PARENT and
        // clear the flag, so the next call falls back to the count rule.
        if (count > 1 && completeFlag) {
            if (completeHeight > 0) {
                super.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                super.setDropDownHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            }
            completeFlag = false;
        }
        else {
            // Example: 8 results, maxShowCount 5 and itemHeight 40 px give a 200 px popup that
            // scrolls; 3 results wrap their content.
            if (count > maxShowCount) {
                super.setDropDownHeight(itemHeight * maxShowCount);
            } else {
                super.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }


        super.showDropDown();
    }

    /**
     * 调整文本大小，以适应TextView宽度
     *
     * @param text 文本内容
     * @param textWidth TextView宽度
     */
    private void fitTextToWidth(String text, int textWidth) {
        // A zero width (not laid out yet) would make every size fail, so nothing is changed.
        if (textWidth <= 0) {
            return;
        }

        if (TextUtils.isEmpty(text)) {
            // Resets to the full size so the hint is not drawn shrunk; without a hint the last
            // fitted size is kept.
            if (getHint() != null) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            }
            return;
        }

        // 首先利用Paint计算所给文本的宽度
        measurePaint.set(this.getPaint());

        // 这里需要判断text是否包含换行符，如果包含的话，就取文本中最长的那一行
        if (text.contains("\n")) {
            float textLen = 0.0f;
            String[] lineStrs = text.split("\n", -1);

            int matchIndex = 0;
            // Lines are compared at the midpoint size only to pick the widest one; the search
            // below re-measures that line at each trial size.
            float newTextSize = (minTextSize + originalTextSize) / 2;
            measurePaint.setTextSize(newTextSize);
            for (int i = 0; i < lineStrs.length; i++) {
                float lineStrLen = measurePaint.measureText(lineStrs[i]);
                if (lineStrLen > textLen) {
                    matchIndex = i;
                    textLen = lineStrLen;
                }
            }
            // Only the widest line goes into the search, with a newline appended.
            text = lineStrs[matchIndex] + "\n";
        }

        // 这里，需要判断Drawables是否为空，如果不为空就需要计算Drawables的实际宽度
        Drawable drawables[] = getCompoundDrawables();
        int drawablesWidth = 0;
        for (int i = 0; i < drawables.length; i++) {
            if (drawables[i] != null) {
                if (i == 0 || i == 2) {
                    // Left & Right
                    drawablesWidth += drawables[i].getIntrinsicWidth();
                }
            }
        }
        // Space left for glyphs after the left and right drawables and horizontal padding; it can
        // be negative, in which case no trial size fits.
        int availableWidth = textWidth - drawablesWidth - getPaddingLeft() - getPaddingRight();

        // 二分法选取最合适的字体大小
        float trySize = originalTextSize;
        float tryMin = minTextSize;
        // Binary search between minTextSize and originalTextSize until the gap is at most 0.5 px.
        // Example: bounds 40 and 10 try 25 first; if the text fits the range becomes 25..40,
        // otherwise 10..25, and so on.
        while (trySize - tryMin > 0.5f) {
            float tempSize = (trySize + tryMin) / 2;
            measurePaint.setTextSize(tempSize);
            if (measurePaint.measureText(text) < availableWidth) {
                tryMin = tempSize;
            } else {
                trySize = tempSize;
            }
        }
        // tryMin is the largest size proven to fit, or minTextSize when none fits or when
        // originalTextSize is within 0.5 px of it.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, tryMin);
    }

    private void initPopupWindow() {
        try {
            // Reads AutoCompleteTextView's private mPopup and then ListPopupWindow's private
            // mDropDownList; any lookup failure is printed and leaves the fields as they were.
            Class<?> autoCompleteTextViewClass = Class.forName("android.widget.AutoCompleteTextView");
            Field mPopupFiled = autoCompleteTextViewClass.getDeclaredField("mPopup");
            mPopupFiled.setAccessible(true);
            dropDownPopup = (ListPopupWindow) mPopupFiled.get(PbAutoCompleteTextView.this); // 相当于mPopup

            Class<?> listPopupWindowClass = Class.forName("android.widget.ListPopupWindow");
            Field mDropDownListFiled = listPopupWindowClass.getDeclaredField("mDropDownList");
            mDropDownListFiled.setAccessible(true);
            Drawable drawable = getResources().getDrawable(R.drawable.pb_shape_divider);
            // Replaces the popup background with the divider shape each time this runs.
            dropDownPopup.setBackgroundDrawable(drawable);
            dropDownListView = (ListView) mDropDownListFiled.get(dropDownPopup);
            // Turns off over-scroll effects on the suggestion list.
            dropDownListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置文本，且本次设置不触发过滤
     * @param text 待设置的文本
     * @param withoutFilter 未使用，仅用于区分重载
     */
    public void setText(CharSequence text, double withoutFilter) {
        // The flag must be cleared before setText so that the text-change path sees it and skips
        // this one filter pass.
        filterEnabled = false;
        setText(text);
    }
}
