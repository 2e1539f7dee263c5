/*
 * Adds nothing to PbListViewForScrollView; it only gives the strategy page its own type with the
 * two usual view constructors.
 */
package com.galrero.fenrira.fenxi.strategy.views;

import android.content.Context;
import android.util.AttributeSet;

import com.galrero.fenrira.customui.PbListViewForScrollView;

/**
 * The legs list of the strategy page; it sits in the page's scroll view, so it shows all its rows
 * at full height.
 */
public class PbStrategyListView extends PbListViewForScrollView {

    public PbStrategyListView(Context context) {
        super(context);
    }

    public PbStrategyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
