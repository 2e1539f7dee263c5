/*
 * Carries one data event from the data layer to the UI: its kind, set from the COMMAND_*
 * constants, the module, function and request numbers used for routing, its position among split
 * packets, and an optional JSON payload.
 */
package com.galrero.uimanager.uicontroll;

import net.minidev.json.JSONObject;

public class PbDataCommand {
	/*数据一次返回完成*/
	public static final int COMMAND_DATA_ALL_RETURN = 0;
	/*数据还有后续收包*/
	public static final int COMMAND_DATA_REP_RETURN = 1;
	/*推送数据*/
	public static final int COMMAND_DATA_PUSH = 2;
	/*数据请求超时*/
	public static final int COMMAND_DATA_TIME_OUT = 3;
	/*行情链接状态变化*/
	public static final int COMMAND_STATUS_CHANGE = 4;
	
	/*数据模块Id */
	public int mModuleID;
	/*功能号 */
	public int mFunctionNo;
	/*模块内的多线程Owner */
	public int mhOwner;
	/*分包请求时的接收包Id ，通知界面，当还有后续包时，在请求可以使用*/
	public int mhRecv;
	/*请求号，通知界面，在多个子屏用来区分那些数据属于自己*/
	public int mReqNo;
	/*从0开始，所有包下标*/
	public int mCurFrame;
	/*最少1个包*/
	public int mAllFrame;
	public long mErrorcode;
	public int mStatus;
	/*指令类型*/
	public int mCommandType = -1;
	/*数据封包的大小*/
	public int mJsonDataSize;
	/*标识是否是最后一包数据*/
	public int mIsLastPack;
	/*保留字段*/
	public int mReservid;
	public JSONObject mJsonData;

	public PbDataCommand(int type){
		// Only the type is set here; every other public field keeps its default of 0 or null until
		// the producer fills it in.
		mCommandType = type;
	}
	
	@Override
	public String toString() {
		// When there is no payload, the text ends with an empty "data:" instead of calling
		// toString on null.
		if (mJsonData == null) {
			return "PbDataCommand. type:"+mCommandType+" moduleId:"+mModuleID+" nReqNo:"+mReqNo+" functionNo:"+ mFunctionNo + " data:" ;
		}
		return "PbDataCommand. type:"+mCommandType+" moduleId:"+mModuleID+" nReqNo:"+mReqNo+" functionNo:"+ mFunctionNo + " data:" + mJsonData.toString();
	}
	
	
}
