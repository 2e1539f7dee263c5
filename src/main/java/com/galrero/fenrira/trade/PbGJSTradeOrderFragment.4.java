package com.galrero.fenrira.trade;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.config.system.PbGoldConfigBean;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import net.minidev.json.JSONObject;

public class PbGJSTradeOrderFragment  extends PbBaseFragment  implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener {
    private View contentView;
    private TextView buyTextView;
    private EditText priceEdit;//委托价输入框
    private RadioButton buyRadio;
    private View buyInOpenButton;
    private RadioButton defaultRadio;
    private RadioButton limitPriceRadio;
    private RadioButton mRadioLimitPrice;
    private ImageView arrowImage;

    private RadioGroup holdGroup;
    private RadioGroup queryGroup;
    private View cancelPanel;
    private View entrustPanel;
    private TextView availableLabel;
    private TextView buyCount;
    private TextView buyCloseCountView;
    private TextView downLimitText;
    private TextView askPriceText,askPriceView;
    private RadioGroup goldModeGroup;
    /*委托价格类型*/
    private int selectedPriceType = -1;
    private boolean chaoYiChanged = false;
    private PbQHOrderCountKeyBoard countKeyboard;
    private PbQQCodePriceKeyBoard priceKeyBoard;
    private int detailRequestCode = 203;
    private int[] holdFieldIds;
    private int[] fieldIds;
    /*当前操作契约*/
    private PbStockRecord stockRecord = null;
    private int amountStep = 1;
    private int buyModeCode = 201;
    private float priceStep = 0.0001f;
    private int priceDecimals = 4;
    private ArrayList<PbCodeInfo> codeList;
    private int mSelectMode = 2;
    private int codeIndex;
    private int accountIndex;
    private int pageSize = 15;

    private String orderPrice;
    private int backupPagerId;

    private PbModuleObject tradeModule;
    private ArrayList<PbDealRecord> dealRecords;
    /*资金数据*/
    private ArrayList<PbTradeZJRecord> mCapitalRecords;
    private ArrayList<PbTrendRecord> trendRecords;
    private ArrayList<PbCJListData> cjListData;
    private PbQqSJPopWindow mPopWindow;
    public ArrayList<PbStockSearchDataItem> mSearchItems;
    private long timeStamp = 0;
    private int chooseCount = 0;

    //供内部类访问私有成员的辅助方法
    public static void invokeUpdateViewVisible(PbGJSTradeOrderFragment fragment, boolean bShow) {
        fragment.updateViewVisible(bShow);
    }

    public static void invokeResetOrderView(PbGJSTradeOrderFragment fragment) {
        fragment.resetOrderView();
    }

    public static void invokeStartRequestKMSLTimer(PbGJSTradeOrderFragment fragment, long timer) {
        fragment.startRequestKMSLTimer(timer);
    }

    public static void invokeRefreshTradeView(PbGJSTradeOrderFragment fragment) {
        fragment.refreshTradeView();
    }

    /**
     * Returns the value it stores so the call can be used as an expression.
     */
    public static int setChooseCount(PbGJSTradeOrderFragment fragment, int count) {
        fragment.chooseCount = count;
        return count;
    }

    public static void invokeQueryTrend(PbGJSTradeOrderFragment fragment) {
        fragment.queryTrend();
    }

    public static PbModuleObject getTradeModule(PbGJSTradeOrderFragment fragment) {
        return fragment.tradeModule;
    }

    public static void invokeOptionCcChoose(PbGJSTradeOrderFragment fragment, int num) {
        fragment.proc_MSG_OPTION_CC_CHOOSE(num);
    }

    public static void invokeOptionSelfChoose(PbGJSTradeOrderFragment fragment, int num) {
        fragment.proc_MSG_OPTION_SELF_CHOOSE(num);
    }

    public static EditText getPriceEdit(PbGJSTradeOrderFragment fragment) {
        return fragment.priceEdit;
    }

    public static void invokeKjfsButtonClick(PbGJSTradeOrderFragment fragment, Message msg) {
        fragment.proc_MSG_ADAPTER_KJFS_BUTTON_CLICK(msg);
    }

    public static void invokeQbpcButtonClick(PbGJSTradeOrderFragment fragment, Message msg) {
        fragment.proc_MSG_ADAPTER_QBPC_BUTTON_CLICK(msg);
    }

    public static void invokeSelectOptionAt(PbGJSTradeOrderFragment fragment, int index) {
        fragment.selectOptionAt(index);
    }

    public static PbQqSJPopWindow getPopWindow(PbGJSTradeOrderFragment fragment) {
        return fragment.mPopWindow;
    }

    public static PbQqSJPopWindow setPopWindow(PbGJSTradeOrderFragment fragment, PbQqSJPopWindow window) {
        fragment.mPopWindow = window;
        return window;
    }

    public static PbQQCodePriceKeyBoard getPriceKeyBoard(PbGJSTradeOrderFragment fragment) {
        return fragment.priceKeyBoard;
    }

    public static PbQQCodePriceKeyBoard setPriceKeyBoard(PbGJSTradeOrderFragment fragment, PbQQCodePriceKeyBoard keyBoard) {
        fragment.priceKeyBoard = keyBoard;
        return keyBoard;
    }

    public static PbQHOrderCountKeyBoard getCountKeyboard(PbGJSTradeOrderFragment fragment) {
        return fragment.countKeyboard;
    }

    /**
     * 判断content最多到小数点后2位，保留两位，后面直接去掉
     * @param content
     * @return
     */
    private String truncateToTwoDecimals(String content)
    {
        if (null == content || content.isEmpty())
        {
            return content;
        }

        int contentLen = content.length();
        int index = content.indexOf(".");
        if (index == -1)
        {
            return content;
        }

        // This count includes the dot itself, so the value 3 already means exactly two decimals;
        // substring(0, index + 3) leaves such a string unchanged.
        int numOfDecimals = contentLen - index;
        if (numOfDecimals<=2)
        {
            return content;
        }

        content = content.substring(0,index+3);
        return content;
    }
    /*
        * 返回委托价
        * */
    private String getOrderPriceText(int priceOptionOrderType,  PbStockRecord optionData, char mmlb, boolean isQbpcOrKjfs) {

        String price = "";

        switch (priceOptionOrderType){
            // For type 0 the preference consulted depends on isQbpcOrKjfs; when it is set, the
            // quote is moved one priceStep down for side '1' and one up otherwise, using
            // priceDecimals.
            case 0:
                if (isQbpcOrKjfs){
                    boolean isQbDefault = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_GJS", false);
                    if (mmlb == '1'){
                        price = PbViewTools.getStringByFieldID(optionData, 72);
                        if (isQbDefault){
                            price = PbViewTools.getPriceByStep(price, priceStep,false, priceDecimals);
                        }
                    }else{
                        price = PbViewTools.getStringByFieldID(optionData, 73);
                        if (isQbDefault){
                            price = PbViewTools.getPriceByStep(price,priceStep, true, priceDecimals);
                        }
                    }

                }else{
                    boolean isQbDefault = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_GJS", false);
                    if (mmlb == '1'){
                        price = PbViewTools.getStringByFieldID(optionData, 72);
                        if (isQbDefault){
                            price = PbViewTools.getPriceByStep(price,priceStep,false, priceDecimals);
                        }
                    }else{
                        price = PbViewTools.getStringByFieldID(optionData, 73);
                        if (isQbDefault){
                            price = PbViewTools.getPriceByStep(price, priceStep,true, priceDecimals);
                        }
                    }
                }
                break;
            case 1:
                price = PbViewTools.getStringByFieldID(optionData, 5);
                break;
            case 2:
                // The opposite pairing to type 0: side '1' reads 73 here and 72 there.
                price = mmlb == '1' ? PbViewTools.getStringByFieldID(optionData, 73) : PbViewTools.getStringByFieldID(optionData, 72);
                break;
            case 3:
                price = PbViewTools.getStringByFieldID(optionData, 70);
                break;
            case 4:
                price = PbViewTools.getStringByFieldID(optionData, 71);
                break;
            default:
                break;
        }
        return price;
    }
    /*
     * 返回委托价
     * */
    private String computeOrderPrice(char mmlb) {
        String orderPriceString = "";
        if (this.stockRecord == null) return orderPriceString;

        // An out-of-range preset type falls to the default branch and yields the market-order
        // label text rather than a number.
        if (selectedPriceType != -1 && !chaoYiChanged){
            switch (selectedPriceType){
                case 0:
                    // The result of this read is discarded; the price comes only from the quote
                    // fields.
                    priceEdit.getText().toString();
                    orderPriceString = mmlb == '1' ? PbViewTools.getStringByFieldID(stockRecord, 72) : PbViewTools.getStringByFieldID(stockRecord, 73);
                    break;
                case 1:
                    orderPriceString = PbViewTools.getStringByFieldID(stockRecord, 5);
                    break;
                case 2:
                    orderPriceString = mmlb == '1' ? PbViewTools.getStringByFieldID(stockRecord, 73) : PbViewTools.getStringByFieldID(stockRecord, 72);
                    break;
                case 3:
                    orderPriceString = PbViewTools.getStringByFieldID(stockRecord, 70);
                    break;
                case 4:
                    orderPriceString = PbViewTools.getStringByFieldID(stockRecord, 71);
                    break;
                default:
                    orderPriceString = getResources().getString(R.string.IDS_QHShiJiaWeitTuo);
                    break;
            }
        }else  if(chaoYiChanged){
            if (selectedPriceType == 0){
                if (mmlb == '1'){
                    String price = PbViewTools.getStringByFieldID(stockRecord, 72);
                    // An absent, empty or "--" quote short-circuits to "0" instead of being
                    // stepped. The same guard repeats in every branch below.
                    if (price == null || price.isEmpty() || price.equalsIgnoreCase("--")) return "0"; //无有效价格时，委托价格填‘0'。
                    // Side '1' steps down (false) and the other side steps up (true). With
                    // priceStep 0.0001 and 4 decimals, the step moves the price by one unit in the
                    // fourth decimal place.
                    orderPriceString = PbViewTools.getPriceByStep(price, priceStep,false, priceDecimals);
                }else {
                    String price = PbViewTools.getStringByFieldID(stockRecord, 73);
                    if (price == null || price.isEmpty() || price.equalsIgnoreCase("--")) return "0";
                    orderPriceString = PbViewTools.getPriceByStep(price, priceStep,true, priceDecimals);
                }
            }else if (selectedPriceType == 1){
                if (mmlb == '1'){
                    String price = PbViewTools.getStringByFieldID(stockRecord, 5);
                    if (price == null || price.isEmpty() || price.equalsIgnoreCase("--")) return "0";
                    orderPriceString = PbViewTools.getPriceByStep(price,priceStep,false, priceDecimals);
                }else{
                    String price = PbViewTools.getStringByFieldID(stockRecord, 5);
                    if (price == null || price.isEmpty() || price.equalsIgnoreCase("--")) return "0";
                    orderPriceString = PbViewTools.getPriceByStep(price,priceStep, true, priceDecimals);
                }
            }else if (selectedPriceType == 2){
                if (mmlb == '1'){
                    String price = PbViewTools.getStringByFieldID(stockRecord, 73);
                    if (price == null || price.isEmpty() || price.equalsIgnoreCase("--")) return "0";
                    orderPriceString = PbViewTools.getPriceByStep(price, priceStep,false, priceDecimals);
                }else{
                    String price = PbViewTools.getStringByFieldID(stockRecord, 72);
                    if (price == null || price.isEmpty() || price.equalsIgnoreCase("--")) return "0";
                    orderPriceString = PbViewTools.getPriceByStep(price,priceStep,true, priceDecimals);
                }
            }

        }  else{
            orderPriceString = priceEdit.getText().toString();
        }
        return orderPriceString;
    }

    /**
     * Like computeOrderPrice, but the direction comes from isUp instead of the side. It returns ""
     * with no contract, and falls back to the other quote field when the preferred one is empty.
     */
    private String getStepPriceText(char mmlb, Boolean isUp) {
        String orderPriceString = "";
        if (this.stockRecord == null) return orderPriceString;
        if (selectedPriceType != -1 && !chaoYiChanged){
                switch (selectedPriceType){
                    case 0:
                    case 2:
                        // The value read here is discarded.
                        priceEdit.getText().toString();
                        if (isUp){
                            orderPriceString = PbViewTools.getStringByFieldID(stockRecord, 73);
                            if (orderPriceString.isEmpty()){
                                orderPriceString = PbViewTools.getStringByFieldID(stockRecord, 72);
                            }
                        }else{
                            orderPriceString = PbViewTools.getStringByFieldID(stockRecord, 72);
                            if (orderPriceString.isEmpty()){
                                orderPriceString = PbViewTools.getStringByFieldID(stockRecord, 73);
                            }
                        }
                        break;
                    case 1:
                        orderPriceString = PbViewTools.getStringByFieldID(stockRecord, 5);
                        if (orderPriceString.isEmpty()){
                            orderPriceString = PbViewTools.getStringByFieldID(stockRecord, 73);
                        }
                        break;
                    case 3:
                        orderPriceString = PbViewTools.getStringByFieldID(stockRecord, 70);
                        break;
                    case 4:
                        orderPriceString = PbViewTools.getStringByFieldID(stockRecord, 71);
                        break;
                    default:
                        break;

                }

        }else  if(chaoYiChanged) {
            // After chaoYiChanged the stepped price is derived from the fallback quote, so an
            // empty preferred field still gives a stepped price when the other field is filled.
            if (selectedPriceType == 0 || selectedPriceType == 2) {
                if (isUp){/*向上变动*/
                    orderPriceString = PbViewTools.getStringByFieldID(stockRecord, 73);
                    if (orderPriceString.isEmpty()) orderPriceString = PbViewTools.getStringByFieldID(stockRecord, 72);
                    orderPriceString = PbViewTools.getPriceByStep(orderPriceString, priceStep,true, priceDecimals);
                } else {/*向下变动*/
                    orderPriceString = PbViewTools.getStringByFieldID(stockRecord, 72);
                    if (orderPriceString.isEmpty()) orderPriceString = PbViewTools.getStringByFieldID(stockRecord, 73);
                    orderPriceString = PbViewTools.getPriceByStep(orderPriceString, priceStep, false, priceDecimals);
                }
            } else if (selectedPriceType == 1){
                // Type 1 falls back to field 73 when field 5 is empty, for both directions.
                orderPriceString = PbViewTools.getStringByFieldID(stockRecord, 5);
                if (orderPriceString.isEmpty()) orderPriceString = PbViewTools.getStringByFieldID(stockRecord, 73);
                if (isUp){/*向上变动*/
                    orderPriceString = PbViewTools.getPriceByStep(orderPriceString, priceStep,true, priceDecimals);
                }else{/*向下变动*/
                    orderPriceString = PbViewTools.getPriceByStep(orderPriceString, priceStep,false, priceDecimals);
                }
            }
            }else{
            orderPriceString = priceEdit.getText().toString();
        }

        return orderPriceString;
    }

    /**
     * Yields '1' only for price type 9 and '0' for every other type, including -1.
     */
    private char getMmlbFlag() {
        return selectedPriceType == 9 ? '1' : '0';
    }

    /*错误处理*/
    private String getEntrustFailMessage(JSONObject jData) {
        String error = "委托失败";
        if (jData != null)
            error = jData.getAsString("2");
        if (error == null || error.isEmpty())
            error = "委托失败";
        return error;
    }

    /**
     * Replaces codeList with a fresh copy each call, so later edits to codeList do not touch the
     * config list.
     */
    private void loadGoldTradeList() {
        codeList = new ArrayList<>();
        codeList.addAll(PbGoldConfigBean.getInstance().getGoldCanTradeList());
    }

    /** 清空显示内容 */
    private void resetPriceLabels()
    {
        if (null != holdFieldIds)
        {
            holdFieldIds[0] = 0;
            holdFieldIds[1] = 0;
            holdFieldIds[2] = 0;
            holdFieldIds[3] = 0;
        }
        availableLabel.setText(getResources().getString(R.string.IDS_QH_NULL));
        downLimitText.setText(getResources().getString(R.string.IDS_QH_NULL));
        buyCount.setText(getResources().getString(R.string.IDS_QH_NULL));
        buyCloseCountView.setText(getResources().getString(R.string.IDS_QH_NULL));
    }

    //重新刷新-资金
    private void loadCapitalRecords() {
        mCapitalRecords = new ArrayList<PbTradeZJRecord>();

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null == tradeData)
        {
            // With no current trade data the result is an empty list.
            return;
        }

        if (null != tradeData.m_ZJDataList && tradeData.m_ZJDataList.size() > 0) {
            mCapitalRecords.addAll(tradeData.m_ZJDataList);
            return;
        }

        JSONObject moneyWt = PbTradeConfigJson.getInstance().getGoldMoneyWt();

        if (null != moneyWt) {
            // Items are numbered from 1 ("item1" to "itemN"). Each is a comma-separated string:
            // position 1 is the title, 2 and 3 are the two step values. A missing or unparsable
            // count means no items are read.
            int itemCount = PbSTD.StringToInt(moneyWt.getAsString("icount"));
            for (int i = 0; i < itemCount; i++) {
                String item = moneyWt.getAsString(String.format("item%d", i + 1));
                if (TextUtils.isEmpty(item)) {
                    continue;
                }

                String title =  PbSTD.GetValue(item, 1, ',');
                // Items with no title are dropped entirely.
                if (title.isEmpty())
                {
                    continue;
                }

                PbTradeZJRecord record = new PbTradeZJRecord();
                record.mTitle = title;
                String step1 =  PbSTD.GetValue(item, 2, ',');
                // A record with only a title, or a title and one step, is still added; the steps
                // it lacks keep the record's initial values.
                if (step1.isEmpty())
                {
                    tradeData.m_ZJDataList.add(record);
                    continue;
                }
                record.mStepVaules[0] = PbSTD.StringToInt(step1);
                String step2 =  PbSTD.GetValue(item, 3, ',');
                if (step2.isEmpty())
                {
                    tradeData.m_ZJDataList.add(record);
                    continue;
                }
                record.mStepVaules[1] = PbSTD.StringToInt(step2);
                tradeData.m_ZJDataList.add(record);
            }
        }

        //采用默认资金选项
        if (tradeData.m_ZJDataList.size()<=0)
        {
            String[] titles = new String[] {"总资产" ,"可用资金"};
            int[] FID_0ffset1= new int[2];
            FID_0ffset1[0] = 97;
            FID_0ffset1[1] = 93;

            int[] FID_0ffset2 = new int[2];
            FID_0ffset2[0] = 0;
            FID_0ffset2[1] = 0;

            for (int i = 0; i < titles.length; i++)
            {
                PbTradeZJRecord record = new PbTradeZJRecord();

                record.mTitle = titles[i];
                record.mStepVaules[0] = FID_0ffset1[i];
                record.mStepVaules[1] = FID_0ffset2[i];
                tradeData.m_ZJDataList.add(record);
            }
        }

        // Copies the shared cached list, so changes to mCapitalRecords do not alter
        // tradeData.m_ZJDataList.
        mCapitalRecords.addAll(tradeData.m_ZJDataList);
    }
    //刷新委托
    private void refreshDealList() {
        // The timer is cancelled before the request is issued.
        cancelRefreshTimer();
        requestDRWT();
    }

    //=========================== 契约切换 ===========================

    /**
     * 点击切换契约
     * @param index
     */
    private void selectOptionAt(int index){
        // An index outside codeList is ignored without any change. The global current option is
        // set before the order view is refreshed, the trend is queried and quotes are subscribed.
        if (index >= 0 && index < codeList.size()){
            PbCodeInfo codeInfo = codeList.get(index);
            PbGlobalData globalData = PbGlobalData.getInstance();
            globalData.setCurrentOption(codeInfo);

            updateTradeOrderOptionData("");

            queryTrend();

            subscribeQuotes(codeInfo, null);
        }
    }
}
