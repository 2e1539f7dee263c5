/*
 * Menu setting with a name, ids, HQ type, checked flag and a list of plates.
 */
package com.galrero.uimanager.data;

import java.util.ArrayList;

public class PbStockMenuSettingData {
    public String name = "";
    public int id = 0;
    public int pageId = 0;
    public int hqType = 0;
    public boolean checked = false;
    public ArrayList<PbStockMenuPlateData> list = new ArrayList<PbStockMenuPlateData>();
}
