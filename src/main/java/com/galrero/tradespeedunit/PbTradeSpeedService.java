/*
 * Java facade over the native trade speed service, kept as one lazily created singleton. Each
 * wrapper method forwards its arguments to a NativeTradeSpeedService instance and returns the
 * result unchanged. Byte arrays go straight through to the native calls, so sizing them is the
 * caller's concern. Two overloads fill in defaults before forwarding: an empty args string and a
 * false third flag.
 */
package com.galrero.tradespeedunit;

import com.galrero.tradespeedunit.jni.NativeTradeSpeedService;

public class PbTradeSpeedService {

	private static PbTradeSpeedService instance;

	private NativeTradeSpeedService nativeService = null;

	public PbTradeSpeedService() {
		// The field initializer has just set nativeService to null, so this check always passes
		// and each instance creates its own native object.
		if (nativeService == null)
			nativeService = new NativeTradeSpeedService();
	}

	public static PbTradeSpeedService getInstance() {
		if (instance == null) {
			instance = new PbTradeSpeedService();
		}
		return instance;
	}

	public int GetModulInfo(byte[] pRetInfo, int nRetInfoMaxLen) {
		return nativeService.GetModulInfo(pRetInfo, nRetInfoMaxLen);
	}

	public int GetRunStat(byte[] pRetInfo, int nRetInfoMaxLen) {
		return nativeService.GetRunStat(pRetInfo, nRetInfoMaxLen);
	}

	public int Init() {
		return nativeService.Init();
	}

	public int TSP_GetCurrentNode(String nodeName) {
		return nativeService.TSP_GetCurrentNode(nodeName);
	}

	public int TSP_GetDefaultNode(String nodeName) {
		return nativeService.TSP_GetDefaultNode(nodeName);
	}

	public int TSP_GetServerFromFile(int hostType, byte[] retBuff) {
		return nativeService.TSP_GetServerFromFile(hostType, retBuff);
	}

	public int TSP_GetServerList(String nodeName, int listType, byte[] retBuff) {
		return nativeService.TSP_GetServerList(nodeName, listType, retBuff);
	}

	public int TSP_GetServerListInNode(String platformName, int blockID, int listType, byte[] retBuff) {
		// Forwards an empty args string, so this behaves like the five-argument overload called
		// with "".
		return nativeService.TSP_GetServerListInNode(platformName,blockID,listType,retBuff,"");
	}

	public int TSP_GetServerListInNode(String platformName, int blockID, int listType, byte[] retBuff, String args) {
		return nativeService
				.TSP_GetServerListInNode(platformName, blockID, listType, retBuff, args);
	}

	public int TSP_GetServerListOrg(String nodeName, int listType, byte[] retBuff) {
		return nativeService.TSP_GetServerListOrg(nodeName, listType, retBuff);
	}

	public int TSP_SetConLastServer(String serverAddr, String pRecvBuffer) {
		return nativeService.TSP_SetConLastServer(serverAddr, pRecvBuffer);
	}

	public int TSP_SetCurrentNode(String nodeName, int listType) {
		// Defaults addCurrent to false. The native declaration receives it as its third boolean,
		// named ipsortback there.
		return nativeService.TSP_SetCurrentNode(nodeName, listType,false);
	}

	public int TSP_SetCurrentNode(String nodeName, int listType,boolean addCurrent){
		return nativeService.TSP_SetCurrentNode(nodeName, listType,addCurrent);
	}

	public int TSP_SetDefaultNode(String nodeName, int listType) {
		return nativeService.TSP_SetDefaultNode(nodeName, listType);
	}

	public int TSP_SpeedTest(String ipAddr, int port, int timeout) {
		return nativeService.TSP_SpeedTest(ipAddr, port , timeout);
	}

	public long getNativeServicePtr() {
		// Reads the pointer value held in the native object's public field, which is 0 until that
		// field is written.
		return nativeService.getNativeTradeSpeedServicePtr();
	}
}
