/*
 * Fades ViewPager pages by their offset from the centre. A page a full width or more away is
 * transparent, and at position -0.3 the alpha is 0.7.
 */
package com.galrero.fenrira.startup;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 引导页切换效果: the page that leaves fades out as the next one slides in over it.
 */
public class PbIntroTrasitionTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            page.setAlpha(0);
        } else {
            page.setAlpha(1 - Math.abs(position));
        }
    }
}
