/*
 * Popup that lists menu items as rows, marks one row's checkbox and hands the tapped item to a
 * listener before closing. Each constructor inflates the layout, shows the title bar only for a
 * non-empty title, then calls updateItems. updateItems rebuilds the rows, checks one and wires
 * their clicks, in that order, because setChecked and setMenuViewClickListener read the freshly
 * built mMenuButtons. Showing dims the host activity window to half alpha and dismiss restores it.
 * This requires the context to be an Activity.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbLinearlayout;
import com.galrero.fenrira.customui.PbRelativeLayout;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.selfstock.view.PbContractMenuItem;
import com.galrero.fenrira.trade.conditionalorder.PbConditionHelpPageActivity;
import com.galrero.fenrira.trade.conditionalorder.PbOrderEditPopWindowManager;
import com.galrero.fenrira.trade.conditionalorder.model.PbConditionHelpType;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbSelectionWindow<T extends PbContractMenuItem> extends PopupWindow implements View.OnClickListener, PbOnThemeChangedListener {

    public View mView;
    public Context mContext;
    public MenuInput menuInput;
    public View mBtnClose;
    public PbTextView mMenuTitleName;
    public MenuClickListener menuClickCallback;
    public ArrayList<T> mMenuArray = new ArrayList<T>();
    /**
     * Rows in the same order as mMenuArray, so a menu index is also a row index.
     */
    private ArrayList<ViewGroup> mMenuButtons = new ArrayList<ViewGroup>();
    private PbLinearlayout mItemContainer;
    private PbLinearlayout mRootView;
    private PbRelativeLayout pb_selection_menu_title_rl;
    public ImageView ptv_contract_help;


    /**
     * Receives the menu item stored as the tapped row's tag.
     */
    public interface MenuClickListener<T extends PbContractMenuItem> {
        public void onMenuClicked(T menuItem);
    }

    /**
     * Bundles a menu's title, items, listener and preselected id. getMenuResourceID returns 0 to
     * keep the built-in row layout.
     */
    public interface MenuInput<T> {
        String getTitle();

        ArrayList<T> getMenus();

        MenuClickListener getMenuClickListener();

        int getCheckMenuId();

        default int getMenuResourceID() { return 0; }
    }


    public PbSelectionWindow(Context context, MenuInput<T> menuInput) {
        // menuInput is assigned only after the delegated constructor has built the rows, so a row
        // layout from getMenuResourceID applies from the next updateItems call on.
        this(context, menuInput.getMenus(), menuInput.getTitle(), menuInput.getCheckMenuId());
        this.menuInput = menuInput;
        setMenuClickListener(menuInput.getMenuClickListener());
    }

    public PbSelectionWindow(Context context, ArrayList<T> menus, String title, int checkId) {
        super(context);
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.pb_condition_selection_menu, null);
        PbOrderEditPopWindowManager.setWindowStyle(this, mView);

        mRootView = mView.findViewById(R.id.pll_condition_menu_ll);
        Drawable bg = PbThemeManager.getInstance().createBackgroundRoundRectShape(20, Color.TRANSPARENT, "c_22_4", "c_22_4");
        mRootView.setBackground(bg);
        mBtnClose = mView.findViewById(R.id.btn_close);
        mBtnClose.setOnClickListener(this);

        ptv_contract_help = mView.findViewById(R.id.ptv_contract_help);

        pb_selection_menu_title_rl = mView.findViewById(R.id.pb_selection_menu_title_rl);
        mMenuTitleName = mView.findViewById(R.id.ptv_title);
        if (!TextUtils.isEmpty(title)) {
            pb_selection_menu_title_rl.setVisibility(View.VISIBLE);
            mMenuTitleName.setText(title);
        } else {
            pb_selection_menu_title_rl.setVisibility(View.GONE);
        }
        mItemContainer = mRootView.findViewById(R.id.pll_menu_item_container);

        updateItems(menus, checkId);
    }

    @Override
    public void dismiss() {
        // Restores full opacity on the host window before the popup closes, undoing the dimming
        // from showAtLocation.
        setBackgroundAlpha(1);
        super.dismiss();
    }

    public int getMenuLayoutResource() {
        // A non-zero id from menuInput replaces the default row layout; it must have a
        // RelativeLayout root and a pb_menu_name text view.
        if (menuInput != null && menuInput.getMenuResourceID() != 0) {
            return menuInput.getMenuResourceID();
        }

        return R.layout.pb_condition_menu_item;
    }

    public void initMenus() {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // Each row fills the container's width and is 50dp tall.
        LinearLayout.LayoutParams rParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PbViewTools.dip2px(50));
        int menuCount = mMenuArray.size();
        // Old rows and their references are dropped first, so mMenuButtons indices keep matching
        // mMenuArray after a rebuild.
        mItemContainer.removeAllViews();

        mMenuButtons.clear();

        for (int i = 0; i < menuCount; i++) {
            RelativeLayout menuView = (RelativeLayout) inflater.inflate(getMenuLayoutResource(), null);
            T pMenuItem = mMenuArray.get(i);
            // The tag carries the item to onClick, which passes it to the listener.
            menuView.setTag(pMenuItem);
            setCustomView(menuView, pMenuItem);
            mMenuButtons.add(menuView);
            mItemContainer.addView(menuView, rParams);
        }
    }

    @Override
    public void onClick(View view) {
        // The close button is wired in the constructor. Any other view with a tag is a menu row,
        // and its tag is cast back to T unchecked.
        if (view.getId() == R.id.btn_close) {
            dismiss();
        } else if (view.getTag() != null) {
            T tag = (T) view.getTag();
            if (menuClickCallback != null) {
                menuClickCallback.onMenuClicked(tag);
            }
            dismiss();
        }
    }

    @Override
    public void onThemeChanged() {
        PbViewTools.traversalViewTheme((ViewGroup) mView);
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        if (mContext == null) return;

        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    public void setChecked(int checkId) {
        // -1 means "check nothing".
        if (checkId == -1) return;

        // If no item has checkId, checkPosition stays 0 and the first row is checked. Rows are
        // rebuilt unchecked by initMenus, so after updateItems exactly one checkbox is set.
        int checkPosition = 0;
        if (mMenuArray != null && !mMenuArray.isEmpty()) {
            for (int i = 0; i < mMenuArray.size(); i++) {
                if (mMenuArray.get(i).menuId == checkId) {
                    checkPosition = i;
                    break;
                }
            }
        }
        // The size check covers an empty list, where position 0 has no row.
        if (mMenuButtons != null && checkPosition < mMenuButtons.size()) {
            ViewGroup checkLayout = mMenuButtons.get(checkPosition);
            CheckBox checkBox = checkLayout.findViewById(R.id.pb_menu_checkbox);
            if (checkBox != null) {
                checkBox.setChecked(true);
            }
        }
    }

    /**
     * Only the name is bound here; a subclass can override this to fill further views of its row
     * layout.
     */
    public void setCustomView(ViewGroup rootView, T t) {
        TextView nameText = rootView.findViewById(R.id.pb_menu_name);
        nameText.setText(t.menuText);
    }

    public void setMenuClickListener(MenuClickListener menuClickListener) {
        this.menuClickCallback = menuClickListener;
    }

    public void setMenuViewClickListener() {

        if (mMenuButtons == null) {
            return;
        }

        int menuCount = mMenuButtons.size();
        for (int i = 0; i < menuCount; i++) {
            View menuView = mMenuButtons.get(i);
            if (menuView != null) {
                menuView.setOnClickListener(this);
            }
        }

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {

        // A repeated call while showing is ignored, so the dimming is not applied twice.
        if (isShowing())
            return;

        super.showAtLocation(parent, gravity, x, y);
        // Halves the host window's alpha; dismiss sets it back to 1.
        setBackgroundAlpha(0.5f);
    }

    public void showCloseBt(boolean show) {
        if (mBtnClose != null) {
            mBtnClose.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void showHelpIcon(boolean show) {
        if (ptv_contract_help != null) {
            ptv_contract_help.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        if (show) {
            // The click handler is attached only when the title equals the entrust-price-type
            // string. For other titles the icon can be shown, but tapping it does nothing.
            if (mMenuTitleName != null && mContext.getString(R.string.IDS_Entrust_Price_Type).equals(mMenuTitleName.getText().toString())) {//只有委托价格类型菜单才打开帮助页
                ptv_contract_help.setOnClickListener(view -> {
                    PbConditionHelpPageActivity.startActivity(mContext, PbConditionHelpType.WTJ);
                });
            }
        }

    }

    /**
     * The caller's list is copied into mMenuArray, so later changes to menus do not affect the
     * popup until the next call.
     */
    public void updateItems(ArrayList<T> menus, int checkedId) {
        mMenuArray.clear();
        mMenuArray.addAll(menus);
        initMenus();
        setChecked(checkedId);
        setMenuViewClickListener();
    }
}
