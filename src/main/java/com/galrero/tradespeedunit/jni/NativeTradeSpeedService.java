/*
 * Declares the native trade speed service calls, each returning an int from native code, plus a
 * public field that holds a native pointer value.
 */
package com.galrero.tradespeedunit.jni;

public class NativeTradeSpeedService {
	/**
	 * Public, and not set by any constructor, so it keeps the default 0 until something writes it.
	 */
	public long mNativeTradeSpeedServicePtr;

	public native int GetModulInfo(byte[] pRetInfo, int nRetInfoMaxLen);

	public native int GetRunStat(byte[] pRetInfo, int nRetInfoMaxLen);

	public native int Init();

	public native int TSP_GetCurrentNode(String nodeName);

	public native int TSP_GetDefaultNode(String nodeName);

	public native int TSP_GetServerFromFile(int hostType, byte[] retBuff);

	public native int TSP_GetServerList(String nodeName, int listType, byte[] retBuff);

	public native int TSP_GetServerListInNode(String nodeName, int blockID, int listType,
			byte[] retBuff, String args);

	public native int TSP_GetServerListOrg(String nodeName, int listType, byte[] retBuff);

	public native int TSP_SetConLastServer(String serverAddr, String pRecvBuffer);

	/**
	 * The third argument receives the Java service's addCurrent flag, or false from the
	 * two-argument overload.
	 */
	public native int TSP_SetCurrentNode(String nodeName, int listType, boolean ipsortback);

	public native int TSP_SetDefaultNode(String nodeName, int listType);

	public native int TSP_SpeedTest(String ipAddr, int port, int timeout);

	public long getNativeTradeSpeedServicePtr() {
		return mNativeTradeSpeedServicePtr;
	}

}
