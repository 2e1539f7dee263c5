/*
 * Plain holder of summary fields; the constructor starts lineTypes as an empty list, and every
 * other field keeps its Java default.
 */
package com.galrero.fenrira.customui.render.line.lines;

import java.util.ArrayList;

/**
 * 画线文件摘要信息
 */

public class PbLineDigest {
    public ArrayList<Integer> lineTypes;
    public String name;
    public int marketId;
    public int cycle;
    public String contractId;//品种ID
    public String extCode;
    public boolean isChecked;

    public PbLineDigest() {
        lineTypes = new ArrayList<>();
    }

}
