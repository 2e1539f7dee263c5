/*
 * Manages a custom on-screen keyboard for an options quick-trade panel: it binds a price field and
 * a count field, shows one of two reusable PopupWindow keyboards when they are touched, and feeds
 * every key press through one shared click listener that edits the fields. The price field holds
 * either typed digits (mode -1) or a price-type label looked up in the PbQqSJPopWindow tables, and
 * every change of mode goes through updateWtPriceMode and setPriceEditContent and then notifies
 * the registered listener. Showing a keyboard lifts the trade panel by the keyboard height, and
 * dismissing it slides the panel back unless the other keyboard has been flagged open.
 * relateEditView must be called first, because it stores the views, attaches the listeners and
 * loads the defaults.
 */
package com.galrero.fenrira.stockdetail.option.quicktrade;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 期权快速交易键盘模块。
 *
 * <p>职责：管理价格/数量输入框、快速交易下单面板（PopupWindow 键盘），
 * 包括价格类型切换（对手价/最新价/挂单价/超价）、数量快捷选择、FOK 控制、
 * 键盘显隐动画等。</p>
 *
 * <p>接口约定：</p>
 * <ul>
 *   <li>通过 {@link #relateEditView} 绑定 UI 组件（价格框、数量框、触发视图等）</li>
 *   <li>通过 {@link #setOnWtPriceModeChanged} 注册价格类型变更回调</li>
 *   <li>通过 {@link #onCurrentStockRecordChanged} 通知合约变更</li>
 *   <li>通过 {@link #onBackPressed} 处理返回键（关闭键盘）</li>
 *   <li>通过 {@link #getSellWTPriceMode} / {@link #getFOKFlag} 获取委托价格模式及 FOK 状态</li>
 * </ul>
 */
public class PbQuickTradeKeyboardModule {
    private EditText priceEdit;                          // 价格输入框
    private EditText countEdit;                          // 数量输入框
    private View countParent;                            // 数量输入框的父视图（触发键盘）
    private View tradeView;                              // 快速交易面板视图（用于键盘弹出动画）
    /**
     * Shared by the key handlers, setPriceEditContent and the price-type callback. Typing or
     * deleting price digits resets it to -1, and setPriceEditContent can set values taken from the
     * sKjbjMode tables, which may lie outside 0..2.
     */
    private int wtPriceMode = -1;                        // 委托价格模式（-1:未选, 0:对手价, 1:最新价, 2:挂单价）
    private boolean chaoYiUse = false;                   // 是否使用超价
    private boolean fokFlag;                             // FOK 标志
    /**
     * -1 means "not yet captured". slideTradeView records the panel's resting Y on its first run,
     * and later slides and returns are measured from that value.
     */
    private float tradeViewOriginY = -1;                 // 快速交易面板原始 Y 坐标（用于键盘弹出动画回弹）
    private boolean focusedBackgroundEnabled;            // 是否启用焦点时背景变化
    private boolean autoChangeLineDisabled;              // 是否禁用价格文本自动换行
    /**
     * These two flags are set by the touch and click handlers before a keyboard is shown, and
     * cleared in onKeyBoardDismissed. They decide whether a dismissal should slide the panel back
     * down.
     */
    private boolean priceKeyBoardOpen;                   // 价格键盘是否打开
    private boolean countKeyBoardOpen;                   // 数量键盘是否打开
    private PbStockRecord stockRecord;                   // 当前合约记录

    private PbQHOrderCountKeyBoard countKeyBoard;        // 委托数量键盘
    private PbQQCodePriceKeyBoard priceKeyBoard;         // 委托价格键盘
    private OnWtPriceModeChanged priceModeListener;      // 价格变更回调

    /**
     * 委托价格模式变更回调接口。
     */
    public interface OnWtPriceModeChanged {
        /**
         * 价格模式变更通知。
         */
        void onPriceModeChanged();
    }

    // ======================================================================
    // 通用按键事件处理 - 数字、删除、清空、超价、FOK、数量快捷选择
    // ======================================================================
    private View.OnClickListener keyClickListener = new View.OnClickListener() {
        // One listener serves both keyboards, so it branches on the clicked view id. The price
        // branches keep wtPriceMode in step with the field, while the count branches only edit
        // countEdit.
        @Override
        public void onClick(View v) {
            // A digit replaces the field when it is empty or currently shows a price-type label
            // (mode not -1), and is appended otherwise. For example, "3.1" in mode -1 plus the 5
            // key gives "3.15", but a label in mode 0 plus the 7 key gives "7".
            if (v.getId() == R.id.btn_price_0 || v.getId() == R.id.btn_price_1
                    || v.getId() == R.id.btn_price_2 || v.getId() == R.id.btn_price_3
                    || v.getId() == R.id.btn_price_4 || v.getId() == R.id.btn_price_5
                    || v.getId() == R.id.btn_price_6 || v.getId() == R.id.btn_price_7
                    || v.getId() == R.id.btn_price_8 || v.getId() == R.id.btn_price_9) {
                String tempPrice = "";

                Button price = (Button) v;
                String strPrice = price.getText().toString();
                if (priceEdit.getText().length() == 0
                        || wtPriceMode != -1) {
                    tempPrice = strPrice;
                    priceEdit.setText(tempPrice);
                } else {
                    if (strPrice != null) {
                        tempPrice = priceEdit.getText().toString();
                        tempPrice += strPrice;
                        priceEdit.setText(tempPrice);
                    }
                }

                // Typed digits mean a free price, so the mode drops to -1. That disables the
                // over-price key, re-enables FOK and notifies the listener.
                updateWtPriceMode(-1);
                if (priceKeyBoard != null) {
                    priceKeyBoard.setFoKEnabled(true);
                }
                wtPriceMode = -1;
                firePriceModeChanged();
            } else if (v.getId() == R.id.btn_count_1
                    || v.getId() == R.id.btn_count_2
                    || v.getId() == R.id.btn_count_3
                    || v.getId() == R.id.btn_count_4
                    || v.getId() == R.id.btn_count_5
                    || v.getId() == R.id.btn_count_6
                    || v.getId() == R.id.btn_count_7
                    || v.getId() == R.id.btn_count_8
                    || v.getId() == R.id.btn_count_9
                    || v.getId() == R.id.btn_count_0
                    || v.getId() == R.id.btn_count_00) {
                // Count keys always append and never replace, so "1" followed by the "00" key
                // gives "100".
                String strCount = ((Button) v).getText().toString();
                String tempCount = "";
                if (strCount != null) {
                    tempCount = countEdit.getText().toString();
                    tempCount += strCount;
                    countEdit.setText(tempCount);
                }
            } else if (v.getId() == R.id.btn_price_point) {
                // The decimal point follows the same replace-or-append rule as the digits, so
                // pressing it over a label gives just the point.
                String strPrice = ((Button) v).getText().toString();
                if (priceEdit.getText().length() == 0
                        || wtPriceMode != -1) {
                    priceEdit.setText(strPrice);
                } else {
                    String tempPrice = "";
                    if (strPrice != null) {
                        tempPrice = priceEdit.getText().toString();
                        tempPrice += strPrice;
                        priceEdit.setText(tempPrice);
                    }
                }
                updateWtPriceMode(-1);
                wtPriceMode = -1;
                firePriceModeChanged();
            } else if (v.getId() == R.id.btn_price_clear) {
                priceEdit.setText("");
                updateWtPriceMode(-1);
                wtPriceMode = -1;
                firePriceModeChanged();
            } else if (v.getId() == R.id.btn_count_clear) {
                countEdit.setText("");
            } else if (v.getId() == R.id.btn_price_del) {
                // A label is not editable text, so delete clears it whole. Otherwise the last
                // character is dropped ("3.15" becomes "3.1"), and an empty field stays empty.
                if (wtPriceMode != -1) {
                    priceEdit.setText("");
                } else {
                    if (priceEdit.getText().length() > 0) {
                        String tempPrice = priceEdit.getText().toString();
                        tempPrice = tempPrice.substring(0, tempPrice.length() - 1);
                        priceEdit.setText(tempPrice);
                    }
                }
                updateWtPriceMode(-1);
                wtPriceMode = -1;
                firePriceModeChanged();
            } else if (v.getId() == R.id.btn_count_del) {
                if (countEdit.getText().length() > 0) {
                    String tempCount = countEdit.getText().toString();
                    tempCount = tempCount.substring(0, tempCount.length() - 1);
                    countEdit.setText(tempCount);
                }
            } else if (v.getId() == R.id.btn_price_wc) {
                // Dismissing here runs onKeyBoardDismissed through the dismiss listener that
                // showKeyBoard installed.
                priceKeyBoard.dismiss();
            } else if (v.getId() == R.id.btn_count_wc) {
                countKeyBoard.dismiss();
            } else if (v.getId() == R.id.btn_count_first) {
                // The four preset buttons replace the count with a value from the app preference
                // file, which falls back to 5, 10, 15 and 20 when the key is absent.
                String count = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_qq", 5));
                if (count != null) {
                    countEdit.setText(count);
                }
            } else if (v.getId() == R.id.btn_count_second) {
                String count = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_qq", 10));
                if (count != null) {
                    countEdit.setText(count);
                }
            } else if (v.getId() == R.id.btn_count_third) {
                String count = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_qq", 15));
                if (count != null) {
                    countEdit.setText(count);
                }
            } else if (v.getId() == R.id.btn_count_fourth) {
                String count = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_qq", 20));
                if (count != null) {
                    countEdit.setText(count);
                }
            } else if (v.getId() == R.id.btn_price_duishoujia) {
                // The mode is set first, which enables the over-price key. setPriceEditContent
                // then derives the mode again from the label it is given, using the market's
                // lookup table.
                updateWtPriceMode(0);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0]);
                firePriceModeChanged();
            } else if (v.getId() == R.id.btn_price_zuixinjia) {
                updateWtPriceMode(1);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1]);
                firePriceModeChanged();
            } else if (v.getId() == R.id.btn_price_guadanjia) {
                updateWtPriceMode(2);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2]);
                firePriceModeChanged();
            } else if (v.getId() == R.id.btn_price_chaojia) {
                // This acts only while the keyboard reports over-price as enabled, which
                // updateWtPriceMode allows for modes 0..2. It marks over-price as used and
                // re-applies the current mode's label so the listener sees the change.
                if (priceKeyBoard.getChaoYiEnable()) {
                    if (!chaoYiUse) {
                        chaoYiUse = true;
                    }
                    String price = PbQqSJPopWindow.sKjbjTypesSH[wtPriceMode];
                    setPriceEditContent(price);
                    firePriceModeChanged();
                }
            } else if (v.getId() == R.id.pb_key_fok) {
                // Toggles FOK, then mirrors the new state both in the icon on the price field and
                // in the keyboard's FOK key.
                if (fokFlag)
                    fokFlag = false;
                else
                    fokFlag = true;
                setFokIndicator(fokFlag);
            }
        }

    };

    // ======================================================================
    // 公开 API
    // ======================================================================

    /**
     * 禁用价格文本自动换行。
     */
    public void disableAutoChangeLine() {
        // This only affects later calls to wrapPriceText. To change the text that relateEditView
        // sets at first, call it before relateEditView.
        this.autoChangeLineDisabled = true;
    }

    /**
     * 获取当前 FOK 标志。
     *
     * @return {@code true} 表示开启了 Fill or Kill
     */
    public boolean getFOKFlag() {
        return fokFlag;
    }

    /**
     * 获取当前委托价格模式。
     *
     * @return 委托价格模式（-1:未选, 0:对手价, 1:最新价, 2:挂单价）
     */
    public int getSellWTPriceMode() {
        // Returns -1 for a typed price; other values come from the mode tables.
        return wtPriceMode;
    }

    /**
     * 隐藏系统软键盘（因为快速交易使用自定义 PopupWindow 键盘）。
     *
     * @param v 关联的输入框视图
     */
    public void hideSoftInputMethod(EditText v) {
        // The system input method is hidden only when it reports itself active. Callers also set
        // TYPE_NULL so it does not come back on the next touch.
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 初始化默认值（从配置读取委托价格模式和数量）。
     */
    public void initDefaultValue() {
        // Price defaults are loaded only when a price field is bound. The mode comes from
        // "MySettingConfig" (default 0), and over-price is on unless the stored string equals "0".
        // countEdit is used without a check, so it must already be bound.
        if (priceEdit != null) {
            this.wtPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QQ", 0);
            this.chaoYiUse = !TextUtils.equals("0", PbPreferenceEngine.getInstance().getString("MySettingConfig", "QQ_ADJUST_PRICE", "0"));
            setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[wtPriceMode]);
            firePriceModeChanged();
        }

        // With no stored value the count starts at 1.
        int count = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_QQ", 1);
        countEdit.setText(String.valueOf(count));
    }

    /**
     * 获取超价使用状态。
     *
     * @return 是否使用了超价
     */
    public boolean isChaoYiUse() {
        return chaoYiUse;
    }

    /**
     * 处理返回键（关闭已打开的键盘）。
     *
     * @return {@code true} 表示已处理（关闭了键盘），{@code false} 为未处理
     */
    public boolean onBackPressed() {
        // The count keyboard is checked first. showKeyBoard dismisses the other keyboard before
        // showing one, so normally only one is visible and a single back press closes it.
        if (countKeyBoard != null && countKeyBoard.isShowing()) {
            countKeyBoard.dismiss();
            return true;
        }
        if (priceKeyBoard != null && priceKeyBoard.isShowing()) {
            priceKeyBoard.dismiss();
            return true;
        }
        return false;
    }

    /**
     * 当前合约变更时调用，刷新当前合约信息。
     *
     * @param newRecord 新合约记录
     */
    public void onCurrentStockRecordChanged(PbStockRecord newRecord) {
        // The stored record decides whether setPriceEditContent uses the SZ or the SH tables. A
        // price keyboard created later also refreshes its type list from this record.
        stockRecord = newRecord;
        if (priceKeyBoard != null) {
            priceKeyBoard.refreshSJType(newRecord);
        }
    }

    /**
     * 绑定价格输入框和数量输入框，以及关联视图。
     *
     * @param priceEdit     价格输入框
     * @param countEdit     数量输入框
     * @param countParent   数量输入框的父视图
     * @param keyboardAnchor 键盘弹出的锚点视图
     * @param tradeView     快速交易面板视图
     * @return this 用于链式调用
     */
    public PbQuickTradeKeyboardModule relateEditView(EditText priceEdit, EditText countEdit, View countParent, View keyboardAnchor, View tradeView) {
        // The fields are assigned before bindListeners and initDefaultValue run, because both of
        // them read these fields.
        this.priceEdit = priceEdit;
        this.countEdit = countEdit;
        this.tradeView = tradeView;
        this.countParent = countParent;

        bindListeners(keyboardAnchor);

        initDefaultValue();

        return this;
    }

    /**
     * 设置是否启用焦点时背景统一变化。
     *
     * @param focusedBackGround {@code true} 启用焦点背景变化
     */
    public void setFocusedBackGround(boolean focusedBackGround) {
        // This is read when a keyboard is shown (applyFocusedBackground) and when one is dismissed
        // (onKeyBoardDismissed).
        this.focusedBackgroundEnabled = focusedBackGround;
    }

    /**
     * 设置委托价格模式变化监听。
     *
     * @param listener 价格模式变更回调
     */
    public void setOnWtPriceModeChanged(OnWtPriceModeChanged listener) {
        priceModeListener = listener;
    }

    /**
     * 设置价格输入框内容，并据此更新委托价格模式及 FOK 可用状态。
     *
     * @param priceText 价格文字或价格类型文字
     */
    public void setPriceEditContent(String priceText) {
        // digit only picks the lookup tables: 3 for the two SZ option markets, 2 for everything
        // else, including when no record is set.
        int digit = 2;
        if (stockRecord != null
                && (stockRecord.MarketID == PbHQDefine.MARKET_SZQQ || stockRecord.MarketID == PbHQDefine.MARKET_SZQQFZ)) {
            digit = 3;
        }
        if (digit == 3) {
            int pos = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ, priceText);
            // A negative position means the text is not a known label, such as a typed number, so
            // the mode becomes -1. priceText must not be null, because isEmpty is called on it.
            if (priceText.isEmpty() || pos < 0) {
                wtPriceMode = -1;
            } else {
                wtPriceMode = PbQqSJPopWindow.sKjbjModeSZ[pos];
            }
        } else {
            int pos = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, priceText);
            if (priceText.isEmpty() || pos < 0) {
                wtPriceMode = -1;
            } else {
                wtPriceMode = PbQqSJPopWindow.sKjbjModeSH[pos];
            }
        }

        // A recognised mode is shown with its SH-table label when the index fits that table;
        // otherwise the raw text is kept. For example, "3.15" gives mode -1 and is shown
        // unchanged.
        String displayPrice = priceText;
        if (-1 < wtPriceMode && PbQqSJPopWindow.sKjbjTypesSH.length > wtPriceMode) {
            displayPrice = PbQqSJPopWindow.sKjbjTypesSH[wtPriceMode];
        }
        displayPrice = wrapPriceText(displayPrice);
        this.priceEdit.setText(displayPrice);

        // FOK stays available for modes -1 to 2. Any other mode clears the flag, removes the icon
        // and disables the FOK key.
        if (wtPriceMode == -1 || wtPriceMode == 0 || wtPriceMode == 1 || wtPriceMode == 2) {
            if (priceKeyBoard != null) {
                priceKeyBoard.setFoKEnabled(true);
            }
        } else {
            fokFlag = false;
            setFokIndicator(false);
            if (priceKeyBoard != null) {
                priceKeyBoard.setFoKEnabled(false);
            }
        }
    }

    // ======================================================================
    // 内部方法
    // ======================================================================

    /**
     * 更新委托价格模式，同步管理超价功能状态。
     *
     * @param nWTPriceMode 委托价格模式值
     */
    private void updateWtPriceMode(int nWTPriceMode) {
        // Over-price is allowed only for modes 0, 1 and 2; -1 and any other value disable it.
        wtPriceMode = nWTPriceMode;
        if (nWTPriceMode > -1 && nWTPriceMode < 3) {
            if (priceKeyBoard != null) {
                priceKeyBoard.setChaoYiEnable(true);
            }
        } else {
            if (priceKeyBoard != null) {
                priceKeyBoard.setChaoYiEnable(false);
            }
        }
    }

    /**
     * 设置 Fill or Kill 图标显示。
     *
     * @param bShow {@code true} 显示 FOK 图标
     */
    private void setFokIndicator(boolean bShow) {
        // setCompoundDrawables draws nothing useful unless the bounds are already set, so the
        // bounds are taken from the drawable's minimum size. The icon goes to the right of the
        // text, and the keyboard's FOK key is kept in the same state.
        if (bShow) {
            Drawable drawable = priceEdit.getContext().getResources().getDrawable(R.drawable.pb_order_fok);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                priceEdit.setCompoundDrawablePadding(2);
                priceEdit.setCompoundDrawables(null, null, drawable, null);
            }
        } else {
            priceEdit.setCompoundDrawables(null, null, null, null);
        }
        if (priceKeyBoard != null) {
            priceKeyBoard.setFokSelected(bShow);
        }
    }


    /**
     * 应用焦点时背景色变化。
     *
     * @param background 要应用背景的视图
     */
    private void applyFocusedBackground(View background) {
        // The focused shape is built with a radius argument of 10. On dismissal a shape is built
        // without that argument.
        if (focusedBackgroundEnabled) {
            Drawable shape = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_31_7", 10, "c_31_8");
            background.setBackground(shape);
        }
    }

    /**
     * 创建或重用并显示数量键盘。
     *
     * @param view 触发视图（用于键盘弹出定位）
     */
    private void showCountKeyBoard(View view) {
        // TYPE_NULL stops a touch from bringing up the system keyboard. The popup is created once,
        // and later shows only rebind it to countEdit through ResetKeyboard.
        countEdit.setInputType(InputType.TYPE_NULL);
        hideSoftInputMethod(countEdit);

        if (countKeyBoard == null) {
            countKeyBoard = new PbQHOrderCountKeyBoard("6", countEdit.getContext(), keyClickListener, countEdit);
        } else {
            countKeyBoard.ResetKeyboard(countEdit);
        }
        countKeyBoard.setAnimationStyle(R.style.qq_keyboard_anim_left);
        applyFocusedBackground(countParent);

        showKeyBoard(countKeyBoard, view);
    }

    /**
     * 显示指定的键盘 PopupWindow，并处理面板抬高、触摸监听和 dismiss 回调。
     *
     * @param popupWindow 要显示的键盘
     * @param keyboardAnchor 显示锚点视图
     */
    private void showKeyBoard(PopupWindow popupWindow, View keyboardAnchor) {
        // This returns early only when the same popup is already showing and there is no panel to
        // slide. Otherwise the popup is shown again.
        if (popupWindow != null && popupWindow.isShowing() && tradeView == null) {
            return;
        }

        // Dismissing the other keyboard runs its dismiss callback. Because the caller has already
        // set the new keyboard's open flag, that callback returns before sliding the panel down.
        // For example, tapping the count field while the price keyboard is open leaves the panel
        // raised.
        if (priceKeyBoard != null && popupWindow != priceKeyBoard) {
            if (priceKeyBoard.isShowing()) priceKeyBoard.dismiss();
        }
        if (countKeyBoard != null && popupWindow != countKeyBoard) {
            if (countKeyBoard.isShowing()) countKeyBoard.dismiss();
        }

        // With the popup not focusable, the EditText keeps input focus, and outside touches do not
        // close the keyboard.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        // Each show installs a fresh dismiss listener, so a reused popup reports itself to
        // onKeyBoardDismissed.
        popupWindow.setOnDismissListener(() -> onKeyBoardDismissed(popupWindow));
        popupWindow.showAtLocation(keyboardAnchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // In the market detail activity, the usable height is the anchor height minus the panel
        // height minus the pixel value PbViewTools.dip2px returns for 205. For example, 2000 − 600
        // − 615 gives 785.
        if (keyboardAnchor.getContext() instanceof PbMarketDetailActivity) {
            float h = keyboardAnchor.getHeight();
            float tradeViewH = tradeView != null ? tradeView.getHeight() : 0;
            float actionBarH = PbViewTools.dip2px(keyboardAnchor.getContext(), 205);
            int newHeight = (int) (h - tradeViewH - actionBarH);
            PbOptionQuickTradeUtils.setKeyboardTouchEvent((PbMarketDetailActivity) keyboardAnchor.getContext(), popupWindow, newHeight);
        }
        // The slide is posted so that it runs after the popup's content has been laid out and
        // reports a real height.
        keyboardAnchor.post(() -> slideTradeView(popupWindow));
    }

    /**
     * 创建或重用并显示价格键盘。
     *
     * @param keyboardAnchor 触发视图（用于键盘弹出定位）
     */
    private void showPriceKeyBoard(View keyboardAnchor) {
        // The price keyboard is built once with the shared key listener. Later shows rebind it to
        // priceEdit.
        priceEdit.setInputType(InputType.TYPE_NULL);
        hideSoftInputMethod(priceEdit);

        if (priceKeyBoard == null) {
            priceKeyBoard = new PbQQCodePriceKeyBoard(priceEdit.getContext(), false, keyClickListener, priceEdit);
            // The callback fires when a price type is picked on the keyboard. Empty text restores
            // the stored default mode and over-price setting; any other text is applied as a label
            // or price.
            priceKeyBoard.setSJEnable(true, (selSJModeIndex, sjText) -> {
                updateWtPriceMode(selSJModeIndex);
                if (TextUtils.isEmpty(sjText)) {
                    wtPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QQ", 0);
                    chaoYiUse = !TextUtils.equals("0", PbPreferenceEngine.getInstance().getString("MySettingConfig", "QQ_ADJUST_PRICE", "0"));
                    setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[wtPriceMode]);
                } else {
                    setPriceEditContent(sjText);
                }
                firePriceModeChanged();
            });
            priceKeyBoard.refreshSJType(stockRecord);
        } else {
            priceKeyBoard.ResetKeyboard(priceEdit, false);
        }
        // Over-price is turned off on every show. It is re-enabled just below when the current
        // mode is 0..2, and the used flag is reloaded from preferences at the same time.
        priceKeyBoard.setChaoYi(false);

        if (wtPriceMode >= 0 && wtPriceMode <= 2) {
            updateWtPriceMode(wtPriceMode);
            chaoYiUse = !TextUtils.equals("0", PbPreferenceEngine.getInstance().getString("MySettingConfig", "QQ_ADJUST_PRICE", "0"));
        }

        priceKeyBoard.setAnimationStyle(R.style.qq_keyboard_anim_right);
        applyFocusedBackground(priceEdit);
        showKeyBoard(priceKeyBoard, keyboardAnchor);
    }

    /**
     * 处理价格文本的自动换行逻辑（每 5 个字符换行，已禁用时原样返回）。
     *
     * @param text 原始文本
     * @return 处理后的文本（含换行）
     */
    private String wrapPriceText(String text) {
        // After every five characters a newline is inserted, and a trailing one is trimmed. For
        // example, "123456789012" becomes "12345\n67890\n12", and "1234567890" becomes
        // "12345\n67890". Text of five characters or fewer stays on one centered line.
        String result = text;
        if (!autoChangeLineDisabled) {
            if (result.length() > 5) {
                result = result.replaceAll("(.{5})", "$1\n");
                if (result.charAt(result.length() - 1) == '\n') {
                    result = result.substring(0, result.length() - 1);
                }
                priceEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                priceEdit.setMaxLines(5);
                priceEdit.setHorizontallyScrolling(false);
            } else {
                priceEdit.setGravity(Gravity.CENTER);
                priceEdit.setMaxLines(1);
                priceEdit.setHorizontallyScrolling(true);
            }
        }
        return result;
    }

    /**
     * 绑定价格/数量输入框和触发视图的文本监听与触摸/点击监听。
     *
     * @param keyboardAnchor 键盘弹出定位视图
     */
    private void bindListeners(View keyboardAnchor) {
        if (priceEdit != null) {
            // Both fields get a PbTradeTextWatcher with no second argument.
            priceEdit.addTextChangedListener(new PbTradeTextWatcher(priceEdit, null));

            // The price keyboard opens only on ACTION_UP. Returning false lets the EditText handle
            // the touch as usual.
            priceEdit.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    priceKeyBoardOpen = true;
                    showPriceKeyBoard(keyboardAnchor);
                }
                return false;
            });
        }

        countEdit.addTextChangedListener(new PbTradeTextWatcher(countEdit, null));
        // Unlike the price field, this handler runs for every touch action, not only ACTION_UP.
        // Each call goes back through showCountKeyBoard, which reuses the existing popup.
        countEdit.setOnTouchListener((v, event) -> {
            countKeyBoardOpen = true;
            showCountKeyBoard(keyboardAnchor);
            return false;
        });

        if (countParent != null) {
            // Tapping anywhere on the count field's parent opens the same keyboard.
            countParent.setOnClickListener(v -> {
                countKeyBoardOpen = true;
                showCountKeyBoard(keyboardAnchor);
            });
        }
    }

    /**
     * 当快速交易面板需要随键盘弹出而滑动时，执行滑动动画。
     */
    private void slideTradeView(PopupWindow popupWindow) {
        // The panel slides only while it sits at its recorded origin, so showing a second keyboard
        // over a panel that is already raised does not lift it twice. For example, an origin of
        // 800 and a popup height of 300 animate from 800 to 500 in 150 ms.
        if (tradeView == null) return;
        if (tradeViewOriginY == -1) {
            tradeViewOriginY = tradeView.getY();
        }
        if (tradeView.getY() != tradeViewOriginY) {
            return;
        }
        int height = popupWindow.getContentView().getHeight();
        float endY = tradeViewOriginY - height;
        ValueAnimator animator = ValueAnimator.ofFloat(tradeViewOriginY, endY);
        animator.setDuration(150);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            tradeView.setY(value);
        });
        animator.start();
    }

    /**
     * 键盘关闭时的处理：重置焦点背景、恢复面板位置。
     *
     * @param dismissedWindow 被关闭的 PopupWindow
     */
    private void onKeyBoardDismissed(PopupWindow dismissedWindow) {
        // The dismissed window's type decides which open flag and background are reset. If the
        // other keyboard's flag is still set, the method returns early and leaves the panel
        // raised.
        if (dismissedWindow instanceof PbQQCodePriceKeyBoard) {
            priceKeyBoardOpen = false;
            if (focusedBackgroundEnabled) {
                Drawable shape = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_31_7", "c_31_8");
                priceEdit.setBackground(shape);
            }
            if (countKeyBoardOpen) return;
        }
        if (dismissedWindow instanceof PbQHOrderCountKeyBoard) {
            countKeyBoardOpen = false;
            if (focusedBackgroundEnabled) {
                Drawable shape = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_31_7", "c_31_8");
                countParent.setBackground(shape);
            }
            if (priceKeyBoardOpen) return;
        }
        // Otherwise the panel animates from its current Y back to the recorded origin over 150 ms.
        if (tradeView != null) {
            ValueAnimator animator = ValueAnimator.ofFloat(tradeView.getY(), tradeViewOriginY);
            animator.setDuration(150);
            animator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                tradeView.setY(value);
            });
            animator.start();
        }
    }

    /**
     * 通知外部价格模式已变化。
     */
    private void firePriceModeChanged() {
        // The listener is optional, and it is not told which mode was chosen; it reads
        // getSellWTPriceMode or isChaoYiUse itself.
        if (priceModeListener != null) {
            priceModeListener.onPriceModeChanged();
        }
    }
}
