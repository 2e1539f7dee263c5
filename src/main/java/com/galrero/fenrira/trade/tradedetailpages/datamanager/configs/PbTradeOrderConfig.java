/*
 * Holds a single lazily created order configuration whose only state is a listener for
 * configuration changes. Double-checked locking on the class, with the volatile field, means at
 * most one instance is built even if several threads call getInstance at once, and no thread sees
 * a half-built object.
 */
package com.galrero.fenrira.trade.tradedetailpages.datamanager.configs;

import com.galrero.fenrira.trade.tradedetailpages.interfaces.OnConfigChangedListener;

/**
 * Description: 交易订单的配置类
 */
public class PbTradeOrderConfig {

    /**
     * Public and set without locking, so whichever thread calls the setter last wins; it stays
     * null until set.
     */
    public OnConfigChangedListener configChangeListener;

    private volatile static PbTradeOrderConfig instance = null;

    private PbTradeOrderConfig() {
    }

    public static PbTradeOrderConfig getInstance() {
        if (instance == null) {
            synchronized (PbTradeOrderConfig.class) {
                if (instance == null) {
                    instance = new PbTradeOrderConfig();
                }
            }
        }
        return instance;
    }

    public void setConfigChangeListener(OnConfigChangedListener configChangeListener) {
        this.configChangeListener = configChangeListener;
    }

}
