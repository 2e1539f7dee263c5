/*
 * Groups the legs of one strategy; the constructor's empty list is filled by parse3VPolicyXml, one
 * Rule tag at a time.
 */
package com.galrero.fenrira.trade.threev.data;

import java.util.ArrayList;

/**
 * @ClassName: ThreeVRules
 * @Description: 三维规则类
 *
 */
public class ThreeVRules {

    public ArrayList<ThreeVRule> mRuleList;      //单元（腿）集合

    public ThreeVRules(){
        mRuleList = new ArrayList<ThreeVRule>();
    }
}
