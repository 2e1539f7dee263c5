/*
 * Fills the inherited descriptor with the DD entry of each constant table; sc and platform are
 * already set by the superclass initializers.
 */
package com.galrero.fenrira.utils.device;

public class PbDDLibVersion extends PbDeviceLibVersion {
    public PbDDLibVersion(){
        this.desk = PbDeviceVersionDefine.DESK.DD; // 桌面

        this.newVersion = PbDeviceVersionDefine.NewVERSION.DD; // 版本号
        this.newPublishDay = PbDeviceVersionDefine.NEWPUBLISHDAY.DD; // 更新时间

        // Deprecated tables hold the same version and day for DD as the new ones.
        this.version = PbDeviceVersionDefine.VERSION.DD; // 版本号
        this.publishDay = PbDeviceVersionDefine.PUBLISHDAY.DD; // 更新时间
        this.libMD5Info = PbDeviceVersionDefine.MD5Info.DD;
    }
}
