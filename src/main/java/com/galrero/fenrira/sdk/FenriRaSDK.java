/*
 * Hands out a single FenriRaController and FenriRaDataManager, each created on its first getter
 * call and reused after that.
 */
package com.galrero.fenrira.sdk;

/**
 * 对外提供的 Controller 和数据访问类
 */
public class FenriRaSDK {

	private static FenriRaController controller;
	private static FenriRaDataManager dataManager;

	/**
	 * @return 获取操作类
	 */
	public static FenriRaController getController() {
		if (controller == null) {
			controller = new FenriRaController();
		}
		return controller;
	}

	/**
	 * @return 获取数据访问类
	 */
	public static FenriRaDataManager getDataManager() {
		if (dataManager == null) {
			dataManager = new FenriRaDataManager();
		}
		return dataManager;
	}
}
