/*
 * Sends HTTP requests on a thread pool shared by every instance. The get, download, delete, post
 * and put overloads build a BaseHttpBuilder with PbHttpUtils.getAuthHttpConn, set Content-Type and
 * any extra headers, then pass it to sendRequest, which applies the timeout and submits an
 * AsyncHttpRequest. That runnable calls makeStreamRequest when the handler is a
 * PbBinaryHttpResponseHandler and makeRequest otherwise. It turns the builder's callbacks into
 * start, success or failure, and finish messages on the handler. Only status 200 is reported as
 * success; any other status becomes a failure carrying a PbHttpResponseException.
 */
package com.galrero.pbkit.network.httputils;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.uimanager.data.melvador.httputils.BaseHttpBuilder;
import com.galrero.uimanager.data.melvador.httputils.BytesHttpResponse;
import com.galrero.uimanager.data.melvador.httputils.IOnHttpRespond;
import com.galrero.uimanager.data.melvador.httputils.PbHttpUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PbAsyncHttpConnection {	
	/**
	 * Pool sizing: 3 threads are kept, at most 5 run, and because the keep-alive is 0 seconds,
	 * threads above the core count end as soon as they go idle.
	 */
	private static final int CORE_POOL_SIZE = 3;
	private static final int MAX_POOL_SIZE = 5;
	private static final int KEEP_ALIVE_TIME = 0;
	private static ThreadPoolExecutor executor;     //线程池执行器.
	/**
	 * Connect timeout applied by sendRequest; 0 or a negative value leaves the builder's own
	 * timeout untouched.
	 */
	public int timeout;
	
	public PbAsyncHttpConnection(){

		// Only the first constructor call builds the pool; later instances reuse it, so these
		// sizes are fixed for the life of the class.
		if(executor == null){
			// Tasks beyond the 3 core threads wait in a queue of 20 before threads 4 and 5 start.
			// With 3 running, 20 queued and 2 more on new threads, the 26th concurrent request is
			// run by CallerRunsPolicy on the thread that called sendRequest, which then blocks
			// until it is done.
			executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, 
					TimeUnit.SECONDS,new ArrayBlockingQueue<Runnable>(20),new ThreadPoolExecutor.CallerRunsPolicy());
		}
	}
	
	/**
	 * Affects only requests sent after this call; requests already submitted keep the timeout
	 * their builder was given.
	 */
	public void setTimeout(int timeout){
		this.timeout = timeout;
	}
	
	/**
	 * Runnable for one request; as an inner class, each instance holds a reference to its
	 * PbAsyncHttpConnection.
	 */
	public class AsyncHttpRequest implements Runnable {
		private final PbAsyncHttpResponseHandler responseHandler;
		private BaseHttpBuilder conn;
		private String method;
		private boolean isBinary;
		private PbSimpleHttpEntry httpEntry;
		private String connParam;
		public AsyncHttpRequest(BaseHttpBuilder conn,String connParam,String method,PbSimpleHttpEntry entry,PbAsyncHttpResponseHandler responseHandler) {
			super();
			this.conn = conn;
			this.connParam = connParam;
			this.method = method;
			this.httpEntry = entry;
			this.responseHandler = responseHandler;
			
			// The handler type alone selects the byte path; a null handler is not an instance of
			// anything, so it takes the text path.
			if(responseHandler instanceof PbBinaryHttpResponseHandler){
				isBinary = true;
			}
		}

		@Override
		public void run() {

			// Start is sent before the network call, on whatever thread runs this task.
			if (responseHandler != null) {
				responseHandler.sendStartMessage();
			}
			
			if(isBinary){
				final PbBinaryHttpResponseHandler handler = (PbBinaryHttpResponseHandler)responseHandler;
				// The byte array this returns is not used; results arrive only through the
				// listener.
				makeStreamRequest(conn,connParam,method,httpEntry, new BytesHttpResponse() {
					
					@Override
					public void onResponse(int responseCode, String responseMessage,
							String contentType) {
						if(responseHandler!=null){
							responseHandler.sendResponseMessage(contentType);
						}
					}
					
					@Override
					public void onError(Exception e) {
						if(responseHandler!=null){
							PbLog.d("PbAsyncHttpConnection", "onError:" + (e==null?"null exception":e.getMessage()));
							// The byte[] cast picks the byte-array overload of sendFailureMessage.
							responseHandler.sendFailureMessage(e, (byte[]) null);
						}
					}
					
					@Override
					public void onBytesReceived(byte[] data, int status, String responseMessage) {
						PbLog.d("PbAsyncHttpConnection", " onBytesReceived. resCode" + status);
						// Only 200 counts as success: a 201 or 204 reaches the handler as a
						// failure with a PbHttpResponseException that holds the status and
						// message, plus the body bytes.
						if(status == HttpURLConnection.HTTP_OK){
							handler.sendSuccessMessage(status, data);
						}else {
							handler.sendFailureMessage(new PbHttpResponseException(status, responseMessage), data);
						}
					}
				});
				
			}else {
				// Text path; as on the byte path, the returned value is dropped.
				makeRequest(conn, connParam,method, httpEntry,new IOnHttpRespond() {

					@Override
					public void onResponse(int responseCode, String responseMessage,
							String contentType) {
						if(responseHandler!=null){
							responseHandler.sendResponseMessage(contentType);
						}
					}
					
					@Override
					public void onError(Exception e) {
						if(responseHandler!=null){
							PbLog.d("PbAsyncHttpConnection", "onError:" + (e==null?"null exception":e.getMessage()));
							// The String cast picks the text overload of sendFailureMessage.
							responseHandler.sendFailureMessage(e,(String) null);
						}
					}
					
					@Override
					public void onMsgReceived(String message, int status, String responseMessage) {
						// The text path can run with a null handler, so each callback checks it
						// first.
						if(responseHandler!=null){
							PbLog.d("PbAsyncHttpConnection", " onMsgReceived. resCode" + status + "  onMsgReceived:" + message);
							// Same rule as the byte path: any status other than 200, such as 404,
							// is sent as a failure along with the response body.
							if(status == HttpURLConnection.HTTP_OK){
								responseHandler.sendSuccessMessage(status, message);
							}else {
								responseHandler.sendFailureMessage(new PbHttpResponseException(status, responseMessage), message);
							}
						}
					}
				});
			}
			
			// Finish is sent when the builder call returns, so start and finish bracket the
			// request whether it succeeded or failed.
			if (responseHandler != null) {
				responseHandler.sendFinishMessage();
			}
		}
	}
	

	
    /**
     * Chooses the builder call by the exact lower-case method string, so method must be non-null.
     * A null conn, or a method such as "GET" that matches no branch, returns null without calling
     * the listener. A get ignores connParam; a post sends the multipart entry when one is given
     * and connParam otherwise.
     */
    public String makeRequest(BaseHttpBuilder conn, String connParam, String method, PbSimpleHttpEntry entry, IOnHttpRespond listener) {
    	if(conn==null){
    		return null;
    	}
		PbLog.d("PbAsyncHttpConnection2", " makeRequest:" + conn.getUrl() + " \n params:" + connParam + " method:" + method);
    	String res = null;
    	if(method.equals("get")){
    		res = conn.get(listener);
    	}else if(method.equals("put")){
    		res = conn.put(connParam, listener);
    	}else if(method.equals("post")){
    		if(entry!=null){
    			res = conn.post(entry, listener);
    		}else {
    			res = conn.post(connParam, listener);
			}
    	}else if(method.equals("delete")){
    		res = conn.delete(connParam, listener);
    	}
    	return res;
    }
    
    /**
     * Byte variant of makeRequest with the same null and method rules, but only get and post are
     * handled; put or delete return null without any callback.
     */
    public byte[] makeStreamRequest(BaseHttpBuilder conn, String connParam, String method, PbSimpleHttpEntry entry, BytesHttpResponse listener) {
    	if(conn==null){
    		return null;
    	}
    	PbLog.d("PbAsyncHttpConnection", " makeStreamRequest:" + conn.getUrl() + " \n params:" + connParam + " method:" + method);
    	byte[] res = null;
    	if(method.equals("get")){
    		res = conn.getStream(listener);
    	}else if(method.equals("post")){
    		if(entry!=null){
    			res = conn.postStream(entry, listener);
    		}else {
    			res = conn.postStream(connParam, listener);
			}
    	}
    	return res;
    }
    
    /**
     * 在线程池中异步发送Http请求
     * 
     * @param conn 连接
     * @param connParam 提交参数
     * @param method 提交方式
     * @param httpEntry MultipartEntry上传文件参数封装类
     * @param responseHandler 异步callback
     */
    public void sendRequest(BaseHttpBuilder conn,String connParam,String method,PbSimpleHttpEntry httpEntry,PbAsyncHttpResponseHandler responseHandler) {
    	// conn is used here before run reaches its null check, so it must be non-null whenever a
    	// timeout is set.
    	if(timeout>0){
    		conn.setConnectTimeout(timeout);
    	}
    	// submit wraps the task in a Future that is discarded, so an exception thrown inside run
    	// is held there and reaches neither the caller nor the handler.
    	executor.submit(new AsyncHttpRequest(conn,connParam, method,httpEntry, responseHandler));
    }
    
    /**
     * Builds the multipart entry from params. Returns null when params is null or building fails;
     * in the failure case any handler has already been sent a failure.
     */
    private PbSimpleHttpEntry createEntity(PbRequestParams params,PbAsyncHttpResponseHandler responseHandler){
    	PbSimpleHttpEntry entry = null;
    	if(params!=null){
			try {
				entry = params.getEntity(responseHandler);
			} catch (IOException e1) {
				if(responseHandler !=null){
					// The failure passed on is the cause of the IOException, which may be null,
					// not the IOException itself. The entry then stays null, and no post is sent.
					responseHandler.sendFailureMessage(e1.getCause(),  "");
				}else {
					e1.printStackTrace();
				}
			}
    	}
    	return entry;
    }

    public static String getUrlWithQueryString(String url, PbRequestParams params) {
        String currentUrl = url;
        if (params != null) {
            String paramString = params.getParamString();
            
            if (currentUrl.indexOf("?") == -1) {
            	currentUrl += "?" + paramString;
            } else {
            	currentUrl += "&" + paramString;
            }
        }

        return currentUrl;
    }
    
    /**
     * The shorter get overloads all reach the five-argument form; the casts to PbRequestParams
     * choose which overload a null argument binds to.
     */
    public void get(String url, PbAsyncHttpResponseHandler responseHandler) {
        get(null, url, (PbRequestParams) null, responseHandler);
    }
    
    public void get(String url, HashMap<String,String> headers, PbAsyncHttpResponseHandler responseHandler) {
        get(null, url, headers, null, responseHandler);
    }
    
    public void get(String url, PbRequestParams params, PbAsyncHttpResponseHandler responseHandler) {
        get(null, url, params, responseHandler);
    }
    
    public void get(Context context, String url, 
    		PbRequestParams params, PbAsyncHttpResponseHandler responseHandler) {
        get(context, url, null, params, responseHandler);
    }
    
    public void get(Context context, String url, HashMap<String,String> headers, 
    		PbRequestParams params, PbAsyncHttpResponseHandler responseHandler) {
    	
    	// Params go into the query string. The form Content-Type is set first and the caller's
    	// headers afterwards, so a header with the same name is applied last.
    	BaseHttpBuilder conn = PbHttpUtils.getAuthHttpConn(getUrlWithQueryString(url, params));
    	conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
    	if(headers!=null){
    		Iterator<Map.Entry<String, String>> iter = headers.entrySet().iterator();
    		while (iter.hasNext()) {
    			Map.Entry<String, String> entry = iter.next();
    			String key = entry.getKey();
    			// For a HashMap, headers.get(key) is the same value as entry.getValue().
    			conn.setRequestProperty(key, headers.get(key));
    		}
    	}
        sendRequest(conn,null,"get",null,responseHandler);
    }
    
    /**
     * http get
     * @param bNeedAuthHeader 是否需要认证头
     */
	public void get( Context context, String url, HashMap<String,String> headers,
					 PbRequestParams params, PbAsyncHttpResponseHandler responseHandler, boolean bNeedAuthHeader)
	{
		// Same as the five-argument get, except that bNeedAuthHeader is passed on to
		// getAuthHttpConn.
		BaseHttpBuilder conn = PbHttpUtils.getAuthHttpConn(getUrlWithQueryString(url, params), bNeedAuthHeader);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		if (headers != null)
		{
			Iterator<Map.Entry<String, String>> iter = headers.entrySet().iterator();
			while (iter.hasNext())
			{
				Map.Entry<String, String> entry = iter.next();
				String key = entry.getKey();
				conn.setRequestProperty(key, headers.get(key));
			}
		}
		sendRequest(conn, null, "get", null, responseHandler);
	}

    /**
     * A download is a plain get with the form Content-Type and no extra headers; whether the body
     * comes back as bytes or text depends only on the handler type.
     */
    public void download(String url, PbAsyncHttpResponseHandler responseHandler) {
        download(null, url, (PbRequestParams) null, responseHandler);
    }
    
    public void download( Context context, String url, PbAsyncHttpResponseHandler responseHandler) {
        download( context, url, null, responseHandler);
    }
    
    public void download( Context context, String url,
    		PbRequestParams params, PbAsyncHttpResponseHandler responseHandler) {
    	BaseHttpBuilder conn = PbHttpUtils.getAuthHttpConn(getUrlWithQueryString(url, params));
    	conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
        sendRequest(conn,null,"get",null,responseHandler);
    }
    
    public void delete( Context context, String url, PbAsyncHttpResponseHandler responseHandler) {
        delete(context, url, null, responseHandler);
    }
    
    public void delete( Context context, String url, HashMap<String,String> headers,
    		PbAsyncHttpResponseHandler responseHandler) {
    	// The url is used as given, with no query string and no Content-Type, and the body passed
    	// on is null.
    	BaseHttpBuilder conn = PbHttpUtils.getAuthHttpConn(url);
    	if(headers!=null){
    		Iterator<Map.Entry<String, String>> iter = headers.entrySet().iterator();
    		while (iter.hasNext()) {
    			Map.Entry<String, String> entry = iter.next();
    			String key = entry.getKey();
    			conn.setRequestProperty(key, headers.get(key));
    		}
    	}
        sendRequest(conn,null,"delete",null,responseHandler);
    }
    
    public void post(String url, 
    		PbRequestParams params, PbAsyncHttpResponseHandler responseHandler) {
    	
    	// params must be non-null. With a file parameter the request goes out as multipart; if
    	// building the entry fails, nothing is submitted, so the handler gets a failure but no
    	// start or finish. Otherwise params.toString() becomes the form body.
    	if(params.hasFileParam()){
    		PbSimpleHttpEntry entry = createEntity(params,responseHandler);
    		if(entry!=null){
    			post(url,entry,responseHandler);
    		}
    	}else {
    		post(url, params.toString(), responseHandler);
		}
    }
    
    public void post(Context context, String url, String content,String contentType,
            PbAsyncHttpResponseHandler responseHandler) {
    	post( context,  url, null, content, contentType,
    			responseHandler);
    }
    
    public void post( Context context, String url, HashMap<String,String> headers, String content,String contentType,
            PbAsyncHttpResponseHandler responseHandler) {
    	BaseHttpBuilder conn = PbHttpUtils.getAuthHttpConn(url);
    	// Content-Type is set only when contentType is non-empty, and the caller's headers follow
    	// it, so a Content-Type in headers is applied last.
    	if(!TextUtils.isEmpty(contentType)){
    		conn.setRequestProperty("Content-Type", contentType);
    	}
    	
    	if(headers!=null){
    		Iterator<Map.Entry<String, String>> iter = headers.entrySet().iterator();
    		while (iter.hasNext()) {
    			Map.Entry<String, String> entry = iter.next();
    			String key = entry.getKey();
    			conn.setRequestProperty(key, headers.get(key));
    		}
    	}
        sendRequest(conn,content,"post",null,responseHandler);
    }
    
    public void post(String url, String content, 
            PbAsyncHttpResponseHandler responseHandler) {
    	BaseHttpBuilder conn = PbHttpUtils.getAuthHttpConn(url);
    	conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        sendRequest(conn,content,"post",null,responseHandler);
    }
    
    public void post(String url, PbSimpleHttpEntry simpleHttpEntry, PbAsyncHttpResponseHandler responseHandler) {
    	BaseHttpBuilder conn = PbHttpUtils.getAuthHttpConn(url);
    	// The boundary is read from the entry, so the entry must be non-null; the empty connParam
    	// is never sent, because makeRequest uses the entry when one is present.
    	conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+simpleHttpEntry.boundary);
        sendRequest(conn, "","post",simpleHttpEntry,responseHandler);
    }
    
    public void put(String url, PbRequestParams params, PbAsyncHttpResponseHandler responseHandler) {
        put(null, url, params, responseHandler);
    }
    
    public void put( Context context, String url,
    		PbRequestParams params, PbAsyncHttpResponseHandler responseHandler) {
    	// params must be non-null; its toString() is the form body, and the url gets no query
    	// string.
    	BaseHttpBuilder conn = PbHttpUtils.getAuthHttpConn(url);
    	conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
       
    	sendRequest(conn,params.toString(),"put",null,responseHandler);
    }
    
    public void put( Context context, String url,HashMap<String,String> headers,
    		String content, String contentType,
    		PbAsyncHttpResponseHandler responseHandler) {
    	BaseHttpBuilder conn = PbHttpUtils.getAuthHttpConn(url);
    	if(headers!=null){
    		Iterator<Map.Entry<String, String>> iter = headers.entrySet().iterator();
    		while (iter.hasNext()) {
    			Map.Entry<String, String> entry = iter.next();
    			String key = entry.getKey();
    			conn.setRequestProperty(key, headers.get(key));
    		}
    	}
    	// Here the headers come first and contentType last, the opposite order to the matching
    	// post, so a non-empty contentType is applied after any header of the same name.
    	if(!TextUtils.isEmpty(contentType)){
    		conn.setRequestProperty("Content-Type", contentType);
    	}
    	sendRequest(conn,content,"put",null,responseHandler);
    }

}
