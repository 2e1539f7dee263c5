package com.galrero.fenrira.trade.tradedetailpages.expandlayout;

/**
 * desc：定义展开、收起的规范
 */

public interface IExpandingListLayout {

    /**
     * 收起内容布局
     */
    void collapseContent();

    /**
     * 展开内容布局
     */
    void expandContent();

    /**
     * 内容布局是否展开
     */
    boolean isContentExpanded();

    /**
     * 内容布局是否处于展开或收起动画的过程中
     */
    boolean isContentExpanding();

    /**
     * 设置展开、收起的监听
     */
    void setOnExpandingFinishedListener(OnExpandingListener listener);

    /**
     * 切换为展开或收起内容布局
     */
    void switchExpanding();

    /* 展开、收起动画的监听 */
    interface OnExpandingListener {
        /**
         * 展开动画开始
         */
        void onExpandingStart();

        /**
         * 收起动画开始
         */
        void onCollapseStart();

        /**
         * 展开动画结束
         */
        void onExpandingEnd();

        /**
         * 收起动画结束
         */
        void onCollapseEnd();
    }
}
