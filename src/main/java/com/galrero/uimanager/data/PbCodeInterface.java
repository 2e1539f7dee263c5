/*
 * Contract for objects that expose a code string and a short market id.
 */
package com.galrero.uimanager.data;

public interface PbCodeInterface {
    String getCode();

    short getMarket();
}
