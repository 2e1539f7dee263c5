/*
 * Callback contract notified when an upgrade starts and whenever its state changes.
 */
package com.galrero.pbkit.upgrade;

public interface PbIUpgradeStateListener {
	void onStart();
	void onUpgradeStateChanged(int state, String stateDespString, PbUpgradeManager.PbUpdateInfo info, boolean isNeedConfirm, int responseRet);
}
