/*
 * Runs the lifecycle of the watch-list feature and is reached through a lazily created singleton.
 * init stores the platform manager, the data callback, the module id, the context and the
 * local-only flag, and may replace the cloud base path from a JSON config file. start creates the
 * service singleton once and registers it with the manager under "PbModuleSelfStock", and stop
 * unregisters it. init must run before start, because start hands the stored context and callbacks
 * to the service and calls the stored manager.
 */
package com.galrero.pbselfstock.module;

import android.content.Context;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.pbselfstock.constant.PbSelfStockConstants;
import com.galrero.pbselfstock.service.PbSelfStockService;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbSelfStockModule implements PbSelfStockModuleInterface {

    public int moduleId;
    public PbModuleCallbackInterface mForPlatData;
    public PbAPIManagerInterface mForPlatModule;

    /**
     * The field is static, so the context from the most recent init call is the one that start
     * passes to the service.
     */
    public static Context appContext;

    public static PbSelfStockModule instance = null;

    /**
     * Null until the first start, so modifyParam does nothing before then.
     */
    public PbSelfStockService mService = null;

    public boolean localOnly = false;

    public static final synchronized PbSelfStockModule getInstance() {
        if (instance == null) {
            instance = new PbSelfStockModule();
        }
        return instance;
    }

    /**
     * 初始化SelfStock模块
     * @param context //上下文
     * @param ModuleID //模块ID
     * @param configpath //服务器地址配置
     * @param forPlatModule //模块管理类
     * @param forPlatData //数据回调类
     * @return 返回初始化结果
     */
    @Override
    public int init(Context context, int ModuleID, String configpath, PbAPIManagerInterface forPlatModule, PbModuleCallbackInterface forPlatData, boolean isLocalOnly) {
        mForPlatModule = forPlatModule;
        mForPlatData = forPlatData;
        moduleId = ModuleID;
        appContext = context;
        localOnly = isLocalOnly;

        //自选股地址配置
        if(configpath != null && !configpath.isEmpty()) {
            PbFileService pbFileService = new PbFileService(appContext);

            //配置文件路径
            String stocksevulrfile = "";
            String syConfig = "/selfstockserver.cfg";
            if (!configpath.contains(syConfig)) {
                stocksevulrfile = configpath + syConfig;
            }else{
                stocksevulrfile = configpath;
            }
            String cfgInfo = pbFileService.readFileFromPath(stocksevulrfile);

            // A missing or empty file keeps the default cloud path, and so does an empty or absent
            // cloudServiceUrl. Any exception is swallowed, including a cast failure when the text
            // is not a JSON object, and it leaves the default path too.
            if(cfgInfo != null && !cfgInfo.isEmpty()) {
                try {
                    JSONObject json = (JSONObject) JSONValue.parse(cfgInfo);

                    String CloudServiceUrl = json.getAsString("cloudServiceUrl");
                    if (CloudServiceUrl != null && !CloudServiceUrl.isEmpty()) {
                        PbSelfStockConstants.SelfSTOCK_PATH_YUN = CloudServiceUrl;
                    }
                } catch (Exception e) {
                }
            }
        }

        // Returns 0 whether or not the config was found or parsed.
        return 0;
    }

    /**
     * 参数动态修改
     * @param tlvParam //参数
     * @return 返回0
     */
    @Override
    public int modifyParam(String tlvParam){
        if (mService != null) {
            mService.modifySelfStockParam(tlvParam);
        }
        return 0;
    }

    /**
     * 重新启动
     */
    @Override
    public int restart() {
        return 0;
    }

    /**
     * 启动Selfstock服务
     * @return 返回服务启动结果
     */
    @Override
    public int start(){
        // The service is created and initialised only on the first start; a later start reuses it
        // and registers it again, which replaces the same map entry.
        if (mService == null) {
            mService = PbSelfStockService.getInstance();
            mService.init(appContext, moduleId, mForPlatData, localOnly);
        }

        // 向模块管理类注册
        mForPlatModule.RegModule("PbModuleSelfStock", 0, mService);
        return 0;
    }

    /**
     * 停止Selfstock服务
     * @return 返回停止服务结果
     */
    @Override
    public int stop() {
        // Removal is by name only. mService stays set, so a later start registers the same service
        // again without running its init a second time.
        mForPlatModule.UnRegModule("PbModuleSelfStock", 0, mService);
        return 0;
    }
}
