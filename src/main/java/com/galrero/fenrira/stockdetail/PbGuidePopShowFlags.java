/*
 * Per-orientation counters that decide when a guide popup is due. In each orientation the first
 * visit that is not a rotation raises the flag, and after that the gap between raised flags grows
 * by one each time. Rotations set the flags directly without touching the counters.
 */
package com.galrero.fenrira.stockdetail;

import android.content.res.Configuration;

public class PbGuidePopShowFlags {
    private int portraitCount = 0;
    private boolean showPortraitGuide = false;
    private int portraitThreshold = 2;
    private int landscapeThreshold = 2;
    private int landscapeCount = 0;
    private boolean showLandscapeGuide = false;

    public void updateShowFlags(int orientation, boolean bChangeOri){
        switch (orientation){
            case Configuration.ORIENTATION_PORTRAIT:
                if(!bChangeOri){
                    // 非屏切
                    if((portraitCount % portraitThreshold) == 0){
                        portraitCount = 0;
                        portraitThreshold = portraitThreshold + 1;
                        showPortraitGuide = true;
                    }else{
                        showPortraitGuide = false;
                    }
                    portraitCount++;
                }else{
                    showPortraitGuide = false;
                }

                break;
            // Covers landscape and any other orientation value, such as undefined.
            default:
                if(!bChangeOri){
                    // 非屏切
                    if((landscapeCount % landscapeThreshold) == 0){
                        landscapeCount = 0;
                        landscapeThreshold = landscapeThreshold + 1;
                        showLandscapeGuide = true;
                    }else{
                        showLandscapeGuide = false;
                    }
                    landscapeCount++;
                }else{
                    // A rotation into this branch raises the landscape flag, while a rotation into
                    // portrait clears the portrait flag.
                    showLandscapeGuide = true;
                }
                break;
        }
    }

    // 引导提示当前不显示
    public boolean shouldShowGuide(boolean portrait){
        return false;
    }
}
