/*
 * Forwards module callbacks to the UI callback registered with the platform controller: full
 * replies, pushes, replies, timeouts and status changes. Every argument is passed through in the
 * same order. When no UI callback is registered, the event is dropped. Each method fetches the
 * controller singleton again, so a UI callback registered later applies to later events. All
 * methods return false regardless of what the UI callback returns.
 */
package com.galrero.platform.data;

import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.platform.PbPlatMainController;

public class PbModuleCallbackImpl implements PbModuleCallbackInterface {

    /**
     * AddData is a long here and is passed on as a long, whereas in DataRepReturn it is an int.
     */
    @Override
    public boolean DataAllReturn(int ModuleID, int ServiceID, int iFunctionID, int iTag, int ReqSeq, int ErrCode, long AddData, int AtomCount, int AtomIndex, String sBuffer) {
        if (PbPlatMainController.getInstance().getPoboDataCallBack() != null) {
            PbPlatMainController.getInstance().getPoboDataCallBack().DataAllReturn(ModuleID, ServiceID, iFunctionID, iTag, ReqSeq, ErrCode, AddData, AtomCount, AtomIndex, sBuffer);
        }
        return false;
    }

    @Override
    public boolean DataPush(int ModuleID, int ServiceID, int iFunctionID, int iTag, String buffer) {
        if (PbPlatMainController.getInstance().getPoboDataCallBack() != null) {
            PbPlatMainController.getInstance().getPoboDataCallBack().DataPush(ModuleID, ServiceID, iFunctionID, iTag, buffer);
        }
        return false;
    }

    @Override
    public boolean DataRepReturn(int ModuleID, int ServiceID, int iFunctionID, int ErrCode, int ReqSeq, int AddData, int AtomCount, int AtomIndex, int TimeOut, String buffer) {
        if (PbPlatMainController.getInstance().getPoboDataCallBack() != null) {
            PbPlatMainController.getInstance().getPoboDataCallBack().DataRepReturn(ModuleID, ServiceID, iFunctionID, ErrCode, ReqSeq, AddData, AtomCount, AtomIndex, TimeOut, buffer);
        }
        return false;
    }

    @Override
    public boolean DataTimeOut(int moduleId, int type, int subType, int curTime, int TotalTime, int moduleTypeCount) {
        if (PbPlatMainController.getInstance().getPoboDataCallBack() != null) {
            PbPlatMainController.getInstance().getPoboDataCallBack().DataTimeOut(moduleId, type, subType, curTime, TotalTime, moduleTypeCount);
        }
        return false;
    }

    @Override
    public boolean ModuleCurStatus(int moduleId, int type, int subType, int status, String note) {
        if (PbPlatMainController.getInstance().getPoboDataCallBack() != null) {
            // Status events arrive as ModuleCurStatus but are delivered to the UI method named
            // ModulCurStatus.
            PbPlatMainController.getInstance().getPoboDataCallBack().ModulCurStatus(moduleId, type, subType, status, note);
        }
        return false;
    }


    //单例
    public static synchronized PbModuleCallbackImpl getInstance() {
        // Lazily creates the forwarder; synchronization keeps concurrent first calls to one
        // instance.
        if (instance == null) {
            instance = new PbModuleCallbackImpl();
        }
        return instance;
    }

    public static PbModuleCallbackImpl instance = null;

}
