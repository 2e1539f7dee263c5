/*
 * Contract for a component that returns a serializable state before a switch, is set up from a
 * Bundle after it, and supplies a key string.
 */
package com.galrero.fenrira.customui.render;

import android.os.Bundle;

import java.io.Serializable;

public interface PbSwitchStateInterface {

    /*
     * 切换前状态 在切换后恢复状态
     */
    Serializable getSwitchState();

    /*
     *  切换后状态设定
     */
    Serializable onSwitchOver(Bundle bundle);

    String getBundleKey();
}
