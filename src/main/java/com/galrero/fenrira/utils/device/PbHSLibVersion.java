/*
 * Fills the inherited descriptor with the HS entry of each table; HS has version 2 and the same
 * day in both new and deprecated tables.
 */
package com.galrero.fenrira.utils.device;

public class PbHSLibVersion extends PbDeviceLibVersion {

    public PbHSLibVersion() {
        this.desk = PbDeviceVersionDefine.DESK.HS; // 桌面

        this.newVersion = PbDeviceVersionDefine.NewVERSION.HS; // 版本号
        this.newPublishDay = PbDeviceVersionDefine.NEWPUBLISHDAY.HS; // 更新时间

        this.version = PbDeviceVersionDefine.VERSION.HS; // 版本号
        this.publishDay = PbDeviceVersionDefine.PUBLISHDAY.HS; // 更新时间
        this.libMD5Info = PbDeviceVersionDefine.MD5Info.HS;

    }

}
