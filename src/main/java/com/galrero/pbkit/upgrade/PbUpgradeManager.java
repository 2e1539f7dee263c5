/*
 * Runs a client and resource upgrade session against an update service module, one request at a
 * time. initialize fills the identity fields, then startUpgrade reads the stored state of the last
 * session (which sets updateStep and the entry lists) and calls beginUpdate. runUpgradeStep maps
 * the session step to the next request: version check, resource download, local resource update or
 * feedback. Replies arrive through processModuleData, which matches them against requestCodes,
 * notifies the listener and issues the following request. User answers to the client and resource
 * dialogs come back through handleAction. A restarted 10-second timer posts a timeout to the
 * main-thread handler, and needResume makes a finished resumed session begin again for a fresh
 * pass.
 */
package com.galrero.pbkit.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.startup.PbStartupController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.updatemodule.PbUpdateDef;
import com.galrero.updatemodule.PbUpdateService;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbUpgradeManager
{
   private static final String TAG             = "PbUpgradeManager";
   /**
    * Sent with every BeginUpdate call, together with PLATFORM_ID, as AppID and PlatID.
    */
   private static final String APP_ID          = "10001";
   private static final String PLATFORM_ID     = "2";
   /**
    * Used as both the first delay and the repeat period of the timeout task.
    */
   private static final int    TIMEOUT_MS      = 10 * 1000;

   private Context             context;
   private static PbUpgradeManager instance    = null;

   /**
    * Set by startUpgrade and called without a null check by notifyListener, handleResource and
    * updateAppByURL, so startUpgrade must run before any of these paths.
    */
   private PbIUpgradeStateListener stateListener;    // 升级的结果监听者
   /**
    * Filled lazily only by getUpdateService, which is reached through fetchUpdateAppInfo; the
    * request methods just test it for null and report a failure code, so startUpgrade has to run
    * first.
    */
   private PbUpdateService         updateService     = null;
   /**
    * Last UPD_* code chosen; startUpgrade decides whether to begin a session from the sign of this
    * value.
    */
   private int                     state             = 0;                // 更新状态
   private String                  currentVersion    = "";               // 当前安装的软件版本号  10.7.5.0
   /**
    * Loaded from the stored session info; when it differs from currentVersion, ignoring case,
    * fetchUpdateAppInfo rewrites VersionConfig.cfg.
    */
   private String                  beforeVersion     = "";               // 上次记录的软件版本号
   private String                  resVersion        = "";
   private String                  versionDate       = "";
   /**
    * Taken from the LocalVer of a version check or feedback reply, saved under preference key
    * "appresver" and copied into each entry built afterwards.
    */
   private String                  localResVersion   = "";               // 当前资源版本号
   private String                  resOwner;
   private String                  priCompanyId;
   private String                  rootPath;
   private String                  companyId;
   private String                  userName;
   /**
    * ResType of the interrupted session, read from the stored info; beginUpdate uses it to find
    * the entry to finish.
    */
   private String                  resType;

   /**
    * True while a session interrupted at steps 1 to 5 is being finished. Success, reset or begin
    * failures then call beginUpdate again, which clears this flag and restarts from UPD_STEP_NONE.
    */
   private boolean                 needResume        = false;
   /**
    * Bound to the main looper, so the timeout posted from the Timer thread is handled on the main
    * thread.
    */
   public Handler                  mHandler;
   /**
    * Request numbers of outstanding calls: 0 version check, 1 resource download, 2 local resource
    * update, 3 feedback. processModuleData sets an entry to -1 once its reply is handled, so a
    * repeated reply with the same number is ignored.
    */
   private int[]                   requestCodes      = new int[4];
   /**
    * Step of the service session. Zero makes beginUpdate open a new session; any other value
    * resumes. It is overwritten by parseUpgradeJson from the stored UpdateStep.
    */
   private int                     updateStep        = 0;
   private Timer                   timeoutTimer      = null;
   /**
    * Resource entry now being handled; the download reply reads its Method to decide whether to
    * install.
    */
   private PbUpdateInfo            currentUpdateInfo;
   /**
    * Entry of Type UPD_TYPE_APP from the last VerList; it is replaced by a new object whenever
    * such an entry is parsed.
    */
   private PbUpdateInfo            appUpdateInfo     = new PbUpdateInfo();
   /**
    * Resource entries (native/web0, web1, custom types). bNeedUpdate stays true until
    * pickNextUpdateInfo hands the entry out.
    */
   private ArrayList<PbUpdateInfo> updateInfoList    = new ArrayList<PbUpdateInfo>();
   /**
    * Set when the user confirms a non-forced client upgrade; checkWhetherClickUpdate then closes
    * the session. startUpgrade clears it.
    */
   private boolean                 unforceConfirmed  = false;

   /**
    * Remembered answer to the normal-resource dialog; once set, later normal entries reuse it
    * without asking again. This class never sets it back to SELECTION_NONE.
    */
   public int                      userSelection     = SELECTION_NONE;
   public static final int         SELECTION_NONE    = 0;
   public static final int         SELECTION_IGNORE  = 1;
   public static final int         SELECTION_CONFIRM = 2;

   /**
    * One VerList entry. The constructor is private, so instances come from this manager only;
    * Method is compared as the strings "0", "1", "2" in some places and parsed to int in others.
    */
   public class PbUpdateInfo
   {
      public String LocalVer;   // 本地资源版本
      public String RemoteVer;   // 远程版本
      /**
       * First four dot-separated parts of RemoteVer, set only when RemoteVer has more than four
       * parts; otherwise it keeps "".
       */
      public String RemoteAppVer; // 4 levels version
      public String VerDate;    // 版本日期
      public int    Type;       // 更新类型  0 客户端  1/2/3 资源
      public String Method;     // 更新方法  0 正常更新 1 强制升级 2 下载后结束
      public String Info;       // 版本信息
      public String VersionNote; // 版本提示信息
      public String OldVer;     // 旧版本
      public String NewVer;     // 新版本
      public boolean bNeedUpdate; // 是否需要更新

      @Override
      public String toString()
      {
         // Log text only; OldVer, NewVer and bNeedUpdate are left out.
         return " localVer:" + LocalVer + " remoteVer:" + RemoteVer + " RemoteAppVer:" + RemoteAppVer + " Verdate:"
               + VerDate + "type:" + String.valueOf(Type) + " method:" + Method + " info:" + Info
               + " versionNote:" + VersionNote;
      }

      /**
       * Gives every string field "" and Type 0, so a freshly made or cleared entry has no null
       * strings and is not pending.
       */
      private void resetFields()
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

      public void clear()
      {
         resetFields();
      }

      private PbUpdateInfo()
      {
         resetFields();
      }
   }

   /**
    * Lazily creates the single shared manager; synchronized so two threads cannot each create one.
    */
   public static synchronized PbUpgradeManager getInstance()
   {
      if (instance == null)
      {
         instance = new PbUpgradeManager();
      }
      return instance;
   }

   private PbUpgradeManager()
   {
      super();

      // STATUS and TIMEOUT messages both pass arg1 to notifyListener; STEP runs runUpgradeStep
      // with arg1 as the step.
      mHandler = new Handler(Looper.getMainLooper())
      {
         @Override
         public void handleMessage(Message msg)
         {
            switch (msg.what)
            {
               case PbUpgradeUIDef.POBO_MSG_UPDATE_STATUS:
                  notifyListener(msg.arg1);
                  break;
               case PbUpgradeUIDef.POBO_MSG_UPDATE_STEP:
                  runUpgradeStep(msg.arg1);
                  break;
               case PbUpgradeUIDef.POBO_MSG_UPDATE_TIMEOUT:
                  notifyListener(msg.arg1);
                  break;
               default:
                  break;
            }
            super.handleMessage(msg);
         }
      };
   }

   /**
    * Starts the timer, then sends the version check; the reply arrives later in processModuleData
    * under requestCodes[0]. A negative request number means the request was not accepted, and the
    * listener is told the session completed.
    */
   private void requestVersionCheck()
   {
      startTimeoutTimer();

      if (updateService == null)
      {
         state = PbUpgradeUIDef.UPD_FAIL_VersionCheck;
         notifyListener(state);
         return;
      }

      requestCodes[0] = updateService.RequestVersionCheck(0, 0, "");
      PbLog.d(TAG, "request version check. requestcode:" + requestCodes[0]);
      if (requestCodes[0] < 0)
      {
         state = PbUpgradeUIDef.UPD_FAIL_VersionCheck;
         notifyListener(state);
      }
   }

   /**
    * 重置更新进度
    * 
    * @param bNeedReturn
    *           是否需要回调给调用者
    */
   private void resetUpdateStep(boolean bNeedReturn)
   {
      // Asks the service to clear its recorded step; a return of 0 counts as success. With
      // bNeedReturn false nothing is reported unless the service is missing. With needResume set,
      // a reported UPD_FAIL_Reset makes notifyListener call beginUpdate.
      if (updateService == null)
      {
         state = PbUpgradeUIDef.UPD_FAIL_Reset;
         notifyListener(state);

         return;
      }

      int ret = updateService.ResetUpdateStep("");
      PbLog.d(TAG, "ResetUpdateStep. ret:" + ret);
      if (ret == 0)
      {
         state = PbUpgradeUIDef.UPD_SUCC_Reset;
      }
      else
      {
         state = PbUpgradeUIDef.UPD_FAIL_Reset;
      }

      if (bNeedReturn)
      {
         notifyListener(state);
      }
   }

   /**
    * The type argument only goes to the dialog and the download request. Forced and download-only
    * methods download at once. A normal method asks the user the first time, cancelling the timer
    * while the dialog is open and showing the notes of all normal entries, and then reuses the
    * stored answer for later entries.
    */
   private void handleResource(int type)
   {
      int method = PbSTD.StringToInt(currentUpdateInfo.Method);
      PbLog.e(TAG, " ready to handle resource: type:" + type + " method:" + method);

      if (method == PbUpdateDef.UPD_METHOD_NORMAL) // 正常升级，由用户选择
      {
         if (userSelection == SELECTION_NONE)// 用户尚未选择，需要提示
         {
            cancelTimeoutTimer();
            String preAllNormalInfo = getAllNormalInfo();
            // The reply comes back through handleAction as PB_UPGRADE_RES_IGNORE or
            // PB_UPGRADE_RES_CONFIRM, which restarts the timer.
            stateListener.onUpgradeStateChanged(PbUpgradeUIDef.POBO_UPDATE_STATE_RES_NORMAL_DIALOG, preAllNormalInfo, null, false, type);
         }
         else
         {
            if (userSelection == SELECTION_IGNORE)            // 用户点击“忽略”
            {
               PbLog.d(TAG, "********** user default selection --/ignore/ --");
               continueToNextResource();
            }
            else if (userSelection == SELECTION_CONFIRM)  // 用户点击“升级”
            {
               PbLog.d(TAG, "********** user default selection --/confirm/ --");
               requestResourceDownload(type);
            }
         }
      }
      else
      {
         requestResourceDownload(type);
      }
   }

   /**
    * 启动响应超时定时器
    */
   private void startTimeoutTimer()
   {
      // 防止频繁的调用这个函数而重复新建timer定时器，额外定时器就得不到释放
      cancelTimeoutTimer();

      timeoutTimer = new Timer();

      timeoutTimer.schedule(new TimerTask()
      {
         @Override
         public void run()
         {
            if (timeoutTimer != null)
            {
               timeoutTimer.cancel();
            }

            // UPD_FAIL_TIMEOUT in arg1 makes notifyListener close the session and either begin
            // again or report completion.
            Message msg = new Message();
            msg.what = PbUpgradeUIDef.POBO_MSG_UPDATE_TIMEOUT;
            msg.arg1 = PbUpgradeUIDef.UPD_FAIL_TIMEOUT;
            mHandler.sendMessage(msg);
            PbLog.e("upgrade", " TIME_OUT");
         }
      }, TIMEOUT_MS, TIMEOUT_MS);
   }

   /**
    * Entry point for resources after the version check: it picks the highest-priority pending
    * entry, or ends the session with a result when there is none. Unlike continueToNextResource,
    * it does not reset the step first.
    */
   private void startResourceUpgrade()
   {
      if (hasPendingUpdate())
      {
         PbLog.d(TAG, " start upgrade resource.");
         currentUpdateInfo = pickNextUpdateInfo();
         handleResource(currentUpdateInfo.Type);
      }
      else
      {
         PbLog.d(TAG, " find no resource to update");
         endUpdate(true);
      }
   }

   /**
    * Nulling the field lets a later startTimeoutTimer and the task's own check skip an already
    * cancelled timer.
    */
   private void cancelTimeoutTimer()
   {
      if (timeoutTimer != null)
      {
         timeoutTimer.cancel();
      }

      timeoutTimer = null;
   }

   /**
    * Records the app version and resource owner ids in VersionConfig.cfg under the pbres config
    * path; a null currentVersion is written as "".
    */
   private void writeVersionConfig()
   {
      String confPath = PbGlobalData.getInstance().getPbresConfPathWithFileName("VersionConfig.cfg");

      JSONObject jObj = new JSONObject();

      if (currentVersion == null)
      {
         currentVersion = "";
      }

      jObj.put("AppVersion", currentVersion);
      jObj.put("ResOwner", resOwner);
      jObj.put("PriCompanyID", priCompanyId);

      String jSonContent = jObj.toJSONString();
      if (jSonContent != null)
      {
         if (!jSonContent.isEmpty())
         {
            PbFileService filesevice = new PbFileService(context);
            filesevice.saveFileWithPath(confPath, jObj.toJSONString());
            PbLog.e("upgrade", "write version fig:" + jObj.toJSONString());
         }
      }
   }

   /**
    * Builds the session parameters, then opens or resumes the service session. When updateStep is
    * zero (set from the stored info by startUpgrade), mode 0 opens a new session and runs
    * UPD_STEP_NONE, which is the version check. Otherwise mode 1 resumes, and the service's return
    * value becomes the step. For example, a returned 3 falls in 1..5, so the interrupted resource
    * is finished first; a 0 or 6 just runs that step.
    */
   private void beginUpdate()
   {
      int iret = 0;

      // A second call made while finishing a resumed session lands here, drops the resume flag and
      // forces a fresh session, so the resume-and-restart loop runs only once.
      if (needResume)
      {
         updateStep = PbUpdateDef.UPD_STEP_NONE;
         needResume = false;
      }

      if (updateService == null)
      {
         state = PbUpgradeUIDef.UPD_FAIL_BeginUpdate;
         notifyListener(state);
         return;
      }

      JSONObject jObj = new JSONObject();
      jObj.put("AppVersion", currentVersion);
      jObj.put("AppID", APP_ID);
      jObj.put("PlatID", PLATFORM_ID);

      String channelId = PbGlobalData.getInstance().getUpgradeChannel();
      if (channelId == null)
      {
         channelId = "";
      }
      jObj.put("ChannelID", channelId);
      jObj.put("CompanyID", companyId);
      jObj.put("RootPath", rootPath);
      jObj.put("User", userName);

      String macAddress = PbGlobalData.getInstance().getLocalMacAddress();
      jObj.put("MacAddress", macAddress);

      jObj.put("ResOwner", resOwner);
      jObj.put("PriCompanyID", priCompanyId);
      // Tells the service which resource folders to watch, as grouped by buildPathFilter.
      jObj.put("PathFilter", buildPathFilter());
      jObj.put("UUID", PbGlobalData.getInstance().getIMEI(true));

      String strParams = jObj.toJSONString();

      if (updateStep == 0)
      {
         iret = updateService.BeginUpdate(0, strParams);
         PbLog.d(TAG, "begin update 0 .strParams:" + strParams);
         updateStep = PbUpdateDef.UPD_STEP_NONE;
         PbLog.d(TAG, "current update step:" + updateStep);

         if (iret < 0)
         {
            state = PbUpgradeUIDef.UPD_FAIL_BeginUpdate;
            notifyListener(state);
         }
         else
         {
            state = PbUpgradeUIDef.UPD_SUCC_BeginUpdate;
            notifyListener(state);
            runUpgradeStep(updateStep);
         }
      }
      else
      {
         updateStep = updateService.BeginUpdate(1, strParams);
         PbLog.d(TAG, "begin update 1. strParams:" + strParams);
         PbLog.d(TAG, "current update step:" + updateStep);

         if (updateStep < 0)
         {
            updateStep = PbUpdateDef.UPD_STEP_NONE;
            state = PbUpgradeUIDef.UPD_FAIL_BeginUpdate;
            notifyListener(state);
         }
         else
         {
            state = PbUpgradeUIDef.UPD_SUCC_BeginUpdate;
            notifyListener(state);

            if (updateStep > 0 && updateStep < 6)
            {
               needResume = true;
               // Re-reads the stored session to find the interrupted entry; parsing also replaces
               // updateStep and the entry lists. On failure the current step is run without a
               // chosen entry.
               iret = fetchUpdateAppInfo();
               if (iret < 0)
               {
                  runUpgradeStep(updateStep);
               }
               else
               {
                  PbUpdateInfo updateInfo = findInfoByType(PbSTD.StringToInt(resType));
                  if (updateInfo != null)
                  {
                     PbLog.d(TAG, "proceed to upgrade last  update. info:" + updateInfo.toString());
                  }
                  if (updateInfo != null && updateInfo.bNeedUpdate)
                  {
                     currentUpdateInfo = updateInfo;
                     currentUpdateInfo.bNeedUpdate = false;

                     // Clearing the list leaves only the interrupted entry in play, so nothing
                     // else is handled before the restart.
                     updateInfoList.clear();

                     runUpgradeStep(updateStep);
                  }
                  else
                  {
                     // No pending entry of the stored type: the session is reset and closed.
                     // Because needResume is true, the UPD_SUCC_SUCC that follows triggers
                     // beginUpdate for a fresh pass.
                     resetUpdateStep(true);
                     endUpdate(true);
                  }
               }
            }
            else
            {
               runUpgradeStep(updateStep);
            }
         }
      }
   }

   /**
    * Receives the download reply data; the body is empty, so the data is not inspected here.
    */
   private void handleResourceData(JSONObject jObj)
   {
   }

   /**
    * Receives the local update reply data; the body is empty.
    */
   private void handleUpdateResultData(JSONObject jObj)
   {
   }

   /**
    * Used after the user ignores an entry. When nothing is left pending, the step is reset and the
    * session closed with no feedback request, since nothing new was installed by this path.
    */
   private void continueToNextResource()
   {
      if (hasPendingUpdate())
      {
         PbLog.d(TAG, "continue to next");
         currentUpdateInfo = pickNextUpdateInfo();
         handleResource(currentUpdateInfo.Type);
      }
      else
      {
         PbLog.d(TAG, " no resource to upgrade");
         resetUpdateStep(true);
         endUpdate(true);
      }
   }

   /**
    * Used after a resource was installed locally. When nothing is left, feedback is requested
    * instead of closing at once; the feedback reply closes the session.
    */
   private void continueToNextOrFeedback()
   {
      if (hasPendingUpdate())
      {
         PbLog.d(TAG, " continue to next");
         currentUpdateInfo = pickNextUpdateInfo();
         handleResource(currentUpdateInfo.Type);
      }
      else
      {
         PbLog.d(TAG, " no resource to upgrade");
         requestUpdateFeedback();
      }
   }

   /**
    * Cancels the timer first so no timeout fires for a closed session. bFeedback false is used by
    * callers that report or restart on their own. It returns the service result, 0 meaning
    * success, or -1 when no service is present.
    */
   private int endUpdate(boolean bFeedback)
   {
      int ret = 0;

      cancelTimeoutTimer();

      if (updateService == null)
      {
         state = PbUpgradeUIDef.UPD_FAIL_EndUpdate;
         notifyListener(state);
         return -1;
      }

      ret = updateService.EndUpdate("");
      PbLog.d(TAG, "end update. ret:" + ret);

      if (bFeedback)
      {
         if (ret == 0)
         {
            notifyListener(PbUpgradeUIDef.UPD_SUCC_SUCC);
         }
         else
         {
            notifyListener(PbUpgradeUIDef.UPD_FAIL_EndUpdate);
         }
      }

      return ret;
   }

   private String getAppVersionName()
   {
      String versionName = "";
      try
      {
         PackageManager manager = this.context.getPackageManager();
         PackageInfo info = manager.getPackageInfo(this.context.getPackageName(), 0);
         versionName = info.versionName;
      }
      catch (PackageManager.NameNotFoundException e)
      {
         e.printStackTrace();
      }

      if (!TextUtils.isEmpty(versionName))
      {
         PbLog.i(TAG, "getAppVersionNameForUpgrade-versionName=" + versionName);
         try
         {
            String[] strSplit = versionName.split("\\.");
            if (strSplit != null)
            {
               StringBuilder sb = new StringBuilder();
               int iLen = strSplit.length;
               for (int i = 0; i < 3; i++)
               {
                  if (i < iLen)
                  {
                     sb.append(PbSTD.StringToInt(strSplit[i]));
                  }
                  else
                  {
                     sb.append("0");
                  }
                  sb.append(".");
               }
               sb.append("0");
               PbLog.i(TAG, "getAppVersionNameForUpgrade-deal ret=" + sb.toString());
               return sb.toString();
            }
         }
         catch (Exception e)
         {
         }
      }
      return versionName;
   }

   /**
    * Picks by Method priority: every "1" (forced) entry first, then "0" (normal), then "2", in
    * list order within each group. The chosen entry is marked not needed, so it is handed out
    * once; it returns null when no pending entry has one of these three methods.
    */
   private PbUpdateInfo pickNextUpdateInfo()
   {
      if (updateInfoList == null || updateInfoList.isEmpty())
      {
         return null;
      }

      for (PbUpdateInfo info : updateInfoList)
      {
         if (info != null && info.bNeedUpdate)
         {
            if (info.Method.equals(String.valueOf(1)))
            {
               info.bNeedUpdate = false;
               return info;
            }
         }
      }

      for (PbUpdateInfo info : updateInfoList)
      {
         if (info != null && info.bNeedUpdate)
         {
            if (info.Method.equals(String.valueOf(0)))
            {
               info.bNeedUpdate = false;
               return info;
            }
         }
      }

      for (PbUpdateInfo info : updateInfoList)
      {
         if (info != null && info.bNeedUpdate)
         {
            if (info.Method.equals(String.valueOf(2)))
            {
               info.bNeedUpdate = false;
               return info;
            }
         }
      }

      return null;
   }

   /**
    * Returns the first entry of the given type whether or not it is still pending, or null.
    */
   private PbUpdateInfo findInfoByType(int type)
   {
      if (updateInfoList == null || updateInfoList.isEmpty())
      {
         return null;
      }

      for (PbUpdateInfo info : updateInfoList)
      {
         if (info.Type == type)
         {
            return info;
         }
      }

      return null;
   }

   /*
    * 获取更新资源的信息
    */
   private int fetchUpdateAppInfo()
   {
      int iret = -1;

      PbUpdateService service = getUpdateService();

      if (service != null)
      {
         JSONObject jObj = new JSONObject();
         if (resOwner == null)
         {
            resOwner = "";
         }
         jObj.put("ResOwner", resOwner);
         if (priCompanyId == null)
         {
            priCompanyId = "";
         }
         jObj.put("PriCompanyID", priCompanyId);
         String jsonStrParams = jObj.toJSONString();

         byte[] jsonStr = new byte[10240];
         int ret = service.GetUpdateAppInfo(jsonStr, 10240, jsonStrParams);
         if (ret >= 0)
         {
            try
            {
               jObj = (JSONObject) JSONValue.parse(jsonStr);
               if (parseUpgradeJson(jObj))
               {
                  iret = 0;
               }
            }
            catch (Exception e)
            {
               e.printStackTrace();
            }
         }
         else
         {
            resetUpdateStep(false);
         }

         // 版本不同时才写入
         if (currentVersion.compareToIgnoreCase(beforeVersion) != 0)
         {
            writeVersionConfig();
         }
      }

      return iret;
   }

   /**
    * On first use, asks the kit for module "PbModuleUpgrade" and caches the result in
    * updateService; later calls return the cached service.
    */
   private PbUpdateService getUpdateService()
   {
      PbUpdateService service = null;

      if (updateService != null)
      {
         service = updateService;
      }
      else
      {
         PbModuleObject moduleObj = new PbModuleObject();
         PbKitMain kitService = PbKitMain.getInstance();
         kitService.queryModule("PbModuleUpgrade", 0, moduleObj);
         updateService = (PbUpdateService) moduleObj.mModuleObj;
         service = updateService;
      }

      return service;
   }

   /**
    * True when any entry still has bNeedUpdate set, whatever its Method.
    */
   private boolean hasPendingUpdate()
   {
      if (updateInfoList == null || updateInfoList.isEmpty())
      {
         return false;
      }
      for (PbUpdateInfo info : updateInfoList)
      {
         if (info != null)
         {
            if (info.bNeedUpdate)
            {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Copies the stored session fields, using "" for missing strings, and sets updateStep from
    * UpdateStep. Both entry lists are rebuilt only when VerList is present, and entries of other
    * types are dropped. Any non-null object counts as success.
    */
   private boolean parseUpgradeJson(JSONObject jObj)
   {
      if (jObj != null)
      {
         beforeVersion = jObj.getAsString("AppVersion");
         if (beforeVersion == null)
         {
            beforeVersion = "";
         }

         resOwner = jObj.getAsString("ResOwner");
         if (resOwner == null)
         {
            resOwner = "";
         }

         priCompanyId = jObj.getAsString("PriCompanyID");
         if (priCompanyId == null)
         {
            priCompanyId = "";
         }

         resVersion = jObj.getAsString("ResVersion");
         if (resVersion == null)
         {
            resVersion = "";
         }

         versionDate = jObj.getAsString("VersionDate");
         if (versionDate == null)
         {
            versionDate = "";
         }

         updateStep = PbSTD.StringToInt(jObj.getAsString("UpdateStep"));

         resType = jObj.getAsString("ResType");

         JSONArray jArray = (JSONArray) jObj.get("VerList");

         if (jArray != null)
         {
            appUpdateInfo.clear();
            updateInfoList.clear();

            for (int i = 0; i < jArray.size(); i++)
            {
               JSONObject tmpObj = (JSONObject) jArray.get(i);
               if (tmpObj != null)
               {
                  int type = PbSTD.StringToInt(tmpObj.getAsString("Type"));
                  if (type == PbUpdateDef.UPD_TYPE_APP)// 客户端
                  {
                     appUpdateInfo = buildUpdateInfo(tmpObj);
                  }
                  else if (type == PbUpdateDef.UPD_TYPE_NATIVEWEB0 || type == PbUpdateDef.UPD_TYPE_WEB1 || type == PbUpdateDef.UPD_TYPE_CUSTOM)// 资源
                  {
                     updateInfoList.add(buildUpdateInfo(tmpObj));
                  }
               }
            }
         }
         return true;
      }

      return false;
   }

   /**
    * Feedback reply path: stores the reported local resource version under the same "appresver"
    * key the version check uses.
    */
   private void saveLocalVersion(JSONObject jObj)
   {
      if (jObj != null)
      {
         localResVersion = jObj.getAsString("LocalVer");
         PbPreferenceEngine.getInstance().saveString(
               PbGlobalData.getInstance().getAppPreferenceName(), "appresver", localResVersion);
      }
   }

   private PbUpdateInfo buildUpdateInfo(JSONObject tmpObj)
   {
      PbUpdateInfo ret = new PbUpdateInfo();

      int type = PbSTD.StringToInt(tmpObj.getAsString("Type"));

      if (type == PbUpdateDef.UPD_TYPE_APP || type == PbUpdateDef.UPD_TYPE_NATIVEWEB0 || type == PbUpdateDef.UPD_TYPE_WEB1 || type == PbUpdateDef.UPD_TYPE_CUSTOM)
      {
         ret.bNeedUpdate = true;
         ret.Type = type;
         ret.LocalVer = localResVersion;
         ret.Method = tmpObj.getAsString("Method");
         ret.RemoteVer = tmpObj.getAsString("RemoteVer");

         // 取远程版本的前四段
         String sTemp = "";
         if (ret.RemoteVer != null && !ret.RemoteVer.isEmpty())
         {
            String[] strSplit = ret.RemoteVer.split("\\.");
            if (strSplit != null && strSplit.length > 4)
            {
               sTemp = strSplit[0] + "." + strSplit[1] + "." + strSplit[2] + "." + strSplit[3];
            }
         }
         if (!TextUtils.isEmpty(sTemp))
         {
            ret.RemoteAppVer = sTemp;
         }
         ret.VerDate = tmpObj.getAsString("VerDate");
         ret.VersionNote = tmpObj.getAsString("VersionNote");

         ret.Info = tmpObj.getAsString("Info");
         if (tmpObj.getAsString("OldVer") != null)
         {
            ret.OldVer = tmpObj.getAsString("OldVer");
         }
         if (tmpObj.getAsString("NewVer") != null)
         {
            ret.NewVer = tmpObj.getAsString("NewVer");
         }
      }

      return ret;
   }

   /*
    * 版本校验返回
    */
   private void onVersionCheckResult(JSONObject jObj, Activity context)
   {
      appUpdateInfo.clear();
      updateInfoList.clear();

      if (jObj != null)
      {
         resOwner = jObj.getAsString("ResOwner");
         priCompanyId = jObj.getAsString("PriCompanyID");

         localResVersion = jObj.getAsString("LocalVer");
         PbPreferenceEngine.getInstance().saveString(
               PbGlobalData.getInstance().getAppPreferenceName(), "appresver", localResVersion);

         JSONArray jArray = (JSONArray) jObj.get("VerList");

         if (jArray != null)
         {
            PbLog.d(TAG, "version check:" + jArray.toJSONString());

            for (int i = 0; i < jArray.size(); i++)
            {
               JSONObject tmpObj = (JSONObject) jArray.get(i);
               if (tmpObj != null)
               {
                  int type = PbSTD.StringToInt(tmpObj.getAsString("Type"));
                  if (type == PbUpdateDef.UPD_TYPE_APP) // 客户端
                  {
                     appUpdateInfo = buildUpdateInfo(tmpObj);
                  }
                  else if (type == PbUpdateDef.UPD_TYPE_NATIVEWEB0 || type == PbUpdateDef.UPD_TYPE_WEB1 || type == PbUpdateDef.UPD_TYPE_CUSTOM) // 资源
                  {
                     updateInfoList.add(buildUpdateInfo(tmpObj));
                  }
               }
            }
         }
      }

      if (appUpdateInfo.bNeedUpdate)
      {
         updateAppByURL(true, context);
      }
      else
      {
         startResourceUpgrade();
      }
   }

   /**
    * Download request for one resource type, sent as the string ResType; its reply is matched
    * through requestCodes[1].
    */
   private void requestResourceDownload(int type)
   {
      startTimeoutTimer();

      if (updateService == null)
      {
         state = PbUpgradeUIDef.UPD_FAIL_DownloadResource;
         notifyListener(state);
         return;
      }

      JSONObject jObj = new JSONObject();
      jObj.put("ResType", String.valueOf(type));
      String jsonStrParams = jObj.toJSONString();
      requestCodes[1] = updateService.RequestDownloadResource(0, 0, jsonStrParams);
      PbLog.d(TAG, "request download resource. strParams:" + jsonStrParams + " requestcode:" + requestCodes[1]);
      if (requestCodes[1] < 0)
      {
         state = PbUpgradeUIDef.UPD_FAIL_DownloadResource;
         notifyListener(state);
      }
   }

   /**
    * If the user had ignored a resource and the service answers 1 or 2, the session is reset and
    * closed at once instead of waiting for a reply. A negative answer reports failure and then
    * closes the session.
    */
   private void requestUpdateFeedback()
   {
      startTimeoutTimer();

      if (updateService == null)
      {
         state = PbUpgradeUIDef.UPD_FAIL_Feedback;
         notifyListener(state);
         return;
      }

      requestCodes[3] = updateService.RequestUpdateFeedback(0, 0, "");
      PbLog.d(TAG, "request update feedback." + requestCodes[3]);
      if ((userSelection == SELECTION_IGNORE) && ((requestCodes[3] == 1) || (requestCodes[3] == 2)))
      {
         resetUpdateStep(true);
         endUpdate(true);
         return;
      }

      if (requestCodes[3] < 0)
      {
         state = PbUpgradeUIDef.UPD_FAIL_Feedback;
         notifyListener(state);
         endUpdate(true);
      }
   }

   /**
    * Asks the service to install the downloaded resource; its reply is matched through
    * requestCodes[2].
    */
   private void requestUpdateResource()
   {
      startTimeoutTimer();

      if (updateService == null)
      {
         state = PbUpgradeUIDef.UPD_FAIL_UpdateResource;
         notifyListener(state);
         return;
      }

      requestCodes[2] = updateService.RequestUpdateResource(0, 0, "");
      PbLog.d(TAG, "request update resource. requestcode:" + requestCodes[2]);
      if (requestCodes[2] < 0)
      {
         state = PbUpgradeUIDef.UPD_FAIL_UpdateResource;
         notifyListener(state);
      }
   }

   /**
    * Maps internal result codes to listener states. Every failure reports
    * POBO_UPDATE_STATE_COMPLETED with type -1, while each success reports its matching state.
    * UPD_FAIL_BeginUpdate, UPD_FAIL_Reset and UPD_SUCC_SUCC call beginUpdate instead of completing
    * when needResume is set. UPD_FAIL_EndUpdate clears needResume, so a failed close cannot loop
    * back into a new session.
    */
   private void notifyListener(int nCode)
   {
      switch (nCode)
      {
         case PbUpgradeUIDef.UPD_FAIL_VersionCheck:
            stateListener.onUpgradeStateChanged(PbUpgradeUIDef.POBO_UPDATE_STATE_COMPLETED, "", null, false, -1);
            break;
         case PbUpgradeUIDef.UPD_FAIL_DownloadResource:
            stateListener.onUpgradeStateChanged(PbUpgradeUIDef.POBO_UPDATE_STATE_COMPLETED, "", null, false, -1);
            break;
         case PbUpgradeUIDef.UPD_FAIL_Feedback:
            stateListener.onUpgradeStateChanged(PbUpgradeUIDef.POBO_UPDATE_STATE_COMPLETED, "", null, false, -1);
            break;
         case PbUpgradeUIDef.UPD_FAIL_UpdateResource:
            stateListener.onUpgradeStateChanged(PbUpgradeUIDef.POBO_UPDATE_STATE_COMPLETED, "", null, false, -1);
            break;
         case PbUpgradeUIDef.UPD_FAIL_EndUpdate:
            needResume = false;
            stateListener.onUpgradeStateChanged(PbUpgradeUIDef.POBO_UPDATE_STATE_COMPLETED, "", null, false, -1);
            break;
         case PbUpgradeUIDef.UPD_FAIL_BeginUpdate:
         case PbUpgradeUIDef.UPD_FAIL_Reset:
            if (needResume)
            {
               beginUpdate();
            }
            else
            {
               stateListener.onUpgradeStateChanged(PbUpgradeUIDef.POBO_UPDATE_STATE_COMPLETED, "", null, false, -1);
            }
            break;
         case PbUpgradeUIDef.UPD_FAIL_GetUpdateInfo:
            stateListener.onUpgradeStateChanged(PbUpgradeUIDef.POBO_UPDATE_STATE_COMPLETED, "", null, false, -1);
            break;
         case PbUpgradeUIDef.UPD_SUCC_GetUpdateInfo:
            stateListener.onUpgradeStateChanged(PbUpgradeUIDef.POBO_UPDATE_STATE_GetUpdateInfo, "", null, false, -1);
            break;
         case PbUpgradeUIDef.UPD_SUCC_Reset:
            stateListener.onUpgradeStateChanged(PbUpgradeUIDef.POBO_UPDATE_STATE_Reset, "", null, false, -1);
            break;
         case PbUpgradeUIDef.UPD_SUCC_BeginUpdate:
            stateListener.onUpgradeStateChanged(PbUpgradeUIDef.POBO_UPDATE_STATE_BeginUpdate, "", null, false, -1);
            break;
         case PbUpgradeUIDef.UPD_SUCC_VersionCheck:
            stateListener.onUpgradeStateChanged(PbUpgradeUIDef.POBO_UPDATE_STATE_VersionCheck, "", null, false, -1);
            break;
         case PbUpgradeUIDef.UPD_SUCC_DownloadResource:
            stateListener.onUpgradeStateChanged(PbUpgradeUIDef.POBO_UPDATE_STATE_DownloadResource, "", null, false, -1);
            break;
         case PbUpgradeUIDef.UPD_SUCC_UpdateResource:
            stateListener.onUpgradeStateChanged(PbUpgradeUIDef.POBO_UPDATE_STATE_UpdateResource, "", null, false, -1);
            break;
         case PbUpgradeUIDef.UPD_SUCC_Feedback:
            stateListener.onUpgradeStateChanged(PbUpgradeUIDef.POBO_UPDATE_STATE_Feedback, "", null, false, -1);
            break;
         case PbUpgradeUIDef.UPD_SUCC_EndUpdate:
            stateListener.onUpgradeStateChanged(PbUpgradeUIDef.POBO_UPDATE_STATE_EndUpdate, "", null, false, -1);
            break;
         case PbUpgradeUIDef.UPD_SUCC_SUCC:
            if (needResume)
            {
               beginUpdate();
            }
            else
            {
               stateListener.onUpgradeStateChanged(PbUpgradeUIDef.POBO_UPDATE_STATE_COMPLETED, "", null, false, -1);
            }
            break;
         case PbUpgradeUIDef.UPD_FAIL_TIMEOUT: // 超时
            // Closes the session without a report; a successful close with a resume pending starts
            // a new pass instead of telling the listener.
            int iret = endUpdate(false);
            if (iret == 0 && needResume)
            {
               beginUpdate();
               return;
            }
            stateListener.onUpgradeStateChanged(PbUpgradeUIDef.POBO_UPDATE_STATE_COMPLETED, "", null, false, -1);
            break;
         default:
            break;
      }
   }

   /**
    * Maps the service step to the request that continues it: none or complete runs a version
    * check; version-checked or downloading re-handles the current entry, doing nothing when there
    * is none; downloaded or updating installs locally; updated sends feedback. Unknown steps do
    * nothing.
    */
   private void runUpgradeStep(int step)
   {
      switch (step)
      {
         case PbUpdateDef.UPD_STEP_NONE:
         case PbUpdateDef.UPD_STEP_COMPLETE:
            requestVersionCheck();
            break;
         case PbUpdateDef.UPD_STEP_VERSIONCHECK:
         case PbUpdateDef.UPD_STEP_DOWNLOADING:
            if (currentUpdateInfo != null)
            {
               handleResource(currentUpdateInfo.Type);
            }
            break;
         case PbUpdateDef.UPD_STEP_DOWNLOADED:
         case PbUpdateDef.UPD_STEP_LOCALUPDATING:
            requestUpdateResource();
            break;
         case PbUpdateDef.UPD_STEP_LOCALUPDATED:
            requestUpdateFeedback();
            break;
         default:
            break;
      }
   }

   /**
    * Produces [["pbres/native/","pbres/web0/"],["pbres/web1/"],["customWeb/"]], one array per
    * folder group.
    */
   private String buildPathFilter()
   {
      JSONArray jArray = new JSONArray();

      JSONArray jSubArray = new JSONArray();

      jSubArray.add("pbres/native/");
      jSubArray.add("pbres/web0/");
      jArray.add(jSubArray);

      jSubArray = new JSONArray();
      jSubArray.add("pbres/web1/");
      jArray.add(jSubArray);

      jSubArray = new JSONArray();
      jSubArray.add("customWeb/");
      jArray.add(jSubArray);

      return jArray.toJSONString();
   }

   /**
    * Loads the saved version fields from VersionConfig.cfg; a missing or unparsable file leaves
    * the fields unchanged, and missing keys become null.
    */
   private void readVersionConfig()
   {
      String confPath = PbGlobalData.getInstance().getPbresConfPathWithFileName("VersionConfig.cfg");

      PbFileService filesevice = new PbFileService(context);
      String content = filesevice.readFileWithPath(confPath);

      if (content != null)
      {
         if (!content.isEmpty())
         {
            try
            {
               JSONObject jObj = (JSONObject) JSONValue.parse(content);
               if (jObj != null)
               {
                  beforeVersion = jObj.getAsString("AppVersion");
                  resVersion = jObj.getAsString("ResVersion");
                  versionDate = jObj.getAsString("VersionDate");
                  PbLog.e("upgrade", "read version fig:" + jObj.toJSONString());
               }
            }
            catch (Exception e)
            {
            }
         }
      }
   }

   /*
    * 通知客户端升级
    */
   public void updateAppByURL(final boolean bVersionCheck, Activity me)
   {
      cancelTimeoutTimer();
      boolean bCancel = false;

      String updateBeforeVersion = "";

      updateBeforeVersion = PbPreferenceEngine.getInstance().getString(
            PbGlobalData.getInstance().getAppPreferenceName(), "UpdateAvoidVersion", "");

      int method = 0;
      if (appUpdateInfo != null)
      {
         if (updateBeforeVersion != null && !updateBeforeVersion.isEmpty())
         {
            String remoteAppVer = appUpdateInfo.RemoteAppVer;
            if (remoteAppVer != null)
            {
               if (updateBeforeVersion.compareToIgnoreCase(remoteAppVer) == 0)
               {
                  bCancel = true;
               }
            }
         }
         method = PbSTD.StringToInt(appUpdateInfo.Method);
      }
      if (bCancel && method != 1)
      {
         if (bVersionCheck)
         {
            startResourceUpgrade();
         }
         else
         {
            runUpgradeStep(updateStep);
         }
         return;
      }

      if (method == PbUpdateDef.UPD_METHOD_FORCED)
      {
         stateListener.onUpgradeStateChanged(PbUpgradeUIDef.POBO_UPDATE_STATE_APK_FORCE_DIALOG, "",
               appUpdateInfo, bVersionCheck, -1);
         // A forced upgrade clears the recorded step without notifying, and no further request is
         // sent here.
         resetUpdateStep(false);
      }
      else
      {
         stateListener.onUpgradeStateChanged(PbUpgradeUIDef.POBO_UPDATE_STATE_APK_UNFORCE_DIALOG, "",
               appUpdateInfo, bVersionCheck, -1);
      }
   }

   public void onDestroy()
   {

   }

   /**
    * After the user confirmed a non-forced client upgrade, this resets and closes the session with
    * a result; otherwise it does nothing.
    */
   public void checkWhetherClickUpdate()
   {
      if (unforceConfirmed)
      {
         resetUpdateStep(true);
         endUpdate(true);
      }
   }

   /**
    * Must run before startUpgrade, because the context is needed for the version lookup and for
    * writing the config file. The user name is the login name followed by the public company id,
    * or the public account when no one is logged in.
    */
   public void initialize(Context context)
   {
      this.context = context;

      resOwner = "0";
      priCompanyId = "";
      rootPath = context.getFilesDir().getAbsolutePath();
      companyId = PbGlobalData.getInstance().getJGID_Pub();
      state = -1;
      updateStep = PbUpdateDef.UPD_STEP_NONE;

      String loginName = PbGlobalData.getInstance().getLoginName();
      if (loginName != null && !loginName.isEmpty())
      {
         userName = loginName + companyId;
      }
      else
      {
         userName = PbGlobalData.getInstance().getJGAccount_Pub();
      }

      currentVersion = getAppVersionName();
   }

   /**
    * Session entry point. The stored info decides, through updateStep, whether beginUpdate opens a
    * new session or resumes the last one. The timer starts before beginUpdate so a service that
    * never answers still ends in a timeout.
    */
   public void startUpgrade(PbIUpgradeStateListener _stateListener)
   {
      PbLog.d(TAG, "startUpgrade");
      unforceConfirmed = false;
      stateListener = _stateListener;

      /* check last update is finished or not */
      int iret = fetchUpdateAppInfo();
      if (iret < 0)
      {
         state = PbUpgradeUIDef.UPD_FAIL_GetUpdateInfo;
      }
      else
      {
         state = PbUpgradeUIDef.UPD_SUCC_GetUpdateInfo;
      }
      notifyListener(state);

      if (state >= 0)
      {
         startTimeoutTimer();
         beginUpdate();
      }
   }

   /**
    * Dialog answers from the UI. Cancelling a non-forced client upgrade goes on to resources after
    * a version check, or otherwise to the saved step. Confirming it only sets the flag that
    * checkWhetherClickUpdate acts on. The resource answers restart the timer that handleResource
    * stopped and are kept for later normal entries.
    */
   public void handleAction(PbStartupController.STARTUP_ACTION actoin, int resType, boolean bVersionCheck)
   {
      switch (actoin)
      {
         case PB_APK_UPGRADE_UNFORCE_CANCEL:
            if (bVersionCheck)
            {
               startResourceUpgrade();
            }
            else
            {
               runUpgradeStep(updateStep);
            }
            break;
         case PB_APK_UPGRADE_UNFORCE_CONFIRM:
            unforceConfirmed = true;
            break;
         case PB_UPGRADE_RES_IGNORE:
            startTimeoutTimer();
            userSelection = SELECTION_IGNORE;
            PbLog.d(TAG, " user click /ignore/ button **************");
            continueToNextResource();
            break;
         case PB_UPGRADE_RES_CONFIRM:
            startTimeoutTimer();
            userSelection = SELECTION_CONFIRM;
            PbLog.d(TAG, " user click /upgrade/ button **************");
            requestResourceDownload(resType);
            break;
         default:
            break;
      }
   }

   /**
    * Dispatches service replies. An error maps the function number to a failure code, defaulting
    * to the version-check failure. Otherwise the request number picks the stage: version check,
    * download, local update or feedback. Each stage's code is set to -1 after its handling so the
    * reply is not processed twice.
    */
   public void processModuleData(Bundle bundle, Activity me)
   {
      // 收到数据后重新计时
      startTimeoutTimer();

      int iRequestNO = bundle.getInt("requestNO");
      int iFunctionNO = bundle.getInt("functionNO");
      long iErrorCode = bundle.getLong("errorCode");
      JSONObject jData = (JSONObject) bundle.getSerializable("jData");

      PbLog.e("upgrade", " on data return reqNO:" + iRequestNO + " FunctionNO:" + iFunctionNO
            + " \n  errorcode:" + iErrorCode + " jdata:" + (jData == null ? "null" : jData.toJSONString()));

      if (iErrorCode < 0)
      {
         switch (iFunctionNO)
         {
            case PbUpdateDef.UPD_FUNC_VERSIONCHECK:
               state = PbUpgradeUIDef.UPD_FAIL_VersionCheck;
               break;
            case PbUpdateDef.UPD_FUNC_DOWNLOADRES:
               state = PbUpgradeUIDef.UPD_FAIL_DownloadResource;
               break;
            case PbUpdateDef.UPD_FUNC_UPDATERES:
               state = PbUpgradeUIDef.UPD_FAIL_UpdateResource;
               break;
            case PbUpdateDef.UPD_FUNC_FEEDBACK:
               state = PbUpgradeUIDef.UPD_FAIL_Feedback;
               break;
            default:
               state = PbUpgradeUIDef.UPD_FAIL_VersionCheck;
               break;
         }

         notifyListener(state);
         return;
      }

      if (iRequestNO == requestCodes[0])
      {
         state = PbUpgradeUIDef.UPD_SUCC_VersionCheck;
         notifyListener(state);

         onVersionCheckResult(jData, me);
         requestCodes[0] = -1;
      }
      else if (iRequestNO == requestCodes[1])
      {
         state = PbUpgradeUIDef.UPD_SUCC_DownloadResource;
         handleResourceData(jData);
         notifyListener(state);

         String method = currentUpdateInfo.Method;
         // Method "2" closes the session right after downloading, without installing locally.
         if (method.equals(String.valueOf(2)))
         {
            endUpdate(true);
         }
         else
         {
            requestUpdateResource();
         }
         requestCodes[1] = -1;
      }
      else if (iRequestNO == requestCodes[2])
      {
         state = PbUpgradeUIDef.UPD_SUCC_UpdateResource;
         handleUpdateResultData(jData);
         notifyListener(state);
         continueToNextOrFeedback();
         requestCodes[2] = -1;
      }
      else if (iRequestNO == requestCodes[3])
      {
         state = PbUpgradeUIDef.UPD_SUCC_Feedback;
         saveLocalVersion(jData);
         notifyListener(state);
         // A finished resumed session closes silently and begins a fresh pass; otherwise the close
         // reports its result.
         if (needResume)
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
    * Progress reports carry nothing used here; they only push the timeout back.
    */
   public void processModuleRepData(Bundle bundle)
   {
      startTimeoutTimer();
   }

   /**
    * Joins the VersionNote of every Method "0" entry, pending or not, each followed by a newline;
    * notes "A" and "B" give "A\nB\n". It returns "" when no note is found.
    */
   public String getAllNormalInfo()
   {
	  String strTotalNormalUpgradeInfo = "";
	  if (updateInfoList != null && (!updateInfoList.isEmpty()))
	  {
		  StringBuffer resultStr = new StringBuffer();
		  
		  for (PbUpdateInfo info : updateInfoList)
		  {
			  if (info != null)
			  {
				  if (info.Method.equals(String.valueOf(0)))
				  {
					  if (!TextUtils.isEmpty(info.VersionNote))
					  {
						  resultStr.append(info.VersionNote);
						  resultStr.append("\n");
					  }
				  }
			  }
		  }
		  if (resultStr.length() > 0)
		  {
			  strTotalNormalUpgradeInfo = resultStr.toString();
			  PbLog.d(TAG, " get all resource normal upgrades info:" + strTotalNormalUpgradeInfo);
		  }
	  }
      return strTotalNormalUpgradeInfo;
   }

   /**
    * Returns the live entry, which a later version check clears or replaces.
    */
   public PbUpdateInfo getAppUpdateInfo()
   {
      return appUpdateInfo;
   }

   public String getCurrentResVer()
   {
      return localResVersion;
   }

   public String getCurrentVersion()
   {
      return currentVersion;
   }

   public String getBeforeVersion()
   {
      return beforeVersion;
   }
}
