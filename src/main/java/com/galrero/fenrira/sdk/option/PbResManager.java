/*
 * Reads and switches the resource address mode stored under pref_key_app_address_mode in
 * MySettingConfig, which defaults to PBFILE_MODE_ZS. switchResType wraps the requested type in a
 * Bundle, and needCopyRes compares it with the stored mode. PbAddressUtils.switchAddressMode runs
 * only when they differ.
 */
package com.galrero.fenrira.sdk.option;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.settings.address.PbAddressUtils;
import com.galrero.uimanager.data.PbJYDataManager;

/**
 * 提供资源包切换等功能
 */
public class PbResManager
{
    public static void exitHQ() {}

    public void exitRes()
    {
        // Logs out every account through the shared data manager. The two zero arguments are
        // passed as they stand.
        PbJYDataManager.getInstance().logoutAllAccount(0,0);
    }

    public String getCurrentResType(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("MySettingConfig",0);
        return prefs.getString("pref_key_app_address_mode", "PBFILE_MODE_ZS");
    }

    public boolean needCopyRes(Bundle data)
    {
        if(data==null)
            return false;

        String ZSSDKCode = data.getString("PB_RES_TYPE");
        // Reads the same key as getCurrentResType, but through PbPreferenceEngine, which has to be
        // initialised first, as switchResType does.
        String AddressType = PbPreferenceEngine.getInstance().getString("MySettingConfig","pref_key_app_address_mode","PBFILE_MODE_ZS");

        // Example: stored PBFILE_MODE_ZS with a different PB_RES_TYPE gives true. A missing
        // PB_RES_TYPE or the same mode gives false.
        if(ZSSDKCode!=null && !ZSSDKCode.equals(AddressType)) {
            return true;
        }
        else {
            return false;
        }
    }

    public void switchResType(final String type, Application application)
    {
        // The engine is initialised before needCopyRes reads the stored mode from it.
        PbPreferenceEngine.getInstance().init(application);
        // 设置资源类型
        Bundle bundle = new Bundle();
        bundle.putString("PB_RES_TYPE",type);
        if(needCopyRes(bundle))
        {
            PbAddressUtils.switchAddressMode(type);
        }
    }
}
