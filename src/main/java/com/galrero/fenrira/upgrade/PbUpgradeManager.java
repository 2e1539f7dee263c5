/*
 * Drives an app and resource upgrade against an update service module that it gets from the
 * platform controller, and reports progress and the end of each run to a UI handler. A run starts
 * in loadAppUpdateInfo, after initialize. It reads the stored version state and calls beginUpdate,
 * which either starts a version check or resumes the step the service reports. dispatchStep then
 * turns a step number into the next request. Each request stores its number in requestCodes, and
 * processModuleData matches the asynchronous reply to that slot to choose what follows: download,
 * apply, then feedback, one resource at a time. reportStatus turns each status code into a UI
 * message, a restart of beginUpdate, or nothing, and a timer that each request restarts reports
 * its timeout through the same path.
 */
package com.galrero.fenrira.upgrade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbUpgradeAlertDialog;
import com.galrero.fenrira.startup.PbStartupActivity;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.updatemodule.PbUpdateService;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Kept as one shared instance through getInstance, so reply callbacks, dialogs and the timer all
 * act on the same public fields. mHandler runs on the main looper and the dialogs deliver clicks
 * there, so the state changes on those paths happen on the main thread.
 */
public class PbUpgradeManager {
    /**
     * 发送给界面的消息类型
     *   102 : 升级流程结束
     *   103 : 升级进度提示信息
     */
    private static final int STATUS_UPDATE_SUCCESS = 102;
    private static final int STATUS_MODULE_JSONDATA_MSG = 103;

    /**
     * Used as both the delay and the period of the timer in startTimeout. The task cancels its own
     * timer on its first run, so it fires once per start.
     */
    public static final int TIMEOUT_MS = 20000;
    //升级步骤定义
    private static final int STEP_CHECK_VERSION = 0;		// 查询版本信息 --- RequestVersionCheck
    private static final int STEP_DOWNLOAD_RESOURCE = 1;    //下载最新版的更新包
    private static final int STEP_DOWNLOAD_RESOURCE_DONE = 2;  //下载更新资源完毕
    private static final int STEP_UPDATE_RESOURCE_PRE = 3;
    private static final int STEP_UPDATE_RESOURCE = 4;
    private static final int STEP_UPDATE_FEEDBACK = 5;   //更新完毕反馈
    /**
     * dispatchStep treats this like STEP_CHECK_VERSION. beginUpdate does not resume it, because it
     * only resumes steps 1 through 5.
     */
    private static final int STEP_TEMP = 6;

    /**
     * Sent as AppID, and PLAT_ID as PlatID, in the parameters that beginUpdate builds.
     */
    public static final String APP_ID = "10001";    //参数AppID
    public static final String PLAT_ID = "2";       //参数PlatID

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PENDING =1;
    public static final int STATUS_FINISHED = 2;

    /**
     * Set lazily by getInstance.
     */
    public static PbUpgradeManager instance;
    /**
     * Filled by the platform controller's queryModule. mModuleObj is cast to PbUpdateService on
     * every service call, and while it is null each request reports its own failure code instead.
     */
    public PbModuleObject moduleObject = null;
    public Context context;
    public PbStartupActivity startupActivity;
    public PbUpgradeAlertDialog upgradeDialog;
    public PbAlertDialog normalDialog;

    /**
     * Last status set by the flow and passed to reportStatus, which decides from it whether to
     * notify the UI, restart, or do nothing. The values 1, 2, 3, 6 and 7 all fall into the last
     * group.
     */
    public int statusCode;         //当前状态操作码  <0:error code
    public String rootPath;
    public String currentVersion = "";     //当前平台版本号
    public String resVersion = "";			//当前资源版本号

    public String resType;			//资源类型
    public String resOwner;
    public String priCompanyId;
    public String companyId;
    public String userName;
    public String versionDate = "";

    /**
     * Resource version the service reports as LocalVer. It is copied into each parsed PbUpdateInfo
     * and saved to preferences under appresver.
     */
    public String currentResVer = "";				//during update, the current resServer local version.

    /**
     * Step of the service-side flow. It is taken from BeginUpdate's return when resuming and from
     * UpdateStep in queryUpdateAppInfo's reply, so the branch that beginUpdate takes follows what
     * the service stored.
     */
    public int updateStep;        //当前升级步骤
    /**
     * True while a run continues an interrupted step. reportStatus then restarts beginUpdate on
     * statuses 0, -2 and -3 and on a clean timeout end, and beginUpdate clears the flag again at
     * the start of that restart.
     */
    public boolean resumeUpdate = false;	//升级断点恢复

    /**
     * Each slot holds the number of the latest request for its stage. processModuleData compares a
     * reply's requestNO with the slots in order and sets the matched slot to -1 after handling it.
     */
    public int[] requestCodes = new int[4];		//请求编号，步骤定义 0:验证版本号 1:下载资源 2:更新资源 3:更新完毕反馈

    /**
     * App 版本更新信息
     */
    public PbUpdateInfo appUpdateInfo;
    /**
     * Rebuilt from each VerList and holds only entries of type 1 to 3. pickNextResource clears
     * bNeedUpdate on each entry as it hands it out.
     */
    public ArrayList<PbUpdateInfo> resourceUpdateInfos;        //各个资源包的更新数据信息
    /**
     * Resource in progress. Its Method decides between prompting, downloading and ending, in
     * handleResource and in processModuleData.
     */
    public PbUpdateInfo currentUpdateInfo;					//当前正在更新的资源信息

    /**
     * startTimeout replaces it and cancelTimeout sets it to null. Every request and every reply
     * restarts it, while dialogs that wait for the user cancel it.
     */
    public Timer timeoutTimer = null;
    /**
     * Receives the progress and end messages. When it is null, sendUiMessage sends nothing and
     * leaves the timer as it is.
     */
    public Handler uiHandler;


    //用户是否点击了更新
    public boolean upgradeClicked = false;
    /**
     * 用户选择 0: default, 1/ignore/, 2/confirm/
     */
    public int userChoice = 0;

    /**
     * Asks the platform controller for the PbModuleUpgrade module only while the holder is empty.
     * loadAppUpdateInfo repeats the same lookup, so a module missing at construction can still be
     * found there.
     */
    public PbUpgradeManager()
    {
        moduleObject = new PbModuleObject();
        if(moduleObject.mModuleObj == null){
            PbPlatMainController.getInstance().queryModule("PbModuleUpgrade", 0,
                    moduleObject);
        }
        appUpdateInfo = new PbUpdateInfo();
        resourceUpdateInfos = new ArrayList<PbUpdateInfo>();
    }

    /**
     * Synchronized so that concurrent first calls share one manager. initialize still has to run
     * before readVersionConfig or writeVersionConfig, which build a PbFileService from the
     * context.
     */
    public synchronized static PbUpgradeManager getInstance()
    {
        if (instance == null)
        {
            instance = new PbUpgradeManager();
        }
        return instance;
    }

    /**
     * 初始化数据信息，包括版本信息、用户账户信息
     */
    public void initialize(Context context){
        this.context = context;
        resOwner = "0";
        priCompanyId = "";
        // The app's private files directory, which beginUpdate sends to the service as RootPath.
        rootPath = context.getFilesDir().getAbsolutePath();
        companyId = PbGlobalData.getInstance().getJGID();
        // Starting from -1 and step 0, a run begins with a version check unless the service's
        // stored UpdateStep says otherwise.
        statusCode = -1;
        updateStep = STEP_CHECK_VERSION;

        // A non-empty login name gets the company id appended, so name user1 with id 88 gives
        // user188. Otherwise the account from PbGlobalData is used unchanged. The result is sent
        // as User.
        String userName = PbGlobalData.getInstance().getLoginName();		// 登录名后加上公司号
        if(userName != null && !userName.isEmpty()){
            userName += companyId;
        }
        else{
            userName = PbGlobalData.getInstance().getJGAccount();
        }
        this.userName = userName;

        PackageManager pm = context.getPackageManager();
        String pkgName = context.getPackageName();
        String versionName = "";
        // If the package lookup throws, currentVersion ends up as the empty string.
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(pkgName, 0);
            versionName = pkgInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        currentVersion = versionName;
    }

    public void loadAppUpdateInfo()
    {
        // Cleared so that a link opened in an earlier run cannot end this run through
        // checkWhetherClickUpdate.
        upgradeClicked = false;
        if(moduleObject == null){
            moduleObject = new PbModuleObject();
        }
        // The module may not have been available at construction, so the lookup is tried again
        // here.
        if(moduleObject.mModuleObj == null){
            PbPlatMainController.getInstance().queryModule("PbModuleUpgrade", 0,
                    moduleObject);
        }
        // Loads the stored versions and the saved UpdateStep before beginUpdate, which branches on
        // that step.
        int ret = queryUpdateAppInfo();
        if(ret < 0){
            statusCode = -1;
        }
        else{
            statusCode = 1;
        }
        // For -1, reportStatus sends the end message. Status 1 has no case there, so nothing is
        // sent and the run goes on.
        reportStatus(statusCode);

        if(statusCode >= 0){
            // The timer starts before beginUpdate, so a service that never replies still ends the
            // run through the timeout.
            startTimeout();
            beginUpdate();
        }
    }

    /**
     * 初始化读取版本号，便于底层确定更新方案
     */
    public void readVersionConfig()
    {
        // Reads the JSON that writeVersionConfig stores. A file written only by writeVersionConfig
        // has no ResVersion or VersionDate keys to read.
        String versionConfigFile = PbGlobalData.getInstance().getPbresConfPathWithFileName("VersionConfig.cfg");
        PbFileService fileService = new PbFileService(context);
        String versionData = fileService.readFileWithPath(versionConfigFile);
        if(versionData != null && !versionData.isEmpty()){
            try
            {
                // A top-level value that is not an object fails this cast, and the empty catch
                // swallows the error, leaving every field unchanged.
                JSONObject versionObj = (JSONObject) JSONValue.parse(versionData);
                if(versionObj != null){
                    beforeVersion = versionObj.getAsString("AppVersion");
                    resVersion = versionObj.getAsString("ResVersion");
                    versionDate = versionObj.getAsString("VersionDate");
                    PbLog.e("upgrade", "read version fig:" + versionObj.toJSONString());
                }
            }catch(Exception e)
            {
            }
        }
    }

    /**
     * App version the stored state belongs to. It is filled from the config file or from the
     * service's AppVersion, and queryUpdateAppInfo compares it with currentVersion to decide
     * whether to rewrite the config.
     */
    public String beforeVersion = "";
    /**
     * Saves the running app version with the current ResOwner and PriCompanyID as JSON in
     * VersionConfig.cfg under the resource config path.
     */
    public void writeVersionConfig()
    {
        String versionConfigFile = PbGlobalData.getInstance().getPbresConfPathWithFileName("VersionConfig.cfg");

        JSONObject versionObj = new JSONObject();
        // Replaced by an empty string so that the stored AppVersion is text and never JSON null.
        if(currentVersion == null){
            currentVersion = "";
        }
        versionObj.put("AppVersion", currentVersion);
        versionObj.put("ResOwner", resOwner);
        versionObj.put("PriCompanyID", priCompanyId);

        String data = versionObj.toJSONString();

        if(data != null && !data.isEmpty())
        {
            PbFileService fileService = new PbFileService(context);
            fileService.saveFileWithPath(versionConfigFile, data);
            PbLog.e("upgrade", "write version fig:" + versionObj.toJSONString());
        }
    }

    /**
     * 开始更新流程
     */
    public void beginUpdate()
    {
        // A resumed run restarts from a fresh version check. Clearing the flag here means a
        // failure inside this call no longer triggers another automatic restart in reportStatus.
        if(resumeUpdate){
            updateStep = STEP_CHECK_VERSION;
            resumeUpdate = false; //重置断点续传
        }

        if(moduleObject == null || moduleObject.mModuleObj == null)
        {
            // reportStatus(-3) sends the end message unless resumeUpdate is set.
            statusCode = -3;
            reportStatus(statusCode);
            return;
        }

        // The same parameters go to both the fresh call and the resume call. PathFilter is JSON
        // text from getPathFilter, nested as a string inside this object.
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("AppVersion", currentVersion);
        jsonParams.put("AppID", APP_ID);
        jsonParams.put("PlatID", PLAT_ID);
        String channelID = PbGlobalData.getInstance().getUpgradeChannel();
        if(channelID == null){
            channelID = "";
        }
        jsonParams.put("ChannelID", channelID);
        jsonParams.put("CompanyID", companyId);
        jsonParams.put("RootPath", rootPath);
        jsonParams.put("User", userName);
        jsonParams.put("MacAddress", PbGlobalData.getInstance().getLocalMacAddress());
        jsonParams.put("ResOwner", resOwner);
        jsonParams.put("PriCompanyID", priCompanyId);
        jsonParams.put("PathFilter", getPathFilter());

        String strParams = jsonParams.toJSONString();
        // Step 0 asks the service to start fresh (mode 0) and then requests a version check. Any
        // other step asks it to resume (mode 1) and takes the step it returns.
        if(updateStep == STEP_CHECK_VERSION)
        {
            int ret = ((PbUpdateService)moduleObject.mModuleObj).BeginUpdate(0, strParams);
            PbLog.e("upgrade", "begin update 0 .strParams:" + strParams);
            updateStep = STEP_CHECK_VERSION;

            PbLog.e("upgrade", "current update step:" + updateStep);
            if(ret < 0)
            {
                statusCode = -3;
                reportStatus(statusCode);
            }
            else
            {
                // Status 3 has no case in reportStatus, so the step is dispatched without any UI
                // message.
                statusCode = 3;
                reportStatus(statusCode);

                dispatchStep(updateStep);
            }
        }
        else
        {
            updateStep = ((PbUpdateService)moduleObject.mModuleObj).BeginUpdate(1, strParams);
            PbLog.e("upgrade", "begin update 1. strParams:" + strParams);
            PbLog.e("upgrade", "current update step:" + updateStep);

            // A negative return means the service cannot resume. The step falls back to a version
            // check for the next run and -3 is reported.
            if(updateStep < 0){
                updateStep = STEP_CHECK_VERSION;
                statusCode = -3;
                reportStatus(statusCode);
            }
            else{
                statusCode = 3;
                reportStatus(statusCode);

                // Only steps 1 to 5 resume an interrupted resource. Step 0, step 6 and anything
                // larger go straight to dispatchStep, which ignores values above 6.
                if(updateStep > STEP_CHECK_VERSION && updateStep < STEP_TEMP)   //断点续传
                {
                    resumeUpdate = true;

                    // Reloads ResType and the VerList so that the interrupted resource can be
                    // found. If that fails, the returned step is still dispatched with whatever
                    // currentUpdateInfo earlier calls left.
                    int ret = queryUpdateAppInfo();
                    if(ret < 0){
                        dispatchStep(updateStep);
                    }
                    else{
                        //在断点恢复环节声明一个需恢复的更新资源描述类型
                        int type = PbSTD.StringToInt(resType);
                        // Only the first resource of the stored type is resumed. The list is then
                        // emptied, so once that resource is applied, proceedOrFeedback goes
                        // straight to the feedback request.
                        PbUpdateInfo info = findUpdateInfoByType(type);
                        if(info != null){
                            PbLog.e("upgrade", "proceed to upgrade last  update. info:" + info.toString());
                        }
                        if(info != null && info.bNeedUpdate){
                            currentUpdateInfo = info;
                            info.bNeedUpdate = false;
                            resourceUpdateInfos.clear();

                            dispatchStep(updateStep);
                        }
                        else{
                            // When the stored type has nothing pending, the service step is reset
                            // and the run ends, and both outcomes are reported.
                            resetUpdateStep(true);
                            endUpdate(true);
                        }
                    }
                }
                else
                {
                    dispatchStep(updateStep);
                }
            }
        }
    }
    /**
     * Stops the timer, tells the service to end, and returns its code, or -1 without a module.
     * With bReportStatus, a 0 goes through reportStatus(0), which restarts a resumed run, and any
     * other code reports -8. Without a module, -8 is reported even when bReportStatus is false.
     */
    public int endUpdate(boolean bReportStatus)
    {
        cancelTimeout();
        int ret = -1;
        if(moduleObject != null && moduleObject.mModuleObj != null)
        {
            ret = ((PbUpdateService)moduleObject.mModuleObj).EndUpdate("");
            PbLog.e("upgrade", "end update. ret:" + ret);

            if(bReportStatus)
            {
                if(ret == 0)
                {
                    reportStatus(0);
                }
                else
                {
                    reportStatus(-8);
                }
            }
        }
        else
        {
            statusCode = -8;
            reportStatus(statusCode);
        }
        return ret;
    }

    /**
     * Returns 0 only when the service fills the buffer and the reply parses to a JSON object.
     * parseVersionInfo then overwrites the stored versions, updateStep, resType and the update
     * lists.
     */
    public final int queryUpdateAppInfo(){
        int ret = -1;
        if(moduleObject != null && moduleObject.mModuleObj != null)
        {

            JSONObject jsonParams = new JSONObject();
            // Null values are replaced by empty strings in the fields themselves, not only in the
            // request.
            if(resOwner == null){
                resOwner = "";
            }
            jsonParams.put("ResOwner", resOwner);

            if(priCompanyId == null){
                priCompanyId = "";
            }
            jsonParams.put("PriCompanyID", priCompanyId);
            String strParams = jsonParams.toJSONString();

            // The service writes its JSON reply into this 1024-byte buffer, and JSONValue.parse
            // reads it from the bytes.
            byte[] bufferOut = new byte[1024];
            int bufferSize = 1024;

            if(((PbUpdateService)moduleObject.mModuleObj).GetUpdateAppInfo(bufferOut, bufferSize, strParams) >= 0){
                try
                {
                    // A reply that is not a JSON object fails this cast, gets logged, and leaves
                    // ret at -1.
                    JSONObject tempObj = (JSONObject) JSONValue.parse(bufferOut);
                    if(parseVersionInfo(tempObj)){
                        ret = 0;
                    }
                }catch(Exception e)
                {
                    e.printStackTrace();
                }
            }

            //版本号变化时重新写入版本配置
            if(currentVersion.compareToIgnoreCase(beforeVersion) != 0){
                writeVersionConfig();		// 更新resOwner PrivCompanyId
            }
        }
        return ret;
    }

    //用户点击过更新（打开下载地址）后，重置升级步骤并结束升级
    public void checkWhetherClickUpdate()
    {
        // Only the optional app dialog's update button sets upgradeClicked, after it opens the
        // download link. When it is set, both dialogs close, and the service step is reset and the
        // run ended, with each result reported.
        if(upgradeClicked)
        {
            if(normalDialog != null && normalDialog.isShowing()){
                normalDialog.dismiss();
            }
            if(upgradeDialog != null && upgradeDialog.isShowing()){
                upgradeDialog.dismiss();
            }
            resetUpdateStep(true);
            endUpdate(true);
        }
    }

    public void processModuleRepData(Bundle bundle)
    {
        // An intermediate reply only restarts the timer, so a run that still receives module data
        // is not ended by the timeout.
        startTimeout();
    }

    public void processModuleData(Bundle bundle, Activity activity)
    {
        // The timer restarts on every reply before the reply is examined, so even an error reply
        // resets the window.
        startTimeout();
        int reqNO = bundle.getInt("requestNO");
        int functionNO = bundle.getInt("functionNO");
        long errorCode = bundle.getLong("errorCode");
        // May be null; handleVersionCheck and saveLocalVersion both accept a null value.
        JSONObject jData = (JSONObject)bundle.getSerializable("jData");

        PbLog.e("upgrade", " on data return reqNO:" + reqNO + " FunctionNO:" + functionNO + " \n  errorcode:" + errorCode +
                " jdata:" + (jData == null ? "null" : jData.toJSONString()));
        // A negative errorCode ends the run without looking at requestNO. functionNO 1 to 4 map to
        // -4 to -7 and any other value maps to -4, and each of these makes reportStatus send the
        // end message.
        if(errorCode < 0)
        {
            switch (functionNO)
            {
                case 1:
                {
                    statusCode = -4;		// 请求版本号检查失败
                    break;
                }
                case 2:
                {
                    statusCode = -5;		// 下载最新资源失败
                    break;
                }
                case 3:
                {
                    statusCode = -6;		// 更新失败
                    break;
                }
                case 4:
                {
                    statusCode = -7;		// 更新完毕反馈失败
                    break;
                }
                default:
                {
                    statusCode = -4;
                    break;
                }
            }

            reportStatus(statusCode);
            return;
        }

        // Replies are routed by request number, not by functionNO. A reply that matches no slot
        // does nothing beyond restarting the timer.
        if( reqNO == requestCodes[0])
        {
            // Status 4 sends the check-complete progress text before the version list is acted on.
            statusCode = 4;
            reportStatus(statusCode);
            handleVersionCheck(jData,activity);

            // Cleared after handleVersionCheck, which may already have issued the next request
            // into another slot.
            requestCodes[0] = -1;
        }
        else if(reqNO == requestCodes[1])
        {
            statusCode = 5;     //最新包下载完毕
            // Status 5 is reported after the download handler and sends the download progress
            // text.
            handleDownloadResponse(jData);
            reportStatus(statusCode);

            // A Method 2 resource ends the run right after its download, without the apply
            // request. Other methods go on to requestUpdateResource.
            if(currentUpdateInfo.Method.equals(String.valueOf(2))){ //Method 为 2 时直接结束升级
                endUpdate(true);
            }
            else {
                requestUpdateResource();
            }

            requestCodes[1] = -1;
        }
        else if(reqNO == requestCodes[2])
        {
            // Status 6 has no case in reportStatus, so no UI message is sent before the next
            // resource or the feedback request starts.
            statusCode = 6;                //资源更新成功
            handleUpdateResourceResponse(jData);
            reportStatus(statusCode);

            //更新资源完毕后 启动下一个更新内容
            proceedOrFeedback();
            requestCodes[2] = -1;
        }
        else if(reqNO == requestCodes[3])
        {
            statusCode = 7;                //更新反馈成功
            // The feedback reply carries the new LocalVer, which is saved before the run ends.
            saveLocalVersion(jData);
            reportStatus(statusCode);

            // A resumed run ends quietly and restarts with a fresh version check, because the
            // resume handled only the interrupted resource.
            if(resumeUpdate)        //断点恢复的升级完成后重新开始升级
            {
                endUpdate(false);
                beginUpdate();
            }
            else
            {
                endUpdate(true);
            }

            requestCodes[3] = -1;
        }
    }

    /**
     * Returns true for any non-null object, even one without VerList, in which case the existing
     * lists are kept. Missing strings become empty, except resType, which stays null when absent.
     */
    public final boolean parseVersionInfo(JSONObject jsonObject)
    {
        boolean bRet = false;
        if(jsonObject != null)
        {
            beforeVersion = jsonObject.getAsString("AppVersion");
            if(beforeVersion == null){
                beforeVersion = "";
            }

            resOwner = jsonObject.getAsString("ResOwner");
            if(resOwner == null){
                resOwner = "";
            }

            priCompanyId = jsonObject.getAsString("PriCompanyID");
            if(priCompanyId == null){
                priCompanyId = "";
            }

            resVersion = jsonObject.getAsString("ResVersion");
            if(resVersion == null){
                resVersion = "";
            }

            versionDate = jsonObject.getAsString("VersionDate");
            if(versionDate == null){
                versionDate = "";
            }

            // Overwrites updateStep with the service's stored step; beginUpdate branches on this
            // value.
            updateStep = PbSTD.StringToInt(jsonObject.getAsString("UpdateStep"));

            resType = jsonObject.getAsString("ResType");

            JSONArray verList = (JSONArray) jsonObject.get("VerList");
            if(verList != null)
            {
                // clear() empties the existing object in place, so a reference taken earlier from
                // getAppUpdateInfo is emptied too. A Type 0 entry then replaces the field with a
                // new object.
                appUpdateInfo.clear();
                resourceUpdateInfos.clear();

                for(int i = 0;i < verList.size();++i)
                {
                    JSONObject jsonItem = (JSONObject)verList.get(i);
                    if(jsonItem == null)
                    {
                        continue;
                    }

                    // Type 0 is the app, types 1 to 3 are resources, and any other type is
                    // skipped.
                    int type = PbSTD.StringToInt(jsonItem.getAsString("Type"));
                    if(type == 0)
                    {
                        appUpdateInfo = parseUpdateInfo(jsonItem);
                    }
                    else if(type == 1 || type == 2 || type == 3)
                    {
                        PbUpdateInfo info = parseUpdateInfo(jsonItem);
                        resourceUpdateInfos.add(info);
                    }
                }
            }
            bRet = true;
        }
        return bRet;
    }

    public final PbUpdateInfo parseUpdateInfo(JSONObject jsonObject)
    {
        // Only types 0 to 3 are filled and marked bNeedUpdate. Any other type yields an info with
        // empty fields and bNeedUpdate false.
        PbUpdateInfo info = new PbUpdateInfo();
        int type = PbSTD.StringToInt(jsonObject.getAsString("Type"));
        if(type == 0 || type == 1 || type == 2 || type == 3)
        {
            info.bNeedUpdate = true;
            info.Type = type;
            // LocalVer is whatever currentResVer holds at parse time, which is why
            // handleVersionCheck sets currentResVer first.
            info.LocalVer = currentResVer;
            info.Method = jsonObject.getAsString("Method");
            info.RemoteVer = jsonObject.getAsString("RemoteVer");
            String RemoteAppVer = "";
            if(info.RemoteVer != null && !info.RemoteVer.isEmpty())
            {
                String[] envirConf = info.RemoteVer.split("\\.");
                if(envirConf != null && envirConf.length > 4)
                {
                    RemoteAppVer = envirConf[0]+"."+envirConf[1]+"."+envirConf[2]+"."+envirConf[3];
                }
            }
            if(!TextUtils.isEmpty(RemoteAppVer))
            {
                info.RemoteAppVer = RemoteAppVer;
            }
            info.VerDate = jsonObject.getAsString("VerDate");
            info.VersionNote = jsonObject.getAsString("VersionNote");
            info.Info = jsonObject.getAsString("Info");

            // OldVer and NewVer keep their empty defaults when the keys are absent, instead of
            // becoming null.
            if(jsonObject.getAsString("OldVer") != null){
                info.OldVer = jsonObject.getAsString("OldVer");
            }
            if(jsonObject.getAsString("NewVer") != null){
                info.NewVer = jsonObject.getAsString("NewVer");
            }
        }
        return info;
    }
    public final PbUpdateInfo findUpdateInfoByType(int type)
    {
        // Returns the first resource whose Type matches, whether or not it still needs updating,
        // and null for an empty list or no match.
        PbUpdateInfo info = null;

        if(resourceUpdateInfos != null && !resourceUpdateInfos.isEmpty())
        {
            for(PbUpdateInfo item:resourceUpdateInfos)
            {
                if(item.Type == type)
                {
                    info = item;
                    break;
                }
            }
        }
        return info;
    }

    //检查是否有资源需要更新
    public final boolean hasResourceToUpdate()
    {
        // True when any non-null resource still has bNeedUpdate set. pickNextResource clears that
        // flag as it hands out each item, so this turns false once the last one is taken.
        boolean bRet = false;
        if(resourceUpdateInfos != null && !resourceUpdateInfos.isEmpty())
        {
            for(PbUpdateInfo item:resourceUpdateInfos)
            {
                if(item != null && item.bNeedUpdate)
                {
                    bRet = true;
                    break;
                }
            }
        }

        return bRet;
    }

    /**
     * 更新流程中各个处理步骤进行分发，来区分更新步骤，实现版本升级
     */
    public final void dispatchStep(int step){
        // Steps 0 and 6 start a version check. Steps 1 and 2 run handleResource for the current
        // resource, or nothing when there is none. Steps 3 and 4 request the apply step, step 5
        // requests feedback, and any other value does nothing, which leaves the run to the
        // timeout.
        switch (step) {
            case STEP_TEMP:
            case STEP_CHECK_VERSION:
            {
                requestVersionCheck();
                break;
            }
            case STEP_DOWNLOAD_RESOURCE:
            {
                if(currentUpdateInfo != null){
                    handleResource(currentUpdateInfo.Type);
                }
                break;
            }
            case STEP_DOWNLOAD_RESOURCE_DONE:
            {
                if(currentUpdateInfo != null){
                    handleResource(currentUpdateInfo.Type);
                }
                break;
            }
            case STEP_UPDATE_RESOURCE_PRE:
            {
                requestUpdateResource();
                break;
            }
            case STEP_UPDATE_RESOURCE:
            {
                requestUpdateResource();
                break;
            }
            case STEP_UPDATE_FEEDBACK:
            {
                requestUpdateFeedback();
                break;
            }
        }
    }

    /**
     * 资源更新以后后续的流程过程：继续下一个或者更新反馈信息
     */
    public final void proceedOrFeedback(){
        // Runs after a resource is applied. It handles the next pending resource, and when none
        // remain it asks the service for the completion feedback.
        if(hasResourceToUpdate()){
            PbLog.e("upgrade", " continue to next");
            currentUpdateInfo = pickNextResource();
            handleResource(currentUpdateInfo.Type);
        }
        else{
            PbLog.e("upgrade", " no resource to upgrade");
            requestUpdateFeedback();
        }
    }
    /**
     * 资源更新以后后续的流程：继续下一个或者结束
     */
    public final void proceedUpdate(){
        // Runs after the user skips a prompt. It works like proceedOrFeedback, but with nothing
        // left it resets the service step and ends the run without a feedback request.
        if(hasResourceToUpdate()){
            PbLog.e("upgrade", " continue to next");
            currentUpdateInfo = pickNextResource();
            handleResource(currentUpdateInfo.Type);
        }
        else{
            PbLog.e("upgrade", " no resource to upgrade");
            resetUpdateStep(true);
            endUpdate(true);
        }
    }

    /*
	 * 处理资源更新流程：1.提示更新 2.下载 3.更新。
	 */
    public final void handleResource(int type)
    {
        // The prompt depends on currentUpdateInfo.Method, not on type, which is only passed on to
        // the download request. Method 0 asks the user; every other method downloads at once.
        int method = PbSTD.StringToInt(currentUpdateInfo.Method);

        PbLog.e("upgrade", " ready to handle resource: type:" + type + " method:" + method);
        if(0 == method ){	// 提示用户选择是否更新
            // Only the two dialog buttons assign userChoice, and nothing in this class sets it
            // back to 0. After the first answer, later Method 0 resources, in later runs too,
            // follow that answer without a dialog.
            if (userChoice == 0)
            {
                // The timer stops while the dialog waits for the user, and either button restarts
                // it.
                cancelTimeout();
                if(normalDialog != null && normalDialog.isShowing()){
                    normalDialog.dismiss();
                }

                Activity activity = PbActivityStack.getInstance().currentActivity();
                // Without a foreground activity no prompt can be shown, so -5 is reported as a
                // download failure, and that ends the run.
                if(activity == null){
                    statusCode = -5;    //无activity 无法进行更新提示 提示当前下载版本下载失败
                    reportStatus(statusCode);
                    return;
                }
                normalDialog = new PbAlertDialog(activity).builder().setTitle("发现新资源").setCancelable(false)
                        .setCanceledOnTouchOutside(false).setNegBtnKeepDialog(false);
                // The message lists the notes of every Method 0 resource, so one prompt covers all
                // of them.
                normalDialog.setMsg(getNormalUpgradeNotes());
                // The positive button is skip and the negative one is update. Skip moves to the
                // next resource through proceedUpdate, and update requests the download of this
                // type.
                normalDialog.setPositiveButton("跳过", v -> {
                    startTimeout();
                    userChoice = 1;
                    PbLog.e("upgrade", " user click /ignore/ button **************");
                    proceedUpdate();
                }).setNegativeButton("立即更新",v -> {
                    startTimeout();
                    userChoice = 2;
                    PbLog.e("upgrade", " user click /upgrade/ button **************");
                    requestDownloadResource(type);
                }).setButtonColor(0xFF006FFF);

                normalDialog.show();
                PbLog.e("upgrade", " show normal update dialog **************");
            }
            else if (userChoice == 1)
            {
                PbLog.e("upgrade", "********** user default selection --/ignore/ --");
                proceedUpdate();
            }
            else if (userChoice == 2)
            {
                PbLog.e("upgrade", "********** user default selection --/confirm/ --");
                //啓動下载
                requestDownloadResource(type);
            }
        }
        else
        {
            requestDownloadResource(type);
        }
    }

    /**
     * Joins the VersionNote of each Method 0 resource, each followed by a newline, and returns an
     * empty string when no such resource has a note.
     */
    public final String getNormalUpgradeNotes(){
        if(resourceUpdateInfos != null && !resourceUpdateInfos.isEmpty()){
            StringBuffer buffer = new StringBuffer();
            for(PbUpdateInfo info:resourceUpdateInfos){
                if(info != null && info.Method.equals(String.valueOf(0))){
                    if(!TextUtils.isEmpty(info.VersionNote)){
                        buffer.append(info.VersionNote);
                        buffer.append("\n");
                    }
                }
            }

            if(buffer.length() > 0){
                PbLog.e("upgrade", " get all resource normal upgrades info:" + buffer.toString());
                return buffer.toString();
            }
        }
        return "";
    }

    //选取下一个待更新资源，依次优先 Method 为 1、0、2 的资源
    public final PbUpdateInfo pickNextResource(){
        // Three passes pick by Method 1, then 0, then 2, each in list order, and the picked item's
        // bNeedUpdate is cleared so it is never returned twice. For A with Method 0, B with 1 and
        // C with 2, the calls return B, A, C, then null.
        if(resourceUpdateInfos != null && !resourceUpdateInfos.isEmpty()){
            for(PbUpdateInfo info:resourceUpdateInfos){
                if(info != null && info.bNeedUpdate){
                    if(info.Method.equals(String.valueOf(1))){
                        info.bNeedUpdate = false;
                        return info;
                    }
                }
            }

            for(PbUpdateInfo info:resourceUpdateInfos){
                if(info != null && info.bNeedUpdate){
                    if(info.Method.equals(String.valueOf(0))){
                        info.bNeedUpdate = false;
                        return info;
                    }
                }
            }

            for(PbUpdateInfo info:resourceUpdateInfos){
                if(info != null && info.bNeedUpdate){
                    if(info.Method.equals(String.valueOf(2))){
                        info.bNeedUpdate = false;
                        return info;
                    }
                }
            }
        }

        return null;
    }

    /*
	 * 处理版本检查结果
	 */
    public final void handleVersionCheck(JSONObject jsonObject,Activity activity)
    {
        // Both are cleared first, so a null reply leaves no app update and no resources, and the
        // run then ends through startNextResource.
        appUpdateInfo.clear();
        resourceUpdateInfos.clear();

        if(jsonObject != null){
            resOwner = jsonObject.getAsString("ResOwner");
            priCompanyId = jsonObject.getAsString("PriCompanyID");
            // LocalVer is saved in memory and in preferences before VerList is parsed, so every
            // parsed info records it as its local version.
            currentResVer = jsonObject.getAsString("LocalVer");
            String name = PbGlobalData.getInstance().getAppPreferenceName();
            PbPreferenceEngine.getInstance().saveString(name, "appresver", currentResVer);

            JSONArray verList = (JSONArray)jsonObject.get("VerList");
            if(verList != null)
            {
                PbLog.e("upgrade", "version check:" + verList.toJSONString());

                for(int i = 0;i < verList.size();++i){
                    JSONObject jsonItem = (JSONObject)verList.get(i);
                    if(jsonItem != null)
                    {
                        int type = PbSTD.StringToInt(jsonItem.getAsString("Type"));
                        if(type == 0){
                            appUpdateInfo = parseUpdateInfo(jsonItem);
                        }
                        else if(type == 1 || type == 2 || type == 3){
                            PbUpdateInfo info = parseUpdateInfo(jsonItem);
                            resourceUpdateInfos.add(info);
                        }
                    }
                }
            }
        }

        // An app update comes first. Resources continue only through its dialog's cancel path or
        // when its version is skipped.
        if(appUpdateInfo.bNeedUpdate)
        {
            updateAppByURL(true,activity);
        }
        else{
            startNextResource();
        }
    }

    /**
     * Starts the first resource by priority, or ends the run and reports the result when none is
     * pending.
     */
    public final void startNextResource(){
        if(hasResourceToUpdate()){
            PbLog.e("upgrade", " start upgrade resource.");
            currentUpdateInfo = pickNextResource();
            handleResource(currentUpdateInfo.Type);
        }
        else{
            PbLog.e("upgrade", " find no resource to update");
            endUpdate(true);
        }
    }

    public void updateAppByURL(boolean bForce,Activity activity)
    {
        // The timer stops because the run now waits on the user. It starts again only when a later
        // request is sent.
        cancelTimeout();
        // The version the user chose not to be reminded about, saved through the optional dialog's
        // checkbox.
        String avoidUpdateVersion = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(),
                "UpdateAvoidVersion", "");
        boolean bIgnore = false;
        int method = 0;
        if(appUpdateInfo != null)
        {
            if(avoidUpdateVersion != null && !avoidUpdateVersion.isEmpty() && appUpdateInfo.RemoteAppVer != null && avoidUpdateVersion.compareToIgnoreCase(appUpdateInfo.RemoteAppVer) == 0){
                bIgnore = true;
            }

            method = PbSTD.StringToInt(appUpdateInfo.Method);
        }
        // With bForce true, as when called from handleVersionCheck, resources start from the top.
        // Otherwise the current updateStep is dispatched again.
        if(bIgnore && method != 1){
            if(bForce){
                startNextResource();
            }
            else{
                dispatchStep(updateStep);     //后续更新资源信息更新
            }
            return;
        }

        // Method 1 builds a dialog with no cancel button or checkbox and with
        // keepDialogShowAfterClick(true). A null activity falls back to the dialog left from an
        // earlier call.
        if(method == 1){    //强制更新提示版本升级
            if (activity != null)
            {
                upgradeDialog = new PbUpgradeAlertDialog(activity)
                        .builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setCancelVisible(View.GONE)
                        .setCheckBoxVisibale(View.GONE)
                        .keepDialogShowAfterClick(true);
            }
            // If activity is null and no earlier dialog exists, there is nowhere to show the
            // prompt, so this is reported as a failure.
            if (upgradeDialog == null)
            {
                statusCode = -4;
                reportStatus(statusCode);
                return;
            }
            if (upgradeDialog.isShowing())
            {
                upgradeDialog.dismiss();
            }
            if(appUpdateInfo != null){
                if(appUpdateInfo.VersionNote != null && !appUpdateInfo.VersionNote.isEmpty())
                {
                    upgradeDialog.setContent(appUpdateInfo.VersionNote);
                }
            }
            if(appUpdateInfo != null && !TextUtils.isEmpty(appUpdateInfo.RemoteAppVer))
            {
                upgradeDialog.setVersion("V" + appUpdateInfo.RemoteAppVer);
            }
            upgradeDialog.setPositiveButton("立即更新", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //更新
                    if (appUpdateInfo != null)
                    {
                        //立即升级点击跳转浏览器下载最新版本
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // Info holds the download address, which is opened with ACTION_VIEW from
                        // the current activity. A missing handler is only logged.
                        Uri content_url = Uri.parse(appUpdateInfo.Info);
                        intent.setData(content_url);
                        try
                        {
                            PbActivityStack.getInstance().currentActivity().startActivity(intent);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            e.printStackTrace();
                        }

                    }
                }
            });

            // The service step is reset without a report and no further request is sent, so this
            // path leaves the run waiting at the dialog with the timer stopped.
            this.resetUpdateStep(false); //重置底层升级步骤，不再继续请求资源
        }
        else{   //非强制更新提示版本升级，可选择不再提示本次更新
            // The optional dialog is built on the current activity from the stack, not on the
            // activity parameter.
            upgradeDialog = new PbUpgradeAlertDialog(PbActivityStack.getInstance().currentActivity())
                    .builder()
                    .setCancelable(false)
                    .setCheckBox(false, "不再提示本次更新")
                    .setCanceledOnTouchOutside(false);
            if (upgradeDialog.isShowing())
            {
                upgradeDialog.dismiss();
            }
            if(appUpdateInfo != null){
                if(appUpdateInfo.VersionNote != null && !appUpdateInfo.VersionNote.isEmpty())
                {
                    upgradeDialog.setContent(appUpdateInfo.VersionNote);
                }
            }
            if(appUpdateInfo != null && !TextUtils.isEmpty(appUpdateInfo.RemoteAppVer))
            {
                upgradeDialog.setVersion("V" + appUpdateInfo.RemoteAppVer);
            }
            upgradeDialog.setCancelButton(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A ticked checkbox saves RemoteAppVer so that the same version is skipped
                    // next time. The save happens before the next step starts, and the dialog
                    // closes after it.
                    if(upgradeDialog.getCheckBoxChecked())
                    {
                        if(appUpdateInfo != null){
                            PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(),
                                    "UpdateAvoidVersion", appUpdateInfo.RemoteAppVer);
                        }
                        else
                        {
                            PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(),
                                    "UpdateAvoidVersion", "");
                        }
                    }

                    if(bForce){
                        startNextResource();
                    }
                    else{
                        dispatchStep(updateStep);     //后续更新资源信息更新
                    }
                    upgradeDialog.dismiss();
                }
            }).setPositiveButton("立即更新", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(appUpdateInfo != null)
                    {   //立即升级点击跳转浏览器下载最新版本
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(appUpdateInfo.Info);
                        intent.setData(content_url);
                        try
                        {
                            PbActivityStack.getInstance().currentActivity().startActivity(intent);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            e.printStackTrace();
                        }
                        // The dialog stays open, and checkWhetherClickUpdate later ends the run
                        // because of this flag.
                        upgradeClicked = true;
                    }
                }
            });

        }
        if(upgradeDialog != null)
        {
            upgradeDialog.show();
        }
    }
    /**
     * Dismisses whichever dialogs exist. It neither stops the timer nor ends the service flow.
     */
    public void onDestroy()
    {
        if(upgradeDialog != null)
        {
            upgradeDialog.dismiss();
        }
        if(normalDialog != null){
            normalDialog.dismiss();
        }
    }

    public final void reportStatus(int status)
    {
        // Some codes send progress text, some end the run with message 102, and some restart a
        // resumed run. Codes without a case, such as 1, 2, 3, 6 and 7, do nothing.
        switch(status)
        {
            // -9 comes from the timeout. The service flow ends quietly, and only a clean end of a
            // resumed run restarts; otherwise the UI gets the end message.
            case -9:{
                int retCode = endUpdate(false);
                if(retCode == 0 && resumeUpdate){
                    beginUpdate();
                }else {
                    sendUiMessage(STATUS_UPDATE_SUCCESS);
                }
                break;
            }
            case 0:
            {
                if(resumeUpdate)
                {
                    beginUpdate();
                }
                else
                {
                    sendUiMessage(STATUS_UPDATE_SUCCESS);
                }
                break;
            }
            // The codes 15, 35 and 45 travel in arg1 with the text as obj.
            case 4:     //查询更新信息完毕
            {
                sendUiMessageWithObj(15, "升级信息检查完成...");
                break;
            }
            case 5:     //下载资源完成
            {
                sendUiMessageWithObj(35, "资源下载成功...");
                break;
            }
            case 8:     //整个升级流程完成
            {
                sendUiMessageWithObj(45, "升级成功...");
                break;
            }
            // Ends the run for good, clearing resumeUpdate so that nothing restarts.
            case -8:
            {
                resumeUpdate = false;
                sendUiMessage(STATUS_UPDATE_SUCCESS);
                break;
            }
            case -1:
            case -4:
            case -5:
            case -6:
            case -7:
            {
                //错误信息
                sendUiMessage(STATUS_UPDATE_SUCCESS);
                break;
            }
            // Reset and begin failures restart a resumed run. beginUpdate clears resumeUpdate
            // first, so a second failure during that restart ends the run.
            case -3:
            case -2:
            {
                if(resumeUpdate)
                {
                    beginUpdate();        //断点进入的流程错误自动重启进入升级
                }
                else
                {
                    sendUiMessage(STATUS_UPDATE_SUCCESS);
                }
                break;
            }
        }
    }


    /**
     * Has an empty body; processModuleData chooses the step after a download from
     * currentUpdateInfo.Method.
     */
    public final void handleDownloadResponse(JSONObject jsonObject)
    {
    }

    /**
     * Also empty; after an apply reply, processModuleData calls proceedOrFeedback.
     */
    public final void handleUpdateResourceResponse(JSONObject jsonObject)
    {
    }

    /**
     * 保存本地资源版本号
     */
    public final void saveLocalVersion(JSONObject jsonObject)
    {
        // A null reply keeps the previous version. Otherwise LocalVer replaces currentResVer and
        // is saved under appresver, as in handleVersionCheck.
        if(jsonObject != null)
        {
            currentResVer = jsonObject.getAsString("LocalVer");
            String name = PbGlobalData.getInstance().getAppPreferenceName();
            PbPreferenceEngine.getInstance().saveString(name, "appresver", currentResVer);
        }
    }

    /**
     * 请求版本号更新检查
     */
    public void requestVersionCheck()
    {
        // Each request restarts the timer before calling the service, so the timeout counts from
        // the latest request or reply.
        startTimeout();
        if (moduleObject != null && moduleObject.mModuleObj != null)
        {
            String strParams = "";
            int requestNo = ((PbUpdateService) moduleObject.mModuleObj).RequestVersionCheck(0, 0, strParams);
            // The number is stored even when negative, and processModuleData matches later replies
            // against it.
            requestCodes[0] = requestNo;
            PbLog.e("upgrade", "request version check. requestcode:" + requestNo);

            if (requestNo < 0) {
                statusCode = -4;    //版本检查出错
                reportStatus(statusCode);
            }
        } else {
            statusCode = -4;
            reportStatus(statusCode);
        }
    }

    /**
     * 请求下载最新资源
     */
    public void requestDownloadResource(int type)
    {
        startTimeout();
        if (moduleObject != null && moduleObject.mModuleObj != null)
        {
            JSONObject jsonParams = new JSONObject();
            // The type is sent as text, so type 2 gives ResType "2".
            jsonParams.put("ResType", String.valueOf(type));
            String strParams = jsonParams.toJSONString();
            int requestNo = ((PbUpdateService) moduleObject.mModuleObj).RequestDownloadResource(0, 0, strParams);
            requestCodes[1] = requestNo;
            PbLog.e("upgrade", "request download resource. strParams:" + strParams + " requestcode:" + requestNo);
            if (requestNo < 0) {
                statusCode = -5;    //资源下载请求出错
                reportStatus(statusCode);
            }
        } else {
            statusCode = -5;
            reportStatus(statusCode);
        }
    }

    /**
     * 请求资源更新
     */
    public void requestUpdateResource()
    {
        startTimeout();
        if(moduleObject != null && moduleObject.mModuleObj != null)
        {
            String strParams = "";
            // No resource is named in the parameters. The number goes to slot 2, and a negative
            // one reports -6, which ends the run.
            int requestNo = ((PbUpdateService)moduleObject.mModuleObj).RequestUpdateResource(0,0, strParams);
            requestCodes[2] = requestNo;
            PbLog.e("upgrade", "request update resource. requestcode:" + requestNo);
            if(requestNo < 0)
            {
                statusCode = -6;
                reportStatus(statusCode);
            }
        }
        else
        {
            statusCode = -6;
            reportStatus(statusCode);
        }
    }

    /**
     * 请求更新完毕反馈
     */
    public void requestUpdateFeedback()
    {
        startTimeout();
        if(moduleObject != null && moduleObject.mModuleObj != null)
        {
            String strParams = "";
            int requestNo = ((PbUpdateService)moduleObject.mModuleObj).RequestUpdateFeedback(0,0, strParams);
            requestCodes[3] = requestNo;
            PbLog.e("upgrade", "request update feedback." + requestNo);

            // If the user chose skip and the returned number is 1 or 2, the run is reset and ended
            // at once instead of waiting for a feedback reply.
            if(userChoice == 1 && (requestNo == 1 || requestNo == 2))
            {
                resetUpdateStep(true);
                endUpdate(true);
                return;
            }

            // A negative number reports -7, which sends the end message, and then ends the service
            // flow with its own report.
            if(requestNo < 0)
            {
                statusCode = -7;
                reportStatus(statusCode);
                endUpdate(true);
            }
        }
        else
        {
            statusCode = -7;
            reportStatus(statusCode);
        }
    }

    /**
     * 重置更新步骤 -- 重启更新 查询版本检查
     */
    public void resetUpdateStep(boolean bReport)
    {
        // A successful reset sets status 2, which reportStatus ignores. A failed one sets -2,
        // which restarts a resumed run or ends it. bReport false only suppresses the service case;
        // without a module, -2 is always reported.
        if(moduleObject != null && moduleObject.mModuleObj != null)
        {
            String strParams = "";
            int ret = ((PbUpdateService)moduleObject.mModuleObj).ResetUpdateStep(strParams);
            PbLog.e("upgrade", "ResetUpdateStep. ret:" + ret);

            if(ret == 0)
            {
                statusCode = 2;
            }
            else {
                statusCode = -2;
            }
            if(bReport){
                reportStatus(statusCode);
            }
        }
        else {
            statusCode = -2;
            reportStatus(statusCode);
        }
    }

    public final void startTimeout() {
        // Any running timer is cancelled first, so only one timeout is pending at a time.
        cancelTimeout();

        timeoutTimer = new Timer();
        // The task cancels its timer on its first run, so despite the period it fires once. It
        // runs on the timer's own thread and hands -9 to mHandler, so reportStatus runs on the
        // main thread.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                }
                Message message = new Message();
                message.what = 104;
                message.arg1 = -9;
                mHandler.sendMessage(message);
                PbLog.e("upgrade", " TIME_OUT");
            }
        }, TIMEOUT_MS, TIMEOUT_MS);


    }

    /**
     * On the main looper, what 100 and 104 pass arg1 to reportStatus, 101 passes arg1 to
     * dispatchStep as a step, and other ids are ignored.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int statusCode = msg.arg1;
            int what = msg.what;
            switch (what) {
                case 100:
                case 104:{
                    reportStatus(statusCode);
                    break;
                }
                case 101:{
                    dispatchStep(statusCode);
                    break;
                }
            }

            super.handleMessage(msg);
        }
    };

    public final void cancelTimeout() {

        // Because it cancels and sets the field to null, repeated calls have no further effect.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }

        timeoutTimer = null;
    }

    public final void sendUiMessage(int msgId) {
        // Every end of a run comes here with 102, whatever the outcome. The timer is cancelled
        // only when a handler is set; without one, nothing is sent and the timer is left alone.
        if (uiHandler != null) {
            cancelTimeout();

            Message message = uiHandler.obtainMessage();
            message.what = msgId;
            uiHandler.sendMessage(message);
        }
    }

    public final void sendUiMessageWithObj(int msgId,String info) {
        // Wraps the text in a 103 message with msgId in arg1. Unlike sendUiMessage it leaves the
        // timer running, because the run goes on.
        if (uiHandler != null) {
            Message message = uiHandler.obtainMessage();
            message.what = STATUS_MODULE_JSONDATA_MSG;
            message.arg1 = msgId;
            message.obj = info;
            uiHandler.sendMessage(message);
        }
    }


    public void setCurrentActivity(PbStartupActivity activity){
        startupActivity = activity;
    }

    /**
     * Sets the receiver of the 102 and 103 messages.
     */
    public synchronized void setUIHandler(Handler handler) {
        uiHandler = handler;
    }

    public PbUpdateInfo getAppUpdateInfo()
    {
        return appUpdateInfo;
    }

    /**
     * Counts resources whose Method text equals the given number written in decimal, whether or
     * not they still need updating.
     */
    public int getResourceCountByMethod(int method){
        int count = 0;
        if(resourceUpdateInfos != null && !resourceUpdateInfos.isEmpty()){
            for(PbUpdateInfo info:resourceUpdateInfos){
                if(info != null && info.Method.equals(String.valueOf(method))){
                    count++;
                }
            }
        }
        return count;
    }

    public String getBeforeVersion(){
        return beforeVersion;
    }

    public String getCurrentVersion(){
        return currentVersion;
    }

    public String getCurrentResVer(){
        return currentResVer;
    }

    public String getPathFilter()
    {
        // Builds three path groups: the first holds pbres/native/ and pbres/web0/, the others hold
        // pbres/web1/ and customWeb/. The result is returned as JSON text for the PathFilter
        // parameter.
        JSONArray jsonPaths = new JSONArray();
        JSONArray pathSet = new JSONArray();
        pathSet.add("pbres/native/");
        pathSet.add("pbres/web0/");
        jsonPaths.add(pathSet);

        JSONArray pathSet1 = new JSONArray();
        pathSet1.add("pbres/web1/");
        jsonPaths.add(pathSet1);

        JSONArray pathSet2 = new JSONArray();
        pathSet2.add("customWeb/");
        jsonPaths.add(pathSet2);

        return jsonPaths.toJSONString();
    }
    /**
     * Inner class with a private constructor, so only the manager creates instances, each starting
     * from the empty values of resetFields. bNeedUpdate marks an entry that has not yet been taken
     * for processing.
     */
    public class PbUpdateInfo
    {
        public String LocalVer;
        public String RemoteVer;
        public String RemoteAppVer;
        public String VerDate;
        public int Type;
        public String Method;
        public String Info;
        public String VersionNote;
        public boolean bNeedUpdate;
        public String OldVer;
        public String NewVer;

        public final void resetFields()
        {
            LocalVer = "";
            RemoteVer = "";
            RemoteAppVer = "";
            VerDate = "";
            Type = 0;
            Method = "";
            Info = "";
            VersionNote = "";
            bNeedUpdate = false;
            OldVer = "";
            NewVer = "";
        }

        /**
         * Does the same as resetFields; parseVersionInfo and handleVersionCheck use it to empty
         * appUpdateInfo in place.
         */
        public void clear()
        {
            resetFields();
        }

        private PbUpdateInfo()
        {
            resetFields();
        }

        /**
         * Used in log lines; OldVer and NewVer are left out.
         */
        @Override
        public String toString(){
            return  " localVer:"+ LocalVer + " remoteVer:" + RemoteVer + " RemoteAppVer:" + RemoteAppVer +
                    " Verdate:" + VerDate + "type:" + String.valueOf(Type) + " method:" + Method + " info:" + Info +
                    " versionNote:" + VersionNote;
        }
    }

}
