/*
 * Share module contract: doShare performs the share; getDataBean supplies its data.
 */
package com.galrero.fenrira.sharemanager;

public interface PbShareInterface<T> {
    void    doShare();

    T getDataBean();
}
