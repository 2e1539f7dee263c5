/*
 * Holds one watch-list entry in public fields: a market id, a contract code, a name, a group
 * number, a local module id and a description, and the class is serializable. The constructors
 * fill different subsets of these fields. Equality compares the code ignoring case, plus the
 * market, group and module id; the name and the description play no part in it.
 */
package com.galrero.pbselfstock.bean;

import java.io.Serializable;
import java.util.Objects;

public class PbTagCodeInfo implements Serializable {
    public static final long serialVersionUID = 1L;

    //市场类型
    public String marketId;
    //合约代码
    public String code;
    //合约名称
    public String name;
    //合约组别
    public short group;
    //自选股对应本地模块ID
    public String moduleId;
    public String description;

    /**
     * Code and name start as empty strings, so equals and toString can run on a fresh object;
     * marketId and moduleId stay null.
     */
    public PbTagCodeInfo() {
        code = new String();
        name = new String();
    }

    public PbTagCodeInfo(String _marketId, String _code) {
        marketId = _marketId;
        // new String(_code) throws NullPointerException when _code is null, so every constructor
        // that takes a code needs one.
        code = new String(_code);
    }

    public PbTagCodeInfo(String _marketId, String _code, String _moduleId) {
        marketId = _marketId;
        code = new String(_code);
        moduleId = new String(_moduleId);
    }
    public PbTagCodeInfo(String _marketId, String _code, short _group) {
        marketId = _marketId;
        code = new String(_code);
        group = _group;
    }

    public PbTagCodeInfo(String _marketId, String _code, short _group, String _name) {
        marketId = _marketId;
        code = new String(_code);
        // Only this constructor accepts a null name, in which case the name stays null.
        if(_name != null) {
            name = new String(_name);
        }
        group = _group;
    }

    //TagCodeInfo重写equals：代码忽略大小写，市场、组别、模块ID比较取值
    @Override
    public boolean equals(Object obj) {
        PbTagCodeInfo codeInfo = (PbTagCodeInfo) obj;
        // Example: code "ab" in market "1", group 0 equals code "AB" in market "1", group 0 when
        // both moduleIds are null, because Objects.equals treats two nulls as equal.
        return (code.equalsIgnoreCase(codeInfo.code) && Objects.equals(marketId, codeInfo.marketId) && group == codeInfo.group && Objects.equals(moduleId, codeInfo.moduleId));
    }

    @Override
    public String toString() {
        return "TagCodeInfo [market=" + marketId + ", code=" + code + ", name=" + name + ", group=" + group + ", moduleId=" + moduleId + "]";
    }

}
