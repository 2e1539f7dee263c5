/*
 * Holds the markets for a login: a trade support flag, a list of market strings and two HQ type
 * strings, readable through the public fields or the getters.
 */
package com.galrero.uimanager.data;

import java.util.ArrayList;

/**
 * 登录的市场
 */
public class PbLogintMarkets {

    public boolean tradeSupport = false;
    public ArrayList<String> markets = new ArrayList<String>();
    public String supportHQType;
    public String hqWaiPanSupport = "";

    public boolean isTradeSupport() {
        return tradeSupport;
    }

    public ArrayList<String> getMarkets() {
        return markets;
    }

    public String getSupportHQType() {
        return supportHQType;
    }

    public String getHqWaiPanSupport() {
        return hqWaiPanSupport;
    }
}
