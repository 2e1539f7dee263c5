/*
 * Lists the browser engine's module identifiers, each holding a string name equal to its constant,
 * read through getName().
 */
package com.galrero.h5browser.engine.impl;

public enum PbMODULE_NAME {

    HQ("HQ"), SYS("SYS"), WS("WS"), WT("WT"), ZX("ZX"), YTZ("YTZ"), INFO("INFO"), GP("GP");

    private final String name;

    PbMODULE_NAME(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
