/*
 * Contract for title settings: initTitleSetting loads them, three getters return setting lists,
 * and updateDZMyTitleSettings takes a replacement DZ list.
 */
package com.galrero.pbkit.config.system;

import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

public interface IPbMarketTitleConfig {
	public void initTitleSetting();
	public ArrayList<PbMyTitleSetting> getTitleSettingArray();
	public ArrayList<PbMyTitleSetting> getTitleSettingArray_DZ();
	public ArrayList<PbMyTitleSetting> getTitleSettingArray_DZ_ALL();
	public void updateDZMyTitleSettings(ArrayList<PbMyTitleSetting> settingArray);

}
