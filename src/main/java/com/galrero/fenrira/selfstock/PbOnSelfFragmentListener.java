/*
 * Four void callback methods: two receive a PbCHScrollView, one of them also a ListView, and two
 * take no arguments.
 */
package com.galrero.fenrira.selfstock;

import android.widget.ListView;

import com.galrero.fenrira.customui.PbCHScrollView;

public interface PbOnSelfFragmentListener {
    void addSelfHScrollView(PbCHScrollView scrollView);

    void addSelfHViews(PbCHScrollView scrollView, ListView listView);

    void clearSelfHScrollView();

    void resetToPosSelf();
}
