/*
 * Title customisation for futures: the base fragment's title arrays are filled from
 * PbFuturesConfigBean and saved back to it.
 */
package com.galrero.fenrira.settings;

import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

/**
 * 期货标题自定义
 */
public class PbQHTitleSettingFragment extends PbBaseTitleSettingFragment{

    public PbQHTitleSettingFragment() {

    }

    /**
     * Loads the DZ title list and the DZ_ALL list into the base fragment's fields.
     */
    @Override
    public void loadTitleData() {
        mMyTitleSettingArray = PbFuturesConfigBean.getInstance().getTitleSettingArray_DZ();

        mMyTitleSettingArray_DZ_ALL = PbFuturesConfigBean.getInstance().getTitleSettingArray_DZ_ALL();
    }

    /**
     * Hands the edited list to the config bean's updateDZMyTitleSettings.
     */
    @Override
    public void saveTitleSetting(ArrayList<PbMyTitleSetting> newMyTitleSetting) {
        PbFuturesConfigBean.getInstance().updateDZMyTitleSettings(newMyTitleSetting);
    }
}
