/*
 * Shared constants for the eligibility flow: string codes for investor type, risk level, test
 * expiry, risk state, change notice, signing and forced exit, two relative web page paths, a
 * settings key and int codes for test prompts. The string codes are strings and not numbers, so
 * they must be compared with equals.
 */
package com.galrero.fenrira.trade.eligibility;

public interface Const {
    String INVESTOR_TYPE_PRO = "1";

    /**
     * 风险测评主题key
     */

    String KEY_RISK_TEST_SUBJECT = "riskSubjects";
    String KEY_RIST_TEST_PROMPT = "riskTestPrompt";


    String RISK_LEVEL_NONE = "0";
    String RISK_LEVEL_01 = "1";
    String RISK_LEVEL_02 = "2";
    String RISK_LEVEL_03 = "3";
    String RISK_LEVEL_04 = "4";
    String RISK_LEVEL_05 = "5";
    /**
     * The professional level, 99, lies outside the numbered 0 to 5 range above.
     */
    String RISK_LEVEL_PRO = "99";

    /**
     * 风险测评是否过期
     */
    String ID_OUTDATED = "1";
    String ID_NOT_OUTDATED = "0";

    /**
     * 风险测评状态
     */
    String RISK_STATE_NORMAL = "0";
    String RISK_STATE_OUT_OF_DATE = "1";
    String RISK_STATE_NEARLY_OUTDATED = "2";
    String RISK_STATE_NONE = "3";

    /**
     * 普通投资者
     */
    String INVESTOR_TYPE_NORMAL = "0";

    /**
     * 风险变更是否需要通知
     */
    String RISK_CHANGE_NEED_NOTICE = "1";
    String RISK_CHANGE_NO_NEED_NOTICE = "0";

    /**
     * 风险测评签章
     */
    String PROTOCAL_SIGN_UNOBLIGATED = "0";
    String PROTOCAL_SIGN_OBLIGED = "1";

    /**
     * Signing status uses 1 and 2, unlike the 0 and 1 obligation flags just above, so the two
     * pairs must not be mixed.
     */
    String PROTOCOL_SIGNED = "1";
    String PROTOCOL_NOT_SIGNED ="2";

    /**
     * 风险不匹配 是否必须退出交易
     */
    String OBLIGED_TO_EXIT_TRADE = "1";


    /**
     * Relative page paths, not full URLs.
     */
    String key_risk_test_url = "web0/modules/PbRiskEvaluatingPage/page.html";

    String key_agreement_url = "web0/modules/condition/index.html#/riskTest";

    String  PBKEY_H5_STOCK_ADEQUANCY = "PbKey_H5_Stock_Adequancy";

    /**
     * 风险测评提示
     */
    int ELIGIBILITY_TEST_HINT_QUIT = 12345;
    int ELIGIBILITY_TEST_NO_RISK_STATE = 1001;
    int ELIGIBILITY_TEST_NEARLY_OUTDATED = 1002;
    int ELIGIBILITY_TEST_LEVEL_PAST_RISK_STATE = 1003;

}
