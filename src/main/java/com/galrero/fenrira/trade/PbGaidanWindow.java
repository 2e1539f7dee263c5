/*
 * Shows a bottom popup for changing the price of an existing order and reports the user's choice
 * to a listener. setWTInfo must run before showWindow, because the inner GaiDanView copies the
 * outer fields into its widgets while it is built: contract name, side, remaining volume, original
 * price and quote. The price comes from a custom keyboard bound to the editor. Confirming
 * validates it, asks once more in an alert, and passes the order JSON, new price and price mode to
 * GaidunConfirmInterface.onConfirm. onHQPush and onThemeChanged refresh the open view, and
 * dismissing the popup drops both view references and restores the activity's alpha.
 */
package com.galrero.fenrira.trade;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.quick.PbQuickTradeMiniPankou;
import com.galrero.fenrira.customui.quick.PbQuickTradePriceKeyBoard;
import com.galrero.fenrira.stockdetail.util.PbTradeUtils;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeViewLog;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeOrderParam;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONObject;

public class PbGaidanWindow implements PbOnThemeChangedListener {

    public Activity activity;

    public PopupWindow popupWindow;
    public GaiDanView gaiDanView;

    /**
     * The order record as received; buildWtRecord reads its keys again, and onConfirm receives the
     * same object.
     */
    public JSONObject wtInfo;

    // 证券代码,市场代码
    public String marketCode;
    public String stockCode;
    /**
     * Set by setWTInfo to the first non-empty value among the utility's contract name, key 64 and
     * key 63.
     */
    public String contractName;
    // 委托数量
    public int wtVolume;
    // 委托价格
    public String wtPrice;
    // 是否是买入
    public boolean isBuy;

    // 委托价的小数位
    public int priceDecimal;

    // 最小变动价
    public float miniPriceStep;
    // 行情
    public PbStockRecord stockRecord;
    /**
     * After the quote lookup in setWTInfo this holds the record's own code info; onHQPush uses it
     * as the lookup key.
     */
    public PbCodeInfo codeInfo;

    /**
     * Display text for the order side, shown as is in the direction view.
     */
    public String tradeDirection;

    public GaidunConfirmInterface confirmListener;

    public void setConfirmListener(GaidunConfirmInterface callBack) {
        confirmListener = callBack;
    }

    public interface GaidunConfirmInterface {
        void onCancel();

        /**
         * price is the keyboard's text and priceMode its mode at the moment the alert was
         * confirmed.
         */
        void onConfirm(JSONObject wtInfo, String price, int priceMode);
    }

    /**
     * Prefers the name set by setWTInfo, then the quote's ContractName, and returns an empty
     * string when neither exists.
     */
    public String getContractName() {
        if (!TextUtils.isEmpty(contractName))
            return contractName;

        if (stockRecord != null) {
            return stockRecord.ContractName;
        } else {
            return "";
        }
    }

    public PbCodeInfo getHqSubsribeContract() {
        return codeInfo;
    }

    public PbGaidanWindow(Activity act) {
        activity = act;
    }

    /**
     * Derives every display field from one order record. Example: key 130 = "10" and key 113 = "3"
     * give wtVolume 7, the unfilled quantity; the int cast truncates any fraction.
     */
    public void setWTInfo(JSONObject wt) {
        wtInfo = wt;
        // An existing quote record is kept and refilled by the lookup below.
        if (stockRecord == null) {
            stockRecord = new PbStockRecord();
        }

        StringBuffer marketName = new StringBuffer();
        StringBuffer cName = new StringBuffer();
        // Fills marketName and cName as side outputs and returns the market number used below for
        // the decimals and the code info.
        int market = PbTradeDetailUtils.getMarketInfoFromTradeInfo(wt, marketName, cName);
        marketCode = wtInfo.getAsString("54");
        stockCode = wtInfo.getAsString("63");
        contractName = "";
        if (!TextUtils.isEmpty(cName)) {
            contractName = cName.toString();
        }

        if (TextUtils.isEmpty(contractName)) {
            contractName = wt.getAsString("64");
        }

        if (TextUtils.isEmpty(contractName)) {
            contractName = wt.getAsString("63");
        }

        tradeDirection = PbTradeDetailUtils.getTradeDirection(wtInfo);
        String mmlb = String.valueOf('0');
        // Only "0" (any case) in key 112 marks a buy; any other value, a missing one included,
        // counts as a sell.
        if (mmlb.equalsIgnoreCase(wt.getAsString("112"))) {
            isBuy = true;
        } else {
            isBuy = false;
        }

        priceDecimal = PbTradeDetailUtils.getMarketReservedDecimal(market, marketName.toString());
        wtPrice = PbTradeDetailUtils.getPrice(wtInfo, priceDecimal);
        String wtCount = wt.getAsString("130");
        String dealCount = wt.getAsString("113");
        float ftWTSL = PbSTD.StringToValue(wtCount);
        float ftDealSL = PbSTD.StringToValue(dealCount);
        wtVolume = (int) (ftWTSL - ftDealSL);

        codeInfo = new PbCodeInfo((short) market, marketName.toString());
        PbTradeUtils.getQHStockHQData(stockRecord, codeInfo);
        // codeInfo is taken back from the record after the lookup, so later pushes query with the
        // record's code info.
        codeInfo = stockRecord.getCodeInfo();

        // The 0.01 tick stays when there is no current trade data; otherwise the account's value
        // for this market and code replaces it.
        miniPriceStep = 0.01f;
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) return;
        String miniPrice = tradeData.getMiniPrice(marketCode, stockCode);
        miniPriceStep = PbSTD.StringToValue(miniPrice);
    }

    /**
     * Builds a fresh GaiDanView on each call, so it shows whatever setWTInfo last stored.
     */
    public void showWindow(Context context, View parent) {
        gaiDanView = new GaiDanView(context);

        popupWindow = new PopupWindow(gaiDanView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, with a transparent background and outside touches enabled, so a touch outside
        // dismisses the popup and the dismiss listener then runs.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);

        // Dims the whole activity window to 0.7; resetWindowState sets it back to 1 on any
        // dismiss.
        setBackgroundAlpha(0.7f);

        popupWindow.setOnDismissListener(() -> resetWindowState());

        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Nulling both references makes isShowing return false and lets onHQPush and onThemeChanged
     * skip the closed view.
     */
    private void resetWindowState() {
        gaiDanView = null;
        popupWindow = null;

        setBackgroundAlpha(1f);
    }

    // 设置背景灰度
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    public void onHQPush() {
        // A fresh record is filled first, so a failed lookup leaves the previous quote in
        // this.stockRecord untouched.
        PbStockRecord stockRecord = new PbStockRecord();
        if (codeInfo != null && PbTradeUtils.getQHStockHQData(stockRecord, codeInfo)) {
            this.stockRecord = stockRecord;
            // The field is updated even while the view is closed, so the next showWindow starts
            // from the newest quote.
            if (isDanViewShowing()) {
                gaiDanView.updateStockRecord(stockRecord);
            }

            PbLog.d("PbQuickTrade", " new coming hq push");
        }

    }

    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }

        return false;
    }

    /**
     * Checks the view's own visibility, not the popup's state.
     */
    private boolean isDanViewShowing() {
        return gaiDanView != null && gaiDanView.getVisibility() == View.VISIBLE;
    }

    /**
     * Only dismisses; the cleanup runs in the dismiss listener set in showWindow.
     */
    public void dismissWindow() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    @Override
    public void onThemeChanged() {
        if (gaiDanView != null) {
            gaiDanView.onThemeChanged();
        }
    }

    private int getDefaultWtType() {
        return 0;
    }

    private int getDefaultPriceMode() {
        return 0;
    }

    /**
     * Non-static inner view, so it reads the outer window's fields directly, such as stockRecord,
     * miniPriceStep, wtPrice and confirmListener.
     */
    public class GaiDanView extends FrameLayout implements PbOnThemeChangedListener {

        public View rootView;

        public TextView contractNameView;
        public TextView directionView;
        public TextView wtVolumeView;
        public TextView priceTipView;

        public EditText priceEditor;
        public PbQuickTradeMiniPankou miniPankou;

        public PbQuickTradePriceKeyBoard priceKeyBoard;//价格按钮

        public TextView cancelButton;
        public TextView confirmButton;

        public GaiDanView(Context context) {
            this(context, null);
        }

        public GaiDanView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            initViews(context);
        }

        private void initViews(Context context) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.pb_gaidan_view, this);

            contractNameView = (TextView) findViewById(R.id.pb_gaidan_contract_name);
            contractNameView.setText(contractName);
            directionView = (TextView) findViewById(R.id.pb_gaidan_direction);
            directionView.setText(tradeDirection);
            // Buy uses theme color c_21_4 and sell uses c_21_5.
            if (isBuy) {
                PbThemeManager.getInstance().setTextColor(directionView, "c_21_4");
            } else {
                PbThemeManager.getInstance().setTextColor(directionView, "c_21_5");
            }

            wtVolumeView = (TextView) findViewById(R.id.pb_gaidan_wtsl);
            wtVolumeView.setText(wtVolume + " 手");

            miniPankou = (PbQuickTradeMiniPankou) findViewById(R.id.pb_gaidan_mini_pankou);

            // Several sections of the mini panel are hidden before it is given stockRecord's
            // quote.
            miniPankou.initWindow(getContext());
            miniPankou.hideGrayTopBG();
            miniPankou.hideKCView();
            miniPankou.hideSpreadView();
            miniPankou.hideKMSLView();

            miniPankou.setHQData(stockRecord);

            priceEditor = findViewById(R.id.pb_gaidan_price);

            cancelButton = findViewById(R.id.pb_gaidan_cancel_bt);
            cancelButton.setOnClickListener(this::onCancelClick);

            confirmButton = findViewById(R.id.pb_gaidan_confirm_bt);
            confirmButton.setOnClickListener(this::onConfirmClick);

            priceKeyBoard = findViewById(R.id.pb_gaidan_price_keyboard);
            // Each getter returns the outer field at call time rather than a copy, so a quote
            // replaced by onHQPush reaches the keyboard.
            priceKeyBoard.setInput(new PbQuickTradePriceKeyBoard.IPPriceData() {
                @Override
                public float getMiniPriceStep() {
                    return miniPriceStep;
                }

                @Override
                public EditText getPriceEdit() {
                    return priceEditor;
                }

                @Override
                public PbStockRecord getStockRecord() {
                    return stockRecord;
                }
            });

            priceKeyBoard.initPriceMode();
            findViewById(R.id.pb_gaidan_price_rl)
                    .setBackground(PbThemeManager.getInstance()
                            .createBackgroundRectShape(PbViewTools.dip2px(getContext(), 0.5f),
                                    "c_24_6",
                                    "c_21_2"));

            // The watcher and the touch listener are attached before setInputPrice loads the
            // original price.
            bindPriceEditor(priceEditor);

            priceKeyBoard.setInputPrice(wtPrice);

            priceTipView = (TextView) findViewById(R.id.pb_gaidan_price_tip);
            // Keeps the original price visible as a fixed reference beside the editable one.
            priceTipView.setText("原委托价格: " + wtPrice);
        }

        private void bindPriceEditor(final EditText priceEditor) {
            priceEditor.addTextChangedListener(new TradeTextWatcher(priceEditor, null));
            priceEditor.setOnTouchListener((view, event) -> onPriceTouch(priceEditor, view, event));
        }

        /**
         * Returns true to swallow the touch when no quote is loaded. On finger up it sets the
         * editor to TYPE_NULL and hides the system keyboard, so only the price keyboard appears;
         * returning false still lets the editor handle the touch.
         */
        private boolean onPriceTouch(EditText priceEditor, View view, MotionEvent event) {
            if (stockRecord == null) {
                return true;
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                priceEditor.setInputType(InputType.TYPE_NULL);
                priceEditor.setHorizontallyScrolling(false);
                priceEditor.setMaxLines(1);

                PbTradeDetailUtils.hideSoftInputMethod(priceEditor, (Activity) getContext());
                priceKeyBoard.setChaoYI();
                showPriceKeyBoard();
            }
            return false;
        }

        private void showPriceKeyBoard() {
            if (priceKeyBoard != null) {
                priceKeyBoard.showKeyBoard();
            }
        }

        /**
         * Dismisses before notifying, so the listener runs with the popup already closing.
         */
        private void onCancelClick(View view) {
            dismissWindow();
            if (confirmListener != null) {
                confirmListener.onCancel();
            }
        }

        private void onConfirmClick(View view) {
            submitRevisedPrice();
        }

        /**
         * Reads the price with side char '0' for buy and '1' for sell. validatePrice returns true
         * when it has shown an error, which ends the submit. Otherwise an alert asks for
         * confirmation, and the attempt is logged at once because show does not wait for the user;
         * only the alert's buttons reach the listener.
         */
        private void submitRevisedPrice() {
            char directionSellBuy = '0';
            if (!isBuy) {
                directionSellBuy = '1';
            }

            String priceText = priceKeyBoard.getPriceEditContent(directionSellBuy);
            int priceMode = priceKeyBoard.getPriceMode();
            boolean priceOk = validatePrice(priceText);
            if (priceOk) {
                return;
            }

            SpannableStringBuilder htmlString = buildRevisePriceText(priceText);
            new PbAlertDialog(getContext()).builder()
                    .setTitle("改价提示")
                    .setMsg(htmlString)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", view -> onReviseConfirm(priceText, priceMode, view))
                    .setNegativeButton("取消", view -> onReviseCancel(view))
                    .show();

            PbTradeLocalRecord localRecord = buildWtRecord(wtInfo, priceText, priceMode);
            String wtItem = PbTradeViewLog.createRevisePricePopWindowLog(getContractName(), localRecord);
            PbLogWriter.getInstance().addLog(wtItem);
        }

        /**
         * Logs the confirm click, then hands the unchanged order record, the new price and the
         * mode to the listener.
         */
        private void onReviseConfirm(String price, int priceMode, View view) {
            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true));
            if (confirmListener != null) {
                confirmListener.onConfirm(wtInfo, price, priceMode);
            }
        }

        private void onReviseCancel(View view) {
            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false));
            if (confirmListener != null) {
                confirmListener.onCancel();
            }
        }

        /**
         * Picks the first phrase by exact string comparison with wtPrice, so "3.5" and "3.50"
         * count as different. The +7 skips the six characters of ", 请确认?" and the first newline.
         * Example: the 10-character phrase with price "3.50" colors indices 10–14 for the price
         * and 21 to the end for the warning line.
         */
        private SpannableStringBuilder buildRevisePriceText(String price) {
            String prompt1;
            if (price.equals(wtPrice)) {
                prompt1 = "新挂单价与原委托价同为";
            } else {
                prompt1 = "将委托单的挂单价改为";
            }

            String prompt2 = "\n\n将撤销原委托重新挂单!\n";
            SpannableStringBuilder htmlString = new SpannableStringBuilder(prompt1 + price + ", 请确认?" + prompt2);
            htmlString.setSpan(
                    new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_21_6")),
                    prompt1.length(), prompt1.length() + price.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            htmlString.setSpan(
                    new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_21_4")),
                    prompt1.length() + price.length() + 7, htmlString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return htmlString;
        }

        /**
         * Computes the remaining quantity with integer parsing, unlike the float math in
         * setWTInfo. Account fields are filled only when trade data exists and the stock code is
         * non-empty; otherwise the record holds just the market and stock codes.
         */
        private PbTradeLocalRecord buildWtRecord(JSONObject wtInfo, String mWTPrice, int mSellWTPriceMode) {
            String gdzh = wtInfo.getAsString("119");
            String mmlb = wtInfo.getAsString("112");
            String wtSl = wtInfo.getAsString("130");
            String dealSl = wtInfo.getAsString("113");
            int sl = PbSTD.StringToInt(wtSl) - PbSTD.StringToInt(dealSl);
            PbTradeLocalRecord wtRecord = new PbTradeLocalRecord();
            wtRecord.mMarketCode = wtInfo.getAsString("54");
            wtRecord.mStockCode = wtInfo.getAsString("63");
            PbTradeData mTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (mTradeData != null && !TextUtils.isEmpty(wtRecord.mStockCode)) {
                wtRecord.mGDZH = mTradeData.GetGDZHFromMarket(wtInfo.getAsString("54"), gdzh);
                wtRecord.mXWH = mTradeData.GetXWHFromMarket(wtRecord.mMarketCode);
                // Keys 112 and 117 must be non-empty here, since charAt(0) is read directly.
                wtRecord.mMMLB = mmlb.charAt(0);
                wtRecord.mKPBZ = wtInfo.getAsString("117").charAt(0);
                wtRecord.mWTSL = String.valueOf(sl);
                wtRecord.mWTPrice = mWTPrice;
                wtRecord.mSJType = PbTradeOrderParam.getQhShwtType(mSellWTPriceMode);
                wtRecord.mBDFlag = 0;
                wtRecord.mTBBZ = wtInfo.getAsString("119");
                // An empty value falls back to the character '1'.
                if (TextUtils.isEmpty(wtRecord.mTBBZ)) {
                    wtRecord.mTBBZ = String.valueOf('1');
                }
            }
            return wtRecord;
        }

        /**
         * Returns true when the price was rejected and a dialog shown, false when it may be used.
         * Modes 0, 1 and 2 also reject text that contains "--" or equals
         * PbSTD.IntToString(-999999999); other modes reject only empty text.
         */
        private boolean validatePrice(String priceText) {
            int priceMode = priceKeyBoard.getPriceMode();
            // 价格模式0、2、1下还需排除无效价格
            if (priceMode == 0
                    || priceMode == 2
                    || priceMode == 1) {
                if (TextUtils.isEmpty(priceText)
                        || priceText.contains("--")
                        || priceText.equalsIgnoreCase(PbSTD.IntToString(-999999999))) {
                    new PbAlertDialog(getContext()).builder()
                            .setTitle("提示")
                            .setMsg("无法获取正确的价格")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                    return true;
                }
            } else {
                if (TextUtils.isEmpty(priceText)) {
                    new PbAlertDialog(getContext()).builder()
                            .setTitle("提示")
                            .setMsg("价格不能为空")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                    return true;
                }
            }
            return false;
        }

        private String getPriceText() {
            return priceEditor.getText().toString();
        }

        /**
         * Only the mini panel is refreshed; the editor keeps whatever price is entered.
         */
        public void updateStockRecord(PbStockRecord stockRecord) {
            if (miniPankou != null) {
                miniPankou.setHQData(stockRecord);
            }
        }

        @Override
        public void onThemeChanged() {
            // Only the keyboard reacts to theme changes; colors already set on the other views
            // stay as they are.
            priceKeyBoard.onThemeChanged();
        }

        /**
         * After every edit, moves the cursor to the end of the text.
         */
        public class TradeTextWatcher implements TextWatcher {
            private EditText editText;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public TradeTextWatcher(EditText editText, TextView textView) {
                this.editText = editText;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int len = editText.getText().length();
                editText.setSelection(len);
            }
        }


    }
}
