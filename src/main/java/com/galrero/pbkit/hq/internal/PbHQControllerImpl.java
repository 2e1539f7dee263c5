/*
 * Routes market-data calls to one of two PbHQService modules, each looked up lazily through
 * PbKitMain: the main one, queried as "PbModuleHQ", and a second one, queried as "PbModuleHQWP".
 * The wpMarketIds list decides which market IDs go to the second service. HQConnect_WP fills it,
 * and until then every market goes to the main service. Per-market calls pick a service through
 * getServiceForMarket, while subscribe and unsubscribe split or copy their JSON tables between
 * both services. Native callbacks (onDataAllReturn, onDataPush) become listener calls on two
 * listener lists, and all-return results also go to PbHQStartQueryManager as a PbDataCommand.
 * Cached service references live until stopModule clears them.
 */
package com.galrero.pbkit.hq.internal;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQModuleDef;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbContractKey;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbFutureBaseInfoRecord;
import com.galrero.hqunit.data.PbGroupInfoRecord;
import com.galrero.hqunit.data.PbHQArrayRetData;
import com.galrero.hqunit.data.PbHQLabelData;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbLocalAllOptionData;
import com.galrero.hqunit.data.PbMarketInfoRecord;
import com.galrero.hqunit.data.PbMarketStatusRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbOptionBDGroupDetail;
import com.galrero.hqunit.data.PbOptionBDGroupRecord;
import com.galrero.hqunit.data.PbOptionFilterParam;
import com.galrero.hqunit.data.PbOptionTbaoParam;
import com.galrero.hqunit.data.PbStockBaseInfoExRecord;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.PbKitDefine;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.dataloop.PbAPIManagerImpl;
import com.galrero.pbkit.dataloop.PbModuleCallbackImpl;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.pbkit.module.PbModuleController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQStartQueryManager;
import com.galrero.uimanager.uicontroll.PbDataCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * @brief HQ服务实现对象
 */
public class PbHQControllerImpl extends PbHQController {
    /**
     * Main service, cached after the first successful lookup in getHQService. While it is null
     * every getHQService call queries the module again, and each forwarding method then returns
     * -1, false or an empty string. stopModule sets it back to null for the HQ module ID.
     */
    private PbHQService hqService = null;

    /**
     * Second service, cached the same way by getWPService and cleared by stopModule for the HQ_WP
     * module ID. HQConnect_WP starts its module on demand when the lookup finds nothing.
     */
    private PbHQService wpService = null;
    /**
     * Matched as exact strings against market IDs read from JSON tables and against
     * PbSTD.IntToString of numeric IDs. HQConnect_WP replaces it only when given non-empty IP
     * text. A null or empty list means no market is routed to the second service.
     */
    private ArrayList<String> wpMarketIds = null;       // 标记哪些市场的行情服需要连接到外盘行情服务器
    /**
     * Becomes true when a subscribeSplit call sends at least one code to the second service. While
     * it is true, the next call with no such codes still sends that service a table with an empty
     * "1" array once, and then resets the flag to false.
     */
    private boolean wpSubscribed = false;               // 是否有外盘行情被订阅过

    /**
     * CopyOnWriteArrayList iterates over a snapshot, so a listener may add or remove listeners
     * from inside a callback without a ConcurrentModificationException; the dispatch in progress
     * still uses the old set.
     */
    private final List<PbHQListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Gets all-return results (except the HQFN_HOTCONTRACE branch), quotation pushes and
     * default-case pushes. It does not get trend, tick or K-line pushes, which go only to
     * listeners.
     */
    private final List<PbHQListener> listenersH5 = new CopyOnWriteArrayList<>();

    /**
     * @brief 内盘行情和外盘行情分开订阅
     * @param hOwner 调用者句柄
     * @param hReceiver 接收者句柄
     * @param bMethod 订阅方法
     * @param sMarketTable TableId为1的行情股票表内容
     * @return 内盘订阅结果，内盘不可用时为外盘订阅结果，失败返回-1
     */
    private int subscribeSplit(int hOwner, int hReceiver, int bMethod, String sMarketTable) {
        // Codes for the main service, kept in input order.
        ArrayList<PbCodeInfo> arrayListInCodeInfo = new ArrayList<PbCodeInfo>();
        // Codes whose market ID is in wpMarketIds, kept in input order.
        ArrayList<PbCodeInfo> arrayListWPCodeInfo = new ArrayList<PbCodeInfo>();
        // The input's "5" array, copied unchanged into each outgoing table that ends up with at
        // least one code.
        JSONArray dataArray = null;
        // An empty table is passed unchanged to the main service only. The second service is not
        // called and wpSubscribed is left as it was.
        if(TextUtils.isEmpty(sMarketTable)) {
            PbHQService service = getHQService();
            if (service != null) {
                return service.HQSubscribe(hOwner, hReceiver, bMethod, sMarketTable);
            }
            return -1;
        } else {
            JSONArray marketArray = null;
            try {
                // Input is expected as a JSON object whose "1" array holds items with a market ID
                // under "2" and a contract under "3". If the text is not an object, the cast
                // throws and marketArray becomes null.
                HashMap<String, Object> map = (JSONObject) JSONValue.parse(sMarketTable);
                if (map != null) {
                    marketArray = (JSONArray) map.get("1");
                    dataArray = (JSONArray) map.get("5");
                }
            } catch (Exception e) {
                // With marketArray null both code lists stay empty, yet the main service is still
                // sent a table with an empty "1" array below. The second service is called only if
                // wpSubscribed is set.
                marketArray = null;
            }
            if(marketArray != null && marketArray.size() > 0) {
                // Example: items {"2":"1000","3":"A"} and {"2":"2001","3":"B"} with wpMarketIds
                // ["2001"] put A in the main list and B in the second service's list.
                for (int i = 0, marketCount = marketArray.size(); i < marketCount; i++) {
                    try {
                        JSONObject marketItem =  (JSONObject) marketArray.get(i);
                        if (marketItem == null) {
                            continue;
                        }
                        String marketId = marketItem.getAsString("2");
                        String contractId = marketItem.getAsString("3");
                        // An item with a missing or empty market ID always goes to the main list.
                        if (wpMarketIds != null && wpMarketIds.size() > 0 && !TextUtils.isEmpty(marketId) && wpMarketIds.contains(marketId)) {
                            PbCodeInfo codeInfo = new PbCodeInfo();
                            // The int from PbSTD.StringToInt is narrowed to short, which keeps
                            // only the low 16 bits of values outside the short range.
                            codeInfo.MarketID = (short) PbSTD.StringToInt(marketId);
                            codeInfo.ContractID = contractId;
                            arrayListWPCodeInfo.add(codeInfo);
                        } else {
                            PbCodeInfo codeInfo = new PbCodeInfo();
                            codeInfo.MarketID = (short) PbSTD.StringToInt(marketId);
                            codeInfo.ContractID = contractId;
                            arrayListInCodeInfo.add(codeInfo);
                        }
                    } catch (Exception e) {
                        // 解析出错时不再处理后续条目
                        break;
                    }
                }
            }
        }
        // Always overwritten below, by the main service's result or by -1.
        int returnValue = 0;
        if(getHQService() != null) {
            // Rebuilds the main table from the parsed codes only. Each item is written back with
            // just "2" and "3" as strings, so any other fields of the input items are not passed
            // on.
            PbJSONArray pbArray = new PbJSONArray();
            for(int i = 0; i < arrayListInCodeInfo.size(); i ++) {
                PbCodeInfo codeInfo = arrayListInCodeInfo.get(i);
                PbJSONObject pbObj = new PbJSONObject();
                pbObj.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
                pbObj.put("3", codeInfo.ContractID, false);
                pbArray.add(pbObj.getString());
            }

            PbJSONObject pbObj = new PbJSONObject();
            pbObj.put("1", pbArray.getString(), true);

            // A table with no codes carries no "5" entry, even when the input had one.
            if(arrayListInCodeInfo.size() > 0) {
                if (dataArray != null) {
                    pbObj.put("5", dataArray.toJSONString(), true);
                }
            }
            sMarketTable = pbObj.toJSONString();
            // Called even when the code list is empty, for example when every input item belonged
            // to the second service.
            returnValue = getHQService().HQSubscribe(hOwner, hReceiver, bMethod, sMarketTable);
        } else {
            // Without a main service the result starts as -1, and the second service's result can
            // replace it below.
            returnValue = -1;
        }
        if (getWPService() != null) {
            // Trace: call 1 has a code for the second service, so the flag is set and the code is
            // sent. Call 2 has none, so an empty "1" array is sent and the flag is cleared. Call 3
            // has none, so the second service is not called.
            if (arrayListWPCodeInfo.size() > 0 || wpSubscribed) {
                if (arrayListWPCodeInfo.size() > 0) {
                    wpSubscribed = true;
                } else {
                    wpSubscribed = false;
                }
                // Same rebuild as for the main table, using only the codes for the second service.
                PbJSONArray pbArray = new PbJSONArray();
                for (int i = 0; i < arrayListWPCodeInfo.size(); i++) {
                    PbCodeInfo codeInfo = arrayListWPCodeInfo.get(i);
                    PbJSONObject pbObj = new PbJSONObject();
                    pbObj.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
                    pbObj.put("3", codeInfo.ContractID, false);
                    pbArray.add(pbObj.getString());
                }

                PbJSONObject pbObj = new PbJSONObject();
                pbObj.put("1", pbArray.getString(), true);

                if (arrayListWPCodeInfo.size() > 0) {
                    if (dataArray != null) {
                        pbObj.put("5", dataArray.toJSONString(), true);
                    }
                }
                sMarketTable = pbObj.toJSONString();
                // This result is returned only when the main side reported -1; otherwise the main
                // result wins and this one is dropped.
                int ret = getWPService().HQSubscribe(hOwner, hReceiver, bMethod, sMarketTable);
                if (returnValue == -1) {
                    returnValue = ret;
                }
            }
        }
        return returnValue;
    }

    /**
     * Asks PbKitMain for module "PbModuleHQ" and casts whatever object it fills in. A null result
     * is not cached, so later calls keep retrying until the module is available.
     */
    private PbHQService getHQService() {
        if (null != hqService) {
            return hqService;
        }

        PbModuleObject obj = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleHQ", 0, obj);
        hqService = (PbHQService) obj.mModuleObj;

        return hqService;
    }

    /**
     * Returns the second service only when the ID string is in wpMarketIds and that service can be
     * found. Otherwise it returns the main service, which may be null. Example: "2001" is listed
     * but the PbModuleHQWP module is absent, so the main service is returned.
     */
    private PbHQService getServiceForMarket(String strMarketId) {
        PbHQService serviceForMarket = null;
        serviceForMarket = getHQService();

        if (!TextUtils.isEmpty(strMarketId)) {
            if (wpMarketIds != null && !wpMarketIds.isEmpty() && wpMarketIds.contains(strMarketId)) {
                if(getWPService() != null) {
                    serviceForMarket = getWPService();
                }
            }
        }
        return serviceForMarket;
    }

    /**
     * Same lazy lookup as getHQService, for module "PbModuleHQWP".
     */
    private PbHQService getWPService() {
        if (null != wpService) {
            return wpService;
        }

        PbModuleObject obj = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleHQWP", 0, obj);
        wpService = (PbHQService) obj.mModuleObj;

        return wpService;
    }

    /**
     * True only when the second service can be found and wpMarketIds is non-empty. HQSubscribe,
     * HQUnSubscribe, sort queries and setCalcFlag use it to decide whether the second service
     * takes part. Calling it may trigger a module lookup.
     */
    private boolean hasWPMarkets() {
        boolean result = false;
        if(getWPService() != null) {
            if (wpMarketIds != null && wpMarketIds.size() > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Contract state always comes from the main service, even for markets listed in wpMarketIds;
     * -1 if that service is absent.
     */
    @Override
    public int GetContractState(int MarketID, String ContractID) {
        int status = -1;
        PbHQService service = getHQService();
        if (service != null) {
            status = service.GetContractState(MarketID, ContractID);
        }
        return status;
    }

    @Override
    public String GetModuleName() {
        // Reports the main service's module name only; an empty string when it is absent.
        final String  moduleName;
        PbHQService   hqService = getHQService();

        if (hqService != null) {
            moduleName = hqService.GetModuleName();
        } else {
            moduleName = "";
        }

        return moduleName;
    }

    @Override
    public int GetRunStatus() {
        // Reflects only the main service; the second service's run status is not consulted here.
        final int  nRunStatus;
        PbHQService hqService = getHQService();

        if (hqService != null) {
            nRunStatus = hqService.GetRunStatus();
        } else {
            nRunStatus = -1;
        }

        return nRunStatus;
    }

    @Override
    public int GetVersion() {
        final int  nVersion;
        PbHQService hqService = getHQService();

        if (hqService != null) {
            nVersion = hqService.GetVersion();
        } else {
            nVersion = -1;
        }

        return nVersion;
    }

    /**
     * Checks the main connection only; HQCheckActive_WP does the same for the second service.
     */
    @Override
    public int HQCheckActive(int hHandle) {
        final int  result;
        PbHQService hqService = getHQService();

        if (hqService != null) {
            result = hqService.HQCheckActive(hHandle);
        } else {
            result = -1;
        }

        return result;
    }

    @Override
    public int HQCheckActive_WP(int hHandle) {
        final int  result;
        PbHQService wpService = getWPService();

        if (wpService != null) {
            result = wpService.HQCheckActive(hHandle);
        } else {
            result = -1;
        }

        return result;
    }

    @Override
    public int HQConnect(int nBrokerID, String sIpListData) {
        final int  result;
        PbHQService hqService = getHQService();

        if (hqService != null) {
            // The global flag is set before connecting and only when a main service exists, so it
            // stays true even if HQConnect then fails.
            PbGlobalData.mIsCalledHQConnect = true;
            result = hqService.HQConnect(nBrokerID, sIpListData);
        } else {
            result = -1;
        }

        return result;
    }

    @Override
    public int HQConnect_WP(int nBrokerID, String sIpListData) {
        // When no second service is found, starts its module with a JSON config naming
        // "PbModuleHQWP" and "hqserver_wp.cfg", then looks it up again below. If the start does
        // not make the module available, the call returns -1.
        if (getWPService() == null) {
            startModule(PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ_WP, String.format("{\"module_name\":\"%s\", \"hq_server_cfg\":\"%s\"}", "PbModuleHQWP", "hqserver_wp.cfg"));
        }

        final int  result;
        PbHQService wpService = getWPService();

        if (wpService != null) {
            // Empty IP text leaves wpMarketIds as it was, so routing from an earlier connect stays
            // in force.
            if (!TextUtils.isEmpty(sIpListData)) {
                try {
                    // Expects an object with a "market" array of strings, e.g.
                    // {"market":["2001","2002"]} gives wpMarketIds ["2001","2002"]. A non-string
                    // element throws, and the catch clears the list. If the parse yields null, the
                    // list is left unchanged.
                    HashMap<String, Object> map = (JSONObject) JSONValue.parse(sIpListData);
                    if (map != null) {
                        JSONArray marketArray = (JSONArray) map.get("market");
                        if (null != marketArray && marketArray.size() > 0) {
                            int marketCount = marketArray.size();
                            // Builds a new list, so market IDs from an earlier connect are not
                            // kept.
                            wpMarketIds = new ArrayList<>(marketCount);
                            for(int i = 0; i < marketCount; i ++) {
                                String item = (String)marketArray.get(i);
                                wpMarketIds.add(item);
                            }
                        } else {
                            // A missing or empty "market" array clears routing, and every market
                            // goes back to the main service.
                            wpMarketIds = null;
                        }
                    }
                } catch (Exception e) {
                    wpMarketIds = null;
                }
            }
            // The full IP text is passed on whatever the outcome of the market parse above.
            result = wpService.HQConnect(nBrokerID, sIpListData);
        } else {
            result = -1;
        }

        return result;
    }

    @Override
    public int HQDisconnect(int hHandle) {
        final int  result;
        PbHQService hqService = getHQService();

        if (hqService != null) {
            result = hqService.HQDisconnect(hHandle);
        } else {
            result = -1;
        }

        return result;
    }

    @Override
    public int HQGetCodeArray(PbHQArrayRetData<PbNameTableItem> pCodeInfoDatas, int nMarketID, String pKey) {
        // Market-keyed getters turn the numeric ID into a string so getServiceForMarket can match
        // it against wpMarketIds; -1 if no service is found.
        PbHQService service = getServiceForMarket(PbSTD.IntToString(nMarketID));
        int count = -1;
        if (service != null) {
            count = service.getCodeArray(pCodeInfoDatas, nMarketID, pKey);
        }
        return count;
    }

    @Override
    public int HQGetCodeArrayWithGroup(PbHQArrayRetData<PbNameTableItem> pCodeInfoDatas, int nMarketID, String pGroupCode) {
        PbHQService service = getServiceForMarket(PbSTD.IntToString(nMarketID));
        int count = -1;
        if (service != null) {
            count = service.getCodeArrayWithGroup(pCodeInfoDatas, nMarketID, pGroupCode);
        }
        return count;
    }

    @Override
    public int HQGetCodeTableData(PbHQArrayRetData<PbNameTableItem> pCodeInfoDatas, int nMarketID, String pCodeTableData) {
        PbHQService service = getServiceForMarket(PbSTD.IntToString(nMarketID));
        int count = -1;
        if (service != null) {
            count = service.getCodeTableData(pCodeInfoDatas, nMarketID, pCodeTableData);
        }
        return count;
    }

    @Override
    public int HQGetConnectionInfo(byte[] pszBuffer, int nBufferSize) {
        final int  result;
        PbHQService hqService = getHQService();

        if (hqService != null) {
            result = hqService.HQGetConnectionInfo(pszBuffer, nBufferSize);
        } else {
            result = -1;
        }

        return result;
    }

    @Override
    public int HQGetFutureBaseData(PbHQArrayRetData<PbFutureBaseInfoRecord> pData, int nMarketID, String pszCodeTableData) {
        int count = -1;
        PbHQService service = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (service != null) {
            count = service.getFutureBaseData(pData, nMarketID, pszCodeTableData);
        }
        return count;
    }

    @Override
    public int HQGetGroupList(PbHQArrayRetData<PbGroupInfoRecord> pData, int nMarketID) {
        int count = -1;
        PbHQService service = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (service != null) {
            count = service.getGroupList(pData, nMarketID);
        }
        return count;
    }

    @Override
    public int HQGetKLine(PbHQArrayRetData<PbKLineRecord> historyDatas, int nMarketID, String jCodeTableData,
                     int nParamType, String jParam) {
        int count = -1;
        PbHQService service = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (service != null) {
            count = service.HQGetHistory(historyDatas, nMarketID, jCodeTableData, nParamType, jParam);
        }
        return count;
    }

    @Override
    public int HQGetMarketGroupInfo(PbHQArrayRetData<PbGroupInfoRecord> pData, int nMarketID, String pszKey) {
        int count = -1;
        PbHQService service = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (service != null) {
            count = service.getMarketGroupInfo(pData, nMarketID, pszKey);
        }
        return count;
    }

    /**
     * Buffer variant: the short market ID goes through the same string routing as the int overload
     * below.
     */
    @Override
    public int HQGetMarketInfo(byte[] pszBuffer, int nBufferSize, short nMarketID) {
        PbHQService service = getServiceForMarket(PbSTD.IntToString(nMarketID));
        int bufferSize = -1;
        if (service != null) {
            bufferSize = service.HQGetMarketInfo(pszBuffer, nBufferSize, nMarketID);
        }
        return bufferSize;
    }

    @Override
    public int HQGetMarketInfo(PbHQArrayRetData<PbMarketInfoRecord> marketInfoDatas,
                               int nMarketID) {
        PbHQService service = getServiceForMarket(PbSTD.IntToString(nMarketID));
        int count = -1;
        if (service != null) {
            count = service.getMarketInfo(marketInfoDatas, nMarketID);
        }

        return count;
    }

    @Override
    public int HQGetMarketState(PbHQArrayRetData<PbMarketStatusRecord> pData, int nMarketID) {
        PbHQService service = getServiceForMarket(PbSTD.IntToString(nMarketID));
        int count = -1;
        if (service != null) {
            count = service.HQGetMarketState(pData, nMarketID);
        }
        return count;
    }

    /**
     * Calls without a market ID, such as this one and the filter- and param-based HQGetOptionArray
     * overloads, always use the main service.
     */
    @Override
    public int HQGetOptionAllBDList(PbHQArrayRetData<PbOptionBDGroupDetail> pData,
            int nOptionClassFilter) {
        PbHQService hqService = getHQService();
        int result = -1;
        if (hqService != null) {
            result = hqService.getOptionAllBDList(pData, nOptionClassFilter);
        }
        return result;
    }

    @Override
    public int HQGetOptionArray(PbHQArrayRetData<PbLocalAllOptionData> pData, int nMarketID, String pCallCodeTableData,
            int nStrikeDate, int nStyle) {
        int count = -1;
        PbHQService service = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (service != null) {
            count = service.getOptionArray(pData, nMarketID, pCallCodeTableData, nStrikeDate, nStyle);
        }
        return count;
    }

    @Override
    public int HQGetOptionArray(PbHQArrayRetData<PbLocalAllOptionData> pData, PbOptionFilterParam param) {
        PbHQService hqService = getHQService();
        int result = -1;
        if (hqService != null) {
            result = hqService.getOptionArray(pData, param);
        }
        return result;
    }

    @Override
    public int HQGetOptionArray(PbHQArrayRetData<PbLocalAllOptionData> pData, PbOptionTbaoParam param) {
        PbHQService hqService = getHQService();
        int result = -1;
        if (hqService != null) {
            result = hqService.getOptionArray(pData, param);
        }
        return result;
    }

    @Override
    public int HQGetOptionBDArray(PbHQArrayRetData<PbContractKey> pData, ArrayList<PbContractKey> baseCodeTableData, int nBaoDiOption) {
        PbHQService hqService = getHQService();
        int result = -1;
        if (hqService != null) {
            result = hqService.getOptionBDArray(pData, baseCodeTableData, nBaoDiOption);
        }
        return result;
    }

    /**
     * Returns -1 without asking either service; the same holds for
     * HQGetFiredFutureOptionArrayWithNum below.
     */
    @Override
    public int HQGetFiredStockOptionArrayWithNum(PbHQArrayRetData<PbContractKey> pData, int nStockOptionNum) {
        return -1;
    }

    @Override
    public int HQGetFiredFutureOptionArrayWithNum(PbHQArrayRetData<PbStockRecord> pData, int nFutureOptionNum) {
        return -1;
    }

    @Override
    public int HQGetOptionBDData(PbHQArrayRetData<PbStockRecord> pData, int nMarketID, String pOptionCodeTableData) {
        int count = -1;
        PbHQService service = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (service != null) {
            count = service.getOptionBDData(pData, nMarketID, pOptionCodeTableData);
        }
        return count;
    }

    @Override
    public int HQGetOptionBDList(PbHQArrayRetData<PbOptionBDGroupRecord> pData, int nOptionClassFilter) {
        PbHQService hqService = getHQService();
        int result = -1;
        if (hqService != null) {
            result = hqService.getOptionBDList(pData, nOptionClassFilter);
        }
        return result;
    }

    @Override
    public int HQGetOptionBaseData(PbHQArrayRetData<PbLocalAllOptionData> pData, int nMarketID, String pOptionCodeTableData) {
        int count = -1;
        PbHQService service = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (service != null) {
            count = service.getOptionBaseData(pData, nMarketID, pOptionCodeTableData);
        }
        return count;
    }

    @Override
    public int HQGetOptionDateArray(PbHQArrayRetData<String> pData, int nMarketID, String pBaseCodeTableData) {
        int count = -1;
        PbHQService service = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (service != null) {
            count = service.getOptionDateArray(pData, nMarketID, pBaseCodeTableData);
        }
        return count;
    }

    @Override
    public int HQGetQuotation(PbHQArrayRetData<PbStockRecord> pData, int nMarketID, String pszCodeTableData) {
        int count = -1;
        PbHQService service = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (service != null) {
            count = service.getQuotation(pData, nMarketID, pszCodeTableData);
        }
        return count;
    }

    @Override
    public int HQGetRight(int hHandle, int nModuleId, int nMethodId) {
        // Rights are checked against the main service only.
        final int  result;
        PbHQService hqService = getHQService();

        if (hqService != null) {
            result = hqService.HQGetRight(hHandle, nModuleId, nMethodId);
        } else {
            result = -1;
        }

        return result;
    }

    @Override
    public int HQGetStockBaseData(PbHQArrayRetData<PbStockBaseInfoRecord> pData, int nMarketID, String pszCodeTableData) {
        int count = -1;
        PbHQService service = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (service != null) {
            count = service.getStockBaseData(pData, nMarketID, pszCodeTableData);
        }
        return count;
    }

    @Override
    public int HQGetStockBaseExData(PbHQArrayRetData<PbStockBaseInfoExRecord> pData, int nMarketID, String pszCodeTableData) {
        int count = -1;
        PbHQService service = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (service != null) {
            count = service.getStockBaseExData(pData, nMarketID, pszCodeTableData);
        }
        return count;
    }

    @Override
    public int HQGetTick(PbHQArrayRetData<PbDealRecord> detailDatas, int nMarketID, String jCodeTableData, String jParam) {
        int count = -1;
        PbHQService service = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (service != null) {
            count = service.HQGetTick(detailDatas, nMarketID, jCodeTableData, jParam);
        }
        return count;
    }

    @Override
    public int HQGetTrend(PbHQArrayRetData<PbTrendRecord> trendDatas, int nMarketID, String jCodeTableData, String jParam) {
        int count = -1;
        PbHQService service = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (service != null) {
            count = service.HQGetTrend(trendDatas, nMarketID, jCodeTableData, jParam);
        }
        return count;
    }

    /**
     * Base-data, config-file and rank queries go to the main service regardless of the markets
     * named in their arguments.
     */
    @Override
    public int HQQueryBaseData(int hOwner, int hRecv, int nBaseDataType, String sMarketTable) {
        final int  result;
        PbHQService hqService = getHQService();

        if (hqService != null) {
            result = hqService.HQQueryBaseData(hOwner, hRecv, nBaseDataType, sMarketTable);
        } else {
            result = -1;
        }

        return result;
    }

    @Override
    public int HQQueryConfigFile(int hOwner, int hRecv, String pszServerFileName, String pszClientFileName, String lParam) {
        final int  result;
        PbHQService hqService = getHQService();

        if (hqService != null) {
            result = hqService.HQQueryConfigFile(hOwner, hRecv, pszServerFileName, pszClientFileName, lParam);
        } else {
            result = -1;
        }

        return result;
    }

    @Override
    public int HQQueryContractRank(int hOwner, int hRecv, int nRankType, int nMarketType, String jParam) {
        final int  result;
        PbHQService hqService = getHQService();

        if (hqService != null) {
            result = hqService.HQQueryContractRank(hOwner, hRecv, nRankType, nMarketType, jParam);
        } else {
            result = -1;
        }

        return result;
    }

    @Override
    public int HQQueryGeneralData(int hOwner, int hRecv, int nCallId, String sMarketTable) {
        // Only HQFN_SORT requests are routed by market; every other call ID goes to the main
        // service below.
        if(nCallId == PbHQModuleDef.HQFN_SORT) {
            if (TextUtils.isEmpty(sMarketTable)) {
                // Returns -2 for an empty sort table, which tells it apart from the -1 used when
                // no service exists.
                return -2;
            }
            PbHQService service = getHQService();
            if(hasWPMarkets()) {
                String marketId = null;
                try {
                    // Example: {"4":[{"5":"2001"}]} with "2001" in wpMarketIds goes to the second
                    // service. Only the first item of "4" is inspected, so a table mixing markets
                    // follows its first entry.
                    HashMap<String, Object> map = (JSONObject) JSONValue.parse(sMarketTable);
                    if(map != null) {
                        JSONArray marketArray = (JSONArray) map.get("4");
                        if(marketArray != null && marketArray.size() > 0) {
                            JSONObject marketItem = (JSONObject) marketArray.get(0);
                            if(marketItem != null) {
                                marketId = marketItem.getAsString("5");
                                if(!TextUtils.isEmpty(marketId)) {
                                    service = getServiceForMarket(marketId);
                                }
                            }
                        }
                    }
                } catch (Exception e) { }
            }
            if(service != null) {
                return service.HQQueryGeneralData(hOwner, hRecv, nCallId, sMarketTable);
            }
            return -1;
        }

        final int  result;
        PbHQService hqService = getHQService();

        if (hqService != null) {
            result = hqService.HQQueryGeneralData(hOwner, hRecv, nCallId, sMarketTable);
        } else {
            result = -1;
        }

        return result;
    }

    @Override
    public int HQQueryHistory(int hOwner, int hRecv, short nMarketID, String jCodeTableData,
                       int nParamType, String jParam) {
        int result = -1;
        PbHQService service = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (service != null) {
            result = service.HQQueryHistory(hOwner, hRecv, nMarketID, jCodeTableData, nParamType,
                    jParam);
        }
        return result;
    }

    @Override
    public int HQQueryMarketStatus(int hOwner, int hRecv, String sMarketTable) {
        final int  result;
        PbHQService hqService = getHQService();

        if (hqService != null) {
            result = hqService.HQQueryMarketStatus(hOwner, hRecv, sMarketTable);
        } else {
            result = -1;
        }

        return result;
    }

    @Override
    public int HQQueryQuotation(int hOwner, int hRecv, String sMarketTable) {
        final int  result;
        PbHQService hqService = getHQService();

        if (hqService != null) {
            result = hqService.HQQueryQuotation(hOwner, hRecv, sMarketTable);
        } else {
            result = -1;
        }

        return result;
    }

    @Override
    public int HQQueryReChaoData(int hOwner, int hRecv, int nMarketID, String pszCodeTableData, int nReChaoCount) {
        // Needs a positive market ID and a non-empty code; otherwise it returns -1 without sending
        // anything.
        if(nMarketID <= 0 || TextUtils.isEmpty(pszCodeTableData)){
            return -1;
        }
        // Puts the market ID under "2", the code under "3" and, only for a count above zero, the
        // count under "4". Because the request goes out with HQFN_HOTCONTRACE rather than the sort
        // ID, HQQueryGeneralData always sends it to the main service.
        PbJSONObject pbObject = new PbJSONObject();
        pbObject.put("2", PbSTD.IntToString(nMarketID), false);
        pbObject.put("3", pszCodeTableData, false);
        if(nReChaoCount > 0) {
            pbObject.put("4", PbSTD.IntToString(nReChaoCount), false);
        }
        String jsonStr = pbObject.toJSONString();
        return HQQueryGeneralData(hOwner, hRecv, PbHQModuleDef.HQFN_HOTCONTRACE, jsonStr);
    }

    @Override
    public int HQQueryTick(int hOwner, int hRecv, short nMarketID, String jCodeTableData, String jParam) {
        int result = -1;
        PbHQService service = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (service != null) {
            result = service.HQQueryTick(hOwner, hRecv, nMarketID, jCodeTableData, jParam);
        }
        return result;
    }

    @Override
    public int HQQueryTrend(int hOwner, int hRecv, short nMarketID, String jCodeTableData, String jParam) {
        int result = -1;
        PbHQService service = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (service != null) {
            result = service.HQQueryTrend(hOwner, hRecv, nMarketID, jCodeTableData, jParam);
        }
        return result;
    }

    @Override
    public int HQReConnect(int hHandle) {
        final int  result;
        PbHQService hqService = getHQService();

        if (hqService != null) {
            result = hqService.HQReConnect(hHandle);
        } else {
            result = -1;
        }

        return result;
    }

    @Override
    public int HQReConnect_WP(int hHandle) {
        final int  result;
        PbHQService wpService = getWPService();

        if (wpService != null) {
            result = wpService.HQReConnect(hHandle);
        } else {
            result = -1;
        }

        return result;
    }

    @Override
    public int HQSubscribe(int hOwner, int hRecv, int nMethod, String sMarketTable) {
        // Without listed markets for the second service, the table goes unchanged to the main
        // service.
        if(hasWPMarkets()) {
            return subscribeSplit(hOwner, hRecv, nMethod, sMarketTable);
        } else {
            final int result;
            PbHQService hqService = getHQService();
            if (hqService != null) {
                result = hqService.HQSubscribe(hOwner, hRecv, nMethod, sMarketTable);
            } else {
                result = -1;
            }

            return result;
        }
    }

    @Override
    public int HQUnSubscribe(int hOwner, int hRecv, int nMethod, String sMarketTable) {
        // The main service always gets the full table below. The second service gets the same
        // unmodified table as well, but only when the table is empty or one of its items has a
        // market in wpMarketIds. wpSubscribed is not changed here.
        if(hasWPMarkets()) {
            boolean isAllRemain = false;
            if (TextUtils.isEmpty(sMarketTable)) {
                isAllRemain = true;
            } else {
                try {
                    HashMap<String, Object> map = (JSONObject) JSONValue.parse(sMarketTable);
                    if (map != null) {
                        JSONArray marketArray = (JSONArray) map.get("1");
                        if (marketArray != null && marketArray.size() > 0) {
                            // Stops at the first matching item. A parse exception before any match
                            // leaves the second service out.
                            for (int i = 0, marketCount = marketArray.size(); i < marketCount; i++) {
                                JSONObject marketItem = (JSONObject) marketArray.get(i);
                                if (marketItem != null) {
                                    String marketId = marketItem.getAsString("2");
                                    if (wpMarketIds != null && wpMarketIds.size() > 0 && !TextUtils.isEmpty(marketId) && wpMarketIds.contains(marketId)) {
                                        isAllRemain = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) { }
            }
            if(isAllRemain) {
                if(getWPService() != null) {
                    // Its result is ignored; the method returns the main service's result.
                    getWPService().HQUnSubscribe(hOwner, hRecv, nMethod, sMarketTable);
                }
            }
        }

        int result = -1;
        PbHQService hqService = getHQService();
        if (hqService != null) {
            result = hqService.HQUnSubscribe(hOwner, hRecv, nMethod, sMarketTable);
        }
        return result;
    }

    @Override
    public void addHQListener(PbHQListener listener) {
        // Duplicates are found with contains, i.e. equals. A null listener also reaches the
        // "already registered" log line.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        } else {
            PbLog.d("This PbHQListener instance is already registed!");
        }
    }

    @Override
    public void addHQListener_H5(PbHQListener listener) {
        if (listener != null && !listenersH5.contains(listener)) {
            listenersH5.add(listener);
        } else {
            PbLog.d("This PbHQListener H5 instance is already registed!");
        }
    }

    @Override
    public void removeHQListener(PbHQListener listener) {
        // Removing a listener that was never added has no effect.
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void removeHQListener_H5(PbHQListener listener) {
        if (listener != null) {
            listenersH5.remove(listener);
        }
    }

    @Override
    public int damageNametable(int nMarketID) {
        final int  result;
        PbHQService service = getServiceForMarket(PbSTD.IntToString(nMarketID));

        if (service != null) {
            result = service.damageNametable(nMarketID);
        } else {
            result = -1;
        }

        return result;
    }

    @Override
    public int getCodeArrayWithLabel(PbHQArrayRetData<PbNameTableItem> pCodeInfoDatas, String pLabelCode) {
        final int  result;
        PbHQService service = getHQService();

        if (service != null) {
            result = service.getCodeArrayWithLabel(pCodeInfoDatas, pLabelCode);
        } else {
            result = -1;
        }

        return result;
    }

    @Override
    public int getTaoliLabel(PbHQArrayRetData<PbHQLabelData> labelDatas, int qqCodeMarketID, String qqContractCode) {
        final int  result;
        PbHQService service = getHQService();

        if (service != null) {
            result = service.getTaoliLabel(labelDatas, qqCodeMarketID, qqContractCode);
        } else {
            result = -1;
        }

        return result;
    }

    @Override
    public int initOptionQuotation() {
        final int  result;
        PbHQService hqService = getHQService();

        if (hqService != null) {
            result = hqService.initOptionQuotation();
        } else {
            result = -1;
        }

        return result;
    }

    @Override
    public boolean isMarketFromWPServer(String marketId) {
        boolean isMarketFromWP = false;
        if(wpMarketIds != null && !wpMarketIds.isEmpty()) {
            isMarketFromWP = wpMarketIds.contains(marketId);
        }
        return isMarketFromWP;
    }

    @Override
    public int isTradingDay(int marketID, int date) {
        PbHQService hqService = getHQService();
        int result = -1;
        if (hqService != null) {
            result = hqService.isTradingDay(marketID, date);
        }
        return result;
    }

    @Override
    public boolean getMarketsPermission(int nMarketID) {
        boolean result = false;
        PbHQService service = getServiceForMarket(PbSTD.IntToString(nMarketID));

        if (service != null) {
            PbHQArrayRetData<String> arrayRetData = new PbHQArrayRetData<String>();
            service.getMarketsPermission(arrayRetData);
            if (arrayRetData.m_result >= 0) {
                int size = arrayRetData.getDataCount();
                if (size > 0) {
                    ArrayList<String> list = arrayRetData.getDatas();
                    if(list != null) {
                        for(int i = 0; i < list.size(); i ++) {
                            String marketIdStr = list.get(i);
                            if(nMarketID == PbSTD.StringToInt(marketIdStr)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public int releaseIdleMemory(int limitSize) {
        PbHQService hqService = getHQService();
        int result = -1;
        if (hqService != null) {
            result = hqService.releaseIdleMemory(limitSize);
        }
        return result;
    }

    @Override
    public int refreshNametable() {
        PbHQService hqService = getHQService();
        int result = -1;
        if (hqService != null) {
            result = hqService.refreshNametable();
        }
        return result;
    }

    @Override
    public int setCalcFlag(int flag, String lAppCode) {
        // The flag goes to exactly one service: the second one while hasWPMarkets holds, the main
        // one otherwise.
        if(hasWPMarkets()) {
            PbHQService wpService = getWPService();
            int result;
            if (wpService != null) {
                result = wpService.setCalcFlag(flag, lAppCode);
            } else {
                result = -1;
            }
            return result;
        } else {
            PbHQService hqService = getHQService();
            int result;
            if (hqService != null) {
                result = hqService.setCalcFlag(flag, lAppCode);
            } else {
                result = -1;
            }
            return result;
        }
    }

    @Override
    public int setOptionMarket(int nPositionType, int[] aOptionMarket, int nLen) {
        PbHQService hqService = getHQService();
        int result = -1;
        if (hqService != null) {
            result = hqService.setOptionMarket(nPositionType, aOptionMarket, nLen);
        }
        return result;
    }

    /**
     * HQFN_HOTCONTRACE results are parsed into codes and given only to listeners. Every other
     * result goes to the query manager and then to both listener lists. Every path returns false.
     */
    @Override
    public boolean onDataAllReturn(int nModuleId, int nMonitorId, int hOwner, int hRecv, int nRequestId, int nCallId,
            long nLong, int nLastFlag, int nCount, JSONObject jData) {
        if(nCallId == PbHQModuleDef.HQFN_HOTCONTRACE) {
            // Listeners receive the parsed code list together with the request ID, which lets them
            // match the result to their HQQueryReChaoData call.
            ArrayList<PbCodeInfo> pbCodeInfos = PbHQDataManager.getInstance().parseRechaoData(jData);
            for (PbHQListener listener : listeners) {
                if (listener == null) {
                    continue;
                }
                listener.onHQReChaoDataResult(pbCodeInfos, nRequestId);
            }
        } else {
            // The global parameter parse runs before the command and any listener sees this
            // result.
            if (nCallId == PbHQModuleDef.HQFN_GLOBALPARA) {
                PbHQDataManager.getInstance().parseGlobalParamInfoData(jData);
            }
            // 行情查询结果公共处理
            PbDataCommand command = new PbDataCommand(PbDataCommand.COMMAND_DATA_ALL_RETURN);
            command.mModuleID = nModuleId;
            command.mReservid = nMonitorId;
            command.mhOwner = hOwner;
            command.mhRecv = hRecv;
            command.mReqNo = nRequestId;
            command.mFunctionNo = nCallId;
            command.mErrorcode = nLong;
            command.mIsLastPack = nLastFlag;
            command.mJsonDataSize = nCount;
            command.mJsonData = jData;
            // Both managers get the same command object, in this order, before any listener is
            // called.
            PbHQStartQueryManager.getInstance().processHQStartupQuery(command);
            PbHQStartQueryManager.getInstance().processQiQuanQuotationQuery(command);

            for (PbHQListener listener : listeners) {
                if (listener == null) {
                    continue;
                }
                listener.onHQDataAllReturn(nModuleId, nMonitorId, hOwner, hRecv, nRequestId, nCallId, nLong, nLastFlag, nCount, jData);
            }

            for (PbHQListener listener : listenersH5) {
                if (listener == null) {
                    continue;
                }
                listener.onHQDataAllReturn(nModuleId, nMonitorId, hOwner, hRecv, nRequestId, nCallId, nLong, nLastFlag, nCount, jData);
            }
        }
        return false;
    }

    /**
     * Quotation, trend, tick and K-line pushes are reduced to a code list built from the "code"
     * and "market" fields of each "Data" item. Any other call ID is forwarded raw to both lists.
     * If jData or its "Data" array is missing, no listener is called for the four reduced types.
     * Push results carry -1 where a request ID would go, and the method always returns false.
     */
    @Override
    public boolean onDataPush(int nModuleId, int nMonitorId, int nCallId, int nCount, JSONObject jData) {
        switch (nCallId) {
            case PbHQModuleDef.HQFN_QUOTATION:
                {
                    if (null != jData) {
                        JSONArray dataArray = (JSONArray) jData.get("Data");
                        if (null != dataArray) {
                            int dataCount = dataArray.size();

                            // The capacity is a hint only; null items are skipped, so the list may
                            // end up shorter than "Data".
                            ArrayList<PbCodeInfo> pbCodeInfos = new ArrayList<PbCodeInfo>(dataCount);

                            for (int i = 0; i < dataArray.size(); i++) {
                                JSONObject dataItem = (JSONObject) dataArray.get(i);
                                if (null != dataItem) {
                                    PbCodeInfo pbCodeInfo = new PbCodeInfo();
                                    pbCodeInfo.ContractID = dataItem.getAsString("code");
                                    pbCodeInfo.MarketID = (short) PbSTD.StringToInt(dataItem.getAsString("market"));
                                    pbCodeInfos.add(pbCodeInfo);
                                }
                            }
                            for (PbHQListener listener : listeners) {
                                if (listener == null) {
                                    continue;
                                }
                                // Each listener gets its own copy of the code list, so changes one
                                // listener makes do not reach the next.
                                ArrayList<PbCodeInfo> dstInfos = new ArrayList<PbCodeInfo>();
                                dstInfos.addAll(pbCodeInfos);
                                listener.onHQQuotationPushResult(dstInfos, -1, nCallId, nCount, jData);
                            }
                            // Quotation pushes are the only reduced type that also reaches the
                            // second listener list.
                            for (PbHQListener listener : listenersH5) {
                                if (listener == null) {
                                    continue;
                                }
                                ArrayList<PbCodeInfo> dstInfos = new ArrayList<PbCodeInfo>();
                                dstInfos.addAll(pbCodeInfos);
                                listener.onHQQuotationPushResult(pbCodeInfos, -1, nCallId, nCount, jData);
                            }
                        }
                    }

                }
                break;
            case PbHQModuleDef.HQFN_TREND:
                {
                    if (null != jData) {
                        JSONArray dataArray = (JSONArray) jData.get("Data");
                        if (null != dataArray) {
                            int dataCount = dataArray.size();

                            ArrayList<PbCodeInfo> pbCodeInfos = new ArrayList<PbCodeInfo>(dataCount);

                            for (int i = 0; i < dataArray.size(); i++) {
                                JSONObject dataItem = (JSONObject) dataArray.get(i);
                                if (null != dataItem) {
                                    PbCodeInfo pbCodeInfo = new PbCodeInfo();
                                    pbCodeInfo.ContractID = dataItem.getAsString("code");
                                    pbCodeInfo.MarketID = (short) PbSTD.StringToInt(dataItem.getAsString("market"));
                                    pbCodeInfos.add(pbCodeInfo);
                                }
                            }
                            for (PbHQListener listener : listeners) {
                                if (listener == null) {
                                    continue;
                                }

                                // Trend pushes share one code list across all listeners and are
                                // not sent to the second listener list.
                                listener.onHQTrendDataResult(pbCodeInfos, -1);
                            }
                        }
                    }
                }
                break;
            case PbHQModuleDef.HQFN_TICK:
                {
                    if (null != jData) {
                        JSONArray dataArray = (JSONArray) jData.get("Data");
                        if (null != dataArray) {
                            int dataCount = dataArray.size();

                            ArrayList<PbCodeInfo> pbCodeInfos = new ArrayList<PbCodeInfo>(dataCount);

                            for (int i = 0; i < dataArray.size(); i++) {
                                JSONObject dataItem = (JSONObject) dataArray.get(i);
                                if (null != dataItem) {
                                    PbCodeInfo pbCodeInfo = new PbCodeInfo();
                                    pbCodeInfo.ContractID = dataItem.getAsString("code");
                                    pbCodeInfo.MarketID = (short) PbSTD.StringToInt(dataItem.getAsString("market"));
                                    pbCodeInfos.add(pbCodeInfo);
                                }
                            }
                            for (PbHQListener listener : listeners) {
                                if (listener == null) {
                                    continue;
                                }

                                // Tick pushes follow the trend rule: one shared list, first
                                // listener list only.
                                listener.onHQDetailDataResult(pbCodeInfos, -1);
                            }
                        }
                    }
                }
                break;
            case PbHQModuleDef.HQFN_KLINE:
                {
                    if (null != jData) {
                        JSONArray dataArray = (JSONArray) jData.get("Data");
                        if (null != dataArray) {
                            int dataCount = dataArray.size();

                            ArrayList<PbCodeInfo> pbCodeInfos = new ArrayList<PbCodeInfo>(dataCount);

                            for (int i = 0; i < dataArray.size(); i++) {
                                JSONObject dataItem = (JSONObject) dataArray.get(i);
                                if (null != dataItem) {
                                    PbCodeInfo pbCodeInfo = new PbCodeInfo();
                                    pbCodeInfo.ContractID = dataItem.getAsString("code");
                                    pbCodeInfo.MarketID = (short) PbSTD.StringToInt(dataItem.getAsString("market"));
                                    pbCodeInfos.add(pbCodeInfo);
                                }
                            }
                            for (PbHQListener listener : listeners) {
                                if (listener == null) {
                                    continue;
                                }

                                // K-line pushes follow the same rule as trend and tick.
                                listener.onHQKLineDataResult(pbCodeInfos, -1);
                            }
                        }
                    }
                }
                break;
            default:
                // Unhandled push types reach both lists with the raw JSON and the original count.
                for (PbHQListener listener : listeners) {
                    if (listener == null) {
                        continue;
                    }
                    listener.onHQDataPush(nModuleId, nMonitorId, nCallId, nCount, jData);
                }
                for (PbHQListener listener : listenersH5) {
                    if (listener == null) {
                        continue;
                    }
                    listener.onHQDataPush(nModuleId, nMonitorId, nCallId, nCount, jData);
                }
                break;
        }
        return false;
    }

    /**
     * Starts the module with the kit's API manager and callback singletons. Cached service
     * references are not touched, so a getter picks up the module on its next lookup only if its
     * cache is still null.
     */
    @Override
    public void startModule(int moduleID, String strJsonData) {
        PbModuleController.getInstance().startModule(moduleID, PbAPIManagerImpl.getInstance(), PbModuleCallbackImpl.getInstance(),
                strJsonData);
    }

    @Override
    public void stopModule(int moduleID) {
        // Clears the matching cached reference so the next getter queries the module again. Other
        // module IDs are ignored. wpMarketIds and wpSubscribed are kept.
        if (moduleID == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ_WP) {
            PbModuleController.getInstance().stopModule(PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ_WP);
            wpService = null;
        } else if(moduleID == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ) {
            PbModuleController.getInstance().stopModule(PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ);
            hqService = null;
        }
    }

    /**
     * Does nothing and returns false, as do onModuleCurStatus and onDataTimeOut below.
     */
    @Override
    public boolean onDataRepReturn(int nModuleId, int nReserveId, int hOwner, int hRecv, int nRequestId, int nCallId, int nAllFrameNum, int nCurFrameNum, int nCount, JSONObject jData) {
        return false;
    }

    @Override
    public boolean onModuleCurStatus(int nModuleId, int nReserveId, int nStatus, int nCount, JSONObject jData) {
        return false;
    }

    @Override
    public boolean onDataTimeOut(int nModuleId, int nMonitorId, int hOwner, int hRecv, int nRequestId, int nCallId) {
        return false;
    }
}
