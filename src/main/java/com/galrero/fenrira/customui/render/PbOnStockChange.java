/*
 * Declares one no-argument callback, onStockChange, for contract switches.
 */
package com.galrero.fenrira.customui.render;

/**
 * 合约切换回调
 */
public interface PbOnStockChange {
    void onStockChange();
}
