/*
 * Fixes the futures expand and collapse settings: a 200 ms decelerating animation, the two header
 * views whose heights are measured, and the anchors used before and after expanding.
 */
package com.galrero.fenrira.trade.tradedetailpages.expandlayout;

import android.view.animation.DecelerateInterpolator;

import com.galrero.fenrira.R;

/**
 * desc：合约行情展开、收起的配置
 */

public class FutureConfig extends BaseConfig {

    /**
     * afterExpandBelow reuses the second header id, so expanded content sits directly under the
     * account status bar. heightCounting must keep at least two entries for that index to exist.
     */
    public FutureConfig() {

        ANIMATION_DURATION = 200L;
        ANIMATION_INTERPOLATOR = new DecelerateInterpolator();

        // 这部分对于head头部样式一旦改变，需要增加计算的布局文件
        heightCounting = new int[]{
                R.id.rl_pb_trade_titlebar,
                R.id.rl_account_status
        };

        // 收起后内容所在的相对位置
        beforeExpandBelow = R.id.rl_transaction_operation_container;

        // 展开后内容所在的相对位置
        afterExpandBelow = heightCounting[1];

        // 要展开的节点
        expandingContentId = R.id.ll_contract_detail_container;

        // 展开收起的触发点view id
        btnExpanding = R.id.btn_expand_collapse;

        // 收起完成后的按钮样式
        btnBackgroundAfterExpanding = R.drawable.pb_future_expand_list;

        // 展开完成后的按钮样式
        btnBackgroundBeforeExpanding = R.drawable.pb_future_collapse_list;

        // 展开内容时，需要禁用的Views。收起完毕后，启用
        ViewsNeedToBeDisabled = new int[] {
                R.id.tv_contract_name
        };


    }

}
