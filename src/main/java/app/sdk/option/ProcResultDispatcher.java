/*
 * Static hook for passing a Bundle to a PbProcResultCallback; onProcResult returns immediately
 * without calling the callback.
 */
package app.sdk.option;

import android.os.Bundle;

import com.galrero.fenrira.sdk.option.PbProcResultCallback;

/**
 * PbProcResultCallback 的缺省空实现
 */
public final class ProcResultDispatcher {

    public static void onProcResult(PbProcResultCallback callback, Bundle bundle) {
    }
}
