/*
 * Keeps SDK-wide settings in one shared, lazily created object: the page type returned after
 * initialization, the logout callback, the Handler used to return to login after a timeout, and
 * whether a custom login page is used. Callers store values through the setters and read them back
 * through the getters, with no checks or resets in between.
 */
package com.galrero.uimanager.sdk;

import android.os.Handler;

public class PbKitSdkData {
	//接口初始化后返回的界面类型
	private String sdkType = "";
	//退出登录回调接口
		private PbJYAccountExitInter jyAccountExitInter = null;
		//登录后界面超时后，返回登录的Handle
		private Handler loginHandle = null;

		private static PbKitSdkData instance;
		//使用自定义登录界面
		private boolean useCustomLoginPage = false;

		/**
		 * 获取该实例对象
		 */
		public static final synchronized PbKitSdkData getInstance(){
			// Because the method is synchronized, threads that call it at the same time on first
			// use still share one instance; the getters and setters are not synchronized.
			if(instance == null){
				instance = new PbKitSdkData();
			}
			return instance;
		}

		public PbJYAccountExitInter getJYAccountExitInter() {
			return jyAccountExitInter;
		}

		public Handler getLoginHandle() {
			return loginHandle;
		}

		public String getSdkType() {
			return sdkType;
		}

		public boolean isUseCustomLoginPage() {
			return useCustomLoginPage;
		}

		/**
		 * 设置退出登录的回调接口
		 * 
		 * @param mJyAccountLogout
		 */
		public void setJYAccountExitInter(PbJYAccountExitInter mJyAccountLogout) {
			this.jyAccountExitInter = mJyAccountLogout;
		}

		/**
		 * 设置登录界面超时后返回响应的Handle
		 * @param loginHandle
		 */
		public void setLoginHandle(Handler loginHandle) {
			this.loginHandle = loginHandle;
		}

		/**
		 * 设置初始化SDK后返回的界面类型
		 * @param mSdkType
		 */
		public void setSdkType(String mSdkType) {
			this.sdkType = mSdkType;
		}

		/**
		 * 设置是否使用自定义登录界面
		 * @param mUseCustomLoginPage
		 */
		public void setUseCustomLoginPage(boolean mUseCustomLoginPage) {
			useCustomLoginPage = mUseCustomLoginPage;
		}


}
