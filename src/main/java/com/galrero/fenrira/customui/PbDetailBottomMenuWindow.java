/*
 * Builds a popup menu whose buttons come from a list of item descriptions. The constructor copies
 * the list and inflates the container layout. initMenus then adds one equally weighted TextView
 * per item, with a thin divider between neighbours, and the popup height is set from the button
 * count. A tap on a button is mapped back to that item's menuId and passed to the registered
 * callback. Button text and enabled state can be changed later by list position or by menuId.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbDetailBottomMenuWindow extends PopupWindow implements View.OnClickListener {

    public static final int BTN_MENU_SEFLSTOCK_DEL = 100;
    public static final int BTN_MENU_YUJING = BTN_MENU_SEFLSTOCK_DEL + 1;
    public static final int BTN_MENU_TIAOJIANDAN = BTN_MENU_SEFLSTOCK_DEL + 2;

    public static interface BottomMenuClickCallback {
        public void onBottomMenuItemClick(int menuBtnId);
    }

    private View popupView;
    private final int rowCount = 1;
    private Context context;
    private ArrayList<PbDetailBottomMenuItem> menuItems; //描述按钮的数组
    private ArrayList<TextView> menuButtons; //按钮控件数组
    private BottomMenuClickCallback menuClickCallback = null;
    private int dividerColor;
    private LinearLayout menuContainer;

    public PbDetailBottomMenuWindow(Context cxt, ArrayList<PbDetailBottomMenuItem> menuArray) {
        super(cxt);
        this.context = cxt;

        // The items are copied into a new list, so later changes to the caller's list do not shift
        // the index mapping that onClick relies on.
        menuItems = new ArrayList<PbDetailBottomMenuItem>();
        menuItems.addAll(menuArray);

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.popupView = inflater.inflate(R.layout.pb_detail_bottom_menu_popwindow, null);
        this.popupView.setPadding(1, 1, 1, 1);
        // The extra 2 pixels make room for the 1-pixel padding set on each side of the content
        // view.
        this.setWidth((int) this.context.getResources().getDimension(R.dimen.pb_hq_pixel312) + 2);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.ActionSheetDialogAnimation);

        Drawable backgroundDrawable = PbThemeManager.getInstance().createBackgroundRectShape(1, "c_4_3", "c_4_14");
        this.setBackgroundDrawable(backgroundDrawable);
        dividerColor = PbThemeManager.getInstance().getColorById("c_4_14");

        menuContainer = (LinearLayout) this.popupView.findViewById(R.id.llayout_detail_bottom_popmenu);
        menuContainer.setBackground(cxt.getResources().getDrawable(PbContractDetailUtil.getMoreBackgroundResId()));

        initMenus(cxt);

        // This must run after initMenus, because menuButtons is created there. For 3 items the
        // height is 3 × pb_hq_pixel147 + 5, and the dividers are not counted.
        this.setHeight((int) (this.context.getResources().getDimension(R.dimen.pb_hq_pixel147) * (menuButtons.size())) + (5));
        this.setContentView(this.popupView);
    }

    /**
     * Every child gets the listener, dividers included, so a tap on a divider reaches onClick and
     * is reported as -1.
     */
    private void bindClickListeners() {
        int iAllMenusCount = menuContainer.getChildCount();
        for (int i = 0; i < iAllMenusCount; i++) {
            View iMenu = menuContainer.getChildAt(i);
            if (iMenu != null) {
                iMenu.setOnClickListener(this);
            }
            //从用户自定义布局里解析出菜单元素绑定他们的点击事件
        }
    }

    public void initMenus(Context cxt) {
        // One params object is reused for every button. That works only because each button sets
        // the same width, height and weight on it.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int menuCount = menuItems.size();
        menuButtons = new ArrayList<TextView>(menuCount);

        for (int i = 0; i < menuCount; i++) {
            PbDetailBottomMenuItem itemMenu = menuItems.get(i);

            TextView menuItem = new TextView(this.context);
            //设置菜单项布局参数
            mParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // A height of 0 with weight 1 splits the container's height evenly among the buttons.
            mParams.height = 0;
            mParams.weight = 1;
            menuItem.setSingleLine(true);
            menuItem.setGravity(Gravity.CENTER);
            menuItem.setId(itemMenu.menuId);
            menuItem.setText(itemMenu.menuText);
            try {
                // With the default id of -1, getDrawable throws NotFoundException, which is caught
                // below, so the button shows text only.
                Drawable leftIcon = this.context.getResources().getDrawable(itemMenu.menuLeftIconId);
                if (leftIcon != null) {
                    leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(), leftIcon.getMinimumHeight());
                    menuItem.setCompoundDrawables(leftIcon, null, null, null);
                    menuItem.setPadding(20, 0, 0, 0);
                }
            } catch (Resources.NotFoundException e) {
                //无左侧图标时只显示文字
            }

            try {
                // A -1 background id also throws NotFoundException here, so the TextView keeps its
                // default background.
                menuItem.setBackgroundResource(itemMenu.menuBGId);
            } catch (Resources.NotFoundException e) {
                //无背景资源时使用默认背景
            }
            menuItem.setTextColor(itemMenu.menuTextColor);
            menuItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, itemMenu.menuTextSize);
            menuItem.setEnabled(itemMenu.isEnable);
            // Disabled buttons use the fixed grey color instead of the item's color.
            if (!menuItem.isEnabled()) {
                menuItem.setTextColor(this.context.getResources().getColor(R.color.pb_color17));
            }

            menuButtons.add(menuItem);
            menuContainer.addView(menuItem, mParams);
            // A divider goes after every button except the last. For 3 items the container holds
            // button, divider, button, divider, button.
            if (i < (menuCount - 1)) {
                View spliter = new View(cxt);
                spliter.setBackgroundColor(dividerColor);
                // Measuring with 0 specs (UNSPECIFIED) gives the text's natural width, so each
                // divider is only as wide as the button's text above it.
                menuItem.measure(0, 0);
                int iTextWidth = menuItem.getMeasuredWidth();
                LinearLayout.LayoutParams spliterParams = new LinearLayout.LayoutParams(iTextWidth, 1);
                spliterParams.gravity = Gravity.CENTER_HORIZONTAL;
                spliterParams.leftMargin = -1;
                spliterParams.rightMargin = -1;
                spliter.setLayoutParams(spliterParams);
                menuContainer.addView(spliter);
            }
        }

        bindClickListeners();
    }

    @Override
    public void onClick(View v) {
        // The tapped view is found by list position, and its id is read from menuItems at the same
        // index. If no button matches, the callback receives -1.
        int menuID = -1;
        for (int i = 0; i < menuButtons.size(); i++) {
            if (i >= menuItems.size()) {
                break; //异常情况下，规避
            }
            TextView iButton = menuButtons.get(i);
            if (v == iButton) {
                menuID = menuItems.get(i).menuId;
            }
        }

        if (this.menuClickCallback != null) {
            this.menuClickCallback.onBottomMenuItemClick(menuID);
        }
    }

    public void setMenuClickCallback(BottomMenuClickCallback cb) {
        menuClickCallback = cb;
    }

    /**
     * menuIndex is a position in the button list, not a menuId. An out-of-range index is ignored.
     */
    public void setMenuItemText(int menuIndex, String menuText) {
        if (menuButtons == null) {
            return;
        }
        if (menuIndex >= 0 && menuIndex < menuButtons.size()) {
            menuButtons.get(menuIndex).setText(menuText);
        }
    }

    /**
     * Buttons are matched by view id, which initMenus set to menuId. Every button sharing that id
     * is updated, and none is updated if no id matches.
     */
    public void updateButtonState(PbDetailBottomMenuItem menuItem) {
        if (menuButtons == null) {
            return;
        }
        for (TextView button : menuButtons) {
            if (button.getId() == menuItem.menuId) {
                button.setEnabled(menuItem.isEnable);
                if (!button.isEnabled()) {
                    button.setTextColor(this.context.getResources().getColor(R.color.pb_color17));
                } else {
                    button.setTextColor(menuItem.menuTextColor);
                }
            }
        }
    }
}
