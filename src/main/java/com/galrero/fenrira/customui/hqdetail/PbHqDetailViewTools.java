/*
 * Sets the bottom margin of a drawing frame so it sits above a bottom bar plus, when shown, a
 * trade panel. A single shared instance provides the two variants, which differ only in how they
 * decide the panel is showing.
 */
package com.galrero.fenrira.customui.hqdetail;

import android.view.View;
import android.widget.RelativeLayout;

import com.galrero.fenrira.customui.quick.PbLineTradeEditWindow;

public class PbHqDetailViewTools {
    private static PbHqDetailViewTools instance;

    private PbHqDetailViewTools() {

    }

    /**
     * Returns the one shared instance, creating it on the first call.
     */
    public static PbHqDetailViewTools getInstance() {
        if (instance == null) {
            instance = new PbHqDetailViewTools();
        }
        return instance;
    }

    /**
     * Bottom margin = bottom bar height + trade window height if it is showing. For example, a 120
     * px window and a 60 px bar give 180; a hidden window gives 60. The frame's params must be
     * RelativeLayout.LayoutParams or the cast throws. The bar must already be measured, or it adds
     * 0.
     */
    public void adjustLayoutParamsForLineTrade(View mDrawFrameLayout, PbLineTradeEditWindow mLineTradeWindow, View mBottomLayout) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDrawFrameLayout.getLayoutParams();
        int margin = 0;
        if (null != mLineTradeWindow && mLineTradeWindow.isShowWindow()) {
            // A 0 spec is UNSPECIFIED with size 0, so the window reports the height it wants, even
            // if it has not been laid out yet.
            mLineTradeWindow.measure(0,0);
            margin += mLineTradeWindow.getMeasuredHeight();
        }
        margin += mBottomLayout.getMeasuredHeight();
        params.bottomMargin = margin;
        mDrawFrameLayout.setLayoutParams(params);
    }

    /**
     * Same calculation as the line-trade variant. Here the panel counts only when it is VISIBLE,
     * so INVISIBLE and GONE both add nothing.
     */
    public void adjustLayoutParamsForQuickTrade(View mDrawFrameLayout, View mPbQuickTradePopWindow, View mBottomLayout) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDrawFrameLayout.getLayoutParams();
        int margin = 0;
        if (null != mPbQuickTradePopWindow && mPbQuickTradePopWindow.getVisibility() == View.VISIBLE) {
            mPbQuickTradePopWindow.measure(0,0);
            margin += mPbQuickTradePopWindow.getMeasuredHeight();
        }
        margin += mBottomLayout.getMeasuredHeight();
        params.bottomMargin = margin;
        mDrawFrameLayout.setLayoutParams(params);
    }
}
