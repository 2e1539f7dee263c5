/*
 * Binds the shared title-setting screen to PbOutsideConfigBean. loadTitleData fills the chosen and
 * full title lists from its DZ settings, and saveTitleSetting writes the edited list back through
 * updateDZMyTitleSettings.
 */
package com.galrero.fenrira.settings;

import com.galrero.pbkit.config.system.PbOutsideConfigBean;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

public class PbWPTitleSettingFragment extends PbBaseTitleSettingFragment {
    @Override
    public void loadTitleData() {
        mMyTitleSettingArray=PbOutsideConfigBean.getInstance().getTitleSettingArray_DZ();
        mMyTitleSettingArray_DZ_ALL=PbOutsideConfigBean.getInstance().getTitleSettingArray_DZ_ALL();
    }

    @Override
    public void saveTitleSetting(ArrayList<PbMyTitleSetting> newMyTitleSetting) {
        PbOutsideConfigBean.getInstance().updateDZMyTitleSettings(newMyTitleSetting);
    }
}
