/*
 * Callbacks for moving between the trade guide, login and order pager screens.
 */
package com.galrero.fenrira.trade.login;

public interface PbTradeLoginListener {

    //打开交易引导页面
    void gotoTradeGuideFragment(String loginType);

    void gotoLoginFragment(boolean hasWindowTitle);

    void gotoTradeOrderPager(String strPagerid);
}
