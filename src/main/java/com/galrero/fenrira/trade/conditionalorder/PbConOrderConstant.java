/*
 * Holds constants shared by the conditional-order classes: integer type codes and string keys
 * named for Intent extras. The type codes are non-final statics, so any code can reassign them at
 * runtime. The keys are final.
 */
package com.galrero.fenrira.trade.conditionalorder;

public class PbConOrderConstant {
    /**
     * Not final, so an assignment anywhere changes the value every later reader sees.
     */
    public static int TYPE_KAICANG = 100; //择时委托 - 开仓
    public static int TYPE_PINGCANG = 200; //择时委托 - 平仓
    public static int TYPE_ADV = 300;

    public static int TYPE_ALL = 900; //条件单列表，所有数据

    public static final String INTENT_KEY_HQ_CODE = "hq_code";
    public static final String INTENT_KEY_HQ_MARKET = "hq_market";
    public static final String INTENT_KEY_GROUP_FLAG = "groupflag";
    public static final String INTENT_KEY_PAGE_TYPE = "pagetype";
    public static final String INTENT_KEY_CONDITION_TYPE = "conditiontype";
    public static final String INTENT_KEY_CONDITION_ID = "conditionID";

    public static final String INTENT_KEY_LIST_TAB_FIRST_INDEX = "list_first_tab_index";
    public static final String INTENT_KEY_LIST_TAB_SECOND_INDEX = "list_second_tab_index";
    public static final String INTENT_KEY_POSITION_DIRECTION = "trade_direction";
    public static final String INTENT_KEY_FUTURE_OPTION = "future_option_data";
}
