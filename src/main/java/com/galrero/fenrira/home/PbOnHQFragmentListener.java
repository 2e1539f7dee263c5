/*
 * Callbacks for quote fragments to register horizontal scroll views, pair a scroll view with a
 * list, reset positions, and switch or query the quote page.
 */
package com.galrero.fenrira.home;

import android.widget.ListView;

import com.galrero.fenrira.customui.PbCHScrollView;

public interface PbOnHQFragmentListener {
	void addHScrollView(PbCHScrollView scrollView);

	void clearHScrollView();

	void addHViews(final PbCHScrollView scrollView, final ListView listView);

	void resetToPos();

	void switchHQFragment(int type);

	int getHQPage();
}
