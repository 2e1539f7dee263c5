/*
 * Wraps a system share data bean passed to the constructor, keeping it in mData and handing it
 * back through getDataBean to the share framework.
 */
package com.galrero.fenrira.sharemanager.sharedestination;

import android.app.Activity;

import com.galrero.fenrira.sharemanager.PbShareDataInterface;
import com.galrero.fenrira.sharemanager.PbShareInterface;

public class PbSystemShare implements PbShareInterface<PbShareDataInterface.SystemDataBean> {

    public static final int REQUEST_SYSTEM_SHARE = 10100;

    public PbShareDataInterface.SystemDataBean mData;
    public Activity context;
    public PbShareDataInterface model;

    /**
     * The bean is stored as given, and getDataBean returns this same reference.
     */
    public PbSystemShare(PbShareDataInterface.SystemDataBean data){
        mData = data;
    }

    @Override
    public void doShare() {
        int type = mData.type;
    }

    @Override
    public PbShareDataInterface.SystemDataBean getDataBean() {
        return mData;
    }
}
