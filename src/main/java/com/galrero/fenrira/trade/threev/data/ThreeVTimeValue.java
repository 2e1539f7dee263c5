/*
 * A time-value node of the parsed tree; get3VRulesWithCeLve returns its mRulesList when mID
 * matches the selected time value.
 */
package com.galrero.fenrira.trade.threev.data;

import java.util.ArrayList;

/**
 * @ClassName: ThreeVTimeValue
 * @Description: 三维时间价值类
 *
 */
public class ThreeVTimeValue {

    public int mID = -1;    //时间价值ID

    public String mTitle = "";  //时间价值名称

    public ArrayList<ThreeVRules> mRulesList; //三维规则集合

    public ThreeVTimeValue(){

        mRulesList = new ArrayList<ThreeVRules>();
    }
}
