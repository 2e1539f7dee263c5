/*
 * Declares callbacks for the settled and in-progress collapse and expand states of an over-scroll.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade.interfaces;

/**
 * 轻快页面下拉联动的listener
 *
 */
public interface PbOnOverScrollStateChangedListener {
    void onCollapsed();
    void onExpanded();
    void onCollapsing();
    void onExpanding();
}
