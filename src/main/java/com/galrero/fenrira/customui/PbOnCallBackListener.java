package com.galrero.fenrira.customui;

public interface PbOnCallBackListener {
    void callbackDoubleClick();/** 双击回调的方法*/

    void callbackSwitchClick();/**切换回调的方法*/

    /**
     * subInterval is a boxed Boolean, so callers may pass null.
     */
    void pinchGestureCallBack(boolean dis, Boolean subInterval);//捏合手势
}
