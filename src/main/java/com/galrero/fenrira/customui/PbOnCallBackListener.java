package com.galrero.fenrira.customui;

public interface PbOnCallBackListener {
    void callbackDoubleClick();/** 双击回调的方法*/

    default void callbackSwitchClick() {}/**切换回调的方法*/

    /**
     * subInterval is a boxed Boolean, so callers may pass null.
     */
    default void pinchGestureCallBack(boolean dis, Boolean subInterval) {}//捏合手势

    /**
     * The older trend views (PbTrendLineFrame, PbLandScapeTrendLineView) ask by day count: a
     * negative answer of hasEnoughData makes them fetch through pinchGestureCallBack(int, Boolean),
     * otherwise they redraw with setDrawData.
     */
    default int hasEnoughData(int days) { return 0; }

    default void setDrawData(int days) {}

    default void pinchGestureCallBack(int days, Boolean zoomIn) {}

    default void callbackShowPop(boolean show) {}
}
