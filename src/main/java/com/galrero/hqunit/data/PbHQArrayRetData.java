/*
 * Holds one batch of quote records returned for a request, together with its result code and a
 * type name and size. A caller first calls resetDatas with a record count and one of the
 * HQRET_DATA_TYPE_ codes. That fills m_DataList with that many fresh records built by
 * constructDataItem. The caller then calls the set method matching that type, passing parallel
 * arrays where element i goes to record i. Index-based setters such as setStockHQBuySellData add
 * detail to a single record, and getDataCount and getDatas expose the filled list to readers.
 */
package com.galrero.hqunit.data;

import com.galrero.commutils.fileutils.PbLog;

import java.util.ArrayList;

/**
 * T is unchecked. Each setter casts stored items to one concrete record class, so T and the
 * datatype given to resetDatas must agree or the setter throws ClassCastException.
 */
public class PbHQArrayRetData<T> implements PbIHQDataResult
{
    /**
     * Type codes accepted by resetDatas. Each picks the record class that constructDataItem
     * builds, and a value outside 0 to 17 builds nothing.
     */
    private final static int  HQRET_DATA_TYPE_KLINE 	            = 0;
    private final static int  HQRET_DATA_TYPE_TREND 	            = 1;
    private final static int  HQRET_DATA_TYPE_DETAIL 	            = 2;
    private final static int  HQRET_DATA_TYPE_QUOTATION             = 3;
    private final static int  HQRET_DATA_TYPE_CODETABLE             = 4;
    private final static int  HQRET_DATA_TYPE_GROUPINFO             = 5;
    private final static int  HQRET_DATA_TYPE_OPTIONDATA            = 6;
    private final static int  HQRET_DATA_TYPE_INTERGE               = 7;
    private final static int  HQRET_DATA_TYPE_MARKETINFO            = 8;
    private final static int  HQRET_DATA_TYPE_CONTRACT_KEY          = 9;
    private final static int  HQRET_DATA_TYPE_OPTION_BD_GROUP       = 10;
    private final static int  HQRET_DATA_TYPE_STOCK_BASEDATA        = 11;
    private final static int  HQRET_DATA_TYPE_FURTURE_BASEDATA      = 12;
    private final static int  HQRET_DATA_TYPE_OPTION_BD_GROUP_DETAIL= 13;
    private final static int  HQRET_DATA_TYPE_MARKET_STATUS         = 14;
    private final static int  HQRET_DATA_TYPE_MARKET_PERMISSION     = 15;
    private final static int  HQRET_DATA_TYPE_LABEL_DATA            = 16;
    private final static int  HQRET_DATA_TYPE_STOCK_BASEDATA_EX     = 17;

    /**
     * Stays null until resetDatas or setData runs. The count-based setters index it directly and
     * throw NullPointerException before that, while the index-based setters return early because
     * getDataCount reports 0 for a null list.
     */
    public ArrayList<T> m_DataList = null;
    /**
     * Holds -1 until resetDatas stores the request's result; init puts -1 back.
     */
    public int	m_result = -1;
    public String mTypeName;        // 要求更新的数据类型
    public int     mTypeSize;       // 数据类型长度

    /**
     * Starts empty through init, so getDataCount is 0 until resetDatas or setData runs.
     */
    public PbHQArrayRetData()
    {
        init();
    }

    /**
     * Treats a null list as empty, which makes every index-checked setter reject any index before
     * the list exists.
     */
    @Override
    public int getDataCount() {
        if (m_DataList == null)
            return 0;
        else
            return m_DataList.size();
    }

    /**
     * Returns the live list, not a copy. When resetDatas later reuses the list it clears and
     * refills this same object, which a caller holding it will see. May be null before any reset.
     */
    public ArrayList<T> getDatas()
    {
        return m_DataList;
    }

    /**
     * Maps a type code to a new empty record. The cast to T is erased at runtime, so a mismatch
     * with T only surfaces later as a ClassCastException in a setter or in caller code. Unknown
     * codes return null.
     */
    private T constructDataItem(int dataType){
        switch (dataType){
            case HQRET_DATA_TYPE_KLINE:
                return (T) new PbKLineRecord();
            case HQRET_DATA_TYPE_TREND:
                return (T) new PbTrendRecord();
            case HQRET_DATA_TYPE_DETAIL:
                return (T) new PbDealRecord();
            case HQRET_DATA_TYPE_QUOTATION:
                return (T) new PbStockRecord();
            case HQRET_DATA_TYPE_CODETABLE:
                return (T) new PbNameTableItem();
            case HQRET_DATA_TYPE_GROUPINFO:
                return (T) new PbGroupInfoRecord();
            case HQRET_DATA_TYPE_OPTIONDATA:
                return (T) new PbLocalAllOptionData();
            case HQRET_DATA_TYPE_INTERGE:
                // This type stores Strings. The placeholder is an empty String, which
                // setOptionDateData replaces with the decimal text of each value.
                return (T) new String();
            case HQRET_DATA_TYPE_MARKETINFO:
                return (T) new PbMarketInfoRecord();
            case HQRET_DATA_TYPE_CONTRACT_KEY:
                return  (T) new PbContractKey();
            case HQRET_DATA_TYPE_OPTION_BD_GROUP:
                return  (T) new PbOptionBDGroupRecord();
            case HQRET_DATA_TYPE_STOCK_BASEDATA:
                return  (T) new PbStockBaseInfoRecord();
            case HQRET_DATA_TYPE_FURTURE_BASEDATA:
                return  (T) new PbFutureBaseInfoRecord();
            case HQRET_DATA_TYPE_OPTION_BD_GROUP_DETAIL:
                return  (T) new PbOptionBDGroupDetail();
            case HQRET_DATA_TYPE_MARKET_STATUS:
                return  (T) new PbMarketStatusRecord();
            case HQRET_DATA_TYPE_MARKET_PERMISSION:
                // setMarketPermissionData replaces these placeholders with Strings, so after it
                // runs the list holds Strings rather than this record class.
                return  (T) new PbMarketPermissionRecord();
            case HQRET_DATA_TYPE_LABEL_DATA:
                return (T) new PbHQLabelData();
            case HQRET_DATA_TYPE_STOCK_BASEDATA_EX:
                return (T) new PbStockBaseInfoExRecord();
            default:
                // Unknown codes fall through to return null, and resetDatas treats that null
                // differently on its two paths.
                break;
        }
        return null;
    }

    //指定数据记录数和数据类型,所有的记录将被清除
    // @param count - 指定记录数
    // @param datatype - 指定记录数据类型
    // @param result - 指定数据请求结果
    public void resetDatas(int count, int datatype, int result, String typeName, int typeSize)
    {
        PbLog.d("PbHQArrayRetData", "resetDatas:" +count+ " dataType:" + datatype + " result:" + result + " TypeName:" + typeName +" TypeSize:" + typeSize);
        m_result = result;
        // new String(typeName) throws NullPointerException for a null typeName, so callers must
        // always pass a name.
        mTypeName = new String(typeName);
        mTypeSize = typeSize;

        // A first reset allocates the list with capacity count and skips null items. For example,
        // resetDatas(3, 1, ...) on a new object gives three PbTrendRecord items, while
        // resetDatas(3, 99, ...) gives size 0. A negative count throws IllegalArgumentException
        // from the ArrayList constructor on this path.
        if (m_DataList == null)
        {
            m_DataList = new ArrayList<T>(count);

            for (int i = 0; i < count; i++)
            {
                T mItem = constructDataItem(datatype);
                if (mItem != null) {
                    m_DataList.add(mItem);
                }
            }
        } else {
            // Reuse path: the existing list object is cleared and refilled in place, so references
            // taken from getDatas see the new contents. Null results are kept here, so the size
            // equals count, and resetDatas(3, 99, ...) yields three null slots that the setters
            // skip through their null checks.
            m_DataList.clear();

            for (int i = 0; i < count; i++)
            {
                T mItem = constructDataItem(datatype);
                m_DataList.add(mItem);
            }
        }

        PbLog.d("PbHQArrayRetData", "resetDatas end: m_dataList size:" + m_DataList.size());
    }

    /**
     * Returns the object to its empty state. It sets m_DataList to null rather than clearing it,
     * so the next resetDatas takes the allocate path.
     */
    private void init(){
        PbLog.d("PbHQArrayRetData", "init:");
        m_result = -1;
        m_DataList = null;
        mTypeName = "";
        mTypeSize = 0;
    }

    /**
     * Fills PbNameTableItem records from parallel arrays, where element i of every array belongs
     * to record i. It needs a prior resetDatas with HQRET_DATA_TYPE_CODETABLE and at least count
     * items. Every array must have at least count elements, or an ArrayIndexOutOfBoundsException
     * stops the loop partway and leaves the earlier records already updated.
     */
    public void setCodeTableData(int count, short []setcodeArray, String []codeArray, String []assetidArray, String []assetNameArray,
                                   short []sdecimalArray, short []sortTypeArray, short []iswatchactionArray, int []ipriceArray, short []sTimeOpenArray,
                                   short []sHolidayArray, int []sLastCloseArray, String []codeChnNameArray,short []marketKindArray,float []contractUnitArray)
    {
        PbLog.d("PbHQArrayRetData", "setCodeTableData:" + count);

        // count is not checked against the list size, so a count larger than the list throws
        // IndexOutOfBoundsException from get.
        for (int i = 0; i < count; i++) {
            T mItem = m_DataList.get(i);
            // A null slot, such as the reuse path of resetDatas leaves for an unknown type, is
            // skipped without shifting the index, so array element i still pairs with record i.
            if (mItem != null) {
                ((PbNameTableItem) mItem).setData(setcodeArray[i], codeArray[i], assetidArray[i], assetNameArray[i], sdecimalArray[i],
                        sortTypeArray[i], iswatchactionArray[i], ipriceArray[i], sTimeOpenArray[i],
                        sHolidayArray[i], sLastCloseArray[i], codeChnNameArray[i], marketKindArray[i], contractUnitArray[i]);

                m_DataList.set(i, mItem);
            }
        }
    }

    /**
     * Adopts the caller's list as is, without copying it or checking its element types, and leaves
     * m_result untouched. Passing null gives back the state where getDataCount is 0.
     */
    public void setData(ArrayList<T> dataList)
    {
        m_DataList = dataList;
    }

    /**
     * Same parallel-array pattern for PbDealRecord items, which need datatype
     * HQRET_DATA_TYPE_DETAIL. All nine arrays are read at the same index i.
     */
    public void setDetailData(int count, int []iDateArray, int []iTimeArray, int []iPriceArray, int []iVolArray, double []dLBuycntArray,
                                double []dBuycntArray, double []dSellcntArray, double []dLSellcntArray,  byte []bsFlagArray)
    {
        PbLog.d("PbHQArrayRetData", "setDetailData:" + count);

        for (int i = 0; i < count; i++) {
            T mItem = m_DataList.get(i);
            if (mItem != null) {
                ((PbDealRecord) mItem).setData(iDateArray[i], iTimeArray[i], iPriceArray[i], iVolArray[i],
                        dLBuycntArray[i], dBuycntArray[i], dSellcntArray[i],
                        dLSellcntArray[i], bsFlagArray[i]);

                m_DataList.set(i, mItem);
            }
        }
    }

    /**
     * Fills PbFutureBaseInfoRecord items (HQRET_DATA_TYPE_FURTURE_BASEDATA) record by record.
     * recordCount plays the role count has in the other setters and is likewise not checked
     * against the list size.
     */
    public void setFutureBaseData(int recordCount, String []codeArr, short []setCodeArr, int []updateTimeArr,
                                  int []timeBeginArr, float []priceStepArr, float []priceStepAmountArr,
                                  short []delayArr, String []cnNameArr,
                                  short []futureMultArr, String []futureClearArr, String []hyIDArr, String []hyNameArr,
                                  byte []decimalArr, int []contractsMultArr)
    {
        PbLog.d("PbHQArrayRetData", "setFutureBaseData:" + recordCount);
        for (int i = 0; i < recordCount; i++) {
            T mItem = m_DataList.get(i);
            if (mItem != null) {
                ((PbFutureBaseInfoRecord) mItem).setData(codeArr[i], setCodeArr[i], updateTimeArr[i], timeBeginArr[i], priceStepArr[i],
                        priceStepAmountArr[i], delayArr[i], cnNameArr[i], futureMultArr[i], futureClearArr[i], hyIDArr[i],
                        hyNameArr[i], decimalArr[i], contractsMultArr[i]);

                m_DataList.set(i, mItem);
            }
        }
    }

    /**
     * Sets the four basic fields of each PbGroupInfoRecord (HQRET_DATA_TYPE_GROUPINFO). A group's
     * start and end arrays are added separately, one record at a time, through
     * setGroupInfoStartEnd.
     */
    public void setGroupInfoData(int count, short []marketArray, String []keyArray, String []nameArray, byte []typeArray)
    {
        PbLog.d("PbHQArrayRetData", "setGroupInfoData:" + count);
        for (int i = 0; i < count; i++) {
            T mItem = m_DataList.get(i);
            if (mItem != null) {
                ((PbGroupInfoRecord) mItem).setData(marketArray[i], keyArray[i], nameArray[i], typeArray[i]);
                m_DataList.set(i, mItem);
            }
        }
    }

    /**
     * Attaches a group list to the one PbMarketInfoRecord at index, which must come from
     * resetDatas with HQRET_DATA_TYPE_MARKETINFO. Unlike the loop setters, count here is forwarded
     * to setGroupList rather than used to walk this list.
     */
    public void setGroupInfoOfMarketInfo(int index, int count, short []listIndex, String []codeIdArray, String []codeNameArray, byte []childMarketTypeArray,
                                 byte []childPlotModeArray, short [][]preVolArray, short [][]weekVolArray)
    {
        PbLog.d("PbHQArrayRetData", "setGroupInfoOfMarketInfo index:" + index);
        // Out-of-range indexes return silently instead of throwing, which covers any index while
        // the list is null. For a list of 3, index 3 or -1 leaves every record unchanged.
        if (index < 0 || index >= getDataCount()) return;
        T mItem = m_DataList.get(index);
        if (mItem != null) {
            ((PbMarketInfoRecord) mItem).setGroupList(count, listIndex, codeIdArray, codeNameArray, childMarketTypeArray, childPlotModeArray, preVolArray, weekVolArray);
            m_DataList.set(index, mItem);
        }
    }

    /**
     * Passes type and the two arrays to setStartEnd on one PbGroupInfoRecord. The index is
     * range-checked but the item's class is not, so a list built for another type throws
     * ClassCastException.
     */
    public void setGroupInfoStartEnd(int index, byte type, short []startArray, short []endArray)
    {
        PbLog.d("PbHQArrayRetData", "setGroupInfoStartEnd index:" + index);
        if (index < 0 || index >= getDataCount()) return;

        T mItem = m_DataList.get(index);
        if (mItem != null) {
            ((PbGroupInfoRecord) mItem).setStartEnd(type, startArray, endArray);
            m_DataList.set(index, mItem);
        }
    }

    /**
     * Fills PbKLineRecord items (HQRET_DATA_TYPE_KLINE). Its fourteen arrays, a mix of int and
     * double, are each read at index i and forwarded in declaration order.
     */
    public void setKLineData(int count, int []iDateArray, int []iHHMMArray, int []iOpenArray, int []iHighArray, int []iLowArray, int []iCloseArray,
                               double []iLineVolArray, double []iPositionArray, double []iNewPriceArray, double []iClearPriceArray, int []iBsflagArray, int []iVolumnArray,
                              int []iHoldingArray, int []iAvgArray)
    {
        PbLog.d("PbHQArrayRetData", "setKLineData:" + count);

        for (int i = 0; i < count; i++) {
            T mItem = m_DataList.get(i);
            if (mItem != null) {
                ((PbKLineRecord) mItem).setData(iDateArray[i], iHHMMArray[i], iOpenArray[i], iHighArray[i], iLowArray[i], iCloseArray[i],
                        iLineVolArray[i], iPositionArray[i], iNewPriceArray[i], iClearPriceArray[i], iBsflagArray[i], iVolumnArray[i],
                        iHoldingArray[i], iAvgArray[i]);

                m_DataList.set(i, mItem);
            }
        }
    }

    /**
     * Fills PbHQLabelData items (HQRET_DATA_TYPE_LABEL_DATA) with a key and a name per record.
     * PbHQLabelData.setData copies both strings with new String, so a null entry in either array
     * throws NullPointerException.
     */
    public void setLabelData(int count, String []keyArray, String []nameArray)
    {
        PbLog.d("PbHQArrayRetData", "setLabelData:" + count);
        for (int i = 0; i < count; i++) {
            T mItem = m_DataList.get(i);
            if (mItem != null) {
                ((PbHQLabelData) mItem).setData(keyArray[i], nameArray[i]);
                m_DataList.set(i, mItem);
            }
        }
    }

    /**
     * Fills PbLocalAllOptionData items (HQRET_DATA_TYPE_OPTIONDATA), forwarding the call and put
     * arrays in declaration order. Here nPutPlotModeArrayArray comes before nPutCodeType, which is
     * the reverse of setStockOptionData.
     */
    public void setLocalAllOptionData(int count, int []iDateArray, int []iCallAskPricesArray, int []iCallAskVolArray, String []szCallSetcodeArray, short []sCallHoldingArray,
                                      String []szCallCodeArray, String []szCallCodeAssetArray, short []sCallDecimalArray, String []sCallNameArray, byte []nCallCanBuyArray, byte []cCallCanSellArray, float fCallLimitPriceArray[],
                                      int []iCallLastPriceArray, int []iCallBidPricesArray, int []iCallBidVolArray, byte []nPutCanBuyArray, byte []nPutCanSellArray, byte []nPutPlotModeArrayArray, byte []nPutCodeType,
                                      float fPutAPriceArray[], float fPutLPriceArray[], float fPutStrikePriceArrayArray[], float fPutLastCLearPriceArrayArray[],
                                      float fCallZRArrayArray[], float fPutAEArrayArray[], float fOptLeavesArrayArray[], short []shCalcPriceModeArr, int []iDelayArr)
    {
        PbLog.d("PbHQArrayRetData", "setLocalAllOptionData:" + count);

        for (int i = 0; i < count; i++) {
            T mItem = m_DataList.get(i);
            if (mItem != null) {
                ((PbLocalAllOptionData) mItem).setData(iDateArray[i], iCallAskPricesArray[i], iCallAskVolArray[i], szCallSetcodeArray[i], sCallHoldingArray[i],
                        szCallCodeArray[i], szCallCodeAssetArray[i], sCallDecimalArray[i], sCallNameArray[i], nCallCanBuyArray[i],
                        cCallCanSellArray[i], fCallLimitPriceArray[i], iCallLastPriceArray[i], iCallBidPricesArray[i], iCallBidVolArray[i],
                        nPutCanBuyArray[i], nPutCanSellArray[i], nPutPlotModeArrayArray[i], nPutCodeType[i], fPutAPriceArray[i],
                        fPutLPriceArray[i], fPutStrikePriceArrayArray[i], fPutLastCLearPriceArrayArray[i], fCallZRArrayArray[i],
                        fPutAEArrayArray[i], fOptLeavesArrayArray[i], shCalcPriceModeArr[i], iDelayArr[i]);

                m_DataList.set(i, mItem);
            }
        }
    }

    /**
     * Fills the basic fields of PbMarketInfoRecord items (HQRET_DATA_TYPE_MARKETINFO). Their group
     * lists are attached afterwards, per index, through setGroupInfoOfMarketInfo.
     */
    public void setMarketInfoData(int count, short []listIndex, byte []subType, String []subNameArray, String []marketNameArray,
                                  short []subDelay, short []tradeDate, short []preTradeDate, short []openTime, short []closeTime)
    {
        PbLog.d("PbHQArrayRetData", "setMarketInfoData:" + count);

        for (int i = 0; i < count; i++) {
            T mItem = m_DataList.get(i);
            if (mItem != null) {
                ((PbMarketInfoRecord) mItem).setData(listIndex[i], subType[i], subNameArray[i], marketNameArray[i], subDelay[i],
                        tradeDate[i], preTradeDate[i], openTime[i], closeTime[i]);

                m_DataList.set(i, mItem);
            }
        }
    }

    /**
     * Instead of filling records, replaces each non-null slot with the decimal text of
     * marketIdArray[i], so 12 becomes "12". After this the list holds Strings whatever T is, and
     * the PbMarketPermissionRecord placeholders built by resetDatas are discarded.
     */
    public void setMarketPermissionData(int count, int []marketIdArray)
    {
        PbLog.d("PbHQArrayRetData", "setMarketPermissionData:" + count);
        for (int i = 0; i < count; i++) {
            T mItem = m_DataList.get(i);
            if (mItem != null) {
                String marketString = String.valueOf(marketIdArray[i]);
                m_DataList.set(i, (T) marketString);
            }
        }
    }

    /**
     * Fills PbMarketStatusRecord items (HQRET_DATA_TYPE_MARKET_STATUS) with four values per
     * record.
     */
    public void setMarketStatusData(int count, int []ipriceArray, int []iQuoteTimeArray, int []iReceiveTimeArray, byte []bStatusArray)
    {
        PbLog.d("PbHQArrayRetData", "setMarketStatusData:" + count);

        for (int i = 0; i < count; i++) {
            T mItem = m_DataList.get(i);
            if (mItem != null) {
                ((PbMarketStatusRecord) mItem).setData(ipriceArray[i], iQuoteTimeArray[i], iReceiveTimeArray[i], bStatusArray[i]);
                m_DataList.set(i, mItem);
            }
        }
    }

    /**
     * Fills PbContractKey items (HQRET_DATA_TYPE_CONTRACT_KEY) with one int and one String per
     * record.
     */
    public void setOptionBDData(int count, int []iHoldingArray, String []szHoldingCodeSetArray)
    {
        PbLog.d("PbHQArrayRetData", "setIntegerData:" + count);

        for (int i = 0; i < count; i++) {
            T mItem = m_DataList.get(i);
            if (mItem != null) {
                ((PbContractKey) mItem).setData(iHoldingArray[i], szHoldingCodeSetArray[i]);
                m_DataList.set(i, mItem);
            }
        }
    }

    /**
     * Fills PbOptionBDGroupRecord items (HQRET_DATA_TYPE_OPTION_BD_GROUP) with five values each.
     */
    public void setOptionBDGroupData(int count, String []codeArray, String []strategyArray, String []strategyIndexArray, int []iDefault, int []iHoldingArray)
    {
        PbLog.d("PbHQArrayRetData", "setOptionBDGroupData:" + count);

        for (int i = 0; i < count; i++) {
            T mItem = m_DataList.get(i);
            if (mItem != null) {
                ((PbOptionBDGroupRecord) mItem).setData(codeArray[i], strategyArray[i], strategyIndexArray[i], iDefault[i], iHoldingArray[i]);
                m_DataList.set(i, mItem);
            }
        }
    }

    /**
     * Fills the per-record fields of PbOptionBDGroupDetail items
     * (HQRET_DATA_TYPE_OPTION_BD_GROUP_DETAIL). A single record's date and code list goes in
     * afterwards through setOptionBDGroupforDetailData.
     */
    public void setOptionBDGroupDetailData(int count, String []codeArray, String []groupCodeArray, String []groupNameArray, int []iDefault, int []iHoldingArray)
    {
        PbLog.d("PbHQArrayRetData", "setOptionBDGroupDetailData:" + count);

        for (int i = 0; i < count; i++) {
            T mItem = m_DataList.get(i);
            if (mItem != null) {
                ((PbOptionBDGroupDetail) mItem).setData(codeArray[i], groupCodeArray[i], groupNameArray[i], iDefault[i], iHoldingArray[i]);
                m_DataList.set(i, mItem);
            }
        }
    }

    /**
     * Hands count and the date and code arrays to one PbOptionBDGroupDetail. count is forwarded to
     * setDateCodeList, not used to walk this list, and an out-of-range index returns without
     * change.
     */
    public void setOptionBDGroupforDetailData(int index, int count, int []dateArray, String []codeArray)
    {
        PbLog.d("PbHQArrayRetData", "setOptionBDGroupDetailData index:" + index);
        if (index < 0 || index >= getDataCount()) return;
        T mItem = m_DataList.get(index);
        if (mItem != null) {
            ((PbOptionBDGroupDetail) mItem).setDateCodeList(count, dateArray, codeArray);
            m_DataList.set(index, mItem);
        }
    }

    /**
     * Like setMarketPermissionData, swaps each non-null slot for the decimal text of the int, so
     * 20 becomes "20". With HQRET_DATA_TYPE_INTERGE the placeholders are empty Strings and never
     * null, so every slot up to count is replaced.
     */
    public void setOptionDateData(int count, int []iHoldingArray)
    {
        PbLog.d("PbHQArrayRetData", "setIntegerData:" + count);

        for (int i = 0; i < count; i++) {
            T mItem = m_DataList.get(i);
            if (mItem != null) {
                String dateString = String.valueOf(iHoldingArray[i]);
                m_DataList.set(i, (T) dateString);
            }
        }
    }

    /**
     * Fills PbStockBaseInfoRecord items (HQRET_DATA_TYPE_STOCK_BASEDATA). Unlike the overload that
     * follows, this one does not stop at the list size.
     */
    public void setStockBaseData(int count, String []searchCodeArr, short []nDecimalArr, byte []nShortMoneyArr,
                                 double []fDividendArr, double []fPeArr, double []fBonusRatioArr,
                                 double []fTransferRatioArr, double []fRightsRatioArr, double []fR5Arr,
                                 double []fShareCapitalArr, double []fTradeAbleStockArr,
                                 double []fWeightedIncomeArr)
    {
        PbLog.d("PbHQArrayRetData", "setStockBaseData:" + count);
        for (int i = 0; i < count; i++) {
            T mItem = m_DataList.get(i);
            if (mItem != null) {
                ((PbStockBaseInfoRecord) mItem).setData(searchCodeArr[i], nDecimalArr[i], nShortMoneyArr[i],
                        fDividendArr[i], fPeArr[i],fBonusRatioArr[i], fTransferRatioArr[i], fRightsRatioArr[i],
                        fR5Arr[i], fShareCapitalArr[i], fTradeAbleStockArr[i], fWeightedIncomeArr[i]);

                m_DataList.set(i, mItem);
            }
        }
    }

    /**
     * Writes base data into PbStockRecord items, the class built for HQRET_DATA_TYPE_QUOTATION, so
     * it shares a list with the quote setters below. Only the parameter types tell it apart from
     * the other overload.
     */
    public void setStockBaseData(int recordCount, short []setCodeArr, String []marketTypeArr, String []hyNameArr,
                                 String []hyIDArr, String []cnNameArr, String []codeArr, short []priceArr,
                                 short []decimalArr,
                                 int []timeOpenArr, short []holidayArr, int []lastCloseArr,
                                 short []validArr, long []liuTongZhiduangArr, float []tickSizeArr,short []isSupportRepo)
    {
        PbLog.d("PbHQArrayRetData", "setStockBaseData:" + recordCount + m_DataList.size());
        // The loop stops at the smaller of recordCount and the list size. With recordCount 5 and a
        // list of 3, only records 0 to 2 are written and the extra array elements are ignored.
        for (int i = 0; i < recordCount && i < m_DataList.size(); i++) {
            T mItem = m_DataList.get(i);
            PbLog.d("PbHQArrayRetData", "setStockBaseData:a" + mItem);
            if (mItem != null) {
                ((PbStockRecord) mItem).setBaseData(setCodeArr[i], marketTypeArr[i], hyNameArr[i], hyIDArr[i], cnNameArr[i], codeArr[i], priceArr[i],
                        decimalArr[i], timeOpenArr[i], holidayArr[i], lastCloseArr[i], validArr[i], liuTongZhiduangArr[i],tickSizeArr[i],isSupportRepo[i]);

                m_DataList.set(i, mItem);
            }
        }
    }

    /**
     * Fills PbStockBaseInfoExRecord items (HQRET_DATA_TYPE_STOCK_BASEDATA_EX), forwarding code,
     * set code, update time and thirteen byte arrays in order.
     */
    public void setStockBaseDataEx(int recordCount,String []codeArr, short []setCodeArr, int []updateTimeArr, byte []reserve1Arr, byte []reserve2Arr, byte[] reserve3Arr, byte[] reserve4Arr
            , byte[] reserve5Arr, byte[] reserve6Arr, byte[] reserve7Arr, byte[] reserve8Arr,byte[] reserve9Arr, byte[] reserve10Arr
            , byte[] reserve11Arr, byte[] reserve12Arr, byte[] reserve13Arr)
    {
        PbLog.d("PbHQArrayRetData", "setStockBaseDataEx:" + recordCount);
        for (int i = 0; i < recordCount; i++) {
            T mItem = m_DataList.get(i);
            if (mItem != null) {
                ((PbStockBaseInfoExRecord) mItem).setData(codeArr[i], setCodeArr[i], updateTimeArr[i], reserve1Arr[i], reserve2Arr[i], reserve3Arr[i],reserve4Arr[i],reserve5Arr[i],reserve6Arr[i],reserve7Arr[i],reserve8Arr[i],reserve9Arr[i],reserve10Arr[i],reserve11Arr[i],reserve12Arr[i],reserve13Arr[i]);
                m_DataList.set(i, mItem);
            }
        }
    }

    /**
     * Adds buy and sell price and volume arrays to one PbStockRecord, and count is passed along
     * with them to setHQBuySellData. An out-of-range index returns without change.
     */
    public void setStockHQBuySellData(int index, int count, int []bPriceArray, int []bVolArray, int []sPriceArray, int []sVolArray)
    {
        PbLog.d("PbHQArrayRetData", "setStockHQBuySellData index:" + index);
        if (index < 0 || index >= getDataCount()) return;
        T mItem = m_DataList.get(index);
        if (mItem != null) {
            ((PbStockRecord) mItem).setHQBuySellData(count, bPriceArray, bVolArray, sPriceArray, sVolArray);
            m_DataList.set(index, mItem);
        }
    }

    /**
     * Fills the quote fields of PbStockRecord items (HQRET_DATA_TYPE_QUOTATION). Its 34 arrays
     * reach setHQRecord in declaration order, so each must cover count entries.
     */
    public void setStockHQData(int count, boolean []bIsArray, boolean []noUseArray, String []szCodeArray, short []sQuotNumArray,
                               int []iLastArray, int []iUpdownArray, int []iPercentRateArray, int []iOpenArray,
                               int []iBuyPriceArray, double []dBidRateArray, int []iCloseArray, int []iHighArray, int []iLowArray,
                               int []iBuyVolArray, int []iSellVolArray, int []iSellPriceArray, int []iAverageArray,
                               int []iSelsellBidvolArray, int []iVolArray, double []dAmoutArray, double []dClearPriceArray,
                               double []dPreClearPriceArray, double []dStepArray, int []iValidData,
                               int []iValidSellOrderNumArray, int []iValidBuyOrderNumArray, double []dNetOrderRatioArray,
                               double []dActiveBuyAmountArray, double []dActiveSellAmountArray, byte []bsFlagArray, float []fVolRatioArray,
                               double []dPriceVolIndexArray, double []dPreDiffArray, int []iPlotModeArray)
    {
        PbLog.d("PbHQArrayRetData", "setStockHQData:" + count);

        for (int i = 0; i < count; i++) {
            T mItem = m_DataList.get(i);
            if (mItem != null) {
                ((PbStockRecord) mItem).setHQRecord(bIsArray[i], noUseArray[i], szCodeArray[i], sQuotNumArray[i], iLastArray[i], iUpdownArray[i],
                        iPercentRateArray[i], iOpenArray[i], iBuyPriceArray[i], dBidRateArray[i], iCloseArray[i], iHighArray[i],
                        iLowArray[i], iBuyVolArray[i], iSellVolArray[i], iSellPriceArray[i], iAverageArray[i], iSelsellBidvolArray[i],
                        iVolArray[i], dAmoutArray[i], dClearPriceArray[i], dPreClearPriceArray[i], dStepArray[i],
                        iValidData[i], iValidSellOrderNumArray[i], iValidBuyOrderNumArray[i], dNetOrderRatioArray[i], dActiveBuyAmountArray[i],
                        dActiveSellAmountArray[i], bsFlagArray[i], fVolRatioArray[i], dPriceVolIndexArray[i], dPreDiffArray[i], iPlotModeArray[i]);

                m_DataList.set(i, mItem);
            }
        }
    }

    /**
     * Fills the index fields of PbStockRecord items through setIndexRecord, with sixteen arrays
     * per record, and logs each record once it is updated.
     */
    public void setStockIndexData(int count, short []marketArray, short []nullArray, short []quotNumArray, String []szCodeArray,
                                  float []averagePriceArray, float []lastIndexArray, float []percentRateArray, short []calcIndexArray,
                                  short []averageValueArray, int []calcDataCountArray, int []dataPositionArray, double []proportionArray,
                                  double []upDownLimitArray, double []amplitudeArray, int []maxDegreeArray, float []rsvValueArray)
    {
        PbLog.d("PbHQArrayRetData", "setStockIndexData:" + count);

        for (int i = 0; i < count; i++) {
            T mItem = m_DataList.get(i);
            if (mItem != null) {
                ((PbStockRecord) mItem).setIndexRecord(marketArray[i], nullArray[i], quotNumArray[i], szCodeArray[i],
                        averagePriceArray[i], lastIndexArray[i], percentRateArray[i], calcIndexArray[i],
                        averageValueArray[i], calcDataCountArray[i], dataPositionArray[i], proportionArray[i],
                        upDownLimitArray[i], amplitudeArray[i], maxDegreeArray[i], rsvValueArray[i]);

                PbLog.d("PbHQArrayRetData", "setStockIndexData:" + mItem);
                m_DataList.set(i, mItem);
            }
        }
    }

    /**
     * Fills the option fields of PbStockRecord items through setOptionRecord, forwarding the
     * arrays in declaration order. nPutCodeType precedes nPutPlotModeArrayArray here, so callers
     * must not copy the argument order from setLocalAllOptionData.
     */
    public void setStockOptionData(int count, String []szSctableIdArray, short []sMultNumArray, String []szUnitMarginArray, String []szCodeAssetArray,
                                   short []sDecimalArray, String []sCallNameArray, byte []nCanBuyArray, byte []cCanSellArray,
                                   float fLimitPriceArray[], int []iBidPricesArray, int []iBidVolArray, int []iAPriceArray, byte []nPutCanBuyArray, byte []nPutCanSellArray,
                                   byte []nPutCodeType, byte []nPutPlotModeArrayArray, float fPutAPriceArray[], float fPutLPriceArray[],
                                   float fPutStrikePriceArrayArray[], float fPutLastCLearPriceArrayArray[], float fCallZRArrayArray[],
                                   float fPutAEArrayArray[], float fOptLeavesArrayArray[], short []shCalcPriceModeArr, int []iDelayArr)
    {
        PbLog.d("PbHQArrayRetData", "setStockOptionData:" + count);

        for (int i = 0; i < count; i++) {
            T mItem = m_DataList.get(i);
            if (mItem != null) {
                ((PbStockRecord) mItem).setOptionRecord(szSctableIdArray[i], sMultNumArray[i], szUnitMarginArray[i], szCodeAssetArray[i],
                        sDecimalArray[i], sCallNameArray[i], nCanBuyArray[i], cCanSellArray[i],
                        fLimitPriceArray[i], iBidPricesArray[i], iBidVolArray[i], iAPriceArray[i], nPutCanBuyArray[i], nPutCanSellArray[i],
                        nPutCodeType[i], nPutPlotModeArrayArray[i], fPutAPriceArray[i], fPutLPriceArray[i],
                        fPutStrikePriceArrayArray[i], fPutLastCLearPriceArrayArray[i], fCallZRArrayArray[i],
                        fPutAEArrayArray[i], fOptLeavesArrayArray[i], shCalcPriceModeArr[i], iDelayArr[i]);

                m_DataList.set(i, mItem);
            }
        }
    }

    /**
     * Passes an int type and the start and end arrays to setStartEnd on one PbStockRecord, whereas
     * setGroupInfoStartEnd takes a byte type. Out-of-range indexes return silently.
     */
    public void setStockStartEnd(int index, int type, short []startArray, short []endArray)
    {
        PbLog.d("PbHQArrayRetData", "setStockStartEnd index:" + index);
        if (index < 0 || index >= getDataCount()) return;

        T mItem = m_DataList.get(index);
        if (mItem != null) {
            ((PbStockRecord) mItem).setStartEnd(type, startArray, endArray);
            m_DataList.set(index, mItem);
        }
    }

    /**
     * Fills PbTrendRecord items (HQRET_DATA_TYPE_TREND) with fifteen values per record, ints and
     * doubles mixed in declaration order.
     */
    public void setTrendData(int count, int []iDateArray, int []iHHMMArray, int []iNewPriceArray, int []iAverPriceArray, int []iVolArray,
                               double []iPositionArray, double []iNetOrderArray, double []iNetOrderRatioArray, double []iVolPRatio,
                               int []iBuyArray, int []iSellArray, int []iActiveBuyArray, int []iActiveSellArray, int []iMinVol, int []iCurVol)
    {
        PbLog.d("PbHQArrayRetData", "setTrendData:" + count);

        for (int i = 0; i < count; i++) {
            T mItem = m_DataList.get(i);
            if (mItem != null) {
                ((PbTrendRecord) mItem).setData(iDateArray[i], iHHMMArray[i], iNewPriceArray[i], iAverPriceArray[i], iVolArray[i], iPositionArray[i],
                        iNetOrderArray[i], iNetOrderRatioArray[i], iVolPRatio[i], iBuyArray[i], iSellArray[i], iActiveBuyArray[i], iActiveSellArray[i],
                        iMinVol[i], iCurVol[i]);

                m_DataList.set(i, mItem);
            }
        }
    }
}
