/*
 * Supplies contract code info for a detail view; getCodeInfo disregards its argument, so callers
 * get null for any detail.
 */
package app.quote.detail;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.fenrira.customui.render.IPDetail;

/**
 * 合约 CodeInfo，缺省返回 null
 */
public final class DetailCodeHelper {

    public static PbCodeInfo getCodeInfo(IPDetail ignored) {
        return null;
    }
}
