/*
 * Drives a chart-side panel for editing one drawn-line conditional order (PbLineTradeModel) on the
 * current contract: buy, sell and offset buttons, a count field fed by a custom keyboard, an
 * entrust-price menu and a validity-time menu. The model being edited and its clone `backup` are
 * static, so every instance shares them; `lineTradeCallback` supplies the code info, stock record
 * and page id, and it must be set before the window is shown. `showWindow(true)` inflates the
 * layout lazily through `initViews`, then `refreshAllData` loads the price step, positions, BZJ
 * and the untriggered-order list. Committing runs `commitNewLineTrade` → `checkOffsetAndSubmit` →
 * `submitModel` → `commitIfAllowed` → `doCommit` → `onCommitResult`, and any dialog on the way can
 * pause it and resume it from a button.
 */
package com.galrero.fenrira.customui.quick;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQModuleDef;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAutoDismissDialog;
import com.galrero.fenrira.customui.PbEditText;
import com.galrero.fenrira.customui.PbHqDetailMoreKLinePopWindow;
import com.galrero.fenrira.customui.PbLinearlayout;
import com.galrero.fenrira.customui.PbQuickTradeCountKeyBoard;
import com.galrero.fenrira.customui.PbRoundTextView;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.customui.render.PbFFView;
import com.galrero.fenrira.customui.render.PbSwitchStateInterface;
import com.galrero.fenrira.selfstock.view.PbContractMenuItem;
import com.galrero.fenrira.settings.bean.PbChoiceItem;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivity;
import com.galrero.fenrira.stockdetail.PbQhKLinePopWindowAdapter;
import com.galrero.fenrira.stockdetail.util.PbLineTradeDataInjector;
import com.galrero.fenrira.stockdetail.util.PbLineTradeUtil;
import com.galrero.fenrira.stockdetail.util.PbStockDetailInterface;
import com.galrero.fenrira.stockdetail.util.PbTradeUtils;
import com.galrero.fenrira.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.fenrira.trade.conditionalorder.model.PbPriceMenuItem;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbConditionEntrustPriceWindow;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.fenrira.ytz.pbytzui.PbNotificationBean;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;
import com.galrero.uimanager.data.melvador.model.PbConditionTradeModel;
import com.galrero.uimanager.data.melvador.model.PbLineTradeModel;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.io.Serializable;
import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbLineTradeEditWindow extends PbLinearlayout implements PbStockDetailInterface, PbLineTradeDataInjector, PbOnThemeChangedListener, PbSwitchStateInterface {
    private static final String TAG = "PbLineTradeEditWindow";

    /**
     * Milliseconds to wait before querying untriggered orders again after a commit, a delete or a
     * position update.
     */
    public static final int QUERY_DELAY = 1000;
    /**
     * Milliseconds after which `doCommit` closes the loading dialog even if no commit result has
     * arrived.
     */
    public static final int TIME_OUT = 15000;
    private PbRoundTextView buyButton;
    private PbRoundTextView sellButton;
    private PbRoundTextView offsetButton;
    private PbRoundTextView confirmButton;
    private PbRoundTextView offsetLongButton;
    private PbRoundTextView offsetShortButton;
    public PbRoundTextView addLineButton;
    /**
     * The line order being edited. Null means no line is selected, and most click handlers then
     * show a tip and stop. Because it is static, every instance and the static change checks read
     * the same model.
     */
    public static PbLineTradeModel mLineTradeModel;
    /**
     * Clone taken whenever a model is set. The change checks compare the model against it,
     * cancelling the save prompt restores it, and `checkOffsetAndSubmit` tests its offset
     * direction.
     */
    public static PbLineTradeModel backup;
    /**
     * Untriggered orders loaded for the current contract. The order that is currently checked and
     * being edited is removed from it in `onUntriggeredLoaded`.
     */
    private ArrayList<PbLineTradeModel> lineTradeList = new ArrayList<>();

    private PbAddLineTradeLayout addLineLayout;
    public PbLinearlayout wtPriceLayout;
    public PbTextView wtPriceText;
    private PbTextView timeText;
    /**
     * Set by the add-line button before it commits the current line, so `onCommitResult` then
     * opens a fresh empty line; it is cleared 2000 ms after that.
     */
    private boolean pendingNewLine = false;
    private View rootView;
    private View addLineParentView;
    private PbLinearlayout landWtPriceLayout;
    private PbTextView landWtPriceText;
    private PbLinearlayout landUsefulTimeLayout;
    private PbHqDetailMoreKLinePopWindow moreKlinePopWindow;
    private PbQhKLinePopWindowAdapter klineAdapter;
    /**
     * Index into the two-entry time menu: 0 for the day entry, 1 for the permanent entry, and -1
     * until one of them is chosen or derived from `PbAddLineTradeLayout.timeId`.
     */
    private int selectedTimeIndex = -1;

    @Override
    public String getBundleKey() {
        // Bundle key for the orientation-switch state; `onSwitchOver` reads with this same key.
        return "PbLineTradeEditWindow";
    }

    /**
     * Carries only the typed count text across an orientation switch.
     */
    public static class LineTradeState implements Serializable {
        public String text;
    }

    @Override
    public Serializable getSwitchState() {
        // Before `initViews` runs there is no inflated layout and no count field, so there is
        // nothing to save.
        if (rootView == null) {
            return null;
        }

        LineTradeState state = new LineTradeState();
        state.text = getTradeCount().getText().toString();

        PbLog.d("PbLineTradeEditWindow-landswitch-", "PbLineTradeEditWindow getSwitchState. input count:" + state.text);

        return state;
    }

    @Override
    public Serializable onSwitchOver(Bundle savedInstanceState) {
        LineTradeState state = null;
        if (savedInstanceState != null) {
            // The cast assumes the value under this key was written by `getSwitchState`.
            state = (LineTradeState) savedInstanceState.getSerializable(this.getBundleKey());
            if (state != null) {
                // `getTradeCount` returns `countEdit`, which stays null until the layout has been
                // inflated.
                if (getTradeCount() != null) {
                    getTradeCount().setText(state.text);
                }
                PbLog.d("PbLineTradeEditWindow-landswitch-", "PbLineTradeEditWindow onSwitchOver. input count:" + state.text);
            }
        }
        return state;
    }

    private Dialog loadingDialog;
    public IPLineTradeData lineTradeCallback;
    /**
     * Created in the constructor through `initBZJUtil`, so it exists before any BZJ request or
     * refresh.
     */
    public PbBZJLUtil pbBZJLUtil;

    /**
     * Modes set through `setEditMode`. In normal mode `saveLineTrade` skips its prompt, and drag
     * mode marks the current model as dragged.
     */
    public static final int LINE_TRADE_NORMAL_MODE = 1;
    public static final int LINE_TRADE_EDIT_MODE = 2;
    public static final int LINE_TRADE_DRAG_MODE = 3;

    /**
     * Read from the `pbPortrait` styleable attribute, default true. It chooses the inflated layout
     * and whether the landscape-only views (next button, time menu, BZJ row) are used.
     */
    public boolean portrait = true;

    /**
     * Built lazily and set back to null when dismissed, so the next opening builds a new window.
     */
    public PbConditionEntrustPriceWindow priceWindow;

    /**
     * True after the last untriggered-order query reported success, false after it failed.
     */
    public boolean conditionQuery = true;
    /**
     * Set after a delete so the next `createIfLineTradeEmpty` does not at once create a new empty
     * line; it is reset after one check while the window is visible.
     */
    private boolean skipCreate = false;

    /**
     * Continuation run after a commit result arrives, or at once when `saveLineTrade` has nothing
     * to save.
     */
    public interface SaveAction {
        void afterCommit();
    }

    public void setIpLineTradeData(IPLineTradeData callback) {
        this.lineTradeCallback = callback;
    }

    @Override
    public PbLineTradeModel getLineTradeData() {
        return mLineTradeModel;
    }

    public PbLineTradeEditWindow(Context context) {
        this(context, null);
    }

    /**
     * Reads the orientation attribute, fetches the audio manager and the maximum music-stream
     * volume, builds the BZJ helper and a main-thread handler. The layout is not inflated here;
     * that waits for `showWindow(true)`.
     */
    public PbLineTradeEditWindow(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PbOrientation);
            if (a != null) {
                portrait = a.getBoolean(R.styleable.PbOrientation_pbPortrait, true);
            }
            a.recycle();
        }
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE); // 音量管理器
        this.maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  //最大音量

        initBZJUtil();

        handler = new Handler();
    }

    public PbEditText countEdit;
    public float priceStep;

    /**
     * Four counts, reset to zeros by `resetKmsl` on each trade refresh.
     */
    public int[] mKMSL = new int[4];
    /**
     * Six position counts from `PbTradeUtils.updatePositionStatus`. `validateVolume` reads indexes
     * 0 to 5 as buyCCNum, sellCCNum, buyKMKCNum, sellKMKCNum, buyZCNum and sellZCNum, and the
     * offset checks pass the whole array to `PbTradeUtils`.
     */
    public int[] mPositions = new int[6];
    /**
     * Decimal places of the current quote, updated from the stock record in `refreshPriceDot`.
     */
    public int mPriceDotLen = 2;

    public PbQuickTradeCountKeyBoard countKeyBoard;

    /**
     * Starts in normal mode. `initialEditMode` is kept beside it as a fixed value.
     */
    public int editMode = LINE_TRADE_NORMAL_MODE;
    private final int initialEditMode = LINE_TRADE_EDIT_MODE;

    /**
     * Keeps the model's `volume` in step with the count field as it is edited. The `countText`
     * argument is not stored.
     */
    public class TradeCountTextWatcher implements TextWatcher {

        public TradeCountTextWatcher(EditText countEdit, TextView countText) {
            this.countEdit = countEdit;
        }

        private final EditText countEdit;

        @Override
        public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

        }

        private void checkRange(Editable s) {
            if (!TextUtils.isEmpty(s)) {
                int textLength = countEdit.getText().length();
                try {
                    int currentNumber = Integer.parseInt(s.toString());
                    if (currentNumber > 100000) {
                        Toast.makeText(getContext(), "请输入范围在0-100000之间的整数", Toast.LENGTH_SHORT).show();
                        countEdit.setText(countEdit.getText().subSequence(0, textLength - 1));
                        countEdit.setSelection(textLength - 1);
                    } else {
                        countEdit.setSelection(textLength);
                    }
                } catch (Exception e) {
                    countEdit.setText("1");
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Moves the cursor to the end so keyboard input appends, then passes the parsed count
            // to `setCount`, which does nothing without a model or for a negative count.
            int textLength = countEdit.getText().length();
            countEdit.setSelection(textLength);
            setCount(PbSTD.StringToInt(countEdit.getText().toString()));
        }
    }

    /**
     * The touch listener hands the field to `onCountTouch`, which replaces the system soft
     * keyboard with the in-panel count keyboard.
     */
    private void bindCountEdit(EditText countEdit) {
        countEdit.addTextChangedListener(new TradeCountTextWatcher(countEdit, null));
        countEdit.setOnTouchListener((v, event) -> onCountTouch(countEdit, v, event));
    }

    /**
     * Chooses the count text in order: "--" when there is no tradable code, the model's volume
     * when it is positive, otherwise the default quick-trade amount from preferences. Example:
     * with a model whose volume is 0 and no stored preference, the field shows "1".
     */
    private void refreshCountText() {
        if (getTradeCount() != null) {
            if (lineTradeCallback.getCodeInfoForTrade() == null) {
                getTradeCount().setText("--");
                return;
            }

            if (mLineTradeModel != null && mLineTradeModel.volume > 0) {
                getTradeCount().setText(String.valueOf(mLineTradeModel.volume));
                return;
            }

            int amout = getDefaultQuickTradeAmout();

            getTradeCount().setText(String.valueOf(amout));
        }
    }

    /**
     * True only when both models are offset orders on the same contract with opposite directions.
     * `checkOffsetAndSubmit` uses it to compare the edited model against `backup`.
     */
    private boolean isOppositeOffset(PbLineTradeModel model, PbLineTradeModel oppositeModel) {
        if (model == null || oppositeModel == null) {
            return false;
        }

        if (!model.contractCode.equals(oppositeModel.contractCode)) {
            return false;
        }

        if (!model.isOffset() || !oppositeModel.isOffset()) {
            return false;
        }

        return (model.isBuy() && oppositeModel.isSell()) || (model.isSell() && oppositeModel.isBuy());
    }

    // 持仓方向与画线平仓方向不冲突时返回 true
    private boolean isNoPositionConflict(PbLineTradeModel model) {
        // Because `&&` binds tighter than `||`, this is true for a null model, a model with no id
        // or a non-offset model. Otherwise it is false only when a buy offset meets
        // `isTotalSellPing` positions or a sell offset meets `isTotalBuyPing` positions.
        return model == null || TextUtils.isEmpty(model.id) || !model.isOffset()
                || (!model.isBuy() || !PbTradeUtils.isTotalSellPing(mPositions))
                && (!model.isSell() || !PbTradeUtils.isTotalBuyPing(mPositions));
    }

    /**
     * "Order by available" button: replaces the typed volume with the available count, then goes
     * on to the offset check and submit, skipping the volume check this time.
     */
    private void onAvailableVolumeClick(int availableVolume, SaveAction action, View v) {
        mLineTradeModel.volume = availableVolume;
        checkOffsetAndSubmit(true, action);
    }

    /**
     * "Continue order" button when nothing is available: submits with the typed volume unchanged.
     */
    private void onContinueOrderClick(SaveAction action, View v) {
        checkOffsetAndSubmit(true, action);
    }

    /**
     * "Continue order" button when some is available: keeps the typed volume, which is above the
     * available count.
     */
    private void onKeepOrderClick(SaveAction action, View v) {
        checkOffsetAndSubmit(true, action);
    }

    private EditText getCountEditText() {
        return countEdit;
    }

    /**
     * Default count stored under the `MySettingConfig` preferences; 1 when nothing is stored.
     */
    private int getDefaultQuickTradeAmout() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_QH_USER", 1);
    }

    /**
     * The data source reads the exchange and contract codes from the edited model when one exists,
     * and otherwise derives them from the callback's code info, so the BZJ request follows the
     * selected line. It builds the helper only once.
     */
    private void initBZJUtil() {
        if (pbBZJLUtil == null) {
            pbBZJLUtil = new PbBZJLUtil(new PbBZJLUtil.IPPBZJData() {
                @Override
                public String getMarketCode() {
                    if (mLineTradeModel != null) {
                        return mLineTradeModel.exchangeCode;
                    }
                    return PbTradeUtils.getTradeMarketCode(lineTradeCallback.getCodeInfoForTrade());
                }

                @Override
                public int getOwner() {
                    // Owner and receiver are both the page id from the callback, so responses come
                    // back to the same page.
                    return getPageId();
                }

                @Override
                public int getReceiver() {
                    return getPageId();
                }

                @Override
                public PbCodeInfo getStockRecord() {
                    return lineTradeCallback.getCodeInfoForTrade();
                }

                @Override
                public String getTradeCode() {
                    if (mLineTradeModel != null) {
                        return mLineTradeModel.contractCode;
                    }
                    return PbTradeUtils.getTradeStockCode(lineTradeCallback.getCodeInfoForTrade());
                }
            });
        }
    }

    /**
     * The `rootView` guard makes inflation run once; the layout is attached straight to this view.
     * After binding the buttons and the count field, the keyboard starts hidden and theme, BZJ and
     * landscape views are refreshed.
     */
    private void initViews(Context context) {
        if (rootView != null) {
            return;
        }
        if (portrait) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.pb_line_trade_window, this);
        } else {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.pb_line_trade_window_land, this);
        }
        buyButton = (PbRoundTextView) findViewById(R.id.pb_linetrade_buy_bt);
        sellButton = (PbRoundTextView) findViewById(R.id.pb_linetrade_sell_bt);
        offsetButton = (PbRoundTextView) findViewById(R.id.pb_linetrade_offset_bt);
        confirmButton = (PbRoundTextView) findViewById(R.id.pb_linetrade_confirm_bt);
        offsetLongButton = (PbRoundTextView) findViewById(R.id.pb_linetrade_offset_long);
        offsetShortButton = (PbRoundTextView) findViewById(R.id.pb_linetrade_offset_short);
        buyButton.setOnClickListener(this::onBuyClick);
        sellButton.setOnClickListener(this::onSellClick);
        offsetButton.setOnClickListener(this::onOffsetClick);
        offsetLongButton.setOnClickListener(this::onOffsetLongClick);
        offsetShortButton.setOnClickListener(this::onOffsetShortClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
        this.countEdit = (PbEditText) findViewById(R.id.pb_linetrade_count);

        // Only some layouts contain the next button, so it is null-checked.
        if (getNextButtonView() != null) {
            getNextButtonView().setOnClickListener(this::onNextClick);
        }

        bindCountEdit(countEdit);

        initKeyBoard();
        hideKeyBord();

        onThemeChanged();

        refreshBzjViews();

        refreshLandscapeViews();
    }

    /**
     * Price source: the model's value string when set, otherwise the quote's last price divided by
     * `PriceRate` and rounded to `PriceDecimal`, otherwise 0. Example: nLastPrice 35120, PriceRate
     * 10, PriceDecimal 1 gives 3512.0. The helper's result is cast to int, dropping any fraction;
     * the result is 0 when there is no helper.
     */
    private int getBZJ() {
        int bzj = 0;
        if (pbBZJLUtil != null) {
            float price = 0;
            if (mLineTradeModel != null && !TextUtils.isEmpty(mLineTradeModel.value)) {
                price = PbSTD.StringToValue(mLineTradeModel.value);
            } else {
                PbStockRecord stockRecord = lineTradeCallback.getStockRecord();
                PbHQRecord hqRecord = null;
                if (stockRecord != null) {
                    hqRecord = stockRecord.HQRecord;
                    if (hqRecord != null) {
                        price = PbSTD.StringToValue(PbViewTools.getStringByFloatPrice(hqRecord.nLastPrice * 1.0f / stockRecord.PriceRate, stockRecord.PriceDecimal));
                    }
                }
            }
            bzj = (int) pbBZJLUtil.getBZJ(price, null);
        }
        return bzj;

    }

    private View getNextButtonView() {
        return findViewById(R.id.pb_next_setting);
    }

    /**
     * Returns the menu id whose price type matches the stored WT price tag, ignoring case, or the
     * first item's id when the tag is empty or has no match. `items` must not be empty;
     * `showPriceWindow` checks this.
     */
    private int findPriceMenuId(ArrayList<PbPriceMenuItem> items) {
        String wtPriceTag = PbLineTradeUtil.getWTPrice();
        if (TextUtils.isEmpty(wtPriceTag)) {
            return items.get(0).menuId;
        }
        for (PbPriceMenuItem item : items) {
            if (item.priceType.equalsIgnoreCase(wtPriceTag)) {
                return item.menuId;
            }
        }
        return items.get(0).menuId;
    }

    /**
     * Reuses an open window by updating its items and selection; otherwise it builds one. The
     * window is shown at the bottom of `rootView`, so `initViews` must have run.
     */
    private void showPriceWindow() {
        ArrayList<PbPriceMenuItem> items = PbConditionOrderUtils.getLineWTPriceMenuItems();
        if (items == null || items.isEmpty()) {
            return;
        }

        if (priceWindow == null) {
            priceWindow = new PbConditionEntrustPriceWindow(getContext(), items, findPriceMenuId(items));
            priceWindow.showHelpIcon(false);
            priceWindow.setOutsideTouchable(true);
            priceWindow.setMenuClickListener(this::onPriceItemSelected);
            // Clearing the field on dismiss means the next opening builds a new window with the
            // current selection.
            priceWindow.setOnDismissListener(this::clearPriceWindow);
        } else {
            priceWindow.updateItems(items, findPriceMenuId(items));
        }

        priceWindow.showAtLocation(this.rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Stores the chosen price type globally, then shortens two types into compact labels and
     * writes the label to both the portrait and the landscape text. Finally it reapplies the trade
     * price to the model using the model's current line value.
     */
    private void onPriceItemSelected(PbContractMenuItem item) {
        PbPriceMenuItem priceItem = (PbPriceMenuItem) item;
        PbLineTradeUtil.setWTPrice(priceItem.priceType);
        String showText;
        if (priceItem.priceType.equalsIgnoreCase("对手价超一")) {
            showText = "对手超一";
        } else if (priceItem.priceType.equalsIgnoreCase("触发价")) {
            showText = "画线价";
        } else {
            showText = priceItem.menuText;
        }
        if (wtPriceText != null) {
            wtPriceText.setText(showText);
        }
        if (landWtPriceText != null) {
            landWtPriceText.setText(showText);
        }
        if (mLineTradeModel != null) {
            PbLineTradeUtil.setTradePrice(mLineTradeModel, PbLineTradeUtil.getWTPrice(), mLineTradeModel.value);
        }
    }

    private void clearPriceWindow() {
        priceWindow = null;
    }

    /**
     * The popup is built once, anchored to the landscape time row, with the day entry at index 0
     * and the permanent entry at index 1. Later openings only sync the highlighted index.
     */
    private void showTimeMenu() {
        if (moreKlinePopWindow == null) {
            moreKlinePopWindow = new PbHqDetailMoreKLinePopWindow(getContext(), landUsefulTimeLayout, landUsefulTimeLayout, true, false);
            moreKlinePopWindow.setShowPopSetting(false);

            ArrayList<String> timeList = new ArrayList<String>();
            timeList.add("当日");
            timeList.add("永久");

            moreKlinePopWindow.setListSize(timeList.size());

            klineAdapter = new PbQhKLinePopWindowAdapter(getContext(), timeList);
            klineAdapter.setSelectedIndex(selectedTimeIndex);
            moreKlinePopWindow.setContent(klineAdapter);
            moreKlinePopWindow.setPopWindowCallback(index -> onTimeSelected(timeList, index));
            // The activity window is dimmed while the popup shows and restored when it is
            // dismissed.
            moreKlinePopWindow.setOnShowListener(() -> dimBackground());
            moreKlinePopWindow.setOnDismissListener(() -> restoreBackground());
        } else {
            klineAdapter.setSelectedIndex(selectedTimeIndex);
            notifyTimeAdapter();
        }

        moreKlinePopWindow.show();
    }

    private void notifyTimeAdapter() {
        if (klineAdapter != null) {
            klineAdapter.setSelectedIndex(selectedTimeIndex);
            klineAdapter.notifyDataSetChanged();
        }
    }

    private void dimBackground() {
        setBackgroundAlpha(0.7f);
    }

    private void restoreBackground() {
        setBackgroundAlpha(1f);
    }

    /**
     * Casts the context to `Activity`, so this view must be hosted directly by an activity.
     */
    private void setBackgroundAlpha(float bgAlpha) {
        if (getContext() != null) {
            WindowManager.LayoutParams attributes = ((Activity) getContext()).getWindow().getAttributes();
            attributes.alpha = bgAlpha;
            ((Activity) getContext()).getWindow().setAttributes(attributes);
        }
    }

    /**
     * Index 0 stores the day validity in the static `PbAddLineTradeLayout.timeId`, and any other
     * index stores permanent; `reviseLiveTime` then applies it to the model.
     */
    private void onTimeSelected(ArrayList<String> timeList, int index) {
        selectedTimeIndex = index;
        timeText.setText(timeList.get(index));
        if (index == 0) {
            PbAddLineTradeLayout.timeId = "当日有效";
        } else {
            PbAddLineTradeLayout.timeId = "永久有效";
        }
        notifyTimeAdapter();
        PbLineTradeUtil.reviseLiveTime(mLineTradeModel);
    }

    // 设置添加行
    public void setAddLineView(PbAddLineTradeLayout newWindowAddLine) {
        // Links the portrait add-line layout to this window: its price row opens this window's
        // price menu. Its add-line button is shown only when `isVersion2Condition` is on.
        this.addLineLayout = newWindowAddLine;
        setAddLineParentView(newWindowAddLine);
        initWtPriceViews(addLineParentView);

        addLineButton = (PbRoundTextView) addLineLayout.findViewById(R.id.pb_add_line);
        if (PbGlobalData.getInstance().isVersion2Condition()) {
            addLineButton.setVisibility(VISIBLE);
        } else {
            addLineButton.setVisibility(GONE);
        }
    }

    /**
     * Does nothing without a parent view. Otherwise it takes the price row and label from the
     * given parent, fills the label from the stored price type and routes row clicks to the price
     * menu.
     */
    private void initWtPriceViews(View wtPriceParentView) {
        if (wtPriceParentView == null) {
            return;
        }

        wtPriceLayout = (PbLinearlayout) wtPriceParentView.findViewById(R.id.pb_ll_wt_price);
        wtPriceText = (PbTextView) wtPriceParentView.findViewById(R.id.wt_price_tv);
        refreshPriceTexts();
        if (wtPriceLayout != null) {
            wtPriceLayout.setOnClickListener(wtPriceView -> onWtPriceClickOther(wtPriceView));
        }
    }

    public void setAddLineParentView(View cdParent) {
        this.addLineParentView = cdParent;
    }

    private TextView getCountText() {
        return getCountEditText();
    }

    private int getPageId() {
        return lineTradeCallback.getPageId();
    }

    /**
     * The keyboard writes into the count field through this supplier, so key presses reach
     * `TradeCountTextWatcher` and the model.
     */
    private void initKeyBoard() {
        countKeyBoard = (PbQuickTradeCountKeyBoard) findViewById(R.id.pb_line_trade_count_keyboard);
        countKeyBoard.setInput(() -> getCountText());
    }

    /**
     * In landscape the next button is shown too; clicking it hides the keyboard again. The long
     * and short offset buttons are hidden while the user types.
     */
    private void showKeyboardPanel() {

        if (countKeyBoard != null) {
            countKeyBoard.showKeyboard();
        }

        if (!portrait) {
            getNextButtonView().setVisibility(View.VISIBLE);
        }
        setOffsetButtonsVisible(false);
    }

    private void notifyDataChange() {
        if (lineTradeCallback != null) {
            lineTradeCallback.onDataChange();
        }
    }

    private void hideTradeLineWindow() {
        if (lineTradeCallback != null) {
            lineTradeCallback.showTradeLineWindow(false);
        }
    }

    private void hideKeyBord() {
        if (countKeyBoard != null) {
            countKeyBoard.hideKeyboard();
        }

        if (!portrait) {
            if (getNextButtonView() != null) {
                getNextButtonView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * With no model it shows a tip and consumes the touch. On ACTION_UP the field's input type is
     * set to `TYPE_NULL` and the soft input is hidden so the system keyboard does not open, then
     * the custom panel is shown. Returning false otherwise lets the EditText still handle the
     * touch.
     */
    private boolean onCountTouch(EditText countEdit, View v, MotionEvent event) {
        if (mLineTradeModel == null) {
            this.showTip("请选择或添加一根画线");
            return true;
        }
        setCountBackground(getCountOuterLayout(), true);

        PbCodeInfo info = lineTradeCallback.getCodeInfoForTrade();
        if (info == null) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            countEdit.setInputType(InputType.TYPE_NULL);
            PbTradeDetailUtils.hideSoftInputMethod(countEdit, PbActivityStack.getInstance().currentActivity());
            showKeyboardPanel();
            countKeyBoard.setInitInputFlag(true);
        }
        return false;
    }

    /**
     * Picks the selected or normal border drawable, each with a black-theme variant. A null view
     * is ignored.
     */
    private void setCountBackground(View view, boolean setFocusBg) {
        if (view == null) {
            return;
        }
        if (setFocusBg) {
            if (PbThemeManager.getInstance().isBlackTheme()) {
                view.setBackground(getContext().getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_selected_black));
            } else {
                view.setBackground(getContext().getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_selected));
            }
        } else {
            if (PbThemeManager.getInstance().isBlackTheme()) {
                view.setBackground(getContext().getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_normal_black));
            } else {
                view.setBackground(getContext().getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_normal));
            }
        }
    }

    private void showTip(String msg) {
        if (getContext() != null) {
            PbAutoDismissDialog.autoDismiss(getContext(), msg, new Handler());
        }
    }

    /**
     * Colours are looked up by theme id. A null button is ignored because some layouts do not have
     * every button.
     */
    private void applyButtonColor(PbRoundTextView button, String bgColor, String textColor) {
        if (button == null) {
            return;
        }
        button.setBackgroungColor(PbThemeManager.getInstance().getColorById(bgColor));
        button.setTextColor(PbThemeManager.getInstance().getColorById(textColor));
    }

    /**
     * Highlights buy and returns sell and offset to the neutral pair `c_2_9`/`c_1_6`, the pair
     * `resetOffsetViews` gives every button.
     */
    private void applyBuyStyle() {
        applyButtonColor(buyButton, "c_22_10", "c_1_5");
        applyButtonColor(sellButton, "c_2_9", "c_1_6");
        applyButtonColor(offsetButton, "c_2_9", "c_1_6");
    }

    private void applySellStyle() {
        applyButtonColor(sellButton, "c_22_11", "c_1_5");
        applyButtonColor(buyButton, "c_2_9", "c_1_6");
        applyButtonColor(offsetButton, "c_2_9", "c_1_6");
    }

    /**
     * Used for a sell offset model: highlights the long-position button and the offset button, and
     * sets every other button neutral.
     */
    private void applyShortStyle() {
        applyButtonColor(offsetLongButton, "c_6_3", "c_1_5");
        applyButtonColor(offsetButton, "c_6_3", "c_1_5");
        applyButtonColor(offsetShortButton, "c_2_9", "c_1_6");
        applyButtonColor(buyButton, "c_2_9", "c_1_6");
        applyButtonColor(sellButton, "c_2_9", "c_1_6");
    }

    /**
     * Used for a buy offset model: highlights the short-position button and the offset button, and
     * sets every other button neutral.
     */
    private void applyLongStyle() {
        applyButtonColor(offsetShortButton, "c_6_3", "c_1_5");
        applyButtonColor(offsetButton, "c_6_3", "c_1_5");
        applyButtonColor(offsetLongButton, "c_2_9", "c_1_6");
        applyButtonColor(sellButton, "c_2_9", "c_1_6");
        applyButtonColor(buyButton, "c_2_9", "c_1_6");
    }

    /**
     * Shows or hides the long and short offset pair. For an offset model it then restyles the
     * buttons: buy uses `applyLongStyle`, sell uses `applyShortStyle`.
     */
    private void setOffsetButtonsVisible(boolean visible) {
        if (visible) {
            offsetLongButton.setVisibility(View.VISIBLE);
            offsetShortButton.setVisibility(View.VISIBLE);
        } else {
            offsetLongButton.setVisibility(View.GONE);
            offsetShortButton.setVisibility(View.GONE);
        }

        if (mLineTradeModel != null) {
            if (mLineTradeModel.isOffset()) {
                applyBaseStyle();

                if (mLineTradeModel.isBuy()) {
                    applyLongStyle();
                } else if (mLineTradeModel.isSell()) {
                    applyShortStyle();
                }
            }
        }
    }

    /**
     * In this panel buying always opens a position, so the direction is set together with the open
     * flag; the offset pair is hidden and the callback is told the data changed.
     */
    private void onBuyClick(View v) {
        hideKeyBord();
        if (mLineTradeModel == null) {
            this.showTip("请选择或添加一根画线");
            return;
        }
        applyBuyStyle();
        if (mLineTradeModel != null) {
            mLineTradeModel.setBuy();
            mLineTradeModel.setOpen();  // 买入就是买开，卖出就是卖开
        }

        setOffsetButtonsVisible(false);
        notifyDataChange();
    }

    // 卖出
    private void onSellClick(View v) {
        hideKeyBord();
        if (mLineTradeModel == null) {
            this.showTip("请选择或添加一根画线");
            return;
        }
        applySellStyle();

        if (mLineTradeModel != null) {
            mLineTradeModel.setSell();
            mLineTradeModel.setOpen();  // 买入就是买开，卖出就是卖开
        }

        setOffsetButtonsVisible(false);
        notifyDataChange();
    }

    private boolean isLockedOffset() {
        return PbTradeUtils.isSuoChange(mPositions);
    }

    /**
     * Three cases. With no positions it shows a tip. When all positions lie in one direction
     * (`isTotalPing`), the offset button reads "平" and the direction follows which
     * `isTotalBuyPing`/`isTotalSellPing` holds. In the `isSuoChange` case the direction follows
     * the offset button's current label, then the long/short pair is toggled.
     */
    private void onOffsetClick(View v) {
        hideKeyBord();

        if (PbLineTradeEditWindow.mLineTradeModel == null) {
            showTip("请选择或添加一根画线");
            return;
        }

        if (mLineTradeModel == null) {
            return;
        }

        if (PbTradeUtils.isNOCC(mPositions)) {
            showTip("当前合约无持仓");
            return;
        }

        // 如果是总体持仓，单一方向
        if (isTotalPing()) {
            applyBaseStyle();

            {
                offsetButton.setText("平");
                mLineTradeModel.setOffset();
                if (PbTradeUtils.isTotalBuyPing(mPositions)) {
                    mLineTradeModel.setBuy();
                } else if (PbTradeUtils.isTotalSellPing(mPositions)) {
                    mLineTradeModel.setSell();
                }
            }
        } else if (isLockedOffset()) {

            mLineTradeModel.setOffset();

            // The offset button's label was copied from the long or short button by an earlier
            // pick, so matching it recovers that pick: a long label gives sell, a short label
            // gives buy.
            if (offsetButton.getText().equals(offsetLongButton.getText())) {
                mLineTradeModel.setSell();
            }

            if (offsetButton.getText().equals(offsetShortButton.getText())) {
                mLineTradeModel.setBuy();
            }

            // Shows the pair when it is hidden and hides it when it is shown.
            setOffsetButtonsVisible(offsetLongButton.getVisibility() == View.GONE);
        } else {
            // 异常情况
            PbLog.e("PbLineTrade", " ***^^^ error to go here.");
        }

        notifyDataChange();
    }

    private void applyBaseStyle() {
        applyButtonColor(offsetButton, "c_22_9", "c_1_5");
        applyButtonColor(buyButton, "c_2_9", "c_1_6");
        applyButtonColor(sellButton, "c_2_9", "c_1_6");
    }

    private boolean isTotalPing() {
        return PbTradeUtils.isTotalBuyPing(mPositions) || PbTradeUtils.isTotalSellPing(mPositions);
    }

    // offsetLongButton 多头持仓
    // offsetShortButton 空头持仓
    private void onOffsetLongClick(View v) {
        // Closing the long position: copies the long button's label onto the offset button and
        // sets the model to sell with the offset flag.
        hideKeyBord();

        applyBaseStyle();
        offsetButton.setText(offsetLongButton.getText());
        if (mLineTradeModel != null) {
            mLineTradeModel.setSell();
            mLineTradeModel.setOffset();
        }
        setOffsetButtonsVisible(false);
        notifyDataChange();
    }

    private void onOffsetShortClick(View v) {
        // Closing the short position: copies the short button's label onto the offset button and
        // sets the model to buy with the offset flag.
        hideKeyBord();

        applyBaseStyle();
        offsetButton.setText(offsetShortButton.getText());

        if (PbLineTradeEditWindow.mLineTradeModel != null) {
            PbLineTradeEditWindow.mLineTradeModel.setBuy();
            PbLineTradeEditWindow.mLineTradeModel.setOffset();
        }
        setOffsetButtonsVisible(false);
        notifyDataChange();
    }

    /**
     * Commits with a re-query and no SaveAction, so `onCommitResult` decides what follows from
     * `pendingNewLine`.
     */
    private void onConfirmClick(View v) {
        hideKeyBord();

        if (mLineTradeModel == null) {
            this.showTip("请选择或添加一根画线");
            return;
        }
        commitNewLineTrade(true, null);
    }

    private void onNextClick(View v) {
        hideKeyBord();
    }

    /**
     * Landscape time row: opens the validity menu only when a line is selected.
     */
    private void onTimeMenuClick(View view) {
        if (mLineTradeModel == null) {
            this.showTip("请选择或添加一根画线");
            return;
        }

        showTimeMenu();
    }

    /**
     * Portrait price row (bound in `initWtPriceViews`): opens the price menu only when a line is
     * selected.
     */
    private void onWtPriceClickOther(View wtPriceView) {
        if (mLineTradeModel == null) {
            showTip("请选择或添加一根画线");
            return;
        }

        showPriceWindow();
    }

    /**
     * Landscape price row (bound in `refreshLandscapeViews`); it behaves the same as the portrait
     * one.
     */
    private void onWtPriceClick(View wtPriceView) {
        if (mLineTradeModel == null) {
            showTip("请选择或添加一根画线");
            return;
        }

        showPriceWindow();
    }

    /**
     * Checks run in a fixed order: trade login, contract in the trade list, bound condition
     * account, then model fields, price and volume. Each failure shows a tip or a dialog and
     * stops. When `validateVolume` shows its dialog, the chosen button resumes at
     * `checkOffsetAndSubmit`.
     */
    public void commitNewLineTrade(boolean refresh, SaveAction action) {
        if (mLineTradeModel == null) {
            return;
        }

        if (!isLoggedIn()) {
            showTip("该户已退出交易登录");
            return;
        }

        if (!isInTradeList()) {
            showTip("该合约暂不支持交易");
            return;
        }

        if (!hasBindAccount()) {
            showTip("条件单功能不可用");
            return;
        }

        if (!prepareModel()) {
            return;
        }

        if (!validatePrice()) {
            return;
        }

        if (!validateVolume(action)) {
            return;
        }

        checkOffsetAndSubmit(refresh, action);
    }

    private boolean isInTradeList() {
        return PbTradeUtils.isInTradeListFlag(lineTradeCallback.getCodeInfoForTrade());
    }

    private boolean hasBindAccount() {
        return !TextUtils.isEmpty(PbBindAccountManager.getInstance().getCurrentBindId());
    }

    /**
     * Requires both a direction and an offset flag and no position conflict; all three failures
     * show the same "choose direction" tip. It then fills the contract name from the code info
     * when it is empty, and a default order name built from that contract name.
     */
    private boolean prepareModel() {
        if (mLineTradeModel == null) {
            return false;
        }

        if (TextUtils.isEmpty(mLineTradeModel.direction)) {
            showTip("请选择委托方向");
            return false;
        }

        if (TextUtils.isEmpty(mLineTradeModel.OffsetFlag)) {
            showTip("请选择委托方向");
            return false;
        }

        if (!isNoPositionConflict(mLineTradeModel)) {
            showTip("请选择委托方向");
            return false;
        }

        if (TextUtils.isEmpty(mLineTradeModel.contractName)) {
            if (lineTradeCallback.getCodeInfoForTrade() != null) {
                mLineTradeModel.contractName = lineTradeCallback.getCodeInfoForTrade().ContractName;
            }
        }

        if (TextUtils.isEmpty(mLineTradeModel.name)) {
            mLineTradeModel.name = mLineTradeModel.contractName + "的画线下单";
        }

        return true;
    }

    /**
     * Rejects an empty price, one containing "--", or one equal to `HQ_INVALID_PRICE` printed as
     * an integer. It then sets the trade price by the stored WT price type and the operator by the
     * current stock record.
     */
    private boolean validatePrice() {
        if (mLineTradeModel == null) {
            return false;
        }

        String price = mLineTradeModel.value;
        if (TextUtils.isEmpty(price) || price.contains("--") || price.equalsIgnoreCase(PbSTD.IntToString(PbHQModuleDef.HQ_INVALID_PRICE))) {
            showTip("无法获取正确的价格");
            return false;
        }

        PbLineTradeUtil.setTradePrice(mLineTradeModel, PbLineTradeUtil.getWTPrice(), price);

        PbLineTradeUtil.setOperator(mLineTradeModel, lineTradeCallback.getStockRecord());

        return true;
    }

    /**
     * A count of 0 is rejected. For offset orders the count is compared with the available volume:
     * buy uses buyKMKCNum+buyCCNum, sell uses sellKMKCNum+sellCCNum. Example: a sell offset with
     * sellCCNum 2, sellKMKCNum 1 and input 5 gives 3 < 5. A three-button dialog appears, and
     * "按可用下单" resubmits with volume 3.
     */
    private boolean validateVolume(SaveAction action) {
        if (mLineTradeModel == null) {
            return false;
        }

        int myCount = PbSTD.StringToInt(getCountEditText().getText().toString());
        if (myCount == 0) {
            showTip("请输入下单手数");
            return false;
        }

        // The typed count is written to the model before the check, so the "continue" buttons
        // submit it as typed.
        mLineTradeModel.volume = myCount;
        if (mLineTradeModel.isOffset()) {
            int buyCCNum = mPositions[0];
            int sellCCNum = mPositions[1];
            int buyKMKCNum = mPositions[2];
            int sellKMKCNum = mPositions[3];
            int buyZCNum = mPositions[4];
            int sellZCNum = mPositions[5];

            int kmNum;
            int zcNum;
            if (mLineTradeModel.isBuy()) {
                kmNum = buyKMKCNum + buyCCNum;
                zcNum = buyZCNum;
            } else {
                kmNum = sellKMKCNum + sellCCNum;
                zcNum = sellZCNum;
            }
            int inputNum = myCount;

            if (kmNum < inputNum) {
                String warningText = String.format("当前输入数量超过可用数量，总仓:%s, 可用:%s", zcNum, kmNum);
                // With nothing available only "continue" or "cancel" is offered; "order by
                // available" would mean a volume of 0.
                if (kmNum == 0) {
                    new PbAlertDialog(getContext()).builder()
                            .setMsg(warningText).setCancelable(true).setCanceledOnTouchOutside(false)
                            .setButton1("继续下单", (v) -> {
                                onContinueOrderClick(action, v);
                            })
                            .setButton2("取消", (v) -> {
                            })
                            .show();
                } else {
                    final int maxAvaNum = kmNum;
                    new PbAlertDialog(getContext()).builder()
                            .setMsg(warningText)
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(false)
                            .setButton1("按可用下单", (v) -> {
                                onAvailableVolumeClick(maxAvaNum, action, v);
                            })
                            .setButton2("继续下单", (v) -> {
                                onKeepOrderClick(action, v);
                            })
                            .setButton3("取消", (v) -> {
                            })
                            .show();
                }
                // Returns false whenever a dialog is shown; submission goes on only from a dialog
                // button.
                return false;
            }
        }
        return true;
    }

    /**
     * Label from the model's `limitPriceType`. "对手价" with offset 1 gives "对手超一"; any other type
     * gives the matching item's shortName. An empty type gives the raw global WT price tag, not a
     * short name. A non-empty type is also written back as the global WT price, and
     * `timeCondition` 1 or 2 sets the day or permanent validity, anything else the default.
     */
    private void refreshPriceLabels() {
        if (mLineTradeModel != null) {
            ArrayList<PbChoiceItem> wtPriceItems = PbLineTradeUtil.getPriceItems();

            String wtPriceText = wtPriceItems.get(0).shortName;
            if (TextUtils.isEmpty(mLineTradeModel.limitPriceType)) {
                wtPriceText = PbLineTradeUtil.getWTPrice();
            } else {
                if (mLineTradeModel.limitPriceType.equalsIgnoreCase("对手价") && mLineTradeModel.limitPriceOffset == 1) {
                    wtPriceText = "对手超一";
                } else {
                    for (PbChoiceItem item : wtPriceItems) {
                        if (mLineTradeModel.limitPriceType.equalsIgnoreCase(item.itemId)) {
                            wtPriceText = item.shortName;
                        }
                    }
                }
            }

            if ("对手价".equalsIgnoreCase(mLineTradeModel.limitPriceType) && mLineTradeModel.limitPriceOffset == 1) {
                PbLineTradeUtil.setWTPrice("对手价超一");
            } else if (!TextUtils.isEmpty(mLineTradeModel.limitPriceType)) {
                PbLineTradeUtil.setWTPrice(mLineTradeModel.limitPriceType);
            }

            if (this.wtPriceText != null) {
                this.wtPriceText.setText(wtPriceText);
            }
            if (landWtPriceText != null) {
                landWtPriceText.setText(wtPriceText);
            }

            if (mLineTradeModel.timeCondition == 1) {
                PbAddLineTradeLayout.timeId = "当日有效";
            } else if (mLineTradeModel.timeCondition == 2) {
                PbAddLineTradeLayout.timeId = "永久有效";
            } else {
                PbAddLineTradeLayout.timeId = PbLineTradeUtil.getDefaultValidTime();
            }

        } else {
            // 没有画线时使用默认价格选项
            PbLineTradeUtil.setWTPrice(PbLineTradeUtil.getDefaultWTPrice());
            // With no line, the label is rebuilt from the just-reset default price type.
            refreshPriceTexts();
            PbAddLineTradeLayout.timeId = PbLineTradeUtil.getDefaultValidTime();
        }

        // Portrait sends the validity to the add-line layout; landscape updates its own time text
        // and menu index.
        if (portrait) {
            if (addLineLayout != null) {
                addLineLayout.setTimeMenu(PbAddLineTradeLayout.timeId, false);
            }
        } else if (this.timeText != null) {
            if (PbAddLineTradeLayout.timeId.equalsIgnoreCase("当日有效")) {
                this.timeText.setText("当日");
                selectedTimeIndex = 0;
            } else if (PbAddLineTradeLayout.timeId.equalsIgnoreCase("永久有效")) {
                this.timeText.setText("永久");
                selectedTimeIndex = 1;
            }
        }
    }

    /**
     * Same three gates as the start of `commitNewLineTrade`; used before deleting.
     */
    private boolean checkTradeAvailable() {
        if (!isLoggedIn()) {
            showTip("该户已退出交易登录");
            return false;
        }

        if (!isInTradeList()) {
            showTip("该合约暂不支持交易");
            return false;
        }

        if (!hasBindAccount()) {
            showTip("条件单功能不可用");
            return false;
        }

        return true;
    }

    /**
     * With no stock record the user counts as logged out.
     */
    private boolean isLoggedIn() {
        if (lineTradeCallback.getStockRecord() == null) {
            return false;
        }
        return PbTradeUtils.isInLoginState(lineTradeCallback.getStockRecord());
    }

    /**
     * The conflict dialog appears only when `backup` conflicts with the current positions and the
     * edited model is the opposite offset of `backup`. Its label is "平多" for a sell model and "平空"
     * otherwise. Confirming or having no conflict both lead to `submitModel`.
     */
    private void checkOffsetAndSubmit(boolean refresh, SaveAction action) {
        if (!isNoPositionConflict(backup) && isOppositeOffset(mLineTradeModel, backup)) {
            String action2 = mLineTradeModel.isSell() ? "平多" : "平空";
            new PbAlertDialog(getContext()).builder()
                    .setMsg(String.format("当前画线平仓方向无持仓，是否继续下单(下单平仓方向改为:%s)?", action2)).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("下单", (v) -> onSubmitClick(refresh, action, v))
                    .setNegativeButton("取消", (v) -> {
                    })
                    .show();
        } else {
            submitModel(refresh, action);
        }
    }

    private void onSubmitClick(boolean refresh, SaveAction action, View v) {
        submitModel(refresh, action);
    }

    /**
     * A paused order asks whether to run it at once: "run now" sets status "22" before committing,
     * and "keep paused" commits without changing the status. An order that is not paused commits
     * straight away.
     */
    private void submitModel(boolean refresh, SaveAction action) {
        if (mLineTradeModel.isPaused()) {
            new PbAlertDialog(getContext()).builder()
                    .setTitle("提示")
                    .setMsg("当前条件单已暂停，条件内容修改后是否立即运行")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("立即运行", (v) -> onRunNowClick(refresh, action, v))
                    .setNegativeButton("保持暂停", (v) -> onKeepPausedClick(refresh, action, v))
                    .show();
        } else {
            commitIfAllowed(refresh, action);
            hideKeyBord();
        }
    }

    private void onKeepPausedClick(boolean refresh, SaveAction action, View v) {
        commitIfAllowed(refresh, action);
        hideKeyBord();
    }

    private void onRunNowClick(boolean refresh, SaveAction action, View v) {
        mLineTradeModel.status = "22";
        commitIfAllowed(refresh, action);
        hideKeyBord();
    }

    /**
     * Stops when `checkSplitOrder` has shown its warning; that dialog's continue button calls
     * `doCommit` itself.
     */
    private void commitIfAllowed(boolean refresh, SaveAction action) {
        if (!checkSplitOrder(mLineTradeModel, refresh, action)) {
            return;
        }

        doCommit(refresh, action);
    }

    /**
     * With no trade data it goes ahead. With auto-split on (the preference default), a volume
     * above a positive limit turns on splitting at that limit, and it always goes ahead. Example:
     * limit 50 and volume 120 set `splitOrderEnable` true and `splitThreshold` 50. With auto-split
     * off and the same excess, a warning dialog appears and it returns false.
     */
    private boolean checkSplitOrder(PbConditionTradeModel model, boolean refresh, SaveAction action) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return true;
        }

        boolean autoSplitOn = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DaDanZidongChaiFen", true);
        int dadanChaifenNum = tradeData.getXiaDanNumFromOption(model.exchangeCode, model.contractCode, true);
        if (autoSplitOn) {
            if (dadanChaifenNum > 0 && model.volume > dadanChaifenNum) {
                model.splitOrderEnable = true;
                model.splitThreshold = dadanChaifenNum;
            }
            return true;
        }

        if (dadanChaifenNum > 0 && model.volume > dadanChaifenNum) {
            new PbAlertDialog(getContext())
                    .builder()
                    .setTitle("提示")
                    .setMsg("委托数量" + model.volume + "超过单笔最大下单数量" + dadanChaifenNum + " 且大单自动拆分设置未打开，可能造成委托失败")
                    .setNegativeButton("重新设置", "c_21_6", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setPositiveButton("继续提交", "c_22_22", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doCommit(refresh, action);
                        }
                    }).show();
            return false;
        }

        return true;
    }

    /**
     * Returns without a message when the trade connection is not ready. The validity is revised
     * before the model is captured. The action label is built before the request because a
     * successful result marks the model non-empty, which would change it. A `TIME_OUT` timer
     * closes the progress dialog if no result arrives.
     */
    private void doCommit(boolean refresh, SaveAction action) {
        if (!this.wtPrehandleTradeConnected()) {
            return;
        }

        PbLineTradeUtil.reviseLiveTime(mLineTradeModel);

        PbLineTradeModel tradeModel = mLineTradeModel;
        if (tradeModel == null) {
            return;
        }
        showProgress();
        String action2 = buildActionLabel(true);

        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(() -> dismissLoading(), TIME_OUT);
        PbLineTradeUtil.commitLineTradeRequest(tradeModel,
                (isSuc, infoExplain) -> onCommitResult(action2, tradeModel, refresh, action, isSuc, infoExplain));
    }

    /**
     * A model that is still empty (never saved) gives "云条件单", a saved one "修改条件单", and delete
     * gives "删除条件单". `onCommitResult` tests for the first string to choose its wording.
     */
    private String buildActionLabel(boolean ifCommit) {
        StringBuilder tradeAction = new StringBuilder();
        if (ifCommit) {
            tradeAction.append(mLineTradeModel.isEmpty() ? "云" : "修改");
            tradeAction.append("条件单");
        } else {
            tradeAction.append("删除");
            tradeAction.append("条件单");
        }
        return tradeAction.toString();
    }

    /**
     * On success the model is marked saved, `confirmNoClick` set and the line-move flag cleared.
     * When `refresh` is set, the list is queried again after `QUERY_DELAY`. A given SaveAction
     * runs whatever the result. Without one, `pendingNewLine` opens a fresh empty line and clears
     * itself after 2000 ms; otherwise the callback just shows the window.
     */
    private void onCommitResult(String action, PbLineTradeModel modelAction, boolean refresh, SaveAction saveAction,
                                boolean isSuc, String infoExplain) {
        closeProgress();
        String statusText;
        String statusFailText;
        if (action.equals("云条件单")) {
            statusText = "已生成";
            statusFailText = "生成失败";
        } else {
            statusText = "成功";
            statusFailText = "失败";
        }
        showTip(action + (isSuc ? statusText : statusFailText));
        if (isSuc) {
            modelAction.setEmpty(false);

            confirmNoClick = true;
            PbFFView.lineMove = false;
        }

        if (refresh) {
            if (handler == null) {
                handler = new Handler();
            }

            handler.postDelayed(() -> refreshUntriggered(), QUERY_DELAY);
        }

        if (saveAction != null) {
            saveAction.afterCommit();
        } else {
            if (pendingNewLine) {
                confirmNoClick = false;
                if (lineTradeCallback != null) {
                    lineTradeCallback.showTradeLineWindow(true);
                }
                setLineTradeModel(PbLineTradeUtil.createEmptyLineTradeModel(
                        lineTradeCallback.getCodeInfoForTrade(),
                        lineTradeCallback.getStockRecord()));

                if (handler == null) {
                    handler = new Handler();
                }

                // `pendingNewLine` stays true for 2000 ms after the new line opens, then this
                // runnable resets it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pendingNewLine = false;
                    }
                }, 2000);
            } else {
                if (lineTradeCallback != null) {
                    lineTradeCallback.showTradeLineWindow(true);
                }
            }
        }
    }

    /**
     * Any showing dialog is closed first. `closeProgress` nulls the field only when the dialog was
     * showing, so a built but hidden dialog is reused here. The key listener swallows BACK
     * key-down, and with `setCancelable(false)` the back key cannot close it.
     */
    public void showProgress() {
        closeProgress();

        if (loadingDialog == null) {
            loadingDialog = new Dialog(getContext(), R.style.AlertDialogStyle);
            loadingDialog.setContentView(R.layout.pb_list_loading);
            TextView tip = (TextView) loadingDialog.findViewById(R.id.loading_text);

            tip.setText("正在发送请求...");

            loadingDialog.setCancelable(false);
            loadingDialog.setOnKeyListener((dialogInterface, i, keyEvent) -> {
                return i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN;
            });
        }
        loadingDialog.show();

    }

    private void dismissLoading() {
        closeProgress();
    }

    /**
     * Removes every pending runnable (timeouts, delayed queries, the `pendingNewLine` reset) and
     * drops the handler; later posts create a new one when needed.
     */
    @Override
    public void onDetachedFromWindow() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Cancels and dismisses the dialog and drops it only when it is showing.
     */
    public void closeProgress() {

        if (getContext() == null) {
            return;
        }

        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                return;
            }

            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Static flag read by `onAddLineClick`: false commits the current line first, true opens a new
     * empty line at once. When true, `refreshViews` also recolours the add-line and confirm
     * buttons.
     */
    public static boolean confirmNoClick;
    private Handler handler;

    public boolean isShowWindow() {
        return (getVisibility() == View.VISIBLE);
    }

    /**
     * Only while visible: with no loaded orders and no current model it creates an empty model for
     * the current code, unless `skipCreate` was set by a delete. Each visible call resets the
     * flag.
     */
    public void createIfLineTradeEmpty() {
        if (lineTradeCallback.getCodeInfoForTrade() == null) {
            return;
        }

        if (isShowWindow()) {
            if (lineTradeList.isEmpty() && mLineTradeModel == null) {
                if (!skipCreate) {
                    setLineTradeModel(PbLineTradeUtil.createEmptyLineTradeModel(lineTradeCallback.getCodeInfoForTrade(), lineTradeCallback.getStockRecord()));
                }
            }

            skipCreate = false;
        }
    }

    /**
     * Clears the selection through `setLineTradeModel(null)`; since a model exists here,
     * `setInitLineTradeMode` drops it.
     */
    public void retSetIfLineTradeEmpty() {
        if (mLineTradeModel != null) {
            setLineTradeModel(null);
        }
    }

    public boolean isDragged() {
        return mLineTradeModel != null && mLineTradeModel.isDragged;
    }

    /**
     * True when there is a saved current model or the loaded list is not empty.
     */
    public boolean hasLineTrade() {
        if (mLineTradeModel == null || mLineTradeModel.isEmpty()) {
            if (lineTradeList == null || lineTradeList.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public boolean isLineTradeSameId(PbNotificationBean bean) {
        return PbLineTradeUtil.isLineTradeSameId(bean, mLineTradeModel);
    }

    /**
     * Negative counts are ignored; each accepted count notifies the callback so the chart can
     * redraw.
     */
    private void setCount(int count) {
        if (mLineTradeModel != null && count >= 0) {
            mLineTradeModel.volume = count;

            if (lineTradeCallback != null) {
                lineTradeCallback.onDataChange();
            }

        }
    }

    private void setNewHQPrice(int last) {
        // 修改数据时，不能同步刷新价格
        if (mLineTradeModel != null && mLineTradeModel.isEmpty() && !mLineTradeModel.isDragged) {
            setLineTradePrice(last);
        }
    }

    @Override
    public void setLineTradePrice(float priceWithRate) {
        if (mLineTradeModel != null) {
            PbStockRecord stockRecord = lineTradeCallback.getStockRecord();
            if (stockRecord == null) {
                return;
            }
            float price = priceWithRate * 1.0f / stockRecord.PriceRate;
            float step = this.priceStep;
            // 按最小变动价位取整
            mLineTradeModel.value = PbViewTools.getStringByFloatPrice((int) (price / step) * step, stockRecord.PriceDecimal);
        }
    }

    /**
     * Moves the line price one `priceStep` up or down, clamped to `range[0]`..`range[1]`, which
     * must hold the minimum and the maximum. Example: value 100.0, step 0.2, range [99, 100.1]: up
     * gives 100.2, clamped to 100.1. It marks the model dragged and the line moved, so leaving
     * edit mode will prompt to save.
     */
    private void adjustPrice(boolean priceUp, float[] range) {
        if (mLineTradeModel == null) {
            return;
        }

        if (lineTradeCallback.getStockRecord() == null) {
            return;
        }

        if (TextUtils.isEmpty(mLineTradeModel.value) || mLineTradeModel.value.equals(
                PbViewTools.VIEW_DEFAULT_EMPTY_PRICE)) {
            return;
        }

        float price = PbSTD.StringToValue(mLineTradeModel.value);

        if (priceUp) {
            price += priceStep;
        } else {
            price -= priceStep;
        }

        if (price < range[0]) {
            price = range[0];
        }

        if (price > range[1]) {
            price = range[1];
        }

        mLineTradeModel.value =
                PbViewTools.getStringByFloatPrice(price, lineTradeCallback.getStockRecord().PriceDecimal);

        mLineTradeModel.isDragged = true;

        PbFFView.lineMove = true;

        notifyDataChange();
    }

    /**
     * Raises the line price one step within the given range and logs the range.
     */
    public void onVolumeUp(float[] priceRangeParams) {
        adjustPrice(true, priceRangeParams);

        PbLog.d("PbLineTrade", "price range min:" + priceRangeParams[0] + " max:" + priceRangeParams[1]);
    }

    /**
     * Lowers the line price one step within the given range and logs the range.
     */
    public void onVolumeDown(float[] priceRangeParams) {
        adjustPrice(false, priceRangeParams);

        PbLog.d("PbLineTrade", "price range min:" + priceRangeParams[0] + " max:" + priceRangeParams[1]);
    }

    /**
     * Wrapper posted after a delete result to query the list again.
     */
    private void refreshUntriggeredLater() {
        getUnTriggered();
    }

    /**
     * Wrapper posted after a commit result to query the list again.
     */
    private void refreshUntriggered() {
        getUnTriggered();
    }

    /**
     * With no model or in normal mode the action runs at once. A dragged or changed line triggers
     * a save prompt. Saving commits without a re-query and runs the action after the result;
     * cancelling restores `backup` into the shared model, clears the line-move flag and runs the
     * action. An unchanged line runs the action directly.
     */
    public void saveLineTrade(SaveAction action, boolean withDeleteResult) {
        if (mLineTradeModel == null || isNormalMode()) {
            action.afterCommit();
            return;
        }

        if (isDragged() || isLineTradeChanged()) {
            new PbAlertDialog(getContext())
                    .builder()
                    .setTitle("提示")
                    .setMsg("是否保存当前画线单")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("保存", (v) -> onSaveConfirmClick(action, v))
                    .setNegativeButton("取消", (v) -> {
                        mLineTradeModel = backup;
                        action.afterCommit();
                        PbFFView.lineMove = false;
                    })
                    .show();
        } else {
            action.afterCommit();
        }
    }

    /**
     * The edited line is unchecked before committing, so the next list load keeps it in the list
     * instead of treating it as the selected one.
     */
    private void onSaveConfirmClick(SaveAction action, View v) {
        mLineTradeModel.setIsChecked(false);
        commitNewLineTrade(false, action);
    }

    public void goDragModeView() {
        hideKeyBord();
    }

    @Override
    public void saveLine(PbLineTradeModel newLine) {
        // Saves pending edits to the current line first. Only after that commit, or at once when
        // nothing changed, is `newLine` selected and the list queried again.
        this.saveLineTrade(() -> applyUntriggeredModel(newLine), false);
    }

    private void applyUntriggeredModel(PbLineTradeModel newLine) {
        // The new line is checked so `onUntriggeredLoaded` takes it out of the list and keeps a
        // fresh backup of it.
        newLine.setIsChecked(true);
        confirmNoClick = false;
        setLineTradeModel(newLine);
        getUnTriggered();
    }

    public void requestBZJ() {
        pbBZJLUtil.requestBZJ();
    }

    @Override
    public void onStockChange() {
        if (lineTradeCallback == null) {
            return;
        }
        PbCodeInfo codeInfoForTrade = lineTradeCallback.getCodeInfoForTrade();
        PbLog.d("PbLineTradeQuickTrade",
                "stock change. code info is " + (codeInfoForTrade == null ? " null" : codeInfoForTrade.ContractID + "  name:" + codeInfoForTrade.ContractName));
        mLineTradeModel = null;
        backup = null;
        lineTradeList = new ArrayList<PbLineTradeModel>();

        refreshAllData();
    }

    @Override
    public void onHQPush(PbStockRecord stockRecord) {
    }

    /**
     * Stores the BZJ response and redraws the BZJ row only while the window is visible.
     */
    public void updateBZJData(JSONObject recievedJson, int repID) {
        if (pbBZJLUtil != null) {
            pbBZJLUtil.updateBZJData(recievedJson, repID);
            if (getVisibility() == View.VISIBLE) {
                refreshBzjViews();
            }
        }
    }

    /**
     * Falls back to 0.01 whenever there is no trade data, no code or no trade item for the
     * contract; otherwise it uses the item's minimum price.
     */
    public void refreshMinPriceStep() {
        this.priceStep = 0.01f;
        PbTradeData tdata = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tdata == null) {
            return;
        }

        if (lineTradeCallback.getCodeInfoForTrade() == null) {
            return;
        }

        PbTradeDataItem tradeDataItem = tdata.getTradeDataItem(
                lineTradeCallback.getCodeInfoForTrade().MarketID,
                lineTradeCallback.getCodeInfoForTrade().ContractID
        );

        if (tradeDataItem != null) {
            this.priceStep = PbSTD.StringToValue(tradeDataItem.strMinPrice);
            PbLog.d("PbLineTrade", " get min price step:" + tradeDataItem.strMinPrice);
        }
    }

    /**
     * Needs a login and a code. The list is cleared before the request is sent, so no old entries
     * show while it runs. SP codes are not queried.
     */
    public void getUnTriggered() {
        PbLog.d("PbLineTrade", " request untriggered line trade");

        if (!isLoggedIn()) {
            return;
        }

        if (lineTradeCallback.getCodeInfoForTrade() == null) {
            return;
        }

        if (lineTradeList == null) {
            lineTradeList = new ArrayList<>();
        }
        lineTradeList.clear();
        PbCodeInfo info = lineTradeCallback.getCodeInfoForTrade();

        if (PbTradeUtils.isSPCode(info)) {
            return;
        }

        // The request carries a separate code object; onUntriggeredLoaded compares it with the
        // current code when the response arrives.
        final PbCodeInfo codeInfo = new PbCodeInfo(info.MarketID, info.ContractID);

        PbLineTradeUtil.getUntriggerLineTrades(codeInfo, (suc, lineTradeArr) -> onUntriggeredLoaded(lineTradeCallback.getCodeInfoForTrade(), codeInfo, suc, lineTradeArr));
    }

    public boolean isInLineTradeMode() {
        return isDragMode() || isEditMode();
    }

    @Override
    public void setEditMode(int mode) {
        editMode = mode;
        if (mode == LINE_TRADE_DRAG_MODE) {
            if (mLineTradeModel != null) {
                mLineTradeModel.isDragged = true;
                PbLog.d("PbLineTrade", "go to drag mode. model is not empty again");
            }
        }
        if (mode == LINE_TRADE_DRAG_MODE) {
            goDragModeView();
        }
        PbLog.d("PbLineTrade", "set mode:" + mode);
    }

    @Override
    public int getEditMode() {
        return editMode;
    }

    public void setInitLineTradeMode() {
        // With no model and a tradable code it creates an empty model. Otherwise, when the model
        // is still empty or the code is gone, it marks the model empty, clears its id and drops
        // it; a saved model is simply dropped. Either way the line-move flag is cleared, so
        // `setLineTradeModel(null)` can create a model rather than clear one.
        if (mLineTradeModel == null && lineTradeCallback.getCodeInfoForTrade() != null) {
            mLineTradeModel = PbLineTradeUtil.createEmptyLineTradeModel(
                    lineTradeCallback.getCodeInfoForTrade(),
                    lineTradeCallback.getStockRecord()
            );
        } else if (mLineTradeModel.isEmpty() || lineTradeCallback.getCodeInfoForTrade() == null) {
            mLineTradeModel.setEmpty(true);
            mLineTradeModel.id = "";
            mLineTradeModel = null;
            PbFFView.lineMove = false;
        } else {
            mLineTradeModel = null;
            PbFFView.lineMove = false;
        }
        PbLog.d("PbLineTrade", " setInitLineTradeMode. set id empty");
    }

    /**
     * A non-null model is stored together with a fresh clone as `backup`; null goes through
     * `setInitLineTradeMode`. The buttons are then redrawn.
     */
    public void setLineTradeModel(PbLineTradeModel lineTradeModel) {
        PbLog.d("PbLineTrade", " setLineTradeModel : " + (lineTradeModel == null ? " null" : lineTradeModel.toString()));
        if (lineTradeModel == null) {
            setInitLineTradeMode();
        } else {
            mLineTradeModel = lineTradeModel;
            backup = (PbLineTradeModel) lineTradeModel.clone();
        }
        refreshViews();
    }

    public boolean isEditMode() {
        return editMode == LINE_TRADE_EDIT_MODE;
    }

    public boolean isNormalMode() {
        return editMode == LINE_TRADE_NORMAL_MODE;
    }

    public boolean isDragMode() {
        return editMode == LINE_TRADE_DRAG_MODE;
    }

    /**
     * Like the trade-list gate in `commitNewLineTrade`, but offered to callers and showing the
     * same tip.
     */
    public boolean checkInTradeList() {
        if (!isInTradeList()) {
            showTip("该合约暂不支持交易");
            return false;
        }
        return true;
    }

    @Override
    public void setLineTradeData(PbLineTradeModel lineTrade) {
        if (lineTrade != null) {
            backup = (PbLineTradeModel) lineTrade.clone();
            setLineTradeModel(lineTrade);
        } else {
            mLineTradeModel = null;
        }
    }

    /**
     * True when the model's buttons differ from `backup`; false with no model.
     */
    public static boolean isLineTradeButtonChanged() {
        if (mLineTradeModel != null) {
            return mLineTradeModel.isButtonChanged(backup);
        }
        return false;
    }

    public static boolean isLineTradeChanged() {
        // A line not saved yet (empty id) counts as changed when its buttons changed or the line
        // moved; a saved line is compared in full with `backup`. The id must not be null.
        if (mLineTradeModel != null) {
            if (mLineTradeModel.id.equals("")) {
                return (isLineTradeButtonChanged() || PbFFView.lineMove);
            }
            return mLineTradeModel.isChanged(backup);
        }
        return false;

    }

    @Override
    public void onChiCangUpdate(PbStockRecord stock) {
        refreshPositions();

        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(() -> refreshUntriggeredDelayed(), QUERY_DELAY);
    }

    /**
     * Showing inflates lazily, reveals the add-line parent and reloads all data. Hiding hides the
     * keyboard and clears `confirmNoClick`. Unless `toSwitchOri` is set, it also resets the price
     * type and validity to defaults, with index 0 for the day validity and 1 for any other value.
     */
    public void showWindow(boolean show) {
        if (show) {
            initViews(getContext());
            setVisibility(View.VISIBLE);
            if (addLineParentView != null) {
                addLineParentView.setVisibility(VISIBLE);
            }
            refreshAllData();
        } else {
            hideKeyBord();
            setVisibility(View.GONE);
            if (addLineParentView != null) {
                addLineParentView.setVisibility(GONE);
            }
            if (!PbMarketDetailActivity.toSwitchOri) {
                PbLineTradeUtil.setWTPrice(PbLineTradeUtil.getDefaultWTPrice());
                PbAddLineTradeLayout.timeId = PbLineTradeUtil.getDefaultValidTime();
                if (PbAddLineTradeLayout.timeId.equalsIgnoreCase("当日有效")) {
                    selectedTimeIndex = 0;
                } else {
                    selectedTimeIndex = 1;
                }
            }

            confirmNoClick = false;
        }
    }

    /**
     * The price step is loaded first, then positions, count and buttons from trade data. The BZJ
     * request is sent, and the row is drawn at once from the current values. The list query
     * follows, then the keyboard is hidden and the price labels refreshed.
     */
    private void refreshAllData() {
        refreshMinPriceStep();
        refreshAllFromTrade();
        requestBZJ();
        refreshBzjViews();
        getUnTriggered();

        hideKeyBord();
        refreshPriceTexts();
        refreshLandscapeViews();
    }

    /**
     * Landscape only: the landscape views are looked up on each call, the add-line button follows
     * the `isVersion2Condition` flag, and the time label and menu index follow
     * `PbAddLineTradeLayout.timeId`.
     */
    private void refreshLandscapeViews() {
        if (rootView == null) {
            return;
        }

        if (!portrait) {
            landWtPriceLayout = (PbLinearlayout) rootView.findViewById(R.id.pb_ll_wt_price_land);
            landWtPriceText = (PbTextView) rootView.findViewById(R.id.wt_price_tv_land);
            landUsefulTimeLayout = (PbLinearlayout) rootView.findViewById(R.id.pb_ll_useful_time);
            timeText = (PbTextView) rootView.findViewById(R.id.tv_useful_time);
            addLineButton = (PbRoundTextView) findViewById(R.id.pb_add_line);
            if (PbGlobalData.getInstance().isVersion2Condition()) {
                addLineButton.setVisibility(VISIBLE);
            } else {
                addLineButton.setVisibility(GONE);
            }
            refreshPriceTexts();
            if (landWtPriceLayout != null) {
                landWtPriceLayout.setOnClickListener(wtPriceView -> onWtPriceClick(wtPriceView));
            }

            if (timeText != null) {
                if (PbAddLineTradeLayout.timeId.equalsIgnoreCase("当日有效")) {
                    timeText.setText("当日");
                    selectedTimeIndex = 0;
                } else if (PbAddLineTradeLayout.timeId.equalsIgnoreCase("永久有效")) {
                    timeText.setText("永久");
                    selectedTimeIndex = 1;
                }
            }
            if (landUsefulTimeLayout != null) {
                landUsefulTimeLayout.setOnClickListener(this::onTimeMenuClick);
            }
        }
    }

    /**
     * Label from the global price type: empty gives the first item's short name, "对手价超一" gives
     * "对手超一", anything else the shortName of the item whose itemId matches. The last match wins,
     * and without a match the first item's label stays.
     */
    private void refreshPriceTexts() {
        ArrayList<PbChoiceItem> wtPriceItems = PbLineTradeUtil.getPriceItems();

        String wtPrice = PbLineTradeUtil.getWTPrice();
        String wtPriceText = wtPriceItems.get(0).shortName;
        if (TextUtils.isEmpty(wtPrice)) {
            wtPriceText = wtPriceItems.get(0).shortName;
        } else {
            if (wtPrice.equalsIgnoreCase("对手价超一")) {
                wtPriceText = "对手超一";
            } else {
                for (PbChoiceItem item : wtPriceItems) {
                    if (item.itemId.equalsIgnoreCase(wtPrice)) {
                        wtPriceText = item.shortName;
                    }
                }
            }
        }
        if (this.wtPriceText != null) {
            this.wtPriceText.setText(wtPriceText);
        }
        if (landWtPriceText != null) {
            landWtPriceText.setText(wtPriceText);
        }
    }

    private void refreshUntriggeredDelayed() {
        getUnTriggered();
    }

    // 刷新手数和按钮状态
    private void refreshAllState() {
        // The count text must be set before `refreshViews` reads the count field.
        refreshCountText();
        refreshViews();
    }

    // 根据交易数据刷新
    private void refreshAllFromTrade() {
        // Decimals and positions come first because `refreshAllState` styles the offset buttons
        // from `mPositions`.
        refreshPriceDot();
        refreshPositions();
        resetKmsl();
        refreshAllState();
    }

    private void resetKmsl() {
        mKMSL = new int[4];
    }

    private void refreshPositions() {
        // Reset to six zeros first, so missing trade data or code reads as no positions.
        mPositions = new int[6];
        PbTradeData tdata = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tdata == null) {
            return;
        }

        if (lineTradeCallback.getCodeInfoForTrade() == null) {
            return;
        }
        mPositions = PbTradeUtils.updatePositionStatus(tdata, lineTradeCallback.getCodeInfoForTrade());
    }

    private void refreshPriceDot() {
        // Tells the keyboard the default amount may have changed, then takes the decimal count
        // from the quote.
        if (countKeyBoard != null) {
            countKeyBoard.setDefaultAmountChange();
        }
        PbStockRecord stockRecord = lineTradeCallback.getStockRecord();
        if (stockRecord != null) {
            mPriceDotLen = stockRecord.PriceDecimal;
        }
    }

    /**
     * Runs only when visible and inflated. It resets every button, then highlights by the model:
     * open buy or sell, or offset. An offset with no positions, or with all positions in one
     * direction and a conflict, returns early with neutral buttons and skips `refreshPriceLabels`.
     * In the `isSuoChange` case a buy model shows the short label and a sell model the long label.
     */
    private void refreshViews() {
        if (this.getVisibility() != View.VISIBLE) {
            return;
        }
        if (rootView == null) {
            return;
        }
        if (getVisibility() == View.VISIBLE) {
            resetOffsetViews();

            if (PbLineTradeEditWindow.mLineTradeModel != null) {
                if (PbLineTradeEditWindow.mLineTradeModel.isOpen()) {
                    if (PbLineTradeEditWindow.mLineTradeModel.isBuy()) {
                        applyBuyStyle();
                    } else if (PbLineTradeEditWindow.mLineTradeModel.isSell()) {
                        applySellStyle();
                    }
                } else if (PbLineTradeEditWindow.mLineTradeModel.isOffset()) {  //刷新当前状态
                    if (PbTradeUtils.isNOCC(mPositions)) {
                        return;
                    }

                    if (isTotalPing())   //总体持仓，单一方向
                    {
                        if (!isNoPositionConflict(mLineTradeModel)) {
                            return;
                        }
                        offsetLongButton.setVisibility(View.GONE);
                        offsetShortButton.setVisibility(View.GONE);
                        offsetButton.setClickable(true);

                        {
                            applyBaseStyle();
                            offsetButton.setText("平");
                        }
                    } else if (isLockedOffset()) {
                        if (PbLineTradeEditWindow.mLineTradeModel.isBuy()) {
                            applyLongStyle();

                            offsetButton.setText(offsetShortButton.getText());

                        } else if (PbLineTradeEditWindow.mLineTradeModel.isSell()) {
                            applyShortStyle();

                            offsetButton.setText(offsetLongButton.getText());
                        }
                    }
                }
                if (countKeyBoard != null) {
                    countKeyBoard.setCountOrder();
                }

                if (addLineButton != null) {
                    // The add-line and confirm buttons are recoloured here only while
                    // `confirmNoClick` is true; `addLineMenu` sets them in the other case.
                    if (confirmNoClick) {
                        addLineButton.setBackgroungColor(PbThemeManager.getInstance().getColorById("c_22_18"));
                    }
                }
            } else {
                if (addLineButton != null) {
                    if (confirmNoClick) {
                        addLineButton.setBackgroungColor(PbThemeManager.getInstance().getColorById("c_22_19"));
                    }
                }
            }
            if (confirmButton != null) {
                if (confirmNoClick) {
                    confirmButton.setBackgroungColor(PbThemeManager.getInstance().getColorById("c_22_18"));
                }
            }

            refreshPriceLabels();
        }
    }

    private void resetOffsetViews() {
        // Every button goes neutral, the long/short pair is hidden, the offset button is clickable
        // and reads "平", and the count text is refreshed.
        applyButtonColor(buyButton, "c_2_9", "c_1_6");
        applyButtonColor(sellButton, "c_2_9", "c_1_6");
        applyButtonColor(offsetButton, "c_2_9", "c_1_6");
        applyButtonColor(offsetLongButton, "c_2_9", "c_1_6");
        applyButtonColor(offsetShortButton, "c_2_9", "c_1_6");
        if (offsetLongButton != null) {
            offsetLongButton.setVisibility(View.GONE);
        }
        if (offsetShortButton != null) {
            offsetShortButton.setVisibility(View.GONE);
        }
        if (offsetButton != null) {
            offsetButton.setClickable(true);
            offsetButton.setText("平");
        }
        refreshCountText();
    }

    // 更新添加画线按钮和确认按钮的状态
    public void addLineMenu() {
        // Called after a list query in edit or drag mode. With no model it sets `confirmNoClick`,
        // and recolours the buttons only when orders are loaded. A model with no direction or a
        // zero count gets `c_22_18` on both buttons and leaves the flag. Otherwise the flag is
        // cleared and both get `c_22_19`. The click listener is bound again on each call.
        if (addLineButton != null) {

            // 获取手数
            int tempcount = PbSTD.StringToInt((getCountEditText().getText().toString()));

            if (mLineTradeModel == null) {
                confirmNoClick = true;
                if (lineTradeList != null && lineTradeList.size() > 0) {
                    addLineButton.setBackgroungColor(PbThemeManager.getInstance().getColorById("c_22_19"));
                    confirmButton.setBackgroungColor(PbThemeManager.getInstance().getColorById("c_22_18"));
                }
            } else {
                // 当买卖方向和手数有一个为空时
                if (TextUtils.isEmpty(mLineTradeModel.direction) || tempcount == 0) {
                    addLineButton.setBackgroungColor(PbThemeManager.getInstance().getColorById("c_22_18"));
                    confirmButton.setBackgroungColor(PbThemeManager.getInstance().getColorById("c_22_18"));
                } else {
                    confirmNoClick = false;
                    addLineButton.setBackgroungColor(PbThemeManager.getInstance().getColorById("c_22_19"));
                    confirmButton.setBackgroungColor(PbThemeManager.getInstance().getColorById("c_22_19"));
                }
            }

            this.addLineButton.setOnClickListener(this::onAddLineClick);
        }
    }

    private void onAddLineClick(View addLineView) {
        // With `confirmNoClick` false the current line is committed first, and `pendingNewLine`
        // makes the commit result open the new line.
        if (!confirmNoClick) {
            pendingNewLine = true;
            hideKeyBord();
            commitNewLineTrade(true, null);
            return;
        }

        if (lineTradeCallback != null) {
            lineTradeCallback.showTradeLineWindow(true);
        }

        // With `confirmNoClick` true, a new empty line for the current code is opened at once and
        // both buttons take the `c_22_18` colour.
        setLineTradeModel(PbLineTradeUtil.createEmptyLineTradeModel(
                lineTradeCallback.getCodeInfoForTrade(),
                lineTradeCallback.getStockRecord()));

        confirmNoClick = false;
        addLineButton.setBackgroungColor(PbThemeManager.getInstance().getColorById("c_22_18"));
        confirmButton.setBackgroungColor(PbThemeManager.getInstance().getColorById("c_22_18"));
    }

    /**
     * Landscape only: a non-zero BZJ shows the row with the value. Zero makes the row INVISIBLE,
     * so it still keeps its space in the layout.
     */
    private void refreshBzjViews() {
        if (rootView == null) {
            return;
        }
        int bzj = this.getBZJ();
        if (bzj != 0) {
            if (!portrait && rootView.findViewById(R.id.pb_baozhengjin_rl_land) != null) {
                rootView.findViewById(R.id.pb_baozhengjin_rl_land).setVisibility(VISIBLE);

                if (rootView.findViewById(R.id.baozhengjin_tv) != null) {
                    ((TextView) rootView.findViewById(R.id.baozhengjin_tv)).setText(String.valueOf(bzj));
                }
            }
        } else {
            if (!portrait && rootView.findViewById(R.id.pb_baozhengjin_rl_land) != null) {
                rootView.findViewById(R.id.pb_baozhengjin_rl_land).setVisibility(INVISIBLE);
            }
        }
    }

    private EditText getTradeCount() {
        return getCountEditText();
    }

    private RelativeLayout getCountOuterLayout() {
        return (RelativeLayout) findViewById(R.id.pb_linetrade_count_out_layout);
    }

    @Override
    public ArrayList<PbLineTradeModel> getLineTradeList() {
        return lineTradeList;
    }

    /**
     * The list is cleared on every response, failures included. A success is dropped when the
     * current code is null or differs from the requested one. An empty result clears `backup`.
     * Otherwise each entry is unchecked except the one whose id matches the checked current model;
     * that entry is removed and cloned as `backup`. Example: checked id 7 and response [3, 7, 9]
     * give list [3, 9] with `backup` a clone of 7.
     */
    private void onUntriggeredLoaded(
            PbCodeInfo originCode,
            PbCodeInfo requestCode,
            boolean isSuccess,
            ArrayList<PbLineTradeModel> lineTradeArr
    ) {
        lineTradeList.clear();
        if (isSuccess) {
            if (originCode == null || originCode.MarketID != requestCode.MarketID ||
                    !originCode.ContractID.equalsIgnoreCase(requestCode.ContractID)) {
                // ignore
            } else {

                if (lineTradeArr == null || lineTradeArr.isEmpty()) {
                    backup = null;
                } else {
                    lineTradeList.addAll(lineTradeArr);

                    boolean checkedModile = false;
                    int index = 0;
                    for (int i = 0; i < lineTradeList.size(); i++) {
                        if (mLineTradeModel != null && mLineTradeModel.id.equalsIgnoreCase(lineTradeList.get(i).id)
                                && mLineTradeModel.isChecked) {
                            checkedModile = true;
                            index = i;
                        } else {
                            lineTradeList.get(i).setIsChecked(false);
                        }
                    }
                    if (checkedModile) {
                        lineTradeList.remove(index);
                        // The list was filled from `lineTradeArr` in the same order, so `index`
                        // points to the same entry in both.
                        backup = (PbLineTradeModel) lineTradeArr.get(index).clone();
                    }
                }
                PbLog.d("PbLineTrade", "get untriggered success. set to new line model.");

                if (lineTradeCallback != null) {
                    lineTradeCallback.onQueryLineTradeOver();
                }

                // Runs after the callback has been told the query is over, so an empty list can
                // get a fresh line straight away.
                createIfLineTradeEmpty();
            }

            conditionQuery = true;
        } else {
            // 查询失败，记录条件单查询状态
            conditionQuery = false;
        }
        // 仅修改画线时，刷新画线状态
        if (isInLineTradeMode()) {
            addLineMenu();
        }
    }

    // 删除画线
    @Override
    public void resetLineTradeData() {
        // Deletes the selected line only after a confirmation dialog.
        if (mLineTradeModel == null) {
            showTip("请选择一根画线");
            return;
        }

        new PbAlertDialog(getContext())
                .builder()
                .setTitle("提示")
                .setMsg("是否删除当前画线")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("删除", (v) -> onDeleteConfirm(v))
                .setNegativeButton("取消", (v) -> {
                })
                .show();
    }

    private void onDeleteConfirm(View v) {
        deleteLineTrade(true);
    }

    /**
     * A line never saved (no id) is only dropped locally. `skipCreate` stops the following list
     * query from creating a new empty line at once. A saved line is deleted on the server by id.
     */
    private void deleteLineTrade(boolean refresh) {
        if (!checkTradeAvailable()) {
            return;
        }

        if (mLineTradeModel == null) {
            return;
        }

        if (TextUtils.isEmpty(mLineTradeModel.id)) {
            setLineTradeModel(null);
            confirmNoClick = true;
            skipCreate = true;

            getUnTriggered();
            refreshViews();

            PbFFView.lineMove = false;
            return;
        }

        String action = buildActionLabel(false);

        PbLineTradeUtil.deleteLineTrade(mLineTradeModel.id, (isSuc, infoExplain) -> onDeleteResult(action, refresh, isSuc, infoExplain));
    }

    /**
     * On success it clears the selection and sets `confirmNoClick` and `skipCreate` as for the
     * local delete. The list is queried again after `QUERY_DELAY` whether or not the delete
     * succeeded.
     */
    private void onDeleteResult(String action, boolean refresh, boolean isSuc, String infoExplain) {
        showTip(action + (isSuc ? "成功" : "失败"));

        if (isSuc) {
            setLineTradeModel(null);
            confirmNoClick = true;
            skipCreate = true;
            refreshViews();
            PbFFView.lineMove = false;
        }

        if (refresh) {
            if (handler == null) {
                handler = new Handler();
            }

            handler.postDelayed(() -> refreshUntriggeredLater(), QUERY_DELAY);
        }
    }

    /**
     * Checks the trade connection for the current trade account id; `doCommit` returns silently
     * when this is false.
     */
    public boolean wtPrehandleTradeConnected() {
        return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(PbJYDataManager.getInstance().getCurrentCid());
    }

    private final AudioManager audioManager;
    private final int maxVolume;

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (countKeyBoard != null) {
            countKeyBoard.onThemeChanged();
        }
        if (moreKlinePopWindow != null) {
            moreKlinePopWindow.onThemeChanged();
        }
    }

}
