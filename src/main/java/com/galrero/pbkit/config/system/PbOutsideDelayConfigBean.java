/*
 * Singleton configuration for delayed outside-market quotes. It uses the same market type 9 as
 * PbOutsideConfigBean but its own market XML, and leaves the other Builder settings at their
 * defaults. It is created on the first getInstance call.
 */
package com.galrero.pbkit.config.system;

/**
 * 外盘延时行情的配置信息（市场列表和行情设置），列表字段沿用外盘的设置。
 */
public class PbOutsideDelayConfigBean extends PbBaseMarketConfigBean {
    private static PbOutsideDelayConfigBean instance = null;

    private PbOutsideDelayConfigBean() {
        PbBaseMarketConfigBean.Builder builder = new PbBaseMarketConfigBean.Builder();
        builder.marketType("9")
                .hqMarketFilename("PbWaiPanDelayMarket.xml");
        build(builder);
    }

    public static PbOutsideDelayConfigBean getInstance() {
        if (null == instance) {
            instance = new PbOutsideDelayConfigBean();
        }
        return instance;
    }
}
