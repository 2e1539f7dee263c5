/*
 * Query callback: onQueryOver gets the result list, onQueryError the thrown failure.
 */
package com.galrero.uimanager.data.melvador;

import java.util.List;

public interface OnQueryInterface {
    void onQueryOver(List<Object> queryOverObj);
    void onQueryError(Throwable ex);
}
