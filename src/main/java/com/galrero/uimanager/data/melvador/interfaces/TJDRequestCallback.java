/*
 * One callback reporting whether a request succeeded, together with the response text.
 */
package com.galrero.uimanager.data.melvador.interfaces;

/**
 * 功能： 请求结果回调
 */
public interface TJDRequestCallback
{
    void onRequestBack(boolean bSuccess, String response); //返回数据
}
