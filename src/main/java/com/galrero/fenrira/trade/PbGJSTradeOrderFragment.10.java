package com.galrero.fenrira.trade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbGjsKCView;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.fenrira.customui.render.trendview.IPTrendData;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener {
    private static final int MODE_NORMAL = 2;
    private static final int DEFAULT_DECIMALS = 4;

    private static final int MSG_REFRESH = 10;
    private PbGjsKCView kcView;
    private final static String LABEL_TEXT = "超一";

    private PbCodeInfo codeInfo;
    private PbQhCCView ccView;  // 持仓列表
    private TextView downMinView2, buyLabel;

    private ArrayList<PbTrendRecord> trendRecords; // 分时数据
    private ArrayList<PbDealRecord> dealRecords; // 分笔数据
    private ArrayList<PbCJListData> cjListData;

    private PbAlertDialog alertDialog;
    private EditText priceEdit; // 价格
    private TextView buyCount;
    private TextView buyCloseCountView;
    private TextView profitText;
    private TextView changeText;
    private TextView buyTextView;

    private TextView kyView;
    private TextView downLimitText;
    private TextView[] labelViews;
    private TextView[] valueViews;

    public PbTradeLocalRecord mTradeRecordQBPC; //全部平仓
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordKJFS;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;

    public PbTradeLocalRecord mTradeRecordZDWT;
    public ArrayList<String> mTradeWTBHArray;
    public ArrayList<Integer> mWTRequestCodeArray;

    private PbQHOrderCountKeyBoard countKeyboard; // 数量的键盘
    private PbQQCodePriceKeyBoard priceKeyBoard; // 价格的键盘
    private PbQqSJPopWindow mPopWindow;
    private TextView availableText, availableLabel, availableView;
    private View countKeyboardView;

    PbModuleObject tradeModule; // 交易相关module

    private PbCodeInfo optionCodeInfo = null;
    private PbStockRecord stockRecord = null;

    private int[] fieldIds;
    private int buyModeCode = 201;
    private int accountIndex;
    private int backupPagerId;
    private double balance;
    private int[] holdFieldIds;
    private JSONObject holdStock; // 持仓信息
    private JSONObject holdCopy; // 持仓信息的深拷贝
    private JSONObject dataObject;
    private JSONArray dataArray;
    private JSONObject dataJson;
    private float priceStep = (float) 0.0001; // 价格的步进值
    private int priceDecimals = DEFAULT_DECIMALS; //价格小数点
    private int amountStep = 1; // 数量的步进值
    private int selectedIndex = -1;
    private boolean autoNetFlag = false;
    private Timer alertTimer = null;
    private int chooseCount = 0;
    public int defaultVolumeLimit = 25 - 5;
    private Dialog progressDialog;

    private int chaoYiPriceMode = -1;
    private boolean chaoYiChanged = false;
    private int defaultOrderCount = 1;
    private int pageSize = 15;

    private void setChaoYiBtn(int wtPriceMode) {
        chaoYiPriceMode = wtPriceMode;
        // Only price modes 0, 1 and 2 enable the 超一 key. The value -1 and any other value disable
        // it.
        if (wtPriceMode > -1 && wtPriceMode < 3) {
            //支持超一
            if (priceKeyBoard != null) {
                priceKeyBoard.setChaoYiEnable(true);
            }
        } else {
            if (priceKeyBoard != null) {
                priceKeyBoard.setChaoYiEnable(false);
            }
        }
        // Any new mode resets the changed flag, whether or not the key was enabled.
        chaoYiChanged = false;
    }

    private void startRequestKMSLTimer(final long delayTime) {
        // Cancelling first keeps at most one pending request. Calling this repeatedly while the
        // user types only lets the last delay fire.
        stopRequestKMSLTimer();
        // With an empty price field or no contract on the stock record, nothing is scheduled. The
        // earlier timer is still cancelled.
        if (priceEdit.getText().length() <= 0) {
            return;
        }
        if (stockRecord == null || stockRecord.ContractID.isEmpty()) {
            return;
        }
        // Each schedule gets a fresh Timer. A cancelled java.util.Timer cannot accept new tasks,
        // so stopRequestKMSLTimer() drops the old one first.
        alertTimer = new Timer();
        alertTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                final char sjTypeSend = fetchTradeDirection(PbGJSTradeOrderFragment.this);
                String p1 = fetchOrderPrice(PbGJSTradeOrderFragment.this,'0');
                String p2 = fetchOrderPrice(PbGJSTradeOrderFragment.this,'1');

                // 价格无效时每500毫秒重试，最多10次
                int i = 0;
                // The loop runs only when the direction is not '1' and both prices read "0" or
                // "--". It polls every 500 ms for up to 10 tries, so a quote that never arrives
                // blocks this timer thread for about 5 seconds before giving up.
                while (sjTypeSend != '1' && (p1.equalsIgnoreCase("0") || p1.equalsIgnoreCase("--"))
                        && (p2.equalsIgnoreCase("0") || p2.equalsIgnoreCase("--")) && i < 10) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ee) {
                        ee.printStackTrace();
                    }
                    p1 = fetchOrderPrice(PbGJSTradeOrderFragment.this,'0');
                    p2 = fetchOrderPrice(PbGJSTradeOrderFragment.this,'1');
                    i++;
                }
                // Reaching i == 10 means every retry still saw no usable price, so no request is
                // sent. A loop that never ran or ended early leaves i below 10 and lets the
                // request go out.
                if (i < 10 && getStockRecord3(PbGJSTradeOrderFragment.this) != null) {
                    requestKMSL(p1, p2, getStockRecord3(PbGJSTradeOrderFragment.this),sjTypeSend);
                }
            }
        }, delayTime);
    }

    private void stopRequestKMSLTimer() {
        if (alertTimer != null) {
            alertTimer.cancel();
        }
        alertTimer = null;
    }

    /**
     * The static accessors below give code outside this class access to private members and
     * methods without widening their visibility.
     */
    public static String readJsonDataText(PbGJSTradeOrderFragment fragment, JSONObject jsonObject) {
        return fragment.getJsonDataText(jsonObject);
    }

    public static Activity getHostActivity4(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static void invokeShowAlertDialog(PbGJSTradeOrderFragment fragment, String title, String errMsg) {
        fragment.showAlertDialog(title, errMsg);
    }

    public static void confirmOrder(PbGJSTradeOrderFragment fragment) {
        fragment.submitDirectly();
    }

    private void updateKC() {
        if(kcView != null){
            kcView.updateData();
        }
    }

    public static Activity getFragmentActivity2(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static void applyTradeRecord(PbGJSTradeOrderFragment fragment, PbTradeLocalRecord tradeRecord) {
        fragment.sendTradeRecord(tradeRecord);
    }

    public static Activity getCurrentActivity(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static int getOrderPagerId(PbGJSTradeOrderFragment fragment) {
        return fragment.accountIndex;
    }

    /**
     * This replaces the list reference rather than copying its contents, and returns the same
     * array.
     */
    public static JSONArray setDataArray(PbGJSTradeOrderFragment fragment, JSONArray jsonArray) {
        fragment.dataArray = jsonArray;
        return jsonArray;
    }

    public static int getBackupPagerId(PbGJSTradeOrderFragment fragment) {
        return fragment.backupPagerId;
    }

    public static JSONObject setDataObject(PbGJSTradeOrderFragment fragment, JSONObject jsonObject) {
        fragment.dataObject = jsonObject;
        return jsonObject;
    }

    public static PbAlertDialog getAlertDialog(PbGJSTradeOrderFragment fragment) {
        return fragment.alertDialog;
    }

    public static void invokeRequestZJ(PbGJSTradeOrderFragment fragment) {
        fragment.requestZJ();
    }

    public static Activity getOwnerActivity2(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * 页面清空
     */
    public void clearOptionViews() {
        // Stopping the timer first keeps a pending request from firing after the views are reset.
        stopRequestKMSLTimer();
        resetPriceLabels();
        updateHoldCounts();
        mPopWindow = null;
        // The step and decimals go back to the defaults that initData starts with, so the next
        // contract begins from the same state.
        priceStep =  (float) 0.0001;
        priceDecimals = DEFAULT_DECIMALS;
		changeText.setText("0.0001");
        availableText.setText("0.0001");
        setInitPriceAndVolume();
        selectedIndex = -1;
        if(ccView != null){
            // The holding list selection is reset together with selectedIndex, so neither points
            // at a row from the previous contract.
            ccView.resetCurrentIndex();
        }
        clearDetailView();
        clearTrendView();
    }

    // 为持仓列表计算合约乘数
    public void detailHoldListJustMSSL() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        ArrayList<PbTradeDataItem> cantradeOption = tradeData.getCanTradeOptionList();
        if (cantradeOption == null) {
            return;
        }
        // This writes "244" straight into the rows of holdStock, not into a copy.
        JSONArray array1 = (JSONArray) (holdStock.get("data"));
        if (array1 == null || array1.size() <= 0) {
            return;
        }
        for (int i = 0; i < array1.size(); i++) {
            JSONObject item = (JSONObject) (array1.get(i));
            String marketCode = item.getAsString("63");
            String commCode = item.getAsString("54");

            if (cantradeOption.size() > 0) {
                // The contract multiplier is filled in only when the tradable option list is
                // non-empty. Otherwise "244" is left as it was.
                int tempValue = tradeData.getHYCS(commCode, marketCode);
                item.put("244", String.valueOf(tempValue));
            }
        }
    }

    // 在持仓副本中计算合约乘数，并对支持平今的市场拆分持仓记录
    public void detailHoldListWithZJSL() {
        holdStock = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
        PbJYDataManager.getInstance().getCurrentTradeData();
        // The split rows below are written into this deep copy. holdStock keeps one row per
        // position, and holdCopy may hold extra rows.
        holdCopy = (JSONObject) (PbTradeData.deepCopy(holdStock));
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        ArrayList<PbTradeDataItem> cantradeOption = tradeData.getCanTradeOptionList();
        if (cantradeOption == null) {
            return;
        }
        // The emptiness check reads the original, but the loop walks the copy. The two hold the
        // same rows at this point because of the deep copy above.
        JSONArray array1 = (JSONArray) (holdStock.get("data"));
        if (array1 == null || array1.size() <= 0) {
            return;
        }

        JSONArray array2 = (JSONArray) (holdCopy.get("data"));
        // array2.size() is read on every pass. A row inserted inside the loop extends the bound,
        // and the extra i++ keeps that new row from being visited again.
        for (int i = 0; i < array2.size(); i++) {
            JSONObject item = (JSONObject) (array2.get(i));
            String marketCode = item.getAsString("63");
            String commCode = item.getAsString("54");
            if (cantradeOption.size() > 0) {
                int tempValue = tradeData.getHYCS(commCode, marketCode);
                item.put("244", String.valueOf(tempValue));
            }
            if (PbTradeData.IsTradeMarketSupportPingJin(commCode)) {
                String sunst = item.getAsString("1101");
                String hsl = item.getAsString("135");
                int type;
                if (sunst != null) {
                    // A split happens only when "1101" is above zero and below "135". For example,
                    // "1101"=10 with "135"=30 gives type 1, while "1101"=30 with "135"=30 gives
                    // type 2. Non-numeric strings make Integer.valueOf throw
                    // NumberFormatException.
                    if (Integer.valueOf(sunst) > 0 && Integer.valueOf(sunst) < Integer.valueOf(hsl)) {
                        type = 1;
                    } else {
                        type = 2;
                    }
                } else {
                    type = 2;
                }

                if (type == 1) {
                    item.getAsString("64");
                    item.getAsString("112");
                    JSONObject jsonObject1 = new JSONObject();
                    // Copying key by key makes a separate row object, so later puts on it do not
                    // touch the row it came from.
                    Iterator<String> ir = item.keySet().iterator();
                    while (ir.hasNext()) {
                        String key = ir.next();
                        jsonObject1.put(key, item.get(key));
                    }
                    String ztStr = item.getAsString("1104");
                    if (ztStr == null) {
                        // Without "1104", the copy gets "1007"='1' but is not added to array2, so
                        // the list keeps one row for this position.
                        jsonObject1.put("1007", '1');
                    } else {
                        // 拆出的记录插入到当前记录之后，并跳过它
                        int ztInt = Integer.valueOf(ztStr);
                        // The copied row gets "137" set to "1101" minus "1104". For example, 10 −
                        // 4 gives "6". This row is marked "1007"='2', while the original row stays
                        // unchanged.
                        jsonObject1.put("137", String.valueOf(Integer.valueOf(sunst) - ztInt));
                        jsonObject1.put("1007", '2');
                        i++;
                        array2.add(i, jsonObject1);
                    }
                } else {
                    String ztStr = item.getAsString("1104");
                    if (ztStr == null) {
                        item.put("1007", '1');
                    } else if (Integer.valueOf(ztStr) > 0) {
                        int ztInt = Integer.valueOf(ztStr);
                        item.put("137", String.valueOf(Integer.valueOf(sunst) - ztInt));
                        item.put("1007", '2');
                    }
                }
            }
        }

    }

    public void dissmissProgress()
    {
        // The dialog is cleared only when it is showing. A dialog that exists but is hidden keeps
        // its reference.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 分时数据，图表相关
     */
    public IPTrendData getIPTrendData() {
        return new IPTrendData() {
            @Override
            public Activity getActivityContext() {
                // Each getter reads the fragment's fields when it is called, so the chart always
                // sees the current contract and trend list.
                return PbGJSTradeOrderFragment.getHostActivity4(PbGJSTradeOrderFragment.this);
            }

            @Override
            public PbCodeInfo getCodeInfo() {
                return PbGJSTradeOrderFragment.getSelectedCodeInfo(PbGJSTradeOrderFragment.this);
            }

            @Override
            public PbStockRecord getStockRecord() {
                return PbGJSTradeOrderFragment.getStockRecord3(PbGJSTradeOrderFragment.this);
            }

            @Override
            public ArrayList<PbTrendRecord> getTrendData() {
                return PbGJSTradeOrderFragment.getTrendRecords(PbGJSTradeOrderFragment.this);
            }

            @Override
            public String getDescription() {
                return null;
            }

            @Override
            public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
                return null;
            }

            @Override
            public boolean isDrawDays() {
                return false;
            }
        };
    }

    public void hideSoftInputMethod(EditText ed)
    {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is skipped when the input method is not active. HIDE_NOT_ALWAYS keeps a keyboard
        // the user opened explicitly.
        if(imm.isActive()){
           imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            PbCodeInfo option = new PbCodeInfo();
            option.MarketID = getArguments().getShort("STOCK_MARKET");
            option.ContractID = getArguments().getString("STOCK_CODE");

            // A market of 0 or a missing code leaves the current option and buyModeCode untouched.
            if (option.MarketID != 0 && null != option.ContractID) {
                PbGlobalData.getInstance().setCurrentOption(option);
                boolean IsgMmlb = getArguments().getBoolean("mmlb", true);
                PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(option.MarketID, option.ContractID);
                if (null != nameTableItem && PbDataTools.isStockSHGoldXH(nameTableItem.MarketID,nameTableItem.GroupFlag)) {
                    // Only instruments that PbDataTools.isStockSHGoldXH accepts switch between 201
                    // and 202. The "mmlb" argument defaults to true, which gives 201 and matches
                    // the field's starting value.
                    buyModeCode = IsgMmlb ? 201 : 202;
                }
            }
        }

        fieldIds = new int[20];
        mWTRequestCodeArray = new ArrayList<Integer>();
        holdFieldIds = new int[4];
        holdStock = new JSONObject();
        holdCopy = new JSONObject();
        dataJson = new JSONObject();
        dataArray = new JSONArray();
        // The account page id, the backup id and mPagerId all start at the same value.
        accountIndex = 802201;
        backupPagerId = 802201;
		tradeModule = new PbModuleObject();
		PbKitMain.getInstance().queryModule("PbModuleTrade", 0,
				tradeModule);
        trendRecords = new ArrayList<>();
        dealRecords = new ArrayList<>();
        mPagerId = 802201;
        // The local trade records are created only when they are still null. Calling initData
        // again keeps records already filled.
        if(mTradeRecordQBPC == null){
            mTradeRecordQBPC = new PbTradeLocalRecord();
        }
        if(mTradeRecordKJFS == null){
            mTradeRecordKJFS = new PbTradeLocalRecord();
        }
        if(mTradeRecordZDWTPC == null){
            mTradeRecordZDWTPC = new PbTradeLocalRecord();
        }
        if(mTradeRecordZDWTPJ == null){
            mTradeRecordZDWTPJ = new PbTradeLocalRecord();
        }
        if(mTradeRecordZDWT == null){
            mTradeRecordZDWT = new PbTradeLocalRecord();
        }
        mTradeWTBHArray = new ArrayList<>();
        cjListData = new ArrayList<>();
        /* 从设置中获取默认的下单数量步进值 */
        amountStep = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_GJS", 1);
        loadCapitalRecords();

        loadGoldTradeList();
        // The parent initData runs last, after every collection and record here exists.
        super.initData();
    }

}
