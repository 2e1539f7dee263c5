/*
 * TabLayout subclass with fields for tab titles and subtitles. initTabs runs from the constructor
 * but has an empty body, so no tabs are created and both arrays stay null unless assigned.
 */
package com.galrero.fenrira.stockdetail.common.views;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * @Desc 盘口模块切换器
 */
public class PbHqDetailTab extends TabLayout {

    public  String[]    tabTitles;
    public  String[][]  tabSubTitles;

    public PbHqDetailTab(Context context) {
        this(context, null);
    }

    public PbHqDetailTab(Context context, AttributeSet attrs) {
        super(context, attrs);

        initTabs();
    }

    public final void initTabs() {
    }

}
