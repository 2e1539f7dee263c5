/*
 * Drives a quick-order panel. It inflates a portrait or landscape layout, keeps price and count
 * inputs backed by custom keyboards, and turns buy, sell and close taps into order requests sent
 * through PbJYDataManager. The host hands in an IPQuickTradeData through setIPData, then feeds
 * quotes, holdings and reply data through onHQPush, onChiCangUpdate, updatePanKouKMSLView and
 * updateBZJData. Each of these recomputes shared state, such as the four hold counters, closeMode
 * and the two cancel-order lists, before redrawing. In two-key mode a buy or sell is netted by
 * processZDWT against opposite holdings into close-today, close and open records; in three-key
 * mode opens go through showOpenConfirm and closes through sendSplitOrder. Confirm dialogs,
 * stop-loss/take-profit spreads, batch splitting above the market's maximum order size,
 * cancellation and the fan-shou flow branch off these paths.
 */
package com.galrero.fenrira.customui.quick;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQModuleDef;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAlertDialogLand;
import com.galrero.fenrira.customui.PbEditText;
import com.galrero.fenrira.customui.PbLinearlayout;
import com.galrero.fenrira.customui.PbQuickTradeCountKeyBoard;
import com.galrero.fenrira.customui.PbRoundTextView;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.customui.PbWaterMark;
import com.galrero.fenrira.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.fenrira.customui.render.PbSwitchStateInterface;
import com.galrero.fenrira.settings.PbPresetZSZYSpreadManager;
import com.galrero.fenrira.stockdetail.util.PbStockDetailInterface;
import com.galrero.fenrira.stockdetail.util.PbTradeUtils;
import com.galrero.fenrira.trade.PbTradeOrderDefaultCountUtil;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.PbOpenZSHelper;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeViewLog;
import com.galrero.fenrira.utils.PbDelayDoor;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeJSDManager;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.galrero.uimanager.data.tools.PbRandomTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.tools.PbTradeConstants;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * The layout is not inflated at construction: contentView stays null until setIPData or showWindow
 * runs inflateWindow, and several methods return early or inflate lazily while it is null.
 */
public class PbQuickTradePopWindow extends LinearLayout implements View.OnClickListener, IQTView, DialogInterface.OnDismissListener, PbStockDetailInterface, PbOnThemeChangedListener, PbSwitchStateInterface {

    public static final String TAG = "QuickTrade";

    /**
     * Supplies the contract info, quote record and page id. Most methods dereference it without a
     * null check, so setIPData must run before any refresh, push or click handler reaches this
     * view.
     */
    public IPQuickTradeData tradeData;

    /**
     * True when the stored style preference is 0. It is reloaded on inflate and in
     * onUIStyleChanged. Two-key mode sends buy and sell through processZDWT and hides the close
     * button; three-key mode shows the close button and uses plain open confirmations.
     */
    public boolean isTwoKeyMode = true;
    /**
     * Selects the portrait or landscape layout, landscape dialog and where margin and spread info
     * are drawn. It comes from the pbPortrait attribute and defaults to true; this class does not
     * change it after the constructor.
     */
    public boolean isPortrait = true;
    /**
     * Cleared when cancelRecords starts sending; within this class only setWTCDSuccessFlag sets it
     * again.
     */
    public boolean wtcdSuccess = true;

    /**
     * Host view that contains the cancel buttons and the fan-shou entry, normally the mini quote
     * panel. When it is still null at inflate time those controls are bound later by setPanKouView
     * or updateKCViews.
     */
    public View cdParentView;
    public RelativeLayout cdLayout;
    public TextView cdText;
    public TextView sellAllCdText;
    public TextView buyAllCdText;
    public TextView fanShouText;

    public PbEditText priceEdit;
    public PbEditText countEdit;

    public PbLinearlayout buyLayout;
    public PbLinearlayout sellLayout;
    public PbLinearlayout offsetLayout;
    public PbQuickTradePriceKeyBoard priceKeyBoard;
    public PbQuickTradeCountKeyBoard countKeyBoard;

    /**
     * Price tick handed to the price keyboard through IPPriceData. refreshMinPriceStep resets it
     * to 0.01 and then overrides it from the trade data when a value exists for the contract.
     */
    public float miniPriceStep;

    public PbQuickTradeMiniPankou miniPankou;

    public Context hostContext;

    /**
     * Available-quantity replies. Slots 0 and 2 are shown as the buy and sell open amounts in the
     * mini panel; slots 1 and 3 are filled by replies matching request slots 7 and 9 and are not
     * displayed here.
     */
    public int[] mKMSL = new int[4];
    /**
     * Closable quantities for the current contract, split by side and by today versus older
     * positions. The buy pair counts holdings whose direction field is non-zero, which is what an
     * order with direction '0' closes in sendSplitOrder and submitWithCountCheck. They are
     * recomputed by computeHoldings or computePingJinHoldings and zeroed by setInitPriceAndVolume.
     */
    public int buyHoldQty = 0;
    public int sellHoldQty = 0;
    public int buyPingJinQty = 0;
    public int sellPingJinQty = 0;

    private PbAlertDialog alertDialog;
    private PbAlertDialogLand alertDialogLand;
    /**
     * Pending orders of this contract that can be cancelled. refreshHoldings puts rows whose
     * direction value is 0 in buyCancelOrders and all others in sellCancelOrders.
     */
    public JSONArray buyCancelOrders;
    public JSONArray sellCancelOrders;

    public PbTextView buyPriceText;
    public PbTextView sellPriceText;
    public PbTextView buyFieldText;
    public PbTextView sellFieldText;
    public PbTextView closeFieldText;

    public PbFanShouTrade fanShouTrade;
    private PbQuickTradeChicangPop chiCangPop;

    /**
     * Created on first use in getPriceGetter and handed to the fan-shou flow.
     */
    public PriceGetter priceGetter;
    /**
     * Direction ('0' buy, '1' sell) and open/close flag ('0' open, '1' close) of the order being
     * built. The submit methods set them just before pricing and logging, and buildTwoKeyLog and
     * submitTwoKeyOrder read them.
     */
    public char tradeDirection;
    public char openCloseFlag;

    /**
     * Scratch records reused by sendSplitOrder and processZDWT. ZDWTPC carries the close quantity
     * (mKPBZ '1'), ZDWTPJ the close-today quantity (mKPBZ '2') and ZDWT the opening remainder.
     * They are cleared on every call, so any dialog that sends them directly sends whatever the
     * latest call left in them.
     */
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;
    public PbTradeLocalRecord mTradeRecordZDWT;

    /**
     * Request numbers for available-quantity queries. requestKMSL writes slot 6 (buy) and slot 8
     * (sell), and updatePanKouKMSLView matches replies against slots 6 to 9.
     */
    public int[] kmslRequestNos = new int[12];

    /**
     * Throttles refreshKMSLAmount: a refresh that finds the door closed is dropped, not queued.
     */
    public PbDelayDoor delayDoor;

    public View upLayout;
    public PbTextView buyOffsetText;
    public PbTextView sellOffsetText;
    public PbTextView closeTipText;

    /**
     * Close-button state set by updateOrderLabels: 0 no holdings, 1 only buy-side counters
     * non-zero, 2 only sell-side, 3 both sides (lock state, where the close button toggles the
     * per-direction close buttons instead of sending).
     */
    private int closeMode = 0;

    /**
     * Margin helper created in the constructor; requestBZJ calls it without a null check.
     */
    public PbBZJLUtil pbBZJLUtil;
    /**
     * Single-thread executor created for the first batched order, so successive batches run one
     * after another instead of interleaving their chunks.
     */
    public ExecutorService workerThreadForBatch;

    /**
     * Root of the inflated layout; null until inflateWindow runs.
     */
    private View contentView;

    public PbQuickTradePopWindow(Context context) {
        this(context, null);
    }

    /**
     * Both constructors set hostContext here.
     */
    public PbQuickTradePopWindow(Context context, AttributeSet attrs) {
        // The hostContext stored next is later cast to Activity for the soft-input and watermark
        // calls, so this view needs an Activity context.
        super(context, attrs);
        this.hostContext = context;
        if (attrs != null) {
            // Reads the orientation attribute only when XML attributes are given; the one-argument
            // constructor keeps portrait.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbOrientation);
            if (typedArray != null) {
                this.isPortrait = typedArray.getBoolean(R.styleable.PbOrientation_pbPortrait, true);
            }
            typedArray.recycle();
        }
        // Created here so requestBZJ can run as soon as data arrives; its callbacks read the trade
        // data only when they are called.
        initBZJUtil();
    }

    /**
     * Lets the fan-shou flow ask for a price by keyboard page, open/close and direction;
     * getPriceGetter answers it from the price keyboard.
     */
    public interface PriceGetter {
        String getPrice(int page, boolean isOpen, char tradeDirection);
    }

    /**
     * Inflates the layout for the orientation into this view and wires every control. The order
     * matters: the style preference must load before the close button's visibility is set, and
     * both keyboards must exist before they are hidden, themed and logged at the end. The cancel
     * and fan-shou controls are bound only if cdParentView was set beforehand.
     */
    private void inflateWindow(Context context) {
        LayoutInflater inflater = (LayoutInflater) hostContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (isPortrait) {
            contentView = inflater.inflate(R.layout.pb_quick_trade_auto_window, this);
        } else {
            contentView = inflater.inflate(R.layout.pb_quick_trade_auto_window_land, this);
        }
        loadQuickStyle();

        // Created once here so refreshHoldings can clear and refill them; nothing recreates them
        // later.
        buyCancelOrders   = new JSONArray();
        sellCancelOrders  = new JSONArray();

        upLayout = contentView.findViewById(R.id.pb_quick_trade_up_rl);
        buyOffsetText = (PbTextView) contentView.findViewById(R.id.tv_buy_offset);
        buyOffsetText.setOnClickListener(this);
        sellOffsetText = (PbTextView) contentView.findViewById(R.id.tv_sell_offset);
        sellOffsetText.setOnClickListener(this);

        countEdit = (PbEditText) contentView.findViewById(R.id.trade_count);
        priceEdit = (PbEditText) contentView.findViewById(R.id.trade_price);
        sellPriceText = (PbTextView) contentView.findViewById(R.id.tv_sell_price);
        buyPriceText = (PbTextView) contentView.findViewById(R.id.tv_buy_price);

        sellLayout = (PbLinearlayout) contentView.findViewById(R.id.sell_layout);
        buyLayout = (PbLinearlayout) contentView.findViewById(R.id.buy_layout);

        // Portrait confirm dialog that order paths reuse; the landscape dialog is built on demand
        // in processZDWT.
        alertDialog = new PbAlertDialog(hostContext).builder();
        updateCancelButtonVisibility();

        // setOnClickListener replaces the listener set a few lines above, so clicks on these
        // buttons reach onBuyOffsetClick and onSellOffsetClick.
        buyOffsetText.setOnClickListener(view -> {
            onBuyOffsetClick(view);
        });

        sellOffsetText.setOnClickListener(view -> {
            onSellOffsetClick(view);
        });

        getSellWTBtn().setOnClickListener(v -> {
            onSellBtnClick(v);
        });

        getBuyWTBtn().setOnClickListener(v -> {
            onBuyBtnClick(v);
        });

        getCloseWTBtn().setOnClickListener(v-> {
            onCloseBtnClick(v);
        });

        bindEditorListeners(priceEdit, countEdit);

        if (getNextButtonView() != null) {
            getNextButtonView().setOnClickListener(v -> {
                refreshInputFields(v);
            });
        }

        initCountKeyBoard();
        initPriceKeyBoard();

        // cdParentView may still be null here; updateKCViews and setPanKouView bind these views
        // again later.
        bindCdViews(cdParentView);
        bindFanShouView(cdParentView);

        // The window starts with both keyboards and the per-direction close buttons hidden.
        hideCountKeyBoard();
        hidePriceKeyBoard();
        hideOffsetButtons();

        updateBaoZhengJin();
        updateSpreadView();

        onThemeChanged();

        PbLog.d("QuickTrade-landswitch-", " initWindow. price mode:" + priceKeyBoard.getPriceMode() + " input price:" + getTradePrice().getText().toString() + " input count:" + getTradeCount().getText().toString());
    }

    /**
     * Hides the buy-close and sell-close buttons and their container; toggleOffsetViews shows them
     * again in lock state.
     */
    private void hideOffsetButtons() {
        buyOffsetText.setVisibility(GONE);
        sellOffsetText.setVisibility(GONE);
        if(upLayout != null){
            upLayout.setVisibility(GONE);
        }
    }

    /**
     * Looks up the cancel controls inside the given host. With a null host nothing is bound and
     * cdText stays null, which updateKCViews treats as not ready.
     */
    private void bindCdViews(View owner) {
        if(owner != null){
            cdLayout = (RelativeLayout) owner.findViewById(R.id.rl_cd);
            sellAllCdText = (TextView) owner.findViewById(R.id.tv_sell_all_cd);
            buyAllCdText = (TextView) owner.findViewById(R.id.tv_buy_all_cd);
            cdText = (TextView) owner.findViewById(R.id.tv_cd);
        }
    }

    /**
     * The true first flag makes cancelWithConfirm check that the named side has orders before
     * listing them.
     */
    private void cancelAllSell(View v) {
        cancelWithConfirm(true, false, "撤空");
    }

    private void cancelAllBuy(View v) {
        cancelWithConfirm(true, true, "撤多");
    }

    /**
     * Generic cancel: cancelWithConfirm picks the buy side when it has orders, otherwise the sell
     * side.
     */
    private void cancelOrders(View v) {
        cancelWithConfirm(false, false, "撤单");
    }

    /**
     * The count keyboard writes into the count field through this supplier.
     */
    private void initCountKeyBoard() {
        countKeyBoard = (PbQuickTradeCountKeyBoard) contentView.findViewById(R.id.quick_trade_count_keyboard);
        countKeyBoard.setInput(() -> getCountText());
    }

    /**
     * Both watchers keep the caret at the end; the touch listeners swap the system keyboard for
     * the custom ones.
     */
    private void bindEditorListeners(EditText priceEditor, EditText countEditor) {
        priceEditor.addTextChangedListener(new TradeTextWatcher(priceEditor, null));
        priceEditor.setOnTouchListener((view, event) -> onPriceEditTouch(priceEditor, view, event));
        countEditor.addTextChangedListener(new TradeCountTextWatcher(countEditor, null));
        countEditor.setOnTouchListener((view, event) -> onCountEditTouch(countEditor, view, event));
    }

    /**
     * The stored style value 0 selects two-key mode; without a stored value the global default
     * mode is used.
     */
    private void loadQuickStyle() {
        isTwoKeyMode = PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig", "ISQHQuickTradeStyle",
                PbGlobalData.getInstance().getDefaultQhTradeMode()) == 0;
    }

    /**
     * Plain order path: not marked as fan-shou and without stop-loss/take-profit registration.
     */
    private ArrayList<PbRequestItem> sendWTRecord(PbTradeLocalRecord record) {
        return sendWTRequest(record, false, false);
    }

    private void sendRecord(PbTradeLocalRecord record) {
        sendWTRecord(record);
    }

    /**
     * Sends one cancel request per record and logs each under its request number. Nothing is sent
     * when the trade-link pre-check fails.
     */
    private void cancelRecords(ArrayList<PbTradeLocalRecord> list) {
        if (!wtPrehandleTradeConnected()) {
            return;
        }

        // Cleared before the first request; the outcome is reported back through
        // setWTCDSuccessFlag.
        wtcdSuccess=false;
        for (PbTradeLocalRecord record : list) {
            int requestNo = PbJYDataManager.getInstance().Request_WTCD(-1, getOwner(), getReceiver(), record.mWTBH, record.mWTSHJ, record.mGDZH,
                    record.mMarketCode, record.mStockCode, record.mXWH, record.mXDXW, record.mKZZD);
            String contractName = record.mStockMC;
            // The log falls back to the contract code when the record has no name.
            if (TextUtils.isEmpty(contractName)) {
                contractName = record.mStockCode;
            }
            PbTradeViewLog.saveWTLogInfo(requestNo, PbTradeViewLog.createCDWTSendLog(contractName, record.mWTBH));
            // 队列请求的间隔时长
            try {
                // 100 ms pause between requests on the calling thread, so cancelling 5 orders
                // takes at least 500 ms.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            PbLog.d("QuickTrade", " cancel wt:" + record.contractName + " price:" + record.mWTPrice + " code:" + record.mStockCode + " market:" + record.mMarketCode + " number:" + record.mKCSL);
        }
    }

    /**
     * Swaps an input's border between selected and normal, picking the dark drawable when the
     * black theme is active; a null view is ignored.
     */
    private void setInputBackground(View view, boolean isSelected) {
        if (view != null) {
            if (isSelected) {
                if (PbThemeManager.getInstance().isBlackTheme()) {
                    view.setBackground(hostContext.getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_selected_black));
                } else {
                    view.setBackground(hostContext.getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_selected));
                }
            } else {
                if (PbThemeManager.getInstance().isBlackTheme()) {
                    view.setBackground(hostContext.getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_normal_black));
                } else {
                    view.setBackground(hostContext.getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_normal));
                }
            }

        }
    }

    /**
     * Keeps the caret at the end of the price field after every change; the TextView argument is
     * not used.
     */
    public class TradeTextWatcher implements TextWatcher {
        private final EditText editor;

        public TradeTextWatcher(EditText editor, TextView textView) {
            this.editor = editor;
        }

        public void afterTextChanged(Editable s) {
            int inputLength = editor.getText().length();
            // Runs after every edit, including programmatic setText calls from the keyboards and
            // state restore.
            editor.setSelection(inputLength);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Same caret handling for the count field.
     */
    public class TradeCountTextWatcher implements TextWatcher {
        private final EditText countEditor;

        public TradeCountTextWatcher(EditText editor, TextView textView) {
            countEditor = editor;
        }

        public void afterTextChanged(Editable s) {
            // 文本改变之后的回调方法
            int inputLength = countEditor.getText().length();
            countEditor.setSelection(inputLength);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // 文本改变之前的回调方法
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 文本改变的时候
        }

        /**
         * Accepts whole numbers up to 100000. A larger value drops its last character, so "123456"
         * becomes "12345"; text that does not parse as an int, such as "1.5" or an overflowing
         * number, is replaced with "1". Empty text is left alone.
         */
        private void checkMaxCount(Editable s) {
            if (!TextUtils.isEmpty(s)) {
                //验证输入框输入内容必须是100000以内的数字，不支持浮点型
                int inputLength = countEditor.getText().length();
                try {
                    int inputNUm = Integer.parseInt(s.toString());
                    if (inputNUm > 100000) {
                        showToast("请输入范围在0-100000之间的整数");
                        countEditor.setText(countEditor.getText().subSequence(0, inputLength - 1));
                        countEditor.setSelection(inputLength - 1);
                    } else {
                        countEditor.setSelection(inputLength);
                    }
                } catch (Exception exception) {
                    countEditor.setText("1");
                }
            }
        }
    }

    private void onOptionSelected(PbFutureOption option) {
        startFanShou(option);
    }

    private void showFanShouPop(View view) {
        showFanShouPopup(true);
    }

    /**
     * False without a quote record; otherwise the login state is checked against that record.
     */
    private boolean isLoggedIn() {
        if (tradeData.getStockRecord() == null) {
            return false;
        }
        return PbTradeUtils.isInLoginState(tradeData.getStockRecord());
    }

    private boolean isTradeListed() {
        return PbTradeUtils.isInTradeListFlag(tradeData.getCodeInfoForTrade());
    }

    /**
     * True only when all four counters are zero, meaning nothing is closable in either direction.
     */
    private boolean hasNoHoldings() {
        return buyHoldQty == 0 && sellHoldQty == 0 && buyPingJinQty == 0 && sellPingJinQty == 0;
    }

    /**
     * Closes up to wtSum lots in direction tradeFlag by splitting them into a close-today record
     * and a close record, sized from that direction's counters. bFirstJC decides which kind is
     * used up first. With confirmation on, the split goes to showConfirmDialog; otherwise it is
     * sent at once, close-today before close.
     */
    private void sendSplitOrder(String wtPrice, int wtSum, char tradeFlag, boolean bFirstJC) {
        String tradeMarket = getTradeMarket();
        String tradeCode = getTradeCode();

        // Without a market or code there is no tradable contract and nothing is built.
        if (TextUtils.isEmpty(tradeMarket) || TextUtils.isEmpty(tradeCode)) {
            return;
        }

        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        String tradeGDZH = currentTradeData.GetGDZHFromMarket(tradeMarket, "");
        String tradeXWH = currentTradeData.GetXWHFromMarket(tradeMarket);

        // The three shared records are created once, then cleared on every call so no field from a
        // previous order survives.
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

        mTradeRecordZDWTPC.mStockCode = tradeCode;
        mTradeRecordZDWTPC.mMarketCode = tradeMarket;
        mTradeRecordZDWTPC.mWTPrice = wtPrice;
        // mKPBZ '1' marks the close record and '2' the close-today record; the confirm dialogs
        // label them accordingly.
        mTradeRecordZDWTPC.mKPBZ = '1';
        mTradeRecordZDWTPC.mMMLB = tradeFlag;
        mTradeRecordZDWTPC.mGDZH = tradeGDZH;
        mTradeRecordZDWTPC.mXWH = tradeXWH;
        mTradeRecordZDWTPC.mSJType = '0';
        mTradeRecordZDWTPC.mWTSL = "0";

        mTradeRecordZDWTPJ.mStockCode = tradeCode;
        mTradeRecordZDWTPJ.mMarketCode = tradeMarket;
        mTradeRecordZDWTPJ.mWTPrice = wtPrice;
        mTradeRecordZDWTPJ.mKPBZ = '2';
        mTradeRecordZDWTPJ.mMMLB = tradeFlag;
        mTradeRecordZDWTPJ.mGDZH = tradeGDZH;
        mTradeRecordZDWTPJ.mXWH = tradeXWH;
        mTradeRecordZDWTPJ.mSJType = '0';
        mTradeRecordZDWTPJ.mWTSL = "0";

        // A buy ('0') draws on the buy-side counters, anything else on the sell side.
        int holdQty;
        int pingJinQty;
        if (tradeFlag == '0') {
            pingJinQty = buyPingJinQty;
            holdQty = buyHoldQty;
        } else {
            pingJinQty = sellPingJinQty;
            holdQty = sellHoldQty;
        }

        int planHoldSum;
        int planPingSum;
        // Today-first split, with hold 3 and today 2: wtSum 4 gives today 2 and close 2; wtSum 1
        // gives today 1 and close 0; wtSum 8 is capped at today 2 and close 3, and the other 3
        // lots are not sent.
        if (bFirstJC) {
            if (wtSum < holdQty + pingJinQty) {
                if (wtSum > pingJinQty) {
                    planPingSum = pingJinQty;
                    planHoldSum = wtSum - pingJinQty;
                } else {
                    planPingSum = wtSum;
                    planHoldSum = 0;
                }
            } else {
                planPingSum = pingJinQty;
                planHoldSum = holdQty;
            }
        } else {
            if (wtSum < holdQty + pingJinQty) {
                if (wtSum > holdQty) {
                    planPingSum = wtSum - holdQty;
                    planHoldSum = holdQty;
                } else {
                    planPingSum = 0;
                    planHoldSum = wtSum;
                }
            } else {
                planPingSum = pingJinQty;
                planHoldSum = holdQty;
            }
        }
        mTradeRecordZDWTPJ.mWTSL = String.valueOf(planPingSum);
        mTradeRecordZDWTPC.mWTSL = String.valueOf(planHoldSum);
        // Parts with zero quantity are skipped, so with nothing closable nothing is sent.
        if (!getTradeConfirm()) {
            if ((int) PbSTD.StringToValue(mTradeRecordZDWTPJ.mWTSL) > 0) {
                sendWTRecord(mTradeRecordZDWTPJ);
            }
            if ((int) PbSTD.StringToValue(mTradeRecordZDWTPC.mWTSL) > 0) {
                sendWTRecord(mTradeRecordZDWTPC);
            }
        } else {
            // Reuses the one portrait dialog: a showing instance is dismissed and its content
            // reset before showConfirmDialog fills it again.
            if (alertDialog != null) {
                alertDialog.dismiss();
            } else {
                alertDialog = new PbAlertDialog(hostContext).builder();
            }
            alertDialog.clear();
            showConfirmDialog();
        }
    }

    /**
     * True when each side has at least one closable lot, today or old.
     */
    private boolean hasBothDirections() {
        return (buyHoldQty > 0  || buyPingJinQty > 0)
                && (sellHoldQty > 0 || sellPingJinQty > 0);
    }

    /**
     * Validates before any order: login state, tradable contract, non-empty price, then a positive
     * count, in that order. Each failure shows a one-button dialog and returns false. Passing also
     * resets the online timer and runs the missing-statement check.
     */
    private boolean checkTradeInput() {
        if (!isLoggedIn()) {
            new PbAlertDialog(hostContext).builder().setTitle("提示").setMsg("该户已退出交易登录")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", view -> {
                    }).show();
            return false;
        }

        if (!isTradeListed()) {
            new PbAlertDialog(hostContext).builder().setTitle("提示").setMsg("该合约暂不支持交易")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", view -> {
                    }).show();
            return false;
        }
        // Reached only after the login and contract checks pass.
        PbJYDataManager.getInstance().resetOnlineTime();
        String priceStr = getTradePrice().getText().toString();
        PbLog.d(TAG, " price type string:" + priceStr);

        // Price statistics are recorded before the empty check, so empty prices are counted too.
        PbTradeViewLog.addPriceStatics(hostContext, priceStr);
        if (priceStr.isEmpty()) {
            new PbAlertDialog(hostContext).builder().setTitle("提示").setMsg("请输入委托价格")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", view -> {
                    }).show();
            return false;
        }
        String countStr = getTradeCount().getText().toString();
        if (!TextUtils.isEmpty(countStr)) {
            // Counts of 0 or below are rejected here; an empty field gets the same message in the
            // else branch.
            if (PbSTD.StringToInt(countStr) <= 0) {
                new PbAlertDialog(hostContext).builder().setTitle("提示").setMsg("请输入有效委托数量")
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", view -> {
                        }).show();
                return false;
            }
        } else {
            new PbAlertDialog(hostContext).builder().setTitle("提示").setMsg("请输入有效委托数量")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", view -> {
                    }).show();
            return false;
        }

        PbTradeJSDManager.getInstance().checkMissingJSD(null);

        return true;
    }

    private boolean supportsPingJin() {
        return PbTradeData.IsTradeMarketSupportPingJin(getTradeMarket());
    }

    /**
     * Returns true after showing an error dialog when the price mode is 0, 1 or 2 and the price
     * text is empty, contains "--" or equals the quote layer's invalid-price value. Other modes
     * are never checked here. Every caller stops when it returns true.
     */
    private boolean showPriceErrorIfInvalid(String priceStr, char tradeFlag) {
        int priceMode = priceKeyBoard.getPriceMode();
        String priceError = "";

        if (priceMode == 0 || priceMode == 2 || priceMode == 1) {
            if (TextUtils.isEmpty(priceStr) || priceStr.contains("--")
                    || priceStr.equalsIgnoreCase(PbSTD.IntToString(PbHQModuleDef.HQ_INVALID_PRICE))) {
                priceError = PbTradeDetailUtils.getTradePriceErrorMsg(priceMode, tradeFlag);
                new PbAlertDialog(hostContext).builder().setTitle("提示").setMsg(priceError)
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                return true;
            }
        }
        return false;
    }

    /**
     * True when only the buy-side counters hold anything; updateOrderLabels maps this to closeMode
     * 1.
     */
    private boolean onlyBuyHoldings() {
        return (buyHoldQty > 0 || buyPingJinQty > 0) && sellHoldQty == 0 && sellPingJinQty == 0;
    }

    /**
     * Two-key order: builds one record from the keyboard price for the direction and the count
     * field, then lets processZDWT net it against opposite holdings with today's positions closed
     * first.
     */
    private void submitTwoKeyOrder(char tradeFlag, char kaiPingFlag) {
        // Callers set tradeDirection just before, so it equals tradeFlag here.
        String priceStr = priceKeyBoard.getPriceEditContent(tradeDirection);
        if (showPriceErrorIfInvalid(priceStr, tradeFlag)) {
            return;
        }

        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        PbTradeLocalRecord localRecord = new PbTradeLocalRecord();
        String tradeMarket = getTradeMarket();
        String tradeCode = getTradeCode();
        String tradeGDZH = currentTradeData.GetGDZHFromMarket(tradeMarket, "");
        String tradeXWH = currentTradeData.GetXWHFromMarket(tradeMarket);
        localRecord.mMarketCode = tradeMarket;
        localRecord.mStockCode = tradeCode;
        localRecord.mMMLB = tradeFlag;
        localRecord.mKPBZ = kaiPingFlag;
        localRecord.mWTSL = getTradeCount().getText().toString();
        localRecord.mWTPrice = priceStr;
        localRecord.mGDZH = tradeGDZH;
        localRecord.mXWH = tradeXWH;
        localRecord.mSJType = '0';

        processZDWT(localRecord, true);
    }

    /**
     * Splits one order into up to three parts: close today (ZDWTPJ), close (ZDWTPC) and open the
     * rest (ZDWT), sized from holdings in the opposite direction. Spread contracts take paired leg
     * counts from computePingJinHoldings; others sum matching speculation rows of the hold list.
     * The parts are then confirmed through showThreeRecordConfirm, or sent in close-today, close,
     * open order.
     */
    public void processZDWT(PbTradeLocalRecord record, boolean bFirstJC) {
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

        // All three quantities start at "0", so a part whose fields are never filled is not sent.
        mTradeRecordZDWTPC.mWTSL = "0";
        mTradeRecordZDWTPJ.mWTSL = "0";
        mTradeRecordZDWT.mWTSL = "0";

        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // Without trade data the records stay cleared and nothing is sent.
        if (currentTradeData == null) {
            return;
        }

        HashMap holdMaps = currentTradeData.GetHoldStock();

        int pingCangSum;//平仓数量
        int realPingJinSum;//平今数量
        // With no holding map, both close counts stay 0, so the whole quantity goes to the open
        // record. That record is filled from the input.
        if (null != holdMaps) {
            JSONArray holds = (JSONArray) holdMaps.get("data");
            // With no "data" array, the open record is filled as a straight copy of the input and
            // an empty holding list is used, so the whole quantity is opened.
            if (holds == null) {
                mTradeRecordZDWT.mStockCode = record.mStockCode;
                mTradeRecordZDWT.mMarketCode = record.mMarketCode;
                mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                mTradeRecordZDWT.mMMLB = record.mMMLB;
                mTradeRecordZDWT.mGDZH = record.mGDZH;
                mTradeRecordZDWT.mXWH = record.mXWH;
                mTradeRecordZDWT.mSJType = record.mSJType;
                mTradeRecordZDWT.mWTSL = record.mWTSL;
                holds = new JSONArray();
            }

            // TAS codes are mapped to their trade code before they are compared with holding
            // codes.
            boolean isTAS = PbDataTools.getStockAttr("", record.mStockCode) == PbHQDefine.STOCK_ATTR.STOCK_TAS;
            String recordTradeCode = isTAS ? PbTradeData.getTradeCodeFromTAS(record.mStockCode) : record.mStockCode;
            boolean chicang;
            //市商交易
            if (PbDataTools.isSPContract(recordTradeCode)) {
                computePingJinHoldings(currentTradeData);

                // With no paired holdings the whole order becomes an open.
                if (buyHoldQty <= 0 && sellHoldQty <= 0 && buyPingJinQty <= 0 && sellPingJinQty <= 0) {
                    pingCangSum = 0;
                    realPingJinSum = 0;
                    chicang = false;
                } else {
                    mTradeRecordZDWTPJ.mStockCode = record.mStockCode;
                    mTradeRecordZDWTPJ.mMarketCode = record.mMarketCode;
                    mTradeRecordZDWTPJ.mWTPrice = record.mWTPrice;
                    mTradeRecordZDWTPJ.mKPBZ = '2';
                    mTradeRecordZDWTPJ.mMMLB = record.mMMLB;
                    mTradeRecordZDWTPJ.mGDZH = record.mGDZH;
                    mTradeRecordZDWTPJ.mXWH = record.mXWH;
                    mTradeRecordZDWTPJ.mSJType = record.mSJType;

                    mTradeRecordZDWTPC.mStockCode = record.mStockCode;
                    mTradeRecordZDWTPC.mMarketCode = record.mMarketCode;
                    mTradeRecordZDWTPC.mWTPrice = record.mWTPrice;
                    mTradeRecordZDWTPC.mKPBZ = '1';
                    mTradeRecordZDWTPC.mMMLB = record.mMMLB;
                    mTradeRecordZDWTPC.mGDZH = record.mGDZH;
                    mTradeRecordZDWTPC.mXWH = record.mXWH;
                    mTradeRecordZDWTPC.mSJType = record.mSJType;

                    mTradeRecordZDWT.mStockCode = record.mStockCode;
                    mTradeRecordZDWT.mMarketCode = record.mMarketCode;
                    mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                    mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                    mTradeRecordZDWT.mMMLB = record.mMMLB;
                    mTradeRecordZDWT.mGDZH = record.mGDZH;
                    mTradeRecordZDWT.mXWH = record.mXWH;
                    mTradeRecordZDWT.mSJType = record.mSJType;

                    // A sell ('1') closes against the sell-side counters, a buy against the buy
                    // side.
                    if (record.mMMLB == '1') {
                        realPingJinSum = sellPingJinQty;
                        pingCangSum = sellHoldQty;
                    } else {
                        realPingJinSum = buyPingJinQty;
                        pingCangSum = buyHoldQty;
                    }
                    chicang = true;
                }
            } else {  //非市商交易
                pingCangSum = 0;
                realPingJinSum = 0;
                chicang = false;
                // Each matching speculation row adds to the count for its kind.
                for (int j = 0; j < holds.size(); j++) {
                    JSONObject holdObject = (JSONObject) holds.get(j);
                    if (!PbDataTools.isSpeculation(holdObject.getAsString(PbSTEPDefine.STEP_TBBZ))) {// 只统计投机持仓
                        continue;
                    }

                    String holdCode = holdObject.getAsString(PbSTEPDefine.STEP_HYDM);// 获取证券代码
                    String holdMarket = holdObject.getAsString(PbSTEPDefine.STEP_SCDM);
                    String holdDirection = holdObject.getAsString(PbSTEPDefine.STEP_MMLB);// 持仓方向

                    // 只有与委托方向相反的持仓才可平
                    char wapDirection = record.mMMLB == '1' ? '0' : '1';
                    String wapCode = record.mStockCode;
                    String wapMarket = holdMarket;
                    // 持仓里面有该股票的记录
                    if (recordTradeCode.equalsIgnoreCase(holdCode)
                            && record.mMarketCode.equalsIgnoreCase(holdMarket)
                            && wapDirection == holdDirection.charAt(0)) {
                        // A matched row writes its code and market into all three parts; the
                        // market comes from the holding row.
                        mTradeRecordZDWTPJ.mStockCode = wapCode;
                        mTradeRecordZDWTPJ.mMarketCode = wapMarket;
                        mTradeRecordZDWTPC.mStockCode = wapCode;
                        mTradeRecordZDWTPC.mMarketCode = wapMarket;
                        mTradeRecordZDWT.mStockCode = wapCode;
                        mTradeRecordZDWT.mMarketCode = wapMarket;

                        // In a market without a today/old split, every matching lot goes to the
                        // close part.
                        if (PbTradeData.IsTradeMarketSupportPingJin(record.mMarketCode)) {
                            // 判断该持仓是否为今仓
                            String pingJin = holdObject.getAsString(PbSTEPDefine.STEP_JZCBZ);
                            // A missing or empty "742" field counts as an old position ('1').
                            // Only '2' marks a today position.
                            boolean isPingJin = (!TextUtils.isEmpty(pingJin) ? pingJin.charAt(0) : '1') == '2';
                            // Only the part for the matched kind gets price and flags. If only old
                            // rows match, the close-today part keeps cleared fields but its
                            // quantity ends at 0, so it is never sent.
                            if (isPingJin) {
                                mTradeRecordZDWTPJ.mWTPrice = record.mWTPrice;
                                mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                                // Today quantities add up across rows: two matching rows with 2
                                // and 3 available give 5.
                                realPingJinSum += (int) PbSTD.StringToValue(holdObject.getAsString(PbSTEPDefine.STEP_KYSL));
                                mTradeRecordZDWTPJ.mKPBZ = '2';
                                mTradeRecordZDWTPJ.mMMLB = record.mMMLB;

                                mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                                mTradeRecordZDWT.mMMLB = record.mMMLB;
                                mTradeRecordZDWTPJ.mGDZH = record.mGDZH;
                                mTradeRecordZDWTPJ.mXWH = record.mXWH;
                                mTradeRecordZDWTPJ.mSJType = record.mSJType;
                                mTradeRecordZDWT.mGDZH = record.mGDZH;
                                mTradeRecordZDWT.mXWH = record.mXWH;
                                mTradeRecordZDWT.mSJType = record.mSJType;
                            } else {
                                mTradeRecordZDWTPC.mWTPrice = record.mWTPrice;
                                mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                                pingCangSum += (int) PbSTD.StringToValue(holdObject.getAsString(PbSTEPDefine.STEP_KYSL));
                                mTradeRecordZDWTPC.mKPBZ = '1';
                                mTradeRecordZDWTPC.mMMLB = record.mMMLB;

                                mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                                mTradeRecordZDWT.mMMLB = record.mMMLB;
                                mTradeRecordZDWTPC.mGDZH = record.mGDZH;
                                mTradeRecordZDWTPC.mXWH = record.mXWH;
                                mTradeRecordZDWTPC.mSJType = record.mSJType;
                                mTradeRecordZDWT.mGDZH = record.mGDZH;
                                mTradeRecordZDWT.mXWH = record.mXWH;
                                mTradeRecordZDWT.mSJType = record.mSJType;
                            }
                        } else {
                            // 该股票不支持平今
                            mTradeRecordZDWTPC.mWTPrice = record.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                            pingCangSum += (int) PbSTD.StringToValue(holdObject.getAsString(PbSTEPDefine.STEP_KYSL));
                            mTradeRecordZDWTPC.mKPBZ = '1';
                            mTradeRecordZDWTPC.mMMLB = record.mMMLB;

                            mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                            mTradeRecordZDWT.mMMLB = record.mMMLB;
                            mTradeRecordZDWTPC.mGDZH = record.mGDZH;
                            mTradeRecordZDWTPC.mXWH = record.mXWH;
                            mTradeRecordZDWTPC.mSJType = record.mSJType;
                            mTradeRecordZDWT.mGDZH = record.mGDZH;
                            mTradeRecordZDWT.mXWH = record.mXWH;
                            mTradeRecordZDWT.mSJType = record.mSJType;
                        }
                        chicang = true;
                    }
                }
            }

            // Nothing matched: the whole input is copied into the open part and both close counts
            // stay 0.
            if (!chicang) {
                mTradeRecordZDWT.mStockCode = record.mStockCode;
                mTradeRecordZDWT.mMarketCode = record.mMarketCode;
                mTradeRecordZDWT.mWTSL = record.mWTSL;
                mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                mTradeRecordZDWT.mMMLB = record.mMMLB;
                mTradeRecordZDWT.mGDZH = record.mGDZH;
                mTradeRecordZDWT.mXWH = record.mXWH;
                mTradeRecordZDWT.mSJType = record.mSJType;
            }
        } else {
            // No holding map at all: the open part is a copy of the input.
            mTradeRecordZDWT.copy(record);
            pingCangSum = 0;
            realPingJinSum = 0;
        }

        // Requested quantity parsed from the record, e.g. "5" gives 5.
        int regEntrustSum = (int) PbSTD.StringToValue(record.mWTSL); //委托数量

        // Today-first, with today 3 and close 4: an order of 5 gives today 3, close 2, open 0; an
        // order of 2 gives today 2, close 0. Orders of 7 or more keep both counts and open the
        // excess: 10 gives today 3, close 4, open 3.
        if (bFirstJC) {
            if (regEntrustSum < realPingJinSum + pingCangSum) {
                if (regEntrustSum > realPingJinSum) {
                    pingCangSum = regEntrustSum - realPingJinSum;
                } else {
                    realPingJinSum = regEntrustSum;
                    pingCangSum = 0;
                }
            }
        } else {
            // Close-first, with today 3 and close 4: an order of 5 gives close 4, today 1; an
            // order of 3 gives close 3, today 0.
            if (regEntrustSum < realPingJinSum + pingCangSum) {
                if (regEntrustSum > pingCangSum) {
                    realPingJinSum = regEntrustSum - pingCangSum;
                } else {
                    pingCangSum = regEntrustSum;
                    realPingJinSum = 0;
                }
            }
        }

        // 反向开仓数量=委托数量-平今数量-平仓数量
        int kaiCang = regEntrustSum - realPingJinSum - pingCangSum;

        // 设置平今仓的详细信息
        mTradeRecordZDWTPJ.mWTSL = String.valueOf(realPingJinSum);
        mTradeRecordZDWTPC.mWTSL = String.valueOf(pingCangSum);
        mTradeRecordZDWT.mWTSL = String.valueOf(kaiCang);
        // A configured stop-loss/take-profit spread for the open part forces the confirm dialog
        // even when confirmation is switched off.
        PbPresetZSZYSpreadManager.ZSZYSpread spread = getZSZYSpread(
                mTradeRecordZDWT.mKPBZ == '0',
                getTradeCode(),
                getMinPriceStep());

        if (spread != null || getTradeConfirm()) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            } else {
                alertDialog = new PbAlertDialog(hostContext).builder();
            }
            alertDialog.clear();
            // Landscape uses its own dialog. It is created here because showThreeRecordConfirm
            // dereferences it whenever the view is not portrait.
            if (!isPortrait) {
                if (alertDialogLand != null) {
                    alertDialogLand.dismiss();
                } else {
                    alertDialogLand = new PbAlertDialogLand(hostContext).builder();
                }
                alertDialogLand.clear();
            }
            showThreeRecordConfirm();
        } else {
            // Without confirmation the split is logged, then each part with a positive quantity is
            // sent.
            PbLogWriter.getInstance().addLog(
                    PbTradeViewLog.createAutoChaiDan(getContractName(), mTradeRecordZDWTPJ, mTradeRecordZDWTPC, mTradeRecordZDWT));
            if ((int) PbSTD.StringToValue(mTradeRecordZDWTPJ.mWTSL) > 0) {
                sendWTRecord(mTradeRecordZDWTPJ);
            }
            if ((int) PbSTD.StringToValue(mTradeRecordZDWTPC.mWTSL) > 0) {
                sendWTRecord(mTradeRecordZDWTPC);
            }

            if ((int) PbSTD.StringToValue(mTradeRecordZDWT.mWTSL) > 0) {
                sendWTRecord(mTradeRecordZDWT);
            }
            // When all parts are zero, for example a requested quantity of 0, the input record is
            // sent as it is.
            if ((int) PbSTD.StringToValue(mTradeRecordZDWTPJ.mWTSL) <= 0
                    && (int) PbSTD.StringToValue(mTradeRecordZDWTPC.mWTSL) <= 0
                    && (int) PbSTD.StringToValue(mTradeRecordZDWT.mWTSL) <= 0) {
                sendWTRecord(record);
            }
        }
    }

    /**
     * True when only the sell-side counters hold anything; updateOrderLabels maps this to
     * closeMode 2.
     */
    private boolean onlySellHoldings() {
        return (sellHoldQty > 0 || sellPingJinQty > 0) && buyHoldQty == 0 && buyPingJinQty == 0;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    /**
     * Cancels every pending order on one side after a confirm. When multiDirection is true the
     * caller names the side in buyDirection; when false the buy side is used if it has orders,
     * else the sell side. Each JSON order becomes a cancel record, the list is logged, and the
     * confirm button passes it to cancelRecords.
     */
    private void cancelWithConfirm(boolean multiDirection, boolean buyDirection, String titleText) {
        boolean hasBuyOrders;
        // With no pending orders on either side this ends with a toast.
        if (buyCancelOrders != null && buyCancelOrders.size() > 0) {
            hasBuyOrders = true;
        } else {
            if (sellCancelOrders == null || sellCancelOrders.size() <= 0) {
                Toast.makeText(hostContext, " 当前合约没有可撤挂单。", Toast.LENGTH_SHORT).show();
                return;
            }
            hasBuyOrders = false;
        }

        if (multiDirection) {
            if (buyDirection) {
                if (buyCancelOrders == null || buyCancelOrders.size() == 0) {
                    Toast.makeText(hostContext, "错误！当前合约没有多单可撤。", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                if (sellCancelOrders == null || sellCancelOrders.size() == 0) {
                    Toast.makeText(hostContext, "错误！当前合约没有空单可撤。", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        } else {
            // Generic cancel takes the side found above.
            buyDirection = hasBuyOrders;
        }
        JSONArray objects = new JSONArray();
        ArrayList<PbTradeLocalRecord> list = new ArrayList<PbTradeLocalRecord>();
        if (buyDirection) {
            objects.addAll(buyCancelOrders);
        } else {
            objects.addAll(sellCancelOrders);
        }

        for (JSONObject pbTradeLocalRecord : (ArrayList<JSONObject>) (ArrayList) objects) {
            PbTradeLocalRecord cdTradeLocal = new PbTradeLocalRecord();
            cdTradeLocal.mStockCode = pbTradeLocalRecord.getAsString(PbSTEPDefine.STEP_HYDM);
            cdTradeLocal.mStockMC = pbTradeLocalRecord.getAsString(PbSTEPDefine.STEP_HYDMMC);
            cdTradeLocal.mWTBH = pbTradeLocalRecord.getAsString(PbSTEPDefine.STEP_WTBH);
            cdTradeLocal.mWTSHJ = pbTradeLocalRecord.getAsString(PbSTEPDefine.STEP_WTRQ);
            cdTradeLocal.mMarketCode = pbTradeLocalRecord.getAsString(PbSTEPDefine.STEP_SCDM);
            cdTradeLocal.mXWH = PbTradeData.getXWH(cdTradeLocal.mMarketCode, pbTradeLocalRecord.getAsString(PbSTEPDefine.STEP_XWH));
            cdTradeLocal.mXDXW = pbTradeLocalRecord.getAsString(PbSTEPDefine.STEP_XDXW);
            cdTradeLocal.mWTZT = pbTradeLocalRecord.getAsString(PbSTEPDefine.STEP_WTZT);
            cdTradeLocal.mWTZTMC = pbTradeLocalRecord.getAsString(PbSTEPDefine.STEP_WTZTMC);

            StringBuffer buffer = new StringBuffer();
            StringBuffer buff2 = new StringBuffer();
            // Maps the trade market and code to quote ones so the name table can supply the
            // display name.
            short market = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(cdTradeLocal.mMarketCode, cdTradeLocal.mStockCode, buffer, buff2);
            String hqCode = buffer.toString();
            PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(market, hqCode);
            if (nameItem != null) {
                boolean isOption = PbDataTools.isStockQHQiQuan(nameItem.MarketID, nameItem.GroupFlag);
                boolean isOption2 = PbDataTools.isStockGZQiQuan(nameItem.MarketID, nameItem.GroupFlag);
                cdTradeLocal.mStockMC = nameItem.ContractName;
                // Names of non-option contracts get the code appended as " (code)".
                if (!isOption && !isOption2) {
                    cdTradeLocal.mStockMC += " (" + cdTradeLocal.mStockCode + ")";
                }
            }

            //委托数量
            cdTradeLocal.mWTPrice = pbTradeLocalRecord.getAsString(PbSTEPDefine.STEP_WTJG);
            cdTradeLocal.mWTSL = pbTradeLocalRecord.getAsString(PbSTEPDefine.STEP_WTSL);
            String ggZXCJSL = pbTradeLocalRecord.getAsString(PbSTEPDefine.STEP_CJSL);
            int intWtZXCJSL = 0;
            // An empty quantity string counts as 0.
            if (cdTradeLocal.mWTSL != null) {
                if (cdTradeLocal.mWTSL.length() == 0) {
                    cdTradeLocal.mWTSL = "0";
                }
                intWtZXCJSL = (int) PbSTD.StringToValue(cdTradeLocal.mWTSL);
            }
            // Cancellable quantity is ordered minus filled: 10 ordered and 4 filled gives "6".
            int intCJSL = 0;
            if (ggZXCJSL != null) {
                if (ggZXCJSL.length() == 0) {
                    ggZXCJSL = "0";
                }
                intCJSL = (int) PbSTD.StringToValue(ggZXCJSL);
            }
            //可撤数量
            cdTradeLocal.mKCSL = PbSTD.IntToString(intWtZXCJSL - intCJSL);

            cdTradeLocal.mKZZD = pbTradeLocalRecord.getAsString(PbSTEPDefine.STEP_KZZD);
            // The account number is taken from the order row when the new record has none.
            if (TextUtils.isEmpty(cdTradeLocal.mGDZH)) {
                cdTradeLocal.mGDZH = PbTradeData.getGDZH(cdTradeLocal.mMarketCode, "", pbTradeLocalRecord.getAsString(PbSTEPDefine.STEP_GDH));
            }
            list.add(cdTradeLocal);
        }
        PbLogWriter.getInstance().addLog(PbTradeViewLog.createQuickCheDanLog(titleText, getContractName(), list));
        if (list.size() == 0) {
            String dangQianMessage = buyDirection == true ? "当前合约没有多单可撤。" : "当前合约没有空单可撤。";
            Toast.makeText(hostContext, dangQianMessage, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        PbLog.d(TAG, " cancel wt direction is" + (buyDirection == true ? "buy" : " sell"));
        String pbBuy = buyDirection == true ? "确认对当前合约挂单进行多单全撤操作吗？"
                : "确认对当前合约挂单进行空单全撤操作吗？";
        // Confirming sends all cancels; cancelling only logs the choice.
        new PbAlertDialog(hostContext).builder().setTitle("撤单").setCancelable(false)
                .setCanceledOnTouchOutside(false).setMsg(pbBuy)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog("撤单"));
                        cancelRecords(list);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false));
            }
        }).show();
        PbLogWriter.getInstance().addLog(PbTradeViewLog.createQCPopWindowLog(true, pbBuy, list));
    }

    /**
     * These checks read the lists as last rebuilt by refreshHoldings, so they lag until updateKC
     * runs.
     */
    public boolean hasCDWT() {
        if ((buyCancelOrders != null && buyCancelOrders.size() > 0)
                || (sellCancelOrders != null && sellCancelOrders.size() > 0)) {
            return true;
        }
        return false;
    }

    public boolean hasBuyCDWT() {
        if (buyCancelOrders != null && buyCancelOrders.size() > 0) {
            return true;
        }
        return false;
    }

    public boolean hasSellCDWT() {
        if (sellCancelOrders != null && sellCancelOrders.size() > 0) {
            return true;
        }
        return false;
    }


    /**
     * Login type from the quote record's market and group, attached to each request item; null
     * without a record.
     */
    private String getLoginType() {
        PbStockRecord stockRecord = getStockRecord();
        if (stockRecord != null) {
            return PbDataTools.getTradeLoginType(stockRecord.MarketID, stockRecord.GroupFlag);
        }
        return null;
    }

    private boolean isVisibleNow() {
        if (getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * Three-key close. It validates the price for the direction, then compares the count with the
     * closable today plus old lots of that direction. Above that total a dialog names the total,
     * and on confirm sendSplitOrder sends only what is held: count 8 with today 2 and old 3 sends
     * 2 and 3. ping chooses today-first.
     */
    private void submitWithCountCheck(char tradeFlag, boolean ping) {
        String priceStr = priceKeyBoard.getPriceEditContent(tradeFlag);
        if (showPriceErrorIfInvalid(priceStr, tradeFlag)) {
            return;
        }

        String countStr = getTradeCount().getText().toString();
        // The count is read again here; checkTradeInput has already rejected empty and
        // non-positive values.
        int count = PbSTD.StringToInt(countStr);

        int holdQty;
        int pingJinQty;
        if (tradeFlag == '0') {
            pingJinQty = buyPingJinQty;
            holdQty = buyHoldQty;
        } else {
            pingJinQty = sellPingJinQty;
            holdQty = sellHoldQty;
        }

        int holdCom = pingJinQty + holdQty;

        if (count > holdCom) {

            String tip = String.format("手机显示目前仅有%s手持仓可用，是否按照手机显示的手数发送委托", holdCom);
            String log = String.format("手机显示目前仅有%s手持仓可用，确认按照手机显示的手数发送委托", holdCom);

            new PbAlertDialog(hostContext).builder().setTitle("提示").setMsg(tip)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbLogWriter.getInstance().addLog(log);
                            sendSplitOrder(priceStr, count, tradeFlag, ping);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();

        } else {
            sendSplitOrder(priceStr, count, tradeFlag, ping);
        }
    }

    public boolean isShow() {
        if (getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    public boolean isMultiDireciton() {
        if ((buyCancelOrders != null && buyCancelOrders.size() > 0) && (sellCancelOrders != null && sellCancelOrders.size() > 0)) {
            return true;
        }
        return false;
    }

    /**
     * Sends totalQty in chunks of at most splitQty, so 25 with a limit of 10 sends 10, 10 and 5.
     * Each chunk becomes a request item tagged with the batch number, registered with the
     * quick-trade manager and added to requestItems. With autoZSZY each chunk is also registered
     * under wtid with the full total. It runs on the batch worker and sleeps the account's order
     * interval after every chunk, including the last.
     */
    private void sendSplitRequests(int totalQty, int splitQty, PbTradeLocalRecord record,
                                    char wjglb, char wyxq, char wcjlx, char wcftj,
                                    String zsjg, String xdyy, int chaidanNo,
                                    boolean isKJFS, ArrayList requestItems,
                                    boolean autoZSZY, String wtid) {
        int restQty = totalQty;
        while (restQty > 0) {
            int wtQty = 0;
            if (restQty > splitQty) {
                wtQty = splitQty;
            } else {
                wtQty = restQty;
            }
            restQty -= wtQty;//每委托一次，就减少相对应的剩余委托数量
            String currentAmount = PbSTD.IntToString(wtQty);//本次委托数量为拆单点

            int lastReqNo = PbJYDataManager.getInstance().Request_WT(-1, getOwner(), getReceiver(), record.mMarketCode, record.mStockCode, record.mMMLB,
                    record.mKPBZ, currentAmount, record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag, record.mSJType, wjglb, wyxq, wcjlx, wcftj, zsjg, record.mTBBZ, xdyy);
            String loginType = getLoginType();
            PbRequestItem wtReqItem = new PbRequestItem(lastReqNo, loginType);
            wtReqItem.isChaidan = true;
            wtReqItem.chaidanNo = chaidanNo;
            wtReqItem.isKJFS = isKJFS;

            PbQuickTradeManager.getInstance().addReqItem(wtReqItem);
            if (requestItems != null) {
                requestItems.add(wtReqItem);
            }

            if (autoZSZY) {
                PbOpenZSHelper.getInstance().addWTRequest(wtid, lastReqNo, record.mStockCode, record.mMarketCode, currentAmount, record.mMMLB, totalQty);
            }

            PbTradeViewLog.saveWTLogInfo(lastReqNo, PbTradeViewLog.createBatchWTSendLog(record, record.mStockCode, currentAmount));

            PbLog.d(TAG, "batchCD" + "  ---  " + "submit a wt request:" + wtReqItem.toString());

            try {
                Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Confirm step for sendSplitOrder. The close-today and close records are copied when their
     * quantity is positive and shown as one or two rows in the portrait dialog. The copies are
     * what confirm sends, so later reuse of the shared records does not change them.
     */
    private void showConfirmDialog() {
        PbCodeInfo codeInfo = tradeData.getCodeInfoForTrade();
        if (codeInfo == null) {
            return;
        }

        PbTradeLocalRecord pjRecord = null;
        PbTradeLocalRecord pcRecord = null;
        int wtsl = (int) PbSTD.StringToValue(mTradeRecordZDWTPJ.mWTSL);
        if (wtsl > 0) {
            pjRecord = new PbTradeLocalRecord();
            pjRecord.copy(mTradeRecordZDWTPJ);
        }
        wtsl = (int) PbSTD.StringToValue(mTradeRecordZDWTPC.mWTSL);
        if (wtsl > 0) {
            pcRecord = new PbTradeLocalRecord();
            pcRecord.copy(mTradeRecordZDWTPC);
        }

        String jyLX1 = "";
        char mmlb = mTradeRecordZDWTPJ.mMMLB;
        if (mmlb == '0') {
            jyLX1 = "买入平今";
        } else if (mmlb == '1') {
            jyLX1 = "卖出平今";
        }

        String jyLX2 = "";
        mmlb = mTradeRecordZDWTPC.mMMLB;
        if (mmlb == '0') {
            jyLX2 = "买入平仓";
        } else if (mmlb == '1') {
            jyLX2 = "卖出平仓";
        }

        // Both quantities zero means there is nothing to confirm.
        if (pjRecord == null && pcRecord == null) {
            return;
        }

        // Adds the countdown reminder when one is configured.
        applyZdcdReminder();

        if (pjRecord != null && pcRecord == null) {
            PbTradeLocalRecord confirmRecord = pjRecord;
            alertDialog.setTitle("委托确认").setOptionInfo(codeInfo.ContractName,
                    codeInfo.ExchContractID, getPricePrefix() + pjRecord.mWTPrice, pjRecord.mWTSL,
                    null).setOptionJYLX(jyLX1).setCancelable(
                    false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true));
                            if (confirmRecord != null) {
                                sendWTRecord(confirmRecord);
                            }
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false));
                }
            }).show();
            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLog(getContractName(), pjRecord));
        } else if (pjRecord == null && pcRecord != null) {
            PbTradeLocalRecord confirmRecord = pcRecord;
            alertDialog.setTitle("委托确认").setOptionInfo(codeInfo.ContractName,
                    codeInfo.ExchContractID, getPricePrefix() + pcRecord.mWTPrice, pcRecord.mWTSL,
                    null).setOptionJYLX(jyLX2).setCancelable(
                    false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true));
                            if (confirmRecord != null) {
                                sendWTRecord(confirmRecord);
                            }
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false));
                        }
                    }).show();
            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLog(getContractName(), pcRecord));
        } else {
            // Both parts present: two rows, with close-today sent before close on confirm.
            PbTradeLocalRecord confirmPJ = pjRecord;
            PbTradeLocalRecord confirmPC = pcRecord;
            alertDialog.setCancelable(false)
                    .setOptionInfo(codeInfo.ContractName, codeInfo.ExchContractID, getPricePrefix() + pjRecord.mWTPrice,
                            pjRecord.mWTSL, null)
                    .setOptionJYLX(jyLX1)
                    .setKJFS()
                    .setOptionInfo_fs(codeInfo.ContractName, codeInfo.ExchContractID, getPricePrefix() + pcRecord.mWTPrice,
                            pcRecord.mWTSL)
                    .setOptionJYLX_fs(jyLX2).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true));
                            if (confirmPJ != null) {
                                sendWTRecord(confirmPJ);
                            }
                            if (confirmPC != null) {
                                sendWTRecord(confirmPC);
                            }
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false));
                        }
                    }).show();
            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLog(getContractName(), pjRecord, pcRecord));
        }
    }

    /**
     * Asks for available open quantities at the given buy and sell prices and stores the request
     * numbers so replies can be matched. A side whose price is "0" or "--" is skipped unless type
     * is '1'. It needs logged-in trade data and a contract.
     */
    public void requestKMSL(String buyPrice, String sellPrice, char type) {
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData == null) {
            return;
        }
        if (!currentTradeData.mTradeLoginFlag) {
            return;
        }

        if (tradeData.getCodeInfoForTrade() == null) {
            return;
        }

        String tradeMarket = getTradeMarket();
        String tradeCode = getTradeCode();

        String tradeGDZH = currentTradeData.GetGDZHFromMarket(tradeMarket, "");
        String tradeXWH = currentTradeData.GetXWHFromMarket(tradeMarket);

        if ((!buyPrice.equalsIgnoreCase("0") && !buyPrice.equalsIgnoreCase("--")) || type == '1') {
            kmslRequestNos[6] = PbJYDataManager.getInstance().Request_KMSL(-1, getOwner(), getReceiver(), tradeMarket, tradeCode, '0', '0', buyPrice, tradeGDZH, tradeXWH, 0,
                    type, '2', PbJYDefine.POBO_TRADE_TC_GFD, PbJYDefine.POBO_TRADE_VC_AV, null, null);
        }

        if ((!sellPrice.equalsIgnoreCase("0") && !sellPrice.equalsIgnoreCase("--")) || type == '1') {
            kmslRequestNos[8] = PbJYDataManager.getInstance().Request_KMSL(-1, getOwner(), getReceiver(), tradeMarket, tradeCode, '1', '0', sellPrice, tradeGDZH, tradeXWH, 0,
                    type, '2', PbJYDefine.POBO_TRADE_TC_GFD, PbJYDefine.POBO_TRADE_VC_AV, null, null);
        }
    }

    public void setGoTrade(View.OnClickListener onClickListener) {
        if (miniPankou != null) {
            miniPankou.setGoToTrade(onClickListener);
        }
    }

    public void showGoTrade(boolean show) {
        if (miniPankou != null) {
            miniPankou.showGotoTrade(show);
        }
    }

    @Override
    public void setBuyPrice(String price) {
        buyPriceText.setText(price);
    }

    @Override
    public void setSellPrice(String price) {
        sellPriceText.setText(price);
    }

    @Override
    public void showFAK(boolean bShow, PbTradeOrderCodePriceKeyBoard mPriceKeyboad) {
        if (mPriceKeyboad != null) {
            mPriceKeyboad.setFakSelected(bShow);
        }
    }

    @Override
    public void showFOK(boolean bShow, PbTradeOrderCodePriceKeyBoard mPriceKeyboad) {
        if (mPriceKeyboad != null) {
            mPriceKeyboad.setFokSelected(bShow);
        }
    }

    /**
     * Refreshes the buy and sell price labels from the keyboard's price for each direction, with
     * "--" when empty and "TAS" for TAS contracts, then updates the close tip. eventFlag is true
     * only for quote pushes.
     */
    public void updatePriceBtn(boolean eventFlag) {
        PbCodeInfo codeInfo = tradeData.getCodeInfoForTrade();
        if (codeInfo == null) {
            getBuyPrice().setText("--");
            getSellPrice().setText("--");
            getCloseTip().setText("--");
            return;
        }
        String buyStr = "--";
        String sellStr = "--";

        String priceEditContent = priceKeyBoard.getPriceEditContent('0');
        if (!priceEditContent.isEmpty()) {
            buyStr = priceEditContent;
        }

        priceEditContent = priceKeyBoard.getPriceEditContent('1');
        if (!priceEditContent.isEmpty()) {
            sellStr = priceEditContent;
        }
        //TAS期权合约委托价格的显示
        boolean isTAS = PbDataTools.getStockAttr("", tradeData.getCodeInfoForTrade().ContractID) == PbHQDefine.STOCK_ATTR.STOCK_TAS;
        if (isTAS) {
            buyStr = "TAS";
            sellStr = "TAS";
        }
        setPriceIfChanged(getBuyPrice(), buyStr);
        setPriceIfChanged(getSellPrice(), sellStr);
        updateCloseTip(eventFlag, buyStr, sellStr);
    }

    /**
     * Leaves the label alone when the text already matches, ignoring case, so unchanged prices do
     * not reset it.
     */
    private void setPriceIfChanged(TextView textView, String newPrice) {
        if (!textView.getText().toString().equalsIgnoreCase(newPrice)) {
            textView.setText(newPrice);
        }
    }

    /**
     * Close tip by closeMode: 1 shows the buy price and 2 the sell price. For 3 the lock text is
     * rewritten only on non-push refreshes, and mode 0 keeps what updateOrderLabels wrote.
     */
    private void updateCloseTip(boolean eventFlag, String buyStr, String sellStr) {
        if (!eventFlag) {
            if (closeMode == 3) {
                getCloseTip().setText("锁仓状态");
            }
        }
        if (closeMode == 1) {
            getCloseTip().setText(buyStr);
        } else if (closeMode == 2) {
            getCloseTip().setText(sellStr);
        }
    }

    public void clearPrices() {
        getBuyPrice().setText("--");
        getSellPrice().setText("--");
        getCloseTip().setText("--");
    }

    /**
     * Stores the data source, inflates on first use, then runs the full contract refresh.
     */
    public void setIPData(IPQuickTradeData data) {
        tradeData = data;
        if (contentView == null) {
            inflateWindow(getContext());
        }
        onStockChange();
    }

    public DialogInterface.OnDismissListener getDismissListener() {
        if (tradeData != null) {
            tradeData.getDismissListener();
        }
        return null;
    }

    /**
     * Full refresh after a contract change. setInitPriceAndVolume runs first because it zeroes the
     * counters and closeMode, which updateOrderPriceBtn then recomputes from holdings. The method
     * also refreshes the tick, available quantities and margin, hides the keyboards and close
     * buttons, rebuilds the cancel lists and notifies the fan-shou flow.
     */
    @Override
    public void onStockChange() {
        if (tradeData == null) {
            return;
        }
        PbCodeInfo codeInfo = tradeData.getCodeInfoForTrade();
        PbLog.d(TAG, "stock change. code info is " + (codeInfo == null ? " null" : (codeInfo.ContractID + "  name:" + codeInfo.ContractName)));
        setInitPriceAndVolume();
        updateMiniPankouHQ();
        updateOrderPriceBtn();
        refreshMinPriceStep();
        refreshKMSLAmount();

        requestBZJ();
        // Margin and spread are redrawn only while visible; showWindow redraws them when the
        // window opens.
        if (getVisibility() == VISIBLE) {
            updateBaoZhengJin();
            updateSpreadView();
        }

        hideCountKeyBoard();
        hidePriceKeyBoard();
        hideOffsetButtons();
        updateKC();

        updateFanshouView(true);
    }

    public void updateOrderPriceBtn() {
        updateOrderLabels();
        updatePriceBtn(false);
        updatePankouPingView();
    }

    public void updatePankouPingView() {
        if (miniPankou != null) {
            miniPankou.goneOffsetView();
        }
    }

    /**
     * Reply handler: the request number picks which mKMSL slot the parsed reply fills. Slots 0 and
     * 2 are then pushed to the mini panel; they start at 0, so only negative values are held back.
     */
    public void updatePanKouKMSLView(JSONObject jsonObj, int repNo) {
        if (tradeData.getCodeInfoForTrade() == null) {
            return;
        }
        if (kmslRequestNos[6] == repNo) {
            mKMSL[0] = (int) PbSTD.StringToValue(jsonObj.getAsString(PbSTEPDefine.STEP_KMSL));
        } else if (kmslRequestNos[7] == repNo) {
            mKMSL[1] = (int) PbSTD.StringToValue(jsonObj.getAsString(PbSTEPDefine.STEP_KMSL));
        } else if (kmslRequestNos[8] == repNo) {
            mKMSL[2] = (int) PbSTD.StringToValue(jsonObj.getAsString(PbSTEPDefine.STEP_KMSL));
        } else if (kmslRequestNos[9] == repNo) {
            mKMSL[3] = (int) PbSTD.StringToValue(jsonObj.getAsString(PbSTEPDefine.STEP_KMSL));
        }
        if (mKMSL[0] >= 0) {
            if (miniPankou != null) {
                miniPankou.setBuyOpenAmount(PbSTD.IntToString(mKMSL[0]));
            }
        }
        if (mKMSL[2] >= 0) {
            if (miniPankou != null) {
                miniPankou.setSellOpenAmount(PbSTD.IntToString(mKMSL[2]));
            }
        }
    }

    /**
     * Requests fresh available quantities on a pool thread. It skips without a contract, without
     * trade data, or when the connect state is not 1709. The panel's amounts are reset first, and
     * a refresh that finds the delay door closed is dropped; each accepted one calls setStart(200)
     * on it.
     */
    public void refreshKMSLAmount() {
        if (tradeData.getCodeInfoForTrade() == null) {
            return;
        }

        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData == null) {
            return;
        }

        if (currentTradeData.mCurrentConnectState != 1709) {
            return;
        }

        String logStr = " refresh kmsl. contract:";
        PbLog.d("refreshKMSLAmount", logStr);
        if (this.miniPankou != null) {
            this.miniPankou.initKMSL();
        }
        if (delayDoor == null) {
            delayDoor = new PbDelayDoor();
        }

        if (!delayDoor.isDoorOpen()) {
            return;
        }
        delayDoor.setStart(200);
        PbPublicExecutorServices.getPubService().execute(() -> {
            requestKMSLLoop();
        });
    }

    /**
     * Waits for usable prices: while both the buy and sell prices are "0" or "--" it sleeps 500 ms
     * and reads them again, at most 10 times. If either becomes usable on the third read,
     * curWaitCount is 2 and the request goes out; after 10 failed waits nothing is sent.
     */
    private void requestKMSLLoop() {
        String priceStr = priceKeyBoard.getPriceEditContent('0');
        String sellPriceStr = priceKeyBoard.getPriceEditContent('1');

        //买卖价格都无效时，每500ms重试一次，最多10次
        int maxWaitCount = 10;
        int curWaitCount = 0;
        while (priceStr.equalsIgnoreCase("0") || priceStr.equalsIgnoreCase("--")) {
            if (sellPriceStr.equalsIgnoreCase("0") || sellPriceStr.equalsIgnoreCase("--")) {
                if (curWaitCount >= maxWaitCount) {
                    break;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                priceStr = priceKeyBoard.getPriceEditContent('0');
                sellPriceStr = priceKeyBoard.getPriceEditContent('1');
                curWaitCount++;
            } else {
                break;
            }
        }

        if (curWaitCount < maxWaitCount) {
            if (tradeData.getCodeInfoForTrade() != null) {
                requestKMSL(priceStr, sellPriceStr, '0');
            }
        }
    }

    /**
     * Showing inflates if needed, reloads the style, resets the inputs, refreshes quotes,
     * quantities, margin and labels, and may show the first-use tip. Hiding removes the watermark,
     * closes the price keyboard and the holdings popup. Both paths cast hostContext to Activity.
     */
    public void showWindow(boolean bShow) {
        if (bShow) {
            if (contentView == null) {
                inflateWindow(getContext());
            }
            onUIStyleChanged();
            setVisibility(View.VISIBLE);
            // Price mode and count go back to their defaults every time the window opens.
            setInitPriceAndVolume();
            updateMiniPankouHQ();
            getTradeCount().requestFocus();

            refreshKMSLAmount();
            requestBZJ();

            updateOrderPriceBtn();
            updateKC();

            onThemeChanged();
            updateBaoZhengJin();
            updateSpreadView();

            showFirstUseTip();

            // The watermark shows only when the user's config value is "1"; no user, an empty
            // value or any other value hides it.
            PbUser curUser = PbJYDataManager.getInstance().getCurrentUser();
            if (null == curUser) {
                PbWaterMark.getInstance().hide((Activity) hostContext);
            } else {
                String loadMNConfig = curUser.getLoadMNConfig();
                if (TextUtils.isEmpty(loadMNConfig)) {
                    PbWaterMark.getInstance().hide((Activity) hostContext);
                } else {
                    if (loadMNConfig.equalsIgnoreCase("1")) {
                        PbWaterMark.getInstance().show((Activity) hostContext, "模拟交易");
                    } else {
                        PbWaterMark.getInstance().hide((Activity) hostContext);
                    }
                }
            }
        } else {
            PbWaterMark.getInstance().hide((Activity) hostContext);

            hidePriceKeyBoard();
            showFanShouPopup(false);
            setVisibility(View.GONE);
        }
    }

    /**
     * Two-key mode only: explains the net-position behaviour until the user acknowledges once; the
     * acknowledgement stores false so the tip never shows again.
     */
    private void showFirstUseTip() {
        if (isTwoKeyMode) {
            boolean showTip = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "show_tip_when_first_use_two_key", true);
            if (showTip) {
                new PbAlertDialog(getContext()).builder().setTitle("提示")
                        .setMsg("闪电下单（传统）采用自动净仓模式。净仓是指该合约自动保持单向持仓。如有反向开仓，则自动平仓，若反向开仓数大于持仓数，则先平仓多余部分再反向自动开仓。")
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("我知道了", view -> {
                            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "show_tip_when_first_use_two_key", false);
                        }).show();
            }
        }
    }

    /**
     * Empty string without a contract; callers treat an empty code as nothing to do.
     */
    private String getTradeCode() {
        if (tradeData.getCodeInfoForTrade() == null) {
            return "";
        }
        return PbTradeUtils.getTradeStockCode(tradeData.getCodeInfoForTrade());
    }

    /**
     * Owner and receiver are both the host page id, or 0 without data, so replies come back to the
     * same page.
     */
    private int getOwner() {
        return getPageId();
    }

    private int getReceiver() {
        return getPageId();
    }

    /**
     * In landscape the next button only closes both keyboards.
     */
    private void refreshInputFields(View v) {
        hideCountKeyBoard();
        hidePriceKeyBoard();
    }

    private EditText getCountEditText() {
        return countEdit;
    }

    private EditText getPriceEditText() {
        return priceEdit;
    }

    /**
     * Looked up on each call rather than cached.
     */
    private RelativeLayout getCountOuterLayout() {
        return (RelativeLayout) contentView.findViewById(R.id.pb_trade_quick_count_out_layout);
    }

    private EditText getTradePrice() {
        return getPriceEditText();
    }

    private EditText getTradeCount() {
        return getCountEditText();
    }

    private TextView getCountText() {
        return getCountEditText();
    }

    @Override
    public String getTradePriceString() {
        if (getPriceEditText() != null
                && getPriceEditText().getText() != null) {
            return getPriceEditText().getText().toString();
        }
        return "";
    }

    @Override
    public String getTradeCountString() {
        if (getCountEditText() != null
                && getCountEditText().getText() != null) {
            return getCountEditText().getText().toString();
        }
        return "";
    }

    /**
     * Confirmation preference; on when never set.
     */
    private boolean getTradeConfirm() {
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "ISQHQuickTradeConfirm", true);
    }

    /**
     * Countdown setting; 0 or less means no reminder is added.
     */
    private int getZDCDTime() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH_NEW", 0);
    }

    private void applyZdcdReminder() {
        int zdcdTime = getZDCDTime();
        if (zdcdTime > 0) {
            alertDialog.setTimeReminder(PbSTD.IntToString(zdcdTime));
        }
    }

    private void applyZdcdReminderLand() {
        int zdcdTime = getZDCDTime();
        if (zdcdTime > 0) {
            if (alertDialogLand != null) {
                alertDialogLand.setTimeReminder(PbSTD.IntToString(zdcdTime));
            }
        }
    }

    /**
     * Tick from the quote record as text, e.g. 0.2f gives "0.2"; used for spread lookups and
     * separate from miniPriceStep.
     */
    private String getMinPriceStep() {
        float minStep = PbTradeUtils.getMinPriceStep(tradeData.getStockRecord());
        return String.valueOf(minStep);
    }

    /**
     * Returns an empty prefix, so dialog prices show the raw price text.
     */
    private String getPricePrefix() {
        return "";
    }

    /**
     * Falls back to the stored preference when the keyboard does not exist yet.
     */
    private int getPriceModeForStatics() {
        if (priceKeyBoard != null) {
            return priceKeyBoard.getPriceModeForStatics();
        }
        return PbQuickTradePriceKeyBoard.getPrefPriceMode();
    }

    /**
     * Buy handler: close the keyboards, validate, then submit. The sell and per-direction close
     * handlers follow the same order.
     */
    private void onBuyBtnClick(View buyBtn) {
        hideKeyboards();
        if (!checkTradeInput()) {
            return;
        }
        submitBuyOpen();
    }

    /**
     * tradeDirection and openCloseFlag are set before the log is built because buildTwoKeyLog
     * reads them.
     */
    private void submitBuyOpen() {
        tradeDirection = '0';
        openCloseFlag = '0';
        PbLogWriter.getInstance().addLog(buildTwoKeyLog(isTwoKeyMode, getBuyButText()));

        // Two-key mode nets against holdings; three-key mode shows a plain open confirmation.
        if (isTwoKeyMode) {
            submitTwoKeyOrder('0', '0');
        } else {
            showOpenConfirm(
                    '0',
                    '0',
                    "买入开仓",
                    "确认买入开仓");
        }
    }

    private void hideKeyboards() {
        hideCountKeyBoard();
        hidePriceKeyBoard();
    }

    private void onSellBtnClick(View sellBtn) {
        hideKeyboards();
        if (!checkTradeInput()) {
            return;
        }
        submitSellOpen();
    }

    private void submitSellOpen() {
        tradeDirection = '1';
        openCloseFlag = '0';
        PbLogWriter.getInstance().addLog(buildTwoKeyLog(isTwoKeyMode, getSellButText()));
        if (isTwoKeyMode) {
            submitTwoKeyOrder('1', '0');
        } else {
            showOpenConfirm(
                    '1',
                    '0',
                    "卖出开仓",
                    "确认卖出开仓");
        }
    }

    /**
     * The log names the mode, the tapped label and the order. In two-key mode the open/close flag
     * is logged as a space because the split decides it.
     */
    private String buildTwoKeyLog(boolean isAutoAdjusted, CharSequence buttonText) {
        StringBuilder logBuilder = new StringBuilder();
        if (isAutoAdjusted) {
            logBuilder.append("闪电下单两键下单(净仓)：");
        } else {
            logBuilder.append("闪电下单三键下单：");
        }
        return logBuilder.append("点击")
                .append("「" + buttonText + "」")
                .append(", ")
                .append(PbTradeViewLog.createWTLog(
                        getContractName(),
                        getTradePriceString(),
                        tradeDirection, isAutoAdjusted ? ' ' : openCloseFlag,
                        getTradeCountString()))
                .toString();
    }

    /**
     * Unlike the buy and sell handlers, this one does not close the keyboards first.
     */
    private void onCloseBtnClick(View sellBtn) {
        if (!checkTradeInput()) {
            return;
        }
        submitClose();
    }

    private String buildThreeKeyLog(TextView clickedView) {
        String buttonName = "「" + clickedView.getText() + "」";
        return "闪电下单三键下单：点击" + buttonName + ", ";
    }

    /**
     * Three-key close button. It needs some holdings, then maps closeMode to a direction. In lock
     * state (3) it only toggles the per-direction buttons and sends nothing. With closeMode 0 the
     * previous tradeDirection is kept.
     */
    private void submitClose() {
        if (hasNoHoldings()) {
            new PbAlertDialog(hostContext).builder().setTitle("提示").setCancelable(false)
                    .setMsg("没有该合约的持仓（投机）可平").setCanceledOnTouchOutside(false)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return;
        }
        if (closeMode == 1) {
            tradeDirection = '0';
        } else if (closeMode == 2){
            tradeDirection = '1';
        } else if (closeMode == 3) {
            toggleOffsetViews();

            return;
        }
        openCloseFlag = '1';

        PbLogWriter.getInstance().addLog(
                buildThreeKeyLog(getCloseField())
                        + PbTradeViewLog.createWTLog(
                        getContractName(),
                        getTradePriceString(),
                        tradeDirection, openCloseFlag,
                        getTradeCountString()));
        // Today's lots are closed first only in markets that split today from older positions.
        submitWithCountCheck(tradeDirection, supportsPingJin());
    }

    /**
     * These lazy getters cache views from the inflated layout, so they need contentView to be set.
     */
    private TextView getBuyField() {
        if (buyFieldText == null) {
            buyFieldText = (PbTextView) contentView.findViewById(R.id.tv_buy_field);
        }
        return buyFieldText;
    }

    private TextView getBuyPrice() {
        if (buyPriceText == null) {
            buyPriceText = (PbTextView) contentView.findViewById(R.id.tv_buy_price);
        }
        return buyPriceText;
    }

    private CharSequence getBuyButText() {
        return getBuyField() != null ? getBuyField().getText() : "";
    }

    private TextView getSellField() {
        if (sellFieldText == null) {
            sellFieldText = (PbTextView) contentView.findViewById(R.id.tv_sell_field);
        }
        return sellFieldText;
    }

    private TextView getSellPrice() {
        if (sellPriceText == null) {
            sellPriceText = (PbTextView) contentView.findViewById(R.id.tv_sell_price);
        }
        return sellPriceText;
    }

    private CharSequence getSellButText() {
        return getSellField() != null ? getSellField().getText() : "";
    }

    private TextView getCloseField() {
        if (closeFieldText == null) {
            closeFieldText = (PbTextView) contentView.findViewById(R.id.tv_offset_field);
        }
        return closeFieldText;
    }

    private View getSellWTBtn() {
        if (sellLayout == null) {
            sellLayout = (PbLinearlayout) contentView.findViewById(R.id.sell_layout);
        }
        return sellLayout;
    }

    private View getBuyWTBtn() {
        if (buyLayout == null) {
            buyLayout = (PbLinearlayout) contentView.findViewById(R.id.buy_layout);
        }
        return buyLayout;
    }

    private View getNextButtonView() {
        return findViewById(R.id.pb_next_setting);
    }

    private View getCloseWTBtn() {
        if (offsetLayout == null) {
            offsetLayout = (PbLinearlayout) contentView.findViewById(R.id.offset_layout);
        }
        return offsetLayout;
    }

    private TextView getCloseTip() {
        if (closeTipText == null) {
            closeTipText = (PbTextView) contentView.findViewById(R.id.tv_offset_tip);
        }
        return closeTipText;
    }

    /**
     * Recomputes the counters for the contract, with paired legs for spread contracts, then sets
     * the labels and closeMode. Buy-side 2 and sell-side 0 gives closeMode 1 and the label "平空";
     * both sides non-zero gives closeMode 3 and the lock tip.
     */
    private void updateOrderLabels() {
        PbCodeInfo codeInfo = tradeData.getCodeInfoForTrade();
        if (codeInfo == null) {
            getBuyField().setText("买");
            getSellField().setText("卖");
            getCloseField().setText("平");
        } else {
            PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (currentTradeData == null) {
                // Without trade data the labels and counters stay as they were.
                return;
            }
            boolean isSPContract = PbDataTools.isSPContract(codeInfo.ContractID);
            if (isSPContract) {
                computePingJinHoldings(currentTradeData);
            } else {
                computeHoldings(currentTradeData);
            }
            if (hasNoHoldings()) {
                closeMode = 0;
                getBuyField().setText("买");
                getSellField().setText("卖");
                getCloseField().setText("平");
                if (supportsPingJin()) {
                    getCloseTip().setText("优先平今");
                } else {
                    getCloseTip().setText("先开先平");
                }
            } else {
                if (onlyBuyHoldings()) {
                    closeMode = 1;
                    getBuyField().setText("买");
                    getSellField().setText("卖");
                    getCloseField().setText("平空");
                } else if (onlySellHoldings()) {
                    closeMode = 2;
                    getBuyField().setText("买");
                    getSellField().setText("卖");
                    getCloseField().setText("平多");
                } else {
                    closeMode = 3;
                    getBuyField().setText("买");
                    getSellField().setText("卖");
                    getCloseField().setText("平");
                    getCloseTip().setText("锁仓状态");
                }
            }
        }
    }

    private void updateMiniPankouHQ() {
        if (miniPankou != null) {
            miniPankou.setHQData(tradeData.getStockRecord());
        }
    }

    /**
     * The tick stays 0.01 unless the contract is tradable and the trade data has a non-empty
     * minimum price for its market and code.
     */
    public void refreshMinPriceStep() {
        miniPriceStep = 0.01f;
        if (tradeData.getCodeInfoForTrade() == null) {
            return;
        }
        if (!isTradeListed()) {
            return;
        }
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData == null) {
            return;
        }
        String tradeMarket = getTradeMarket();
        String tradeCode = getTradeCode();
        if (TextUtils.isEmpty(tradeMarket) || TextUtils.isEmpty(tradeCode)) {
            return;
        }
        String minStepStr = currentTradeData.getMiniPrice(tradeMarket, tradeCode);
        if (!TextUtils.isEmpty(minStepStr)) {
            miniPriceStep = PbSTD.StringToValue(minStepStr);
        }
    }

    /**
     * Created once; answers by reading the price keyboard at call time.
     */
    public PriceGetter getPriceGetter() {
        if (priceGetter == null) {
            priceGetter = (page, isOpen, direction) -> getPriceFor(page, isOpen, direction);
        }
        return priceGetter;
    }

    public PbStockRecord getStockRecord() {
        return tradeData != null ? tradeData.getStockRecord() : null;
    }

    public int getPageId() {
        return tradeData != null ? tradeData.getPageId() : 0;
    }

    /**
     * The first callback gives the keyboard the tick, edit field and quote; the second lets it ask
     * this view to refresh available quantities and price labels.
     */
    private void initPriceKeyBoard() {
        priceKeyBoard = (PbQuickTradePriceKeyBoard) contentView.findViewById(R.id.quick_trade_price_keyboard);
        priceKeyBoard.setInput(new PbQuickTradePriceKeyBoard.IPPriceData() {
            @Override
            public float getMiniPriceStep() {
                return miniPriceStep;
            }

            @Override
            public EditText getPriceEdit() {
                return getPriceEditText();
            }

            @Override
            public PbStockRecord getStockRecord() {
                return tradeData.getStockRecord();
            }
        }, new PbQuickTradePriceKeyBoard.OPPriceUpdate() {
            @Override
            public void refreshKMSL() {
                refreshKMSLAmount();
            }

            @Override
            public void updatePrice() {
                updatePriceBtn(false);
            }
        });
    }

    /**
     * Returning true swallows the touch when there is no contract or it is TAS, so no keyboard
     * opens. On finger-up the system keyboard is disabled and hidden and the custom price keyboard
     * shown; returning false still lets the EditText handle focus.
     */
    private boolean onPriceEditTouch(EditText editText, View v, MotionEvent ev) {
        setInputBackground(getPriceEditText(), true);
        setInputBackground(getCountOuterLayout(), false);
        if (tradeData.getCodeInfoForTrade() == null) {
            return true;
        }
        // QHTAS期权合约委托价格禁用键盘的显示
        boolean isTAS = PbDataTools.getStockAttr("", tradeData.getCodeInfoForTrade().ContractID) == PbHQDefine.STOCK_ATTR.STOCK_TAS;
        if (isTAS) {
            return true;
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            editText.setInputType(InputType.TYPE_NULL);
            editText.setHorizontallyScrolling(false);
            editText.setMaxLines(1);

            Activity activity = (Activity) hostContext;
            PbTradeDetailUtils.hideSoftInputMethod(editText, activity);
            priceKeyBoard.setChaoYI();
            showPriceKeyBoard();
        }
        return false;
    }

    /**
     * Same as the price touch, but TAS contracts may still edit the count; the count keyboard is
     * told that fresh input has started.
     */
    private boolean onCountEditTouch(EditText editText, View v, MotionEvent ev) {
        setInputBackground(getPriceEditText(), false);
        setInputBackground(getCountOuterLayout(), true);
        if (tradeData.getCodeInfoForTrade() == null) {
            return true;
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            editText.setInputType(InputType.TYPE_NULL);

            Activity activity = (Activity) hostContext;
            PbTradeDetailUtils.hideSoftInputMethod(editText, activity);
            showCountKeyBoard();
            countKeyBoard.setInitInputFlag(true);
        }
        return false;
    }

    /**
     * Only one custom keyboard is visible at a time; landscape also shows the next button while a
     * keyboard is open.
     */
    private void showCountKeyBoard() {
        if (priceKeyBoard != null) {
            priceKeyBoard.hideKeyBoard();
        }
        if (countKeyBoard != null) {
            countKeyBoard.showKeyboard();
        }
        if (!isPortrait && getNextButtonView() != null) {
            getNextButtonView().setVisibility(View.VISIBLE);
        }
    }

    private void showPriceKeyBoard() {
        if (countKeyBoard != null) {
            countKeyBoard.hideKeyboard();
        }
        if (priceKeyBoard != null) {
            priceKeyBoard.showKeyBoard();
        }

        if (!isPortrait && getNextButtonView() != null) {
            getNextButtonView().setVisibility(View.VISIBLE);
        }
    }

    private void hideCountKeyBoard() {
        if (countKeyBoard != null) {
            countKeyBoard.hideKeyboard();
        }
        if (!isPortrait && getNextButtonView() != null) {
            getNextButtonView().setVisibility(View.GONE);
        }
    }

    private void hidePriceKeyBoard() {
        if (priceKeyBoard != null) {
            priceKeyBoard.hideKeyBoard();
        }
        if (!isPortrait && getNextButtonView() != null) {
            getNextButtonView().setVisibility(View.GONE);
        }
    }

    private String getPriceFor(int page, boolean isOpen, char tradeDirection) {
        return priceKeyBoard.getPriceEditContent(page, isOpen, tradeDirection);
    }

    /**
     * Captures the inputs for an orientation switch: price mode, the chaoYi flag, the count, and
     * the typed price only in mode -1. Returns null before inflation.
     */
    @Override
    public Serializable getSwitchState() {
        if (contentView == null) {
            return null;
        }

        QuickTradeState state = new QuickTradeState();
        int priceMode = priceKeyBoard.getPriceMode();
        state.priceMode = priceMode;
        state.chaoYiUsed = priceKeyBoard.isChaoYiUsed();
        if (priceMode == -1) {
            state.inputPrice = getTradePrice().getText().toString();
        }
        state.inputCount = getTradeCount().getText().toString();
        PbLog.d(TAG + "-landswitch-", " getSwitchState. priceMode:" + priceMode + " chaoYiUsed:" + state.chaoYiUsed
                + " inputPrice:" + state.inputPrice + " inputCount:" + state.inputCount);
        return state;
    }

    public static class QuickTradeState implements Serializable {
        public int priceMode;
        public boolean chaoYiUsed;
        public String inputPrice;
        public String inputCount;
    }

    @Override
    public String getBundleKey() {
        return "PbQuickTrade";
    }

    /**
     * Restores the saved state: the count text, then either the typed price (mode -1) or the mode
     * plus the chaoYi flag.
     */
    @Override
    public Serializable onSwitchOver(Bundle bundle) {
        QuickTradeState state = null;
        if (bundle != null) {
            state = (QuickTradeState) bundle.getSerializable(getBundleKey());
            if (state != null) {
                if (getTradeCount() != null) {
                    getTradeCount().setText(state.inputCount);
                }

                int priceMode = state.priceMode;
                if (priceMode == -1) {
                    priceKeyBoard.setInputPrice(state.inputPrice);
                } else {
                    priceKeyBoard.setPriceMode(priceMode);
                    if (state.chaoYiUsed) {
                        priceKeyBoard.restoreChaoYIState(true);
                    }
                }
                PbLog.d(TAG + "-landswitch-", " onSwitchOver. priceMode:" + priceMode + " chaoYiUsed:" + state.chaoYiUsed
                        + " inputPrice:" + state.inputPrice + " inputCount:" + state.inputCount);
            }
        }
        return state;
    }

    /**
     * Resets price mode, chaoYi state and default count, then zeroes closeMode and all four
     * counters. Callers must recompute holdings afterwards, through updateOrderLabels, before any
     * close logic reads them.
     */
    public void setInitPriceAndVolume() {
        PbHQDefine.STOCK_ATTR stockAttr = PbHQDefine.STOCK_ATTR.STOCK_NORMAL;
        if (tradeData.getCodeInfoForTrade() != null) {
            stockAttr = PbDataTools.getStockAttr("", tradeData.getCodeInfoForTrade().ContractID);
        }

        priceKeyBoard.initPriceMode();
        if (PbHQDefine.STOCK_ATTR.STOCK_TAS == stockAttr) {
            priceKeyBoard.setPriceMode(33);
        }

        if (priceKeyBoard.getChaoYIFromPref()) {
            priceKeyBoard.restoreChaoYIState(true);
        }
        countKeyBoard.setDefaultAmountChange();
        refreshCountDefault();

        closeMode = 0;
        sellHoldQty = 0;
        sellPingJinQty = 0;
        buyHoldQty = 0;
        buyPingJinQty = 0;
        PbLog.d(TAG, " set init price and volume. price:" + getTradePriceString() + " volume:" + getTradeCountString());
    }

    /**
     * Shows "--" without a contract, else the default lot count for the code.
     */
    private void refreshCountDefault() {
        if (getTradeCount() != null) {
            if (tradeData.getCodeInfoForTrade() == null) {
                getTradeCount().setText("--");
           } else {
                int count = getDefaultCount(tradeData.getCodeInfoForTrade());
                getTradeCount().setText(String.valueOf(count));
            }
        }
    }

    /**
     * Sums available quantities of speculation holdings for this market and code, with TAS mapped.
     * Rows with a non-zero direction feed the buy counters and zero feeds the sell ones; rows
     * flagged '2' count as today. Rows with direction 1, today 2 and direction 1, old 3 give
     * buyPingJinQty 2 and buyHoldQty 3. Without a hold map or contract it returns before the
     * reset.
     */
    private void computeHoldings(PbTradeData currentTradeData) {
        HashMap holdMaps = currentTradeData.GetHoldStock();
        if (null == holdMaps) {
            return;
        }

        if (this.tradeData.getCodeInfoForTrade() == null) {
            return;
        }

        buyHoldQty = 0;
        sellHoldQty = 0;
        buyPingJinQty = 0;
        sellPingJinQty = 0;

        JSONArray holdList = (JSONArray) holdMaps.get("data");
        if (null == holdList) {
            return;
        }

        String tradeMarket = getTradeMarket();
        String tradeCode = getTradeCode();
        if (TextUtils.isEmpty(tradeMarket) || TextUtils.isEmpty(tradeCode)) {
            return;
        }

        if (PbDataTools.getStockAttr("", this.tradeData.getCodeInfoForTrade().ContractID) == PbHQDefine.STOCK_ATTR.STOCK_TAS) {
            tradeCode = PbTradeData.getTradeCodeFromTAS(tradeCode);
        }

        for (int i = 0; i < holdList.size(); ++i) {
            JSONObject holdObject = (JSONObject) holdList.get(i);

            String holdMarket = holdObject.getAsString(PbSTEPDefine.STEP_SCDM);

            String holdCode = holdObject.getAsString(PbSTEPDefine.STEP_HYDM);

            if (!PbDataTools.isSpeculation(holdObject.getAsString(PbSTEPDefine.STEP_TBBZ))) {// 只统计投机持仓
                continue;
            }

            if (!holdMarket.equalsIgnoreCase(tradeMarket)
                    || !(holdCode.equalsIgnoreCase(tradeCode))) {
                continue;
            }

            String ccfx = holdObject.getAsString(PbSTEPDefine.STEP_MMLB);
            float floatZSL = PbSTD.StringToValue(ccfx);// 多空标志

            String kpcsl = holdObject.getAsString(PbSTEPDefine.STEP_KYSL);
            char pjFlag = '1';
            // Outside markets with a today/old split every row counts as old ('1').
            if (PbTradeData.IsTradeMarketSupportPingJin(holdMarket)) {
                String pingJin = holdObject.getAsString(PbSTEPDefine.STEP_JZCBZ);
                if (pingJin != null) {
                    pjFlag = pingJin.charAt(0);
                }
            }

            if (floatZSL != 0) {
                if (pjFlag == '2') {
                    buyPingJinQty += (int) PbSTD.StringToValue(kpcsl);
                } else {
                    buyHoldQty += (int) PbSTD.StringToValue(kpcsl);
                }
            } else {
                if (pjFlag == '2') {
                    sellPingJinQty += (int) PbSTD.StringToValue(kpcsl);
                } else {
                    sellHoldQty += (int) PbSTD.StringToValue(kpcsl);
                }
            }
        }
    }

    /**
     * For spread contracts with two leg codes, each leg is tallied into four buckets; a side's
     * closable amount is the smaller of leg A's count and leg B's opposite-direction count. A[0]=5
     * and B[1]=3 give buyHoldQty 3. If the code does not split into exactly two legs, the counters
     * stay at the zero set above.
     */
    private void computePingJinHoldings(PbTradeData currentTradeData) {
        HashMap holdMaps = currentTradeData.GetHoldStock();

        if (null == holdMaps) {
            return;
        }

        if (this.tradeData.getCodeInfoForTrade() == null) {
            return;
        }

        buyHoldQty = 0;
        sellHoldQty = 0;
        buyPingJinQty   = 0;
        sellPingJinQty  = 0;

        JSONArray holdList = (JSONArray) holdMaps.get("data");
        if (null == holdList) {
            return;
        }

        String tradeMarket = getTradeMarket();
        String tradeCode = getTradeCode();
        if(TextUtils.isEmpty(tradeMarket) || TextUtils.isEmpty(tradeCode)){
            return;
        }
        if (PbDataTools.getStockAttr("", this.tradeData.getCodeInfoForTrade().ContractID) == PbHQDefine.STOCK_ATTR.STOCK_TAS) {
            tradeCode = PbTradeData.getTradeCodeFromTAS(tradeCode);
        }
        ArrayList<String> codeList = PbDataTools.getTLSepareateCode(tradeCode);

        if (codeList != null && codeList.size() == 2) {
            // Bucket order: 0 non-zero direction old, 1 zero direction old, 2 non-zero direction
            // today, 3 zero direction today.
            int[] buyCodeAHoldings = {0, 0, 0, 0};
            int[] buyCodeBHoldings = {0, 0, 0, 0};
            String codeA = codeList.get(0);
            String codeB = codeList.get(1);

            for (int i = 0; i < holdList.size(); ++i) {
                JSONObject holdObject = (JSONObject) holdList.get(i);

                String holdMarket = holdObject.getAsString(PbSTEPDefine.STEP_SCDM);

                String holdCode = holdObject.getAsString(PbSTEPDefine.STEP_HYDM);

                if (!PbDataTools.isSpeculation(holdObject.getAsString(PbSTEPDefine.STEP_TBBZ))) {// 只统计投机持仓
                    continue;
                }
                char pjFlag = '1';
                if (holdMarket.equalsIgnoreCase(tradeMarket) && holdCode.equalsIgnoreCase(codeA)) {
                    String ccfx = holdObject.getAsString(PbSTEPDefine.STEP_MMLB);
                    float floatZSL = PbSTD.StringToValue(ccfx);// 多空标志

                    int count = PbSTD.StringToInt(holdObject.getAsString(PbSTEPDefine.STEP_KYSL));
                    if (PbTradeData.IsTradeMarketSupportPingJin(holdMarket)) {
                        String pingJin = holdObject.getAsString(PbSTEPDefine.STEP_JZCBZ);
                        if (pingJin != null) {
                            pjFlag = pingJin.charAt(0);
                        }
                    }
                    if (floatZSL == 0) {
                        if (pjFlag == '2') {
                            buyCodeAHoldings[3] += count;
                        } else {
                            buyCodeAHoldings[1] += count;
                        }
                    } else {
                        if (pjFlag == '2') {
                            buyCodeAHoldings[2] += count;
                        } else {
                            buyCodeAHoldings[0] += count;
                        }
                    }
                } else if (holdMarket.equalsIgnoreCase(tradeMarket) && holdCode.equalsIgnoreCase(codeB)) {
                    String ccfx = holdObject.getAsString(PbSTEPDefine.STEP_MMLB);
                    float floatZSL = PbSTD.StringToValue(ccfx);// 多空标志

                    int count = PbSTD.StringToInt(holdObject.getAsString(PbSTEPDefine.STEP_KYSL));
                    if (PbTradeData.IsTradeMarketSupportPingJin(holdMarket)) {
                        String pingJin = holdObject.getAsString(PbSTEPDefine.STEP_JZCBZ);
                        if (pingJin != null) {
                            pjFlag = pingJin.charAt(0);
                        }
                    }

                    if (floatZSL == 0) {
                        if (pjFlag == '2') {
                            buyCodeBHoldings[3] += count;
                        } else {
                            buyCodeBHoldings[1] += count;
                        }
                    } else {
                        if (pjFlag == '2') {
                            buyCodeBHoldings[2] += count;
                        } else {
                            buyCodeBHoldings[0] += count;
                        }
                    }
                }
            }
            // Leg A's direction pairs with leg B's opposite direction, and the smaller leg caps
            // the pair.
            this.buyHoldQty = buyCodeAHoldings[0] < buyCodeBHoldings[1] ? buyCodeAHoldings[0] : buyCodeBHoldings[1];
            this.sellHoldQty = buyCodeAHoldings[1] < buyCodeBHoldings[0] ? buyCodeAHoldings[1] : buyCodeBHoldings[0];

            this.buyPingJinQty = buyCodeAHoldings[2] < buyCodeBHoldings[3] ? buyCodeAHoldings[2] : buyCodeBHoldings[3];
            this.sellPingJinQty = buyCodeAHoldings[3] < buyCodeBHoldings[2] ? buyCodeAHoldings[3] : buyCodeBHoldings[2];
        }
    }

    private int getDefaultCount(PbCodeInfo codeInfo) {
        boolean isOption = PbDataTools.isStockQHQiQuan(codeInfo.MarketID, codeInfo.GroupFlag);
        return PbTradeOrderDefaultCountUtil.getQihuoDefaultOrderCount(getTradeCode(), isOption);
    }

    private String getTradeMarket() {
        if (tradeData.getCodeInfoForTrade() == null) {
            return "";
        }
        return PbTradeUtils.getTradeMarketCode(tradeData.getCodeInfoForTrade());
    }

    /**
     * Quote push: prices, panel, margin and the holdings popup are refreshed only while visible;
     * without a contract the prices reset to "--" even when hidden.
     */
    @Override
    public void onHQPush(PbStockRecord stock) {
        if (tradeData.getCodeInfoForTrade() != null) {
            if (isVisibleNow()) {
                updatePriceBtn(true);
                updateMiniPankouHQ();

                updateBaoZhengJin();
                updateFanshouPush();
            }
        } else {
            clearPrices();
        }
    }

    /**
     * Holdings changed: labels and counters are recomputed before prices, because the close tip in
     * updatePriceBtn depends on closeMode; then the cancel lists and the fan-shou entry follow.
     */
    @Override
    public void onChiCangUpdate(PbStockRecord data) {
        if (null == PbJYDataManager.getInstance().getCurrentTradeData()) {
            return;
        }

        String logStr = " on ChiCang Update ";
        PbLog.d(TAG, logStr);

        updateOrderLabels();
        updatePriceBtn(false);
        updateKC();
        updatePankouPingView();

        updateFanshouView(false);
    }

    /**
     * Does nothing before inflation. A showing holdings popup is dismissed before it is re-themed.
     */
    @Override
    public void onThemeChanged() {
        if (contentView == null) {
            return;
        }
        countKeyBoard.onThemeChanged();
        priceKeyBoard.onThemeChanged();
        PbViewTools.traversalViewTheme((ViewGroup) contentView);
        if (alertDialog != null) {
            alertDialog.onThemeChanged();
        }
        if (alertDialogLand != null) {
            alertDialogLand.onThemeChanged();
        }
        if (chiCangPop != null) {
            if (chiCangPop.isShowing()) {
                chiCangPop.dismiss();
            }
            chiCangPop.onThemeChanged();
        }
    }

    /**
     * Lets the fan-shou flow send follow-up records through the plain send path when data arrives.
     */
    public void checkFanshouOnDataPush() {

        if (fanShouTrade != null) {
            fanShouTrade.checkDataPush(record -> sendRecord(record));
        }
    }

    /**
     * Public entry used by the batch worker; the arguments pass through unchanged.
     */
    public void dispatchSplitRequests(int totalQty, int splitQty, PbTradeLocalRecord record,
                                      char wjglb, char wyxq, char wcjlx, char wcftj,
                                      String zsjg, String xdyy, int chaidanNo,
                                      boolean isKJFS, ArrayList requestItems,
                                      boolean autoZSZY, String wtid) {
        sendSplitRequests(totalQty, splitQty, record,
                wjglb,wyxq,wcjlx,wcftj,
                zsjg,xdyy,chaidanNo,
                isKJFS,requestItems,
                autoZSZY,wtid);
    }

    public void setWTCDSuccessFlag(boolean success){
        wtcdSuccess = success;
        PbLog.d(TAG, " set cancel wt success return flg:" + success);
    }

    /**
     * Rebuilds the two cancel-order lists from pending orders: speculation orders of this market
     * and code, direction 0 to the buy list and others to the sell list. Without a pending-order
     * list both lists keep their old entries; without a contract they end up empty.
     */
    private void refreshHoldings() {
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData == null) {
            return;
        }

        ArrayList wtList = currentTradeData.GetDRWT_CD();
        if (wtList == null) {
            return;
        }

        buyCancelOrders.clear();
        sellCancelOrders.clear();

        String tradeMarket = getTradeMarket();
        String tradeCode = getTradeCode();
        if (TextUtils.isEmpty(tradeMarket) || TextUtils.isEmpty(tradeCode)) {
            return;
        }

        for (int index = 0; index < wtList.size(); index++) {
            JSONObject wtInfo = (JSONObject) wtList.get(index);

            String jyMarket = wtInfo.getAsString(PbSTEPDefine.STEP_SCDM);
            String code = wtInfo.getAsString(PbSTEPDefine.STEP_HYDM);

            boolean isSpeculation = PbDataTools.isSpeculation(
                    wtInfo.getAsString(PbSTEPDefine.STEP_TBBZ));

            if (!isSpeculation) {
                continue;
            }

            if (!jyMarket.equalsIgnoreCase(tradeMarket)
                    || !(code.equalsIgnoreCase(tradeCode))) {
                continue;
            }

            String bs = wtInfo.getAsString(PbSTEPDefine.STEP_MMLB);
            float bsFloat = PbSTD.StringToValue(bs);// 多空标志

            if (bsFloat == 0) {
                buyCancelOrders.add(wtInfo);
            } else {
                sellCancelOrders.add(wtInfo);
            }
        }
    }

    /**
     * Asks the trade layer for holdings, with this page as owner and receiver.
     */
    public void requestHoldStock() {
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData == null) {
            return;
        }
        PbJYDataManager.getInstance().Request_HoldStock(currentTradeData.cid, getOwner(), getReceiver(), null, null);
        String logStr = " request hold stock.";
        PbLog.d(TAG, logStr);
    }

    /**
     * Cancel lists must be rebuilt before the buttons are redrawn from them.
     */
    public void updateKC() {
        refreshHoldings();
        updateKCViews();
    }

    /**
     * Binds the cancel views on demand, then shows the buy-all and sell-all buttons only for sides
     * with pending orders. The single cancel text stays hidden either way, and only its colour
     * reflects whether any orders exist.
     */
    public void updateKCViews() {
        if (cdText == null) {
            bindCdViews(cdParentView);
        }
        if (cdText == null) {
            return;
        }

        if (hasBuyCDWT() == false && hasSellCDWT() == false) {
            cdText.setVisibility(View.GONE);
            buyAllCdText.setVisibility(View.GONE);
            sellAllCdText.setVisibility(View.GONE);

            setCDButtonPressState(false);
        } else {
            cdLayout.setVisibility(View.VISIBLE);
            cdText.setVisibility(View.GONE);

            if (hasBuyCDWT()) {
                buyAllCdText.setVisibility(View.VISIBLE);
            } else {
                buyAllCdText.setVisibility(View.GONE);
            }

            if (hasSellCDWT()) {
                sellAllCdText.setVisibility(View.VISIBLE);
            } else {
                sellAllCdText.setVisibility(View.GONE);
            }

            setCDButtonPressState(true);
        }
    }

    private void setCDButtonPressState(boolean pressed) {
        if (pressed) {
            ((PbRoundTextView) cdText).setBackgroungColor(PbThemeManager.getInstance().getColorById("c_6_3"));
        } else {
            ((PbRoundTextView) cdText).setBackgroungColor(PbThemeManager.getInstance().getColorById("c_5_31"));
        }
    }

    /**
     * Re-reads the style preference and shows the close button only in three-key mode.
     */
    public void onUIStyleChanged() {
        loadQuickStyle();

        updateCancelButtonVisibility();
    }

    private void updateCancelButtonVisibility() {
        if (isTwoKeyMode) {
            getCloseWTBtn().setVisibility(View.GONE);
        } else {
            getCloseWTBtn().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Name from the code info, else from the quote record, else an empty string.
     */
    public String getContractName() {
        String contractName = null;
        PbCodeInfo stockInfo = tradeData.getCodeInfoForTrade();
        if (stockInfo != null && !TextUtils.isEmpty(stockInfo.ContractName)) {
            contractName = stockInfo.ContractName;
        } else {
            if (getStockRecord() != null) {
                contractName = getStockRecord().ContractName;
            } else {
                contractName = "";
            }
        }
        return contractName;
    }

    public void setCdParentView(View parentView) {
        cdParentView = parentView;
    }

    /**
     * Attaches the mini quote panel, which also holds the cancel and fan-shou controls, and binds
     * their listeners; it works before or after inflation.
     */
    public void setPanKouView(PbQuickTradeMiniPankou view) {
        miniPankou = view;
        setCdParentView(miniPankou);
        bindCdViews(cdParentView);
        bindFanShouView(miniPankou);
        bindCdClickListeners();
    }

    private void bindCdClickListeners() {
        if (sellAllCdText != null) {
            sellAllCdText.setOnClickListener(view -> {
                cancelAllSell(view);
            });
            buyAllCdText.setOnClickListener(view -> {
                cancelAllBuy(view);
            });
            cdText.setOnClickListener(view -> {
                cancelOrders(view);
            });
        }
    }

    private void bindFanShouView(View owner) {
        if (owner != null) {
            fanShouText = (TextView) owner.findViewById(R.id.tv_fanshou);
            if (fanShouText != null) {
                fanShouText.setOnClickListener(view -> {
                    showFanShouPop(view);
                });
            }
        }
    }

    /**
     * contract is true on a contract change, which notifies the fan-shou flow first. The fan-shou
     * entry shows only when the contract has positions; an open popup is refreshed with them, or
     * dismissed when none are left.
     */
    public void updateFanshouView(boolean contract) {
        if (contract) {
            if (fanShouTrade != null) {
                fanShouTrade.onStockChange();
            }
        }

        PbCodeInfo codeInfo = tradeData.getCodeInfoForTrade();
        ArrayList<PbFutureOption> options = PbTradeUtils.getChiCangOfStock(codeInfo);
        if (options != null && options.size() > 0) {
            if (miniPankou != null) {
                miniPankou.showFanShou();
            }
            if (chiCangPop != null && chiCangPop.isShowing()) {
                chiCangPop.updateOptions(PbTradeUtils.getChiCangOfStock(codeInfo));
            }
        } else {
            if (miniPankou != null) {
                miniPankou.hideFanShou();
            }
            if (chiCangPop != null && chiCangPop.isShowing()) {
                chiCangPop.dismiss();
            }
        }
    }

    /**
     * Pushes quote updates into the holdings popup only while it is showing.
     */
    public void updateFanshouPush() {
        if (chiCangPop != null && chiCangPop.isShowing()) {
            chiCangPop.updatePush(tradeData.getCodeInfoForTrade(), tradeData.getStockRecord());
        }
    }

    public void checkFanShouOnDataReturn(boolean success, int reqNo, String wtbh, boolean realReturn) {
        if (fanShouTrade != null) {
            fanShouTrade.checkDataReturn(success, reqNo, wtbh, realReturn);
        }
    }

    // 保证金利率
    private void initBZJUtil() {
        // The margin helper reads market, owner, receiver, contract and code from this view on
        // every call, through the static accessors below.
        if (pbBZJLUtil == null) {
            pbBZJLUtil = new PbBZJLUtil(new PbBZJLUtil.IPPBZJData() {
                @Override
                public String getMarketCode() {
                    return getTradeMarketFor(PbQuickTradePopWindow.this);
                }

                @Override
                public int getOwner() {
                    return getOwnerFor(PbQuickTradePopWindow.this);
                }

                @Override
                public int getReceiver() {
                    return getReceiverFor(PbQuickTradePopWindow.this);
                }

                @Override
                public PbCodeInfo getStockRecord() {
                    return tradeData.getCodeInfoForTrade();
                }

                @Override
                public String getTradeCode() {
                    return getTradeCodeFor(PbQuickTradePopWindow.this);
                }
            });
        }
    }

    /**
     * Relies on the helper created in the constructor.
     */
    public void requestBZJ() {
        pbBZJLUtil.requestBZJ();
    }

    /**
     * The reply is always stored, but the display is redrawn only while visible.
     */
    public void updateBZJData(JSONObject responeMsg, int requestNo) {
        if (pbBZJLUtil != null) {
            pbBZJLUtil.updateBZJData(responeMsg, requestNo);
            if (this.getVisibility() == View.VISIBLE) {
                updateBaoZhengJin();
            }
        }
    }

    /**
     * Shows the configured stop-loss/take-profit spreads. Portrait hands them to the mini panel.
     * Landscape writes one line per non-zero spread: stop 3 and take 0 shows only the stop line,
     * and two non-zero values are joined by a newline. Both zero or no setting hides the text and
     * icon.
     */
    private void updateSpreadView() {
        PbOpenZSHelper helper = PbOpenZSHelper.getInstance();
        PbPresetZSZYSpreadManager.ZSZYSpread zszySpread = helper.getSettingOpenZSZY(getStockRecord(), getTradeCode());
        if (isPortrait) {
            if (miniPankou != null) {
                miniPankou.setSpreadView(zszySpread);
            }
        } else {
            RelativeLayout rrContent = (RelativeLayout) findViewById(R.id.pb_spread_rr);
            TextView tvContent = (TextView) findViewById(R.id.pb_contact_spread_tv);
            ImageView ivContent = (ImageView) findViewById(R.id.pb_contract_spread_iv);
            if (rrContent == null || tvContent == null) {
                return;
            } else {
                if (zszySpread != null
                        && (PbSTD.StringToValue(zszySpread.zsSpread) != 0
                        || PbSTD.StringToValue(zszySpread.zySpread) != 0)) {
                    StringBuilder sb = new StringBuilder();
                    if (PbSTD.StringToValue(zszySpread.zsSpread) != 0) {
                        sb.append("止损价差: " + zszySpread.zsSpread);
                    }

                    if (PbSTD.StringToValue(zszySpread.zySpread) != 0) {
                        if (PbSTD.StringToValue(zszySpread.zsSpread) != 0) {
                            sb.append("\n");
                        }
                        sb.append("止盈价差: " + zszySpread.zySpread);
                    }
                    ivContent.setVisibility(View.VISIBLE);
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent.setText(sb.toString());
                } else {
                    ivContent.setVisibility(View.GONE);
                    tvContent.setVisibility(View.GONE);
                    tvContent.setText("");
                }
            }
        }
    }

    /**
     * A non-zero margin is shown in the panel (portrait) or the landscape block; zero hides it,
     * and in landscape INVISIBLE keeps its space.
     */
    private void updateBaoZhengJin() {
        if (contentView == null) {
            return;
        }

        int bzj = getBZJ();
        if (bzj != 0) {
            if (isPortrait) {
                if (miniPankou != null) {
                    miniPankou.setDWBZJView(String.valueOf(bzj));
                }
            } else {
                if (contentView.findViewById(R.id.pb_baozhengjin_rl_land) != null) {
                    contentView.findViewById(R.id.pb_baozhengjin_rl_land).setVisibility(View.VISIBLE);
                    if (contentView.findViewById(R.id.baozhengjin_tv) != null) {
                        ((TextView) contentView.findViewById(R.id.baozhengjin_tv)).setText(String.valueOf(bzj));
                    }
                }
            }
        } else {
            if (isPortrait) {
                if (miniPankou != null) {
                    miniPankou.hideDWBZJView();
                }
            } else {
                if (contentView.findViewById(R.id.pb_baozhengjin_rl_land) != null) {
                    contentView.findViewById(R.id.pb_baozhengjin_rl_land).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 0 when the helper or keyboard is missing or the quote has no current price; otherwise the
     * helper computes the margin from the price text.
     */
    private int getBZJ() {
        if (pbBZJLUtil == null || priceKeyBoard == null) {
            return 0;
        }

        String priceStr = PbViewTools.getStrNowPriceWithBasePrice(5,
                getStockRecord());
        if (priceStr.equals(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE)) {
            return 0;
        }

        return pbBZJLUtil.getBZJ(priceStr, null);
    }

    /**
     * Static accessors give the margin callback access to private members of this view.
     */
    public static String getTradeMarketFor(PbQuickTradePopWindow pbQuickTradePopWindow) {
        return pbQuickTradePopWindow.getTradeMarket();
    }

    public static int getOwnerFor(PbQuickTradePopWindow pbQuickTradePopWindow) {
        return pbQuickTradePopWindow.getOwner();
    }

    public static String getTradeCodeFor(PbQuickTradePopWindow pbQuickTradePopWindow) {
        return pbQuickTradePopWindow.getTradeCode();
    }

    public static int getReceiverFor(PbQuickTradePopWindow pbQuickTradePopWindow) {
        return pbQuickTradePopWindow.getReceiver();
    }

    /**
     * Flips the container and each per-direction close button independently.
     */
    private void toggleOffsetViews() {
        if(upLayout != null){
            if(upLayout.getVisibility() == View.VISIBLE){
                upLayout.setVisibility(View.GONE);
            }else{
                upLayout.setVisibility(View.VISIBLE);
            }
        }
        if (buyOffsetText.getVisibility() == View.VISIBLE) {
            buyOffsetText.setVisibility(View.GONE);
        } else {
            buyOffsetText.setVisibility(View.VISIBLE);
        }
        if (sellOffsetText.getVisibility() == View.VISIBLE) {
            sellOffsetText.setVisibility(View.GONE);
        } else {
            sellOffsetText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The per-direction buttons are hidden first, so one tap ends the choice whether or not
     * validation passes.
     */
    private void onBuyOffsetClick(View buyOffsetBtn) {
        hideOffsetButtons();
        hideKeyboards();
        if (!checkTradeInput()) {
            return;
        }

        submitBuyOffset();
    }

    /**
     * Closes holdings with a buy; the flags are set before logging because the log reads them.
     */
    private void submitBuyOffset() {
        tradeDirection = '0';
        openCloseFlag = '1';
        PbLogWriter.getInstance().addLog(
                buildThreeKeyLog(buyOffsetText)
                        + PbTradeViewLog.createWTLog(
                        getContractName(),
                        getTradePriceString(),
                        tradeDirection, openCloseFlag,
                        getTradeCountString()));
        submitWithCountCheck(tradeDirection, supportsPingJin());
    }

    private void onSellOffsetClick(View sellOffsetBtn) {
        hideOffsetButtons();
        hideKeyboards();
        if (!checkTradeInput()) {
            return;
        }

        submitSellOffset();
    }

    private void submitSellOffset() {
        tradeDirection = '1';
        openCloseFlag = '1';
        PbLogWriter.getInstance().addLog(
                buildThreeKeyLog(sellOffsetText)
                        + PbTradeViewLog.createWTLog(
                        getContractName(),
                        getTradePriceString(),
                        tradeDirection, openCloseFlag,
                        getTradeCountString()));
        submitWithCountCheck(tradeDirection, supportsPingJin());
    }

    /**
     * With true and a contract, toggles the holdings popup and fills it with the contract's
     * positions; otherwise dismisses it. Picking an option starts the fan-shou flow.
     */
    private void showFanShouPopup(boolean isDown) {
        boolean canFan = false;
        PbCodeInfo codeInfoForTrade = tradeData.getCodeInfoForTrade();
        if (codeInfoForTrade != null) {
            if (isDown) {
                canFan = true;
            }
        }

        if (canFan) {
            if (chiCangPop == null) {
                chiCangPop = new PbQuickTradeChicangPop(getContext(), option -> onOptionSelected(option));
            }
            if (chiCangPop.isShowing()) {
                chiCangPop.dismiss();
            } else {
                ArrayList<PbFutureOption> options = PbTradeUtils.getChiCangOfStock(tradeData.getCodeInfoForTrade());
                chiCangPop.showWindow(options, contentView);
            }
        } else {
            if (chiCangPop != null && chiCangPop.isShowing()) {
                chiCangPop.dismiss();
            }
        }
    }

    private void showToast(String str) {
        Toast.makeText(hostContext, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Three-key open. The keyboard price for the direction is validated, then a configured spread
     * or the confirm setting shows a dialog with the spread hints; confirming sends with
     * stop-loss/take-profit registration when a spread exists. The price is fixed when the dialog
     * opens, but the count is read from the field again at confirm time.
     */
    private void showOpenConfirm(char tradeFlag, char kaiPingFlag, String jylx1, String jylx2) {
        String priceStr = priceKeyBoard.getPriceEditContent(tradeFlag);
        if (showPriceErrorIfInvalid(priceStr, tradeFlag)) {
            return;
        }

        PbCodeInfo codeInfo = tradeData.getCodeInfoForTrade();
        if (codeInfo == null) {
            return;
        }

        boolean bKaiKong = kaiPingFlag == '0';
        boolean isBuy = tradeFlag == '0';

        String minPrice = getMinPriceStep();
        String marketCode = getTradeCode();
        PbPresetZSZYSpreadManager.ZSZYSpread zszySpread = getZSZYSpread(bKaiKong, marketCode, minPrice);

        if (zszySpread != null || getTradeConfirm()) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            } else {
                alertDialog = new PbAlertDialog(hostContext).builder();
            }
            alertDialog.clear();
            applyZdcdReminder();

            String[] outHints = PbOpenZSHelper.getInstance().getZSZYDialogString(zszySpread,isBuy);
            String price = getPricePrefix() + priceStr;
            alertDialog.setTitle("委托确认").setOptionInfo(codeInfo.ContractName,
                    codeInfo.ExchContractID, price, getTradeCount().getText().toString(),
                    null).setOptionJYLX(jylx1).setOptionZS(
                    outHints).setCancelable(
                    false).setCanceledOnTouchOutside(false)
                    .setPositiveButton(jylx2,view -> {
                        PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true));
                        submitRecordDirect(tradeFlag,kaiPingFlag,priceStr,getTradeCount().getText().toString(),zszySpread != null);
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false));
                }
            }).show();
            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLog(getContractName(), outHints, priceStr, String.valueOf('1'), tradeFlag, kaiPingFlag, getTradeCount().getText().toString()));
        } else {
            submitRecordDirect(tradeFlag,kaiPingFlag,priceStr,getTradeCount().getText().toString(),false);
        }
    }

    /**
     * Builds a fresh record from the current contract and account, with wjglb as direction and
     * zsFlag as open/close flag. It stops when the contract is missing or not tradable.
     */
    private void submitRecordDirect(char wjglb, char zsFlag, String price, String number, boolean isAutoZSZY) {
        PbCodeInfo codeInfoForTrade = tradeData.getCodeInfoForTrade();
        if (codeInfoForTrade == null) {
            return;
        }

        if (!isTradeListed()) {
            return;
        }

        String tradeMarket = getTradeMarket();
        String tradeCode = getTradeCode();

        String tradeGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tradeMarket, "");
        String tradeXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tradeMarket);

        PbTradeLocalRecord localRecord = new PbTradeLocalRecord();
        //账户信息
        localRecord.mMarketCode = tradeMarket;
        localRecord.mStockCode = tradeCode;
        localRecord.mGDZH = tradeGDZH;
        localRecord.mXWH = tradeXWH;
        //交易信息
        localRecord.mMMLB = wjglb;
        localRecord.mKPBZ = zsFlag;
        localRecord.mWTSL = number;
        localRecord.mWTPrice = price;
        localRecord.mSJType = '0';
        localRecord.mBDFlag = 0;

        sendWTRequest(localRecord,false,isAutoZSZY);
    }

    /**
     * Common send path. After the link check and a non-empty code, it sends one request, or hands
     * the order to the batch worker when the market's maximum is positive and below the quantity:
     * 25 with maximum 10 becomes 10, 10 and 5. In the batch case the worker fills the returned
     * list, so it may still be empty on return. The quantity is saved as the next default either
     * way.
     */
    private ArrayList<PbRequestItem> sendWTRequest(PbTradeLocalRecord trade, boolean kjfs,
                                                  boolean bAutoZSZY) {
        ArrayList<PbRequestItem> requests = new ArrayList<PbRequestItem>();
        if (!wtPrehandleTradeConnected()) {
            return requests;
        }

        if (TextUtils.isEmpty(trade.mStockCode)) {
            new PbAlertDialog(
                    PbActivityStack.getInstance().currentActivity()).builder()
                    .setMsg("该合约暂不支持交易").setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return requests;
        }

        int nMaxWTSL = 0;
        PbTradeData currentTradeData = PbJYDataManager.getInstance()
                .getCurrentTradeData();
        if (currentTradeData != null) {
            nMaxWTSL = currentTradeData.getMaxOrderNum(trade.mMarketCode,
                    trade.mStockCode, true);
        }
        // A fresh id per send ties all chunks of one order together for the stop-loss/take-profit
        // helper.
        String wtId = getWTID();
        char tc = PbJYDefine.POBO_TRADE_TC_GFD;
        char vc = PbJYDefine.POBO_TRADE_VC_AV;
        int nWTSL = PbSTD.StringToInt(trade.mWTSL);

        // kjfs changes the first argument passed to FormatXDYY, alongside the price mode.
        String sXDXW = PbTradeConstants.FormatXDYY(kjfs ? "7" : "4", getPriceModeForStatics());
        if (nMaxWTSL > 0 && nMaxWTSL < nWTSL) {
            submitBatchAsync(wtId, requests, kjfs, bAutoZSZY, nWTSL, nMaxWTSL,
                    trade, '2',
                    tc, vc, '1', "0", sXDXW);
        } else {
            int reqNo = PbJYDataManager.getInstance().Request_WT(-1, getOwner(), getReceiver(),
                    trade.mMarketCode, trade.mStockCode, trade.mMMLB,
                    trade.mKPBZ, trade.mWTSL,
                    trade.mWTPrice, trade.mGDZH, trade.mXWH,
                    trade.mBDFlag, trade.mSJType, '2',
                    tc, vc,
                    '1', "0", sXDXW);
            String loginType = getLoginType();
            PbRequestItem wtReqItem = new PbRequestItem(reqNo, loginType);
            wtReqItem.isKJFS = kjfs;

            PbQuickTradeManager.getInstance().addReqItem(wtReqItem);
            PbLog.d(TAG, "submit a wt request:" + wtReqItem.toString());
            requests.add(wtReqItem);

            PbTradeViewLog.saveWTLogInfo(reqNo,
                    PbTradeViewLog.createWTSendLog(trade, getContractName()));

            if (bAutoZSZY) {
                PbOpenZSHelper helper = PbOpenZSHelper.getInstance();
                helper.addWTRequest(wtId, reqNo, trade.mStockCode, trade.mMarketCode, trade.mWTSL, trade.mMMLB, PbSTD.StringToInt(trade.mWTSL));
            }
        }

        PbTradeOrderDefaultCountUtil.saveDefaultQuickTradeAmount(nWTSL);

        return requests;
    }

    /**
     * Takes a batch number, then queues the split on the single worker; the arguments pass to
     * dispatchSplitRequests in the order received.
     */
    private void submitBatchAsync(final String wtId, final ArrayList<PbRequestItem> reqItems, final boolean kjfs, final boolean bAutoZSZY,
                                  final int nWTSL, final int nMaxWTSL, final PbTradeLocalRecord trade, final char tc,
                                  final char ic, final char vc, final char xh, final String wtj, final String xdxw) {
        if (workerThreadForBatch == null) {
            workerThreadForBatch = Executors.newSingleThreadExecutor();
        }
        int batchNo = PbTradeUtils.getGeneratorNO();
        workerThreadForBatch.execute(() -> dispatchSplitRequests(nWTSL, nMaxWTSL, trade, tc, ic, vc, xh, wtj, xdxw, batchNo, kjfs, reqItems, bAutoZSZY, wtId));
    }

    /**
     * Link pre-check for the current account id; every send and cancel path in this view stops
     * when it returns false.
     */
    public boolean wtPrehandleTradeConnected() {
        return PbTradeReconnectManager
                .getInstance()
                .wtPrehandleTradeConnected(
                        PbJYDataManager.getInstance().getCurrentCid());
    }

    /**
     * The fan-shou helper is created once and builds the orders; each one is sent through
     * sendFanShouRecord.
     */
    private void startFanShou(PbFutureOption option) {
        if (fanShouTrade == null) {
            fanShouTrade = new PbFanShouTrade();
        }
        fanShouTrade.processFanshou(getContext(), option, getPriceGetter(), trade -> sendFanShouRecord(trade));
    }

    /**
     * Fan-shou sends use the kjfs flag, and the resulting request items are handed back so the
     * helper can match replies.
     */
    private void sendFanShouRecord(PbTradeLocalRecord trade) {
        ArrayList<PbRequestItem> pcRequests = sendRecordWithMode(trade, true);
        fanShouTrade.setPCRequestCode(pcRequests);
    }

    private ArrayList<PbRequestItem> sendRecordWithMode(PbTradeLocalRecord trade, boolean isKJFS) {
        return sendWTRequest(trade, isKJFS, false);
    }

    private String getWTID() {
        return PbRandomTools.getRandomString(10);
    }

    /**
     * Looks up the configured spread for the contract; a non-null result means confirmation is
     * forced and opens register stop-loss/take-profit.
     */
    private PbPresetZSZYSpreadManager.ZSZYSpread getZSZYSpread(boolean isOpen,String code,String minPrice){
        PbOpenZSHelper helper = PbOpenZSHelper.getInstance();
        return helper.getSettingOpenZSZY(isOpen,getStockRecord(), code, minPrice);
    }

    /**
     * Confirm step for processZDWT. A bitmask marks the non-empty parts (4 close-today, 2 close, 1
     * open) and orderNum counts them: close-today 2, close 0 and open 3 give flags 5 and two rows.
     * The three-row branch sends the shared records as they are at click time; the two- and
     * one-row branches send copies. Only open rows register stop-loss/take-profit.
     */
    private void showThreeRecordConfirm() {
        PbCodeInfo codeInfo = tradeData.getCodeInfoForTrade();
        if (codeInfo == null) {
            return;
        }

        PbTradeLocalRecord firstRecord = new PbTradeLocalRecord();
        PbTradeLocalRecord secondRecord = new PbTradeLocalRecord();

        // 按位记录需下单的委托：4 平今，2 平仓，1 开仓
        byte orderFlags;
        int orderNum;
        if ((int) PbSTD.StringToValue(mTradeRecordZDWTPJ.mWTSL) > 0) {
            orderFlags = 4;
            orderNum = 1;
        } else {
            orderFlags = 0;
            orderNum = 0;
        }
        if ((int) PbSTD.StringToValue(mTradeRecordZDWTPC.mWTSL) > 0) {
            orderNum++;
            orderFlags |= 2;
        }
        if ((int) PbSTD.StringToValue(mTradeRecordZDWT.mWTSL) > 0) {
            orderNum++;
            orderFlags |= 1;
        }

        // Every row shows the open part's price, and processZDWT writes the same input price into
        // every part it fills.
        String price = getPricePrefix() + mTradeRecordZDWT.mWTPrice;
        if (orderNum == 3) {
            String jyLX1 = "";
            char mmlb = mTradeRecordZDWTPJ.mMMLB;
            if (mmlb == '0') {
                jyLX1 = "买入平今(净仓)";
            } else if (mmlb == '1') {
                jyLX1 = "卖出平今(净仓)";
            }

            String jyLX2 = "";
            mmlb = mTradeRecordZDWTPC.mMMLB;
            if (mmlb == '0') {
                jyLX2 = "买入平仓(净仓)";
            } else if (mmlb == '1') {
                jyLX2 = "卖出平仓(净仓)";
            }

            String jyLX3 = "";
            mmlb = mTradeRecordZDWT.mMMLB;
            if (mmlb == '0') {
                jyLX3 = "买入开仓";
            } else if (mmlb == '1') {
                jyLX3 = "卖出开仓";
            }

            PbPresetZSZYSpreadManager.ZSZYSpread zszySpread = getZSZYSpread(mTradeRecordZDWT.mKPBZ == '0',
                    getTradeCode(),
                    getMinPriceStep());
            String[] outHints = PbOpenZSHelper.getInstance().getZSZYDialogString(zszySpread,
                    mTradeRecordZDWT.mMMLB == '0');

            if (isPortrait) {
                alertDialog.clear();
                applyZdcdReminder();
                alertDialog.setTitle("委托确认").setOptionInfo(codeInfo.ContractName,
                        codeInfo.ExchContractID, price, mTradeRecordZDWTPJ.mWTSL,
                        null)
                        .setOptionJYLX(jyLX1).setKJFS()
                        .setOptionInfo_fs(codeInfo.ContractName,
                                codeInfo.ExchContractID, price,
                                mTradeRecordZDWTPC.mWTSL)
                        .setOptionJYLX_fs(jyLX2).setKJZD()
                        .setOptionInfo_zd(codeInfo.ContractName,
                                codeInfo.ExchContractID, price, mTradeRecordZDWT.mWTSL)
                        .setOptionJYLX_zd(jyLX3).setOptionZS_zd(outHints)
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true, true));
                                sendWTRecord(mTradeRecordZDWTPJ);
                                sendWTRecord(mTradeRecordZDWTPC);
                                sendWTRequest(mTradeRecordZDWT,false,zszySpread != null);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false, true));
                            }
                        }).show();
                PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLogAuto(getContractName(), outHints, mTradeRecordZDWTPJ, mTradeRecordZDWTPC, mTradeRecordZDWT));
            } else {
                alertDialogLand.clear();
                applyZdcdReminderLand();
                alertDialogLand.setTitle("委托确认(自动净仓)")
                        .setOptionInfo(codeInfo.ContractName,
                                codeInfo.ExchContractID, price,
                                mTradeRecordZDWTPJ.mWTSL, jyLX1)
                        .setOptionJYLX1(jyLX2, mTradeRecordZDWTPC.mWTSL)
                        .setOptionJYLX2(jyLX3, mTradeRecordZDWT.mWTSL)
                        .setOptionZSZY(outHints).setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true, true));
                                sendWTRecord(mTradeRecordZDWTPJ);
                                sendWTRecord(mTradeRecordZDWTPC);
                                sendWTRequest(mTradeRecordZDWT,false,zszySpread != null);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false, true));
                            }
                        }).show();
                PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLogAuto(getContractName(), outHints, mTradeRecordZDWTPJ, mTradeRecordZDWTPC, mTradeRecordZDWT));
            }
        } else if (orderNum == 2) {
            firstRecord.clear();
            secondRecord.clear();
            String jyLX1 = "";
            String jyLX2 = "";
            PbTradeLocalRecord openRecord;
            // Flags 6 are close-today plus close; with no open row there are no spread hints.
            if (orderFlags == 6) {
                firstRecord.copy(mTradeRecordZDWTPJ);
                secondRecord.copy(mTradeRecordZDWTPC);
                openRecord = null;
                char mmlb = mTradeRecordZDWTPJ.mMMLB;
                if (mmlb == '0') {
                    jyLX1 = "买入平今(净仓)";
                } else if (mmlb == '1') {
                    jyLX1 = "卖出平今(净仓)";
                }

                mmlb = mTradeRecordZDWTPC.mMMLB;
                if (mmlb == '0') {
                    jyLX2 = "买入平仓(净仓)";
                } else if (mmlb == '1') {
                    jyLX2 = "卖出平仓(净仓)";
                }
            } else if (orderFlags == 5) {
                firstRecord.copy(mTradeRecordZDWTPJ);
                secondRecord.copy(mTradeRecordZDWT);
                openRecord = secondRecord;
                char mmlb = mTradeRecordZDWTPJ.mMMLB;
                if (mmlb == '0') {
                    jyLX1 = "买入平今(净仓)";
                } else if (mmlb == '1') {
                    jyLX1 = "卖出平今(净仓)";
                }

                mmlb = mTradeRecordZDWT.mMMLB;
                if (mmlb == '0') {
                    jyLX2 = "买入开仓";
                } else if (mmlb == '1') {
                    jyLX2 = "卖出开仓";
                }
            } else if (orderFlags == 3) {
                firstRecord.copy(mTradeRecordZDWTPC);
                secondRecord.copy(mTradeRecordZDWT);
                openRecord = secondRecord;
                char mmlb = mTradeRecordZDWTPC.mMMLB;
                if (mmlb == '0') {
                    jyLX1 = "买入平仓(净仓)";
                } else if (mmlb == '1') {
                    jyLX1 = "卖出平仓(净仓)";
                }

                mmlb = mTradeRecordZDWT.mMMLB;
                if (mmlb == '0') {
                    jyLX2 = "买入开仓";
                } else if (mmlb == '1') {
                    jyLX2 = "卖出开仓";
                }
            } else {
                openRecord = null;
            }

            PbPresetZSZYSpreadManager.ZSZYSpread zszySpread;
            if(openRecord != null) {
                zszySpread = getZSZYSpread(openRecord.mKPBZ == '0',
                        getTradeCode(),
                        getMinPriceStep());
            } else {
                zszySpread = null;
            }
            // Hints use the buy wording only when the open row is a buy.
            String[] outHints = PbOpenZSHelper.getInstance().getZSZYDialogString(zszySpread,
                    openRecord != null && openRecord.mMMLB == '0');

            if (isPortrait) {
                alertDialog.clear();
                applyZdcdReminder();
                alertDialog.setTitle("委托确认")
                        .setOptionInfo(codeInfo.ContractName,
                                codeInfo.ExchContractID, price,
                                firstRecord.mWTSL, null).setOptionJYLX(jyLX1).setKJFS()
                        .setOptionInfo_fs(codeInfo.ContractName,
                                codeInfo.ExchContractID, price,
                                secondRecord.mWTSL)
                        .setOptionJYLX_fs(jyLX2).setCancelable(false)
                        .setOptionZS_fs(outHints)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true, true));
                                sendWTRecord(firstRecord);
                                if(openRecord != null) {
                                    // The open row goes through sendWTRequest so the spread can be
                                    // registered; close rows use the plain path.
                                    sendWTRequest(secondRecord,false,zszySpread == null ? false : true);
                                } else {
                                    sendWTRecord(secondRecord);
                                }
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false, true));
                            }
                        }).show();
                PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLogAuto(getContractName(), outHints, firstRecord, secondRecord));
            } else {
                alertDialogLand.clear();
                applyZdcdReminderLand();
                alertDialogLand.setTitle("委托确认(自动净仓)")
                        .setOptionInfo(codeInfo.ContractName,
                                codeInfo.ExchContractID, price,
                                firstRecord.mWTSL, jyLX1).setOptionJYLX1(jyLX2, secondRecord.mWTSL)
                        .setOptionZSZY(outHints).setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true, true));
                                sendWTRecord(firstRecord);
                                if(openRecord != null) {
                                    sendWTRequest(secondRecord,false,zszySpread == null ? false : true);
                                } else {
                                    sendWTRecord(secondRecord);
                                }
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false, true));
                            }
                        }).show();
                PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLogAuto(getContractName(), outHints, firstRecord, secondRecord));
            }
        } else if (orderNum == 1) {
            firstRecord.clear();
            String jyLX1 = "";
            boolean ping;
            if (orderFlags == 4) {
                firstRecord.copy(mTradeRecordZDWTPJ);
                char mmlb = mTradeRecordZDWTPJ.mMMLB;
                if (mmlb == '0') {
                    jyLX1 = "买入平今(净仓)";
                } else if (mmlb == '1') {
                    jyLX1 = "卖出平今(净仓)";
                }
                ping = true;
            } else if (orderFlags == 2) {
                firstRecord.copy(mTradeRecordZDWTPC);
                char mmlb = mTradeRecordZDWTPC.mMMLB;
                if (mmlb == '0') {
                    jyLX1 = "买入平仓(净仓)";
                } else if (mmlb == '1') {
                    jyLX1 = "卖出平仓(净仓)";
                }
                ping = true;
            } else {
                if (orderFlags == 1) {
                    firstRecord.copy(mTradeRecordZDWT);
                    char mmlb = mTradeRecordZDWT.mMMLB;
                    if (mmlb == '0') {
                        jyLX1 = "买入开仓";
                    } else if (mmlb == '1') {
                        jyLX1 = "卖出开仓";
                    }
                }
                ping = false;
            }

            // The spread lookup uses the row's own open flag, so close rows ask with isOpen false.
            PbPresetZSZYSpreadManager.ZSZYSpread zszySpread = getZSZYSpread(firstRecord.mKPBZ == '0',
                    getTradeCode(),
                    getMinPriceStep());
            String[] outHints = PbOpenZSHelper.getInstance().getZSZYDialogString(zszySpread,
                    firstRecord.mMMLB == '0');
            if (isPortrait) {
                alertDialog.clear();
                applyZdcdReminder();
                alertDialog.setTitle("委托确认")
                        .setOptionInfo(codeInfo.ContractName,
                                codeInfo.ExchContractID, price,
                                firstRecord.mWTSL, null)
                        .setOptionJYLX(jyLX1).setCancelable(false)
                        .setOptionZS(outHints)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true, ping));
                                // Only an open row, flag '0', registers the spread on confirm.
                                if(firstRecord.mKPBZ == '0') {
                                    sendWTRequest(firstRecord,false,zszySpread == null ? false : true);
                                } else {
                                    sendWTRecord(firstRecord);
                                }
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false, ping));
                            }
                        }).show();
                PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLog(ping, getContractName(), outHints, firstRecord));
            } else {
                alertDialogLand.clear();
                applyZdcdReminderLand();
                alertDialogLand
                        .setTitle("委托确认")
                        .setOptionInfo(codeInfo.ContractName,
                                codeInfo.ExchContractID, price,
                                firstRecord.mWTSL, jyLX1)
                        .setOptionZSZY(outHints)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true, ping));
                                if(firstRecord.mKPBZ == '0') {
                                    sendWTRequest(firstRecord,false,zszySpread == null ? false : true);
                                } else {
                                    sendWTRecord(firstRecord);
                                }
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false, ping));
                            }
                        }).show();
                PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLog(ping, getContractName(), outHints, firstRecord));
            }
        }
    }
}
