/*
 * Receives a pager ID and login type for a trade home page.
 */
package com.galrero.fenrira.trade.home;

public interface IPbTradeHomePage {
    public void setPagerID(int pagerId);
    public void setLoginType(String strLoginType);
}
