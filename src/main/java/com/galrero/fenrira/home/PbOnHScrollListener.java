/*
 * Coordinates horizontal scroll views by registering them, reporting scroll offsets, tracking the
 * touched view and resetting positions.
 */
package com.galrero.fenrira.home;

import com.galrero.fenrira.customui.PbCHScrollView;

public interface PbOnHScrollListener {
	void addHScrollView(PbCHScrollView scrollView);

	void clearHScrollView();

	void onHScrollChanged(int l, int t, int oldl, int oldt);

	void addHViews(PbCHScrollView scrollView);

	void setTouchedView(PbCHScrollView view);

	PbCHScrollView getTouchView();

	void resetToPos();
}
