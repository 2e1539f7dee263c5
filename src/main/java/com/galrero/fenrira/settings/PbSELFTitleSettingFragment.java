/*
 * Supplies the base title-setting fragment with the DZ title settings from PbNewSelfDataManager,
 * loading both the current array and the full array, and sends edited settings back through
 * updateDZMyTitleSettings.
 */
package com.galrero.fenrira.settings;

import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

public class PbSELFTitleSettingFragment extends PbBaseTitleSettingFragment {

    @Override
    public void loadTitleData() {
        mMyTitleSettingArray = PbNewSelfDataManager.getInstance().getTitleSettingArray_DZ();
        mMyTitleSettingArray_DZ_ALL = PbNewSelfDataManager.getInstance().getTitleSettingArray_DZ_ALL();
    }

    @Override
    public void saveTitleSetting(ArrayList<PbMyTitleSetting> newMyTitleSetting) {
        PbNewSelfDataManager.getInstance().updateDZMyTitleSettings(newMyTitleSetting);
    }

}
