/*
 * Top node of the parsed policy tree: one per viewzd tag, carrying that tag's id and name and the
 * volatility nodes nested inside it.
 */
package com.galrero.fenrira.trade.threev.data;

import java.util.ArrayList;

/**
 * @ClassName: ThreeVViewZD
 * @Description: 三维视图：盘势和启动
 *
 */
public class ThreeVViewZD {

    public int mID = -1;           //盘势ID

    public String mTitle = "";	//三维名字

    public ArrayList<ThreeVVolitility> mVolitilityList;    //隐波集合

    public ThreeVViewZD(){
        mVolitilityList = new ArrayList<ThreeVVolitility>();
    }
}
