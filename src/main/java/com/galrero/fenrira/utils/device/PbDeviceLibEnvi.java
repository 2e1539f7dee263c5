/*
 * Process-wide, mutable platform and environment tags; PLAT seeds each descriptor's platform.
 */
package com.galrero.fenrira.utils.device;

public class PbDeviceLibEnvi {

    public static String ENVI = PbDeviceVersionDefine.SC.SC;

    public static String PLAT = PbDeviceVersionDefine.PLATFORM.ANDROID;

}
