/*
 * Defines int message codes that tell UI and data messages apart. The codes 1000 to 1004 cover the
 * same five events that PbUIManager's notify methods report. All the values are distinct and are
 * grouped by their leading digits.
 */
package com.galrero.uimanager.uidefine;

public class PbUIMsgDef {
	
	public static final int MSG_UI_MODULE_REG_TOKEN = 2000;
	
	public static final int MSG_UI_DATA_ALL_RETURN = 1000;
	
	public static final int MSG_UI_DATA_REP_RETURN = 1001;
	
	public static final int MSG_UI_DATA_PUSH = 1002;
	
	public static final int MSG_UI_DATA_TIME_OUT = 1003;
	
	public static final int MSG_UI_MODULE_CUR_STATUS = 1004;

	public static final int MSG_UI_YUN_TRADE_DATA = 5001;
	
	//网络是否断开连接
	public static final int MSG_NET_RECONNECT_STATUS = 2001;
	
	public static final int MSG_UI_BO_CAI = 15002;


	public static final int MSG_HTTP_HTTPS_DATA_RETURN = 3001;	//请求正确返回
	public static final int MSG_HTTP_HTTPS_DATA_FAILED = 3002;//请求失败，例如网络超时


	/**用户点击消息操作*/
	public static final int MSG_NOTIFICATION_INCOMING = 4001;



}
