/*
 * Generates per-request authentication fields for cloud calls and attaches them either as HTTP
 * request headers or as JSON entries. Each build takes the device id from getIMEI, the current
 * time in milliseconds, a random sequence number and the auth code from PbGlobalData, signs them
 * with an uppercase MD5 hash, and adds a fixed version "101".
 */
package com.galrero.pbkit.cloud;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.utils.PbMD5Util;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.melvador.httputils.BaseHttpBuilder;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import net.minidev.json.JSONObject;

public class PbCloudDataTool {

	private static final String alphabet = "ABCDEFG";

	/**
	 * Values are regenerated on every call, so each request gets its own time, seq and signature.
	 */
	private static HashMap<String, String> buildAuthHeaders(){
		HashMap<String, String> headers = new HashMap<>();
		String auUid = getCloudReqAuthUUID();
		String auTime = getCurrentTimeStamp();
		String auSeq = getRandom(0);
		String auAuth = getCloudReqAuthSign(getAuthCode(), auUid, auTime, auSeq);
		String auVer = "101";

		headers.put("auth-uid", auUid);
		headers.put("auth-time", auTime);
		headers.put("auth-seq", auSeq);
		headers.put("auth-sign", auAuth);
		headers.put("auth-ver", auVer);
		
		PbLog.d("AuthSign", " add clout header. auth-uid:" + auUid + " \n auth-time:" + auTime + " \n auth-seq:" + auSeq
				+ " \n auth-sign:" +auAuth + " \n auth-ver:" + auVer);

		return headers;
	}
	/**
	 * A null connection is returned unchanged with nothing added.
	 */
	public static BaseHttpBuilder addCloudAuthHeader(BaseHttpBuilder conn){
		if(conn != null){
			HashMap<String, String> headers = buildAuthHeaders();
			if(headers != null){
				Iterator it=headers.entrySet().iterator();  
				while(it.hasNext()){
				    Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();  
				    conn.setRequestProperty(entry.getKey(), entry.getValue());  
				}   
			}
			PbLog.d("AuthSign", " add cloud auth header to http connection");
		}
		return conn;
    }

    /**
     * 获取AuthCode
     */
    public static String getAuthCode() {
        return PbGlobalData.getInstance().getAuthCode();
    }
	/**
	 * Serializes the same five auth fields into a JSON string instead of headers.
	 */
	public static String getCloudReqAuthInfo(){
		JSONObject jsonObject = addCloudAuthHeader(new JSONObject());
		return jsonObject.toJSONString();
	}
	/**
     * 计算认证签名
     *
     * @param CODE 注册时分配的字符串
     * @param UUID 唯一标识
     * @param STIP 本地时间戳
     * @param SEIQ 随机数
     * @return 认证签名的字符串
     */
    public static String getCloudReqAuthSign(String CODE, String UUID, String STIP, String SEIQ) {
    	// Fields are joined by newlines in the fixed order CODE, UUID, STIP, SEIQ; for "c", "u",
    	// "123", "45" the hashed text is c\nu\n123\n45, and changing order or separator changes
    	// every signature.
    	String structString = CODE + "\n" + UUID + "\n" + STIP + "\n" + SEIQ;
        String signString = PbMD5Util.MD5(structString);
        // An empty or null hash is returned as is rather than uppercased.
        return (!TextUtils.isEmpty(signString) ? signString.toUpperCase() : signString);
    }

    /**
     * 获取Auth-UUID
     */
    public static String getCloudReqAuthUUID() {
        return PbGlobalData.getInstance().getIMEI(true);
    }


    /**
     * 获取当前的时间戳
     */
    public static String getCurrentTimeStamp() {
        String str = "";
		try{
			long time = System.currentTimeMillis();
			str = String.valueOf(time);
		}catch (Exception e){
		}
        return str;
    }

	/**
	 * radix is the exclusive upper bound; zero or negative means 1000000, so getRandom(0) yields 0
	 * to 999999. If SHA1PRNG is unavailable the exception leaves result empty and java.util.Random
	 * is used instead.
	 */
	public static String getRandom(int radix) {
    	if (radix <= 0) {
    		radix = 1000000;
		}
    	String result = "";
		try{
			SecureRandom srandom = SecureRandom.getInstance("SHA1PRNG");
			result = PbSTD.IntToString(srandom.nextInt(radix));
		}catch (Exception e){
		}
		if (TextUtils.isEmpty(result)) {
			Random random = new Random();
			return PbSTD.IntToString(random.nextInt(radix));
		}
		return result;
	}
	
	/**
	 * Same fields as the HTTP variant, put into the given JSON object; a null object is returned
	 * unchanged.
	 */
	public static JSONObject addCloudAuthHeader(JSONObject obj){
		if(obj != null){
			HashMap<String, String> headers = buildAuthHeaders();
			if(headers != null){
				Iterator it=headers.entrySet().iterator();  
				while(it.hasNext()){
				    Map.Entry entry = (Map.Entry) it.next();  
				    obj.put((String) entry.getKey(), entry.getValue());
				}   
			}

			PbLog.d("AuthSign", " add cloud auth to json params. ");
		}
		return obj;
	}
}
