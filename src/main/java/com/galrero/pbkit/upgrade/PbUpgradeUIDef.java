/*
 * Shared constants for the upgrade flow: message codes 100 to 104, state codes from 1001, success
 * codes 0 to 8 and failure codes -1 to -9 for each step, plus a config file name and a preference
 * key.
 */
package com.galrero.pbkit.upgrade;

public class PbUpgradeUIDef {
	public static final int POBO_MSG_UPDATE_STATUS		= 100;
	public static final int POBO_MSG_UPDATE_STEP		= 101;
	public static final int POBO_MSG_UPDATE_COMPLETED	= 102;
	public static final int POBO_MSG_UPDATE_PROGRESS	= 103;
	public static final int POBO_MSG_UPDATE_TIMEOUT		= 104;
	
	public static final int POBO_UPDATE_STATE_COMPLETED			= 1001;
	/**
	 * Each step's state code pairs with its result codes, for example VersionCheck is 1005, with
	 * success 4 and failure -4.
	 */
	public static final int POBO_UPDATE_STATE_GetUpdateInfo		= 1002;
	public static final int POBO_UPDATE_STATE_Reset				= 1003;
	public static final int POBO_UPDATE_STATE_BeginUpdate		= 1004;
	public static final int POBO_UPDATE_STATE_VersionCheck		= 1005;
	public static final int POBO_UPDATE_STATE_DownloadResource	= 1006;
	public static final int POBO_UPDATE_STATE_UpdateResource	= 1007;
	public static final int POBO_UPDATE_STATE_Feedback			= 1008;
	public static final int POBO_UPDATE_STATE_EndUpdate			= 1009;
	
	/**
	 * The dialog codes are not listed in numeric order; the resource dialog is 1010, the optional
	 * apk dialog 1011 and the forced one 1012.
	 */
	public static final int POBO_UPDATE_STATE_APK_UNFORCE_DIALOG = 1011; //非强制更新,弹出对话框
	public static final int POBO_UPDATE_STATE_RES_NORMAL_DIALOG  = 1010; //弹出对话框
	public static final int POBO_UPDATE_STATE_APK_FORCE_DIALOG   = 1012; //强制更新
	
	
	/**
	 * Each failure code is the negative of the success code for the same step, from GetUpdateInfo
	 * (1 and -1) to EndUpdate (8 and -8).
	 */
	public static final int UPD_FAIL_GetUpdateInfo			= -1;
	public static final int UPD_FAIL_Reset					= -2;
	public static final int UPD_FAIL_BeginUpdate			= -3;
	public static final int UPD_FAIL_VersionCheck			= -4;
	public static final int UPD_FAIL_DownloadResource		= -5;
	public static final int UPD_FAIL_UpdateResource			= -6;
	public static final int UPD_FAIL_Feedback				= -7;
	public static final int UPD_FAIL_EndUpdate				= -8;

	/**
	 * The timeout failure has no matching success code.
	 */
	public static final int UPD_FAIL_TIMEOUT				= -9;//超时
	
	
	
	/**
	 * Zero means overall success, so the sign alone separates step successes from failures.
	 */
	public static final int UPD_SUCC_SUCC               = 0; //更新成功
	public static final int UPD_SUCC_GetUpdateInfo		= 1; //获取更新信息成功
	public static final int UPD_SUCC_Reset				= 2; //更新重置成功
	public static final int UPD_SUCC_BeginUpdate		= 3; //更新开始成功
	public static final int UPD_SUCC_VersionCheck		= 4; //版本检查成功
	public static final int UPD_SUCC_DownloadResource	= 5; //资源下载成功
	public static final int UPD_SUCC_UpdateResource		= 6; //资源更新成功
	public static final int UPD_SUCC_Feedback			= 7; //结果反馈成功
	public static final int UPD_SUCC_EndUpdate			= 8; //更新结束成功
	
	public static final String PBFILE_UPDATE_CONFIG      = "VersionConfig.cfg";
    public static final String PREF_KEY_UPDATE_AVOID_VERSION = "UpdateAvoidVersion";
}
