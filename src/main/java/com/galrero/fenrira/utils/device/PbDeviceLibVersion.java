/*
 * Common descriptor of a native library build: subclasses fill desk and versions, then the getters
 * join the fields with dots into one tag.
 */
package com.galrero.fenrira.utils.device;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbGlobalData;

public class PbDeviceLibVersion {
    // 桌面标识
    public String desk;
    // 环境标识
    public String sc = PbGlobalData.getInstance().getContext().getString(R.string.CTS_ENVIR_DEFINE);
    // 平台标识
    public String platform = PbDeviceLibEnvi.PLAT; // 平台

    // SO库的版本
    @Deprecated
    public String version;

    @Deprecated
    // SO库的发布日期
    public String publishDay;

    @Deprecated
    // SO库的MD5信息
    public String libMD5Info;

    // SO库的版本
    public String newVersion;

    // SO库的发布日期
    public String newPublishDay;

    // SO库的版本信息
    @Deprecated
    public String getVersionInfo() {
        return desk + "." + sc + "." + platform + "." + version + "." + publishDay + ".";
    }

    /**
     * Unlike getVersionInfo, adds no trailing dot: DD gives DD.<sc>.ANDROID.1.<day>.
     */
    public String getNewVersionInfo() {
        return desk + "." + sc + "." + platform + "." + newVersion + "." + newPublishDay;
    }
}
