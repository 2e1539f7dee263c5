/*
 * A bottom-sheet style PopupWindow that shows one button per menu item in a horizontal row and
 * reports taps as menu ids through MenuClickCallback. The constructor filters the supplied items
 * and inflates the layout with a theme-dependent background, then initMenus builds the buttons.
 * menuButtons and menuItems stay index-aligned: button i belongs to item i, and onClick,
 * setButtonEnable, setButtonVisible and setItemGone all rely on that pairing.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbQuickTradeMenuWindow extends PopupWindow implements OnClickListener
{
    /**
     * Menu ids compared against PbQuickTradeMenuItem.menuId; BTN_MENU_SELFSTOCK is the only one
     * kept when trading is hidden.
     */
    public final static int BTN_MENU_SELFSTOCK = 100;
    public final static int BTN_MENU_QUICKBUY = 101;
    public final static int BTN_MENU_QUICKSELL = 102;
    public final static int BTN_MENU_YUJING = 103;
    public final static int BTN_MENU_TIAOJIANDAN = 104;
    public final static int BTN_MENU_XUNJIA = 105;
    public final static int BTN_MENU_TRADE = 108;

    private View menuView;
	private LinearLayout menuLayout;
	private ArrayList<Button>		menuButtons;
	private ArrayList<PbQuickTradeMenuItem> menuItems;
	
	private Context context;

    public interface MenuClickCallback
    {
        public void onMenuItemClick(int menuId);
    }
    private MenuClickCallback menuClickCallback = null;

	public PbQuickTradeMenuWindow(Context context, ArrayList<PbQuickTradeMenuItem> menuArray)
	{
		super(context);

		this.context = context;
		
		menuItems = new ArrayList<PbQuickTradeMenuItem>();

		// In hide-trade mode, only the first item with the self-stock id survives, so the menu has
		// at most one button.
		if (PbGlobalData.getInstance().isNeedHideTrade()) {
			for (PbQuickTradeMenuItem item : menuArray) {
				if (item.menuId == BTN_MENU_SELFSTOCK) {
					menuItems.add(item);
					break;
				}
			}
		} else {
			menuItems.addAll(menuArray);
		}
		
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		menuView = inflater.inflate(R.layout.pb_quick_trade_menu, null);
		this.setContentView(menuView);

		// Full width and wrap height let the row span the screen. Being focusable together with a
		// non-null background lets outside touches and back dismiss the popup.
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.ActionSheetDialogAnimation);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));

		menuLayout = (LinearLayout) menuView.findViewById(R.id.llayout_trade_menu);

		if (PbThemeManager.getInstance().isBlackTheme()) {
			menuLayout.setBackground(this.context.getResources().getDrawable(R.drawable.pb_quick_trade_menu_bg_black));
		} else {
			menuLayout.setBackground(this.context.getResources().getDrawable(R.drawable.pb_quick_trade_menu_bg));
		}

		initMenus();
    }

    private void bindItemClickListeners()
    {
        int childCount = menuLayout.getChildCount();
        for (int i = 0; i < childCount; ++i)
        {
            View childView = menuLayout.getChildAt(i);
            if(childView != null)
            {
                childView.setOnClickListener(this);
            }
        }
    }

	public void initMenus()
	{
		// Each button gets width 0 and weight 1, so all buttons share the row width equally; the
		// height is 36dp converted to pixels.
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		int menuItemSize = menuItems.size();

		menuButtons = new ArrayList<>(menuItemSize);
		for (int i = 0; i < menuItemSize; i++)
		{
			PbQuickTradeMenuItem menuItem = menuItems.get(i);
			Button itemBtn = new Button(context);

			LinearLayout.LayoutParams params = lineParams;

			// 设置view的尺寸（分别为宽和高,现在的单位为 px）
			params.height = PbViewTools.dip2px(context, 36);
			params.width = 0;
			params.weight = 1;

			// 设置外边距（分别为 左，上， 右，下,,现在的单位为 px）
			params.leftMargin = PbViewTools.px2dip(context, context.getResources().getDimension(R.dimen.pb_quick_trade_menu_margin_left_right));
			params.rightMargin = PbViewTools.px2dip(context, context.getResources().getDimension(R.dimen.pb_quick_trade_menu_margin_left_right));
			params.topMargin = PbViewTools.px2dip(context, context.getResources().getDimension(R.dimen.pb_quick_trade_menu_margin_top_bottom));
			params.bottomMargin = PbViewTools.px2dip(context, context.getResources().getDimension(R.dimen.pb_quick_trade_menu_margin_top_bottom));

			itemBtn.setSingleLine(true);
			itemBtn.setGravity(Gravity.CENTER);

			// 设置按钮显示的内容
			if(menuItem != null)
			{
			    itemBtn.setText(menuItem.menuText);
			    itemBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
			    if (!itemBtn.isEnabled()) {
			        itemBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_9"));
			    }
                itemBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, menuItem.menuTextSize);
                // menuBGId is used directly as a background resource id.
                itemBtn.setBackgroundResource(menuItem.menuBGId);
			}
			
			menuButtons.add(itemBtn);
			menuLayout.addView(itemBtn, params);
		}

        // Listeners are bound after all buttons are added, covering every child of the row.
        bindItemClickListeners();
	}

    @Override
    public void onClick(View v)
    {
        Button button = null;
        int menuId = -1;
        // Finds the tapped button's index and reports that item's menuId. A view that matches no
        // button reports -1.
        for (int i = 0; i<menuButtons.size() && i<menuItems.size(); i++) {
        	button = menuButtons.get(i);
        	if (v == button) {
                menuId = menuItems.get(i).menuId;
            }
        }

        if(menuClickCallback != null)
        {
            menuClickCallback.onMenuItemClick(menuId);
        }
    }

    /**
     * Changes only the first item with a matching id; unknown ids are ignored.
     */
    public void setButtonEnable(int itemId, boolean bEnable) {
    	for (int i = 0; i < menuItems.size(); i++) {
    		int menuId = menuItems.get(i).menuId;
        	Button button = menuButtons.get(i);
        	if (menuId == itemId) {
        		if (bEnable) {
                    button.setEnabled(true);
                } else {
                    button.setEnabled(false);
                }
        		break;
        	}
        }
    }

    /**
     * 设置按钮显示或隐藏
     */
    public void setButtonVisible(int itemId, boolean visible) {
        for (int i = 0; i < menuItems.size(); i++) {
            int menuId = menuItems.get(i).menuId;
            Button button = menuButtons.get(i);
            if(menuId == itemId)
            {
                if(visible)
                {
                    button.setVisibility(View.VISIBLE);
                }
                else
                {
                    button.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

	/**
	 * 设置按钮显示或隐藏
	 * @param menuItemArray：菜单id列表，每个id代表需要隐藏的item
	 */
	public void setItemGone(ArrayList<Integer> menuItemArray) {
		// Shows every button first, so each call fully replaces the previous hidden set rather
		// than adding to it. Then it hides every item whose id appears in menuItemArray.
		for (int i =0; i<menuButtons.size(); i++)
		{
			Button button = menuButtons.get(i);
			button.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < menuItems.size(); i++) {
			PbQuickTradeMenuItem menuItem = menuItems.get(i);
			for (int j = 0;j<menuItemArray.size(); j++) {
				int item = menuItemArray.get(j);
				if(menuItem.menuId==item)
				{
					Button button = menuButtons.get(i);
					button.setVisibility(View.GONE);
				}
			}
		}
	}

    public void setMenuClickCallback(MenuClickCallback callback)
    {
        menuClickCallback = callback;
    }

    /**
     * Index-based, not id-based; out-of-range indexes or a missing button list are ignored.
     */
    public void setMenuItemText(int itemIndex, String itemText) {
        if (menuButtons!=null && itemIndex>=0 && itemIndex<menuButtons.size()) {
            Button button = menuButtons.get(itemIndex);
            button.setText(itemText);
        }
    }
}
