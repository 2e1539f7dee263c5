/*
 * Runs a popup, anchored to the bottom of the screen, for placing quick orders on one contract. It
 * owns a custom price keypad and a custom count keypad, and works out the order price either from
 * the typed text or from a quote field chosen by the price mode. Before sending, it splits a
 * requested quantity into close-today, close and open parts using the account's speculation
 * holdings, then sends each part through PbJYDataManager.Request_WT, either at once or after a
 * confirmation dialog. Quotes enter through setCodeInfo and onHQPush into currentStockRecord.
 * countHoldStock recounts holdings into four quantity fields, and refreshHoldOrders sorts pending
 * orders into longOrders and shortOrders for the cancel buttons. mSellWTPriceMode and
 * mbIsChaoYiUse are shared state that decide both the text in the price field and the price that
 * is sent. initWindow must run first, because it inflates rootView and finds the views that the
 * other methods dereference without checks.
 */
package com.galrero.fenrira.customui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.fenrira.stockdetail.util.PbStockDetailInterface;
import com.galrero.fenrira.stockdetail.util.PbTradeUtils;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.fenrira.trade.quick.QTView.IQTView;
import com.galrero.fenrira.trade.quick.TradeDataFrom;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.PbTradeJSDManager;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * The IQTView setters (setBuyPrice, setSellPrice, setTradeAmount, setTradePrice) write straight
 * into the price labels and edit fields. getTradeCountString and getTradePriceString read those
 * fields back as raw text, so in a quote mode they can return a mode label instead of digits.
 */
public class PbQuickTradePopWindow extends PopupWindow implements View.OnClickListener, IQTView, DialogInterface.OnDismissListener, PbStockDetailInterface {
    /**
     * Cached view references. The get...View accessors fill them lazily from rootView, and
     * initWindow assigns several of them directly, so both paths end up with the same objects.
     */
    public PbTextView offsetTipView;
    public PbTextView offsetFieldView;
    public PbTextView buyOffsetView;
    public PbTextView sellOffsetView;
    public PbLinearlayout sellLayout;
    public PbLinearlayout buyLayout;
    public PbLinearlayout offsetLayout;
    public RelativeLayout countKeyboard;
    public RelativeLayout priceKeyboard;
    /**
     * The latest quote snapshot for the contract. setCodeInfo and onHQPush replace it only when
     * PbTradeUtils.getQHStockHQData succeeds, so a failed load keeps the previous snapshot. Price
     * resolution, the price labels and the keypad +/- keys check it for null and fall back to
     * empty or "----" text.
     */
    public PbStockRecord currentStockRecord;
    public PbCodeInfo codeInfo;
    /**
     * Armed by a tap on the count field. While it is set, the next count digit replaces the field
     * text instead of being appended, and the digit handler then clears it. The delete, preset,
     * done, + and - keys also clear it.
     */
    public boolean countInputStarted;
    /**
     * Pending orders for the current contract, rebuilt by refreshHoldOrders. Rows whose field
     * "112" parses to zero go into longOrders and all other rows into shortOrders. cancelOrders
     * and the cancel-button logic read both lists, and refreshHoldOrders clears them in place, so
     * they must never be null after initWindow.
     */
    public JSONArray longOrders;
    public JSONArray shortOrders;
    public RelativeLayout cancelLayout;
    public TextView cancelButton;
    public TextView sellAllCancelView;
    public TextView buyAllCancelView;
    /**
     * A confirmation dialog shared by the order paths. Before each reuse it is dismissed (or built
     * if missing) and then cleared, so the rows from an earlier confirmation are reset before new
     * ones are added.
     */
    public PbAlertDialog alertDialog;
    // 方向标记：'0'-买入 '1'-卖出
    public char directionFlag;
    public char openCloseFlag;
    /**
     * Tick size used by the price +/- keys and by the mbIsChaoYiUse adjustment. refreshDWBZJ
     * resets it to 0.01 and then overwrites it from the strMinPrice of the matching tradable item.
     */
    public float priceStep;
    /**
     * Filled by refreshDWBZJ from the matching item's strDWBZJ. It stays 0 when there is no quote,
     * no trade data or no matching item.
     */
    public float unitMargin;
    public String lastPriceString;
    public String lastCountString;
    /**
     * Supplies the page id and the host stock record. While it is null, getPageId returns 0,
     * getStockRecord returns null and submitOrder returns without sending anything.
     */
    public TradeDataFrom dataFrom;
    /**
     * Filled by initKeyDigits and initPriceKeyDigits. Entry i holds the key whose resource name
     * ends in i, for i from 0 to 9.
     */
    public TextView[] countDigitButtons;
    public TextView[] priceDigitButtons;
    /**
     * Reusable records for split orders. mTradeRecordZDWTPJ carries the part sent with mKPBZ '2',
     * mTradeRecordZDWTPC the part sent with mKPBZ '1', and mTradeRecordZDWT the remaining part
     * with the caller's own mKPBZ. submitSplitOrders and processZdWT clear and refill them, and
     * the confirm dialogs read them.
     */
    public PbTradeLocalRecord mTradeRecordZDWT;
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;
    /**
     * The inflated popup content. Every findViewById in this class searches rootView itself or one
     * of the two keypad layouts found inside it.
     */
    public View rootView;
    public PbEditText countEdit;
    public PbEditText priceEdit;
    public PbTextView buyPriceView;
    public PbTextView buyFieldView;
    public PbTextView sellPriceView;
    public PbTextView sellFieldView;
    /**
     * When true, buy and sell layouts call submitOpenOrder, which may turn part of an open into
     * closing orders, and the offset layout is hidden. When false, they go through confirmOrder as
     * a pure open and the offset layout is shown. loadTradeStyle sets it from the
     * ISQHQuickTradeStyle preference, where 0 means true.
     */
    public boolean simpleStyle = true;//默认简易风格
    /**
     * -1 means the typed text is the price. Modes 0, 1 and 2 are the three quote keys on the price
     * pad and read fields 72, 73 and 5 depending on the side. Modes 3 and 4 read fields 70 and 71.
     * In getPriceEditContent(char), any other value yields a string resource instead of a number.
     */
    public int mSellWTPriceMode = -1;
    /**
     * When set, a quote-mode price is moved one priceStep, up for a buy and down for a sell. Only
     * the chaojia key sets it, and setPriceMode always clears it, so any mode change drops the
     * adjustment.
     */
    public boolean mbIsChaoYiUse = false;
    //0没有持仓，1只有多仓，2只有空仓，3锁仓状态
    public int holdState = 0;
    /**
     * The amount the count + and - keys add or subtract. resetPriceModeDefaults loads it from the
     * DefaultOrderCount_AddNum_QH preference, which defaults to 1.
     */
    public int countStep = 1;
    public int[] mKMSL = new int[4];
    // 可开手数请求编号
    public int[] keyboardOrderCounts = new int[12];
    /**
     * Speculation holdings of the current contract, filled by countHoldStock. Fields without
     * "Zero" count rows whose "112" value parses to 0, and the Zero fields count the rest. PingJin
     * fields hold rows carrying a "503" flag other than '2', and PingCang fields hold the others,
     * including every row on a market without close-today.
     */
    public int pingCangHoldQty = 0;
    public int pingCangZeroHoldQty = 0;
    public int pingJinHoldQty = 0;
    public int pingJinZeroHoldQty = 0;
    /**
     * Decimal places passed to PbViewTools.getPriceByStep. It defaults to 2 and
     * resetPriceModeDefaults copies it from the quote's PriceDecimal whenever a quote is loaded.
     */
    public int mPriceDotLen = 2;
    /**
     * One worker thread for the repeating task of requestKmslWithPrice, so that task's 500 ms
     * polling sleeps do not run on the thread that schedules it.
     */
    public ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
    /**
     * 按钮监听
     */
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The static ...Of helpers take this reference so the anonymous listener can reach
            // instance methods through an explicit window.
            PbQuickTradePopWindow window = PbQuickTradePopWindow.this;
            int id = v.getId();
            // In manual mode the digit is appended, for example "35" followed by 7 gives "357".
            // When a quote mode is showing its label, the digit replaces the label, for example
            // tapping 7 gives "7". Either way the pad then switches to mode -1.
            if (id == R.id.btn_price_1 || id == R.id.btn_price_2 || id == R.id.btn_price_3
                    || id == R.id.btn_price_4 || id == R.id.btn_price_5 || id == R.id.btn_price_6
                    || id == R.id.btn_price_7 || id == R.id.btn_price_8 || id == R.id.btn_price_9
                    || id == R.id.btn_price_0) {
                String btnPrice = ((TextView) v).getText().toString();
                if (priceEditOf(window).getText().length() != 0 && mSellWTPriceMode == -1 && !mbIsChaoYiUse) {
                    if (btnPrice != null) {
                        String tempText = priceEditOf(window).getText().toString() + btnPrice;
                        priceEditOf(window).setText(tempText);
                    }
                } else {
                    priceEditOf(window).setText(btnPrice);
                }
                // setPriceMode(-1) disables the chaojia key and clears mbIsChaoYiUse.
                // updateOrderPriceBtn then redraws the buy and sell labels from the typed price.
                setPriceModeOf(window, -1);
                mSellWTPriceMode = -1;
                updateOrderPriceBtn(false);
            } else if (id == R.id.btn_count_1 || id == R.id.btn_count_2 || id == R.id.btn_count_3
                    || id == R.id.btn_count_4 || id == R.id.btn_count_5 || id == R.id.btn_count_6
                    || id == R.id.btn_count_7 || id == R.id.btn_count_8 || id == R.id.btn_count_9
                    || id == R.id.btn_count_0 || id == R.id.btn_count_00) {
                // Appends to the existing count unless the field was just tapped
                // (countInputStarted) or already holds 0. For example, "3" followed by key 5 gives
                // "35" and followed by "00" gives "300", while "0" followed by 5 gives "5".
                String clickDigital = ((TextView) v).getText().toString();
                String countString = countEditOf(window).getText().toString();
                String prefix = "";
                if (!countInputStarted && PbSTD.StringToInt(countString) != 0) {
                    prefix = countString;
                } else {
                    countInputStarted = false;
                }
                countEditOf(window).setText(prefix + clickDigital);
            } else if (id == R.id.btn_price_point) {
                // With no text, or in a quote mode, the point alone becomes the new text, giving
                // "."; later digits append to it in manual mode.
                String point = ((TextView) v).getText().toString();
                if (priceEditOf(window).getText().length() != 0 && mSellWTPriceMode == -1 && !mbIsChaoYiUse) {
                    if (point != null) {
                        String orignalPrice = priceEditOf(window).getText().toString();
                        //没有小数点才追加
                        if (!orignalPrice.contains(".")) {
                            orignalPrice += point;
                        }
                        priceEditOf(window).setText(orignalPrice);
                    }
                } else {
                    priceEditOf(window).setText(point);
                }
                setPriceModeOf(window, -1);
                mSellWTPriceMode = -1;
                updateOrderPriceBtn(false);
            } else if (id == R.id.btn_price_del) {
                // In a quote mode the whole field is cleared instead of trimming one character off
                // the mode label, and the pad then falls back to manual mode.
                if (mSellWTPriceMode == -1 && !mbIsChaoYiUse) {
                    if (priceEditOf(window).getText().length() > 0) {
                        String currentText = priceEditOf(window).getText().toString();
                        currentText = currentText.substring(0, currentText.length() - 1);
                        priceEditOf(window).setText(currentText);
                    }
                } else {
                    priceEditOf(window).setText("");
                }

                setPriceModeOf(window, -1);
                mSellWTPriceMode = -1;
                updateOrderPriceBtn(false);

            } else if (id == R.id.btn_count_del) {
                // Clearing the flag makes the following digits append to what remains after the
                // deletion.
                countInputStarted = false;
                if (countEditOf(window).getText().length() > 0) {
                    String currentText = countEditOf(window).getText().toString();
                    currentText = currentText.substring(0, currentText.length() - 1);
                    countEditOf(window).setText(currentText);
                }

            } else if (id == R.id.btn_price_wc) {
                // The "done" key only hides the price pad; the typed text is kept as is.
                hidePriceKeyboardOf(window);
            } else if (id == R.id.btn_count_wc) {
                countInputStarted = false;
                hideCountKeyboardOf(window);
            } else if (id == R.id.btn_count_first || id == R.id.btn_count_second || id == R.id.btn_count_third || id == R.id.btn_count_fourth) {
                countInputStarted = false;
                String countString = String.valueOf(getKeyboardOrderCount(id, mKMSL));
                countEditOf(window).setText(countString);
            } else if (id == R.id.btn_price_duishoujia) {
                setPriceModeOf(window, 0);
                setPriceTextOf(window, PbQqSJPopWindow.sKjbjTypesSH[0], priceInputOf(window));
                updateOrderPriceBtn(false);
            } else if (id == R.id.btn_price_zuixinjia) {
                setPriceModeOf(window, 1);
                setPriceTextOf(window, PbQqSJPopWindow.sKjbjTypesSH[1], priceInputOf(window));
                updateOrderPriceBtn(false);
            } else if (id == R.id.btn_price_guadanjia) {
                setPriceModeOf(window, 2);
                setPriceTextOf(window, PbQqSJPopWindow.sKjbjTypesSH[2], priceInputOf(window));
                updateOrderPriceBtn(false);
            } else if (id == R.id.btn_price_chaojia) {
                // Acts only while the key is enabled, which setPriceMode allows only in modes 0 to
                // 2, so mSellWTPriceMode is a valid label index here. It keeps the current mode
                // and sets mbIsChaoYiUse. setPriceText then builds the adjusted label and disables
                // the key, so the step is applied at most once per mode choice.
                if (getChaoYiEnable()) {
                    if (!mbIsChaoYiUse) {
                        mbIsChaoYiUse = true;
                    }

                    setPriceTextOf(window, PbQqSJPopWindow.sKjbjTypesSH[mSellWTPriceMode], priceInputOf(window));
                    updateOrderPriceBtn(false);
                }

            } else if (id == R.id.pb_price_next_setting) {
                hidePriceKeyboardOf(window);
            } else if (id == R.id.pb_next_setting) {
                countInputStarted = false;
                hideCountKeyboardOf(window);
            } else if (id == R.id.btn_count_jia) {
                countInputStarted = false;
                if (currentStockRecord == null) {
                    return;
                }
                String countString = countInputOf(window).getText().toString();
                if (countString.length() > 0) {
                    int orderNum;
                    try {
                        orderNum = Integer.parseInt(countString);
                    } catch (Exception e) {
                        orderNum = (int) Double.parseDouble(countString);
                    }
                    orderNum += countStep;
                    countInputOf(window).setText(String.valueOf(orderNum));
                }
            } else if (id == R.id.btn_price_jia) {
                if (currentStockRecord == null) {
                    return;
                }

                String priceString;
                if (mSellWTPriceMode == -1 && !mbIsChaoYiUse) {
                    priceString = priceInputOf(window).getText().toString();
                } else {
                    priceString = getPriceEditContent(true);
                    // An empty base means no quote record or an empty quote field. The user is
                    // told the price cannot be obtained, and the field and mode stay as they were.
                    if (priceString.isEmpty()) {
                        Toast.makeText(contextOf(window), "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                priceInputOf(window).setText(PbViewTools.getPriceByStep(priceString, priceStep, true, mPriceDotLen));
                mSellWTPriceMode = -1;
                setPriceModeOf(window, -1);
                updateOrderPriceBtn(false);
            } else if (id == R.id.btn_price_jian) {
                if (currentStockRecord == null) {
                    return;
                }

                String priceString;
                if (mSellWTPriceMode == -1 && !mbIsChaoYiUse) {
                    priceString = priceInputOf(window).getText().toString();
                } else {
                    priceString = getPriceEditContent(false);
                    if (priceString.isEmpty()) {
                        Toast.makeText(contextOf(window), "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                priceInputOf(window).setText(PbViewTools.getPriceByStep(priceString, priceStep, false, mPriceDotLen));
                mSellWTPriceMode = -1;
                setPriceModeOf(window, -1);
                updateOrderPriceBtn(false);
            } else if (id == R.id.btn_count_jian) {
                countInputStarted = false;
                if (currentStockRecord == null) {
                    return;
                }
                String countString = countInputOf(window).getText().toString();
                if (countString.length() > 0) {
                    int orderNum;
                    try {
                        orderNum = Integer.parseInt(countString);
                    } catch (Exception e) {
                        orderNum = (int) Double.parseDouble(countString);
                    }
                    if (orderNum < 0) { //数量不小于0
                        countInputOf(window).setText("0");
                        return;
                    }
                    orderNum -= countStep;
                    orderNum = orderNum >= 0 ? orderNum : 0;
                    countInputOf(window).setText(String.valueOf(orderNum));
                }
            }
        }
    };
    public boolean cancelSuccess = true;
    public Context context;
    public View hostView;

    /**
     * The view passed in is kept as hostView. The popup's own content, rootView, is inflated by
     * initWindow, which the constructor runs immediately.
     */
    public PbQuickTradePopWindow(Context context, View rootView) {
        super(context);
        this.context = context;
        this.hostView = rootView;
        initWindow();
    }

    /**
     * Static forwarders like this are called from itemsOnClick and from the dialog lambdas with an
     * explicit window argument.
     */
    public static Context contextOf(PbQuickTradePopWindow window) {
        return window.getWindowContext();
    }

    /**
     * Any touch highlights the count border and un-highlights the price field. Without a quote it
     * returns true, which consumes the touch so the field never reacts. On ACTION_UP it sets
     * TYPE_NULL and hides the soft keyboard so only the custom count pad appears, and arms
     * countInputStarted so the next digit replaces the text.
     */
    private boolean onCountFieldTouch(EditText countEdit, View v, MotionEvent event) { //数量键盘
        setBorderSelected(getPriceEdit(), false);
        setBorderSelected(getCountOutLayout(), true);
        if (currentStockRecord == null) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            countEdit.setInputType(InputType.TYPE_NULL);
            PbTradeDetailUtils.hideSoftInputMethod(countEdit, (Activity) context);
            showCountKeyboard();
            countInputStarted = true;
        }
        return false;
    }

    /**
     * Bound to the buy-side offset button, which toggleOffsetButtons shows when holdings exist on
     * both sides. The buttons and keypads are hidden before validation, so they close even when a
     * check fails.
     */
    private void onBuyClick(View view) {
        hideOffsetButtons();
        hideKeyboards();
        if (!checkOrderPrecondition()) {
            return;
        }
        submitBuy();
    }

    /**
     * The sell-side counterpart of onBuyClick, bound to sellOffsetView.
     */
    private void onSellClick(View view) {
        hideOffsetButtons();
        hideKeyboards();
        if (!checkOrderPrecondition()) {
            return;
        }
        submitSell();
    }

    /**
     * Bound to the sell layout, and its buy-layout twin follows. Both hide the keypads and
     * validate before opening.
     */
    private void onSellOpenClick(View view) {
        hideKeyboards();
        if (!checkOrderPrecondition()) {
            return;
        }
        submitSellOpen();
    }

    private void onBuyOpenClick(View view) {
        hideKeyboards();
        if (!checkOrderPrecondition()) {
            return;
        }
        submitBuyOpen();
    }

    /**
     * Bound to the offset layout. Unlike the other handlers it leaves the keypads open;
     * submitClose decides the side from holdState.
     */
    private void onCloseClick(View view) {
        if (!checkOrderPrecondition()) {
            return;
        }
        submitClose();
    }

    /**
     * The price is the one captured when confirmOrder built the dialog, but the count is read from
     * the field again at confirm time.
     */
    private void submitOrderFromDialog(char mmlb, char kpbz, String price, View view) {
        submitOrder(mmlb, kpbz, price, getCountInput().getText().toString());
    }

    /**
     * Flips each per-direction cancel button on its own. The main button's highlight is set twice,
     * and the second call, which follows sellAllCancelView's new state, is the one that remains.
     */
    private void toggleCancelButtons(View v) {
        if (buyAllCancelView.getVisibility() == View.VISIBLE) {
            buyAllCancelView.setVisibility(View.INVISIBLE);
            setCancelButtonHighlight(false);
        } else {
            buyAllCancelView.setVisibility(View.VISIBLE);
            setCancelButtonHighlight(true);
        }
        if (sellAllCancelView.getVisibility() == View.VISIBLE) {
            sellAllCancelView.setVisibility(View.INVISIBLE);
            setCancelButtonHighlight(false);
        } else {
            sellAllCancelView.setVisibility(View.VISIBLE);
            setCancelButtonHighlight(true);
        }
    }

    /**
     * Called with cancelDirFlag false, so cancelOrders cancels the long side when it has orders
     * and otherwise the short side.
     */
    private void onCancelAllClick(View v) {
        cancelOrders(false, false);
    }

    public static void showMessage(PbQuickTradePopWindow window, String message) {
        window.showToast(message);
    }

    public static EditText priceEditOf(PbQuickTradePopWindow window) {
        return window.getPriceEdit();
    }

    public static void submitSplitOrdersOf(PbQuickTradePopWindow window, String price, int count, char mmlb, boolean isPJ) {
        window.submitSplitOrders(price, count, mmlb, isPJ);
    }

    public static int submitTradeRecordOf(PbQuickTradePopWindow window, PbTradeLocalRecord record) {
        return window.submitTradeRecord(record);
    }

    public static void cancelRecords(PbQuickTradePopWindow window, ArrayList list) {
        window.cancelWtRecords(list);
    }

    public static void setPriceModeOf(PbQuickTradePopWindow window, int mode) {
        window.setPriceMode(mode);
    }

    public static EditText countEditOf(PbQuickTradePopWindow window) {
        return window.getCountEdit();
    }

    public static void hidePriceKeyboardOf(PbQuickTradePopWindow window) {
        window.hidePriceKeyboard();
    }

    public static void hideCountKeyboardOf(PbQuickTradePopWindow window) {
        window.hideCountKeyboard();
    }

    public static EditText priceInputOf(PbQuickTradePopWindow window) {
        return window.getPriceInput();
    }

    private void onCancelSellClick(View v) {
        cancelOrders(true, false);//第一个参数表示单独撤销某方向，第二个参数为真撤多单，否则撤空单
    }

    public static void setPriceTextOf(PbQuickTradePopWindow window, String price, EditText priceEdit) {
        window.setPriceText(price, priceEdit);
    }

    private void onCancelBuyClick(View v) {
        cancelOrders(true, true);
    }

    public static EditText countInputOf(PbQuickTradePopWindow window) {
        return window.getCountInput();
    }

    /**
     * Works like onCountFieldTouch but checks getStockRecord(), the dataFrom record, rather than
     * currentStockRecord. On ACTION_UP with mode 0 to 2, setPriceMode is run again to refresh the
     * chaojia key. mbIsChaoYiUse is saved and restored around that call because setPriceMode
     * clears it.
     */
    private boolean onPriceFieldTouch(EditText priceEdit, View v, MotionEvent event) { //价格键盘
        setBorderSelected(getPriceEdit(), true);
        setBorderSelected(getCountOutLayout(), false);
        if (getStockRecord() == null) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            priceEdit.setInputType(InputType.TYPE_NULL);
            priceEdit.setHorizontallyScrolling(false);
            priceEdit.setMaxLines(1);
            PbTradeDetailUtils.hideSoftInputMethod(priceEdit, (Activity) context);

            if (mSellWTPriceMode >= 0 && mSellWTPriceMode <= 2) { //已选中报价方式时点击委托价保持以前的选择
                boolean isChaoYiUse = mbIsChaoYiUse;
                setPriceMode(mSellWTPriceMode);
                mbIsChaoYiUse = isChaoYiUse;
                if (mbIsChaoYiUse) { //已经超一则禁用超一按钮
                    setChaoYiEnable(false);
                } else {
                    setChaoYiEnable(true);
                }
            }
            showPriceKeyboard();
        }

        return false;
    }

    /**
     * Puts the KJFS_ZDCD_TIME_QH_NEW preference on the shared dialog when it is positive; the
     * default 0 adds nothing. alertDialog must already exist, which initWindow ensures.
     */
    public final void showTimeReminder() {
        int waitTime = getKjfsZdcdTime();
        if (waitTime > 0) {
            alertDialog.setTimeReminder(PbSTD.IntToString(waitTime));
        }
    }

    /**
     * Builds a fresh record and keeps it only if the load succeeds, so a failed load leaves the
     * previous quote in place. Tick, margin, price mode, count and hold counters are reset either
     * way.
     */
    public final void setCodeInfo(PbCodeInfo codeInfo) {
        if (codeInfo != null) {
            PbStockRecord stockRecord = new PbStockRecord();
            if (PbTradeUtils.getQHStockHQData(stockRecord, codeInfo, false)) {
                currentStockRecord = stockRecord;
            }
            refreshDWBZJ();
            setInitPriceAndVolume();
        }
    }

    // 点击买入、卖出按钮
    public final void submitBuy() {
        // '0' is the buy side. The second argument makes the split close today's holdings first
        // when the contract's market supports close-today, and otherwise older holdings first.
        directionFlag = '0';
        submitWithPrice('0', supportsPingJin(currentStockRecord));
    }

    /**
     * Simple style sends through submitOpenOrder, which may close opposite holdings before opening
     * the rest. The other style confirms and sends one pure open with kpbz '0'.
     */
    public final void submitBuyOpen() {
        directionFlag = '0';
        openCloseFlag = '0';
        if (simpleStyle) {
            submitOpenOrder('0', '0');
        } else {
            confirmOrder('0', '0', "买入开仓", "确认买入开仓");
        }
    }

    public final void submitClose() {
        // hasNoHold reads the counters last filled by countHoldStock. When all four are zero, a
        // notice is shown and nothing is sent.
        if (hasNoHold()) {
            new PbAlertDialog(context)
                    .builder()
                    .setTitle("提示")
                    .setCancelable(false)
                    .setMsg("没有该合约的持仓（投机）可平")
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确定", v -> {
                    })
                    .show();
            return;
        }
        // holdState 1 closes with side '0' and holdState 2 with side '1'. holdState 3 has holdings
        // on both sides, so it only reveals the buy and sell offset buttons; tapping one of them
        // runs submitBuy or submitSell.
        if (holdState == 1) {
            directionFlag = '0';
        } else if (holdState == 2) {
            directionFlag = '1';
        } else if (holdState == 3) {
            toggleOffsetButtons();
            return;
        }
        submitWithPrice(directionFlag, supportsPingJin(currentStockRecord));
    }

    public final void submitSell() {
        // '1' is the sell side. The closing counts come from the pingJinZeroHoldQty and
        // pingCangZeroHoldQty fields.
        directionFlag = '1';
        submitWithPrice('1', supportsPingJin(currentStockRecord));
    }

    /**
     * Mirrors submitBuyOpen with side '1'. directionFlag is set first because submitOpenOrder
     * resolves its price from directionFlag.
     */
    public final void submitSellOpen() {
        directionFlag = '1';
        openCloseFlag = '0';
        if (simpleStyle) {
            submitOpenOrder('1', '0');
        } else {
            confirmOrder('1', '0', "卖出开仓", "确认卖出开仓");
        }
    }

    /**
     * Lazily looks the view up in rootView and caches it in the field; the other get...View
     * accessors work the same way.
     */
    public final TextView getBuyFieldView() {
        if (buyFieldView == null) {
            buyFieldView = (PbTextView) rootView.findViewById(R.id.tv_buy_field);
        }
        return buyFieldView;
    }

    public final TextView getBuyPriceView() {
        if (buyPriceView == null) {
            buyPriceView = (PbTextView) rootView.findViewById(R.id.tv_buy_price);
        }
        return buyPriceView;
    }

    public final View getBuyLayout() {
        if (buyLayout == null) {
            buyLayout = (PbLinearlayout) rootView.findViewById(R.id.buy_layout);
        }
        return buyLayout;
    }

    public final TextView getOffsetFieldView() {
        if (offsetFieldView == null) {
            offsetFieldView = (PbTextView) rootView.findViewById(R.id.tv_offset_field);
        }
        return offsetFieldView;
    }

    /**
     * 按持仓拆分平今、平仓数量并提交
     */
    public final void submitSplitOrders(String price, int count, char mmlb, boolean isPJ) {
        // Precondition: currentStockRecord and the current trade data must be set, because both
        // are dereferenced without a check. Callers reach this method after checkOrderPrecondition
        // has passed.
        PbStockRecord stockInfo = currentStockRecord;
        String contractFinally = PbTradeData.GetTradeMarketFromHQMarket(stockInfo.MarketID, stockInfo.GroupOffset);
        PbTradeData tempTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        PbStockRecord sRecord = currentStockRecord;
        String trade_code = tempTradeData.GetTradeCodeFromHQCode(sRecord.ContractID, sRecord.ExchContractID, sRecord.MarketID);
        String orderStockGDH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(contractFinally, "");
        String orderStockXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(contractFinally);
        // All three shared records are cleared, including mTradeRecordZDWT, even though this path
        // fills only the two closing records. A later confirmation therefore sees an empty open
        // part.
        if (mTradeRecordZDWTPC == null) {
            mTradeRecordZDWTPC = new PbTradeLocalRecord();
        }
        mTradeRecordZDWTPC.clear();
        if (mTradeRecordZDWTPJ == null) {
            mTradeRecordZDWTPJ = new PbTradeLocalRecord();
        }
        mTradeRecordZDWTPJ.clear();
        if (mTradeRecordZDWT == null) {
            mTradeRecordZDWT = new PbTradeLocalRecord();
        }
        mTradeRecordZDWT.clear();

        mTradeRecordZDWTPC.mStockCode = trade_code;
        mTradeRecordZDWTPC.mMarketCode = contractFinally;
        mTradeRecordZDWTPC.mWTPrice = price;
        mTradeRecordZDWTPC.mKPBZ = '1';
        mTradeRecordZDWTPC.mMMLB = mmlb;
        mTradeRecordZDWTPC.mGDZH = orderStockGDH;
        mTradeRecordZDWTPC.mXWH = orderStockXWH;
        mTradeRecordZDWTPC.mSJType = '0';
        // Both closing records start at "0", and the split below writes their real quantities.
        mTradeRecordZDWTPC.mWTSL = "0";

        mTradeRecordZDWTPJ.mStockCode = trade_code;
        mTradeRecordZDWTPJ.mMarketCode = contractFinally;
        mTradeRecordZDWTPJ.mWTPrice = price;
        mTradeRecordZDWTPJ.mKPBZ = '2';
        mTradeRecordZDWTPJ.mMMLB = mmlb;
        mTradeRecordZDWTPJ.mGDZH = orderStockGDH;
        mTradeRecordZDWTPJ.mXWH = orderStockXWH;
        mTradeRecordZDWTPJ.mSJType = '0';
        mTradeRecordZDWTPJ.mWTSL = "0";

        // Side '0' draws on the holdings whose field "112" parses to 0, and side '1' draws on the
        // Zero counters.
        int pingJinHold;
        int pingCangHold;
        if (mmlb == '0') {
            pingJinHold = pingJinHoldQty;
            pingCangHold = pingCangHoldQty;
        } else {
            pingJinHold = pingJinZeroHoldQty;
            pingCangHold = pingCangZeroHoldQty;
        }
        int pingJinNum = count;
        int pingCangNum = pingCangHold;
        // Close-today first. With 3 today and 4 older: a count of 5 gives 3 today and 2 older, and
        // a count of 2 gives 2 today and 0 older. At or above the total of 7, each part takes its
        // full holding, so a count of 9 sends 3 and 4.
        if (isPJ) { //优先平今
            if (count < pingJinHold + pingCangHold) {
                if (count <= pingJinHold) {
                    pingCangNum = 0;
                } else {
                    pingCangNum = count - pingJinHold;
                    pingJinNum = pingJinHold;
                }
            } else {
                pingJinNum = pingJinHold;
            }
        } else if (count < pingJinHold + pingCangHold) { //先开先平，先用平仓计算
            if (count > pingCangHold) {
                pingJinNum = count - pingCangHold;
            } else {
                pingCangNum = count;
                pingJinNum = 0;
            }
        } else {
            pingJinNum = pingJinHold;
        }
        mTradeRecordZDWTPJ.mWTSL = String.valueOf(pingJinNum);
        mTradeRecordZDWTPC.mWTSL = String.valueOf(pingCangNum);

        // Without the confirmation preference, each non-zero part is sent at once, close-today
        // before close. With it, the shared dialog is reset and confirmZdWt shows the parts.
        if (!isConfirmRequired()) {
            if ((int) PbSTD.StringToValue(mTradeRecordZDWTPJ.mWTSL) > 0) {
                submitTradeRecord(mTradeRecordZDWTPJ);
            }
            if ((int) PbSTD.StringToValue(mTradeRecordZDWTPC.mWTSL) > 0) {
                submitTradeRecord(mTradeRecordZDWTPC);
            }
        } else {
            if (alertDialog != null) {
                // An existing dialog is dismissed and reused, otherwise one is built. In both
                // cases clear() runs before confirmZdWt adds rows.
                alertDialog.dismiss();
            } else {
                alertDialog = new PbAlertDialog(context).builder();
            }
            alertDialog.clear();
            confirmZdWt();
        }
    }

    public final TextView getOffsetTipView() {
        if (offsetTipView == null) {
            offsetTipView = (PbTextView) rootView.findViewById(R.id.tv_offset_tip);
        }
        return offsetTipView;
    }

    /**
     * Checks run in order: trade login, contract tradable, non-empty price field, count above
     * zero. The first failure shows a one-button notice and returns false. Once the first two
     * checks pass, the online timer is reset even if a later check fails.
     */
    public final boolean checkOrderPrecondition() {
        if (!isInLoginState()) {
            new PbAlertDialog(context).builder().setTitle("提示")
                    .setMsg("该户已退出交易登录").setCancelable(false)
                    .setCanceledOnTouchOutside(false).setPositiveButton("确认", v -> {
                    }).show();
            return false;
        }
        if (!isInTradeList()) {
            new PbAlertDialog(context).builder().setTitle("提示")
                    .setMsg("该合约暂不支持交易").setCancelable(false)
                    .setCanceledOnTouchOutside(false).setPositiveButton("确认", v -> {
                    }).show();
            return false;
        }
        PbJYDataManager.getInstance().resetOnlineTime();
        // The price field may hold a quote-mode label rather than digits. Only emptiness is
        // checked here, and the real price is resolved later by getPriceEditContent.
        if (getPriceInput().getText().toString().isEmpty()) {
            new PbAlertDialog(context).builder().setTitle("提示")
                    .setMsg("请输入委托价格").setCancelable(false)
                    .setCanceledOnTouchOutside(false).setPositiveButton("确认", v -> {
                    }).show();
            return false;
        }
        String countString = getCountInput().getText().toString();
        // An empty field or a count that parses to 0 or less fails. On success,
        // PbTradeJSDManager.checkMissingJSD runs before returning true.
        if (!TextUtils.isEmpty(countString) && PbSTD.StringToInt(countString) > 0) {
            PbTradeJSDManager.getInstance().checkMissingJSD(null);
            return true;
        }
        new PbAlertDialog(context).builder().setTitle("提示")
                .setMsg("请输入有效委托数量").setCancelable(false)
                .setCanceledOnTouchOutside(false).setPositiveButton("确认", v -> {
                }).show();
        return false;
    }

    public final View getOffsetLayout() {
        if (offsetLayout == null) {
            offsetLayout = (PbLinearlayout) rootView.findViewById(R.id.offset_layout);
        }
        return offsetLayout;
    }

    /**
     * 开仓
     */
    public final void submitOpenOrder(char mmlb, char kpbz) {
        // The price is resolved from directionFlag, not from the mmlb argument. Both open callers
        // set directionFlag to the same side first.
        String price = getPriceEditContent(directionFlag);
        // A quote mode 0, 1 or 2 whose resolved price parses to zero is refused with a notice.
        // Manual mode and modes 3 and 4 are accepted whatever the price text.
        if ((mSellWTPriceMode != 0 && mSellWTPriceMode != 2 && mSellWTPriceMode != 1)
                || PbSTD.StringToValue(price) != 0.0F) {
            PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();
            PbStockRecord stockInfo = currentStockRecord;
            String contractFinally = PbTradeData.GetTradeMarketFromHQMarket(stockInfo.MarketID, stockInfo.GroupOffset);
            String orderStockGDH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(contractFinally, "");
            String orderStockXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(contractFinally);
            PbTradeData tempTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            PbStockRecord sRecord = currentStockRecord;
            String trade_code = tempTradeData.GetTradeCodeFromHQCode(sRecord.ContractID, sRecord.ExchContractID, sRecord.MarketID);

            tradeRecord.mMarketCode = contractFinally;
            tradeRecord.mStockCode = trade_code;
            tradeRecord.mMMLB = mmlb;
            tradeRecord.mKPBZ = kpbz;
            tradeRecord.mWTSL = getCountInput().getText().toString();
            tradeRecord.mWTPrice = price;
            tradeRecord.mGDZH = orderStockGDH;
            tradeRecord.mXWH = orderStockXWH;

            // usePingJin is true here regardless of the market. processZdWT closes opposite
            // holdings first and opens whatever quantity remains.
            processZdWT(tradeRecord, true);
            return;
        }
        new PbAlertDialog(context)
                .builder()
                .setTitle("提示")
                .setMsg("无法获取正确的价格")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", v -> {
                })
                .show();
    }

    public final Context getWindowContext() {
        return context;
    }

    /**
     * 撤单提交
     * cancelDirFlag 为真表示单独对某一方向撤单，isLong 为真撤多单，否则撤空单
     */
    public final void cancelOrders(boolean cancelDirFlag, boolean isLong) {
        // The long side is the default whenever it has orders, with the short side as fallback.
        // With no order on either side, a toast is shown and nothing else happens.
        boolean wtDir0;//true 表示多单 false 表示空单
        if (longOrders != null && longOrders.size() > 0) {
            wtDir0 = true;
        } else if (shortOrders != null && shortOrders.size() > 0) {
            wtDir0 = false;
        } else {
            Toast.makeText(context, " 当前合约没有可撤挂单。", Toast.LENGTH_SHORT).show();
            return;
        }

        // A per-direction request overrides the default. It runs only after the check above found
        // orders on some side, and it fails with its own toast when the requested side is empty.
        if (cancelDirFlag) {
            if (isLong) {
                if (longOrders == null || longOrders.size() == 0) {
                    Toast.makeText(context, "错误！当前合约没有多单可撤。", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                if (shortOrders == null || shortOrders.size() == 0) {
                    Toast.makeText(context, "错误！当前合约没有空单可撤。", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            wtDir0 = isLong;
        }

        // addAll copies the row references into a new list, so a later clear() of longOrders or
        // shortOrders by refreshHoldOrders does not empty the rows being cancelled.
        ArrayList<Object> orders = new JSONArray();
        ArrayList<PbTradeLocalRecord> tradeNewRecords = new ArrayList<>();

        if (wtDir0) {
            orders.addAll(longOrders);
        } else {
            orders.addAll(shortOrders);
        }

        for (JSONObject row : (ArrayList<JSONObject>) (ArrayList) orders) {
            // Each pending row becomes one cancel record. Its keys are read as strings, and the
            // order number, entry time, account and related fields are later passed unchanged to
            // Request_WTCD.
            PbTradeLocalRecord demoRecord = new PbTradeLocalRecord();
            demoRecord.mStockCode = row.getAsString("63");//合约代码
            demoRecord.mStockMC = row.getAsString("64");
            demoRecord.mWTBH = row.getAsString("65"); //委托编号
            demoRecord.mWTSHJ = row.getAsString("160");
            demoRecord.mMarketCode = row.getAsString("54"); //市场
            demoRecord.mXWH = PbTradeData.getXWH(demoRecord.mMarketCode, row.getAsString("161"));
            demoRecord.mXDXW = row.getAsString("162");
            demoRecord.mWTZT = row.getAsString("156");
            demoRecord.mWTZTMC = row.getAsString("157");

            StringBuffer stockCode = new StringBuffer();
            StringBuffer marketCode = new StringBuffer();
            // Maps the trade market and code back to the quote market and code so the name table
            // can supply a display name. When isStockQHQiQuan is false, the trade code is
            // appended, for example "Name (code)".
            short stockMarket = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(demoRecord.mMarketCode, demoRecord.mStockCode, stockCode, marketCode);

            String stockCodeString = stockCode.toString();
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(stockMarket);
            if (nameTable != null) {
                PbNameTableItem nameTableItem = new PbNameTableItem();
                nameTable.getItemData(nameTableItem, stockMarket, stockCodeString);
                boolean isQiQuan = PbDataTools.isStockQHQiQuan(nameTableItem.MarketID, nameTableItem.GroupFlag);
                demoRecord.mStockMC = nameTableItem.ContractName;
                if (!isQiQuan) {
                    demoRecord.mStockMC = demoRecord.mStockMC + " (" + demoRecord.mStockCode + ")";
                }
            }

            demoRecord.mWTPrice = row.getAsString("129");
            demoRecord.mWTSL = row.getAsString("130"); //委托数量
            String szVolume = row.getAsString("113");

            // Remaining quantity mKCSL is the ordered amount "130" minus field "113", with empty
            // strings counted as 0. For example, 10 ordered with "113" at 4 gives "6".
            int amountInt = 0;
            if (demoRecord.mWTSL != null) {
                if (demoRecord.mWTSL.length() == 0) {
                    demoRecord.mWTSL = "0";
                }
                amountInt = (int) PbSTD.StringToValue(demoRecord.mWTSL);
            }

            int completedInt = 0;
            if (szVolume != null) {
                if (szVolume.length() == 0) {
                    szVolume = "0";
                }
                completedInt = (int) PbSTD.StringToValue(szVolume);
            }

            demoRecord.mKCSL = PbSTD.IntToString(amountInt - completedInt);

            demoRecord.mKZZD = row.getAsString("44");

            // Takes the account from field "52" through PbTradeData.getGDZH, but only while the
            // new record still has no account.
            if (TextUtils.isEmpty(demoRecord.mGDZH)) {
                demoRecord.mGDZH = PbTradeData.getGDZH(demoRecord.mMarketCode, "", row.getAsString("52"));
            }

            tradeNewRecords.add(demoRecord);
        }

        if (tradeNewRecords.size() == 0) {
            if (wtDir0) {
                Toast.makeText(context, "当前合约没有多单可撤。", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "当前合约没有空单可撤。", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        PbLog.d("PbQuickTradePopWindow", " cancel wt direction is" + (wtDir0 ? "buy" : " sell"));

        // The Is_XDCDFS_Set_QH preference, defaulting to true, decides whether a confirmation
        // dialog stands between this method and cancelWtRecords.
        if (PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true)) {
            String nMsg = wtDir0 ? "确认对当前合约挂单进行多单全撤操作吗？" : "确认对当前合约挂单进行空单全撤操作吗？";
            new PbAlertDialog(context)
                    .builder()
                    .setTitle("撤单")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setMsg(nMsg)
                    .setPositiveButton("确认", v -> cancelRecords(PbQuickTradePopWindow.this, tradeNewRecords))
                    .setNegativeButton("取消", v -> {
                    })
                    .show();
        } else {
            cancelWtRecords(tradeNewRecords);
        }
    }

    /**
     * The count and price getters return the views found in initWindow. getCountInput and
     * getPriceInput are thin aliases of them.
     */
    public final EditText getCountEdit() {
        return countEdit;
    }

    /**
     * 确认提交
     */
    public final void submitWithPrice(char mmlb, boolean isPJ) {
        // For closing orders: a quote mode 0 to 2 whose price parses to zero is refused, and
        // otherwise the requested count is compared with the holdings on the side that mmlb draws
        // from.
        String price = getPriceEditContent(mmlb);
        if ((mSellWTPriceMode != 0 && mSellWTPriceMode != 2 && mSellWTPriceMode != 1) || PbSTD.StringToValue(price) != 0.0F) {
            int count = PbSTD.StringToInt(getCountInput().getText().toString());
            int pingJinHold;
            int pingCangHold;
            if (mmlb == '0') {
                pingJinHold = pingJinHoldQty;
                pingCangHold = pingCangHoldQty;
            } else {
                pingJinHold = pingJinZeroHoldQty;
                pingCangHold = pingCangZeroHoldQty;
            }
            int holdTotal = pingJinHold + pingCangHold;
            // A count above the holdings asks whether to send the held amount. Confirming passes
            // the original count to submitSplitOrders, whose split then caps it; for example, 10
            // requested against 3 today and 4 older prompts with 7 and sends 3 and 4.
            if (count > holdTotal) {
                new PbAlertDialog(context)
                        .builder()
                        .setTitle("提示")
                        .setMsg(String.format("手机显示目前仅有%s手持仓可用，是否按照手机显示的手数发送委托", Integer.valueOf(holdTotal)))
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", v -> submitSplitOrdersOf(PbQuickTradePopWindow.this, price, count, mmlb, isPJ))
                        .setNegativeButton("取消", v -> {
                        })
                        .show();
                return;
            }
            submitSplitOrders(price, count, mmlb, isPJ);
            return;
        }
        new PbAlertDialog(context)
                .builder()
                .setTitle("提示")
                .setMsg("无法获取正确的价格")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", v -> {
                })
                .show();
    }

    /**
     * Looked up on every call rather than cached. onCountFieldTouch and onPriceFieldTouch toggle
     * its border.
     */
    public final RelativeLayout getCountOutLayout() {
        return (RelativeLayout) rootView.findViewById(R.id.pb_trade_quick_count_out_layout);
    }

    /**
     * 含平仓、平今仓的委托确认
     */
    public final void confirmZdWt() {
        // Copies each non-zero part so the confirm lambdas send the quantities shown even if the
        // shared records are refilled before the user answers.
        PbTradeLocalRecord tradeRecordZDPJ = null;//平今仓
        if ((int) PbSTD.StringToValue(mTradeRecordZDWTPJ.mWTSL) > 0) {
            tradeRecordZDPJ = new PbTradeLocalRecord();
            tradeRecordZDPJ.copy(mTradeRecordZDWTPJ);
        }
        PbTradeLocalRecord tradeRecordZDPC = null;//平仓
        if ((int) PbSTD.StringToValue(mTradeRecordZDWTPC.mWTSL) > 0) {
            tradeRecordZDPC = new PbTradeLocalRecord();
            tradeRecordZDPC.copy(mTradeRecordZDWTPC);
        }

        String openCloseFlagString1 = "";
        String openCloseFlagString2 = "";
        if (mTradeRecordZDWTPJ.mMMLB == '0') {
            openCloseFlagString1 = "买入平今";
        } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
            openCloseFlagString1 = "卖出平今";
        }
        if (mTradeRecordZDWTPC.mMMLB == '0') {
            openCloseFlagString2 = "买入平仓";
        } else if (mTradeRecordZDWTPC.mMMLB == '1') {
            openCloseFlagString2 = "卖出平仓";
        }

        // Returns without showing anything when both parts are zero; the labels computed above are
        // then unused.
        if (tradeRecordZDPJ == null && tradeRecordZDPC == null) {
            return;
        }

        showTimeReminder();
        final PbTradeLocalRecord recordPJ = tradeRecordZDPJ;
        final PbTradeLocalRecord recordPC = tradeRecordZDPC;
        // With a single part, the dialog shows one row with its label. The two-part branch shows
        // the close-today row first and sends both parts in that order.
        if (recordPJ != null && recordPC == null) {
            alertDialog.setTitle("委托确认").setOptionInfo(currentStockRecord.ContractName, currentStockRecord.ExchContractID, getPricePrefix() + recordPJ.mWTPrice, recordPJ.mWTSL, null)
                    .setOptionJYLX(openCloseFlagString1).setCancelable(false).setCanceledOnTouchOutside(false).
                    setPositiveButton("确认", (View v) -> {
                        if (recordPJ != null) {
                            submitTradeRecordOf(PbQuickTradePopWindow.this, recordPJ);
                        }
                    }).setNegativeButton("取消", (View v) -> {
                    }).show();
        } else if (recordPJ == null && recordPC != null) {
            alertDialog.setTitle("委托确认").setOptionInfo(currentStockRecord.ContractName, currentStockRecord.ExchContractID, getPricePrefix() + recordPC.mWTPrice, recordPC.mWTSL, null)
                    .setOptionJYLX(openCloseFlagString2).setCancelable(false).setCanceledOnTouchOutside(false).
                    setPositiveButton("确认", (View v) -> {
                        if (recordPC != null) {
                            submitTradeRecordOf(PbQuickTradePopWindow.this, recordPC);
                        }
                    }).setNegativeButton("取消", (View v) -> {
                    }).show();
        } else {
            // Both copies are non-null here, because the case with both parts zero returned
            // earlier.
            alertDialog.setCancelable(false).
                    setOptionInfo(currentStockRecord.ContractName, currentStockRecord.ExchContractID, getPricePrefix() + recordPJ.mWTPrice, recordPJ.mWTSL, null)
                    .setOptionJYLX(openCloseFlagString1).setKJFS()
                    .setOptionInfo_fs(currentStockRecord.ContractName, currentStockRecord.ExchContractID, getPricePrefix() + recordPC.mWTPrice, recordPC.mWTSL)
                    .setOptionJYLX_fs(openCloseFlagString2).setCanceledOnTouchOutside(false).
                    setPositiveButton("确认", (View v) -> {
                        if (recordPJ != null) {
                            submitTradeRecordOf(PbQuickTradePopWindow.this, recordPJ);
                        }
                        if (recordPC != null) {
                            submitTradeRecordOf(PbQuickTradePopWindow.this, recordPC);
                        }
                    }).setNegativeButton("取消", (View v) -> {
                    }).show();
        }
    }

    /**
     * The default order count: the last positive count sent, which saveDefaultKmkmNum writes under
     * the same key, or 1 when nothing has been saved.
     */
    public final int getKjfsDefault() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_QH_USER", 1);
    }

    /**
     * 开仓订单确认
     *
     * @param mmlb    下单方向标记
     * @param kpbz    开平标志
     * @param typeDes 类型描述
     * @param btnDes  按钮描述
     */
    public final void confirmOrder(char mmlb, char kpbz, String typeDes, String btnDes) {
        String price = getPriceEditContent(mmlb);
        // Uses the same price rule as submitOpenOrder. Without the confirmation preference the
        // order is sent at once; otherwise the shared dialog is reset and shows a single row
        // labelled typeDes.
        if ((mSellWTPriceMode != 0 && mSellWTPriceMode != 2 && mSellWTPriceMode != 1)
                || PbSTD.StringToValue(price) != 0.0F) {
            if (!isConfirmRequired()) {
                submitOrder(mmlb, kpbz, price, getCountInput().getText().toString());
            } else {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                } else {
                    alertDialog = new PbAlertDialog(context).builder();
                }
                alertDialog.clear();
                showTimeReminder();
                alertDialog.setTitle("委托确认").setOptionInfo(currentStockRecord.ContractName, currentStockRecord.ExchContractID, getPricePrefix() + price, getCountInput().getText().toString(), null)
                        .setOptionJYLX(typeDes).setCancelable(false).setCanceledOnTouchOutside(false).
                        setPositiveButton(btnDes, (View v) -> submitOrderFromDialog(mmlb, kpbz, price, v)).setNegativeButton("取消", (View v) -> {
                        }).show();
            }
            return;
        }
        new PbAlertDialog(context)
                .builder()
                .setTitle("提示")
                .setMsg("无法获取正确的价格")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", (View v) -> onPriceErrorConfirm(v))
                .show();
    }

    /**
     * Derived from the dataFrom record and null when there is none. submitTradeRecord stores it in
     * the PbRequestItem that it registers.
     */
    public final String getTradeLoginType() {
        PbStockRecord stockRecordHost = getStockRecord();
        if (stockRecordHost != null) {
            return PbDataTools.getTradeLoginType(stockRecordHost.MarketID, stockRecordHost.GroupFlag);
        }
        return null;
    }

    /**
     * 自动追单的委托确认
     */
    public final void confirmAutoOrders() {
        // Builds a mask of which parts are non-zero, using 4 for mTradeRecordZDWTPJ, 2 for
        // mTradeRecordZDWTPC and 1 for mTradeRecordZDWT, plus a count of those parts. For example,
        // 2 close-today and 3 open give mask 5 with autoNum 2. With autoNum 0 no dialog is shown.
        PbTradeLocalRecord firstRecord = new PbTradeLocalRecord();
        PbTradeLocalRecord secondRecord = new PbTradeLocalRecord();
        int autoNum;
        byte mask;
        if ((int) PbSTD.StringToValue(mTradeRecordZDWTPJ.mWTSL) > 0) {
            mask = 4;
            autoNum = 1;
        } else {
            mask = 0;
            autoNum = 0;
        }
        if ((int) PbSTD.StringToValue(mTradeRecordZDWTPC.mWTSL) > 0) {
            autoNum++;
            mask |= 2;
        }
        if ((int) PbSTD.StringToValue(mTradeRecordZDWT.mWTSL) > 0) {
            autoNum++;
            mask |= 1;
        }
        // Every row shows the price of mTradeRecordZDWT, which processZdWT sets to the requested
        // price whenever it fills any part.
        String confirmPriceString = getPricePrefix() + mTradeRecordZDWT.mWTPrice;
        String jyFlag = "";
        String jyFlag_fs = "";

        // With all three parts, confirm runs onAutoOrdersConfirm, which sends the live shared
        // records rather than copies.
        if (autoNum == 3) {
            if (mTradeRecordZDWTPJ.mMMLB == '0') {
                jyFlag = "买入平今(自动)";
            } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                jyFlag = "卖出平今(自动)";
            }
            if (mTradeRecordZDWTPC.mMMLB == '0') {
                jyFlag_fs = "买入平仓(自动)";
            } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                jyFlag_fs = "卖出平仓(自动)";
            }
            showTimeReminder();
            String jyFlag_zd = "";
            if (mTradeRecordZDWT.mMMLB == '0') {
                jyFlag_zd = "买入开仓";
            } else if (mTradeRecordZDWT.mMMLB == '1') {
                jyFlag_zd = "卖出开仓";
            }
            showTimeReminder();
            alertDialog.setTitle("委托确认").setOptionInfo(currentStockRecord.ContractName, currentStockRecord.ExchContractID, confirmPriceString, mTradeRecordZDWTPJ.mWTSL, null)
                    .setOptionJYLX(jyFlag).setKJFS()
                    .setOptionInfo_fs(currentStockRecord.ContractName, currentStockRecord.ExchContractID, confirmPriceString, mTradeRecordZDWTPC.mWTSL)
                    .setOptionJYLX_fs(jyFlag_fs).setKJZD()
                    .setOptionInfo_zd(currentStockRecord.ContractName, currentStockRecord.ExchContractID, confirmPriceString, mTradeRecordZDWT.mWTSL)
                    .setOptionJYLX_zd(jyFlag_zd).setCancelable(false).setCanceledOnTouchOutside(false).
                    setPositiveButton("确认", v -> onAutoOrdersConfirm(v)).setNegativeButton("取消", v -> {
                    }).show();
        }
        // firstRecord and secondRecord are copies, so the confirm button sends the quantities that
        // were shown. Mask 6 pairs close-today with close, 5 pairs close-today with open, and 3
        // pairs close with open.
        if (autoNum == 2) {
            firstRecord.clear();
            secondRecord.clear();

            if (mask == 6) {//平今和平仓单
                firstRecord.copy(mTradeRecordZDWTPJ);
                secondRecord.copy(mTradeRecordZDWTPC);
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    jyFlag = "买入平今(自动)";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    jyFlag = "卖出平今(自动)";
                }
                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    jyFlag_fs = "买入平仓(自动)";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    jyFlag_fs = "卖出平仓(自动)";
                }
            } else if (mask == 5) {//平今和追单
                firstRecord.copy(mTradeRecordZDWTPJ);
                secondRecord.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    jyFlag = "买入平今(自动)";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    jyFlag = "卖出平今(自动)";
                }
                if (mTradeRecordZDWT.mMMLB == '0') {
                    jyFlag_fs = "买入开仓";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    jyFlag_fs = "卖出开仓";
                }
            } else if (mask == 3) {//平仓和追单
                firstRecord.copy(mTradeRecordZDWTPC);
                secondRecord.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    jyFlag = "买入平仓(自动)";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    jyFlag = "卖出平仓(自动)";
                }
                if (mTradeRecordZDWT.mMMLB == '0') {
                    jyFlag_fs = "买入开仓";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    jyFlag_fs = "卖出开仓";
                }
            }
            showTimeReminder();
            alertDialog.setTitle("委托确认").setOptionInfo(currentStockRecord.ContractName, currentStockRecord.ExchContractID, confirmPriceString, firstRecord.mWTSL, null)
                    .setOptionJYLX(jyFlag).setKJFS()
                    .setOptionInfo_fs(currentStockRecord.ContractName, currentStockRecord.ExchContractID, confirmPriceString, secondRecord.mWTSL)
                    .setOptionJYLX_fs(jyFlag_fs).setCancelable(false).setCanceledOnTouchOutside(false).
                    setPositiveButton("确认", v -> {
                        submitTradeRecordOf(PbQuickTradePopWindow.this, firstRecord);
                        submitTradeRecordOf(PbQuickTradePopWindow.this, secondRecord);
                    }).setNegativeButton("取消", v -> {
                    }).show();
        }

        // With one part, the mask is 4, 2 or 1 and firstRecord copies the matching record before a
        // single-row dialog is shown.
        if (autoNum == 1) {
            firstRecord.clear();

            if (mask == 4) {
                firstRecord.copy(mTradeRecordZDWTPJ);
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    jyFlag = "买入平今(自动)";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    jyFlag = "卖出平今(自动)";
                }
            } else if (mask == 2) {
                firstRecord.copy(mTradeRecordZDWTPC);
                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    jyFlag = "买入平仓(自动)";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    jyFlag = "卖出平仓(自动)";
                }
            } else if (mask == 1) {
                firstRecord.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWT.mMMLB == '0') {
                    jyFlag = "买入开仓";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    jyFlag = "卖出开仓";
                }
            }
            showTimeReminder();
            alertDialog.setTitle("委托确认").setOptionInfo(currentStockRecord.ContractName, currentStockRecord.ExchContractID, confirmPriceString, firstRecord.mWTSL, null)
                    .setOptionJYLX(jyFlag).setCancelable(false).setCanceledOnTouchOutside(false).
                    setPositiveButton("确认", v -> submitTradeRecordOf(PbQuickTradePopWindow.this, firstRecord)).setNegativeButton("取消", v -> {
                    }).show();
        }
    }

    /**
     * Sends all three parts in the order close-today, close, open. It is reached only from the
     * three-part dialog, where every part is non-zero.
     */
    private void onAutoOrdersConfirm(View v) {
        submitTradeRecordOf(this, mTradeRecordZDWTPJ);
        submitTradeRecordOf(this, mTradeRecordZDWTPC);
        submitTradeRecordOf(this, mTradeRecordZDWT);
    }

    /**
     * getPageIdFirst and getPageIdSecond both return getPageId; every Request_ call here passes
     * both.
     */
    public final int getPageIdFirst() {
        return getPageId();
    }

    /**
     * Schedules a repeating task on the single scheduler thread. The first run starts at once, and
     * each later run starts period ms after the previous one ends. Calling this again adds another
     * task alongside the first.
     */
    public final void requestKmslWithPrice(long period) {
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                String price1 = getPriceEditContent('0');
                String price2 = getPriceEditContent('1');
                int time = 0;
                // Polls every 500 ms while both sides read "0" or "----", for at most 10 tries
                // (about 5 s). If a real price appears within those tries, KMSL is requested;
                // otherwise this run sends nothing.
                while ((price1.equalsIgnoreCase("0") || price1.equalsIgnoreCase("----"))
                        && (price2.equalsIgnoreCase("0") || price2.equalsIgnoreCase("----")) && time < 10) {
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    price1 = getPriceEditContent('0');
                    price2 = getPriceEditContent('1');
                    time++;
                }
                if (time < 10) {//超时不请求
                    PbStockRecord stockRecord = currentStockRecord;
                    if (stockRecord != null) {
                        requestKMSL(price1, price2, stockRecord, '0');
                    }
                }
            }
        }, 0L, period, TimeUnit.MILLISECONDS);
    }

    public final int getDefaultAddNum() {
        //获取默认加减数量
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QH", 1);
    }

    public final int submitTradeRecord(PbTradeLocalRecord tradeRecord) {
        // Returns -1 without sending when the reconnect manager reports the trade link for the
        // current cid as not ready.
        if (!wtPrehandleTradeConnected()) {
            return -1;
        }

        if (TextUtils.isEmpty(tradeRecord.mStockCode)) {
            // An empty trade code means the contract could not be mapped for trading. The notice
            // is built on the activity on top of PbActivityStack rather than on this popup's
            // context.
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                    .setMsg("该合约暂不支持交易").setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("确认", (View v) -> onOrderErrorConfirm(v)).show();
            return -1;
        }

        char tradeType = PbJYDefine.POBO_TRADE_TC_GFD;
        char searchType = PbJYDefine.POBO_TRADE_VC_AV;

        // The return value is the packet id of the request. It is registered with
        // PbQuickTradeManager together with the login type, and it is also returned to the caller.
        int packetID = PbJYDataManager.getInstance().Request_WT(-1, getPageIdFirst(), getPageIdSecond(), tradeRecord.mMarketCode,
                tradeRecord.mStockCode, tradeRecord.mMMLB, tradeRecord.mKPBZ, tradeRecord.mWTSL,
                tradeRecord.mWTPrice, tradeRecord.mGDZH, tradeRecord.mXWH, tradeRecord.mBDFlag,
                tradeRecord.mSJType, '2', tradeType, searchType, '1', "0", "4");

        String loginType = getTradeLoginType();
        PbRequestItem reqItem = new PbRequestItem(packetID, loginType);
        PbQuickTradeManager.getInstance().addReqItem(reqItem);
        PbLog.d("PbQuickTrade", "submit a wt request:" + tradeRecord.toString());

        // Each send stores the record's count as the next default count, which saveDefaultKmkmNum
        // ignores when it is below 1.
        saveDefaultKmkmNum(PbSTD.StringToInt(tradeRecord.mWTSL));
        return packetID;
    }

    /**
     * The default price mode applied by resetPriceModeDefaults, or 0 when unset. It is also used
     * as an index into sKjbjTypesSH, so a stored value must be a valid index.
     */
    public final int getDefaultKmkmMode() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_QH", 0);
    }

    public final void saveDefaultKmkmNum(int num) {
        if (num >= 1) {//只有大于0的时候才记录
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "Default_KMKM_NUM_QH_USER", num);
        }
    }

    public final EditText getPriceEdit() {
        return priceEdit;
    }

    /**
     * cancelButton must be a PbRoundTextView. Colour c_6_3 marks the expanded state and c_5_31 the
     * normal state.
     */
    public final void setCancelButtonHighlight(boolean selected) {
        if (selected) {
            ((PbRoundTextView) cancelButton).setBackgroungColor(PbThemeManager.getInstance().getColorById("c_6_3"));
        } else {
            ((PbRoundTextView) cancelButton).setBackgroungColor(PbThemeManager.getInstance().getColorById("c_5_31"));
        }
    }

    /**
     * Modes 0 to 2 enable the chaojia key, and -1 or any other value disables it. mbIsChaoYiUse is
     * always cleared, so callers that must keep it, such as onPriceFieldTouch, save and restore it
     * around the call.
     */
    public final void setPriceMode(int mode) {
        this.mSellWTPriceMode = mode;
        if (mode > -1 && mode < 3) {
            setChaoYiEnable(true);
        } else {
            setChaoYiEnable(false);
        }
        mbIsChaoYiUse = false;
    }

    public final int getPageIdSecond() {
        return getPageId();
    }

    /**
     * With holdState 1 or 2 the tip shows the buy or sell price. The locked-state text is written
     * only on non-push refreshes, and holdState 0 leaves the tip alone because
     * updateOrderDirection sets its own text for that case.
     */
    public final void setOffsetTip(boolean isUpdatePush, String buyPrice, String sellPrice) {
        if (!isUpdatePush && holdState == 3) {
            getOffsetTipView().setText("锁仓状态");
        }
        if (holdState == 1) {
            getOffsetTipView().setText(buyPrice);
        } else if (holdState == 2) {
            getOffsetTipView().setText(sellPrice);
        }
    }

    public final TextView getSellFieldView() {
        if (sellFieldView == null) {
            sellFieldView = (PbTextView) rootView.findViewById(R.id.tv_sell_field);
        }
        return sellFieldView;
    }

    public final void updateOffsetLayoutVisibility() {
        if (simpleStyle) {
            getOffsetLayout().setVisibility(View.GONE);
        } else {
            getOffsetLayout().setVisibility(View.VISIBLE);
        }
    }

    public final TextView getSellPriceView() {
        if (sellPriceView == null) {
            sellPriceView = (PbTextView) rootView.findViewById(R.id.tv_sell_price);
        }
        return sellPriceView;
    }

    /**
     * Uses the same preference keys and defaults as getKeyboardOrderCount, so each label matches
     * the count its key inserts. With the defaults the labels read "5手" through "20手".
     */
    public final void setCountButtonTexts() {
        int count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1", 5);
        int count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2", 10);
        int count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3", 15);
        int count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4", 20);
        TextView cnt1 = (TextView) countKeyboard.findViewById(R.id.btn_count_first);
        cnt1.setText(String.format("%d手", count1));

        TextView cnt2 = (TextView) countKeyboard.findViewById(R.id.btn_count_second);
        cnt2.setText(String.format("%d手", count2));

        TextView cnt3 = (TextView) countKeyboard.findViewById(R.id.btn_count_third);
        cnt3.setText(String.format("%d手", count3));

        TextView cnt4 = (TextView) countKeyboard.findViewById(R.id.btn_count_fourth);
        cnt4.setText(String.format("%d手", count4));
    }

    public final View getSellLayout() {
        if (sellLayout == null) {
            sellLayout = (PbLinearlayout) rootView.findViewById(R.id.sell_layout);
        }
        return sellLayout;
    }

    /**
     * Shows "--" without a quote, and otherwise shows the saved default count from getKjfsDefault.
     */
    public final void setDefaultCount() {
        if (getCountInput() != null) {
            if (currentStockRecord == null) {
                getCountInput().setText("--");
            } else {
                int defaultCountNum = getKjfsDefault();
                getCountInput().setText(String.valueOf(defaultCountNum));
            }
        }
    }

    /**
     * Defaults to true, so orders are confirmed by dialog unless the ISQHQuickTradeConfirm
     * preference is turned off.
     */
    public final boolean isConfirmRequired() {
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "ISQHQuickTradeConfirm", true);
    }

    // mSellWTPriceMode价格设置类型
    public final void resetPriceModeDefaults() {
        int mode = mSellWTPriceMode = getDefaultKmkmMode();
        mbIsChaoYiUse = false;//切换价格类型时重置超一开关状态
        setPriceText(PbQqSJPopWindow.sKjbjTypesSH[mode], getPriceInput());
        countStep = getDefaultAddNum();
        if (currentStockRecord != null) {
            // Without a quote the previous mPriceDotLen stays, which refreshDWBZJ has reset to 2
            // on the setCodeInfo path.
            mPriceDotLen = currentStockRecord.PriceDecimal;
        }
        setDefaultCount();
    }

    /**
     * Used when a quote push cannot be loaded, so stale prices are not left on screen.
     */
    public void clearPrices() {
        getBuyPriceView().setText("----");
        getSellPriceView().setText("----");
        getOffsetTipView().setText("----");
    }

    public final EditText getCountInput() {
        return getCountEdit();
    }

    /**
     * Picks the selected or normal border drawable in its black-theme or default variant. A null
     * view is ignored.
     */
    public final void setBorderSelected(View view, boolean selected) {
        if (view != null) {
            if (selected) {
                if (PbThemeManager.getInstance().isBlackTheme()) {
                    view.setBackground(context.getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_selected_black));
                } else {
                    view.setBackground(context.getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_selected));
                }
            } else if (PbThemeManager.getInstance().isBlackTheme()) {
                view.setBackground(context.getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_normal_black));
            } else {
                view.setBackground(context.getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_normal));
            }
        }
    }

    public final EditText getPriceInput() {
        return getPriceEdit();
    }

    public final void setPriceText(String price, EditText priceEdit) {
        // With mbIsChaoYiUse the price argument is discarded and rebuilt from the current mode's
        // label with its last character replaced by "超一". mSellWTPriceMode must therefore be a
        // valid label index whenever the flag is set.
        if (mbIsChaoYiUse) { //超一时去掉原文字最后一个字，再加上“超一”
            String typeString = PbQqSJPopWindow.sKjbjTypesSH[mSellWTPriceMode];
            price = typeString.substring(0, typeString.length() - 1) + "超一";
        }
        priceEdit.setText(price);
        if ((mSellWTPriceMode == 0 || mSellWTPriceMode == 1 || mSellWTPriceMode == 2 || mSellWTPriceMode == 3
                || mSellWTPriceMode == 4) && mbIsChaoYiUse && priceKeyboard != null) {
            //已超一时禁用超一按钮
            setChaoYiEnable(false);
        }
        if (mSellWTPriceMode == -1 || mSellWTPriceMode == 0 || mSellWTPriceMode == 1 || mSellWTPriceMode == 2
                || mSellWTPriceMode == 3 || mSellWTPriceMode == 4 || mbIsChaoYiUse) {
            setAddPriceEnable(true);
            setReducePriceEnable(true);
        }
    }

    public final int getKjfsZdcdTime() {
        //获取自动撤单时间
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH_NEW", 0);
    }

    /**
     * Compares case-insensitively and skips identical text, so the repeated label updates from
     * quote pushes leave unchanged views untouched.
     */
    public final void setTextIfChanged(TextView view, String text) {
        if (!view.getText().toString().equalsIgnoreCase(text)) {
            view.setText(text);
        }
    }

    /**
     * Both keypad show and hide methods tolerate a keypad that has not been found yet, and showing
     * one keypad hides the other first.
     */
    public final void hideCountKeyboard() {
        RelativeLayout keyboard = countKeyboard;
        if (keyboard != null) {
            keyboard.setVisibility(View.GONE);
        }
    }

    public final void showCountKeyboard() {
        hidePriceKeyboard();
        RelativeLayout keyboard = countKeyboard;
        if (keyboard != null) {
            keyboard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The enabled state of the chaojia key is the only record of whether the step adjustment is
     * available. priceKeyboard must be non-null.
     */
    public boolean getChaoYiEnable() {
        return ((TextView) priceKeyboard.findViewById(R.id.btn_price_chaojia)).isEnabled();
    }

    public DialogInterface.OnDismissListener getDismissListern() {
        TradeDataFrom from = this.dataFrom;
        if (from != null) {
            from.getDismissListener();
        }
        return null;
    }

    /**
     * Returns 0 for any id other than the four preset keys; the keys and defaults match
     * setCountButtonTexts.
     */
    public int getKeyboardOrderCount(int viewId, int[] kmsl) {
        int orderCount = 0;
        if (viewId == R.id.btn_count_first) {
            orderCount = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1", 5);
        } else if (viewId == R.id.btn_count_second) {
            orderCount = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2", 10);
        } else if (viewId == R.id.btn_count_third) {
            orderCount = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3", 15);
        } else if (viewId == R.id.btn_count_fourth) {
            orderCount = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4", 20);
        }
        return orderCount;
    }

    public int getPageId() {
        TradeDataFrom from = this.dataFrom;
        if (from != null) {
            return from.getPageId();
        }
        return 0;
    }

    /**
     * Resolves the price sent for side mmlb ('0' buy, '1' sell). Mode -1 returns the typed text.
     * Modes 0 and 2 read fields 72 and 73 in opposite order per side, mode 1 reads field 5 for
     * both sides, and modes 3 and 4 read the fields that checkPriceLimit treats as the upper and
     * lower limits. Returns "" without a quote record.
     */
    public String getPriceEditContent(char mmlb) {
        PbStockRecord stockRecord = currentStockRecord;
        if (stockRecord == null) {
            return "";
        }
        String priceString;
        if (mSellWTPriceMode != -1) {
            if (mSellWTPriceMode == 0) {
                if (mmlb == '1') {
                    priceString = PbViewTools.getStringByFieldID(stockRecord, 72);
                } else {
                    priceString = PbViewTools.getStringByFieldID(stockRecord, 73);
                }
            } else if (mSellWTPriceMode == 1) {
                priceString = PbViewTools.getStringByFieldID(stockRecord, 5);
            } else if (mSellWTPriceMode == 2) {
                if (mmlb == '1') {
                    priceString = PbViewTools.getStringByFieldID(stockRecord, 73);
                } else {
                    priceString = PbViewTools.getStringByFieldID(stockRecord, 72);
                }
            } else if (mSellWTPriceMode == 3) {
                priceString = PbViewTools.getStringByFieldID(stockRecord, 70);
            } else if (mSellWTPriceMode == 4) {
                priceString = PbViewTools.getStringByFieldID(stockRecord, 71);
            } else {
                priceString = context.getResources().getString(R.string.IDS_QHShiJiaWeitTuo);
            }
            // Before stepping, a null, empty or "----" quote is replaced by "0", so the result is
            // one priceStep from zero rather than an empty string.
            if (mbIsChaoYiUse) {
                if (priceString == null || priceString.isEmpty() || priceString.equalsIgnoreCase("----")) {
                    priceString = "0";
                }
                //买价加一个价格单位，卖价减一个价格单位
                priceString = PbViewTools.getPriceByStep(priceString, priceStep, mmlb == '0', mPriceDotLen);
            }
        } else {
            priceString = getPriceEdit().getText().toString();
        }
        return priceString;
    }

    /**
     * The record from dataFrom, which can differ from currentStockRecord. submitOrder,
     * onPriceFieldTouch and getTradeLoginType use this one.
     */
    public PbStockRecord getStockRecord() {
        TradeDataFrom from = this.dataFrom;
        if (from != null) {
            return from.getStockRecord();
        }
        return null;
    }

    @Override
    public String getTradeCountString() {
        return getCountEdit().getText().toString();
    }

    @Override
    public String getTradePriceString() {
        return getPriceEdit().getText().toString();
    }

    public final void hideKeyboards() {
        hideCountKeyboard();
        hidePriceKeyboard();
    }

    public final void showPriceKeyboard() {
        hideCountKeyboard();
        RelativeLayout keyboard = priceKeyboard;
        if (keyboard != null) {
            keyboard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when either side has at least one pending order; updateCancelButtons uses it to show or
     * hide the cancel controls.
     */
    public boolean hasCDWT() {
        if (longOrders != null && longOrders.size() > 0) {
            return true;
        }
        if (shortOrders != null && shortOrders.size() > 0) {
            return true;
        }
        return false;
    }

    public final void hidePriceKeyboard() {
        RelativeLayout keyboard = priceKeyboard;
        if (keyboard != null) {
            keyboard.setVisibility(View.GONE);
        }
    }

    /**
     * Flips the two offset buttons independently. hideOffsetButtons always sets both to GONE, so
     * they normally appear and disappear together.
     */
    public final void toggleOffsetButtons() {
        if (buyOffsetView.getVisibility() == View.VISIBLE) {
            buyOffsetView.setVisibility(View.GONE);
        } else {
            buyOffsetView.setVisibility(View.VISIBLE);
        }
        if (sellOffsetView.getVisibility() == View.VISIBLE) {
            sellOffsetView.setVisibility(View.GONE);
        } else {
            sellOffsetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds btn_count_0 to btn_count_9 by building resource names at runtime, so the layout must
     * declare all ten ids; a missing one leaves a null entry and the listener call on it fails.
     */
    public void initKeyDigits() {
        RelativeLayout rootView = countKeyboard;
        View.OnClickListener onClick = itemsOnClick;
        //创建键盘布局
        int keyNum = 10;

        countDigitButtons = new TextView[keyNum];
        for (int i = 0; i < keyNum; i++) {
            String idString = String.format("btn_count_%d", i);
            int buttonId = context.getResources().getIdentifier(idString, "id", context.getPackageName());
            countDigitButtons[i] = (TextView) rootView.findViewById(buttonId);
            countDigitButtons[i].setOnClickListener(onClick);
        }

        TextView button = (TextView) rootView.findViewById(R.id.btn_count_00);
        button.setOnClickListener(onClick);
        button = (TextView) rootView.findViewById(R.id.btn_count_first);
        button.setOnClickListener(onClick);
        button = (TextView) rootView.findViewById(R.id.btn_count_second);
        button.setOnClickListener(onClick);
        button = (TextView) rootView.findViewById(R.id.btn_count_third);
        button.setOnClickListener(onClick);
        button = (TextView) rootView.findViewById(R.id.btn_count_fourth);
        button.setOnClickListener(onClick);
        LinearLayout layoutButton = (LinearLayout) rootView.findViewById(R.id.btn_count_del);
        layoutButton.setOnClickListener(onClick);
        TextView textViewButton = (TextView) rootView.findViewById(R.id.btn_count_wc);
        textViewButton.setOnClickListener(onClick);
        textViewButton = (TextView) rootView.findViewById(R.id.btn_count_jia);
        textViewButton.setOnClickListener(onClick);
        textViewButton = (TextView) rootView.findViewById(R.id.btn_count_jian);
        textViewButton.setOnClickListener(onClick);
        layoutButton = (LinearLayout) rootView.findViewById(R.id.btn_count_del);
        layoutButton.setOnClickListener(onClick);

        ImageView imageView = (ImageView) rootView.findViewById(R.id.pb_next_setting);
        imageView.setOnClickListener(onClick);

        // The settings icon on the count pad is made invisible, while pb_next_setting acts like
        // the "done" key.
        imageView = (ImageView) rootView.findViewById(R.id.pb_key_setting);
        imageView.setVisibility(View.INVISIBLE);
        setCountButtonTexts();
    }

    /**
     * Finds btn_price_0 to btn_price_9 the same way as the count pad, then binds point, done, the
     * three quote keys, chaojia, delete, + and - to itemsOnClick.
     */
    public void initPriceKeyDigits() {
        RelativeLayout rootView = priceKeyboard;
        View.OnClickListener onClick = itemsOnClick;
        //创建键盘布局
        int keyNum = 10;

        priceDigitButtons = new TextView[keyNum];
        for (int i = 0; i < keyNum; i++) {
            String idString = String.format("btn_price_%d", i);
            int buttonId = context.getResources().getIdentifier(idString, "id", context.getPackageName());
            priceDigitButtons[i] = (TextView) rootView.findViewById(buttonId);
            priceDigitButtons[i].setOnClickListener(onClick);
        }
        TextView button = (TextView) rootView.findViewById(R.id.btn_price_point);
        button.setOnClickListener(onClick);
        button = (TextView) rootView.findViewById(R.id.btn_price_wc);
        button.setOnClickListener(onClick);
        button = (TextView) rootView.findViewById(R.id.btn_price_duishoujia);
        button.setOnClickListener(onClick);
        button = (TextView) rootView.findViewById(R.id.btn_price_zuixinjia);
        button.setOnClickListener(onClick);
        button = (TextView) rootView.findViewById(R.id.btn_price_guadanjia);
        button.setOnClickListener(onClick);
        button = (TextView) rootView.findViewById(R.id.btn_price_chaojia);
        button.setOnClickListener(onClick);
        LinearLayout layoutButton = (LinearLayout) rootView.findViewById(R.id.btn_price_del);
        layoutButton.setOnClickListener(onClick);
        TextView textViewButton = (TextView) rootView.findViewById(R.id.btn_price_jia);
        textViewButton.setOnClickListener(onClick);
        textViewButton = (TextView) rootView.findViewById(R.id.btn_price_jian);
        textViewButton.setOnClickListener(onClick);

        ImageView imageView = (ImageView) rootView.findViewById(R.id.pb_price_next_setting);
        imageView.setOnClickListener(onClick);
    }

    /**
     * True only when both sides have pending orders. updateCancelButtons then makes the main
     * button reveal the per-direction buttons.
     */
    public boolean isMultiDireciton() {
        if (longOrders != null
                && longOrders.size() > 0
                && shortOrders != null
                && shortOrders.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * buyOffsetView and sellOffsetView must already exist; initWindow finds them before its first
     * call here.
     */
    public final void hideOffsetButtons() {
        buyOffsetView.setVisibility(View.GONE);
        sellOffsetView.setVisibility(View.GONE);
    }

    /**
     * Sets cancelSuccess to false before sending; setWTCDSuccessFlag is what sets it back. It
     * sends one Request_WTCD per record and sleeps 100 ms after each on the calling thread, so
     * five records take at least half a second.
     */
    public final void cancelWtRecords(ArrayList<PbTradeLocalRecord> tradeNewRecords) {
        cancelSuccess = false;
        for (PbTradeLocalRecord traderecord : tradeNewRecords) {
            PbJYDataManager.getInstance().Request_WTCD(-1, getPageIdFirst(), getPageIdSecond(), traderecord.mWTBH, traderecord.mWTSHJ, traderecord.mGDZH, traderecord.mMarketCode,
                    traderecord.mStockCode, traderecord.mXWH, traderecord.mXDXW, traderecord.mKZZD);
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            PbLog.d("PbQuickTradePopWindow", " cancel wt:" + traderecord.contractName + " price:" + traderecord.mWTPrice + " code:" + traderecord.mStockCode
                    + " market:" + traderecord.mMarketCode + " number:" + traderecord.mKCSL);
        }
    }

    /**
     * The main cancel button gets its listener later from updateCancelButtons, according to which
     * sides have orders.
     */
    public final void initCancelViews() {
        cancelLayout = (RelativeLayout) rootView.findViewById(R.id.rl_cd);
        sellAllCancelView = (TextView) rootView.findViewById(R.id.tv_sell_all_cd);
        buyAllCancelView = (TextView) rootView.findViewById(R.id.tv_buy_all_cd);
        cancelButton = (TextView) rootView.findViewById(R.id.tv_cd);
        sellAllCancelView.setOnClickListener(v -> onCancelSellClick(v));
        buyAllCancelView.setOnClickListener(v -> onCancelBuyClick(v));
    }

    /**
     * Builds a single record from the dataFrom record with mSJType '0' and mBDFlag 0, and sends it
     * without splitting. It returns silently when dataFrom supplies no record.
     */
    public final void submitOrder(char mmlb, char kpbz, String weituoPrice, String weituoSL) {
        PbStockRecord stockInfo = getStockRecord();

        if (stockInfo == null) {
            return;
        }

        String contractFinally = PbTradeData.GetTradeMarketFromHQMarket(stockInfo.MarketID, stockInfo.GroupOffset);
        String trade_code = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(stockInfo.ContractID, stockInfo.ExchContractID, stockInfo.MarketID);
        String orderStockGDH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(contractFinally, "");
        String orderStockXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(contractFinally);
        PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();
        tradeRecord.mMarketCode = contractFinally;
        tradeRecord.mStockCode = trade_code;
        tradeRecord.mGDZH = orderStockGDH;
        tradeRecord.mXWH = orderStockXWH;
        tradeRecord.mMMLB = mmlb;
        tradeRecord.mKPBZ = kpbz;
        tradeRecord.mWTSL = weituoSL;
        tradeRecord.mWTPrice = weituoPrice;
        tradeRecord.mSJType = '0';
        tradeRecord.mBDFlag = 0;
        submitTradeRecord(tradeRecord);
    }

    /**
     * The keypad layout must be found before initKeyDigits, which searches inside countKeyboard.
     */
    public final void initCountKeyboard() {
        countKeyboard = (RelativeLayout) rootView.findViewById(R.id.quick_trade_count_keyboard);
        initKeyDigits();
    }

    public final void showToast(String toast) {
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * The watchers move the cursor to the end after every change, including setText from the
     * keypads. The touch listeners route taps to the custom keypads.
     */
    public final void bindEditTexts(EditText priceEdit, EditText countEdit) {
        priceEdit.addTextChangedListener(new TradeTextWatcher(priceEdit, null));
        priceEdit.setOnTouchListener((v, event) -> onPriceFieldTouch(priceEdit, v, event));
        countEdit.addTextChangedListener(new TradeCountTextWatcher(countEdit, null));
        countEdit.setOnTouchListener((v, event) -> onCountFieldTouch(countEdit, v, event));
    }

    /**
     * Runs a non-push direction update, which recounts holdings and relabels the buttons, then
     * refreshes the pending orders and the cancel buttons. It does nothing without current trade
     * data.
     */
    public final void refreshPositions() {
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
            return;
        }
        PbLog.d("PbQuickTrade", " update ChiCang");
        updateOrderDirection(false);
        updateKC();
    }

    public final void initPriceKeyboard() {
        priceKeyboard = (RelativeLayout) rootView.findViewById(R.id.quick_trade_price_keyboard);
        initPriceKeyDigits();
    }

    /**
     * Rebuilds both order lists from GetDRWT_CD, keeping only speculation rows for the current
     * trade market and code, split by whether field "112" parses to 0. A null trade data or list
     * returns before clearing, so the old contents remain. An empty market or code returns after
     * clearing, so both lists end up empty.
     */
    public final void refreshHoldOrders() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        ArrayList holds = tradeData.GetDRWT_CD();
        if (holds == null) {
            return;
        }

        longOrders.clear();
        shortOrders.clear();

        String hostMarket = PbTradeUtils.getTradeMarketCode(currentStockRecord);
        String hostCode = PbTradeUtils.getTradeStockCode(currentStockRecord);
        if (TextUtils.isEmpty(hostMarket) || TextUtils.isEmpty(hostCode)) {
            return;
        }
        for (int i = 0; i < holds.size(); i++) {
            JSONObject row = (JSONObject) holds.get(i);
            String market = row.getAsString("54");
            String code = row.getAsString("63");
            if (PbDataTools.isSpeculation(row.getAsString("119"))
                    && market.equalsIgnoreCase(hostMarket) && code.equalsIgnoreCase(hostCode)) {
                if (PbSTD.StringToValue(row.getAsString("112")) == 0.0F) {
                    longOrders.add(row);
                } else {
                    shortOrders.add(row);
                }
            }
        }
    }

    /**
     * The style preference defaults to PbGlobalData.getDefaultQhTradeMode; 0 selects the simple
     * style and any other value the full style.
     */
    public final void loadTradeStyle() {
        //获取下单风格
        int uiStype = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "ISQHQuickTradeStyle", PbGlobalData.getInstance().getDefaultQhTradeMode());
        if (uiStype == 0) {
            simpleStyle = true;
        } else {
            simpleStyle = false;
        }
    }

    /**
     * With orders on both sides, the main button toggles the two per-direction buttons. With one
     * side, it cancels that side directly and the per-direction buttons stay invisible. With none,
     * all three are hidden. Each refresh replaces the listener set by the previous one.
     */
    public final void updateCancelButtons() {
        if (hasCDWT()) {
            cancelButton.setVisibility(View.VISIBLE);
            if (isMultiDireciton()) {
                cancelButton.setOnClickListener(v -> toggleCancelButtons(v));
            } else {
                buyAllCancelView.setVisibility(View.INVISIBLE);
                sellAllCancelView.setVisibility(View.INVISIBLE);

                cancelButton.setEnabled(true);
                cancelButton.setOnClickListener(v -> onCancelAllClick(v));
                setCancelButtonHighlight(false);
            }
        } else {
            cancelButton.setVisibility(View.GONE);
            buyAllCancelView.setVisibility(View.GONE);
            sellAllCancelView.setVisibility(View.GONE);
            setCancelButtonHighlight(false);
        }
    }

    /**
     * The pushed record is ignored; holdings are recounted from the current trade data.
     */
    @Override
    public void onChiCangUpdate(PbStockRecord stockRecord) {
        refreshPositions();
    }

    /**
     * Ignores the pushed record and reloads the quote for codeInfo. Labels are redrawn only while
     * the popup is showing, and a failed load replaces them with "----".
     */
    @Override
    public void onHQPush(PbStockRecord hqData) {
        PbStockRecord stockRecord = new PbStockRecord();
        if (codeInfo != null) {
            if (PbTradeUtils.getQHStockHQData(stockRecord, codeInfo, false)) {
                currentStockRecord = stockRecord;
                if (isPopupShowing()) {
                    updateOrderPriceBtn(true);
                }
            } else {
                clearPrices();
            }
        }
    }

    /**
     * Assigning codeInfo and passing it to setCodeInfo reloads the quote and resets mode, count
     * and hold counters. The keypads and offset buttons are then closed and the pending orders
     * refreshed.
     */
    @Override
    public void onStockChange(PbStockRecord stockRecord) {
        if (stockRecord != null) {
            setCodeInfo(codeInfo = stockRecord.getCodeInfo());
            PbLog.d("PbQuickTrade", "stock change. code info:" + getStockRecord().getCodeInfo().ContractName);
        }
        hideCountKeyboard();
        hidePriceKeyboard();
        hideOffsetButtons();
        updateKC();
    }

    /**
     * 设置水印随主题
     */
    public void onThemeChanged() {
        // Passes the whole popup tree to PbViewTools.traversalViewTheme; showWindow calls it on
        // every show.
        if (rootView != null) {
            PbViewTools.traversalViewTheme((ViewGroup) rootView);
        }
    }

    /**
     * Re-reads the style preference and shows or hides the offset layout to match.
     */
    public void onUIStyleChanged() {
        loadTradeStyle();
        updateOffsetLayoutVisibility();
    }

    /**
     * 初始化窗口
     */
    public final void initWindow() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.pb_quick_trade_auto_window, null);

        loadTradeStyle();//先加载交易风格
        // The order lists must exist before refreshHoldOrders calls clear() on them.
        longOrders = new JSONArray();
        shortOrders = new JSONArray();

        this.setContentView(rootView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // With the popup not focusable, its edit fields do not bring up the system keyboard. Input
        // comes from the custom keypads, which the touch listeners reveal.
        this.setFocusable(false);

        //非外部点击消失
        this.setOutsideTouchable(false);

        this.setTouchable(true);
        this.setAnimationStyle(R.style.ActionSheetDialogAnimation);

        new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(null);

        this.buyOffsetView = (PbTextView) this.rootView.findViewById(R.id.tv_buy_offset);
        this.buyOffsetView.setOnClickListener(this);
        this.sellOffsetView = (PbTextView) this.rootView.findViewById(R.id.tv_sell_offset);
        this.sellOffsetView.setOnClickListener(this);

        this.countEdit = (PbEditText) this.rootView.findViewById(R.id.trade_count);
        this.priceEdit = (PbEditText) this.rootView.findViewById(R.id.trade_price);

        this.sellPriceView = (PbTextView) this.rootView.findViewById(R.id.tv_sell_price);
        this.buyPriceView = (PbTextView) this.rootView.findViewById(R.id.tv_buy_price);

        this.sellLayout = (PbLinearlayout) this.rootView.findViewById(R.id.sell_layout);
        this.buyLayout = (PbLinearlayout) this.rootView.findViewById(R.id.buy_layout);

        // The shared dialog exists from construction on, so showTimeReminder and the confirm paths
        // can assume it is non-null.
        alertDialog = new PbAlertDialog(this.context).builder();

        updateOffsetLayoutVisibility();

        //添加点击事件
        this.buyOffsetView.setOnClickListener(v -> onBuyClick(v));
        this.sellOffsetView.setOnClickListener(v -> onSellClick(v));

        getSellLayout().setOnClickListener(v -> onSellOpenClick(v));
        getBuyLayout().setOnClickListener(v -> onBuyOpenClick(v));
        getOffsetLayout().setOnClickListener(v -> onCloseClick(v));

        // 添加价格、数量输入框的文本监听器和触摸监听器
        bindEditTexts(this.priceEdit, this.countEdit);

        //创建数量和价格的键盘
        initCountKeyboard();
        initPriceKeyboard();

        // 初始化撤单视图
        initCancelViews();

        // Both keypads and the offset buttons start hidden. A tap on a field or a close with
        // holdings on both sides reveals them.
        hideCountKeyboard();
        hidePriceKeyboard();

        hideOffsetButtons();
    }

    /**
     * On a non-push update it recounts holdings and sets holdState: 0 with no holdings, 1 with
     * only field-"112"-zero holdings, 2 with only the others, and 3 with both. Push updates skip
     * this and only relabel the buttons when no quote is loaded.
     */
    public final void updateOrderDirection(boolean isUpdatePush) {
        if (currentStockRecord == null) {
            getBuyFieldView().setText("买");
            getSellFieldView().setText("卖");
            getOffsetFieldView().setText("平");
            return;
        }
        if (!isUpdatePush) {
            PbTradeData tempTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (tempTradeData == null) {
                return;
            }

            countHoldStock(tempTradeData);

            if (hasNoHold()) {
                holdState = 0;
                getBuyFieldView().setText("买");
                getSellFieldView().setText("卖");
                getOffsetFieldView().setText("平");

                // With no holdings the tip names the close rule: "优先平今" (close today first) on
                // markets that support it, otherwise "先开先平" (first opened, first closed).
                if (supportsPingJin(currentStockRecord)) {
                    getOffsetTipView().setText("优先平今");
                } else {
                    getOffsetTipView().setText("先开先平");
                }
            } else if (hasNormalHoldOnly()) {
                holdState = 1;
                getBuyFieldView().setText("买");
                getSellFieldView().setText("卖");
                getOffsetFieldView().setText("买平");
            } else if (hasZeroHoldOnly()) {
                holdState = 2;
                getBuyFieldView().setText("买");
                getSellFieldView().setText("卖");
                getOffsetFieldView().setText("卖平");
            } else {
                holdState = 3;
                getBuyFieldView().setText("买");
                getSellFieldView().setText("卖");
                getOffsetFieldView().setText("平");
                getOffsetTipView().setText("锁仓状态");
            }
        }
    }

    /**
     * Splits one request into up to three parts. mTradeRecordZDWTPJ gets the close-today part,
     * mTradeRecordZDWTPC the older-holdings part, and mTradeRecordZDWT whatever the matching
     * opposite holdings cannot cover.
     */
    public void processZdWT(PbTradeLocalRecord tradeRecord, boolean usePingJin) {
        if (mTradeRecordZDWTPC == null) {
            mTradeRecordZDWTPC = new PbTradeLocalRecord();
        }
        mTradeRecordZDWTPC.clear();

        if (mTradeRecordZDWTPJ == null) {
            mTradeRecordZDWTPJ = new PbTradeLocalRecord();
        }
        mTradeRecordZDWTPJ.clear();

        if (mTradeRecordZDWT == null) {
            mTradeRecordZDWT = new PbTradeLocalRecord();
        }
        mTradeRecordZDWT.clear();

        // All three parts start at "0", so the early return on missing trade data leaves nothing
        // to send or confirm.
        mTradeRecordZDWTPC.mWTSL = "0";
        mTradeRecordZDWTPJ.mWTSL = "0";
        mTradeRecordZDWT.mWTSL = "0";

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }

        HashMap holdStockList = tradeData.GetHoldStock();
        int pingJinZdNum = 0;
        int oldPingCangNum;
        int oldPingJinNum;
        if (holdStockList != null) {
            ArrayList holdStocks = (JSONArray) holdStockList.get("data");
            if (holdStocks == null) {
                // No hold data at all: the whole request goes out unchanged as the opening record,
                // with nothing to close.
                mTradeRecordZDWT.mStockCode = tradeRecord.mStockCode;
                mTradeRecordZDWT.mMarketCode = tradeRecord.mMarketCode;
                mTradeRecordZDWT.mWTPrice = tradeRecord.mWTPrice;
                mTradeRecordZDWT.mKPBZ = tradeRecord.mKPBZ;
                mTradeRecordZDWT.mMMLB = tradeRecord.mMMLB;
                mTradeRecordZDWT.mGDZH = tradeRecord.mGDZH;
                mTradeRecordZDWT.mXWH = tradeRecord.mXWH;
                mTradeRecordZDWT.mSJType = tradeRecord.mSJType;
                mTradeRecordZDWT.mWTSL = tradeRecord.mWTSL;
                holdStocks = new JSONArray();
            }
            boolean haveHoldStock = false;
            oldPingCangNum = 0;
            oldPingJinNum = 0;
            for (int i = 0; i < holdStocks.size(); i++) {
                JSONObject holdStock = (JSONObject) holdStocks.get(i);
                if (!PbDataTools.isSpeculation(holdStock.getAsString("119"))) {// 只统计投机持仓
                    continue;
                }
                String holdStockCode = holdStock.getAsString("63");
                String holdStockMarket = holdStock.getAsString("54");
                String bspm = holdStock.getAsString("112");//买卖判断

                char bsFlag = (tradeRecord.mMMLB == '1') ? '0' : '1';//平仓方向与持仓方向相反
                // A row matches on code and market (ignoring case) and when field "112" starts
                // with the opposite side: '1' for a buy and '0' for a sell. Its "137" quantity
                // goes to the today or older total.
                if (tradeRecord.mStockCode.equalsIgnoreCase(holdStockCode) && tradeRecord.mMarketCode.equalsIgnoreCase(holdStockMarket) && (bsFlag == bspm.charAt(0))) {
                    mTradeRecordZDWTPJ.mStockCode = holdStockCode;
                    mTradeRecordZDWTPJ.mMarketCode = holdStockMarket;
                    mTradeRecordZDWTPC.mStockCode = holdStockCode;
                    mTradeRecordZDWTPC.mMarketCode = holdStockMarket;
                    mTradeRecordZDWT.mStockCode = holdStockCode;
                    mTradeRecordZDWT.mMarketCode = holdStockMarket;
                    // The "503" flag is read only on markets that support close-today. A missing
                    // flag is treated as '2', so the row counts as older.
                    if (PbTradeData.IsTradeMarketSupportPingJin(tradeRecord.mMarketCode)) {//检查是否平今平昨
                        String strPingJin = holdStock.getAsString("503");//平今判断
                        char pingJinFlag;
                        if (strPingJin != null) {
                            pingJinFlag = strPingJin.charAt(0);
                        } else {
                            pingJinFlag = '2';
                        }
                        if (pingJinFlag == '1') {
                            PbSTD.StringToValue(holdStock.getAsString("112"));
                            mTradeRecordZDWTPJ.mWTPrice = tradeRecord.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = tradeRecord.mWTPrice;
                            // Each matching speculation row adds to the quantity of its kind.
                            oldPingJinNum += (int) PbSTD.StringToValue(holdStock.getAsString("137"));
                            mTradeRecordZDWTPJ.mKPBZ = '2';
                            mTradeRecordZDWTPJ.mMMLB = tradeRecord.mMMLB;
                            mTradeRecordZDWT.mKPBZ = tradeRecord.mKPBZ;
                            mTradeRecordZDWT.mMMLB = tradeRecord.mMMLB;
                            mTradeRecordZDWTPJ.mGDZH = tradeRecord.mGDZH;
                            mTradeRecordZDWTPJ.mXWH = tradeRecord.mXWH;
                            mTradeRecordZDWTPJ.mSJType = tradeRecord.mSJType;
                            mTradeRecordZDWT.mGDZH = tradeRecord.mGDZH;
                            mTradeRecordZDWT.mXWH = tradeRecord.mXWH;
                            mTradeRecordZDWT.mSJType = tradeRecord.mSJType;
                        } else {
                            PbSTD.StringToValue(holdStock.getAsString("112"));
                            mTradeRecordZDWTPC.mWTPrice = tradeRecord.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = tradeRecord.mWTPrice;
                            oldPingCangNum += (int) PbSTD.StringToValue(holdStock.getAsString("137"));
                            mTradeRecordZDWTPC.mKPBZ = '1';
                            mTradeRecordZDWTPC.mMMLB = tradeRecord.mMMLB;
                            mTradeRecordZDWT.mKPBZ = tradeRecord.mKPBZ;
                            mTradeRecordZDWT.mMMLB = tradeRecord.mMMLB;
                            mTradeRecordZDWTPC.mGDZH = tradeRecord.mGDZH;
                            mTradeRecordZDWTPC.mXWH = tradeRecord.mXWH;
                            mTradeRecordZDWTPC.mSJType = tradeRecord.mSJType;
                            mTradeRecordZDWT.mGDZH = tradeRecord.mGDZH;
                            mTradeRecordZDWT.mXWH = tradeRecord.mXWH;
                            mTradeRecordZDWT.mSJType = tradeRecord.mSJType;
                        }
                    } else {
                        PbSTD.StringToValue(holdStock.getAsString("112"));
                        mTradeRecordZDWTPC.mWTPrice = tradeRecord.mWTPrice;
                        mTradeRecordZDWT.mWTPrice = tradeRecord.mWTPrice;
                        oldPingCangNum += (int) PbSTD.StringToValue(holdStock.getAsString("137"));
                        mTradeRecordZDWTPC.mKPBZ = '1';
                        mTradeRecordZDWTPC.mMMLB = tradeRecord.mMMLB;
                        mTradeRecordZDWT.mKPBZ = tradeRecord.mKPBZ;
                        mTradeRecordZDWT.mMMLB = tradeRecord.mMMLB;
                        mTradeRecordZDWTPC.mGDZH = tradeRecord.mGDZH;
                        mTradeRecordZDWTPC.mXWH = tradeRecord.mXWH;
                        mTradeRecordZDWTPC.mSJType = tradeRecord.mSJType;
                        mTradeRecordZDWT.mGDZH = tradeRecord.mGDZH;
                        mTradeRecordZDWT.mXWH = tradeRecord.mXWH;
                        mTradeRecordZDWT.mSJType = tradeRecord.mSJType;
                    }
                    haveHoldStock = true;
                }
            }
            // When no row matched, the whole request becomes the open part; the split below then
            // assigns it all to mTradeRecordZDWT.
            if (!haveHoldStock) {
                mTradeRecordZDWT.mStockCode = tradeRecord.mStockCode;
                mTradeRecordZDWT.mMarketCode = tradeRecord.mMarketCode;
                mTradeRecordZDWT.mWTSL = tradeRecord.mWTSL;
                mTradeRecordZDWT.mWTPrice = tradeRecord.mWTPrice;
                mTradeRecordZDWT.mKPBZ = tradeRecord.mKPBZ;
                mTradeRecordZDWT.mMMLB = tradeRecord.mMMLB;
                mTradeRecordZDWT.mGDZH = tradeRecord.mGDZH;
                mTradeRecordZDWT.mXWH = tradeRecord.mXWH;
                mTradeRecordZDWT.mSJType = tradeRecord.mSJType;
            }
        } else {
            // With no hold map, the request is copied whole into the open part and both closing
            // totals stay 0.
            mTradeRecordZDWT.copy(tradeRecord);
            oldPingCangNum = 0;
            oldPingJinNum = 0;
        }

        int detailNumF = (int) PbSTD.StringToValue(tradeRecord.mWTSL);
        int pingCangZdNum = oldPingCangNum;
        // With usePingJin and 2 today plus 1 older: 5 requested gives 2 today, 1 older and 2 to
        // open, while 1 requested gives 1 today and nothing else.
        if (usePingJin) {
            if (detailNumF < oldPingJinNum + oldPingCangNum) {
                if (detailNumF <= oldPingJinNum) {
                    pingJinZdNum = detailNumF;
                    pingCangZdNum = 0;
                } else {
                    pingCangZdNum = detailNumF - oldPingJinNum;
                    pingJinZdNum = oldPingJinNum;
                }
            } else {
                pingJinZdNum = oldPingJinNum;
            }
        } else if (detailNumF < oldPingJinNum + oldPingCangNum) {
            if (detailNumF > oldPingCangNum) {
                pingJinZdNum = detailNumF - oldPingCangNum;
            } else {
                pingCangZdNum = detailNumF;
            }
        } else {
            pingJinZdNum = oldPingJinNum;
        }
        // 剩余数量自动开仓
        int autoOpenZdNum = detailNumF - pingJinZdNum - pingCangZdNum;

        mTradeRecordZDWTPJ.mWTSL = String.valueOf(pingJinZdNum);
        mTradeRecordZDWTPC.mWTSL = String.valueOf(pingCangZdNum);
        mTradeRecordZDWT.mWTSL = String.valueOf(autoOpenZdNum);
        // Sends the non-zero parts in the order close-today, close, open. If all three are zero,
        // for example a count that parses to 0, the original record is sent unsplit.
        if (!isConfirmRequired()) {
            if ((int) PbSTD.StringToValue(mTradeRecordZDWTPJ.mWTSL) > 0) {
                submitTradeRecord(mTradeRecordZDWTPJ);
            }
            if ((int) PbSTD.StringToValue(mTradeRecordZDWTPC.mWTSL) > 0) {
                submitTradeRecord(mTradeRecordZDWTPC);
            }
            if ((int) PbSTD.StringToValue(mTradeRecordZDWT.mWTSL) > 0) {
                submitTradeRecord(mTradeRecordZDWT);
            }
            if ((int) PbSTD.StringToValue(mTradeRecordZDWTPJ.mWTSL) <= 0
                    && (int) PbSTD.StringToValue(mTradeRecordZDWTPC.mWTSL) <= 0
                    && (int) PbSTD.StringToValue(mTradeRecordZDWT.mWTSL) <= 0) {
                submitTradeRecord(tradeRecord);
            }
        } else {
            // With confirmation on, the shared dialog is reset and confirmAutoOrders decides how
            // many rows to show.
            if (alertDialog != null) {
                alertDialog.dismiss();
            } else {
                alertDialog = new PbAlertDialog(context).builder();
            }
            alertDialog.clear();
            confirmAutoOrders();
        }
    }

    public final boolean isInLoginState() {
        return PbTradeUtils.isInLoginState(currentStockRecord);
    }

    /**
     * Zeroes the four counters, then sums field "137" over each speculation row for the current
     * trade market and code. For example, two zero-"112" rows of 3 and 2 on a market without
     * close-today give pingCangHoldQty 5. GetHoldStock must return a map here, because it is
     * dereferenced without a check.
     */
    public final void countHoldStock(PbTradeData tradeData) {
        HashMap holdStockList0 = tradeData.GetHoldStock();
        pingCangHoldQty = 0;
        pingCangZeroHoldQty = 0;
        pingJinHoldQty = 0;
        pingJinZeroHoldQty = 0;
        ArrayList holdStocks = (JSONArray) holdStockList0.get("data");
        if (holdStocks != null) {
            // codeString holds the trade market and merString the trade code; rows must match
            // both, ignoring case.
            String codeString = PbTradeUtils.getTradeMarketCode(currentStockRecord);
            String merString = PbTradeUtils.getTradeStockCode(currentStockRecord);
            if (!TextUtils.isEmpty(codeString) && !TextUtils.isEmpty(merString)) {
                for (int i = 0; i < holdStocks.size(); i++) {
                    JSONObject holdStock = (JSONObject) holdStocks.get(i);
                    String mStockMarket = holdStock.getAsString("54");
                    String mStockCode = holdStock.getAsString("63");

                    if (PbDataTools.isSpeculation(holdStock.getAsString("119"))
                            && mStockMarket.equalsIgnoreCase(codeString) && mStockCode.equalsIgnoreCase(merString)) {
                        float bspm = PbSTD.StringToValue(holdStock.getAsString("112"));
                        String szPingjinQty = holdStock.getAsString("137");
                        String strPingJin;
                        char pingJinFlag;
                        if (PbTradeData.IsTradeMarketSupportPingJin(mStockMarket) && (strPingJin = holdStock.getAsString("503")) != null) {
                            pingJinFlag = strPingJin.charAt(0);
                        } else {
                            pingJinFlag = '2';
                        }
                        if (bspm == 0.0F) {//多仓
                            if (pingJinFlag == '2') {
                                pingCangHoldQty += (int) PbSTD.StringToValue(szPingjinQty);
                            } else {//只有平今平昨才区分
                                pingJinHoldQty += (int) PbSTD.StringToValue(szPingjinQty);
                            }
                        } else if (pingJinFlag == '2') {//空仓
                            pingCangZeroHoldQty += (int) PbSTD.StringToValue(szPingjinQty);
                        } else {
                            pingJinZeroHoldQty += (int) PbSTD.StringToValue(szPingjinQty);
                        }
                    }
                }
            }
        }
    }

    public final boolean isInTradeList() {
        return PbTradeUtils.isInTradeListFlag(currentStockRecord);
    }

    /**
     * Resets margin to 0, tick to 0.01 and decimals to 2, then takes margin and tick from the
     * first tradable item matching both ContractID and the trade market. Without a quote, trade
     * data or a match, the defaults stay.
     */
    public void refreshDWBZJ() {
        unitMargin = 0.0F;
        priceStep = 0.01F;
        mPriceDotLen = 2;
        if (currentStockRecord == null) {
            return;
        }

        String strMarket = PbTradeData.GetTradeMarketFromHQMarket(currentStockRecord.MarketID, currentStockRecord.GroupOffset);
        PbTradeData jyData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (jyData == null) {
            return;
        }

        ArrayList<PbTradeDataItem> canTradeList = jyData.getCanTradeOptionList();
        if (canTradeList == null || canTradeList.size() <= 0) {
            return;
        }
        Iterator<PbTradeDataItem> it = canTradeList.iterator();
        while (it.hasNext()) {
            PbTradeDataItem tradeItem = it.next();
            if (tradeItem.hqCode.equalsIgnoreCase(currentStockRecord.ContractID) && tradeItem.tradeMarket.equalsIgnoreCase(strMarket)) {
                unitMargin = PbSTD.StringToValue(tradeItem.strDWBZJ);
                priceStep = PbSTD.StringToValue(tradeItem.strMinPrice);
                return;
            }
        }
    }

    public void requestHoldStock() {
        //获取持仓信息
        PbTradeData tempTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tempTradeData != null) {
            PbJYDataManager.getInstance().Request_HoldStock(tempTradeData.cid, getPageIdFirst(), getPageIdSecond(), null, null);
            PbLog.d("PbQuickTrade", " request hold stock.");
        }
    }

    // 可开手数
    public void requestKMSL(String price1, String price2, PbStockRecord stockRecord, char direction) {
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
            return;
        }

        if (!PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
            return;
        }

        if (stockRecord == null) {
            return;
        }

        String marketCode = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode);
        char gFDFlag = PbJYDefine.POBO_TRADE_TC_GFD;
        char AVFlag = PbJYDefine.POBO_TRADE_VC_AV;
        String code = PbJYDataManager.getInstance().getCurrentTradeData()
                .GetTradeCodeFromHQCode(stockRecord.ContractID, currentStockRecord.ExchContractID, stockRecord.MarketID);

        if (!price1.equalsIgnoreCase("0") && !price1.equalsIgnoreCase("----") || direction == '1') {
            keyboardOrderCounts[6] = PbJYDataManager.getInstance()
                    .Request_KMSL(-1, getPageIdFirst(), getPageIdSecond(), marketCode, code, '0', '0', price1, gdzh, xwh,
                            0, direction, '2', gFDFlag, AVFlag, null, null);
        }

        if (!price2.equalsIgnoreCase("0") && !price2.equalsIgnoreCase("----") || direction == '1') {
            keyboardOrderCounts[8] = PbJYDataManager.getInstance()
                    .Request_KMSL(-1, getPageIdFirst(), getPageIdSecond(), marketCode, code, '1', '0', price2, gdzh, xwh,
                            0, direction, '2', gFDFlag, AVFlag, null, null);
        }
    }

    /**
     * True only when all four counters are zero, as left by countHoldStock or by
     * setInitPriceAndVolume before a recount.
     */
    public final boolean hasNoHold() {
        return pingCangHoldQty == 0 && pingCangZeroHoldQty == 0 && pingJinHoldQty == 0 && pingJinZeroHoldQty == 0;
    }

    @Override
    public void setBuyPrice(String strValue) {
        buyPriceView.setText(strValue);
    }

    /**
     * priceKeyboard must be non-null. setPriceMode, setPriceText and onPriceFieldTouch drive this
     * state.
     */
    public void setChaoYiEnable(boolean enable) {
        ((TextView) priceKeyboard.findViewById(R.id.btn_price_chaojia)).setEnabled(enable);
    }

    /**
     * Switching the source immediately runs onStockChange with its record; a null dataFrom throws
     * here.
     */
    public void setDataFrom(TradeDataFrom dataFrom) {
        this.dataFrom = dataFrom;
        onStockChange(dataFrom.getStockRecord());
    }

    /**
     * The counters and holdState are zeroed before updateOrderPriceBtn(false), whose non-push
     * direction update recounts holdings from the trade data.
     */
    public void setInitPriceAndVolume() {
        resetPriceModeDefaults();
        holdState = 0;
        pingJinHoldQty = 0;
        pingJinZeroHoldQty = 0;
        pingCangHoldQty = 0;
        pingCangZeroHoldQty = 0;
        updateOrderPriceBtn(false);
        PbLog.d("PbQuickTrade", " set init price and volume. price:" + getTradePriceString() + " volume:" + getTradeCountString());
    }

    @Override
    public void setSellPrice(String strValue) {
        sellPriceView.setText(strValue);
    }

    @Override
    public void setTradeAmount(String strValue) {
        getCountEdit().setText(strValue);
    }

    @Override
    public void setTradePrice(String strValue) {
        getPriceEdit().setText(strValue);
    }

    /**
     * The counterpart of cancelWtRecords, which sets the flag to false before sending; this
     * records the outcome passed in.
     */
    public void setWTCDSuccessFlag(boolean isSuccess) {
        cancelSuccess = isSuccess;
        PbLog.d("PbQuickTradePopWindow", " set cancel wt success return flg:" + isSuccess);
    }

    /**
     * Both FAK and FOK forwarders ignore a null board and otherwise pass the selection straight to
     * it.
     */
    @Override
    public void showFAK(boolean selected, PbTradeOrderCodePriceKeyBoard board) {
        if (board != null) {
            board.setFakSelected(selected);
        }
    }

    @Override
    public void showFOK(boolean selected, PbTradeOrderCodePriceKeyBoard board) {
        if (board != null) {
            board.setFokSelected(selected);
        }
    }

    /**
     * Showing anchors the popup at the bottom of parent, then resets mode and count, focuses the
     * count field, redraws prices and direction, refreshes pending orders and reapplies the theme.
     * Passing false just dismisses it.
     */
    public void showWindow(View parent, boolean isShowing) {
        if (isShowing) {
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            resetPriceModeDefaults();
            getCountInput().requestFocus();
            updateOrderPriceBtn(false);
            updateKC();
            onThemeChanged();
        } else {
            this.dismiss();
        }
    }

    /**
     * Returns false without a record. Otherwise it maps the quote market to the trade market and
     * asks PbTradeData whether that market supports close-today.
     */
    public final boolean supportsPingJin(PbStockRecord stockRecord) {
        if (stockRecord == null) {
            return false;
        }
        return PbTradeData.IsTradeMarketSupportPingJin(PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupFlag));
    }

    /**
     * True when only field-"112"-zero holdings exist; hasZeroHoldOnly is its mirror for the other
     * side.
     */
    public final boolean hasNormalHoldOnly() {
        return (pingCangHoldQty > 0 || pingJinHoldQty > 0) && pingCangZeroHoldQty == 0 && pingJinZeroHoldQty == 0;
    }

    public void updateKC() {
        //获取挂单信息
        refreshHoldOrders();
        updateCancelButtons();
    }

    /**
     * Labels are updated first and direction second, so on a non-push refresh updateOrderDirection
     * can overwrite the tip that setOffsetTip wrote.
     */
    public void updateOrderPriceBtn(boolean isUpdatePush) {
        updatePriceBtn(isUpdatePush);
        updateOrderDirection(isUpdatePush);
    }

    /**
     * For modes other than 0 to 2, both labels show the one price resolved for directionFlag, or
     * "--" when it is empty. For modes 0 to 2, the buy label reads field 73, 5 or 72 and the sell
     * label 72, 5 or 73, and each is stepped (buy up, sell down) when mbIsChaoYiUse is set and the
     * value is not "----".
     */
    public void updatePriceBtn(boolean isUpdatePush) {
        PbStockRecord stockRecord = currentStockRecord;
        if (stockRecord == null) {
            getBuyPriceView().setText("----");
            getSellPriceView().setText("----");
            getOffsetTipView().setText("----");
            return;
        }
        String tempSellPrice = "--";
        if (mSellWTPriceMode != 0 && mSellWTPriceMode != 1 && mSellWTPriceMode != 2) {
            String priceContent = getPriceEditContent(directionFlag);
            if (!priceContent.isEmpty()) {
                tempSellPrice = priceContent;
            }
            setTextIfChanged(getBuyPriceView(), tempSellPrice);
            setTextIfChanged(getSellPriceView(), tempSellPrice);
            setOffsetTip(isUpdatePush, tempSellPrice, tempSellPrice);
        } else {
            //获得买方价、卖方价
            String tempBuyPrice = "";
            String sellQuote;
            if (mSellWTPriceMode == 0) {
                tempBuyPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
                sellQuote = PbViewTools.getStringByFieldID(currentStockRecord, 72);
            } else if (mSellWTPriceMode == 1) {
                tempBuyPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
                sellQuote = PbViewTools.getStringByFieldID(currentStockRecord, 5);
            } else if (mSellWTPriceMode == 2) {
                tempBuyPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
                sellQuote = PbViewTools.getStringByFieldID(currentStockRecord, 73);
            } else {
                sellQuote = "";
            }
            // An empty buy quote shows "--". An empty sell quote leaves tempSellPrice at its "--"
            // default.
            if (tempBuyPrice.isEmpty()) {
                tempBuyPrice = "--";
            } else if (!tempBuyPrice.equalsIgnoreCase("----") && mbIsChaoYiUse) {
                tempBuyPrice = PbViewTools.getPriceByStep(tempBuyPrice, priceStep, true, mPriceDotLen);//超一买价加一个价格单位
            }
            if (!sellQuote.isEmpty()) {
                if (!sellQuote.equalsIgnoreCase("----") && mbIsChaoYiUse) {
                    tempSellPrice = PbViewTools.getPriceByStep(sellQuote, priceStep, false, mPriceDotLen);//超一卖价减一个价格单位
                } else {
                    tempSellPrice = sellQuote;
                }
            }
            setTextIfChanged(getBuyPriceView(), tempBuyPrice);
            setTextIfChanged(getSellPriceView(), tempSellPrice);
            setOffsetTip(isUpdatePush, tempBuyPrice, tempSellPrice);
        }
    }

    public final boolean hasZeroHoldOnly() {
        return (pingCangZeroHoldQty > 0 || pingJinZeroHoldQty > 0) && pingCangHoldQty == 0 && pingJinHoldQty == 0;
    }

    public final boolean isPopupShowing() {
        return isShowing();
    }

    /**
     * Checks the connection for the current cid; submitTradeRecord refuses to send while this is
     * false.
     */
    public boolean wtPrehandleTradeConnected() {
        return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(PbJYDataManager.getInstance().getCurrentCid());
    }

    /**
     * The variant used by the price +/- keys. Without mbIsChaoYiUse, modes 0 and 2 both read field
     * 73 for a buy and 72 for a sell, each falling back to the other field when empty. Mode 1
     * reads field 5 with 73 as fallback, modes 3 and 4 read fields 70 and 71, and mode -1 returns
     * the typed text.
     */
    public String getPriceEditContent(boolean isBuy) {
        PbStockRecord stockRecord = currentStockRecord;
        String priceString = "";
        if (stockRecord == null) {
            return "";
        }
        if (mSellWTPriceMode != -1 && !mbIsChaoYiUse) {
            if (mSellWTPriceMode != 0) {
                if (mSellWTPriceMode == 1) {
                    priceString = PbViewTools.getStringByFieldID(stockRecord, 5);
                    if (priceString.isEmpty()) {
                        priceString = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                    }
                    return priceString;
                }
                if (mSellWTPriceMode != 2) {
                    if (mSellWTPriceMode == 3) {
                        return PbViewTools.getStringByFieldID(stockRecord, 70);
                    }
                    if (mSellWTPriceMode == 4) {
                        return PbViewTools.getStringByFieldID(stockRecord, 71);
                    }
                    return priceString;
                }
            }
            if (isBuy) {
                priceString = PbViewTools.getStringByFieldID(stockRecord, 73);
                if (priceString.isEmpty()) {
                    priceString = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                }
            } else {
                priceString = PbViewTools.getStringByFieldID(stockRecord, 72);
                if (priceString.isEmpty()) {
                    priceString = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                }
            }
        } else if (mbIsChaoYiUse) {
            // With mbIsChaoYiUse, modes 0 to 2 use the same fields stepped by priceStep (up when
            // isBuy, down otherwise), and any other mode yields "", which the +/- keys report as
            // an unobtainable price.
            if (mSellWTPriceMode != 0 && mSellWTPriceMode != 2) {
                if (mSellWTPriceMode == 1) {
                    String quoteString = PbViewTools.getStringByFieldID(stockRecord, 5);
                    if (quoteString.isEmpty()) {
                        quoteString = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                    }
                    priceString = PbViewTools.getPriceByStep(quoteString, priceStep, isBuy, mPriceDotLen);
                }
            } else if (isBuy) {
                String quoteString = PbViewTools.getStringByFieldID(stockRecord, 73);
                priceString = PbViewTools.getPriceByStep(quoteString.isEmpty() ? PbViewTools.getStringByFieldID(currentStockRecord, 72)
                        : quoteString, priceStep, true, mPriceDotLen);
            } else {
                String quoteString = PbViewTools.getStringByFieldID(stockRecord, 72);
                priceString = PbViewTools.getPriceByStep(quoteString.isEmpty() ? PbViewTools.getStringByFieldID(currentStockRecord, 73)
                        : quoteString, priceStep, false, mPriceDotLen);
            }
        } else {
            priceString = getPriceEdit().getText().toString();
        }
        return priceString;
    }

    public static void onPriceErrorConfirm(View view) {
    }

    public static void onOrderErrorConfirm(View view) {
    }

    /**
     * Returns an empty prefix, so confirmation rows show the bare price string.
     */
    public final String getPricePrefix() {
        return "";
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void setAddPriceEnable(boolean enable) {
    }

    @Override
    public void setKMSL(int[] kmsl) {
    }

    @Override
    public void setReducePriceEnable(boolean enable) {
    }

    /**
     * 价格输入框字符输入监听
     */
    public class TradeTextWatcher implements TextWatcher {
        public EditText mEditText;

        public TradeTextWatcher(EditText editText, TextView textView) {
            mEditText = editText;
        }

        /**
         * Warns by toast when a manual price (mode -1) is above field 70 or below field 71; parse
         * errors are swallowed.
         */
        public final void checkPriceLimit(Editable s) {
            if (!TextUtils.isEmpty(s) && mSellWTPriceMode == -1) { //只有手动输入的委托价才有判断
                try {
                    //判断价格是否在涨跌停范围内
                    float newPrice = PbSTD.StringToValue(s.toString());
                    float upPrice = PbSTD.StringToValue(PbViewTools.getStringByFieldID(currentStockRecord, 70));
                    float downPrice = PbSTD.StringToValue(PbViewTools.getStringByFieldID(currentStockRecord, 71));
                    if (newPrice > upPrice) {
                        Toast.makeText(context, " 价格超出涨停价", Toast.LENGTH_SHORT).show();
                    } else if (newPrice < downPrice) {
                        Toast.makeText(context, " 价格低于跌停价", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            int position = mEditText.getText().length();
            mEditText.setSelection(position);    // 光标定位到末尾
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    }

    /**
     * 数量输入框字符输入监听
     */
    public class TradeCountTextWatcher implements TextWatcher {
        public EditText mEditText;

        public TradeCountTextWatcher(EditText editText, TextView textView) {
            mEditText = editText;
        }

        /**
         * Above 100000 it drops the last character, so 100001 becomes 10000. Text that
         * Integer.parseInt rejects, such as "--" or "1.5", is replaced with "1".
         */
        public final void checkCountLimit(Editable s) {
            if (!TextUtils.isEmpty(s)) {
                int position = mEditText.getText().length();
                try {
                    int newCount = Integer.parseInt(s.toString());
                    if (newCount > 100000) {
                        showMessage(PbQuickTradePopWindow.this, "请输入范围在0-100000之间的整数");
                        Editable text = mEditText.getText();
                        position--;
                        mEditText.setText(text.subSequence(0, position));
                        mEditText.setSelection(position);
                    } else {
                        mEditText.setSelection(position);
                    }
                } catch (Exception e) {
                    mEditText.setText("1");
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            int position = mEditText.getText().length();
            mEditText.setSelection(position);    // 光标定位到末尾
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    }
}
