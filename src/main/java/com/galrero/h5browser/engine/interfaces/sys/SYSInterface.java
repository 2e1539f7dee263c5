/*
 * Declares the system services that a host gives to H5 pages. They cover app and device settings
 * and identity, bank, fingerprint and liveness checks. They also cover public and private
 * key-value stores, audio recording, location, sharing and payment, local files, logging, and
 * screen and status-bar control. Results come back as a String, an int status or a boolean, or
 * through a callback or callbackId argument on some methods. The interface fixes only names and
 * signatures; it sets no shared state or order of calls.
 */
package com.galrero.h5browser.engine.interfaces.sys;

import android.webkit.JavascriptInterface;

public interface SYSInterface {
	/**
	 * 用户认证信息
	 */
	public String getAppCertifyInfo(String app);
	
	/**
	 * JS向原生发送消息
	 */
	public void sendMessageToNative(String className, String jsonStr);
	
	/**
	 * The key is a plain String, and nothing here restricts its values or says whether repeated
	 * calls with one key give the same result.
	 */
	public String getProcessUUID(String uuidKey);
	/**
	 * 应用配置
	 */
	public String getAppSetting(String appsetting);
	
	/**
	 * H5窗口配置
	 * @param parms
	 * @param value
	 */
	public String getSettingForH5(String parms, String value);
	
	/**
	 * 获取设备信息
	 * @param parms
	 */
	public String getDeviceInfoByKey(String parms);
	
	/**
	 * 获取设备信息
	 * @param parms
	 */
	public String getDeviceJsonInfo(String parms);
	
	/**
	 * 获取云认证信息
	 */
	public String getCloudReqAuthInfo();
	
	/**
	 * 启动身份认证
	 */
	public void startIdAuth();
	
	/**
	 * 启动身份认证及活体检测
	 */
	public void startIdAuthAndLiveCheck();
	
	/**
	 * 启动活体检测
	 */
	public void startLiveCheck(String callback);
	
	/**
	 * 启动银行认证
	 */
	public void startBankAuth();
	
	/**
	 * @param callback
	 */
	@JavascriptInterface
	public void startIdAuthOCRH5Check(String callback);
	
	/**
	 * One free-form String goes in and one comes out, so caller and implementation must agree on
	 * any structure in them; this signature enforces none.
	 */
	public String startInvocationNativeFunction(String paramString);
	
	/**
	 * Has the same String-in, String-out shape as startInvocationNativeFunction; no cipher mode,
	 * key or output encoding is fixed here.
	 */
	public String getAuthAESEncryptData(String paramString);
	
	/**
	 * 清除所有的公共数据
	 */
	public void publicClear();
	
	/**
	 * 获取保存在公共文件中的数据
	 */
	public String getPublicData(String publicKey);
	
	/**
	 * 存储数据到公共文件中
	 */
	public boolean storePublicData(String publicKey, String publicData);
	
	/**
	 * 清除所有的私有数据
	 */
	public void privateClear();
	
	/**
	 * 获取保存在私有文件中的数据
	 */
	public String getPrivateData(String privateKey);
	
	/**
	 * 存储数据到私有文件中
	 */
	public boolean storePrivateData(String privateKey, String privateData);
	
	/**
	 * 开始录音
	 */
	public int startRecord();
	
	/**
	 * 停止录音
	 */
	public int stopRecord();
	
	/**
	 * 取消录音
	 */
	public int cancelRecord();
	
	/**
	 * 获取录音的Base64字符串
	 */
	public String getRecordBase64String(String recordPath);
	
	/**
	 * 删除录音
	 */
	public void removeRecord(String recordPath);
	
	/**
	 * 获取最新录音
	 */
	public String getTheLastRecordPath();
	
	/**
	 * 系统授权检查
	 * @return 
	 * 0：无权限
	 * 1：已授权
	 * 2：无询问
	 */
	public int getPermissionInfo(String callbackId);
	
	/**
	 * 开始定位
	 */
	public void startLocation();
	
	/**
	 * 使用指纹识别功能
	 * @return 0：支持 1：不支持
	 */
	public int canFingerprintAuthentication();
	
	/**
	 * 指纹识别功能
	 */
	public int startFingerprintAuthentication(String callbackId);
	
	/**
	 * 状态栏高度
	 */
	public int getStatusBarHeight();
	
	/**
	 * 微信支付
	 */
	public void buyWithWechatPay(String res);
	
	/**
	 * 支持的分享方式
	 */
	public void supportShareWayFunction();
	
	/**
	 * 调用分享
	 */
	public void callShareFunction(String jsonString);
	
	/**
	 * 获取止损条件设置
	 */
	public String getStopConditionSetting(String str);

	/**
	 * 启动单本地视频
	 */
	public void startSingleVideo(String callback);

	/**
	 * 设置屏幕旋转
	 */
	public void setOrientation(int orientation);

	/**
	 * 开始云仓库排队
	 */
	public int CloudroomLogin(String ConnectInfo);

	/**
	 * 结束云仓库连接
	 */
	public void CloudroomLogout();

	/**
	 * 停止排队
	 */
	public void CloudroomStopQueuing(String cid);


	/**
	 * 写入H5日志
	 */
	public void writeH5Log(String msg);

	/**
	 * 读取H5日志
	 */
	public String readH5Log(String path);
    
    /**
	 * 判断现货提单交易显示金银
	 */
	public boolean showSpotTradeConfrim();
	
	/**
	 * 判断期货提单交易显示金银
	 */
	public boolean showFutureTradeConfirm();
	
	/**
	 * 判断期权提单交易显示商品
	 */
	public boolean showOptionTradeConfrim();
	
	/**
	 * 判断贵金属提单交易显示贵金属
	 */
	public boolean showMetalTradeConfrim();
	
	/**
	 * 判断境外交易
	 */
	public boolean showOutsideTradeConfirm();

	/**
	 * The result is a boolean only; the interface does not define how appName is resolved or what
	 * false means.
	 */
	public boolean openOtherApp(String appName);


	/**
	 * Returns void, so the caller gets no success or failure signal from this call.
	 */
	public void setThirdEvent(String eventData);

	/**
	 * 写入本地文件
	 * */
	public int writeLocalFile(String type, int id, String value);

	/**
	 * 读取本地文件
	 * */
	public String readLocalFile(String type, int id);

	/**
	 * 判断本地文件是否存在
	 * return true or false
	 * */
	public boolean isHasLocalFile(String type, int id);

	/**
	 * 清除认证信息
	 * */
	public void clearAuthData();

	/**
	 * 隐藏H5 view
	 */
	public void hideCircleView(String callBackId);

	/**
	 * 显示H5 view
	 */
	public void showCircleView(String strRGB, String callBackId);

	/**
	 * 读取配置
	 */
	public String readConfig(String type);

	/**
	 * 启动H5活体检测
	 */
	public void startLiveH5Check(String callbackId);

	/**
	 * The style arrives as a String rather than a typed value, so only implementations define
	 * which values are accepted.
	 */
	public void setStatusBarStyle(String NewStatusBarStyle);

	/**
	 * 启动loading
	 */
	public void startLoading();

	/**
	 * 结束loading
	 */
	public void stopLoading();
}
