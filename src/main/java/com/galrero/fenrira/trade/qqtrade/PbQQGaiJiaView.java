/*
 * Drives a bottom popup that changes the price of a pending order by cancelling it and placing it
 * again. setWTInfo must run first: it reads the order JSON and loads the quote records that
 * GaiDanView.initViews dereferences when showWindow builds the popup. Confirm sends the cancel
 * request through PbQQGaijiaUtils and keeps its request code. The caller then passes the answer to
 * onCheDanResponse, which asks the utility to place the new order at the price getPriceEditContent
 * works out, and then resets state. sellPriceMode is shared by the keypad handlers, the edit field
 * and that price calculation, while onHQPush refreshes the records and the mini order book.
 */
package com.galrero.fenrira.trade.qqtrade;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.ToastUtils;
import com.galrero.fenrira.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.tools.PbHQDefine;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Theme changes reach this object through the listener and are passed on to the popup only while
 * one exists.
 */
public class PbQQGaiJiaView implements PbOnThemeChangedListener {

    private Activity activity;
    private View rootView;
    private TextView directionView;
    private String directionText;
    private boolean buyDirection;
    private TextView qtyView;
    /**
     * Quantity still open, computed in setWTInfo as field "130" minus field "113"; the popup only
     * displays it.
     */
    private int pendingQty;
    private PbQuickTradeMiniPankou miniPankou;
    private PbStockRecord optionStockRecord = null;
    private EditText priceEdit;
    private ImageView fokImage;
    private TextView cancelButton;
    private TextView confirmButton;
    private GaidunConfirmInterface confirmListener;
    private PbQQPriceKeyView priceKeyView;
    /**
     * Price text of the order as loaded; it may carry a "FOK" marker, which initViews strips from
     * the edit field and uses to preselect the FOK key.
     */
    private String originalPrice;
    private TextView priceTipView;
    /**
     * Order JSON from setWTInfo; both the cancel request and the new order are built from it, and
     * confirm only shows a toast while it is null.
     */
    private JSONObject wtInfo;
    private PopupWindow popupWindow;
    private GaiDanView gaiDanView;
    private PbQQGaijiaUtils gaijiaUtils;
    /**
     * Request code of the last cancel request; setWTInfo and onWtResponse set it to -1, meaning
     * none is outstanding.
     */
    private int cheDanRequestCode;
    /**
     * Filled by PbQQGaijiaUtils.onCheDanResponse with the request codes of the new orders; it is
     * cleared under a lock on the list itself before each fill, so other readers can lock on the
     * same list.
     */
    private ArrayList<Integer> gaiJiaRequestCodes = new ArrayList<>();

    public static final int PRICE_MODE_ZXJ = 1;
    public static final int PRICE_MODE_DSJ = 0;
    public static final int PRICE_MODE_GDJ = 2;

    public static final int GAI_JIA_OWENER = 6666;

    /**
     * Set from field "112" in setWTInfo ('0' or '1'; any other value keeps the previous flag) and
     * passed to getPriceEditContent when the new price is computed.
     */
    public char directionFlag = '0';//方向
    public char adjustFlag = '0';//开平标志
    public boolean mbFok = false;

    public static final String DEFAULT_PRICE_STR = "--";
    /**
     * getPriceEditContent also handles modes 3 and 4; any other value outside -1 to 4 yields the
     * literal market-price text.
     */
    private int sellPriceMode = -1;//-1:手工输入价格,0:对手价,1:最新价,2:挂单价
    private boolean chaoYiUsed = false;//超价开关

    private PbStockRecord stockRecord;
    private PbCodeInfo contractInfo;
    /**
     * Read from the trade data's option map in setWTInfo, keyed by market code followed by
     * contract code; it is the unit for overtaking prices.
     */
    private float priceStep;//价格变动单位
    private String contractCode;
    private String marketCode;
    private String hqKey;
    /**
     * Recomputed in setPriceEditContent whenever a quote record exists, so it keeps its previous
     * value while stockRecord is null.
     */
    private int marketType = 2;//3: 深圳市场, 2: 其他（默认）

    private TextView contractNameView;

    public PbQQGaiJiaView(Activity activityIn) {
        this.activity = activityIn;
    }

    /**
     * Builds the confirmation text with the price in one color and the warning after the question
     * in another; the opening sentence depends on whether the price equals originalPrice.
     */
    public SpannableStringBuilder getAlertMsgString(String mStrPrice) {
        String strMsg;

        if (mStrPrice.equals(originalPrice)) {
            strMsg = "新挂单价与原委托价同为";
        } else {
            strMsg = "将委托单的挂单价改为";
        }

        String strConfirm = "\n\n" + "将撤销原委托重新挂单!" + "\n";

        String strAll = strMsg + mStrPrice + ", 请确认?" + strConfirm;

        SpannableStringBuilder priceBuilder = new SpannableStringBuilder(strAll);
        ForegroundColorSpan redForegroundColorSpan = new ForegroundColorSpan(
                PbThemeManager.getInstance().getColorById("c_21_6"));
        // The first span covers exactly the price: after the 10-character opening used for a
        // changed price, "1.2345" spans indexes 10 up to 16.
        priceBuilder.setSpan(redForegroundColorSpan, strMsg.length(),
                strMsg.length() + mStrPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //不同的颜色设置：从 ", 请确认?\n" 之后到结尾
        ForegroundColorSpan orangeForegroundColorSpan = new ForegroundColorSpan(
                PbThemeManager.getInstance().getColorById("c_21_4"));
        // The offset 7 skips ", 请确认?" (6 characters) and the first line break, so the second color
        // starts at the second line break and runs to the end.
        priceBuilder.setSpan(orangeForegroundColorSpan, strMsg.length() + mStrPrice.length() + 7,
                strAll.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return priceBuilder;
    }

    //判断委托编号对应的当日委托是否为改价委托
    private boolean isGaijiaOrder(String wtbh) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return false;
        }

        HashMap hashMap = tradeData.GetDRWT_ORIGNAL_DATA();
        if (hashMap == null) {
            return false;
        }

        // The cast expects "data" to hold a JSONArray of JSONObjects; any other type throws
        // ClassCastException.
        JSONArray array = (JSONArray) hashMap.get("data");
        if (array == null) {
            return false;
        }

        for (int i = 0; i < array.size(); ++i) {
            JSONObject obj = (JSONObject) array.get(i);
            String wtbhTmp = obj.getAsString("65");
            String wtlb = obj.getAsString("156");
            if (TextUtils.equals(wtbhTmp, wtbh)) {
                return PbDataTools.isGaijiaWt(wtlb);
            }
        }
        return false;
    }

    /**
     * True only while the content view exists and is visible; onPopupDismissed nulls it, so pushes
     * after dismissal skip the popup.
     */
    private boolean isGaiDanShowing() {
        return gaiDanView != null && gaiDanView.getVisibility() == View.VISIBLE;
    }

    /**
     * Callback from the keypad's mode picker. An empty label resets to the defaults: the mode
     * comes from the saved DefaultOrderMode_QQ setting (0 when unset), and overtaking is on
     * whenever QQ_ADJUST_PRICE is anything but "0". setPriceEditContent then maps the label back
     * to a mode, replacing the mode setChaoYiBtn stored.
     */
    private void onSellPriceModeSelected(int mode, String str) {
        setChaoYiBtn(mode);
        if (TextUtils.isEmpty(str)) {
            sellPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QQ",
                    getDefaultPriceMode());
            chaoYiUsed = !TextUtils.equals("0",
                    PbPreferenceEngine.getInstance().getString("MySettingConfig", "QQ_ADJUST_PRICE", "0"));
            setPriceEditContent(
                    PbQqSJPopWindow.sKjbjTypesSH[sellPriceMode]);
        } else {
            setPriceEditContent(str);
        }
    }

    /**
     * When the finger lifts, it focuses the field, hides the system keyboard and shows the custom
     * price keypad instead; returning false lets the EditText still handle the touch itself.
     */
    private boolean onPriceEditTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            priceEdit.setFocusable(true);
            priceEdit.setFocusableInTouchMode(true);
            priceEdit.requestFocus();
            hideSoftInput(priceEdit);
            priceKeyView.ResetKeyboard(priceEdit);
            // Re-applies the current quote mode so the overtaking key is enabled only for modes 0
            // to 2.
            if (sellPriceMode >= 0 && sellPriceMode <= 2) {
                setChaoYiBtn(sellPriceMode);
            }
            // Overtaking is reloaded from the saved setting on every touch, so any toggle made
            // earlier is discarded.
            chaoYiUsed = !TextUtils
                    .equals("0",
                            PbPreferenceEngine.getInstance()
                                    .getString("MySettingConfig", "QQ_ADJUST_PRICE",
                                            "0"));
            priceKeyView.refreshSJType(stockRecord);
            priceKeyView.setFocusable(false);
            showPriceLayout();
        }
        return false;
    }

    /**
     * Dismissal clears both references and restores full window opacity. gaijiaUtils is not
     * cleared, so getChedanRequestCode and isCDSuccess still see the last request after the popup
     * closes.
     */
    private void onPopupDismissed() {
        gaiDanView = null;
        popupWindow = null;
        setBackgroundAlpha(1f);
    }

    /**
     * Popup content. Its constructor inflates and fills every view at once from the outer object's
     * fields, so setWTInfo must have set stockRecord and originalPrice before it is created.
     */
    public class GaiDanView extends FrameLayout implements PbOnThemeChangedListener {

        public GaiDanView(Context context) {
            this(context, null);
        }

        public GaiDanView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            initViews(context);
        }

        /**
         * Cancel closes the popup first, then notifies the listener.
         */
        private void onCancelClicked(View view) {
            dismissWindow();
            if (confirmListener != null) {
                confirmListener.onCancel();
            }
        }

        /**
         * Confirm does not place the new order. It sends the cancel request for the old order and
         * keeps the returned request code, so the popup stays open until onCheDanResponse. An
         * empty price field or missing order JSON shows a toast instead.
         */
        private void onConfirmClicked(View view) {
            if (!TextUtils.isEmpty(priceEdit.getText()) && wtInfo != null) {
                //生成 委托撤单的 WT 包，并发送出去
                cheDanRequestCode = gaijiaUtils.requestWTCD(wtInfo);
            } else {
                ToastUtils.showToast("委托价格不能为空");
            }
        }

        public void initViews(Context context) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with this view as root attaches the layout to the FrameLayout, so the
            // later findViewById calls search it.
            rootView = inflater.inflate(R.layout.pb_gaidan_view, this);
            contractNameView = (TextView) findViewById(R.id.pb_gaidan_contract_name);
            contractNameView.setText(stockRecord.ContractName);
            directionView = (TextView) findViewById(R.id.pb_gaidan_direction);
            directionView.setText(directionText);
            if (buyDirection) {
                PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.pb_gaidan_direction, "c_1_2");
            } else {
                PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.pb_gaidan_direction, "c_1_3");
            }
            qtyView = (TextView) findViewById(R.id.pb_gaidan_wtsl);
            qtyView.setText(pendingQty + "");
            miniPankou = (PbQuickTradeMiniPankou) findViewById(R.id.pb_gaidan_mini_pankou);
            // The mini order book is reduced to its price rows and fed the two records loaded by
            // setWTInfo.
            miniPankou.initWindow(getContext());
            miniPankou.hideGrayTopBG();
            miniPankou.hideKCView();
            miniPankou.hideKMSLView();
            miniPankou.setHQData(stockRecord, optionStockRecord);

            priceEdit = (EditText) findViewById(R.id.pb_gaidan_price);
            priceEdit.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            fokImage = (ImageView) rootView.findViewById(R.id.pb_order_fok);
            // The FOK image is hidden here; FOK state is reflected on the keypad through showFOK.
            fokImage.setVisibility(View.GONE);
            cancelButton = (TextView) findViewById(R.id.pb_gaidan_cancel_bt);
            confirmButton = (TextView) findViewById(R.id.pb_gaidan_confirm_bt);
            priceKeyView = (PbQQPriceKeyView) findViewById(R.id.pb_gaidan_price_keyboard);
            findViewById(R.id.pb_gaidan_price_rl).setBackground(PbThemeManager.getInstance().
                    createBackgroundRectShape(PbViewTools.dip2px(getContext(), 0.5f), "c_24_6", "c_21_2"));

            //初始化
            if (originalPrice.contains("FOK")) {
                mbFok = true;
                priceEdit.setText(
                        originalPrice.replaceAll(" ", "").replace("FOK", ""));
            } else {
                priceEdit.setText(originalPrice);
            }
            // Keyboard wiring needs priceEdit and priceKeyView, so it runs after both are found
            // and the text is set.
            initCodeKeyBoard();
            priceTipView = (TextView) findViewById(R.id.pb_gaidan_price_tip);
            // The tip shows the original text, FOK marker included.
            priceTipView.setText("原委托价格: " + originalPrice);
            cancelButton.setOnClickListener(view -> {
                onCancelClicked(view);
            });
            confirmButton.setOnClickListener(view -> {
                onConfirmClicked(view);
            });
        }

        /**
         * Called from onHQPush only while the popup is visible.
         */
        public void updateHQData(PbStockRecord stockRecord1, PbStockRecord stockRecord2) {
            if (miniPankou != null) {
                miniPankou.setHQData(stockRecord1, stockRecord2);
            }
        }

        @Override
        public void onThemeChanged() {
            // Only the keypad restyles itself on a theme change.
            priceKeyView.onThemeChanged();
        }

    }

    @Override
    public void onThemeChanged() {
        if (gaiDanView != null) {
            gaiDanView.onThemeChanged();
        }
    }

    /**
     * Moves the caret to the end after every edit, because each keypad press replaces the whole
     * text through setText.
     */
    public class TradeTextWatcher implements TextWatcher {
        private EditText editText;

        public TradeTextWatcher(EditText editText, TextView mDelTv) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = editText.getText().length();
            // setSelection changes only the cursor, not the text, so it does not trigger this
            // watcher again.
            editText.setSelection(length);
        }
    }

    /**
     * Does nothing when no popup exists or it is already closed.
     */
    public void dismissWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean getChaoYiUsed() {
        return chaoYiUsed;
    }

    /**
     * Returns -1 until showWindow has created the utility. After that it returns the last cancel
     * request code, which is itself -1 when none is pending.
     */
    public int getChedanRequestCode() {
        if (gaijiaUtils != null) {
            return cheDanRequestCode;
        } else {
            return -1;
        }
    }

    public ArrayList<Integer> getGaiJiaWtRequestcodeArr() {
        return this.gaiJiaRequestCodes;
    }

    /**
     * Contract whose quotes onHQPush reads; null until setWTInfo finds a quote record.
     */
    public PbCodeInfo getHqSubsribeContract() {
        return contractInfo;
    }

    /**
     * Raw edit text, which may be a mode label rather than a number; getPriceEditContent resolves
     * labels to prices.
     */
    public String getNewPrice() {
        return priceEdit.getText().toString();
    }

    /**
     * Falls back to 4 decimals while no quote record is loaded.
     */
    public short getPriceDecimal() {
        if (stockRecord == null) {
            return 4;
        }
        return stockRecord.PriceDecimal;
    }

    /**
     * Turns the current mode into a price string for direction cMMLB ('1' or otherwise). Modes 0
     * to 2 pick a quote field by direction and return "--" when it is missing. When overtaking is
     * on, they shift the price by priceStep times the QQ_ADJUST_PRICE setting. Modes 3 and 4 read
     * two other fields, -1 returns the typed text unchanged, and any other mode returns the
     * market-price text.
     */
    public String getPriceEditContent(char cMMLB) {
        String strPrice;
        // With no record loaded, the result is an empty string, even in manual mode.
        if (stockRecord == null) {
            return "";
        }
        // Step count for overtaking; it is "0" when unset, which makes the shift zero.
        String strStep = PbPreferenceEngine.getInstance().getString("MySettingConfig",
                "QQ_ADJUST_PRICE", "0");

        switch (sellPriceMode) {
            case 0:
                if (cMMLB == '1') {
                    strPrice = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                    if (strPrice == null || strPrice.isEmpty() || strPrice.equalsIgnoreCase(DEFAULT_PRICE_STR)) {
                        return DEFAULT_PRICE_STR;
                    }
                    // Example: priceStep 0.0001 and a setting of "2" give an offset of 0.0002,
                    // passed with false for this direction. The result then goes to
                    // getProPriceResult with the step and decimal count.
                    if (chaoYiUsed) {
                        String price = PbViewTools.getPriceByStep(strPrice, priceStep * PbSTD.StringToInt(strStep),
                                false, getPriceDecimal());
                        strPrice = PbViewTools.getProPriceResult(price, priceStep + "", getPriceDecimal());
                    }
                } else {
                    // The other direction in mode 0 reads the sell-side field and passes true to
                    // getPriceByStep.
                    strPrice = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                    if (strPrice == null || strPrice.isEmpty() || strPrice.equalsIgnoreCase(DEFAULT_PRICE_STR)) {
                        return DEFAULT_PRICE_STR;
                    }
                    if (chaoYiUsed) {
                        String price = PbViewTools.getPriceByStep(strPrice, priceStep * PbSTD.StringToInt(strStep),
                                true, getPriceDecimal());
                        strPrice = PbViewTools.getProPriceResult(price, priceStep + "", getPriceDecimal());
                    }
                }
                break;
            // Mode 1 uses the same last-price field for both directions; only the boolean passed
            // to getPriceByStep differs.
            case 1:
                strPrice = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
                if (cMMLB == '1') {
                    if (strPrice == null || strPrice.isEmpty() || strPrice.equalsIgnoreCase(DEFAULT_PRICE_STR)) {
                        return DEFAULT_PRICE_STR;
                    }
                    if (chaoYiUsed) {
                        String price = PbViewTools.getPriceByStep(strPrice, priceStep * PbSTD.StringToInt(strStep),
                                false, getPriceDecimal());
                        strPrice = PbViewTools.getProPriceResult(price, priceStep + "", getPriceDecimal());
                    }
                } else {
                    if (strPrice == null || strPrice.isEmpty() || strPrice.equalsIgnoreCase(DEFAULT_PRICE_STR)) {
                        return DEFAULT_PRICE_STR;
                    }
                    if (chaoYiUsed) {
                        String price = PbViewTools.getPriceByStep(strPrice, priceStep * PbSTD.StringToInt(strStep),
                                true, getPriceDecimal());
                        strPrice = PbViewTools.getProPriceResult(price, priceStep + "", getPriceDecimal());
                    }

                }
                break;
            // Mode 2 swaps mode 0's choice of field for each direction but keeps the same boolean
            // for each direction.
            case 2:
                if (cMMLB == '1') {
                    strPrice = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                    if (strPrice == null || strPrice.isEmpty() || strPrice.equalsIgnoreCase(DEFAULT_PRICE_STR)) {
                        return DEFAULT_PRICE_STR;
                    }
                    if (chaoYiUsed) {
                        String price = PbViewTools.getPriceByStep(strPrice, priceStep * PbSTD.StringToInt(strStep),
                                false, getPriceDecimal());
                        strPrice = PbViewTools.getProPriceResult(price, priceStep + "", getPriceDecimal());
                    }
                } else {
                    strPrice = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                    if (strPrice == null || strPrice.isEmpty() || strPrice.equalsIgnoreCase(DEFAULT_PRICE_STR)) {
                        return DEFAULT_PRICE_STR;
                    }
                    if (chaoYiUsed) {
                        String price = PbViewTools.getPriceByStep(strPrice, priceStep * PbSTD.StringToInt(strStep),
                                true, getPriceDecimal());
                        strPrice = PbViewTools.getProPriceResult(price, priceStep + "", getPriceDecimal());
                    }
                }
                break;
            // Modes 3 and 4 take the fields as they are, with no "--" check and no overtaking.
            case 3:
                strPrice = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_UPPRICE);
                break;
            case 4:
                strPrice = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_DOWNPRICE);
                break;
            // Manual mode returns whatever was typed, which may be empty.
            case -1:
                strPrice = priceEdit.getText().toString();
                break;
            default:
                strPrice = "市价";
        }

        return strPrice;
    }


    public int getSellpriceMode() {
        return sellPriceMode;
    }

    /**
     * False until showWindow has created the utility.
     */
    public boolean getWaitForCDState() {
        if (gaijiaUtils != null) {
            return gaijiaUtils.mbNeedWaitForCDState;
        } else {
            return false;
        }
    }

    // 隐藏系统键盘
    public void hideSoftInput(EditText editText) {
        String methodName = null;
        hideSoftInputMethod(editText);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if (Build.VERSION.SDK_INT >= 16) {
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= 14) {
            methodName = "setSoftInputShownOnFocus";
        }
        if (methodName == null) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (NoSuchMethodException e) {
                editText.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    // 隐藏系统键盘
    public void hideSoftInputMethod(EditText ed) {
        // Hides the keyboard only when the input method manager reports it active, using the
        // field's window token.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Wires the keypad to priceEdit: key presses go to itemsOnClick, mode picks go to
     * onSellPriceModeSelected, and FOK is preselected when the original price carries the marker.
     * The touch listener replaces the system keyboard with the keypad.
     */
    public void initCodeKeyBoard() {
        if (priceKeyView != null) {
            priceKeyView.setShowFak(false);
            priceKeyView.setEditText(priceEdit);
            priceKeyView.setListener(itemsOnClick);
            priceKeyView.initLisetener();
            priceKeyView.setFokSelected(originalPrice.contains("FOK"));
            priceKeyView.setSJEnable(true, (mode, str) -> {
                onSellPriceModeSelected(mode, str);
            });
        }
        priceEdit.addTextChangedListener(new TradeTextWatcher(priceEdit, null));
        priceEdit.setOnTouchListener((view, motionEvent) -> {
            return onPriceEditTouch(view, motionEvent);
        });
    }

    public void setChaoYiUsed(boolean bUsed) {
        chaoYiUsed = bUsed;
    }

    /**
     * Matches an order-status push against the pending cancel. It returns true only when wtbh
     * equals, ignoring case, the order number gaijiaUtils last cancelled, and isGaijiaOrder marks
     * that order in the day's order list.
     */
    public boolean isCDSuccess(String wtbh, String wtzt) {
        if (gaijiaUtils != null) {
            String requestWtbh = gaijiaUtils.getCurrentCD_WTBH();
            if (!TextUtils.isEmpty(requestWtbh) && !TextUtils.isEmpty(wtbh)) {
                if (wtbh.compareToIgnoreCase(requestWtbh) == 0 && isGaijiaOrder(wtbh)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reports false once the popup is dismissed, because onPopupDismissed nulls the window.
     */
    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        } else {
            return false;
        }
    }

    /**
     * Second step of the price change. When the cancel succeeded, the request-code list is emptied
     * and PbQQGaijiaUtils places the new order from the stored order JSON, the record, the FOK
     * flag, the mode and the price for directionFlag. In every case state is then reset, the popup
     * closed and the wait flag cleared.
     */
    public void onCheDanResponse(boolean isCDFailed) {
        if (!isCDFailed) {
            if (gaijiaUtils != null && wtInfo != null) {
                //清空上一个 list
                synchronized (gaiJiaRequestCodes) {
                    gaiJiaRequestCodes.clear();
                }
                // The new price must be worked out before onWtResponse, which sets the mode to -1
                // and turns FOK off.
                String newPriceStr = getPriceEditContent(directionFlag);
                gaijiaUtils.onCheDanResponse(wtInfo, stockRecord, mbFok, sellPriceMode, gaiJiaRequestCodes, newPriceStr);
            }
        }

        onWtResponse();
        dismissWindow();
        // Requires showWindow to have run, since setWaitForCDState dereferences gaijiaUtils.
        setWaitForCDState(false);
    }

    /**
     * Re-reads the contract record from PbHQDataManager and, if it has an OptionRecord, the record
     * that OptionRecord names; a failed read keeps the previous record. The popup is updated only
     * when both records exist and it is visible.
     */
    public void onHQPush() {
        PbStockRecord stockRecord1 = new PbStockRecord();
        if (contractInfo != null) {
            if (contractInfo != null) {
                PbStockRecord stockRecord = new PbStockRecord();
                if (PbHQDataManager.getInstance().getHQData(stockRecord, contractInfo.MarketID,
                        contractInfo.ContractID, contractInfo.GroupFlag)) {
                    this.stockRecord = stockRecord;
                }
            }

            if (stockRecord != null && stockRecord.OptionRecord != null) {
                PbStockRecord sRecord = new PbStockRecord();
                if (stockRecord != null && stockRecord.OptionRecord != null) {
                    if (PbHQDataManager.getInstance().getHQData(sRecord,
                            stockRecord.OptionRecord.StockMarket,
                            stockRecord.OptionRecord.StockCode, -1)) {
                        optionStockRecord = sRecord;
                    }
                }
            }

            if (stockRecord != null && optionStockRecord != null) {
                if (isGaiDanShowing()) {
                    gaiDanView.updateHQData(stockRecord, optionStockRecord);
                }
                PbLog.d("PbQuickTrade", " new coming hq push");
            }
        }
    }

    /**
     * Resets after an order answer: clears the cancel request code, lets the utility reset, turns
     * FOK off, returns to manual mode and reloads overtaking from the setting. Does nothing before
     * showWindow.
     */
    public void onWtResponse() {
        if (gaijiaUtils != null) {
            cheDanRequestCode = -1;
            gaijiaUtils.onWtResponse();

            mbFok = false;
            sellPriceMode = -1;
            chaoYiUsed = !TextUtils
                    .equals("0",
                            PbPreferenceEngine.getInstance()
                                    .getString("MySettingConfig", "QQ_ADJUST_PRICE",
                                            "0"));
            showFOK(false);
        }
    }

    /**
     * Keypad handler. Digit and point keys replace the text when it is empty or shows a mode
     * label, and append otherwise. With "0.1" in manual mode, pressing 2 gives "0.12"; with a mode
     * label shown, pressing 5 gives "5". Every editing key switches to manual mode and disables
     * overtaking.
     */
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button btn;
            String str;
            int id = v.getId();
            if (id == R.id.btn_price_0 || id == R.id.btn_price_1 || id == R.id.btn_price_2
                    || id == R.id.btn_price_3 || id == R.id.btn_price_4 || id == R.id.btn_price_5
                    || id == R.id.btn_price_6 || id == R.id.btn_price_7 || id == R.id.btn_price_8
                    || id == R.id.btn_price_9) {
                btn = (Button) v;
                str = btn.getText().toString();

                if (priceEdit.getText().length() == 0 || sellPriceMode != -1) {
                    priceEdit.setText(str);
                } else {
                    if (str != null) {
                        String strNew = priceEdit.getText().toString() + str;
                        priceEdit.setText(strNew);
                    }
                }
                setChaoYiBtn(-1);
                sellPriceMode = -1;

            } else if (id == R.id.btn_price_point) {
                btn = (Button) v;
                str = btn.getText().toString();

                if (priceEdit.getText().length() == 0 || sellPriceMode != -1) {
                    priceEdit.setText(str);
                } else {
                    if (str != null) {
                        String strNew = priceEdit.getText().toString() + str;
                        priceEdit.setText(strNew);
                    }
                }
                setChaoYiBtn(-1);
                sellPriceMode = -1;

            } else if (id == R.id.btn_price_clear) {
                priceEdit.setText("");
                setChaoYiBtn(-1);
                sellPriceMode = -1;
            } else if (id == R.id.btn_price_del) {
                // Delete clears a mode label in one step; in manual mode it drops the last
                // character and does nothing on empty text.
                if (sellPriceMode != -1) {
                    priceEdit.setText("");
                } else if (priceEdit.getText().length() > 0) {
                    String strNew = priceEdit.getText().toString();
                    strNew = strNew.substring(0, strNew.length() - 1);
                    priceEdit.setText(strNew);
                }
                setChaoYiBtn(-1);
                sellPriceMode = -1;

            } else if (id == R.id.btn_price_wc) {
                // Done only hides the keypad and leaves the price as it is.
                priceKeyView.setVisibility(View.GONE);

            } else if (id == R.id.btn_price_duishoujia) {//对手价
                // Each mode key enables overtaking for its mode and writes the matching label,
                // which setPriceEditContent maps back to the mode.
                setChaoYiBtn(0);
                setPriceEditContent(
                        PbQqSJPopWindow.sKjbjTypesSH[0]);
            } else if (id == R.id.btn_price_zuixinjia) {//最新价
                setChaoYiBtn(1);
                setPriceEditContent(
                        PbQqSJPopWindow.sKjbjTypesSH[1]);
            } else if (id == R.id.btn_price_guadanjia) {//挂单价
                setChaoYiBtn(2);
                setPriceEditContent(
                        PbQqSJPopWindow.sKjbjTypesSH[2]);
            } else if (id == R.id.btn_price_chaojia) {
                // Overtaking is only switched on here, never off. The label lookup indexes with
                // sellPriceMode, so this needs a mode of at least 0.
                if (priceKeyView.getChaoYiEnable()) {
                    if (!chaoYiUsed) {
                        chaoYiUsed = true;
                    }
                    //超價
                    String strPrice = PbQqSJPopWindow.sKjbjTypesSH[sellPriceMode];
                    setPriceEditContent(strPrice);
                }
            } else if (id == R.id.pb_key_fok) {
                // FOK toggles, and the keypad shows the new state.
                if (mbFok) {
                    mbFok = false;
                } else {
                    mbFok = true;
                }
                showFOK(mbFok);
            }
        }
    };

    private int getDefaultDecimalMode() {
        return 0;
    }

    private int getDefaultPriceMode() {
        return 0;
    }

    /**
     * Dims the whole activity window behind the popup: 0.7 while it is shown, 1 after dismissal.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Stores the mode and enables the overtaking key only for modes 0, 1 and 2; -1 and any other
     * mode disable it.
     */
    public void setChaoYiBtn(int nWTPriceMode) {
        sellPriceMode = nWTPriceMode;
        if (nWTPriceMode > -1 && nWTPriceMode < 3) {
            if (priceKeyView != null) {
                priceKeyView.setChaoYiEnable(true);
            }
        } else {
            if (priceKeyView != null) {
                priceKeyView.setChaoYiEnable(false);
            }
        }
    }

    public void setConfirmListener(GaidunConfirmInterface confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Maps a label to a mode through the market's label and mode tables: SZ tables for the two SZ
     * markets, SH tables otherwise. An empty or unknown label means manual mode -1, and the text
     * is written as given. A mode inside the SH table rewrites the text with that table's label.
     * FOK stays allowed only for modes -1 to 2; any other mode turns it off and disables the FOK
     * key.
     */
    public void setPriceEditContent(String content) {
        String strPrice = content;
        if (stockRecord != null) {
            if (stockRecord.MarketID == PbHQDefine.MARKET_SZQQ
                    || stockRecord.MarketID == PbHQDefine.MARKET_SZQQFZ) {
                marketType = 3;
            } else {
                marketType = 2;
            }
        }
        if (marketType == 3) {
            int nPos = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ, content);
            // content must not be null, since isEmpty is called on it.
            if (content.isEmpty() || nPos < 0) {
                nPos = -1;
            } else {
                nPos = PbQqSJPopWindow.sKjbjModeSZ[nPos];
            }
            sellPriceMode = nPos;
        } else {
            int nPos = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, content);
            if (content.isEmpty() || nPos < 0) {
                nPos = -1;
            } else {
                nPos = PbQqSJPopWindow.sKjbjModeSH[nPos];
            }
            sellPriceMode = nPos;
        }

        if (-1 < sellPriceMode && sellPriceMode < PbQqSJPopWindow.sKjbjTypesSH.length) {
            strPrice = PbQqSJPopWindow.sKjbjTypesSH[sellPriceMode];
        }

        priceEdit.setText(strPrice);
        if (sellPriceMode != -1 && sellPriceMode != 0 && sellPriceMode != 1 && sellPriceMode != 2) {
            mbFok = false;
            showFOK(false);
            if (priceKeyView != null && priceKeyView.isFokSeleced()) {
                priceKeyView.setFoKEnabled(false);
            }
        } else {
            if (priceKeyView != null && !priceKeyView.isFokSeleced()) {
                priceKeyView.setFoKEnabled(true);
            }
        }
    }

    public void setSellpriceMode(int m_wtPriceMode) {
        sellPriceMode = m_wtPriceMode;
    }

    /**
     * Loads an order to change. It reads the market and contract codes and converts them to a
     * quote market and code. When PbHQDataManager has that quote, it builds contractInfo, then
     * reloads the full record and, if that record has an OptionRecord, the related record. A
     * failed lookup leaves earlier records in place, and with no stockRecord at all an empty
     * PbStockRecord is created first.
     */
    public void setWTInfo(JSONObject jsonObject) {
        wtInfo = jsonObject;
        if (stockRecord == null) {
            stockRecord = new PbStockRecord();
        }
        cheDanRequestCode = -1;

        //这里需要尝试提取 marketid 和 对应的委托代码信息 contractid;
        //切换查询股票信息
        marketCode = jsonObject.getAsString("54");
        contractCode = jsonObject.getAsString("63");

        StringBuffer qqocde = new StringBuffer();
        StringBuffer hqkey = new StringBuffer();

        int nOptionMarketID = PbTradeData
                .GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, contractCode, qqocde,
                        null);
        String optionStockCode = qqocde.toString();

        PbStockRecord stockRecord1 = new PbStockRecord();

        if (PbHQDataManager.getInstance().getHQData(stockRecord1, (short) nOptionMarketID,
                optionStockCode, 0)) {
            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.ContractID = stockRecord1.ContractID;
            codeInfo.MarketID = stockRecord1.MarketID;
            codeInfo.GroupFlag = stockRecord1.GroupFlag;
            codeInfo.ContractName = stockRecord1.ContractName;
            contractInfo = codeInfo;
        }

        if (contractInfo != null) {
            PbStockRecord stockRecord2 = new PbStockRecord();
            if (PbHQDataManager.getInstance().getHQData(stockRecord2, contractInfo.MarketID,
                    contractInfo.ContractID, contractInfo.GroupFlag)) {
                stockRecord = stockRecord2;
            }
        }

        if (stockRecord != null && stockRecord.OptionRecord != null) {
            PbStockRecord sRecord = new PbStockRecord();
            if (stockRecord != null && stockRecord.OptionRecord != null) {
                if (PbHQDataManager.getInstance().getHQData(sRecord,
                        stockRecord.OptionRecord.StockMarket,
                        stockRecord.OptionRecord.StockCode, -1)) {
                    optionStockRecord = sRecord;
                }
            }
        }

        // hqKey falls back to field "64", then to field "63".
        hqKey = "";

        if (!TextUtils.isEmpty(hqkey)) {
            hqKey = hqkey.toString();
        }

        if (TextUtils.isEmpty(hqKey)) {
            hqKey = jsonObject.getAsString("64");
        }

        if (TextUtils.isEmpty(hqKey)) {
            hqKey = jsonObject.getAsString("63");
        }

        String wtfx = jsonObject.getAsString("112");
        String wtkp = jsonObject.getAsString("117");

        // Field values other than "0" or "1" keep the flags from the previous order.
        if ("1".equals(wtfx)) {
            directionFlag = '1';
        } else if ("0".equals(wtfx)) {
            directionFlag = '0';
        }

        if ("1".equals(wtkp)) {
            adjustFlag = '1';
        } else if ("0".equals(wtkp)) {
            this.adjustFlag = '0';
        }

        directionText = PbTradeDetailUtils.getTradeDirection(jsonObject);
        // buyDirection, which picks the direction text color in the popup, is true only when field
        // "112" is "0".
        if (String.valueOf('0').equalsIgnoreCase(wtfx)) {
            buyDirection = true;
        } else {
            buyDirection = false;
        }
        originalPrice = OptionStockUtils.getPrice(jsonObject).toString();

        String totalQty = jsonObject.getAsString("130");
        String cjsl = jsonObject.getAsString("113");
        // Example: "10" and "3" give 7; the difference is truncated to int.
        pendingQty = (int) (PbSTD.StringToValue(totalQty) - PbSTD.StringToValue(cjsl));

        String col_125 = jsonObject.getAsString("125");
        double status = PbSTD.StringToValue(col_125);

        String mStrContractCode = marketCode + contractCode;
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // Requires current trade data with an option map; priceStep becomes the map value for
        // market code plus contract code, parsed by PbSTD.StringToValue.
        HashMap optionMap = tradeData.getOptionMap();

        priceStep = 0.0001f;
        mStrContractCode = (String) optionMap.get(mStrContractCode);
        priceStep = PbSTD.StringToValue(mStrContractCode);
    }

    public void setWaitForCDState(boolean bState) {
        // Requires showWindow to have created gaijiaUtils.
        gaijiaUtils.mbNeedWaitForCDState = bState;
    }

    public void showFOK(boolean isFok) {
        if (priceKeyView != null) {
            priceKeyView.setFokSelected(isFok);
        }
    }

    public void showPriceLayout() {
        if (priceKeyView != null) {
            priceKeyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call builds a new content view and a new PbQQGaijiaUtils, replacing the previous
     * utility and the request it tracked. The popup spans the full width at the bottom of
     * parentView, dims the window to 0.7 and closes on outside touches.
     */
    public void showWindow(Context context, View parentView) {
        gaiDanView = new GaiDanView(context);
        gaijiaUtils = new PbQQGaijiaUtils();
        popupWindow = new PopupWindow(gaiDanView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        setBackgroundAlpha(0.7f);
        popupWindow.setOnDismissListener(() -> {
            onPopupDismissed();
        });

        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * onCancel is called after the popup has already been dismissed.
     */
    public interface GaidunConfirmInterface {
        void onCancel();

        /**
         * @param wtInfo:委托信息
         * @param entrustedPrice：委托价格
         * @param sellPriceMode：价格模式
         */
        void onConfirm(JSONObject wtInfo, String entrustedPrice, int sellPriceMode);
    }
}
