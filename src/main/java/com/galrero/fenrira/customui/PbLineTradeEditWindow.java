/*
 * Edits one drawn-line conditional order, held as a PbLineTradeModel, for the contract currently
 * shown, inside an inflated panel of direction buttons and a custom count keyboard. A stock change
 * clears the model and its backup, reloads the price step and margin, recomputes positions and
 * asks asynchronously for the contract's untriggered line trade; the reply becomes lineTradeModel
 * plus a cloned backup used to detect edits. Direction buttons, the count keyboard, media volume
 * keys and pushed quotes all write into lineTradeModel and notify the PbLineTradeRefresh listener
 * so the host can redraw. Committing runs a fixed chain: availability, direction, volume against
 * positions, and price checks, then optional confirmation dialogs, and finally an asynchronous
 * request shown under a progress dialog with a timeout. editMode decides whether leaving asks to
 * save.
 */
package com.galrero.fenrira.customui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.R;
import com.galrero.fenrira.stockdetail.util.PbLineTradeDataInjector;
import com.galrero.fenrira.stockdetail.util.PbLineTradeUtil;
import com.galrero.fenrira.stockdetail.util.PbStockDetailInterface;
import com.galrero.fenrira.stockdetail.util.PbTradeUtils;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.fenrira.ytz.pbytzui.PbNotificationBean;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;
import com.galrero.uimanager.data.melvador.PbLineTradeModel;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * The host pushes stock changes, position updates and quotes in through the detail-page interface
 * and reads the model, edit mode and price back through the injector interface.
 */
public class PbLineTradeEditWindow extends PbLinearlayout implements PbStockDetailInterface, PbLineTradeDataInjector {

    public static int LINE_TRADE_DISTANCE = 100;
    /**
     * Delay in milliseconds for the timer posted by commitLineTrade; when it fires the progress
     * dialog is closed whether or not the reply has arrived.
     */
    public static final int TIME_OUT = 15000;
    public static final int LINE_TRADE_NORMAL_MODE = 1;//正常模式
    public static final int LINE_TRADE_EDIT_MODE = 2;//编辑模式--可以点按钮创建条件单
    public static final int LINE_TRADE_DRAG_MODE = 3;//拖拽模式--只能拖拽不能操作窗口的比如价格

    public static final int STATE_INIT_RANGE = 0;//初始化时的范围
    public static final int STATE_UP_RANGE = 54;//超过合法范围--上方无效区域
    public static final int STATE_DOWN_RANGE = 55;//低于合法范围--下方无效区域

    /**
     * Clone of the model as last returned by the untriggered-trade query. isModelChanged compares
     * against it, revertAndCommit restores it and checkOffsetAndCommit checks its direction. It is
     * null after a stock change until the query answers.
     */
    public PbLineTradeModel backup;
    /**
     * Host callbacks; set through setWindowlistener and checked for null before each use in this
     * class.
     */
    public PbLineTradeRefresh refreshListener;
    /**
     * Null means no contract: the count then shows "--" and the plus and minus keys and the count
     * field's touch handling stop early.
     */
    public PbStockRecord stockRecord;
    /**
     * Holds one of the three LINE_TRADE_*_MODE values; initView starts it in normal mode and
     * setEditMode changes it.
     */
    public int editMode;
    public PbRoundTextView buyButton;
    public PbRoundTextView sellButton;
    public PbRoundTextView offsetButton;
    public PbRoundTextView confirmButton;
    public PbRoundTextView offsetLongButton;
    public PbRoundTextView offsetShortButton;
    public PbEditText countInput;
    public final int editModeValue = LINE_TRADE_EDIT_MODE;

    /**
     * Reset to 0.01 by refreshDWBZJ and then read from the trade data item; stepPrice moves by it
     * and setLineTradePrice snaps prices to whole multiples of it.
     */
    public float minPriceStep;//用于记录最小价格变动单位
    public float marginRate;//记录单位保证金

    //编辑框相关
    public AudioManager audioManager;
    public RelativeLayout countKeyboardLayout;
    public TextView[] digitButtons;
    /**
     * Amount the plus and minus keys add or remove, read from preferences by initTradeParams with
     * a default of 1.
     */
    public int amountStep = 1;
    public static final String volumeKey = "PBKEY_VOLUME";

    /**
     * Replaced by four zeros in resetKMSL on every refreshAllState and passed to
     * getKeyboardOrderCount.
     */
    public int[] mKMSL = new int[4];
    /**
     * Six position counts from PbTradeUtils.updatePositionStatus; validateVolume reads index 0 as
     * kcsl, 1 kysl, 2 zcsl, 3 zssl, 4 dconorz and 5 zconorz. All zeros when no trade data is
     * available.
     */
    public int[] mPositions = new int[6];
    public int maxVolume;
    /**
     * Decimal places of the price, replaced by the contract's PriceDecimal in initTradeParams.
     */
    public int mPriceDotLen = 2;
    public boolean mbIsChaoYiUse = false;
    /**
     * Set when the count field is tapped so the next digit key replaces the text instead of
     * appending to it; every other keyboard key clears it.
     */
    public boolean inputFocused;
    /**
     * Built lazily by showProgress and set back to null by closeProgress once a showing dialog is
     * closed.
     */
    public Dialog progressDialog;

    public PbLineTradeEditWindow(Context context) {
        super(context);
        initView();
    }

    /**
     * After the layout is built, the audio service supplies the music stream's maximum, which
     * volumeUp uses as its upper bound.
     */
    public PbLineTradeEditWindow(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * The custom keyboard layout must be found before hideCountKeyboard runs, because hiding does
     * nothing while that field is still null.
     */
    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_line_trade_window, this);

        buyButton = findViewById(R.id.pb_linetrade_buy_bt);
        sellButton = findViewById(R.id.pb_linetrade_sell_bt);
        offsetButton = findViewById(R.id.pb_linetrade_offset_bt);
        confirmButton = findViewById(R.id.pb_linetrade_confirm_bt);
        offsetLongButton = findViewById(R.id.pb_linetrade_offset_long);
        offsetShortButton = findViewById(R.id.pb_linetrade_offset_short);

        buyButton.setOnClickListener(view -> onBuyClick(view));
        sellButton.setOnClickListener(view -> onSellClick(view));
        offsetButton.setOnClickListener(view -> onOffsetClick(view));
        offsetLongButton.setOnClickListener(view -> onOffsetLongClick(view));
        offsetShortButton.setOnClickListener(view -> onOffsetShortClick(view));
        confirmButton.setOnClickListener(view -> onConfirmClick(view));

        countInput = findViewById(R.id.pb_linetrade_count);
        // Attaches the watcher that copies every count change into the model and the touch handler
        // that swaps the system keyboard for the custom one.
        initCountInput(countInput);
        initCountKeyboard();
        hideCountKeyboard();

        editMode = LINE_TRADE_NORMAL_MODE;
    }

    /**
     * Returns the same field as getTradeCount; both accessors give the count input.
     */
    private EditText getCountEditText() {
        return countInput;
    }

    /**
     * Null-safe, and it only changes the visibility when the keyboard is not already gone.
     */
    public final void hideCountKeyboard() {
        if (countKeyboardLayout != null && countKeyboardLayout.getVisibility() != GONE) {
            countKeyboardLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Showing the keyboard also collapses the offset long and short options so the two popups
     * never overlap.
     */
    public final void showCountKeyboard() {
        if (countKeyboardLayout != null) {
            countKeyboardLayout.setVisibility(View.VISIBLE);
        }
        showOffsetOptions(false);
    }

    private EditText getTradeCount() {
        return countInput;
    }

    /**
     * Looked up on every call; the touch handler uses it to draw the selected border around the
     * count field.
     */
    private RelativeLayout getCountOuterLayout() {
        RelativeLayout relativeLayout = findViewById(R.id.pb_linetrade_count_out_layout);
        return relativeLayout;
    }

    /**
     * Needs the inflated layout, since initKeyDigits dereferences the keyboard layout without a
     * null check.
     */
    public final void initCountKeyboard() {
        countKeyboardLayout = findViewById(R.id.pb_line_trade_count_keyboard);
        initKeyDigits();
    }

    public final void initCountInput(EditText editText) {
        editText.addTextChangedListener(new TradeCountTextWatcher(editText, null));
        editText.setOnTouchListener((view, event) -> {
            return onCountTouch(editText, view, event);
        });
    }

    /**
     * The model and backup are cleared first so the previous contract's order is not shown while
     * the new one loads. The order of the later calls matters: refreshDWBZJ and refreshAllState
     * read the replaced stockRecord, and getUnTriggered answers later through its callback.
     */
    @Override
    public void onStockChange(PbStockRecord pbStock) {

        stockRecord = pbStock;
        lineTradeModel = null;
        backup = null;

        updateStockRecord(pbStock);
        refreshDWBZJ();
        refreshAllState();
        getUnTriggered();
        hideCountKeyboard();
        if (stockRecord != null) {
            PbLog.d("PbLineTrade", "on stock change. code info:" + stockRecord.getCodeInfo().ContractName);
        }else{
            PbLog.d("PbLineTrade", "on stock change. code info is null");
        }
    }

    @Override
    public PbLineTradeModel getLineTradeData() {
        // May be null when no order is loaded or created.
        return lineTradeModel;
    }

    @Override
    public int getEditMode() {
        return editMode;
    }

    /**
     * Only mPositions is recomputed here; the buttons keep their colours until refreshButtonState
     * runs again.
     */
    @Override
    public void onChiCangUpdate(PbStockRecord pbStock) {
        updatePositions(pbStock);
    }

    /**
     * The raw integer last price is passed on; setLineTradePrice later divides it by PriceRate,
     * and only an empty, undragged model follows the quote.
     */
    @Override
    public void onHQPush(PbStockRecord pbStock) {

        setNewHQPrice(pbStock.HQRecord.nLastPrice);
    }

    public void setWindowlistener(PbLineTradeRefresh listener) {
        this.refreshListener = listener;
    }

    /**
     * Resolves btn_count_0 to btn_count_9 by name at run time, so the keyboard layout must define
     * all ten ids or findViewById returns null and setting the listener throws.
     */
    public void initKeyDigits() {
        RelativeLayout layout = countKeyboardLayout;
        View.OnClickListener onClickListener = itemsOnClick;

        digitButtons = new TextView[10];
        for (int i = 0; i < 10; ++i) {
            // For i = 3 this builds the id name "btn_count_3".
            String idname = String.format("btn_count_%d", new Object[]{i});
            digitButtons[i] = layout.findViewById(this.getContext().getResources().getIdentifier(idname, "id", this.getContext().getPackageName()));
            digitButtons[i].setOnClickListener(onClickListener);
        }

        ((TextView) layout.findViewById(R.id.btn_count_00)).setOnClickListener(onClickListener);
        ((TextView) layout.findViewById(R.id.btn_count_first)).setOnClickListener(onClickListener);
        ((TextView) layout.findViewById(R.id.btn_count_second)).setOnClickListener(onClickListener);
        ((TextView) layout.findViewById(R.id.btn_count_third)).setOnClickListener(onClickListener);
        ((TextView) layout.findViewById(R.id.btn_count_fourth)).setOnClickListener(onClickListener);
        ((LinearLayout) layout.findViewById(R.id.btn_count_del)).setOnClickListener(onClickListener);
        ((TextView) layout.findViewById(R.id.btn_count_wc)).setOnClickListener(onClickListener);
        ((TextView) layout.findViewById(R.id.btn_count_jia)).setOnClickListener(onClickListener);
        ((TextView) layout.findViewById(R.id.btn_count_jian)).setOnClickListener(onClickListener);
        ((LinearLayout) layout.findViewById(R.id.btn_count_del)).setOnClickListener(onClickListener);
        ((ImageView) layout.findViewById(R.id.pb_next_setting)).setOnClickListener(onClickListener);
        ((ImageView) layout.findViewById(R.id.pb_key_setting)).setVisibility(INVISIBLE);//设置按钮先不显示

        // Labels the four quick-count keys with their current preference values.
        refreshQuickCountLabels();
    }

    /**
     * Uses the same four preference keys and defaults, 5, 10, 15 and 20, as getKeyboardOrderCount,
     * so each label matches the count its key inserts.
     */
    public final void refreshQuickCountLabels() {
        int count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1", 5);
        int count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2", 10);
        int count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3", 15);
        int count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4", 20);
        ((TextView) countKeyboardLayout.findViewById(R.id.btn_count_first)).setText(String.format("%d手", count1));
        ((TextView) countKeyboardLayout.findViewById(R.id.btn_count_second)).setText(String.format("%d手", count2));
        ((TextView) countKeyboardLayout.findViewById(R.id.btn_count_third)).setText(String.format("%d手", count3));
        ((TextView) countKeyboardLayout.findViewById(R.id.btn_count_fourth)).setText(String.format("%d手", count4));
    }

    // 监听任意按钮并获取相应信息
    public View.OnClickListener itemsOnClick = view -> {
        // One handler for every keyboard key, dispatched on the view id; a return inside this
        // lambda only ends the click handling.
        String volume = null;
        switch (view.getId()) {
            // Digit keys append their own label. With text "12", key 5 gives "125"; with text "0",
            // or right after the field was tapped, key 7 gives "7". The "00" key appends two
            // zeros.
            case R.id.btn_count_1:
            case R.id.btn_count_2:
            case R.id.btn_count_3:
            case R.id.btn_count_4:
            case R.id.btn_count_5:
            case R.id.btn_count_6:
            case R.id.btn_count_7:
            case R.id.btn_count_8:
            case R.id.btn_count_9:
            case R.id.btn_count_0:
            case R.id.btn_count_00:
                volume = ((TextView) view).getText().toString();
                String current = getCountEditText().getText().toString();
                // 输入框刚获得焦点或当前为0时，新输入覆盖原内容
                if (inputFocused || PbSTD.StringToInt(current) == 0) {
                    inputFocused = false;
                    current = "";
                }
                getCountEditText().setText(current + volume);
                break;

            // Quick-count keys replace the whole text with the stored count for that key.
            case R.id.btn_count_first:
            case R.id.btn_count_second:
            case R.id.btn_count_third:
            case R.id.btn_count_fourth:
                inputFocused = false;
                volume = "";
                volume += getKeyboardOrderCount(view.getId(), mKMSL);
                getCountEditText().setText(volume);
                break;
            // Removes one character from the end; an empty field is left as it is.
            case R.id.btn_count_del:
                inputFocused = false;
                int length = getCountEditText().getText().length();
                if (length > 0) {
                    volume = getCountEditText().getText().toString();
                    volume = volume.substring(0, length - 1);
                    getCountEditText().setText(volume);
                }
                break;

            case R.id.btn_count_wc:
                inputFocused = false;
                hideCountKeyboard();
                break;

            // The next-setting key behaves like the done key and simply closes the keyboard.
            case R.id.pb_next_setting:
                inputFocused = false;
                hideCountKeyboard();
                break;

            // Parses the text as an int, or truncates a decimal such as "2.7" to 2, then adds
            // amountStep: "3" with step 1 becomes "4". An empty field is left unchanged.
            case R.id.btn_count_jia:
                inputFocused = false;
                if (stockRecord == null) {
                    return;
                }
                String strValue = getTradeCount().getText().toString();
                if (strValue.length() > 0) {
                    int count;
                    try {
                        count = Integer.parseInt(strValue);
                    } catch (Exception e) {
                        double doubleVolume = Double.parseDouble(strValue);
                        count = (int) doubleVolume;
                    }
                    count += amountStep;
                    getTradeCount().setText(String.valueOf(count));
                }
                break;

            // Subtracts amountStep but never goes below zero: "3" with step 5 becomes "0", and a
            // negative value is reset to "0".
            case R.id.btn_count_jian:
                inputFocused = false;
                if (stockRecord == null) {
                    return;
                }
                String strValue1 = getTradeCount().getText().toString();
                if (strValue1.length() > 0) {
                    int countValue;
                    try {
                        countValue = Integer.parseInt(strValue1);
                    } catch (Exception e) {
                        double doubleValue = Double.parseDouble(strValue1);
                        countValue = (int) doubleValue;
                    }
                    if (countValue < 0) {
                        getTradeCount().setText("0");
                        return;
                    } else if (countValue - amountStep >= 0) {
                        countValue -= amountStep;
                    } else {
                        countValue = 0;
                    }
                    getTradeCount().setText(String.valueOf(countValue));
                }
                break;
        }
    };

    /**
     * The border is marked selected even without a contract. Returning true then consumes the
     * touch so the field gets no input. On ACTION_UP, TYPE_NULL and hideSoftInputMethod keep the
     * system keyboard away before the custom one is shown. Returning false lets the EditText
     * handle the touch as usual.
     */
    private boolean onCountTouch(EditText editText, View view, MotionEvent event) {
        RelativeLayout relativeLayout = getCountOuterLayout();
        setCountBorderSelected(relativeLayout, true);
        if (stockRecord == null) {
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            editText.setInputType(InputType.TYPE_NULL);
            PbTradeDetailUtils.hideSoftInputMethod(editText, PbActivityStack.getInstance().currentActivity());
            showCountKeyboard();
            inputFocused = true;
        }
        return false;
    }

    /**
     * Listens to the count field and keeps the model's volume in step with the text on each
     * change.
     */
    public class TradeCountTextWatcher implements TextWatcher {
        public EditText editText;

        public TradeCountTextWatcher(EditText editText, TextView tv) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * A value above 100000 shows a toast and drops the last character, so "100001" becomes
         * "10000". Text that does not parse as an int is replaced with "1".
         */
        public final void checkMaxCount(Editable s) {
            if (!TextUtils.isEmpty(s)) {
                int len = editText.getText().length();
                try {
                    if (Integer.parseInt(s.toString()) > 100000) {
                        Toast.makeText(getContext(), "请输入范围在0-100000之间的整数", Toast.LENGTH_SHORT).show();
                        editText.setText(editText.getText().subSequence(0, len - 1));
                        editText.setSelection(len - 1);
                    } else {
                        editText.setSelection(len);
                    }
                } catch (Exception e) {
                    editText.setText("1");
                }
            }
        }

        /**
         * Runs after every setText, including those from the custom keyboard and refreshCountText,
         * so each change is pushed into the model.
         */
        @Override
        public void afterTextChanged(Editable s) {
            int length = editText.getText().length();
            //光标设置在内容最后
            editText.setSelection(length);
            setCount(PbSTD.StringToInt(editText.getText().toString()));
        }
    }

    /**
     * Ignores negative values and a missing model; otherwise it stores the volume and asks the
     * host to redraw.
     */
    private void setCount(int volume) {
        if (lineTradeModel != null && volume >= 0) {
            lineTradeModel.volume = volume;
            if (refreshListener != null) {
                refreshListener.onDataChange();
            }
        }
    }

    /**
     * Maps the four quick-count key ids to their preference values; any other id yields 0.
     */
    public int getKeyboardOrderCount(int viewId, int[] mPbSettingConfig) {
        int count = 0;
        if (viewId == R.id.btn_count_first) {
            count = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().
                    getAppPreferenceName(), "set_count1", 5);
        } else if (viewId == R.id.btn_count_second) {
            count = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().
                    getAppPreferenceName(), "set_count2", 10);
        } else if (viewId == R.id.btn_count_third) {
            count = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().
                    getAppPreferenceName(), "set_count3", 15);
        } else if (viewId == R.id.btn_count_fourth) {
            count = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().
                    getAppPreferenceName(), "set_count4", 20);
        }
        return count;
    }

    /**
     * Chooses between the selected and normal border drawables, each in a black-theme and a
     * default-theme version.
     */
    public final void setCountBorderSelected(View v, boolean isSelected) {
        if (v != null) {
            if (isSelected) {
                if (PbThemeManager.getInstance().isBlackTheme()) {
                    v.setBackground(getContext().getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_selected_black));
                } else {
                    v.setBackground(getContext().getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_selected));
                }
            } else {
                if (PbThemeManager.getInstance().isBlackTheme()) {
                    v.setBackground(getContext().getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_normal_black));
                } else {
                    v.setBackground(getContext().getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_normal));
                }
            }
        }
    }

    /**
     * Replaces stockRecord with a new record filled from futures quote data for the same code
     * info; if that lookup fails, the record assigned in onStockChange stays.
     */
    public final void updateStockRecord(PbStockRecord pbStockRecord) {
        if (pbStockRecord == null) {
            return;
        }

        PbCodeInfo mCurCodeInfo = pbStockRecord.getCodeInfo();
        if (mCurCodeInfo != null) {
            PbStockRecord stockRecord = new PbStockRecord();
            if (PbTradeUtils.getQHStockHQData(stockRecord, mCurCodeInfo, false)) {
                this.stockRecord = stockRecord;
            }
        }
    }

    /**
     * Reloads the step used by the plus and minus keys and the price precision for the current
     * contract.
     */
    public final void initTradeParams() {
        mbIsChaoYiUse = false;
        amountStep = getPrefAmountChange();
        if (stockRecord != null) {
            mPriceDotLen = stockRecord.PriceDecimal;
        }
    }


    private int getPrefAmountChange() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QH", 1);
    }

    private int getDefaultQuickTradeAmout() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_QH_USER", 1);
    }

    /**
     * Positions must be updated before refreshCountAndButtons, because the offset button state
     * depends on mPositions.
     */
    public final void refreshAllState() {
        initTradeParams();

        updatePositions(stockRecord);
        resetKMSL();
        refreshCountAndButtons();
    }

    public final void resetKMSL() {
        mKMSL = new int[4];
    }

    public final void refreshCountAndButtons() {
        refreshCountText();
        refreshButtonState();
    }

    /**
     * Shows "--" without a contract, the model's volume when it is positive, or else the default
     * quick amount from preferences. Because the watcher fires on setText, a default such as 1 is
     * also written back into the model's volume.
     */
    public final void refreshCountText() {
        if (getTradeCount() != null) {
            if (stockRecord == null) {
                getTradeCount().setText("--");
            } else {
                if (lineTradeModel != null && lineTradeModel.volume > 0) {
                    getTradeCount().setText(String.valueOf(lineTradeModel.volume));
                } else {
                    int volume = getDefaultQuickTradeAmout();
                    getTradeCount().setText(String.valueOf(volume));
                }
            }

        }
    }

    /**
     * Starts from neutral colours, which also hides the offset popups and rewrites the count text,
     * then highlights by the model. An open order highlights buy or sell. An offset order shows
     * nothing without positions. A total offset position highlights the main offset button only
     * when the direction is valid. A locked position highlights the long or short option according
     * to the side.
     */
    public final void refreshButtonState() {
        resetButtonColors();
        if (lineTradeModel != null) {
            if (lineTradeModel.isOpen()) {
                if (lineTradeModel.isBuy()) {
                    highlightBuy();
                } else if (lineTradeModel.isSell()) {
                    highlightSell();
                }
            } else if (lineTradeModel.isOffset()) {
                if (PbTradeUtils.isNOCC(mPositions)) {
                    return;
                }
                if (isTotalOffsetPosition()) {
                    if (!isDirectionValid(lineTradeModel)) {
                        return;
                    }
                    //两个弹出按钮隐藏
                    offsetLongButton.setVisibility(View.GONE);
                    offsetShortButton.setVisibility(View.GONE);
                    offsetButton.setClickable(true);
                    highlightOffset();
                } else if (isLockedPosition()) {
                    if (lineTradeModel.isBuy()) {
                        highlightOffsetShort();
                        offsetButton.setText(offsetLongButton.getText());
                    } else if (lineTradeModel.isSell()) {
                        highlightOffsetLong();
                        offsetButton.setText(offsetShortButton.getText());
                    }
                }
            }
            // Quick-count labels are reloaded only when a model exists.
            refreshQuickCountLabels();
        }
    }

    /**
     * Starting from six zeros means a missing trade data object is treated as holding no position.
     */
    public final void updatePositions(PbStockRecord pbStock) {
        mPositions = new int[6];

        PbTradeData pbCurTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pbCurTradeData == null) {
            return;
        }

        mPositions = PbTradeUtils.updatePositionStatus(pbCurTradeData, pbStock);
    }

    /**
     * True when the position allows only one offset side, either total buy ping or total sell
     * ping.
     */
    public final boolean isTotalOffsetPosition() {
        boolean ret = false;
        if (PbTradeUtils.isTotalBuyPing(mPositions) ||
                PbTradeUtils.isTotalSellPing(mPositions)) {
            ret = true;
        }
        return ret;
    }

    /**
     * True when PbTradeUtils.isSuoChange reports the position state, in which both offset options
     * are offered.
     */
    public final boolean isLockedPosition() {
        boolean ret = false;
        if (PbTradeUtils.isSuoChange(mPositions)) {
            ret = true;
        }
        return ret;
    }

    public final boolean isInLoginState() {
        boolean ret = false;
        ret = PbTradeUtils.isInLoginState(stockRecord);
        return ret;
    }

    /**
     * A non-empty current bind id counts as a bound account; commits and deletes are refused
     * without one.
     */
    public final boolean hasBindAccount() {
        boolean ret = false;
        String currentBindId = PbBindAccountManager.getInstance().getCurrentBindId();
        if (!TextUtils.isEmpty(currentBindId)) {
            ret = true;
        }
        return ret;
    }

    public final boolean isInTradeList() {
        boolean ret = false;

        ret = PbTradeUtils.isInTradeListFlag(stockRecord);

        return ret;
    }

    public final boolean isCurrentContract(PbLineTradeModel model) {
        return PbLineTradeUtil.isCurrentContract(model, stockRecord);
    }

    /**
     * Each highlight method gives the active button its own theme colour pair and every other
     * button the neutral pair "c_2_9" and "c_1_6".
     */
    public final void highlightBuy() {
        setButtonColor(buyButton, "c_6_1", "c_1_5");//深红色
        setButtonColor(sellButton, "c_2_9", "c_1_6");
        setButtonColor(offsetButton, "c_2_9", "c_1_6");
    }

    public final void highlightSell() {
        setButtonColor(buyButton, "c_2_9", "c_1_6");
        setButtonColor(sellButton, "c_6_2", "c_1_5");//绿色
        setButtonColor(offsetButton, "c_2_9", "c_1_6");
    }

    public final void highlightOffset() {
        setButtonColor(buyButton, "c_2_9", "c_1_6");
        setButtonColor(sellButton, "c_2_9", "c_1_6");
        setButtonColor(offsetButton, "c_6_3", "c_1_5");//浅蓝色
    }

    public final void highlightOffsetLong() {
        setButtonColor(buyButton, "c_2_9", "c_1_6");
        setButtonColor(sellButton, "c_2_9", "c_1_6");
        setButtonColor(offsetButton, "c_6_3", "c_1_5");//浅蓝色
        setButtonColor(offsetLongButton, "c_6_3", "c_1_5");
        setButtonColor(offsetShortButton, "c_2_9", "c_1_6");
    }

    public final void highlightOffsetShort() {
        setButtonColor(buyButton, "c_2_9", "c_1_6");
        setButtonColor(sellButton, "c_2_9", "c_1_6");
        setButtonColor(offsetButton, "c_6_3", "c_1_5");//浅蓝色
        setButtonColor(offsetLongButton, "c_2_9", "c_1_6");
        setButtonColor(offsetShortButton, "c_6_3", "c_1_5");
    }

    /**
     * Besides restoring neutral colours, this hides both offset popups and rewrites the count text
     * from the model.
     */
    public final void resetButtonColors() {
        setButtonColor(buyButton, "c_2_9", "c_1_6");
        setButtonColor(sellButton, "c_2_9", "c_1_6");
        setButtonColor(offsetButton, "c_2_9", "c_1_6");
        setButtonColor(offsetLongButton, "c_2_9", "c_1_6");
        setButtonColor(offsetShortButton, "c_2_9", "c_1_6");

        offsetLongButton.setVisibility(View.GONE);
        offsetShortButton.setVisibility(View.GONE);
        refreshCountText();
    }

    /**
     * Colours are looked up by id in the current theme each time, so a theme change shows on the
     * next highlight call.
     */
    public final void setButtonColor(PbRoundTextView view, String bgcolor, String textcolor) {
        view.setBackgroungColor(PbThemeManager.getInstance().getColorById(bgcolor));
        view.setTextColor(PbThemeManager.getInstance().getColorById(textcolor));
    }

    /**
     * A paused order prompts first. The run-now choice replaces the status with "22" before
     * committing, while the keep-paused choice commits the status unchanged. Both choices, and the
     * path without a prompt, close the keyboard afterwards.
     */
    public final void confirmPausedAndCommit(boolean autoFresh, SaveAction action) {
        if (lineTradeModel.isPaused()) {//检查条件单是否暂停，暂停的话就弹出提示框
            new PbAlertDialog(getContext()).builder().setTitle("提示")
                    .setMsg("当前条件单已暂停，条件内容修改后是否立即运行")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("立即运行", (view) -> {
                        lineTradeModel.status = "22";
                        commitLineTrade(autoFresh, action);
                        hideCountKeyboard();
                    })
                    .setNegativeButton("保持暂停", (view) -> {
                        commitLineTrade(autoFresh, action);
                        hideCountKeyboard();
                    }).show();
        } else {
            commitLineTrade(autoFresh, action);
            hideCountKeyboard();
        }
    }

    /**
     * Null when nothing is loaded. An empty model was created locally and has not yet been
     * committed; onCommitResult clears that flag after a successful save.
     */
    public PbLineTradeModel lineTradeModel;

    /**
     * A price that parses to zero is rejected with a message. Otherwise the default order price
     * type and the line value are set as the trade price, and the operator is chosen from the
     * contract.
     */
    public final boolean prepareTradePrice() {

        if (lineTradeModel == null) {
            return false;
        }
        String tradeValue = lineTradeModel.value;

        float tradePrice = PbSTD.StringToValue(tradeValue);
        if (tradePrice == 0) {
            showMessage("无法获取正确的价格");
            return false;
        }
        PbLineTradeUtil.setTradePrice(lineTradeModel, PbLineTradeUtil.getDefaultWTPrice(), tradeValue);
        PbLineTradeUtil.setOperator(lineTradeModel, stockRecord);
        return true;
    }

    /**
     * Direction and kpbz must be set and the direction must still suit the positions. A missing
     * contract name is filled from the contract, and a missing tjdName is built from it: contract
     * name "X" gives "X的画线下单".
     */
    public final boolean checkDirection() {
        if (lineTradeModel == null) {
            return false;
        }
        if (TextUtils.isEmpty(lineTradeModel.direction)) {
            showMessage("请选择委托方向");
            return false;
        }
        if (TextUtils.isEmpty(lineTradeModel.kpbz)) {
            showMessage("请选择委托方向");
            return false;
        }
        if (!isDirectionValid(lineTradeModel)) {
            showMessage("请选择委托方向");
            return false;
        }

        if (TextUtils.isEmpty(lineTradeModel.contractName)) {
            lineTradeModel.contractName = PbTradeUtils.getContractName(stockRecord);
        }

        if (TextUtils.isEmpty(lineTradeModel.tjdName)) {
            lineTradeModel.tjdName = lineTradeModel.contractName + "的画线下单";
        }
        return true;
    }

    /**
     * A null model passes. Only a saved offset model, one with a non-empty id, is checked: buying
     * to offset fails when the position is total sell ping, and selling fails when it is total buy
     * ping.
     */
    public final boolean isDirectionValid(PbLineTradeModel input) {

        boolean canDo = true;

        if (input == null) {
            return true;
        }

        if (!TextUtils.isEmpty(input.id) && input.isOffset()) {//是编辑画线
            if (input.isBuy() && PbTradeUtils.isTotalSellPing(mPositions)
                    || input.isSell() && PbTradeUtils.isTotalBuyPing(mPositions)) {
                canDo = false;
            }
        }

        return canDo;
    }

    /**
     * A model without an id was never saved, so it is only cleared locally. Otherwise the delete
     * runs asynchronously: the result is shown, the model is cleared only on success, and
     * autoFresh requeries the contract whatever the result.
     */
    public final void deleteLineTrade(boolean autoFresh) {
        if (!checkTradeAvailable()) {
            return;
        }

        if (lineTradeModel == null) {
            return;
        }

        if (TextUtils.isEmpty(lineTradeModel.id)) {
            setLineTradeModel(null);
            hideTradeLineWindow();
        } else {
            String desc = buildActionDesc(false);
            // The id is copied before the request so the callback does not depend on
            // lineTradeModel, which may have changed by the time it runs.
            String id = lineTradeModel.id;
            PbLineTradeUtil.deleteLineTrade(id, (success, message) -> {
                showMessage(desc + (success ? "成功" : "失败"));

                if (success) {
                    setLineTradeModel(null);
                    hideTradeLineWindow();
                }

                if (autoFresh) {
                    getUnTriggered();
                }
            });
        }
    }

    public final void hideTradeLineWindow() {
        if (refreshListener != null) {
            refreshListener.showTradeLineWindow(false);//线单交易提示框隐藏
        }
    }

    /**
     * Checks run in order: login, then tradability of the contract, then a bound account; the
     * first failure shows its own message and stops.
     */
    public final boolean checkTradeAvailable() {
        if (!isInLoginState()) {
            showMessage("该户已退出交易登录");
            return false;
        }
        if (!isInTradeList()) {
            showMessage("该合约暂不支持交易");
            return false;
        }
        if (!hasBindAccount()) {
            showMessage("条件单功能不可用");
            return false;
        }
        return true;
    }

    /**
     * The volume is read from the text and written into the model, and zero is rejected. For an
     * offset, a buy may use zcsl + kcsl and a sell zssl + kysl. Example: a buy with positions
     * [2,0,3,0,5,0] and volume 8 has 5 usable, so a dialog appears; volume 4 passes.
     */
    public final boolean validateVolume(SaveAction action) {

        if (lineTradeModel == null) {
            return false;
        }
        int volume = PbSTD.StringToInt(getCountEditText().getText().toString());
        if (volume == 0) {
            showMessage("请输入下单手数");
            return false;
        }
        lineTradeModel.volume = volume;

        if (lineTradeModel.isOffset()) {
            int kcsl, kysl, zcsl, zssl, dconorz, zconorz, total, canUse;
            kcsl = mPositions[0];
            kysl = mPositions[1];
            dconorz = mPositions[4];

            zcsl = mPositions[2];
            zssl = mPositions[3];
            zconorz = mPositions[5];

            if (lineTradeModel.isBuy()) {
                total = dconorz;
                canUse = zcsl + kcsl;
            } else {
                total = zconorz;
                canUse = zssl + kysl;
            }
            if (volume > canUse) {
                String message = String.format("当前输入数量超过可用数量，总仓:%s, 可用:%s", total, canUse);
                // With nothing usable the dialog offers only to continue or cancel; otherwise it
                // also offers to order the usable amount.
                if (canUse == 0) {
                    new PbAlertDialog(getContext()).builder()
                            .setMsg(message).setCancelable(true)
                            .setCanceledOnTouchOutside(false)
                            .setButton1("继续下单", (view) -> {
                                commitAnyway(action, view);
                            })
                            .setButton2("取消", PbLineTradeEditWindow::ignoreCancelClick).show();
                } else {
                    // Copied into a final local so the dialog lambda can capture it.
                    final int available = canUse;
                    new PbAlertDialog(getContext()).builder()
                            .setMsg(message).setCancelable(true)
                            .setCanceledOnTouchOutside(false)
                            .setButton1("按可用下单", (view) -> {
                                commitWithVolume(available, action, view);
                            })
                            .setButton2("继续下单", (view) -> {
                                commitNoCheck(action, view);
                            })
                            .setButton3("取消", PbLineTradeEditWindow::ignoreCancelAltClick).show();
                }
                // Returning false stops commitNewLineTrade; the dialog's buttons resume the chain
                // from the offset check.
                return false;
            }
        }

        return true;
    }

    public static void ignoreCancelAltClick(View view) {
        // 啥也不干
    }

    public static void ignoreCancelClick(View view) {
        // 啥也不干
    }

    /**
     * Continuation given by callers of saveLineTrade and commitNewLineTrade; onCommitResult runs
     * it after a reply, and when it is null the line window is hidden instead.
     */
    public interface SaveAction {
        void afterCommit();
    }

    /**
     * Implemented by the host to redraw on edits, learn when the query has finished and show or
     * hide the line window.
     */
    public interface PbLineTradeRefresh {
        PbStockRecord getStockRecord();

        void onDataChange();

        void onQueryLineTradeOver();

        void showTradeLineWindow(boolean show);
    }

    /**
     * Without a trade login nothing is requested. A copy of the record is sent so the callback can
     * compare contracts: the result is used only if the current record still has the same market
     * and contract id, ignoring case, so a late reply for an earlier contract is dropped.
     */
    public void getUnTriggered() {
        PbLog.d("PbLineTrade", " request untriggered line trade");
        if (!isInLoginState()) {
            return;
        }

        PbStockRecord stockRecord = new PbStockRecord();
        stockRecord.copyData(this.stockRecord);
        PbLineTradeUtil.getUntriggedLineTrades(stockRecord, (success, model) -> {
            PbLog.d("PbLineTrade", " get untriggered return. success:" + success + " mode:" + (model == null ? "null" : model.toString()));
            if (success) {
                if (this.stockRecord != null
                        && this.stockRecord.MarketID == stockRecord.MarketID
                        && this.stockRecord.ContractID.equalsIgnoreCase(stockRecord.ContractID)) {
                    setLineTradeModel(model);
                    // A clone keeps the baseline apart from later edits to the live model.
                    backup = (PbLineTradeModel) model.clone();
                    PbLog.d("PbLineTrade", " set to new line model");
                    if (refreshListener != null) {
                        refreshListener.onQueryLineTradeOver();
                    }
                }
            }
        });


    }

    /**
     * Requires a trade connection and a model. The description is built before the request because
     * a successful reply marks the model as not empty, which would turn the add wording into
     * modify.
     */
    public final void commitLineTrade(boolean autoFresh, SaveAction action) {
        if (!wtPrehandleTradeConnected()) {
            return;
        }
        PbLineTradeModel model = lineTradeModel;
        if (model == null) {
            return;
        }
        showProgress();
        final String desc = buildActionDesc(true);
        // The timer posts on the current thread's looper and is not cancelled when the reply
        // arrives; closeProgress does nothing once no dialog is showing.
        new Handler().postDelayed(this::dismissTimeout, TIME_OUT);
        PbLineTradeUtil.commitLineTradeRequest(false, model, (success, message) -> {
            onCommitResult(desc, model, autoFresh, action, success, message);
        });
    }

    /**
     * A showing dialog is closed and rebuilt; an existing one that is not showing is shown again.
     * It cannot be cancelled, and the key listener consumes the back key's ACTION_DOWN.
     */
    public void showProgress() {
        closeProgress();
        if (progressDialog == null) {
            progressDialog = new Dialog(this.getContext(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);
            TextView textView = progressDialog.findViewById(R.id.loading_text);
            textView.setText("正在发送请求...");
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
                }
            });
        }
        this.progressDialog.show();
    }

    /**
     * Returns early without a context; a dialog that exists but is not showing is kept.
     */
    public void closeProgress() {
        if (getContext() == null) {
            return;
        }
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.cancel();
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    private void dismissTimeout() {
        closeProgress();
    }

    /**
     * On success the model is marked as not empty, so later descriptions say modify and a null
     * passed to setLineTradeModel can clear it. autoFresh requeries from the server, and the
     * action runs if given; otherwise the line window is hidden.
     */
    private void onCommitResult(String desc, PbLineTradeModel model, boolean autoFresh, SaveAction action, boolean success, String message) {
        closeProgress();
        showMessage(desc + (success ? "成功" : "失败"));
        if (success) {
            model.setEmpty(false);
        }

        if (autoFresh) {
            getUnTriggered();
        }

        if (action != null) {
            action.afterCommit();
        } else {
            if (refreshListener != null) {
                refreshListener.showTradeLineWindow(false);
            }
        }
    }

    public boolean wtPrehandleTradeConnected() {
        // Asks the reconnect manager about the connection for the current trade cid;
        // commitLineTrade stops when it answers false.
        return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(PbJYDataManager.getInstance().getCurrentCid());
    }

    /**
     * The message closes itself through an auto-dismiss dialog driven by a new Handler.
     */
    public final void showMessage(String message) {
        if (getContext() != null) {
            PbAutoDismissDialog.autoDismiss(getContext(), message, new Handler());
        }
    }

    /**
     * A save of an empty model yields "新增条件单", of a saved one "修改条件单", and a delete yields
     * "删除条件单"; only the save case reads lineTradeModel.
     */
    public final String buildActionDesc(boolean isSave) {
        StringBuilder result = new StringBuilder();
        if (isSave) {
            result.append(lineTradeModel.isEmpty() ? "新增" : "修改");
            result.append("条件单");
        } else {
            result.append("删除");
            result.append("条件单");
        }
        return result.toString();
    }

    /**
     * True only when both models have the same tradeCode, both are offsets and they point in
     * opposite directions.
     */
    public final boolean isOppositeOffset(PbLineTradeModel input, PbLineTradeModel model) {

        if (input == null || model == null) {
            return false;
        }

        if (input.tradeCode.equals(model.tradeCode)
                && input.isOffset() && model.isOffset()
                && (input.isBuy() && model.isSell() || input.isSell() && model.isBuy())) {
            return true;
        }

        return false;
    }

    /**
     * The warning appears only when the backup's direction no longer suits the positions and the
     * edit reversed that backup offset. The message names the new side: a sell gives 平多 and a buy
     * gives 平空. Otherwise the chain goes straight on to the pause check.
     */
    public final void checkOffsetAndCommit(boolean autoFresh, SaveAction action) {
        if (isDirectionValid(backup) || !isOppositeOffset(lineTradeModel, backup)) {
            confirmPausedAndCommit(autoFresh, action);
        } else {
            String s = lineTradeModel.isSell() ? "平多" : "平空";
            new PbAlertDialog(getContext()).builder()
                    .setMsg(String.format("当前画线平仓方向无持仓，是否继续下单(下单平仓方向改为:%s)?", s)).setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("下单", (view) -> {
                        confirmPausedAndCommit(autoFresh, action);
                    })
                    .setNegativeButton("取消", PbLineTradeEditWindow::ignoreDialogClick).show();
        }
    }

    public static void ignoreDialogClick(View view) {
        // 啥也不干
    }

    /**
     * Only an uncommitted, undragged line follows the market; after a drag or a save the chosen
     * price stays.
     */
    private void setNewHQPrice(int newPrice) {
        if (lineTradeModel != null && lineTradeModel.isEmpty() && !lineTradeModel.isDragged) {
            setLineTradePrice(newPrice);
        }
    }

    /**
     * Raises the music volume by 2, capped at maxVolume: 14 with a maximum of 15 becomes 15.
     */
    public final void volumeUp(int currentVolume) {
        currentVolume += 2;
        if (currentVolume >= maxVolume) {
            currentVolume = maxVolume;
        }
        setMediaVolume(currentVolume);
    }

    /**
     * Lowers the music volume by 2 but not below 0: 1 becomes 0.
     */
    public final void volumeDown(int currentVolume) {
        currentVolume -= 2;
        if (currentVolume <= 0) {
            currentVolume = 0;
        }
        setMediaVolume(currentVolume);
    }

    /**
     * FLAG_PLAY_SOUND lets the system play its volume change sound.
     */
    private void setMediaVolume(int currentVolume) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC
                , currentVolume, AudioManager.FLAG_PLAY_SOUND);
    }

    private int getMediaVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Skips a missing value and the placeholder empty price. Moves by one minPriceStep and clamps
     * to suggestPrice[0] and suggestPrice[1]: with value 3501, step 1 and range 3400 to 3501,
     * stepping up stays at 3501. Marking the model dragged stops pushed quotes from moving it.
     */
    public final void stepPrice(boolean up, float[] suggestPrice) {
        if (lineTradeModel != null
                && !TextUtils.isEmpty(lineTradeModel.value) && !lineTradeModel.value.equals(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE)) {
            float price = PbSTD.StringToValue(lineTradeModel.value);
            if (up) {
                price += minPriceStep;
            } else {
                price -= minPriceStep;
            }

            if (price < suggestPrice[0]) {
                price = suggestPrice[0];
            }
            if (price > suggestPrice[1]) {
                price = suggestPrice[1];
            }

            // Stored through String.valueOf, so 3501 becomes "3501.0", unlike setLineTradePrice,
            // which formats with PriceDecimal.
            lineTradeModel.value = String.valueOf(price);
            lineTradeModel.isDragged = true;
            notifyDataChange();
        }
    }

    public void goDragModeView() {
        hideCountKeyboard();
    }

    public final void notifyDataChange() {
        if (this.refreshListener != null) {
            refreshListener.onDataChange();
        }
    }

    /**
     * Starts from margin 0 and step 0.01 so a contract without a trade data item gets defined
     * values; strDWBZJ and strMinPrice replace them when the item exists.
     */
    public void refreshDWBZJ() {
        marginRate = 0;
        minPriceStep = 0.01f;

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        if (stockRecord != null) {
            PbTradeDataItem dataItem = tradeData.getTradeDataItem(stockRecord.MarketID, stockRecord.ContractID);
            if (dataItem != null) {
                marginRate = PbSTD.StringToValue(dataItem.strDWBZJ);
                minPriceStep = PbSTD.StringToValue(dataItem.strMinPrice);
                PbLog.d("PbLineTrade", " get min price step:" + dataItem.strMinPrice);
            }
        }
    }

    /**
     * A null is ignored while the current model is still empty, so an uncommitted line remains
     * after calls that pass null. Every accepted change repaints the buttons.
     */
    public void setLineTradeModel(PbLineTradeModel model) {
        if (model == null && lineTradeModel != null && lineTradeModel.isEmpty()) {
            return;
        }
        lineTradeModel = model;
        this.refreshButtonState();
    }

    @Override
    public void resetLineTradeData() {

        // Asks before deleting; the positive button deletes the order and hides the window.
        new PbAlertDialog(this.getContext()).builder().setTitle("提示")
                .setMsg("是否删除当前画线")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("删除", (view) -> {
                    onDeleteClick(view);
                })
                .setNegativeButton("取消", PbLineTradeEditWindow::ignoreCancelResetClick).show();
    }

    public static void ignoreCancelResetClick(View view) {
        // 啥也不干
    }

    /**
     * The delete answers asynchronously, but the window is hidden at once whatever the result.
     */
    private void onDeleteClick(View view) {
        deleteLineTrade(true);
        if (refreshListener != null) {
            refreshListener.showTradeLineWindow(false);//线单交易提示框隐藏
        }
    }

    /**
     * Divides the raw price by PriceRate, then truncates to whole multiples of minPriceStep.
     * Example: 350050 with rate 100 gives 3500.5, and step 1 makes it 3500, formatted with
     * PriceDecimal places. Float rounding can lower a value by one step when the quotient falls
     * just under a whole number.
     */
    @Override
    public void setLineTradePrice(float price) {
        if (lineTradeModel == null || stockRecord == null) {
            return;
        }

        float virtual = 1.0f * price / stockRecord.PriceRate;
        float newPrice = minPriceStep * ((int) (virtual / minPriceStep));
        lineTradeModel.value = PbViewTools.getStringByFloatPrice(newPrice, stockRecord.PriceDecimal);
        PbLog.d("PbLineTrade", " price step:" + minPriceStep + "price with rate:" + price + "  revised:" + lineTradeModel.value);
    }

    /**
     * The volume keys both change the music volume and move the price one step; pricerange must
     * hold at least two entries, minimum first.
     */
    public void onVolumnUp(float[] pricerange) {
        volumeUp(getMediaVolume());
        stepPrice(true, pricerange);
        PbLog.d("PbLineTrade", "price range min:" + pricerange[0] + " max:" + pricerange[1]);
    }

    public void onVolumnDown(float[] pricerange) {
        volumeDown(getMediaVolume());
        stepPrice(false, pricerange);
        PbLog.d("PbLineTrade", "price range min:" + pricerange[0] + " max:" + pricerange[1]);
    }

    /**
     * The buy button is highlighted even without a model; the model becomes an opening buy, and
     * the offset popups are closed.
     */
    private void onBuyClick(View view) {
        hideCountKeyboard();
        highlightBuy();

        if (lineTradeModel != null) {
            lineTradeModel.setBuy();
            lineTradeModel.setOpen();
        }
        showOffsetOptions(false);
        notifyDataChange();
    }

    private void onSellClick(View view) {
        hideCountKeyboard();
        highlightSell();
        if (lineTradeModel != null) {
            lineTradeModel.setSell();
            lineTradeModel.setOpen();
        }
        showOffsetOptions(false);
        notifyDataChange();
    }

    /**
     * Without positions a message is shown and nothing changes. A total offset position fixes the
     * side: total buy ping selects buy, total sell ping selects sell. A locked position keeps the
     * side shown on the button and toggles the long and short popups.
     */
    private void onOffsetClick(View view) {
        hideCountKeyboard();
        if (lineTradeModel == null) {
            return;
        }
        if (PbTradeUtils.isNOCC(mPositions)) {
            showMessage("当前合约无持仓");
            return;
        }
        if (isTotalOffsetPosition()) {
            highlightOffset();
            lineTradeModel.setOffset();
            if (PbTradeUtils.isTotalBuyPing(mPositions)) {
                lineTradeModel.setBuy();
            } else if (PbTradeUtils.isTotalSellPing(mPositions)) {
                lineTradeModel.setSell();
            }
        } else if (isLockedPosition()) {
            lineTradeModel.setOffset();
            // The main button carries the label of the last chosen option: the long label means
            // sell, the short label means buy, matching onOffsetLongClick and onOffsetShortClick.
            if (offsetButton.getText().equals(offsetLongButton.getText())) {
                lineTradeModel.setSell();
            }
            if (offsetButton.getText().equals(offsetShortButton.getText())) {
                lineTradeModel.setBuy();
            }
            if (offsetLongButton.getVisibility() == View.GONE) {
                showOffsetOptions(true);
            } else {
                showOffsetOptions(false);
            }
        } else {
            PbLog.e("PbLineTrade", " ***^^^ error to go here.");
        }
        notifyDataChange();
    }

    /**
     * Choosing long makes the order an offsetting sell and copies the long label onto the main
     * offset button.
     */
    private void onOffsetLongClick(View view) {
        hideCountKeyboard();
        highlightOffset();
        offsetButton.setText(offsetLongButton.getText());
        if (lineTradeModel != null) {
            lineTradeModel.setSell();
            lineTradeModel.setOffset();
        }
        showOffsetOptions(false);
        notifyDataChange();
    }

    /**
     * Choosing short makes the order an offsetting buy and copies the short label onto the main
     * offset button.
     */
    private void onOffsetShortClick(View view) {
        hideCountKeyboard();
        highlightOffset();
        offsetButton.setText(offsetShortButton.getText());
        if (lineTradeModel != null) {
            lineTradeModel.setBuy();
            lineTradeModel.setOffset();
        }
        showOffsetOptions(false);
        notifyDataChange();
    }

    /**
     * After setting the popup visibility it repaints for an offset model: a buy highlights the
     * short option and a sell the long one.
     */
    public final void showOffsetOptions(boolean isClicked) {
        if (isClicked) {
            offsetLongButton.setVisibility(View.VISIBLE);
            offsetShortButton.setVisibility(View.VISIBLE);
        } else {
            offsetLongButton.setVisibility(View.GONE);
            offsetShortButton.setVisibility(View.GONE);
        }
        if (lineTradeModel != null && lineTradeModel.isOffset()) {
            highlightOffset();
            if (lineTradeModel.isBuy()) {
                highlightOffsetShort();
            } else if (lineTradeModel.isSell()) {
                highlightOffsetLong();
            }
        }
    }

    /**
     * Passes no action, so a successful reply ends with the line window being hidden and the
     * contract queried again.
     */
    private void onConfirmClick(View view) {
        hideCountKeyboard();
        commitNewLineTrade(true, null);
    }

    public boolean isDragMode() {
        return editMode == LINE_TRADE_DRAG_MODE;
    }

    public boolean isNormalMode() {
        return editMode == LINE_TRADE_NORMAL_MODE;
    }

    public boolean isEditMode() {
        return editMode == LINE_TRADE_EDIT_MODE;
    }

    public boolean isDragged() {
        if (lineTradeModel != null && lineTradeModel.isDragged) {
            return true;
        } else {
            return false;
        }
    }

    public boolean checkInTradeList() {
        if (!isInTradeList()) {
            showMessage("该合约暂不支持交易");
            return false;
        }
        return true;
    }


    /**
     * Entering drag mode marks the model dragged, so pushed quotes stop moving its price, and
     * closes the keyboard.
     */
    @Override
    public void setEditMode(int editMode) {
        this.editMode = editMode;
        if (editMode == LINE_TRADE_DRAG_MODE && lineTradeModel != null) {
            lineTradeModel.isDragged = true;
            PbLog.d("PbLineTrade","go to drag mode. model is not empty again");
        }

        if (editMode == LINE_TRADE_DRAG_MODE) {
            goDragModeView();
        }
        PbLog.d("PbLineTrade", "set mode:" + editMode);
    }

    public boolean isCurrentLineTradeTriggered(PbNotificationBean bean) {
        return PbLineTradeUtil.isCurrentLineTradeTriggered(bean, lineTradeModel);
    }

    /**
     * In normal mode or without a model the action runs at once. Otherwise the user is asked only
     * when the line was dragged or differs from the backup: save runs the commit chain without a
     * later requery, and cancel restores the backup and then continues. The action is called
     * directly here, so it must not be null.
     */
    public void saveLineTrade(SaveAction action, boolean autoFresh) {
        if (lineTradeModel == null || isNormalMode()) {
            action.afterCommit();
        } else {
            if (isDragged() || isModelChanged()) {
                new PbAlertDialog(getContext()).builder().setTitle("提示")
                        .setMsg("是否保存当前画线单")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("保存", (view) -> {
                            saveAndCommit(action, view);
                        })
                        .setNegativeButton("取消", (view) -> {
                            revertAndCommit(action, view);
                        }).show();
            } else {
                action.afterCommit();
            }
        }
    }

    /**
     * A null backup is passed to isChanged as it is.
     */
    public final boolean isModelChanged() {
        if (lineTradeModel != null) {
            return lineTradeModel.isChanged(backup);
        }
        return false;
    }

    public void retSetIfLineTradeEmpty() {
        if (lineTradeModel != null && lineTradeModel.isEmpty()) {
            setLineTradeModel(null);
        }
    }

    /**
     * The parameter hides the field of the same name; a new empty model is created only when none
     * exists.
     */
    public void createIfLineTradeEmpty(PbStockRecord stockRecord) {
        if (lineTradeModel == null) {
            PbLineTradeModel newModel = PbLineTradeUtil.createEmptyLineTradeModel(stockRecord);
            setLineTradeModel(newModel);
        }
    }

    private void saveAndCommit(SaveAction action, View view) {
        commitNewLineTrade(false, action);
    }

    /**
     * Drops the edits by putting back the server copy, which is null if no saved order was found.
     */
    private void revertAndCommit(SaveAction action, View view) {
        lineTradeModel = backup;
        action.afterCommit();
    }

    /**
     * Each check shows its own message and stops the chain. validateVolume may open a dialog whose
     * buttons continue later, so a false result does not always end the commit.
     */
    public void commitNewLineTrade(boolean autoFresh, SaveAction action) {//提交并保存  画线条件单、平仓判断、持仓情况判断
        if (lineTradeModel == null) {
            return;
        }
        if (!checkTradeAvailable()) {
            return;
        }

        if (!checkDirection()) {
            return;
        }

        if (!validateVolume(action)) {
            return;
        }

        if (!prepareTradePrice()) {
            return;
        }

        checkOffsetAndCommit(autoFresh, action);
    }

    /**
     * Continues from the offset check with autoFresh true, keeping the volume typed in.
     */
    private void commitAnyway(SaveAction action, View view) {
        checkOffsetAndCommit(true, action);
    }

    /**
     * Replaces the volume with the usable amount before continuing, for example 8 becomes 5.
     */
    private void commitWithVolume(int volume, SaveAction action, View view) {
        lineTradeModel.volume = volume;
        checkOffsetAndCommit(true, action);
    }

    /**
     * Keeps the larger volume and continues from the offset check, with autoFresh true.
     */
    private void commitNoCheck(SaveAction action, View view) {
        checkOffsetAndCommit(true, action);
    }
}
