/*
 * Provides the on-chart panel for editing one line-trade order: the user picks a direction with
 * the buy, sell and offset buttons, sets a volume on a custom keypad and nudges the price with the
 * volume keys, and each change is written into lineTradeModel. onStockChange resets the panel for
 * a new contract: it reloads price step, positions and settings, then asks PbLineTradeUtil for the
 * contract's untriggered order. That order becomes lineTradeModel, and a clone of it is kept in
 * backup for change detection. Confirming runs commitNewLineTrade's chain of checks and dialogs,
 * then submitLineTrade sends the request asynchronously. The result reloads the order or closes
 * the window through the host's PbLineTradeRefresh callbacks.
 */
package com.galrero.fenrira.stockdetail.common.trendline;

import android.app.Activity;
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
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAutoDismissDialog;
import com.galrero.fenrira.customui.PbEditText;
import com.galrero.fenrira.customui.PbLinearlayout;
import com.galrero.fenrira.customui.PbRoundTextView;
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
 * Acts as both the quote-side receiver (PbStockDetailInterface: stock change, position update,
 * price push) and the object the chart reads and writes line-trade data through
 * (PbLineTradeDataInjector).
 */
public class PbLineTradeEditWindow extends PbLinearlayout implements PbStockDetailInterface, PbLineTradeDataInjector {
    /**
     * The three values stored in editMode; initView starts in NORMAL mode, which makes
     * saveLineTrade return without prompting, and entering DRAG mode marks the model as dragged.
     */
    public static final int LINE_TRADE_NORMAL_MODE = 1;
    public static final int LINE_TRADE_EDIT_MODE = 2;
    public static final int LINE_TRADE_DRAG_MODE = 3;
    public static final int CODE_DEFAULT = 0x0;
    public static final int CODE_A = 0x36;
    public static final int CODE_B = 55;
    public static int LINE_TRADE_DISTANCE = 100;
    public static final String VOLUME_KEY = "PBKEY_VOLUME";
    /**
     * Only the progress dialog is closed when this delay expires; the request's own callback still
     * runs whenever the response arrives.
     */
    public static final int TIME_OUT = 15000;// the time out time for request line trades
    public final int defaultEditMode;
    /**
     * Assigned only by the two-argument constructor; raiseVolume and lowerVolume go through it.
     */
    public AudioManager audioManager;
    /**
     * Upper clamp for raiseVolume, read once from the music stream when the view is built.
     */
    public int maxVolume;
    /**
     * Six counters replaced as a whole by updatePositions; checkAvailableVolume treats [0]+[2] as
     * available and [4] as total for a buy offset, and [1]+[3] as available and [5] as total for a
     * sell offset.
     */
    public int[] mPositions = {0, 0, 0, 0, 0, 0};// 当前总持仓情况
    public int[] mKMSL = new int[4];
    public PbRoundTextView buyButton;
    public PbRoundTextView sellButton;
    public PbRoundTextView offsetButton;
    public PbRoundTextView offsetLongButton;
    public PbRoundTextView offsetShortButton;
    public PbEditText countEditText;// 手数编辑的对象
    public PbRoundTextView confirmButton;
    public RelativeLayout keyboardLayout;
    public PbLineTradeRefresh refreshListener;
    /**
     * The order being edited; null when the contract has none. Most handlers check it before
     * writing, and setLineTradeModel refreshes the buttons when it changes.
     */
    public PbLineTradeModel lineTradeModel;
    public PbStockRecord stockRecord;
    /**
     * Created lazily by showProgress and set back to null by closeProgress once it has been
     * dismissed.
     */
    public Dialog progressDialog;
    public int mPriceDotLen = 2;// 当前价格小数点的位数
    public int editMode;
    public TextView keyDigitViews[];// 数字按键
    /**
     * Reset to 0.01 by refreshDWBZJ and overwritten from the contract's trade data;
     * setLineTradePrice rounds down to a multiple of it and stepPrice moves by exactly one step.
     */
    public float priceStep;// 当前品种的最小价格跳动
    public float marginRate;
    public boolean mbIsChaoYiUse = false;
    /**
     * Snapshot of the order as loaded from the server, cloned so that edits to lineTradeModel
     * don't touch it; isModelChanged compares against it, the save dialog's cancel button restores
     * it, and commitWithOffsetCheck tests its offset direction.
     */
    public PbLineTradeModel backup;
    /**
     * Amount added or removed by the keypad's plus and minus keys, loaded from preferences by
     * loadCountSettings (default 1).
     */
    public int countStep = 1;// 输入数字时的跳动间距
    /**
     * Set when the count field is tapped so that the first digit typed replaces the shown volume
     * instead of being appended to it; every non-digit key clears it.
     */
    public boolean isDigitPending;
    /**
     * One listener shared by every keypad key, dispatching on the view id; each text change it
     * makes goes through TradeCountTextWatcher, which pushes the new volume into the model.
     */
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int itemId = v.getId();
            if (itemId == R.id.btn_count_1 || itemId == R.id.btn_count_2
                    || itemId == R.id.btn_count_3 || itemId == R.id.btn_count_4 || itemId == R.id.btn_count_5
                    || itemId == R.id.btn_count_6 || itemId == R.id.btn_count_7 || itemId == R.id.btn_count_8
                    || itemId == R.id.btn_count_9 || itemId == R.id.btn_count_0 || itemId == R.id.btn_count_00) {
                // The key's label is the text to append, so the "00" key appends two zeros in one
                // press.
                String where = ((TextView) v).getText().toString();
                String count = PbLineTradeEditWindow.this.getCountEditText().getText().toString();
                //数量为0时直接赋值，否则拼接数字
                if (isDigitPending || PbSTD.StringToInt(count) == 0) {
                    isDigitPending = false;
                    count = "";
                }
                count = count + where;
                PbLineTradeEditWindow.this.getCountEditText().setText(count);
            } else if (itemId == R.id.btn_count_del) {
                isDigitPending = false;
                EditText countText = PbLineTradeEditWindow.this.getCountEditText();
                // Backspace on an empty field does nothing; otherwise the last character is
                // dropped, e.g. "32" becomes "3".
                if (countText.getText().length() > 0) {
                    String curNum = countText.getText().toString();
                    String num = curNum.substring(0, curNum.length()
                            - 1);
                    PbLineTradeEditWindow.this.getCountEditText().setText(num);
                }
            } else if (itemId == R.id.btn_count_wc) {
                isDigitPending = false;
                PbLineTradeEditWindow.this.hideKeyboardPanel();
            } else if (itemId == R.id.btn_count_first || itemId == R.id.btn_count_second
                    || itemId == R.id.btn_count_third || itemId == R.id.btn_count_fourth) {
                isDigitPending = false;
                // A preset key replaces the field with the preferred amount for that key, the same
                // value refreshCountButtons shows on its label.
                int kmkm = PbLineTradeEditWindow.this.getKeyboardOrderCount(itemId, PbLineTradeEditWindow.this.mKMSL);
                String quantityStr = String.valueOf(kmkm);
                PbLineTradeEditWindow.this.getCountEditText().setText(quantityStr);
            } else if (itemId == R.id.pb_next_setting) {
                isDigitPending = false;
                PbLineTradeEditWindow.this.hideKeyboardPanel();
            } else if (itemId == R.id.btn_count_jia) {
                isDigitPending = false;
                // Plus and minus do nothing until a contract is loaded or while the field is
                // empty.
                if (stockRecord == null) {
                    return;
                }
                String count = PbLineTradeEditWindow.this.getTradeCount().getText().toString();
                if (count.length() <= 0) {
                    return;
                }
                int tmpCount = 0;
                // Integer parsing is tried first; text such as "3.0" falls back to a double parse
                // and is truncated to 3.
                try {
                    tmpCount = Integer.parseInt(count);
                } catch (Exception e) {
                    tmpCount = (int) Double.parseDouble(count);
                }
                // Example: "5" with countStep 1 becomes "6"; with countStep 5 it becomes "10".
                tmpCount += countStep;
                PbLineTradeEditWindow.this.getTradeCount().setText(String.valueOf(tmpCount));
            } else if (itemId == R.id.btn_count_jian) {
                isDigitPending = false;
                if (stockRecord == null) {
                    return;
                }
                String count = PbLineTradeEditWindow.this.getTradeCount().getText().toString();
                if (count.length() <= 0) {
                    return;
                }
                int tmpCount = 0;
                try {
                    tmpCount = Integer.parseInt(count);
                } catch (Exception e) {
                    tmpCount = (int) Double.parseDouble(count);
                }
                // A negative value already in the field is reset straight to 0 without stepping.
                if (tmpCount < 0) {
                    PbLineTradeEditWindow.this.getTradeCount().setText("0");
                    return;
                }
                // The result is clamped at zero, so "3" with countStep 5 gives -2, which is shown
                // as "0".
                tmpCount -= countStep;
                if (tmpCount < 0) {
                    tmpCount = 0;
                }
                PbLineTradeEditWindow.this.getTradeCount().setText(String.valueOf(tmpCount));
            }
        }
    };

    /**
     * 父类是一个线性布局，在初始化的时候调用initView
     *
     * @param context
     */
    public PbLineTradeEditWindow(Context context) {
        super(context);

        defaultEditMode = LINE_TRADE_EDIT_MODE;
        // initView runs before audioManager is assigned, so nothing on the view-setup path may
        // touch audio.
        initView();
    }

    /**
     * 调用父类的有参构造方法，并获取音量管理器
     *
     * @param context
     * @param attrs
     */
    public PbLineTradeEditWindow(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        defaultEditMode = LINE_TRADE_EDIT_MODE;
        initView();
        // The one-argument constructor skips these two assignments and leaves audioManager null.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);// 获取音量管理器
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获取媒体音量的最大值
    }

    /**
     * Looks both colors up by theme key from PbThemeManager, so the palette follows the active
     * theme.
     */
    public final void applyButtonColors(PbRoundTextView button, String bgKey, String textKey) {
        button.setBackgroungColor(PbThemeManager.getInstance().getColorById(bgKey));
        button.setTextColor(PbThemeManager.getInstance().getColorById(textKey));
    }

    /**
     * Highlights the offset button in the yellow offset style and dims buy and sell; the
     * long/short sub-buttons keep whatever colors they had.
     */
    public final void applyNeutralTheme() {
        applyButtonColors(offsetButton, "c_6_3", "c_1_5");// 平黄
        applyButtonColors(buyButton, "c_2_9", "c_1_6");
        applyButtonColors(sellButton, "c_2_9", "c_1_6");
    }

    /**
     * Used for a sell-side offset (see setOffsetVisibility): the long-offset sub-button and the
     * main offset button are highlighted, and every other button is dimmed.
     */
    public final void applyLongOffsetTheme() {
        applyButtonColors(offsetLongButton, "c_6_3", "c_1_5");// 平黄
        applyButtonColors(offsetButton, "c_6_3", "c_1_5");// 平黄
        applyButtonColors(offsetShortButton, "c_2_9", "c_1_6");
        applyButtonColors(buyButton, "c_2_9", "c_1_6");
        applyButtonColors(sellButton, "c_2_9", "c_1_6");
    }

    /**
     * Mirror of applyLongOffsetTheme for a buy-side offset: the short-offset sub-button and the
     * main offset button are highlighted.
     */
    public final void applyShortOffsetTheme() {
        applyButtonColors(offsetShortButton, "c_6_3", "c_1_5");// 平黄
        applyButtonColors(offsetButton, "c_6_3", "c_1_5");// 平黄
        applyButtonColors(offsetLongButton, "c_2_9", "c_1_6");
        applyButtonColors(buyButton, "c_2_9", "c_1_6");
        applyButtonColors(sellButton, "c_2_9", "c_1_6");
    }

    /**
     * The layout must be inflated before any findViewById call here. The keypad is built and then
     * hidden, and the panel starts in NORMAL mode regardless of defaultEditMode.
     */
    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_line_trade_window, this);
        buyButton = (PbRoundTextView) findViewById(R.id.pb_linetrade_buy_bt);
        sellButton = (PbRoundTextView) findViewById(R.id.pb_linetrade_sell_bt);
        offsetButton = (PbRoundTextView) findViewById(R.id.pb_linetrade_offset_bt);
        confirmButton = (PbRoundTextView) findViewById(R.id.pb_linetrade_confirm_bt);
        offsetLongButton = (PbRoundTextView) findViewById(R.id.pb_linetrade_offset_long);
        offsetShortButton = (PbRoundTextView) findViewById(R.id.pb_linetrade_offset_short);
        buyButton.setOnClickListener(view -> onBuyClick(view));
        sellButton.setOnClickListener(view -> onSellClick(view));
        offsetButton.setOnClickListener(view -> onOffsetClick(view));
        offsetLongButton.setOnClickListener(view -> onOffsetLongClick(view));

        offsetShortButton.setOnClickListener(view -> onOffsetShortClick(view));
        confirmButton.setOnClickListener(view -> onConfirmClick(view));
        PbEditText countEditText = (PbEditText) findViewById(R.id.pb_linetrade_count);
        this.countEditText = countEditText;
        // The field gets a text watcher and a touch handler; the system keyboard is never used
        // because onCountTouch switches the input type off.
        bindCountInput(countEditText);
        initKeyboard();
        hideKeyboardPanel();
        editMode = LINE_TRADE_NORMAL_MODE;// just normal mode
    }

    public final void initKeyboard() {
        keyboardLayout = (RelativeLayout) findViewById(R.id.pb_line_trade_count_keyboard);
        initKeyDigits();
    }

    /**
     * 初始化手数输入editText，添加输入框的监听、触摸事件
     *
     * @param countEditText
     */
    public final void bindCountInput(EditText countEditText) {
        // The second constructor argument is not stored by the watcher, so null is enough.
        countEditText.addTextChangedListener(new TradeCountTextWatcher(countEditText, null));
        countEditText.setOnTouchListener((v, event) -> onCountTouch(countEditText, v, event));
    }

    /**
     * Highlights the count border on every touch. With no contract it consumes the event (returns
     * true) so nothing else happens. On ACTION_UP it sets TYPE_NULL input and hides the soft
     * keyboard so only the custom keypad edits the field, shows that keypad and arms
     * isDigitPending. Returning false otherwise lets the EditText still take focus and place its
     * cursor.
     */
    private boolean onCountTouch(EditText countEditText, View v, MotionEvent event) {
        setCountBorder(getCountOuterLayout(), true);
        if (stockRecord == null) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            countEditText.setInputType(InputType.TYPE_NULL);
            PbActivityStack stack = PbActivityStack.getInstance();
            Activity currentActivity = stack.currentActivity();
            PbTradeDetailUtils.hideSoftInputMethod(countEditText, currentActivity);
            showKeyboardPanel();
            isDigitPending = true;
        }
        return false;
    }

    /**
     * 写入手数的一组边框背景
     *
     * @param view
     * @param bSelect
     */
    public final void setCountBorder(View view, boolean bSelect) {
        // A null view is ignored; otherwise one of four border drawables is chosen from the
        // selection flag and from whether the black theme is active.
        if (null == view) {
            return;
        }
        if (bSelect) {
            if (PbThemeManager.getInstance().isBlackTheme()) {
                view.setBackground(getContext().getResources().getDrawable(
                        R.drawable.pb_quick_trade_count_boader_selected_black));
            } else {
                view.setBackground(getContext().getResources().getDrawable(
                        R.drawable.pb_quick_trade_count_boader_selected));
            }
        } else {
            if (PbThemeManager.getInstance().isBlackTheme()) {
                view.setBackground(getContext().getResources().getDrawable(
                        R.drawable.pb_quick_trade_count_boader_normal_black));
            } else {
                view.setBackground(getContext().getResources().getDrawable(
                        R.drawable.pb_quick_trade_count_boader_normal));
            }
        }
    }

    /**
     * Digit keys are found by building the ids "btn_count_0" to "btn_count_9" and resolving them
     * with getIdentifier, so each of those ten ids must exist in the layout or the cast view is
     * null and the listener call fails. keyboardLayout must already be set by initKeyboard.
     */
    public void initKeyDigits() {
        RelativeLayout keyboard = keyboardLayout;
        View.OnClickListener listener = itemsOnClick;
        keyDigitViews = new TextView[10];
        for (int i = 0; i < 10; i++) {
            String iconName = String.format("btn_count_%d", i);
            int resId = getContext().getResources().getIdentifier(iconName, "id", getContext().getPackageName());
            keyDigitViews[i] = (TextView) keyboard.findViewById(resId);
            keyDigitViews[i].setOnClickListener(listener);
        }
        TextView ding = (TextView) keyboard.findViewById(R.id.btn_count_00);
        ding.setOnClickListener(listener);
        TextView one = (TextView) keyboard.findViewById(R.id.btn_count_first);
        one.setOnClickListener(listener);
        TextView two = (TextView) keyboard.findViewById(R.id.btn_count_second);
        two.setOnClickListener(listener);
        TextView three = (TextView) keyboard.findViewById(R.id.btn_count_third);
        three.setOnClickListener(listener);
        TextView four = (TextView) keyboard.findViewById(R.id.btn_count_fourth);
        four.setOnClickListener(listener);
        LinearLayout del = (LinearLayout) keyboard.findViewById(R.id.btn_count_del);
        del.setOnClickListener(listener);
        TextView wc = (TextView) keyboard.findViewById(R.id.btn_count_wc);
        wc.setOnClickListener(listener);
        TextView jia = (TextView) keyboard.findViewById(R.id.btn_count_jia);
        jia.setOnClickListener(listener);
        TextView jian = (TextView) keyboard.findViewById(R.id.btn_count_jian);
        jian.setOnClickListener(listener);
        LinearLayout dele = (LinearLayout) keyboard.findViewById(R.id.btn_count_del);
        dele.setOnClickListener(listener);
        ImageView pbKeyImageView = (ImageView) keyboard.findViewById(R.id.pb_next_setting);
        pbKeyImageView.setOnClickListener(listener);
        ImageView pbKeyboardSetting = (ImageView) keyboard.findViewById(R.id.pb_key_setting);
        // The settings key on the keypad is hidden but keeps its space in the layout (INVISIBLE
        // rather than GONE).
        pbKeyboardSetting.setVisibility(View.INVISIBLE);// 设置按钮不可用
        refreshCountButtons();
    }

    // 设置数量1、数量2、数量3、数量4按钮名字
    public final void refreshCountButtons() {
        TextView one = (TextView) keyboardLayout.findViewById(R.id.btn_count_first);
        TextView two = (TextView) keyboardLayout.findViewById(R.id.btn_count_second);
        TextView three = (TextView) keyboardLayout.findViewById(R.id.btn_count_third);
        TextView four = (TextView) keyboardLayout.findViewById(R.id.btn_count_fourth);
        int count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),
                "set_count1", 5);
        int count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),
                "set_count2", 10);
        int count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),
                "set_count3", 15);
        int count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),
                "set_count4", 20);
        one.setText(String.format("%d手", count1));
        two.setText(String.format("%d手", count2));
        three.setText(String.format("%d手", count3));
        four.setText(String.format("%d手", count4));
    }

    /**
     * ac is called at once when there is no order, the panel is in NORMAL mode, or the order was
     * neither dragged nor changed. Otherwise a dialog asks whether to save. Saving runs
     * commitNewLineTrade without closing the window, and ac then fires only if that chain reaches
     * onCommitResult; a failed check stops it without calling ac. Cancelling reverts to backup and
     * calls ac.
     */
    public void saveLineTrade(final SaveAction ac, boolean clear) {
        if (null == lineTradeModel || isNormalMode()) {
            ac.afterCommit();
            return;
        }
        if (!isDragged() && !isModelChanged()) {
            ac.afterCommit();
            return;
        }
        new PbAlertDialog(getContext()).builder().setTitle("提示").setMsg("是否保存当前画线单").
                setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("保存", view -> {
                    commitNewLineTrade(false, ac);
                }).setNegativeButton("取消", view -> {
            // discard the uncommitted changes
            lineTradeModel = backup;
            ac.afterCommit();
        }).show();
    }

    /**
     * 手数的修改并回调刷新对象
     *
     * @param count
     */
    private void setCount(int count) {
        if (null != lineTradeModel) {
            if (count >= 0) {
                lineTradeModel.volume = count;
                if (null != refreshListener) {
                    refreshListener.onDataChange();
                }
            }
        }
    }

    /**
     * 设置盘口的价格
     */
    @Override
    public void setLineTradePrice(float value) {
        if (null != lineTradeModel && null != stockRecord) {
            float result = stockRecord.PriceRate;
            float priceValue = ((float) value * 1) / result;
            // eliminate the price step asynchronism data.eg. step = 0.5, last
            // price = 4345.5973, convert to :4345.50
            int times = (int) (priceValue / priceStep);
            priceValue = priceStep * times;
            lineTradeModel.value = PbViewTools.getStringByFloatPrice(priceValue, stockRecord.PriceDecimal);
            PbLog.d("PbLineTrade", " price step:" + priceStep + "price with rate:" + value + "  revised:" + lineTradeModel.value);
        }
    }

    /**
     * True when either PbTradeUtils.isTotalBuyPing or isTotalSellPing holds for the current
     * positions; onOffsetClick and refreshButtonStates use it to pick the single-button offset
     * layout.
     */
    public final boolean hasPositionToOffset() {
        return PbTradeUtils.isTotalBuyPing(mPositions) || PbTradeUtils.isTotalSellPing(mPositions);
    }

    /**
     * Switches the order to opening a buy, hides the long/short offset choice and asks the host to
     * redraw; the theme changes even without an order.
     */
    private void onBuyClick(View v) {
        hideKeyboardPanel();
        applyBuyTheme();
        if (null != lineTradeModel) {
            lineTradeModel.setBuy();
            lineTradeModel.setOpen();
        }
        setOffsetVisibility(false);
        notifyDataChange();
    }

    private void onSellClick(View v) {
        hideKeyboardPanel();
        applySellTheme();
        if (null != lineTradeModel) {
            lineTradeModel.setSell();
            lineTradeModel.setOpen();
        }
        setOffsetVisibility(false);
        notifyDataChange();
    }

    /**
     * Does nothing without an order and shows a toast when the contract has no position. With a
     * position matched by hasPositionToOffset, it sets offset and picks the direction
     * automatically, testing isTotalBuyPing before isTotalSellPing. Under hasPositionChange, the
     * direction is taken from the main button's label, and each press toggles the long/short
     * sub-buttons.
     */
    private void onOffsetClick(View v) {
        hideKeyboardPanel();
        if (null == lineTradeModel) {
            return;
        }
        if (PbTradeUtils.isNOCC(mPositions)) {
            showToast("当前合约无持仓");
            return;
        }
        if (hasPositionToOffset()) {
            applyNeutralTheme();
            lineTradeModel.setOffset();
            // auto select a offset direction
            if (PbTradeUtils.isTotalBuyPing(mPositions)) {
                lineTradeModel.setBuy();
            } else if (PbTradeUtils.isTotalSellPing(mPositions)) {
                lineTradeModel.setSell();
            }
        } else if (hasPositionChange()) {
            lineTradeModel.setOffset();

            // The label was copied from a sub-button by onOffsetLongClick or onOffsetShortClick,
            // so a long-offset label means a sell and a short-offset label means a buy, the same
            // mapping those handlers use.
            if (offsetButton.getText().equals(offsetLongButton.getText())) {
                lineTradeModel.setSell();
            }

            if (offsetButton.getText().equals(offsetShortButton.getText())) {
                lineTradeModel.setBuy();
            }

            if (offsetLongButton.getVisibility() == View.GONE) {
                setOffsetVisibility(true);
            } else {
                setOffsetVisibility(false);
            }
        } else {
            PbLog.e("PbLineTrade", " ***^^^ error to go here.");
        }
        notifyDataChange();
    }

    /**
     * Copies the sub-button's label onto the main offset button so that a later onOffsetClick can
     * recover the chosen direction from that text.
     */
    private void onOffsetLongClick(View v) {
        hideKeyboardPanel();
        applyNeutralTheme();
        offsetButton.setText(offsetLongButton.getText());// 平多
        if (null != lineTradeModel) {
            lineTradeModel.setSell();
            lineTradeModel.setOffset();
        }
        setOffsetVisibility(false);
        notifyDataChange();
    }

    private void onOffsetShortClick(View v) {
        hideKeyboardPanel();
        applyNeutralTheme();
        offsetButton.setText(offsetShortButton.getText());// 平空
        if (null != lineTradeModel) {
            lineTradeModel.setBuy();
            lineTradeModel.setOffset();
        }
        setOffsetVisibility(false);
        notifyDataChange();
    }

    /**
     * Confirm commits with closeWindow true and no callback, so onCommitResult reloads the
     * untriggered order and asks the host to hide the window.
     */
    private void onConfirmClick(View v) {
        hideKeyboardPanel();
        commitNewLineTrade(true, null);
    }

    /**
     * Each step shows its own message and stops the chain when it fails: login/account state,
     * direction fields, volume against positions, then price. A volume warning dialog does not
     * resume here; its buttons continue from commitWithOffsetCheck with closeWindow forced to
     * true.
     */
    public void commitNewLineTrade(boolean closeWindow, final SaveAction ac) {
        if (null == lineTradeModel) {
            return;
        }
        if (!checkTradeAvailable()) {
            return;
        }
        if (!checkOrderFields()) {
            return;
        }
        if (!checkAvailableVolume(ac)) {
            return;
        }
        if (!applyTradePrice()) {
            return;
        }
        commitWithOffsetCheck(closeWindow, ac);
    }

    /**
     * The checks run in order (logged in, contract tradable, bound account) and only the first
     * failure is reported.
     */
    public final boolean checkTradeAvailable() {
        if (!isLoggedIn()) {
            showToast("该户已退出交易登录");
            return false;
        }
        if (!isInTradeList()) {
            showToast("该合约暂不支持交易");
            return false;
        }
        if (!hasBindAccount()) {
            showToast("条件单功能不可用");
            return false;
        }
        return true;
    }

    /**
     * 判断当前是否已经选择开多、开空，平多、平空
     * @return
     */
    public final boolean checkOrderFields() {
        if (null == lineTradeModel) {
            return false;
        }
        if (TextUtils.isEmpty(lineTradeModel.direction)) {
            showToast("请选择委托方向");
            return false;
        }
        if (TextUtils.isEmpty(lineTradeModel.kpbz)) {
            showToast("请选择委托方向");
            return false;
        }
        if (!isOffsetAllowed(lineTradeModel)) {
            showToast("请选择委托方向");
            return false;
        }
        if (TextUtils.isEmpty(lineTradeModel.contractName)) {
            lineTradeModel.contractName = PbTradeUtils.getContractName(stockRecord);
        }
        if (TextUtils.isEmpty(lineTradeModel.tjdName)) {
            lineTradeModel.tjdName = lineTradeModel.contractName + "的画线下单";// 条件单名默认合约名称加“的画线下单”
        }
        return true;
    }

    /**
     * The volume is read from the text field, not from the model, and copied into the model before
     * it is checked. For an offset order it must not exceed the available amount. Example: a sell
     * offset with positions {0,3,0,2,0,8} has 3+2=5 available out of 8 in total, so a volume of 7
     * opens a dialog offering to order 5, continue with 7, or cancel. With 0 available only
     * "continue" and "cancel" are offered. The method returns false whenever a dialog is shown.
     */
    public final boolean checkAvailableVolume(final SaveAction ac) {
        if (null == lineTradeModel) {
            return false;
        }
        int volume = PbSTD.StringToInt(getCountEditText().getText().toString());
        if (0 == volume) {
            showToast("请输入下单手数");
            return false;
        }
        lineTradeModel.volume = volume;
        if (lineTradeModel.isOffset()) {
            // 总持仓
            int totalPosi;
            int posi = 0;
            if (lineTradeModel.isBuy()) {
                posi = mPositions[0] + mPositions[2];
                totalPosi = mPositions[4];
            } else {
                posi = mPositions[1] + mPositions[3];
                totalPosi = mPositions[5];
            }
            if (volume > posi) {
                String msg = String.format("当前输入数量超过可用数量，总仓:%s, 可用:%s", totalPosi, posi);
                if (posi == 0) {
                    // 可用为0只有关闭和继续下单2个按钮
                    new PbAlertDialog(getContext()).builder().setMsg(msg)
                            .setCancelable(true).setCanceledOnTouchOutside(false)
                            .setButton1("继续下单", view -> commitIgnoringWarning(ac, view))
                            .setButton2("取消", view -> noopCancelOrder(view)).show();
                } else {
                    // Copied into an effectively final local so the button lambda can capture it.
                    int finalPosi = posi;
                    new PbAlertDialog(getContext()).builder().setMsg(msg)
                            .setCancelable(true).setCanceledOnTouchOutside(false)
                            .setButton1("按可用下单", view -> commitWithVolume(finalPosi, ac, view))
                            .setButton2("继续下单", view -> commitContinueOrder(ac, view))
                            .setButton3("取消", view -> noopCancelWarning(view)).show();
                }

                return false;
            }
        }
        return true;
    }

    public static void noopCancelOrder(View view) {
    }

    private void commitIgnoringWarning(SaveAction ac, View view) {
        commitWithOffsetCheck(true, ac);
    }

    public static void noopCancelWarning(View view) {
    }

    /**
     * Only the model's volume is reduced to the available amount; the text field keeps the larger
     * number the user typed.
     */
    private void commitWithVolume(int available, final SaveAction ac, View view) {
        lineTradeModel.volume = available;
        commitWithOffsetCheck(true, ac);
    }

    private void commitContinueOrder(SaveAction ac, View view) {
        commitWithOffsetCheck(true, ac);
    }

    /**
     * A price that parses to 0 is refused. Otherwise the literal price is stored together with the
     * default order-price type from PbLineTradeUtil, and the operator fields are filled from the
     * contract.
     */
    public final boolean applyTradePrice() {
        if (null == lineTradeModel) {
            return false;
        }
        String literalPrice = lineTradeModel.value;
        if (PbSTD.StringToValue(literalPrice) == 0) {
            showToast("无法获取正确的价格");
            return false;
        }
        PbLineTradeUtil.setTradePrice(lineTradeModel, PbLineTradeUtil.getDefaultWTPrice(), literalPrice);
        PbLineTradeUtil.setOperator(lineTradeModel, stockRecord);
        return true;
    }

    /**
     * The test is on backup, the version saved on the server, not on the edited order. The dialog
     * appears only when the current positions no longer allow backup's offset direction and the
     * edited order offsets the same tradeCode in the opposite direction. Example: backup is a buy
     * offset that isTotalSellPing now rules out, and the edited order is a sell offset, so the
     * dialog names the sell-side label. A null backup, or one without an id, always passes.
     */
    public final void commitWithOffsetCheck(boolean closeWindow, final SaveAction ac) {
        if (!isOffsetAllowed(backup)) {// 可平方向
            boolean oppo = isOppositeOffset(lineTradeModel, backup);
            if (oppo) {
                String dir = lineTradeModel.isSell() ? "平多" : "平空";
                new PbAlertDialog(getContext()).builder().setMsg(String.format("当前画线平仓方向无持仓，是否继续下单(下单平仓方向改为:%s)?", dir))
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("下单", view -> commitOrderAnyway(closeWindow, ac, view))
                        .setNegativeButton("取消", view -> noopCancelCommit(view)).show();
                return;
            }
        }
        commitWithPauseCheck(closeWindow, ac);
    }

    public static void noopCancelCommit(View view) {
    }

    private void commitOrderAnyway(boolean closeWindow, SaveAction ac, View view) {
        commitWithPauseCheck(closeWindow, ac);
    }

    /**
     * A paused order asks whether to run it right away: the "run now" button sets status to "22"
     * before submitting, and the "keep paused" button submits the status unchanged. An order that
     * is not paused is submitted directly.
     */
    public final void commitWithPauseCheck(boolean closeWindow, final SaveAction ac) {
        if (lineTradeModel.isPaused()) {
            new PbAlertDialog(getContext()).builder().setTitle("提示").setMsg("当前条件单已暂停，条件内容修改后是否立即运行")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("立即运行", view -> commitRunNow(closeWindow, ac, view))
                    .setNegativeButton("保持暂停", view -> commitKeepPaused(closeWindow, ac, view)).show();

            return;
        }
        submitLineTrade(closeWindow, ac);
        hideKeyboardPanel();
    }

    private void commitKeepPaused(boolean closeWindow, final SaveAction ac, View view) {
        submitLineTrade(closeWindow, ac);
        hideKeyboardPanel();
    }

    private void commitRunNow(boolean closeWindow, final SaveAction ac, View view) {
        lineTradeModel.status = "22";
        submitLineTrade(closeWindow, ac);
        hideKeyboardPanel();
    }

    /**
     * Returns silently when the trade connection check fails. The action name is built before the
     * request because a successful result marks the order non-empty, which would turn "add" into
     * "modify". The current order is captured, so the result is applied to the order that was sent
     * even if lineTradeModel has been replaced in the meantime.
     */
    public final void submitLineTrade(boolean closeWindow, final SaveAction ac) {
        if (!wtPrehandleTradeConnected()) {
            return;
        }
        if (null == lineTradeModel) {
            return;
        }
        showProgress();
        // close the progress window when time-out occurred
        final String act = buildActionName(true);
        new Handler().postDelayed(() -> onCommitTimeout(), TIME_OUT);
        final PbLineTradeModel frozen = lineTradeModel;
        PbLineTradeUtil.commitLineTradeRequest(false, lineTradeModel, (success, content) -> onCommitResult(act, frozen, closeWindow, ac, success, content));
    }

    private void onCommitTimeout() {
        closeProgress();
    }

    /**
     * The progress dialog may already be gone after a timeout; closeProgress ignores that. On
     * success the sent order is marked non-empty, so later action names read "modify". closeWindow
     * reloads the server's untriggered order. Then either the caller's callback runs or, with no
     * callback, the host hides the window.
     */
    private void onCommitResult(String action, PbLineTradeModel model, boolean closeWindow, final SaveAction ac, boolean success, String content) {
        closeProgress();
        showToast(action + (success ? "成功" : "失败"));
        if (success) {
            model.setEmpty(false);
        }
        if (closeWindow) {
            getUnTriggered();
        }
        if (null != ac) {
            ac.afterCommit();
        } else {
            if (null != refreshListener) {
                refreshListener.showTradeLineWindow(false);
            }
        }
    }

    /**
     * 获取未触发的画线单
     */
    public void getUnTriggered() {
        PbLog.d("PbLineTrade", " request untriggered line trade");
        if (!isLoggedIn()) {
            return;
        }
        PbStockRecord model = new PbStockRecord();
        model.copyData(stockRecord);
        PbLineTradeUtil.getUntriggedLineTrades(model, (result, trades) -> onUntriggeredLoaded(model, result, trades));
    }

    /**
     *
     * @param stock 请求的合约
     * @param result 请求未触发条件单的结果
     * @param models 请求的所有未触发的条件单
     */
    private void onUntriggeredLoaded(PbStockRecord stock, boolean result, PbLineTradeModel models) {
        PbLog.d("PbLineTrade", " get untriggered return. success:" + result + " mode:" + (null == models ? "null" : models.toString()));
        if (result) {
            if (null != stockRecord) {
                // the contract may have been switched while the request was pending
                if (stockRecord.MarketID != stock.MarketID) {
                    return;
                }
                if (!stockRecord.ContractID.equalsIgnoreCase(stock.ContractID)) {
                    return;
                }
                setLineTradeModel(models);
                backup = (PbLineTradeModel) models.clone();
                PbLog.d("PbLineTrade", " set to new line model");
                if (null != refreshListener) {// 画线查询完毕后做些处理，比如打开刷新控件
                    refreshListener.onQueryLineTradeOver();
                }
            }
        }
    }

    /**
     * 比较画线单
     *
     * @return
     */
    public final boolean isModelChanged() {
        if (null != lineTradeModel) {
            return lineTradeModel.isChanged(backup);
        }
        return false;
    }

    /**
     * 判断同一合约的两张平仓单方向是否相反
     *
     * @param model
     * @param backup
     * @return
     */
    public final boolean isOppositeOffset(PbLineTradeModel model, PbLineTradeModel backup) {
        return model != null //
                && backup != null //
                && model.tradeCode.equals(backup.tradeCode) //
                && model.isOffset() //
                && backup.isOffset()
                && (model.isBuy() && backup.isSell() //
                || (model.isSell() && backup.isBuy()));
    }

    /**
     * 根据标志生成新增、修改或删除条件单的操作名
     *
     * @param add      为true的时候是新增或修改条件单，为false表示删除条件单
     * @return
     */
    public final String buildActionName(boolean add) {
        StringBuilder action = new StringBuilder();

        if (add) {
            action.append(lineTradeModel.isEmpty() ? "新增" : "修改");
            action.append("条件单");

        } else {
            action.append("删除");
            action.append("条件单");
        }

        return action.toString();
    }

    /**
     * The availability checks run first. An order without an id exists only in the panel, so it is
     * dropped locally and the window closed with no request. Otherwise the delete is sent by id
     * and the result handled asynchronously.
     */
    public final void deleteLineTrade(final boolean close) {
        if (!checkTradeAvailable()) {
            return;
        }
        if (null == lineTradeModel) {
            return;
        }
        if (TextUtils.isEmpty(lineTradeModel.id)) {
            setLineTradeModel(null);
            closeWindow();
            return;
        }
        String action = buildActionName(false);
        PbLineTradeUtil.deleteLineTrade(lineTradeModel.id, (success, content) -> onDeleteResult(action, close, success, content));
    }

    /**
     * Success clears the order and closes the window. When close is set, the untriggered order is
     * queried again whether or not the delete succeeded.
     */
    private void onDeleteResult(String action, boolean close, boolean success, String content) {

        showToast(action + (success ? "成功" : "失败"));
        if (success) {
            setLineTradeModel(null);
            closeWindow();
        }
        if (close) {
            getUnTriggered();
        }
    }

    public final void closeWindow() {
        if (null != refreshListener) {
            refreshListener.showTradeLineWindow(false);
        }
    }

    /**
     * The order and backup are cleared by direct assignment, which bypasses setLineTradeModel's
     * guard, so the previous contract's order never carries over. The later steps depend on this
     * order: loadCodeRecord may swap in a fresh quote record, refreshDWBZJ looks up the step for
     * that record, reloadStockState rebuilds positions and buttons, and getUnTriggered queries for
     * it.
     */
    @Override
    public void onStockChange(PbStockRecord record) {
        stockRecord = record;
        lineTradeModel = null;// 只是初始化，后面还会赋值
        backup = null;
        loadCodeRecord(record);
        refreshDWBZJ();
        reloadStockState();
        getUnTriggered();
        hideKeyboardPanel();
        if (null != stockRecord) {
            PbLog.d("PbLineTrade", "on stock change. code info:" + stockRecord.getCodeInfo().ContractName);
        } else {
            PbLog.d("PbLineTrade", "on stock change. code info is null");
        }
    }

    /**
     * 按合约代码重新获取行情数据，获取成功时替换当前合约
     *
     * @param record
     */
    public final void loadCodeRecord(PbStockRecord record) {
        if (null == record) {
            return;
        }
        PbCodeInfo codeInfo = record.getCodeInfo();
        if (null != codeInfo) {
            PbStockRecord quoteRecord = new PbStockRecord();
            if (PbTradeUtils.getQHStockHQData(quoteRecord, codeInfo, false)) {
                stockRecord = quoteRecord;
            }
        }
    }

    /**
     * Defaults are restored first (margin 0, step 0.01), so with no trade data or no matching item
     * the previous contract's values are not reused.
     */
    public void refreshDWBZJ() {
        marginRate = 0f;
        priceStep = 0.01f;
        PbTradeData trade = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null == trade) {
            return;
        }
        if (null != stockRecord) {
            PbTradeDataItem dataItem = trade.getTradeDataItem(stockRecord.MarketID, stockRecord.ContractID);
            if (dataItem != null) {
                marginRate = PbSTD.StringToValue(dataItem.strDWBZJ);
                priceStep = PbSTD.StringToValue(dataItem.strMinPrice);
                PbLog.d("PbLineTrade", " get min price step:" + dataItem.strMinPrice);
            }
        }
    }

    /**
     * 持仓数据变化时更新持仓
     *
     * @param stockRecord 最新的数据
     */
    @Override
    public void onChiCangUpdate(PbStockRecord stockRecord) {
        updatePositions(stockRecord);
    }

    @Override
    public void onHQPush(PbStockRecord stockRecord) {
        setNewHQPrice(stockRecord.HQRecord.nLastPrice);
    }

    /**
     * 动态更新价格（新行情产生）
     *
     * @param priceWithRate 当前的价格*倍率
     */
    private void setNewHQPrice(int priceWithRate) {
        if (null != lineTradeModel) {
            // 下单窗口处于拖动状态或者填写价格时，不再更新盘口上的价格
            if (lineTradeModel.isEmpty() && !lineTradeModel.isDragged) {// 下单窗口处于拖动状态时，不再更新盘口上的价格
                setLineTradePrice(priceWithRate);// 再次获取最新价格
            }
        }
    }

    /**
     * Settings and positions are loaded before refreshLayout because the count text and button
     * highlighting read them.
     */
    public final void reloadStockState() {
        loadCountSettings();
        updatePositions(stockRecord);
        resetKeyOrderCounts();
        refreshLayout();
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

    @Override
    public int getEditMode() {
        return editMode;
    }

    @Override
    public void setEditMode(int mode) {
        editMode = mode;
        if (mode == LINE_TRADE_DRAG_MODE) {
            if (null != lineTradeModel) {// 拖动后画线单不再跟随行情价格
                lineTradeModel.isDragged = true;
                PbLog.d("PbLineTrade", "go to drag mode. model is not empty again");
            }
        }
        if (mode == LINE_TRADE_DRAG_MODE) {
            goDragModeView();
        }
        PbLog.d("PbLineTrade", "set mode:" + mode);
    }

    /**
     * 拖动模式，隐藏手数视图等
     */
    public void goDragModeView() {
        hideKeyboardPanel();
    }

    /**
     * 重置按钮的颜色，隐藏平多、平空并刷新手数
     */
    public final void resetOffsetButtons() {
        applyButtonColors(buyButton, "c_2_9", "c_1_6");
        applyButtonColors(sellButton, "c_2_9", "c_1_6");
        applyButtonColors(offsetButton, "c_2_9", "c_1_6");
        applyButtonColors(offsetLongButton, "c_2_9", "c_1_6");
        applyButtonColors(offsetShortButton, "c_2_9", "c_1_6");
        offsetLongButton.setVisibility(View.GONE);
        offsetShortButton.setVisibility(View.GONE);
        refreshTradeCount();
    }

    /**
     * Buy gets its own highlight color while sell and offset are dimmed; the sub-buttons are left
     * unchanged.
     */
    public final void applyBuyTheme() {
        applyButtonColors(buyButton, "c_6_1", "c_1_5");
        applyButtonColors(sellButton, "c_2_9", "c_1_6");
        applyButtonColors(offsetButton, "c_2_9", "c_1_6");
    }

    public final void applySellTheme() {
        applyButtonColors(sellButton, "c_6_2", "c_1_5");
        applyButtonColors(buyButton, "c_2_9", "c_1_6");
        applyButtonColors(offsetButton, "c_2_9", "c_1_6");
    }

    /**
     * 重置持仓数据
     */
    public final void updatePositions(PbStockRecord stockRecord) {
        mPositions = new int[6];
        PbTradeData trade = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null == trade) {
            return;
        }
        mPositions = PbTradeUtils.updatePositionStatus(trade, stockRecord);
    }

    public final void refreshLayout() {
        refreshTradeCount();
        refreshButtonStates();
    }

    /**
     * 刷新买、卖、平按钮状态
     */
    public final void refreshButtonStates() {
        resetOffsetButtons();
        if (null == lineTradeModel) {
            return;
        }
        if (lineTradeModel.isOpen()) {// 开仓
            if (lineTradeModel.isBuy()) {
                applyBuyTheme();
            } else if (lineTradeModel.isSell()) {
                applySellTheme();
            }
        } else if (lineTradeModel.isOffset()) { // 平仓
            if (PbTradeUtils.isNOCC(mPositions)) {
                return;
            }
            if (hasPositionToOffset()) {
                if (!isOffsetAllowed(lineTradeModel)) {
                    return;
                }
                offsetLongButton.setVisibility(View.GONE);
                offsetShortButton.setVisibility(View.GONE);
                offsetButton.setClickable(true);
                applyNeutralTheme();// 将平中间的button设置成黄色，
            } else if (hasPositionChange()) {
                // 锁仓变化时，按方向高亮平仓按钮
                if (lineTradeModel.isBuy()) {
                    applyShortOffsetTheme();
                    offsetButton.setText(offsetLongButton.getText());
                } else if (lineTradeModel.isSell()) {
                    applyLongOffsetTheme();
                    offsetButton.setText(offsetShortButton.getText());
                }
            }
        }
        refreshCountButtons();// 刷新数量1、数量2、数量3、数量4按钮
    }

    /**
     * 判断画线单的平仓方向是否允许
     *
     * @param model
     * @return
     */
    public final boolean isOffsetAllowed(PbLineTradeModel model) {
        return null == model || TextUtils.isEmpty(model.id) || !model.isOffset()
                || (!model.isBuy() || !PbTradeUtils.isTotalSellPing(mPositions))
                && (!model.isSell() || !PbTradeUtils.isTotalBuyPing(mPositions));
    }

    /**
     * 锁仓持仓是否发生了变化
     *
     * @return
     */
    public final boolean hasPositionChange() {
        return PbTradeUtils.isSuoChange(mPositions);
    }

    public final boolean isModelOfCurrentContract(PbLineTradeModel model) {
        return PbLineTradeUtil.isCurrentContract(model, stockRecord);
    }

    /**
     * A volume-up key press also raises the media volume by 2, then moves the price up one step
     * within range, where range[0] is the minimum and range[1] the maximum.
     */
    public void onVolumnUp(float[] range) {
        raiseVolume(getMediaVolume());
        stepPrice(true, range);
        PbLog.d("PbLineTrade", "price range min:" + range[0] + " max:" + range[1]);
    }

    /**
     * Clamped to the stream maximum: 14 with a maximum of 15 gives 16, which is set as 15.
     */
    public final void raiseVolume(int volume) {
        volume += 2;
        if (volume >= maxVolume) {
            volume = maxVolume;
        }
        setMediaVolume(volume);
    }

    private void setMediaVolume(int volume) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
    }

    private int getMediaVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void onVolumnDown(float[] range) {
        lowerVolume(getMediaVolume());
        stepPrice(false, range);
        PbLog.d("PbLineTrade", "price range min:" + range[0] + " max:" + range[1]);
    }

    /**
     * Clamped at zero: 1 gives -1, which is set as 0.
     */
    public final void lowerVolume(int volume) {
        volume -= 2;
        if (volume <= 0) {
            volume = 0;
        }
        setMediaVolume(volume);
    }

    // 按价格步进改变价格
    public final void stepPrice(boolean moveUp, float[] range) {
        if (null == lineTradeModel) {
            return;
        }
        if (null == lineTradeModel.value || "".equals(lineTradeModel.value)
                || lineTradeModel.value.equals(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE)) {
            return;
        }

        float value = PbSTD.StringToValue(lineTradeModel.value);
        if (moveUp) {
            value += priceStep;
        } else {
            value -= priceStep;
        }
        if (value < range[0]) {
            value = range[0];
        }
        if (value > range[1]) {
            value = range[1];
        }
        lineTradeModel.value = String.valueOf(value);
        lineTradeModel.isDragged = true;
        notifyDataChange();
    }

    public final void notifyDataChange() {
        if (null != refreshListener) {
            refreshListener.onDataChange();
        }
    }

    /**
     * The window is hidden at once; the delete result arrives later through onDeleteResult, which
     * also re-queries the untriggered order because close is true.
     */
    private void onResetConfirm(View v) {
        deleteLineTrade(true);
        if (null != refreshListener) {
            refreshListener.showTradeLineWindow(false);
        }
    }

    @Override
    public void resetLineTradeData() {
        new PbAlertDialog(getContext()).builder().setTitle("提示").setMsg("是否删除当前画线").setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("删除", view -> onResetConfirm(view))
                .setNegativeButton("取消", view -> noopCancelReset(view)).show();
    }

    public static void noopCancelReset(View view) {
    }

    public void setWindowlistener(PbLineTradeRefresh listener) {
        refreshListener = listener;
    }

    @Override
    public PbLineTradeModel getLineTradeData() {
        return lineTradeModel;
    }

    /**
     * 重置按键输入数量标志
     */
    public final void resetKeyOrderCounts() {
        mKMSL = new int[4];
    }

    /**
     * 调用这里的showToast方法时，会在中间弹出自动消失的提示窗口。
     *
     * @param msg
     */
    public final void showToast(String msg) {
        if (null != getContext()) {
            PbAutoDismissDialog.autoDismiss(getContext(), msg, new Handler());
        }
    }

    /**
     * 加载手数变化距离及价格小数位数的默认配置值
     */
    public final void loadCountSettings() {
        mbIsChaoYiUse = false;    // 获取用户是否启用超一交易规格
        countStep = getPrefAmountChange();// 数量变化距离
        if (null != stockRecord) {
            mPriceDotLen = stockRecord.PriceDecimal;
        }
    }

    /**
     * 获取当前数量的变化距
     *
     * @return
     */
    private int getPrefAmountChange() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QH", 1);
    }

    /**
     * Maps the four preset keys to their preferred amounts (defaults 5, 10, 15, 20); any other id
     * gives 0.
     */
    public int getKeyboardOrderCount(int id, int[] kmkmsl) {
        int count = 0;
        if (id == R.id.btn_count_first) {
            count = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count1", 5);
        } else if (id == R.id.btn_count_second) {
            count = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count2", 10);
        } else if (id == R.id.btn_count_third) {
            count = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count3", 15);
        } else if (id == R.id.btn_count_fourth) {
            count = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count4", 20);
        } else {
            count = 0;
        }
        return count;
    }

    /**
     * 获取默认的下单手数
     *
     * @return
     */
    private int getDefaultQuickTradeAmout() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_QH_USER", 1);
    }

    /**
     * 隐藏手数输入键盘
     */
    public final void hideKeyboardPanel() {
        if (null != keyboardLayout && keyboardLayout.getVisibility() != View.GONE) {
            keyboardLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示手数输入键盘
     */
    public final void showKeyboardPanel() {
        if (null != keyboardLayout) {
            keyboardLayout.setVisibility(View.VISIBLE);
        }
        setOffsetVisibility(false);
    }

    public final boolean isLoggedIn() {
        return PbTradeUtils.isInLoginState(stockRecord);
    }

    private RelativeLayout getCountOuterLayout() {
        RelativeLayout outter = (RelativeLayout) findViewById(R.id.pb_linetrade_count_out_layout);
        return outter;
    }

    private EditText getCountEditText() {
        return this.countEditText;
    }

    /**
     * 刷新输入的手数
     */
    public final void refreshTradeCount() {
        if (getTradeCount() == null) {
            return;
        }
        if (null == stockRecord) {
            getTradeCount().setText("--");
        } else {
            if (lineTradeModel != null && lineTradeModel.volume > 0) {
                getTradeCount().setText(String.valueOf(lineTradeModel.volume));
            } else {
                int defaultVolume = getDefaultQuickTradeAmout();
                getTradeCount().setText(String.valueOf(defaultVolume));
            }
        }
    }

    /**
     * 返回输入手数的PbEditText对象
     *
     * @return
     */
    private EditText getTradeCount() {
        return this.countEditText;
    }

    public boolean checkInTradeList() {
        if (!isInTradeList()) {
            showToast("该合约暂不支持交易");
            return false;
        }
        return true;
    }

    public final boolean isInTradeList() {
        return PbTradeUtils.isInTradeListFlag(stockRecord);
    }

    public final boolean hasBindAccount() {
        return !TextUtils.isEmpty(PbBindAccountManager.getInstance().getCurrentBindId());
    }

    /**
     * 判断是否是拖动模式 或者 价格是否手动调整过
     *
     * @return
     */
    public boolean isDragged() {
        return null != lineTradeModel && lineTradeModel.isDragged;
    }

    /**
     * Besides toggling the two sub-buttons, an offset order is re-themed: neutral first, then a
     * buy offset gets the short-offset highlight and a sell offset the long-offset highlight.
     */
    public final void setOffsetVisibility(boolean visible) {
        if (visible) {
            offsetLongButton.setVisibility(View.VISIBLE);
            offsetShortButton.setVisibility(View.VISIBLE);
        } else {
            offsetLongButton.setVisibility(View.GONE);
            offsetShortButton.setVisibility(View.GONE);
        }
        if (null != lineTradeModel && lineTradeModel.isOffset()) {
            applyNeutralTheme();
            if (lineTradeModel.isBuy()) {
                applyShortOffsetTheme();
            } else if (lineTradeModel.isSell()) {
                applyLongOffsetTheme();
            }
        }
    }

    /**
     * Builds a blank order for the given contract only when none exists, so an order that is
     * already being edited is kept.
     */
    public void createIfLineTradeEmpty(PbStockRecord stockRecord) {
        if (null == lineTradeModel) {
            setLineTradeModel(PbLineTradeUtil.createEmptyLineTradeModel(stockRecord));
        }
    }

    public void retSetIfLineTradeEmpty() {
        if (null != lineTradeModel && lineTradeModel.isEmpty()) {
            setLineTradeModel(null);
        }
    }

    /**
     * 设置画线单并刷新按钮状态；当前为空画线单时不会被清除
     */
    public void setLineTradeModel(PbLineTradeModel lineTradeModel) {
        if (lineTradeModel == null && this.lineTradeModel != null && this.lineTradeModel.isEmpty()) {
            return;
        }
        this.lineTradeModel = lineTradeModel;
        refreshButtonStates();
    }

    /**
     * Only a dialog that is showing is dismissed and dropped; after that showProgress builds a new
     * one.
     */
    public void closeProgress() {
        if (null == getContext()) {
            return;
        }
        if (null != progressDialog) {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    public boolean wtPrehandleTradeConnected() {
        PbTradeReconnectManager m = PbTradeReconnectManager.getInstance();
        return m.wtPrehandleTradeConnected(PbJYDataManager.getInstance().getCurrentCid());
    }

    /**
     * 展示加载框
     */
    public void showProgress() {
        closeProgress();
        if (null == progressDialog) {
            progressDialog = new Dialog(getContext(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);
            TextView textView = (TextView) progressDialog.findViewById(R.id.loading_text);
            textView.setText("正在发送请求...");
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    return false;
                }
            });
        }
        progressDialog.show();
    }

    /**
     * 判断当前条件是否触发
     *
     * @param bean
     * @return
     */
    public boolean isCurrentLineTradeTriggered(PbNotificationBean bean) {
        return PbLineTradeUtil.isCurrentLineTradeTriggered(bean, lineTradeModel);
    }

    /**
     * Callbacks implemented by the panel's host: hiding or showing the window, redrawing after
     * data changes, and reacting once the untriggered query has been applied.
     */
    public interface PbLineTradeRefresh {
        void showTradeLineWindow(boolean show);

        void onDataChange();

        void onQueryLineTradeOver();

        PbStockRecord getStockRecord();
    }

    /**
     * Continuation run after a save or commit completes, or at once when there is nothing to save.
     */
    public static interface SaveAction {
        public void afterCommit();
    }

    /**
     * 手数的文本输入监听
     */
    public class TradeCountTextWatcher implements TextWatcher {
        public EditText et;

        public TradeCountTextWatcher(EditText et, TextView txt) {
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps the cursor at the end after each edit, then parses the whole text and passes
            // it to setCount, so every change to the field, including keypad input, reaches the
            // order.
            int before = et.getText().length();
            //Move the cursor to the end of each input
            et.setSelection(before);
            setCount(PbSTD.StringToInt(et.getText().toString()));
        }

        /**
         * For input above 100000 it shows a toast and drops the last character, so "123456"
         * becomes "12345". Text that does not parse as an int is replaced with "1", and empty
         * input is left alone.
         */
        public final void checkMaxCount(Editable s) {
            if (!TextUtils.isEmpty(s)) {
                int before = et.getText().length();
                // 如果超过最大数，就把最后一位删除并且弹出提示
                try {
                    int amount = Integer.parseInt(s.toString());
                    if (amount > 100000) {
                        Toast.makeText(PbLineTradeEditWindow.this.getContext(), "请输入范围在0-100000之间的整数", Toast.LENGTH_SHORT).show();
                        et.setText(et.getText().subSequence(0, before - 1));
                        et.setSelection(before - 1);
                    } else {
                        et.setSelection(before);
                    }
                } catch (Exception e) {
                    et.setText("1");
                }
            }
        }
    }

}
