/*
 * Both constructors pass straight to ViewPager, so paging behaves exactly like its parent with
 * nothing added.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The order pages' ViewPager.
 */
public class PbViewPager extends ViewPager {

    public PbViewPager(Context context) {
        super(context);
    }

    public PbViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
