/*
 * Holds, for the whole process, the SDK options the host supplies: back-button, loading and
 * upload-log flags, a phone number, the init, login and page-jump callbacks, and an application
 * wrapper. Some values live in this singleton's own fields. Others are forwarded to the
 * PbKitSdkData singleton: the JY account-exit callback, the login handler, the SDK type and the
 * custom-login-page flag. Reading everything through these accessors gives a consistent view
 * across both objects. Setters do no checking, and null callbacks are stored as given.
 */
package com.galrero.fenrira.sdk.utils;

import android.app.Application;
import android.os.Handler;

import com.galrero.fenrira.FenriRaApplication;
import com.galrero.fenrira.sdk.option.PbPageJumpInter;
import com.galrero.fenrira.sdk.option.PbSdkInitCallback;
import com.galrero.fenrira.sdk.option.PbSdkLoginCallback;
import com.galrero.uimanager.sdk.PbJYAccountExitInter;
import com.galrero.uimanager.sdk.PbKitSdkData;

public class PbSdkData {
	/**
	 * These defaults hold until the host calls the matching setter; showLoading is the only flag
	 * that starts as true.
	 */
	private boolean sdkTBack = false;// 是否能返回行情
	private boolean vixBack = false;// vix是否能返回
	private boolean seetingBack = false;// 设置是否显示返回
	private boolean showLoading = true;// 是否显示加载框
	private boolean uploadLog = false;// 是否上传日志，默认false
	private String phoneNum = "'";// 电话

	private PbSdkInitCallback sdkInitCallback = null;// 初始化回调
	private PbSdkLoginCallback sdkLoginCallback = null;// 交易登录回调
	private PbPageJumpInter pageJumpInter = null;
	private FenriRaApplication application = null;

	private static PbSdkData instance = null;

	public PbJYAccountExitInter getJYAccountExitInter() {
		return PbKitSdkData.getInstance().getJYAccountExitInter();
	}

	public Handler getLoginHandle() {
		return PbKitSdkData.getInstance().getLoginHandle();
	}

	public PbPageJumpInter getPbPageJumpInter() {
		return pageJumpInter;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public PbSdkInitCallback getSdkInitCallback() {
		return sdkInitCallback;
	}

	public PbSdkLoginCallback getSdkLoginCallback() {
		return sdkLoginCallback;
	}

	public boolean getSdkTBack() {
		return sdkTBack;
	}

	public String getSdkType() {
		return PbKitSdkData.getInstance().getSdkType();
	}

	public boolean getSeetingBack() {
		return seetingBack;
	}

	public boolean getUploadLog() {
		return uploadLog;
	}

	public boolean getVixBack() {
		return vixBack;
	}

	/**
	 * Creates the single instance lazily; the method is synchronized, so concurrent first calls
	 * cannot build two instances.
	 */
	public static final synchronized PbSdkData getInstance() {
		if (instance == null)
			instance = new PbSdkData();
		return instance;
	}

	public boolean isShowLoading() {
		return showLoading;
	}
	
	public boolean isUseCustomLoginPage()
	{
		return PbKitSdkData.getInstance().isUseCustomLoginPage();
	}

	/**
	 * Every call wraps the given Application in a new FenriRaApplication and replaces the stored
	 * one. init runs only while the static FenriRaApplication.isInitCalled flag is still false.
	 */
	public void setApplication(Application applicationContext) {
		application = new FenriRaApplication(applicationContext);
		if (!FenriRaApplication.isInitCalled)
			application.init();
	}

	public void setJYAccountExitInter(PbJYAccountExitInter jyAccountExitInter) {
		PbKitSdkData.getInstance().setJYAccountExitInter(jyAccountExitInter);
	}

	public void setLoginHandle(Handler handle) {
		PbKitSdkData.getInstance().setLoginHandle(handle);
	}

	/**
	 * The jump callback is stored here, but the custom-login flag goes to PbKitSdkData, which is
	 * where isUseCustomLoginPage reads it back.
	 */
	public void setPageJumpCallback(PbPageJumpInter pageJumpInter,boolean useCustomLoginPage) {
		this.pageJumpInter = pageJumpInter;
		PbKitSdkData.getInstance().setUseCustomLoginPage(useCustomLoginPage);
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setSdkInitCallback(PbSdkInitCallback sdkInitCallback) {
		this.sdkInitCallback = sdkInitCallback;
	}

	public void setSdkLoginCallback(PbSdkLoginCallback sdkLoginCallback) {
		this.sdkLoginCallback = sdkLoginCallback;
	}

	public void setSdkTBack(boolean sdkTBack) {
		this.sdkTBack = sdkTBack;
	}

	public void setSdkType(String sdkType) {
		PbKitSdkData.getInstance().setSdkType(sdkType);
	}

	public void setSeetingBack(boolean seetingBack) {
		this.seetingBack = seetingBack;
	}

	public void setShowLoading(boolean showLoading) {
		this.showLoading = showLoading;
	}

	public void setUploadLog(boolean uploadLog) {
		this.uploadLog = uploadLog;
	}

	public void setVixBack(boolean vixBack) {
		this.vixBack = vixBack;
	}
}
