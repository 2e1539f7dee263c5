package com.galrero.fenrira.home;

import android.widget.LinearLayout;

import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

/**
 * 详细介绍:(行情头部页面实现多语言适应的接口)
 */
public interface PbHQHeadAttrListener {

    /**
     * 获取+和-的拉伸控件的宽度
     * @param pagerId
     * @return
     */
    int getSwitchFontViewWidth(int pagerId);

    /**
     * 子类根据实际情况，重写此方法来重新设置该头部的布局
     * @param headItems
     * @param rawContainer
     */
    void resetRightHeadItemsLayout(ArrayList<PbMyTitleSetting> headItems, LinearLayout rawContainer);

    /**
     * 获取pagerId对应的头部最基本的宽度（这里取最大值）
     * @param pagerId
     * @return
     */
    int getHeadWidth(int pagerId);

    /**
     * 获取head右部分item的宽度，实现动态计算排列
     * @param pagerId
     * @return
     */
    int getRightHeadItemsWidth(int pagerId);
}
