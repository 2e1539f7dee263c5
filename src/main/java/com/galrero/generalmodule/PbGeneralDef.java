/*
 * Shared integer constants for the general module: its version numbers, module lifecycle states
 * and master-station connection states.
 */
package com.galrero.generalmodule;

@SuppressWarnings("unused")
public class PbGeneralDef {
    //版本号
    public final static  int PBGP_VERSION = 0x1000;       //4096
    public final static  int PBGP_XYVER = 0x5E7;       //1511

    //模块状态信息
    public final static  int PBGP_MODULE_UNINIT = 0x00;  //模块未初始化
    public final static  int PBGP_MODULE_INIT = 0x01;    //模块初始化
    public final static  int PBGP_MODULE_RUN = 0x02;     //模块启动
    public final static  int PBGP_MODULE_STOP = 0x03;    //模块结束


    //通讯状态信息
    public final static  int PBGP_COM_DISCONNECT = 0x01;  //主站断开连接
    public final static  int PBGP_COM_CONNECTING = 0x02;  //主站连接中
    public final static  int PBGP_COM_CONNECT = 0x03;     //主站连接成功

}
