/*
 * Contract through which platform modules hand pushes, replies, timeouts and status changes to the
 * UI; each method returns a boolean.
 */
package com.galrero.platform.data;

public interface PbUICallbackInterface {

    //向UI推送模块的主动推送数据
    boolean DataPush(int moduleId, int type, int subType, int status,  String note);

    //向UI返回模块的应答数据
    boolean DataAllReturn(int moduleId, int type, int subType, int status, int requestSize, int timeOut, long moduleTypeCount, int moduleTypeDataCount, int moduleTyepIndex, String data);

    /**
     * Takes the same parameters as DataAllReturn, except that the seventh is an int rather than a
     * long.
     */
    boolean DataRepReturn(int moduleId, int type, int subType, int status, int requestSize, int timeOut, int moduleTypeCount, int moduleTypeDataCount, int moduleTyepIndex, String data);

    //向UI通知请求超时
    boolean DataTimeOut(int moduleId, int type, int subType, int curTime, int TotalTime, int moduleTypeCount);

    //向UI推送模块的当前状态
    boolean ModulCurStatus(int moduleId, int type, int subType, int status, String note);
}
