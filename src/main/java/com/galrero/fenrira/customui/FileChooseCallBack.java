/*
 * Single-method callback that passes an integer key to its implementer.
 */
package com.galrero.fenrira.customui;

public interface FileChooseCallBack {

    public void onCallBack(int key);
}
