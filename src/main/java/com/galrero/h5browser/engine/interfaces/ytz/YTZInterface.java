/*
 * Declares the message-service operations: readiness and status queries, and queries on message
 * types, counts and read state. It also covers offline and history requests, profile message
 * storage, subscriptions, ring settings, and cloud account and device binding. Banner comments
 * group the methods by how their error codes come back. Most methods return an int code or a
 * String payload. DATA_ALOC_LEN is the only constant.
 */
package com.galrero.h5browser.engine.interfaces.ytz;

public interface YTZInterface {
	/********************************* YTZCallBack 函数－COM接口形成错误码返回 ********************************************/
	/**
	 * 服务是否就绪
	 */
	public int ytzIsServiceReady();

	/**
	 * 获取YTZ运行状态
	 * 
	 * @return
	 * 0 未就绪
	 * 1 已就绪
	 */
	public int getYTZRunStatus();
	/**
	 * 获取H5_服务状态
	 */
	public int ytzGetRunStatus();
	/**
	 * 获取消息分类
	 * 
	 * @return 逗号分隔：AllType,ReadType1,ReadType2, ... ,UnReadType1,UnReadType2, ... ,HadReadType1,HadReadType2, ...
	 * */
	public String ytzLoadMsgTypes();
	/**
	 * 获取未阅读消息条数
	 */
	public int ytzGetUnReadMsgCount();
	/**
	 * 获取指定类型未阅读消息条数
	 * 
	 * @return 未阅读数
	 */
	public int ytzGetUnReadMsgCountByType(int msgType);
	/**
	 * 更新新消息推送标识
	 */
	public int ytzUpdateLatestMsg(String latestMsgId, int msgTypeId);
	/**
	 * 获取新消息推送标识
	 */
	public String ytzGetLatestMsg(int version);
	/**
	 * 上报消息已读状态
	 */
	public int ytzCloudReportOnMsgReadedStatus(String msgId,String reservedParam);
	/**
	 * 获取设备绑定状态
	 */
	public int ytzCloudRequestBindingEquipmentMsgQuery();

	/**
	 * 获取当日消息类型
	 */
	public int ytzCheckTodayMsgTypes();
	/**
	 * 云端查询请求
	 */
	public int ytzCloudRequestInquire();
	/**
	 * 获取离线消息
	 */
	public String ytzLoadOffLineMsg();
	/**
	 * 请求离线消息
	 */
	public int ytzCloudRequestOffLineMsg(int bitNumber,boolean isClose);

	/**
	 * 查询历史消息
	 */
	public int ytzHandleMsgHistoryQuery(int number,String time);
	/**
	 * 获取已接收的消息ID
	 */
	public String ytzGetReceivedMsgIds(int number,String time);
	/**
	 * 更新消息已读状态
	 */
	public void ytzUpdateReaded(String msgId);

	/************************************ YTZCallBack 函数-网络线程形成错误码返回 *****************************************/
	// YTZ模块名查询(YTZ)―ytzGetModulName()
	public String ytzGetModulName();
	// 版本信息查询(YTZ)―ytzGetVersion()
	// 描述:YTZ版本信息
	public int ytzGetVersion();
	
	// 修改参数―ytzModifyParam()
	public int ytzModifyParam(String msg);
	// 私有化订阅与取消订阅
	public int ytzPrivateSubscribeOrUnSubscribe(int msgType,String accountId);
	// 重新配置文件加载―ytzReloadConfig()
	public int ytzReloadConfig();
	
	// 根据类型获取分类信息(YTZ)―ytzGetMsgType(MsgType)
	// 描述:获取已服务分类信息
	// 参数:msgType:消息类型（0:行情异动，1:行情播报，2:系统通知，3:热点履约,4:用户消息,5:交易信息,6:后台特制 7:所有类型消息 ）
	public String ytzGetMsgType(int msgType);
	// 离线消息类型开启||关闭
	public int ytzOffLineMsgTypeOpenClose(int msgType,boolean isClose);
	
	// 根据消息标识获取消息详情(YTZ)―ytzGetMsgDetailById()
	public int ytzGetMsgDetailById(String msgId);
	
	// 消息数量查询(YTZ)―ytzGetMsgInfo()
	// 描述:获取消息的总、未阅读、已阅读条数
	public int ytzGetMsgInfo(String msgType);
	// 离线消息类型状态查询
	public int ytzOffLineMsgTypeStatus();

	/**
	 * The accepted values of mode are not defined here; the result comes back as a single String.
	 */
	public String ytzLoadHDMsgTypes(int mode);
	/**
	 * Takes no arguments, unlike ytzLoadHDMsgTypes just above.
	 */
	public String ytzLoadHDMsgDivdTypes();

	// 按类型分页获取消息(YTZ)―ytzLoadMsgsByType(msgType, page)
	public String ytzLoadMsgsByType(int msgType,int page);
	/**
	 * The spelling "ProFile" here differs in case from "Profile" in nearby methods. Java is
	 * case-sensitive, so callers must match each name exactly.
	 */
	public String ytzLoadProFileMsg(int msgType,String publishOrgCode);
	
	/**
	 * Both arguments are plain ints with no range stated here.
	 */
	public String ytzLoadUnReadPopMsgs(int sub,int num);
	public String ytzGetProFileMsg(String publishOrgCode);
	public String ytzLoadProfileTypeMsg(int msgType,int subMsgType,String orgCode);
	/**
	 * Returns void, while ytzAddProfileMsg and ytzDeleteProfileMsg return an int code, so an
	 * update gives the caller no status.
	 */
	public void ytzUpdateProfileMsg(String msgId,String msgContent);
	
	public String ytzLoadProfileTypesMsg(String publishOrgCode);
	
	// 私有铃声更新
	public int ytzUpdateRing(int msgType,String highSound);
	
	/**
	 * The whole message arrives as one String, and ytzDeleteProfileMsg takes the same kind of
	 * argument.
	 */
	public int ytzAddProfileMsg(String msgObj);
	public int ytzDeleteProfileMsg(String msgObj);

	/************************************* YTZUserLogon 函数－通讯线程返回 ************************************************/
	public int ytzCloudRequestBindOtherAccount(String uuid,int equitmentType,String ip,int port,String url);
	/**
	 * Returns an int code, while ytzCloudRequestBindingEquipment below returns nothing.
	 */
	public int ytzCloudRequestOtherAccountBindRelateQuery(String uuid,String ip);
	/**
	 * Gives no return value, so the caller gets no result code from this call.
	 */
	public void ytzCloudRequestBindingEquipment(int handleStatus);

	/**
	 * Takes no arguments, and its only direct output is the int code.
	 */
	public int ytzCloudRequestMsgTypeQuery();


	/**
	 * Fields in an interface are implicitly public static final, so this stays the constant 3000
	 * without the final keyword and cannot be reassigned.
	 */
	public static int DATA_ALOC_LEN = 3000;//数据所需缓冲区大小
};
