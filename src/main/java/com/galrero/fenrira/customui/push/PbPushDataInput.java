/*
 * Supplies a list of data items and a list of PbCodeInfo contracts.
 */
package com.galrero.fenrira.customui.push;

import com.galrero.hqunit.data.PbCodeInfo;

import java.util.List;

public interface PbPushDataInput<T> {
    List<T> getListDatas();

    List<PbCodeInfo> getContracts();
}
