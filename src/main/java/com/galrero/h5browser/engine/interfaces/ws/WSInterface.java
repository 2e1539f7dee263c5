/*
 * Declares the web-service and HTTP(S) request and download calls, which take callback or call ids
 * and return ints. Two setters let callers replace the TLS trust and hostname checks.
 */
package com.galrero.h5browser.engine.interfaces.ws;

public interface WSInterface {
	public int webServiceRequest(String urlAddress, String jsonParmsStr, String method, int timeout, String callBackId);
	
	public void setTrustManagerIntercepter(PbTrustManagerInterceptor trustManagerInIntercepter);

	public void setNameVerifierIntercepter(PbHostnameVerifierInterceptor hostnameVerifierInIntercepter);
	
	public boolean downloadFileExist(String UrlAndType, String filePath);
	
	public int httpOrHttpsDownload(String httpdownload, String CallBackId);
	
	public int httpOrHttpsRequest(String httpRequest, String UrlAndType, String callId, int time, String cid);
}
