/*
 * Declares four callbacks, one for each stage of collapsing or expanding.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.interfaces;

public interface PbOnOverScrollStateChangedListener {
    void onCollapsed();
    void onCollapsing();
    void onExpanded();
    void onExpanding();
}
