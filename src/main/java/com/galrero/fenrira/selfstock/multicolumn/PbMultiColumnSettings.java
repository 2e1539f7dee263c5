/*
 * Stores the multi-column list's checked radio index and show-index flag as preferences in
 * "MySettingConfig", and reads its cycle list from a cycle manager keyed "multi".
 */
package com.galrero.fenrira.selfstock.multicolumn;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.stockdetail.PbCycleBean;
import com.galrero.fenrira.stockdetail.PbCycleManager;

import java.util.ArrayList;

public class PbMultiColumnSettings {

    /**
     * 进入多列的时候，赋值选中第几个按钮
     */
    public static void saveRadioCheckIndex(int value){
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig","SelfStock_MultiColumn_Check_Index",value);
    }

    /**
     * 进入多列的时候，获取选中第几个按钮
     */
    public static int getRadioCheckIndex(){
        // Defaults to 0, the first button, when nothing is saved.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig","SelfStock_MultiColumn_Check_Index",0);
    }

    /**
     * 保存是否展示指数走势
     */
    public static void saveShowIndexFlag(boolean visible){
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig","SelfStock_MultiColumn_ShowIndex",visible);
    }

    /**
     * 获取是否展示指数走势
     */
    public static boolean getShowIndexFlag(){
        // Defaults to false, so the index overlay starts hidden.
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","SelfStock_MultiColumn_ShowIndex",false);
    }


    public static ArrayList<PbCycleBean> getCycles(){
        // Builds a new manager on each call, under the same "multi" key the cycle setting screen
        // is opened with.
        return new PbCycleManager("multi").getCommonCycles();
    }

}
