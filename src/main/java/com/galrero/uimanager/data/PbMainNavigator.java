package com.galrero.uimanager.data;

import java.util.ArrayList;

/**
 * 导航信息
 *
 */
public class PbMainNavigator {
    public int mLevel = 0;// 导航类型  0  顶部  1 左侧
    public int mDefaultItem = 0;// 默认选中项
    /**
     * Any non-empty value is treated as the flag, per the original note.
     */
    public String hideTrade = "";//隐藏交易入口   空 显示   true 隐藏
    public ArrayList<PbMainNavigatorItem> mNavigatorArray = new ArrayList<PbMainNavigatorItem>();
}
