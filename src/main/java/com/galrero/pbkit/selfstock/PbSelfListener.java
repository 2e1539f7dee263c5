/*
 * Callbacks reporting success when adding to or removing from the default self-selected group.
 */
package com.galrero.pbkit.selfstock;

public interface PbSelfListener {
	/**
	 * 添加自选接口回调
	 */
	public void onDefaultSelfAddSuccess();

	/**
	 * 默认自选删除自选接口成功回调
	 */
	public void onDefaultSelfRemoveSuccess();
}
