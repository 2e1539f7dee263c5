/*
 * Static helpers that act on a PbCloudRequestInterface: stopRequest and cancelRequest both forward
 * to the receiver's onStop, while the two checks return fixed answers, allowed true and denied
 * false, without reading their argument.
 */
package app.melvador.request;

import com.galrero.uimanager.data.melvador.interfaces.PbCloudRequestInterface;

public final class CloudRequestActions {


    public static void stopRequest(final PbCloudRequestInterface receiver) {
        receiver.onStop();
    }

    public static void cancelRequest(final PbCloudRequestInterface receiver) {
        receiver.onStop();
    }

    public static boolean isRequestAllowed(final PbCloudRequestInterface requestInterface) {
        return true;
    }

    public static boolean isRequestDenied(final PbCloudRequestInterface requestInterface) {
        return false;
    }
}
