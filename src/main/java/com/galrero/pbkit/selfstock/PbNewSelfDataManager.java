/*
 * Keeps the user's watch-list groups (a plate id, a name and a list of contracts each) in one
 * in-memory list, stores them as a JSON array in a local file with a backup copy, and syncs them
 * with a cloud service over HTTP. init() must run first: it loads the groups, either by moving a
 * single-group file from an older format into the new one or by reading the new file, falling back
 * to the backup when that file will not parse. Every change goes through the shared list and then
 * saveSelfStockFile(), which rewrites the whole file and deletes the older-format file. A cloud
 * download replaces every local group, and an upload sends the same JSON the file holds.
 * Title-setting calls are passed on to a PbMarketTitleConfig built in the constructor.
 */
package com.galrero.pbkit.selfstock;

import android.os.Message;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.config.system.IPbMarketTitleConfig;
import com.galrero.pbkit.config.system.PbMarketTitleConfig;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.pbkit.network.httputils.PbBinaryHttpResponseHandler;
import com.galrero.pbkit.utils.PbEncodingUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbNewSelfDataManager implements IPbMarketTitleConfig {
    private static final String LOG_TAG = "PbNewSelfDataManager";
    /**
     * Main store: the JSON array of all groups written by saveSelfStockFile() and read by
     * loadSelfGroupsFromFile().
     */
    public static final String NEW_MYSTOCK_PATH = "newselfstock.dat";
    /**
     * Copy of the main store, made by backupSelfStockFile() after each load or cloud merge, and
     * used to rebuild the main file when it cannot be parsed.
     */
    public static final String NEW_MYSTOCK_PATH_BACKUP = "newselfstockbackup.dat";
    /**
     * Older-format store holding a single JSON object for the default group; it is read once for
     * migration and deleted on every save.
     */
    public static final String MYSTOCK_PATH = "selfstock.dat";
    /**
     * Group-count limit used by addSelfGroup(), which compares it with the current number of
     * groups using a strict greater-than.
     */
    public static final int MAX_NUM = 20;
    public static final String DEFAULT_SELF_PLATE_ID = "3";
    /**
     * Ordered groups shared by every method here; the order is what gets saved and uploaded, and
     * reOrderGroup() changes it. It stays null until init() runs, and several getters call init()
     * lazily when it is null.
     */
    public LinkedList<PbSelfGroup> mapSelfGroup;
    /**
     * Static so the operation ids returned by addToSelf() and removeFromSelf() keep increasing
     * across calls; it is advanced only by nextOperationId().
     */
    private static int sCounter = 0;
    private static PbNewSelfDataManager sInstance;
    private IPbMarketTitleConfig mTitleSettingConfig;
    /**
     * Cached cloud base URL, filled on first use by getCloudSelfUrl().
     */
    private String mCloudSelfUrl;

    /**
     * Builds the title-setting delegate that the IPbMarketTitleConfig methods forward to; it needs
     * PbGlobalData to already hold a Context.
     */
    private PbNewSelfDataManager()
    {
        if (null == mTitleSettingConfig)
        {
            mTitleSettingConfig = new PbMarketTitleConfig(PbGlobalData.getInstance().getContext(),"PbSelfTitleSetting.xml", "PbSelfTitleSetting.dat", "selfconfigpref");
        }
    }

    // 单例模式，保证PbNewSelfDataManager的唯一性
    public static synchronized PbNewSelfDataManager getInstance()
    {
        if (sInstance == null) {
            sInstance = new PbNewSelfDataManager();
        }

        return sInstance;
    }

    /**
     * Creates the group list only once, but reloads from storage on every call, so calling it
     * again throws away unsaved in-memory changes.
     */
    public void init()
    {
        if (null == mapSelfGroup)
        {
            mapSelfGroup = new LinkedList<PbSelfGroup>();
        }

        loadSelfStockData();
    }

    /**
     * Returns 1 to Integer.MAX_VALUE - 1 and wraps around; for example, when sCounter is MAX_VALUE
     * - 1 it is reset to 0 and this returns 1, so the counter never overflows.
     */
    private int nextOperationId() {
        if (sCounter >= Integer.MAX_VALUE - 1) {
            sCounter = 0;
        }
        sCounter++;
        return sCounter;
    }

    /**
     * Serializes mapSelfGroup into the format shown below; the result is both the local file
     * content and the cloud upload body, so changing a key breaks old files and the server.
     */
    @SuppressWarnings("unchecked")
    private JSONArray buildSelfGroupJsonArray()
    {
        /*
        上传数据格式 如下：
            [{
                "plateName":"自选",
                "plateid":"3",
                "data":[{
                    "code":"000001",
                    "marketid":"1",
                    "extCode":"sh"
                },{
                    "code":"000002",
                    "marketid":"1",
                    "extCode":"sh"
                 }]
            }]
        */
        JSONArray jSelfGroupDataArray = new JSONArray();

        for(PbSelfGroup mapGroupItem:mapSelfGroup)
        {
            // Null groups and null contracts are skipped rather than written as JSON null, so the
            // loaders never see null entries from this writer.
            if(mapGroupItem == null)
            {
                continue;
            }

            JSONObject joGroupItem = new JSONObject();
            joGroupItem.put("plateName", mapGroupItem.mPlateName);
            // Plate id and market id are written as strings, which is why the loaders read them
            // with getAsString and convert them with PbSTD.StringToInt.
            joGroupItem.put("plateid", String.valueOf(mapGroupItem.mPlateId));
            JSONArray jContractCodeArray = new JSONArray();
            ArrayList<PbCodeInfo> contractList = mapGroupItem.mContractList;
            if (contractList != null)
            {
                for (PbCodeInfo codeInfo:contractList)
                {
                    if (codeInfo == null)
                    {
                        continue;
                    }

                    JSONObject joStockCode = new JSONObject();
                    joStockCode.put("code", codeInfo.ContractID);
                    joStockCode.put("marketid", String.valueOf(codeInfo.MarketID));
                    joStockCode.put("extCode", codeInfo.ExchContractID);
                    jContractCodeArray.add(joStockCode);
                }
            }

            joGroupItem.put("data", jContractCodeArray);
            jSelfGroupDataArray.add(joGroupItem);
        }
        return jSelfGroupDataArray;
    }

    /**
     * Replaces, and does not merge, the local groups with the cloud array: the list is emptied
     * first, then rebuilt, saved, reported and backed up.
     */
    private void mergeCloudSelfData(JSONArray jCloudArray, PbCloudSelfListener listener)
    {
        //~归零
        if(null != mapSelfGroup)
        {
            // Clearing happens before the null check on the array, so a null array leaves the
            // in-memory list empty; in that case nothing is saved and the listener is not called.
            mapSelfGroup.clear();
        }

        if(null != jCloudArray && null != mapSelfGroup)
        {
            loadSelfGroupsFromJson(jCloudArray);

            // Saving comes before the success callback, so a listener that reloads from disk
            // already sees the cloud data; the backup is taken afterwards from that saved file.
            saveSelfStockFile();//本地保存云端数据

            if (null != listener)
            {
                listener.onSelfDownloadSuccess();
            }

            backupSelfStockFile();
        }
    }

    /**
     * Copies the current main file byte for byte into the backup file, and returns without
     * touching the backup when the main file's size is negative or the read returns -1.
     */
    private void backupSelfStockFile() {
        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
        int nFileSize = fileService.getFileSize(NEW_MYSTOCK_PATH);
        if (nFileSize < 0) {
            return;
        }
        // The buffer is one byte larger than the reported size, and the whole buffer length is
        // what gets written to the backup.
        byte[] pByte = new byte[++nFileSize];
        int readlen = fileService.readFile(NEW_MYSTOCK_PATH, pByte);
        if (-1 == readlen) {
            return;
        }
        try {
            fileService.saveToFile(NEW_MYSTOCK_PATH_BACKUP, pByte, pByte.length);
            PbLog.i(LOG_TAG, "restoreSelfStockFile Success!");
        } catch (Exception e) {
            PbLog.e(LOG_TAG, "restoreSelfStockFile Error!");
        }
    }

    /**
     * 从文件中读出自选数据*/
    private void loadSelfStockData() {
        if (PbGlobalData.getInstance().isHKWaiPan() && !PbGlobalData.getInstance().isHQLogin())
        {
            return;
        }

        //读取旧版本的自选文件，存在则进行数据迁移
        ArrayList<PbCodeInfo> aCodeInfoList = loadLegacySelfStockFile();
        // An older-format file that yields at least one usable contract wins over the new file:
        // its contracts become the default group, and the save that follows also deletes the
        // older-format file, so this migration runs only once.
        if (aCodeInfoList != null && !aCodeInfoList.isEmpty()) {
            //添加默认自选分组
            addDefaultSelfGroup(aCodeInfoList);

            //数据迁移，保存新版数据自选文件
            saveSelfStockFile();
        } else {
            loadSelfGroupsFromFile();
        }
    }

    /**
     * Rebuilds the list from the main file. When that file cannot be decoded, the backup is tried;
     * after that the default group is added if it is missing, and a fresh backup is taken.
     */
    private synchronized void loadSelfGroupsFromFile()
    {
        if (null != mapSelfGroup) {
            mapSelfGroup.clear();
        }

        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
        int nFileSize = fileService.getFileSize(NEW_MYSTOCK_PATH);
        boolean bReadSucess = false;
        // When the file is missing (negative size) or unreadable, no groups are loaded, and the
        // code goes straight to adding the default group.
        if (nFileSize < 0) {
            bReadSucess = false;
        } else {
            byte[] pByte = new byte[++nFileSize];
            int nRead = fileService.readFile(NEW_MYSTOCK_PATH, pByte);
            if (-1 == nRead) {
                bReadSucess = false;
            } else {
                bReadSucess = true;
            }
            if (bReadSucess) {
                String strFileContent = null;
                try {
                    strFileContent = new String(pByte, "UTF-8");
                    JSONArray jSelfGroupArray = (JSONArray) JSONValue
                            .parse(strFileContent);
                    if (null == jSelfGroupArray) {
                        // A parse that gives back null is turned into an exception so that it
                        // takes the same backup-recovery path as a parse that throws or an element
                        // that fails a cast.
                        throw new IllegalStateException();
                    }
                    loadSelfGroupsFromJson(jSelfGroupArray);
                } catch (Exception e) {
                    if (null != mapSelfGroup) {
                        // Groups added before the failure are dropped, so a half-read main file is
                        // never mixed with backup data.
                        mapSelfGroup.clear();
                    }

                    //文件异常，查询是否有备份文件，如果有备份文件，替换即可
                    String strNewContent = restoreSelfStockFromBackup();
                    if (!TextUtils.isEmpty(strNewContent)) {
                        try {
                            JSONArray jSelfGroupArray = (JSONArray) JSONValue.parse(strNewContent);
                            loadSelfGroupsFromJson(jSelfGroupArray);
                        } catch (Exception e2) {

                        }
                    }
                }
            }
        }

        //判断默认自选分组是否存在，不存在需要添加
        if (!isSelfGroupExistByPlateId(PbSelfGroup.PLATE_ID_DEFAULT_SELF)) {
            addDefaultSelfGroup(null);
            saveSelfStockFile();
        }
        // Runs on every load path, so the backup is taken from whatever main file now exists.
        backupSelfStockFile();
    }

    /**
     * Appends one group per JSON object to mapSelfGroup (the list is not cleared here, and it must
     * not be null). A group is added even when none of its contracts are kept; an element that is
     * not a JSONObject throws ClassCastException, which the callers catch.
     */
    private void loadSelfGroupsFromJson(JSONArray jSelfGroupArray)
    {
        if (null != jSelfGroupArray) {
            for (int i = 0; i < jSelfGroupArray.size(); i++) {
                JSONObject jField = (JSONObject) jSelfGroupArray.get(i);
                if (null != jField) {
                    ArrayList<PbCodeInfo> aStockCodeList = new ArrayList<PbCodeInfo>();
                    int nPlateId = PbSTD.StringToInt(jField.getAsString("plateid"));
                    String strPlateName = jField.getAsString("plateName");
                    JSONArray jArrayCodeInfos = (JSONArray) jField.get("data");
                    if (jArrayCodeInfos != null) {
                        for (int j = 0; j < jArrayCodeInfos.size(); j++) {
                            JSONObject jFieldStock = (JSONObject) jArrayCodeInfos.get(j);
                            if (null != jFieldStock) {
                                PbCodeInfo pbCodeInfo = new PbCodeInfo();
                                String strMarket = jFieldStock.getAsString("marketid");
                                String strCode = jFieldStock.getAsString("code");
                                String strExchange = jFieldStock.getAsString("extCode");

                                pbCodeInfo.MarketID = (short) PbSTD.StringToInt(strMarket);
                                pbCodeInfo.ContractID = strCode;

                                // A contract is kept only when its market id is above zero and the
                                // quote name table knows the market and code pair; all other
                                // entries are dropped without notice.
                                if (pbCodeInfo.MarketID > 0) {
                                    PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(pbCodeInfo.MarketID, pbCodeInfo.ContractID);
                                    if (null != nameTableItem) {
                                        //同步过来的合约，需要跟本地相匹配。
                                        //相匹配之后，需要使用当前版本的ExchContractID
                                        //代码或者交易所变化的合约丢弃，根据ExchContractID来判断
                                        if(TextUtils.isEmpty(strExchange) || TextUtils.isEmpty(nameTableItem.ExchContractID)
                                                || nameTableItem.ExchContractID.equalsIgnoreCase(strExchange))
                                        {
                                            // The name table's exchange code is preferred, so a
                                            // kept contract always has the current one; the stored
                                            // value is used only when the table has none.
                                            if (!TextUtils.isEmpty(nameTableItem.ExchContractID)) {
                                                pbCodeInfo.ExchContractID = nameTableItem.ExchContractID;
                                            } else {
                                                pbCodeInfo.ExchContractID = strExchange;
                                            }

                                            // Group flag, name and offset always come from the
                                            // local name table, not from the file or the cloud,
                                            // because the JSON carries only code, market id and
                                            // exchange code.
                                            pbCodeInfo.GroupFlag = nameTableItem.GroupFlag;
                                            pbCodeInfo.ContractName = nameTableItem.ContractName;
                                            pbCodeInfo.GroupOffset = nameTableItem.GroupOffset;
                                            aStockCodeList.add(pbCodeInfo);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    PbSelfGroup selfGroup = new PbSelfGroup(nPlateId, strPlateName, aStockCodeList);
                    mapSelfGroup.add(selfGroup);
                }
            }
        }
    }

    /**
     * Appends a default group holding the given contracts (an empty list when null) to the end of
     * the list; it does not check for an existing default group, so callers must do that first.
     */
    private void addDefaultSelfGroup(ArrayList<PbCodeInfo> aCodeInfoList)
    {
        if (null == aCodeInfoList) {
            aCodeInfoList = new ArrayList<PbCodeInfo>();
        }

        PbSelfGroup selfGroupDefault = new PbSelfGroup(PbSelfGroup.PLATE_ID_DEFAULT_SELF, "自选", aCodeInfoList);
        mapSelfGroup.add(selfGroupDefault);
    }

    /**
     * Reads the older single-group format and never returns null: a missing, unreadable or
     * unparsable file gives an empty list, which makes loadSelfStockData() use the new file
     * instead.
     */
    private ArrayList<PbCodeInfo> loadLegacySelfStockFile() {
        ArrayList<PbCodeInfo> aCodeInfoList = new ArrayList<PbCodeInfo>();
        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
        String strFileContent = null;
        int nFileSize = fileService.getFileSize(MYSTOCK_PATH);
        if (nFileSize < 0) {
            return aCodeInfoList;
        }
        byte[] pByte = new byte[++nFileSize];
        int readlen = fileService.readFile(MYSTOCK_PATH, pByte);
        if (-1 == readlen) {
            return aCodeInfoList;
        }
        strFileContent = PbEncodingUtils.getString(pByte, "UTF-8");
        JSONObject jAllMyStock = null;
        try {
            jAllMyStock = (JSONObject) JSONValue.parse(strFileContent);
        } catch (Exception e) {
            return aCodeInfoList;
        }
        if (null != jAllMyStock) {
            // The older format is one JSON object, not an array; contracts are loaded only when
            // its plate id is the default one, and any other id gives an empty list.
            int nPlateId = PbSTD.StringToInt(jAllMyStock.getAsString("plateid"));//自选股只有一个分组
            if (PbSelfGroup.isDefaultSelf(nPlateId)) {
                JSONArray jArrayCodeInfos = (JSONArray) jAllMyStock.get("data");
                if (null != jArrayCodeInfos) {
                    for (int j = 0; j < jArrayCodeInfos.size(); j++) {
                        JSONObject jFieldStock = (JSONObject) jArrayCodeInfos.get(j);
                        if (null != jFieldStock) {
                            PbCodeInfo pbCodeInfo = new PbCodeInfo();
                            // The older format stores the market under "market" and has no
                            // exchange code, so the exchange code, group data and name all come
                            // from the quote name table, and unknown contracts are skipped.
                            String strMarket = jFieldStock.getAsString("market");
                            String strCode = jFieldStock.getAsString("code");
                            pbCodeInfo.MarketID = (short) PbSTD.StringToInt(strMarket);
                            pbCodeInfo.ContractID = strCode;
                            if (pbCodeInfo.MarketID > 0) {
                                PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(pbCodeInfo.MarketID, pbCodeInfo.ContractID);
                                if (null != nameTableItem) {
                                    pbCodeInfo.ExchContractID = nameTableItem.ExchContractID;
                                    pbCodeInfo.GroupFlag = nameTableItem.GroupFlag;
                                    pbCodeInfo.ContractName = nameTableItem.ContractName;
                                    pbCodeInfo.GroupOffset = nameTableItem.GroupOffset;
                                    aCodeInfoList.add(pbCodeInfo);
                                }
                            }
                        }
                    }
                }
            }
        }

        return aCodeInfoList;
    }

    /***
     * 文件出现异常，需要消除异常，将异常的文件恢复为备份文件。
     */
    private String restoreSelfStockFromBackup() {
        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
        String strFileContent = null;
        int nFileSize = fileService.getFileSize(NEW_MYSTOCK_PATH_BACKUP);
        if (nFileSize < 0) {
            return "";
        }
        byte[] pByte = new byte[++nFileSize];
        int readlen = fileService.readFile(NEW_MYSTOCK_PATH_BACKUP, pByte);
        if (-1 == readlen) {
            return "";
        }
        strFileContent = PbEncodingUtils.getString(pByte, "UTF-8");
        try {
            fileService.saveToFile(NEW_MYSTOCK_PATH, pByte, pByte.length);
            PbLog.i(LOG_TAG, "restoreSelfStockFile Success!");
        } catch (Exception e) {
            PbLog.e(LOG_TAG, "restoreSelfStockFile Error!");
        }

        return strFileContent;
    }


    /**
     * Synchronized with the file loader so a save cannot run in the middle of a reload. A null
     * list writes nothing, but the older-format file is still removed.
     */
    private synchronized void saveSelfStockFile() {
        PbFileService fileService = new PbFileService(
                PbGlobalData.getInstance().getContext());
        if (null != mapSelfGroup) {
            JSONArray jSelfGroupDataArray = buildSelfGroupJsonArray();
            String strMyStockData = jSelfGroupDataArray.toJSONString();
            // getBytes() with no charset encodes with the platform default charset, while the
            // loaders decode the file as UTF-8.
            byte[] temp_data_bytes = strMyStockData.getBytes();
            try {
                fileService.saveToFile(NEW_MYSTOCK_PATH, temp_data_bytes, temp_data_bytes.length);
                PbLog.i(LOG_TAG, "writeToLocalSelfData Success!");
            } catch (Exception e) {
                PbLog.e(LOG_TAG, "writeToLocalSelfData Error!");
            }
        }

        //数据迁移，保存到新数据，删除旧版数据文件
        int nFileSize = fileService.getFileSize(MYSTOCK_PATH);
        if (nFileSize < 0){
            return;
        } else {
            fileService.deleteFile(MYSTOCK_PATH);
        }
    }

    /**
     * 增加自选股时，统一添加接口
     * 类型需要区分到哪一个板块
     *
     * @return 返回操作序号，分组不存在时返回-1
     */
    public int addToSelf(int nOwner, int nReceiver, String plateid, ArrayList<PbCodeInfo> codeInfoArray) {
        // An empty plate id or the default id goes to the default group, which
        // getDefaultSelfGroup() creates if needed, so that branch always succeeds. Any other id
        // succeeds only when that group exists; otherwise -1 is returned and nothing is saved.
        int retCode = -1;
        if (!TextUtils.isEmpty(plateid) && PbSTD.StringToInt(plateid) != PbSelfGroup.PLATE_ID_DEFAULT_SELF) {
            int iPlateId = PbSTD.StringToInt(plateid);
            PbSelfGroup selfGroup = getSelfGroupByPlateId(iPlateId);
            if (null != selfGroup) {
                selfGroup.addContractList(codeInfoArray);
                saveSelfStockFile();
                retCode = nextOperationId();
            }
        } else {
            PbSelfGroup selfGroupDefault = getDefaultSelfGroup();
            selfGroupDefault.addContractList(codeInfoArray);
            saveSelfStockFile();
            retCode = nextOperationId();
        }
        return retCode;
    }

    /**
     * 从自选股移除代码
     *
     * @return 返回操作序号
     */
    public int removeFromSelf(int nOwner, int nReceiver, String plateid, PbCodeInfo codeInfo) {
        // With an empty plate id the contract is removed from every group. 0 is returned when
        // there is nothing to search or codeInfo is null.
        if (TextUtils.isEmpty(plateid)) {
            if (null == mapSelfGroup || mapSelfGroup.size() <= 0 || null == codeInfo) {
                return 0;
            }
            for (PbSelfGroup selfGroup : mapSelfGroup) {
                if (null == selfGroup) {
                    continue;
                }
                selfGroup.removeContract(codeInfo);
            }
            saveSelfStockFile();
            nextOperationId();
        } else {
            PbSelfGroup selfGroup = getSelfGroupByPlateId(PbSTD.StringToInt(plateid));
            if (null != selfGroup) {
                selfGroup.removeContract(codeInfo);
                saveSelfStockFile();
                nextOperationId();
            }
        }
        // The file is saved again and a fresh operation id is returned on both branches, including
        // when the named group was not found.
        saveSelfStockFile();

        return nextOperationId();
    }

    /**
     * 删除指定的自选分组
     *
     * @return 分组存在并已删除返回true
     */
    public boolean removeSelfGroup(int plateId)
    {
        // Any existing group can be removed, including the default one; loadSelfGroupsFromFile()
        // adds a default group again on the next load.
        if(isSelfGroupExistByPlateId(plateId))
        {
            PbSelfGroup group = getSelfGroupByPlateId(plateId);
            if (null != group)
            {
                mapSelfGroup.remove(group);
            }
            saveSelfStockFile();
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns 0 both for a missing group and for an empty one, so callers cannot tell the two
     * apart from this value.
     */
    public int getSelfGroupContractCount(int nPlateId)
    {
        int count = 0;
        PbSelfGroup selfGroup = getSelfGroupByPlateId(nPlateId);
        if (null != selfGroup) {
            count = selfGroup.getContractCount();
        }
        return count;
    }

    /**
     * Never returns null; a missing group gives a new empty list that is not tied to any stored
     * group.
     */
    public ArrayList<PbCodeInfo> getSelfGroupContractList(int nPlateId)
    {
        PbSelfGroup selfGroup = getSelfGroupByPlateId(nPlateId);
        if (null != selfGroup) {
            return selfGroup.getContractList();
        } else {
            return new ArrayList<PbCodeInfo>();
        }
    }

    /**
     * Calls init() lazily, which reads from disk when the list has not been created yet; the ids
     * come back in list order.
     */
    public ArrayList<Integer> getSelfGroupPlateIdList()
    {
        ArrayList<Integer> aResult = new ArrayList<Integer>();
        if (null == mapSelfGroup) {
            init();
        }

        for (PbSelfGroup selfGroup : mapSelfGroup)
        {
            aResult.add(selfGroup.mPlateId);
        }

        return aResult;
    }

    /**
     * Returns the first group whose id matches, or null. Callers that need a group to exist either
     * check for null or call getDefaultSelfGroup().
     */
    public PbSelfGroup getSelfGroupByPlateId(int nPlateId)
    {
        PbSelfGroup result = null;
        if (null == mapSelfGroup) {
            init();
        }

        if (null != mapSelfGroup)
        {
            for (PbSelfGroup selfGroup: mapSelfGroup)
            {
                if (selfGroup.mPlateId == nPlateId)
                {
                    result = selfGroup;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * 自选分组的标题，没有该分组时为""
     */
    public String getSelfGroupPlateNameByPlateId(int nPlateId)
    {
        PbSelfGroup selfGroup = getSelfGroupByPlateId(nPlateId);
        return (selfGroup == null || selfGroup.mPlateName == null) ? "" : selfGroup.mPlateName;
    }

    /***
     * 用户在修改自选板块名字时，排他性判断，不能存在重名的自选板块
     * @param nPlateId 不参与比较，如果为-1或者小于0，则直接比较名称是否重复。
     * @param strPlateName，目标重命名字符串
     * @return
     */
    public boolean isSelfGroupExistByPlateName(int nPlateId, String strPlateName) {
        boolean result = false;
        if (TextUtils.isEmpty(strPlateName)) {
            return false;
        }
        for (PbSelfGroup selfGroup : mapSelfGroup) {
            if (null != selfGroup && selfGroup.mPlateName != null) {
                if (nPlateId >= 0 && nPlateId == selfGroup.mPlateId) {
                    continue;
                }
                if (selfGroup.mPlateName.equalsIgnoreCase(strPlateName)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /***
     * 用户自定义添加分组时，需要做重名判断，返回值：
     *  -1标识未获取到strPlateName
     *  -2标识重命名
     *  -3标识自选达到上限（20）
     *  其他表示成功，返回值为新的分组ID
     * @return
     */
    public int addSelfGroup(String strPlateName)
    {
        // The -1, -2 and -3 results are returned before anything changes, so the list and file are
        // only touched on success.
        int retCode = -1;
        if (TextUtils.isEmpty(strPlateName)) {
            return retCode;
        }
        if (isSelfGroupExistByPlateName(-1, strPlateName)) {
            return -2;
        }
        ArrayList<Integer> aPlateIds = getSelfGroupPlateIdList();
        // The check is size > MAX_NUM, so with exactly 20 groups a 21st is still accepted; -3 is
        // returned only when 21 or more groups already exist.
        if (getSelfGroupPlateIdList().size() > MAX_NUM) {
            return -3;
        }

        // The new id is one more than the largest existing id, but never below 4. For example,
        // existing ids 3, 4 and 7 give 8, and a list holding only 3 gives 4; ids freed by deleting
        // groups are not reused.
        int nTempPlateId = 4;//4及以后的作为自定义自选分组
        for(int i=0;i<aPlateIds.size();i++)
        {
            if(nTempPlateId <= aPlateIds.get(i).intValue())
            {
                nTempPlateId =  aPlateIds.get(i).intValue()+1;
            }
        }
        PbSelfGroup group = new PbSelfGroup(nTempPlateId, strPlateName);
        mapSelfGroup.add(group);
        saveSelfStockFile();

        return nTempPlateId;
    }

    /***
     * 重命名一个自选分组
     * @param nPlateId 分组ID
     * @param strNewName 分组新名字
     * @return -1标识该分组不存在；-2标识重命名
     */
    public int renameSelfGroup(int nPlateId, String strNewName)
    {
        // Returns -1 when the group is missing, -2 when another group already has the name
        // (case-insensitive), and 0 on success. An empty new name passes the duplicate check and
        // is stored.
        int retCode = -1;
        if (!isSelfGroupExistByPlateId(nPlateId)) {
            return retCode;
        }
        if (isSelfGroupExistByPlateName(nPlateId, strNewName)) {
            return -2;
        }
        PbSelfGroup selfGroup = getSelfGroupByPlateId(nPlateId);
        selfGroup.mPlateName = strNewName;
        saveSelfStockFile();
        retCode = 0;
        return retCode;
    }

    public boolean isSelfGroupExistByPlateId(int plateid)
    {
        PbSelfGroup group = getSelfGroupByPlateId(plateid);
        if (null != group)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Always returns a group. When the default group is missing, it is created and appended but
     * not saved, so it reaches disk only with the next save.
     */
    public PbSelfGroup getDefaultSelfGroup()
    {
        if (null == mapSelfGroup) {
            init();
        }
        PbSelfGroup selfGroupDefault = getSelfGroupByPlateId(PbSelfGroup.PLATE_ID_DEFAULT_SELF);
        if (null == selfGroupDefault) {
            selfGroupDefault = new PbSelfGroup(PbSelfGroup.PLATE_ID_DEFAULT_SELF, "自选", new ArrayList<PbCodeInfo>());
            mapSelfGroup.add(selfGroupDefault);
        }
        return selfGroupDefault;
    }

    // 判断合约是否有本地自选股中
    public boolean isExistInSelf(String pszCode, int nMarketID) {
        // Does not call init(); before the list exists this returns false. A match in any group is
        // enough.
        boolean bRet = false;

        if ( null != mapSelfGroup && mapSelfGroup.size() > 0)
        {
            //~ 遍历自选股
            PbCodeInfo codeInfoSet = new PbCodeInfo((short)nMarketID, pszCode);

            for (PbSelfGroup selfStock : mapSelfGroup)
            {
                if (null == selfStock)
                {
                    continue;
                }
                int nIndex = selfStock.isContractExist(codeInfoSet);
                if(nIndex < 0)
                {
                    continue;
                }
                bRet = true;
                break;
            }
        }
        return bRet;
    }

    // 判断合约是否有本地自选股中
    public boolean isExistInSelf(PbCodeInfo codeInfoSet) {
        // Same search as the overload above, taking a PbCodeInfo directly; a null argument gives
        // false.
        boolean bRet = false;
        if ( null != mapSelfGroup && mapSelfGroup.size() > 0 && null != codeInfoSet) {
            for (PbSelfGroup selfStock : mapSelfGroup) {
                if (null == selfStock) {
                    continue;
                }
                int nIndex = selfStock.isContractExist(codeInfoSet);
                if (nIndex < 0) {
                    continue;
                }
                bRet = true;
                break;
            }
        }
        return bRet;
    }

    public boolean isExistInSelfGroup(PbCodeInfo codeInfo, int nPlateid)
    {
        // Returns false for a null contract or a missing group, so this does not tell the caller
        // which case happened.
        if (null == codeInfo) {
            return false;
        }
        PbSelfGroup selfGroup = getSelfGroupByPlateId(nPlateid);
        if (null == selfGroup) {
            return false;
        }
        int nIndex = selfGroup.isContractExist(codeInfo);
        if(nIndex < 0)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Like the edit methods below, this does nothing and saves nothing when the group id is
     * unknown; after a change the whole file is rewritten.
     */
    public void addContractToGroup(PbCodeInfo aContractInfo, int iPlateId)
    {
        PbSelfGroup selfGroup = getSelfGroupByPlateId(iPlateId);
        if (null != selfGroup) {
            selfGroup.addContract(aContractInfo);
            saveSelfStockFile();
        }
    }

    public void updateContractInGroup(PbCodeInfo OriCodeInfo, PbCodeInfo newCodeInfo, int iPlateId)
    {
        PbSelfGroup selfGroup = getSelfGroupByPlateId(iPlateId);
        if (null != selfGroup) {
            selfGroup.updateContract(OriCodeInfo, newCodeInfo);
            saveSelfStockFile();
        }
    }

    public void removeContractInGroup(PbCodeInfo aContractInfo, int iPlateId)
    {
        PbSelfGroup selfGroup = getSelfGroupByPlateId(iPlateId);
        if (null != selfGroup) {
            selfGroup.removeContract(aContractInfo);
            saveSelfStockFile();
        }
    }

    public void removeContractInGroup(ArrayList<PbCodeInfo> contractList, int iPlateId)
    {
        PbSelfGroup selfGroup = getSelfGroupByPlateId(iPlateId);
        if (null != selfGroup) {
            selfGroup.removeContractList(contractList);
            saveSelfStockFile();
        }
    }

    public void topContractInGroup(PbCodeInfo aContractInfo, int iPlateId)
    {
        PbSelfGroup selfGroup = getSelfGroupByPlateId(iPlateId);
        if (null != selfGroup) {
            selfGroup.topContract(aContractInfo);
            saveSelfStockFile();
        }
    }

    /**
     * pos1 is the index removed, and pos2 is the insert index in the list after that removal;
     * groupSelf is expected to be the group at pos1. For example, [A,B,C] with pos1 0 and pos2 2
     * gives [B,C,A].
     */
    public void reOrderGroup(PbSelfGroup groupSelf, int pos1, int pos2)
    {
        mapSelfGroup.remove(pos1);
        mapSelfGroup.add(pos2, groupSelf);

        saveSelfStockFile();
    }

    public int getSelfGroupCount()
    {
        int nResult = 0;
        if (null != mapSelfGroup)
        {
            nResult = mapSelfGroup.size();
        }
        return nResult;
    }

    /**
     * Gives back a new list, so callers can reorder or trim it freely, but the PbSelfGroup objects
     * in it are the live ones.
     */
    public ArrayList<PbSelfGroup> getAllSelfGroupData()
    {
        if (null == mapSelfGroup)
        {
            init();
        }
        ArrayList<PbSelfGroup> aResultArray = new ArrayList<PbSelfGroup>(mapSelfGroup.size());
        aResultArray.addAll(mapSelfGroup);
        return aResultArray;
    }

    /**
     * Merges every group's contracts into one list without repeats, keeping the first occurrence;
     * two contracts count as equal when their market ids match and their codes match ignoring
     * case. For example, group A [x, y] and group B [y, z] give [x, y, z].
     */
    public synchronized ArrayList<PbCodeInfo> getAllSelfStockList()
    {
        if (null == mapSelfGroup)
        {
            init();
        }
        ArrayList<PbCodeInfo> aResultArray = new ArrayList<PbCodeInfo>();
        for (PbSelfGroup selfStock: mapSelfGroup)
        {
            if(selfStock == null)
            {
                continue;
            }
            ArrayList<PbCodeInfo> aContractList = selfStock.getContractList();
            if(aContractList==null || aContractList.size() <= 0)
            {
                continue;
            }
            for(int i=0;i<aContractList.size();i++)
            {
                PbCodeInfo contract = aContractList.get(i);
                if(contract == null)
                {
                    continue;
                }
                boolean bFind = false;
                // Linear search of the results so far, which makes the whole merge quadratic in
                // the total number of contracts.
                for(int j=0;j<aResultArray.size();j++)
                {
                    PbCodeInfo selfCode = aResultArray.get(j);
                    if(selfCode == null)
                    {
                        continue;
                    }
                    if(contract.MarketID == selfCode.MarketID
                            && contract.ContractID.equalsIgnoreCase(selfCode.ContractID))
                    {
                        bFind = true;
                        break;
                    }
                }
                if(!bFind)
                {
                    aResultArray.add(contract);
                }
            }
        }
        return aResultArray;
    }


    /**
     * The five title-setting methods forward unchanged to the delegate built in the constructor.
     */
    @Override
    public void initTitleSetting() {
        mTitleSettingConfig.initTitleSetting();
    }

    @Override
    public void updateDZMyTitleSettings(ArrayList<PbMyTitleSetting> aTitleSettings) {
        mTitleSettingConfig.updateDZMyTitleSettings(aTitleSettings);
    }


    @Override
    public ArrayList<PbMyTitleSetting> getTitleSettingArray() {
        return mTitleSettingConfig.getTitleSettingArray();
    }

    @Override
    public ArrayList<PbMyTitleSetting> getTitleSettingArray_DZ() {
        return mTitleSettingConfig.getTitleSettingArray_DZ();
    }

    @Override
    public ArrayList<PbMyTitleSetting> getTitleSettingArray_DZ_ALL() {
        return mTitleSettingConfig.getTitleSettingArray_DZ_ALL();
    }


    /**
     * Unlike addContractListToGroup(), there is no null check here, so the group id must belong to
     * an existing group.
     */
    public void updateGroupContractList(int plateid, ArrayList<PbCodeInfo> aContractList)
    {
        PbSelfGroup selfGroup = getSelfGroupByPlateId(plateid);
        selfGroup.updateContractList(aContractList);
        saveSelfStockFile();
    }

    public void addContractListToGroup(ArrayList<PbCodeInfo> aContractList, int iPlateId)
    {
        PbSelfGroup selfGroup = getSelfGroupByPlateId(iPlateId);
        if (null != selfGroup) {
            selfGroup.addContractList(aContractList);
            saveSelfStockFile();
        }
    }

    /***
     * 向后台上传所有自选数据
     * @param listener
     */
    public void uploadLocalSelfToCloud(PbCloudSelfListener listener)
    {
        if (null == mapSelfGroup) {
            return;
        }
        HashMap<String, String> headers = getCloudRequestHeaders();
        String url = getCloudSelfUrl() + "/optional/list";

        PbAsyncHttpConnection httpConnection = new PbAsyncHttpConnection();
        // Short timeout on purpose, since the upload reports its result through the listener
        // instead of blocking the caller.
        httpConnection.setTimeout(2000);
        JSONArray jSelfGroupDataArray = buildSelfGroupJsonArray();
        String strBody = jSelfGroupDataArray.toJSONString();
        try {
            PbBinaryHttpResponseHandler handler = new PbBinaryHttpResponseHandler(new String[]{
                    "application/json;charset=UTF-8"}) {

                @Override
                public void onSuccess(int statusCode, byte[] binaryData) {
                    super.onSuccess(statusCode, binaryData);
                    // The response is decoded with the platform default charset and must be a JSON
                    // object carrying retHead: "0" means success, "1000" means the token has
                    // expired, and anything else counts as a failure.
                    String result_str = new String(binaryData);
                    PbLog.d("PbAsyncHttpConnection", " onSuccess. result str:" + result_str);
                    JSONObject jResult = (JSONObject) JSONValue.parse(result_str);
                    if (null == jResult) {
                        listener.onSelfUploadFail();
                        return;
                    }
                    String strRetHead = jResult.getAsString("retHead");
                    if ("0".equalsIgnoreCase(strRetHead)) {
                        //成功
                        listener.onSelfUploadSuccess();
                    } else if ("1000".equalsIgnoreCase(strRetHead)) {
                        //TOKEN过期
                        listener.onSelfAuthExpire();
                    }else {
                        //其他错误信息
                        listener.onSelfUploadFail();
                    }
                }


                @Override
                public void onFailure(Throwable error) {
                    listener.onSelfUploadFail();
                }

                @Override
                public void handleMessage(Message msg) {
                    try {
                        super.handleMessage(msg);
                    } catch (Exception e) {
                        PbLog.d("PbAsyncHttpConnection", " handleMessage exception:" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            };

            httpConnection.post(PbGlobalData.getInstance().getContext(), url, headers, strBody, "application/json", handler);
        } catch (Exception e) {
            e.printStackTrace();
            // Setup or post errors are reported as an upload failure, so the listener still gets a
            // callback.
            listener.onSelfUploadFail();
        }
    }

    /**
     * Gets the cloud groups with the same headers as the upload. An empty or null response body
     * calls no listener method at all.
     */
    public void downloadCloudSelfToLocal(PbCloudSelfListener listener) {
        PbAsyncHttpConnection httpConnection = new PbAsyncHttpConnection();
        HashMap<String, String> headers = getCloudRequestHeaders();
        String strUrl = getCloudSelfUrl()
                + "/optional/list";
        httpConnection.get(PbGlobalData.getInstance().getContext(), strUrl, headers,
                null, new PbAsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        if ( null != content && !content.isEmpty()) {
                            try {
                                JSONObject jResp = (JSONObject) JSONValue
                                        .parse(content);
                                if (null == jResp) {
                                    listener.onSelfDownloadFail();
                                    return;
                                }

                                String strRetHead = jResp.getAsString("retHead");

                                if ("0".equalsIgnoreCase(strRetHead)) {
                                    //成功
                                    JSONArray jSelfGroupArray = (JSONArray) jResp
                                            .get("data");
                                    if (null != jSelfGroupArray) {
                                        // An empty cloud array leaves local data untouched and
                                        // reports onSelfDownloadSuccessNoData(); only a non-empty
                                        // array replaces the local groups.
                                        if (jSelfGroupArray.isEmpty()) {
                                            listener.onSelfDownloadSuccessNoData();
                                        } else {
                                            applyCloudSelfData(PbNewSelfDataManager.this, jSelfGroupArray, listener);
                                        }
                                    } else {
                                        listener.onSelfDownloadFail();
                                    }
                                } else if ("1000".equalsIgnoreCase(strRetHead)) {
                                    //TOKEN过期
                                    listener.onSelfAuthExpire();
                                } else {
                                    //其他错误信息
                                    listener.onSelfDownloadFail();
                                }

                            } catch (Exception e) {
                                // Parse or cast errors, including errors raised while applying the
                                // data, are reported as a download failure.
                                listener.onSelfDownloadFail();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        listener.onSelfDownloadFail();
                    }
                });
    }

    //应用云端自选对本地自选的影响，不做任何修改，完整覆盖
    public static void applyCloudSelfData(PbNewSelfDataManager selfData, JSONArray jSelfGroupArray, PbCloudSelfListener listener)
    {
        selfData.mergeCloudSelfData(jSelfGroupArray, listener);
    }

    /**
     * Cloud sync is on only when the config value parses to exactly 1; a missing or any other
     * value turns it off.
     */
    public boolean isSupportCloudSelf()
    {
        boolean isSupport = false;
        String strIsSupport = PbGlobalData.getInstance().readFromConfigCenter("zixuan", "isSupportCloudV2");
        if (1 == PbSTD.StringToInt(strIsSupport)) {
            isSupport = true;
        }
        return isSupport;
    }

    /**
     * Every cloud request carries these five headers, and the uid and token are read fresh on each
     * call, so a refreshed login is picked up without restarting.
     */
    public HashMap<String, String> getCloudRequestHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>(5);
        headers.put("uid",
                PbGlobalData.getInstance().getCloudCertifyUserId());
        headers.put("token",
                PbGlobalData.getInstance().getCloudCertifyToken());
        headers.put("orgNumber",
                PbGlobalData.getInstance().getJGID());
        headers.put("OS",
                PbGlobalData.getInstance().getAndroidInfo());
        headers.put("version",
                PbGlobalData.getInstance().getAppVersion());
        return headers;
    }
    /**
     * Once a non-empty URL has been read it is cached for the life of the singleton; while the
     * config returns empty it is read again on every call.
     */
    public String getCloudSelfUrl() {
        if (TextUtils.isEmpty(mCloudSelfUrl)) {
            mCloudSelfUrl = PbGlobalData
                    .getInstance().readFromConfigCenter("zixuan", "serverUrl");
        }
        return mCloudSelfUrl;
    }

    /***
     * 获取上次全量覆盖操作的记录，主要用以判断当前自选是否应该全量上传还是提示选择全量下载
     */
    public void getLastUploadTime(PbCloudSelfListener listener) {
        //获取上次上传时间，以此判断是否应该全量上传。
        PbAsyncHttpConnection httpConnection = new PbAsyncHttpConnection();
        HashMap<String, String> headers = getCloudRequestHeaders();
        String strUrl = getCloudSelfUrl()
                + "/lastUpdate/info";
        httpConnection.get(PbGlobalData.getInstance().getContext(), strUrl, headers,
                null, new PbAsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        if (null == content || content.isEmpty()) {
                            listener.onLastUploadTimeGet(null, null);
                            return;
                        }
                        try {
                            JSONObject jResp = (JSONObject) JSONValue
                                    .parse(content);
                            if (null == jResp) {
                                // A body that parses to null returns here with no listener call,
                                // unlike the other failure cases, which report nulls.
                                return;
                            }

                            String strRetHead = jResp.getAsString("retHead");

                            if ("0".equalsIgnoreCase(strRetHead)) {
                                //成功
                                JSONObject jData = (JSONObject) jResp
                                        .get("data");
                                if (null != jData) {
                                    String strTime = jData
                                            .getAsString("updatetime");//上次执行时间
                                    String strOS = jData
                                            .getAsString("os");//上次执行记录的OS
                                    listener.onLastUploadTimeGet(strTime, strOS);
                                } else {
                                    listener.onLastUploadTimeGet(null, null);
                                }
                            } else if ("1000".equalsIgnoreCase(strRetHead)) {
                                //TOKEN过期
                                listener.onSelfAuthExpire();
                            } else {
                                //其他错误信息
                                listener.onLastUploadTimeGet(null, null);
                            }

                        } catch (Exception e) {
                            listener.onLastUploadTimeGet(null, null);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        listener.onLastUploadTimeGet(null, null);
                    }
                });
    }
}
