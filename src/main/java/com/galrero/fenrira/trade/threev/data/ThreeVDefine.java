/*
 * Integer IDs in three ranges: 1001 to 1005 for views, 1101 to 1102 for volatility and 1201 to
 * 1203 for time value, compared against mID values parsed from the XML or set in code.
 */
package com.galrero.fenrira.trade.threev.data;

public class ThreeVDefine {

       //盘势
       public static final int VIEWZD_DAZHANG = 1001;
       public static final int VIEWZD_XIAOZHANG = 1002;
       public static final int VIEWZD_XIAODIE = 1003;
       public static final int VIEWZD_DADIE = 1004;
       public static final int VIEWZD_TUPO = 1005;

       //波动
       public static final int BODONG_ZENGJIA = 1101;
       public static final int BODONG_JIAOSHAO = 1102;

       //时间价值
       public static final int TIMEVALUE_TIME1 = 1201;
       public static final int TIMEVALUE_TIME2 = 1202;
       public static final int TIMEVALUE_TIME3 = 1203;
}
