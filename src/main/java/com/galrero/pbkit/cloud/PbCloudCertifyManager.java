/*
 * Talks to the cloud certification server: it builds login and token sign-in URLs from the
 * "serverUrl" entry in the config center's "reg" section, posts account and device details, and
 * reports the outcome. startLoginCloudCertify posts the account and password to the login URL;
 * when the reply carries returnFlag 0 and a token, the token info is stored in PbGlobalData, which
 * signInCloudCertify later reads to post a token sign-in. URLs and the version type are read once
 * and cached on the singleton, so config changes after first use are not seen.
 */
package com.galrero.pbkit.cloud;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.pbkit.network.httputils.PbRequestParams;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.encryption.PbEncryptionForAuth;

import java.util.HashMap;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * @brief 云认证登录与签到管理
 */
public class PbCloudCertifyManager {

	private static PbCloudCertifyManager instance = null;

	/**
	 * Lazily created and synchronized so all callers share one instance and its cached URLs.
	 */
	public static synchronized PbCloudCertifyManager getInstance() {
		if (instance == null) {
			instance = new PbCloudCertifyManager();
		}

		return instance;
	}
	
	private String certifyUrl;
	private String signInUrl;
	private String cloudRootUrl;
	/**
	 * -1 from the constructor means not yet read; getCloudVerType loads it from config on first
	 * use, and if config yields a negative number the read repeats on every call.
	 */
	private int cloudVerType;
	private int getCloudVerType(){
		if(this.cloudVerType < 0){
			this.cloudVerType = PbSTD.StringToInt(PbGlobalData.getInstance().readFromConfigCenter("reg", "cloudVerType"));
		}
		return cloudVerType;
	}
	private PbCloudCertifyManager(){
		this.cloudVerType = -1;
	}
	
	/**
	 * An empty or missing config value is cached as "", which is non-null, so the config is never
	 * consulted again.
	 */
	public String getCloudCertifyRootUrl(){
		if(this.cloudRootUrl != null){
			return this.cloudRootUrl;
		}

		this.cloudRootUrl = PbGlobalData.getInstance().readFromConfigCenter("reg", "serverUrl");
		if(TextUtils.isEmpty(this.cloudRootUrl)){
			this.cloudRootUrl = "";
		}
		return this.cloudRootUrl;
	}
	
	/**
	 * Appends "login" with exactly one slash: both "host/api" and "host/api/" give
	 * "host/api/login". An empty config caches "" permanently.
	 */
	public String getCloudCertifyURL(){
		if(this.certifyUrl != null){
			return this.certifyUrl;
		}
		
		String cloudUrl = PbGlobalData.getInstance().readFromConfigCenter("reg", "serverUrl");
		if(TextUtils.isEmpty(cloudUrl)){
			this.certifyUrl = "";
		}else{
			if(cloudUrl.endsWith("/")){
				this.certifyUrl = cloudUrl + "login";
			}else{
				this.certifyUrl = cloudUrl + "/login";
			}
		}
		
		return this.certifyUrl;
	}

	/**
	 * Unlike the other getters the cache test is on emptiness; when no server URL is configured a
	 * fixed fallback address is used, so this never returns "".
	 */
	public String getCloudSignInUrl() {
		if (!TextUtils.isEmpty(signInUrl)) {
			return signInUrl;
		}
		String cloudUrl = PbGlobalData.getInstance().readFromConfigCenter("reg", "serverUrl");
		if(TextUtils.isEmpty(cloudUrl)){
			this.signInUrl = "http://203.0.113.6:10229/certification_rest/sso/tokenSignIn";

		}else{
			if(cloudUrl.endsWith("/")){
				this.signInUrl = cloudUrl + "tokenSignIn";
			}else{
				this.signInUrl = cloudUrl + "/tokenSignIn";
			}
		}

		return this.signInUrl;
	}

	/**
	 * Only an explicit 1 turns token mode off; any other value, including 0, means the server uses
	 * tokens.
	 */
	public boolean isServerUseToken(){
		int cloudVerType = getCloudVerType();
		return (cloudVerType != 1) ? true : false;
	}

	/**
	 * Does nothing when tokens are off or no token has yet been stored by a successful login;
	 * otherwise posts uid, token and device details and only logs problems, so callers receive no
	 * result.
	 */
	public void signInCloudCertify(boolean isUseToken) {
		if (!isUseToken) {
			// 非token方式不需要走此流程
			return;
		}
		String token = PbGlobalData.getInstance().getCloudCertifyToken();
		if (TextUtils.isEmpty(token)) {
			return;
		}
		PbRequestParams params = new PbRequestParams();
		params.put("uid", PbGlobalData.getInstance().getCloudCertifyUserId());
		params.put("token", token);
		params.put("orgNumber", PbGlobalData.getInstance().getJGID());//机构号
		params.put("version", PbGlobalData.getInstance().getAppResAndInnerVer());//version
		params.put("OS", PbGlobalData.getInstance().getAndroidInfo());//android
		params.put("deviceId", PbGlobalData.getInstance().getLocalIpAddress(true, false));//内网IP
		params.put("uuid", PbGlobalData.getInstance().getIMEI(true));//终端id

		String url = getCloudSignInUrl();
		PbAsyncHttpConnection conn = new PbAsyncHttpConnection();
		conn.post(url, params, new PbAsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				if (null == data || data.isEmpty()) {
					return;
				}

				JSONObject root = null;
				int code = 0;
				try {
					root = (JSONObject) JSONValue.parse(data);
					if (root == null) {
						onParseError();
						return;
					}

					// Only a negative code counts as a server error; zero and positive codes are
					// accepted silently.
					code = PbSTD.StringToInt(root.getAsString("code"));
					if (code < 0) {
						String mag = root.getAsString("msg");
						String msg = !TextUtils.isEmpty(mag) ? mag : "";
						onServerError(msg);
					}

				} catch (Exception e) {
					onParseError();
					return;
				}
			}

			private void onParseError(){
				PbLog.e("SIGNIN", "json parse error");
			}

			private void onServerError(String msg){
				PbLog.e("SIGNIN", "server error:" + msg);
			}

		});
	}
		
	/**
	 * Private; reached only through startLoginCloudCertify.
	 */
	private void loginCloudCertify(final ICloudCertifyLogin listener){
		PbAsyncHttpConnection conn = new PbAsyncHttpConnection();
		PbRequestParams params = new PbRequestParams();

		//poboNumber
		params.put("poboNumber", "123");

		//loginName
		String loginName = PbGlobalData.getInstance().getLoginName();
		String isAes = PbGlobalData.getInstance().getIsAes();
		// The account goes as loginNameAes when the isAes setting is "1" (case-insensitive),
		// otherwise in plain text as loginName.
		if (!TextUtils.isEmpty(isAes) && "1".equalsIgnoreCase(isAes)) {
			// AES加密，使用loginNameAes参数传输账号
			String loginNameAes = PbEncryptionForAuth.encrypt(loginName);
			params.put("loginNameAes", loginNameAes);
		} else {
			// 非AES加密，使用loginName参数传输账号
			params.put("loginName", loginName);//明文
		}

		//loginType
		int nLoginType = PbGlobalData.getInstance().getLoginType();
		params.put("loginType", PbSTD.IntToString(nLoginType));
		
		//pwd
        String pwdStr = PbGlobalData.getInstance().getLoginPwd();
        // The rtoken flag is checked first; only the secure flag with rtoken off renames the field
        // to securePwd, while the rtoken and default cases both send pwd.
        if(PbGlobalData.getInstance().getLoginPwdRtoken()){
            params.put("pwd", pwdStr);
        }else if(PbGlobalData.getInstance().getLoginPwdSecure()){
            params.put("securePwd", pwdStr);
        }else{
            params.put("pwd", pwdStr);
        }
		params.put("orgNumber", PbGlobalData.getInstance().getJGID());//机构号
		params.put("deviceId", PbGlobalData.getInstance().getLocalIpAddress(true, false));//内网IP
		params.put("OS", PbGlobalData.getInstance().getAndroidInfo());//android
		params.put("version", PbGlobalData.getInstance().getAppResAndInnerVer());//version


        //tsp
		String tsp = "";
		try {
			tsp = String.valueOf(System.currentTimeMillis());
		} catch (Exception e) {
		}
		if (!(TextUtils.isEmpty(tsp))) {
			params.put("tsp", tsp);
		}

		String url = getCloudCertifyURL();
		// Outcomes map to listener calls: empty body, unparseable JSON, a missing loginUser or any
		// exception while reading it, such as a failed cast to JSONObject, give serverDataErr; a
		// parsed reply that is not a success gives loginFail. Each listener call is skipped when
		// listener is null.
		conn.post(url, params, new PbAsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
		        if(null == data || data.isEmpty()){
		            if(null != listener){
		                listener.serverDataErr(); 
		            }
		            return;
		        }
		        JSONObject root = null;
		        try {
		        	root = (JSONObject)JSONValue.parse(data);
		        	if(root == null){
		            	if (null != listener) {
		            		listener.serverDataErr();
		            	}
		            	return;
		            }
		        	JSONObject pObject = (JSONObject)root.get("loginUser");
		            if(pObject == null){
		            	if (null != listener) {
		            		listener.serverDataErr();
		            	}
		            	return;
		            }
		           
		            int nRspCode = pObject.getAsNumber("returnFlag").intValue();
		            String token = pObject.getAsString("token");
		            // Success needs both returnFlag 0 and a non-empty token; returnFlag 0 without
		            // a token is reported as loginFail.
		            if(nRspCode == 0 && (token != null && !token.isEmpty())){//登录成功
		            	// Storing the token info here is what lets signInCloudCertify find a token
		            	// later.
		            	PbGlobalData.getInstance().setCloudCertifyTokenInfo(pObject, true);
		            	if (null != listener) {
		            		listener.loginSuccess();
						}
		            }else{//登录失败
		            	// Echoes back the account name, preferring plain loginName and falling
		            	// back to decrypting loginNameAes.
		            	String strLoginName =pObject.getAsString("loginName");
		            	if(TextUtils.isEmpty(strLoginName)){
		            		String loginNameAes = pObject.getAsString("loginNameAes");
		            		strLoginName = PbEncryptionForAuth.decrypted(loginNameAes);
		            	}
		            	if (null != listener) {
		            		listener.loginFail(strLoginName);
						}
		            }
		        } catch (Exception e) {
		        	if (null != listener) {
		        		listener.serverDataErr();
					}
				} 
			}
			@Override
			public void onFailure(Throwable throwable) {
				if (null != listener) {
					if (null != throwable) {
						// The "" prefix turns a null message into the text "null" rather than
						// passing null.
						listener.requestFail("" + throwable.getMessage());
					}else{
						listener.requestFail("");
					}
				}
			}
		});
	}
	
	/**
	 * Each path in the login response handler calls exactly one of these methods.
	 */
	public interface ICloudCertifyLogin{
		/**
		 * 登录成功
		 */
		public void loginSuccess();
		/**
		 * 服务器返回登录失败
		 * @param loginName
		 */
		public void loginFail(String loginName);
		/**
		 * 服务器返回解析数据出错
		 */
		public void serverDataErr();
		/**
		 * 请求失败
		 * @param msg
		 */
		public void requestFail(String msg);
	}
	
	/**
	 * The listener may be null; then a successful token is still stored but every other outcome is
	 * dropped.
	 */
	public void startLoginCloudCertify(ICloudCertifyLogin listener){
		loginCloudCertify(listener);
	}
}
