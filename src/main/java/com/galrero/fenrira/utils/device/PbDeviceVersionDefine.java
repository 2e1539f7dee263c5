/*
 * Holds the string constants behind every version descriptor: one table per attribute, each keyed
 * by the same desk codes FM, HS, DD, CTP and JSD. A desk subclass reads its own code's entry from
 * each table, so adding a desk means adding a constant with that name to every table it reads.
 * Interface fields are implicitly public static final compile-time constants, so they are inlined
 * into the classes that read them.
 */
package com.galrero.fenrira.utils.device;

public class PbDeviceVersionDefine {

    /**
     * Desk code; becomes the first dot-separated part of the version tag.
     */
    public interface DESK {
        public static final String FM = "FM"; // 飞马
        public static final String HS = "HS"; // 恒生
        public static final String DD = "DD"; // 顶点
        public static final String CTP = "CTP";
        public static final String JSD = "JSD";
    }

    /**
     * PbDeviceLibEnvi.ENVI defaults to SC; the descriptor's own sc comes from a string resource.
     */
    public interface SC {
        public static final String FZ = "FZ"; // 保密版
        public static final String SC = "SC"; // 互联网版
    }

    public interface PLATFORM {
        public static final String ANDROID = "ANDROID"; // 安卓
    }

    /**
     * 我们自己库的版本信息
     */
    public interface NewVERSION {
        /**
         * Version numbers that go into getNewVersionInfo; CTP and JSD are higher here than in
         * VERSION.
         */
        public static final String FM = "1";
        public static final String HS = "2";
        public static final String DD = "1";
        public static final String CTP = "3";
        public static final String JSD = "2";
    }

    /**
     * 我们自己库的发布时间
     */
    public interface NEWPUBLISHDAY {
        /**
         * Eight-digit publish day stamps, the last part of the new tag.
         */
        public static final String FM = "20190626";
        public static final String HS = "20190718";
        public static final String DD = "20190411";
        public static final String CTP = "20190801";
        public static final String JSD = "20190624";
    }

    /**
     * 我们自己库的版本信息
     */
    @Deprecated
    public interface VERSION {
        public static final String FM = "1";
        public static final String HS = "2";
        public static final String DD = "1";
        public static final String CTP = "2";
        public static final String JSD = "1";
    }

    /**
     * 我们自己库的发布时间
     */

    @Deprecated
    public interface PUBLISHDAY {
        public static final String FM = "20190626";
        public static final String HS = "20190718";
        public static final String DD = "20190411";
        public static final String CTP = "20190527";
        public static final String JSD = "20190606";
    }

    /**
     * MD5 信息
     */

    @Deprecated
    public interface MD5Info {
        /**
         * Per-desk 32-character hex strings copied into libMD5Info.
         */
        public static final String FM = "3B37B3245A11EDBAC86ED446FA5592ED";
        public static final String HS = "B2CD27FC346D8F75294EBB06951BE35C";
        public static final String DD = "23730E75917D7C822F1B218A47C1CCDA";
        public static final String CTP = "815D95351D8D4F0FFC13D7B08980B1DE";
        public static final String JSD = "B8CB164A6C66C9B6F35116C7159337F8";
    }

    /**
     * sha1
     */
    @Deprecated
    public interface SHA1 {
        /**
         * Per-desk 40-character hex strings; letter case differs between entries.
         */
        public static final String FM = "83fe6db740595913b06551fe855701415feaa38b";
        public static final String HS = "062975ee5fe5afb9f77462becaf009270e36f8ac";
        public static final String DD = "ebc476c5dcc2ebb6bd19102b1a7e1503a1f95899";
        public static final String CTP = "A05632907EE9A6DA276076AD27787768F2F107DD";
        public static final String JSD = "c132d850b56bcb163c3378b4deb0c75f1ad7534f";
    }

    /**
     * 信息上报接口相关
     */
    public final static String FILE_PREFIX                      = "infoCollection";
}
