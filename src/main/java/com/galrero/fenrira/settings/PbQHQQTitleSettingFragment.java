/*
 * Title customisation for futures options: the base fragment's title arrays are filled from
 * PbFuturesOptionConfigBean and saved back to it.
 */
package com.galrero.fenrira.settings;

import com.galrero.pbkit.config.system.PbFuturesOptionConfigBean;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

/**
 * 期货期权标题自定义
 */
public class PbQHQQTitleSettingFragment extends PbBaseTitleSettingFragment {

    public PbQHQQTitleSettingFragment() {

    }

    /**
     * Loads the DZ title list and the DZ_ALL list into the base fragment's fields.
     */
    @Override
    public void loadTitleData() {
        mMyTitleSettingArray = PbFuturesOptionConfigBean.getInstance().getTitleSettingArray_DZ();

        mMyTitleSettingArray_DZ_ALL = PbFuturesOptionConfigBean.getInstance().getTitleSettingArray_DZ_ALL();
    }

    /**
     * Hands the edited list to the config bean's updateDZMyTitleSettings.
     */
    @Override
    public void saveTitleSetting(ArrayList<PbMyTitleSetting> newMyTitleSetting) {
        PbFuturesOptionConfigBean.getInstance().updateDZMyTitleSettings(newMyTitleSetting);
    }
}
