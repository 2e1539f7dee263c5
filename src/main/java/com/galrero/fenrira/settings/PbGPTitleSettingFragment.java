/*
 * Binds the base title-setting fragment to the stock configuration, so titles load from and save
 * to the PbStockConfigBean singleton.
 */
package com.galrero.fenrira.settings;

import com.galrero.pbkit.config.system.PbStockConfigBean;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

public class PbGPTitleSettingFragment extends PbBaseTitleSettingFragment {

    /**
     * Fills both inherited arrays from the same singleton, so the current titles and the full name
     * set come from one configuration source.
     */
    @Override
    public void loadTitleData() {
        //1. 载入默认的 Title 显示配置数组
        mMyTitleSettingArray = PbStockConfigBean.getInstance().getTitleSettingArray_DZ();
        //2. 载入默认的 Title 名称配置数组 ( 包括全部 Title 名称配置 )
        mMyTitleSettingArray_DZ_ALL = PbStockConfigBean.getInstance().getTitleSettingArray_DZ_ALL();
    }

    /**
     * Hands the edited list straight to the stock config's DZ update, with no copying or checks
     * here.
     */
    @Override
    public void saveTitleSetting(ArrayList<PbMyTitleSetting> newMyTitleSetting) {
        PbStockConfigBean.getInstance().updateDZMyTitleSettings(newMyTitleSetting);
    }
}
