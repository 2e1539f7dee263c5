/*
 * Keeps a process-wide list of navigator models and picks which bottom navigation item opens
 * first. The level 0 model supplies the items, and the page id of the first item entered is stored
 * in preferences under "MySettingConfig" and "AppFirstEnterPage", with -1 meaning nothing is
 * stored yet. Navigation requests are forwarded to a single listener when one is set.
 */
package com.galrero.fenrira.home;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.sdk.OnNavItemClickListener;
import com.galrero.uimanager.data.PbMainNavigatorItem;

import java.util.ArrayList;

public class PbMainNavgatorManager {
	private static PbMainNavgatorManager instance = null;
	public ArrayList<PbMainNavigatorModel> mNavigatorModelList;

	private OnNavItemClickListener navItemClickListener;

	private PbMainNavgatorManager() {
		mNavigatorModelList = new ArrayList<PbMainNavigatorModel>();
	}

	private int getFirstEnterPageId(){
		return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "AppFirstEnterPage", -1);
	}

	/**
	 * Lazily created under the class lock, so concurrent first calls still share one instance.
	 */
	public static synchronized PbMainNavgatorManager getInstance() {
		if (instance == null) {
			instance = new PbMainNavgatorManager();
		}
		return instance;
	}

	public PbMainNavigatorItem getFirstChoiceNavigatorItem()
	{
		PbMainNavigatorModel item = getNavigatorModelByLevel(0);
		if (item == null)
		{
			return null;
		}

		ArrayList<PbMainNavigatorItem> navList = item.getNavMenuList();
		if (navList == null) {
			return null;
		}

		PbMainNavigatorItem firstChoiceItem = item.getDefaultItem();
		int defaultIndex = item.mDefaultItemIndex;
		// A stored id picks the index of the first item with that page id; if no item matches, the
		// model's default index stays. With nothing stored, the default item's page id is saved
		// and the default index is used. Example: the stored id equals the page id of the item at
		// index 2, so navList.get(2) is returned.
		int firstEnterPageId = getFirstEnterPageId();
		if(firstEnterPageId != -1){
			PbMainNavigatorItem navigatorItem;
			for(int i = 0; i < navList.size(); i ++){
				navigatorItem = navList.get(i);
				if(navigatorItem.mPageId == firstEnterPageId){
					defaultIndex = i;
					break;
				}
			}
		}else{
			setFirstEnterPageId(firstChoiceItem.mPageId);
		}
		return navList.get(defaultIndex);
	}

	public ArrayList<PbMainNavigatorItem> getNavigatorItemList()
	{
		PbMainNavigatorModel item = getNavigatorModelByLevel(0);
		if (item == null)
		{
			// An empty list is returned only when no model exists; otherwise the model's own list
			// is returned, not a copy.
			return new ArrayList<PbMainNavigatorItem>();
		}

		return item.getNavMenuList();
	}

	public PbMainNavigatorModel getNavigatorModelByLevel(int nLevel)
	{
		PbMainNavigatorModel navigatorModel = null;
		for (int i= 0;i<mNavigatorModelList.size();i++)
		{
			if (nLevel == mNavigatorModelList.get(i).mLevel)
			{
				navigatorModel = mNavigatorModelList.get(i);
				break;
			}
		}

		// Falls back to the first model when none has the requested level, so null is returned
		// only for an empty list.
		if (navigatorModel == null && mNavigatorModelList.size() > 0)
		{
			navigatorModel = mNavigatorModelList.get(0);
		}
		return navigatorModel;
	}

	public void setFirstEnterPageId(int nFirstEnterPageId){
		PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "AppFirstEnterPage", nFirstEnterPageId);
	}

	public void setNavigatorPosition(int nPos)
	{
		// Without a listener the position is dropped.
		if (navItemClickListener != null)
		{
			navItemClickListener.onNavItemClick(nPos);
		}
	}

	public void setOnNavItemClickListener(OnNavItemClickListener listener)
	{
		this.navItemClickListener = listener;
	}

}
