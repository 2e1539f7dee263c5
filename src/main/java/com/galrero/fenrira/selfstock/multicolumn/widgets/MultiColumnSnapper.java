/*
 * Vertical snap helper that stops scrolling with the top edge of a row on a reference line,
 * instead of centring it as LinearSnapHelper does. findSnapView picks the child whose decorated
 * top is nearest that line, and calculateDistanceToFinalSnap returns the vertical scroll that
 * brings it there. Both methods use the same line: the padded start when clipToPadding is set,
 * otherwise the helper's end. The horizontal distance is always 0.
 */
package com.galrero.fenrira.selfstock.multicolumn.widgets;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MultiColumnSnapper extends LinearSnapHelper{
    /**
     * Created from the first layout manager seen and reused afterwards, even if a different
     * manager is passed later.
     */
    private OrientationHelper orientationHelper;

    private OrientationHelper getOrientationHelper(@NonNull RecyclerView.LayoutManager layoutManager){
        if(orientationHelper==null){
            orientationHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return orientationHelper;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        out[0] = 0;

        orientationHelper = getOrientationHelper(layoutManager);
        int referenceLine = layoutManager.getClipToPadding() ? orientationHelper.getStartAfterPadding() : orientationHelper.getEnd();
        // Example: padded start 20 and target top 170 give out[1]=150, so the list scrolls forward
        // 150px. A negative value scrolls back.
        out[1] = orientationHelper.getDecoratedStart(targetView) -referenceLine;
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        int count = layoutManager.getChildCount();
        if(count==0){
            return null;
        }
        View closestView = null;
        orientationHelper = getOrientationHelper(layoutManager);

        int referenceLine = layoutManager.getClipToPadding()? orientationHelper.getStartAfterPadding() : orientationHelper.getEnd();
        int absDistance = Integer.MAX_VALUE;
        for(int i = 0; i < count; i++){
            View itemView = layoutManager.getChildAt(i);

            // The strict comparison keeps the earlier child when two children are equally close.
            int itemAbsDistance = Math.abs(orientationHelper.getDecoratedStart(itemView) - referenceLine);
            if(itemAbsDistance < absDistance){
                closestView = itemView;
                absDistance = itemAbsDistance;
            }
        }
        return closestView;
    }


}
