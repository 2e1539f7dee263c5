/*
 * Extends PbHqBottomBtnData with one public eventId string.
 */
package com.galrero.fenrira.customui.hqdetail;

public class PbThirdMenusData extends PbHqBottomBtnData {
    public String eventId;
}
