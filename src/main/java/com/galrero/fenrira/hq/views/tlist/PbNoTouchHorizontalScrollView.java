/*
 * Horizontal scroll view that only code can move: it ignores touches, and resetToDefaultPos shows
 * the child's left edge.
 */
package com.galrero.fenrira.hq.views.tlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 支持程序滑动, 不支持手动滑动的水平方向 scrollview
 */
public class PbNoTouchHorizontalScrollView extends HorizontalScrollView {

    public PbNoTouchHorizontalScrollView(Context context) {
        this(context, null);
    }

    public PbNoTouchHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbNoTouchHorizontalScrollView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    /**
     * 设置归位方法
     */
    public void resetToDefaultPos() {
        // Offset zero lines up the child's left edge with the view's left edge; the right-to-left
        // subclass overrides this.
        scrollTo(0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false turns down every touch, so a finger can never drag the view, while
        // scrollTo calls from code still move it.
        return false;
    }

}
