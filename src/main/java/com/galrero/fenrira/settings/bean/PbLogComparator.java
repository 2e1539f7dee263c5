/*
 * Sorts log folder entries by id, largest first: ids 5 and 3 compare as -1, so 5 comes first.
 */
package com.galrero.fenrira.settings.bean;

import java.util.Comparator;

public class PbLogComparator implements Comparator<PbCrashLogBean> {
    @Override
    public int compare(PbCrashLogBean o1, PbCrashLogBean o2) {
        if (o1.id < o2.id) {
            return 1;
        } else if (o1.id > o2.id) {
            return -1;
        } else {
            return 0;
        }
    }
}
