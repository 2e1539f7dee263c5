/*
 * Declares the calls for requesting fund data and redrawing the fund view.
 */
package com.galrero.fenrira.trade;

public interface IPbTradeMoney {

    /**
     * 请求资金数据
     */
    public void requestMoney();

    /**
     * 更新资金界面，资金数据变化时需要刷新
     */
    public void updateZJView(boolean isTotal);

}
