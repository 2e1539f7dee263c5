/*
 * Declares a single call that opens the plugin from a Context, given TGQStr, userName and
 * mKFPhone.
 */
package com.galrero.thirdsdkinterface;

import android.content.Context;

/**
 * 金仕达组态
 */
public interface PbKingstarZTInterface {
    void openZT(Context context, String TGQStr, String userName, String mKFPhone);
}
