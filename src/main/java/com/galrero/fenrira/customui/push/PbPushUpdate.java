/*
 * Callback that receives the PbCodeInfo contracts carried by a quote push update.
 */
package com.galrero.fenrira.customui.push;

import com.galrero.hqunit.data.PbCodeInfo;

import java.util.ArrayList;

/**
 * 行情推送更新
 */
public interface PbPushUpdate{
    void onContractsPush(ArrayList<PbCodeInfo> contracts);
}
