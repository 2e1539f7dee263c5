/*
 * Slides a view into its resting position from one screen edge over 300 ms. An ObjectAnimator on
 * translationX or translationY runs from a full screen width or height away back to 0, and the
 * TYPE_ constants choose the edge.
 */
package com.galrero.fenrira.trade.conditionalorder;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;

import com.galrero.uimanager.data.tools.PbViewTools;

public class PbViewAnimal {
    public static final int TYPE_NO_ANIMAL = 0;
    public static final int TYPE_BOTTOM_TO_TOP = 1;
    public static final int TYPE_TOP_TO_BOTTOM = 2;
    public static final int TYPE_LEFT_TO_RIGHT = 3;
    public static final int TYPE_RIGHT_TO_LEFT = 4;

    /**
     * Does nothing for a null view or activity, for TYPE_NO_ANIMAL, or for any unrecognized type,
     * since no animator is created in those cases.
     */
    public static void startSwitchAnimal(View switchView, Activity mActivity, int type) {
        if (switchView == null || mActivity == null || type == TYPE_NO_ANIMAL) {
            return;
        }
        ObjectAnimator objectAnimator = null;
        // Bottom-to-top starts one screen height below (positive Y) and top-to-bottom one height
        // above. The horizontal types use the screen width the same way, with negative X for
        // left-to-right.
        if(type==TYPE_BOTTOM_TO_TOP) {
            objectAnimator = ObjectAnimator.ofFloat(switchView,
                    "translationY",
                    new float[]{PbViewTools.getScreenSize(mActivity).heightPixels, 0});
        }else if(type==TYPE_TOP_TO_BOTTOM){
            objectAnimator = ObjectAnimator.ofFloat(switchView,
                    "translationY", new float[]{-PbViewTools.getScreenSize(mActivity).heightPixels, 0});
        }else if(type==TYPE_LEFT_TO_RIGHT){
            objectAnimator = ObjectAnimator.ofFloat(switchView,
                    "translationX", new float[]{-PbViewTools.getScreenSize(mActivity).widthPixels, 0});
        }else if(type==TYPE_RIGHT_TO_LEFT) {
            objectAnimator = ObjectAnimator.ofFloat(switchView,
                    "translationX", new float[]{+PbViewTools.getScreenSize(mActivity).widthPixels, 0});
        }
        if (objectAnimator != null) {
            objectAnimator.setDuration(300);
            objectAnimator.start();
        }
    }
}
