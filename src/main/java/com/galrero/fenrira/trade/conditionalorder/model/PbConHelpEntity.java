/*
 * Models one condition-order help entry parsed from JSON, with the base fields handled by
 * PbConEntryEntity and a help list of question, answer and image items read from the "helpDes"
 * array. Each HelpDesEntity reads its own nested "helpDes" array the same way, so the depth of the
 * tree follows the JSON nesting. The toString methods walk the same tree and print one entry per
 * line.
 */
package com.galrero.fenrira.trade.conditionalorder.model;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * description : 条件单帮助结构体，包含自己的帮助说明列表
 */
public class PbConHelpEntity extends PbConEntryEntity {

    /**
     * Stays null until setData finds a "helpDes" array or setHelpDesList assigns one;
     * convertHelpListTOString prints an empty string for null.
     */
    public ArrayList<HelpDesEntity> helpDesList;

    public String convertHelpListTOString() {
        if (helpDesList == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (HelpDesEntity helpDesEntity : helpDesList) {
            // Each entry's text, nested items included, is followed by a newline, so two entries
            // end in two newline characters.
            stringBuffer.append(helpDesEntity.toString());
            stringBuffer.append("\n");
        }
        return stringBuffer.toString();
    }

    @Override
    public void setData(JSONObject obj) {
        super.setData(obj);
        // "helpDes" is expected to hold a JSON array; when the key is absent the existing list is
        // left as it is, and null elements inside the array are skipped.
        JSONArray array = (JSONArray) obj.get("helpDes");
        if (array != null) {
            helpDesList = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                JSONObject json = (JSONObject) array.get(i);
                if (json != null) {
                    HelpDesEntity entity = new HelpDesEntity();
                    entity.setData(json);
                    helpDesList.add(entity);
                }
            }
        }
    }


    public void setHelpDesList(ArrayList<HelpDesEntity> helpDesList) {
        this.helpDesList = helpDesList;
    }


    @Override
    public String toString() {
        return "PbConHelpEntity{" +
                ", helpDesList2=" + convertHelpListTOString() +
                ", id=" + id +
                ", title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", des='" + des + '\'' +
                '}';
    }

    /**
     * Copies id, title, icon and the help list reference from another entity; des is not copied,
     * and both entities then share the same list object.
     */
    public void setData(PbConHelpEntity conHelpEntity) {
        this.id = conHelpEntity.id;
        this.title = conHelpEntity.title;
        this.icon = conHelpEntity.icon;
        this.helpDesList = conHelpEntity.helpDesList;
    }

    public static class HelpDesEntity {
        public String question;
        public String answer;
        public String image;
        public ArrayList<HelpDesEntity> helpList2;

        public String convertHelpList2TOString() {
            if (helpList2 == null) {
                return "";
            }
            StringBuffer stringBuffer = new StringBuffer();
            for (HelpDesEntity entity : helpList2) {
                stringBuffer.append(entity.toString());
                stringBuffer.append("\n");
            }
            return stringBuffer.toString();
        }

        public void setData(JSONObject obj) {
            this.question = obj.getAsString("question");
            this.answer = obj.getAsString("answer");
            this.image = obj.getAsString("image");
            // The nested "helpDes" array recurses into new HelpDesEntity objects, skipping null
            // elements; without the key helpList2 keeps its current value.
            JSONArray arrays = (JSONArray) obj.get("helpDes");
            if (arrays != null) {
                helpList2 = new ArrayList<>();
                for (int i = 0; i < arrays.size(); i++) {
                    JSONObject json = (JSONObject) arrays.get(i);
                    if (json != null) {
                        HelpDesEntity entity = new HelpDesEntity();
                        entity.setData(json);
                        helpList2.add(entity);
                    }
                }
            }
        }


        @Override
        public String toString() {
            return "HelpDesEntity{" +
                    "question='" + question + '\'' +
                    ", answer='" + answer + '\'' +
                    ", image='" + image + '\'' +
                    ", helpList2=" + convertHelpList2TOString() +
                    '}';
        }
    }
}
