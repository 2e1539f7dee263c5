package com.galrero.fenrira.trade;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertOrderDialog;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbQQJYDetailAlertDialog;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOptionTradeViewPager;
import com.galrero.fenrira.trade.optionandstockpages.options.PbOptionTradeUtils;
import com.galrero.fenrira.trade.optionandstockpages.options.interfaces.PbOptionFragmentBridgeInter;
import com.galrero.fenrira.trade.qqtrade.PbQQContractDetailInfo;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.utils.PackagePbPositionDetail;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.fenrira.utils.PbJSUtils;
import com.galrero.fenrira.utils.PbRingUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;
import java.util.List;
import net.minidev.json.JSONObject;

public class PbQQNewTradeOrderFragment extends PbBaseFragment implements View.OnClickListener , View.OnTouchListener, ProfitCheckManager.AfterCheck,
        PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener , ReferenceHandlerInterface,
        PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge{


    private static final int REFRESH_USER_DATA = 1;
    private static final int REFRESH_EXERCISE_RANGE = 2;

    private PbQQCodePriceKeyBoard priceKeyBoard;
    private PbQQJYDetailAlertDialog detailAlertDialog;
    private EditText optionCount;
    private View mDividerView;
    // contract id + buy/sell flag + covered flag of the selected position
    private String positionKey;
    private String mOrderType;
    private char buySellFlag;
    private char kpbzFlag;
    private String batchCdText;
    private float counterBzjRatio;
    private CheckBox autoConfirmCheck;
    private TextView cancelableText;
    private int defaultPageId;
    private PbOptionTradeViewPager tradeViewPager;
    private PbAlertOrderDialog alertOrderDialog;
    private TextView buyOpenButtonText;
    private TextView buyPingButtonText;
    private TextView buyCountView;
    private TextView sellCountView;
    private PbAutoScaleTextView bidPriceText;
    private PbAutoScaleTextView askPriceText2;
    private char bdCodeFlag;
    private char bdSideFlag;
    public PbTradeLocalRecord mTradeRecord_KC;
    public PbTradeLocalRecord mTradeRecord_PC;
    private TextView priceType;
    private View bottomBar;
    private boolean autoPrice = true;
    private PbStockRecord stockRecord = null;
    public boolean mbFok = false;
    private boolean bdLocked = false;
    private int currentIndex = 0;
    private PbStockRecord callStockRecord = null;
    private PbStockRecord nextOptionRecord = null;
    private int priceModeIndex = -1;
    private int[] indexOrder = {1, 3, 2, 4};
    private int mLastSelectedIndex = -1;

    private void showPositionDialog(JSONObject jItem) {
        if (jItem == null) {
            return;
        }
        // 交易通道断开时不弹出持仓详情
        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(getActivity(),"交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (jItem != null) {
            List<PbQQContractDetailInfo> infos = new ArrayList<>();

            PbRingUtils.getLocalRingList(getActivity());
            //获取持仓明细缓存
            ArrayList<PackagePbPositionDetail> positionDetailArrayList = PbJSUtils.getLocalOpsitionDetailList(getActivity());
            // With no cached details, the dialog still opens with an empty list.
            if (positionDetailArrayList != null && positionDetailArrayList.size() != 0) {
                for (int j = 0; j < positionDetailArrayList.size(); j++) {
                    PbQQContractDetailInfo pbQQContractDetailInfo = buildContractDetailInfo(jItem,positionDetailArrayList.get(j));
                    infos.add(pbQQContractDetailInfo);
                }
            }

            detailAlertDialog = new PbQQJYDetailAlertDialog(getActivity()).builder();
            detailAlertDialog.setCanceledOnTouchOutside(false);
            detailAlertDialog.setTitle("持仓详情").setData(PbDataTools.getOptionNameForTrade(jItem)).setAdapter(infos).
                    setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            return;
                        }
                    }).show();
        }
    }

    public static void checkTradeInfo(PbQQNewTradeOrderFragment fragment, ProfitCheckManager.PbTradeInfo info) {
        fragment.checkAndSubmit(info);
    }

    private void updateRevocableCount(int count){
        // Skipping unchanged counts avoids redundant title updates. The first call always updates
        // because the initial value is -1.
        if (tradeViewPager == null || mLastSelectedIndex == count) {
            return;
        }
        mLastSelectedIndex  = count;

        // This writes into the shared TITLES table, so every user of that table sees the new
        // count.
        TITLES[1][0] = "可撤("+count+")";
        tradeViewPager.updateTitle(this, TITLES);
    }


    private void showOrderConfirmDialog(int optType) {
        String carryNum = optionCount.getText().toString();
        carryNum.isEmpty();
        int highlightColor = PbThemeManager.getInstance().getColorById("c_1_6");
        int normalTextColor = PbThemeManager.getInstance().getColorById("c_7_3");
        String dialogTitle = "买入平仓";
        String posBtnText = "";

        // Each group of codes maps to one direction: buy/sell flag '0' means buy and '1' means
        // sell, while the open/close flag '0' means open and '1' means close. Unknown codes leave
        // both flags as they were and clear the title.
        if (optType == 100 || optType == 104 || optType == 107){
            //买入开仓
            buySellFlag = '0';
            kpbzFlag = '0';
            highlightColor = PbThemeManager.getInstance().getColorById("c_1_2");
            normalTextColor = PbThemeManager.getInstance().getColorById("c_1_2");
            dialogTitle = "买入开仓";
            posBtnText = "买入开仓";
        }else if (optType == 101 || optType == 105 || optType == 1010){
            //卖出平仓
            buySellFlag = '1';
            kpbzFlag = '1';
            highlightColor = PbThemeManager.getInstance().getColorById("c_1_3");
            normalTextColor = PbThemeManager.getInstance().getColorById("c_1_3");
            dialogTitle = "卖出平仓";
            posBtnText = dialogTitle;
        }else if (optType == 102 || optType == 108){
            //卖出开仓
            buySellFlag = '1';
            kpbzFlag = '0';
            highlightColor = PbThemeManager.getInstance().getColorById("c_1_3");
            normalTextColor = PbThemeManager.getInstance().getColorById("c_1_3");
            dialogTitle = "卖出开仓";
            posBtnText = dialogTitle;
        }else if (optType == 103 || optType == 109){
            //买入平仓
            buySellFlag = '0';
            kpbzFlag = '1';
            highlightColor = PbThemeManager.getInstance().getColorById("c_1_2");
            normalTextColor = PbThemeManager.getInstance().getColorById("c_1_2");
            posBtnText = dialogTitle;
        }else {
            dialogTitle = "";
        }
        if(bdLocked)
        {
            dialogTitle = dialogTitle+"(备兑)";
        }
        String wtDirection;
        // batchCdText takes the plain direction text before any price-mode text replaces it.
        wtDirection = getDirectionText(buySellFlag);
        batchCdText = wtDirection;

        // A price mode in this list replaces the direction text. The FOK suffix is added only when
        // none of these modes is selected.
        if(priceModeIndex == 5)
        {
            wtDirection = "市价剩余转限价";
        }
        else if(priceModeIndex == 6)
        {
            wtDirection = "市价剩余撤销";
        }
        else if(priceModeIndex == 7)
        {
            wtDirection = "全额成交或撤销";
        }
        else if(priceModeIndex == 15)
        {
            wtDirection = "对手方最优";
        }
        else if(priceModeIndex == 16)
        {
            wtDirection = "本方最优";
        }
        else if(priceModeIndex == 17)
        {
            wtDirection = "即时成交剩余撤销";
        }
        else if(priceModeIndex == 18)
        {
            wtDirection = "最优五档即时成交剩余撤销";
        }else if (priceModeIndex == 19) {
            wtDirection = "全额成交或撤销";
        }
        else
        {
            if(mbFok == true)
            {
                wtDirection = String.format("%s FOK", wtDirection);
            }
        }
        String wtType;
        // The order counts as market-priced only when the order type matches the market-price
        // string resource; any other value is shown as a limit order.
        if (TextUtils.equals(mOrderType, mActivity.getResources().getString(R.string.IDS_QQ_ShiJia))) {
            wtType = "市价";
        }else {
            wtType = "限价";
        }
        wtDirection = wtDirection+"("+wtType+")";

        String orderBzj = null;
        // Margin is shown only for sell-to-open orders that are not covered. It is the ratio times
        // the quantity, for example 1200.5 × 3 = "3601.50". Prices are refreshed first so the
        // ratio is current.
        if ((optType == 102 || optType == 108) && !bdLocked) //卖出开仓且非备兑时显示保证金
        {
            refreshOptionPrices();
            orderBzj = String.format("%.2f", counterBzjRatio * PbSTD.StringToValue(carryNum));
        }

        // When the confirmation setting is off, the order is sent at once with no dialog. The
        // setting defaults to on.
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true)) {
            sendOrder();
        } else {

            // This assumes stockRecord and its OptionRecord are already set. A null record fails
            // here before any dialog appears.
            int days = PbViewTools.getDaysDruationFromToday(stockRecord.OptionRecord.StrikeDate);
            alertOrderDialog = new PbAlertOrderDialog(getActivity()).builder();
            alertOrderDialog.clear();
            int nearDeadlineDays = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                    "pref_key_qq_near_deadline", 7);
            String opHint = PbOptionTradeUtils.getWTChaiDanHintMsg(carryNum,getCdFlag());

            // The expiry warning applies only to opening orders, and only when expiry is between
            // today (0 days) and the configured threshold, which defaults to 7 days.
            if(days >= 0 && days <=nearDeadlineDays
                    && (optType == 100 || optType == 102 || optType == 104 || optType == 107 || optType == 108))
            {
                alertOrderDialog.setTitle("委托确认").setCDHint(opHint).setMsg1(String.format
                        ("该合约剩余%d天到期！", days), 0xFFD42626).setOptionInfo(stockRecord.ContractName, stockRecord.OptionRecord.ContractID, wtDirection,
                        carryNum, dialogTitle, highlightColor, normalTextColor).setOptionBZJ(orderBzj).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton(posBtnText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onInfoClicked(v);
                    }

                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        return;
                    }
                }).show();
            }
            else
            {
                alertOrderDialog.setTitle("委托确认").setCDHint(opHint).setOptionInfo(stockRecord.ContractName , stockRecord.OptionRecord.ContractID, wtDirection,
                        carryNum, dialogTitle, highlightColor, normalTextColor).setOptionBZJ(orderBzj).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton(posBtnText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PbQQNewTradeOrderFragment.refreshOrderState(PbQQNewTradeOrderFragment.this);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        return;
                    }
                }).show();
            }
        }
    }

    private void refreshPage() {
        refreshPageViews();
    }

    private void applyContractData(JSONObject raw, int source) {
        if (raw == null) {
            return;
        }
        PbGlobalData.getInstance().setSelectRecordFormType(source);

        String marketText = raw.getAsString("54");
        String codeText = raw.getAsString("63");
        StringBuffer hqCodeBuf = new StringBuffer();
        // The trade-side market and code (fields 54 and 63) are turned into the quote-side market
        // id, and the quote code is written into hqCodeBuf.
        short hqMarketId = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketText,codeText,hqCodeBuf, null);
        String hqCode = hqCodeBuf.toString();

        PbStockRecord curStockRecord = new PbStockRecord();

        // The current option is replaced only when quote data is found for the mapped market and
        // code. The position key and quantity below are updated either way.
        boolean isOK = PbHQDataManager.getInstance().getHQData(curStockRecord, hqMarketId, hqCode, 0);
        if(isOK == true){
            PbCodeInfo option = new PbCodeInfo();
            option.ContractID = curStockRecord.ContractID;
            option.MarketID = curStockRecord.MarketID;
            option.GroupFlag = curStockRecord.GroupFlag;
            option.ContractName = curStockRecord.ContractName;
            PbGlobalData.getInstance().setCurrentOption(option);
            PbGlobalData.getInstance().setCurrentCodeinfoForOption(null);
        }
        String contractID = raw.getAsString("1001");
        String tradeMmlb = raw.getAsString("112");
        String tradeBdFlag = raw.getAsString("125");
        if (contractID == null) {
            contractID = "";
        }
        if (tradeMmlb == null){
            tradeMmlb = "";
        }
        if (tradeBdFlag == null){
            tradeBdFlag = "";
        }
        // The key is the contract id, then field 112, then field 125, joined with no separator; a
        // missing field counts as empty, so the key never contains "null".
        positionKey = contractID
                .concat(tradeMmlb)
                .concat(tradeBdFlag);
        String avaLimit = raw.getAsString("137");
        // Without a value in field 137 the price is automatic and the quantity defaults to "1";
        // otherwise that value is used as the quantity and automatic pricing is turned off.
        if (TextUtils.isEmpty(avaLimit)){
            autoPrice = true;
            updateTradeOrderOptionData("1", false);
        }else {
            autoPrice = false;
            updateTradeOrderOptionData(avaLimit, true);
        }
        ArrayList<PbStockRecord> records = new ArrayList<>();
        records.add(nextOptionRecord);
        records.add(callStockRecord);
        subscribeHqRecords(records);
        // Field 112 set to "0" selects flag '1', and "1" selects '0'. Any other value keeps the
        // previous flags.
        if(TextUtils.equals(raw.getAsString("112"), "0"))
        {
            bdCodeFlag = '1';
            bdSideFlag = '1';
        }
        else if(TextUtils.equals(raw.getAsString("112"), "1"))
        {
            bdCodeFlag = '0';
            bdSideFlag = '0';
        }
        applyButtonBackground();

        // Only an exact numeric value of 1 in field 125 locks the order to covered. Once locked,
        // the side flag is forced to 'b'. The checkbox is re-enabled only on the unlocked path, so
        // this method never enables it when locked.
        float fTradeBdFlag = PbSTD.StringToValue(raw.getAsString("125"));
        bdLocked = (fTradeBdFlag == 1.0F) ? true : false;
        autoConfirmCheck.setChecked(bdLocked);
        if(bdLocked == true) //固定为备兑
        {
        	bdSideFlag = 'b';
        }
        else {
            autoConfirmCheck.setEnabled(true);//允许改为非备兑
        }
        refreshDisplay();
        onCurrentOptionChanged();
    }

    public static PbStockRecord getCurrentRecord(PbQQNewTradeOrderFragment instance) {
        return instance.stockRecord;
    }

    private void showCloseOrderDialog() {
        String wtmc = mTradeRecord_PC.contractName;
        if (wtmc == null) {
            wtmc = mTradeRecord_PC.mStockCode;
        }
        PbThemeManager.getInstance().getColorById("c_1_6");
        int normalTextColor;
        String wt_direction_pc;
        // The close direction comes from the close record: '1' means sell and anything else means
        // buy. The color is overwritten by the open leg's direction when that direction is '0' or
        // '1'.
        if (mTradeRecord_PC.mMMLB == '1'){
            normalTextColor = PbThemeManager.getInstance().getColorById("c_1_3");
            wt_direction_pc = "卖出平仓";
        }else {
            normalTextColor = PbThemeManager.getInstance().getColorById("c_1_2");
            wt_direction_pc = "买入平仓";
        }
        String wt_direction_kc;
        char direction_kc = mTradeRecord_KC.mMMLB;
        if (direction_kc == '0'){
            normalTextColor = PbThemeManager.getInstance().getColorById("c_1_2");
            wt_direction_kc = "买入开仓";
        }else if (direction_kc == '1'){
            normalTextColor = PbThemeManager.getInstance().getColorById("c_1_3");
            wt_direction_kc = "卖出开仓";
        }else {
            wt_direction_kc = "";
        }
        // An existing dialog is dismissed and reused rather than rebuilt, and clear() resets its
        // earlier contents.
        if(alertOrderDialog != null){
            alertOrderDialog.dismiss();
        }else{
            alertOrderDialog = new PbAlertOrderDialog(getActivity()).builder();
        }
        alertOrderDialog.clear();
        PbJYDataManager.getInstance().getCurrentCid();

        // When the confirmation setting is off, the quick reverse runs at once without asking.
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true)) {
            PbKJFSManager.getInstance().setQBFS(mTradeRecord_PC, mTradeRecord_KC);
        } else {
            String opHint = null;

            // A lot size of 0 means no splitting, and opHint stays null.
            int needChaiDan = PbOptionTradeUtils.getCdNum(getCdFlag());
            if(needChaiDan != 0){

                // The close record's quantity is used for both legs, since the hint says both the
                // close and the open are split the same way.
                int totalWTCount = PbSTD.StringToInt(mTradeRecord_PC.mWTSL);
                // Split example: with a lot size from getCdNum of 10 and an order quantity of 25,
                // this gives 2 full orders of 10, and the remainder of 5 goes into one more order.
                int iJsCount = totalWTCount / needChaiDan;
                int yushu = totalWTCount % needChaiDan;

                // Whole orders followed by one smaller last order are listed only when both parts
                // exist; otherwise every order has the same size.
                if(yushu != 0 && iJsCount != 0){
                    opHint = String.format("平仓和开仓将各拆分为%d笔委托,前%d笔每笔%d张,最后一笔%d张",iJsCount + 1,iJsCount,needChaiDan,yushu);
                }else{
                    // When the quantity is below one lot, such as 7 against a lot size of 10,
                    // there is a single order of the whole quantity, so the hint says one order of
                    // 7.
                    if(iJsCount == 0){
                        needChaiDan = totalWTCount;
                        iJsCount = 1;
                    }
                    opHint = String.format("平仓和开仓将各拆分为%d笔委托,每笔%d张",iJsCount,needChaiDan);
                }
            }
            alertOrderDialog.setTitle("委托确认").setCDHint(opHint).setOptionInfo(wtmc, mTradeRecord_PC.mStockCode, mTradeRecord_PC.mWTPrice, mTradeRecord_PC.mWTSL, null).setOptionJYLX(wt_direction_pc, normalTextColor).
                    setKJFS()  .setOptionInfo_fs(wtmc, mTradeRecord_KC.mStockCode, mTradeRecord_KC.mWTPrice, mTradeRecord_KC.mWTSL).
                            setOptionJYLX_fs(wt_direction_kc, normalTextColor).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认快捷反手", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PbKJFSManager.getInstance().setQBFS(mTradeRecord_PC, mTradeRecord_KC);

                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    return;
                }
            }).show();

        }
    }

    private void scheduleRefresh(final int iChooseType){
        // Task id 8888 with addTaskAndReplaceLastOne means repeated calls within 200 ms collapse
        // into the latest request, and only the newest iChooseType is sent.
        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(8888, () -> sendBatchCdRequests(iChooseType), 200, false));
    }

    public static PbStockRecord setCurrentRecord(PbQQNewTradeOrderFragment instance, PbStockRecord stockRecord){
        instance.stockRecord = stockRecord;
        return stockRecord;
    }

    private void showCloseAllDialog() {
        PbThemeManager.getInstance().getColorById("c_1_6");

        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true)) {
            requestWTWithFlag(mTradeRecord_PC, true);
        } else{
            String wtjg = mTradeRecord_PC.mWTPrice;
            String name = mTradeRecord_PC.contractName;
            if (name == null) {
                name = mTradeRecord_PC.mStockCode;
            }
            // Newlines in the contract name are removed so it fits on one line in the dialog.
            name = name.replaceAll("\n", "");
            String wtDirection;
            int normalTextColor;
            if (mTradeRecord_PC.mMMLB == '1') {
                normalTextColor = PbThemeManager.getInstance().getColorById("c_1_3");
                wtDirection = "卖出平仓";
            } else {
                normalTextColor = PbThemeManager.getInstance().getColorById("c_1_2");
                wtDirection = "买入平仓";
            }
            // Covered positions get the "(备兑)" suffix and always use the buy color, whatever the
            // direction.
            if(mTradeRecord_PC.mBDFlag == 1)
            {
                wtDirection = wtDirection +"(备兑)";
                normalTextColor = PbThemeManager.getInstance().getColorById("c_1_2");//买入颜色
            }
            if(alertOrderDialog != null)
                alertOrderDialog.dismiss();
            else
                alertOrderDialog = new PbAlertOrderDialog(getActivity()).builder();
            wtjg = wtjg + "(限价)";
            alertOrderDialog.clear();

            String opHint = PbOptionTradeUtils.getWTChaiDanHintMsg(mTradeRecord_PC.mWTSL,getCdFlag());
            alertOrderDialog.setTitle("委托确认").setCDHint(opHint).setOptionInfo(name, mTradeRecord_PC.mStockCode, wtjg, mTradeRecord_PC.mWTSL,
                    null, normalTextColor).setOptionJYLX(wtDirection).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认全部平仓", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After the close-all request is sent, the covered state is reset to its
                    // initial value. The path with no dialog does not do this reset.
                    requestWTWithFlag(mTradeRecord_PC,true);
                    setInitBDStatus();

                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    return;
                }
            }).show();
        }
    }
}
