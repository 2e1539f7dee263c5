/*
 * Plate entry with a name, numeric id and checked flag.
 */
package com.galrero.uimanager.data;

public class PbStockMenuPlateData {
    public String plateName = "";
    public int plateId = 0;
    public boolean plateChecked = false;
}
