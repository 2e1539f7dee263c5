/*
 * Pairs a string with a color key; the one-argument constructor falls back to the key "c_21_1".
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

public class DyeString {
    public String dyeString;
    public String dyeColor;
    public DyeString(String dyeString, String color) {
        this.dyeString = dyeString;
        this.dyeColor = color;
    }
    public DyeString(String dyeString) {
        this.dyeString = dyeString;
        this.dyeColor = "c_21_1";
    }
}
