/*
 * Declares a call that opens the service view for a given type and reports back through the nested
 * CallBack with a message.
 */
package com.galrero.thirdsdkinterface;

import android.app.Activity;

/*
 * 智能客服SDK接口*/
public interface PbZhiNengKeFuSdkInterface {

    //调起智能客服SDK接口
    void open(Activity activity, String type, CallBack callBack);

    public interface CallBack {
        void onViewOpenCallback(String message);
    }


}
