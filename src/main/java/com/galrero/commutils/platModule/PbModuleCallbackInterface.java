package com.galrero.commutils.platModule;

/**
 * Every callback returns a boolean.
 */
public interface PbModuleCallbackInterface {

	/**
	 * 模块状态
	 */
	public boolean ModuleCurStatus(int ModulID, int Reservid, int nStatus, int nSize, String jData);

	/**
	 * 模块请求
	 * @param ModulID API号
	 * @param Reservid 附加信息
	 * @param nErrorcode 错误码
	 * @param jData 返回数据
	 */
	public boolean DataAllReturn(int ModulID, int Reservid,int hOwner,int hRecv,int nReqNo,int nFunctionNo,long nErrorcode,int nIsLastPack,int nSize,String jData);
	
	/**
	 * 模块推送
	 * @param ModulID API号
	 * @param Reservid 附加信息
	 */
	public boolean DataPush( int ModulID, int Reservid,int nFunctionNo,int nSize, String jData);
	
	public boolean DataRepReturn( int ModulID,int Reservid,int hOwner,int hRecv,int nReqNo,int nFunctionNo,int nAllFrame,int nCurFrame,int nSize,String jData);

	public boolean DataTimeOut( int ModulID, int Reservid,int hOwner,int hRecv,int nReqNo,int nFunctionNo);
	
}
