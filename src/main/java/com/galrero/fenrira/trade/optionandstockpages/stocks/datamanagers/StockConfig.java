/*
 * Holds the stock trading screens' table layout as one lazily created, process-wide config object
 * that extends BaseConfig. The class gives its base only two things: a fixed config file name and
 * a default JSON document. That document has three arrays, dealings, entrust and position, and
 * each lists column cells (name, width fraction, alignment, subscribed field ids) followed by
 * extra-info or money-info blocks. The view classes in the views package get the parsed arrays
 * through getInstance() and the BaseConfig getters getDealingsJson, getEntrustJson and
 * getPositionJson.
 */
package com.galrero.fenrira.trade.optionandstockpages.stocks.datamanagers;

import com.galrero.fenrira.trade.optionandstockpages.BaseConfig;

public class StockConfig extends BaseConfig {
    /**
     * Volatile so that a thread that reads a non-null reference outside the lock also sees the
     * fully constructed object; without it, double-checked locking can publish a half-built
     * instance.
     */
    private static volatile StockConfig instance;

    /**
     * Private so getInstance() is the only way to obtain an object.
     */
    private StockConfig() {
    }

    /**
     * Double-checked locking: after the first creation, callers take no lock, and only callers
     * racing on the first creation synchronize on the class.
     */
    public static StockConfig getInstance() {
        // Copied into a local so the fast path reads the volatile field once instead of twice.
        StockConfig singleton = instance;
        if (singleton == null) {
            synchronized (StockConfig.class) {
                // Read again inside the lock, because another thread may have created the instance
                // between the first check and entering the monitor; skipping this would create two
                // objects.
                singleton = instance;
                if (singleton == null) {
                    // The local and the field are both set from one construction, so the value
                    // returned is the same object later callers will read.
                    instance = singleton = new StockConfig();
                }
            }
        }
        return singleton;
    }

    /**
     * Constant name given to BaseConfig through this override; every call returns the same string.
     */
    @Override
    public String getConfFileName() {
        return "pbStockTradeConfig.cfg";
    }

    /**
     * Default layout as JSON text. In each array the column cells come first, and their cellWidth
     * fractions add up to the full row or close to it: dealings 5 × 0.20 = 1.00, entrust
     * 0.20+0.20+0.20+0.23+0.17 = 1.00, position 0.25+0.25+0.248+0.25 = 0.998. Some cells with two
     * comma-separated subscription ids also carry a divider. The last position object has
     * isMoneyInfo set to true and lists three money fields, and the position extraInfo block is
     * empty.
     */
    @Override
    public String getDefaultConfJson() {
        // In the Java literal, \\r\\n becomes the escapes \r and \n in the JSON text, which a JSON
        // parser turns into a carriage return and a line feed. Tabs and blank lines between tokens
        // are only JSON whitespace. StockPositionListItem depends on the position order here: it
        // ties the first four objects by index to a spacer and the buy, sell and market buttons,
        // and it skips objects flagged isExtra or isMoneyInfo.
        return  "{\n" +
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
                "\n" +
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
                "\n" +
                "                {\n" +
                "                    \"field\": \"66\",\n" +
                "                    \"name\": \"成交编号\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"field\": \"133\",\n" +
                "                     \"name\": \"成交金额\"\n" +
                "                }\n" +
                "\n" +
                "\n" +
                "\n" +
                "            ],\n" +
                "            \"isExtra\": \"true\"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"entrust\": [\n" +
                "        {\n" +
                "            \"cellName\": \"名称\",\n" +
                "            \"cellWidth\": \"0.20\",\n" +
                "             \"pos\": \"left\",\n" +
                "            \"subscriptionInfo\": \"64\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"方向\",\n" +
                "            \"cellWidth\": \"0.20\",\n" +
                "             \"pos\": \"middle\",\n" +
                "            \"subscriptionInfo\": \"112,117\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"委托价格\",\n" +
                "            \"cellWidth\": \"0.20\",\n" +
                "            \"pos\": \"middle\",\n" +
                "            \"subscriptionInfo\": \"129\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"已成/挂单\",\n" +
                "            \"cellWidth\": \"0.23\",\n" +
                "            \"pos\": \"middle\",\n" +
                "            \"divider\": \"/\",\n" +
                "            \"subscriptionInfo\": \"113,130\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"状态\",\n" +
                "            \"cellWidth\": \"0.17\",\n" +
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
                "            \"cellName\": \"市值\",\n" +
                "            \"cellWidth\": \"0.25\",\n" +
                "             \"pos\": \"left\",\n" +
                "            \"subscriptionInfo\": \"64\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"持仓/可用\",\n" +
                "            \"cellWidth\": \"0.25\",\n" +
                "            \"pos\": \"middle\",\n" +
                "            \"divider\": \"\\r\\n\",\n" +
                "            \"subscriptionInfo\": \"135,137\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"成本/现价\",\n" +
                "            \"cellWidth\": \"0.248\",\n" +
                "\t\t\t\"divider\": \"\\r\\n\",\n" +
                "             \"pos\": \"right\",\n" +
                "            \"subscriptionInfo\": \"136,138\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"盈亏\",\n" +
                "            \"cellWidth\": \"0.25\",\n" +
                "\t\t\t\"divider\": \"\\r\\n\",\n" +
                "             \"pos\": \"right\",\n" +
                "            \"subscriptionInfo\": \"141\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"extraInfo\": [\n" +
                "\n" +
                "            ],\n" +
                "\n" +
                "            \"isExtra\": \"true\"\n" +
                "        },\n" +
                "\n" +
                "        {\n" +
                "           \"moneyInfo\": [\n" +
                "                 {\n" +
                "                     \"field\": \"97\",\n" +
                "                     \"name\": \"总资产\"\n" +
                "                 },\n" +
                "                 {\n" +
                "                      \"field\": \"96\",\n" +
                "                       \"name\": \"总市值\"\n" +
                "                 },\n" +
                "                 {\n" +
                "                       \"field\": \"457\",\n" +
                "                       \"name\": \"总盈亏\"\n" +
                "                  }\n" +
                "\n" +
                "        ],\n" +
                "        \"isMoneyInfo\": \"true\"\n" +
                "    }\n" +
                "  ]\n" +
                "}\n";
    }
}
