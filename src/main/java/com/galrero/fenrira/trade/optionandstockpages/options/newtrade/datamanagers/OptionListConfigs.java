/*
 * Names the option trade list configuration file and supplies the built-in JSON layout for its
 * three lists, deals, entrusts and positions, through a lazily created singleton. The overrides
 * supply only the file name and the default text; any reading of them happens in BaseConfig.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade.datamanagers;

import com.galrero.fenrira.trade.optionandstockpages.BaseConfig;

/**
 * Adds no state of its own; the only overrides are the file name and the default layout.
 */
public class OptionListConfigs extends BaseConfig {

    public OptionListConfigs() {
    }

    /**
     * Created on first use by getInstance, with the same double-checked locking as
     * OptionDataManager, so every caller shares one instance.
     */
    public static volatile OptionListConfigs instance;

    public static OptionListConfigs getInstance() {
        if (instance == null) {
            synchronized (OptionListConfigs.class) {
                if (instance == null) {
                    instance = new OptionListConfigs();
                }
            }
        }
        return instance;
    }

    /**
     * Name of the configuration file that this layout belongs to.
     */
    @Override public String getConfFileName() {
        return "pbOptionTradeConfig.cfg";
    }

    /**
     * Default layout, returned as JSON text.
     */
    @Override public String getDefaultConfJson() {
        // Three arrays, "dealings", "entrust" and "position", list cells left to right; each cell
        // gives a header, a width fraction, an alignment and the row field IDs to show. Two IDs
        // joined by a comma share one cell, split by "divider". The widths add up to 1.0 for
        // dealings and entrusts and to 0.998 for positions. A cell marked isExtra lists extra
        // fields with their labels. The position list also has a moneyInfo block, and its columns
        // show fields that refreshPositionData writes: 64, 137, 138 and 141. The Java escapes make
        // the JSON hold \r\n, which a parser reads back as a real line break.
        return "{\n" +
               "    \"dealings\": [\n" +
               "        {\n" +
               "            \"cellName\": \"名称\",\n" +
               "            \"cellWidth\": \"0.20\",\n" +
               "            \"pos\": \"left\",\n" +
               "            \"subscriptionInfo\": \"64\"\n" +
               "        },\n" +
               "        {\n" +
               "            \"cellName\": \"方向\",\n" +
               "            \"cellWidth\": \"0.20\",\n" +
               "            \"pos\": \"middle\",\n" +
               "            \"subscriptionInfo\": \"112,117\"\n" +
               "        },\n" +
               "        {\n" +
               "            \"cellName\": \"成交价\",\n" +
               "            \"cellWidth\": \"0.20\",\n" +
               "            \"pos\": \"middle\",\n" +
               "            \"subscriptionInfo\": \"114\"\n" +
               "        },\n" +
               "        {\n" +
               "            \"cellName\": \"成交量\",\n" +
               "            \"cellWidth\": \"0.20\",\n" +
               "            \"pos\": \"middle\",\n" +
               "            \"subscriptionInfo\": \"113\"\n" +
               "        },\n" +
               "        {\n" +
               "            \"cellName\": \"成交时间\",\n" +
               "            \"cellWidth\": \"0.20\",\n" +
               "            \"pos\": \"right\",\n" +
               "            \"subscriptionInfo\": \"116\"\n" +
               "        },\n" +
               "        {\n" +
               "            \"extraInfo\": [\n" +
               "                {\n" +
               "                    \"field\": \"133\",\n" +
               "                    \"name\": \"成交金额\"\n" +
               "                },\n" +
               "                {\n" +
               "                    \"field\": \"126\",\n" +
               "                    \"name\": \"是否备兑\"\n" +
               "                },\n" +
               "                {\n" +
               "                    \"field\": \"63\",\n" +
               "                    \"name\": \"合约编码\"\n" +
               "                }\n" +
               "            ],\n" +
               "            \"isExtra\": \"true\"\n" +
               "        }\n" +
               "    ],\n" +
               "    \"entrust\": [\n" +
               "        {\n" +
               "            \"cellName\": \"名称\",\n" +
               "            \"cellWidth\": \"0.20\",\n" +
               "            \"pos\": \"left\",\n" +
               "            \"subscriptionInfo\": \"64\"\n" +
               "        },\n" +
               "        {\n" +
               "            \"cellName\": \"方向\",\n" +
               "            \"cellWidth\": \"0.20\",\n" +
               "            \"pos\": \"middle\",\n" +
               "            \"subscriptionInfo\": \"112,117\"\n" +
               "        },\n" +
               "        {\n" +
               "            \"cellName\": \"委托价格\",\n" +
               "            \"cellWidth\": \"0.25\",\n" +
               "            \"pos\": \"middle\",\n" +
               "            \"subscriptionInfo\": \"129\"\n" +
               "        },\n" +
               "        {\n" +
               "            \"cellName\": \"已成/挂单\",\n" +
               "            \"cellWidth\": \"0.20\",\n" +
               "            \"divider\": \"/\",\n" +
               "            \"pos\": \"middle\",\n" +
               "            \"subscriptionInfo\": \"113,130\"\n" +
               "        },\n" +
               "        {\n" +
               "            \"cellName\": \"状态\",\n" +
               "            \"cellWidth\": \"0.15\",\n" +
               "            \"pos\": \"right\",\n" +
               "            \"subscriptionInfo\": \"156\"\n" +
               "        },\n" +
               "        {\n" +
               "            \"extraInfo\": [\n" +
               "                {\n" +
               "                    \"field\": \"159\",\n" +
               "                    \"name\": \"委托时间\"\n" +
               "                },\n" +
               "                {\n" +
               "                    \"field\": \"163\",\n" +
               "                    \"name\": \"备注\"\n" +
               "                }\n" +
               "            ],\n" +
               "            \"isExtra\": \"true\"\n" +
               "        }\n" +
               "    ],\n" +
               "    \"position\": [\n" +
               "        {\n" +
               "            \"cellName\": \"合约\",\n" +
               "            \"cellWidth\": \"0.250\",\n" +
               "            \"subscriptionInfo\": \"64\"\n" +
               "        },\n" +
               "        {\n" +
               "            \"cellName\": \"持仓/可用\",\n" +
               "            \"cellWidth\": \"0.25\",\n" +
               "            \"divider\": \"\\r\\n\",\n" +
               "\t\t\t\"pos\":\"middle\",\n" +
               "            \"subscriptionInfo\": \"135,137\"\n" +
               "        },\n" +
               "        {\n" +
               "            \"cellName\": \"开仓均价/现价\",\n" +
               "            \"cellWidth\": \"0.298\",\n" +
               "            \"divider\": \"\\r\\n\",\n" +
               "\t\t\t\"pos\":\"middle\",\n" +
               "            \"subscriptionInfo\": \"136,138\"\n" +
               "        },\n" +
               "        {\n" +
               "            \"cellName\": \"浮动盈亏\",\n" +
               "            \"cellWidth\": \"0.20\",\n" +
               "\t\t\t\"pos\":\"right\",\n" +
               "            \"subscriptionInfo\": \"141\"\n" +
               "        },\n" +
               "        {\n" +
               "            \"extraInfo\": [],\n" +
               "            \"isExtra\": \"true\"\n" +
               "        },\n" +
               "        {\n" +
               "            \"isMoneyInfo\": \"true\",\n" +
               "            \"moneyInfo\": [\n" +
               "                {\n" +
               "                    \"field\": \"97\",\n" +
               "                    \"name\": \"总资产\"\n" +
               "                },\n" +
               "                {\n" +
               "                    \"field\": \"101\",\n" +
               "                    \"name\": \"浮动盈亏\"\n" +
               "                },\n" +
               "                {\n" +
               "                    \"field\": \"111\",\n" +
               "                    \"name\": \"可用资金\"\n" +
               "                },\n" +
               "                {\n" +
               "                    \"field\": \"345\",\n" +
               "                    \"name\": \"风险度\"\n" +
               "                }\n" +
               "            ]\n" +
               "        }\n" +
               "    ]\n" +
               "}";
    }

}
