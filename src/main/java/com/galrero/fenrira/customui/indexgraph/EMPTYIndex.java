/*
 * Placeholder indicator with ID "EMPTY": it keeps the inherited empty data and shows a
 * single-space title digest.
 */
package com.galrero.fenrira.customui.indexgraph;

public class EMPTYIndex extends BaseIndexImpl {
    @Override
    public String getIndexId() {
        return "EMPTY";
    }

    @Override
    public String getTitelDigist() {
        return " ";
    }
}
