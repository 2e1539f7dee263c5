/*
 * A plain holder for two strings with getters and setters and no other logic; both strings stay
 * null until set.
 */
package com.galrero.fenrira.customui;

/**
 * One cell of the hot-option grid of the screening settings: an upper and a lower text.
 */
public class PbGridView {

    private String uptext;
    private String downtext;

    public String getUptext() {
        return uptext;
    }

    public void setUptext(String uptext) {
        this.uptext = uptext;
    }

    public String getDowntext() {
        return downtext;
    }

    public void setDowntext(String downtext) {
        this.downtext = downtext;
    }
}
