/*
 * String constants declared in an interface, which makes them implicitly public static final. Each
 * value equals its field name, except LineList, whose value is the string CycleList.
 */
package com.galrero.fenrira.customui.render.line.lines;

public interface PbLJDef {
    String LineList = "CycleList";
    String Value = "Value";
    String Indefinite = "Indefinite";
    String nTotalSteps = "nTotalSteps";
    String State = "State";
    String Scale = "Scale";
    String TotalSteps = "TotalSteps";
    String Market = "Market";
    String Code = "Code";
    String ContractName = "ContractName";
    String Date = "Date";
    String Time = "Time";
    String Text = "Text";
    String Price = "Price";
    String anchorList = "anchorList";
    String EntImpl = "EntImpl";
    String ParamSet = "ParamSet";
    String Option = "Option";
    String ExtCode = "ExtCode";
    String Type = "Type";
    String Type_Name = "Type_Name";
}
