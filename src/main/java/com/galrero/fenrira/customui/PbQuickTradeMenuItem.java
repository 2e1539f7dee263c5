/*
 * Plain data holder for one quick-trade menu button's label, id, background and size.
 */
package com.galrero.fenrira.customui;

public class PbQuickTradeMenuItem
{
	public String menuText = "";
	public int    menuId   = -1;
	public int    menuBGId = -1;
	public int    menuTextColor = 0xffffff;
	public float  menuTextSize = 15;
};
