/*
 * Describes one selectable option by name, id, short name and selected flag. It can also carry a
 * one-time guide whose "already shown" state lives in a preference file and key.
 */
package com.galrero.fenrira.settings.bean;

import com.galrero.commutils.fileutils.PbPreferenceEngine;

public class PbChoiceItem {
    public String itemName;
    public String itemId;
    public String shortName; // 短名称
    public boolean isSelected;
    public boolean showGuide;
    private String guidePrefFile;
    private String guidePrefKey;
    private boolean guideDefaultValue;

    public void PbChoiceItem() {
        itemName = "";
        itemId = "";
        shortName = "";
        isSelected = false;
        showGuide = false;
    }

    /**
     * Two items match when their ids are equal ignoring case, for example "A1" and "a1". A null
     * argument gives false, and this item's id must not be null.
     */
    public boolean equals(PbChoiceItem o) {
        if (o == null) {
            return false;
        }
        if (this.itemId.equalsIgnoreCase(o.itemId)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true, meaning there is no guide to show, unless a guide is on and a preference file
     * and key are set; in that case the stored flag is returned, or the default if none is stored.
     */
    public boolean getGuideShowed() {
        if (showGuide && guidePrefFile != null && guidePrefKey != null) {
            return PbPreferenceEngine.getInstance().getBoolean(guidePrefFile, guidePrefKey, guideDefaultValue);
        }
        else {
            return true;
        }
    }

    public void setGuidePref(String prefFile, String prefKey, boolean defaultValue) {
        guidePrefFile = prefFile;
        guidePrefKey = prefKey;
        guideDefaultValue = defaultValue;
        showGuide = true;
    }

    /**
     * Turns the guide off and stores true in the preference, so getGuideShowed reports it as shown
     * from then on.
     */
    public void setGuideShowed() {
        showGuide = false;
        if (guidePrefFile != null && guidePrefKey != null) {
            PbPreferenceEngine.getInstance().saveBoolean(guidePrefFile, guidePrefKey, true);
        }
    }
}
