/*
 * Abstract source of indicator names and type codes: subclasses must supply the common lists,
 * while the "more" lists return null unless overridden.
 */
package com.galrero.fenrira.customui.hqdetail;

import java.util.ArrayList;

public abstract class PbHqIndicatorData {

    public abstract ArrayList<String> initCommonTypeNames();

    public ArrayList<String> initMoreTypeNames(){
        return null;
    }
    public abstract ArrayList<Integer> initCommonTypes();
    public ArrayList<Integer> initMoreTypes(){
        return null;
    }
}
