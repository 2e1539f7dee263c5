/*
 * Contract for quote-market configuration: market lists, user market settings, a
 * market-to-server-type map, menu rules, and a rule type looked up by market ID and code.
 */
package com.galrero.pbkit.config.system;

import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;

import java.util.ArrayList;
import java.util.HashMap;

public interface IPbMarketHqConfig {
	public ArrayList<String> getMarketList();
	public ArrayList<PbCUserMarket> getSettingList();
	public HashMap<String, String> getMarketListWithServerType();
	public ArrayList<PbCUserMarketMenuRule> getRuleList();
	public int getRuleType(int nMarketID, String strCode);
}
