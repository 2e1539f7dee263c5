/*
 * Plain holder of public fields that tells the expanding layout manager which views to move,
 * measure, anchor to or disable, and how to animate. The int fields hold view or drawable resource
 * ids. A subclass fills them in its constructor.
 */
package com.galrero.fenrira.trade.tradedetailpages.expandlayout;

import android.animation.TimeInterpolator;

/**
 * desc：合约行情展开、收起的基类配置，各自的具体配置可以继承实现
 */

public class BaseConfig {

    /**
     * 动画相关配置
     */
    public long ANIMATION_DURATION;
    /**
     * Both animation fields go into the ValueAnimator created for each expand or collapse. The
     * duration is in milliseconds.
     */
    public TimeInterpolator ANIMATION_INTERPOLATOR;

    /**
     * {@link FutureExpandingLayoutManager}需要计算高度的View
     */
    public int[] heightCounting;

    /**
     * 收起后，可展开收起的内容布局所在的相对位置，一般指向原始的位置
     */
    public int beforeExpandBelow;

    /**
     * 展开后，可展开收起的内容布局所在的相对位置，一般在页面顶部
     */
    public int afterExpandBelow;

    /**
     * 可展开收起的行情合约ID
     */
    public int expandingContentId;

    /**
     * 展开、收起按钮
     */
    public int btnExpanding;

    /**
     * 收起后，按钮的图片样式
     */
    public int btnBackgroundAfterExpanding;

    /**
     * 展开后，按钮的图片样式
     */
    public int btnBackgroundBeforeExpanding;

    /**
     * 需要被禁用的view
     */
    public int[] ViewsNeedToBeDisabled;

}
