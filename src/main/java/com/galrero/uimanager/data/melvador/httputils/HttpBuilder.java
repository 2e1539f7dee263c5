/*
 * HTTP variant of BaseHttpBuilder. It opens plain HttpURLConnection objects from a URL string and
 * reports that the connection reads a response body.
 */
package com.galrero.uimanager.data.melvador.httputils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpBuilder extends BaseHttpBuilder<HttpURLConnection>
{
    public HttpBuilder(String url) throws Exception
    {
        super(url);
    }

    public HttpBuilder(String url, Map<String, String> getParams)
    {
        super(url, getParams);
    }

    @Override
    public HttpURLConnection getHttpConn(String url) throws Exception
    {
        URL realUrl = new URL(url);
        // openConnection only creates the connection object, and no network traffic happens until
        // it is connected; a malformed string fails earlier, in the URL constructor.
        return (HttpURLConnection) realUrl.openConnection();

    }

    @Override
    public boolean isDoInput()
    {
        return true;
    }
}
