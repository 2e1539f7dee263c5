/*
 * Fills the inherited descriptor with the FM entry of each table; new and deprecated tables agree
 * for FM, so both getters carry version 1.
 */
package com.galrero.fenrira.utils.device;

public class PbFMLibVersion extends PbDeviceLibVersion {
    public PbFMLibVersion(){
        this.desk = PbDeviceVersionDefine.DESK.FM; // 桌面
        this.newVersion = PbDeviceVersionDefine.NewVERSION.FM; // 版本号
        this.newPublishDay = PbDeviceVersionDefine.NEWPUBLISHDAY.FM; // 更新时间


        this.version = PbDeviceVersionDefine.VERSION.FM; // 版本号
        this.publishDay = PbDeviceVersionDefine.PUBLISHDAY.FM; // 更新时间
        this.libMD5Info = PbDeviceVersionDefine.MD5Info.FM;
    }
}
