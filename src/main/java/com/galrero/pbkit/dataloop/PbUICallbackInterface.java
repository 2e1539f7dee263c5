package com.galrero.pbkit.dataloop;

/**
 * UI回调函数
 * 
 * 
 */
public interface PbUICallbackInterface {
	/**
	 * 数据回复 （包括单帧和多帧）
	 * 
	 * @param ModulID
	 *            模块ID
	 * @param Reservid
	 *            通信预留，回调时数据原样返回
	 * @param hOwner
	 *            数据所属模块的句柄
	 * @param hRecv
	 *            数据发送的目标模块句柄
	 * @param nReqNo
	 *            数据请求标识，用于同一次请求，返回数据时多帧的标记。请求端可传自己的标记。返回时请求端可自行判断
	 * @param nFunctionNo
	 *            功能号，请求的功能号
	 * @param nErrorcode
	 *            错误码
	 * @param nIsLastPack
	 *            是最后一包 0 否， 1 是
	 * @param nSize
	 *            回调数据大小，字节
	 * @param jData
	 *            回调数据
	 * @return
	 */
	public boolean DataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo, long nErrorcode, int nIsLastPack, int nSize, String jData);

	/**
	 * 模块数据推送
	 * 
	 * @param ModulID
	 *            模块ID
	 * @param Reservid
	 *            通信预留
	 * @param nFunctionNo
	 *            功能号
	 * @param nSize
	 *            回调数据大小，字节
	 * @param jData
	 *            回调数据
	 * @return
	 */
	public boolean DataPush(int ModulID, int Reservid, int nFunctionNo, int nSize, String jData);

	/**
	 * 多帧数据回复
	 * 
	 * @param ModulID
	 *            模块ID
	 * @param Reservid
	 *            通信预留，回调时数据原样返回
	 * @param hOwner
	 *            数据所属模块的句柄
	 * @param hRecv
	 *            数据发送的目标模块句柄
	 * @param nReqNo
	 *            数据请求标识，用于同一次请求，返回数据时多帧的标记。请求端可传自己的标记。返回时请求端可自行判断
	 * @param nFunctionNo
	 *            功能号，请求的功能号
	 * @param nAllFrame
	 *            数据总帧数
	 * @param nCurFrame
	 *            当前帧数，从零开始
	 * @param nSize
	 *            回调数据大小，字节
	 * @param jData
	 *            回调数据
	 * @return
	 */
	public boolean DataRepReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo, int nAllFrame, int nCurFrame, int nSize, String jData);

	/**
	 * 数据请求超时
	 * 
	 * @param ModulID
	 *            模块ID
	 * @param Reservid
	 *            通信预留
	 * @param hOwner
	 *            数据所属模块的句柄
	 * @param hRecv
	 *            数据发送的目标模块句柄
	 * @param nReqNo
	 *            数据请求标识
	 * @param nFunctionNo
	 *            功能号，请求的功能号
	 * @return
	 */
	public boolean DataTimeOut(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo);

	/**
	 * 模块状态变化
	 * 
	 * @param ModulID
	 *            模块ID
	 * @param Reservid
	 *            通信预留
	 * @param nStatus
	 *            模块状态
	 * @param nSize
	 *            回调数据大小，字节
	 * @param jData
	 *            回调数据
	 * @return
	 */
	public boolean ModulCurStatus(int ModulID, int Reservid, int nStatus, int nSize, String jData);
}
