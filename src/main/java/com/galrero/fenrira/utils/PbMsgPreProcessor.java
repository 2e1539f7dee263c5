/*
 * Single-method callback interface that takes an Android Message.
 */
package com.galrero.fenrira.utils;

import android.os.Message;

public interface PbMsgPreProcessor {
    public void preHandleMsg(Message msg);
}
