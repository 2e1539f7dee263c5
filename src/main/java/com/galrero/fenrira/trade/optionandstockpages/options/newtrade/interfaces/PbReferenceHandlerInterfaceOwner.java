/*
 * Exposes the Fragment that an implementer currently uses as its handler.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade.interfaces;

import android.support.v4.app.Fragment;

public interface PbReferenceHandlerInterfaceOwner {
    Fragment getCurrentHandler();
}
