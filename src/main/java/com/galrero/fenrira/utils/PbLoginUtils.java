/*
 * Finds the device's IPv4 and IPv6 addresses by sending an async HTTP GET to each configured
 * lookup URL and taking the first non-empty response body for each type. The caller sets a
 * listener, then calls RequestHttpUtil; each callback funnels into checkRequestIPResult, which
 * shares static counters and result strings with it. The listener is told once, either as soon as
 * both addresses are known or after every request has finished, and it is then cleared.
 */
package com.galrero.fenrira.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.uimanager.data.melvador.httputils.IOnHttpRespond;
import com.galrero.uimanager.data.melvador.httputils.PbHttpUtils;

public class PbLoginUtils
{

    //pbresconfignativefile路径
    public static String CONF_PATH = "pbres/native";
    //IPV4
    public static String ipV4 = "";
    //IPV6
    public static String ipV6 = "";
    //回调接口
    public static PbLoginListener listener;
    //V4数组
    public static String[] v4All;
    //V6数组
    public static String[] v6All;
    //IP地址总条数
    public static int ipAllNumber;
    //结果已经返回的条数
    public static int completeNumber;
    //已经请求回来的IP是v4类型
    public static final String REQUEST_V4IP_TYPE = "V4IP_TYPE";
    //已经请求回来的IP是v6类型
    public static final String REQUEST_V6IP_TYPE = "V6IP_TYPE";
    //IP配置都为空的标志位
    public static final String EMPTY_CONFIG = "EMPTY_CONFIG";

    /**
     * 设置登录监听,此接口设计应具备唯一性，因此使用后需要及时释放
     *
     * @param listener
     */
    public static void setIPLoginListener(PbLoginListener listener)
    {
        // Only one listener is held at a time, and it is set to null after it is told a result, so
        // it has to be set again before each RequestHttpUtil call.
        PbLoginUtils.listener = listener;
    }

    /**
     * 获取资源文件的具体路径
     *
     * @param configFileName：资源文件名
     * @return 资源文件的具体目录
     */
    public static String getPbresConfPathWithFileName(String configFileName)
    {
        // For example, "a.json" gives "pbres/native/a.json".
        return CONF_PATH + "/" + configFileName;
    }

    /**
     * 开始执行请求操作
     *
     * @param context 上下文对象
     */
    public static void RequestHttpUtil(Context context)
    {

        // Each config value is a list of lookup URLs, and the body each one returns is stored as
        // the address.
        String v4Config = PbTradeConfigJson.getInstance().getIPV4Address();
        String v6Config = PbTradeConfigJson.getInstance().getIPV6Address();
        //配置的超时时间以秒为单位，转为毫秒使用
        int timeOut = PbTradeConfigJson.getInstance().getIPAddressTimeOut() * 1000;
        // When neither list is configured and a listener is set, the listener gets EMPTY_CONFIG
        // for both types, is cleared, and no request is sent.
        if (TextUtils.isEmpty(v4Config) && TextUtils.isEmpty(v6Config))
        {
            if (listener != null)
            {
                listener.onGetIPResult(EMPTY_CONFIG, EMPTY_CONFIG);
                listener = null;
                return;
            }

        }
        if (!TextUtils.isEmpty(v4Config))
        {
            // The bar is escaped because split takes a regex in which a bare "|" means
            // alternation, so "u1|u2" yields two URLs.
            v4All = v4Config.split("\\|");
        }

        if (!TextUtils.isEmpty(v6Config))
        {
            v6All = v6Config.split("\\|");
        }

        // The total of expected callbacks; for example, two V4 URLs and one V6 URL give 3.
        ipAllNumber = (v4All != null ? v4All.length : 0) + (v6All != null ? v6All.length : 0);
        // The counters and results are reset before any request is sent, because the callbacks
        // from this round compare against these values.
        completeNumber = 0;
        ipV4 = "";
        ipV6 = "";
        if (v4All != null && v4All.length > 0)
        {
            for (String url : v4All)
            {
                Log.d("PbLoginUtils", "   V4::   " + url);
                // Only onMsgReceived and onError report back, and a failure counts as an empty
                // result so that the completion count still advances.
                PbHttpUtils.asyncHttpGet(url, timeOut, new IOnHttpRespond()
                {
                    @Override
                    public void onResponse(int responseCode, String sContent, String exception)
                    {

                    }

                    @Override
                    public void onMsgReceived(String msgBody, int responseCode, String exception)
                    {
                        Log.d("PbLoginUtils", "  V4 onSuccess result  " + msgBody);
                        checkRequestIPResult(REQUEST_V4IP_TYPE, msgBody);
                    }

                    @Override
                    public void onError(Exception exception)
                    {
                        Log.d("PbLoginUtils", "  V4 onFailure result  ");
                        checkRequestIPResult(REQUEST_V4IP_TYPE, "");
                    }
                });
            }
        }

        if (v6All != null && v6All.length > 0)
        {
            for (String url : v6All)
            {
                Log.d("PbLoginUtils", "   v6::   " + url);
                PbHttpUtils.asyncHttpGet(url, timeOut, new IOnHttpRespond()
                {
                    @Override
                    public void onResponse(int responseCode, String sContent, String exception)
                    {
                    }

                    @Override
                    public void onMsgReceived(String response, int statusCode, String msg)
                    {
                        Log.d("PbLoginUtils", "  V6 onSuccess result  " + response);
                        checkRequestIPResult(REQUEST_V6IP_TYPE, response);

                    }

                    @Override
                    public void onError(Exception e)
                    {
                        Log.d("PbLoginUtils", "  V6 onFailure result  ");
                        checkRequestIPResult(REQUEST_V6IP_TYPE, "");

                    }
                });
            }
        }

    }

    /**
     * 判断返回结果与异常是否需要返回
     *
     * @param currentIPType：IP类型，V4||V6
     * @param result:请求结果
     */
    public static void checkRequestIPResult(String currentIPType, String result)
    {
        // Success and failure both count toward the total set in RequestHttpUtil.
        completeNumber++;
        //判断是否是V4
        if (TextUtils.equals(currentIPType, REQUEST_V4IP_TYPE))
        {
            // The first non-empty result for a type is kept and later ones are ignored, whereas an
            // empty result from a failure leaves the field open for a later success; spaces and
            // newlines are removed, so "x y\n" becomes "xy".
            if (
                TextUtils.isEmpty(ipV4))
            {
                ipV4 = result.replaceAll(" ", "").replaceAll("\n", "");
            }
        }
        else
        {
            if (TextUtils.isEmpty(ipV6))
            {
                ipV6 = result.replaceAll(" ", "").replaceAll("\n", "");
            }
        }
        //判断是否为最后一个任务
        if (completeNumber == ipAllNumber)
        {
            if (listener != null)
            {
                listener.onGetIPResult(ipV4, ipV6);
                listener = null;
            }
        }
        else
        {
            //判断是否已经找到对应地方的IP地址了
            if (!TextUtils.isEmpty(ipV4) && !TextUtils.isEmpty(ipV6))
            {
                if (listener != null)
                {
                    listener.onGetIPResult(ipV4, ipV6);
                    listener = null;
                }
            }
        }
    }
}
