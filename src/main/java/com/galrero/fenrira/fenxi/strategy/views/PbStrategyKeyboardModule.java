/*
 * Replaces the system keyboard for an options order form with two custom popup keyboards, one for
 * price and one for quantity, attached to the given edit fields through relateEditView. Touching
 * either field hides the soft input, shows the matching popup at the bottom of the anchor view and
 * slides an optional result list up by the popup's height; dismissing the popup slides the list
 * back. Key presses go through one shared listener that edits the text and keeps sellWTPriceMode
 * in step, where -1 means a typed numeric price and other values mean a named price label. Mode
 * changes and quantity edits are reported through an optional Handler as integer message codes and
 * through an OnWtPriceModeChanged callback.
 */
package com.galrero.fenrira.fenxi.strategy.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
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
import com.galrero.fenrira.home.PbFirstMainActivity;
import com.galrero.fenrira.stockdetail.option.quicktrade.PbOptionQuickTradeUtils;
import com.galrero.fenrira.trade.tradedetailpages.PbNewTradeOrderFragment.TradeTextWatcher;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 价格、数量输入框的自定义键盘模块，
 * 负责输入框与键盘的监听及委托价格模式切换
 */
public class PbStrategyKeyboardModule {

    /**
     * Optional view that is moved up while a keyboard is open and moved back when it closes.
     */
    private View resultList;
    /**
     * Resting Y of resultList; -1 means not yet captured, and it is read once on the first
     * keyboard show.
     */
    private float resultListY = -1;
    private boolean showLeft = true;
    private boolean showSetting = true;
    private boolean outsideTouchable = true;
    private String unit = "张";
    private boolean autoChangeLineDisabled;
    private boolean focusedBackground;
    /**
     * countEdit must not be null once relateEditView is called; priceEdit may be null, in which
     * case no price keyboard is wired up.
     */
    private EditText priceEdit, countEdit;
    private boolean chaoYiUse = false;
    private Handler handler;
    private PbQQCodePriceKeyBoard priceKeyboard;
    private PbQHOrderCountKeyBoard countKeyboard;
    private boolean fokFlag;
    // 委托价格模式
    private int sellWTPriceMode = -1;
    /**
     * Both opened flags are set before a keyboard is shown, so when one keyboard replaces the
     * other, the old one's dismiss callback can tell that a keyboard is still up.
     */
    private boolean countKeyboardOpened;
    private boolean priceKeyboardOpened;
    private PbStockRecord stockRecord;
    private OnWtPriceModeChanged modeChangedListener;
    private View numParent;

    /**
     * Handler and stock record should be set before this call: initDefaultValue runs here and
     * sends its messages only if a handler is already present. The view argument is the anchor the
     * popups are shown against. Returns this for chaining.
     */
    public PbStrategyKeyboardModule relateEditView(EditText priceEdit, EditText countEdit, View numParent, View view, View resultList) {
        this.priceEdit = priceEdit;
        this.countEdit = countEdit;
        this.resultList = resultList;
        this.numParent = numParent;
        bindEditViews(view);
        initDefaultValue();
        return this;
    }

    /**
     * The count field gets an "inputting" tag set to FALSE at once, so setCountText sends no
     * message until the count keyboard has actually been opened.
     */
    private void bindEditViews(View tcs) {
        if (priceEdit != null) {
            priceEdit.addTextChangedListener(new TradeTextWatcher(priceEdit, null));
            priceEdit.setOnTouchListener((v, event) -> onPriceEditTouch(tcs, v, event));
        }
        countEdit.setTag(R.id.pbstrategy_edit_is_inputing, Boolean.FALSE);
        countEdit.addTextChangedListener(new TradeTextWatcher(countEdit, null));
        countEdit.setOnTouchListener((v, event) -> onCountEditTouch(tcs, v, event));

        if (numParent != null) {
            numParent.setOnClickListener(v -> onCountNumParentClick(tcs, v));
        }

    }

    /**
     * Returns false for -1 and modes 0 to 2 and true for any other value, so only the three button
     * modes and the typed price count as false here.
     */
    private boolean isWtPriceModeValid() {
        switch (sellWTPriceMode) {
            case -1:
            case 0:
            case 2:
            case 1:
                return false;
            default:
                return true;
        }
    }

    /**
     * Opens the price keyboard only on ACTION_UP, so one tap opens it once. Returning false leaves
     * the touch for the EditText to handle as well.
     */
    private boolean onPriceEditTouch(View tcs, View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            priceKeyboardOpened = true;
            showPriceKeyboard(tcs);
        }
        return false;
    }

    /**
     * Reacts to every touch action, not only ACTION_UP; the calls after the first return early in
     * showCountKeyboard because the popup is already showing.
     */
    private boolean onCountEditTouch(View tcs, View v, MotionEvent event) {
        countKeyboardOpened = true;
        showCountKeyboard(tcs);
        return false;
    }

    private void onCountNumParentClick(View tcs, View v) {
        countKeyboardOpened = true;
        showCountKeyboard(tcs);
    }

    public void setShowLeft(boolean showLeft) {
        this.showLeft = showLeft;
    }

    public void setShowSeeting(boolean showSetting) {
        this.showSetting = showSetting;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public interface OnWtPriceModeChanged {
        void onPriceModeChanged();
    }

    public void setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
    }


    public void setFocusedBackGround(boolean focuse) {
        focusedBackground = focuse;
    }

    public void disableAutoChangeLine() {
        autoChangeLineDisabled = true;
    }

    public void setOnWtPriceModeChanged(OnWtPriceModeChanged modeChanged) {
        modeChangedListener = modeChanged;
    }

    /**
     * Splits long price text into lines of five characters. Example: "123456789012" becomes
     * "12345\n67890\n12"; "1234567890" first becomes "12345\n67890\n" and the trailing newline is
     * removed. Text of five characters or fewer stays on one centred, horizontally scrolling line.
     */
    private String wrapPriceText(String content) {
        if (autoChangeLineDisabled) {
            return content;
        }
        if (content.length() > 5) {
            content = content.replaceAll("(.{5})", "$1\n");
            if (content.charAt(content.length() - 1) == '\n') {
                content = content.substring(0, content.length() - 1);
            }
            priceEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            priceEdit.setMaxLines(5);
            priceEdit.setHorizontallyScrolling(false);
        } else {
            priceEdit.setGravity(Gravity.CENTER);
            priceEdit.setMaxLines(1);
            priceEdit.setHorizontallyScrolling(true);
        }
        return content;
    }

    /**
     * Shows or clears the FOK icon to the right of the price text. The icon height is capped at
     * the field height, so it never makes the field taller. The keyboard's FOK key is kept in the
     * same state.
     */
    private void updateFokState(boolean show) {
        if (show) {
            Drawable drawable = priceEdit.getContext().getResources().getDrawable(R.drawable.pb_order_fok);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), Math.min(drawable.getMinimumHeight(), priceEdit.getHeight()));
                priceEdit.setCompoundDrawablePadding(2);
                priceEdit.setCompoundDrawables(null, null, drawable, null);
            }
        } else {
            priceEdit.setCompoundDrawables(null, null, null, null);
        }
        if (priceKeyboard != null) {
            priceKeyboard.setFokSelected(show);
        }
    }

    /**
     * Sends message code 9926 when isWtPriceModeValid is false, then always notifies the
     * registered listener, if any.
     */
    private void notifyPriceModeChanged() {
        if (!isWtPriceModeValid()) {
            sendMessageWhat(9926);
        }
        if (modeChangedListener != null) {
            modeChangedListener.onPriceModeChanged();
        }
    }

    private void applyDismissAnimationY(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        resultList.setY(value);
    }

    /**
     * Restores the unfocused background of whichever field lost its keyboard. If the other
     * keyboard is marked opened, it returns before the list animation, so switching between
     * keyboards does not make the list bounce down and back up.
     */
    private void onKeyboardDismissed(PopupWindow popupWindow) {
        if (popupWindow instanceof PbQQCodePriceKeyBoard) {
            priceKeyboardOpened = false;
            if (focusedBackground) {
                priceEdit.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_31_7", "c_31_8"));
            }
            if (countKeyboardOpened)
                return;
        }

        if (popupWindow instanceof PbQHOrderCountKeyBoard) {
            countKeyboardOpened = false;
            countEdit.setTag(R.id.pbstrategy_edit_is_inputing, Boolean.FALSE);
            if (focusedBackground && numParent != null) {
                numParent.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_31_7", "c_31_8"));
            }
            if (priceKeyboardOpened)
                return;
        }

        // Animates the list from wherever it is back to the captured resting Y over 150 ms.
        if (resultList != null) {
            ValueAnimator animator = ValueAnimator.ofFloat(resultList.getY(), resultListY);
            animator.setDuration(150);
            animator.addUpdateListener(this::applyDismissAnimationY);
            animator.start();
        }
    }

    private void applyPopupAnimationY(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        resultList.setY(value);
    }

    /**
     * Animates only when the list is at its resting Y, so a second show while it is already raised
     * does not lift it twice. The target is the resting Y minus the popup content height plus 135
     * pixels.
     */
    private void slideKeyboardUp(PopupWindow popupWindow) {
        if (resultList == null)
            return;
        if (resultListY == -1) {
            resultListY = resultList.getY();
        }
        float currentY = resultList.getY();
        if (currentY != resultListY) {
            return;
        }
        int height = popupWindow.getContentView().getHeight();
        ValueAnimator animator = ValueAnimator.ofFloat(resultListY, resultListY - height + 135);
        animator.setDuration(150);
        animator.addUpdateListener(this::applyPopupAnimationY);
        animator.start();
    }

    /**
     * If this popup is already showing and there is no result list, there is nothing to do.
     * Otherwise the other keyboard is dismissed first, so at most one is visible at a time.
     */
    private void showKeyboard(PopupWindow popupWindow, View tcs) {
        if (popupWindow != null && popupWindow.isShowing()) {
            if (resultList == null)
                return;
        }
        if (priceKeyboard != null && popupWindow != priceKeyboard && priceKeyboard.isShowing()) {
            priceKeyboard.dismiss();
        }
        if (countKeyboard != null && popupWindow != countKeyboard && countKeyboard.isShowing()) {
            countKeyboard.dismiss();
        }
        popupWindow.setOutsideTouchable(outsideTouchable);
        // Not focusable, so the edit field keeps focus and its cursor while key presses arrive
        // through the click listener.
        popupWindow.setFocusable(false);
        popupWindow.setOnDismissListener(() -> onKeyboardDismissed(popupWindow));
        popupWindow.showAtLocation(tcs, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Only inside PbFirstMainActivity, the keyboard's touch handling is set up with the anchor
        // height minus 205 dp.
        if (tcs.getContext() instanceof PbFirstMainActivity) {
            int left = tcs.getHeight() - PbViewTools.dip2px(tcs.getContext(), 205);
            PbOptionQuickTradeUtils.setKeyboardTouchEvent((PbFirstMainActivity) tcs.getContext(), popupWindow, left);
        }
        // Posted rather than run at once so the popup's content view has been laid out and
        // getHeight returns a measured value.
        tcs.post(() -> slideKeyboardUp(popupWindow));
    }

    private void applyFocusedBackground(View focusedView) {
        if (focusedBackground && focusedView != null) {
            focusedView.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_31_7", 10, "c_31_8"));
        }
    }

    /**
     * Stores the mode and lets the price keyboard enable the ChaoYi key only for modes 0, 1 and 2;
     * -1 and any other value disable it.
     */
    private void setWtPriceMode(int i) {
        sellWTPriceMode = i;
        if (i > -1 && i < 3) {
            if (priceKeyboard != null) {
                priceKeyboard.setChaoYiEnable(true);
            }
        } else {
            if (priceKeyboard != null) {
                priceKeyboard.setChaoYiEnable(false);
            }
        }
    }

    /**
     * Each message carries its code in the "msgWhat" int of its data bundle rather than in
     * Message.what.
     */
    private void sendMessageWhat(int msgWhat) {
        if (handler != null) {
            Message msg = new Message();
            msg.getData().putInt("msgWhat", msgWhat);
            handler.sendMessage(msg);
        }
    }

    /**
     * Callback for a selection from the price keyboard's SJ list. An empty name falls back to the
     * default mode from preferences; otherwise the label text decides the mode in
     * setPriceEditContent.
     */
    private void selectSjPrice(int mode, String name) {
        sendMessageWhat(9925);
        setWtPriceMode(mode);
        if (TextUtils.isEmpty(name)) {
            resetPriceEdit();
        } else {
            setPriceEditContent(name);
        }
        notifyPriceModeChanged();
    }

    /**
     * The static accessors below give other code, and the key listener, direct access to this
     * module's private state. The write variants set the field only and do not update the
     * keyboard.
     */
    public static EditText getPriceEdit(PbStrategyKeyboardModule targetModule) {
        return targetModule.priceEdit;
    }

    public static int readWtPriceMode(PbStrategyKeyboardModule targetModule) {
        return targetModule.sellWTPriceMode;
    }

    public static void refreshFokState(PbStrategyKeyboardModule targetModule, boolean state) {
        targetModule.updateFokState(state);
    }

    public static int writeWtPriceMode(PbStrategyKeyboardModule targetModule, int mode) {
        targetModule.sellWTPriceMode = mode;
        return mode;
    }

    public static void applyWtPriceMode(PbStrategyKeyboardModule targetModule, int mode) {
        targetModule.setWtPriceMode(mode);
    }

    public static void firePriceModeChanged(PbStrategyKeyboardModule targetModule) {
        targetModule.notifyPriceModeChanged();
    }

    public static EditText getCountEdit(PbStrategyKeyboardModule targetModule) {
        return targetModule.countEdit;
    }

    public static void applyCountText(PbStrategyKeyboardModule targetModule, String text) {
        targetModule.setCountText(text);
    }

    public static PbQQCodePriceKeyBoard getPriceKeyboard(PbStrategyKeyboardModule targetModule) {
        return targetModule.priceKeyboard;
    }

    public static PbQHOrderCountKeyBoard getCountKeyboard(PbStrategyKeyboardModule targetModule) {
        return targetModule.countKeyboard;
    }

    public static boolean getChaoYiFlag(PbStrategyKeyboardModule targetModule) {
        return targetModule.chaoYiUse;
    }

    public static boolean setChaoYiFlag(PbStrategyKeyboardModule targetModule, boolean chaoYiUse) {
        targetModule.chaoYiUse = chaoYiUse;
        return chaoYiUse;
    }

    public static boolean readFokFlag(PbStrategyKeyboardModule targetModule) {
        return targetModule.fokFlag;
    }

    public static boolean writeFokFlag(PbStrategyKeyboardModule targetModule, boolean flag) {
        targetModule.fokFlag = flag;
        return flag;
    }

    public boolean isChaoYiUse() {
        return chaoYiUse;
    }

    public int getSellWTPriceMode() {
        return sellWTPriceMode;
    }

    public boolean getFOKFlag() {
        return fokFlag;
    }

    /**
     * One listener serves both keyboards, and it tells keys apart only by view id. Every price
     * edit except the label buttons, ChaoYi and FOK ends in mode -1 followed by a change
     * notification.
     */
    private View.OnClickListener keyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();

            if (viewId == R.id.btn_price_0 ||
                    viewId == R.id.btn_price_1 || viewId == R.id.btn_price_2 ||
                    viewId == R.id.btn_price_3 || viewId == R.id.btn_price_4 ||
                    viewId == R.id.btn_price_5 || viewId == R.id.btn_price_6 ||
                    viewId == R.id.btn_price_7 || viewId == R.id.btn_price_8 ||
                    viewId == R.id.btn_price_9) {
                String strTmp = ((Button) view).getText().toString();

                // Digits are appended only when the field already holds a typed price in mode -1.
                // Otherwise they replace the text, so a shown label such as 对手价 in mode 0 becomes
                // "3" after pressing 3.
                if ((priceEdit.getText().length() != 0) && (sellWTPriceMode == -1)) {
                    if (strTmp != null) {
                        strTmp = priceEdit.getText().toString() + strTmp;
                        priceEdit.setText(strTmp);
                    }
                } else {
                    priceEdit.setText(strTmp);
                }
                setWtPriceMode(-1);
                writeWtPriceMode(PbStrategyKeyboardModule.this, -1);
                firePriceModeChanged(PbStrategyKeyboardModule.this);
            } else if (viewId == R.id.btn_count_1 || viewId == R.id.btn_count_2 ||
                    viewId == R.id.btn_count_3 || viewId == R.id.btn_count_4 ||
                    viewId == R.id.btn_count_5 || viewId == R.id.btn_count_6 ||
                    viewId == R.id.btn_count_7 || viewId == R.id.btn_count_8 ||
                    viewId == R.id.btn_count_9 || viewId == R.id.btn_count_0 || viewId == R.id.btn_count_00) {
                // Quantity keys, including "00", always append. They go through setCountText so
                // the handler hears about each change.
                String strTmp = ((Button) view).getText().toString();
                if (strTmp != null) {
                    strTmp = countEdit.getText().toString() + strTmp;
                    applyCountText(PbStrategyKeyboardModule.this, strTmp);
                }
            } else if (viewId == R.id.btn_price_point) {
                String strTmp = ((Button) view).getText().toString();
                if ((priceEdit.getText().length() != 0) && (sellWTPriceMode == -1)) {
                    if (strTmp != null) {
                        strTmp = priceEdit.getText().toString() + strTmp;
                        priceEdit.setText(strTmp);
                    }
                } else {
                    priceEdit.setText(strTmp);
                }
                setWtPriceMode(-1);
                writeWtPriceMode(PbStrategyKeyboardModule.this, -1);
                firePriceModeChanged(PbStrategyKeyboardModule.this);
            } else if (viewId == R.id.btn_price_clear) {
                priceEdit.setText("");
                setWtPriceMode(-1);
                writeWtPriceMode(PbStrategyKeyboardModule.this, -1);
                firePriceModeChanged(PbStrategyKeyboardModule.this);
            } else if (viewId == R.id.btn_count_clear) {
                applyCountText(PbStrategyKeyboardModule.this, "");
            } else if (viewId == R.id.btn_price_del) {
                // When a label is shown, delete clears the whole label instead of removing its
                // last character.
                if (readWtPriceMode(PbStrategyKeyboardModule.this) != -1) {
                    priceEdit.setText("");
                } else if (priceEdit.getText().length() > 0) {
                    String strTmp = priceEdit.getText().toString();
                    strTmp = strTmp.substring(0, strTmp.length() - 1);
                    priceEdit.setText(strTmp);
                }
                setWtPriceMode(-1);
                writeWtPriceMode(PbStrategyKeyboardModule.this, -1);
                firePriceModeChanged(PbStrategyKeyboardModule.this);
            } else if (viewId == R.id.btn_count_del) {
                if (countEdit.getText().length() > 0) {
                    String strTmp = countEdit.getText().toString();
                    strTmp = strTmp.substring(0, strTmp.length() - 1);
                    applyCountText(PbStrategyKeyboardModule.this, strTmp);
                }
            } else if (viewId == R.id.btn_price_wc) {
                priceKeyboard.dismiss();
            } else if (viewId == R.id.btn_count_wc) {
                countKeyboard.dismiss();
            } else if (viewId == R.id.btn_count_first) {
                // The four preset keys read user-set quantities from preferences, falling back to
                // 5, 10, 15 and 20 in that order.
                String tmp = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),
                        "set_count1_qq", 5));
                if (tmp != null) {
                    applyCountText(PbStrategyKeyboardModule.this, tmp);
                }
            } else if (viewId == R.id.btn_count_second) {
                String tmp = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),
                        "set_count2_qq", 10));
                if (tmp != null) {
                    applyCountText(PbStrategyKeyboardModule.this, tmp);
                }
            } else if (viewId == R.id.btn_count_third) {
                String tmp = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),
                        "set_count3_qq", 15));
                if (tmp != null) {
                    applyCountText(PbStrategyKeyboardModule.this, tmp);
                }
            } else if (viewId == R.id.btn_count_fourth) {
                String tmp = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),
                        "set_count4_qq", 20));
                if (tmp != null) {
                    applyCountText(PbStrategyKeyboardModule.this, tmp);
                }
            } else if (viewId == R.id.btn_price_duishoujia) {//对手价
                setWtPriceMode(0);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0]);
                notifyPriceModeChanged();
            } else if (viewId == R.id.btn_price_zuixinjia) {//最新价
                setWtPriceMode(1);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1]);
                notifyPriceModeChanged();
            } else if (viewId == R.id.btn_price_guadanjia) {//挂单价
                setWtPriceMode(2);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2]);
                notifyPriceModeChanged();
            } else if (viewId == R.id.btn_price_chaojia) {//超价
                // Ignored while the keyboard has ChaoYi disabled, which setWtPriceMode does for
                // modes outside 0 to 2. Otherwise chaoYiUse is turned on and the current mode's
                // label is shown again.
                if (priceKeyboard.getChaoYiEnable() == false) {
                    return;
                }
                if (getChaoYiFlag(PbStrategyKeyboardModule.this) == false) {
                    setChaoYiFlag(PbStrategyKeyboardModule.this, true);
                }
                String strjj = PbQqSJPopWindow.sKjbjTypesSH[readWtPriceMode(PbStrategyKeyboardModule.this)];
                setPriceEditContent(strjj);
                notifyPriceModeChanged();
            } else if (viewId == R.id.pb_key_fok) {//FOK
                // Flips the FOK flag, then redraws the icon and the keyboard key from the new
                // value.
                if (readFokFlag(PbStrategyKeyboardModule.this))//如果FOK标志是开，设为关
                {
                    writeFokFlag(PbStrategyKeyboardModule.this, false);
                } else//如果是关，设为开。
                {
                    writeFokFlag(PbStrategyKeyboardModule.this, true);
                }
                refreshFokState(PbStrategyKeyboardModule.this, readFokFlag(PbStrategyKeyboardModule.this));
            }
        }
    };

    /**
     * TYPE_NULL keeps the system keyboard from opening for this field. The inputting tag switches
     * on quantity change messages until the popup is dismissed.
     */
    private void showCountKeyboard(View tcs) {
        countEdit.setInputType(InputType.TYPE_NULL);

        hideSoftInputMethod(countEdit);

        countEdit.setTag(R.id.pbstrategy_edit_is_inputing, Boolean.TRUE);
        // The popup is created once and reused. If it is already showing, the call stops here so
        // that repeated touch events do not re-run the setup below.
        if (countKeyboard == null) {
            countKeyboard = new PbQHOrderCountKeyBoard("6", countEdit.getContext(), keyClickListener, countEdit);
        } else {
            if (countKeyboard.isShowing()) {
                return;
            }
            countKeyboard.ResetKeyboard(countEdit);
        }
        countKeyboard.setUnit(unit);
        countKeyboard.isShowSetting(showSetting);
        countKeyboard.setLeftShow(showLeft);
        countKeyboard.setAnimationStyle(R.style.qq_keyboard_anim_left);

        applyFocusedBackground(numParent);
        showKeyboard(countKeyboard, tcs);
    }

    /**
     * The first creation turns FOK off, wires SJ selections to selectSjPrice and loads SJ types
     * for the current stock record. Later shows only reset the keyboard to the field.
     */
    private void showPriceKeyboard(View tcs) {
        priceEdit.setInputType(InputType.TYPE_NULL);
        hideSoftInputMethod(priceEdit);

        if (priceKeyboard == null) {
            priceKeyboard = new PbQQCodePriceKeyBoard(priceEdit.getContext(), false, keyClickListener, priceEdit);
            priceKeyboard.setFoKEnabled(false);
            priceKeyboard.setSJEnable(true, (mode, name) -> selectSjPrice(mode, name));
            priceKeyboard.refreshSJType(stockRecord);
        } else {
            if (priceKeyboard.isShowing())
                return;
            priceKeyboard.ResetKeyboard(priceEdit, false);
        }
        priceKeyboard.setChaoYi(false);//关闭超价开关
        // For modes 0 to 2, the mode is re-applied so the keyboard's ChaoYi key is enabled again
        // after setChaoYi(false). chaoYiUse is reloaded from QQ_ADJUST_PRICE, where "0" means off
        // and any other value means on.
        if (sellWTPriceMode >= 0 && sellWTPriceMode <= 2) {
            setWtPriceMode(sellWTPriceMode);
            String qqAdjustStr = PbPreferenceEngine.getInstance().getString("MySettingConfig", "QQ_ADJUST_PRICE", "0");
            if (TextUtils.equals("0", qqAdjustStr)) {
                chaoYiUse = false;
            } else {
                chaoYiUse = true;
            }
        }
        priceKeyboard.setAnimationStyle(R.style.qq_keyboard_anim_right);
        applyFocusedBackground(priceEdit);
        showKeyboard(priceKeyboard, tcs);
    }

    /**
     * Dismisses the count keyboard first and the price keyboard only if no count keyboard is
     * showing. Returns true when a keyboard consumed the back press.
     */
    public boolean onBackPressed() {
        if (countKeyboard != null && countKeyboard.isShowing()) {
            countKeyboard.dismiss();
            return true;
        }
        if (priceKeyboard != null && priceKeyboard.isShowing()) {
            priceKeyboard.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Derives the mode from the given text and then displays the text. Shenzhen option markets
     * look the text up in the SZ label and mode tables, and every other market uses the SH tables.
     * Empty text or a failed lookup gives mode -1.
     */
    public void setPriceEditContent(String strjj) {

        int isHave = 0;
        int marketType = 2;
        if (stockRecord != null) {
            short marketId = stockRecord.MarketID;
            if (marketId == PbHQDefine.MARKET_SZQQ || marketId == PbHQDefine.MARKET_SZQQFZ) {
                marketType = 3;
            }
        }

        if (marketType == 3) {
            isHave = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ, strjj);
            if (!strjj.isEmpty() && isHave >= 0) {
                sellWTPriceMode = PbQqSJPopWindow.sKjbjModeSZ[isHave];
            } else {
                sellWTPriceMode = -1;
            }
        } else {
            isHave = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, strjj);
            if (!strjj.isEmpty() && isHave >= 0) {
                sellWTPriceMode = PbQqSJPopWindow.sKjbjModeSH[isHave];
            } else {
                sellWTPriceMode = -1;
            }
        }
        // Any mode inside the SH table's range is shown with its SH label, so a matched SZ label
        // is displayed with the SH wording for the same mode; a typed price in mode -1 is shown as
        // given.
        if (-1 < sellWTPriceMode && sellWTPriceMode < PbQqSJPopWindow.sKjbjTypesSH.length) {
            // 按价格模式统一显示对应的文字描述
            strjj = PbQqSJPopWindow.sKjbjTypesSH[sellWTPriceMode];
        }
        String str = wrapPriceText(strjj);
        priceEdit.setText(str);
    }

    /**
     * Restores the default mode from DefaultOrderMode_QQ, defaulting to 0, and the ChaoYi setting,
     * then shows the label for that mode. It sends no handler messages, unlike initDefaultValue.
     */
    public void resetPriceEdit() {
        if (priceEdit == null) {
            return;
        }
        sellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QQ", 0);
        String qqAdjustStr = PbPreferenceEngine.getInstance().getString("MySettingConfig", "QQ_ADJUST_PRICE", "0");
        if (TextUtils.equals("0", qqAdjustStr)) {
            chaoYiUse = false;
        } else {
            chaoYiUse = true;
        }
        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[sellWTPriceMode]);
    }

    /**
     * The text is always set. Message code 9923, with the new text in msg.obj, is sent only while
     * the count keyboard is open, as recorded by the inputting tag.
     */
    private void setCountText(String strTmp) {
        countEdit.setText(strTmp);
        if (handler != null && countEdit.getTag(R.id.pbstrategy_edit_is_inputing) instanceof Boolean && ((Boolean) countEdit.getTag(R.id.pbstrategy_edit_is_inputing))) {//仅在输入数量过程中回调
            Message msg = new Message();
            msg.getData().putInt("msgWhat", 9923);
            msg.obj = strTmp;
            handler.sendMessage(msg);
        }
    }

    //从设置中读取默认委托价格模式，并通过handler通知界面层
    public void initDefaultValue() {
        // Sends 9925 or 9926 depending on isWtPriceModeValid, then shows the default mode's label
        // and notifies listeners. Nothing happens when no price field is attached.
        if (priceEdit != null) {
            sellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QQ", 0);
            String qqAdjustStr = PbPreferenceEngine.getInstance().getString("MySettingConfig", "QQ_ADJUST_PRICE", "0");
            if (TextUtils.equals("0", qqAdjustStr)) {
                chaoYiUse = false;
            } else {
                chaoYiUse = true;
            }

            if (isWtPriceModeValid()) {
                sendMessageWhat(9925);
            } else {
                sendMessageWhat(9926);
            }
            setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[sellWTPriceMode]);
            notifyPriceModeChanged();
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Kept for setPriceEditContent's market check. An open price keyboard refreshes its SJ list
     * now; one that has not been created yet reads the record when it is built.
     */
    public void onCurrentStockRecordChanged(PbStockRecord contract) {
        stockRecord = contract;
        if (priceKeyboard != null) {
            priceKeyboard.refreshSJType(contract);
        }
    }

    /**
     * Hides the soft input only when the input method manager reports it active. HIDE_NOT_ALWAYS
     * leaves a keyboard that the user opened explicitly on screen.
     */
    public void hideSoftInputMethod(EditText ed) {
        InputMethodManager imm = (InputMethodManager) ed.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
