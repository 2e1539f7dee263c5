/*
 * Singleton wrapper over one NativePbYunTZRequestService, covering lifecycle, message loading and
 * reading, profile messages, subscriptions and offline settings. Methods with a native counterpart
 * forward their arguments unchanged and return its result. The rest, such as ClearDB,
 * CheckTodayMsgTypes, the HD loaders and the cloud requests, return -1 without reaching the peer.
 * PbYunTZModule.start calls Init once on the shared instance, and NativePbYunTZModule registers
 * this same instance with the API manager. Byte-array arguments are caller-owned buffers passed on
 * together with their size.
 */
package com.galrero.yuntzmodule;

public class PbYunTZRequestService {
    private static PbYunTZRequestService instance;
    /**
     * One peer per wrapper, set in the constructor and never replaced.
     */
    private NativePbYunTZRequestService nativeService = null;

    public PbYunTZRequestService(){
        // The field initializer already left nativeService null, so this branch always runs and
        // each wrapper gets its own peer.
        if(nativeService == null) {
            nativeService = new NativePbYunTZRequestService();
        }
    }

    public static PbYunTZRequestService getInstance() {
        // Creates the shared instance on the first call, and later calls return that same object.
        if (instance == null) {
            instance = new PbYunTZRequestService();
        }
        return instance;
    }

    public long getNativeServicePtr(){
        // Reads the peer's field, which is 0 until native code sets it.
        return nativeService.getNativeYTZServicePtr();
    }

    public String GetModulName(){
        return nativeService.GetModulName();
    }

    public int GetVersion(){
        return nativeService.GetVersion();
    }

    public int Init(){
        int ret = nativeService.Init();

        return ret;
    }

    public int ClearDB(){
        return -1;
    }

    public int ReloadConfig(){
        return nativeService.ReloadConfig();
    }

    public int GetRunStatus(){
        return nativeService.GetRunStatus();
    }

    public int ModifyParam(String paramters){
        return nativeService.ModifyParam(paramters);
    }

    public int IsServiceReady(){
        return nativeService.IsServiceReady();
    }

    public int CheckTodayMsgTypes( ){

        return -1;
    }

    public int CheckActive( ){

        return nativeService.CheckActive();
    }

    public int LoadMsgTypes(byte[] pSerialize, int nMaxSize)
    {
        // The caller's array and its size go to the native call unchanged, and the int result is
        // returned as-is.
        return nativeService.LoadMsgTypes(pSerialize, nMaxSize);
    }

    public int LoadMsgsByType(byte[] pSerialize, int nMaxSize, int nMsgTypeID, int nMaxNumUsed)
    {
        // nMaxNumUsed reaches the native parameter named minNumUsed, and its value passes through
        // untouched.
        return nativeService.LoadMsgsByType(pSerialize, nMaxSize, nMsgTypeID, nMaxNumUsed);
    }

    public int LoadHDMsgTypes(byte[] pSerialize, int nMaxSize, int nSysType){

        return -1;
    }

    public int LoadHDMsgDivdTypes(byte[] pSerialize, int nMaxSize)
    {

        return -1;
    }

    public int GetMsgTypeById(byte[] pMsgSerialize, int nMaxSize, int nID)
    {
        return -1;
    }

    public int GetMsgInfoById(int nMsgTypeID, int nMsgID,  String pPBContetId){

        return -1;
    }

    public int GetMsgDetailById(int nMsgTypeID, int nMsgID, String pPBContetId){

        return nativeService.GetMsgDetailById(nMsgTypeID, nMsgID, pPBContetId);
    }

    public int UpdateReaded(String pPBParam){

        return nativeService.UpdateReaded(pPBParam);
    }

    public int GetUnReadMsgCount(){
        // The count comes straight from the native peer; GetUnReadMsgCountByType below narrows it
        // by nMsgType.
        return nativeService.GetUnReadMsgCount();
    }

    public int GetUnReadMsgCountByType( int nMsgType){
        return nativeService.GetUnReadMsgCountByType(nMsgType);
    }

    public int GetReceivedMsgIdsByType( byte[] pDatas, int nMaxSize, int nMsgType, String pSubTypePBParam){

        return -1;
    }

    public int GetLatestMsg( byte[] pMsgSerialize, int nMaxSize, int nID){

        return -1;
    }

    public int LoadUnReadPopMsgsForce( byte[] pDatas, int nMaxSize){

        return nativeService.LoadUnReadPopMsgsForce(pDatas, nMaxSize);
    }

    public int LoadUnReadPopMsgs(byte[] pDatas, int nMaxSize, int nMinID, int nMaxCount){

        // nMinID and nMaxCount pass straight through, while the Force variant above takes only the
        // buffer and its size.
        return nativeService.LoadUnReadPopMsgs(pDatas, nMaxSize, nMinID, nMaxCount);
    }

    public int LoadUnReadMsgByTypes(byte[] pMsgSerialize, int nMaxSize, String pSubTypePBParam){

        return -1;
    }

    public int LoadOffLineMsg(byte[] pMsgSerialize, int nMaxSize){

        return -1;
    }

    public int LoadProfileTypesMsg(byte[] pMsgSerialize, int nMaxSize, String pSubTypePBParam){

        return -1;
    }

    public int LoadProfileTypeMsg(byte[] pMsgSerialize, int nMaxSize, int nTypeID, int nMinID, String pSubTypePBParam){

        return -1;
    }

    public int LoadProFileMsg(byte[] pMsgSerialize, int nMaxSize, int nMinID, String pSubTypePBParam){

        return -1;
    }

    public int GetProFileMsg(byte[] pMsgSerialize, int nMaxSize, String pSubTypePBParam){

        return nativeService.GetProFileMsg(pMsgSerialize, nMaxSize, pSubTypePBParam);
    }

    public int UpdateProfileMsg(String pMsg, String pPBParam){

        return -1;
    }

    public int DeleteProfileMsg(String pPBParam){

        // Among the profile-message methods, only GetProFileMsg and this one reach native code;
        // the others return -1.
        return nativeService.DeleteProfileMsg(pPBParam);
    }

    public int AddProfileMsg(String pPBParam){

        return -1;
    }

    public int UpdateLatestMsg(String pMsg, int nSize){

        return -1;
    }

    public int StartPushService(String pSition){

        return -1;
    }

    public int StopPushService(){

        return -1;
    }

    public int PrivateSubscribeOrUnSubscribe(int nMsgTypeId, int nMsgTypeSubID, int nUnRegCode, String nSubTypePBParam){

        // nUnRegCode is passed unchanged as the native bUnSubscribe int.
        return nativeService.PrivateSubscribeOrUnSubscribe(nMsgTypeId, nMsgTypeSubID, nUnRegCode, nSubTypePBParam);
    }

    public int UpdateRing(int nMsgTypeId, int nMsgTypeSubID, int nRingId, String nWav){

        return nativeService.UpdateRing(nMsgTypeId, nMsgTypeSubID, nRingId, nWav);
    }

    public int OffLineMsgTypeStatus(int nMsgTypeId, int nMsgTypeSubID){

        return nativeService.OffLineMsgTypeStatus(nMsgTypeId, nMsgTypeSubID);
    }

    public int OffLineMsgTypeOpenClose(int nMsgTypeId, int nMsgTypeSubID, int nMsgTypeStatus, boolean bForce){

        // nMsgTypeStatus is passed as the native nOpen argument, with bForce alongside it.
        return nativeService.OffLineMsgTypeOpenClose(nMsgTypeId, nMsgTypeSubID, nMsgTypeStatus, bForce);
    }

    // 以下云端请求未实现，固定返回 -1

    public int CloudRequestMsgTypeQuery(int nUserID, int nGroupID)
    {
        return -1;
    }

    public int CloudRequestBindingEquipmentMsgQuery(int nUserID, int nGroupID)
    {
        return -1;
    }

    public int CloudRequestBindingEquipment(int nUserID, int nGroupID, int nAdd)
    {
        return -1;
    }

    public int CloudRequestUpdateRing(int nMsgTypeID,int nMsgTypeSubID, int nRingID,String strRingPath)
    {
        return -1;
    }

    public int HandleMsgHistoryQuery(int nMsgTypeID, int nMsgSubID, int id, String szMsgCode) {

        return -1;
    }

    public int CloudRequestInquire(int nUserID, int nGroupID)
    {
        return -1;
    }

    public int CloudRequestOffLineMsg(int nMsgTypeID, int nMsgTypeSubID, int nOpenFlag, Boolean nMessage)
    {
        return -1;
    }

    public int CloudRequestOtherAccountBindRelateQuery(int nMsgTypeID,int nTypeID,String szUserCode, String szMsgCode)
    {
        return -1;
    }

    public int CloudReportOnMsgReadedStatus(int nMsgTypeID, int nTypeID, String szUserCode, String szMsgCode)
    {
        return -1;
    }

    public int CloudRequestBindOtherAccount(int nMsgTypeID, int nTypeID, String szUserCode, int nMark,String szMsgCode, int bOpenFlag, String szIDFlag)
    {
        return -1;
    }

}
