/*
 * Holds a market, code and name as strings, each starting empty, with plain getters and setters;
 * no sorting or comparison logic is defined here.
 */
package com.galrero.uimanager.data;

public class PbHqBdListSort {
    private String market = "";
    private String code = "";
    private String name = "";

    public String getCode() {
        return code;
    }

    public String getMarket() {
        return market;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public void setName(String name) {
        this.name = name;
    }
}
