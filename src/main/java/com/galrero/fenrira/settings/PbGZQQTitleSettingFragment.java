/*
 * Binds the base title-setting fragment to the index-option configuration, so titles load from and
 * save to the PbIndexOptionConfigBean singleton.
 */
package com.galrero.fenrira.settings;

import com.galrero.pbkit.config.system.PbIndexOptionConfigBean;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

//股指期权标题设置界面
public class PbGZQQTitleSettingFragment extends PbBaseTitleSettingFragment {

    /**
     * Fills both inherited arrays from the same singleton, so the current titles and the full name
     * set come from one configuration source.
     */
    @Override
    public void loadTitleData() {
        //1. 载入默认的 Title 显示配置数组
        mMyTitleSettingArray = PbIndexOptionConfigBean.getInstance().getTitleSettingArray_DZ();
        //2. 载入默认的 Title 名称配置数组 ( 包括全部 Title 名称配置 )
        mMyTitleSettingArray_DZ_ALL = PbIndexOptionConfigBean.getInstance().getTitleSettingArray_DZ_ALL();
    }

    /**
     * Hands the edited list straight to the index-option config's DZ update, with no copying or
     * checks here.
     */
    @Override
    public void saveTitleSetting(ArrayList<PbMyTitleSetting> newMyTitleSetting) {
        PbIndexOptionConfigBean.getInstance().updateDZMyTitleSettings(newMyTitleSetting);
    }
}
