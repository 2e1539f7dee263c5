/*
 * Pairs one store's build-time version with its server version so PbJgManager can check review
 * state.
 */
package com.galrero.pbkit.pbjg;

import android.text.TextUtils;

public class PbStoreReviewBean {
    /** 商店名称 */
    public String storeName;
    /** app建包时的版本 */
    public String packVersion;
    /** 服务器最新版本号 */
    public String serverVersion;
    
    /**
     * True only when both are non-empty, pack is not "0", and they match exactly: "2.0"/"2.0" is
     * true.
     */
    public boolean isOnReview(){
        if(TextUtils.isEmpty(packVersion) || TextUtils.isEmpty(serverVersion)){
            return false;
        }
        if("0".equals(packVersion)){
            return false;
        }
        if(packVersion.equals(serverVersion)){
            return true;
        }else{
            return false;
        }
    }
}
