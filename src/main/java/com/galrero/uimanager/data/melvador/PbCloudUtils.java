/*
 * Static helpers for the binding network code: a guard that rejects calls on the Android main
 * thread, a close-everything helper for streams and HTTP connections, and an emptiness test for
 * null, arrays and collections. close relies on isEmpty to skip a null or empty argument list.
 */
package com.galrero.uimanager.data.melvador;

import android.os.Looper;

import java.io.Closeable;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PbCloudUtils {

    private PbCloudUtils() {
    }

    //自定义异常：不允许主线程操作
    public static void checkThread(String msg) throws Exception{
        Looper mainLooper = Looper.getMainLooper();
        Thread mainLooperThread = mainLooper.getThread();
        Thread currentThread = Thread.currentThread();
        // Compares thread identity with the main looper's thread and throws a RuntimeException
        // with the given message when they are the same.
        if(currentThread == mainLooperThread) {
            throw new RuntimeException(msg);
        }
    }

    public static void checkThread() throws Exception { checkThread(""); }


    /**
     * @param obs Closeable 关闭io
     * HttpURLConnection 关闭http链接
     */
    public static void close(Object... obs){


        // A null or zero-length varargs array returns at once.
        if(PbCloudUtils.isEmpty(obs)) return;

        for (Object ob:obs) {
            if(null != ob){
                // The Closeable and HttpURLConnection checks are independent, so an object of both
                // kinds is closed and then disconnected; an IOException is printed and the loop
                // goes on to the next object.
                if(ob instanceof Closeable){
                    try {
                        ((Closeable)ob).close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(ob instanceof HttpURLConnection){
                    ((HttpURLConnection)ob).disconnect();
                }
            }

        }

    }

    /**
     * @param data 为null、空数组、空Set/List/Map时返回true，其余返回false
     */
    public static boolean isEmpty(Object data){



        if(null==data){
            return true;
        }else{
            // Only reference arrays match here: an empty String[] returns true, while an int[0]
            // falls through to the final false.
            if(data instanceof Object[]){
                if(((Object[]) data).length>0){
                    return false;
                }
                return true;
            }
            if(data instanceof Set){
                if(((Set) data).size()==0){
                    return true;
                }
                return false;
            }
            if(data instanceof List){
                if(((List) data).size()==0){
                    return true;
                }
                return false;
            }
            if(data instanceof Map){
                if(((Map) data).size()==0){
                    return true;
                }
                return false;
            }
        }
        // Any other type, including non-empty collections and primitive arrays, counts as not
        // empty.
        return false;


    }


}
