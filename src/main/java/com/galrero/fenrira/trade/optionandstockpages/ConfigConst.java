/*
 * Holds the built-in column layouts for the stock and option trade pages as JSON text, plus the
 * names of the per-market configuration files. Each JSON string has three top-level arrays,
 * dealings, entrust and position, whose keys match the constants in ConfigFields. Each array lists
 * display cells, followed by an isExtra object with field/name pairs, and position ends with an
 * isMoneyInfo object. The class supplies only constants, with a private constructor and no
 * methods, so parsing and use of the JSON happen in the callers.
 */
package com.galrero.fenrira.trade.optionandstockpages;

/**
 * <b>功能：</b>交易拓展功能的控件配置<br>
 */
public final class ConfigConst
{
    /**
     * Private so that this final class, which holds only static constants, is never instantiated.
     */
    private ConfigConst(){}

    /**
     * File name for the stock trade configuration. The three names are bare file names with no
     * directory, so the code that opens them decides where they live.
     */
    public final static String STOCK_CFG_FILE = "pbStockTradeConfig.cfg";
    /**
     * File name for the option trade configuration, following the same naming pattern as its two
     * siblings and differing only in the market word.
     */
    public final static String OPTION_CFG_FILE = "pbOptionTradeConfig.cfg";
    /**
     * File name for the futures trade configuration; unlike stock and option, this class defines
     * no default JSON layout for futures.
     */
    public final static String FUTURE_CFG_FILE = "pbFutureTradeConfig.cfg";

    /**
     * Default option layout. Each cell gives a label (cellName), a width fraction (cellWidth), an
     * alignment (pos: left, middle or right) and subscriptionInfo, a comma-separated list of field
     * numbers; cells listing two numbers, such as 已成/挂单 with 113,130, also carry a divider. Widths
     * per section: dealings 5 × 0.20 = 1.00, entrust 0.20+0.20+0.25+0.20+0.15 = 1.00, position
     * 0.250+0.25+0.298+0.20 = 0.998. The Java text \\r\\n becomes the JSON escape \r\n, so parsed
     * position dividers are a carriage return and line feed. Every value, widths and "true" flags
     * included, is a JSON string that readers must convert.
     */
    public final static String defaultOptionJson =
        "{\n" +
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
        
        /**
         * Default stock layout in the same shape as defaultOptionJson but with different content.
         * The dealings extras are fields 66 and 133. The entrust widths are 0.20, 0.20, 0.20, 0.23
         * and 0.17, which still total 1.00. Position uses the 市值 and 成本/现价 labels, gives every
         * cell a pos, and its widths total 0.25+0.25+0.248+0.25 = 0.998. moneyInfo lists fields
         * 97, 96 and 457. Blank lines, tabs and the trailing newline are JSON whitespace and do
         * not change the parsed result.
         */
        public final static String defaultStockJson =
                "{\n" +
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
