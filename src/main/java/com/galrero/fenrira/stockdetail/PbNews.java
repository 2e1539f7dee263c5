/*
 * Plain holder with public fields; the setters and the one getter only assign or return them.
 */
package com.galrero.fenrira.stockdetail;

/**
 * 资讯条目: one item of a contract's news list (id, title, publish time, sequence and type).
 */
public class PbNews {

    public String NewsID;
    public String Title;
    public String PubTime;
    public String SEQ;
    public int Type;

    public void setNewsID(String newsID) {
        NewsID = newsID;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getPubTime() {
        return PubTime;
    }

    public void setPubTime(String pubTime) {
        PubTime = pubTime;
    }

    public void setSEQ(String SEQ) {
        this.SEQ = SEQ;
    }

    public void setType(int type) {
        Type = type;
    }
}
