/*
 * Defines what the quotes tab's host provides: the current quote id, the lists of quote ids and
 * item names, and switching to another quote fragment or the watchlist.
 */
package com.galrero.fenrira.hq.slidingmenu;

import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * 行情页切换: the quote types (ids and names) that the quotes tab offers, which one shows, and the
 * switch to another one or to the watchlist.
 */
public interface IPHQID {

    int getCurrentHQID();

    ArrayList<Integer> getHQIDs();

    ArrayList<String> getHQItems();

    void switchHQFragment(FragmentManager fm, int hq_id, boolean bForce);

    void switchSelfStockFragment(FragmentManager fm);
}
