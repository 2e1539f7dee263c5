/*
 * Right-aligned variant of the no-touch scroll view: after each layout it records its own width
 * and its first child's width, and it scrolls so the child's right edge meets the view's right
 * edge whenever that width changes or the layout itself changed.
 */
package com.galrero.fenrira.hq.views.tlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galrero.fenrira.customui.PbScrollView;

public class PbRTLNoTouchHorizontalScrollView extends PbNoTouchHorizontalScrollView {

    public PbScrollView.onScrollchangedListener scrollListener;

    public int viewWidth, //本身宽度
            childWidth, //子控件的总实际宽度(可能由于文字过长超出)
            overflowWidth; //超出部分的宽度

    public int extraOffset; //额外偏移量

    public PbRTLNoTouchHorizontalScrollView(Context context) {
        super(context);
    }

    public PbRTLNoTouchHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PbRTLNoTouchHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        viewWidth = r - l;
        //判空
        if(viewWidth == 0 || getChildCount() == 0){
            return;
        }
        //初始化宽高
        View childView = getChildAt(0);
        int width = childView.getWidth();
        // A child not yet measured (width 0) is skipped, so the offset is never worked out from an
        // empty child.
        if(width != 0 && (width != childWidth || changed)){
            childWidth = width;
            overflowWidth = childWidth - viewWidth;
            resetToDefaultPos();
        }
    }

    /**
     * 设置归位方法
     */
    @Override
    public void resetToDefaultPos() {
        // Works out scrollX = childWidth - viewWidth: a 500px child in a 300px view scrolls to
        // 200, which shows the rightmost 300px; HorizontalScrollView.scrollTo clamps a negative
        // result from a narrower child to 0.
        scrollTo(-(viewWidth - childWidth), 0);
    }
}
