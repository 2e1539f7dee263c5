/*
 * Pairs a saved indicator id with the parameter strings chosen for it, as read from and written to
 * the user config file.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import java.util.List;

public class PbUserIndicator {
    public String indicatorId;
    public List<String> userParams;

    @Override
    public String toString()
    {
        return "PbUserIndicator{" +
                "indicatorId='" + indicatorId + '\'' +
                ", userParams=" + userParams +
                '}';
    }
}
