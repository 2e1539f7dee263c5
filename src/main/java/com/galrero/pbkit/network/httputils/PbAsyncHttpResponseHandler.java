/*
 * Receives request lifecycle events through send calls, possibly from a pool thread, wraps each in
 * a Message and delivers it through handleMessage to overridable callbacks. When the object is
 * constructed on a thread with a Looper, messages are posted to that thread's queue and the
 * callbacks run there. Otherwise sendMessage calls handleMessage directly on the sending thread.
 * Subclasses override onStart, onSuccess, onFailure, onProgress and onFinish.
 */
package com.galrero.pbkit.network.httputils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import com.galrero.commutils.fileutils.PbLog;

import java.util.HashMap;

public class PbAsyncHttpResponseHandler{
    public static final int PROGRESS_MESSAGE = 0;
    public static final int FAILURE_MESSAGE = 1;
    public static final int START_MESSAGE = 2;
    public static final int FINISH_MESSAGE = 3;
    public static final int SUCCESS_MESSAGE = 4;
	
    private Handler handler;
	
	public PbAsyncHttpResponseHandler(){
		if (Looper.myLooper() != null) {
			handler = new Handler() {
				public void handleMessage(Message msg) {
					PbAsyncHttpResponseHandler.this.handleMessage(msg);
				}
			};
		}
	}

	public void onFinish() {
	}
	 
	public void onSuccess(String content) {}
    
    /**
     * onSuccess chains from three arguments to two to one, and onFailure from two to one, so a
     * subclass can override whichever level it needs; handleSuccessMessage enters at the
     * two-argument form.
     */
    public void onSuccess(int statusCode, String content) {
        onSuccess(content);
    }

    public void onSuccess(int statusCode, HashMap<String,String> headers, String content) {
        onSuccess(statusCode, content);
    }

    public void onFailure(Throwable error, String content) {
        onFailure(error);
    }
    
    public void onFailure(Throwable error) {
    }
    
    public void onStart() {
    }
    
    public void sendFinishMessage() {
        sendMessage(obtainMessage(FINISH_MESSAGE, null));
    }

    //收到响应头时回调，子类可重写
    public void sendResponseMessage(@Nullable String contentType) {

    }

    public void sendStartMessage() {
        sendMessage(obtainMessage(START_MESSAGE, null));
    }
    
    public void sendSuccessMessage(int statusCode, String responseBody) {
        // The payload layout is {Integer status, String body}, which the success case of
        // handleMessage reads back.
        sendMessage(obtainMessage(SUCCESS_MESSAGE, new Object[]{new Integer(statusCode), responseBody}));//代表content
    }
    
    public void sendFailureMessage(Throwable e, byte[] responseBody) {
        sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[]{e, responseBody}));
    }
    
    public void sendFailureMessage(Throwable e, String responseBody) {
    	sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[]{e, responseBody}));
    }
    
    public void sendProgressMessage(long progress, long size) {
        // Arguments are stored in reverse order with speed fixed at 0: sendProgressMessage(40,
        // 100) reaches onProgress(100, 40, 0).
        sendMessage(obtainMessage(PROGRESS_MESSAGE, new Object[]{new Long(size), new Long(progress),new Long(0)}));
    }
    
    public void handleProgressMessage(long totalSize,long currentSize,long speed) {
        onProgress(totalSize, currentSize,speed);
    }

    public void onProgress(long totalSize, long currentSize,long speed) {
    }
    
    public void handleSuccessMessage(int statusCode,String responseBody) {
    	onSuccess(statusCode, responseBody);
    }
    
    public void handleFailureMessage(Throwable e, String responseBody) {
    	onFailure(e, responseBody);
    }
    
    public void sendMessage(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        } else {
            handleMessage(msg);
        }
    }
    
    //注意需要用这个方式获取Message
    public Message obtainMessage(int responseMessage, Object response) {
        // A message taken from the Handler carries it as its target; without a Handler a plain
        // pooled Message is filled in, and sendMessage handles it directly.
        Message msg = null;
        if (handler != null) {
            msg = this.handler.obtainMessage(responseMessage, response);
        } else {
            msg = Message.obtain();
            msg.what = responseMessage;
            msg.obj = response;
        }
        return msg;
    }

    public void handleMessage(Message msg) {
    	PbLog.d("PbAsyncHttpConnection", " handleMessage:" + msg.toString());

        switch (msg.what) {
        case FINISH_MESSAGE:
        	onFinish();
        	break;
        case SUCCESS_MESSAGE:
            Object[] obj = (Object[])msg.obj;
            // A success payload that is missing or has fewer than two elements is dropped without
            // any callback.
            if(obj !=null && obj.length>1){
            	handleSuccessMessage((Integer)obj[0],(String)obj[1]);
            }
        	break;
        case START_MESSAGE:
        	onStart();
        	break;
        case FAILURE_MESSAGE:
            Object[] response2 = (Object[])msg.obj;
            // A byte array body is turned into a String before it is passed on.
            Object body2 = response2[1] instanceof byte[] ? new String((byte[])response2[1]) : response2[1];
            // new String(byte[]) decodes with the platform default charset; a null body stays
            // null, since null is not a byte[].
            handleFailureMessage((Throwable)response2[0], (String)body2);
            break;
        case PROGRESS_MESSAGE:
            Object[] run = (Object[])msg.obj;
            // The order is total size, current size, speed, matching the array built in
            // sendProgressMessage.
            handleProgressMessage((Long)run[0],(Long)run[1],(Long)run[2]);
            break;
        
        }
    }
}
