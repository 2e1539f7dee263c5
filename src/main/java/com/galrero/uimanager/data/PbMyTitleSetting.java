/*
 * Holds one title setting: name, id, subID, checked and fixed flags, sort type and market, all
 * starting as empty strings or false.
 */
package com.galrero.uimanager.data;

public class PbMyTitleSetting {

    public String name = "";
    public String id = "";
    public String subID = "";
    public Boolean isChecked = false;
    public Boolean isFixed = false;
    public String sortType = "";
    public String market = "";

    public PbMyTitleSetting() {

    }

    /**
     * Compares name, id, subID, isFixed, isChecked and sortType, but not market. A null subID on
     * either side is first replaced by an empty string, which changes that object. A null name, id
     * or sortType on this side throws.
     */
    public boolean isEQuqla(PbMyTitleSetting ms) {
        if (!this.name.equals(ms.name)) {
            return false;
        } else if (!this.id.equals(ms.id)) {
            return false;
        } else {
            if (this.subID == null) this.subID = "";
            if (ms.subID == null) ms.subID = "";
            if (!this.subID.equals(ms.subID)) {
                return false;
            }
            if (this.isFixed != ms.isFixed) {
                return false;
            }
            if (this.isChecked != ms.isChecked) {
                return false;
            }
            if (!this.sortType.equals(ms.sortType)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "PbMyTitleSetting [name=" + name + ", id=" + id + ", subID="
                + subID + ", isFixed=" + isFixed + ", isChecked=" + isChecked
                + ", sortType=" + sortType + ", market=" + market + "]";
    }
}
