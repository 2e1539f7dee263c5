/*
 * Plain holder of application display information, with public fields and a few accessors that
 * read and write them directly.
 */
package com.galrero.uimanager.data;

public class PbAppInfo {

    public int icon;
    public String appName;
    public String appDescription;
    public String helpViewUrl;
    public String appUrl;
    public String companyName;
    public String appPreference;
    public String homeTitle;
    public String releaseDate;
    public String appLoadVersion;
    public String copyRight;

    /**
     * Starts as an empty array, so getAppLoadArr returns non-null unless null is stored through
     * the setter or the public field.
     */
    public String[] appLoadArr = new String[] {};

    public PbAppInfo() {
    }

    public String getAppCompanyName() {
        return companyName;
    }

    public String getAppCopyRight() {
        return copyRight;
    }

    public String[] getAppLoadArr() {
        return appLoadArr;
    }

    public String getAppPreferenceName() {
        return appPreference;
    }

    public String getHelpViewUrl() {
        return helpViewUrl;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * Stores the given array reference, so later changes to the caller's array show through the
     * getter.
     */
    public void setAppLoadArr(String[] appLoadArr) {
        this.appLoadArr = appLoadArr;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

}
