/*
 * Callback reporting a clicked share entry, its destination type and position.
 */
package com.galrero.fenrira.sharemanager;

public interface PbShareCallBackInterface {
    void onItemClick(PbShareInterface shareModel, String desType, int pos);
}
