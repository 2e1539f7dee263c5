/*
 * One saved user indicator: its id and its parameter strings.
 */
package com.galrero.fenrira.customui.indexgraph;

import java.util.List;

public class PbUserIndicator {

    public String indicatorId;
    public List<String> userParams;
}
