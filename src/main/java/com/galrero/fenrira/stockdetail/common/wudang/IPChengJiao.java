/*
 * Extends IPDetail with access to a list of deal records.
 */
package com.galrero.fenrira.stockdetail.common.wudang;

import com.galrero.uimanager.data.PbCJListData;

import java.util.ArrayList;

public interface IPChengJiao extends IPDetail {
    ArrayList<PbCJListData> getDeals();
}
