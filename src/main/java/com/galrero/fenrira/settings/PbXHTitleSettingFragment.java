/*
 * Binds the shared title-setting screen to PbSpotConfigBean. loadTitleData fills the chosen and
 * full title lists from its DZ settings, and saveTitleSetting writes the edited list back through
 * updateDZMyTitleSettings.
 */
package com.galrero.fenrira.settings;

import com.galrero.pbkit.config.system.PbSpotConfigBean;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

public class PbXHTitleSettingFragment extends PbBaseTitleSettingFragment {

    @Override
    public void loadTitleData() {
        mMyTitleSettingArray=PbSpotConfigBean.getInstance().getTitleSettingArray_DZ();
        mMyTitleSettingArray_DZ_ALL=PbSpotConfigBean.getInstance().getTitleSettingArray_DZ_ALL();
    }

    @Override
    public void saveTitleSetting(ArrayList<PbMyTitleSetting> newMyTitleSetting) {
        PbSpotConfigBean.getInstance().updateDZMyTitleSettings(newMyTitleSetting);
    }
}
