/*
 * Lets an owner report which Fragment is currently its handler.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.interfaces;

import android.support.v4.app.Fragment;

public interface PbReferenceHandlerInterfaceOwner {
    Fragment getCurrentHandler();
}
