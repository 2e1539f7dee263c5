/*
 * Keeps the app's list of jg entries in memory and updates it. The list is read from pbjg.json in
 * app storage or from the copy bundled in assets, whichever has the higher "version", and can be
 * replaced by a newer list fetched over HTTP. Each parse also records per-store server versions.
 * These are compared with the build-time pack versions to tell whether a huawei, xiaomi or qq
 * store build is under review. The chosen jg ID lives in preferences; saving a choice pushes that
 * entry's data into PbGlobalData, clears stored login data and copies the per-ID yuntzmodule
 * config into place, all inside one lazily created singleton.
 */
package com.galrero.pbkit.pbjg;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.pbkit.network.httputils.PbRequestParams;
import com.galrero.pbkit.upgrade.PbConfigCenterUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYAccountDataManager;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbJgManager {

    private static final String TAG = "PbJgManager";
    /**
     * Preference file name and key that getChosenJGID, saveChosenJGID and deleteOldChosenJGID all
     * use for the chosen jg ID.
     */
    public static final String PREF_NAME_CHOOSE_JG_ID = "pref_name_choose_jg_id";
    public static final String PREF_KEY_CHOOOSE_JG_ID = "pref_key_choose_jg_id";
    /**
     * Context used for file access; set by copyFromAsset, or filled from PbGlobalData when it is
     * still null at first use.
     */
    private Context context;
    /**
     * parseJgList clears and refills this list in place, so a reference returned by getJGList sees
     * every later update.
     */
    private ArrayList<PbJgBean> jgList = new ArrayList<PbJgBean>();
    /**
     * Version of the last parsed list; stays -1 until a list with a numeric "version" is parsed.
     * It is sent as "ver" and compared with the server's version.
     */
    private int version = -1;

    /**
     * Raw "appstore" value from the last parsed list; it becomes null when the key is absent,
     * because the getAsString result is assigned directly.
     */
    private String appstoreFlag = "0";
    /** 软件市场送检相关数据 */
    private PbStoreReviewBean huaweiReview;
    private PbStoreReviewBean xiaomiReview;
    private PbStoreReviewBean qqReview;

    /**
     * getInstance creates it on first call under the class lock; the field is public, so it can
     * also be read directly.
     */
    public static PbJgManager instance;

    public static synchronized PbJgManager getInstance() {
        if (instance == null) {
            instance = new PbJgManager();
        }
        return instance;
    }

    private PbJgManager() {

    }

    /**
     * 拷贝assets中期货公司json
     * 
     */
    public void copyFromAsset(Context context) {
        // Falls back to the global context when none is passed; the chosen context is kept for
        // later writes by saveJgListToFile.
        if (context != null) {
            this.context = context;
        } else {
            this.context = PbGlobalData.getInstance().getContext();
        }
        PbFileService fileService = new PbFileService(this.context);

        // The stored copy decides the path: when absent, the asset is copied and the copy parsed;
        // when present, its "version" is compared with the asset's.
        String oldJson = fileService.readFileWithPath("pbjg.json");
        boolean isCopy = true;
        boolean isParse = true;
        // Both default to -1, so a JSON without a numeric version ranks lowest; e.g. asset 5
        // against a stored file lacking "version" (-1) picks the asset.
        int assetVer = -1;
        int oldVer = -1;
        if (!TextUtils.isEmpty(oldJson)) {
            String jsonFromAsset = PbFileService.getFromAssets(this.context, "pbjg.json");
            if (!TextUtils.isEmpty(jsonFromAsset)) {
                JSONObject json = (JSONObject) JSONValue.parse(jsonFromAsset);
                if (json != null) {

                    Number pbVersion = json.getAsNumber("version");
                    if (pbVersion != null) {
                        assetVer = pbVersion.intValue();
                    }

                }

                JSONObject oldJSON = (JSONObject) JSONValue.parse(oldJson);
                if (oldJSON != null) {

                    Number pbVersion = oldJSON.getAsNumber("version");
                    if (pbVersion != null) {
                        oldVer = pbVersion.intValue();
                    }

                }

                // Strictly greater: asset 3 against stored 3 keeps the stored list. When the asset
                // wins it is parsed straight from the string, then copied over the stored file
                // below.
                if (assetVer > oldVer) {
                    parseJgList(jsonFromAsset);
                    isCopy = true;
                    isParse = false;
                } else {
                    parseJgList(oldJson);
                    isCopy = false;
                    isParse = false;
                }

            } else {
                // With no readable asset, the stored file is read again and parsed below without
                // copying.
                isParse = true;
                isCopy = false;
            }

        } else {
            isCopy = true;
            isParse = true;
        }

        // A failed copy is only logged; in the no-file case the read below then finds no text, and
        // parseJgList leaves the list as it was.
        if (isCopy) {
            try {
                PbFileService.copyAssetFileToFiles(this.context, "pbjg.json");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reading after the copy makes the parsed list match the file now on disk.
        if (isParse) {
            oldJson = fileService.readFileWithPath("pbjg.json");
            parseJgList(oldJson);
        }

    }

    /**
     * Returns true once the text parses to a non-null object, even when "jglist" is absent; empty
     * text or a null parse returns false and leaves all state untouched.
     */
    private boolean parseJgList(String strJson) {
        boolean bParseSucc = false;
        if(!TextUtils.isEmpty(strJson)){
            JSONObject jsonObject = (JSONObject) JSONValue.parse(strJson);
            if(jsonObject != null){
                // A missing "version" keeps the previous value rather than resetting it to -1.
                Number pbVersion = jsonObject.getAsNumber("version");
                if (pbVersion != null) {
                    this.version = pbVersion.intValue();
                }
                appstoreFlag = jsonObject.getAsString("appstore");

                /** 登记各市场版本号 */
                String strHuawei = jsonObject.getAsString("huawei");
                String strXiaomi = jsonObject.getAsString("xiaomi");
                String strQQ = jsonObject.getAsString("qq");

                // Absent store keys give null server versions, which make isOnReview false for
                // that store.
                updateStoreServerVersions(strHuawei, strXiaomi, strQQ);

                // Without a "jglist" array the current entries are kept unchanged.
                JSONArray jgListJsonArray = (JSONArray) jsonObject.get("jglist");
                if(jgListJsonArray != null){
                    // Cleared in place rather than replaced, so holders of the getJGList reference
                    // see the new entries.
                    if (this.jgList == null) {
                        this.jgList = new ArrayList<PbJgBean>(jgListJsonArray.size());
                    } else {
                        this.jgList.clear();
                    }

                    for (int i = 0; i < jgListJsonArray.size(); i++) {
                        JSONObject jgObject = (JSONObject) jgListJsonArray.get(i);
                        // Null elements in the array are skipped.
                        if(jgObject != null){
                            PbJgBean bean = new PbJgBean();
                            bean.jgName = jgObject.getAsString("name");
                            bean.jgID = jgObject.getAsString("jgid");
                            // "param1" becomes the account and "param2" the password that
                            // processJGBaseInfo later hands to PbGlobalData.
                            bean.jgAccount = jgObject.getAsString("param1");
                            bean.jgPwd = jgObject.getAsString("param2");
                            bean.jgSupport = jgObject.getAsString("support");
                            bean.jgHQSupport = jgObject.getAsString("hq");
                            bean.jgTradeSupport = jgObject.getAsString("trade");
                            this.jgList.add(bean);
                        }
                        
                    }
                }
                
                bParseSucc = true;
            }
        }
        
        
        return bParseSucc;
    }

    /**
     * Records each store's build-time pack version and creates any missing store bean.
     * updateStoreServerVersions also creates missing beans, so either method may run first.
     */
    public void setStorePackVersions(String huaweiPackVersion, String xiaomiPackVersion, String qqPackVersion) {

        if (huaweiReview != null) {
            huaweiReview.packVersion = huaweiPackVersion;
        } else {
            huaweiReview = new PbStoreReviewBean();
            huaweiReview.storeName = "huawei";
            huaweiReview.packVersion = huaweiPackVersion;
        }

        if (xiaomiReview != null) {
            xiaomiReview.packVersion = xiaomiPackVersion;
        } else {
            xiaomiReview = new PbStoreReviewBean();
            xiaomiReview.storeName = "xiaomi";
            xiaomiReview.packVersion = xiaomiPackVersion;
        }

        if (qqReview != null) {
            qqReview.packVersion = qqPackVersion;
        } else {
            qqReview = new PbStoreReviewBean();
            qqReview.storeName = "qq";
            qqReview.packVersion = qqPackVersion;
        }
    }

    /**
     * Called on every successful parse; fills serverVersion the same way setStorePackVersions
     * fills packVersion.
     */
    private void updateStoreServerVersions(String huaweiServerVersion, String xiaomiServerVersion,
            String qqServerVersion) {

        if (huaweiReview != null) {
            huaweiReview.serverVersion = huaweiServerVersion;
        } else {
            huaweiReview = new PbStoreReviewBean();
            huaweiReview.storeName = "huawei";
            huaweiReview.serverVersion = huaweiServerVersion;
        }

        if (xiaomiReview != null) {
            xiaomiReview.serverVersion = xiaomiServerVersion;
        } else {
            xiaomiReview = new PbStoreReviewBean();
            xiaomiReview.storeName = "xiaomi";
            xiaomiReview.serverVersion = xiaomiServerVersion;
        }

        if (qqReview != null) {
            qqReview.serverVersion = qqServerVersion;
        } else {
            qqReview = new PbStoreReviewBean();
            qqReview.storeName = "qq";
            qqReview.serverVersion = qqServerVersion;
        }
    }

    /**
     * Each store check is false while no bean exists, that is, before either version setter has
     * run.
     */
    private boolean isHuaweiOnReview() {
        if (huaweiReview != null) {
            return huaweiReview.isOnReview();
        }
        return false;
    }

    private boolean isXiaomiOnReview() {
        if (xiaomiReview != null) {
            return xiaomiReview.isOnReview();
        }
        return false;
    }

    private boolean isQqOnReview() {
        if (qqReview != null) {
            return qqReview.isOnReview();
        }
        return false;
    }

    /**
     * 是否在华为、小米、QQ应用商店送检中
     * 
     * @return true-正在送检，false-正式版
     */
    public boolean isStoreOnReview() {
        // True when any single store is under review; e.g. huawei pack "3.1" with server "3.1"
        // gives true whatever the other stores hold.
        return isHuaweiOnReview() || isXiaomiOnReview() || isQqOnReview();
    }

    public String getAppstoreFlag() {
        return appstoreFlag;
    }

    /**
     * 请求更新期货公司列表
     * @param reqCallback 获取数据回调
     */
    public void requestJGList(ReqCallback reqCallback) {
        PbAsyncHttpConnection asyHttpclient = new PbAsyncHttpConnection();
        PbRequestParams params = new PbRequestParams();
        // Sends the current list version, -1 if none has been parsed yet.
        params.put("ver", String.valueOf(getVersion()));
        String reqURL = PbGlobalData.getInstance().getJGListDownloadUrl();
        PbLog.d(TAG, "requestJGList:" + version);
        // Every branch here and in the handler reports POBO_JG_LIST_UPDATE_COMPLETE when a
        // callback is given; only the message text differs.
        if (TextUtils.isEmpty(reqURL)) {
            if (reqCallback != null)
                reqCallback.onCallBack(PbJgUIDef.POBO_JG_LIST_UPDATE_COMPLETE, "无需更新期货公司");
            return;
        }
        // The handler runs after this method has returned; reqCallback is captured as an
        // effectively final parameter.
        asyHttpclient.get(reqURL, params, new PbAsyncHttpResponseHandler() {

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                if (reqCallback != null)
                    reqCallback.onCallBack(PbJgUIDef.POBO_JG_LIST_UPDATE_COMPLETE, content);
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject severData = (JSONObject) JSONValue.parse(content);
                    if (severData != null) {
                        // A missing "errorCode" throws on intValue; the catch below turns that
                        // into a callback carrying the exception message.
                        int errorCode = severData.getAsNumber("errorCode").intValue();
                        if (errorCode == 0) {
                            JSONObject json = (JSONObject) severData.get("body");
                            if (json != null) {
                                // Only a strictly newer server version replaces the list: local 4
                                // with server 5 saves, server 4 does not.
                                int serverVersion = json.getAsNumber("version").intValue();
                                if (serverVersion > getVersion()) {
                                    // The whole body object is saved, so it is parsed by
                                    // parseJgList, which reads its "version", store keys and
                                    // "jglist" exactly as for the asset file.
                                    String strJgList = json.toJSONString();
                                    // val is 0 when the list was parsed and written, -1 when
                                    // parsing failed; the callback message is the same either way.
                                    int val = saveJgListData(strJgList);
                                    if (reqCallback != null)
                                        reqCallback.onCallBack(
                                                PbJgUIDef.POBO_JG_LIST_UPDATE_COMPLETE, "更新本地期货公司列表");
                                    PbLog.d(TAG, "更新本地期货公司列表：" + val);
                                } else {
                                    PbLog.d(TAG, "已经是最新版 version=" + serverVersion);
                                    if (reqCallback != null) {
                                        reqCallback.onCallBack(
                                                PbJgUIDef.POBO_JG_LIST_UPDATE_COMPLETE, "无需更新期货公司");
                                    }
                                }
                            } else {
                                PbLog.d(TAG, "body==null");
                                if (reqCallback != null) {
                                    reqCallback.onCallBack(PbJgUIDef.POBO_JG_LIST_UPDATE_COMPLETE,
                                            "无需更新期货公司");
                                }
                            }
                        } else {
                            PbLog.d(TAG, "errorCode=" + errorCode);
                            if (reqCallback != null) {
                                reqCallback.onCallBack(PbJgUIDef.POBO_JG_LIST_UPDATE_COMPLETE,
                                        "下载期货公司列表出错");
                            }
                        }
                    } else {
                        if (reqCallback != null) {
                            reqCallback.onCallBack(PbJgUIDef.POBO_JG_LIST_UPDATE_COMPLETE,
                                    "下载期货公司列表出错");
                        }
                    }
                } catch (Throwable e) {
                    if (reqCallback != null) {
                        reqCallback.onCallBack(PbJgUIDef.POBO_JG_LIST_UPDATE_COMPLETE,
                                e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Returns true only when isAPPPoboZSCF is true and no ID is stored, the stored ID has no
     * entry, or that entry's support is "-1".
     */
    public boolean needRechooseJGID() {
        if (!PbGlobalData.getInstance().isAPPPoboZSCF()) {
            return false;
        }
        boolean rst = false;
        String id = getChosenJGID();
        if (TextUtils.isEmpty(id)) {
            rst = true;
        } else {
            PbJgBean item = getJGItem(id);
            if (item == null) {
                rst = true;
            } else {
                if ("-1".equals(item.jgSupport)) {
                    rst = true;
                }
            }
        }
        return rst;
    }

    /**
     * Wipes the cloud token, the token file, trade account data and bound user info. It then sends
     * the old user id and token to PrivateSubscribeOrUnSubscribe for the top page, but only when
     * the PbModuleYunTZ module object is found and this is not the first choice.
     */
    private void clearAccountAndUnsubscribe(boolean isFirstChoose) {
        String cloudUserId = PbGlobalData.getInstance().getCloudCertifyUserId();
        String cloudToken = PbGlobalData.getInstance().getCloudCertifyToken();
        PbGlobalData.getInstance().clearCloudCertifyTokenInfo();
        PbGlobalData.getInstance().deleteTokenFile();

        PbJYAccountDataManager.getInstance().deleteMyTradeAccountData();
        // 持久化清除
        PbBindAccountManager.getInstance().clearBindUserInfo();

        PbModuleObject outServiceObject = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleYunTZ", 0, outServiceObject);

        // When queryModule leaves mModuleObj null, no request is sent.
        if (outServiceObject.mModuleObj != null) {

            if (!isFirstChoose) {
                JSONObject jsonObject = new JSONObject();
                // The user id and token were read before clearCloudCertifyTokenInfo ran, so
                // these values are the ones of the previous login.
                jsonObject.put("user_id", cloudUserId);
                jsonObject.put("auth_token", cloudToken);
                String strJson = jsonObject.toString();
                ((PbYunTZRequestService) outServiceObject.mModuleObj).PrivateSubscribeOrUnSubscribe(
                        PbUIManager.getInstance().getTopPageId(),
                        PbUIManager.getInstance().getTopPageId(),
                        2, strJson);
            }

        }
    }

    /**
     * Parses first and writes pbjg.json only when parsing succeeds, so text that fails to parse
     * never overwrites the stored file; returns 0 on success, -1 otherwise.
     */
    public int saveJgListData(String strJgList) {
        int nRet = -1;
        boolean bParseSucc = parseJgList(strJgList);
        if(bParseSucc){
            saveJgListToFile(context, strJgList);
            nRet = 0;
        }
        
        return nRet;
    }

    /**
     * When the passed context is null, this.context is filled from PbGlobalData; the write itself
     * uses this.context, and empty text writes nothing.
     */
    private void saveJgListToFile(Context context, String strJgList) {
        if (context == null) {
            this.context = PbGlobalData.getInstance().getContext();
        }
        if(!TextUtils.isEmpty(strJgList)){
            PbFileService fileService = new PbFileService(this.context);
            fileService.saveFileWithPath("pbjg.json", strJgList);
        }
        
    }

    public int getVersion() {
        return version;
    }

    /**
     * Returns "" when nothing has been chosen or after deleteOldChosenJGID.
     */
    public String getChosenJGID() {
        String strRst = PbPreferenceEngine.getInstance().getString(PREF_NAME_CHOOSE_JG_ID,
                PREF_KEY_CHOOOSE_JG_ID, "");
        return strRst;
    }

    /**
     * Returns "" when the stored ID is empty or has no matching entry.
     */
    public String getChosenJGName() {
        String strRst = "";
        String chosenJGID = getChosenJGID();
        PbJgBean item = getJGItem(chosenJGID);
        if (item != null) {
            strRst = item.jgName;
        }

        return strRst;
    }

    /**
     * Order matters: the ID is stored first so later steps see it, then config is rechecked, the
     * global ID, account and password are set, old login data is cleared, and last the yuntzmodule
     * config for the ID is copied into place.
     */
    public void saveChosenJGID(String id, boolean isFirstChoose) {
        PbPreferenceEngine.getInstance().saveString(PREF_NAME_CHOOSE_JG_ID, PREF_KEY_CHOOOSE_JG_ID,
                id);

        PbConfigCenterUtils.getInstance(this.context).checkConfigInPbresAndFiles(true);

        processJGBaseInfo(id);
        clearAccountAndUnsubscribe(isFirstChoose);
        processJGYTZServer(id);
    }

    /**
     * An ID missing from the list is still set as the global ID, with account and password set to
     * "". For a listed ID under isHKWaiPan only the ID is set, so the earlier account and password
     * stay.
     */
    public void processJGBaseInfo(String id) {
        PbJgBean item = getJGItem(id);
        if (item != null) {
            PbGlobalData.getInstance().setJGID(item.jgID);
            if (PbGlobalData.getInstance().isHKWaiPan()) {
                // 香港外盘，不需设密码和账号
            } else {
                PbGlobalData.getInstance().setJGPwd(item.jgPwd);
                PbGlobalData.getInstance().setJGAccount(item.jgAccount);
            }

        } else {
            PbGlobalData.getInstance().setJGAccount("");
            PbGlobalData.getInstance().setJGID(id);
            PbGlobalData.getInstance().setJGPwd("");
        }
    }

    /**
     * Compares IDs ignoring case and returns a new PbJgBean filled by copy() from the first match;
     * returns null for an empty ID or no match.
     */
    public PbJgBean getJGItem(String id) {
        PbJgBean selectedItem = null;
        if (TextUtils.isEmpty(id)) {
            return selectedItem;
        }
        if (this.jgList != null) {
            int listCnt = this.jgList.size();
            for (int i = 0; i < listCnt; i++) {
                PbJgBean item = this.jgList.get(i);
                if (id.equalsIgnoreCase(item.jgID)) {
                    selectedItem = new PbJgBean();
                    selectedItem.copy(item);
                    break;
                }
            }
        }

        return selectedItem;
    }

    /**
     * Returns the live list rather than a copy; its contents change whenever a list is parsed.
     */
    public ArrayList<PbJgBean> getJGList() {
        return jgList;
    }

    /**
     * Stores "" rather than removing the key; getChosenJGID then reports no choice, and
     * needRechooseJGID returns true when isAPPPoboZSCF holds.
     */
    public void deleteOldChosenJGID() {
        PbPreferenceEngine.getInstance().saveString(PREF_NAME_CHOOSE_JG_ID,
                PREF_KEY_CHOOOSE_JG_ID, "");
    }

    public interface ReqCallback {
        /**
         * 
         * @param nMsgID 更新状态code
         * @param strValue 更新状态描述
         */
        void onCallBack(int nMsgID, String strValue);
    }

    /**
     * Reads the trade-market JSON for the ID from the pbres config path and hands the parsed
     * object to PbTradeConfigJson. Returns false for an empty ID, no context, or an empty or
     * unparsable file.
     */
    public boolean processJGTradeMarket(String id) {
        boolean bSucc = false;
        if (TextUtils.isEmpty(id)) {
            return bSucc;
        }
        if (this.context == null) {
            this.context = PbGlobalData.getInstance().getContext();
        }
        Context context = this.context;
        if (context == null) {
            return bSucc;
        }
        PbFileService fileService = new PbFileService(context);
        // E.g. id "12" gives "pbjg/PbTradeMarketConfig_12.json".
        String strResName = "pbjg/PbTradeMarketConfig_" + id + ".json";
        String jsonString = fileService.readFileWithPath(PbGlobalData.getInstance()
                .getPbresConfPathWithFileName(strResName));
        if (!TextUtils.isEmpty(jsonString)) {
            JSONObject severData = (JSONObject) JSONValue.parse(jsonString);
            if (severData != null) {
                PbTradeConfigJson.getInstance().setupTradeMarket(severData);
                bSucc = true;
            }
        }
        return bSucc;
    }

    /**
     * Replaces tradeserver.cfg with a byte copy of the per-ID file. The old file is deleted before
     * the source is checked, so a missing or unreadable source leaves no tradeserver.cfg at all.
     */
    public boolean processJGTradeServer(String id) {
        boolean bSucc = false;
        if (TextUtils.isEmpty(id)) {
            return bSucc;
        }
        if (context == null) {
            context = PbGlobalData.getInstance().getContext();
        }
        if (context == null) {
            return bSucc;
        }
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            String oldFile = context.getFilesDir().getAbsolutePath() + "/"
                    + PbGlobalData.CONF_PATH + "/tradeserver.cfg";
            // Delete errors are swallowed so the copy is still attempted.
            try {
                File fOldFile = new File(oldFile);
                if (fOldFile.exists() && fOldFile.isFile()) {
                    // 删除掉已存在的tradeserver.cfg文件
                    fOldFile.delete();
                }
            } catch (Exception e1) {
            }
            // Paths sit under getFilesDir plus CONF_PATH; e.g. id "8" copies
            // pbjg/tradeserver_8.cfg over tradeserver.cfg.
            String jgidFile = context.getFilesDir().getAbsolutePath() + "/"
                    + PbGlobalData.CONF_PATH + "/pbjg/tradeserver_" + id + ".cfg";

            File fNewFile = new File(jgidFile);
            if (!fNewFile.exists()) {
                PbLog.e("processJGTradeServer:  oldFile not exist.");
                return bSucc;
            }
            if (!fNewFile.isFile()) {
                PbLog.e("processJGTradeServer:  oldFile not file.");
                return bSucc;
            }
            if (!fNewFile.canRead()) {
                PbLog.e("processJGTradeServer:  oldFile cannot read.");
                return bSucc;
            }
            // jgidFile 文件写入到指定的文件夹中
            in = new FileInputStream(jgidFile);
            out = new FileOutputStream(oldFile);
            int byteRead = 0;
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1; the streams are closed here and
            // again in finally, where a second close has no effect.
            while ((byteRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, byteRead);
            }
            in.close();
            out.flush();
            out.close();
            bSucc = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }

        return bSucc;
    }

    /**
     * Does the same delete-then-copy for yuntzmodule.cfg from pbjg/yuntzmodule_<id>.cfg;
     * saveChosenJGID calls it and ignores the result.
     */
    public boolean processJGYTZServer(String id) {
        boolean bSucc = false;
        if (TextUtils.isEmpty(id)) {
            return bSucc;
        }
        if (context == null) {
            context = PbGlobalData.getInstance().getContext();
        }
        if (context == null) {
            return bSucc;
        }
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            String oldFile = context.getFilesDir().getAbsolutePath() + "/"
                    + PbGlobalData.CONF_PATH + "/yuntzmodule.cfg";

            // 删除掉已存在的yuntzmodule文件
            try {
                File fOldFile = new File(oldFile);
                if (fOldFile.exists() && fOldFile.isFile()) {
                    fOldFile.delete();
                }
            } catch (Exception e1) {
            }

            String jgidFile = context.getFilesDir().getAbsolutePath() + "/"
                    + PbGlobalData.CONF_PATH + "/pbjg/yuntzmodule_" + id + ".cfg";

            File fNewFile = new File(jgidFile);
            if (!fNewFile.exists()) {
                PbLog.e("processJGTradeServer:  oldFile not exist.");
                return bSucc;
            }
            if (!fNewFile.isFile()) {
                PbLog.e("processJGTradeServer:  oldFile not file.");
                return bSucc;
            }
            if (!fNewFile.canRead()) {
                PbLog.e("processJGTradeServer:  oldFile cannot read.");
                return bSucc;
            }

            // jgidFile 文件写入到指定的文件夹中
            in = new FileInputStream(jgidFile);
            out = new FileOutputStream(oldFile);
            int byteRead = 0;
            byte[] buffer = new byte[1024];
            while ((byteRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, byteRead);
            }
            in.close();
            out.flush();
            out.close();
            bSucc = true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }

        return bSucc;
    }

}
