/*
 * Declares getters for titles, widths, a divider string and subscription field names.
 */
package com.galrero.fenrira.trade.optionandstockpages.interfaces;

import java.util.List;

public interface IConfigManager {
    List<String> getTitles();
    List<String> getWidth();
    String getDivider();
    List<String> getSubscriptionField();
}
