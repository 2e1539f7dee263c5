/*
 * Holds one selectable futures company: its display name, its id, the upper-cased pinyin of its
 * name, its index letter and its pinyin list, all filled in by the choosing activity.
 */
package com.galrero.fenrira.jgchoose;

import java.util.List;

public class PbJgChooseEntity {

    private String name; // 期货公司名
    private String jgId;
    /**
     * Either one letter A–Z or "#". The adapter uses its first char as the section code.
     */
    private String firstLetter;  // 首字母
    private String pinyin;  // 拼音
    private List<String> pinyinList;  // 拼音列表

    public String getFirstLetter() {
        return firstLetter;
    }

    public String getJgid() {
        return jgId;
    }

    public String getName() {
        return name;
    }

    public List<String> getPingyinList() {
        return pinyinList;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public void setJgid(String jgid) {
        this.jgId = jgid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPingyinList(List<String> pinyinList) {
        this.pinyinList = pinyinList;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
