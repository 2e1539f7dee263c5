/*
 * Creates and shows the bottom popups used while editing a conditional order: a value menu, an
 * entrust-price menu, a count keyboard, a price keyboard and a time picker. Each popup is built on
 * first use and anchored to the bottom of parentView. The last one shown is recorded in
 * currentWindow, so hideCurrentWindow closes only that one. On dismissal, the menu, entrust-price,
 * count and time windows null their fields, so the next call builds a new instance. The price
 * keyboard object is kept instead and only has its input cleared. The time picker reports its
 * values to the caller through its dismiss listener.
 */
package com.galrero.fenrira.trade.conditionalorder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.conditionalorder.model.PbPriceMenuItem;
import com.galrero.fenrira.trade.conditionalorder.model.PbValueMenuItem;
import com.galrero.fenrira.trade.conditionalorder.widgets.IPStepMove;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbConditionCountKeyBoard;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbConditionEntrustPriceWindow;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbConditionPriceKeyBoard;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbCountKeyBoardWindow;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbPriceKeyBoardWindow;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbSelectionWindow;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbTimeSelectionWindow;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * des：条件单新建修改统一弹框管理类
 */
public class PbOrderEditPopWindowManager {
    /**
     * The context used to build every popup window.
     */
    public Context context;

    /**
     * The view that every popup is anchored to at Gravity.BOTTOM.
     */
    public View parentView;


    //显示组件
    public PbSelectionWindow<PbValueMenuItem> menuWindow; // 菜单弹框（分为标题、确认按钮、取消按钮和中间Item区）


    /**
     * Non-null only while shown; its dismiss listener sets it back to null.
     */
    public PbConditionEntrustPriceWindow entrustPriceWindow; //委托价格弹框（分为标题、确认按钮、取消按钮和中间Item区）
    /**
     * Set to null in its dismiss listener after its input is cleared.
     */
    public PbCountKeyBoardWindow countKeyBoardWindow; //手数输入键盘

    /**
     * Once created it stays in this field across dismissals; only its input is reset.
     */
    public PbPriceKeyBoardWindow priceKeyBoardWindow;//价格输入键盘
    /**
     * Set to null after its selection has been reported in notifyTimeSelected.
     */
    public PbTimeSelectionWindow timeSelectionWindow; //时间弹框

    //显示状态组件
    public PopupWindow currentWindow;

    /**
     * Both values are stored as given and reused for every popup this manager builds.
     */
    public PbOrderEditPopWindowManager(Context context, View parentView) {
        this.context = context;
        this.parentView = parentView;
    }


    private Context getContext(){
        return context;}
    private View getParentView(){
        return parentView;}
    /**
     * Expects priceKeyBoardWindow to be non-null; it is called only from that window's own hide
     * listener.
     */
    private void dismissPriceKeyBoard() {
        priceKeyBoardWindow.dismiss();
    }
    /**
     * A fixed 280dp converted to pixels by PbViewTools, independent of the keyboard's real
     * measured height.
     */
    public int getCountKeyBoardHeight()
    {
        return PbViewTools.dip2px(280);
    }

    public int getPriceKeyBoardHeight()
    {
        return PbViewTools.dip2px(280);
    }

    /**
     * Closes only the most recently shown window; windows shown earlier are left as they are.
     */
    public void hideCurrentWindow() {
       if(currentWindow != null && currentWindow.isShowing())
           currentWindow.dismiss();
    }

      /**
       * Switching the field to TYPE_NULL stops it asking for the system keyboard so a custom
       * keyboard can be used. The system keyboard is then hidden if the input method manager
       * reports itself active.
       */
      public void hideSoftInputMethod(EditText ed, Activity mActivity) {
        ed.setInputType(InputType.TYPE_NULL);
               InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
               if (imm.isActive()) {
                   imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
               }
           }
    /**
     * Full width and content height, focusable, with a transparent background drawable and
     * ADJUST_RESIZE soft-input mode. The call replaces the window's content view with the given
     * view.
     */
    public static void setWindowStyle(PopupWindow popupWindow, View view) {
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.ActionSheetDialogAnimation);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    public void showCountKeyboard(PbConditionCountKeyBoard.IPCountKeyData iCountKeyDataInput, boolean isShowShouShuView){
        if (countKeyBoardWindow == null)
        {
            countKeyBoardWindow = new PbCountKeyBoardWindow(context);
            countKeyBoardWindow.setOutsideTouchable(true);

            countKeyBoardWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The caller's input is cleared before the field is nulled, so the dismissed
                    // window drops it and the next call builds a fresh window.
                    countKeyBoardWindow.setInput(null);
                    countKeyBoardWindow = null;
                }
            });

            countKeyBoardWindow.setHideListener(new PbConditionCountKeyBoard.HideListener() {
                @Override
                public void onHideKeyboard() {
                    countKeyBoardWindow.dismiss();
                }
            });
        }


        // A new input is set on every call, including when an existing window is reused.
        countKeyBoardWindow.setInput(iCountKeyDataInput);

        countKeyBoardWindow.showAtLocation(getParentView(), Gravity.BOTTOM, 0, 0);

        // The hand-count view is toggled after the window is shown, on each call.
        countKeyBoardWindow.showShouShuView(isShowShouShuView);

        currentWindow = countKeyBoardWindow;
    }

    public void showHourMinuteSelectionWindow(PbTimeSelectionWindow.TimeSelection selection){
        if(timeSelectionWindow == null){
            timeSelectionWindow = new PbTimeSelectionWindow(getContext(), selection);
            timeSelectionWindow.setOutsideTouchable(true);

            timeSelectionWindow.setOnDismissListener(()->{
                // Every dismissal, including a touch outside the window, delivers the picker's
                // current hour, minute, second and formatted string to the caller.
                notifyTimeSelected(selection);
            });
        }


        else timeSelectionWindow.updateTime();

        timeSelectionWindow.showAtLocation(getParentView(), Gravity.BOTTOM, 0, 0);

        currentWindow = timeSelectionWindow;
    }

    private void notifyTimeSelected(PbTimeSelectionWindow.TimeSelection selection){
        int hour = timeSelectionWindow.getHour ();
        int minute = timeSelectionWindow.getMinute ();
        int second = timeSelectionWindow.getSecond ();
        String formattedTimeStr = timeSelectionWindow.getFormattedTimeStr();
        selection.onTimeSelected(hour, minute, second, formattedTimeStr);
        // Nulling the field makes the next call create a new picker.
        timeSelectionWindow = null;
    }

    public void showMenuWindow(PbSelectionWindow.MenuInput input){

        // A null or empty list returns without showing anything and leaves currentWindow
        // unchanged. When the window is reused, only its items and checked id are refreshed; the
        // title and click listener stay the ones given when it was created.
        ArrayList menus = input.getMenus();
        if(menus == null || menus.isEmpty())
            return;
        //已经存在，则更新数据即可
        if(menuWindow == null ){
            //不存在则创建
            menuWindow = new PbSelectionWindow<PbValueMenuItem>(getContext(), menus, input.getTitle(), input.getCheckMenuId());

            menuWindow.setOutsideTouchable(true); //设置外部可点击，从界面移除时
            menuWindow.setMenuClickListener(input.getMenuClickListener()); //处理点击事件
            // Dismissal clears the field, so the next call builds the window again with the new
            // title and listener.
            menuWindow.setOnDismissListener(()-> {
                clearMenuWindow();

            });
        }
        else menuWindow.updateItems(menus, input.getCheckMenuId());

        menuWindow.showAtLocation(getParentView(), Gravity.BOTTOM, 0, 0);

        currentWindow = menuWindow;
    }

    private void clearEntrustPriceWindow() {
        this.entrustPriceWindow = null;
    }
    /**
     * 清除已创建的菜单
     */
    private void clearMenuWindow() {
        this.menuWindow = null;
    }


    public void showPriceKeyboard(PbConditionPriceKeyBoard.IPViewControl iPViewControl , IPStepMove iipStepMove){

        if (priceKeyBoardWindow == null)
        {
            priceKeyBoardWindow = new PbPriceKeyBoardWindow(context);
            priceKeyBoardWindow.setOutsideTouchable(true);
            priceKeyBoardWindow.setOnDismissListener(()-> {
                resetPriceKeyBoardInput();

            });

            priceKeyBoardWindow.setHideListener(()->dismissPriceKeyBoard());
        }

        // The old window is dismissed first because its dismiss listener resets the input to null.
        // Setting the new input afterwards keeps that reset from wiping it, and the previous field
        // stops receiving keys.
        if (priceKeyBoardWindow.isShowing()) {
            priceKeyBoardWindow.dismiss();
        }

        priceKeyBoardWindow.setPriceInput(iPViewControl, iipStepMove);

        priceKeyBoardWindow.showAtLocation(getParentView(), Gravity.BOTTOM, 0, 0);

        currentWindow = priceKeyBoardWindow;
    }

    /**
     * 显示价格类型选择窗口
     */
    public void showPriceTypeSelectionWindow(ArrayList<PbPriceMenuItem> data, String selectedPriceType, PbSelectionWindow.MenuClickListener clickListener){
        // Same create-or-update pattern as the menu window. The selected price type is turned into
        // a menu id through getPriceMenuIdByType.
        if(data == null || data.isEmpty())
            return;
        //已经存在，则更新数据即可
        if(entrustPriceWindow == null ){
            //不存在则创建
            entrustPriceWindow = new PbConditionEntrustPriceWindow(getContext(),data, getPriceMenuIdByType(data, selectedPriceType));
            entrustPriceWindow.setOutsideTouchable(true); //设置外部可点击，从界面移除时
            entrustPriceWindow.setMenuClickListener(clickListener); //处理点击事件
            entrustPriceWindow.setOnDismissListener(()-> {
                clearEntrustPriceWindow();

            });
        }
        else entrustPriceWindow.updateItems(data, getPriceMenuIdByType(data, selectedPriceType));
        entrustPriceWindow.showAtLocation(getParentView(), Gravity.BOTTOM, 0, 0);

        currentWindow = entrustPriceWindow;

    }

    /**
     * 重置键盘输入框
     */
    private void resetPriceKeyBoardInput () {

        // Clears both the price input and the step-move handler, so a dismissed keyboard no longer
        // drives the last field.
        priceKeyBoardWindow.setPriceInput(null, null);
    }

    /**
     * Requires a non-empty list, which the caller guarantees. An empty type falls back to the
     * first item, and matching ignores case. For example, with items ("A", 1) and ("B", 2), "b"
     * gives 2 and "C" gives 1.
     */
    private int getPriceMenuIdByType(ArrayList<PbPriceMenuItem> dataList, String selectedType){

        if (TextUtils.isEmpty(selectedType))
            return dataList.get(0).menuId;

        for (PbPriceMenuItem item: dataList){
            if (item.priceType.equalsIgnoreCase(selectedType)){
                return item.menuId;
            }
        }

        return dataList.get(0).menuId;

    }


    //-------------------------------------可对外使用的工具API----------------------------------------

    /**
     * 显示菜单选择弹框
     * @param title 标题
     * @param menus 菜单项
     * @param defaultMenu 已选菜单项的值
     * @param listener 回调监听
     */
    public void showSelectionWindow(String title, ArrayList<PbValueMenuItem> menus, int defaultMenu, PbSelectionWindow.MenuClickListener listener)
    {
        // Wraps the arguments in a MenuInput for showMenuWindow. Its getters are read there, so
        // the checked id is computed when the window is shown.
        showMenuWindow(new PbSelectionWindow.MenuInput() {
            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public ArrayList getMenus() {
                return menus;
            }

            @Override
            public int getCheckMenuId() {
                // Converts the preselected value into the menu id that the window uses for its
                // checked item.
                return getCheckMenuIdByValue(getMenus(), defaultMenu); // 需要查询对应 value 的itemID
            }

            @Override
            public PbSelectionWindow.MenuClickListener getMenuClickListener() {
                return listener;
            }

            @Override
            public int getMenuResourceID() {
                // The resource id is delegated to SelectionWindowHelper, which receives this
                // input.
                return app.trade.condorder.helper.SelectionWindowHelper.menuSelection(this);
            }
        });
    }

    /**
     * 由于选择的是值，但是需要以数字为索引
     */
    private int getCheckMenuIdByValue(ArrayList<PbValueMenuItem> valueMenuItems, int value){

        // Only reached from getCheckMenuId, which showMenuWindow calls after it has rejected an
        // empty list.
        return findMenuIdByValue(valueMenuItems, value);

    }

    /**
     * Returns the menu id of the first item whose value matches. For example, values 5 and 10 with
     * ids 0 and 1 give 1 for value 10 and 0 for value 7, because no match falls back to the first
     * item.
     */
    private int findMenuIdByValue(ArrayList<PbValueMenuItem> valueMenuItems, int value){
        for (PbValueMenuItem item: valueMenuItems)
        {
            if (item.value == value)
                return item.menuId;
        }
        // 如果没有找到，默认第一个
        return valueMenuItems.get(0).menuId;

    }

}
