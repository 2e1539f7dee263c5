/*
 * Callback interface with three hooks: redraw count, trend data length and pinch gestures.
 */
package com.galrero.fenrira.customui;

public interface OnCallBackListener {

    void getDataAndDrawCallBack(int redrawCount);

    int hasTrendDataCallBack(int dataLength);

    void pinchGestureCallBack(int type, Boolean isReset);
}
