/*
 * Keeps the in-memory watchlist of contracts and routes changes to it through a PbSelfStockService
 * module supplied by the platform controller. Each method that calls the service first resolves
 * the module into moduleObject if needed, and gives up with -1 (or a plain return) when none is
 * found; it then serialises market/code pairs to a JSON string for the service. The two parse
 * methods rebuild selfStockList from a response, keeping only contracts found in the quote name
 * table and asking the service to delete the rest. The cloud methods make HTTP calls directly,
 * with headers from PbGlobalData, and report through PbOnSelfSyncListener.
 */
package com.galrero.uimanager.data;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbselfstock.service.PbSelfStockService;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.melvador.httputils.IOnHttpRespond;
import com.galrero.uimanager.data.melvador.httputils.PbHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.hq.PbHQDataManager;

/**
 * 自选股管理器
 */
public class PbSelfStockManager {

    public static final String TAG = "PbSelfStockManager";

    /**
     * Shared list read and rebuilt by the synchronized methods: the parse methods clear and refill
     * it from a response, and uploadLocalSelfToCloud reads it to build the upload body.
     */
    public ArrayList<PbCodeInfo> selfStockList;

    /**
     * Created lazily by getInstance; initSelfData works through this instance rather than the
     * receiver.
     */
    public static PbSelfStockManager instance;

    /**
     * Holder that queryModule fills; its mModuleObj is cast to PbSelfStockService on every service
     * call and stays null until a lookup succeeds, so later calls retry the lookup.
     */
    public PbModuleObject moduleObject;

    public boolean syncEnabled = true;

    /**
     * The class-level lock makes concurrent first calls create only one instance.
     */
    public static final synchronized PbSelfStockManager getInstance() {
        if (instance == null) {
            instance = new PbSelfStockManager();
        }
        return instance;
    }

    /**
     * Both fields are still null here, so the list and holder are always created; if the module
     * lookup fails, each service-calling method repeats it later.
     */
    public PbSelfStockManager() {
        if (selfStockList == null) {
            selfStockList = new ArrayList<>();
        }
        if (moduleObject == null) {
            moduleObject = new PbModuleObject();
        }
        if (moduleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleSelfStock", 0, moduleObject);
        }
    }

    /*
     * 获取自选合约总数
     */
    public synchronized int getSelfStockNum() {
        // A null list counts as zero, so loops bounded by this count run no iterations.
        if (selfStockList != null) {
            return selfStockList.size();
        }

        return 0;
    }

    /*
     * 获取自选合约List
     */
    public synchronized ArrayList<PbCodeInfo> getSelfStockList() {
        // When the list is null this only sends the cloud parameters and requests a sync through
        // initSelfData; the field is then returned as it stands.
        if (selfStockList == null) {
            initSelfData();
        }
        return selfStockList;
    }

    /*
     * 根据序号获取自选合约
     */
    public synchronized PbCodeInfo getSelfStockByIndex(int index) {
        // Indexes outside 0..size-1 give null: with three entries, both 3 and -1 return null.
        if (index >= 0 && index < getSelfStockNum()) {
            return selfStockList.get(index);
        }

        return null;
    }

    /*
     * 检测自选合约是否已存在
     */
    public synchronized boolean isStockExist(String ContractID, int MarketID) {
        int i = 0;
        int nNum = getSelfStockNum();

        while (i < nNum) {
            // compareTo returning zero means the codes are equal character for character; the
            // stored code and the argument must both be non-null, and the market must match as
            // well.
            if (selfStockList.get(i).ContractID.compareTo(ContractID) == 0
                    && selfStockList.get(i).MarketID == MarketID) {
                return true;
            }

            i++;
        }

        return false;
    }

    /*
     * 添加自选合约Jason结构
     */
    public int addSelfStock(int SC, int requestid, String plateid, ArrayList<PbCodeInfo> codeInfoList) {
        // Returns -1 when the service module cannot be found, -2 for a null or empty list, and
        // otherwise whatever the service returns.
        if (moduleObject == null) {
            moduleObject = new PbModuleObject();
        }

        if (moduleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule
                    ("PbModuleSelfStock", 0, moduleObject);
        }

        if (moduleObject.mModuleObj == null) {
            return -1;
        }

        if (codeInfoList == null || codeInfoList.size() <= 0) {
            return -2;
        }

        int nStockNumber = codeInfoList.size();
        // All contracts go into one JSON array of objects keyed "market" (MarketID turned to text
        // by PbSTD.IntToString) and "code", so two contracts give a two-element array.
        JSONArray selfStockArray = new JSONArray();
        for (int j = 0; j < nStockNumber; j++) {
            PbCodeInfo codeInfo = codeInfoList.get(j);
            HashMap<String, Object> selfStockJason = new JSONObject();
            selfStockJason.put("market", PbSTD.IntToString(codeInfo.MarketID));
            selfStockJason.put("code", codeInfo.ContractID);
            selfStockArray.add(selfStockJason);
        }
        String selfstockJason = selfStockArray.toJSONString();

        return ((PbSelfStockService) moduleObject.mModuleObj).addSelfStock(SC, requestid, plateid,
                selfstockJason);
    }

    /*
     * 删除自选合约Jason结构
     */
    public int delSelfStock(int SC, int requestid, String plateid, String MarketID, String
            ContractID) {
        // Unlike addSelfStock, this sends a single JSON object rather than an array, and the
        // market is the caller's string passed through unchanged; -1 means no service module, -2 a
        // null market or code.
        if (moduleObject == null) {
            moduleObject = new PbModuleObject();
        }

        if (moduleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule
                    ("PbModuleSelfStock", 0, moduleObject);
        }

        if (moduleObject.mModuleObj == null) {
            return -1;
        }

        if (MarketID == null || ContractID == null) {
            return -2;
        }

        JSONObject SelfJason = new JSONObject();
        SelfJason.put("market", MarketID);
        SelfJason.put("code", ContractID);
        String selfstockJason = SelfJason.toJSONString();

        return ((PbSelfStockService) moduleObject.mModuleObj).delSelfStock(SC, requestid, plateid,
                selfstockJason);
    }


    /*
     * 修改自选模块配置
     */
    public synchronized void modifySelfStockParam(boolean localonly, String token, long useid) {
        // Sends one JSON object with token, userid and localonly; a null token becomes an empty
        // string and the user id is turned to text by PbSTD.LongtoString. Without a service module
        // it returns without doing anything.
        if (moduleObject == null) {
            moduleObject = new PbModuleObject();
        }
        if (moduleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule
                    ("PbModuleSelfStock", 0, moduleObject);
        }
        if (moduleObject.mModuleObj == null) {
            return;
        }

        if (token == null) {
            token = "";
        }

        JSONObject Jason = new JSONObject();
        Jason.put("token", token);
        Jason.put("userid", PbSTD.LongtoString(useid));
        // localonly is sent as the string "true" or "false", not as a JSON boolean.
        if (localonly) {
            Jason.put("localonly", "true");
        } else {
            Jason.put("localonly", "false");
        }

        String modifyjason = Jason.toJSONString();

        ((PbSelfStockService) moduleObject.mModuleObj).modifySelfStockParam(modifyjason);
    }

    /*
     * 解析自选合约Jason结构
     */
    public synchronized boolean parseSelfStock(JSONObject responseJason) {
        // Returns false only for a null response; any other response returns true whatever it
        // contains. The list is cleared only when a "data" array is present, so a response without
        // one leaves the current list as it was.
        if (responseJason == null) {
            return false;
        }

        String plateID = responseJason.getAsString("plateid");
        JSONArray StockJSONArray;
        PbNameTable nameTable = null;
        PbNameTableItem nameItem = null;
        StockJSONArray = (JSONArray) responseJason.get("data");
        if (StockJSONArray != null) {
            int nRecordCount = StockJSONArray.size();
            selfStockList.clear();
            for (int i = 0; i < nRecordCount; i++) {
                // Each element must be a JSON object: a null element is skipped, and any other
                // type fails the cast with ClassCastException.
                JSONObject optionjason = (JSONObject) StockJSONArray.get(i);
                if (optionjason == null) {
                    continue;
                }

                PbCodeInfo codeInfo = new PbCodeInfo();
                boolean bSearch = false;
                String tempMarketid = "";
                String tempCode = "";


                // This format keys the market as "market", whereas parseYunSelfStock reads
                // "marketid".
                tempMarketid = optionjason.getAsString("market");
                tempCode = optionjason.getAsString("code");
                codeInfo.MarketID = (short) PbSTD.StringToInt(tempMarketid);
                codeInfo.ContractID = tempCode;

                // The parsed value is cast to short, so a market too large for it wraps: 40000
                // becomes -25536, lands here and is deleted like 0 or a negative id, using the raw
                // strings from the response and plate id "3".
                if (codeInfo.MarketID <= 0) {
                    delSelfStock(-1, -1, "3", tempMarketid,
                            tempCode);
                    continue;
                }

                // A missing name table leaves bSearch false, so the contract is deleted just as if
                // its code were not in the table.
                nameTable = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);
                if (nameTable != null) {
                    nameItem = new PbNameTableItem();
                    bSearch = nameTable.getItemData(nameItem, codeInfo.MarketID, codeInfo
                            .ContractID);
                }
                // bSearch becomes true only after nameItem was created and filled, so GroupFlag is
                // read from a non-null item.
                if (bSearch) {
                    codeInfo.GroupFlag = nameItem.GroupFlag;
                    selfStockList.add(codeInfo);
                } else {
                    // This overload rebuilds the market text from the short MarketID, whereas the
                    // string overload above sends the response's own text.
                    delSelfStock(-1, -1, "3", codeInfo);
                }
            }
        }
        PbLog.e(TAG, "End parseOptionInfoData,nRecordCount=" + 0);
        return true;
    }

    /**
     * 解析云自选个股数据
     */
    public synchronized boolean parseYunSelfStock(JSONObject responseJson, PbOnSelfSyncListener
            listener) {
        // Does the same rebuild as parseSelfStock for the cloud format, then sends the kept
        // contracts' name items back to the service and tells the listener the outcome. A null
        // response returns false with no callback. A response without "data" reports failure and
        // leaves the list unchanged, and every other path returns true.
        if (responseJson == null) {
            return false;
        }

        String plateID = responseJson.getAsString("plateid");
        JSONArray StockJSONArray;
        PbNameTable nameTable = null;
        PbNameTableItem nameItem = null;

        StockJSONArray = (JSONArray) responseJson.get("data");
        if (StockJSONArray != null) {
            int nRecordCount = StockJSONArray.size();
            ArrayList<PbNameTableItem> items = new ArrayList<>();
            selfStockList.clear();
            for (int i = 0; i < nRecordCount; i++) {
                JSONObject optionjason = (JSONObject) StockJSONArray.get(i);
                if (optionjason == null) {
                    continue;
                }

                PbCodeInfo codeInfo = new PbCodeInfo();
                boolean bSearch = false;
                String tempMarketid = "";
                String tempCode = "";


                // Cloud entries key the market as "marketid", matching what uploadLocalSelfToCloud
                // sends.
                tempMarketid = optionjason.getAsString("marketid");
                tempCode = optionjason.getAsString("code");
                codeInfo.MarketID = (short) PbSTD.StringToInt(tempMarketid);
                codeInfo.ContractID = tempCode;

                if (codeInfo.MarketID <= 0) {
                    delSelfStock(-1, -1, "3", tempMarketid,
                            tempCode);
                    continue;
                }

                nameTable = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);
                if (nameTable != null) {
                    nameItem = new PbNameTableItem();
                    bSearch = nameTable.getItemData(nameItem, codeInfo.MarketID, codeInfo
                            .ContractID);
                }
                if (bSearch) {
                    codeInfo.GroupFlag = nameItem.GroupFlag;
                    selfStockList.add(codeInfo);
                    // Added in step with selfStockList, so the items pushed to the service below
                    // match the rebuilt list entry for entry.
                    items.add(nameItem);
                } else {
                    delSelfStock(-1, -1, "3", codeInfo);
                }
            }

            // The kept set is sent as the update list under plate "3" with no delete list; if
            // nothing was kept this still sends "[]" as the updates and "" for deletes. The return
            // value is ignored.
            updateSelfStock(-1, -1, "3", items, null);

            // Success is reported even when some or all entries were deleted in the loop.
            if (listener != null) {
                listener.onSelfDownloadSuccess();
            }
        } else {
            if (listener != null) {
                listener.onSelfDownloadFail();
            }
        }
        PbLog.e(TAG, "End parseYunSelfStock,nRecordCount=" + 0);
        return true;
    }

    /*
     * 同步自选个股列表
     */
    public int sycSelfStock(int requestid, int plateid) {
        // Passes the ids straight to the service; initSelfData calls this with -1, -1.
        if (moduleObject == null) {
            moduleObject = new PbModuleObject();
        }

        if (moduleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule
                    ("PbModuleSelfStock", 0, moduleObject);
        }

        if (moduleObject.mModuleObj == null) {
            return -1;
        }

        return ((PbSelfStockService) moduleObject.mModuleObj).sycSelfStock(requestid, plateid);
    }

    /*
     * 更新自选合约Jason结构
     */
    public int updateSelfStock(int SC, int requestid, String plateid, ArrayList<PbNameTableItem>
            selfStockspbNameTableItemlist, ArrayList<PbNameTableItem> selfStocklfbNameTableItemlist) {

        // Builds two JSON arrays of market/code objects, the first list as updates and the second
        // as deletions. A null list is sent as an empty string and an empty list as "[]". Returns
        // -1 without a service module, otherwise the service's result.
        if (moduleObject == null) {
            moduleObject = new PbModuleObject();
        }

        if (moduleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule
                    ("PbModuleSelfStock", 0, moduleObject);
        }

        if (moduleObject.mModuleObj == null) {
            return -1;
        }

        String seftstockjason = "";
        if (selfStockspbNameTableItemlist != null) {
            int nStockNumber = selfStockspbNameTableItemlist.size();
            JSONArray selfStockspbarray = new JSONArray();
            for (int j = 0; j < nStockNumber; j++) {
                PbNameTableItem nameTableItem;
                nameTableItem = selfStockspbNameTableItemlist.get(j);
                HashMap<String, Object> selfStockspbJason = new JSONObject();
                // MarketID is turned to text by PbSTD.IntToString, as in addSelfStock.
                selfStockspbJason.put("market", PbSTD.IntToString(nameTableItem.MarketID));
                selfStockspbJason.put("code", nameTableItem.ContractID);
                selfStockspbarray.add(selfStockspbJason);
            }
            seftstockjason = selfStockspbarray.toJSONString();
        }

        String delSeftstockjason = "";
        if (selfStocklfbNameTableItemlist != null) {
            int nStockNumber = selfStocklfbNameTableItemlist.size();
            JSONArray selfStocklfbarray = new JSONArray();
            for (int j = 0; j < nStockNumber; j++) {
                PbNameTableItem nameTableItem;
                nameTableItem = selfStocklfbNameTableItemlist.get(j);
                HashMap<String, Object> selfStocklfbJason = new JSONObject();
                selfStocklfbJason.put("market", PbSTD.IntToString(nameTableItem.MarketID));
                selfStocklfbJason.put("code", nameTableItem.ContractID);
                selfStocklfbarray.add(selfStocklfbJason);
            }
            delSeftstockjason = selfStocklfbarray.toJSONString();
        }

        return ((PbSelfStockService) moduleObject.mModuleObj).updateSelfStock(SC, requestid,
                plateid, seftstockjason, delSeftstockjason);
    }

    /**
     * Deletes one contract given as a PbCodeInfo, keyed "market" and "code" like the string
     * overload; -1 means no service module and -2 a null contract.
     */
    public int delSelfStock(int SC, int requestid, String plateid, PbCodeInfo delpbcode) {

        if (moduleObject == null) {
            moduleObject = new PbModuleObject();
        }

        if (moduleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule
                    ("PbModuleSelfStock", 0, moduleObject);
        }

        if (moduleObject.mModuleObj == null) {
            return -1;
        }

        if (delpbcode == null) {
            return -2;
        }

        JSONObject delSelfstockjason = new JSONObject();
        delSelfstockjason.put("market", PbSTD.IntToString(delpbcode.MarketID));
        delSelfstockjason.put("code", delpbcode.ContractID);
        String delSelfstock = delSelfstockjason.toJSONString();

        return ((PbSelfStockService) moduleObject.mModuleObj).delSelfStock(SC, requestid, plateid,
                delSelfstock);
    }

    /**
     * 更新本地自选个股至云自选
     *
     * @param requestid
     * @param plateid
     * @return
     */
    public int updateLocaltoCloud(int requestid, int plateid, String plateName) {
        // Forwards the ids and plate name to the service unchanged; returns -1 when no service
        // module is found.
        if (moduleObject == null) {
            moduleObject = new PbModuleObject();
        }

        if (moduleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule
                    ("PbModuleSelfStock", 0, moduleObject);
        }

        if (moduleObject.mModuleObj == null) {
            return -1;
        }

        return ((PbSelfStockService) moduleObject.mModuleObj).updateLocaltoCloud(requestid,
                plateid, plateName);
    }

    /**
     * Works through the singleton rather than this object. It first sets the service parameters to
     * local-only with the stored cloud token and user id, then requests a sync with -1 for both
     * request and plate ids.
     */
    public void initSelfData() {
        getInstance().modifySelfStockParam(true,
                PbGlobalData.getInstance().getCloudCertifyToken(),
                PbGlobalData.getInstance().getCloudCertifyUserId());
        getInstance().sycSelfStock(-1, -1);
    }

    /**
     * Callbacks for the cloud methods. uploadLocalSelfToCloud uses the upload pair,
     * downloadCloudSelfToLocal the download ones (success arrives through parseYunSelfStock), and
     * getLastUploadTime uses onLastUploadTimeGet; all three may call onSelfAuthExpire.
     */
    public interface PbOnSelfSyncListener {

        public void onSelfUploadSuccess();

        public void onSelfUploadFail();

        public void onSelfDownloadSuccess();

        public void onSelfDownloadFail();

        public void onLastUploadTimeGet(String updateTime, String OS);

        public void onSelfAuthExpire();

        public void onSelfDownloadSuccessNoData();
    }

    /**
     * 上传本地自选到云自选
     * 上传失败时通过listener通知调用者。
     *
     * @param listener
     */
    public void uploadLocalSelfToCloud(final PbOnSelfSyncListener listener) {
        // POSTs the current list to the cloud list endpoint; listener is called with no null
        // check, so it must be non-null.
        String url = PbGlobalData.getInstance().getCloudSelfUrl()+"/optional/list";

        // The same uid, token, orgNumber, OS and version headers are built for each of the three
        // cloud requests.
        HashMap<String, String> headMap = new HashMap<>();
        headMap.put("uid",PbSTD.LongtoString(PbGlobalData.getInstance().getCloudCertifyUserId()));
        headMap.put("token", PbGlobalData.getInstance().getCloudCertifyToken());
        headMap.put("orgNumber",PbGlobalData.getInstance().getJGID());
        headMap.put("OS", PbGlobalData.getInstance().getAndroidInfo());
        headMap.put("version", PbGlobalData.getInstance().getAppVersion());

        HashMap<String, String> params = new HashMap<>();
        // The upload always targets plate id "3" under the plate name given here.
        params.put("plateName","自选");
        params.put("plateid","3");

        JSONArray jsonArray = new JSONArray();
        ArrayList<PbCodeInfo> localDatas = selfStockList;
        if (localDatas != null && !localDatas.isEmpty()) {
            for (PbCodeInfo pbCodeInfo: localDatas) {
                // Entries whose market id is 0 or less, or whose code is null or empty, are left
                // out; a null or empty list uploads "[]".
                if ((pbCodeInfo.MarketID > 0) && (!TextUtils.isEmpty(pbCodeInfo.ContractID))) {
                    HashMap<String, Object> selfStock = new JSONObject();
                    // The market is sent as decimal text under "marketid", the key
                    // parseYunSelfStock reads back.
                    selfStock.put("marketid", String.valueOf(pbCodeInfo.MarketID));
                    selfStock.put("code", pbCodeInfo.ContractID);
                    jsonArray.add(selfStock);
                }
            }
        }

        String data = jsonArray.toJSONString();
        params.put("data", data);

        PbHttpUtils.asyncHttpPost(url, params, headMap, new IOnHttpRespond() {
            @Override
            public void onError() {
                listener.onSelfUploadFail();
            }

            @Override
            public void onMsgReceived(String s, int responseCode) {
                // A null parse result is reported as an upload failure.
                JSONObject responseJson = (JSONObject) JSONValue.parse(s);
                if (responseJson == null) {
                    listener.onSelfUploadFail();
                    return;
                }

                String retCode = responseJson.getAsString("retHead");
                // retHead "0" means success and "1000" is reported as auth expiry; any other
                // value, including a missing one, counts as failure.
                if ("0".equalsIgnoreCase(retCode)) {
                    listener.onSelfUploadSuccess();
                } else if ("1000".equalsIgnoreCase(retCode)) {
                    listener.onSelfAuthExpire();
                } else {
                    listener.onSelfUploadFail();
                }
            }
        });
    }

    /**
     * 下载云自选到本地自选
     * 下载失败时通过listener通知调用者。
     *
     * @param listener
     */
    public void downloadCloudSelfToLocal(final PbOnSelfSyncListener listener) {
        // GETs the cloud list and, on success, rebuilds the local list from the first plate
        // returned. A null or empty response body calls no listener method at all, so the caller
        // hears nothing in that case.
        String url = PbGlobalData.getInstance().getCloudSelfUrl()+"/optional/list";

        HashMap<String, String> headMap = new HashMap<>();
        headMap.put("uid",PbSTD.LongtoString(PbGlobalData.getInstance().getCloudCertifyUserId()));
        headMap.put("token", PbGlobalData.getInstance().getCloudCertifyToken());
        headMap.put("orgNumber",PbGlobalData.getInstance().getJGID());
        headMap.put("OS", PbGlobalData.getInstance().getAndroidInfo());
        headMap.put("version", PbGlobalData.getInstance().getAppVersion());

        // Like the other two requests, this GET is made with the headers built above.
        PbHttpUtils.asyncHttpGet(url, headMap, new IOnHttpRespond() {
            @Override
            public void onError() {
                listener.onSelfDownloadFail();
            }

            @Override
            public void onMsgReceived(String s, int responseCode) {
                if (s != null && !s.isEmpty()) {
                    try {
                        JSONObject responseJason = (JSONObject) JSONValue.parse(s);
                        if (responseJason == null) {
                            listener.onSelfDownloadFail();
                            return;
                        }

                        String retCode = responseJason.getAsString("retHead");
                        // A missing or non-"0" retHead ends the handling here: "1000" is reported
                        // as auth expiry and anything else as failure.
                        if (!"0".equalsIgnoreCase(retCode)) {
                            if ("1000".equalsIgnoreCase(retCode)) {
                                listener.onSelfAuthExpire();
                            } else {
                                listener.onSelfDownloadFail();
                            }
                            return;
                        }

                        JSONArray resData = (JSONArray)responseJason.get
                                ("data");
                        if (resData == null) {
                            listener.onSelfDownloadFail();
                        } else {
                            // An empty data array counts as success with nothing to apply, and the
                            // local list is not touched.
                            if (resData.isEmpty()) {
                                listener.onSelfDownloadSuccessNoData();
                            } else {
                                // Only the first plate object is used. It must carry its own
                                // "data" array of marketid/code objects, which parseYunSelfStock
                                // turns into the list before calling the success or failure
                                // callback.
                                JSONObject resObject = (JSONObject) resData.get(0);
                                if (resObject == null) {
                                    listener.onSelfDownloadFail();
                                } else {
                                    parseYunSelfStock(resObject, listener);
                                }
                            }
                        }
                    } catch (Exception e) {
                        listener.onSelfDownloadFail();
                    }
                }
            }
        });
    }

    /**
     * 获取最后同步至云自选的时间
     */
    public void getLastUploadTime(final PbOnSelfSyncListener listener) {
        // Asks the cloud for the time and OS of the last upload. Most failures call
        // onLastUploadTimeGet(null, null), but a null parse result returns with no callback and
        // "1000" reports auth expiry instead.
        String url = PbGlobalData.getInstance().getCloudSelfUrl()+"/lastUpdate/info";

        HashMap<String, String> headMap = new HashMap<>();
        headMap.put("uid",PbSTD.LongtoString(PbGlobalData.getInstance().getCloudCertifyUserId()));
        headMap.put("token", PbGlobalData.getInstance().getCloudCertifyToken());
        headMap.put("orgNumber",PbGlobalData.getInstance().getJGID());
        headMap.put("OS", PbGlobalData.getInstance().getAndroidInfo());
        headMap.put("version", PbGlobalData.getInstance().getAppVersion());

        PbHttpUtils.asyncHttpGet(url, headMap, new IOnHttpRespond() {
            @Override
            public void onError() {
                listener.onLastUploadTimeGet(null, null);
            }

            @Override
            public void onMsgReceived(String s, int responseCode) {
                if (s != null && !s.isEmpty()) {
                    try {
                        JSONObject responseJason = (JSONObject) JSONValue.parse(s);
                        if (responseJason == null) {
                            return;
                        }

                        String retCode = responseJason.getAsString("retHead");
                        if ("0".equalsIgnoreCase(retCode)) {
                            JSONObject resObject = (JSONObject) responseJason.get
                                    ("data");
                            if (resObject != null) {
                                // Both values are read as strings and are null when their keys are
                                // absent.
                                String updateTime = ((JSONObject)resObject).getAsString("updatetime");
                                String osType = ((JSONObject)resObject).getAsString("os");
                                listener.onLastUploadTimeGet(updateTime, osType);
                            } else {
                                listener.onLastUploadTimeGet(null, null);
                            }
                        } else if ("1000".equalsIgnoreCase(retCode)) {
                            listener.onSelfAuthExpire();
                        } else {
                            listener.onLastUploadTimeGet(null, null);
                        }
                    } catch (Exception e) {
                        listener.onLastUploadTimeGet(null, null);
                    }
                } else {
                    listener.onLastUploadTimeGet(null, null);
                }
            }
        });
    }
}
