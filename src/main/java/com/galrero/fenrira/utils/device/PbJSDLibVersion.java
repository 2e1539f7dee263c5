/*
 * Fills the inherited descriptor with the JSD entry of each table.
 */
package com.galrero.fenrira.utils.device;

public class PbJSDLibVersion extends PbDeviceLibVersion {
    public PbJSDLibVersion(){
        this.desk = PbDeviceVersionDefine.DESK.JSD; // 桌面

        this.newVersion = PbDeviceVersionDefine.NewVERSION.JSD; // 版本号
        this.newPublishDay = PbDeviceVersionDefine.NEWPUBLISHDAY.JSD; // 更新时间

        // Deprecated values differ from the new ones: version 1 instead of 2, and an earlier
        // publish day.
        this.version = PbDeviceVersionDefine.VERSION.JSD; // 版本号
        this.publishDay = PbDeviceVersionDefine.PUBLISHDAY.JSD; // 更新时间
        this.libMD5Info = PbDeviceVersionDefine.MD5Info.JSD;
    }
}
