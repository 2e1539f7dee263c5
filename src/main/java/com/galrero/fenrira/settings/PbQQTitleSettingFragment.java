/*
 * Binds the generic title-setting fragment to the DZ title lists held by the
 * PbStockOptionConfigBean singleton: loadTitleData fills the current and full lists from it, and
 * saveTitleSetting hands edits back through updateDZMyTitleSettings.
 */
package com.galrero.fenrira.settings;

import com.galrero.pbkit.config.system.PbStockOptionConfigBean;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

public class PbQQTitleSettingFragment extends PbBaseTitleSettingFragment
{
    @Override
    public void loadTitleData()
    {
        mMyTitleSettingArray =  PbStockOptionConfigBean.getInstance().getTitleSettingArray_DZ();
        mMyTitleSettingArray_DZ_ALL = PbStockOptionConfigBean.getInstance().getTitleSettingArray_DZ_ALL();
    }

    @Override
    public void saveTitleSetting(ArrayList<PbMyTitleSetting> newMyTitleSetting) {
        PbStockOptionConfigBean.getInstance().updateDZMyTitleSettings(newMyTitleSetting);
    }
}
