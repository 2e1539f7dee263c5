/*
 * Holds the app's modules and starts or stops them by id. The trade speed, trade, update and YunTZ
 * modules are singletons fetched in the constructor, while the two HQ modules are created only
 * when their ids are started. initialize must run first: it stores the context and turns a path
 * relative to the files directory into the work path that each module's init receives. The default
 * branch of startModule starts the non-HQ bundle with the kit's own API manager and callback
 * singletons, whereas the HQ cases use the interfaces the caller passes.
 */
package com.galrero.pbkit.module.internal;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.hqunit.PbHQModule;
import com.galrero.informationmodule.PbInformationModule;
import com.galrero.pbkit.PbKitDefine;
import com.galrero.pbkit.dataloop.PbAPIManagerImpl;
import com.galrero.pbkit.dataloop.PbModuleCallbackImpl;
import com.galrero.pbkit.dataloop.PbUICallbackInterface;
import com.galrero.pbkit.module.PbModuleController;
import com.galrero.tradeModule.PbTradeModule;
import com.galrero.tradespeedunit.PbTradeSpeedModule;
import com.galrero.updatemodule.PbUpdateModule;
import com.galrero.yuntzmodule.PbYunTZModule;

import java.io.File;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbModuleControllerImpl extends PbModuleController
{
    private final String m_logTag = "PbModuleControllerImpl";
    private HashMap<String, Object> m_mapModuleObj = new HashMap<String, Object>();
    
    private PbHQModule m_moduleHQ;
    private PbHQModule m_moduleHQSecondary;
    private PbTradeModule m_moduleTrade;
    private PbUpdateModule m_moduleUpdate;
    private PbYunTZModule m_moduleYunTZ;
    private PbTradeSpeedModule m_tradeSpeedModule;
    private PbUICallbackInterface m_poboDataCallback;
    /**
     * Static and null until initialize runs; the default branch of startModule reads it, so
     * initialize has to come first.
     */
    private static Context m_appContext = null;
    private String m_sModulePath = "";
    /**
     * Stays empty until the default branch of startModule sets it to the tradelog folder.
     */
    private String m_tradeLogPath = "";
    
    public PbModuleControllerImpl()
    {
        super();
        m_tradeSpeedModule = PbTradeSpeedModule.getInstance();
        m_moduleTrade = PbTradeModule.getInstance();
        m_moduleUpdate = PbUpdateModule.getInstance();
        m_moduleYunTZ = PbYunTZModule.getInstance();
    }
    
    public void destroy()
    {
        // Stops each module that exists but keeps the references, unlike stopModule, which also
        // clears the HQ fields.
        if (m_moduleHQ != null)
        {
            m_moduleHQ.stop();
        }
        if (m_moduleHQSecondary != null)
        {
            m_moduleHQSecondary.stop();
        }
        if (m_tradeSpeedModule != null)
        {
            m_tradeSpeedModule.stop();
        }
        if (m_moduleTrade != null)
        {
            m_moduleTrade.stop();
        }
        if (m_moduleUpdate != null)
        {
            m_moduleUpdate.stop();
        }
        if (m_moduleYunTZ != null)
        {
            m_moduleYunTZ.stop();
        }
    }
    
    public HashMap<String, Object> getMapPbModuleObject()
    {
        return m_mapModuleObj;
    }
    
    public String getModuleWorkPath()
    {
        return m_sModulePath;
    }
    
    public PbUICallbackInterface getPoboDataCallBack()
    {
        return m_poboDataCallback;
    }
    
    public String getTradeLogPath()
    {
        // Falls back to the work path until the trade log folder has been set, i.e. before the
        // non-HQ bundle starts.
        if (!TextUtils.isEmpty(m_tradeLogPath))
        {
            return m_tradeLogPath;
        }
        return m_sModulePath;
    }
    
    public void initialize(Context context, String sPath)
    {
        m_appContext = context;
        m_sModulePath = sPath;
        // Example: with sPath pbres/public/conf the work path becomes <files>/pbres/public/conf;
        // null or empty gives the files directory itself.
        if (m_sModulePath == null || m_sModulePath.isEmpty())
        {
            this.m_sModulePath = m_appContext.getFilesDir().getPath();
        }
        else
        {
            this.m_sModulePath = m_appContext.getFilesDir().getPath() + "/" + m_sModulePath;
        }
    }
    
    public int queryModule(String sFormula, int nType, Object objPara)
    {
        // Forwards to the shared API manager singleton and returns its result unchanged.
        return PbAPIManagerImpl.getInstance().QueryModule(sFormula, nType, objPara);
    }
    
    public void registerDataCallBack(PbUICallbackInterface callBack)
    {
        // Holds a single callback; a new registration replaces the previous one.
        m_poboDataCallback = callBack;
    }
    
    public void startModule(int nModuleId, PbAPIManagerInterface apiManagerInterface,
                            PbModuleCallbackInterface moduleCallbackInterface,
                            String user_info)
    {
        // Any id not listed below, including -1, starts the whole bundle of non-HQ modules with
        // fixed ids 90003, 90002, 90006, 90004 and 90007. The arguments passed in are ignored in that
        // case.
        switch (nModuleId)
        {
            // Java picks case labels by value, so placing default first still lets the HQ ids
            // reach their own cases below.
            default:
                if (m_tradeSpeedModule != null)
                {
                    m_tradeSpeedModule.init(m_sModulePath, PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADESPEED,
                                      PbAPIManagerImpl.getInstance(), PbModuleCallbackImpl.getInstance(), "");
                    m_tradeSpeedModule.start();
                }
                if (m_moduleTrade != null)
                {
                    JSONObject json = new JSONObject();
                    // The log folder is always <files>/tradelog, recomputed on each start;
                    // getTradeLogPath reports it from then on.
                    m_tradeLogPath = m_appContext.getFilesDir().getPath();
                    if (!TextUtils.isEmpty(m_tradeLogPath))
                    {
                        m_tradeLogPath = m_tradeLogPath + "/tradelog";
                        // E.g. the trade module receives {"LogPath":"<files>/tradelog"} through
                        // modifyParam after init and before start.
                        json.put("LogPath", m_tradeLogPath);
                        try
                        {
                            // Creating the folder is best effort; any exception is swallowed and
                            // the path is passed on anyway.
                            File f = new File(m_tradeLogPath);
                            if (!f.exists())
                            {
                                f.mkdirs();
                            }
                        }
                        catch (Exception e)
                        {
                            
                        }
                    }
                    m_moduleTrade.init(m_sModulePath, PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE,
                                      PbAPIManagerImpl.getInstance(), PbModuleCallbackImpl.getInstance());
                    m_moduleTrade.modifyParam(json.toJSONString());
                    m_moduleTrade.start();
                }
                if (m_moduleUpdate != null)
                {
                    m_moduleUpdate.init(m_sModulePath, PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_UPGRADE, PbAPIManagerImpl.getInstance(),
                                      PbModuleCallbackImpl.getInstance(), "");
                    m_moduleUpdate.start();
                }
                // The information module is reached through its singleton on each call and, unlike
                // the others, also receives the context.
                PbInformationModule.getInstance().init(m_appContext, PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_INFORMATION, m_sModulePath,
                                  PbAPIManagerImpl.getInstance(), PbModuleCallbackImpl.getInstance());
                PbInformationModule.getInstance().start();
                
                PbLog.d(m_logTag, "Start Yun Init");
                if (m_moduleYunTZ != null)
                {
                    JSONObject json = new JSONObject();
                    
                    JSONArray arraySetting = new JSONArray();
                    HashMap<String, Object> obj = new JSONObject();
                    // Builds the setting {"setting":[{"datapath":"<files>"}]}, using an empty
                    // datapath if the files path is null.
                    String path = m_appContext.getFilesDir().getPath();
                    if (null == path)
                    {
                        path = "";
                    }
                    obj.put("datapath", path);
                    arraySetting.add(obj);
                    json.put("setting", arraySetting);
                    String strSetting = json.toJSONString();
                    
                    int nRet = m_moduleYunTZ.init(m_sModulePath, PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_YUN, PbAPIManagerImpl
                                                          .getInstance(),
                                                  PbModuleCallbackImpl.getInstance(), strSetting);
                    // A negative init result breaks out of the switch, so start is skipped; since
                    // YunTZ comes last, the modules started above keep running.
                    if (nRet < 0){
                        PbLog.d(m_logTag, "" + nRet);
                        break;
                    } else {
                        PbLog.d(m_logTag, "" + nRet);
                    }
                    int nStart = m_moduleYunTZ.start();
                    PbLog.d(m_logTag, "" + nStart);
                }
                break;
            case PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ:
                // Created on the first start and reused afterwards, so a repeat start re-inits the
                // same object.
                if (m_moduleHQ == null)
                {
                    m_moduleHQ = new PbHQModule();
                }
                m_moduleHQ.init(m_sModulePath, PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ, apiManagerInterface, moduleCallbackInterface,
                                user_info);
                
                m_moduleHQ.start();
                break;
            case PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQSPEED:
                // This id is accepted and does nothing, so it never falls into the default bundle.
                break;
            case PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ_WP:
                if (m_moduleHQSecondary == null)
                {
                    // Same lazy creation as the primary HQ module, but a separate object
                    // registered under the HQ_WP id.
                    m_moduleHQSecondary = new PbHQModule();
                }
                m_moduleHQSecondary.init(m_sModulePath, PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ_WP, apiManagerInterface,
                                         moduleCallbackInterface, user_info);
                
                m_moduleHQSecondary.start();
                break;
        }
    }
    
    public void stopModule(int nModuleId)
    {
        switch (nModuleId)
        {
            case PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ:
                if (m_moduleHQ != null)
                {
                    m_moduleHQ.stop();
                    // Clearing the field makes the next start of this id build a new module.
                    m_moduleHQ = null;
                }
                break;
            case PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ_WP:
                if (m_moduleHQSecondary != null)
                {
                    m_moduleHQSecondary.stop();
                    m_moduleHQSecondary = null;
                }
                break;
            // Other ids are not stopped here; destroy stops the trade speed, trade, update and
            // YunTZ modules.
            default:
                break;
        }
    }
}
