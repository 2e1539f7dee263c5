/*
 * Builds labelled detail rows from a position's JSON and tracks where the selected option contract
 * sits among related contracts, for an options order screen. buildContractDetail reads either the
 * JSON or, for quote-based rows, currentStockRecord together with checkedRecord, so those rows
 * show "--" until both records are loaded. refreshContractList rebuilds codeInfoList, locates the
 * current contract to set mPendingCount, then calls updateNeighborRecords to load the quotes just
 * before and after that index. updateNeighborLabels reads those same records and index to fill the
 * left and right labels and to enable the navigation controls, so it should run after a refresh.
 * Order confirmation goes through a modal dialog, and a text watcher keeps input fields tidy.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.trade.ProfitCheckManager;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.interfaces.PbOptionFragmentBridgeInter;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.interfaces.PbOptionRequestUtils;
import com.galrero.fenrira.utils.PackagePbPositionDetail;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbQQContractDetailInfo;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;
import java.util.ArrayList;
import net.minidev.json.JSONObject;

public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener, ReferenceHandlerInterface, PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge {
    public View countPanelView2, mSwitchButton;
    public int[] kmslArray;
    public ImageView buyArrowView;
    public ImageView mIconImageB;
    public TextView mOptionLabelA;
    public PbOptionRequestUtils mOptionRequestUtils;

    public TextView mLeftOptionName, mRightOptionName, mLeftOptionPrice, mRightOptionPrice;
    /**
     * Filled from the current option's underlying code and market, StrikeDateNoDay, OptionCP and
     * Multiplier; mPendingCount indexes into it and the neighbours are read at that index minus
     * and plus one.
     */
    public ArrayList<PbCodeInfo> codeInfoList;
    /**
     * Position of currentOptionInfo inside codeInfoList; reset to 0 when no option or quote is
     * loaded, and left unchanged by a refresh that finds no match.
     */
    public int mPendingCount = 0;
    public PbCodeInfo currentOptionInfo = null;
    public PbStockRecord currentStockRecord = null;
    /**
     * Passed to PbViewTools as the extra record for type "2" rows and for the Greek and time-value
     * rows; all of them show "--" while this or currentStockRecord is null.
     */
    public PbStockRecord checkedRecord = null;
    /**
     * Quote for codeInfoList at mPendingCount + 1, shown on the right side; set to null when the
     * list is empty or its quote cannot be loaded.
     */
    public PbStockRecord frontStockRecord = null;
    /**
     * Quote for codeInfoList at mPendingCount - 1, shown on the left side; set to null when the
     * list is empty or its quote cannot be loaded.
     */
    public PbStockRecord backStockRecord = null;

    public int[] mOrderButtonCodes = new int[]{
            100,
            101,
            102,
            103
    };
    public BroadcastReceiver mQuoteReceiver;

    public TextView[] fundValues;

    public ArrayList<Integer> batchRequestIds = new ArrayList<>();

    /**
     * Makes one detail row: the title is the detail name plus ":", the tag is copied and color
     * starts at "0"; the detail's type then picks where the value comes from, and its key names
     * either a JSON key or a numeric quote field ID.
     */
    public final PbQQContractDetailInfo buildContractDetail(JSONObject object, PackagePbPositionDetail packagePbPositionDetail) {
        PbQQContractDetailInfo pbQQContractDetailInfo = new PbQQContractDetailInfo();
        pbQQContractDetailInfo.tittle = packagePbPositionDetail.getName() + ":";
        pbQQContractDetailInfo.tag = packagePbPositionDetail.getTag();
        pbQQContractDetailInfo.color = "0";
        String filed = packagePbPositionDetail.getKey();
        String type = packagePbPositionDetail.getType();
        // With no key the row is returned with its value unset, whatever the type or tag.
        if (TextUtils.isEmpty(filed)) {
            return pbQQContractDetailInfo;
        }
        // Type "0" treats the key as a JSON key and shows the raw string, or "--" when it is
        // missing or empty.
        if (TextUtils.equals(type, "0")) {
            if (TextUtils.isEmpty(object.k(filed))) {
                pbQQContractDetailInfo.value = "--";
            } else {
                pbQQContractDetailInfo.value = object.k(filed);
            }

        } else if (TextUtils.equals(type, "1")) {
            // Type "1" requires both records to be loaded and the key to parse as an integer field
            // ID of currentStockRecord; a non-numeric key makes parseInt throw
            // NumberFormatException.
            if (currentStockRecord == null || checkedRecord == null) {
                pbQQContractDetailInfo.value = "--";
            } else {
                pbQQContractDetailInfo.value = PbViewTools.getStringByFieldID(currentStockRecord, Integer.parseInt(filed));
            }
        } else if (TextUtils.equals(type, "2")) {
            // Type "2" does the same field lookup but also passes checkedRecord to PbViewTools.
            if (currentStockRecord == null || checkedRecord == null) {
                pbQQContractDetailInfo.value = "--";
            } else {
                pbQQContractDetailInfo.value = (PbViewTools.getStringByFieldID(currentStockRecord, Integer.parseInt(filed), checkedRecord));
            }
        } else {
            // Any other type is resolved by the tag; an unknown tag leaves the value unset with
            // color "0".
            switch (packagePbPositionDetail.getTag()) {
                //持仓市值
                case "position_sz":
                    BigDecimal bigDecimal1 = BigDecimal.ZERO;
                    if (TextUtils.isEmpty(object.k("518"))) {
                        pbQQContractDetailInfo.value = "--";

                    } else {
                        // new BigDecimal throws NumberFormatException on a non-numeric string;
                        // toPlainString prints without exponent, so "1E+3" is shown as "1000".
                        bigDecimal1 = bigDecimal1.add(new BigDecimal(object.k("518")));

                        pbQQContractDetailInfo.value = bigDecimal1.toPlainString();
                    }
                    break;
                //持仓浮动盈亏
                case "position_float_yk":
                    BigDecimal bigDecimal7 = BigDecimal.ZERO;
                    if (TextUtils.isEmpty(object.k("141"))) {
                        pbQQContractDetailInfo.value = "--";

                    } else {
                        // Rounded half-up to two places before colouring: "12.345" becomes "12.35"
                        // with color "1", while "-0.004" becomes "0.00", which is not above zero
                        // and gets color "2".
                        bigDecimal7 = bigDecimal7.add(new BigDecimal(object.k("141")).setScale(2, BigDecimal.ROUND_HALF_UP));

                        pbQQContractDetailInfo.value = bigDecimal7.toPlainString();
                        if (PbSTD.StringToValue(pbQQContractDetailInfo.value) > 0) {
                            pbQQContractDetailInfo.color = "1";
                        } else {
                            pbQQContractDetailInfo.color = "2";
                        }
                    }
                    break;
                //持仓盈亏
                case "position_pc_yk":
                    BigDecimal bigDecimal3 = BigDecimal.ZERO;
                    if (TextUtils.isEmpty(object.k("143"))) {
                        pbQQContractDetailInfo.value = "--";

                    } else {
                        // Same two-place rounding and the same "1"/"2" colouring as the floating
                        // profit row, taken from key "143".
                        bigDecimal3 = bigDecimal3.add(new BigDecimal(object.k("143")).setScale(2, BigDecimal.ROUND_HALF_UP));

                        pbQQContractDetailInfo.value = bigDecimal3.toPlainString();

                        if (PbSTD.StringToValue(pbQQContractDetailInfo.value) > 0) {
                            pbQQContractDetailInfo.color = "1";
                        } else {
                            pbQQContractDetailInfo.color = "2";
                        }
                    }
                    break;
                //持仓类型：权利仓/义务仓，字段125为1时标记为备兑
                case "position_type":
                    String tradeType = object.k("112");
                    String optionCP = object.k("125");

                    if (TextUtils.isEmpty(tradeType) || TextUtils.isEmpty(optionCP)) {
                        pbQQContractDetailInfo.value = "--";

                    } else {
                        // Only a value of exactly 1 under key "125" adds the bracketed suffix; any
                        // nonzero value under "112" lands on the second branch with color "2".
                        boolean isCanHedging = PbSTD.StringToValue(optionCP) == 1;
                        if (PbSTD.StringToValue(tradeType) == 0) {
                            //权利方
                            pbQQContractDetailInfo.value = isCanHedging ? "权利仓(备兑)" : "权利仓";
                            pbQQContractDetailInfo.color = "1";
                        } else {
                            //义务方
                            pbQQContractDetailInfo.value = isCanHedging ? "义务仓(备兑)" : "义务仓";
                            pbQQContractDetailInfo.color = "2";
                        }
                    }

                    break;
                //持仓Delta
                case "position_delta":
                    if (currentStockRecord == null || checkedRecord == null) {
                        pbQQContractDetailInfo.value = "--";
                        break;
                    }
                    // Each of these rows reads one field ID from currentStockRecord together with
                    // checkedRecord and passes it, the JSON value under "135" and the whole JSON
                    // object to calculateAmount; the rows differ only in the field ID they read.
                    String fieldDelta = PbViewTools.getStringByFieldID(currentStockRecord, 314, checkedRecord);
                    pbQQContractDetailInfo.value = calculateAmount(fieldDelta, object.k("135"), object);
                    break;
                //持仓Gamma
                case "position_gamma":
                    if (currentStockRecord == null || checkedRecord == null) {
                        pbQQContractDetailInfo.value = "--";
                        break;
                    }
                    String fieldGamma = PbViewTools.getStringByFieldID(currentStockRecord, 315, checkedRecord);
                    pbQQContractDetailInfo.value = calculateAmount(fieldGamma, object.k("135"), object);
                    break;
                //持仓Theta
                case "position_theta":
                    if (currentStockRecord == null || checkedRecord == null) {
                        pbQQContractDetailInfo.value = "--";
                        break;
                    }
                    String fieldTheta = PbViewTools.getStringByFieldID(currentStockRecord, 316, checkedRecord);
                    pbQQContractDetailInfo.value = calculateAmount(fieldTheta, object.k("135"), object);
                    break;
                //持仓Vega
                case "position_vega":
                    if (currentStockRecord == null || checkedRecord == null) {
                        pbQQContractDetailInfo.value = "--";
                        break;
                    }
                    String fieldVega = PbViewTools.getStringByFieldID(currentStockRecord, 318, checkedRecord);
                    pbQQContractDetailInfo.value = calculateAmount(fieldVega, object.k("135"), object);
                    break;
                //持仓Rho
                case "position_rho":
                    if (currentStockRecord == null || checkedRecord == null) {
                        pbQQContractDetailInfo.value = "--";
                        break;
                    }
                    String fieldRho = PbViewTools.getStringByFieldID(currentStockRecord, 317, checkedRecord);
                    pbQQContractDetailInfo.value = calculateAmount(fieldRho, object.k("135"), object);
                    break;
                //持仓时间价值
                case "position_time_value":
                    if (currentStockRecord == null || checkedRecord == null) {
                        pbQQContractDetailInfo.value = "--";
                        break;
                    }
                    String fieldTimeValue = PbViewTools.getStringByFieldID(currentStockRecord, 303, checkedRecord);
                    pbQQContractDetailInfo.value = calculateAmount(fieldTimeValue, object.k("135"), object);
                    break;
                case "position_mark":
                    if (TextUtils.isEmpty(object.k("54"))) {
                        pbQQContractDetailInfo.value = "--";
                        break;
                    }
                    // The raw value under key "54" is shown through PbDataTools.getMarkName rather
                    // than as is.
                    pbQQContractDetailInfo.value = PbDataTools.getMarkName(object.k("54"));
                    break;
                default:
                    break;
            }
        }
        return pbQQContractDetailInfo;
    }

    public final void refreshContractList() {
        // Cleared before the checks so that, with nothing selected, the list ends empty and the
        // neighbour records are dropped below.
        this.codeInfoList.clear();
        if (currentOptionInfo == null || currentStockRecord == null || currentStockRecord.OptionRecord == null) {
            mPendingCount = 0;
        } else {
            codeInfoList = PbHQDataManager.getInstance().getHQData_QQ().getOptionListFormMultiplier(currentStockRecord.OptionRecord.StockCode, currentStockRecord.OptionRecord.StockMarket, currentStockRecord.OptionRecord.StrikeDateNoDay, currentStockRecord.OptionRecord.OptionCP, currentStockRecord.Multiplier);
            // Matching needs the ContractID equal ignoring case and the same MarketID, and a later
            // match overwrites an earlier one; e.g. for a list A, B, C with B selected,
            // mPendingCount becomes 1.
            for (int i = 0; i < codeInfoList.size(); i++) {
                int currentMarket = currentOptionInfo.MarketID;
                if (currentOptionInfo.ContractID.equalsIgnoreCase(codeInfoList.get(i).ContractID) && currentMarket == codeInfoList.get(i).MarketID) {
                    mPendingCount = i;
                }
            }
        }
        // The neighbours depend on mPendingCount, so they are reloaded after every change of the
        // list or index.
        updateNeighborRecords();
    }

    public void wtIncreQuery() {
        // The request carries a single entry, key "3" set to 6020, and is serialised with h()
        // before being handed to tradeIncreaseQuery.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("3", 6020);
        PbJYDataManager.getInstance().tradeIncreaseQuery(jsonObject.h());
        PbLog.d("调用增量查询==");
    }

    public void wtsynflash() {
        // syncWtFlash is not called directly: it is wrapped in a task tagged 18 with the argument
        // 400 and queued through addTaskAndReplaceLastOne of the shared frequency-control utility.
        PbFrequencyControlUtils.MyTask task = new PbFrequencyControlUtils.MyTask(18, () -> syncWtFlash(), 400);
        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(task);
    }

    /**
     * Fills the left and right neighbour labels from backStockRecord and frontStockRecord, then
     * sets which navigation controls are usable from mPendingCount's place in codeInfoList.
     */
    public final void updateNeighborLabels() {
        // backStockRecord is not cleared when the index moves to 0, so the index bounds are
        // checked here as well as the record itself.
        if (backStockRecord == null || mPendingCount - 1 < 0 || mPendingCount - 1 >= codeInfoList.size() || backStockRecord.OptionRecord == null) {
            mLeftOptionName.setText("--");
            mLeftOptionPrice.setText("--");
        } else {
            String fullName = backStockRecord.ContractName;
            byte optionCP = backStockRecord.OptionRecord.OptionCP;
            String simpleName = fullName;
            // The label keeps only the text after the first "购" when OptionCP is 0, or "沽" when it
            // is 1; if that character is absent, indexOf gives -1 and the substring from 0 keeps
            // the full name.
            if (optionCP == 0) {
                simpleName = fullName.substring(fullName.indexOf("购") + 1);
            } else if (optionCP == 1) {
                simpleName = fullName.substring(fullName.indexOf("沽") + 1);
            }
            mLeftOptionName.setText(simpleName);
            mLeftOptionPrice.setText(PbViewTools.getStringByFieldID(backStockRecord, 5));
        }
        // Mirror of the left side for the contract one index higher, with the same name trimming.
        if (frontStockRecord == null || mPendingCount + 1 <= 0 || mPendingCount + 1 >= codeInfoList.size() || frontStockRecord.OptionRecord == null) {
            mRightOptionName.setText("--");
            mRightOptionPrice.setText("--");
        } else {
            String fullName = frontStockRecord.ContractName;
            byte optionCP = frontStockRecord.OptionRecord.OptionCP;
            String simpleName = fullName;
            if (optionCP == 0) {
                simpleName = fullName.substring(fullName.indexOf("购") + 1);
            } else if (optionCP == 1) {
                simpleName = fullName.substring(fullName.indexOf("沽") + 1);
            }
            mRightOptionName.setText(simpleName);
            mRightOptionPrice.setText(PbViewTools.getStringByFieldID(frontStockRecord, 5));
        }
        // With no selected contract, or one whose market ID is not positive, every navigation
        // control is disabled and both arrows are hidden.
        if (currentOptionInfo == null || currentOptionInfo.MarketID <= 0) {
            countPanelView2.setEnabled(false);
            countPanelView2.setClickable(false);
            mSwitchButton.setEnabled(false);
            mSwitchButton.setClickable(false);
            buyArrowView.setVisibility(View.GONE);
            mIconImageB.setVisibility(View.GONE);
            return;
        }
        // With five contracts: index 0 disables countPanelView2 and hides buyArrowView, indexes 1
        // to 3 enable everything, and index 4 disables mSwitchButton and hides mIconImageB, since
        // nothing lies beyond that end.
        if (mPendingCount <= 0) {
            countPanelView2.setEnabled(false);
            countPanelView2.setClickable(false);
            mSwitchButton.setEnabled(true);
            mSwitchButton.setClickable(true);
            buyArrowView.setVisibility(View.GONE);
            mIconImageB.setVisibility(View.VISIBLE);
        } else if (mPendingCount < codeInfoList.size() - 1) {
            countPanelView2.setEnabled(true);
            countPanelView2.setClickable(true);
            mSwitchButton.setEnabled(true);
            mSwitchButton.setClickable(true);
            buyArrowView.setVisibility(View.VISIBLE);
            mIconImageB.setVisibility(View.VISIBLE);
        } else {
            countPanelView2.setEnabled(true);
            countPanelView2.setClickable(true);
            mSwitchButton.setEnabled(false);
            mSwitchButton.setClickable(false);
            buyArrowView.setVisibility(View.VISIBLE);
            mIconImageB.setVisibility(View.GONE);
        }
    }

    //加载当前合约前后相邻合约的行情
    public final void updateNeighborRecords() {
        // Loads the quote records either side of mPendingCount; an index outside the list leaves
        // both records as they were.
        int size = this.codeInfoList.size();
        if (size <= 0) {
            this.backStockRecord = null;
            this.frontStockRecord = null;
        } else if (this.mPendingCount < size && this.mPendingCount >= 0) {
            // At index 0 the back record is left untouched, and at the last index the front record
            // is.
            if (this.mPendingCount > 0) {
                // Existing records are reused and passed to getData; a false return drops the
                // record to null, so the labels then show "--".
                if (this.backStockRecord == null) {
                    this.backStockRecord = new PbStockRecord();
                }
                if (!PbHQDataManager.getInstance().getHQData_QQ().getData(this.backStockRecord, this.codeInfoList.get(this.mPendingCount - 1).MarketID, this.codeInfoList.get(this.mPendingCount - 1).ContractID, false)) {
                    this.backStockRecord = null;
                }
            }
            if (this.mPendingCount < size - 1) {
                if (this.frontStockRecord == null) {
                    this.frontStockRecord = new PbStockRecord();
                }
                if (!PbHQDataManager.getInstance().getHQData_QQ().getData(this.frontStockRecord, this.codeInfoList.get(this.mPendingCount + 1).MarketID, this.codeInfoList.get(this.mPendingCount + 1).ContractID, false)) {
                    this.frontStockRecord = null;
                }
            }
        }
    }

    /**
     * When the activity is null, finishing or destroyed, no dialog can be shown and the order goes
     * straight to startPriceCheck2; otherwise the user must confirm first.
     */
    public final void confirmTradeInfo(final ProfitCheckManager.PbTradeInfo tradeInfo, String titleInfo) {
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            startPriceCheck2(tradeInfo);
            return;
        }

        // Cancelling by back press or outside touch is turned off, so the dialog only closes
        // through a button; confirming calls the static showTradeInfo with this fragment, and the
        // cancel listener does nothing.
        new PbAlertDialog(mActivity)
                .builder()
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setTitle("提示").setMsg(titleInfo).setPositiveButton("确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PbQQTradeOrderFragment.showTradeInfo(PbQQTradeOrderFragment.this, tradeInfo);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    public static void onRequestClick(View v) {
    }

    public static void onTradeClick(View v) {
    }

    /**
     * Static entry point that forwards its three arguments unchanged to the given fragment's
     * handleCdResponse.
     */
    public static void dispatchCdResponse(PbQQTradeOrderFragment fragment, boolean data, int positionSize, long dataCount) {
        fragment.handleCdResponse(data, positionSize, dataCount);
    }

    public static void onActionClick(View v) {
    }

    public final void clearBatchRequests() {
    }

    @Override
    public void onDataCurStatus(int market, int page, int index, long option, int curStatus, JSONObject result) {
    }

    @Override
    public void onOtherMessage(int messageID, Bundle extras) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch event unconsumed, so the view's own handling still
        // runs.
        return false;
    }

    /**
     * Watches one input field and keeps an optional hint label in step with it.
     */
    public class TradeTextWatcher implements TextWatcher {
        public EditText mEditText;
        public TextView mHintView;

        public TradeTextWatcher(EditText editText, TextView hintView) {
            this.mEditText = editText;
            this.mHintView = hintView;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            int length = mEditText.getText().length();
            // The caret is put back at the end after each edit; setSelection does not change the
            // text, so it does not trigger this watcher again.
            mEditText.setSelection(length);
            //输入清空时同步清空关联的提示
            if (length == 0) {
                // The hint label may be null, in which case clearing is skipped.
                TextView hintView = this.mHintView;
                if (hintView != null) {
                    hintView.setText("");
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        }
    }
}
