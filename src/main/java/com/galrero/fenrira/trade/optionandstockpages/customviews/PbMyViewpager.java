/*
 * ViewPager subclass with only the two standard constructors, so paging and adapter handling are
 * those of the support-library ViewPager.
 */
package com.galrero.fenrira.trade.optionandstockpages.customviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The analysis page's ViewPager, paged by its tab layout.
 */
public class PbMyViewpager extends ViewPager {

    public PbMyViewpager(Context context) {
        super(context);
    }

    public PbMyViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
