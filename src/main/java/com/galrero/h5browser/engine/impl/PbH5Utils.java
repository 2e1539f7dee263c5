/*
 * Static helpers for the H5 browser. They parse query-style text into a Bundle with typed pageId,
 * market and groupflag entries, derive a module name from a local page path, and build
 * notification ids. Others read and write small private files, close streams, launch dial or chat
 * intents, and post JS data to a Handler. parseUrl and putIntoBundle both fill a Bundle from
 * key=value text but split it by different rules. No state is kept between calls; methods use only
 * their arguments, the app context from PbGlobalData and the module registry in PbKitMain.
 */
package com.galrero.h5browser.engine.impl;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.confmanager.PbH5Const;
import com.galrero.pbkit.PbKitMain;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbH5Utils {
    /*
    *解析*url中的key和value，并将其放入Bundle中
    * @param url
    * @param data
    */
    private static void putQueryPair (String url,Bundle data){
        // Splits at the first '=', so "a=b=c" stores key "a" with value "b=c". Keys are matched
        // ignoring case but always stored as pageId, market or groupflag; pageId becomes an int,
        // the other two are narrowed to short, and any other key is kept as a string.
        if (!TextUtils.isEmpty(url)&&url.contains("=")){
            int index = url.indexOf("=");
            if (index==-1)return;
            try {
                String key = url.substring(0,index);
                String value = url.substring(index+1);
                if ("pageId".equalsIgnoreCase(key)){
                    data.putInt("pageId",PbSTD.StringToInt(value));
                }else if ("market".equalsIgnoreCase(key)){
                    data.putShort("market", (short) PbSTD.StringToInt(value));
                } else if ("groupflag".equalsIgnoreCase(key)){
                    data.putShort("groupflag", (short) PbSTD.StringToInt(value));
                }else{
                    data.putString(key, value);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private PbH5Utils(){}

    /**
     * 关闭连接
     * @param conns
     */
    public static void closeConnection(HttpURLConnection ...conns){
        // Null entries are skipped; the others are disconnected in argument order.
        for (HttpURLConnection conn:conns){
            if (null!=conn)conn.disconnect();
        }
    }

    /**
     * 依次关闭流
     * @param streams
     */
    public static void closeStream(Closeable ...streams){
        if (null==streams||streams.length==0)return;
        // A failing close is printed and the loop moves on, so later streams are still closed.
        // Calls whose arguments are all Closeable pick this overload over the Object one.
        for (Closeable stream:streams){
            if (null==stream)continue;
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 依次关闭流或断开连接
     * @param streams
     */
    public static void closeStream(Object ...streams){
        if (null==streams||streams.length==0)return;
        for (Object stream:streams){
            if (null==stream)continue;
            // Objects that are neither Closeable nor HttpURLConnection are passed over without
            // error.
            if (stream instanceof Closeable){
                try {
                    ((Closeable) stream).close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else if (stream instanceof HttpURLConnection){
                ((HttpURLConnection) stream).disconnect();
            }
        }
    }

    /**
     *打开qq或者拨打电话
     * @param customerService
     * @param context
     */
    public static void dailQQorPhone(String customerService,Context context){
        if (TextUtils.isEmpty(customerService))return;
        // The qq test comes first, so a string holding both markers goes to dialQQ. replace
        // removes every occurrence, so "qq12345" passes "12345".
        if (customerService.contains("qq")){
            dialQQ(customerService.replace("qq",""),context);
        }else if (customerService.contains("tel")){
            dial(customerService.replace("tel",""),context);
        }
    }

    /**
     * 拨打电话
     * @param phone
     * @param context
     */
    public static void dial(String phone,Context context){
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phone));
        context.startActivity(intent);
    }

    /**
     * 拨打QQ
     * @param qq
     * @param context
     */
    public static void dialQQ(String qq, Context context){
        try {
            String qqUrl = String.format("mqqwpa://im/chat?chat_type=wpa&uin=%s&version=1", qq);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e){
            Toast.makeText(context, "请安装QQ", Toast.LENGTH_SHORT).show();
        }
    }

    /**从模块目录获取模块名
     *
     * @param uri
     * @return
     */
    public static String getModuleFromUri(String uri){
        // Remote pages have no module name.
        if (uri.startsWith("http"))return null;
        String dir1=PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath();
        // A full path under the app's files directory is cut after the directory and its following
        // slash, then parsed again as a relative path.
        if (uri.indexOf(dir1)!=-1){
            return getModuleFromUri(uri.substring(uri.indexOf(dir1)+dir1.length()+1,uri.length()));
        }else{
            // Repeated slashes collapse and every "public" becomes "1000", so
            // "public/x/mod/a.html" reads like "1000/x/mod/a.html" and yields "mod". A "pbres"
            // path takes the fourth segment, so "pbres/a/b/mod/i.html" also gives "mod".
            String tempUrl=uri.replaceAll("/+","/");
            tempUrl=tempUrl.replace("public","1000");
            String[] urlSplit=tempUrl.split("/");
            if (urlSplit.length==0)return null;
            if (urlSplit[0].equalsIgnoreCase("pbres")&&urlSplit.length>=4){
                return urlSplit[3];
            }else if (TextUtils.isDigitsOnly(urlSplit[0])&&urlSplit.length>=3){
                return urlSplit[2];
            }
            // Otherwise the segment after the first "modules" wins, and failing that the first
            // segment.
            for (int i=0;i<urlSplit.length;++i){
                if ("modules".equals(urlSplit[i])&&i+1<urlSplit.length)return urlSplit[i+1];
            }
            return urlSplit[0];
        }
    }

    /**
     * 根据msgId获取通知提醒的Id
     * @param msgid
     * @return
     */
    public static int getNotificationId(String msgid){
        long notifyId;
        try {
            // Java's % keeps the dividend's sign, so a negative msgid gives a negative or zero id.
            // A msgid that fails to parse falls back to the current time in milliseconds under the
            // same limit.
            notifyId=PbSTD.StringToLong(msgid)% PbH5Const.PB_MAX_NOTIFICATION_LIMIT;
        }catch (Exception e){
            e.printStackTrace();
            notifyId=System.currentTimeMillis()%PbH5Const.PB_MAX_NOTIFICATION_LIMIT;
        }
        return (int)notifyId;
    }

    /**
     * 获取去掉末尾0字节的字符串
     * @param bytes
     * @return
     */
    public static String getValidStr(byte[] bytes){
        if (bytes==null||bytes.length==0)return null;
        // Only trailing zero bytes are dropped and zeros inside are kept, so 6 bytes whose last
        // two are zero decode from the first 4. If every byte is zero, index stays -1 and the
        // result is an empty string. Decoding uses the platform default charset.
        int index=-1;
        for (int i= bytes.length-1;i>=0;--i){
            if (bytes[i]!=0){
                index=i;
                break;
            }
        }
        String temp=new String(bytes,0,index+1);
        return TextUtils.isEmpty(temp)?"":temp;
    }

    /*
    *对url进行解析，最终按照既定格式放入Bundle中
    * @param url
    * @param data
    */
    public static void parseUrl (String url,Bundle data){
        if(TextUtils.isEmpty(url)||null==data)return;
        // "pobo:" is five characters, hence substring(5).
        if (url.startsWith("pobo:")){
            url=url.substring(5);
        }
        if (url.contains("url=")){
            int index=url.indexOf("url=");
            data.putString("url",url.substring(index+4));
            String url1=url.substring(0,url.indexOf("url="));
            if (!TextUtils.isEmpty(url1)&&url1.endsWith("&")) url1=url1.substring(0,url1.length()-1);
            parseUrl(url1,data);
        }else if (url.contains("&")){
            try {
                // An & splits only when the text after it reaches '=' before any other &, | or ^,
                // so "a=1&2&b=3" gives "a=1&2" and "b=3". An exception here ends the loop, and
                // pairs already stored stay in data.
                String[] params = url.split("&(?=(?:[^=|^&]*=))");
                if (params.length<1)throw new RuntimeException("illegal parameter format");
                for (String param:params){
                    putQueryPair(param,data);
                }
            }catch (Exception e){

            }
        }else{
            putQueryPair(url,data);
        }
    }

    /**
     * 输出bundle中的数据
     * @param bundle Bundle
     * @return
     */
    public static String printBundle(Bundle bundle){
        // The returned text is JSON except for this fixed message.
        if (bundle==null)return " bundle is null";
        JSONObject json=new JSONObject();
        for (String key:bundle.keySet()){
            Object obj= bundle.get(key);
            if (null==obj)continue;
            // jData must already hold a JSONObject. Other values whose text starts with the
            // 14-character "___jsonObject:" prefix are parsed as JSON from the text after it. All
            // remaining values are put as they are.
            if ("jData".equals(key)){
                json.put(key,(JSONObject)obj);
            } else if (obj.toString().startsWith("___jsonObject:")){
                json.put(key,(JSONObject)JSONValue.parse(obj.toString().substring(14,obj.toString().length())));
            }else{
                json.put(key,obj);
            }

        }
        return json.toJSONString();
    }

    /**将字符串的数据放入Bundle中
     *
     * @param uri
     * @param data
     */
    public static void putIntoBundle (String uri,Bundle data){
        if (TextUtils.isEmpty(uri)||data==null)return;
        if (uri.startsWith("pobo:")){
            String temp=uri.substring(5,uri.length());
            if (temp.contains("url")){
                data.putString("url",temp.substring(temp.indexOf("url")+3+1,temp.length()));
                putIntoBundle(temp.substring(0,temp.indexOf("url")),data);
            }else if (uri.contains("eventContent")){
                data.putString("eventContent",temp.substring(temp.indexOf("eventContent")+12+1,temp.length()));
                putIntoBundle(temp.substring(0,temp.indexOf("eventContent")),data);
            }else{
                putIntoBundle(temp,data);
            }
        }else if (uri.contains("&")){
            // Every & splits here, and String.split drops the trailing empty piece left by text
            // such as "pageId=7&".
            for (String temp:uri.split("&")){
                putIntoBundle(temp,data);
            }
        }else{
            // The limit of 2 keeps any later '=' inside the value. A piece without '=' throws on
            // temp[1], which is printed and stores nothing.
            String [] temp=uri.split("=",2);
            try {
                String key=temp[0];
                String value=temp[1];
                if ("pageId".equalsIgnoreCase(key)){
                    data.putInt("pageId",PbSTD.StringToInt(value));
                }else if ("market".equalsIgnoreCase(key)){
                    data.putShort("market", (short) PbSTD.StringToInt(value));
                } else if ("groupflag".equalsIgnoreCase(key)){
                    data.putShort("groupflag", (short) PbSTD.StringToInt(value));
                }else{
                    data.putString(key, value);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public static Object queryModule(String name){
        PbModuleObject moduleObject=new PbModuleObject();
        // The 0 argument is passed as is; the result is whatever PbKitMain left in mModuleObj.
        PbKitMain.getInstance().queryModule(name,0,moduleObject);
        return moduleObject.mModuleObj;
    }

    /**
     * reads a file from the application's private files folder
     *
     * @param context - context to be used to access app folders {@link Context}
     *
     * @param filename target file name
     * @return file content, or null on exception
     */

    @Nullable
    public static String readFromLocalContextRoot(Context context,String filename)
    {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(context.openFileInput(filename)));
            StringBuilder contentBuilder = new StringBuilder();
            String line = null;
            // A separator follows every line, the last included, so the result ends with one even
            // when the file did not; "\r\n" is used only if the property is absent. A missing file
            // or any read error returns null, and the reader is closed in every case.
            String separator = System.getProperty("line.separator","\r\n");
            while ((line = in.readLine()) != null) {
                contentBuilder.append(line);
                contentBuilder.append(separator);
            }

            return contentBuilder.toString();
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }finally {
            closeStream(in);
        }
    }

    public static void reboot(Context context) {
        // Ends the process at once with status 0; no code after this call runs.
        Runtime.getRuntime().exit(0);
    }

    /**
     * 联系H5主线程
     *  @param key H5向安卓传递数据的key
     * @param data js传过来的数据
     * @param nWhat 消息类型
     * @param handler 回调对象
     */
    public static void sendH5Msg(String key,String data,int nWhat,Handler handler) {

        // With no handler the data is dropped without notice.
        if (handler==null)return;
        Message msg = handler.obtainMessage();
        msg.what = nWhat;
        Bundle bundle = new Bundle();
        bundle.putString(key, data);
        // obtainMessage ties the message to this handler, so sendToTarget queues it there with a
        // Bundle holding only this one key.
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * writes file to the application's private files folder
     * @param context - context to be used to access app folders
     * @param filename - file name
     * @param strToWrite - string to store into file
     * @param encodingName - name of pre-defined or installed charset {@link java.nio.charset.Charset}
     * @return 0 on success, -1 on fail
     */
    public static int writeToLocalContextRoot(Context context,String filename,String strToWrite, String encodingName) {
        BufferedWriter in = null;
        try{
            // MODE_PRIVATE replaces any existing file of that name. The BufferedWriter flushes
            // when it is closed in the finally block, which runs after 0 is chosen as the result.
            // An unknown encodingName throws and returns -1.
            FileOutputStream fos = context.openFileOutput(filename,Context.MODE_PRIVATE);
            in = new BufferedWriter(new OutputStreamWriter(fos,encodingName));
            in.write(strToWrite);
            return 0;
        }catch(Exception exc){
            PbLog.e("write failed. IOException");
            exc.printStackTrace();
            return -1;
        }finally {
                closeStream(in);
        }
    }

    /**
     * 根据消息时间戳获取通知Id
     * @param timestamp
     * @return
     */
    public static int getNotificationId(long timestamp){
        // Same bounding as the msgid overload; the remainder keeps the timestamp's sign.
        long notificationId = timestamp % PbH5Const.PB_MAX_NOTIFICATION_LIMIT;
        return (int)notificationId;
    }

}
