/*
 * Detail source for the WuDang view that also supplies deals as a list of PbCJListData rows.
 */
package com.galrero.fenrira.customui.render.wudangview;

import com.galrero.fenrira.customui.render.IPDetail;
import com.galrero.uimanager.data.PbCJListData;

import java.util.ArrayList;

public interface IPChengJiao extends IPDetail {
    ArrayList<PbCJListData> getDeals();
}
