/*
 * Provides one shared PbUIManager that forwards UI commands, listener registration and loop
 * control to a single PbUIController. It also turns incoming module data into PbDataCommand
 * objects and queues them on that same controller. startLoop registers the PbMsgController, which
 * is built with this manager, as the data callback of PbModuleController, then starts the
 * controller loop with false. startUILoop starts the loop with true and registers no callback.
 * Push data goes to addDataPushCommand, and the other four notify kinds go to addDataCommand.
 */
package com.galrero.uimanager.uicontroll;

import com.galrero.pbkit.module.PbModuleController;

public class PbUIManager {
	
	private static PbUIManager instance = null;
	
	private PbUIController uiController = null;
	
	private PbMsgController msgController = null;

	/**
	 * uiController is assigned before msgController is built, so the manager handed to
	 * PbMsgController already holds its UI controller even though the instance field is still null
	 * at that moment.
	 */
	private PbUIManager() {
		uiController = new PbUIController();		
		msgController = new PbMsgController(this);		
	}
	
	/**
	 * Builds the single manager on the first call and returns that same object on every later
	 * call.
	 */
	public static PbUIManager getInstance(){
		if (instance == null) {
			instance = new PbUIManager();
		}
		return instance;
	}
	
	public void execUICommand(PbUICommand cmd){
		uiController.execUICommand(cmd);
	}
	
	public PbUIListener getDefaultListner(){
		return uiController.getDefaultListener();
	}
	
	public PbUIListener getStartUpListner(){
		return uiController.getStartUpListener();
	}
	
	public int getTopPageId(){
		return uiController.getTopPageId();
	}
	
	public PbUIListener getUIListener(int nIndex){
		return uiController.getUIListener(nIndex);
	}
	
	/**
	 * This complete-reply command carries an error code and a last-pack flag. It does not set the
	 * frame fields, which are used only by the repeated-reply variant below.
	 */
	public void notifyDataAllReturn(int ModuleID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo, long nErrorcode, int nIsLastPack, int nSize, net.minidev.json.JSONObject jData){
		PbDataCommand data = new PbDataCommand(PbDataCommand.COMMAND_DATA_ALL_RETURN);
		data.mModuleID = ModuleID;
		data.mReservid = Reservid;
		data.mhOwner = hOwner;
		data.mhRecv = hRecv;
		data.mReqNo = nReqNo;
		data.mFunctionNo = nFunctionNo;
		data.mErrorcode = nErrorcode;
		data.mIsLastPack = nIsLastPack;
		data.mJsonDataSize = nSize;
		data.mJsonData = jData;
		uiController.addDataCommand(data);
	}
	
	/**
	 * Unlike the complete-reply command, this one records the total and current frame counts (for
	 * example frame 2 of 5) and sets no error code or last-pack flag.
	 */
	public void notifyDataRepReturn(int ModuleID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo,  int nAllFrame, int nCurFrame, int nSize, net.minidev.json.JSONObject jData){
		PbDataCommand data = new PbDataCommand(PbDataCommand.COMMAND_DATA_REP_RETURN);
		data.mModuleID = ModuleID;
		data.mReservid = Reservid;
		data.mhOwner = hOwner;
		data.mhRecv = hRecv;
		data.mReqNo = nReqNo;
		data.mFunctionNo = nFunctionNo;
		data.mAllFrame = nAllFrame;
		data.mCurFrame = nCurFrame;
		data.mJsonDataSize = nSize;
		data.mJsonData = jData;
		uiController.addDataCommand(data);
	}
	
	/**
	 * Push data has no owner, receiver or request number. It is the only notify method routed to
	 * addDataPushCommand rather than addDataCommand.
	 */
	public void notifyDataPush(int ModuleID, int Reservid, int nFunctionNo, int nSize, net.minidev.json.JSONObject jData){
		PbDataCommand data = new PbDataCommand(PbDataCommand.COMMAND_DATA_PUSH);
		data.mModuleID = ModuleID;
		data.mReservid = Reservid;
		data.mFunctionNo = nFunctionNo;
		data.mJsonDataSize = nSize;
		data.mJsonData = jData;
		uiController.addDataPushCommand(data);
	}
	
	/**
	 * A time-out carries only the identifying fields and no JSON payload or size.
	 */
	public void notifyDataTimeOut(int ModuleID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo){
		PbDataCommand data = new PbDataCommand(PbDataCommand.COMMAND_DATA_TIME_OUT);
		data.mModuleID = ModuleID;
		data.mReservid = Reservid;
		data.mhOwner = hOwner;
		data.mhRecv = hRecv;
		data.mReqNo = nReqNo;
		data.mFunctionNo = nFunctionNo;
		uiController.addDataCommand(data);
	}
	
	public void notifyModulCurStatus(int ModuleID, int Reservid, int nStatus, int nSize, net.minidev.json.JSONObject jData){
		PbDataCommand data = new PbDataCommand(PbDataCommand.COMMAND_STATUS_CHANGE);
		data.mModuleID = ModuleID;
		data.mReservid = Reservid;
		data.mStatus = nStatus;		
		data.mJsonDataSize = nSize;
		data.mJsonData = jData;
		uiController.addDataCommand(data);
	}
	
	public void regUIListener(int nIndex, Class<?> cls, PbUIListener listener) {
		uiController.regUIListener(nIndex, cls, listener);
	}
	
	public void registerTop(int nIndex) {
		uiController.registerTop(nIndex);
	}
	
	public void removeStartUpListner(){
		uiController.removeStartUpListner();
	}
	
	/**
	 * The callback is registered before the loop starts, so data that arrives once the loop runs
	 * already has a route into this manager.
	 */
	public void startLoop(){
		PbModuleController.getInstance().registerDataCallBack(msgController);
		uiController.startLoop(false);
	}
	
	public void startUILoop(){
		uiController.startLoop(true);
	}
	
	public void stopLoop(){
		uiController.stopLoop();
	}
	
	public void unregUIListener(int nIndex){
		uiController.unregUIListener(nIndex);
	}
	

}
