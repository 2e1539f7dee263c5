/*
 * Extends the detail interface with a cycle, the k-line record list and a view type.
 */
package com.galrero.fenrira.customui.render.klineview;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.fenrira.customui.render.IPDetail;

import java.util.ArrayList;

public interface IPKlineData extends IPDetail {
    int getCycle();

    ArrayList<PbKLineRecord> getKLineRecords();

    int getViewType();
}
