/*
 * Fixed module-name strings, so every caller spells a module key identically; matching is by exact
 * string, so HQ and HQ_WP are separate keys.
 */
package com.galrero.commutils.platModule;

public class PbPublicDefine {
	public static final String PBMODULENAME_HQ = "PbModuleHQ";
	public static final String PBMODULENAME_HQ_WP = "PbModuleHQWP";
	/**
	 * The string is "PbModuleSpeed", without HQ; callers matching by value must use it as stored.
	 */
	public static final String PBMODULENAME_HQSPEED = "PbModuleSpeed";
	public static final String PBMODULENAME_TRADESPEED = "PbModuleTradeSpeed";
	public static final String PBMODULENAME_YUNTZ = "PbModuleYunTZ";
	public static final String PBMODULENAME_TRADE = "PbModuleTrade";
	public static final String PBMODULENAME_SELFSTOCK = "PbModuleSelfStock";
	public static final String PBMODULENAME_INFORMATION = "PbModuleInformation";
	public static final String PBMODULENAME_PBGP = "PbModulePBGP";
	public static final String PBMODULENAME_UPGRADE = "PbModuleUpgrade";
	

}
