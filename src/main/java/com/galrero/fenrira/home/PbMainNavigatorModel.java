/*
 * Holds one navigation level: its item list, its level number and the index of its default item.
 * Both default lookups share one rule: use the default index when it is in range, else the first
 * item on level 0 and the second item on any other level.
 */
package com.galrero.fenrira.home;

import com.galrero.uimanager.data.PbMainNavigatorItem;

import java.util.ArrayList;

public class PbMainNavigatorModel {
	public int mLevel;
	private ArrayList<PbMainNavigatorItem> navMenuList;

	public int mDefaultItemIndex;

	public PbMainNavigatorModel()
	{
		mLevel = 0;
		mDefaultItemIndex = 0;
		navMenuList = new ArrayList<PbMainNavigatorItem>();
	}

	public PbMainNavigatorItem getDefaultItem()
	{
		if (navMenuList == null)
		{
			return null;
		}

		if (mDefaultItemIndex >= 0 && mDefaultItemIndex < navMenuList.size())
		{
			return navMenuList.get(mDefaultItemIndex);
		}

		if (mLevel == 0)
		{
			return navMenuList.get(0);
		}

		// Example: with three items, default index 5 and level 1, the item at index 1 is returned.
		return navMenuList.get(1);
	}

	public int getDefaultItemPagerId()
	{
		if (navMenuList == null)
		{
			return -1;
		}

		if (mDefaultItemIndex >= 0 && mDefaultItemIndex < navMenuList.size())
		{
			return navMenuList.get(mDefaultItemIndex).mPageId;
		}

		if (mLevel == 0)
		{
			return navMenuList.get(0).mPageId;
		}

		return navMenuList.get(1).mPageId;
	}

	public ArrayList<PbMainNavigatorItem> getNavMenuList() {
		return navMenuList;
	}

	/**
	 * Null or empty input leaves the current items untouched; otherwise the items are copied into
	 * this model's own list, so later changes to the caller's list do not reach it.
	 */
	public void setNavMenuList(ArrayList<PbMainNavigatorItem> navMenuList) {
		if (navMenuList == null)
		{
			return;
		}
		if (navMenuList.size() <= 0)
		{
			return;
		}

		this.navMenuList.clear();
		this.navMenuList.addAll(navMenuList);
	}

}
