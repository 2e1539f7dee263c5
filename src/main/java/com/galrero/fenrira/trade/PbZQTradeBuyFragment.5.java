package com.galrero.fenrira.trade;

import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAutoCompleteTextView;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbQQAlertDialog;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.PbZqCCView;
import com.galrero.fenrira.customui.PbZqFZView;
import com.galrero.fenrira.customui.PbZqKYView;
import com.galrero.fenrira.customui.PbZqSelfView;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.fenrira.trade.adapter.PbZQTradeSearchAdapter;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

//证券交易下单view
public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
         View.OnTouchListener, PbAutoRefreshHqWithNetworkInter {

    /**
     * 国债
     */
    public boolean isInitialized;

    /**
     * 公共部分
     */
    private ArrayList<PbCodeInfo> codeInfoList;
    public TextView bondsExpendableFundView;
    private LinearLayout buyLayout;
    private LinearLayout orderLayout;
    private EditText protectPriceEdit;
    public TextView bondsOccupancyDaysView;
    private PbZqCCView ccView;
    private PbZqFZView fzView;

    /**
     * 买卖界面
     */
    private PbZqKYView kyView;
    private PbZqSelfView selfView;
    public boolean mIsBuyOrSellView = true;
    private boolean isBuyTab = true;

    private int decimalDigits = 2;
    public char mMMLB; // 买卖类别
    private char decimalSeparator;
    public int mOwner;
    public int mReceiver;
    public PbAutoScaleTextView mPriceTextview;
    private PbAutoScaleTextView lastPriceView;
    private RadioButton buyRadio;
    private boolean isChaoYiMode = false;

    private PbCodeInfo codeInfo = null;
    private PbStockRecord currentStockRecord = null;
    private boolean isBondsModeFlag = false;

    private RelativeLayout rootLayout;
    private GestureDetector gestureDetector;

    private TextView sellPriceView;
    private TextView[] sellPriceLabels;
    private TextView availableView;

    private TextView buyPriceView;

    private TextView buyPriceView2;
    private TextView[] buyPriceLabels;
    private TextView availableLabel2;
    private TextView availableView2;

    private TextView contractNameView;
    private TextView availableFundsText;
    private TextView holdCountView;
    private PbAutoCompleteTextView codeInput;
    private EditText priceEdit;
    private EditText quantityEdit;
    private Button submitButton;
    private TextView bottomText;
    private TextView changeRateText;
    private TextView limitView;
    private View addPriceXjView;
    private View bottomDivider;
    private TextView emptyText;
    private float priceTick = 0.01F;
    private int defaultCountLimit = 100;
    private int mSelectedOptionIndex = -1;
    /**
     * 键盘
     */
    private PbQQCodePriceKeyBoard priceKeyBoard;
    private PbQQCodePriceKeyBoard altPriceKeyBoard;
    private PbZqOrderCountKeyBoard orderCountKeyBoard;
    private PbStockZMKeyBoard codeKeyBoard;
    private PbStockDigitKeyBoard digitKeyBoard;
    private PopupWindow popupWindow;
    private PbQqSJPopWindow sjPopWindow;
    private ListView searchListView;
    private ArrayList<PbStockSearchDataItem> searchItems;
    private PbZQTradeSearchAdapter searchAdapter;
    private Timer refreshTimer = null;
    private int lastSelectedIndex = -1;
    private ListView historyListView;
    private ArrayList<PbStockSearchDataItem> favouriteItems;
    private ArrayList<PbStockSearchDataItem> fastSearchItems;
    private PbZQTradeSearchAdapter historyAdapter;
    private Button cancelButton;

    private int[] cachedRequestIds;
    private Timer wtTimer = null;
    private boolean isKeyboardShown = false;

    /**
     * 要保存的请求Id
     */
    private static final int TREND = 0;
    private static final int WT = 5;
    private static final int SJZYTS = 18;
    private PbAlertDialog alertDialog;
    private PbQQAlertDialog qqAlertDialog;

    /**
     * All three bond-mode checks return isInitialized.
     */
    private boolean isBondsMode() {
        return isInitialized;
    }

    private boolean isBondsModeActive() {
        return isInitialized;
    }

    private boolean isBondsModeEnabled() {
        return isInitialized;
    }

    private void onSubmitClick(String price, String wtsl, String mmlbStr, String mjylx, View view) {

        showConfirmDialog(price, wtsl, mmlbStr, mjylx);
    }

    private void notifyCcView() {
        ccView.notifyDataSet();
    }

    // 按固定数量填写委托数量
    private void fillFixedCount(int type) {
        String unit = orderCountKeyBoard.getFixCountUnit();
        int unitInt = 1;
        // Only "万股" multiplies the preset by 10000. Any other unit uses the preset as a share
        // count.
        if (unit.equalsIgnoreCase("万股")) {
            unitInt = 10000;
        }
        int[] counts = orderCountKeyBoard.getFixCountList();
        int count = 0;
        switch (type) {
            case 0:
                count = counts[0] * unitInt;
                break;
            case 1:
                count = counts[1] * unitInt;
                break;
            case 2:
                count = counts[2] * unitInt;
                break;
            case 3:
                count = counts[3] * unitInt;
                break;
            // A type outside 0 to 3 leaves count at 0, and "0" is written to the quantity field.
            default:
                break;
        }
        quantityEdit.setText(PbSTD.IntToString(count));
    }

    // 按固定金额换算委托数量，取整到100
    private void fillFixedMoney(int type) {
        // The price comes from the order's price field. When that field reads "市价", field 5 of the
        // current quote is used as the reference price instead.
        String priceText = getOrderPriceText(mMMLB);
        float price = 0;
        if ("市价".equalsIgnoreCase(priceText)) {
            price = PbViewTools.getFloatPriceByFieldID(currentStockRecord, 5);
        } else {
            price = PbSTD.StringToValue(priceText);
        }
        String moneyUnit = orderCountKeyBoard.getFixMoneyUnit();
        int[] counts = orderCountKeyBoard.getFixMoneyList();
        int count = 0;
        float moneyUnitF = 1.00f;
        // Only "万元" scales the amount by 10000. Any other unit counts the preset amounts as plain
        // yuan.
        if ("万元".equalsIgnoreCase(moneyUnit)) {
            moneyUnitF = 10000.00f;
        }
        switch (type) {
            case 0:
                // Money to quantity: amount times unit divided by price, truncated, then cut down
                // to a multiple of 100. For example, 2 at "万元" with a price of 13 gives 20000 / 13
                // = 1538, which becomes 1500. With a price of 12.5 it gives exactly 1600, which
                // stays 1600.
                count = (int) (counts[0] * moneyUnitF / price);
                count = count / 100;
                count = count * 100;
                break;
            case 1:
                count = (int) (counts[1] * moneyUnitF / price);
                count = count / 100;
                count = count * 100;
                break;
            case 2:
                count = (int) (counts[2] * moneyUnitF / price);
                count = count / 100;
                count = count * 100;
                break;
            case 3:
                count = (int) (counts[3] * moneyUnitF / price);
                count = count / 100;
                count = count * 100;
                break;
            // A type outside 0 to 3 leaves count at 0, so the quantity field is set to "0".
            default:
                break;
        }
        quantityEdit.setText(PbSTD.IntToString(count));
    }

    private void selectHoldOptionAt(int index) {

        clearDisplayValues();
        // Rows come from buyDataJson "data". Key "512" is read as the code and "54" as the market,
        // then mapped to quote market and code.
        JSONArray holdListValue = (JSONArray) this.buyDataJson.get("data");
        JSONObject holdItem = (JSONObject) holdListValue.get(index);
        String optionCode = holdItem.getAsString("512");
        String market = holdItem.getAsString("54");
        StringBuffer contractId = new StringBuffer();
        int marketId = PbTradeData.getGPHQMarketAndCodeFromTradeMarketAndCode(market, optionCode, contractId, new StringBuffer());
        PbCodeInfo newCodeInfo = new PbCodeInfo();
        newCodeInfo.MarketID = (short) marketId;
        newCodeInfo.ContractID = contractId.toString();
        PbGlobalData.getInstance().setCurrentOption(newCodeInfo);
        // Selecting from this list fills in the default order count.
        updateTradeOrderOptionData(PbSTD.IntToString(getDefaultOrderCount2()));
        subscribeQuotes(newCodeInfo, null);
    }

    private void selectBuyOptionAt(int position) {
        clearDisplayValues();
        // Same mapping as selectHoldOptionAt, but rows come from accountConfig and the quantity is
        // left empty.
        JSONArray holdListValue = (JSONArray) this.accountConfig.get("data");
        JSONObject holdItem = (JSONObject) holdListValue.get(position);
        String optionCode = holdItem.getAsString("512");
        String market = holdItem.getAsString("54");
        StringBuffer contractId = new StringBuffer();
        int marketId = PbTradeData.getGPHQMarketAndCodeFromTradeMarketAndCode(market, optionCode, contractId, new StringBuffer());
        PbCodeInfo newCodeInfo = new PbCodeInfo();
        newCodeInfo.MarketID = (short) marketId;
        newCodeInfo.ContractID = contractId.toString();
        PbGlobalData.getInstance().setCurrentOption(newCodeInfo);
        updateTradeOrderOptionData("");
        subscribeQuotes(newCodeInfo, null);

    }

    private void setOptionAndRefresh(PbCodeInfo newCodeInfo) {
        // reset fields
        codeInfo = null;
        currentStockRecord = null;
        clearDisplayValues();
        mSelectedOptionIndex = -1;
        clearTrendView2();
        clearTrendView();

        // set new option
        PbGlobalData.getInstance().setCurrentOption(newCodeInfo);
        // The contract is read back from global data after being set, so this field matches what
        // the global holder stores.
        codeInfo = PbGlobalData.getInstance().getCurrentOption();
        int orderCount = getDefaultOrderCount2();
        // On the buy/sell view the default order count is used. Otherwise the quantity defaults to
        // the volume held for this code.
        if (!mIsBuyOrSellView) {
            orderCount = getHoldingVolumeOfCode();
        }
        updateTradeOrderOptionData(PbSTD.IntToString(orderCount));
        subscribeQuotes(newCodeInfo, null);
    }

    /**
     * 清除搜索状态、计时器和弹出的键盘窗口
     */
    private void dismissPopups() {
        // Leaving search mode and stopping callbacks and timers come first, so nothing refreshes
        // into a view that is being closed.
        setSearchMode(false);
        removePriceCallback();
        cancelRefreshTimer();
        stopRequestKMSLTimer();
        // Each keyboard and popup may not exist yet, so each is null-checked before dismissal.
        if (digitKeyBoard != null) {
            digitKeyBoard.dismiss();
        }
        if (codeKeyBoard != null) {
            codeKeyBoard.dismiss();
        }
        if (priceKeyBoard != null) {
            priceKeyBoard.dismiss();
        }
        if (orderCountKeyBoard != null) {
            orderCountKeyBoard.dismiss();
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * 持仓
     */
    private JSONObject holdStockData;
    private JSONObject holdStockCopy;
    /**
     * 买入
     */
    private JSONObject buyDataJson;
    private JSONArray holdListJson;
    private JSONObject accountConfig;
    private JSONObject moneyData;
    private int selectedGdzhIndex;
    private ArrayList<PbGdzhData> gdzhList;
    private ArrayList<PbTradeZJRecord> zjRecordList;
    private String accountNo;

    /**
     * 请求Id
     */
    private int[] defaultIndexes;

    private void subscribeQuotes(PbCodeInfo optionInfo, ArrayList<PbCodeInfo> arrayList) {
        if (arrayList == null)
        {
            arrayList = new ArrayList<>();
        }
        if (optionInfo != null){
            this.codeInfo = optionInfo;
        }
        // The current contract goes in first, so it is always part of the subscription when set.
        if(this.codeInfo!= null && !arrayList.contains(this.codeInfo)){
            arrayList.add(this.codeInfo);
        }

        // nContractCount grows as entries are appended below, so later holdings and list entries
        // are also checked against ones added earlier. Duplicates match on market ID plus a
        // case-insensitive contract ID.
        int nContractCount = arrayList.size();

        //parse holdStockCopy
        holdStockData = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
        // Holdings are parsed from a deep copy, so this loop reads a separate copy rather than the
        // object held by the trade data.
        holdStockCopy = PbTradeData.deepCopy(holdStockData);
        if (holdStockCopy != null){
            JSONArray jArray = (JSONArray)holdStockCopy.get("data");
            if (jArray != null){
                for (int i = 0; i < jArray.size(); i++){
                    JSONObject stockItem = (JSONObject)jArray.get(i);
                    String marketSTKInfo = stockItem.getAsString("54");
                    String codeSTKInfo = stockItem.getAsString("63");
                    StringBuffer hqCode = new StringBuffer();
                    //通过交易市场和代码获取行情市场和代码
                    int gphqMarket = PbTradeData.getGPHQMarketAndCodeFromTradeMarketAndCode(marketSTKInfo, codeSTKInfo, hqCode, new StringBuffer());

                    boolean isExists = false;
                    //查找合约是否存在
                    for (int k = 0; k < nContractCount; k++) {
                        int marketID = arrayList.get(k).MarketID;
                        String contractID = arrayList.get(k).ContractID;
                        if(gphqMarket == marketID && hqCode.toString().equalsIgnoreCase(contractID)){
                            isExists = true;
                            break;
                        }
                    }
                    if (!isExists){
                        arrayList.add(new PbCodeInfo((short) gphqMarket, hqCode.toString()));
                        nContractCount++;
                    }
                }
            }
        }
        if (codeInfoList != null &&  codeInfoList.size() > 0){
            for (int m = 0; m < codeInfoList.size(); m++){
                PbCodeInfo stockItem =  codeInfoList.get(m);
                boolean isExists = false;
                //查找合约是否存在
                for (int k = 0; k < nContractCount; k++) {
                    int marketID = arrayList.get(k).MarketID;
                    String contractID = arrayList.get(k).ContractID;
                    if(stockItem.MarketID == marketID && stockItem.ContractID.equalsIgnoreCase(contractID)){
                        isExists = true;
                        break;
                    }
                }
                if (isExists == false){
                    arrayList.add(stockItem);
                    nContractCount++;
                }
            }
        }
        // Each contract becomes an object with key "2" for the market ID and key "3" for the
        // contract ID. The array goes under key "1" of the request.
        PbJSONArray hqContractArray = new PbJSONArray();
        for (int i = 0; i < arrayList.size(); i++){
            PbCodeInfo code = arrayList.get(i);
            PbJSONObject hqInfo = new PbJSONObject();
            hqInfo.put("2", PbSTD.IntToString(code.MarketID), false);
            hqInfo.put("3", code.ContractID, false);

            hqContractArray.add(hqInfo.getString());
        }

        PbJSONObject hqRequest = new PbJSONObject();
        hqRequest.put("1", hqContractArray.getString(), true);
        String hqRequestString = hqRequest.toJSONString();
        // The subscription request id is stored in slot 1 so the reply can be matched to it.
        defaultIndexes[1] = PbHQController.getInstance().HQSubscribe(mOwner, mReceiver, 0, hqRequestString);


    }

    private void requestSjZyts(PbCodeInfo codeInfo, char BuySell){
        // No request is sent without a contract or without a logged-in trade session, and slot
        // SJZYTS keeps its previous id.
        if (codeInfo == null){
            return;
        }
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pbTradeData == null || !pbTradeData.mTradeLoginFlag){
            return;
        }
        String tr_market = PbTradeData.GetTradeMarketFromHQMarket(codeInfo.MarketID,codeInfo.GroupFlag);
        String strGdzh = pbTradeData.GetGDZHFromMarket(tr_market, "");
        String strXWH = pbTradeData.GetXWHFromMarket(tr_market);

        // The trade market, account and seat are all derived from the contract's quote market and
        // group flag before the request.
        defaultIndexes[SJZYTS] = PbJYDataManager.getInstance().Request_SJZYTS(-1,mOwner,mReceiver,
                tr_market,codeInfo.ContractID,strGdzh,strXWH,BuySell);
    }

    private void requestStockInfo(){
        if (codeInfo != null) {
            String tr_market = PbTradeData.GetTradeMarketFromHQMarket(codeInfo.MarketID, codeInfo.GroupFlag);
            // The request id is kept in slot 19. With no contract set, requestWTClick(0) runs
            // instead.
            defaultIndexes[19] = PbJYDataManager.getInstance().Request_STINFO(-1,mOwner,mReceiver,
                    tr_market,codeInfo.ContractID);
        }else{
            requestWTClick(0);
        }
    }

    private void requestTrend(){
        // Keys "4" to "7" are all sent as 0.
        JSONObject trendInfo = new JSONObject();
        Integer zero = 0;
        trendInfo.put("4", zero);
        trendInfo.put("5", zero);
        trendInfo.put("6", zero);
        trendInfo.put("7", zero);

        String szHQRequest = trendInfo.toJSONString();
        // Without a contract no trend query is made, and the TREND slot is left unchanged.
        if (codeInfo != null){
            defaultIndexes[TREND] = PbHQController.getInstance().HQQueryTrend(mOwner,mReceiver,codeInfo.MarketID, codeInfo.ContractID,szHQRequest);
        }
    }

    private void requestOrder(){
            String tr_market = PbTradeData.GetTradeMarketFromHQMarket(currentStockRecord.MarketID, currentStockRecord.GroupFlag);
            String gdzh = "";
            // If no account list is loaded, or the selected index is past its end, the account
            // string is sent empty.
            if (gdzhList != null && selectedGdzhIndex < gdzhList.size()){
                gdzh = gdzhList.get(selectedGdzhIndex).mGdzh;
            }
            String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tr_market);
            int bondsRepurchase = 0;
            // The repurchase argument is 1 only while isBondsModeFlag is set, otherwise 0.
            if (isBondsModeFlag) {
                bondsRepurchase = 1;
            }
            String protectPrice = protectPriceEdit.getText().toString();
            if (isInitialized) {
                int bondType = 67;
                // Page 802101 sends type 67. Every other page sends 68.
                if (mPagerId != 802101){
                    bondType = 68;
                }
                // When isInitialized is true, the order goes through Request_GZWT with the count
                // text. Otherwise it goes through Request_WT. Both store their request id in the
                // WT slot.
                defaultIndexes[WT] = PbJYDataManager.getInstance().Request_GZWT(-1,mOwner,mReceiver,
                        tr_market,currentStockRecord.ContractID,(char)bondType ,getOrderCountText(),accountNo,
                        gdzh,xwh,'0');
            } else {
                defaultIndexes[WT] = PbJYDataManager.getInstance().Request_WT(-1, mOwner, mReceiver, tr_market,
                        currentStockRecord.ContractID, mMMLB, decimalSeparator, quantityEdit.getText().toString(), !isKeyboardShown ? accountNo
                                : protectPrice, gdzh, xwh, bondsRepurchase, getChaoYiCode(), "1");
            }
            // The progress indicator is shown after the request is sent, on both branches.
            showProgress();
    }

    /**
     * 清空数据
     */
    private void resetAll() {
        codeInfo = null;
        currentStockRecord = null;
        isInitialized = false;
        updateBondsReverseRepoView();

        // codeInfo is null here, so the global current option is cleared as well.
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        contractNameView.setText("");
        codeInput.setText("");
        holdCountView.setText("--");
        // The tick size and decimal digits return to 0.01 and 2 until a new contract supplies its
        // own.
        priceTick = 0.01F;
        decimalDigits = 2;

        availableFundsText.setText("0.01");
        bottomText.setText("0.01");
        changeRateText.setText("0.01");
        limitView.setText("0.01");
        sjPopWindow = null;
        setInitPriceAndVolume();
        stopRequestKMSLTimer();
        clearDisplayValues();
        clearTrendView2();
        clearTrendView();
        // Clicking the buy radio returns the view to the buy side and fires its listeners.
        buyRadio.performClick();
        mPriceTextview.setText("--");
        priceEdit.setText("--");
        quantityEdit.setText("--");
    }

}
