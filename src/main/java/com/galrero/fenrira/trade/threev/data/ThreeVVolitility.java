/*
 * Middle node of the parsed tree: one per volatility tag inside a view, carrying its id and name
 * and the time-value nodes nested in it.
 */
package com.galrero.fenrira.trade.threev.data;

import java.util.ArrayList;

/**
 * @ClassName: ThreeVVolitility
 * @Description: 三维隐波类
 *
 */
public class ThreeVVolitility {

    public int mID = -1;   //隐波ID

    public String mTitle = "";  //隐波名称

    public ArrayList<ThreeVTimeValue> mTimeValueList; //时间价值集合

    public ThreeVVolitility(){
        mTimeValueList = new ArrayList<ThreeVTimeValue>();
    }
}
