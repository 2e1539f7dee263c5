/*
 * Holds title, key and eventId strings for a list entry, each starting empty.
 */
package com.galrero.pbkit.hq;

//码表列表显示参数
public class PbHQListTypeItem {
    public String title;
    public String key;
    public String eventId;

    public  PbHQListTypeItem(){
        this.title = "";
        this.key = "";
        this.eventId = "";
    }
}
