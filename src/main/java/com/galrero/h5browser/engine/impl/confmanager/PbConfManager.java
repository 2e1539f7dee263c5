package com.galrero.h5browser.engine.impl.confmanager;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.h5browser.engine.impl.PbMODULE_NAME;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbConfManager {

    /**
     * JG目录
     */
    private String jgid = "-1"; /** 即jgid */

    /**
     * 找到直属于pbres目录的文件路径,需要拼接上剩余路径作为真实路径
     * 此数据+redirectConfig数据可以获得request.html/res/world49/index.html这样的文件在本地的真实路径，从而可以实现本地化
     */
    private final String resPrefix = "file://" + PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath() + "/pbres/";

    /**
     * 重定向配置
     */
    private JSONObject redirectConfig;

    /**
     * 如: {"reg_home":"reg","pwd_forget":"reg","reg_web":"reg","sms_login":"sms","activity_login":"sms","reg_register":"reg","reg_agreement":"reg","reg_step2":"reg","reg_service":"reg"}
     */
    private JSONObject redirectData;

    /**
     * 黑白名单
     */
    private JSONArray whitelist;
    /**
     * Each blacklist entry holds an address path prefix and a module array; queryPermission denies
     * a module whose name equals one of them, ignoring case, when the address starts the path.
     */
    private JSONArray blacklist;


    /**
     * 如下配置：
     * {"data":{"key":"reg","key1":"reg"},"step":"3"}
     * step: 重定向跳转的最大步数
     * data: 重定向跳转规则:
     * 如果有path/key1/path1/path2，则搜索key1的值，若有值(比如reg),则将reg替换key1，
     * 然后再将替换后的串再次搜索，每执行一步都检查步数，达到step则返回最后一次重定向的结果
     */
    private int redirectStep;

    private PbConfManager() {
        // The jgid must be set first because the redirect.json path is built from it; later
        // setJGID calls don't reload that file.
        jgid = PbGlobalData.getInstance().getJGID();

        loadRedirectConfig();
        loadPermissionConfig();
    }

    /**
     * 解析适用于H5的重定向配置包
     */
    private void extractRedirectData() {
        if (null != redirectConfig) {
            // Stays null when the config has no data object.
            redirectData = (JSONObject) redirectConfig.get("data");
        }
    }

    /**
     * 读取重定向JSON文件
     */
    private void loadRedirectConfig() {
        String configPath = "pbres/" + jgid + "/conf/redirect.json";
        // Jgid 1000 reads the public directory, e.g. pbres/1000/conf/redirect.json becomes
        // pbres/public/conf/redirect.json.
        configPath = configPath.replace("1000/", "public/");
        final String redirectPath = PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath() + "/" + configPath;
        File f = new File(redirectPath);
        // A missing or empty file leaves redirectStep at its default 0, so resolveRedirect returns
        // every path unchanged.
        if (!f.exists()) {
            return;
        }
        if(f.length() <= 0){
            return;
        }

        try {
            // readJsonFile expects a path relative to the files directory and returns null on a
            // missing file or a parse error.
            redirectConfig = readJsonFile(configPath, JSONObject.class);
        } catch (Exception e) {
            redirectConfig = null;
            e.printStackTrace();
        }

        if (null == redirectConfig) {
            redirectStep = -1;
            return;
        }
        Number step = redirectConfig.getAsNumber("step");
        // A missing or non-positive step disables redirects with -1; data is read only after a
        // positive step is found.
        if (null == step || step.intValue() <= 0) {
            redirectStep = -1;
            return;
        }
        redirectStep = step.intValue();
        extractRedirectData();
    }


    /**
     * 加载黑白名单信息
     */
    private void loadPermissionConfig() {
        String configPath = "pbres/conf/permission.json";
        String redirectPath = PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath();
        File f = new File(redirectPath + "/" + configPath);
        if (!f.exists()) {
            return;
        }
        if(f.length() <= 0){
            return;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = readJsonFile(configPath, JSONObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed read passes null here, which keeps both lists unchanged.
        applyPermissionLists(jsonObject);
    }

    /**
     * 更新黑白名单
     * @param jsonObject
     */
    private void applyPermissionLists(JSONObject jsonObject) {
        if(jsonObject == null){
            return;
        }
        whitelist = (JSONArray) jsonObject.get("whitelist");
        blacklist = (JSONArray) jsonObject.get("blacklist");
    }

    /**
     * 读取Json文件
     */
    private <T> T readJsonFile(String fileName, Class<T> clazz) {
        InputStream is = null;
        Context cxt = PbGlobalData.getInstance().getContext();

        // Any read or parse error ends in null, and the stream is closed whichever way the method
        // exits.
        try {
            File file = new File(cxt.getFilesDir().getAbsolutePath() + "/" + fileName);
            if (!file.exists()) {
                return null;
            }

            // 读取并解析JSON
            is = new FileInputStream(file);
            return JSONValue.parse(is, clazz);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            PbH5Utils.closeStream(is);
        }

        return null;
    }

    /**
     * Recursively rewrites the url's module while the redirect data maps it, recording each
     * rewrite in rediList and stopping once rediList holds redirectStep entries. With step 3, jgid
     * 1000 and data {"key":"reg"}, if the module of /1000/key/a.html is key, it becomes
     * /reg/a.html as entry 1 and is resolved again. A cycle such as a to b and b to a returns the
     * third rewrite.
     */
    private String resolveRedirect(final StringBuilder url, final List<StringBuilder> rediList) {
        if (TextUtils.isEmpty(url)) {
            return "";
        } else if (redirectStep <= 0) {
            return url.toString();
        } else if (rediList.size() == redirectStep) {
            return rediList.get(rediList.size() - 1).toString();
        }

        StringBuilder currUrl;
        try {
            currUrl = new StringBuilder(url.toString());
        } catch (Exception e) {
            return url.toString();
        }

        String currModule;
        try {
            currModule = PbH5Utils.getModuleFromUri(currUrl.toString());
        } catch (Exception e) {
            return url.toString();
        }

        // A module without a mapping ends the chain and returns the current URL.
        String redirectModule = redirectData.getAsString(currModule);
        if (!TextUtils.isEmpty(redirectModule)) {
            // The replaced span includes the jgid, so the result drops that directory; if the URL
            // lacks that exact span, the new URL equals the old one and the same lookup repeats
            // until the step limit.
            final StringBuilder newUrl = new StringBuilder(currUrl.toString().replace("/" + jgid + "/" + currModule + "/", "/" + redirectModule + "/"));
            rediList.add(newUrl);
            return resolveRedirect(newUrl, rediList);
        }

        return currUrl.toString();
    }

    /**
     * 获取单例
     */
    private static volatile PbConfManager instance;

    public static PbConfManager getInstance() {
        if (instance == null) {
            synchronized (PbConfManager.class) {
                if (instance == null) {
                    instance = new PbConfManager();
                }
            }
        }

        return instance;
    }

    public String getJGID() {
        return jgid;
    }

    /**
     * 转化为绝对路径
     */
    public String getNativeUrl(final String oriUrl) {
        if (TextUtils.isEmpty(oriUrl)) {
            return "";
        }

        if (oriUrl.startsWith("file:///")) {
            return oriUrl;
        }

        if (oriUrl.startsWith("http://") || oriUrl.startsWith("https://")) {
            return oriUrl;
        }

        // Prefixing a slash and collapsing runs of slashes gives one leading slash, e.g.
        // web//a.html becomes /web/a.html.
        String validPath = "/" + oriUrl;
        validPath = validPath.replaceAll("/{2,}", "/");

        // Matches /web plus up to three digits and anything after, so /webview/x matches too; such
        // paths skip redirects, and /web/a.html becomes resPrefix joined to web/a.html with one
        // slash.
        String pattern = "/{0,1}web\\d{0,3}.*";
        // 访问内置浏览器
        if (Pattern.matches(pattern, validPath)) {
            String strNativeUrl = validPath.replaceAll("/+", "/");

            strNativeUrl = resPrefix + strNativeUrl;
            strNativeUrl = strNativeUrl.replaceAll("pbres//", "pbres/");

            return strNativeUrl;
        }

        // 访问JG
        {
            // 重定向
            String targetUrl = redirectToUrl(validPath);
            // 1000 -> public
            targetUrl = targetUrl.replace("/1000/", "/public/");
            // /+ -> /
            targetUrl = targetUrl.replaceAll("/+", "/");

            // Here the path is redirected as given, so it must already hold the jgid segment for a
            // module rewrite to match.
            String strNativeUrl = resPrefix + targetUrl;
            strNativeUrl = strNativeUrl.replaceAll("pbres//", "pbres/");

            return strNativeUrl;
        }
    }

    /**
     * Differs from getNativeUrl only in prefixing non-web paths with /jgid/ before redirecting;
     * with jgid 1000 and no redirect, reg/a.html ends as a file URL ending pbres/public/reg/a.html
     * once slashes collapse.
     */
    public String getValidUrl(final String oriUrl) {
        if (TextUtils.isEmpty(oriUrl)) {
            return "";
        }

        if (oriUrl.startsWith("file:///")) {
            return oriUrl;
        }

        if (oriUrl.startsWith("http://") || oriUrl.startsWith("https://")) {
            return oriUrl;
        }

        String validPath = "/" + oriUrl;
        validPath = validPath.replaceAll("/{2,}", "/");
        // 访问内置浏览器
        if(Pattern.matches("/{0,1}web\\d{0,3}.*", validPath)) {
            validPath = validPath.replaceAll("/+", "/");
            validPath = resPrefix + validPath;
            validPath = validPath.replaceAll("pbres//", "pbres/");

            return  validPath;
        }

        // 访问JG
        {
            // 重定向
            String targetUrl = redirectToUrl("/" + jgid + "/" + validPath);
            // 1000 -> public
            targetUrl = targetUrl.replace("/1000/", "/public/");
            // /+ -> /
            targetUrl = targetUrl.replaceAll("/+", "/");
            targetUrl = resPrefix + targetUrl;
            targetUrl = targetUrl.replaceAll("pbres//", "pbres/");
            return  targetUrl;
        }
    }

    /**
     * 阻止与黑名单匹配的模块加载页面
     * @param path - 页面路径
     * @param moduleName - 模块名称
     * @return 被黑名单禁止时返回false
     */
    public boolean queryPermission(String path, PbMODULE_NAME moduleName){
        if(TextUtils.isEmpty(path) || moduleName == null){
            return  true;
        }
        String moduleStr = moduleName.getName();


        // Only local results are checked; a result starting with http is allowed.
        path = getValidUrl(path);
        if(path.startsWith("http")){
            return  true;
        }
        int pos = path.indexOf("pbres/");
        // pos plus the length of pbres/ minus one lands on the slash after pbres, so blacklist
        // addresses are matched against paths like /res/index.html.
        path = path.substring(pos + "pbres/".length() - 1); // e.g. /res/index.html

        if(blacklist != null && blacklist.size() > 0){
            for(Object item : blacklist){
                JSONObject jsonObject = (JSONObject)item;
                String address = jsonObject.getAsString("address");
                if(path.startsWith(address)){
                    JSONArray modules = (JSONArray)jsonObject.get("module");
                    for(Object v : modules){
                        String str = (String)v;
                        if(moduleStr.equalsIgnoreCase(str)){
                            return  false;
                        }
                    }
                }
            }
        }

        return  true;
    }

    /**
     * JG目录是允许重定向的，这里主要处理JG目录
     * @param oriUrl - oriUrl 例如/1000/index.html
     * @return 重定向后的路径
     */
    public String redirectToUrl(final String oriUrl) {
        // A fresh list per call makes the step limit apply per URL.
        List<StringBuilder> rediList = new LinkedList<>();
        return resolveRedirect(new StringBuilder(oriUrl), rediList);
    }

    /**
     * 还原为真实的jgid
     */
    public void restoreJGID() {
        // Rereads the jgid from PbGlobalData, as the constructor does, undoing setJGID.
        jgid = PbGlobalData.getInstance().getJGID();
    }

    /**
     * 设置jgid
     */
    public void setJGID(final String JGID) {
        this.jgid = JGID;
    }
}
