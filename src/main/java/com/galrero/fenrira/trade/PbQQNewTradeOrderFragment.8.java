package com.galrero.fenrira.trade;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbQQAlertDialog;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.trade.optionandstockpages.options.interfaces.PbOptionFragmentBridgeInter;
import com.galrero.fenrira.trade.qqtrade.PbQQContractDetailInfo;
import com.galrero.fenrira.utils.PackagePbPositionDetail;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.math.BigDecimal;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQQNewTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener,ReferenceHandlerInterface,PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge {

    private static final int MSG_AUTO_REFRESH = 1;

    private TextView buyPriceLabel,availableFundLabel,availableFundValue,frozenLabel,frozenValue;
    private View mDividerView;
    private View bottomBar,mNextButton;
    private ImageView leftBackImage,mNextArrow;
    private PbAutoScaleTextView latestAmountText,changeAmountText;
    private TextView bidPriceText,askPriceText,bidVolumeText,askVolumeText;
    private TextView buyCountView;
    public TextView mLeftOptionName,mRightOptionName;
    public TextView mLeftOptionPrice,mRightOptionPrice;
    private TabLayout mTabLayout;
    private PbQQAlertDialog mAlertDialog;

    private Dialog progressDialog;
    private ArrayList<PbCodeInfo> optionList;
    private ArrayList<PbTradeZJRecord> fundRecordList;
    private char tradeFlag;
    private boolean autoPrice = true;
    private boolean autoQuantity = true;
    private PbCodeInfo currentCodeInfo = null;
    private PbStockRecord stockRecord = null;
    private PbStockRecord currentStockData = null;
    private boolean bdLocked = false;
    private int currentIndex = 0;
    private PbStockRecord callStockRecord = null;
    private PbStockRecord mNextOptionRecord = null;
    private int mPendingCount;

    private int defaultOrderCode = 106;
    private int priceModeIndex = -1;

    private int[] mIdSequenceA = {1, 2, 3, 4};
    private int[] priceModes = {1, 3, 2, 4};
    private ImageView fokImage;

    private TextView buyOpenButtonText;

    /**构造 合同详细信息
     * @param jItem 仓位
     * @param packageData  配置信息
     */
    private PbQQContractDetailInfo buildContractDetailInfo(JSONObject jItem, PackagePbPositionDetail packageData) {
        PbQQContractDetailInfo contractDetailInfo = new  PbQQContractDetailInfo();
        contractDetailInfo.tittle = packageData.getName() + ":";
        contractDetailInfo.tag = packageData.getTag();
        contractDetailInfo.color = "0";
        String key  = packageData.getKey();
        String type = packageData.getType();
        // Without a key only title, tag and the default color "0" are filled and value stays
        // unset.
        if (TextUtils.isEmpty(key))
        {
            return contractDetailInfo;
        }
        // Type "0" reads the position JSON directly by key, type "1" and "2" read quote fields,
        // and any other type is resolved by tag below.
        if (TextUtils.equals(type,"0"))//仓位
        {
            if(TextUtils.isEmpty(jItem.getAsString(key))){
                contractDetailInfo.value ="--";
            }else{
                contractDetailInfo.value = jItem.getAsString(key);
            }
        }else if (TextUtils.equals(type,"1"))//静态行情数据
        {
            // Quote-based values need both records; without them the cell shows "--" rather than a
            // stale value.
            if(stockRecord!=null && currentStockData!=null){
                // The key is parsed as a numeric field ID, so a type "1" or "2" entry with a
                // non-numeric key throws NumberFormatException.
                contractDetailInfo.value = PbViewTools.getStringByFieldID(stockRecord, Integer.parseInt(key));
            }else{
                contractDetailInfo.value ="--";
            }

        }else if (TextUtils.equals(type,"2"))//动态行情数据
        {
            if(stockRecord!=null && currentStockData!=null){
                contractDetailInfo.value = PbViewTools.getStringByFieldID(stockRecord,Integer.parseInt(key),currentStockData);
            }else{
                contractDetailInfo.value ="--";
            }
        }else{
            String value;
            switch (packageData.getTag()) {
                case "position_delta"://仓位 -Delta
                    if(stockRecord!=null && currentStockData!=null){
                        value = PbViewTools.getStringByFieldID(stockRecord,314,currentStockData);
                        // Position Delta is the quote field 314 times the quantity in field 135,
                        // signed by field 112 in calcPositionValue.
                        contractDetailInfo.value = calcPositionValue(value,jItem.getAsString("135"),jItem);
                    }else{
                        contractDetailInfo.value ="--";
                    }
                    break;
                case "position_gamma"://仓位Gamma
                case "position_vega"://仓位 -Vega
                case "position_theta"://仓位 -Theta
                case "position_rho"://仓位 -Rho
                    if(stockRecord!=null && currentStockData!=null){
                        // Each Greek tag maps to its own quote field; a tag outside these four
                        // leaves field empty, and Integer.parseInt("") would throw, so the case
                        // labels and this chain must stay in step.
                        String field = "";
                        if(TextUtils.equals("position_gamma",packageData.getTag())){
                            field = "315";
                        }else if(TextUtils.equals("position_vega",packageData.getTag())){
                            field = "318";
                        }else if(TextUtils.equals("position_theta",packageData.getTag())){
                            field = "316";
                        }else if(TextUtils.equals("position_rho",packageData.getTag())){
                            field = "317";
                        }
                        value = PbViewTools.getStringByFieldID(stockRecord,Integer.parseInt(field),currentStockData);
                        contractDetailInfo.value = calcPositionValue(value,jItem.getAsString("135"),jItem);
                    }else{
                        contractDetailInfo.value ="--";
                    }

                    break;
                case "position_time_value":
                    if(stockRecord!=null && currentStockData!=null){
                        value = PbViewTools.getStringByFieldID(stockRecord,303,currentStockData);
                        contractDetailInfo.value = calcPositionValue(value,jItem.getAsString("135"),jItem);
                    }else{
                        contractDetailInfo.value ="--";
                    }
                    break;
                case "position_mark"://仓位 市场号
                    if(TextUtils.isEmpty(jItem.getAsString("54")))
                        contractDetailInfo.value = "--";
                    else
                        contractDetailInfo.value = PbDataTools.getMarkName(jItem.getAsString("54"));
                    break;
                case "position_sz"://仓位-数值 field 518
                    BigDecimal bigDecimal = BigDecimal.ZERO;
                    // Adding to ZERO and using toPlainString keeps large or small values out of
                    // scientific notation, so "1E+3" shows as "1000".
                    if(TextUtils.isEmpty(jItem.getAsString("518")))
                        contractDetailInfo.value = "--";
                    else
                        contractDetailInfo.value = bigDecimal.add(new BigDecimal(jItem.getAsString("518"))).toPlainString();
                    break;
                case "position_pc_yk"://仓位-持仓盈亏  field 143
                    BigDecimal bd1 = BigDecimal.ZERO;
                    if (TextUtils.isEmpty(jItem.getAsString("143"))) {
                        contractDetailInfo.value = "--";
                    } else {
                        // Rounded half-up to two decimals before display, so 12.345 shows as
                        // "12.35".
                        bd1 = bd1.add(new BigDecimal(jItem.getAsString("143")).setScale(2, BigDecimal.ROUND_HALF_UP));
                        contractDetailInfo.value = bd1.toPlainString();
                        // Color "1" marks a positive amount, and "2" marks zero or negative, so a
                        // zero result uses the same color as a loss.
                        if(PbSTD.StringToValue(contractDetailInfo.value)>0)
                            contractDetailInfo.color = "1";
                        else
                            contractDetailInfo.color = "2";
                    }
                    break;
                case "position_float_yk"://仓位-浮动盈亏  field 141
                    BigDecimal bd = BigDecimal.ZERO;
                    if (TextUtils.isEmpty(jItem.getAsString("141"))) {
                        contractDetailInfo.value = "--";
                    } else {
                        bd = bd.add(new BigDecimal(jItem.getAsString("141")).setScale(2, BigDecimal.ROUND_HALF_UP));
                        contractDetailInfo.value = bd.toPlainString();
                        if(PbSTD.StringToValue(contractDetailInfo.value)>0)
                            contractDetailInfo.color = "1";
                        else
                            contractDetailInfo.color = "2";
                    }
                    break;
                case "position_type"://仓位-买卖方向（包含备兑）
                    // Both side (112) and the covered flag (125) are needed; if either is missing
                    // the direction cannot be named.
                    if (TextUtils.isEmpty(jItem.getAsString("112")) || TextUtils.isEmpty(jItem.getAsString("125"))) {
                        contractDetailInfo.value = "--";
                    }
                    else {
                        boolean okExc = PbSTD.StringToValue(jItem.getAsString("125")) == 1;
                        // Side 0 is treated as a long position and a covered flag of 1 adds the
                        // covered suffix.
                        if (PbSTD.StringToValue(jItem.getAsString("112")) == 0.0f) {//持买仓
                            value = okExc ? "权利仓(备兑)" : "权利仓";
                            contractDetailInfo.color="1";

                        }
                        else//持卖仓
                        {
                            value = okExc ? "义务仓(备兑)" : "义务仓";
                            contractDetailInfo.color="2";
                        }
                        contractDetailInfo.value = value;
                    }
                    break;
                default:
                    break;
            }

        }
        return contractDetailInfo;
    }

    /**
     *
     * @param strVolume 行情字段值
     * @param strValue 持仓数量
     * @param jItem 仓位值
     * @return 乘积，卖方向取负
     */
    private String calcPositionValue(String strVolume, String strValue, JSONObject jItem)
    {
        boolean okCalc = false;
        // The product is only computed when the quantity is present, the quote value is not the
        // "--" placeholder and field 112 is set; otherwise the caller shows "--".
        if ((!TextUtils.isEmpty(strValue)) && !(TextUtils.equals("--", strVolume)))
        {
            String strSide = jItem.getAsString("112");
            if (!TextUtils.isEmpty(strSide))
            {
                okCalc = true;
            }
        }
        if (okCalc)
        {
            String strSide = jItem.getAsString("112");
            boolean kSideBuy = false;

            if (PbSTD.StringToValue(strSide) == 0)
            {
                kSideBuy = false;
            }
            else
            {
                kSideBuy = true;
            }

            // Both strings go straight into BigDecimal, so a non-numeric quote value other than
            // "--" throws NumberFormatException here.
            BigDecimal bdVolume = new BigDecimal(strVolume);
            BigDecimal bdValue = new BigDecimal(strValue);

            if (kSideBuy)
            {
                // A nonzero field 112 gives the negated product, so with volume 0.5 and quantity 3
                // the result is "-1.5"; a side of 0 keeps it at "1.5".
                return bdVolume.multiply(bdValue).negate().toString();
            }
            else
            {
                return bdVolume.multiply(bdValue).toString();
            }
        }
        else
        {
            return "--";
        }
    }

    private void loadOptionList() {
        // optionList must be non-null before this call; on the else branch it is replaced by the
        // list from the data manager.
        optionList.clear();
        int startIdx = 0;
        // With no current contract or option data the index resets to 0 and the old list stays
        // cleared, so the adjacent records are dropped below.
        if (currentCodeInfo == null || stockRecord == null || stockRecord.OptionRecord == null) {
            currentIndex = 0;
        }else {
            optionList = PbHQDataManager.getInstance().getOptionListTbao(stockRecord.OptionRecord.StockMarket,
                    stockRecord.OptionRecord.StockCode,
                    stockRecord.OptionRecord.StrikeDateNoDay,
                    stockRecord.OptionRecord.OptionCP,
                    1,
                    1);
            // 在optionList 中查找当前索引
            for (int i = startIdx; i < optionList.size(); i++) {
                // The loop does not break, so if a contract appears more than once the last match
                // wins; with no match currentIndex keeps its previous value.
                if (currentCodeInfo.ContractID.equalsIgnoreCase(optionList.get(i).ContractID) && currentCodeInfo.MarketID == optionList.get(i).MarketID) {
                    currentIndex = i;
                }
            }
        }
        loadAdjacentRecords();
    }

    /**
     *  加载左边Record和右边的Record(用以填充提示按钮值)
     */
    private void loadAdjacentRecords() {
        final int total = optionList.size();
        // An empty list clears both neighbours so the navigation buttons fall back to "--".
        if (total <= 0) {
            callStockRecord = null;
            mNextOptionRecord = null;
            return;
        }
        // An out-of-range index returns without touching the neighbours, so records from an
        // earlier load can remain.
        if (currentIndex >= total || currentIndex < 0) {
            return;
        }
        if (currentIndex > 0){//证明左边还有
            // The record object is reused between loads and only set to null when the quote lookup
            // fails.
            if (callStockRecord == null)
                callStockRecord = new PbStockRecord();
            boolean success = PbHQDataManager.getInstance().getHQData(callStockRecord, optionList.get(currentIndex - 1).MarketID, optionList.get(currentIndex - 1).ContractID, optionList.get(currentIndex - 1).GroupFlag);//左面的合约数据
            if (!success){
                callStockRecord = null;
            }
        }
        if (currentIndex < total - 1) {//  证明右边还有
            if (mNextOptionRecord == null)
                mNextOptionRecord = new PbStockRecord();
            boolean success = PbHQDataManager.getInstance().getHQData(mNextOptionRecord, optionList.get(currentIndex + 1).MarketID, optionList.get(currentIndex + 1).ContractID, optionList.get(currentIndex + 1).GroupFlag);
            if (!success){
                mNextOptionRecord = null;
            }
        }
    }

    /**
     * 更新提示按钮名字和价格
     */
    private void updateNavigationButtons() {
        //左边数据
        if (callStockRecord!=null&&currentIndex-1>=0&&currentIndex-1<optionList.size()){
            if (callStockRecord.OptionRecord!=null){
                String contractName=callStockRecord.ContractName;
                // The name is trimmed to the part after the call or put marker; if the marker is
                // absent indexOf gives -1 and the whole name is kept.
                if (callStockRecord.OptionRecord.OptionCP==0){

                    contractName = contractName.substring(contractName.indexOf("购")+1);
                }else if (callStockRecord.OptionRecord.OptionCP==1){
                    contractName = contractName.substring(contractName.indexOf("沽")+1);
                }
                mLeftOptionName.setText(contractName);
                mLeftOptionPrice.setText(PbViewTools.getStringByFieldID(callStockRecord, 5));
            }else {
                mLeftOptionName.setText("--");
                mLeftOptionPrice.setText("--");
            }
        }else {
            mLeftOptionName.setText("--");
            mLeftOptionPrice.setText("--");
        }
        //右边数据
        if (mNextOptionRecord!=null&&currentIndex+1>0&&currentIndex+1<optionList.size()){

            if (mNextOptionRecord.OptionRecord!=null){
                String contractName=mNextOptionRecord.ContractName;
                if (mNextOptionRecord.OptionRecord.OptionCP==0){
                    contractName = contractName.substring(contractName.indexOf("购")+1);
                }else if (mNextOptionRecord.OptionRecord.OptionCP==1){
                    contractName = contractName.substring(contractName.indexOf("沽")+1);
                }
                mRightOptionName.setText(contractName);
                mRightOptionPrice.setText(PbViewTools.getStringByFieldID(mNextOptionRecord, 5));
            }else {
                mRightOptionName.setText("--");
                mRightOptionPrice.setText("--");
            }
        }else {
            mRightOptionName.setText("--");
            mRightOptionPrice.setText("--");
        }


        // Navigation is only enabled for a contract with a positive market ID; the left control is
        // bottomBar and the right one is mNextButton.
        if (currentCodeInfo!=null&&currentCodeInfo.MarketID>0){
            int total = optionList.size();
            // An index of 0 or less means no left neighbour, and the last index means no right
            // neighbour; a single-item list counts as leftmost, so the right button stays enabled.
            if (currentIndex<=0){//在最左边
                bottomBar.setEnabled(false);
                bottomBar.setClickable(false);
                leftBackImage.setVisibility(View.GONE);
                mNextButton.setEnabled(true);
                mNextButton.setClickable(true);
                mNextArrow.setVisibility(View.VISIBLE);
            }else if (currentIndex<total-1){//在中间
                bottomBar.setEnabled(true);
                bottomBar.setClickable(true);
                leftBackImage.setVisibility(View.VISIBLE);
                mNextArrow.setVisibility(View.VISIBLE);
                mNextButton.setEnabled(true);
                mNextButton.setClickable(true);
            }else {//在最右边
                bottomBar.setEnabled(true);
                bottomBar.setClickable(true);
                leftBackImage.setVisibility(View.VISIBLE);
                mNextArrow.setVisibility(View.GONE);
                mNextButton.setEnabled(false);
                mNextButton.setClickable(false);
            }

        }else {
            bottomBar.setEnabled(false);
            bottomBar.setClickable(false);
            leftBackImage.setVisibility(View.GONE);
            mNextArrow.setVisibility(View.GONE);
            mNextButton.setEnabled(false);
            mNextButton.setClickable(false);
        }

    }

    /**
     * 按序号取按钮id序列
     */
    private int[] getButtonIds(int priceIndex) {
        // Only indices 1 and 2 have a sequence; any other value gives null, which formatOrderKey
        // cannot take.
        switch (priceIndex) {
            case 1:
                return mIdSequenceA;
            case 2:
                return priceModes;
            default:
                return null;
        }
    }

    /**
     * 按按钮id在序列中的位置生成委托键名，未找到时取第一个
     */
    private String formatOrderKey(int[] options, int buttonId) {
        // An id not in the sequence falls back to index 0, so the key is "qq_order_1"; a match at
        // position 2 gives "qq_order_3".
        int index = 0;
        for (int i = 0; i < options.length; i++) {
            if (options[i] == buttonId) {
                index = i;
                break;
            }
        }
        return String.format("qq_order_%d", index + 1);
    }

    /**
     * 刷新价格按钮，延时刷新并更新资金信息
     */
    private void refreshOrderViews() {
        updateOrderPriceBtn();
        // The 100 ms delayed refresh runs after the immediate button update and before the fund
        // update.
        delayRefresh(100L);
        updateMoneyInfo();
    }

    /**
     * 刷新价格按钮
     */
    private void refreshAfterPriceChange() {
        updateOrderPriceBtn();
        updateMoneyInfo();
    }


    /** 价格按钮背景（可用/不可用两种状态）
     */
    private StateListDrawable createPriceButtonBackground2() {
        StateListDrawable drawable = new StateListDrawable();

        ShapeDrawable selectedShape = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_29_5", "c_29_5");//可用
        ShapeDrawable normalShape = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_4_18", "c_4_18");//不可用
        // Enabled and disabled states take different theme colors so the button shows whether a
        // price can be used.
        drawable.addState(new int[]{android.R.attr.state_enabled}, selectedShape);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, normalShape);
        return (drawable);
    }

    /** 验资验仓
     * @param tradeInfo  交易信息
     * @param message  报警信息
     */
    private void showCheckDialog(final ProfitCheckManager.PbTradeInfo tradeInfo, String message) {
        // When there is no live activity to host the dialog the check is skipped and the order
        // goes straight to submission.
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            checkAndSubmit(tradeInfo);
            return;
        }

        new PbQQAlertDialog(mActivity)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setTitle("提示")
                .setMsg(message)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the confirm button continues the order; cancel just closes the
                        // dialog.
                        onTradeInfoChecked(PbQQNewTradeOrderFragment.this,tradeInfo);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    /** 选中自选列表中的第几个期权合约
     * @param code  期权自选中的序号
     */
    private void proc_MSG_OPTION_SELF_CHOOSE(int code) {
        ArrayList<PbCodeInfo> leftOptionCodeInfos;
        ArrayList<PbCodeInfo> selfList = PbNewSelfDataManager.getInstance().getAllSelfStockList();
        leftOptionCodeInfos = new ArrayList<>();
        for (int i = 0; i < selfList.size(); i ++) {
            PbCodeInfo info = selfList.get(i);
            PbNameTableItem tableItem = PbHQDataManager.getInstance().getNameTableItem(info.MarketID, info.ContractID);
            // Self-selected entries with no name-table item are skipped, and only option markets
            // are kept, so code indexes this filtered list.
            if (tableItem == null) continue;
            if (PbDataTools.isStockQiQuan(tableItem.MarketID)) {
                leftOptionCodeInfos.add(info);
            }
        }

        // An out-of-range code does nothing; negative codes are not checked.
        if (code < leftOptionCodeInfos.size()) {
            PbCodeInfo selectedInfo = leftOptionCodeInfos.get(code);
            PbGlobalData.getInstance().setCurrentOption(selectedInfo);
            currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
            JSONArray dataArray=(JSONArray)getHoldStockOriginal().get("data");
            // Without position data the current option is already switched but the views are not
            // refreshed.
            if (dataArray==null){
                return;
            }
            String holdableVolume = getHoldVolume(dataArray, selectedInfo);//查持仓，是否有持仓
            // A zero holding is passed on as an empty string so no quantity is prefilled.
            if (holdableVolume.equalsIgnoreCase("0")) {
                holdableVolume = "";
            }
            updateTradeOrderOptionData(holdableVolume, false);
            requestHQPushData();

            onCurrentOptionChanged();

            // Tab index 3 is selected after the switch; the layout must have at least four tabs.
            TabLayout.Tab tab =   mTabLayout.getTabAt(3);
            tab.k();
        }
    }

    /**
     * 统计当前合约持仓的买卖数量
     *
     * @return 0 有卖无买  1 有买无卖 2 都有  3 都无
     */
    private int countPositionDirections() {
        // -1 means no contract or no position data, separate from the 0 to 3 results.
        if (stockRecord == null) {
            return -1;
        }
        JSONObject stockPositionDetail = getHoldStockOriginal();
        JSONArray stockPositionList = (JSONArray) stockPositionDetail.get("data");
        if (stockPositionList == null) {
            return -1;
        }
        boolean isBuy, isCovered;
        String strSide, strExcDirection;// 买卖 备兑标识
        int sellCount = 0;
        int buyCount = 0;
        for (int i = 0; i < stockPositionList.size(); i++) {
            JSONObject positionItem = (JSONObject) stockPositionList.get(i);
            String strMarketID = positionItem.getAsString("54");
            String strStockCode = positionItem.getAsString("63");
            StringBuffer sbStockCode = new StringBuffer();
            // Trade market and code are converted to quote market and code so they can be matched
            // against the current quote record.
            short marketID = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strMarketID, strStockCode, sbStockCode, null);
            String realStockCode = sbStockCode.toString();
            //如果是同一个合约，便可以做比较
            PbHQRecord hqRecord = stockRecord.HQRecord;
            if (hqRecord != null
                    && hqRecord.MarketID == marketID
                    && hqRecord.ContractID.equalsIgnoreCase(realStockCode)) {
                strSide = positionItem.getAsString("112");
                strExcDirection = positionItem.getAsString("125");
                isBuy = PbSTD.StringToValue(strSide) == 0;
                isCovered = PbSTD.StringToValue(strExcDirection) == 1;
                String strNumber = getHoldableVolume(positionItem);
                // In covered mode only covered short positions are counted; otherwise covered
                // positions are ignored and long and short are counted apart.
                if (bdLocked) {
                    if (!isBuy && isCovered) {
                        sellCount += PbSTD.StringToInt(strNumber);
                    }
                } else {
                    if (!isCovered) {
                        if (isBuy) {
                            buyCount += PbSTD.StringToInt(strNumber);
                        } else {
                            sellCount += PbSTD.StringToInt(strNumber);
                        }
                    }
                }
            }
        }
        // Counts are summed from non-negative holdings, so one of the four results always applies
        // in practice.
        if (sellCount > 0 && buyCount == 0) {
            return 0;
        } else if (buyCount > 0 && sellCount == 0) {
            return 1;
        } else if (buyCount > 0 && sellCount > 0) {
            return 2;
        } else if (buyCount == 0 && sellCount == 0) {
            return 3;
        } else {
            return -1;
        }
    }


    /*提示信息对话框*/
    private void showAlert(String message) {
        // One dialog is reused; an open one is cleared and dismissed before the new message is
        // shown.
        if (null == mAlertDialog) {
            mAlertDialog = new PbQQAlertDialog(mActivity).builder();
        } else {
            mAlertDialog.clear();
            mAlertDialog.dismiss();
        }
        mAlertDialog.setMsg(message)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Confirming also closes the progress dialog so a failed request does not
                        // leave it on screen.
                        dissmissProgress();
                    }
                }).show();
    }

    /** px 转 dp
     * @param context
     * @param pxValue
     * @return 转换为dp值
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest dp, so 3 px at density 2 gives 2.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getTradeType(PbQQNewTradeOrderFragment pbOptionSpeedOrderFragment) {
        return pbOptionSpeedOrderFragment.defaultOrderCode;
    }


    public static int setTradeType(PbQQNewTradeOrderFragment pbOptionSpeedOrderFragment,int defaultCode) {
         pbOptionSpeedOrderFragment.defaultOrderCode = defaultCode;
        return  pbOptionSpeedOrderFragment.defaultOrderCode;
    }

    /**
     * true 自动
     */
    public static boolean isAutoPrice(PbQQNewTradeOrderFragment pbOptionSpeedOrderFragment) {
        return pbOptionSpeedOrderFragment.autoPrice;
    }
    /**
     * true 编辑状态
     */
    public static boolean isEditing(PbQQNewTradeOrderFragment pbOptionSpeedOrderFragment) {
        // The "editing" accessors read and write bdLocked, the same flag that switches
        // countPositionDirections to covered mode.
        return pbOptionSpeedOrderFragment.bdLocked;
    }
    /**
     * true 编辑状态
     */
    public static boolean setEditing(PbQQNewTradeOrderFragment pbOptionSpeedOrderFragment,boolean editing) {
        pbOptionSpeedOrderFragment.bdLocked = editing;
        return pbOptionSpeedOrderFragment.bdLocked;
    }

}
