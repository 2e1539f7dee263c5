/*
 * Fills the inherited descriptor with the CTP entry of each constant table, so getNewVersionInfo
 * returns CTP.<sc>.ANDROID.3.<day>.
 */
package com.galrero.fenrira.utils.device;

public class PbCTPLibVersion extends PbDeviceLibVersion {
    public PbCTPLibVersion(){
        this.desk = PbDeviceVersionDefine.DESK.CTP; // 桌面

        this.newVersion = PbDeviceVersionDefine.NewVERSION.CTP; // 版本号
        this.newPublishDay = PbDeviceVersionDefine.NEWPUBLISHDAY.CTP; // 更新时间

        // Deprecated set: CTP's old version is 2, unlike the new 3.
        this.version = PbDeviceVersionDefine.VERSION.CTP; // 版本号
        this.publishDay = PbDeviceVersionDefine.PUBLISHDAY.CTP; // 更新时间
        this.libMD5Info = PbDeviceVersionDefine.MD5Info.CTP;
    }
}
