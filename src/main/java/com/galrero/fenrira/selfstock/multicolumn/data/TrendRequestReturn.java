/*
 * Pairs a list index with a list of trend data beans.
 */
package com.galrero.fenrira.selfstock.multicolumn.data;

import java.util.List;

public class TrendRequestReturn {
    public int index;
    public List<TrendDataBean> trend;
}
