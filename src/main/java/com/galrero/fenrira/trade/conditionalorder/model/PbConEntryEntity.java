/*
 * Holds one condition-order entry read from a JSON object: setData fills all four public fields,
 * and only id and title have accessors.
 */
package com.galrero.fenrira.trade.conditionalorder.model;

import com.galrero.commutils.strbuf.PbSTD;

import net.minidev.json.JSONObject;

/**
 * description : 条件单入口，一条conditionEntry.json的记录 (id, title, icon, des)
 */
public class PbConEntryEntity {

    public int id;
    public String title;
    public String icon;
    public String des;

    public void setData(JSONObject obj) {
        // id arrives as a string and is parsed to an int through PbSTD.
        this.id = PbSTD.StringToInt(obj.getAsString("id"));
        this.title = obj.getAsString("title");
        this.icon = obj.getAsString("icon");
        this.des = obj.getAsString("des");
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
