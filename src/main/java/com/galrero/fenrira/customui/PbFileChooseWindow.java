/*
 * Bottom popup menu for choosing a file or taking a photo. The constructor inflates the layout,
 * sets popup properties and the title, and initMenus builds one text row and one divider per menu
 * item. onClick reports the chosen id, or BTN_MENU_CANCEL for the close button, to the callback
 * set by setSelectCallBack and then dismisses the popup. showAtLocation dims the host window to
 * half alpha and dismiss restores it, so the context passed in must be an Activity. onThemeChanged
 * redraws the rounded background and re-themes the child views.
 */
package com.galrero.fenrira.customui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galrero.fenrira.R;
import com.galrero.fenrira.selfstock.view.PbContractMenuItem;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbFileChooseWindow extends PopupWindow implements View.OnClickListener,
        PbOnThemeChangedListener, PopupWindow.OnDismissListener {

    /**
     * Ids passed to FileChooseCallBack.onCallBack; they also serve as the PbContractMenuItem ids.
     */
    public static final int BTN_MENU_FILE = 100;
    public static final int BTN_MENU_CAMERA = 101;
    public static final int BTN_MENU_VIDEO = 102;
    public static final int BTN_MENU_CANCEL = 103;
    private View contentView;
    private PbLinearlayout popupLayout;
    public PbTextView titleView;
    public PbRelativeLayout closeButton;
    /**
     * menuItems and menuTextViews are filled in the same order, so index i in one matches index i
     * in the other; onClick relies on this.
     */
    private ArrayList<PbContractMenuItem> menuItems;
    private ArrayList<PbTextView> menuTextViews;
    private Context context;
    private PbLinearlayout menuItemContainer;
    public String title;
    public FileChooseCallBack callBack;
    public PbFileChooseWindow(Context context,String strTitle) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pb_file_choose_menu, null);
        setContentView(contentView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Not focusable, so the popup does not take input focus from the window below.
        setFocusable(false);
        setAnimationStyle(R.style.ActionSheetDialogAnimation);
        // A transparent colour drawable is used as the background.
        setBackgroundDrawable(new ColorDrawable(0));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popupLayout = (PbLinearlayout) contentView.findViewById(R.id.pll_contract_quick_menu);
        popupLayout.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(20.0f, 0,
                "c_22_4", "c_22_4"));
        closeButton = (PbRelativeLayout) contentView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);

        titleView = (PbTextView)contentView.findViewById(R.id.ptv_title);
        menuItemContainer = (PbLinearlayout) popupLayout.findViewById(R.id.pll_menu_item_container);

        // A null or empty title falls back to a default label.
        if(TextUtils.isEmpty(strTitle))
        {
            this.title = "选择";
        }
        else
        {
            this.title = strTitle;
        }
        initMenus();
        // Registers the window as its own dismiss listener; onDismiss is empty, so the alpha is
        // restored in the dismiss override.
        setOnDismissListener(this);
    }

    private void setMenuClickListeners() {
        // Does nothing before initMenus has created the list.
        if (menuTextViews == null) {
            return;
        }
        for (int i = 0, count = menuTextViews.size(); i < count; i++) {
            View textView = menuTextViews.get(i);
            if (textView != null) {
                textView.setOnClickListener(this);
            }
        }
    }

    @Override
    public void dismiss() {
        // Restores full window alpha before closing, undoing the 0.5 set in showAtLocation.
        setBackgroundAlpha(1f);
        super.dismiss();
    }

    public void initMenus() {
        menuItems = new ArrayList<PbContractMenuItem>();
        menuTextViews = new ArrayList<PbTextView>();
        // Clearing the container and rebuilding both lists lets initMenus run again without
        // duplicating rows.
        menuItemContainer.removeAllViews();
        if(TextUtils.isEmpty(title))
        {
            this.title = "选择";
        }
        titleView.setText(title);
        titleView.getPaint().setFakeBoldText(true);
        menuItems.add(new PbContractMenuItem(BTN_MENU_FILE, "从文件选择一张"));
        menuItems.add(new PbContractMenuItem(BTN_MENU_CAMERA, "拍照"));

        // One LayoutParams object is shared by every row, with its height reset on each pass; lp2
        // is shared by every divider in the same way.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PbViewTools.dip2px(0.5f));
        int size = menuItems.size();
        for (int i = 0; i < size; i++) {
            PbContractMenuItem item = menuItems.get(i);
            PbTextView menuText = new PbTextView(this.context);
            // Each row is 50dp high, so two items give two rows and two dividers.
            lp.height = PbViewTools.dip2px(this.context, 50.0f);
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            menuText.setSingleLine(true);
            menuText.setGravity(Gravity.CENTER);
            if (item != null) {
                menuText.setText(item.menuText);
                menuText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                menuText.setPbTextColor("c_21_1");
            }

            menuTextViews.add(menuText);
            menuItemContainer.addView(menuText, lp);

            // Every row is followed by a 0.5dp divider, including the last row.
            PbThemeView divider = new PbThemeView(this.context);
            lp2.leftMargin = PbViewTools.dip2px(this.context, this.context.getResources().getDimension(R.dimen.pb_contract_menu_divider_margin_left_right));
            lp2.rightMargin = PbViewTools.dip2px(this.context, this.context.getResources().getDimension(R.dimen.pb_contract_menu_divider_margin_left_right));
            divider.setLayoutParams(lp2);
            divider.setBgColor("c_22_5");
            menuItemContainer.addView(divider, lp2);
        }
        setMenuClickListeners();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_close)
        {
            if(callBack != null)
            {
                callBack.onCallBack(BTN_MENU_CANCEL);
            }
            dismiss();
            return;
        }

        // The loop bound uses the shorter of the two lists, and the clicked view is matched by
        // identity to find its item.
        for (int i = 0; i < menuTextViews.size() && i < menuItems.size(); i++) {

            PbTextView textView = menuTextViews.get(i);
            if (view == textView) {
                PbContractMenuItem item = menuItems.get(i);
                // A known id is reported to the callback when one is set, and the popup closes;
                // any other id leaves it open.
                switch (item.menuId) {
                    case BTN_MENU_FILE:
                        if(callBack != null)
                        {
                            callBack.onCallBack(BTN_MENU_FILE);
                        }
                        dismiss();
                        break;
                    case BTN_MENU_CAMERA:
                        if(callBack != null)
                        {
                            callBack.onCallBack(BTN_MENU_CAMERA);
                        }
                        dismiss();
                        break;
                    case BTN_MENU_VIDEO:
                        if(callBack != null)
                        {
                            callBack.onCallBack(BTN_MENU_VIDEO);
                        }
                        dismiss();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onThemeChanged() {
        popupLayout.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(20.0f, 0,
                "c_22_4", "c_22_4"));
        PbViewTools.traversalViewTheme(popupLayout);
    }

    @Override
    public void onDismiss() {
    }

    /**
     * 设置窗口背景透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // The cast below assumes the context is an Activity.
        if(context == null)
        {
            return;
        }
        WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
        lp.alpha = bgAlpha;// 0.0-1.0
        ((Activity)context).getWindow().setAttributes(lp);
    }

    public void setSelectCallBack(FileChooseCallBack callBack){
        this.callBack = callBack;
    }

    /**
     * 在指定的父布局的某位置显示弹出菜单
     *
     * @param parent
     * @param gravity
     * @param x
     * @param y
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y){
        // A second call while the popup is showing returns early, so the dimming is applied only
        // once.
        if (isShowing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        setBackgroundAlpha(0.5f);
    }
}
