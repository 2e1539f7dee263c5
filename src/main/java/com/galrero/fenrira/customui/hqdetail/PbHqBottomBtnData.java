/*
 * Plain holder for one bottom-menu button's data: id, icon names for the normal and checked
 * states, label text, and a new flag, all public and set directly or through the constructors.
 */
package com.galrero.fenrira.customui.hqdetail;

public class PbHqBottomBtnData {
    public String id;
    public String imageRes;
    public String imageResChecked;
    public String textStr;
    public boolean bNew;


    public PbHqBottomBtnData() {

    }

    public PbHqBottomBtnData(String imageRes, String textStr) {
        this.imageRes = imageRes;
        this.textStr = textStr;
    }

    public PbHqBottomBtnData(String ID, String image, String text) {
        this.id = ID;
        this.imageRes = image;
        this.textStr = text;
    }

    /**
     * Includes only imageRes and textStr; id, imageResChecked and bNew are left out.
     */
    @Override
    public String toString() {
        return "PbHqBottomBtnData{" +
                "imageRes='" + imageRes + '\'' +
                ", textStr='" + textStr + '\'' +
                '}';
    }
}
