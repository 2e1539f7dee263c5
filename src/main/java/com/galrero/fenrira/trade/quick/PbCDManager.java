/*
 * Tracks request items by their request number and exposes two more public lists. Items are
 * appended with addReqItem, looked up by number with containsReq, and taken out with removeReq.
 * reqNoList and mZDCDArrays are only exposed as fields here. mZDCDArrays is copy-on-write, so its
 * iterators see a snapshot that later writes do not change.
 */
package com.galrero.fenrira.trade.quick;

import com.galrero.fenrira.stockdetail.PbEntrustNum;
import com.galrero.uimanager.data.PbRequestItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PbCDManager {

    public ArrayList<Integer> reqNoList = new ArrayList<>();
    public ArrayList<PbRequestItem> reqItems = new ArrayList<>();
    public List<PbEntrustNum> mZDCDArrays = new CopyOnWriteArrayList<>();

    public PbCDManager() {

    }

    public void addReqItem(PbRequestItem item) {
        this.reqItems.add(item);
    }

    /**
     * This is a linear scan that stops at the first item whose mReqNo matches. It returns false
     * for an empty list.
     */
    public boolean containsReq(int reqNo) {
        boolean result = false;
        for (int ii=0; ii < reqItems.size(); ii++) {
            if (reqNo == reqItems.get(ii).mReqNo) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Only the first item with a matching mReqNo is removed, so a duplicate number leaves later
     * copies in place. Returns null when nothing matches.
     */
    public PbRequestItem removeReq(int reqNo) {
        PbRequestItem item = null;
        int index = -1;
        for (int ii=0; ii < reqItems.size(); ii++) {
            if (reqNo == reqItems.get(ii).mReqNo) {
                index = ii;
                break;
            }
        }
        if (index >= 0) {
            item = reqItems.get(index);
            reqItems.remove(index);
        }

        return item;
    }

}
