package com.galrero.commutils.platModule;

/**
 * Every callback returns a boolean.
 */
public interface PbModuleCallbackInterface {

	/**
	 * 模块状态
	 */
	public boolean ModuleCurStatus(int nStatus, int nMarket, int nHandle, int nCode, String strInfo);

	/**
	 * 模块请求
	 * @param nAPID API号
	 * @param nPara 附加信息
	 * @param nErrorNo 错误码
	 * @param data 返回数据
	 */
	public boolean DataAllReturn(int nAPID, int nPara,int nID,int nMarket,int nReg,int nErrorNo,long lCount,int Count,int nTransct,String data);
	
	/**
	 * 模块推送
	 * @param nAPID API号
	 * @param nPara 附加信息
	 * @param nErrorNo 错误码
	 */
	public boolean DataPush( int nAPID, int nPara,int nErrorNo,int nID, String strData);
	
	public boolean DataRepReturn( int nAPID,int nGID,int nGMarket,int nHandle,int nErrorNo,int nID,int nMarket,int nFlag,int nTransct,String data);

	public boolean DataTimeOut( int nAPID, int nPara,int nID,int nMarket,int nGID,int nTimeout);
	
}
