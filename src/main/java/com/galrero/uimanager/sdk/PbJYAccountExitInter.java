/*
 * Declares a single callback for being told that the account has logged out.
 */
package com.galrero.uimanager.sdk;

public interface PbJYAccountExitInter {
	/**
	 * 退出登录回调
	 */
	void LogintOut();
}
