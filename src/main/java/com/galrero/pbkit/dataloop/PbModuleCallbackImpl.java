/*
 * Singleton adapter that receives module callbacks through PbModuleCallbackInterface. It forwards
 * each one, with its arguments unchanged, to the data callback currently held by
 * PbModuleController. When no callback is set, the event is dropped. Each method returns false to
 * its caller whatever the forwarded call returns.
 */
package com.galrero.pbkit.dataloop;

import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.pbkit.module.PbModuleController;

/**
 * 模块回调类
 * 
 */
public class PbModuleCallbackImpl implements PbModuleCallbackInterface {
	private static PbModuleCallbackImpl instance = null;

	public static synchronized PbModuleCallbackImpl getInstance() {
		if(instance == null){
			instance = new PbModuleCallbackImpl();
		}
		return instance;
	}

	private PbModuleCallbackImpl() {
	}
	
	/**
	 * Relays single-frame and multi-frame replies. nErrorcode and nIsLastPack pass through
	 * untouched, so the UI callback decides when a reply is complete.
	 */
	@Override
	public boolean DataAllReturn(int ModulID, int Reservid, int hOwner,
			int hRecv, int nReqNo, int nFunctionNo, long nErrorcode,
			int nIsLastPack, int nSize, String jData) {
		if(	PbModuleController.getInstance().getPoboDataCallBack() != null){
			PbModuleController.getInstance()
			    .getPoboDataCallBack()
				.DataAllReturn(ModulID, Reservid, hOwner, hRecv, nReqNo, nFunctionNo, nErrorcode, nIsLastPack, nSize, jData);
		}
		return false;
	}

	@Override
	public boolean DataPush(int ModulID, int Reservid, int nFunctionNo,
			int nSize, String jData) {
		if(	PbModuleController.getInstance().getPoboDataCallBack() != null){
			PbModuleController.getInstance()
			    .getPoboDataCallBack()
				.DataPush(ModulID, Reservid, nFunctionNo, nSize, jData);
		}
		return false;
	}

	/**
	 * Relays one frame of a multi-frame reply. nCurFrame and nAllFrame pass through unchanged so
	 * the receiver can tell which frame this is.
	 */
	@Override
	public boolean DataRepReturn(int ModulID, int Reservid, int hOwner,
			int hRecv, int nReqNo, int nFunctionNo, int nAllFrame,
			int nCurFrame, int nSize, String jData) {
		if(	PbModuleController.getInstance().getPoboDataCallBack() != null){
			PbModuleController.getInstance()
			    .getPoboDataCallBack()
				.DataRepReturn(ModulID, Reservid, hOwner, hRecv, nReqNo, nFunctionNo, nAllFrame, nCurFrame, nSize, jData);
		}
		return false;
	}

	/**
	 * A timeout carries no size or payload, so only the request identifiers are forwarded.
	 */
	@Override
	public boolean DataTimeOut(int ModulID, int Reservid, int hOwner,
			int hRecv, int nReqNo, int nFunctionNo) {
		if(	PbModuleController.getInstance().getPoboDataCallBack() != null){
			PbModuleController.getInstance()
			    .getPoboDataCallBack()
				.DataTimeOut(ModulID, Reservid, hOwner, hRecv, nReqNo, nFunctionNo);
		}
		return false;
	}

	/**
	 * The interface method here is ModuleCurStatus, but its counterpart on the UI callback is
	 * named ModulCurStatus.
	 */
	@Override
	public boolean ModuleCurStatus(int ModulID, int Reservid, int nStatus,
			int nSize, String jData) {
		if(	PbModuleController.getInstance().getPoboDataCallBack() != null){
			PbModuleController.getInstance()
			    .getPoboDataCallBack()
				.ModulCurStatus(ModulID, Reservid, nStatus, nSize, jData);
		}
		return false;
	}
}
