package com.galrero.fenrira.trade.threev.data;

/**
 * @ClassName: ThreeVRule
 * @Description: 三维规则单元（腿）类
 *
 */
public class ThreeVRule {

    /**
     * Parsed with StringToInt; values other than 0 or 1 match no branch and the leg is skipped.
     */
    public String mOptionCP;    //看涨、看跌期权 1：看跌，0：看涨

    /**
     * Offset in strikes from the at-the-money index.
     */
    public int mPingZhi;        //平值

    public String mMMLB;        //买卖类别、买或卖

    public ThreeVRule(){

        mOptionCP = "";

        mPingZhi = 0;

        mMMLB = "";
    }
}
