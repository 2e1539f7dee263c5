package com.galrero.fenrira.trade.optionandstockpages.options.newtrade.interfaces;

import android.os.Handler;

import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.fragment.PbQQTradeBaseFragment;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbStockRecord;

/**
 * 期权下单界面与Bundle Fragment通信交互接口 <br/>
 */

public interface PbOptionFragmentBridgeInter {

    /**
     * 期权下单界面与Bundle Fragment
     */
    interface PbOptionOrderAndBaseFragmentBridge extends PbOptionFragmentBridgeInter {

        /**
         * 下拉刷新按钮被点击
         */
        void onRefreshBtnClicked();

        /**
         * 获取当前期权 PbStockRecord
         *
         * @return 返回当前期权PbStockRecord
         */
        PbStockRecord getCurrentOptiondata();

        /**
         * 获取当期期权对应的标的 PbStockRecord
         *
         * @return 返回当前期权对应的标的PbStockRecord
         */
        PbStockRecord getCurrentStockdata();

        /**
         * 获取上一个期权 PbStockRecord
         *
         * @return 返回当前期权的上一合约PbStockRecord
         */
        PbStockRecord getPreOptionData();

        /**
         * 获取下一个期权 PbStockRecord
         *
         * @return 返回当前期权的下一合约PbStockRecord
         */
        PbStockRecord getNextOptionData();

        /**
         * 下单界面是否处于展开状态
         *
         * @return isExpanded()
         */
        boolean isExpanded();

        /**
         * 设置提示图
         *
         * @param layoutId 提示图id
         * @param fragment 父容器
         */
        void setNoResultHintView(int layoutId, PbQQTradeBaseFragment fragment);

        /**
         * @return 主界面handler
         */
        Handler getBaseHandler();

        /**
         * 获取当前期权PbCodeInfo.
         *
         * @return 当前期权PbCodeInfo
         */
        PbCodeInfo getCurrentOptionCodeInfo();

        /**
         * 进度条状态
         *
         * @param state 进度条状态
         */
        void setProgressBar(int state);

        /**
         * 当前期权合约已经发生改变
         */
        void onCurrentOptionChanged();
    }
}
