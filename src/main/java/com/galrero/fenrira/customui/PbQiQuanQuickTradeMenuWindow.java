/*
 * Shows a full-width popup holding one row of buttons, one per menu item given to the constructor,
 * in that order. Index i of menuButtons always matches index i of menuItems, and onClick,
 * setButtonEnable and setButtonVisible all rely on this to map between a button and its menuId.
 * Clicks are turned back into the item's menuId and passed to the MenuClickCallback. The
 * background is picked from the theme, with a left or right variant chosen each time the extended
 * showAtLocation is called.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbQiQuanQuickTradeMenuWindow extends PopupWindow implements View.OnClickListener
{
    /**
     * Values a caller can use as menuId; onClick reports whatever menuId the matched item holds,
     * not these constants.
     */
    public final static int BTN_MENU_SELFSTOCK = 100;
    public final static int BTN_MENU_QUICKBUY = 101;
    public final static int BTN_MENU_QUICKSELL = 102;
    public final static int BTN_MENU_YUJING = 103;
    public final static int BTN_MENU_TIAOJIANDAN = 104;
    public final static int BTN_MENU_XUNJIA = 105;
    public final static int BTN_MENU_TRADE = 108;

    private MenuClickCallback clickCallback = null;
    private Context context;
    private View contentView;
    private LinearLayout menuLayout;
    private ArrayList<PbQuickTradeMenuItem> menuItems;
    private ArrayList<Button> menuButtons;

    public PbQiQuanQuickTradeMenuWindow(Context context, ArrayList<PbQuickTradeMenuItem> menuArray) {
        super(context);

        this.context = context;
        menuItems = new ArrayList<PbQuickTradeMenuItem>();
        // The caller's list is copied into a new list, so later changes to menuArray do not change
        // which items the buttons map to.
        menuItems.addAll(menuArray);

        //使用LayoutInflater服务加载菜单布局
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //将布局设为弹出窗体的视图
        View popupwindowView = inflater.inflate(R.layout.pb_quick_trade_menu, null);
        this.contentView = popupwindowView;
        this.setContentView(contentView);
        // 设置弹出窗体的宽和高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获得焦点
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.ActionSheetDialogAnimation);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // A transparent background is set on the popup window itself; the visible background comes
        // from menuLayout.
        this.setBackgroundDrawable(dw);

        menuLayout = (LinearLayout)contentView.findViewById(R.id.llayout_trade_menu);
        if (PbThemeManager.getInstance().isBlackTheme()) {
            // The left variant is the default until showAtLocation with isLeft chooses again.
            menuLayout.setBackground(this.context.getResources().getDrawable(R.drawable.pb_quick_trade_menu_bg_black_select_left));
        }else {
            menuLayout.setBackground(this.context.getResources().getDrawable(R.drawable.pb_quick_trade_menu_bg_select_left));
        }
        initMenus();
    }

    private void setChildClickListeners()
    {
        int nCount = menuLayout.getChildCount();
        View childAt;
        for (int i = 0; i < nCount; i++) {
            childAt = menuLayout.getChildAt(i);
            if (childAt!=null) {
                // Every child of menuLayout gets this listener, including any child that came from
                // the inflated layout. A click on a child that is not in menuButtons is reported
                // as -1.
                childAt.setOnClickListener(this);
            }
        }
    }

    public void initMenus()
    {
        // One LayoutParams object is shared by every button; its fields are set to the same values
        // on each pass.
        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Button button;
        int i, nCount;
        PbQuickTradeMenuItem menuItem;

        nCount = menuItems.size();
        menuButtons = new ArrayList<Button>(nCount);
        for (i = 0; i < nCount; i++) {
            menuItem = menuItems.get(i);
            button = new Button(this.context);
            buttonParam.height = PbViewTools.dip2px(context, 36);
            // Width 0 with weight 1 splits the row width equally, so three buttons each get a
            // third.
            buttonParam.width = 0;
            buttonParam.weight = 1f;
            buttonParam.leftMargin = PbViewTools.px2dip(context, context.getResources().getDimension(R.dimen.pb_quick_trade_menu_margin_left_right));
            buttonParam.rightMargin = PbViewTools.px2dip(context, context.getResources().getDimension(R.dimen.pb_quick_trade_menu_margin_left_right));
            buttonParam.topMargin = PbViewTools.px2dip(context, context.getResources().getDimension(R.dimen.pb_quick_trade_menu_margin_top_bottom));
            buttonParam.bottomMargin = PbViewTools.px2dip(context, context.getResources().getDimension(R.dimen.pb_quick_trade_menu_margin_top_bottom));
            button.setSingleLine(true);
            button.setGravity(Gravity.CENTER);
            if (menuItem != null) {
                button.setText(menuItem.menuText);
                button.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
                // The disabled colour is chosen only here, when the button is built;
                // setButtonEnable later changes the enabled state but not the text colour.
                if (!button.isEnabled()) {
                    button.setTextColor(PbThemeManager.getInstance().getColorById("c_1_9"));
                }
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, menuItem.menuTextSize);
                // A null item still gets a plain button, so the index pairing with menuItems is
                // kept.
                button.setBackgroundResource(menuItem.menuBGId);
            }
            menuButtons.add(button);
            menuLayout.addView(button, buttonParam);
        }
        // Listeners are attached only after all buttons are added, so every new button is covered.
        setChildClickListeners();
    }

    @Override
    public void onClick(View view) {
        // Stays -1 when the clicked view matches no button.
        int menuItemID = -1;
        int nCount1 = menuButtons.size();
        int nCount2 = menuItems.size();

        // The loop stops at the shorter of the two lists, and there is no break; because each
        // button is a distinct object, at most one index can match.
        for (int i = 0; i < nCount1 && i< nCount2; i++) {
            Button button = menuButtons.get(i);
            if (view == button) {
                menuItemID = menuItems.get(i).menuId;
            }
        }

        if (clickCallback != null) {
            clickCallback.onMenuItemClick(menuItemID);
        }
    }

    /**
     * Only the first item whose menuId matches is changed; later items with the same id are left
     * as they are.
     */
    public void setButtonEnable(int menuItemID, boolean enable) {
        int nCount = menuItems.size();
        for (int i = 0; i < nCount; i++) {
            int menuID = menuItems.get(i).menuId;
            Button button = menuButtons.get(i);
            if (menuID == menuItemID) {
                if (enable) {
                    button.setEnabled(true);
                } else {
                    button.setEnabled(false);
                }
                break;
            }
        }
    }

    /**
     * Hidden buttons use GONE, so the remaining weighted buttons widen to fill the row.
     */
    public void setButtonVisible(int menuItemID, boolean visible) {
        int nCount = menuItems.size();
        for (int i = 0; i < nCount; i++) {
            int menuID = menuItems.get(i).menuId;
            Button button = menuButtons.get(i);
            if (menuID == menuItemID) {
                if (visible) {
                    button.setVisibility(View.VISIBLE);
                } else {
                    button.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    /**
     * Each call first makes every button visible, so the list fully replaces earlier hidden sets;
     * an empty list shows all buttons. Duplicate menuIds in menuItems are all hidden, because
     * there is no break.
     */
    public void setItemGone(ArrayList<Integer> menuItemArray) {
        //  全部设为可见
        for (int i = 0; i < menuButtons.size(); i++) {
            menuButtons.get(i).setVisibility(View.VISIBLE);
        }

        // 菜单ID在列表中的按钮设置为不显示
        int menuItemSize = menuItems.size();
        for (int i = 0; i < menuItemSize; i++) {
            PbQuickTradeMenuItem item = menuItems.get(i);
            for (int j = 0; j < menuItemArray.size(); j++) {
                int itemID = menuItemArray.get(j);
                if (item.menuId == itemID) {
                    menuButtons.get(i).setVisibility(View.GONE);
                }
            }
        }
    }

    public void setMenuClickCallback(MenuClickCallback callback) {
        clickCallback = callback;
    }

    public interface MenuClickCallback {
        void onMenuItemClick(int menuItemID);
    }

    /**
     * index is a position in button order, not a menuId; an out-of-range index is ignored.
     */
    public void setMenuItemText(int index, String text) {
        if (menuButtons == null) {
            return;
        }
        if (index >= 0 && index < menuButtons.size()) {
            menuButtons.get(index).setText(text);
        }
    }

    /**
     * Calling the inherited three-argument showAtLocation instead keeps whichever background was
     * set last.
     */
    public void showAtLocation(View parent, int gravity, int x, int y, boolean isLeft) {
        if (PbThemeManager.getInstance().isBlackTheme()) {
            if (isLeft) {
                menuLayout.setBackground(context.getResources().getDrawable(R.drawable.pb_quick_trade_menu_bg_black_select_left));
            } else {
                menuLayout.setBackground(context.getResources().getDrawable(R.drawable.pb_quick_trade_menu_bg_black_select_right));
            }
        } else {
            if (isLeft) {
                menuLayout.setBackground(context.getResources().getDrawable(R.drawable.pb_quick_trade_menu_bg_select_left));
            } else {
                menuLayout.setBackground(context.getResources().getDrawable(R.drawable.pb_quick_trade_menu_bg_select_right));
            }
        }
        super.showAtLocation(parent, gravity, x, y);
    }
}
