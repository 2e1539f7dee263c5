/*
 * Navigation callbacks that send trade screens to the login or trade guide fragments.
 */
package com.galrero.fenrira.home;

public interface PbOnTradeFragmentListener {
	void gotoLoginFragment();

	void gotoTradeGuideFragment(String fromDivId);
}
