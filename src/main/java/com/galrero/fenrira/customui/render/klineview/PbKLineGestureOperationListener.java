/*
 * Callbacks for double clicks, data end checks, more requests and landscape switching.
 */
package com.galrero.fenrira.customui.render.klineview;

public interface PbKLineGestureOperationListener {

    void doubleClick();

    boolean isDataEnd();

    void requestMore();

    void switchToLandScape();

}
