package com.galrero.fenrira.trade;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbByteBuffer;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAutoCompleteTextView;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbQQAlertDialog;
import com.galrero.fenrira.customui.PbZqGdPopWindow;
import com.galrero.fenrira.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.fenrira.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import java.util.ArrayList;
import java.util.Timer;

public class PbZQTradeBuyFragment extends PbBaseFragment implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener,
		PbAutoRefreshHqWithNetworkInter {
	private View contentView2;
	public boolean mIsBuyOrSellView = true;

	private TextView contractNameView;
	private PbAutoScaleTextView sellPriceView;

	private PopupWindow popupWindow;
    private PbZqGdPopWindow gdPopWindow;
    private LinearLayout bottomLayout;
    private LinearLayout orderLayout;
    private RelativeLayout bottomLayout2;
	private PbCodeInfo codeInfo = null;
	private PbStockRecord currentStockRecord = null;

	private PbFFTrendFrameForTrade trendFrame;
	private ArrayList<PbTrendRecord> trendRecords;

	private PbAutoCompleteTextView codeInput;
	private PbStockDigitKeyBoard digitKeyBoard;

	private int selectedGdzhIndex;
	private ArrayList<PbGdzhData> gdzhList;

	private ArrayList<PbStockSearchDataItem> searchItems;

	private boolean isBondsModeFlag = false;

	private String currentText;
	private double currentValue;

	private PbModuleObject moduleObject;

    private LinearLayout buyLayout;

	private Timer refreshTimer = null;
	private EditText protectPriceEdit;
	private TextView limitView;
	private View addPriceView;
	private RadioGroup rzrqRadioGroup;

	private RadioButton kcRadio;
	private RadioButton ccRadio;
	private RadioButton buyRadio;
	private RadioButton closeRadio;
	private RadioButton bondsRadioButton;

	private RadioButton buyRadio2;
	private RadioButton fixAmountRadio3;
	private RadioButton fixAmountRadio4;
	private RadioButton fixAmountRadio5;
	private RadioButton fixAmountRadio6;
	private RadioButton fokRadio;

	private TextView hintLabel;

	private PbQQAlertDialog qqAlertDialog;

    private float priceTick = 0.01f;
    private int decimalDigits2 = 2;
    private Timer wtTimer = null;
    public boolean isInitialized;
    private float lastPrice;
    private long lastRefreshTime = 0;
    // true when the protect price input is shown and required
    private boolean isKeyboardShown = false;

    public int ZQRQ_PTMR = 0;
    public int ZQRQ_RZMR = 1;
    public int ZQRQ_MQHQ = 2;
    public int ZQRQ_PTMC = 3;
    public int ZQRQ_RQMC = 4;
    public int ZQRQ_MQHK = 5;
    public int mCurrentRZRQBuyType = 0;
    public int mCurrentRZRQSellType = 3;

	/**
	 * Clears the records before redrawing so the frame never paints stale points; trendRecords
	 * must be non-null here.
	 */
	private void clearTrendView() {
		trendRecords.clear();
		if (trendFrame != null) {
			trendFrame.updateAllView();
		}
	}

	/**
	 * Sets the current buy or sell type and checks one radio button. Codes 802501, 802503 and
	 * 802504 apply only on the buy view; 802502, 802505 and 802506 apply only on the sell view.
	 * Any other code changes nothing.
	 */
	private void checkRzrqTypeButton(int wtlb)
	{
		// The same six buttons serve both views; which one is checked depends on mIsBuyOrSellView.
		if ( mIsBuyOrSellView )
		{
			switch (wtlb)
			{
				case 802503://融资买入
					mCurrentRZRQBuyType = ZQRQ_RZMR;
					buyRadio2.setChecked(false);
					fixAmountRadio3.setChecked(true);
					fixAmountRadio4.setChecked(false);
					fixAmountRadio5.setChecked(false);
					fixAmountRadio6.setChecked(false);
					fokRadio.setChecked(false);
					break;
				case 802501://普通买入
					mCurrentRZRQBuyType = ZQRQ_PTMR;
					buyRadio2.setChecked(true);
					fixAmountRadio3.setChecked(false);
					fixAmountRadio4.setChecked(false);
					fixAmountRadio5.setChecked(false);
					fixAmountRadio6.setChecked(false);
					fokRadio.setChecked(false);
					break;
				case 802504://买券还券
					mCurrentRZRQBuyType = ZQRQ_MQHQ;
					buyRadio2.setChecked(false);
					fixAmountRadio3.setChecked(false);
					fixAmountRadio4.setChecked(true);
					fixAmountRadio5.setChecked(false);
					fixAmountRadio6.setChecked(false);
					fokRadio.setChecked(false);
					break;
			}
		}
		else
		{
			switch (wtlb)
			{
				case 802502: //普通卖出
					mCurrentRZRQSellType = ZQRQ_PTMC;
					buyRadio2.setChecked(false);
					fixAmountRadio3.setChecked(false);
					fixAmountRadio4.setChecked(false);
					fixAmountRadio5.setChecked(true);
					fixAmountRadio6.setChecked(false);
					fokRadio.setChecked(false);
					break;
				case 802505: //融券卖出
					mCurrentRZRQSellType = ZQRQ_RQMC;
					buyRadio2.setChecked(false);
					fixAmountRadio3.setChecked(false);
					fixAmountRadio4.setChecked(false);
					fixAmountRadio5.setChecked(false);
					fixAmountRadio6.setChecked(true);
					fokRadio.setChecked(false);
					break;
				case 802506://卖券还款
					mCurrentRZRQSellType = ZQRQ_MQHK;
					buyRadio2.setChecked(false);
					fixAmountRadio3.setChecked(false);
					fixAmountRadio4.setChecked(false);
					fixAmountRadio5.setChecked(false);
					fixAmountRadio6.setChecked(false);
					fokRadio.setChecked(true);
					break;
			}
		}
	}

    /**
     * isInitialized is reset first and set true only for a bonds back-reverse contract, so any
     * other contract or a missing name-table item leaves it false.
     */
    private void refreshContractInfo() {
        isInitialized = false;
        // A usable contract needs a non-empty ContractID and a non-zero MarketID; otherwise the
        // name shows "--" and the group fields are left as they were.
        if ((codeInfo != null) && (codeInfo.ContractID != null) && (!codeInfo.ContractID.isEmpty()) && (codeInfo.MarketID != 0)) {
            PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
            if (item != null) {
                contractNameView.setText(item.ContractName);
                // The group flag and offset are copied onto codeInfo from the name-table item, so
                // later lookups through codeInfo use the name table's values.
                codeInfo.GroupFlag = item.GroupFlag;
                codeInfo.GroupOffset = item.GroupOffset;
                if ( PbDataTools.isBondsBackReverse(item))
                {
                	isInitialized = true;
                	applyBondsBackReverse(true);
                }
                // For a bonds back-reverse contract this runs twice, once inside
                // applyBondsBackReverse and once here.
                updateBondsReverseRepoView();
            }
        } else {
            contractNameView.setText("--");
        }
    }

    /**
     * The flag argument is not read; the view, order count and volume input are always refreshed.
     */
    private void applyBondsBackReverse(boolean isBondsBackReverse) {
        updateBondsReverseRepoView();
        refreshOrderCountDisplay();
        refreshVolumeInput();
    }

	private void updateProtectPriceVisibility() {
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		// With no trade data or no selected stock the row is hidden and the flag cleared, so
		// showConfirmDialog never asks for a protect price in that state.
		if ( ( tradeData == null ) || ( currentStockRecord == null ) )
		{
			orderLayout.setVisibility(View.GONE);
			isKeyboardShown = false;
			return;
		}
		// The protect-price row shows only with sjProtePermission, a getChaoYiCode() result other
		// than 0x30, and decimalDigits2 equal to 8. This flag later decides whether the confirm
		// dialog demands a protect price.
		isKeyboardShown = tradeData.sjProtePermission && getChaoYiCode() != 0x30 && decimalDigits2 == 8;
		if (isKeyboardShown)
			orderLayout.setVisibility(View.VISIBLE);
		else
			orderLayout.setVisibility(View.GONE);
	}

	private void hideSoftInputMethod(EditText ev) {
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// isActive() only reports whether an input method is attached; the hide request carries
		// flag value 2 as passed.
		boolean isOpen = imm.isActive();

		if (isOpen) {
			imm.hideSoftInputFromWindow(ev.getWindowToken(), 2);
		}
	}

    /**
     * Reuses one dialog: an open one is dismissed and cleared before it is filled again, so fields
     * from the last order do not carry over.
     */
    private void showConfirmDialog(String wtjg, String wtsl, String mmlbStr, String order_price_none) {
        if ( qqAlertDialog != null ) {
            qqAlertDialog.dismiss();
        } else {
            qqAlertDialog = new PbQQAlertDialog(getActivity()).builder();
        }
        qqAlertDialog.clear();
        // When the protect price is required and left empty, only a notice is shown and no order
        // can be sent from this call.
        if (isKeyboardShown) {
        	String protectPriceStr = protectPriceEdit.getText().toString();
            if ( TextUtils.isEmpty(protectPriceStr) ) {
                new PbAlertDialog(mActivity)
                        .builder()
                        .setTitle("\u63d0\u793a")
                        .setMsg("\u8bf7\u8f93\u5165\u4fdd\u62a4\u9650\u4ef7")
                        .setPositiveButton("\u786e\u8ba4",
                                           new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                               }
                                           }).show();
            } else {
                // Only the positive button sends the order; cancel and the outside touch are
                // disabled, so closing the dialog needs an explicit choice.
                qqAlertDialog
                    .setTitle("\u59d4\u6258\u786e\u8ba4")
                    .setOptionInfo(currentStockRecord.ContractName, currentStockRecord.ContractID, wtjg, protectPriceStr, wtsl, order_price_none)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                            .setPositiveButton(mmlbStr, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                	triggerRequestOrder(PbZQTradeBuyFragment.this);
                                }
                            }).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
            }
        } else {
            qqAlertDialog
                .setTitle("\u59d4\u6258\u786e\u8ba4")
                .setOptionInfo(currentStockRecord.ContractName, currentStockRecord.ContractID, wtjg, "", wtsl, order_price_none)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                        .setPositiveButton(mmlbStr, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            	triggerRequestOrder(PbZQTradeBuyFragment.this);
                            }
                        }).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
        }
    }

	// Saves all search history entries except the last one
	private void saveSearchHistory() {
		// Writes only the first size() - 1 items, so the last entry is never saved; with an empty
		// list this is -1 and the array size goes negative, which throws.
		int sizes = searchItems.size() - 1;
		// The buffer holds a 2-byte count plus 100 bytes per item. An item writes 8 bytes of
		// shorts plus its code, extcode and name bytes, so those three together must stay within
		// 92 bytes or the writes run past the end.
		byte size[] = new byte[2 + sizes * (100)];

		// The count written here includes null items that the loop skips, so a reader expecting
		// this many records can find fewer.
		PbByteBuffer.putShort(size, 0, (short) sizes);
		int pos = 2;
		for (int i = 0; i < sizes; i++) {
			PbStockSearchDataItem item = searchItems.get(i);
			if (item == null) {
				continue;
			}
			PbByteBuffer.putShort(size, pos, (short) item.market);
			pos += 2;

			// getBytes() uses the platform default charset, so the stored lengths are byte counts
			// in that charset, not character counts.
			byte code[] = item.code.getBytes();
			int len = code.length;
			PbByteBuffer.putShort(size, pos, (short) len);
			pos += 2;
			PbByteBuffer.putBytes(size, pos, code, 0, len);
			pos += len;

			byte extcode[] = item.extcode.getBytes();
			len = extcode.length;
			PbByteBuffer.putShort(size, pos, (short) len);
			pos += 2;
			PbByteBuffer.putBytes(size, pos, extcode, 0, len);
			pos += len;

			byte name[] = item.name.getBytes();
			len = name.length;
			PbByteBuffer.putShort(size, pos, (short) len);
			pos += 2;
			PbByteBuffer.putBytes(size, pos, name, 0, len);
			pos += len;

			PbByteBuffer.putShort(size, pos, item.groupFlag);
			pos += 2;
		}

		PbFileService fs = new PbFileService(mActivity.getApplicationContext());
		try {
			// Only the first pos bytes are written, leaving out the unused tail of the fixed-size
			// buffer.
			fs.saveToFile("pb_zq_searchhistory.dat", size, pos);
			PbLog.i("SearchActivity", "saveHistorySearchResultToFile Success!");
		} catch (Exception e) {
			PbLog.e("SearchActivity", "saveHistorySearchResultToFile Error!");
		}
	}

    /**
     * Static accessors let other classes in the package read and set private state of a given
     * instance.
     */
    public static PbStockRecord getStockRecord(PbZQTradeBuyFragment instance) { return instance.currentStockRecord; }
    public static long setLastRefreshTime(PbZQTradeBuyFragment instance, long value) { instance.lastRefreshTime = value; return value; }
    public static PopupWindow getPopupWindow(PbZQTradeBuyFragment instance) { return instance.popupWindow; }
    public static Activity getContextActivity(PbZQTradeBuyFragment instance) { return instance.mActivity; }

    /**
     * Starts the timed refresh; despite its name it sends nothing here.
     */
    public static void submitOrder(PbZQTradeBuyFragment instance) {
        instance.startTimedRefresh();
    }

    public static Activity getFragmentActivity(PbZQTradeBuyFragment instance) { return instance.mActivity; }
    public static RadioButton getMarketRadioButton(PbZQTradeBuyFragment instance) { return instance.kcRadio; }
    public static PbZqGdPopWindow getZqGdPopWindow(PbZQTradeBuyFragment instance) { return instance.gdPopWindow; }
    public static RadioButton getSellRadioButton(PbZQTradeBuyFragment instance) { return instance.ccRadio; }
    public static PbStockRecord setStockRecord(PbZQTradeBuyFragment instance, PbStockRecord value) { instance.currentStockRecord = value; return value; }
    public static PbZqGdPopWindow setZqGdPopWindow(PbZQTradeBuyFragment instance, PbZqGdPopWindow value) { instance.gdPopWindow = value; return value; }
    public static RadioButton getBuyRadioButton(PbZQTradeBuyFragment instance) { return instance.buyRadio; }
    public static TextView getTipTextView(PbZQTradeBuyFragment instance) {return instance.hintLabel;}
    public static Activity getHostActivity(PbZQTradeBuyFragment instance) { return instance.mActivity; }
    public static RadioButton getLimitRadioButton(PbZQTradeBuyFragment instance) { return instance.closeRadio; }
    public static View getBottomView(PbZQTradeBuyFragment instance) { return instance.addPriceView; }
    public static ArrayList getGdzhDataList(PbZQTradeBuyFragment instance) { return instance.gdzhList; }
    public static RadioButton getBondsRadioButton(PbZQTradeBuyFragment instance) { return instance.bondsRadioButton; }
}
