/*
 * A trend chart built on PbFFTrendFrameForTrade that adds swipe handling and redraws tied to the
 * expanding layout. fling measures the gesture from start point to end point against a distance
 * threshold and a velocity threshold. Horizontal swipes are only logged, while an upward swipe
 * expands and a downward swipe collapses the parent expanding layout, if one exists.
 * getUntriggered posts a call to getTJD when showLineTrade is true, and setupLayoutListener
 * invalidates the chart after an expand or collapse ends.
 */
package com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.customui.render.trendview.IPTrendData;
import com.galrero.fenrira.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.ExpandingUtils;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbQhTrendLineView extends PbFFTrendFrameForTrade {

    public static final String TAG = PbQhTrendLineView.class.getSimpleName();

    //swipe的手势对应的长度和速度
    private int swipeDistanceThreshold = 200;
    /**
     * Fixed minimum speed on the swipe's axis; unlike the distance threshold, it does not scale
     * with the screen.
     */
    private int swipeVelocityThreshold = 50;

    /**
     * Looked up again on every fling, so it reflects the current parent rather than one cached at
     * construction.
     */
    public IExpandingListLayout expandingDelegate = null;
    private IExpandingListLayout expandingLayout = null;

    private DisplayMetrics screenMetrics;

    public PbQhTrendLineView(final Context context, IPTrendData mdata, boolean isFromTrendDetailPage)
    {
        super(context, mdata);

        this.screenMetrics = PbViewTools.getScreenSize(context);
        // Replaces the default of 200; for example, a 1920-pixel-tall screen gives 192, and
        // integer division drops any remainder.
        this.swipeDistanceThreshold = this.screenMetrics.heightPixels / 10;
        setFromDetailPage(isFromTrendDetailPage);
    }

    private void refreshTrend()
    {
        getTJD();
    }

    @Override
    public void fling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        //只能swipe展开的页面响应
        expandingDelegate = ExpandingUtils.getParentDelegate(getContext());
        if (expandingDelegate == null) {
            return;
        }
        // 左滑
        if (e1.getX() - e2.getX() > swipeDistanceThreshold && Math.abs(velocityX) > swipeVelocityThreshold) {
            PbLog.d("SCROLLUP", "left");
        } else if (e2.getX() - e1.getX() > swipeDistanceThreshold && Math.abs(velocityX) > swipeVelocityThreshold) {
            // 右滑
            PbLog.d("SCROLLUP", "right");
        }

        // The vertical check runs independently of the horizontal one, so a diagonal swipe can be
        // logged and also toggle the layout. Upward distance is e1 minus e2 because screen y grows
        // downward; a swipe from 900 to 600 gives 300, which passes a 192 threshold.
        if (e1.getY() - e2.getY() > swipeDistanceThreshold && Math.abs(velocityY) > swipeVelocityThreshold) {
            // 上滑
            PbLog.d("SCROLLUP", "up");
            // switchExpanding toggles, so each direction first checks the current state; swiping
            // up on an expanded layout or down on a collapsed one does nothing.
            if (!expandingDelegate.isContentExpanded()) {
                expandingDelegate.switchExpanding();
            }
        } else if (e2.getY() - e1.getY() > swipeDistanceThreshold && Math.abs(velocityY) > swipeVelocityThreshold) {
            // 下滑
            PbLog.d("SCROLLUP", "down");
            if (expandingDelegate.isContentExpanded()) {
                expandingDelegate.switchExpanding();
            }
        }
    }

    /**
     * 获取未及时触发的走势图
     *
     */
    public void getUntriggered()
    {
        // post runs the refresh later on the view's message queue rather than inside the caller's
        // stack.
        if(showLineTrade()) {
            post(() -> refreshTrend());
        }
    }


    public void setupLayoutListener() {
        expandingLayout = ExpandingUtils.getParentDelegate(getContext());
        // With no parent delegate, no listener is registered and the chart gets no redraw on
        // expand or collapse.
        if (expandingLayout == null) {
            return;
        }
        expandingLayout.setOnExpandingFinishedListener(new IExpandingListLayout.OnExpandingListener() {
            @Override
            public void onExpandingStart() {

            }

            @Override
            public void onExpandingEnd() {
                // Only forces a redraw of the chart; no trend data is reloaded.
                PbQhTrendLineView.this.invalidate();
            }

            @Override
            public void onCollapseStart() {

            }

            @Override
            public void onCollapseEnd() {
                PbQhTrendLineView.this.invalidate();
            }

        });
    }
}
