/*
 * Supplies the option trade list settings through one lazily created shared instance. It overrides
 * the two BaseConfig hooks: one gives the config file name and the other gives a built-in default
 * JSON document. That document holds three arrays, dealings, entrust and position. Each array is a
 * list of column entries followed by an isExtra entry, and position ends with an extra isMoneyInfo
 * entry.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.datamanagers;

import com.galrero.fenrira.trade.optionandstockpages.BaseConfig;

public class OptionListConfigs extends BaseConfig {

    /**
     * Volatile so that a thread seeing a non-null value in the unlocked first check of getInstance
     * also sees a fully constructed object, not one whose fields are still being written.
     */
    private volatile static OptionListConfigs instance;

    /**
     * Double-checked locking: once the instance exists, each call returns after the outer null
     * check without taking the lock. Only callers that race while it is still null contend for the
     * class monitor.
     */
    public static OptionListConfigs getInstance() {
        if (instance == null) {
            synchronized (OptionListConfigs.class) {
                // Re-test inside the lock: two threads can both pass the outer check. Without this
                // second check, the one entering second would build another instance and replace
                // the first.
                if (instance == null)
                    instance = new OptionListConfigs();
            }
        }
        return instance;
    }

    @Override
    public String getConfFileName() {
        // A bare file name with no directory part; any path resolution is left to BaseConfig.
        return "pbOptionTradeConfig.cfg";
    }

    /**
     * Each column entry carries a header label in cellName, a width fraction in cellWidth as a
     * string, and an alignment in pos of left, middle or right. subscriptionInfo holds one or more
     * comma-separated numeric field ids. Entries with two ids also give a divider placed between
     * the two values. The trailing isExtra entry lists further field and name pairs under
     * extraInfo; it is empty for position. The position isMoneyInfo entry lists field and name
     * pairs under moneyInfo.
     */
    @Override
    public String getDefaultConfJson() {
        // Widths per array: dealings is five times 0.20 = 1.00, entrust is 0.20 + 0.20 + 0.25 +
        // 0.20 + 0.15 = 1.00, and position is 0.250 + 0.25 + 0.298 + 0.20 = 0.998. The first
        // position column has no pos key. The Java literal \\r\\n becomes the JSON escape \r\n,
        // which a JSON parser turns into a carriage return and line feed, so those cells stack two
        // values on two lines. The tab-indented lines are ordinary JSON whitespace.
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
